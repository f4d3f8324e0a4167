package g3.videoeditor

object ConstantValues {
    /** Extra logging in debug builds. */
    const val DEBUG = BuildConfig.DEBUG
}
