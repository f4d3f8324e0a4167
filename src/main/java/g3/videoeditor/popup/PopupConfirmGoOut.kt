package g3.videoeditor.popup

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import g3.videoeditor.R

/** Tells the user the next step leaves the app (store, web page); OK runs onOk. */
class PopupConfirmGoOut(activity: Activity, private val onOk: () -> Unit) : Dialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.popup_confirm_go_out)
        findViewById<TextView>(R.id.popupGoOutBtnCancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.popupGoOutBtnOk).setOnClickListener {
            dismiss()
            onOk()
        }
    }
}
