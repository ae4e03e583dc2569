/*
 * Contract for presenters: detach drops the presenter's reference to its view.
 */
package base;

/**
 * A presenter that lets go of its view.
 */
public interface BasePresenter {
    void detach();
}
