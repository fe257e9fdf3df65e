package sb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

/**
 * Stand-in for the badge library (QBadgeView, not served here) under its obfuscated name: a number
 * badge drawn in a corner of a target view (in the view's overlay). f = bindTarget, a = setBadgeGravity,
 * d = setGravityOffset, b = setBadgeBackground, c = setBadgeNumber (0 hides the badge, over 99 shows 99+).
 */
public class e_2 {
    private final Context context;
    private final Badge badge = new Badge();
    private View target;
    private int gravity = Gravity.TOP | Gravity.END;
    private float offsetX;
    private float offsetY;
    private Drawable background;
    private int count;

    public e_2(Context context) {
        this.context = context;
    }

    public e_2 f(View view) {
        if (target != null) {
            target.getOverlay().remove(badge);
        }
        target = view;
        if (view != null) {
            view.getOverlay().add(badge);
        }
        return this;
    }

    public e_2 a(int badgeGravity) {
        gravity = badgeGravity;
        return refresh();
    }

    public e_2 d(float x, float y, boolean isDp) {
        offsetX = isDp ? dp(x) : x;
        offsetY = isDp ? dp(y) : y;
        return refresh();
    }

    public e_2 b(Drawable drawable) {
        background = drawable;
        return refresh();
    }

    public e_2 c(int number) {
        count = number;
        return refresh();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private e_2 refresh() {
        if (target != null) {
            badge.setBounds(0, 0, target.getWidth(), target.getHeight());
            badge.invalidateSelf();
            target.invalidate();
        }
        return this;
    }

    private class Badge extends Drawable {
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);

        Badge() {
            text.setColor(0xffffffff);
            text.setTextAlign(Paint.Align.CENTER);
            fill.setColor(0xffe53935);
        }

        @Override
        public void draw(Canvas canvas) {
            // A negative number draws nothing here, just as zero does, whereas QBadgeView shows a
            // plain dot with no number for a negative count.
            if (count <= 0) {
                return;
            }
            String label = count > 99 ? "99+" : String.valueOf(count);
            text.setTextSize(dp(10));
            float height = dp(16);
            float width = Math.max(height, text.measureText(label) + dp(8));
            Rect area = getBounds();
            int layoutDirection = target == null ? View.LAYOUT_DIRECTION_LTR : target.getLayoutDirection();
            int horizontal = Gravity.getAbsoluteGravity(gravity, layoutDirection) & Gravity.HORIZONTAL_GRAVITY_MASK;
            float left = horizontal == Gravity.LEFT ? area.left + offsetX : area.right - offsetX - width;
            float top = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? area.bottom - offsetY - height : area.top + offsetY;
            if (background != null) {
                background.setBounds((int) left, (int) top, (int) (left + width), (int) (top + height));
                background.draw(canvas);
            } else {
                canvas.drawRoundRect(left, top, left + width, top + height, height / 2, height / 2, fill);
            }
            canvas.drawText(label, left + width / 2, top + height / 2 - (text.descent() + text.ascent()) / 2, text);
        }

        @Override
        public void setAlpha(int alpha) {
            text.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            text.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
