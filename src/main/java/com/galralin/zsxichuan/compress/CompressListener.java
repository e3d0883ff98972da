package com.galralin.zsxichuan.compress;

/**
 * 压缩回调
 */
public interface CompressListener
{

    /**
     * Called when compress complete.
     *
     * @param outputPath 输出路径
     */
    public void onExecSuccess(String outputPath);

    /**
     * Called when compression fails, with the reason as text.
     */
    public void onExecFail(String reason);

    /**
     * Called when compress progress changed.
     */
    public void onExecProgress(String progress);

}
