/*
 * Screen on the shared fragment host that answers each host callback by handing it to a helper.
 * Record opening, searching and deleting go to MediaRecordHelper, and the refresh, reload,
 * back-callback and container hooks go to the app-open or banner ad managers. The editor hook
 * cancels a download notification. Once onCreate registers the screen on the event bus, a closed
 * viewer sends it down the ad-with-callback path with no callback, and a finish event closes it.
 */
package videoplayer.videodownloader.downloader.activity;

import app.ads.AdManagerProvider;
import app.ads.AppOpenAdManager2;
import app.download.support.DownloadNotificationManager;
import app.download.support.MediaRecordHelper;
import app.ids.CipherStrings;
import app.screen.FragmentHostActivity;
import app.settings.RecordKeys;

import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.view.ViewGroup;

import app.event.ViewerClosedEvent;

import app.eventbus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;

import app.events.FinishEvent;

import org.greenrobot.eventbus.ThreadMode;

import app.adflow.BackCallback;

import app.theme.ThemeHelper;

import java.util.List;

public class SecurityActivity extends FragmentHostActivity {

    @Override
    public String getScreenTitle() {
        return CipherStrings.decrypt("", "");
    }

    @Override
    public String getSubtitle() {
        return CipherStrings.decrypt("", "");
    }

    @Override
    public Class<?> getItemClass() {
        return SecurityActivity.class;
    }

    @Override
    public void openEditor(String name, String path) {
        // Nothing here opens an editor. The name and path only serve as input to RecordKeys.build,
        // and the key it returns picks which download notification is cancelled.
        DownloadNotificationManager.getInstance().cancelNotification(this, RecordKeys.build(name, path));
    }

    @Override
    public void bindRecords(Record record, List<Record> records) {
        MediaRecordHelper.openRecordChecked(this, record, records);
    }

    @Override
    public void search(String query) {
        MediaRecordHelper.openInMainActivity(this, query);
    }

    @Override
    public void refresh() {
        AppOpenAdManager2.INSTANCE.showForLaunch(this);
    }

    @Override
    public void reload() {
        AdManagerProvider.adManager.load(this);
    }

    @Override
    public void registerBackCallback(BackCallback callback) {
        // The ViewerClosedEvent handler reaches this with a null callback, which is passed on to
        // the ad manager unchanged.
        AppOpenAdManager2.INSTANCE.showWithCallback(this, callback);
    }

    @Override
    public void attachContainer(ViewGroup container) {
        AdManagerProvider.adManager.attach(this, container);
    }

    @Override
    public void onRecordSelected(Record record) {
        MediaRecordHelper.onRecordStarted(this, record);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration follows super.onCreate. From here on the two subscriber methods below can
        // receive events on the main thread.
        EventBusHelper.register(this);
        ThemeHelper.apply(this);
    }

    /**
     * Priority 1 makes the event bus deliver ViewerClosedEvent here before subscribers that keep
     * the default priority of 0 in the same thread mode.
     */
    @Subscribe(priority=1, threadMode=ThreadMode.MAIN)
    public void onEventMainThread(ViewerClosedEvent event) {
        registerBackCallback(null);
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent event) {
        finish();
    }

    @Override
    public boolean allowsSwipeBack() {
        return false;
    }

    @Override
    public void removeRecord(Record record) {
        MediaRecordHelper.deleteRecord(this, record);
    }
}
