/*
 * Decides whether a path names a supported photo by testing its suffix against a fixed list of
 * four extensions, ignoring case.
 */
package g3.videov2.module.medialoader.filter;

import java.util.ArrayList;
import java.util.Locale;

public class PhotoFilter {
    ArrayList<String> formatPhotoSupport;
    public PhotoFilter() {
        formatPhotoSupport = new ArrayList<>();
        formatPhotoSupport.add(".jpg".toLowerCase());
        formatPhotoSupport.add(".jpeg".toLowerCase());
        formatPhotoSupport.add(".png".toLowerCase());
        formatPhotoSupport.add(".heic".toLowerCase());
    }

    public boolean accept(String path) {
        // An empty path is rejected at once, and a null path throws NullPointerException here.
        if (path.isEmpty()) return false;
        boolean isValidFormat = false;

        for (String extension : formatPhotoSupport) {
            // Matching ignores case, so "PHOTO.JPG" is accepted.
            if (path.toLowerCase(Locale.ROOT).endsWith(extension.toLowerCase())) {
                isValidFormat = true;
                break;
            }
        }
        return isValidFormat;
    }
}
