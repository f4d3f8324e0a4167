/*
 * Declares the events a home screen reports: settings, rate, VIP, projects, GIF and video tools,
 * top apps, user templates and ad checks. Every method has an empty default body, so an
 * implementer overrides only the events it handles and the rest do nothing.
 */
package g3.videov2.module.uihome.appinterface

import g3.videov2.module.uihome.entities.HomeProject
import g3.videov2.module.uihome.entities.TopAppDataModel

interface OnHomeListener {

    fun onClickBtnSetting() {}
    fun onClickBtnRateUs() {}
    fun onClickBtnVip() {}
    fun onClickVipTmp() {}
    fun onClickViewAllProject() {}
    fun onClickItemProject(item: HomeProject) {}
    fun onClickCreateNow() {}
    fun onCameraGif() {}
    fun onEditGif() {}
    fun onMyGalleryGif() {}
    fun onRecorderGif() {}
    fun onPhotoToGif() {}
    fun onVideoToGif() {}
    fun onGifToVideo() {}
    fun onGifToPhoto() {}
    fun onCompressGif() {}
    fun onCropGif() {}
    fun onClickBtnVideoMaker() {}
    fun onClickBtnJoiner() {}
    fun onClickBtnTrimmer() {}
    fun onClickBtnSnapVideo() {}
    fun onClickBtnVideoToGif() {}
    fun onClickBtnAddAudio() {}
    fun onClickBtnVideoMp3() {}
    fun onClickBtnFormatVideo() {}
    fun onClickBtnFilterVideo() {}
    fun onClickBtnFastAndSlow() {}
    fun onClickBtnReverseVideo() {}
    fun onClickBtnRotateVideo() {}
    fun onClickBtnCropVideo() {}
    fun onClickBtnAdjustVideo() {}
    fun onClickBtnResizeVideo() {}
    fun onClickBtnRemoveAudioVideo() {}
    fun onClickTopApp(topApp: TopAppDataModel) {}
    fun onCheckInterstitialAds() {}

    /**
     * Hands over the template's linkData and name as strings. The default ignores them.
     */
    fun onClickTemplateUser(linkData: String, name: String) {}
    fun checkLoadOpenAdsAndInter(isFinish: Boolean, isFirstTime: Boolean) {}
}
