/*
 * The content view is set in onCreate, which Dialog runs on the first show, so the message can be
 * set only after the dialog is shown.
 */
package g3.videoeditor.popup

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import g3.videoeditor.R

/** A blocking "please wait" with an optional message; onCancel runs when the user backs out. */
class PopupLoading(activity: Activity, private val onCancel: () -> Unit) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.popup_loading)
        setOnCancelListener { onCancel() }
    }

    fun show(isTrans: Boolean, message: String) {
        show()
        // isTrans true removes the background dim; otherwise the background is dimmed to half.
        window?.setDimAmount(if (isTrans) 0f else 0.5f)
        updateMessage(message)
    }

    fun updateMessage(message: String) {
        // Before the first show there is no view yet, so the message is dropped.
        findViewById<TextView>(R.id.popupLoadingTvMessage)?.let {
            it.text = message
            // An empty message hides the text line.
            it.visibility = if (message.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}
