/*
 * The splash loading bar. It draws a background bar across the whole view and a fill from the left
 * whose width is the set percentage.
 */
package g3.videov2.module.uihome.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import g3.videov2.module.uihome.R

/** The splash loading bar: filled from the left to the percentage set. */
class ProgressBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paintBack = Paint().apply { color = ContextCompat.getColor(context, R.color.ui_home_progress_back) }
    private val paintFill = Paint().apply { color = ContextCompat.getColor(context, R.color.ui_home_progress_fill) }
    private var percent = 0f

    fun setPercentage(value: Float) {
        // The value is clamped to 0..100, so 150 draws full and -5 draws no fill; invalidate asks
        // for a redraw.
        percent = value.coerceIn(0f, 100f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paintBack)
        // With a width of 400 and 25%, the fill ends at x = 100.
        canvas.drawRect(0f, 0f, width * percent / 100f, height.toFloat(), paintFill)
    }
}
