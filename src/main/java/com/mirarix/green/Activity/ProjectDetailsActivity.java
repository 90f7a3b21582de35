/*
 * Shows one project's detail screen. onCreate reads the project id and name from the launching
 * Intent and builds the toolbar, the image pager and a two-column menu grid. Only when a network
 * is connected does it start ProjectDetailsTask with a RequestModel holding the id. showProject
 * later fills the screen from a ResponseModel: it dismisses the shared progress dialog, loads the
 * logo, starts the auto-scrolling pager and adds one menu entry for each section flag equal to
 * "1". The views it touches are stored by initViews, so initViews must run before showProject;
 * several fields are public static and shared by every instance.
 */
package com.mirarix.green.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirarix.green.Model.DefaultModel;
import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.R;
import com.mirarix.green.Util.AutoScrollViewPager;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import unnamed.AppConstants;
import unnamed.AppDialogs;
import unnamed.CircularProgressDialog;
import unnamed.ImagePagerAdapter;
import unnamed.ProjectDetailsTask;
import unnamed.ProjectMenuAdapter;
import com.bumptech.glide.Glide;

public class ProjectDetailsActivity extends AppCompatActivity {

    /**
     * Public static, so the pager, indicator, request and dialog are shared process-wide; a second
     * instance of this screen replaces the first one's references.
     */
    public static AutoScrollViewPager imagePager;
    public static CircleIndicator indicator;
    public static RequestModel request;
    LinearLayout mainLayout;
    RecyclerView recyclerView;
    ProjectMenuAdapter adapter;
    /**
     * Not assigned anywhere in this class, yet showProject calls dismiss on it, so it must be set
     * before a response with data arrives or that call throws NullPointerException.
     */
    public static CircularProgressDialog progressDialog;
    /**
     * icons, titles, subtitles and keys are parallel arrays of eight entries: index i in each
     * describes the same menu entry. For example, index 2 is the location icon, "Location", "View
     * Location Map" and "isLocation". Reordering one array without the others mismatches the menu.
     */
    public static Integer[] icons = new Integer[]   {    R.drawable.icon_description,
                                                         R.drawable.icon_hometheme,
                                                         R.drawable.icon_locationtheme,
                                                         R.drawable.icon_contacttheme,
                                                         R.drawable.icon_plantheme,
                                                         R.drawable.icon_gallerytheme,
                                                         R.drawable.icon_booknowtheme,
                                                         R.drawable.icon_currentprojecttheme
    };
    private ImageView logo;

    String titles [] = new String[]      {
                                                        "Description",
                                                        "Amenities",
                                                        "Location",
                                                        "Contacts Us",
                                                        "Plans",
                                                        "Gallery",
                                                        "Book Now",
                                                        "Current Project Status"
    };

    /**
     * Empty subtitles are passed through unchanged; entries 0, 1, 3 and 4 have none.
     */
    String subtitles [] = new String[]   {
                                                        "",
                                                        "",
                                                        "View Location Map",
                                                        "",
                                                        "",
                                                        "Images / Videos",
                                                        "Book Now And Get Best Offer",
                                                        "Show Project Updates"
    };

    /**
     * Stored on each entry with setSingleFalg. Because skipped sections shift the list positions,
     * this key rather than the list index identifies which section an entry is.
     */
    String keys [] = new String[]        {
                                                        "isDescription",
                                                        "isAminities",
                                                        "isLocation",
                                                        "isContactus",
                                                        "isFloorPlan",
                                                        "isImageVideo",
                                                        "isBooknow",
                                                        "isProjectUpdate"
    };

    String projectName;
    String projectId;

    /**
     * Binds the views that showProject later uses. setSupportActionBar must come before the
     * getSupportActionBar calls, which would otherwise return null.
     */
    private void initViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // projectName must already hold the Intent extra here, which is why onCreate reads the
        // extras before calling initViews.
        setupActionBar(projectName);

        imagePager      = (AutoScrollViewPager)findViewById(R.id.image_pager);
        indicator       = (CircleIndicator)findViewById(R.id.indicator);
        mainLayout      = (LinearLayout)findViewById(R.id.loutMain);

        recyclerView    = (RecyclerView)findViewById(R.id.recyclerProject);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        logo            = (ImageView)findViewById(R.id.imgLogo);
        // Replaces the logo's layout height with what AppDialogs.getColumnHeight returns for this
        // activity and 10. getLayoutParams is non-null here because the view was inflated from the
        // layout.
        logo.getLayoutParams().height = AppDialogs.getColumnHeight(this,10);
    }

    /**
     * Fills the screen from a server response. A null response throws at the first line. A
     * response whose getData is null changes nothing, leaving the dialog showing and mainLayout as
     * it was.
     */
    public void showProject(Activity activity, ResponseModel response) {
        if (response.getData() != null) {
            progressDialog.dismiss();
            mainLayout.setVisibility(View.VISIBLE);
            // An empty logo URL hides the logo view instead of loading it; the loader drawable
            // covers both a pending load and a failed one.
            if(response.getData().getProjectLogo().length()>0) {
                Glide.with(activity).load(response.getData().getProjectLogo()).placeholder(R.drawable.loader).error(R.drawable.loader).into(logo);
            }else{
                logo.setVisibility(View.GONE);
            }
            ImagePagerAdapter pagerAdapter      = new ImagePagerAdapter(activity, response.getData().getImages(),imagePager,"0");
            imagePager.setAdapter(pagerAdapter);
            imagePager.startAutoScroll();
            // The dot indicator is attached only for two or more images; with one image, or none,
            // no dots are bound to the pager.
            if(response.getData().getImages().size()>1) {
                indicator.setViewPager(imagePager);
            }
            imagePager.setInterval(3000);

            // Menu entries enabled for this project
            ArrayList<DefaultModel> defaultModels = new ArrayList<>();

            // Each block adds an entry only when the flag, after toString and trim, equals "1": "
            // 1" counts, but "true" or "01" do not. Entries are added in array order, so the grid
            // keeps that order with disabled sections left out. For example, flags 1,0,1 for the
            // first three give Description then Location at positions 0 and 1.
            if (response.getIsDescription().toString().trim().equals("1")) {
                DefaultModel model = new DefaultModel();
                model.setSingleImage(icons[0]);
                model.setSingleTitle(titles[0]);
                model.setSingleSubtitle(subtitles[0]);
                model.setSingleFalg(keys[0]);
                defaultModels.add(model);
            }
            if (response.getIsAminities().toString().trim().equals("1")) {
                DefaultModel model = new DefaultModel();
                model.setSingleImage(icons[1]);
                model.setSingleTitle(titles[1]);
                model.setSingleSubtitle(subtitles[1]);
                model.setSingleFalg(keys[1]);
                defaultModels.add(model);
            }
            if (response.getIsLocation().toString().trim().equals("1")) {
                DefaultModel model = new DefaultModel();
                model.setSingleImage(icons[2]);
                model.setSingleTitle(titles[2]);
                model.setSingleSubtitle(subtitles[2]);
                model.setSingleFalg(keys[2]);
                defaultModels.add(model);
            }
            if (response.getIsContactus().toString().trim().equals("1")) {
                DefaultModel model = new DefaultModel();
                model.setSingleImage(icons[3]);
                model.setSingleTitle(titles[3]);
                model.setSingleSubtitle(subtitles[3]);
                model.setSingleFalg(keys[3]);
                defaultModels.add(model);
            }
            if (response.getIsFloorPlan().toString().trim().equals("1")) {
                DefaultModel model = new DefaultModel();
                model.setSingleImage(icons[4]);
                model.setSingleTitle(titles[4]);
                model.setSingleSubtitle(subtitles[4]);
                model.setSingleFalg(keys[4]);
                defaultModels.add(model);
            }
            if (response.getIsImageVideo().toString().trim().equals("1")) {
                DefaultModel model = new DefaultModel();
                model.setSingleImage(icons[5]);
                model.setSingleTitle(titles[5]);
                model.setSingleSubtitle(subtitles[5]);
                model.setSingleFalg(keys[5]);
                defaultModels.add(model);
            }
            // Unlike the other seven flags, booking is read from the project data (getData) rather
            // than from the top-level response.
            if (response.getData().getIsBookingAvailable().toString().trim().equals("1")) {
                DefaultModel model = new DefaultModel();
                model.setSingleImage(icons[6]);
                model.setSingleTitle(titles[6]);
                model.setSingleSubtitle(subtitles[6]);
                model.setSingleFalg(keys[6]);
                defaultModels.add(model);
            }
            if (response.getIsProjectUpdate().toString().trim().equals("1")) {
                    DefaultModel model = new DefaultModel();
                    model.setSingleImage(icons[7]);
                    model.setSingleTitle(titles[7]);
                    model.setSingleSubtitle(subtitles[7]);
                    model.setSingleFalg(keys[7]);
                    defaultModels.add(model);
            }
            // A new adapter replaces any earlier one each time showProject runs with data.
            adapter = new ProjectMenuAdapter(activity,defaultModels,response,projectId,projectName);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Builds a custom action-bar view with the given title and the white back arrow, and makes the
     * back view close this activity. The support action bar must be set up first, as initViews
     * does.
     */
    public void setupActionBar(String title){

        // Inflated with no parent, so the layout parameters on the XML root are not applied;
        // setCustomView supplies the placement.
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.actionbar, null);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.action_bar_title);
        ImageView imageView =  (ImageView) mCustomView.findViewById(R.id.imgAppLogo);
        mTitleTextView.setText(title);


        getSupportActionBar().setCustomView(mCustomView);
        imageView.setBackground(getResources().getDrawable(R.drawable.arrow_backwhite));

        // Found through the activity's view tree. This runs after setCustomView, so a back view
        // belonging to the inflated bar is already attached.
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_details);

        Intent intent = getIntent();
        // Either extra may be absent and come back null. A null id is still placed in the request,
        // and a null name shows an empty title.
        projectId = intent.getStringExtra("PID");
        projectName = intent.getStringExtra("pName");
        initViews();
        // When offline, no task starts and only a message appears. The progress dialog and main
        // layout are left untouched, and this class never retries the load.
        if(AppDialogs.hasConnectedNetwork(this)){
            request         = new RequestModel();
            request.setPmId(projectId);
            new ProjectDetailsTask(this,request).execute();
        }else{
            AppDialogs.showMessage(this, AppConstants.appName,AppConstants.noConnectionMessage);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        try {
            imagePager.startAutoScroll();
        }catch(Exception e){

        }
    }
}
