package g3.version2.music

import android.media.MediaPlayer
import g3.version2.other.CustomViewItemMusic
import g3.version2.other.ManagerCustomViewItemInTimeLine
import g3.version2.saveproject.itemData.ItemViewData
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity

/** The editor's music: its timeline row, and its playback with the preview. */
class ManagerMusic(mainEditorActivity: MainEditorActivity, itemViewData: ItemViewData?) {
    val managerCustomViewItemInTimeLine = ManagerCustomViewItemInTimeLine(
        mainEditorActivity.findViewById<CustomViewItemMusic>(R.id.customViewItemMusic).apply {
            this.itemViewData = itemViewData
            onChangeSpeed = mainEditorActivity::onProjectChanged
        })
    private var mediaPlayer: MediaPlayer? = null

    /** Plays the music at its speed from the point heard at positionMs of the video. */
    fun play(positionMs: Int) {
        pause()
        val data = managerCustomViewItemInTimeLine.customViewItemMusic?.itemViewData ?: return
        mediaPlayer = MediaPlayer().apply {
            setDataSource(data.pathMusic)
            prepare()
            seekTo((positionMs * data.speedAudio).toInt())
            playbackParams = playbackParams.setSpeed(data.speedAudio)
            start()
        }
    }

    fun pause() {
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
