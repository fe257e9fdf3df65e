package app.file;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * Helper class for reading document information through
 * {@link DocumentsContract}.
 */
class DocumentsHelper {

	/**
	 * Check if the {@link Uri} is a document uri
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	static boolean isDocumentUri(Context context, Uri uri) {
		if (DocumentsContract.isDocumentUri(context, uri)) {
			return true;
		}
		return false;
	}

	/**
	 * Return the document id of the {@link Uri}
	 * 
	 * @param uri
	 * @return
	 */
	static String getDocumentId(Uri uri) {
		return DocumentsContract.getDocumentId(uri);
	}
}
