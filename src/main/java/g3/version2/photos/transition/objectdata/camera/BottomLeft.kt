package g3.version2.photos.transition.objectdata.camera

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PorterDuff

import g3.version2.photos.ItemPhoto
import g3.version2.photos.transition.objectdata.BaseObjectDataTransition

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter

class BottomLeft : BaseObjectDataTransition() {
    var bitmapTmp: Bitmap? = null
    var bitmapFirstNew: Bitmap? = null
    var bitmapSecondNew: Bitmap? = null

    var bitmapLeftTopF: Bitmap? = null
    var bitmapRightBottomF: Bitmap? = null

    var bitmapLeftTopS: Bitmap? = null
    var bitmapRightBottomS: Bitmap? = null

    var canvasTmp: Canvas? = null

    var canvasFirstNew: Canvas? = null
    var canvasSecondNew: Canvas? = null

    var canvasLeftTopF: Canvas? = null
    var canvasRightBottomF: Canvas? = null

    var canvasLeftTopS: Canvas? = null
    var canvasRightBottomS: Canvas? = null

    var gpuImage: GPUImage? = null
    var zoomBlurFilter: GPUImageZoomBlurFilter? = null

    override fun init(
        itemPhoto: ItemPhoto,
        typeTransition: String,
        bitmapFirst: Bitmap?,
        bitmapSecond: Bitmap?,
        canvasTransition: Canvas?,
        isBitmapDrawChange: Boolean
    ) {
        // init needs a non-null canvasTransition, bitmapFirst and bitmapSecond.
        val height = canvasTransition!!.height
        val width = canvasTransition.width

        bitmapTmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        // Each grid bitmap is twice the canvas in both directions, so four times its pixels. A
        // 1080x1920 canvas gives 2160x3840 x 4 bytes, about 33 MB per grid.
        bitmapFirstNew = Bitmap.createBitmap(width * 2, height * 2, Bitmap.Config.ARGB_8888)
        bitmapSecondNew = Bitmap.createBitmap(width * 2, height * 2, Bitmap.Config.ARGB_8888)

        bitmapLeftTopF = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmapRightBottomF = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        bitmapLeftTopS = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmapRightBottomS = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        canvasTmp = Canvas(bitmapTmp!!)

        canvasLeftTopF = Canvas(bitmapLeftTopF!!)
        canvasRightBottomF = Canvas(bitmapRightBottomF!!)

        canvasLeftTopS = Canvas(bitmapLeftTopS!!)
        canvasRightBottomS = Canvas(bitmapRightBottomS!!)

        canvasFirstNew = Canvas(bitmapFirstNew!!)
        canvasSecondNew = Canvas(bitmapSecondNew!!)

        val horizontalFlip = Matrix()
        horizontalFlip.setScale(-1f, 1f)

        val verticalFlip = Matrix()
        verticalFlip.setScale(1f, -1f)

        val horizontalVertical = Matrix()
        horizontalVertical.setScale(-1f, -1f)

        val noTransform = Matrix()


        // bitmapFirst and bitmapSecond must be at least the canvas size, or createBitmap throws.
        // The flipped copy starts at (0,0), so it is drawn without an offset.
        val bm: Bitmap = Bitmap.createBitmap(bitmapFirst!!, 0, 0, width, height, verticalFlip, false)
        val path = Path()
        path.moveTo(width.toFloat(), 0f)
        path.lineTo(width.toFloat(), height.toFloat())
        path.lineTo(0f, height.toFloat())

        // The triangle closes back to (w,0) and keeps only the half below the anti-diagonal. The
        // rest of this quarter stays transparent.
        canvasLeftTopF!!.clipPath(path)
        canvasLeftTopF!!.drawBitmap(bm, noTransform, null)


        val bm2: Bitmap = Bitmap.createBitmap(bitmapFirst, 0, 0, width, height, horizontalFlip, false)
        val path2 = Path()
        path2.moveTo(0f, 0f)
        path2.lineTo(0f, height.toFloat())
        path2.lineTo(width.toFloat(), 0f)

        canvasRightBottomF!!.clipPath(path2)
        canvasRightBottomF!!.drawBitmap(bm2, noTransform, null)


        val bm3: Bitmap = Bitmap.createBitmap(bitmapFirst, 0, 0, width, height, horizontalVertical, false)

        val bm4: Bitmap = Bitmap.createBitmap(bitmapSecond!!, 0, 0, width, height, horizontalFlip, false)
        val path4 = Path()
        path4.moveTo(width.toFloat(), 0f)
        path4.lineTo(width.toFloat(), height.toFloat())
        path4.lineTo(0f, height.toFloat())

        canvasLeftTopS!!.clipPath(path4)
        canvasLeftTopS!!.drawBitmap(bm4, noTransform, null)


        val bm5: Bitmap = Bitmap.createBitmap(bitmapSecond, 0, 0, width, height, verticalFlip, false)
        val path5 = Path()
        path5.moveTo(0f, 0f)
        path5.lineTo(0f, height.toFloat())
        path5.lineTo(width.toFloat(), 0f)

        canvasRightBottomS!!.clipPath(path5)
        canvasRightBottomS!!.drawBitmap(bm5, noTransform, null)


        val bm6: Bitmap = Bitmap.createBitmap(bitmapSecond, 0, 0, width, height, horizontalVertical, false)


        // 2x2 grid of mirrored pieces around the first bitmap
        canvasFirstNew!!.drawBitmap(bitmapLeftTopF!!, 0f, 0f, null)
        // The original sits bottom-left. The vertical flip above it and the horizontal flip to its
        // right meet it at mirrored edges, so the seams match.
        canvasFirstNew!!.drawBitmap(bitmapFirst, 0f, height.toFloat(), null)
        canvasFirstNew!!.drawBitmap(bm3, width.toFloat(), 0f, null)
        canvasFirstNew!!.drawBitmap(bitmapRightBottomF!!, width.toFloat(), height.toFloat(), null)

        // 2x2 grid of mirrored pieces around the second bitmap
        canvasSecondNew!!.drawBitmap(bitmapLeftTopS!!, 0f, 0f, null)
        canvasSecondNew!!.drawBitmap(bm6, 0f, height.toFloat(), null)
        // Here the original sits top-right and the 180-degree copy bottom-left, the reverse of the
        // first grid.
        canvasSecondNew!!.drawBitmap(bitmapSecond, width.toFloat(), 0f, null)
        canvasSecondNew!!.drawBitmap(bitmapRightBottomS!!, width.toFloat(), height.toFloat(), null)

        initGpu(itemPhoto)
    }

    fun initGpu(itemPhoto: ItemPhoto) {
        gpuImage = GPUImage(itemPhoto.mainEditorActivity)


        zoomBlurFilter = GPUImageZoomBlurFilter()
    }

    fun getBitmap(blur: Float, bitmap: Bitmap): Bitmap? {
        zoomBlurFilter?.setBlurSize(blur)
        gpuImage?.setImage(bitmap)

        gpuImage?.setFilter(zoomBlurFilter)
        gpuImage?.requestRender()
        // This throws if initGpu has not run, since the earlier calls only skip on null.
        return gpuImage!!.bitmapWithFilterApplied
    }

    fun clearCanvas() {
        // CLEAR mode resets every pixel to fully transparent. Drawing TRANSPARENT in the default
        // SRC_OVER mode would leave the old pixels unchanged.
        canvasTmp?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
    }

    /** The window pans from the first photo (tile (0, 1)) over the grids to the second (tile (1, 0)). */
    override fun drawFrame(canvas: Canvas, progress: Float, bitmapFirst: Bitmap, bitmapSecond: Bitmap) {
        clearCanvas()
        drawPan(canvasTmp!!, bitmapFirstNew!!, bitmapSecondNew!!, progress, 0, 1, 1, 0)
        canvas.drawBitmap(getBitmap(blur(progress), bitmapTmp!!), 0f, 0f, null)
    }
}
