/*
 * Opens DirectSaveDoneActivity with an intent carrying the output path under KEY_PATH_VIDEO and a
 * KEY_CALL_FROM value. It then checks what the screen shows for a video and for a GIF, and where
 * its buttons lead, reading started activities back from the shadow.
 */
package g3.videoeditor.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.os.Environment
import g3.videoeditor.R
import g3.videoeditor.popup.PopupBackSaveDone
import g3.videov2.direct.activity.DirectUiHomeActivity
import g3.videov2.direct.activity.gif.GifTestSupport
import g3.videov2.direct.activity.tool.ToolTestSupport.makeVideo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.droidsonroids.gif.GifDrawable
import java.io.File

/** The done screen a tool opens: shows the file, shares it, and Back asks before going home. */
@RunWith(RobolectricTestRunner::class)
class DirectSaveDoneActivityTest {

    @Test
    fun showsTheFileSharesItAndBackGoesHome() {
        // The video is made under the external Movies folder, and the screen must show the exact
        // path it was given.
        val path = makeVideo("done.mp4", into = File(Environment.getExternalStorageDirectory(), "Movies"))
        val intent = Intent(RuntimeEnvironment.getApplication(), DirectSaveDoneActivity::class.java)
            .putExtra("KEY_PATH_VIDEO", path).putExtra("KEY_CALL_FROM", 2)
        val done = Robolectric.buildActivity(DirectSaveDoneActivity::class.java, intent).setup().get()
        assertEquals(path, done.findViewById<TextView>(R.id.saveDoneTvPath).text.toString())

        done.findViewById<View>(R.id.saveDoneBtnShareMore).performClick()
        // The started intent wraps the share intent under EXTRA_INTENT, as a chooser does; the
        // wrapped intent must be an mp4 send.
        val send = shadowOf(done).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "video/mp4", send.action to send.type)

        done.onBackPressed()
        // Idling lets the back popup show before it is fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as PopupBackSaveDone).findViewById<View>(R.id.popupBackSaveDoneBtnHome).performClick()
        val home = shadowOf(done).nextStartedActivity
        assertEquals(DirectUiHomeActivity::class.java.name, home.component!!.className)
        // Going home clears the task and also finishes this screen.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 && done.isFinishing)
    }

    @Test
    fun showsAGifAsAnAnimatedImage() {
        val gif = GifTestSupport.makeGif(File(Environment.getExternalStorageDirectory(), "DCIM/done.gif")).path
        val intent = Intent(RuntimeEnvironment.getApplication(), DirectSaveDoneActivity::class.java)
            .putExtra("KEY_PATH_VIDEO", gif).putExtra("KEY_CALL_FROM", 2)
        val done = Robolectric.buildActivity(DirectSaveDoneActivity::class.java, intent).setup().get()
        val image = done.findViewById<ImageView>(R.id.saveDoneImgPhoto)
        // For a GIF the image view is shown and the video view hidden.
        assertEquals(View.VISIBLE to View.GONE, image.visibility to done.findViewById<View>(R.id.saveDoneVideoView).visibility)
        // The drawable is android-gif-drawable's GifDrawable, so the file plays as an animation;
        // 25 is the frame count the test expects from makeGif's file.
        assertEquals(25, (image.drawable as GifDrawable).numberOfFrames)
    }
}
