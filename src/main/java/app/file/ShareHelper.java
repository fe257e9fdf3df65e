/*
 * Static helpers that hand work to other apps through intents, plus small formatting and closing
 * utilities. The intent-starting methods build their intents from decoded constants and catch and
 * log every startActivity failure. They report failure through a boolean or by doing nothing, so
 * callers never see an exception from starting an activity.
 */
package app.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.ShareProvider;

import app.ids.CipherStrings;
import app.viewer.ImageViewerActivity;

import java.io.Closeable;
import java.io.File;
import java.util.Locale;

public class ShareHelper {

	/**
	 * launch a package in the context
	 * 
	 * @param context
	 * @param pkg
	 * @return true if the launch intent was started
	 */
	public static boolean launchPackage(Context context, String pkg) {

		// getLaunchIntentForPackage returns null when the package has no launcher activity or is
		// not installed; in that case the method returns false without starting anything.
		PackageManager manager = context.getPackageManager();
		Intent i = manager.getLaunchIntentForPackage(pkg);
		if (i != null) {
			try {
				context.startActivity(i);
				return true;
			}
			catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}

		return false;
	}

	/**
	 * Returns false on a null path, activity or title, and when startActivity throws. title is
	 * passed to setType, so it acts as the MIME type of the shared content.
	 */
	public static boolean shareFileToPackage(String packageName,
			Activity context,
			String filepath, String title) {

		if (filepath == null || context == null || title == null)
			return false;

		Intent intent;
		intent = new Intent(CipherStrings.decrypt("",
				""));

		File f = new File(filepath);
		Uri uri = ShareProvider.d(f);

		intent.putExtra(CipherStrings.decrypt("", ""), uri);
		intent.setType(title);

		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

		// The read grant is added after setFlags because setFlags replaces every flag set before
		// it.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		// A null packageName leaves the intent implicit, so any matching app can receive it.
		if (packageName != null)
			intent.setPackage(packageName);

		try {
			context.startActivity(intent);
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds the same intent as shareFileToPackage but with no target package; failures are only
	 * logged and nothing is returned.
	 */
	public static void shareFile(Activity context,
			String filepath, String title) {

		if (filepath == null || context == null || title == null)
			return;

		Intent intent;
		intent = new Intent(CipherStrings.decrypt("",
				""));

		File f = new File(filepath);
		Uri uri = ShareProvider.d(f);

		intent.putExtra(CipherStrings.decrypt("", ""), uri);
		intent.setType(title);

		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		try {
			context.startActivity(intent);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats a given duration in milliseconds and returns a formatted string.
	 * 
	 * @param duration
	 * @return
	 */
	public static String formatDuration(long duration) {

		// Integer division truncates each unit. For example, 3,725,400 ms gives sec 3725, min 62
		// and hour 1, and the output uses 1 hour, 2 minutes and 5 seconds.
		final int sec = (int) (duration / 1000);
		final int min = sec / 60;
		final int hour = min / 60;

		int seconds = sec % 60;
		final int minutes = min % 60;

		if (seconds == 0 && minutes == 0 && hour == 0)
			seconds = 0;

		// Durations under 3,600,000 ms use the two-value format with minutes and seconds; longer
		// ones add hours.
		if (duration < 60 * 60 * 1000)
			return String.format(Locale.ENGLISH, CipherStrings.decrypt("",
					""), minutes, seconds);
		return String.format(Locale.ENGLISH, CipherStrings.decrypt("",
				""), hour, minutes, seconds);

	}

	/**
	 * Open a link built from the given path and the viewer's current title in
	 * an external application
	 * 
	 * @param viewer Reference to the {@link ImageViewerActivity} instance
	 * @param resolvedPath Path the link is built from
	 * @param uriExtension Optional suffix appended to the link
	 */
	public static void openExternalLink(ImageViewerActivity viewer, String resolvedPath, String uriExtension) {

		// Nothing happens when the viewer is null or already reports an item as loaded.
		if (viewer == null || viewer.isItemLoaded() == true)
			return;

		final String linkPrefix = CipherStrings.decrypt("",
			"");
		final String fallbackPrefix = CipherStrings.decrypt("",
			"");
		// Both links share the path, a decoded separator, the current title and the optional
		// suffix; only their prefixes differ.
		String link = linkPrefix + resolvedPath;
		String fallbackLink = fallbackPrefix + resolvedPath;
		link = link + CipherStrings.decrypt("",
			"") + viewer.getCurrentTitle();
		fallbackLink = fallbackLink + CipherStrings.decrypt("", "") + viewer.getCurrentTitle();

		if (uriExtension != null) {
			link += uriExtension;
			fallbackLink += uriExtension;
		}

		// When the decoded package is not installed, only the fallback link is opened through an
		// implicit intent, and the method returns.
		if (MiscUtils.isPackageInstalled(viewer, CipherStrings.decrypt("", "")) == false) {

			try {
				Uri uri = Uri.parse(fallbackLink);
				Intent viewIntent = new Intent(CipherStrings.decrypt("", ""));

				viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				viewIntent.setData(uri);

				viewer.startActivity(viewIntent);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			return;
		}

		// Otherwise the primary link goes to an explicit component. If that throws, the fallback
		// link is tried pinned to a package and then as a plain implicit intent, with each failure
		// logged.
		try {
			Uri uri = Uri.parse(link);
			Intent i = new Intent(CipherStrings.decrypt("",
					""));

			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			i.setClassName(CipherStrings.decrypt("",
					""),
					CipherStrings.decrypt("",
							""));
			i.setData(uri);
			viewer.startActivity(i);
		}
		catch (Exception e) {
			e.printStackTrace();
			try {
				Uri uri = Uri.parse(fallbackLink);
				Intent i = new Intent(CipherStrings.decrypt("", ""));
				i.setPackage(CipherStrings.decrypt("", ""));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setData(uri);
				viewer.startActivity(i);
			}
			catch (Exception e1) {
				e1.printStackTrace();

				try {
					Uri uri = Uri.parse(fallbackLink);
					Intent i = new Intent(CipherStrings.decrypt("",
							""));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setData(uri);
					viewer.startActivity(i);
				}
				catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	/**
	 * Null is ignored and close failures are only logged, so this can run in finally blocks
	 * without hiding an earlier exception.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable == null)
			return;

		try {
			closeable.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
