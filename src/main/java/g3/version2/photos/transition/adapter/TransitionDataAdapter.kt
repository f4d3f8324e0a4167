/*
 * Binds a list of transition items as square cards. Position 0 is a "none" entry with its own
 * layout, and every other position shows an animated GIF cover loaded with Glide. Items of type
 * SEVER count as ready only when their folder under
 * EditorTransition.mPathFolderExtract/nameEn/indexItem exists. Until then the row shows a download
 * icon, and once selected it shows a circular progress bar that is handed to updateProgress. A tap
 * calls onItemClicks and then the inherited setIndexSelected1. The bind reads indexSelected1 and
 * indexUnSelect to draw or clear the highlight, and tracks category changes through indexCate.
 */
package g3.version2.photos.transition.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dinuscxj.progressbar.CircleProgressBar

import g3.version2.WidthHeight
import g3.version2.photos.transition.EditorTransition
import g3.version2.photos.transition.ItemDataTransition
import g3.version2.photos.transition.TypeTransition
import g3.version2.photos.transition.enum_.TypeTransitionSever
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.apdapter.BaseAdapter
import g3.videoeditor.apdapter.BaseViewHolder

import java.io.File

import mylibsutil.util.ExtraUtils

class TransitionDataAdapter(
    private val listData: ArrayList<ItemDataTransition>,
    private val activity: MainEditorActivity,
    var widthHeightItemOverlay: WidthHeight,
    private val onItemClicks: (position: Int, model: ItemDataTransition) -> Unit,
    private val updateProgress: (progressBar: CircleProgressBar) -> Unit
) : BaseAdapter() {

    /**
     * Both layouts are wrapped by this one holder, so every id below must exist in
     * item_editor_overlay_origin and in item_transiton. Otherwise findViewById yields null, and
     * assigning it to a non-null property throws.
     */
    class ViewHolder(
        view: View
    ) : BaseViewHolder(view) {
        val txtTitle: TextView = view.findViewById(R.id.txtTitle)
        val rootView: CardView = view.findViewById(R.id.rootView)
        val viewSelect: FrameLayout = view.findViewById(R.id.viewSelect)
        val layoutIconDownload: LinearLayout = view.findViewById(R.id.layoutIconDownload)
        val viewProgress: RelativeLayout = view.findViewById(R.id.viewProgress)
        val progressDownloadFile: CircleProgressBar = view.findViewById(R.id.progressDownloadFile)
        val layoutIconVip: LinearLayout = view.findViewById(R.id.layoutIconVip)
        val progressBarDownload: ProgressBar = view.findViewById(R.id.progressBarDownload)
        val imageView: ImageView = view.findViewById(R.id.imageView)
        val iconDownload: ImageView = view.findViewById(R.id.iconDownload)
        val loading: LottieAnimationView = view.findViewById(R.id.loading)
        val imageStar: ImageView = view.findViewById(R.id.imageStar)
        val bgImage: LinearLayout = view.findViewById(R.id.bg_image)

    }

    /**
     * Category of the most recently bound item, compared on each bind to detect a change.
     */
    var indexCate = 0
    /**
     * Left unset, the bind skips the callback, because it checks isInitialized first.
     */
    lateinit var onIndexCateChange: ((item: ItemDataTransition) -> Unit)
    private var VIEW_TYPE_ORIGIN = 0
    private val VIEW_TYPE_OVERLAY = 1
    var viewType: Int = VIEW_TYPE_ORIGIN
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view =
            if (viewType == VIEW_TYPE_ORIGIN){
                LayoutInflater.from(viewGroup.context).inflate(R.layout.item_editor_overlay_origin, viewGroup, false)
            } else {
                LayoutInflater.from(viewGroup.context).inflate(R.layout.item_transiton, viewGroup, false)
            }
        return ViewHolder(view)
    }

    /**
     * Only position 0 gets the origin layout, so listData[0] is expected to be the origin entry.
     */
    override fun getItemViewType(position: Int): Int {
        if (position==0){
            return VIEW_TYPE_ORIGIN
        }
        return VIEW_TYPE_OVERLAY
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        val holder = baseViewHolder as ViewHolder
        // Height also takes the width, which keeps every card square whatever the height of
        // widthHeightItemOverlay is.
        holder.rootView.layoutParams.width = widthHeightItemOverlay.width
        holder.rootView.layoutParams.height = widthHeightItemOverlay.width
        val model = listData[position]
        // The listener captures the position and model of this bind.
        holder.rootView.setOnClickListener {
            onItemClicks.invoke(position, model)
            setIndexSelected1(position)
        }

        // Position 0 gets no Glide load; its image comes from the drawables set below when it is
        // selected or unselected.
        if (position !=0){
            Glide.with(activity).asGif().load(model.linkCover)
                .listener(object : RequestListener<GifDrawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        data: Any?,
                        target: Target<GifDrawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide go on with its normal failure handling for
                        // the target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: GifDrawable?,
                        data: Any?,
                        target: Target<GifDrawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The cover hides the progress view and download icon only where the
                        // bind hid them: a server item not yet extracted keeps them.
                        if (model.typeTransition != TypeTransition.SEVER(TypeTransitionSever.SEVER) || isFolderExists(EditorTransition.mPathFolderExtract + "/" + model.nameEn + "/" + model.indexItem)) {
                            holder.viewProgress.visibility = View.GONE
                            holder.layoutIconDownload.visibility = View.GONE
                        }
                        return false
                    }

                }).into(holder.imageView)
            // Local items never need a download, so their icon is hidden and the name is shown
            // directly.
            if (model.typeTransition != TypeTransition.SEVER(TypeTransitionSever.SEVER)){
                holder.layoutIconDownload.visibility = View.GONE
                holder.txtTitle.text = model.nameEn
            } else {
                loadItemServer(model, position, holder)
            }
        }
        // Selected row: what shows depends on whether a server item has been extracted yet.
        if (indexSelected1 == position){
            if (model.typeTransition == TypeTransition.SEVER(TypeTransitionSever.SEVER)){
                // Example path: with mPathFolderExtract "/x", nameEn "Fade" and indexItem 3, the
                // folder checked is "/x/Fade/3".
                if (isFolderExists(EditorTransition.mPathFolderExtract + "/" + model.nameEn + "/" + model.indexItem )){
                    holder.viewSelect.visibility = View.VISIBLE
                    holder.layoutIconDownload.visibility = View.GONE
                    holder.viewProgress.visibility = View.GONE
                }else{
                    // Not yet extracted: the progress view replaces the selection frame, and the
                    // caller gets the bar to drive it.
                    updateProgress.invoke(holder.progressDownloadFile)
                    holder.viewProgress.visibility = View.VISIBLE
                    holder.viewSelect.visibility = View.GONE
                    holder.layoutIconDownload.visibility = View.GONE
                }
            } else {
                holder.viewProgress.visibility = View.GONE
                holder.viewSelect.visibility = View.VISIBLE
                // Local items get a light tint behind the cover while selected.
                holder.bgImage.setBackgroundColor(Color.parseColor("#EBEBF8"))
            }

            // Overrides the branch above for the origin entry: it gets the selected background and
            // icon, and no selection frame.
            if (indexSelected1 == 0){
                holder.bgImage.setBackgroundResource(R.drawable.set_bg_color_select)
                holder.imageView.setImageDrawable(ExtraUtils.getDrawable(activity, R.drawable.ic_none_origin_selected))
                holder.viewSelect.visibility = View.GONE
            }

        } else {
            holder.viewProgress.visibility = View.GONE
            holder.viewSelect.visibility = View.GONE
            // a recycled or no longer selected row drops the highlight
            if (position != 0) holder.bgImage.background = null
        }
        // The previously selected row clears its frame once. Resetting to -1 keeps later binds of
        // that position from repeating this, and for position 0 it restores the unselected
        // background.
        if (indexUnSelect == position ){
            holder.viewSelect.visibility = View.GONE
            if (indexUnSelect == 0){
                holder.bgImage.setBackgroundResource(R.drawable.set_bg_color_un_select)
                holder.imageView.setImageDrawable(ExtraUtils.getDrawable(activity, R.drawable.ic_none_origin_selected))
            }
            indexUnSelect = -1
        }
        // The VIP badge is hidden on every bind.
        holder.layoutIconVip.visibility = View.GONE

        // Notify the listener when the bound item belongs to another category.
        if (indexCate != listData[position].indexCate){
            // Bind order drives this: when items of category 2 are bound after items of category
            // 1, the listener fires once with the first bound item of category 2.
            indexCate = listData[position].indexCate
            if (this::onIndexCateChange.isInitialized){
                onIndexCateChange.invoke(model)
            }
        }
    }
    /**
     * True when anything exists at the path, whether a file or a directory, because it relies only
     * on File.exists.
     */
    fun isFolderExists(link: String): Boolean {
        val folder = File(link)
        var success = false
        if (folder.exists()) {
            success = true
        }
        return success
    }

    /**
     * The download icon is shown only while the extract folder is missing; the title is set in
     * both cases.
     */
    private fun loadItemServer(item: ItemDataTransition, position: Int, viewHolder: ViewHolder) {
        if (isFolderExists(EditorTransition.mPathFolderExtract + "/" + item.nameEn + "/" + item.indexItem)) {
            viewHolder.layoutIconDownload.visibility = View.GONE
        } else {
            viewHolder.layoutIconDownload.visibility = View.VISIBLE
        }
        viewHolder.txtTitle.text = item.nameEn
    }

    /**
     * The attach and detach hooks only call through to the superclass.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * The count includes the origin entry at position 0.
     */
    override fun getItemCount() = listData.size
}
