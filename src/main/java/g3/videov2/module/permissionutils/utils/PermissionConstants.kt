package g3.videov2.module.permissionutils.utils

import android.Manifest
import android.os.Build

object PermissionConstants {
    /** Reading the device's videos and photos; from Android 13 it is asked per media type. */
    val listPermissionsStorage: Array<String> =
        if (Build.VERSION.SDK_INT >= 33) arrayOf(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Reading the device's photos alone. */
    val permissionReadImages: String =
        if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
}
