package g3.videoeditor.host

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import g3.videoeditor.activity.MainEditorActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The editor as the tests drive it: photos made as PNG files, the editor opened on them, its preview read. */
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

    /** Pixel of the preview at (x, y) as fractions of its size. */
    fun preview(editor: MainEditorActivity, x: Float = 0.5f, y: Float = 0.5f): Int {
        val view = editor.customViewMain!!
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap.getPixel((view.width * x).toInt(), (view.height * y).toInt())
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
}
