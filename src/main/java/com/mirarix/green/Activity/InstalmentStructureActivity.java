/*
 * Requests the installment plan for one property and shows its rows in a list. onCreate reads the
 * property id from the "PROPERTY_ID" extra before calling initViews. This order matters because
 * initViews sends InstalmentStructureTask with that id straight away when the network is up.
 * showInstalments takes the response and binds its installment details to an InstalmentAdapter; a
 * null response hides the main layout instead.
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

import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.R;

import unnamed.AppConstants;
import unnamed.AppDialogs;
import unnamed.CircularProgressDialog;
import unnamed.InstalmentAdapter;
import unnamed.InstalmentStructureTask;

public class InstalmentStructureActivity extends AppCompatActivity {
    private String propertyId;
    public static RequestModel requestModel;
    /**
     * Public static and never assigned in this class. showInstalments dismisses it, so it must be
     * set before a non-null response arrives.
     */
    public static CircularProgressDialog progressDialog;
    /**
     * Static, and set in initViews.
     */
    public static LinearLayout mainLayout;
    InstalmentAdapter adapter;
    ListView listView;
    LinearLayout percentageLayout;
    LinearLayout instNoLayout;
    LinearLayout capitalAmountLayout;
    LinearLayout taxAmountLayout;
    LinearLayout netAmountLayout;

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setActionBarTitle("Installment Structure");
        listView = (ListView) findViewById(R.id.list);
        mainLayout = (LinearLayout) findViewById(R.id.lotMain);
        instNoLayout = (LinearLayout) findViewById(R.id.loutInstNo);
        percentageLayout = (LinearLayout) findViewById(R.id.loutInstPercentage);
        capitalAmountLayout = (LinearLayout) findViewById(R.id.loutCapitalAmount);
        taxAmountLayout = (LinearLayout) findViewById(R.id.loutTaxAmount);
        netAmountLayout = (LinearLayout) findViewById(R.id.loutNetAmount);
        if (AppDialogs.hasConnectedNetwork(InstalmentStructureActivity.this)) {
            // A fresh model carries only the property id; a missing extra is passed on as null.
            requestModel = new RequestModel();
            requestModel.setPropertyId(propertyId);
            new InstalmentStructureTask(InstalmentStructureActivity.this, requestModel).execute();
        } else {
            AppDialogs.showMessage(InstalmentStructureActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
        }
    }
    // ----------------Show Instalment detail-----------------
    public void showInstalments(Activity context, ResponseModel responseModel) {
        if (responseModel != null) {
            progressDialog.dismiss();
            mainLayout.setVisibility(View.VISIBLE);
            // getInstallmentDetail supplies the rows, and each call replaces any earlier adapter
            // on the list.
            adapter = new InstalmentAdapter(context, responseModel.getInstallmentDetail());
            listView.setAdapter(adapter);
        } else {
            mainLayout.setVisibility(View.GONE);
        }

    }

    public void setActionBarTitle(String title) {
        LayoutInflater inflator = LayoutInflater.from(this);
        View customView = inflator.inflate(R.layout.actionbar, null);
        TextView actionBarTitle = (TextView) customView.findViewById(R.id.action_bar_title);
        actionBarTitle.setText(title);
        ImageView imageView = (ImageView) customView.findViewById(R.id.imgAppLogo);
        getSupportActionBar().setCustomView(customView);
        imageView.setBackground(getResources().getDrawable(R.drawable.arrow_backwhite));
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
        setContentView(R.layout.activity_instalment_structure);
        propertyId = getIntent().getStringExtra("PROPERTY_ID");
        initViews();
    }
}
