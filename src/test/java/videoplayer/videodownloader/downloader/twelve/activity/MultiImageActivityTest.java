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
        Application app = RuntimeEnvironment.getApplication();
        ResourceRecord post = new ResourceRecord();
        post.setErrorCode(2);
        post.setSource("post");
        post.setAuthor("");
        for (String name : new String[]{"one.png", "two.png"}) {
            Attachment image = new Attachment();
            image.setPath(name);
            ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", new File(image.buildLink(app)));
            post.items.add(image);
        }
        com.tencent.mmkv.MMKV.initialize(app); // as DownloaderApp does
        ActivityController<MultiImageActivity> controller = Robolectric.buildActivity(MultiImageActivity.class, new Intent(app, MultiImageActivity.class).putExtra("", post));
        try {
            controller.create();
        } catch (RuntimeException hiddenColour) {
            // the status bar colour: the screen's own setup follows
        }
        MultiImageActivity screen = controller.get();
        screen.setContentView(R.layout.activity_multi_pre);
        screen.setupViewPager();
        controller.start().visible(); // the pager fills its pages once in a window
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = screen.findViewById(R.id.viewpager);
        TextView number = screen.findViewById(R.id.number);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1/2", number.getText().toString());
        assertTrue(screen.findViewById(R.id.share_file).getHeight() > 0); // the action row is not squeezed out by the bar
        ImageView page = (ImageView) pager.getChildAt(0);
        for (int i = 0; i < 500 && page.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(page.getDrawable());

        pager.setCurrentItem(1);
        assertEquals("2/2", number.getText().toString());
        assertEquals(1, screen.currentIndex);
    }

    @Test
    public void aRecreatedScreenShowsTheImagesOfItsRestoredPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResourceRecord post = new ResourceRecord();
        post.setErrorCode(2);
        post.setSource("post");
        post.setAuthor("");
        Attachment image = new Attachment();
        image.setPath("one.png");
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", new File(image.buildLink(app)));
        post.items.add(image);
        com.tencent.mmkv.MMKV.initialize(app);
        Intent intent = new Intent(app, MultiImageActivity.class).putExtra("", post);
        Bundle state = new Bundle();
        ActivityController<MultiImageActivity> first = Robolectric.buildActivity(MultiImageActivity.class, intent);
        try {
            first.create();
        } catch (RuntimeException hiddenColour) {
        }
        first.get().setContentView(R.layout.activity_multi_pre);
        first.get().setupViewPager();
        first.start().visible().saveInstanceState(state); // a rotation saves the pages
        shadowOf(Looper.getMainLooper()).idle();

        ActivityController<MultiImageActivity> controller = Robolectric.buildActivity(MultiImageActivity.class, intent);
        try {
            controller.create(state);
        } catch (RuntimeException hiddenColour) {
        }
        MultiImageActivity screen = controller.get();
        screen.setContentView(R.layout.activity_multi_pre);
        screen.setupViewPager();
        controller.start().visible();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView page = (ImageView) ((ViewPager) screen.findViewById(R.id.viewpager)).getChildAt(0);
        for (int i = 0; i < 500 && page.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(page.getDrawable());
    }
}
