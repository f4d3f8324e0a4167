package g3.videoeditor

import android.content.Context
import com.orhanobut.hawk.Hawk

object ControlMoreApp {
    /**
     * Asks for a fresh list of the maker's other apps on this launch: with the reload flag at 0 the
     * home screen fetches the list online (and caches it) instead of showing the cached one.
     */
    @Suppress("UNUSED_PARAMETER")
    fun requestUpdateListMoreApp(context: Context) {
        Hawk.put("HAWK_TOP_APP_RELOAD", 0)
    }
}
