/*
 * Splash screen that shows an intro view on first run, or a logo animation once the intro flag is
 * stored in Hawk. The intro's next action and the "later" button show an interstitial ad, then
 * store a Hawk flag and hand control to mOnSplashListener. When the animation ends it reads both
 * Hawk flags. If the intro is done and no rate answer is stored, it shows the rate prompt.
 * Otherwise it tells the listener to move on.
 */
package g3.videov2.module.uihome.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AndroidRuntimeException
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.github.florent37.viewanimator.ViewAnimator
import com.makeramen.roundedimageview.RoundedImageView
import com.orhanobut.hawk.Hawk

import g3.bip.liblanguage.BaseLanguageActivity
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.appinterface.OnSplashListener
import g3.videov2.module.uihome.utils.UiHomeAppUtils
import g3.videov2.module.uihome.view.ManagerIntroStart

open class SplashActivityV2 : BaseLanguageActivity() {

    var mManagerIntroStart: ManagerIntroStart? = null

    var wScreen = 0
    var hScreen = 0
    private var widthIconSplash = 0
    private var heightIconSplashMake = 0

    /**
     * While this is null, taps and the end of the animation only store flags and never move on.
     */
    var mOnSplashListener: OnSplashListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // requestWindowFeature throws AndroidRuntimeException if content was already added, so
            // it must come before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        } catch (error: AndroidRuntimeException) {
            error.printStackTrace()
        }
        setContentView(R.layout.ui_home_splash_activity)

        wScreen = UiHomeAppUtils().getScreenWidth(this)
        hScreen = UiHomeAppUtils().getScreenHeight(this)

        mManagerIntroStart = findViewById(R.id.managerIntroStart)


        // Defaults to false, so the intro view shows until its next action has completed once.
        val check = Hawk.get("FOLDER_CACHE_INTRO", false)

        if (check) {
            mManagerIntroStart?.visibility = View.GONE
            startAnimationSplash()
        } else {
            mManagerIntroStart?.visibility = View.VISIBLE
        }

        listener()
    }

    private fun listener() {
        mManagerIntroStart?.setIntroListener(object : ManagerIntroStart.IntroListener {
            override fun onNext() {
                // The flag is stored only when the interstitial callback runs, so leaving before
                // then shows the intro again next launch.
                InstanceConnectLibWithAds.showInterstitial {
                    Hawk.put("FOLDER_CACHE_INTRO", true)
                    mOnSplashListener?.onNextActivity(false)
                }
            }

        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById<TextView>(R.id.btnRateNow), object :
            OnCustomClickListener() {
            override fun onCustomClick(v: View, event: MotionEvent) {
                mOnSplashListener?.onRateNow()
                // Stored whatever the listener does, so the rate prompt never appears again.
                Hawk.put("FOLDER_CACHE_INTRO_RATE", true)
            }

        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById<TextView>(R.id.btnLater), object :
            OnCustomClickListener() {
            override fun onCustomClick(v: View, event: MotionEvent) {
                InstanceConnectLibWithAds.showInterstitial {
                    Hawk.put("FOLDER_CACHE_INTRO_RATE", true)
                    mOnSplashListener?.onNextActivity(false)
                }
            }
        })
    }

    private fun startAnimationSplash() {

        val handler = Handler(Looper.getMainLooper())
        // Waits 500 ms, then the icon slides in from one screen width to the left over 1000 ms,
        // then the title slides in from the right over 1000 ms. The decision below comes about 2.5
        // s after the start.
        handler.postDelayed({
            findViewById<RelativeLayout>(R.id.uiHomeLayoutLogo).visibility = View.VISIBLE

            ViewAnimator.animate(findViewById<RoundedImageView>(R.id.uiHomeImgAppSplash))
                .translationX(-wScreen.toFloat(), 0f).duration(1000)
                .onStop {
                    findViewById<TextView>(R.id.uiHomeTvTitleApp).visibility = View.VISIBLE

                    ViewAnimator.animate(findViewById<TextView>(R.id.uiHomeTvTitleApp))
                        .translationX(wScreen.toFloat(), 0f).duration(1000)
                        .onStop {
                            // Both flags are read again from Hawk here, not carried over from
                            // onCreate.
                            val check = Hawk.get("FOLDER_CACHE_INTRO", false)
                            val checkRate =
                                Hawk.get("FOLDER_CACHE_INTRO_RATE", false)
                            if (check) {
                                // Intro done but no rate answer stored shows the prompt. Every
                                // other combination calls onNextActivity(true).
                                if (!checkRate) {
                                    findViewById<LinearLayout>(R.id.llViewRateSplash).visibility =
                                        View.VISIBLE
                                } else {
                                    mOnSplashListener?.onNextActivity(true)
                                }
                            } else {
                                mOnSplashListener?.onNextActivity(true)
                            }
                        }.start()
                }.start()

        }, 500)
    }
}
