/*
 * Shows a GIF picker and sends each chosen GIF to a direct tool screen based on the action the
 * base class reports. onCreate loads stored settings to set the image limit, installs the routing
 * listener, and loads a native ad sized by device. Only the edit action expects a result.
 * onActivityResult either returns the edited image list to this screen's own caller or opens the
 * main editor after a timed interstitial.
 */
package g3.videov2.direct.activity.gif

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.orhanobut.hawk.Hawk
import g3.gifphoto.view.activity.gif.G3GifModuleListPhotovideogifGifActivity
import g3.gifphoto.view.activity.gif.G3GifModuleListPhotovideogifGifToPhotoActivity
import g3.gifphoto.view.appinterface.G3GifModuleListPhotovideogifOnListenerGifInterface
import g3.gifphoto.view.apputils.UIHomeConstantUtil
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity
import g3.videov2.direct.activity.tool.DirectCompressGifActivity
import g3.videov2.direct.activity.tool.DirectCropGifActivity
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils
import g3.videov2.module.uihome.entities.SettingModel

class PickGifActivity : G3GifModuleListPhotovideogifGifActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If nothing is stored under HAWK_SETTING, a fresh SettingModel(this) is used, and its
        // mTotalImage becomes the image limit.
        val data = Hawk.get("HAWK_SETTING", SettingModel(this))
        UIHomeConstantUtil.setMaxSizeImage(data.mTotalImage)
        mOnListenerGif =
            object : G3GifModuleListPhotovideogifOnListenerGifInterface {
                override fun onClickGifToVideo(pathGif: String) {
                    val intent =
                        Intent(this@PickGifActivity, DirectSaveGifToVideoActivity::class.java)
                    intent.putExtra("PATH_GIF_TO_VIDEO", pathGif)
                    startActivity(intent)

                }

                // Image export and GIF editing both open DirectSaveGifToImageActivity. They differ
                // only in the path extra key and the CONSTANT_IMAGE_MANAGER mode.
                override fun onClickGifToImage(path: String) {
                    val intent =
                        Intent(this@PickGifActivity, DirectSaveGifToImageActivity::class.java)
                    intent.putExtra("path_gif", path)
                    intent.putExtra("CONSTANT_IMAGE_MANAGER", G3GifModuleListPhotovideogifGifToPhotoActivity.MODE_GIF_TO_IMAGE)
                    startActivity(intent)
                }

                // This is the only action started for a result, with request code 100, which is
                // the code onActivityResult checks.
                override fun onClickEditGif(path: String) {
                    val intent =
                        Intent(this@PickGifActivity, DirectSaveGifToImageActivity::class.java)
                    intent.putExtra("path_edit_gif", path)
                    intent.putExtra("CONSTANT_IMAGE_MANAGER", G3GifModuleListPhotovideogifGifToPhotoActivity.MODE_EDIT_GIF)
                    startActivityForResult(
                        intent,
                        100
                    )
                }

                // Intentionally empty: this action does nothing here.
                override fun onClickEditGifManager(path: String) {
                }

                // Crop and compress both pass the GIF under INTENT_VIDEO_PATH and expect no
                // result.
                override fun onClickCropGif(path: String) {
                    val intent = Intent(this@PickGifActivity, DirectCropGifActivity::class.java)
                    intent.putExtra("INTENT_VIDEO_PATH", path)
                    startActivity(intent)
                }

                override fun onClickCompressGif(path: String) {
                    val intent = Intent(this@PickGifActivity, DirectCompressGifActivity::class.java)
                    intent.putExtra("INTENT_VIDEO_PATH", path)
                    startActivity(intent)
                }
            }

        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_small_white,
                findViewById<LinearLayout>(R.id.g3GifLayoutAds),
                InstanceConnectLibWithAds.nativeSmall
            )

        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_180_white,
                findViewById<LinearLayout>(R.id.g3GifLayoutAds),
                InstanceConnectLibWithAds.native180
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled edit, a different request code or a missing Intent is ignored, and this
        // screen stays open.
        if (resultCode == RESULT_OK && requestCode == 100 && data != null) {
            val listImage =
                data.getStringArrayListExtra("INTENT_EDIT_IMAGE_VALUE")
            // A null or empty list is also ignored, so nothing happens.
            if (!listImage.isNullOrEmpty()) {
                // This checks the Intent that launched this activity, not the returned one. A
                // non-empty INTENT_EDIT_IMAGE_EDIT_GIF means the caller wants the edited images
                // handed back.
                if (intent.getStringExtra("INTENT_EDIT_IMAGE_EDIT_GIF") != null && !intent.getStringExtra(
                        "INTENT_EDIT_IMAGE_EDIT_GIF"
                    )!!.isNullOrEmpty()
                ) {
                    val result = Intent()
                    // setResult keeps the Intent object itself, so the list added on the next step
                    // is still included when finish delivers the result.
                    setResult(RESULT_OK, result)
                    result.putStringArrayListExtra(
                        "INTENT_EDIT_IMAGE_VALUE",
                        listImage
                    )
                    finish()
                } else InstanceConnectLibWithAds.showInterstitialWithTime({
                    MainEditorActivity.startActivityMainEditor(
                        this,
                        listImage,
                        "",
                        ""
                    )
                }, InstanceConnectLibWithAds.time30s)


            }
        }
    }
}
