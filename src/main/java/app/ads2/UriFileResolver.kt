/*
 * Turns a content Uri into a file system path string. getPath first copies the Uri's stream into a
 * new file under the external cache directory and returns that file's path. Only when no path came
 * from the copy does it fall back to resolvePath, which interprets document, content and file Uris
 * by authority and scheme and reads one column through queryColumn. openFileChooser launches an
 * activity for a result using a decoded action and MIME type. Failures are printed and swallowed,
 * so getPath reports them as a null return.
 */
package app.ads2


import app.ids.CipherStrings
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

object UriFileResolver {
    /**
     * Returns null only for a null stream; once the File is created it is returned even if writing
     * fails, so getPath uses its path.
     */
    private fun copyToCacheFile(context: Context, inputStream: InputStream?): File? {
        var file: File? = null
        if (inputStream == null) {
            return file
        }
        try {
            // 使用 context.externalCacheDir
            val cacheDir = context.externalCacheDir
            // The name is a decoded prefix, the current time in milliseconds and a decoded suffix,
            // so calls in different milliseconds get distinct files.
            file = File(cacheDir, CipherStrings.decrypt("", "") + System.currentTimeMillis() + CipherStrings.decrypt("", ""))
            val fos = FileOutputStream(file)
            val buffer = ByteArray(8 * 1024)
            var length: Int
            // read returns -1 at end of stream; also stores each count so only the bytes actually
            // read are written, in chunks of up to 8 KB.
            while (inputStream.read(buffer).also { length = it } != -1) {
                fos.write(buffer, 0, length)
            }
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return file
    }

    /**
     * Selects a single decoded column and returns its value from the first row, or null when the
     * cursor is null or empty or the query throws; the cursor is closed in finally either way.
     */
    private fun queryColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        var cursor: Cursor? = null
        val column = CipherStrings.decrypt("", "")
        val projection = arrayOf(column)
        try {
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(columnIndex)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return null
    }

    @JvmStatic
    fun getPath(context: Context?, uri: Uri?): String? {
        var result: String? = null
        if (context == null) return null
        // A Uri without an authority skips the copy and goes straight to resolvePath.
        if (uri != null && uri.authority != null) {
            var inputStream: InputStream? = null
            try {
                inputStream = context.contentResolver.openInputStream(uri)
                val file = copyToCacheFile(context, inputStream)
                if (file != null) {
                    result = file.path
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    inputStream?.close()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
        // Fallback when the copy gave no path; catching Throwable means an index or number error
        // inside resolvePath also ends as null.
        if (result == null || result.isEmpty()) {
            try {
                result = resolvePath(context, uri)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * Get the path from a URI.
     */
    private fun resolvePath(context: Context, uri: Uri?): String? {
        // DocumentProvider
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                // The document id is split by a decoded pattern: split[0] is the volume type and
                // split[1] the relative path appended to the external storage directory; any other
                // type falls through to the final null.
                val docId = DocumentsContract.getDocumentId(uri)
                val split = Regex(CipherStrings.decrypt("", "")).split(docId, 0).toTypedArray()
                val type = split[0]
                if (CipherStrings.decrypt("", "").equals(type, ignoreCase = true)) {
                    return CipherStrings.decrypt("", "") + Environment.getExternalStorageDirectory() + "/" + split[1]
                }
            } else if (isContentIdDocument(uri)) {
                // Ids with a decoded prefix have a decoded pattern removed and are returned as
                // they stand; otherwise the id must parse as a Long, and a non-numeric id returns
                // null.
                val id = DocumentsContract.getDocumentId(uri)
                if (!TextUtils.isEmpty(id)) {
                    if (id.startsWith(CipherStrings.decrypt("", ""))) {
                        return Regex(CipherStrings.decrypt("", "")).replace(id, "")
                    }
                    return try {
                        val contentUri = ContentUris.withAppendedId(
                            Uri.parse(CipherStrings.decrypt("", "")), java.lang.Long.valueOf(id)!!
                        )
                        CipherStrings.decrypt("", "") + queryColumn(context, contentUri, null, null)
                    } catch (e: NumberFormatException) {
                        return null
                    }
                }
            } else if (isMediaDocument(uri)) {
                // split[0] selects the image, video or audio table and split[1] becomes the
                // selection argument; an unmatched type leaves contentUri null, and queryColumn
                // then returns null from its catch.
                val docId = DocumentsContract.getDocumentId(uri)
                val split = Regex(CipherStrings.decrypt("", "")).split(docId, 0).toTypedArray()
                val type = split[0]
                var contentUri: Uri? = null
                if (CipherStrings.decrypt("", "") == type) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if (CipherStrings.decrypt("", "") == type) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if (CipherStrings.decrypt("", "") == type) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                val selection = CipherStrings.decrypt("", "")
                val selectionArgs = arrayOf(split[1])
                try {
                    return CipherStrings.decrypt("", "") + queryColumn(
                        context,
                        contentUri, selection, selectionArgs
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (CipherStrings.decrypt("", "").equals(uri?.scheme, ignoreCase = true)) {
            try {
                return CipherStrings.decrypt("", "") + queryColumn(context, uri, null, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (CipherStrings.decrypt("", "").equals(uri?.scheme, ignoreCase = true)) {
            try {
                return CipherStrings.decrypt("", "") + uri?.path
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return null
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri belongs to external storage documents.
     */
    private fun isExternalStorageDocument(uri: Uri?): Boolean {
        // A null Uri has no authority, so this returns false.
        return CipherStrings.decrypt("", "") == uri?.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri's document id is resolved through a content id.
     */
    private fun isContentIdDocument(uri: Uri?): Boolean {
        return CipherStrings.decrypt("", "") == uri?.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri belongs to media documents.
     */
    private fun isMediaDocument(uri: Uri?): Boolean {
        return CipherStrings.decrypt("", "") == uri?.authority
    }

    /**
     * 打开文件选择器
     * @param activity 当前的 Activity
     */
    @JvmStatic
    fun openFileChooser(activity: Activity, requestCode: Int) {
        // resolveActivity returns null when no activity handles the intent; the launch is then
        // skipped and nothing is reported back.
        val intent = Intent(CipherStrings.decrypt("", ""))
        intent.type = CipherStrings.decrypt("", "")
        try {
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, requestCode)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
