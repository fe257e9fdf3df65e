/*
 * Shows a prompt screen whose two title lines can be replaced by the "title_1" and "title_2"
 * intent extras. The close button just finishes, while the install button hands the WebView
 * package name to IntentLauncher.openInApp and then finishes, so the screen is gone whichever
 * button is pressed.
 */
package android.supprot.desgin.widget.activity;

import android.os.Bundle;
import videoplayer.videodownloader.downloader.R;
import app.util2.IntentLauncher;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class BasisNoWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basis_activity_no_webview);
        if (getIntent()!=null){
            String title_1 = getIntent().getStringExtra("title_1");
            String title_2 = getIntent().getStringExtra("title_2");
            // A missing or empty extra keeps the text the layout already has, so a caller can pass
            // just one of the two titles.
            if (!TextUtils.isEmpty(title_1)){
                ((TextView)findViewById(R.id.basis_title_1)).setText(title_1);
            }
            if (!TextUtils.isEmpty(title_2)){
                ((TextView)findViewById(R.id.basis_title_2)).setText(title_2);
            }
        }
        findViewById(R.id.basis_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.basis_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new IntentLauncher().openInApp(BasisNoWebViewActivity.this, "com.google.android.webview", false);
                // finish() runs right after the launch call, so going back afterwards does not
                // return to this screen.
                finish();
            }
        });

    }


}
