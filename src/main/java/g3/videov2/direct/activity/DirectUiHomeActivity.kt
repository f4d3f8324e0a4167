/*
 * Hosts the home screen and sends each home-screen action to the screen that handles it: tool
 * buttons, the gallery, saved projects, downloaded templates, camera capture and screen-recording
 * hand-off. A tool button stores its choice in mTypeToolVideoSelected and opens the video picker;
 * onActivityResult reads the picked paths and startToolVideo opens the matching tool. A tool's
 * result then goes on to the save-done screen. Templates are downloaded and unpacked, described to
 * the photo picker as JSON kept in Hawk, and opened in the editor with the path held in
 * pathTemplate. Remote config is cached in Hawk and applied to AdsManager, and each onResume
 * refreshes ads, the project list and the folder paths.
 */
package g3.videov2.direct.activity

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

import com.orhanobut.hawk.Hawk

import g3.gifphoto.view.apputils.G3GifModuleListPhotovideogifFileUtils
import g3.gifphoto.view.apputils.UIHomeConstantUtil
import g3.module.pickimage.entities.ItemTemplateModel
import g3.module.pickimage.entities.ListTemplateModel
import g3.module.pickimage.entities.TypeTemplateModel
import g3.moduleadsmanager.AdsManager
import g3.moduleadsmanager.AppOpenManager
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.version2.music.FileAudioHandle
import g3.version2.notification.LocalNotification
import g3.version2.saveproject.ManagerData
import g3.version2.saveproject.itemData.ItemPhotoData
import g3.version2.saveproject.objectData.VideoData
import g3.version2.text.font.TextOnDownloadFile
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.ConstantValues
import g3.videoeditor.InApp
import g3.videoeditor.R
import g3.videoeditor.activity.DirectSaveDoneActivity
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.activity.MainPickImageActivity
import g3.videoeditor.database.APIFactory
import g3.videoeditor.popup.PopupBackMenu
import g3.videoeditor.popup.PopupConfirmGoOut
import g3.videoeditor.popup.PopupLoading
import g3.videoeditor.popup.PopupVip
import g3.videoeditor.util.AppUtil
import g3.videov2.direct.activity.gif.PickGifActivity
import g3.videov2.direct.activity.tool.DirectAdjustmentVideoActivity
import g3.videov2.direct.activity.tool.DirectConvertVideoToGifActivity
import g3.videov2.direct.activity.tool.DirectConvertVideoToMp3Activity
import g3.videov2.direct.activity.tool.DirectCropVideoActivity
import g3.videov2.direct.activity.tool.DirectFASVideoActivity
import g3.videov2.direct.activity.tool.DirectFilterVideoActivity
import g3.videov2.direct.activity.tool.DirectFormatVideoActivity
import g3.videov2.direct.activity.tool.DirectMergeVideoActivity
import g3.videov2.direct.activity.tool.DirectRecordScreenActivity
import g3.videov2.direct.activity.tool.DirectRemoveAudioVideoActivity
import g3.videov2.direct.activity.tool.DirectReplaceAudioVideoActivity
import g3.videov2.direct.activity.tool.DirectReverseVideoActivity
import g3.videov2.direct.activity.tool.DirectRotateVideoActivity
import g3.videov2.direct.activity.tool.DirectSnapVideoActivity
import g3.videov2.direct.activity.tool.DirectTrimmerActivity
import g3.videov2.direct.activity.tool.DirectVideoToGifActivity
import g3.videov2.module.libcheckinternet.network.AppExecutors
import g3.videov2.module.libcheckinternet.network.NetworkConnectivity
import g3.videov2.module.selectvideo.activity.PickVideoActivity
import g3.videov2.module.toolsvideo.utils.ToolsVideoConstant
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.appinterface.OnGalleryInterface
import g3.videov2.module.uihome.appinterface.OnHomeListener
import g3.videov2.module.uihome.dialog.SettingDialog
import g3.videov2.module.uihome.entities.HomeProject
import g3.videov2.module.uihome.entities.TopAppDataModel
import g3.videov2.module.uihome.utils.Constants

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar

import lib.myfirebase.MyFirebase
import lib.myfirebase.OnFetch

import mylibsutil.util.UtilLib

/**
 * Subclass of UiHomeActivity that fills in the listener fields and hooks the base screen calls:
 * onTabSelectedListener, mOnHomeListener, mOnGalleryInterface, setStringUrlAndPath,
 * callAdsInGallery, callAdsInTemplate and removeProject.
 */
class DirectUiHomeActivity : UiHomeActivity() {
    /**
     * Created in onCreate and shown by the VIP button and by the VIP template callback.
     */
    var mPopupVip: PopupVip? = null
    /**
     * Created in onCreate. getListProject uses !! on its key list, so it must not run before this
     * is set.
     */
    var managerData: ManagerData? = null

    /**
     * MediaStore row created by initCameraVideoToGif; the camera writes the clip here and the
     * capture result reads it back to find the file path.
     */
    var mVideoUri: Uri? = null
    /**
     * Created on the first showLoading call and reused for every later load.
     */
    var popupLoading: PopupLoading? = null

    /**
     * The tool that the next picked video is sent to. It is kept in mTypeToolVideoSelected from
     * the picker launch until the result comes back. JOINER is the only value that asks for
     * several videos and passes the whole list on.
     */
    enum class TypeToolVideo {
        TRIMMER,
        JOINER,
        VIDEO_TO_MP3,
        CROP_VIDEO,
        FILTER_VIDEO,
        ROTATE_VIDEO,
        ADD_AUDIO,
        ADJUST_VIDEO,
        FORMAT_VIDEO,
        REVERSE_VIDEO,
        VIDEO_TO_GIF,
        VIDEO_TO_GIF_FOR_MAIN,
        FAST_AND_SLOW_VIDEO,
        SNAP_VIDEO,
        RESIZE_VIDEO,
        REMOVE_AUDIO_VIDEO
    }

    /**
     * Exit popup built by initBack and shown by onBackPressed when the home tab is already
     * selected.
     */
    var popupBackMenu: PopupBackMenu? = null
    /**
     * Used only in onDestroy to schedule a reminder notification.
     */
    private var localNotification: LocalNotification? = LocalNotification(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each of the three tab titles sends its own analytics event; any other title sends
        // nothing.
        onTabSelectedListener = { tabTitle ->
            when (tabTitle) {
                "TAB_HOME" -> {
                    MyFirebase.sendEvent(
                        this@DirectUiHomeActivity,
                        "CLICK_TAB_HOME"
                    )
                }
                "TAB_TEMPLATE" -> {
                    MyFirebase.sendEvent(this@DirectUiHomeActivity, "CLICK_TAB_TEM")
                }
                "TAB_GALLERY" -> {
                    MyFirebase.sendEvent(
                        this@DirectUiHomeActivity,
                        "CLICK_TAB_GALLERY"
                    )
                }
            }
        }
        mPopupVip = PopupVip(this, this)
        // Runs before setTab so that a remote config cached by an earlier launch is already
        // applied to AdsManager when tabHomeVideo is read below.
        initRemoteData()
        initBack()
        // If adsControl is null the safe call yields null, and toString turns it into the text
        // "null".
        setTab(AdsManager.getInstance1().adsControl?.tabHomeVideo.toString())
        managerData = ManagerData(this)
        // Every home-screen button ends in one of three places: it starts a screen directly, it
        // goes through pickVideoWidthTool with a TypeToolVideo, or it goes through
        // nextActivityMainEditor.
        mOnHomeListener = object : OnHomeListener {
            override fun onClickBtnSetting() {
                MyFirebase.sendEvent(
                    this@DirectUiHomeActivity,
                    "CLICK_ICON_SETTING"
                )
                val mSettingDialog = SettingDialog(this@DirectUiHomeActivity, InApp.isVip())
                // The setting listener gets both the dialog and this activity.
                mSettingDialog.setOnSettingInterface(DirectUiHomeSettingListener(mSettingDialog, this@DirectUiHomeActivity))
                mSettingDialog.show()
            }

            // downloadTemplate hands back the template's "/data" folder, and getPathFullTemplate
            // from the base class turns it into the path used from here on. It is stored in
            // pathTemplate because the photo-picker result (request 110) reads it later. The empty
            // failure lambda means nothing more happens here on failure.
            override fun onClickTemplateUser(linkData: String, name: String) {
                super.onClickTemplateUser(linkData, name)
                downloadTemplate(linkData, name, { pathIn ->
                    pathTemplate = getPathFullTemplate(pathIn)
                    pickPhotoForTemplate(pathTemplate)
                }, {})
            }

            override fun onGifToPhoto() {
                super.onGifToPhoto()
                // Every gif entry opens PickGifActivity with the same CONSTANT_VALUE_FRAG; only
                // CONSTANT_VALUE_GIF differs from callback to callback.
                val intent =
                    Intent(this@DirectUiHomeActivity, PickGifActivity::class.java)
                intent.putExtra("CONSTANT_VALUE_FRAG", 2)
                intent.putExtra("CONSTANT_VALUE_GIF", 4)
                startActivity(intent)
            }

            override fun onGifToVideo() {
                super.onGifToVideo()
                val intent =
                    Intent(this@DirectUiHomeActivity, PickGifActivity::class.java)
                intent.putExtra("CONSTANT_VALUE_FRAG", 2)
                intent.putExtra("CONSTANT_VALUE_GIF", 3)
                startActivity(intent)
            }

            override fun onEditGif() {
                super.onEditGif()
                val intent =
                    Intent(this@DirectUiHomeActivity, PickGifActivity::class.java)
                intent.putExtra("CONSTANT_VALUE_FRAG", 2)
                intent.putExtra("CONSTANT_VALUE_GIF", 5)
                startActivity(intent)
            }

            override fun onCompressGif() {
                super.onCompressGif()
                val intent =
                    Intent(this@DirectUiHomeActivity, PickGifActivity::class.java)
                intent.putExtra("CONSTANT_VALUE_FRAG", 2)
                intent.putExtra("CONSTANT_VALUE_GIF", 22)
                startActivity(intent)
            }

            // Opens the recorder directly, with no picker first.
            override fun onRecorderGif() {
                super.onRecorderGif()
                val intent = Intent(
                    this@DirectUiHomeActivity,
                    DirectRecordScreenActivity::class.java
                )
                startActivity(intent)
            }

            override fun onCropGif() {
                super.onCropGif()
                val intent =
                    Intent(this@DirectUiHomeActivity, PickGifActivity::class.java)
                intent.putExtra("CONSTANT_VALUE_FRAG", 2)
                intent.putExtra("CONSTANT_VALUE_GIF", 21)
                startActivity(intent)
            }

            override fun onPhotoToGif() {
                super.onPhotoToGif()
                MyFirebase.sendEvent(
                    this@DirectUiHomeActivity,
                    "CLICK_BUTTON_VIDEO_MAKER"
                )
                // false selects the image picker rather than the video picker.
                nextActivityMainEditor(false)
            }

            override fun onClickCreateNow() {
                super.onPhotoToGif()
                MyFirebase.sendEvent(
                    this@DirectUiHomeActivity,
                    "CLICK_BUTTON_VIDEO_MAKER"
                )
                nextActivityMainEditor(false)
            }

            // Same route as the video-to-gif tool button.
            override fun onVideoToGif() {
                pickVideoWidthTool(TypeToolVideo.VIDEO_TO_GIF)
            }

            override fun onCameraGif() {
                super.onCameraGif()
                // Captures a new clip with the camera and sends it to the video-to-gif tool when
                // the capture returns.
                initCameraVideoToGif()
            }

            override fun onClickBtnVip() {
                mPopupVip?.show()
            }

            override fun onClickBtnTrimmer() {
                pickVideoWidthTool(TypeToolVideo.TRIMMER)
            }

            override fun onClickBtnJoiner() {
                pickVideoWidthTool(TypeToolVideo.JOINER)
            }

            override fun onClickBtnVideoMp3() {
                pickVideoWidthTool(TypeToolVideo.VIDEO_TO_MP3)
            }

            override fun onClickBtnCropVideo() {
                pickVideoWidthTool(TypeToolVideo.CROP_VIDEO)
            }

            override fun onClickBtnFilterVideo() {
                pickVideoWidthTool(TypeToolVideo.FILTER_VIDEO)
            }

            override fun onClickBtnRotateVideo() {
                pickVideoWidthTool(TypeToolVideo.ROTATE_VIDEO)
            }

            override fun onClickBtnAddAudio() {
                pickVideoWidthTool(TypeToolVideo.ADD_AUDIO)
            }

            override fun onClickBtnAdjustVideo() {
                pickVideoWidthTool(TypeToolVideo.ADJUST_VIDEO)
            }

            override fun onClickBtnFormatVideo() {
                pickVideoWidthTool(TypeToolVideo.FORMAT_VIDEO)
            }

            override fun onClickBtnReverseVideo() {
                pickVideoWidthTool(TypeToolVideo.REVERSE_VIDEO)
            }

            override fun onClickBtnVideoToGif() {
                pickVideoWidthTool(TypeToolVideo.VIDEO_TO_GIF)
            }

            override fun onClickBtnFastAndSlow() {
                pickVideoWidthTool(TypeToolVideo.FAST_AND_SLOW_VIDEO)
            }

            override fun onClickBtnSnapVideo() {
                pickVideoWidthTool(TypeToolVideo.SNAP_VIDEO)
            }

            override fun onClickBtnResizeVideo() {
                pickVideoWidthTool(TypeToolVideo.RESIZE_VIDEO)
            }

            override fun onClickBtnRemoveAudioVideo() {
                pickVideoWidthTool(TypeToolVideo.REMOVE_AUDIO_VIDEO)
            }

            override fun onClickBtnVideoMaker() {
                MyFirebase.sendEvent(
                    this@DirectUiHomeActivity,
                    "CLICK_BUTTON_VIDEO_MAKER"
                )
                nextActivityMainEditor(false)
            }

            // showRateDialog runs only from the confirm popup's callback, never straight from the
            // click.
            override fun onClickBtnRateUs() {
                MyFirebase.sendEvent(this@DirectUiHomeActivity, "CLICK_BUTTON_RATE")
                val dialog = PopupConfirmGoOut(this@DirectUiHomeActivity) {
                    showRateDialog()
                }
                dialog.show()
            }

            override fun onClickTopApp(topApp: TopAppDataModel) {
                // Opens the store page of the tapped app by its package name.
                UtilLib.getInstance()
                    .showDetailApp(this@DirectUiHomeActivity, topApp.topAppPackageName)
            }

            override fun onClickViewAllProject() {
                super.onClickViewAllProject()
                MyFirebase.sendEvent(
                    this@DirectUiHomeActivity,
                    "CLICK_BUTTON_VIEW_ALL_TEMPLATE"
                )
                // Fills the project-list ad slot when the full project list is opened.
                InstanceConnectLibWithAds.loadAdsNative(
                    R.layout.admob_native_ad_small_white,
                    findViewById<LinearLayout>(R.id.llAdsHomeProject),
                    InstanceConnectLibWithAds.nativeSmall
                )
            }

            override fun onClickVipTmp() {
                super.onClickVipTmp()
                mPopupVip?.show()
            }

            // Reopens a saved project. The interstitial helper may first show an ad (time30s is
            // passed as its timing setting) and then runs the block. The block shows the progress
            // bar and asks ManagerData for the project's image paths. On success the editor is
            // started with those paths and the same key, so edits go back into that project.
            // onError hides the bar and shows a toast.
            override fun onClickItemProject(item: HomeProject) {
                super.onClickItemProject(item)
                MyFirebase.sendEvent(this@DirectUiHomeActivity, "CLICK_ITEM_PROJECT")
                InstanceConnectLibWithAds.showInterstitialWithTime({
                    setOnVisibleProgressBar()
                    managerData!!.getListImageForEdit(
                        item.key,
                        true,
                        object :
                            ManagerData.CallbackEditImage {
                            override fun onSuccess(stringArrayList: ArrayList<String>) {
                                if (ConstantValues.DEBUG) {
                                    Log.e(
                                        "TAG",
                                        "onItemClick onSuccess PROJECT_TYPE_IMAGE stringArrayList.size = " + stringArrayList.size
                                    )
                                }
                                setOffVisibleProgressBar()
                                MainEditorActivity.startReEditVideo(
                                    this@DirectUiHomeActivity,
                                    stringArrayList,
                                    item.key
                                )
                            }

                            override fun onError() {
                                setOffVisibleProgressBar()
                                Toast.makeText(
                                    this@DirectUiHomeActivity,
                                    resources.getString(R.string.general_util_error_project),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                            override fun onFail() {}
                        })
                }, InstanceConnectLibWithAds.time30s)
            }

            // hideIntro runs in both branches: after the interstitial when one is loaded,
            // otherwise at once.
            override fun onCheckInterstitialAds() {
                super.onCheckInterstitialAds()
                if (AdsManager.getInstance()?.isInterstitialLoaded() == true) {
                    InstanceConnectLibWithAds.showInterstitial {
                        hideIntro()
                    }
                } else {
                    hideIntro()
                }
            }

            // On the first call the intro timer is cancelled once loading has finished, and an
            // app-open ad wins if one is available. If none is available and loading has finished,
            // the intro is shown with the interstitial's loaded state. Example: isFirstTime true,
            // isFinish false and no open ad means nothing happens until a later call comes with
            // isFinish true. Later calls go to checkAdsOpenApp.
            override fun checkLoadOpenAdsAndInter(isFinish: Boolean, isFirstTime: Boolean) {
                super.checkLoadOpenAdsAndInter(isFinish, isFirstTime)
                if (isFirstTime) {
                    if (isFinish) {
                        cancelTimeOpenIntro()
                    }
                    if (AppOpenManager.getInstance()?.isAdAvailable() == true) {
                        Log.d("checkLoadOpenAdsAndInter", "3")
                        cancelTimeOpenIntro()
                        showAdsOpen {
                            hideIntro()
                        }
                    } else {
                        if (isFinish) {
                            Log.d("checkLoadOpenAdsAndInter", "4")
                            // !! throws if AdsManager.getInstance() returns null.
                            showIntro(
                                AdsManager.getInstance()!!.isInterstitialLoaded(),
                                false
                            )
                        }
                    }
                } else {
                    Log.d("checkLoadOpenAdsAndInter", "5")
                    checkAdsOpenApp(isFinish)
                }
            }
        }
        // Paths ending in .png, .jpg or .jpeg go to the viewer as a one-item list; any other path
        // goes as a plain string. The match is case-sensitive, so "a.JPG" takes the second branch.
        mOnGalleryInterface = object : OnGalleryInterface {
            override fun onClickItem(path: String) {
                if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(
                        ".jpeg"
                    )
                ) {
                    val list = ArrayList<String>()
                    list.add(path)
                    InstanceConnectLibWithAds.showInterstitialWithTime({
                        startViewerActivity(list)
                    }, InstanceConnectLibWithAds.time30s)
                } else {
                    InstanceConnectLibWithAds.showInterstitialWithTime({
                        startViewerActivity(path)
                    }, InstanceConnectLibWithAds.time30s)
                }
            }
        }
        // Must run after the listeners above are set, because it may go straight on to a tool
        // screen.
        checkDataScreenRecord()
        // Registered here in onCreate, which the Activity Result API requires to happen before the
        // activity is started. The camera has written its clip to mVideoUri, so the selection is
        // forced to VIDEO_TO_GIF whatever was chosen earlier. The URI is resolved to a file path,
        // and missing-file and I/O errors are only logged.
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                try {
                    val arrPath = ArrayList<String>()
                    mTypeToolVideoSelected = TypeToolVideo.VIDEO_TO_GIF
                    arrPath.add(G3GifModuleListPhotovideogifFileUtils(this).getPath(mVideoUri))
                    startToolVideo(arrPath)
                } catch (ex1: FileNotFoundException) {
                    Log.e("TAG", "onActivityResult FileNotFoundException $ex1")
                } catch (ex: IOException) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * dismiss runs from AppOpenManager's callback. If there is no AppOpenManager instance, nothing
     * is shown and dismiss never runs.
     */
    private fun showAdsOpen(dismiss: () -> Unit) {
        AppOpenManager.getInstance()?.showAdIfAvailable {
            dismiss()
        }
    }

    /**
     * With no network the intro is hidden at once. If an app-open ad is ready, the intro timer is
     * cancelled and the intro is hidden when the ad is dismissed. Otherwise the intro is hidden
     * only when isDone is true and stays up until a later call.
     */
    private fun checkAdsOpenApp(isDone: Boolean) {
        if (!UtilLib.getInstance().haveNetworkConnection(this)) {
            hideIntro()
            return
        }
        if (AppOpenManager.getInstance() != null) {
            if (AppOpenManager.getInstance()?.isAdAvailable() == true) {
                cancelTimeOpenIntro()
                showAdsOpen {
                    hideIntro()
                }
            } else {
                if (isDone) {
                    hideIntro()
                }
            }
        } else {
            if (isDone) {
                hideIntro()
            }
        }
    }

    /**
     * The selection becomes VIDEO_TO_GIF even when pathVideo is null; in that case no tool is
     * started.
     */
    private fun nextToCreateGif(pathVideo: String?) {
        mTypeToolVideoSelected = TypeToolVideo.VIDEO_TO_GIF
        val videos = ArrayList<String>()
        if (pathVideo != null) {
            videos.add(pathVideo)
            startToolVideo(videos)
        }
    }

    /**
     * When this activity is opened with a screen-recording path in its intent, the recording goes
     * straight to the video-to-gif tool.
     */
    private fun checkDataScreenRecord() {
        if (intent != null && intent.hasExtra(
                "SCREEN_RECORDING_CONST_KEY_PATH"
            )
        ) {
            val pathVideo =
                intent.getStringExtra("SCREEN_RECORDING_CONST_KEY_PATH")
            Log.d("TTTT", "DirectHome: path video record screen = $pathVideo")
            nextToCreateGif(pathVideo)
        }
    }

    /**
     * Starts the shared FileAudioHandle, which onDestroy shuts down. It is called through
     * setStringUrlAndPath on every onResume, and any exception is printed and swallowed.
     */
    private fun loadAudioDevice() {
        try {
            val fileAudioHandle = FileAudioHandle.getInstance()
            fileAudioHandle.onCreate(this, application)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The popup's callback hands back the ad view that onBackPressed moved into the popup, and
     * this puts it back into mUiHomeLayoutAds. addView throws IllegalStateException when the view
     * still has a parent, and that case is ignored.
     */
    private fun initBack() {
        popupBackMenu =
            PopupBackMenu(this) { parentViews: View ->
                try {
                    if (mUiHomeLayoutAds != null) {
                        mUiHomeLayoutAds.addView(parentViews)
                    }
                } catch (ignored: IllegalStateException) {
                }
            }
    }

    /**
     * The fetch callback stores the raw config string in Hawk and applies it again. The
     * synchronous call at the end applies whatever an earlier launch cached. On a first launch
     * with nothing cached, nothing is applied until the fetch succeeds. A failed fetch leaves the
     * cached value in place.
     */
    private fun initRemoteData() {

        // FIREBASE
        MyFirebase.initFirebaseRemote(this,
            R.xml.remote_config_defaults,
            getString(R.string.key_remote_firebase),
            false,
            object : OnFetch {
                override fun OnSuccess(data: String) {

                    // save record
                    Hawk.put("KEY_SAVE_DATA_REMOTE_CONFIG_V23", data)

                    // check process
                    Log.d("LOC_VP_FIREBASE", "data=$data")
                    applyAdsControlFromFirebase()
                }

                override fun OnFail() {}
            })

        applyAdsControlFromFirebase()
    }

    /**
     * Applies the cached config string to AdsManager. Outcomes: an empty cache does nothing; a
     * null adsControl gets the data; priorityFirebaseRemoteConfig true gets the data;
     * priorityFirebaseRemoteConfig false keeps the current control. Parse errors are logged and
     * leave the control as it was.
     */
    fun applyAdsControlFromFirebase() {
        Log.e(
            "LOC_VP_FIREBASE",
            "applyAdsControlFromFirebase"
        )
        val data = Hawk.get<String>(
            "KEY_SAVE_DATA_REMOTE_CONFIG_V23",
            ""
        )

        Log.e(
            "LOC_VP_FIREBASE",
            "applyAdsControlFromFirebase data = $data"
        )

        if (data.isNotEmpty()) {
            try {
                Log.e(
                    "LOC_VP_FIREBASE",
                    "applyAdsControlFromFirebase AdsManager.getInstance().adsControl?.isPriorityFirebaseRemoteConfig = " + AdsManager.getInstance1().adsControl?.priorityFirebaseRemoteConfig.toString()
                )
                // A null priority flag makes !! throw, the catch below logs it, and nothing is
                // applied.
                if (AdsManager.getInstance1().adsControl != null && !AdsManager.getInstance1().adsControl?.priorityFirebaseRemoteConfig!!) {
                    return
                }

                // check process
                Log.d(
                    "LOC_VP_FIREBASE",
                    "initRemoteData GlobalApplication.adsControl=" + AdsManager.getInstance1().adsControl
                )
                AdsManager.getInstance1().setAdsControl(data)

            } catch (e: java.lang.Exception) {
                Log.e("LOC_VP_FIREBASE", "initRemoteData $e")
            }
        }
    }

    /**
     * Copies each item's pathBitmap in list order; an empty input gives an empty list.
     */
    fun getListPathPhoto(listItemPhotoData: ArrayList<ItemPhotoData>): ArrayList<String> {
        val listPathPhoto = ArrayList<String>()
        val pSize = listItemPhotoData.size
        for (i in 0 until pSize) {
            listPathPhoto.add(listItemPhotoData[i].pathBitmap)
        }
        return listPathPhoto
    }

    /**
     * Rebuilds the home project list on the UI thread, because the list is handed to
     * setListKeyProject for display. Keys whose project has no photo items are skipped, and the
     * first photo becomes the thumbnail. The result is reversed. Example: keys [a, b, c] where b
     * has no photos gives [c, a].
     */
    fun getListProject() {
        runOnUiThread {
            listProject.clear()
            // !! throws if managerData, its cache or the key list is null.
            val listKey = managerData?.managerListKeyProjectFromCache?.listKeyProject!!
            Log.e("removeProject", " listKey= " + listKey.size)
            if (listKey.isNotEmpty()) {
                for (i in listKey.indices) {
                    // getVideoData is called again for every field below, so each kept key is
                    // looked up several times.
                    if (!managerData?.getVideoData(listKey[i])?.editor?.listItemPhotoData.isNullOrEmpty()) {
                        listProject.add(
                            HomeProject(
                                listKey[i],
                                managerData?.getVideoData(listKey[i])?.editor!!.listItemPhotoData[0].pathBitmap,
                                managerData?.getVideoData(listKey[i])?.nameVideo.toString(),
                                AppUtil.formatSeconds(managerData?.getVideoData(listKey[i])?.durationVideo!!),
                                AppUtil.getData_yyyy_MM_dd_hh_mm_ss(managerData?.getVideoData(listKey[i])?.timeLastUpdate!!).toString()
                            )
                        )
                    }
                }
            }
            Log.e("removeProject", " 2= " + listProject.size)
            listProject.reverse()
            Log.e("removeProject", " managerData size= " + listProject.size)
            setListKeyProject(listProject)
        }
    }

    /**
     * Runs on every onResume. initFolder comes first so that the ConfigCameraG paths are set
     * before they are copied into the base fields and UIHomeConstantUtil.
     */
    override fun setStringUrlAndPath() {
        ConfigCameraG.initFolder(this)
        BASE_URL_TOP_APP = APIFactory(this).baseUrlApi
        URL_TOP_APP_ONLINE = APIFactory(this).linkTopApp
        setPathSave()
        UIHomeConstantUtil.putPathFolderRoot(ConfigCameraG.fullPathFolderGalleryApp)
        UIHomeConstantUtil.setPathPhoto(ConfigCameraG.fullPathFolderGalleryAppPhoto)
        UIHomeConstantUtil.setPathVideo(ConfigCameraG.fullPathFolderGalleryApp)
        loadAudioDevice()
    }

    /**
     * Copies the app's video, music and photo folders into the base class's gallery path fields.
     */
    fun setPathSave() {
        mPathGalleryVideo = ConfigCameraG.fullPathFolderGalleryApp
        mPathGalleryMusic = ConfigCameraG.fullPathFolderGalleryAppMusic
        mPathGalleryPhoto = ConfigCameraG.fullPathFolderGalleryAppPhoto
    }

    /**
     * Loads the native ad into the gallery slot; any exception is logged so the gallery still
     * opens.
     */
    override fun callAdsInGallery() {
        try {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_180_white,
                mGalleryLayoutAds,
                InstanceConnectLibWithAds.native180
            )
        } catch (e: Exception) {
            Log.e("TAG", " callAdsInGallery Exception $e")
        }
    }

    override fun callAdsInTemplate() {}
    /**
     * A back press first leaves the delete-selection mode. Otherwise backHome from the base class
     * runs the block: another tab switches to home, and the home tab shows the exit popup. For
     * non-premium users the first ad view in mUiHomeLayoutAds is moved into the popup, and
     * initBack's callback puts it back.
     */
    override fun onBackPressed() {
        if (checkShowLayoutDeleteWhenBack()) {
            backSelect()
            return
        }
        backHome {
            if (mTabSelect != "TAB_HOME") {
                setTab("TAB_HOME")
            } else {
                popupBackMenu?.show()
                if (mUiHomeLayoutAds != null && !AdsManager.getInstance1().isPremium) {
                    if (mUiHomeLayoutAds.childCount > 0) {
                        val view = mUiHomeLayoutAds.getChildAt(0)
                        mUiHomeLayoutAds.removeAllViews()
                        popupBackMenu?.showAds(view)
                    }
                }
            }
        }
    }

    /**
     * Runs on every return to this screen: ads follow the current VIP state, the project list
     * reloads and the paths are set again.
     */
    override fun onResume() {
        super.onResume()
        checkShowAdsPayPremium()
        getListProject()
        Constants.isVip1 = InApp.isVip()
        setStringUrlAndPath()
    }

    /**
     * The success toast and the list reset happen only when isLast is true.
     */
    override fun removeProject(keyProject: String, isLast: Boolean) {
        managerData?.removeItem(keyProject) {
            // The delete task runs off the main thread: the toast and the list reload go back to it.
            if (isLast) runOnUiThread {
                AppUtil.toastSuccess(this@DirectUiHomeActivity)
                getListProject()
            }
        }
    }

    /**
     * VIP users get all three ad containers hidden. Everyone else gets a large native ad loaded
     * into both home slots, one with the white layout and one with the black layout.
     */
    private fun checkShowAdsPayPremium() {
        if (InApp.isVip()) {
            hideAds()
        } else {
            mUiHomeLayoutAds.requestLayout()
            mUiHomeLayoutAds2.requestLayout()
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_lager_layout_home_white,
                mUiHomeLayoutAds,
                InstanceConnectLibWithAds.nativeLager
            )
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_lager_layout_home_black,
                mUiHomeLayoutAds2,
                InstanceConnectLibWithAds.nativeLager
            )
        }
    }

    private fun hideAds() {
        mUiHomeLayoutAds.visibility = View.GONE
        mUiHomeLayoutAds2.visibility = View.GONE
        mGalleryLayoutAds.visibility = View.GONE
    }

    /**
     * Opens a picker: videos when isVideo is true, otherwise images.
     */
    private fun nextActivityMainEditor(isVideo: Boolean) {
        choosePhoto(isVideo)
    }

    /**
     * Whatever the permission check returns, the folder is set up and the same picker opens; no
     * permission request is made here.
     */
    private fun choosePhoto(isVideo: Boolean) {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            ConfigCameraG.initFolder(this)
            if (isVideo) {
                pickVideo(PickVideoActivity.VIEW_SELECT_ONE_VIDEO)
            } else {
                pickImages()
            }
        } else {
            ConfigCameraG.initFolder(this)
            if (isVideo) {
                pickVideo(PickVideoActivity.VIEW_SELECT_ONE_VIDEO)
            } else {
                pickImages()
            }
        }
    }

    /**
     * Multi-photo picker; the result comes back to onActivityResult under request code 110.
     */
    private fun pickImages() {
        val intent = Intent(this@DirectUiHomeActivity, MainPickImageActivity::class.java)
        intent.putExtra("KEY_PICK_IMAGE", "PICK_MULTIPLE_PHOTO")
        startActivityForResult(intent, 110)
    }

    /**
     * Describes the template to the photo picker. Each photo item becomes a PHOTO entry keyed by
     * the md5 of its original path, and only locked items carry their file path inside the
     * template. Local, non-gif stickers become STICKER entries. The list is stored in Hawk as JSON
     * under the same text sent as KEY_PICK_IMAGE. If the template cannot be read, nothing happens.
     */
    fun pickPhotoForTemplate(pathTemplate: String) {
        val videoData = getVideoData(pathTemplate)
        if (videoData != null) {
            val listItemPhotoData =
                videoData.editor.listItemPhotoData
            val mListTemplateModel =
                ListTemplateModel()
            for (d in listItemPhotoData) {
                val itemTemplateModel =
                    ItemTemplateModel()
                if (d.isLocked) {
                    itemTemplateModel.pathFile =
                        AppUtil.getFullPath(pathTemplate, d.pathBitmap)
                }
                itemTemplateModel.duration = d.duration
                itemTemplateModel.widthBitmap = d.widthBitmap
                itemTemplateModel.heightBitmap = d.heightBitmap
                itemTemplateModel.typeTemplateModel =
                    TypeTemplateModel.PHOTO
                itemTemplateModel.md5PathFileOld =
                    UtilLib.getInstance().md5(d.pathBitmap)
                itemTemplateModel.locked = d.isLocked
                mListTemplateModel.list.add(itemTemplateModel)
            }
            var indexSticker = 0
            for (d in videoData.sticker.listItemStickerData) {
                // indexSticker counts skipped stickers too, so it keeps the original position.
                // Example: stickers [http…, s.png, x.gif, b.png] give entries with index 1 and 3.
                val index = indexSticker
                indexSticker++
                if (d.pathFolder.startsWith("http") || d.pathFolder.endsWith("gif")) {
                    continue
                }
                val itemTemplateModel =
                    ItemTemplateModel()
                itemTemplateModel.indexSticker = index
                itemTemplateModel.duration = d.duration
                itemTemplateModel.widthBitmap = d.widthBitmap
                itemTemplateModel.heightBitmap = d.heightBitmap
                itemTemplateModel.typeTemplateModel =
                    TypeTemplateModel.STICKER
                itemTemplateModel.md5PathFileOld =
                    UtilLib.getInstance().md5(d.pathFolder)
                mListTemplateModel.list.add(itemTemplateModel)
            }

            val json = ManagerData.buildGson().toJson(mListTemplateModel)
            Hawk.put(
                "PICK_MULTIPLE_PHOTO_FOR_TEMPLATE",
                json
            )
            val intent = Intent(this@DirectUiHomeActivity, MainPickImageActivity::class.java)
            intent.putExtra(
                "KEY_PICK_IMAGE",
                "PICK_MULTIPLE_PHOTO_FOR_TEMPLATE"
            )
            startActivityForResult(intent, 110)
        }
    }

    /**
     * Written just before a picker or tool launch and read when the result returns; TRIMMER is
     * only the starting value.
     */
    var mTypeToolVideoSelected =
        TypeToolVideo.TRIMMER
    /**
     * Camera-capture launcher registered in onCreate; null until then, so initCameraVideoToGif
     * launches nothing before it is set.
     */
    var resultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Only JOINER opens the picker in multi-select mode.
     */
    private fun pickVideoWidthTool(typeTool: TypeToolVideo) {
        mTypeToolVideoSelected = typeTool
        if (typeTool == TypeToolVideo.JOINER) {
            pickVideo(PickVideoActivity.VIEW_SELECT_MORE_VIDEO)
        } else {
            pickVideo(PickVideoActivity.VIEW_SELECT_ONE_VIDEO)
        }
    }

    /**
     * The picked paths come back under request code 4001 in the KEY_SELECT_TO_VIDEO extra.
     */
    private fun pickVideo(typeChooseVideo: Int) {
        val intent =
            Intent(this@DirectUiHomeActivity, DirectPickVideoActivity::class.java)
        intent.putExtra(
            "KEY_SELECT_TO_VIDEO",
            typeChooseVideo
        )
        startActivityForResult(
            intent,
            4001
        )
    }

    /**
     * Picks the tool screen from mTypeToolVideoSelected. Every tool except JOINER needs at least
     * one path, because only the first one is sent.
     */
    private fun startToolVideo(arrayPath: ArrayList<String>) {
        val intent: Intent = when (mTypeToolVideoSelected) {
            TypeToolVideo.TRIMMER -> {
                Intent(this@DirectUiHomeActivity, DirectTrimmerActivity::class.java)
            }
            TypeToolVideo.JOINER -> {
                Intent(this@DirectUiHomeActivity, DirectMergeVideoActivity::class.java)
            }
            TypeToolVideo.VIDEO_TO_MP3 -> {
                Intent(this@DirectUiHomeActivity, DirectConvertVideoToMp3Activity::class.java)
            }
            TypeToolVideo.CROP_VIDEO -> {
                Intent(this@DirectUiHomeActivity, DirectCropVideoActivity::class.java)
            }
            TypeToolVideo.FILTER_VIDEO -> {
                Intent(this@DirectUiHomeActivity, DirectFilterVideoActivity::class.java)
            }
            TypeToolVideo.ROTATE_VIDEO -> {
                Intent(this@DirectUiHomeActivity, DirectRotateVideoActivity::class.java)
            }
            TypeToolVideo.ADD_AUDIO -> {
                Intent(this@DirectUiHomeActivity, DirectReplaceAudioVideoActivity::class.java)
            }
            TypeToolVideo.ADJUST_VIDEO -> {
                Intent(this@DirectUiHomeActivity, DirectAdjustmentVideoActivity::class.java)
            }
            TypeToolVideo.FORMAT_VIDEO -> {
                Intent(this@DirectUiHomeActivity, DirectFormatVideoActivity::class.java)
            }
            TypeToolVideo.REVERSE_VIDEO -> {
                Intent(this@DirectUiHomeActivity, DirectReverseVideoActivity::class.java)
            }
            TypeToolVideo.VIDEO_TO_GIF -> {
                Intent(this@DirectUiHomeActivity, DirectConvertVideoToGifActivity::class.java)
            }
            TypeToolVideo.VIDEO_TO_GIF_FOR_MAIN -> {
                Intent(this@DirectUiHomeActivity, DirectVideoToGifActivity::class.java)
            }
            TypeToolVideo.FAST_AND_SLOW_VIDEO -> {
                Intent(this@DirectUiHomeActivity, DirectFASVideoActivity::class.java)
            }
            TypeToolVideo.SNAP_VIDEO -> {
                Intent(this@DirectUiHomeActivity, DirectSnapVideoActivity::class.java)
            }
            TypeToolVideo.RESIZE_VIDEO -> {
                Intent(this@DirectUiHomeActivity, DirectSnapVideoActivity::class.java)
            }
            TypeToolVideo.REMOVE_AUDIO_VIDEO -> {
                Intent(this@DirectUiHomeActivity, DirectRemoveAudioVideoActivity::class.java)
            }
        }
        // The merge tool gets the whole list; the other tools get only arrayPath[0].
        if (mTypeToolVideoSelected == TypeToolVideo.JOINER) {
            intent.putStringArrayListExtra("INTENT_LIST_VIDEO_PATH", arrayPath)
        } else {
            intent.putExtra("INTENT_VIDEO_PATH", arrayPath[0])
        }
        // The tool's output comes back under REQUEST_TOOL_VIDEO and is routed to the save-done
        // screen.
        startActivityForResult(intent, ToolsVideoConstant.REQUEST_TOOL_VIDEO)
    }

    /**
     * Each request code is checked with a separate if. REQUEST_TOOL_VIDEO carries a tool's output,
     * 4001 carries picked videos, 110 carries picked photos or a template pick, and 951 carries a
     * camera capture.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ToolsVideoConstant.REQUEST_TOOL_VIDEO) {
            if (resultCode == RESULT_OK) {
                try {
                    val pathVideo = data?.extras?.getString(
                        "INTENT_SUCCESS_VIDEO_PATH"
                    )
                    // A video result takes priority; the return skips the photo-list check below.
                    if (pathVideo != null && pathVideo.isNotEmpty()) {
                        Log.e("TAG", " path video success = $pathVideo")
                        DirectSaveDoneActivity.startActivitySaveDoneFromMenu(this, pathVideo)
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    val photoPaths = data?.extras?.getStringArrayList(
                        "INTENT_SUCCESS_PHOTOS_PATH"
                    )
                    if (photoPaths != null && photoPaths.isNotEmpty()) {
                        // Used when a tool returns a list of photos instead of one video.
                        DirectSaveDoneActivity.startActivitySaveDoneWithPhoto(
                            this,
                            photoPaths,
                            2
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        if (requestCode == 4001) {
            if (resultCode == RESULT_OK) {
                try {
                    val pathVideos = data?.extras?.getStringArrayList(
                        "KEY_SELECT_TO_VIDEO"
                    )
                    // Picked videos go to the editor when this flag is set, otherwise to the
                    // selected tool. The flag is cleared after one use so the next pick goes to
                    // the tools.
                    if (isPickVideoStartMaker) {
                        if (pathVideos != null && pathVideos.isNotEmpty()) {
                            isPickVideoStartMaker = false
                            InstanceConnectLibWithAds.showInterstitialWithTime({
                                MainEditorActivity.startActivityMainEditor(
                                    this@DirectUiHomeActivity,
                                    pathVideos,
                                    "",
                                    ""
                                )
                            }, InstanceConnectLibWithAds.time30s)
                        }
                    } else {
                        if (pathVideos != null && pathVideos.isNotEmpty()) {
                            InstanceConnectLibWithAds.showInterstitialWithTime({
                                startToolVideo(pathVideos)
                            }, InstanceConnectLibWithAds.time30s)
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
        }
        if (requestCode == 110) {
            if (resultCode == RESULT_OK) {
                val isMultiplePhotoTemplate =
                    data?.extras?.getString("PICK_MULTIPLE_PHOTO_FOR_TEMPLATE")
                // A template pick opens the editor with an empty list and pathTemplate. This
                // relies on pathTemplate still holding the value set by onClickTemplateUser.
                if (isMultiplePhotoTemplate == "PICK_MULTIPLE_PHOTO_FOR_TEMPLATE") {
                    InstanceConnectLibWithAds.showInterstitialWithTime({
                        MainEditorActivity.startActivityMainEditor(
                            this@DirectUiHomeActivity, ArrayList(), "", pathTemplate
                        )
                    }, InstanceConnectLibWithAds.time30s)
                } else {
                    val listImage = data?.extras?.getStringArrayList(
                        "KEY_GET_IMAGE"
                    )
                    if (listImage != null && listImage.isNotEmpty()) {
                        InstanceConnectLibWithAds.showInterstitialWithTime({
                            MainEditorActivity.startActivityMainEditor(
                                this@DirectUiHomeActivity,
                                listImage,
                                "",
                                ""
                            )
                        }, InstanceConnectLibWithAds.time30s)
                    }
                }
            }
        }
        // Handled the same way as the camera launcher result registered in onCreate.
        if (requestCode == 951) {
            if (resultCode == RESULT_OK) {
                try {
                    val arrPath = ArrayList<String>()
                    mTypeToolVideoSelected =
                        TypeToolVideo.VIDEO_TO_GIF
                    arrPath.add(G3GifModuleListPhotovideogifFileUtils(this).getPath(mVideoUri))
                    startToolVideo(arrPath)
                } catch (ex1: FileNotFoundException) {
                    Log.e("TAG", "onActivityResult FileNotFoundException $ex1")
                } catch (ex: IOException) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Schedules the reminder for timeStart, which is fixed when the activity object is built.
     * Example: created at time T and destroyed at T+2h, the alarm fires at T+24h, 22 hours after
     * destroy. The audio handler started in loadAudioDevice is then shut down, and super runs
     * last.
     */
    override fun onDestroy() {
        localNotification?.startAlarm(
            timeStart,
            "Ring tone",
            "I miss you!",
            R.drawable.icon_app,
            R.drawable.icon_app
        )
        try {
            val fileAudioHandle = FileAudioHandle.getInstance()
            fileAudioHandle.onDestroy(application)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Folder under the app's internal files where templates are unpacked. It is created when
     * missing, and its path is returned either way.
     */
    private fun createSaveFolderTemplateExtract(mAct: Activity): String {
        val folderDown = File(mAct.filesDir, "FolderExtractTemplate")
        if (!folderDown.exists()) {
            folderDown.mkdirs()
        }
        return folderDown.absolutePath
    }

    /**
     * Folder under the app's internal files where template zips are downloaded. It is created when
     * missing, and its path is returned either way.
     */
    private fun createSaveFolderTemplateDownload(mAct: Activity): String {
        // create folder download
        val folderDown = File(mAct.filesDir, "FolderDownTemplate")
        if (!folderDown.exists()) {
            folderDown.mkdirs()
        }
        return folderDown.absolutePath
    }

    /**
     * Fetches a template unless it is already unpacked. Example: nameFolder "t1" checks
     * <filesDir>/FolderExtractTemplate/t1, and when it exists onSuccess gets ".../t1/data" with no
     * network call. Otherwise the loading popup is shown, the connection is checked and "t1.zip"
     * is downloaded into FolderDownTemplate. On success onSuccess gets the same "/data" path.
     */
    private fun downloadTemplate(
        linkDownloadFull: String,
        nameFolder: String,
        onSuccess: (String) -> Unit,
        onFail: () -> Unit
    ) {
        // create folder if not exsit and get path folder
        mPathFolderDownload = createSaveFolderTemplateDownload(this)
        mPathFolderExtract = createSaveFolderTemplateExtract(this)

        val pathFileExDown = mPathFolderDownload
        val nameFileDown = nameFolder
        val pathFileUnZip = "$mPathFolderExtract/$nameFileDown"

        if (File(pathFileUnZip).exists()) {
            onSuccess("$pathFileUnZip/data")
            return
        }

        //start loading
        showLoading()

        // The connectivity result may arrive on another thread, so the toast and the download are
        // started on the UI thread.
        mNetworkConnectivity.checkInternetConnection { result ->

            // ui thread
            runOnUiThread {
                if (result) {
                    TextOnDownloadFile.downloadFileFromServer(
                        linkDownloadFull,
                        pathFileExDown,
                        nameFileDown,
                        ".zip",
                        {
                            hideLoading()
                            onSuccess("$pathFileUnZip/data")
                        },
                        {
                            hideLoading()
                        },
                        {
                            hideLoading()
                            onFail()
                        }
                    )
                } else {
                    Toast.makeText(
                        this@DirectUiHomeActivity,
                        this@DirectUiHomeActivity.resources.getString(R.string.general_util_no_internet),
                        Toast.LENGTH_SHORT
                    ).show()
                    onFail()
                }
            }
        }
    }

    /**
     * Set when a template is opened and read when the template photo pick returns under request
     * 110.
     */
    var pathTemplate: String = ""

    /**
     * Safe to call from any thread; does nothing if the popup was never created.
     */
    fun hideLoading() {
        runOnUiThread {
            if (popupLoading != null) {
                popupLoading!!.dismiss()
            }
        }
    }

    /**
     * Changes the text of the popup that is already shown; does nothing if it was never created.
     */
    fun updateMessagePopupLoading(message: String) {
        runOnUiThread {
            if (popupLoading != null) {
                popupLoading!!.updateMessage(message)
            }
        }
    }

    /**
     * Creates the single PopupLoading on first use and reuses it afterwards.
     */
    fun showLoading(isTrans: Boolean = false, message: String = "") {
        runOnUiThread {
            if (popupLoading == null) {
                popupLoading =
                    PopupLoading(
                        this
                    ) {}
            }
            popupLoading?.show(isTrans, message)
        }
    }


    /**
     * Set by downloadTemplate to the download and extract folders.
     */
    var mPathFolderDownload = ""
    var mPathFolderExtract = ""

    /**
     * Creates a new video entry in MediaStore and passes its URI as EXTRA_OUTPUT, so the camera
     * app writes the clip there. The capture result is handled by resultLauncher in onCreate,
     * which reads mVideoUri back.
     */
    fun initCameraVideoToGif() {
        val values = ContentValues()
        values.put(MediaStore.Video.Media.TITLE, "MyVideo")
        values.put(
            MediaStore.Video.Media.DESCRIPTION,
            "Video taken on " + System.currentTimeMillis()
        )
        mVideoUri = this.contentResolver.insert(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values
        )
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mVideoUri)
        resultLauncher?.launch(intent)
    }

    /**
     * Chooses between the editor and a tool when picked videos return under request 4001; reset to
     * false after the editor path uses it.
     */
    private var isPickVideoStartMaker = false
    /**
     * Cleared and rebuilt by each getListProject call.
     */
    private val listProject = ArrayList<HomeProject>()

    /**
     * 1000 ms × 60 × 60 × 24 = 86,400,000 ms, one day.
     */
    private val timeDelay = 1000 * 60 * 60 * 24
    /**
     * Computed once, when the activity object is built; onDestroy schedules the reminder for this
     * moment.
     */
    private val timeStart = Calendar.getInstance().timeInMillis + timeDelay
    private val ADMOB_ADS = "ADMOB"
    private var typeAds = "ADMOB"
    /**
     * Connection checker that downloadTemplate runs before each download.
     */
    private val mNetworkConnectivity =
        NetworkConnectivity(AppExecutors(), this)

    companion object {
        // Reads a template folder's define.json into a VideoData. An empty path, a missing folder
        // or file, empty content or a parse error each return null. Lines are joined with no
        // separator, which JSON parsing accepts because line breaks in JSON are only whitespace
        // between tokens.
        fun getVideoData(pathTemplate: String): VideoData? {
            if (pathTemplate.isEmpty()) {
                return null
            }
            val file = File(pathTemplate)
            if (!file.exists()) {
                return null
            }
            val fileDefine = File("$pathTemplate/define.json")
            if (!fileDefine.exists()) {
                return null
            }

            var everything = ""
            fileDefine.forEachLine { line ->
                everything += line
            }

            if (everything.isEmpty()) {
                return null
            }

            var mVideoData: VideoData?
            try {
                val gson = ManagerData.buildGson()
                mVideoData = gson.fromJson(everything, VideoData::class.java)
            } catch (e: Exception) {
                mVideoData = null
            }
            return mVideoData
        }
    }
}
