/*
 * Robolectric shadows that route MediaMetadataRetriever and MediaScannerConnection to the host.
 * The retriever keeps only the path given to setDataSource and starts one ffprobe process for each
 * extractMetadata call. Each supported key maps to a probe of the container or of the first video
 * or audio stream. The scanner reports each path to its callback at once, with a file Uri.
 */
package g3.videoeditor.host

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.Uri
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The host's media framework, which Robolectric lacks (registered in robolectric.properties): metadata is read with
 * Debian's ffprobe, and a scanned file is reported at once (the MediaStore stand-in lists files from the disk).
 */
@Implements(MediaMetadataRetriever::class)
class HostMediaMetadataRetriever {
    /**
     * Null until setDataSource succeeds; while it is null, extractMetadata returns null for every
     * key.
     */
    private var path: String? = null

    /**
     * Shadows the constructor so that creating a retriever does nothing.
     */
    @Implementation
    fun __constructor__() = Unit

    @Implementation
    fun setDataSource(path: String) {
        // A missing file fails here rather than at the first extractMetadata call.
        if (!File(path).exists()) throw IllegalArgumentException("no file: $path")
        this.path = path
    }

    /**
     * Only the Uri's path is used, so it must name a file on disk.
     */
    @Implementation
    fun setDataSource(context: Context, uri: Uri) = setDataSource(uri.path ?: "")

    @Implementation
    fun extractMetadata(key: Int): String? {
        val file = path ?: return null
        fun probe(vararg args: String): String? {
            // stderr is merged into stdout, so error text also lands in the output; the exit-value
            // check below is what rejects it.
            val process = ProcessBuilder(listOf("ffprobe", "-v", "error") + args + file).redirectErrorStream(true).start()
            val text = process.inputStream.bufferedReader().readText().trim()
            // The output is read to the end before waiting, so ffprobe cannot block on a full
            // pipe.
            process.waitFor(30, TimeUnit.SECONDS)
            // Only the first line is kept, and an empty line or ffprobe's N/A becomes null.
            return text.lineSequence().firstOrNull()?.takeIf { it.isNotEmpty() && it != "N/A" && process.exitValue() == 0 }
        }
        fun stream(kind: String, entry: String) = probe("-select_streams", kind, "-show_entries", "stream=$entry", "-of", "default=nw=1:nk=1")
        // For rotation, an ffprobe value of -90 gives (360 + 90) % 360 = 90, and a stream with no
        // rotation side data gives 0.
        return when (key) {
            MediaMetadataRetriever.METADATA_KEY_DURATION ->
                probe("-show_entries", "format=duration", "-of", "csv=p=0")?.toDoubleOrNull()?.let { (it * 1000).toLong().toString() }
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH -> stream("v:0", "width")
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT -> stream("v:0", "height")
            // Any codec_type returned means the stream exists and is reported as yes; when there
            // is no such stream the result is null.
            MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO -> stream("a:0", "codec_type")?.let { "yes" }
            MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO -> stream("v:0", "codec_type")?.let { "yes" }
            // ffprobe's display-matrix rotation turns counterclockwise, Android's clockwise
            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION -> probe("-select_streams", "v:0", "-show_entries", "stream_side_data=rotation", "-of", "csv=p=0")
                .let { ((360 - (it?.toIntOrNull() ?: 0)) % 360).toString() }
            else -> null
        }
    }

    /**
     * Apart from the path, nothing is held between calls.
     */
    @Implementation
    fun release() = Unit
}

@Implements(MediaScannerConnection::class)
class HostMediaScannerConnection {
    companion object {
        @JvmStatic
        @Implementation
        fun scanFile(context: Context, paths: Array<String>?, mimeTypes: Array<String>?, callback: MediaScannerConnection.OnScanCompletedListener?) {
            // Runs the callback synchronously on the caller's thread, once for each path;
            // mimeTypes is ignored and a null path array does nothing.
            paths?.forEach { callback?.onScanCompleted(it, Uri.fromFile(File(it))) }
        }
    }
}
