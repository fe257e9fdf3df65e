/*
 * Serves a caller-owned list of fragments to a ViewPager as pages, one page per list entry in list
 * order.
 */
package app.list;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    /**
     * This is the caller's own list, not a copy. If the caller edits it and then calls
     * notifyDataSetChanged, the pages follow the edit.
     */
    private ArrayList<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated on notifyDataSetChanged
        return -2;
    }

    @Override
    public int getCount() {
        // The page count is read live from the list, so it changes as the caller edits it.
        return fragments.size();
    }
}
