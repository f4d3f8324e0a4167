/*
 * Plays a GIF whose path comes from the launching intent, lets the user scrub it with a seekbar
 * and change its speed with a duration ruler, and exports it as an MP4. Export runs in two
 * background stages. First every frame is written as a numbered PNG into a "Split" folder, then
 * FFmpeg encodes that folder at the current frame rate. The isRender flag joins the two stages:
 * the save button sets it, and dismissRender or a failed frame write clears it, which stops the
 * frame loop and skips encoding. An RxJava ticker keeps the seekbar and time label in step with
 * the playing frame, and the listener set through setOnListener receives the finished video path.
 */
package g3.gifphoto.view.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.ExecuteCallback
import com.arthenica.mobileffmpeg.FFmpeg

import g3.gifphoto.modulelistphotovideogif.R
import g3.gifphoto.view.appinterface.G3ListPhotoOnListenerSaveGifToVideo
import g3.gifphoto.view.apputils.G3GifModuleListPhotovideogifAppFileUtils
import g3.gifphoto.view.apputils.G3GifModuleListPhotovideogifConvertDurationUtils
import g3.gifphoto.view.apputils.UIHomeConstantUtil
import g3.gifphoto.view.customview.UIHomeCustomDurationView
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnRenderListener
import g3.videov2.module.toolsvideo.dialog.DialogRender

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

import pl.droidsonroids.gif.AnimationListener
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

open class G3GifModuleListPhotovideogifListPhotoGiftoVideoActivity : AppCompatActivity() {
    /**
     * Length of the GIF in seconds, raised to at least 1 by initView so the frame rate derived
     * from it stays bounded.
     */
    var mDurationGifToVideo: Float = 0f
    private var mWidthScreen = 0
    private var mHeightScreen = 0
    private var disposable: Disposable? = null
    var onListenerSaveGifToVideo: G3ListPhotoOnListenerSaveGifToVideo? = null

    /**
     * Id of the running FFmpeg job; 0 means none has started, and dismissRender cancels only when
     * it is non-zero.
     */
    private var mFFMPEGExecutionId: Long = 0
    /**
     * Set true by the save button; cleared by dismissRender and by a failed frame write, and
     * polled by the extraction thread between frames.
     */
    private var isRender = false
    var mDialogRender: DialogRender? = null
    /**
     * Frame rate handed to FFmpeg: mDefaultFps times the factor picked on the duration ruler.
     */
    var mGifFps = 0f
    /**
     * The GIF's own rate, frames divided by seconds, e.g. 30 frames over 2.5 s gives 12 fps.
     */
    var mDefaultFps = 0f
    var idLayoutAds: Int? = null
    /**
     * Total video length in milliseconds at mGifFps, shown in the duration text.
     */
    var mTimeDuration: Long = 0
    private lateinit var mGifDrawable: GifDrawable
    /**
     * Last frame index pushed to the seekbar, so updateUI touches the views only when the frame
     * actually changes.
     */
    private var mShownFrameIndex = 0
    var mTotalFrame = 0
    var mPathGif: String = ""

    /**
     * Base playback speed, multiplied by the same ruler factor as the frame rate.
     */
    var mDefaultSpeed = 1f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires requestWindowFeature before setContentView, so this order must stay.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.g3_gif_module_listphotovideogif_layout_activity_giftovid)
        findViewById<ImageView>(R.id.g3ACTGifToVideoIvLibListPhotoBtnBack).setOnClickListener {
            finish()
        }
        // If initView fails it calls errorSaveVideo before mDialogRender exists; the null-safe
        // calls on the dialog are then simply skipped.
        initView()
        mDialogRender = DialogRender(this)


        mDialogRender?.resetDialog()
        mDialogRender?.setTypeRender(1)
        // Backing out of the render dialog goes through dismissRender, which cancels encoding and
        // clears isRender so frame extraction stops too.
        mDialogRender?.setListener(object : OnRenderListener {
            override fun onBack() {
                try {
                    dismissRender()
                } catch (e: Exception) {

                }
            }


        })

        // Ads inside the dialog use idLayoutAds as it stands, which is still null unless
        // setIdLayoutAds ran first.
        mDialogRender?.setListenerLoadAds(object : OnLoadAdsInRenderListener {
            override fun onLoadAds(frAdsHomeBtnSaveVideo: LinearLayout) {
                InstanceConnectLibWithAds.loadAdsNative(
                    idLayoutAds,
                    frAdsHomeBtnSaveVideo,
                    InstanceConnectLibWithAds.nativeLager
                )
            }
        })

    }


    private fun dismissRender() {
        try {
            // Cancels the FFmpeg job if one has started; the extraction thread stops by itself
            // once isRender is false.
            if (this@G3GifModuleListPhotovideogifListPhotoGiftoVideoActivity.mFFMPEGExecutionId != 0L) {
                FFmpeg.cancel(this@G3GifModuleListPhotovideogifListPhotoGiftoVideoActivity.mFFMPEGExecutionId)
            }

            mDialogRender?.setProgress(0)
            mDialogRender?.dismiss()
            isRender = false
            // Removes the statistics callback that convertGifToVideo installs.
            Config.enableStatisticsCallback(null)
        } catch (e: Exception) {
        }
    }

    fun setIdLayoutAds(id: Int) {
        idLayoutAds = id
    }

    fun setOnListener(callback: G3ListPhotoOnListenerSaveGifToVideo) {
        this.onListenerSaveGifToVideo = callback
    }

    private fun initView() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        mWidthScreen = displayMetrics.widthPixels
        mHeightScreen = displayMetrics.heightPixels
        try {

            // A missing extra turns into the text "null" here, which is no readable file, so
            // opening it lands in the catch below.
            mPathGif = intent.getStringExtra("PATH_GIF_TO_VIDEO").toString()

            mGifDrawable = GifDrawable(intent.getStringExtra("PATH_GIF_TO_VIDEO").toString())
            mGifDrawable.setSpeed(mDefaultSpeed)
            mGifDrawable.addAnimationListener(object : AnimationListener{
                override fun onAnimationCompleted(p0: Int) {

                }

            })
            // Sizes the seekbar to the frame count and fills the total-time label before playback
            // begins.
            calculateFpsFrame()
            // Starts the millisecond ticker that drives updateUI.
            updateSeekbar()
            val gifImageView = findViewById<GifImageView>(R.id.g3GifToVideoGifImageView)

            gifImageView.setImageDrawable(mGifDrawable)
            findViewById<GifImageView>(R.id.g3GifToVideoGifImageView).requestLayout()

            listenerSeekbar()
            // The duration keeps its fraction of a second, so 2500 ms is 2.5 s.
            mDurationGifToVideo = mGifDrawable.duration / 1000f


            mTotalFrame = mGifDrawable.numberOfFrames

            // A GIF under one second counts as one second, e.g. 10 frames in 0.5 s gives 10 fps
            // instead of 20.
            if (mDurationGifToVideo< 1f){
                mDurationGifToVideo = 1f
            }

             mDefaultFps =  (mTotalFrame/mDurationGifToVideo)

            mGifFps = mDefaultFps

            // Shows the starting duration text at the GIF's own frame rate.
            setDefaultTimeDuration(
                mTotalFrame,
                mDefaultFps
            )


        } catch (e: Exception) {
            // A missing or unreadable GIF leaves nothing to show or save, so the screen closes.
            errorSaveVideo()
            finish()
            return
        }
        findViewById<UIHomeCustomDurationView>(R.id.g3SpeedCustomDurationViewSpeed).setOnDurationChangeListener(object : UIHomeCustomDurationView.OnDurationChangeListener {

            override fun onChangeDuration(dataRuler: UIHomeCustomDurationView.DataRuler?) {

                // The ruler factor from convertValueFps scales both the export frame rate and the
                // preview speed, so the preview plays at the pace the video will have.
                mGifFps = mDefaultFps * G3GifModuleListPhotovideogifAppFileUtils().convertValueFps(dataRuler?.value!!)

                val speed = (mDefaultSpeed * G3GifModuleListPhotovideogifAppFileUtils().convertValueFps(
                    dataRuler.value)
                )
                mGifDrawable.setSpeed(speed)


                // The frame count stays fixed; only the frame rate changes, so the total time
                // scales inversely with the factor.
                setDefaultTimeDuration(
                    mTotalFrame,
                    mGifFps
                )


                calculateFpsFrame()


            }

            override fun onChangeTouch() {

            }


        })

        findViewById<ImageView>(R.id.imgPlayGif).setOnClickListener {
            // The play button toggles; onPauseGif and onPlayGif each check the playing state
            // themselves.
            if (mGifDrawable.isPlaying) {
                onPauseGif()
            } else onPlayGif()


        }


        findViewById<TextView>(R.id.g3ACTGifToVideoTvSaveGif).setOnClickListener {
            onPauseGif()
            // The flag has to be true before the thread starts, or the extraction loop would not
            // run a single pass.
            isRender = true
            mDialogRender?.setBitmapCoverRenderWithPathGif(mPathGif)

            mDialogRender?.showDialog()
            // Encoding is started from the extraction thread once every frame is on disk.
            saveFrameOfGifToInternal(mGifDrawable,mTotalFrame )

        }

        G3GifModuleListPhotovideogifAppFileUtils().dpToPx(
            180f,
            this@G3GifModuleListPhotovideogifListPhotoGiftoVideoActivity
        )


    }

    private fun listenerSeekbar() {
        findViewById<SeekBar>(R.id.seekbarGifToVideo).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek; progress set by updateUI also fires this callback
                // and must not feed back into the drawable.
                if (fromUser) {
                    mGifDrawable.seekToFrame(progress)
                }


            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Playback pauses while the thumb is held, so updateUI (which acts only while
                // playing) does not pull the thumb away, and resumes on release.
                onPauseGif()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                onPlayGif()

            }


        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the millisecond ticker, which would otherwise keep posting to this activity's
        // views.
        disposable?.dispose()
    }

    override fun onPause() {
        super.onPause()
        onPauseGif()
    }

    private fun updateSeekbar() {
        // The interval emits on a background scheduler; observeOn moves each tick to the main
        // thread because updateUI changes views.
        disposable = Observable.interval(1, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                updateUI()
            }

    }

    fun onPauseGif() {
        if (mGifDrawable.isPlaying) {
            mGifDrawable.pause()
            findViewById<ImageView>(R.id.imgPlayGif).setImageResource(R.drawable.tools_video_ic_pause)


        }
    }

    fun onPlayGif() {
        if (!mGifDrawable.isPlaying) {
            // The drawable is reset and then sought back to the saved frame, so playback resumes
            // where it paused rather than from the first frame.
            val currentFrameIndex = mGifDrawable.currentFrameIndex
            mGifDrawable.reset()
            mGifDrawable.seekToFrame(currentFrameIndex)
            findViewById<ImageView>(R.id.imgPlayGif).setImageResource(R.drawable.tools_video_ic_play)


        }
    }

    private fun calculateFpsFrame() {

        val sbView = findViewById<SeekBar>(R.id.seekbarGifToVideo)

        // Seekbar positions match frame indices, so seekToFrame(progress) in the seekbar listener
        // lands on the chosen frame.
        sbView.max = mGifDrawable.numberOfFrames
        val txtMaxTime = findViewById<TextView>(R.id.txtMaxTime)
        txtMaxTime.text = formatDuration(mGifDrawable.duration.toLong())

    }


    fun formatDuration(duration: Long): String {
        // Anything under a second shows as one second, e.g. 400 ms gives "00:01"; 125000 ms gives
        // m=2, s=5, "02:05"; minutes wrap at 60 and hours are not shown.
        val realTime = if (duration < 1000){
            1000L
        } else duration

        val s = (realTime / ((1000))).toInt() % 60
        val m = (realTime / ((1000 * 60) )% 60).toInt()
        return String.format(Locale.getDefault(), "%02d:%02d", m, s)
    }

    private fun updateUI() {

        // Acts only on a new frame while playing; when paused the seekbar is left alone, so a
        // user's seek is not overwritten.
        if (mShownFrameIndex != mGifDrawable.currentFrameIndex) {
            if (mGifDrawable.isPlaying) {

                findViewById<SeekBar>(R.id.seekbarGifToVideo).progress =
                    mGifDrawable.currentFrameIndex

                mShownFrameIndex = mGifDrawable.currentFrameIndex

                // Elapsed time is the frame index times the average frame time, e.g. frame 10 of
                // 20 in a 2000 ms GIF gives 1000 ms, "00:01".
                val current = mShownFrameIndex.toFloat() * (mGifDrawable.duration.toFloat() / mGifDrawable.numberOfFrames)

                findViewById<TextView>(R.id.txtProgressTime).text =
                    formatDuration(current.toLong()
                    )
            }
        }
    }


    private fun convertGifToVideo(
        inputFolderImage: String,
        fpsOut: Float
    ) {

        object : Thread() {
            override fun run() {
                try {

                    Config.enableStatisticsCallback { newStatistics ->
                        this@G3GifModuleListPhotovideogifListPhotoGiftoVideoActivity.runOnUiThread {
                            newStatistics.time
                            val timeDuration = mTimeDuration
                        }
                    }


                    val startTime = System.currentTimeMillis()
                    // The output file is named after the current time in milliseconds, inside
                    // UIHomeConstantUtil.pathVideo.
                    val pathOut =
                        UIHomeConstantUtil.pathVideo + "/" + startTime + ".mp4"


                    // Reads the numbered PNGs through the image2 pattern at fpsOut frames per
                    // second, with -q:v 2 for quality and -y to overwrite; the returned id lets
                    // dismissRender cancel the job.
                    mFFMPEGExecutionId =
                        FFmpeg.executeAsync(

                            ("-framerate $fpsOut -f image2 -i $inputFolderImage -q:v 2 -y " + pathOut),
                            ExecuteCallback { executionId, returnCode ->
                                when (returnCode) {
                                    Config.RETURN_CODE_SUCCESS -> {
                                        // The listener gets the finished path before the dialog
                                        // closes.
                                        onListenerSaveGifToVideo?.onSelectSaveDone(
                                            pathOut
                                        )
                                        dismissRender()


                                    }
                                    Config.RETURN_CODE_CANCEL -> {
                                        // Cancelled from the render dialog's back: no error to show.
                                        dismissRender()
                                    }
                                    else -> {
                                        // Any other return code shows the error toast and writes
                                        // FFmpeg's last output to the log.
                                        errorSaveVideo()
                                        // FAILURE
                                        Config.printLastCommandOutput(Log.INFO)
                                    }
                                }
                            }

                        )
                } catch (e: Exception) {
                    // An exception while starting FFmpeg is reported on the UI thread, since
                    // errorSaveVideo shows a toast.
                    runOnUiThread {
                        errorSaveVideo()
                    }


                }

            }


        }.start()

    }

    private fun setDefaultTimeDuration(
        totalImage: Int,
        fps: Float
    ) {

        // Milliseconds per frame, then the total, e.g. 20 frames at 8 fps is 125 ms each and 2500
        // ms in all; toLong drops any fraction.
        val timeDuration = 1000f / fps
        mTimeDuration = (totalImage * timeDuration).toLong()

        val fpsText = G3GifModuleListPhotovideogifAppFileUtils()
            .convertNumberToString(
                fps,
                2
            )

        val tvTimeDurationText =
            G3GifModuleListPhotovideogifAppFileUtils().convertNumberToString(timeDuration, 2)

        // The duration text shows the formatted total, the per-frame milliseconds and the fps,
        // both numbers at two decimals.
        findViewById<TextView>(R.id.g3SpeedTvDuration).text = getString(
            R.string.g3_gif_module_listphotovideo_duration,
            G3GifModuleListPhotovideogifConvertDurationUtils.convertMillisecondFormat(mTimeDuration),
            tvTimeDurationText,
            fpsText
        )
    }


    private fun errorSaveVideo() {
        // Dismissing first also clears isRender, so any running extraction or encoding stops
        // before the error is shown.
        dismissRender()

        Toast.makeText(
            this@G3GifModuleListPhotovideogifListPhotoGiftoVideoActivity,
            this@G3GifModuleListPhotovideogifListPhotoGiftoVideoActivity.resources.getString(R.string.g3_gif_module_listphotovideogif_error_cut_or_split),
            Toast.LENGTH_SHORT
        ).show()
    }


    // Extracts every frame as a numbered PNG, then encodes the frames with FFmpeg
    private fun saveFrameOfGifToInternal(gifDrawable: GifDrawable,totalFrame: Int ) {

        object : Thread() {
            override fun run() {


                val folderSplit = File(filesDir, "Split")

                // Frames from an earlier export are removed first, or the file pattern would pick
                // them up as well.
                G3GifModuleListPhotovideogifAppFileUtils.deleteFolder(folderSplit)

                folderSplit.mkdirs()

                var i = 0
                // isRender is checked before every frame, so a cancel stops extraction after the
                // frame being written.
                while (i < totalFrame && isRender) {
                    val bitmap: Bitmap = gifDrawable.seekToFrameAndGet(i)
                    // The counter moves up before saving, so frame 0 is written as
                    // img000000001.png and numbering starts at 1.
                    i++
                    savePhotoToInternalStorage(
                        bitmap,
                        i,
                        totalFrame,
                        folderSplit
                    )
                }

                // Encoding runs only if nothing cancelled or failed during extraction.
                if (isRender){
                    convertGifToVideo(
                        folderSplit.absolutePath + java.io.File.separator + FORMAT_NAME_FRAME,
                        mGifFps
                    )
                }

            }


        }.start()
    }

    /**
     * Same %09d pattern that savePhotoToInternalStorage uses for file names, handed to FFmpeg as
     * the input.
     */
    val FORMAT_NAME_FRAME = "img%09d.png"


    private fun savePhotoToInternalStorage(
        bitmapImage: Bitmap,
        frameNumber: Int,
        frameCount: Int,
        directory: File
    ): String {
        // Extraction fills 0 to 50 percent, e.g. frame 15 of 30 gives 25.
        runOnUiThread {
            // Frame extraction covers the first half of the progress bar
            val percent =
                (((frameNumber.toFloat() / frameCount) * 50f)).toInt()

            runOnUiThread {
                mDialogRender?.setProgress(percent)
            }

        }

        // Locale.US keeps the digits plain ASCII, so the names match the FFmpeg pattern on every
        // device locale.
        val format = String.format(Locale.US, "%09d", frameNumber)
        val imageFile = File(directory, "img$format.png")
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(imageFile)
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            // A frame that can't be written stops the render: no video is made from missing frames.
            isRender = false
            runOnUiThread { errorSaveVideo() }
        } finally {
            try {
                // The stream is closed in finally so a failed compress still releases the file.
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return directory.absolutePath
    }
}
