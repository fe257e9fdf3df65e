package app.fbhistory;

import java.util.List;

import app.db.RecordStore;
import app.home.BaseListFragment;
import app.model3.ResourceRecord;

/** The results tab of the video site's screen: its saved posts (records of the second site). */
public class FbResultListFragment extends BaseListFragment {
    public FbResultListFragment() {
    }

    public FbResultListFragment(int spacing) {
        super(spacing);
    }

    @Override
    protected List<ResourceRecord> queryItems(int offset, int limit) {
        return RecordStore.getInstance().listPage(getActivity(), limit, offset, 1);
    }
}
