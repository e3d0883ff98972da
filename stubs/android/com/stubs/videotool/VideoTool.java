/*
 * Stand-in for the FFmpeg-based video compressor the app drives (no registry serves it): takes a compress
 * command in FFmpeg's form ("-i <input> ... <output>"), writes the output file as a copy of the input on a
 * worker thread (no re-encoding), and reports progress ("n%"), success (the output path) or failure on
 * the main thread.
 */
package com.stubs.videotool;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoTool {

    public interface ExecuteCallback {
        void onProgress(String progress);

        void onSuccess(String message);

        void onFailure(String message);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** command: 命令的各个参数，"-i" 后为输入文件，最后一个为输出文件 */
    public void execute(final String[] command, final ExecuteCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String input = null;
                for (int i = 0; i < command.length - 1; i++) {
                    if ("-i".equals(command[i])) {
                        input = command[i + 1];
                    }
                }
                final String output = command.length > 0 ? command[command.length - 1] : null;
                if (input == null || output == null || output.equals(input)) {
                    post(callback, null, null, "invalid command");
                    return;
                }
                try {
                    copy(new File(input), new File(output), callback);
                    post(callback, null, output, null);
                } catch (IOException e) {
                    new File(output).delete();
                    post(callback, null, null, e.getMessage());
                }
            }
        }).start();
    }

    private void copy(File input, File output, ExecuteCallback callback) throws IOException {
        File parent = output.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        long total = Math.max(1, input.length());
        long done = 0;
        int lastPercent = -1;
        InputStream in = new FileInputStream(input);
        try {
            OutputStream out = new FileOutputStream(output);
            try {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(callback, percent + "%", null, null);
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private void post(final ExecuteCallback callback, final String progress, final String success, final String failure) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progress != null) {
                    callback.onProgress(progress);
                } else if (success != null) {
                    callback.onSuccess(success);
                } else {
                    callback.onFailure(failure);
                }
            }
        });
    }
}
