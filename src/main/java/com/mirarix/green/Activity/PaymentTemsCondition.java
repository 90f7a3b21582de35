/*
 * Shows payment terms and conditions in a list. onCreate binds the static content layout and list
 * view, then starts PaymentTermsTask. The static populateTerms fills the list from a ResponseModel
 * and can be called without a reference to the activity instance. The static fields are shared by
 * every instance of this screen and hold the views of the one created last.
 */
package com.mirarix.green.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.R;

import unnamed.CircularProgressDialog;
import unnamed.PaymentTermsTask;
import unnamed.TermsAdapter;

public class PaymentTemsCondition extends AppCompatActivity {

    static LinearLayout contentLayout;
    static ListView listView;
    static TermsAdapter adapter;
    /**
     * Dismissed by populateTerms on a non-null response, so it has to be assigned before such a
     * response arrives; this class does not set it.
     */
    public static CircularProgressDialog progressDialog;

    /**
     * A non-null response dismisses the dialog, shows the layout and binds a new TermsAdapter
     * built from getTermCondition. A null response only hides the layout and does not dismiss the
     * dialog. setupViews must have run first, since contentLayout and listView are null until
     * then.
     */
    public static void  populateTerms(Activity activity, ResponseModel responseModel){
        if(responseModel!=null){
            progressDialog.dismiss();
            contentLayout.setVisibility(View.VISIBLE);
            adapter =new TermsAdapter(activity,responseModel.getTermCondition());
            listView.setAdapter(adapter);
        }else{
            contentLayout.setVisibility(View.GONE);
        }
    }
    private void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setupActionBar("Payment Terms & Conditions* ");

        contentLayout=(LinearLayout)findViewById(R.id.loutMain);
        listView =(ListView)findViewById(R.id.listMain);
    }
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
        setContentView(R.layout.activity_payment_tems_condition);
        setupViews();
        // Started after setupViews, so the static views are bound before any result can be
        // populated.
        new PaymentTermsTask(PaymentTemsCondition.this).execute();
    }
}
