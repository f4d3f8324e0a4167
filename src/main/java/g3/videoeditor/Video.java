package g3.videoeditor;

import g3.version2.WidthHeight;

/** Size of the video canvas (16:9); export frames are this shape at the chosen height. */
public class Video {
    public static WidthHeight widthHeightVideo = new WidthHeight(1920, 1080);

    public static WidthHeight getWidthHeightVideo() {
        return widthHeightVideo;
    }

    /** Canvas size for an export resolution (the height): 360 gives 640x360. Sizes are even. */
    public static WidthHeight getWidthHeightForResolution(int resolution) {
        int width = resolution * widthHeightVideo.getWidth() / widthHeightVideo.getHeight();
        return new WidthHeight(width + (width & 1), resolution);
    }
}
