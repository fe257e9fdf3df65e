package videoplayer.videodownloader.downloader.old.activity;

/** Opened from a finished download's notification: shows the downloads screen on its page 2, the Files tiles. */
public class NoticeFinishActivity extends NoticeActivity {
    @Override
    protected int getTab() {
        return 2;
    }
}
