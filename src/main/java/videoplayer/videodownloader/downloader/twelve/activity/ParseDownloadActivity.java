/*
 * Hosts a two-page pager for Instagram or Facebook: a parse page at index 0 and a media list page
 * at index 1. The platform comes from the concrete subclass and decides the styling, titles and
 * fragment classes. onCreate registers with EventBus, inflates the layout, picks the platform,
 * builds the tabs and reads the intent flags. Each onResume sets up the close button and the
 * banner, shows an interstitial if GalleryActivity asked for one, and hands any URL extra to the
 * subclass's startParsing once. EventBus events dismiss the loading dialog, start a parse or
 * reattach the banner. Subclasses supply the parsing, the permission-gated callback and the
 * close-button rule.
 */
package videoplayer.videodownloader.downloader.twelve.activity;

import adapter.TabPagerAdapter;

import app.adstate.AdStateEvent;

import adkit.BannerAdManager;

import ads.BannerAds;
import ads.InterstitialAds;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import callback.Callback;

import common.Analytics;
import common.Tracker;

import app.ids.Dimens;

import dialog.LoadingDialog;

import facebooktabs.FbListFragment;
import facebooktabs.FbParseFragment;

import helper.MediaActions;
import helper.Platform;
import helper.PlatformStyle;
import helper.ResultDialogs;

import instagramtabs.InsListFragment;
import instagramtabs.InsParseFragment;

import java.util.ArrayList;

import model.ParseResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import parsing.DismissLoadingEvent;
import parsing.ParseRequestEvent;

import resources.Drawables;
import app.ids.ViewIds;
import resources.Layouts;
import app.ids.CipherStrings;
import resources.Texts;

import tabs.MediaListFragment;
import tabs.ParseFragment;

import videoplayer.videodownloader.downloader.activity.MainActivity;
import videoplayer.videodownloader.downloader.lifecycle.RateFileLife;
import videoplayer.videodownloader.downloader.old.activity.BaseRequestPermissionActivity;
import videoplayer.videodownloader.downloader.twelve.facebook.activity.FbActivity;
import videoplayer.videodownloader.downloader.twelve.instagram.activity.InsActivity;
import videoplayer.videodownloader.downloader.twelve.view.FixedViewPager;

public abstract class ParseDownloadActivity extends BaseRequestPermissionActivity implements View.OnClickListener {
    /**
     * Page 0 holds firstFragment and page 1 holds secondFragment, in the order added in setupTabs.
     */
    protected FixedViewPager viewPager;
    private TextView firstTabText;
    private View firstIndicator;
    private TextView secondTabText;
    private View secondIndicator;

    /**
     * Private and assigned only here and in onCreate, so it is always INSTAGRAM or FACEBOOK when
     * setupTabs switches on it.
     */
    private Platform platform = Platform.INSTAGRAM;

    protected ImageView closeButton;

    /**
     * Created in setupTabs according to platform; both are null before onCreate reaches setupTabs.
     */
    protected ParseFragment firstFragment;
    protected MediaListFragment secondFragment;

    /**
     * Read from an intent extra in onCreate and defaults to false.
     */
    protected boolean fromLink;
    private LinearLayout tabBar;

   /**
    * When true, finish also brings MainActivity to the front.
    */
   public boolean returnToMain;

    /**
     * Position 0 gives the first tab the larger text size and the visible indicator; any other
     * position gives them to the second tab. Sizes are applied in pixels from dimension resources.
     */
    private void updateTabStyle(int position) {
        if (position == 0) {
            firstTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Dimens.tabTextSelected));
            secondTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Dimens.tabTextNormal));
            firstIndicator.setVisibility(View.VISIBLE);
            secondIndicator.setVisibility(View.GONE);
        } else {
            firstTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Dimens.tabTextNormal));
            secondTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(Dimens.tabTextSelected));
            firstIndicator.setVisibility(View.GONE);
            secondIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void setupTabs() {
        findViewById(ViewIds.firstTab).setOnClickListener(this);
        findViewById(ViewIds.secondTab).setOnClickListener(this);
        findViewById(ViewIds.back).setOnClickListener(this);
        findViewById(ViewIds.openApp).setOnClickListener(this);
        firstTabText = findViewById(ViewIds.firstTabText);
        secondTabText = findViewById(ViewIds.secondTabText);
        firstIndicator = findViewById(ViewIds.firstIndicator);
        secondIndicator = findViewById(ViewIds.secondIndicator);
        closeButton = findViewById(ViewIds.closeButton);
        tabBar = (LinearLayout) findViewById(ViewIds.tabBar);
        // Sets the colours, titles, indicator drawables and open-app icon, and creates the
        // fragments for the chosen platform.
        switch (platform) {
            default:
                break;
            case INSTAGRAM:
                PlatformStyle.applyInstagram(this);
                ((TextView) findViewById(ViewIds.toolbarTitle)).setText(getString(Texts.instagramTitle));
                firstTabText.setText(getString(Texts.instagramTitle));
                firstIndicator.setBackgroundResource(Drawables.insIndicator);
                secondIndicator.setBackgroundResource(Drawables.insIndicator);
                ((ImageView) findViewById(ViewIds.openApp)).setImageResource(Drawables.insAppIcon);

                firstFragment = new InsParseFragment();
                // The list fragment receives its item spacing already converted to pixels.
                secondFragment = new InsListFragment(getResources().getDimensionPixelSize(Dimens.listItemSpacing));
                break;
            case FACEBOOK:
                PlatformStyle.applyFacebook(this);
                ((TextView) findViewById(ViewIds.toolbarTitle)).setText(getString(Texts.facebookTitle));
                firstTabText.setText(getString(Texts.facebookTitle));
                firstIndicator.setBackgroundResource(Drawables.fbIndicator);
                secondIndicator.setBackgroundResource(Drawables.fbIndicator);
                ((ImageView) findViewById(ViewIds.openApp)).setImageResource(Drawables.fbAppIcon);
                firstFragment = new FbParseFragment();
                secondFragment = new FbListFragment(getResources().getDimensionPixelSize(Dimens.listItemSpacing));
                break;
        }

        // List order fixes the page indices that onClick and updateTabStyle rely on: the parse
        // fragment at 0 and the list at 1.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        viewPager = findViewById(ViewIds.viewPager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        // Both swipes and tab taps end in onPageSelected, so the tab styling follows every page
        // change.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int arg0) {
                updateTabStyle(arg0);
            }
        });
    }

    /**
     * Passed to runAfterPermission, so the button is hidden only when the subclass runs the
     * callback.
     */
    private void hideCloseButton() {
        closeButton.setVisibility(View.GONE);
    }

    @Override
    public void finish(){
        super.finish();
        // REORDER_TO_FRONT moves an existing MainActivity in the task to the top instead of
        // stacking a new copy.
        if(returnToMain){
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.firstTab) {
            viewPager.setCurrentItem(0);
        } else if (view.getId() == ViewIds.secondTab) {
            viewPager.setCurrentItem(1);
        } else if(view.getId() == ViewIds.back) {
            onBackPressed();
        } else if (view.getId() == ViewIds.openApp) {
            switch (platform) {
                default:
                    break;
                case INSTAGRAM:
                    MediaActions.openInstagram(this);
                    // Only the Instagram branch logs an analytics event.
                    Analytics.logEvent(this,CipherStrings.decrypt("",""),CipherStrings.decrypt("",""));
                    break;
                case FACEBOOK:
                    MediaActions.openFacebook(this);
                    break;
            }
        } else if(view.getId() == ViewIds.closeButton) {
            // This id reaches onClick only after onResume has set the close button's listener.
            runAfterPermission(this::hideCloseButton);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The tab bar is hidden in landscape and shown otherwise; onCreate applies the same rule
        // for the starting orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tabBar.setVisibility(View.GONE);
        } else {
            tabBar.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because EventBus throws when an object registers twice.
        if (!EventBus.getDefault()
                .isRegistered(this)) {
            EventBus.getDefault()
                    .register(this);
        }
        getLifecycle().addObserver(new RateFileLife(this));
        // The layout must be set before setupTabs and edgeToEdge look up views.
        setContentView(Layouts.parseDownload);
        edgeToEdge(findViewById(ViewIds.root));
        // The platform must be decided before setupTabs, which builds the fragments from it.
        if (this instanceof InsActivity) {
            platform = Platform.INSTAGRAM;
        } else if(this instanceof FbActivity){
            platform = Platform.FACEBOOK;
        }
        setupTabs();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tabBar.setVisibility(View.GONE);
        } else {
            tabBar.setVisibility(View.VISIBLE);
        }
        fromLink = getIntent().getBooleanExtra(CipherStrings.decrypt("", ""), false);
        returnToMain = getIntent().getBooleanExtra(CipherStrings.decrypt("", ""), false);
        if(returnToMain){
            Analytics.logEvent(this,CipherStrings.decrypt("",""),CipherStrings.decrypt("",""));
        }

        // Clears the static flag on every creation of this screen.
        BaseRequestPermissionActivity.skipClipboardCheck = false;
    }

    @Override
    protected void onDestroy() {

        try {
            // Done before unregistering; an exception from either call is logged and
            // super.onDestroy still runs.
            tabBar.removeAllViews();
            EventBus.getDefault()
                    .unregister(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DismissLoadingEvent event) {
        syncStatus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the onResume that follows read the new intent's URL
        // extra.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The close button is made clickable only when the subclass wants it shown.
        if(shouldShowCloseButton()){
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(this);
        }else{
            closeButton.setVisibility(View.GONE);
        }
        // The banner is attached to the tab bar and loaded again on every resume.
        BannerAdManager manager = BannerAds.manager;
        manager.attach(ParseDownloadActivity.this,tabBar);
        manager.load(ParseDownloadActivity.this);
        // The flag set by GalleryActivity.finish is cleared right after, so one gallery close
        // shows at most one interstitial.
        if(VideoPlayerActivity.showAdOnResume)
            InterstitialAds.instance.show(ParseDownloadActivity.this);
        VideoPlayerActivity.showAdOnResume = false;

		// Two fixed substrings are stripped from the URL, then the extra is removed so a later
		// resume does not parse the same link again. The link is tracked and passed to
		// startParsing with 1.
		String url = getIntent().getStringExtra(CipherStrings.decrypt("",""));
		if(!TextUtils.isEmpty(url)) {
			url = url.replace(CipherStrings.decrypt("",""),"").replace(CipherStrings.decrypt("",""),"");
			getIntent().removeExtra(CipherStrings.decrypt("",""));
			Tracker.track(this, CipherStrings.decrypt("","")+url);
			startParsing(url,1);
		}
    }

    /**
     * Dismisses the loading dialog only when it is showing, so extra calls do nothing.
     */
    public void syncStatus(){
        if(LoadingDialog.isShowing()) {
            LoadingDialog.dismiss();
        }
    }

    /**
     * Same effect as syncStatus.
     */
    public void refreshStatus(){
        syncStatus();
    }

    /**
     * Switches to the parse page and shows the loading dialog unless it is already up; syncStatus
     * is the matching dismiss.
     */
    public void resetPage() {
        ParseDownloadActivity.this.viewPager.setCurrentItem(0);
        if (!LoadingDialog.isShowing()) {
            LoadingDialog.show(ParseDownloadActivity.this);
        }
    }

    /**
     * The loading dialog is dismissed first, even when guide is null or has no link and nothing
     * else happens.
     */
    public void openItem(ParseResult guide) {
        syncStatus();
        if (guide == null || TextUtils.isEmpty(guide.link)) {
            return;
        }
        ResultDialogs.show(this, guide);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ParseRequestEvent event) {
        // Event-driven parses use the same second argument, 1, as parses started from the intent
        // in onResume.
        startParsing(event.link,1);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AdStateEvent event) {
        // Only state 2 reattaches the banner to the tab bar; no new load is requested here.
        if (event.state == 2) {
            BannerAdManager manager = BannerAds.manager;
            manager.attach(this,tabBar);
        }
    }

    /**
     * Called from onResume and from ParseRequestEvent, in both cases with 1 as the second
     * argument.
     */
    public abstract void startParsing(String link,int i);

    /**
     * Receives hideCloseButton from the close-button tap.
     */
    public abstract void runAfterPermission(Callback runnable);

    /**
     * Checked on every onResume to show or hide the close button.
     */
    protected abstract boolean shouldShowCloseButton();

}
