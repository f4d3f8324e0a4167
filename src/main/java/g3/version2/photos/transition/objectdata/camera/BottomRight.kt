/*
 * Builds two double-size mosaics, once per transition, in which each photo fills one quadrant and
 * mirrored copies fill the others. It then renders each frame by panning across those mosaics.
 * init allocates every bitmap and canvas from the transition canvas size, and it must run before
 * drawFrame, whose !! reads would otherwise throw. drawFrame clears the scratch bitmap, lets the
 * inherited drawPan paint into it, then copies it onto the output canvas.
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

class BottomRight : BaseObjectDataTransition() {
    var canvasTmp: Canvas? = null
    var bitmapTmp: Bitmap? = null

    var canvasFirstNew: Canvas? = null
    var canvasSecondNew: Canvas? = null

    var canvasRightTopF: Canvas? = null
    var canvasLeftBottomF: Canvas? = null
    var canvasRightTopS: Canvas? = null
    var canvasLeftBottomS: Canvas? = null

    /**
     * Each is 2 x 2 tiles of the canvas size. At 1080 x 1920 with ARGB_8888 (4 bytes per pixel),
     * one takes 2160 x 3840 x 4 bytes, about 33 MB.
     */
    var bitmapFirstNew: Bitmap? = null
    var bitmapSecondNew: Bitmap? = null

    /**
     * One-tile layers that are only half filled: the clip path limits drawing to one triangle, and
     * the rest stays transparent.
     */
    var bitmapRightTopF: Bitmap? = null
    var bitmapLeftBottomF: Bitmap? = null
    var bitmapRightTopS: Bitmap? = null
    var bitmapLeftBottomS: Bitmap? = null
    override fun init(
        itemPhoto: ItemPhoto,
        typeTransition: String,
        bitmapFirst: Bitmap?,
        bitmapSecond: Bitmap?,
        canvasTransition: Canvas?,
        isBitmapDrawChange: Boolean
    ) {
        // canvasTransition, bitmapFirst and bitmapSecond must be non-null, and both photos must be
        // at least width x height, or the !! and createBitmap calls throw.
        val height = canvasTransition!!.height
        val width = canvasTransition.width

        bitmapTmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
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

        // Negative scales mirror the image, and Bitmap.createBitmap shifts the mirrored result
        // back to the origin, so each reflected copy is again width x height.
        val matrixHoz = Matrix()
        matrixHoz.setScale(-1f, 1f)

        val matrixVer = Matrix()
        matrixVer.setScale(1f, -1f)

        val matrixVerHoz = Matrix()
        matrixVerHoz.setScale(-1f, -1f)

        val matrixIdentity = Matrix()

        //reflectedFirstVer: phan goc phai tren F
        val reflectedFirstVer = Bitmap.createBitmap(bitmapFirst!!, 0, 0, width, height, matrixVer, false)
        // Keeps the lower-left triangle below the diagonal from (0,0) to (width,height). This tile
        // sits directly above the original, and the vertical flip makes its bottom row match the
        // original's top row at the seam.
        val pathRightTopF = Path()
        pathRightTopF.moveTo(0f, 0f)
        pathRightTopF.lineTo(0f, height.toFloat())
        pathRightTopF.lineTo(width.toFloat(), height.toFloat())
        canvasRightTopF!!.clipPath(pathRightTopF)
        canvasRightTopF!!.drawBitmap(reflectedFirstVer, matrixIdentity, null)

        //reflectedFirstHoz; phan goc trai duoi F
        val reflectedFirstHoz = Bitmap.createBitmap(bitmapFirst, 0, 0, width, height, matrixHoz, false)
        // Keeps the upper-right triangle. Placed left of the original, the horizontal flip puts
        // the original's left column on the seam at x = width.
        val pathLeftBottomF = Path()
        pathLeftBottomF.moveTo(0f, 0f)
        pathLeftBottomF.lineTo(width.toFloat(), 0f)
        pathLeftBottomF.lineTo(width.toFloat(), height.toFloat())
        canvasLeftBottomF!!.clipPath(pathLeftBottomF)
        canvasLeftBottomF!!.drawBitmap(reflectedFirstHoz, matrixIdentity, null)

        // Flipped on both axes, for the top-left tile that touches the original only at a corner.
        val reflectedFirstVerHoz = Bitmap.createBitmap(bitmapFirst, 0, 0, width, height, matrixVerHoz, false)

        //reflectedSecondHoz
        val reflectedSecondHoz = Bitmap.createBitmap(bitmapSecond!!, 0, 0, width, height, matrixHoz, false)
        // Here the second photo sits at tile (0,0), so the horizontal flip goes to its right and
        // the vertical flip goes beneath it, mirroring across the shared edges.
        val pathRightTopS = Path()
        pathRightTopS.moveTo(0f, 0f)
        pathRightTopS.lineTo(0f, height.toFloat())
        pathRightTopS.lineTo(width.toFloat(), height.toFloat())
        canvasRightTopS!!.clipPath(pathRightTopS)
        canvasRightTopS!!.drawBitmap(reflectedSecondHoz, matrixIdentity, null)

        //reflectedSecondVer
        val reflectedSecondVer = Bitmap.createBitmap(bitmapSecond, 0, 0, width, height, matrixVer, false)
        val pathLeftBottomS = Path()
        pathLeftBottomS.moveTo(0f, 0f)
        pathLeftBottomS.lineTo(width.toFloat(), 0f)
        pathLeftBottomS.lineTo(width.toFloat(), height.toFloat())
        canvasLeftBottomS!!.clipPath(pathLeftBottomS)
        canvasLeftBottomS!!.drawBitmap(reflectedSecondVer, matrixIdentity, null)

        val reflectedSecondVerHoz = Bitmap.createBitmap(bitmapSecond, 0, 0, width, height, matrixVerHoz, false)

        // Tile layout by (column, row): (0,0) is the both-axis flip, (1,1) the original, and (0,1)
        // and (1,0) the triangle layers. The four tiles never overlap, so drawing order does not
        // change the result.
        canvasFirstNew!!.drawBitmap(reflectedFirstVerHoz, 0f, 0f, null)
        canvasFirstNew!!.drawBitmap(bitmapFirst, width.toFloat(), height.toFloat(),null)
        canvasFirstNew!!.drawBitmap(bitmapLeftBottomF!!, 0f, height.toFloat(), null)
        canvasFirstNew!!.drawBitmap(bitmapRightTopF!!, width.toFloat(), 0f, null)

        // Mirror arrangement of the first mosaic: the original is at (0,0) and the both-axis flip
        // at (1,1).
        canvasSecondNew!!.drawBitmap(bitmapSecond, 0f, 0f, null)
        canvasSecondNew!!.drawBitmap(bitmapLeftBottomS!!, 0f, height.toFloat(), null)
        canvasSecondNew!!.drawBitmap(bitmapRightTopS!!, width.toFloat(), 0f, null)
        canvasSecondNew!!.drawBitmap(reflectedSecondVerHoz, width.toFloat(), height.toFloat(), null)
    }

    /**
     * PorterDuff CLEAR zeroes every pixel including alpha, so each frame starts from a fully
     * transparent scratch bitmap. Before init has run, this does nothing.
     */
    fun clearCanvas() {
        if (canvasTmp != null) {
            canvasTmp!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        }
    }

    /** The window pans from the first photo (tile (1, 1)) over the grids to the second (tile (0, 0)). */
    override fun drawFrame(canvas: Canvas, progress: Float, bitmapFirst: Bitmap, bitmapSecond: Bitmap) {
        // The photo parameters are not read; frames come only from the mosaics built in init.
        clearCanvas()
        drawPan(canvasTmp!!, bitmapFirstNew!!, bitmapSecondNew!!, progress, 1, 1, 0, 0)
        // canvasTmp draws into bitmapTmp, so this copies the finished frame to the output's
        // origin.
        canvas.drawBitmap(bitmapTmp!!, 0f, 0f, null)
    }
}
