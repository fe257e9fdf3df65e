/*
 * Writes timestamped diagnostic lines to a file through LogWriter when a remote flag allows it,
 * and sends exceptions to Firebase Crashlytics. The static log method sets up LogWriter on its
 * first enabled call through initLogger, so callers need no separate setup step. log and
 * getInstance are static synchronized, so the one-time setup and each write happen under the class
 * lock. The static debugEnabled flag echoes each message to logcat and turns off Crashlytics
 * reporting.
 */
package app.util2;

import android.content.Context;
import android.util.Log;

import androidx.core.app.ZoeUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.ids.CipherStrings;
import app.logkit.LogSettings;
import app.logkit.LogWriter;
import app.logkit.cleanup.MaxAgeCleanup;
import app.logkit.format.LinePattern;
import app.logkit.naming.LogFileNaming;
import app.logkit.output.FileOutput;
import app.settings.SettingsBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DiagnosticLogger extends SettingsBase {

	/**
	 * When true, log also copies each message to logcat and logException skips Crashlytics.
	 */
	public static boolean debugEnabled;

	private static DiagnosticLogger instance;
	private static boolean initialized;

	public static synchronized DiagnosticLogger getInstance() {
		if (instance == null) {
			instance = new DiagnosticLogger();
		}
		return instance;
	}

	/**
	 * Sets up LogWriter with a file output rooted at the cache base directory. The name provider
	 * returns the same sub-directory name every time and marks it unchangeable, so the file name
	 * stays fixed. Files older than 1000*60*60*24*3 = 259,200,000 ms (three days) are removed.
	 */
	private static void initLogger(Context context) {
		if(!initialized) {
			LogWriter.init(new LogSettings.Builder()
							.tag(CipherStrings.decrypt("", ""))
							.build(), // build the configuration
					new FileOutput.Builder(CacheDirProvider.getInstance().getBaseDir(context).getAbsolutePath())
							.nameProvider(new LogFileNaming() {
								@Override
								public String fileName(int index, long timestamp) {
									return CacheDirProvider.getInstance().getSubDirName();
								}

								@Override
								public boolean isNameChangeable() {
									return false;
								}
							})
							.cleanup(new MaxAgeCleanup((1000 * 60 * 60 * 24 * 3))) // three days
							.format(new LinePattern(CipherStrings.decrypt("", "")))
							.build()         // build
			);
		}
		initialized = true;
	}
	
	public synchronized static void log(Context context, String log_message) {
		try {
			// When the remote flag is off, nothing is written and the logger is not even set up.
			if(RemoteConfig.isFlagDefaultTrue(context)){
				initLogger(context);
				// The line is a US-locale formatted timestamp, a fixed separator, then the
				// message; the assembled text goes through ZoeUtils.a, and its result is what
				// LogWriter receives.
				StringBuilder sb = new StringBuilder();
				sb.append(new SimpleDateFormat(CipherStrings.decrypt("", ""), Locale.US).format(new Date(System.currentTimeMillis())));
				sb.append(CipherStrings.decrypt("", ""));
				sb.append(log_message);
				LogWriter.write(ZoeUtils.a(context, sb.toString()));
				if(debugEnabled) {
					Log.e(CipherStrings.decrypt("", ""), log_message);
				}
			}
		} catch (Throwable e) {
			// Any Throwable from setup or writing is only printed, so a logging failure never
			// reaches the caller.
			e.printStackTrace();
		}
	}
	
	/**
	 * Reports only when debugEnabled is false; a failure of the reporting call itself is printed
	 * and dropped.
	 */
	public void logException(Throwable e) {
		try {
			if(!debugEnabled) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		} catch (Throwable e2) {
			e2.printStackTrace();
		}
	}
}
