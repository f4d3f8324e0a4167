/*
 * Static values that the home screen sets before opening the GIF screens, which read the public
 * fields directly. The GIF-to-photo screen saves frames to pathPhoto and caps editor selections at
 * maxSizeImage.
 */
package g3.gifphoto.view.apputils;

/** Folders and limits the home screen hands to the GIF screens. */
public final class UIHomeConstantUtil {
    public static String pathVideo;
    public static String pathPhoto;
    public static String pathFolderRoot;
    public static int maxSizeImage;

    private UIHomeConstantUtil() {
    }

    public static void setPathVideo(String path) {
        pathVideo = path;
    }

    public static void setPathPhoto(String path) {
        pathPhoto = path;
    }

    public static void putPathFolderRoot(String path) {
        pathFolderRoot = path;
    }

    public static void setMaxSizeImage(int max) {
        maxSizeImage = max;
    }
}
