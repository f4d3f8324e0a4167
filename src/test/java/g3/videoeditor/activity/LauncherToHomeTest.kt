package g3.videoeditor.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import g3.videoeditor.host.TestHost
import g3.videov2.direct.activity.DirectUiHomeActivity
import g3.videov2.module.uihome.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J1: the launcher activity leads through the splash to the home screen, whose start overlay clears. */
@RunWith(RobolectricTestRunner::class)
class LauncherToHomeTest {
    @Test
    fun launcherReachesHome_overlayClears() {
        TestHost.registerMediaStore()
        val main = shadowOf(Looper.getMainLooper())
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val chain = ArrayList<String>()
        while (intent.component!!.className != DirectUiHomeActivity::class.java.name) {
            chain += intent.component!!.className
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val act = Robolectric.buildActivity(cls, intent).setup().get()
            main.idle()
            intent = shadowOf(act).nextStartedActivity
        }
        assertEquals(listOf(CMPActivity::class.java.name, SplashActivity::class.java.name), chain)
        val home = Robolectric.buildActivity(DirectUiHomeActivity::class.java, intent).setup().get()
        val overlay = home.findViewById<View>(R.id.rootViewTutorial)
        assertEquals(View.VISIBLE, overlay.visibility)
        main.idleFor(Duration.ofSeconds(11))
        assertEquals(View.GONE, overlay.visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.uiHomeMenuRootLayout).visibility)
    }
}
