package g3.version2.photos.transition

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.version2.photos.ItemPhoto
import g3.version2.photos.transition.objectdata.BaseObjectDataTransition
import g3.version2.saveproject.ManagerData
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.host.EditorHost.export
import g3.videoeditor.host.EditorHost.frameRgb
import g3.videoeditor.host.EditorHost.idleUntil
import g3.videoeditor.host.EditorHost.openEditor
import g3.videoeditor.host.EditorHost.preview
import g3.videoeditor.host.EditorHost.writePhoto
import g3.videoeditor.host.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TransitionTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun open() =
        openEditor(listOf(writePhoto(tmp.root, "red.png", Color.RED), writePhoto(tmp.root, "blue.png", Color.BLUE)))

    /** Opens the transitions panel from the menu; returns its lists, laid out. */
    private fun openPanel(editor: MainEditorActivity): Pair<RecyclerView, RecyclerView> {
        editor.findViewById<View>(R.id.btnTransitionMainEditor).performClick()
        return Pair(layout(editor.findViewById(R.id.recyclerViewTitleTransition)), layout(editor.findViewById(R.id.recyclerViewTransition)))
    }

    private fun layout(recyclerView: RecyclerView): RecyclerView {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 4000, 300)
        return recyclerView
    }

    private fun row(recyclerView: RecyclerView, position: Int) = layout(recyclerView).findViewHolderForAdapterPosition(position)!!.itemView

    /** RGB of the video frame's centre at [second]. */
    private fun centre(video: String, second: String) = frameRgb(video, second, "crop=2:2:iw/2:ih/2").take(3)

    @Test
    fun pickedCameraTransitionPlaysInThePreviewAndGoesBetweenThePhotosInTheExport() {
        val editor = open()
        val (_, list) = openPanel(editor)
        row(list, 3).performClick() // "TopLeft": the camera pans from the red photo to the blue one
        // some way in: a photo's side then its mirror, so the black bars meet in the middle
        var frames = 0
        while (preview(editor) != Color.BLACK && frames++ < 30) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33))
        assertTrue(frames < 30)
        val shown = editor.customViewMain!!.bitmapTransition!!
        // with the red or the blue photo moved aside
        assertTrue((0 until shown.width).map { shown.getPixel(it, 270) }.any { Color.red(it) > 200 || Color.blue(it) > 200 })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(Color.RED, preview(editor))
        val key = ManagerData(editor).managerListKeyProjectFromCache!!.listKeyProject.single()
        assertEquals("TopLeft", ManagerData(editor).getVideoData(key)!!.editor.listItemPhotoData[0].transition)

        val video = export(editor)
        val red = centre(video, "1")
        val middle = centre(video, "2.25") // the transition takes the red photo's last second
        val blue = centre(video, "4")
        assertTrue("$red", red[0] > 200 && red[2] < 60)
        assertTrue("$middle", middle.all { it < 60 })
        assertTrue("$blue", blue[2] > 200 && blue[0] < 60)
    }

    /** A photo in four colours (top-left, top-right, bottom-left, bottom-right) framed in white. */
    private fun quarters(vararg colors: Int) = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.WHITE)
        for (i in 0..3) {
            val x = i % 2 * 50
            val y = i / 2 * 30
            for (px in maxOf(x, 10) until minOf(x + 50, 90)) for (py in maxOf(y, 6) until minOf(y + 30, 54)) setPixel(px, py, colors[i])
        }
    }

    @Test
    fun cameraTransitionsStartOnTheFirstPhotoCutAtTheMiddleAndEndOnTheSecond() {
        val first = quarters(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW)
        val second = quarters(Color.CYAN, Color.MAGENTA, Color.GRAY, Color.BLACK)
        val itemPhoto = ItemPhoto(Robolectric.buildActivity(MainEditorActivity::class.java).get(), null)
        val frames = EditorTransition.LIST_CAMERA.mapValues { (name, make) ->
            val transition: BaseObjectDataTransition = make()
            val bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888)
            transition.init(itemPhoto, name, first, second, Canvas(bitmap), false)
            val frame: (Float, Int, Int) -> Int = { progress, x, y -> transition.drawFrame(Canvas(bitmap), progress, first, second); bitmap.getPixel(x, y) }
            frame
        }
        for ((name, frame) in frames) {
            assertEquals(name, Color.RED, frame(0f, 25, 15))
            assertEquals(name, Color.BLACK, frame(1f, 75, 45))
        }
        // the pans end the first half on the first photo turned half round and start the second on the second's
        for (name in listOf("BottomLeft", "BottomRight", "TopLeft", "TopRight")) {
            assertEquals(name, Color.YELLOW, frames[name]!!(0.49f, 25, 15))
            assertEquals(name, Color.BLACK, frames[name]!!(0.51f, 25, 15))
        }
        // pull out: the first photo shrinks into its mirrored frame; pull in: the second grows out of it
        assertEquals(Color.WHITE, frames["PullOut"]!!(0.49f, 15, 18))
        assertEquals(Color.CYAN, frames["PullOut"]!!(0.51f, 15, 18))
        assertEquals(Color.RED, frames["PullIn"]!!(0.49f, 15, 18))
        assertEquals(Color.WHITE, frames["PullIn"]!!(0.51f, 15, 18))
    }

    @Test
    fun listMarksTheChosenRowShowsOnlineEntriesToDownloadAndFollowsTheCategory() {
        TestHost.startContentServer()
        val editor = open()
        val (titles, list) = openPanel(editor)
        idleUntil { list.adapter!!.itemCount == 9 } // none, six camera transitions, two online ones
        row(list, 2).performClick()
        assertEquals(View.VISIBLE, row(list, 2).findViewById<View>(R.id.viewSelect).visibility)
        row(list, 0).performClick()
        assertEquals(View.GONE, row(list, 2).findViewById<View>(R.id.viewSelect).visibility)
        assertEquals(View.GONE, row(list, 0).findViewById<View>(R.id.viewSelect).visibility)
        assertEquals("", ManagerData(editor).run { getVideoData(managerListKeyProjectFromCache!!.listKeyProject.single()) }!!.editor.listItemPhotoData[0].transition)
        assertEquals(View.GONE, row(list, 6).findViewById<View>(R.id.layoutIconDownload).visibility)
        // an online entry (not downloaded: download icon) scrolled to from its title, which then shows as chosen
        row(titles, 1).performClick()
        idleUntil { row(list, 7).findViewById<ImageView>(R.id.imageView).drawable != null } // its cover, which leaves the icon
        assertEquals(View.VISIBLE, row(list, 7).findViewById<View>(R.id.layoutIconDownload).visibility)
        assertEquals("Fade", row(list, 7).findViewById<TextView>(R.id.txtTitle).text)
        assertEquals(Typeface.BOLD, row(titles, 1).findViewById<TextView>(R.id.txtTitle).typeface.style)
        assertEquals(Typeface.NORMAL, row(titles, 0).findViewById<TextView>(R.id.txtTitle).typeface.style)
    }

    @Test
    fun pickedOnlineTransitionIsDownloadedThenGoesOnThePhotoAndDrawsItsMasks() {
        TestHost.startContentServer()
        val editor = open()
        val (_, list) = openPanel(editor)
        idleUntil { list.adapter!!.itemCount == 9 }
        row(list, 8).performClick() // "Slide": its masks uncover the blue photo from the left
        idleUntil { row(list, 8).findViewById<View>(R.id.viewSelect).visibility == View.VISIBLE }
        assertEquals(View.GONE, row(list, 8).findViewById<View>(R.id.layoutIconDownload).visibility)
        val key = ManagerData(editor).managerListKeyProjectFromCache!!.listKeyProject.single()
        assertEquals("Slide/2", ManagerData(editor).getVideoData(key)!!.editor.listItemPhotoData[0].transition)
        val photos = editor.customViewMain!!.controllerPhotos!!.listItemPhoto
        // as preview and export draw it: at 0.6 the second of three masks, the left half
        val shown = EditorTransition.start(photos[0], photos[0].bitmapDraw!!, photos[1].bitmapDraw!!)!!(0.6f)
        val (left, right) = listOf(3, 5).map { shown.getPixel(shown.width * it / 8, shown.height / 2) }
        assertTrue(Color.blue(left) > 200 && Color.red(left) < 60)
        assertTrue(Color.red(right) > 200 && Color.blue(right) < 60)
    }
}
