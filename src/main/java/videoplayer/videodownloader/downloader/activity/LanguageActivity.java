/*
 * Shows the list of languages with an optional native ad. The chosen code is applied through
 * LocaleManager and recorded in AppSettings, and then MainActivity is started. loadLanguages moves
 * the current language to the top, and each click rebuilds the items so that only the tapped entry
 * is selected. The activity registers with AdsStateListener.DISPATCHER in onCreate and unregisters
 * in onDestroy. With the ad at the bottom, closing the ad also confirms the language. That
 * confirmation waits for onResume through pendingFinish when the ad manager reports it is in the
 * background.
 */
package videoplayer.videodownloader.downloader.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import adapters.LanguageAdapter;
import app.ads.AppOpenAdManager2;
import ads.NativeAdManager;
import billing.PremiumState;
import callbacks.AdsStateListener;
import app.ads2.LocaleManager;
import core.RemoteValues;
import flags.FeatureFlags;
import app.ids.CipherStrings;
import app.ids.ColorIds;
import ids.IntegerIds;
import app.ids.LayoutIds;
import app.ids.StyleIds;
import app.ids.ViewIds;
import launch.LaunchHook;
import listeners.AdCallback;
import model.LanguageItem;
import monitor.ScreenMonitor;
import app.download.util.AppSettings;
import support.AdPlacement;
import app.util2.EventReporter;

import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity;

public class LanguageActivity extends AppCompatActivity implements AdsStateListener {

    private LinearLayout adContainer;
    private LinearLayout topAdContainer;
    private View adPlaceholder;
    private RecyclerView languageList;
    private LanguageAdapter languageAdapter;
    /**
     * Set in loadLanguages only when the current locale code matches an entry, and changed by
     * onLanguageClick.
     */
    private String selectedLanguage;
    /**
     * Set when the ad closes while the ad manager is in the background; onResume then confirms and
     * clears it.
     */
    private boolean pendingFinish = false;


    private void onLanguageClick(List<LanguageItem> list, int position) {
        // Tapping the entry that is already selected does nothing.
        if (list.get(position).getCode().equals(selectedLanguage)) {
            return;
        }
        selectedLanguage = list.get(position).getCode();
        // Builds fresh items in the same order with only the tapped position selected. Because the
        // order is kept, the click lambda's positions still match the original list.
        List<LanguageItem> languageBeanList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i).getCode();
            languageBeanList.add(new LanguageItem(name, i == position));
        }
        languageAdapter.updateItems(languageBeanList);
    }

    private static WindowInsetsCompat applyInsets(View v, View view, WindowInsetsCompat insets) {
        Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
        Insets navBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());

        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // Puts the status-bar height above the root view and the navigation-bar height below it.
        // Consuming the insets stops them from reaching child views.
        p.setMargins(0, statusBarInsets.top, 0, navBarInsets.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    private void onConfirmClick(View v) {
        confirmLanguage(false);
    }

    private void confirmLanguage(boolean requestMoreData) {
        LocaleManager.setLanguage(this, LocaleManager.indexOfLanguageCode(selectedLanguage));
        AppSettings config = AppSettings.getInstance(this);
        config.setLanguageSelected(true);
        config.save(this);
        AppOpenAdManager2.INSTANCE.showFallback(LanguageActivity.this);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        if (requestMoreData) {
            // The ad-close path finishes after 3000 ms instead of at once; MainActivity has
            // already been started either way.
            new Handler().postDelayed(this::finish, 3000);
        } else {
            finish();
        }
    }

    private void loadLanguages() {
        List<LanguageItem> languages = new ArrayList<>();
        String language = LocaleManager.getLanguageCode(this);
        for (int i = 0; i < LocaleManager.languageCodes.length; i++) {
            String item = LocaleManager.languageCodes[i];
            LanguageItem bean = new LanguageItem(item);
            if (TextUtils.equals(item, language)) {
                bean.setSelected(true);
                // The current language is inserted at index 0, and the other entries keep their
                // languageCodes order.
                languages.add(0, bean);
                selectedLanguage = item;
            } else {
                languages.add(bean);
            }
        }
        languageAdapter = new LanguageAdapter(this, languages);
        languageAdapter.setOnItemClickListener(position -> onLanguageClick(languages, position));
        languageList.setAdapter(languageAdapter);
    }

    // True once the configured number of hours has passed since the base time kept in resources.
    public boolean isDelayElapsed() {
        if (!FeatureFlags.isDelayEnabled()) {
            return true;
        }
        long interval = 0;
        try {
            // A missing or failing resource leaves interval at 0, so only the configured hours
            // count. For example, a resource value of 5 and 2 hours gives 50,000 + 7,200,000 ms.
            interval = getResources().getInteger(IntegerIds.release_time) * 10000L;
        } catch (Exception e_) {
            e_.printStackTrace();
        }
        return interval + RemoteValues.getAdDelayHours(this) * 3600 * 1000L < System.currentTimeMillis();
    }

    @Override
    public void onAdsReady() {
        // Closing the ad confirms the language only for the bottom placement.
        NativeAdManager.INSTANCE.setAdCallback(new AdCallback() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (!AdPlacement.isTopPlacement(LanguageActivity.this)) {
                    if (NativeAdManager.INSTANCE.isInBackground()) {
                        pendingFinish = true;
                    } else {
                        confirmLanguage(true);
                    }
                }
            }
        });
        // For the top placement the placeholder is always hidden, and the ad is shown only when it
        // is ready and the delay has passed.
        if (AdPlacement.isTopPlacement(LanguageActivity.this)) {
            adPlaceholder.setVisibility(View.GONE);
            if (NativeAdManager.INSTANCE.isAdReady() && isDelayElapsed()) {
                topAdContainer.setVisibility(View.VISIBLE);
                NativeAdManager.INSTANCE.showAd(this, topAdContainer, true);
            }
        } else if (NativeAdManager.INSTANCE.isAdReady()) {
            findViewById(ViewIds.ad_frame).setVisibility(View.VISIBLE);
            adPlaceholder.setVisibility(View.GONE);
            NativeAdManager.INSTANCE.showAd(this, adContainer, false);
        }
    }

    @Override
    public void onAdsUnavailable() {
        adPlaceholder.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LaunchHook.apply(this);
        ScreenMonitor.apply(this);
        setTheme(StyleIds.language_theme);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, ColorIds.status_bar));
        getWindow().getDecorView().setSystemUiVisibility(0);
        setContentView(LayoutIds.activity_language);

        // On API 35 and above, the root view's margins are taken from the system bar insets.
        if (Build.VERSION.SDK_INT >= 35) {
            final View view = findViewById(ViewIds.root_layout);
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> applyInsets(view, v, insets));
        }

        AdsStateListener.DISPATCHER.register(this);

        ImageView imageView = findViewById(ViewIds.back_image);
        View okButton = findViewById(ViewIds.language_confirm);
        adContainer = findViewById(ViewIds.ad_container);
        topAdContainer = findViewById(ViewIds.ad_container_top);
        adPlaceholder = findViewById(ViewIds.ad_placeholder);
        languageList = findViewById(ViewIds.language_list);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        imageView.setVisibility(View.GONE);
        findViewById(ViewIds.confirm_layout).setVisibility(View.VISIBLE);

        okButton.setOnClickListener(view -> onConfirmClick(view));
        loadLanguages();

        // Premium users never see the ad placeholder.
        if (PremiumState.isPremium(LanguageActivity.this)) {
            adPlaceholder.setVisibility(View.GONE);
        }

        if (SplashActivity.firstLaunch) {
            EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        }
        AppSettings config = AppSettings.getInstance(LanguageActivity.this);
        // Raises the user level to 2 only if it is lower, so this event is reported at most once
        // for the saved settings.
        if (config.getUserLevel() < 2) {
            config.setUserLevel(2);
            config.save(LanguageActivity.this);
            EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the native ad before unregistering from the dispatcher.
        NativeAdManager.INSTANCE.destroy(LanguageActivity.this);
        AdsStateListener.DISPATCHER.unregister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingFinish) {
            pendingFinish = false;
            // After an ad closed in the background, the language is confirmed with no extra delay
            // once the screen resumes.
            confirmLanguage(false);
        }
    }
}
