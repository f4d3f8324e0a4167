package g3.videov2.direct.activity.tool

/** Home's VIDEO_TO_GIF_FOR_MAIN entry: the same video→GIF screen as VIDEO_TO_GIF. */
class DirectVideoToGifActivity : DirectConvertVideoToGifActivity()
