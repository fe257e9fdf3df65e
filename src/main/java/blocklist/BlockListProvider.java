package blocklist;

import android.content.Context;

import prefs.SettingsPrefs;

/** Whether the page request filter (the block lists of UrlBlocker) is on: the settings screen's switch. */
public class BlockListProvider {
    public static boolean load(Context context) {
        return SettingsPrefs.isPasscodeEnabled(context);
    }
}
