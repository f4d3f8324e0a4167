/*
 * Runs one recording at a time in a fixed order. The record button asks for capture consent, and
 * the granted result starts ScreenRecorderService. The service calls back through onForeground,
 * and only then does startRecording build the recorder, projection and virtual display. A
 * recording ends from the same button, from the projection's own stop callback or from onDestroy,
 * and each path goes through stopRecording and then releaseRecorder. The setting rows write Hawk
 * and startRecording reads the same keys, so a change applies from the next recording on.
 */
package g3.bip.screenrecordermodule.ui

import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.orhanobut.hawk.Hawk
import g3.bip.screenrecordermodule.R
import g3.bip.screenrecordermodule.adapter.Apps
import g3.bip.screenrecordermodule.model.SettingScreenRecordModel
import g3.bip.screenrecordermodule.preferences.AppPickerPreference
import g3.bip.screenrecordermodule.preferences.BaseScreenRecordDialog
import g3.bip.screenrecordermodule.preferences.BitRateScreenRecordDialog
import g3.bip.screenrecordermodule.preferences.FrameRateScreenRecordDialog
import g3.bip.screenrecordermodule.preferences.ResolutionScreenRecordDialog
import g3.bip.screenrecordermodule.utils.ScreenRecordingUtils
import java.io.File

/**
 * Records the screen into an mp4: MediaProjection consent, then MediaRecorder fed by a
 * VirtualDisplay with the stored settings, optionally opening the app picked in AppPickerPreference.
 * On stop the path goes to callback.onSuccess, or, when this screen is closing, to classHome under
 * SCREEN_RECORDING_CONST_KEY_PATH.
 */
open class ScreenRecorderActivity : AppCompatActivity() {
    interface IScreenRecorderCallback {
        fun onSuccess(pathVideo: String?)
        fun onFail(error: String?)
    }

    /**
     * Set by the host; while it is null, success and failure reports are dropped.
     */
    var callback: IScreenRecorderCallback? = null
    /**
     * Class name of the activity that is opened with the video path when this screen is destroyed
     * during a recording; null skips that step.
     */
    var classHome: String? = null
    /**
     * The next three handles are set together in startRecording and cleared together in
     * releaseRecorder.
     */
    private var mediaProjection: MediaProjection? = null
    private var mediaRecorder: MediaRecorder? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var pathVideo: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.screen_recorder_activity)
        findViewById<View>(R.id.screenRecorderBtnBack).setOnClickListener { finish() }
        findViewById<View>(R.id.screenRecorderBtnRecord).setOnClickListener {
            // mediaRecorder doubles as the recording flag: null starts the consent flow, and
            // non-null stops the recording and reports through callback.
            if (mediaRecorder == null) requestCapture() else stopRecording(false)
        }
        // The resolution default is the real screen width, the same fallback startRecording uses,
        // so the label matches what would be recorded.
        bindSetting(R.id.screenRecorderLayoutResolution, R.id.screenRecorderTvResolution, ScreenRecordingUtils.KEY_RESOLUTION,
            realMetrics().widthPixels.toString()) { ResolutionScreenRecordDialog(this) }
        bindSetting(R.id.screenRecorderLayoutFrameRate, R.id.screenRecorderTvFrameRate, ScreenRecordingUtils.KEY_FRAME_RATE,
            ScreenRecordingUtils.DEFAULT_FRAME_RATE) { FrameRateScreenRecordDialog(this) }
        bindSetting(R.id.screenRecorderLayoutBitRate, R.id.screenRecorderTvBitRate, ScreenRecordingUtils.KEY_BIT_RATE,
            ScreenRecordingUtils.DEFAULT_BIT_RATE) { BitRateScreenRecordDialog(this) }
        findViewById<View>(R.id.screenRecorderLayoutApp).setOnClickListener {
            val picker = AppPickerPreference(this)
            picker.setCallbackAppPickerCallback(object : AppPickerPreference.AppPickerPreferenceCallback {
                override fun onAppSelected(app: Apps) {
                    findViewById<TextView>(R.id.screenRecorderTvApp).text = app.appName
                }
            })
            picker.show()
        }
    }

    private fun bindSetting(idRow: Int, idValue: Int, key: String, def: String, newDialog: () -> BaseScreenRecordDialog) {
        val tvValue = findViewById<TextView>(idValue)
        tvValue.text = ScreenRecordingUtils.getValue(key, def)
        findViewById<View>(idRow).setOnClickListener {
            val dialog = newDialog()
            dialog.setCallbackDialog(object : BaseScreenRecordDialog.IBaseDialogCallback {
                // Picking a row has no effect here; only a save stores the value.
                override fun onItemSelected(setting: SettingScreenRecordModel) {}

                override fun onSaveData(setting: SettingScreenRecordModel) {
                    // Stored as the item's text, which startRecording later parses with toInt.
                    Hawk.put(key, setting.item)
                    tvValue.text = setting.item
                }
            })
            dialog.show()
        }
    }

    private fun realMetrics(): DisplayMetrics {
        val metrics = DisplayMetrics()
        // getRealMetrics gives the full display size, system bars included, rather than the
        // window's area.
        windowManager.defaultDisplay.getRealMetrics(metrics)
        return metrics
    }

    private fun projectionManager(): MediaProjectionManager {
        return getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    }

    private fun requestCapture() {
        // The consent result comes back to onActivityResult under REQUEST_CODE_CAPTURE.
        startActivityForResult(projectionManager().createScreenCaptureIntent(), REQUEST_CODE_CAPTURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CODE_CAPTURE) return
        if (resultCode != RESULT_OK || data == null) {
            callback?.onFail(getString(R.string.screen_record_denied))
            return
        }
        // A projection may only start once a mediaProjection foreground service runs.
        ScreenRecorderService.onForeground = { startRecording(resultCode, data) }
        // onForeground is set just above, before the service starts, so it is in place when the
        // service reaches the foreground; the service runs it once and then clears it. The extra
        // is an intent back to this activity for the notification tap.
        ContextCompat.startForegroundService(this, Intent(this, ScreenRecorderService::class.java)
            .putExtra(ScreenRecorderService.EXTRA_ACTIVITY, Intent(this, javaClass)))
    }

    private fun startRecording(resultCode: Int, data: Intent) {
        try {
            val metrics = realMetrics()
            // The width is the stored setting or the screen width, rounded down to an even number.
            // The height keeps the screen's aspect ratio and is also even. For example, a 1080 x
            // 2340 screen with "720" stored gives width 720 and height 720 * 2340 / 1080 = 1560.
            val width = ScreenRecordingUtils.getValue(ScreenRecordingUtils.KEY_RESOLUTION, metrics.widthPixels.toString()).toInt() / 2 * 2
            val height = width * metrics.heightPixels / metrics.widthPixels / 2 * 2
            // A null folder throws here and ends in the catch below, as does any later failure.
            val folder = getExternalFilesDir(Environment.DIRECTORY_MOVIES)!!
            folder.mkdirs()
            val path = File(folder, "ScreenRecord_${System.currentTimeMillis()}.mp4").absolutePath
            val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(this) else MediaRecorder()
            // MediaRecorder requires this order: the source before the output format, then the
            // encoder, size and rate, then prepare before start. Any other order throws
            // IllegalStateException.
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            recorder.setVideoSize(width, height)
            recorder.setVideoFrameRate(ScreenRecordingUtils.getValue(ScreenRecordingUtils.KEY_FRAME_RATE, ScreenRecordingUtils.DEFAULT_FRAME_RATE).toInt())
            recorder.setVideoEncodingBitRate(ScreenRecordingUtils.getValue(ScreenRecordingUtils.KEY_BIT_RATE, ScreenRecordingUtils.DEFAULT_BIT_RATE).toInt() * 1_000_000)
            recorder.setOutputFile(path)
            recorder.prepare()
            // resultCode and data are the consent result passed on from onActivityResult.
            val projection = projectionManager().getMediaProjection(resultCode, data)!!
            // If the system ends the projection, the recording is stopped and reported through
            // callback, just as a button stop is.
            projection.registerCallback(object : MediaProjection.Callback() {
                override fun onStop() {
                    stopRecording(false)
                }
            }, Handler(Looper.getMainLooper()))
            // The fields are assigned before the virtual display is made and start is called, so a
            // failure in either still lets releaseRecorder free them.
            mediaProjection = projection
            mediaRecorder = recorder
            pathVideo = path
            // AUTO_MIRROR shows the default display's content on the recorder's input surface at
            // the recording size.
            virtualDisplay = projection.createVirtualDisplay("ScreenRecorder", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.surface, null, null)
            recorder.start()
            findViewById<TextView>(R.id.screenRecorderBtnRecord).setText(R.string.screen_record_stop)
            val appToOpen = Hawk.get(getString(R.string.preference_app_chooser_key), "")
            // Opens the app picked in the app picker only when the package manager has a launch
            // intent for the stored package name.
            packageManager.getLaunchIntentForPackage(appToOpen)?.let { startActivity(it) }
        } catch (e: Exception) {
            // Any failure frees what was set up and reports the exception's message.
            releaseRecorder()
            callback?.onFail(e.message)
        }
    }

    private fun releaseRecorder() {
        mediaRecorder?.release()
        mediaRecorder = null
        virtualDisplay?.release()
        virtualDisplay = null
        // mediaRecorder is already null here, so an onStop callback raised by this stop returns at
        // once in stopRecording.
        mediaProjection?.stop()
        mediaProjection = null
        // Stops the foreground service that onActivityResult started.
        stopService(Intent(this, ScreenRecorderService::class.java))
    }

    /** Ends the recording and hands the mp4 on; toHome when this screen is going away. */
    private fun stopRecording(toHome: Boolean) {
        // Returns at once when no recording is running, so a second stop or an onDestroy after a
        // stop does nothing.
        val recorder = mediaRecorder ?: return
        val path = pathVideo
        val recorded = try {
            // stop() throws a RuntimeException when no valid data was recorded, for example when
            // it comes right after start, and that case counts as a failed recording.
            recorder.stop()
            true
        } catch (e: RuntimeException) {
            false
        }
        releaseRecorder()
        findViewById<TextView>(R.id.screenRecorderBtnRecord).setText(R.string.screen_record_start)
        if (!recorded) {
            File(path.toString()).delete()
            callback?.onFail(getString(R.string.screen_record_failed))
        } else if (toHome) {
            classHome?.let {
                // The path travels under KEY_PATH. When classHome is null, nothing is opened and
                // the path is not reported.
                startActivity(Intent().setClassName(this, it).putExtra(KEY_PATH, path).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        } else {
            callback?.onSuccess(path)
        }
    }

    override fun onDestroy() {
        // Runs before super so that a recording still running is finished and handed to classHome
        // instead of callback.
        stopRecording(true)
        super.onDestroy()
    }

    companion object {
        const val KEY_PATH = "SCREEN_RECORDING_CONST_KEY_PATH"
        /**
         * Ties the consent request in requestCapture to its result in onActivityResult.
         */
        private const val REQUEST_CODE_CAPTURE = 4101
    }
}
