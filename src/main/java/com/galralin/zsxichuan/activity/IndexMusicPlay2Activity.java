/*
 * Plays one track passed in the "musicInfo" intent extra, using its title for the header and its
 * music_url as the path. The play button toggles playback. When mPlayer's media player is not
 * playing, it starts playUrl on a new thread; otherwise it calls stop. onDestroy stops and
 * releases the player.
 */
package com.galralin.zsxichuan.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.MusicInfo;
import com.galralin.zsxichuan.utils.Player;

//歌曲播放
public class IndexMusicPlay2Activity extends BaseActivity {

    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;

    @BindView(R.id.sb_progress)
    SeekBar sb_progress;
    @BindView(R.id.tv_current_time)
    TextView tvCurrentTime;
    @BindView(R.id.tv_total_time)
    TextView tv_total_time;
    @BindView(R.id.iv_play)
    ImageView iv_play;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_index_music_play;
    }

    @Override
    public void initView() {
        super.initView();
        // Without the extra, the title is left unset and path stays null, and that null is what
        // play would then pass to playUrl.
        musicInfo = (MusicInfo) getIntent().getSerializableExtra("musicInfo");
        if (musicInfo != null) {
            tv_common_title_name.setText(musicInfo.getTitle());
            path = musicInfo.getMusic_url();
        }

        // The Player is built with the seek bar whether or not a track was found, so onDestroy
        // always has one to stop.
        mPlayer = new Player(sb_progress);
    }

    @Override
    public void initData() {
        super.initData();
    }

    MusicInfo musicInfo;

    @Override
    @OnClick({R.id.common_iv_back, R.id.iv_play})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
            case R.id.iv_play:
                // The selected state of iv_play tracks the chosen action: it is set before
                // starting and cleared before stopping.
                if (!mPlayer.mediaPlayer.isPlaying()) {
                    iv_play.setSelected(true);
                    play();
                } else {
                    iv_play.setSelected(false);
                    mPlayer.stop();
                }
                break;
        }
    }

    private String path;
    private Player mPlayer;

    @Override
    protected void onDestroy() {
        // Leaving the screen stops the music and its progress updates and frees the player.
        mPlayer.stop();
        mPlayer.mediaPlayer.release();
        super.onDestroy();
    }


    /**
     * playUrl runs on a new thread rather than the UI thread, and each call starts another thread.
     */
    public void play() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mPlayer.playUrl(path);
            }
        }).start();
    }
}
