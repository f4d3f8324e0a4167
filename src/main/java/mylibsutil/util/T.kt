package mylibsutil.util

import android.app.ActivityThread
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes

/** Toasts that need no context: they use the running application's. */
object T {
    fun show(@StringRes message: Int) {
        val app = ActivityThread.currentApplication()
        Handler(Looper.getMainLooper()).post { Toast.makeText(app, message, Toast.LENGTH_SHORT).show() }
    }
}
