/*
 * Runs DirectSaveGifToVideoActivity under Robolectric on a GIF from GifTestSupport.makeGif, and
 * checks the mp4 it writes using ffprobe. The same extra, PATH_GIF_TO_VIDEO, carries the GIF path
 * in and the video path out in the result intent. The video must land in the folder set with
 * UIHomeConstantUtil.setPathVideo. An unreadable GIF must end the screen during setup and show the
 * cut-or-split error toast.
 */
package g3.videov2.direct.activity.gif

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.widget.TextView
import g3.gifphoto.modulelistphotovideogif.R
import g3.gifphoto.view.apputils.UIHomeConstantUtil
import g3.videov2.direct.activity.gif.GifTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DirectSaveGifToVideoActivityTest {

    /** A 2.5 s GIF of 25 frames becomes a 2.5 s mp4 of 25 frames, also where the language writes other digits. */
    @Test
    @Config(qualifiers = "ar")
    fun savesVideoOfGifLengthAndFrames() {
        val storage = Environment.getExternalStorageDirectory()
        val gif = GifTestSupport.makeGif(File(storage, "FolderA/a1.gif"))
        // The output folder is created and set before the activity is built, so the save writes
        // into it.
        val videos = File(storage, "Movies/GifMaker").apply { mkdirs() }
        UIHomeConstantUtil.setPathVideo(videos.path)
        val intent = Intent(RuntimeEnvironment.getApplication(), DirectSaveGifToVideoActivity::class.java)
            .putExtra("PATH_GIF_TO_VIDEO", gif.path)
        val activity = Robolectric.buildActivity(DirectSaveGifToVideoActivity::class.java, intent).setup().get()
        activity.findViewById<TextView>(R.id.g3ACTGifToVideoTvSaveGif).performClick()
        // Polls, idling the main looper between checks, until saving ends with the activity
        // finishing.
        waitFor("the video") { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val video = shadowOf(activity).resultIntent.getStringExtra("PATH_GIF_TO_VIDEO")!!
        assertEquals(videos, File(video).parentFile)
        val probe = GifTestSupport.run("ffprobe", "-v", "error", "-select_streams", "v:0", "-count_frames",
            "-show_entries", "stream=nb_read_frames:format=duration", "-of", "default=nw=1:nk=1", video).trim().lines()
        assertEquals("25", probe[0])
        // Allows 0.05 s of drift either side of 2.5 s.
        assertEquals(2.5, probe[1].toDouble(), 0.05)
    }

    /** A GIF that can't be read: the error shows and the screen closes. */
    @Test
    fun unreadableGifClosesWithError() {
        val gif = File(Environment.getExternalStorageDirectory(), "broken.gif").apply { writeText("not a gif") }
        val intent = Intent(RuntimeEnvironment.getApplication(), DirectSaveGifToVideoActivity::class.java)
            .putExtra("PATH_GIF_TO_VIDEO", gif.path)
        val activity = Robolectric.buildActivity(DirectSaveGifToVideoActivity::class.java, intent).setup().get()
        // No click is needed; the activity is already finishing when setup returns.
        assertTrue(activity.isFinishing)
        assertEquals(activity.getString(R.string.g3_gif_module_listphotovideogif_error_cut_or_split), ShadowToast.getTextOfLatestToast())
    }
}
