/*
 * A base fragment for entering a link and showing one download card for the item held in
 * mediaInfo. A typed or pasted link must pass LocaleHelper's prefix or keyword test before it goes
 * to LinkResolver. The card is filled by uiHandler message 1, from a record restored in
 * loadSavedUrl or from a DownloadCommandEvent. EventBus TaskProgressEvents go through
 * handleDownloadEvent, which matches them to mediaInfo and switches between the progress bar, the
 * result layout and the finished-state icons. onCreateView must bind views before loadSavedUrl
 * runs, because the restore path uses them at once. Whether the instance is an InsHistoryFragment
 * or an AltInputFragment picks the colors, the stored-link key, the record query and which links
 * it claims.
 */
package app.home;

import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.ids.ColorIds;
import app.ids.CipherStrings;

import app.clipboard.ClipboardUtils;
import app.db.ClickThrottle;
import app.db.DownloadTaskManager;
import app.db.RecordStore;
import app.dialog2.DialogHelper;
import app.download.support.MediaRecordHelper;
import app.download.util.FileHelper;
import app.download.util.LocaleHelper;
import app.download.util.PrefsStore;
import app.download.util.ShareHelper;
import app.download.util.ToastHelper;
import app.zaldato.InsHistoryFragment;
import app.logging.ErrorLogger;
import app.model3.AppState;
import app.model3.Attachment;
import app.model3.ResourceGroup;
import app.model3.ResourceRecord;
import app.ranking.LinkResolver;
import app.util2.DiagnosticLogger;
import app.util2.EventReporter;

import app.altinput.AltInputFragment;
import app.events.DownloadCommandEvent;
import app.events.ClipboardChangedEvent;
import app.events.MediaRemovedEvent;
import app.events.UiCommandEvent;
import downloads.DownloadActions;
import app.login.LoginHelper;
import app.metadata.MetadataFetcher;
import app.task.TaskProgressEvent;
import v2.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import videoplayer.videodownloader.downloader.twelve.activity.TipsActivity;
import videoplayer.videodownloader.downloader.twelve.view.InRoundRectProgressBar;
import videoplayer.videodownloader.downloader.twelve.view.InUrlFillEditText;

/**
 * Subclasses share this card logic. The fragment itself is the click listener for the card, the
 * more icon and the tips icon, while the paste and download controls go through ClickThrottle.
 */
public abstract class UrlInputFragment extends FeedManager implements View.OnClickListener {

    /**
     * The item shown in the card. loadSavedUrl or a command-1 DownloadCommandEvent sets it before
     * message 1 is sent, and the handler's card branch and handleDownloadEvent read its source
     * type, files and paths.
     */
    protected ResourceGroup mediaInfo;
    /**
     * Stored in onAttach; isSiteUrl and isMediaUrl use it instead of getContext().
     */
    private Context context;

    private View rootView;
    private InUrlFillEditText urlEditText;
    private TextView pasteLabel;
    private CardView downloadCard;
    private ImageView thumbnailView;
    private ImageView statusIcon;
    private ImageView tipsIcon;
    private TextView titleText;
    private ImageView extraThumbnail;
    private TextView extraTitle;
    private View extraPlaceholder;
    private View placeholderView;
    private RelativeLayout progressContainer;
    private TextView progressText;
    private InRoundRectProgressBar progressBar;
    private LinearLayout resultLayout;
    private ImageView resultIcon;
    private ImageView pauseIcon;
    private ImageView moreIcon;
    private ImageView typeIcon;
    private TextView sizeText;
    private View sizeRow;
    private final int invisibleVisibility = View.INVISIBLE;
    /**
     * Static, so every instance shares it; handleDownloadEvent clears this and progressTimeCache
     * when a multi-file item reaches status -3.
     */
    public static Map<String, Long> progressSizeCache = new HashMap();
    public static Map<String, Long> progressTimeCache = new HashMap();
    private final int retryCode = 5;
    private final int goneVisibility = View.GONE;
    /**
     * The file name last sent to openInMainActivity from a status -1 event, kept so the same name
     * is not opened twice in a row.
     */
    public static String lastOpenedUrl = "";

    /**
     * Hides the keyboard and trims the field. Empty input, or input equal to the
     * CipherStrings.decrypt result, goes to handleEmptyInput. Otherwise the link must pass the
     * prefix or keyword test before resolveUrl. A false result, or a failed test, sends message 3,
     * which hides progress and restores the unfocused style.
     */
    private void startDownload() {
        FileHelper.hideKeyboard(getContext(), urlEditText);
        String inputUrl = urlEditText.getText().toString().trim();

        if (!TextUtils.isEmpty(inputUrl) && !CipherStrings.decrypt("", "").equals(inputUrl)) {
            if (LocaleHelper.startsWithAnyPrefix(getContext(), inputUrl) || LocaleHelper.matchesAnyKeyword(getContext(), inputUrl)) {
                if (!LinkResolver.getInstance().resolveUrl(getActivity(), inputUrl, true)) {
                    uiHandler.sendEmptyMessage(3);
                }
                // Reported for InsHistoryFragment whether or not resolveUrl succeeded.
                if (this instanceof InsHistoryFragment) {
                    EventReporter.reportDirect(getContext(), CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                }
            } else {
                // The toast shows only for links that fail both tests; those never reach
                // LinkResolver.
                ToastHelper.showToast(getContext(), getContext().getString(ResourceIds.d3), Toast.LENGTH_SHORT);
                uiHandler.sendEmptyMessage(3);
            }
        } else {
            DownloadActions.handleEmptyInput(getContext(), this instanceof InsHistoryFragment);
        }
    }

    /**
     * Checks each attachment at the path its isUseAltPath flag picks, and logs and counts each one
     * missing. For example, with three items and one file deleted it returns 1, and loadSavedUrl
     * then drops the restore.
     */
    private int countMissingFiles(ResourceRecord task) {
        int missingCount = 0;
        for (Attachment file : task.items) {
            if (file.isUseAltPath()) {
                String path = file.buildAltLink(getContext());
                if (!new File(path).exists()) {
                    missingCount++;
                    DiagnosticLogger.log(getContext(), CipherStrings.decrypt("", "") + path + CipherStrings.decrypt("", ""));
                }
            } else {
                String path = file.buildLink(getContext());
                if (!new File(path).exists()) {
                    missingCount++;
                    DiagnosticLogger.log(getContext(), CipherStrings.decrypt("", "") + path + CipherStrings.decrypt("", ""));
                }
            }
        }
        // One summary log with the record's local path, written only when at least one file is
        // gone.
        if (missingCount > 0) {
            DiagnosticLogger.log(getContext(), CipherStrings.decrypt("", "") + task.getLocalPath() + CipherStrings.decrypt("", ""));
        }
        return missingCount;
    }

    /**
     * Only an AltInputFragment claims keyword-matching links, so the two subclasses each react to
     * their own kind of link in the shared event handlers.
     */
    private boolean isSiteUrl(String url) {
        return !TextUtils.isEmpty(url) && this instanceof AltInputFragment && LocaleHelper.matchesAnyKeyword(this.context, url);
    }

    /**
     * Only an InsHistoryFragment claims links; they must pass the prefix test or match the
     * decrypted regular expression.
     */
    private boolean isMediaUrl(String url) {
        return !TextUtils.isEmpty(url) && this instanceof InsHistoryFragment && (LocaleHelper.startsWithAnyPrefix(this.context, url) || url.matches(CipherStrings.decrypt("", "")));
    }

    /**
     * Posted on the default EventBus, so any subscriber to UiCommandEvent receives command 1.
     */
    private static void postResetEvent() {
        EventBus.getDefault().post(new UiCommandEvent(1));
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the fragment. Messages are 1 fill card, 3 and 112 hide progress, 115 hide
     * progress and focus, 4 and 5 hide progress for one source type, 8 clear focus, and 110
     * snackbar.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Drops messages, including delayed ones, that arrive after the fragment is detached,
            // because every branch touches views or resources.
            if (!UrlInputFragment.this.isAdded()) {
                return;
            }
            int what = msg.what;

            switch (what) {
                case 4:
                    // Only source type 0 hides the progress container here; for any other type the
                    // break leaves the UI unchanged.
                    if (UrlInputFragment.this.mediaInfo.getSourceType() == 0) {
                        UrlInputFragment.this.progressContainer.setVisibility(UrlInputFragment.this.goneVisibility);
                        return;
                    }
                    break;
                case 110:
                    try {
                        // Clears the shared running flag and last message before the dialog
                        // closes, so the more icon shows again on the next card fill.
                        AppState.running = false;
                        AppState.lastMessage = null;
                        DialogHelper.dismissDialog();
                        Snackbar snackbar = Snackbar.make(UrlInputFragment.this.pasteLabel, UrlInputFragment.this.getString(ResourceIds.R2), 0);
                        // The snackbar action clicks the card, which onClick turns into the
                        // download-options sheet for mediaInfo.
                        snackbar.setAction(UrlInputFragment.this.getString(ResourceIds.J3), new View.OnClickListener() {
                            public void onClick(View arg0) {
                                UrlInputFragment.this.findView(ViewIds.x0).performClick();
                            }
                        });
                        snackbar.show();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the snackbar cannot be built, the same text falls back to a toast on
                        // the application context.
                        try {
                            WeakReference<Context> weakRef = new WeakReference<>(UrlInputFragment.this.getContext());
                            Context context = weakRef.get();
                            ToastHelper.showToast(context.getApplicationContext(), UrlInputFragment.this.getString(ResourceIds.R2), Toast.LENGTH_SHORT);
                            return;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }
                    }
                case 115:
                    UrlInputFragment.this.progressContainer.setVisibility(UrlInputFragment.this.goneVisibility);
                    UrlInputFragment.this.setFocusedStyle(true);
                    return;
                case 1:
                    if (!UrlInputFragment.this.isAdded()) {
                        return;
                    }
                    // The default image serves as both placeholder and error image for every
                    // thumbnail load in this branch.
                    int defaultImageRes = DrawableIds.z;
                    UrlInputFragment.this.downloadCard.setVisibility(View.VISIBLE);
                    if (UrlInputFragment.this.thumbnailView != null) {
                        UrlInputFragment.this.thumbnailView.setImageResource(defaultImageRes);
                    }

                    // INVISIBLE rather than GONE keeps the status icon's space in the layout when
                    // the item is not downloadable.
                    boolean isDownloadable = DownloadActions.isDownloadable(UrlInputFragment.this.getContext(), UrlInputFragment.this.mediaInfo);
                    if (isDownloadable) {
                        UrlInputFragment.this.statusIcon.setVisibility(View.VISIBLE);
                    } else {
                        UrlInputFragment.this.statusIcon.setVisibility(invisibleVisibility);
                    }

                    // For types 1, 10, 11 and 13, a positive updatedAt is formatted directly.
                    // Otherwise the text is cleared and filled later from MetadataFetcher for
                    // localPath.
                    switch (UrlInputFragment.this.mediaInfo.getSourceType()) {
                        case 1:
                        case 10:
                        case 11:
                        case 13:
                            UrlInputFragment.this.sizeRow.setVisibility(View.VISIBLE);
                            UrlInputFragment.this.typeIcon.setImageResource(UrlInputFragment.this.mediaInfo.getSourceType() == 13 ? DrawableIds.V : DrawableIds.F1);
                            if (UrlInputFragment.this.mediaInfo.updatedAt > 0) {
                                UrlInputFragment.this.sizeText.setText(FileHelper.formatDuration(UrlInputFragment.this.mediaInfo.updatedAt));
                            } else {
                                UrlInputFragment.this.sizeText.setText("");
                                MetadataFetcher fetcher = new MetadataFetcher();
                                fetcher.fetchMetadata(UrlInputFragment.this.mediaInfo.localPath, new MetadataFetcher.Callback() {
                                    @Override
                                    public void onMetadataFetched(String filePath, String readableSize) {
                                        // The path check stops a late callback for an earlier item
                                        // from overwriting the text after mediaInfo has been
                                        // replaced.
                                        if (TextUtils.equals(filePath, UrlInputFragment.this.mediaInfo.localPath)) {
                                            UrlInputFragment.this.sizeText.setText(readableSize);
                                        }
                                    }
                                });
                            }
                            break;
                        // Multi-file types show the file count; three attachments show "3", and a
                        // null list shows "0".
                        case 2:
                        case 14:
                            UrlInputFragment.this.sizeRow.setVisibility(View.VISIBLE);
                            UrlInputFragment.this.typeIcon.setImageResource(DrawableIds.e0);
                            UrlInputFragment.this.sizeText.setText(String.valueOf(UrlInputFragment.this.mediaInfo.files != null ? UrlInputFragment.this.mediaInfo.files.size() : 0));
                            break;
                        default:
                            UrlInputFragment.this.sizeRow.setVisibility(UrlInputFragment.this.goneVisibility);
                            break;
                    }

                    // For multi-file items, the thumbnail comes from the first file's name, then
                    // the local cover file if it exists, then the remote url. Other types use the
                    // url when it is set and the built local path otherwise.
                    if (UrlInputFragment.this.mediaInfo.getSourceType() == 2 || UrlInputFragment.this.mediaInfo.getSourceType() == 14) {
                        if (UrlInputFragment.this.mediaInfo.files.size() > 0 && UrlInputFragment.this.mediaInfo.files.get(0) != null && !TextUtils.isEmpty(UrlInputFragment.this.mediaInfo.files.get(0).getName())) {
                            ImageLoader.with(UrlInputFragment.this.getContext()).load(UrlInputFragment.this.mediaInfo.files.get(0).getName()).placeholder(defaultImageRes).error(defaultImageRes).into(UrlInputFragment.this.thumbnailView);
                        } else {
                            File imgFile = new File(UrlInputFragment.this.mediaInfo.buildUrl(UrlInputFragment.this.getContext()));
                            if (imgFile.exists()) {
                                ImageLoader.with(UrlInputFragment.this.getContext()).loadFile(imgFile).placeholder(defaultImageRes).error(defaultImageRes).into(UrlInputFragment.this.thumbnailView);
                            } else {
                                ImageLoader.with(UrlInputFragment.this.getContext()).load(UrlInputFragment.this.mediaInfo.url).placeholder(defaultImageRes).error(defaultImageRes).into(UrlInputFragment.this.thumbnailView);
                            }
                        }
                    } else if (!TextUtils.isEmpty(UrlInputFragment.this.mediaInfo.url)) {
                        ImageLoader.with(UrlInputFragment.this.getContext()).load(UrlInputFragment.this.mediaInfo.url).placeholder(defaultImageRes).error(defaultImageRes).into(UrlInputFragment.this.thumbnailView);
                    } else {
                        ImageLoader.with(UrlInputFragment.this.getContext()).loadFile(new File(UrlInputFragment.this.mediaInfo.buildUrl(UrlInputFragment.this.getContext()))).placeholder(defaultImageRes).error(defaultImageRes).into(UrlInputFragment.this.thumbnailView);
                    }

                    UrlInputFragment.this.findView(ViewIds.Z3).setVisibility(UrlInputFragment.this.goneVisibility);
                    UrlInputFragment.this.placeholderView.setVisibility(UrlInputFragment.this.goneVisibility);
                    UrlInputFragment.this.titleText.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(UrlInputFragment.this.mediaInfo.title)) {
                        UrlInputFragment.this.titleText.setVisibility(UrlInputFragment.this.goneVisibility);
                    } else {
                        UrlInputFragment.this.titleText.setText(UrlInputFragment.this.mediaInfo.title);
                    }

                    // The extra row shows only when the stored setting matches and category is
                    // set. Category is loaded as the image and the thumbnail field as the text.
                    // The more icon stays hidden while a download is marked running.
                    if (LocaleHelper.matchesStoredSetting(UrlInputFragment.this.getContext()) && !TextUtils.isEmpty(UrlInputFragment.this.mediaInfo.category)) {
                        UrlInputFragment.this.extraThumbnail.setVisibility(View.VISIBLE);
                        UrlInputFragment.this.extraTitle.setVisibility(View.VISIBLE);
                        UrlInputFragment.this.extraPlaceholder.setVisibility(UrlInputFragment.this.goneVisibility);
                        UrlInputFragment.this.extraTitle.setText(UrlInputFragment.this.mediaInfo.thumbnail);
                        ImageLoader.with(UrlInputFragment.this.getContext()).load(UrlInputFragment.this.mediaInfo.category).centerCrop().into(UrlInputFragment.this.extraThumbnail);
                        if (AppState.running) {
                            UrlInputFragment.this.moreIcon.setVisibility(UrlInputFragment.this.goneVisibility);
                        } else {
                            UrlInputFragment.this.moreIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        UrlInputFragment.this.extraThumbnail.setVisibility(UrlInputFragment.this.goneVisibility);
                        UrlInputFragment.this.extraTitle.setVisibility(UrlInputFragment.this.goneVisibility);
                        UrlInputFragment.this.extraPlaceholder.setVisibility(View.VISIBLE);
                    }

                    // Any failure while setting the typeface is logged, and the card stays as
                    // filled.
                    try {
                        if (UrlInputFragment.this.titleText != null && LocaleHelper.matchesStoredSetting(UrlInputFragment.this.getContext())) {
                            UrlInputFragment.this.titleText.setTypeface(Typeface.create(Typeface.SANS_SERIF, 0));
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().logException(UrlInputFragment.this.getContext(), e);
                        return;
                    }
                // Only source type 1 reacts. Status -3 also sends message 5 for types 10, 11 and
                // 13, but for those the progress container stays as it is.
                case 5:
                    if (UrlInputFragment.this.mediaInfo.getSourceType() == 1) {
                        UrlInputFragment.this.progressContainer.setVisibility(UrlInputFragment.this.goneVisibility);
                        return;
                    }
                    break;
                case 8:
                    UrlInputFragment.this.urlEditText.clearFocus();
                    return;
                case 112:
                    UrlInputFragment.this.progressContainer.setVisibility(UrlInputFragment.this.goneVisibility);
                    // When logged out, the progress container is hidden but the field keeps its
                    // current style.
                    if (LoginHelper.isLoggedIn()) {
                        UrlInputFragment.this.setFocusedStyle(false);
                        return;
                    }
                    return;
                case 3:
                    UrlInputFragment.this.progressContainer.setVisibility(UrlInputFragment.this.goneVisibility);
                    UrlInputFragment.this.setFocusedStyle(false);
                    return;
            }
        }
    };

    /**
     * Delayed 500 ms before posting the reset event; onClick passes this as the callback of the
     * download-options sheet.
     */
    protected void postResetDelayed() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UrlInputFragment.postResetEvent();
            }
        }, 500L);
    }

    /**
     * Empty links are ignored. applyUrl checks isAdded again when the delayed task runs, since the
     * fragment may detach within the 500 ms.
     */
    public void showUrlDelayed(final String url) {
        if (!TextUtils.isEmpty(url)) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UrlInputFragment.this.applyUrl(url);
                }
            }, 500L);
        }
    }

    /**
     * Same delay and empty check as showUrlDelayed; the message toast shows only if the fragment
     * is still added when the task runs.
     */
    public void showUrlWithMessageDelayed(final String url, final String message) {
        if (!TextUtils.isEmpty(url)) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UrlInputFragment.this.applyUrlWithToast(url, message);
                }
            }, 500L);
        }
    }

    /**
     * The style is set before the text. A non-empty text does not trigger the watcher's reset, so
     * the focused style stays.
     */
    private void applyUrl(String url) {
        if (isAdded()) {
            setFocusedStyle(true);
            urlEditText.setText(url);
        }
    }

    /**
     * Unlike applyUrl, this hides progress and uses the unfocused style before filling the field.
     */
    private void applyUrlWithToast(String url, String message) {
        if (isAdded()) {
            progressContainer.setVisibility(goneVisibility);
            setFocusedStyle(false);
            urlEditText.setText(url);
            if (!TextUtils.isEmpty(message)) {
                ToastHelper.showToast(getContext(), message, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Needs rootView to be inflated first, since findView reads it. On API 29 and up, force-dark
     * is turned off for the pause icon. The paste control and the download label share one
     * throttled listener that routes to handleClick.
     */
    protected void bindViews() {
        urlEditText = (InUrlFillEditText) findView(ViewIds.Mb);
        pasteLabel = (TextView) findView(ViewIds.t0);
        downloadCard = (CardView) findView(ViewIds.x0);
        thumbnailView = (ImageView) findView(ViewIds.c4);
        pauseIcon = (ImageView) findView(ViewIds.w3);
        if (Build.VERSION.SDK_INT >= 29) {
            pauseIcon.setForceDarkAllowed(false);
        }
        statusIcon = (ImageView) findView(ViewIds.a4);
        titleText = (TextView) findView(ViewIds.Za);
        extraThumbnail = (ImageView) findView(ViewIds.X3);
        extraTitle = (TextView) findView(ViewIds.sa);
        progressContainer = (RelativeLayout) findView(ViewIds.R7);
        progressBar = (InRoundRectProgressBar) findView(ViewIds.L6);
        progressText = (TextView) findView(ViewIds.Fa);
        tipsIcon = (ImageView) findView(ViewIds.M3);
        tipsIcon.setOnClickListener(this);
        resultLayout = (LinearLayout) findView(ViewIds.X8);
        resultIcon = (ImageView) findView(ViewIds.Y8);
        downloadCard.setOnClickListener(this);
        extraPlaceholder = (View) findView(ViewIds.gc);
        placeholderView = (View) findView(ViewIds.hc);
        sizeRow = findView(ViewIds.t2);
        sizeText = (TextView) findView(ViewIds.jb);
        typeIcon = (ImageView) findView(ViewIds.o4);
        moreIcon = (ImageView) findView(ViewIds.k4);
        moreIcon.setOnClickListener(this);
        ClickThrottle.bindClicks((view) -> handleClick(view), findView(ViewIds.w0), findView(ViewIds.t0));
    }

    /**
     * The paste control reads the clipboard; the label starts a download from the field's text.
     */
    private void handleClick(View v) {
        int id = v.getId();
        if (id == ViewIds.w0) {
            pasteFromClipboard();
        } else if (id == ViewIds.t0) {
            startDownload();
        }
    }

    /**
     * Looks up views only in rootView, which is null until onCreateView inflates it.
     */
    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Tints the progress bar and picks the status icon by subclass, then adds the clear-text
     * watcher. It then restores the stored link and its first matching record. If a finished
     * record's files are missing, it stops. Otherwise it rebuilds mediaInfo, queues unfinished
     * work and shows the card through message 1.
     */
    protected void loadSavedUrl() {
        if (!isAdded()) {
            return;
        }

        if (this instanceof InsHistoryFragment) {
            progressBar.setProgressColor(Color.parseColor(CipherStrings.decrypt("", "")));
            statusIcon.setImageResource(DrawableIds.N0);
        } else if (this instanceof AltInputFragment) {
            progressBar.setProgressColor(Color.parseColor(CipherStrings.decrypt("", "")));
            statusIcon.setImageResource(DrawableIds.i0);
        }

        // Clearing the field, by the user or by setText(""), brings back the focused style.
        urlEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString()) && UrlInputFragment.this.isAdded()) {
                    UrlInputFragment.this.setFocusedStyle(true);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        String url = "";
        // An InsHistoryFragment reads its key as is and leaves the field empty. Other subclasses
        // keep the stored link only if it matches a keyword and show it in the field, otherwise
        // treating it as empty.
        if (this instanceof InsHistoryFragment) {
            url = PrefsStore.getInstance(getContext()).getString(CipherStrings.decrypt("", ""), "");
        } else {
            url = PrefsStore.getInstance(getContext()).getString(CipherStrings.decrypt("", ""), "");
            if (LocaleHelper.matchesAnyKeyword(getContext(), url)) {
                urlEditText.setText(url);
            } else {
                url = "";
            }
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // For InsHistoryFragment, links containing the decrypted marker are queried by name only
        // when they pass the prefix test; otherwise tasks stays null and the restore ends. Other
        // links use a where clause built around the url. AltInputFragment-side lookups use
        // findByKey.
        List<ResourceRecord> tasks = null;
        if (this instanceof InsHistoryFragment) {
            if (url.contains(CipherStrings.decrypt("", ""))) {
                if (LocaleHelper.startsWithAnyPrefix(getContext(), url)) {
                    tasks = RecordStore.getInstance().queryByName(getContext(), url);
                }
            } else {
                tasks = RecordStore.getInstance().queryWhere(getContext(), CipherStrings.decrypt("", "") + url + CipherStrings.decrypt("", ""));
            }
        } else {
            tasks = RecordStore.getInstance().findByKey(getContext(), url);
        }

        if (tasks == null || tasks.isEmpty()) {
            return;
        }

        // Only the first record is used even when the query returns several.
        ResourceRecord task = tasks.get(0);
        if (task == null) {
            return;
        }

        // Files are checked only for records at progress 100. Error codes 2 and 14 check every
        // attachment; other codes check the single path from getText. Unfinished records skip the
        // check and are queued below.
        if (task.getProgress() == 100) {
            if (task.getErrorCode() == 2 || task.getErrorCode() == 14) {
                int missingCount = countMissingFiles(task);
                if (missingCount > 0) {
                    return;
                }
            } else {
                String path = task.getText();
                File file = new File(path);
                if (!file.exists()) {
                    DiagnosticLogger.log(getContext(), CipherStrings.decrypt("", "") + path + CipherStrings.decrypt("", ""));
                    return;
                }
            }
        }

        this.mediaInfo = new ResourceGroup();
        this.mediaInfo.fileName = task.getFileName();
        mediaInfo.author = task.getAuthor();
        mediaInfo.description = task.getDescription();
        mediaInfo.title = task.getTitle();
        mediaInfo.url = task.getUrl();
        mediaInfo.thumbnail = task.getThumbnail();
        mediaInfo.source = task.getSource();
        mediaInfo.category = task.getCategory();
        mediaInfo.extra = task.getExtra();
        mediaInfo.updatedAt = task.getUpdatedAt();
        // Codes 10 to 14 also become the source type. Codes 1 and 2 set only localPath, plus files
        // for 2, so the source type keeps the value a new ResourceGroup starts with. Other codes
        // set no local path.
        switch (task.getErrorCode()) {
            case 10:
            case 11:
            case 12:
            case 13:
                mediaInfo.localPath = task.getLocalPath();
                mediaInfo.sourceType = task.getErrorCode();
                break;
            case 14:
                this.mediaInfo.localPath = task.getLocalPath();
                this.mediaInfo.sourceType = task.getErrorCode();
                this.mediaInfo.files = task.items;
                break;
            case 1:
                this.mediaInfo.localPath = task.getLocalPath();
                break;
            case 2:
                this.mediaInfo.localPath = task.getLocalPath();
                this.mediaInfo.files = task.items;
                break;
        }

        // Marks the shared state as running before queueing, which hides the more icon when the
        // card is filled.
        if (!FileHelper.isTaskComplete(getContext(), task)) {
            AppState.running = true;
            AppState.lastMessage = this.mediaInfo.fileName;
            FileHelper.queueDownloadTask(getContext(), this.mediaInfo);
        }

        // The progress container starts hidden and is shown again by the next progress event from
        // handleDownloadEvent.
        this.progressContainer.setVisibility(goneVisibility);
        uiHandler.sendEmptyMessage(1);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The card opens download options only when mediaInfo is set, with postResetDelayed as the
     * callback. The more icon shares a task built from mediaInfo. The tips icon opens TipsActivity
     * with 0 for InsHistoryFragment and 1 for others.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.x0) {
            if (mediaInfo != null) {
                DownloadActions.openDownloadOptions(getActivity(), mediaInfo, 2, () -> postResetDelayed());
            }
        } else if (v.getId() == ViewIds.k4) {
            ResourceRecord task = FileHelper.createTaskFromInfo(getActivity(), mediaInfo);
            ShareHelper.shareMedia(getActivity(), task, false, null);
        } else if (v.getId() == ViewIds.M3) {
            Intent intent = new Intent(getActivity(), TipsActivity.class);
            intent.putExtra(CipherStrings.decrypt("", ""), this instanceof InsHistoryFragment ? 0 : 1);
            startActivity(intent);
        }
    }

    /**
     * Registers this instance with DownloadTaskManager; onDestroy clears it only if no other
     * fragment has taken its place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        DownloadTaskManager.getInstance().setFragment(this);
    }

    /**
     * Inflated without a parent, then views are bound before loadSavedUrl uses them. The
     * registration check avoids registering twice when the view is recreated while the fragment
     * lives on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.G0, null);
        bindViews();
        loadSavedUrl();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    /**
     * Clears the image cache and leaves EventBus. DownloadTaskManager is cleared only when it
     * still holds this instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageLoader.getInstance(getContext()).clearCache();
        EventBus.getDefault().unregister(this);
        if (DownloadTaskManager.getInstance().getFragment() == this) {
            DownloadTaskManager.getInstance().setFragment(null);
        }
    }

    /**
     * A clipboard change sends the text straight to LinkResolver, with none of the prefix or
     * keyword tests used by the paste button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClipboardChangedEvent event) {
        String url = ClipboardUtils.getClipboardText(getContext());
        if (TextUtils.isEmpty(url)) {
            DownloadActions.handleEmptyInput(getContext(), this instanceof InsHistoryFragment);
        } else {
            LinkResolver.getInstance().resolveUrl(getActivity(), url, true);
        }
    }

    /**
     * The event's fileName is tested as a link, so each subclass handles only progress for links
     * it claims.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskProgressEvent event) {
        if (getActivity() == null) {
            return;
        }
        if (this.isMediaUrl(event.fileName) || this.isSiteUrl(event.fileName)) {
            this.handleDownloadEvent(event);
        }
    }

    /**
     * Ignored while a download is marked running. Otherwise the card is hidden and the stored link
     * cleared, so loadSavedUrl restores nothing next time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MediaRemovedEvent event) {
        if (downloadCard != null && !AppState.running) {
            downloadCard.setVisibility(View.GONE);
            PrefsStore.getInstance(getContext()).putString(CipherStrings.decrypt("", ""), "");
        }
    }

    /**
     * Command 1 adopts the event's media only when its fileName is a link this subclass claims.
     * Commands 112 and 115 are forwarded to the handler only by InsHistoryFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadCommandEvent event) {
        switch (event.command) {
            case 1:
                String targetUrl = event.media != null ? event.media.fileName : "";
                if (this.isMediaUrl(targetUrl) || this.isSiteUrl(targetUrl)) {
                    this.mediaInfo = event.media;
                    uiHandler.sendEmptyMessage(1);
                }
                break;
            case 112:
                if (this instanceof InsHistoryFragment) {
                    uiHandler.sendEmptyMessage(112);
                }
                break;
            case 115:
                if (this instanceof InsHistoryFragment) {
                    uiHandler.sendEmptyMessage(115);
                }
                break;
        }
    }

    /**
     * event.url carries the file path and event.fileName the item's link. Events for another item,
     * or arriving before mediaInfo and the views exist, are dropped. The path is then matched by
     * source type, and the status picks the UI change.
     */
    private void handleDownloadEvent(TaskProgressEvent event) {
        String filePath = event.url;
        if (TextUtils.isEmpty(filePath) || mediaInfo == null ||
                getActivity() == null ||
                progressContainer == null) {
            return;
        }

        if (!TextUtils.equals(event.fileName, mediaInfo.fileName)) {
            return;
        }

        // Only the first three source types are matched against the event's file path
        switch (this.mediaInfo.getSourceType()) {
            case 0:
                if (!filePath.equals(this.mediaInfo.buildUrl(getContext()))) {
                    return;
                }
                break;
            case 1:
                if (!filePath.equals(this.mediaInfo.buildLocalUrl(getContext()))) {
                    return;
                }
                break;
            case 2:
                Attachment matchingFile = null;
                // The event matches if any attachment's path, normal or alternative as its flag
                // chooses, equals the event's file path.
                for (Attachment file : this.mediaInfo.files) {
                    if (!file.isUseAltPath()) {
                        if (filePath.equals(file.buildLink(this.getContext()))) {
                            matchingFile = file;
                            break;
                        }
                    } else if (filePath.equals(file.buildAltLink(this.getContext()))) {
                        matchingFile = file;
                        break;
                    }
                }
                if (matchingFile == null) {
                    return;
                }
                break;
            default:
                break;
        }

        // Narrowed to a byte so the negative status codes below compare directly.
        byte status = (byte) event.status;
        int progress;

        switch (status) {
            // Status -3 shows the finished state: it resets the bar, shows the status and more
            // icons and reloads the thumbnail. If the clipboard still holds this item's link, the
            // download state is refreshed.
            case -3:
                findView(ViewIds.Z3).setVisibility(goneVisibility);
                switch (this.mediaInfo.getSourceType()) {
                    case 0:
                    case 12:
                        progressContainer.setVisibility(goneVisibility);
                        progressBar.setProgress(0);
                        progressText.setText(CipherStrings.decrypt("", ""));
                        statusIcon.setVisibility(View.VISIBLE);
                        moreIcon.setVisibility(View.VISIBLE);
                        uiHandler.sendEmptyMessage(4);
                        ImageLoader.with(getContext()).load(this.mediaInfo.buildUrl(getContext())).into(thumbnailView);
                        if (TextUtils.equals(ClipboardUtils.getClipboardText(getContext()), this.mediaInfo.fileName)) {
                            DownloadActions.refreshDownloadState(getContext());
                        }
                        return;
                    case 1:
                    case 10:
                    case 11:
                    case 13:
                        progressContainer.setVisibility(goneVisibility);
                        progressBar.setProgress(0);
                        progressText.setText(CipherStrings.decrypt("", ""));
                        statusIcon.setVisibility(View.VISIBLE);
                        moreIcon.setVisibility(View.VISIBLE);
                        uiHandler.sendEmptyMessage(5);
                        File file = new File(this.mediaInfo.buildUrl(getContext()));
                        if (file.exists()) {
                            ImageLoader.with(getContext()).loadFile(file).placeholder(DrawableIds.z).error(DrawableIds.z).into(thumbnailView);
                        } else {
                            ImageLoader.with(getContext()).load(this.mediaInfo.url).placeholder(DrawableIds.z).error(DrawableIds.z).into(thumbnailView);
                        }
                        if (TextUtils.equals(ClipboardUtils.getClipboardText(getContext()), this.mediaInfo.fileName)) {
                            DownloadActions.refreshDownloadState(getContext());
                        }
                        return;
                    // For multi-file items the finished state is shown only if every part file
                    // exists; the loop stops at the first missing one. Message 5 is sent if any
                    // part uses the alternative path and message 4 if any uses the default; an
                    // item with both kinds sends both.
                    case 2:
                    case 14:
                        String firstName = this.mediaInfo.files.size() > 0 ? this.mediaInfo.files.get(0).getName() : null;
                        if (!TextUtils.isEmpty(firstName)) {
                            ImageLoader.with(getContext()).load(firstName).into(thumbnailView);
                        } else {
                            File coverFile = new File(this.mediaInfo.buildUrl(getContext()));
                            if (coverFile.exists()) {
                                ImageLoader.with(getContext()).loadFile(coverFile).into(thumbnailView);
                            } else {
                                ImageLoader.with(getContext()).load(this.mediaInfo.url).into(thumbnailView);
                            }
                        }
                        boolean allFilesExist = true;
                        boolean hasAltPath = false;
                        boolean hasDefaultPath = false;
                        for (Attachment attachment : this.mediaInfo.files) {
                            File partFile;
                            if (attachment.isUseAltPath()) {
                                partFile = new File(attachment.buildAltLink(getContext()));
                                hasAltPath = true;
                            } else {
                                partFile = new File(attachment.buildLink(getContext()));
                                hasDefaultPath = true;
                            }
                            if (!partFile.exists()) {
                                allFilesExist = false;
                                break;
                            }
                        }
                        if (allFilesExist) {
                            progressContainer.setVisibility(goneVisibility);
                            progressBar.setProgress(0);
                            progressText.setText(CipherStrings.decrypt("", ""));
                            statusIcon.setVisibility(View.VISIBLE);
                            moreIcon.setVisibility(View.VISIBLE);
                            if (hasAltPath) {
                                uiHandler.sendEmptyMessage(5);
                            }
                            if (hasDefaultPath) {
                                uiHandler.sendEmptyMessage(4);
                            }
                            if (TextUtils.equals(ClipboardUtils.getClipboardText(getContext()), this.mediaInfo.fileName)) {
                                DownloadActions.refreshDownloadState(getContext());
                            }
                        }
                        // Both shared caches are cleared even when some parts are missing.
                        progressSizeCache.clear();
                        progressTimeCache.clear();
                        return;
                    default:
                        return;
                }
            // These statuses hide the progress text and icons and show the result layout with an
            // untagged icon.
            case -2:
            case 0:
            case 10:
            case 11:
                pauseIcon.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
                resultIcon.setImageResource(DrawableIds.z0);
                resultIcon.setTag(null);
                resultLayout.setVisibility(View.VISIBLE);
                return;
            case -1:
                // Only for InsHistoryFragment with nothing downloaded yet: if the error text holds
                // the decrypted marker and the user is logged in, the item opens in the main
                // activity. lastOpenedUrl stops a repeat for the same link.
                if (this instanceof InsHistoryFragment && event.currentSize == 0) {
                    String extra = event.error;
                    if (extra != null && extra.contains(CipherStrings.decrypt("", "")) && LoginHelper.isLoggedIn()
                            && !TextUtils.equals(lastOpenedUrl, event.fileName)) {
                        MediaRecordHelper.openInMainActivity(getContext(), event.fileName);
                        lastOpenedUrl = event.fileName;
                    }
                }
                pauseIcon.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
                resultIcon.setImageResource(DrawableIds.h0);
                // This result icon, unlike the other result branch, is tagged; the progress
                // branches clear the tag when they hide the result layout.
                resultIcon.setTag(CipherStrings.decrypt("", ""));
                resultLayout.setVisibility(View.VISIBLE);
                return;
            // These statuses fall through to the shared code after the switch.
            case 1:
            case 2:
            case 5:
                break;
            // Statuses 3 and 4 bring back the progress views if either is hidden. Single-file
            // types take the event's progress as is. Multi-file types only move forward, so with
            // the bar at 60 an event of 40 for another part is ignored.
            case 3:
            case 4:
                findView(ViewIds.Z3).setVisibility(View.GONE);
                progress = event.progress;
                if (this.progressContainer.getVisibility() != View.VISIBLE || this.progressText.getVisibility() != View.VISIBLE) {
                    this.resultLayout.setVisibility(View.GONE);
                    this.resultIcon.setTag(null);
                    this.progressContainer.setVisibility(View.VISIBLE);
                    this.progressText.setVisibility(View.VISIBLE);
                }
                switch (this.mediaInfo.getSourceType()) {
                    case 0:
                    case 1:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        this.progressBar.setProgress(progress);
                        this.pauseIcon.setVisibility(View.VISIBLE);
                        this.progressText.setText(progress + CipherStrings.decrypt("", ""));
                        return;
                    case 2:
                    case 14:
                        if (this.progressBar.getProgress() < progress) {
                            this.progressBar.setProgress(progress);
                            this.pauseIcon.setVisibility(View.VISIBLE);
                            this.progressText.setText(progress + CipherStrings.decrypt("", ""));
                        }
                        return;
                    default:
                        return;
                }
            case 6:
                // The pinned flag limits this toast to once per mediaInfo; after it, the code runs
                // on into the shared code below.
                if (this.mediaInfo.pinned) {
                    return;
                }
                this.mediaInfo.pinned = true;
                ToastHelper.showToastWithIcon(getContext(), DrawableIds.O0, getString(ResourceIds.Z3), Toast.LENGTH_SHORT);
                break;
            default:
                return;
        }

        // Shared code: if the progress views are already visible, nothing changes. Otherwise they
        // are shown with the bar only moving forward; at 0, an event of 25 sets it to 25 and the
        // text to 25 plus the decrypted suffix.
        statusIcon.setVisibility(View.GONE);
        if (this.progressContainer.getVisibility() == View.VISIBLE && this.progressText.getVisibility() == View.VISIBLE) {
            return;
        }

        this.resultLayout.setVisibility(View.GONE);
        this.resultIcon.setTag(null);
        this.progressContainer.setVisibility(View.VISIBLE);
        this.progressText.setVisibility(View.VISIBLE);
        this.findView(ViewIds.Z3).setVisibility(View.VISIBLE);
        progress = event.progress;
        if (this.progressBar.getProgress() < progress) {
            this.pauseIcon.setVisibility(View.VISIBLE);
            this.progressBar.setProgress(progress);
            this.progressText.setText(progress + CipherStrings.decrypt("", ""));
        }
    }

    /**
     * Writes the clipboard text into the field before testing it. A link that fails both tests
     * gets the toast and message 3. A link that passes but is rejected by resolveUrl gets only
     * message 3.
     */
    private void pasteFromClipboard() {
        setFocusedStyle(true);
        FileHelper.hideKeyboard(getContext(), urlEditText);
        String content = ClipboardUtils.getClipboardText(getContext());
        if (TextUtils.isEmpty(content)) {
            DownloadActions.handleEmptyInput(getContext(), this instanceof InsHistoryFragment);
        } else {
            urlEditText.setText(content);
            if (!LocaleHelper.startsWithAnyPrefix(getContext(), content) && !LocaleHelper.matchesAnyKeyword(getContext(), content)) {
                ToastHelper.showToast(getContext(), getContext().getString(ResourceIds.d3), Toast.LENGTH_SHORT);
                uiHandler.sendEmptyMessage(3);
                return;
            }
            if (!LinkResolver.getInstance().resolveUrl(getActivity(), content, true)) {
                uiHandler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * Focused uses color q with no drawable. Unfocused uses color g and puts drawable K1 on the
     * left of the field.
     */
    private void setFocusedStyle(boolean isFocused) {
        urlEditText.setTextColor(getResources().getColor(isFocused ? ColorIds.q : ColorIds.g));
        Drawable drawable = isFocused ? null : getResources().getDrawable(DrawableIds.K1);
        urlEditText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
}
