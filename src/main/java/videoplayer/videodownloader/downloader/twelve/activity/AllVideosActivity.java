package videoplayer.videodownloader.downloader.twelve.activity;

import videoplayer.videodownloader.downloader.old.activity.NoticeFinishActivity;

/** All downloaded videos (the home tab's button): the downloads screen on its completed tab. */
public class AllVideosActivity extends NoticeFinishActivity {
}
