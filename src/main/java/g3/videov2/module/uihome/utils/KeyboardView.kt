package g3.videov2.module.uihome.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View

/**
 * Watches the activity's content for the soft keyboard: when the visible part of the window is
 * more than 15% shorter than the content, the keyboard is showing. The listener hears each change.
 */
class KeyboardView(activity: Activity, listener: SoftKeyboardToggleListener) {
    interface SoftKeyboardToggleListener {
        fun onToggleSoftKeyboard(isVisible: Boolean)
    }

    private var visible = false

    init {
        val content = activity.findViewById<View>(android.R.id.content)
        content.viewTreeObserver.addOnGlobalLayoutListener {
            val frame = Rect()
            content.getWindowVisibleDisplayFrame(frame)
            val height = content.rootView.height
            val nowVisible = height - frame.height() > height * 0.15
            if (nowVisible != visible) {
                visible = nowVisible
                listener.onToggleSoftKeyboard(nowVisible)
            }
        }
    }
}
