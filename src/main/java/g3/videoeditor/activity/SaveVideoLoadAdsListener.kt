/*
 * Render-time ad hook: each time the renderer hands it a LinearLayout, it fills that layout with
 * the large white native ad through InstanceConnectLibWithAds.
 */
package g3.videoeditor.activity

import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener

class SaveVideoLoadAdsListener internal constructor() : OnLoadAdsInRenderListener {
    override fun onLoadAds(view: LinearLayout) {
        InstanceConnectLibWithAds.loadAdsNative(R.layout.admob_native_ad_lager_layout_home_white, view, InstanceConnectLibWithAds.nativeLager)
    }
}
