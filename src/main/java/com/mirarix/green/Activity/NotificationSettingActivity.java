/*
 * Lets the user switch push notifications on or off. The starting state comes from a string extra
 * on the launching intent, and the switch is checked only when that value equals "1". Each later
 * toggle sends the new state, with the stored login's user id, through NotificationSettingTask, or
 * shows the no-connection message when AppDialogs reports no network.
 */
package com.mirarix.green.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.R;

import unnamed.AppConstants;
import unnamed.AppDialogs;
import unnamed.NotificationSettingTask;

public class NotificationSettingActivity extends AppCompatActivity {

    private Switch pushSwitch;
    /**
     * Read once from the launching intent; getExtras() must be non-null and the value present, or
     * the equals check below throws.
     */
    private String pushFlag;
    private void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setupActionBar("Notification Settings");

        pushSwitch =(Switch)findViewById(R.id.switchPush);
        pushFlag= getIntent().getExtras().getString("");
        // Any value other than "1", including "0", leaves the switch off.
        if(pushFlag.equals("1")){
            pushSwitch.setChecked(true);
        }else{
            pushSwitch.setChecked(false);
        }
        // The listener is attached only after the initial setChecked, so restoring the starting
        // state does not fire a request; only later changes reach NotificationSettingTask.
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(AppDialogs.isNetworkAvailable(NotificationSettingActivity.this)){
                    RequestModel requestModel =new RequestModel();
                    // Status "1" means on and "0" off, the same convention as the starting flag.
                    // Both branches send the user id from AppDialogs.loadLoginModel, which must
                    // return a non-null login model.
                    if(isChecked==true){
                        requestModel.setStatus("1");
                        requestModel.setUserId(AppDialogs.loadLoginModel(NotificationSettingActivity.this).getUserId());
                    }else{
                        requestModel.setStatus("0");
                        requestModel.setUserId(AppDialogs.loadLoginModel(NotificationSettingActivity.this).getUserId());
                    }
                    // Each change starts its own task, so quick on-off flips send one request per
                    // change.
                    new NotificationSettingTask(NotificationSettingActivity.this, requestModel).execute();
                }else{
                    // Offline, the change is not sent; only the no-connection message is shown.
                    AppDialogs.showMessage(NotificationSettingActivity.this, AppConstants.appName,AppConstants.noConnectionMessage);
                }
            }
        });
    }

    /**
     * Swaps the toolbar title for the inflated actionbar layout with the given text and a white
     * back arrow. It needs setSupportActionBar to have run first, and the back container just
     * finishes the activity.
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
        setContentView(R.layout.activity_notification_setting);
        setupViews();
    }
}
