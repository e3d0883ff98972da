/*
 * Stand-in for com.bilibili.boxing (media picker): the picker's settings. Only the VIDEO mode is used;
 * videoDurationRes is the icon drawn over each video.
 */
package com.bilibili.boxing.model.config;

import java.io.Serializable;

public class BoxingConfig implements Serializable {

    public enum Mode {
        VIDEO
    }

    private final Mode mode;
    private int videoDurationRes;

    public BoxingConfig(Mode mode) {
        this.mode = mode;
    }

    /** 每个视频上显示的图标（drawable 资源 id） */
    public BoxingConfig withVideoDurationRes(int videoDurationRes) {
        this.videoDurationRes = videoDurationRes;
        return this;
    }

    public Mode getMode() {
        return mode;
    }

    public int getVideoDurationRes() {
        return videoDurationRes;
    }
}
