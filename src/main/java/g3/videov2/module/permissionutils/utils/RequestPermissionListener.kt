package g3.videov2.module.permissionutils.utils

/** Outcome of [requestPermissionsActivity]. */
interface RequestPermissionListener {
    /** The user refused before: explain, then [requestPermission] asks again. */
    fun onPermissionRationaleShouldBeShown(requestPermission: () -> Unit)

    /** The user refused for good: only [openAppSetting] (result code 3001) can change it. */
    fun onPermissionPermanentlyDenied(openAppSetting: () -> Unit)

    fun onPermissionGranted()
}
