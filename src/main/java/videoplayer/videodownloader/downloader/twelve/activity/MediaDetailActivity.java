/*
 * Abstract base screen that shows one media record passed in the launching Intent: a thumbnail, a
 * title line, a collapsible description and a row of copy, share and open buttons. initViews reads
 * the record, registers with EventBus, finds the views and wires the buttons. bindContent fills
 * the views that initViews found, so initViews must run first. The record in item and the
 * currentIndex that subclasses can change are read by every click handler. A CloseScreenEvent on
 * the bus closes the screen like a back press.
 */
package videoplayer.videodownloader.downloader.twelve.activity;

import app.ads.AppOpenAdManager2;
import app.util2.RemoteConfig;
import app.auth.AuthChecker;
import app.ids.Dimens;
import app.ids.CipherStrings;
import app.ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.model3.AppState;
import app.model3.Attachment;
import app.model3.ResourceRecord;
import uievents.CloseScreenEvent;
import app.download.util.ShareHelper;
import app.download.util.SystemUiHelper;
import app.download.util.ToastHelper;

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

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import com.bumptech.glide.Glide;

import videoplayer.videodownloader.downloader.old.activity.StoragePermissionActivity;

public abstract class MediaDetailActivity extends StoragePermissionActivity implements View.OnClickListener {

  private TextView titleView;
  private ImageView thumbnailView;
  protected int currentIndex = 0;
  private LinearLayout expandLayout;
  private TextView descriptionView;
  protected ResourceRecord item;
  private boolean menuOpened;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before any content is added, so these two calls come
    // before super.onCreate.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    super.onCreate(savedInstanceState);

    SystemUiHelper.setStatusBarColor(this, Color.parseColor(CipherStrings.decrypt("", "")));
    SystemUiHelper.setLightStatusBar(this, true);
    AppState.enabled = true;

    // The app-open ad is shown only when the remote config check passes.
    if (RemoteConfig.isStringEqualsFlag(this)) {
      AppOpenAdManager2.INSTANCE.showForLaunch(this);
    }
  }

  /**
   * The thumbnail loads as a bitmap scaled to fit, with black shown while loading and on error.
   * The title view shows getCoverUrl and the description shows getTitle. With an empty title the
   * description is hidden and the title gets a px_32 top margin to fill its space. Otherwise the
   * description is collapsed to two lines, with the expand row shown, once layout has produced a
   * real line count.
   */
  protected void bindContent() {
    Glide.with(this).asBitmap().load(item.getThumbnail()).fitCenter().placeholder(ColorIds.black).error(ColorIds.black).into(thumbnailView);

    titleView.setText(item.getCoverUrl());

    if (TextUtils.isEmpty(item.getTitle())) {
      // The cast needs the parent layout to give margin-based params; other params types throw
      // ClassCastException here.
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
      params.topMargin = getResources().getDimensionPixelSize(Dimens.px_32);
      titleView.setLayoutParams(params);
      descriptionView.setVisibility(View.GONE);
    } else {
      descriptionView.setText(item.getTitle());

      // line count is only known after layout, so collapse the description a little later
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

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // If initViews stopped early on a missing record, the screen was never registered. The try
    // block keeps any failure from the unregister or the Glide cache clear from escaping
    // onDestroy.
    try {
      EventBus.getDefault().unregister(this);
      Glide.get(this).clearMemory();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void initViews() {
    // A missing record finishes the screen before registration and view lookup, so the view fields
    // and listeners stay unset.
    item = (ResourceRecord) getIntent().getSerializableExtra(CipherStrings.decrypt("", ""));
    if (item == null) {
      finish();
      return;
    }

    // EventBus throws when the same subscriber registers twice, so the registration is guarded.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    thumbnailView = findViewById(ViewIds.riv_cover);
    titleView = findViewById(ViewIds.tv_title);
    descriptionView = findViewById(ViewIds.tv_desc);
    expandLayout = findViewById(ViewIds.layout_expand);

    setupButtons();
  }

  /**
   * Buttons are hidden by the record's fields: share_text without a title and share_url without a
   * mime type. open_in_facebook is hidden when the author lacks the configured marker or the error
   * code is 20 or 21. getAuthor must not return null, because contains is called on it. Listeners
   * are still attached to hidden buttons.
   */
  private void setupButtons() {
    if (item == null) {
      return;
    }

    if (TextUtils.isEmpty(item.getTitle())) {
      findViewById(ViewIds.share_text).setVisibility(View.GONE);
    }

    if (TextUtils.isEmpty(item.getMimeType())) {
      findViewById(ViewIds.share_url).setVisibility(View.GONE);
    }

    if (!item.getAuthor().contains(CipherStrings.decrypt("", ""))) {
      findViewById(ViewIds.open_in_facebook).setVisibility(View.GONE);
    }

    if (item.getErrorCode() == 20 || item.getErrorCode() == 21) {
      findViewById(ViewIds.open_in_facebook).setVisibility(View.GONE);
    }

    findViewById(ViewIds.fl_close).setOnClickListener(this);

    findViewById(ViewIds.share_text).setOnClickListener(this);
    findViewById(ViewIds.share_url).setOnClickListener(this);
    findViewById(ViewIds.share_media).setOnClickListener(this);
    findViewById(ViewIds.open_in_facebook).setOnClickListener(this);
    findViewById(ViewIds.share_file).setOnClickListener(this);

    findViewById(ViewIds.layout_expand).setOnClickListener(this);
    findViewById(ViewIds.layout_click).setOnClickListener(this);
  }

  @Override
  public boolean onMenuOpened(int featureId, Menu menu) {
    menuOpened = true;
    return super.onMenuOpened(featureId, menu);
  }

  /**
   * Only a close that follows onMenuOpened rebuilds the options menu. The flag is reset so that a
   * second close does nothing.
   */
  @Override
  public void onPanelClosed(int featureId, Menu menu) {
    super.onPanelClosed(featureId, menu);
    // 108 is the support action bar feature id
    if (featureId == 108 && menuOpened) {
      invalidateOptionsMenu();
      menuOpened = false;
    }
  }

  /**
   * MAIN mode delivers the event on the main thread, so a poster on any thread can close the
   * screen.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(CloseScreenEvent messageEvent) {
    onBackPressed();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == ViewIds.fl_close) {
      onBackPressed();
    } else if (v.getId() == ViewIds.share_url) {
      // The copied text is the getMimeType value, the same field whose emptiness hides this
      // button.
      ShareHelper.copyToClipboard(this, CipherStrings.decrypt("", ""), item.getMimeType());
      ToastHelper.showToast(this, getString(ResourceIds.copied_url), Toast.LENGTH_SHORT);
    } else if (v.getId() == ViewIds.share_text) {
      if (!TextUtils.isEmpty(item.getTitle())) {
        ShareHelper.copyToClipboard(this, CipherStrings.decrypt("", ""), item.getTitle());
        ToastHelper.showToast(this, getString(ResourceIds.copied_url), Toast.LENGTH_SHORT);
      }
    } else if (v.getId() == ViewIds.share_file) {
      // For a multi-image screen, a temporary record is built from the attachment at currentIndex,
      // falling back to the first one when the index is past the end. For example, with 3 items
      // and currentIndex 5, item 0 is shared. The list must not be empty, since get(0) is the
      // fallback. The error code is 1 when the attachment uses its alternate path and 0 otherwise,
      // and the link comes from the matching builder.
      if (this instanceof MultiImageActivity) {
        ArrayList<Attachment> list = item.items;
        Attachment attachment = list.get(list.size() <= currentIndex ? 0 : currentIndex);
        ResourceRecord cache = new ResourceRecord();
        cache.setTitle(item.getTitle());
        cache.setErrorCode(attachment.isUseAltPath() ? 1 : 0);
        cache.withCachedText(attachment.isUseAltPath() ? attachment.buildAltLink(this) : attachment.buildLink(this));
        ShareHelper.shareMedia(this, cache, false, null);
      } else {
        ShareHelper.shareMedia(this, item, false, null);
      }
    } else if (v.getId() == ViewIds.share_media) {
      // The extra value passed to shareMedia depends on the error code range: below 10, 10 to 19,
      // or 20 to 30. For example, code 15 takes the second branch. Codes of 31 and above leave it
      // null.
      String qd = null;
      if (item.getErrorCode() < 10) {
        qd = CipherStrings.decrypt("", "");
      } else if (item.getErrorCode() < 20) {
        qd = CipherStrings.decrypt("", "");
      } else if (item.getErrorCode() < 31) {
        qd = CipherStrings.decrypt("", "");
      }
      if (this instanceof MultiImageActivity) {
        ArrayList<Attachment> list = item.items;
        Attachment attachment = list.get(list.size() > currentIndex ? currentIndex : 0);
        ResourceRecord cache = new ResourceRecord();
        cache.setTitle(item.getTitle());
        cache.setErrorCode(attachment.isUseAltPath() ? 1 : 0);
        cache.withCachedText(attachment.isUseAltPath() ? attachment.buildAltLink(this) : attachment.buildLink(this));
        ShareHelper.shareMedia(this, cache, true, qd);
      } else {
        ShareHelper.shareMedia(this, item, true, qd);
      }
    } else if (v.getId() == ViewIds.open_in_facebook) {
      // For codes below 10, a supported author opens a prefixed cover URL; otherwise the author
      // string itself is opened as the URL. Codes of 10 and above use openUrlVariant with the
      // author.
      if (item.getErrorCode() < 10) {
        if (AuthChecker.isSupported(this, item.getAuthor())) {
          ShareHelper.openUrl(this, CipherStrings.decrypt("", "") + item.getCoverUrl());
        } else {
          ShareHelper.openUrl(this, item.getAuthor());
        }
      } else {
        ShareHelper.openUrlVariant(this, item.getAuthor());
      }
    } else if (v.getId() == ViewIds.layout_expand) {
      ImageView imageView = findViewById(ViewIds.iv_expand);
      // A max-line count above 2 means expanded (Integer.MAX_VALUE), so the description collapses
      // back to two lines with the expand icon; otherwise it expands fully with the fold icon.
      if (descriptionView.getMaxLines() > 2) {
        descriptionView.setMaxLines(2);
        imageView.setImageResource(DrawableIds.ic_expand_desc);
      } else {
        descriptionView.setMaxLines(Integer.MAX_VALUE);
        imageView.setImageResource(DrawableIds.ic_fold_desc);
      }
    } else if (v.getId() == ViewIds.layout_click) {
      // Tapping the description area runs the same toggle as the expand row.
      expandLayout.performClick();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void finish() {
    super.finish();
    // The static flag is set on every finish, including the early finish for a missing record in
    // initViews.
    VideoPlayerActivity.activityFinished = true;
  }

  @Override
  public void onResume() {
    super.onResume();
    // This repeats the two-line collapse on each resume. Before the first layout getLineCount is
    // 0, so on first show the delayed check in bindContent does the work.
    if (descriptionView.getLineCount() > 2) {
      descriptionView.setMaxLines(2);
      expandLayout.setVisibility(View.VISIBLE);
    }
  }
}
