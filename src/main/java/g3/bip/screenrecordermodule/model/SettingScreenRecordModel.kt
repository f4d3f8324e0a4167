package g3.bip.screenrecordermodule.model

/** One choice of a recorder setting: item is both the text shown and the value stored. */
class SettingScreenRecordModel(val item: String, var isSelected: Boolean)
