/*
 * Builds a square share card on a background thread, then hands it to the system share chooser on
 * the main thread together with the message and link as text. show starts a thread that calls
 * drawCard and turns the saved PNG into a content URI through FileProvider, using the package name
 * as the authority, and then posts share to the UI thread. If drawing or the URI lookup throws,
 * the card stays null and share sends plain text only.
 */
package promo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shares the app: draws a card in the given colour with the message on it, saves it in the cache and
 * opens the share sheet with the card and the message and link as text. The card is drawn in the
 * background; the share sheet opens on the main thread.
 */
public class Presenter {
    /**
     * Edge of the square card in pixels; drawCard uses it for both bitmap sides and for the text
     * width.
     */
    private static final int SIZE = 720;

    public static void show(final Activity activity, final String message, final int color, final String link) {
        new Thread(() -> {
            Uri card = null;
            try {
                File file = drawCard(activity, message, color);
                // The authority passed is the package name, so the manifest's FileProvider must
                // declare that authority and cover the cache "share" folder. Otherwise this throws
                // and the share goes out as text only.
                card = FileProvider.getUriForFile(activity, activity.getPackageName(), file);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The lambda below needs an effectively final copy of the URI, which is null when
            // anything above failed.
            final Uri image = card;
            activity.runOnUiThread(() -> share(activity, message, link, image));
        }).start();
    }

    static File drawCard(Activity activity, String message, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(48);
        // Text wraps at SIZE - 96 = 624 px, which leaves 48 px on each side; the translate below
        // shifts it right by that same 48.
        StaticLayout text = StaticLayout.Builder.obtain(message, 0, message.length(), paint, SIZE - 96)
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
        // Centres the text block vertically: for a layout 120 px high, y = (720 - 120) / 2 = 300.
        canvas.translate(48, (SIZE - text.getHeight()) / 2f);
        text.draw(canvas);
        File dir = new File(activity.getCacheDir(), "share");
        dir.mkdirs();
        // A fixed name, so each share overwrites the previous card in the cache.
        File file = new File(dir, "share_card.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void share(Activity activity, String message, String link, Uri image) {
        // The activity may have finished while the card was drawn; in that case no chooser is
        // started.
        if (activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A null or empty link gives the message alone; otherwise the text is "message link".
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(link) ? message : message + " " + link);
        if (image != null) {
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, image);
            // Lets whichever app is picked in the chooser read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        activity.startActivity(Intent.createChooser(intent, message));
    }
}
