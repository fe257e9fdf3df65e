/*
 * Saves a Bundle to a file by marshalling it through a Parcel, and reads it back the same way.
 * loadBundle, saveBundleAsync and deleteBundleFile all resolve the file as a provider name inside
 * the app's files directory. The first two wrap readBundleFromFile and writeBundleToFile with
 * error logs and EventReporter.reportSampled calls. stripExtension and megabytesToBytes are
 * standalone helpers.
 */
package app.ads2;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import app.ids.CipherStrings;
import app.settings.TaskExecutor;
import app.util2.EventReporter;
import app.util2.UrlUtils;

public class BundleFileStore {

    private static final String logTag = CipherStrings.decrypt("", "");

    /**
     * Returns false if any Throwable occurs, for example when the directory is missing. The stream
     * is opened without append, so an existing file is overwritten, and it is closed in every
     * case.
     */
    public static boolean writeBundleToFile(Bundle bundle, File filePath) {
        boolean res = true;

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            Parcel parcel = Parcel.obtain();
            parcel.writeBundle(bundle);
            out.write(parcel.marshall());
            out.flush();
            parcel.recycle();
        } catch (Throwable e) {
            res = false;
        } finally {
            UrlUtils.closeQuietly(out);
        }

        return res;
    }

    public static void deleteBundleFile(Context context, String providerName) {
        File filePath = new File(context.getFilesDir(), providerName);
        if (filePath.exists()) {
            filePath.delete();
        }
    }

    /**
     * Reads the whole file, sized by its channel, into one array and unmarshalls it. Returns null
     * when the file is missing or any step throws.
     */
    public static Bundle readBundleFromFile(File filePath) {
        Bundle result = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);
            Parcel parcel = Parcel.obtain();

            int len = (int) in.getChannel().size();
            byte[] data = new byte[len];
            in.read(data, 0, len);
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the read position at the end of the data, so it has to be rewound
            // to 0 before readBundle.
            parcel.setDataPosition(0);
            Bundle tmp = parcel.readBundle(ClassLoader.getSystemClassLoader());
            tmp.putAll(tmp);

            result = tmp;

            parcel.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            UrlUtils.closeQuietly(in);
        }

        return result;
    }

    public static String stripExtension(String str) {
        if (!TextUtils.isEmpty(str)) {
            // 46 is the '.' character. pos > 0 keeps names whose only dot is first, such as
            // ".nomedia", and pos + 1 < length keeps a trailing dot. So "clip.mp4" becomes "clip",
            // while "clip." and null or empty input come back unchanged.
            int pos = str.lastIndexOf(46);
            if (pos > 0 && pos + 1 < str.length()) {
                str = str.substring(0, pos);
            }
        }
        return str;
    }

    public static long megabytesToBytes(long numMegabytes) {
        // Uses binary megabytes, so 5 gives 5 * 1,048,576 = 5,242,880 bytes.
        return 1024L * 1024L * numMegabytes;
    }

    /**
     * Returns null when the file can't be read, after logging an error and reporting an event.
     */
    public static Bundle loadBundle(Context context, String providerName) {
        File filePath = new File(context.getFilesDir(), providerName);
        Bundle b = readBundleFromFile(filePath);
        if (b == null) {
            Log.e(logTag, CipherStrings.decrypt("", ""));
            EventReporter.reportSampled(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        }

        return b;
    }

    /**
     * Hands the write to TaskExecutor instead of running it inline. Each failed attempt is logged
     * and reported on its own, and nothing further is tried after the second failure.
     */
    public static void saveBundleAsync(final Context context, final Bundle bundle, final String providerName) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File filePath = new File(context.getFilesDir(), providerName);
                // one retry before giving up
                if (!writeBundleToFile(bundle, filePath)) {
                    Log.e(CipherStrings.decrypt("", ""),
                            CipherStrings.decrypt("", ""));
                    EventReporter.reportSampled(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                    if (!writeBundleToFile(bundle, filePath)) {
                        Log.e(CipherStrings.decrypt("", ""),
                                CipherStrings.decrypt("", ""));
                        EventReporter.reportSampled(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                    }
                }
            }
        });
    }
}
