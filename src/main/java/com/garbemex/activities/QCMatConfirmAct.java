/*
 * Lets the active user confirm or reject the material work record held in QCHelper.tblMatMain.
 * onCreate fills the approver spinner, works out whether the user raised the record or is one of
 * its checkers, and decides whether the approver row is shown. onResume disables either the Yes or
 * the No button, depending on whether any sub-record is reopened. The Yes and No handlers write
 * the status into the shared record, and Continue checks that a choice was made before saving the
 * main record, its sub-records and their images. Each database list is opened only after
 * QCHelper.PathFileDbQCop is switched to the master or project database, so that assignment must
 * stay before each open.
 */
package com.garbemex.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblCompany;
import com.garbemex.tables.tblMatWorkMain;
import com.garbemex.tables.tblMatWorkMainArrayList;
import com.garbemex.tables.tblMatWorkSub;
import com.garbemex.tables.tblMatWorkSubArrayList;
import com.garbemex.tables.tblPivotMatImage;
import com.garbemex.tables.tblPivotMatImageArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;

import java.sql.SQLException;

public class QCMatConfirmAct extends Activity {

    /**
     * This is the same object as QCHelper.tblMatMain, so every change made here is visible to
     * other screens that read it. These field initializers run when the activity is constructed,
     * so QCHelper.ActiveUser must already be set by then.
     */
    private tblMatWorkMain tbl = QCHelper.tblMatMain;
    boolean IsContractor = QCHelper.ActiveUser.IsSubContractor();
    boolean IsMaker = QCHelper.ActiveUser.IsMaker();
    boolean IsQuality = QCHelper.ActiveUser.IsQuality();

    /**
     * Set by the Yes and No handlers. Continue refuses to save until at least one of them is true.
     */
    boolean btnYesClicked = false;
    boolean btnNoClicked = false;

    /**
     * At most one of these becomes true in onCreate. CheckIfanyReOpen and every click handler
     * branch on IsRaiser.
     */
    private boolean IsRaiser = false;
    private boolean IsChecker = false;
    private boolean IsCheckerKL = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_matconfirm);

        AddItemsForApproverAssigning();
        int activeuserid = (int) QCHelper.ActiveUser.uid;
        LinearLayout LLMatInitmateTo = (LinearLayout) findViewById(R.id.LL_MatInitmateTo);
        // For makers and contractors, the row is hidden only when they raised the record;
        // otherwise it keeps its layout visibility. For all other users, it is shown only to lab
        // technicians.
        if (IsMaker || IsContractor) {
            if (tbl.RaisedBy == activeuserid) {
                LLMatInitmateTo.setVisibility(View.GONE);
            }
        } else {
            if (IsLabTechnician(activeuserid))
                LLMatInitmateTo.setVisibility(View.VISIBLE);
            else
                LLMatInitmateTo.setVisibility(View.GONE);
        }

        // The raiser test comes first, so a user who is both RaisedBy and IntimatedTo is treated
        // only as the raiser.
        if (tbl.RaisedBy == activeuserid) {
            IsRaiser = true;
        } else {
            if (tbl.IntimatedTo == activeuserid) {
                IsChecker = true;
            } else if (tbl.IntimatedToKL == activeuserid) {
                IsCheckerKL = true;
            }
        }
    }

    protected void onResume() {
        super.onResume();

        ShowData();

        // CheckIfanyReOpen depends on IsRaiser, which onCreate set, and it queries again on every
        // resume. A reopened sub-record leaves only No usable; otherwise No is disabled.
        if (CheckIfanyReOpen()) {
            Button btn = (Button) findViewById(R.id.btnMatConfYes);
            btn.setEnabled(false);

            Spinner spnr = (Spinner) findViewById(R.id.cmbMatIntimateTo2);
            spnr.setEnabled(false);
        } else {
            Button btn = (Button) findViewById(R.id.btnMatConfNo);
            btn.setEnabled(false);
        }
    }

    private void AddItemsForApproverAssigning() {
        // The approver list lives in the master database, so the path is switched before
        // tblUsersArrayList is opened below.
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

        @SuppressLint("WrongViewCast")
        final Spinner pSpinner = (Spinner) findViewById(R.id.cmbMatIntimateTo2);

        pSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Skips the first callback, which Spinner fires when it first lays out its selection,
            // so the tag stays unset until the user actually picks an entry.
            boolean isFirstTime = true;

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (!isFirstTime) {
                    try {

                        Object selOjbect = pSpinner.getSelectedItem();
                        // The tag holds uid for a user entry and compID, boxed as a Long, for a
                        // company entry.
                        if (selOjbect instanceof tblUsers) {
                            tblUsers sel = (tblUsers) pSpinner.getSelectedItem();
                            if (sel != null)
                                pSpinner.setTag(sel.uid);
                        } else {
                            tblCompany sel = (tblCompany) pSpinner.getSelectedItem();
                            if (sel != null)
                                pSpinner.setTag(Long.valueOf(sel.compID));
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                isFirstTime = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Spinner Drop down elements
        tblUsersArrayList lables = new tblUsersArrayList(QCMatConfirmAct.this);
        // If the query throws, the list may be empty, but the placeholder below is still added so
        // the spinner is never empty.
        try {

            lables.open();
            lables.GetApproversForMaterial(QCHelper.ActiveProject.PID);
            lables.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Placeholder at position 0 with uid 0. btnMatConfYes_click treats uid 0 as meaning no
        // approver has been chosen.
        tblUsers t = new tblUsers();
        t.uid = 0;
        t.FirstName = "Select";

        lables.add(0, t);

        // Creating adapter for spinner
        ArrayAdapter<tblUsers> dataAdapter = new ArrayAdapter<tblUsers>(this, android.R.layout.simple_spinner_item, lables);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        pSpinner.setAdapter(dataAdapter);
    }

    private void ShowData() {
        EditText txt = (EditText) findViewById(R.id.txtMatConfNotes);

        // Notes are restored only if Continue has already saved this record once, because Continue
        // is what sets Modified to "Yes".
        if (tbl.Modified.equals("Yes")) {
            txt.setText(tbl.Notes);
        }


    }

    public void btnMatConfYes_click(View view) {
        Button btnYes = (Button) findViewById(R.id.btnMatConfYes);
        Button btnNo = (Button) findViewById(R.id.btnMatConfNo);

        btnYesClicked = true;
        // For the raiser, Yes only changes the button colours and leaves Status unchanged. For
        // others, Yes does nothing while a sub-record is reopened, but btnYesClicked has already
        // been set above.
        if (!IsRaiser) {
            if (!CheckIfanyReOpen()) {
                if (IsQuality) {
                    tbl.Status = "Approved";
                } else {
                    Spinner ComboIMTo = (Spinner) findViewById(R.id.cmbMatIntimateTo2);
                    tblUsers IMTo = (tblUsers) ComboIMTo.getSelectedItem();

                    // Example: with "Select" still chosen, uid is 0, so the toast shows and
                    // returns; Status keeps its old value, although btnYesClicked stays true.
                    if (IMTo.uid == 0) {
                        Toast.makeText(getApplicationContext(), "Please select Approver first", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The chosen approver becomes the KL checker, and the record moves to
                    // Confirmed. Quality users skip this step and approve directly.
                    tbl.IntimatedToKL = (int) IMTo.uid;
                    tbl.Status = "Confirmed";
                }
                btnYes.setBackgroundColor(Color.rgb(0x00, 0xff, 0x00));
                btnNo.setBackgroundColor(Color.WHITE);
            }
        } else {
            btnYes.setBackgroundColor(Color.rgb(0x00, 0xff, 0x00));
            btnNo.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Always highlights No. Only a non-raiser changes Status, setting it to Rejected.
     */
    public void btnMatConfNo_click(View view) {
        Button btnYes = (Button) findViewById(R.id.btnMatConfYes);
        Button btnNo = (Button) findViewById(R.id.btnMatConfNo);

        btnYes.setBackgroundColor(Color.WHITE);
        btnNo.setBackgroundColor(Color.rgb(0x00, 0xff, 0x00));

        btnNoClicked = true;

        if (!IsRaiser) {
            tbl.Status = "Rejected";
        }

    }

    public void btnMatConfContinue_click(View view) {
        if (IsRaiser) {
            // The raiser only has to have clicked Yes or No; Status is not checked.
            if (!btnYesClicked && !btnNoClicked) {
                //alert Dialog
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                // set title
                alertDialogBuilder.setTitle("Confirm");

                // set dialog message
                alertDialogBuilder
                        .setMessage("Please set Satisfied or not.")
                        .setCancelable(false)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

                return;
            }
        } else {
            // Also catches a Yes click that changed nothing. For example, if Yes was pressed while
            // a sub-record was reopened, Status is not Approved, Rejected or Confirmed, so the
            // dialog blocks saving.
            if ((!btnYesClicked && !btnNoClicked) || ((!tbl.Status.equals("Approved")) && (!tbl.Status.equals("Rejected")) && (!tbl.Status.equals("Confirmed")))) {
                //alert Dialog
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                // set title
                alertDialogBuilder.setTitle("Confirm");

                // set dialog message
                alertDialogBuilder
                        .setMessage("Please set Satisfied or not.")
                        .setCancelable(false)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

                return;
            }
        }
        // Stamps the checker and the current time, and increments Cycle, for example from 2 to 3.
        // Modified "Yes" is what makes ShowData reload these notes next time.
        EditText txt = (EditText) findViewById(R.id.txtMatConfNotes);
        tbl.Notes = txt.getText().toString();
        tbl.ChkdBy = (int) QCHelper.ActiveUser.uid;
        tbl.ChkdDate = QCHelper.GetCurrentDateTime();
        tbl.Cycle = tbl.Cycle + 1;
        tbl.Modified = "Yes";
        tbl.Confirmed = "Yes";

        // The work tables live in the project database.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        tblMatWorkMainArrayList tbla = new tblMatWorkMainArrayList(QCMatConfirmAct.this);

        try {
            tbla.open();
            tbla.UpdateWorkMain(tbl);
            tbla.close();


            // Same filter that CheckIfanyReOpen uses, so it selects the sub-records for this
            // PrjID, MainID and TabID.
            String where = " PrjID=" + tbl.PrjID + " And MainID=" + tbl.MainID + " And TabID=" + tbl.TabID;

            tblMatWorkSubArrayList tbl1 = new tblMatWorkSubArrayList(QCMatConfirmAct.this);
            tbl1.open();
            tbl1.QuerySelectAll4SelectedLocation(where);
            // Each sub-record gets the same cycle increment as the main record. The images
            // returned by GetNewRecordsAreYes for that sub-record are then marked confirmed, using
            // a separate list opened per sub-record while tbl1 is still open.
            for (tblMatWorkSub rec : tbl1) {
                rec.Cycle = rec.Cycle + 1;
                rec.Modified = "Yes";
                rec.Confirmed = "Yes";
                tbl1.UpdateMatWorkSub(rec);

                tblPivotMatImageArrayList tblPivotMatImage = new tblPivotMatImageArrayList((QCMatConfirmAct.this));
                tblPivotMatImage.open();
                tblPivotMatImage.GetNewRecordsAreYes(rec);
                for (tblPivotMatImage img : tblPivotMatImage) {
                    tblPivotMatImage.MarkAsConfirmed(img);
                }
                tblPivotMatImage.close();
            }
            tbl1.close();

            // Reached only if no SQLException occurred. On an exception, the activity stays open
            // and the flag stays unset, even though updates made before the failure have already
            // been written.
            QCHelper.ReturnFromConfirm = true;

            finish();

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true as soon as one matching sub-record is found. For non-raisers, a match is any
     * sub-record whose CurrentStatus is Rejected. For the raiser, a match is a sub-record with
     * Status_Cont "No" that is either new or modified. The list is closed before the loop, which
     * only reads rows already loaded.
     */
    public boolean CheckIfanyReOpen() {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        String where = " PrjID=" + tbl.PrjID + " And MainID=" + tbl.MainID + " And TabID=" + tbl.TabID;

        boolean chk = false;

        tblMatWorkSubArrayList subRecs = new tblMatWorkSubArrayList(QCMatConfirmAct.this);
        try {
            subRecs.open();
            subRecs.QuerySelectAll4SelectedLocation(where);
            subRecs.close();

            for (tblMatWorkSub subRec : subRecs) {
                if (!IsRaiser) {
                    if (subRec.CurrentStatus.equals("Rejected")) {
                        chk = true;
                        break;
                    }
                } else {
                    if (subRec.Status_Cont.equals("No") && (subRec.NewRec.equals("Yes") || subRec.Modified.equals("Yes"))) {
                        chk = true;
                        break;
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return chk;
    }

    /**
     * Loads the user's row from the master database; if several rows come back, the last
     * Designation wins. With no rows or a query error, Desig stays empty and the result is false.
     */
    private boolean IsLabTechnician(int uid) {
        String Desig = "";
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
        tblUsersArrayList tbl = new tblUsersArrayList(QCMatConfirmAct.this);

        try {
            tbl.open();
            tbl.GetUserDetails(uid);
            tbl.close();
            for (tblUsers tabRec : tbl) {
                Desig = tabRec.Designation;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return Desig.equals("Lab-Technician");
    }
}
