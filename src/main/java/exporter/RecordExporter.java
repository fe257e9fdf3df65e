package exporter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.supprot.design.widgit.vo.Record;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a downloaded video into the device's public Movies folder, so galleries list it. */
public class RecordExporter {

    /** Returns the copy, or null when the file is missing or could not be copied. */
    public static File export(Context context, Record record, boolean scan) {
        File source = record.resolveFile(context);
        if (!source.exists()) {
            return null;
        }
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        File target = new File(folder, source.getName());
        try {
            folder.mkdirs();
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            target.delete();
            return null;
        }
        if (scan) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        }
        return target;
    }
}
