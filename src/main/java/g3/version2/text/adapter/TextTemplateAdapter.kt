/*
 * Lists text style templates, one cover image per row, with each row's links built by APIFactory
 * from textStyle, listDatumTemplate and the row's position plus one. A click passes the JSON and
 * texture links and the position to OnItemClick. It then stores the JSON link in linkSelect and
 * rebinds the old and new rows. Whether a row shows the selection overlay depends on comparing
 * linkSelect with that row's JSON link, not on positionSelect. The row count comes from
 * listDatumTemplate.total.
 */
package g3.version2.text.adapter

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.version2.text.entities.ListDatumTemplate
import g3.version2.text.entities.TextStyle
import g3.videoeditor.R
import g3.videoeditor.database.APIFactory

class TextTemplateAdapter(
    private val activity: Activity,
    private val textStyle: TextStyle,
    private val listDatumTemplate: ListDatumTemplate,
    private val widthItem: Int,
    private val heightView: Int,
    private val OnItemClick: (String, String, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds -1 until the first click. After that it only tells setItemSelect which earlier row to
     * rebind.
     */
    var positionSelect = -1
    var linkSelect = ""
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolderBubble {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_text_style, viewGroup, false)
        return ViewHolderBubble(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is ViewHolderBubble) {
            val viewHolderBubble = viewHolder
            viewHolderBubble.rootView.layoutParams.width = widthItem
            viewHolderBubble.rootView.layoutParams.height = heightView
            // Every row shows llViewItem and hides llViewNone, since this list has no "none"
            // entry.
            viewHolderBubble.llViewItem.visibility = View.VISIBLE
            viewHolderBubble.llViewNone.visibility = View.GONE

            // The index passed to APIFactory is one-based, so row 0 asks for template 1 and row 4
            // asks for template 5.
            val linkDownloadCoverTextStyle = APIFactory.getLinkDownloadCoverTextStyle(textStyle, listDatumTemplate, position + 1)
            val linkDownloadJsonTextStyle = APIFactory.getLinkDownloadJsonTextStyle(textStyle, listDatumTemplate, position + 1)
            val linkDownloadTextureTextStyle = APIFactory.getLinkDownloadTextureTextStyle(textStyle, listDatumTemplate, position + 1)
            // Clears the previous cover of a recycled holder before the new one loads; loading
            // into the view cancels the holder's earlier request, so its cover cannot land late.
            viewHolderBubble.imageView.setImageBitmap(null)
            Log.d("LOC_VP_SSS", "link=" + linkDownloadCoverTextStyle)
            Glide.with(activity)
                .load(linkDownloadCoverTextStyle)
                .into(viewHolderBubble.imageView)
            // The order matters: callback, then linkSelect, then setItemSelect. This way the
            // rebinds that the notifications trigger already compare against the new link.
            viewHolderBubble.rootView.setOnClickListener {
                OnItemClick.invoke(linkDownloadJsonTextStyle, linkDownloadTextureTextStyle, position)
                linkSelect = linkDownloadJsonTextStyle
                setItemSelect(position)
            }

            // Because the check compares link strings, every row whose JSON link equals the stored
            // one shows the overlay.
            if (linkSelect == linkDownloadJsonTextStyle) viewHolderBubble.viewSelect.visibility = View.VISIBLE
            else viewHolderBubble.viewSelect.visibility = View.GONE
        }
    }

    class ViewHolderBubble(v: View) : RecyclerView.ViewHolder(v) {
        val rootView: FrameLayout = v.findViewById(R.id.rootView)
        val viewSelect: FrameLayout = v.findViewById(R.id.viewSelect)
        val rootViewItemBubble: LinearLayout = v.findViewById(R.id.rootViewItemBubble)
        val imageView: ImageView = v.findViewById(R.id.imageView)
        val llViewNone: LinearLayout = v.findViewById(R.id.llViewNone)
        val llViewItem: LinearLayout = v.findViewById(R.id.llViewItem)
    }

    private fun setItemSelect(position: Int) {
        val positionBefore = positionSelect
        positionSelect = position
        // The new row is notified before the previous one.
        notifyItemChanged(position)
        notifyItemChanged(positionBefore)
    }

    override fun getItemCount(): Int {
        // The count is total from the template list. The !! makes it throw NullPointerException
        // when total is null.
        return listDatumTemplate.total!!
    }
}
