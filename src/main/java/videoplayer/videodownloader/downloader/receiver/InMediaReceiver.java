/*
 * Broadcast receiver whose onReceive does nothing, so any broadcast it gets is ignored.
 */
package videoplayer.videodownloader.downloader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InMediaReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
