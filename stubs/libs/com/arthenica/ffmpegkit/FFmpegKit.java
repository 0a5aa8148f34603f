// Stand-in for FFmpegKit (retired, not served): runs Debian's ffmpeg binary when present, else the session fails (called members only).
package com.arthenica.ffmpegkit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FFmpegKit {
    public static FFmpegSession executeWithArguments(String[] arguments) {
        File binary = findBinary();
        if (binary == null) {
            return new FFmpegSession(new ReturnCode(1), "ffmpeg binary not found on PATH");
        }
        List<String> command = new ArrayList<>();
        command.add(binary.getPath());
        command.add("-hide_banner");
        for (String argument : arguments) command.add(argument);
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            process.getInputStream().transferTo(output);
            int code = process.waitFor();
            return new FFmpegSession(new ReturnCode(code), output.toString());
        } catch (Exception e) {
            return new FFmpegSession(new ReturnCode(1), String.valueOf(e));
        }
    }

    private static File findBinary() {
        String path = System.getenv("PATH");
        if (path == null) return null;
        for (String dir : path.split(File.pathSeparator)) {
            File file = new File(dir, "ffmpeg");
            if (file.canExecute()) return file;
        }
        return null;
    }
}
