package videoplayer.videodownloader.downloader.activity;

import android.view.View;

import androidx.core.app.i_2;

/** A screen with an action bar whose back arrow can be shown; the arrow goes back. */
public class BaseActivity3 extends i_2 {

    public void setBackVisibility(int visibility) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(visibility == View.VISIBLE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
