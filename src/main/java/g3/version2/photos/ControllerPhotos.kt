package g3.version2.photos

import android.graphics.Bitmap
import g3.version2.WidthHeight
import g3.version2.saveproject.itemData.ItemBackgroundData
import g3.version2.saveproject.itemData.ItemPhotoData
import g3.videoeditor.Video
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.myenum.TypeBackground

/** The editor's photos, the one being edited (itemPhotoCurrent) and the edits applied to them. */
class ControllerPhotos(private val mainEditorActivity: MainEditorActivity) {
    val listItemPhoto = ArrayList<ItemPhoto>()
    var itemPhotoCurrent: ItemPhoto? = null

    /** Loads the photos; those whose file can't be read are left out. */
    fun setListItemPhotoData(listItemPhotoData: List<ItemPhotoData>) {
        listItemPhoto.clear()
        listItemPhotoData.map { ItemPhoto(mainEditorActivity, it) }.filterTo(listItemPhoto) { it.loadBitmap() }
        itemPhotoCurrent = listItemPhoto.firstOrNull()
    }

    /** Adds a photo at the end and makes it the current one; false when its file can't be read. */
    fun addItemPhotoData(itemPhotoData: ItemPhotoData): Boolean {
        val itemPhoto = ItemPhoto(mainEditorActivity, itemPhotoData)
        if (!itemPhoto.loadBitmap()) return false
        listItemPhoto.add(itemPhoto)
        itemPhotoCurrent = itemPhoto
        return true
    }

    fun selectItemPhoto(index: Int) {
        itemPhotoCurrent = listItemPhoto[index]
        refreshDraw()
    }

    /** Repaints the preview and saves the project (every edit ends here). */
    fun refreshDraw() {
        mainEditorActivity.onProjectChanged()
    }

    fun applyAllAdjust() {
        val current = itemPhotoCurrent ?: return
        forOthers(current) {
            it.itemPhotoData?.objDataAdjust = current.itemPhotoData?.objDataAdjust?.clone()
            it.filterGroup = current.filterGroup
            it.makeBitmapDraw()
        }
        refreshDraw()
    }

    fun onCenterCrop() = setCenterCrop(itemPhotoCurrent, true)

    fun onCenterInside() = setCenterCrop(itemPhotoCurrent, false)

    fun applyCenterCropForAll() = listItemPhoto.forEach { setCenterCrop(it, true) }

    fun applyCenterInsideForAll() = listItemPhoto.forEach { setCenterCrop(it, false) }

    private fun setCenterCrop(itemPhoto: ItemPhoto?, isCenterCrop: Boolean) {
        itemPhoto?.itemPhotoData?.isCenterCrop = isCenterCrop
        itemPhoto?.itemPhotoData?.isCenterInside = !isCenterCrop
        itemPhoto?.drawBitmapInputToBitmapDraw()
        refreshDraw()
    }

    fun setBackgroundImage(link: String, bitmap: Bitmap?, itemBackgroundData: ItemBackgroundData?, blur: Int) {
        itemPhotoCurrent?.let { setBackground(it, link, bitmap, itemBackgroundData, blur) }
    }

    fun applyAllBackgroundImage(link: String, bitmap: Bitmap?, itemBackgroundData: ItemBackgroundData?, blur: Int) =
        listItemPhoto.forEach { setBackground(it, link, bitmap, itemBackgroundData, blur) }

    fun applyAllBackgroundColor(color: Int) = listItemPhoto.forEach {
        it.itemPhotoData?.typeBackground = TypeBackground.COLOR
        it.itemPhotoData?.colorBackground = color
        it.itemPhotoData?.itemBackgroundDataEditorBackground = null
        it.bitmapBackground = null
        it.drawBitmapInputToBitmapDraw()
    }

    private fun setBackground(itemPhoto: ItemPhoto, link: String, bitmap: Bitmap?, data: ItemBackgroundData?, blur: Int) {
        itemPhoto.itemPhotoData?.typeBackground = TypeBackground.IMAGE
        itemPhoto.itemPhotoData?.pathBackground = link
        itemPhoto.itemPhotoData?.itemBackgroundDataEditorBackground = data
        itemPhoto.itemPhotoData?.blurBackground = blur
        itemPhoto.bitmapBackground = bitmap
        itemPhoto.drawBitmapInputToBitmapDraw()
    }

    /** Writes an edit to the current photo's data (or every photo's), remakes the photo's frame and repaints. */
    fun editItemPhotoData(isForAll: Boolean, edit: (ItemPhotoData) -> Unit) {
        (if (isForAll) listItemPhoto else listOfNotNull(itemPhotoCurrent)).forEach {
            it.itemPhotoData?.let(edit)
            it.makeBitmapDraw()
        }
        refreshDraw()
    }

    private fun forOthers(current: ItemPhoto, action: (ItemPhoto) -> Unit) =
        listItemPhoto.filter { it !== current }.forEach(action)

    companion object {
        /** Size of the preview frames (bitmapDraw): half the video canvas. */
        val widthHeightDraw = WidthHeight(Video.widthHeightVideo.width / 2, Video.widthHeightVideo.height / 2)

        /** Scales a bitmap down to fit the video canvas; a smaller one is returned as it is. */
        fun scaleBitmapItemPhoto(bitmap: Bitmap): Bitmap? {
            val max = Video.widthHeightVideo.width
            val scale = max.toFloat() / maxOf(bitmap.width, bitmap.height)
            if (scale >= 1f) return bitmap
            return Bitmap.createScaledBitmap(
                bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true
            )
        }
    }
}
