package g3.videov2.module.toolsvideo.customview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import g3.videoeditor.R
import g3.videov2.direct.activity.tool.DirectTrimmerActivity
import g3.videov2.direct.activity.tool.ToolTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class CustomTimeLineImageTrimViewTest {
    @Test
    fun dragHandles_reportTheNewRange_alsoAfterResizeAndSetTime() {
        val view = CustomTimeLineImageTrimView(RuntimeEnvironment.getApplication())
        view.setDuration(60f)
        val ranges = mutableListOf<Pair<Int, Int>>()
        view.setOnTrimListener { start, end -> ranges += start to end }
        // 1000 x 200 px at density 1: 14 x 50 px handles, the end one at x = 986, so the track is 986 px for 60 s
        size(view, 1000)

        touch(view, MotionEvent.ACTION_DOWN, 5f)
        touch(view, MotionEvent.ACTION_MOVE, 251.5f)
        touch(view, MotionEvent.ACTION_MOVE, 498f) // 493 px to the right: half the track, 30 s
        touch(view, MotionEvent.ACTION_UP, 498f)

        assertEquals(listOf(30 to 60), ranges)
        assertEquals(30, view.timeStart)

        size(view, 500) // a 486 px track: the handles stay at their times on it
        view.setTime(10, 50) // start at 81 px, end at 405 px
        touch(view, MotionEvent.ACTION_DOWN, 90f)
        touch(view, MotionEvent.ACTION_MOVE, -100f) // start handle back to the track's start
        touch(view, MotionEvent.ACTION_UP, -100f)
        touch(view, MotionEvent.ACTION_DOWN, 410f)
        touch(view, MotionEvent.ACTION_MOVE, 600f) // end handle to the track's end
        touch(view, MotionEvent.ACTION_UP, 600f)
        assertEquals(listOf(30 to 60, 0 to 50, 0 to 60), ranges)
    }

    private fun size(view: View, width: Int) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, 200)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun labelsShowWholeAndBrightOnTheTrimScreen() {
        val screen = ToolTestSupport.start(DirectTrimmerActivity::class.java) { putExtra("INTENT_VIDEO_PATH", ToolTestSupport.makeVideo("labels.mp4")) }
        val view = screen.findViewById<CustomTimeLineImageTrimView>(R.id.toolsVideoTrimView)
        // drawn 100 px down on the screen's background: a label cut off at the view's top would show above row 100
        val bitmap = Bitmap.createBitmap(view.width, view.height + 100, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF121212.toInt()) }
        view.draw(Canvas(bitmap).apply { translate(0f, 100f) })
        val brightRows = (0 until bitmap.height).filter { y -> (0 until bitmap.width).any { Color.red(bitmap.getPixel(it, y)) > 200 } }
        val handleTop = 100 + view.height / 2 - (25 * view.resources.displayMetrics.density).toInt()
        assertTrue("$brightRows", brightRows.any { it in 100 until handleTop } && brightRows.none { it < 100 })
    }

    private fun touch(view: View, action: Int, x: Float) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100f, 0))
    }
}
