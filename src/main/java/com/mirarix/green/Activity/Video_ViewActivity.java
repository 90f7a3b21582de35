/*
 * Plays the video at the URL given in the "URL" extra, in a VideoView with a standard
 * MediaController. initViews shows a cancelable buffering dialog and sets the video URI. The
 * prepared listener then dismisses the dialog and starts playback.
 */
package com.mirarix.green.Activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.mirarix.green.R;

public class Video_ViewActivity extends AppCompatActivity {

    VideoView videoView;
    ProgressDialog progressDialog;
    /**
     * Read from the "URL" extra in onCreate, before initViews uses it.
     */
    String videoUrl;

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setupActionBar("Video");
        videoView = (VideoView) findViewById(R.id.video_view);
        progressDialog=new ProgressDialog(Video_ViewActivity.this);
        progressDialog.setTitle("Maple Realty");
        progressDialog.setMessage("Buffering...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();

        // A missing URL makes Uri.parse throw NullPointerException. It is caught and logged here,
        // and no video source is set.
        try {
            MediaController mediaController = new MediaController(this);
            // Anchoring to the video view places the controller bar over it.
            mediaController.setAnchorView(videoView);
            Uri video = Uri.parse(videoUrl);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(video);

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
        videoView.requestFocus();
        // playback starts once the stream is ready
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                progressDialog.dismiss();
                videoView.start();
            }
        });
    }

    public void setupActionBar(String title){
        LayoutInflater inflater = LayoutInflater.from(this);
        View customActionBarView = inflater.inflate(R.layout.actionbar, null);
        TextView titleText = (TextView)customActionBarView.findViewById(R.id.action_bar_title);
        titleText.setText(title);
        ImageView appLogo = (ImageView)customActionBarView.findViewById(R.id.imgAppLogo);
        getSupportActionBar().setCustomView(customActionBarView);
        appLogo.setBackground(getResources().getDrawable(R.drawable.arrow_backwhite));
        LinearLayout back=(LinearLayout)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity by default, and finish follows it.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        videoUrl = getIntent().getStringExtra("URL");
        initViews();
    }
}
