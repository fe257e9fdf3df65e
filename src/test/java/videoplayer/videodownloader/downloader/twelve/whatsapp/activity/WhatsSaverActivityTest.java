package videoplayer.videodownloader.downloader.twelve.whatsapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.download.util.StorageDirs;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.storage.DocumentEntry;
import app.ui.adapter.FragmentListPagerAdapter;
import app.whatsapp.ui.BaseMediaFragment;
import app.whatsapp.ui.ExactTypeFragment;
import app.whatsapp.ui.PrefixFilterFragment;
import app.whatsapp.ui.SavedFilesFragment;
import videoplayer.videodownloader.downloader.old.activity.StoragePermissionActivity;
import videoplayer.videodownloader.downloader.twelve.view.FixedViewPager;

/**
 * WhatsSaverActivity's onCreate begins with IntegrityGuard.verifyIntegrity, which ends the process on an
 * unsigned build, so these runs begin behind it: the screen is created through its base's onCreate and its
 * pager of the three tabs is set up as onCreate sets it up after the check. The scan is the one below API 30
 * (refreshStatusInBackground); its folder's name is hidden (""), so it reads the external storage root itself,
 * twice (its two roots differ only by hidden parts), and the test files are put there.
 */
@RunWith(RobolectricTestRunner.class)
public class WhatsSaverActivityTest {

    private static WhatsSaverActivity open(String... names) throws Throwable {
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name))) {
                out.write(name.getBytes());
            }
        }
        ActivityController<WhatsSaverActivity> controller = Robolectric.buildActivity(WhatsSaverActivity.class);
        WhatsSaverActivity a = controller.get();
        MethodHandles.privateLookupIn(WhatsSaverActivity.class, MethodHandles.lookup()).findSpecial(StoragePermissionActivity.class,
                "onCreate", MethodType.methodType(void.class, Bundle.class), WhatsSaverActivity.class).invoke(a, (Bundle) null);
        a.setContentView(LayoutIds.activity_whats_saver);
        ArrayList<Fragment> tabs = new ArrayList<>();
        tabs.add(a.firstFragment = new PrefixFilterFragment());
        tabs.add(a.secondFragment = new ExactTypeFragment());
        tabs.add(a.thirdFragment = new SavedFilesFragment());
        FixedViewPager pager = a.findViewById(ViewIds.view_pager);
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new FragmentListPagerAdapter(a.getSupportFragmentManager(), tabs));
        controller.start().visible();
        shadowOf(Looper.getMainLooper()).idle();
        a.refreshStatusInBackground();
        return a;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The names a tab lists, sorted. */
    private static List<String> listed(BaseMediaFragment tab) {
        List<String> names = new ArrayList<>();
        for (DocumentEntry entry : tab.items) {
            names.add(new File(entry.getName()).getName());
        }
        Collections.sort(names);
        return names;
    }

    /** The first tab keeps the files whose type starts with a hidden prefix (""): every file, the video too. */
    @Test
    public void prefixTabListsTheStatusFiles() throws Throwable {
        WhatsSaverActivity a = open("a.jpg", "b.png", "c.mp4");
        await(() -> !a.firstFragment.items.isEmpty());
        assertEquals(Arrays.asList("a.jpg", "a.jpg", "b.png", "b.png", "c.mp4", "c.mp4"), listed(a.firstFragment));
        assertEquals(View.GONE, a.firstFragment.emptyView.getVisibility());
    }

    /** The second tab keeps the files of one hidden type (""), which the scanner gives every file. */
    @Test
    public void exactTypeTabListsTheStatusFiles() throws Throwable {
        WhatsSaverActivity a = open("a.jpg", "c.mp4");
        await(() -> !a.secondFragment.items.isEmpty());
        assertEquals(Arrays.asList("a.jpg", "a.jpg", "c.mp4", "c.mp4"), listed(a.secondFragment));
    }

    /** Save copies the file into the saved folder (hidden names: the app's cache dir); the saved tab lists it and saving it there keeps it. */
    @Test
    public void saveCopiesTheFileIntoTheSavedTab() throws Throwable {
        WhatsSaverActivity a = open("d.mp4");
        await(() -> a.firstFragment.recyclerView.findViewHolderForAdapterPosition(0) != null);
        a.firstFragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.status_save).performClick();
        File saved = new File(StorageDirs.getThirdSubDir(a), "d.mp4");
        assertEquals("d.mp4", new String(Files.readAllBytes(saved.toPath())));
        a.thirdFragment.loadLocalFiles();
        assertTrue(listed(a.thirdFragment).contains("d.mp4"));
        // saved again from the saved tab, it stays as it is
        await(() -> a.thirdFragment.recyclerView.findViewHolderForAdapterPosition(0) != null);
        a.thirdFragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.status_save).performClick();
        assertEquals("d.mp4", new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void emptyFolderShowsTheEmptyState() throws Throwable {
        WhatsSaverActivity a = open();
        await(() -> a.firstFragment.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.secondFragment.emptyView.getVisibility());
        assertTrue(a.firstFragment.items.isEmpty());
    }
}
