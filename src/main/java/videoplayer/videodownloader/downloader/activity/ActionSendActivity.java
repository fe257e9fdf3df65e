/*
 * Receives shared links, logs each under the "SHARETO" event with its URL, and passes it to
 * LinkHandler with false as the last argument.
 */
package videoplayer.videodownloader.downloader.activity;

import link.tools.clip.stats.EventLogger;
import link.tools.clip.ui.ShareReceiverActivity;
import videoplayer.videodownloader.downloader.module.LinkHandler;

public class ActionSendActivity extends ShareReceiverActivity {
    @Override
    public void onLinkReceived(String url) {
        EventLogger.log(this, "SHARETO", url);
        LinkHandler.getInstance().handle(this, url, false);
    }
}
