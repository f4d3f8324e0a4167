/*
 * Network check that treats a null context as offline.
 */
package lib.mylibutils

import android.content.Context
import mylibsutil.util.UtilLib

object UtilLibKotlin {
    fun isConnectedToNetwork(context: Context?): Boolean =
        context != null && UtilLib.getInstance().haveNetworkConnection(context)
}
