/*
 * Shows a row of folder titles, choosing the Vietnamese or English name by the device locale, and
 * highlights one selected title in a color and bold type. A tap passes the position to the
 * optional OnItemClickSticker and then to setIndexSelected1, which redraws the old and new
 * selection through notifyItemChanged.
 */
package g3.version2.editor.background.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import g3.videoeditor.R
import g3.videoeditor.database.ListFolder
import g3.videoeditor.myinterface.OnItemClickSticker

import mylibsutil.util.ExtraUtils

class TitleLibraryBackgroundAdapter(
    private val activity: FragmentActivity,
    private val list: List<ListFolder>?
) : RecyclerView.Adapter<TitleLibraryBackgroundAdapter.ViewHolder>() {
    val tag = "TextStickerAdapter"
    /**
     * Starts at 0, so the first title is highlighted before any tap.
     */
    var indexSelected = 0
    /**
     * Holds the previous selection after each change; it is -1 until the first call to
     * setIndexSelected1.
     */
    var indexUnSelect = -1

    private var onItemClick: OnItemClickSticker? = null

    fun setOnItemClick(onItemClick: OnItemClickSticker) {
        this.onItemClick = onItemClick
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_title_library_preset, viewGroup, false)
        return ViewHolder(view)
    }

    /**
     * list is nullable but is dereferenced with !!, here and in getItemCount, so the adapter
     * requires a non-null list.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        if (ExtraUtils.isLocaleVn()) {
            viewHolder.txtTitle.text = list!![position].nameVi
        } else {
            viewHolder.txtTitle.text = list!![position].nameEn
        }
        // The listener is replaced on every bind and uses the position from bind time.
        viewHolder.rootView.setOnClickListener(View.OnClickListener {
            if (onItemClick != null) {
                onItemClick!!.OnItemClick(position)
            }
            setIndexSelected1(position)
        })
        // Every bind sets both the color and the typeface, so a recycled holder never keeps
        // another row's bold style.
        if (position == indexSelected) {
            viewHolder.txtTitle.setTextColor(ExtraUtils.getColor(activity, R.color.color_title_selected))
            viewHolder.txtTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        } else {
            viewHolder.txtTitle.setTextColor(Color.parseColor("#000000"))
            viewHolder.txtTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        }

    }

    /**
     * Example: with 2 selected, a tap on 5 sets indexUnSelect to 2 and refreshes row 2 as normal,
     * then sets indexSelected to 5 and refreshes row 5 as bold. Tapping the row that is already
     * selected refreshes it twice with no visible change.
     */
    fun setIndexSelected1(indexSelected: Int) {
        indexUnSelect = this.indexSelected
        notifyItemChanged(indexUnSelect)
        this.indexSelected = indexSelected
        notifyItemChanged(indexSelected)
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val txtTitle: TextView
        val rootView: FrameLayout
        val lineBottom: View

        init {
            txtTitle = view.findViewById(g3.module.pickimage.R.id.txtTitle)
            rootView = view.findViewById(imagetogif.converttogif.R.id.rootView)
            lineBottom = view.findViewById(R.id.lineBottom)
        }
    }

}
