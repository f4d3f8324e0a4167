/*
 * Shows the home activity's intro, passing whether the ads manager's interstitial is loaded plus
 * false.
 */
package g3.videov2.direct.activity

import g3.moduleadsmanager.AdsManager

internal class CheckLoadOpenAdsAndInterAction(
    private val activity: DirectUiHomeActivity
) : Function0<Unit> {

    override fun invoke() {
        activity.showIntro(
            AdsManager.getInstance()!!.isInterstitialLoaded,
            false
        )
    }
}
