/*
 * Wraps the inherited replace-audio tool with device-sized native ads, timestamped output paths
 * and a dialog for choosing the audio source. onCreate also installs an FFmpeg listener that shows
 * an interstitial on success and opens the dialog when audio must be chosen. Library and
 * sound-effect picks return through resultLauncher. A picked video goes through request 4001 and
 * DirectConvertVideoToMp3Activity, whose returned path reaches pickAudioSuccess through onResult.
 * While the dialog is open, it holds the single native ad view.
 */
package g3.videov2.direct.activity.tool

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import g3.moduleadsmanager.AdsManager
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.version2.music.view.fragment.ViewPickAudioDialogFragment
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videoeditor.activity.LibraryMusicActivity
import g3.videoeditor.activity.SoundEffectActivity
import g3.videov2.direct.activity.DirectPickVideoActivity
import g3.videov2.module.selectvideo.activity.PickVideoActivity
import g3.videov2.module.toolsvideo.activity.ReplaceAudioVideoActivity
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoConstant
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DirectReplaceAudioVideoActivity : ReplaceAudioVideoActivity() {
    /**
     * Registered in onCreate; the dialog callbacks dereference it with !!, so they rely on
     * onCreate having already run.
     */
    var resultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Rebuilt on every showPickAudio call; listenerDialogPickAudio and hidePickAudio act on
     * whichever instance is current.
     */
    private var viewPickAudioDialogFragment: ViewPickAudioDialogFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        idLayoutAds = R.layout.admob_native_ad_lager_layout_home_white
        // Small devices get the 50dp layout and others the small one, both in
        // mReplaceAudioVideoLayoutAds, the container openChooseMusic later takes the ad from.
        if (ToolsVideoUtils.isSmallDevice()) {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_50dp_white,
                mReplaceAudioVideoLayoutAds,
                InstanceConnectLibWithAds.native50dp
            )
        } else {
            InstanceConnectLibWithAds.loadAdsNative(
                R.layout.admob_native_ad_small_white,
                mReplaceAudioVideoLayoutAds,
                InstanceConnectLibWithAds.nativeSmall
            )
        }
        // Fixed once per instance from the millisecond clock, e.g.
        // <gallery>/Direct_ReplaceAudio_<millis>.mp4; the temp path reads the clock again, so its
        // number can differ.
        mPathOut = ConfigCameraG.fullPathFolderGalleryApp + "/Direct_ReplaceAudio_" + System.currentTimeMillis() + ".mp4"
        mPathTemp = ConfigCameraG.fullPathFolderTemp + "/Direct_ReplaceAudio_" + System.currentTimeMillis() + ".mp4"
        mOnSuccessFFMPEGListener = object : OnSuccessFFMPEGListener {
            // runOnUiThread posts the interstitial to the main thread whatever thread delivers
            // this callback.
            override fun onSuccessFFMPEG(pathOut: String) {
                /**
                 * show ads
                 */
                runOnUiThread {
                    InstanceConnectLibWithAds.showInterstitial(
                        ReplaceAudioPathOutAd(
                            this@DirectReplaceAudioVideoActivity,
                            pathOut
                        )
                    )
                }
            }

            override fun onChooseAudio() {
                showPickAudio()
            }
        }
        // The Activity Result API requires registration before the activity starts, so this has to
        // stay in onCreate.
        resultLauncher =
            registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                try {
                    val data = result.data
                    // Each !! makes a missing intent, extras or key throw, and the empty catch
                    // drops the result. pickAudioSuccess therefore runs only when all three MP3
                    // keys are present.
                    val extras = data!!.extras
                    extras?.getString("KEY_DOWNLOAD_MP3")!!
                    val path =
                        data.extras?.getString("KEY_PATH_SAVE_MP3")!!
                    data.extras?.getString("KEY_PATH_NAME_MP3")!!
                    pickAudioSuccess(path)
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * Handles the startActivityForResult requests (4001 and REQUEST_TOOL_VIDEO), which bypass
     * resultLauncher; super runs first so the inherited class still sees every result.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        onResult(requestCode, resultCode, data)
    }

    /**
     * open the convert video to mp3 screen with the first picked video
     */
    private fun startToolVideo(arrayPath: ArrayList<String>) {
        // Only arrayPath[0] is sent; onResult calls this only with a non-empty list. The answer
        // returns under REQUEST_TOOL_VIDEO.
        val intent = Intent(this, DirectConvertVideoToMp3Activity::class.java)
        intent.putExtra("INTENT_VIDEO_PATH", arrayPath[0])
        intent.putExtra("CALL_FROM_MAIN_EDITOR", true)
        startActivityForResult(intent, ToolsVideoConstant.REQUEST_TOOL_VIDEO)
    }

    /**
     * handle results from pick video and convert video to mp3
     */
    private fun onResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // pick from album
        if (requestCode == 4001) {
            // resultCode is not checked here; a cancelled picker with null data throws at !! and
            // is swallowed, so nothing happens.
            try {
                val arrayPath =
                    data!!.extras!!.getStringArrayList("KEY_SELECT_TO_VIDEO")
                if (arrayPath != null && !arrayPath.isEmpty()) {
                    startToolVideo(arrayPath)
                }
            } catch (_: Exception) {
            }
        }
        if (requestCode == ToolsVideoConstant.REQUEST_TOOL_VIDEO) {
            try {
                // A missing or empty INTENT_SUCCESS_VIDEO_PATH leaves the current audio unchanged.
                var pathVideo: String? = null
                if (data != null) {
                    val extras = data.extras
                    if (extras != null) pathVideo = extras.getString("INTENT_SUCCESS_VIDEO_PATH")
                }
                if (pathVideo != null && !pathVideo.isEmpty()) {
                    pickAudioSuccess(pathVideo)
                }
            } catch (_: Exception) {
            }
        }
    }

    private fun openChooseMusic() {
        // A new dialog is built per call, so both its item listener and exit callback are attached
        // again each time.
        viewPickAudioDialogFragment = ViewPickAudioDialogFragment(this)
        listenerDialogPickAudio()
        viewPickAudioDialogFragment?.setCallbackExit(object :
            ViewPickAudioDialogFragment.DialogConfirmExitListener {
            override fun onDiaLogInit() {
                // Premium users have no ad to move. The view is detached with removeAllViews
                // before showAds, because a view can have only one parent.
                if(!AdsManager.getInstance1().isPremium()){
                    if (mReplaceAudioVideoLayoutAds.childCount > 0) {
                        val viewAds = mReplaceAudioVideoLayoutAds.getChildAt(0)
                        mReplaceAudioVideoLayoutAds.removeAllViews()
                        viewPickAudioDialogFragment?.showAds(viewAds)
                    }
                }
            }

            override fun onViewAds(viewAds: View) {
                try {
                    // addView throws IllegalStateException if the view still has a parent; that
                    // case is ignored and the ad stays out of the layout.
                    mReplaceAudioVideoLayoutAds.addView(viewAds)
                } catch (_: IllegalStateException) {
                }
            }

            override fun onFinish() {}
        })
    }

    /**
     * set listener click on dialog pick audio
     */
    private fun listenerDialogPickAudio() {
        if (viewPickAudioDialogFragment == null) return
        // set listener click view view pick audio
        viewPickAudioDialogFragment?.setOnItemClickListener(object :
            ViewPickAudioDialogFragment.ItemClickListener {
            override fun onClickMyRecorder() {
            }

            // Online and on-device picks open the same library screen with different keys; the
            // result comes back through resultLauncher.
            override fun onPickOnline() {

                LibraryMusicActivity.startActivityLibraryMusicFromHome(
                    this@DirectReplaceAudioVideoActivity,
                    resultLauncher!!, "KEY_ONLINE"
                )
                hidePickAudio()
            }

            override fun onPickOnDevice() {
                LibraryMusicActivity.startActivityLibraryMusicFromHome(
                    this@DirectReplaceAudioVideoActivity,
                    resultLauncher!!, "KEY_OFFLINE"
                )
                hidePickAudio()
            }

            override fun onPickSoundEffect() {
                super.onPickSoundEffect()
                // The launch and the dismissal both run inside the callback given to
                // showInterstitialWithTime, so the dialog stays open until that callback runs.
                InstanceConnectLibWithAds.showInterstitialWithTime({
                    SoundEffectActivity.startActivityLibraryMusicFromHome(
                        this@DirectReplaceAudioVideoActivity,
                        resultLauncher!!, "KEY_ONLINE"
                    )
                    hidePickAudio()
                }, InstanceConnectLibWithAds.time30s)
            }

            override fun onPickAudioFromVideo() {
                super.onPickAudioFromVideo()
                // Only the ad step runs here, with PickAudioFromVideoAd as its argument; this
                // method does not dismiss the dialog.
                InstanceConnectLibWithAds.showInterstitialWithTime(
                    PickAudioFromVideoAd(this@DirectReplaceAudioVideoActivity),
                    InstanceConnectLibWithAds.time30s
                )
            }
        })
    }

    /**
     * pick a video for the tool
     */
    fun pickVideoWidthTool() {
        // Single-video mode; the selection returns in onResult under request 4001.
        pickVideo(PickVideoActivity.VIEW_SELECT_ONE_VIDEO)
    }

    private fun pickVideo(typeChooseVideo: Int) {
        val intent = Intent(this, DirectPickVideoActivity::class.java)
        intent.putExtra("KEY_SELECT_TO_VIDEO", typeChooseVideo)
        startActivityForResult(intent, 4001)
    }

    private fun showPickAudio() {
        // openChooseMusic must run first so showDialog acts on the new instance with its listeners
        // set.
        openChooseMusic()
        viewPickAudioDialogFragment?.showDialog()
    }

    fun hidePickAudio() {
        viewPickAudioDialogFragment?.dismiss()
    }
}
