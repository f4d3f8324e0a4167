/*
 * Builds a photo-to-photo transition that ends with a zoom blur. init runs once per transition: it
 * cuts 20% edge strips and corner pieces from the second photo, mirrors them, and places them
 * around the photo on a canvas 1.4 times its size. That gives the enlarged picture mirrored
 * content past its borders. init also sets up a GPUImage zoom-blur filter. Each drawFrame clears
 * the shared buffer bitmapTmp and draws into it either the first photo or the enlarged picture. It
 * then runs that buffer through the filter onto the output canvas, so init must run before the
 * first drawFrame.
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

class PullIn : BaseObjectDataTransition() {
    /**
     * canvasTmp draws into bitmapTmp, the per-frame buffer that drawFrame clears, fills and passes
     * to the blur filter.
     */
    var canvasTmp: Canvas? = null
    /**
     * canvasTmp2 draws into bitmapTmp2, which init fills once with the whole enlarged picture
     * scaled down to the transition size.
     */
    var canvasTmp2: Canvas? = null
    var bitmapTmp: Bitmap? = null
    var bitmapTmp2: Bitmap? = null
    /**
     * The second photo surrounded by its mirrored edges; it is 1.4 times the container each way
     * because a 20% strip is added on every side (0.2 + 1 + 0.2).
     */
    var bitmapSecondNew: Bitmap? = null

    // edge strips of the second picture
    var bmLeft: Bitmap? = null
    var bmRight: Bitmap? = null
    var bmBottom: Bitmap? = null
    var bmTop: Bitmap? = null

    // corner pieces of the second picture
    var bmLeft1: Bitmap? = null
    var bmLeft2: Bitmap? = null
    var bmRight1: Bitmap? = null
    var bmRight2: Bitmap? = null
    var bmReflection: Bitmap? = null


    var canvasLeft: Canvas? = null
    var canvasRight: Canvas? = null
    var canvasBottom: Canvas? = null
    var canvasTop: Canvas? = null
    var canvasSecondNew: Canvas? = null
    var canvasReflection: Canvas? = null

    var canvasLeft1: Canvas? = null
    var canvasLeft2: Canvas? = null
    var canvasRight1: Canvas? = null
    var canvasRight2: Canvas? = null

    /**
     * Centres of the transition canvas and of bitmapSecondNew, used to line the two up before
     * scaling.
     */
    var pMidTransition: PointF? = null
    var pMidSecondNew: PointF? = null

    /**
     * Set by initGpu; getBitmap dereferences it with !!.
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

        // The container size is also used as pixel coordinates inside bitmapSecond, so the second
        // photo is expected to match the transition canvas in size.
        var widthContainer = canvasTransition!!.width
        var heightContainer = canvasTransition.height

        // Strips are 20% of each side; for example, a 1000x500 canvas gives strips 200 wide and
        // 100 high.
        var widthStrip = (widthContainer * 0.2).toInt()
        var heightStrip = (heightContainer * 0.2).toInt()

        var p = Paint()
        ////////////////////// region init when start //////////////////////
        bitmapTmp = Bitmap.createBitmap(
            canvasTransition.width,
            canvasTransition.height,
            Bitmap.Config.ARGB_8888
        )

        bitmapTmp2 = Bitmap.createBitmap(
            canvasTransition.width,
            canvasTransition.height,
            Bitmap.Config.ARGB_8888
        )

        // For a 1000x500 canvas this is 1400x702.
        bitmapSecondNew = Bitmap.createBitmap((canvasTransition.width*1.4).toInt(), (canvasTransition.height*1.4).toInt()+2, Bitmap.Config.ARGB_8888)


        bmLeft = Bitmap.createBitmap(widthStrip, heightContainer, Bitmap.Config.ARGB_8888)
        bmRight = Bitmap.createBitmap(widthStrip, heightContainer, Bitmap.Config.ARGB_8888)
        bmBottom = Bitmap.createBitmap(widthContainer, heightStrip, Bitmap.Config.ARGB_8888)
        bmTop = Bitmap.createBitmap(widthContainer, heightStrip, Bitmap.Config.ARGB_8888)


        bmLeft1 = Bitmap.createBitmap(widthStrip, heightStrip, Bitmap.Config.ARGB_8888)
        bmLeft2 = Bitmap.createBitmap(widthStrip, heightStrip, Bitmap.Config.ARGB_8888)
        bmRight1 = Bitmap.createBitmap(widthStrip, heightStrip, Bitmap.Config.ARGB_8888)
        bmRight2 = Bitmap.createBitmap(widthStrip, heightStrip, Bitmap.Config.ARGB_8888)
        bmReflection = Bitmap.createBitmap(bitmapSecondNew!!.width, heightStrip, Bitmap.Config.ARGB_8888)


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


        pMidTransition = PointF(canvasTransition.width / 2f, canvasTransition.height / 2f)
        pMidSecondNew = PointF(
            bitmapSecondNew!!.width / 2f,
            bitmapSecondNew!!.height / 2f
        )
        ////////////////////// endregion //////////////////////

        ////////////////////// region make strip region //////////////////////
        var rectLShort = Rect(0, 0, bmLeft1!!.width, bmLeft1!!.height)
        var rectFragShort = Rect(0, 0, widthStrip, heightStrip)

        // Corner pieces come first: top-left here, then bottom-left, top-right and bottom-right,
        // each copied 1:1 into a strip-sized bitmap.
        canvasLeft1!!.drawBitmap(bitmapSecond!!, rectFragShort, rectLShort, p)
        rectFragShort = Rect(0, (heightContainer * 0.8).toInt(), widthStrip, heightContainer)
        canvasLeft2!!.drawBitmap(bitmapSecond, rectFragShort, rectLShort, p)
        rectFragShort = Rect((widthContainer * 0.8).toInt(), 0, widthContainer, heightStrip)
        canvasRight1!!.drawBitmap(bitmapSecond, rectFragShort, rectLShort, p)
        rectFragShort = Rect(
            (widthContainer * 0.8).toInt(), (heightContainer * 0.8).toInt(),
            widthContainer, heightContainer
        )
        canvasRight2!!.drawBitmap(bitmapSecond, rectFragShort, rectLShort, p)


        // Edge strips follow: full-height left and right columns and full-width top and bottom
        // rows of the second photo.
        rectLShort = Rect(0, 0, bmLeft!!.width, bmLeft!!.height)

        var rectLong = Rect(0, 0, bmBottom!!.width, bmBottom!!.height)

        rectFragShort = Rect(0, 0, widthStrip, heightContainer)

        canvasLeft!!.drawBitmap(bitmapSecond, rectFragShort, rectLShort, p)

        rectFragShort = Rect((widthContainer * 0.8).toInt(), 0, widthContainer, heightContainer)

        canvasRight!!.drawBitmap(bitmapSecond, rectFragShort, rectLShort, p)

        rectFragShort = Rect(0, 0, widthContainer, heightStrip)

        canvasTop!!.drawBitmap(bitmapSecond, rectFragShort, rectLong, p)


        rectFragShort = Rect(0, (heightContainer * 0.8).toInt(), widthContainer, heightContainer)

        canvasBottom!!.drawBitmap(bitmapSecond, rectFragShort, rectLong, p)

        ////////////////////// endregion //////////////////////


        ////////////////////// region make wrap image of second picture //////////////////////
        val matrixHorizontal = Matrix()
        // Left and right strips flip horizontally and top and bottom strips flip vertically, so
        // each reads as a mirror image across the photo edge it borders.
        matrixHorizontal.setScale(-1f, 1f)

        val matrixVertical = Matrix()
        matrixVertical.setScale(1f, -1f)

        val matrixReflect = Matrix()
        // Scaling by -1 on both axes mirrors each corner across both of its edges, so it continues
        // the two mirrored strips it touches.
        matrixReflect.setScale(-1f, -1f)

        var bmLeft_ = Bitmap.createBitmap(bmLeft!!, 0, 0, bmLeft!!.width, bmLeft!!.height, matrixHorizontal, false)
        var bmRight_ = Bitmap.createBitmap(bmRight!!, 0, 0, bmRight!!.width, bmRight!!.height, matrixHorizontal, false)
        var bmTop_ = Bitmap.createBitmap(bmTop!!, 0, 0, bmTop!!.width, bmTop!!.height, matrixVertical, false)
        var bmBottom_ = Bitmap.createBitmap(bmBottom!!, 0, 0, bmBottom!!.width, bmTop!!.height, matrixVertical, false)

        var bmLeft1_ = Bitmap.createBitmap(bmLeft1!!, 0, 0, bmLeft1!!.width, bmLeft1!!.height, matrixReflect, false)
        var bmLeft2_ = Bitmap.createBitmap(bmLeft2!!, 0, 0, bmLeft1!!.width, bmLeft1!!.height, matrixReflect, false)
        var bmRight1_ = Bitmap.createBitmap(bmRight1!!, 0, 0, bmLeft1!!.width, bmLeft1!!.height, matrixReflect, false)
        var bmRight2_ = Bitmap.createBitmap(bmRight2!!, 0, 0, bmLeft1!!.width, bmLeft1!!.height, matrixReflect, false)

        // For a 1000x500 canvas, the photo sits at (200,100) and the mirrored left strip at
        // (0,100). The right strip sits at x=1199, so it overlaps the photo's last column. The top
        // strip starts at y=1 and overlaps the photo's first row. The bottom strip starts at y=598
        // and overlaps the photo's last two rows.
        canvasSecondNew!!.drawBitmap(bmLeft_, 0f, heightStrip.toFloat(), p)
        canvasSecondNew!!.drawBitmap(bitmapSecond, bmLeft!!.width.toFloat(), heightStrip.toFloat(), p)
        canvasSecondNew!!.drawBitmap(bmRight_, widthContainer - 1 + bmLeft!!.width.toFloat(), heightStrip.toFloat(), p)
        canvasSecondNew!!.drawBitmap(bmTop_, widthStrip.toFloat(), 1f, p)
        canvasSecondNew!!.drawBitmap(bmBottom_, widthStrip.toFloat(), heightContainer - 2 + bmTop!!.height.toFloat(), p)

        // Corners go into the four corner cells, using the same x and y offsets as the strips
        // beside them.
        canvasSecondNew!!.drawBitmap(bmLeft1_, 0f, 1f, p)
        canvasSecondNew!!.drawBitmap(bmLeft2_, 0f, heightContainer - 2 + bmTop!!.height.toFloat(), p)
        canvasSecondNew!!.drawBitmap(bmRight1_, widthContainer - 1 + bmLeft!!.width.toFloat(), 1f, p)
        canvasSecondNew!!.drawBitmap(
            bmRight2_, widthContainer - 1 + bmLeft!!.width.toFloat(),
            heightContainer - 2 + bmTop!!.height.toFloat(), p
        )
        ////////////////////// endregion //////////////////////


        ////////////////////// region make move effect //////////////////////
        // scale the enlarged picture down to fit the transition canvas, centered
        var scaleSecondNew_X = canvasTransition.width / canvasSecondNew!!.width.toFloat()
        var scaleSecondNew_Y = canvasTransition.height / canvasSecondNew!!.height.toFloat()

        var matrix = Matrix()
        // Translating first puts the enlarged picture's centre on the canvas centre; postScale
        // then shrinks it about that same point, so the result stays centred.
        matrix.setTranslate(
            pMidTransition!!.x - pMidSecondNew!!.x,
            pMidTransition!!.y - pMidSecondNew!!.y
        )
        matrix.postScale(
            scaleSecondNew_X, scaleSecondNew_Y,
            canvasTransition.width / 2f, canvasTransition.height / 2f
        )
        canvasTmp2!!.drawBitmap(bitmapSecondNew!!, matrix, p)
        ////////////////////// endregion //////////////////////

        initGpu(itemPhoto)
    }

    fun clearCanvas() {
        // CLEAR mode resets bitmapTmp to transparent pixels; without it, the previous frame would
        // show wherever the new drawing leaves pixels transparent.
        canvasTmp?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

    }


    /**
     * Must run before getBitmap; the GPUImage is created from the activity held by the item photo.
     */
    fun initGpu(itemPhoto: ItemPhoto) {
        this.gpuImage = GPUImage(itemPhoto.mainEditorActivity)
        zoomBlurFilter = GPUImageZoomBlurFilter()
    }

    fun getBitmap(blur: Float, bitmap: Bitmap): Bitmap {
        // The filter and the GPUImage are shared across frames, so each call sets the blur size
        // and the input image again before rendering.
        zoomBlurFilter?.setBlurSize(blur)
        this.gpuImage?.setImage(bitmap)
        this.gpuImage?.setFilter(zoomBlurFilter)
        this.gpuImage?.requestRender()

        // Reads the rendered result back as a bitmap; this throws if initGpu has not run.
        return this.gpuImage!!.bitmapWithFilterApplied
    }

    /** Photo 1 blurs; photo 2 then comes in from all of bitmapSecondNew fitted to filling the frame. */
    override fun drawFrame(canvas: Canvas, progress: Float, bitmapFirst: Bitmap, bitmapSecond: Bitmap) {
        // bitmapTmp is reused for every frame, so it is wiped before anything is drawn into it.
        clearCanvas()
        // Below 0.5 the buffer holds the unchanged first photo. From 0.5 on, drawZoom receives the
        // enlarged picture, 1 minus half(progress), and the strip width and height.
        if (progress < 0.5f) canvasTmp!!.drawBitmap(bitmapFirst, 0f, 0f, null)
        else drawZoom(canvasTmp!!, bitmapSecondNew!!, 1 - half(progress), bmLeft!!.width, bmTop!!.height)
        // Both halves then pass through the zoom blur, with a strength taken from blur(progress),
        // and are drawn at the output's origin.
        canvas.drawBitmap(getBitmap(blur(progress), bitmapTmp!!), 0f, 0f, null)
    }
}
