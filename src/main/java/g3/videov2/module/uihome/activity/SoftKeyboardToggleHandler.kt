/*
 * Logs each soft-keyboard visibility change and stores the latest state in the shared
 * Constants.visibleKeyboard flag.
 */
package g3.videov2.module.uihome.activity

import android.util.Log

import g3.videov2.module.uihome.utils.Constants
import g3.videov2.module.uihome.utils.KeyboardView

class SoftKeyboardToggleHandler : KeyboardView.SoftKeyboardToggleListener {
    override fun onToggleSoftKeyboard(isVisible: Boolean) {
        Log.d("LOC_VP_KEY", "isVisible=$isVisible")
        Constants.visibleKeyboard = isVisible
    }
}
