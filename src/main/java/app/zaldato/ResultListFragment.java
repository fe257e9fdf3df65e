/*
 * Supplies one page of ResourceRecord rows to the base list fragment, calling RecordStore with
 * limit before offset and a final argument of 0.
 */
package app.zaldato;

import java.util.List;

import app.home.BaseListFragment;

import app.db.RecordStore;

import app.model3.ResourceRecord;

public class ResultListFragment extends BaseListFragment {
    public ResultListFragment() {
    }

    public ResultListFragment(int folderId) {
        super(folderId);
    }

    @Override
    protected List<ResourceRecord> queryItems(int offset, int limit) {
        return RecordStore.getInstance().listPage(getActivity(), limit, offset, 0);
    }
}
