/*
 * Shows the quality records of the project database as a scrolling list of cards, filtered by the
 * signed-in user's role and by a status spinner, and lets the user open, delete, confirm,
 * complete, re-open, close, reassign or photograph each record. PrepareAndExecute loads the
 * matching rows into ptblNcArray, then ExecReportAsync builds one card per row and hands each to
 * the UI thread, where it is appended to the list container. Card buttons go through SetStatus,
 * which either saves the record at once or opens a comment dialog whose OK button saves it through
 * SetNotes. The camera path runs TakePhotos, which picks the record and a file name, then
 * onActivityResult, which adds an image row and rewrites the file as a scaled, rotated and stamped
 * JPEG. Most helpers first set the shared QCHelper.PathFileDbQCop to the project or master
 * database before opening a table list, so each query depends on the path set just before it.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblCompany;
import com.garbemex.tables.tblCompanyArrayList;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblLevel3ArrayList;
import com.garbemex.tables.tblLevel4ArrayList;
import com.garbemex.tables.tblLevel5ArrayList;
import com.garbemex.tables.tblLevel6ArrayList;
import com.garbemex.tables.tblNcWorkMain;
import com.garbemex.tables.tblNcWorkMainArrayList;
import com.garbemex.tables.tblPivotNcImageArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The screen keeps its own per-load state in the fields below, and shares the selected record,
 * photo list and database path with other screens through QCHelper statics.
 */
public class QCNcReportAct extends Activity
{
    private Activity _activity;
    private tblNcWorkMainArrayList ptblNcArray;
    private tblNcWorkMain ptblNcWorkMain;
    /**
     * These role flags are read once, when the activity object is built, from QCHelper.ActiveUser,
     * so that user must already be set and a later change of user is not seen until a new instance
     * is made. They decide the query filter, which cards are skipped and which buttons each card
     * gets.
     */
    boolean IsMngmnt = QCHelper.ActiveUser.IsManagement();
    boolean IsQuality = QCHelper.ActiveUser.IsQuality();
    boolean IsConsultant = QCHelper.ActiveUser.IsConsultant();
    boolean IsContractor = QCHelper.ActiveUser.IsSubContractor();
    boolean IsMaker = QCHelper.ActiveUser.IsMaker();
    boolean IsCRM = QCHelper.ActiveUser.IsCRM();
    boolean IsOpHead= QCHelper.ActiveUser.IsOpHead();
    boolean IsProjHead = QCHelper.ActiveUser.IsProjectHead();
    private ImageView ivGallery;
    /**
     * InternalID of the record last opened through ShowEditScreen; the card whose record has the
     * same InternalID is drawn with the selected border on the next load.
     */
    int InternalID=0;
    LinearLayout LL_Rpt_Details;

    /**
     * PictureFile, newImageId and newImageName are filled by GetFileName just before the camera
     * starts and read back in onActivityResult, so they must survive a rebuild of the screen and
     * are written to the saved state.
     */
    private String PictureFile = "";
    private int newImageId = 0;
    private String newImageName = "";

    /**
     * Request code passed to startActivityForResult for the camera and matched again in
     * onActivityResult; any other request code is ignored there.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int MEDIA_TYPE_IMAGE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must contain the status spinner, the list container and the loading panel
        // looked up by id throughout this class.
        setContentView(R.layout.activity_qcobsreport);
        _activity = this;

        // The spinner gets its items here, before onResume, because PrepareAndExecute reads the
        // selected item and would fail on an empty spinner.
        AddItemsToStatus();

        TextView txt = (TextView) findViewById(R.id.lblObsRptStatus);
        txt.setBackgroundColor(Color.DKGRAY);
        txt.setTextColor(Color.WHITE);
        // Zero matches no record's InternalID in the usual case, so no card is highlighted on the
        // first load.
        InternalID=0;
        // Android may rebuild this screen while the camera app runs; the photo still goes to the
        // record that TakePhotos chose.
        if (savedInstanceState != null && savedInstanceState.containsKey("MainID")) {
            // Only the three key fields of the record are rebuilt; every other field of this new
            // record keeps its default, and this object is what InsertImageToTable receives after
            // the camera returns.
            ptblNcWorkMain = new tblNcWorkMain();
            ptblNcWorkMain.MainID = savedInstanceState.getInt("MainID");
            ptblNcWorkMain.PrjID = savedInstanceState.getInt("PrjID");
            ptblNcWorkMain.TabID = savedInstanceState.getInt("TabID");
            PictureFile = savedInstanceState.getString("PictureFile", "");
            newImageId = savedInstanceState.getInt("newImageId", 0);
            newImageName = savedInstanceState.getString("newImageName", "");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // ptblNcWorkMain is set only by TakePhotos or by the restore above, so the photo state is
        // saved only once a camera capture has been started on this screen.
        if (ptblNcWorkMain != null) {
            outState.putInt("MainID", ptblNcWorkMain.MainID);
            outState.putInt("PrjID", ptblNcWorkMain.PrjID);
            outState.putInt("TabID", ptblNcWorkMain.TabID);
            outState.putString("PictureFile", PictureFile);
            outState.putInt("newImageId", newImageId);
            outState.putString("newImageName", newImageName);
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        // onResume reloads the list every time the screen comes back to the front, for example
        // after the edit, reassign or image screens, so changes made there show up. The spinner is
        // enabled first and disabled again only for the pending-task mode.
        Spinner spinner2 = (Spinner) findViewById(R.id.cmbObsRptStatus);
        spinner2.setEnabled(true);


        // Both branches load the list; the only difference is that in the Obs_Pending mode the
        // status spinner stays locked, because that mode's query ignores the status filter.
        if (QCHelper.TaskSelected.equals("Obs_Pending"))
        {
            spinner2.setEnabled(false);
            PrepareAndExecute();
        }
        else
        {
            PrepareAndExecute();
        }
    }

    // add items into spinner dynamically
    private void AddItemsToStatus()
    {
        // The item texts are put into the query unchanged, so apart from "Select" they must match
        // the Status values stored in the table exactly.
        Spinner spinner2 = (Spinner) findViewById(R.id.cmbObsRptStatus);
        List<String> list2 = new ArrayList<String>();
        list2.add("Select");
        list2.add("New");
        list2.add("Re-Open");
        list2.add("Open");
        list2.add("Completed");
        list2.add("Closed");


        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list2);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(dataAdapter2);

        // Android reports the spinner's first selection once the adapter is set, with no user
        // action; isFirstTime swallows that first callback so the list is not loaded twice,
        // because onResume already loads it. Every later pick reloads the list with the new
        // status.
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            boolean isFirstTime = true;

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                if (!isFirstTime)
                {
                    PrepareAndExecute();
                }

                isFirstTime = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }


    private void PrepareAndExecute()
    {
        // Points the shared database path at the project database before the record list opens.
        // The card builder later calls helpers that switch it to the master database, so each
        // query in this class sets the path again itself.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        // Reads the status text shown in the spinner; "Select" stands for no status filter, any
        // other item becomes an extra condition on the query.
        String StatusSelected = ((Spinner) findViewById(R.id.cmbObsRptStatus)).getSelectedItem().toString();


        String qryStatus = "";

        if (StatusSelected != "Select")
        {
            // For example, with "Open" picked the suffix is " AND Status='Open'", which is
            // appended to the role filter built below.
            qryStatus = " AND Status=" + "'" + StatusSelected + "'";
        }

        ptblNcArray = new tblNcWorkMainArrayList(this);
        try
        {
            ptblNcArray.open();


            // In the pending-task mode the whole condition comes from QCHelper.QryWhere, set by
            // another screen, and the status suffix is not used.
            if(QCHelper.TaskSelected.equals("Obs_Pending"))
            {
                String qryWhere = QCHelper.QryWhere;
                ptblNcArray.QueryGetPendingForAction(qryWhere);
            }
            else
            {
                long myUserId = QCHelper.ActiveUser.uid;
                String qryWhere = "";

                // Management, consultant, quality, operations head, project head and CRM users see
                // only records they raised. For user id 7 with "Open" picked the condition is
                // "RaisedBy=7 AND Status='Open'".
                if (IsMngmnt || IsConsultant || IsQuality || IsOpHead || IsProjHead || IsCRM)
                {
                    qryWhere = "RaisedBy=" + myUserId + qryStatus;
                }
                else if (IsContractor || IsMaker)
                {
                    // Contractors and makers see records intimated or reassigned to them, and of
                    // those only ones whose NextActionBy is 'C' or that they last checked. For
                    // user id 7 and no status the condition is "(IntimatedTo=7 OR ReAssignedTo=7)
                    // And (NextActionBy='C' Or ChkdBy=7)".
                    qryWhere = "(IntimatedTo=" + myUserId  + " OR ReAssignedTo=" + myUserId+ ") And (NextActionBy=" + "'C' Or " +
                            "ChkdBy=" + QCHelper.ActiveUser.uid + ")" + qryStatus;
                }
                else
                {
                    // Every other role sees records it raised or that were intimated to it,
                    // limited to those whose NextActionBy is 'M' or that it last checked, again
                    // with the status suffix at the end.
                    qryWhere = "(RaisedBy=" + myUserId  + " OR IntimatedTo=" + myUserId +
                            ") And (NextActionBy=" + "'M' Or ChkdBy=" + QCHelper.ActiveUser.uid + ")" + qryStatus;
                }
                ptblNcArray.QuerySelectAll4SelectedLocation(qryWhere);
            }

            // The rows stay in ptblNcArray after the table is closed; the background task walks
            // that same list later.
            ptblNcArray.close();
        }
        catch (Exception ex)
        {
            // A failed query is only logged; ptblNcArray is a fresh list, so whatever rows it
            // holds at the failure are shown, and if none the empty branch below runs.
            ex.printStackTrace();
        }


        ((LinearLayout) findViewById(R.id.LL_Rpt_ObsListMain)).removeAllViews();

        RelativeLayout loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanelObs);



        // With no rows the toast depends on QCHelper.level1ID: above zero means a location is
        // chosen and simply nothing matched, otherwise the user is asked to choose a location
        // first.
        if (ptblNcArray.size() == 0)
        {
            if (QCHelper.level1ID > 0)
            {
                Toast.makeText(getApplicationContext(), "No Record Found !!", Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(getApplicationContext(), "Please select a location and try." , Toast.LENGTH_LONG).show();
            }
            loadingPanel.setVisibility(View.GONE);
        }
        else
        {
            loadingPanel.setVisibility(View.VISIBLE);

            // reportTask is replaced before the new task starts, so the previous task's check
            // inside its loop and in onProgressUpdate fails from here on. The three true arguments
            // are not read by doInBackground.
            reportTask = new ExecReportAsync();
            reportTask.execute(true, true, true);
        }
    }


    // The load now filling the list. A load that a newer one replaced stops and adds no more cards.
    private volatile ExecReportAsync reportTask;

    /**
     * Builds the cards off the UI thread and passes each finished card through publishProgress, so
     * onProgressUpdate adds cards to the list one by one while the rest are still being built;
     * onPostExecute then hides the loading panel.
     */
    public class ExecReportAsync extends AsyncTask<Boolean, LinearLayout, Integer>
    {

        @Override
        protected Integer doInBackground(Boolean... params)
        {
            // Counts the cards actually built, not the rows read, so only the second and later
            // cards get a top margin; skipped rows do not count.
            int cnt=0;

            for (tblNcWorkMain ptbl : ptblNcArray)
            {
                if (this != reportTask) break; // a newer load replaced this one
                // Closed records are left out for contractors and makers, and for every user when
                // NextActionBy is "C"; open records are never skipped by this check.
                if (ptbl.Status.equals("Closed") && (IsContractor || IsMaker || ptbl.NextActionBy.equals("C")))
                    continue;

                try
                {
                    // The card root is tagged with its record, and every click handler on the card
                    // reads the record back through getTag when clicked, so each card acts on its
                    // own row.
                    final LinearLayout LL_Rpt_Details = new LinearLayout(_activity.getApplicationContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (cnt > 0)
                    {
                        layoutParams.topMargin = 30;
                    }
                    cnt ++;
                    LL_Rpt_Details.setLayoutParams(layoutParams);
                    LL_Rpt_Details.setOrientation(LinearLayout.VERTICAL);
                    LL_Rpt_Details.setBackgroundColor(Color.WHITE);
                    LL_Rpt_Details.setTag(ptbl);
                    LL_Rpt_Details.setPadding(20, 10, 20, 10);
                    // This background resource replaces the white colour set just above. The
                    // selected border then overrides it, and the confirmed border overrides both,
                    // so a confirmed record that was also the last one opened shows the confirmed
                    // border.
                    LL_Rpt_Details.setBackgroundResource(R.drawable.border_shadow);

                    if (InternalID == ptbl.InternalID)
                    {
                        LL_Rpt_Details.setBackgroundResource(R.drawable.border_shadow_selected);
                    }

                    if (ptbl.Confirmed.equals("Yes"))
                    {
                        LL_Rpt_Details.setBackgroundResource(R.drawable.border_shadow_confirmed);
                    }

                    // Tapping anywhere on the card outside its own buttons and icons opens the
                    // edit screen for that record.
                    LL_Rpt_Details.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            try {
                                tblNcWorkMain tbl = (tblNcWorkMain) LL_Rpt_Details.getTag();
                                ShowEditScreen(tbl);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });


                    // Header row: the id, status and checked date each have weight 1, so they
                    // share the row width in three equal parts, with the date aligned right.
                    LinearLayout LL_idStatusDate = new LinearLayout(_activity.getApplicationContext());
                    LL_idStatusDate.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    LL_idStatusDate.setOrientation(LinearLayout.HORIZONTAL);

                    TextView txtIdNo = new TextView(_activity.getApplicationContext());
                    txtIdNo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    txtIdNo.setTypeface(txtIdNo.getTypeface(), Typeface.BOLD);
                    txtIdNo.setTextColor(Color.BLUE);

                    TextView txtStatus = new TextView(_activity.getApplicationContext());
                    txtStatus.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                    TextView txtchkdDate = new TextView(_activity.getApplicationContext());
                    LinearLayout.LayoutParams layoutParams_date = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    txtchkdDate.setGravity(Gravity.RIGHT);
                    txtchkdDate.setLayoutParams(layoutParams_date);
                    txtchkdDate.setTextColor(Color.BLACK);


                    LinearLayout LL_Observation = new LinearLayout(_activity.getApplicationContext());
                    LL_Observation.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    LL_Observation.setOrientation(LinearLayout.HORIZONTAL);
                    LL_Observation.setPadding(0, 5, 0, 5);

                    TextView txtObservation = new TextView(_activity.getApplicationContext());
                    txtObservation.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    txtObservation.setTextColor(Color.BLACK);

                    LinearLayout LL_Notes = new LinearLayout(_activity.getApplicationContext());
                    LL_Notes.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    LL_Notes.setOrientation(LinearLayout.HORIZONTAL);
                    LL_Notes.setPadding(0, 5, 0, 5);

                    TextView txtNotes = new TextView(_activity.getApplicationContext());
                    txtNotes.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    txtNotes.setTextColor(Color.BLACK);

                    LinearLayout LL_Photo = new LinearLayout(_activity.getApplicationContext());
                    LL_Photo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    LL_Photo.setOrientation(LinearLayout.HORIZONTAL);
                    LL_Photo.setPadding(0, 5, 0, 5);

                    // The gallery icon is final so the camera handler can pass it to TakePhotos;
                    // onActivityResult makes it visible after a photo is saved, and it is hidden
                    // below when the record has no photo yet.
                    final ImageView imgGallery;
                    imgGallery = new ImageView(_activity.getApplicationContext());
                    LinearLayout.LayoutParams layoutParams_gallery = new LinearLayout.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams_gallery.leftMargin = 15;
                    imgGallery.setLayoutParams(layoutParams_gallery);
                    imgGallery.setImageResource(R.drawable.gallery_icon);


                    imgGallery.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v) {
                            try {
                                tblNcWorkMain tbl = (tblNcWorkMain) LL_Rpt_Details.getTag();
                                ShowPhotos(tbl);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });


                    final ImageView imgCamera;
                    imgCamera = new ImageView(_activity.getApplicationContext());
                    LinearLayout.LayoutParams layoutParams_camera = new LinearLayout.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams_camera.leftMargin = 5;
                    imgCamera.setLayoutParams(layoutParams_camera);
                    imgCamera.setImageResource(R.drawable.camera_rec);


                    // The camera icon may be disabled further down, depending on role and whose
                    // turn it is, which stops this handler from running.
                    imgCamera.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v) {
                            try {
                                tblNcWorkMain tbl = (tblNcWorkMain) LL_Rpt_Details.getTag();
                                TakePhotos(tbl, imgGallery);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });




                    // Each of the following rows holds one small text view with weight 1 so it
                    // fills the row; a row is added to the card only when the role and record
                    // checks further down call for it.
                    LinearLayout LL_UpdatedBy = new LinearLayout(_activity.getApplicationContext());
                    LL_UpdatedBy.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    LL_UpdatedBy.setOrientation(LinearLayout.HORIZONTAL);
                    LL_UpdatedBy.setPadding(0, 5, 0, 5);

                    TextView txtUpdatedBy = new TextView(_activity.getApplicationContext());
                    txtUpdatedBy.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    txtUpdatedBy.setTextSize(12);
                    txtUpdatedBy.setTextColor(Color.BLACK);


                    LinearLayout LL_Viewer= new LinearLayout(_activity.getApplicationContext());
                    LL_Viewer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    LL_Viewer.setOrientation(LinearLayout.HORIZONTAL);
                    LL_Viewer.setPadding(0, 5, 0, 5);

                    TextView txtViewer = new TextView(_activity.getApplicationContext());
                    txtViewer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    txtViewer.setTextSize(12);
                    txtViewer.setTextColor(Color.BLACK);

                    LinearLayout LL_Checker= new LinearLayout(_activity.getApplicationContext());
                    LL_Checker.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    LL_Checker.setOrientation(LinearLayout.HORIZONTAL);
                    LL_Checker.setPadding(0, 5, 0, 5);

                    TextView txtChecker = new TextView(_activity.getApplicationContext());
                    txtChecker.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    txtChecker.setTextSize(12);
                    txtChecker.setTextColor(Color.BLACK);


                    LinearLayout LL_Maker= new LinearLayout(_activity.getApplicationContext());
                    LL_Maker.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    LL_Maker.setOrientation(LinearLayout.HORIZONTAL);
                    LL_Maker.setPadding(0, 5, 0, 5);

                    TextView txtMaker = new TextView(_activity.getApplicationContext());
                    txtMaker.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    txtMaker.setTextSize(12);
                    txtMaker.setTextColor(Color.BLACK);

                    LinearLayout LL_Contractor = new LinearLayout(_activity.getApplicationContext());
                    LL_Contractor.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    LL_Contractor.setOrientation(LinearLayout.HORIZONTAL);
                    LL_Contractor.setPadding(0, 5, 0, 5);

                    TextView txtContractor = new TextView(_activity.getApplicationContext());
                    txtContractor.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    txtContractor.setTextSize(12);
                    txtContractor.setTextColor(Color.BLACK);


                    LinearLayout LL_ExpDate = new LinearLayout(_activity.getApplicationContext());
                    LL_ExpDate.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    LL_ExpDate.setOrientation(LinearLayout.HORIZONTAL);
                    LL_ExpDate.setPadding(0, 5, 0, 5);

                    TextView txtExpDate = new TextView(_activity.getApplicationContext());
                    txtExpDate.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    txtExpDate.setTextSize(12);
                    txtExpDate.setTextColor(Color.BLACK);


                    LinearLayout LL_Severity = new LinearLayout(_activity.getApplicationContext());
                    LL_Severity.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    LL_Severity.setOrientation(LinearLayout.HORIZONTAL);
                    LL_Severity.setPadding(0, 5, 0, 5);

                    TextView txtSeverity = new TextView(_activity.getApplicationContext());
                    txtSeverity.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    txtSeverity.setTextSize(12);
                    txtSeverity.setTextColor(Color.BLACK);


                    LinearLayout LL_NonRect = new LinearLayout(_activity.getApplicationContext());
                    LL_NonRect.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    LL_NonRect.setOrientation(LinearLayout.HORIZONTAL);
                    LL_NonRect.setPadding(0, 5, 0, 5);

                    TextView txtNonRect = new TextView(_activity.getApplicationContext());
                    txtNonRect.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    txtNonRect.setTextSize(12);
                    txtNonRect.setTextColor(Color.BLACK);


                    LinearLayout LL_Buttons = new LinearLayout(_activity.getApplicationContext());
                    LL_Buttons.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    LL_Buttons.setOrientation(LinearLayout.HORIZONTAL);
                    LL_Buttons.setPadding(0, 5, 0, 5);


                    // The button holders have weight 1, so the buttons placed in one row split its
                    // width; the Delete holder aligns its button left and the others align right.
                    LinearLayout LL_DeleteBtn = new LinearLayout(_activity.getApplicationContext());
                    LL_DeleteBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    LL_DeleteBtn.setOrientation(LinearLayout.HORIZONTAL);
                    LL_DeleteBtn.setGravity(Gravity.LEFT);

                    // Minimum sizes are set to zero so only the padding decides the button size,
                    // and a null transformation method keeps the label's case as written instead
                    // of the default upper case of Android buttons.
                    final Button btnDelete = new Button(_activity.getApplicationContext());
                    btnDelete.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    btnDelete.setBackgroundResource(R.drawable.button_brown);
                    btnDelete.setTextColor(Color.parseColor("#833524"));
                    btnDelete.setText("Delete");
                    btnDelete.setTextSize(12);
                    btnDelete.setMinHeight(0);
                    btnDelete.setMinimumHeight(0);
                    btnDelete.setMinWidth(0);
                    btnDelete.setMinimumWidth(0);
                    btnDelete.setPadding(50, 20, 50, 20);
                    btnDelete.setTransformationMethod(null);

                    btnDelete.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            try
                            {
                                tblNcWorkMain tbl = (tblNcWorkMain) LL_Rpt_Details.getTag();
                                ConfirmDelete(tbl);
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    });



                    LinearLayout LL_ConfirmBtn = new LinearLayout(_activity.getApplicationContext());
                    LL_ConfirmBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    LL_ConfirmBtn.setOrientation(LinearLayout.HORIZONTAL);
                    LL_ConfirmBtn.setGravity(Gravity.RIGHT);

                    final Button btnConfirm = new Button(_activity.getApplicationContext());
                    btnConfirm.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    btnConfirm.setBackgroundResource(R.drawable.button_grey);
                    btnConfirm.setTextColor(Color.BLACK);
                    btnConfirm.setText("Confirm");
                    btnConfirm.setTextSize(12);
                    btnConfirm.setMinHeight(0);
                    btnConfirm.setMinimumHeight(0);
                    btnConfirm.setMinWidth(0);
                    btnConfirm.setMinimumWidth(0);
                    btnConfirm.setPadding(50, 20, 50, 20);
                    btnConfirm.setTransformationMethod(null);

                    btnConfirm.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            try
                            {
                                tblNcWorkMain tbl = (tblNcWorkMain) LL_Rpt_Details.getTag();

                                // Confirm first needs a new photo for the record and then every
                                // required detail; each failed check shows its own message, and
                                // only when both pass is the record saved as confirmed.
                                if (CheckIfPhotoTaken(tbl))
                                {
                                    if (CheckIfAllDetailsFilled(tbl))
                                    {
                                        SetStatus(tbl, "Confirm", btnConfirm);
                                    }
                                    else
                                        {Toast.makeText(getApplicationContext(), "Please fill all details", Toast.LENGTH_SHORT).show();}
                                }
                                else {Toast.makeText(getApplicationContext(), "Please take a Photo.", Toast.LENGTH_SHORT).show();}
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    });




                    LinearLayout LL_CompletedBtn = new LinearLayout(_activity.getApplicationContext());
                    LL_CompletedBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    LL_CompletedBtn.setOrientation(LinearLayout.HORIZONTAL);
                    LL_CompletedBtn.setGravity(Gravity.RIGHT);

                    final Button btnComplete = new Button(_activity.getApplicationContext());
                    btnComplete.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    btnComplete.setBackgroundResource(R.drawable.button_grey);
                    btnComplete.setTextColor(Color.BLACK);
                    btnComplete.setText("Completed");
                    btnComplete.setTextSize(12);
                    btnComplete.setMinHeight(0);
                    btnComplete.setMinimumHeight(0);
                    btnComplete.setMinWidth(0);
                    btnComplete.setMinimumWidth(0);
                    btnComplete.setPadding(50, 20, 50, 20);
                    btnComplete.setTransformationMethod(null);

                    btnComplete.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            try
                            {
                                tblNcWorkMain tbl = (tblNcWorkMain) LL_Rpt_Details.getTag();

                                // Completed needs only a new photo; SetStatus then opens the
                                // comment dialog, which stores either "Open" or "Completed"
                                // depending on the current status.
                                if (CheckIfPhotoTaken(tbl)) {
                                    SetStatus(tbl, "Completed", btnComplete);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Please take a Photo.", Toast.LENGTH_SHORT).show();
                                }

                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    });




                    LinearLayout LL_ReAssignBtn = new LinearLayout(_activity.getApplicationContext());
                    LL_ReAssignBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    LL_ReAssignBtn.setOrientation(LinearLayout.HORIZONTAL);
                    LL_ReAssignBtn.setGravity(Gravity.RIGHT);

                    final Button btnReAssign = new Button(_activity.getApplicationContext());
                    btnReAssign.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    btnReAssign.setBackgroundResource(R.drawable.button_grey);
                    btnReAssign.setTextColor(Color.BLACK);
                    btnReAssign.setText("ReAssign");
                    btnReAssign.setTextSize(12);
                    btnReAssign.setMinHeight(0);
                    btnReAssign.setMinimumHeight(0);
                    btnReAssign.setMinWidth(0);
                    btnReAssign.setMinimumWidth(0);
                    btnReAssign.setPadding(50, 20, 50, 20);
                    btnReAssign.setTransformationMethod(null);

                    btnReAssign.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            try
                            {
                                tblNcWorkMain tbl = (tblNcWorkMain) LL_Rpt_Details.getTag();
                                // The reassign screen reads the record from QCHelper.tblNcMain;
                                // the button is coloured at once, before that screen saves
                                // anything.
                                ReAssign(tbl);
                                btnReAssign.setBackgroundColor(Color.parseColor("#0D4D42"));
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    });




                    LinearLayout LL_ReOpenBtn = new LinearLayout(_activity.getApplicationContext());
                    LL_ReOpenBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    LL_ReOpenBtn.setOrientation(LinearLayout.HORIZONTAL);
                    LL_ReOpenBtn.setGravity(Gravity.RIGHT);

                    final Button btnReOpen = new Button(_activity.getApplicationContext());
                    btnReOpen.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    btnReOpen.setBackgroundResource(R.drawable.button_grey);
                    btnReOpen.setTextColor(Color.BLACK);
                    btnReOpen.setText("ReOpen");
                    btnReOpen.setTextSize(12);
                    btnReOpen.setMinHeight(0);
                    btnReOpen.setMinimumHeight(0);
                    btnReOpen.setMinWidth(0);
                    btnReOpen.setMinimumWidth(0);
                    btnReOpen.setPadding(50, 20, 50, 20);
                    btnReOpen.setTransformationMethod(null);




                    LinearLayout LL_CloseBtn = new LinearLayout(_activity.getApplicationContext());
                    LL_CloseBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    LL_CloseBtn.setOrientation(LinearLayout.HORIZONTAL);
                    LL_CloseBtn.setGravity(Gravity.RIGHT);

                    final Button btnClose = new Button(_activity.getApplicationContext());
                    btnClose.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    btnClose.setBackgroundResource(R.drawable.button_grey);
                    btnClose.setTextColor(Color.BLACK);
                    btnClose.setText("Close");
                    btnClose.setTextSize(12);
                    btnClose.setMinHeight(0);
                    btnClose.setMinimumHeight(0);
                    btnClose.setMinWidth(0);
                    btnClose.setMinimumWidth(0);
                    btnClose.setPadding(50, 20, 50, 20);
                    btnClose.setTransformationMethod(null);


                    // The Re-Open and Close listeners are attached only here because each one
                    // recolours the other button, and Java lets a listener use a local variable
                    // only after its declaration.
                    btnReOpen.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                tblNcWorkMain tbl = (tblNcWorkMain) LL_Rpt_Details.getTag();

                                if (CheckIfPhotoTaken(tbl)) {
                                    // Marks Close with a light colour as the other choice before
                                    // Re-Open opens its comment dialog; the save happens only if
                                    // the dialog's OK is pressed with text.
                                    btnClose.setBackgroundColor(Color.parseColor("#f9e79f"));
                                    SetStatus(tbl, "Re-Open", btnReOpen);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Please take a Photo.", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

                    btnClose.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v) {
                            try {
                                tblNcWorkMain tbl = (tblNcWorkMain) LL_Rpt_Details.getTag();

                                if (CheckIfPhotoTaken(tbl))
                                {
                                    // Closing saves straight away through the default case of
                                    // SetStatus, which sets Status to "Closed" and writes the
                                    // record.
                                    btnReOpen.setBackgroundColor(Color.parseColor("#f0b27a"));
                                    SetStatus(tbl, "Closed", btnClose);
                                }
                                else {Toast.makeText(getApplicationContext(), "Please take a Photo.", Toast.LENGTH_SHORT).show();}
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });





                    LinearLayout LL_Location = new LinearLayout(_activity.getApplicationContext());
                    LL_Location.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    LL_Location.setOrientation(LinearLayout.HORIZONTAL);
                    LL_Location.setPadding(0, 5, 0, 5);

                    final TextView txtLocation = new TextView(_activity.getApplicationContext());
                    txtLocation.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    txtLocation.setTextSize(11);
                    txtLocation.setTextColor(Color.BLACK);


                    // The id reads tablet id, a slash and record id, so TabID 3 with MainID 45
                    // shows as "3/45".
                    txtIdNo.setText(String.valueOf(ptbl.TabID) + "/" + String.valueOf(ptbl.MainID));

                    String status = ptbl.Status;
                    txtStatus.setText(status);

                    // Status colours: Closed is green until confirmed and black after, New is
                    // blue, Re-Open is magenta, and every other status is black.
                    if (status.equals("Closed"))
                    {
                        if (ptbl.Confirmed.equals("Yes"))
                            txtStatus.setTextColor(Color.BLACK);
                        else
                            txtStatus.setTextColor(Color.GREEN);
                    }
                    else if (status.equals("New"))
                    {
                        txtStatus.setTextColor(Color.BLUE);
                    }
                    else if (status.equals("Re-Open"))
                    {
                        txtStatus.setTextColor(Color.MAGENTA);
                    }
                    else
                    {
                        txtStatus.setTextColor(Color.BLACK);
                    }
                    txtchkdDate.setText(ptbl.ChkdDate);
                    // Html.fromHtml renders the bold label, and any markup inside the stored
                    // observation text is rendered too rather than shown as typed.
                    txtObservation.setText(Html.fromHtml("<b>Observation: </b> " + ptbl.Observation));

                    String strNotes = ptbl.Notes;
                    txtNotes.setText("Latest Comments : " + strNotes);


                    // PhotoAttached runs one image-table query per card; when it finds no photo
                    // the gallery icon is hidden until a photo is taken on this card.
                    if (!PhotoAttached(ptbl))
                    {
                        imgGallery.setVisibility(View.GONE);
                    }




                    // MakeLocation opens up to six level tables for each card, one per non-zero
                    // level id, to build the location path.
                    txtLocation.setText(MakeLocation(ptbl.Level1ID, ptbl.Level2ID, ptbl.Level3ID, ptbl.Level4ID, ptbl.Level5ID, ptbl.Level6ID));

                    // FindLastUpdatedBy switches the shared path to the master database;
                    // FindContractorName on the next line opens its table without setting a path,
                    // so it runs with that master path.
                    txtUpdatedBy.setText("Last updated by: " + FindLastUpdatedBy(ptbl.ChkdBy));
                    txtContractor.setText("Contractor: " + FindContractorName(ptbl.Contractor));

                    // A null expiry date shows only the label; an empty but non-null date goes to
                    // the parse below, which throws and skips the whole card through the catch at
                    // the end of the loop.
                    if (ptbl.ExpDate == null)
                    {
                        txtExpDate.setText(Html.fromHtml("<b>Exp Date: </b> "));
                    }
                    else
                    {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        Calendar now = Calendar.getInstance( );
                        int year = now.get( Calendar.YEAR );
                        int month =  now.get( Calendar.MONTH ) + 1;
                        int day =  now.get( Calendar.DATE );

                        // Today's date is built as day/month/year text and parsed again, which
                        // drops the time of day, so both dates are at midnight and the difference
                        // is whole days.
                        Date date1 = dateFormat.parse(String.valueOf(day) + "/" + String.valueOf(month) + "/" + String.valueOf(year));
                        Date date2 = dateFormat.parse(ptbl.ExpDate);

                        long diff = date1.getTime() - date2.getTime();

                        // The difference is today minus expiry, divided by one day in milliseconds
                        // with truncation toward zero. With the expiry two days ahead it is -2,
                        // and printDifference(today, expiry) returns expiry minus today, so the
                        // label ends in "(2 Days)".
                        long diffDays = diff / (24 * 60 * 60 * 1000);

                        // Zero means it expires today; below zero means the date is still ahead
                        // and the text stays black.
                        if (diffDays == 0)
                        {
                            txtExpDate.setText(Html.fromHtml("<b>Exp Date: </b> " + ptbl.ExpDate + " (Today)"));
                        }
                        else if (diffDays < 0)
                        {
                            txtExpDate.setText(Html.fromHtml("<b>Exp Date: </b> " + ptbl.ExpDate + " (" + printDifference(date1, date2) + ")"));
                        }
                        else
                        {
                            // Above zero means the expiry date has passed, so the text turns red;
                            // three days late shows "(-3 Days)" because printDifference subtracts
                            // in the opposite order.
                            txtExpDate.setText(Html.fromHtml("<b>Exp Date: </b> " + ptbl.ExpDate + " (" + printDifference(date1, date2) + ")"));
                            txtExpDate.setTextColor(Color.RED);
                        }
                    }


                    if (ptbl.Severity.length() == 0)
                    {
                        txtSeverity.setText(Html.fromHtml("<b>Severity: </b> "));
                    }
                    else
                    {
                        txtSeverity.setText(Html.fromHtml("<b>Severity: </b> " + ptbl.Severity));
                    }


                    // The Non-Rectifiable row is filled and added only when Rectifiable is exactly
                    // "N"; any other value shows nothing.
                    if (ptbl.Rectifiable.equals("N"))
                    {
                        txtNonRect.setText(Html.fromHtml("<b>Non-Rectifiable</b> "));
                    }

                    // The order of these addView calls is the top-to-bottom order of the rows on
                    // the card.
                    LL_Rpt_Details.addView(LL_idStatusDate);
                    LL_Rpt_Details.addView(LL_Observation);
                    LL_Rpt_Details.addView(LL_Notes);
                    LL_Rpt_Details.addView(LL_Photo);
                    LL_Rpt_Details.addView(LL_UpdatedBy);

                    String fromUser = FindLastUpdatedBy(ptbl.RaisedBy);
                    String toUser = "";


                    // IntimatedTo of 0 means nobody is assigned, so the second name stays empty
                    // and no user lookup is made.
                    if (ptbl.IntimatedTo != 0)
                    {
                        toUser = FindLastUpdatedBy(ptbl.IntimatedTo);
                    }

                    // The labels depend on the access rights of the user who raised the record,
                    // not of the signed-in user. A raiser with "Manager" or "Checker" rights is
                    // shown as Checker with the assignee as Maker; otherwise the raiser is the
                    // Viewer, the assignee the Checker, and a reassigned user is added as Maker.
                    String rights = FindAccessRights(ptbl.RaisedBy);

                    if (rights.equals("Manager") || rights.equals("Checker"))
                    {
                        txtViewer.setText("Checker: " + fromUser);
                        txtChecker.setText("Maker: " + toUser);


                        LL_Rpt_Details.addView(LL_Viewer);
                        LL_Rpt_Details.addView(LL_Checker);
                    }
                    else
                    {
                        txtViewer.setText("Viewer: " + fromUser);
                        txtChecker.setText("Checker: " + toUser);

                        LL_Rpt_Details.addView(LL_Viewer);
                        LL_Rpt_Details.addView(LL_Checker);

                        if (ptbl.ReAssignedTo != 0)
                        {
                            txtMaker.setText("Maker: " + FindLastUpdatedBy(ptbl.ReAssignedTo));
                            LL_Rpt_Details.addView(LL_Maker);
                        }
                    }

                    // The contractor row is left out for contractors and makers; the same
                    // condition decides whether its text view is added at the matching line below.
                    if (!IsContractor && !IsMaker)
                    {LL_Rpt_Details.addView(LL_Contractor);}
                    LL_Rpt_Details.addView(LL_ExpDate);
                    LL_Rpt_Details.addView(LL_Severity);
                    if (ptbl.Rectifiable.equals("N"))
                    {LL_Rpt_Details.addView(LL_NonRect);}

                    LL_Rpt_Details.addView(LL_Location);
                    LL_Rpt_Details.addView(LL_Buttons);




                    LL_idStatusDate.addView(txtIdNo);
                    LL_idStatusDate.addView(txtStatus);
                    LL_idStatusDate.addView(txtchkdDate);

                    LL_Observation.addView(txtObservation);
                    LL_Notes.addView(txtNotes);

                    LL_Photo.addView(imgCamera);
                    LL_Photo.addView(imgGallery);
                    LL_UpdatedBy.addView(txtUpdatedBy);

                    LL_Viewer.addView(txtViewer);
                    LL_Checker.addView(txtChecker);

                    // LL_Maker always gets its text view, but it appears only when it was added to
                    // the card above, that is for a reassigned record in the Viewer/Checker
                    // layout.
                    LL_Maker.addView(txtMaker);
                    if (!IsContractor && !IsMaker)
                    {LL_Contractor.addView(txtContractor);}
                    LL_ExpDate.addView(txtExpDate);
                    LL_Severity.addView(txtSeverity);

                    if (ptbl.Rectifiable.equals("N"))
                    {LL_NonRect.addView(txtNonRect);}


                    // Buttons for management-type roles: none on closed records; on open records
                    // whose NextActionBy is "C" the camera is disabled; otherwise a New record
                    // gets Delete and Confirm, and any other status gets no buttons.
                    if(IsMngmnt || IsConsultant || IsQuality || IsOpHead || IsProjHead || IsCRM)
                    {
                        if (!ptbl.Status.equals("Closed"))
                        {
                            if (ptbl.NextActionBy.equals("C"))
                            {
                                imgCamera.setEnabled(false);
                            }
                            else
                            {
                                if (ptbl.Status.equals("New"))
                                {
                                    LL_Buttons.addView(LL_DeleteBtn);
                                    LL_Buttons.addView(LL_ConfirmBtn);
                                }
                            }
                        }
                    }
                    else if(IsContractor || IsMaker)
                    {
                        // Contractors and makers: nothing on closed records; when NextActionBy is
                        // "M" the camera is disabled; otherwise the Completed button appears only
                        // if the record is intimated or reassigned to this user.
                        if (!ptbl.Status.equals("Closed"))
                        {
                            if (ptbl.NextActionBy.equals("M"))
                            {
                                imgCamera.setEnabled(false);
                            }
                            else
                            {
                                if ((ptbl.IntimatedTo == QCHelper.ActiveUser.uid) ||  (ptbl.ReAssignedTo == QCHelper.ActiveUser.uid))
                                {
                                    LL_Buttons.addView(LL_CompletedBtn);
                                }
                            }
                        }
                    }
                    else
                    {
                        if (!ptbl.Status.equals("Closed"))
                        {
                            // Other roles who raised the record: with NextActionBy "C" the camera
                            // is disabled; otherwise a New record gets Delete and Confirm and any
                            // other status gets Re-Open and Close.
                            if (ptbl.RaisedBy == QCHelper.ActiveUser.uid) // Same user created.
                            {
                                if (ptbl.NextActionBy.equals("C"))
                                {
                                    imgCamera.setEnabled(false);
                                }
                                else
                                {
                                    if (ptbl.Status.equals("New"))
                                    {
                                        LL_Buttons.addView(LL_DeleteBtn);
                                        LL_Buttons.addView(LL_ConfirmBtn);
                                    }
                                    else
                                    {
                                        LL_Buttons.addView(LL_ReOpenBtn);
                                        LL_Buttons.addView(LL_CloseBtn);
                                    }
                                }
                            }
                            else
                            {
                                // Other roles who did not raise it: the assignee of a record not
                                // yet reassigned gets only ReAssign, with the camera off;
                                // otherwise the camera is off when NextActionBy is "C", and
                                // Completed or Open records get Re-Open and Close.
                                if ((ptbl.IntimatedTo == QCHelper.ActiveUser.uid) && (ptbl.ReAssignedTo == 0))
                                {
                                    imgCamera.setEnabled(false);
                                    LL_Buttons.addView(LL_ReAssignBtn);
                                }
                                else
                                {
                                    if (ptbl.NextActionBy.equals("C"))
                                    {
                                        imgCamera.setEnabled(false);
                                    }
                                    else if (ptbl.Status.equals("Completed") || ptbl.Status.equals("Open"))
                                    {
                                        LL_Buttons.addView(LL_ReOpenBtn);
                                        LL_Buttons.addView(LL_CloseBtn);
                                    }
                                }
                            }
                        }
                    }

                    // Every button goes into its holder, but only holders added to LL_Buttons
                    // above appear on the card; the rest are never shown.
                    LL_DeleteBtn.addView(btnDelete);
                    LL_ConfirmBtn.addView(btnConfirm);
                    LL_CompletedBtn.addView(btnComplete);
                    LL_ReOpenBtn.addView(btnReOpen);
                    LL_CloseBtn.addView(btnClose);
                    LL_ReAssignBtn.addView(btnReAssign);

                    LL_Location.addView(txtLocation);

                    // Hands the finished card to onProgressUpdate on the UI thread, which drops it
                    // if a newer load has started meanwhile.
                    publishProgress(LL_Rpt_Details);
                }
                catch (Exception ex)
                {
                    // Any error while building one record's card, such as an unparsable expiry
                    // date, skips that card and shows the exception message; the loop goes on with
                    // the next record.
                    String str = ex.getMessage();
                    runOnUiThread(new Runnable() {
                    	public void run() {
                    		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
                    	}
                    });
                }
            }


            // The returned count is not used; onPostExecute only hides the loading panel.
            return 1;
        }

        @Override
        protected void onProgressUpdate(LinearLayout... llDetails)
        {
            // Cards from a load that a newer one replaced are dropped here as well, because a card
            // may already be queued for the UI thread when the newer load begins.
            if (this == reportTask)
                AddSingleRow(llDetails[0]);
        }

        @Override
        protected void onPostExecute(Integer a)
        {
            Done();
        }

    }


    /**
     * Hides the loading panel once a load ends; a lookup or view error is shown as a toast.
     */
    private void Done()
    {
        try
        {
            RelativeLayout loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanelObs);
            loadingPanel.setVisibility(View.GONE);
        }
        catch (Exception ex) {Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();}
    }

    /**
     * Appends one finished card to the bottom of the list container; it runs on the UI thread
     * through onProgressUpdate.
     */
    private void AddSingleRow(LinearLayout details)
    {
        try
        {
            ((LinearLayout) findViewById(R.id.LL_Rpt_ObsListMain)).addView(details);
        }
        catch (Exception ex) {Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();}
    }

    /**
     * Joins the names of the non-zero location levels with "->", each from its own level table.
     * Levels 1, 2 and 4 set with 3 at zero give "L1->L2->L4"; if level 1 is zero the text starts
     * with "->". A level whose query throws SQLException is left out.
     */
    private String MakeLocation(long L1ID, long L2ID, long L3ID, long L4ID, long L5ID, long L6ID)
    {
        String location = "";
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        if (L1ID > 0)
        {
            String qryWhere = " Level1ID=" + L1ID;
            tblLevel1ArrayList p1tbl1 = new tblLevel1ArrayList(this);
            try
            {
                p1tbl1.open();
                location = location + p1tbl1.GetLevelName(qryWhere);
                p1tbl1.close();
            }
            catch (SQLException e)
            {}
        }

        if (L2ID > 0)
        {
            String qryWhere = " Level2ID=" + L2ID;
            tblLevel2ArrayList p1tbl2 = new tblLevel2ArrayList(this);
            try
            {
                p1tbl2.open();
                location = location + "->"+ p1tbl2.GetLevelName(qryWhere);
                p1tbl2.close();
            }
            catch (SQLException e)
            {}
        }

        if (L3ID > 0)
        {
            String qryWhere = " Level3ID=" + L3ID;
            tblLevel3ArrayList p1tbl3 = new tblLevel3ArrayList(this);
            try
            {
                p1tbl3.open();
                location = location + "->" + p1tbl3.GetLevelName(qryWhere);
                p1tbl3.close();
            }
            catch (SQLException e)
            {}
        }

        if (L4ID > 0)
        {
            String qryWhere = " Level4ID=" + L4ID;
            tblLevel4ArrayList p1tbl4 = new tblLevel4ArrayList(this);
            try
            {
                p1tbl4.open();
                location = location + "->" + p1tbl4.GetLevelName(qryWhere);
                p1tbl4.close();
            }
            catch (SQLException e)
            {}
        }

        if (L5ID > 0)
        {
            String qryWhere = " Level5ID=" + L5ID;
            tblLevel5ArrayList p1tbl5 = new tblLevel5ArrayList(this);
            try
            {
                p1tbl5.open();
                location = location + "->" + p1tbl5.GetLevelName(qryWhere);
                p1tbl5.close();
            }
            catch (SQLException e)
            {}
        }

        if (L6ID > 0)
        {
            String qryWhere = " Level6ID=" + L6ID;
            tblLevel6ArrayList p1tbl6 = new tblLevel6ArrayList(this);
            try
            {
                p1tbl6.open();
                location = location + "->" + p1tbl6.GetLevelName(qryWhere);
                p1tbl6.close();
            }
            catch (SQLException e)
            {}
        }

        return location;
    }



    /**
     * Closes this screen and returns to the one below it; it takes a View so it can serve as a
     * click handler.
     */
    public void btnObsGoHome_click(View v)
    {
        finish();
    }


    /**
     * Returns end minus start as whole days only, with a sign: a gap of 2 days and 3 hours gives
     * "2 Days". The hours, minutes and seconds are computed but only printed to standard output,
     * not returned.
     */
    public String printDifference(Date startDate, Date endDate)
    {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : "+ endDate);
        System.out.println("different : " + different);

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        String strDate =  String.valueOf(elapsedDays) + " Days";

        System.out.printf("%d days, %d hours, %d minutes, %d seconds%n", elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);

        return strDate;
    }

    /**
     * The shared record and InternalID are set before the role check, so a contractor or maker who
     * taps a closed record gets no edit screen, but that card is still highlighted on the next
     * load.
     */
    private void ShowEditScreen(tblNcWorkMain tbl)
    {
        QCHelper.tblNcMain = tbl;
        InternalID = tbl.InternalID;
        boolean IsContractor = QCHelper.ActiveUser.IsSubContractor();
        boolean IsMaker = QCHelper.ActiveUser.IsMaker();

        if ((IsContractor || IsMaker) && tbl.Status.equals("Closed"))
        {return;}

        Intent intent = new Intent(this, QCNcEditDetails.class);
        this.startActivity(intent);
    }

    /**
     * Looks the user up in the master database and returns "first last"; if several rows come back
     * the last one wins, and an unknown id or a query error gives an empty string.
     */
    private String FindLastUpdatedBy(int uID)
    {
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
        String user = "";
        tblUsersArrayList ptblUsersArray = new tblUsersArrayList(this);

        try
        {
            ptblUsersArray.open();
            ptblUsersArray.GetUserDetails(uID);
            ptblUsersArray.close();

            for (tblUsers ptbl : ptblUsersArray)
            {
                user = ptbl.FirstName + " " + ptbl.LastName;
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return user;
    }

    /**
     * Returns the AccessRights text of the user from the master database, or an empty string when
     * the user is not found or the query fails; the card builder compares it with "Manager" and
     * "Checker".
     */
    private String FindAccessRights(int uID)
    {
        String ret = "";
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
        tblUsersArrayList ptblUsersArray = new tblUsersArrayList(this);

        try
        {
            ptblUsersArray.open();
            ptblUsersArray.GetUserDetails(uID);
            ptblUsersArray.close();

            for (tblUsers ptbl : ptblUsersArray)
            {
                ret = ptbl.AccessRights;
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns the company name for the contractor id, or an empty string when none is found. It
     * opens its table with whatever database path is current, which in the card builder is the
     * master path set just before.
     */
    private String FindContractorName(int conID)
    {
        String name = "";

        tblCompanyArrayList ptblCompArray = new tblCompanyArrayList(this);

        try
        {
            ptblCompArray.open();
            ptblCompArray.GetCompanyDetails(conID);
            ptblCompArray.close();

            for (tblCompany ptbl : ptblCompArray)
            {
                name = ptbl.compName;
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * ChkdBy and ChkdDate are stamped on the in-memory record before the branch, so for the dialog
     * cases they are already changed even if the dialog is cancelled and nothing is saved.
     */
    private void SetStatus(tblNcWorkMain ptbl, String val, Button btn)
    {
        ptbl.ChkdBy = (int)QCHelper.ActiveUser.uid;
        ptbl.ChkdDate = QCHelper.GetCurrentDateTime();

        switch (val)
        {
            // Confirm marks the record confirmed and modified but leaves Status unchanged, then
            // saves below.
            case "Confirm":
                ptbl.Modified = "Yes";
                ptbl.Confirmed = "Yes";
                break;

            // the comment dialog saves the record itself
            case "Re-Open":
                GetNotes(ptbl, btn);
                return;

            // Completing a re-opened record asks for a comment and stores "Open"; from any other
            // status it stores "Completed". Modified and Confirmed are set on the record at once,
            // while the dialog's OK does the save.
            case "Completed":
                if (ptbl.Status.equals("Re-Open"))
                    GetNotes1(ptbl, btn);
                else
                    GetNotes2(ptbl, btn);

                ptbl.Modified = "Yes";
                ptbl.Confirmed = "Yes";
                return;

            // Any other value, as used by the Close button with "Closed", becomes the new Status
            // directly and is saved below.
            default:
                ptbl.Status = val;
                ptbl.Modified = "Yes";
                ptbl.Confirmed = "Yes";
                break;
        }

        // Switches back to the project database before saving, because the card builder's lookups
        // may have left the shared path on the master database.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        try
        {
            tblNcWorkMainArrayList ptblChkArray = new tblNcWorkMainArrayList(this);
            ptblChkArray.open();
            ptblChkArray.UpdateWorkMain(ptbl);
            ptblChkArray.close();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
        ResetButtonColors();
        // The pressed button takes the button_set background with white text to show the chosen
        // action; the list is not reloaded, so the card text updates only on the next load.
        btn.setBackgroundResource(R.drawable.button_set);
        btn.setTextColor(Color.WHITE);
    }

    private boolean IfRcaFilled(tblNcWorkMain ptbl)
    {
        return ptbl.RootCause.length() > 0 && ptbl.CorrectiveAction.length() > 0 && ptbl.PreventiveAction.length() > 0;
    }


    /**
     * The reassign screen receives the record through QCHelper.tblNcMain, not through the intent,
     * so that field must be set before the screen starts.
     */
    private void ReAssign(tblNcWorkMain tbl)
    {
        QCHelper.tblNcMain = tbl;
        Intent intent = new Intent(this, QCReassignAct.class);
        this.startActivity(intent);
    }

    /**
     * Deletion runs only after the user presses Yes; No just closes the dialog.
     */
    private void ConfirmDelete(final tblNcWorkMain tbl)
    {
        try
        {
            AlertDialog.Builder builder12 = new AlertDialog.Builder(this);
            builder12.setMessage("Are you sure you want to delete?");
            builder12.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which)
                        {
                            DeleteChkList(tbl);
                        }
                    });

            builder12.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which)
                        {
                            dialog.cancel();
                        }
                    });

            builder12.show();
        }
        catch (Exception ex) {ex.printStackTrace();}
    }

    private void DeleteChkList(tblNcWorkMain tbl)
    {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        // Deletes every row whose MainID, PrjID and TabID all match the record, for example
        // "MainID=45 And PrjID=2 And TabID=3".
        String qryWhere = "MainID=" + tbl.MainID + " And PrjID=" + tbl.PrjID + " And TabID=" + tbl.TabID;

        try
        {
            tblNcWorkMainArrayList ptblNcArray = new tblNcWorkMainArrayList(this);
            ptblNcArray.open();
            ptblNcArray.DeleteRecs(qryWhere);
            ptblNcArray.close();

            // Reloads the list so the deleted card disappears; on a database error the list stays
            // as it was.
            PrepareAndExecute();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the image table lists at least one photo for the record; a query error counts as
     * no photo, which hides the card's gallery icon.
     */
    private boolean PhotoAttached(tblNcWorkMain tbl)
    {
        boolean Isr = false;
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        try
        {
            tblPivotNcImageArrayList ptblImgPivotArray = new tblPivotNcImageArrayList(this);
            ptblImgPivotArray.open();
            List<String> xtblImgExisting = ptblImgPivotArray.queryGetPhotosList(tbl);
            ptblImgPivotArray.close();

            if (xtblImgExisting.size() > 0)
            {
                Isr = true;
            }
        } catch (SQLException e) {e.printStackTrace();}

        return Isr;
    }

    private void ShowPhotos(tblNcWorkMain tbl)
    {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        try
        {
            tblPivotNcImageArrayList ptblImgPivotArray = new tblPivotNcImageArrayList(this);
            ptblImgPivotArray.open();
            // The photo list is stored in QCHelper for the image screen before the size check, so
            // it is replaced even when the list is empty and no screen opens.
            QCHelper.PhotosListToShow = ptblImgPivotArray.queryGetPhotosList(tbl);
            ptblImgPivotArray.close();

            if (QCHelper.PhotosListToShow.size() > 0)
            {
                QCHelper.tblNcMain = tbl;
                Intent intent = new Intent(this, QCImagesAct.class);
                this.startActivity(intent);
            }
            else
            {
                Toast.makeText(getApplicationContext(), "No Photo found.", Toast.LENGTH_LONG).show();
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Uses a different image query from PhotoAttached, GetNewRecordsAreYes, so a card can show the
     * gallery icon and still be refused here. A query error counts as no photo.
     */
    protected boolean CheckIfPhotoTaken(tblNcWorkMain ptbl)
    {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        boolean IsVal = false;

        try
        {
            tblPivotNcImageArrayList ptblNewImages = new tblPivotNcImageArrayList(this);
            ptblNewImages.open();
            ptblNewImages.GetNewRecordsAreYes(ptbl);
            ptblNewImages.close();

            if (ptblNewImages.size() > 0) {IsVal = true;}
        }
        catch (SQLException e) {e.printStackTrace();}

        return IsVal;
    }

    protected boolean CheckIfAllDetailsFilled(tblNcWorkMain ptbl)
    {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        boolean IsVal = false;

        try
        {
            // The checks run in this order and the first failure shows its message and returns
            // false, so the user fixes one missing field at a time. An exception such as a null
            // field also returns false, with no message.
            if(ptbl.NcType.equals("") || (ptbl.NcType.length() == 0))
            {
                Toast.makeText(getApplicationContext(), "Please select the Type", Toast.LENGTH_SHORT).show();
                return IsVal;
            }

            if(ptbl.CategoryID == 0)
            {
                Toast.makeText(getApplicationContext(), "Please select a Category", Toast.LENGTH_SHORT).show();
                return IsVal;
            }

            if(ptbl.GroupID == 0)
            {
                Toast.makeText(getApplicationContext(), "Please select a checklist", Toast.LENGTH_SHORT).show();
                return IsVal;
            }


            if(ptbl.ItemID == 0)
            {
                Toast.makeText(getApplicationContext(), "Please select a checkpoint", Toast.LENGTH_SHORT).show();
                return IsVal;
            }


            if(ptbl.Severity.equals(""))
            {
                Toast.makeText(getApplicationContext(), "Please set Severity", Toast.LENGTH_SHORT).show();
                return IsVal;
            }



            if (ptbl.Observation.length() == 0)
            {
                Toast.makeText(getApplicationContext(), "Please enter Observation", Toast.LENGTH_SHORT).show();
                return IsVal;
            }

            if (ptbl.RootCause.length() == 0)
            {
                Toast.makeText(getApplicationContext(), "Please enter the Root Cause", Toast.LENGTH_SHORT).show();
                return IsVal;
            }

            if (ptbl.CorrectiveAction.length() == 0)
            {
                Toast.makeText(getApplicationContext(), "Please enter Corrective Action", Toast.LENGTH_SHORT).show();
                return IsVal;
            }

            if (ptbl.PreventiveAction.length() == 0)
            {
                Toast.makeText(getApplicationContext(), "Please enter Preventive Action", Toast.LENGTH_SHORT).show();
                return IsVal;
            }


            // An expiry text of five characters or fewer counts as unset, which covers an empty
            // string as well as any short leftover value.
            if (ptbl.ExpDate.length() <= 5)
            {
                Toast.makeText(getApplicationContext(), "Please set an Expected Deadline Date", Toast.LENGTH_SHORT).show();
                return IsVal;
            }


            if (ptbl.IntimatedTo == 0)
            {
                Toast.makeText(getApplicationContext(), "Please select Intimated / Assigned User", Toast.LENGTH_SHORT).show();
                return IsVal;
            }

            // Also requires the tablet settings to be saved with a non-zero tablet id; only after
            // every check passes does the method return true.
            if (QCHelper.Settings == null || QCHelper.Settings.TabID == 0)
            {
                Toast.makeText(getApplicationContext(), "Enter 'Tablet ID' and 'Save Settings' in 'SETTINGS' tab" , Toast.LENGTH_SHORT).show();
                return IsVal;
            }
            else
            {
                IsVal = true;
            }

        }
        catch (Exception e) {e.printStackTrace();}

        return IsVal;
    }


    /**
     * The record and its gallery icon are stored first because GetFileName below reads
     * ptblNcWorkMain to build the image name, and onActivityResult uses both after the camera
     * returns.
     */
    private void TakePhotos(tblNcWorkMain tbl, ImageView img)
    {
        ivGallery = img;
        ptblNcWorkMain = tbl;
        QCHelper.InternalID = tbl.InternalID;

        // capture picture
        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        PictureFile = GetFileName();

        // The FileProvider authority string must match the provider declared for the app,
        // otherwise getUriForFile throws and the camera never starts.
        Uri fileUri = FileProvider.getUriForFile(this, "com.garbemex.qcop.ch.provider", new File(PictureFile));


        intent1.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // The camera writes the full-size photo to the given file; onActivityResult then reads,
        // shrinks and rewrites that same file.
        startActivityForResult(intent1, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

    }

    private String GetFileName()
    {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        try
        {
            // Asks QCHelper for the next image id of the record; if that query throws, newImageId
            // keeps its previous value and the name below is built from it.
            newImageId = QCHelper.GetNextImageId(this, ptblNcWorkMain);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        newImageName = QCHelper.GetImageName(ptblNcWorkMain, newImageId);

        // The full path is the project photo folder plus the generated name, and it is kept in
        // PictureFile for ProcessImage.
        return QCHelper.PathPhotosOfProject + File.separator + newImageName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE)
        {
            // The image row is inserted before the file is processed, so it stays even if
            // processing then throws and the failure toast is shown.
            if (resultCode == RESULT_OK)
            {
                try
                {
                    InsertImageToTable();

                    ProcessImage();
                    Toast.makeText(this, "Photo Saved", Toast.LENGTH_LONG).show();
                    // ivGallery is the icon of the card whose camera was tapped. A rebuilt
                    // screen has none yet; its reloaded card shows the icon itself.
                    if (ivGallery != null)
                        ivGallery.setVisibility(View.VISIBLE);
                } catch (Exception ex) {ex.printStackTrace(); Toast.makeText(this, "Photo capture failed.", Toast.LENGTH_LONG).show();}

            }
            else if (resultCode == RESULT_CANCELED) {Toast.makeText(this, "User cancelled the Photo capture.", Toast.LENGTH_LONG).show();}
            else {Toast.makeText(this, "Photo capture failed.", Toast.LENGTH_LONG).show();}
        }
    }

    private void InsertImageToTable()
    {
        // Records the new image for the current record in the project database, using the id and
        // name chosen before the camera started; a database error is only logged.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        try
        {
            tblPivotNcImageArrayList ptblPivotImage = new tblPivotNcImageArrayList(this);
            ptblPivotImage.open();
            ptblPivotImage.insertNewImageDataToSQLite(ptblNcWorkMain, 0, newImageId, newImageName);
            ptblPivotImage.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void ProcessImage()
    {
        try
        {
            FileOutputStream out = null;

            BitmapFactory.Options options = QCHelper.GetPhotoDecodeOptions(PictureFile);
            // Decodes the camera file with options from QCHelper, then scales it to 480 by 360
            // whatever its own aspect ratio.
            Bitmap bmp = BitmapFactory.decodeFile(PictureFile,options);

            bmp = Bitmap.createScaledBitmap(bmp, 480, 360, true);

            // Orientation is read from the original camera file, before it is overwritten below; a
            // value of 90 or 270 turns the 480 by 360 image into 360 by 480.
            ExifInterface exif = new ExifInterface(PictureFile);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            switch(orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bmp = rotateImage(bmp, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bmp = rotateImage(bmp, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bmp = rotateImage(bmp, 270);
                    break;
                default:
                    break;
            }

            Canvas canvas = new Canvas(bmp);

            Paint paint = new Paint();
            paint.setColor(Color.YELLOW);

            paint.setTextSize(14);

            // The stamp ends in "C" for most users and "M" for sub-contractors, after the image
            // name and the current date and time, drawn in yellow at 14 pixels near the top-left
            // corner.
            String valStr = "C";

            if (QCHelper.ActiveUser.IsSubContractor())
            {
                valStr = "M";
            }

            canvas.drawText(newImageName + " || " + QCHelper.GetCurrentDateTime() + " - " + valStr, 10, 20, paint);


            File file = new File(PictureFile);
            // Overwrites the camera's file with the processed image as a JPEG at quality 90, so
            // only the reduced, stamped version is kept.
            out = new FileOutputStream(file);
            Bitmap bmp2 = bmp;
            bmp2.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {e.printStackTrace();} catch (IOException e) {e.printStackTrace();}
    }


    /**
     * Returns a rotated copy and recycles the source, so callers must use only the returned
     * bitmap, as ProcessImage does by reassigning bmp.
     */
    private static Bitmap rotateImage(Bitmap source, int angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();

        return rotatedBitmap;
    }

    /**
     * The comment dialog cannot be dismissed by tapping outside or pressing back. OK with text
     * sets Status to "Re-Open" with the comment as Notes and saves; OK with an empty field closes
     * without saving anything.
     */
    private void GetNotes(final tblNcWorkMain ptbl, final Button btn)
    {
        try
        {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Comment");

            final EditText input = new EditText(this);
            input.setHint("Enter comment");
            builder.setView(input);

            builder.setCancelable(false);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String val = input.getText().toString();
                    if (val.length() > 0) {
                        ptbl.Status = "Re-Open";
                        ptbl.Notes = val;
                        ptbl.Modified = "Yes";
                        ptbl.Confirmed = "Yes";

                        SetNotes(ptbl, btn);
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();
        }
        catch (Exception ex) {ex.printStackTrace();}
    }

    /**
     * Same comment dialog, used when a re-opened record is completed: a non-empty comment sets
     * Status to "Open" and saves, an empty one saves nothing.
     */
    private void GetNotes1(final tblNcWorkMain ptbl, final Button btn)
    {
        try
        {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Comment");

            final EditText input = new EditText(this);
            input.setHint("Enter comment");
            builder.setView(input);

            builder.setCancelable(false);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String val = input.getText().toString();
                    if (val.length() > 0) {
                        ptbl.Status = "Open";
                        ptbl.Notes = val;
                        ptbl.Modified = "Yes";
                        ptbl.Confirmed = "Yes";
                        SetNotes(ptbl, btn);
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();
        }
        catch (Exception ex) {ex.printStackTrace();}
    }

    /**
     * Same comment dialog for completing any record not in Re-Open status: a non-empty comment
     * sets Status to "Completed" and saves, an empty one saves nothing.
     */
    private void GetNotes2(final tblNcWorkMain ptbl, final Button btn)
    {
        try
        {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Comment");

            final EditText input = new EditText(this);
            input.setHint("Enter comment");
            builder.setView(input);

            builder.setCancelable(false);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String val = input.getText().toString();
                    if (val.length() > 0) {
                        ptbl.Status = "Completed";
                        ptbl.Notes = val;
                        ptbl.Modified = "Yes";
                        ptbl.Confirmed = "Yes";

                        SetNotes(ptbl, btn);
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();
        }
        catch (Exception ex) {ex.printStackTrace();}
    }


    /**
     * Saves the whole record to the project database, then colours the pressed button dark green;
     * a database error is only logged, and the button is coloured all the same.
     */
    private void SetNotes(tblNcWorkMain ptbl, final Button btn) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        try {
            tblNcWorkMainArrayList ptblChkArray = new tblNcWorkMainArrayList(this);
            ptblChkArray.open();
            ptblChkArray.UpdateWorkMain(ptbl);
            ptblChkArray.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        ResetButtonColors();
        btn.setBackgroundColor(Color.parseColor("#0D4D42"));
    }

    private void ResetButtonColors()
    {
    }
}
