package g3.videov2.module.uihome.appinterface

/** The settings dialog's rows; each has an empty default body. */
interface OnSettingInterface {
    fun onCallAds() {}
    fun onPremiumClick() {}
    fun onChangeLanguage(isLanguageVn: Boolean) {}
    fun onClickFeedBack() {}
    fun onClickShareApp() {}
    fun onClickSaveInFolder(path: String) {}
    fun onClickPolicy() {}
    fun onClickCheckUpdate() {}
    fun onClickFollowFaceBook() {}
    fun onClickRestore() {}
}
