/*
 * Builds an argument array that re-encodes a video into a smaller H.264/AAC file and runs it
 * through VideoTool, relaying progress, success and failure to the given CompressListener. Each
 * execCommand call picks a new timestamped output path and stores it. getCurrentOutputVideoPath
 * therefore returns the file of the latest call, which is not necessarily finished.
 */
package com.galralin.zsxichuan.utils;

import android.content.Context;
import android.os.Environment;

import com.galralin.zsxichuan.compress.CompressListener;
import com.stubs.videotool.VideoTool;

import java.io.File;

/**
 * 视频压缩：生成压缩命令交给视频工具执行，结果转给 CompressListener。
 * 输出文件在应用外部文件目录的 Movies 下，执行后由 getCurrentOutputVideoPath() 取得
 */
public class VideoCompressorUtil {

    private Context context;
    private String currentOutputVideoPath;

    public VideoCompressorUtil(Context context) {
        this.context = context;
    }

    /**
     * 压缩 inputPath 指向的视频
     */
    public void execCommand(String inputPath, final CompressListener listener) {
        // Falls back to internal storage when external storage is unavailable, in which case
        // getExternalFilesDir returns null.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // Naming by the current milliseconds gives each call its own file, unless two calls start
        // within the same millisecond.
        currentOutputVideoPath = new File(dir, "compress_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        // 480x800、crf 28、aac 96k
        String[] command = {"-y", "-i", inputPath, "-strict", "-2", "-vcodec", "libx264", "-preset", "ultrafast",
                "-crf", "28", "-acodec", "aac", "-ar", "44100", "-ac", "2", "-b:a", "96k", "-s", "480x800",
                "-aspect", "9:16", currentOutputVideoPath};
        // Callbacks go straight to the listener on whatever thread VideoTool uses, with no thread
        // switch here.
        new VideoTool().execute(command, new VideoTool.ExecuteCallback() {
            @Override
            public void onProgress(String progress) {
                listener.onExecProgress(progress);
            }

            @Override
            public void onSuccess(String message) {
                listener.onExecSuccess(message);
            }

            @Override
            public void onFailure(String message) {
                listener.onExecFail(message);
            }
        });
    }

    /**
     * 最近一次压缩的输出文件路径
     */
    public String getCurrentOutputVideoPath() {
        return currentOutputVideoPath;
    }
}
