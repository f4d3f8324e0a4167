/*
 * Exercises the editor activity on photos written to a temporary folder. The tests cover opening
 * and reopening a project, opening a template, rejecting an unreadable photo, exporting,
 * cancelling an export, and taking an image from the library screen. Checks read the preview
 * through preview, saved projects through ManagerData, and exported files through frameRgb and an
 * ffprobe process. Each test builds its own editor; the content server is started only where a
 * screen loads from it.
 */
package g3.videoeditor.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.orhanobut.hawk.Hawk
import g3.module.pickimage.activity.PickImageActivity
import g3.module.pickimage.entities.ItemTemplateModel
import g3.module.pickimage.entities.ListTemplateModel
import g3.version2.saveproject.ManagerData
import g3.version2.saveproject.itemData.ItemPhotoData
import g3.version2.saveproject.objectData.EditorData
import g3.version2.saveproject.objectData.VideoData
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videoeditor.host.EditorHost.export
import g3.videoeditor.host.EditorHost.frameRgb
import g3.videoeditor.host.EditorHost.idleUntil
import g3.videoeditor.host.EditorHost.openEditor
import g3.videoeditor.host.EditorHost.preview
import g3.videoeditor.host.EditorHost.writePhoto
import g3.videoeditor.host.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

    @Test
    fun opensPhotosShowsThemSavesAndReopensProjectWithEdits() {
        val red = writePhoto(tmp.root, "red.png", Color.RED, 300, 400)
        val blue = writePhoto(tmp.root, "blue.png", Color.BLUE, 400, 300)
        val editor = openEditor(arrayListOf(red, blue))
        // portrait photo fitted inside the 16:9 frame: red in the middle, black bars at the sides
        assertEquals(Color.RED, preview(editor, 0.5f, 0.5f))
        // If the preview is H high, the 16:9 frame is about 1.78H wide and the 3:4 photo 0.75H,
        // which leaves bars of about 0.51H, roughly 29% of the width, on each side; x = 0.05
        // therefore falls in the left bar.
        assertEquals(Color.BLACK, preview(editor, 0.05f, 0.5f))

        val managerData = ManagerData(editor)
        // Opening the editor saves one project, listed under a single key.
        val keys = managerData.managerListKeyProjectFromCache!!.listKeyProject
        assertEquals(1, keys.size)
        val saved = managerData.getVideoData(keys[0])!!.editor.listItemPhotoData
        assertEquals(listOf(red, blue), saved.map { it.pathBitmap })
        // widthBitmap keeps each photo's own width, 300 and 400.
        assertEquals(listOf(300, 400), saved.map { it.widthBitmap })

        val controllerPhotos = editor.customTimelineVideo!!.managerPhotos.controllerPhotos
        // With centre crop the red photo fills the frame, so the former bar at x = 0.05 turns red.
        controllerPhotos.onCenterCrop()
        assertEquals(Color.RED, preview(editor, 0.05f, 0.5f))
        // Clicking the timeline's second child moves the preview to the blue photo.
        editor.customTimelineVideo!!.getChildAt(1).performClick()
        assertEquals(Color.BLUE, preview(editor, 0.5f, 0.5f))

        // reopened from home with the key: same photos, the crop kept, no second project
        val reopened = openEditor(arrayListOf(red, blue), keys[0])
        assertEquals(Color.RED, preview(reopened, 0.05f, 0.5f))
        // The crop flag is checked in the saved data, not only in the view.
        assertTrue(managerData.getVideoData(keys[0])!!.editor.listItemPhotoData[0].isCenterCrop)
        assertEquals(1, managerData.managerListKeyProjectFromCache!!.listKeyProject.size)
    }

    @Test
    fun opensATemplateWithThePickedPhotos() {
        // The template folder holds a locked green photo and a define.json that is a serialized
        // VideoData with one locked item and one open slot.
        val folder = tmp.newFolder("template")
        val locked = writePhoto(tmp.root, "template/locked.png", Color.GREEN, 300, 300)
        File(folder, "define.json").writeText(
            ManagerData.buildGson().toJson(VideoData(editor = EditorData(arrayListOf(ItemPhotoData("locked.png", isLocked = true), ItemPhotoData("slot.png")))))
        )
        val picked = writePhoto(tmp.root, "picked.png", Color.BLUE, 300, 300)
        // Hawk must be initialised before put; the picked list holds the locked photo first and
        // the blue picked photo second.
        Hawk.init(RuntimeEnvironment.getApplication()).build()
        Hawk.put(PickImageActivity.PICK_MULTIPLE_PHOTO_FOR_TEMPLATE, ManagerData.buildGson().toJson(
            ListTemplateModel(arrayListOf(ItemTemplateModel(pathFile = locked, locked = true), ItemTemplateModel(pathFile = picked)))
        ))
        // The photo list is empty, so the editor's photos come from the template path and the Hawk
        // entry.
        val intent = Intent(RuntimeEnvironment.getApplication(), MainEditorActivity::class.java)
            .putStringArrayListExtra(MainEditorActivity.KEY_LIST_PATH, ArrayList())
            .putExtra(MainEditorActivity.KEY_PATH_TEMPLATE, folder.path)
        val editor = Robolectric.buildActivity(MainEditorActivity::class.java, intent).setup().get()
        // The first photo, the locked one, shows in the preview.
        assertEquals(Color.GREEN, preview(editor, 0.5f, 0.5f))
        val key = ManagerData(editor).managerListKeyProjectFromCache!!.listKeyProject.single()
        // The saved project keeps the locked photo first and has the picked photo in place of
        // slot.png.
        assertEquals(listOf(locked, picked), ManagerData(editor).getVideoData(key)!!.editor.listItemPhotoData.map { it.pathBitmap })
    }

    @Test
    fun unreadablePhotosCloseTheEditorWithoutProject() {
        // The path points to a file that was never written.
        val editor = openEditor(arrayListOf(File(tmp.root, "missing.png").path))
        assertTrue(editor.isFinishing)
        // The editor finishes without saving any project.
        assertTrue(ManagerData(editor).managerListKeyProjectFromCache!!.listKeyProject.isEmpty())
    }

    /**
     * Runs a process with stderr merged into stdout; ISO-8859-1 maps each byte to one char, so any
     * output decodes.
     */
    private fun run(vararg command: String): String =
        ProcessBuilder(*command).redirectErrorStream(true).start().inputStream.readBytes().toString(Charsets.ISO_8859_1)

    /** RGB of the frame's centre at the given second. */
    private fun centre(video: File, second: Int) = frameRgb(video.path, "$second", "crop=2:2:iw/2:ih/2").take(3)

    @Test
    fun exportsTheProjectAtTwoResolutions() {
        val editor = openEditor(arrayListOf(writePhoto(tmp.root, "red.png", Color.RED, 300, 400), writePhoto(tmp.root, "blue.png", Color.BLUE, 400, 300)))
        // Each pair is a resolution button and the frame size its export must have.
        for ((idButton, size) in listOf(R.id.btn360p to "640x360", R.id.btn720p to "1280x720")) {
            val video = File(export(editor, idButton))
            // Exports land in the gallery folder.
            assertEquals(File(ConfigCameraG.fullPathFolderGalleryApp), video.parentFile)
            assertTrue(video.name.endsWith(".mp4"))
            // default=nw=1 prints plain key=value lines, which the width/height regex and the
            // frame count match.
            val probe = run(
                "ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0", "-show_entries",
                "stream=width,height,nb_read_frames:format=duration", "-of", "default=nw=1", video.path
            )
            assertTrue(probe, probe.contains("width=${size.substringBefore('x')}\nheight=${size.substringAfter('x')}".toRegex()))
            // 180 frames over the 6-second duration checked below is 30 frames a second.
            assertTrue(probe, probe.contains("nb_read_frames=180"))
            assertEquals(6.0, Regex("duration=([0-9.]+)").find(probe)!!.groupValues[1].toDouble(), 0.1)
            // Red is expected at second 1 and blue at second 4, so the photos play in the order
            // given.
            val red = centre(video, 1)
            val blue = centre(video, 4)
            // Red needs its first value above 200 and its third below 60; blue needs the reverse.
            assertTrue("$red", red[0] > 200 && red[2] < 60)
            assertTrue("$blue", blue[2] > 200 && blue[0] < 60)
        }
        // The editor keeps the last resolution exported, 720.
        assertEquals(720, editor.getVideoResolution())
    }

    @Test
    fun cancellingTheExportLeavesNoVideo() {
        val editor = openEditor(arrayListOf(writePhoto(tmp.root, "red.png", Color.RED)))
        // The first photo's duration is raised so the export is still running when the cancel
        // comes.
        editor.customTimelineVideo!!.managerPhotos.controllerPhotos.listItemPhoto[0].itemPhotoData!!.duration = 60_000 // long enough to cancel
        val gallery = File(ConfigCameraG.fullPathFolderGalleryApp)
        // Files already in the gallery are noted so that only the new export is picked up.
        val before = gallery.list()!!.toSet()
        editor.findViewById<View>(R.id.btnExportMainEditor).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSavePopupExportResolution).performClick()
        val render = ShadowDialog.getLatestDialog()
        var video: File? = null
        // The wait ends once a new non-empty file appears, that is, once the export has begun
        // writing.
        idleUntil { gallery.listFiles()!!.firstOrNull { it.name !in before && it.length() > 0 }.also { video = it } != null }
        // Back on the render dialog cancels the export; once the dialog has closed, the partial
        // file must be gone.
        render.findViewById<View>(R.id.toolsVideoDialogRenderBtnBack).performClick()
        idleUntil { !render.isShowing }
        assertFalse(video!!.exists())
    }

    @Test
    fun libraryImageComesBackAsAPhoto() {
        TestHost.startContentServer()
        val editor = openEditor(arrayListOf(writePhoto(tmp.root, "red.png", Color.RED, 300, 400)))
        editor.findViewById<View>(R.id.btnLibraryMainEditor).performClick()
        // The library is started for a result, and that request is kept to answer later.
        val request = shadowOf(editor).nextStartedActivityForResult
        assertEquals(LibraryExposureActivity::class.java.name, request.intent.component!!.className)

        // The library activity is built from that same intent.
        val library = Robolectric.buildActivity(LibraryExposureActivity::class.java, request.intent).setup().get()
        val pager = library.findViewById<ViewPager2>(R.id.viewPagerExposure)
        idleUntil { pager.adapter != null }
        assertEquals(2, pager.adapter!!.itemCount)
        // The pager is measured and laid out so that it creates its page fragments.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 1080, 1600)
        idleUntil { library.supportFragmentManager.fragments.isNotEmpty() }
        val grid = library.supportFragmentManager.fragments[0].view as RecyclerView
        // measure(0, 0) passes UNSPECIFIED specs, letting the grid take the height of all its rows
        // before layout.
        grid.measure(0, 0)
        grid.layout(0, 0, 1080, 1600)
        assertEquals(2, grid.adapter!!.itemCount) // the "Light" folder holds two images
        // Clicking the first image finishes the library with a result.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil { library.isFinishing }

        // The library's result code and intent are fed back as the answer to the editor's request.
        shadowOf(editor).receiveResult(request.intent, shadowOf(library).resultCode, shadowOf(library).resultIntent)
        val controllerPhotos = editor.customTimelineVideo!!.managerPhotos.controllerPhotos
        // The image is appended as a second photo, both in the controller and in the timeline.
        assertEquals(2, controllerPhotos.listItemPhoto.size)
        assertEquals(2, editor.customTimelineVideo!!.childCount)
        assertEquals(Color.rgb(255, 240, 180), preview(editor, 0.5f, 0.5f)) // the library image fills the preview
        val key = ManagerData(editor).managerListKeyProjectFromCache!!.listKeyProject.single()
        // The saved second photo points to the library image, Light_1.png under an Exposure
        // folder.
        assertTrue(ManagerData(editor).getVideoData(key)!!.editor.listItemPhotoData[1].pathBitmap.endsWith("Exposure/Light_1.png"))
    }
}
