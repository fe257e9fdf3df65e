/*
 * Subclasses BrowserActivity unchanged, giving LanguageActivity a concrete screen to start.
 */
package videoplayer.videodownloader.downloader.activity;

import app.main.BrowserActivity;

public class MainActivity extends BrowserActivity {
}
