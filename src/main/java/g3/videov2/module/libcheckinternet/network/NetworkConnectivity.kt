package g3.videov2.module.libcheckinternet.network

import android.content.Context
import g3.videoeditor.R
import mylibsutil.util.UtilLib
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** The context is only read when a check runs, so this may be built before the activity is. */
class NetworkConnectivity(private val appExecutors: AppExecutors, private val context: Context) {
    /**
     * Whether the app's content server answers (any HTTP status), over an active network. The
     * answer comes on a background thread.
     */
    fun checkInternetConnection(onResult: (Boolean) -> Unit) {
        appExecutors.networkIO.execute {
            onResult(UtilLib.getInstance().haveNetworkConnection(context) && serverAnswers())
        }
    }

    private fun serverAnswers(): Boolean = try {
        val connection = URL(context.getString(R.string.content_server_url)).openConnection() as HttpURLConnection
        connection.connectTimeout = 3000
        connection.readTimeout = 3000
        connection.responseCode
        connection.disconnect()
        true
    } catch (e: IOException) {
        false
    }
}
