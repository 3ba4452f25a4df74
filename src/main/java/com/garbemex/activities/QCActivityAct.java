/*
 * An Android screen for recording daily bill-of-quantities progress against register entries. Each
 * entry has a package, an activity and a sub-activity, and entries can be listed, added, updated,
 * deleted and photographed. Three chained spinners, plus a search box that fills all three at
 * once, pick the sub-activity. Picking one loads its register row into the form and filters the
 * list of entries below. The shared static QCHelper.PathFileDbQCop is set to the master database
 * before every lookup of packages, activities and sub-activities, and to the project database
 * before every read or write of register, audit, image and location-level data. The record that
 * Update, the camera and the gallery act on is held in PvttblRegister, and several paths overwrite
 * it.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblActAuditTrailArrayList;
import com.garbemex.tables.tblActivity;
import com.garbemex.tables.tblActivityArrayList;
import com.garbemex.tables.tblActivityRegister;
import com.garbemex.tables.tblActivityRegisterArrayList;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblLevel3ArrayList;
import com.garbemex.tables.tblLevel4ArrayList;
import com.garbemex.tables.tblLevel5ArrayList;
import com.garbemex.tables.tblLevel6ArrayList;
import com.garbemex.tables.tblPackage;
import com.garbemex.tables.tblPackageArrayList;
import com.garbemex.tables.tblPivotActImageArrayList;
import com.garbemex.tables.tblSubActivity;
import com.garbemex.tables.tblSubActivityArrayList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Screen for the register entries of the location named in QCHelper.SelectedLevel. Flags set by
 * code suppress the spinner cascade while code itself is setting selections.
 */
public class QCActivityAct extends Activity {

    private boolean _isAnyItemSelected = false;
	/**
	 * The register record that Update, the camera and the photo gallery act on. It is replaced by
	 * ShowDetails, by AddBoQUnit (with the last row of the chosen sub-activity), by TakePhotos,
	 * and by the restore step in onCreate.
	 */
	private tblActivityRegister PvttblRegister;
	/**
	 * True while a tapped entry is shown in the form. The package and activity listeners then skip
	 * their cascade so the selections made by ShowDetails are not reloaded.
	 */
	private boolean FrmShowDetails = false;
	/**
	 * True while FillDropDowns sets selections from the search box. A finger lifted on the package
	 * or activity spinner sets it back to false, so the user's own picks cascade again.
	 */
	private boolean FrmFillDropdowns = false;
	private Activity _activity;
	private int _fromActivityNo;
	public TextView txtInternalID;
	private int InternalID=0;
	private int ActID = 0;
	public boolean FrmSnagList = false;
	/**
	 * Notes of the entry last opened by ShowDetails. An update that pushes the total past the
	 * target is refused while the notes text still equals this value.
	 */
	String CurrentNotes = null;
	/**
	 * Sub-activity that filters the entry list in PrepareAndExecute; 0 shows every entry of the
	 * location.
	 */
	private int SubActID = 0;
	private tblActivityRegisterArrayList ptblActivityRegisterArrayList;
	boolean isUserMngmnt;
	boolean isContractor;
	boolean isConsultant;
	boolean isQuality;
	boolean isCRM;
	boolean isMaker;
	boolean isOpHead;
	boolean isProjHead;

    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int PMLIST_REQUEST_CODE = 300;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Full path of the photo the camera is asked to write. ProcessImage later rewrites the same
     * file.
     */
    private String PictureFile ="";

	/**
	 * Image id and file name reserved by GetFileName for the pending photo. They are kept across
	 * the camera round trip so InsertImageToTable and the stamp in ProcessImage use the same
	 * values.
	 */
	private int newImageId = 0;
	private String newImageName = "";
	private String IntID = "";

    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.activity_qcactivity); 
        _activity = this;

		try {
            // Point at the master database before the activity table is checked for data.
            QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

			PvttblRegister = QCHelper.tblActivityMain;

			// The flag named isNoPackage holds whether the activity table has any rows. When it is
			// false, every control in the scroll view is disabled and onCreate returns without
			// filling spinners or the search box.
			tblActivityArrayList ptblActArrayList = new tblActivityArrayList(QCActivityAct.this);
			ptblActArrayList.open();
			boolean isNoPackage;
			isNoPackage = ptblActArrayList.isAnyDataAvailable();
			ptblActArrayList.close();

			if (isNoPackage == false){
				ScrollView scrollView = (ScrollView)findViewById(R.id.ScrollLayoutTopView);
				QCHelper.setChildrenEnableDisable(scrollView, false);
				return;
			}

			Button btnAddWork = (Button) findViewById(R.id.btnAddBoQ);
			Button btnUpdateWork = (Button) findViewById(R.id.btnUpdateBoQ);

			isContractor = QCHelper.ActiveUser.IsSubContractor();
			isMaker = QCHelper.ActiveUser.IsMaker();
			if (isContractor == false && isMaker == false) {
				btnAddWork.setEnabled(false);
			} else {
				btnAddWork.setEnabled(false);
				btnUpdateWork.setEnabled(false);
			}

			// SetlblHeading_Act fills the package spinner and builds the entry list. The package
			// spinner is filled again on the next line.
			SetlblHeading_Act();
			AddItemsForPackage();

			TextView lblBoqHeading = (TextView) findViewById(R.id.lblBoq_Heading);
			lblBoqHeading.setBackgroundColor(Color.DKGRAY);
			lblBoqHeading.setTextColor(Color.WHITE);

			TextView lblBoqConsumeHeading = (TextView) findViewById(R.id.lblBoqConsume_Heading);
			lblBoqConsumeHeading.setBackgroundColor(Color.DKGRAY);
			lblBoqConsumeHeading.setTextColor(Color.WHITE);

			// Loads every sub-activity into the search box so it can fill all three spinners in
			// one pick.
			SetBoQForSearch();

            SetButtons();

			// Android may rebuild this screen while the camera app runs; the photo still goes to the
			// record that TakePhotos chose, read back whole because Update and Photos act on it too.
			if (savedInstanceState != null && savedInstanceState.containsKey("InternalID")) {
				// Register data lives in the project database, so the path is switched before the
				// saved InternalID is looked up. If no row matches, get(0) throws, and the outer
				// catch leaves PvttblRegister as taken from QCHelper.tblActivityMain.
				QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
				tblActivityRegisterArrayList pList = new tblActivityRegisterArrayList(QCActivityAct.this);
				pList.open();
				pList.QuerySelectAll4SelectedLocation(" AND InternalID=" + savedInstanceState.getInt("InternalID"));
				pList.close();
				PvttblRegister = pList.get(0);
				// Image fields saved by onSaveInstanceState come back here, so the camera result
				// can be stored under the name reserved before the screen was rebuilt.
				PictureFile = savedInstanceState.getString("PictureFile", "");
				newImageId = savedInstanceState.getInt("newImageId", 0);
				newImageName = savedInstanceState.getString("newImageName", "");
			}

		} catch (Exception ex){
			ex.printStackTrace();
		}

    } 

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is saved until a record is chosen. On a rebuild, onCreate then skips the restore
		// because the InternalID key is absent.
		if (PvttblRegister != null) {
			outState.putInt("InternalID", PvttblRegister.InternalID);
			outState.putString("PictureFile", PictureFile);
			outState.putInt("newImageId", newImageId);
			outState.putString("newImageName", newImageName);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs every time the screen comes back, including after the camera or the photo viewer.
		// The heading, the package spinner, the entry list and the search box are rebuilt from the
		// databases, so any edits made elsewhere show up.
		SetlblHeading_Act();
		SetBoQForSearch();
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.qcregistration, menu);
        return true;
    }
    
    // OWN METHODS =============================================================================================================
    public void SetlblHeading_Act(){
		// The heading text comes from QCHelper.SelectedLevel, which other screens set when a
		// location is chosen.
		TextView lblHeading = (TextView) findViewById(R.id.lblHeading_BoQ);
		String strLevelHeading = QCHelper.SelectedLevel;
		lblHeading.setText(strLevelHeading);
		lblHeading.setBackgroundColor(Color.parseColor("#003300"));
		lblHeading.setTextColor(Color.YELLOW);
		// Reinstalling the package adapter resets that spinner to "Select". The entry list is then
		// rebuilt with the current SubActID filter.
		AddItemsForPackage();
		PrepareAndExecute();

        SetButtons();
	}

    /**
     * Sets only the look of Add, Update and Clear: grey background, 12sp text, no minimum size and
     * no automatic upper-casing. Enabled state is left alone. Update's light grey text matches the
     * disabled look that EnableAdd and DisableAll give it.
     */
    private void SetButtons(){
        //*** Add ***
        Button btnAdd = (Button) findViewById(R.id.btnAddBoQ);
        btnAdd.setBackgroundResource(R.drawable.button_grey);
        btnAdd.setTextColor(Color.DKGRAY);
        btnAdd.setTextSize(12);
        btnAdd.setMinHeight(0);
        btnAdd.setMinimumHeight(0);
        btnAdd.setMinWidth(0);
        btnAdd.setMinimumWidth(0);
        btnAdd.setPadding(50, 10, 50, 10);
        btnAdd.setTransformationMethod(null);

        //*** Update ***
        Button btnUpdate = (Button) findViewById(R.id.btnUpdateBoQ);
        btnUpdate.setBackgroundResource(R.drawable.button_grey);
        btnUpdate.setTextColor(Color.LTGRAY);
        btnUpdate.setTextSize(12);
        btnUpdate.setMinHeight(0);
        btnUpdate.setMinimumHeight(0);
        btnUpdate.setMinWidth(0);
        btnUpdate.setMinimumWidth(0);
        btnUpdate.setPadding(50, 10, 50, 10);
        btnUpdate.setTransformationMethod(null);

        //*** Clear ***
        Button btnClear = (Button) findViewById(R.id.btnClearBoQ);
        btnClear.setBackgroundResource(R.drawable.button_grey);
        btnClear.setTextColor(Color.DKGRAY);
        btnClear.setTextSize(12);
        btnClear.setMinHeight(0);
        btnClear.setMinimumHeight(0);
        btnClear.setMinWidth(0);
        btnClear.setMinimumWidth(0);
        btnClear.setPadding(50, 10, 50, 10);
        btnClear.setTransformationMethod(null);
    }

	public void PrepareAndExecute(){

		// The role flags are read again from QCHelper.ActiveUser on each refresh, so a change of
		// user between visits is picked up.
		isUserMngmnt = QCHelper.ActiveUser.IsManagement();
		isContractor = QCHelper.ActiveUser.IsSubContractor();
		isConsultant = QCHelper.ActiveUser.IsConsultant();
		isQuality = QCHelper.ActiveUser.IsQuality();
		isCRM = QCHelper.ActiveUser.IsCRM();
		isMaker = QCHelper.ActiveUser.IsMaker();
		isOpHead = QCHelper.ActiveUser.IsOpHead();
		isProjHead = QCHelper.ActiveUser.IsProjectHead();

		
		String locationFilter = "";
		// With a sub-activity chosen, the query gets an extra " AND SubActivityID=n" clause; for
		// example, SubActID 12 gives " AND SubActivityID=12". Otherwise the list holds every entry
		// for the selected location.
		if (SubActID != 0){

			locationFilter = " AND SubActivityID="+SubActID;
		}

        long PID = QCHelper.ActiveUser.uid;

        // The register table is in the project database, while the lookups called from AddToList
        // switch the path to master. The path is set here before the query.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

		// The loaded list is kept in a field, but AddBoQUnit uses its own local list under the
		// same name.
		ptblActivityRegisterArrayList = new tblActivityRegisterArrayList(QCActivityAct.this);
		try {
			ptblActivityRegisterArrayList.open();
			ptblActivityRegisterArrayList.QuerySelectAll4SelectedLocation(locationFilter);
			ptblActivityRegisterArrayList.close();
		} catch (SQLException ex){
			ex.printStackTrace();
		}

		LinearLayout MainListLayout = (LinearLayout) findViewById(R.id.LL_BoQe_ListMain);
		// Old entry views are removed before the rows are added again, so repeated refreshes do
		// not stack duplicates.
		MainListLayout.removeAllViews();
		
		for (tblActivityRegister item : ptblActivityRegisterArrayList){
			AddToList(item);
		}
	}
	
	/**
	 * Builds a readable location path from up to six level ids, queried from the project database.
	 * Each id above 0 adds its level's name, and each level after the first is joined with "->".
	 * For example, ids 5, 9, 0, 0, 0, 0 give "<level1 name>-><level2 name>". Every call opens and
	 * closes one table per non-zero level.
	 */
	private String MakeLocation (long pLevel1ID, long pLevel2ID, long pLevel3ID, long pLevel4ID, long pLevel5ID, long pLevel6ID){
	    String strLevel = "";
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

	    if (pLevel1ID > 0) {
            String strFilter = " Level1ID=" + pLevel1ID;
            tblLevel1ArrayList itemLevel1List = new tblLevel1ArrayList(QCActivityAct.this);
            try {
                itemLevel1List.open();
                strLevel = strLevel + itemLevel1List.GetLevelName(strFilter);
                itemLevel1List.close();
            } catch (SQLException ex) {
            }
        }
	    
	    if (pLevel2ID > 0) {
            String strFilter = " Level2ID=" + pLevel2ID;

            tblLevel2ArrayList itemLevel2List = new tblLevel2ArrayList(QCActivityAct.this);
            try {
                itemLevel2List.open();
                strLevel = strLevel + "->" + itemLevel2List.GetLevelName(strFilter);
                itemLevel2List.close();
            } catch (SQLException ex) {
            }
        }
	    
	    if (pLevel3ID > 0) {
            String strFilter = " Level3ID=" + pLevel3ID;

            tblLevel3ArrayList itemLevel3List = new tblLevel3ArrayList(QCActivityAct.this);
            try {
                itemLevel3List.open();
                strLevel = strLevel + "->" + itemLevel3List.GetLevelName(strFilter);
                itemLevel3List.close();
            } catch (SQLException ex) {
            }
        }
	    
	    if (pLevel4ID > 0) {
            String strFilter = " Level4ID=" + pLevel4ID;

            tblLevel4ArrayList itemLevel4List = new tblLevel4ArrayList(QCActivityAct.this);
            try {
                itemLevel4List.open();
                strLevel = strLevel + "->" + itemLevel4List.GetLevelName(strFilter);
                itemLevel4List.close();
            } catch (SQLException ex) {
            }
        }
	    
	    if (pLevel5ID > 0) {
            String strFilter = " Level5ID=" + pLevel5ID;

            tblLevel5ArrayList itemLevel5List = new tblLevel5ArrayList(QCActivityAct.this);
            try {
                itemLevel5List.open();
                strLevel = strLevel + "->" + itemLevel5List.GetLevelName(strFilter);
                itemLevel5List.close();
            } catch (SQLException ex) {
            }
        }

	    if (pLevel6ID > 0) {
            String strFilter = " Level6ID=" + pLevel6ID;

            tblLevel6ArrayList itemLevel6List = new tblLevel6ArrayList(QCActivityAct.this);
            try {
                itemLevel6List.open();
                strLevel = strLevel + "->" + itemLevel6List.GetLevelName(strFilter);
                itemLevel6List.close();
            } catch (SQLException ex) {
            }
        }

	    return strLevel;
	}
	/**
	 * Puts the form back into add mode. FrmShowDetails becomes false so the spinner cascade runs
	 * again, the three spinners return to the "Select" item at index 0 and are re-enabled, and the
	 * notes, daily value and unit labels are emptied. The target field is left as it was.
	 */
	public void ClearFields(){
        FrmShowDetails = false;

        //*** Clear Package Combo ***
        Spinner spinnerPackage = (Spinner) findViewById(R.id.cmbPackage);
        spinnerPackage.setEnabled(true);
        spinnerPackage.setSelection(0);

        //*** Clear Activity Combo ***
        Spinner spinnerActivity = (Spinner) findViewById(R.id.cmbBoQ);
        spinnerActivity.setEnabled(true);
        spinnerActivity.setSelection(0);

        //*** Clear Sub-Activity Combo ***
        Spinner spinnerSubActivity = (Spinner) findViewById(R.id.cmbSubBoQ);
        spinnerSubActivity.setEnabled(true);
        spinnerSubActivity.setSelection(0);

        //*** Clear Notes ***
        EditText edtNotes = (EditText) findViewById(R.id.txtNotesBoq);
        edtNotes.setText("");

        //*** Clear Daily BoQ ***
        EditText edtBoqConsume = (EditText) findViewById(R.id.txtBoqConsumed);
        // The daily field is reset to the text "0.00", not emptied.
        edtBoqConsume.setText("0.00");

        TextView lblBoQ= (TextView) findViewById(R.id.txtBoq);
        lblBoQ.setText("");

        TextView lblBoqUnit = (TextView) findViewById(R.id.txtBoq_Unit);
        TextView lblBoqConsumedUnit = (TextView) findViewById(R.id.txtBoqConsume_Unit);

        lblBoqUnit.setText("");
        lblBoqConsumedUnit.setText("");
    }

    // Add register entries to layout list
	private void AddToList(final tblActivityRegister item){
		
		// Builds one card per register entry and appends it to LL_BoQe_ListMain. Each card has
		// five text rows, a divider and a row of camera, gallery and delete icons. The record is
		// stored as the card's tag, and each click handler reads it back from there.
		LinearLayout MainListLayout = (LinearLayout) findViewById(R.id.LL_BoQe_ListMain);
		
		try {
            // The views are built with the application context, except the separators, which use
            // the activity itself.
            final LinearLayout LL_Rpt_Main = new LinearLayout(_activity.getApplicationContext());
            LL_Rpt_Main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams paramToolTab = (LinearLayout.LayoutParams) LL_Rpt_Main.getLayoutParams();
            paramToolTab.setMargins(5, 5, 5, 5);
            LL_Rpt_Main.setLayoutParams(paramToolTab);
            LL_Rpt_Main.setOrientation(LinearLayout.HORIZONTAL);
            LL_Rpt_Main.setBackgroundColor(Color.WHITE);
            // The tag is the only link from the card's listeners back to its record. ShowDetails,
            // TakePhotos, ShowPhotos and DeleteRec all receive the object read back from it.
            LL_Rpt_Main.setTag(item);
            LL_Rpt_Main.setPadding(20, 10, 20, 10);

            LL_Rpt_Main.setBackgroundResource(R.drawable.border_shadow);


            LinearLayout LL_Rpt_Right = new LinearLayout(_activity.getApplicationContext());

            // Weight 1 lets the text column take the card's full width. Tapping anywhere in it
            // opens the entry in the form.
            LL_Rpt_Right.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            LL_Rpt_Right.setOrientation(LinearLayout.VERTICAL);
            LL_Rpt_Right.setBackgroundColor(Color.WHITE);
            LL_Rpt_Right.setPadding(0, 0, 10, 0);
            LL_Rpt_Right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ShowDetails((tblActivityRegister) LL_Rpt_Main.getTag());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            LinearLayout LL_Right_Row1 = new LinearLayout(_activity.getApplicationContext());
            LL_Right_Row1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LL_Right_Row1.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView2 = new TextView(_activity.getApplicationContext());
            textView2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            textView2.setTypeface(textView2.getTypeface(), Typeface.BOLD);
            textView2.setTextColor(Color.BLUE);

            TextView textView9 = new TextView(_activity.getApplicationContext());
            textView9.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            textView9.setTextColor(Color.BLACK);

            TextView txtDate = new TextView(_activity.getApplicationContext());
            LinearLayout.LayoutParams paramLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            txtDate.setGravity(Gravity.RIGHT);
            txtDate.setLayoutParams(paramLL);
            txtDate.setTextSize(10);
            txtDate.setTextColor(Color.BLACK);


            LinearLayout LL_Right_Row2 = new LinearLayout(_activity.getApplicationContext());
            LL_Right_Row2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LL_Right_Row2.setOrientation(LinearLayout.HORIZONTAL);

            TextView txtTotal = new TextView(_activity.getApplicationContext());
            txtTotal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            txtTotal.setTextColor(Color.BLACK);

            LinearLayout LL_Right_Row3 = new LinearLayout(_activity.getApplicationContext());
            LL_Right_Row3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LL_Right_Row3.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView4 = new TextView(_activity.getApplicationContext());
            textView4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            textView4.setTextSize(12);
            textView4.setTextColor(Color.BLACK);

            LinearLayout LL_Right_Row4 = new LinearLayout(_activity.getApplicationContext());
            LL_Right_Row4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LL_Right_Row4.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView8 = new TextView(_activity.getApplicationContext());
            textView8.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            textView8.setTextSize(11);
            textView8.setTextColor(Color.BLACK);

            LinearLayout LL_Right_Row5 = new LinearLayout(_activity.getApplicationContext());
            LL_Right_Row5.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LL_Right_Row5.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView3 = new TextView(_activity.getApplicationContext());
            textView3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            textView3.setTextSize(11);
            textView3.setTextColor(Color.BLACK);

            // ***** Vertical Separator *****
            View vertLine = new View(_activity);
            vertLine.setLayoutParams(new LinearLayout.LayoutParams(3, LinearLayout.LayoutParams.MATCH_PARENT));
            vertLine.setBackgroundColor(Color.parseColor("#cccccc"));


            LinearLayout LL_Right_Col2 = new LinearLayout(_activity.getApplicationContext());
            LL_Right_Col2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            LL_Right_Col2.setOrientation(LinearLayout.HORIZONTAL);
            LL_Right_Col2.setGravity(Gravity.CENTER);

            Button btnDelete = new Button(_activity.getApplicationContext());
            btnDelete.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            btnDelete.setBackgroundResource(R.drawable.button_brown);
            btnDelete.setTextColor(Color.parseColor("#833524"));
            btnDelete.setText("Del");
            btnDelete.setTextSize(11);
            btnDelete.setMinHeight(0);
            btnDelete.setMinimumHeight(0);
            btnDelete.setMinWidth(0);
            btnDelete.setMinimumWidth(0);
            btnDelete.setPadding(50, 10, 50, 10);
            btnDelete.setTransformationMethod(null);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tblActivityRegister _item;
                        _item = (tblActivityRegister) LL_Rpt_Main.getTag();

                        DeleteRec(_item);

                    } catch (Exception ex) {
                        try {
                            ex.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            View horLine = new View(_activity);
            horLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
            horLine.setBackgroundColor(Color.parseColor("#cccccc"));

            // ***** Bottom row with camera, gallery and delete icons *****
            LinearLayout LL_Rpt_Bottom = new LinearLayout(_activity.getApplicationContext());
            LinearLayout.LayoutParams paramLL1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LL_Rpt_Bottom.setLayoutParams(paramLL1);
            LL_Rpt_Bottom.setOrientation(LinearLayout.HORIZONTAL);

            // The three icons share the bottom row equally through weight 1. Exceptions from their
            // handlers are only printed, so a failed photo or delete leaves the screen as it was.
            ImageView iv1 = new ImageView(_activity.getApplicationContext());
            iv1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            iv1.setImageResource(R.drawable.cam1);
            iv1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                    TakePhotos((tblActivityRegister) LL_Rpt_Main.getTag());

					} catch (Exception ex){
						ex.printStackTrace();
					}
                }

            });

            ImageView iv2 = new ImageView(_activity.getApplicationContext());
            iv2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            iv2.setImageResource(R.drawable.gal1);
            iv2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                    ShowPhotos((tblActivityRegister) LL_Rpt_Main.getTag());
					} catch (Exception ex){
						ex.printStackTrace();
					}
                }
            });

            ImageView iv3 = new ImageView(_activity.getApplicationContext());
            iv3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            iv3.setImageResource(R.drawable.del1);
            iv3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                    DeleteRec((tblActivityRegister) LL_Rpt_Main.getTag());
					} catch (Exception ex){
						ex.printStackTrace();
					}
                }
            });

            // The first line shows tablet id and entry id separated by a slash; for example,
            // PDA_ID 3 and ActID 57 give "3/57".
            textView2.setText(item.PDA_ID + "/" + item.ActID);
            txtTotal.setText("Total Ach: " + String.valueOf(item.BoqTotal));

            String strDate = item.ChkdDate;
            txtDate.setText(strDate);

            // Each card does three master-database lookups for its names plus up to six level
            // lookups in MakeLocation. A long list therefore opens many short database sessions.
            String strPackageName = GetPackageName(item.PackageID);
            String strActivityName = GetActivityName(item.ActivityID);
            String strSubActivityName = GetSubActivityName(item.SubActivityID);
            textView4.setText(strPackageName + ": " + strActivityName + ": " + strSubActivityName);

            textView8.setText("Notes : " + item.Notes);

            long level1 = item.Level1ID;
            long level2 = item.Level2ID;
            long level3 = item.Level3ID;
            long level4 = item.Level4ID;
            long level5 = item.Level5ID;
            long level6 = item.Level6ID;

            String strLevel = MakeLocation(level1, level2, level3, level4, level5, level6);

            textView3.setText(strLevel);

            //Group the rows into the entry
            LL_Rpt_Main.addView(LL_Rpt_Right);
            LL_Rpt_Right.addView(LL_Right_Row1);
            LL_Rpt_Right.addView(LL_Right_Row2);
            LL_Rpt_Right.addView(LL_Right_Row3);
            LL_Rpt_Right.addView(LL_Right_Row4);
            LL_Rpt_Right.addView(LL_Right_Row5);
            LL_Rpt_Right.addView(horLine); // Horizontal Separator
            LL_Rpt_Right.addView(LL_Rpt_Bottom);
            LL_Right_Row1.addView(textView2);
            LL_Right_Row1.addView(textView9);
            LL_Right_Row1.addView(txtDate);
            LL_Right_Row3.addView(textView4);
            LL_Right_Row4.addView(textView8);
            LL_Rpt_Bottom.addView(iv1);
            LL_Rpt_Bottom.addView(iv2);
            LL_Rpt_Bottom.addView(iv3);
            LL_Right_Row2.addView(txtTotal);

            LL_Right_Row5.addView(textView3);

            //ADD Main Row to List Main
            MainListLayout.addView(LL_Rpt_Main);
        }catch (Exception ex){
            // The card joins the list only as the final step of the try block, so an exception
            // while building one entry leaves out just that entry. Entries added by other calls
            // are kept.
            ex.printStackTrace();
        }
	}

    /**
     * Marks the form as showing details and copies the InternalID that another part of the program
     * left in QCHelper.InternalID.
     */
    public void Edit(){
		FrmShowDetails = true;
		InternalID = QCHelper.InternalID;
    }

	/**
	 * Loads a tapped entry into the form for updating. Update is enabled and Add is disabled. Each
	 * spinner is set to the item whose id matches the entry, and its list is refilled before the
	 * search. Each spinner is then locked. AddBoQUnit runs once the sub-activity is found; it
	 * reloads that sub-activity's register row into PvttblRegister, refreshes the list and can
	 * change the button states again. The notes, total and target then come from the tapped item.
	 */
	public void ShowDetails(final tblActivityRegister item){

		FrmShowDetails = true;

		int pkgId;
		int actId;
		int subActId;
		String notes;
		Double BoqTotal;
		Double BoqTarget;

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

		Button btnUpdate = (Button) findViewById(R.id.btnUpdateBoQ);
		btnUpdate.setEnabled(true);
		btnUpdate.setTextColor(Color.DKGRAY);

		Button btnAdd = (Button) findViewById(R.id.btnAddBoQ);
		btnAdd.setEnabled(false);
		btnAdd.setTextColor(Color.LTGRAY);

		PvttblRegister = item;
		
		Spinner spinnerPackage = (Spinner)findViewById(R.id.cmbPackage);
		tblPackage lkpPackage = new tblPackage();
		pkgId = item.PackageID;

		// Linear search by id. If no item matches, the spinner stays where it was; "Select" sits
		// at index 0 with id 0.
		for(int i = 0; i < spinnerPackage.getCount(); i++){
			lkpPackage = (tblPackage)spinnerPackage.getItemAtPosition(i);
			if (lkpPackage.PackageID==pkgId){spinnerPackage.setSelection(i); break;}
		}

		spinnerPackage.setEnabled(false);

		//*** Add Activity to Combo ***
		AddItemsForTrade();
		Spinner spinnerActivity = (Spinner)findViewById(R.id.cmbBoQ);
		tblActivity lkpActivity = new tblActivity();
		actId = item.ActivityID;

		for(int i = 0; i < spinnerActivity.getCount(); i++){
			lkpActivity = (tblActivity)spinnerActivity.getItemAtPosition(i);
			if (lkpActivity.ActivityID==actId){spinnerActivity.setSelection(i); break;}
		}
		spinnerActivity.setEnabled(false);

		//*** Add Sub-Activity to Combo ***
		AddItemsForSubTrade();
		Spinner spinnerSubActivity = (Spinner)findViewById(R.id.cmbSubBoQ);
		tblSubActivity lkpSubActivity = new tblSubActivity();
		subActId = item.SubActivityID;

		for(int i = 0; i < spinnerSubActivity.getCount(); i++){
			lkpSubActivity = (tblSubActivity)spinnerSubActivity.getItemAtPosition(i);
			if (lkpSubActivity.SubActID==subActId){spinnerSubActivity.setSelection(i); AddBoQUnit(); break;}
		}
		spinnerSubActivity.setEnabled(false);

		//*** Add Notes to EditText ***
		EditText edtNotes = (EditText) findViewById(R.id.txtNotesBoq);
		notes = item.Notes;
		edtNotes.setText(notes);
		// Kept so btnBoQUpdate_click can tell whether the notes were edited when an update goes
		// past the target.
		CurrentNotes = notes;		// Used to keep track of notes

		//*** Add BoQ Total to TextView ***
		TextView txtBoQTotal = (TextView)findViewById(R.id.txtBoq);
		txtBoQTotal.setText(String.valueOf(item.BoqTotal));
		BoqTotal = item.BoqTotal;
		txtBoQTotal.getFreezesText();

		//*** Add BoQ Target to TextView ***
		TextView txtBoQTarget = (TextView)findViewById(R.id.txtBoqTarget);
		txtBoQTarget.setText(String.valueOf(item.BoqTarget));
		txtBoQTarget.setEnabled(false);
		BoqTarget = item.BoqTarget;
		txtBoQTarget.getFreezesText();

		// Once the running total is above the target, the daily field and both buttons are
		// disabled. For example, total 120 with target 100 locks the entry, while a total equal to
		// the target does not.
		if (BoqTotal > BoqTarget){
			//*** Disable Daily BoQ ***
			TextView txtBoQ = (TextView)findViewById(R.id.txtBoqConsumed);
			txtBoQ.setEnabled(false);
			DisableAll();
		}

    }
	
    /**
     * Fills the package spinner from the master database, with a "Select" item (PackageID 0) at
     * index 0. It also installs the listener that refills the activity spinner when the user
     * changes the package.
     */
    private void AddItemsForPackage() {
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

		Spinner spinnerPackage = (Spinner)findViewById(R.id.cmbPackage);
		spinnerPackage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// setAdapter makes the spinner report an initial selection. This per-listener flag
			// swallows that first call, so the activity list is not reloaded just because the
			// adapter was set.
			private boolean isFirstTime = true;
			
			@Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				if (isFirstTime == false) {
					try {
						if (FrmShowDetails == false && FrmFillDropdowns == false) {
//							Add Activity to Second Combo
							AddItemsForTrade();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
					
				isFirstTime = false;
				
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {

		    }

		});		

		// Returning false lets the spinner handle the touch normally. The lift only clears the
		// flag, so the next selection the user makes cascades again.
		spinnerPackage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action==MotionEvent.ACTION_UP) {
					FrmFillDropdowns = false;
                }
                return false;
			}
		});

		// ***************** Add list of items to spinner **************************

		tblPackageArrayList pkgItems = null;
		try {
			pkgItems = new tblPackageArrayList(this);
			pkgItems.open();
			pkgItems.querySelectAll();
			pkgItems.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		// Insert a "Select" item at the beginning of the list
		tblPackage item = new tblPackage();
		item.PackageID = 0;
		item.PackageName = "Select";

		pkgItems.add(0, item);

		ArrayAdapter<tblPackage> dataAdapter = new ArrayAdapter<tblPackage>(this,android.R.layout.simple_spinner_item, pkgItems);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	// Drop down layout style
		spinnerPackage.setAdapter(dataAdapter);
	}
    
    /**
     * Fills the activity spinner with the activities of the currently selected package, with
     * "Select" (ActivityID 0) first. A new listener with a fresh first-call flag is installed each
     * time, so the selection event raised by the new adapter does not cascade.
     */
    private void AddItemsForTrade() {
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

		Spinner spinnerActivity = (Spinner)findViewById(R.id.cmbBoQ);
		spinnerActivity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			private boolean isFirstTime = true;
			
			@Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (isFirstTime == false){
					try {
					if (FrmShowDetails == false && FrmFillDropdowns == false) {
						//	Add Sub-Activity to Third Combo
						AddItemsForSubTrade();
					}
					} catch (Exception ex){
						ex.printStackTrace();
					}
				}
				isFirstTime = false;
			}

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    	
		    }

		});

		spinnerActivity.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action==MotionEvent.ACTION_UP) {
					FrmFillDropdowns = false;
				}
				return false;
			}
		});

		//  Get the selected package
		Spinner spinnerPkg= (Spinner)findViewById(R.id.cmbPackage);
		// The package spinner must already hold an item here, since the cast reads its selected
		// item; while "Select" is chosen the query is made with PackageID 0.
		int PkgId = ((tblPackage)spinnerPkg.getSelectedItem()).PackageID;
		
		// ***************** Add list of items to spinner **************************

		tblActivityArrayList jobContent = new tblActivityArrayList(QCActivityAct.this);
		try {
			jobContent.open();
			jobContent.getTradeItems(QCActivityAct.this, PkgId);
			jobContent.close();
		} catch (SQLException ex){
			ex.printStackTrace();
		}

		// Insert a "Select" item at the beginning of the list
		tblActivity item = new tblActivity();
		item.ActivityID = 0;
		item.Activity = "Select";

		jobContent.add(0, item);
		
		ArrayAdapter<tblActivity> dataAdapter = new ArrayAdapter<tblActivity>(this,android.R.layout.simple_spinner_item, jobContent);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	// Drop down layout style
		spinnerActivity.setAdapter(dataAdapter);
	}
    
    /**
     * Fills the sub-activity spinner with the sub-activities of the selected activity, with
     * "Select" (SubActID 0) first. Its listener loads the chosen sub-activity's unit and register
     * data through AddBoQUnit.
     */
    private void AddItemsForSubTrade() {
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

		Spinner spinnerSubActivity = (Spinner)findViewById(R.id.cmbSubBoQ);
		spinnerSubActivity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			private boolean isFirstTime = true;
			
			@Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
			    if (isFirstTime == false){
					try {
					if (FrmShowDetails == false || FrmFillDropdowns == false) {
						AddBoQUnit();
					}
					} catch (Exception ex){
						ex.printStackTrace();
					}
			    }
				isFirstTime = false;
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    	
		    }

		});		
		
		//  Get the selected trade
		Spinner spinnerActivity = (Spinner)findViewById(R.id.cmbBoQ);
		// Any failure, including a missing selection in the activity spinner, is only printed, and
		// the sub-activity spinner keeps its previous list.
		try {
		int ActivityId = ((tblActivity) spinnerActivity.getSelectedItem()).ActivityID;

		// ***************** Add list of items to spinner **************************
		
		tblSubActivityArrayList jobContent = new tblSubActivityArrayList(QCActivityAct.this);
		try {
			jobContent.open();
			jobContent.getSubTradeItems(QCActivityAct.this, ActivityId);
			jobContent.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	    
		// Insert a "Select" item at the beginning of the list
		tblSubActivity item = new tblSubActivity();
		item.SubActID = 0;
		item.SubActName= "Select";
		
		jobContent.add(0, item);
		
		ArrayAdapter<tblSubActivity> dataAdapter = new ArrayAdapter<tblSubActivity>(this,android.R.layout.simple_spinner_item, jobContent);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	// Drop down layout style
		spinnerSubActivity.setAdapter(dataAdapter);
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
    
    // ********************* BOQ search ********************************
    private void SetBoQForSearch() {

        // Every sub-activity from the master database becomes a suggestion. The adapter shows them
        // as text, so typing one character (threshold 1) opens matching suggestions.
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		tblSubActivityArrayList BoQList = new tblSubActivityArrayList(QCActivityAct.this);
		try {
			BoQList.open();
			BoQList.querySelectAll();
			BoQList.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		final AutoCompleteTextView AcTv;
		AcTv = (AutoCompleteTextView) findViewById(R.id.txtSearchBoQ);
		if (QCHelper._fromActivity =="EditCLP") {
			AcTv.setEnabled(false);		// Disable the search box
		}
		
	    ArrayAdapter<tblSubActivity> Adapter = new ArrayAdapter<tblSubActivity>(this,android.R.layout.simple_spinner_item, BoQList);
	    Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	// Drop down layout style
	    
	    AcTv.setThreshold(1);
	    AcTv.setAdapter(Adapter);
	      
	    AcTv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
	            // A pick sets the list filter and fills all three spinners from the chosen
	            // sub-activity and its parent activity. It then rebuilds the entry list for that
	            // sub-activity.
	            tblSubActivity selectedItem = (tblSubActivity) AcTv.getAdapter().getItem(position);
	            int ActId = selectedItem.ActivityID;
	            int SubActId = selectedItem.SubActID;

				SubActID = SubActId;
				FillDropDowns(SubActId, ActId);

				if (SubActID !=0){
					PrepareAndExecute();
				}
	        }
	    });

	}
    
    // Fill all drop downs with the selection from search
    private void FillDropDowns(int pSubActId, int pActId) {

        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

		FrmFillDropdowns = true;
		// ***************** Get the package of the selected activity **************************
		
		tblActivityArrayList AddItems = new tblActivityArrayList(QCActivityAct.this);
		try {
			AddItems.open();
			AddItems.getSubTrade(pActId);
			AddItems.close();
		} catch (SQLException ex){
			ex.printStackTrace();
		}

		int PkgId = 0;
		
	    // The package comes from the last row returned; if no row comes back, PkgId stays 0 and
	    // the package spinner lands on "Select".
	    for (tblActivity itemAct : AddItems) {
	    	PkgId = itemAct.PackageID;
	    };

			//*** Add Package ***
			Spinner spinnerPackageBoQ = (Spinner)findViewById(R.id.cmbPackage);
			tblPackage lkpPackageBoQ = new tblPackage();

			for(int i = 0; i < spinnerPackageBoQ.getCount(); i++){
				lkpPackageBoQ = (tblPackage)spinnerPackageBoQ.getItemAtPosition(i);
				if (lkpPackageBoQ.PackageID==PkgId){spinnerPackageBoQ.setSelection(i); break;}
			}
		
		//*** Add Activity ***
		AddItemsForTrade();
		Spinner spinnerActivityBoQ = (Spinner)findViewById(R.id.cmbBoQ);
		tblActivity lkpActivityBoQ = new tblActivity();
		
		for(int i = 0; i < spinnerActivityBoQ.getCount(); i++){
			lkpActivityBoQ = (tblActivity)spinnerActivityBoQ.getItemAtPosition(i);
			if (lkpActivityBoQ.ActivityID==pActId){spinnerActivityBoQ.setSelection(i); break;}
		}
		
		//*** Add Sub-Activity ***
		AddItemsForSubTrade();
		Spinner spinnerSubActivityBoQ= (Spinner)findViewById(R.id.cmbSubBoQ);
		tblSubActivity lkpSubActivityBoQ = new tblSubActivity();
		
		for(int i = 0; i < spinnerSubActivityBoQ.getCount(); i++){
			lkpSubActivityBoQ = (tblSubActivity)spinnerSubActivityBoQ.getItemAtPosition(i);
			// AddBoQUnit is called directly once the match is selected, because the sub-activity
			// listener skips the first event after its adapter is set.
			if (lkpSubActivityBoQ.SubActID==pSubActId){spinnerSubActivityBoQ.setSelection(i); AddBoQUnit();break;}
		}
	}

	/**
	 * Loads the register data for the selected sub-activity from the project database and fills
	 * the form. The unit goes into all three unit labels, and target, running total, last daily
	 * value, notes and description are filled in. When several rows match, the last one wins and
	 * becomes PvttblRegister. An existing row switches the form to update mode; no row switches it
	 * to add mode with a blank target that can be edited.
	 */
	private void AddBoQUnit() {

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        final Spinner SpinnerSubBoQ = (Spinner) findViewById(R.id.cmbSubBoQ);
		// The sub-activity spinner must hold a real item here; on an empty spinner the cast yields
		// null and reading Unit throws.
		tblSubActivity BoQData = (tblSubActivity) SpinnerSubBoQ.getSelectedItem();
		String strUnit;
		
		strUnit = BoQData.Unit;
		int SubActId = BoQData.SubActID;
		String SubActFilter =" AND SubActivityID="+SubActId ;

		tblActivityRegisterArrayList ptblActivityRegisterArrayList = new tblActivityRegisterArrayList(QCActivityAct.this);
		try {
			ptblActivityRegisterArrayList.open();
			ptblActivityRegisterArrayList.QuerySelectAll4SelectedLocation(SubActFilter);
		} catch (SQLException ex){
			ex.printStackTrace();
		}
		ptblActivityRegisterArrayList.close();
		
		// Stay 0.00 and empty when the sub-activity has no register row yet, so a new entry starts
		// from zero.
		Double BoqTotal = 0.00;
		Double BoqConsume=0.00;
		Double BoqTarget=0.00;
		String BoqNotes="";
		int actId=0;

		for (tblActivityRegister item : ptblActivityRegisterArrayList){
			BoqTotal = item.BoqTotal;
			BoqTarget = item.BoqTarget;
			BoqConsume = item.BoqConsumed;
			BoqNotes = item.Notes;
			actId = item.ActID;

			PvttblRegister = item;
		}

		// The string named BoQTotal holds the target and goes to txtBoqTarget. The one named
		// BoqConsumed holds the running total and goes to txtBoq.
		String BoQTotal =Double.toString(BoqTarget);
		String BoqConsumed = Double.toString(BoqTotal);

		String BoqConsumeText= Double.toString(BoqConsume);
		
		TextView txtBoQ_Unit = (TextView) findViewById(R.id.txtBoq_Unit);
		TextView txtBoQConsume_Unit = (TextView) findViewById(R.id.txtBoqConsume_Unit);
		TextView txtBoQTarget_Unit = (TextView) findViewById(R.id.txtBoqTarget_Unit);

		txtBoQ_Unit.setText(strUnit);
		txtBoQConsume_Unit.setText(strUnit);
		txtBoQTarget_Unit.setText(strUnit);

		TextView txtBoqTarget = (TextView) findViewById(R.id.txtBoqTarget);
		txtBoqTarget.setText(BoQTotal);

		// A stored target above 0 locks the target field. With no target yet, the user must enter
		// one before Add will accept the entry.
		if (BoqTarget >0){
            txtBoqTarget.setEnabled(false);
        }else{
			txtBoqTarget.setEnabled(true);
		}

		TextView txtBoqTotal = (TextView) findViewById(R.id.txtBoq);
		txtBoqTotal.setText(BoqConsumed);
		txtBoqTotal.setEnabled(false);


		TextView txtBoqConsumed = (TextView) findViewById(R.id.txtBoqConsumed);
		txtBoqConsumed.setText(BoqConsumeText);

		TextView txtNotesBoQ = (TextView) findViewById(R.id.txtNotesBoq);
		txtNotesBoQ.setText(BoqNotes);
		
		TextView txtDescription = (TextView) findViewById(R.id.txtDescription);
		txtDescription.setText(BoQData.Description);
		
		// Setting SubActID before the refresh narrows the list to this sub-activity's entries.
		SubActID = SubActId;
		if (SubActId != 0){
			PrepareAndExecute();
		}

			// ActID above 0 means a register row already exists, so Update is offered and Add is
			// blocked. Otherwise it is the reverse.
			if (actId > 0){
				DisableAdd();
			} else {
				EnableAdd();
			}

	}
	
	/**
	 * Looks up a package name by id in the master database. It returns the name of the last row
	 * found, or an empty string when none is found or the query fails. The activity and
	 * sub-activity lookups below work the same way.
	 */
	private String GetPackageName(int pPkgId){
		
		String strPackage = "";

		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

		try {
			tblPackageArrayList ptblPackagelst = new tblPackageArrayList(QCActivityAct.this);
			ptblPackagelst.open();
			ptblPackagelst.GetSingleRec(pPkgId);
			ptblPackagelst.close();

			for (tblPackage item : ptblPackagelst) {
				strPackage = item.PackageName;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return strPackage;
	}
	
	private String GetActivityName(int pActivityId){
		
		String strActivity="";

		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		
		try {
			tblActivityArrayList ptblActivitylst = new tblActivityArrayList(QCActivityAct.this);
			ptblActivitylst.open();
			ptblActivitylst.GetSingleRec(pActivityId);
			ptblActivitylst.close();
			
			for (tblActivity item : ptblActivitylst) {
				strActivity = item.Activity;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return strActivity;
	}
	
	private String GetSubActivityName(int pSubActivityId){
		
		String strSubActivity="";

		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		
		try {
			tblSubActivityArrayList ptblSubActivitylst = new tblSubActivityArrayList(QCActivityAct.this);
			ptblSubActivitylst.open();
			ptblSubActivitylst.GetSingleRec(pSubActivityId);
			ptblSubActivitylst.close();
			
			for (tblSubActivity item : ptblSubActivitylst) {
				strSubActivity = item.SubActName;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return strSubActivity;
	}

	
	/**
	 * Add mode: only Add is enabled, and text colour is the visual cue (dark grey enabled, light
	 * grey disabled).
	 */
	private void EnableAdd(){
		
		Button btnAdd = (Button) findViewById(R.id.btnAddBoQ);
		Button btnUpdate = (Button) findViewById(R.id.btnUpdateBoQ);
		
			btnAdd.setEnabled(true);
			btnAdd.setTextColor(Color.DKGRAY);

			btnUpdate.setEnabled(false);
			btnUpdate.setTextColor(Color.LTGRAY);
	}

	/**
	 * Update mode, used when the chosen sub-activity already has a register row.
	 */
	private void DisableAdd(){
		
			Button btnAdd = (Button) findViewById(R.id.btnAddBoQ);
			Button btnUpdate = (Button) findViewById(R.id.btnUpdateBoQ);

		btnAdd.setEnabled(false);
		btnAdd.setTextColor(Color.LTGRAY);

		btnUpdate.setEnabled(true);
		btnUpdate.setTextColor(Color.DKGRAY);

	}
	/**
	 * Used when an entry's total has passed its target, so neither Add nor Update can change it.
	 */
	private void DisableAll(){

		Button btnAdd = (Button) findViewById(R.id.btnAddBoQ);
		Button btnUpdate = (Button) findViewById(R.id.btnUpdateBoQ);

		btnAdd.setEnabled(false);
		btnAdd.setTextColor(Color.LTGRAY);

		btnUpdate.setEnabled(false);
		btnUpdate.setTextColor(Color.LTGRAY);

	}

	//   Add audit trail
	public void AddAuditTrail(tblActivityRegister ptblActivityRegister){

		// The audit table is in the project database, so the path is set here even if the caller
		// already did so.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

		tblActAuditTrailArrayList ptblActAuditTrail = new tblActAuditTrailArrayList(QCActivityAct.this);

		try {

			ptblActAuditTrail.open();
			ptblActAuditTrail.addAuditTrial(ptblActivityRegister);
			ptblActAuditTrail.close();

		} catch (SQLException ex) {
			ex.printStackTrace();
		}
    }

	/**
	 * Checks the form before a new entry is saved. All three spinners must be past the "Select"
	 * item at index 0. A tablet id must be saved in the settings because it becomes the new
	 * entry's PDA_ID. A location must be chosen unless QCHelper.IsDebug is set. Each failure shows
	 * a short toast and returns false at the first problem found.
	 */
	private boolean CheckRequiredFields(){

		Spinner spinnerPackage = (Spinner)findViewById(R.id.cmbPackage);
		Spinner spinnerActivity = (Spinner)findViewById(R.id.cmbBoQ);
		Spinner spinnerSubActivity = (Spinner)findViewById(R.id.cmbSubBoQ);
		EditText edtDailyBoQ = (EditText) findViewById(R.id.txtBoqConsumed);

		if (spinnerPackage.getSelectedItemPosition() == 0) {
			Toast.makeText(getApplicationContext(), "Please select a Package", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (spinnerActivity.getSelectedItemPosition() == 0) {
			Toast.makeText(getApplicationContext(), "Please select a Activity", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (spinnerSubActivity.getSelectedItemPosition() == 0) {
			Toast.makeText(getApplicationContext(), "Please select a Sub-Activity", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (edtDailyBoQ.getText().length() < 0 ){
			Toast.makeText(getApplicationContext(), "Please enter BoQ Consumed", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (QCHelper.Settings == null || QCHelper.Settings.TabID == 0) {
			Toast.makeText(getApplicationContext(), "Enter 'Tablet ID' and 'Save Settings' in 'SETTINGS' tab", Toast.LENGTH_SHORT).show();
			return false;
		}


		if (QCHelper.IsDebug == false && QCHelper.level1ID == 0) {
			Toast.makeText(getApplicationContext(), "Please select a location from 'SELECT LOCATION' tab", Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	/**
	 * Copies the current location (six level ids held in QCHelper) into the record, so a new entry
	 * belongs to the location selected on the location tab.
	 */
	private void UpdateLevelIdsNew(tblActivityRegister ptblActRegister) {

		ptblActRegister.Level1ID = QCHelper.level1ID;
		ptblActRegister.Level2ID = QCHelper.Level2ID;
		ptblActRegister.Level3ID = QCHelper.Level3ID;
		ptblActRegister.Level4ID = QCHelper.Level4ID;
		ptblActRegister.Level5ID = QCHelper.Level5ID;
		ptblActRegister.Level6ID = QCHelper.Level6ID;
	}


    public void btnStartCameraAct_click(View v) throws Exception {

		// No action without a chosen location; the toast points the user to the location tab.
		if (QCHelper.level1ID == 0) {
			Toast.makeText(getApplicationContext(), "Please select a location from 'SELECT LOCATION' tab", Toast.LENGTH_SHORT).show();
			return;
		}

    	if (_isAnyItemSelected){
    	QCHelper.InternalID = Integer.parseInt(txtInternalID.getText().toString());
    	}
    	else
    	{			
    		Toast.makeText(getApplicationContext(), "Please select a snag first'", Toast.LENGTH_LONG).show();
    	}

    }

	/*
      * Capturing Camera Image will launch camera app request image capture
      */
	private void TakePhotos(tblActivityRegister _item) {

		// The tapped entry becomes the current record before GetFileName runs, because the image
		// id and name are derived from it.
		PvttblRegister = _item;

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The camera writes straight into this file. Its content URI comes from FileProvider under
		// the app's provider authority, so the camera app gets write access to it.
		PictureFile = GetFileName();
		Uri fileUri = FileProvider.getUriForFile(this, "com.garbemex.qcop.ch.provider", new File(PictureFile));

		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

		// Intent to start camera
		startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
	}

	/**
	 * Reserves the next image id for the current record's ActID and PDA_ID from the project
	 * database. It builds the image name from the record and that id, and returns the full path in
	 * the project's photo folder. If the lookup throws, the result is an empty string.
	 */
	private String GetFileName(){

		String strPathImage = "";
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

		try {

			newImageId = QCHelper.GetNextImageId(QCActivityAct.this, PvttblRegister.ActID, PvttblRegister.PDA_ID);
			newImageName = QCHelper.GetImageNameAct(PvttblRegister, newImageId);

			strPathImage = QCHelper.PathPhotosOfProject + File.separator + newImageName;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		return strPathImage;
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image 
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) { 
            // On success the image row is written before the file is processed. If either step
            // throws, only a toast with the exception message is shown.
            if (resultCode == RESULT_OK) {

                try {
                    InsertImageToTable();

                    ProcessImage();

                    Toast.makeText(this, "Photo Saved", Toast.LENGTH_LONG).show(); 
                } catch (Exception ex) {
                    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show(); 
                } 

            } else if (resultCode == RESULT_CANCELED) { 

                // user cancelled Image capture 
                Toast.makeText(this,  "User cancelled the Photo capture.", Toast.LENGTH_LONG).show(); 
            } else { 
                // failed to capture image 
                Toast.makeText(this, "Photo capture failed.", Toast.LENGTH_LONG).show(); 
            } 
        } 
    }

	/**
	 * Links the reserved image id and name to the current register record in the project
	 * database's image table. The second argument is passed as 0.
	 */
	private void InsertImageToTable() throws SQLException{

		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

		tblPivotActImageArrayList imageList = new tblPivotActImageArrayList(QCActivityAct.this);
		imageList.open();
		imageList.insertNewImageDataToSQLite(PvttblRegister, 0, newImageId, newImageName);
		imageList.close();
	}

	  /**
	   * Decodes the captured photo with options from QCHelper, scales it to 480x360 and writes the
	   * image name and a date-time stamp in yellow 12px text near the top-left corner (x 10, y
	   * 20). It then overwrites the same file as JPEG at quality 90. Both aspect ratios are forced
	   * to 480x360, so a portrait photo is stretched to landscape.
	   */
	  private void ProcessImage() {
	    	// bitmap factory 
	        BitmapFactory.Options options = QCHelper.GetPhotoDecodeOptions(PictureFile);

	      Bitmap bitmap = BitmapFactory.decodeFile(PictureFile, options);
	  				
			Bitmap resized = Bitmap.createScaledBitmap(bitmap, 480, 360, true);
		      
		    Canvas canvas = new Canvas(resized);
			Paint paint = new Paint();
			paint.setColor(Color.YELLOW);
			paint.setTextSize(12);
			String strDateTime = QCHelper.GetDateTimeStamp();
			
			String strPath = newImageName + " || " + strDateTime;
			canvas.drawText(strPath, 10, 20, paint);			  
			
			try {			
				File file=new File(PictureFile);
					FileOutputStream out = new FileOutputStream(file);
	       
				resized.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
					e.printStackTrace();
			}				
	    	
	    }

    /**
     * Opens the gallery for the current record. A null record gives a toast instead.
     */
    public void btnShowActPhotos_click(View v) throws Exception{
    	if (PvttblRegister != null){
        ShowPhotos(PvttblRegister);
    	}
    	else
    	{
    		Toast.makeText(getApplicationContext(), "Please select a snag first'", Toast.LENGTH_LONG).show();
    	}
    }

/**
 * Loads the photo list for the record into the static QCHelper.PhotosListToShow and then starts
 * QCImagesAct. The intent carries no extras, so the list travels only through that static field.
 * An empty list shows a toast and does not open the viewer.
 */
private void ShowPhotos(tblActivityRegister _item) throws SQLException{

	QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

	tblPivotActImageArrayList photolst = new tblPivotActImageArrayList(QCActivityAct.this);
	photolst.open();
	QCHelper.PhotosListToShow = photolst.queryGetPhotosList(_item);
	photolst.close();

	if (QCHelper.PhotosListToShow.size() <= 0 ){
		Toast.makeText(getApplicationContext(), "No Photo found.", Toast.LENGTH_LONG).show();
		return;
	}

	Intent intentDprtlst = new Intent(this, QCImagesAct.class);

	startActivity(intentDprtlst);
}

	/**
	 * Adds the daily value to the current record's running total and saves it with new notes,
	 * check date, user and Modified "Y". An audit row follows, then the list is refreshed and the
	 * form cleared. For example, total 40 and target 100 with 25 entered gives 65 and saves at
	 * once. Entering 70 gives 110, which is above the target, so the notes must differ from
	 * CurrentNotes first. CurrentNotes is set only by ShowDetails; while it is null the equals
	 * test is false and the update goes through.
	 */
	public void btnBoQUpdate_click(View v) throws Exception {

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;


		tblActivityRegister WorkTblRegister = PvttblRegister;
		 WorkTblRegister.PrjID = QCHelper.ActiveProject.PID;

		EditText txtBoqConsume  = (EditText) findViewById(R.id.txtBoqConsumed);
		EditText txtBoqTarget  = (EditText) findViewById(R.id.txtBoqTarget);
		EditText txtNotes  = (EditText) findViewById(R.id.txtNotesBoq);
		String currentNotes = txtNotes.getText().toString();

		Double targetBoq = WorkTblRegister.BoqTarget;
		Double totalBoq = WorkTblRegister.BoqTotal;

		// The daily field is parsed as is; text that is not a number throws NumberFormatException
		// to the caller.
		Double newBoq =Double.parseDouble(txtBoqConsume.getText().toString());
		
		Double NewTotal = 0.00;

		NewTotal = newBoq+totalBoq;

		if (NewTotal > targetBoq){

			// Compares the current notes text with the notes captured when the entry was opened.
			// Unchanged text stops the update with a toast.
			if(currentNotes.equals(CurrentNotes)){
				Toast.makeText(getApplicationContext(), "Please update the remark in Notes", Toast.LENGTH_SHORT).show();
				return;
			}

			WorkTblRegister.BoqConsumed = Double.parseDouble(txtBoqConsume.getText().toString());
			WorkTblRegister.BoqTotal = totalBoq + newBoq;

			WorkTblRegister.Notes = txtNotes.getText().toString();
			WorkTblRegister.ChkdDate = QCHelper.GetCurrentDateTime();

			WorkTblRegister.ChkdUser = (int) QCHelper.ActiveUser.uid;
			WorkTblRegister.Modified = "Y";
			tblActivityRegisterArrayList ptblActivityRegisterArrayList = new tblActivityRegisterArrayList(QCActivityAct.this);
			try {
                QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
				ptblActivityRegisterArrayList.open();
				ptblActivityRegisterArrayList.UpdateWork(WorkTblRegister);
				ptblActivityRegisterArrayList.close();
			} catch (SQLException ex){
				ex.printStackTrace();
			}

			AddAuditTrail(WorkTblRegister);

			Toast.makeText(getApplicationContext(), "Updated Successfully", Toast.LENGTH_SHORT).show();

			PrepareAndExecute();
			ClearFields();


		}else{
			WorkTblRegister.BoqConsumed = Double.parseDouble(txtBoqConsume.getText().toString());
			WorkTblRegister.BoqTotal = totalBoq + newBoq;

			WorkTblRegister.Notes = txtNotes.getText().toString();
			WorkTblRegister.ChkdDate = QCHelper.GetCurrentDateTime();

			WorkTblRegister.ChkdUser = (int) QCHelper.ActiveUser.uid;
			WorkTblRegister.Modified = "Y";

			// For saving to devices
			tblActivityRegisterArrayList ptblActivityRegisterArrayList = new tblActivityRegisterArrayList(QCActivityAct.this);
			ptblActivityRegisterArrayList.open();
			ptblActivityRegisterArrayList.UpdateWork(WorkTblRegister);
			ptblActivityRegisterArrayList.close();

			// Audit trail
			AddAuditTrail(WorkTblRegister);


			Toast.makeText(getApplicationContext(), "Updated Successfully", Toast.LENGTH_SHORT).show();


			PrepareAndExecute();

		ClearFields();


		}
	}

	/**
	 * Clear only resets the form; PvttblRegister and the list filter keep their values.
	 */
	public void btnBoQClear_click(View v){

		ClearFields();
	}
	/**
	 * Creates a new register entry from the form. First, both the target and the daily value must
	 * be above 0 and the target must be greater than the daily value; for example, target 100 and
	 * daily 20 pass, while target 0 shows "Enter Target BoQ value". CheckRequiredFields then
	 * checks the spinners, tablet id and location. The new row gets the next ActID, the tablet id
	 * as PDA_ID, the current location levels and a running total equal to the first daily value.
	 * It is saved, audited and the list is refreshed.
	 */
	public void btnBoQAdd_click(View v) throws Exception {

		EditText txtBoqConsume  = (EditText) findViewById(R.id.txtBoqConsumed);
		EditText txtBoqTarget  = (EditText) findViewById(R.id.txtBoqTarget);

        Double boqTrgt=0.00;
		Double boqConsume=0.00;
		if (txtBoqTarget.length()>0){
			boqTrgt = Double.parseDouble(txtBoqTarget.getText().toString());
		}

		if (txtBoqConsume.length()>0){
			boqConsume = Double.parseDouble(txtBoqConsume.getText().toString());
		}
		if (!(boqConsume > 0 && boqTrgt > 0 && boqTrgt > boqConsume)){
			if (boqTrgt == 0 ){
				Toast.makeText(getApplicationContext(), "Enter Target BoQ value", Toast.LENGTH_SHORT).show();
			} else if (boqConsume > boqTrgt ) {
				Toast.makeText(getApplicationContext(), "Daily BoQ exceeds the Target Value", Toast.LENGTH_SHORT).show();
			} else if (txtBoqConsume.length() == 0) {
				Toast.makeText(getApplicationContext(), "Enter some BoQ value", Toast.LENGTH_SHORT).show();
			} else if (boqConsume == 0) {
				Toast.makeText(getApplicationContext(), "Daily BoQ cannot be zero", Toast.LENGTH_SHORT).show();
			}
			return;
		}

		Spinner SpinnerPackage = (Spinner) findViewById(R.id.cmbPackage);
		Spinner SpinnerActivity = (Spinner) findViewById(R.id.cmbBoQ);
		Spinner SpinnerSubActivity = (Spinner) findViewById(R.id.cmbSubBoQ);
		TextView TargetBoq = (TextView) findViewById(R.id.txtBoq);
		EditText lblNotes = (EditText) findViewById(R.id.txtNotesBoq);

		if (CheckRequiredFields() == false) { return; }
		
		tblActivityRegister ptblRegister = new tblActivityRegister();
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		// The next ActID is read from the project database, so the path is set just before it.
		int newActId = QCHelper.GetNextActId(QCActivityAct.this);
		ptblRegister.ActID = newActId;
		ptblRegister.PrjID = QCHelper.ActiveProject.PID;
		ptblRegister.PDA_ID = QCHelper.Settings.TabID;

		ptblRegister.BoqConsumed = Double.parseDouble(txtBoqConsume.getText().toString());
		ptblRegister.BoqTarget 	= Double.parseDouble(txtBoqTarget.getText().toString());


		UpdateLevelIdsNew(ptblRegister);
		
		ptblRegister.PackageID = ((tblPackage) SpinnerPackage.getSelectedItem()).PackageID;

		if (SpinnerActivity.getSelectedItemPosition() > 0) {
			ptblRegister.ActivityID =  ((tblActivity) SpinnerActivity.getSelectedItem()).ActivityID;
		}
		ptblRegister.ActivityID = ((tblActivity) SpinnerActivity.getSelectedItem()).ActivityID;

		if (SpinnerSubActivity.getSelectedItemPosition() > 0) {
			ptblRegister.SubActivityID = ((tblSubActivity) SpinnerSubActivity.getSelectedItem()).SubActID;
		}

		// A new entry's running total starts at its first daily value; later updates add to it in
		// btnBoQUpdate_click.
		ptblRegister.BoqTotal = Double.parseDouble(txtBoqConsume.getText().toString());

		ptblRegister.Notes = lblNotes.getText().toString();

		//Create Time Stamp
		ptblRegister.OrigDate = QCHelper.GetCurrentDateTime();
		ptblRegister.ChkdDate = ptblRegister.OrigDate;

		ptblRegister.ChkdUser = (int) QCHelper.ActiveUser.uid;

		// Marks the row as created on this device.
		ptblRegister.NewRec = "Yes";


		// For saving to devices
		tblActivityRegisterArrayList ptblActivityRegisterArrayList = new tblActivityRegisterArrayList(QCActivityAct.this);
		ptblActivityRegisterArrayList.open();
		ptblActivityRegisterArrayList.AddWork(ptblRegister);
		ptblActivityRegisterArrayList.close();

		// Audit trail
		AddAuditTrail(ptblRegister);


		Toast.makeText(getApplicationContext(), "Added Successfully", Toast.LENGTH_SHORT).show();
		
		PrepareAndExecute();
		ClearFields();
	}

	/**
	 * Deletes a register row by InternalID. Only when at least one row was removed does it also
	 * delete the row's audit trail and image links and rebuild the list. A result of 0 leaves
	 * everything as it was, with no message.
	 */
	private void DeleteRec (tblActivityRegister ptblActivityRegister){

		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;


		int InternalID = ptblActivityRegister.InternalID;

		tblActivityRegisterArrayList ptblActivityRegisterArrayList = new tblActivityRegisterArrayList(QCActivityAct.this);
		try {
			ptblActivityRegisterArrayList.open();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		int result;
		// DeleteRecord still runs when opening the table failed, because the catch above only
		// prints.
		result = ptblActivityRegisterArrayList.DeleteRecord(InternalID);
		ptblActivityRegisterArrayList.close();

		if (result > 0){

			tblActAuditTrailArrayList	ptblAuditTrailList = new tblActAuditTrailArrayList(QCActivityAct.this);

			try {
				ptblAuditTrailList.open();
				ptblAuditTrailList.DeleteRecord(ptblActivityRegister);
				ptblAuditTrailList.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}


			tblPivotActImageArrayList imageList = new tblPivotActImageArrayList(QCActivityAct.this);
			try {
				imageList.open();
				imageList.DeleteRecord(ptblActivityRegister);
				imageList.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			PrepareAndExecute();

			Toast.makeText(getApplicationContext(), "Deleted Successfully", Toast.LENGTH_SHORT).show();

		}
	}

    // END OF OWN METHODS =======================================================================================================
}
