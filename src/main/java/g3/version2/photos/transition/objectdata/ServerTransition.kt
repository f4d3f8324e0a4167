package g3.version2.photos.transition.objectdata

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import g3.version2.photos.ItemPhoto
import java.io.File

/**
 * A transition from the content server, extracted into [folder]: masks 1.png, 2.png ... in order, each
 * opaque where the second photo shows at that step (stretched to the frame). Before the first step only
 * the first photo shows, after the last only the second.
 */
class ServerTransition(private val folder: File) : BaseObjectDataTransition() {
    private var listMask = listOf<Bitmap>()
    private var bitmapTmp: Bitmap? = null
    private val paintMask = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) }

    override fun init(
        itemPhoto: ItemPhoto,
        typeTransition: String,
        bitmapFirst: Bitmap?,
        bitmapSecond: Bitmap?,
        canvasTransition: Canvas?,
        isBitmapDrawChange: Boolean
    ) {
        listMask = generateSequence(1) { it + 1 }.map { File(folder, "$it.png") }.takeWhile { it.exists() }
            .map { BitmapFactory.decodeFile(it.path) }.toList()
        bitmapTmp = Bitmap.createBitmap(canvasTransition!!.width, canvasTransition.height, Bitmap.Config.ARGB_8888)
    }

    override fun drawFrame(canvas: Canvas, progress: Float, bitmapFirst: Bitmap, bitmapSecond: Bitmap) {
        val step = (progress * (listMask.size + 1)).toInt() - 1
        canvas.drawBitmap(if (step < listMask.size) bitmapFirst else bitmapSecond, 0f, 0f, null)
        val mask = listMask.getOrNull(step) ?: return
        val tmp = bitmapTmp!!
        val canvasTmp = Canvas(tmp)
        canvasTmp.drawBitmap(bitmapSecond, 0f, 0f, null)
        canvasTmp.drawBitmap(mask, null, Rect(0, 0, tmp.width, tmp.height), paintMask)
        canvas.drawBitmap(tmp, 0f, 0f, null)
    }
}
