package locale;

import android.app.Activity;

import app.ads2.LocaleManager;
import app.util2.AppConfig;

/** Applies the language picked in the app (LocaleManager) to a screen before it lays out its views. */
public class LocaleInitializer {
    public static void apply(Activity activity) {
        LocaleManager.setLanguage(activity, AppConfig.getInstance(activity).getRank());
    }
}
