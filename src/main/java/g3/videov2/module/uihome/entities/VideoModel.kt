package g3.videov2.module.uihome.entities

/** A video of the app's gallery folder; duration in ms. */
data class VideoModel(val name: String, val path: String, val duration: Long)
