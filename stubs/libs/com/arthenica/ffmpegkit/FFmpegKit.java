// Stand-in for FFmpegKit (retired, not served): runs an ffmpeg binary, the one on PATH or else the static build that JAVE's
// served nativebin jars bring for this machine (called members only).
package com.arthenica.ffmpegkit;

import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FFmpegKit {
    public static FFmpegSession executeWithArguments(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("-hide_banner");
        for (String argument : arguments) command.add(argument);
        try {
            File binary = findBinary();
            command.add(0, binary != null ? binary.getPath() : new DefaultFFMPEGLocator().getExecutablePath());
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
