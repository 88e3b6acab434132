/*
 * Stand-in for FFmpeg for Android, whose bundled binaries run only on Android devices: it hands
 * each command on to the machine's own ffmpeg, off the main thread, and reports on the main thread.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs each command as a child ffmpeg process on a new thread, passing every output line to
 * onProgress and the whole output to onSuccess or onFailure on the main looper; unlike the
 * library, getInstance ignores the context, loadBinary installs no binary, and execute adds
 * -nostdin ahead of the caller's arguments.
 */
public class FFmpeg {
    private static FFmpeg instance;
    private volatile boolean running;

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** Throws when no ffmpeg is on the PATH. */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        handler.onStart();
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            if (new File(dir, "ffmpeg").canExecute()) {
                handler.onSuccess();
                handler.onFinish();
                return;
            }
        }
        handler.onFailure();
        handler.onFinish();
        throw new FFmpegNotSupportedException("no ffmpeg on this machine");
    }

    /** Runs ffmpeg with the arguments; success is exit code 0. */
    public synchronized void execute(String[] args, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        running = true;
        final List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin"));
        command.addAll(Arrays.asList(args));
        final Handler main = new Handler(Looper.getMainLooper());
        handler.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                int exit = -1;
                try {
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    for (String line; (line = reader.readLine()) != null; ) {
                        output.append(line).append('\n');
                        final String progress = line;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(progress);
                            }
                        });
                    }
                    exit = process.waitFor();
                } catch (Exception e) {
                    output.append(e);
                }
                running = false;
                final boolean success = exit == 0;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            handler.onSuccess(output.toString());
                        } else {
                            handler.onFailure(output.toString());
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }
}
