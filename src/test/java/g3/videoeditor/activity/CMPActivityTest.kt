/*
 * Checks that the launcher CMPActivity, after its consent step, starts SplashActivity exactly once
 * and finishes. The same check is rerun with ConsentInformation shadowed so that the update fails,
 * or so that ads may not be requested.
 */
package g3.videoeditor.activity

import android.app.Activity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@RunWith(RobolectricTestRunner::class)
class CMPActivityTest {
    @Test
    fun launcherGathersConsentThenStartsSplashOnce() {
        val activity = Robolectric.buildActivity(CMPActivity::class.java).setup().get()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, started.component!!.className)
        // A second nextStartedActivity of null shows that Splash was started only once.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }

    /** The consent update fails (no network on a first launch, nothing cached). */
    @Implements(ConsentInformation::class)
    class UpdateFails {
        /**
         * Replaces the update with one that calls the failure listener at once and never calls
         * onSuccess.
         */
        @Implementation
        fun requestConsentInfoUpdate(activity: Activity, params: ConsentRequestParameters,
                                     onSuccess: ConsentInformation.OnConsentInfoUpdateSuccessListener,
                                     onFailure: ConsentInformation.OnConsentInfoUpdateFailureListener) =
            onFailure.onConsentInfoUpdateFailure(FormError(2, "no network"))
    }

    /** Consent is not given (declined, or the form failed): ads may not be requested. */
    @Implements(ConsentInformation::class)
    class NoConsent {
        @Implementation
        fun canRequestAds() = false
    }

    /**
     * instrumentedPackages makes Robolectric instrument the UMP library's classes; without that,
     * the shadow would not take effect.
     */
    @Test
    @Config(shadows = [UpdateFails::class], instrumentedPackages = ["com.google.android.ump"])
    fun failedConsentUpdateStillStartsSplash() = launcherGathersConsentThenStartsSplashOnce()

    @Test
    @Config(shadows = [NoConsent::class], instrumentedPackages = ["com.google.android.ump"])
    fun consentNotGivenStillStartsSplash() = launcherGathersConsentThenStartsSplashOnce()
}
