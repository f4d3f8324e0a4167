/*
 * Checks that a CustomDurationSeekBarView, laid out at 1000x200 and drawn once, calls
 * onStartChange on touch-down and onChange exactly once, on release, with the speed of the tick
 * the thumb settles on. The moves during the drag must not report anything. The listener records
 * events as strings, so order and count are checked in a single assertion.
 */
package g3.videov2.module.toolsvideo.customview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import g3.videov2.module.toolsvideo.appinterface.OnCustomDurationSeekBarListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CustomDurationSeekBarViewTest {
    @Test
    fun dragThumbAndRelease_reportsSpeedOfTheTickSnappedTo() {
        val view = CustomDurationSeekBarView(RuntimeEnvironment.getApplication())
        val events = mutableListOf<String>()
        view.setOnCustomDurationSeekBarListener(object : OnCustomDurationSeekBarListener {
            override fun onStartChange() {
                events += "start"
            }

            override fun onChange(value: Float) {
                events += "change $value"
            }
        })
        // 1000 x 200 px at density 1: a 10 px bar inset, ticks 98 px apart from x = 10; the thumb starts on 1x (x = 206)
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1000, 200)
        // Draws once before any touch, because the tick positions are worked out during drawing.
        view.draw(Canvas(Bitmap.createBitmap(1000, 200, Bitmap.Config.ARGB_8888)))

        touch(view, MotionEvent.ACTION_DOWN, 206f)
        touch(view, MotionEvent.ACTION_MOVE, 400f)
        touch(view, MotionEvent.ACTION_MOVE, 630f) // between the 2x (598) and 2.25x (696) ticks
        // The release at 630 is 32 px past the 2x tick and 66 px before the 2.25x tick, and the
        // expected report is 2.0.
        touch(view, MotionEvent.ACTION_UP, 630f)

        assertEquals(listOf("start", "change 2.0"), events)
    }

    private fun touch(view: View, action: Int, x: Float) {
        // Every event uses time 0 and y = 100, the middle of the 200-pixel height.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100f, 0))
    }
}
