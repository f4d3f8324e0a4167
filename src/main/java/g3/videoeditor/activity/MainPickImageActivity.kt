/*
 * Customises the shared image picker for this app. It chooses the small or 180 native ad by device
 * size, reads the image limit from stored settings and prepares the app folders once permission is
 * granted.
 */
package g3.videoeditor.activity

import android.os.Bundle
import android.widget.LinearLayout
import com.orhanobut.hawk.Hawk
import g3.module.pickimage.activity.PickImageActivity
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils
import g3.videov2.module.uihome.entities.SettingModel

class MainPickImageActivity : PickImageActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(R.layout.admob_native_ad_small_white, findViewById<LinearLayout>(R.id.pickImageLayoutAds), InstanceConnectLibWithAds.nativeSmall)
        } else {
            InstanceConnectLibWithAds.loadAdsNative(R.layout.admob_native_ad_180_white, findViewById<LinearLayout>(R.id.pickImageLayoutAds), InstanceConnectLibWithAds.native180)
        }
    }

    /**
     * Hawk is initialised before the read. If the "HAWK_SETTING" key is absent, a fresh
     * SettingModel supplies mTotalImage.
     */
    override fun setMaxImage() {
        val settingModel = SettingModel(this)
        Hawk.init(this).build()
        mMaxImage = Hawk.get("HAWK_SETTING", settingModel).mTotalImage
    }

    override fun permissionSuccess() {
        ConfigCameraG.initFolder(this)
    }
}
