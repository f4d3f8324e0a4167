package g3.videov2.module.uihome.entities

import android.content.Context
import g3.videov2.module.uihome.R

/** The settings kept in Hawk under "HAWK_SETTING"; defaults come from the resources. */
class SettingModel(context: Context) {
    var mQualityText: String = context.getString(R.string.setting_quality_medium)
    var mTotalImage: Int = 30
    var mPathSave: String? = null
}
