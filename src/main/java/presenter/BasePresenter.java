/*
 * One method, destroy, with no arguments and no result; what it releases is up to the implementing
 * presenters.
 */
package presenter;

/**
 * Base of the card screens' presenters.
 */
public interface BasePresenter {
    void destroy();
}
