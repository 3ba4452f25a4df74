/*
 * Screen for raising, listing, editing and deleting defect records against the location chosen
 * elsewhere in the app. Dropdown choices come from the master database through a cascade: trade
 * fills sub-trade, and sub-trade fills defect. Records, photos and audit rows live in the project
 * database, so each data method first points the shared QCHelper.PathFileDbQCop at the right one.
 * PvttblDefects carries the record shown in the form or being photographed, and FrmShowDetails and
 * FrmFillDropdowns stop the cascade from rebuilding lists during programmatic selection. Adding a
 * record launches the camera first and saves the record only when the photo comes back with
 * RESULT_OK.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.DatePickerFragment;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblDefAuditTrailArrayList;
import com.garbemex.tables.tblDefects;
import com.garbemex.tables.tblDefectsArrayList;
import com.garbemex.tables.tblDiscipline;
import com.garbemex.tables.tblDisciplineArrayList;
import com.garbemex.tables.tblItmDfcts;
import com.garbemex.tables.tblItmDfctsArrayList;
import com.garbemex.tables.tblPivotSnagImageArrayList;
import com.garbemex.tables.tblSubItm;
import com.garbemex.tables.tblSubItmArrayList;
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
import java.util.Locale;

/**
 * Expects QCHelper.ActiveUser to be set before the activity is created, because the field
 * initialisers below read its roles during construction.
 */
public class QCRegistrationAct extends Activity {
	
	/**
	 * Record the form currently edits. ShowDetails sets it and btnUpdate_click reads it.
	 * TakePhotos replaces it for a while, so the image name, the image row and the new-record save
	 * all use the photographed record.
	 */
	private tblDefects PvttblDefects;
	/**
	 * Record held in PvttblDefects before TakePhotos replaced it. The result of a photo-only take puts it back.
	 */
	private tblDefects PvtShownDefects;
	/**
	 * True from ShowDetails until ClearFields. While set, the trade and sub-trade listeners do not
	 * rebuild the dependent lists, so the shown record's selections survive.
	 */
	private boolean FrmShowDetails = false;
	/**
	 * Set by FillDropDowns while it selects a search hit. It is cleared when the user lifts a
	 * finger on, or clicks, the trade or sub-trade spinner, so only user-driven changes cascade
	 * again.
	 */
	private boolean FrmFillDropdowns = false;
	private EditText txtNotes;
	private String Notes;
	public boolean FrmSnagList = false;
	public TextView txtInternalID;
	/**
	 * True only between btnAdd_click and the camera result. It tells onActivityResult to insert
	 * the new record after the photo, rather than treat the shot as an extra photo for a shown
	 * record.
	 */
	public boolean WhileSaving = false;
	
	/**
	 * Backing list of the contractor spinner, rebuilt on each AddItemsToContractor call with a
	 * 'Select' placeholder of uid 0 at index 0.
	 */
	private tblUsersArrayList _intimatedClientUsersArrayList = null;

	
	/**
	 * Roles are captured once per instance. The management, consultant, quality, operations-head,
	 * project-head and CRM flags decide which user list fills the contractor spinner and whether
	 * saved records may be updated.
	 */
	private boolean isUserMngmnt = QCHelper.ActiveUser.IsManagement();
	private boolean isConsultant = QCHelper.ActiveUser.IsConsultant();
	private boolean isQuality = QCHelper.ActiveUser.IsQuality();
	private boolean isCRM = QCHelper.ActiveUser.IsCRM();
	private boolean isOpHead = QCHelper.ActiveUser.IsOpHead();
	private boolean isProjHead = QCHelper.ActiveUser.IsProjectHead();
	
	
	/**
	 * Full path the camera writes to; TakePhotos sets it, and ProcessImage reads it to reprocess
	 * the same file.
	 */
	private String PictureFile = "";
	/**
	 * Image number and name from GetFileName, kept so that InsertImageToTable records, and
	 * ProcessImage stamps, the same name the file was given.
	 */
	private int newImageId = 0;
	private String newImageName = "";
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Request code matched in onActivityResult to recognise the camera result.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    
	/**
	 * Reference to this activity, passed to QCHelper helpers and used for the application context
	 * of the views built in AddToList.
	 */
	private Activity _activity;

    /**
     * Points the shared path at the master database and checks whether any trades exist. With
     * none, every control under SnagParentLL is disabled and nothing else is set up. Otherwise the
     * heading, dropdowns, labels, search box, buttons and default expected date are prepared in
     * turn. Any exception is printed, so the screen still opens, possibly only partly set up.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcregistration);
		
		_activity = this;
		
		TextView lblType;
		TextView lblOrientation;
		
		try {
			txtInternalID = new TextView(this);
			
			QCHelper.QCRegistrationAct = this;
			
			
			/******** SET CURRENT DB PATH *********/
			QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
			
			tblDisciplineArrayList DisciplineArrayList = new tblDisciplineArrayList(this);
			DisciplineArrayList.open();
			boolean isAnyDataAvailable = DisciplineArrayList.isAnyDataAvailable();
			DisciplineArrayList.close();
			
			if(!isAnyDataAvailable){
				LinearLayout LL = (LinearLayout) findViewById(R.id.SnagParentLL);
				QCHelper.setChildrenEnableDisable(LL, false);
			}else{
				
				/**************************** Set Header Labels **************************/
				SetlblHeading_Snag();		
			
				/**************************** Set DropDown Items **************************/
				AddItemsForTrade();
				AddItemsToType();
				AddItemsToOrientation();
				AddItemsToContractor();
				AddItemsToSeverity();
				
				
				/**************************** Set Type & Orientation Label Attributes **************************/
				lblType = (TextView) findViewById(R.id.lblType);
				lblType.setBackgroundColor(Color.DKGRAY);
				lblType.setTextColor(Color.WHITE);
		
				lblOrientation = (TextView) findViewById(R.id.lblOrientation);
				lblOrientation.setBackgroundColor(Color.DKGRAY);
				lblOrientation.setTextColor(Color.WHITE);
				
		/**********************************************************************************************************/
		
				
				
				/**************************** Change Caption of lblContractor  **************************/
				ChangeLabelNameIntimatedOrAssignedTo();
				
								
				
				/**************************** Set Defect Search Source For AutoCompleteTextView **************************/
				SetDefectsForSearch();
				
				
				
				/**************************** Set Button Styles **************************/
				SetButtons();
		

				
				/**************************** Set Exp Date Initial Text **************************/
				SetExpDate();
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Runs after onCreate and again after returning from the camera or the images screen, so the
     * heading and record list follow the current level each time. onActivityResult runs before
     * onResume, so a record saved there already appears in the reloaded list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SetlblHeading_Snag();
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.qcregistration, menu);
		return true;
	}

	
	
	/**
	 * Shows QCHelper.SelectedLevel in the heading and reloads the record cards from the project
	 * database, leaving the shared path on the project database.
	 */
	public void SetlblHeading_Snag(){
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		
		/**************************** Set Heading Label Color **************************/
		TextView lblHeading = (TextView) findViewById(R.id.lblHeading_Snag);
		lblHeading.setText(QCHelper.SelectedLevel);
		lblHeading.setBackgroundColor(Color.parseColor("#003300"));
		lblHeading.setTextColor(Color.YELLOW);
		
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		/**************************** Load Registered Snag Records On To List UI **************************/
		PrepareAndExecute();
		/**************************************************************************************************/		
	}
	
	
	
	/***************************************Set Button Styles **************************/
	
	private void SetButtons(){
		// Sizes the three form buttons to their text plus fixed padding. Zeroed minimum sizes stop
		// the drawable background from enlarging them. Padding is in pixels: 50 on each side and
		// 10 above and below. Removing the transformation method shows the captions as written
		// rather than in capitals. Update gets light grey, the colour ShowDetails and ClearFields
		// give a disabled button.
		Button btn = null;
		
		int paddingRight = 50;
		int paddingLeft = 50;
		int paddingTop = 10;
		int paddingBottom = 10;
		
		/******************************* btnAdd ******************************/
		btn = (Button)findViewById(R.id.btnAdd);
		btn.setBackgroundResource(R.drawable.button_grey);
		
		btn.setTextColor(Color.DKGRAY);
		
		/*********************/
		btn.setTextSize(12);
		btn.setMinHeight(0);
		btn.setMinimumHeight(0);
		btn.setMinWidth(0);
		btn.setMinimumWidth(0);
		btn.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		btn.setTransformationMethod(null);
		/*********************/
		
		
		/******************************* btnUpdate ******************************/
		btn = (Button)findViewById(R.id.btnUpdate);

		btn.setBackgroundResource(R.drawable.button_grey);
		
		btn.setTextColor(Color.LTGRAY);
		
		/*********************/
		btn.setTextSize(12);
		btn.setMinHeight(0);
		btn.setMinimumHeight(0);
		btn.setMinWidth(0);
		btn.setMinimumWidth(0);
		btn.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		btn.setTransformationMethod(null);
		/*********************/
		
		
		/******************************* btnClear ******************************/
		btn = (Button)findViewById(R.id.btnClear);

		btn.setBackgroundResource(R.drawable.button_grey);
		
		btn.setTextColor(Color.DKGRAY);
		
		/*********************/
		btn.setTextSize(12);
		btn.setMinHeight(0);
		btn.setMinimumHeight(0);
		btn.setMinWidth(0);
		btn.setMinimumWidth
		(0);
		btn.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		btn.setTransformationMethod(null);
		/*********************/
		
	}
	
	
	/*************************************** Set Expected Date 15 days after current date*******************************************/
	private void SetExpDate(){
		// Fills the expected date with today plus 15 days as dd/MM/yyyy. Adding to DAY_OF_YEAR
		// rolls into the next month or year, so day 20 of a 30-day month becomes day 5 of the
		// next. btnUpdate_click parses this same pattern.
		TextView txtExpDate = (TextView)findViewById(R.id.txtExpDate);
		Calendar c=Calendar.getInstance();
    	c.add(Calendar.DAY_OF_YEAR, 15);
    	Date myDate=c.getTime();
    	String myDateStr = new SimpleDateFormat("dd/MM/yyyy",Locale.UK).format(myDate);
    	
    	txtExpDate.setText(myDateStr);
	}
	
	
	/******************************Events For cmbTrade**********************/
	
	private void AddItemsForTrade() throws SQLException{
		// Builds the trade spinner from the master database, filtered by designation. 'Customer
		// Relationship Manager' queries 'CRM', 'Facility' queries 'Facility', and every other
		// designation queries 'All'. A 'Select' placeholder with DiscID 0 goes at index 0, which
		// CheckRequiredFields treats as no choice.
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		
		Spinner dropdown = (Spinner)findViewById(R.id.cmbTrade);
		
		// The listener skips its first call, which the spinner makes when it first settles its
		// selection. Later calls rebuild the sub-trade list only when neither ShowDetails nor
		// FillDropDowns is driving the selection.
		dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean isFirstTime = true;
			 @Override
			 public void onItemSelected(AdapterView<?> arg0, View arg1,
			   int arg2, long arg3) {
				 if(!isFirstTime){
					 try {
						if(FrmShowDetails == false)
						if(FrmFillDropdowns == false)
						AddItemsForSubTrade();
					 } catch (Exception e) {
						e.printStackTrace();
					 }
				 }
				 isFirstTime = false;
			 }
	
			 @Override
			 public void onNothingSelected(AdapterView<?> arg0) {
			 }
	    });
		// Returning false lets the spinner still open its dropdown; the touch only clears
		// FrmFillDropdowns so that the choice the user is about to make cascades.
		dropdown.setOnTouchListener(new View.OnTouchListener()
		{
		    public boolean onTouch(View v, MotionEvent event)
		    {
		        if(event.getAction() == MotionEvent.ACTION_UP)
		        	FrmFillDropdowns = false;
	
		        return false;
		    }
		});
		 
		tblDisciplineArrayList DisciplineArrayList = new tblDisciplineArrayList(this);
		DisciplineArrayList.open();
		if(QCHelper.ActiveUser.Designation.equals("Customer Relationship Manager")){
			DisciplineArrayList.querySelectAll("CRM");
		}else if(QCHelper.ActiveUser.Designation.equals("Facility")){
			DisciplineArrayList.querySelectAll("Facility");
		}else{
			DisciplineArrayList.querySelectAll("All");
		}
		DisciplineArrayList.close();
		
		tblDiscipline tblDis = new tblDiscipline();
		tblDis.DiscID = 0;
		tblDis.discValue = "Select";
		DisciplineArrayList.add(0, tblDis);
		
		// The adapter shows each tblDiscipline through toString, and btnAdd_click stores that same
		// text as MainItm. ShowDetails finds the entry again by comparing discValue.
		ArrayAdapter<tblDiscipline> adapter = new ArrayAdapter<tblDiscipline>(this, android.R.layout.simple_spinner_item, DisciplineArrayList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dropdown.setAdapter(adapter);
	
	}
	
	/******************************Events For cmbSubTrade**********************/
	
	private void AddItemsForSubTrade(){
		// Rebuilds the sub-trade spinner for the trade now selected, attaching a fresh listener
		// that again ignores its first call. It reads the selected trade directly, so a caller
		// that sets the trade first (FillDropDowns, ShowDetails) gets the matching sub-trades at
		// once. A failed query is printed, and the list then holds only what was read plus the
		// 'Select' placeholder with SubItmID 0.
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		
		Spinner dropdown = (Spinner)findViewById(R.id.cmbSubTrade);
		
		dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean isFirstTime = true;
			 @Override
			 public void onItemSelected(AdapterView<?> arg0, View arg1,
			   int arg2, long arg3) {
				 if(!isFirstTime){
					 try {
						 if(FrmShowDetails == false)
						 if(FrmFillDropdowns == false)
						 AddItemsForDefect();
					 } catch (Exception e) {
						e.printStackTrace();
					 } 
				 } 
				 isFirstTime = false;
			 }
	
			 @Override
			 public void onNothingSelected(AdapterView<?> arg0) {
			 }
	    });
		dropdown.setOnTouchListener(new View.OnTouchListener()
		{
		    public boolean onTouch(View v, MotionEvent event)
		    {
		        if(event.getAction() == MotionEvent.ACTION_UP)
		        	FrmFillDropdowns = false;
	
		        return false;
		    }
		});
		 
		
		// getSelectedItem has an entry here once AddItemsForTrade has set the adapter, since that
		// list always holds at least the placeholder.
		tblDiscipline obj = (tblDiscipline)((Spinner)findViewById(R.id.cmbTrade)).getSelectedItem();
		int DiscID = obj.DiscID;

		tblSubItmArrayList SubItmArrayList = new tblSubItmArrayList(this);
		try {
			SubItmArrayList.open();
			SubItmArrayList.getSubTradeItems(this, DiscID);
			SubItmArrayList.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
		tblSubItm tblSubItm = new tblSubItm();
		tblSubItm.SubItmID = 0;
		tblSubItm.SubItmName = "Select";
		SubItmArrayList.add(0, tblSubItm);
		
		ArrayAdapter<tblSubItm> adapter = new ArrayAdapter<tblSubItm>(this, android.R.layout.simple_spinner_item, SubItmArrayList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dropdown.setAdapter(adapter);
	
	}
	
	/******************************Events For cmbDefect**********************/
	
	private void AddItemsForDefect(){
		// Rebuilds the defect spinner from the master database for the selected sub-trade, with a
		// 'Select' placeholder of DfctID 0 at index 0. Any failure before setAdapter is printed
		// and leaves the previous defect list in place.
		Spinner spinner = (Spinner)findViewById(R.id.cmbDefect);
		
		/******** SET CURRENT DB PATH *********/
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		try{
			
			Spinner SubTradeSpinner = (Spinner)findViewById(R.id.cmbSubTrade);
			tblSubItm SubTradetblItem = (tblSubItm)SubTradeSpinner.getSelectedItem();
			int SubTradeID = SubTradetblItem.SubItmID;
			
			tblItmDfctsArrayList ItmDfctsArrayList = new tblItmDfctsArrayList(this);
			try {
				ItmDfctsArrayList.open();
				ItmDfctsArrayList.getDefectsItems(this, SubTradeID);
				ItmDfctsArrayList.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			tblItmDfcts tblItmDfcts = new tblItmDfcts();
			tblItmDfcts.DfctID = 0;
			tblItmDfcts.DfctName = "Select";
			ItmDfctsArrayList.add(0, tblItmDfcts);
			ArrayAdapter<tblItmDfcts> adapter = new ArrayAdapter<tblItmDfcts>(this, android.R.layout.simple_spinner_item, ItmDfctsArrayList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
		}
		catch (Exception ex){
			ex.printStackTrace();
		}	
	}
	
	/******************************SetDefectsForSearch**********************/
	
	private void SetDefectsForSearch(){
		
		/******** SET CURRENT DB PATH *********/
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		// Loads every defect of every sub-trade for the search box. Each entry carries its
		// SubItmID, so one pick can rebuild the whole cascade.
		tblItmDfctsArrayList ItmDfctsArrayList = new tblItmDfctsArrayList(this);
		try {
			ItmDfctsArrayList.open();
			ItmDfctsArrayList.querySelectAll();
			ItmDfctsArrayList.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
		final AutoCompleteTextView AcTv;
		AcTv = (AutoCompleteTextView)findViewById(R.id.txtSearch);
		ArrayAdapter<tblItmDfcts> adapter = new ArrayAdapter<tblItmDfcts>(this, android.R.layout.simple_spinner_item, ItmDfctsArrayList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
	    // Suggestions appear after one typed character.
	    AcTv.setThreshold(1);
	    AcTv.setAdapter(adapter);
	
	    AcTv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    		// Reads through the box's own adapter at the clicked position, which indexes the
	    		// filtered suggestions rather than the full list.
	    		tblItmDfcts obj = (tblItmDfcts)AcTv.getAdapter().getItem(position);
	    		int SubItmID = obj.SubItmID;
	    		int DfctID = obj.DfctID;
	    		FillDropDowns(DfctID,  SubItmID);
	    	}
	    });
	}
	
	/******************************FillDropDowns**********************/
	private void FillDropDowns(int DfctID, int SubTradeID) {
	
		/******** SET CURRENT DB PATH *********/
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		
		// Blocks the spinner listeners before any setSelection call below. Spinners report
		// selections later, and the listeners would otherwise rebuild the lists just filled here
		// and lose the chosen sub-trade and defect. The flag stays set until the user touches or
		// clicks the trade or sub-trade spinner.
		FrmFillDropdowns = true;
		
		int DiscID = 0;
		tblSubItmArrayList SubItmArrayList = new tblSubItmArrayList(this);
		try {
			SubItmArrayList.open();
			SubItmArrayList.getSubTrade(SubTradeID);
			SubItmArrayList.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// The loop keeps the DiscID of the last row returned for this sub-trade. With no rows,
		// DiscID stays 0, so the trade search below selects the 'Select' placeholder.
		for(tblSubItm obj : SubItmArrayList){	    
			DiscID = obj.DiscID;
		}
		
	
		Spinner dropdown;
		dropdown = (Spinner)findViewById(R.id.cmbTrade);
		tblDiscipline dis = new tblDiscipline();
		// Matches by id; if no entry matches, the spinner keeps its current selection.
		for(int i = 0; i < dropdown.getCount(); i++){
			dis = (tblDiscipline)dropdown.getItemAtPosition(i);
			if(dis.DiscID == DiscID){
				dropdown.setSelection(i);
				break;
			}
		}
		
		// Rebuilt directly rather than through the listener, so the sub-trades of the newly
		// selected trade exist before the search below.
		AddItemsForSubTrade();
		
		
		dropdown = (Spinner)findViewById(R.id.cmbSubTrade);
		for(int i = 0; i < dropdown.getCount(); i++){
			tblSubItm subItem = new tblSubItm();
			subItem = (tblSubItm)dropdown.getItemAtPosition(i);
			if(subItem.SubItmID == SubTradeID){
				dropdown.setSelection(i);
				break;
			}
		}
		
		// Defects are likewise reloaded for the sub-trade just selected before the defect id is
		// looked up.
		AddItemsForDefect();
		
		
		dropdown = (Spinner)findViewById(R.id.cmbDefect);
		for(int i = 0; i < dropdown.getCount(); i++){
			tblItmDfcts dfct = new tblItmDfcts();
			dfct = (tblItmDfcts)dropdown.getItemAtPosition(i);
			if(dfct.DfctID == DfctID){
				dropdown.setSelection(i);
				break;
			}
		}
	}
	
	/******************************Events For cmbType**********************/
	
	private void AddItemsToType() {
		// Fixed type values. ShowDetails matches a stored DfctType against these strings, and
		// ClearFields resets the spinner to index 0, 'Defect'.
		Spinner spinner = (Spinner)findViewById(R.id.cmbType);
		List<String> list = new ArrayList<String>();
		list.add("Defect");
		list.add("Leftout");
		list.add("Extra Work");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, list);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}
	
	/******************************Events For cmbOrientation**********************/
	
	private void AddItemsToOrientation() {
		// Fixed orientation values; ClearFields restores index 0, 'Location'.
		Spinner spinner = (Spinner)findViewById(R.id.cmbOrientation);
		List<String> list = new ArrayList<String>();
		list.add("Location");
		list.add("Wall 1");
		list.add("Wall 2");
		list.add("Wall 3");
		list.add("Wall 4");
		list.add("Ceiling");
		list.add("Floor");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, list);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}
	
	/******************************Events For cmbContractor**********************/
	
	private void AddItemsToContractor() {
		
		/******** SET CURRENT DB PATH *********/
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		
		// Starts from a new list on each call, so placeholders and users from an earlier call do
		// not pile up.
		_intimatedClientUsersArrayList = null;
		_intimatedClientUsersArrayList = new tblUsersArrayList();
		
		
		Spinner spinner = (Spinner)findViewById(R.id.cmbContractor);
	
		// Management, consultant, quality, operations-head, project-head and CRM users choose from
		// the checker users; everyone else chooses from the contractor users. Both lists are
		// copied from QCHelper and get the uid 0 'Select' entry that CheckRequiredFields rejects.
		if(isUserMngmnt || isConsultant || isQuality || isOpHead || isProjHead || isCRM){
			_intimatedClientUsersArrayList.addAll(QCHelper.CheckerUsersArrayList);
			tblUsers tblu = new tblUsers();
			tblu.uid = 0L;
			tblu.FirstName = "Select";
			_intimatedClientUsersArrayList.add(0, tblu);
			ArrayAdapter<tblUsers> adapter = new ArrayAdapter<tblUsers>(this,
					android.R.layout.simple_spinner_item, _intimatedClientUsersArrayList);
			
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
		}else{
			_intimatedClientUsersArrayList.addAll(QCHelper.ContractorUsersArrayList);
			tblUsers tblu = new tblUsers();
			tblu.uid = 0L;
			tblu.FirstName = "Select";
			_intimatedClientUsersArrayList.add(0, tblu);
			ArrayAdapter<tblUsers> adapter = new ArrayAdapter<tblUsers>(this,
					android.R.layout.simple_spinner_item, _intimatedClientUsersArrayList);
			
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
		}
	}
	/******************************Events For cmbServerity**********************/
	
	private void AddItemsToSeverity() {
		// Fixed severity values; ClearFields restores index 0, 'Non-Critical'.
		Spinner spinner = (Spinner)findViewById(R.id.cmbSeverity);
		List<String> list = new ArrayList<String>();
		list.add("Non-Critical");
		list.add("Semi-Critical");
		list.add("Critical");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, list);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}



	/*********** IF LOGEDIN User Management, Then Change lblContractor's name ***********************/
	
	private void ChangeLabelNameIntimatedOrAssignedTo(){
		// The caption is 'Intimated To' for management, operations-head, project-head, consultant
		// and CRM users, and 'BE:' for all others, quality users included.
		TextView lblContractor = (TextView)findViewById(R.id.lblContractor);
		lblContractor.setText((isUserMngmnt || isOpHead || isProjHead || isConsultant || isCRM) ? "Intimated To" : "BE:");
	}

	
	
	/******** LOAD REGISTERED SNAG RECORDS ON TO LIST UI *********/
	private void PrepareAndExecute() {
		/******** SET CURRENT PROJECT DB PATH *********/
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		
		/******** READ ALL RECORDS FROM 'Defects' TABLE    AND   FILL 'tblDefects' ARRAYLIST. *********/
		tblDefectsArrayList tblDefectsArrayList = new tblDefectsArrayList(this);
		// Reads every row of the project's defects table. On SQLException the error is printed and
		// the list shows whatever was read.
		try {
			tblDefectsArrayList.open();
			tblDefectsArrayList.querySelectAll();
			tblDefectsArrayList.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
		/*** RELOAD 'LL_Snag_ListMain' IF ANY Layouts ALREADY ADDED **/
		LinearLayout LL_Snag_ListMain = (LinearLayout) findViewById(R.id.LL_Snag_ListMain);
		// Clearing first lets this run repeatedly (on resume, after update and after delete)
		// without duplicating cards.
		LL_Snag_ListMain.removeAllViews();
				
		/******** READ THROUGH tblDefectsArrayList, AND PASS EACH ITEM TO 'AddToList()' METHOD *********/
		for(tblDefects tblDef : tblDefectsArrayList) {
			/******** GENERATE ALL COMPONENTS OF A LAYOUT AND ADD TO 'AddToList()' *********/
			AddToList(tblDef);
		}
		
	}

	
	
	/******** GENERATE ALL COMPONENTS OF A LAYOUT AND ADD TO LIST AT RUN TIME *********/
	private void AddToList(tblDefects tblDef) {
		// Builds one card per record: a horizontal container tagged with the record, holding a
		// vertical block of three text rows, a thin rule and a row of camera, gallery and delete
		// icons. Each handler reads the record back from the tag, so it acts on its own card's
		// record. Any exception, such as a null Status, is printed and the card is never attached,
		// because adding it to the list is the last step.
		LinearLayout LL_Snag_ListMain = (LinearLayout) findViewById(R.id.LL_Snag_ListMain);
		try {
			/******** INITIALIZE LAYOUTS *********/
			
			// *** LAYOUT FOR MAIN PART ***
			final LinearLayout LL_Rpt_Main = new LinearLayout(_activity.getApplicationContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(5, 5, 5, 5);
		    LL_Rpt_Main.setLayoutParams(layoutParams);
			LL_Rpt_Main.setOrientation(LinearLayout.HORIZONTAL);
			LL_Rpt_Main.setBackgroundColor(Color.WHITE);
			// The tag is the only link from the card's click handlers back to its record.
			LL_Rpt_Main.setTag(tblDef);
			LL_Rpt_Main.setPadding(20, 10, 20, 10);
			LL_Rpt_Main.setBackgroundResource(R.drawable.border_shadow);
			
			// ---------------------------------------------------------------------------------------------------------------------------
			// ---------------------------------------------------------------------------------------------------------------------------
			// ---------------------------------------------------------------------------------------------------------------------------
			
			// ****** INNER LAYOUTS *******
			
			// *** LAYOUT FOR VERTICAL ARRANGEMENT OF COMPONENTS ***
			final LinearLayout LL_Snag_ListContent = new LinearLayout(_activity.getApplicationContext());
			LL_Snag_ListContent.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1));
			LL_Snag_ListContent.setOrientation(LinearLayout.VERTICAL);
			LL_Snag_ListContent.setBackgroundColor(Color.WHITE);
			LL_Snag_ListContent.setPadding(0, 0, 10, 0);
			// *** SHOW RECORD DETAILS WHEN THE ROW IS CLICKED ***
			LL_Snag_ListContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Tapping the text block loads the record into the form for editing.
						ShowDetails((tblDefects) LL_Rpt_Main.getTag());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			
			// *** LAYOUT FOR 1ST ROW ***
			LinearLayout LL_Snag_ListRow1_2 = new LinearLayout(_activity.getApplicationContext());
			LL_Snag_ListRow1_2.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			LL_Snag_ListRow1_2.setOrientation(LinearLayout.HORIZONTAL);
			
			// *** LAYOUT FOR 2ND ROW ***
			LinearLayout LL_Snag_ListRow2_2 = new LinearLayout(_activity.getApplicationContext());
			LL_Snag_ListRow2_2.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			LL_Snag_ListRow2_2.setOrientation(LinearLayout.HORIZONTAL);
			
			// *** LAYOUT FOR 3RD ROW ***
			LinearLayout LL_Snag_ListRow3_2 = new LinearLayout(_activity.getApplicationContext());
			LL_Snag_ListRow3_2.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			LL_Snag_ListRow3_2.setOrientation(LinearLayout.HORIZONTAL);
			
			// *** LAYOUT FOR SEPARATE 'DEL' BUTTON ***
			LinearLayout LL_Snag_ListDel_2 = new LinearLayout(_activity.getApplicationContext());
			LL_Snag_ListDel_2.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			LL_Snag_ListDel_2.setOrientation(LinearLayout.HORIZONTAL);
			LL_Snag_ListDel_2.setGravity(Gravity.CENTER);
			
			// *** LAYOUT FOR THE BUTTONS AT THE BOTTOM ***
			final LinearLayout LL_Snag_ListRow5_2 = new LinearLayout(_activity.getApplicationContext());
			LL_Snag_ListRow5_2.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			LL_Snag_ListRow5_2.setOrientation(LinearLayout.HORIZONTAL);

			// ---------------------------------------------------------------------------------------------------------------------------
			// ---------------------------------------------------------------------------------------------------------------------------
			// ---------------------------------------------------------------------------------------------------------------------------

			// *** BUTTON TO TAKE PHOTOS ***
			ImageView btn1_2 = new ImageView(_activity.getApplicationContext());
			btn1_2.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			btn1_2.setImageResource(R.drawable.cam1);
			btn1_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Photographs a saved record. WhileSaving stays false, so the result adds
						// a photo but saves no record.
						TakePhotos((tblDefects) LL_Rpt_Main.getTag());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			
			// *** BUTTON TO SHOW PHOTOS ***
			ImageView btn2_2 = new ImageView(_activity.getApplicationContext());
			btn2_2.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			btn2_2.setImageResource(R.drawable.gal1);
			btn2_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						ShowPhotos((tblDefects) LL_Rpt_Main.getTag());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			
			// *** BUTTON TO DELETE ***
			ImageView btn3_2 = new ImageView(_activity.getApplicationContext());
			btn3_2.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			btn3_2.setImageResource(R.drawable.del1);
			btn3_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Removes the record together with its audit and image rows; see
						// DeleteRec.
						DeleteRec((tblDefects) LL_Rpt_Main.getTag());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});

			// ---------------------------------------------------------------------------------------------------------------------------
			// ---------------------------------------------------------------------------------------------------------------------------
			// ---------------------------------------------------------------------------------------------------------------------------
			
			// *** TEXTVIEW FOR ROW 1-1 : lblRefNo : TO DISPLAY REF ***
			TextView lblRefNo1_2 = new TextView(_activity.getApplicationContext());
			lblRefNo1_2.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			lblRefNo1_2.setTypeface(lblRefNo1_2.getTypeface(), Typeface.BOLD);
			lblRefNo1_2.setTextColor(Color.BLUE);
			
			// *** TEXTVIEW FOR ROW 1-2 : lblStatus : TO DISPLAY STATUS ***
			TextView lblStatus1_2 = new TextView(_activity.getApplicationContext());
			lblStatus1_2.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			lblStatus1_2.setTextColor(Color.BLACK);
			
			// *** TEXTVIEW FOR ROW 1-3 : lblDate : TO DISPLAY DATE ***
			TextView lblDate1_2 = new TextView(_activity.getApplicationContext());
			LinearLayout.LayoutParams layoutParams1_2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			lblDate1_2.setGravity(Gravity.RIGHT);
			lblDate1_2.setLayoutParams(layoutParams1_2);
			lblDate1_2.setTextSize(10);
			lblDate1_2.setTextColor(Color.BLACK);

			// ---------------------------------------------------------------------------------------------------------------------------
			// ---------------------------------------------------------------------------------------------------------------------------
			// ---------------------------------------------------------------------------------------------------------------------------
			
			// *** TEXTVIEW FOR ROW 2-1 : lblItem2_2 : TO DISPLAY ITEM ***
			TextView lblItem2_2 = new TextView(_activity.getApplicationContext());
			lblItem2_2.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			lblItem2_2.setTextSize(12);
			lblItem2_2.setTextColor(Color.BLACK);
			
			// ---------------------------------------------------------------------------------------------------------------------------
			// ---------------------------------------------------------------------------------------------------------------------------
			// ---------------------------------------------------------------------------------------------------------------------------
			
			// *** TEXTVIEW FOR ROW 3-1 : lblNotes3_2 : TO DISPLAY NOTES ***
			TextView lblNotes3_2 = new TextView(_activity.getApplicationContext());
			lblNotes3_2.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			lblNotes3_2.setTextSize(11);
			lblNotes3_2.setTextColor(Color.BLACK);
			
			// ---------------------------------------------------------------------------------------------------------------------------
			// ---------------------------------------------------------------------------------------------------------------------------
			// ---------------------------------------------------------------------------------------------------------------------------
			
			// *** VIEW FOR SEPARATOR ***
			View vw1_3;
			vw1_3 = new View(_activity);
			LinearLayout.LayoutParams vwLayoutParams = new LinearLayout.LayoutParams(3, LinearLayout.LayoutParams.MATCH_PARENT);
			vwLayoutParams.setMargins(10, 10, 10, 10);
			vw1_3.setLayoutParams(vwLayoutParams);
			vw1_3.setBackgroundColor(Color.parseColor("#cccccc"));
			
			// *** BUTTON FOR 'DEL' BUTTON ***
			Button del_btnDelSnag1 = new Button(_activity.getApplicationContext());
			del_btnDelSnag1.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			del_btnDelSnag1.setBackgroundResource(R.drawable.button_brown);
			del_btnDelSnag1.setTextColor(Color.parseColor("#833524"));
			del_btnDelSnag1.setText("Del");

			/*********************/
			int paddingRight = 50;
			int paddingLeft = 50;
			int paddingTop = 10;
			int paddingBottom = 10;
			del_btnDelSnag1.setTextSize(11);
			del_btnDelSnag1.setMinHeight(0);
			del_btnDelSnag1.setMinimumHeight(0);
			del_btnDelSnag1.setMinWidth(0);
			del_btnDelSnag1.setMinimumWidth(0);
			del_btnDelSnag1.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			del_btnDelSnag1.setTransformationMethod(null);
			/*********************/
			
			del_btnDelSnag1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						DeleteRec((tblDefects) LL_Rpt_Main.getTag());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});

			
			// ---------------------------------------------------------------------------------------------------------------------------
			// ---------------------------------------------------------------------------------------------------------------------------
			// ---------------------------------------------------------------------------------------------------------------------------
			
			// *** VIEW FOR SEPARATOR ***
			View vw2_3;
			vw2_3 = new View(_activity);
			LinearLayout.LayoutParams vwLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
			vwLayoutParams2.setMargins(10, 5, 10, 5);
			vw2_3.setLayoutParams(vwLayoutParams2);
			vw2_3.setBackgroundColor(Color.parseColor("#cccccc"));

			// ---------------------------------------------------------------------------------------------------------------------------
			// ---------------------------------------------------------------------------------------------------------------------------
			// ---------------------------------------------------------------------------------------------------------------------------
			

			// ******* ROW 1 *******

			lblRefNo1_2.setText(String.valueOf(tblDef.TabID) + "/" + String.valueOf(tblDef.DfctID));
			// The reference reads TabID/DfctID, so tablet 3 and defect 42 show '3/42'. The status
			// text decides the colour: 'Closed' is green, 'New' blue, 'Re-Open' magenta, and any
			// other value black. 'Pending' is displayed as 'Overdue' in red, like 'Overdue'
			// itself.
			String strStatus = tblDef.Status;
			lblStatus1_2.setText(strStatus);

			if(strStatus.equals("Closed"))
				lblStatus1_2.setTextColor(Color.GREEN);
			else if(strStatus.equals("Pending") || strStatus.equals("Overdue"))
			{
				lblStatus1_2.setText("Overdue");
				lblStatus1_2.setTextColor(Color.RED);
			}else if(strStatus.equals("New")){
				lblStatus1_2.setTextColor(Color.BLUE);
			}else if(strStatus.equals("Re-Open")){
				lblStatus1_2.setTextColor(Color.MAGENTA);
			}else{
				lblStatus1_2.setTextColor(Color.BLACK);
			}
			
			// Shows the last checked date, which btnUpdate_click refreshes on every update.
			lblDate1_2.setText(tblDef.ChkdDate);

			// ******* ROW 2 *******

			lblItem2_2.setText(tblDef.MainItm + ": " + tblDef.SubItm + ": " + tblDef.Defect);

			// ******* ROW 3 *******

			lblNotes3_2.setText("Notes : " + tblDef.Notes);


			// ---------------------------------------------------------------------------------------------------------------------------
			// ---------------------------------------------------------------------------------------------------------------------------
			// ---------------------------------------------------------------------------------------------------------------------------

			LL_Rpt_Main.addView(LL_Snag_ListContent);
				// Children are attached in display order: three text rows, the separator rule,
				// then the icon row.
				LL_Snag_ListContent.addView(LL_Snag_ListRow1_2);
				LL_Snag_ListContent.addView(LL_Snag_ListRow2_2);
				LL_Snag_ListContent.addView(LL_Snag_ListRow3_2);
				LL_Snag_ListContent.addView(vw2_3);
				LL_Snag_ListContent.addView(LL_Snag_ListRow5_2);
			

			// ---------------------------------------------------------------------------------------------------------------------------
			// ---------------------------------------------------------------------------------------------------------------------------
			// ---------------------------------------------------------------------------------------------------------------------------

			LL_Snag_ListRow1_2.addView(lblRefNo1_2);
			LL_Snag_ListRow1_2.addView(lblStatus1_2);
			LL_Snag_ListRow1_2.addView(lblDate1_2);

			// ******* ROW 2 *****

			LL_Snag_ListRow2_2.addView(lblItem2_2);

			// ****** ROW 3 ******

			LL_Snag_ListRow3_2.addView(lblNotes3_2);

			// ****** ROW 5 ******
			LL_Snag_ListRow5_2.addView(btn1_2);
			LL_Snag_ListRow5_2.addView(btn2_2);
			LL_Snag_ListRow5_2.addView(btn3_2);

			// ****** ADD VIEWS ******
			LL_Snag_ListMain.addView(LL_Rpt_Main);

		}catch(Exception ex){
			
			ex.printStackTrace();
			
		}
	}

	/******** DISPLAY RECORD DETAILS WHEN CLICKED ON A ROW IN LIST *****************/
	private void ShowDetails(tblDefects tblDefects) {
		// Loads a record into the form. FrmShowDetails stays true until ClearFields, so the
		// programmatic selections below do not fire the cascade. Each dropdown is matched by
		// stored text, and each dependent list is rebuilt right after its parent is selected, so
		// trade, sub-trade and defect line up. Fields are locked unless NewRec is 'Yes'. Any
		// exception is printed and leaves the form partly filled.
		FrmShowDetails = true;
		
		/******** SET CURRENT DB PATH *********/
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		
		// Update is enabled and Add disabled for editing; for management-type roles, Update may be
		// disabled again at the end.
		Button btn = (Button) findViewById(R.id.btnUpdate);
		btn.setEnabled(true);
		btn.setTextColor(Color.DKGRAY);
		btn = (Button) findViewById(R.id.btnAdd);
		btn.setEnabled(false);
		btn.setTextColor(Color.LTGRAY);

		try {	
			
			// Kept for btnUpdate_click, which writes the edited values into this same object.
			PvttblDefects = tblDefects;
	
			/* GET DROP DOWN ITEMS FROM ITS INITIAL LOADED ITEMS */
			Spinner dropdown = (Spinner)findViewById(R.id.cmbTrade);
			
			String mainItm = tblDefects.MainItm;
			for(int i = 0; i < dropdown.getCount(); i++){
				tblDiscipline dis = new tblDiscipline();
				dis = (tblDiscipline)dropdown.getItemAtPosition(i);
				if(dis.discValue.equals(mainItm)){
					dropdown.setSelection(i);
					break;
				}
			}
			
			if(tblDefects.NewRec.equals("Yes"))
				dropdown.setEnabled(true);
			else
				dropdown.setEnabled(false);
	
			// Must follow the trade selection, since it reads the selected trade to load the
			// sub-trades.
			AddItemsForSubTrade();
			
			dropdown = (Spinner)findViewById(R.id.cmbSubTrade);
			String subItm = tblDefects.SubItm;
			for(int i = 0; i < dropdown.getCount(); i++){
				tblSubItm subItem = new tblSubItm();
				subItem = (tblSubItm)dropdown.getItemAtPosition(i);
				if(subItem.SubItmName.equals(subItm)){
					dropdown.setSelection(i);
					break;
				}
			}
			if(tblDefects.NewRec.equals("Yes"))
				dropdown.setEnabled(true);
			else
				dropdown.setEnabled(false);
	
			// Must follow the sub-trade selection, which it reads to load the defects.
			AddItemsForDefect();
	
			dropdown = (Spinner)findViewById(R.id.cmbDefect);
			String defect = tblDefects.Defect;
			for(int i = 0; i < dropdown.getCount(); i++){
				tblItmDfcts dfct = new tblItmDfcts();
				dfct = (tblItmDfcts)dropdown.getItemAtPosition(i);
				if(dfct.DfctName.equals(defect)){
					dropdown.setSelection(i);
					break;
				}
			}
			if(tblDefects.NewRec.equals("Yes"))
				dropdown.setEnabled(true);
			else
				dropdown.setEnabled(false);
	
			// Locks the defect spinner whenever NextActionBy is 'C', even for a record with NewRec
			// 'Yes'.
			if(tblDefects.NextActionBy.equals("C"))
				dropdown.setEnabled(false);
	
			// ***TYPE
			dropdown = (Spinner)findViewById(R.id.cmbType);
			String dfctType = tblDefects.DfctType;
			for(int i = 0; i < dropdown.getCount(); i++){
				if(((String)dropdown.getItemAtPosition(i)).equals(dfctType)){
					dropdown.setSelection(i);
					break;
				}
			}
			if(tblDefects.NewRec.equals("Yes"))
				dropdown.setEnabled(true);
			else
				dropdown.setEnabled(false);
			
			// ***ORIENT
			dropdown = (Spinner)findViewById(R.id.cmbOrientation);
			String config = tblDefects.Orient;
			for(int i = 0; i < dropdown.getCount(); i++){
				if(((String)dropdown.getItemAtPosition(i)).equals(config)){
					dropdown.setSelection(i);
					break;
				}
			}
			if(tblDefects.NewRec.equals("Yes"))
				dropdown.setEnabled(true);
			else
				dropdown.setEnabled(false);
	
			// ***SEVERITY
			dropdown = (Spinner)findViewById(R.id.cmbSeverity);
			config = tblDefects.Severity;
			for(int i = 0; i < dropdown.getCount(); i++){
				if(((String)dropdown.getItemAtPosition(i)).equals(config)){
					dropdown.setSelection(i);
					break;
				}
			}
			if(tblDefects.NewRec.equals("Yes"))
				dropdown.setEnabled(true);
			else
				dropdown.setEnabled(false);
	
			// ***NOTES
			EditText txtNotes = (EditText)findViewById(R.id.txtNotes);
			txtNotes.setText(tblDefects.Notes);
	
			// ***CONTRACTOR
			dropdown = (Spinner)findViewById(R.id.cmbContractor);
			int IntimatedTo = tblDefects.IntimatedTo;
			// The spinner holds users for every role (AddItemsToContractor), so the user saved in
			// IntimatedTo is selected.
			for(int i = 0; i < dropdown.getCount(); i++){
				tblUsers tblu = new tblUsers();
				tblu = (tblUsers)dropdown.getItemAtPosition(i);
				// uid is a long and IntimatedTo an int, so the match compares the uid narrowed to
				// int. If nothing matches, the spinner keeps its current user.
				if(IntimatedTo == (int) tblu.uid){
					dropdown.setSelection(i);
					break;
				}
			}
			
			
			
			// On saved records the spinner stays editable only while Contractor is 0, the value
			// btnAdd_click gives every new record.
			if(!tblDefects.NewRec.equals("Yes") && tblDefects.Contractor != 0){
				dropdown.setEnabled(false);
			}
			
			
			// ***EXPECTED DATE
			TextView txtExpDate = (TextView)findViewById(R.id.txtExpDate);
			txtExpDate.setText(tblDefects.ExpDate);
			// A saved record's expected date is locked once it holds non-blank text.
			if(!tblDefects.NewRec.equals("Yes") && tblDefects.ExpDate.trim().length() != 0){
				txtExpDate.setEnabled(false);
			}
			// These roles may only edit records whose NewRec is 'Yes'; btnUpdate_click repeats the
			// same check before writing.
			if((isUserMngmnt || isQuality || isConsultant || isOpHead || isProjHead || isCRM) && !tblDefects.NewRec.equals("Yes") ){
				Button btnUpdate = (Button)findViewById(R.id.btnUpdate);
				btnUpdate.setEnabled(false);
				btnUpdate.setTextColor(Color.LTGRAY);
			}
			
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	/******** SHOW DATEPICKER DIALOG *********************/
	public void btnSetDate_click(View view) throws Exception {
		// The target field is handed to the date picker through the static QCHelper.txtExpDate
		// before the fragment is shown.
		QCHelper.txtExpDate = (TextView)findViewById(R.id.txtExpDate);
		
		DatePickerFragment newFragment = new DatePickerFragment();
	    newFragment.show(getFragmentManager(), "datePicker");
		
	}
		
	/******** ADD BUTTON CLICK EVENT METHOD *********************/
	public void btnAdd_click(View view) throws Exception {
		
		/******** SET CURRENT DB PATH *********/
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		
		Spinner spnTrade = (Spinner)findViewById(R.id.cmbTrade);
		Spinner sdpnSubTrade = (Spinner)findViewById(R.id.cmbSubTrade);
		Spinner spnDefect = (Spinner)findViewById(R.id.cmbDefect);
		Spinner spnSeverity = (Spinner)findViewById(R.id.cmbSeverity);
		Spinner spnType = (Spinner)findViewById(R.id.cmbType);
		Spinner spnOrient = (Spinner)findViewById(R.id.cmbOrientation);
		EditText txtNotes = (EditText)findViewById(R.id.txtNotes);
		Spinner spnContractor = (Spinner)findViewById(R.id.cmbContractor);
		TextView txtExpDate = (TextView)findViewById(R.id.txtExpDate);
		
		// Validation runs before any ids are read or the record is built.
		if(!CheckRequiredFields()){
			return;
		}
		
		/******** CREATE RECORD TO 'Defects' TABLE *********/
		tblDefects tblDef = new tblDefects();
		
		// Max ids are refreshed before the next defect id is derived. onActivityResult writes the
		// new DfctID back as SnagMaxID only once the record is saved.
		QCHelper.tblMaxIDs = QCHelper.GetMaxIDs(this);
		tblDef.DfctID = QCHelper.GetNextMainID(_activity,"Snag");
		tblDef.PrjID = QCHelper.ActiveProject.PID;
		tblDef.TabID = QCHelper.Settings.TabID;

		// Copies the six location level ids chosen on the location tab.
		UpdateLevelIdsNew(tblDef);

		// Dropdown values are stored as display text, which ShowDetails later matches by text.
		tblDef.MainItm = spnTrade.getSelectedItem().toString();
		tblDef.SubItm = sdpnSubTrade.getSelectedItem().toString();
		tblDef.Orient = spnOrient.getSelectedItem().toString();
		tblDef.DfctType = spnType.getSelectedItem().toString();
		tblDef.Defect = spnDefect.getSelectedItem().toString();
		tblDef.Severity = spnSeverity.getSelectedItem().toString();
		tblDef.Notes = txtNotes.getText().toString();

		// A new record starts as 'New' with Closed 'N', check date equal to origin date, and
		// NewRec 'Yes', so ShowDetails keeps every field editable for it.
		tblDef.Status = "New";

		tblDef.OrigDate = QCHelper.GetCurrentDateTime();
		tblDef.ChkdDate = tblDef.OrigDate;
		tblDef.ExpDate = txtExpDate.getText().toString();

		tblDef.Closed = "N";

		tblDef.ChkdUser = QCHelper.ActiveUser.FirstName + " " + QCHelper.ActiveUser.LastName;
		tblDef.UID = (int) QCHelper.ActiveUser.uid;
		tblDef.NewRec = "Yes";
		tblDef.RaisedBy = (int) QCHelper.ActiveUser.uid;
		tblDef.ChkdBy = (int) QCHelper.ActiveUser.uid;

		tblUsers tblu = (tblUsers)spnContractor.getSelectedItem();
		// Contractor starts at 0, and the chosen user goes into IntimatedTo.
		tblDef.Contractor = 0;
		tblDef.IntimatedTo = (int)tblu.uid;
		
		
		// The record is not written here. TakePhotos launches the camera and returns at once, and
		// onActivityResult saves the record only if the photo comes back with RESULT_OK. A
		// cancelled or failed capture leaves it unsaved.
		WhileSaving = true;
		
		/**** TAKE PHOTO; THE RECORD IS SAVED AFTER THE PHOTO IS CAPTURED ****/
		TakePhotos(tblDef);
		
		// ---------------------
		txtNotes.setText("");
		// Resetting the form here does not change the record, which already holds the field values
		// as strings.
		AutoCompleteTextView txtSearch = (AutoCompleteTextView)findViewById(R.id.txtSearch);
		txtSearch.setText("");
		spnTrade.setSelection(0);
		sdpnSubTrade.setSelection(0);
		spnDefect.setSelection(0);
		// ---------------------
		
	}

	/******** BUTTON CLICK EVENT METHOD FOR UPDATE *********************/
	public void btnUpdate_click(View view) throws Exception {
		/******** SET CURRENT DB PATH *********/
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		
		// Goes ahead only for records with NewRec 'Yes' or for users outside the management-type
		// roles; otherwise the method returns without changes. Trade, sub-trade and defect are not
		// written back, so a record keeps the classification it was raised with.
		if(PvttblDefects.NewRec.equals("Yes") || 
		  (!(isUserMngmnt || isConsultant || isQuality || isOpHead || isProjHead || isCRM))) {

			/******** CONTROLS *********/
			Spinner sdpnSeverity = (Spinner) findViewById(R.id.cmbSeverity);
			Spinner spnType = (Spinner) findViewById(R.id.cmbType);
			Spinner spnOrient = (Spinner) findViewById(R.id.cmbOrientation);
			EditText txtNotes = (EditText) findViewById(R.id.txtNotes);
			Spinner spnContractor = (Spinner) findViewById(R.id.cmbContractor);
			TextView txtExpDate = (TextView) findViewById(R.id.txtExpDate);

			if (!CheckRequiredFields()) {
				return;
			}
			
			// A saved record's expected date must not fall before OrigDate. Both are parsed as
			// dd/MM/yyyy, and parse reads only the leading part of the text, so any trailing time
			// in OrigDate is ignored. Text shorter than 5 characters skips the check, and a parse
			// failure is printed and the update goes ahead.
			if(!PvttblDefects.NewRec.equals("Yes")){
				
				SimpleDateFormat format = new SimpleDateFormat ("dd/MM/yyyy");
				String strDate = PvttblDefects.OrigDate;
			    String strDateNew=txtExpDate.getText().toString();
			    if(strDateNew.length() >= 5){
			    	try{
			    		Date date1 = format.parse (strDate);
				    	Date date2 = format.parse (strDateNew);
				    	// compareTo is negative when the new expected date lies before the origin
				    	// date, which rejects the update with a toast.
				    	int comp = date2.compareTo (date1);
						if(comp < 0){
							Toast.makeText(getApplicationContext(), "Invalid Date", Toast.LENGTH_SHORT).show();
							return;
						}
			    		
			    	}catch (Exception e) {e.printStackTrace();}
			    }
			}

			/******** UPDATE RECORD TO 'Defects' TABLE *********/

			PvttblDefects.Orient = spnOrient.getSelectedItem().toString();
			PvttblDefects.DfctType = spnType.getSelectedItem().toString();
			PvttblDefects.Notes = txtNotes.getText().toString();
			PvttblDefects.Severity = sdpnSeverity.getSelectedItem().toString();
			// Check date, checking user and UID become the current time and user on every update;
			// Modified 'Y' marks the row as changed.
			PvttblDefects.ChkdDate = QCHelper.GetCurrentDateTime();
			PvttblDefects.ExpDate = txtExpDate.getText().toString();

			PvttblDefects.ChkdUser = QCHelper.ActiveUser.FirstName + " " + QCHelper.ActiveUser.LastName;
			PvttblDefects.UID = (int) QCHelper.ActiveUser.uid;
			PvttblDefects.ChkdBy = (int)QCHelper.ActiveUser.uid;
			PvttblDefects.Modified = "Y";
			tblUsers intimatedUser = (tblUsers) spnContractor.getSelectedItem();
			
			PvttblDefects.IntimatedTo = (int) intimatedUser.uid;
		}
		else return;

	    // Saves, adds an audit row of the updated record, clears the form and reloads the cards,
	    // in that order, so the list shows the new values. A SQLException from open propagates out
	    // of the click handler.
	    tblDefectsArrayList tblD = new tblDefectsArrayList(this);
        tblD.open();
        tblD.UpdateWork(PvttblDefects);
        tblD.close();

        AddAuditTrail(PvttblDefects);
        
        ClearFields();
        PrepareAndExecute();
        Toast.makeText(getApplicationContext(), "Updated Successfully", Toast.LENGTH_SHORT).show();   
	}
	
	/*********AddAuditTrail ***************************************/
	public void AddAuditTrail(tblDefects updatedtblDefect){
		
		/******** SET CURRENT DB PATH *********/
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		
		/*********Add Audit Trail************/
		/********Create Object of tblDefAuditTrailArrayList*********/
		tblDefAuditTrailArrayList tblDefAuditTrailArrayList = new tblDefAuditTrailArrayList(this);
		// Adds an audit row holding the record's current state; used after both add and update.
		// Failures are printed and do not undo the defect change.
		try {
			    tblDefAuditTrailArrayList.open();
			    tblDefAuditTrailArrayList.addAuditTrial(updatedtblDefect);
				tblDefAuditTrailArrayList.close();
	        } catch (SQLException e) {
					e.printStackTrace();
			}
	}
	
	/******** BUTTON CLICK EVENT METHOD FOR CLEAR *********************/
	public void btnClear_click(View view) throws Exception {
		
		ClearFields();
	}
		
	private void DeleteRec(tblDefects updatedtblDefect) {
		
		/******** SET CURRENT DB PATH *********/
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		
        // Deletes by InternalID. Audit and image rows are removed only if the defect delete
        // reports at least one row, and only then is the list reloaded and a toast shown. When
        // nothing was deleted the screen stays unchanged.
        int internalID = updatedtblDefect.InternalID;
        /********Delete the Defect record*********/
        tblDefectsArrayList tblDefectsArrayList = new tblDefectsArrayList(this);
		try {
			tblDefectsArrayList.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
        // Runs even if open failed above, since only the open call is inside the try.
        int int_Ret = tblDefectsArrayList.DeleteRecord(internalID);
		tblDefectsArrayList.close();
        
		if(int_Ret > 0){
			
	        /*********Delete Audit Trail************/
	        /********Create Object of tblDefAuditTrailArrayList*********/
	        tblDefAuditTrailArrayList tblDefAuditTrailArrayList = new tblDefAuditTrailArrayList(this);
			try {
				    tblDefAuditTrailArrayList.open();
				    tblDefAuditTrailArrayList.DeleteRecord(updatedtblDefect);
					tblDefAuditTrailArrayList.close();
		        } catch (SQLException e) {
						e.printStackTrace();
				}
			
	        /*********Delete Photo Record for this Defect************/
	        /********Create Object of tblPivotSnagImageArrayList*********/
	        tblPivotSnagImageArrayList tblPivotSnagImageArrayList = new tblPivotSnagImageArrayList(this);
			try {
				tblPivotSnagImageArrayList.open();
				tblPivotSnagImageArrayList.DeleteRecord(updatedtblDefect);
				tblPivotSnagImageArrayList.close();
			} catch (SQLException e) {
					e.printStackTrace();
				}
				
			PrepareAndExecute();
		    Toast.makeText(getApplicationContext(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns the form to new-entry mode: every control is enabled again, defaults are restored,
	 * Add is enabled and Update disabled. Clearing FrmShowDetails lets the cascade listeners
	 * rebuild lists again. Trade and sub-trade keep their current selection.
	 */
	public void ClearFields(){
		FrmShowDetails = false;
		Spinner dropdown;
		
		dropdown = (Spinner)findViewById(R.id.cmbTrade);
		dropdown.setEnabled(true);
	        		
		dropdown = (Spinner)findViewById(R.id.cmbSubTrade);
		dropdown.setEnabled(true);
		
		dropdown = (Spinner)findViewById(R.id.cmbDefect);
		dropdown.setEnabled(true);
		dropdown.setSelection(0);
		
		dropdown = (Spinner)findViewById(R.id.cmbSeverity);
		dropdown.setEnabled(true);
		dropdown.setSelection(0);
		
		dropdown = (Spinner)findViewById(R.id.cmbType);
		dropdown.setEnabled(true);
		dropdown.setSelection(0);
		
		dropdown = (Spinner)findViewById(R.id.cmbOrientation);
		dropdown.setEnabled(true);
		dropdown.setSelection(0);
		
		EditText txtNotes = (EditText)findViewById(R.id.txtNotes);
		txtNotes.setText("");
		
		dropdown = (Spinner)findViewById(R.id.cmbContractor);
	    
		dropdown.setEnabled(true);
		findViewById(R.id.txtExpDate).setEnabled(true);
		// Also resets the expected date to today plus 15 days, replacing any date shown from a
		// record.
		SetExpDate();
		
		Button btn;
		btn = (Button)findViewById(R.id.btnAdd);
		btn.setEnabled(true);
		btn.setTextColor(Color.DKGRAY);
		
		btn = (Button)findViewById(R.id.btnUpdate);
		btn.setEnabled(false);
		btn.setTextColor(Color.LTGRAY);
		
		txtInternalID = null;
	}
	
	
	/**
	 * Checks in order and stops at the first failure with a toast. Trade, sub-trade and defect
	 * must be past their index 0 placeholder, and a real user (uid not 0) must be chosen. A tablet
	 * id must be saved in settings, and outside debug mode a first-level location must be
	 * selected.
	 */
	private boolean CheckRequiredFields(){
		Spinner spinner = (Spinner)findViewById(R.id.cmbTrade);
		
		if(spinner.getSelectedItemPosition() == 0){
			Toast.makeText(getApplicationContext(), "Please select a Trade", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		spinner = (Spinner)findViewById(R.id.cmbSubTrade);

		if(spinner.getSelectedItemPosition() == 0){
			Toast.makeText(getApplicationContext(), "Please select a Sub Trade", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		spinner = (Spinner)findViewById(R.id.cmbDefect);

		if(spinner.getSelectedItemPosition() == 0){
			Toast.makeText(getApplicationContext(), "Please select a Defect", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		spinner = (Spinner)findViewById(R.id.cmbContractor);
		tblUsers tblu = (tblUsers)spinner.getSelectedItem();
		
		if(tblu == null || tblu.uid == 0L){
			Toast.makeText(getApplicationContext(), "Please select Intimated / Assigned User", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if(QCHelper.Settings == null || QCHelper.Settings.TabID == 0){
			Toast.makeText(getApplicationContext(), "Enter 'Tablet ID' and 'Save Settings' in 'SETTINGS' tab", Toast.LENGTH_SHORT).show();
			return false;
		}
		// In debug mode a record may be saved without a selected location.
		if(!QCHelper.IsDebug){
			if(QCHelper.level1ID == 0){
				Toast.makeText(getApplicationContext(), "Please select a location from 'SELECT LOCATION' tab", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
		
	}
	

	  /******** TAKE PHOTOS WINDOW - CODE STARTS *********/
	  
	private void UpdateLevelIdsNew(tblDefects tbldef) {
		// Copies location levels 1 to 6 from QCHelper into the record.
		tbldef.Level1ID = QCHelper.level1ID;
		tbldef.Level2ID = QCHelper.Level2ID;
		tbldef.Level3ID = QCHelper.Level3ID;
		tbldef.Level4ID = QCHelper.Level4ID;
		tbldef.Level5ID = QCHelper.Level5ID;
		tbldef.Level6ID = QCHelper.Level6ID;
	}
	
	  /**
	   * Makes tblDef the current record before the file is named, since GetFileName and the later
	   * image insert both read PvttblDefects.
	   */
	  private void TakePhotos(tblDefects tblDef) {
		  
	      PvtShownDefects=PvttblDefects;
	      PvttblDefects=tblDef;
		  
		  Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		  
		  PictureFile = GetFileName();
					  
		  // getUriForFile throws IllegalArgumentException if no provider with this authority
		  // covers the photo folder.
		  Uri imageUri = FileProvider.getUriForFile(
	                    this,
	                    "com.garbemex.qcop.ch.provider",
	                    new File(PictureFile));
		  // With EXTRA_OUTPUT the camera writes the full-size photo to PictureFile, so
		  // onActivityResult never reads the result intent's data.
		  intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		  
		  // start the image capture Intent
		  startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
	    }
	  
	  /**
		 * returning image file path
		 */
	
	  private String GetFileName() {
		  /******** SET CURRENT DB PATH *********/
			QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
			try {
				// The next image number comes from the record's DfctID and TabID, and the name
				// from the record and that number. On SQLException the method returns an empty
				// path.
				newImageId = QCHelper.GetNextImageId_Snag(this,PvttblDefects.DfctID,PvttblDefects.TabID);
				newImageName = QCHelper.GetImageNameSnag(PvttblDefects, newImageId);
				return QCHelper.PathPhotosOfProject + File.separator + newImageName;
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return "";

		}
	  
	  /**
	     * Receiving activity result method will be called after closing the camera
	 * 
	 * */
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // if the result is capturing Image
	        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE){
	            // On RESULT_OK the image row is inserted and the file is resized and stamped. Only
	            // for an add, the record is then saved, the snag max id moved to its DfctID, and
	            // an audit row written. Any exception stops the remaining steps and shows its
	            // message.
	            if (resultCode == RESULT_OK) {
	                // successfully captured the image
	            			try {
	            				/******** SET CURRENT DB PATH *********/
				            	QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		            			
				            	InsertImageToTable();
				            	
				            	ProcessImage();
				            	
				            	Toast.makeText(this,"Photo Saved", Toast.LENGTH_LONG).show();
				            	if(WhileSaving){
					            	
					            	/***** IF CAPTURING PHOTO WHILE SAVING RECORD *****/
					            	
					            	
									tblDefectsArrayList tblDefectsArrayList = new tblDefectsArrayList(this);

									// Unlike btnUpdate_click, this open sits inside the try, so a
									// database error shows as a toast.
									tblDefectsArrayList.open();
									tblDefectsArrayList.AddWork(PvttblDefects);
									tblDefectsArrayList.close();
									
									// The max id moves to this DfctID only after the record is
									// saved, so an add cancelled at the camera leaves it
									// unchanged.
									QCHelper.tblMaxIDs.SnagMaxID = PvttblDefects.DfctID;
									QCHelper.UpdateMaxIDs(_activity);

									AddAuditTrail(PvttblDefects);
									
									//End Saving
									
									Toast.makeText(getApplicationContext(), "Added Successfully", Toast.LENGTH_SHORT).show();
									
				            	}
				            	else{
					            	Toast.makeText(getApplicationContext(), "Photo captured Successfully", Toast.LENGTH_SHORT).show();
				            	}
				            	
	            			} catch (Exception e) {
	            				
	            				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
								
							}
	            	
	                
	            } else if (resultCode == RESULT_CANCELED) {
	                // user cancelled Image capture
	                Toast.makeText(this,"User cancelled the Photo capture.", Toast.LENGTH_LONG).show();
	            } else {
	                // failed to capture image
	                Toast.makeText(this,"Photo capture failed.", Toast.LENGTH_LONG).show();
	            }
	            // After a photo of a shown record, the previous PvttblDefects is restored; after
	            // an add, it keeps the new record. WhileSaving is cleared whatever the result.
	            if (!WhileSaving)
	            	PvttblDefects = PvtShownDefects;
	            WhileSaving = false;
	        }
	    }
	    
	  
	    /**
	     * Adds the image row linking the current record to newImageId and newImageName. A
	     * SQLException goes to onActivityResult, which then skips processing and saving.
	     */
	    private void InsertImageToTable() throws SQLException{
	    	/******** SET CURRENT DB PATH *********/
	    	QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
	    	
	    	tblPivotSnagImageArrayList tblPivotSnagImageArrayList = new tblPivotSnagImageArrayList(this);
	    	tblPivotSnagImageArrayList.open();
	    	tblPivotSnagImageArrayList.insertNewImageDataToSQLite(PvttblDefects,0,newImageId,newImageName);
	    	tblPivotSnagImageArrayList.close();
	    }
	    
	    private void ProcessImage(){
	    	
	    	try {
	    			// Decode options come from QCHelper for this file. The EXIF orientation below
	    			// is read from the camera's file before it is overwritten.
	    			BitmapFactory.Options options = QCHelper.GetPhotoDecodeOptions(PictureFile);
	    			
	    		    // The camera file is decoded and then scaled to exactly 480x360,
	    		    // whatever the original aspect ratio.
	    		    Bitmap issBitmap = BitmapFactory.decodeFile(PictureFile, options);
	    		    Bitmap resized = Bitmap.createScaledBitmap(issBitmap, 480, 360, true);
	    		    
	    		    ExifInterface ei = new ExifInterface(PictureFile);
	    		    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
	    		    
	    		    // Rotation happens after scaling, so a 90 or 270 degree turn gives a 360x480
	    		    // image; ROTATE_90 reaches the default break after rotating. Any other EXIF
	    		    // value, undefined included, leaves the image as taken.
	    		    switch(orientation) {
	    		        case ExifInterface.ORIENTATION_ROTATE_180:
	    		        	resized = rotateImage(resized, 180);
	    		            break;
	    		        case ExifInterface.ORIENTATION_ROTATE_270:
	    		        	resized = rotateImage(resized, 270);
	    		            break;
	    		        case ExifInterface.ORIENTATION_ROTATE_90:
	    		        	resized = rotateImage(resized, 90);
	    		        default:
	    		            break;
	    		    }

    		        // Stamp the image name, time and role marker onto the photo
    		        Canvas canvas = new Canvas(resized);
    		        Paint paint = new Paint();
    		        paint.setColor(Color.YELLOW);
    		        String strD = "";
    		        // The stamp ends with 'M' for subcontractors and 'C' for everyone else.
    		        if(QCHelper.ActiveUser.IsSubContractor()){
    		        	strD = "M";
    		        }else{
    		        	strD = "C";
    		        }
    		        // Drawn in yellow at x 10 with baseline y 20 and the default paint size,
    		        // giving text such as 'name || time - C'.
    		        canvas.drawText(newImageName + " || " + QCHelper.GetCurrentDateTime() + " - "+strD, 10, 20, paint);

    		        // The processed image replaces the camera file at the same path, as JPEG at
    		        // quality 90.
    		        File fileC = new File(PictureFile);
		            FileOutputStream fos = new FileOutputStream(fileC);
		            resized.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		            fos.flush();
		            fos.close();
		    		
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    	
	    }
	    
		/**
		 * Rotates the whole bitmap with filtering; createBitmap sizes the result to hold the
		 * rotated image. The source is recycled, so callers must use only the returned bitmap.
		 */
		private static Bitmap rotateImage(Bitmap source, int angle) {
	    	 Matrix matrix = new Matrix();
	         matrix.postRotate(angle);
	    	 Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), 
	 	            matrix, true);
	    	 source.recycle();
	    	 return rotatedBitmap;
	    }
	    //-----------------------------------
	    //  /***********  TAKE PHOTOS WINDOW - CODE ENDS ***********/
	  //-----------------------------------------
	  
	    //-----------------------------------
	    //  /***********  SHOW PHOTOS WINDOW - CODE STARTS ***********/
	  //-----------------------------------------
	    
	    private void ShowPhotos(tblDefects tblDef) throws SQLException{
			/******** SET CURRENT DB PATH *********/
			QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
			
			/****** CREATE AND OPEN CONNECTION WITH DATABASE FOR CURRENT LAYOUT TO FETCH THE PHOTOS ********/
			tblPivotSnagImageArrayList tblPivotSnagImageArrayList = new tblPivotSnagImageArrayList(this);
        	// Queries this record's photos into QCHelper.PhotosListToShow before starting
        	// QCImagesAct. An empty list shows a toast and opens nothing. Exceptions from open or
        	// the query reach the card's click handler, which prints them.
        	tblPivotSnagImageArrayList.open();
        	
        	/****** SEND PHOTOS OF CURRENT RECORD TO IMAGES WINDOW ********/
        	QCHelper.PhotosListToShow = tblPivotSnagImageArrayList.queryGetPhotosList(tblDef);
        	tblPivotSnagImageArrayList.close();
        	if (QCHelper.PhotosListToShow.size() <= 0) {
    			Toast.makeText(getApplicationContext(), "No Photo found.", Toast.LENGTH_LONG).show();
    		} 
    		else {
    			Intent b = new Intent(QCRegistrationAct.this,QCImagesAct.class);
    			startActivity(b);            		

    		} 	
		}
	    //-----------------------------------
	    //  /***********  SHOW PHOTOS WINDOW - CODE ENDS ***********/
	  //-----------------------------------------
	
	    public void cmbTrade_click(View view) {
	    	// Clicking the trade spinner clears the fill flag, as touch-up does, so the next
	    	// selection cascades.
	    	FrmFillDropdowns = false;
	    }
	    
	    /**
	     * The same rule for the sub-trade spinner, so a new sub-trade choice reloads the defects.
	     */
	    public void cmbSubTrade_click(View view) {
	    	FrmFillDropdowns = false;
	    }	  
}
