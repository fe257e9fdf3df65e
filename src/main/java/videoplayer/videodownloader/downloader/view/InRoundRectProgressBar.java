/*
 * Draws a progress pie inside a rounded rectangle. The rounded background is drawn first, then a
 * filled slice that starts at the start angle and sweeps progress percent of a full turn, and both
 * are clipped to the rounded rectangle. onSizeChanged precomputes the center, a radius that
 * reaches the corners, the start point, the arc box and the clip path, and onDraw depends on those
 * values. readAttributes sets the starting values and paints from XML, and setProgress stores a
 * percentage and redraws.
 */
package videoplayer.videodownloader.downloader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import videoplayer.videodownloader.downloader.Styleable;

public class InRoundRectProgressBar extends View {
    private int backgroundColor;
    private RectF boundsRect;
    private Paint backgroundPaint;
    private PointF center;
    private int cornerRadius;
    private Path clipPath;
    private RectF arcRect;
    /**
     * Point on the circle at startAngle; it is fixed until the size changes.
     */
    private PointF progressEndPoint;
    private int progressColor;
    private Paint progressPaint;
    private Path progressPath;
    private int progress;
    private int startAngle;
    /**
     * Half the diagonal of the padded area, so the circle reaches every corner and the clipped
     * slice can cover the whole rectangle.
     */
    private float radius;
    private int viewHeight;
    private int viewWidth;

    // Builds the wedge from the start angle to the given angle (degrees) around the center.
    private Path createProgressPath(float sweepAngle) {
        this.progressPath.reset();
        this.progressPath.moveTo(this.center.x, this.center.y);
        this.progressPath.lineTo(this.progressEndPoint.x, this.progressEndPoint.y);
        // The angle is given in degrees and converted to radians, and because screen y grows
        // downward, larger angles turn clockwise. Example: startAngle 270 and progress 25 give
        // sweepAngle 360, so this end point is center plus (radius, 0), on the right.
        this.progressPath.lineTo((float) (((double) this.center.x) + (((double) this.radius) * Math.cos((((double) sweepAngle) * 3.141592653589793d) / 180.0d))), (float) (((double) this.center.y) + (((double) this.radius) * Math.sin((((double) sweepAngle) * 3.141592653589793d) / 180.0d))));
        this.progressPath.close();
        // addArc takes a start and a sweep, so the start angle is subtracted back out; in the
        // example above it draws 90 degrees from 270. The closed triangle (center, start, end) and
        // this arc contour are filled together with the progress paint.
        this.progressPath.addArc(this.arcRect, (float) this.startAngle, sweepAngle - ((float) this.startAngle));
        return this.progressPath;
    }

    /**
     * Without attributes nothing is read, so progress, start angle, corner radius and both color
     * fields stay zero and the paints keep their defaults.
     */
    public InRoundRectProgressBar(Context context) {
        super(context);
        this.progressPath = new Path();
        this.clipPath = new Path();
        this.backgroundPaint = new Paint();
        this.progressPaint = new Paint();
    }

    public InRoundRectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.progressPath = new Path();
        this.clipPath = new Path();
        this.backgroundPaint = new Paint();
        this.progressPaint = new Paint();
        readAttributes(context, attrs);
    }

    public InRoundRectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.progressPath = new Path();
        this.clipPath = new Path();
        this.backgroundPaint = new Paint();
        this.progressPaint = new Paint();
        readAttributes(context, attrs);
    }

    public InRoundRectProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.progressPath = new Path();
        this.clipPath = new Path();
        this.backgroundPaint = new Paint();
        this.progressPaint = new Paint();
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.InRoundRectProgressBar);
        this.progress = typedArray.getInt(2, 0);
        this.cornerRadius = typedArray.getDimensionPixelOffset(1, 0);
        // The default 270 puts the start point straight above the center.
        this.startAngle = typedArray.getInt(4, 270);
        this.backgroundColor = typedArray.getColor(0, Color.parseColor("#00000000"));
        this.progressColor = typedArray.getColor(3, Color.parseColor("#7FFF3360"));
        typedArray.recycle();
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setColor(this.backgroundColor);
        this.progressPaint.setStyle(Paint.Style.FILL);
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setColor(this.progressColor);
    }

    public int getProgress() {
        return this.progress;
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Clipping to the rounded path trims the oversized slice to the rectangle's corners, and
        // save/restore keeps that clip from affecting later drawing.
        canvas.clipPath(this.clipPath);
        canvas.drawRoundRect(this.boundsRect, (float) this.cornerRadius, (float) this.cornerRadius, this.backgroundPaint);
        // Progress is a percentage: 50 with the default start gives 180 + 270 = 450 degrees, half
        // a turn past the top. The value is not clamped here.
        canvas.drawPath(createProgressPath((((float) (this.progress * 360)) / 100.0f) + ((float) this.startAngle)), this.progressPaint);
        canvas.restore();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        float halfWidth = (((float) (this.viewWidth - getPaddingStart())) - ((float) getPaddingEnd())) / 2.0f;
        float halfHeight = (((float) (this.viewHeight - getPaddingTop())) - ((float) getPaddingBottom())) / 2.0f;
        // Example: a 200 x 100 area with no padding gives halves 100 and 50, a radius of about
        // 111.8 and a center at (100, 50).
        this.radius = (float) Math.sqrt((double) ((halfWidth * halfWidth) + (halfHeight * halfHeight)));
        this.center = new PointF(((float) getPaddingStart()) + halfWidth, ((float) getPaddingTop()) + halfHeight);
        this.progressEndPoint = new PointF((float) (((double) this.center.x) + (((double) this.radius) * Math.cos((((double) this.startAngle) * 3.141592653589793d) / 180.0d))), (float) (((double) this.center.y) + (((double) this.radius) * Math.sin((((double) this.startAngle) * 3.141592653589793d) / 180.0d))));
        this.boundsRect = new RectF((float) getPaddingStart(), (float) getPaddingTop(), (float) (this.viewWidth - getPaddingEnd()), (float) (this.viewHeight - getPaddingBottom()));
        this.arcRect = new RectF(this.center.x - this.radius, this.center.y - this.radius, this.center.x + this.radius, this.center.y + this.radius);
        this.clipPath.reset();
        // The clip is rebuilt on every size change, so it matches the current bounds.
        this.clipPath.addRoundRect(this.boundsRect, (float) this.cornerRadius, (float) this.cornerRadius, Path.Direction.CW);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        // Only the paint is updated; the new color appears at the next draw.
        this.progressPaint.setColor(progressColor);
    }
}
