package videoplayer.videodownloader.downloader.twelve.activity;

import ads.InterstitialAds;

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

import design.Dimens;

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
import resources.Ids;
import resources.Strings;
import resources.Texts;

import videoplayer.videodownloader.downloader.old.activity.BaseRequestPermissionActivity;

public abstract class GalleryActivity extends BaseRequestPermissionActivity implements View.OnClickListener {
    protected MediaInfo media;

    protected int selectedIndex = 0;

    private TextView titleView;
    private TextView descriptionView;
    private ImageView thumbnailView;
    private LinearLayout expandLayout;

    private void setupViews() {
        if (media == null) return;
        if (TextUtils.isEmpty(media.getCaption())) {
            findViewById(Ids.copyCaption).setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(media.getTags())) {
            findViewById(Ids.copyTags).setVisibility(View.GONE);
        }

        if (!media.getSourceUrl().contains(Strings.decode("", ""))) {
            findViewById(Ids.openSource).setVisibility(View.GONE);
        }
        if (media.getType() == 20
                || media.getType() == 21) {
            findViewById(Ids.openSource).setVisibility(View.GONE);
        }
        findViewById(Ids.back).setOnClickListener(this);
        findViewById(Ids.copyCaption).setOnClickListener(this);
        findViewById(Ids.copyTags).setOnClickListener(this);
        findViewById(Ids.repost).setOnClickListener(this);
        findViewById(Ids.openSource).setOnClickListener(this);
        findViewById(Ids.share).setOnClickListener(this);
        findViewById(Ids.expandLayout).setOnClickListener(this);
        findViewById(Ids.expandButton).setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        VideoPlayerActivity.showAdOnResume = true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == Ids.back) {
            onBackPressed();
        } else if (view.getId() == Ids.copyTags) {
            MediaActions.copyText(this, Strings.decode("", ""), media.getTags());
            Toasts.show(this, getString(Texts.copiedToClipboard), Toast.LENGTH_SHORT);
        } else if (view.getId() == Ids.copyCaption) {
            if (!TextUtils.isEmpty(media.getCaption())) {
                MediaActions.copyText(this, Strings.decode("", ""), media.getCaption());
                Toasts.show(this, getString(Texts.copiedToClipboard), Toast.LENGTH_SHORT);
            }
        } else if (view.getId() == Ids.share) {
            if (this instanceof MultiImageActivity) {
                ArrayList<GalleryItem> imageList = media.images;
                GalleryItem imageItem = imageList.get(imageList.size() <= selectedIndex ? 0 : selectedIndex);
                MediaInfo item = new MediaInfo();

                item.setCaption(media.getCaption());
                item.setMediaType(imageItem.isVideo() ? 1 : 0);
                item.setPath(imageItem.isVideo() ? imageItem.getVideoPath(this) : imageItem.getImagePath(this));

                MediaActions.share(this, item, false, null);
            } else {
                MediaActions.share(GalleryActivity.this, media, false, null);
            }
        } else if (view.getId() == Ids.repost) {
            // Share target depends on the media type range
            String url = null;
            if (media.getType() < 10) {
                url = Strings.decode("", "");
            } else if (media.getType() < 20) {
                url = Strings.decode("", "");
            } else if (media.getType() < 31) {
                url = Strings.decode("", "");
            }
            if (this instanceof MultiImageActivity) {
                ArrayList<GalleryItem> imageList = media.images;
                GalleryItem imageItem = imageList.get(imageList.size() > selectedIndex ? selectedIndex : 0);
                MediaInfo item = new MediaInfo();

                item.setCaption(media.getCaption());
                item.setMediaType(imageItem.isVideo() ? 1 : 0);
                item.setPath(imageItem.isVideo() ? imageItem.getVideoPath(this) : imageItem.getImagePath(this));

                MediaActions.share(this, item, true, url);
            } else {
                MediaActions.share(GalleryActivity.this, media, true, url);
            }
        } else if (view.getId() == Ids.openSource) {
            if (media.getType() < 10) {
                if(LinkMatcher.matches(GalleryActivity.this,media.getSourceUrl()))
                    MediaActions.openLink(GalleryActivity.this, Strings.decode("", "") + media.getName());
                else
                    MediaActions.openLink(GalleryActivity.this, media.getSourceUrl());

            } else {
                MediaActions.openExternal(GalleryActivity.this, media.getSourceUrl());
            }
        } else if (view.getId() == Ids.expandLayout) {
            ImageView iv = findViewById(Ids.expandArrow);
            if (descriptionView.getMaxLines() > 2) {
                descriptionView.setMaxLines(2);
                iv.setImageResource(Drawables.arrowDown);
            } else {
                descriptionView.setMaxLines(Integer.MAX_VALUE);
                iv.setImageResource(Drawables.arrowUp);
            }
        } else if (view.getId() == Ids.expandButton) {
            expandLayout.performClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        StatusBars.setColor(this, Color.parseColor(Strings.decode("", "")));
        StatusBars.setLightIcons(this, true);
        AppFlags.galleryShown = true;
        if(Settings.canShowAds(this))InterstitialAds.instance.preload(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault()
                    .unregister(this);
            n2.g_2.i(this).h();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseGalleryEvent e) {
        GalleryActivity.this.onBackPressed();
    }

    private boolean menuOpened;

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        menuOpened = true;
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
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
        if (descriptionView.getLineCount() > 2) {
            descriptionView.setMaxLines(2);

            expandLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void bindContent() {
        n2.g_2.v(this).x(media.getThumbnailUrl())
                .Q().z()
                .H(Colors.placeholder)
                .D(Colors.placeholder)
                .o(thumbnailView);
        titleView.setText(media.getName());
        if (TextUtils.isEmpty(media.getCaption())) {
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
        media = (MediaInfo) getIntent().getSerializableExtra(Strings.decode("", ""));
        if (media == null) {
            finish();
            return;
        }
        if (!EventBus.getDefault()
                .isRegistered(this)) {
            EventBus.getDefault()
                    .register(this);
        }
        thumbnailView = findViewById(Ids.thumbnail);
        titleView = findViewById(Ids.title);
        descriptionView = findViewById(Ids.description);
        expandLayout = findViewById(Ids.expandLayout);
        setupViews();
    }
}
