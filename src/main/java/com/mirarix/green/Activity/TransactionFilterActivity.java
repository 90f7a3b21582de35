/*
 * Collects transaction filter choices into public static fields: a from/to date, a property and a
 * price range. On Apply it copies them into a new RequestModel and runs TransactionFilterTask.
 * onCreate clears the statics before binding views, so each opening starts unset. Reset All in the
 * header restores the same defaults and moves the seek bar back to its full range.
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
import com.mirarix.green.Util.RangeSeekBar;

import java.util.Calendar;

import unnamed.AppConstants;
import unnamed.AppDialogs;
import unnamed.TransactionFilterTask;

public class TransactionFilterActivity extends AppCompatActivity {

    /**
     * Static, so after each onCreate these refer to the views of the most recently created
     * instance.
     */
    public static TextView fromDateText, toDateText, propertyText, minPriceText, maxPriceText;
    /**
     * Dates are kept as year-month-day with unpadded parts, and prices as the seek bar values in
     * text form. An empty string means the value is unset.
     */
    public static String minPrice="", maxPrice="", fromDate="", toDate="", propertyId;
    public static RequestModel filterRequest;
    RangeSeekBar priceRangeBar;
    Button applyButton;
    private DatePickerDialog datePicker;
    /**
     * DatePicker months are zero-based, so the listener adds one before storing; for example,
     * month index 2 becomes 3.
     */
    private DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            updateFromDateText(year, month + 1, dayOfMonth);
        }
    };
    private DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            updateToDateText(year, month + 1, dayOfMonth);
            Log.v("AAA","");
        }
    };

    /**
     * Keeps the year-month-day form for the request but displays day-month-year. For example, Y,
     * 3, 5 gives fromDate "Y-3-5" and the label "5-3-Y".
     */
    private void updateFromDateText(int year, int month, int dayOfMonth) {
        fromDate = year + "-" + month + "-" + dayOfMonth;
        fromDateText.setText(dayOfMonth + "-" + month + "-" + year);
    }

    private void updateToDateText(int year, int month, int dayOfMonth) {
        toDate = year + "-" + month + "-" + dayOfMonth;
        toDateText.setText(dayOfMonth + "-" + month + "-" + year);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setupActionBar("Refine");
        fromDateText = (TextView) findViewById(R.id.txtFromDate);
        toDateText = (TextView) findViewById(R.id.txtToDate);
        propertyText = (TextView) findViewById(R.id.txtSelectProperty);
        minPriceText = (TextView) findViewById(R.id.txtMinPrice);
        maxPriceText = (TextView) findViewById(R.id.txtMaxPrice);
        priceRangeBar = (RangeSeekBar) findViewById(R.id.SeekBar);
        applyButton = (Button) findViewById(R.id.btnApply);
        // The bar and its labels start at the AppConstants minimum and maximum order prices.
        // minPrice and maxPrice stay empty until the bar is moved.
        priceRangeBar.setRangeValues(AppConstants.minOrderPrice, AppConstants.maxOrderPrice);
        minPriceText.setText(String.valueOf(AppConstants.minOrderPrice));
        maxPriceText.setText(String.valueOf(AppConstants.maxOrderPrice));
        priceRangeBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                // The bar reports its values as Object, and String.valueOf stores their text form.
                minPrice = String.valueOf(minValue);
                maxPrice = String.valueOf(maxValue);
                minPriceText.setText(minPrice);
                maxPriceText.setText(maxPrice);
            }
        });
        propertyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choices come from SpleshScreenActivity.filterProperties.
                AppDialogs.showPropertyPicker(TransactionFilterActivity.this, SpleshScreenActivity.filterProperties, "1");
            }
        });
        toDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard reads the fromDate field, which Reset All clears too.
                if(fromDate.trim().equals(""))
                    AppDialogs.showMessage(TransactionFilterActivity.this, AppConstants.appName, "Select from date first");
                else {
                    Calendar newCalendar = Calendar.getInstance();
                    int year = newCalendar.get(Calendar.YEAR);
                    int month = newCalendar.get(Calendar.MONTH);
                    int day = newCalendar.get(Calendar.DAY_OF_MONTH);
                    // Opens on today's date. The max date is one second before now, so no future
                    // day can be picked.
                    datePicker = new DatePickerDialog(TransactionFilterActivity.this, toDateListener, year, month, day);
                    datePicker.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                    datePicker.show();
                }
            }
        });
        fromDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar newCalendar = Calendar.getInstance();
                int year = newCalendar.get(Calendar.YEAR);
                int month = newCalendar.get(Calendar.MONTH);
                int day = newCalendar.get(Calendar.DAY_OF_MONTH);
                // Like the to-date picker, this opens on today and blocks future days.
                datePicker = new DatePickerDialog(TransactionFilterActivity.this, fromDateListener, year, month, day);
                datePicker.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                datePicker.show();
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    filterRequest = new RequestModel();
                    filterRequest.setUserId(AppConstants.userId);
                    // Any set date has at least five characters, such as "Y-3-5", so it passes the
                    // length check. An empty date sends a single space. The from date gets the
                    // start-of-day time and the to date the end-of-day time, so both boundary days
                    // are fully included.
                    if (fromDate.trim().length() > 2) {
                        filterRequest.setFromDate(fromDate + " 00:00:00");
                    } else {
                        filterRequest.setFromDate(" ");
                    }
                    if (toDate.trim().length() > 2) {
                        filterRequest.setToDate(toDate + " 23:59:59");
                    } else {
                        filterRequest.setToDate(" ");
                    }
                    // Each value gets a leading space. An unset value therefore becomes a lone
                    // space, and a null propertyId would become " null".
                    filterRequest.setPropertyId(" " + propertyId);
                    filterRequest.setMinPrice(" " + minPrice);
                    filterRequest.setMaxPrice(" " + maxPrice);
                    new TransactionFilterTask(TransactionFilterActivity.this, filterRequest).execute();
                }
        });
    }

    /**
     * Uses the actionbar3 layout, whose extra text view is made visible and relabelled as the
     * "Reset All" action.
     */
    public void setupActionBar(String title) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View customActionBarView = inflater.inflate(R.layout.actionbar3, null);
        TextView titleText = (TextView) customActionBarView.findViewById(R.id.action_bar_title);
        TextView resetAllText = (TextView) customActionBarView.findViewById(R.id.txtDownload);
        titleText.setText(title);
        resetAllText.setVisibility(View.VISIBLE);
        resetAllText.setText("Reset All");
        ImageView appLogo = (ImageView) customActionBarView.findViewById(R.id.imgAppLogo);
        ImageView icone = (ImageView) customActionBarView.findViewById(R.id.Icone);
        getSupportActionBar().setCustomView(customActionBarView);
        appLogo.setBackground(getResources().getDrawable(R.drawable.arrow_backwhite));
        LinearLayout back = ((LinearLayout) findViewById(R.id.back));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // the header's text action clears every filter
        resetAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored dates, property and prices and restores the labels and thumbs
                // to the full range. minPrice and maxPrice go back to empty, so Apply sends blanks
                // rather than the full-range values.
                fromDate="";
                toDate="";
                fromDateText.setText("Select Date");
                toDateText.setText("Select Date");
                minPriceText.setText(String.valueOf(AppConstants.minOrderPrice));
                maxPriceText.setText(String.valueOf(AppConstants.maxOrderPrice));
                priceRangeBar.setSelectedMinValue( AppConstants.minOrderPrice);
                priceRangeBar.setSelectedMaxValue(AppConstants.maxOrderPrice);
                propertyId="";
                propertyText.setText("Select Property");
                minPrice="";
                maxPrice="";
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_filter);
        // The statics outlive any activity instance, so they are reset here before initViews.
        // Otherwise an earlier screen's filter would carry over.
        minPrice = "";
        maxPrice = "";
        fromDate = "";
        toDate = "";
        propertyId = "";
        initViews();
    }
}
