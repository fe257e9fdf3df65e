/*
 * Helpers for acting on one media file from the app's lists: renaming, deleting, sharing, showing
 * its details and formatting its duration. Rename and delete either change the File directly or,
 * under scoped storage when the file can't be written, ask for user consent through MediaStore and
 * startIntentSenderForResult. Those consent flows leave the request kind in static fields, and
 * rename also leaves the media id and new name there. After a direct change the code broadcasts a
 * scan request and posts a MediaChangedEvent. It also updates RecordStore entries when the file
 * sits directly in one of two StorageDirs sub-folders.
 */
package app.db;

import app.ids.CipherStrings;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

import app.download.util.FileHelper;
import app.download.util.StorageDirs;
import app.download.util.StoragePermissionHelper;
import app.download.util.ToastHelper;
import app.model3.ResourceRecord;
import app.util2.DownloadFileUtils;
import app.util2.GeneralUtils;
import app.util2.RemoteConfig;
import app.caldetor.VideoDateUtils;
import build.BuildHelper;
import bus.EventDispatcher;
import events.MediaChangedEvent;
import videolist.VideoItem;

/**
 * Every member is static; the only shared state is the public static request fields below.
 */
public class MediaFileUtils {
    /**
     * Request codes passed to startIntentSenderForResult for the delete and write consent prompts.
     * They are public and non-final, so anything matching a result against them must read the same
     * values.
     */
    public static int deleteRequestCode = 1000;
    public static int writeRequestCode = 1001;
    /**
     * Both consent flows set this to 3, the same type value they pass to getMediaUri, where it
     * selects the video collection.
     */
    public static int pendingRequestType = 0;
    /**
     * Only the rename flow writes these two: the item's MediaStore id and the sanitized new base
     * name without extension. They keep those values after tryRenameFile returns.
     */
    public static long pendingMediaId = 0;
    public static String pendingFileName = null;

    /**
     * Inflates one label/value row without attaching it, so addView does the attaching. An empty
     * or null value adds nothing, so callers can pass optional data unchecked.
     */
    private static void addInfoRow(Context context, TableLayout tableLayout, int labelRes, String value) {
        if (!TextUtils.isEmpty(value)) {
            View inflate = LayoutInflater.from(context).inflate(LayoutIds.do_shuffle_async, tableLayout, false);
            ((TextView) inflate.findViewById(ViewIds.textView49)).setText(context.getString(labelRes));
            ((TextView) inflate.findViewById(ViewIds.textView50)).setText(value);
            tableLayout.addView(inflate);
        }
    }

    /**
     * Null is ignored, and an IOException from close is only printed, so callers can use this
     * during cleanup without another try block.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the typed name, sanitizes it, appends the original extension str and renames the file
     * inside videoItem.folderPath. Returns true only when File.renameTo succeeded. An existing
     * target shows an inline error and a failed rename shows a toast. Launching a consent prompt
     * dismisses the dialog but still returns false. Both the Save button and the keyboard action
     * call this.
     */
    private static boolean tryRenameFile(final TextInputLayout textInputLayout, final EditText editText, final Dialog dialog, final VideoItem videoItem, final String str, final Context context) {
        String trim = editText.getText().toString().trim();
        boolean renamed = false;
        boolean requestPending = false;
        final String safeFileName = DownloadFileUtils.sanitizeFileName(context, trim);
        // Example: typed "  holiday " with str ".mp4" trims to "holiday" and, if sanitizing leaves
        // it unchanged, targets folderPath/holiday.mp4.
        final File file = new File(videoItem.folderPath, safeFileName + str);
        // An existing target blocks the rename and keeps the dialog open so another name can be
        // chosen.
        if (file.exists()) {
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError(context.getString(ResourceIds.file_already_exists));
        } else {
            final File file2 = new File(videoItem.path);
            // Scoped storage without write access: ask the user to grant write access
            if (StoragePermissionHelper.isScopedStorage() && !file2.canWrite()) {
                try {
                    // MediaStore.createWriteRequest takes a collection of content URIs, and type 3
                    // makes getMediaUri build a video URI from the item's id. The cast needs an
                    // Activity context; any exception here is caught below and nothing is
                    // recorded.
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(getMediaUri(3, videoItem.details.id));
                    PendingIntent writeRequest = MediaStore.createWriteRequest(context.getContentResolver(), arrayList);
                    ((Activity) context).startIntentSenderForResult(writeRequest.getIntentSender(), writeRequestCode, null, 0, 0, 0);
                    // These are set only after the prompt has launched, so a failure above leaves
                    // the earlier pending values in place.
                    pendingRequestType = 3;
                    pendingMediaId = videoItem.details.id;
                    pendingFileName = safeFileName;
                    requestPending = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With ordinary file access the rename happens at once; renameTo reports failure
                // by returning false rather than throwing.
                renamed = file2.renameTo(file);
            }
            if (renamed) {
                dialog.dismiss();
                // file2 still names the old path, so this scan covers the removed entry, while the
                // MediaScannerConnection call below scans the new path.
                scanFile(context, file2.getAbsolutePath());
                ToastHelper.showToast(context, context.getString(ResourceIds.rename_success), Toast.LENGTH_SHORT);
                // RecordStore entries are matched by file name within one of two sub-folders
                // (index 0 or 1); files elsewhere have no entry to update.
                if (TextUtils.equals(file2.getParent(), StorageDirs.getFirstSubDir(context))) {
                    RecordStore.getInstance().updateField(context, 0, file2.getName(), file.getName());
                } else if (TextUtils.equals(file2.getParent(), StorageDirs.getSecondSubDir(context))) {
                    RecordStore.getInstance().updateField(context, 1, file2.getName(), file.getName());
                }
                try {
                    MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String str2, Uri uri) {
                            // The change event is posted from the scan callback, after the new
                            // path has been scanned, not right after the rename.
                            EventDispatcher.getInstance().post(new MediaChangedEvent(videoItem.getMediaType()));
                        }
                    });
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                ErrorReporter.reportMessage(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            } else if (requestPending) {
                dialog.dismiss();
            } else {
                ToastHelper.showToast(context, context.getString(ResourceIds.rename_failed), Toast.LENGTH_SHORT);
                ErrorReporter.reportMessage(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            }
        }
        return renamed;
    }

    /**
     * Deletes the item's file after the user confirms in the app's dialog. Under scoped storage,
     * when the file is not writable, the system's MediaStore delete prompt is used instead.
     */
    public static void confirmDelete(final Context context, final VideoItem videoItem) {
        final File file = new File(videoItem.path);
        if (!StoragePermissionHelper.isScopedStorage() || file.canWrite()) {
            // The empty title makes showConfirmDialog hide its title view.
            showConfirmDialog(context, "", context.getString(ResourceIds.title_download_stored_named), context.getString(ResourceIds.positive_button_text), new ConfirmListener() {
                @Override
                public void onConfirm() {
                    // The path is read before delete so the scan broadcast can name the removed
                    // file.
                    String absolutePath = file.getAbsolutePath();
                    if (file.delete()) {
                        ToastHelper.showToast(context, context.getString(ResourceIds.delete_success), Toast.LENGTH_SHORT);
                        sendScanBroadcast(context, absolutePath);
                        EventDispatcher.getInstance().post(new MediaChangedEvent(videoItem.getMediaType()));
                        // As in rename, only files directly in the two StorageDirs sub-folders
                        // have RecordStore entries to remove.
                        if (TextUtils.equals(file.getParent(), StorageDirs.getFirstSubDir(context))) {
                            RecordStore.getInstance().deleteMatching(context, 0, file.getName());
                        } else if (TextUtils.equals(file.getParent(), StorageDirs.getSecondSubDir(context))) {
                            RecordStore.getInstance().deleteMatching(context, 1, file.getName());
                        }
                    } else {
                        ToastHelper.showToast(context, context.getString(ResourceIds.delete_failed), Toast.LENGTH_SHORT);
                    }
                }
            });
        } else {
            try {
                ArrayList arrayList = new ArrayList();
                // This path shows no app dialog. The system prompt started with deleteRequestCode
                // asks the user, and nothing here deletes the file, posts an event or stores the
                // id.
                arrayList.add(getMediaUri(3, videoItem.details.id));
                ((Activity) context).startIntentSenderForResult(MediaStore.createDeleteRequest(context.getContentResolver(), arrayList).getIntentSender(), deleteRequestCode, null, 0, 0, 0);
                pendingRequestType = 3;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delegates to sendScanBroadcast; tryRenameFile uses it for the old path.
     */
    public static void scanFile(Context context, String str) {
        sendScanBroadcast(context, str);
    }

    /**
     * Only durations strictly between 0 and one day (86,400,000 ms) are formatted; zero, negative
     * or longer values return the fallback string. Example: 3,725,000 ms gives 3725 s, so 1 h 2
     * min 5 s with the three-value pattern. 125,000 ms gives 0 h 2 min 5 s with the two-value
     * pattern.
     */
    public static String formatDuration(long millis) {
        if (millis > 0) {
            if (millis < 86400000) {
                long totalSeconds = millis / 1000;
                long seconds = totalSeconds % 60;
                long minutes = (totalSeconds / 60) % 60;
                // Hours are not taken modulo 24; the one-day limit above keeps them at most 23.
                long hours = totalSeconds / 3600;
                StringBuilder sb = new StringBuilder();
                // The Formatter uses the device's default locale.
                Formatter formatter = new Formatter(sb, Locale.getDefault());
                if (hours > 0) {
                    return formatter.format(CipherStrings.decrypt("", ""), Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)).toString();
                }
                return formatter.format(CipherStrings.decrypt("", ""), Long.valueOf(minutes), Long.valueOf(seconds)).toString();
            }
        }
        return CipherStrings.decrypt("", "");
    }

    /**
     * Type 5 selects the external images collection and 4 selects audio. Every other value,
     * including the 3 used in this class, selects video. The id is appended as the last path
     * segment.
     */
    public static Uri getMediaUri(int type, long id) {
        return ContentUris.withAppendedId(type == 5 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : type == 4 ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
    }

    /**
     * True only when RemoteConfig marks this device as an Android 11 quirk device and the path is
     * non-empty, starts with one string and contains another. Both strings come from
     * CipherStrings.decrypt.
     */
    public static boolean isSafePath(Context context, String str) {
        return RemoteConfig.isAndroid11QuirkDevice(context) && !TextUtils.isEmpty(str) && str.startsWith(CipherStrings.decrypt("", "")) && str.contains(CipherStrings.decrypt("", ""));
    }

    /**
     * getLayoutDirectionFromLocale returns 1, View.LAYOUT_DIRECTION_RTL, for right-to-left
     * locales.
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
    }

    /**
     * Logs nothing in release builds; the tag comes from CipherStrings.decrypt.
     */
    public static void logError(String str) {
        if (!BuildHelper.isRelease()) {
            Log.e(CipherStrings.decrypt("", ""), str);
        }
    }

    /**
     * Wraps the file path in a ResourceRecord with error code 30 and a fixed author string, then
     * passes it to FileHelper.openTaskFile.
     */
    public static void showFileInfo(Activity activity, VideoItem videoItem) {
        ResourceRecord resourceRecord = new ResourceRecord();
        resourceRecord.setErrorCode(30);
        resourceRecord.withCachedText(videoItem.path);
        resourceRecord.setAuthor(CipherStrings.decrypt("", ""));
        FileHelper.openTaskFile(activity, resourceRecord);
    }

    /**
     * The broadcast carries a file URI built from the path, and its action string comes from
     * CipherStrings.decrypt. Any exception from building or sending it is printed and swallowed.
     */
    public static void sendScanBroadcast(Context context, String str) {
        try {
            Uri fromFile = Uri.fromFile(new File(str));
            Intent intent = new Intent();
            intent.setAction(CipherStrings.decrypt("", ""));
            intent.setData(fromFile);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the title at its last '.' so only the base name is editable; tryRenameFile re-appends
     * the extension. Example: "clip.final.mp4" gives base "clip.final" and extension ".mp4".
     * ".hidden" (dot at index 0) and "name." (dot last) are not split, so both the base name and
     * the extension stay empty.
     */
    public static void showRenameDialog(final Context context, final VideoItem videoItem) {
        int lastIndexOf = videoItem.title.lastIndexOf(46);
        String str = "";
        String substring = (lastIndexOf <= 0 || lastIndexOf + 1 >= videoItem.title.length()) ? "" : videoItem.title.substring(lastIndexOf);
        if (lastIndexOf > 0 && lastIndexOf + 1 < videoItem.title.length()) {
            str = videoItem.title.substring(0, lastIndexOf);
        }
        final String baseName = str;
        final androidx.appcompat.app.AlertDialog dialog = new AlertDialog.Builder(context).create();
        View inflate = LayoutInflater.from(context).inflate(LayoutIds.videoRenameDialog, null);
        final TextInputLayout textInputLayout = inflate.findViewById(ViewIds.tilLayoutRename);
        final EditText editText = inflate.findViewById(ViewIds.editTextRename);
        editText.setText(baseName);
        final TextView textView = inflate.findViewById(ViewIds.buttonSaveRename);
        textView.setEnabled(true);
        textView.setAlpha(0.5f);
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                textInputLayout.setError(null);
                textInputLayout.setErrorEnabled(false);
                String trim = editable.toString().trim();
                // Save looks active only for a non-blank name that differs from the starting base
                // name. Every edit also clears the error left by an earlier attempt.
                if (!TextUtils.isEmpty(trim) && !TextUtils.equals(trim, baseName)) {
                    textView.setEnabled(true);
                    textView.setAlpha(1.0f);
                    return;
                }
                textView.setEnabled(false);
                textView.setAlpha(0.5f);
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && dialog.getWindow() != null) {
                    // Mode 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard opens once the
                    // field has focus.
                    dialog.getWindow().setSoftInputMode(5);
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                // Focus is requested after the dialog shows, and the focus listener above then
                // brings up the keyboard.
                editText.requestFocus();
            }
        });
        // Hides the keyboard whenever the dialog closes, whether through Save, Cancel, a consent
        // prompt or back.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((InputMethodManager) editText.getContext().getSystemService(CipherStrings.decrypt("", ""))).hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
        final String extension = substring;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaFileUtils.tryRenameFile(textInputLayout, editText, dialog, videoItem, extension, context);
            }
        });
        inflate.findViewById(ViewIds.buttonCancelRename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Action id 2 is EditorInfo.IME_ACTION_GO. The event is consumed only when the
                // rename succeeded; otherwise it falls through to default handling and the dialog
                // stays open.
                if (actionId != 2 || !MediaFileUtils.tryRenameFile(textInputLayout, editText, dialog, videoItem, extension, context)) {
                    return false;
                }
                return true;
            }
        });
        try {
            // A transparent background inset by 20dp gives the dialog side margins. A failure
            // while showing is printed, and the dialog does not appear.
            ColorDrawable colorDrawable = new ColorDrawable(0);
            InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, VideoDateUtils.dpToPx(20.0f));
            dialog.getWindow().setBackgroundDrawable(insetDrawable);
            dialog.setView(inflate);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the file through a system chooser with str as its MIME type. The action, the extra
     * keys and the third argument to GeneralUtils.getFileUri all come from CipherStrings.decrypt.
     */
    public static void shareFile(Context context, File file, String str) {
        try {
            Intent intent = new Intent(CipherStrings.decrypt("", ""));
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets startActivity work from a
            // non-Activity context.
            intent.setFlags(268435456);
            intent.setType(str);
            intent.putExtra(CipherStrings.decrypt("", ""), GeneralUtils.getFileUri(context, file, CipherStrings.decrypt("", "")));
            intent.putExtra(CipherStrings.decrypt("", ""), file.getName());
            context.startActivity(Intent.createChooser(intent, context.getString(ResourceIds.share_chooser_title)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or null title hides the title view; the message and positive label are always set.
     */
    public static void showConfirmDialog(final Context context, String title, String message, String positiveText, final ConfirmListener confirmListener) {
        final androidx.appcompat.app.AlertDialog dialog = new AlertDialog.Builder(context).create();
        View inflate = LayoutInflater.from(context).inflate(LayoutIds.dialog_confirm, null);
        TextView textView = inflate.findViewById(ViewIds.tvTitle2);
        if (TextUtils.isEmpty(title)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(title);
        }
        ((TextView) inflate.findViewById(ViewIds.tvMessage2)).setText(message);
        TextView positiveButton = inflate.findViewById(ViewIds.buttonPositive2);
        positiveButton.setText(positiveText);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs; with a null listener the
                // positive button only closes it.
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        ((TextView) inflate.findViewById(ViewIds.buttonNegative2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        try {
            ColorDrawable colorDrawable = new ColorDrawable(0);
            InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, VideoDateUtils.dpToPx(20.0f));
            dialog.getWindow().setBackgroundDrawable(insetDrawable);
            dialog.setView(inflate);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from the positive button of showConfirmDialog, never on cancel.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Reads duration and dimensions with MediaMetadataRetriever and lists name, folder, date,
     * resolution, size and duration in a table dialog. Every step shares one try, so a missing or
     * unparsable metadata value throws and no dialog is shown.
     */
    public static void showMediaInfo(Context context, VideoItem videoItem) {
        try {
            File file = new File(videoItem.path);
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(context, Uri.fromFile(file));
            // Key 9 is METADATA_KEY_DURATION, in milliseconds.
            long parseLong = Long.parseLong(mediaMetadataRetriever.extractMetadata(9));
            String str = "";
            try {
                // dateAdded is taken as seconds, and multiplying by 1000L converts it to
                // milliseconds in long arithmetic. A failure here only leaves the date row out.
                str = new SimpleDateFormat(CipherStrings.decrypt("", "")).format(new Date(videoItem.dateAdded * 1000L));
            } catch (Exception e) {
                e.printStackTrace();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setPositiveButton(ResourceIds.media_info_button, null);
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            View inflate = LayoutInflater.from(context).inflate(LayoutIds.dialog_media_info, null);
            TableLayout tableLayout = inflate.findViewById(ViewIds.TableLayoutMediaInfo);
            addInfoRow(context, tableLayout, ResourceIds.info_label_name, videoItem.getName().toString());
            if (!TextUtils.isEmpty(videoItem.folderPath)) {
                addInfoRow(context, tableLayout, ResourceIds.info_label_location, videoItem.folderPath);
            }
            if (!TextUtils.isEmpty(str)) {
                addInfoRow(context, tableLayout, ResourceIds.info_label_date, str);
            }
            // Keys 19 and 18 are METADATA_KEY_VIDEO_HEIGHT and METADATA_KEY_VIDEO_WIDTH. If a file
            // lacks them, parseInt throws and the dialog is skipped.
            int height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(19));
            int width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(18));
            addInfoRow(context, tableLayout, ResourceIds.info_label_resolution, String.format(CipherStrings.decrypt("", ""), Integer.valueOf(height), Integer.valueOf(width)));
            // formatFileSize turns the byte count into a localized string with units.
            addInfoRow(context, tableLayout, ResourceIds.info_label_size, android.text.format.Formatter.formatFileSize(context, file.length()));
            addInfoRow(context, tableLayout, ResourceIds.info_label_duration, formatDuration(parseLong));
            // This dialog takes its background from a drawable resource instead of the 20dp
            // transparent inset used by the other dialogs.
            dialog.getWindow().setBackgroundDrawableResource(DrawableIds.media_info_background);
            dialog.setView(inflate);
            dialog.show();
            mediaMetadataRetriever.release();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
