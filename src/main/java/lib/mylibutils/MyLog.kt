/*
 * Routes debug messages to android.util.Log.d under the given tag.
 */
package lib.mylibutils

import android.util.Log

object MyLog {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
