/*
 * Routes each ad call to one of two singletons: NativeAdManager when MediaRecordHelper.isAvailable
 * returns true for the activity, otherwise BannerAdController. Every public method repeats that
 * check on each call, so the backend chosen can change between calls if the check's result
 * changes. preload and isAdReady take their activity from DownloaderApp.getCurrentActivity, while
 * the other methods use the activity they are given.
 */
package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

import app.download.support.MediaRecordHelper;
import videoplayer.videodownloader.downloader.app.DownloaderApp;

public class AdManagerFacade {

    /**
     * Holder idiom: the JVM creates INSTANCE when getInstance first touches this nested class.
     */
    private static final class InstanceHolder {
        static final AdManagerFacade INSTANCE = new AdManagerFacade();
    }

    public static synchronized AdManagerFacade getInstance() {
        return AdManagerFacade.InstanceHolder.INSTANCE;
    }

    public void show(Activity activity) {
        if (MediaRecordHelper.isAvailable(activity)) {
            NativeAdManager.getInstance().show(activity);
        } else {
            BannerAdController.getInstance().show(activity);
        }
    }

    public void preload() {
        if (MediaRecordHelper.isAvailable(DownloaderApp.getCurrentActivity())) {
            NativeAdManager.getInstance().load(DownloaderApp.getCurrentActivity());
        } else {
            BannerAdController.getInstance().load(DownloaderApp.getCurrentActivity());
        }
    }

    /**
     * Readiness comes from the backend that the current check selects, which may differ from the
     * one that was preloaded.
     */
    public boolean isAdReady() {
        if (MediaRecordHelper.isAvailable(DownloaderApp.getCurrentActivity())) {
            return NativeAdManager.getInstance().isReady();
        } else {
            return BannerAdController.getInstance().isReady();
        }
    }

    /**
     * Only starts a load on the selected backend; nothing is shown here.
     */
    public void resume(Activity activity) {
        if (MediaRecordHelper.isAvailable(activity)) {
            NativeAdManager.getInstance().load(activity);
        } else {
            BannerAdController.getInstance().load(activity);
        }
    }

    /**
     * The native path calls attach, while the banner path goes through loadBanner, which passes no
     * listener.
     */
    public boolean attachBanner(Activity activity, ViewGroup container) {
        if (MediaRecordHelper.isAvailable(activity)) {
            return NativeAdManager.getInstance().attach(activity, container);
        }
        return BannerAdController.getInstance().loadBanner(activity, container);
    }
}
