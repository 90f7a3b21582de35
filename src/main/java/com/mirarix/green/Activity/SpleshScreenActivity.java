/*
 * Shows a splash layout for 2000 ms, then starts MainActivity and finishes. Its public static
 * lists and models hold app-wide data for other screens to fill and read; this code sets only
 * instance. When the launch intent carries a "bundle" string extra, that payload is saved through
 * AppDialogs and a flag marks the launch as coming from a notification.
 */
package com.mirarix.green.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.Model.DefaultModel;
import com.mirarix.green.R;

import java.util.ArrayList;

import unnamed.AppDialogs;

public class SpleshScreenActivity extends AppCompatActivity {

    public static ArrayList<DefaultModel> floorPlans;
    public static ArrayList<DefaultModel> installments;
    public static ArrayList<DefaultModel> projectImages;
    public static ArrayList<CategoryModel> allProjects;
    public static ArrayList<CategoryModel> notifications;
    public static ArrayList<CategoryModel> amenities;
    public static ArrayList<CategoryModel> featuredCategories;
    public static ArrayList<CategoryModel> recentCategories;
    public static ArrayList<CategoryModel> newsList;
    public static ArrayList<CategoryModel> popularCategories;
    public static ArrayList<CategoryModel> topCategories;
    public static ArrayList<CategoryModel>filterProperties;
    public static ArrayList<DefaultModel>projectLayouts;
    public static CategoryModel homeData;
    public static CategoryModel versionModel;
    public static ArrayList<CategoryModel> residentialProjects;
    public static ArrayList<CategoryModel> commercialProjects;
    public static ArrayList<CategoryModel> hospitalityProjects;
    public static ArrayList<CategoryModel> entertainmentProjects;
    public static DefaultModel runningInstallment;
    public static int notificationPage=0;
    public static int totalNotifications;
    public static String totalNotificationPages;
    /**
     * Set in onCreate to the most recently created splash activity, and stays set after that
     * activity finishes.
     */
    public static SpleshScreenActivity instance;
    private final int splashDelayMillis = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splesh_screen);
        instance=this;
        // getExtras returns null for an intent without extras. The resulting exception lands in
        // the catch, which records the launch as not from a notification. If extras exist but lack
        // "bundle", neither save runs and the previously stored flag stays.
        try {
            // launched from a notification: keep its payload for the main screen
            if (getIntent().getExtras().getString("bundle") != null){

                AppDialogs.saveNotificationData(this, getIntent().getExtras().getString("bundle"));
                AppDialogs.saveIsFrom(this,true);}

        }catch(Exception e) {
            e.printStackTrace();
            AppDialogs.saveIsFrom(this,false);
        }
        // Created on the main thread, so the Handler posts to the UI looper and the runnable runs
        // there after splashDelayMillis.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                if (isFinishing()) return; // closed with back during the splash
                Intent intent = new Intent(SpleshScreenActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        };
        handler.postDelayed(r, splashDelayMillis);
    }
}
