/*
 * Shows a paged how-to guide whose pages come from TipsPagerAdapter for the "type" extra, with
 * previous and next buttons and up to four indicator dots. Type 2 uses three pages and the
 * bg_circle_wa dot, type 0 the Instagram dot and button, and any other value the Facebook dot and
 * button with four pages. A page listener recolours the dots and relabels the next button from the
 * position. Finishing shows a full-screen ad first when one is ready and closes only after it.
 */
package videoplayer.videodownloader.downloader.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import videoplayer.videodownloader.downloader.R;
import videoplayer.videodownloader.downloader.d.TipsPagerAdapter;
import videoplayer.videodownloader.downloader.e.AdCallback;
import videoplayer.videodownloader.downloader.e.AdManager3;
import videoplayer.videodownloader.downloader.view.FixedViewPager;

public class TipsActivity extends BaseActivity3 implements View.OnClickListener {

    private FixedViewPager viewPager;
    private ImageView previousButton;
    private TextView nextButton;
    private ImageView pageDot1;
    private ImageView pageDot2;
    private ImageView pageDot3;
    private ImageView pageDot4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use);
        setupToolbar(0);
        setTitle(R.string.how_to_use);
        int type = getIntent().getIntExtra("type", 0);
        previousButton = (ImageView) findViewById(R.id.howto_previous);
        previousButton.setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.howto_next);
        nextButton.setOnClickListener(this);
        pageDot1 = (ImageView) findViewById(R.id.howto_dot1);
        pageDot2 = (ImageView) findViewById(R.id.howto_dot2);
        pageDot3 = (ImageView) findViewById(R.id.howto_dot3);
        pageDot4 = (ImageView) findViewById(R.id.howto_dot4);
        // Page total used to choose the last-page label; for type 2 it becomes 3, so position 2
        // reads "got it".
        int count = 4;

        int dotActivated = R.drawable.bg_circle_ins;
        if (type == 2) {
            count = 3;
            dotActivated = R.drawable.bg_circle_wa;
            pageDot4.setVisibility(View.GONE);
        } else {
            if (type != 0) {
                dotActivated = R.drawable.bg_circle_fb;
            }
            // Only types other than 2 replace the next button's background; type 2 keeps the one
            // from the layout.
            nextButton.setBackgroundResource(type == 0 ?  R.drawable.bg_instagram_btn_20dp  : R.drawable.bg_facebook_btn);
        }

        // The first dot starts active to match page 0 before any position change.
        pageDot1.setBackgroundResource(dotActivated);
        viewPager = (FixedViewPager) findViewById(R.id.howto_viewpager);
        TipsPagerAdapter adapter = new TipsPagerAdapter(this, type);
        viewPager.setAdapter(adapter);

        // Final copies so the anonymous listener can read the chosen dot and count.
        final int finalDot = dotActivated;
        final int finalCount = count;
        viewPager.a(new b.t.a.b_2.j_2() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void b(int position) {
                previousButton.setVisibility(position == 0 ? View.GONE: View.VISIBLE);
                // For count 4, positions 0 to 2 show "next" and position 3 shows "got it".
                nextButton.setText(position == finalCount - 1 ? getString(R.string.got_it) : getString(R.string.next));

                pageDot1.setBackgroundResource(position == 0 ? finalDot : R.drawable.bg_circle_subtitle_50);
                pageDot2.setBackgroundResource(position == 1 ? finalDot : R.drawable.bg_circle_subtitle_50);
                pageDot3.setBackgroundResource(position == 2 ? finalDot : R.drawable.bg_circle_subtitle_50);
                // pageDot4 is still recoloured for type 2, but being GONE it stays hidden.
                pageDot4.setBackgroundResource(position == 3 ? finalDot : R.drawable.bg_circle_subtitle_50);
            }

            @Override
            public void a(int state) { }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.howto_previous) {
            // The previous button is hidden on page 0, so this click normally comes from page 1 or
            // later.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else if (id == R.id.howto_next) {
            // When the current index has reached the pager's child count, the screen finishes;
            // otherwise it moves one page forward.
            if (viewPager.getCurrentItem() >= viewPager.getChildCount()) {
                finish();
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow is handled like the back key and reports the item as consumed.
        if (item != null && item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // When the ad is shown, closing waits for onAdClosed; when onAdShown reports false, it
        // closes at once.
        if (AdManager3.getInstance().isAdReady(this)) {
            AdManager3.getInstance().showAd(this, new AdCallback() {
                @Override
                public void onAdShown(boolean shown) {
                    if (!shown) {
                        // TipsActivity.super.finish calls the parent's finish directly, skipping
                        // this override, so no second ad check runs.
                        TipsActivity.super.finish();
                    }
                }

                @Override
                public void onAdClosed() {
                    TipsActivity.super.finish();
                }
            });
        } else {
            super.finish();
        }
    }
}
