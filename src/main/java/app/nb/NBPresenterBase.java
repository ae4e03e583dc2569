/*
 * Empty abstract presenter base that adds nothing to PresenterLifecycle.
 */
package app.nb;

import app.mvp.PresenterLifecycle;

public abstract class NBPresenterBase extends PresenterLifecycle {
}
