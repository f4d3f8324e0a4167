/*
 * Drives the surface view's drawing thread directly, waiting in real time because the thread runs
 * outside Robolectric's main looper. The first test gives the view a proxy SurfaceHolder whose
 * canvas writes into a bitmap and which counts posts. It then checks the pixels drawn and that the
 * thread has ended once the surface is destroyed. The second test counts frames through the
 * thread's listener to check that pausing halts them, resuming restarts them and destroying the
 * surface stops the thread.
 */
package g3.videoeditor.customView

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.SurfaceHolder
import g3.version2.photos.ControllerPhotos
import g3.version2.photos.ItemPhoto
import g3.videoeditor.activity.MainEditorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GameThreadTest {
    @Test
    fun surfaceLoopDrawsTheCurrentPhotoUntilTheSurfaceGoes() {
        // Only built, not set up, so no lifecycle callback runs and the activity serves just as
        // the Context.
        val activity = Robolectric.buildActivity(MainEditorActivity::class.java).get()
        val view = CameraGSurfaceView(activity, null)
        view.controllerPhotos = ControllerPhotos(activity).apply {
            itemPhotoCurrent = ItemPhoto(activity, null).apply {
                bitmapDraw = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            }
        }
        // A surface backed by a bitmap: lockCanvas draws into it, posts are counted.
        val surface = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        val posts = AtomicInteger()
        // lockCanvas returns a new Canvas on the same bitmap for each frame, so the pixel checks
        // read whatever the last completed frame left there.
        val holder = Proxy.newProxyInstance(SurfaceHolder::class.java.classLoader, arrayOf(SurfaceHolder::class.java)) { _, method, _ ->
            when (method.name) {
                "lockCanvas" -> Canvas(surface)
                "unlockCanvasAndPost" -> posts.incrementAndGet().let { null }
                else -> null
            }
        } as SurfaceHolder

        view.surfaceCreated(holder)
        val end = System.currentTimeMillis() + 5000
        // Waits for two posted frames or 5 s, whichever comes first; on timeout the assertion
        // below fails instead of the test hanging.
        while (posts.get() < 2 && System.currentTimeMillis() < end) Thread.sleep(10)
        // The isAlive check below relies on the thread having ended by the time this call returns.
        view.surfaceDestroyed(holder)

        assertTrue(posts.get() >= 2)
        assertFalse(view.gameThread.isAlive)
        // 40x20 fitted in 100x100: rows 25..75 show the photo, the rest is cleared black.
        assertEquals(Color.RED, surface.getPixel(50, 50))
        // The scale is 100 / 40 = 2.5, so the photo becomes 100x50 and is centred with (100 - 50)
        // / 2 = 25 rows above it; row 5 lies in that margin.
        assertEquals(Color.BLACK, surface.getPixel(50, 5))
    }

    @Test
    fun surfaceLoopPausesResumesAndStops() {
        // This test uses the view's own holder, so it counts frames through the listener rather
        // than through posts.
        val view = CameraGSurfaceView(Robolectric.buildActivity(MainEditorActivity::class.java).get(), null)
        view.surfaceCreated(view.holder)
        val frames = AtomicInteger()
        // The listener is attached after surfaceCreated, so frames drawn before that are not
        // counted; framesPast only needs the count to keep growing.
        view.gameThread.setGameThreadListener { frames.incrementAndGet() }
        /** The frame count once it is past [count], waited for at most 10 s. */
        fun framesPast(count: Int): Int {
            val end = System.currentTimeMillis() + 10_000
            while (frames.get() <= count && System.currentTimeMillis() < end) Thread.sleep(10)
            return frames.get()
        }
        // More than two frames shows that the loop repeats rather than drawing once.
        assertTrue(framesPast(2) > 2)
        view.gameThread.setPause(true)
        Thread.sleep(1000) // the frame under way ends
        val paused = frames.get()
        Thread.sleep(1000)
        // Two equal readings a second apart show that the paused loop draws nothing.
        assertEquals(paused, frames.get())
        view.gameThread.setPause(false)
        assertTrue(framesPast(paused) > paused)
        // a loop that misses the flag would hang in join(): stopped from another thread, waited for at most 5 s
        thread { view.surfaceDestroyed(view.holder) }.join(5000)
        // join's timeout returns without failing, so this check is what catches a thread that is
        // still running.
        assertFalse(view.gameThread.isAlive)
    }
}
