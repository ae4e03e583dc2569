package core.match;

import core.load.DataOrigin;

/**
 * Builds a Matcher for the given data origin; an implementation may ignore either argument.
 */
public interface MatcherFactory<R> {
    Matcher<R> create(DataOrigin origin, boolean cacheHit);
}
