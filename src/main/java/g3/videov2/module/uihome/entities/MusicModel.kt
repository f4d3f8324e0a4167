package g3.videov2.module.uihome.entities

/** An mp3 of the app's music folder; duration in ms. */
data class MusicModel(val name: String, val path: String, val duration: Long)
