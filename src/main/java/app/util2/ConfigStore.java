/*
 * Keeps one string value in memory, read once from a JSON file under a files subdirectory when the
 * singleton is first created and written back by save. load reads the file, records the hash of
 * its raw text and pulls one string field out of the parsed object. save wraps the current value
 * in a new JSON object and writes the file only when that text's hash differs from the last one
 * recorded. KeywordFilter reads and replaces the value through getInstance.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

import app.ids.CipherStrings;
import app.logging.ErrorLogger;

public class ConfigStore {
    private static ConfigStore instance;
    private String json;
    /**
     * Hash of the last text read from or written to the file; save compares against it so that
     * unchanged content is not rewritten.
     */
    private long hash;

    private ConfigStore(Context context) {
        load(context);
    }

    private String readFile(Context context) {
        File subDir = FileUtils.getFilesSubDir(context,CipherStrings.decrypt("", ""));
        if (subDir.exists()) {
            File file = new File(subDir, CipherStrings.decrypt("", ""));
            if (file.exists()) {
                return FileUtils.readFileToString(file.getAbsolutePath());
            }
        }
        // A missing directory or file gives an empty string, and load then leaves json unset.
        return "";
    }

    public static ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context.getApplicationContext());
        }
        return instance;
    }

    private void load(Context context) {
        Exception e;
        try {
            String value = readFile(context);
            // The hash is taken before the emptiness check, so a missing file records
            // "".hashCode(), which is 0.
            hash = value.hashCode();
            if (TextUtils.isEmpty(value)) {
                return;
            }
            // A parse failure or a missing field is handled in the catch below or by the ""
            // default, so the constructor never throws from here.
            setJson(new JSONObject(value).optString(CipherStrings.decrypt("", ""), ""));
        } catch (Exception e2) {
            e = e2;
            e.printStackTrace();
            ErrorLogger.getInstance().logException(context, e);
        }
    }

    private void writeFile(Context context, String json) throws IOException {
        File subDir = FileUtils.getFilesSubDir(context,CipherStrings.decrypt("", ""));
        File file = new File(subDir, CipherStrings.decrypt("", ""));
        if (!file.exists()) {
            file.createNewFile();
        }
        FileUtils.writeStringToFile(json, file.getAbsolutePath());
    }

    public String getJson() {
        return json;
    }

    public void save(Context context) {
        Exception e;
        try {
            JSONObject json2 = new JSONObject();
            json2.put(CipherStrings.decrypt("", ""), getJson());
            // The value is compared by hashing the serialized wrapper, the same form that
            // writeFile stores, so a second save with an unchanged value writes nothing.
            long nHash = (long) json2.toString().hashCode();
            if (hash != nHash) {
                hash = nHash;
                writeFile(context, json2.toString());
            }
        } catch (Exception e2) {
            e = e2;
            e.printStackTrace();
            ErrorLogger.getInstance().logException(context, e);
        }
    }

    public void setJson(String json) {
        this.json = json;
    }
}
