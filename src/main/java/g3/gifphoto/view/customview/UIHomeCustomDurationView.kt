/*
 * Draws a row of seven speed ticks spread evenly across the padded width and lets a touch pick
 * one. Each tick sits at the centre of its equal slot, so drawing (tickX) and hit-testing (the
 * slot width step) agree on which tick owns an x. A press only tells the listener that a touch
 * began; the selection moves and is reported on release.
 */
package g3.gifphoto.view.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Speed ruler of the GIF to video screen: one tick per speed (value in tenths, 10 = 1x); a touch
 * selects the nearest tick.
 */
class UIHomeCustomDurationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    class DataRuler(val value: Int) {
        /**
         * Value in tenths as a multiplier label: 15 gives "1.5x", and 3 gives "0.3x".
         */
        val text: String get() = "${value / 10f}x"
    }

    interface OnDurationChangeListener {
        fun onChangeDuration(dataRuler: DataRuler?)
        fun onChangeTouch()
    }

    private val rulers = listOf(3, 5, 8, 10, 15, 20, 30).map { DataRuler(it) }
    /**
     * Starts on the 1x tick, which is index 3 of the list.
     */
    private var indexSelected = rulers.indexOfFirst { it.value == 10 }
    private var listener: OnDurationChangeListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.density
        strokeWidth = resources.displayMetrics.density
    }

    fun setOnDurationChangeListener(listener: OnDurationChangeListener) {
        this.listener = listener
    }

    private fun tickX(index: Int): Float {
        // Centre of slot index: with 700 px usable and seven slots, tick 3 sits 700 × 3.5 / 7 =
        // 350 px past the left padding.
        return paddingLeft + (width - paddingLeft - paddingRight) * (index + 0.5f) / rulers.size
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val y = height / 2f
        paint.color = Color.GRAY
        canvas.drawLine(tickX(0), y, tickX(rulers.size - 1), y, paint)
        rulers.forEachIndexed { i, ruler ->
            paint.color = if (i == indexSelected) Color.RED else Color.GRAY
            canvas.drawLine(tickX(i), y - paint.textSize / 2, tickX(i), y + paint.textSize / 2, paint)
            canvas.drawText(ruler.text, tickX(i), y + paint.textSize * 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> listener?.onChangeTouch()
            MotionEvent.ACTION_UP -> {
                val step = (width - paddingLeft - paddingRight).toFloat() / rulers.size
                // Slot under the finger, clamped so that a release past either end picks the first
                // or last tick; with a step of 100, x 350 gives index 3 (1x).
                indexSelected = ((event.x - paddingLeft) / step).toInt().coerceIn(0, rulers.size - 1)
                invalidate()
                listener?.onChangeDuration(rulers[indexSelected])
            }
        }
        return true
    }
}
