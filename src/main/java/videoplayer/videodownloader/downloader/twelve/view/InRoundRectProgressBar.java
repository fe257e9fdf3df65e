/*
 * Progress view that fills a rounded rectangle with a track color and draws progress as a filled
 * path swept clockwise from startAngle around the center, clipped to the same rounded rectangle.
 * Attributes supply progress, corner radius, start angle and colors. onSizeChanged derives the
 * center, radius, start point and bounds that onDraw and buildArcPath read, so drawing depends on
 * a size pass having run first. setProgress redraws, mapping 0 to 100 onto 0 to 360 degrees.
 */
package videoplayer.videodownloader.downloader.twelve.view;

import app.ids.CipherStrings;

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

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import videoplayer.videodownloader.downloader.R;

// 圆角矩形进度条
public class InRoundRectProgressBar extends View {
    @ColorInt
    private int progressColor;
    @ColorInt
    private int trackColor;
    private int progress; // 当前进度值0-100
    private int width; // 控件宽度
    private int height; // 控件高度
    private int cornerRadius; // 圆角半径

    /**
     * Half the padded content diagonal, so the circle passes through every corner of the content
     * area.
     */
    private float radius; // 最长半径
    private PointF startPoint;
    private PointF center;
    /**
     * In degrees as Canvas measures them: 0 points right and angles grow clockwise, so the default
     * of 270 starts at the top.
     */
    private int startAngle;
    private RectF arcBounds;
    private RectF bounds;
    /**
     * Both paths are reused across draws and reset before each rebuild.
     */
    private Path arcPath = new Path();
    private Path clipPath = new Path();
    private Paint trackPaint = new Paint();
    private Paint progressPaint = new Paint();

    public InRoundRectProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private Path buildArcPath(float angle) {
        // Builds a closed triangle from the center to startPoint and to the circle point at the
        // given angle, then adds the circle's arc from startAngle to that angle as a second
        // contour; onDraw fills both with progressPaint.
        arcPath.reset();
        arcPath.moveTo(center.x, center.y);
        arcPath.lineTo(startPoint.x, startPoint.y);
        // Degrees are converted to radians; because y grows downward, 270 degrees gives a point
        // above the center.
        arcPath.lineTo((float) (center.x + radius * Math.cos(angle * Math.PI / 180)), (float) (center.y + radius * Math.sin(angle * Math.PI / 180)));
        arcPath.close();
        arcPath.addArc(arcBounds, startAngle, angle - startAngle);
        return arcPath;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // 读取自定义属性值
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InRoundRectProgressBar);
        progress = ta.getInt(R.styleable.InRoundRectProgressBar_intr_progress, 0);
        cornerRadius = ta.getDimensionPixelOffset(R.styleable.InRoundRectProgressBar_intr_cornerRadius, 0);
        startAngle = ta.getInt(R.styleable.InRoundRectProgressBar_intr_startAngle, 270);
        trackColor = ta.getColor(R.styleable.InRoundRectProgressBar_intr_trackColor, Color.parseColor(CipherStrings.decrypt("", "")));
        progressColor = ta.getColor(R.styleable.InRoundRectProgressBar_intr_progressColor, Color.parseColor(CipherStrings.decrypt("", "")));
        // The TypedArray is recycled once all values have been read.
        ta.recycle();

        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(trackColor);

        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // 限制绘制区域为圆角矩形
        canvas.save();
        // The clip trims the swept path, whose circle reaches past the rounded corners, back to
        // the rounded rectangle.
        canvas.clipPath(clipPath);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, trackPaint);

        // 计算扇形的结束角度
        float endAngle = startAngle + progress * 360 / 100f;
        canvas.drawPath(buildArcPath(endAngle), progressPaint);

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Half the content width and height after padding: at 200 by 100 px with no padding, sw is
        // 100, sh is 50, the radius is about 111.8 and the center is at (100, 50).
        final float sw = (width - getPaddingStart() - getPaddingEnd()) / 2f;
        final float sh = (height - getPaddingTop() - getPaddingBottom()) / 2f;
        radius = (float) Math.sqrt((sw * sw + sh * sh));
        center = new PointF(getPaddingStart() + sw, getPaddingTop() + sh);
        startPoint = new PointF((float) (center.x + radius * Math.cos(startAngle * Math.PI / 180)), (float) (center.y + radius * Math.sin(startAngle * Math.PI / 180)));
        bounds = new RectF(getPaddingStart(), getPaddingTop(), width - getPaddingEnd(), height - getPaddingBottom());
        arcBounds = new RectF(center.x - radius, center.y - radius, center.x + radius, center.y + radius);

        // 设置裁剪路径为圆角矩形
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    public void setProgress(int progress) {
        // Stored as given, with no clamping to 0 to 100; invalidate schedules onDraw with the new
        // value.
        this.progress = progress;
        invalidate(); // 刷新视图
    }

    public void setProgressColor(@ColorInt int progressColor) {
        // Only the paint changes here; the new color appears on the next draw, such as the one
        // setProgress triggers.
        this.progressColor = progressColor;
        progressPaint.setColor(progressColor);
    }
}
