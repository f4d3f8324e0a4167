package g3.videov2.module.uihome.utils

import android.app.Activity
import g3.videoeditor.util.AppUtil

object Constants {
    /** The user's subscription state, refreshed by the home screen on resume. */
    var isVip1 = false

    /** Whether the soft keyboard is showing. */
    var visibleKeyboard = false

    fun getWidthScreen(activity: Activity): Int = AppUtil.getWidthScreen(activity)
}
