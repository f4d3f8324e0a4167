/*
 * downloadFileFromServer returns at once. If the target file already exists, it only posts
 * onAlreadyThere. Otherwise a new single-thread executor streams the link into a .part file and
 * renames it to the target when finished. Every callback, progress included, is posted to the main
 * looper. unzip extracts a zip's entries in order into a folder.
 */
package g3.version2.text.font

import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.zip.ZipInputStream

/**
 * Downloads a file (font, template or transition zip) into a folder off the main thread; answers (and
 * reports the percent done) on the main thread.
 */
object TextOnDownloadFile {
    fun downloadFileFromServer(
        link: String,
        folder: String,
        name: String,
        extension: String,
        onSuccess: () -> Unit,
        onAlreadyThere: () -> Unit,
        onFail: () -> Unit,
        onProgress: (Int) -> Unit = {}
    ) {
        val main = Handler(Looper.getMainLooper())
        val target = File(folder, name + extension)
        // The check runs on the calling thread and looks only at the finished name, so a leftover
        // .part file does not count.
        if (target.exists()) {
            main.post(onAlreadyThere)
            return
        }
        Executors.newSingleThreadExecutor().execute {
            // Writing under a separate name means the target exists only once it is complete, so a
            // half-written file never passes the exists check.
            val part = File(folder, "$name$extension.part")
            try {
                val connection = URL(link).openConnection() as HttpURLConnection
                try {
                    // Any status other than 200 goes to the catch below and ends in onFail.
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) throw java.io.IOException("HTTP ${connection.responseCode}")
                    val length = connection.contentLengthLong
                    connection.inputStream.use { input ->
                        part.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            var done = 0L
                            var read = input.read(buffer)
                            while (read >= 0) {
                                output.write(buffer, 0, read)
                                done += read
                                // The length is -1 when the server does not send one, and then no
                                // progress is reported. For example, 4096 of 16384 bytes posts 25.
                                // This happens after each buffer.
                                if (length > 0) (done * 100 / length).toInt().let { main.post { onProgress(it) } }
                                read = input.read(buffer)
                            }
                        }
                    }
                } finally {
                    connection.disconnect()
                }
                // If the rename returns false, this counts as a failure like any other.
                if (!part.renameTo(target)) throw java.io.IOException("cannot write $target")
                main.post(onSuccess)
            } catch (e: Exception) {
                // On any exception the partial file is removed, so the next call downloads again
                // from the start.
                part.delete()
                main.post(onFail)
            }
        }
    }

    /** Extracts [fileZip] into [folder]. */
    fun unzip(fileZip: File, folder: File) {
        ZipInputStream(fileZip.inputStream()).use { zip ->
            generateSequence { zip.nextEntry }.forEach { entry ->
                val file = File(folder, entry.name)
                // Parent folders are created for files too, in case a zip lists a file without an
                // entry for its folder.
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    file.parentFile!!.mkdirs()
                    // copyTo reads only the current entry, up to its end.
                    file.outputStream().use { zip.copyTo(it) }
                }
            }
        }
    }
}
