package g3.videoeditor.util

import android.app.Activity
import android.view.WindowManager

object UtilActivity {
    /** Hides the status bar; call before setContentView. */
    fun requestFullScreen(activity: Activity) {
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
