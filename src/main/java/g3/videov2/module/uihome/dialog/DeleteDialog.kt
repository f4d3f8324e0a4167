/*
 * Confirm-before-delete dialog: Cancel only dismisses, and OK dismisses and then calls onDelete.
 * The deletion itself belongs to the caller.
 */
package g3.videov2.module.uihome.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import g3.videov2.module.uihome.R

/** Asks before the marked projects are deleted; OK runs onDelete. */
class DeleteDialog(activity: Activity, private val onDelete: () -> Unit) : Dialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete)
        findViewById<TextView>(R.id.dialogDeleteBtnCancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.dialogDeleteBtnOk).setOnClickListener {
            // The dialog is dismissed first, so it is already closing when onDelete runs.
            dismiss()
            onDelete()
        }
    }
}
