package g3.videov2.module.permissionutils.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

private const val PREFS_ASKED = "permissionutils_asked"

/**
 * Tells [listener] at once when all [permissions] are held. Otherwise a permission refused before
 * with "ask again" possible gets the rationale; one asked before that can't be asked again is
 * permanently denied; else the system dialog opens (its answer comes to onRequestPermissionsResult).
 */
fun Activity.requestPermissionsActivity(permissions: Array<String>, requestCode: Int, listener: RequestPermissionListener) {
    val denied = permissions.filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
    val asked = getSharedPreferences(PREFS_ASKED, Context.MODE_PRIVATE)
    val request = {
        asked.edit().apply { denied.forEach { putBoolean(it, true) } }.apply()
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }
    when {
        denied.isEmpty() -> listener.onPermissionGranted()
        denied.any { ActivityCompat.shouldShowRequestPermissionRationale(this, it) } ->
            listener.onPermissionRationaleShouldBeShown(request)
        denied.any { asked.getBoolean(it, false) } -> listener.onPermissionPermanentlyDenied {
            val settings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
            startActivityForResult(settings, 3001)
        }
        else -> request()
    }
}

/** Reads the system dialog's answer for [expectedRequestCode]; other request codes are ignored. */
fun Activity.handleOnRequestPermissionResult(
    expectedRequestCode: Int,
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray,
    listener: PermissionResultListener
) {
    if (requestCode != expectedRequestCode) return
    val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
    when {
        permissions.isNotEmpty() && denied.isEmpty() -> listener.onPermissionGranted()
        denied.any { ActivityCompat.shouldShowRequestPermissionRationale(this, it) } -> listener.onPermissionRationaleShouldBeShown()
        else -> listener.onPermissionPermanentlyDenied()
    }
}
