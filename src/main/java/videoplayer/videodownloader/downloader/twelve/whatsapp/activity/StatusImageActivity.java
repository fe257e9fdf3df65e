/*
 * Displays one image in a zoomable PhotoView, loaded through Glide, and lets the user share it
 * through a chooser or directly. The image arrives as a Uri intent extra. onCreate reads that Uri
 * first and finishes at once when it is missing. onClick reuses the stored Uri for both share
 * actions. onDestroy drops the view reference and empties Glide's memory cache.
 */
package videoplayer.videodownloader.downloader.twelve.whatsapp.activity;

import app.ids.CipherStrings;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.download.util.ShareHelper;
import com.bumptech.glide.Glide;
import videoplayer.videodownloader.downloader.old.activity.StoragePermissionActivity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;

public class StatusImageActivity extends StoragePermissionActivity implements View.OnClickListener {
    private PhotoView photoView;
    private Uri imageUri;

    public void onClick(View view) {
        if (view.getId() == ViewIds.back_button) {
            finish();
        } else if (view.getId() == ViewIds.share_chooser_button) {
            ShareHelper.shareFileChooser(this, CipherStrings.decrypt("", ""), this.imageUri);
        } else if (view.getId() == ViewIds.share_uri_button) {
            ShareHelper.shareUri(this, this.imageUri, CipherStrings.decrypt("", ""));
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activity_status_image);
        edgeToEdge(findViewById(ViewIds.status_image_root));
        this.photoView = findViewById(ViewIds.photo_view);
        this.imageUri = (Uri) getIntent().getParcelableExtra(CipherStrings.decrypt("", ""));
        // Without a Uri there is nothing to load, so the screen closes before any button is wired.
        if (this.imageUri == null) {
            finish();
            return;
        }
        Glide.with(this).load(this.imageUri).into(this.photoView);
        findViewById(ViewIds.back_button).setOnClickListener(this);
        findViewById(ViewIds.share_chooser_button).setOnClickListener(this);
        findViewById(ViewIds.share_uri_button).setOnClickListener(this);
        // These four views are hidden, leaving back and the two share buttons as the only actions
        // here.
        findViewById(ViewIds.hidden_action_first).setVisibility(View.GONE);
        findViewById(ViewIds.hidden_action_second).setVisibility(View.GONE);
        findViewById(ViewIds.hidden_action_third).setVisibility(View.GONE);
        findViewById(ViewIds.hidden_image_action).setVisibility(View.GONE);
    }

    protected void onDestroy() {
        super.onDestroy();
        this.photoView = null;
        Glide.get(this).clearMemory();
        System.gc();
    }
}
