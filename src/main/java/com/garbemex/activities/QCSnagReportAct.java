/*
 * Shows the current project's snags as a scrolling list of cards and lets the user change a snag's
 * status, add a photo, re-assign it or delete it from a long-press menu. onResume builds a filter
 * from the selected task, the user's role and, for pending snags, the chosen flat.
 * PrepareAndExecute loads the rows, and an AsyncTask turns each row into a card that is added on
 * the UI thread. A long press records the snag's InternalID, and every later action reloads that
 * row by it. Status changes go through a comment dialog. Close on a critical snag, Re-Open and
 * Completed first go through the camera, whose photo is resized, rotated, captioned and linked to
 * the snag before the comment is asked.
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
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblDefAuditTrail;
import com.garbemex.tables.tblDefAuditTrailArrayList;
import com.garbemex.tables.tblDefects;
import com.garbemex.tables.tblDefectsArrayList;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblLevel3;
import com.garbemex.tables.tblLevel3ArrayList;
import com.garbemex.tables.tblLevel4ArrayList;
import com.garbemex.tables.tblLevel5ArrayList;
import com.garbemex.tables.tblLevel6ArrayList;
import com.garbemex.tables.tblPivotSnagImageArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Keeps the state of one snag action across the camera round trip. The long press sets InternalID,
 * TakePhotos fills ptblDefects and the photo fields, and onActivityResult consumes them before
 * resetting OnlyPhoto.
 */
public class QCSnagReportAct extends Activity {

    /**
     * Passed to startActivityForResult by TakePhotos; onActivityResult acts only on results that
     * carry this code.
     */
    private final static int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Key of the snag under the last long press, read from the details column's tag. Every
     * per-snag action reloads the row from the database by this value instead of using the card's
     * text.
     */
    int InternalID;
    /**
     * Role flags refreshed from QCHelper.ActiveUser on each list load. onCreateContextMenu reads
     * them, so they hold whatever the most recent PrepareAndExecute found.
     */
    boolean isUserMngmnt, isContractor, isConsultant, isQuality, isCRM, isMaker, isOpHead, isProjHead;
    /**
     * True only for the Take Photo action, so the photo is saved without asking a comment or
     * changing status. onActivityResult resets it after every camera result.
     */
    public boolean OnlyPhoto;
    /**
     * Details column of the long-pressed card. SetStatus looks it up again by tag, because the
     * list may have been rebuilt in between.
     */
    LinearLayout LL_Rpt_Details;

    /**
     * Rows of the current list. PrepareAndExecute replaces it before starting a load, and the
     * background task reads it by index.
     */
    private tblDefectsArrayList ptblDefectsArrayList;
    /**
     * Snag the pending photo belongs to. GetFileName sets it, onSaveInstanceState keeps its
     * identifiers, and InsertImageToTable links the new image row to it.
     */
    private tblDefects ptblDefects;
    private Activity _activity;
    /**
     * Status to apply once the comment is entered: Closed, Re-Open or Completed, as set by
     * onContextItemSelected.
     */
    private String SnagStatus;

    /**
     * Absolute path the camera writes to, built by GetFileName; ProcessImage later reads and
     * overwrites this same file.
     */
    private String PictureFile;
    /**
     * Image number and file name reserved for the pending photo. Both go into the image table, and
     * the name is also drawn onto the picture.
     */
    private int newImageId;
    private String newImageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcsnagreport);
        this._activity = this;

        // Defaults for a fresh start; the block below overwrites them only when a camera round
        // trip was in progress.
        this.InternalID = 0;
        this.OnlyPhoto = false;
        this.SnagStatus = "";
        this.PictureFile = "";
        this.newImageId = 0;
        this.newImageName = "";
        // Android may rebuild this screen while the camera app runs; the photo still goes to the
        // snag that TakePhotos chose, and its status change still follows.
        if (savedInstanceState != null && savedInstanceState.containsKey("DfctID")) {
            // Only the three identifiers are restored, so this record is partial. The status step
            // that follows the photo reloads the full row by InternalID.
            this.ptblDefects = new tblDefects();
            this.ptblDefects.DfctID = savedInstanceState.getInt("DfctID");
            this.ptblDefects.PrjID = savedInstanceState.getInt("PrjID");
            this.ptblDefects.TabID = savedInstanceState.getInt("TabID");
            this.InternalID = savedInstanceState.getInt("InternalID");
            this.OnlyPhoto = savedInstanceState.getBoolean("OnlyPhoto");
            this.SnagStatus = savedInstanceState.getString("SnagStatus", "");
            this.PictureFile = savedInstanceState.getString("PictureFile", "");
            this.newImageId = savedInstanceState.getInt("newImageId", 0);
            this.newImageName = savedInstanceState.getString("newImageName", "");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved until GetFileName has loaded a snag, so a rebuild before any photo
        // request starts again from the plain defaults.
        if (this.ptblDefects != null) {
            outState.putInt("DfctID", this.ptblDefects.DfctID);
            outState.putInt("PrjID", this.ptblDefects.PrjID);
            outState.putInt("TabID", this.ptblDefects.TabID);
            outState.putInt("InternalID", this.InternalID);
            outState.putBoolean("OnlyPhoto", this.OnlyPhoto);
            outState.putString("SnagStatus", this.SnagStatus);
            outState.putString("PictureFile", this.PictureFile);
            outState.putInt("newImageId", this.newImageId);
            outState.putString("newImageName", this.newImageName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String QryWhere = "";

        // Pending mode takes its base filter from QCHelper.QryWhere and offers the flat spinner.
        // Every other task leaves the spinner on screen but disabled.
        if (QCHelper.TaskSelected.equals("Snag_Pending")) {
            QryWhere = QCHelper.QryWhere;
            //fill select flats
            AddFlatsToFilter(QryWhere);
        } else {
            //disable select flats
            Spinner spinnerR = (Spinner) findViewById(R.id.cmbRptSnagFlats);
            spinnerR.setEnabled(false);
        }

        // Runs on every resume, so returning from the camera, the re-assign screen or the photo
        // viewer reloads the list from the database.
        PrepareAndExecute();
    }

    public void btnSnagGoHome_click(View view) {
        finish();
    }

    private void PrepareAndExecute() {
        // PathFileDbQCop is shared through QCHelper, and FindAccessRights switches it to the
        // master path and back. Setting the project path here keeps the queries below on the
        // project database.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        String QryWhere = "";

        isUserMngmnt = QCHelper.ActiveUser.IsManagement();
        isContractor = QCHelper.ActiveUser.IsSubContractor();
        isConsultant = QCHelper.ActiveUser.IsConsultant();
        isQuality = QCHelper.ActiveUser.IsQuality();
        isCRM = QCHelper.ActiveUser.IsCRM();
        isMaker = QCHelper.ActiveUser.IsMaker();
        isOpHead = QCHelper.ActiveUser.IsOpHead();
        isProjHead = QCHelper.ActiveUser.IsProjectHead();

        long uid = QCHelper.ActiveUser.uid;

        // In pending mode the chosen flat narrows the filter. For example, a flat whose level3ID
        // is 12 appends " AND Level3ID=12" to QCHelper.QryWhere.
        if (QCHelper.TaskSelected.equals("Snag_Pending")) {
            QryWhere = QCHelper.QryWhere;
            //get flats
            Spinner spinnerR = (Spinner) findViewById(R.id.cmbRptSnagFlats);
            String FlatNo = spinnerR.getSelectedItem().toString();
            if (FlatNo != "Select") {
                tblLevel3 tblL3 = (tblLevel3) spinnerR.getSelectedItem();
                QryWhere = QryWhere + " AND Level3ID=" + (int) tblL3.level3ID;
            }
        }

        this.ptblDefectsArrayList = new tblDefectsArrayList(this);
        try {
            this.ptblDefectsArrayList.open();

            if (QCHelper.TaskSelected.equals("Snag_Pending")) {
                this.ptblDefectsArrayList.QueryGetPendingForAction(QryWhere);
            } else {
                // Other tasks ignore QCHelper.QryWhere and filter only by role. With uid 42,
                // management-type roles get " AND RaisedBy=42", makers and sub-contractors get "
                // AND (IntimatedTo=42 OR ReAssignedTo=42)", and any other user gets " AND
                // (RaisedBy=42 OR IntimatedTo=42)".
                QryWhere = "";

                if (isUserMngmnt || isConsultant || isQuality || isOpHead || isProjHead || isCRM) {
                    QryWhere = " AND RaisedBy=" + uid + QryWhere;
                } else {
                    if (isContractor || isMaker) {
                        QryWhere = " AND (IntimatedTo=" + uid + " OR ReAssignedTo=" + uid + ")" + QryWhere;
                    } else {
                        QryWhere = " AND (RaisedBy=" + uid + " OR IntimatedTo=" + uid + ")" + QryWhere;
                    }
                }

                this.ptblDefectsArrayList.QuerySelectAll4SelectedLocation(QryWhere);
            }

            // An exception from open or a query is printed and passed over. The new list then
            // holds whatever was loaded, possibly nothing, and the code below treats that like any
            // other result.
            this.ptblDefectsArrayList.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //clear list
        LinearLayout LL_Rpt_SnagList = (LinearLayout) findViewById(R.id.LL_Rpt_SnagListMain);
        // Old cards are removed before counting, so an empty result leaves a blank list and only
        // the toast.
        LL_Rpt_SnagList.removeAllViews();

        int RecCnt = this.ptblDefectsArrayList.size();

        if (RecCnt == 0) {
            Toast.makeText(getApplicationContext(), "No Record Found !!", Toast.LENGTH_LONG).show();
        } else {
            //show loading panel
            RelativeLayout LoadingPanel = (RelativeLayout) findViewById(R.id.loadingPanelSnag);
            LoadingPanel.setVisibility(RelativeLayout.VISIBLE);

            //start the async
            Boolean Done = true;
            // The new task is stored in reportTask before it starts, so the check in
            // doInBackground treats it as current from its first row. The loading panel stays up
            // until onPostExecute calls Done.
            reportTask = new ExecReportAsync();
            reportTask.execute(Done, Done, Done);
        }
    }

    /**
     * Fills the flat spinner once per activity instance, using GetFlats with the pending filter.
     * Later resumes find items already there and keep the user's choice.
     */
    private void AddFlatsToFilter(String QryWhere) {
        //get the flats spinner
        Spinner spinnerR = (Spinner) findViewById(R.id.cmbRptSnagFlats);

        //if it has items, do nothing, already there
        if (spinnerR.getCount() == 0) {
            tblLevel3ArrayList tblLevel3List = new tblLevel3ArrayList(this);

            try {
                tblLevel3List.open();
                tblLevel3List.GetFlats(QryWhere);

                tblLevel3List.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            //add "Select" placeholder
            tblLevel3 tblFav = new tblLevel3();
            tblFav.level3ID = 0;
            tblFav.level3Name = "Select";
            // Inserted after the query so the placeholder, with level3ID 0, always sits at
            // position 0 ahead of the flats.
            tblLevel3List.add(0, tblFav);

            //apply spinner adapter
            ArrayAdapter<tblLevel3> spinArrayAdapter = new ArrayAdapter<tblLevel3>(this,
                    android.R.layout.simple_spinner_item, tblLevel3List);
            spinArrayAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerR.setAdapter(spinArrayAdapter);

            // A spinner reports its initial selection once after an adapter is set. isFirstTime
            // swallows that first call so it does not start a second load on top of the one
            // onResume starts; every later pick reloads the list for the new flat.
            spinnerR.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                boolean isFirstTime = true;

                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position,
                                           long id) {
                    if (!isFirstTime)
                        PrepareAndExecute();

                    isFirstTime = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
    }

    /**
     * Hides the loading panel; onPostExecute calls it on the UI thread once a load's loop ends.
     */
    private void Done() {
        RelativeLayout LoadingPanel = (RelativeLayout) findViewById(R.id.loadingPanelSnag);
        LoadingPanel.setVisibility(RelativeLayout.GONE);
    }

    /**
     * Called for each card from onProgressUpdate. If addView fails, the message is shown as a
     * toast and that card is skipped, while later cards still arrive.
     */
    private void AddSingleRow(LinearLayout row) {
        LinearLayout LL_Rpt_SnagList = (LinearLayout) findViewById(R.id.LL_Rpt_SnagListMain);

        try {
            LL_Rpt_SnagList.addView(row);
        } catch (Exception ex) {
            String msg = ex.getMessage();
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        // The tag is the snag's InternalID, set on the details column in doInBackground. Only that
        // column is registered for the context menu, so v is always such a column here.
        this.InternalID = (int) v.getTag();
        this.LL_Rpt_Details = (LinearLayout) v;

        //get the record
        tblDefectsArrayList ptblDefectsArrayList = new tblDefectsArrayList(this);
        try {
            ptblDefectsArrayList.open();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        // Reads the row fresh, so the menu reflects the database and not the card text.
        tblDefects ptblDefects = ptblDefectsArrayList.QueryGetSnagDetails(InternalID);

        super.onCreateContextMenu(menu, v, menuInfo);

        String Status = ptblDefects.Status;
        String NewRecord = ptblDefects.NewRec;
        int IntimatedTo = ptblDefects.IntimatedTo;

        // Closed snags get no menu. Makers and sub-contractors may only mark a snag Completed, and
        // only when NextActionBy is C. Management, consultant, quality, operations head, project
        // head and CRM users get no entries, and every other user falls through to the last
        // branch.
        if (!Status.equals("Closed")) {
            menu.setHeaderTitle("Set Status");

            if (isContractor || isMaker) {
                if (ptblDefects.NextActionBy.equals("C"))
                    menu.add(1, v.getId(), 0, "Completed");
            } else if (isUserMngmnt || isConsultant || isQuality || isOpHead || isProjHead || isCRM) {
                //no status actions for these roles
            } else if (ptblDefects.NextActionBy.equals("M") || ptblDefects.ReAssignedTo == 0) {
                if (IntimatedTo == QCHelper.ActiveUser.uid && ptblDefects.ReAssignedTo == 0) {
                    if (Status.equals("New") || Status.equals("Overdue"))
                        menu.add(1, v.getId(), 0, "ReAssign");

                    if (NewRecord.equals("Yes"))
                        menu.add(2, v.getId(), 0, "Delete");
                } else {
                    menu.add(1, v.getId(), 0, "Close");
                    menu.add(2, v.getId(), 0, "Re-Open");
                    if (!ptblDefects.Severity.equals("Critical"))
                        menu.add(3, v.getId(), 0, "Take Photo");
                    if (NewRecord.equals("Yes"))
                        menu.add(4, v.getId(), 0, "Delete");
                }
            }

        }
    }

    /**
     * Returns true when GetNewRecordsAreYes leaves at least one image row for the snag; no rows or
     * a SQLException gives false.
     */
    protected boolean CheckIfPhotoTaken(tblDefects ptblDefects) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        boolean RetVal = false;
        try {
            tblPivotSnagImageArrayList data = new tblPivotSnagImageArrayList(this);
            data.open();
            data.GetNewRecordsAreYes(ptblDefects);
            data.close();

            if (data.size() > 0) {
                RetVal = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return RetVal;
    }

    /**
     * Shared last step of Close, Re-Open and Completed: it loads the snag, asks for a comment,
     * then stores the comment and applies SnagStatus. The dialog cannot be cancelled and has only
     * OK, so an empty comment closes it with nothing saved and the status unchanged.
     */
    private void GetNotesAndSetStatus() {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        tblDefectsArrayList ptblDefectsArrayList = new tblDefectsArrayList(this);
        try {
            ptblDefectsArrayList.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        final tblDefects ptbl = ptblDefectsArrayList.QueryGetSnagDetails(InternalID);

        try {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle("Comment");
            alert.setCancelable(false);
            final EditText input = new EditText(this);
            input.setHint("Enter comment");

            alert.setView(input);

            alert.setCancelable(false);
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                    String value = input.getText().toString();

                    if (value.length() > 0) {
                        ptbl.Notes = value;
                        ptbl.Modified = "Yes";
                        // SetNotes runs before SetStatus, whose reload by InternalID then sees the
                        // saved comment. ptbl still carries the status read before the dialog
                        // opened and is not written again after the new status.
                        SetNotes(ptbl, "");
                        SetStatus(SnagStatus);
                    }
                }
            });

            alert.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Comment dialog that saves the comment and sets the status to Closed on a non-empty OK.
     * Cancel, or OK with an empty box, changes nothing.
     */
    private void GetNotes(final tblDefects ptbl, final String btn) {
        try {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle("Comment");
            final EditText input = new EditText(this);
            input.setHint("Enter comment");

            alert.setView(input);
            alert.setCancelable(false);

            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                    String value = input.getText().toString();

                    if (value.length() > 0) {
                        ptbl.Notes = value;
                        ptbl.Modified = "Yes";
                        SetNotes(ptbl, btn);
                        SetStatus("Closed");
                    }
                }
            });

            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });

            alert.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as GetNotes(tblDefects, String), except that the status applied is Re-Open.
     */
    private void GetNotes1(final tblDefects ptbl, final String btn) {
        try {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle("Comment");
            final EditText input = new EditText(this);
            input.setHint("Enter comment");

            alert.setView(input);
            alert.setCancelable(false);

            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                    String value = input.getText().toString();

                    if (value.length() > 0) {
                        ptbl.Notes = value;
                        ptbl.Modified = "Yes";
                        SetNotes(ptbl, btn);
                        SetStatus("Re-Open");
                    }
                }
            });

            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });

            alert.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow again, applying Completed as the status.
     */
    private void GetNotes2(final tblDefects ptbl, final String btn) {
        try {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle("Comment");
            final EditText input = new EditText(this);
            input.setHint("Enter comment");

            alert.setView(input);
            alert.setCancelable(false);

            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                    String value = input.getText().toString();

                    if (value.length() > 0) {
                        ptbl.Notes = value;
                        ptbl.Modified = "Yes";
                        SetNotes(ptbl, btn);
                        SetStatus("Completed");
                    }
                }
            });

            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });

            alert.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the whole record through UpdateWork on the project database. A SQLException is only
     * printed, and the user is not told that the write did not happen.
     */
    private void SetNotes(tblDefects ptbl, String btn) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        try {
            tblDefectsArrayList tblDefectsList = new tblDefectsArrayList(this);
            tblDefectsList.open();
            tblDefectsList.UpdateWork(ptbl);
            tblDefectsList.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        //get the record
        tblDefectsArrayList ptblDefectsArrayList = new tblDefectsArrayList(this);
        try {
            ptblDefectsArrayList.open();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        // Each action reloads the snag by InternalID, which onCreateContextMenu set on the long
        // press just before this menu opened.
        tblDefects ptblDefects = ptblDefectsArrayList.QueryGetSnagDetails(InternalID);

        // Close on a Critical snag requires a photo first, and the comment is asked after the
        // camera returns. A non-critical Close goes straight to the comment. Re-Open and Completed
        // always go through the camera.
        if (item.getTitle() == "Close") {
            this.SnagStatus = "Closed";
            if (ptblDefects.Severity.equals("Critical"))
                TakePhotos();
            else
                GetNotesAndSetStatus(); //ask comments, set status
        } else if (item.getTitle() == "Re-Open") {
            SnagStatus = "Re-Open";
            TakePhotos();
        } else if (item.getTitle() == "Completed") {
            SnagStatus = "Completed";
            TakePhotos();
        } else if (item.getTitle() == "Take Photo") {
            // Take Photo only saves a picture; OnlyPhoto makes onActivityResult skip the comment
            // and status step.
            OnlyPhoto = true;
            TakePhotos();
        } else if (item.getTitle() == "Notes") {
            GetNotes();
        } else if (item.getTitle() == "ReAssign") {
            ReAssign();
        } else if (item.getTitle() == "Delete") {
            Delete();
        } else {
            // Titles not handled here return false, leaving the item to normal menu processing.
            return false;
        }

        return true;
    }

    /**
     * Reloads the snag by InternalID, stamps Status and the check fields for the active user,
     * writes the row, adds an audit row and updates the status text on the matching card. Closed
     * also sets Closed to Y and uses the same timestamp for CloseDate as for ChkdDate.
     */
    private void SetStatus(String status) {
        tblDefectsArrayList ptblDefectsArrayList = new tblDefectsArrayList(this);
        try {
            ptblDefectsArrayList.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        tblDefects ptblDefects = ptblDefectsArrayList.QueryGetSnagDetails(InternalID);

        ptblDefects.Status = status;
        ptblDefects.ChkdDate = QCHelper.GetCurrentDateTime();
        if (ptblDefects.Status.equals("Closed")) {
            ptblDefects.Closed = "Y";
            ptblDefects.CloseDate = ptblDefects.ChkdDate;
        }
        ptblDefects.ChkdUser = QCHelper.ActiveUser.FirstName + " " + QCHelper.ActiveUser.LastName;
        ptblDefects.UID = (int) QCHelper.ActiveUser.uid;
        ptblDefects.ChkdBy = (int) QCHelper.ActiveUser.uid;
        ptblDefects.Modified = "Y";

        try {
            ptblDefectsArrayList.UpdateWork(ptblDefects);
            ptblDefectsArrayList.close();
            // The audit row is added only after UpdateWork returns without a SQLException, and it
            // is built from the record as just updated.
            AddAuditTrail(ptblDefects);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // After the camera, onResume has rebuilt the list since the long press: the row on screen is
        // the one whose details column carries this InternalID.
        LL_Rpt_Details = (LinearLayout) findViewById(R.id.LL_Rpt_SnagListMain).findViewWithTag(InternalID);
        // Id 2 is the status text's id, given in doInBackground. Every card reuses that id, so the
        // lookup must go through this card's details column.
        TextView Status = (TextView) LL_Rpt_Details.findViewById(2);
        Status.setText(status);
        if (status.equals("Closed")) {
            Status.setTextColor(Color.GREEN);
        } else if (status.equals("Pending") || status.equals("Overdue")) {
            Status.setText("Overdue");
            Status.setTextColor(Color.RED);
        } else if (status.equals("New")) {
            Status.setTextColor(Color.BLUE);
        } else if (status.equals("Re-Open")) {
            Status.setTextColor(Color.MAGENTA);
        } else {
            Status.setTextColor(Color.BLACK);
        }
    }

    /**
     * Hands the snag to QCSnagReAssignAct through the shared QCHelper.tblSnag rather than through
     * the intent; onResume reloads the list when the user comes back.
     */
    private void ReAssign() {
        try {
            tblDefectsArrayList ptblDefectsArrayList = new tblDefectsArrayList(this);
            ptblDefectsArrayList.open();
            tblDefects ptblDefects = ptblDefectsArrayList.QueryGetSnagDetails(InternalID);
            ptblDefectsArrayList.close();

            QCHelper.tblSnag = ptblDefects;

            Intent intent = new Intent(this, QCSnagReAssignAct.class);
            startActivity(intent);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Free-notes dialog: a non-empty OK calls SetNotes(String), while Cancel or empty input
     * changes nothing. Unlike the comment dialogs, this one can be dismissed with Back.
     */
    private void GetNotes() {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle("Notes");
            final EditText input = new EditText(this);
            input.setHint("Enter Notes");

            alert.setView(input);

            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                    String value = input.getText().toString();

                    if (value.length() > 0) {
                        SetNotes(value);
                    }
                }
            });

            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });

            alert.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores notes with ChkdDate, ChkdUser and UID for the active user, leaving Status and ChkdBy
     * as they were, then adds an audit row.
     */
    private void SetNotes(String notes) {
        tblDefectsArrayList ptblDefectsArrayList = new tblDefectsArrayList(this);
        try {
            ptblDefectsArrayList.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        tblDefects ptblDefects = ptblDefectsArrayList.QueryGetSnagDetails(InternalID);

        ptblDefects.Notes = notes;
        ptblDefects.ChkdDate = QCHelper.GetCurrentDateTime();
        ptblDefects.ChkdUser = QCHelper.ActiveUser.FirstName + " " + QCHelper.ActiveUser.LastName;
        ptblDefects.UID = (int) QCHelper.ActiveUser.uid;
        ptblDefects.Modified = "Y";

        try {
            ptblDefectsArrayList.UpdateWork(ptblDefects);
            ptblDefectsArrayList.close();
            AddAuditTrail(ptblDefects);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * The row is read before DeleteRecord so that its identifiers are still at hand for removing
     * the snag's audit trail and image rows. Those follow-up deletes run only when DeleteRecord
     * reports at least one row removed. With 0 rows nothing else is touched and no message
     * appears.
     */
    private void Delete() {
        tblDefects ptblDefects = new tblDefects();
        tblDefectsArrayList ptblDefectsArrayList = new tblDefectsArrayList(this);
        int DeletedRows = 0;

        try {
            ptblDefectsArrayList.open();
            ptblDefects = ptblDefectsArrayList.QueryGetSnagDetails(InternalID);
            DeletedRows = ptblDefectsArrayList.DeleteRecord(InternalID);
            ptblDefectsArrayList.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (DeletedRows > 0) {
            //remove audit trail of the snag
            tblDefAuditTrailArrayList ptblDefAuditTrailArrayList = new tblDefAuditTrailArrayList(this);
            try {
                ptblDefAuditTrailArrayList.open();
                ptblDefAuditTrailArrayList.DeleteRecord(ptblDefects);
                ptblDefAuditTrailArrayList.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            //remove images of the snag
            tblPivotSnagImageArrayList ptblTaskImagesArrayList = new tblPivotSnagImageArrayList(this);
            try {
                ptblTaskImagesArrayList.open();
                ptblTaskImagesArrayList.DeleteRecord(ptblDefects);
                ptblTaskImagesArrayList.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            //refresh list
            PrepareAndExecute();
            Toast.makeText(getApplicationContext(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the audit trail table, adds one row for the given snag and closes the table; on a
     * SQLException the error is printed and no row is added.
     */
    public void AddAuditTrail(tblDefects ptblDefects) {
        tblDefAuditTrailArrayList ptblDefAuditTrailArrayList = new tblDefAuditTrailArrayList(this);
        try {
            ptblDefAuditTrailArrayList.open();
            ptblDefAuditTrailArrayList.addAuditTrial(ptblDefects);
            ptblDefAuditTrailArrayList.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // The load now filling the list. A load that a newer one replaced stops and adds no more cards.
    private volatile ExecReportAsync reportTask;

    /**
     * Builds one card per row of ptblDefectsArrayList in doInBackground and hands each one to
     * publishProgress. onProgressUpdate then receives it on the UI thread, and onPostExecute hides
     * the loading panel.
     */
    public class ExecReportAsync extends AsyncTask<Boolean, LinearLayout, Integer> {

        @Override
        protected Integer doInBackground(Boolean... params) {
            int result = 1;

            LinearLayout linearLayoutParent = null;
            LayoutParams layoutParamsParent = null;

            View v = null;
            LayoutParams layoutParamsv = null;

            ImageView iv = null;
            LayoutParams layoutParamsiv = null;

            LinearLayout linearLayoutParentDetails = null;
            LayoutParams layoutParamsParentDetails = null;

            LinearLayout linearLayoutChild1 = null;
            LayoutParams layoutParamsChild = null;

            TextView textViewChild_Sub1_1 = null;
            LayoutParams layoutParamstextViewChild_Sub1_1 = null;
            TextView textViewChild_Sub1_2 = null;
            LayoutParams layoutParamstextViewChild_Sub1_2 = null;
            TextView textViewChild_Sub1_3 = null;
            LayoutParams layoutParamstextViewChild_Sub1_3 = null;

            LinearLayout linearLayoutChild1_Sub2 = null;
            LayoutParams layoutParamsChild_Sub2 = null;
            TextView textViewChild_Sub2_1 = null;
            LayoutParams layoutParamstextViewChild_Sub2_1 = null;

            LinearLayout linearLayoutChild2 = null;
            LayoutParams layoutParamsChild2 = null;
            TextView textViewChild2 = null;
            LayoutParams layoutParamstextViewChild2 = null;

            LinearLayout linearLayoutChild3 = null;
            LayoutParams layoutParamsChild3 = null;
            TextView textViewChild3 = null;
            LayoutParams layoutParamstextViewChild3 = null;

            LinearLayout linearLayoutChild4 = null;
            LayoutParams layoutParamsChild4 = null;
            TextView textViewChild4 = null;
            LayoutParams layoutParamstextViewChild4 = null;

            tblDefects ptbl = new tblDefects();

            for (int i = 0; i < ptblDefectsArrayList.size(); i++) {
                if (this != reportTask) break; // a newer load replaced this one
                ptbl = ptblDefectsArrayList.get(i);

                // A failure while building one card, including a database error from GetImageName,
                // is shown as a toast from the UI thread, and the loop moves on to the next row.
                try {
                    //parent ll
                    linearLayoutParent = new LinearLayout(_activity.getApplicationContext());

                    layoutParamsParent = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    layoutParamsParent.setMargins(10, 25, 10, 0);
                    linearLayoutParent.setLayoutParams(layoutParamsParent);
                    linearLayoutParent.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayoutParent.setBackgroundResource(R.drawable.border_shadow_rectangle);

                    //view
                    v = new View(QCSnagReportAct.this._activity);
                    layoutParamsv = new LinearLayout.LayoutParams(25,
                            LayoutParams.MATCH_PARENT);
                    layoutParamsv.setMargins(0, 0, 0, 5);
                    v.setLayoutParams(layoutParamsv);
                    v.setBackgroundColor(Color.parseColor("#990000"));

                    //imageview
                    iv = new ImageView(_activity.getApplicationContext());
                    layoutParamsiv = new LinearLayout.LayoutParams(140,
                            LayoutParams.MATCH_PARENT);
                    layoutParamsiv.setMargins(20, 20, 20, 20);
                    iv.setLayoutParams(layoutParamsiv);
                    iv.setScaleType(ScaleType.FIT_XY);
                    iv.setTag(ptbl);

                    //search in table for image
                    final tblDefects IV_ptbl = ptbl;
                    // GetImageName asks the image table for the snag's photo name, which is empty
                    // when there is none to show.
                    final String ImgName = GetImageName(ptbl);
                    iv.setOnClickListener(new OnClickListener() {
                        //show photos
                        @Override
                        public void onClick(View v) {
                            try {
                                // Opens the viewer with every photo of the snag, not only the one
                                // shown as the thumbnail.
                                ShowPhotos(IV_ptbl, ImgName);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // An empty name, a missing file or one that cannot be decoded shows the noimage
                    // drawable. inSampleSize 4 decodes at a quarter of each side: a 1920x1080 photo
                    // loads as 480x270, which is 1/16 of the pixels. It is then stretched to 128x128
                    // regardless of aspect.
                    if (!ImgName.equals("")) {
                        //set thumbnail
                        File ImgFile = new File(QCHelper.PathPhotosOfProject + "/" + ImgName);
                        if (ImgFile.exists()) {
                            BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
                            int scaleby = 4;
                            bmpOptions.inSampleSize = scaleby;
                            Bitmap bitmap = BitmapFactory.decodeFile(ImgFile.getAbsolutePath(), bmpOptions);
                            if (bitmap != null)
                                iv.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 128, 128, true));
                            else
                                iv.setImageResource(R.drawable.noimage);
                        } else
                            iv.setImageResource(R.drawable.noimage);
                    } else {
                        iv.setImageResource(R.drawable.noimage);
                    }

                    View v2 = new View(QCSnagReportAct.this._activity);
                    LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                            4, LayoutParams.MATCH_PARENT);
                    layoutParams2.setMargins(0, 20, 10, 20);
                    v2.setLayoutParams(layoutParams2);
                    v2.setBackgroundColor(Color.parseColor("#cccccc"));


                    //details parent ll
                    linearLayoutParentDetails = new LinearLayout(_activity.getApplicationContext());
                    layoutParamsParentDetails = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    layoutParamsParentDetails.leftMargin = 10;
                    layoutParamsParentDetails.rightMargin = 10;
                    layoutParamsParentDetails.bottomMargin = 15;
                    linearLayoutParentDetails.setLayoutParams(layoutParamsParentDetails);
                    linearLayoutParentDetails.setOrientation(LinearLayout.VERTICAL);
                    // Only the details column is long-clickable and registered for the context
                    // menu. Its tag holds the InternalID that onCreateContextMenu casts back to
                    // int, so a long press on the stripe or thumbnail opens no menu.
                    linearLayoutParentDetails.setLongClickable(true);
                    int InternalId =
                            ptbl.InternalID;
                    linearLayoutParentDetails.setTag(InternalId);
                    try {
                        registerForContextMenu(linearLayoutParentDetails);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    //child1 ll
                    linearLayoutChild1 = new LinearLayout(_activity.getApplicationContext());
                    layoutParamsChild = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    linearLayoutChild1.setLayoutParams(layoutParamsChild);
                    linearLayoutChild1.setOrientation(LinearLayout.HORIZONTAL);

                    //id text in child1
                    textViewChild_Sub1_1 = new TextView(_activity.getApplicationContext());
                    layoutParamstextViewChild_Sub1_1 = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
                    textViewChild_Sub1_1.setLayoutParams(layoutParamstextViewChild_Sub1_1);
                    textViewChild_Sub1_1.setTypeface(textViewChild_Sub1_1.getTypeface(), Typeface.BOLD);
                    textViewChild_Sub1_1.setTextColor(Color.BLUE);

                    //status text in child1
                    textViewChild_Sub1_2 = new TextView(_activity.getApplicationContext());
                    // Fixed id 2 lets SetStatus find this status text inside the card later.
                    textViewChild_Sub1_2.setId(2);
                    layoutParamstextViewChild_Sub1_2 = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
                    textViewChild_Sub1_2.setLayoutParams(layoutParamstextViewChild_Sub1_2);
                    textViewChild_Sub1_2.setTextAppearance(_activity.getApplicationContext(), android.R.style.TextAppearance_Small);

                    //date text in child1
                    textViewChild_Sub1_3 = new TextView(_activity.getApplicationContext());
                    layoutParamstextViewChild_Sub1_3 = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
                    textViewChild_Sub1_3.setGravity(Gravity.RIGHT);
                    textViewChild_Sub1_3.setLayoutParams(layoutParamstextViewChild_Sub1_3);
                    textViewChild_Sub1_3.setTextSize(10);
                    textViewChild_Sub1_3.setTextColor(Color.BLACK);

                    //child1 sub2 ll
                    linearLayoutChild1_Sub2 = new LinearLayout(_activity.getApplicationContext());
                    layoutParamsChild_Sub2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    linearLayoutChild1_Sub2.setLayoutParams(layoutParamsChild_Sub2);
                    linearLayoutChild1_Sub2.setOrientation(LinearLayout.HORIZONTAL);

                    //defect text in child1 sub2
                    textViewChild_Sub2_1 = new TextView(_activity.getApplicationContext());
                    layoutParamstextViewChild_Sub2_1 = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
                    textViewChild_Sub2_1.setLayoutParams(layoutParamstextViewChild_Sub2_1);
                    textViewChild_Sub2_1.setTextSize(12);
                    textViewChild_Sub2_1.setTextColor(Color.BLACK);

                    //child2 ll
                    linearLayoutChild2 = new LinearLayout(_activity.getApplicationContext());
                    layoutParamsChild2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    linearLayoutChild2.setLayoutParams(layoutParamsChild2);
                    linearLayoutChild2.setOrientation(LinearLayout.HORIZONTAL);

                    //child2 in child2
                    textViewChild2 = new TextView(_activity.getApplicationContext());
                    layoutParamstextViewChild2 = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
                    textViewChild2.setLayoutParams(layoutParamstextViewChild2);
                    textViewChild2.setTextSize(11);
                    textViewChild2.setTextColor(Color.BLACK);

                    //child3 ll
                    linearLayoutChild3 = new LinearLayout(_activity.getApplicationContext());
                    layoutParamsChild3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    linearLayoutChild3.setLayoutParams(layoutParamsChild3);
                    linearLayoutChild3.setOrientation(LinearLayout.VERTICAL);

                    //child3 in child3 (M)
                    textViewChild3 = new TextView(_activity.getApplicationContext());
                    layoutParamstextViewChild3 = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
                    textViewChild3.setLayoutParams(layoutParamstextViewChild3);
                    textViewChild3.setTextSize(11);
                    textViewChild3.setTextColor(Color.BLACK);

                    //child4 ll
                    linearLayoutChild4 = new LinearLayout(_activity.getApplicationContext());
                    layoutParamsChild4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    linearLayoutChild4.setLayoutParams(layoutParamsChild4);
                    linearLayoutChild4.setOrientation(LinearLayout.VERTICAL);

                    //child4 in child4 (C)
                    textViewChild4 = new TextView(_activity.getApplicationContext());
                    layoutParamstextViewChild4 = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
                    textViewChild4.setLayoutParams(layoutParamstextViewChild4);
                    textViewChild4.setTextSize(11);
                    textViewChild4.setTextColor(Color.BLACK);

                    //----------

                    //assign text
                    textViewChild_Sub1_1.setText(String.valueOf(ptbl.TabID) + "/" + String.valueOf(ptbl.DfctID));
                    String Status =
                            ptbl.Status;


                    textViewChild_Sub1_2.setText(Status);

                    // Closed is green, and Pending or Overdue is shown as Overdue in red. New is
                    // blue, Re-Open is magenta, and any other status, such as Completed, is black.
                    if (Status.equals("Closed")) {
                        textViewChild_Sub1_2.setTextColor(Color.GREEN);
                    } else if (Status.equals("Pending") || Status.equals("Overdue")) {
                        textViewChild_Sub1_2.setText("Overdue");
                        textViewChild_Sub1_2.setTextColor(Color.RED);
                    } else if (Status.equals("New")) {
                        textViewChild_Sub1_2.setTextColor(Color.BLUE);
                    } else if (Status.equals("Re-Open")) {
                        textViewChild_Sub1_2.setTextColor(Color.MAGENTA);
                    } else {
                        textViewChild_Sub1_2.setTextColor(Color.BLACK);
                    }

                    textViewChild_Sub1_3.setText(ptbl.ChkdDate);

                    textViewChild_Sub2_1.setText(ptbl.MainItm + ": " + ptbl.SubItm + ": " + ptbl.Defect);

                    // Location path from MakeLocation followed by the orientation, for example
                    // "Tower A->Floor 2->Flat 204-> North".
                    textViewChild2.setText(MakeLocation(ptbl.Level1ID, ptbl.Level2ID, ptbl.Level3ID,
                            ptbl.Level4ID, ptbl.Level5ID, ptbl.Level6ID) + "-> " + ptbl.Orient);

                    // Index 1 of the result fills the maker line and index 0 fills the checker
                    // line.
                    String[] lastCheckerNotes = FindLastCheckerNotes(ptbl);

                    textViewChild3.setText("Maker Notes : " + lastCheckerNotes[1]);

                    textViewChild4.setText("Checker Notes : " + lastCheckerNotes[0]);

                    //linear layout 1 added to parent
                    linearLayoutParent.addView(v);
                    linearLayoutParent.addView(iv);
                    linearLayoutParent.addView(v2);
                    linearLayoutParent.addView(linearLayoutParentDetails);

                    //child layouts added to details parent
                    linearLayoutParentDetails.addView(linearLayoutChild1);
                    linearLayoutParentDetails.addView(linearLayoutChild1_Sub2);
                    linearLayoutParentDetails.addView(linearLayoutChild2);
                    linearLayoutParentDetails.addView(linearLayoutChild3);
                    linearLayoutParentDetails.addView(linearLayoutChild4);

                    //texts added to child1
                    linearLayoutChild1.addView(textViewChild_Sub1_1);
                    linearLayoutChild1.addView(textViewChild_Sub1_2);
                    linearLayoutChild1.addView(textViewChild_Sub1_3);

                    //text added to child1 sub2
                    linearLayoutChild1_Sub2.addView(textViewChild_Sub2_1);

                    //text added to child2
                    linearLayoutChild2.addView(textViewChild2);

                    //text added to child3
                    linearLayoutChild3.addView(textViewChild3);

                    //text added to child4
                    linearLayoutChild4.addView(textViewChild4);

                    //add parent to screen
                    publishProgress(linearLayoutParent);
                } catch (Exception ex) {
                    String msg = ex.getMessage();
                    runOnUiThread(new Runnable() {
                    	public void run() {
                    		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    	}
                    });
                }
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(LinearLayout... param) {
            if (this == reportTask)
                AddSingleRow(param[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread after the loop finishes or breaks out.
            Done();
        }
    }

    /**
     * Reserves an image name, points the camera app at a file of that name through a FileProvider
     * content URI, and waits for onActivityResult. Any exception, including no app able to take
     * the picture, is shown as a toast and nothing further happens.
     */
    private void TakePhotos() {
        try {
            Intent myIntent = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            this.PictureFile = GetFileName();
            File image = new File(PictureFile);
            Uri imageUri = FileProvider.getUriForFile(this,"com.garbemex.qcop.ch.provider", image);
            myIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            startActivityForResult(myIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        } catch (Exception ex) {
            String msg = ex.getMessage();
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reloads the snag into ptblDefects, asks QCHelper for the next image id for its DfctID and
     * TabID and for the matching file name, then returns the full path under
     * QCHelper.PathPhotosOfProject. On a SQLException it returns an empty string.
     */
    private String GetFileName() {
        String RetVal = "";

        tblDefectsArrayList ptblDefectsArrayList = new tblDefectsArrayList(this);
        try {
            ptblDefectsArrayList.open();
            this.ptblDefects = ptblDefectsArrayList.QueryGetSnagDetails(InternalID);
            ptblDefectsArrayList.close();

            // These fields are set before the camera starts, because onActivityResult and
            // onSaveInstanceState read them later.
            this.newImageId = QCHelper.GetNextImageId_Snag(this, ptblDefects.DfctID, ptblDefects.TabID);
            this.newImageName = QCHelper.GetImageNameSnag(ptblDefects, newImageId);

            RetVal = QCHelper.PathPhotosOfProject + File.separator + this.newImageName;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return RetVal;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Order matters here: the image row is inserted, the file is resized and stamped, and only
        // then is the comment asked, so a status change follows a saved photo. If
        // InsertImageToTable throws, the toast shows and neither processing nor the status step
        // runs. A cancelled or failed capture stores nothing.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {       //image captured successfully
                try {
                    //insert to image table
                    InsertImageToTable();

                    //resize & rotate the image. add name of photograph.
                    ProcessImage();

                    Toast.makeText(this, "Photo Saved", Toast.LENGTH_LONG).show();

                    if (!this.OnlyPhoto) {
                        //ask comments, set status
                        GetNotesAndSetStatus();
                    }
                } catch (Exception ex) {
                    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == RESULT_CANCELED) {  // user cancelled image capture
                Toast.makeText(this, "User cancelled the Photo capture.", Toast.LENGTH_LONG).show();
            } else {       // failed to capture image
                Toast.makeText(this, "Photo capture failed.", Toast.LENGTH_LONG).show();
            }

            // Reset after every result, success or not, so a later Close or Re-Open is not taken
            // as a photo-only action.
            this.OnlyPhoto = false;  //reset
        }
    }

    /**
     * Links the reserved image id and name to the snag in ptblDefects. A SQLException propagates
     * to onActivityResult, which reports it and skips the rest.
     */
    private void InsertImageToTable() throws SQLException {
        tblPivotSnagImageArrayList ptblTaskImagesArrayList = new tblPivotSnagImageArrayList(this);
        ptblTaskImagesArrayList.open();
        ptblTaskImagesArrayList.insertNewImageDataToSQLite(this.ptblDefects, 0, this.newImageId,
                this.newImageName);
        ptblTaskImagesArrayList.close();
    }

    /**
     * Shrinks the camera's full-size photo, turns it upright, stamps a caption on it and writes it
     * back over the same file.
     */
    private void ProcessImage() {
        try {
            //get image
            BitmapFactory.Options options = QCHelper.GetPhotoDecodeOptions(this.PictureFile);
            Bitmap bmp = BitmapFactory.decodeFile(this.PictureFile, options);

            //resize and rotate
            bmp = Bitmap.createScaledBitmap(bmp, 480, 360, true);
            // The EXIF orientation is read from the camera's file, which is still intact because
            // the overwrite comes last. ORIENTATION_UNDEFINED and values other than the three
            // rotations leave the bitmap as is.
            ExifInterface exif = new ExifInterface(this.PictureFile);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bmp = rotateImage(bmp, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bmp = rotateImage(bmp, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bmp = rotateImage(bmp, 270);
                    break;
            }

            //add text to image
            Canvas canvas = new Canvas(bmp);
            Paint paint = new Paint();
            paint.setColor(Color.YELLOW);
            paint.setTextSize(12);
            // The caption is the image name, the current time, and M for a sub-contractor or C for
            // anyone else, drawn in yellow 12 px text at x 10 with its baseline at y 20.
            String UserType = "";
            if (QCHelper.ActiveUser.IsSubContractor())
                UserType = "M";
            else
                UserType = "C";
            String photoName = this.newImageName + " || " + QCHelper.GetCurrentDateTime() + " - " + UserType;
            canvas.drawText(photoName, 10, 20, paint);

            //save
            File PhotoFile = new File(this.PictureFile);
            FileOutputStream out = new FileOutputStream(PhotoFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a rotated copy and recycles source, so callers must use only the returned bitmap.
     */
    private static Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap bmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
        source.recycle();
        return bmp;
    }

    /**
     * Loads every image row of the snag into the shared QCHelper.PhotosListToShow and opens
     * QCImagesAct only when there is at least one; otherwise a toast appears.
     */
    private void ShowPhotos(tblDefects ptblDefects, String imageName) throws SQLException {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        tblPivotSnagImageArrayList ptblTaskImagesArrayList = new tblPivotSnagImageArrayList(this);
        ptblTaskImagesArrayList.open();
        QCHelper.PhotosListToShow = ptblTaskImagesArrayList.queryGetPhotosList(ptblDefects);
        ptblTaskImagesArrayList.close();

        if (QCHelper.PhotosListToShow.size() <= 0) {
            Toast.makeText(getApplicationContext(), "Photos does not exist for the selected item",
                    Toast.LENGTH_LONG).show();
        } else {
            Intent i = new Intent(this, QCImagesAct.class);
            startActivity(i);
        }
    }

    /**
     * Returns the name queryGetPhotoName finds for the snag. A SQLException reaches the card
     * builder, which then drops that card.
     */
    private String GetImageName(tblDefects ptblDefects) throws SQLException {
        //get photo name
        tblPivotSnagImageArrayList ptblTaskImagesArrayList = new tblPivotSnagImageArrayList(this);
        ptblTaskImagesArrayList.open();
        String imgName = ptblTaskImagesArrayList.queryGetPhotoName(ptblDefects);
        ptblTaskImagesArrayList.close();

        return imgName;
    }


    /**
     * Joins the level names from 1 to 6 with "->", skipping any id of 0 or below; for example, ids
     * 5, 0 and 9 give name5->name9. Level 1 carries no leading arrow, so a path without level 1
     * starts with "->". A SQLException for a level silently drops that part.
     */
    private String MakeLocation(long level1, long level2, long level3, long level4, long level5, long level6) {
        String Location = "";
        String QryWhere = "";

        if (level1 > 0) {
            QryWhere = " Level1ID=" + level1;
            tblLevel1ArrayList tblLevel1List = new tblLevel1ArrayList(this);

            try {
                tblLevel1List.open();
                Location = Location + tblLevel1List.GetLevelName(QryWhere);
                tblLevel1List.close();
            } catch (SQLException e) {
            }
        }

        if (level2 > 0) {
            QryWhere = " Level2ID=" + level2;
            tblLevel2ArrayList tblLevel2List = new tblLevel2ArrayList(this);

            try {
                tblLevel2List.open();
                Location = Location + "->" + tblLevel2List.GetLevelName(QryWhere);
                tblLevel2List.close();
            } catch (SQLException e) {
            }
        }

        if (level3 > 0) {
            QryWhere = " Level3ID=" + level3;
            tblLevel3ArrayList tblLevel3List = new tblLevel3ArrayList(this);

            try {
                tblLevel3List.open();
                Location = Location + "->" + tblLevel3List.GetLevelName(QryWhere);
                tblLevel3List.close();
            } catch (SQLException e) {
            }
        }

        if (level4 > 0) {
            QryWhere = " Level4ID=" + level4;
            tblLevel4ArrayList tblLevel4List = new tblLevel4ArrayList(this);

            try {
                tblLevel4List.open();
                Location = Location + "->" + tblLevel4List.GetLevelName(QryWhere);
                tblLevel4List.close();
            } catch (SQLException e) {
            }
        }

        if (level5 > 0) {
            QryWhere = " Level5ID=" + level5;
            tblLevel5ArrayList tblLevel5List = new tblLevel5ArrayList(this);

            try {
                tblLevel5List.open();
                Location = Location + "->" + tblLevel5List.GetLevelName(QryWhere);
                tblLevel5List.close();
            } catch (SQLException e) {
            }
        }

        if (level6 > 0) {
            QryWhere = " Level6ID=" + level6;
            tblLevel6ArrayList tblLevel6List = new tblLevel6ArrayList(this);

            try {
                tblLevel6List.open();
                Location = Location + "->" + tblLevel6List.GetLevelName(QryWhere);
                tblLevel6List.close();
            } catch (SQLException e) {
            }
        }

        return Location;
    }

    /**
     * Walks the snag's audit trail in the order GetAuditTrailList returns it and keeps the first
     * non-empty note for each side. Index 0 comes from users whose access rights are Manager or
     * Checker, and index 1 from Sub Contractor or Maker. Other rights are ignored, and a side with
     * no note stays empty.
     */
    public String[] FindLastCheckerNotes(tblDefects ptblDefects) {
        String ReturnValue[] = {"", ""};
        tblDefAuditTrailArrayList ptblDefAuditTrailArrayList = new tblDefAuditTrailArrayList(this);

        try {
            ptblDefAuditTrailArrayList.open();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ptblDefAuditTrailArrayList.GetAuditTrailList(ptblDefects);
        ptblDefAuditTrailArrayList.close();

        for (tblDefAuditTrail ptblDefAuditTrail : ptblDefAuditTrailArrayList) {
            //Find Access type
            String AccessRight = "";
            // One user lookup per audit row, each switching the database path to the master file
            // and back.
            AccessRight = FindAccessRights(ptblDefAuditTrail.ChkdBy);

            if (AccessRight.equals("Manager") || AccessRight.equals("Checker")) {
                if (ReturnValue[0].length() == 0) {
                    ReturnValue[0] = ptblDefAuditTrail.Notes;
                }
            } else if (AccessRight.equals("Sub Contractor") || AccessRight.equals("Maker")) {
                if (ReturnValue[1].length() == 0) {
                    ReturnValue[1] = ptblDefAuditTrail.Notes;
                }
            }
        }

        return ReturnValue;
    }

    /**
     * Looks up the user's AccessRights in the master database. If there are several rows the last
     * one wins, and no row or a SQLException gives an empty string. The path goes back to the
     * project database afterwards, even after a SQLException, because callers go on to query
     * project tables.
     */
    private String FindAccessRights(int uid) {
        String ReturnValue = "";

        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

        tblUsersArrayList tblUsersList = new tblUsersArrayList(this);

        //get user details
        try {
            tblUsersList.open();

            tblUsersList.GetUserDetails(uid);

            tblUsersList.close();

            for (tblUsers ptblUsers : tblUsersList) {
                ReturnValue = ptblUsers.AccessRights;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        return ReturnValue;
    }

}
