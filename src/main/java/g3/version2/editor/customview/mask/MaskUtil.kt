/*
 * Builds geometric mask shapes and turns them into alpha bitmaps. drawMask and
 * drawMaskWithOriginSize choose a Path for the TypeMask from the mask size and the star, edge and
 * border settings. setStar, setPolygon, setRectangle, setHeart and setCircle each build their path
 * in mask coordinates. createMaskIn fills the path in black, with an optional blur. createMaskOut
 * places that bitmap through matrixOrigin on a view-sized canvas and keeps black only outside the
 * shape. drawMaskWithOriginSize then scales the view-sized result by the ratio of the original
 * bitmap's width to the view width.
 */
package g3.version2.editor.customview.mask

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF

import g3.version2.editor.customview.mask.MaskView.TypeInvert
import g3.version2.editor.customview.mask.MaskView.TypeMask

import kotlin.math.cos
import kotlin.math.sin

object MaskUtil {

    fun drawMask(
        canvas: Canvas?,
        mWidthView: Int,
        mHeightView: Int,
        mWidthMask: Int,
        mHeightMask: Int,
        mTypeDraw: TypeMask,
        variabilityBorder: Int,
        variabilityStar: Int,
        minStar: Int,
        variabilityEdge: Int,
        minEdge: Int,
        variabilityBlur: Int,
        mModeInvert: TypeInvert,
        matrixOrigin: Matrix
    ): Path {
        // Starts empty, so a null canvas or TypeMask.NONE returns a path with no contours.
        var pathDraw = Path()

        if (canvas == null) return pathDraw
        // CLEAR mode sets every pixel to fully transparent rather than blending transparency over
        // the old content.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        val paint = Paint()
        paint.isAntiAlias = true
        paint.isDither = true
        paint.isFilterBitmap = true

        if (mTypeDraw != TypeMask.NONE) {
            // Shapes are laid out in mask coordinates and are mostly centred. For a 400×300 mask,
            // CIRCLE is the oval from (100,75) to (300,225), and STAR is centred at (200,150) with
            // an outer radius of 160 and an inner radius of 60.
            pathDraw = when (mTypeDraw) {
                TypeMask.STAR -> {
                    setStar(
                        mWidthMask / 2f, mHeightMask / 2f, mWidthMask / 2.5f,
                        mHeightMask / 5f, variabilityStar + minStar
                    )
                }
                TypeMask.CIRCLE -> {
                    setCircle(
                        mWidthMask / 4f, mHeightMask / 4f, mWidthMask / 2f,
                        mHeightMask / 2f
                    )
                }
                TypeMask.RECTANGLE -> {
                    setRectangle(
                        mWidthMask / 4f, mHeightMask / 4f, mWidthMask / 2f,
                        mHeightMask / 2f, variabilityBorder
                    )
                }
                // FILM, SPLIT and any other type get the same square-cornered rectangle, so only
                // RECTANGLE uses variabilityBorder.
                TypeMask.FILM -> {
                    setRectangle(
                        mWidthMask / 4f, mHeightMask / 4f, mWidthMask / 2f,
                        mHeightMask / 2f, 0
                    )
                }
                TypeMask.SPLIT -> {
                    setRectangle(
                        mWidthMask / 4f, mHeightMask / 4f, mWidthMask / 2f,
                        mHeightMask / 2f, 0
                    )
                }
                // The point count is the slider value plus a minimum; for example, minEdge 3 with
                // variabilityEdge 2 gives a pentagon.
                TypeMask.POLYGON -> {
                    setPolygon(
                        mWidthMask / 2f, mHeightMask / 2f, mWidthMask / 3f,
                        variabilityEdge + minEdge
                    )
                }
                TypeMask.HEART -> {
                    setHeart(
                        mWidthMask / 8f, mHeightMask / 8f, mWidthMask * 0.75f,
                        mHeightMask * 0.75f
                    )
                }
                else -> {
                    setRectangle(
                        mWidthMask / 4f, mHeightMask / 4f, mWidthMask / 2f,
                        mHeightMask / 2f, 0
                    )
                }
            }
        }
        return pathDraw
    }


    //Vẽ và xuất ra bitmap có kích thước là kích thước của ảnh gốc
    fun drawMaskWithOriginSize(
        bmOrigin: Bitmap,
        mWidthView: Int,
        mHeightView: Int,
        mWidthMask: Int,
        mHeightMask: Int,
        mTypeDraw: TypeMask,
        variabilityBorder: Int,
        variabilityStar: Int,
        minStar: Int,
        variabilityEdge: Int,
        minEdge: Int,
        variabilityBlur: Int,
        mModeInvert: TypeInvert,
        matrixOrigin: Matrix
    ): Bitmap {

        // Assigned only inside the non-NONE branch, which is also the only place it is read.
        lateinit var pathDraw: Path
        val paint = Paint()
        paint.isAntiAlias = true
        paint.isDither = true
        paint.isFilterBitmap = true

        // The working bitmap is view-sized. The mask is positioned inside it by matrixOrigin
        // before the whole bitmap is scaled to the original image.
        val bmMask = Bitmap.createBitmap(mWidthView, mHeightView, Bitmap.Config.ARGB_8888)
        val canvasMainDraw = Canvas(bmMask)

        canvasMainDraw.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        if (mTypeDraw != TypeMask.NONE) {
            pathDraw = when (mTypeDraw) {
                TypeMask.STAR -> {
                    setStar(
                        mWidthMask / 2f, mHeightMask / 2f, mWidthMask / 2.5f,
                        mHeightMask / 5f, variabilityStar + minStar
                    )
                }
                TypeMask.CIRCLE -> {
                    setCircle(
                        mWidthMask / 4f, mHeightMask / 4f, mWidthMask / 2f,
                        mHeightMask / 2f
                    )
                }
                TypeMask.RECTANGLE -> {
                    setRectangle(
                        mWidthMask / 4f, mHeightMask / 4f, mWidthMask / 2f,
                        mHeightMask / 2f, variabilityBorder
                    )
                }
                TypeMask.FILM -> {
                    setRectangle(
                        mWidthMask / 4f, mHeightMask / 4f, mWidthMask / 2f,
                        mHeightMask / 2f, 0
                    )
                }
                TypeMask.SPLIT -> {
                    setRectangle(
                        mWidthMask / 4f, mHeightMask / 4f, mWidthMask / 2f,
                        mHeightMask / 2f, 0
                    )
                }
                TypeMask.POLYGON -> {
                    setPolygon(
                        mWidthMask / 2f, mHeightMask / 2f, mWidthMask / 3f,
                        variabilityEdge + minEdge
                    )
                }
                TypeMask.HEART -> {
                    setHeart(
                        mWidthMask / 8f, mHeightMask / 8f, mWidthMask * 0.75f,
                        mHeightMask * 0.75f
                    )
                }
                else -> {
                    setRectangle(
                        mWidthMask / 4f, mHeightMask / 4f, mWidthMask / 2f,
                        mHeightMask / 2f, 0
                    )
                }
            }

            // OUTWARD keeps the area outside the shape. The other mode draws the shape itself,
            // mapped from mask space into view space by matrixOrigin.
            if (mModeInvert == TypeInvert.OUTWARD) {
                val bmMaskOut = createMaskOut(
                    mWidthView, mHeightView, mWidthMask,
                    mHeightMask, variabilityBlur, pathDraw, BlurMaskFilter.Blur.NORMAL, matrixOrigin
                )
                canvasMainDraw.drawBitmap(bmMaskOut, 0f, 0f, paint)
            } else {
                val bmMaskIn = createMaskIn(
                    mWidthMask, mHeightMask, variabilityBlur,
                    pathDraw, BlurMaskFilter.Blur.NORMAL
                )
                canvasMainDraw.drawBitmap(
                    bmMaskIn,
                    matrixOrigin, paint
                )
            }

        }

        //Sau khi vẽ lên background vô tận, copy vào kích thước ảnh gốc
        val resultBitmap = Bitmap.createBitmap(
            bmOrigin.width,
            bmOrigin.height,
            Bitmap.Config.ARGB_8888
        )
        // One uniform factor is taken from the widths; for example, a 540-wide view bitmap and a
        // 1080-wide original give a scale of 2 on both axes.
        val scale = bmOrigin.width.toFloat() / (bmMask.width * 1f)
        val canvasResult = Canvas(resultBitmap)
        val matrixDraw = Matrix()
        matrixDraw.setScale(scale, scale)
        canvasResult.drawBitmap(bmMask, matrixDraw, paint)

        return resultBitmap

    }

    /**
     * Hàm tạo bitmap mask với mode invert ở trạng thái inward
     */
    fun createMaskIn(
        mWidthMask: Int,
        mHeightMask: Int,
        variabilityBlur: Int,
        pathDraw: Path,
        style: BlurMaskFilter.Blur
    ): Bitmap {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.isDither = true
        paint.isFilterBitmap = true

        paint.color = Color.BLACK
        paint.style = Paint.Style.FILL

        //Dưới đây là việc tạo bitmap mask với mode invert ở inward
        val underBitmap = Bitmap.createBitmap(
            mWidthMask,
            mHeightMask,
            Bitmap.Config.ARGB_8888
        )
        val canvasUnderPoint = Canvas(underBitmap)
        // The blur radius is variabilityBlur percent of 30% of the shorter mask side;
        // variabilityBlur 50 on a 400×300 mask gives 0.5 × 0.3 × 300 = 45 px.
        val radius : Float =
            variabilityBlur / 100f *
                    0.3f * (if (mWidthMask > mHeightMask) mHeightMask else mWidthMask)
        // Values of 0 and 1 leave the edge sharp.
        if (variabilityBlur > 1) {
            paint.maskFilter = BlurMaskFilter(radius, style)
        }


        canvasUnderPoint.drawPath(pathDraw, paint)
        return underBitmap
    }


    fun createMaskOut(
        mWidthView: Int,
        mHeightView: Int,
        mWidthMask: Int,
        mHeightMask: Int,
        variabilityBlur: Int,
        pathDraw: Path,
        style: BlurMaskFilter.Blur,
        matrixOrigin: Matrix
    ): Bitmap {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.isDither = true
        paint.isFilterBitmap = true

        // The inner mask is built in mask space and then transformed by matrixOrigin, the same
        // matrix the inward branch uses, so both modes place the shape at the same spot.
        val bitmapIn = createMaskIn(mWidthMask, mHeightMask, variabilityBlur, pathDraw, style)
        val bmOut = Bitmap.createBitmap(mWidthView, mHeightView, Bitmap.Config.ARGB_8888)
        val canvasResult = Canvas(bmOut)
        canvasResult.drawBitmap(bitmapIn, matrixOrigin, paint)
        // SRC_OUT keeps the black source only where the destination is transparent. The result is
        // opaque outside the shape, clear inside it, and partly transparent along a blurred edge.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
        canvasResult.drawBitmap(createBitmapBlack(mWidthView, mHeightView), 0f, 0f, paint)
        paint.xfermode = null
        return bmOut
    }

    /**
     * Supplies the fully opaque, view-sized source for the SRC_OUT pass in createMaskOut.
     */
    fun createBitmapBlack(width: Int, height: Int): Bitmap {
        val bmBlack = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmBlack)
        canvas.drawColor(Color.BLACK)
        return bmBlack
    }


    fun setRectangle(
        startX: Float,
        startY: Float,
        width: Float,
        height: Float,
        borderRound: Int
    ): Path {
        val path = Path()
        val rectF = RectF(startX, startY, startX + width, startY + height)
        // borderRound is a percent of half the height, so 100 gives a radius of half the height;
        // borderRound 50 with height 200 gives a corner radius of 50.
        val radiusBorder =
            (borderRound.toFloat() / 100) * (height / 2)
        // The eight values are x/y radius pairs for the four corners, so every corner gets the
        // same circular rounding.
        path.addRoundRect(
            rectF,
            floatArrayOf(
                radiusBorder,
                radiusBorder,
                radiusBorder,
                radiusBorder,
                radiusBorder,
                radiusBorder,
                radiusBorder,
                radiusBorder
            ),
            Path.Direction.CW
        )
        return path
    }

    fun setPolygon(x: Float, y: Float, radius: Float, numOfPt: Int): Path {
        // A full turn (2π) is split into equal steps. Six points give about 1.047 rad (60°)
        // between vertices, starting at angle 0, directly right of the centre.
        val phase = 6.283185307179586 / numOfPt.toDouble()
        var angle = 0.0
        val path = Path()
        path.reset()
        path.moveTo((x + radius * cos(angle)).toFloat(), (y + radius * sin(angle)).toFloat())
        // Vertices 1 to numOfPt−1 follow, and close() adds the last edge back to the first vertex.
        for (i in 1 until numOfPt) {
            angle = phase * i.toDouble()
            path.lineTo(
                (x + radius * cos(angle)).toFloat(),
                (y + radius * sin(angle)).toFloat()
            )
        }
        path.close()
        return path
    }

    fun setStar(
        x: Float,
        y: Float,
        radius: Float,
        innerRadius: Float,
        numOfPt: Int
    ): Path {
        // Uses the same step as the polygon, but each outer tip is followed by an inner vertex
        // half a step later, so 5 points give 10 vertices that alternate between radius and
        // innerRadius.
        val phase = 6.283185307179586 / numOfPt.toDouble()
        var angle = 0.0
        val path = Path()
        path.reset()

        path.moveTo((x + radius * cos(angle)).toFloat(), (y + radius * sin(angle)).toFloat())
        angle = phase / 2.0
        path.lineTo(
            (x + innerRadius * cos(angle)).toFloat(),
            (y + innerRadius * sin(angle)).toFloat()
        )

        for (i in 1 until numOfPt) {
            angle = phase * i.toDouble()
            path.lineTo(
                (x + radius * cos(angle)).toFloat(),
                (y + radius * sin(angle)).toFloat()
            )
            path.lineTo(
                (x + innerRadius * cos(angle + phase / 2)).toFloat(),
                (y + innerRadius * sin(angle + phase / 2)).toFloat()
            )
        }
        path.close()
        return path
    }

    /**
     * Builds the heart from four cubic curves inside the box from (x,y) to (x+widthHeart,
     * y+heightHeart). It starts at the top notch, a fifth of the way down the centre line, and
     * runs down the left lobe to the bottom tip on the box's lower edge. It then runs back up the
     * right lobe to the notch. drawMask passes a box three quarters of the mask size, starting at
     * one eighth, so the heart is centred.
     */
    fun setHeart(x: Float, y: Float, widthHeart: Float, heightHeart: Float): Path {
        val path = Path()
        path.moveTo(x + widthHeart / 2, y + heightHeart / 5)
        path.cubicTo(
            x + 5 * widthHeart / 14,
            y,
            x + 0,
            y + heightHeart / 15,
            x + widthHeart / 28,
            y + 2 * heightHeart / 5
        )
        path.cubicTo(
            x + widthHeart / 14,
            y + 2 * heightHeart / 3,
            x + 3 * widthHeart / 7,
            y + 5 * heightHeart / 6,
            x + widthHeart / 2,
            y + heightHeart
        )
        path.cubicTo(
            x + 4 * widthHeart / 7,
            y + 5 * heightHeart / 6,
            x + 13 * widthHeart / 14,
            y + 2 * heightHeart / 3,
            x + 27 * widthHeart / 28,
            y + 2 * heightHeart / 5
        )
        path.cubicTo(
            x + widthHeart,
            y + heightHeart / 15,
            x + 9 * widthHeart / 14,
            y + 0,
            x + widthHeart / 2,
            y + heightHeart / 5
        )
        return path
    }

    fun setCircle(startX: Float, startY: Float, width: Float, height: Float): Path {
        val path = Path()
        val rectF = RectF(startX, startY, startX + width, startY + height)
        // The oval fills the rectangle, so unequal width and height give an ellipse rather than a
        // circle.
        path.addOval(rectF, Path.Direction.CW)
        return path
    }
}
