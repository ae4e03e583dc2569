package app.melrivo;

import app.mvp.PresenterLifecycle;

/**
 * Empty base for the melrivo presenters; all behaviour is inherited from PresenterLifecycle.
 */
public abstract class BasePresenter extends PresenterLifecycle {
}
