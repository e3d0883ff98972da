/*
 * Two static helpers: one takes a frame from a video file as a Bitmap, the other writes a Bitmap
 * to disk.
 */
package com.galralin.zsxichuan.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件相关工具
 */
public class AppFileMgr {

    /**
     * 取视频第一帧作为封面
     */
    public static Bitmap createVideoFrameAtTime(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            // release runs even after the return above, and its own failure is only logged so it
            // cannot replace the result.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 把图片存到 savePath 目录下的 fileName（.jpg/.jpeg 存 JPEG，其它存 PNG）
     */
    public static void saveImage(Bitmap bitmap, String savePath, String fileName) {
        if (bitmap == null) {
            return;
        }
        File dir = new File(savePath);
        if (!dir.exists()) {
            // The mkdirs result is unchecked; if it fails, FileOutputStream throws and the error
            // is only logged.
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        String lower = fileName.toLowerCase();
        // The check ignores case, so "Cover.JPG" saves as JPEG, while "a.webp" still saves as PNG.
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
