/*
 * Leaves the splash screen for the home screen, showing an app-open ad first where possible. The
 * splash listener chooses between the ad path and going straight home. The ad path skips ads when
 * offline or when there is no open-ad manager. It waits five seconds for an ad that is not ready
 * yet, then calls next. next starts home after 200 ms unless the activity has been destroyed.
 */
package g3.videov2.direct.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import g3.moduleadsmanager.AppOpenManager
import g3.videov2.module.uihome.activity.SplashActivityV2
import g3.videov2.module.uihome.appinterface.OnSplashListener
import mylibsutil.util.UtilLib

class DirectSplashActivity : SplashActivityV2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mOnSplashListener = object : OnSplashListener {
            override fun onNextActivity(isShowOpenAds: Boolean) {
                if (isShowOpenAds)
                    nextActivityWithAds()
                else
                    startHome()
            }

            override fun onRateNow() {
                UtilLib.getInstance().showDetailApp(
                    this@DirectSplashActivity,
                    this@DirectSplashActivity.packageName
                )
                // After sending the user to the store page, the flow still goes on to home through
                // the ad path.
                nextActivityWithAds()
            }
        }
    }

    fun nextActivityWithAds() {
        if (!UtilLib.getInstance().haveNetworkConnection(this)) {
            next()
            return
        }

        if (AppOpenManager.getInstance() != null) {
            if (!AppOpenManager.getInstance()!!.isAdAvailable()) {
                // When no ad is ready, it waits five seconds and then tries once. The callback
                // given to showAdIfAvailable leads on to next.
                val handler = Handler(Looper.myLooper()!!)
                handler.postDelayed({
                    if (!this@DirectSplashActivity.isDestroyed)
                        AppOpenManager.getInstance()?.showAdIfAvailable {
                            next()
                        }
                }, 5000)
            } else {
                AppOpenManager.getInstance()?.showAdIfAvailable {
                    next()
                }

            }
        } else {
            next()
        }
    }

    fun next() {
        val handler = Handler(Looper.myLooper()!!)
        handler.postDelayed({
            if (!this@DirectSplashActivity.isDestroyed) startHome()
        }, 200)
    }

    fun startHome() {
        val intent = Intent(this, DirectUiHomeActivity::class.java)
        // A screen-recording path given to the splash is passed on to the home screen unchanged.
        if (this.intent != null && this.intent.hasExtra("SCREEN_RECORDING_CONST_KEY_PATH")) {
            intent.putExtra(
                "SCREEN_RECORDING_CONST_KEY_PATH",
                this.intent.getStringExtra("SCREEN_RECORDING_CONST_KEY_PATH")
            )
        }
        startActivity(intent)
        finish()
    }
}
