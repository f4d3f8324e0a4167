/*
 * Groups compile-time constants for the module: integer codes, string keys whose values equal
 * their own names, file suffixes that include the leading dot, and an ffmpeg option fragment.
 */
package g3.videov2.module.toolsvideo.utils

object ToolsVideoConstant {
    const val REQUEST_TOOL_VIDEO = 5001
    const val REQUEST_AUDIO = 6001
    const val REQUEST_TOOL_VIDEO_ADD_EDIT = 502

    const val INTENT_VIDEO_PATH_ADD_EDIT = "INTENT_VIDEO_PATH_ADD_EDIT"
    const val INTENT_LIST_VIDEO_PATH = "INTENT_LIST_VIDEO_PATH"
    const val INTENT_VIDEO_PATH = "INTENT_VIDEO_PATH"
    const val INTENT_SUCCESS_VIDEO_PATH = "INTENT_SUCCESS_VIDEO_PATH"
    const val INTENT_SUCCESS_PHOTOS_PATH = "INTENT_SUCCESS_PHOTOS_PATH"

    const val VIDEO_TYPE_MP4 = ".mp4"
    const val VIDEO_TYPE_MOV = ".mov"
    const val VIDEO_TYPE_VOB = ".vob"
    const val VIDEO_MAX_RESOLUTION = 1280
    const val VIDEO_MAX_RESOLUTION_MP4VISUAL = 854

    const val VIDEO_ROTATE_90 = 1
    const val VIDEO_ROTATE_180 = 3
    const val VIDEO_ROTATE_270 = 2

    const val VIDEO_ROTATE_90_VALUE = 90
    const val VIDEO_ROTATE_270_VALUE = 270
    /**
     * Padded with spaces on both sides so it can be joined straight into an ffmpeg command string;
     * -q:v 2 asks for a low video quantizer, which favours quality.
     */
    const val ffmpegKeepQuality = " -q:v 2 "
    const val CALL_FROM_MAIN_EDITOR = "CALL_FROM_MAIN_EDITOR"
}
