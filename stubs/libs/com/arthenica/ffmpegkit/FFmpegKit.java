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

    // Splits a command line on spaces; single or double quotes keep spaces inside one argument.
    public static FFmpegSession execute(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = null;
        char quote = 0;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) quote = 0; else current.append(c);
            } else if (c == '"' || c == '\'') {
                quote = c;
                if (current == null) current = new StringBuilder();
            } else if (c == ' ') {
                if (current != null) arguments.add(current.toString());
                current = null;
            } else {
                if (current == null) current = new StringBuilder();
                current.append(c);
            }
        }
        if (current != null) arguments.add(current.toString());
        return executeWithArguments(arguments.toArray(new String[0]));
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
