/*
 * Shows one media item from the launching intent in a full-screen, title-less screen: a thumbnail,
 * a title, a caption that collapses to two lines, and buttons for copy, share, repost and
 * open-source. Subclasses must call initViews first, then bindContent. initViews reads the
 * MediaInfo extra, registers with EventBus, finds the views and wires every button to onClick.
 * bindContent fills the views and schedules the caption collapse. Taps are dispatched by view id
 * in onClick. A CloseGalleryEvent acts like Back, and finish sets a static flag that
 * ParseDownloadActivity.onResume reads and clears.
 */
package videoplayer.videodownloader.downloader.twelve.activity;

import ads.InterstitialAds;

import com.bumptech.glide.Glide;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import common.Settings;

import app.ids.Dimens;

import events.CloseGalleryEvent;

import helper.MediaActions;
import helper.StatusBars;
import helper.Toasts;

import java.util.ArrayList;

import links.LinkMatcher;

import model.AppFlags;
import model.GalleryItem;
import model.MediaInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import resources.Colors;
import resources.Drawables;
import app.ids.ViewIds;
import app.ids.CipherStrings;
import resources.Texts;

import videoplayer.videodownloader.downloader.old.activity.BaseRequestPermissionActivity;

public abstract class GalleryActivity extends BaseRequestPermissionActivity implements View.OnClickListener {
    /**
     * Null until initViews reads the intent extra; onClick and bindContent dereference it without
     * a check.
     */
    protected MediaInfo media;

    /**
     * Read only when this is a MultiImageActivity; an index at or past the end of media.images
     * falls back to item 0.
     */
    protected int selectedIndex = 0;

    private TextView titleView;
    private TextView descriptionView;
    private ImageView thumbnailView;
    private LinearLayout expandLayout;

    /**
     * Hides the buttons that have nothing to act on before wiring listeners; views set to GONE
     * keep their listener but cannot be tapped.
     */
    private void setupViews() {
        if (media == null) return;
        if (TextUtils.isEmpty(media.getCaption())) {
            findViewById(ViewIds.copyCaption).setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(media.getTags())) {
            findViewById(ViewIds.copyTags).setVisibility(View.GONE);
        }

        // The open-source button stays only when the source URL contains a fixed substring.
        if (!media.getSourceUrl().contains(CipherStrings.decrypt("", ""))) {
            findViewById(ViewIds.openSource).setVisibility(View.GONE);
        }
        // Types 20 and 21 lose the open-source button even when the URL check above kept it.
        if (media.getType() == 20
                || media.getType() == 21) {
            findViewById(ViewIds.openSource).setVisibility(View.GONE);
        }
        findViewById(ViewIds.back).setOnClickListener(this);
        findViewById(ViewIds.copyCaption).setOnClickListener(this);
        findViewById(ViewIds.copyTags).setOnClickListener(this);
        findViewById(ViewIds.repost).setOnClickListener(this);
        findViewById(ViewIds.openSource).setOnClickListener(this);
        findViewById(ViewIds.share).setOnClickListener(this);
        findViewById(ViewIds.expandLayout).setOnClickListener(this);
        findViewById(ViewIds.expandButton).setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the next ParseDownloadActivity.onResume shows an interstitial
        // and resets the flag.
        VideoPlayerActivity.showAdOnResume = true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.back) {
            onBackPressed();
        } else if (view.getId() == ViewIds.copyTags) {
            // No emptiness check is made here because setupViews hides this button when the tags
            // are empty.
            MediaActions.copyText(this, CipherStrings.decrypt("", ""), media.getTags());
            Toasts.show(this, getString(Texts.copiedToClipboard), Toast.LENGTH_SHORT);
        } else if (view.getId() == ViewIds.copyCaption) {
            if (!TextUtils.isEmpty(media.getCaption())) {
                MediaActions.copyText(this, CipherStrings.decrypt("", ""), media.getCaption());
                Toasts.show(this, getString(Texts.copiedToClipboard), Toast.LENGTH_SHORT);
            }
        } else if (view.getId() == ViewIds.share) {
            // A multi-image screen shares only the entry currently selected, wrapped in a new
            // MediaInfo that carries the parent's caption.
            if (this instanceof MultiImageActivity) {
                ArrayList<GalleryItem> imageList = media.images;
                // Clamp example: with 3 images and selectedIndex 5, 3 <= 5 holds, so item 0 is
                // shared.
                GalleryItem imageItem = imageList.get(imageList.size() <= selectedIndex ? 0 : selectedIndex);
                MediaInfo item = new MediaInfo();

                item.setCaption(media.getCaption());
                // Media type 1 marks a video and 0 an image, and the path is taken from the
                // matching getter.
                item.setMediaType(imageItem.isVideo() ? 1 : 0);
                item.setPath(imageItem.isVideo() ? imageItem.getVideoPath(this) : imageItem.getImagePath(this));

                MediaActions.share(this, item, false, null);
            } else {
                MediaActions.share(GalleryActivity.this, media, false, null);
            }
        } else if (view.getId() == ViewIds.repost) {
            // Share target depends on the media type range
            String url = null;
            // Picks the repost target by type range: below 10, 10 to 19, or 20 to 30; type 15
            // takes the second branch, and 31 or more leaves url null when passed to share.
            if (media.getType() < 10) {
                url = CipherStrings.decrypt("", "");
            } else if (media.getType() < 20) {
                url = CipherStrings.decrypt("", "");
            } else if (media.getType() < 31) {
                url = CipherStrings.decrypt("", "");
            }
            if (this instanceof MultiImageActivity) {
                ArrayList<GalleryItem> imageList = media.images;
                // Same clamp as the share branch, with the comparison written the other way round.
                GalleryItem imageItem = imageList.get(imageList.size() > selectedIndex ? selectedIndex : 0);
                MediaInfo item = new MediaInfo();

                item.setCaption(media.getCaption());
                item.setMediaType(imageItem.isVideo() ? 1 : 0);
                item.setPath(imageItem.isVideo() ? imageItem.getVideoPath(this) : imageItem.getImagePath(this));

                // Repost differs from share only by passing true and the target url to
                // MediaActions.share.
                MediaActions.share(this, item, true, url);
            } else {
                MediaActions.share(GalleryActivity.this, media, true, url);
            }
        } else if (view.getId() == ViewIds.openSource) {
            // For types below 10, a source URL accepted by LinkMatcher is replaced by a fixed
            // prefix plus the media name; any other type goes through openExternal.
            if (media.getType() < 10) {
                if(LinkMatcher.matches(GalleryActivity.this,media.getSourceUrl()))
                    MediaActions.openLink(GalleryActivity.this, CipherStrings.decrypt("", "") + media.getName());
                else
                    MediaActions.openLink(GalleryActivity.this, media.getSourceUrl());

            } else {
                MediaActions.openExternal(GalleryActivity.this, media.getSourceUrl());
            }
        } else if (view.getId() == ViewIds.expandLayout) {
            ImageView iv = findViewById(ViewIds.expandArrow);
            // A max-lines value above 2 means the caption is expanded, so the tap collapses it to
            // 2 lines with a down arrow; otherwise it expands without limit and shows an up arrow.
            if (descriptionView.getMaxLines() > 2) {
                descriptionView.setMaxLines(2);
                iv.setImageResource(Drawables.arrowDown);
            } else {
                descriptionView.setMaxLines(Integer.MAX_VALUE);
                iv.setImageResource(Drawables.arrowUp);
            }
        } else if (view.getId() == ViewIds.expandButton) {
            // Routes the button through expandLayout's click so both views share the single toggle
            // above.
            expandLayout.performClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and the subclass's layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        StatusBars.setColor(this, Color.parseColor(CipherStrings.decrypt("", "")));
        StatusBars.setLightIcons(this, true);
        // Set on every creation; nothing in this class resets it.
        AppFlags.galleryShown = true;
        // The interstitial is preloaded only when Settings allows ads.
        if(Settings.canShowAds(this))InterstitialAds.instance.preload(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both calls share one try, so an exception from unregister skips clearing Glide's memory
        // cache.
        try {
            EventBus.getDefault()
                    .unregister(this);
            Glide.get(this).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, where onBackPressed must run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseGalleryEvent e) {
        GalleryActivity.this.onBackPressed();
    }

    /**
     * Lets onPanelClosed invalidate the options menu once per opening instead of on every panel
     * close.
     */
    private boolean menuOpened;

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        menuOpened = true;
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
        // Only a close with feature id 108 that follows an onMenuOpened triggers invalidation, and
        // the flag is then cleared.
        if (featureId == 108 && menuOpened) {
            invalidateOptionsMenu();
            menuOpened = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getLineCount is 0 until the text has been laid out, so on the first resume this usually
        // does nothing and the delayed check in bindContent does the collapse.
        if (descriptionView.getLineCount() > 2) {
            descriptionView.setMaxLines(2);

            expandLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void bindContent() {
        // The placeholder colour is used both while loading and on error, so a failed load never
        // leaves the thumbnail empty.
        Glide.with(this).asBitmap().load(media.getThumbnailUrl())
                .fitCenter()
                .placeholder(Colors.placeholder)
                .error(Colors.placeholder)
                .into(thumbnailView);
        titleView.setText(media.getName());
        if (TextUtils.isEmpty(media.getCaption())) {
            // With no caption, the description is hidden and the title gets a top margin from a
            // dimension resource instead.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(Dimens.titleTopMargin);
            titleView.setLayoutParams(params);
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(media.getCaption());

            // Line count is only known after layout, so collapse later
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (descriptionView.getLineCount() > 2) {
                                descriptionView.setMaxLines(2);
                                expandLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                }
            }, 100);
        }
    }

    protected void initViews() {
        // If the extra is missing, the activity finishes and setupViews is skipped, so the view
        // fields stay null.
        media = (MediaInfo) getIntent().getSerializableExtra(CipherStrings.decrypt("", ""));
        if (media == null) {
            finish();
            return;
        }
        // EventBus throws when an object registers twice, so the register call is guarded for
        // repeated initViews calls.
        if (!EventBus.getDefault()
                .isRegistered(this)) {
            EventBus.getDefault()
                    .register(this);
        }
        thumbnailView = findViewById(ViewIds.thumbnail);
        titleView = findViewById(ViewIds.title);
        descriptionView = findViewById(ViewIds.description);
        expandLayout = findViewById(ViewIds.expandLayout);
        setupViews();
    }
}
