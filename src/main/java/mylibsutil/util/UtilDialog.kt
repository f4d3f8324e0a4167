package mylibsutil.util

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

object UtilDialog {
    /** Lets the dialog's own rounded layout show: the window behind it is transparent. */
    fun setBackGroundTras(dialog: Dialog) {
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
