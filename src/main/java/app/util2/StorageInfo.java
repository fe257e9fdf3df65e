/*
 * Reports disk usage from StatFs, either as formatted strings or as a megabyte figure. The two
 * string methods compute used space as total minus available blocks, multiply by the block size,
 * format both values with Formatter and fill ResourceIds.storageInfoFormat. One measures the data
 * directory and the other a path given by the caller. Failures are printed and return "" or, for
 * the megabyte figure, 100.
 */
package app.util2;


import app.ids.CipherStrings;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;

import app.ids.ResourceIds;

public class StorageInfo {

    public static String getInternalStorageInfo(Context context) {
        String info = "";
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Held as longs so the byte products below are computed in 64 bits.
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            // Available blocks are those usable by apps, so this used figure also counts any
            // blocks reserved for the system.
            long usedBlocks = totalBlocks - availableBlocks;

            long usedBytes = usedBlocks * blockSize;
            long totalBytes = totalBlocks * blockSize;

            String usedSize = Formatter.formatFileSize(context, usedBytes);
            String totalSize = Formatter.formatFileSize(context, totalBytes);

            info = context.getString(ResourceIds.storageInfoFormat, usedSize, totalSize);
        } catch (VerifyError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return info;
    }

    public static String getStoragePathInfo(Context context, String storagePath) {
        String info = "";
        try {
            // StatFs throws IllegalArgumentException for a path it cannot stat, and the catch
            // below then leaves "".
            StatFs stat = new StatFs(storagePath);
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            long usedBlocks = totalBlocks - availableBlocks;

            long usedBytes = usedBlocks * blockSize;
            long totalBytes = totalBlocks * blockSize;

            String usedSize = Formatter.formatFileSize(context, usedBytes);
            String totalSize = Formatter.formatFileSize(context, totalBytes);

            info = context.getString(ResourceIds.storageInfoFormat, usedSize, totalSize);
        } catch (VerifyError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return info;
    }

    public static float getAvailableStorageMb() {
        // 100 is the fallback when reading stats fails or reports zero.
        float availableStorage = 100;
        try {
            File data = Environment.getDataDirectory();
            StatFs stat = new StatFs(data.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Bytes are divided by 1024 as a long, then by 1024.0F: 3221225472 bytes gives 3145728
            // KB, which gives 3072.0 MB.
            float sizeMb = availableBlocks * blockSize / 1024L / 1024.0F;
            Log.e(CipherStrings.decrypt("", ""), sizeMb + CipherStrings.decrypt("", ""));
            // A zero result keeps the 100 default.
            if (sizeMb > 0) {
                availableStorage = sizeMb;
            }
        } catch (VerifyError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return availableStorage;
    }
}
