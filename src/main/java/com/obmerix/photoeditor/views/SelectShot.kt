/*
 * Lets the user drag a rectangle over the view and reports it to a listener when the finger lifts.
 * Each touch event updates the shared start and end coordinates and one RectF, then calls
 * invalidate so that onDraw repaints from them. setListener must run before the first touch ends,
 * because the listener is lateinit.
 */
package com.obmerix.photoeditor.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.obmerix.photoeditor.R

private const val TAG = "SelectShot"

class SelectShot(context: Context, attr: AttributeSet) : View(context, attr) {

    interface ShotListener {
        fun onShotSelected(rect: RectF)
    }

    private val rectanglePaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.colorPrimary)
        strokeWidth = 5f
        style = Paint.Style.STROKE
        pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
    }

    /**
     * Drawn after the dashed outline in CLEAR mode, it erases the interior, leaving only the part
     * of the stroke outside the edge, about 2.5px of the 5px width.
     */
    private val clearPaint = Paint().apply {
        style = Paint.Style.FILL
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    /**
     * A value of -1 means nothing has been selected yet, so onDraw skips drawing until ACTION_DOWN
     * sets the start point.
     */
    private var startX: Float = -1f
    private var endX: Float = -1f
    private var startY: Float = -1f
    private var endY: Float = -1f
    private lateinit var listener: ShotListener

    private var rect: RectF = RectF(startX, startY, endX, endY)

    override fun onDraw(canvas: Canvas) {
        if (startX > -1 && startY > -1) {
            canvas.drawRect(rect, rectanglePaint)
            canvas.drawRect(rect, clearPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y
                endX = event.x
                endY = event.y
                // Start and end are the same point here, which gives a rectangle of zero size.
                rect.set(startX, startY, endX, endY)
                invalidate()
                true
            }
            MotionEvent.ACTION_MOVE -> {
                endX = event.x
                endY = event.y
                rect.set(startX, startY, endX, endY)
                invalidate()
                true
            }
            MotionEvent.ACTION_UP -> {
                // Passes the same RectF instance that later touches overwrite in place.
                listener.onShotSelected(rect)
                true
            }
            else -> super.onTouchEvent(event)
        }
    }

    fun setListener(listener: ShotListener) {
        this.listener = listener
    }


}
