/*
 * Hosts one saved-history list chosen by the "type" intent extra: Instagram, Facebook, or, for any
 * other value, WhatsApp. Only the WhatsApp fragment is kept in a field, so refreshHistory reloads
 * that list and does nothing for the other two types. Creation preloads full-screen ads when none
 * is ready, and closing the screen asks the shared ad manager to show one.
 */
package videoplayer.videodownloader.downloader.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import b.k.a.o;

import java.util.ArrayList;

import videoplayer.videodownloader.downloader.R;
import videoplayer.videodownloader.downloader.e.AdCallback;
import videoplayer.videodownloader.downloader.e.AdManager3;
import videoplayer.videodownloader.downloader.f.AdConfigHelper;
import videoplayer.videodownloader.downloader.j.b.FacebookHistoryFragment;
import videoplayer.videodownloader.downloader.k.HistoryFragment;
import videoplayer.videodownloader.downloader.m.f.InstagramHistoryFragment;
import videoplayer.videodownloader.downloader.r.b.WhatsAppSavedFragment;

public class SubContentActivity extends BaseActivity {

    private WhatsAppSavedFragment whatsAppFragment;

    private LinearLayout bannerContainer;

    public void refreshHistory() {
        if (whatsAppFragment != null) {
            whatsAppFragment.reload();
        }
    }

    @Override
    public void finish() {
        super.finish();

        // The ad request comes after super.finish and both callbacks are empty, so the ad's
        // outcome never delays or changes closing.
        AdManager3.getInstance().showAd(this, new AdCallback() {
            @Override
            public void onAdShown(boolean shown) {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        setupToolbar(0);

        String type = getIntent().getStringExtra("type");
        HistoryFragment fragment;
        b.k.a.i_2 manager = getSupportFragmentManager();
        o transaction;
        // The "type" extra must be present because equals is called on it; matching is
        // case-sensitive, so "instagram" falls through to the WhatsApp branch.
        if (type.equals("Instagram")) {
            setTitle(R.string.instagram);
            // Both social fragments receive the cm_dp_6 dimension, converted to pixels, as their
            // constructor argument.
            fragment = new InstagramHistoryFragment(getResources().getDimensionPixelSize(R.dimen.cm_dp_6));
            transaction = manager.a();
            transaction.a(R.id.history_fragment, fragment);
            transaction.a();
        } else if (type.equals("Facebook")) {
            setTitle(R.string.facebook);
            fragment = new FacebookHistoryFragment(getResources().getDimensionPixelSize(R.dimen.cm_dp_6));
            transaction = manager.a();
            transaction.a(R.id.history_fragment, fragment);
            transaction.a();
        } else {
            setTitle(R.string.whatsapp);
            whatsAppFragment = new WhatsAppSavedFragment();
            transaction = manager.a();
            transaction.a(R.id.history_fragment, whatsAppFragment);
            transaction.a();
            whatsAppFragment.reload();
        }

        bannerContainer = findViewById(R.id.history_banner_ad);
        // Ads load only when none is ready, passing false where the splash screen passes true.
        if (!AdManager3.getInstance().isAdReady(this)) {
            ArrayList<c.i.c.h.c_2> list = c.i.d.a_2.a(this, AdConfigHelper.getAdIds(this, 2), false);
            AdManager3.getInstance().loadAds(this, list);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from clearing the banner container, such as a null view, is caught and
            // only printed.
            bannerContainer.removeAllViews();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
}
