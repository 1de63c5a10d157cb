package com.teldavex.vanclientv1.extension

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import app.ui.widget.dpToPx

import com.teldavex.vanclientv1.R

import unnamed.CircleAnimatorListener

class TransparentCircle(context: Context, attrs: AttributeSet?): View(context, attrs, 0){

    /**
     * These are assigned only in onSizeChanged. Reading them in onDraw before the first size
     * change throws UninitializedPropertyAccessException.
     */
    lateinit var bm: Bitmap
    lateinit var cv: Canvas
    private val clearPaint = Paint()
    private var ringPaint: Paint
    private var arcPaint: Paint

    /**
     * baseRadius is both the resting hole radius and the upward shift of the centre from the
     * view's middle. The arc and ring sit 10dp outside it.
     */
    private val baseRadius = 110.dpToPx()
    private val arcRadius = 120.dpToPx()
    var circleRadius = 110.dpToPx()
    private var outerRadius = 120.dpToPx()
    var arcStartAngle = -90

    /**
     * This shrinks circleRadius from 110dp to 0 over 2 s. It is configured here but not started.
     */
    val closeAnimator = ValueAnimator.ofInt(circleRadius, 0)
    /**
     * The range -90 to 270 is one full turn every 1.5 s. The linear interpolator keeps the speed
     * constant, and it repeats until the view leaves the window.
     */
    val rotateAnimator = ValueAnimator.ofInt(-90, 270)

    init {
        //PorterDuff mode to remove background
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        //Anti-alias makes the drawings smooth on high dpi
        clearPaint.isAntiAlias = true

        ringPaint = Paint().apply {
            color = resources.getColor(R.color.colorC4VWhite)
            style = Paint.Style.STROKE
            strokeWidth = 1.dpToPx().toFloat()
        }

        arcPaint = Paint().apply {
            color = resources.getColor(R.color.colorC4VWhite)
            style = Paint.Style.STROKE
            strokeWidth = 5.dpToPx().toFloat()
        }

        closeAnimator.run{
            duration = 2000
            addUpdateListener(CircleAnimatorListener(0,this@TransparentCircle))
        }

        rotateAnimator.run {
            duration = 1500
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
            addUpdateListener(CircleAnimatorListener(1,this@TransparentCircle))
            start()
        }

    }



    override fun onDraw(canvas: Canvas?) {
        //Clear previous drawn circle
        bm.eraseColor(Color.TRANSPARENT)
        //Draw background color
        cv.drawColor(resources.getColor(R.color.colorC4VYellowTransparent))
        //Draw transparent circle
        cv.drawCircle(
            (width/2).toFloat(),
            (height/2 - baseRadius).toFloat(),
            circleRadius.toFloat(),
            clearPaint
        )
        // The ring and arc appear only while the hole is at full size. They vanish once
        // circleRadius drops below baseRadius, for example while closing.
        if(circleRadius >= baseRadius){
            //Draw outer ring and rotating arc
            cv.drawCircle(
                (width/2).toFloat(),
                (height/2 - baseRadius).toFloat(),
                outerRadius.toFloat(),
                ringPaint
            )

            // The bounds form a square of side 2·arcRadius around the hole's centre. A start of
            // -90 is the top, and the 90f sweep draws a clockwise quarter-circle.
            cv.drawArc(
                (width/2 - arcRadius).toFloat(),
                (height/2 - baseRadius - arcRadius).toFloat(),
                (width/2 + arcRadius).toFloat(),
                (height/2 - baseRadius + arcRadius).toFloat(),
                arcStartAngle.toFloat(),
                90f,
                false,
                arcPaint
            )
        }

        //Draw the bitmap to view using canvas
        canvas?.drawBitmap(bm, (0).toFloat(), (0).toFloat(), null)

        super.onDraw(canvas)

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w != oldw || h != oldh) {
            // The bitmap is rebuilt only on a real size change. At 4 bytes per pixel, 1080×1920
            // takes about 8.3 MB. A width or height of 0 makes createBitmap throw.
            bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            cv = Canvas(bm)
        }

        super.onSizeChanged(w, h, oldw, oldh)
    }

    // The view leaves the window with its screen, so its endless animation ends with it.
    override fun onDetachedFromWindow() {
        rotateAnimator.cancel()
        closeAnimator.cancel()
        super.onDetachedFromWindow()
    }
}
