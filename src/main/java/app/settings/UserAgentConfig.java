/*
 * Reads string settings from Preferences2 under keys obtained from CipherStrings and caches
 * several of them in static fields, substituting built-in fallbacks when storage is empty. The
 * lazily loaded fields stay cached until clearCachedValues, which leaves featureState and
 * defaultAgent alone. The pattern helpers parse stored values as JSON arrays and test a URL
 * against each entry. Nothing is synchronized, so concurrent first calls may each read
 * preferences.
 */
package app.settings;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ids.CipherStrings;
import app.logging.ErrorLogger;
import prefs.Preferences2;

public class UserAgentConfig {
    /**
     * The preference is read only while the state is 0; after that it stays fixed for the process,
     * because clearCachedValues does not reset it.
     */
    private static int featureState=0;//0 uninitialized, -1 false, 1 true
    private static String firstPatterns=null;
    private static String secondPatterns=null;
    private static String cachedToken=null;
    private static String userAgent=null;
    private static String mappedValues=null;
    private static String defaultAgent=null;
    /**
     * Forces the next access to reread these five values from preferences.
     */
    public static void clearCachedValues(){
        userAgent=null;
        secondPatterns=null;
        cachedToken=null;
        mappedValues=null;
        firstPatterns=null;
    }
    public static boolean isFeatureEnabled(
            Context context){

        if (featureState == 0) {
            // A missing preference defaults to true, which is stored as 1.
            featureState = Preferences2.getInstance().getBoolean(context,
                    CipherStrings.readEncryptedString("",""),true)?1:-1;
        }
        return featureState == 1;
    }

    /**
     * An empty stored string is cached as well, so it is not reread, and matchesAnyPattern then
     * returns false for every URL.
     */
    public static boolean matchesFirstPatterns(Context context,String url){
        if (firstPatterns == null) {
            firstPatterns = Preferences2.getInstance().getString(context,
                    CipherStrings.readEncryptedString("",""), "");
        }
        return matchesAnyPattern(url,firstPatterns);
    }

    public static boolean matchesSecondPatterns(Context context,String url){
        if (secondPatterns == null) {
            secondPatterns = Preferences2.getInstance().getString(context,
                    CipherStrings.readEncryptedString("",""), "");
        }
        // With nothing stored, the list becomes a one-element JSON array holding
        // AppConfig.getSupportLink, and that link is then treated as a regex.
        if(TextUtils.isEmpty(secondPatterns)){
            JSONArray array = new JSONArray();
            array.put(AppConfig.getSupportLink(context));
            secondPatterns = array.toString();
        }
        return matchesAnyPattern(url,secondPatterns);
    }

    /**
     * Substring test rather than regex: true if the URL contains any non-empty entry of the stored
     * JSON array. Nothing is cached, so each call reads preferences, and malformed JSON is printed
     * and gives false.
     */
    public static boolean containsAnyToken(Context context,String url){

        try {
            if(TextUtils.isEmpty(url)){
                return false;
            }
            String stored = Preferences2.getInstance().getString(context,
                    CipherStrings.readEncryptedString("",""), "");
            if(TextUtils.isEmpty(stored)){
                return false;
            }
            JSONArray array = new JSONArray(stored);
            for(int i = 0;i < array.length();i++){
                String entry = array.optString(i);
                if(TextUtils.isEmpty(entry)){
                    continue;
                }
                if(url.contains(entry)){
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Same substring check as containsAnyToken, against a list stored under a different key.
     */
    public static boolean containsAnyEntry(Context context,String value){

        try {
            if(TextUtils.isEmpty(value)){
                return false;
            }
            String stored = Preferences2.getInstance().getString(context,
                    CipherStrings.readEncryptedString("",""), "");
            if(TextUtils.isEmpty(stored)){
                return false;
            }
            JSONArray array = new JSONArray(stored);
            for(int i = 0;i < array.length();i++){
                String entry = array.optString(i);
                if(TextUtils.isEmpty(entry)){
                    continue;
                }
                if(value.contains(entry)){
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * The stored template is read under a key with the storage suffix appended. Two placeholders
     * in it are replaced by Build.MODEL and Build.VERSION.RELEASE, each only when that value is
     * non-empty. An empty store falls back to buildDefaultAgent.
     */
    public static String getUserAgent(Context context){
        if(userAgent == null){
            userAgent = Preferences2.getInstance().getStoredString(context,
                    CipherStrings.readEncryptedString("","") + getStorageSuffix(), "");
            if(TextUtils.isEmpty(userAgent)){
                userAgent = buildDefaultAgent(context);
            }else{
                String model = Build.MODEL;
                if(!TextUtils.isEmpty(model)){
                    userAgent = userAgent.replace(CipherStrings.readEncryptedString("",""), model);
                }
                String release = Build.VERSION.RELEASE;
                if(!TextUtils.isEmpty(release)){
                    userAgent = userAgent.replace(CipherStrings.readEncryptedString("",""), release);
                }
            }
        }
        return userAgent;
    }
    public static String getStoredValue(Context context){
        return getStringOrDefault(context,CipherStrings.readEncryptedString("",""));
    }
    public static String getStoredPreference(Context context){
        return getStringOrDefault(context,CipherStrings.readEncryptedString("",""));
    }
    public static String getStoredIdentity(Context context){
        return getStringOrDefault(context,CipherStrings.readEncryptedString("",""));
    }
    public static String getStoredSignature(Context context){
        return getStringOrDefault(context,CipherStrings.readEncryptedString("",""));
    }
    /**
     * An empty stored token is replaced by a built-in string, and whichever is chosen stays cached
     * until clearCachedValues.
     */
    public static String getCachedToken(Context context){
        if(cachedToken == null){
            cachedToken = Preferences2.getInstance().getStoredString(context,
                    CipherStrings.readEncryptedString("",""),"");
            if(TextUtils.isEmpty(cachedToken)){
                cachedToken = CipherStrings.readEncryptedString("","");
            }
        }
        return cachedToken;
    }
    /**
     * The stored value is a JSON object whose keys are regexes, and the first key, in iteration
     * order, that the whole token matches supplies the result. A null token, malformed JSON or an
     * invalid regex is caught, reported to ErrorLogger, and gives an empty string.
     */
    public static String getMappedValue(Context context,String token){
        if(mappedValues == null){
            mappedValues = Preferences2.getInstance().getString(context,
                    CipherStrings.readEncryptedString("",""),"");
        }
        if(TextUtils.isEmpty(mappedValues)){
            return "";
        }
        try{
            JSONObject json = new JSONObject(mappedValues);
            Iterator<String> keys = json.keys();
            while(keys.hasNext()){
                String pattern = keys.next();
                if(TextUtils.isEmpty(pattern)){
                    continue;
                }
                if(token.matches(pattern)){
                    return json.optString(pattern);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            ErrorLogger.getInstance().logException(context,e);
        }
        return "";
    }
    /**
     * A null context skips the preference read, so the built-in string is returned.
     */
    public static String getFallbackValue(Context context){
        String value = "";
        if(context != null){
            value = Preferences2.getInstance().getString(context,
                    CipherStrings.readEncryptedString("",""), "");
        }
        if(TextUtils.isEmpty(value)){
            value = CipherStrings.readEncryptedString("","");
        }
        return value;
    }
    /**
     * Built once per process; later calls, even after clearCachedValues, return the same string
     * with the model and release already substituted.
     */
    private static String buildDefaultAgent(Context context){
        if(defaultAgent==null) {
            defaultAgent = CipherStrings.readEncryptedString("","");
            String model = Build.MODEL;
            if(!TextUtils.isEmpty(model)){
                defaultAgent = defaultAgent.replace(CipherStrings.readEncryptedString("",""), model);
            }
            String release = Build.VERSION.RELEASE;
            if(!TextUtils.isEmpty(release)){
                defaultAgent = defaultAgent.replace(CipherStrings.readEncryptedString("",""), release);
            }
        }
        return defaultAgent;
    }
    private static String getStorageSuffix(){
        return CipherStrings.readEncryptedString("","");
    }
    /**
     * Falls back to the default user agent, not an empty string, so all four getters above never
     * return empty.
     */
    private static String getStringOrDefault(Context context, String key){
        String value = "";
        if(context!=null){
            value = Preferences2.getInstance().getString(context, key, "");
        }
        if(TextUtils.isEmpty(value)){
            value = buildDefaultAgent(context);
        }
        return value;
    }
    /**
     * Uses String.matches, so a pattern must match the whole URL; for example, a pattern equal to
     * a bare host fails against a full URL. An invalid regex throws inside the loop and is caught,
     * so the method returns false even if a later entry would have matched.
     */
    public static boolean matchesAnyPattern(String url,String patterns){

        if(TextUtils.isEmpty(url)){
            return false;
        }
        try {
            if(TextUtils.isEmpty(patterns)){
                return false;
            }
            JSONArray array = new JSONArray(patterns);
            for(int i = 0;i < array.length();i++){
                String pattern = array.optString(i);
                if(TextUtils.isEmpty(pattern)){
                    continue;
                }
                if(url.matches(pattern)){
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
