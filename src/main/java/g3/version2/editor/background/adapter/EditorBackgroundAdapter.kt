/*
 * Turns a list of ItemBackgroundData into square cards for a BaseAdapter-backed list. Position 0
 * inflates an origin layout that shows a fixed none-origin icon. Every later position inflates the
 * background layout and loads its link through Glide, with a no_image placeholder. Highlighting
 * reads the inherited indexSelected1 and indexUnSelect fields, and a tap passes the position to
 * onItemClick and then to setIndexSelected1. Each bind also compares the item's indexCate with the
 * last one seen and calls onIndexCateChange when it differs.
 */
package g3.version2.editor.background.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import g3.version2.WidthHeight
import g3.version2.saveproject.itemData.ItemBackgroundData
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.apdapter.BaseAdapter
import g3.videoeditor.apdapter.BaseViewHolder

import java.util.ArrayList

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

import mylibsutil.util.ExtraUtils

/**
 * widthHeightItemOverlay is a var, so the host can resize the cards; only its width is read, and
 * it is read again on every bind.
 */
class EditorBackgroundAdapter(
    private val activity: MainEditorActivity,
    val listData: ArrayList<ItemBackgroundData>,
    var widthHeightItemOverlay: WidthHeight
) : BaseAdapter() {
    private var VIEW_TYPE_ORIGIN: Int = 0
    private val VIEW_TYPE_OVERLAY: Int = 1

    var viewType = VIEW_TYPE_ORIGIN

    /**
     * Category index of the most recently bound item. It starts at 0, so binding a first item of
     * category 0 fires no callback.
     */
    var indexCate = 0
    /**
     * The layout depends on the type from getItemViewType: the origin layout for type 0, the
     * background layout for anything else. The same ViewHolder class looks up its views in both
     * layouts.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        var view: View
        if (viewType == VIEW_TYPE_ORIGIN) {
            view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_editor_overlay_origin, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_editor_background, viewGroup, false);
        }
        return ViewHolder(view)
    }

    /**
     * Only the first item is the origin entry; position 1 onward, for example position 3, is an
     * overlay.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return VIEW_TYPE_ORIGIN
        } else {
            return VIEW_TYPE_OVERLAY
        }
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        val holder: ViewHolder = baseViewHolder as ViewHolder
        // Height is also taken from the width, so every card is a square with side
        // widthHeightItemOverlay.width.
        holder.rootView.getLayoutParams().width = widthHeightItemOverlay.width
        holder.rootView.getLayoutParams().height = widthHeightItemOverlay.width
        // The handler keeps the position from bind time. It notifies onItemClick when one is set,
        // then passes the same position to setIndexSelected1.
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(holder.rootView, object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                if (onItemClick != null) {
                    onItemClick!!.OnItemClick(position)
                }
                Log.d("dev", "bgghfjhgf")
                setIndexSelected1(position)
            }
        })
        // Position 0 gets its icon only from the selection branches below. Overlay items get a
        // title such as OV3 and a Glide image, and the old bitmap is cleared first so a recycled
        // holder drops its previous picture before the load.
        if (position != 0) {
            holder.txtTitle.text = "OV${position}"
            holder.imageView.setImageBitmap(null)
            Log.d("GIOI", "listData[position].link = ${listData[position].link}")
            Glide.with(activity)
                .load((listData[position].link))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.no_image)
                .into(holder.imageView)
        }
        // The selected item shows viewSelect. Only the origin item also switches to the selected
        // backgrounds, while an overlay item changes just viewSelect visibility here.
        if (indexSelected1 == position) {
            holder.viewSelect.visibility = View.VISIBLE
            if (indexSelected1 == 0) {
                holder.bg_image.setBackgroundResource(R.drawable.set_bg_color_select)
                holder.imageView.setImageDrawable(
                    ExtraUtils.getDrawable(
                        activity,
                        R.drawable.ic_none_origin_selected
                    )
                )
                holder.txtTitle.setBackgroundResource(R.drawable.border_text_item_selected)
            }
        } else {
            // For the origin item while another item is selected, the title border goes back to
            // the unselected drawable; bg_image keeps whatever background it already had.
            holder.viewSelect.visibility = View.GONE
            if (position == 0 && indexSelected1 != 0) {
                holder.imageView.setImageDrawable(
                    ExtraUtils.getDrawable(
                        activity,
                        R.drawable.ic_none_origin_selected
                    )
                )
                holder.txtTitle.setBackgroundResource(R.drawable.border_text_item)
            }
        }

        // indexUnSelect marks the item that is losing selection. Once that position is bound, the
        // field is reset to -1 so later binds of it skip this reset.
        if (indexUnSelect == position) {
            holder.viewSelect.visibility = View.GONE
            if (indexUnSelect == 0) {
                holder.bg_image.setBackgroundResource(R.drawable.set_bg_color_un_select)
                holder.imageView.setImageDrawable(
                    ExtraUtils.getDrawable(
                        activity,
                        R.drawable.ic_none_origin_selected
                    )
                )
                holder.txtTitle.setBackgroundResource(R.drawable.border_text_item)
            }
            indexUnSelect = -1
        }

        if (indexUnSelect == position) {
            holder.viewSelect.visibility = View.GONE
            indexUnSelect = -1
        }

        // Download and VIP badges are hidden for every item, whatever its data.
        holder.layoutIconDownload.visibility = View.GONE

        holder.layoutIconVip.visibility = View.GONE

        // Example: binding items of categories 0, 0, 2 in order fires onIndexCateChange(2) once,
        // at the third item. The isInitialized check lets binding go on when no listener was
        // assigned.
        if (indexCate != listData[position].indexCate) {
            indexCate = listData[position].indexCate
            if (this::onIndexCateChange.isInitialized) onIndexCateChange.invoke(indexCate)
        }
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Views are looked up once per holder, with ids from several R classes, and each bind reuses
     * them.
     */
    class ViewHolder(view: View) : BaseViewHolder(view) {
        val txtTitle: TextView
        val rootView: CardView
        val viewSelect: FrameLayout
        val layoutIconDownload: LinearLayout
        val layoutIconVip: LinearLayout
        val progressBarDownload: ProgressBar
        val imageView: ImageView
        val iconDownload: ImageView
        val bg_image: LinearLayout

        init {
            txtTitle = view.findViewById(g3.module.pickimage.R.id.txtTitle)
            rootView = view.findViewById(imagetogif.converttogif.R.id.rootView)
            viewSelect = view.findViewById(imagetogif.converttogif.R.id.viewSelect)
            layoutIconDownload =
                view.findViewById(imagetogif.converttogif.R.id.layoutIconDownload)
            layoutIconVip = view.findViewById(R.id.layoutIconVip)
            progressBarDownload = view.findViewById(R.id.progressBarDownload)
            imageView = view.findViewById(imagetogif.converttogif.R.id.imageView)
            iconDownload = view.findViewById(R.id.iconDownload)
            bg_image =
                view.findViewById(imagetogif.converttogif.R.id.bg_image)
        }
    }

    /**
     * This is read only behind the isInitialized guard in onBindViewHolder, so it may be left
     * unset.
     */
    lateinit var onIndexCateChange: (Int) -> Unit

}
