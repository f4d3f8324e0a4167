package g3.videov2.module.medialoader.bean

/** One video of the device's MediaStore (times in ms, size in bytes). */
class VideoItem(
    val id: Long,
    val displayName: String,
    val path: String,
    val size: Long,
    val modified: Long,
    val duration: Long
)
