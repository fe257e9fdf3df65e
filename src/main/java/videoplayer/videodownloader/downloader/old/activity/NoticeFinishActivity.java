package videoplayer.videodownloader.downloader.old.activity;

/** Opened from a finished download's notification: shows the downloads screen on its completed tab. */
public class NoticeFinishActivity extends NoticeActivity {
    @Override
    protected int getTab() {
        return 2;
    }
}
