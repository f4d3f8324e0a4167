/*
 * Callbacks for a save-done screen: home, rate, VIP, back popup, and sharing the saved file's
 * path. Each one defaults to doing nothing.
 */
package g3.videov2.module.uihome.appinterface

interface OnSaveDoneInterface {
   fun onClickHome() {}
   fun onClickBtnRateUs() {}
   fun onClickBtnVip() {}
   fun onShowPopupBackSave() {}
   fun onClickShareFb(path: String) {}
   fun onClickShareInstagram(path: String) {}
   fun onClickShareTwitter(path: String) {}
   fun onClickSharePinterest(path: String) {}
   fun onClickShareMessage(path: String) {}
   fun onClickShareMore(path: String){}
}
