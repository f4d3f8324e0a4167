package g3.videov2.module.medialoader.filter;

import java.util.Locale;

/** Accepts the video files the tools can open, by extension (any case). */
public class VideoFilter {
    private static final String[] formatVideoSupport = {".mp4", ".3gp", ".mkv", ".mov", ".webm", ".avi", ".m4v"};

    public boolean accept(String path) {
        if (path == null || path.isEmpty()) return false;
        String lower = path.toLowerCase(Locale.ROOT);
        for (String ext : formatVideoSupport) {
            if (lower.endsWith(ext)) return true;
        }
        return false;
    }
}
