/*
 * Bottom sheet prompt shown at most once a day and only while notifications are disabled. Its
 * positive button opens the notification settings, and dismissing it does nothing extra.
 */
package app.prompt;

import android.content.Context;

import app.ids.DrawableIds;
import app.ids.ResourceIds;

import app.util2.AppConfig;
import app.util2.NotificationPermission;

public class FeedbackPrompt extends BottomSheetPrompt {
    @Override public String getMessage(Context context) {
        return context.getString(ResourceIds.feedbackMessage);
    }

    @Override public void onAccept(Context context) {
        NotificationPermission.getInstance().openNotificationSettings(context);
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
        // 24*60*60*1000 is 86,400,000 ms, one day. The timestamp read here is the one RatePrompt
        // stores through setDuration, so a rate prompt shown within the last day also hides this
        // one.
        if (System.currentTimeMillis() - AppConfig.getInstance(context).getDuration() < 24*60*60*1000) {
            return false;
        }

        if (NotificationPermission.getInstance().areNotificationsEnabled(context)) {
            return false;
        }

        // Settings change only when the base class actually showed the sheet, so a blocked or
        // failed show leaves them as they were for the next attempt.
        boolean result = super.showPrompt(context);
        if (result) {
            AppConfig.getInstance(context).setOffset(2);
            // This setExpireTime value is what RatePrompt.showPrompt checks for its own one-day
            // wait.
            AppConfig.getInstance(context).setExpireTime(System.currentTimeMillis());
            AppConfig.getInstance(context).saveSettings(context);
        }
        return result;
    }
}
