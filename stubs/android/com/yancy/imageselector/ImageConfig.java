/*
 * Stand-in for com.yancy.imageselector.ImageConfig: the picker's settings, made with ImageConfig.Builder.
 * Camera, crop and filePath are kept as flags only (the stand-in picker chooses existing files).
 */
package com.yancy.imageselector;

import java.util.ArrayList;

public class ImageConfig {

    private final ImageLoader loader;
    private final int titleBgColor;
    private final int titleTextColor;
    private final int titleSubmitTextColor;
    private final int maxSize;
    private final boolean mutiSelect;
    private final boolean showCamera;
    private final boolean crop;
    private final String filePath;
    private final ArrayList<String> pathList;
    private final int requestCode;

    private ImageConfig(Builder builder) {
        loader = builder.loader;
        titleBgColor = builder.titleBgColor;
        titleTextColor = builder.titleTextColor;
        titleSubmitTextColor = builder.titleSubmitTextColor;
        maxSize = builder.maxSize;
        mutiSelect = builder.mutiSelect;
        showCamera = builder.showCamera;
        crop = builder.crop;
        filePath = builder.filePath;
        pathList = builder.pathList;
        requestCode = builder.requestCode;
    }

    public ImageLoader getImageLoader() {
        return loader;
    }

    public int getTitleBgColor() {
        return titleBgColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getTitleSubmitTextColor() {
        return titleSubmitTextColor;
    }

    /** 可选的最大数量，单选时为 1 */
    public int getMaxSize() {
        return mutiSelect ? maxSize : 1;
    }

    /** 单选时点一张即返回 */
    public boolean isMutiSelect() {
        return mutiSelect;
    }

    /** 打开时已选中的图片 */
    public ArrayList<String> getPathList() {
        return pathList;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public static class Builder {
        private final ImageLoader loader;
        private int titleBgColor = 0xFF000000;
        private int titleTextColor = 0xFFFFFFFF;
        private int titleSubmitTextColor = 0xFFFFFFFF;
        private int maxSize = 9;
        private boolean mutiSelect = true;
        private boolean showCamera;
        private boolean crop;
        private String filePath = "/temp/pictures";
        private ArrayList<String> pathList = new ArrayList<>();
        private int requestCode = 1002;

        public Builder(ImageLoader loader) {
            this.loader = loader;
        }

        public Builder titleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder titleTextColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public Builder titleSubmitTextColor(int titleSubmitTextColor) {
            this.titleSubmitTextColor = titleSubmitTextColor;
            return this;
        }

        /** 多选时的最大数量 */
        public Builder mutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder singleSelect() {
            this.mutiSelect = false;
            return this;
        }

        public Builder showCamera() {
            this.showCamera = true;
            return this;
        }

        /** 裁剪（只记录：本替身不裁剪，参数为比例与输出大小） */
        public Builder crop(int aspectX, int aspectY, int outputX, int outputY) {
            this.crop = true;
            return this;
        }

        /** 拍照保存路径（只记录） */
        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder pathList(ArrayList<String> pathList) {
            this.pathList = new ArrayList<>(pathList);
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
