/*
 * The card form's view contract: the view receives its presenter through setPresenter.
 */
package cardedit;

import presenter.BasePresenter;

/**
 * The card form, as its presenter sees it.
 */
public interface PayFlow {
    void setPresenter(BasePresenter presenter);
}
