package videoplayer.videodownloader.downloader.view.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Small replacement for the BottomNavigationViewEx library (not served), which the app carries under its own
 * package: Material's BottomNavigationView with the two members the app calls by their short names,
 * e(index) (select the item at an index) and f(pager, smooth) (bind the items to a ViewPager's pages). A
 * listener set afterwards runs before the pager turns, and an item it refuses is not selected.
 */
public class BottomNavigationViewEx extends BottomNavigationView {
    private OnNavigationItemSelectedListener listener;
    private ViewPager viewPager;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** setCurrentItem(index) */
    public void e(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
    }

    /** setupWithViewPager(viewPager, smoothScroll) */
    public void f(ViewPager pager, boolean smoothScroll) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                MenuItem item = getMenu().getItem(position);
                if (!item.isChecked()) {
                    item.setChecked(true);
                }
            }
        });
        super.setOnNavigationItemSelectedListener(item -> {
            if (listener != null && !listener.onNavigationItemSelected(item)) {
                return false;
            }
            for (int i = 0; i < getMenu().size(); i++) {
                if (getMenu().getItem(i) == item) {
                    viewPager.setCurrentItem(i, smoothScroll);
                }
            }
            return true;
        });
    }

    @Override
    public void setOnNavigationItemSelectedListener(@NonNull OnNavigationItemSelectedListener listener) {
        if (viewPager == null) {
            super.setOnNavigationItemSelectedListener(listener);
        } else {
            this.listener = listener;
        }
    }
}
