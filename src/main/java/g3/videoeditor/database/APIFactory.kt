package g3.videoeditor.database

import android.content.Context
import g3.videoeditor.R

/** Where the app's online content lives: one server, whose base URL is the setting content_server_url. */
class APIFactory(context: Context) {
    val baseUrlApi: String = context.getString(R.string.content_server_url)

    /** The maker's other apps (JSON), relative to [baseUrlApi]. */
    val linkTopApp = "api/top_apps.json"
}
