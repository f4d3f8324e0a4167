/*
 * Follows the launch chain from the launcher intent. Each activity is built, the main looper
 * idled, and the intent it started taken, until the home activity is reached. Home is then built
 * three times with the same intent, as three launches sharing one app state. Looper time is
 * advanced in steps to watch the start overlay.
 */
package g3.videoeditor.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import g3.videoeditor.host.TestHost
import g3.videov2.direct.activity.DirectUiHomeActivity
import g3.videov2.module.uihome.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The launcher activity leads through the splash to the home screen; on the first launch the start overlay's
 * loader hands over to the intro pages, on the second to the rate page, later it clears by itself.
 */
@RunWith(RobolectricTestRunner::class)
class LauncherToHomeTest {
    @Test
    fun launcherReachesHome_introThenRatePageThenLoaderOnly() {
        TestHost.registerMediaStore()
        val main = shadowOf(Looper.getMainLooper())
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val chain = ArrayList<String>()
        // Each activity in the chain must start another; a null intent here fails the test.
        while (intent.component!!.className != DirectUiHomeActivity::class.java.name) {
            chain += intent.component!!.className
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val act = Robolectric.buildActivity(cls, intent).setup().get()
            main.idle()
            intent = shadowOf(act).nextStartedActivity
        }
        // Exactly two activities come before home: CMP, then splash.
        assertEquals(listOf(CMPActivity::class.java.name, SplashActivity::class.java.name), chain)
        val home = Robolectric.buildActivity(DirectUiHomeActivity::class.java, intent).setup().get()
        val overlay = home.findViewById<View>(R.id.rootViewTutorial)
        assertEquals(View.VISIBLE, overlay.visibility)
        // Eleven seconds of looper time let the loader finish before the intro is checked.
        main.idleFor(Duration.ofSeconds(11))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.llViewIntro).visibility)
        home.findViewById<View>(R.id.btnGetStarted).performClick()
        repeat(6) { // each page unlocks Next after its second
            main.idleFor(Duration.ofSeconds(1))
            val title = home.findViewById<TextView>(R.id.txtTitleInTro)
            // Every page's title is checked after its second; the assertion message is the title's
            // text.
            assertTrue(title.text.toString(), title.isShown && title.text.isNotEmpty() && title.width > 0)
            home.findViewById<View>(R.id.imgNextIntro).performClick()
        }
        // One more second after the sixth Next, the overlay is gone and the home menu shows.
        main.idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, overlay.visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.uiHomeMenuRootLayout).visibility)

        // Built again with the same intent, home now counts as the second launch.
        val second = Robolectric.buildActivity(DirectUiHomeActivity::class.java, intent).setup().get()
        main.idleFor(Duration.ofSeconds(11))
        assertEquals(View.VISIBLE, second.findViewById<View>(R.id.llViewRateSplash).visibility)
        second.findViewById<View>(R.id.btnLater).performClick()
        main.idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, second.findViewById<View>(R.id.rootViewTutorial).visibility)
        val third = Robolectric.buildActivity(DirectUiHomeActivity::class.java, intent).setup().get()
        main.idleFor(Duration.ofSeconds(11))
        // On the third launch the overlay clears with no tap.
        assertEquals(View.GONE, third.findViewById<View>(R.id.rootViewTutorial).visibility)
    }
}
