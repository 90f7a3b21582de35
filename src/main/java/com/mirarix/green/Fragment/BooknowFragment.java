/*
 * Runs a property booking screen in which the user narrows a project down through unit type, wing,
 * floor and flat spinners, sees the size, rate and price summary, and then pays a booking amount.
 * Views, adapters, lists and selection indexes are public or package static, so the static methods
 * handleResponse, loadWings, loadFloorsAndFlats, loadFlats and refreshSummary can refill the
 * screen from a ResponseModel, and each of them ends in updateSummary. Each spinner listener
 * records its position and sets the indexes of the spinners below it back to -1. As a result, the
 * automatic first selection that follows a new adapter sends no request, and only a later user
 * choice does. The Next button checks the amount against bookingAmount and
 * AppConstants.paymentLimit, then opens bank details, submits the booking, or asks the user to log
 * in.
 */
package com.mirarix.green.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirarix.green.Activity.InstalmentStructureActivity;
import com.mirarix.green.Activity.LoginActivity;
import com.mirarix.green.Activity.PaymentTemsCondition;
import com.mirarix.green.Activity.ProjectBankDetailsActivity;
import com.mirarix.green.Activity.ProjectVideoActivity;
import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.AppConstants;
import unnamed.AppDialogs;
import unnamed.BooknowFloorTask;
import unnamed.BooknowUnitTask;
import unnamed.BooknowWingTask;
import unnamed.BooknowFlatTask;
import unnamed.BooknowSubmitTask;
import unnamed.BooknowTask;
import unnamed.UnitSpinnerAdapter;
import unnamed.WingSpinnerAdapter;
import unnamed.FloorSpinnerAdapter;
import unnamed.ProjectSpinnerAdapter;
import unnamed.FlatSpinnerAdapter;
import unnamed.CircularProgressDialog;

public class BooknowFragment extends Fragment {
    /**
     * The views are static so the static response handlers can reach them; they hold the views
     * found by the most recent initViews call.
     */
    public static Spinner wingSpinner;
    public static Spinner floorSpinner;
    public static Spinner flatSpinner;
    public static Spinner projectSpinner;
    public static Spinner unitNoWingSpinner;
    public static Button nextButton;

    public static LinearLayout mainLayout;
    public static LinearLayout footerLayout;
    public static LinearLayout spinnerLayout;
    public static CheckBox agreeCheckBox;
    public static EditText priceEditText;
    static LinearLayout wingLayout;
    static LinearLayout noWingLayout;

    public static RequestModel requestModel;
    public static CircularProgressDialog progressDialog;
    public static ProjectSpinnerAdapter projectAdapter;
    public static DecimalFormat priceFormat;
    public static TextView noDataFoundText;
    public static TextView projectTitleText;
    public static TextView projectSizeText;
    public static TextView priceSqftText;
    public static TextView termsText;
    public static TextView finalPriceText;

    public static TextView flatLayoutText;
    public static TextView wingLayoutText;

    public static Spinner typeSpinner;
    public static UnitSpinnerAdapter typeAdapter;
    public static WingSpinnerAdapter wingAdapter;
    public static FloorSpinnerAdapter floorAdapter;
    public static FlatSpinnerAdapter flatAdapter;

    static LinearLayout projectTitleLayout;

    View rootView;

    TextView noDataText;
    Button retryButton;

    // Last selected position of each spinner; -1 skips the request of the automatic first selection
    public static int typeIndex = -1;
    public static int flatIndexUnused = -1;
    public static int wingIndex = -1;
    public static int floorIndex = -1;
    public static int flatIndex = -1;
    public static int projectIndex = -1;
    public static int unitIndex = -1;
    /**
     * Compared only by length in initViews: more than two characters hides the project spinner
     * layout.
     */
    public static String initialProjectId = "";

    /**
     * Empty means no fixed project, and initViews then asks for the project list with pmId "0" in
     * mode "1". Otherwise initViews loads this project in mode "0". The project listener
     * overwrites it with each selection, and the retry button, unit requests and layout links read
     * it.
     */
    public static String projectId = "";

    ScrollView scrollView;

    /**
     * Set in onCreateView once the views and priceFormat exist.
     */
    public static Boolean initialized = false;

    public static ArrayList<CategoryModel> projects = new ArrayList<CategoryModel>();
    public static ArrayList<CategoryModel> types = new ArrayList<CategoryModel>();
    public static ArrayList<CategoryModel> wings = new ArrayList<CategoryModel>();
    public static ArrayList<CategoryModel> floors = new ArrayList<CategoryModel>();
    public static ArrayList<CategoryModel> flats = new ArrayList<CategoryModel>();

    /**
     * Upper bound for the amount typed into priceEditText. It is replaced by the instalment net
     * amount each time updateSummary runs, so it is 1 only until the first response.
     */
    static int bookingAmount = 1;
    static int selectedProjectIndex = 0;

    /**
     * Empty until the wing spinner reports a selection; until then the floor listener falls back
     * to the first wing.
     */
    public static String selectedWingId = "";
    /**
     * Property id of the flat shown in the flat spinner. It is used for the submit request and for
     * the instalment structure link.
     */
    public static String selectedFlatId = "";

    /**
     * Set from whether the wing list is empty, by handleResponse and loadWings. It chooses which
     * unit spinner is visible and which wing id the floor request carries. While it is true, wings
     * is non-empty, so wings.get(0) in the floor listener has an entry.
     */
    public static Boolean wingsAvailable = true;


    private String selectedTypeId;
    private String layoutWingId;

    static LinearLayout notFoundLayout;
    static LinearLayout noDataLoadLayout;

    /**
     * Moving to position 0 goes through the project listener. When that changes the selection and
     * a project index is already recorded, it reloads project 0 in mode "2".
     */
    public static void resetProjectSpinner() {
        projectSpinner.setSelection(0);
    }




    /**
     * Replaces only the flat list and its adapter; the type, wing and floor spinners keep theirs.
     * Because the floor listener sets flatIndex to -1, the selection the new adapter triggers only
     * records selectedFlatId and sends no request.
     */
    public static void loadFlats(Activity activity, ResponseModel responseModel){
        flats = responseModel.getFlatList();

        flatAdapter = new FlatSpinnerAdapter(activity, flats);
        flatSpinner.setAdapter(flatAdapter);


        updateSummary(responseModel.getPropertyDetail().getSqureFt(),
                responseModel.getPropertyDetail().getSqRate(),
                responseModel.getPropertyDetail().getPropertyPrice(),
                responseModel.getInstalment().getNetAmount(),
                responseModel.getPropertyDetail().getNetTotal(),
                responseModel.getPropertyDetail().getServiceTax(),
                responseModel.getPropertyDetail().getPropertyTax()
        );

    }

    // mode: "0" shows a single project title, "1" fills the project spinner, "2" refreshes it
    public static void handleResponse(Activity activity, ResponseModel responseModel,String mode) {
        // A null response takes the else branch, which leaves the progress dialog as it is and
        // hides the form and footer.
        if (responseModel != null) {
            progressDialog.dismiss();
            mainLayout.setVisibility(View.VISIBLE);
            notFoundLayout.setVisibility(View.GONE);
            footerLayout.setVisibility(View.VISIBLE);

            // The limit parsed here decides in the Next button whether an amount is paid in the
            // app or sent to bank details.
            AppConstants.paymentLimit = Integer.parseInt(responseModel.getPaymentLimit());
            types = responseModel.getUnitList();
            wings = responseModel.getWingList();
            floors = responseModel.getFloorList();
            flats = responseModel.getFlatList();

            updateSummary(responseModel.getPropertyDetail().getSqureFt(),
                    responseModel.getPropertyDetail().getSqRate(),
                    responseModel.getPropertyDetail().getPropertyPrice(),
                    responseModel.getInstalment().getNetAmount(),
                    responseModel.getPropertyDetail().getNetTotal(),
                    responseModel.getPropertyDetail().getServiceTax(),
                    responseModel.getPropertyDetail().getPropertyTax()
            );



            // Mode "0" shows one project: the name of the first projectDetail entry replaces the
            // project spinner.
            if (mode.equals("0")) {
                spinnerLayout.setVisibility(View.GONE);

                projectTitleLayout.setVisibility(View.VISIBLE);

                projectTitleText.setText(responseModel.getProjectDetail().get(0).getPName());
            } else if (mode.equals("1")) {
                // Reset before the new adapter is set, so the spinner's automatic first selection
                // stores projectId without asking for the project again.
                projectIndex = -1;
                projects = responseModel.getAllProject();
                projectTitleLayout.setVisibility(View.GONE);
                spinnerLayout.setVisibility(View.VISIBLE);
                projectAdapter = new ProjectSpinnerAdapter(activity, projects);
                projectSpinner.setAdapter(projectAdapter);


            } else if (mode.equals("2")) {


                // projectIndex is kept here, so the current selection stays recorded and later
                // project changes still send requests.
                projects = responseModel.getAllProject();
                projectTitleLayout.setVisibility(View.GONE);
                spinnerLayout.setVisibility(View.VISIBLE);
                projectAdapter.notifyDataSetChanged();
            }


            // With wings, the unit types go to typeSpinner next to the wing spinner. Without
            // wings, they go to unitNoWingSpinner and the wing layout is hidden.
            if (wings.size() > 0) {



                typeAdapter = new UnitSpinnerAdapter(activity, types,projectId);
                typeSpinner.setAdapter(typeAdapter);


                wingAdapter = new WingSpinnerAdapter(activity, wings);
                wingSpinner.setAdapter(wingAdapter);
                wingsAvailable = true;

                noWingLayout.setVisibility(View.GONE);
                wingLayout.setVisibility(View.VISIBLE);
            } else {
                wingsAvailable = false;

                noWingLayout.setVisibility(View.VISIBLE);
                wingLayout.setVisibility(View.GONE);

                typeAdapter = new UnitSpinnerAdapter(activity, types,projectId);
                unitNoWingSpinner.setAdapter(typeAdapter);
            }

            // Floors and flats get new adapters in every mode. Each adapter fires a first
            // selection that only records values while the matching index is -1.
            floorAdapter = new FloorSpinnerAdapter(activity, floors);
            floorSpinner.setAdapter(floorAdapter);

            flatAdapter = new FlatSpinnerAdapter(activity, flats);
            flatSpinner.setAdapter(flatAdapter);



        } else {
            mainLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            footerLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the not-found layout with the given text in place of the form; the footer's visibility
     * is not changed here.
     */
    public static void showMessage(Activity activity,String mgs){
        mainLayout.setVisibility(View.GONE);
        Log.v("There","12313");
        notFoundLayout.setVisibility(View.VISIBLE);
        noDataLoadLayout.setVisibility(View.GONE);
        noDataFoundText.setText(mgs);

    }

    /**
     * Binds the views, starts the first BooknowTask, then wires the spinner, link and Next
     * listeners and builds the terms text. It runs before onCreateView assigns priceFormat and
     * resets the indexes.
     */
    private void initViews(View view) {

        scrollView = view.findViewById(R.id.scroll);
        projectTitleLayout = view.findViewById(R.id.loutprojecttitle);
        retryButton = view.findViewById(R.id.btnRetry);

        noDataText = view.findViewById(R.id.txtNodata);
        noDataFoundText = view.findViewById(R.id.txtNoDatafound);

        mainLayout = view.findViewById(R.id.lotMain);
        footerLayout = view.findViewById(R.id.btnFooter);
        notFoundLayout = view.findViewById(R.id.loutNotfound);
        noDataLoadLayout = view.findViewById(R.id.loutNodataload);
        priceEditText = view.findViewById(R.id.edtPrice);
        agreeCheckBox = view.findViewById(R.id.chkisAggree);
        spinnerLayout = view.findViewById(R.id.loutSpinner);
        wingLayout = view.findViewById(R.id.loutWing);
        noWingLayout = view.findViewById(R.id.loutNowing);

        projectTitleText = view.findViewById(R.id.txtProjectTitle);
        projectSizeText = view.findViewById(R.id.txtProjectSize);
        priceSqftText = view.findViewById(R.id.txtPricesf);
        finalPriceText = view.findViewById(R.id.txtFinalPrice);
        termsText = view.findViewById(R.id.txtTermsCondition);
        flatLayoutText = view.findViewById(R.id.txtFlatelayout);
        wingLayoutText = view.findViewById(R.id.txtWinglayout);

        typeSpinner = view.findViewById(R.id.sinTypes);
        wingSpinner = view.findViewById(R.id.sinWings);
        floorSpinner = view.findViewById(R.id.sinFloor);
        flatSpinner = view.findViewById(R.id.sinFlate);
        projectSpinner = view.findViewById(R.id.sinProject);
        unitNoWingSpinner = view.findViewById(R.id.spinUnitNoWing);
        nextButton = view.findViewById(R.id.btnNext);
         // mainLayout is hidden again just below whichever branch runs, so only spinnerLayout
         // depends on this test; handleResponse shows the form later.
         if(initialProjectId.length() > 2) {
         spinnerLayout.setVisibility(View.GONE);
         mainLayout.setVisibility(View.VISIBLE);

         }else {
             spinnerLayout.setVisibility(View.VISIBLE);
             mainLayout.setVisibility(View.GONE);
         }

         mainLayout.setVisibility(View.GONE);

        footerLayout.setVisibility(View.GONE);

        // A known project is loaded in mode "0"; otherwise pmId "0" fetches the project list in
        // mode "1".
        if (projectId.length() > 0) {
            requestModel = new RequestModel();
            requestModel.setPmId(projectId);

            new BooknowTask(getActivity(), requestModel,"0").execute();
        } else {
            requestModel = new RequestModel();
            requestModel.setPmId("0");

            new BooknowTask(getActivity(), requestModel,"1").execute();
        }







        projectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedProjectIndex = position;

                // projectId is stored even on the automatic first call, so the retry button and
                // the unit requests use the project that is shown.
                projectId= projects.get(position).getPmId();

                // Skipped while projectIndex is -1, which is its value on the automatic call after
                // a new adapter; a later change reloads the chosen project in mode "2".
                if (projectIndex != -1) {
                    requestModel = new RequestModel();
                    requestModel.setPmId(projects.get(position).getPmId());
                    new BooknowTask(getActivity(), requestModel,"2").execute();
                }
                projectIndex = position;
                // Setting the lower indexes to -1 makes the selections fired by the reloaded
                // adapters send no requests.
                typeIndex = -1;
                flatIndexUnused = -1;
                wingIndex = -1;
                floorIndex = -1;
                flatIndex = -1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the index check so the wing and floor requests always carry the
                // unit type that is shown.
                selectedTypeId = types.get(position).getUnitId();
                // A later type change asks for data for this project and unit type.
                if (typeIndex != -1) {
                    RequestModel requestModel = new RequestModel();
                    requestModel.setPmId(projectId);
                    requestModel.setUnitId(types.get(position).getUnitId());


                    new BooknowUnitTask(getActivity(), requestModel).execute();
                }
                typeIndex = position;

                flatIndexUnused = -1;
                wingIndex = -1;
                floorIndex = -1;
                flatIndex = -1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        unitNoWingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same as the type listener, but it keeps its own unitIndex, which only
                // onCreateView resets. It also sets typeIndex to -1.
                selectedTypeId = types.get(position).getUnitId();
                if (unitIndex  != -1) {
                    RequestModel requestModel = new RequestModel();
                    requestModel.setPmId(projectId);
                    requestModel.setUnitId(types.get(position).getUnitId());


                    new BooknowUnitTask(getActivity(), requestModel).execute();
                }
                unitIndex = position;
                typeIndex = -1;
                flatIndexUnused = -1;
                wingIndex = -1;
                floorIndex = -1;
                flatIndex = -1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Both layoutWingId and selectedWingId take the wing id. The layout links send
        // layoutWingId.
        wingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                layoutWingId = wings.get(position).getWingId();

                selectedWingId = wings.get(position).getWingId();
                // A later wing change asks for data for this wing together with the current unit
                // type.
                if (wingIndex != -1) {
                    RequestModel requestModel = new RequestModel();
                    requestModel.setWingId(wings.get(position).getWingId());
                    requestModel.setUnitId(selectedTypeId);


                    new BooknowWingTask(getActivity(), requestModel).execute();
                }
                wingIndex = position;
                flatIndexUnused = -1;
                floorIndex = -1;
                flatIndex = -1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        floorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the other listeners, nothing is stored before this check, so the
                // automatic first selection leaves the request fields untouched.
                if (floorIndex != -1) {

                    RequestModel requestModel = new RequestModel();

                    // Wing id choice, for example: with wings present and none picked yet,
                    // wings.get(0) is used; with no wings the literal "0" is sent.
                    if (wingsAvailable) {
                        if (selectedWingId.trim().length() > 0) {
                            requestModel.setWingId(selectedWingId);
                        } else {
                            requestModel.setWingId(wings.get(0).getWingId());
                        }
                    } else {
                        requestModel.setWingId("0");
                    }
                    requestModel.setUnitId(selectedTypeId);
                    requestModel.setFloorNo(floors.get(position).getFloorNo());

                    new BooknowFloorTask(getActivity(), requestModel).execute();
                }
                floorIndex = position;
                flatIndexUnused = -1;
                flatIndex = -1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        flatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored even on the automatic first call, so Next and the instalment link act on
                // the flat that is shown.
                selectedFlatId = flats.get(position).getPropertyId();
                if (flatIndex != -1) {
                    RequestModel requestModel = new RequestModel();
                    requestModel.setPropertyId(flats.get(position).getPropertyId());


                    new BooknowFlatTask(getActivity(), requestModel).execute();
                }
                flatIndex = position;
                flatIndexUnused = -1;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Opens the flat layout (image type "2"). Both layout links send layoutWingId, which stays
        // null until the wing spinner first reports a selection.
        flatLayoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProjectVideoActivity.class);
                intent.putExtra("PID", projectId);
                intent.putExtra("STATUS", "2");
                intent.putExtra(AppConstants.imageTypeKey, "2");
                intent.putExtra(AppConstants.layoutIdKey, layoutWingId);
                startActivity(intent);
            }
        });

        // Same screen as the flat layout link, but with image type "1" for the wing layout.
        wingLayoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProjectVideoActivity.class);
                intent.putExtra("PID", projectId);
                intent.putExtra("STATUS", "2");
                intent.putExtra(AppConstants.imageTypeKey, "1");
                intent.putExtra(AppConstants.layoutIdKey, layoutWingId);
                startActivity(intent);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure: terms accepted, amount
                // entered, amount not above bookingAmount, amount not "0", amount above zero.
                // Example with bookingAmount 50000 and paymentLimit 20000: 60000 is refused, 30000
                // opens bank details, and 15000 is submitted if the user is logged in.
                if (agreeCheckBox.isChecked()) {
                    if (priceEditText.getText().toString().trim().length() > 0) {
                        if (Double.parseDouble(priceEditText.getText().toString()) <= bookingAmount) {
                            // Only the exact text "0" reaches this message. "00" passes this test
                            // and is then caught by the integer check below, which shows the
                            // pay-more-than-zero message.
                            if (priceEditText.getText().toString().equals("0")) {
                                AppDialogs.showMessage(getActivity(), AppConstants.appName, "You have enter more zero Amount");
                            } else {

                                if (Integer.parseInt(priceEditText.getText().toString().trim()) > 0) {
                                    // Amounts strictly above the limit go to bank details, with
                                    // projectId under propertyIdKey. An amount equal to the limit
                                    // is paid in the app.
                                    if (Integer.parseInt(priceEditText.getText().toString().trim()) > AppConstants.paymentLimit) {
                                        Intent intent = new Intent(getActivity(), ProjectBankDetailsActivity.class);
                                        intent.putExtra(AppConstants.propertyIdKey, projectId);
                                        startActivity(intent);
                                    } else {

                                        if (AppDialogs.isLoggedIn(getActivity())) {

                                            // The payment is for the flat in the spinner, as
                                            // instalment "1" with flag "1"; the amount is sent as
                                            // the trimmed text.
                                            RequestModel requestModel = new RequestModel();
                                            requestModel.setPropertyId(selectedFlatId);
                                            requestModel.setUserId(AppConstants.userId);
                                            requestModel.setFlag("1");
                                            requestModel.setDeviceType(AppConstants.deviceType);
                                            requestModel.setInstallmentId("1");
                                            requestModel.setAmount(priceEditText.getText().toString().trim());

                                            new BooknowSubmitTask(getActivity(), requestModel).execute();
                                        } else {
                                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                                            startActivity(intent);
                                        }


                                    }
                                } else {
                                    AppDialogs.showMessage(getActivity(), AppConstants.appName, "Please pay more than zero amount.");
                                }
                            }
                        } else {
                            AppDialogs.showMessage(getActivity(), AppConstants.appName, "You have enter more then booking amount");
                        }

                    } else {
                        AppDialogs.showMessage(getActivity(), AppConstants.appName, "Please enter amount");
                    }
                } else {
                    AppDialogs.showMessage(getActivity(), AppConstants.appName, "Please agree with terms & conditions");
                }

            }
        });


        // Both indexOf lookups depend on this exact text. If a phrase changes without the matching
        // text below, the lookup returns -1 and setSpan throws.
        SpannableString spanTxt = new SpannableString("You Agree to our Terms & Condition. And Show Installment Structure ");

        int termsStart = spanTxt.toString().indexOf("Terms & Condition.");
        int installmentStart = spanTxt.toString().indexOf("Installment Structure");


        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), PaymentTemsCondition.class);
                startActivity(intent);
            }
        };

        // selectedFlatId is read when the link is clicked, so it follows the current flat
        // selection.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), InstalmentStructureActivity.class);
                intent.putExtra("PROPERTY_ID", selectedFlatId);
                startActivity(intent);
            }
        };


        spanTxt.setSpan(clickableSpan, termsStart, termsStart + "Terms & Condition.".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTxt.setSpan(clickableSpan2, installmentStart, installmentStart + "Installment Structure".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setLinksClickable(true);
        // LinkMovementMethod passes touches to the ClickableSpans; without it the links are drawn
        // but do not respond.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setText(spanTxt, TextView.BufferType.SPANNABLE);




    }

    /**
     * Commas are removed before parsing, so a server value such as "12,34,567" parses. The
     * US-locale format then uses only its last grouping size of three, so 1234567 is shown as
     * "1,234,567". priceFormat must already be set by onCreateView.
     */
    public static void updateSummary(String squreFt, String sqRate,
                                      String propertyPrice,
                                       String amount,
                                       String netTotal,
                                       String serviceTax,
                                       String propertyTax
    ) {



        projectSizeText.setText(squreFt + " sq.ft");
        priceSqftText.setText("Rs." + priceFormat.format(Double.parseDouble(sqRate.replace(",", ""))) + " /sq.ft");
        finalPriceText.setText(priceFormat.format(Double.parseDouble(netTotal.replace(",", ""))));

        // bookingAmount takes the same value that is placed in the amount box, so the prefilled
        // amount always passes the ceiling check in Next.
        setPriceInput(amount);
        bookingAmount = Integer.parseInt(amount);
    }

    /**
     * Updates only the summary labels and the amount; the lists and spinners stay as they are.
     */
    public static void refreshSummary(Activity activity, ResponseModel responseModel) {
        updateSummary( responseModel.getPropertyDetail().getSqureFt(),
                responseModel.getPropertyDetail().getSqRate(),
                responseModel.getPropertyDetail().getPropertyPrice(),
                responseModel.getInstalment().getNetAmount(),
                responseModel.getPropertyDetail().getNetTotal(),
                responseModel.getPropertyDetail().getServiceTax(),
                responseModel.getPropertyDetail().getPropertyTax()
        );
    }


    private static void setPriceInput(String amount) {
        priceEditText.setText(amount);
    }

    /**
     * Replaces floors and flats, but leaves the unit and wing spinners with their current
     * adapters.
     */
    public static void loadFloorsAndFlats(Activity activity, ResponseModel responseModel) {


        floors = responseModel.getFloorList();
        flats = responseModel.getFlatList();
        floorAdapter = new FloorSpinnerAdapter(activity, floors);
        floorSpinner.setAdapter(floorAdapter);

        flatAdapter = new FlatSpinnerAdapter(activity, flats);
        flatSpinner.setAdapter(flatAdapter);

        updateSummary( responseModel.getPropertyDetail().getSqureFt(),
                responseModel.getPropertyDetail().getSqRate(),
                responseModel.getPropertyDetail().getPropertyPrice(),
                responseModel.getInstalment().getNetAmount(),
                responseModel.getPropertyDetail().getNetTotal(),
                responseModel.getPropertyDetail().getServiceTax(),
                responseModel.getPropertyDetail().getPropertyTax()
        );


    }

    /**
     * Replaces wings, floors and flats but not the unit spinners. wingsAvailable is recalculated
     * so the floor listener picks a valid wing id.
     */
    public static void loadWings(Activity activity, ResponseModel responseModel) {

        wings = responseModel.getWingList();
        floors = responseModel.getFloorList();
        flats = responseModel.getFlatList();

        if (wings.size() > 0) {

            wingAdapter = new WingSpinnerAdapter(activity, wings);
            wingSpinner.setAdapter(wingAdapter);


            wingAdapter = new WingSpinnerAdapter(activity, wings);
            wingSpinner.setAdapter(wingAdapter);
            wingsAvailable = true;

            noWingLayout.setVisibility(View.GONE);
            wingLayout.setVisibility(View.VISIBLE);
        } else {
            wingsAvailable = false;

            noWingLayout.setVisibility(View.VISIBLE);
            wingLayout.setVisibility(View.GONE);
        }

        floorAdapter = new FloorSpinnerAdapter(activity, floors);
        floorSpinner.setAdapter(floorAdapter);

        flatAdapter = new FlatSpinnerAdapter(activity, flats);
        flatSpinner.setAdapter(flatAdapter);

        updateSummary( responseModel.getPropertyDetail().getSqureFt(),
                responseModel.getPropertyDetail().getSqRate(),
                responseModel.getPropertyDetail().getPropertyPrice(),
                responseModel.getInstalment().getNetAmount(),
                responseModel.getPropertyDetail().getNetTotal(),
                responseModel.getPropertyDetail().getServiceTax(),
                responseModel.getPropertyDetail().getPropertyTax()
        );


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_booknow, container, false);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        // initViews runs first, so the task it starts is sent before the indexes and priceFormat
        // below are set.
        initViews(rootView);

        // The indexes are static and keep values from earlier views. Setting them to -1 makes the
        // new adapters' automatic first selections send no requests.
        projectIndex = -1;
        typeIndex = -1;
        flatIndexUnused = -1;
        wingIndex = -1;
        floorIndex = -1;
        flatIndex = -1;
        unitIndex = -1;

        // Must be assigned before any response reaches updateSummary, which formats the rate and
        // total with it.
        priceFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        priceFormat.applyPattern("#,##,##,###");

        initialized = true;

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retry always uses mode "0" with the current projectId, even when the screen
                // began from the project list.
                requestModel = new RequestModel();
                requestModel.setPmId(projectId);

                new BooknowTask(getActivity(), requestModel,"0").execute();
            }
        });


        return rootView;
    }


}
