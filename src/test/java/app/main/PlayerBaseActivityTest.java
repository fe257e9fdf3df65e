/*
 * Drives a bare PlayerBaseActivity subclass under Robolectric to check how it opens a one-entry
 * playlist passed in the intent. Each test builds the intent from a list of ParcelableEntry, with
 * the file path in title and the start position in updatedAt, and then inspects the VideoView
 * through its shadow. The first test covers first-run playback, the restart action and closing on
 * completion. The second shows that a saved instance state takes priority over the entry's
 * position, and the third shows what a path with no file does.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.model.ParcelableEntry;
import videoplayer.videodownloader.downloader.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerBaseActivityTest {

    /** Closes on completion, as VideoPlayerActivity does (that screen's configure() parses a hidden colour, "", and throws). */
    public static class Player extends PlayerBaseActivity {
        /**
         * An empty body replaces the base class's configure() step for this subclass, and
         * setupLayout() below is emptied the same way.
         */
        public void configure() { }
        public void setupLayout() { }
        /**
         * Points the base class's completionListener field at finish(), so the test's direct
         * onCompletion call can be observed through isFinishing().
         */
        protected void setupListeners() { completionListener = this::finish; }
    }

    // Stops before onResume, as the viewer's test says (the media session's hidden tag).
    @Test
    public void playsTheEntryFromItsSavedPositionOffersStartOverAndClosesAtTheEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // DeviceCapabilities casts the system service it asks for (under a hidden name) to TelephonyManager
        shadowOf(app).setSystemService("", app.getSystemService(Context.TELEPHONY_SERVICE));
        // Eight bytes are written so that a real file exists at the path; missingFileEndsThePlayer
        // shows that a path with no file makes the player finish instead.
        File file = new File(app.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        ParcelableEntry entry = new ParcelableEntry();
        // title carries the file path and updatedAt the start position in milliseconds; the 3000
        // set here is read back below as the VideoView position right after create().
        entry.title = file.getPath();
        entry.content = "clip";
        entry.updatedAt = 3000;
        ArrayList<ParcelableEntry> list = new ArrayList<>();
        list.add(entry);
        Intent intent = new Intent(app, Player.class).putParcelableArrayListExtra(PlayerBaseActivity.EXTRA_VIDEO_LIST, list);

        // create() alone runs onCreate, and the asserts below show it already sets the URI, seeks
        // to 3000 and starts playing.
        Player player = Robolectric.buildActivity(Player.class, intent).create().get();
        VideoView video = player.findViewById(R.id.video_view);
        // The plain path in the entry reaches the VideoView as a file URI built from the same
        // File.
        assertEquals(Uri.fromFile(file).toString(), shadowOf(video).getVideoURIString());
        assertEquals(3000, video.getCurrentPosition());
        assertTrue(video.isPlaying());

        // The restart action is looked for only after the main looper has run its queued messages.
        shadowOf(Looper.getMainLooper()).idle();
        // find returns null when no TextView shows the action_restart text, so a missing offer
        // fails here with a NullPointerException.
        find(player.getWindow().getDecorView(), app.getString(R.string.action_restart)).performClick();
        // Clicking restart moves playback from 3000 back to 0.
        assertEquals(0, video.getCurrentPosition());

        // The shadow returns the listener the activity set on the VideoView; null stands in for
        // the MediaPlayer argument, which Player's finish listener ignores.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }
    // The saved index and position share one hidden key (""): the position is read back, the index stays.
    @Test
    public void recreatedPlayerResumesFromTheSavedPositionWithoutTheStartOverOffer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setSystemService("", app.getSystemService(Context.TELEPHONY_SERVICE));
        File file = new File(app.getFilesDir(), "clip.mp4");
        new FileOutputStream(file).close();
        Intent intent = playlist(app, file.getPath(), 3000);
        // The first activity starts at 3000 and is then moved to 6500 before its state is saved,
        // as on a configuration change.
        ActivityController<Player> first = Robolectric.buildActivity(Player.class, intent).create();
        ((VideoView) first.get().findViewById(R.id.video_view)).seekTo(6500);
        Bundle state = new Bundle();
        first.saveInstanceState(state);

        // The same intent, still carrying 3000, is used with the saved Bundle, and the 6500 read
        // back below shows the saved state wins.
        Player player = Robolectric.buildActivity(Player.class, intent).create(state).get();
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals(6500, video.getCurrentPosition());
        assertTrue(video.isPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike the first run, no restart action appears here even after the looper has idled.
        assertNull(find(player.getWindow().getDecorView(), app.getString(R.string.action_restart)));
    }

    @Test
    public void missingFileEndsThePlayer() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setSystemService("", app.getSystemService(Context.TELEPHONY_SERVICE));
        // gone.mp4 is never written, so the entry names a file that does not exist.
        Player player = Robolectric.buildActivity(Player.class, playlist(app, new File(app.getFilesDir(), "gone.mp4").getPath(), 0)).create().get();
        assertTrue(player.isFinishing());
        assertEquals(app.getString(R.string.play_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the single-entry intent used by the second and third tests; content is left unset,
     * unlike the entry in the first test.
     */
    private static Intent playlist(Application app, String path, long position) {
        ParcelableEntry entry = new ParcelableEntry();
        entry.title = path;
        entry.updatedAt = position;
        ArrayList<ParcelableEntry> list = new ArrayList<>();
        list.add(entry);
        return new Intent(app, Player.class).putParcelableArrayListExtra(PlayerBaseActivity.EXTRA_VIDEO_LIST, list);
    }

    /**
     * Depth-first search that returns the view itself if it is a TextView whose text equals text,
     * otherwise the first match among its children in index order, or null. The loop condition
     * also checks for ViewGroup, so leaf views skip the loop.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
