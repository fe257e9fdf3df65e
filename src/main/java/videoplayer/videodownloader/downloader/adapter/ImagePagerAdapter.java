package videoplayer.videodownloader.downloader.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/** One page per image fragment of a post. */
public class ImagePagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public ImagePagerAdapter(FragmentManager manager, ArrayList<Fragment> fragments) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
