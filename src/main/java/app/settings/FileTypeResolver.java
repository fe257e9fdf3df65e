/*
 * Sorts file extensions into numeric type codes using six suffix lists that the constructor fills
 * once from fixed strings. getFileType checks audio, image, video, compressed, executable and
 * document in that order and returns 4, 2, 3, 5, 6 or 7, or 100 when nothing matches.
 * getFileTypeFromName picks the extension out of a file name before classifying it, and
 * buildFileName maps a type code back to a default name. Matching uses endsWith, so any string
 * ending in a listed suffix counts, not only an exact extension.
 */
package app.settings;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;

public class FileTypeResolver {

    /**
     * Each list holds suffixes compared with endsWith. Within this class they are written only by
     * the init methods below.
     */
    private ArrayList<String> imageExtensions = new ArrayList<>();
    private ArrayList<String> audioExtensions = new ArrayList<>();
    private ArrayList<String> videoExtensions = new ArrayList<>();
    private ArrayList<String> compressedExtensions = new ArrayList<>();
    private ArrayList<String> executableExtensions = new ArrayList<>();
    private ArrayList<String> documentExtensions = new ArrayList<>();

    /**
     * Init order does not affect results, because getFileType fixes the priority.
     */
    public FileTypeResolver() {
        initAudioExtensions();
        initImageExtensions();
        initVideoExtensions();
        initCompressedExtensions();
        initExecutableExtensions();
        initDocumentExtensions();
    }

    /**
     * Two suffixes. The isEmpty guard keeps a repeated call from adding duplicates.
     */
    private void initCompressedExtensions() {
        if (compressedExtensions == null) return;
        if (compressedExtensions.isEmpty()) {
            compressedExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            compressedExtensions.add(app.ids.CipherStrings.decrypt("", ""));
        }
    }

    /**
     * Two suffixes, giving code 6 in getFileType.
     */
    private void initExecutableExtensions() {
        if (executableExtensions == null) executableExtensions = new ArrayList<>();
        if (executableExtensions.isEmpty()) {
            executableExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            executableExtensions.add(app.ids.CipherStrings.decrypt("", ""));
        }
    }

    /**
     * Thirteen suffixes, checked first by getFileType.
     */
    private void initAudioExtensions() {
        if (audioExtensions == null) audioExtensions = new ArrayList<>();
        if (audioExtensions.isEmpty()) {
            audioExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            audioExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            audioExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            audioExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            audioExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            audioExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            audioExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            audioExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            audioExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            audioExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            audioExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            audioExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            audioExtensions.add(app.ids.CipherStrings.decrypt("", ""));
        }
    }

    /**
     * Eleven suffixes, the last list getFileType checks before falling back to 100.
     */
    private void initDocumentExtensions() {
        if (documentExtensions == null) documentExtensions = new ArrayList<>();
        if (documentExtensions.isEmpty()) {
            documentExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            documentExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            documentExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            documentExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            documentExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            documentExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            documentExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            documentExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            documentExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            documentExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            documentExtensions.add(app.ids.CipherStrings.decrypt("", ""));
        }
    }

    /**
     * Six suffixes, giving code 3 in getFileType.
     */
    private void initVideoExtensions() {
        if (videoExtensions == null) videoExtensions = new ArrayList<>();
        if (videoExtensions.isEmpty()) {
            videoExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            videoExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            videoExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            videoExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            videoExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            videoExtensions.add(app.ids.CipherStrings.decrypt("", ""));
        }
    }

    /**
     * Twelve suffixes, giving code 2 in getFileType.
     */
    private void initImageExtensions() {
        if (imageExtensions == null) imageExtensions = new ArrayList<>();
        if (imageExtensions.isEmpty()) {
            imageExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            imageExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            imageExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            imageExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            imageExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            imageExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            imageExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            imageExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            imageExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            imageExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            imageExtensions.add(app.ids.CipherStrings.decrypt("", ""));
            imageExtensions.add(app.ids.CipherStrings.decrypt("", ""));
        }
    }

    private static FileTypeResolver instance;

    /**
     * Lazily creates one shared resolver, so the lists are built once.
     */
    public static FileTypeResolver getInstance() {
        if (instance == null) {
            instance = new FileTypeResolver();
        }
        return instance;
    }

    /**
     * Codes not listed, including 5, keep the default name. Codes 2, 4, 6, 7 and 100 each get a
     * fixed name.
     */
    public String buildFileName(int taskType, String taskFormat) {
        String filename = app.ids.CipherStrings.decrypt("", "");
        if (taskType == 2)
            filename = app.ids.CipherStrings.decrypt("", "");
        else if (taskType == 3) {
            // For code 3, taskFormat is treated as a MIME type. An empty or unknown type falls
            // back to a fixed name; a known one gives a fixed prefix plus the extension
            // MimeTypeMap returns.
            if (TextUtils.isEmpty(taskFormat))
                filename = app.ids.CipherStrings.decrypt("", "");
            else {
                MimeTypeMap mimeType = MimeTypeMap.getSingleton();
                String extension = mimeType.getExtensionFromMimeType(taskFormat);
                if (TextUtils.isEmpty(extension))
                    filename = app.ids.CipherStrings.decrypt("", "");
                else
                    filename = app.ids.CipherStrings.decrypt("", "") + extension;
            }
        } else if (taskType == 4)
            filename = app.ids.CipherStrings.decrypt("", "");
        else if (taskType == 6) filename = app.ids.CipherStrings.decrypt("", "");
        else if (taskType == 7) filename = app.ids.CipherStrings.decrypt("", "");
        else if (taskType == 100)
            filename = app.ids.CipherStrings.decrypt("", "");
        return filename;
    }

    /**
     * The first match wins. This order matters because one suffix can end up matching several
     * lists.
     */
    public int getFileType(String extension) {
        if (isAudio(extension)) return 4;
        if (isImage(extension)) return 2;
        if (isVideo(extension)) return 3;
        if (isCompressed(extension)) return 5;
        if (isExecutable(extension)) return 6;
        if (isDocument(extension)) return 7;
        return 100;
    }

    /**
     * Takes the text one character past the last separator. A null or empty name, a name without
     * the separator, or any exception leaves 100.
     */
    public int getFileTypeFromName(String filename) {
        int result = 100;
        try {
            if (!TextUtils.isEmpty(filename) && filename.contains(app.ids.CipherStrings.decrypt("", ""))) {
                int idx = filename.lastIndexOf(app.ids.CipherStrings.decrypt("", ""));
                String extension = filename.substring(idx + 1);
                result = getFileType(extension);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null extension is not guarded, so callers pass a non-empty string.
     */
    public boolean isCompressed(String extension) {
        for (String element : compressedExtensions) {
            if (extension.endsWith(element)) return true;
        }
        return false;
    }

    /**
     * Suffix test against the two executable entries.
     */
    public boolean isExecutable(String extension) {
        for (String element : executableExtensions) {
            if (extension.endsWith(element)) return true;
        }
        return false;
    }

    /**
     * Suffix test; a whole file name also matches if it ends with a listed entry.
     */
    public boolean isAudio(String extension) {
        for (String element : audioExtensions) {
            if (extension.endsWith(element)) return true;
        }
        return false;
    }

    /**
     * Same test as isAudio, applied to a full url; anything after the suffix, such as a query
     * string, prevents a match.
     */
    public boolean endsWithAudioExtension(String url) {
        for (String element : audioExtensions) {
            if (url.endsWith(element)) return true;
        }
        return false;
    }

    /**
     * Suffix test against the document list.
     */
    public boolean isDocument(String extension) {
        for (String element : documentExtensions) {
            if (extension.endsWith(element)) return true;
        }
        return false;
    }

    /**
     * Suffix test against the video list.
     */
    public boolean isVideo(String extension) {
        for (String element : videoExtensions) {
            if (extension.endsWith(element)) return true;
        }
        return false;
    }

    /**
     * Full-url variant of isVideo, with the same trailing-text limit.
     */
    public boolean endsWithVideoExtension(String url) {
        for (String element : videoExtensions) {
            if (url.endsWith(element)) return true;
        }
        return false;
    }

    /**
     * Suffix test against the image list.
     */
    public boolean isImage(String extension) {
        for (String element : imageExtensions) {
            if (extension.endsWith(element)) return true;
        }
        return false;
    }

    /**
     * Full-url variant of isImage, with the same trailing-text limit.
     */
    public boolean endsWithImageExtension(String url) {
        for (String element : imageExtensions) {
            if (url.endsWith(element)) return true;
        }
        return false;
    }
}
