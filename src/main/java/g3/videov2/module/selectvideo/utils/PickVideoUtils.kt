/*
 * Stateless helpers for the picker screens: window and toast calls, turning a uri into a file
 * path, asking the media scanner to index a file, and reading a file's name, size and duration
 * from disk.
 */
package g3.videov2.module.selectvideo.utils

import android.app.Activity
import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.Uri
import android.provider.MediaStore
import android.view.WindowManager
import android.widget.Toast
import java.io.File

object PickVideoUtils {

    fun requestFullScreen(activity: Activity) {
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** File path of a MediaStore (or file://) uri, null when it has none. */
    fun getPath(context: Context, uri: Uri): String? {
        if (uri.scheme == "file") return uri.path
        return context.contentResolver.query(uri, arrayOf(MediaStore.Video.Media.DATA), null, null, null)?.use { c ->
            if (c.moveToFirst()) c.getString(0) else null
        }
    }

    fun scanFileMedia(context: Context, path: String, onScanCompleted: (String, Uri) -> Unit) {
        MediaScannerConnection.scanFile(context, arrayOf(path), null) { p, uri ->
            onScanCompleted(p, uri ?: Uri.fromFile(File(p)))
        }
    }

    fun getNameFile(path: String): String = File(path).name

    /**
     * File.length gives 0 for a missing file.
     */
    fun getSizeFile(path: String): Long = File(path).length()

    /** Duration in ms, 0 when it cannot be read. */
    fun getMediaDuration(context: Context, file: File): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.absolutePath)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: RuntimeException) {
            0L
        } finally {
            // The retriever is released in every case, including after a failed setDataSource.
            retriever.release()
        }
    }
}
