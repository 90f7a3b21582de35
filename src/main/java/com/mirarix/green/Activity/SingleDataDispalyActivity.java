/*
 * Shows news items or amenities in a pager that opens at the position passed in the intent and has
 * swiping turned off. onCreate reads position, title and status, picks the shared list from
 * SpleshScreenActivity by status, and only then builds the views, because initViews hands that
 * list and the status to NewsPagerAdapter.
 */
package com.mirarix.green.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.R;
import com.mirarix.green.Util.MyViewPager;

import java.util.ArrayList;

import unnamed.NewsPagerAdapter;

public class SingleDataDispalyActivity extends AppCompatActivity {
    private ArrayList<CategoryModel> categories;
    /**
     * Stays 0, the first page, when the POS extra is missing.
     */
    int position = 0;
    String title = "", status;
    NewsPagerAdapter pagerAdapter;
    private MyViewPager viewPager;
    /**
     * Uses title for the action bar and status for the adapter, so onCreate has to read both
     * before calling this.
     */
    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        setActionBarTitle(title);

        viewPager = (MyViewPager) findViewById(R.id.pager);
        pagerAdapter = new NewsPagerAdapter(this, categories, status);
        viewPager.setAdapter(pagerAdapter);

        // Set after the adapter is attached so the position refers to its pages.
        viewPager.setCurrentItem(position);
        viewPager.setEnabledSwipe(false);

    }

    public void setActionBarTitle(String headerTitle) {
        View mActionBarTitleView = LayoutInflater.from(this).inflate(R.layout.actionbar, null);
        TextView mActionBarTitle = (TextView) mActionBarTitleView.findViewById(R.id.action_bar_title);
        mActionBarTitle.setText(headerTitle);
        ImageView logoImage = (ImageView) mActionBarTitleView.findViewById(R.id.imgAppLogo);
        getSupportActionBar().setCustomView(mActionBarTitleView);
        logoImage.setBackground(getResources().getDrawable(R.drawable.arrow_backwhite));
        LinearLayout backLinear = (LinearLayout) findViewById(R.id.back);
        backLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_data_dispaly);
        Intent intent = getIntent();
        position = intent.getIntExtra("POS", 0);
        title = intent.getStringExtra("TITLE");
        status = intent.getStringExtra("STATUS");
        // "0" selects the news list and "1" the amenities. Any other status leaves categories
        // null when it is handed to the adapter, and a null status throws here.
        if (status.equals("0")) {
            categories = new ArrayList<>();
            // The fresh list is replaced at once, and categories then refers to the same list
            // object as SpleshScreenActivity.newsList, so changes made through either are seen by
            // both.
            categories = SpleshScreenActivity.newsList;
        }else if(status.equals("1")){
            categories = new ArrayList<>();
            categories = SpleshScreenActivity.amenities;
        }
        initViews();
    }
}
