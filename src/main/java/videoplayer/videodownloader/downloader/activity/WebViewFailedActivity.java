/*
 * Shows the failed-WebView layout and logs one sampled analytics event each time the screen is
 * created. The close button only finishes. The download button builds an IntentLauncher whose
 * suffix comes from an encrypted string, asks it to open an encrypted target in-app with its
 * boolean argument false, and then finishes.
 */
package videoplayer.videodownloader.downloader.activity;

import app.ids.CipherStrings;
import app.ids.LayoutIds;
import app.ids.ViewIds;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.util2.EventReporter;
import app.util2.IntentLauncher;

public class WebViewFailedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.webViewFailed);
        
        findViewById(ViewIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(ViewIds.downloadButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new IntentLauncher() {
                    @Override
                    public String getSuffix(Context context) {
                        return CipherStrings.decrypt("", "");
                    }
                }.openInApp(WebViewFailedActivity.this, CipherStrings.decrypt("", ""), false);
                // Finishing straight after the launch takes this screen off the back stack, so
                // Back from the launched screen does not return here.
                finish();
            }
        });

        EventReporter.reportSampled(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
    }
}
