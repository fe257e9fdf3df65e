/*
 * Shows a pager of usage tips of the kind given by an int intent extra (0, 1 or 2). The prev and
 * next buttons move between pages, and the page listener updates the dot indicators and the next
 * button's label. At the end, the activity optionally opens InsActivity or FbActivity and closes.
 * Every close goes through the overridden finish, which may show an app-open ad first.
 */
package videoplayer.videodownloader.downloader.twelve.activity;

import app.ui.adapter.IntroPagerAdapter;

import app.adflow.BackCallback;

import adunits.AppOpenAdManager;

import app.ids.CipherStrings;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import videoplayer.videodownloader.downloader.old.activity.StoragePermissionActivity;
import videoplayer.videodownloader.downloader.twelve.facebook.activity.FbActivity;
import videoplayer.videodownloader.downloader.twelve.instagram.activity.InsActivity;
import videoplayer.videodownloader.downloader.twelve.view.FixedViewPager;

public class TipsActivity extends StoragePermissionActivity implements View.OnClickListener {

    private ImageView prevButton;
    private TextView nextButton;
    /**
     * 0 uses the ins drawables and may open InsActivity; 1 uses the fb dot and may open
     * FbActivity; 2 has three pages and hides the fourth dot. Any other value gets the fb dot,
     * four pages and no target activity.
     */
    private int tipsType;
    private FixedViewPager viewPager;
    private ImageView firstDot, secondDot, thirdDot, fourthDot;
    /**
     * Read from the intent; when false, the last step only closes the screen.
     */
    private boolean openAfterTips = false;

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * If an app-open ad is ready, the real finish waits for the callback: it runs at once when no
     * ad was shown, otherwise when the ad is dismissed. TipsActivity.super.finish skips this
     * override, so the ad logic is not re-entered.
     */
    @Override
    public void finish() {
        BackCallback callback = new BackCallback() {
            @Override
            public void onShowResult(boolean hasAd) {
                if (!hasAd) {
                    TipsActivity.super.finish();
                }
            }

            @Override
            public void onDismissed() {
                TipsActivity.super.finish();
            }
        };

        AppOpenAdManager appOpenAdManager = AppOpenAdManager.INSTANCE;

        if (appOpenAdManager.isAdReady()) {
            appOpenAdManager.showOnExit(this, callback);
        } else {
            super.finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.tips_prev) {
            // On the first page this requests index -1, which ViewPager clamps to 0; the button is
            // hidden there anyway.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else if (view.getId() == ViewIds.tips_next) {
            // Advances while the current index is below the number of page views the pager
            // currently holds; otherwise it runs the end-of-tips step.
            if (viewPager.getCurrentItem() < viewPager.getChildCount()) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            } else {
                if (openAfterTips) {
                    // Only types 0 and 1 have a target; type 2 just closes.
                    if (tipsType == 0) {
                        startActivity(new Intent(this, InsActivity.class));
                    } else if (tipsType == 1) {
                        startActivity(new Intent(this, FbActivity.class));
                    }
                }
                // Uses the overridden finish, so an app-open ad may appear before the screen
                // closes.
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_tips);

        edgeToEdge(findViewById(ViewIds.tips_root));

        findViewById(ViewIds.tips_back).setOnClickListener(v -> {
            onCloseClick(v);
        });

        TextView tvTitle = findViewById(ViewIds.toolbar_title);
        tvTitle.setText(ResourceIds.tips_title);
        // Both extras are read with keys from CipherStrings; the defaults are type 0 and no
        // follow-up activity.
        tipsType = getIntent().getIntExtra(CipherStrings.decrypt("", ""), 0);
        openAfterTips = getIntent().getBooleanExtra(CipherStrings.decrypt("", ""), false);

        prevButton = findViewById(ViewIds.tips_prev);
        prevButton.setOnClickListener(this);
        nextButton = findViewById(ViewIds.tips_next);
        nextButton.setOnClickListener(this);

        firstDot = findViewById(ViewIds.tips_dot_1);
        secondDot = findViewById(ViewIds.tips_dot_2);
        thirdDot = findViewById(ViewIds.tips_dot_3);
        fourthDot = findViewById(ViewIds.tips_dot_4);

        // Four pages by default; type 2 lowers this to three.
        int tipsNum = 4;
        int cb = DrawableIds.dot_selected_ins;
        if (tipsType == 2) {
            cb = DrawableIds.dot_selected_other;
            tipsNum = 3;
            fourthDot.setVisibility(View.GONE);
        } else if (tipsType == 0) {
            cb = DrawableIds.dot_selected_ins;
        } else {
            cb = DrawableIds.dot_selected_fb;
        }

        // Type 0 gets the ins background and type 1 the generic one; type 2 keeps the layout's
        // default.
        if (tipsType == 0) {
            nextButton.setBackgroundResource(DrawableIds.bg_next_ins);
        } else if (tipsType != 2) {
            nextButton.setBackgroundResource(DrawableIds.bg_next);
        }
        // Page 0 is selected at start, because onPageSelected does not fire for the initial page.
        firstDot.setBackgroundResource(cb);

        viewPager = findViewById(ViewIds.tips_pager);
        IntroPagerAdapter pageAdapter = new IntroPagerAdapter(this, tipsType);
        viewPager.setAdapter(pageAdapter);
        // Copied into effectively final locals so the anonymous listener can capture them.
        final int pageCount = tipsNum;
        final int selectedDot = cb;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int arg0) {
                prevButton.setVisibility(arg0 == 0 ? View.GONE : View.VISIBLE);
                nextButton.setText(arg0 == pageCount - 1 ? TipsActivity.this.getString(ResourceIds.tips_done) : TipsActivity.this.getString(ResourceIds.tips_next_step));
                firstDot.setBackgroundResource(arg0 == 0 ? selectedDot : DrawableIds.dot_unselected);
                secondDot.setBackgroundResource(arg0 == 1 ? selectedDot : DrawableIds.dot_unselected);
                thirdDot.setBackgroundResource(arg0 == 2 ? selectedDot : DrawableIds.dot_unselected);
                fourthDot.setBackgroundResource(arg0 == 3 ? selectedDot : DrawableIds.dot_unselected);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item is routed to onBackPressed; everything else goes to the default
        // handling.
        if (item != null) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    onBackPressed();
                    return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
