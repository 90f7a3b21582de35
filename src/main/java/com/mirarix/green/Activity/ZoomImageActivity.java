/*
 * Shows a swipeable pager of images picked by the launching intent, and saves the current page's
 * image to external storage while a notification tracks it. onCreate picks the item list from the
 * STATUS extra: one of the static lists on SpleshScreenActivity, or a one-item list built from the
 * URL extra. initView then attaches a ZoomPagerAdapter, which reads that same items field for
 * every page and routes taps by image type to a video, YouTube or PDF screen. The download icon
 * posts notification 1, runs DownloadImagesTask and registers a receiver that can clear the
 * notifications.
 */
package com.mirarix.green.Activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirarix.green.Model.DefaultModel;
import com.mirarix.green.R;
import com.mirarix.green.Util.MyViewPager;
import com.mirarix.green.Util.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.AppDialogs;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import android.support.v4.view.PagerAdapter;
import android.support.v4.app.NotificationCompat;

public class ZoomImageActivity extends AppCompatActivity {

    /**
     * Page shown first, taken from the ID extra; 0 when the extra is absent.
     */
    int startPosition = 0;
    private MyViewPager pager;
    /**
     * Read by the adapter, the tap handlers and the download button. For statuses "0", "1" and "3"
     * it refers to the same list object held by SpleshScreenActivity, so both screens see one
     * list.
     */
    private ArrayList<DefaultModel> items;
    String title,status,url;
    /**
     * Both are created on each download-button tap and then used by updateProgress and
     * cancelNotifications, so those methods depend on a tap having set them first.
     */
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;

    /**
     * Number of finished download tasks in this activity; updateProgress reads it before adding
     * one.
     */
    int downloadCount = 0;
    /**
     * Reset at the start of each downloadImage call and set only by an IOException there;
     * updateProgress reads it to choose the final notification text.
     */
    boolean downloadFailed;

    /**
     * Holds the receiver registered by the latest download tap, so the next tap can unregister it.
     */
    NotificationDismissReceiver notificationReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);
        Intent args = getIntent();
        startPosition = args.getIntExtra("ID", 0);
        title       = args.getStringExtra("TITLE");
        status      = args.getStringExtra("STATUS");
        url       = args.getStringExtra("URL");
        // Status "2" wraps the single URL extra as a type-"1" item so it opens in the zoomable
        // view. The other statuses reuse lists loaded by the splash screen.
        if(status.equals("0")){
            items = new ArrayList<>();
            items = SpleshScreenActivity.floorPlans;
        }else if(status.equals("1")){
            items = new ArrayList<>();
            items = SpleshScreenActivity.projectImages;
        }else if(status.equals("2")){
            items = new ArrayList<>();
            DefaultModel model = new DefaultModel();
            model.setImgName(url);
            // Type "1" makes instantiateItem load this item into the TouchImageView.
            model.setImgType("1");
            items.add(model);
        }else if(status.equals("3")){
            items = new ArrayList<>();

            items = SpleshScreenActivity.projectLayouts;
        }

        // Runs after items is set, because the adapter's getCount reads that list as soon as it is
        // attached to the pager.
        initView();
    }

    private void initView() {
        Toolbar toolbar= (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title and up arrow are hidden; setupActionBar supplies a custom view with
        // its own back and download buttons.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setupActionBar(title);
        pager=(MyViewPager)findViewById(R.id.pager);
        adapter=new ZoomImageActivity.ZoomPagerAdapter(this);
        pager.setAdapter(adapter);
        // Called after setAdapter so that the requested page exists to move to.
        pager.setCurrentItem(startPosition);
        pager.setEnabledSwipe(true);
    }

    ZoomPagerAdapter adapter;
    /**
     * One page per entry of items. Each page inflates row_zoomimage, which holds both a zoomable
     * TouchImageView and a plain ImageView, and shows only one of them according to the item's
     * image type.
     */
    class ZoomPagerAdapter extends PagerAdapter {
        Activity activity;
        LayoutInflater inflater;

        public ZoomPagerAdapter(Activity activity) {
            this.activity=activity;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reads the activity's items on every call, so the count follows that list.
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view=inflater.inflate(R.layout.row_zoomimage,container,false);
            TouchImageView imageView=(TouchImageView)view.findViewById(R.id.imageView);
            ImageView plainImage=(ImageView)view.findViewById(R.id.image);
            final ProgressBar progressBar=(ProgressBar)view.findViewById(R.id.prbarImage);
            // Type "1" goes into the zoomable view with the loader drawable as placeholder; any
            // other type goes into the plain view. In both cases the progress bar is hidden only
            // on success; on error the loader drawable shows and the bar stays.
            if(items.get(position).getImgType().equals("1")) {
                plainImage.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                Picasso.with(activity).load(items.get(position).getImgName())
                        .placeholder(R.drawable.loader)
                        .error(R.drawable.loader)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {

                            }
                        });
            }else{
                plainImage.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                Picasso.with(activity).load(items.get(position).getImgName()).error(R.drawable.loader).into(plainImage, new Callback() {
                    @Override
                    public void onSuccess() {   progressBar.setVisibility(View.GONE);}

                    @Override
                    public void onError() {}
                });
            }

            // The listener sits on the plain view, which is visible only for types other than "1",
            // so zoomable pages take no taps here. Type "2" is a direct video, "7" a YouTube link
            // and "3" a PDF.
            plainImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For type "2", a blank URL shows "No Video found". A URL containing ".mp4",
                    // such as "clip.mp4", opens Video_ViewActivity with that URL; any other URL
                    // gets the not-supported message.
                    if(items.get(position).getImgType().equals("2")){
                        if(items.get(position).getUrl().trim().length() > 0) {
                            if(items.get(position).getUrl().contains(".mp4")){
                            Intent intent = new Intent(activity, Video_ViewActivity.class);
                            intent.putExtra("URL", items.get(position).getUrl());
                            activity.startActivity(intent);
                            }else{
                                AppDialogs.showMessage(activity, AppConstants.appName,"This Video not support in your device");
                            }
                        }else {
                            AppDialogs.showMessage(activity, AppConstants.appName,"No Video found");
                        }
                    }else if(items.get(position).getImgType().equals("7")){
                            if(items.get(position).getUrl().contains("youtube.com")){
                                if(AppDialogs.isPackageInstalled(activity, "com.google.android.youtube")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(items.get(position).getUrl()));
                                    intent.setPackage("com.google.android.youtube");
                                    activity.startActivity(intent);
                                }else{
                                    AppDialogs.showMessage(activity, AppConstants.appName,"Your android mobile in not found youtube application. ");
                                }
                            }else{
                                AppDialogs.showMessage(activity, AppConstants.appName,"This Video not support in your device ");
                            }
                    }else if(items.get(position).getImgType().equals("3")){
                        // Type "3" needs "pdf" in the URL and passes the same installed-package
                        // check as type "7" before InvoiceActivity is opened.
                        if(items.get(position).getUrl().contains("pdf")){
                            if(AppDialogs.isPackageInstalled(activity, "com.google.android.youtube")) {
                                Intent intent = new Intent(activity,InvoiceActivity.class);
                                // The media URL, the PDF's own, is passed under orderIdKey
                                // with STATUS "2". finish() then closes this screen behind the
                                // invoice.
                                intent.putExtra(AppConstants.orderIdKey,items.get(position).getUrl());
                                intent.putExtra("STATUS","2");
                                activity.startActivity(intent);
                                activity.finish();
                            }else{
                                AppDialogs.showMessage(activity, AppConstants.appName,"Your android mobile in not found youtube application. ");
                            }
                        }else{
                            AppDialogs.showMessage(activity, AppConstants.appName,"This pdf not support in your device ");
                        }
                    }
                }
            });

            // The inflated view is both added to the container and returned as the page key, and
            // isViewFromObject matches keys by identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast expects row_zoomimage's root to be a RelativeLayout; any other root type
            // would make this line and isViewFromObject throw ClassCastException.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==((RelativeLayout)object);
        }
    }

    public void setupActionBar(String title) {
        // Inflated with a null parent and attached by setCustomView below.
        final View cust_actionbar = LayoutInflater.from(this).inflate(R.layout.actionbar3, null);
        // Display the custom "title" for the Action Bar
        final TextView action_bar_title = (TextView) cust_actionbar.findViewById(R.id.action_bar_title);
        action_bar_title.setText(title);
        final ImageView imgLogo = (ImageView) cust_actionbar.findViewById(R.id.imgAppLogo);
        final ImageView imgicone = (ImageView) cust_actionbar.findViewById(R.id.Icone);
        getSupportActionBar().setCustomView(cust_actionbar);
        imgLogo.setBackground(getResources().getDrawable(R.drawable.arrow_backwhite));
        // These are found through the activity, not through cust_actionbar, so the lookup only
        // succeeds after setCustomView has put the custom view into the window.
        LinearLayout bckgLout = (LinearLayout) findViewById(R.id.back);
        LinearLayout loutIcone = (LinearLayout) findViewById(R.id.loutIcone);
        loutIcone.setVisibility(View.VISIBLE);
        imgicone.setBackground(getResources().getDrawable(R.drawable.icon_downloads));
        bckgLout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loutIcone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the page showing at tap time. For video and PDF items this is the item's
                // image name, not its media URL.
                String url = items.get(pager.getCurrentItem()).getImgName();
                notificationManager =(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationBuilder = new NotificationCompat.Builder(ZoomImageActivity.this);
                // Tapping the notification opens a chooser of gallery apps. FLAG_UPDATE_CURRENT
                // replaces the extras of an existing pending intent that has request code 0.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_MAIN, null);
                shareIntent.addCategory(android.content.Intent.CATEGORY_APP_GALLERY);
                Intent  mIntent = Intent.createChooser(shareIntent, "Gallery");
                mIntent.putExtra(Intent.EXTRA_STREAM, "Product");
                PendingIntent pendingIntent = PendingIntent.getActivity(ZoomImageActivity.this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                notificationBuilder.setContentTitle("Downloading images...").setContentText("Download in progress").setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.notification_logo);
                // An indeterminate bar is shown while the file downloads. ID 1 is reused in
                // updateProgress, so the final state replaces this notification.
                notificationBuilder.setProgress(0, 0, true);
                notificationManager.notify(1, notificationBuilder.build());
                // Set after the first notify, so auto-cancel applies only to the notifications
                // built later in updateProgress.
                notificationBuilder.setAutoCancel(true);
                // The download runs on a worker thread; this handler returns before the file is
                // saved.
                new DownloadImagesTask().execute(url);
                String enabledNotificationListeners = Settings.Secure.getString(getContentResolver(),
                        "enabled_notification_listeners");
                String packageName = getPackageName();
                if (enabledNotificationListeners != null
                        && !enabledNotificationListeners.contains(packageName)) {
                }
                // Removing the previous receiver first keeps repeated taps from stacking
                // registrations.
                if (notificationReceiver != null) unregisterReceiver(notificationReceiver); // one at a time
                notificationReceiver = new NotificationDismissReceiver();
                IntentFilter filter = new IntentFilter();
                // The broadcast for this action is sent from outside this class; its extras are
                // read in NotificationDismissReceiver.
                filter.addAction("com.dnk.rajgreen" + ".Activity.NOTIFICATION_LISTENER");
                registerReceiver(notificationReceiver, filter);
            }
        });
    }

    private void cancelNotifications() {
        // cancelAll clears every notification this app has posted, not only ID 1.
        notificationManager.cancelAll();
    }


    class NotificationDismissReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a "not_key" extra equal to "REMOVED" after trimming leads to cancellation.
            String notificationEvent = intent.getExtras().getString("not_key");

            if (notificationEvent.trim().contentEquals("REMOVED"))
                cancelNotifications();
        }
    }

    /**
     * doInBackground runs downloadImage on a worker thread. onPostExecute then runs on the main
     * thread and rewrites notification 1 through updateProgress.
     */
    class DownloadImagesTask extends AsyncTask<String, String, Void> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(String... values) {
            showProgress(values);

        }

        @Override
        protected Void doInBackground(String... params) {

            // The timestamp gives each download its own file name. downloadImage catches every
            // exception; a network or file error marks the download failed, which onPostExecute
            // then reports.
            downloadImage(params[0], "Image"+System.currentTimeMillis()+".png");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            updateProgress(result);

        }

        protected void showProgress(String... strings) {}

        protected void updateProgress(Void aVoid) {

            // (1 - 1f) is 0.0, so downloadCount is compared as a float with zero. On the first
            // download, count 0 takes this branch: the text becomes "Download failed" or "Download
            // complete", and setProgress(0, 0, false) removes the bar.
            if (downloadCount >= (1 - 1f)) {

                notificationBuilder.setContentTitle("Leaf Market");
                notificationBuilder.setContentText(downloadFailed ? "Download failed" : "Download complete").setProgress(0, 0, false);
                notificationManager.notify(1, notificationBuilder.build());

            } else {
                // Example: with downloadCount 0, (0 + 1) / 1f * 100 gives 100.
                int percentageComplete = (int) (((downloadCount + 1) / 1f) * 100);

                notificationBuilder.setContentText("Downloaded (" + percentageComplete + "/100");
                notificationBuilder.setProgress(100, percentageComplete, false);

                notificationManager.notify(1, notificationBuilder.build());
            }

            // Incremented after every finished task, whether it succeeded or failed.
            downloadCount += 1;
        }

    }

    /**
     * Streams the URL into a file in the LeafMarket folder on external storage, then registers
     * that file with MediaStore so gallery apps list it.
     */
    private void downloadImage(String url, String imageName) {
        // Cleared here so that an earlier failure does not carry over into this download's final
        // text.
        downloadFailed = false;
        try {
            URL aURL = new URL(url);
            String filepath = Environment.getExternalStorageDirectory().toString();
            // mkdir creates only this one level and its result is not checked, so a folder that
            // cannot be created shows up later as an IOException from FileOutputStream.
            File file = new File(filepath, "/LeafMarket/");

            if (!file.exists()) {
                // create Directory if not already created
                file.mkdir();
            }

            File output = new File(file, imageName);

            // An existing file with the same name is deleted so the new bytes are not added to old
            // content.
            if (output.exists()) {
                output.delete();
            }

            HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
            conn.setRequestMethod("GET");
            conn.connect();

            InputStream inputStream = conn.getInputStream();

            FileOutputStream outputStream = new FileOutputStream(output);

            byte buffer[] = new byte[1024];
            int dataSize;

            // Copies in 1024-byte chunks until read returns -1 at end of stream. The bytes are
            // written unchanged, so the file keeps the server's format whatever its .png name
            // says.
            while ((dataSize = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, dataSize);
            }

            // Saves image in gallery.
            ContentValues values = new ContentValues(4);
            values.put(MediaStore.Images.Media.TITLE, "Leaf Market");
            // The MIME type is always given as image/jpeg. The "_data" column tells MediaStore
            // where the file on disk is.
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put("_data", output.getAbsolutePath());

            ZoomImageActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            inputStream.close();
            outputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            // Only an IOException, such as a malformed URL or a connection or write error, sets
            // the failure flag. Any other exception is only printed and leaves the flag false.
            downloadFailed = true;
        } catch (Exception e){
            e.printStackTrace();
        }
    }


}
