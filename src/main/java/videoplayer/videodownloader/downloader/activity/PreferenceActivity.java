/*
 * Settings screen whose click handler routes each row: share, clear cache, privacy policy,
 * language, feedback, rating, and taps on the version label. Cache size is measured recursively by
 * getFolderSize and shown through formatSize. Test-ad mode lives in PrefsHelper2: enough version
 * taps turn it on and save it, after which each version tap opens a dialog that changes the stored
 * test ad types or turns the mode off, saving each change at once.
 */
package videoplayer.videodownloader.downloader.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONArray;

import videoplayer.videodownloader.downloader.R;
import videoplayer.videodownloader.downloader.helper.FeedbackHelper;
import videoplayer.videodownloader.downloader.helper.ShareHelper;
import videoplayer.videodownloader.downloader.module.LanguageDialog;
import videoplayer.videodownloader.downloader.module.RateDialog;
import videoplayer.videodownloader.downloader.utils.LanguageUtils;
import videoplayer.videodownloader.downloader.utils.NetworkUtil;
import videoplayer.videodownloader.downloader.utils.PrefsHelper2;
import videoplayer.videodownloader.downloader.utils.ToastUtil;
import videoplayer.videodownloader.downloader.utils.UrlUtil;

public class PreferenceActivity extends BaseActivity implements View.OnClickListener {
    private int versionClickCount;
    private TextView languageText;
    private TextView cacheSizeText;
    private TextView versionText;

    /**
     * Depth-first: children go before their folder, and the first child that fails to delete stops
     * the walk and returns false, leaving the rest in place. Any exception on the way also yields
     * false.
     */
    private boolean deleteRecursive(File fileOrDirectory) {
        try {
            if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
                for (String child : fileOrDirectory.list()) {
                    if (!deleteRecursive(new File(fileOrDirectory, child)))
                        return false;
                }
            }
            return fileOrDirectory.delete();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void showTestAdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("切换广告类型测试");
        builder.setItems(new String[]{"关闭测试模式", "nativebanner", "真banner"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // One array is built per click; options 1 and 2 each store three type codes as a
                // JSON string, replacing any earlier choice.
                JSONArray arr = new JSONArray();
                switch (which) {
                    case 0:
                        // Turning test mode off also resets the tap counter, so nine fresh taps
                        // are needed to enable it again.
                        PrefsHelper2.getInstance(PreferenceActivity.this).setTestMode(false);
                        versionClickCount = 0;
                        break;
                    case 1:
                        arr.put("a-n-h");
                        arr.put("a-n-m");
                        arr.put("a-n-r");
                        PrefsHelper2.getInstance(PreferenceActivity.this).setTestAdTypes(arr.toString());
                        break;
                    case 2:
                        arr.put("a-b-h");
                        arr.put("a-b-m");
                        arr.put("a-b-r");
                        PrefsHelper2.getInstance(PreferenceActivity.this).setTestAdTypes(arr.toString());
                        break;
                }
                dialog.dismiss();
                // The choice is saved before the check, so the toast shows only when test mode is
                // still on after this click.
                PrefsHelper2.getInstance(PreferenceActivity.this).save(PreferenceActivity.this);
                if (PrefsHelper2.getInstance(PreferenceActivity.this).isTestMode()) {
                    ToastUtil.show(PreferenceActivity.this, "广告已切换，请杀死程序以清除缓存，再测试", Toast.LENGTH_LONG);
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Sums file lengths recursively; a null or missing folder counts as 0.
     */
    public long getFolderSize(File f) {
        long size = 0;
        if (f == null || !f.exists()) return 0;
        if (f.listFiles() != null) {
            // an entry that is neither a file nor a directory adds the previous entry's size again
            long entrySize = 0;
            for (File file : f.listFiles()) {
                if (file != null && file.isDirectory()) {
                    entrySize = getFolderSize(file);
                } else if (file != null && file.isFile()) {
                    entrySize = file.length();
                }
                size += entrySize;
            }
        }
        return size;
    }

    /**
     * Picks the unit from the base-1024 logarithm: 1536 bytes gives log10(1536)/log10(1024) of
     * about 1.06, so digit 1 and "1.5 kB"; 1023 bytes gives digit 0 and "1,023 Bytes".
     */
    public String formatSize(long size) {
        if (size <= 0)
            return "0 Bytes";
        int digit = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digit)) + " " + new String[]{"Bytes", "kB", "MB", "GB", "TB"}[digit];
    }

    /**
     * Hides the title bar's right icon, which onCreate uses for the rate button.
     */
    public void hideBannerAd() {
        setRightIconVisibility(View.GONE);
    }

    /**
     * Deletes the internal cache folder with all its contents; the toast appears whenever the
     * folder existed, whether or not every file was removed.
     */
    public void clearCache() {
        try {
            File dir = getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteRecursive(dir);
                ToastUtil.show(this, getString(R.string.cache_cleared), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_share_app: {
                ShareHelper.shareApp(this, this.getString(R.string.all_video_downloader), "videoplayer.videodownloader.downloader");
                break;
            }
            case R.id.rl_clear_cache: {
                clearCache();
                // The size shown after clearing adds the external cache to the internal one, while
                // onCreate shows the internal cache alone.
                String text = formatSize(getFolderSize(getExternalCacheDir()) + getFolderSize(getCacheDir()));
                cacheSizeText.setText(text);
                break;
            }
            case R.id.ll_privacy_police: {
                UrlUtil.openPrivacyPolicy(this);
                break;
            }
            case R.id.rl_language: {
                int language = PrefsHelper2.getInstance(this).getLanguage();
                try {
                    // Choosing a language saves it, applies it, reports the change and closes this
                    // screen; an exception while building the dialog is printed.
                    new LanguageDialog().show(this, language, LanguageUtils.getLanguages(this), new LanguageDialog.OnLanguageSelectedListener() {
                        @Override
                        public void onLanguageSelected(int language) {
                            PrefsHelper2.getInstance(PreferenceActivity.this).setLanguage(language);
                            LanguageUtils.applyLanguage(PreferenceActivity.this, language);
                            NetworkUtil.report(PreferenceActivity.this, "change language");
                            finish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.ll_feedback: {
                FeedbackHelper.sendFeedback(this);
                break;
            }
            case R.id.tv_version: {
                if (PrefsHelper2.getInstance(this).isTestMode()) {
                    showTestAdDialog();
                } else {
                    // nine taps on the version enable the ad test mode
                    versionClickCount++;
                    if (versionClickCount >= 9) {
                        PrefsHelper2.getInstance(this).setTestMode(true);
                        PrefsHelper2.getInstance(this).save(this);
                    }
                }
                break;
            }
            case R.id.iv_title_bar_right: {
                RateDialog.show(this, true);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setBackVisibility(0);
        setTitle(R.string.settings);
        // The rate icon and its click handler are added only while the user has not rated; a tap
        // on it reaches onClick as iv_title_bar_right.
        if (!PrefsHelper2.getInstance(this).isRated()) {
            setRightIconVisibility(View.VISIBLE);
            setRightIcon(R.drawable.ic_rate);
            setRightIconClickListener(this);
        }
        languageText = findViewById(R.id.tv_language);
        languageText.setText(LanguageUtils.getLanguageName(this));
        cacheSizeText = findViewById(R.id.tv_cache_size);
        String text = formatSize(getFolderSize(getCacheDir()));
        cacheSizeText.setText(text);
        findViewById(R.id.rl_language).setOnClickListener(this);
        findViewById(R.id.rl_clear_cache).setOnClickListener(this);
        findViewById(R.id.ll_feedback).setOnClickListener(this);
        findViewById(R.id.ll_privacy_police).setOnClickListener(this);
        findViewById(R.id.ll_share_app).setOnClickListener(this);
        versionText = findViewById(R.id.tv_version);
        versionText.setText(getString(R.string.version, UrlUtil.getVersionName(this, "1.0.5")));
        versionText.setOnClickListener(this);
    }
}
