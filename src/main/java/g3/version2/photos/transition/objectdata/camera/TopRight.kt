/*
 * Builds a two-photo transition in which init turns each photo into a 2×2 tile grid twice the
 * canvas size, and drawFrame renders every frame from those grids. Each grid holds the untouched
 * photo, a 180-degree rotation, and two mirrored copies that are each clipped to one diagonal
 * triangle. drawFrame clears a canvas-sized scratch bitmap, lets drawPan paint into it from both
 * grids using the progress value, and then copies the result to the output canvas. init must run
 * before drawFrame, because every bitmap and canvas that drawFrame reads is created there.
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

class TopRight : BaseObjectDataTransition() {

    /**
     * Canvas-sized scratch frame that is cleared and redrawn on every frame, then copied to the
     * output canvas.
     */
    var bitmapTmp: Bitmap? = null
    /**
     * Grids are 2w×2h ARGB_8888. For a 1080×1920 canvas each grid is 2160×3840×4 = 33,177,600
     * bytes, so the two grids alone take about 66 MB.
     */
    var bitmapFirstNew: Bitmap? = null
    var bitmapSecondNew: Bitmap? = null
    /**
     * Corner bitmaps start fully transparent and each receives one clipped triangle, so only half
     * of their pixels are ever painted.
     */
    var bitmapLeftTopF: Bitmap? = null
    var bitmapRightBottomF: Bitmap? = null
    var bitmapLeftTopS: Bitmap? = null
    var bitmapRightBottomS: Bitmap? = null

    /**
     * Each canvas draws into the bitmap with the same suffix. The corner canvases keep their clip
     * for as long as they exist, so any later drawing on them is limited to that triangle.
     */
    var canvasTmp: Canvas? = null
    var canvasFirstNew: Canvas? = null
    var canvasSecondNew: Canvas? = null
    var canvasLeftTopF: Canvas? = null
    var canvasRightBottomF: Canvas? = null
    var canvasLeftTopS: Canvas? = null
    var canvasRightBottomS: Canvas? = null


    override fun init(
        itemPhoto: ItemPhoto,
        typeTransition: String,
        bitmapFirst: Bitmap?,
        bitmapSecond: Bitmap?,
        canvasTransition: Canvas?,
        isBitmapDrawChange: Boolean
    ) {
        // Sizes come from the transition canvas, not from the photos, and a null canvasTransition
        // throws here.
        val heightItemPhoto = canvasTransition!!.getHeight()
        val widthItemPhoto = canvasTransition.getWidth()
        bitmapTmp = Bitmap.createBitmap(
            widthItemPhoto,
            heightItemPhoto, Bitmap.Config.ARGB_8888
        )

        bitmapFirstNew = Bitmap.createBitmap(
            widthItemPhoto * 2,
            heightItemPhoto * 2, Bitmap.Config.ARGB_8888
        )

        bitmapSecondNew = Bitmap.createBitmap(
            widthItemPhoto * 2,
            heightItemPhoto * 2, Bitmap.Config.ARGB_8888
        )

        bitmapLeftTopF = Bitmap.createBitmap(
            widthItemPhoto,
            heightItemPhoto, Bitmap.Config.ARGB_8888
        )
        bitmapRightBottomF = Bitmap.createBitmap(
            widthItemPhoto,
            heightItemPhoto, Bitmap.Config.ARGB_8888
        )
        bitmapLeftTopS = Bitmap.createBitmap(
            widthItemPhoto,
            heightItemPhoto, Bitmap.Config.ARGB_8888
        )
        bitmapRightBottomS = Bitmap.createBitmap(
            widthItemPhoto,
            heightItemPhoto, Bitmap.Config.ARGB_8888
        )

        canvasTmp = Canvas(bitmapTmp!!)
        canvasLeftTopF = Canvas(bitmapLeftTopF!!)
        canvasRightBottomF = Canvas(bitmapRightBottomF!!)
        canvasLeftTopS = Canvas(bitmapLeftTopS!!)
        canvasRightBottomS = Canvas(bitmapRightBottomS!!)
        canvasFirstNew = Canvas(bitmapFirstNew!!)
        canvasSecondNew = Canvas(bitmapSecondNew!!)

        val matrixReflectionHoz = Matrix()
        matrixReflectionHoz.setScale(-1f, 1f)

        val matrixReflectionVer = Matrix()
        matrixReflectionVer.setScale(1f, -1f)

        val matrixReflectionVerHoz = Matrix()
        matrixReflectionVerHoz.setScale(-1f, -1f)

        val matrixIdentity = Matrix()


        // Copies the region (0, 0, w, h) of the first photo mirrored left to right.
        // Bitmap.createBitmap throws IllegalArgumentException if the photo is smaller than w×h.
        val bitmapFirstHoz = Bitmap.createBitmap(
            bitmapFirst!!, 0, 0, widthItemPhoto,
            heightItemPhoto, matrixReflectionHoz, false
        )
        // Keep only the triangle below the bottom-left to top-right diagonal
        val pathLeftTopF = Path()
        pathLeftTopF.moveTo(widthItemPhoto.toFloat(), 0F)
        pathLeftTopF.lineTo(widthItemPhoto.toFloat(), heightItemPhoto.toFloat())
        pathLeftTopF.lineTo(0F, heightItemPhoto.toFloat())
        canvasLeftTopF!!.clipPath(pathLeftTopF)
        canvasLeftTopF!!.drawBitmap(bitmapFirstHoz, matrixIdentity, null)

        val bitmapFirstVer = Bitmap.createBitmap(
            bitmapFirst, 0, 0, widthItemPhoto,
            heightItemPhoto, matrixReflectionVer, false
        )
        // Keep only the triangle above the bottom-left to top-right diagonal
        val pathRightBottomF = Path()
        pathRightBottomF.moveTo(0F, 0F)
        pathRightBottomF.lineTo(0F, heightItemPhoto.toFloat())
        pathRightBottomF.lineTo(widthItemPhoto.toFloat(), 0F)
        canvasRightBottomF!!.clipPath(pathRightBottomF)
        canvasRightBottomF!!.drawBitmap(bitmapFirstVer, matrixIdentity, null)

        // Scaling by -1 on both axes is a 180-degree rotation, and this copy fills a whole tile
        // without any clipping.
        val bitmapFirstVerHoz = Bitmap.createBitmap(
            bitmapFirst,
            0,
            0,
            widthItemPhoto,
            heightItemPhoto,
            matrixReflectionVerHoz,
            false
        )


        val bitmapSecondVer = Bitmap.createBitmap(
            bitmapSecond!!, 0, 0, widthItemPhoto,
            heightItemPhoto, matrixReflectionVer, false
        )
        // Same triangle as pathLeftTopF, applied to the vertical mirror of the second photo.
        val pathLeftTopS = Path()
        pathLeftTopS.moveTo(widthItemPhoto.toFloat(), 0F)
        pathLeftTopS.lineTo(widthItemPhoto.toFloat(), heightItemPhoto.toFloat())
        pathLeftTopS.lineTo(0F, heightItemPhoto.toFloat())
        canvasLeftTopS!!.clipPath(pathLeftTopS)
        canvasLeftTopS!!.drawBitmap(bitmapSecondVer, matrixIdentity, null)

        val bitmapSecondHoz = Bitmap.createBitmap(
            bitmapSecond,
            0,
            0,
            widthItemPhoto,
            heightItemPhoto,
            matrixReflectionHoz,
            false
        )
        // Same triangle as pathRightBottomF, applied to the horizontal mirror of the second photo.
        val pathRightBottomS = Path()
        pathRightBottomS.moveTo(0F, 0F)
        pathRightBottomS.lineTo(0F, heightItemPhoto.toFloat())
        pathRightBottomS.lineTo(widthItemPhoto.toFloat(), 0F)
        canvasRightBottomS!!.clipPath(pathRightBottomS)
        canvasRightBottomS!!.drawBitmap(bitmapSecondHoz, matrixIdentity, null)

        val bitmapSecondVerHoz = Bitmap.createBitmap(
            bitmapSecond,
            0,
            0,
            widthItemPhoto,
            heightItemPhoto,
            matrixReflectionVerHoz,
            false
        )

        // Compose 2x2 grids of the original and its mirrored quadrants
        canvasFirstNew!!.drawBitmap(bitmapLeftTopF!!, 0F, 0F, null)
        // In the first grid, column 0 row 0 holds the clipped horizontal mirror and column 1 row 0
        // (x=w, y=0) holds the original. Column 0 row 1 holds the rotation and column 1 row 1
        // holds the clipped vertical mirror.
        canvasFirstNew!!.drawBitmap(bitmapFirst, widthItemPhoto.toFloat(), 0F, null)
        canvasFirstNew!!.drawBitmap(bitmapFirstVerHoz, 0F, heightItemPhoto.toFloat(), null)
        canvasFirstNew!!.drawBitmap(
            bitmapRightBottomF!!,
            widthItemPhoto.toFloat(),
            heightItemPhoto.toFloat(),
            null
        )

        // The second grid places its original at column 0 row 1 (x=0, y=h) and its rotation at
        // column 1 row 0, which is the reverse of the first grid.
        canvasSecondNew!!.drawBitmap(bitmapLeftTopS!!, 0F, 0F, null)
        canvasSecondNew!!.drawBitmap(bitmapSecond, 0F, heightItemPhoto.toFloat(), null)
        canvasSecondNew!!.drawBitmap(bitmapSecondVerHoz, widthItemPhoto.toFloat(), 0F, null)
        canvasSecondNew!!.drawBitmap(
            bitmapRightBottomS!!,
            widthItemPhoto.toFloat(),
            heightItemPhoto.toFloat(),
            null
        )

    }


    fun clearCanvas() {
        // Before init runs, canvasTmp is null and this call does nothing.
        if (canvasTmp != null) {
            // CLEAR mode zeroes every pixel including alpha, so nothing from the previous frame
            // survives beneath transparent parts of the new one.
            canvasTmp!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        }
    }

    /** The window pans from the first photo (tile (1, 0)) over the grids to the second (tile (0, 1)). */
    override fun drawFrame(canvas: Canvas, progress: Float, bitmapFirst: Bitmap, bitmapSecond: Bitmap) {
        clearCanvas()
        // The tile arguments 1, 0 and 0, 1 match where the originals were drawn: column 1 row 0 in
        // bitmapFirstNew and column 0 row 1 in bitmapSecondNew. This line throws
        // NullPointerException if init has not run.
        drawPan(canvasTmp!!, bitmapFirstNew!!, bitmapSecondNew!!, progress, 1, 0, 0, 1)
        // Copies the finished frame at the origin. bitmapTmp has the size of the canvas passed to
        // init, so it covers that area exactly.
        canvas.drawBitmap(bitmapTmp!!, 0f, 0f, null)
    }
}
