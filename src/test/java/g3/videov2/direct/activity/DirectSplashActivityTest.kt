/*
 * Tests the splash screen's two launch paths, advancing the main looper's clock to get past its
 * timed steps. On a first launch the intro shows, and then home starts with a screen-recording
 * path forwarded, which home passes on to the video-to-GIF tool. On a later launch the rate page
 * shows, and Rate now must start the store page once and home once. The intro and rate flags are
 * read back from Hawk.
 */
package g3.videov2.direct.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import com.orhanobut.hawk.Hawk
import g3.videoeditor.host.TestHost
import g3.videov2.direct.activity.tool.DirectConvertVideoToGifActivity
import g3.videov2.module.uihome.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DirectSplashActivityTest {
    /**
     * A getter, so each use reads the running test's main looper shadow.
     */
    private val main get() = shadowOf(Looper.getMainLooper())

    @Before
    fun host() {
        TestHost.registerMediaStore()
    }

    /**
     * Takes every intent the activity started, oldest first; generateSequence stops at the first
     * null.
     */
    private fun startedBy(activity: android.app.Activity): List<Intent> =
        generateSequence { shadowOf(activity).nextStartedActivity }.toList()

    @Test
    fun firstLaunchIntroThenHome_recordingForwardedToVideoToGif() {
        val record = Intent().putExtra("SCREEN_RECORDING_CONST_KEY_PATH", "/sdcard/rec.mp4")
        val splash = Robolectric.buildActivity(DirectSplashActivity::class.java, record).setup().get()
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.managerIntroStart).visibility)
        // Advances the looper clock by 11 s without real waiting, long enough for the splash to
        // move on to home.
        main.idleFor(Duration.ofSeconds(11))
        // single() also checks that exactly one activity was started.
        val home = startedBy(splash).single()
        assertEquals(DirectUiHomeActivity::class.java.name, home.component!!.className)
        assertEquals("/sdcard/rec.mp4", home.getStringExtra("SCREEN_RECORDING_CONST_KEY_PATH"))
        assertTrue(Hawk.get("FOLDER_CACHE_INTRO", false))

        val act = Robolectric.buildActivity(DirectUiHomeActivity::class.java, home).setup().get()
        val tool = shadowOf(act).nextStartedActivity
        assertEquals(DirectConvertVideoToGifActivity::class.java.name, tool.component!!.className)
        assertEquals("/sdcard/rec.mp4", tool.getStringExtra("INTENT_VIDEO_PATH"))
    }

    @Test
    fun rateNowOpensStoreOnceAndHomeOnce() {
        // With the intro marked as seen, the splash shows the rate page instead.
        Hawk.put("FOLDER_CACHE_INTRO", true)
        val splash = Robolectric.buildActivity(DirectSplashActivity::class.java).setup().get()
        main.idleFor(Duration.ofSeconds(3))
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.llViewRateSplash).visibility)
        splash.findViewById<View>(R.id.btnRateNow).performClick()
        // Twelve more seconds let any timed start of home run as well, so a duplicate store or
        // home start would be counted below.
        main.idleFor(Duration.ofSeconds(12))
        val started = startedBy(splash)
        assertEquals(1, started.count { it.dataString == "market://details?id=${splash.packageName}" })
        assertEquals(1, started.count { it.component?.className == DirectUiHomeActivity::class.java.name })
        assertTrue(Hawk.get("FOLDER_CACHE_INTRO_RATE", false))
    }
}
