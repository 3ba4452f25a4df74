/*
 * Runs the material-inspection checklist for the work record held in QCHelper.tblMatMain, with one
 * card per check item where the maker, checker or approver records Yes/No/NA decisions, comments
 * and camera photos. onCreate calls PrepareAndExecute, which fills the header, works out the
 * user's role, loads or seeds the item records, then builds the cards and the save button. Click
 * handlers change the record kept as each card's tag. SaveAllItems copies the comment boxes back
 * into those records, writes each one and closes the screen only when every item has been
 * attended. Photos flow from TakePhotos to onActivityResult, with the pending item held in fields.
 */
package com.garbemex.activities;

import android.app.Activity;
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
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.garbemex.tables.tblMatGroup;
import com.garbemex.tables.tblMatGroupArrayList;
import com.garbemex.tables.tblMatItem;
import com.garbemex.tables.tblMatItemArrayList;
import com.garbemex.tables.tblMatWorkMain;
import com.garbemex.tables.tblMatWorkSub;
import com.garbemex.tables.tblMatWorkSubArrayList;
import com.garbemex.tables.tblMatWorkSubAuditTrailArrayList;
import com.garbemex.tables.tblPivotMatImageArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

/**
 * State is shared between the build step, the click listeners and the camera callback through
 * these fields and through static fields on QCHelper. Every database step first assigns
 * QCHelper.PathFileDbQCop to the master or the project path, then opens its table list, so that
 * assignment must stay ahead of each open call.
 */
public class QCMatInspectionSubAct extends Activity {

    /**
     * Holds this activity so the anonymous listeners and the view-building code can reach it as a
     * Context and for text appearance calls.
     */
    private Activity _activity;
    /**
     * Item records for the current work record, in the order their cards are built;
     * onSaveInstanceState saves a position in this list.
     */
    private tblMatWorkSubArrayList ptblMatSubList;
    /**
     * Role flags set by an if/else-if chain in PrepareAndExecute, so at most one of the first
     * three is true; they decide which comment box and which button row are enabled on every card.
     */
    private boolean IsMaker = false, IsChecker = false, IsCheckerKL = false, IsChklistByContractor=false;
    /**
     * Denominator of the "n/Tot" counter on each card, taken from the list size after loading or
     * seeding.
     */
    private int TotRecs = 0;
    /**
     * Status of the parent work record; the value "Rejected" switches the screen to a read-only
     * view of rejected items with no save button.
     */
    private String Status = "";
    /**
     * Full path of the file the camera writes to; ProcessImage later rewrites this same file.
     */
    private String PictureFile = "";
    /**
     * Gallery icon of the card whose photo is being taken; it is made visible once a capture
     * succeeds so the new photo can be opened.
     */
    private ImageView ivGallery;
    /**
     * Record whose photo is pending; GetFileName and InsertImageToTable both read it, so
     * TakePhotos has to assign it before either runs.
     */
    private tblMatWorkSub ptblMatWorkSub;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Request code passed to the camera intent; onActivityResult only acts on results carrying
     * this code.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Id and file name of the photo being captured, produced by GetFileName and consumed by
     * InsertImageToTable and the text stamp; both survive a restart through the saved instance
     * state.
     */
    private int newImageId = 0;
    private String newImageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcmatinspection_sub);

        _activity = this;
        QCHelper.ReturnFromMatSub = true;

        // The list and the cards are built before the saved state is read, because restoring the
        // pending item indexes into both of them.
        PrepareAndExecute();
        if (savedInstanceState != null) {
            // A stored value of -1, or a missing key, means no photo was pending when the state
            // was saved.
            int Pending = savedInstanceState.getInt("PendingItem", -1);
            // The bounds check keeps a stale index from a different record set from reaching get()
            // or getChildAt().
            if (Pending >= 0 && Pending < ptblMatSubList.size()) {
                ptblMatWorkSub = ptblMatSubList.get(Pending);
                LinearLayout ll_MainList = (LinearLayout) findViewById(R.id.LL_MatSub_ListMain);
                // Card child 2 is the photo row and its child 1 is the gallery icon, with the
                // camera icon at 0. This only finds the right card when card positions match list
                // positions, which holds when AddToList skipped no item.
                ivGallery = (ImageView) ((LinearLayout) ((LinearLayout) ll_MainList.getChildAt(Pending)).getChildAt(2)).getChildAt(1);
            }
            // Restored so that a camera result arriving after a restart still finds the output
            // file and the image name.
            PictureFile = savedInstanceState.getString("PictureFile", "");
            newImageId = savedInstanceState.getInt("newImageId", 0);
            newImageName = savedInstanceState.getString("newImageName", "");
        }
    }

    /**
     * Fills the location and group header, decides the user's role against the parent record,
     * loads the item records (creating them from the checklist on first use), then rebuilds the
     * card list and adds the save button. Any exception is printed and the remaining steps are
     * skipped.
     */
    private void PrepareAndExecute() {
        try {
            TextView tvMatSubLocation = (TextView) findViewById(R.id.lblMatSubLocation);
            TextView tvMatSubHeading = (TextView) findViewById(R.id.lblMatSubHeading);
            String location = "";

            // The location string is built from the six level ids of the parent record, and the
            // heading shows the group name from the master store.
            location = MakeLocation(QCHelper.tblMatMain);
            tvMatSubLocation.setText(location);
            tvMatSubHeading.setText(FormInspectionDetails(QCHelper.tblMatMain.GroupID));

            tblMatWorkMain ptblWorkMain = QCHelper.tblMatMain;
            int ActiveUserID = (int) QCHelper.ActiveUser.uid;
            Status = ptblWorkMain.Status;
            IsMaker = false;
            IsChecker = false;
            IsCheckerKL = false;
            // Only the first matching field counts: a user who both raised the record and is its
            // IntimatedTo gets IsMaker alone, so the checker controls stay disabled for them.
            if (ptblWorkMain.RaisedBy == ActiveUserID) {
                IsMaker = true;
            } else if (ptblWorkMain.IntimatedTo == ActiveUserID) {
                IsChecker = true;
            } else if (ptblWorkMain.IntimatedToKL == ActiveUserID) {
                IsCheckerKL = true;
            }

            // CheckIfByContractor switches the shared path to the master store, so the project
            // path is set again on the next line before the sub records are read.
            IsChklistByContractor=CheckIfByContractor(ptblWorkMain);

            QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
            String WhereSrc = "";
            // With PrjID 4, MainID 12 and TabID 2 the filter reads " PrjID=4 And MainID=12 And
            // TabID=2"; the values are concatenated straight into the clause text.
            WhereSrc = " PrjID=" + ptblWorkMain.PrjID + " And MainID=" + ptblWorkMain.MainID + " And TabID=" + ptblWorkMain.TabID;
            ptblMatSubList = new tblMatWorkSubArrayList(this);
            ptblMatSubList.open();
            ptblMatSubList.QuerySelectAll4SelectedLocation(WhereSrc);
            // An empty result means this work record has never been inspected, so one sub record
            // per checklist item of its group is created while the list is still open.
            if (ptblMatSubList.size() == 0) {
                AddNewCheckItems();
            }
            ptblMatSubList.close();

            // Counted after the seeding step, so freshly created items are included in the "n/Tot"
            // denominator.
            TotRecs = ptblMatSubList.size();

            LinearLayout ll_MainList = (LinearLayout) findViewById(R.id.LL_MatSub_ListMain);
            // Clearing first keeps a repeat call from stacking a second set of cards under the
            // first.
            ll_MainList.removeAllViews();
            RelativeLayout loadingPanel = (RelativeLayout) findViewById(R.id.MatSubloadingPanel);
            loadingPanel.setVisibility(View.VISIBLE);
            AddToList();
            // In Rejected mode no save button row is added, so SaveAllItems can only run in the
            // other mode, where the button row is always the last child of the list.
            if (!Status.equals("Rejected")) {
                AddLastSubmitButtonRow();
            }
            loadingPanel.setVisibility(View.GONE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true when any user row found for the record's RaisedBy id is a subcontractor or a
     * maker; no rows or a failed query give false.
     */
    private boolean CheckIfByContractor(tblMatWorkMain m) {
        int raisedBy = m.RaisedBy;
        // User details are read from the master store, and the shared path is left pointing there
        // when this method returns.
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
        tblUsersArrayList ptblUsersArrayList = new tblUsersArrayList(this);
        boolean IsByContractor=false;
        try {
            ptblUsersArrayList.open();
            ptblUsersArrayList.GetUserDetails(raisedBy);
            ptblUsersArrayList.close();
            // The flag is only ever set to true inside the loop, so a single matching row is
            // enough regardless of how many rows come back.
            for (tblUsers u : ptblUsersArrayList){
                if (u.IsSubContractor() || u.IsMaker()) {
                    IsByContractor = true;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return IsByContractor;
    }

    /**
     * Joins the names of the non-zero level ids with "->". For example, Level1ID 3, Level2ID 0 and
     * Level3ID 7 yield "name of 3->name of 7", while a record whose Level1ID is 0 but Level2ID is
     * set yields a string that starts with "->".
     */
    private String MakeLocation(tblMatWorkMain ptblMainMat) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        String selectedLevelName = "";
        String WhereSrc = "";
        long level1ID = ptblMainMat.Level1ID;
        long level2ID = ptblMainMat.Level2ID;
        long level3ID = ptblMainMat.Level3ID;
        long level4ID = ptblMainMat.Level4ID;
        long level5ID = ptblMainMat.Level5ID;
        long level6ID = ptblMainMat.Level6ID;
        try {
            // Each level sits in its own try block, so a failed lookup drops only that level's
            // name and the remaining levels are still appended.
            if (level1ID > 0) {
                WhereSrc = " Level1ID=" + level1ID;
                tblLevel1ArrayList ptblLevel1List = new tblLevel1ArrayList(this);
                ptblLevel1List.open();
                selectedLevelName += ptblLevel1List.GetLevelName(WhereSrc);
                ptblLevel1List.close();
            }

        } catch (SQLException ex) {
        }
        try {
            if (level2ID > 0) {
                WhereSrc = " Level2ID=" + level2ID;
                tblLevel2ArrayList ptblLevel2List = new tblLevel2ArrayList(this);
                ptblLevel2List.open();
                // The separator is added before every level from 2 onward, whether or not level 1
                // contributed a name.
                selectedLevelName += "->" + ptblLevel2List.GetLevelName(WhereSrc);
                ptblLevel2List.close();
            }
        } catch (SQLException ex) {
        }
        try {
            if (level3ID > 0) {
                WhereSrc = " Level3ID=" + level3ID;
                tblLevel3ArrayList ptblLevel3List = new tblLevel3ArrayList(this);
                ptblLevel3List.open();
                selectedLevelName += "->" + ptblLevel3List.GetLevelName(WhereSrc);
                ptblLevel3List.close();
            }
        } catch (SQLException ex) {
        }
        try {
            if (level4ID > 0) {
                WhereSrc = " Level4ID=" + level4ID;
                tblLevel4ArrayList ptblLevel4List = new tblLevel4ArrayList(this);
                ptblLevel4List.open();
                selectedLevelName += "->" + ptblLevel4List.GetLevelName(WhereSrc);
                ptblLevel4List.close();
            }
        } catch (SQLException ex) {
        }
        try {
            if (level5ID > 0) {
                WhereSrc = " Level5ID=" + level5ID;
                tblLevel5ArrayList ptblLevel5List = new tblLevel5ArrayList(this);
                ptblLevel5List.open();
                selectedLevelName += "->" + ptblLevel5List.GetLevelName(WhereSrc);
                ptblLevel5List.close();
            }
        } catch (SQLException ex) {
        }
        try {
            if (level6ID > 0) {
                WhereSrc = " Level6ID=" + level6ID;
                tblLevel6ArrayList ptblLevel6List = new tblLevel6ArrayList(this);
                ptblLevel6List.open();
                selectedLevelName += "->" + ptblLevel6List.GetLevelName(WhereSrc);
                ptblLevel6List.close();
            }
        } catch (SQLException ex) {
        }
        return selectedLevelName;
    }

    /**
     * Looks up the group record by id in the master store and returns its GroupName for the screen
     * heading.
     */
    private String FormInspectionDetails(int GroupID) {
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
        tblMatGroupArrayList tblPMatGroupList = new tblMatGroupArrayList(this);
        try {
            tblPMatGroupList.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The single-record lookup runs even when open threw, and its result is dereferenced
        // without a null check.
        tblMatGroup tblMatGroup = tblPMatGroupList.GetSingleRec(GroupID);
        tblPMatGroupList.close();
        return tblMatGroup.GroupName;
    }

    /**
     * Creates one sub record in the project store for each checklist item of the parent record's
     * group, each starting with status "New", cycle 0 and the current user and time as checker.
     */
    private void AddNewCheckItems() {
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
        int pGroupID = QCHelper.tblMatMain.GroupID;
        tblMatItemArrayList ptblItemList = new tblMatItemArrayList(this);
        try {
            ptblItemList.open();
            // The checklist items are read from the master store, which is why the path is
            // switched to the project store only afterwards, for id allocation and inserts.
            ptblItemList.getChkListItems(this, pGroupID);
            ptblItemList.close();

            QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
            // Max ids are refreshed once before the loop; each pass then records the id it used
            // and persists it, keeping the stored maximum in step with the inserts.
            QCHelper.tblMaxIDs = QCHelper.GetMaxIDs(this);
            for (tblMatItem ptblItem : ptblItemList) {
                tblMatWorkSub ptblMatSub = new tblMatWorkSub();
                // Every new record takes its InspID from GetNextMainID with the "MatSub" key, and
                // that same value is then written back as MatSubMaxID.
                ptblMatSub.InspID = QCHelper.GetNextMainID(this, "MatSub");
                ptblMatSub.GroupID = pGroupID;
                ptblMatSub.ItemID = ptblItem.ItemID;
                ptblMatSub.MainID = QCHelper.tblMatMain.MainID;
                ptblMatSub.PrjID = QCHelper.tblMatMain.PrjID;
                ptblMatSub.TabID = QCHelper.tblMatMain.TabID;
                ptblMatSub.Cycle = 0;
                ptblMatSub.ChkdBy = (int) QCHelper.ActiveUser.uid;
                ptblMatSub.ChkdDate = QCHelper.GetCurrentDateTime();
                // Status_Cont starts as "Yes", but SetButtons does not highlight any choice while
                // CurrentStatus is "New", so the card first shows all buttons grey.
                ptblMatSub.Status_Cont = "Yes";
                // NewRec "Yes" and isExiting true are set together on every seeded record; the
                // table class decides how they are used when the record is stored.
                ptblMatSub.isExiting = true;
                ptblMatSub.CurrentStatus = "New";
                ptblMatSub.NewRec = "Yes";
                // Called while ptblMatSubList is still open, since PrepareAndExecute closes it
                // only after this method returns.
                ptblMatSubList.AddMatWorkSub(ptblMatSub);
                QCHelper.tblMaxIDs.MatSubMaxID = ptblMatSub.InspID;
                QCHelper.UpdateMaxIDs(this);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one card per item record and adds it to the main list. Each card holds a header row,
     * item name, photo icons, the checker label, comment box and buttons, and the approver label,
     * comment box and buttons, in that order. The listeners read the record from the card's tag at
     * click time and change it in memory only; nothing is written until SaveAllItems runs.
     */
    private void AddToList() {
        boolean isSubContractor = QCHelper.ActiveUser.IsSubContractor();
        boolean isMaker = QCHelper.ActiveUser.IsMaker();
        int RowNo = 0;
        for (final tblMatWorkSub ptblMatSub : ptblMatSubList) {
            ImageView ivShowPhotos;
            ImageView ivTakePhotos;
            Button btnContrYes;
            Button btnContrNA;
            Button btnContrNo;
            Button btnClientYes;
            Button btnClientNo;
            Button btnClientYes1;
            Button btnClientNo1;
            LinearLayout ll_Rpt_3;
            LinearLayout ll_Rpt_4;
            LinearLayout ll_Rpt_5;
            // RowNo grows before the Rejected filter, so shown cards keep their position in the
            // full list: with five items and only the third rejected, the single card shows "3/5".
            RowNo++;
            // In Rejected mode only items whose own status is "Rejected" get a card; every other
            // item is skipped.
            if (Status.equals("Rejected") && !(ptblMatSub.CurrentStatus.equals("Rejected"))) {
                continue;
            }
            try {


                LinearLayout.LayoutParams lpMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lpMain.leftMargin = 20;
                lpMain.rightMargin = 20;
                lpMain.topMargin = 30;

                final LinearLayout LL_Rpt_Details = new LinearLayout(_activity.getApplicationContext());
                LL_Rpt_Details.setLayoutParams(lpMain);
                LL_Rpt_Details.setOrientation(LinearLayout.VERTICAL);
                LL_Rpt_Details.setBackgroundColor(Color.WHITE);
                LL_Rpt_Details.setBackgroundResource(R.drawable.border_shadow);
                // The record itself is stored as the card's tag; SaveAllItems and every click
                // listener recover it from here instead of from the loop variable.
                LL_Rpt_Details.setTag(ptblMatSub);
                LL_Rpt_Details.setPadding(20, 10, 20, 10);

                LinearLayout ll_Rpt_1 = new LinearLayout(_activity.getApplicationContext());
                ll_Rpt_1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ll_Rpt_1.setOrientation(LinearLayout.HORIZONTAL);
                TextView tvSrlNo = new TextView(_activity.getApplicationContext());
                tvSrlNo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                tvSrlNo.setTypeface(tvSrlNo.getTypeface(), Typeface.BOLD);
                tvSrlNo.setTextColor(Color.BLUE);
                // Shows position over total, for example "2/7" for the second of seven items.
                tvSrlNo.setText(String.valueOf(RowNo) + "/" + String.valueOf(TotRecs));
                TextView tvStatus = new TextView(_activity.getApplicationContext());
                tvStatus.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                TextView tvDate = new TextView(_activity.getApplicationContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                tvDate.setGravity(Gravity.RIGHT);
                tvDate.setLayoutParams(lp);
                tvDate.setTextColor(Color.BLACK);

                LinearLayout ll_Rpt_2 = new LinearLayout(_activity.getApplicationContext());
                ll_Rpt_2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ll_Rpt_2.setOrientation(LinearLayout.HORIZONTAL);
                ll_Rpt_2.setPadding(0, 5, 0, 5);
                TextView tvMatSubItem = new TextView(_activity.getApplicationContext());
                tvMatSubItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                tvMatSubItem.setTextColor(Color.BLACK);


                LinearLayout ll_Rpt_2a = new LinearLayout(_activity.getApplicationContext());
                LinearLayout.LayoutParams paramsa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ll_Rpt_2a.setLayoutParams(paramsa);
                ll_Rpt_2a.setOrientation(LinearLayout.HORIZONTAL);
                ll_Rpt_2a.setPadding(0, 5, 0, 5);

                ivShowPhotos = new ImageView(_activity.getApplicationContext());
                // Both icons are 100 pixels wide and fill the row height; the gallery icon sits 20
                // pixels from the left, the camera icon 5.
                LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.MATCH_PARENT);
                ivParams.leftMargin = 20;
                ivShowPhotos.setLayoutParams(ivParams);
                ivShowPhotos.setImageResource(R.drawable.gallery_icon);
                final ImageView finalIvShowPhotos5 = ivShowPhotos;
                ivShowPhotos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Opens the photo viewer for this card's record, or shows a toast when
                            // the record has no photos.
                            ShowPhotos((tblMatWorkSub) LL_Rpt_Details.getTag());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                ivTakePhotos = new ImageView(_activity.getApplicationContext());
                LinearLayout.LayoutParams ivParams1 = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.MATCH_PARENT);
                ivParams1.leftMargin = 5;
                ivTakePhotos.setLayoutParams(ivParams1);
                ivTakePhotos.setImageResource(R.drawable.camera_rec);
                ivTakePhotos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Passes this card's gallery icon along so that it can be shown after
                            // a successful capture.
                            TakePhotos((tblMatWorkSub) LL_Rpt_Details.getTag(), finalIvShowPhotos5);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                LinearLayout ll_Rpt_2b = new LinearLayout(_activity.getApplicationContext());
                LinearLayout.LayoutParams paramsb = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsb.topMargin = 10;
                ll_Rpt_2b.setLayoutParams(paramsb);
                ll_Rpt_2b.setOrientation(LinearLayout.HORIZONTAL);
                ll_Rpt_2b.setPadding(0, 5, 0, 5);
                // The tags "Notes1", "Notes2" and "Notes3" on these rows are how SaveAllItems
                // finds each comment box again when saving.
                ll_Rpt_2b.setTag("Notes1");

                EditText txtSpecification = new EditText(_activity.getApplicationContext());
                txtSpecification.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                txtSpecification.setTextAppearance(_activity, android.R.style.TextAppearance_Small);
                txtSpecification.setBackgroundResource(R.drawable.edit_notes);
                txtSpecification.setTextColor(Color.BLACK);
                txtSpecification.setCursorVisible(true);
                txtSpecification.setHint("Maker comment");
                txtSpecification.setHintTextColor(Color.GRAY);
                // Only the maker can type here; the other two boxes below are tied to IsChecker
                // and IsCheckerKL in the same way.
                txtSpecification.setEnabled(IsMaker);
                txtSpecification.setTag("txtSpec");
                txtSpecification.setPadding(20, 20, 0, 20);

                LinearLayout ll_Rpt_2c = new LinearLayout(_activity.getApplicationContext());
                LinearLayout.LayoutParams paramsc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsc.topMargin = 10;
                ll_Rpt_2c.setLayoutParams(paramsc);
                ll_Rpt_2c.setOrientation(LinearLayout.HORIZONTAL);
                ll_Rpt_2c.setPadding(0, 5, 0, 5);
                ll_Rpt_2c.setTag("Notes2");

                EditText txtDescription = new EditText(_activity.getApplicationContext());
                txtDescription.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                txtDescription.setTextAppearance(_activity, android.R.style.TextAppearance_Small);
                txtDescription.setBackgroundResource(R.drawable.edit_notes);
                txtDescription.setTextColor(Color.BLACK);
                txtDescription.setHint("Checker comment");
                txtDescription.setHintTextColor(Color.GRAY);
                txtDescription.setEnabled(IsChecker);
                txtDescription.setTag("txtDesc");
                txtDescription.setPadding(20, 20, 0, 20);

                LinearLayout ll_Rpt_2d = new LinearLayout(_activity.getApplicationContext());
                LinearLayout.LayoutParams paramsd = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsd.topMargin = 10;
                ll_Rpt_2d.setLayoutParams(paramsd);
                ll_Rpt_2d.setOrientation(LinearLayout.HORIZONTAL);
                ll_Rpt_2d.setPadding(0, 5, 0, 5);
                ll_Rpt_2d.setTag("Notes3");

                EditText txtDescription1 = new EditText(_activity.getApplicationContext());
                txtDescription1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                txtDescription1.setTextAppearance(_activity, android.R.style.TextAppearance_Small);
                txtDescription1.setBackgroundResource(R.drawable.edit_notes);
                txtDescription1.setTextColor(Color.BLACK);
                txtDescription1.setHint("Approver comment");
                txtDescription1.setHintTextColor(Color.GRAY);
                txtDescription1.setEnabled(IsCheckerKL);
                txtDescription1.setTag("txtDesc1");
                txtDescription1.setPadding(20, 20, 0, 20);

                LinearLayout ll_Rpt_2e = new LinearLayout(_activity.getApplicationContext());
                ll_Rpt_2e.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ll_Rpt_2e.setOrientation(LinearLayout.HORIZONTAL);
                ll_Rpt_2e.setGravity(Gravity.BOTTOM);
                ll_Rpt_2e.setPadding(0, 10, 0, 5);
                TextView tvMaker = new TextView(_activity.getApplicationContext());
                tvMaker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tvMaker.setTextColor(Color.BLACK);
                tvMaker.setText("Maker");
                View viewStrip = new View(_activity);
                LinearLayout.LayoutParams paramsStrip = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                viewStrip.setLayoutParams(paramsStrip);
                viewStrip.setBackgroundColor(Color.parseColor("#cccccc"));
                LinearLayout.LayoutParams lpRow3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ll_Rpt_3 = new LinearLayout(_activity.getApplicationContext());
                ll_Rpt_3.setLayoutParams(lpRow3);
                ll_Rpt_3.setOrientation(LinearLayout.HORIZONTAL);
                ll_Rpt_3.setPadding(0, 15, 0, 10);
                btnContrYes = new Button(_activity);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                params2.setMargins(10, 0, 10, 0);
                btnContrYes.setLayoutParams(params2);
                btnContrYes.setBackgroundResource(R.drawable.button_grey);
                btnContrYes.setTextColor(Color.DKGRAY);
                btnContrYes.setText("Yes");
                btnContrYes.setTextSize(12);
                btnContrYes.setMinHeight(0);
                btnContrYes.setMinimumHeight(0);
                btnContrYes.setMinWidth(0);
                btnContrYes.setMinimumWidth(0);
                btnContrYes.setPadding(50, 20, 50, 20);
                // Clearing the transformation method keeps the button text as written instead of
                // the all-caps style that buttons apply by default.
                btnContrYes.setTransformationMethod(null);
                btnContrYes.setEnabled(IsMaker);
                final Button finalBtnContrYes = btnContrYes;
                btnContrYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            tblMatWorkSub ptblMatSub = (tblMatWorkSub) LL_Rpt_Details.getTag();
                            // A record in "Re-Open" state can be marked Yes by the maker only
                            // after CheckIfPhotoTaken finds a photo for it; any other state
                            // accepts Yes directly.
                            if (ptblMatSub.CurrentStatus.equals("Re-Open")) {
                                if (CheckIfPhotoTaken(ptblMatSub)) {
                                    // The whole maker row is greyed first, so after SetContrStat
                                    // highlights the pressed button only one choice in the row
                                    // looks selected.
                                    ResetButtons(ll_Rpt_3);
                                    SetContrStat(finalBtnContrYes, ptblMatSub, "Yes");
                                } else {
                                    Toast.makeText(getApplicationContext(), "A Photo is must for closing a 'Re-Opened' record.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                ResetButtons(ll_Rpt_3);
                                SetContrStat(finalBtnContrYes, ptblMatSub, "Yes");
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                btnContrNo = new Button(_activity);
                btnContrNo.setLayoutParams(params2);
                btnContrNo.setEnabled(IsMaker);
                btnContrNo.setBackgroundResource(R.drawable.button_grey);
                btnContrNo.setTextColor(Color.DKGRAY);
                btnContrNo.setText("No");
                btnContrNo.setTextSize(12);
                btnContrNo.setMinHeight(0);
                btnContrNo.setMinimumHeight(0);
                btnContrNo.setMinWidth(0);
                btnContrNo.setMinimumWidth(0);
                btnContrNo.setPadding(50, 20, 50, 20);
                btnContrNo.setTransformationMethod(null);
                final Button finalBtnContrNo = btnContrNo;
                final EditText finalTxtSpecification = txtSpecification;
                btnContrNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            tblMatWorkSub ptblMatSub = (tblMatWorkSub) LL_Rpt_Details.getTag();
                            // A No needs text in the maker comment box; an empty box only shows a
                            // toast and leaves the record unchanged.
                            if (finalTxtSpecification.getText().toString().length()>0) {
                                ResetButtons(ll_Rpt_3);
                                SetContrStat(finalBtnContrNo, ptblMatSub, "No");
                            } else {
                                Toast.makeText(getApplicationContext(), "A Comment is must for a NO status", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                btnContrNA = new Button(_activity);
                btnContrNA.setLayoutParams(params2);
                btnContrNA.setEnabled(IsMaker);
                btnContrNA.setBackgroundResource(R.drawable.button_grey);
                btnContrNA.setTextColor(Color.DKGRAY);
                btnContrNA.setText("NA");
                btnContrNA.setTextSize(12);
                btnContrNA.setMinHeight(0);
                btnContrNA.setMinimumHeight(0);
                btnContrNA.setMinWidth(0);
                btnContrNA.setMinimumWidth(0);
                btnContrNA.setPadding(50, 20, 50, 20);
                btnContrNA.setTransformationMethod(null);
                final Button finalBtnContrNA = btnContrNA;
                btnContrNA.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // NA has no precondition, so it always replaces the maker's previous
                            // choice.
                            ResetButtons(ll_Rpt_3);
                            SetContrStat(finalBtnContrNA, (tblMatWorkSub) LL_Rpt_Details.getTag(), "NA");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                LinearLayout ll_Rpt_4a = new LinearLayout(_activity.getApplicationContext());
                ll_Rpt_4a.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ll_Rpt_4a.setOrientation(LinearLayout.HORIZONTAL);
                ll_Rpt_4a.setGravity(Gravity.BOTTOM);
                ll_Rpt_4a.setPadding(0, 10, 0, 5);
                TextView tvChecker = new TextView(_activity.getApplicationContext());
                tvChecker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tvChecker.setTextColor(Color.BLACK);
                tvChecker.setText("Checker");
                View viewStrip4 = new View(_activity);
                viewStrip4.setLayoutParams(paramsStrip);
                viewStrip4.setBackgroundColor(Color.parseColor("#cccccc"));
                LinearLayout.LayoutParams lpRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ll_Rpt_4 = new LinearLayout(_activity.getApplicationContext());
                ll_Rpt_4.setLayoutParams(lpRow);
                ll_Rpt_4.setOrientation(LinearLayout.HORIZONTAL);
                ll_Rpt_4.setPadding(0, 15, 0, 10);
                final LinearLayout finalLL_Rpt_4 = ll_Rpt_4;
                btnClientYes = new Button(_activity);
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                params3.setMargins(10, 0, 10, 0);
                btnClientYes.setLayoutParams(params3);
                btnClientYes.setEnabled(IsChecker);
                btnClientYes.setBackgroundResource(R.drawable.button_grey);
                btnClientYes.setTextColor(Color.DKGRAY);
                btnClientYes.setText("Yes");
                btnClientYes.setTextSize(12);
                btnClientYes.setMinHeight(0);
                btnClientYes.setMinimumHeight(0);
                btnClientYes.setMinWidth(0);
                btnClientYes.setMinimumWidth(0);
                btnClientYes.setPadding(50, 20, 50, 20);
                btnClientYes.setTransformationMethod(null);
                final Button finalBtnClientYes = btnClientYes;
                btnClientYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            tblMatWorkSub ptblMatSub = (tblMatWorkSub) LL_Rpt_Details.getTag();
                            // When the item's PhotoReq is "Y", Yes is accepted only after
                            // CheckPhotoTaken finds a photo. A failed lookup returns an empty
                            // string, which counts as not required.
                            String PhotoReq = GetCheckPhotoReq(ptblMatSub.ItemID);
                            if(PhotoReq.equals("Y")) {
                                if(CheckPhotoTaken(ptblMatSub)) {
                                    ResetButtons(finalLL_Rpt_4);
                                    SetClientStat(finalBtnClientYes, ptblMatSub, "Yes");
                                } else {
                                    // A centred toast with bold blue text on a custom background
                                    // asks for the photo; the record keeps its previous decision.
                                    Toast toast = Toast.makeText(getApplicationContext(), "Please capture photo first", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.getView().setBackgroundResource(R.drawable.list_selector_background);
                                    TextView toastTV = (TextView) toast.getView().findViewById(android.R.id.message);
                                    toastTV.setTextColor(Color.BLUE);
                                    toastTV.setTypeface(Typeface.DEFAULT_BOLD);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } else {
                                ResetButtons(finalLL_Rpt_4);
                                SetClientStat(finalBtnClientYes, ptblMatSub, "Yes");
                            }
                        } catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
                btnClientNo = new Button(_activity);
                btnClientNo.setLayoutParams(params3);
                btnClientNo.setEnabled(IsChecker);
                btnClientNo.setBackgroundResource(R.drawable.button_grey);
                btnClientNo.setTextColor(Color.DKGRAY);
                btnClientNo.setText("No");
                btnClientNo.setTextSize(12);
                btnClientNo.setMinHeight(0);
                btnClientNo.setMinimumHeight(0);
                btnClientNo.setMinWidth(0);
                btnClientNo.setMinimumWidth(0);
                btnClientNo.setPadding(50, 20, 50, 20);
                btnClientNo.setTransformationMethod(null);
                final Button finalBtnClientNo = btnClientNo;
                final EditText finalTxtDescription = txtDescription;
                btnClientNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            tblMatWorkSub ptblMatSub = (tblMatWorkSub) LL_Rpt_Details.getTag();
                            // As with the maker row, a checker No is refused while the checker
                            // comment box is empty.
                            if (finalTxtDescription.getText().toString().length()>0) {
                                ResetButtons(finalLL_Rpt_4);
                                SetClientStat(finalBtnClientNo, ptblMatSub, "No");
                            } else {
                                Toast.makeText(getApplicationContext(), "A Comment is must for a NO status", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                LinearLayout ll_Rpt_5a = new LinearLayout(_activity.getApplicationContext());
                ll_Rpt_5a.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ll_Rpt_5a.setOrientation(LinearLayout.HORIZONTAL);
                ll_Rpt_5a.setGravity(Gravity.BOTTOM);
                ll_Rpt_5a.setPadding(0, 10, 0, 5);
                TextView tvApprover = new TextView(_activity.getApplicationContext());
                tvApprover.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tvApprover.setTextColor(Color.BLACK);
                tvApprover.setText("Approver");
                View viewStrip5 = new View(_activity);
                viewStrip5.setLayoutParams(paramsStrip);
                viewStrip5.setBackgroundColor(Color.parseColor("#cccccc"));
                LinearLayout.LayoutParams lpRow5a = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ll_Rpt_5 = new LinearLayout(_activity.getApplicationContext());
                ll_Rpt_5.setLayoutParams(lpRow5a);
                ll_Rpt_5.setOrientation(LinearLayout.HORIZONTAL);
                ll_Rpt_5.setPadding(0, 15, 0, 10);

                final LinearLayout finalLL_Rpt_5 = ll_Rpt_5;
                btnClientYes1 = new Button(_activity);
                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                params4.setMargins(10, 0, 10, 0);
                btnClientYes1.setLayoutParams(params4);
                btnClientYes1.setEnabled(IsCheckerKL);
                btnClientYes1.setBackgroundResource(R.drawable.button_grey);
                btnClientYes1.setTextColor(Color.DKGRAY);
                btnClientYes1.setText("Yes");
                btnClientYes1.setTextSize(12);
                btnClientYes1.setMinHeight(0);
                btnClientYes1.setMinimumHeight(0);
                btnClientYes1.setMinWidth(0);
                btnClientYes1.setMinimumWidth(0);
                btnClientYes1.setPadding(50, 20, 50, 20);
                btnClientYes1.setTransformationMethod(null);
                final Button finalBtnClientYes1 = btnClientYes1;
                btnClientYes1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            tblMatWorkSub ptblMatSub = (tblMatWorkSub) LL_Rpt_Details.getTag();
                            // The approver's Yes follows the same photo rule as the checker's, but
                            // records its choice through SetClientStatKL, which yields "Approved".
                            String PhotoReq = GetCheckPhotoReq(ptblMatSub.ItemID);
                            if(PhotoReq.equals("Y")) {
                                if(CheckPhotoTaken(ptblMatSub)) {
                                    ResetButtons(finalLL_Rpt_5);
                                    SetClientStatKL(finalBtnClientYes1, ptblMatSub, "Yes");
                                } else {
                                    Toast toast = Toast.makeText(getApplicationContext(), "Please capture photo first", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.getView().setBackgroundResource(R.drawable.list_selector_background);
                                    TextView toastTV = (TextView) toast.getView().findViewById(android.R.id.message);
                                    toastTV.setTextColor(Color.BLUE);
                                    toastTV.setTypeface(Typeface.DEFAULT_BOLD);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } else {
                                ResetButtons(finalLL_Rpt_5);
                                SetClientStatKL(finalBtnClientYes1, ptblMatSub, "Yes");
                            }
                        } catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
                btnClientNo1 = new Button(_activity);
                btnClientNo1.setLayoutParams(params4);
                btnClientNo1.setEnabled(IsCheckerKL);
                btnClientNo1.setBackgroundResource(R.drawable.button_grey);
                btnClientNo1.setTextColor(Color.DKGRAY);
                btnClientNo1.setText("No");
                btnClientNo1.setTextSize(12);
                btnClientNo1.setMinHeight(0);
                btnClientNo1.setMinimumHeight(0);
                btnClientNo1.setMinWidth(0);
                btnClientNo1.setMinimumWidth(0);
                btnClientNo1.setPadding(50, 20, 50, 20);
                btnClientNo1.setTransformationMethod(null);
                final Button finalBtnClientNo1 = btnClientNo1;
                final EditText finalTxtDescription1 = txtDescription1;
                btnClientNo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            tblMatWorkSub ptblMatSub = (tblMatWorkSub) LL_Rpt_Details.getTag();
                            // An approver No is refused while the approver comment box is empty.
                            if (finalTxtDescription1.getText().toString().length()>0) {
                                ResetButtons(finalLL_Rpt_5);
                                SetClientStatKL(finalBtnClientNo1, ptblMatSub, "No");
                            } else {
                                Toast.makeText(getApplicationContext(), "A Comment is must for a NO status", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // Colours the status text: dark green for Approved, blue for New, magenta for
                // Rejected and black for any other status such as Completed or Confirmed.
                if (ptblMatSub.CurrentStatus.equals("Approved")) {
                    tvStatus.setTextColor(Color.parseColor("#0D4D42"));
                } else if (ptblMatSub.CurrentStatus.equals("New")) {
                    tvStatus.setTextColor(Color.BLUE);
                } else if (ptblMatSub.CurrentStatus.equals("Rejected")) {
                    tvStatus.setTextColor(Color.MAGENTA);
                } else {
                    tvStatus.setTextColor(Color.BLACK);
                }
                tvStatus.setText(ptblMatSub.CurrentStatus);
                tvDate.setText(ptblMatSub.ChkdDate);
                tvMatSubItem.setText(GetCheckItemName(ptblMatSub.ItemID));
                // The gallery icon is hidden for records that have no photos yet; onActivityResult
                // makes it visible after the first successful capture.
                if (!PhotoAttached(ptblMatSub)) {
                    ivShowPhotos.setVisibility(View.GONE);
                }
                txtSpecification.setText(ptblMatSub.Specification);
                txtDescription.setText(ptblMatSub.Description);
                txtDescription1.setText(ptblMatSub.DescriptionKL);
                // Highlights the stored maker, checker and approver decisions before the card is
                // shown, unless the record is still "New".
                SetButtons(btnContrYes, btnContrNo, btnContrNA, btnClientYes, btnClientNo, btnClientYes1, btnClientNo1, ptblMatSub);

                ll_Rpt_1.addView(tvSrlNo);
                ll_Rpt_1.addView(tvStatus);
                ll_Rpt_1.addView(tvDate);
                ll_Rpt_2.addView(tvMatSubItem);
                ll_Rpt_2a.addView(ivTakePhotos);
                ll_Rpt_2a.addView(ivShowPhotos);
                ll_Rpt_2b.addView(txtSpecification);
                ll_Rpt_2c.addView(txtDescription);
                ll_Rpt_2d.addView(txtDescription1);
                ll_Rpt_2e.addView(tvMaker);
                ll_Rpt_2e.addView(viewStrip);
                ll_Rpt_3.addView(btnContrYes);
                ll_Rpt_3.addView(btnContrNo);
                ll_Rpt_3.addView(btnContrNA);
                ll_Rpt_4a.addView(tvChecker);
                ll_Rpt_4a.addView(viewStrip4);
                ll_Rpt_4.addView(btnClientYes);
                ll_Rpt_4.addView(btnClientNo);
                ll_Rpt_5a.addView(tvApprover);
                ll_Rpt_5a.addView(viewStrip5);
                ll_Rpt_5.addView(btnClientYes1);
                ll_Rpt_5.addView(btnClientNo1);

                // The Maker comment and Maker button rows are built but not shown
                LL_Rpt_Details.addView(ll_Rpt_1);
                // The add order fixes the child indexes the rest of the class relies on: 2 is the
                // photo row read by onCreate, 4 and 7 hold the checker and approver comment boxes,
                // and 8, the approver buttons, is the last child.
                LL_Rpt_Details.addView(ll_Rpt_2);
                LL_Rpt_Details.addView(ll_Rpt_2a);
                LL_Rpt_Details.addView(ll_Rpt_4a);
                LL_Rpt_Details.addView(ll_Rpt_2c);
                LL_Rpt_Details.addView(ll_Rpt_4);
                LL_Rpt_Details.addView(ll_Rpt_5a);
                LL_Rpt_Details.addView(ll_Rpt_2d);
                LL_Rpt_Details.addView(ll_Rpt_5);

                // Every control that can change the record is disabled in Rejected mode,
                // overriding the role-based enabling above, so the screen becomes view-only except
                // for opening photos.
                if(Status.equals("Rejected")){
                    btnContrYes.setEnabled(false);
                    btnContrNo.setEnabled(false);
                    btnContrNA.setEnabled(false);
                    btnClientYes.setEnabled(false);
                    btnClientNo.setEnabled(false);
                    btnClientYes1.setEnabled(false);
                    btnClientNo1.setEnabled(false);
                    ivTakePhotos.setEnabled(false);
                    txtSpecification.setEnabled(false);
                    txtDescription.setEnabled(false);
                    txtDescription1.setEnabled(false);
                }

                AddSingleRow(LL_Rpt_Details);

            } catch (Exception ex) {
                // A failure while building one card shows its message and drops only that card;
                // the loop continues with the next record.
                String Msg = ex.getMessage();
                Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reports whether the image table has any row for this record according to
     * GetNewRecordsAreYes, judged by the list's size after that call. The maker's Yes on a Re-Open
     * record depends on it.
     */
    protected boolean CheckIfPhotoTaken(tblMatWorkSub ptblMatSub) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        boolean IsTaken = false;
        try {
            tblPivotMatImageArrayList ptblPivotMatImageArrayList = new tblPivotMatImageArrayList(this);

            ptblPivotMatImageArrayList.open();
            ptblPivotMatImageArrayList.GetNewRecordsAreYes(ptblMatSub);
            ptblPivotMatImageArrayList.close();

            if (ptblPivotMatImageArrayList.size() > 0) {
                IsTaken = true;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return IsTaken;
    }

    /**
     * Appends a finished card or the button row to the main list, showing a toast instead of
     * propagating any failure.
     */
    private void AddSingleRow(LinearLayout Row) {
        LinearLayout ll_MainList = (LinearLayout) findViewById(R.id.LL_MatSub_ListMain);
        try {
            ll_MainList.addView(Row);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the loading panel.
     */
    private void Done() {
        RelativeLayout loadingPanel = (RelativeLayout) findViewById(R.id.MatSubloadingPanel);
        loadingPanel.setVisibility(View.GONE);
    }

    /**
     * Returns true when the image table lists at least one photo for the record; a query failure
     * gives false and leaves the gallery icon hidden.
     */
    private boolean PhotoAttached(tblMatWorkSub tblMatSub) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        boolean IsPhotoAttached = false;
        try {
            tblPivotMatImageArrayList ptblPivotWorkImageArrayList = new tblPivotMatImageArrayList(this);
            ptblPivotWorkImageArrayList.open();
            List<String> PhotosList = ptblPivotWorkImageArrayList.queryGetPhotosList(tblMatSub);
            ptblPivotWorkImageArrayList.close();
            if (PhotosList.size() > 0) {
                IsPhotoAttached = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return IsPhotoAttached;
    }

    /**
     * Appends the "Save & Next" button as the final child of the main list; SaveAllItems relies on
     * it being last when it skips that child.
     */
    private void AddLastSubmitButtonRow() {
        LinearLayout.LayoutParams lpBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpBtn.leftMargin = 20;
        lpBtn.rightMargin = 20;
        lpBtn.topMargin = 20;
        lpBtn.bottomMargin = 20;

        LinearLayout ll_Rpt_Btn = new LinearLayout(_activity.getApplicationContext());
        ll_Rpt_Btn.setLayoutParams(lpBtn);
        ll_Rpt_Btn.setOrientation(LinearLayout.VERTICAL);
        ll_Rpt_Btn.setBackgroundColor(Color.WHITE);

        final Button btnLast = new Button(_activity);
        LinearLayout.LayoutParams lpBtnLast = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        btnLast.setLayoutParams(lpBtnLast);
        btnLast.setTypeface(btnLast.getTypeface(), Typeface.BOLD);
        btnLast.setBackgroundColor(Color.parseColor("#833524"));
        btnLast.setTextColor(Color.WHITE);
        btnLast.setText("Save & Next  >");

        btnLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SaveAllItems();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        ll_Rpt_Btn.addView(btnLast);

        AddSingleRow(ll_Rpt_Btn);
    }

    /**
     * Copies the visible comment boxes back into each card's record, writes every record to the
     * project store, then closes the screen if every item has been attended, or otherwise shows a
     * message and stays open.
     */
    private void SaveAllItems() {
        try {
            LinearLayout ll_MainList = (LinearLayout) findViewById(R.id.LL_MatSub_ListMain);
            if (ll_MainList.getChildCount() > 0) {
                int TotRec = 0, ModifiedRec = 0;
                // Stops one short of the child count to skip the trailing button row, so when the
                // loop ends TotRec equals the number of item cards.
                for (TotRec = 0; TotRec < ll_MainList.getChildCount() - 1; TotRec++) {
                    LinearLayout LL_Details = (LinearLayout) ll_MainList.getChildAt(TotRec);
                    tblMatWorkSub ptblMatSub = (tblMatWorkSub) LL_Details.getTag();
                    // A card has nine children, so k runs over indexes 0 to 7; the approver
                    // comment row at 7 is still read, and only the last row of approver buttons is
                    // left out.
                    for (int k = 0; k < LL_Details.getChildCount() - 1; k++) {
                        View itemSub1 = LL_Details.getChildAt(k);
                        try {
                            Object ItemTag = (itemSub1.getTag());
                            // Only rows tagged Notes1, Notes2 or Notes3 feed the record. A row
                            // with no tag makes the equals call throw, and the catch below absorbs
                            // that so the loop moves to the next child.
                            if (ItemTag.equals("Notes1")) {
                                LinearLayout LL_Notes1 = (LinearLayout) LL_Details.getChildAt(k);
                                for (int l = 0; l < LL_Notes1.getChildCount(); l++) {
                                    View itemNotes1 = LL_Notes1.getChildAt(l);
                                    if (itemNotes1 instanceof EditText) {
                                        ptblMatSub.Specification = ((EditText) itemNotes1).getText().toString();
                                    }
                                }
                            }
                            if (ItemTag.equals("Notes2")) {
                                LinearLayout LL_Notes1 = (LinearLayout) LL_Details.getChildAt(k);
                                for (int l = 0; l < LL_Notes1.getChildCount(); l++) {
                                    View itemNotes1 = LL_Notes1.getChildAt(l);
                                    if (itemNotes1 instanceof EditText) {
                                        ptblMatSub.Description = ((EditText) itemNotes1).getText().toString();
                                    }
                                }
                            }
                            if (ItemTag.equals("Notes3")) {
                                LinearLayout LL_Notes1 = (LinearLayout) LL_Details.getChildAt(k);
                                for (int l = 0; l < LL_Notes1.getChildCount(); l++) {
                                    View itemNotes1 = LL_Notes1.getChildAt(l);
                                    if (itemNotes1 instanceof EditText) {
                                        ptblMatSub.DescriptionKL = ((EditText) itemNotes1).getText().toString();
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // An item counts as attended when it was changed in this session or is already
                    // "Approved", so records approved earlier pass without being touched again.
                    if (ptblMatSub.Modified.equals("Yes") || ptblMatSub.CurrentStatus.equals("Approved")) {
                        ModifiedRec++;
                    }
                    tblPivotMatImageArrayList ptblPivotMatImageArrayList = new tblPivotMatImageArrayList(this);
                    try {
                        ptblPivotMatImageArrayList.open();
                        ptblPivotMatImageArrayList.GetNewRecordsAreYes(ptblMatSub);
                        ptblPivotMatImageArrayList.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    ptblPivotMatImageArrayList.size();
                    // Each record is written whether or not it was attended, so partial progress
                    // is kept even when the screen refuses to close.
                    SaveRecord(ptblMatSub);
                }
                // With five cards of which four are attended, ModifiedRec 4 is less than TotRec 5,
                // so the message is shown and the activity stays open.
                if (ModifiedRec < TotRec) {
                    QCHelper.ShowInformationMessage(this, "All items must be attended");
                } else {
                    finish();
                }
            }
        } catch (
                Exception e
                )

        {
            e.printStackTrace();
        }
    }

    /**
     * Loads the photo list for the record into QCHelper.PhotosListToShow and stores the record in
     * QCHelper.tblMatSub before starting QCImagesAct, which reads them from there; with no photos
     * only a toast is shown.
     */
    private void ShowPhotos(tblMatWorkSub tblMatSub) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        try {
            tblPivotMatImageArrayList ptblPivotMatImageArrayList = new tblPivotMatImageArrayList(this);
            ptblPivotMatImageArrayList.open();
            QCHelper.PhotosListToShow = ptblPivotMatImageArrayList.queryGetPhotosList(tblMatSub);
            ptblPivotMatImageArrayList.close();
            if (QCHelper.PhotosListToShow.size() > 0) {
                QCHelper.tblMatSub = tblMatSub;
                Intent showPhotos = new Intent(QCMatInspectionSubAct.this, QCImagesAct.class);
                startActivity(showPhotos);
            } else {
                Toast.makeText(getApplicationContext(), "No Photo found.", Toast.LENGTH_LONG).show();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the camera for one item. The record and its gallery icon are kept in fields because
     * the result arrives later in onActivityResult, possibly after the activity has been
     * recreated.
     */
    private void TakePhotos(tblMatWorkSub ptblMatSub, ImageView finalIvShowPhotos) {
        ivGallery = finalIvShowPhotos;
        ptblMatWorkSub = ptblMatSub;
        // Copies the record's InternalID into shared QCHelper state alongside the other
        // pending-photo fields.
        QCHelper.InternalID = ptblMatSub.InternalID;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // GetFileName reads ptblMatWorkSub, so the record must be assigned above before the file
        // name is made.
        PictureFile = GetFileName();
        // The authority string must match a FileProvider declared in the app manifest, otherwise
        // getUriForFile throws and no camera is started.
        Uri contentUri = FileProvider.getUriForFile(this, "com.garbemex.qcop.ch.provider", new File(PictureFile));
        // With EXTRA_OUTPUT set, the camera writes the full image to the given file, so the result
        // handler works from PictureFile and never reads the returned intent.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        startActivityForResult(takePictureIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // indexOf gives -1 when no photo is pending or the field is null, which onCreate treats as
        // nothing to restore.
        outState.putInt("PendingItem", ptblMatSubList.indexOf(ptblMatWorkSub));
        outState.putString("PictureFile", PictureFile);
        outState.putInt("newImageId", newImageId);
        outState.putString("newImageName", newImageName);
    }

    /**
     * Takes the next image id for the pending record, builds its image name and returns the full
     * path inside the project's photo folder.
     */
    private String GetFileName() {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        try {
            // If the id query fails, newImageId keeps whatever value it held before, and the name
            // is built from that.
            newImageId = QCHelper.GetNextImageId(this, ptblMatWorkSub);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        newImageName = QCHelper.GetImageName(ptblMatWorkSub, newImageId);
        // The result is the project photo folder, the platform path separator and the generated
        // name.
        return QCHelper.PathPhotosOfProject + File.separator + newImageName;
    }

    /**
     * Handles only the camera request code. On success the image row is stored, the file is
     * resized and stamped, and the card's gallery icon is shown; cancel and other results only
     * show a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    // The table row is inserted before the file is processed, so a failure while
                    // processing still leaves the row in place, with the failure toast shown.
                    InsertImageToTable();
                    ProcessImage();
                    Toast.makeText(this, "Photo Saved", Toast.LENGTH_LONG).show();
                    // a photo now exists, so show the gallery icon
                    ivGallery.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(this, "Photo capture failed.", Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "User cancelled the Photo capture.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Photo capture failed.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Stores the new photo's id and name for the pending record in the image table, tagged with
     * the latest audit trail revision number of that record.
     */
    private void InsertImageToTable() throws SQLException {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        tblMatWorkSubAuditTrailArrayList ptblMatSubAuditTrailList = new tblMatWorkSubAuditTrailArrayList(this);
        ptblMatSubAuditTrailList.open();
        // The revision number comes from the audit trail table and is read before the image table
        // is opened, since both use the project store.
        int RevisionNo = ptblMatSubAuditTrailList.queryGetAuditTrailIdLatest(ptblMatWorkSub);
        ptblMatSubAuditTrailList.close();

        tblPivotMatImageArrayList ptblPivotMatImageArrayList = new tblPivotMatImageArrayList(this);
        ptblPivotMatImageArrayList.open();
        ptblPivotMatImageArrayList.insertNewImageDataToSQLite(ptblMatWorkSub, RevisionNo, newImageId, newImageName);
        ptblPivotMatImageArrayList.close();
    }

    /**
     * Rewrites the captured file as a 480 by 360 JPEG turned upright according to its EXIF
     * orientation, with the image name, a time stamp and a role letter drawn across the top.
     * Missing files and IO errors are printed and leave the file as the camera wrote it.
     */
    private void ProcessImage() {
        try {
            BitmapFactory.Options options = QCHelper.GetPhotoDecodeOptions(PictureFile);
            Bitmap bitmap = BitmapFactory.decodeFile(PictureFile, options);
            // The scale is fixed at 480 by 360 whatever the captured aspect ratio, and it is
            // applied before rotation, so a 90 or 270 degree turn produces a 360 by 480 image.
            Bitmap b2 = Bitmap.createScaledBitmap(bitmap, 480, 360, true);
            ExifInterface exif = new ExifInterface(PictureFile);
            // The fallback 0 matches none of the cases below, so a photo without an orientation
            // tag is kept as decoded.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    b2 = rotateImage(b2, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    b2 = rotateImage(b2, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    b2 = rotateImage(b2, 270);
                    break;
            }
            Canvas canvas = new Canvas(b2);
            Paint p = new Paint();
            p.setColor(Color.YELLOW);
            p.setTextSize(14);
            // Subcontractor users stamp "M" and all others "C" after the time stamp.
            int ImageUser = QCHelper.ActiveUser.IsSubContractor() ? 1 : 0;
            String ChkStatus = "C";
            if (ImageUser == 1) {
                ChkStatus = "M";
            }
            String TimeStamp = QCHelper.GetDateTimeStamp();
            // Yellow 14-pixel text is drawn at x 10, baseline y 20: the image name, " || ", the
            // time stamp, " - " and the role letter.
            canvas.drawText(newImageName + " || " + TimeStamp + " - " + ChkStatus, 10, 20, p);
            File file = new File(PictureFile);
            // The stamped bitmap overwrites the original capture. Bitmap.compress writes no EXIF
            // data, so the rotation is baked into the pixels and is not applied a second time when
            // the file is read.
            FileOutputStream fos = new FileOutputStream(file);
            b2.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a rotated copy of the bitmap and recycles the source, so callers must replace their
     * reference with the result, as ProcessImage does.
     */
    private static Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap bmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();
        return bmp;
    }

    /**
     * Greys every child of a decision row. Rows passed here hold only buttons; a non-button child
     * would stop the loop in the catch after its background was already changed.
     */
    private void ResetButtons(View view) {
        try {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View objNow = ((ViewGroup) view).getChildAt(i);
                objNow.setBackgroundResource(R.drawable.button_grey);
                ((Button) objNow).setTextColor(Color.DKGRAY);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Greys all seven decision buttons, then highlights the stored maker, checker and approver
     * choices. Records still "New" show no highlight, even though seeding sets Status_Cont to
     * "Yes".
     */
    private void SetButtons(Button btnContrYes, Button btnContrNo, Button btnContrNa, Button btnClientYes, Button btnClientNo, Button btnClientYes1, Button btnClientNo1, tblMatWorkSub ptblMatSub) {
        try {
            btnContrYes.setBackgroundResource(R.drawable.button_grey);
            btnContrNo.setBackgroundResource(R.drawable.button_grey);
            btnContrNa.setBackgroundResource(R.drawable.button_grey);
            btnClientYes.setBackgroundResource(R.drawable.button_grey);
            btnClientNo.setBackgroundResource(R.drawable.button_grey);
            btnClientYes1.setBackgroundResource(R.drawable.button_grey);
            btnClientNo1.setBackgroundResource(R.drawable.button_grey);

            String Status_Cont = ptblMatSub.Status_Cont;
            String Status_Client = ptblMatSub.Status_Client;
            String Status_KL = ptblMatSub.Status_KL;

            if (!ptblMatSub.CurrentStatus.equals("New")) {
                // Each role is checked separately, so a card can show a maker, a checker and an
                // approver choice at the same time; values other than those listed leave that row
                // grey.
                if (Status_Cont.equals("Yes")) {
                    btnContrYes.setBackgroundResource(R.drawable.button_selected);
                    btnContrYes.setTextColor(Color.WHITE);
                } else if (Status_Cont.equals("No")) {
                    btnContrNo.setBackgroundResource(R.drawable.button_selected);
                    btnContrNo.setTextColor(Color.WHITE);
                } else if (Status_Cont.equals("NA")) {
                    btnContrNa.setBackgroundResource(R.drawable.button_selected);
                    btnContrNa.setTextColor(Color.WHITE);
                }
                if (Status_Client.equals("Yes")) {
                    btnClientYes.setBackgroundResource(R.drawable.button_selected);
                    btnClientYes.setTextColor(Color.WHITE);
                } else if (Status_Client.equals("No")) {
                    btnClientNo.setBackgroundResource(R.drawable.button_selected);
                    btnClientNo.setTextColor(Color.WHITE);
                }
                if (Status_KL.equals("Yes")) {
                    btnClientYes1.setBackgroundResource(R.drawable.button_selected);
                    btnClientYes1.setTextColor(Color.WHITE);
                } else if (Status_KL.equals("No")) {
                    btnClientNo1.setBackgroundResource(R.drawable.button_selected);
                    btnClientNo1.setTextColor(Color.WHITE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Records the maker's choice on the record in memory, marks it modified and sets its status to
     * "Completed", then paints the pressed button with the set style. Nothing is written until
     * SaveAllItems runs.
     */
    private void SetContrStat(final Button finalBtnContrNo, tblMatWorkSub ptblMatSub, String Status) {
        try {
            ptblMatSub.Modified = "Yes";
            ptblMatSub.Status_Cont = Status;
            ptblMatSub.ChkdDate = QCHelper.GetCurrentDateTime();
            ptblMatSub.CurrentStatus = "Completed";
            finalBtnContrNo.setBackgroundResource(R.drawable.button_set);
            finalBtnContrNo.setTextColor(Color.WHITE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Records the checker's choice and marks the record modified. A Yes sets the status to
     * "Confirmed" and any other value sets "Rejected", for subcontractor and maker users as well
     * as for everyone else.
     */
    private void SetClientStat(final Button finalBtnClientNo, tblMatWorkSub ptblMatSub, String Status) {
        boolean isSubContractor = QCHelper.ActiveUser.IsSubContractor();
        boolean isMaker = QCHelper.ActiveUser.IsMaker();
        try {
            ptblMatSub.Modified = "Yes";
            ptblMatSub.Status_Client = Status;
            ptblMatSub.ChkdDate = QCHelper.GetCurrentDateTime();
            finalBtnClientNo.setBackgroundResource(R.drawable.button_set);
            finalBtnClientNo.setTextColor(Color.WHITE);
            if (isSubContractor || isMaker) {
                if (Status.equals("Yes")) {
                    ptblMatSub.CurrentStatus = "Confirmed";
                } else {
                    ptblMatSub.CurrentStatus = "Rejected";
                }
            } else {
                if (Status.equals("Yes")) {
                    ptblMatSub.CurrentStatus = "Confirmed";
                } else {
                    ptblMatSub.CurrentStatus = "Rejected";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Records the approver's choice. A Yes sets "Approved", which SaveAllItems counts as attended
     * even in later sessions, and any other value sets "Rejected".
     */
    private void SetClientStatKL(final Button finalBtnClientNo1, tblMatWorkSub ptblMatSub, String Status) {
        try {
            ptblMatSub.Modified = "Yes";
            ptblMatSub.Status_KL = Status;
            ptblMatSub.ChkdDate = QCHelper.GetCurrentDateTime();
            finalBtnClientNo1.setBackgroundResource(R.drawable.button_set);
            finalBtnClientNo1.setTextColor(Color.WHITE);

            if (Status.equals("Yes")) {
                ptblMatSub.CurrentStatus = "Approved";
            } else {
                ptblMatSub.CurrentStatus = "Rejected";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Updates one sub record in the project store, using a local list instance that shadows the
     * field of the same name.
     */
    private void SaveRecord(tblMatWorkSub ptblMatSub) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        try {
            tblMatWorkSubArrayList ptblMatSubList = new tblMatWorkSubArrayList(this);
            ptblMatSubList.open();
            ptblMatSubList.UpdateMatWorkSub(ptblMatSub);
            ptblMatSubList.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the item name from the master store, or an empty string when the query fails.
     */
    private String GetCheckItemName(int ItemID) {
        String CheckItemName = "";
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
        try {
            tblMatItemArrayList tblItemList = new tblMatItemArrayList(this);
            tblItemList.open();
            tblMatItem tblItem = tblItemList.GetSingleRec(ItemID);
            tblItemList.close();
            CheckItemName = tblItem.ItemName;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return CheckItemName;
    }

    /**
     * Like CheckIfPhotoTaken, but it fills the list through the CheckPhotoTaken query; the checker
     * and approver Yes buttons use this one. A photo counts as taken when that list is non-empty
     * afterwards.
     */
    protected boolean CheckPhotoTaken(tblMatWorkSub ptblMatSub) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        boolean IsTaken = false;
        try {
            tblPivotMatImageArrayList ptblPivotMatImageArrayList = new tblPivotMatImageArrayList(this);
            ptblPivotMatImageArrayList.open();
            ptblPivotMatImageArrayList.CheckPhotoTaken(ptblMatSub);
            ptblPivotMatImageArrayList.close();

            if (ptblPivotMatImageArrayList.size() > 0) {
                IsTaken = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return IsTaken;
    }

    /**
     * Returns the item's PhotoReq flag from the master store. On a query failure it returns an
     * empty string, so the Yes buttons then accept the choice without a photo.
     */
    private String GetCheckPhotoReq(int ItemID) {
        String CheckPhotoReq = "";
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
        try {
            tblMatItemArrayList tblItemList = new tblMatItemArrayList(this);
            tblItemList.open();
            tblMatItem tblItem = tblItemList.GetSingleRec(ItemID);
            tblItemList.close();
            CheckPhotoReq = tblItem.PhotoReq;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return CheckPhotoReq;
    }
}
