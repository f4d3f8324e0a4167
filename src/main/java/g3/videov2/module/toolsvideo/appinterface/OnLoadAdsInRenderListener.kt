package g3.videov2.module.toolsvideo.appinterface

import android.widget.LinearLayout

/** Asked by DialogRender to fill its ad container when it shows. */
interface OnLoadAdsInRenderListener {
    fun onLoadAds(frAdsHomeBtnSaveVideo: LinearLayout)
}
