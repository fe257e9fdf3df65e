package videoplayer.videodownloader.downloader.twelve.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.model3.ResourceRecord;
import videoplayer.videodownloader.downloader.R;

/**
 * MediaDetailActivity.onCreate parses a hidden status bar colour ("" is no colour) and throws, so the
 * screen can't be created: these runs begin behind it, on the screen attached but not created, with
 * its layout set and showImage() called as onCreate does. The record goes under the hidden extra name
 * "" as FileHelper.openTaskFile puts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleImageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SingleImageActivity show(File file) {
        ResourceRecord record = new ResourceRecord();
        record.withCachedText(file.getPath());
        record.setSource("post");
        record.setAuthor("");
        Intent intent = new Intent(app, SingleImageActivity.class).putExtra("", record);
        SingleImageActivity screen = Robolectric.buildActivity(SingleImageActivity.class, intent).get();
        screen.setContentView(R.layout.activity_image_preview);
        View root = screen.getWindow().getDecorView(); // laid out, as a shown window is: Glide waits for a size
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        screen.showImage();
        return screen;
    }

    @Test
    public void savedImageShowsWithShareAndRepost() throws Exception {
        File file = new File(app.getFilesDir(), "photo.png");
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
        SingleImageActivity screen = show(file);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.share_file).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.share_media).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_download).getVisibility());
        assertTrue(screen.findViewById(R.id.share_file).getHeight() > 0); // the action row is not squeezed out by the bar
        ImageView photo = screen.findViewById(R.id.iv_zoom);
        for (int i = 0; i < 500 && photo.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(photo.getDrawable());
    }

    @Test
    public void imageNotSavedYetOffersTheDownloadInstead() {
        SingleImageActivity screen = show(new File(app.getFilesDir(), "gone.png"));
        assertEquals(View.GONE, screen.findViewById(R.id.share_file).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.share_media).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_download).getVisibility());
    }
}
