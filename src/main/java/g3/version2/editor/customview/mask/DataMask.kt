package g3.version2.editor.customview.mask

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One row of the mask list: its name and its icon. */
class DataMask(@StringRes val title: Int, @DrawableRes val idImg: Int)
