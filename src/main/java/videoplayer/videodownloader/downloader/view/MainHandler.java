package videoplayer.videodownloader.downloader.view;

import android.os.Handler;
import android.os.Looper;

/** The handler of the main thread, for work posted with a delay. */
public class MainHandler {
    public static final Handler handler = new Handler(Looper.getMainLooper());
}
