/*
 * Bottom sheet prompt, with the app name formatted into its message, offered at most once a day
 * while the app is not ignoring battery optimizations. Accepting asks the system to exempt the
 * app.
 */
package app.prompt;

import android.content.Context;

import app.ids.DrawableIds;
import app.ids.ResourceIds;

import app.util2.AppConfig;
import app.util2.BatteryOptimizer;

public class RatePrompt extends BottomSheetPrompt {
    private final String appName;

    public RatePrompt(String appName) {
        this.appName = appName;
    }

    @Override public String getMessage(Context context) {
        return context.getString(ResourceIds.ratePromptMessage, appName);
    }

    @Override public void onAccept(Context context) {
        BatteryOptimizer.getInstance().requestIgnoreBatteryOptimizations(context);
    }

    @Override public String getTitle(Context context) {
        return context.getString(ResourceIds.title);
    }

    @Override public void onNotNow(Context context) {}

    @Override public String getPositiveLabel(Context context) {
        return context.getString(ResourceIds.positiveLabel);
    }

    @Override public int getIconRes() {
        return DrawableIds.promptIcon;
    }

    @Override
    public boolean showPrompt(final Context context) {
        // Reads the timestamp FeedbackPrompt stores through setExpireTime, so this prompt stays
        // hidden for one day (86,400,000 ms) after a feedback prompt is shown.
        if (System.currentTimeMillis() - AppConfig.getInstance(context).getExpireTime()
                < 24 * 60 * 60 * 1000) {
            return false;
        }

        if (BatteryOptimizer.getInstance().isIgnoringBatteryOptimizations(context)) {
            return false;
        }

        // The quota, the timestamp and the save happen only after a successful show. The
        // setDuration value stored here is what FeedbackPrompt checks.
        boolean result = super.showPrompt(context);
        if (result) {
            AppConfig.getInstance(context).setQuota(2);
            AppConfig.getInstance(context).setDuration(System.currentTimeMillis());
            AppConfig.getInstance(context).saveSettings(context);
        }
        return result;
    }
}
