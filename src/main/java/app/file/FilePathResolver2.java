/*
 * Turns a Uri into an absolute file path by trying three lookups in order:
 * FilePathResolver.getFilePath, then resolveDocumentPath, then a reflective FileProvider lookup.
 * resolveDocumentPath picks a strategy from the Uri's authority and prefix, queries content
 * providers through queryColumn, and returns a two-element array holding a status string and a
 * path. getPath accepts that path only when the status equals one particular decoded constant.
 * getFileFromProvider looks for the installed provider that owns the Uri's authority and calls
 * non-public FileProvider methods by reflection to get the backing File. Each lookup catches its
 * own exceptions and reports failure as null, an empty string or a status value.
 */
package app.file;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.ids.CipherStrings;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class for extracting file paths from a {@link Uri}
 */
public class FilePathResolver2 {

	/**
	 * Resolve the absolute file path from a content uri through the
	 * {@link FileProvider} that serves its authority
	 * 
	 * @param context
	 * @param fileUri
	 * @return the absolute path or an empty string
	 */
	private static String getFileFromProvider(Context context, Uri fileUri) {

		// Stays empty unless a matching provider yields a File, so callers get the empty string
		// rather than null on failure or when nothing matches.
		String returnPath = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			// GET_PROVIDERS fills PackageInfo.providers, so each package's content providers can
			// be compared with the Uri's authority.
			List<PackageInfo> packageInfos = packageManager.getInstalledPackages(
					PackageManager.GET_PROVIDERS);

			if (packageInfos != null) {

				for (PackageInfo packageInfo : packageInfos) {

					ProviderInfo[] providerInfos = packageInfo.providers;

					if (providerInfos != null) {

						for (ProviderInfo providerInfo : providerInfos) {

							String authority = providerInfo.authority;

							// A Uri without an authority throws here, and the outer catch turns
							// that into the empty-string result.
							if (fileUri.getAuthority().equals(authority)) {

								try {

									// Reflection reaches a static, non-public FileProvider method
									// that takes a Context and an authority; setAccessible is
									// required because the method is not public.
									Method lookupMethod = FileProvider.class.getDeclaredMethod(CipherStrings.decrypt(
											"", ""), Context.class, String.class);

									lookupMethod.setAccessible(true);
									Object lookupResult =
											lookupMethod.invoke(null, context, fileUri.getAuthority());

									if (lookupResult != null) {

										// A nested class is found by appending a suffix to
										// FileProvider's class name, and its Uri-taking method is
										// invoked on the object returned above; only a File result
										// is accepted.
										Method fileMethod =
												Class.forName(FileProvider.class.getName() + CipherStrings.decrypt(
														"", "")).getDeclaredMethod(CipherStrings.decrypt(
														"", ""), Uri.class);

										fileMethod.setAccessible(true);
										Object file = fileMethod.invoke(lookupResult, fileUri);
										if (file instanceof File) {
											return ((File) file).getAbsolutePath();
										}
									}
								}
								catch (Exception e) {
									e.printStackTrace();
								}
								// The inner loop stops at the first provider whose authority
								// matches, whether or not the lookup worked, but the outer loop
								// goes on over the remaining packages.
								break;
							}
						}
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return returnPath;
	}

	/**
	 * Get a file path from a Uri.
	 * 
	 * @param context The context.
	 * @param uri The Uri to resolve.
	 */
	public static String getPath(final Context context, final Uri uri) {
		// A null context returns null before any lookup is tried.
		if (context == null)
			return null;

		try {
			// The first resolver wins whenever it returns a non-null path; its exceptions are
			// swallowed so the remaining strategies still run.
			String path = FilePathResolver.getFilePath(context, uri);
			if (path != null)
				return path;
		}
		catch (Exception e) {
			// fall back to the other lookups
		}
		// onlyMedia is false here, so queryColumn takes its single-column branch and the non-media
		// extension check applies.
		String[] filePathAndStatus = FilePathResolver2.resolveDocumentPath(context, uri, false);
		// Only one status value counts as success. Any other status, or a null array, falls
		// through to the provider lookup, whose empty-string failure then becomes getPath's
		// result.
		if (filePathAndStatus != null && CipherStrings.decrypt("",
				"").equals(filePathAndStatus[0]))
			return filePathAndStatus[1];
		return FilePathResolver2.getFileFromProvider(context, uri);
	}

	/**
	 * Query the path column for this Uri.
	 * 
	 * @param context The context.
	 * @param uri The Uri to query.
	 * @param selection (Optional) Filter used in the query.
	 * @param selectionArgs (Optional) Selection arguments used in the query.
	 * @param media
	 * @return The value of the path column, or null.
	 */
	private static String queryColumn(Context context, Uri uri, String selection,
			String[] selectionArgs, boolean media) {
		// Only the media branch returns this variable; the other branch returns from inside its
		// try. It stays null when the query gives no cursor or throws.
		String path = null;

		if (media == true) {
			Cursor cursor = null;
			try {
				// The media branch projects three columns and reads each one by name. On an empty
				// cursor the reads throw, and the catch leaves path null.
				cursor = context.getContentResolver().query(uri, new String[] {
						CipherStrings.decrypt("", ""),
						CipherStrings.decrypt("", ""),
						CipherStrings.decrypt("", "") }, selection, selectionArgs,
						null);
				if (cursor != null) {
					cursor.moveToFirst();
					String filePath = cursor.getString(cursor.getColumnIndex(CipherStrings.decrypt("", "")));
					String displayName = cursor.getString(cursor.getColumnIndex(CipherStrings.decrypt("", "")));
					String streamURI = cursor.getString(cursor.getColumnIndex(CipherStrings.decrypt("", "")));
					if (displayName == null || streamURI == null) {
						final int start = filePath.lastIndexOf(CipherStrings.decrypt("", ""));
						final int end = filePath.lastIndexOf(CipherStrings.decrypt("",
								""));
						if (start != -1 && end != -1) {
							final String streamName = CipherStrings.decrypt("", "");
							path = filePath.substring(start + 1, end);
						}
					}
					else {
						final String streamName = CipherStrings.decrypt("", "");
						String extension = streamName + displayName + CipherStrings.decrypt("", "");
					}
					// This assignment runs after both branches, so the media branch returns the
					// first column's value as read, replacing any substring taken above.
					path = filePath;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				// The cursor is closed in finally, so it is released on success and on failure;
				// errors from close are only logged.
				if (cursor != null) {
					try {
						cursor.close();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		else {
			Cursor cursor = null;
			try {
				// The non-media branch projects a single column and returns its first-row value
				// directly; finally still closes the cursor after that return.
				cursor = context.getContentResolver().query(uri, new String[] { CipherStrings.decrypt("", ""), }, selection, selectionArgs, null);
				if (cursor != null) {
					cursor.moveToFirst();
					return cursor.getString(cursor.getColumnIndex(CipherStrings.decrypt("", "")));
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if (cursor != null) {
					try {
						cursor.close();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return path;
	}

	/**
	 * Returns the absolute file path for the document and a status code
	 * 
	 * @param context
	 * @param uri
	 * @param onlyMedia
	 * @return status code at index 0, file path at index 1
	 */
	private static String[] resolveDocumentPath(Context context, Uri uri, boolean onlyMedia) {

		// Declared outside the try so the catch at the end can still report whatever path was
		// found before an exception.
		String filePath = null;
		try {
			// Four specific authorities end the lookup at once with a status and a null path,
			// before any query is made.
			if (uri.getAuthority() != null) {
				if (CipherStrings.decrypt("", "").equals(uri.getAuthority())) {
					return new String[] {
							CipherStrings.decrypt("", ""), null };
				}
				else if (CipherStrings.decrypt("", "").equals(uri.getAuthority())) {
					return new String[] {
							CipherStrings.decrypt("", ""), null };
				}
				else if (CipherStrings.decrypt("", "").equals(uri.getAuthority())) {
					return new String[] {
							CipherStrings.decrypt("", ""), null };
				}
				else if (CipherStrings.decrypt("", "")
						.equals(uri.getAuthority())) {
					return new String[] {
							CipherStrings.decrypt("", ""), null };
				}
			}

			// A Uri whose string starts with the decoded prefix is treated as a direct path: its
			// encoded path is URL-decoded and used as it is.
			if (uri.toString().startsWith(CipherStrings.decrypt("",
					""))) {
				filePath = Uri.decode(uri.getEncodedPath());
			}
			// DocumentProvider
			else if (DocumentsHelper.isDocumentUri(context, uri)) {
				// For this authority the document id is split into a type and an id; an id without
				// the separator makes split[1] throw, and the outer catch turns that into a status
				// result.
				if (CipherStrings.decrypt("", "").equals(uri.getAuthority())) {

					String docId = DocumentsHelper.getDocumentId(uri);
					String[] split = docId.split(CipherStrings.decrypt("", ""));
					String documentId = split[1];
					String[] selectionArgs = { documentId };
					String type = split[0];
					// The default table depends on onlyMedia; a recognised type then replaces it
					// with the images, video or audio table.
					Uri contentUri = onlyMedia == true ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
							: MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					if (CipherStrings.decrypt("", "").equals(type)) {
						contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					}
					else if (CipherStrings.decrypt("", "").equals(type)) {
						contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					}
					else if (CipherStrings.decrypt("", "").equals(type)) {
						contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					}

					// Both branches query the chosen table with the id as the only selection
					// argument. They differ only in the selection string and in which queryColumn
					// branch onlyMedia selects.
					if (onlyMedia == true) {

						String selection = CipherStrings.decrypt("", "");
						filePath =
								queryColumn(context,
										contentUri, selection,
										selectionArgs, onlyMedia);
					}
					else {

						String selection = CipherStrings.decrypt("", "");
						filePath =
								queryColumn(context,
										contentUri, selection,
										selectionArgs, onlyMedia);
					}
				}
				else if (CipherStrings.decrypt("", "")
						.equals(uri.getAuthority())) {
					String selection = null;
					String[] selectionArgs = null;

					String docId = DocumentsHelper.getDocumentId(uri);
					// The document id is parsed as a number and appended to a base Uri; a
					// non-numeric id throws NumberFormatException, which the final catch handles.
					filePath = queryColumn(context, ContentUris.withAppendedId(Uri.parse(CipherStrings.decrypt("",
							"")), Long.valueOf(docId)), selection, selectionArgs, onlyMedia);
				}
				else if (CipherStrings.decrypt("", "")
						.equals(uri.getAuthority())) {

					String docId = DocumentsHelper.getDocumentId(uri);
					String[] split = docId.split(CipherStrings.decrypt("", ""));
					String type = split[0];
					String documentId = split[1];

					// A matching type maps the id onto the external storage directory. Any other
					// type searches the children of a fixed directory for one that holds the id as
					// a relative path.
					if (CipherStrings.decrypt("", "").equalsIgnoreCase(type)) {
						filePath = Environment.getExternalStorageDirectory()
								+ CipherStrings.decrypt("", "")
								+ documentId;
					}
					else {

						File f = new File(CipherStrings.decrypt("",
								""));

						File[] matchingFiles = f.listFiles();
						// listFiles returns null when the directory is missing or unreadable, so
						// that case returns a status with no path.
						if (matchingFiles == null)
							return new String[] {
									CipherStrings.decrypt("", ""),
									null };
						// The first child that contains documentId wins. With no match, filePath
						// stays null and the existence check below reports it.
						for (int idx = 0; idx < matchingFiles.length; idx++) {
							File matchingFile = new File(matchingFiles[idx].getAbsolutePath(), documentId);
							if (matchingFile.exists()) {
								filePath = matchingFiles[idx].getAbsolutePath()
										+ CipherStrings.decrypt("", "")
										+ documentId;
								break;
							}
						}
					}
				}
				else {
					// Any other document authority uses the raw document id itself as the path.
					try {
						filePath = DocumentsHelper.getDocumentId(uri);
					}
					catch (Exception e) {
						return new String[] {
								CipherStrings.decrypt("", ""), null };
					}
				}
			}
			else if (CipherStrings.decrypt("", "")
					.equals(uri.getAuthority())) {
				// The decoded Uri string is cut from the first occurrence of URI_START to the end
				// of the first regex match and reparsed, and it is queried in place of the
				// original. For example, a start at 10 and a match end at 40 keep characters 10 to
				// 39. A start beyond the end throws, which returns a status.
				try {
					String ACCEPTABLE_URI = CipherStrings.decrypt("", "");
					String URI_START = CipherStrings.decrypt("",
						"");

					String uriString = uri.toString();
					String decodedUriString = Uri.decode(uriString);

					if (decodedUriString.indexOf(URI_START) < 0)
						return new String[] {
								CipherStrings.decrypt("", ""), null };

					Pattern p = Pattern.compile(ACCEPTABLE_URI);
					Matcher m = p.matcher(decodedUriString);
					int end = 0;

					if (m.find())
						end = m.end();

					// end stays 0 when the pattern finds nothing, and that case returns a status
					// with no path.
					if (end == 0)
						return new String[] {
								CipherStrings.decrypt("", ""), null };

					int start = decodedUriString.indexOf(URI_START);
					String subString = decodedUriString.substring(start, end);

					uri = Uri.parse(subString);
				}
				catch (Exception e) {
					return new String[] {
							CipherStrings.decrypt("", ""), null };
				}

				filePath = queryColumn(context, uri, null, null, onlyMedia);
			}
			else {
				filePath = queryColumn(context, uri, null, null, onlyMedia);
			}

			// A path that is null or names no existing file comes back with a status, so callers
			// can tell a missing file from a rejected extension.
			if (filePath == null || !new File(filePath).exists()) {
				return new String[] {
						CipherStrings.decrypt("", ""), filePath };
			}

			// The extension is the text after the last decoded separator. It is lowercased with
			// the English locale so the result does not depend on the device locale. Media paths
			// must match one of nine decoded extensions.
			if (onlyMedia == true) {
				String extension;
				if (filePath.substring(filePath.lastIndexOf(CipherStrings.decrypt("",
					"")) + 1) == null) {
					return new String[] {
							CipherStrings.decrypt("", ""), filePath };
				}
				else {
					extension = filePath.substring(filePath.lastIndexOf(CipherStrings.decrypt("",
						"")) + 1).toLowerCase(Locale.ENGLISH);
				}
				if (!extension.equals(CipherStrings.decrypt("", ""))
						&& !extension.equals(CipherStrings.decrypt("", ""))
						&& !extension.equals(CipherStrings.decrypt("", ""))
						&& !extension.equals(CipherStrings.decrypt("", ""))
						&& !extension.equals(CipherStrings.decrypt("", ""))
						&& !extension.equals(CipherStrings.decrypt("", ""))
						&& !extension.equals(CipherStrings.decrypt("", ""))
						&& !extension.equals(CipherStrings.decrypt("", ""))
						&& !extension.equals(CipherStrings.decrypt("", ""))) {
					return new String[] {
							CipherStrings.decrypt("", ""), filePath };
				}
			}
			else if (!isSupportedExtension(filePath.toLowerCase(Locale.ENGLISH))) {
				return new String[] {
						CipherStrings.decrypt("", ""), filePath };
			}
		}
		catch (Exception e) {
			// Any exception above ends here with a status and whatever path was set so far.
			return new String[] {
					CipherStrings.decrypt("", ""), filePath };
		}
		// Reaching this point means the path exists and passed the extension check.
		return new String[] { CipherStrings.decrypt("",
			""), filePath };
	}

	private static boolean isSupportedExtension(String ext) {
		return false;
	}

}
