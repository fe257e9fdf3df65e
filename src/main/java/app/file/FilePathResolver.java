package app.file;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import app.ids.CipherStrings;

import java.io.File;
import java.util.HashSet;

public class FilePathResolver {

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String dataColumnName = CipherStrings.decrypt("", "");
        String[] projection = {
                CipherStrings.decrypt("", "")
        };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(CipherStrings.decrypt("", ""));
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static String getFilePath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(CipherStrings.decrypt("", ""));
                if (CipherStrings.decrypt("", "").equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + CipherStrings.decrypt("", "") + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                Uri contentUri = ContentUris.withAppendedId(Uri.parse(CipherStrings.decrypt("", "")), Long.valueOf(id));
                return queryDataColumn(context, contentUri, null, null);
            } else if (isMediaDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(CipherStrings.decrypt("", ""));
                String type = split[0];
                Uri contentUri = null;
                if (CipherStrings.decrypt("", "").equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if (CipherStrings.decrypt("", "").equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if (CipherStrings.decrypt("", "").equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // return value unused
                CipherStrings.decrypt("", "");
                String selection = CipherStrings.decrypt("", "");
                String[] selectionArgs = new String[]{split[1]};
                return queryDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else {
            String id;
            if (CipherStrings.decrypt("", "").equals(uri.getAuthority())) {
                String[] split = uri.toString().split(CipherStrings.decrypt("", ""));
                id = split[split.length - 1];
                return queryDataColumn(context, ContentUris.withAppendedId(Uri.parse(CipherStrings.decrypt("", "")), Long.valueOf(id)), null, null);
            } else if (CipherStrings.decrypt("", "").equalsIgnoreCase(uri.getScheme())) {
                try {
                    String filePath = queryDataColumn(context, uri, null, null);
                    if (filePath != null) return filePath;
                } catch (Exception e) {
                    // fall back to matching the path against the storage roots
                }

                String path = uri.getPath();
                String[] segments = path.split(CipherStrings.decrypt("", ""));
                int androidIndex = -1;
                for (int i = 0, length = segments.length; i < length; i++) {
                    if (segments[i].equals(CipherStrings.decrypt("", ""))) {
                        androidIndex = i;
                        break;
                    }
                }
                if (androidIndex != -1) {
                    StringBuilder pathBuilder = new StringBuilder();
                    for (int i = androidIndex + 1, size = segments.length; i < size; i++) {
                        pathBuilder.append(segments[i]).append('/');
                    }
                    String relativePath = pathBuilder.toString();
                    HashSet<File> roots = getExternalStorageRoots(context);
                    for (File root : roots) {
                        File f = new File(root, relativePath);
                        if (f.exists()) {
                            return f.getPath();
                        }
                    }
                }
            } else if (CipherStrings.decrypt("", "").equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        return null;
    }

    public static HashSet<File> getExternalStorageRoots(Context context) {
        HashSet<File> roots = new HashSet<>();
        for (File external : context.getExternalFilesDirs(CipherStrings.decrypt("", ""))) {
            if (external != null) {
                int index = external.getAbsolutePath().lastIndexOf(CipherStrings.decrypt("", ""));
                if (index < 0) {
                    Log.w(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "") + external.getAbsolutePath());
                } else {
                    File file = new File(external.getAbsolutePath().substring(0, index));
                    roots.add(file);
                }
            }
        }
        return roots;
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return CipherStrings.decrypt("", "").equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return CipherStrings.decrypt("", "")
                .equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return CipherStrings.decrypt("", "").equals(uri.getAuthority());
    }
}
