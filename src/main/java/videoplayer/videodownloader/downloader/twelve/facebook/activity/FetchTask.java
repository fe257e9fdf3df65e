/*
 * Background half of the fetch: it runs the link extraction off the main thread and posts the list
 * back wrapped in a FetchResultTask. FetchResultTask calls isEmpty on the list, so a null result
 * would throw there.
 */
package videoplayer.videodownloader.downloader.twelve.facebook.activity;

import app.model3.ResourceRecord;

import media.extract.VideoLinkParser;

import java.util.ArrayList;

class FetchTask implements Runnable {
  final String url;
  final FbActivity activity;

  FetchTask(FbActivity activity, String url) {
    this.activity = activity;
    this.url = url;
  }

  @Override
  public void run() {
    ArrayList<ResourceRecord> result = VideoLinkParser.extractVideoItems(activity, url);
    activity.runOnUiThread(new FetchResultTask(this, result));
  }
}
