/*
 * Keeps eleven browser settings in memory and persists them together as one JSON string in the
 * default MMKV store, falling back to SharedPreferences from GeneralUtils.getPrefs when MMKV
 * throws. The constructor loads once, getters and setters only touch the fields, and saveSettings
 * must be called for changes to survive a restart. getInstance keeps one shared instance built
 * with the application context.
 */
package app.util2;

import android.content.Context;

import app.ids.CipherStrings;

import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

public class SettingsStore {

  /**
   * Shared instance created lazily by getInstance.
   */
  private static SettingsStore instance;

  private int textZoom;
  private boolean imagesEnabled;
  private int fontSize;
  private boolean cookiesEnabled;
  private int startupMode;

  private boolean privacyMode;
  /**
   * When loading fails these defaults stay: empty homepage, theme -1, and zero or false for the
   * rest.
   */
  private String homepageUrl = "";
  private long lastUpdateTime = 0;
  private int themeIndex = -1;
  private int scrollSpeed;
  private int homepageIndex;

  public SettingsStore(Context context) {
    loadSettings(context);
  }

  public static SettingsStore getInstance(Context context) {
    if (instance == null) {
      // The application context is stored so the shared instance holds no activity.
      instance = new SettingsStore(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * Reads the stored JSON from MMKV under a decoded key; SharedPreferences are read only when MMKV
   * throws, and give an empty string when nothing was saved there.
   */
  private String getMmkvString(Context context) {
    try {
      return MMKV.defaultMMKV().decodeString(CipherStrings.decrypt("", ""));
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return GeneralUtils.getPrefs(context).getString(CipherStrings.decrypt("", ""), "");
  }

  private void loadSettings(Context context) {
    String settingsString = getMmkvString(context);
    try {
      // An empty or malformed string fails here; the exception is printed and every field keeps
      // its default.
      JSONObject settings = new JSONObject(settingsString);
      // Each opt call supplies its default for a missing key, so a saved object with fewer keys
      // still loads.
      setPrivacyMode(settings.optBoolean(CipherStrings.decrypt("", ""), false));
      setHomepageUrl(settings.optString(CipherStrings.decrypt("", "")));
      setThemeIndex(settings.optInt(CipherStrings.decrypt("", ""), -1));
      setLastUpdateTime(settings.optLong(CipherStrings.decrypt("", "")));
      setCookiesEnabled(settings.optBoolean(CipherStrings.decrypt("", ""), false));
      setFontSize(settings.optInt(CipherStrings.decrypt("", ""), 0));
      setImagesEnabled(settings.optBoolean(CipherStrings.decrypt("", ""), false));
      setTextZoom(settings.optInt(CipherStrings.decrypt("", ""), 0));
      setHomepageIndex(settings.optInt(CipherStrings.decrypt("", ""), 0));
      setStartupMode(settings.optInt(CipherStrings.decrypt("", ""), 0));
      setScrollSpeed(settings.optInt(CipherStrings.decrypt("", ""), 0));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public int getStartupMode() {
    return startupMode;
  }

  public String getHomepageUrl() {
    return homepageUrl;
  }

  public long getLastUpdateTime() {
    return lastUpdateTime;
  }

  public int getThemeIndex() {
    return themeIndex;
  }

  public int getTextZoom() {
    return textZoom;
  }

  public int getScrollSpeed() {
    return scrollSpeed;
  }

  public int getHomepageIndex() {
    return homepageIndex;
  }

  public int getFontSize() {
    return fontSize;
  }

  public boolean getCookiesEnabled() {
    return cookiesEnabled;
  }

  public boolean getPrivacyMode() {
    return privacyMode;
  }

  public boolean getImagesEnabled() {
    return imagesEnabled;
  }


  /**
   * Writes all eleven fields as one JSON object; on MMKV failure the same string goes to
   * SharedPreferences, which loadSettings reads back only when MMKV throws.
   */
  public void saveSettings(Context context) {
    JSONObject settings = new JSONObject();
    try {
      settings.put(CipherStrings.decrypt("", ""), getPrivacyMode());
      settings.put(CipherStrings.decrypt("", ""), getHomepageUrl());
      settings.put(CipherStrings.decrypt("", ""), getThemeIndex());
      settings.put(CipherStrings.decrypt("", ""), getLastUpdateTime());
      settings.put(CipherStrings.decrypt("", ""), getCookiesEnabled());
      settings.put(CipherStrings.decrypt("", ""), getFontSize());
      settings.put(CipherStrings.decrypt("", ""), getImagesEnabled());
      settings.put(CipherStrings.decrypt("", ""), getTextZoom());
      settings.put(CipherStrings.decrypt("", ""), getHomepageIndex());
      settings.put(CipherStrings.decrypt("", ""), getStartupMode());
      settings.put(CipherStrings.decrypt("", ""), getScrollSpeed());

      String settingJson = settings.toString();

      try {
        MMKV.defaultMMKV().encode(CipherStrings.decrypt("", ""), settingJson);
      } catch (Throwable e) {
        e.printStackTrace();
        // apply writes in the background, so the save may finish after this method returns.
        GeneralUtils.getPrefs(context).edit().putString(CipherStrings.decrypt("", ""), settingJson).apply();
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setStartupMode(int startupMode) {
    this.startupMode = startupMode;
  }

  public void setCookiesEnabled(boolean cookiesEnabled) {
    this.cookiesEnabled = cookiesEnabled;
  }

  public void setPrivacyMode(boolean privacyMode) {
    this.privacyMode = privacyMode;
  }

  public void setImagesEnabled(boolean imagesEnabled) {
    this.imagesEnabled = imagesEnabled;
  }

  public void setHomepageUrl(String homepageUrl) {
    this.homepageUrl = homepageUrl;
  }

  public void setLastUpdateTime(long l) {
    this.lastUpdateTime = l;
  }

  public void setThemeIndex(int themeIndex) {
    this.themeIndex = themeIndex;
  }

  public void setTextZoom(int textZoom) {
    this.textZoom = textZoom;
  }

  public void setScrollSpeed(int scrollSpeed) {
    this.scrollSpeed = scrollSpeed;
  }

  public void setHomepageIndex(int homepageIndex) {
    this.homepageIndex = homepageIndex;
  }

  public void setFontSize(int fontSize) {
    this.fontSize = fontSize;
  }

}
