package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** The browser's page settings: which user agent its tabs send (2 = the cached one) and whether forms are remembered. */
public class WebSettingsHelper {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("web_settings", Context.MODE_PRIVATE);
    }

    public static int getUserAgentMode(Context context) {
        return prefs(context).getInt("user_agent_mode", 1);
    }

    public static boolean isSaveFormData(Context context) {
        return prefs(context).getBoolean("save_form_data", true);
    }
}
