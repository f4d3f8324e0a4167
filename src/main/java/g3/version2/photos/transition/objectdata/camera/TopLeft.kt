/*
 * Builds a two-photo transition that pans across mirrored mosaics and adds a zoom blur to each
 * frame. init must run first: it sizes every buffer to the transition canvas and builds two 2x2
 * mosaics, each twice the canvas in width and height. The first mosaic holds bitmapFirst at its
 * top-left, and the second holds bitmapSecond at its bottom-right, with mirrored copies in the
 * other tiles. drawFrame reuses these buffers each frame. It clears bitmapTmp, has drawPan render
 * the current view of both mosaics into it, and runs the result through the GPUImage zoom blur
 * before drawing it onto the output canvas.
 */
package g3.version2.photos.transition.objectdata.camera

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff

import com.google.android.renderscript.Toolkit

import g3.version2.photos.ItemPhoto
import g3.version2.photos.transition.objectdata.BaseObjectDataTransition

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter

/**
 * Every field stays null until init runs, and drawFrame and getBitmap read them with !!, so
 * calling them before init throws.
 */
class TopLeft : BaseObjectDataTransition() {
    var bitmapFirstNew: Bitmap? = null
    var bitmapSecondNew: Bitmap? = null
    var bitmapRightTopF: Bitmap? = null
    var bitmapLeftBottomF: Bitmap? = null
    var bitmapRightTopS: Bitmap? = null
    var bitmapLeftBottomS: Bitmap? = null
    var canvasFirstNew: Canvas? = null
    var canvasSecondNew: Canvas? = null
    var canvasRightTopF: Canvas? = null
    var canvasLeftBottomF: Canvas? = null
    var canvasRightTopS: Canvas? = null
    var canvasLeftBottomS: Canvas? = null

    /**
     * A canvas-sized frame buffer that is cleared and redrawn on every frame, then handed to the
     * zoom blur.
     */
    var bitmapTmp: Bitmap? = null
    var canvasTmp: Canvas? = null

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
        // canvasTransition must not be null, and its size fixes every buffer below. Both source
        // bitmaps must be at least this size, or the cropping createBitmap calls throw
        // IllegalArgumentException.
        val height = canvasTransition!!.height
        val width = canvasTransition.width

        // Each "New" bitmap is a 2x2 mosaic of the source and its mirrored copies
        bitmapTmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // ARGB_8888 uses 4 bytes per pixel, so for a 1080x1920 canvas each mosaic is 2160x3840,
        // which is about 33 MB.
        bitmapFirstNew = Bitmap.createBitmap(width * 2, height * 2, Bitmap.Config.ARGB_8888)
        bitmapSecondNew = Bitmap.createBitmap(width * 2, height * 2, Bitmap.Config.ARGB_8888)
        bitmapRightTopF = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmapLeftBottomF = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmapRightTopS = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmapLeftBottomS = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        canvasTmp = Canvas(bitmapTmp!!)
        canvasRightTopF = Canvas(bitmapRightTopF!!)
        canvasLeftBottomF = Canvas(bitmapLeftBottomF!!)
        canvasRightTopS = Canvas(bitmapRightTopS!!)
        canvasLeftBottomS = Canvas(bitmapLeftBottomS!!)
        canvasFirstNew = Canvas(bitmapFirstNew!!)
        canvasSecondNew = Canvas(bitmapSecondNew!!)

        // createBitmap with a negative-scale matrix returns the flipped copy shifted back to the
        // origin, so noChangeF can draw it at (0, 0).
        val horizontalF = Matrix()
        horizontalF.setScale(-1f, 1f)
        val verticalF = Matrix()
        verticalF.setScale(1f, -1f)
        val bothF = Matrix()
        bothF.setScale(-1f, -1f)
        val noChangeF = Matrix()

        // Mirrored copies are clipped to a triangle before being placed in the mosaic
        val rightTopF: Bitmap = Bitmap.createBitmap(bitmapFirst!!, 0, 0, width, height, horizontalF, false)
        val pathRightTopF = Path()
        pathRightTopF.moveTo(0f, 0f)
        pathRightTopF.lineTo(0f, height.toFloat())
        pathRightTopF.lineTo(width.toFloat(), height.toFloat())
        // The path runs (0,0), (0,h), (w,h) and is closed as a fill, so only the triangle below
        // the top-left to bottom-right diagonal keeps pixels. The rest stays transparent.
        canvasRightTopF!!.clipPath(pathRightTopF)
        canvasRightTopF!!.drawBitmap(rightTopF, noChangeF, null)

        val leftBottomF: Bitmap = Bitmap.createBitmap(bitmapFirst, 0, 0, width, height, verticalF, false)
        val pathLeftBottomF = Path()
        pathLeftBottomF.moveTo(0f, 0f)
        pathLeftBottomF.lineTo(width.toFloat(), 0f)
        pathLeftBottomF.lineTo(width.toFloat(), height.toFloat())
        // The opposite triangle: only the part above the same diagonal is kept.
        canvasLeftBottomF!!.clipPath(pathLeftBottomF)
        canvasLeftBottomF!!.drawBitmap(leftBottomF, noChangeF, null)

        // The doubly flipped copy is not clipped and fills its whole tile.
        val bottomRightF: Bitmap = Bitmap.createBitmap(bitmapFirst, 0, 0, width, height, bothF, false)

        // The flips are paired the other way from the first photo's, so that bitmapSecond can sit
        // unflipped at the bottom-right tile with matching seams.
        val rightTopS: Bitmap = Bitmap.createBitmap(bitmapSecond!!, 0, 0, width, height, verticalF, false)
        val pathRightTopS = Path()
        pathRightTopS.moveTo(0f, 0f)
        pathRightTopS.lineTo(0f, height.toFloat())
        pathRightTopS.lineTo(width.toFloat(), height.toFloat())
        canvasRightTopS!!.clipPath(pathRightTopS)
        canvasRightTopS!!.drawBitmap(rightTopS, noChangeF, null)

        val leftBottomS: Bitmap = Bitmap.createBitmap(bitmapSecond, 0, 0, width, height, horizontalF, false)
        val pathLeftBottomS = Path()
        pathLeftBottomS.moveTo(0f, 0f)
        pathLeftBottomS.lineTo(width.toFloat(), 0f)
        pathLeftBottomS.lineTo(width.toFloat(), height.toFloat())
        canvasLeftBottomS!!.clipPath(pathLeftBottomS)
        canvasLeftBottomS!!.drawBitmap(leftBottomS, noChangeF, null)

        val topLeftS: Bitmap = Bitmap.createBitmap(bitmapSecond, 0, 0, width, height, bothF, false)

        // Each mirrored neighbour meets the original at a shared edge. For example, source column
        // w-1 becomes column 0 of the horizontal flip, drawn at x = w, so the seam shows the same
        // pixels on both sides.
        canvasFirstNew!!.drawBitmap(bitmapFirst, 0F, 0F, Paint())
        canvasFirstNew!!.drawBitmap(bitmapRightTopF!!,width.toFloat() ,0F , Paint())
        canvasFirstNew!!.drawBitmap(bitmapLeftBottomF!!, 0F, height.toFloat(), Paint())
        canvasFirstNew!!.drawBitmap(bottomRightF, width.toFloat(), height.toFloat(), Paint())

        canvasSecondNew!!.drawBitmap(topLeftS, 0F, 0F, Paint())
        canvasSecondNew!!.drawBitmap(bitmapRightTopS!!,width.toFloat() ,0F , Paint())
        canvasSecondNew!!.drawBitmap(bitmapLeftBottomS!!, 0F, height.toFloat(), Paint())
        canvasSecondNew!!.drawBitmap(bitmapSecond, width.toFloat(), height.toFloat(), Paint())

        // This needs itemPhoto.mainEditorActivity as the GPUImage context.
        initGpu(itemPhoto)
    }

    /**
     * The null restriction means the whole bitmap is blurred into a new bitmap.
     */
    fun getBitmapBlur(bitmap: Bitmap, radius: Int): Bitmap {
        return Toolkit.blur(bitmap, radius, null)
    }

    fun initGpu(itemPhoto: ItemPhoto){
        gpuImage = GPUImage(itemPhoto.mainEditorActivity)
        zoomBlurFilter = GPUImageZoomBlurFilter()
    }

    /**
     * blurSize is set before rendering so the current frame uses the new strength. gpuImage!!
     * throws if initGpu has not run.
     */
    fun getBitmap(blur: Float, bitmap: Bitmap) : Bitmap{
        zoomBlurFilter?.blurSize = blur
        gpuImage?.setImage(bitmap)
        gpuImage?.setFilter(zoomBlurFilter)
        gpuImage?.requestRender()
        return gpuImage!!.bitmapWithFilterApplied
    }

    /**
     * CLEAR mode zeroes alpha too, so the buffer becomes fully transparent rather than painted
     * over.
     */
    fun clearCanvas(){
        canvasTmp?.drawColor(
            Color.TRANSPARENT, PorterDuff.Mode.CLEAR
        )
    }

    /** The window pans from the first photo (tile (0, 0)) over the grids to the second (tile (1, 1)). */
    override fun drawFrame(canvas: Canvas, progress: Float, bitmapFirst: Bitmap, bitmapSecond: Bitmap) {
        // The clipped tiles leave transparent areas. Without clearing first, the previous frame's
        // pixels would show through them.
        clearCanvas()
        drawPan(canvasTmp!!, bitmapFirstNew!!, bitmapSecondNew!!, progress, 0, 0, 1, 1)
        // Each frame's blur strength comes from blur(progress), and the filtered copy is drawn at
        // the origin with no paint.
        canvas.drawBitmap(getBitmap(blur(progress), bitmapTmp!!), 0f, 0f, null)
    }
}
