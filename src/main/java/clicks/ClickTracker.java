package clicks;

import android.content.Context;
import android.content.SharedPreferences;

import util.AdDebug;

/** Counts the clicks on the splash's open ad on this device (for users the attribution SDK already reports). */
public class ClickTracker {

    public void track(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ad_clicks", Context.MODE_PRIVATE);
        int count = prefs.getInt("open_ad_clicks", 0) + 1;
        prefs.edit().putInt("open_ad_clicks", count).apply();
        AdDebug.log(context, "open ad clicks: " + count);
    }
}
