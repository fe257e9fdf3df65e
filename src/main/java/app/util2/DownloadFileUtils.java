/*
 * Builds and cleans download file names, renames and shares downloaded records, and shows small
 * clipboard-link and rename dialogs. A generated name passes through resolveFileNameFromMime and
 * sanitizeFileName, which replaces rejected characters and trims to a byte limit with
 * truncateToByteLength, and then through a loop that appends a counter until the name is unused. A
 * name counts as used when a file or its sidecar exists on disk, DownloadManager holds a tag for
 * it, or RecordStore has a record of it; the rename dialog applies the same disk, tag and record
 * checks. The cached user agent in userAgent is the only static state kept here.
 */
package app.util2;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.net.Uri;
import android.supprot.design.widgit.vo.Record;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import app.ids.CipherStrings;
import app.settings.DownloadManager;
import app.settings.DownloadUtils;
import app.settings.FileTypeResolver;
import app.settings.RecordKeys;
import app.network.NetworkUtils;
import app.download.util.HashUtil;
import app.records.RecordStore;
import audio.AudioInfo;
import callback.RenameCallback;
import bus.EventDispatcher;
import events.OpenUrlEvent;
import app.ids.DrawableIds;
import app.ids.ViewIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;
import java.util.regex.Pattern;

/** Utility class to provide common download helper functions */
public class DownloadFileUtils {

  /**
   * Cached result of buildUserAgent; once non-empty it is returned for every later call, whatever
   * browser name is passed.
   */
  private static String userAgent;

  /**
   * Puts value on the clipboard under label and does nothing when either is empty; any exception
   * from the service lookup or the copy is printed and swallowed.
   */
  public static void copyToClipboard(Context eventOrigin, String label, String value) {
    if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(value)) {
      try {
        ClipboardManager clipboard =
            (ClipboardManager)
                eventOrigin.getSystemService(CipherStrings.decrypt("", ""));
        clipboard.setPrimaryClip(ClipData.newPlainText(label, value));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Renames the record's file to the trimmed, sanitized input plus the kept extension, and returns
   * true only when the file was actually renamed; the editor listener passes this result back as
   * whether the action was handled. On a name clash or a failed rename the dialog stays open.
   */
  private static boolean renameFile(
      final TextInputLayout fileNameLayout,
      EditText fileNameText,
      Dialog dialog,
      final Record record,
      String extension,
      String existingFileError,
      final Context context,
      final BaseAdapter adapter,
      final HashMap<String, AudioInfo> audioInfos,
      final RenameCallback renameCallback) {
    String baseName = fileNameText.getText().toString().trim();
    baseName = sanitizeFileName(context, baseName);
    // The new name is refused if it exists on disk, is tagged in DownloadManager or already has a
    // record, the same tests used when download names are generated.
    File file = new File(record.getDirectory(), baseName + extension);
    if (file.exists()
        || DownloadManager.getInstance().hasTag(file.getName())
        || RecordStore.getInstance().hasRecord(context, file.getName())) {
      // The text watcher clears this error on the next edit.
      fileNameLayout.setErrorEnabled(true);
      fileNameLayout.setError(existingFileError);
    } else {
      File oldFile = new File(record.getDirectory(), record.getFileName());
      boolean success = oldFile.renameTo(file);
      if (success) {
        // Record state is changed and saved only after renameTo succeeds, so a failed rename
        // leaves the stored name as it was.
        dialog.dismiss();
        record.setFileName(baseName + extension);
        RecordStore.getInstance().updateRecordState(context, record);
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
        if (AppConfig.getInstance(context).isAutoPlay()) {
          GeneralUtils.scanMediaFile(context, oldFile.getAbsolutePath());
          GeneralUtils.sendMediaScanBroadcast(context, file.getAbsolutePath());
        }
        // replace audio info
        AudioInfo audioInfo = audioInfos.get(oldFile.getAbsolutePath());
        // Cached audio info is keyed by absolute path, so the entry is moved from the old path key
        // to the new one.
        if (audioInfo != null) {
          audioInfos.put(file.getAbsolutePath(), audioInfo);
          audioInfos.remove(oldFile.getAbsolutePath());
        }
        EventReporter.reportSampled(
            context,
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""));
        if (renameCallback != null) {
          renameCallback.onRenamed(oldFile, file);
        }
        return true;
      } else {
        // A failed renameTo, for example when the directory is not writable, is reported and
        // returns false, leaving the dialog open for another try.
        EventReporter.reportSampled(
            context,
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""));
        return false;
      }
    }
    // Reached only on a name clash.
    return false;
  }

  public static String getFileExtension(String url) {
    if (!TextUtils.isEmpty(url)) {
      int fragment = url.lastIndexOf('#');
      // The > 0 test leaves a '#' at index 0 in place; the '?' check below works the same way.
      if (fragment > 0) {
        url = url.substring(0, fragment);
      }
      int query = url.lastIndexOf('?');
      if (query > 0) {
        url = url.substring(0, query);
      }
      int filenamePos = url.lastIndexOf('/');
      // Without any '/', the whole remaining string is taken as the file name.
      String filename = 0 <= filenamePos ? url.substring(filenamePos + 1) : url;
      if (!filename.isEmpty()
          && (Pattern.matches(CipherStrings.decrypt("", ""), filename)
              || filename.contains(CipherStrings.decrypt("", "")))) {
        int dotPos = filename.lastIndexOf('.');
        if (0 <= dotPos) {
          return filename.substring(dotPos + 1);
        }
      }
    }
    return "";
  }

  /**
   * Same as generateUniqueFileName with useUnique false, which prefers the name derived from the
   * URL and headers over the page title.
   */
  public static synchronized String generateFileName(
      Context context,
      String url,
      String format,
      int level,
      String suggestedMimeType,
      String contentDisposition,
      String webViewTitle) {
    return generateUniqueFileName(
        context,
        url,
        format,
        level,
        suggestedMimeType,
        contentDisposition,
        webViewTitle,
        false);
  }

  /**
   * Builds a name, then makes it unique in the storage directory. Both generator methods are
   * static synchronized, so they share the class lock and two calls cannot run the uniqueness loop
   * at the same time.
   */
  public static synchronized String generateUniqueFileName(
      Context context,
      String url,
      String format,
      int level,
      String suggestedMimeType,
      String contentDisposition,
      String webViewTitle,
      boolean useUnique) {
    String fileName;
    // The three format branches each build a decoded prefix, the current time in milliseconds and
    // the type suffix from FileTypeResolver, ignoring URL and title; the third applies when
    // NetworkUtils.isReachable accepts the format.
    if (!TextUtils.isEmpty(format) && format.contains(CipherStrings.decrypt("", ""))) {
      fileName =
          CipherStrings.decrypt("", "")
              + System.currentTimeMillis()
              + FileTypeResolver.getInstance()
              .buildFileName(level, suggestedMimeType);
    } else if (!TextUtils.isEmpty(format) && format.contains(CipherStrings.decrypt("", ""))) {
      fileName =
          CipherStrings.decrypt("", "")
              + System.currentTimeMillis()
              + FileTypeResolver.getInstance()
              .buildFileName(level, suggestedMimeType);
    } else if (!TextUtils.isEmpty(format) && NetworkUtils.isReachable(context, format)) {
      fileName =
          CipherStrings.decrypt("", "")
              + System.currentTimeMillis()
              + FileTypeResolver.getInstance()
              .buildFileName(level, suggestedMimeType);
    } else {
      // With useUnique the page title wins when present; otherwise the URL-derived name is tried
      // first and the title only fills in when that name is empty or short.
      if (useUnique) {
        if (TextUtils.isEmpty(webViewTitle)) {
          fileName =
              resolveFileNameFromMime(url, suggestedMimeType, contentDisposition);
          if (TextUtils.isEmpty(fileName)) {
            // Hashing the URL gives a name when neither headers nor URL yield one; the same URL
            // gives the same base, which the counter loop below then separates.
            fileName =
                HashUtil.hashString(url)
                    + FileTypeResolver.getInstance().buildFileName(level, suggestedMimeType);
          }
        } else {
          fileName =
              webViewTitle
                  + FileTypeResolver.getInstance().buildFileName(level, suggestedMimeType);
        }
        fileName = sanitizeFileName(context, fileName);
      } else {
        // Example without useUnique: a resolved name "a.mp4" (5 characters, under 10) with title
        // "My Page" becomes "My_Page", a decoded separator and "a.mp4"; a resolved name of 10 or
        // more characters is only sanitized.
        fileName = resolveFileNameFromMime(url, suggestedMimeType, contentDisposition);
        if (TextUtils.isEmpty(fileName)) {
          if (TextUtils.isEmpty(webViewTitle)) {
            fileName =
                HashUtil.hashString(url)
                    + FileTypeResolver.getInstance().buildFileName(level, suggestedMimeType);
          } else {
            fileName =
                sanitizeFileName(context, webViewTitle)
                    + FileTypeResolver.getInstance().buildFileName(level, suggestedMimeType);
          }
        } else if (!TextUtils.isEmpty(webViewTitle) && fileName.length() < 10) {
          // a short resolved name gets the sanitized title in front
          fileName =
              sanitizeFileName(context, webViewTitle)
                  + CipherStrings.decrypt("", "")
                  + fileName;
        } else {
          fileName = sanitizeFileName(context, fileName);
        }
      }
    }

    // If the name lacks the decoded marker, the type suffix is appended; the split below needs
    // lastIndexOf to find that marker, since an index of -1 would make substring throw.
    if (!fileName.contains(CipherStrings.decrypt("", ""))) {
      fileName +=
          FileTypeResolver.getInstance().buildFileName(level, suggestedMimeType);
    }

    // Candidates are tested against the file, its sidecar path from RecordKeys, DownloadManager
    // tags and RecordStore records.
    File file = new File(FileUtils.getStorageDir(context), fileName);
    File cfgFile = new File(RecordKeys.getSidecarPath(file.getAbsolutePath()));
    String ext = file.getName().substring(file.getName().lastIndexOf(CipherStrings.decrypt("", "")));
    String title = file.getName().substring(0, file.getName().lastIndexOf(CipherStrings.decrypt("", "")));
    // Example: if the built name is taken, the candidates are title, a decoded separator, 1 and
    // ext, then the same with 2, and so on, and the first free one is returned; if the built name
    // is free the loop is skipped and it is returned unchanged.
    int i = 1;
    while (file.exists()
        || cfgFile.exists()
        || DownloadManager.getInstance().hasTag(file.getName())
        || RecordStore.getInstance().hasRecord(context, file.getName())) {
      file =
          new File(
              FileUtils.getStorageDir(context),
              title + CipherStrings.decrypt("", "") + i + ext);
      cfgFile = new File(RecordKeys.getSidecarPath(file.getAbsolutePath()));
      ++i;
      if (!file.exists()
          && !cfgFile.exists()
          && !DownloadManager.getInstance().hasTag(file.getName())
          && !RecordStore.getInstance()
          .hasRecord(context, file.getName())) {
        fileName = file.getName();
        break;
      }
    }
    // Only the bare name is returned, not the storage path.
    return fileName;
  }

  /**
   * Starts from URLUtil.guessFileName and, when a MIME type is given and the name has a dot after
   * at least two characters, rejoins base and extension with a decoded separator, swapping in the
   * extension MimeTypeMap gives for the MIME type when the two disagree. Example: "clip.bin" with
   * "video/mp4" becomes "clip", the separator and "mp4"; if MimeTypeMap knows no extension for the
   * type, the guessed name is kept as is.
   */
  public static String resolveFileNameFromMime(
      String url, String mimeType, String contentDisposition) {
    String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
    int dotIndex = filename.lastIndexOf('.');
    if (mimeType != null && !mimeType.isEmpty() && dotIndex > 1 && dotIndex < filename.length()) {
      MimeTypeMap map = MimeTypeMap.getSingleton();
      String nameWithoutExt = filename.substring(0, dotIndex);
      String ext = filename.substring(dotIndex + 1);
      if (mimeType.equals(map.getMimeTypeFromExtension(ext))) {
        filename = nameWithoutExt + CipherStrings.decrypt("", "") + ext;
      } else {
        String extensionFromMime = map.getExtensionFromMimeType(mimeType);
        if (extensionFromMime != null && !extensionFromMime.equals(ext)) {
          filename = nameWithoutExt + CipherStrings.decrypt("", "") + extensionFromMime;
        }
      }
    }
    return filename;
  }

  /**
   * Returns browserName followed by a property read from a bundled asset file, or just browserName
   * when the asset or key is missing; an IOException while loading only leaves the properties
   * empty. The result is cached in userAgent, but an empty result is not, so the next call tries
   * again.
   */
  public static String buildUserAgent(Context context, String browserName) {
    if (!TextUtils.isEmpty(userAgent)) {
      return userAgent;
    }
    try {
      Properties properties = new Properties();
      AssetManager assetManager = context.getAssets();
      try {
        properties.load(
            assetManager.open(CipherStrings.decrypt("", "")));
      } catch (IOException e) {
        e.printStackTrace();
      }
      userAgent =
          browserName
              + (properties.containsKey(CipherStrings.decrypt("", ""))
              ? properties.getProperty(CipherStrings.decrypt("", ""))
              : "");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return userAgent;
  }

  /**
   * Rejects codes 0 to 31, DEL (127), the space and the listed punctuation; every other character,
   * including non-ASCII letters, is kept.
   */
  private static boolean isValidFileNameChar(char c) {
    if (0 <= c && c <= 31) {
      return false; // control characters
    }

    switch (c) {
      case ' ':
      case '"':
      case '#':
      case '$':
      case '&':
      case '\'':
      case '*':
      case '/':
      case ':':
      case '<':
      case '>':
      case '?':
      case '\\':
      case '|':
      case 127:
        return false;
      default:
        return true;
    }
  }

  /**
   * Posts an OpenUrlEvent for the link, cancels the dialog and sends a direct report, plus one
   * more report when the static flag it reads is true.
   */
  private static void openUrlAndDismiss(String url, Dialog d, Context ctx, View v) {
    EventDispatcher.getDefault().post(new OpenUrlEvent(url, false, true));
    d.cancel();
    if (androidx.core.app.r_2.i) {
      EventReporter.reportDirect(
          ctx, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
    }
    EventReporter.reportDirect(
        ctx, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
  }

  /**
   * Close-button handler; cancel also runs any cancel listener before the dialog is dismissed.
   */
  private static void dismissOnClick(Dialog d, View v) {
    d.cancel();
  }

  /**
   * Replaces each rejected character with '_' and then trims to the byte limit from
   * RemoteConfig.getIntP0; for example "a b:c?" becomes "a_b_c_". Empty input, or input equal to
   * either of two decoded constants, returns a decoded fallback instead.
   */
  public static String sanitizeFileName(
      Context context, String fileName) {
    if (!TextUtils.isEmpty(fileName)
        && !CipherStrings.decrypt("", "").equals(fileName)
        && !CipherStrings.decrypt("", "").equals(fileName)) {
      StringBuilder stringBuilder = new StringBuilder(fileName.length());
      for (int i = 0; i < fileName.length(); i++) {
        char c = fileName.charAt(i);
        if (isValidFileNameChar(c)) {
          stringBuilder.append(c);
        } else {
          stringBuilder.append('_');
        }
      }
      // The limit counts UTF-8 bytes, not characters, because truncateToByteLength encodes before
      // comparing.
      int maxLength = RemoteConfig.getIntP0(context);
      truncateToByteLength(stringBuilder, maxLength);

      return stringBuilder.toString();
    }
    return CipherStrings.decrypt("", "");
  }

  /**
   * Opens a chooser to send the record's file through a URI from GeneralUtils.getFileUri with the
   * given authority, typed by MimeTypeResolver; any failure is printed and swallowed.
   */
  public static void shareFile(
      Context context, Record record, String fileProviderAuthority, String shareTitle
  ) {
    try {
      Intent shareIntent = new Intent(CipherStrings.decrypt("", ""));
      // NEW_TASK lets startActivity work when context is not an Activity.
      shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      final File file = record.resolveFile(context);
      Uri uri =
          GeneralUtils.getFileUri(context, file, fileProviderAuthority);
      shareIntent.putExtra(CipherStrings.decrypt("", ""), uri);
      String mimeType =
          MimeTypeResolver.getInstance().getMimeType(context, file.getPath(), record.getLevel());
      shareIntent.setType(mimeType);
      // The text extra is the file name alone when the record has a name prefix, otherwise the
      // file name, a blank line and the record's name.
      if (record.hasNamePrefix()) {
        shareIntent.putExtra(CipherStrings.decrypt("", ""), record.getFileName());
      } else {
        shareIntent.putExtra(
            CipherStrings.decrypt("", ""), record.getFileName() + "\n\n" + record.getName());
      }
      context.startActivity(Intent.createChooser(shareIntent, shareTitle));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shows a dialog offering to open the web URL found on the clipboard, then clears the clipboard,
   * so a later call finds nothing and shows no dialog; clipboard text that is empty or not a web
   * URL shows nothing.
   */
  public static void showLinkDialog(Context context) {
    try {
      String link = UrlUtils.getClipboardText(context);
      if (!TextUtils.isEmpty(link) && UrlUtils.isWebUrl(link)) {
        androidx.appcompat.app.AlertDialog.Builder builder =
            new androidx.appcompat.app.AlertDialog.Builder(context);
        View contentView;
        // Night mode uses its own layout.
        if (GeneralUtils.isNightMode(context)) {
          contentView =
              LayoutInflater.from(context).inflate(LayoutIds.linkDialogNight, null);
        } else {
          contentView = LayoutInflater.from(context).inflate(LayoutIds.linkDialog, null);
        }
        TextView linkTextView = contentView.findViewById(ViewIds.linkText);
        linkTextView.setText(link);
        linkTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        builder.setView(contentView);

        Dialog dialog = builder.create();
        dialog.show();
        contentView
            .findViewById(ViewIds.openButton)
            .setOnClickListener(
                (v) -> {
                  openUrlAndDismiss(link, dialog, context, v);
                });
        contentView
            .findViewById(ViewIds.closeButton)
            .setOnClickListener((v) -> dismissOnClick(dialog, v));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        // Width is 86% of the shorter screen side so it fits either orientation: for 1080 by 2340
        // pixels it is 1080 * 0.86 = 928.8, cast to 928.
        int windowWidth = (int) (Math.min(GeneralUtils.getScreenWidth(context), GeneralUtils.getScreenHeight(context)) * 0.86);
        windowParams.width = windowWidth;

        window.setBackgroundDrawableResource(DrawableIds.dialogBackground);
        window.setAttributes(windowParams);
        DownloadUtils.clearClipboard(context, null);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Rename dialog with no callback after a successful rename.
   */
  public static void showRenameDialog(
      final Context context,
      final Record record,
      final String title,
      final String existingFileError,
      final BaseAdapter adapter,
      final HashMap<String, AudioInfo> audioInfos) {
    showRenameDialogWithCallback(context, record, title,
        existingFileError, adapter, audioInfos, null);
  }

  /**
   * Opens a dialog for a new base name with the extension held fixed, and calls renameFile from
   * both the positive button and the keyboard's Go action.
   */
  public static void showRenameDialogWithCallback(
      final Context context,
      final Record record,
      final String title,
      final String existingFileError,
      final BaseAdapter adapter,
      final HashMap<String, AudioInfo> audioInfos,
      final RenameCallback renameCallback) {
    String fileName, extension;
    int index =
        record.getFileName().lastIndexOf('.');
    // The split needs a dot that is neither first nor last: "song.mp3" gives "song" and ".mp3",
    // while ".nomedia" or "name." give an empty base and extension, so the whole new input becomes
    // the name.
    if (index > 0 && index + 1 < record.getFileName().length()) {
      extension = record.getFileName().substring(index);
      fileName = record.getFileName().substring(0, index);
    } else {
      extension = "";
      fileName = "";
    }
    androidx.appcompat.app.AlertDialog.Builder builder =
        new androidx.appcompat.app.AlertDialog.Builder(context)
            .setTitle(title)
            .setView(LayoutIds.renameDialog)
            .setPositiveButton(title, null)
            .setNegativeButton(context.getString(ResourceIds.cancel), null);
    final androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) DialogUtils.createDialog(context, builder);
    final TextInputLayout fileNameLayout =
        dialog.findViewById(ViewIds.fileNameLayout);
    final EditText fileNameText = fileNameLayout.findViewById(ViewIds.fileNameInput);
    fileNameText.setText(fileName);

    GeneralUtils.showKeyboard(context, fileNameText);

    Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    // Stays disabled until the trimmed input is non-empty and differs from the current base name.
    positiveButton.setEnabled(false);

    final String finalFileName = fileName;
    final String finalExtension = extension;
    fileNameText.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {}

          @Override
          public void afterTextChanged(Editable s) {
            // Any earlier clash error is cleared as soon as the text changes.
            fileNameLayout.setError(null);
            fileNameLayout.setErrorEnabled(false);
            String text = s.toString().trim();
            positiveButton.setEnabled(!TextUtils.isEmpty(text) && !TextUtils.equals(text, finalFileName));
          }
        });
    fileNameText.setOnFocusChangeListener(
        new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
              if (dialog.getWindow() != null) {
                // Forces the soft keyboard up whenever the field gains focus.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
              }
            }
          }
        });
    dialog.setOnShowListener(
        new DialogInterface.OnShowListener() {
          @Override
          public void onShow(DialogInterface dialog) {
            // Focus is requested once the dialog is shown, which triggers the focus listener
            // above.
            fileNameText.requestFocus();
          }
        });
    dialog.setOnDismissListener(
        new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            InputMethodManager imm =
                (InputMethodManager)
                    fileNameText
                        .getContext()
                        .getSystemService(CipherStrings.decrypt("", ""));
            // Hiding the keyboard on dismissal covers every way out: success, cancel and back.
            imm.hideSoftInputFromWindow(fileNameText.getWindowToken(), 0);
          }
        });
    // This listener replaces the dialog's default dismiss-on-click, so a clash or failed rename
    // keeps the dialog open.
    positiveButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            renameFile(
                fileNameLayout,
                fileNameText,
                dialog,
                record,
                finalExtension,
                existingFileError,
                context,
                adapter,
                audioInfos,
                renameCallback);
          }
        });
    fileNameText.setOnEditorActionListener(
        new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
            // Only the Go action renames; its result tells the framework whether the action was
            // consumed, so a failed rename returns false.
            if (i == EditorInfo.IME_ACTION_GO) {
              return renameFile(
                  fileNameLayout,
                  fileNameText,
                  dialog,
                  record,
                  finalExtension,
                  existingFileError,
                  context,
                  adapter,
                  audioInfos,
                  renameCallback);
            }
            return false;
          }
        });
  }

  /**
   * Shortens sb in place to fit maxByteLength UTF-8 bytes by deleting characters from the middle
   * and then inserting a decoded marker there; a string already within the limit is left alone.
   * Example: with a limit of 10 and a 12-byte ASCII name, middle characters are removed until 7
   * bytes remain, a margin of 3 bytes below the limit.
   */
  private static void truncateToByteLength(StringBuilder sb, int maxByteLength) {
    String str = sb.toString();
    byte[] bytes = str.getBytes(StandardCharsets.UTF_8);

    if (bytes.length > maxByteLength) {
      while (bytes.length > maxByteLength - 3) {
        // Remove characters from the middle of the string
        int middleIndex = sb.length() / 2;
        // Each pass re-encodes the whole string to measure the new byte length.
        sb.deleteCharAt(middleIndex);
        str = sb.toString();
        bytes = str.getBytes(StandardCharsets.UTF_8);
      }
      sb.insert(sb.length() / 2, CipherStrings.decrypt("", ""));
    }
  }
}
