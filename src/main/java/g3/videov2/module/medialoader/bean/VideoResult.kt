package g3.videov2.module.medialoader.bean

/** Folder 0 holds every video; the others one device folder each. */
class VideoResult(val videoFolders: List<VideoFolder>?)
