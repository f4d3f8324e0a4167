/*
 * Three setting dialogs, each supplying only a title and its list of choices to the base dialog.
 * Each list comes from ScreenRecordingUtils.settingList, which drops repeated entries and marks as
 * selected the value stored under the setting's key, or the given default when nothing is stored.
 */
package g3.bip.screenrecordermodule.preferences

import g3.bip.screenrecordermodule.R
import g3.bip.screenrecordermodule.model.SettingScreenRecordModel
import g3.bip.screenrecordermodule.ui.ScreenRecorderActivity
import g3.bip.screenrecordermodule.utils.ScreenRecordingUtils

/** Width of the recording in pixels, at most the screen's own (native) width. */
class ResolutionScreenRecordDialog(activity: ScreenRecorderActivity) : BaseScreenRecordDialog(activity) {
    override fun getData(): ArrayList<SettingScreenRecordModel> {
        val nativeRes = getNativeRes()!!
        // On a 1080-wide screen the candidates are 1080, 1080, 720, 480 and 360, and the repeat is
        // dropped. On a 720-wide screen, 1080 is filtered out, leaving 720, 480 and 360.
        return ScreenRecordingUtils.settingList(
            ScreenRecordingUtils.KEY_RESOLUTION, nativeRes,
            listOf(nativeRes, "1080", "720", "480", "360").filter { it.toInt() <= nativeRes.toInt() }
        )
    }

    override fun getTitleDialog(): String = context.getString(R.string.screen_record_resolution)
}

/** Frames per second of the recording. */
class FrameRateScreenRecordDialog(activity: ScreenRecorderActivity) : BaseScreenRecordDialog(activity) {
    override fun getData(): ArrayList<SettingScreenRecordModel> = ScreenRecordingUtils.settingList(
        ScreenRecordingUtils.KEY_FRAME_RATE, ScreenRecordingUtils.DEFAULT_FRAME_RATE,
        listOf("24", "25", "30", "48", "60")
    )

    override fun getTitleDialog(): String = context.getString(R.string.screen_record_frame_rate)
}

/** Video bit rate of the recording in Mbit/s. */
class BitRateScreenRecordDialog(activity: ScreenRecorderActivity) : BaseScreenRecordDialog(activity) {
    /**
     * Values are in Mbit/s, and the recorder multiplies the stored choice by 1,000,000, so "8"
     * becomes 8,000,000 bit/s.
     */
    override fun getData(): ArrayList<SettingScreenRecordModel> = ScreenRecordingUtils.settingList(
        ScreenRecordingUtils.KEY_BIT_RATE, ScreenRecordingUtils.DEFAULT_BIT_RATE,
        listOf("2", "4", "8", "12", "16")
    )

    override fun getTitleDialog(): String = context.getString(R.string.screen_record_bit_rate)
}
