/*
 * Bottom-sheet prompt asking the user to exempt the app from battery optimization, with the app
 * name inserted into the message. It is offered only when the stored quota is zero, at least 24
 * hours have passed since the stored expire time, and the app is not already ignoring battery
 * optimizations. After a successful show it sets quota to 1, stores the current time as the
 * duration and saves.
 */
package app.dialog;

import android.content.Context;

import androidx.fragment.app.d_2;

import app.prompt.BottomSheetPrompt;
import app.ids.DrawableIds;
import app.ids.ResourceIds;
import app.util2.AppConfig;
import app.util2.BatteryOptimizer;

public class SharePrompt extends BottomSheetPrompt {

	/**
	 * Supplied as the format argument of the message resource.
	 */
	private final String appName;

	public SharePrompt(String appName) {
		this.appName = appName;
	}

	public static boolean shouldPrompt(Context context) {
		boolean p = AppConfig.getInstance(context).getQuota() == 0;
		long n    = System.currentTimeMillis();
		long l    = AppConfig.getInstance(context).getExpireTime();
		// 86,400,000 ms window; e.g. an expire time 30 h ago passes, while one 10 h ago sets p to
		// false.
		if (n - l < 24 * 60 * 60 * 1000L) p = false;

		boolean shouldPrompt = p;

		boolean b =  !(  BatteryOptimizer. getInstance().isIgnoringBatteryOptimizations(context));

		shouldPrompt = b && shouldPrompt;
		return shouldPrompt;
	}

	@Override
	public String getTitle(Context mContext) {
		return mContext.getString(ResourceIds.title_battery_optimization);
	}

	@Override
	public String getMessage(Context mContext) {
		return mContext.getString(ResourceIds.message_battery_optimization, appName);
	}

	@Override
	public int getIconRes() {
		return DrawableIds.ic_battery;
	}

	@Override
	public String getPositiveLabel(Context mContext) {
		return mContext.getString(ResourceIds.action_allow);
	}

	@Override
	public void onAccept(Context mContext) {
		// Accepting hands the system request to BatteryOptimizer.
		BatteryOptimizer.getInstance().requestIgnoreBatteryOptimizations(mContext);
	}

	@Override
	public void onNotNow(Context mContext) {

	}

	@Override
	public boolean showPrompt(Context context) {
		// Checked again here, so direct calls still respect the conditions.
		if (!shouldPrompt(context)) return false;

		boolean shown = super.showPrompt(context);
		if (shown) {
			// Once quota is 1, shouldPrompt returns false until something sets quota back to 0;
			// d_2.b is then set to false after the save.
			AppConfig.getInstance(context).setQuota(1);
			AppConfig.getInstance(context).setDuration(System.currentTimeMillis());
			AppConfig.getInstance(context).saveSettings(context);
			d_2.b = false;
		}
		return shown;
	}
}
