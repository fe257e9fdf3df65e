package videoplayer.videodownloader.downloader.twelve.activity;

import videoplayer.videodownloader.downloader.old.activity.NoticeFinishActivity;

/** All downloaded videos (the Files page's button): the downloads screen on its page 2, the Files tiles. */
public class AllVideosActivity extends NoticeFinishActivity {
}
