/*
 * Runs each tool activity from its Direct screen under Robolectric on clips from
 * ToolTestSupport.makeVideo (2 s, 320x240, red then blue, with a 440 Hz tone unless audio is
 * false). Each test follows the same order: start with extras, optionally set a control, save,
 * then inspect the output. Depending on the tool, the output location comes from the result intent
 * or from the done screen, and it is checked with probe or firstFrameIsRed.
 */
package g3.videov2.direct.activity.tool

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaMetadataRetriever
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.RadioButton
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.customview.CustomTimeLineImageTrimView
import g3.videov2.direct.activity.gif.GifTestSupport
import g3.videov2.direct.activity.tool.ToolTestSupport.donePath
import g3.videov2.direct.activity.tool.ToolTestSupport.firstFrameIsRed
import g3.videov2.direct.activity.tool.ToolTestSupport.makeVideo
import g3.videov2.direct.activity.tool.ToolTestSupport.probe
import g3.videov2.direct.activity.tool.ToolTestSupport.resultPath
import g3.videov2.direct.activity.tool.ToolTestSupport.save
import g3.videov2.direct.activity.tool.ToolTestSupport.start
import g3.videov2.direct.activity.tool.ToolTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Each tool from its Direct screen, as home starts it, on a video made for the run. */
@RunWith(RobolectricTestRunner::class)
class VideoToolsTest {

    private fun assertOk(activity: Activity) = assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

    @Test
    fun joinFitsBothVideosIntoTheFirstOnesSizeWithSound() {
        val a = makeVideo("a.mp4")
        // The second clip differs in orientation and has no sound, so the join must scale it to
        // the first clip's size and still produce an audio stream.
        val b = makeVideo("b.mp4", size = "240x320", audio = false)
        val tool = start(DirectMergeVideoActivity::class.java) { putStringArrayListExtra("INTENT_LIST_VIDEO_PATH", arrayListOf(a, b)) }
        save(tool)
        assertOk(tool)
        val out = resultPath(tool)
        assertTrue(out.startsWith(ConfigCameraG.fullPathFolderGalleryApp))
        val p = probe(out)
        assertEquals(listOf("video", "audio"), p.streams)
        assertEquals(320 to 240, p.width to p.height)
        // The join adds the two 2 s clips end to end, so the output lasts 4 s.
        assertEquals(4.0, p.duration, 0.2)
    }

    @Test
    fun joinPutsAPhonePortraitClipOnAPortraitCanvas() {
        val portrait = File(ToolTestSupport.dir, "portrait.mp4").path
        // Debian's ffmpeg 5.1 writes for the tag 270 the display matrix a phone writes for rotation 90
        GifTestSupport.run("ffmpeg", "-v", "error", "-y", "-i", makeVideo("land.mp4", size = "640x360"), "-c", "copy", "-metadata:s:v:0", "rotate=270", portrait)
        // Confirms that the retriever reads rotation 90 before the join runs, so the expected
        // portrait result rests on that tag.
        assertEquals("90", MediaMetadataRetriever().apply { setDataSource(portrait) }.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION))
        val tool = start(DirectMergeVideoActivity::class.java) { putStringArrayListExtra("INTENT_LIST_VIDEO_PATH", arrayListOf(portrait, makeVideo("second.mp4"))) }
        save(tool)
        val p = probe(resultPath(tool))
        // A 640x360 landscape clip with rotation 90 is shown as 360x640, and the join must use
        // that as its canvas.
        assertEquals(360 to 640, p.width to p.height)
    }

    @Test
    fun joinWithOneVideoOnlySaysSo() {
        val tool = start(DirectMergeVideoActivity::class.java) { putStringArrayListExtra("INTENT_LIST_VIDEO_PATH", arrayListOf(makeVideo("one.mp4"))) }
        tool.findViewById<View>(R.id.toolsVideoBtnSave).performClick()
        // With a single video, the tool shows the pick-more toast and stays open.
        assertEquals(tool.getString(R.string.tools_video_merge_pick_more), ShadowToast.getTextOfLatestToast())
        assertFalse(tool.isFinishing)
    }

    @Test
    fun mp3AsAudioSourceReturnsTheSound() {
        val tool = start(DirectConvertVideoToMp3Activity::class.java) {
            putExtra("INTENT_VIDEO_PATH", makeVideo("m.mp4"))
            // With this flag, the Save button reads Import and the mp3 comes back as a result
            // instead of going through the done screen.
            putExtra("CALL_FROM_MAIN_EDITOR", true)
        }
        assertEquals(tool.getString(R.string.tools_video_import), tool.titleButtonSave!!.text)
        save(tool)
        val p = probe(resultPath(tool))
        assertEquals(listOf("audio"), p.streams)
        assertEquals("mp3", p.format)
        assertEquals(2.0, p.duration, 0.2)
    }

    @Test
    fun rotate90SwapsWidthAndHeight() {
        val tool = start(DirectRotateVideoActivity::class.java) { putExtra("INTENT_VIDEO_PATH", makeVideo("r.mp4")) }
        save(tool)
        assertOk(tool)
        val p = probe(resultPath(tool))
        // A quarter turn of the 320x240 clip gives 240x320, and the sound is kept.
        assertEquals(240 to 320, p.width to p.height)
        assertEquals(listOf("video", "audio"), p.streams)
    }

    @Test
    fun formatMovAddsTheExtension() {
        val tool = start(DirectFormatVideoActivity::class.java) { putExtra("INTENT_VIDEO_PATH", makeVideo("f.mp4")) }
        // A tap on the radio button chooses MOV before saving.
        tool.findViewById<RadioButton>(R.id.toolsVideoFormatMov).performClick()
        save(tool)
        val out = resultPath(tool)
        assertTrue(out.endsWith(".mov"))
        assertTrue(probe(out).format.contains("mov"))
        assertEquals(2.0, probe(out).duration, 0.2)
    }

    @Test
    fun reversePlaysTheLastFrameFirst() {
        val input = makeVideo("rev.mp4", audio = false)
        // Checks the precondition that the clip starts red, so a blue first frame in the output
        // shows the reversal.
        assertTrue(firstFrameIsRed(input))
        val tool = start(DirectReverseVideoActivity::class.java) { putExtra("INTENT_VIDEO_PATH", input) }
        save(tool)
        val out = resultPath(tool)
        assertFalse(firstFrameIsRed(out))
        assertEquals(listOf("video"), probe(out).streams)
    }

    @Test
    fun fastAtThreeTimesCutsTheDurationToAThird() {
        // The 3 s clip is expected to last 1 s after saving.
        val tool = start(DirectFASVideoActivity::class.java) { putExtra("INTENT_VIDEO_PATH", makeVideo("fas.mp4", seconds = 3)) }
        val bar = tool.findViewById<View>(R.id.toolsVideoFasSeekBar)
        bar.draw(Canvas(Bitmap.createBitmap(bar.width, bar.height, Bitmap.Config.ARGB_8888))) // on screen, as a finger finds it: its ticks are laid out in the draw
        // The bar is inset by 10 dp at each end; the press lands 20% of the way along the inner
        // width.
        val inset = 10 * tool.resources.displayMetrics.density
        val x = inset + (bar.width - 2 * inset) * 0.2f
        val y = bar.height / 2f
        val t = SystemClock.uptimeMillis()
        // All three events share one down time and event time. The move and the release land a
        // full bar width further right, past the bar's end, so the thumb goes to the last tick.
        for ((action, px) in listOf(MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_MOVE to x + bar.width, MotionEvent.ACTION_UP to x + bar.width)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, px, y, 0))
        }
        save(tool)
        assertEquals(1.0, probe(resultPath(tool)).duration, 0.15)
    }

    @Test
    fun snapSavesTheFrameAsAPhoto() {
        val tool = start(DirectSnapVideoActivity::class.java) { putExtra("INTENT_VIDEO_PATH", makeVideo("s.mp4")) }
        save(tool)
        // Expects exactly one photo, a jpg in the photo gallery folder, as wide as the 320-pixel
        // source.
        val photos = shadowOf(tool).resultIntent.getStringArrayListExtra("INTENT_SUCCESS_PHOTOS_PATH")!!
        assertEquals(1, photos.size)
        assertTrue(photos[0].startsWith(ConfigCameraG.fullPathFolderGalleryAppPhoto) && photos[0].endsWith(".jpg"))
        assertEquals(320, probe(photos[0]).width)
    }

    @Test
    fun removeAudioKeepsOnlyThePicture() {
        val tool = start(DirectRemoveAudioVideoActivity::class.java) { putExtra("INTENT_VIDEO_PATH", makeVideo("ra.mp4")) }
        save(tool)
        // The path sent back in the result must match the tool's own mPathOut.
        assertEquals(tool.mPathOut, shadowOf(tool).resultIntent.getStringExtra("INTENT_SUCCESS_VIDEO_PATH"))
        val p = probe(tool.mPathOut)
        assertEquals(listOf("video"), p.streams)
        assertEquals(2.0, p.duration, 0.2)
    }

    @Test
    fun trimKeepsTheChosenRange() {
        val tool = start(DirectTrimmerActivity::class.java) { putExtra("INTENT_VIDEO_PATH", makeVideo("t.mp4", seconds = 4)) }
        // On the 4 s clip, seconds 2 to 4 are the blue half, so the output lasts 2 s and does not
        // start red.
        tool.findViewById<CustomTimeLineImageTrimView>(R.id.toolsVideoTrimView).setTime(2, 4)
        save(tool)
        val out = donePath(tool)
        assertTrue(out.startsWith(ConfigCameraG.fullPathFolderGalleryApp))
        assertEquals(2.0, probe(out).duration, 0.2)
        assertFalse(firstFrameIsRed(out))
    }

    @Test
    fun trimWithTheHandlesUntouchedKeepsTheFractionOfASecond() {
        val input = File(ToolTestSupport.dir, "t44.mp4").path
        // A 4.4 s clip at 25 fps, so the tolerance below is one frame.
        GifTestSupport.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=d=4.4:s=160x120:r=25", "-y", input)
        val tool = start(DirectTrimmerActivity::class.java) { putExtra("INTENT_VIDEO_PATH", input) }
        save(tool)
        assertEquals(4.4, probe(donePath(tool)).duration, 0.04)
    }

    @Test
    fun crop16to9KeepsTheFullWidth() {
        val tool = start(DirectCropVideoActivity::class.java) { putExtra("INTENT_VIDEO_PATH", makeVideo("c.mp4")) }
        // At 16:9 the full 320-pixel width is kept and the height becomes 320·9/16 = 180.
        tool.findViewById<RadioButton>(R.id.toolsVideoCropRatio169).performClick()
        save(tool)
        val p = probe(donePath(tool))
        assertEquals(320 to 180, p.width to p.height)
        assertEquals(listOf("video", "audio"), p.streams)
    }

    @Test
    fun mp3FromTheMenuGoesToTheMusicFolder() {
        // Without CALL_FROM_MAIN_EDITOR the converter reports through the done screen, and the
        // file goes into the music folder.
        val tool = start(DirectConvertVideoToMp3Activity::class.java) { putExtra("INTENT_VIDEO_PATH", makeVideo("mm.mp4")) }
        save(tool)
        val out = donePath(tool)
        assertTrue(out.startsWith(ConfigCameraG.fullPathFolderGalleryAppMusic) && out.endsWith(".mp3"))
        assertEquals(listOf("audio"), probe(out).streams)
    }

    @Test
    fun mp3OfASilentVideoSaysItFailedAndStays() {
        val tool = start(DirectConvertVideoToMp3Activity::class.java) { putExtra("INTENT_VIDEO_PATH", makeVideo("silent.mp4", audio = false)) }
        // Waits for any toast instead of for the tool to finish, because a failed render keeps the
        // tool open.
        save(tool) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(tool.getString(R.string.tools_video_render_failed), ShadowToast.getTextOfLatestToast())
        // The failed render must leave the tool open and write no file at mPathOut.
        assertFalse(tool.isFinishing || File(tool.mPathOut).exists())
    }
}
