/*
 * Shows font choices as fixed-size TextView cells and reports taps to an OnItemClickSticker
 * listener. The selection is one index, positionSelect, which each bind compares with the cell's
 * position to paint the highlight, so any change of selection rebinds the whole list. A tap first
 * notifies the listener, then moves the highlight unless the first cell was tapped.
 */
package g3.videoeditor.apdapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.version2.text.ControllerTextSticker
import g3.videoeditor.R
import g3.videoeditor.myinterface.OnItemClickSticker
import mylibsutil.util.ExtraUtils

/**
 * The font grid: cell 0 opens the online fonts, every other cell shows a sample in its font
 * (listData: "" the default font, "assets" + a path an asset font, else a font file).
 */
class FontTextStickerAdapter(
    private val context: Context,
    val listData: ArrayList<String>,
    private val widthItem: Int,
    private val heightItem: Int
) : RecyclerView.Adapter<FontTextStickerAdapter.ViewHolder>() {
    private var onItemClick: OnItemClickSticker? = null
    /**
     * Starts at 0, so the online-fonts cell is highlighted until a font is chosen.
     */
    private var positionSelect = 0

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    fun setOnItemClick(onItemClick: OnItemClickSticker) {
        this.onItemClick = onItemClick
    }

    /**
     * With isNotify false only the index changes, and the highlight moves on the next rebind.
     */
    fun setIndexSelected1(position: Int, isNotify: Boolean) {
        positionSelect = position
        if (isNotify) notifyDataSetChanged()
    }

    fun setPositionSelect(position: Int) = setIndexSelected1(position, true)

    /**
     * Same as setPositionSelect: selects and redraws every cell.
     */
    fun selectPosition(position: Int) = setIndexSelected1(position, true)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val textView = TextView(parent.context)
        // Every cell gets the same size from the constructor, whatever its text.
        textView.layoutParams = RecyclerView.LayoutParams(widthItem, heightItem)
        textView.gravity = Gravity.CENTER
        return ViewHolder(textView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val textView = holder.textView
        // Position 0 never reads listData, so its entry only keeps the font indices aligned with
        // the cells.
        if (position == 0) {
            textView.setText(R.string.text_font_online)
            textView.typeface = Typeface.DEFAULT
        } else {
            textView.setText(R.string.text_font_sample)
            textView.typeface = ControllerTextSticker.getTypeface(context, listData[position])
        }
        textView.setBackgroundColor(
            if (position == positionSelect) ExtraUtils.getColor(context, R.color.color_title_selected) else Color.TRANSPARENT
        )
        // The listener also hears taps on cell 0, but only font cells become selected, so the
        // previous font stays highlighted after the online fonts open.
        textView.setOnClickListener {
            onItemClick?.OnItemClick(position)
            if (position != 0) setPositionSelect(position)
        }
    }

    override fun getItemCount(): Int = listData.size
}
