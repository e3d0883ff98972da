/*
 * Stand-in for com.bilibili.boxing (media picker): one picked media file.
 */
package com.bilibili.boxing.model.entity;

public class BaseMedia {

    private final String path;

    public BaseMedia(String path) {
        this.path = path;
    }

    /** 文件的绝对路径 */
    public String getPath() {
        return path;
    }
}
