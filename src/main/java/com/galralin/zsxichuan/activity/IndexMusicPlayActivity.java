/*
 * Plays one track that arrives in the launching Intent as a MusicInfo. initView reads the track,
 * sets the title and length, then initMediaPlayer streams its URL with asynchronous preparation
 * and starts playback once it is ready. The play button switches between start and pause, and its
 * selected state follows whether audio is playing. Starting posts a runnable to a Handler, which
 * starts the player and begins a loop that refreshes the time label and seek bar each second.
 * onDestroy releases the player and clears the Handler's queue.
 */
package com.galralin.zsxichuan.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.MusicInfo;
import com.galralin.zsxichuan.utils.CommonUtils;
import com.galralin.zsxichuan.utils.DeviceUtil;
import com.jaeger.library.StatusBarUtil;

import java.io.IOException;

/**
 * 音乐播放类
 */
public class IndexMusicPlayActivity extends BaseActivity {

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
    /**
     * Created in initMediaPlayer and set to null in onDestroy; the click handler and both
     * runnables use it in between.
     */
    private MediaPlayer mediaPlayer;
    MusicInfo musicInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_index_music_play;
    }

    @Override
    public void initView() {
        super.initView();
        // If the extra is missing, the title stays unchanged and totalTime stays 0.
        musicInfo = (MusicInfo) getIntent().getSerializableExtra("musicInfo");
        if (musicInfo != null) {
            tv_common_title_name.setText(musicInfo.getTitle());
            // Track length, used for the total-time label and, multiplied by 1000, for the seek
            // bar maximum.
            totalTime = musicInfo.getMusic_length();
        }
        initMediaPlayer();
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setTranslucent(this, 0x70);
        StatusBarUtil.setTranslucent(this, 0);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    @OnClick({R.id.common_iv_back,R.id.iv_play})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
            case R.id.iv_play:
                // A paused or not-yet-started player is started, and a playing one is paused.
                if (!mediaPlayer.isPlaying()) {
                    iv_play.setSelected(true);
                    this.start();
                } else {
                    iv_play.setSelected(false);
                    this.stop();
                }
                break;
        }
    }

    public void start() {
        handler.post(start);
    }

    /**
     * Created with no Looper argument, so it is tied to the thread that constructs the activity,
     * normally the main thread.
     */
    Handler handler = new Handler();

    int totalTime = 0;

    public void initMediaPlayer() {
        // The dialog stays up until onPrepared, onError or one of the catch blocks hides it.
        showLoadingDialog();
        mediaPlayer = new MediaPlayer();
        try {
            //设置音乐流的类型
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //设置需要播放的文件
            mediaPlayer.setDataSource(musicInfo.getMusic_url());
            //准备异步
            mediaPlayer.prepareAsync();
            //不循环播放
            mediaPlayer.setLooping(false);
            tvCurrentTime.setText(R.string.play_time_start);
            String time = CommonUtils.convertMusicTime(totalTime);
            tv_total_time.setText(time);
            //异步准备监听器
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    hideLoadingDialog();
                    iv_play.setSelected(true);
                    IndexMusicPlayActivity.this.start();
                }
            });
            //音乐播放完毕监听器
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    iv_play.setSelected(false);
                    IndexMusicPlayActivity.this.stop();
                    Toast.makeText(IndexMusicPlayActivity.this, "播放完成", Toast.LENGTH_SHORT).show();
                    String time = CommonUtils.convertMusicTime(totalTime);
                    // After completion the current-time label shows the full length, so both
                    // labels match.
                    tvCurrentTime.setText(time);
                }
            });
            sb_progress.setProgress(0);
            // getCurrentPosition reports milliseconds, so the length is scaled: a 200-second track
            // gives a maximum of 200000.
            sb_progress.setMax(totalTime*1000);
            // A track that can't be loaded ends the wait with a message.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    hideLoadingDialog();
                    Toast.makeText(IndexMusicPlayActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
                    // Returning true marks the error as handled, so the player does not go on to
                    // call the completion listener.
                    return true;
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            hideLoadingDialog();
        } catch (SecurityException e) {
            e.printStackTrace();
            hideLoadingDialog();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            hideLoadingDialog();
        } catch (IOException e) {
            e.printStackTrace();
            hideLoadingDialog();
        }
    }

    public void stop() {
        // Pausing keeps the position, so the next start resumes where it left off.
        mediaPlayer.pause();
    }

    /**
     * 每秒刷新当前播放时间和进度
     */
    Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if(mediaPlayer.isPlaying()){
                int current = mediaPlayer.getCurrentPosition();
                tvCurrentTime.setText(formatTime(current));
                sb_progress.setProgress(current);
            }
            // Reposts itself every 1000 ms, whether or not audio is playing; only
            // removeCallbacksAndMessages in onDestroy ends the loop.
            handler.postDelayed(updateRunnable, 1000);
        }
    };

    /**
     * 开始播放
     */
    Runnable start = new Runnable() {
        @Override
        public void run() {
            mediaPlayer.start();
            handler.post(updateRunnable);
        }
    };

    @Override
    protected void onDestroy() {
        // The player is released whatever its state (playing, paused, finished or preparing).
        if(mediaPlayer != null){
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Clears the self-reposting update loop and any pending start, which would otherwise run
        // against the nulled player.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private String formatTime(long time) {
        // The position in milliseconds goes to DeviceUtil with the pattern mm:ss.
        return DeviceUtil.formatTime("mm:ss", time);
    }
}
