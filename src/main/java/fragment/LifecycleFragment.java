package fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: tells a subclass the first time it is shown, through
 * onFirstVisible, so that it can load its data only then.
 */
public abstract class LifecycleFragment extends Fragment {

    private boolean shownOnce;

    @Override
    public void onResume() {
        super.onResume();
        if (!shownOnce) {
            shownOnce = true;
            onFirstVisible();
        }
    }

    public void onFirstVisible() {
    }
}
