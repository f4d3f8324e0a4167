// Stand-in for the maker's ads connector library (native and interstitial ads): no ad loads or
// shows; every interstitial call runs its continuation at once.
package g3.moduleconnectlibwithads

import android.util.Log
import android.widget.LinearLayout

object InstanceConnectLibWithAds {
    const val nativeSmall = "nativeSmall"
    const val native50dp = "native50dp"
    const val native180 = "native180"
    const val nativeLager = "nativeLager"
    const val time30s = 30000L

    /** Would fill [container] with a native ad inflated from [layoutAds]; no ad loads, so it stays empty. */
    fun loadAdsNative(layoutAds: Int?, container: LinearLayout?, slot: String) {
        Log.d("InstanceConnectLibWithAds", "loadAdsNative $slot layout=$layoutAds: no ad")
    }

    fun loadAdsNative(container: LinearLayout?, slot: String) = loadAdsNative(null, container, slot)

    fun showInterstitial(onContinue: () -> Unit) = onContinue()

    /** The real one shows an interstitial only when [minTimeMs] have passed since the last one. */
    fun showInterstitialWithTime(onContinue: () -> Unit, minTimeMs: Long) = onContinue()
}
