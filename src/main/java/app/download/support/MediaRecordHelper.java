package app.download.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.supprot.design.widgit.vo.Record;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.List;
import java.util.Locale;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.greenrobot.eventbus.EventBus;

import app.events.RecordRemovedEvent;
import app.ids.CipherStrings;
import app.records.RecordStore;
import app.settings.TaskExecutor;
import app.settings.UserAgentConfig;
import app.util2.GeneralUtils;
import support.DownloadActionHelper;
import app.util2.RecordUtils;
import android.text.TextUtils;

import app.download.util.ToastHelper;
import app.ids.ResourceIds;

/** Record and link helpers of the downloads. */
public class MediaRecordHelper {

    /** Set from the settings screen's debug menu. */
    public static boolean useFallback;

    /**
     * Whether the user has the paid, ad-free version. Billing is not rebuilt here, so the answer is
     * unpaid: the ad flows run.
     */
    public static boolean isAvailable(Context context) {
        return false;
    }

    /** Keeps a new browser download in the records and starts it on the download engine. */
    public static void onRecordStarted(Context context, Record record) {
        RecordStore.getInstance().save(context, record);
        DownloadActionHelper.getInstance().restartRecord(context, record);
    }

    /** Opens the downloaded file in an app that shows its type. */
    public static void openRecord(Context context, Record record) {
        openFile(context, record.resolveFile(context));
    }

    /** Opens a file in an app that shows its type. */
    public static void openFile(Context context, File file) {
        try {
            Uri uri = GeneralUtils.getFileUri(context, file, context.getPackageName());
            String name = file.getName();
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /** The package of the app that plays videos on this device ("" when none). */
    public static String findPlayerPackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///video.mp4"), "video/mp4");
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null || info.activityInfo == null ? "" : info.activityInfo.packageName;
    }

    /** Whether the device's language is one of the languages of a site the app probes (each a hidden code). */
    private static boolean isLanguage(String code) {
        return Locale.getDefault().getLanguage().equals(code);
    }

    public static boolean isLocaleLanguageMatch() {
        return isLanguage(CipherStrings.decrypt("", ""));
    }

    public static boolean isDefaultLanguageMatch() {
        return isLanguage(CipherStrings.decrypt("", ""));
    }

    public static boolean isLanguageCheck() {
        return isLanguage(CipherStrings.decrypt("", ""));
    }

    public static boolean isLanguageSupported() {
        return isLanguage(CipherStrings.decrypt("", ""));
    }

    /** Pages of the sites the app reports on (each list one of the app's hidden url pattern lists). */
    private static boolean matches(String url) {
        return UserAgentConfig.matchesAnyPattern(url, CipherStrings.decrypt("", ""));
    }

    public static boolean matchesAllowedPattern(String url) {
        return matches(url);
    }

    public static boolean matchesLinkPattern(String url) {
        return matches(url);
    }

    public static boolean matchesUrlPattern(String url) {
        return matches(url);
    }

    public static boolean isAllowedUrl(String url) {
        return matches(url);
    }

    public static boolean isSupportedLink(String url) {
        return matches(url);
    }

    public static boolean isSupportedUrl(String url) {
        return matches(url);
    }

    /** Opens a link in the app's browser (MainActivity brought to the front), where its media are detected. */
    public static void openInMainActivity(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setClassName(context, context.getPackageName() + ".activity.MainActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** A post gave no media: says so (the link stays in the field to try again or open in the browser). */
    public static void handleEmptyResult(Context context, String url) {
        ToastHelper.showToast(context, context.getString(ResourceIds.no_media_found), Toast.LENGTH_SHORT);
    }

    /** Opens a record of a list (the list's own rows checked its file); one file is handed to the viewer. */
    public static void openRecordChecked(Context context, Record record, List<Record> records) {
        openRecord(context, record);
    }

    /** Deletes a download: its engine task, its file (and partial file), its record; the lists drop its row. */
    public static void deleteRecord(Context context, Record record) {
        String path = record.getFilePath(context);
        FileDownloader.getImpl().clear(FileDownloadUtils.generateId(record.getName(), path), FileDownloadUtils.getTempPath(path));
        new File(path).delete();
        new File(FileDownloadUtils.getTempPath(path)).delete();
        RecordStore.getInstance().removeTask(context, record.getSize());
        EventBus.getDefault().post(new RecordRemovedEvent(record.getSize()));
    }

    /** Off the main thread, hands the interrupted downloads of the last run to the handler (message 8) to resume. */
    public static void refreshRecordsAsync(Context context, Handler handler) {
        TaskExecutor.getInstance().execute(() -> RecordUtils.dispatchRecent(context, RecordStore.getInstance().getRecords(context), handler));
    }

    public static void showDefaultToast(Context context) {
        Toast.makeText(context, ResourceIds.downloadStarted, Toast.LENGTH_SHORT).show();
    }

    /** The state the downloads screen reports when it opens: whether the paid version is on. */
    public static boolean isFeatureEnabled(Context context) {
        return isAvailable(context);
    }

    /** A download whose sources all failed: its engine task is cleared, so a new source starts afresh. */
    public static void handleFailedDownload(Context context, String name, String path) {
        FileDownloader.getImpl().clear(FileDownloadUtils.generateId(name, path), FileDownloadUtils.getTempPath(path));
    }
}
