/*
 * Collects an optional from/to date range and a property, then starts InvoiceOpenTask with a
 * RequestModel built from them. Each date picker writes a server-format string into the static
 * fromDate or toDate and a day-first label into its text view. propertyId is only read here, so
 * its value comes from outside this class. onCreate clears all three fields before initViews, so
 * values left by an earlier visit do not leak into a new one. The apply button either requires
 * both dates or, when neither is set, sends a property-only request with blank dates.
 */
package com.mirarix.green.Activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.R;

import java.util.Calendar;

import unnamed.AppConstants;
import unnamed.AppDialogs;
import unnamed.InvoiceOpenTask;

public class DownloadAllTansationActivity extends AppCompatActivity {
    Button applyButton;
    /**
     * Public static and rebuilt on each apply tap, so it holds the most recent request.
     */
    public static RequestModel requestModel;
    public static TextView fromDateText;
    public static TextView toDateText;
    /**
     * Empty means no date has been chosen; the apply logic tests these lengths to decide which
     * request to build.
     */
    public static String fromDate = "";
    public static String toDate = "";
    public static String propertyId;
    private DatePickerDialog datePickerDialog;
    public static TextView propertyText;
    private DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based, so 1 is added before formatting.
            setFromDate(year, month + 1, day);
        }
    };
    private DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            setToDate(year, month + 1, day);
            Log.v("AAA","");
        }
    };

    /**
     * Stores year-month-day for the request and shows day-month-year, both without zero padding.
     * For example, year Y, month 3 and day 7 become "Y-3-7" and "7-3-Y".
     */
    private void setFromDate(int year, int month, int day) {
        fromDate = year + "-" + month + "-" + day;
        fromDateText.setText(day + "-" + month + "-" + year);
    }

    private void setToDate(int year, int month, int day) {
        toDate = year + "-" + month + "-" + day;
        toDateText.setText(day + "-" + month + "-" + year);

    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setActionBarTitle("Transaction Invoice");
        fromDateText = (TextView) findViewById(R.id.txtFromDate);
        toDateText = (TextView) findViewById(R.id.txtToDate);
        propertyText = (TextView) findViewById(R.id.txtSelectProperty);
        applyButton = (Button) findViewById(R.id.btnApply);

        toDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                // Opens on today's date. The dialog is kept in a field, but each tap builds a new
                // one.
                datePickerDialog = new DatePickerDialog(DownloadAllTansationActivity.this, toDateListener, year, month, day);
                // A maximum of one second before now blocks future days while still allowing
                // today.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });
        fromDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = new DatePickerDialog(DownloadAllTansationActivity.this, fromDateListener, year, month, day);
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });
        propertyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filterProperties from SpleshScreenActivity must be non-null here. An empty list
                // shows a message instead of the picker.
                if (SpleshScreenActivity.filterProperties.size() > 0) {
                    // The "2" argument is passed to showPropertyPicker unchanged.
                    AppDialogs.showPropertyPicker(DownloadAllTansationActivity.this, SpleshScreenActivity.filterProperties, "2");
                } else {
                    AppDialogs.showMessage(DownloadAllTansationActivity.this, AppConstants.appName, "You have not any property book.");
                }
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new model is made on each tap, so fields from an earlier attempt are not
                // carried over.
                requestModel = new RequestModel();
                requestModel.setUserId(AppConstants.userId);

                // Taken when either date is set; in that case both dates are required.
                if (fromDate.trim().length() > 0 || toDate.trim().length() > 0) {
                    if (fromDate.length() > 0 && toDate.length() > 0) {
                        // The time suffixes stretch the range over whole days, from the start of
                        // the from day to the last second of the to day.
                        requestModel.setFromDate(fromDate + " 00:00:00");
                        requestModel.setToDate(toDate + " 23:59:59");
                        // The property id is sent with a leading space, so an id left as ""
                        // becomes a single space.
                        requestModel.setPropertyId(" "  +propertyId);
                        if (AppDialogs.hasConnectedNetwork(DownloadAllTansationActivity.this)) {
                            new InvoiceOpenTask(DownloadAllTansationActivity.this, requestModel).execute();
                        } else {
                            AppDialogs.showMessage(DownloadAllTansationActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
                        }
                    } else {
                        // Exactly one date is missing at this point, so exactly one of the two
                        // messages is shown.
                        if (fromDate.length() <= 0)
                            AppDialogs.showMessage(DownloadAllTansationActivity.this, AppConstants.appName, "Plese enter from date one ");

                        if (toDate.length() <= 0)
                            AppDialogs.showMessage(DownloadAllTansationActivity.this, AppConstants.appName, "Plese enter to date one ");

                    }

                } else {
                    // Runs only when both dates are blank, so in practice only propertyId decides
                    // whether a request is sent.
                    if (fromDate.length() > 0 || toDate.length() > 0 || propertyId.length() > 0) {
                        // With blank dates, both length checks fail and the two date fields are
                        // sent as a single space.
                        if (fromDate.trim().length() > 2)
                        {
                            requestModel.setFromDate( fromDate +  " 00:00:00");
                        }
                        else
                        {
                            requestModel.setFromDate(" ");
                        }

                        if (toDate.trim().length() > 2)
                        {
                            requestModel.setToDate( toDate +  " 23:59:59");
                        }
                        else
                        {
                            requestModel.setToDate(" ");
                        }
                        requestModel.setPropertyId( " " +propertyId);
                        if (AppDialogs.hasConnectedNetwork(DownloadAllTansationActivity.this)) {
                            new InvoiceOpenTask(DownloadAllTansationActivity.this, requestModel).execute();
                        } else {
                            AppDialogs.showMessage(DownloadAllTansationActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
                        }
                    } else {
                        // Nothing has been chosen, so no request is sent.
                        AppDialogs.showMessage(DownloadAllTansationActivity.this, AppConstants.appName, "Plese select any one ");
                    }
                }
            }
        });
    }
    public void setActionBarTitle(String title) {
        LayoutInflater inflator = LayoutInflater.from(this);
        // Uses the plain actionbar layout, which has no download text.
        View customView = inflator.inflate(R.layout.actionbar, null);
        TextView actionBarTitle = (TextView) customView.findViewById(R.id.action_bar_title);
        actionBarTitle.setText(title);
        ImageView imageView= (ImageView) customView.findViewById(R.id.imgAppLogo);
        getSupportActionBar().setCustomView(customView);
        imageView.setBackground(getResources().getDrawable(R.drawable.arrow_backwhite));
        LinearLayout back= (LinearLayout) findViewById(R.id.back);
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
        setContentView(R.layout.activity_download_all_tansation);
        // Cleared here because the fields are static and outlive the previous instance of this
        // screen.
        fromDate="";
        toDate="";
        propertyId="";
        initViews();

    }
}
