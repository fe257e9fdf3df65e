package locale;

import android.app.Activity;

import app.locale.LocaleHelper;

/** Applies the language picked in the app (LocaleManager) to a screen before it lays out its views: LocaleHelper's. */
public class LocaleInitializer {
    public static void apply(Activity activity) {
        LocaleHelper.apply(activity);
    }
}
