/*
 * An abstract screen for choosing one or several videos from the device, or for recording a new
 * one. On creation it reads the selection mode from the intent and asks for storage permission.
 * Once that is granted, MediaLoader lists the device's video folders, and the first folder's
 * videos fill the grid. A tap on a video either goes straight to mPickVideoListener or is added to
 * a strip of saved picks, which the next button then hands over. The camera button and the
 * permission callbacks share mTagPermission, which decides whether a grant loads videos or opens
 * the camera, whose recording returns through onActivityResult.
 */
package g3.videov2.module.selectvideo.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE

import g3.bip.liblanguage.BaseLanguageActivity
import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.medialoader.MediaLoader
import g3.videov2.module.medialoader.bean.VideoFolder
import g3.videov2.module.medialoader.bean.VideoItem
import g3.videov2.module.medialoader.bean.VideoResult
import g3.videov2.module.medialoader.callback.OnVideoLoaderCallBack
import g3.videov2.module.permissionutils.utils.PermissionAppUtils
import g3.videov2.module.permissionutils.utils.PermissionConstants
import g3.videov2.module.permissionutils.utils.PermissionResultListener
import g3.videov2.module.permissionutils.utils.RequestPermissionListener
import g3.videov2.module.permissionutils.utils.handleOnRequestPermissionResult
import g3.videov2.module.permissionutils.utils.requestPermissionsActivity
import g3.videov2.module.selectvideo.R
import g3.videov2.module.selectvideo.adapter.FolderVideoAdapter
import g3.videov2.module.selectvideo.adapter.VideoAdapter
import g3.videov2.module.selectvideo.adapter.VideoSaveAdapter
import g3.videov2.module.selectvideo.appinterface.PickVideoListener
import g3.videov2.module.selectvideo.utils.BaseRx
import g3.videov2.module.selectvideo.utils.PickVideoUtils

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

import kotlinx.android.synthetic.main.layout_select_video_activity.*

@SuppressLint("Registered")
abstract class PickVideoActivity : BaseLanguageActivity() {

    // Lists every folder for the dropdown, and is lateinit because initView assigns it.
    // loadDataVideo's result callback uses it without a null check.
    private lateinit var mFolderVideoAdapter: FolderVideoAdapter

    // Shows mListVideo, the videos of the folder that is currently chosen.
    private var mVideoAdapter: VideoAdapter? = null

    // Shows mListVideoSave as the strip of saved picks.
    private var mVideoSaveAdapter: VideoSaveAdapter? = null

    // Receives every pick. All hand-offs use a safe call, so while this is null the picks are
    // dropped without any error.
    var mPickVideoListener: PickVideoListener? = null

    // Index into mListFolderVideo of the folder whose videos are shown. It starts at 0, which
    // matches loadDataVideo filling the grid from folder 0.
    private var mPositionFolderVideo = 0

    // Backing list shared with mVideoAdapter. It is always refilled in place with clear and
    // addAll, so the adapter keeps the same reference.
    private val mListVideo: MutableList<VideoItem> = ArrayList()

    // Saved picks, in the order they were added. addVideoToListSave does not check for duplicates,
    // so the same video can appear twice.
    private val mListVideoSave: ArrayList<VideoItem> = ArrayList()

    private val mListFolderVideo: MutableList<VideoFolder> = ArrayList()

    // Holds VIEW_SELECT_ONE_VIDEO or VIEW_SELECT_MORE_VIDEO. Any other value matches no branch of
    // the when blocks, so taps and the next button then do nothing.
    var mViewSelectToVideo = VIEW_SELECT_ONE_VIDEO

    enum class TAG_PERMISSION {
        TAG_STORAGE,
        TAG_CAMERA
    }

    // Set just before each requestMultiplePermissionWithListener call, then read by both grant
    // callbacks to choose between loading videos and opening the camera.
    var mTagPermission = TAG_PERMISSION.TAG_STORAGE

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PickVideoUtils.requestFullScreen(this)
        // The layout has to be set before the permission request and initView, because both reach
        // its synthetic views.
        setContentView(R.layout.layout_select_video_activity)

        // Falls back to single-pick mode when the caller passes no mode.
        mViewSelectToVideo = intent.getIntExtra(KEY_SELECT_TO_VIDEO, VIEW_SELECT_ONE_VIDEO)

        mTagPermission = TAG_PERMISSION.TAG_STORAGE
        requestMultiplePermissionWithListener()

        initView()
        onClick()
    }

    override fun onBackPressed() {
        // Back first closes the folder dropdown if it is open, and only finishes the screen when
        // it is closed.
        if (uiVideoSelectLayoutListFolderVertical.visibility == VISIBLE) {
            goneListFolderVertical()
        } else {
            finish()
        }
    }

    private fun initView() {
        // Each adapter callback gets a position and indexes the list it was built on.
        mVideoAdapter = VideoAdapter(mListVideo) { position ->

            when (mViewSelectToVideo) {
                VIEW_SELECT_ONE_VIDEO -> {
                    mPickVideoListener?.onClickSelectOneVideo(mListVideo[position])
                }
                VIEW_SELECT_MORE_VIDEO -> {
                    addVideoToListSave(mListVideo[position])
                }
            }

        }

        mVideoSaveAdapter = VideoSaveAdapter(mListVideoSave) { position ->
            removeVideoInListSave(position)

        }

        // Picking a folder always closes the dropdown, but it only reloads the grid when a
        // different folder was chosen.
        mFolderVideoAdapter = FolderVideoAdapter(mListFolderVideo) { position ->
            goneListFolderVertical()
            if (mPositionFolderVideo != position) {
                changeFolderVideo(position)
            }
        }

        uiVideoSelectRcvListVideo.adapter = mVideoAdapter
        mVideoAdapter?.notifyDataSetChanged()

        pickVideoRcvSave.adapter = mVideoSaveAdapter
        mVideoSaveAdapter?.notifyDataSetChanged()

        uiVideoSelectRcvListFolderVertical.adapter = mFolderVideoAdapter
        mFolderVideoAdapter.notifyDataSetChanged()
    }

    // Shows the strip, then scrolls it to the new last index. For example, three saved picks make
    // the strip scroll to position 2.
    fun addVideoToListSave(video: VideoItem) {
        mListVideoSave.add(video)
        showListSave()

        mVideoSaveAdapter?.notifyDataSetChanged()
        pickVideoRcvSave.smoothScrollToPosition(mListVideoSave.size - 1)
    }

    // removeAt throws if the position is outside the list. The count label is not refreshed when
    // the list becomes empty, because showListSave hides the whole strip instead.
    fun removeVideoInListSave(position: Int) {
        mListVideoSave.removeAt(position)
        showListSave()

        pickVideoRcvSave.smoothScrollToPosition(mListVideoSave.size)
        mVideoSaveAdapter?.notifyDataSetChanged()
    }

    // Copies the chosen folder's items into mListVideo and puts the folder's name in the header.
    // Every caller passes an index taken from mListFolderVideo.
    fun changeFolderVideo(position: Int) {
        mPositionFolderVideo = position
        uiVideoSelectTvNameFolderSelect.text = mListFolderVideo[mPositionFolderVideo].name.toString()
        mListVideo.clear()
        mListVideo.addAll(mListFolderVideo[mPositionFolderVideo].items)
        showTextNoVideo()
        mVideoAdapter?.notifyDataSetChanged()
    }

    private fun onClick() {
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(uiVideoSelectButtonSelectFolder, object : OnCustomClickListener() {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                // The dropdown only opens when there is more than one folder to choose from.
                if (mListFolderVideo.size > 1) {
                    visibleListFolderVertical()
                } else {
                    goneListFolderVertical()
                }
            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(uiVideoSelectImgCamera, object : OnCustomClickListener() {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                // The tag has to be set before the request, because the grant callback reads it to
                // open the camera.
                mTagPermission = TAG_PERMISSION.TAG_CAMERA
                requestMultiplePermissionWithListener()

            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(uiVideoSelectImgBack, object : OnCustomClickListener() {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                onBackPressed()

            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(uiVideoSelectTvDeleteAll, object : OnCustomClickListener() {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                mListVideoSave.clear()
                mVideoSaveAdapter?.notifyDataSetChanged()
                showListSave()
            }
        })

        // Single mode sends the saved list once it holds at least one item. Multi mode needs at
        // least two, so with one saved pick it shows a toast.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(g3FragmentVideoIvNext, object : OnCustomClickListener() {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                when (mViewSelectToVideo) {
                    VIEW_SELECT_ONE_VIDEO -> {
                        if (mListVideoSave.size > 0) {
                            mPickVideoListener?.onClickSelectManyVideo(mListVideoSave)

                        }
                    }
                    VIEW_SELECT_MORE_VIDEO -> {
                        if (mListVideoSave.size > 1) {
                            mPickVideoListener?.onClickSelectManyVideo(mListVideoSave)
                        } else {
                            PickVideoUtils.showToast(this@PickVideoActivity, resources.getString(R.string.pick_more_video))
                        }
                    }
                }


            }
        })

        // A tap on the dropdown's own layout closes it.
        uiVideoSelectLayoutListFolderVertical.setOnClickListener {
            goneListFolderVertical()
        }
    }

    fun openCamera() {
        // The request code 3002 is the one that onActivityResult matches to handle the recording.
        startActivityForResult(Intent(MediaStore.ACTION_VIDEO_CAPTURE), 3002)

    }

    // The loading overlay is shown first. If loadVideos throws, the exception is only printed and
    // the overlay stays visible.
    private fun loadDataVideo() {
        pickVideoLayoutLoading.visibility = VISIBLE
        try {
            MediaLoader.getLoader().loadVideos(this, object : OnVideoLoaderCallBack {
                override fun onResult(result: VideoResult) {
                    // The result passes through an Observable that emits one empty string on the
                    // io scheduler and is observed on the main thread. A new BaseRx is made for
                    // each result, and errors are only printed.
                    val mBaseRx = BaseRx()
                    mBaseRx.composite.add(
                            Observable.create(ObservableOnSubscribe<String> { emitter ->
                                emitter.onNext("")
                            }).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : Consumer<String> {
                                        override fun accept(value: String) {
                                            runOnUiThread {
                                                // The lists behind the adapters change here, on the
                                                // main thread, right before the adapters are told.
                                                mListVideo.clear()
                                                mListFolderVideo.clear()
                                                // Only the first folder's videos fill the grid,
                                                // while every folder goes into the dropdown.
                                                // mPositionFolderVideo is not reset here.
                                                if (result.videoFolders != null && result.videoFolders.isNotEmpty()) {
                                                    val folder = result.videoFolders[0]
                                                    if (!folder.items.isNullOrEmpty()) {
                                                        mListVideo.addAll(folder.items)
                                                    }
                                                    mListFolderVideo.addAll(result.videoFolders)
                                                }
                                                mVideoAdapter?.notifyDataSetChanged()
                                                mFolderVideoAdapter.notifyDataSetChanged()
                                                checkListVideo()
                                                showTextNoVideo()
                                                pickVideoLayoutLoading.visibility = GONE
                                            }
                                        }
                                    }, Consumer<Throwable> { error ->
                                        error.printStackTrace()
                                    })
                    )
                }
            })
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // Sets the header from whether the grid is empty after loading, which replaces the folder name
    // that changeFolderVideo would show.
    fun checkListVideo() {
        if (mListVideo.size == 0) {
            uiVideoSelectTvNameFolderSelect.text = getString(R.string.pick_video_no_folder)
        } else {
            uiVideoSelectTvNameFolderSelect.text = getString(R.string.pick_video_all_video)
        }
    }

    // Shows the no-video message only while the grid is empty.
    internal fun showTextNoVideo() {
        if (mListVideo.size == 0) {
            uiVideoSelectTvNoVideo.visibility = VISIBLE
        } else {
            uiVideoSelectTvNoVideo.visibility = GONE
        }
    }

    // The count label is updated only while the strip is visible.
    private fun showListSave() {
        if (mListVideoSave.size > 0) {
            actSelectVideoViewSave.visibility = VISIBLE
            uiVideoSelectTvSizeList.text = mListVideoSave.size.toString()
        } else {
            actSelectVideoViewSave.visibility = GONE
        }
    }

    private fun visibleListFolderVertical() {
        uiVideoSelectLayoutListFolderVertical.visibility = VISIBLE
        // The arrow points up (180°) while the dropdown is open and back down (0°) when it closes.
        uiVideoSelectImgArrow.rotation = 180f
    }

    private fun goneListFolderVertical() {
        uiVideoSelectLayoutListFolderVertical.visibility = GONE
        uiVideoSelectImgArrow.rotation = 0f
    }

    /**
     * Request Permission
     */
    @SuppressLint("InlinedApi")
    private fun requestMultiplePermissionWithListener() {
        // The same permission list and request code 2003 serve both storage and camera.
        // onRequestPermissionsResult filters on 2003 to handle the system's answer.
        this.requestPermissionsActivity(PermissionConstants.listPermissionsStorage, 2003, object : RequestPermissionListener {
            override fun onPermissionRationaleShouldBeShown(requestPermission: () -> Unit) {
                // The rationale dialog either asks again or finishes the screen.
                PermissionAppUtils.showDialogAllow(this@PickVideoActivity, { requestPermission() }, { finish() })
            }

            override fun onPermissionPermanentlyDenied(openAppSetting: () -> Unit) {
                // After a permanent denial the dialog either opens the app's settings or finishes
                // the screen.
                PermissionAppUtils.showDialogDenied(this@PickVideoActivity, { openAppSetting() }, { finish() })
            }

            override fun onPermissionGranted() {// Permission granted
                when (mTagPermission) {
                    TAG_PERMISSION.TAG_STORAGE -> {
                        loadDataVideo()
                    }
                    TAG_PERMISSION.TAG_CAMERA -> {
                        openCamera()
                    }
                }
            }
        })
    }

    // On this path from the system dialog, a rationale or a permanent denial finishes the screen
    // at once, without showing a dialog.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        handleOnRequestPermissionResult(2003, requestCode, permissions, grantResults, object : PermissionResultListener {
            override fun onPermissionRationaleShouldBeShown() = finish()

            override fun onPermissionPermanentlyDenied() = finish()

            override fun onPermissionGranted() {
                when (mTagPermission) {
                    TAG_PERMISSION.TAG_STORAGE -> {
                        loadDataVideo()
                    }
                    TAG_PERMISSION.TAG_CAMERA -> {
                        openCamera()
                    }
                }
            }
        })
    }

    // Every concrete subclass must implement this.
    abstract fun permissionSuccess()

    // Intent Setting
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 3001 asks for permission again with the current mTagPermission, whatever
        // the result code.
        if (requestCode == 3001) {
            requestMultiplePermissionWithListener()
            return
        }

        // Only a successful capture with request code 3002 is handled. A missing URI or an
        // unresolved path ends here silently.
        if (resultCode == Activity.RESULT_OK && requestCode == 3002) {
            try {
                val videoUri = data?.data
                if (videoUri != null) {
                    val path = PickVideoUtils.getPath(this, videoUri)
                    if (path != null) {
                        // Once the media scan reports back, the item is built from the file's
                        // name, size and duration, then the code switches to the main thread to
                        // change the lists and views.
                        PickVideoUtils.scanFileMedia(this, path) { _, _ ->
                            val item = VideoItem(0, PickVideoUtils.getNameFile(path), path, PickVideoUtils.getSizeFile(path), 0, PickVideoUtils.getMediaDuration(this, File(path)))
                            runOnUiThread {
                                // The new recording goes to the front of folder 0, and
                                // changeFolderVideo(0) then reloads mListVideo from that folder.
                                // That is why mListVideo[0] further down is this same item. Before
                                // the device's videos are listed there is no folder 0 yet.
                                if (mListFolderVideo.isEmpty()) mListFolderVideo.add(VideoFolder(getString(R.string.pick_video_all_video)))
                                mListFolderVideo[0].items.add(0, item)
                                // This switches the grid to folder 0 even if the user had chosen
                                // another folder.
                                changeFolderVideo(0)
                                mVideoAdapter?.notifyDataSetChanged()
                                // The recording is treated like a tap on a video: it is handed
                                // over directly in single mode, or added to the strip in multi
                                // mode.
                                when (mViewSelectToVideo) {
                                    VIEW_SELECT_ONE_VIDEO -> {
                                        mPickVideoListener?.onClickSelectOneVideo(mListVideo[0])
                                    }
                                    VIEW_SELECT_MORE_VIDEO -> {
                                        addVideoToListSave(item)
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (e: FileNotFoundException) {
                // Only FileNotFoundException and IOException are caught here. Other exceptions
                // from the path or the scan are not caught.
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    // The intent extra key and the two mode values that mViewSelectToVideo takes.
    companion object {
        const val KEY_SELECT_TO_VIDEO: String = "KEY_SELECT_TO_VIDEO"
        const val VIEW_SELECT_ONE_VIDEO: Int = 1
        const val VIEW_SELECT_MORE_VIDEO: Int = 2
    }

}
