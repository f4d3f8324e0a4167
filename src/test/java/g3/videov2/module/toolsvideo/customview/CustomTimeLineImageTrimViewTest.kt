package g3.videov2.module.toolsvideo.customview

import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CustomTimeLineImageTrimViewTest {
    @Test
    fun dragStartHandle_reportsTheNewRange() {
        val view = CustomTimeLineImageTrimView(RuntimeEnvironment.getApplication())
        view.setDuration(60f)
        val ranges = mutableListOf<Pair<Int, Int>>()
        view.setOnTrimListener { start, end -> ranges += start to end }
        // 1000 x 200 px at density 1: 14 x 50 px handles, the end one at x = 986, so the track is 986 px for 60 s
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1000, 200)

        touch(view, MotionEvent.ACTION_DOWN, 5f)
        touch(view, MotionEvent.ACTION_MOVE, 251.5f)
        touch(view, MotionEvent.ACTION_MOVE, 498f) // 493 px to the right: half the track, 30 s
        touch(view, MotionEvent.ACTION_UP, 498f)

        assertEquals(listOf(30 to 60), ranges)
        assertEquals(30, view.timeStart)
    }

    private fun touch(view: View, action: Int, x: Float) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100f, 0))
    }
}
