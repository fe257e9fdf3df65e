/*
 * Keeps one process-wide object of app preferences, counters and identifiers. It is filled from a
 * single JSON string in PrefsStore the first time it is requested, and written back as one JSON
 * string on demand. getInstance builds the object once; the constructor sets a few defaults and
 * then calls load. load reads the text through readStore and, if it is non-empty, copies each key
 * into its field through the matching setter. Getters and setters touch memory only; nothing
 * reaches the store until save rebuilds the JSON from every getter and hands it to saveToStore.
 * Every JSON key, and the preference name the JSON sits under, comes from a CipherStrings.decrypt
 * call.
 */
package app.download.util;

import android.content.Context;
import android.text.TextUtils;

import app.ids.CipherStrings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The private constructor means instances come only from getInstance. The class keeps no Context
 * of its own, so each method that touches the store takes one as an argument.
 */
public class AppSettings {

    /**
     * JSON key for appId, decoded once when the class loads and shared by load and save. Every
     * other key is decoded again at each use.
     */
    private static final String storeKey = CipherStrings.decrypt("", "");

    private boolean useCache;
    private int launchCount;
    private boolean forceUpdate;
    /**
     * Seeded in the constructor from a CipherStrings.decrypt call. load falls back to another such
     * call when the stored JSON lacks this key.
     */
    private String token;
    private int maxItems;
    private int pageSize;
    private int pageIndex;
    private String locale;
    private int fontSize;
    private int scrollSpeed;
    /**
     * Like phone, email, address, accountId and deviceId, this is not set by the constructor. It
     * stays null until load finds stored JSON, and after that a missing key gives an empty string.
     */
    private String region;
    private int volume;
    private boolean loggedIn;
    private boolean autoPlay;
    private boolean notifyEnabled;
    private boolean firstRun;
    private boolean showBanner;
    private boolean showSplash;
    private boolean showPopup;
    private String phone;
    private String email;
    private String address;
    private boolean shareEnabled;
    private boolean wifiOnly;
    private boolean darkMode;
    private boolean adsEnabled;
    private boolean vibrateEnabled;
    /**
     * Starts false when nothing is stored. load defaults it to true only when stored JSON exists
     * but lacks its key, so the two cases give different values.
     */
    private boolean ratingPrompt;
    private boolean feedbackShown;
    private boolean privacyAccepted;
    private String appId;
    private int colorTheme;
    private int retryLimit;
    private int sessionTimeout;
    private int cacheSize;
    private int refreshInterval;
    private boolean soundEnabled;
    private boolean analyticsEnabled;
    private String accountId;
    private String deviceId;
    private boolean passwordRequired;
    private boolean languageSelected;
    private boolean initialized;
    private int userLevel;
    /**
     * The class only loads and saves the download counters and the three reported flags; it never
     * derives one from another.
     */
    private int downloadCount;
    private int totalDownloadCount;
    private boolean firstDownloadReported;
    private boolean secondDownloadReported;
    private boolean laterDownloadReported;

    /**
     * Singleton
     */
    private static AppSettings sharedInstance;

    /**
     * Called only from getInstance. The values set here survive only when load finds no stored
     * text or cannot parse it. Fields not set here then keep Java defaults: false, 0 or null.
     */
    private AppSettings(Context context) {
        this.useCache = false;
        this.launchCount = 0;
        this.token = CipherStrings.decrypt("", "");
        this.maxItems = 0;
        this.locale = "";
        this.appId = "";
        // Must come after the defaults above, so that stored values replace them and not the
        // reverse.
        this.load(context);
    }

    /**
     * Runs once per instance, from the constructor. Each setter gets either the stored value or
     * the fallback passed to the opt getter. For example, a JSON text with no key for the scroll
     * speed leaves scrollSpeed at 0, and text without the first-run key leaves firstRun false.
     */
    private void load(Context context) {
        // Get json from the store
        String json = this.readStore(context);
        // Parse json if stored previously
        if (!TextUtils.isEmpty(json)) {
            // Only the JSONObject constructor can throw here, because the opt getters return their
            // fallback instead. Malformed text therefore leaves every field as the constructor set
            // it, with none half-applied.
            try {
                JSONObject jsonObject = new JSONObject(json);
                this.setLaunchCount(jsonObject.optInt(CipherStrings.decrypt("", ""), 0));
                this.setUseCache(jsonObject.optBoolean(CipherStrings.decrypt("", ""), false));
                this.setPageIndex(jsonObject.optInt(CipherStrings.decrypt("", ""), 0));
                this.setPageSize(jsonObject.optInt(CipherStrings.decrypt("", ""), 0));
                this.setForceUpdate(jsonObject.optBoolean(CipherStrings.decrypt("", ""), false));
                // The fallback is a separate decrypt call, so a missing key sets token through
                // that call rather than keeping the constructor's value.
                this.setToken(jsonObject.optString(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")));
                this.setMaxItems(jsonObject.optInt(CipherStrings.decrypt("", ""), 0));
                this.setLocale(jsonObject.optString(CipherStrings.decrypt("", ""), ""));
                this.setFontSize(jsonObject.optInt(CipherStrings.decrypt("", ""), 0));
                this.setScrollSpeed(jsonObject.optInt(CipherStrings.decrypt("", ""), 0));
                this.setRegion(jsonObject.optString(CipherStrings.decrypt("", ""), ""));
                this.setVolume(jsonObject.optInt(CipherStrings.decrypt("", ""), 0));
                this.setLoggedIn(jsonObject.optBoolean(CipherStrings.decrypt("", ""), false));
                this.setAutoPlay(jsonObject.optBoolean(CipherStrings.decrypt("", ""), false));
                this.setNotifyEnabled(jsonObject.optBoolean(CipherStrings.decrypt("", ""), false));
                this.setFirstRun(jsonObject.optBoolean(CipherStrings.decrypt("", ""), false));
                this.setShowBanner(jsonObject.optBoolean(CipherStrings.decrypt("", ""), false));
                this.setShowSplash(jsonObject.optBoolean(CipherStrings.decrypt("", ""), false));
                this.setShowPopup(jsonObject.optBoolean(CipherStrings.decrypt("", ""), false));
                this.setPhone(jsonObject.optString(CipherStrings.decrypt("", ""), ""));
                this.setEmail(jsonObject.optString(CipherStrings.decrypt("", ""), ""));
                this.setAddress(jsonObject.optString(CipherStrings.decrypt("", ""), ""));
                this.setShareEnabled(jsonObject.optBoolean(CipherStrings.decrypt("", ""), false));
                this.setWifiOnly(jsonObject.optBoolean(CipherStrings.decrypt("", ""), false));
                this.setDarkMode(jsonObject.optBoolean(CipherStrings.decrypt("", ""), false));
                this.setAdsEnabled(jsonObject.optBoolean(CipherStrings.decrypt("", ""), false));
                this.setVibrateEnabled(jsonObject.optBoolean(CipherStrings.decrypt("", ""), false));
                // The one boolean here whose fallback is true: stored JSON without this key turns
                // the prompt on.
                this.setRatingPrompt(jsonObject.optBoolean(CipherStrings.decrypt("", ""), true));
                this.setFeedbackShown(jsonObject.optBoolean(CipherStrings.decrypt("", ""), false));
                this.setPrivacyAccepted(jsonObject.optBoolean(CipherStrings.decrypt("", ""), false));
                // Uses the shared storeKey and the one-argument optString, so a missing key gives
                // the library's own fallback. In either case the constructor's empty appId is
                // replaced.
                this.setAppId(jsonObject.optString(storeKey));
                this.setPasswordRequired(jsonObject.optBoolean(CipherStrings.decrypt("", ""), false));
                this.setColorTheme(jsonObject.optInt(CipherStrings.decrypt("", ""), 0));
                this.setRetryLimit(jsonObject.optInt(CipherStrings.decrypt("", ""), 0));
                this.setSessionTimeout(jsonObject.optInt(CipherStrings.decrypt("", ""), 0));
                this.setCacheSize(jsonObject.optInt(CipherStrings.decrypt("", ""), 0));
                this.setRefreshInterval(jsonObject.optInt(CipherStrings.decrypt("", ""), 0));
                this.setSoundEnabled(jsonObject.optBoolean(CipherStrings.decrypt("", ""), false));
                this.setAnalyticsEnabled(jsonObject.optBoolean(CipherStrings.decrypt("", ""), false));
                this.setAccountId(jsonObject.optString(CipherStrings.decrypt("", ""), ""));
                this.setDeviceId(jsonObject.optString(CipherStrings.decrypt("", ""), ""));
                this.setLanguageSelected(jsonObject.optBoolean(CipherStrings.decrypt("", ""), false));
                this.setInitialized(jsonObject.optBoolean(CipherStrings.decrypt("", ""), false));
                this.setUserLevel(jsonObject.optInt(CipherStrings.decrypt("", ""), 0));
                // Counts come back as 0 and the three reported flags as false when their keys are
                // absent.
                this.setDownloadCount(jsonObject.optInt(CipherStrings.decrypt("", ""), 0));
                this.setTotalDownloadCount(jsonObject.optInt(CipherStrings.decrypt("", ""), 0));
                this.setFirstDownloadReported(jsonObject.optBoolean(CipherStrings.decrypt("", ""), false));
                this.setSecondDownloadReported(jsonObject.optBoolean(CipherStrings.decrypt("", ""), false));
                this.setLaterDownloadReported(jsonObject.optBoolean(CipherStrings.decrypt("", ""), false));
            } catch (JSONException e) {
                // Parse failures are only printed. The method returns normally and the object
                // stays usable with its constructor values.
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the whole JSON text as one string entry in PrefsStore, so one call replaces every
     * setting at once. It is the write-side counterpart of readStore.
     */
    private void saveToStore(Context context, String string) {
        PrefsStore prefsStore = PrefsStore.getInstance(context);
        prefsStore.putString(CipherStrings.decrypt("", ""), string);
    }

    /**
     * Creates the instance lazily on the first call. Later calls ignore their context and return
     * the same object, so every caller sees the values loaded at that first call plus any later
     * in-memory changes.
     */
    public static AppSettings getInstance(Context context) {
        if (sharedInstance == null) {
            // Passes the application context down. The constructor uses it only for the one store
            // read and does not keep it.
            sharedInstance = new AppSettings(context.getApplicationContext());
        }
        return sharedInstance;
    }

    /**
     * Get the store as a String
     */
    private String readStore(Context context) {
        // The empty fallback means that when nothing has been stored yet, load skips parsing
        // entirely.
        PrefsStore store = PrefsStore.getInstance(context);
        return store.getString(CipherStrings.decrypt("", ""), "");
    }

    public boolean isUseCache() {
        return useCache;
    }

    /**
     * Like every setter here, this changes memory only; save must be called for the value to reach
     * the store.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public boolean isShowBanner() {
        return showBanner;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public boolean isShowSplash() {
        return showSplash;
    }

    public void setColorTheme(int colorTheme) {
        this.colorTheme = colorTheme;
    }

    public boolean isShowPopup() {
        return showPopup;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    /**
     * Takes the value as given with no range check. A negative or very large number is saved and
     * reloaded unchanged.
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public void setSessionTimeout(int sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setScrollSpeed(int scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    public boolean isPasswordRequired() {
        return passwordRequired;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    public boolean isRatingPrompt() {
        return ratingPrompt;
    }

    public boolean isFeedbackShown() {
        return feedbackShown;
    }

    public boolean isFirstRun() {
        return firstRun;
    }

    /**
     * Builds a fresh JSON object from every field through its getter, then writes it in one call
     * at the end. A failure partway therefore writes nothing, and the previously stored text
     * stays. Changes made since the last save exist only in this object until this runs.
     */
    public void save(Context context) {
        // A new empty object each time, so the saved text holds only the keys put below; anything
        // else in the old stored text is dropped.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CipherStrings.decrypt("", ""), this.getLaunchCount());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isUseCache());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isForceUpdate());
            jsonObject.put(CipherStrings.decrypt("", ""), this.getToken());
            jsonObject.put(CipherStrings.decrypt("", ""), this.getMaxItems());
            jsonObject.put(CipherStrings.decrypt("", ""), this.getLocale());
            jsonObject.put(CipherStrings.decrypt("", ""), this.getPageIndex());
            jsonObject.put(CipherStrings.decrypt("", ""), this.getPageSize());
            jsonObject.put(CipherStrings.decrypt("", ""), this.getFontSize());
            jsonObject.put(CipherStrings.decrypt("", ""), this.getScrollSpeed());
            jsonObject.put(CipherStrings.decrypt("", ""), this.getRegion());
            jsonObject.put(CipherStrings.decrypt("", ""), this.getVolume());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isLoggedIn());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isAutoPlay());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isNotifyEnabled());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isFirstRun());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isShowBanner());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isShowSplash());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isShowPopup());
            // The string getters can return null, for example phone when no stored JSON was ever
            // loaded. JSONObject.put with a null value removes the key instead of storing it, so
            // such a field is absent from the saved text and load later gives it its fallback.
            jsonObject.put(CipherStrings.decrypt("", ""), this.getPhone());
            jsonObject.put(CipherStrings.decrypt("", ""), this.getEmail());
            jsonObject.put(CipherStrings.decrypt("", ""), this.getAddress());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isShareEnabled());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isWifiOnly());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isDarkMode());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isAdsEnabled());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isVibrateEnabled());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isRatingPrompt());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isFeedbackShown());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isPrivacyAccepted());
            // Written under the same storeKey field that load reads appId from.
            jsonObject.put(storeKey, this.getAppId());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isPasswordRequired());
            jsonObject.put(CipherStrings.decrypt("", ""), this.getColorTheme());
            jsonObject.put(CipherStrings.decrypt("", ""), this.getRetryLimit());
            jsonObject.put(CipherStrings.decrypt("", ""), this.getSessionTimeout());
            jsonObject.put(CipherStrings.decrypt("", ""), this.getCacheSize());
            jsonObject.put(CipherStrings.decrypt("", ""), this.getRefreshInterval());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isSoundEnabled());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isAnalyticsEnabled());
            jsonObject.put(CipherStrings.decrypt("", ""), this.getAccountId());
            jsonObject.put(CipherStrings.decrypt("", ""), this.getDeviceId());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isLanguageSelected());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isInitialized());
            jsonObject.put(CipherStrings.decrypt("", ""), this.getUserLevel());
            jsonObject.put(CipherStrings.decrypt("", ""), this.getDownloadCount());
            jsonObject.put(CipherStrings.decrypt("", ""), this.getTotalDownloadCount());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isFirstDownloadReported());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isSecondDownloadReported());
            jsonObject.put(CipherStrings.decrypt("", ""), this.isLaterDownloadReported());
            // Reached only after every put above has succeeded.
            this.saveToStore(context, jsonObject.toString());
        } catch (Exception e) {
            // Catches Exception, wider than load's JSONException, so an error from saveToStore is
            // printed here as well and the method still returns normally.
            e.printStackTrace();
        }
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public void setPrivacyAccepted(boolean privacyAccepted) {
        this.privacyAccepted = privacyAccepted;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public void setShowSplash(boolean showSplash) {
        this.showSplash = showSplash;
    }

    public String getPhone() {
        return phone;
    }

    public void setShowPopup(boolean showPopup) {
        this.showPopup = showPopup;
    }

    public String getEmail() {
        return email;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public String getAddress() {
        return address;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    /**
     * The class never increments this count itself; a caller has to set the new value and then
     * call save.
     */
    public int getLaunchCount() {
        return launchCount;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setPasswordRequired(boolean passwordRequired) {
        this.passwordRequired = passwordRequired;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    /**
     * Holds whatever load read under storeKey, or the constructor's empty string when nothing was
     * stored.
     */
    public String getAppId() {
        return appId;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public String getToken() {
        return token;
    }

    public void setAnalyticsEnabled(boolean analyticsEnabled) {
        this.analyticsEnabled = analyticsEnabled;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public int getColorTheme() {
        return colorTheme;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    public String getRegion() {
        return region;
    }

    public void setRatingPrompt(boolean ratingPrompt) {
        this.ratingPrompt = ratingPrompt;
    }

    public int getVolume() {
        return volume;
    }

    public void setFeedbackShown(boolean feedbackShown) {
        this.feedbackShown = feedbackShown;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    public int getSessionTimeout() {
        return sessionTimeout;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getScrollSpeed() {
        return scrollSpeed;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocale() {
        return locale;
    }

    public void setLaunchCount(int launchCount) {
        this.launchCount = launchCount;
    }

    /**
     * Read by save like every other getter. The order of keys in the saved text does not matter,
     * because load looks each value up by key.
     */
    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isPrivacyAccepted() {
        return privacyAccepted;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isLanguageSelected() {
        return languageSelected;
    }

    public void setLanguageSelected(boolean languageSelected) {
        this.languageSelected = languageSelected;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getTotalDownloadCount() {
        return totalDownloadCount;
    }

    /**
     * Set independently of downloadCount; the class keeps no relation between the two.
     */
    public void setTotalDownloadCount(int totalDownloadCount) {
        this.totalDownloadCount = totalDownloadCount;
    }

    public boolean isFirstDownloadReported() {
        return firstDownloadReported;
    }

    /**
     * A caller that sets this flag must call save for a new process to see it; otherwise load
     * restores the stored value.
     */
    public void setFirstDownloadReported(boolean firstDownloadReported) {
        this.firstDownloadReported = firstDownloadReported;
    }

    public boolean isSecondDownloadReported() {
        return secondDownloadReported;
    }

    public void setSecondDownloadReported(boolean secondDownloadReported) {
        this.secondDownloadReported = secondDownloadReported;
    }

    public boolean isLaterDownloadReported() {
        return laterDownloadReported;
    }

    /**
     * Last of the three reported flags. Like the others, it defaults to false when load finds no
     * stored key.
     */
    public void setLaterDownloadReported(boolean laterDownloadReported) {
        this.laterDownloadReported = laterDownloadReported;
    }
}
