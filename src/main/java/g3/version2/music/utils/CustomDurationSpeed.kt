/*
 * Draws a row of speed titles, each centred in an equal share of the width, and turns a touch into
 * a selection. The caller supplies the marks, the selected font and the listener. setProgress
 * selects a mark by value without telling the listener, while a touch selects by position and does
 * tell it.
 */
package g3.version2.music.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.res.ResourcesCompat

/**
 * A ruler of speeds across the view's width: touching it tells onChangeTouch, and the mark under
 * the finger becomes the selected one (drawn in the selected font) and is told to onChangeDuration.
 */
class CustomDurationSpeed(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    class DataRuler(val value: Float, val title: String)

    interface OnDurationChangeListener {
        fun onChangeDuration(it: DataRuler?)
        fun onChangeTouch()
    }

    private var listDataRuler: List<DataRuler> = emptyList()
    /**
     * -1 means no mark is selected.
     */
    private var indexSelected = -1
    private var typefaceSelected: Typeface? = null
    private var onDurationChangeListener: OnDurationChangeListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 14 * resources.displayMetrics.scaledDensity
    }

    fun setDataRuler(listDataRuler: List<DataRuler>) {
        this.listDataRuler = listDataRuler
        invalidate()
    }

    fun setTypeFontSelected(idFont: Int) {
        typefaceSelected = ResourcesCompat.getFont(context, idFont)
    }

    fun setOnDurationChangeListener(onDurationChangeListener: OnDurationChangeListener) {
        this.onDurationChangeListener = onDurationChangeListener
    }

    /** Selects the mark of this value (none when the ruler has no such value). */
    fun setProgress(value: Float) {
        // An exact float match, so 1.5f finds only a mark whose value is exactly 1.5f; no match
        // gives -1.
        indexSelected = listDataRuler.indexOfFirst { it.value == value }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        listDataRuler.forEachIndexed { i, dataRuler ->
            val isSelected = i == indexSelected
            // A null selected font falls back to the default typeface.
            paint.typeface = if (isSelected) typefaceSelected else Typeface.DEFAULT
            paint.color = if (isSelected) Color.parseColor("#3F51B5") else Color.GRAY
            // Centre of slot i at half height: a width of 600 with 4 marks puts the titles at 75,
            // 225, 375 and 525.
            canvas.drawText(dataRuler.title, width * (i + 0.5f) / listDataRuler.size, height / 2f, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no marks, the touch is not consumed.
        if (listDataRuler.isEmpty()) return false
        if (event.action == MotionEvent.ACTION_DOWN) onDurationChangeListener?.onChangeTouch()
        // Down, move and up events all pick the slot under the finger, clamped to the ends: x 400
        // of a 600-wide view with 4 marks gives 2.67, so mark 2.
        val index = (event.x * listDataRuler.size / width).toInt().coerceIn(0, listDataRuler.size - 1)
        // The listener hears only a change of mark, not every move.
        if (index != indexSelected) {
            indexSelected = index
            invalidate()
            onDurationChangeListener?.onChangeDuration(listDataRuler[index])
        }
        return true
    }
}
