package base;

import androidx.fragment.app.Fragment;

/**
 * Base of the checkout fragments.
 */
public class BaseFragment extends Fragment {
}
