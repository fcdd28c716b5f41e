package app.base;

import com.alsania.fragment.BaseRxFragment;

/**
 * The plain fragment base that layout fragments build on: a fragment that publishes its lifecycle
 * like the app's other fragments.
 */
public abstract class BaseFragment extends BaseRxFragment {
}
