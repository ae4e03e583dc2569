package core.match;

import core.load.DataOrigin;

/**
 * Builds a Matcher for the given origin key; an implementation may ignore either argument.
 */
public interface MatcherFactory<R> {
    Matcher<R> create(DataOrigin key, boolean cacheHit);
}
