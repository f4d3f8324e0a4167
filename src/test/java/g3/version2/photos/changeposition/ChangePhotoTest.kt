/*
 * Drags tiles in the order panel's RecyclerView with synthetic touch events. It checks that the
 * new order reaches the timeline's photo list, the preview, the saved project and the exported
 * frames. The drag helper opens the panel, presses a tile, long-presses it, moves past the
 * target's centre and lifts. Between steps it lays the strip out again, then idles the main looper
 * for a second.
 */
package g3.version2.photos.changeposition

import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import g3.version2.saveproject.ManagerData
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.host.EditorHost.export
import g3.videoeditor.host.EditorHost.frameRgb
import g3.videoeditor.host.EditorHost.openEditor
import g3.videoeditor.host.EditorHost.preview
import g3.videoeditor.host.EditorHost.writePhoto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** The order panel: dragging a photo's tile reorders the project, its preview and its export. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChangePhotoTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun photo(name: String, color: Int) = writePhoto(tmp.root, name, color)

    private fun open(vararg paths: String) = openEditor(paths.toList())

    // No looper runs while the finger is down: at the strip's edge the drag keeps asking to scroll.
    private fun strip(editor: MainEditorActivity) = editor.findViewById<RecyclerView>(R.id.recyclerViewChangePhoto).apply {
        // A fixed 720x300 layout gives the tiles known positions; calling it again after events
        // places the views where the last moves left them.
        measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        layout(0, 0, 720, 300)
    }

    /**
     * Sends one pointer event with down time equal to event time, at x, y in the receiving view's
     * coordinates.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }

    /** Long-presses tile [from] and drags it onto tile [to], as a finger does; returns the strip. */
    private fun drag(editor: MainEditorActivity, from: Int, to: Int): RecyclerView {
        editor.findViewById<View>(R.id.btnOrderMainEditor).performClick()
        var strip = strip(editor)
        // Both tiles must already be bound at this size; otherwise the !! throws.
        val tile = strip.findViewHolderForAdapterPosition(from)!!.itemView
        val target = strip.findViewHolderForAdapterPosition(to)!!.itemView
        // Half the tile's height keeps every event on the tile row.
        val y = tile.height / 2f
        // The DOWN gives the strip the finger's start point before the long-press starts the drag.
        touch(strip, MotionEvent.ACTION_DOWN, tile.left + tile.width / 2f, y)
        tile.performLongClick()
        // A tile that is being dragged shows viewSelectPosition.
        assertEquals(View.VISIBLE, tile.findViewById<View>(R.id.viewSelectPosition).visibility)
        // Goes 10 px past the target's centre in the direction of travel; for from 1 and to 0,
        // that is 10 px left of tile 0's centre.
        val x = target.left + target.width / 2f + if (to < from) -10 else 10
        strip = strip(editor)
        // Two MOVE events are sent at the same point.
        touch(strip, MotionEvent.ACTION_MOVE, x, y)
        touch(strip, MotionEvent.ACTION_MOVE, x, y)
        strip = strip(editor)
        touch(strip, MotionEvent.ACTION_UP, x, y)
        // Runs a second of the main looper's posted work after the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return strip
    }

    /**
     * Returns standard output as raw bytes; the caller turns them into text.
     */
    private fun run(vararg command: String): ByteArray = ProcessBuilder(*command).start().inputStream.readBytes()

    @Test
    fun draggingPhotoTwoFirstReordersPreviewProjectAndExport() {
        val red = photo("red.png", Color.RED)
        val blue = photo("blue.png", Color.BLUE)
        val editor = open(red, blue)
        drag(editor, 1, 0)
        val controllerPhotos = editor.customTimelineVideo!!.managerPhotos.controllerPhotos
        // Blue first, read from the timeline controller right after the drag.
        assertEquals(listOf(blue, red), controllerPhotos.listItemPhoto.map { it.itemPhotoData!!.pathBitmap })
        // Selects the first timeline child, so the preview must show the photo that was moved to
        // the front.
        editor.customTimelineVideo!!.getChildAt(0).performClick()
        assertEquals(Color.BLUE, preview(editor))
        val key = ManagerData(editor).managerListKeyProjectFromCache!!.listKeyProject.single()
        // The saved project keeps the new order too.
        assertEquals(listOf(blue, red), ManagerData(editor).getVideoData(key)!!.editor.listItemPhotoData.map { it.pathBitmap })

        val video = export(editor)
        // Samples a 2x2 crop at the frame's centre and keeps only red, green and blue.
        fun centre(second: Int) = frameRgb(video, "$second", "crop=2:2:iw/2:ih/2").take(3)
        // At second 1 the frame is blue and at second 4 it is red: the export plays the photos in
        // the new order.
        assertTrue("${centre(1)}", centre(1)[2] > 200 && centre(1)[0] < 60)
        assertTrue("${centre(4)}", centre(4)[0] > 200 && centre(4)[2] < 60)
        // no music on the project: the export has no sound
        assertEquals("video", String(run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", video)).trim())
    }

    @Test
    fun draggingTheLastPhotoToTheMiddleMovesOnlyThoseTwo() {
        val paths = listOf(photo("a.png", Color.RED), photo("b.png", Color.GREEN), photo("c.png", Color.BLUE))
        val editor = open(*paths.toTypedArray())
        // Dragging tile 2 onto tile 1 swaps just those two; tile 0 keeps its place.
        val strip = drag(editor, 2, 1)
        assertEquals(listOf(paths[0], paths[2], paths[1]), (strip.adapter as ChangePhotoAdapter).data.map { it.itemPhotoData!!.pathBitmap })
        assertEquals(listOf(paths[0], paths[2], paths[1]),
            editor.customTimelineVideo!!.managerPhotos.controllerPhotos.listItemPhoto.map { it.itemPhotoData!!.pathBitmap })
        // the moved tile stays marked where it landed, and the timeline is rebuilt in the new order
        assertEquals(View.VISIBLE, strip.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.viewSelectPosition).visibility)
        // One child per photo after the rebuild: three.
        assertEquals(3, editor.customTimelineVideo!!.childCount)
    }
}
