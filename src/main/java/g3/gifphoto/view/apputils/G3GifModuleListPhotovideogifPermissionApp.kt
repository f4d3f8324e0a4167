/*
 * requestPermission runs onGranted at once when every listed permission is already held, and
 * otherwise asks the system. The host activity must forward its permission result to
 * onRequestPermissionsResult. That method runs onGranted only for REQUEST_CODE with every entry
 * granted, so a refusal, or a cancelled request with empty results, does nothing.
 */
package g3.gifphoto.view.apputils

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import g3.videov2.module.permissionutils.utils.PermissionConstants

/** Reads images (GIFs) from shared storage; onGranted runs once the permission is held. */
class G3GifModuleListPhotovideogifPermissionApp(activity: Activity, private val onGranted: () -> Unit) {
    private val permissions = arrayOf(PermissionConstants.permissionReadImages)

    fun requestPermission(activity: Activity) {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            onGranted()
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray, activity: Activity) {
        if (requestCode == REQUEST_CODE && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            onGranted()
        }
    }

    private companion object {
        const val REQUEST_CODE = 1201
    }
}
