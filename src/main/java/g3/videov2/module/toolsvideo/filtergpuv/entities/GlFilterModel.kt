package g3.videov2.module.toolsvideo.filtergpuv.entities

/**
 * One item of the filter and adjustment lists: its label, its picture when not chosen and when
 * chosen, and the FFmpeg video filter it stands for, made from [value] (adjustments: -1..1, where 0
 * leaves the picture as it is; filters ignore it). An empty filter means the video is unchanged.
 */
class GlFilterModel(
    val name: String,
    val resourceDefault: Int,
    val resourceSelected: Int,
    private val ffmpegFilter: (Float) -> String
) {
    var isSelected = false
    var value = 0f

    val filter: String
        get() = ffmpegFilter(value)
}
