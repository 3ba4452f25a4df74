/*
 * Shows the register records for the selected location as a list of cards, and offers notes,
 * status, photo and audit-trail actions for a single record. onResume reloads when the shared
 * QCHelper.SelectedLevel changes. PrepareAndExecute queries the records into a field list, then
 * PMExecReportAsyncAct builds one card per record in the background and publishes each to the UI
 * thread, where AddSingleRow appends it. Lookups share the global QCHelper.PathFileDbQCop and set
 * it to the project or master database path before opening tables, so the order of those calls
 * matters. The photo flow spans the camera round trip: GetFileName stores the record, id, name and
 * path in fields that onActivityResult reads later.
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
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblLevel3ArrayList;
import com.garbemex.tables.tblLevel4ArrayList;
import com.garbemex.tables.tblLevel5ArrayList;
import com.garbemex.tables.tblLevel6ArrayList;
import com.garbemex.tables.tblPivotProgressActImageArrayList;
import com.garbemex.tables.tblProgressActAuditTrailArrayList;
import com.garbemex.tables.tblProgressActivity;
import com.garbemex.tables.tblProgressActivityArrayList;
import com.garbemex.tables.tblProgressActivityRegister;
import com.garbemex.tables.tblProgressActivityRegisterArrayList;
import com.garbemex.tables.tblProgressSubActivity;
import com.garbemex.tables.tblProgressSubActivityArrayList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;

public class QCPMReportAct extends Activity {

    /**
     * Kept so the background task can reach the application context when it creates card views.
     */
    private Activity _activity;     // The current context
    /**
     * Record key passed to QueryGetPMDetails by SetNotes and GetFileName; these methods read the
     * current value and do not set it.
     */
    int InternalID = 0;
    /**
     * The last level shown by this instance. onResume rebuilds the list only when
     * QCHelper.SelectedLevel differs from it.
     */
    private String SelectedLevel;
    /**
     * SetStatus searches this container for the status view whose id is 2.
     */
    LinearLayout LL_Rpt_Details;

    /**
     * onActivityResult matches this code to recognise the camera's result among other activity
     * results.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Filled by PrepareAndExecute and read by index from the background task; each reload replaces
     * it with a new list.
     */
    private tblProgressActivityRegisterArrayList ptblProgressActivityRegisterArrayList;
    /**
     * Record of the pending photo. GetFileName sets it before the camera starts, and
     * InsertImageToTable reads it after the camera returns, so that order must hold.
     */
    private tblProgressActivityRegister ptblProgressActivityRegister;
    /**
     * Full path the camera writes to and ProcessImage rewrites in place; GetFileName returns an
     * empty string when its query fails.
     */
    private String PictureFile = "";
    /**
     * Image id and name for the pending photo, set together by GetFileName and read by
     * InsertImageToTable and ProcessImage.
     */
    private int newImageId=0;
    private String newImageName="";

    /**
     * Only sets the layout; loading starts in onResume. SelectedLevel starts as null, so the first
     * resume loads unless QCHelper.SelectedLevel is also null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcpmreport);
        _activity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses != on Strings, which compares object identity: a level held in another String
        // instance with the same text still counts as changed and triggers a reload.
        if (SelectedLevel != QCHelper.SelectedLevel) {
            SelectedLevel = QCHelper.SelectedLevel;
            PrepareAndExecute();
        }
    }

    /**
     * Loads the records for the current location, clears the list, and either reports that nothing
     * was found or starts a new background build of the cards.
     */
    private void PrepareAndExecute() {
        // Points the shared path at the project database before the register list is opened below.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        ptblProgressActivityRegisterArrayList = new tblProgressActivityRegisterArrayList(this);
        try {
            ptblProgressActivityRegisterArrayList.open();
            // Any exception from open or the query is dropped here; the size check below then
            // decides what is shown.
            ptblProgressActivityRegisterArrayList.QuerySelectAll4SelectedLocation("");
        } catch (Exception e) {
        }

        LinearLayout ll = (LinearLayout)findViewById(R.id.LL_Rpt_ListMainAct);
        // Removes the previous load's cards so a reload does not add duplicate rows.
        ll.removeAllViews();

        try {
            // With no records, only a toast is shown; the loading panel stays hidden and no task
            // starts.
            if (ptblProgressActivityRegisterArrayList.size() == 0) {
                Toast.makeText(getApplicationContext(), "No Record Found !!", Toast.LENGTH_LONG).show();
            } else {
                RelativeLayout relativeLayoutLoading = (RelativeLayout) findViewById(R.id.loadingPanelAct);
                relativeLayoutLoading.setVisibility(View.VISIBLE);
                // Storing the new task before execute makes it the current one, so any earlier
                // task fails its identity check, stops its loop and adds no more rows.
                reportTask = new PMExecReportAsyncAct();
                reportTask.execute(true, true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //========================================================
    private void Done() {
        // Called from onPostExecute to hide the loading panel shown by PrepareAndExecute.
        RelativeLayout relativeLayoutLoading = (RelativeLayout) findViewById(R.id.loadingPanelAct);
        relativeLayoutLoading.setVisibility(View.GONE);
    }
    //========================================================

    // The load now filling the list. A load that a newer one replaced stops and adds no more cards.
    private volatile PMExecReportAsyncAct reportTask;

    /**
     * Builds one horizontal card per record: a thumbnail on the left and a column of four rows on
     * the right. Each card goes through publishProgress, so it is attached to the list only on the
     * UI thread. Each record is handled in its own try block, so one failing record costs only its
     * own card.
     */
    public class PMExecReportAsyncAct extends AsyncTask<Boolean, LinearLayout, Integer> {

        /**
         * Walks the field list in order, builds each card, and returns 1 after the loop ends or
         * breaks.
         */
        protected Integer doInBackground(Boolean... args) {
            // This local hides the field of the same name, so building cards never changes the
            // record the photo flow depends on.
            tblProgressActivityRegister ptblProgressActivityRegister = new tblProgressActivityRegister();

            for (int iCount = 0; iCount < ptblProgressActivityRegisterArrayList.size(); iCount++) {
                if (this != reportTask) break; // a newer load replaced this one
                ptblProgressActivityRegister = ptblProgressActivityRegisterArrayList.get(iCount);

                try {
                    LinearLayout ll = new LinearLayout(_activity.getApplicationContext());
                    LinearLayout.LayoutParams paramForMain = new LinearLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT);

                    // Adds a 5 px gap above every card except the first.
                    if(iCount > 0) { paramForMain.topMargin = 5; }

                    ll.setLayoutParams(paramForMain);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    ll.setBackgroundColor(Color.WHITE);

                    //===========================================================
                    // Add Image
                    //===========================================================

                    final ImageView iv = new ImageView(_activity.getApplicationContext());

                    // The thumbnail column is 100 px wide and fills the card's height.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            100,
                            ViewGroup.LayoutParams.MATCH_PARENT);

                    params.leftMargin = 5;
                    iv.setLayoutParams(params);
                    // The tag carries this card's record, so the click handler opens the photos of
                    // the right record.
                    iv.setTag(ptblProgressActivityRegister);

                    // Reads this record's image name from the project database; an SQLException
                    // here drops the card through the catch below.
                    final String ImgName = GetImageNameAct(ptblProgressActivityRegister);

                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Reads the record back from the tag and opens the photo viewer,
                                // or shows a toast when the record has no photos.
                                ShowPhotosAct((tblProgressActivityRegister)iv.getTag(), ImgName);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // An empty name or a missing file both show the noimage drawable.
                    if (!"".equals(ImgName)) {
                        File imgFile = new File(QCHelper.PathPhotosOfProject + "/" + ImgName);
                        if(imgFile.exists()){
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // inSampleSize 4 decodes at a quarter of each side, for example
                            // 2000x1600 becomes 500x400, before the result is scaled to a 32x32
                            // thumbnail. If decoding fails, the scaling call throws and this card
                            // is dropped.
                            options.inSampleSize = 4;
                            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                            Bitmap resized = Bitmap.createScaledBitmap(myBitmap, 32, 32, true);
                            iv.setImageBitmap(resized);
                        } else {
                            iv.setImageResource(R.drawable.noimage);
                        }
                    } else {
                        iv.setImageResource(R.drawable.noimage);
                    }

                    //===========================================================
                    // Add Data
                    //===========================================================
                    LinearLayout ll2 = new LinearLayout(_activity.getApplicationContext());
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                    params2.leftMargin = 10;
                    ll2.setLayoutParams(params2);
                    ll2.setOrientation(LinearLayout.VERTICAL);
                    // ll2 is registered for this activity's context menu, with the record's
                    // InternalID as its tag to identify the chosen record.
                    ll2.setLongClickable(true);
                    ll2.setTag(ptblProgressActivityRegister.InternalID);
                    registerForContextMenu(ll2);

                    LinearLayout ll3 = new LinearLayout(_activity.getApplicationContext());
                    ll3.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                            ll3.setOrientation(LinearLayout.HORIZONTAL);

                    // Item Info
                    final TextView tv = new TextView(_activity.getApplicationContext());

                    // Each of the three header views has weight 1, so spare row width is split
                    // evenly among the ids, the status and the date.
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

                    tv.setLayoutParams(params3);
                    tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
                    tv.setTextAppearance(_activity.getApplicationContext(), android.R.style.TextAppearance_Small);
                    tv.setTextColor(Color.BLUE);

                    final TextView tv2 = new TextView(_activity.getApplicationContext());
                    // SetStatus finds the status view by this id. Every card uses the same id, so
                    // a search over several cards returns the first match.
                    tv2.setId(2);

                    LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

                    tv2.setLayoutParams(params4);
                    tv2.setTextColor(Color.BLACK);

                    final TextView tv3 = new TextView(_activity.getApplicationContext());

                    LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

                    // Right-aligns the original date at the end of the header row.
                    tv3.setGravity(Gravity.RIGHT);
                    tv3.setLayoutParams(params5);
                    tv3.setTextAppearance(_activity.getApplicationContext(), android.R.style.TextAppearance_Small);
                    tv3.setTextSize(10);

                    tv3.setTextColor(Color.BLACK);

                    LinearLayout ll4 = new LinearLayout(_activity.getApplicationContext());
                    ll4.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                    ll4.setOrientation(LinearLayout.HORIZONTAL);

                    // Name
                    final TextView tv4 = new TextView(_activity.getApplicationContext());

                    LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
                                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                                        ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

                    tv4.setLayoutParams(params6);
                    tv4.setTextAppearance(_activity.getApplicationContext(), android.R.style.TextAppearance_Small);
                    tv4.setTextSize(11);
                    tv4.setTextColor(Color.BLACK);

                    LinearLayout ll5 = new LinearLayout(_activity.getApplicationContext());
                    ll5.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                    ll5.setOrientation(LinearLayout.HORIZONTAL);

                    // Location
                    final TextView tv5 = new TextView(_activity.getApplicationContext());

                    LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(
                                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

                    tv5.setLayoutParams(params7);
                    tv5.setTextAppearance(_activity.getApplicationContext(), android.R.style.TextAppearance_Small);
                    tv5.setTextSize(11);
                    tv5.setTextColor(Color.BLACK);

                    //=======================================================

                    LinearLayout ll6 = new LinearLayout(_activity.getApplicationContext());
                    ll6.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    ll6.setOrientation(LinearLayout.HORIZONTAL);

                    final TextView tvInfo = new TextView(_activity.getApplicationContext());
                    LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(
                                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                    tvInfo.setLayoutParams(params8);
                    tvInfo.setTextAppearance(_activity.getApplicationContext(), android.R.style.TextAppearance_Small);
                    tvInfo.setTextSize(10);
                    tvInfo.setTextColor(Color.BLACK);

                    //=======================================================

                    //  Set values
                    tv.setText(ptblProgressActivityRegister.TabID + "/" + ptblProgressActivityRegister.ActID);

                    String strStatus = String.valueOf(ptblProgressActivityRegister.Progress);
                    tv2.setText(strStatus);

                    // Maps the status to a colour: Closed is green, both Pending and Overdue show
                    // the text Overdue in red, New is blue, and Re-Open and Completed get fixed
                    // ARGB colours. Any other value keeps the black set earlier. For example,
                    // Pending is shown as a red Overdue.
                    if (strStatus.equals("Closed")) {
                        tv2.setTextColor(Color.GREEN);
                    } else if (strStatus.equals("Pending")||
                            strStatus.equals("Overdue")) {
                        tv2.setText("Overdue");
                        tv2.setTextColor(Color.RED);
                    } else if (strStatus.equals("New")) {
                        tv2.setTextColor(Color.BLUE);
                    } else if (strStatus.equals("Re-Open")) {
                        tv2.setTextColor(0xffff00ff);
                    } else if (strStatus.equals("Completed")) {
                        tv2.setTextColor(0xff000000);
                    }

                    tv3.setText(ptblProgressActivityRegister.OrigDate);
                    // Both name lookups set the shared path to the master database. MakeLocation
                    // then sets it back to the project path, which is still in place when the next
                    // card's image lookup opens its table.
                    tv4.setText(GetActivityName(ptblProgressActivityRegister.ActivityID) + ": " +
                                GetSubActivityName(ptblProgressActivityRegister.SubActivityID));
                    tv5.setText(MakeLocation(ptblProgressActivityRegister.Level1ID,
                                            ptblProgressActivityRegister.Level2ID,
                                            ptblProgressActivityRegister.Level3ID,
                                            ptblProgressActivityRegister.Level4ID,
                                            ptblProgressActivityRegister.Level5ID,
                                            ptblProgressActivityRegister.Level6ID));
                    tvInfo.setText("Notes : " + ptblProgressActivityRegister.Notes);
                    // Assembles the card: thumbnail and data column side by side, and the column
                    // holds the header, the name, the location and the notes rows in that order.
                    ll.addView(iv);
                    ll.addView(ll2);
                    ll2.addView(ll3);
                    ll2.addView(ll4);
                    ll2.addView(ll5);
                    ll2.addView(ll6);
                    ll3.addView(tv);
                    ll3.addView(tv2);
                    ll3.addView(tv3);
                    ll4.addView(tv4);
                    ll5.addView(tv5);
                    ll6.addView(tvInfo);
                    // Passes the finished card to onProgressUpdate; the view is attached to the
                    // screen only there, on the UI thread.
                    publishProgress(ll);
                } catch (Exception e) {
                    // A failure for one record drops only its card. The message is shown as a
                    // toast on the UI thread, and the loop goes on to the next record.
                    String err = e.getMessage();
                    runOnUiThread(new Runnable() {
                    	public void run() {
                    		Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
                    	}
                    });
                }
            }
            return 1;
        }

        protected void onProgressUpdate(LinearLayout... tmpLayout) {
            // A superseded task's rows are ignored, so only the current load fills the list.
            if (this == reportTask)
                AddSingleRow(tmpLayout[0]);
        }
        @Override
        protected void onPostExecute(Integer Result) {
            // Runs when the loop finishes or breaks, and hides the loading panel.
            Done();
        }
    }

    /**
     * Appends one finished card to the main list and reports any failure, such as a view that
     * already has a parent, as a toast.
     */
    private void AddSingleRow(LinearLayout tmpLayout) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.LL_Rpt_ListMainAct);

        try {
            ll.addView(tmpLayout);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //========================================================================
    // Action items
    //=======================================================================

    private void GetNotes() {
        // Asks for notes in a dialog. OK passes non-empty text to SetNotes, and Cancel just closes
        // the dialog.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Notes");

            final EditText input = new EditText(this);
            input.setHint("Enter Notes");
            builder.setView(input);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String strRecv = input.getText().toString();
                    // Empty input is ignored, so existing notes are not replaced with a blank.
                    if (strRecv.length() > 0)
                    {
                        SetNotes(strRecv);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates only the on-screen status view (id 2) inside LL_Rpt_Details, using the same text and
     * colour mapping as the list cards; nothing is written to the database.
     */
    private void SetStatus(String strStatus) {
        tblProgressActivityRegister tmpPma = new tblProgressActivityRegister();
        tmpPma.Status = strStatus;
        TextView tv = (TextView)LL_Rpt_Details.findViewById(2);
        tv.setText(strStatus);
        if (strStatus.equals("Closed")) {
            tv.setTextColor(Color.GREEN);
        } else if (strStatus.equals("Pending")||
                strStatus.equals("Overdue")) {
            tv.setText("Overdue");
            tv.setTextColor(Color.RED);
        } else if (strStatus.equals("New")) {
            tv.setTextColor(Color.BLUE);
        } else if (strStatus.equals("Re-Open")) {
            tv.setTextColor(0xffff00ff);
        } else if (strStatus.equals("Completed")) {
            tv.setTextColor(0xff000000);
        }
    }

    /**
     * Loads the record for InternalID, sets its notes, the checked date and user, UID and the
     * modified flag, saves it, then logs an audit row from the updated in-memory record.
     */
    private void SetNotes(String strRecv) {
        tblProgressActivityRegister tmpPma;

        tblProgressActivityRegisterArrayList ptblProgressActivityRegisterArrayList = null;
        ptblProgressActivityRegisterArrayList = new tblProgressActivityRegisterArrayList(this);
        try {
            // A failed open is only printed, and the method still goes on to the query.
            ptblProgressActivityRegisterArrayList.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        tmpPma = ptblProgressActivityRegisterArrayList.QueryGetPMDetails(InternalID);
        tmpPma.Notes = strRecv;
        tmpPma.ChkdDate = QCHelper.GetCurrentDateTime();
        tmpPma.ChkdUser = (int)QCHelper.ActiveUser.uid;
        tmpPma.UID = (int)QCHelper.ActiveUser.uid;
        // Y marks the record as changed locally.
        tmpPma.Modified = "Y";

        try {
            ptblProgressActivityRegisterArrayList.UpdateWork(tmpPma);
            ptblProgressActivityRegisterArrayList.close();
            // Reached only if UpdateWork did not throw, so an audit row is written only after the
            // record was saved.
            AddAuditTrail(tmpPma);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the record by id before logging it. If the read throws, the blank record created
     * above is what gets logged.
     */
    public void AddAuditTrail(int PAId){
        tblProgressActivityRegisterArrayList ptblProgressActivityRegisterArrayList;
        tblProgressActivityRegister ptblProgressActivityRegister = new tblProgressActivityRegister();
        ptblProgressActivityRegisterArrayList = new tblProgressActivityRegisterArrayList(this);
        try {
            ptblProgressActivityRegisterArrayList.open();
            ptblProgressActivityRegister = ptblProgressActivityRegisterArrayList.QueryGetPMDetails(PAId);
            ptblProgressActivityRegisterArrayList.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        tblProgressActAuditTrailArrayList ptblProgressActAuditTrailArrayList;
        ptblProgressActAuditTrailArrayList = new tblProgressActAuditTrailArrayList(this);
        try {
            ptblProgressActAuditTrailArrayList.open();
            ptblProgressActAuditTrailArrayList.addAuditTrial(ptblProgressActivityRegister);
            ptblProgressActAuditTrailArrayList.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the given record as it stands, with no database re-read.
     */
    public void AddAuditTrail(tblProgressActivityRegister ptblProgressActivityRegister){
        tblProgressActAuditTrailArrayList ptblProgressActAuditTrailArrayList;
        ptblProgressActAuditTrailArrayList = new tblProgressActAuditTrailArrayList(this);
        try {
            ptblProgressActAuditTrailArrayList.open();
            ptblProgressActAuditTrailArrayList.addAuditTrial(ptblProgressActivityRegister);
            ptblProgressActAuditTrailArrayList.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the target file through GetFileName, which also sets the record, id and name
     * fields, then launches the camera; the result arrives in onActivityResult.
     */
    private void TakePhotos() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            PictureFile = GetFileName();

            // FileProvider turns the local path into a content URI the camera app can write to.
            Uri photoURI = FileProvider.getUriForFile(this, "com.garbemex.qcop.ch.provider", new File(PictureFile));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the record for InternalID, reserves the next image id for its ActID and TabID, builds
     * the image name, and returns the photos folder plus a separator plus that name.
     */
    private String GetFileName() {
        tblProgressActivityRegisterArrayList ptblProgressActivityRegisterArrayList = new tblProgressActivityRegisterArrayList(this);

        try {
            ptblProgressActivityRegisterArrayList.open();
            ptblProgressActivityRegister = ptblProgressActivityRegisterArrayList
                    .QueryGetPMDetails(InternalID);
            ptblProgressActivityRegisterArrayList.close();
            // The next id is scoped to this record's ActID and TabID, so each activity keeps its
            // own image sequence.
            newImageId = QCHelper.GetNextImageProgressId(this,ptblProgressActivityRegister.ActID, ptblProgressActivityRegister.TabID);
            newImageName = QCHelper.GetImageNameProgressAct(ptblProgressActivityRegister, newImageId);
            return QCHelper.PathPhotosOfProject + File.separator + newImageName;
        } catch (SQLException e) {
            e.printStackTrace();
            // An SQL failure returns an empty path, and the fields keep whatever values they held
            // before.
            return "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results from other requests; only the camera's request code is handled.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    // The table row is inserted first; if the insert throws, ProcessImage is
                    // skipped, the file stays as the camera wrote it, and the error shows as a
                    // toast.
                    InsertImageToTable();
                    ProcessImage();
                    Toast.makeText(this, "Photo Saved", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "User cancelled the Photo capture.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Photo capture failed.", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void InsertImageToTable() throws SQLException {
        tblPivotProgressActImageArrayList ptblPivotProgressActImageArrayList = new tblPivotProgressActImageArrayList(this);

        ptblPivotProgressActImageArrayList.open();
        // Uses the record, id and name that GetFileName stored before the camera was launched.
        ptblPivotProgressActImageArrayList.insertNewImageDataToSQLite(ptblProgressActivityRegister, 0, newImageId, newImageName);
        ptblPivotProgressActImageArrayList.close();
    }

    private void ProcessImage() {
        try {
            // Decode options come from the helper, based on the captured file.
            BitmapFactory.Options bounds = QCHelper.GetPhotoDecodeOptions(PictureFile);
            Bitmap bmp = BitmapFactory.decodeFile(PictureFile, bounds);
            // Scales to exactly 480x360 whatever the source size, so the source's aspect ratio is
            // not kept.
            bmp = Bitmap.createScaledBitmap(bmp,480,360,true);

            //Write name and date on image
            Canvas myCanvas = new Canvas(bmp);
            Paint paintText = new Paint();
            paintText.setColor(Color.YELLOW);
            paintText.setTextSize(12);
            // Draws the image name and the current date-time in 12 px yellow text, with its
            // baseline 20 px from the top and 10 px from the left.
            myCanvas.drawText(newImageName + " || "
                    + QCHelper.GetCurrentDateTime(), 10, 20,paintText);

            // Overwrites the captured file in place with the stamped image as JPEG at quality 90.
            File outputFile = new File(PictureFile);
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
            //Compress the MyBitmap to reduce the image size:
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries every photo of the record into the shared QCHelper.PhotosListToShow, then opens
     * QCImagesAct only when that list is not empty.
     */
    private void ShowPhotosAct(tblProgressActivityRegister ptblProgressActivityRequest, String strImgName) throws SQLException {

        tblPivotProgressActImageArrayList    ptblPivotProgressActImageArrayList;
        ptblPivotProgressActImageArrayList = new tblPivotProgressActImageArrayList(this);

        ptblPivotProgressActImageArrayList.open();
        QCHelper.PhotosListToShow = ptblPivotProgressActImageArrayList.queryGetPhotosList(ptblProgressActivityRequest);
        ptblPivotProgressActImageArrayList.close();

        // With no photos, a toast is shown and the viewer is not started.
        if (QCHelper.PhotosListToShow.size() <= 0 ) {
            Toast.makeText(getApplicationContext(), "Photos does not exist for the selected item", Toast.LENGTH_LONG).show();
        } else {
            Intent mainIntent = new Intent(QCPMReportAct.this,QCImagesAct.class);
            startActivity(mainIntent);
        }
    }

    /**
     * Returns one image name for the record from the project database; the card code treats an
     * empty result as having no photo.
     */
    private String GetImageNameAct(tblProgressActivityRegister ptblProgressActivityRequest) throws SQLException {
        tblPivotProgressActImageArrayList ptblPivotProgressActImageArrayList;
        ptblPivotProgressActImageArrayList = new tblPivotProgressActImageArrayList(this);

        ptblPivotProgressActImageArrayList.open();
        String strQry = ptblPivotProgressActImageArrayList.queryGetPhotoName(ptblProgressActivityRequest);
        ptblPivotProgressActImageArrayList.close();
        return strQry;
    }

    /**
     * Joins the names of each level whose id is positive with ->, for example level 1 Block A,
     * level 2 Floor 2 and zero for the rest gives Block A->Floor 2. When level 1 is zero but level
     * 2 is set, the text starts with ->.
     */
    private String MakeLocation(long Level1ID,
                                long Level2ID,
                                long Level3ID,
                                long Level4ID,
                                long Level5ID,
                                long Level6ID) {

        // Sets the project path again because the activity and sub-activity lookups just before
        // this switched it to the master database.
        QCHelper.PathFileDbQCop =  QCHelper.PathProjectDbQCop;

        String strLoc = "";
        if (Level1ID > 0) {
            // Builds the filter passed to GetLevelName, for example " Level1ID=12".
            String strQry = " Level1ID=" + Level1ID;
            tblLevel1ArrayList ptblLevel1ArrayList = new tblLevel1ArrayList(this);

            // If a lookup throws, nothing is appended for that level, not even its -> separator,
            // and the other levels are still added.
            try {
                ptblLevel1ArrayList.open();
                strLoc += ptblLevel1ArrayList.GetLevelName(strQry);
                ptblLevel1ArrayList.close();
            } catch (SQLException e) {
            }
        }
        if (Level2ID > 0) {
            String strQry = " Level2ID=" + Level2ID;
            tblLevel2ArrayList ptblLevel2ArrayList = new tblLevel2ArrayList(this);

            try {
                ptblLevel2ArrayList.open();
                strLoc += "->" + ptblLevel2ArrayList.GetLevelName(strQry);
                ptblLevel2ArrayList.close();
            } catch (SQLException e) {
            }
        }
        if (Level3ID > 0) {
            String strQry = " Level3ID=" + Level3ID;
            tblLevel3ArrayList ptblLevel3ArrayList = new tblLevel3ArrayList(this);

            try {
                ptblLevel3ArrayList.open();
                strLoc += "->" + ptblLevel3ArrayList.GetLevelName(strQry);
                ptblLevel3ArrayList.close();

            } catch (SQLException e) {
            }
        }
        if (Level4ID > 0) {
            String strQry = " Level4ID=" + Level4ID;
            tblLevel4ArrayList ptblLevel4ArrayList = new tblLevel4ArrayList(this);

            try {
                ptblLevel4ArrayList.open();
                strLoc += "->" + ptblLevel4ArrayList.GetLevelName(strQry);
                ptblLevel4ArrayList.close();
            } catch (SQLException e) {
            }
        }
        if (Level5ID > 0) {
            String strQry = " Level5ID=" + Level5ID;
            tblLevel5ArrayList ptblLevel5ArrayList = new tblLevel5ArrayList(this);

            try {
                ptblLevel5ArrayList.open();
                strLoc += "->" + ptblLevel5ArrayList.GetLevelName(strQry);
                ptblLevel5ArrayList.close();
            } catch (SQLException e) {
            }
        }
        if (Level6ID > 0) {
            String strQry = " Level6ID=" + Level6ID;
            tblLevel6ArrayList ptblLevel6ArrayList = new tblLevel6ArrayList(this);
            try {
                ptblLevel6ArrayList.open();
                strLoc += "->" + ptblLevel6ArrayList.GetLevelName(strQry);
                ptblLevel6ArrayList.close();
            } catch (SQLException e) {
            }
        }

        return strLoc;
    }

    /**
     * Switches to the master database, loads the activity by id and returns the Activity text of
     * the last row the list holds, or an empty string when no row is found or the query fails.
     */
    private String GetActivityName(int ActID) {
        String strQry = "";
        // The path is left on the master database; MakeLocation sets it back to the project path
        // for the card code.
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

        try {
            tblProgressActivityArrayList ptblProgressActivityArrayList =
                                    new tblProgressActivityArrayList(this);

            ptblProgressActivityArrayList.open();
            ptblProgressActivityArrayList.GetSingleRec(ActID);
            ptblProgressActivityArrayList.close();

            for (tblProgressActivity tmpPa : ptblProgressActivityArrayList) {
                strQry = tmpPa.Activity;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return strQry;
    }

    /**
     * Same pattern as GetActivityName for sub-activities: master database, single-record load,
     * last row's SubActName, or an empty string.
     */
    private String GetSubActivityName(int SubActID) {
        String strQry = "";
        QCHelper.PathFileDbQCop =  QCHelper.PathMasterDbQCop;

        try {
            tblProgressSubActivityArrayList ptblProgressSubActivityArrayList = new tblProgressSubActivityArrayList(this);
            ptblProgressSubActivityArrayList.open();
            ptblProgressSubActivityArrayList.GetSingleRec(SubActID);
            ptblProgressSubActivityArrayList.close();

            for (tblProgressSubActivity tmpPai : ptblProgressSubActivityArrayList) {
                strQry = tmpPai.SubActName;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return strQry;
    }

}
