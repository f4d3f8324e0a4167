/*
 * Shows a list of title strings as selectable rows, with one row highlighted at a time. Callers
 * fill listTitle and may set onItemClick. Tapping a row first reports its position to that
 * listener, then calls setIndexSelected1. onBindViewHolder then styles a row bold and in the
 * selected color only when its position equals indexSelected.
 */
package g3.version2.photos.transition.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import g3.videoeditor.R
import g3.videoeditor.myinterface.OnItemClickSticker

import mylibsutil.util.ExtraUtils

class TitleTransitionAdapter(private val activity: FragmentActivity) :
    RecyclerView.Adapter<TitleTransitionAdapter.ViewHolder>() {

    /**
     * Holds the three views of one inflated row, looked up once so that binding does not search
     * for them again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtTitle: TextView = view.findViewById(R.id.txtTitle)
        val rootView: FrameLayout = view.findViewById(R.id.rootView)
        val lineBottom: View = view.findViewById(R.id.lineBottom)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_title_library_preset, viewGroup, false)
        return ViewHolder(view)
    }

    var onItemClick : OnItemClickSticker? = null
    /**
     * Row text and the item count both come from this list, so it must cover every position the
     * RecyclerView asks for.
     */
    var listTitle = arrayListOf<String>()
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.txtTitle.text = listTitle.get(position)
        viewHolder.rootView.setOnClickListener {
            onItemClick?.OnItemClick(position)
            setIndexSelected1(position)
        }
        // Both branches set color and typeface, because a recycled row may still carry the style
        // of the row it showed before.
        if (position == indexSelected){
            viewHolder.txtTitle.setTextColor(ExtraUtils.getColor(activity, R.color.color_title_selected))
            viewHolder.txtTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        } else {
            viewHolder.txtTitle.setTextColor(ExtraUtils.getColor(activity, R.color.color_title_none_selected))
            viewHolder.txtTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        }
    }

    /**
     * Starts at 0, so the first row is drawn selected before any tap.
     */
    var indexSelected = 0
    var indexUnSelect = -1

    // Moves the selection and refreshes both the previous and the new item.
    fun setIndexSelected1(indexSelectedParam: Int) {
        // Example: with row 0 selected and row 3 tapped, row 0 is re-bound in normal style and row
        // 3 in bold.
        indexUnSelect = indexSelected
        notifyItemChanged(indexUnSelect)
        indexSelected = indexSelectedParam
        notifyItemChanged(indexSelectedParam)
    }

    override fun getItemCount() = listTitle.size
    val tag = "TextStickerAdapter"
}
