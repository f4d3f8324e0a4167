/*
 * Checks MaskUtil.drawMaskWithOriginSize with a rectangle mask that is laid out on a 200x100 view
 * and drawn at a 400x200 photo's size. Pixels sampled inside and outside the scaled rectangle show
 * that INWARD paints the shape black and leaves the rest transparent. OUTWARD does the opposite.
 */
package g3.version2.editor.customview.mask

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import g3.version2.editor.customview.mask.MaskView.TypeInvert
import g3.version2.editor.customview.mask.MaskView.TypeMask
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MaskUtilTest {
    /** A 200x100 view and mask, the centred rectangle (50,25)-(150,75), output at a 400x200 photo's size. */
    private fun mask(invert: TypeInvert): Bitmap = MaskUtil.drawMaskWithOriginSize(
        Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), 200, 100, 200, 100,
        TypeMask.RECTANGLE, 0, 0, 5, 0, 3, 0, invert, Matrix()
    )

    @Test
    fun inwardKeepsTheShapeAndOutwardItsOutsideAtThePhotoSize() {
        val inward = mask(TypeInvert.INWARD)
        // The width is 400, not the view's 200, so the mask comes out at the photo's size.
        assertEquals(400, inward.width)
        // Doubled, the rectangle covers (100,50)-(300,150); (200,100) lies inside it, while
        // (20,20) and (380,100) lie outside.
        assertEquals(Color.BLACK, inward.getPixel(200, 100))
        assertEquals(Color.TRANSPARENT, inward.getPixel(20, 20))
        assertEquals(Color.TRANSPARENT, inward.getPixel(380, 100))

        val outward = mask(TypeInvert.OUTWARD)
        assertEquals(Color.TRANSPARENT, outward.getPixel(200, 100))
        assertEquals(Color.BLACK, outward.getPixel(20, 20))
        assertEquals(Color.BLACK, outward.getPixel(380, 100))
    }
}
