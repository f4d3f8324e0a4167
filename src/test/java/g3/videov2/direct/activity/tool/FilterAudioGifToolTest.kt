/*
 * Drives the filter, adjustment, replace-audio, video-to-GIF, GIF crop and GIF compress activities
 * under Robolectric on small clips and GIFs that ffmpeg writes into a per-test temporary folder,
 * then inspects each output with ffprobe and raw frame or sample reads. The helpers form a chain:
 * makeVideo or makeGif writes the input, start launches the tool with the path in
 * INTENT_VIDEO_PATH, save taps Save and pumps the main looper until the activity finishes, and
 * resultPath or assertDoneScreen read where the tool reported its output. The audio tests must
 * call chooseAudio, then pickFirstMusic, then saveWithMusic in that order. The ffmpeg and ffprobe
 * binaries are looked up on the PATH.
 */
package g3.videov2.direct.activity.tool

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videoeditor.activity.DirectSaveDoneActivity
import g3.videoeditor.activity.LibraryMusicActivity
import g3.videoeditor.activity.SoundEffectActivity
import g3.videoeditor.host.TestHost
import g3.videov2.module.toolsvideo.activity.BaseToolsVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Filter, adjust, add-audio and the GIF tools, run as started from home / the GIF hub, on files made here. */
@RunWith(RobolectricTestRunner::class)
class FilterAudioGifToolTest {
    /**
     * JUnit gives each test a fresh root and deletes it afterwards, so fixed names such as in.gif
     * or other.mp4 never meet a file from another test.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Merges stderr into stdout and reads all of it before waitFor, so a chatty process cannot
     * stall on a full pipe. The captured text is the assertion message, so a failing ffmpeg shows
     * its own error, and it is also the return value.
     */
    private fun run(vararg command: String): String {
        val process = ProcessBuilder(*command).redirectErrorStream(true).start()
        val out = process.inputStream.bufferedReader().readText()
        assertEquals(out, 0, process.waitFor())
        return out
    }

    /** A 3 s 160x120 video of one colour (#806040), with or without a tone. */
    private fun makeVideo(withAudio: Boolean): String {
        // The flag goes into the name, for example in_true.mp4 or in_false.mp4, so both kinds of
        // clip can exist side by side.
        val path = File(tmp.root, "in_$withAudio.mp4").path
        // With audio, a 3 s sine input is added and -shortest ends the file at the shorter stream.
        // Without audio, the empty array spreads to no arguments.
        val audio = if (withAudio) arrayOf("-f", "lavfi", "-i", "sine=d=3", "-shortest") else arrayOf()
        // The colour source runs at 10 fps for 3 s, which gives 30 frames; yuv420p is forced so
        // that ordinary decoders accept the clip.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=0x806040:s=160x120:d=3:r=10", *audio, "-pix_fmt", "yuv420p", path)
        return path
    }

    /** Streams (type, width x height) and duration of a file as ffprobe sees them. */
    private fun probe(path: String) =
        run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height:format=duration", "-of", "default=nw=1", path)
            .lines().filter { it.isNotBlank() }

    /**
     * The duration is taken from the format=duration line. If no such line exists, first throws
     * and the test fails.
     */
    private fun duration(path: String) = probe(path).first { it.startsWith("duration=") }.substringAfter('=').toDouble()

    /** RGB of the middle pixel of the first frame. */
    private fun middlePixel(path: String): List<Int> {
        // Decodes only the first frame to raw rgb24 on stdout, which is 3 bytes per pixel with
        // rows one after another.
        val frame = ProcessBuilder("ffmpeg", "-v", "error", "-i", path, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-")
            .start().inputStream.readBytes()
        // Byte offset of row 60, column 80 in a frame 160 pixels wide: (60·160 + 80)·3 = 28,980.
        // This holds only while the output keeps the 160-pixel width.
        val i = (60 * 160 + 80) * 3
        // Kotlin bytes are signed; masking with 0xFF turns, for example, -128 into 128.
        return (0..2).map { frame[i + it].toInt() and 0xFF }
    }

    /**
     * Polls the condition with a 60 s deadline. Each round sleeps 50 ms so background work can
     * run, then idles the main looper so callbacks posted from that work are delivered. The
     * deadline is checked before the sleep, and the test fails with "timed out".
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * setup() takes the activity through its launch lifecycle to a resumed, visible state. A null
     * input is stored as a null extra, which the no-file test relies on.
     */
    private fun <T : BaseToolsVideoActivity> start(tool: Class<T>, input: String?): T =
        Robolectric.buildActivity(tool, Intent().putExtra("INTENT_VIDEO_PATH", input)).setup().get()

    /** Taps Save and waits until the tool has closed; the file it made. */
    private fun save(activity: BaseToolsVideoActivity): String {
        // The tap starts the render; it only counts as done once the activity calls finish.
        activity.findViewById<View>(R.id.toolsVideoBtnSave).performClick()
        waitUntil { activity.isFinishing }
        // File.length is 0 for a missing file, so this rejects both an absent output and an empty
        // one, and names the path in the message.
        assertTrue(activity.mPathOut, File(activity.mPathOut).length() > 0)
        return activity.mPathOut
    }

    private fun resultPath(activity: Activity): String {
        // The result code is checked first so that a cancelled tool fails here with a clear
        // message instead of failing on the !! below.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent.getStringExtra("INTENT_SUCCESS_VIDEO_PATH")!!
    }

    /** The done screen the tool opened on its way out shows [out]. */
    private fun assertDoneScreen(activity: Activity, out: String) {
        // Robolectric removes the intent from its queue of started activities when it is read, so
        // each started activity can be checked only once.
        val done = shadowOf(activity).nextStartedActivity
        assertEquals(DirectSaveDoneActivity::class.java.name, done.component!!.className)
        assertEquals(out, done.getStringExtra("KEY_PATH_VIDEO"))
    }

    @Test
    fun filterMakesTheVideoGrayAndHomeGetsIt() {
        // The clip has a tone so the test can also check that the audio stream survives the
        // filter.
        val input = makeVideo(true)
        val activity = start(DirectFilterVideoActivity::class.java, input)
        val list = activity.findViewById<RecyclerView>(R.id.filterVideoRcvFilter)
        // Lets the list's pending adapter and layout work run; before that, no view holder exists
        // for position 1 and the lookup returns null.
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // Grayscale
        val out = save(activity)
        assertEquals(out, resultPath(activity))
        // dropLast(1) removes the duration line, which ffprobe prints after the stream lines.
        assertEquals(listOf("codec_type=video", "width=160", "height=120", "codec_type=audio"), probe(out).dropLast(1))
        assertEquals(3.0, duration(out), 0.2)
        val (r, g, b) = middlePixel(out)
        // The channels must end up nearly equal. A weighted gray of #806040 (128, 96, 64) comes to
        // about 0.299·128 + 0.587·96 + 0.114·64 ≈ 102, which falls inside the 90..115 window.
        assertTrue("$r $g $b", r - b < 6 && kotlin.math.abs(r - g) < 6 && r in 90..115)
    }

    @Test
    fun adjustBrightensTheWholeVideo() {
        val input = makeVideo(false)
        val activity = start(DirectAdjustmentVideoActivity::class.java, input)
        val seekBar = activity.findViewById<SeekBar>(R.id.filterVideoSeekBarValue)
        // Calls the listener as if the user had dragged the bar, then stores the same progress on
        // the bar, so the listener's state and the widget's value both say 200.
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 200, true) // Brightness +100%
        seekBar.progress = 200
        val out = save(activity)
        assertDoneScreen(activity, out)
        assertEquals(listOf("codec_type=video", "width=160", "height=120"), probe(out).dropLast(1))
        val before = middlePixel(input)
        val after = middlePixel(out)
        // Every channel of the middle pixel must rise by 60 to 90, so the brightening applies to
        // all of the colour and not just one channel.
        assertTrue("$before -> $after", (0..2).all { after[it] - before[it] in 60..90 })
    }

    /** Opens the add-audio sheet on [input] and taps the row [row]; the tool and what the row started. */
    private fun chooseAudio(input: String, row: Int): Pair<DirectReplaceAudioVideoActivity, Intent> {
        // Opens the add-audio sheet and taps one of its rows. Tapping a row is expected to close
        // the sheet and start an activity for a result, and that start intent is returned with the
        // tool.
        val activity = start(DirectReplaceAudioVideoActivity::class.java, input)
        activity.findViewById<View>(R.id.replaceAudioBtnChooseAudio).performClick()
        // The sheet is read as the most recently shown dialog, so nothing else may open a dialog
        // between the tap and this line.
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(row).performClick()
        assertTrue(!sheet.isShowing)
        return activity to shadowOf(activity).nextStartedActivityForResult.intent
    }

    /** Runs the music chooser [intent] opened, taps its first song; the chooser's answer. */
    private fun pickFirstMusic(intent: Intent): Intent {
        // The chooser is built from the exact intent the tool started, so it sees the same extras
        // it would receive in the app.
        val library = Robolectric.buildActivity(LibraryMusicActivity::class.java, intent).setup().get()
        val list = library.findViewById<ListView>(R.id.libraryMusicListView)
        // The list gets its adapter only after loading, so the test waits for it. The click then
        // goes to row 0 with a null view.
        waitUntil { list.adapter != null }
        list.performItemClick(null, 0, 0)
        waitUntil { library.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(library).resultCode)
        return shadowOf(library).resultIntent
    }

    /** Hands the chooser's answer back to the tool, saves; the new video. */
    private fun saveWithMusic(activity: DirectReplaceAudioVideoActivity, started: Intent, music: Intent): String {
        // Robolectric matches the intent to the request code the tool used and delivers the
        // chooser's answer through onActivityResult, as the system would.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, music)
        val out = save(activity)
        assertEquals(out, resultPath(activity))
        assertEquals(listOf("codec_type=video", "width=160", "height=120", "codec_type=audio"), probe(out).dropLast(1))
        // The output must keep the video's 3 s whatever the length of the chosen sound.
        assertEquals(3.0, duration(out), 0.2)
        return out
    }

    @Test
    fun addAudioFromTheDeviceCoversTheWholeVideo() {
        TestHost.registerMediaStore()
        // Grants the audio-read permission ahead of time, so the on-device list loads without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        val mp3 = File(Environment.getExternalStorageDirectory(), "Music/tone.mp3")
        mp3.parentFile!!.mkdirs()
        // The song is 1 s at 660 Hz, shorter than the 3 s video, and saveWithMusic still expects 3
        // s of output.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=f=660:d=1", mp3.path)
        val (activity, started) = chooseAudio(makeVideo(false), R.id.pickAudioTvOnDevice)
        // Saving before any audio has been chosen must show the choose-audio-first toast instead
        // of rendering.
        activity.findViewById<View>(R.id.toolsVideoBtnSave).performClick()
        assertEquals(activity.getString(R.string.tools_video_choose_audio_first), ShadowToast.getTextOfLatestToast())

        val music = pickFirstMusic(started)
        assertEquals(mp3.path, music.getStringExtra("KEY_PATH_SAVE_MP3"))
        saveWithMusic(activity, started, music)
    }

    @Test
    fun addAudioFromTheMusicLibraryDownloadsItAndReplacesTheSound() {
        TestHost.startContentServer()
        val (activity, started) = chooseAudio(makeVideo(true), R.id.pickAudioTvOnline)
        val music = pickFirstMusic(started)
        // The chooser is expected to save the download into the gallery music folder under this
        // name.
        val song = File(ConfigCameraG.getFullPathFolderGalleryAppMusic(), "soft_bells.mp3")
        assertEquals(song.path, music.getStringExtra("KEY_PATH_SAVE_MP3"))
        assertEquals("Soft bells", music.getStringExtra("KEY_PATH_NAME_MP3"))
        // The bytes are compared with the stub file, read through a path relative to the test's
        // working directory, so the download must be byte for byte identical.
        assertEquals(File("stubs/content/music/soft_bells.mp3").readBytes().toList(), song.readBytes().toList())
        val out = saveWithMusic(activity, started, music)
        // the tone of the song (523 Hz), not the video's own (440 Hz), is heard
        assertEquals(523.0, toneHz(out), 20.0)
    }

    /** Hz of the first second of [path]'s sound, from its zero crossings. */
    private fun toneHz(path: String): Double {
        // Decodes the first second to mono 8 kHz signed 16-bit little-endian PCM, so each sample
        // takes 2 bytes and its sign is the sign of the high byte at the odd index.
        val pcm = ProcessBuilder("ffmpeg", "-v", "error", "-i", path, "-t", "1", "-ac", "1", "-ar", "8000", "-f", "s16le", "-")
            .start().inputStream.readBytes()
        // Counts sign changes between each sample's high byte (it + 1) and the previous sample's
        // high byte (it - 1). A sine crosses zero twice per cycle, so 1 s of 523 Hz gives about
        // 1046 crossings, and halving that gives 523.
        return (2 until pcm.size step 2).count { (pcm[it + 1] < 0) != (pcm[it - 1] < 0) } / 2.0
    }

    @Test
    fun addAudioOfAnotherVideoGoesThroughThePickerAndVideoToMp3() {
        val other = File(tmp.root, "other.mp4").path
        // The other clip has a 2 s, 880 Hz tone, which the final toneHz check uses to tell its
        // sound apart from the input's 440 Hz.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=d=2:s=160x120:r=10", "-f", "lavfi", "-i", "sine=f=880:d=2",
            "-shortest", "-pix_fmt", "yuv420p", other)
        val (activity, picker) = chooseAudio(makeVideo(true), R.id.pickAudioTvFromVideo)
        // The picker intent must ask for video selection with value 1; 0 is used as the default
        // when the extra is missing.
        assertEquals(1, picker.getIntExtra("KEY_SELECT_TO_VIDEO", 0))
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().putStringArrayListExtra("KEY_SELECT_TO_VIDEO", arrayListOf(other)))
        // After getting the chosen video, the tool is expected to start the mp3 converter in its
        // import mode, flagged by CALL_FROM_MAIN_EDITOR.
        val toMp3 = shadowOf(activity).nextStartedActivityForResult.intent
        assertTrue(toMp3.getBooleanExtra("CALL_FROM_MAIN_EDITOR", false))
        val converter = Robolectric.buildActivity(DirectConvertVideoToMp3Activity::class.java, toMp3).setup().get()
        converter.findViewById<View>(R.id.toolsVideoBtnSave).performClick()
        waitUntil { converter.isFinishing }
        // The converter's result is handed back against the converter intent, not the picker one,
        // because that is the request the tool is now waiting on.
        val out = saveWithMusic(activity, toMp3, shadowOf(converter).resultIntent)
        assertEquals(880.0, toneHz(out), 20.0)
    }

    @Test
    fun addAudioOfALoopedSoundEffectEndsWithTheVideo() {
        val activity = start(DirectReplaceAudioVideoActivity::class.java, ToolTestSupport.makeVideo("five.mp4", seconds = 5, audio = false))
        // Hands a sound file to the tool directly, skipping the sheet. The beep stub has to be
        // repeated to fill the 5 s video.
        activity.pickAudioSuccess(File("stubs/content/sound_effect/beep.mp3").path)
        assertEquals(5.0, duration(save(activity)), 0.04) // within a frame at 25 fps
    }

    @Test
    fun soundEffectsOpenFromTheSheet() {
        // Only checks that the sound-effect row launches SoundEffectActivity; no effect is picked.
        val (_, started) = chooseAudio(makeVideo(false), R.id.pickAudioTvSoundEffect)
        assertEquals(SoundEffectActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun videoToGifMakesAPaletteGifOfTheChosenPart() {
        val activity = start(DirectConvertVideoToGifActivity::class.java, makeVideo(true))
        activity.findViewById<SeekBar>(R.id.convertGifSeekBarLength).progress = 1 // 2 s
        val sizes = activity.findViewById<RadioGroup>(R.id.convertGifSize)
        // The 240 size keeps the 4:3 shape of the 160x120 source, so the height becomes
        // 240·120/160 = 180.
        sizes.check(R.id.convertGifSize240)
        val out = save(activity)
        assertDoneScreen(activity, out)
        assertEquals(listOf("codec_type=video", "width=240", "height=180"), probe(out).dropLast(1))
        assertTrue(out.endsWith(".gif"))
        assertEquals(2.0, duration(out), 0.2)
    }

    @Test
    fun videoToGifWithoutAFileSaysSoAndCloses() {
        // Without a path, the tool must finish during launch and show the open-file error toast.
        val activity = start(DirectConvertVideoToGifActivity::class.java, null)
        assertTrue(activity.isFinishing)
        assertEquals(activity.getString(R.string.tools_video_error_open_file), ShadowToast.getTextOfLatestToast())
    }

    private fun makeGif(): String {
        val path = File(tmp.root, "in.gif").path
        // A 2 s, 160x120 test-pattern GIF at 10 fps.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=d=2:s=160x120:r=10", path)
        return path
    }

    @Test
    fun cropGifKeepsTheCentredSquare() {
        val activity = start(DirectCropGifActivity::class.java, makeGif())
        val out = save(activity)
        assertDoneScreen(activity, out)
        // The centred square takes the shorter side, so 160x120 becomes 120x120 and the length
        // stays at 2 s.
        assertEquals(listOf("codec_type=video", "width=120", "height=120"), probe(out).dropLast(1))
        assertEquals(2.0, duration(out), 0.2)
    }

    @Test
    fun compressGifMakesASmallerGif() {
        val input = makeGif()
        val activity = start(DirectCompressGifActivity::class.java, input)
        val levels = activity.findViewById<RadioGroup>(R.id.compressGifLevel)
        levels.check(R.id.compressGifSmall)
        val out = save(activity)
        assertDoneScreen(activity, out)
        // The small level halves each side, 160x120 to 80x60, and the file must end up smaller
        // than the input.
        assertEquals(listOf("codec_type=video", "width=80", "height=60"), probe(out).dropLast(1))
        assertTrue(File(out).length() < File(input).length())
    }
}
