/*
 * Holds app-wide constants: the page size for paged lists, cache and storage path strings, the
 * signing keystore identifiers and the push service key. The two storage paths are built once,
 * when the class loads, from the external storage root. Both sit under the same ZSXchuanProject
 * folder, with downloads in a subfolder of it.
 */
package com.galralin.zsxichuan;

import android.os.Environment;

import java.io.File;

/**
 * 描述：该APP的配置信息
 */
public class AppConfig {
    public final static String APP_CONFIG = "config";
    public final static int PAGER_COUNT = 10;//每一页数据个数

    /**
     * 图片缓存的路径
     */
    public static final String IMAGE_LOADER_CACHE_PATH = "/SimplifyReader/Images/";
    /**
     * 调试包的KeyStory
     */
    public final static String debug_keystory = "YOUR_DEBUG_KEYSTORY";

    /**
     * 正式包的KeyStory
     **/
    public final static String release_keystory = "YOUR_RELEASE_KEYSTORY";
    /**
     * 默认存放图片的目录
     */
    public final static String DEFAULT_SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory()
            + File.separator + "ZSXchuanProject" + File.separator;
    /**
     * 默认存放文件下载的路径
     */
    public final static String DEFAULT_SAVE_FILE_PATH = Environment.getExternalStorageDirectory()
            + File.separator + "ZSXchuanProject" + File.separator + "download" + File.separator;

    //极光推送key
    public final static String JPUSH_KEY = "YOUR_JPUSH_APP_KEY";
}
