/*
 * Static helpers for downloaded media: opening a record in the video player, building
 * collision-free file names, clipboard reads and writes, launching or sharing to other installed
 * apps, and media-scanner broadcasts. The opening and naming paths read and write the shared
 * SettingsStore and AppSettings singletons and save them right after each change. For file naming,
 * the AppSettings token and maxItems pair acts as a per-date counter. Launch and share paths first
 * check isAppInstalled, then fall back to a toast or a bottom sheet when the target package is
 * absent.
 */
package app.download.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import app.util2.GeneralUtils;
import app.util2.SettingsStore;
import app.db.RecordStore;
import app.dialog2.BottomSheetDialogHelper;
import app.ids.ResourceIds;
import app.model.ParcelableEntry;
import app.model3.Attachment;
import app.model3.ResourceRecord;
import app.settings.RecordKeys;
import snackbar.SnackbarHelper;

import videoplayer.videodownloader.downloader.lifecycle.RateFileLife;
import videoplayer.videodownloader.downloader.twelve.activity.VideoPlayerActivity;

import static app.ids.CipherStrings.decrypt;

public class ShareHelper {
    /**
     * Records playback state in settings before launching the player. With an update time above
     * zero it stores that time, clears the app id and marks the record viewed. Otherwise it resets
     * the time to zero and stores the record text as the app id. A null activity returns without
     * touching settings. The record itself must be non-null.
     */
    private static void openVideoPlayer(Activity activity, ResourceRecord record, boolean isFileApiMode) {
        if (activity == null) {
            return;
        }

        if (record.getUpdatedAt() > 0) {
            SettingsStore.getInstance(activity).setLastUpdateTime(record.getUpdatedAt());
            SettingsStore.getInstance(activity).saveSettings(activity);
            AppSettings.getInstance(activity).setAppId(null);
            AppSettings.getInstance(activity).save(activity);
            // The record is written to RecordStore only when the viewed flag actually changes, so
            // repeat plays cause no extra update.
            if (!record.isViewed()) {
                record.setViewed(true);
                RecordStore.getInstance().updateRecord(activity, record);
            }
        } else {
            SettingsStore.getInstance(activity).setLastUpdateTime(0);
            SettingsStore.getInstance(activity).saveSettings(activity);
            AppSettings.getInstance(activity).setAppId(record.getText());
            AppSettings.getInstance(activity).save(activity);
        }

        ArrayList<ParcelableEntry> parcelableEntries = new ArrayList<>();


        ParcelableEntry parcelableEntry = new ParcelableEntry();
        parcelableEntry.content = record.getTitle();
        
        // Picks the playable path in priority order. Error code 21 takes the text as is. Otherwise
        // the text is used only if it names an existing file, then the local path if it contains
        // the decoded marker, and the URL last. Example: code 0 with text naming a missing file
        // falls through to the local path or URL.
        if (record.getErrorCode() == 21) {
            parcelableEntry.title = record.getText();
        } else if (!TextUtils.isEmpty(record.getText())  && new File(record.getText()).exists()) {
            parcelableEntry.title = record.getText();
        } else {
            if(record.getLocalPath().contains(decrypt("", ""))) {
                parcelableEntry.title = record.getLocalPath();
            } else {
                parcelableEntry.title = record.getUrl();
            }
        }

        // The list always holds exactly this one entry, with these fixed values.
        parcelableEntry.updatedAt = 0;
        parcelableEntry.startIndex = -1;
        parcelableEntries.add(parcelableEntry);

        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra(decrypt("", ""), 1);
        intent.putExtra(decrypt("", ""), decrypt("", ""));
        intent.putParcelableArrayListExtra(decrypt("", ""), parcelableEntries);
        intent.putExtra(decrypt("", ""), record);
        intent.putExtra(decrypt("", ""), isFileApiMode);
        activity.startActivity(intent);
        // The flag is set only after the player activity has been requested, so an early return on
        // a null activity leaves it unchanged.
        RateFileLife.pendingRate = true;
    }

    /**
     * A null name is rejected here; any other name is judged by the LocaleHelper prefix test.
     */
    public static boolean canOpenFile(Context context, String name) {
        if (name == null) {
            return false;
        }
        return LocaleHelper.startsWithAnyPrefix(context, name);
    }

    public static void copyToClipboard(Context context, String label, String text) {
        // An empty label or empty text copies nothing. Failures from the system service or
        // setPrimaryClip are printed and swallowed, so callers get no signal.
        if (TextUtils.isEmpty(label) || TextUtils.isEmpty(text)) return;
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(decrypt("", ""));
            ClipData clip = ClipData.newPlainText(label, text);
            clipboard.setPrimaryClip(clip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if(TextUtils.isEmpty(packageName)) return false;
        try {
            // With this flag, a package whose data was kept after uninstall also counts as
            // installed. Only NameNotFoundException means absent.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void scanFileIfMedia(Context context, String filePath) {
        if (ExtensionFilter.getInstance().endsWithSecondSuffix(filePath)
                || ExtensionFilter.getInstance().endsWithThirdSuffix(filePath)
                || ExtensionFilter.getInstance().endsWithFirstSuffix(filePath)) {
            scanMediaFile(context, filePath);
        }
    }

    /**
     * Delegates with bool as firstExtension, the directory flag fixed to true and bool2 fixed to
     * false.
     */
    public static String generateFileName(Context context, String name, boolean bool) {
        return generateUniqueFileName(context, name, bool, true, false);
    }

    /**
     * Builds a name of the form sanitized base, separator, date string, separator, counter,
     * extension, inside one of two storage subdirectories. The counter lives in AppSettings
     * maxItems and restarts whenever the stored token sorts before the current date string.
     */
    public static String generateUniqueFileName(Context context, String suffix, boolean firstExtension, boolean bool, boolean bool2) {
        String type;
        if (TextUtils.isEmpty(suffix)) {
            // A null or empty base gets a default that depends on the directory flag, so
            // sanitizeFileName never sees null from here.
            suffix = bool ? decrypt("", "") : decrypt("", "");
        }

        // The bool parameter picks both the default base name above and the directory.
        if (bool) {
            type = StorageDirs.getFirstSubDir(context);
        } else {
            type = StorageDirs.getSecondSubDir(context);
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(decrypt("", ""));
        String dateStr = simpleDateFormat.format(System.currentTimeMillis());

        // The comparison is lexicographic on the formatted strings. When the stored token sorts
        // earlier, the counter resets to zero and the token becomes the current date string, and
        // both are saved at once.
        if(AppSettings.getInstance(context).getToken().compareTo(dateStr) < 0) {
            AppSettings.getInstance(context).setMaxItems(0);
            AppSettings.getInstance(context).setToken(dateStr);
            AppSettings.getInstance(context).save(context);
        }

        // The candidate counter starts one past the last saved value. Example: saved 4 on the same
        // date gives 5.
        int i = AppSettings.getInstance(context).getMaxItems() + 1;

        String name = sanitizeFileName(suffix);
        String removeExt = name + decrypt("", "") + dateStr + decrypt("", "") + i;
        // firstExtension takes precedence; only when it is false does bool2 choose between the
        // other two extensions.
        String relSuffix = firstExtension ? decrypt("", "") : (bool2 ? decrypt("", "") : decrypt("", ""));

        String head = removeExt + relSuffix;
        File file = new File(type, head);
        File aesEncFile = new File(RecordKeys.getEncryptedPath(file.getAbsolutePath()));

        // A name counts as taken if the plain file exists, its encrypted counterpart path exists,
        // or RecordStore already holds a matching name. The first pass rebuilds the same
        // candidate, so a taken 5 only moves to 6 after i++. Example: 5 and 6 are taken and 7 is
        // free, so the loop breaks with head ending in 7 and i = 7.
        while (file.exists() || aesEncFile.exists() || RecordStore.getInstance().hasMatch(context, file.getName())) {
            file = new File(type, name + decrypt("", "") + dateStr + decrypt("", "") + i + relSuffix);
            aesEncFile = new File(RecordKeys.getEncryptedPath(file.getAbsolutePath()));
            if (!file.exists() && !aesEncFile.exists() && !RecordStore.getInstance().hasMatch(context, file.getName())) {
                // On break i is not incremented, so the saved counter equals the number actually
                // used in the returned name.
                head = file.getName();
                break;
            }
            i++;
        }


        // Saving the used counter makes the next call on the same date start one higher. When the
        // first candidate is free, the loop is skipped and i is saved unchanged.
        AppSettings.getInstance(context).setMaxItems(i);
        AppSettings.getInstance(context).save(context);
        return head;
    }

    public static String generateFileNameNoExt(Context context, String name, boolean bool, boolean bool2) {
        return generateUniqueFileName(context, name, bool, false, bool2);
    }

    /**
     * buildFileName and buildFileNameWithSuffix differ only in the decoded suffix they pass down.
     */
    public static String buildFileName(Context context, String url, String text, String prefix) {
        return buildFileNameWithPrefix(context, url, decrypt("", ""), text, prefix);
    }

    private static String buildFileNameWithPrefix(Context context, String url, String suffix, String text, String prefix) {
        // Without text, the name is the prefix, a separator, a hash of the URL and the suffix, so
        // the same URL yields the same name. With text, the suffix is not appended and the text is
        // used as given.
        if (TextUtils.isEmpty(text)) {
            String hash = HashUtil.hashString(url);
            return prefix + decrypt("", "") + hash + suffix;
        }

        return prefix + decrypt("", "") + text;
    }

    public static String buildFileNameWithSuffix(Context context, String url, String text, String prefix) {
        return buildFileNameWithPrefix(context, url, decrypt("", ""), text, prefix);
    }

    /**
     * Both overloads are synchronized static, so they share the class lock and clipboard reads are
     * serialized.
     */
    public synchronized static String getClipboardText(Context context) {
        return getClipboardText(context, null);
    }

    /**
     * Callers must handle three outcomes: null when there is no clip or it has no items, an empty
     * string when the first item has no text or any exception occurs, otherwise the first item's
     * text. Only item zero is read.
     */
    public synchronized static String getClipboardText(Context context, ClipboardManager clipboard) {
        String clipboardContent = null;

        try {
            // A caller-supplied manager is reused; otherwise it is fetched from the context on
            // each call.
            if(clipboard == null) {
                clipboard = (ClipboardManager) context
                        .getSystemService(decrypt("", ""));
            }

            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                CharSequence text = clip.getItemAt(0).getText();
                clipboardContent = (text == null) ? "" : text.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            clipboardContent = "";
        }
        return clipboardContent;
    }

    /**
     * When the target package is installed, a view intent is limited to that package. If starting
     * it fails, the package is just launched without the URL. When the package is missing, only a
     * toast is shown. openUrlVariant follows the same steps with its own constants.
     */
    public static void openUrl(Context context, String url) {
        if (isAppInstalled(context, decrypt("", ""))) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(decrypt("", ""), uri);
            intent.setPackage(decrypt("", ""));
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                launchApp(context, decrypt("", ""));
            }
        } else {
            ToastHelper.showToast(context, context.getString(ResourceIds.appNotInstalled, decrypt("", "")), Toast.LENGTH_SHORT);
        }
    }

    public static void openUrlVariant(Context context, String url) {
        if (isAppInstalled(context, decrypt("", ""))) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(decrypt("", ""), uri);
            intent.setPackage(decrypt("", ""));
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                launchApp(context, decrypt("", ""));
            }
        } else {
            ToastHelper.showToast(context, context.getString(ResourceIds.appNotInstalled, decrypt("", "")), Toast.LENGTH_SHORT);
        }
    }

    /**
     * getLaunchIntentForPackage may return null for a package without a launcher entry. The
     * resulting exception is caught and printed, so nothing starts. FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start the activity.
     */
    public static void launchApp(Context context, String packageName) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three openPreferredApp variants launch their package when it is installed. Otherwise
     * each opens the bottom sheet with its own index: 1 here, 0 and 2 in the others.
     */
    public static void openPreferredApp(Context context) {
        if (isAppInstalled(context, decrypt("", ""))) {
            launchApp(context, decrypt("", ""));
        } else {
            BottomSheetDialogHelper.showBottomSheet(context, 1);
        }
    }

    public static void openPreferredAppAlt(Context context) {
        if (isAppInstalled(context, decrypt("", ""))) {
            launchApp(context, decrypt("", ""));
        } else {
            BottomSheetDialogHelper.showBottomSheet(context, 0);
        }
    }

    public static void showColorSnackbar(Context context) {
        SnackbarHelper.show(
                context,
                context.getString(ResourceIds.login_learn_more),
                0xFF15AD71,
                decrypt("", "")
        );
    }

    public static void openPreferredAppThird(Context context) {
        if (isAppInstalled(context, decrypt("", ""))) {
            launchApp(context, decrypt("", ""));
        } else {
            BottomSheetDialogHelper.showBottomSheet(context, 2);
        }
    }

    /**
     * playVideo passes false for isFileApiMode and playVideoFromShare passes true; otherwise both
     * follow openVideoPlayer.
     */
    public static void playVideo(Activity activity, ResourceRecord record) {
        openVideoPlayer(activity, record, false);
    }

    public static void playVideoFromShare(Activity activity, ResourceRecord record) {
        openVideoPlayer(activity, record, true);
    }

    /**
     * The broadcast is sent only for paths ending in one of the three ExtensionFilter suffixes,
     * carrying a file URI. Exceptions are printed and dropped.
     */
    public static void scanMediaFile(Context context, String filePath) {
        if (ExtensionFilter.getInstance().endsWithSecondSuffix(filePath) || ExtensionFilter.getInstance().endsWithThirdSuffix(filePath)
                || ExtensionFilter.getInstance().endsWithFirstSuffix(filePath)) {
            try {
                Uri media = Uri.fromFile(new File(filePath));
                context.sendBroadcast(new Intent(decrypt("", ""), media));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Applies the replacements in sequence, so each one sees the output of the ones before it, and
     * reordering can change the result. One step turns spaces into a decoded replacement, and two
     * steps delete their match outright. The name must be non-null.
     */
    private static String sanitizeFileName(String name) {
        return name.replace(decrypt("", ""), decrypt("", ""))
                .replace(decrypt("", ""), decrypt("", ""))
                .replace(decrypt("", ""), decrypt("", ""))
                .replace(decrypt("", ""), decrypt("", ""))
                .replace(decrypt("", ""), "")
                .replace(decrypt("", ""), decrypt("", ""))
                .replace(decrypt("", ""), decrypt("", ""))
                .replace(" ", decrypt("", ""))
                .replace(decrypt("", ""), decrypt("", ""))
                .replace(decrypt("", ""), decrypt("", ""))
                .replace(decrypt("", ""), decrypt("", ""))
                .replace(decrypt("", ""), "");
    }

    /**
     * Shares only when the target package is installed. The intent is limited to that package but
     * still goes through a chooser. A failure to start is printed and dropped.
     */
    public static void shareUri(Context context, Uri uri, String type) {
        if (isAppInstalled(context, decrypt("", ""))) {
            try {
                Intent shareIntent = new Intent(decrypt("", ""));
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setPackage(decrypt("", ""));
                shareIntent.putExtra(decrypt("", ""), uri);
                shareIntent.setType(type);
                context.startActivity(Intent.createChooser(shareIntent, context.getString(ResourceIds.shareVia)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastHelper.showToast(context, context.getString(ResourceIds.appNotInstalled, decrypt("", "")), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Error codes 2 and 14 build a multi-item share holding one URI per attachment, using the
     * alternate link when an attachment asks for it. Any other code shares the single file named
     * by the record text, with the MIME type chosen by whether the code is 0 or 12. The extra
     * message text is added only when useDirectPackage is false. Every exception is printed and
     * swallowed.
     */
    public static void shareMedia(Context context, ResourceRecord record, boolean useDirectPackage, String packageName) {
        try {
            Intent shareIntent;
            if (record.getErrorCode() == 2 ||
                    record.getErrorCode() == 14) {
                shareIntent = new Intent(decrypt("", ""));
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType(decrypt("", ""));
                if (!useDirectPackage) {
                    shareIntent.putExtra(decrypt("", ""), context.getString(ResourceIds.shareMessage, context.getString(ResourceIds.appName)) + decrypt("", "")
                            + decrypt("", ""));
                }
                ArrayList<Uri> uris = new ArrayList<>();
                // record.items must be non-null for these two codes; each attachment becomes one
                // URI, in list order.
                for (Attachment attachment : record.items) {
                    String playUrl = attachment.isUseAltPath() ? attachment.buildAltLink(context) : attachment.buildLink(context);
                    uris.add(GeneralUtils.getFileUri(context, new File(playUrl), decrypt("", "")));
                }

                shareIntent.putParcelableArrayListExtra(decrypt("", ""), uris);
            } else {
                shareIntent = new Intent(decrypt("", ""));
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType((record.getErrorCode() == 0 || record.getErrorCode() == 12) ? decrypt("", "") : decrypt("", ""));
                File file = new File(record.getText());
                shareIntent.putExtra(decrypt("", ""), GeneralUtils.getFileUri(context, file, decrypt("", "")));
                if (!useDirectPackage) {
                    shareIntent.putExtra(decrypt("", ""), context.getString(ResourceIds.shareMessage, context.getString(ResourceIds.appName)) + decrypt("", "")
                            + decrypt("", ""));
                }
            }

            // A direct target applies only when useDirectPackage is set and packageName is
            // non-empty; otherwise the chooser lists every matching app.
            if (useDirectPackage && !TextUtils.isEmpty(packageName)) {
                if (isAppInstalled(context, packageName)) {
                    shareIntent.setPackage(packageName);
                } else {
                    String platformName;
                    // The toast names one of two known packages, or a default name for any other
                    // package.
                    if(packageName.equals(decrypt("", ""))) {
                        platformName = decrypt("", "");
                    } else if(packageName.equals(decrypt("", ""))) {
                        platformName = decrypt("", "");
                    } else {
                        platformName = decrypt("", "");
                    }

                    ToastHelper.showToast(context, context.getString(ResourceIds.appNotInstalled, platformName), Toast.LENGTH_SHORT);
                    // Returning here skips both the chooser and the clipboard copy of the
                    // description.
                    return;
                }
            }

            context.startActivity(Intent.createChooser(shareIntent, context.getString(ResourceIds.shareVia)));

            // The description is copied only after the chooser was started without throwing, and
            // only when it is non-empty.
            if (!TextUtils.isEmpty(record.getDescription())) {
                copyToClipboard(context, decrypt("", ""), record.getDescription());
                ToastHelper.showToast(context, context.getString(ResourceIds.copiedToClipboard), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure, including a missing handler for the intent, is reported with the not-installed
     * toast rather than being printed.
     */
    public static void shareFileChooser(Context context, String type, Uri uri) {
        try {
            Intent shareIntent = new Intent(decrypt("", ""));
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType(type);
            shareIntent.putExtra(decrypt("", ""), uri);
            shareIntent.putExtra(decrypt("", ""), context.getString(ResourceIds.shareMessage, context.getString(ResourceIds.appName)) + decrypt("", "")
                    + decrypt("", ""));
            context.startActivity(Intent.createChooser(shareIntent, context.getString(ResourceIds.shareVia)));
        } catch (Exception e) {
            ToastHelper.showToast(context, context.getString(ResourceIds.appNotInstalled, decrypt("", "")), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Applies a single decoded replacement; a null name throws.
     */
    public static String normalizeName(String name) {
        return name.replace(decrypt("", ""), decrypt("", ""));
    }

}
