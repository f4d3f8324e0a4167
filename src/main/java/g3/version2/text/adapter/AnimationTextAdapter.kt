/*
 * Shows a RecyclerView of text animation choices, with position 0 as a "none" entry bound from its
 * own layout and every other entry showing its title and a GIF preview loaded with Glide. The
 * adapter keeps one selected position in positionSelect. A click on a card passes the position and
 * item to onClickItem, then setPositionSelect stores the new position and rebinds the old and new
 * rows. container then redraws each row's selection styling from that field. Each card is sized
 * from widthHeightItemOverlay on every bind.
 */
package g3.version2.text.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import g3.version2.WidthHeight
import g3.version2.text.ConfigDataText
import g3.videoeditor.R

import kotlinx.android.extensions.LayoutContainer

import mylibsutil.util.ExtraUtils

class AnimationTextAdapter<T>(
    private val animationIn: ArrayList<ConfigDataText.DataTextAnimation<T>>,
    private var widthHeightItemOverlay: WidthHeight,
    private val onClickItem: (Int, ConfigDataText.DataTextAnimation<T>) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val VIEW_TYPE_OVERLAY = 1
    private var VIEW_TYPE_ORIGIN = 0
    var viewType = VIEW_TYPE_ORIGIN
    /**
     * Starts at 0, so the "none" entry shows as selected until a click or a call to
     * setPositionSelect moves the selection.
     */
    private var positionSelect: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only position 0 gets VIEW_TYPE_ORIGIN, so only the first row uses the origin layout.
        // Both layouts must provide rootView, layoutIconDownload, txtTitle, imageView and
        // viewSelect, because container looks them up on every row; bg_image is looked up only for
        // position 0.
        val view: View = if (viewType == VIEW_TYPE_ORIGIN)
            LayoutInflater.from(parent.context).inflate(R.layout.item_editor_overlay_origin, parent, false)
        else
            LayoutInflater.from(parent.context).inflate(R.layout.item_transiton, parent, false)
        return LibHolder<T>(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as LibHolder<*>).container(position)
    }

    override fun getItemCount(): Int {
        return animationIn.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_TYPE_ORIGIN else VIEW_TYPE_OVERLAY
    }

    inner class LibHolder<U>(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun container(position: Int) {
            containerView.findViewById<CardView>(R.id.rootView).layoutParams.width = widthHeightItemOverlay.width
            containerView.findViewById<CardView>(R.id.rootView).layoutParams.height = widthHeightItemOverlay.height
            containerView.findViewById<LinearLayout>(R.id.layoutIconDownload).visibility = View.GONE
            val animationItem = animationIn[position]
            // onClickItem runs before setPositionSelect, so the callback still sees the previous
            // selection in positionSelect. The listener keeps the position from bind time.
            containerView.findViewById<CardView>(R.id.rootView).setOnClickListener {
                onClickItem.invoke(position, animationItem)
                setPositionSelect(position)
            }
            // The first item is the "none" entry and has no preview
            if (position != 0) {
                containerView.findViewById<TextView>(R.id.txtTitle).text = animationItem.title
                // The preview URL is the content_server_url string resource followed by
                // "api/text_animation/", the item's type and ".gif". For example, type "fade"
                // gives that base plus "api/text_animation/fade.gif".
                val linkPreview = itemView.context.getString(R.string.content_server_url) + "api/text_animation/${animationItem.type}.gif"
                Glide.with(itemView.context)
                    .asGif()
                    .load(linkPreview)
                    .listener(object : RequestListener<GifDrawable> {
                        // Both callbacks return false, so Glide goes on to update the ImageView
                        // just as it would with no listener.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<GifDrawable>?,
                            isFirstResource: Boolean
                        ): Boolean = false

                        override fun onResourceReady(
                            resource: GifDrawable?,
                            model: Any?,
                            target: Target<GifDrawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean = false
                    })
                    .into(containerView.findViewById<ImageView>(R.id.imageView))
            }

            // The selected row shows the viewSelect overlay; the "none" entry shows its selected
            // styling instead.
            if (positionSelect == position) {
                // The selected "none" entry shows selection through its own backgrounds, card
                // colour and icon, so the viewSelect overlay stays hidden for it.
                if (positionSelect == 0) {
                    containerView.findViewById<LinearLayout>(R.id.bg_image).setBackgroundResource(R.drawable.set_bg_color_select)
                    containerView.findViewById<CardView>(R.id.rootView).setCardBackgroundColor(Color.parseColor("#35265D"))
                    containerView.findViewById<ImageView>(R.id.imageView).setImageDrawable(ExtraUtils.getDrawable(itemView.context, R.drawable.ic_none_origin_selected))
                    containerView.findViewById<TextView>(R.id.txtTitle).setBackgroundResource(R.drawable.border_text_item_selected)
                    containerView.findViewById<FrameLayout>(R.id.viewSelect).visibility = View.GONE
                } else
                containerView.findViewById<FrameLayout>(R.id.viewSelect).visibility = View.VISIBLE
            } else {
                // Unselected rows hide the overlay. Only position 0 has its styling put back,
                // because it is the only row whose styling the selected branch changes.
                containerView.findViewById<FrameLayout>(R.id.viewSelect).visibility = View.GONE
                if (position == 0) {
                    containerView.findViewById<CardView>(R.id.rootView).setCardBackgroundColor(Color.parseColor("#86789A"))
                    containerView.findViewById<ImageView>(R.id.imageView).setImageDrawable(ExtraUtils.getDrawable(itemView.context, R.drawable.ic_none_origin_selected))
                    containerView.findViewById<TextView>(R.id.txtTitle).setBackgroundResource(R.drawable.border_text_item)
                    containerView.findViewById<LinearLayout>(R.id.bg_image).setBackgroundResource(R.drawable.set_bg_color_un_select)
                }
            }
        }
    }

    /**
     * The old and new positions are both notified so that both rows rebind. Selecting the row that
     * is already selected notifies that same row twice.
     */
    fun setPositionSelect(position: Int) {
        val positionBefore = positionSelect
        positionSelect = position
        notifyItemChanged(positionBefore)
        notifyItemChanged(positionSelect)
    }
}
