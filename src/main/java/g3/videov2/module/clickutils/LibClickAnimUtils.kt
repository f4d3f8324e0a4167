package g3.videov2.module.clickutils

import android.view.View
import lib.mylibutils.UtilLibAnimKotlin

object LibClickAnimUtils {
    /** Shrinks the view while pressed; a click calls [listener]. */
    fun setOnCustomTouchViewScaleNotOther(view: View?, listener: OnCustomClickListener) =
        UtilLibAnimKotlin.scaleOnTouch(view) { v, event -> listener.onCustomClick(v, event) }
}
