package g3.version2.photos.transition.objectdata

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import g3.version2.photos.ItemPhoto
import kotlin.math.abs

/**
 * A transition between two photos: init prepares its bitmaps at the size of the transition canvas
 * (the photos' frames are at least that size); drawFrame then draws any moment of it on that canvas.
 * The camera transitions show the first photo in the first half and the second photo in the second,
 * zoom-blurred most at the cut between them.
 */
abstract class BaseObjectDataTransition {
    abstract fun init(
        itemPhoto: ItemPhoto,
        typeTransition: String,
        bitmapFirst: Bitmap?,
        bitmapSecond: Bitmap?,
        canvasTransition: Canvas?,
        isBitmapDrawChange: Boolean
    )

    /** Draws the moment [progress] (0 = the first photo's frame, 1 = the second's) on [canvas]. */
    abstract fun drawFrame(canvas: Canvas, progress: Float, bitmapFirst: Bitmap, bitmapSecond: Bitmap)

    /**
     * Draws on [canvasTmp] the camera's window over a 2x2 grid (twice the frame each way): over
     * [gridFirst] in the first half, over [gridSecond] in the second, moving in each half from tile
     * (x0, y0) to tile (x1, y1).
     */
    protected fun drawPan(canvasTmp: Canvas, gridFirst: Bitmap, gridSecond: Bitmap, progress: Float, x0: Int, y0: Int, x1: Int, y1: Int) {
        val t = half(progress)
        canvasTmp.drawBitmap(
            if (progress < 0.5f) gridFirst else gridSecond,
            -(x0 + (x1 - x0) * t) * canvasTmp.width, -(y0 + (y1 - y0) * t) * canvasTmp.height, null
        )
    }

    /**
     * Draws on [canvasTmp] a photo framed by mirrored borders ([bitmapPadded], the photo at
     * ([left], [top])): at [zoom] 0 the photo fills the canvas, at 1 all of [bitmapPadded] fits it.
     */
    protected fun drawZoom(canvasTmp: Canvas, bitmapPadded: Bitmap, zoom: Float, left: Int, top: Int) {
        val keep = 1 - zoom
        canvasTmp.drawBitmap(
            bitmapPadded, null, RectF(
                -left * keep, -top * keep,
                (bitmapPadded.width - left) * keep + canvasTmp.width * zoom,
                (bitmapPadded.height - top) * keep + canvasTmp.height * zoom
            ), null
        )
    }

    companion object {
        /** Progress within the current half (0 to 1 in each). */
        fun half(progress: Float) = if (progress < 0.5f) 2 * progress else 2 * progress - 1

        /** Zoom-blur size: none on either photo, 1 at the cut in the middle. */
        fun blur(progress: Float) = 1f - abs(2 * progress - 1)
    }
}
