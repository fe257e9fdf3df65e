/*
 * Builds a JSON description of the device and app and POSTs it over HTTPS to a URL read from
 * PrefsStore, returning the response body. buildPayload fills up to eleven keys from payloadKeys.
 * These are country, a formatted timestamp, language, event type, event data, version code, SDK
 * level, package name and screen density, plus manufacturer and a stored string when a stored type
 * equals 3. The JSON goes after a prefix, that type and a separator. postPayload passes type 0 and
 * the screen size as event data.
 */
package app.diagnostics;

import app.config.PrefsStore;
import app.debug.DebugFlags;
import app.ids.CipherStrings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadClient {
    /**
     * Positions are fixed: buildPayload writes indexes 0 to 10 in a set order, so reordering
     * entries changes which value lands under which key.
     */
    private String[] payloadKeys = new String[]{
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", "")
    };
    
    private Context context;
    private String packageName;
    
    public UploadClient(Context ctx) {
        packageName = CipherStrings.decrypt("", "");
        context = ctx;
        // This overwrites the value assigned two lines up; ctx must be non-null since it is used
        // at once.
        packageName = context.getPackageName();
    }
    
    private String buildPayload(int eventType, String eventData, int versionCode) {
        JSONObject jsonPayload = new JSONObject();
        
        // This stored type decides whether the two extra fields are added and is also written into
        // the body prefix.
        int typeInteger = PrefsStore.getIntDefault2(context);
        
        try {
            jsonPayload.put(payloadKeys[0], Locale.getDefault().getCountry());
            
            SimpleDateFormat dateFormat = new SimpleDateFormat(CipherStrings.decrypt("", ""), Locale.ENGLISH);
            String timestamp = dateFormat.format(System.currentTimeMillis());
            // If the timestamp starts with one of two strings from CipherStrings, String.replace
            // swaps every occurrence of that string, not only the leading one. Only the first
            // matching branch runs.
            if (timestamp.startsWith(CipherStrings.decrypt("", ""))) {
                timestamp = timestamp.replace(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            } else if (timestamp.startsWith(CipherStrings.decrypt("", ""))) {
                timestamp = timestamp.replace(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            }
            jsonPayload.put(payloadKeys[1], timestamp);
            
            jsonPayload.put(payloadKeys[2], Locale.getDefault().getLanguage());
            
            jsonPayload.put(payloadKeys[3], eventType);
            jsonPayload.put(payloadKeys[4], eventData);
            jsonPayload.put(payloadKeys[5], versionCode);
            jsonPayload.put(payloadKeys[6], Build.VERSION.SDK_INT);
            jsonPayload.put(payloadKeys[7], packageName);
            
            Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            jsonPayload.put(payloadKeys[8], displayMetrics.density);
            
            if (typeInteger == 3) {
                // Appending to "" turns a null manufacturer into "null" before lowercasing, which
                // uses the default locale.
                jsonPayload.put(payloadKeys[9], (Build.MANUFACTURER + "").toLowerCase());
                jsonPayload.put(payloadKeys[10], PrefsStore.getStringB(context));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String jsonString = jsonPayload.toString();
        
        // The body is not bare JSON: it is a prefix from CipherStrings, then typeInteger, a
        // separator and the JSON text. This method never returns null.
        return new StringBuffer().append(CipherStrings.decrypt("", "") + typeInteger)
            .append(CipherStrings.decrypt("", ""))
            .append(jsonString)
            .toString();
    }
    
    public String postPayload() {
        String responseBody = "";
        HttpsURLConnection urlConnection = null;
        OutputStream outputStream = null;
        InputStreamReader inputReader = null;
        
        try {
            String serverUrl = PrefsStore.getStringE(context);
            URL url = new URL(serverUrl);
            // The cast requires the stored URL to use https. Otherwise a ClassCastException is
            // caught below and "" is returned.
            urlConnection = (HttpsURLConnection) url.openConnection();
            
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            // Request method and both headers come from CipherStrings.
            urlConnection.setRequestMethod(CipherStrings.decrypt("", ""));
            urlConnection.setRequestProperty(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            urlConnection.setRequestProperty(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            
            Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            String screenInfo = displayMetrics.widthPixels + CipherStrings.decrypt("", "") + displayMetrics.heightPixels;
            
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            
            String payload = buildPayload(0, screenInfo, versionCode);
            
            if (payload != null) {
                outputStream = urlConnection.getOutputStream();
                // The payload is encoded with the platform default charset.
                outputStream.write(payload.getBytes());
                
                // getResponseCode sends the request and waits for the status. Only a 200 response
                // has its body read; any other status returns "".
                if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
                    inputReader = new InputStreamReader(urlConnection.getInputStream());
                    
                    char[] buffer = new char[8192];
                    StringBuffer responseBuffer = new StringBuffer();
                    int charsRead = 0;
                    // Reads 8192 characters at a time until read returns -1 at end of stream.
                    while ((charsRead = inputReader.read(buffer)) != -1) {
                        responseBuffer.append(buffer, 0, charsRead);
                    }
                    responseBody = responseBuffer.toString();
                    
                    // The response body reaches Logcat only when DebugFlags.enabled is set.
                    if (DebugFlags.enabled) {
                        Log.e(CipherStrings.decrypt("", ""), responseBody);
                    }
                }
            }
            
            // Closing and nulling here, on the normal path, stops the finally block from closing
            // the same objects twice. The finally block covers the exception path.
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
                outputStream = null;
            }
            
            if (inputReader != null) {
                inputReader.close();
                inputReader = null;
            }
            
            if (urlConnection != null) {
                urlConnection.disconnect();
                urlConnection = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error se) {
            se.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
                if (inputReader != null) {
                    inputReader.close();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return responseBody;
    }
}
