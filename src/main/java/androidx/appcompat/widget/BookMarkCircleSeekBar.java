/*
 * Builds a vertical two-row scrubber: an overlay view that draws bookmark icons and A/B marker
 * bitmaps sits above a SeekBar subclass that paints its own track, bookmark ticks and an A/B
 * repeat range. Public setters on the outer layout forward the same duration, repeat points and
 * visibility flags to both children. Each child keeps its own copy of that state and computes its
 * own pixel rectangles. Both children map a time in milliseconds to x as effectiveWidth * time /
 * duration + left padding, so the rows line up only while their widths and paddings agree.
 * Rectangles are recomputed whenever size, duration, points or padding change, and drawing only
 * reads them.
 */
package androidx.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import videoplayer.videodownloader.downloader.R;
import app.metrics.DimensionUtils;

public class BookMarkCircleSeekBar extends LinearLayout {

    private ABRepeatSeekBar seekBar;
    private MarkOverlayView markView;
    private List<Long> markList = new ArrayList<>();
    /**
     * Transparent drawable installed as the progress drawable while the custom track is painted,
     * so the platform track does not show underneath it.
     */
    private Drawable blankDrawable;
    /**
     * The seek bar's own progress drawable, captured right after construction; it is put back
     * whenever custom drawing is off.
     */
    private Drawable progressDrawable;

    /**
     * Non-static inner class, so it reads the outer blankDrawable and progressDrawable directly.
     * Custom drawing happens only while showMark is true and duration is positive; otherwise the
     * stock SeekBar look is restored.
     */
    public class ABRepeatSeekBar extends SeekBar {

        /**
         * Bookmark times in milliseconds; markRects holds their pixel rectangles, rebuilt by
         * computeMarkRects.
         */
        private final List<Long> markTimes = new ArrayList<>();
        private final List<RectF> markRects = new ArrayList<>();
        /**
         * -1 means no duration yet; rectangle computation and custom drawing are skipped while
         * this is zero or negative.
         */
        private long duration = -1L;
        /**
         * Set in onSizeChanged; stays 0 until first layout, and the compute methods produce
         * nothing until then.
         */
        private int viewWidth = 0;

        // 配置参数
        private int circleColor = Color.WHITE;
        private boolean showMark = true;
        /**
         * Overwritten in initPaints with 1dp converted to pixels.
         */
        private int cornerRadius = 1;


        /**
         * Index 0 is point A, index 1 is point B, in milliseconds; any value above -1 counts as
         * set.
         */
        private Long[] repeatPoints = new Long[]{-1L, -1L};
        /**
         * One zero-size RectF per set point, holding only its center; A comes first when both are
         * set, but if only B is set it is the sole entry.
         */
        private List<RectF> repeatRects = new ArrayList<>();
        private boolean abRepeatOn = false;
        /**
         * x where the current gradient shader ends; -1 forces a shader on the first draw.
         */
        private float lastGradientEnd = -1;

        // Paint
        private Paint circlePaint, trackPaint, edgePaint, rangePaint, handlePaint, backgroundPaint, gradientPaint;
        /**
         * Both are non-null only while A and B are both set and the view has a width and duration.
         */
        private RectF trackRect, repeatRect;
        /**
         * Taken from getMinimumHeight in onSizeChanged; 0 before the first size change.
         */
        private int barHeight = 0;
        private int markHalfHeight = 0;

        /**
         * Paints are created after super so the color resources and density are available through
         * getContext.
         */
        public ABRepeatSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            initPaints();
        }

        /**
         * With exactly two points and known thumb bounds, circles closer than the thumb width plus
         * one diameter are pushed apart symmetrically. Example: thumb 30px, radius 5 gives
         * thumbWidth 40; centers at 100 and 110 give dx 10, adjust 15, so circles land at 85 and
         * 125, exactly 40 apart. With one point or no thumb each circle sits at its own center.
         */
        private void drawRepeatCircles(Canvas canvas) {
            if (repeatRects == null || repeatRects.isEmpty()) return;

            // Read from resources on every draw.
            float radius = getContext().getResources().getDimension(R.dimen.ab_repeat_circle_radius); // 圆点半径
            int thumbWidth;
            // thumbBounds is refreshed by onDraw just before this method runs.
            if (repeatRects.size() == 2 && thumbBounds != null) {
                RectF r1 = repeatRects.get(0);
                RectF r2 = repeatRects.get(1);
                thumbWidth = (int) (thumbBounds.width() + 2 * radius);

                float dx = Math.abs(r1.centerX() - r2.centerX());
                if (dx < thumbWidth) {
                    float adjust = (thumbWidth - dx) / 2;
                    canvas.drawCircle(r1.centerX() - adjust, r1.centerY(), radius, handlePaint);
                    canvas.drawCircle(r2.centerX() + adjust, r2.centerY(), radius, handlePaint);
                } else {
                    canvas.drawCircle(r1.centerX(), r1.centerY(), radius, handlePaint);
                    canvas.drawCircle(r2.centerX(), r2.centerY(), radius, handlePaint);
                }
            } else {
                for (int i = 0; i < repeatRects.size(); i++) {
                    RectF rect = repeatRects.get(i);
                    canvas.drawCircle(rect.centerX(), rect.centerY(), radius, handlePaint);
                }
            }
        }

        /**
         * Draws each precomputed tick with circlePaint, whose color comes from setCircleColor.
         */
        private void drawMarks(Canvas canvas) {
            if (markRects.isEmpty()) return;
            for (RectF markRect : markRects) {
                canvas.drawRoundRect(markRect, cornerRadius, cornerRadius, circlePaint);
            }
        }

        /**
         * Bounds of the current thumb drawable, captured at the start of each custom onDraw; null
         * when there is no thumb.
         */
        private Rect thumbBounds;

        /**
         * Two modes. In A/B mode the whole track is drawn gray, the A-to-B span white, and the
         * span from A's left edge to the current progress in the range color. Otherwise a rounded
         * translucent background is drawn with a gradient foreground up to the progress. Example
         * for the progress x: width 400, padding 20 on each side, progress 50 of max 100 gives 20
         * + 360 * 0.5 = 200.
         */
        private void drawProgressTrack(Canvas canvas) {
            if (abRepeatOn && repeatRect != null && trackRect != null) {
                // 1. 灰色完整轨道（trackRect）
                setProgressDrawable(blankDrawable);
                canvas.drawRect(trackRect, trackPaint);

                // 2. 白色 AB 区间（repeatRect）
                canvas.drawRect(repeatRect, edgePaint);

                // 3. AB 区间起点到当前进度的位置
                float progress = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) * getProgress() / getMax() + getPaddingLeft();
                RectF playedRect = new RectF(repeatRect.left, repeatRect.top, progress, repeatRect.bottom);
                canvas.drawRect(playedRect, rangePaint);
            } else {
                // 正常情况下，绘制默认进度条：灰色背景 + 白色渐变进度
                float height = barHeight;
                // Bar is centered vertically with height barHeight; the corner radius of height /
                // 2 makes the ends fully round.
                float top = getHeight() / 2f - height / 2;
                float bottom = getHeight() / 2f + height / 2;
                float left = getPaddingLeft();
                float right = getWidth() - getPaddingRight();
                float progressEnd = left;

                // Guards the division; with max 0 progressEnd stays at left and no foreground is
                // drawn.
                if (getMax() > 0) {
                    progressEnd = left + (right - left) * getProgress() / getMax();
                }

                // 灰色未播放区间
                canvas.drawRoundRect(left, top, right, bottom, height / 2, height / 2, backgroundPaint);

                // 渐变前景
                if (progressEnd > left) {
                    // Shader goes from translucent white at the left edge to opaque white at
                    // progressEnd. It is rebuilt only when the end moves by more than one pixel,
                    // so small progress steps reuse the previous shader.
                    if (Math.abs(lastGradientEnd - progressEnd) > 1f) {  // 只当变化超过1像素才更新
                        gradientPaint.setShader(new LinearGradient(
                                left, 0, progressEnd, 0,
                                0x4CFFFFFF, Color.WHITE,
                                Shader.TileMode.CLAMP
                        ));
                        lastGradientEnd = progressEnd;
                    }
                    canvas.drawRoundRect(left, top, progressEnd, bottom, height / 2, height / 2, gradientPaint);
                }

                setProgressDrawable(blankDrawable);
            }
        }

        private void initPaints() {

            // Tick corner radius is 1dp in pixels.
            cornerRadius = DimensionUtils.dpToPx(getContext(), 1.0F);
            setFocusable(false);
            // 标记画笔（颜色由 setCircleColor 设置）
            circlePaint = new Paint();
            circlePaint.setColor(circleColor);
            circlePaint.setAntiAlias(true);

            // AB 点圆圈画笔
            handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            handlePaint.setColor(Color.WHITE);

            int colorSurfaceVariant = ContextCompat.getColor(getContext(), R.color.ab_repeat_range);
            rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            rangePaint.setColor(colorSurfaceVariant); // AB 循环区间颜色

            edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            edgePaint.setColor(Color.WHITE);

            int color = Color.parseColor("#909090");
            trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            trackPaint.setColor(color);

            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            backgroundPaint.setColor(0x4C9BA3A0); // 灰
            gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        /**
         * Resets both points to unset and drops every derived rectangle, which sends
         * drawProgressTrack back to the normal track on the next draw.
         */
        public void clearRepeatPoints() {
            repeatPoints[0] = -1L;
            repeatPoints[1] = -1L;
            if (repeatRects != null) repeatRects.clear();
            this.repeatRect = null;
            this.trackRect = null;
            postInvalidate();
        }

        /**
         * Converts A and B from milliseconds to progress units in the order they were set, without
         * sorting. Example: duration 200000, A 50000, B 150000, max 1000 gives {250, 750}. Returns
         * null unless duration is positive and both points are set.
         */
        public float[] getABRepeatProgress() {
            if (duration <= 0 || repeatPoints[0] <= -1 || repeatPoints[1] <= -1) return null;

            float start = (float) repeatPoints[0] / duration * getMax();
            float end = (float) repeatPoints[1] / duration * getMax();

            return new float[]{start, end};
        }

        /**
         * Positions other than 0 and 1 are ignored. Rectangles are recomputed at once from the
         * current size and duration.
         */
        public void setRepeatPoint(int pos, long ms) {
            if (pos >= 0 && pos < repeatPoints.length) {
                repeatPoints[pos] = ms;
                computeRepeatRects();
                postInvalidate();
            }
        }

        /**
         * Draw order is track, ticks, A/B circles, then super, so the thumb drawn by SeekBar ends
         * up on top.
         */
        @Override
        protected synchronized void onDraw(Canvas canvas) {
            if (showMark && duration > 0) {
                canvas.save();

                thumbBounds = null;
                if (getThumb() != null) {
                    thumbBounds = getThumb().getBounds();
                }
                // 绘制进度条轨迹（根据 abRepeatOn 当前状态决定）
                drawProgressTrack(canvas);

                // 绘制标记点
                drawMarks(canvas);

                // 绘制圆圈（在轨道上方）
                drawRepeatCircles(canvas);

                // 调用父类的 onDraw 绘制滑块（thumb）
                super.onDraw(canvas);

                canvas.restore();
            } else {
                // Custom mode off: restore the stock drawable so SeekBar paints its normal track.
                setProgressDrawable(progressDrawable);
                super.onDraw(canvas);
            }
        }

        /**
         * Example: viewWidth 400, padding 20 on each side, duration 100000 and A 25000 give x =
         * 360 * 0.25 + 20 = 110. The range rectangle uses min and max of the two points, so it is
         * the same whether A is before or after B. Circle centers sit at the bar's vertical
         * center.
         */
        private void computeRepeatRects() {
            if (repeatRects != null) {
                repeatRects.clear();
            }

            if (repeatPoints == null || duration <= 0 || viewWidth <= 0) return;

            // Local value; it shadows the field of the same name.
            final int markHalfHeight = barHeight / 2;
            final int top = getHeight() / 2 - markHalfHeight;
            final int bottom = top + barHeight;
            final int centerY = (top + bottom) / 2;  // 进度条中心

            // Width between left and right padding; used as the 0..duration scale.
            int effectiveWidth = viewWidth - getPaddingLeft() - getPaddingRight();
            int paddingLeft = getPaddingLeft();

            // 左点
            if (repeatPoints[0] > -1) {
                int x = (int) (effectiveWidth * ((float) repeatPoints[0] / duration)) + paddingLeft;
                repeatRects.add(new RectF(x, centerY, x, centerY));
            }

            // 右点
            if (repeatPoints[1] > -1) {
                int x = (int) (effectiveWidth * ((float) repeatPoints[1] / duration)) + paddingLeft;
                repeatRects.add(new RectF(x, centerY, x, centerY));
            }

            // 设置轨道背景区域
            if (repeatPoints[0] > -1 && repeatPoints[1] > -1) {
                // Offsets here exclude padding; paddingLeft is added when the rectangle is built.
                int startX = (int) (effectiveWidth * (Math.min(repeatPoints[0], repeatPoints[1]) / (float) duration));
                int endX = (int) (effectiveWidth * (Math.max(repeatPoints[0], repeatPoints[1]) / (float) duration));

                // AB 循环区间
                repeatRect = new RectF(
                        startX + paddingLeft,
                        centerY - barHeight / 2f,
                        endX + paddingLeft,
                        centerY + barHeight / 2f);

                // 整个 trackRect
                trackRect = new RectF(
                        paddingLeft,
                        centerY - barHeight / 2f,
                        effectiveWidth + paddingLeft,
                        centerY + barHeight / 2f);
            } else {
                repeatRect = null;
                trackRect = null;
            }
        }

        /**
         * Each tick is 2dp wide, centered on its time's x, and extends 2dp above and below the
         * bar. Example: barHeight 6, height 30, markWidth 4 gives centerY 15 and spans from 8 to
         * 22. Times below 0 or past duration are skipped.
         */
        private void computeMarkRects() {
            if (markRects != null) {
                markRects.clear();
            }

            if (markTimes == null || markTimes.isEmpty() || duration <= 0 || viewWidth <= 0)
                return;

            int markWidth = DimensionUtils.dpToPx(getContext(), 2.0F);    // 横向厚度
            // This one writes the field, unlike the local in computeRepeatRects.
            markHalfHeight = barHeight / 2;

            int top = getHeight() / 2 - markHalfHeight;
            int bottom = top + barHeight;
            int centerY = (top + bottom) / 2;

            // 标记在进度条中心上下各延伸 markHalfHeight + markWidth
            top = centerY - markHalfHeight - markWidth;
            bottom = centerY + markHalfHeight + markWidth;

            int effectiveWidth = viewWidth - getPaddingLeft() - getPaddingRight();
            int paddingLeft = getPaddingLeft();

            for (int i = 0; i < markTimes.size(); i++) {
                long markTime = markTimes.get(i);
                if (markTime >= 0 && markTime <= duration) {
                    int cx = (int) (effectiveWidth * ((float) markTime / duration)) + paddingLeft;

                    // 以时间点为中心
                    int left = cx - markWidth / 2;
                    markRects.add(new RectF(
                            left,
                            top,
                            left + markWidth,
                            bottom
                    ));
                }
            }
        }

        /**
         * barHeight and viewWidth must be updated before both compute methods, which read them.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            barHeight = getMinimumHeight();
            this.viewWidth = w;
            computeMarkRects();
            computeRepeatRects();
        }

        public void setAbRepeatOn(boolean abRepeatOn) {
            this.abRepeatOn = abRepeatOn;
            this.postInvalidate();
        }

        /**
         * The color is stored even when the paint is absent; after construction the paint always
         * exists.
         */
        public void setCircleColor(int color) {
            circleColor = color;
            if (circlePaint != null) {
                circlePaint.setColor(circleColor);
                postInvalidate();
            }
        }

        /**
         * Copies the list; null clears all ticks. Rectangles are built at once if size and
         * duration are already known.
         */
        public void setMarkList(List<Long> list) {
            markTimes.clear();
            markRects.clear();
            if (list == null) {
                postInvalidate();
                return;
            }
            markTimes.addAll(list);
            computeMarkRects();
            postInvalidate();
        }

        /**
         * Both rectangle sets depend on duration, so both are rebuilt.
         */
        public void setMaxDuration(long durationMs) {
            this.duration = durationMs;
            computeMarkRects();
            computeRepeatRects();
            postInvalidate();
        }

        /**
         * Turns custom drawing on or off; off restores the stock progress drawable in onDraw.
         */
        public void setShowMark(boolean show) {
            this.showMark = show;
            postInvalidate();
        }
    }

    public interface OnMarkClickListener {
    }

    /**
     * The seek bar is styled by BookMarkSeekBarStyle, and its progress drawable is saved before
     * any draw replaces it with blankDrawable. The overlay is a fixed 18dp row.
     */
    private void initViews() {
        // 透明的 Drawable，用于替换进度条原样式
        this.blankDrawable = new ColorDrawable(Color.TRANSPARENT);

        this.seekBar = new ABRepeatSeekBar(getContext(), null, 0, R.style.BookMarkSeekBarStyle);
        seekBar.setProgress(0);
        ViewGroup.LayoutParams seekbarParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        seekBar.setLayoutParams(seekbarParams);
        seekBar.setVisibility(View.VISIBLE);

        //保存进度条原样式
        this.progressDrawable = seekBar.getProgressDrawable();


        this.markView = new MarkOverlayView(getContext());
        ViewGroup.LayoutParams markParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(getContext(), 18.0F));
        markView.setLayoutParams(markParams);
        markView.setVisibility(View.VISIBLE);

        // 在排版完成后同步 paddingLeft
        seekBar.post(() -> syncPadding());

        // Overlay goes at index 0 and the seek bar at index 1, so with vertical orientation
        // bookmarks appear above the bar.
        removeAllViews();
        addView(markView, 0); // 上方：书签点
        addView(seekBar, 1);  // 下方：滑动条


    }

    /**
     * The overlay subtracts this padding from both sides, so its x positions match the seek bar
     * only when the bar's left and right padding are equal.
     */
    private void syncPadding() {
        int paddingLeft = seekBar.getPaddingLeft();
        markView.setHorizontalPadding(paddingLeft);
    }

    /**
     * Overlay thumbs are hidden by the -1 values because drawThumbs checks each point before
     * drawing, even though its old thumb rectangles remain.
     */
    public void clearRepeat() {
        if (markView != null) {
            markView.setRepeatPoint(0, -1);
            markView.setRepeatPoint(1, -1);
        }
        if (seekBar != null) {
            seekBar.clearRepeatPoints();
        }
    }

    /**
     * index must be 0 or 1: the overlay indexes its array directly and throws on anything else,
     * while the seek bar ignores it.
     */
    public void setRepeatPoint(int index, long millis) {
        if (markView != null) {
            markView.setRepeatPoint(index, millis);
        }
        if (seekBar != null) {
            seekBar.setRepeatPoint(index, millis);
        }
    }

    /**
     * Returns {left, right} padding of the seek bar, or zeros before it exists.
     */
    public synchronized int[] getInnerPadding() {
        if (seekBar != null) {
            return new int[]{
                    seekBar.getPaddingLeft(), seekBar.getPaddingRight(),
            };
        }
        return new int[]{0, 0};
    }

    public synchronized int getMax() {
        if (seekBar != null) {
            return seekBar.getMax();
        }
        return 0;
    }

    public synchronized int getProgress() {
        if (seekBar != null) {
            return seekBar.getProgress();
        }
        return 0;
    }

    /**
     * Width of the seek bar thumb's bounds; 0 until the thumb is laid out, which turns off the
     * overlay's push-apart logic.
     */
    public int getThumbWidth() {
        if (seekBar != null && seekBar.getThumb() != null) {
            return seekBar.getThumb().getBounds().width();
        }
        return 0;
    }

    public void setABRepeatOn(boolean a) {
        if (seekBar != null) {
            seekBar.setAbRepeatOn(a);
        }
    }

    public void setCircleColor(int color) {
        if (seekBar != null) {
            seekBar.setCircleColor(color);
        }
    }

    /**
     * mutate gives this view its own drawable state, so hiding the thumb with alpha 0 does not
     * change other users of the same drawable.
     */
    public void setCustomEnable(boolean a) {
        if (seekBar != null) {
            seekBar.setEnabled(a);
            seekBar.getThumb().mutate().setAlpha(a ? 255 : 0);
        }
    }

    public synchronized void setMax(int max) {
        if (seekBar != null) {
            seekBar.setMax(max);
        }
    }

    /**
     * Both rows need the same duration or their x positions diverge.
     */
    public void setMaxDuration(long max) {
        if (markView != null) {
            markView.setDuration2(max);
        }
        if (seekBar != null) {
            seekBar.setMaxDuration(max);
        }
    }

    public void setOnMarkClickListener(OnMarkClickListener listener) {
        if (markView != null) {
            markView.setOnMarkClickListener2(listener);
        }
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(listener);
        }
    }

    public synchronized void setProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }

    public synchronized void setSecondaryProgress(int secondaryProgress) {
        if (seekBar != null) {
            seekBar.setSecondaryProgress(secondaryProgress);
        }
    }

    /**
     * Controls the seek bar's custom track, ticks and A/B circles, not the overlay icons.
     */
    public void setShowCircle(boolean show) {
        if (seekBar != null) {
            seekBar.setShowMark(show);
        }
    }

    /**
     * Controls only the overlay's bookmark icons; the A/B marker bitmaps are drawn regardless.
     */
    public void setShowMark(boolean show) {
        if (markView != null) {
            markView.setShowMark2(show);
        }
    }

    public void setShowMarkAndCircle(boolean show) {
        if (markView != null) {
            markView.setShowMark2(show);
        }
        if (seekBar != null) {
            seekBar.setShowMark(show);
        }
    }

    public void setThumb(Drawable drawable) {
        if (seekBar != null) {
            seekBar.setThumb(drawable);
        }
    }

    /**
     * Top row: draws a tinted bookmark bitmap per mark time, the A and B marker bitmaps, and a
     * translucent circle over a tapped mark while pulseRadius is positive.
     */
    private class MarkOverlayView extends View {

        private final List<Long> markTimes = new ArrayList<>();
        private final List<Rect> markRects = new ArrayList<>();
        private long duration = -1L;
        private int viewWidth = 0;
        private int viewHeight = 0;

        // 配置参数
        private boolean showMark = true;
        /**
         * Decoded in loadMarkBitmap; its height sets markRadius and the pulse end value.
         */
        private int bitmapRes = R.drawable.ic_bookmark_point;
        /**
         * Replaced by half the bitmap height once the bitmap decodes.
         */
        private int markRadius = 20;
        private int animDuration = 320;
        /**
         * Position of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
         */
        private float touchDownX, touchDownY;
        /**
         * Center of the mark last hit by a tap; the pulse circle is drawn here.
         */
        private float selectedX;
        private float selectedY;
        private int pulseRadius = 0;
        private ValueAnimator pulseAnimator;
        private Bitmap markBitmap;
        private Rect bitmapSrc;
        private Paint markPaint;
        private Paint overlayPaint;
        /**
         * This view's own copy of the points; 0 uses the A bitmap and 1 the B bitmap.
         */
        private Long[] repeatPoints = new Long[]{-1L, -1L};
        private Rect[] thumbRects = new Rect[]{null, null};        // 绘制区域
        private Rect[] thumbSrcRects = new Rect[]{null, null};     // 图片中剪切区域
        private Bitmap startThumbBitmap, endThumbBitmap;
        private Paint bitmapPaint;
        /**
         * Copied from the seek bar's left padding and applied to both sides.
         */
        private int horizontalPadding = 0;

        public MarkOverlayView(Context context) {
            this(context, null);
        }

        public MarkOverlayView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        /**
         * loadMarkBitmap runs before the animator is built inside it, so the animator's end value
         * uses the real bitmap half-height.
         */
        public MarkOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setFocusable(true);//将 View 设置为“可聚焦的”，就是允许接收键盘或硬件输入事件，比如按键（KeyEvent），方向键、回车、空格等等。
            setClickable(true);
            loadMarkBitmap();
            loadThumbBitmaps();
            initPaints();
        }

        /**
         * A thumb is drawn only when its point is set and its rectangle, source rect and live
         * bitmap all exist. When both are drawn and closer than the seek bar thumb width plus 5dp
         * on each side, both shift outward by half the gap. Example: thumbWidth 40, centers at 100
         * and 120 give dx 20, gap 20, so they move to 90 and 130, 40 apart.
         */
        private void drawThumbs(Canvas canvas) {
            boolean hasStart = repeatPoints[0] > -1L && thumbRects[0] != null && thumbSrcRects[0] != null &&
                    startThumbBitmap != null && !startThumbBitmap.isRecycled();

            boolean hasEnd = repeatPoints[1] > -1L && thumbRects[1] != null && thumbSrcRects[1] != null &&
                    endThumbBitmap != null && !endThumbBitmap.isRecycled();

            canvas.save();

            if (hasStart && hasEnd && getThumbWidth() > 0) {
                int offset = DimensionUtils.dpToPx(getContext(), 5.0F);
                int thumbWidth = getThumbWidth() + offset * 2;

                float dx = Math.abs(thumbRects[0].centerX() - thumbRects[1].centerX());

                if (dx < thumbWidth) {
                    float gap = thumbWidth - dx;

                    RectF left = new RectF(thumbRects[0]);
                    RectF right = new RectF(thumbRects[1]);

                    // 水平向两边弹开
                    left.offset(-gap / 2f, 0);
                    right.offset(gap / 2f, 0);

                    canvas.drawBitmap(startThumbBitmap, thumbSrcRects[0], left, bitmapPaint);
                    canvas.drawBitmap(endThumbBitmap, thumbSrcRects[1], right, bitmapPaint);
                } else {
                    canvas.drawBitmap(startThumbBitmap, thumbSrcRects[0], thumbRects[0], bitmapPaint);
                    canvas.drawBitmap(endThumbBitmap, thumbSrcRects[1], thumbRects[1], bitmapPaint);
                }
            } else {
                // 只绘制存在的
                if (hasStart) {
                    canvas.drawBitmap(startThumbBitmap, thumbSrcRects[0], thumbRects[0], bitmapPaint);
                }
                if (hasEnd) {
                    canvas.drawBitmap(endThumbBitmap, thumbSrcRects[1], thumbRects[1], bitmapPaint);
                }
            }
            canvas.restore();
        }

        /**
         * Source rects cover the whole bitmap; a failed decode leaves its source rect null, and
         * drawThumbs then skips that thumb.
         */
        private void loadThumbBitmaps() {
            startThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_seekbar_thumb_a);
            endThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_seekbar_thumb_b);

            if (startThumbBitmap != null) {
                thumbSrcRects[0] = new Rect(0, 0, startThumbBitmap.getWidth(), startThumbBitmap.getHeight());
            }

            if (endThumbBitmap != null) {
                thumbSrcRects[1] = new Rect(0, 0, endThumbBitmap.getWidth(), endThumbBitmap.getHeight());
            }
        }

        /**
         * The animator is built only when none exists. Detach clears it, so reattaching builds a
         * fresh one.
         */
        private void loadMarkBitmap() {
            this.markBitmap = BitmapFactory.decodeResource(getResources(), bitmapRes);
            if (markBitmap != null) {
                final int markWidth = markBitmap.getWidth();
                markRadius = markBitmap.getHeight() / 2;
                final int markHeight = markBitmap.getHeight();
                bitmapSrc = new Rect(0, 0, markWidth, markHeight);
            }
            if (pulseAnimator == null) {
                pulseAnimator = ValueAnimator.ofInt(0, markRadius).setDuration(animDuration);
                pulseAnimator.addUpdateListener(this::onPulse);
                // Resetting to 0 at the end removes the overlay circle from the next draw.
                pulseAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setPulseRadius(0);
                    }
                });
            }
        }

        private void initPaints() {
            int colorSurfaceVariant = ContextCompat.getColor(getContext(), R.color.ab_repeat_range);
            // SRC_IN keeps the bitmap's alpha shape and replaces its colors with the range color.
            ColorFilter colorFilter = new PorterDuffColorFilter(colorSurfaceVariant, PorterDuff.Mode.SRC_IN);
            markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            markPaint.setColorFilter(colorFilter); // 标签图片着色
            overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            int color = Color.parseColor("#6affffff");
            overlayPaint.setColor(color); // 标签点击时的泛白效果

            // 初始化滑块图片 Paint
            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        /**
         * Animated values run from 0 to markRadius over animDuration milliseconds.
         */
        private void onPulse(ValueAnimator animator) {
            setPulseRadius((Integer) animator.getAnimatedValue());
        }

        /**
         * Each set point gets a rectangle thumbHalfWidth wide, centered on its time's x and
         * spanning the full view height. Entries for unset points are left as they were;
         * drawThumbs relies on repeatPoints to skip them.
         */
        private void computeThumbRects() {
            int paddingLeft = horizontalPadding;
            int effectiveWidth = viewWidth - paddingLeft * 2;
            int thumbHalfWidth = DimensionUtils.dpToPx(getContext(), 14.0F);
            // 左点
            if (repeatPoints[0] > -1) {
                int x = (int) (effectiveWidth * ((float) repeatPoints[0] / duration)) + paddingLeft;
                int left = x - thumbHalfWidth / 2;
                int right = left + thumbHalfWidth;
                thumbRects[0] = new Rect(left, 0, right, viewHeight);
            }
            // 右点
            if (repeatPoints[1] > -1) {
                int x = (int) (effectiveWidth * ((float) repeatPoints[1] / duration)) + paddingLeft;
                int left = x - thumbHalfWidth / 2;
                int right = left + thumbHalfWidth;
                thumbRects[1] = new Rect(left, 0, right, viewHeight);
            }
        }

        /**
         * Each mark is a 12dp by 16dp rectangle centered on its time's x, starting 1dp from the
         * top. Times outside 0..duration are skipped, and nothing is built until the bitmap,
         * duration and width exist.
         */
        private void computeMarkRects() {
            if (markRects != null) {
                markRects.clear();
            }

            if (markTimes == null || markTimes.isEmpty() || markBitmap == null || duration <= 0 || markRects == null || viewWidth <= 0)
                return;

            int paddingLeft = horizontalPadding;
            int effectiveWidth = viewWidth - paddingLeft * 2;

            int markWidth = DimensionUtils.dpToPx(getContext(), 12.0F);     // 标签宽度
            int markHeight = DimensionUtils.dpToPx(getContext(), 16.0F);    // 标签高度

            int top = DimensionUtils.dpToPx(getContext(), 1.0F);

            for (int i = 0; i < markTimes.size(); i++) {
                long markTime = markTimes.get(i);
                if (markTime >= 0 && markTime <= duration) {
                    int cx = (int) (effectiveWidth * ((float) markTime / duration)) + paddingLeft;

                    // 以时间点为中心
                    int left = cx - markWidth / 2;
                    markRects.add(new Rect(
                            left,
                            top,
                            left + markWidth,
                            top + markHeight
                    ));
                }
            }
        }

        /**
         * Called from animator callbacks and the end listener; invalidate schedules the redraw
         * that shows the new radius.
         */
        private void setPulseRadius(int r) {
            this.pulseRadius = r;
            invalidate();
        }

        /**
         * pos is used as an array index with no bounds check, so only 0 or 1 are valid.
         */
        public void setRepeatPoint(int pos, long ms) {
            repeatPoints[pos] = ms;
            computeThumbRects();
            postInvalidate();
        }

        /**
         * Both mark and thumb rectangles scale by duration, so both are rebuilt.
         */
        public void setDuration2(long durationMs) {
            this.duration = durationMs;
            computeMarkRects();
            computeThumbRects();
            postInvalidate();
        }

        public void setOnMarkClickListener2(OnMarkClickListener l) {

        }

        /**
         * Only mark rectangles are rebuilt here; thumb rectangles pick up the new padding on the
         * next point, duration or size change.
         */
        public void setHorizontalPadding(int padding) {
            this.horizontalPadding = padding;
            computeMarkRects();
            postInvalidate();
        }

        public void setShowMark2(boolean show) {
            this.showMark = show;
            postInvalidate();
        }

        /**
         * The constructor already loaded the bitmap, so this only reloads after a detach has
         * recycled it.
         */
        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (markBitmap == null) {
                loadMarkBitmap();
                computeMarkRects();
            }
        }

        /**
         * After detach, mark rectangles are empty, the mark bitmap is recycled and the animator is
         * gone until the view is attached again.
         */
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();

            // 清空 markRects
            if (markRects != null) {
                markRects.clear();
            }

            // 回收 Bitmap，并释放资源
            if (markBitmap != null) {
                markBitmap.recycle();
                markBitmap = null; // 避免悬空引用
            }

            bitmapSrc = null;

            // 释放动画资源
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
                pulseAnimator.removeAllUpdateListeners();
                pulseAnimator.removeAllListeners();
                pulseAnimator = null;
            }
        }

        /**
         * Marks and the pulse are drawn only while showMark is true and duration is positive.
         * drawThumbs runs in every case, using its own checks.
         */
        @Override
        protected synchronized void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (showMark && duration > 0) {
                // 防止绘制回收图
                if (markBitmap != null && !markBitmap.isRecycled() && bitmapSrc != null && !markRects.isEmpty()) {
                    canvas.save();
                    for (Rect rect : markRects) {
                        // Rechecked per rectangle so a bitmap recycled mid-loop is never drawn.
                        if (markBitmap == null || markBitmap.isRecycled()) break; // 防止绘制回收图
                        canvas.drawBitmap(markBitmap, bitmapSrc, rect, markPaint);
                    }
                    // 绘制泛白效果
                    if (pulseRadius > 0) {
                        canvas.drawCircle(selectedX, selectedY, pulseRadius, overlayPaint);
                    }
                    canvas.restore();
                }
            }
            drawThumbs(canvas);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            this.viewWidth = w;
            this.viewHeight = h;
            computeMarkRects();
            computeThumbRects();
        }

        /**
         * A tap is an UP within 5px of the DOWN on both axes. The first mark containing the point
         * records its center. Such an UP is consumed even when no mark was hit, as long as marks
         * exist. DOWN falls through to super, which for this clickable view claims the gesture, so
         * the matching UP arrives here.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // 分发触摸事件
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (markRects.isEmpty()) return super.onTouchEvent(event);
                    // 防误触
                    if (Math.abs(touchDownX - event.getX()) > 5 || Math.abs(touchDownY - event.getY()) > 5) {
                        return super.onTouchEvent(event);
                    }

                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    for (int i = 0; i < markRects.size(); i++) {
                        if (markRects.get(i).contains(x, y)) {
                            selectedX = markRects.get(i).centerX();
                            selectedY = markRects.get(i).centerY();
                            break;
                        }
                    }
                    return true;
            }
            return super.onTouchEvent(event);
        }
    }

    public BookMarkCircleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Orientation is set before initViews adds the two rows, so they stack top to bottom.
     */
    public BookMarkCircleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        initViews();
    }
}
