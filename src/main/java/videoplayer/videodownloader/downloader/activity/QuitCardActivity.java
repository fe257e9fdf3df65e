/*
 * Exit confirmation screen: the quit button returns RESULT_OK to the caller before closing, while
 * "not now" closes without setting a result, so the caller gets the default cancelled result. A
 * card ad appears only if ExitAdManager already has one loaded, since this screen never loads one.
 */
package videoplayer.videodownloader.downloader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import videoplayer.videodownloader.downloader.R;
import videoplayer.videodownloader.downloader.ads.ExitAdManager;

public class QuitCardActivity extends BaseActivity3 implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_quit_ads);
        setBackVisibility(View.VISIBLE);
        setTitle(R.string.exit_app);
        // Clipping to the outline makes the logo and the card follow the shapes of their
        // backgrounds.
        findViewById(R.id.quit_card_logo).setClipToOutline(true);
        findViewById(R.id.quit_card_quit).setOnClickListener(this);
        findViewById(R.id.quit_card_not_now).setOnClickListener(this);
        LinearLayout main = findViewById(R.id.quit_card_card);
        main.setClipToOutline(true);
        if (ExitAdManager.getInstance().isAdLoaded()) {
            ExitAdManager.getInstance().showAd(this, main);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quit_card_quit: {
                setResult(Activity.RESULT_OK, new Intent());
            }
            // falls through to finish()
            case R.id.quit_card_not_now:
                finish();
                break;
        }
    }

}
