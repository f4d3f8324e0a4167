/*
 * Drives the music speed button. With no music, it asks LibraryMusicActivity, and the returned
 * path of a generated sine mp3 becomes the project's music. Touches on the speed ruler set the
 * speed. The speed is then checked in the saved project, in the exported audio's length and in a
 * reopened editor. Sound is generated and measured with the external ffmpeg and ffprobe commands.
 */
package g3.version2.music

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import g3.version2.music.utils.CustomDurationSpeed
import g3.version2.saveproject.ManagerData
import g3.videoeditor.R
import g3.videoeditor.activity.LibraryMusicActivity
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.host.EditorHost.export
import g3.videoeditor.host.EditorHost.openEditor
import g3.videoeditor.host.EditorHost.writePhoto
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The music speed entry: music from the library, its speed on the ruler, saved and exported. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MusicSpeedTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Reads the process's standard output to its end, which blocks until the command closes it;
     * standard error is not read.
     */
    private fun run(vararg command: String) = String(ProcessBuilder(*command).start().inputStream.readBytes())

    /**
     * Writes two photos named 0.png and 1.png; an empty key opens them as a new project, and a
     * project key reopens a saved one.
     */
    private fun open(key: String = "") =
        openEditor(listOf(Color.RED, Color.BLUE).mapIndexed { i, color -> writePhoto(tmp.root, "$i.png", color) }, key)

    /** Opens the speed entry with no music: the library is asked, and returns a 4 s 1 kHz sine. */
    private fun openWithMusic(): Pair<MainEditorActivity, String> {
        val editor = open()
        val sine = File(tmp.root, "sine.mp3").path
        // Produces 4 s of a 1 kHz tone, which the export must shorten to 2 s at double speed.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=1000:duration=4", sine)
        editor.findViewById<View>(R.id.btnSpeedMusicMainEditor).performClick()
        val request = shadowOf(editor).nextStartedActivityForResult
        assertEquals(LibraryMusicActivity::class.java.name, request.intent.component!!.className)
        // Clears the activity's recorded starts before delivering the result.
        shadowOf(editor).clearNextStartedActivities()
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("KEY_PATH_SAVE_MP3", sine))
        return editor to sine
    }

    /**
     * Measured and laid out at exactly 600x64, so touch x values map to fixed points: 590 lies at
     * the right end and 10 at the left.
     */
    private fun ruler(editor: MainEditorActivity) = editor.findViewById<CustomDurationSpeed>(R.id.seekBarDurationSpeed).apply {
        measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY))
        layout(0, 0, 600, 64)
    }

    private fun saved(editor: MainEditorActivity) =
        ManagerData(editor).let { it.getVideoData(it.managerListKeyProjectFromCache!!.listKeyProject.single())!! }

    @Test
    fun musicAtTwiceTheSpeedIsExportedInHalfTheTime() {
        val (editor, sine) = openWithMusic()
        // the ruler's last mark is 2x
        val ruler = ruler(editor)
        // DOWN and then UP at the same point, each with the current time, as a tap.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val time = SystemClock.uptimeMillis()
            ruler.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 590f, 32f, 0))
        }
        assertEquals(sine, saved(editor).music!!.pathMusic)
        assertEquals(2f, saved(editor).music!!.speedAudio)

        val video = export(editor)
        // Prints one line per stream as codec_type,duration, in stream order.
        val streams = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,duration", "-of", "csv=p=0", video).trim().lines()
        assertEquals(listOf("video", "audio"), streams.map { it.substringBefore(',') })
        // The video stream stays 6 s, so changing the music speed does not alter the photos'
        // length.
        assertEquals(6.0, streams[0].substringAfter(',').toDouble(), 0.1)
        assertEquals(2.0, streams[1].substringAfter(',').toDouble(), 0.1) // 4 s of music played twice as fast
    }

    @Test
    fun reopenedProjectKeepsItsMusicAndSpeedAndOpensTheRulerDirectly() {
        val (editor, sine) = openWithMusic()
        val ruler = ruler(editor)
        val time = SystemClock.uptimeMillis()
        // Only a DOWN is sent; the reopened project below must still carry speed 0.5.
        ruler.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 32f, 0)) // 0.5x
        val key = ManagerData(editor).managerListKeyProjectFromCache!!.listKeyProject.single()

        val reopened = open(key)
        assertEquals(View.VISIBLE, reopened.findViewById<View>(R.id.customViewItemMusic).visibility)
        reopened.findViewById<View>(R.id.btnSpeedMusicMainEditor).performClick()
        // With music already saved, the button opens the ruler instead of asking the library.
        assertEquals(null, shadowOf(reopened).nextStartedActivityForResult)
        assertEquals(View.VISIBLE, reopened.findViewById<View>(R.id.seekBarDurationSpeed).visibility)
        assertEquals(0.5f, reopened.managerMusic!!.managerCustomViewItemInTimeLine.customViewItemMusic!!.itemViewData!!.speedAudio)
        assertEquals(sine, saved(reopened).music!!.pathMusic)
    }
}
