package g3.version2.text

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.version2.BaseUI
import g3.version2.WidthHeight
import g3.version2.photos.ControllerPhotos
import g3.version2.photos.ItemPhoto
import g3.version2.text.adapter.AnimationTextAdapter
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity
import java.io.File

/**
 * The text animations panel: "none" and the TypeAnimationText list. A pick is saved on the current
 * photo's text and played once in the preview; the text animates in over the start of its photo's time.
 */
class PopupTextAnimation(mainEditorActivity: MainEditorActivity, layoutParent: FrameLayout, idTitle: Int, idLayout: Int) :
    BaseUI(mainEditorActivity, layoutParent, idTitle, idLayout) {
    private val listData = arrayListOf(ConfigDataText.DataTextAnimation("", ""))
    private lateinit var animationTextAdapter: AnimationTextAdapter<String>

    override fun onCreate() {
        btnApplyForAll.visibility = View.INVISIBLE
        TypeAnimationText.values().mapTo(listData) { ConfigDataText.DataTextAnimation(mainEditorActivity.getString(it.idTitle), it.name) }
        val size = mainEditorActivity.resources.getDimensionPixelSize(R.dimen.transition_item_size)
        animationTextAdapter = AnimationTextAdapter(listData, WidthHeight(size, size)) { _, item -> onItemClick(item.type) }
        layout.findViewById<RecyclerView>(R.id.recyclerViewEditor).apply {
            layoutManager = LinearLayoutManager(mainEditorActivity, RecyclerView.HORIZONTAL, false)
            adapter = animationTextAdapter
        }
    }

    /** Marks the current text's animation. */
    override fun show() {
        super.show()
        val type = controllerPhotos()?.itemPhotoCurrent?.itemTextSticker?.itemStickerData?.typeAnimation ?: return
        animationTextAdapter.setPositionSelect(maxOf(0, listData.indexOfFirst { it.type == type }))
    }

    private fun controllerPhotos() = mainEditorActivity.customTimelineVideo?.managerPhotos?.controllerPhotos

    private fun onItemClick(type: String) {
        val controllerPhotos = controllerPhotos() ?: return
        val itemPhoto = controllerPhotos.itemPhotoCurrent ?: return
        itemPhoto.itemTextSticker?.itemStickerData?.typeAnimation = type
        controllerPhotos.refreshDraw()
        // played once in the preview, over durationOf it (none: over at once)
        val frame = start(itemPhoto, ControllerPhotos.widthHeightDraw)
        mainEditorActivity.customViewMain?.play(durationOf(itemPhoto).toLong()) { frame(it) }
    }

    companion object {
        /** Length of a text animation (ms), at most half its photo's time. */
        const val DURATION = 1000

        /** Length of [itemPhoto]'s text animation (ms), 0 with none. */
        fun durationOf(itemPhoto: ItemPhoto) =
            if (itemPhoto.itemTextSticker?.itemStickerData?.typeAnimation.isNullOrEmpty()) 0 else minOf(DURATION, itemPhoto.itemPhotoData!!.duration / 2)

        /** Draws [itemPhoto] with its text the given moment (0..1) into its animation into one bitmap of [size] and returns it. */
        private fun start(itemPhoto: ItemPhoto, size: WidthHeight): (Float) -> Bitmap {
            val bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
            return { progress -> itemPhoto.drawFrame(Canvas(bitmap), progress); bitmap }
        }

        /**
         * Writes the frames of [itemPhoto]'s text animation at [size] and [fps] as PNGs in [folder];
         * returns their ffmpeg input pattern, or null with no animation.
         */
        fun writeFrames(itemPhoto: ItemPhoto, size: WidthHeight, folder: File, index: Int, fps: Int): String? {
            val count = durationOf(itemPhoto) * fps / 1000
            if (count == 0) return null
            val frame = start(itemPhoto, size)
            return MainEditorActivity.writeFrames(folder, "a$index", count) { frame(it.toFloat() / count) }
        }
    }
}
