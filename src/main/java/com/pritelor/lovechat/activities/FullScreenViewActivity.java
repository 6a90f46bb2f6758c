/*
 * Shows one image or video full screen from the URL passed in the intent's image extra, and picks
 * the view from the type extra. For image, Glide loads the URL into the zoomable TouchImageView.
 * For video, the VideoView plays the path with a MediaController and hides the progress bar once
 * the player is prepared. The toolbar's up arrow goes through onBackPressed.
 */
package com.pritelor.lovechat.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pritelor.lovechat.R;
import com.pritelor.lovechat.utils.TouchImageView;

public class FullScreenViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_view);

        Toolbar fullScreen_toolbar = findViewById(R.id.tb_full_screen);
        setSupportActionBar(fullScreen_toolbar);
        ActionBar actionBar = getSupportActionBar();

        // enabling back button in toolbar
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);

        Intent intent = getIntent();

        // The image extra holds the media URL for both types, including video.
        String mediaUrl = intent.getStringExtra("image");
        String type = intent.getStringExtra("type");
        Log.e("fullscreen set data..", "" + mediaUrl);

        TouchImageView imgDisplay = findViewById(R.id.imgDisplay);
        VideoView vv_video = findViewById(R.id.vv_video);
        final ProgressBar pb_progress = findViewById(R.id.pbProgress);
        pb_progress.setVisibility(View.VISIBLE);

        if (type.equals("image")) {
            vv_video.setVisibility(View.GONE);
            imgDisplay.setVisibility(View.VISIBLE);
            Glide.with(this).load(mediaUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(imgDisplay);
            // Hidden right after Glide is asked to load rather than when the picture arrives,
            // because Glide loads asynchronously.
            pb_progress.setVisibility(View.GONE);
        }
        else if (type.equals("video")){
            vv_video.setVisibility(View.VISIBLE);
            imgDisplay.setVisibility(View.GONE);
            vv_video.setVideoPath(mediaUrl);
            vv_video.requestFocus();
            MediaController mc = new MediaController(this);
            mc.setAnchorView(vv_video);
            vv_video.setMediaController(mc);
            // The progress bar stays up until the player reports prepared, which means it has
            // buffered enough to play.
            vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    pb_progress.setVisibility(View.GONE);
                    Log.i("Video ", "Duration = " + vv_video.getDuration());

                }
            });
            // start may be called before preparation finishes; VideoView starts playback once the
            // player is prepared.
            vv_video.start();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
