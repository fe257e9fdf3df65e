package app.locale;

import android.app.Activity;

import app.ads2.LocaleManager;
import app.util2.AppConfig;

/** Shows a screen in the language picked in the app (its index in the settings). */
public class LocaleHelper {
    public static void apply(Activity activity) {
        LocaleManager.setLanguage(activity, AppConfig.getInstance(activity).getRank());
    }
}
