/*
 * A single-method predicate over a current value and a Params target; Params declares no members,
 * so implementations define what it holds.
 */
package core.match;

/**
 * Decides, for the current value and the target's parameters, whether it applies.
 */
public interface Matcher<R> {
    boolean matches(R current, Params params);

    /** The target a matcher is asked about. */
    interface Params {
    }
}
