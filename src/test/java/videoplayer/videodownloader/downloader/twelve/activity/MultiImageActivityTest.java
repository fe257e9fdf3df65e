package videoplayer.videodownloader.downloader.twelve.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.model3.Attachment;
import app.model3.ResourceRecord;
import videoplayer.videodownloader.downloader.R;

/**
 * MediaDetailActivity.onCreate parses a hidden status bar colour ("" is no colour) and throws after
 * its base's onCreate, so this run begins behind it: the layout is set and setupViewPager() called as
 * onCreate does. The post goes under the hidden extra name "" as FileHelper.openTaskFile puts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiImageActivityTest {

    @Test
    public void savedImagesOfAPostShowOnePageEachWithTheirCounter() throws Exception {
        MultiImageActivity screen = open(savedPost("one.png", "two.png"), null).get();

        ViewPager pager = screen.findViewById(R.id.viewpager);
        TextView number = screen.findViewById(R.id.number);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1/2", number.getText().toString());
        assertTrue(screen.findViewById(R.id.share_file).getHeight() > 0); // the action row is not squeezed out by the bar
        assertShowsAnImage((ImageView) pager.getChildAt(0));

        pager.setCurrentItem(1);
        assertEquals("2/2", number.getText().toString());
        assertEquals(1, screen.currentIndex);
    }

    @Test
    public void aRecreatedScreenShowsTheImagesOfItsRestoredPages() throws Exception {
        Intent intent = savedPost("one.png");
        Bundle state = new Bundle();
        open(intent, null).saveInstanceState(state); // a rotation saves the pages

        MultiImageActivity screen = open(intent, state).get();
        assertShowsAnImage((ImageView) ((ViewPager) screen.findViewById(R.id.viewpager)).getChildAt(0));
    }

    /** A post of saved images, as FileHelper.openTaskFile hands it on. */
    private static Intent savedPost(String... names) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResourceRecord post = new ResourceRecord();
        post.setErrorCode(2);
        post.setSource("post");
        post.setAuthor("");
        for (String name : names) {
            Attachment image = new Attachment();
            image.setPath(name);
            ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", new File(image.buildLink(app)));
            post.items.add(image);
        }
        com.tencent.mmkv.MMKV.initialize(app); // as DownloaderApp does
        return new Intent(app, MultiImageActivity.class).putExtra("", post);
    }

    private static ActivityController<MultiImageActivity> open(Intent intent, Bundle state) {
        ActivityController<MultiImageActivity> controller = Robolectric.buildActivity(MultiImageActivity.class, intent);
        try {
            controller.create(state);
        } catch (RuntimeException hiddenColour) {
            // the status bar colour: the screen's own setup follows
        }
        MultiImageActivity screen = controller.get();
        screen.setContentView(R.layout.activity_multi_pre);
        screen.setupViewPager();
        controller.start().visible(); // the pager fills its pages once in a window
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void assertShowsAnImage(ImageView page) throws InterruptedException {
        for (int i = 0; i < 500 && page.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(page.getDrawable());
    }
}
