/*
 * Draws a circular progress ring with a percentage and a loading label in its centre, and animates
 * the shown value up toward a target one step per frame. setProgress stores the target and asks
 * for a redraw. onDraw then raises progress by one and invalidates again until it reaches the
 * target, so the ring climbs rather than jumps. onMeasure sizes the view from the ring's radius
 * and stroke unless it is given an exact size, and the arc's bounding square is built from those
 * measured sizes on the first draw.
 */
package com.open.hotspot.vpn.free.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.util.DensityUtil;

public class CirclePgBar extends View
{
    private float strokeWidth = 10;
    /**
     * Computed at field initialization from the initial stroke width of 10, so it stays 5 px even
     * after initPaints replaces strokeWidth.
     */
    private float textOffset = strokeWidth / 2;
    private float radius = 200;

    private int measuredWidth;
    private int measuredHeight;
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint percentPaint;
    private Paint loadingPaint;
    private RectF arcRect;
    /**
     * Value currently drawn; it only ever grows, one unit per frame, and never moves down toward a
     * smaller target.
     */
    private int progress = 0;
    // 目标进度
    private int targetProgress = 90;
    // 最大值
    private int maxProgress = 100;

    private Context context;

    private int textSize;
    private Rect textBounds;

    public CirclePgBar(Context context)
    {
        super(context);
        initPaints(context);
    }

    public CirclePgBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaints(context);
    }

    public CirclePgBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Reads the text size attribute, falling back to 94 when it is absent;
        // only this constructor sets textSize.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircleBar);
        textSize = (int) attributes.getDimension(R.styleable.CircleBar_circleTextSize, 94f);
        attributes.recycle();
        initPaints(context);
    }

    // 初始化数据
    private void initPaints(Context context)
    {
        this.context = context;
        // Radius and stroke are replaced here in device pixels, so measureSize and initArcRect,
        // which run later, use these values rather than the field defaults.
        radius = DensityUtil.dpToPx(context, 100);
        strokeWidth = DensityUtil.dpToPx(context, 6);
        trackPaint = new Paint();
        trackPaint.setColor(Color.WHITE);
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#ff2b4a"));
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        percentPaint = new Paint();
        percentPaint.setColor(Color.WHITE);
        percentPaint.setAntiAlias(true);
        percentPaint.setTextSize(94);
        percentPaint.setTextAlign(Paint.Align.CENTER);

        loadingPaint = new Paint();
        loadingPaint.setColor(Color.WHITE);
        loadingPaint.setAntiAlias(true);
        loadingPaint.setTextSize(40);
        loadingPaint.setTextAlign(Paint.Align.CENTER);
        textBounds = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = measureSize(widthMeasureSpec);
        measuredHeight = measureSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Only records the target; postInvalidate lets this be called from a non-UI thread, and onDraw
     * does the stepping. A target below the current progress leaves the ring where it is.
     */
    public void setProgress(int targetProgress)
    {
        this.targetProgress = targetProgress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The rect is cached, so it keeps the measured size from the first draw.
        initArcRect();
        // Fraction of a full circle; progress 45 of 100 gives 162 degrees, drawn clockwise from
        // the top because the arc starts at -90.
        float sweepAngle = (progress / (float) maxProgress) * 360;
        // 圆环轨道
        canvas.drawCircle(measuredWidth / 2, measuredHeight / 2, radius, trackPaint);

        // 百分比
        canvas.drawArc(arcRect, -90, sweepAngle, false, progressPaint);
        // Measured only for its height, which sets how far below the percentage the loading label
        // sits.
        percentPaint.getTextBounds(progress + "%", 0, (progress + "%").length(), textBounds);
        canvas.drawText(progress + "%", measuredWidth / 2 + textOffset,
                measuredHeight / 2 + textOffset, percentPaint);
        canvas.drawText(context.getString(R.string.circle_loading), measuredWidth / 2 + textOffset,
                measuredHeight / 2 + textOffset + textBounds.height(), loadingPaint);

        // Each frame adds one and schedules another draw, so going from 0 to 90 takes 90 frames;
        // once progress reaches the target no further invalidate is issued and the animation
        // stops.
        if (progress < targetProgress)
        {
            progress += 1;
            invalidate();
        }
    }

    /**
     * 测量布局大小
     */
    public int measureSize(int measureSpec)
    {
        // mode 类型
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode)
        {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // The wrap-content size is the ring's diameter plus one stroke width, so the half
                // stroke on each side fits; a radius of 200 and a stroke of 12 give 412. The size
                // the parent offers under AT_MOST is not consulted.
                return (int) (2 * radius + strokeWidth);
            case MeasureSpec.EXACTLY:
            default:
                return size;
        }
    }

    // 圆环的范围
    private void initArcRect()
    {
        // Built only once, so a later change of the view's size does not move the arc.
        if (arcRect == null)
        {
            arcRect = new RectF();
            int diameter = (int) (radius * 2);
            // Centres a square whose side is twice the radius; a width of 500 and a diameter of
            // 400 put the left edge at 50.
            int left = (measuredWidth - diameter) / 2;
            int top = (measuredHeight - diameter) / 2;
            arcRect.set(left, top, left + diameter, top + diameter);
        }
    }
}
