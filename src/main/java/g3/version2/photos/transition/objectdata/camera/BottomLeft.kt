/*
 * Builds a transition in which a view pans between two photos set in mirrored 2x2 grids, with a
 * zoom blur over each frame. init must run before drawFrame. It cuts flipped, triangle-clipped
 * pieces from both bitmaps, assembles each photo's grid at twice the canvas width and height, and
 * creates the GPU filter. Each drawFrame clears a frame-sized buffer, pans over the two grids into
 * it, blurs the buffer and draws the result onto the target canvas. All bitmaps and canvases live
 * in fields and are reused across frames.
 */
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
    /**
     * Frame-sized buffer that drawFrame pans into before blurring; since it is reused, it is
     * cleared every frame.
     */
    var bitmapTmp: Bitmap? = null
    /**
     * Each grid is twice the canvas in each dimension, so a 1080 by 1920 canvas gives 2160 by 3840
     * ARGB_8888 pixels, about 33 MB per grid.
     */
    var bitmapFirstNew: Bitmap? = null
    var bitmapSecondNew: Bitmap? = null

    /**
     * Each piece is a flipped copy clipped to one triangle, so its other half stays transparent.
     */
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
        // The canvas size sets every buffer, and both source bitmaps must be at least this large,
        // or the cropping createBitmap calls below throw.
        val height = canvasTransition!!.height
        val width = canvasTransition.width

        bitmapTmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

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


        // A vertical flip of the first photo, kept only in the lower-right triangle below the
        // diagonal from (width, 0) to (0, height).
        val leftTopF: Bitmap = Bitmap.createBitmap(bitmapFirst!!, 0, 0, width, height, verticalFlip, false)
        val pathLeftTopF = Path()
        pathLeftTopF.moveTo(width.toFloat(), 0f)
        pathLeftTopF.lineTo(width.toFloat(), height.toFloat())
        pathLeftTopF.lineTo(0f, height.toFloat())

        canvasLeftTopF!!.clipPath(pathLeftTopF)
        canvasLeftTopF!!.drawBitmap(leftTopF, noTransform, null)


        // A horizontal flip, kept only in the upper-left triangle above that same diagonal.
        val rightBottomF: Bitmap = Bitmap.createBitmap(bitmapFirst, 0, 0, width, height, horizontalFlip, false)
        val pathRightBottomF = Path()
        pathRightBottomF.moveTo(0f, 0f)
        pathRightBottomF.lineTo(0f, height.toFloat())
        pathRightBottomF.lineTo(width.toFloat(), 0f)

        canvasRightBottomF!!.clipPath(pathRightBottomF)
        canvasRightBottomF!!.drawBitmap(rightBottomF, noTransform, null)


        // Flipped on both axes and drawn whole, so it needs no clip canvas.
        val rightTopF: Bitmap = Bitmap.createBitmap(bitmapFirst, 0, 0, width, height, horizontalVertical, false)

        // The second photo uses the same two triangles but swaps the flips, horizontal for the
        // lower-right piece and vertical for the upper-left.
        val leftTopS: Bitmap = Bitmap.createBitmap(bitmapSecond!!, 0, 0, width, height, horizontalFlip, false)
        val pathLeftTopS = Path()
        pathLeftTopS.moveTo(width.toFloat(), 0f)
        pathLeftTopS.lineTo(width.toFloat(), height.toFloat())
        pathLeftTopS.lineTo(0f, height.toFloat())

        canvasLeftTopS!!.clipPath(pathLeftTopS)
        canvasLeftTopS!!.drawBitmap(leftTopS, noTransform, null)


        val rightBottomS: Bitmap = Bitmap.createBitmap(bitmapSecond, 0, 0, width, height, verticalFlip, false)
        val pathRightBottomS = Path()
        pathRightBottomS.moveTo(0f, 0f)
        pathRightBottomS.lineTo(0f, height.toFloat())
        pathRightBottomS.lineTo(width.toFloat(), 0f)

        canvasRightBottomS!!.clipPath(pathRightBottomS)
        canvasRightBottomS!!.drawBitmap(rightBottomS, noTransform, null)


        val leftBottomS: Bitmap = Bitmap.createBitmap(bitmapSecond, 0, 0, width, height, horizontalVertical, false)


        // 2x2 grid of mirrored pieces around the first bitmap
        canvasFirstNew!!.drawBitmap(bitmapLeftTopF!!, 0f, 0f, null)
        // The unflipped first photo sits at column 0, row 1, and mirrored copies fill the other
        // three tiles.
        canvasFirstNew!!.drawBitmap(bitmapFirst, 0f, height.toFloat(), null)
        canvasFirstNew!!.drawBitmap(rightTopF, width.toFloat(), 0f, null)
        canvasFirstNew!!.drawBitmap(bitmapRightBottomF!!, width.toFloat(), height.toFloat(), null)

        // 2x2 grid of mirrored pieces around the second bitmap
        canvasSecondNew!!.drawBitmap(bitmapLeftTopS!!, 0f, 0f, null)
        canvasSecondNew!!.drawBitmap(leftBottomS, 0f, height.toFloat(), null)
        // The unflipped second photo sits at column 1, row 0, the tile where the pan ends.
        canvasSecondNew!!.drawBitmap(bitmapSecond, width.toFloat(), 0f, null)
        canvasSecondNew!!.drawBitmap(bitmapRightBottomS!!, width.toFloat(), height.toFloat(), null)

        // The GPU objects are created last, and getBitmap depends on them.
        initGpu(itemPhoto)
    }

    fun initGpu(itemPhoto: ItemPhoto) {
        gpuImage = GPUImage(itemPhoto.mainEditorActivity)


        zoomBlurFilter = GPUImageZoomBlurFilter()
    }

    /**
     * Runs the shared filter at the given blur size over bitmap through the shared GPUImage; the
     * gpuImage!! call throws if initGpu has not run.
     */
    fun getBitmap(blur: Float, bitmap: Bitmap): Bitmap? {
        zoomBlurFilter?.setBlurSize(blur)
        gpuImage?.setImage(bitmap)

        gpuImage?.setFilter(zoomBlurFilter)
        gpuImage?.requestRender()
        return gpuImage!!.bitmapWithFilterApplied
    }

    fun clearCanvas() {
        // CLEAR mode resets every pixel to transparent, so nothing from the previous frame stays
        // in bitmapTmp.
        canvasTmp?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
    }

    /** The window pans from the first photo (tile (0, 1)) over the grids to the second (tile (1, 0)). */
    override fun drawFrame(canvas: Canvas, progress: Float, bitmapFirst: Bitmap, bitmapSecond: Bitmap) {
        clearCanvas()
        drawPan(canvasTmp!!, bitmapFirstNew!!, bitmapSecondNew!!, progress, 0, 1, 1, 0)
        // The blurred copy is drawn, not bitmapTmp itself; the pan reads the grids built in init,
        // not the bitmapFirst and bitmapSecond passed here.
        canvas.drawBitmap(getBitmap(blur(progress), bitmapTmp!!), 0f, 0f, null)
    }
}
