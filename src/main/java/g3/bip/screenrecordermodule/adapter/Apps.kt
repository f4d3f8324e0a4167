package g3.bip.screenrecordermodule.adapter

import android.graphics.drawable.Drawable

/** A launchable app of the app picker, ordered by name. */
class Apps(val appName: String, val packageName: String, val icon: Drawable) : Comparable<Apps> {
    var selectedApp: Boolean = false

    override fun compareTo(other: Apps): Int {
        return appName.compareTo(other.appName, true)
    }
}
