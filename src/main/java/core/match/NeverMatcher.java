/*
 * Matcher that rejects every value. Its factory returns one shared instance for any origin and
 * cache flag, cast to the requested type. The cast works for any type because matches never uses
 * the type.
 */
package core.match;

import core.load.DataOrigin;

public class NeverMatcher<R> implements Matcher<R> {
    static final NeverMatcher<?> INSTANCE = new NeverMatcher<>();
    private static final MatcherFactory<?> factory = new NeverMatcherFactory<>();

    @SuppressWarnings("unchecked")
    public static <R> MatcherFactory<R> neverMatcherFactory() {
        return (MatcherFactory<R>) factory;
    }

    @Override
    public boolean matches(Object current, Matcher.Params params) {
        return false;
    }


    public static class NeverMatcherFactory<R> implements MatcherFactory<R> {
        @SuppressWarnings("unchecked")
        @Override
        public Matcher<R> create(DataOrigin origin, boolean cacheHit) {
            return (Matcher<R>) NeverMatcher.INSTANCE;
        }
    }
}
