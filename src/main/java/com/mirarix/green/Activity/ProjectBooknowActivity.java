/*
 * Lets a user pick a unit in a housing project step by step and start a booking payment for it.
 * onCreate resets the selection markers, reads the PID and TITLE extras and calls initViews, which
 * wires the views and listeners and starts a ProjectBooknowTask: mode "0" for a given project id,
 * mode "1" with id "0" to get the project list. Each pick, from project through type or unit, wing
 * and floor to flat, sends a request for the next level. The public methods handleProjectResponse,
 * loadProjectData, loadFloorsAndFlats, loadFlats and refreshPrice put a ResponseModel into the
 * lists, adapters and price views. Views, lists, adapters and selection markers are static fields
 * that all these methods share, while wingLayout, noWingLayout, maxAmount and projectPosition
 * belong to the instance, so responses must reach the instance whose initViews ran. The Next
 * button checks the amount against the booking amount and the payment limit, then opens bank
 * details, opens login or submits an order.
 */
package com.mirarix.green.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.UnitSpinnerAdapter;
import unnamed.FloorSpinnerAdapter;
import unnamed.ProjectSpinnerAdapter;
import unnamed.WingSpinnerAdapter;
import unnamed.FlatSpinnerAdapter;
import unnamed.OrderSubmitTask;
import unnamed.ProjectBooknowTask;
import unnamed.ProjectBooknowFlatTask;
import unnamed.ProjectBooknowFloorTask;
import unnamed.ProjectBooknowUnitTask;
import unnamed.ProjectBooknowWingTask;
import unnamed.CircularProgressDialog;
import unnamed.AppConstants;
import unnamed.AppDialogs;

public class ProjectBooknowActivity extends AppCompatActivity{

    /**
     * Static, so every method here reaches the same view references; each onCreate overwrites them
     * with the views of the current layout.
     */
    public static TextView titleView, sizeView, pricePerSqftView, termsView, finalPriceView, flatLayoutView,wingLayoutView;
    public static EditText priceEditText;
    public static Spinner typeSpinner, wingSpinner, floorSpinner, flatSpinner, projectSpinner, unitSpinner;
    LinearLayout wingLayout, noWingLayout;
    public static LinearLayout mainLayout, footerLayout, spinnerLayout;
    public static CheckBox agreeCheckBox;
    public static Button nextButton;
    /**
     * Request for project-level loads; the spinner listeners build local requests for the lower
     * levels instead.
     */
    public static RequestModel request;
    public static String projectTitle;
    /**
     * Starts as the PID extra and is then overwritten by each project spinner callback; type
     * requests, layout links and the bank details screen read it.
     */
    public static String projectId;
    /**
     * Not assigned in this class; handleProjectResponse dismisses it for every non-null model, so
     * it must be set before then.
     */
    public static CircularProgressDialog progressDialog;

    /**
     * Each list is replaced by the reference from the latest ResponseModel rather than filled in
     * place, and the listeners read whichever list is current at the selected position.
     */
    public static ArrayList<CategoryModel> projectList = new ArrayList<>();
    public static ArrayList<CategoryModel> typeList = new ArrayList<>();
    public static ArrayList<CategoryModel> wingList = new ArrayList<>();
    public static ArrayList<CategoryModel> floorList = new ArrayList<>();
    public static ArrayList<CategoryModel> flatList = new ArrayList<>();

    // Last selected spinner positions; -1 skips the request for the initial selection after an adapter is set
    public static int typeSelected = -1;
    public static int pendingSelection = -1;
    public static int wingSelected = -1;
    public static int floorSelected = -1;
    public static int flatSelected = -1;

    /**
     * Set to -1 in onCreate and again by each mode "1" response, so the first callback from a
     * fresh project adapter only records its position.
     */
    public static int projectSelected = -1;

    /**
     * Marker for unitSpinner, which stands in for the type spinner when a project has no wings;
     * only onCreate resets it.
     */
    public static int unitSelected = -1;

    /**
     * Unit id of the latest type or unit callback, including the first one; wing and floor
     * requests send it.
     */
    private String selectedTypeId;
    /**
     * Sent as the layout id by both layout links.
     */
    private String selectedWingId;
    /**
     * Static copy of the picked wing id, read by floor requests; while it is empty they fall back
     * to the first wing in wingList.
     */
    public static String wingId = "";
    /**
     * Property id of the current flat, set on every flat callback including the first; the order
     * request and the instalment link read it.
     */
    public static String flatId = "";
    public static String selectedId = "";


    public static ProjectSpinnerAdapter projectAdapter;
    public static UnitSpinnerAdapter typeAdapter;
    public static WingSpinnerAdapter wingAdapter;
    public static FloorSpinnerAdapter floorAdapter;
    public static FlatSpinnerAdapter flatAdapter;

    public static Boolean isInitialized = false;
    /**
     * Follows whether the latest project or wing response had any wings; when false, floor
     * requests send wing "0".
     */
    public static Boolean hasWings = true;
    /**
     * Built in onCreate only after initViews returns, and showPriceDetails cannot format prices
     * without it.
     */
    public static DecimalFormat priceFormat;

    /**
     * Binds the views, starts the first project request, and installs the listeners that chain the
     * type, wing, floor and flat requests, plus the Next button and the terms text.
     */
    private void initViews(){

        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setCustomActionBar("Book Now");

        priceEditText = (EditText)findViewById(R.id.edtPrice);
        agreeCheckBox = (CheckBox)findViewById(R.id.chkisAggree);
        mainLayout = (LinearLayout) findViewById(R.id.lotMain);
        footerLayout = (LinearLayout)findViewById(R.id.btnFooter);
        spinnerLayout = (LinearLayout)findViewById(R.id.loutSpinner);
        wingLayout = (LinearLayout)findViewById(R.id.loutWing);
        noWingLayout = (LinearLayout)findViewById(R.id.loutNowing);
        titleView = (TextView) findViewById(R.id.txtProjectTitle);
        sizeView = (TextView) findViewById(R.id.txtProjectSize);
        pricePerSqftView = (TextView) findViewById(R.id.txtPricesf);
        finalPriceView = (TextView) findViewById(R.id.txtFinalPrice);
        termsView = (TextView) findViewById(R.id.txtTermsCondition);
        flatLayoutView = (TextView)findViewById(R.id.txtFlatelayout);
        wingLayoutView = (TextView)findViewById(R.id.txtWinglayout);
        typeSpinner = (Spinner)findViewById(R.id.sinTypes);
        wingSpinner = (Spinner)findViewById(R.id.sinWings);
        floorSpinner = (Spinner)findViewById(R.id.sinFloor);
        flatSpinner = (Spinner)findViewById(R.id.sinFlate);
        projectSpinner = (Spinner)findViewById(R.id.sinProject);
        unitSpinner = (Spinner)findViewById(R.id.spinUnitNoWing);
        nextButton = (Button) findViewById(R.id.btnNext);

        Log.v("AAA",projectTitle);

        // Requires the TITLE extra: when it is missing, projectTitle is null and length() throws.
        // A title of more than two characters hides the project spinner.
        if (projectTitle.length()>2){
            spinnerLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        }else{
            spinnerLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        }
        // Whichever branch ran above, the form and footer start hidden; handleProjectResponse
        // shows both once a non-null model arrives.
        mainLayout.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);

        // The PID extra is required as well. A non-empty id loads that project directly in mode
        // "0"; an empty id asks with id "0" for the project list in mode "1".
        if(projectId.length()>0) {

            if(AppDialogs.hasConnectedNetwork(this)) {
                request = new RequestModel();
                request.setPmId(projectId);
                new ProjectBooknowTask(this, request, "0").execute();
            } else {
                AppDialogs.showMessage(this, AppConstants.appName, AppConstants.noConnectionMessage);
            }

        }else {

            if(AppDialogs.hasConnectedNetwork(this)) {
                request = new RequestModel();
                request.setPmId("0");
                new ProjectBooknowTask(ProjectBooknowActivity.this,request,"1").execute();
            } else {
                AppDialogs.showMessage(this, AppConstants.appName, AppConstants.noConnectionMessage);
            }

        }

        projectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Only resetProjectSelection reads projectPosition, and only to log it.
                projectPosition=position;
                projectId = projectList.get(position).getPmId();

                // Skipped on the first callback after onCreate or a mode "1" response; any later
                // pick reloads the chosen project in mode "2".
                if(projectSelected != -1) {
                    if(AppDialogs.hasConnectedNetwork(ProjectBooknowActivity.this)) {
                        request = new RequestModel();
                        request.setPmId(projectList.get(position).getPmId());
                        new ProjectBooknowTask(ProjectBooknowActivity.this, request, "2").execute();
                    } else {
                        AppDialogs.showMessage(ProjectBooknowActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
                    }
                }

                projectSelected = position;

                // Clears the lower markers, so the first callbacks from the adapters the response
                // installs only record positions. Example: picking project 3 while project 0 is
                // shown sends mode "2"; the new type, wing, floor and flat adapters then fire with
                // markers at -1 and send nothing.
                typeSelected = -1;
                pendingSelection = -1;
                wingSelected = -1;
                floorSelected = -1;
                flatSelected = -1;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Type picks in the layout with wings; unitSpinner below does the same job when there are
        // no wings, and both read typeList.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                selectedTypeId = typeList.get(position).getUnitId();

                // Only a pick after the first callback sends the unit request, paired with the
                // current projectId.
                if(typeSelected != -1) {
                    if(AppDialogs.hasConnectedNetwork(ProjectBooknowActivity.this)) {
                        RequestModel request = new RequestModel();
                        request.setPmId(projectId);
                        request.setUnitId(typeList.get(position).getUnitId());
                        new ProjectBooknowUnitTask(ProjectBooknowActivity.this, request).execute();
                    } else {
                        AppDialogs.showMessage(ProjectBooknowActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
                    }
                }

                typeSelected = position;

                pendingSelection = -1;
                wingSelected = -1;
                floorSelected = -1;
                flatSelected = -1;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}

        });

        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Reads typeList because handleProjectResponse gives unitSpinner the same type
                // adapter when the project has no wings.
                selectedTypeId = typeList.get(position).getUnitId();

                if(unitSelected != -1) {
                    if (AppDialogs.hasConnectedNetwork(ProjectBooknowActivity.this)) {
                        RequestModel request = new RequestModel();
                        request.setPmId(projectId);
                        request.setUnitId(typeList.get(position).getUnitId());
                        new ProjectBooknowUnitTask(ProjectBooknowActivity.this, request).execute();
                    } else {
                        AppDialogs.showMessage(ProjectBooknowActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
                    }
                }

                unitSelected = position;

                // Clears every lower marker, typeSelected included, so adapters set by the
                // response do not trigger new requests.
                typeSelected = -1;
                pendingSelection = -1;
                wingSelected = -1;
                floorSelected = -1;
                flatSelected = -1;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        wingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long lg) {

                // Both fields get the wing id: selectedWingId for the layout links, and the static
                // wingId for floor requests.
                selectedWingId = wingList.get(position).getWingId();
                wingId = wingList.get(position).getWingId();


                if(wingSelected != -1) {
                    if(AppDialogs.hasConnectedNetwork(ProjectBooknowActivity.this)) {

                        RequestModel request = new RequestModel();

                        request.setWingId(wingList.get(position).getWingId());
                        // The wing request carries the type from selectedTypeId but no project id.
                        request.setUnitId(selectedTypeId);

                        new ProjectBooknowWingTask(ProjectBooknowActivity.this, request).execute();

                    } else {
                        AppDialogs.showMessage(ProjectBooknowActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
                    }
                }

                wingSelected = position;

                pendingSelection = -1;
                floorSelected = -1;
                flatSelected = -1;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}

        });

        floorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long lg) {

                if(floorSelected != -1) {
                    if(AppDialogs.hasConnectedNetwork(ProjectBooknowActivity.this)) {

                        RequestModel request = new RequestModel();

                        // Picks the wing id to send. Example: with wings and no wing picked yet,
                        // wingId is "" and the first wing's id goes out; with no wings, "0" goes
                        // out.
                        if(hasWings){

                            if(wingId.trim().length()>0){
                                request.setWingId(wingId);
                            }else{
                                request.setWingId(wingList.get(0).getWingId());
                            }

                        }else {
                            request.setWingId("0");
                        }

                        request.setUnitId(selectedTypeId);
                        // The floor number is read from floorList at the picked position, so
                        // floorList must match the adapter on floorSpinner.
                        request.setFloorNo(floorList.get(position).getFloorNo());
                        new ProjectBooknowFloorTask(ProjectBooknowActivity.this, request).execute();
                    } else {
                        AppDialogs.showMessage(ProjectBooknowActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
                    }
                }

                floorSelected = position;

                pendingSelection = -1;
                flatSelected = -1;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}

        });

        flatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long lg) {

                // Set before the -1 check, so even the first callback after a new flat adapter
                // updates the id that the order and the instalment link use.
                flatId = flatList.get(position).getPropertyId();

                if(flatSelected != -1) {
                    if(AppDialogs.hasConnectedNetwork(ProjectBooknowActivity.this)) {
                        RequestModel request = new RequestModel();
                        request.setPropertyId(flatList.get(position).getPropertyId());
                        new ProjectBooknowFlatTask(ProjectBooknowActivity.this, request).execute();
                    } else {
                        AppDialogs.showMessage(ProjectBooknowActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
                    }
                }

                flatSelected = position;

                pendingSelection = -1;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}

        });

        wingLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wing layout link with image type "1"; the flat link below uses type "2", and
                // both send selectedWingId as the layout id.
                Intent intent = new Intent(ProjectBooknowActivity.this, ProjectVideoActivity.class);
                intent.putExtra("PID", projectId);
                intent.putExtra("STATUS","2");
                intent.putExtra(AppConstants.imageTypeKey, "1");
                intent.putExtra(AppConstants.layoutIdKey, selectedWingId);
                startActivity(intent);
            }
        });

        flatLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProjectBooknowActivity.this, ProjectVideoActivity.class);
                intent.putExtra("PID", projectId);
                intent.putExtra("STATUS","2");
                intent.putExtra(AppConstants.imageTypeKey, "2");
                intent.putExtra(AppConstants.layoutIdKey, selectedWingId);
                startActivity(intent);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in a fixed order. Example with a booking amount of 50000 (maxAmount
                // 50000): an unticked box shows the terms message, empty text asks for an amount,
                // 60000 shows the over-booking-amount message, "0" shows the zero message, and
                // "00" passes that text check but parses to 0 and gets the pay-more-than-zero
                // message.
                if (agreeCheckBox.isChecked()) {
                    if (priceEditText.getText().toString().trim().length() > 0) {
                        if(Double.parseDouble(priceEditText.getText().toString())<=maxAmount) {
                            if (priceEditText.getText().toString().equals("0")) {
                                AppDialogs.showMessage(ProjectBooknowActivity.this, AppConstants.appName, "You have enter more zero amount");
                            } else {
                                int payAmount = Integer.parseInt(priceEditText.getText().toString().trim());
                                if (payAmount > 0) {
                                    // paymentLimit holds the payment limit from the last project
                                    // response. With a limit of 20000, an amount of 30000 opens
                                    // bank details and 10000 submits an order online.
                                    if (payAmount > AppConstants.paymentLimit) {
                                        Intent intent = new Intent(ProjectBooknowActivity.this, ProjectBankDetailsActivity.class);
                                        intent.putExtra(AppConstants.propertyIdKey, projectId);
                                        startActivity(intent);
                                    } else {
                                        if (AppDialogs.isLoggedIn(ProjectBooknowActivity.this)) {
                                            if (AppDialogs.hasConnectedNetwork(ProjectBooknowActivity.this)) {
                                                RequestModel request = new RequestModel();
                                                // Submits the flat picked last, with flag "1",
                                                // instalment "1" and the trimmed text as the amount.
                                                request.setPropertyId(flatId);
                                                request.setUserId(AppConstants.userId);
                                                request.setFlag("1");
                                                request.setDeviceType(AppConstants.deviceType);
                                                request.setInstallmentId("1");
                                                request.setAmount(priceEditText.getText().toString().trim());
                                                new OrderSubmitTask(ProjectBooknowActivity.this, request).execute();
                                            } else {
                                                AppDialogs.showMessage(ProjectBooknowActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
                                            }
                                        } else {
                                            // A user who is not logged in goes to login, no order
                                            // is sent here, and Next has to be pressed again.
                                            Intent intent = new Intent(ProjectBooknowActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                } else {
                                    AppDialogs.showMessage(ProjectBooknowActivity.this, AppConstants.appName, "Please pay more than zero amount.");
                                }
                            }
                        }else{
                            AppDialogs.showMessage(ProjectBooknowActivity.this, AppConstants.appName, "You have enter more then booking amount");
                        }
                    } else {
                        AppDialogs.showMessage(ProjectBooknowActivity.this, AppConstants.appName, "Please enter amount");
                    }
                } else {
                    AppDialogs.showMessage(ProjectBooknowActivity.this, AppConstants.appName, "Please agree with terms & conditions");
                }
            }
        });

        // Both clickable phrases must appear in this text exactly as written below, because their
        // spans are placed by indexOf; a missing phrase gives -1 and setSpan rejects the range.
        String customerText = "You Agree to our Terms & Condition. And Show Installment Structure ";
        SpannableString spanableText = new SpannableString(customerText);

        String clickableWord1 = "Terms & Condition.";
        // Example: "Terms & Condition." starts at index 17 and spans 18 characters, ending at 35;
        // "Installment Structure" starts at 45 and ends at 66.
        int clickableWordStart1 = customerText.toString().indexOf(clickableWord1);

        String clickableWord2 = "Installment Structure";
        int clickableWordStart2 = customerText.toString().indexOf(clickableWord2);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override public void onClick(View view) {

                Intent intent = new Intent(ProjectBooknowActivity.this, PaymentTemsCondition.class);
                startActivity(intent);

            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override public void onClick(View view) {

                Intent intent = new Intent(ProjectBooknowActivity.this, InstalmentStructureActivity.class);
                // flatId is read when the link is tapped, so the current flat is sent rather than
                // the one present when the span was built.
                intent.putExtra("PROPERTY_ID",flatId);
                startActivity(intent);
            }
        };

        spanableText.setSpan(clickableSpan1,clickableWordStart1,clickableWordStart1+clickableWord1.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableText.setSpan(clickableSpan2,clickableWordStart2,clickableWordStart2+clickableWord2.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsView.setLinksClickable(true);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        termsView.setMovementMethod(LinkMovementMethod.getInstance());
        termsView.setText(spanableText, TextView.BufferType.SPANNABLE);

    }

    /**
     * Replaces the wing, floor and flat lists and adapters and the prices from a model, leaving
     * the type and project spinners as they are.
     */
    public void loadProjectData(Activity activity, ResponseModel model) {

        wingList = model.getWingList();
        floorList = model.getFloorList();
        flatList = model.getFlatList();

        // With wings, the wing layout shows with a fresh adapter; without, the no-wing layout
        // shows. hasWings then decides which wing id floor requests send.
        if(wingList.size()>0) {
            wingAdapter = new WingSpinnerAdapter(activity, wingList);
            wingSpinner.setAdapter(wingAdapter);

            Log.v("AAA"," WingsList "+wingList.size());

            wingAdapter = new WingSpinnerAdapter(activity, wingList);
            wingSpinner.setAdapter(wingAdapter);

            hasWings = true;
            noWingLayout.setVisibility(View.GONE);
            wingLayout.setVisibility(View.VISIBLE);

        } else {

            hasWings = false;
            noWingLayout.setVisibility(View.VISIBLE);
            wingLayout.setVisibility(View.GONE);
            Log.v("AAA","No Wing Found");

        }

        // Floor and flat adapters are always replaced, even when their lists are empty.
        floorAdapter = new FloorSpinnerAdapter(activity, floorList);
        floorSpinner.setAdapter(floorAdapter);

        flatAdapter = new FlatSpinnerAdapter(activity, flatList);
        flatSpinner.setAdapter(flatAdapter);

        showPriceDetails(model.getPropertyDetail().getSqureFt(), model.getPropertyDetail().getSqRate(), model.getPropertyDetail().getPropertyPrice(), model.getInstalment().getNetAmount(), model.getPropertyDetail().getNetTotal(), model.getPropertyDetail().getServiceTax(), model.getPropertyDetail().getPropertyTax());

    }

    /**
     * Loads a project-level response: payment limit, all lists, prices, and, by mode, the title or
     * the project spinner. A null model only hides the form and footer.
     */
    public void handleProjectResponse(Activity activity, ResponseModel model, String mode) {

        if(model != null) {

            progressDialog.dismiss();

            mainLayout.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.VISIBLE);

            // The payment limit is parsed first, so a value that is not a plain integer throws
            // before any list or view is updated.
            AppConstants.paymentLimit = Integer.parseInt(model.getPaymentLimit());

            typeList = model.getUnitList();
            wingList = model.getWingList();
            floorList = model.getFloorList();
            flatList = model.getFlatList();

            showPriceDetails(model.getPropertyDetail().getSqureFt(), model.getPropertyDetail().getSqRate(), model.getPropertyDetail().getPropertyPrice(), model.getInstalment().getNetAmount(), model.getPropertyDetail().getNetTotal(), model.getPropertyDetail().getServiceTax(), model.getPropertyDetail().getPropertyTax());

            // Mode "0" names the single project from its first detail entry, mode "1" installs a
            // new project list and adapter, and mode "2" keeps the existing adapter after a user
            // pick.
            if(mode.equals("0")) {

                spinnerLayout.setVisibility(View.GONE);
                titleView.setText(model.getProjectDetail().get(0).getPName());

            } else if(mode.equals("1")) {

                // Resets projectSelected so the new adapter's first callback does not send a mode
                // "2" request straight back.
                projectSelected = -1;

                projectList = model.getAllProject();
                spinnerLayout.setVisibility(View.VISIBLE);
                projectAdapter = new ProjectSpinnerAdapter(activity, projectList);
                projectSpinner.setAdapter(projectAdapter);

            } else if(mode.equals("2")) {

                projectList = model.getAllProject();
                spinnerLayout.setVisibility(View.VISIBLE);
                // Uses the projectAdapter built by an earlier mode "1" response; mode "2" is only
                // requested from the project spinner, which gets its adapter there.
                projectAdapter.notifyDataSetChanged();

            }

            // The type adapter goes to typeSpinner when there are wings and to unitSpinner when
            // there are none, so only one of the two listeners sees type picks.
            if(wingList.size()>0) {
                typeAdapter = new UnitSpinnerAdapter(activity, typeList, projectId);
                typeSpinner.setAdapter(typeAdapter);

                Log.v("AAA"," WingsList "+wingList.size());

                wingAdapter = new WingSpinnerAdapter(activity, wingList);
                wingSpinner.setAdapter(wingAdapter);

                hasWings = true;
                noWingLayout.setVisibility(View.GONE);
                wingLayout.setVisibility(View.VISIBLE);


            } else {

                hasWings = false;
                noWingLayout.setVisibility(View.VISIBLE);
                wingLayout.setVisibility(View.GONE);

                typeAdapter = new UnitSpinnerAdapter(activity, typeList, projectId);
                unitSpinner.setAdapter(typeAdapter);


            }

            floorAdapter = new FloorSpinnerAdapter(activity, floorList);
            floorSpinner.setAdapter(floorAdapter);

            flatAdapter = new FlatSpinnerAdapter(activity, flatList);
            flatSpinner.setAdapter(flatAdapter);

        } else {
            mainLayout.setVisibility(View.GONE);
            footerLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces only the floor and flat lists and adapters, then the prices; wings and types stay
     * as they are.
     */
    public void loadFloorsAndFlats(Activity activity, ResponseModel model) {

        floorList = model.getFloorList();
        flatList = model.getFlatList();

        floorAdapter = new FloorSpinnerAdapter(activity, floorList);
        floorSpinner.setAdapter(floorAdapter);

        flatAdapter = new FlatSpinnerAdapter(activity, flatList);
        flatSpinner.setAdapter(flatAdapter);

        showPriceDetails(model.getPropertyDetail().getSqureFt(), model.getPropertyDetail().getSqRate(), model.getPropertyDetail().getPropertyPrice(), model.getInstalment().getNetAmount(), model.getPropertyDetail().getNetTotal(), model.getPropertyDetail().getServiceTax(), model.getPropertyDetail().getPropertyTax());

    }

    /**
     * Replaces only the flat list and adapter, then the prices.
     */
    public void loadFlats(Activity activity, ResponseModel model) {

        flatList = model.getFlatList();
        flatAdapter = new FlatSpinnerAdapter(activity, flatList);
        flatSpinner.setAdapter(flatAdapter);

        showPriceDetails(model.getPropertyDetail().getSqureFt(), model.getPropertyDetail().getSqRate(), model.getPropertyDetail().getPropertyPrice(), model.getInstalment().getNetAmount(), model.getPropertyDetail().getNetTotal(), model.getPropertyDetail().getServiceTax(), model.getPropertyDetail().getPropertyTax());

    }

    /**
     * Updates only the price views and booking amount, keeping every list and spinner.
     */
    public void refreshPrice(Activity activity, ResponseModel model) {
        showPriceDetails(model.getPropertyDetail().getSqureFt(), model.getPropertyDetail().getSqRate(), model.getPropertyDetail().getPropertyPrice(), model.getInstalment().getNetAmount(), model.getPropertyDetail().getNetTotal(), model.getPropertyDetail().getServiceTax(), model.getPropertyDetail().getPropertyTax());
    }

    /**
     * Shows area, rate and net total, then fills in the booking amount and caps the payable amount
     * at it. Commas are removed before parsing. For example, netTotal "45,00,000" becomes 4500000
     * and is shown as "4,500,000", because DecimalFormat groups by the last interval of the
     * pattern.
     */
    private void showPriceDetails(String totalArea, String sqRate, String propertyPrice, String bookingAmount, String netTotal, String serviceTax, String propertyTax) {
        sizeView.setText(totalArea+" sq.ft");
        pricePerSqftView.setText("Rs."+priceFormat.format(Double.parseDouble(sqRate.replace(",", "")))+" /sq.ft");
        finalPriceView.setText(priceFormat.format(Double.parseDouble(netTotal.replace(",", ""))));
        setBookingAmount(bookingAmount);
        // Unlike the other values, bookingAmount is parsed without stripping commas, so it must be
        // a plain integer string.
        maxAmount = Integer.parseInt(bookingAmount);
    }

    private void setBookingAmount(String bookingAmount){
        priceEditText.setText(bookingAmount);
    }
    /**
     * Until the first showPriceDetails call, any amount above 1 fails the booking-amount check.
     */
    int maxAmount = 1;

    /**
     * Moves the project spinner to its first entry; when that changes the selection, the project
     * listener treats it like a user pick.
     */
    public void resetProjectSelection() {
        Log.v("AAA","setSelected =>"+projectPosition);
        projectSpinner.setSelection(0);
    }

    int projectPosition=0;

    /**
     * Puts an inflated title bar with a back arrow into the toolbar and makes the back view finish
     * the activity.
     */
    public void setCustomActionBar(String title){

        View view = LayoutInflater.from(this).inflate(R.layout.actionbar, null);

        TextView titleText = (TextView) view.findViewById(R.id.action_bar_title);
        titleText.setText(title);
        ImageView backImage = (ImageView) view.findViewById(R.id.imgAppLogo);
        getSupportActionBar().setCustomView(view);

        backImage.setBackground(getResources().getDrawable(R.drawable.arrow_backwhite));

        // Looked up on the activity only after setCustomView, so the view is found whether it sits
        // in the inflated bar or in the activity layout.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.back);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_booknow);

        // The markers are static and keep values from any earlier instance, so they are cleared
        // before initViews installs listeners that read them.
        projectSelected = -1;

        typeSelected = -1;
        pendingSelection = -1;
        wingSelected = -1;
        floorSelected = -1;
        flatSelected = -1;

        unitSelected = -1;

        Intent iin= getIntent();
        projectId = iin.getStringExtra("PID");
        projectTitle = iin.getStringExtra("TITLE");

        initViews();

        // Formats whole numbers with US separators; the pattern groups in threes, as in 1234567
        // shown as "1,234,567".
        priceFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        priceFormat.applyPattern("#,##,##,###");

        isInitialized = true;

    }

}
