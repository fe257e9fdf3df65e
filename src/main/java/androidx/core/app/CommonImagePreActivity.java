/*
 * Shows one Record image from the intent in a zoomable PhotoView, using the record's local file
 * when it exists and its URL otherwise. When date badges are enabled and the date formats to
 * non-empty text, a posted task caches the badge size after layout. The badge is then placed from
 * PhotoView's display rect, first by that task and again on every matrix change, so it follows
 * zoom and pan. Share and save appear only when the subclass allows it. While image ads are
 * enabled, back and home exits go through confirmExit.
 */
package androidx.core.app;

import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

import cache.CacheStrategy;
import callback.AdCallback;
import image.ImageLoader;
import utils.Analytics;
import utils.Config;
import utils.DateFormatter;
import utils.ShareUtils;

/********************************************************************
 *
 * Base class for image preview/viewer activities.
 * Handles zoom/pan via PhotoView, displays a date overlay badge,
 * provides Share and Save actions, and positions the badge
 * from the image matrix change listener.
 *
 ********************************************************************/
public abstract class CommonImagePreActivity extends AppCompatActivity {

    private PhotoView photoView;
    private RelativeLayout container;
    private ImageView badgeView;
    private TextView titleView;
    /**
     * Both stay zero until cacheContainerSize runs after layout, and bottomInit keeps the badge
     * hidden while either is zero.
     */
    private int containerWidth;
    private int containerHeight;

    /**
     * Caches the container (date badge) dimensions.
     * These are used by bottomInit() to position the badge.
     */
    private void cacheContainerSize() {
        // Called from a posted task, so the container has been laid out. onCreate makes it
        // INVISIBLE rather than GONE, so it still has a measured size here.
        containerWidth = container.getWidth();
        containerHeight = container.getHeight();
    }

    /**
     * Positions the date badge from the image bounds using margins.
     * The badge stays hidden until its size is known.
     *
     * @param rect The image bounding rect from PhotoView
     */
    private void bottomInit(RectF rect) {

        // Matrix changes can arrive before the posted size caching runs, so the badge stays hidden
        // until then.
        if (containerWidth == 0 || containerHeight == 0) {
            container.setVisibility(View.INVISIBLE);
            return;
        }

        container.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams temp = new ViewGroup.MarginLayoutParams(
                container.getLayoutParams());

        // The left margin places the badge one badge width left of the image's right edge, level
        // with the image's top. For example, rect.right 1000.7 with width 200 gives 800 after the
        // int cast truncates.
        temp.setMargins((int) (rect.right - containerWidth), (int) (rect.top),
                (int) (rect.bottom), (int) (rect.top
                + containerHeight));

        // The copied params keep the container's width and height along with the new margins,
        // wrapped as RelativeLayout params for its parent.
        android.widget.RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                temp);
        container.setLayoutParams(layout);

    }

    /**
     * Side margins are always zero here. The top comes from the first inset set and the bottom
     * from the second, and CONSUMED keeps the insets from the target's children.
     */
    private static WindowInsetsCompat applyBottomInset(View target, View source, WindowInsetsCompat insets) {
        Insets systemBars = insets.f(WindowInsetsCompat.Type.f());
        Insets display = insets.f(WindowInsetsCompat.Type.d());

        ((ViewGroup.MarginLayoutParams) target.getLayoutParams()).setMargins(0,
                systemBars.top, 0, display.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Looks up R.id.content_layout, so it works only after onCreate has set the preview layout;
     * below API 35 no listener is installed.
     */
    public void applyEdgeToEdgeInsets() {
        if (Build.VERSION.SDK_INT >= 35) {
            View target = findViewById(R.id.content_layout);
            ViewCompat.setOnApplyWindowInsetsListener(target, (v, insets) ->
                    applyBottomInset(target, v, insets));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_preview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().E("");
        getSupportActionBar().v(true);
        photoView = findViewById(R.id.photo_view);
        container = findViewById(R.id.rl_date);
        badgeView = findViewById(R.id.iv_date);
        titleView= findViewById(R.id.tv_date);
        // Without a record the activity finishes at once; the layout is already set, but no image,
        // badge or buttons are wired.
        Record record = (Record) getIntent().getSerializableExtra("record");
        if (record == null){
            finish();
            return;
        }
        //load image from local file at first.
        File imageFile = record.resolveFile(this);
        // Otherwise load it from the record's url.
        if (imageFile.exists()) {
            // GIFs load with caching disabled; the extension test ignores case, so ".GIF" matches
            // as well.
            if (imageFile.getAbsolutePath().toLowerCase().endsWith(".gif")) {
                ImageLoader.with(this).load(imageFile.getAbsolutePath())
                        .cacheMode(CacheStrategy.NONE).into(photoView);
            } else {
                ImageLoader.with(this).load(imageFile.getAbsolutePath())
                        .into(photoView);
            }
        } else {
            ImageLoader.with(this).load(record.getUrl()).into(photoView);
        }

        Analytics.logScreen(this, "view image");
        if (Config.isImageAdEnabled(this)) {
            showNotice();

        }

        // INVISIBLE keeps the container in layout so its size can be measured; the badge image
        // stays GONE in every case.
        container.setVisibility(View.INVISIBLE);
        badgeView.setVisibility(View.GONE);
        //set to show date badge
        if (Config.isImageDateEnabled(this)){
            String date = record.getDate();
            if (!TextUtils.isEmpty(date)){
                String formatData = DateFormatter.format(date);
                if (!TextUtils.isEmpty(formatData)){
                    titleView.setText(formatData);
                    // Posting defers the first placement until after layout. If no image is shown
                    // yet, getDisplayRect returns null and the matrix listener places the badge
                    // once the image appears.
                    container.post(() -> {
                        cacheContainerSize();
                        RectF displayRect = photoView.getDisplayRect();
                        if (displayRect != null) {
                            bottomInit(displayRect);
                        }
                    });
                    photoView.setOnMatrixChangeListener((rect) -> bottomInit(rect));
                }
            }
        }

        View llAction = findViewById(R.id.ll_action);
        if (canShowActions()) {
            llAction.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setOnClickListener(v -> {
                ShareUtils.share(this, record, getPackageName(), getString(R.string.share_title));
            });

            // Saving is offered only when the local file name does not contain ".gif", ignoring
            // case. Share is offered for every record.
            if (imageFile.getName().toLowerCase().contains(".gif")) {
                findViewById(R.id.btn_save).setVisibility(View.GONE);
            } else {
                findViewById(R.id.btn_save).setOnClickListener(v -> {
                    saveRecord(record);
                });
            }
        } else {
            llAction.setVisibility(View.GONE);
        }
    }

    // --- Abstract methods for subclass customization ---
    public abstract boolean canShowActions();
    public abstract void showNotice();
    public abstract void saveRecord(Record record);
    /**
     * Receives a callback whose onResult finishes the activity whatever value it carries; onClosed
     * does nothing.
     */
    public abstract void confirmExit(AdCallback callback);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the superclass teardown, drops the view reference, clears the image loader's
        // memory cache and requests a garbage collection.
        photoView = null;
        ImageLoader.get(this).clearMemory();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is always consumed. With image ads enabled, the activity finishes only when
            // confirmExit reports a result, and a close without a result leaves it open.
            case KeyEvent.KEYCODE_BACK:
                if (Config.isImageAdEnabled(this)) {
                    confirmExit(new AdCallback() {
                        @Override
                        public void onResult(boolean forSure) {
                            finish();
                        }

                        @Override
                        public void onClosed() {

                        }
                    });
                } else {
                    finish();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Same exit rule as the back key, but the superclass result is still returned
            // afterwards.
            if (Config.isImageAdEnabled(this)) {
                confirmExit(new AdCallback() {
                    @Override
                    public void onResult(boolean forSure) {
                        finish();
                    }

                    @Override
                    public void onClosed() {

                    }
                });
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
