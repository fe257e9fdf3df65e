/*
 * Base class that produces NotificationCompat builders for download notifications; subclasses
 * supply the activity opened on tap and the app name used as the ticker. buildNotification first
 * calls createChannels. On Android O and later, createChannels registers two channels once per
 * instance: a low-importance one without vibration or lights, and a high-importance one. The
 * NotificationManager is looked up once and cached in a field.
 */
package app.util2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;

import app.download.DownloadTask;
import app.ids.CipherStrings;
import app.ids.DrawableIds;

public abstract class NotificationBuilder {

	private boolean channelsCreated;
	private NotificationManager notificationManager;

	public String getNotificationTitle(DownloadTask task) {
		// The task's tag must be a Record or null, otherwise the cast throws. The record's decoded
		// file name is used when present; a null tag or an empty name falls back to the task name.
		Record record = (Record) task.getTag();
		String title;
		if(record != null && !TextUtils.isEmpty(record.getDecodedFileName())) {
			title = record.getDecodedFileName();
		}else {
			title = task.getName();
		}
		return title;
	}

	public abstract Class getTargetActivity();
	
	public abstract String getAppName(Context context);

	public NotificationManager getNotificationManager(Context context) {
		if(notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(CipherStrings.decrypt("", ""));
		}
		return notificationManager;
	}

	public void createChannels(Context context){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if(!channelsCreated) {
				// Set before any channel is created, so a failure partway through is not retried
				// on later calls.
				channelsCreated = true;

				NotificationManager mNotificationManager = getNotificationManager(context);

				// The id of the channel.
				NotificationHelper.prepare();
				String channel_id = CipherStrings.decrypt("", "");
				CharSequence name = CipherStrings.decrypt("", "");// The user-visible name of the channel.
				int importance = NotificationManager.IMPORTANCE_LOW;
				NotificationChannel mChannel = ChannelFactory.createNotificationChannel(channel_id, name, importance);

				// Configure the notification channel.
				mChannel.setDescription(CipherStrings.decrypt("", ""));
				mChannel.enableVibration(false);
				mChannel.enableLights(false);
				mNotificationManager.createNotificationChannel(mChannel);


				NotificationHelper.prepare();
				channel_id = CipherStrings.decrypt("", "");
				name = CipherStrings.decrypt("", "");// The user-visible name of the channel.
				importance = NotificationManager.IMPORTANCE_HIGH;
				mChannel = ChannelFactory.createNotificationChannel(channel_id, name, importance);

				// Configure the notification channel.
				mChannel.setDescription(CipherStrings.decrypt("", ""));
				mNotificationManager.createNotificationChannel(mChannel);
			}
		}
	}
	public androidx.core.app.NotificationCompat.Builder buildNotification(Context context, int iconId, String title){
		createChannels(context);
		androidx.core.app.NotificationCompat.Builder mBuilder = new androidx.core.app.NotificationCompat.Builder(context, CipherStrings.decrypt("", ""));
		mBuilder.setAutoCancel(false);
		mBuilder.setOnlyAlertOnce(false);
        mBuilder.setDefaults(32);
        mBuilder.setTicker(getAppName(context));
		// Titles longer than 24 characters keep only their first 24 and get a fixed suffix; a
		// 30-character name keeps characters 0 to 23.
		if(title.length()>24) title = title.substring(0,24) + CipherStrings.decrypt("", "");
		// The group key includes the current time in milliseconds, so builders created at
		// different milliseconds get different group keys.
		mBuilder.setGroup(context.getPackageName() + System.currentTimeMillis());
		mBuilder.setContentTitle(title);
		mBuilder.setPriority(1);
		// Tapping opens getTargetActivity(). Request code 0 and an identical Intent mean every
		// notification from this class points at the same PendingIntent, which FLAG_UPDATE_CURRENT
		// updates rather than duplicates.
		mBuilder.setContentIntent(PendingIntent.getActivity(context,0,new Intent(context, getTargetActivity()),PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		mBuilder.setSmallIcon(DrawableIds.notificationIcon);
		return mBuilder;
	}
}
