/*
 * The saved-card list's view contract: the view receives its presenter through setPresenter.
 */
package cardoption;

import presenter.BasePresenter;

/**
 * The saved-card list screen, as its presenter sees it.
 */
public interface OptionView {
    void setPresenter(BasePresenter presenter);
}
