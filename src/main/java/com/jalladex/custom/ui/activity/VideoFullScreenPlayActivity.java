/*
 * Plays one video full screen from a URL passed in the launching intent, with a standard
 * MediaController attached to the video view. initData starts playback and shows a cancelable
 * loading dialog; the prepared listener dismisses it, and reaching the end closes the screen.
 * onPause and onResume share paused and seekPosition to bring back the position and play or pause
 * state after the activity returns to the foreground. releasePlayer stops playback, drops the view
 * reference and hides the dialog, and runs on back press and on destroy.
 */
package com.jalladex.custom.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;

import com.jalladex.custom.R;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.DialogHelper;
import com.jalladex.custom.ui.widget.MyVideoView;

import app.graphics.LogUtils;

public class VideoFullScreenPlayActivity extends BaseActivity {
    private String videoUrl, movieName;
    private MyVideoView videoView = null;
    private Dialog loadingDialog;
    private String defaultText = "";
    /**
     * Records whether playback was already stopped when onPause ran, so onResume keeps a video the
     * user paused paused.
     */
    private boolean paused;
    /**
     * Holds -1 when no position is saved; onResume acts only on a value of 0 or more and resets it
     * to -1 after using it.
     */
    private int seekPosition = -1;
    private String logTag = "VideoFullScreenPlayActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {// 全屏
        super.onCreate(savedInstanceState);
        // Hides the status bar so the video fills the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_movie_video_full_screen_play;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            videoUrl = getIntent().getStringExtra("MOVIE_VIDEO_URL");
            movieName = getIntent().getStringExtra("MovieName");
        } else {
            finish();
        }
        // The dialog stays up until the prepared listener or releasePlayer hides it.
        showLoading();
        videoView = (MyVideoView) findViewById(R.id.movie_full_screen_videoView);

        LogUtils.logError(logTag, "url:" + videoUrl);

        MediaController mediaController = new MediaController(this);// 获取MediaController对象
        // Sets the view the controller positions itself against.
        mediaController.setAnchorView(videoView);// 使播放控制器和播放窗口联接
        Uri uri = Uri.parse(videoUrl);// 获得视频资源的Uri
        videoView.setVideoURI(uri);
        videoView.start();
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                hideLoading();
            }
        });
        // Playing to the end closes the screen.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                VideoFullScreenPlayActivity.this.finish();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.logError("onError", "what = " + what + " extra = " + extra);
                // Returning false reports the error as unhandled, so the player's default error
                // handling follows.
                return false;
            }
        });

    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initToolbar() {
        titleBar.setHomeAsUp(this);
        titleBar.setTitle(movieName);
    }

    @Override
    public void onBackPressed() {
        // Playback stops before the default back handling finishes the activity.
        releasePlayer();
        super.onBackPressed();
    }

    public boolean onPlayerError(MediaPlayer mp, int what, int extra) {

        finish();
        return false;
    }


    @Override
    public void onPause() {

        if (videoView != null) {
            // The video is paused only if it was playing, and its position is saved either way.
            paused = !videoView.isPlaying();
            if (!paused) {
                videoView.pause();
            }
            seekPosition = videoView.getCurrentPosition();
        }
        super.onPause();
    }

    @Override
    public void onResume() {

        // Example: if the video was playing at 42000 ms when paused, it restarts and seeks to
        // 42000; if the user had paused it, it seeks to 42000 and stays paused. In both cases the
        // saved position is then cleared to -1.
        if (!paused && seekPosition >= 0) {
            videoView.start();
            videoView.seekTo(seekPosition);
            seekPosition = -1;
        } else if (paused && seekPosition >= 0) {
            videoView.seekTo(seekPosition);
            videoView.pause();
            seekPosition = -1;
        }
        super.onResume();

    }

    public void onVideoCompleted(MediaPlayer mp) {
        finish();
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }


    private void releasePlayer() {

        if (videoView != null) {

            videoView.stopPlayback();
            // Nulling the reference makes a second call, such as onDestroy after onBackPressed,
            // skip stopPlayback.
            videoView = null;
        }
        hideLoading();
    }

    @Override
    public void showLoadingDialog(int resId, boolean cleanable,
                                  boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Any dialog already showing is closed first, so repeated calls never stack dialogs.
        hideLoading();
        loadingDialog = DialogHelper.createLoadingDialog(this,
                resId == 0 ? getString(R.string.common_please_wait) : getString(resId), cleanable, cancelable,
                cancelListener);
        loadingDialog.show();
        // Cancelling the loading dialog while the video buffers stops playback and closes the
        // screen.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                videoView.stopPlayback();
                finish();
            }
        });
    }

    @Override
    public void showLoading() {
        // Shows the please-wait text with cleanable and cancelable both true.
        showLoadingDialog(R.string.common_please_wait, true, true, null);
    }


    @Override
    public void hideLoading() {
        // dismiss is called only while the dialog is showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


}
