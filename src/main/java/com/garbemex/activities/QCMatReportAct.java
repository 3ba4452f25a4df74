/*
 * Lists material inspection records for the active user as bordered cards, one per record, with a
 * status filter spinner and Trail, Delete and Confirm buttons on each card. Every onResume path
 * and every later spinner change calls PrepareAndExecute. It builds a where clause from the user's
 * role and the chosen status, loads the rows into ptblMatArray, clears the list container and has
 * AddToList rebuild every card. Helper methods read users, groups, levels, sub items and audit
 * trails through table wrapper classes, and most first set the shared QCHelper.PathFileDbQCop to
 * the project or master path. Clicks pass the chosen record to other screens through the static
 * QCHelper.tblMatMain before starting them. A delete reloads the list directly, and returning to
 * this screen reloads it through onResume.
 */
package com.garbemex.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblMatGroup;
import com.garbemex.tables.tblMatGroupArrayList;
import com.garbemex.tables.tblMatItem;
import com.garbemex.tables.tblMatItemArrayList;
import com.garbemex.tables.tblMatWorkMain;
import com.garbemex.tables.tblMatWorkMainArrayList;
import com.garbemex.tables.tblMatWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblMatWorkSub;
import com.garbemex.tables.tblMatWorkSubArrayList;
import com.garbemex.tables.tblPivotMatImageArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lint's hardcoded-RTL warning is suppressed because the cards use Gravity.LEFT and Gravity.RIGHT.
 */
@SuppressLint("RtlHardcoded")
public class QCMatReportAct extends Activity {

	LinearLayout LL_Rpt_Details;

	/**
	 * Holds the rows from the latest query. PrepareAndExecute replaces it on every call, and
	 * AddToList iterates it to build the cards.
	 */
	private tblMatWorkMainArrayList ptblMatArray;

	/**
	 * Kept so the anonymous listeners and card builders can reach the activity's application
	 * context.
	 */
	private Activity _activity;

	/**
	 * InternalID of the record last opened through ShowMatSub. AddToList gives the card with the
	 * same InternalID the selected border, so after returning the user can see which record they
	 * opened.
	 */
	int InternalID=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcmatreport);

		_activity = this;

		// Add the items to the spinner
		AddItemsToStatus();
		
		// Set text color of the label
		TextView lblMatStatus = (TextView)findViewById(R.id.lblMatRptStatus);
    	// Dark grey background with white text sets the status label apart from the spinner beside
    	// it.
    	lblMatStatus.setBackgroundColor(Color.DKGRAY);
    	lblMatStatus.setTextColor(Color.WHITE);

    	// Starting at 0 means no card gets the selected border until a record has been opened.
    	InternalID=0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The spinner is re-enabled on every resume, so it stays disabled only while the
		// pending-task mode below is active.
		Spinner spinner = (Spinner) findViewById(R.id.cmbMatRptStatus);
		spinner.setEnabled(true);
		
		// In the Mat_Pending task the rows come from QCHelper.QryWhere and the status filter is
		// not applied, so the spinner is locked to avoid suggesting a filter.
		if(QCHelper.TaskSelected.equals("Mat_Pending"))
		{
			// Disable the spinner selection
			spinner.setEnabled(false);
			
			// Execute the query for the pending items
			QCHelper.ReturnFromMatSub=false;
			PrepareAndExecute();
		}
		else if(QCHelper.ReturnFromConfirm)
		{
			// Reload first, then clear the flag so that the next resume falls through to the last
			// branch.
			PrepareAndExecute();
			QCHelper.ReturnFromConfirm=false;
		}
		else
		{
			QCHelper.ReturnFromMatSub=false;
			PrepareAndExecute();	
		}
		
	}

	/***************************************************************
	 * Method to execute the Prepare & execute the query
	 **************************************************************/
	private void PrepareAndExecute()
	{
		// Create a new connection to the db
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

		// The role flags choose between two where clauses. Users who are neither sub-contractor
		// nor maker get a three-part clause that includes IntimatedToKL, and all other users get a
		// two-part clause.
		boolean IsQc=false;
		boolean IsSubCon=false;

		IsSubCon = QCHelper.ActiveUser.IsSubContractor();
		IsQc = QCHelper.ActiveUser.IsMaker();
		long UsrID=QCHelper.ActiveUser.uid;

		String fltr="";

		// Find the current selected value of combo
		Spinner spinner = (Spinner) findViewById(R.id.cmbMatRptStatus);
		// The selected text is one of the four entries added in AddItemsToStatus, where "Select"
		// stands for no status filter.
		String chcked = spinner.getSelectedItem().toString();

		if (chcked!="Select")
		{
			// Choosing "Rejected" produces " AND Status='Rejected'", which is appended after the
			// role clause below.
			fltr = " AND Status='" + chcked + "'";
		}

		// To a temp table which stores all the results (either filtered or all)
		String wher="";
		// Fetch the data 
		ptblMatArray = new tblMatWorkMainArrayList(this);
		// An exception while querying is only printed, and the method goes on to render
		// ptblMatArray as it stands.
		try
		{	
			ptblMatArray.open();
			if((QCHelper.TaskSelected.equals("Mat_Pending")))
			{
				// In pending mode the where clause is taken whole from QCHelper.QryWhere, which is
				// prepared before this screen is shown.
				wher = QCHelper.QryWhere;
				ptblMatArray.QueryGetPendingForAction(wher);
			}
			else
			{
				if((IsSubCon==false) && (IsQc==false))
				{
    				// Example with UsrID 7: a row matches if RaisedBy=7 and either NextActionBy is
    				// 'M' or ChkdBy=7; or IntimatedTo=7 and either NextActionBy is 'C' or
    				// ChkdBy=7; or IntimatedToKL=7 and either NextActionBy is 'A' or ChkdBy=7. The
    				// status filter is then ANDed after the outer parentheses.
    				wher="((RaisedBy=" + UsrID + " And (NextActionBy='M' Or ChkdBy=" + UsrID + "))OR " +
    					 "(IntimatedTo=" + UsrID + " AND (NextActionBy='C' Or ChkdBy=" + UsrID + ")) OR " +
    					 "(IntimatedToKL=" + UsrID + " AND (NextActionBy='A' Or ChkdBy=" + UsrID + "))) "+ fltr;
				}
				else
				{
    				// This clause is the same as the one above without the IntimatedToKL part, and
    				// the intimated user also matches when NextActionBy is 'MC'.
    				wher="((RaisedBy=" + UsrID + " And (NextActionBy='M' Or ChkdBy=" + UsrID + "))OR " +
    					 "(IntimatedTo=" + UsrID + " AND (NextActionBy='C' Or NextActionBy='MC' Or ChkdBy=" + UsrID + "))) "+ fltr;
				}
				ptblMatArray.QuerySelectAll4SelectedLocation(wher);
			}
			ptblMatArray.close();
		}
		catch (Exception e) {e.printStackTrace();}
		
		// *** Clear the existing records *** //
		LinearLayout LL_MatListMain =(LinearLayout)findViewById(R.id.LL_Rpt_MatListMain);
		// Every reload wipes the old cards first. Without this, each spinner change or resume
		// would append duplicate cards.
		LL_MatListMain.removeAllViews();
		
		// Hide the "Data loading panel"
		RelativeLayout LL = (RelativeLayout) findViewById(R.id.loadingPanelMat);

		// Both branches hide the loading panel. An empty result shows a toast and leaves the list
		// empty.
		if(ptblMatArray.size()==0)
		{
    		Toast toast = Toast.makeText(getApplicationContext(),
    		"No Record Found !!", Toast.LENGTH_LONG);
    		toast.show();
    		LL.setVisibility(View.GONE);
		}
		else
		{
			LL.setVisibility(View.GONE);
			AddToList();
		}
	}

	/***************************************************************
	 * Method to add the appropriate items to the "Status" Spinner
	 **************************************************************/
	private void AddItemsToStatus()
	{
		// The spinner entries are fixed strings, and PrepareAndExecute compares the selected text
		// against "Select" to decide whether to add a status filter.
		Spinner spinner = (Spinner) findViewById(R.id.cmbMatRptStatus);

		// Spinner Drop down elements
		List<String> list = new ArrayList<String>();

		list.add("Select"); // To pick all the records
		list.add("New");
		list.add("Approved");
		list.add("Rejected");

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Attaching data adapter to spinner
		spinner.setAdapter(dataAdapter);
		spinner.setOnItemSelectedListener  (new AdapterView.OnItemSelectedListener (){
			// Attaching the adapter makes the spinner report its initial selection once. That
			// first callback is skipped because onResume already runs the query, so only later
			// user changes trigger a reload.
			boolean isFirstTime=true;
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) 
			{
				if (isFirstTime)
					isFirstTime = false;
				else
				{
					PrepareAndExecute(); // When the selection is changed, the query should automatically trigger.
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});

	}

	/*********************************************************************
	 * Method to hide the loading panel when the table is complete
	***********************************************************************/
	private void Done()
	{
		// Hides the loading panel. A lookup or visibility failure is shown to the user as a short
		// toast instead of being thrown.
		try
		{
			RelativeLayout LL = (RelativeLayout) findViewById(R.id.loadingPanelMat);
			LL.setVisibility(View.GONE);
		}
		catch (Exception ex)
		{
	   		Toast toast = Toast.makeText(getApplicationContext(),
	    			ex.getMessage(), Toast.LENGTH_SHORT);
	    	toast.show();	
		}
	}

	/***************************************************************************
	 * Method to add a single row to the table
	 **************************************************************************/
	private void AddSingleRow(LinearLayout sr)
	{
		try
		{
			// The container is looked up on every call, and each card is appended below the ones
			// already added.
			LinearLayout LL_MatListMain =(LinearLayout)findViewById(R.id.LL_Rpt_MatListMain);
			LL_MatListMain.addView(sr);
		}
		catch (Exception ex)
		{
	   		Toast toast = Toast.makeText(getApplicationContext(),
	    			ex.getMessage(), Toast.LENGTH_SHORT);
	    	toast.show();	
		}
	}
	/****************************************************************
	 * Method to add the items to the list
	****************************************************************/
	private void AddToList() {

		boolean IsSubConManager;
		boolean IsQc;

		IsSubConManager = QCHelper.ActiveUser.IsSubContractor();
		IsQc = QCHelper.ActiveUser.IsMaker();
		// The uid is narrowed to int so it can be compared with the int RaisedBy in the card click
		// handler below.
		int UsrID=(int)QCHelper.ActiveUser.uid;

		// Go through every fetched record and display it.
		int i = 0;

		// Each record becomes one card. The try covers a single record, so a failure shows a toast
		// and the loop moves on to the next record.
		for(tblMatWorkMain ptbl:ptblMatArray)
		{
			try 
			{
				// Create a "Layout" object
				final LinearLayout LL_Rpt_Details = new LinearLayout(_activity.getApplicationContext());

				// Add the parameters object. Fill parent horizontally, wrap content vertically
				final LayoutParams LLpm = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		    	// i counts the cards built so far, so only the second and later cards get a
		    	// 30-pixel gap above them.
		    	if (i > 0)
		    		LLpm.topMargin = 30;
		    	i++;

				LL_Rpt_Details.setLayoutParams(LLpm);
				LL_Rpt_Details.setOrientation(LinearLayout.VERTICAL);
				// The record is stored as the card's tag, and every click handler reads it back
				// through getTag.
				LL_Rpt_Details.setTag(ptbl);
				LL_Rpt_Details.setPadding(20, 10, 20, 10);
				// Backgrounds are applied in increasing priority, and the last one set wins. For
				// example, a record that was opened last and has Confirmed "Yes" shows the
				// confirmed border, not the selected one.
				LL_Rpt_Details.setBackgroundResource(R.drawable.border_shadow);
				if (InternalID==ptbl.InternalID)
				{
					LL_Rpt_Details.setBackgroundResource(R.drawable.border_shadow_selected);
				}
				if(ptbl.Confirmed.equals("Yes"))
				{
					LL_Rpt_Details.setBackgroundResource(R.drawable.border_shadow_confirmed);
				}
				// Local copy captured by the anonymous click listener below.
				int UsrID_ = UsrID;
				LL_Rpt_Details.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try
						{
							// A card click opens the sub screen for any rejected record, or for a
							// record raised by someone else. Clicking the user's own non-rejected
							// record does nothing, and ShowMatSub can still refuse to open the
							// others.
							if(ptbl.Status.equals("Rejected"))
							{
								ShowMatSub((tblMatWorkMain)LL_Rpt_Details.getTag());
							}
							else if (ptbl.RaisedBy!=UsrID_)	
							{
								ShowMatSub((tblMatWorkMain)LL_Rpt_Details.getTag());
							}
						}
						catch (Exception ex) {ex.printStackTrace();}
					}
				});

				// Add Row I - Main ID and Status
				LinearLayout LL_Row1 = new LinearLayout(_activity.getApplicationContext());
				final LayoutParams LL_Row1pm = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				LL_Row1.setLayoutParams(LL_Row1pm);
				LL_Row1.setOrientation(LinearLayout.HORIZONTAL);

				// Add Tab ID/Main ID column
				TextView txtMain = new TextView(_activity.getApplicationContext());
				// Weight 1 on each of the three header columns shares the row's spare width
				// equally among ID, status and date.
				final LayoutParams lblMainpm = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
				txtMain.setLayoutParams(lblMainpm);
				txtMain.setTypeface(txtMain.getTypeface(), Typeface.BOLD);
				txtMain.setTextColor(Color.BLUE);

				// Add status column
				TextView txtStatus = new TextView(_activity.getApplicationContext());
				final LayoutParams lblStatuspm = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
				txtStatus.setLayoutParams(lblStatuspm);

				// Add the date column
				TextView txtDate = new TextView(_activity.getApplicationContext());
				final LayoutParams lblDatepm = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
				// The right gravity pushes the date to the trailing edge of its third of the
				// header row.
				txtDate.setGravity(Gravity.RIGHT);
				txtDate.setLayoutParams(lblDatepm);
				txtDate.setTextSize(12);
				txtDate.setTextColor(Color.BLACK);

				// Add Row II - Inspection Details
				LinearLayout LL_Row2 = new LinearLayout(_activity.getApplicationContext());
				final LayoutParams LL_Row2pm = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				LL_Row2.setLayoutParams(LL_Row2pm);
				LL_Row2.setOrientation(LinearLayout.HORIZONTAL);
				LL_Row2.setPadding(0, 5, 0, 5);

				TextView txtInspection = new TextView(_activity.getApplicationContext());
				final LayoutParams txtInspectionpm = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
				txtInspection.setLayoutParams(txtInspectionpm);
				txtInspection.setTextColor(Color.BLACK);

				// Add Row III - Vehicle no, challan no
				LinearLayout LL_Row3 = new LinearLayout(_activity.getApplicationContext());
				final LayoutParams LL_Row3pm = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				LL_Row3.setLayoutParams(LL_Row3pm);
				LL_Row3.setOrientation(LinearLayout.HORIZONTAL);
				LL_Row3.setPadding(0, 5, 0, 5);

				TextView txtVehicle = new TextView(_activity.getApplicationContext());
				final LayoutParams txtVehiclepm = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
				txtVehicle.setLayoutParams(txtVehiclepm);
				txtVehicle.setTextColor(Color.BLACK);

				TextView txtChallanNo = new TextView(_activity.getApplicationContext());
				final LayoutParams txtChallanNopm = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
				txtChallanNo.setLayoutParams(txtChallanNopm);
				txtChallanNo.setTextColor(Color.BLACK);

				// Add the quantity row
				LinearLayout LL_Row4 = new LinearLayout(_activity.getApplicationContext());
				final LayoutParams LL_Row4pm = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				LL_Row4.setLayoutParams(LL_Row4pm);
				LL_Row4.setOrientation(LinearLayout.HORIZONTAL);
				LL_Row4.setPadding(0, 5, 0, 5);

				TextView txtQty = new TextView(_activity.getApplicationContext());
				final LayoutParams txtQtypm = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
				txtQty.setLayoutParams(txtQtypm);
				txtQty.setTextColor(Color.BLACK);

				// Add the specification
				LinearLayout LL_Row5 = new LinearLayout(_activity.getApplicationContext());
				final LayoutParams LL_Row5pm = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				LL_Row5.setLayoutParams(LL_Row5pm);
				LL_Row5.setOrientation(LinearLayout.HORIZONTAL);
				LL_Row5.setPadding(0, 5, 0, 5);

				TextView txtSpec = new TextView(_activity.getApplicationContext());
				final LayoutParams txtSpecpm = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
				txtSpec.setLayoutParams(txtSpecpm);
				txtSpec.setTextColor(Color.BLACK);

				LinearLayout LL_Row6 = new LinearLayout(_activity.getApplicationContext());
				final LayoutParams LL_Row6pm = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				LL_Row6.setLayoutParams(LL_Row6pm);
				LL_Row6.setOrientation(LinearLayout.HORIZONTAL);
				LL_Row6.setPadding(0, 5, 0, 5);

				TextView txtRaisedBy = new TextView(_activity.getApplicationContext());
				final LayoutParams txtRaisedBypm = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
				txtRaisedBy.setLayoutParams(txtRaisedBypm);
				txtRaisedBy.setTextColor(Color.BLACK);

				// Add a notes row
				LinearLayout LL_Row7 = new LinearLayout(_activity.getApplicationContext());
				final LayoutParams LL_Row7pm = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				LL_Row7.setLayoutParams(LL_Row7pm);
				LL_Row7.setOrientation(LinearLayout.HORIZONTAL);
				LL_Row7.setPadding(0, 5, 0, 5);

				TextView txtChkdNotes = new TextView(_activity.getApplicationContext());
				final LayoutParams txtChkdNotespm = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
				txtChkdNotes.setLayoutParams(txtChkdNotespm);
				txtChkdNotes.setTextColor(Color.BLACK);

				LinearLayout LL_Row8 = new LinearLayout(_activity.getApplicationContext());
				final LayoutParams LL_Row8pm = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				LL_Row8.setLayoutParams(LL_Row8pm);
				LL_Row8.setOrientation(LinearLayout.HORIZONTAL);
				LL_Row8.setPadding(0, 5, 0, 10);

				// The three button holders each have weight 1 and left, centre and right gravity,
				// which places Trail, Delete and Confirm across row 8. When the Delete holder is
				// left out, the other two split the row.
				LinearLayout LL_Btn1 = new LinearLayout(_activity.getApplicationContext());
				final LayoutParams LL_Btn1pm = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, 1);
				LL_Btn1.setLayoutParams(LL_Btn1pm);
				LL_Btn1.setOrientation(LinearLayout.HORIZONTAL);
				LL_Btn1.setGravity(Gravity.LEFT);

				// Create a button in the program itself
				Button btn_Trail = new Button(_activity.getApplicationContext());
				final LayoutParams btnTrailpm = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				btn_Trail.setLayoutParams(btnTrailpm);
				btn_Trail.setBackgroundResource(R.drawable.button_blue);
				btn_Trail.setTextColor(Color.parseColor("#4067B6"));
				btn_Trail.setText("Trail");
				btn_Trail.setTextSize(12);
				// Clearing every minimum size lets the 50/20 padding alone set the button's size.
				btn_Trail.setMinHeight(0);
				btn_Trail.setMinimumHeight(0);
				btn_Trail.setMinWidth(0);
				btn_Trail.setMinimumWidth(0);
				btn_Trail.setPadding(50, 20, 50, 20);
				// A null transformation method turns off the default all-caps button text, so the
				// label shows exactly as written.
				btn_Trail.setTransformationMethod(null);

    			btn_Trail.setOnClickListener(new OnClickListener() {  
    				@Override  
    				public void onClick(View v) {
    					try
    					{
    						// The audit-trail screen opens only if the record has trail entries.
    						// Otherwise a toast is shown.
    						ShowAuditTrail((tblMatWorkMain)LL_Rpt_Details.getTag());
    					}
    					catch (Exception ex) {ex.printStackTrace();};
    				}
    			});

				LinearLayout LL_Btn2 = new LinearLayout(_activity.getApplicationContext());
				final LayoutParams LL_Btn2pm = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, 1);
				LL_Btn2.setLayoutParams(LL_Btn2pm);
				LL_Btn2.setOrientation(LinearLayout.HORIZONTAL);
				LL_Btn2.setGravity(Gravity.CENTER);

				// Create a button in the program itself
				Button btnDelete = new Button(_activity.getApplicationContext());
				final LayoutParams btnDeletepm = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				btnDelete.setLayoutParams(btnDeletepm);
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

				btnDelete.setOnClickListener(new OnClickListener() {
			        @Override
			        public void onClick(View v) {
	    	      		try
	    	      		{
	    	      			// The delete goes through a Yes/No dialog before any rows are removed.
	    	      			ConfirmDelete((tblMatWorkMain)LL_Rpt_Details.getTag());
	    	      		}
	    	      		catch (Exception ex) {ex.printStackTrace();};
			        }
			    });

				LinearLayout LL_Btn3 = new LinearLayout(_activity.getApplicationContext());
				final LayoutParams LL_Btn3pm = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, 1);
				LL_Btn3.setLayoutParams(LL_Btn3pm);
				LL_Btn3.setOrientation(LinearLayout.HORIZONTAL);
				LL_Btn3.setGravity(Gravity.RIGHT);

				// Create a button in the program itself
				final Button btnConfirm = new Button(_activity.getApplicationContext());
				final LayoutParams btnConfirmpm = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				btnConfirm.setLayoutParams(btnConfirmpm);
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

				btnConfirm.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try
						{
							// If someone else raised the record, every sub item must be attended
							// before the confirm screen opens. If the active user raised it, a
							// comment dialog records notes and marks the record confirmed in
							// place.
							if (ptbl.RaisedBy != QCHelper.ActiveUser.uid)
								ChkIfAllItemsAttended((tblMatWorkMain)LL_Rpt_Details.getTag());
							else
								GetNotes1(ptbl, btnConfirm);
						}
						catch (Exception ex) {ex.printStackTrace();};
					}
				});

				// Add Row IX - Location/Area
				LinearLayout LL_Row9 = new LinearLayout(_activity.getApplicationContext());
				final LayoutParams LL_Row9pm = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				LL_Row9.setLayoutParams(LL_Row9pm);
				LL_Row9.setOrientation(LinearLayout.HORIZONTAL);
				LL_Row9.setPadding(0, 5, 0, 5);

				TextView txtLevelName = new TextView(_activity.getApplicationContext());
				final LayoutParams txtLevelNamepm = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
				txtLevelName.setLayoutParams(txtLevelNamepm);
				txtLevelName.setTextSize(11);
				txtLevelName.setTextColor(Color.BLACK);

				// Set the values
				txtMain.setText(ptbl.TabID + "/" + ptbl.MainID);
				String StatusString = ptbl.Status;
				txtStatus.setText(StatusString);

				// Status colours: Approved is green until confirmed and black after, New is blue,
				// Rejected is magenta, and any other status is black.
				if (StatusString.equals("Approved"))
				{
					if (ptbl.Confirmed.equals("Yes"))
					{
						txtStatus.setTextColor(Color.BLACK);
					}
					else
					{
						txtStatus.setTextColor(Color.GREEN);
					}
						
				}
				else if (StatusString.equals("New"))
					txtStatus.setTextColor(Color.BLUE);
				else if (StatusString.equals("Rejected"))
					txtStatus.setTextColor(Color.MAGENTA);
				else
					txtStatus.setTextColor(Color.BLACK);

				txtDate.setText(ptbl.ChkdDate);
				// FormInspectionDetails makes one master-database lookup per card to turn GroupID
				// into a group name.
				txtInspection.setText(FormInspectionDetails(ptbl.GroupID));
				txtVehicle.setText("Vehicle: " + ptbl.VehicleNo);
				txtChallanNo.setText("ChallanNo: " + ptbl.ChallanNo);
				txtQty.setText("Quantity: " + ptbl.Quantity + " " + ptbl.Unit);
				txtSpec.setText("Spec: "+ptbl.Spec);
				// FindLastUpdatedBy is called twice per card, once for the last checker and once
				// for the raiser, and each call runs a users query.
				String AssignedTo = FindLastUpdatedBy(ptbl.ChkdBy);
				txtRaisedBy.setText("Raised By: " + FindLastUpdatedBy(ptbl.RaisedBy) + "\nLast Updated by: " + AssignedTo);
				txtChkdNotes.setText("Latest Notes: " + ptbl.Notes);

				// *** Show the Confirm button as per the next action profile *** //
				SetConfirmButton(btnConfirm , ptbl);

				// See if we can get location
				int Level1ID = ptbl.Level1ID;
				int Level2ID = ptbl.Level2ID;
				// MakeLocation gives "<level1 name>-><level2 name>". A level whose ID is not
				// positive is left out of the text.
				txtLevelName.setText(MakeLocation(Level1ID, Level2ID));	

				// Add the rows to the main layout
				LL_Rpt_Details.addView(LL_Row1);
				LL_Rpt_Details.addView(LL_Row2); // Inspection details
				LL_Rpt_Details.addView(LL_Row3); // Vehicle no & Challan no
				LL_Rpt_Details.addView(LL_Row4); // Quantity/Unit
				LL_Rpt_Details.addView(LL_Row5); // Spec
				LL_Rpt_Details.addView(LL_Row6); // Raised by.
				LL_Rpt_Details.addView(LL_Row7); // Notes
				LL_Rpt_Details.addView(LL_Row9); // Location
				LL_Rpt_Details.addView(LL_Row8); // Delete/Confirm button

				LL_Row1.addView(txtMain); // Add Tab ID/Main ID text
				LL_Row1.addView(txtStatus); // Add Status Text
				LL_Row1.addView(txtDate); // Add Date txt
				LL_Row2.addView(txtInspection); // Txt Inspection Details
				LL_Row3.addView(txtVehicle);
				LL_Row3.addView(txtChallanNo);
				LL_Row4.addView(txtQty); // Add Quantity/unit
				LL_Row5.addView(txtSpec); // Add specification separately
				LL_Row6.addView(txtRaisedBy); // Added By
				LL_Row7.addView(txtChkdNotes); // Add Notes separately
				LL_Row9.addView(txtLevelName); // View Location

				LL_Row8.addView(LL_Btn1);
				// Show the delete button only for new records not yet with the contractor
				if (!ptbl.Status.equals("Approved") && !ptbl.NextActionBy.equals("C") && ptbl.Status.equals("New"))
				{
					// The Delete holder is added only for New records whose NextActionBy is not
					// 'C'. btnDelete is still placed in the holder below, but stays off screen
					// when the holder is not added.
					LL_Row8.addView(LL_Btn2);
				}

				LL_Row8.addView(LL_Btn3);
				LL_Btn1.addView(btn_Trail);
				LL_Btn2.addView(btnDelete);
				LL_Btn3.addView(btnConfirm);

				// Add the row to the table
				AddSingleRow(LL_Rpt_Details);

			} catch (Exception e) {

				// Because AddSingleRow is the last step, a failure anywhere above means this
				// record's card is never added.
				String err = e.getMessage();

				Toast toast = Toast.makeText(getApplicationContext(), err,
						Toast.LENGTH_SHORT);
				toast.show();
			}
		}

	}

	  
		/**
		 * The builder reads notes through an EditText placed inside an AlertDialog.
		 */
		@SuppressLint("NewApi")
		private void GetNotes1( tblMatWorkMain ptbl , final Button btn)
		{
			try
			{
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
	
				alert.setTitle("Comment");
		
				// Set an EditText view to get user input 
				final EditText input = new EditText(this);
		        input.setHint("Enter comment");
		        alert.setView(input);
		
				alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					String value = input.getText().toString();
				    // An empty comment closes the dialog and leaves the record and the database
				    // unchanged.
				    if (value.length() > 0)
				    {
				    	// The record object that is also stored in the card's tag is changed in
				    	// place. It gets the notes, checker, timestamp, a cycle incremented by
				    	// one, Modified "Yes" and Confirmed "Yes". The card text stays the same
				    	// until the next reload.
				    	ptbl.Notes = value;
				    	ptbl.ChkdBy = (int) QCHelper.ActiveUser.uid;
				    	ptbl.ChkdDate = QCHelper.GetCurrentDateTime();
				    	ptbl.Cycle = ptbl.Cycle + 1;
				    	ptbl.Modified = "Yes";
				    	ptbl.Confirmed = "Yes";

				    	// SetNotes writes the changed record and then recolours the Confirm
				    	// button.
				    	SetNotes(ptbl, btn);
				    }
				  }
				});
		
				alert.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					});
		
				alert.show();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
	  
		/**
		 * Saves a changed main record to the project database through UpdateWorkMain.
		 */
		private void SetNotes(tblMatWorkMain Main, Button btn)
		{
			// Get the proper location of the database
			QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
	

			try {
				tblMatWorkMainArrayList tblMatMainArry = new tblMatWorkMainArrayList(this);
				tblMatMainArry.open();
				tblMatMainArry.UpdateWorkMain(Main);
				tblMatMainArry.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			// The recolour runs after the try, so it happens even if the update threw an
			// SQLException. It replaces the button's drawable background with a solid colour.
			btn.setBackgroundColor(Color.parseColor("#0D4D42"));
		}

	/*************************************************************************
	 * Method to convert Location Id to location
	************************************************************************/
	private String MakeLocation(long Level1ID, long Level2ID) {

		// Go to location database and fetch the location
		// based on the parameter that is not empty
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

		// The name is built by appending parts. For example, Level1ID 4 with Level2ID 0 gives only
		// the level 1 name, and Level1ID 0 with Level2ID 9 gives "->" followed by the level 2
		// name.
		String LevelNameStr = "";
		String query = "";
		
		// An SQLException in either lookup is ignored, and that part of the name is simply
		// missing.
		if(Level1ID > 0)
		{
			query = " Level1ID=" + Level1ID;
			tblLevel1ArrayList tblLevelOne_Arr = new tblLevel1ArrayList(this);
			
			try {
				tblLevelOne_Arr.open();
				LevelNameStr = LevelNameStr + tblLevelOne_Arr.GetLevelName(query);
				tblLevelOne_Arr.close();
			} catch (SQLException e) {
			}
		
		}
			
		
		if(Level2ID > 0)
		{
			query = " Level2ID=" + Level2ID;
			tblLevel2ArrayList tblLevelTwo_Arr = new tblLevel2ArrayList(this);
			
			try {
				tblLevelTwo_Arr.open();
				LevelNameStr = LevelNameStr + "->" + tblLevelTwo_Arr.GetLevelName(query);
				tblLevelTwo_Arr.close();
			} catch (SQLException e) {
			}
		
		}

		return LevelNameStr;
	}

	/****************************************************************************
	 * Method to find the last updated by by hitting the tblUsers
	************************************************************************/
	private String FindLastUpdatedBy(int ChkdByID) {
		// Returns an empty string when the query fails or finds no user.
		String Name = "";

		// No database path is set here, so the lookup uses the last value of
		// QCHelper.PathFileDbQCop. In AddToList that is the master path left by
		// FormInspectionDetails, which runs just before.
		tblUsersArrayList tblUsersArray = new tblUsersArrayList(this);
		tblUsers ptblUser;
		
		try {
			tblUsersArray.open();
			tblUsersArray.GetUserDetails((int)ChkdByID);
			tblUsersArray.close();

			// If several rows come back, the name of the last one wins.
			for (Iterator<tblUsers> it   = tblUsersArray.iterator(); it.hasNext(); )
			{
				ptblUser = it.next();
				Name = ptblUser.FirstName + " " + ptblUser.LastName;
			}
		} catch (SQLException e) {		
			e.printStackTrace();
		}
		return Name;
	}
	/**
	 * Counts the record's sub items whose Modified is "Yes" or whose CurrentStatus is "Closed".
	 * The confirm screen opens only if that count equals the total. For example, 4 attended out of
	 * 5 shows "All items must be attended". With zero sub items, 0 equals 0, so the confirm screen
	 * opens.
	 */
	private void ChkIfAllItemsAttended(tblMatWorkMain Main)
	{
		int NewCnt = 0;
		
		// Sub items are tied to their main record by the PrjID, MainID and TabID triple.
		String whr = " PrjID=" + Main.PrjID + " And MainID="+ Main.MainID + " And TabID="+ Main.TabID;
		
    	QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
    	
    	tblMatWorkSubArrayList tblMatSubArrayList1 = new tblMatWorkSubArrayList(this);
    	tblMatWorkSubArrayList tblMatSubArrayList = new tblMatWorkSubArrayList(this);
    	
		try {
			tblMatSubArrayList.open();
			tblMatSubArrayList.QuerySelectAll4SelectedLocation(whr);
			tblMatSubArrayList.close();
			
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
			
		int total = tblMatSubArrayList.size();
		int CloseorModified = 0;
		
		for(tblMatWorkSub ptblMatSubTbl:tblMatSubArrayList)
    	{
    		if(ptblMatSubTbl.Modified.equals("Yes") || ptblMatSubTbl.CurrentStatus.equals("Closed"))
   			 	CloseorModified++;
    	
    		// Check if there are any new records in the image pivot table
    		tblPivotMatImageArrayList tblPivotMatArray = new tblPivotMatImageArrayList(this);
			try {
				tblPivotMatArray.open();
				tblPivotMatArray.GetNewRecordsAreYes(ptblMatSubTbl);
				tblPivotMatArray.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			int rec = tblPivotMatArray.size();
			if (rec > 0)
            	NewCnt++;
    	}
 		
 		if(CloseorModified == total)
    	{
 			ShowConfirm(Main);
    	}
 		else
 			QCHelper.ShowInformationMessage(this, "All items must be attended");
	}
	
	/**
	 * Creates one new sub record for every check item in the group of QCHelper.tblMatMain. The
	 * path must be switched between steps: check items are read from the master database, while
	 * max IDs and sub records live in the project database.
	 */
	private void AddNewCheckItems()
	{
		 // Add the check items to this table
		 QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
   	     int GroupID = QCHelper.tblMatMain.GroupID;

		 tblMatItemArrayList tblMatChkItemsArry = new tblMatItemArrayList(this);

		 try {
			tblMatChkItemsArry.open();
			tblMatChkItemsArry.getChkListItems(this, GroupID);
			tblMatChkItemsArry.close();

			// Switch to the project database
   	        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
   	        
   	    	//Get the max IDs
   		    QCHelper.tblMaxIDs=QCHelper.GetMaxIDs(this);

   		    tblMatWorkSubArrayList tblMatSubArry = new tblMatWorkSubArrayList(this);
			tblMatSubArry.open();

			for(tblMatItem ptblMatItm:tblMatChkItemsArry)
			{
				tblMatWorkSub ptbl = new tblMatWorkSub();

			    // Add new checkitem for each check list item
			    ptbl.InspID = QCHelper.GetNextMainID(this,"MatSub");
				ptbl.GroupID = GroupID;
				ptbl.ItemID = ptblMatItm.ItemID;
				ptbl.MainID = QCHelper.tblMatMain.MainID;
				ptbl.PrjID = QCHelper.tblMatMain.PrjID;
				ptbl.TabID = QCHelper.tblMatMain.TabID;
				ptbl.Cycle = 0;
				ptbl.ChkdBy = (int) QCHelper.ActiveUser.uid;
				ptbl.ChkdDate = QCHelper.GetCurrentDateTime();
				ptbl.Status_Cont = "Yes";
				ptbl.isExiting = true; // Important
				ptbl.CurrentStatus = "New";
				ptbl.NewRec = "Yes";
				
				tblMatSubArry.AddMatWorkSub(ptbl);

		   	    // Update the max IDs
				QCHelper.tblMaxIDs.MatSubMaxID = ptbl.InspID;
		   	    QCHelper.UpdateMaxIDs(this);
			}
			tblMatSubArry.close();
	     }
		 catch (SQLException e)
		 {
			 e.printStackTrace();
		 }
	}

	/**
	 * Writes one changed sub record to the project database, and prints any SQLException instead
	 * of throwing it.
	 */
	private void SaveRecord(tblMatWorkSub PTblChk)
	{
		// Update the record in the tblMatSub table
		
		// Get the PathFile db
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		
		try {
			tblMatWorkSubArrayList tblArray = new tblMatWorkSubArrayList(this);
			tblArray.open();
			tblArray.UpdateMatWorkSub(PTblChk);
			tblArray.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	
	
	/*************************************************************************
	 * Method to set the confirm button text as per the next action profile
	************************************************************************/
	@SuppressLint("NewApi")
	private void SetConfirmButton(Button btn , tblMatWorkMain Main) {

		// Confirm text stays as built unless a rule below applies. Approved or Rejected hides the
		// button. A NextActionBy equal to the code checked in the branch shows a disabled "Syncd".
		// Otherwise, Confirmed "Yes" shows a disabled "Queued".
		boolean IsSubConUser;
		boolean IsQcUser;
		boolean IsQueryUsr;
		boolean IsByContractor = false; // to know if the inspection was raised by contractor
		
		IsSubConUser = QCHelper.ActiveUser.IsSubContractor();
		IsQcUser = QCHelper.ActiveUser.IsMaker();
		IsQueryUsr = QCHelper.ActiveUser.IsQuality();

		IsByContractor = CheckIfByContractor(Main);

		try 
		{
			tblMatWorkMain tblInspection = Main;
			
			// For records raised by a contractor, the NextActionBy code checked is 'R' for users
			// who are neither sub-contractor nor maker, 'C' for a Store Keeper, and 'A' for other
			// sub-contractors or makers.
			if(IsByContractor)
			{	
				if((!IsSubConUser) && (!IsQcUser))
				{
					if((tblInspection.Status.equals("Approved")) || (tblInspection.Status.equals("Rejected")))
					{
						btn.setVisibility(View.GONE);
					}
					else if(tblInspection.NextActionBy.equals("R"))
					{
						btn.setText("Syncd");
						btn.setEnabled(false);
					}
					else if(tblInspection.Confirmed.equals("Yes"))
					{
						btn.setText("Queued");
						btn.setEnabled(false);
					}
			    }
				else
				{
					if(QCHelper.ActiveUser.Designation.equals("Store Keeper"))
					{
						if((tblInspection.Status.equals("Approved")) || (tblInspection.Status.equals("Rejected")))
							btn.setVisibility(View.GONE);
						else if(tblInspection.NextActionBy.equals("C"))
						{
							btn.setText("Syncd");
							btn.setEnabled(false);
						}
						else if(tblInspection.Confirmed.equals("Yes"))
						{
							btn.setText("Queued");
							btn.setEnabled(false);
						}
					}	
					else
					{
						if((tblInspection.Status.equals("Approved")) || (tblInspection.Status.equals("Rejected")))
						 	btn.setVisibility(View.GONE);
						else if(tblInspection.NextActionBy.equals("A"))
						{
							btn.setText("Syncd");								
							btn.setEnabled(false);
						}
						else if(tblInspection.Confirmed.equals("Yes"))
						{
							btn.setText("Queued");
							btn.setEnabled(false);
						}
					}
				}
			}
			else
			{
				// For other records, the NextActionBy code checked is 'C' for a Store Keeper, 'A'
				// for a Lab-Technician, and 'R' for everyone else. For example, a New record with
				// NextActionBy 'C' viewed by a Store Keeper shows a disabled "Syncd".
				if(QCHelper.ActiveUser.Designation.equals("Store Keeper"))
				{
					if((tblInspection.Status.equals("Approved")) || (tblInspection.Status.equals("Rejected")))
						btn.setVisibility(View.GONE);
					else if(tblInspection.NextActionBy.equals("C"))
					{
						btn.setText("Syncd");
						btn.setEnabled(false);
					}
					else if(tblInspection.Confirmed.equals("Yes"))
					{
						btn.setText("Queued");
						btn.setEnabled(false);
					}
				}
				else if(QCHelper.ActiveUser.Designation.equals("Lab-Technician"))
				{
					if((tblInspection.Status.equals("Approved")) || (tblInspection.Status.equals("Rejected")))
					 	btn.setVisibility(View.GONE);
					else if(tblInspection.NextActionBy.equals("A"))
					{
						btn.setText("Syncd");								
						btn.setEnabled(false);
					}
					else if(tblInspection.Confirmed.equals("Yes"))
					{
						btn.setText("Queued");
						btn.setEnabled(false);
					}
				}
				else
				{
					if((tblInspection.Status.equals("Approved")) || (tblInspection.Status.equals("Rejected")))
					 	btn.setVisibility(View.GONE);
					else if(tblInspection.NextActionBy.equals("R"))
					{
						btn.setText("Syncd");
						btn.setEnabled(false);
					}
					else if(tblInspection.Confirmed.equals("Yes"))
					{
						btn.setText("Queued");
						btn.setEnabled(false);
					}
				}	
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	/*************************************************************************
	 * Method to check if inspection was raised by contractor
	 *    
	  **********************************************************************/
	private boolean CheckIfByContractor(tblMatWorkMain ptbl)
	{
		boolean IsByCon=false;
		
		int RaisedBy = ptbl.RaisedBy;
		
		// Switches the shared path to the master database. Callers that later need the project
		// database set it again themselves.
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		
		tblUsersArrayList tblUsersArray = new tblUsersArrayList(this);
		
		try {
			tblUsersArray.open();
			tblUsersArray.GetUserDetails(RaisedBy);
			tblUsersArray.close();
		
			for(tblUsers tblInspection:tblUsersArray)
			{
				// Returns true if any returned user row is a sub-contractor or maker. No rows, or
				// a failed query, gives false.
				if(tblInspection.IsSubContractor()||tblInspection.IsMaker())
					IsByCon = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return IsByCon;
	}
	
	/**
	 * Reads one group from the master database and returns its GroupName for the card's inspection
	 * row.
	 */
	private String FormInspectionDetails(int GroupId)
	{
		// Get the proper location of the database
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		
	 	tblMatGroupArrayList tblGroupArray = new tblMatGroupArrayList(this);
	 	
	 	try
	 	{
	 		tblGroupArray.open();
	 	}
	 	
	 	catch (SQLException e)
	 	{
	 		e.printStackTrace();
	 	}
	 	
		// The table array containing the details of a form
		tblMatGroup ptbl = tblGroupArray.GetSingleRec(GroupId);
		tblGroupArray.close();

		return (ptbl.GroupName);
	}

	
	/***************************************************************************
	 * Method to go to the mat. sub. activity
	***************************************************************************/
	private void ShowMatSub(tblMatWorkMain Main)
	{
		// If the inspection has been raised by the user, then only the next action will determine what can the user do.
		// Otherwise the user is allowed to enter only when the next action makes it possible to enter the data.
		QCHelper.tblMatMain = Main;
		
		// Remembered so the next AddToList gives this record's card the selected border.
		// QCHelper.tblMatMain is set above even when the screen does not open.
		InternalID=Main.InternalID;

		boolean IsQc;
		boolean IsSubCon;
		boolean IsRaisedByUsr =false;
		boolean IsFwdUsr =false;
		boolean IsKLUsr=false;

		IsSubCon = QCHelper.ActiveUser.IsSubContractor();
		IsQc = QCHelper.ActiveUser.IsMaker();
		int UsrID=(int)QCHelper.ActiveUser.uid;		
		
		// The roles are checked in order and only one applies: raiser first, then IntimatedTo,
		// then IntimatedToKL.
		if(Main.RaisedBy==UsrID)
			IsRaisedByUsr=true;
		else if((Main.IntimatedTo==UsrID))
			IsFwdUsr=true;
		else if((Main.IntimatedToKL==UsrID))
			IsKLUsr=true;
		
		// The screen opens by default, and each branch below can clear this flag to block it.
		boolean PInspPending=true;
		
		boolean IsByCon = CheckIfByContractor(Main);
		
		try
		{
			if(IsByCon)
			{
		    	if(IsRaisedByUsr)
		    	{
		    		if(Main.Status.equals("Approved"))
		    		{
		    			if(IsRaisedByUsr)
		    				PInspPending=false;
		    		}
		    		else if(Main.NextActionBy.equals("C"))
		    		{
		    			if(IsRaisedByUsr)
		    				PInspPending=false;
		    		}

			    	// Within the raiser case for a contractor record, this check stands apart from
			    	// the chain above, so a confirmed record is blocked whatever its Status or
			    	// NextActionBy.
			    	if(Main.Confirmed.equals("Yes"))
		    		{
		    			if(IsRaisedByUsr)
		    				PInspPending=false;
		    		}
		    	}
		    	else if(IsFwdUsr)
		    	{
		    		String NxtAc = Main.NextActionBy;
		    		
		    		// Example: for an IntimatedTo user with NextActionBy "M" and Status "New", the
		    		// flag is cleared and nothing opens. The same record with Status "Rejected"
		    		// still opens.
		    		if(((NxtAc.equals("M"))||(NxtAc.equals("A")))||NxtAc.equals("MC"))
		    		{
		    			if(!Main.Status.equals("Rejected"))
		    				PInspPending=false;
		    		}
		    		//Disabling option to click and open if already confirmed
		    		else if(Main.Confirmed.equals("Yes"))
		    			PInspPending=false;
		    	}
		    	else
		    	{
		    		// This covers the IntimatedToKL user and users with no role on the record.
		    		// They are blocked when NextActionBy is "MC" or the record is confirmed.
		    		if(Main.NextActionBy.equals("MC"))
		    				PInspPending=false;
		    		//Disabling option to click and open if already confirmed
		    		else if(Main.Confirmed.equals("Yes"))
		    			PInspPending=false;
		    	}
		    }
		    else
		    {
		    	if(IsRaisedByUsr)
		    	{
		    		if(Main.Status.equals("Approved"))
		    		{
		    			if(IsRaisedByUsr)
		    				PInspPending=false;
		    		}
		    		else if(Main.NextActionBy.equals("C"))
		    		{
		    			if(IsRaisedByUsr)
		    				PInspPending=false;
		    		}

			    	else if(Main.Confirmed.equals("Yes"))
		    		{
		    			if(IsRaisedByUsr)
		    				PInspPending=false;
		    		}
		    	}

		    	else
		    	{
		    		// For a record not raised by a contractor, every non-raiser is blocked when
		    		// NextActionBy is "M" or the record is confirmed.
		    		if(Main.NextActionBy.equals("M"))
		    				PInspPending=false;
		    		//Disabling option to click and open if already confirmed
		    		else if(Main.Confirmed.equals("Yes"))
		    			PInspPending=false;
		    	}

		    }
			
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// The sub screen reads the record from QCHelper.tblMatMain, which is set at the top of
		// this method.
		if(PInspPending)
		{
			Intent intent = new Intent(this, QCMatInspectionSubAct.class);
			startActivity(intent);

	   }
	   
	   
	}

	/******************************************************************
	 * Method to go to the Trail activity
	 ****************************************************************************/
	private void ShowAuditTrail(tblMatWorkMain PMain) {
      // The trail screen reads its record from QCHelper.tblMatMain, so the record is stored just
      // before the screen starts.
      if(IsAuditFound(PMain) == true)
	  {
	    	QCHelper.tblMatMain = PMain;
	    	
			Intent intent = new Intent(this, QCAuditMainAct.class);
			startActivity(intent);
	  }
	  else
	  {		
		Toast toast = Toast.makeText(this,
		"No Inspection Trail found", Toast.LENGTH_SHORT);
		toast.show();
	  }

	}

	/******************************************************************
	 * Method to go to the Confirmation page
	 * ****************************************************************************/
	private void ShowConfirm(tblMatWorkMain PMain) {

	    		// The confirm screen finds its record through the static QCHelper.tblMatMain.
	    		QCHelper.tblMatMain = PMain;
	    		
    			Intent intent = new Intent(this, QCMatConfirmAct.class);
    			startActivity(intent);
	}
	
	/**
	 * Public with a single View parameter, the signature used by click handlers bound from a
	 * layout. It closes this activity.
	 */
	public void btnMatGoHome_click(View view)
	{
		finish();

	}
	/****************************************************************************
	 * Method to check if there are any audit items for the selected QC Main
	************************************************************************/
	private boolean IsAuditFound(tblMatWorkMain Main)
	{
		// Returns true when GetAuditTrails finds at least one row in the project database. A
		// failed query gives false.
		boolean IsFound=false;
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		
		tblMatWorkMainAuditTrailArrayList tblMatMainAudArry = new tblMatWorkMainAuditTrailArrayList(this);
		
		try {
			tblMatMainAudArry.open();
			tblMatMainAudArry.GetAuditTrails(Main);
			tblMatMainAudArry.close();
			
			if(tblMatMainAudArry.size()>0)
				IsFound=true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return IsFound;
		
	}
    
	/**
	 * The delete runs only when "Yes" is pressed, and "No" just closes the dialog.
	 */
	private void ConfirmDelete(final tblMatWorkMain tbl)
	{
	    try
	    {
	        // alert box to avoid the user delete on wrong click
	        AlertDialog.Builder alert = new AlertDialog.Builder(this);
	        
	        alert.setMessage("Are you sure you want to delete?");
	        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
	      	{
	    		public void onClick(DialogInterface dialog, int whichButton) 
	    		{
	    			DeleteChkList(tbl);
	    		}
	    });
	
	    alert.setNegativeButton("No",  new DialogInterface.OnClickListener() 
		{
		public void onClick(DialogInterface dialog, int whichButton) 
		{
		  dialog.cancel();
		}
		});
		
		alert.show();
	    }
	    catch (Exception ex)
	    {
	    	ex.printStackTrace();
	    }
	}
	
	/**
	 * Child rows are deleted before their parents. Image pivot rows need the sub items' InspIDs,
	 * so they go first, then the sub items, then the main record. The list is reloaded at the end.
	 */
	private void DeleteChkList(tblMatWorkMain tbl)
	{
		// Get the database location
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		
    	// The same PrjID, MainID and TabID filter selects both the sub items and the main record
    	// to delete.
    	String qry = "MainID="+ tbl.MainID + " And PrjID=" + tbl.PrjID + " And TabID=" + tbl.TabID;
	
    	tblMatWorkSubArrayList tblMatSubArry = new tblMatWorkSubArrayList(this);
    	
		try {
			tblMatSubArry.open();
			tblMatSubArry.QuerySelectAll4SelectedLocation(qry);
			
			tblPivotMatImageArrayList TblPivotArry = new tblPivotMatImageArrayList(this);
			TblPivotArry.open();
			
			for(tblMatWorkSub PSub:tblMatSubArry)
			{
				String qry1 = "InspID=" + PSub.InspID + " And PrjId=" + PSub.PrjID + " And TabID=" + PSub.TabID;
				TblPivotArry.DeleteRecs(qry1);
			}
			TblPivotArry.close();
			
			// Delete all records with the link to the chklistmain.
			tblMatSubArry.DeleteRecs(qry);
			tblMatSubArry.close();

	        tblMatWorkMainArrayList TblMatMainArry = new tblMatWorkMainArrayList(this);
	        TblMatMainArry.open();
			TblMatMainArry.DeleteRecs(qry);
			TblMatMainArry.close();
			
			// Re-Load the records
			PrepareAndExecute();	
			
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}	
}
