/*
 * Shows one notification's title, description and optional image, all read from the static
 * MainActivity.notificationModel, which has to be set before this screen starts. onCreate inflates
 * the layout, then setupViews sets up the toolbar through setupActionBar and fills the text views.
 * It then either starts a Glide load into imageView or falls back to the bundled logo. While Glide
 * loads, a progress bar and a loader image are visible, and the request listener hides them once a
 * drawable is ready.
 */
package com.mirarix.green.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirarix.green.R;

import unnamed.AppDialogs;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

public class NotificationDetailActivity extends AppCompatActivity {

    ImageView imageView;
    ProgressBar progressBar;
    ImageView imgLoader;
    TextView titleText,descriptionText;
    /**
     * Must run after setContentView, since every findViewById here searches the inflated layout.
     * setSupportActionBar has to come first so that the getSupportActionBar calls below return
     * this toolbar's action bar.
     */
    private void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setupActionBar("Notification");

        imageView=(ImageView)findViewById(R.id.imageView);
        imgLoader =(ImageView)findViewById(R.id.img_loader);
        progressBar=(ProgressBar)findViewById(R.id.progress_bar);
        titleText =(TextView)findViewById(R.id.txtTitle);
        descriptionText=(TextView)findViewById(R.id.txtDescription);
        // The height comes from AppDialogs.getColumnHeight and is set before any image is bound,
        // so the same space is kept whether the remote image or the logo ends up shown.
        imageView.getLayoutParams().height= AppDialogs.getColumnHeight(this, 3);

        // A null title leaves whatever text the layout gives txtTitle; the description has no such
        // check and is set as it comes.
        if(MainActivity.notificationModel.getTitle()!=null){
            titleText.setText(MainActivity.notificationModel.getTitle());
        }

        descriptionText.setText(MainActivity.notificationModel.getNotificationDescription());

        // getImage() must not be null here, since length() is called on it. A URL of three
        // characters or fewer counts as no image, and the main logo is shown instead.
        if(MainActivity.notificationModel.getImage().length()>3){
            progressBar.setVisibility(View.VISIBLE);
            imgLoader.setVisibility(View.VISIBLE);
            Glide.with(this).load(MainActivity.notificationModel.getImage())
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false leaves the failure to Glide's default handling on
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // hide the loading indicators once the image is shown
                            progressBar.setVisibility(View.GONE);
                            imgLoader.setVisibility(View.GONE);
                            // Returning false lets Glide still put the drawable into imageView
                            // itself; returning true would mean the listener had done that.
                            return false;
                        }
                    })
                    .into(imageView);
        }else{
            imageView.setImageResource(R.drawable.main_logo);
        }
    }
    /**
     * Replaces the toolbar title with the inflated actionbar layout, showing the given text and a
     * white back arrow. It relies on getSupportActionBar already being set by setupViews. The back
     * container only calls finish, so this screen simply closes.
     */
    public void setupActionBar(String title) {
        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.actionbar, null);
        TextView mTitleTextView = (TextView) v.findViewById(R.id.action_bar_title);
        ImageView logoImage=(ImageView) v.findViewById(R.id.imgAppLogo);
        mTitleTextView.setText(title);
        getSupportActionBar().setCustomView(v);
        logoImage.setBackground(getResources().getDrawable(R.drawable.arrow_backwhite));

        LinearLayout backButton = (LinearLayout) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail2);
        setupViews();
    }
}
