/*
 * Shows a user's bank details on one of three alternative panels: the details panel, a not-found
 * panel and a no-data panel. onCreateView inflates the layout and binds the views into static
 * fields through initViews, which also hides every panel. If the device is online it then starts a
 * BankDetailTask; otherwise it shows a no-connection message, and the retry button repeats the
 * same check. The static showBankDetails fills the text fields from a ResponseModel, or shows the
 * not-found panel when the model is null. Because the views sit in static fields, the static
 * methods act on the view created last and need initViews to have run first.
 */
package com.mirarix.green.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.R;

import unnamed.BankDetailTask;
import unnamed.CircularProgressDialog;
import unnamed.AppConstants;
import unnamed.AppDialogs;

public class BankDetailFragment extends Fragment {

    public static CircularProgressDialog progressDialog;
    View rootView;
    Button retryButton;
    TextView noDataText;
    ScrollView scrollView;
    public static LinearLayout mainLayout;
    public static LinearLayout notFoundLayout;
    public static LinearLayout noDataLoadLayout;

    static TextView pincodeText;
    static TextView cityText;
    static TextView panNumberText;
    static TextView ifscCodeText;
    static TextView branchText;
    static TextView accountTypeText;
    static TextView accountNumberText;
    static TextView bankNameText;

    /**
     * With a non-null model it dismisses the progress dialog, shows the details panel and copies
     * each bank field into its TextView. With null it only shows the not-found panel and leaves
     * the dialog as it is. The activity argument is not read.
     */
    public static void showBankDetails(Activity activity,ResponseModel responseModel)
    {
        if(responseModel!=null)
        {
            progressDialog.dismiss();
            showLayout(mainLayout);
            pincodeText.setText(responseModel.getBankDetail().getPincode());
            cityText.setText(responseModel.getBankDetail().getCity());
            panNumberText.setText(responseModel.getBankDetail().getPancardNo());
            ifscCodeText.setText(responseModel.getBankDetail().getIfscCode());
            branchText.setText(responseModel.getBankDetail().getBranch());
            accountTypeText.setText(responseModel.getBankDetail().getAccountType());
            accountNumberText.setText(responseModel.getBankDetail().getAccountNo());
            bankNameText.setText(responseModel.getBankDetail().getBankName());
        }
        else
        {
            showLayout(notFoundLayout);
        }
    }
    /**
     * Binds the layout's views into fields and ends by hiding all three panels, so nothing shows
     * until a result arrives.
     */
    private void initViews(View view)
    {
        scrollView = (ScrollView) view.findViewById(R.id.scroll);
        retryButton = (Button) view.findViewById(R.id.btnRetry);
        noDataText = (TextView) view.findViewById(R.id.txtNodata);
        mainLayout= (LinearLayout) view.findViewById(R.id.loutMain);
        mainLayout = (LinearLayout) view.findViewById(R.id.loutMain);
        notFoundLayout = (LinearLayout) view.findViewById(R.id.loutNotfound);
        noDataLoadLayout = (LinearLayout) view.findViewById(R.id.loutNodataload);

        pincodeText = (TextView) view.findViewById(R.id.txtPincode);
        cityText = (TextView) view.findViewById(R.id.txtCity);
        panNumberText  = (TextView) view.findViewById(R.id.txtPanno);
        ifscCodeText  = (TextView) view.findViewById(R.id.txtIfsccode);
        branchText  = (TextView) view.findViewById(R.id.txtBranch);
        accountTypeText  = (TextView) view.findViewById(R.id.txtType);
        accountNumberText  = (TextView) view.findViewById(R.id.txtAccountNumber);
        bankNameText  = (TextView) view.findViewById(R.id.txtBanlName);

        hideAllLayouts();
    }

    /**
     * Hides all three panels and then shows the one given, so passing one of the three fields
     * leaves only that panel visible.
     */
    public static void showLayout(LinearLayout layout)
    {
        mainLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.GONE);
        noDataLoadLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bankdetail, container, false);
        // Keeps the soft keyboard hidden when this screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initViews(rootView);

        // The task is started only when a network connection exists; otherwise a message dialog
        // appears and every panel stays hidden.
        if (AppDialogs.hasConnectedNetwork(getActivity())) {
            BankDetailTask bankDetailTask = new BankDetailTask(getActivity());
            bankDetailTask.execute();
        } else {
            AppDialogs.showMessage(getActivity(), AppConstants.appName, AppConstants.noConnectionMessage);
        }

        // Each press repeats the connection check and builds a fresh task rather than reusing the
        // earlier one.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppDialogs.hasConnectedNetwork(getActivity()))
                {
                    BankDetailTask bankDetailTask = new BankDetailTask(getActivity());
                    bankDetailTask.execute();

                }
                else
                {
                    AppDialogs.showMessage(getActivity(), AppConstants.appName, AppConstants.noConnectionMessage);
                }
            }
        });
        return rootView;
    }

    /**
     * Does the same as showLayout without its last step. Here it is an instance method and runs at
     * the end of initViews.
     */
    public void hideAllLayouts() {
        mainLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.GONE);
        noDataLoadLayout.setVisibility(View.GONE);
    }
}
