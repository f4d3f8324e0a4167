package g3.bip.screenrecordermodule.utils

import com.orhanobut.hawk.Hawk
import g3.bip.screenrecordermodule.model.SettingScreenRecordModel

/** Recorder settings, kept in Hawk under the keys below (values are the chosen items' text). */
object ScreenRecordingUtils {
    const val KEY_RESOLUTION = "SCREEN_RECORDING_RESOLUTION"
    const val KEY_FRAME_RATE = "SCREEN_RECORDING_FRAME_RATE"
    const val KEY_BIT_RATE = "SCREEN_RECORDING_BIT_RATE"
    const val DEFAULT_FRAME_RATE = "30"
    const val DEFAULT_BIT_RATE = "8"

    fun <T> getValue(key: String, def: T): T {
        return Hawk.get(key, def)
    }

    /** The choices of one setting, the stored one selected. */
    fun settingList(key: String, def: String, items: List<String>): ArrayList<SettingScreenRecordModel> {
        val selected = getValue(key, def)
        return items.distinct().mapTo(ArrayList()) { SettingScreenRecordModel(it, it == selected) }
    }
}
