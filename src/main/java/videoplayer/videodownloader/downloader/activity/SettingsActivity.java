/*
 * Runs the app's settings screen. onCreate binds each row, fills the switches and labels from
 * SettingsPrefs and AppConfig, and points every row's click to the single onClick dispatcher,
 * which branches on view id. Each toggle helper flips a stored value, saves it, then reads it back
 * to set the switch and status text, so the screen shows what was saved. Taps on statusText count
 * toward a hidden debug dialog whose options change ad, flag and override settings. Update
 * handling shares inAppUpdateManager, installStateListener and downloadedUpdateInfo: the listener
 * records available update info and reveals updateRow, and a click on that row starts the update.
 */
package videoplayer.videodownloader.downloader.activity;

import app.download.util.AppSettings;
import adload.BannerAdLoader;
import ads.AdManager;
import app.ads.AppOpenAdManager2;
import appupdate.AppUpdateInfo;
import audit.AuditGuard;
import beacon.BeaconGuard;
import build.BuildHelper;
import app.ads2.AdConfig;
import app.ads2.InstallNotifier;
import app.ads2.LocaleManager;
import events.DownloadEvent;
import event.SettingsChangedEvent;
import eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import feature.FeatureChecker;
import filter.FilterGuard;
import gate.GateGuard;
import history.HistoryRepository;
import inspect.InspectGuard;
import lock.LockGuard;
import lookout.LookoutGuard;
import monitor.MonitorGuard;
import prefs.SettingsPrefs;
import probe.ProbeGuard;
import progress.ProgressDialog;
import promo.Presenter;

import app.prompt.NoticePrompt;
import app.ranking.RatingPrompt;
import app.ids.CipherStrings;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import scan.ScanGuard;
import screen.ScreenGuard;
import app.settings2.EndpointConfig;
import seal.SealGuard;
import app.dialog2.ShareDialog;
import shield.ShieldGuard;
import integrity.first.SignatureGuard;
import events.SelectionChangedEvent;
import app.download.support.MediaRecordHelper;
import app.download.support.PermissionHelper;
import app.download.support.StoragePaths;
import app.settings.TaskExecutor;
import trace.TraceGuard;
import app.dialog.MessageDialog;
import updater.InAppUpdateManager;
import updater.UpdateChecker;
import updater.UpdateFlavor;
import updater.UpdateListener;
import app.util2.AppConfig;
import app.util2.DialogUtils;
import app.util2.EventReporter;
import app.util2.FileUtils;
import app.util2.UrlBlocker;
import app.util2.StartupChecker;
import app.util2.UrlUtils;
import verify.VerifyGuard;
import viewmodel.SettingsViewModel;
import ward.WardGuard;
import watch.WatchGuard;
import app.webcache.WebCacheClient;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.google.android.play.core.install.InstallState;

import org.greenrobot.eventbus.ThreadMode;

import videoplayer.videodownloader.downloader.old.activity.StoragePermissionActivity;
import videoplayer.videodownloader.downloader.old.activity.WebsiteHelpActivity;
import videoplayer.videodownloader.downloader.old.activity.WebsiteHelpActivity2;

import java.util.ArrayList;

/**
 * Acts as the click listener for every row it wires up; all clicks arrive in onClick and are told
 * apart by view id.
 */
public class SettingsActivity extends StoragePermissionActivity implements View.OnClickListener {
   /**
    * Caches the storage-path check for the whole process because it is static: 0 means not yet
    * checked, 1 means more than one path was found, -1 means one or none. onCreate starts the
    * background check only while it is 0.
    */
   private static int locationListState;
   View autoPlayRow;
   SwitchCompat autoPlaySwitch;
   TextView autoPlayStatus;
   View feedbackRow;
   View shareRow;
   View updateRow;
   View extraRow;
   TextView statusText;
   LinearLayout adContainer;
   public Toolbar toolbar;
   private SettingsViewModel settingsViewModel;
   View locationRow;
   TextView locationText;
   View notificationsRow;
   SwitchCompat notificationsSwitch;
   View passcodeRow;
   SwitchCompat passcodeSwitch;
   TextView passcodeStatus;
   View proxyRow;
   SwitchCompat proxySwitch;
   View qualityRow;
   TextView qualityText;
   View cacheRow;
   View clearDataRow;
   View clearCookiesRow;
   View themeRow;
   TextView themeText;
   /**
    * Created in onCreate; the update row click acts only when this and downloadedUpdateInfo are
    * both non-null.
    */
   private UpdateChecker inAppUpdateManager;
   /**
    * Replaced with a new object on each registerUpdateListener call; onDestroy unregisters
    * whichever object the field holds at that time.
    */
   private UpdateListener installStateListener;
   /**
    * Set only when update info reports an available update, and passed back to startUpdate when
    * updateRow is clicked.
    */
   private AppUpdateInfo downloadedUpdateInfo;

   /**
    * Request code for ChooseFolderActivity, matched in onActivityResult; the feedback screen uses
    * the literal 109 instead.
    */
   public final int locationRequestCode = 108;
   /**
    * Id of the rating icon added in onCreateOptionsMenu and matched in onOptionsItemSelected.
    */
   private final int settingsMenuItemId = 1;

   /**
    * A throwaway WebView gives access to clearCache(true), which also drops the disk cache shared
    * by the app's WebViews; it is destroyed at once so it does not hold resources.
    */
   private void clearWebCache() {
      WebView webView = new WebView(this);
      webView.clearCache(true);
      webView.destroy();
      UrlUtils.showSnackbarRes(this, ResourceIds.cacheCleared);
   }

   /**
    * The handler receives the same names array because it matches the chosen entry by its text,
    * not by its position.
    */
   private void showLanguageDialog() {
      final AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(CipherStrings.decrypt("", ""));
      final String[] names = new String[]{CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")};
      builder.setItems(names, (dialog, which) -> handleLanguageChoice(names, dialog, which));
      DialogUtils.createDialog(this, builder);
   }

   /**
    * Each branch stores a cached token in AdConfig and shows a toast; a choice that matches
    * neither label changes nothing but still closes the dialog.
    */
   private void handleLanguageChoice(String[] names, DialogInterface dialog, int which) {
      String choice = names[which];
      if (choice.equals(CipherStrings.decrypt("", ""))) {
         AdConfig.setCachedToken(CipherStrings.decrypt("", ""));
         Toast.makeText(this, CipherStrings.decrypt("", ""), Toast.LENGTH_SHORT).show();
      } else if (choice.equals(CipherStrings.decrypt("", ""))) {
         AdConfig.setCachedToken(CipherStrings.decrypt("", ""));
         Toast.makeText(this, CipherStrings.decrypt("", ""), Toast.LENGTH_SHORT).show();
      }
      dialog.dismiss();
   }

   /**
    * Sets the static MediaRecordHelper.useFallback flag, which affects the whole process; nothing
    * here saves it, so it lasts only until the process ends.
    */
   private void handleFlagChoice(String[] names, DialogInterface dialog, int which) {
      String choice = names[which];
      if (choice.equals(CipherStrings.decrypt("", ""))) {
         MediaRecordHelper.useFallback = true;
         Toast.makeText(this, CipherStrings.decrypt("", ""), Toast.LENGTH_SHORT).show();
      } else if (choice.equals(CipherStrings.decrypt("", ""))) {
         MediaRecordHelper.useFallback = false;
         Toast.makeText(this, CipherStrings.decrypt("", ""), Toast.LENGTH_SHORT).show();
      }
      dialog.dismiss();
   }

   /**
    * Three labels map to three override keys written through AdConfig.setOverrideKey; any other
    * text only dismisses the dialog.
    */
   private void handleStorageChoice(String[] names, DialogInterface dialog, int which) {
      String choice = names[which];
      if (choice.equals(CipherStrings.decrypt("", ""))) {
         AdConfig.setOverrideKey(CipherStrings.decrypt("", ""));
         Toast.makeText(this, CipherStrings.decrypt("", ""), Toast.LENGTH_SHORT).show();
      } else if (choice.equals(CipherStrings.decrypt("", ""))) {
         AdConfig.setOverrideKey(CipherStrings.decrypt("", ""));
         Toast.makeText(this, CipherStrings.decrypt("", ""), Toast.LENGTH_SHORT).show();
      } else if (choice.equals(CipherStrings.decrypt("", ""))) {
         AdConfig.setOverrideKey(CipherStrings.decrypt("", ""));
         Toast.makeText(this, CipherStrings.decrypt("", ""), Toast.LENGTH_SHORT).show();
      }
      dialog.dismiss();
   }

   /**
    * Called back once the AppLovin SDK finishes initializing: logs the reported country code, then
    * opens the SDK's mediation debugger.
    */
   private void onAdsSdkInitialized(AppLovinSdkConfiguration data) {
      String countryCode = data.getCountryCode();
      Log.e(CipherStrings.decrypt("", ""), countryCode + CipherStrings.decrypt("", ""));
      AppLovinSdk.getInstance(this).showMediationDebugger();
   }

   /**
    * Dispatches by label text, so the order of names in showDebugDialog does not matter. The reset
    * option saves initialized as false and sets debugTapCount to 0, so statusText taps count up
    * again before the dialog can reappear.
    */
   private void handleDebugChoice(String[] names, DialogInterface dialog, int which) {
      String choice = names[which];
      if (choice.equals(CipherStrings.decrypt("", ""))) {
         AppConfig.getInstance(this).setInitialized(false);
         AppConfig.getInstance(this).saveSettings(this);
         debugTapCount = 0;
      } else if (choice.equals(CipherStrings.decrypt("", ""))) {
         showLanguageDialog();
      } else if (choice.equals(CipherStrings.decrypt("", ""))) {
         // Builds the SDK configuration from the EndpointConfig default value and the mediation
         // provider label, then initializes the SDK with onAdsSdkInitialized as its completion
         // callback.
         AppLovinSdkInitializationConfiguration cfg = AppLovinSdkInitializationConfiguration.builder(EndpointConfig.getDefaultValue(), this)
               .setMediationProvider(CipherStrings.decrypt("", ""))
               .build();
         WebView webView = new WebView(this);
         // WebView timers are global to the process, so resuming them through a new instance
         // resumes them for every WebView.
         webView.resumeTimers();
         AppLovinSdk.getInstance(this).initialize(cfg, this::onAdsSdkInitialized);
      } else if (choice.equals(CipherStrings.decrypt("", ""))) {
         showFlagDialog();
      } else if (choice.equals(CipherStrings.decrypt("", ""))) {
         showStorageDialog();
      }
      dialog.dismiss();
   }

   /**
    * Counts statusText taps toward the hidden dialog; it is not saved, so each new activity
    * instance starts at 0.
    */
   private int debugTapCount;

   /**
    * Builds a listener whose only added behaviour is in onUpdateInfo and onDownloaded; the other
    * callbacks just defer to UpdateListener. It is registered and a check started only when the
    * quaternary flag is on, so with the flag off updateRow is never revealed by this path.
    */
   private void registerUpdateListener() {
      installStateListener = new UpdateListener() {
         public void onFailed() {
            super.onFailed();
         }

         public void onStart() {
            super.onStart();
         }

         public void onInstallStateChanged(InstallState installState) {
            super.onInstallStateChanged(installState);
         }

         public void onDownloadProgress(long bytesCompleted, long bytesTotal) {
            super.onDownloadProgress(bytesCompleted, bytesTotal);
         }

         public void onInstalling() {
            super.onInstalling();
         }

         public void onInstalled() {
            super.onInstalled();
         }

         // The available check runs first, so info that reports an available update stores it and
         // reveals updateRow, and only otherwise does a downloaded update show the install prompt.
         // Null info does nothing.
         public void onUpdateInfo(AppUpdateInfo appUpdateInfo) {
            super.onUpdateInfo(appUpdateInfo);
            if (appUpdateInfo != null && UpdateFlavor.instance.isUpdateAvailable(appUpdateInfo)) {
               downloadedUpdateInfo = appUpdateInfo;
               updateRow.setVisibility(View.VISIBLE);
            } else if (appUpdateInfo != null && UpdateFlavor.instance.isUpdateDownloaded(appUpdateInfo))
               new InstallNotifier().show(SettingsActivity.this);
         }

         // A finished download shows the same install prompt used for an already downloaded
         // update.
         public void onDownloaded() {
            super.onDownloaded();
            new InstallNotifier().show(SettingsActivity.this);
         }

         public void onCanceled() {
            super.onCanceled();
         }
      };
      if (AdConfig.isQuaternaryFlagEnabled(this)) {
         InAppUpdateManager updateManager = InAppUpdateManager.instance;
         updateManager.register(installStateListener);
         updateManager.checkUpdate();
      }
   }

   /**
    * Offers eleven entries: index 0 is the custom value, indexes 1 to 10 are fixed labels. The
    * stored index is pre-checked. A tap saves the index right away and calls updateQualityLabel
    * with showDialog true, so picking 0 opens the custom text editor. Single-choice items do not
    * close the dialog, which stays open until the cancel button.
    */
   private void showQualityDialog() {
      final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
      dialog.setTitle(getResources().getString(ResourceIds.qualityTitle));
      dialog.setSingleChoiceItems(new CharSequence[]{getResources().getString(ResourceIds.customQuality),
                  CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""),
                  CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""),
                  CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""),
                  CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""),
                  CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")},
            SettingsPrefs.getQualityIndex(this),
            new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialogInterface, int pos) {
                  SettingsPrefs.setQualityIndex(SettingsActivity.this, pos);
                  updateQualityLabel(pos, true);
               }
            });
      dialog.setPositiveButton(ResourceIds.cancel, null);
      DialogUtils.createDialog(this, dialog);
   }

   /**
    * Edits the custom quality text, not a folder: the input is prefilled with the stored value,
    * and on input the value is saved and the label becomes the custom-quality title, a separator
    * and the entered text.
    */
   private void showFolderPicker() {
      app.dialog.DialogUtils.showTextInputDialog(
            this, ResourceIds.customQuality, ResourceIds.customQuality, SettingsPrefs.getCustomQuality(this), ResourceIds.cancel, new app.dialog.DialogUtils.TextInputCallback() {
               public void onInput(String inputText) {
                  SettingsPrefs.setCustomQuality(SettingsActivity.this, inputText);
                  qualityText.setText(SettingsActivity.this.getString(ResourceIds.customQuality) + CipherStrings.decrypt("", "") + inputText);
               }
            });
   }

   /**
    * Reads the flag back after flipping it so the switch and text follow the saved value; any live
    * WebCacheClient interceptor is then enabled or disabled to match, without a restart.
    */
   private void togglePasscode() {
      SettingsPrefs.setPasscodeEnabled(this, !SettingsPrefs.isPasscodeEnabled(this));
      if (SettingsPrefs.isPasscodeEnabled(this)) {
         passcodeSwitch.setChecked(true);
         passcodeStatus.setText(getResources().getString(ResourceIds.switchOn));
      } else {
         passcodeSwitch.setChecked(false);
         passcodeStatus.setText(getResources().getString(ResourceIds.switchOff));
      }
      UrlBlocker interceptor = WebCacheClient.interceptor;
      if (interceptor != null)
         interceptor.setEnabled(SettingsPrefs.isPasscodeEnabled(this));
   }

   /**
    * Saves before posting DownloadEvent so subscribers read the new value. The switch shows the
    * inverse of isEnabled, as in onCreate; for example, after the flip isEnabled false leaves the
    * switch checked.
    */
   private void toggleNotifications() {
      AppConfig.getInstance(this).setEnabled(!AppConfig.getInstance(this).isEnabled());
      AppConfig.getInstance(this).saveSettings(this);
      notificationsSwitch.setChecked(!AppConfig.getInstance(this).isEnabled());
      EventBus.getDefault().post(new DownloadEvent());
      StartupChecker.checkAndNotify(this);
   }

   /**
    * Flips the proxy preference and sets the switch from the re-read value.
    */
   private void toggleProxy() {
      SettingsPrefs.setProxyEnabled(this, !SettingsPrefs.isProxyEnabled(this));
      proxySwitch.setChecked(SettingsPrefs.isProxyEnabled(this));
   }

   /**
    * Maps a stored quality index to the label. Index 0 either opens the custom editor (showDialog
    * true) or shows the stored custom text; 1 to 10 set fixed text; any other index leaves the
    * label as it was. For example, onCreate with stored index 3 sets case 3's text and opens no
    * dialog.
    */
   private void updateQualityLabel(int id, boolean showDialog) {
      switch (id) {
         case 0: {
            if (showDialog) {
               showFolderPicker();
            } else {
               qualityText.setText(getString(ResourceIds.customQuality) + CipherStrings.decrypt("", "") + SettingsPrefs.getCustomQuality(this));
            }
            break;
         }

         case 1: {
            qualityText.setText(CipherStrings.decrypt("", ""));
            break;
         }

         case 2: {
            qualityText.setText(CipherStrings.decrypt("", ""));
            break;
         }

         case 3: {
            qualityText.setText(CipherStrings.decrypt("", ""));
            break;
         }

         case 4: {
            qualityText.setText(CipherStrings.decrypt("", ""));
            break;
         }

         case 5: {
            qualityText.setText(CipherStrings.decrypt("", ""));
            break;
         }

         case 6: {
            qualityText.setText(CipherStrings.decrypt("", ""));
            break;
         }

         case 7: {
            qualityText.setText(CipherStrings.decrypt("", ""));
            break;
         }

         case 8: {
            qualityText.setText(CipherStrings.decrypt("", ""));
            break;
         }

         case 9: {
            qualityText.setText(CipherStrings.decrypt("", ""));
            break;
         }

         case 10: {
            qualityText.setText(CipherStrings.decrypt("", ""));
            break;
         }
      }
   }

   /**
    * Starts this screen from any Context.
    */
   public static void launch(Context context) {
      Intent settings = new Intent(context, SettingsActivity.class);
      context.startActivity(settings);
   }

   /**
    * Saves the flipped auto-play value, then sets both the switch and the on/off text from the
    * saved state.
    */
   private void toggleAutoPlay() {
      AppConfig.getInstance(this).setAutoPlay(!AppConfig.getInstance(this).isAutoPlay());
      AppConfig.getInstance(this).saveSettings(this);
      if (AppConfig.getInstance(this).isAutoPlay()) {
         autoPlaySwitch.setChecked(true);
         autoPlayStatus.setText(getResources().getString(ResourceIds.switchOn));
      } else {
         autoPlaySwitch.setChecked(false);
         autoPlayStatus.setText(getResources().getString(ResourceIds.switchOff));
      }
   }

   /**
    * Two-option dialog; handleFlagChoice matches the chosen text to set or clear the fallback
    * flag.
    */
   private void showFlagDialog() {
      final AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(CipherStrings.decrypt("", ""));
      final String[] names = new String[]{CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")};
      builder.setItems(names, (dialog, which) -> handleFlagChoice(names, dialog, which));
      DialogUtils.createDialog(this, builder);
   }

   /**
    * Three-option dialog whose choice handleStorageChoice turns into an AdConfig override key.
    */
   private void showStorageDialog() {
      final AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(CipherStrings.decrypt("", ""));
      final String[] names = new String[]{CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", "")};
      builder.setItems(names, (dialog, which) -> handleStorageChoice(names, dialog, which));
      DialogUtils.createDialog(this, builder);
   }

   /**
    * Reached only from a statusText tap once AppConfig is initialized and the build is not a debug
    * build.
    */
   private void showDebugDialog() {
      final AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(CipherStrings.decrypt("", ""));
      final String[] names = new String[]{CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", "")};
      builder.setItems(names, (dialog, which) -> handleDebugChoice(names, dialog, which));
      DialogUtils.createDialog(this, builder);
   }

   /**
    * Invalidating the menu re-runs onCreateOptionsMenu, which decides again whether to show the
    * rating icon.
    */
   public void onRated() {
      supportInvalidateOptionsMenu();
   }

   /**
    * Both branches open ChooseFolderActivity under locationRequestCode; only when there is more
    * than one storage path is the path list sent as an extra.
    */
   public void chooseDownloadFolder() {
      EventReporter.reportSampled(SettingsActivity.this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));

      ArrayList<String> paths = StoragePaths.getStoragePaths(SettingsActivity.this);
      if (paths.size() > 1) {
         Intent intent = new Intent(this, ChooseFolderActivity.class);
         EventReporter.reportSampled(SettingsActivity.this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
         intent.putStringArrayListExtra(CipherStrings.decrypt("", ""), paths);
         startActivityForResult(intent, locationRequestCode);
      } else {
         Intent intent = new Intent(this, ChooseFolderActivity.class);
         EventReporter.reportSampled(SettingsActivity.this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
         startActivityForResult(intent, locationRequestCode);
      }
   }

   /**
    * On a successful folder pick the label is refreshed from FileUtils.getStorageDir, not from the
    * result intent. A successful return from feedback (109) shows the notice prompt; cancelled
    * results are ignored.
    */
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode == locationRequestCode && resultCode == RESULT_OK) {
         String fullName = FileUtils.getStorageDir(this);
         locationText.setText(fullName);
      } else if (requestCode == 109 && resultCode == RESULT_OK) {
         new NoticePrompt().showPrompt(this);
      }
   }

   /**
    * Most branches run two guard checks and send a sampled event report before doing the row's
    * action.
    */
   public void onClick(View v) {
      if (v.getId() == ViewIds.locationRow) {
         // A true return opens the folder chooser at once; otherwise the callback's onGranted
         // opens it later.
         if (PermissionHelper.checkAndRequestStorage(this, new PermissionHelper.PermissionCallback() {
            public void onGranted() {
               chooseDownloadFolder();
            }
         })) {
            chooseDownloadFolder();
         }
      } else if (v.getId() == ViewIds.notificationsRow) {
         AuditGuard.check(this);
         BeaconGuard.check(this);
         EventReporter.reportSampled(SettingsActivity.this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
         toggleNotifications();
      } else if (v.getId() == ViewIds.passcodeRow) {
         ProbeGuard.check(this);
         LookoutGuard.check(this);
         EventReporter.reportSampled(SettingsActivity.this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
         togglePasscode();
      } else if (v.getId() == ViewIds.proxyRow) {
         VerifyGuard.check(this);
         InspectGuard.check(this);
         EventReporter.reportSampled(SettingsActivity.this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
         toggleProxy();
      } else if (v.getId() == ViewIds.qualityRow) {
         MonitorGuard.check(this);
         WatchGuard.check(this);
         EventReporter.reportSampled(SettingsActivity.this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
         showQualityDialog();
      } else if (v.getId() == ViewIds.cacheRow) {
         ScanGuard.check(this);
         TraceGuard.check(this);
         EventReporter.reportSampled(SettingsActivity.this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
         clearWebCache();
      } else if (v.getId() == ViewIds.clearDataRow) {
         GateGuard.check(this);
         ShieldGuard.check(this);
         EventReporter.reportSampled(SettingsActivity.this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
         // The negative button carries the confirm text and the positive one cancel, so clearing
         // happens in onNegative while onPositive does nothing.
         new MessageDialog.Builder().setTitle(getString(ResourceIds.clearHistoryTitle)).setSubtitle(getString(ResourceIds.clearHistoryMessage)).setNegativeText(getString(ResourceIds.confirmText))
               .setPositiveText(getString(ResourceIds.cancelText)).setListener(new MessageDialog.DialogListener() {
                  public void onNegative() {
                     // The snackbar appears before the background clear runs, so it does not
                     // confirm that the clear finished.
                     UrlUtils.showSnackbarRes(SettingsActivity.this, ResourceIds.historyCleared);
                     // History is cleared on TaskExecutor, off the main thread.
                     TaskExecutor.getInstance().submit(new Runnable() {
                        public void run() {
                           HistoryRepository.getInstance().clear(SettingsActivity.this);
                        }
                     });
                  }

                  public void onPositive() {
                  }
               }).build().show(this);

      } else if (v.getId() == ViewIds.clearCookiesRow) {
         GateGuard.check(this);
         ScreenGuard.check(this);
         EventReporter.reportSampled(SettingsActivity.this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
         new MessageDialog.Builder().setTitle(getString(ResourceIds.clearCookiesTitle)).setSubtitle(getString(ResourceIds.clearCookiesMessage)).setNegativeText(getString(ResourceIds.confirmText))
               .setPositiveText(getString(ResourceIds.cancelText)).setListener(new MessageDialog.DialogListener() {
                  public void onNegative() {
                     UrlUtils.showSnackbarRes(SettingsActivity.this, ResourceIds.cookiesCleared);
                     TaskExecutor.getInstance().submit(new Runnable() {
                        public void run() {
                           // Passing null means no callback, so nothing learns when cookie removal
                           // finishes.
                           android.webkit.CookieManager.getInstance().removeAllCookies(null);
                        }
                     });
                  }

                  public void onPositive() {
                  }
               }).build().show(this);
      } else if (v.getId() == ViewIds.themeRow) {
         AuditGuard.check(this);
         FilterGuard.check(this);
         EventReporter.reportSampled(SettingsActivity.this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
         // This row sets the language: the list comes from LocaleManager.languageCodes, and
         // AppConfig's rank is the pre-checked index.
         int selectedIndex = AppConfig.getInstance(this).getRank();
         try {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                  .setSingleChoiceItems(LocaleManager.languageCodes, selectedIndex, new DialogInterface.OnClickListener() {
                     // After the language is set, this screen finishes and SettingsChangedEvent is
                     // posted so subscribers can react to the change.
                     public void onClick(DialogInterface dialogInterface, int i) {
                        LocaleManager.setLanguage(SettingsActivity.this, i);
                        dialogInterface.dismiss();
                        finish();
                        EventBus.getDefault().post(new SettingsChangedEvent());
                     }
                  });
            DialogUtils.createDialog(this, dialog);
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else if (v.getId() == ViewIds.autoPlayRow) {
         LockGuard.check(this);
         ShieldGuard.check(this);
         EventReporter.reportSampled(SettingsActivity.this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
         toggleAutoPlay();
      } else if (v.getId() == ViewIds.websiteHelpRow) {
         SealGuard.check(this);
         WardGuard.check(this);
         Intent intent = new Intent(this, WebsiteHelpActivity.class);
         startActivity(intent);
         EventReporter.reportSampled(SettingsActivity.this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
         // After the help screen starts, an app-open ad may be shown if AppOpenAdManager2 decides
         // it is due.
         AppOpenAdManager2.INSTANCE.showIfNeeded(this);
      } else if (v.getId() == ViewIds.websiteHelpAltRow) {
         EventReporter.reportSampled(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
         Intent intent = new Intent(this, WebsiteHelpActivity2.class);
         intent.putExtra(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
         startActivity(intent);
      } else if (v.getId() == ViewIds.feedbackRow) {
         Intent intent = new Intent(this, FeedbackActivity.class);
         startActivityForResult(intent, 109);
         EventReporter.reportSampled(SettingsActivity.this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
      } else if (v.getId() == ViewIds.shareRow) {
         EventReporter.reportSampled(SettingsActivity.this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
         // The progress dialog is kept in pendingDialog so onResume can dismiss it when the user
         // returns from whatever Presenter.show opens.
         pendingDialog = new ProgressDialog();
         pendingDialog.show(this);
         Presenter.show(this, getString(ResourceIds.shareMessage), -15356559, CipherStrings.decrypt("", ""));
         AppOpenAdManager2.INSTANCE.showIfNeeded(this);
      } else if (v.getId() == ViewIds.shareAppRow) {
         ShareDialog.showDialog(this,
               getString(ResourceIds.shareAppTitle), CipherStrings.decrypt("", ""));
         EventReporter.reportSampled(SettingsActivity.this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
      } else if (v.getId() == ViewIds.updateRow) {
         EventReporter.reportSampled(SettingsActivity.this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
         // Does nothing until update info has been stored; after starting the update, a new
         // listener is registered to follow its progress.
         if (inAppUpdateManager != null && downloadedUpdateInfo != null) {
            inAppUpdateManager.startUpdate(SettingsActivity.this, UpdateFlavor.instance.getUpdateType(downloadedUpdateInfo), downloadedUpdateInfo);
            registerUpdateListener();
         }
      } else if (v.getId() == ViewIds.statusText) {
         // While not initialized, or always in a debug build, taps only count: the ninth tap saves
         // initialized as true. For example, taps 1 to 8 change nothing visible, and on tap 9 the
         // value is saved. A later tap in a non-debug build opens the debug dialog.
         if (!AppConfig.getInstance(this).isInitialized() || BuildHelper.isDebugBuild()) {
            debugTapCount = debugTapCount + 1;
            if (debugTapCount >= 9) {
               AppConfig.getInstance(this).setInitialized(true);
               AppConfig.getInstance(this).saveSettings(this);
            }
         } else {
            showDebugDialog();
         }
      }
   }

   /**
    * Guards and the view model come first, and the layout must be set before any findViewById. Row
    * listeners and initial states are then filled in from stored settings.
    */
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      VerifyGuard.check(this);
      SignatureGuard.verify(this);
      settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel.class);
      (this).setContentView(LayoutIds.activitySettings);
      edgeToEdge((findViewById(ViewIds.rootView)));
      locationRow = (this).findViewById(ViewIds.locationRow);
      locationText = (this).findViewById(ViewIds.locationText);
      notificationsRow = (this).findViewById(ViewIds.notificationsRow);
      notificationsSwitch = (this).findViewById(ViewIds.notificationsSwitch);
      passcodeRow = (this).findViewById(ViewIds.passcodeRow);
      passcodeSwitch = (this).findViewById(ViewIds.passcodeSwitch);
      passcodeStatus = (this).findViewById(ViewIds.passcodeStatus);
      proxyRow = (this).findViewById(ViewIds.proxyRow);
      proxySwitch = (this).findViewById(ViewIds.proxySwitch);
      qualityRow = (this).findViewById(ViewIds.qualityRow);
      qualityText = (this).findViewById(ViewIds.qualityText);
      cacheRow = (this).findViewById(ViewIds.cacheRow);
      clearDataRow = (this).findViewById(ViewIds.clearDataRow);
      clearCookiesRow = (this).findViewById(ViewIds.clearCookiesRow);
      themeRow = (this).findViewById(ViewIds.themeRow);
      themeText = (this).findViewById(ViewIds.themeText);
      autoPlayRow = (this).findViewById(ViewIds.autoPlayRow);
      autoPlaySwitch = (this).findViewById(ViewIds.autoPlaySwitch);
      autoPlayStatus = (this).findViewById(ViewIds.autoPlayStatus);
      feedbackRow = (this).findViewById(ViewIds.feedbackRow);
      shareRow = (this).findViewById(ViewIds.shareRow);
      updateRow = (this).findViewById(ViewIds.updateRow);
      extraRow = (this).findViewById(ViewIds.extraRow);
      statusText = (this).findViewById(ViewIds.statusText);

      adContainer = (this).findViewById(ViewIds.adContainer);
      // The location row is clickable when the feature is off or an earlier check found several
      // paths; otherwise the section stays hidden until the background check below may reveal it.
      if (!FeatureChecker.isEnabled(this) || locationListState == 1) {
         locationRow.setOnClickListener(this);
      } else {
         (this).findViewById(ViewIds.locationSection).setVisibility(View.GONE);
      }
      locationText.setText(FileUtils.getStorageDir(this));
      notificationsRow.setOnClickListener(this);
      // Shows the inverse of isEnabled, matching toggleNotifications.
      notificationsSwitch.setChecked(!AppConfig.getInstance(this).isEnabled());
      passcodeRow.setOnClickListener(this);

      if (SettingsPrefs.isPasscodeEnabled(this)) {
         passcodeSwitch.setChecked(true);
         passcodeStatus.setText(getResources().getString(ResourceIds.switchOn));
      } else {
         passcodeSwitch.setChecked(false);
         passcodeStatus.setText(getResources().getString(ResourceIds.switchOff));
      }

      proxyRow.setOnClickListener(this);
      proxySwitch.setChecked(SettingsPrefs.isProxyEnabled(this));

      cacheRow.setOnClickListener(this);
      clearDataRow.setOnClickListener(this);
      clearCookiesRow.setOnClickListener(this);

      // Passing false only sets the label, so opening the screen with custom quality stored does
      // not pop up the editor.
      updateQualityLabel(SettingsPrefs.getQualityIndex(this), false);
      qualityRow.setOnClickListener(this);

      themeRow.setOnClickListener(this);
      themeText.setText(LocaleManager.getLanguageCode(this));

      autoPlayRow.setOnClickListener(this);
      if (AppConfig.getInstance(this).isAutoPlay()) {
         autoPlaySwitch.setChecked(true);
         autoPlayStatus.setText(getResources().getString(ResourceIds.switchOn));
      } else {
         autoPlaySwitch.setChecked(false);
         autoPlayStatus.setText(getResources().getString(ResourceIds.switchOff));
      }

      // Shows the alternate help row only when MediaRecordHelper is unavailable, the free-user
      // flag is on and the AppConfig count is above 75; for example a count of 76 with both other
      // conditions met hides the standard row. Exactly one of the two rows is ever clickable.
      if (!MediaRecordHelper.isAvailable(this) && AdConfig.isFreeUserFlagOn(this) && AppConfig.getInstance(this).getCount() > 75) {
         (this).findViewById(ViewIds.websiteHelpRow).setVisibility(View.GONE);
         (this).findViewById(ViewIds.websiteHelpAltRow).setOnClickListener(this);
      } else {
         (this).findViewById(ViewIds.websiteHelpRow).setOnClickListener(this);
         (this).findViewById(ViewIds.websiteHelpAltRow).setVisibility(View.GONE);
      }

      feedbackRow.setOnClickListener(this);
      shareRow.setOnClickListener(this);
      (this).findViewById(ViewIds.shareAppRow).setOnClickListener(this);
      updateRow.setOnClickListener(this);

      // Null or empty status values are ignored, so the text keeps its last shown value.
      settingsViewModel.getStatus().observe(this, new Observer<String>() {
         public void onChanged(String data) {
            if (statusText != null && !TextUtils.isEmpty(data)) {
               statusText.setText(data);
            }
         }
      });

      // Set after the observer is attached, so the first value reaches statusText.
      settingsViewModel.setStatus(CipherStrings.decrypt("", ""));
      statusText.setOnClickListener(this);

      toolbar = findViewById(ViewIds.toolbar);
      setSupportActionBar(toolbar);
      // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
      // here.
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);

      // Loads a banner into adContainer and preloads another for later use.
      BannerAdLoader adLoader = AdManager.bannerAds;
      adLoader.loadInto(this, adContainer);
      adLoader.preload(this);
      AppOpenAdManager2.INSTANCE.showIfNeeded(this);

      // The path scan runs on TaskExecutor only while locationListState is 0. When more than one
      // path is found it stores 1 and reveals the section on the UI thread, since views must be
      // touched there; otherwise it stores -1 and the section stays hidden.
      if (FeatureChecker.isEnabled(this)) {
         if (locationListState == 0) {
            TaskExecutor.getInstance().submit(new Runnable() {
               public void run() {
                  ArrayList<String> paths = StoragePaths.getStoragePaths(SettingsActivity.this);
                  if (paths.size() > 1) {
                     locationListState = 1;
                     runOnUiThread(new Runnable() {
                        public void run() {
                           findViewById(ViewIds.locationSection).setVisibility(View.VISIBLE);
                           locationRow.setOnClickListener(SettingsActivity.this);
                        }
                     });
                  } else {
                     locationListState = -1;
                  }
               }
            });
         }
      }
      // The update checker is set up before the listener is registered.
      inAppUpdateManager = new UpdateChecker();
      inAppUpdateManager.init(this);
      registerUpdateListener();
   }

   /**
    * Rebuilds the menu from scratch; the rating icon is added only for users who are not logged in
    * on non-RTL devices. 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, so the icon stays on the toolbar.
    */
   public boolean onCreateOptionsMenu(Menu menu) {
      menu.clear();
      if (!AppSettings.getInstance(this).isLoggedIn() && !LocaleManager.isRtlDevice(this)) {
         MenuItem settings = menu.add(0, settingsMenuItemId, 0, "");
         settings.setIcon(DrawableIds.ratingIcon);
         settings.setShowAsAction(2);
      }
      return super.onCreateOptionsMenu(menu);
   }

   /**
    * Cleanup is wrapped so an exception from removing ad views or unregistering the listener is
    * printed rather than thrown from onDestroy.
    */
   @Override
   public void onDestroy() {
      super.onDestroy();
      try {
         adContainer.removeAllViews();
         if (installStateListener != null) {
            InAppUpdateManager.instance.unregister(installStateListener);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Runs on the main thread as the subscribe annotation requests; only events with type 2 reload
    * the banner.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onEventMainThread(SelectionChangedEvent event) {
      if (event.type == 2) {
         AdManager.bannerAds.loadInto(this, adContainer);
      }
   }

   /**
    * Returns true for every item, including ids it does not handle.
    */
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
         case (settingsMenuItemId):
            RatingPrompt.showRatingDialog(this, true);
            break;
         case android.R.id.home:
            onBackPressed();
            break;
      }
      return true;
   }

   /**
    * Holds the progress dialog opened by the share row until onResume dismisses it.
    */
   ProgressDialog pendingDialog;

   /**
    * Dismisses and drops any progress dialog left from the share row once the screen is visible
    * again.
    */
   @Override
   protected void onResume() {
      super.onResume();
      if (pendingDialog != null) {
         pendingDialog.dismiss();
         pendingDialog = null;
      }
   }
}
