// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.Statistics: the progress of a run, read from the
// `-progress` output of Debian's ffmpeg binary (see FFmpeg).
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final int time;

    Statistics(int time) {
        this.time = time;
    }

    /** Position reached in the output, in milliseconds. */
    public int getTime() {
        return time;
    }
}
