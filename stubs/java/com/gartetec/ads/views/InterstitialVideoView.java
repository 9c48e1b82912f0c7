// Stand-in for the WSAd SDK's InterstitialVideoView (com.gartetec.ads.views): a full-screen video ad. No
// ad service is reached: its play button plays the video at videoUrl muted, and it closes its screen.
package com.gartetec.ads.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class InterstitialVideoView extends RelativeLayout {
    Context context;
    MediaPlayer mediaPlayer;
    String videoUrl;
    boolean prepared;
    boolean completed;
    View backgroundView;
    View loadingBar;
    View playButton;
    private final VideoView videoView;

    public InterstitialVideoView(Context context) {
        super(context);
        this.context = context;
        videoView = new VideoView(context);
        backgroundView = videoView;
        loadingBar = new ProgressBar(context);
        Button play = new Button(context);
        play.setText("Play");
        playButton = play;
        videoView.setOnPreparedListener(new InterstitialPreparedListener(this));
        videoView.setOnCompletionListener(new InterstitialCompletionListener(this));
        videoView.setOnTouchListener(new InterstitialTouchListener(this));
        playButton.setOnClickListener(new InterstitialPlayClickListener(this));
        VideoAdView.layOut(this, videoView, loadingBar, playButton);
    }

    void showContent() {
        videoView.setVideoURI(Uri.parse(videoUrl));
    }

    void playVideo(String url) {
        completed = true;
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    void close() {
        videoView.stopPlayback();
        post(new InterstitialFinishRunnable(this));
    }
}
