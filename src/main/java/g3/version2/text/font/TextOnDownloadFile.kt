package g3.version2.text.font

import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/** Downloads a file (font, template zip) into a folder off the main thread; answers on the main thread. */
object TextOnDownloadFile {
    fun downloadFileFromServer(
        link: String,
        folder: String,
        name: String,
        extension: String,
        onSuccess: () -> Unit,
        onAlreadyThere: () -> Unit,
        onFail: () -> Unit
    ) {
        val main = Handler(Looper.getMainLooper())
        val target = File(folder, name + extension)
        if (target.exists()) {
            main.post(onAlreadyThere)
            return
        }
        Executors.newSingleThreadExecutor().execute {
            val part = File(folder, "$name$extension.part")
            try {
                val connection = URL(link).openConnection() as HttpURLConnection
                try {
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) throw java.io.IOException("HTTP ${connection.responseCode}")
                    connection.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
                } finally {
                    connection.disconnect()
                }
                if (!part.renameTo(target)) throw java.io.IOException("cannot write $target")
                main.post(onSuccess)
            } catch (e: Exception) {
                part.delete()
                main.post(onFail)
            }
        }
    }
}
