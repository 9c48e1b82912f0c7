// Part of the stand-ins for the WSAd SDK's in-page video ads (CrazyVideoView, ExpandoView): the layout,
// state and actions the two share. No ad service is reached: it plays the video at url muted, opens url
// on its play button, and closes with a fade.
package com.gartetec.ads.views;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

abstract class VideoAdView extends RelativeLayout {
    Context context;
    Animation animation;
    MediaPlayer mediaPlayer;
    String url;
    VideoView videoView;
    View loadingBar;
    View controlBar;
    MediaController mediaController;
    boolean prepared;
    boolean closed;
    boolean controllerShown;
    /** 1 draws the ad's background picture behind the video. */
    int backgroundMode;
    /** Seconds until the view closes by itself; 0 for never. */
    int closeDuration;

    /** Lays out the video, a loading bar and a play button; the subclass wires its listeners. */
    VideoAdView(Context context) {
        super(context);
        this.context = context;
        videoView = new VideoView(context);
        loadingBar = new ProgressBar(context);
        Button play = new Button(context);
        play.setText("Play");
        controlBar = play;
        mediaController = new MediaController(context);
        animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        layOut(this, videoView, loadingBar, controlBar);
    }

    /** The video ads' layout: the video fills the view, the loading bar in its centre, the button at its foot. */
    static void layOut(RelativeLayout view, View video, View loading, View button) {
        view.addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        view.addView(loading, center);
        LayoutParams bottom = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottom.addRule(ALIGN_PARENT_BOTTOM);
        view.addView(button, bottom);
    }

    void showContent() {
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    void openUrl(String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    void close() {
        closed = true;
        videoView.stopPlayback();
        startAnimation(animation);
    }
}
