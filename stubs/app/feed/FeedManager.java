package app.feed;

import android.media.MediaPlayer;

/** Adapter: Android's MediaPlayer under the name that app.file.PlayQueue's release helper takes (reset, then release). */
public class FeedManager extends MediaPlayer {
}
