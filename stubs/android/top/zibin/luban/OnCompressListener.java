/*
 * Stand-in for top.zibin.luban (Luban image compression): the per-image compression callbacks, on the main thread.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    /** 开始压缩一张图片 */
    void onStart();

    /** 压缩完成，file 为压缩后的文件（未压缩时为原文件） */
    void onSuccess(File file);

    /** 压缩出错 */
    void onError(Throwable e);
}
