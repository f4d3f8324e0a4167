/*
 * Exercises the editor's text animation and text style panels on a red photo. openPanel taps a
 * menu entry and returns the list of the panel it opens, and row and click lay that list out and
 * tap a row. previewCount, saved and videoWhite then read the preview's pixels, the project stored
 * through ManagerData and frames of an exported video. The animation test follows a pick from the
 * saved type through the preview's transition into the exported video. The style tests load covers
 * and textures from the content server and check what stays in place when the network is gone.
 */
package g3.version2.text

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import g3.version2.saveproject.ManagerData
import g3.version2.saveproject.itemData.ItemStickerData
import g3.version2.text.adapter.TextTemplateAdapter
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.host.EditorHost.export
import g3.videoeditor.host.EditorHost.frameRgb
import g3.videoeditor.host.EditorHost.idleUntil
import g3.videoeditor.host.EditorHost.openEditor
import g3.videoeditor.host.EditorHost.previewBitmap
import g3.videoeditor.host.EditorHost.writePhoto
import g3.videoeditor.host.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TextAnimationStyleTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Near-white test shared by the preview and video counts: each channel must be above 200,
     * which the red photo never meets.
     */
    private val white: (Int) -> Boolean = { Color.red(it) > 200 && Color.green(it) > 200 && Color.blue(it) > 200 }

    /** Opens the editor on a red photo and the panel of the menu entry [idMenu]; returns its list. */
    private fun openPanel(idMenu: Int): Pair<MainEditorActivity, RecyclerView> {
        val editor = openEditor(listOf(writePhoto(tmp.root, "red.png", Color.RED, 300, 200)))
        editor.findViewById<View>(idMenu).performClick()
        val panels = editor.findViewById<ViewGroup>(R.id.layoutParentPanel)
        // The panel is taken as the last child of layoutParentPanel, so this relies on the opened
        // panel being added last.
        return Pair(editor, panels.getChildAt(panels.childCount - 1).findViewById(R.id.recyclerViewEditor))
    }

    /** The list's row [position], laid out. */
    private fun row(list: RecyclerView, position: Int): View {
        // Only rows the layout produced have view holders, so the list is measured and laid out at
        // 2000 by 300 before the lookup; a position with no laid-out row makes the !! throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 2000, 300)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun click(list: RecyclerView, position: Int) {
        // The click goes to the row's rootView child rather than the item view itself; idling the
        // main looper then runs what the click posted.
        row(list, position).findViewById<View>(R.id.rootView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Preview pixels that [match]. */
    private fun previewCount(editor: MainEditorActivity, match: (Int) -> Boolean): Int {
        val bitmap = previewBitmap(editor)
        return IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }.count(match)
    }

    /**
     * single() fails unless exactly one project exists; the first photo's sticker data holds the
     * animation type and the style path.
     */
    private fun saved(editor: MainEditorActivity): ItemStickerData =
        ManagerData(editor).run { getVideoData(managerListKeyProjectFromCache!!.listKeyProject.single()) }!!.editor.listItemPhotoData[0].itemStickerData!!

    /** White pixels of the video's frame at [second]. */
    private fun videoWhite(video: String, second: String): Int {
        val rgb = frameRgb(video, second)
        // At 360p a frame has 640 × 360 pixels with three values each, so any other size fails
        // here before pixels are counted.
        assertEquals(640 * 360 * 3, rgb.size)
        return (0 until rgb.size / 3).count { white(Color.rgb(rgb[it * 3], rgb[it * 3 + 1], rgb[it * 3 + 2])) }
    }

    @Test
    fun animationPickedIsSavedPlayedInThePreviewAndFadesTheTextInAtTheStartOfTheExport() {
        val (editor, list) = openPanel(R.id.btnTextAnimationMainEditor)
        assertEquals(4, list.adapter!!.itemCount) // none, fade, slide, zoom
        fun marker(position: Int) = row(list, position).findViewById<View>(R.id.viewSelect).visibility
        assertEquals(View.GONE, marker(0)) // "none", chosen, shows its own styling instead
        click(list, 1)
        assertEquals(View.VISIBLE, marker(1))
        // The chosen animation is saved by its name.
        assertEquals("FADE", saved(editor).typeAnimation)
        // Right after the pick the preview shows no white, the fade's starting point, while
        // bitmapTransition is set.
        assertEquals(0, previewCount(editor, white))
        assertTrue(editor.customViewMain!!.bitmapTransition != null)
        // After 1100 ms of looper time bitmapTransition has been cleared and the text is drawn in
        // full.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertNull(editor.customViewMain!!.bitmapTransition)
        assertTrue(previewCount(editor, white) > 100)

        val video = export(editor)
        // The export fades in the same way: no white at second 0, the text present by second 2.
        assertEquals(0, videoWhite(video, "0"))
        assertTrue(videoWhite(video, "2") > 100)
    }

    @Test
    fun animationListShowsItsCoversFromTheContentServer() {
        TestHost.startContentServer()
        val (_, list) = openPanel(R.id.btnTextAnimationMainEditor)
        fun cover(position: Int) = row(list, position).findViewById<ImageView>(R.id.imageView).drawable
        // Rows 1 to 3 carry covers and row 0 is not waited on; the wait ends only when all three
        // covers are Glide GifDrawables.
        idleUntil { (1..3).all { cover(it) is GifDrawable } }
        assertEquals(Color.rgb(224, 80, 80), (cover(1) as GifDrawable).firstFrame.getPixel(8, 8)) // api/text_animation/FADE.gif
    }

    @Test
    fun styleRowBoundAgainShowsTheCoverOfItsLastBind() {
        TestHost.startContentServer()
        val (editor, list) = openPanel(R.id.btnTextStyleMainEditor)
        // Both style rows must arrive from the server before the adapter is taken.
        idleUntil { list.adapter?.itemCount == 2 }
        // The list's adapter is a ConcatAdapter, and the template rows come from its first child
        // adapter.
        val adapter = (list.adapter as ConcatAdapter).adapters[0] as TextTemplateAdapter
        val exactly = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY)
        // Two holders are made and bound by hand, outside the list, each laid out at 100 by 100 so
        // that its image view has a size for Glide to load into.
        val (row, other) = (0..1).map { adapter.onCreateViewHolder(list, 0).apply { itemView.measure(exactly, exactly); itemView.layout(0, 0, 100, 100) } }
        fun cover(holder: RecyclerView.ViewHolder) = (holder.itemView.findViewById<ImageView>(R.id.imageView).drawable as BitmapDrawable?)?.bitmap
        Glide.with(editor).onDestroy() // the list lets go of its covers ...
        Glide.get(editor).clearMemory() // ... and none is kept in memory
        adapter.onBindViewHolder(other, 1)
        idleUntil { cover(other) != null } // Neon 2's cover is in memory again, Neon 1's is not
        // row is bound to 0 and at once to 1, so the load started for position 0 is still running
        // when the second bind takes its cover from memory.
        adapter.onBindViewHolder(row, 0)
        adapter.onBindViewHolder(row, 1) // Neon 2's cover shows at once, while Neon 1's still loads
        // The sleep gives the background load of Neon 1's cover time to finish, and idling
        // delivers its result; row must still show the cover of its last bind, position 1.
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Color.rgb(0, 255, 200), cover(row)!!.getPixel(4, 4)) // api/text_style/Neon/2/cover.png
    }

    @Test
    fun styleFillsTheTextWithItsTextureAndWithoutNetworkGivesTheMessageAndKeepsIt() {
        TestHost.startContentServer()
        val (editor, list) = openPanel(R.id.btnTextStyleMainEditor)
        idleUntil { list.adapter?.itemCount == 2 } // Neon 1 and 2
        val textured: (Int) -> Boolean = { Color.red(it) > 200 && Color.green(it) < 80 && Color.blue(it) > 150 } // Neon 1: #FF00C8
        // Before any style is picked the text has no textured pixel.
        assertEquals(0, previewCount(editor, textured))
        click(list, 0)
        val folder = File(editor.filesDir, "TextStyle/Neon/1").path
        // Applying a style waits on its download into filesDir/TextStyle/Neon/1, and the saved
        // pathStyle changes only then.
        idleUntil { saved(editor).pathStyle == folder }
        val pixels = previewCount(editor, textured)
        assertTrue(pixels > 100)

        // The network is cut before the second pick, so Neon 2 cannot be fetched.
        shadowOf(editor.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        click(list, 1)
        assertEquals(editor.getString(R.string.general_util_no_internet), ShadowToast.getTextOfLatestToast())
        // The failed pick leaves the saved style and the preview unchanged, down to the exact
        // pixel count.
        assertEquals(folder, saved(editor).pathStyle)
        assertEquals(pixels, previewCount(editor, textured))
    }
}
