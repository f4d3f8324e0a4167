package g3.videov2.module.medialoader.filter;

import java.util.ArrayList;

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
        // Empty paths are rejected; a null path throws.
        if (path.isEmpty()) return false;
        boolean isValidFormat = false;

        for (String mimeType : formatPhotoSupport) {
            // Matching is case-sensitive on the suffix, so "PHOTO.JPG" is rejected.
            if (path.endsWith(mimeType.toLowerCase())) {
                isValidFormat = true;
                break;
            }
        }
        return isValidFormat;
    }
}
