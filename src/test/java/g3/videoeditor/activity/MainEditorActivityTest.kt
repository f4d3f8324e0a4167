package g3.videoeditor.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import g3.version2.popup.PopupExportResolution
import g3.version2.saveproject.ManagerData
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videoeditor.host.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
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

    private fun run(vararg command: String): String =
        ProcessBuilder(*command).redirectErrorStream(true).start().inputStream.readBytes().toString(Charsets.ISO_8859_1)

    /** Exports through the resolution popup; returns the new mp4 of the gallery folder. */
    private fun export(editor: MainEditorActivity, idButton: Int): File {
        val gallery = File(ConfigCameraG.fullPathFolderGalleryApp)
        val before = gallery.listFiles().orEmpty().toSet()
        editor.findViewById<View>(R.id.btnExportMainEditor).performClick()
        val popup = ShadowDialog.getLatestDialog() as PopupExportResolution
        popup.findViewById<View>(idButton).performClick()
        popup.findViewById<View>(R.id.btnSavePopupExportResolution).performClick()
        val render = ShadowDialog.getLatestDialog()
        assertTrue(render.isShowing)
        idleUntil(120_000) { !render.isShowing }
        return (gallery.listFiles().orEmpty().toSet() - before).single()
    }

    /** RGB of the frame's centre at the given second. */
    private fun centre(video: File, second: Int) = run(
        "ffmpeg", "-v", "error", "-ss", "$second", "-i", video.path, "-vf", "crop=2:2:iw/2:ih/2",
        "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-"
    ).take(3).map { it.code }

    @Test
    fun exportsTheProjectAtTwoResolutions() {
        val editor = open(arrayListOf(photo("red.png", Color.RED, 300, 400), photo("blue.png", Color.BLUE, 400, 300)))
        for ((idButton, size) in listOf(R.id.btn360p to "640x360", R.id.btn720p to "1280x720")) {
            val video = export(editor, idButton)
            assertTrue(video.name.endsWith(".mp4"))
            val probe = run(
                "ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0", "-show_entries",
                "stream=width,height,nb_read_frames:format=duration", "-of", "default=nw=1", video.path
            )
            assertTrue(probe, probe.contains("width=${size.substringBefore('x')}\nheight=${size.substringAfter('x')}".toRegex()))
            assertTrue(probe, probe.contains("nb_read_frames=180"))
            assertEquals(6.0, Regex("duration=([0-9.]+)").find(probe)!!.groupValues[1].toDouble(), 0.1)
            val red = centre(video, 1)
            val blue = centre(video, 4)
            assertTrue("$red", red[0] > 200 && red[2] < 60)
            assertTrue("$blue", blue[2] > 200 && blue[0] < 60)
        }
        assertEquals(720, editor.getVideoResolution())
    }

    private fun idleUntil(timeout: Long = 30_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeout
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(condition())
    }

    @Test
    fun libraryImageComesBackAsAPhoto() {
        TestHost.startContentServer()
        val editor = open(arrayListOf(photo("red.png", Color.RED, 300, 400)))
        editor.findViewById<View>(R.id.btnLibraryMainEditor).performClick()
        val request = shadowOf(editor).nextStartedActivityForResult
        assertEquals(LibraryExposureActivity::class.java.name, request.intent.component!!.className)

        val library = Robolectric.buildActivity(LibraryExposureActivity::class.java, request.intent).setup().get()
        val pager = library.findViewById<ViewPager2>(R.id.viewPagerExposure)
        idleUntil { pager.adapter != null }
        assertEquals(2, pager.adapter!!.itemCount)
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 1080, 1600)
        idleUntil { library.supportFragmentManager.fragments.isNotEmpty() }
        val grid = library.supportFragmentManager.fragments[0].view as RecyclerView
        grid.measure(0, 0)
        grid.layout(0, 0, 1080, 1600)
        assertEquals(2, grid.adapter!!.itemCount) // the "Light" folder holds two images
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil { library.isFinishing }

        shadowOf(editor).receiveResult(request.intent, shadowOf(library).resultCode, shadowOf(library).resultIntent)
        val controllerPhotos = editor.customTimelineVideo!!.managerPhotos.controllerPhotos
        assertEquals(2, controllerPhotos.listItemPhoto.size)
        assertEquals(2, editor.customTimelineVideo!!.childCount)
        assertEquals(Color.rgb(255, 240, 180), preview(editor, 0.5f, 0.5f)) // the library image fills the preview
        val key = ManagerData(editor).managerListKeyProjectFromCache!!.listKeyProject.single()
        assertTrue(ManagerData(editor).getVideoData(key)!!.editor.listItemPhotoData[1].pathBitmap.endsWith("Exposure/Light_1.png"))
    }
}
