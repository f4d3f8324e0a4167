// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.FFmpeg (library not served): each command runs in
// Debian's `ffmpeg` binary (ProcessBuilder) and returns its real exit code. A String command is split on spaces,
// honouring single and double quotes, as mobile-ffmpeg does. executeAsync runs on a background thread and
// delivers its callback on the main looper (mobile-ffmpeg's AsyncTask does the same). The statistics callback
// is fed from ffmpeg's `-progress` output; cancel kills the process, which then returns RETURN_CODE_CANCEL.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong nextExecutionId = new AtomicLong(3000);
    private static final Map<Long, Process> running = new ConcurrentHashMap<>();
    private static final Set<Long> cancelled = ConcurrentHashMap.newKeySet();

    public static int execute(String command) {
        return execute(parseArguments(command));
    }

    public static int execute(String[] arguments) {
        return run(nextExecutionId.getAndIncrement(), arguments);
    }

    public static long executeAsync(String command, ExecuteCallback callback) {
        return executeAsync(parseArguments(command), callback);
    }

    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        long id = nextExecutionId.getAndIncrement();
        new Thread(() -> {
            int rc = run(id, arguments);
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.apply(id, rc));
            }
        }, "mobile-ffmpeg-" + id).start();
        return id;
    }

    public static void cancel(long executionId) {
        cancelled.add(executionId);
        Process p = running.get(executionId);
        if (p != null) p.destroy();
    }

    private static int run(long id, String[] arguments) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-hide_banner", "-nostdin", "-progress", "pipe:1"));
        cmd.addAll(Arrays.asList(arguments));
        Process p;
        try {
            p = new ProcessBuilder(cmd).start();
        } catch (IOException e) {
            Config.lastCommandOutput = e.toString();
            return 1;
        }
        running.put(id, p);
        if (cancelled.contains(id)) p.destroy();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        Thread errReader = new Thread(() -> copy(p.getErrorStream(), log));
        errReader.start();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String line;
            while ((line = out.readLine()) != null) {
                StatisticsCallback cb = Config.statisticsCallback;
                if (cb != null && line.startsWith("out_time_ms=")) {
                    try { // despite its name, out_time_ms is in microseconds
                        cb.apply(new Statistics((int) (Long.parseLong(line.substring(12).trim()) / 1000)));
                    } catch (NumberFormatException ignored) { // "N/A" before the first frame
                    }
                }
            }
            int rc = p.waitFor();
            errReader.join();
            Config.lastCommandOutput = log.toString();
            return cancelled.remove(id) ? Config.RETURN_CODE_CANCEL : rc;
        } catch (IOException | InterruptedException e) {
            p.destroy();
            return cancelled.remove(id) ? Config.RETURN_CODE_CANCEL : 1;
        } finally {
            running.remove(id);
        }
    }

    private static void copy(InputStream in, ByteArrayOutputStream to) {
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) > 0; ) to.write(buf, 0, n);
        } catch (IOException ignored) {
        }
    }

    /** Splits a command on spaces; quoted parts (single or double quotes) stay one argument, without the quotes. */
    static String[] parseArguments(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        char quote = 0;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) quote = 0; else cur.append(c);
            } else if (c == '\'' || c == '"') {
                quote = c;
            } else if (c == ' ') {
                if (cur.length() > 0) { args.add(cur.toString()); cur.setLength(0); }
            } else {
                cur.append(c);
            }
        }
        if (cur.length() > 0) args.add(cur.toString());
        return args.toArray(new String[0]);
    }
}
