/*
 * Handles the actions of the home screen's settings dialog for DirectUiHomeActivity. Each callback
 * maps one setting to one effect: filling the dialog's ad slot, showing the VIP popup, switching
 * the locale, or opening feedback. Other callbacks open the store page or the privacy policy
 * behind a leave-confirmation popup, restore purchases, share the app, or change the save folder.
 * The dialog and the activity are held for the listener's whole life, and the callbacks use them
 * directly.
 */
package g3.videov2.direct.activity

import android.widget.Toast
import com.zeugmasolutions.localehelper.Locales
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.InApp
import g3.videoeditor.R
import g3.videoeditor.popup.PopupConfirmGoOut
import g3.videoeditor.util.AppUtil
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils
import g3.videov2.module.uihome.appinterface.OnSettingInterface
import g3.videov2.module.uihome.dialog.SettingDialog
import mylibsutil.util.UtilLib

class DirectUiHomeSettingListener(
    private val mDialogSetting: SettingDialog,
    private val activity: DirectUiHomeActivity
) : OnSettingInterface {

    override fun onCallAds() {
        // Small devices get the compact native ad, and all others get the 180 layout, placed in
        // the dialog's ad container.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_small_white,
                mDialogSetting.mSettingLayoutAds,
                InstanceConnectLibWithAds.nativeSmall,
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_180_white,
                mDialogSetting.mSettingLayoutAds,
                InstanceConnectLibWithAds.native180,
            )
        }
    }

    override fun onPremiumClick() {
        // Does nothing when the activity's VIP popup is null.
        activity.mPopupVip?.show()
    }

    override fun onChangeLanguage(isLanguageVn: Boolean) {
        super.onChangeLanguage(isLanguageVn)
        // Dismisses the dialog first, then applies the locale; false selects English.
        mDialogSetting.dismiss()

        // Case language is Vietnam
        if (isLanguageVn)
            activity.updateLocale(Locales.Vietnamese)
        // Case language is English
        else
            activity.updateLocale(Locales.English)
    }

    override fun onClickFeedBack() {
        AppUtil.feedBack(
            activity,
            activity.resources.getString(R.string.email),
            activity.packageName,
            ""
        )
    }

    override fun onClickCheckUpdate() {
        // The store page opens only from the lambda passed to PopupConfirmGoOut, so it waits for
        // the user to confirm.
        PopupConfirmGoOut(
            activity,
            {
                UtilLib.getInstance().showDetailApp(
                    activity,
                    activity.packageName
                )
            }).show()
    }

    override fun onClickPolicy() {
        PopupConfirmGoOut(
            activity,
            {
                // As with the store page, the privacy-policy URL from resources opens only after
                // confirmation.
                UtilLib.getInstance().actionView(
                    activity,
                    activity.resources.getString(R.string.url_privacy_policy)
                )
            }
        ).show()
    }

    override fun onClickRestore() {
        // For non-VIP users, it starts InApp init with four callbacks. The first is empty, and the
        // other three show the restore-failed, already-owned and not-owned toasts, each through
        // runOnUiThread.
        if (!InApp.isVip()) {
            InApp().init(
                activity,
                {
                },
                {
                    activity.runOnUiThread {
                        Toast.makeText(
                            activity, activity.resources.getString(
                                R.string.message_restore_vip_fail
                            ), Toast.LENGTH_SHORT
                        ).show()
                    }
                },
                {
                    activity.runOnUiThread {
                        Toast.makeText(
                            activity, activity.resources.getString(
                                R.string.message_you_already_owned
                            ), Toast.LENGTH_SHORT
                        ).show()
                    }
                },
                {
                    activity.runOnUiThread {
                        Toast.makeText(
                            activity, activity.resources.getString(
                                R.string.message_you_already_not_owned
                            ), Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            )
        } else {
            // Users who are already VIP get only the already-owned message, and InApp is never
            // started.
            activity.runOnUiThread {
                Toast.makeText(
                    activity, activity.resources.getString(
                        R.string.message_you_already_owned
                    ), Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onClickShareApp() {
        AppUtil.shareMore(activity)
    }

    override fun onClickSaveInFolder(path: String) {
        // The gallery reload and home-tab switch come before ConfigCameraG stores the new folder.
        // setPathSave runs last, after the path has been stored.
        activity.setReloadGallery()
        activity.selectTabHome()
        ConfigCameraG.setFolderSave(path)
        activity.setPathSave()
    }
}
