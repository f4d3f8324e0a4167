/*
 * Wraps the inherited filter video tool so that it returns the saved video path to whoever started
 * it. After the base onCreate, it picks the ad layout, loads a native ad into filterVideoLayoutAds
 * and names the gallery output file. It also replaces the success listener so that finishing goes
 * through an interstitial.
 */
package g3.videov2.direct.activity.tool

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.filtergpuv.activity.FilterVideoActivity
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectFilterVideoActivity : FilterVideoActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
	    super.onCreate(savedInstanceState)

	    idLayoutAds = R.layout.admob_native_ad_lager_layout_home_white

	    // The device size check selects both the layout and the ad slot: the 50dp layout with
	    // native50dp, or the small layout with nativeSmall.
	    if (ToolsVideoUtils.isSmallDevice()) {
		    InstanceConnectLibWithAds.loadAdsNative(
			    R.layout.admob_native_ad_50dp_white,
			    findViewById<LinearLayout>(R.id.filterVideoLayoutAds),
			    InstanceConnectLibWithAds.native50dp
		    )
	    } else {
		    InstanceConnectLibWithAds.loadAdsNative(
			    R.layout.admob_native_ad_small_white,
			    findViewById<LinearLayout>(R.id.filterVideoLayoutAds),
			    InstanceConnectLibWithAds.nativeSmall
		    )
	    }

	    // Only the output path is set here, with no temp path, and its name carries the
	    // millisecond time, e.g. Direct_Filter_1000.mp4 in the gallery folder.
	    mPathOut = ConfigCameraG.fullPathFolderGalleryApp + "/Direct_Filter_" + System.currentTimeMillis() + ".mp4"

	    mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
		    override fun onSuccessFFMPEG(pathOut: String) {
			    // The caller gets INTENT_SUCCESS_VIDEO_PATH only after the interstitial callback fires,
			    // and the work runs on the main thread.
			    runOnUiThread {
				    InstanceConnectLibWithAds.showInterstitial {
					    setResult(RESULT_OK, Intent().putExtra("INTENT_SUCCESS_VIDEO_PATH", pathOut))
					    finish()
				    }
			    }
		    }
	    }
    }
}
