package g3.videov2.module.medialoader.bean

/** Videos of one folder, newest first. */
class VideoFolder(val name: String) {
    val items: MutableList<VideoItem> = ArrayList()
}
