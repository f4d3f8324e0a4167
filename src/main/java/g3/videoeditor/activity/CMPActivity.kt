package g3.videoeditor.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

import g3.videoeditor.R
import g3.videoeditor.util.UtilActivity

/**
 * Gathers ad consent through the User Messaging Platform, then hands off to SplashActivity once
 * ads may be requested, or once gathering has ended without that.
 */
class CMPActivity : AppCompatActivity() {
    private val TAG: String = "DebugCMPActivity"
    private var isInitializeMobileAdsSdk = false
    private var consentInformation: ConsentInformation? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilActivity.requestFullScreen(this)
        setContentView(R.layout.activity_cmp)

        // Set tag for under age of consent. false means users are not under age
// of consent.
        val debugSettings = ConsentDebugSettings.Builder(this)
            .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
            .addTestDeviceHashedId("DC0E147CB1E8F03C026400E581BE6B84")
            .addTestDeviceHashedId("97F83E00238732B83CB0F2B369BA2A94")
            .build()

        val params = ConsentRequestParameters
            .Builder().setTagForUnderAgeOfConsent(false)
            .build()

        Log.d(TAG, "Init")

        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // The update runs asynchronously, so its callbacks fire after onCreate has already run the
        // cached-consent check below.
        consentInformation?.requestConsentInfoUpdate(
            this,
            params,
            {
                Log.d(TAG, "loadAndShowConsentFormIfRequired")

                // This callback runs after the form is dismissed, or at once if no form is
                // required. loadAndShowError is null on success, hence the safe calls.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    this@CMPActivity
                ) { loadAndShowError ->
                    // Consent gathering failed.
                    Log.d(TAG, "loadAndShowError")
                    Log.d(
                        TAG, String.format(
                            "%s: %s",
                            loadAndShowError?.getErrorCode(),
                            loadAndShowError?.getMessage()
                        )
                    )

                    // Consent has been gathered, or was not given: either way the app goes on to
                    // the splash.
                    initializeMobileAdsSdk()

                }
            },
        ) { requestConsentError ->
            // Consent gathering failed.
            Log.d(TAG, "requestConsentError")
            Log.d(
                TAG, String.format(
                    "%s: %s",
                    requestConsentError.getErrorCode(),
                    requestConsentError.getMessage()
                )
            )
            // The app goes on without new consent information.
            initializeMobileAdsSdk()
        }

// Check if you can initialize the Google Mobile Ads SDK in parallel
// while checking for new consent information. Consent obtained in
// the previous session can be used to request ads.
        if (consentInformation?.canRequestAds() == true) {
            initializeMobileAdsSdk()
        }
    }

    private fun initializeMobileAdsSdk() {
        Log.d(TAG, "Call initializeMobileAdsSdk")
        // The cached-consent check in onCreate and the update's callbacks can all get here, so this
        // flag keeps SplashActivity from being started twice.
        if (isInitializeMobileAdsSdk) {
            return
        }

        isInitializeMobileAdsSdk = true

        startActivity(Intent(this, SplashActivity::class.java))
        // Finishing removes the consent screen, so Back from SplashActivity does not return here.
        finish()
    }
}
