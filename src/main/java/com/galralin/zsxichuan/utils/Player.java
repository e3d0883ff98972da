/*
 * Plays one streamed audio URL at a time through a single MediaPlayer and keeps a SeekBar in step
 * with it. playUrl resets, prepares and starts the player, then starts a main-thread Runnable that
 * re-posts itself every second to copy duration and position into the SeekBar. stop and
 * onCompletion remove that Runnable. User drags on the SeekBar seek the player only while it is
 * playing.
 */
package com.galralin.zsxichuan.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import java.io.IOException;

/**
 * 在线音乐播放：MediaPlayer 的简单封装，播放时每秒把进度同步到 SeekBar，拖动 SeekBar 跳转
 */
public class Player implements MediaPlayer.OnCompletionListener {

    /**
     * Public, so callers can query or control it directly. The polling Runnable checks it for null
     * before use.
     */
    public MediaPlayer mediaPlayer;
    private SeekBar seekBar;
    /**
     * Bound to the main looper, so SeekBar updates run on the UI thread even when playUrl is
     * called from another thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            if (mediaPlayer.isPlaying()) {
                int duration = mediaPlayer.getDuration();
                // getDuration can be non-positive when the stream length is unknown, so the bar is
                // left untouched in that case.
                if (duration > 0) {
                    seekBar.setMax(duration);
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                }
            }
            // Re-posts itself even while paused, so progress resumes updating after a later start
            // without restarting the loop.
            handler.postDelayed(this, 1000);
        }
    };

    public Player(SeekBar seekBar) {
        this.seekBar = seekBar;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the progress set by the polling Runnable, which would
                // otherwise seek the player back to itself every second.
                if (fromUser && mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * 播放网络地址（可在子线程调用）
     */
    public void playUrl(String url) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            // prepare is synchronous and blocks while the stream buffers. Any failure is caught
            // below, and playback simply does not start.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Removing the Runnable first keeps only one polling loop alive when a new URL
            // replaces one that is playing.
            handler.removeCallbacks(updateRunnable);
            handler.post(updateRunnable);
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        handler.removeCallbacks(updateRunnable);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(updateRunnable);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Snaps the bar to its end, because the last one-second poll may have run before
                // the final position was reached.
                seekBar.setProgress(seekBar.getMax());
            }
        });
    }
}
