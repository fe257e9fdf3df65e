/*
 * Draws a count badge into a new ARGB bitmap. It fills a rounded rectangle with the given color,
 * clears its inside back to transparent, and then draws the count centered in the same color,
 * which leaves an outlined box with a number.
 */
package app.ads2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;

import app.ids.CipherStrings;
import app.util2.UrlUtils;

public class BadgeIconFactory {

    public static Bitmap createBadgeBitmap(int numCount, int bitmapWidth,
                                           int bitmapHeight, int targetColor, int paddingDp) {
        String numTxt = null;
        // Counts above 99 show a fixed decrypted label in place of the number.
        if (numCount > 99) {
            numTxt = CipherStrings.decrypt("", "");
        } else {
            numTxt = numCount + "";
        }
        Bitmap bg = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bg);
        Paint paint = new Paint();
        paint.setColor(targetColor);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        // Counts below 10, negatives included, get 13dp text and all others get 11dp.
        paint.setTextSize(UrlUtils.dpToPx(numCount < 10 ? 13.0F : 11.0F));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        int px4 = UrlUtils.dpToPx(4.0F);
        canvas.drawRoundRect(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), px4, px4, paint);

        // CLEAR makes the inner rectangle transparent, leaving a border whose width is paddingDp
        // taken directly as pixels; its corner radius is the outer 4dp radius minus 2dp.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        int innerCornerRadius = px4 - UrlUtils.dpToPx(2.0F);
        int innerPadding = paddingDp;
        canvas.drawRoundRect(new RectF(innerPadding, innerPadding, canvas.getWidth() - innerPadding, canvas.getHeight() - innerPadding), innerCornerRadius, innerCornerRadius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        int x = canvas.getWidth() / 2;
        // The baseline is the integer middle minus half of descent plus ascent, where ascent is
        // negative. For example, height 40, ascent -10 and descent 3 give 20 + 3.5, truncated to
        // 23.
        int y = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));
        canvas.drawText(numTxt, x, y, paint);
        return bg;
    }
}
