/*
 * Lists work-permit main records as cards, filtered by the active user's role and by a status
 * spinner, and routes each card to its follow-up screens. onResume, a spinner change, a delete and
 * a closure answer all call PrepareAndExecute. It queries the records into ptblWpArray, clears the
 * list and starts an ExecReportAsync. That task builds one card per record off the UI thread and
 * hands each card to onProgressUpdate, which appends it. Screens opened from a card get their
 * record through the shared QCHelper.tblWpMain, not through intent extras. Each database read
 * first points QCHelper.PathFileDbQCop at the project or master database, so the order of lookups
 * decides which file a later query hits.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.garbemex.tables.tblPivotWpChkListImageArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;
import com.garbemex.tables.tblWpChkListGroup;
import com.garbemex.tables.tblWpChkListGroupArrayList;
import com.garbemex.tables.tblWpWorkMain;
import com.garbemex.tables.tblWpWorkMainArrayList;
import com.garbemex.tables.tblWpWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblWpWorkSub;
import com.garbemex.tables.tblWpWorkSubArrayList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class QCWpReportAct extends Activity {

	/**
	 * Result of the latest PrepareAndExecute query; ExecReportAsync iterates it, and it is
	 * replaced on every reload.
	 */
	private tblWpWorkMainArrayList ptblWpArray;
	private Activity _activity;
	LinearLayout LL_Rpt_Details;
	/**
	 * InternalID of the card last tapped through ShowWpSub. The next rebuild gives the matching
	 * card the selected background; onCreate resets it to 0.
	 */
	int InternalID = 0;
	/**
	 * The spinner adapter must be set here, before the first onResume, because PrepareAndExecute
	 * reads the spinner's selected item.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcwpreport);
		_activity = this;
		AddItemsToStatus();
		TextView lblRptStatusWp = (TextView)findViewById(R.id.lblRptStatusWp);
		lblRptStatusWp.setBackgroundColor(Color.DKGRAY);
		lblRptStatusWp.setTextColor(Color.WHITE);
		InternalID = 0;
	}
	/**
	 * Every resume reloads the list. The branches differ only in which return flags they clear and
	 * whether the status spinner can be used: the pending query never adds the status filter, so
	 * the spinner is disabled for it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Spinner cmbRptStatusWp = (Spinner)findViewById(R.id.cmbRptStatusWp);
		cmbRptStatusWp.setEnabled(true);
		if(QCHelper.TaskSelected.equals("Wp_Pending")) {
			cmbRptStatusWp.setEnabled(false);
			QCHelper.ReturnFromWpSub = false;
			PrepareAndExecute();
		}
		else
		{
			// Coming back from the confirm screen reloads first and clears the flag afterwards.
			if(QCHelper.ReturnFromConfirm)
			{
				PrepareAndExecute();
				QCHelper.ReturnFromConfirm = false;
			}
			else
			{
				QCHelper.ReturnFromWpSub = false;
				PrepareAndExecute();
			}
		}
	}
	/**
	 * Builds the query for the user's role, loads it and starts a card-building task. An earlier
	 * task is not cancelled outright: replacing reportTask makes it stop at its next record check
	 * and drop its pending cards.
	 */
	private void PrepareAndExecute(){
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		boolean IsSubContractor = QCHelper.ActiveUser.IsSubContractor();
		boolean IsMaker = QCHelper.ActiveUser.IsMaker();
		String QryStatus = "";
		Spinner cmbRptStatusWp = (Spinner)findViewById(R.id.cmbRptStatusWp);
		// "Select" is the spinner's first entry and means no status filter; any other entry is
		// appended as an equality test.
		String cBox01 = cmbRptStatusWp.getSelectedItem().toString();
		if (cBox01 != "Select")
		{
			// For example, choosing Closed gives " AND Status='Closed'", which is added to the end
			// of the role condition below.
			QryStatus = " AND Status='" + cBox01 + "'";
		}
		else
		{
			QryStatus = "";
		}
		ptblWpArray = new tblWpWorkMainArrayList(this);
		try {
			ptblWpArray.open();
			// The pending task uses the shared QCHelper.QryWhere condition, widened to also
			// include every record with Confirmed='Yes'.
			if(QCHelper.TaskSelected.equals("Wp_Pending"))
			{
				String QryUser = QCHelper.QryWhere + " OR (Confirmed='Yes')";
				ptblWpArray.QueryGetPendingForAction(QryUser);
			}
			else
			{
				String QryUser = "";
				// Checkers (neither sub-contractor nor maker) see items sent to them. For uid 7
				// and no filter, the condition is "IntimatedTo=7 And (NextActionBy='C' Or
				// ChkdBy=7)". Makers and sub-contractors get the same shape keyed on RaisedBy and
				// 'M'.
				if(IsSubContractor == false && IsMaker == false)
				{
					QryUser = "IntimatedTo=" + QCHelper.ActiveUser.uid + " And (NextActionBy='C' Or ChkdBy=" + QCHelper.ActiveUser.uid + ")" + QryStatus;
				}
				else
				{
					QryUser ="RaisedBy=" + QCHelper.ActiveUser.uid +  " And (NextActionBy='M' Or ChkdBy=" + QCHelper.ActiveUser.uid + ")" + QryStatus;
				}
				ptblWpArray.QuerySelectAll4SelectedLocation(QryUser);
			}
			// The table is closed before the UI work because the records are already held in
			// ptblWpArray.
			ptblWpArray.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		LinearLayout LL_Rpt_List = (LinearLayout)findViewById(R.id.LL_Rpt_ListMainWp);
		// The old cards are removed before the new task starts, so AddSingleRow always appends to
		// an empty list.
		LL_Rpt_List.removeAllViews();
		RelativeLayout loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanelWp);
		if (ptblWpArray.size() == 0) {
			// With no level-1 location chosen (level1ID 0), an empty result is reported as a
			// missing location rather than as no records.
			if(QCHelper.level1ID > 0)
			{
				Toast toast = Toast.makeText(getApplicationContext(),"No Record Found !!" , Toast.LENGTH_LONG);
				toast.show();	
			}
			else
			{
				Toast toast = Toast.makeText(getApplicationContext(),"Please select a location and try." , Toast.LENGTH_LONG);
				toast.show();
			}
			loadingPanel.setVisibility(View.GONE);
		} else {
			loadingPanel.setVisibility(View.VISIBLE);
			reportTask = new ExecReportAsync();
			// Assigning the field before execute makes the new task current, so its first record
			// check already passes.
			reportTask.execute(true, true, true);
		}
	}
	
	// The load now filling the list. A load that a newer one replaced stops and adds no more cards.
	private volatile ExecReportAsync reportTask;

	/**
	 * Background card builder. doInBackground makes one view tree per shown record and publishes
	 * it, and onProgressUpdate attaches it on the UI thread. The task also reads and writes the
	 * activity's fields (ptblWpArray, InternalID, reportTask).
	 */
	public class ExecReportAsync extends	AsyncTask<Boolean, LinearLayout, Integer> {

		@Override
		protected Integer doInBackground(Boolean... params) {
			boolean IsSubContractor = QCHelper.ActiveUser.IsSubContractor();
			boolean IsMaker = QCHelper.ActiveUser.IsMaker();
			// Counts cards actually built, so every card after the first gets a 30 px top margin
			// and skipped records leave no gap.
			int cRows = 0;
			for (tblWpWorkMain ptblWpWorkMain : ptblWpArray) 
			{
				if (this != reportTask) break; // a newer load replaced this one
				// Closed items are skipped for makers and sub-contractors, and for checkers once handed to the maker
				boolean ifExit = false;
				// For example, a checker still sees a Closed record whose NextActionBy is "C",
				// while a maker never sees any Closed record.
				if(ptblWpWorkMain.Status.equals("Closed")){
					if((IsSubContractor || IsMaker || ptblWpWorkMain.NextActionBy.equals("M")) && !ifExit) {
						ifExit = true;
					}
				}
				if(!ifExit) {
					try {
						LinearLayout LL_Rpt_Details = new LinearLayout(
								_activity.getApplicationContext());
						LinearLayout.LayoutParams tvLparams = new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						if (cRows > 0) {
							tvLparams.topMargin = 30;
						}
						cRows++;  
						
						LL_Rpt_Details.setLayoutParams(tvLparams);
						LL_Rpt_Details
								.setOrientation(LinearLayout.VERTICAL);
						LL_Rpt_Details.setTag(ptblWpWorkMain);
						LL_Rpt_Details.setPadding(20, 10, 20, 10);
						LL_Rpt_Details
								.setBackgroundResource(R.drawable.border_shadow);
						// Background precedence: the default shadow, then the last-tapped
						// highlight, then the confirmed style. A confirmed record therefore shows
						// as confirmed even when it was the last one tapped.
						if(InternalID == ptblWpWorkMain.InternalID)
						{
							LL_Rpt_Details
							.setBackgroundResource(R.drawable.border_shadow_selected);
						}
						if(ptblWpWorkMain.Confirmed.equals("Yes"))
						{
							LL_Rpt_Details
							.setBackgroundResource(R.drawable.border_shadow_confirmed);
						}
						// The tapped card reads its record back from the tag set above.
						LL_Rpt_Details.setOnClickListener(new View.OnClickListener() {
	
							@Override
							public void onClick(View v) {
								try {
									 tblWpWorkMain tbl = (tblWpWorkMain)LL_Rpt_Details.getTag();			        
									 ShowWpSub(tbl);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
						
						final LinearLayout LL_R1 = new LinearLayout(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
						LL_R1.setLayoutParams(tvParams);
						LL_R1.setOrientation(LinearLayout.HORIZONTAL);

						// The first row holds the "TabID/MainID" label, the status and the checked
						// date; the three equal weights split the width in thirds.
						TextView tv_InsId = new TextView(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1.0f);
						tv_InsId.setLayoutParams(tvParams1);
						tv_InsId.setTypeface(tv_InsId.getTypeface(), Typeface.BOLD);
						tv_InsId.setTextColor(Color.BLUE);

						TextView tv_Status = new TextView(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1.0f);
						tv_Status.setLayoutParams(tvParams2);

						TextView tv_ChkdDate = new TextView(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1.0f);
						tv_ChkdDate.setGravity(Gravity.RIGHT);
						tv_ChkdDate.setLayoutParams(tvParams3);
						tv_ChkdDate.setTextSize(12);
						tv_ChkdDate.setTextColor(Color.BLACK);

						final LinearLayout LL_R2 = new LinearLayout(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvParams4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
						LL_R2.setLayoutParams(tvParams4);
						LL_R2.setOrientation(LinearLayout.HORIZONTAL);
						LL_R2.setPadding(0, 5, 0, 5);
						
						TextView tv_Title = new TextView(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvParams5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1.0f);
						tv_Title.setLayoutParams(tvParams5);
						tv_Title.setTextColor(Color.BLACK);
	
						final LinearLayout LL_R3 = new LinearLayout(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvParams6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
						LL_R3.setLayoutParams(tvParams6);
						LL_R3.setOrientation(LinearLayout.HORIZONTAL);
						LL_R3.setPadding(0, 5, 0, 5);
						
						TextView tv_UpdatedBy = new TextView(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvParams7 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1.0f);
						tv_UpdatedBy.setLayoutParams(tvParams7);
						tv_UpdatedBy.setTextColor(Color.BLACK);

						final LinearLayout LL_R4 = new LinearLayout(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvParams8 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);						
						LL_R4.setLayoutParams(tvParams8);
						LL_R4.setOrientation(LinearLayout.HORIZONTAL);
						LL_R4.setPadding(0, 5, 0, 5);
						
						TextView tv_RaisedAt = new TextView(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvParams9 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1.0f);
						tv_RaisedAt.setLayoutParams(tvParams9);
						tv_RaisedAt.setTextColor(Color.BLACK);

						final LinearLayout LL_R5 = new LinearLayout(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvParams10 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);						
						LL_R5.setLayoutParams(tvParams10);
						LL_R5.setOrientation(LinearLayout.HORIZONTAL);
						LL_R5.setPadding(0, 5, 0, 5);
						
						TextView tv_Note = new TextView(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvParams11 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1.0f);
						tv_Note.setLayoutParams(tvParams11);
						tv_Note.setTextColor(Color.BLACK);
						
						final LinearLayout LL_Rm = new LinearLayout(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvParamsm6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
						LL_Rm.setLayoutParams(tvParamsm6);
						LL_Rm.setOrientation(LinearLayout.HORIZONTAL);
						LL_Rm.setPadding(0, 5, 0, 5);
						
						TextView tv_Makerby = new TextView(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvParamsm7 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1.0f);
						tv_Makerby.setLayoutParams(tvParamsm7);
						tv_Makerby.setTextColor(Color.BLACK);	
						
						final LinearLayout LL_Rc = new LinearLayout(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvParamsc6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
						LL_Rc.setLayoutParams(tvParamsc6);
						LL_Rc.setOrientation(LinearLayout.HORIZONTAL);
						LL_Rc.setPadding(0, 5, 0, 5);
						
						TextView tv_Checkedby = new TextView(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvParamsc7 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1.0f);
						tv_Checkedby.setLayoutParams(tvParamsc7);
						tv_Checkedby.setTextColor(Color.BLACK);	

						final LinearLayout LL_R6 = new LinearLayout(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvParams12 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);						
						LL_R6.setLayoutParams(tvParams12);
						LL_R6.setOrientation(LinearLayout.HORIZONTAL);
						LL_R6.setPadding(0, 5, 0, 5);
						
						TextView tv_Contractor = new TextView(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvParams13 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1.0f);
						tv_Contractor.setLayoutParams(tvParams13);
						tv_Contractor.setTextSize(12);
						tv_Contractor.setTextColor(Color.BLACK);
	
						final LinearLayout LL_R7 = new LinearLayout(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvParams14 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);						
						LL_R7.setLayoutParams(tvParams14);
						LL_R7.setOrientation(LinearLayout.HORIZONTAL);
						LL_R7.setPadding(0, 5, 0, 10);
						
						final LinearLayout LL_R7_0 = new LinearLayout(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvParams15 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1.0f);
						LL_R7_0.setOrientation(LinearLayout.HORIZONTAL);
						LL_R7_0.setLayoutParams(tvParams15);
						LL_R7_0.setGravity(Gravity.LEFT);
						
						// The three buttons share one style: minimum sizes are cleared so the
						// padding alone sets their size, and a null transformation keeps the text
						// casing as written.
						Button btnAuditTrail = new Button(_activity.getApplicationContext());
	 					btnAuditTrail.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	 					btnAuditTrail.setBackgroundResource(R.drawable.button_blue);
	 					btnAuditTrail.setTextColor(android.graphics.Color.parseColor("#4067B6"));
	 					btnAuditTrail.setText("Trail");
	 					btnAuditTrail.setTextSize(12);
	 					btnAuditTrail.setMinHeight(0);
	 					btnAuditTrail.setMinimumHeight(0);
	 					btnAuditTrail.setMinWidth(0);
	 					btnAuditTrail.setMinimumWidth(0);
	 					btnAuditTrail.setPadding(50, 20, 50, 20); 
	 					btnAuditTrail.setTransformationMethod(null); 

	 					final LinearLayout LL_R7_1 = new LinearLayout(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvParams15_1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1.0f);
						LL_R7_1.setOrientation(LinearLayout.HORIZONTAL);
						LL_R7_1.setLayoutParams(tvParams15_1);
						LL_R7_1.setGravity(Gravity.CENTER);
						 
						Button btnDelete = new Button(_activity.getApplicationContext());
	 					btnDelete.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	 					btnDelete.setBackgroundResource(R.drawable.button_brown);
	 					btnDelete.setTextColor(android.graphics.Color.parseColor("#833524"));
	 					btnDelete.setText("Delete");
	 					btnDelete.setTextSize(12);
	 					btnDelete.setMinHeight(0);
	 					btnDelete.setMinimumHeight(0);
	 					btnDelete.setMinWidth(0);
	 					btnDelete.setMinimumWidth(0);
	 					btnDelete.setPadding(50, 20, 50, 20); 
	 					btnDelete.setTransformationMethod(null); 						

	 					final LinearLayout LL_R7_2 = new LinearLayout(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvParams15_2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1.0f);
						LL_R7_2.setOrientation(LinearLayout.HORIZONTAL);
						LL_R7_2.setLayoutParams(tvParams15_2);
						LL_R7_2.setGravity(Gravity.RIGHT);
						
						Button btnConfirm = new Button(_activity.getApplicationContext());
						btnConfirm.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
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
	
						final LinearLayout LL_R8 = new LinearLayout(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvParams16 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
						LL_R8.setLayoutParams(tvParams16);
						LL_R8.setOrientation(LinearLayout.HORIZONTAL);
						LL_R8.setPadding(0, 5, 0, 5);
						
						TextView tv_Location = new TextView(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvParams17 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1.0f);
						tv_Location.setLayoutParams(tvParams17);
						tv_Location.setTextSize(11);
						tv_Location.setTextColor(Color.BLACK);
						
						// For TabID 3 and MainID 42 the label reads "3/42".
						tv_InsId.setText(String.valueOf(ptblWpWorkMain.TabID) + "/" + String.valueOf(ptblWpWorkMain.MainID));
						// The status is captured when the card is built, so the Confirm handler
						// branches on this value even if the record changes before the list is
						// rebuilt.
						final String finalStat = ptblWpWorkMain.Status; 
						tv_Status.setText(ptblWpWorkMain.Status);
						// Closed is green until confirmed (then black), New is blue, Re-Open is
						// magenta, and every other status is black.
						if(finalStat.equals("Closed"))
						{
							if(ptblWpWorkMain.Confirmed.equals("Yes")){
								tv_Status.setTextColor(Color.BLACK);
							}		
							else
							{
								tv_Status.setTextColor(Color.GREEN);
							}
						}
						else if(finalStat.equals("New"))
						{
							tv_Status.setTextColor(Color.BLUE);
						}
						else if(finalStat.equals("Re-Open"))
						{
							tv_Status.setTextColor(Color.MAGENTA);
						}else
						{
							tv_Status.setTextColor(Color.BLACK);
						}
						tv_ChkdDate.setText(ptblWpWorkMain.ChkdDate);

						// This switches QCHelper.PathFileDbQCop to the master database, and the
						// user and company lookups that follow run with that path until
						// MakeLocation sets the project path again.
						tv_Title.setText(FormInspectionDetails(ptblWpWorkMain.GroupID));
						
						tv_RaisedAt.setText("Raised On: " + ptblWpWorkMain.OrigDate);
						tv_Note.setText("Latest Comment: " + ptblWpWorkMain.Notes);
						// The same id-to-name lookup serves ChkdBy, RaisedBy and IntimatedTo; an
						// id with no user row yields an empty name after the label.
						tv_UpdatedBy.setText("Last updated by: " + FindLastUpdatedBy(ptblWpWorkMain.ChkdBy));
						tv_Makerby.setText(Html.fromHtml("Maker: " + FindLastUpdatedBy(ptblWpWorkMain.RaisedBy)));
						tv_Checkedby.setText("Checker: " + FindLastUpdatedBy(ptblWpWorkMain.IntimatedTo));
						tv_Contractor.setText("Contractor: " + FindContractorName(ptblWpWorkMain.Contractor));
						// For example, level names "Tower A" and "Floor 3" with Location1 "Room
						// 12" give "Tower A->Floor 3=>Room 12".
						tv_Location.setText(MakeLocation(ptblWpWorkMain.Level1ID,ptblWpWorkMain.Level2ID,ptblWpWorkMain.Level3ID,ptblWpWorkMain.Level4ID,ptblWpWorkMain.Level5ID,ptblWpWorkMain.Level6ID) + "=>" + ptblWpWorkMain.Location1);
						View.OnClickListener btnConfirm_click = new View.OnClickListener(){
	 						public void onClick(View v) {
	 							try
	 							{
	 							// Issued, RequestForClosure and Rejected records go to the closure
	 							// dialog. Any other status first has to pass the per-item and
	 							// photo checks in ChkIfAllItemsAttended before the confirm screen
	 							// opens.
	 							if (finalStat.equals("Issued") || finalStat.equals("RequestForClosure") || finalStat.equals("Rejected") ){
	 								String msg = btnConfirm.getText().toString();
	 								ClosureRequest(ptblWpWorkMain, msg);
	 							}	
	 							else
	 							{
	 								tblWpWorkMain tbl = (tblWpWorkMain)LL_Rpt_Details.getTag();			
	 								ChkIfAllItemsAttended(tbl);
	 							}
	 							}catch(Exception ex)
	 							{
	 								ex.printStackTrace();
	 							}
	 					}
	 					};
	 					btnConfirm.setOnClickListener(btnConfirm_click);
	 					// The listener stays attached, but SetConfirmButton may disable or hide
	 					// the button afterwards, which stops clicks in the "Syncd" and "Queued"
	 					// states.
	 					SetConfirmButton(btnConfirm,ptblWpWorkMain);
						// Cards are shown in add order, not in variable-name order: header, group
						// name, raised date, maker, checker, last updater, comment, contractor
						// (checkers only), location, buttons.
						LL_Rpt_Details.addView(LL_R1);
						LL_Rpt_Details.addView(LL_R2);
						LL_Rpt_Details.addView(LL_R4);
						LL_Rpt_Details.addView(LL_Rm);
						LL_Rpt_Details.addView(LL_Rc);
						LL_Rpt_Details.addView(LL_R3);
						LL_Rpt_Details.addView(LL_R5);
						if(!IsSubContractor && !IsMaker){
							LL_Rpt_Details.addView(LL_R6);
						}
						LL_Rpt_Details.addView(LL_R8);
						LL_Rpt_Details.addView(LL_R7);
						
						LL_R1.addView(tv_InsId);
						LL_R1.addView(tv_Status);
						LL_R1.addView(tv_ChkdDate);						
						
						LL_R2.addView(tv_Title);
						
						LL_R3.addView(tv_UpdatedBy);
						
						LL_Rm.addView(tv_Makerby);
						LL_Rc.addView(tv_Checkedby);
						LL_R4.addView(tv_RaisedAt);
						
						LL_R5.addView(tv_Note);
						
						if(!IsSubContractor && !IsMaker){
							LL_R6.addView(tv_Contractor);
						}
						
						LL_R8.addView(tv_Location);
						
						LL_R7.addView(LL_R7_0);
						// The Delete column is attached only for a maker or sub-contractor whose
						// record is New, not Closed, and not waiting on the checker. In every
						// other case btnDelete is still built and wired, but its container never
						// reaches the screen.
						if((IsSubContractor || IsMaker) && !ptblWpWorkMain.Status.equals("Closed")) {
							if(!ptblWpWorkMain.NextActionBy.equals("C")){
								if(ptblWpWorkMain.Status.equals("New")) {
									LL_R7.addView(LL_R7_1);
								}
							}
						}
						LL_R7.addView(LL_R7_2);
						LL_R7_0.addView(btnAuditTrail);
						LL_R7_1.addView(btnDelete);
						LL_R7_2.addView(btnConfirm);
						
						btnAuditTrail.setOnClickListener(new View.OnClickListener() {
	
							@Override
							public void onClick(View v) {
								try {
									 tblWpWorkMain tbl = (tblWpWorkMain)LL_Rpt_Details.getTag();			        
									 ShowAuditTrail(tbl);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});	
						btnDelete.setOnClickListener(new View.OnClickListener() {
	
							@Override
							public void onClick(View v) {
								try {
									 tblWpWorkMain tbl = (tblWpWorkMain)LL_Rpt_Details.getTag();			        
									 ConfirmDelete(tbl);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});	
						// Hands the finished card to onProgressUpdate on the UI thread; the card
						// is not attached here.
						publishProgress(LL_Rpt_Details);
					} catch (Exception ex) {
						// A record whose card fails to build is reported with a short toast posted
						// to the UI thread, and the loop carries on with the next record.
						String mes = ex.getMessage();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast toast = Toast.makeText(getApplicationContext(),mes, Toast.LENGTH_SHORT);
								toast.show();
							}
						});
					}
				}
			}

			return 1;
		}
		
		@Override
		protected void onProgressUpdate(LinearLayout... values) {
			// Cards from a task that a newer load replaced are dropped here too, so they cannot
			// mix into the freshly cleared list.
			if (this == reportTask)
				AddSingleRow(values[0]);
		}

		/**
		 * This runs whatever value doInBackground returns and only hides the loading panel.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			Done();
		}
	}  
	
	
	/**
	 * Fills the status spinner with "Select" (no filter), New, Re-Open and Closed, and reloads the
	 * list whenever the selection changes.
	 */
	private void AddItemsToStatus() {
		Spinner dropdown = (Spinner) findViewById(R.id.cmbRptStatusWp); 
		List<String> list = new ArrayList<String>();
		list.add("Select");
		list.add("New");
		list.add("Re-Open");
		list.add("Closed");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(QCWpReportAct.this, android.R.layout.simple_spinner_item,list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dropdown.setAdapter(adapter);
		dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// The spinner reports its initial selection once after the adapter is set. That first
			// callback is skipped because onResume already loads the list.
			boolean isFirstTime = true;

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				if(!isFirstTime)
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
	
	
	private void Done() {
		try {
			 
			RelativeLayout loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanelWp);
			loadingPanel.setVisibility(View.GONE);
		} catch (Exception ex) {
			Toast toast = Toast.makeText(getApplicationContext(),ex.getMessage(), Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Appends one finished card to the list container that PrepareAndExecute cleared; a failure is
	 * shown as a toast instead of being thrown.
	 */
	private void AddSingleRow(LinearLayout linearLayout) {
		try {   
			LinearLayout LL_Rpt_List = (LinearLayout) findViewById(R.id.LL_Rpt_ListMainWp);
			LL_Rpt_List.addView(linearLayout);   
		} catch (Exception ex) {
			Toast toast = Toast.makeText(getApplicationContext(),ex.getMessage(), Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	/**
	 * Joins the names of every level whose id is above 0 with "->", reading each level table from
	 * the project database. For example, lv1=5, lv2=0 and lv3=9 give "name1->name3". A level whose
	 * lookup throws SQLException is left out without notice.
	 */
	private String MakeLocation(long lv1,long lv2,long lv3,long lv4,long lv5,long lv6){
		
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		String filter = "";
		String xLevel1name = "";
		
		if(lv1 > 0) {		
			filter = " Level1ID=" + lv1;		 
			tblLevel1ArrayList ptbl1 = new tblLevel1ArrayList(this);
	 			try {
					ptbl1.open();
					xLevel1name = "" + ptbl1.GetLevelName(filter);
					ptbl1.close();
				} catch (SQLException e) {
				}
		 		
		 }
		
		if(lv2 > 0) {		
			filter = " Level2ID=" + lv2;		 
			tblLevel2ArrayList ptbl2 = new tblLevel2ArrayList(this);
	 			try {
					ptbl2.open();
					
					// Only level 1 is added without a separator, so a path whose first level id is
					// 0 starts with "->".
					xLevel1name += "->"+ptbl2.GetLevelName(filter);
					ptbl2.close();
				} catch (SQLException e) {
				
				}
		 		
		 }
			if(lv3 > 0) {		
				filter = " Level3ID=" + lv3;		 
				tblLevel3ArrayList ptbl3 = new tblLevel3ArrayList(this);
		 			try {
						ptbl3.open();
						xLevel1name += "->"+ptbl3.GetLevelName(filter);
						ptbl3.close();
					} catch (SQLException e) {
					
					}
			 		
			 }
			
			if(lv4 > 0) {		
				filter = " Level4ID=" + lv4;		 
				tblLevel4ArrayList ptbl4 = new tblLevel4ArrayList(this);
		 			try {
						ptbl4.open();
						xLevel1name += "->"+ptbl4.GetLevelName(filter);
						ptbl4.close();
					} catch (SQLException e) {
					
					}
			 		
			 }
			
			if(lv5 > 0) {		
				filter = " Level5ID=" + lv5;		 
				tblLevel5ArrayList ptbl5 = new tblLevel5ArrayList(this);
		 			try {
						ptbl5.open();
						xLevel1name += "->"+ptbl5.GetLevelName(filter);
						ptbl5.close();
					} catch (SQLException e) {
					
					}
			 		
			 }
			if(lv6 > 0) {		
				filter = " Level6ID=" + lv6;		 
				tblLevel6ArrayList ptbl6 = new tblLevel6ArrayList(this);
		 			try {
						ptbl6.open();
						xLevel1name += "->"+ptbl6.GetLevelName(filter);
						ptbl6.close();
					} catch (SQLException e) {
					
					}
			 		
			 }
			return xLevel1name;	
	}
	
	public void btnGoHome_click(View v){
		_activity.finish();
	}
	
	/**
	 * Resolves a user id to "FirstName LastName". If several rows come back the last one wins, and
	 * no rows or a SQLException give an empty string. It reads whichever database
	 * QCHelper.PathFileDbQCop currently points to.
	 */
	private String FindLastUpdatedBy(int ChkdBy)
	{		
		String username = "";
		tblUsersArrayList ptblLocationArray = new tblUsersArrayList(this);
		try {
			ptblLocationArray.open();
			ptblLocationArray.GetUserDetails(ChkdBy);
			// The table is closed before the loop because GetUserDetails has already filled this
			// list in memory.
			ptblLocationArray.close();
			
			for (tblUsers ptblLocation : ptblLocationArray) {	
				username =  ptblLocation.FirstName + " " + ptblLocation.LastName;	    		
    	        }
		}catch (SQLException e) {
			e.printStackTrace();
		}
		return username;		
	}	
	
	/**
	 * Resolves a company id to its name the same way. The last matching row wins, and no rows or a
	 * SQLException give an empty string.
	 */
	private String FindContractorName(int Contractor)
	{		
		String contractorname = "";
		tblCompanyArrayList ptblCompanyArray = new tblCompanyArrayList(this);
		try {
			ptblCompanyArray.open();
			ptblCompanyArray.GetCompanyDetails(Contractor);
			ptblCompanyArray.close();
			
			for (tblCompany ptblCompany : ptblCompanyArray) {	
				contractorname =  ptblCompany.compName;	    		
    	        }
		}catch (SQLException e) {
			e.printStackTrace();
		}
		return contractorname;		
	}
	
	/**
	 * Gate before confirmation. Every sub-item of the record must be modified or closed, and the
	 * image rows summed over all sub-items must be at least one. For example, with 4 sub-items of
	 * which 3 are modified, the "attended" message is shown. With 4 of 4 but no images, the photo
	 * message is shown.
	 */
	private void ChkIfAllItemsAttended(tblWpWorkMain tbl){

		 String qryString = " PrjID=" +  tbl.PrjID + " And MainID=" + tbl.MainID + " And TabID=" + tbl.TabID;
		 tblWpWorkSubArrayList ptblInspectionArray = null;
		 int zRowCount = 0;
		 int PicuredRequired = 0;
		 int PhotosTaken = 0;
		 int itemsFoundInInsDetails = 0;
			 ptblInspectionArray = new tblWpWorkSubArrayList(this);
								try {
					ptblInspectionArray.open();
					ptblInspectionArray.QuerySelectAll4SelectedLocation(qryString);
					ptblInspectionArray.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			 itemsFoundInInsDetails = ptblInspectionArray.size();
			 // With no sub-items at all, both counts are 0 and pass the attended test, so the
			 // photo check then fails with 0 photos.
			 zRowCount = itemsFoundInInsDetails;
				for (tblWpWorkSub tbl1 : ptblInspectionArray) {
					if(tbl1.Modified.equals("Yes") || tbl1.CurrentStatus.equals("Closed")){
					    PicuredRequired += 1;
					}
					tblPivotWpChkListImageArrayList ptblPivotWpChkListImageArray = new tblPivotWpChkListImageArrayList(this);
					try {
						ptblPivotWpChkListImageArray.open();
						// Each sub-item gets its own image query, and the rows it returns are
						// added to the total.
						ptblPivotWpChkListImageArray.GetNewRecordsAreYes(tbl1);
						ptblPivotWpChkListImageArray.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				 int photoRequired = ptblPivotWpChkListImageArray.size();
				 PhotosTaken += photoRequired;
				}
				 if (PicuredRequired == zRowCount){
					 if (PhotosTaken > 0){
						 	 ShowConfirm(tbl);
					 }
					 else
					 {
						 QCHelper.ShowInformationMessage(QCWpReportAct.this, "Atleast one photo must be taken.");	 
					 }
				 }
				 else
				 {
					 QCHelper.ShowInformationMessage(QCWpReportAct.this, "All items must be attended");
				 }			
}
	
	/**
	 * Sets the Confirm button's label and state from the role and the record. The order of the
	 * checks matters: "waiting on the other party" is tested before "already confirmed", so a
	 * record that is both shows "Syncd".
	 */
	private void SetConfirmButton(Button btnConfirm,tblWpWorkMain tbl){
		boolean IsSubContractor = QCHelper.ActiveUser.IsSubContractor();
		boolean IsMaker = QCHelper.ActiveUser.IsMaker();
		try {
		if(IsSubContractor == false && IsMaker == false)
		{
			if(tbl.NextActionBy.equals("M"))
			{
				btnConfirm.setText("Syncd");
				btnConfirm.setEnabled(false);
			}
			else if(tbl.Confirmed.equals("Yes"))
			{
				btnConfirm.setText("Queued");
				btnConfirm.setEnabled(false);
			}
			else
			{
				// Statuses not listed keep the "Confirm" label set when the card was built.
				if(tbl.Status.equals("RequestForClosure") || tbl.Status.equals("Closed")){
					btnConfirm.setText("Close");
				}
			}
		}
		else
		{
			// Makers and sub-contractors get no button on Closed records. The branches below
			// mirror the checker's, with "C" in place of "M".
			if(tbl.Status.equals("Closed"))
			{
				btnConfirm.setVisibility(View.GONE);
			}
			else
			{
				if(tbl.NextActionBy.equals("C"))
				{
					btnConfirm.setText("Syncd");
					btnConfirm.setEnabled(false);
				}
				else if(tbl.Confirmed.equals("Yes"))
				{
					btnConfirm.setText("Queued");
					btnConfirm.setEnabled(false);
				}
				else
				{
					
					if(tbl.Status.equals("Issued") || tbl.Status.equals("Rejected")){
						btnConfirm.setText("Request for Closure");
					}
					
				}
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns the group name for a checklist group id from the master database. It leaves
	 * QCHelper.PathFileDbQCop on the master path for whatever runs next.
	 */
	private String FormInspectionDetails(int groupID) {
		
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		tblWpChkListGroupArrayList ptblCpListGroupArray = new tblWpChkListGroupArrayList(this);
		try {
			ptblCpListGroupArray.open();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		tblWpChkListGroup ptblWpChkListGroupArray = ptblCpListGroupArray.GetSingleRec(groupID);
	    ptblCpListGroupArray.close();
	    
	    
		return ptblWpChkListGroupArray.GroupName;
	}
	/**
	 * Opens the sub-inspection screen for an editable record. The record and its InternalID are
	 * stored before the checks, so a card that does not open is still highlighted after the next
	 * rebuild.
	 */
	private void ShowWpSub(tblWpWorkMain tbl) {
		QCHelper.tblWpMain = tbl;
		InternalID= tbl.InternalID;
		boolean IsSubContractor = QCHelper.ActiveUser.IsSubContractor();
		boolean IsMaker = QCHelper.ActiveUser.IsMaker();
		// Both roles refuse Closed, Issued, Rejected, RequestForClosure and confirmed records.
		// They differ only in the NextActionBy letter that marks the record as waiting on the
		// other party.
		if (IsSubContractor == false && IsMaker == false) {

			if (tbl.Status.equals("Closed")) {
				return;
			}
			if (tbl.Status.equals("Issued")
					|| tbl.Status.equals("Rejected") 
							|| tbl.Status.equals("RequestForClosure")) {
				return;
			}

			if (tbl.NextActionBy.equals("M")) {
				return;
			}
			if (tbl.Confirmed.equals("Yes")) {
				return;
			}

		} else {
			if (tbl.Status.equals("Closed")) {
				return;
			}
			if (tbl.Status.equals("Issued")
					|| tbl.Status.equals("Rejected") 
							|| tbl.Status.equals("RequestForClosure")) {
				return;
			}

			if (tbl.NextActionBy.equals("C")) {
				return;
			}
			if (tbl.Confirmed.equals("Yes")) {
				return;
			}
		}

		Intent menuActivity = new Intent(QCWpReportAct.this,QCWpInspectionSubAct.class);
		startActivity(menuActivity);
	}

	/**
	 * Opens the audit screen only when at least one audit row exists for the record; otherwise a
	 * short toast is shown.
	 */
	private void ShowAuditTrail(tblWpWorkMain tbl)
	{
		if (IsAuditFound(tbl))
		{
			QCHelper.tblWpMain = tbl;
			Intent menuActivity = new Intent(QCWpReportAct.this,QCWpAuditMainAct.class);
			startActivity(menuActivity);
		}
		else
		{
			Toast.makeText(QCWpReportAct.this, "No Inspection Trail found", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * The confirm screen receives the record only through QCHelper.tblWpMain; the intent carries
	 * no extras.
	 */
	private void ShowConfirm(tblWpWorkMain tbl)
	{
		QCHelper.tblWpMain = tbl;
		Intent menuActivity = new Intent(QCWpReportAct.this,QCWpConfirmAct.class);
		startActivity(menuActivity);
	}
	
	/**
	 * Checks the project database for audit rows of the record. A SQLException counts as not
	 * found.
	 */
	private boolean IsAuditFound(tblWpWorkMain tbl) {
		 QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		boolean bFound=false;
		tblWpWorkMainAuditTrailArrayList ptbl = new tblWpWorkMainAuditTrailArrayList(this);
		try {
			ptbl.open();
			ptbl.GetAuditTrails(tbl);  
			ptbl.close();
			if(ptbl.size()>0)
			{
				bFound=true;
			}
			else
			{
				bFound=false;
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		 
		return bFound;
	}
	
	/**
	 * Asks before deleting; only the Yes answer reaches DeleteChkList.
	 */
	private void ConfirmDelete(final tblWpWorkMain tbl){
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you want to delete?");
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					DeleteChkList(tbl);
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					  dialog.cancel();				
				}
			});
			builder.show();
		}
		 catch (Exception e) {
		     e.printStackTrace();
		 }
	}

	/**
	 * Deletes the children before the parent: the image rows of each sub-item (keyed by its
	 * InspID), then the sub-items, then the main record, and finally reloads the list.
	 */
	private void DeleteChkList(tblWpWorkMain tbl)
	{
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		
		String WHERE = "MainID=" + tbl.MainID + " And PrjID=" + tbl.PrjID + " And TabID=" + tbl.TabID;
		tblWpWorkSubArrayList ptblWorkSubMainArray = new tblWpWorkSubArrayList(this);
		try {
			ptblWorkSubMainArray.open();
			// The sub-items must be loaded before deleting them, because their InspIDs are needed
			// to find the image rows.
			ptblWorkSubMainArray.QuerySelectAll4SelectedLocation(WHERE);
			tblPivotWpChkListImageArrayList ptblPivotWpChkListImageArray = new tblPivotWpChkListImageArrayList(this);
			ptblPivotWpChkListImageArray.open();
			for (tblWpWorkSub tbl1 : ptblWorkSubMainArray) {
				String Where_Item = "InspID=" + tbl1.InspID + " And PrjId=" + tbl1.PrjID + " And TabID=" + tbl1.TabID;
				ptblPivotWpChkListImageArray.DeleteRecs(Where_Item);			
			}
			ptblPivotWpChkListImageArray.close();
			ptblWorkSubMainArray.DeleteRecs(WHERE);
			ptblWorkSubMainArray.close();		
			String Where_Main = "MainID=" + tbl.MainID + " And PrjID=" + tbl.PrjID + " And TabID=" + tbl.TabID;
			tblWpWorkMainArrayList ptblWorkMainMainArray = new tblWpWorkMainArrayList(this);
			ptblWorkMainMainArray.open();
			ptblWorkMainMainArray.DeleteRecs(Where_Main);
			ptblWorkMainMainArray.close();
			
			PrepareAndExecute();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}		
	}
	
	
	/**
	 * Dialog for records awaiting closure. The answers change the record in place, save it through
	 * UpdateWpWorkMain and reload the list.
	 */
	private void ClosureRequest(final tblWpWorkMain tbl, final String msg)
	{
		final boolean IsContractor = QCHelper.ActiveUser.IsSubContractor();
		final boolean IsMaker = QCHelper.ActiveUser.IsMaker();
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Request For Closure");
			builder.setMessage("Is area clean & no hazards present?");
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					tblWpWorkMainArrayList ptblMainArray = new tblWpWorkMainArrayList(_activity.getApplicationContext());
					// Yes from a maker or sub-contractor asks for closure; Yes from a checker
					// closes the record.
					if(IsContractor || IsMaker)	
					{
						 tbl.Status = "RequestForClosure";
					}
					else
					{
						 tbl.Status = "Closed" ;
					}
					 tbl.ChkdBy =  (int)QCHelper.ActiveUser.uid;
					 tbl.ChkdDate = QCHelper.GetCurrentDateTime();
					 tbl.Modified = "Yes";
					 // For example, Cycle 2 becomes 3. Setting Confirmed to "Yes" makes the
					 // rebuilt card show a disabled "Queued" button and blocks ShowWpSub until
					 // that flag changes.
					 tbl.Cycle = tbl.Cycle + 1; 
					 tbl.Confirmed = "Yes";
					try {														
						ptblMainArray.open();
						ptblMainArray.UpdateWpWorkMain(tbl);
						ptblMainArray.close();
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
					PrepareAndExecute();
				}
			});
			
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tblWpWorkMainArrayList ptblMainArray = new tblWpWorkMainArrayList(_activity.getApplicationContext());
					// No from a maker or sub-contractor only dismisses the dialog. No from a
					// checker rejects the record, with the same user, date, cycle and confirmation
					// updates as Yes.
					if(IsContractor || IsMaker){	
						 dialog.cancel();
					}
					else
					{
						 tbl.Status = "Rejected";
						 tbl.ChkdBy =  (int)QCHelper.ActiveUser.uid;
						 tbl.ChkdDate = QCHelper.GetCurrentDateTime();
						 tbl.Modified = "Yes";
						 tbl.Cycle = tbl.Cycle + 1; 
						 tbl.Confirmed = "Yes";
						 try {														
						  ptblMainArray.open();
						  ptblMainArray.UpdateWpWorkMain(tbl);
						  ptblMainArray.close();
						} catch (SQLException e1) {
							e1.printStackTrace();
						}
						PrepareAndExecute();
					}
				}
			});
			builder.show();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
