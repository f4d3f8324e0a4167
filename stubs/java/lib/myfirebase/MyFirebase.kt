// Stand-in for the maker's Firebase helper library (Analytics + Remote Config): events go to the
// log; remote config answers with the in-app defaults from the given XML resource.
package lib.myfirebase

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.XmlRes
import org.xmlpull.v1.XmlPullParser

object MyFirebase {
    fun sendEvent(context: Context, event: String) {
        Log.d("MyFirebase", "event $event")
    }

    /**
     * Fetches the value of [key]; here it is the default in [defaultsXml] (a Remote Config defaults
     * map of entry/key/value). Answers asynchronously on the main thread, like a fetch.
     */
    fun initFirebaseRemote(activity: Activity, @XmlRes defaultsXml: Int, key: String, isDebug: Boolean, onFetch: OnFetch) {
        val value = readDefault(activity, defaultsXml, key)
        Handler(Looper.getMainLooper()).post {
            if (value != null) onFetch.OnSuccess(value) else onFetch.OnFail()
        }
    }

    private fun readDefault(context: Context, @XmlRes defaultsXml: Int, key: String): String? {
        context.resources.getXml(defaultsXml).use { parser ->
            var tag = ""
            var entryKey: String? = null
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> tag = parser.name
                    XmlPullParser.TEXT -> if (tag == "key") entryKey = parser.text.trim()
                        else if (tag == "value" && entryKey == key) return parser.text.trim()
                    XmlPullParser.END_TAG -> tag = ""
                }
            }
        }
        return null
    }
}
