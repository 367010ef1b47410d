/*
 * Plays a video stream whose URI arrives in an intent extra, using ExoPlayer fed through an RTMP
 * data source. initView sets up the toolbar and creates the player and media-source factory.
 * initData then reads the extra and starts playback, so it relies on initView having run first.
 * The player is released when the activity is destroyed.
 */
package com.syvanix.oa.features.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.view.OAToolBar;

public class VideoPlayerActivity extends BaseActivity<VideoPlayerPresenter> {
    private PlayerView mPlayer;

    public static final String EXTRA_URI = "extra_uri";
    private SimpleExoPlayer simpleExoPlayer;
    private ExtractorMediaSource.Factory factory;
    private OAToolBar toolBar;

    /**
     * Starting the screen through this method is what puts the URI under EXTRA_URI; a null or
     * empty URI opens the screen with nothing playing.
     */
    public static void navTo(final Context context, final String uri) {
        context.startActivity(new Intent(context, VideoPlayerActivity.class)
                .putExtra(EXTRA_URI, uri));
    }

    @Override
    public VideoPlayerPresenter newP() {
        return new VideoPlayerPresenter();
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar = findViewById(R.id.toolbar);
        toolBar.setTitle("视频播放")
                .setOnLeftListener(this::onBackPressed);
        mPlayer = findViewById(R.id.play_view);
        // Must run before initData's refreshPlayer, which uses both simpleExoPlayer and factory.
        initPlayer();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();

        // Moves the toolbar down by the status bar height so it does not sit beneath the status
        // bar in immersive mode.
        BarUtils.addMarginTopEqualStatusBarHeight(toolBar);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshPlayer(getIntent().getStringExtra(EXTRA_URI));
    }


    private void initPlayer() {
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this);
        mPlayer.setPlayer(simpleExoPlayer);
        RtmpDataSourceFactory rtmpDataSourceFactory = new RtmpDataSourceFactory(null);
        // Every media source from this factory reads through RTMP, so a URI of another scheme is
        // still routed to the RTMP data source.
        factory = new ExtractorMediaSource.Factory(rtmpDataSourceFactory);
    }

    private void refreshPlayer(String videoUrl) {
        // A missing or empty URI returns before prepare, leaving the player attached but idle.
        if (StringUtils.isEmpty(videoUrl)) return;
        ExtractorMediaSource mediaSource = factory.createMediaSource(Uri.parse(videoUrl));
        simpleExoPlayer.prepare(mediaSource);
        // Playback starts on its own once enough is buffered, with no tap needed.
        simpleExoPlayer.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against destruction before initPlayer assigned the player.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.release();
        }
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_video_player;
    }
}
