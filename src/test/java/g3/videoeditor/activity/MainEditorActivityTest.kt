package g3.videoeditor.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import g3.version2.saveproject.ManagerData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainEditorActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun photo(name: String, color: Int, width: Int, height: Int): String {
        val file = File(tmp.root, name)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    private fun open(listPath: ArrayList<String>, key: String = ""): MainEditorActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainEditorActivity::class.java)
            .putStringArrayListExtra(MainEditorActivity.KEY_LIST_PATH, listPath)
            .putExtra(MainEditorActivity.KEY_PROJECT, key)
        return Robolectric.buildActivity(MainEditorActivity::class.java, intent).setup().get()
    }

    /** Pixel of the preview at (x, y) as fractions of its size. */
    private fun preview(activity: MainEditorActivity, x: Float, y: Float): Int {
        val view = activity.customViewMain!!
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap.getPixel((view.width * x).toInt(), (view.height * y).toInt())
    }

    @Test
    fun opensPhotosShowsThemSavesAndReopensProjectWithEdits() {
        val red = photo("red.png", Color.RED, 300, 400)
        val blue = photo("blue.png", Color.BLUE, 400, 300)
        val editor = open(arrayListOf(red, blue))
        // portrait photo fitted inside the 16:9 frame: red in the middle, black bars at the sides
        assertEquals(Color.RED, preview(editor, 0.5f, 0.5f))
        assertEquals(Color.BLACK, preview(editor, 0.05f, 0.5f))

        val managerData = ManagerData(editor)
        val keys = managerData.managerListKeyProjectFromCache!!.listKeyProject
        assertEquals(1, keys.size)
        val saved = managerData.getVideoData(keys[0])!!.editor.listItemPhotoData
        assertEquals(listOf(red, blue), saved.map { it.pathBitmap })
        assertEquals(listOf(300, 400), saved.map { it.widthBitmap })

        val controllerPhotos = editor.customTimelineVideo!!.managerPhotos.controllerPhotos
        controllerPhotos.onCenterCrop()
        assertEquals(Color.RED, preview(editor, 0.05f, 0.5f))
        editor.customTimelineVideo!!.getChildAt(1).performClick()
        assertEquals(Color.BLUE, preview(editor, 0.5f, 0.5f))

        // reopened from home with the key: same photos, the crop kept, no second project
        val reopened = open(arrayListOf(red, blue), keys[0])
        assertEquals(Color.RED, preview(reopened, 0.05f, 0.5f))
        assertTrue(managerData.getVideoData(keys[0])!!.editor.listItemPhotoData[0].isCenterCrop)
        assertEquals(1, managerData.managerListKeyProjectFromCache!!.listKeyProject.size)
    }

    @Test
    fun unreadablePhotosCloseTheEditorWithoutProject() {
        val editor = open(arrayListOf(File(tmp.root, "missing.png").path))
        assertTrue(editor.isFinishing)
        assertTrue(ManagerData(editor).managerListKeyProjectFromCache!!.listKeyProject.isEmpty())
    }
}
