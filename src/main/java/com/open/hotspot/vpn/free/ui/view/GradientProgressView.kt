/*
 * Draws a circular gauge: a gradient-filled disc, three stacked stroked arcs that each span 260
 * degrees starting at 140 degrees, a gradient arc whose sweep follows progress, and a haloed point
 * at the end of that arc. The init block reads the colours once. onSizeChanged then turns those
 * colours and the current size into shaders and bounding rects, and onDraw only reads them.
 * onSizeChanged must therefore run before the first onDraw, because those fields are lateinit.
 * Colours changed after sizing only appear after the next size change. Setting progress triggers a
 * redraw.
 */
package com.open.hotspot.vpn.free.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.open.hotspot.vpn.free.R
import kotlin.math.cos
import kotlin.math.sin

/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be
 * inflated from XML and styled through defStyleAttr.
 */
class GradientProgressView @kotlin.jvm.JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attributeSet, defStyleAttr) {
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private lateinit var centerPoint: PointF
    private var centerRadius: Float = 0f

    /**
     * progress bar
     */
    private lateinit var progressBarShader: Shader
    private lateinit var progressBarRectF: RectF

    /**
     * progress bar outer border bar
     */
    private lateinit var progressBarOutShader: Shader
    private lateinit var progressBarOutRectF: RectF

    /**
     * progress bar middle border bar
     */
    private lateinit var progressBarMiddleShader: Shader
    private lateinit var progressBarMiddleRectF: RectF

    /**
     * progress bar content background
     */
    private lateinit var progressViewShader: Shader

    /**
     * angle of the progress point in degrees
     */
    private var angle = 0f
    /**
     * Values above 100 are stored as 100, so 150 becomes 100. A redraw is requested only when the
     * stored value actually changes, so setting 100 twice invalidates once.
     */
    var progress = 0
        set(value) {
            var progress = value
            if (progress > 100) {
                progress = 100
            }

            val lastProgress = field
            field = progress
            if (lastProgress != field) {
                invalidate()
            }
        }

    // background bar stroke width
    private val outerStrokeWidth = resources.getDimension(R.dimen.x23)
    private val middleStrokeWidth = resources.getDimension(R.dimen.x20)
    private val innerStrokeWidth = resources.getDimension(R.dimen.x12)

    // background bar inset
    private val outerInset = resources.getDimension(R.dimen.x23)
    /**
     * Each inset grows by one sixty-fourth of the stroke-width difference. With strokes of 23 and
     * 20 px, the middle ring sits about 0.047 px further in than the outer ring.
     */
    private val middleInset = outerInset + ((outerStrokeWidth - middleStrokeWidth) / 64)
    private val innerInset = middleInset + ((middleStrokeWidth - innerStrokeWidth) / 64)

    /**
     * point radius
     */
    private val pointRadius = innerStrokeWidth / 2 + resources.getDimension(R.dimen.x1_5)
    private val pointOuterRadius = pointRadius * 3.5f
    private val pointInset = innerInset + innerStrokeWidth / 64

    // color
    private var bgColor = 0
    private var gradientStart = 0
    private var gradientEnd = 0

    private var middleBorderStart = 0
    private var middleBorderEnd = 0
    private var outBorderStart = 0
    private var outBorderEnd = 0
    private var backgroundStart = 0
    private var backgroundEnd = 0

    private var pointStart = 0
    private var pointEnd = 0
    private var pointOutStart = 0
    private var pointOutEnd = 0

    private val paint by lazy { Paint() }

    /**
     * Rebuilds every shader and rect from the new size. The shaders capture the colour ints read
     * in init at this moment.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
        centerPoint = PointF(w / 2f, h / 2f)
        // The disc radius is half the width, so the disc fills the view horizontally.
        centerRadius = w / 2f
        // The progress gradient spans the full view height, while the border and background
        // gradients span only their own inset rings.
        progressBarShader = LinearGradient(centerPoint.x, 0f, centerPoint.x, h.toFloat(), gradientStart, gradientEnd, Shader.TileMode.CLAMP)
        progressBarRectF = RectF(innerInset, innerInset, w - innerInset, h - innerInset)

        progressBarOutShader = LinearGradient(centerPoint.x, outerInset, centerPoint.x, h - outerInset, outBorderStart, outBorderEnd, Shader.TileMode.CLAMP)
        progressBarOutRectF = RectF(outerInset, outerInset, w - outerInset, h - outerInset)

        progressBarMiddleShader = LinearGradient(centerPoint.x, middleInset, centerPoint.x, h - middleInset, middleBorderStart, middleBorderEnd, Shader.TileMode.CLAMP)
        progressBarMiddleRectF = RectF(middleInset, middleInset, w - middleInset, h - middleInset)

        progressViewShader = LinearGradient(centerPoint.x, innerInset, centerPoint.x, h - innerInset, backgroundStart, backgroundEnd, Shader.TileMode.CLAMP)
    }

    /**
     * Layers are painted back to front on one shared Paint: disc, outer border arc, middle border
     * arc, grey track, progress arc, then the point.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas?.save()

        // draw progress background
        paint.run {
            // The reset clears stroke settings left over from the previous frame, so the disc is
            // drawn filled.
            reset()
            isAntiAlias = true
            shader = progressViewShader
            canvas?.drawCircle(centerPoint.x, centerPoint.y, centerRadius, paint)
        }

        // draw progress bar outer background
        paint.run {
            // There is no reset here, so anti-aliasing carries over. Angles run clockwise from 3
            // o'clock, so 140 to 400 degrees leaves a 100-degree gap at the bottom.
            style = Paint.Style.STROKE
            strokeWidth = outerStrokeWidth
            strokeCap = Paint.Cap.ROUND
            shader = progressBarOutShader
            canvas?.drawArc(progressBarOutRectF, 140f, 260f, false, paint)
        }

        // draw progress bar middle background
        paint.run {
            // Style, round cap and anti-aliasing are inherited from the outer arc, and only the
            // width and gradient change.
            strokeWidth = middleStrokeWidth
            shader = progressBarMiddleShader
            canvas?.drawArc(progressBarMiddleRectF, 140f, 260f, false, paint)
        }

        // draw progress bar background
        paint.run {
            // The reset drops the border shader so the track is drawn in the plain bgColor.
            reset()
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = innerStrokeWidth
            strokeCap = Paint.Cap.ROUND
            color = bgColor
            canvas?.drawArc(progressBarRectF, 140f, 260f, false, paint)
        }

        // draw progress bar
        paint.run {
            // Setting a shader overrides the track colour. A sweep of progress × 2.6 maps 100 to
            // the full 260 degrees and 50 to 130 degrees.
            shader = progressBarShader
            canvas?.drawArc(progressBarRectF, 140f, progress * 2.6f, false, paint)
        }

        // draw progress bar point
        if (progress != 0 && progress != 100) {
            paint.run {

                reset()
                isAntiAlias = true
                style = Paint.Style.FILL

                // For progress 50 the angle is 130 + 140 = 270, which is straight up on a canvas
                // whose y axis points down. The modulo keeps values such as 400 in range as 40.
                angle = ((progress * 2.6f) + 140.0f) % 360
                // both coordinates use the radius derived from the view width
                pointPosition.x = (viewWidth / 2 + ((viewWidth - (pointInset * 2)) / 2) * cos(angle * Math.PI / 180)).toFloat()
                pointPosition.y = (viewHeight / 2 + ((viewWidth - (pointInset * 2)) / 2) * sin(angle * Math.PI / 180)).toFloat()

                // point outer background
                paint.shader = RadialGradient(pointPosition.x, pointPosition.y, pointOuterRadius, pointOutStart, pointOutEnd, Shader.TileMode.CLAMP)
                canvas?.drawCircle(pointPosition.x, pointPosition.y, pointOuterRadius, paint)

                // draw point
                paint.shader = RadialGradient(pointPosition.x, pointPosition.y, pointRadius, pointStart, pointEnd, Shader.TileMode.CLAMP)
                canvas?.drawCircle(pointPosition.x, pointPosition.y, pointRadius, paint)
            }
        }

        canvas?.restore()
    }

    /**
     * A single PointF is reused across frames. Its initializer runs during construction, before
     * any draw.
     */
    private val pointPosition: PointF = PointF()

    /**
     * Thirteen colours are read here. Their values feed only the shaders and paints built later.
     */
    init {
        // Missing attributes fall back to the colour resources.
        val typeArray = context.obtainStyledAttributes(attributeSet, R.styleable.GradientProgressView)

        bgColor = typeArray.getColor(R.styleable.GradientProgressView_progressBarBackground, typeArray.resources.getColor(R.color.progress_bar_background))

        gradientStart = typeArray.getColor(R.styleable.GradientProgressView_progressBarGradientStart, typeArray.resources.getColor(R.color.progress_bar_gradient_start))
        gradientEnd = typeArray.getColor(R.styleable.GradientProgressView_progressBarGradientEnd, typeArray.resources.getColor(R.color.progress_bar_gradient_end))

        middleBorderStart = typeArray.getColor(R.styleable.GradientProgressView_progressBarMiddleBorderGradientStart, typeArray.resources.getColor(R.color.progress_bar_middle_border_gradient_start))
        middleBorderEnd = typeArray.getColor(R.styleable.GradientProgressView_progressBarMiddleBorderGradientEnd, typeArray.resources.getColor(R.color.progress_bar_middle_border_gradient_end))

        outBorderStart = typeArray.getColor(R.styleable.GradientProgressView_progressBarOutBorderGradientStart, typeArray.resources.getColor(R.color.progress_bar_out_border_gradient_start))
        outBorderEnd = typeArray.getColor(R.styleable.GradientProgressView_progressBarOutBorderGradientEnd, typeArray.resources.getColor(R.color.progress_bar_out_border_gradient_end))

        backgroundStart = typeArray.getColor(R.styleable.GradientProgressView_progressBackgroundGradientStart, typeArray.resources.getColor(R.color.progress_background_gradient_start))
        backgroundEnd = typeArray.getColor(R.styleable.GradientProgressView_progressBackgroundGradientEnd, typeArray.resources.getColor(R.color.progress_background_gradient_end))

        pointStart = typeArray.getColor(R.styleable.GradientProgressView_progressPointGradientStart, typeArray.resources.getColor(R.color.progress_point_gradient_start))
        pointEnd = typeArray.getColor(R.styleable.GradientProgressView_progressPointGradientEnd, typeArray.resources.getColor(R.color.progress_point_gradient_end))
        pointOutStart = typeArray.getColor(R.styleable.GradientProgressView_progressPointOutGradientStart, typeArray.resources.getColor(R.color.progress_point_out_gradient_start))
        pointOutEnd = typeArray.getColor(R.styleable.GradientProgressView_progressPointOutGradientEnd, typeArray.resources.getColor(R.color.progress_point_out_gradient_end))

        // The TypedArray must be returned after reading. The colours were already copied into
        // fields.
        typeArray.recycle()
    }
}
