/*
 * Shows the select-folder layout and closes the screen when its back view is tapped; it keeps no
 * state and does nothing else.
 */
package videoplayer.videodownloader.downloader.twelve.whatsapp.activity;

import app.ids.LayoutIds;
import app.ids.ViewIds;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class SelectFolderActivity extends Activity {
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activity_select_folder);
        // Tapping the back view only finishes the activity, and no result is set for the caller.
        findViewById(ViewIds.select_folder_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SelectFolderActivity.this.finish();
            }
        });
    }
}
