/*
 * Manages the files behind saved download records. It turns a parser's ResourceGroup into a stored
 * ResourceRecord and back, and queues the group's missing files with the download task manager. It
 * also checks whether a record's files are all on disk, opens them in the matching viewer, and
 * deletes them along with the stored record. The branching methods all switch on the record's
 * error code, which is the group's source type: codes 2 and 14 carry a list of attachments, and
 * the other codes name one file whose path is the record's text. The record timestamp is the store
 * key, both when a record is built and when it is deleted.
 */
package app.download.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.db.DownloadTaskManager;
import app.db.RecordStore;
import app.ids.CipherStrings;
import app.ids.ResourceIds;
import app.model3.Attachment;
import app.model3.ChapterGroup;
import app.model3.DownloadFileRecord;
import app.model3.ResourceGroup;
import app.model3.ResourceRecord;
import app.settings.RecordKeys;
import app.util2.DiagnosticLogger;
import app.util2.GeneralUtils;
import app.util2.TaskManager;

import bus.EventHub;
import downloader.DownloadManager;
import app.events.MediaRemovedEvent;

import videoplayer.videodownloader.downloader.lifecycle.RateFileLife;
import videoplayer.videodownloader.downloader.twelve.activity.MultiImageActivity;
import videoplayer.videodownloader.downloader.twelve.activity.SingleImageActivity;

public class FileHelper {
    // Rethrows any throwable unchanged, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable x) throws T {
        throw (T)x;
    }
    
    /**
     * Copies s to s2 with one FileChannel.transferTo call, from offset 0 over the source's size.
     * When the two paths match ignoring case nothing is done, because opening the output stream
     * would empty the source before it is read.
     */
    public static void copyFile(final String s, final String s2) throws IOException {
        try {
            if (s.equalsIgnoreCase(s2)) {
                return;
            }
            FileChannel channel = null;
            FileChannel channel2 = null;
            try {
                channel = new FileInputStream(new File(s)).getChannel();
                channel2 = new FileOutputStream(new File(s2)).getChannel();
                channel.transferTo(0L, channel.size(), channel2);
                channel.close();
            }
            finally {
                if (channel != null) {
                    channel.close();
                }
                if (channel2 != null) {
                    channel2.close();
                }
            }
        }
        catch (Throwable t) {
            // Checked IOExceptions and channel errors leave through the unchecked cast with their
            // original type, so callers see the real exception rather than a wrapper.
            throw FileHelper.<RuntimeException>rethrowUnchecked(t);
        }
    }
    
    /**
     * Removes one target file s2 whose download is keyed by the source s. If the finished file
     * exists, it is deleted and rescanned so the media index drops it. Otherwise the download task
     * built from s and s2 is cancelled and its temporary file removed. In both branches the
     * task-manager entry for the absolute path is removed.
     */
    private static void removeFile(final Context context, final String s, final String s2) {
        final File file = new File(s2);
        if (file.exists()) {
            file.delete();
            ShareHelper.scanFileIfMedia(context, file.getAbsolutePath());
        }
        else {
            DownloadManager.getInstance().cancel(RecordKeys.taskId(s, s2));
            final File file2 = new File(RecordKeys.tempPath(s2));
            if (file2.exists()) {
                file2.delete();
            }
        }
        TaskManager.getInstance().removeTask(file.getAbsolutePath());
    }
    
    /**
     * Deletes a record's files, choosing per error code which field is the source key for
     * removeFile. For an unknown code no file is touched, but the removal event, clipboard check,
     * store deletion and wake-lock release after the switch still run.
     */
    public static void deleteTaskFiles(final Context context, final ResourceRecord resourceRecord) {
        switch (resourceRecord.getErrorCode()) {
            case 12: {
                removeFile(context, resourceRecord.getFileName(), resourceRecord.getText());
                break;
            }
            case 0: {
                removeFile(context, resourceRecord.getUrl(), resourceRecord.getText());
                break;
            }
            case 1: {
                removeFile(context, resourceRecord.getLocalPath(), resourceRecord.getText());
                break;
            }
            case 2:
            case 14: {
                for (final Attachment attachment : resourceRecord.items) {
                    // The flag for buildLinkFor is true only for code 2. queueDownloadTask and
                    // isTaskComplete pass the same flag, so all three compute the same attachment
                    // path. Attachments using the alternative path also have their alternate file
                    // removed.
                    removeFile(context, attachment.getName(), attachment.buildLinkFor(context, resourceRecord.getErrorCode() == 2));
                    if (attachment.isUseAltPath()) {
                        removeFile(context, attachment.getMimeType(), attachment.buildAltLink(context));
                    }
                }
                break;
            }
            case 10:
            case 11:
            case 13:
            case 31:
            case 32:
            case 33:
            case 100: {
                removeFile(context, resourceRecord.getFileName(), resourceRecord.getText());
                break;
            }
        }
        // Listeners hear of the removal after the files are gone but before the record leaves the
        // store.
        EventHub.getInstance().post(new MediaRemovedEvent(resourceRecord.getTimestamp(), resourceRecord.getFileName()));
        // When the clipboard still holds this record's file name, it is overwritten.
        if (TextUtils.equals(ShareHelper.getClipboardText(context), resourceRecord.getFileName())) {
            ShareHelper.copyToClipboard(context, CipherStrings.decrypt("", ""), "");
        }
        // The timestamp is the store key, the same one createTaskFromInfo reuses for records
        // sharing a file name.
        RecordStore.getInstance().deleteByKey(context, resourceRecord.getTimestamp());
        TaskManager.getInstance().releaseWakeLock(context);
    }
    
    /**
     * Hides the soft keyboard for the window holding view. Any failure is only printed.
     */
    public static void hideKeyboard(final Context context, final View view) {
        try {
            ((InputMethodManager)context.getSystemService(CipherStrings.decrypt("", ""))).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    /**
     * Queues downloads for those files of the group that are not yet on disk. A null group or an
     * empty url returns before anything is logged. A code outside the three cases is logged and
     * nothing is queued.
     */
    public static void queueDownloadTask(final Context context, final ResourceGroup resourceGroup) {
        if (resourceGroup == null || TextUtils.isEmpty(resourceGroup.url)) {
            return;
        }
        final StringBuilder sb = new StringBuilder();
        sb.append(CipherStrings.decrypt("", ""));
        sb.append(resourceGroup.fileName);
        DiagnosticLogger.log(context, sb.toString());
        switch (resourceGroup.getSourceType()) {
            case 2:
            case 14: {
                final ArrayList<DownloadFileRecord> list = new ArrayList<DownloadFileRecord>();
                for (final Attachment attachment : resourceGroup.files) {
                    // An attachment using the alternative path downloads getMimeType to its
                    // alternate link. Any other attachment downloads getName to its main link.
                    // Targets that already exist are skipped one by one.
                    if (attachment.isUseAltPath()) {
                        final File file = new File(attachment.buildAltLink(context));
                        if (file.exists()) {
                            continue;
                        }
                        final DownloadFileRecord downloadFileRecord = new DownloadFileRecord();
                        downloadFileRecord.setUrl(attachment.getMimeType());
                        downloadFileRecord.setLocalPath(file.getAbsolutePath());
                        list.add(downloadFileRecord);
                    }
                    else {
                        final File file2 = new File(attachment.buildLinkFor(context, resourceGroup.getSourceType() == 2));
                        if (file2.exists()) {
                            continue;
                        }
                        final DownloadFileRecord downloadFileRecord2 = new DownloadFileRecord();
                        downloadFileRecord2.setUrl(attachment.getName());
                        downloadFileRecord2.setLocalPath(file2.getAbsolutePath());
                        list.add(downloadFileRecord2);
                    }
                }
                // This case enqueues its ChapterGroup even when every file exists and the list is
                // empty. It fixes the index at 2 for both codes, whereas the single-file cases
                // pass the source type as the index.
                final ChapterGroup downloadChapterInfo = new ChapterGroup();
                downloadChapterInfo.setTitle(resourceGroup.fileName);
                downloadChapterInfo.setItems(list);
                downloadChapterInfo.setIndex(2);
                DownloadTaskManager.getInstance().enqueueAll(downloadChapterInfo);
                break;
            }
            case 0:
            case 12: {
                // Codes 0 and 12 download url to buildUrl. Returning when the target exists means
                // a finished file is never queued again.
                final File file3 = new File(resourceGroup.buildUrl(context));
                if (file3.exists()) {
                    return;
                }
                final ArrayList<DownloadFileRecord> list2 = new ArrayList<DownloadFileRecord>();
                final DownloadFileRecord downloadFileRecord3 = new DownloadFileRecord();
                downloadFileRecord3.setUrl(resourceGroup.url);
                downloadFileRecord3.setLocalPath(file3.getAbsolutePath());
                list2.add(downloadFileRecord3);
                final ChapterGroup downloadChapterInfo2 = new ChapterGroup();
                downloadChapterInfo2.setIndex(resourceGroup.getSourceType());
                downloadChapterInfo2.setTitle(resourceGroup.fileName);
                downloadChapterInfo2.setItems(list2);
                DownloadTaskManager.getInstance().enqueueAll(downloadChapterInfo2);
                break;
            }
            case 1:
            case 10:
            case 11:
            case 13: {
                // Codes 1, 10, 11 and 13 download localPath to buildLocalUrl, with the same early
                // return when the file already exists.
                final File file4 = new File(resourceGroup.buildLocalUrl(context));
                if (file4.exists()) {
                    return;
                }
                final ArrayList<DownloadFileRecord> list3 = new ArrayList<DownloadFileRecord>();
                final DownloadFileRecord downloadFileRecord4 = new DownloadFileRecord();
                downloadFileRecord4.setUrl(resourceGroup.localPath);
                downloadFileRecord4.setLocalPath(file4.getAbsolutePath());
                list3.add(downloadFileRecord4);
                final ChapterGroup downloadChapterInfo3 = new ChapterGroup();
                downloadChapterInfo3.setIndex(resourceGroup.getSourceType());
                downloadChapterInfo3.setTitle(resourceGroup.fileName);
                downloadChapterInfo3.setItems(list3);
                DownloadTaskManager.getInstance().enqueueAll(downloadChapterInfo3);
                break;
            }
        }
    }
    
    /**
     * Returns str, then a decrypted separator, then the page index from AppSettings. With str
     * "clip" and page index 3 the result is "clip", the separator and "3".
     */
    public static String appendDeviceSuffix(final Context context, final String str) {
        int pageIndex = AppSettings.getInstance(context).getPageIndex();
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append(CipherStrings.decrypt("", ""));
        sb.append(pageIndex);
        return sb.toString();
    }
    
    /**
     * Builds a stored record from a parser group, copying its fields and storing the source type
     * as the error code. The record's text becomes the target path: buildUrl for codes 0 and 12
     * and buildLocalUrl for every other code, the same paths queueDownloadTask writes to.
     */
    public static ResourceRecord createTaskFromInfo(final Context context, final ResourceGroup source) {
        final ResourceRecord resourceRecord = new ResourceRecord();
        resourceRecord.setTitle(source.title);
        resourceRecord.setUrl(source.url);
        resourceRecord.setLocalPath(source.localPath);
        // A stored record with the same file name lends its timestamp, so the new record keeps
        // that store key. When there is none, the current time is used.
        final List<ResourceRecord> itemsByName = RecordStore.getInstance().queryByName(context, source.fileName);
        if (itemsByName != null && itemsByName.size() > 0) {
            resourceRecord.setTimestamp(itemsByName.get(0).getTimestamp());
        }
        else {
            resourceRecord.setTimestamp(System.currentTimeMillis());
        }
        resourceRecord.setFileName(source.fileName);
        resourceRecord.setDescription(source.description);
        resourceRecord.setAuthor(source.author);
        resourceRecord.setThumbnail(source.thumbnail);
        resourceRecord.setSource(source.source);
        resourceRecord.setCategory(source.category);
        resourceRecord.setExtra(source.extra);
        resourceRecord.setUpdatedAt(source.updatedAt);
        resourceRecord.setErrorCode(source.getSourceType());
        resourceRecord.withCachedText(source.getSourceType() == 0 || source.getSourceType() == 12 ? source.buildUrl(context) : source.buildLocalUrl(context));
        if (source.files != null && source.files.size() > 0) {
            resourceRecord.items.addAll(source.files);
        }
        // Progress is 100 when isTaskComplete finds the files on disk and 1 otherwise, so this
        // method never returns a record at 0.
        if (isTaskComplete(context, resourceRecord)) {
            resourceRecord.setProgress(100);
            return resourceRecord;
        }
        resourceRecord.setProgress(1);
        return resourceRecord;
    }
    
    /**
     * Copies a record back into a group, reversing createTaskFromInfo: the error code becomes
     * sourceType again, and the record's attachments are appended to the group's files. Timestamp,
     * progress, text and source are not carried over.
     */
    public static ResourceGroup toDownloadInfo(final ResourceRecord resourceRecord) {
        final ResourceGroup resourceGroup = new ResourceGroup();
        resourceGroup.author = resourceRecord.getAuthor();
        resourceGroup.files.addAll(resourceRecord.items);
        resourceGroup.fileName = resourceRecord.getFileName();
        resourceGroup.extra = resourceRecord.getExtra();
        resourceGroup.thumbnail = resourceRecord.getThumbnail();
        resourceGroup.url = resourceRecord.getUrl();
        resourceGroup.localPath = resourceRecord.getLocalPath();
        resourceGroup.description = resourceRecord.getDescription();
        resourceGroup.category = resourceRecord.getCategory();
        resourceGroup.title = resourceRecord.getTitle();
        resourceGroup.sourceType = resourceRecord.getErrorCode();
        resourceGroup.updatedAt = resourceRecord.getUpdatedAt();
        return resourceGroup;
    }
    
    /**
     * A record the social parsers give (description = the media link, url = the file name, author =
     * the post link) as the group the downloader and the input tab take.
     */
    public static ResourceGroup resolvePath(final ResourceRecord resourceRecord) {
        final ResourceGroup resourceGroup = toDownloadInfo(resourceRecord);
        resourceGroup.fileName = resourceRecord.getAuthor();
        resourceGroup.extra = resourceRecord.getUrl();
        if (resourceRecord.getErrorCode() == 0 || resourceRecord.getErrorCode() == 12) {
            resourceGroup.url = resourceRecord.getDescription();
        } else if (resourceRecord.getErrorCode() != 2 && resourceRecord.getErrorCode() != 14) {
            resourceGroup.url = TextUtils.isEmpty(resourceRecord.getCoverUrl()) ? resourceRecord.getDescription() : resourceRecord.getCoverUrl();
            resourceGroup.localPath = resourceRecord.getDescription();
        }
        return resourceGroup;
    }

    /** Opens a post's saved media in the player or viewer for its kind. */
    public static void open(final Activity activity, final ResourceGroup resourceGroup) {
        // Going through createTaskFromInfo looks up a matching stored timestamp and the on-disk
        // progress before routing the record as openTaskFile does.
        openTaskFile(activity, createTaskFromInfo(activity, resourceGroup));
    }
    
    /**
     * Formats n milliseconds as hours, minutes and seconds joined by decrypted separators, padding
     * each part below 10 with a decrypted prefix. Exactly 0 gives an empty string, and that is
     * also what getMediaDuration's failure value turns into. For example, 3,725,000 ms is 3725 s,
     * so 1 hour with 125 s left, which is 2 minutes and 5 seconds: three padded parts.
     */
    public static String formatDuration(long n) {
        if (n == 0L) {
            return "";
        }
        final long n2 = n / 1000L;
        n = n2 / 3600L;
        final long n3 = n2 - 3600L * n;
        final long n4 = n3 / 60L;
        final long n5 = n3 - n4 * 60L;
        if (n != 0L) {
            StringBuilder sb = new StringBuilder();
            Serializable s;
            if (n >= 10L) {
                s = n;
            }
            else {
                final StringBuilder sb2 = new StringBuilder();
                sb2.append(CipherStrings.decrypt("", ""));
                sb2.append(n);
                s = sb2.toString();
            }
            sb.append((Object)s);
            sb.append(CipherStrings.decrypt("", ""));
            Serializable s3;
            if (n4 >= 10L) {
                s3 = n4;
            }
            else {
                final StringBuilder sb3 = new StringBuilder();
                sb3.append(CipherStrings.decrypt("", ""));
                sb3.append(n4);
                s3 = sb3.toString();
            }
            sb.append((Object)s3);

            sb.append(CipherStrings.decrypt("", ""));
            Serializable s4;
            if (n5 >= 10L) {
                s4 = n5;
            }
            else {
                final StringBuilder sb4 = new StringBuilder();
                sb4.append(CipherStrings.decrypt("", ""));
                sb4.append(n5);
                s4 = sb4.toString();
            }
            sb.append((Object)s4);
            return sb.toString();
        }
        // Below an hour only minutes and seconds appear. For example, 125,000 ms gives the parts 2
        // and 5.
        if (n4 != 0L) {
            StringBuilder sb5 = new StringBuilder();
            Serializable s2;
            if (n4 >= 10L) {
                s2 = n4;
            }
            else {
                final StringBuilder sb6 = new StringBuilder();
                sb6.append(CipherStrings.decrypt("", ""));
                sb6.append(n4);
                s2 = sb6.toString();
            }
            sb5.append((Object)s2);
            sb5.append(CipherStrings.decrypt("", ""));
            Serializable s7;
            if (n5 >= 10L) {
                s7 = n5;
            }
            else {
                final StringBuilder sb7 = new StringBuilder();
                sb7.append(CipherStrings.decrypt("", ""));
                sb7.append(n5);
                s7 = sb7.toString();
            }
            sb5.append((Object)s7);
            return sb5.toString();
        }
        // Below a minute only seconds follow a decrypted leading text. Values from 1 to 999 ms
        // also land here showing 0 seconds, since only exactly 0 returns empty.
        final StringBuilder sb8 = new StringBuilder();
        sb8.append(CipherStrings.decrypt("", ""));
        Serializable s9;
        if (n5 >= 10L) {
            s9 = n5;
        }
        else {
            final StringBuilder sb9 = new StringBuilder();
            sb9.append(CipherStrings.decrypt("", ""));
            sb9.append(n5);
            s9 = sb9.toString();
        }
        sb8.append((Object)s9);
        return sb8.toString();
    }
    
    /**
     * Prepares a MediaPlayer on dataSource synchronously and reads its duration in milliseconds.
     * The player is released on both paths, and any failure to create, set or prepare it returns
     * 0.
     */
    public static long getMediaDuration(final String dataSource) {
        MediaPlayer mediaPlayer = null;
        final long duration;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        }
        catch (Throwable t2) {
            try {
                t2.printStackTrace();
            }
            finally {
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.release();
                    }
                    catch (Throwable t3) {
                        t3.printStackTrace();
                    }
                }
            }
            return 0L;
        }
        try {
            mediaPlayer.release();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return duration;
    }
    
    /**
     * A null record gives false. Codes other than 2 and 14 check only the file at the record's
     * text. The attachment codes need every attachment's file, alternate or main link as
     * queueDownloadTask chose, to exist, so an empty attachment list counts as complete.
     */
    public static boolean isTaskComplete(final Context context, final ResourceRecord resourceRecord) {
        if (resourceRecord == null) {
            return false;
        }
        final int status = resourceRecord.getErrorCode();
        if (status != 2 && status != 14) {
            return new File(resourceRecord.getText()).exists();
        }
        final Iterator<Attachment> iterator = resourceRecord.items.iterator();
        while (iterator.hasNext()) {
            final Attachment attachment = iterator.next();
            if (!new File(attachment.isUseAltPath() ? attachment.buildAltLink(context) : attachment.buildLinkFor(context, resourceRecord.getErrorCode() == 2)).exists()) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Opens pathname through a content Uri from GeneralUtils.getFileUri. From API 24 the intent
     * carries only the data and flag 1; below 24 it also sets a decrypted type. Any failure,
     * including no activity to handle the intent, is only printed.
     */
    private static void openFile(final Context context, final String pathname) {
        try {
            final Uri fileUri = GeneralUtils.getFileUri(context, new File(pathname), CipherStrings.decrypt("", ""));
            if (Build.VERSION.SDK_INT >= 24) {
                final Intent intent = new Intent(CipherStrings.decrypt("", ""));
                intent.setData(fileUri);
                intent.setFlags(1);
                context.startActivity(intent);
            }
            else {
                final Intent intent2 = new Intent(CipherStrings.decrypt("", ""));
                intent2.setDataAndType(fileUri, CipherStrings.decrypt("", ""));
                context.startActivity(intent2);
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    /**
     * Routes a record to a viewer by error code. Codes 0, 12 and 20 open the single-image screen
     * and codes 2 and 14 the multi-image screen, each receiving the whole record as an extra. Code
     * 31 goes through openFile, and codes 32, 33 and 100 go to a system chooser. Codes 1, 10, 11,
     * 13, 21 and 30 use the in-app player when ExtensionFilter allows the text path, and the
     * chooser otherwise. Any other code does nothing.
     */
    public static void openTaskFile(final Activity activity, final ResourceRecord resourceRecord) {
        switch (resourceRecord.getErrorCode()) {
            case 0:
            case 12:
            case 20: {
                final Intent intent = new Intent(activity, SingleImageActivity.class);
                intent.putExtra(CipherStrings.decrypt("", ""), resourceRecord);
                activity.startActivity(intent);
                // pendingRate is set for the single-image, player and multi-image cases, but not
                // for code 31 or for the chooser codes 32, 33 and 100.
                RateFileLife.pendingRate = true;
                break;
            }
            case 31: {
                openFile(activity, resourceRecord.getText());
                break;
            }
            case 32:
            case 33:
            case 100: {
                try {
                    final Intent intent2 = new Intent();
                    intent2.setAction(CipherStrings.decrypt("", ""));
                    // The read-URI grant lets the chosen app read the content Uri. An exception
                    // while building or starting the chooser is only printed.
                    intent2.setFlags(268435456 | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent2.setDataAndType(GeneralUtils.getFileUri(activity, new File(resourceRecord.getText()), CipherStrings.decrypt("", "")), CipherStrings.decrypt("", ""));
                    activity.startActivity(Intent.createChooser(intent2, activity.getString(ResourceIds.chooserTitle)));
                }
                catch (Exception t) {
                    t.printStackTrace();
                }
                break;
            }
            case 1:
            case 10:
            case 11:
            case 13:
            case 30:
            case 21: {
                if (ExtensionFilter.getInstance().isAllowed(resourceRecord.getText())) {
                    ShareHelper.playVideo(activity, resourceRecord);
                }
                else {
                    try {
                        final Intent intent3 = new Intent();
                        intent3.setAction(CipherStrings.decrypt("", ""));
                        intent3.setFlags(268435456 | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent3.setDataAndType(GeneralUtils.getFileUri(activity, new File(resourceRecord.getText()), CipherStrings.decrypt("", "")), CipherStrings.decrypt("", ""));
                        activity.startActivity(Intent.createChooser(intent3, activity.getString(ResourceIds.chooserTitle)));
                    }
                    catch (Exception t2) {
                        t2.printStackTrace();
                    }
                }
                RateFileLife.pendingRate = true;
                break;
            }
            case 2:
            case 14: {
                final Intent intent4 = new Intent(activity, MultiImageActivity.class);
                intent4.putExtra(CipherStrings.decrypt("", ""), resourceRecord);
                activity.startActivity(intent4);
                RateFileLife.pendingRate = true;
                break;
            }
        }
    }
    
    /**
     * Copies the content at uri into file on a new thread with a 1 KB buffer. The method returns
     * at once and gives no completion signal, and copy errors are only printed. The media scan in
     * finally runs whether or not the copy succeeded.
     */
    public static void copyUriToFile(final Context context, final Uri uri, final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final InputStream inputStream = context.getContentResolver().openInputStream(uri);
                    final FileOutputStream fileOutputStream = new FileOutputStream(file);
                    final byte[] buffer = new byte[1024];
                    int read;
                    while ((read = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, read);
                    }
                    inputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                finally {
                    ShareHelper.scanMediaFile(context, file.getAbsolutePath());
                }
            }
        }).start();
    }
    
    /**
     * Works like copyUriToFile but reads from file, copying it to file2 on a new thread and always
     * scanning file2 when done.
     */
    public static void copyFileAsync(final Context context, final File file, final File file2) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final FileInputStream fileInputStream = new FileInputStream(file);
                    final FileOutputStream fileOutputStream = new FileOutputStream(file2);
                    final byte[] buffer = new byte[1024];
                    int read;
                    while ((read = fileInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileInputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                finally {
                    ShareHelper.scanMediaFile(context, file2.getAbsolutePath());
                }
            }
        }).start();
    }
}
