package g3.videov2.module.permissionutils.utils

import android.app.Activity
import android.app.AlertDialog
import g3.videoeditor.R

object PermissionAppUtils {
    /** Explains why the permissions are needed: Allow asks again, Cancel gives up. */
    fun showDialogAllow(activity: Activity, onAllow: () -> Unit, onCancel: () -> Unit) =
        show(activity, R.string.permission_rationale, R.string.permission_allow, onAllow, onCancel)

    /** The permissions were refused for good: Settings opens the app's settings page, Cancel gives up. */
    fun showDialogDenied(activity: Activity, onOpenSettings: () -> Unit, onCancel: () -> Unit) =
        show(activity, R.string.permission_denied, R.string.permission_settings, onOpenSettings, onCancel)

    private fun show(activity: Activity, message: Int, positive: Int, onPositive: () -> Unit, onCancel: () -> Unit) {
        AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
            .setPositiveButton(positive) { _, _ -> onPositive() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel() }
            .show()
    }
}
