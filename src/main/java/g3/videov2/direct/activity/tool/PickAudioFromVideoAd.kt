package g3.videov2.direct.activity.tool

/** After the ad: pick a video whose sound becomes the audio (picker, then video to MP3). */
internal class PickAudioFromVideoAd(private val activity: DirectReplaceAudioVideoActivity) : () -> Unit {
    override fun invoke() {
        activity.pickVideoWidthTool()
        activity.hidePickAudio()
    }
}
