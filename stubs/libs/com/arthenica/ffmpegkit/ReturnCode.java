// Stand-in for FFmpegKit (retired, not served): the exit code of an ffmpeg run (called members only).
package com.arthenica.ffmpegkit;

public class ReturnCode {
    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    public boolean isValueSuccess() {
        return value == 0;
    }
}
