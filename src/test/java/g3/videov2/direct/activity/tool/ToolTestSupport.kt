/*
 * Provides the shared helpers for the tool tests. It builds clips with ffmpeg, reads ffprobe
 * output into a Probe, tells a red first frame from a blue one, launches activities with extras,
 * taps Save and pumps the main looper until a condition holds, and reads where a tool put its
 * output. Every external command goes through exec, which fails the test on a nonzero exit code.
 */
package g3.videov2.direct.activity.tool

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import g3.videoeditor.R
import g3.videoeditor.activity.DirectSaveDoneActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/** Test videos made with ffmpeg (red first half, blue second half), tool runs, and ffprobe checks. */
object ToolTestSupport {
    /**
     * Created on first use and then shared by every test in the JVM; ffmpeg runs with -y, so a
     * repeated name overwrites the earlier file.
     */
    val dir: File by lazy { Files.createTempDirectory("tools-test").toFile() }

    /**
     * Duration, the list of codec types in stream order, the first stream's width and height, and
     * the container format name; missing values are 0 or "".
     */
    class Probe(val duration: Double, val streams: List<String>, val width: Int, val height: Int, val format: String)

    /** Makes a video (the host's retriever reads its metadata with ffprobe). */
    fun makeVideo(name: String, seconds: Int = 2, size: String = "320x240", audio: Boolean = true, into: File = dir): String {
        into.mkdirs()
        val out = File(into, name).path
        /**
         * A Double, so odd lengths still split evenly: 5 s gives 2.5 s of red followed by 2.5 s of
         * blue.
         */
        val half = seconds / 2.0
        val args = mutableListOf("ffmpeg", "-v", "error", "-y")
        /**
         * The colour sources become inputs 0 and 1, so the sine is input 2, which the later -map
         * 2:a relies on.
         */
        for (c in listOf("red", "blue")) args += listOf("-f", "lavfi", "-i", "color=c=$c:s=$size:r=25:d=$half")
        if (audio) args += listOf("-f", "lavfi", "-i", "sine=frequency=440:duration=$seconds")
        /**
         * Joins the two colour inputs into a single video stream and encodes it as mpeg4 at a
         * fixed quality.
         */
        args += listOf("-filter_complex", "[0:v][1:v]concat=n=2:v=1[v]", "-map", "[v]", "-c:v", "mpeg4", "-q:v", "2")
        if (audio) args += listOf("-map", "2:a", "-c:a", "aac")
        exec(args + out)
        return out
    }

    fun probe(path: String): Probe {
        val lines = String(exec(listOf("ffprobe", "-v", "error", "-show_entries",
            "format=duration,format_name:stream=codec_type,width,height", "-of", "default=nw=1", path))).lines()
        // Takes the last matching line. Duration is requested only at format level, so it comes
        // from the format section printed after the streams.
        fun value(key: String) = lines.lastOrNull { it.startsWith("$key=") }?.substringAfter('=')
        return Probe(
            value("duration")?.toDoubleOrNull() ?: 0.0,
            lines.filter { it.startsWith("codec_type=") }.map { it.substringAfter('=') },
            lines.firstOrNull { it.startsWith("width=") }?.substringAfter('=')?.toInt() ?: 0,
            lines.firstOrNull { it.startsWith("height=") }?.substringAfter('=')?.toInt() ?: 0,
            value("format_name") ?: ""
        )
    }

    /** True when the first frame is red (the input's start), false when blue (its end). */
    fun firstFrameIsRed(path: String): Boolean {
        // Scaling to 1x1 shrinks the first frame to a single pixel, and rgb24 gives its R, G and B
        // at bytes 0, 1 and 2.
        val rgb = exec(listOf("ffmpeg", "-v", "error", "-i", path, "-frames:v", "1", "-vf", "scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-"))
        return (rgb[0].toInt() and 0xff) > (rgb[2].toInt() and 0xff)
    }

    private fun exec(args: List<String>): ByteArray {
        // Sends stderr to the test's console so ffmpeg errors show up there, and reads stdout
        // fully before waiting on the process.
        val p = ProcessBuilder(args).redirectError(ProcessBuilder.Redirect.INHERIT).start()
        val out = p.inputStream.readBytes()
        check(p.waitFor() == 0) { "failed: $args" }
        return out
    }

    /**
     * Builds an explicit intent for the class and applies the caller's lambda to it to add extras.
     */
    fun <T : Activity> start(cls: Class<T>, extras: Intent.() -> Unit): T =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).apply(extras)).setup().get()

    /** Taps Save and runs the main looper until the tool finishes (or [done] holds). */
    fun save(activity: Activity, done: () -> Boolean = { activity.isFinishing }) {
        activity.findViewById<View>(R.id.toolsVideoBtnSave).performClick()
        waitFor(done)
    }

    fun waitFor(done: () -> Boolean) {
        // Idles before checking the 90 s deadline, so posted work still runs once more before a
        // timeout throws IllegalStateException.
        val end = System.currentTimeMillis() + 90_000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
        }
    }

    /**
     * Throws on !! if the tool set no result path.
     */
    fun resultPath(activity: Activity): String = shadowOf(activity).resultIntent.getStringExtra("INTENT_SUCCESS_VIDEO_PATH")!!

    /** The file the done screen, opened by the finished tool, shows. */
    fun donePath(activity: Activity): String {
        val done = shadowOf(activity).nextStartedActivity
        // Robolectric removes the intent from its queue when it is read, and the check fails if it
        // was not the done screen.
        check(done.component!!.className == DirectSaveDoneActivity::class.java.name)
        return done.getStringExtra("KEY_PATH_VIDEO")!!
    }
}
