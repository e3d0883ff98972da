/*
 * Stand-in for top.zibin.luban (Luban image compression): decides per path whether an image is compressed.
 */
package top.zibin.luban;

public interface CompressionPredicate {
    /** 返回 false 的图片不压缩，原文件直接交给 onSuccess */
    boolean apply(String path);
}
