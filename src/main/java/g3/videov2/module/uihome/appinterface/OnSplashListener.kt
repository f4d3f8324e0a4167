/*
 * The splash's two outcomes: going on, with a flag for the open ad, or the rate-now choice.
 */
package g3.videov2.module.uihome.appinterface

interface OnSplashListener {
    fun onNextActivity(isShowOpenAds: Boolean)
    fun onRateNow()
}
