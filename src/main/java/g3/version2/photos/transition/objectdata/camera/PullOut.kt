/*
 * Builds a pull-out camera transition. init copies the four edge strips and four corners of the
 * first photo, mirrors them, and lays them around the photo in an enlarged bitmap about 1.4 times
 * the canvas size; it then prepares a GPUImage zoom blur. Each drawFrame call clears the shared
 * bitmapTmp buffer and fills it, either by drawZoom from that enlarged bitmap in the first half of
 * progress or with the second photo drawn unscaled. It then runs the zoom blur over the buffer and
 * draws the result onto the target canvas. init must run before drawFrame, because the bitmaps,
 * canvases and GPU objects are only created there.
 */
package g3.version2.photos.transition.objectdata.camera

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.Rect

import g3.version2.photos.ItemPhoto
import g3.version2.photos.transition.objectdata.BaseObjectDataTransition

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter

class PullOut : BaseObjectDataTransition() {

    /**
     * Enlarged image holding bitmapFirst at offset (wFrame, hFrame) with mirrored strips and
     * corners around it; for a 1000x800 canvas it is 1400x1122, and its last two rows stay
     * transparent.
     */
    var bitmapSecondNew: Bitmap? = null
    var canvasSecondNew: Canvas? = null

    /**
     * Canvas-sized buffer reused for every frame: clearCanvas empties it, drawFrame fills it, and
     * then it is handed to the zoom blur.
     */
    var bitmapTmp: Bitmap? = null
    var canvasTmp: Canvas? = null

    /**
     * Canvas-sized bitmap into which init draws the whole of bitmapSecondNew, shrunk to fit.
     */
    var bitmapTmp2: Bitmap? = null
    var canvasTmp2: Canvas? = null

    /**
     * Centres of the canvas and of bitmapSecondNew; their difference is the translation that
     * centres the enlarged image on the canvas.
     */
    var pMidTransition: PointF? = null
    var pMidSecondNew: PointF? = null

    /**
     * Unflipped copies of the 20% edge strips of bitmapFirst: the side strips are wFrame wide and
     * full height, and the top and bottom strips are full width and hFrame high.
     */
    var bmLeft: Bitmap? = null
    var bmRight: Bitmap? = null
    var bmBottom: Bitmap? = null
    var bmTop: Bitmap? = null

    /**
     * Corner cuts of bitmapFirst: Left1 is top-left, Left2 bottom-left, Right1 top-right and
     * Right2 bottom-right.
     */
    var bmLeft1: Bitmap? = null
    var bmLeft2: Bitmap? = null
    var bmRight1: Bitmap? = null
    var bmRight2: Bitmap? = null

    /**
     * Sized to the width of bitmapSecondNew and hFrame rows high.
     */
    var bmReflection: Bitmap? = null

    var canvasLeft: Canvas? = null
    var canvasRight: Canvas? = null
    var canvasBottom: Canvas? = null
    var canvasTop: Canvas? = null

    var canvasLeft1: Canvas? = null
    var canvasLeft2: Canvas? = null
    var canvasRight1: Canvas? = null
    var canvasRight2: Canvas? = null

    var canvasReflection: Canvas? = null

    /**
     * Created in initGpu and reused by getBitmap for each frame.
     */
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

        // canvasTransition and bitmapFirst are dereferenced with !!, so a null for either throws;
        // every size below derives from the canvas, not from the bitmaps.
        val wBitmap = canvasTransition!!.width
        val hBitmap = canvasTransition.height

        // Border depth is 20% of each side, truncated: a 1000x800 canvas gives wFrame 200 and
        // hFrame 160.
        val wFrame = (wBitmap.toDouble() * 0.2).toInt()
        val hFrame = (hBitmap.toDouble() * 0.2).toInt()

        val paint = Paint()

        bitmapTmp = Bitmap.createBitmap(canvasTransition.width, canvasTransition.height, Bitmap.Config.ARGB_8888)
        bitmapTmp2 = Bitmap.createBitmap(canvasTransition.width, canvasTransition.height, Bitmap.Config.ARGB_8888)

        // Width and height are 1.4 times the canvas, which fits the photo plus two 20% borders;
        // the height gets 2 extra rows, so 1120 content rows sit in a 1122-row bitmap for an
        // 800-high canvas.
        bitmapSecondNew = Bitmap.createBitmap(
            (canvasTransition.width * 1.4).toInt(),
            (canvasTransition.height * 1.4).toInt() + 2,
            Bitmap.Config.ARGB_8888
        )

        bmLeft = Bitmap.createBitmap(wFrame, hBitmap, Bitmap.Config.ARGB_8888)
        bmRight = Bitmap.createBitmap(wFrame, hBitmap, Bitmap.Config.ARGB_8888)
        bmBottom = Bitmap.createBitmap(wBitmap, hFrame, Bitmap.Config.ARGB_8888)
        bmTop = Bitmap.createBitmap(wBitmap, hFrame, Bitmap.Config.ARGB_8888)

        // Corner pieces are wFrame x hFrame cuts from the four corners of bitmapFirst. All four
        // share rDstCorner, so they keep the source scale.
        bmLeft1 = Bitmap.createBitmap(wFrame, hFrame, Bitmap.Config.ARGB_8888)
        bmLeft2 = Bitmap.createBitmap(wFrame, hFrame, Bitmap.Config.ARGB_8888)

        bmRight1 = Bitmap.createBitmap(wFrame, hFrame, Bitmap.Config.ARGB_8888)
        bmRight2 = Bitmap.createBitmap(wFrame, hFrame, Bitmap.Config.ARGB_8888)

        bmReflection = Bitmap.createBitmap(
            bitmapSecondNew!!.width,
            hFrame,
            Bitmap.Config.ARGB_8888
        )

        canvasReflection = Canvas(bmReflection!!)

        canvasLeft = Canvas(bmLeft!!)
        canvasRight = Canvas(bmRight!!)
        canvasBottom = Canvas(bmBottom!!)
        canvasTop = Canvas(bmTop!!)

        canvasLeft1 = Canvas(bmLeft1!!)
        canvasLeft2 = Canvas(bmLeft2!!)

        canvasRight1 = Canvas(bmRight1!!)
        canvasRight2 = Canvas(bmRight2!!)

        canvasTmp = Canvas(bitmapTmp!!)
        canvasTmp2 = Canvas(bitmapTmp2!!)
        canvasSecondNew = Canvas(bitmapSecondNew!!)


        val wFT = canvasTransition.width
        val hFT = canvasTransition.height
        pMidTransition = PointF(wFT / 2f, hFT / 2f)

        val wSN = bitmapSecondNew!!.width
        val hSN = bitmapSecondNew!!.height
        pMidSecondNew = PointF(wSN / 2f, hSN / 2f)


        val wFrameT = bmLeft1!!.width.toFloat()
        val hFrameT = bmLeft1!!.height.toFloat()

        // Source rectangles are in canvas coordinates, so they read the photo's edges only when
        // bitmapFirst has the canvas size; the far edges start at 80% of the width or height.
        val rSrcLeftTop = Rect(0, 0, wFrame, hFrame)

        val rDstCorner = Rect(0, 0, wFrameT.toInt(), hFrameT.toInt())
        canvasLeft1!!.drawBitmap(
            bitmapFirst!!,
            rSrcLeftTop,
            rDstCorner,
            paint
        )

        val rSrcLeftBottom =
            Rect(0, (hBitmap.toDouble() * 0.8).toInt(), wFrame, hBitmap)
        canvasLeft2!!.drawBitmap(
            bitmapFirst,
            rSrcLeftBottom,
            rDstCorner,
            paint
        )

        // wFrame and the 0.8 offsets are truncated separately, so a far-edge source can be one
        // pixel wider than its destination (width 1001 gives wFrame 200 but a source of
        // 800..1001), and it is then scaled down slightly.
        val rSrcRightTop =
            Rect((wBitmap.toFloat() * 0.8f).toInt(), 0, wBitmap, hFrame)
        canvasRight1!!.drawBitmap(
            bitmapFirst,
            rSrcRightTop,
            rDstCorner,
            paint
        )
        val rSrcRightBottom = Rect(
            (wBitmap.toDouble() * 0.8).toInt(),
            (hBitmap.toDouble() * 0.8).toInt(),
            wBitmap,
            hBitmap
        )
        canvasRight2!!.drawBitmap(bitmapFirst, rSrcRightBottom, rDstCorner, paint)

        // rDstSide matches the side strips and rDstTopBottom matches the top and bottom strips, so
        // every copy is drawn 1:1.
        val rDstSide = Rect(0, 0, bmLeft!!.width, bmLeft!!.height)
        val rDstTopBottom = Rect(0, 0, bmBottom!!.width, bmBottom!!.height)
        val rSrcLeft = Rect(0, 0, wFrame, hBitmap)
        canvasLeft!!.drawBitmap(
            bitmapFirst,
            rSrcLeft,
            rDstSide,
            paint
        )

        val rSrcRight = Rect(
            (wBitmap.toDouble() * 0.8).toInt(),
            0,
            wBitmap,
            hBitmap
        )
        canvasRight!!.drawBitmap(
            bitmapFirst,
            rSrcRight,
            rDstSide,
            paint
        )

        val rSrcTop = Rect(0, 0, wBitmap, hFrame)
        canvasTop!!.drawBitmap(
            bitmapFirst,
            rSrcTop,
            rDstTopBottom,
            paint
        )

        val rSrcBottom = Rect(
            0,
            (hBitmap.toDouble() * 0.8).toInt(),
            wBitmap,
            hBitmap
        )
        canvasBottom!!.drawBitmap(
            bitmapFirst,
            rSrcBottom,
            rDstTopBottom,
            paint
        )

        // Negative scales flip the pieces: -1 on x mirrors the side strips left to right, -1 on y
        // mirrors the top and bottom, and both together turn the corners 180 degrees, so each
        // piece reflects the photo across the edge or corner it sits against.
        val matrixLeftRight = Matrix()
        matrixLeftRight.setScale(-1f, 1f)


        val matrixTopBottom = Matrix()
        matrixTopBottom.setScale(1f, -1f)

        val matrixCorners = Matrix()
        matrixCorners.setScale(-1f, -1f)



        // createBitmap with a matrix returns new flipped bitmaps, while the bm* originals stay
        // unflipped.
        val rotatedBitmapLeft = Bitmap.createBitmap(
            bmLeft!!,
            0,
            0,
            bmLeft!!.width,
            bmLeft!!.height,
            matrixLeftRight,
            false
        )
        val rotatedBitmapRight = Bitmap.createBitmap(
            bmRight!!,
            0,
            0,
            bmRight!!.width,
            bmRight!!.height,
            matrixLeftRight,
            false
        )

        val rotatedBitmapTop = Bitmap.createBitmap(
            bmTop!!,
            0,
            0,
            bmTop!!.width,
            bmTop!!.height,
            matrixTopBottom,
            false
        )
        val rotatedBitmapBottom = Bitmap.createBitmap(
            bmBottom!!,
            0,
            0,
            bmBottom!!.width,
            bmTop!!.height,
            matrixTopBottom,
            false
        )

        // corners
        val rotatedBitmapLeftTop = Bitmap.createBitmap(
            bmLeft1!!,
            0,
            0,
            bmLeft1!!.width,
            bmLeft1!!.height,
            matrixCorners,
            false
        )


        val rotatedBitmapLeftBottom = Bitmap.createBitmap(
            bmLeft2!!,
            0,
            0,
            bmLeft1!!.width,
            bmLeft1!!.height,
            matrixCorners,
            false
        )

        val rotatedBitmapRightTop = Bitmap.createBitmap(
            bmRight1!!,
            0,
            0,
            bmLeft1!!.width,
            bmLeft1!!.height,
            matrixCorners,
            false
        )

        val rotatedBitmapRightBottom = Bitmap.createBitmap(
            bmRight2!!,
            0,
            0,
            bmLeft1!!.width,
            bmLeft1!!.height,
            matrixCorners,
            false
        )

        // mirrored borders around the first bitmap, drawn into the enlarged bitmap
        canvasSecondNew!!.drawBitmap(rotatedBitmapLeft, 0f, hFrame.toFloat(), paint)
        canvasSecondNew!!.drawBitmap(bitmapFirst, bmLeft!!.width.toFloat(), hFrame.toFloat(), paint)
        // The right strip starts at bmLeft width plus the canvas width, e.g. 200 + 1000 = 1200,
        // directly after the photo.
        canvasSecondNew!!.drawBitmap(rotatedBitmapRight, bmLeft!!.width + canvasTransition.width.toFloat(), hFrame.toFloat(), paint)
        // The top strip starts at row 0, as the corner pieces do.
        canvasSecondNew!!.drawBitmap(
            rotatedBitmapTop,

            wFrame.toFloat(),
            0f,
            paint
        )
        // The bottom pieces start at bmTop height plus hBitmap, e.g. 160 + 800 = 960, just below
        // the photo.
        canvasSecondNew!!.drawBitmap(
            rotatedBitmapBottom,
            wFrame.toFloat(),
            bmTop!!.height.toFloat() + hBitmap.toFloat(),
            paint
        )
        canvasSecondNew!!.drawBitmap(rotatedBitmapLeftTop, 0f, 0f, paint)
        canvasSecondNew!!.drawBitmap(
            rotatedBitmapLeftBottom,
            0f,
            bmTop!!.height.toFloat() + hBitmap.toFloat(),
            paint
        )
        // The right corners share the right strip's x offset, 1200 in the example.
        canvasSecondNew!!.drawBitmap(rotatedBitmapRightTop, bmLeft!!.width.toFloat() + wBitmap.toFloat(), 0f, paint)
        canvasSecondNew!!.drawBitmap(
            rotatedBitmapRightBottom,
            wBitmap.toFloat() + bmLeft!!.width.toFloat(),
            hBitmap.toFloat() + bmTop!!.height.toFloat(),
            paint
        )

        // These factors shrink the enlarged image back to canvas size: 1000/1400 ≈ 0.714 and
        // 800/1122 ≈ 0.713, which differ slightly because of the 2 extra rows.
        val scX = canvasTransition.width.toFloat() / canvasSecondNew!!.width.toFloat()
        val scY = canvasTransition.height.toFloat() / canvasSecondNew!!.height.toFloat()


        val matr = Matrix()
        // Translating by (500-700, 400-561) = (-200, -161) centres bitmapSecondNew on the canvas;
        // postScale about the canvas centre then shrinks it in place, so the full bordered image
        // lands inside bitmapTmp2.
        matr.setTranslate(
            pMidTransition!!.x - pMidSecondNew!!.x,
            pMidTransition!!.y - pMidSecondNew!!.y
        )
        matr.postScale(scX, scY, canvasTransition.width.toFloat() / 2f, canvasTransition.height.toFloat() / 2f)
        canvasTmp2!!.drawBitmap(bitmapSecondNew!!, matr, paint)


        // The GPU objects are created last, and again on every init call.
        initGpu(itemPhoto)
    }

    /**
     * bitmapTmp is reused between frames; CLEAR mode resets every pixel to transparent, so nothing
     * from the previous frame shows where the new drawing does not reach.
     */
    fun clearCanvas() {
        canvasTmp?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
    }

    /**
     * Uses the activity from itemPhoto as the GPUImage context, and must run before getBitmap.
     */
    fun initGpu(itemPhoto: ItemPhoto) {
        gpuImage = GPUImage(itemPhoto.mainEditorActivity)
        zoomBlurFilter = GPUImageZoomBlurFilter()
    }

    /**
     * Sets the shared filter to this frame's blur size, renders the given bitmap through it and
     * returns the result of bitmapWithFilterApplied; the ?. calls are skipped if initGpu has not
     * run, but the final !! then throws.
     */
    fun getBitmap(blur: Float, bitmap: Bitmap): Bitmap {
        zoomBlurFilter?.setBlurSize(blur)
        gpuImage?.setImage(bitmap)
        gpuImage?.setFilter(zoomBlurFilter)
        gpuImage?.requestRender()

        return gpuImage!!.bitmapWithFilterApplied
    }




    /** Photo 1 (in bitmapSecondNew) goes from filling the frame to all of it fitted; photo 2 then unblurs. */
    override fun drawFrame(canvas: Canvas, progress: Float, bitmapFirst: Bitmap, bitmapSecond: Bitmap) {
        clearCanvas()
        // Below half progress the enlarged bitmap is passed to drawZoom together with the border
        // sizes bmLeft.width and bmTop.height; from 0.5 on, the second photo is drawn unscaled at
        // the origin.
        if (progress < 0.5f) drawZoom(canvasTmp!!, bitmapSecondNew!!, half(progress), bmLeft!!.width, bmTop!!.height)
        else canvasTmp!!.drawBitmap(bitmapSecond, 0f, 0f, null)
        // Both branches pass through the blur: the copy of bitmapTmp filtered with blur(progress)
        // is drawn over the target canvas at the origin.
        canvas.drawBitmap(getBitmap(blur(progress), bitmapTmp!!), 0f, 0f, null)
    }
}
