package g3.videoeditor.host

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import g3.version2.popup.PopupExportResolution
import g3.videoeditor.R
import g3.videoeditor.activity.DirectSaveDoneActivity
import g3.videoeditor.activity.MainEditorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The editor as the tests drive it: photos made as PNG files, the editor opened on them, its preview read,
 * its export made and read.
 */
object EditorHost {
    /** A PNG of one colour in [folder]; returns its path. */
    fun writePhoto(folder: File, name: String, color: Int, width: Int = 300, height: Int = 300): String {
        val file = File(folder, name)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    /** The editor on [listPath], or on the saved project [key]. */
    fun openEditor(listPath: List<String>, key: String = ""): MainEditorActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainEditorActivity::class.java)
            .putStringArrayListExtra(MainEditorActivity.KEY_LIST_PATH, ArrayList(listPath))
            .putExtra(MainEditorActivity.KEY_PROJECT, key)
        return Robolectric.buildActivity(MainEditorActivity::class.java, intent).setup().get()
    }

    /** The preview as it shows. */
    fun previewBitmap(editor: MainEditorActivity): Bitmap {
        val view = editor.customViewMain!!
        return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    /** Pixel of the preview at (x, y) as fractions of its size. */
    fun preview(editor: MainEditorActivity, x: Float = 0.5f, y: Float = 0.5f): Int {
        val bitmap = previewBitmap(editor)
        return bitmap.getPixel((bitmap.width * x).toInt(), (bitmap.height * y).toInt())
    }

    /** Runs the main looper (its clock standing) until [condition] holds, for at most [timeout] ms of real time. */
    fun idleUntil(timeout: Long = 30_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeout
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(condition())
    }

    /** Exports [editor]'s project from its menu at the popup's resolution [idButton]; returns the video the done screen opens with. */
    fun export(editor: MainEditorActivity, idButton: Int = R.id.btn360p): String {
        editor.findViewById<View>(R.id.btnExportMainEditor).performClick()
        val popup = ShadowDialog.getLatestDialog() as PopupExportResolution
        popup.findViewById<View>(idButton).performClick()
        popup.findViewById<View>(R.id.btnSavePopupExportResolution).performClick()
        idleUntil(120_000) { shadowOf(editor).peekNextStartedActivity() != null }
        val done = shadowOf(editor).nextStartedActivity
        assertEquals(DirectSaveDoneActivity::class.java.name, done.component!!.className)
        return done.getStringExtra("KEY_PATH_VIDEO")!!
    }

    /** R, G, B (0..255) of each pixel of [video]'s frame at [second], through the ffmpeg [filter] if any. */
    fun frameRgb(video: String, second: String, filter: String? = null): List<Int> {
        val command = listOf("ffmpeg", "-v", "error", "-ss", second, "-i", video) + (filter?.let { listOf("-vf", it) } ?: listOf()) +
            listOf("-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-")
        return ProcessBuilder(command).start().inputStream.readBytes().map { it.toInt() and 255 }
    }
}
