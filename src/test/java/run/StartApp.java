/*
 * Drives the app from the command line under Robolectric. main packs its arguments into a system
 * property and runs start as a JUnit test. start reads the leading intent options up to the first
 * word it does not know, resolves the activity, and treats the remaining words as steps. launch
 * and settle call each other: settle idles the looper and follows the first started activity that
 * names a class, so a chain of starts is walked until a screen starts none. Only then is the
 * screen printed. The field shown always holds the activity the steps act on, and shot numbers the
 * PNG files.
 */
package run;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (the host's part, not a test): starts the app under Robolectric as Android does.
 * Arguments (read from the system property start.args, split on '|'):
 *   activity=CLASS | action=ACTION | data=URL | mime=TYPE | extra=KEY=VALUE | seconds=N | click=ID_NAME | type=ID_NAME=TEXT | back
 * With no activity or action it starts the launcher activity of the manifest. After each step the main
 * looper runs the given seconds, each activity that the shown one started is printed (the first that names a class
 * is followed), then the shown activity, its view tree and a PNG (target/screen-N.png) are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private int shot;
    private long seconds = 3;
    private Activity shown;

    public static void main(String[] args) {
        System.setProperty("start.args", String.join("|", args));
        Result r = new JUnitCore().run(StartApp.class);
        for (Failure f : r.getFailures()) {
            System.out.println("START FAILED: " + f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Splits on the escaped bar because split takes a regex. With no arguments the property is
        // "", which splits to one empty word; that word ends the first loop at once, and the
        // second loop skips it.
        String[] args = System.getProperty("start.args", "").split("\\|");
        android.content.Context app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent intent = null;
        String activity = null;
        String mime = null;
        int i = 0;
        for (; i < args.length; i++) {
            String a = args[i];
            // Each substring index is the length of its prefix, for example 9 for "activity=".
            if (a.startsWith("activity=")) activity = a.substring(9);
            else if (a.startsWith("action=")) intent = (intent == null ? new Intent() : intent).setAction(a.substring(7));
            else if (a.startsWith("data=")) intent = (intent == null ? new Intent(Intent.ACTION_VIEW) : intent).setData(Uri.parse(a.substring(5)));
            else if (a.startsWith("mime=")) mime = a.substring(5);
            else if (a.startsWith("extra=")) {
                // The limit of 2 keeps any further '=' in the value: "extra=q=a=b" puts key q with
                // value "a=b", and a bare "extra=q" puts an empty string.
                String[] kv = a.substring(6).split("=", 2);
                intent = (intent == null ? new Intent() : intent).putExtra(kv[0], kv.length > 1 ? kv[1] : "");
            } else if (a.startsWith("seconds=")) seconds = Long.parseLong(a.substring(8));
            else break;
        }
        if (intent == null) intent = new Intent(Intent.ACTION_MAIN);
        // setDataAndType is applied after all options are read because setData and setType each
        // clear the other, so mime= works whatever its position.
        if (mime != null) intent.setDataAndType(intent.getData(), mime);
        // An explicit class wins. A bare MAIN intent without data gets the launcher category and
        // is limited to the app's package, so resolution finds the manifest's launcher.
        if (activity != null) {
            intent.setComponent(new ComponentName(app, activity));
        } else if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.getData() == null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        }
        if (intent.getComponent() == null) {
            // Resolution runs against the manifest as Robolectric loads it; when nothing matches,
            // the run fails here rather than in launch.
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null) throw new IllegalStateException("no activity handles " + intent);
            intent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
        }
        launch(intent);
        for (; i < args.length; i++) {
            String a = args[i];
            if (a.isEmpty()) continue;
            // Read again on each step because the previous settle may have replaced shown.
            View root = shown.getWindow().getDecorView();
            if (a.startsWith("click=")) {
                View v = find(root, a.substring(6));
                System.out.println("> click " + a.substring(6) + ": " + v.performClick());
            } else if (a.startsWith("type=")) {
                String[] kv = a.substring(5).split("=", 2);
                ((TextView) find(root, kv[0])).setText(kv[1]);
                System.out.println("> type '" + kv[1] + "' into " + kv[0]);
            } else if (a.equals("back")) {
                System.out.println("> back");
                shown.onBackPressed();
            } else if (a.startsWith("seconds=")) {
                // Skips settle, so a new seconds value only affects the steps after it.
                seconds = Long.parseLong(a.substring(8));
                continue;
            }
            // Any other word, as well as each click, type and back step, reaches this settle.
            settle();
        }
    }

    private void launch(Intent intent) throws Exception {
        System.out.println("> start " + intent);
        // asSubclass throws when the named class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        // shown is switched to the new activity before its lifecycle runs, so the activities
        // started during setup are read from it.
        shown = c.get();
        c.setup();
        settle();
    }

    // Runs the looper, follows activities the shown one starts, and prints the screen.
    private void settle() throws Exception {
        // Advances the main looper's clock by the given seconds, so delayed posts within that time
        // run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Intent next;
        Intent follow = null;
        // Drains every started intent, first from the shown activity and then from the
        // application, and prints each one. Implicit ones, such as a view of a URL, are only
        // printed.
        while ((next = nextStarted()) != null) {
            System.out.println("  " + shown.getClass().getSimpleName() + " started "
                    + (next.getComponent() != null ? next.getComponent().getClassName() : "no class")
                    + (next.getAction() != null ? " action=" + next.getAction() : "")
                    + (next.getData() != null ? " data=" + next.getData() : "")
                    + (shown.isFinishing() ? " and finished" : ""));
            if (follow == null && next.getComponent() != null) follow = next;
        }
        // When an activity is followed, the recursive settle does the printing, so each step
        // prints only its final screen.
        if (follow != null) {
            launch(follow);
            return;
        }
        print();
    }

    private Intent nextStarted() {
        Intent next = Shadows.shadowOf(shown).getNextStartedActivity();
        return next != null ? next : Shadows.shadowOf((android.app.Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void print() throws Exception {
        System.out.println("== shown: " + shown.getClass().getName() + (shown.isFinishing() ? " (finishing)" : ""));
        View root = shown.getWindow().getDecorView();
        tree(root, "  ");
        // Measures exactly 480 by 854 pixels and lays out before drawing, so the capture has a
        // fixed size whatever the window reported.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(854, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 854);
        Bitmap b = Bitmap.createBitmap(480, 854, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // The pre-increment makes the first file screen-1.png. The target directory must already
        // exist, or the stream throws.
        String file = "target/screen-" + (++shot) + ".png";
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("  screen saved: " + file);
    }

    private void tree(View v, String indent) {
        // Skips invisible and gone views together with their whole subtrees.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder s = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // getResourceEntryName throws for IDs that are not in the resources, for example
            // generated ones, and then the number is printed instead.
            try {
                s.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception e) {
                s.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) s.append(" \"").append(((TextView) v).getText()).append('"');
        System.out.println(s);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int k = 0; k < g.getChildCount(); k++) tree(g.getChildAt(k), indent + "  ");
        }
    }

    private View find(View root, String idName) {
        // getIdentifier returns 0 for an unknown name, and 0 is never passed to findViewById.
        int id = root.getResources().getIdentifier(idName, "id", shown.getPackageName());
        View v = id == 0 ? null : root.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view #" + idName + " on " + shown.getClass().getName());
        return v;
    }
}
