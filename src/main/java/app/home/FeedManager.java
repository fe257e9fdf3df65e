package app.home;

import androidx.fragment.app.Fragment;

/** Base of the paste-a-link and status tabs: a fragment that checks it is still shown before it updates. */
public class FeedManager extends Fragment {

    /** Whether the fragment is attached and its views exist. */
    protected boolean isViewAlive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing() && getView() != null;
    }

    /** A string resource, or "" once the fragment has left its activity. */
    protected String getStringById(int resId) {
        return isAdded() ? getString(resId) : "";
    }
}
