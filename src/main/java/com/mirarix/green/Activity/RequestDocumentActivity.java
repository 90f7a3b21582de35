/*
 * Lists the documents already held for one property and lets the user request a new one. onCreate
 * reads the property id from the launching intent, builds the views, then starts
 * RequestDocumentTask with a model holding only the property and user ids; showDocuments is the
 * method that fills the list from a ResponseModel. The update button runs checkNotEmpty and then
 * checkLengths, and only when both pass and a network is connected does it build a fresh model and
 * start RequestFormSubmitTask. requestModel, both edit fields and progressDialog are static and
 * shared beyond the instance, and progressDialog is never assigned in this class.
 */
package com.mirarix.green.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirarix.green.Model.RequestModel;
import com.mirarix.green.Model.ResponseModel;
import com.mirarix.green.R;

import unnamed.DocumentAdapter;
import unnamed.RequestDocumentTask;
import unnamed.RequestFormSubmitTask;
import unnamed.CircularProgressDialog;
import unnamed.AppConstants;
import unnamed.AppDialogs;

public class RequestDocumentActivity extends AppCompatActivity {

    Button updateButton;
    /**
     * Replaced on each request: once in onCreate for the document list and again on every valid
     * submit.
     */
    public static RequestModel requestModel;
    /**
     * Static, but initViews rebinds both fields to the current layout on every onCreate.
     */
    public static EditText descriptionEdit, titleEdit;
    RelativeLayout requestHeader;
    ImageView arrowImage;
    ScrollView scrollView;

    LinearLayout dataLayout;
    /**
     * Must be assigned before showDocuments receives a non-null response, because that branch
     * dismisses it unconditionally.
     */
    public static CircularProgressDialog progressDialog;

    /**
     * Taken from the intent extra; if the extra is absent it stays null and is sent as is.
     */
    String propertyId;
    LinearLayout mainLayout;
    RecyclerView recyclerView;
    TextView noDocumentText;

    DocumentAdapter adapter;

    /**
     * Switches the keyboard to always visible only when the view actually takes focus; the
     * validators use it to point at the failing field.
     */
    private void focusAndOpenKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Must run after setContentView, because every lookup searches that layout; setupActionBar is
     * called after setSupportActionBar, since it reads getSupportActionBar.
     */
    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        setupActionBar("Document");

        descriptionEdit = (EditText) findViewById(R.id.edtDescription);

        mainLayout = (LinearLayout) findViewById(R.id.lotMain);
        dataLayout = (LinearLayout) findViewById(R.id.loutData);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(RequestDocumentActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        requestHeader = (RelativeLayout) findViewById(R.id.loutRequestDocument);
        arrowImage = (ImageView) findViewById(R.id.imgArrow);
        noDocumentText = (TextView) findViewById(R.id.txtNodocumentFound);

        // The list stays hidden until showDocuments finds at least one document.
        recyclerView.setVisibility(View.GONE);

        titleEdit = (EditText) findViewById(R.id.edtTitle);
        scrollView = (ScrollView) findViewById(R.id.scroll);

        updateButton = (Button) findViewById(R.id.btnUpdate);

        titleEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                titleEdit.setFocusable(true);
            }
        });

        descriptionEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                descriptionEdit.setFocusable(true);
            }
        });


        updateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The && short-circuits, so checkLengths runs only after both fields are
                // non-empty, and each click shows at most one message.
                if (checkNotEmpty() && checkLengths()) {
                    if (AppDialogs.hasConnectedNetwork(RequestDocumentActivity.this)) {
                        // A new model so the fields from the listing request do not carry over;
                        // the title and description are sent untrimmed, although checkLengths
                        // measured them trimmed.
                        requestModel = new RequestModel();
                        requestModel.setPropertyId(propertyId);

                        requestModel.setDocumentName(titleEdit.getText().toString());
                        requestModel.setUserId(AppDialogs.loadLoginModel(RequestDocumentActivity.this).getUserId());
                        requestModel.setDescription(descriptionEdit.getText().toString());
                        new RequestFormSubmitTask(RequestDocumentActivity.this, requestModel).execute();
                    } else {
                        AppDialogs.showMessage(RequestDocumentActivity.this, AppConstants.appName, AppConstants.noConnectionMessage);
                    }
                }
            }
        });

        // Expands or collapses the document list section
        requestHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The header's selected state is the toggle: selected means expanded, with the
                // arrow turned 180 degrees.
                if (requestHeader.isSelected() == true) {
                    view.setSelected(false);
                    dataLayout.setVisibility(View.GONE);
                    arrowImage.setRotation(0);
                    // Posted so the scroll runs after the layout pass that applies the visibility
                    // change; fullScroll then sees the new content height.
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_UP);
                        }
                    });
                } else {
                    view.setSelected(true);
                    dataLayout.setVisibility(View.VISIBLE);
                    arrowImage.setRotation(180);
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_document);
        propertyId = getIntent().getStringExtra(AppConstants.propertyIdKey);

        initViews();

        // The listing request needs only the property and user ids.
        requestModel = new RequestModel();
        requestModel.setPropertyId(propertyId);
        requestModel.setUserId(AppDialogs.loadLoginModel(RequestDocumentActivity.this).getUserId());
        new RequestDocumentTask(RequestDocumentActivity.this, requestModel).execute();
    }

    /**
     * A null response only hides the main layout and leaves the progress dialog showing. A
     * non-null response must have a non-null document list: an empty list shows the no-document
     * text, otherwise an adapter built with the given context fills the list.
     */
    public void showDocuments(Activity context, ResponseModel responseModel) {
        if (responseModel != null) {
            progressDialog.dismiss();
            mainLayout.setVisibility(View.VISIBLE);
            if (responseModel.getDocument().size() > 0) {
                noDocumentText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new DocumentAdapter(context, responseModel.getDocument());
                recyclerView.setAdapter(adapter);
            } else {
                noDocumentText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            mainLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Inflates the custom bar with the given title and a white back-arrow image. Tapping the back
     * view finishes the activity rather than going up.
     */
    public void setupActionBar(String title) {
        View view = LayoutInflater.from(this).inflate(R.layout.actionbar, null);
        TextView textView = (TextView) view.findViewById(R.id.action_bar_title);
        textView.setText(title);
        ImageView imageView = (ImageView) view.findViewById(R.id.imgAppLogo);
        getSupportActionBar().setCustomView(view);
        imageView.setBackground(getResources().getDrawable(R.drawable.arrow_backwhite));
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.back);
        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestDocumentActivity.this.finish();
            }
        });
    }


    /**
     * Tests raw, untrimmed text, title first. A whitespace-only title such as "   " passes here
     * but has trimmed length 0, so checkLengths rejects it.
     */
    public boolean checkNotEmpty() {
        boolean ret = false;
        if (titleEdit.getText().toString().isEmpty()) {
            AppDialogs.showMessage(RequestDocumentActivity.this, AppConstants.appName, "Please enter document name.");
            focusAndOpenKeyboard(titleEdit);
        } else if (descriptionEdit.getText().toString().isEmpty()) {
            AppDialogs.showMessage(RequestDocumentActivity.this, AppConstants.appName, "Please enter document detail.");
            focusAndOpenKeyboard(descriptionEdit);
        } else {
            ret = true;
        }
        return ret;
    }


    /**
     * Measures trimmed text: the title needs at least 4 characters and the description at least 6.
     * "Deed" (4) passes, and "Lease " trims to 5 and passes.
     */
    public boolean checkLengths() {
        boolean ret = false;
        if ((titleEdit.getText().toString().trim()).length() < 4) {
            AppDialogs.showMessage(RequestDocumentActivity.this, AppConstants.appName, "Please enter name more then 4 character.");
            focusAndOpenKeyboard(titleEdit);
        } else if ((descriptionEdit.getText().toString().trim()).length() < 6) {
            AppDialogs.showMessage(this, AppConstants.appName, "Please enter detail more then 6 character.");
            focusAndOpenKeyboard(descriptionEdit);
        } else {
            ret = true;
        }
        return ret;
    }
}
