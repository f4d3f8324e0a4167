/*
 * Shows the finished-save screen for a video or photos, building on SaveDoneActivityV2 and
 * answering its button events through one OnSaveDoneInterface object set in onCreate. Home, rate,
 * VIP, share and back-popup events each map to a popup, an AppUtil share call or clickHome, which
 * puts an interstitial ad before leaving. onCreate also loads a native ad whose template depends
 * on device size. Companion functions start the screen, passing the file path or photo list and an
 * origin code as intent extras.
 */
package g3.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.R
import g3.videoeditor.popup.PopupBackSaveDone
import g3.videoeditor.popup.PopupConfirmGoOut
import g3.videoeditor.popup.PopupRate
import g3.videoeditor.popup.PopupVip
import g3.videoeditor.util.AppUtil
import g3.videov2.direct.activity.DirectUiHomeActivity
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils
import g3.videov2.module.uihome.activity.SaveDoneActivityV2
import g3.videov2.module.uihome.appinterface.OnSaveDoneInterface

import java.util.ArrayList
import mylibsutil.util.UtilLib

class DirectSaveDoneActivity : SaveDoneActivityV2() {
    /**
     * Nullable because it is only created in onCreate, so onClickBtnVip reaches it with a safe
     * call.
     */
    var mPopupVip: PopupVip? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPopupVip = PopupVip(this, this)
        setMOnSaveDoneInterface(object : OnSaveDoneInterface {
            override fun onClickHome() {
                clickHome()
            }

            override fun onClickBtnRateUs() {
                // Runs the interface's default handling first, then asks for confirmation before
                // leaving for the store.
                super.onClickBtnRateUs()
                // The lambda opens this app's store page, found by its own packageName.
                PopupConfirmGoOut(this@DirectSaveDoneActivity) {
                    // Open the store page so the user can rate the app
                    UtilLib.getInstance().showDetailApp(this@DirectSaveDoneActivity, packageName)
                }.show()
            }

            override fun onClickBtnVip() {
                super.onClickBtnVip()
              mPopupVip?.show()
            }

            override fun onClickShareFb(path: String) {
                AppUtil.shareFacebook(this@DirectSaveDoneActivity, path)
            }

            override fun onClickShareInstagram(path: String) {
                AppUtil.shareInstagram(this@DirectSaveDoneActivity, path)
            }

            override fun onClickShareTwitter(path: String) {
                AppUtil.shareTwitter(this@DirectSaveDoneActivity, path)
            }

            override fun onClickShareMessage(path: String) {
                AppUtil.shareFbMessages(this@DirectSaveDoneActivity, path)
            }

            override fun onClickSharePinterest(path: String) {
                AppUtil.sharePinterest(this@DirectSaveDoneActivity, path)
            }

            override fun onClickShareMore(path: String) {
                AppUtil.shareMore(this@DirectSaveDoneActivity, path)
            }

            // The popup's Home action goes through clickHome, so leaving from it also passes the
            // interstitial.
            override fun onShowPopupBackSave() {
                val mPopupBackSaveDone = PopupBackSaveDone(this@DirectSaveDoneActivity)
                mPopupBackSaveDone.setOnPopupBackSaveDoneListener(
                    object : PopupBackSaveDone.OnPopupBackSaveDoneListener {
                        override fun onClickHome() {
                            clickHome()
                        }
                    }
                )
                mPopupBackSaveDone.show()
            }


        })

        // Small devices get the 180 template with native180; all others get the larger home
        // template with nativeLager, both placed in layoutAdsSaveDone.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_180_white,
                findViewById<LinearLayout>(R.id.layoutAdsSaveDone),
                InstanceConnectLibWithAds.native180
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_lager_layout_home_white,
                findViewById<LinearLayout>(R.id.layoutAdsSaveDone),
                InstanceConnectLibWithAds.nativeLager
            )
        }
    }

    fun clickHome() {
        // Navigation lives inside the callback, so it runs only when showInterstitial invokes it.
        InstanceConnectLibWithAds.showInterstitial { ->
            val intent = Intent(this@DirectSaveDoneActivity, DirectUiHomeActivity::class.java)
            // CLEAR_TASK with NEW_TASK drops the whole back stack, leaving the home screen as the
            // only activity, so Back cannot return here.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }
    }

    override fun showPopupRate() {
        // The rate popup appears only when PopupRate.isShowPopupRate allows it; otherwise nothing
        // is shown.
        if (PopupRate.isShowPopupRate()) {
            val mPopupRate = PopupRate(this) {
                PopupConfirmGoOut(this@DirectSaveDoneActivity) {
                    // Open the store page so the user can rate the app
                    UtilLib.getInstance().showDetailApp(this@DirectSaveDoneActivity, packageName)
                }.show()
            }
            mPopupRate.show()
        }
    }

    companion object {
        fun startActivitySaveDoneFromMainEditor(activity: Activity, pathVideo: String) {
            // Origin code 1 marks a start from the main editor.
            startActivitySaveDone(activity, pathVideo, 1)
        }

        fun startActivitySaveDoneFromMenu(activity: Activity, pathVideo: String) {
            // Origin code 2 marks a start from the menu.
            startActivitySaveDone(activity, pathVideo, 2)
        }

        private fun startActivitySaveDone(activity: Activity, pathVideo: String, callFrom: Int) {
            val intent = Intent(activity, DirectSaveDoneActivity::class.java)
            // The video path travels under KEY_PATH_VIDEO and the origin under KEY_CALL_FROM.
            intent.putExtra("KEY_PATH_VIDEO", pathVideo)
            intent.putExtra("KEY_CALL_FROM", callFrom)
            activity.startActivity(intent)
        }

        fun startActivitySaveDoneWithPhoto(
            activity: Activity, listPhoto: ArrayList<String>, callFrom: Int
        ) {
            val intent = Intent(activity, DirectSaveDoneActivity::class.java)
            // Unlike the video starters, the caller picks callFrom here, and the photo paths go
            // under KEY_PATH_PHOTO instead of a single video path.
            intent.putStringArrayListExtra("KEY_PATH_PHOTO", listPhoto)
            intent.putExtra("KEY_CALL_FROM", callFrom)
            activity.startActivity(intent)
        }
    }
}
