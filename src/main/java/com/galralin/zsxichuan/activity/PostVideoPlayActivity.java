package com.galralin.zsxichuan.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.base.BaseActivity;

/**
 * Plays the video whose path arrives in the "video_path" intent extra. Playback is stopped on
 * pause and rebuilt on start.
 */
public class PostVideoPlayActivity extends BaseActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    String video_path;
    MediaController mMediaController;
    @BindView(R.id.video_view)
    VideoView video_view;
    @BindView(R.id.iv_play)
    ImageView iv_play;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_video_play;
    }

    @Override
    public void initView() {
        super.initView();
        video_path = getIntent().getStringExtra("video_path");
        mMediaController = new MediaController(this);
        video_view.setOnCompletionListener(this);
        video_view.setOnPreparedListener(this);
        video_view.setMediaController(mMediaController);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @OnClick(R.id.picture_left_back)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picture_left_back:
                finish();
                break;
        }
    }

    @Override
    public void onStart() {
        // The path is set again on every start because onStop calls stopPlayback, which releases
        // the player.
        video_view.setVideoPath(video_path);
        video_view.start();
        super.onStart();
    }

    /**
     * -1 means no position is saved. onResume seeks only when the value is >= 0, then resets it.
     */
    private int mPositionWhenPaused = -1;


    @Override
    public void onStop() {
        // The position has to be read before stopPlayback releases the player. Stopping pairs
        // with onStart, so a pause alone (a dialog on top) leaves the video playing.
        mPositionWhenPaused = video_view.getCurrentPosition();
        video_view.stopPlayback();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mMediaController = null;
        video_view = null;
        iv_play = null;
        super.onDestroy();

    }

    @Override
    public void onResume() {
        // onResume runs after onStart, so the path is already set here. For example, a stop at
        // 12000 ms resumes from 12000 ms instead of 0.
        if (mPositionWhenPaused >= 0) {
            video_view.seekTo(mPositionWhenPaused);
            mPositionWhenPaused = -1;
        }
        super.onResume();
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // onDestroy sets iv_play to null. This check stops a late completion callback from
        // failing.
        if (iv_play != null)
        iv_play.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // The info listener can only be attached once a prepared MediaPlayer exists. Each new
        // preparation brings a new player, so it is attached again each time.
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    // first frame is shown, drop the placeholder background
                    video_view.setBackgroundColor(Color.TRANSPARENT);

                    // Returning true marks the rendering-start event as handled.
                    return true;
                }
                return false;
            }
        });
    }
}
