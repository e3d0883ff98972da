/*
 * A Serializable track record holding a title, an audio URL and a length, readable only.
 */
package com.galralin.zsxichuan.bean;

import java.io.Serializable;

/**
 *
 * 听会吧的一首（放进 Intent 的 "musicInfo" 传给播放页）；music_length 单位为秒
 */

public class MusicInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String music_url;
    /**
     * For example, a value of 215 means 3 minutes 35 seconds.
     */
    private int music_length;

    public String getTitle() {
        return title;
    }

    public String getMusic_url() {
        return music_url;
    }

    public int getMusic_length() {
        return music_length;
    }
}
