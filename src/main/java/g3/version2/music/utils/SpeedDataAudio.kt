package g3.version2.music.utils

/** The music speeds offered on the speed ruler. */
object SpeedDataAudio {
    fun getListValue() = arrayListOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f).map { CustomDurationSpeed.DataRuler(it, "${it}x") }
}
