/*
 * A dialog with two buttons: cancel only dismisses it, while home dismisses it and then calls the
 * listener set through setOnPopupBackSaveDoneListener.
 */
package g3.videoeditor.popup

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import g3.videoeditor.R

/** Back on the done screen: go home, or stay. */
class PopupBackSaveDone(activity: Activity) : Dialog(activity) {
    /**
     * Null until set; then the home button only closes the dialog.
     */
    private var mListener: OnPopupBackSaveDoneListener? = null

    interface OnPopupBackSaveDoneListener {
        fun onClickHome()
    }

    fun setOnPopupBackSaveDoneListener(listener: OnPopupBackSaveDoneListener) {
        mListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.popup_back_save_done)
        findViewById<View>(R.id.popupBackSaveDoneBtnCancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.popupBackSaveDoneBtnHome).setOnClickListener {
            // The dialog closes before onClickHome runs.
            dismiss()
            mListener?.onClickHome()
        }
    }
}
