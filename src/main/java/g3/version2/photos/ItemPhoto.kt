package g3.version2.photos

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.google.android.renderscript.Toolkit
import g3.version2.editor.customview.mask.MaskUtil
import g3.version2.editor.customview.mask.MaskView.TypeInvert
import g3.version2.editor.customview.mask.MaskView.TypeMask
import g3.version2.editor.PopupEditorAdjust
import g3.version2.saveproject.itemData.ItemPhotoData
import g3.version2.text.ItemTextSticker
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.myenum.TypeBackground
import java.io.File
import java.net.URL
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup

/**
 * One photo of the editor: bitmapOrigin (the file, scaled to the canvas) -> bitmapInput (with
 * its filters) -> bitmapDraw (the preview frame: background, then the photo fitted).
 */
class ItemPhoto(val mainEditorActivity: MainEditorActivity, var itemPhotoData: ItemPhotoData?) {
    var bitmapOrigin: Bitmap? = null
    var bitmapInput: Bitmap? = null
    var bitmapDraw: Bitmap? = null

    /** The background image, blurred by the photo's blurBackground when set. */
    var bitmapBackground: Bitmap? = null
        set(value) {
            val radius = itemPhotoData?.blurBackground ?: 0
            field = if (value != null && radius > 0) Toolkit.blur(value, radius, null) else value
        }

    var filterGroup: GPUImageFilterGroup? = null
    var itemTextSticker: ItemTextSticker? = null
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)

    /** Decodes the photo (and a background image file); false when the photo can't be read. */
    fun loadBitmap(): Boolean {
        val data = itemPhotoData ?: return false
        bitmapOrigin = decode(data.pathBitmap) ?: return false
        data.widthBitmap = bitmapOrigin!!.width
        data.heightBitmap = bitmapOrigin!!.height
        if (data.typeBackground == TypeBackground.IMAGE) {
            bitmapBackground = decode(data.pathBackground)
            if (bitmapBackground == null) loadBackgroundLink(data.pathBackground)
        }
        itemTextSticker = data.itemStickerData?.let { ItemTextSticker(mainEditorActivity, it) }
        makeBitmapDraw()
        return true
    }

    /** The photo, kept only inside its mask's shape (MaskUtil's mask at the photo's size), with the filter list's pick. */
    fun makeBitmapInput() {
        bitmapInput = bitmapOrigin
        val origin = bitmapOrigin ?: return
        val typeMask = itemPhotoData?.typeMask ?: TypeMask.NONE
        if (typeMask != TypeMask.NONE) makeBitmapInputMask(origin, typeMask)
        val filter = itemPhotoData?.typeFilter?.makeFilter?.invoke() ?: return
        val gpuImage = GPUImage(mainEditorActivity)
        gpuImage.setImage(bitmapInput!!)
        gpuImage.setFilter(filter)
        bitmapInput = gpuImage.bitmapWithFilterApplied
    }

    private fun makeBitmapInputMask(origin: Bitmap, typeMask: TypeMask) {
        // a 5-point star, a triangle, hard edges
        val mask = MaskUtil.drawMaskWithOriginSize(
            origin, origin.width, origin.height, origin.width, origin.height, typeMask, 0, 0, 5, 0, 3, 0, TypeInvert.INWARD, Matrix()
        )
        bitmapInput = origin.copy(Bitmap.Config.ARGB_8888, true).also {
            Canvas(it).drawBitmap(mask, 0f, 0f, Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) })
        }
    }

    /** Renders the photo's adjust values (saved or applied to all) onto bitmapInput, as the adjust panel does. */
    fun makeBitmapInputFilter() {
        val objDataAdjust = itemPhotoData?.objDataAdjust ?: return
        bitmapInput = PopupEditorAdjust.applyFilterToImage(mainEditorActivity, objDataAdjust, bitmapInput!!) ?: bitmapInput
    }

    fun makeBitmapDraw() {
        makeBitmapInput()
        makeBitmapInputFilter()
        drawBitmapInputToBitmapDraw()
    }

    fun drawBitmapInputToBitmapDraw() {
        val size = ControllerPhotos.widthHeightDraw
        if (bitmapDraw == null) bitmapDraw = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
        drawFrame(Canvas(bitmapDraw!!))
    }

    /** Draws this photo as it shows in the video onto a canvas of any size, its text [progress] (0..1) into its animation. */
    fun drawFrame(canvas: Canvas, progress: Float = 1f) {
        val data = itemPhotoData ?: return
        val background = bitmapBackground
        if (data.typeBackground == TypeBackground.IMAGE && background != null) {
            canvas.drawBitmap(background, fit(background, canvas, true), paint)
        } else {
            canvas.drawColor(data.colorBackground)
        }
        bitmapInput?.let { canvas.drawBitmap(it, fit(it, canvas, data.isCenterCrop), paint) }
        itemTextSticker?.draw(canvas, progress)
    }

    private fun fit(bitmap: Bitmap, canvas: Canvas, isCrop: Boolean): Matrix {
        val scaleX = canvas.width.toFloat() / bitmap.width
        val scaleY = canvas.height.toFloat() / bitmap.height
        val scale = if (isCrop) maxOf(scaleX, scaleY) else minOf(scaleX, scaleY)
        return Matrix().apply {
            postScale(scale, scale)
            postTranslate((canvas.width - bitmap.width * scale) / 2, (canvas.height - bitmap.height * scale) / 2)
        }
    }

    /** A library background is saved as its link: fetched off the main thread, then drawn. */
    private fun loadBackgroundLink(link: String) = Thread {
        val bitmap = try {
            URL(link).openStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
        mainEditorActivity.runOnUiThread {
            bitmapBackground = bitmap?.let { ControllerPhotos.scaleBitmapItemPhoto(it) }
            drawBitmapInputToBitmapDraw()
            mainEditorActivity.customViewMain?.invalidate()
        }
    }.start()

    private fun decode(path: String): Bitmap? =
        if (File(path).exists()) {
            File(path).inputStream().use { BitmapFactory.decodeStream(it) }?.let { ControllerPhotos.scaleBitmapItemPhoto(it) }
        } else null
}
