/*
 * Shows the online QA work records as a vertical list of cards, filtered by the checklist category
 * picked in a spinner. onCreate fills the spinner from the master database, and onResume and later
 * spinner changes call PrepareAndExecute, which queries the project database, clears the list and
 * starts ExecReportAsync when records exist. The background task builds one card per record,
 * looking up names through the helper methods, and hands each card to the UI thread, where
 * AddSingleRow appends it. QCHelper.PathFileDbQCop is shared global state that several methods
 * switch between the master and project paths before they query, so the order of these calls
 * decides which database each lookup reads.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblChkListCategory;
import com.garbemex.tables.tblChkListCategoryArrayList;
import com.garbemex.tables.tblChkListGroup;
import com.garbemex.tables.tblChkListGroupArrayList;
import com.garbemex.tables.tblCompany;
import com.garbemex.tables.tblCompanyArrayList;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblLevel3ArrayList;
import com.garbemex.tables.tblLevel4ArrayList;
import com.garbemex.tables.tblLevel5ArrayList;
import com.garbemex.tables.tblLevel6ArrayList;
import com.garbemex.tables.tblQaWorkMain;
import com.garbemex.tables.tblQaWorkMainArrayList_Online;
import com.garbemex.tables.tblQaWorkMain_Online;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;

import java.sql.SQLException;

public class QCGraphQaOnlineReport_Tower extends Activity {
	/**
	 * Filled by PrepareAndExecute and read by ExecReportAsync; each load replaces it with a new
	 * list rather than refilling the old one.
	 */
	private tblQaWorkMainArrayList_Online ptblQaArray;
	LinearLayout LL_Rpt_Details;
	/**
	 * Kept so the inner task can reach the activity's application context while it builds views.
	 */
	private Activity _activity;
	int InternalID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qconlinereport_tower);

		// AddItemsToStatus must run here, before onResume, because PrepareAndExecute reads the
		// spinner's selected item and needs the adapter in place.
		_activity = this;
		AddItemsToStatus();

		TextView SpnStatusLbl = (TextView)findViewById(R.id.lblRptStatus_OnlineT);
		SpnStatusLbl.setBackgroundColor(Color.DKGRAY);
		SpnStatusLbl.setTextColor(Color.WHITE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Spinner SpnStatus = (Spinner)findViewById(R.id.cmbRptStatus_OnlineT);
		SpnStatus.setEnabled(true);
		// Reloads on every resume, so returning from another screen refreshes the list with the
		// current filter.
		PrepareAndExecute();
	}

	private void PrepareAndExecute() {
		// The work records live in the project database, while AddItemsToStatus left the path on
		// the master database.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		boolean isSubCont = QCHelper.ActiveUser.IsSubContractor();
		boolean isMaker = QCHelper.ActiveUser.IsMaker();

		Spinner cmb = (Spinner)findViewById(R.id.cmbRptStatus_OnlineT);
		String textInCmb = cmb.getSelectedItem().toString();

		String StatusSql = "";

		// The filter is appended to the query as text, so with category 7 selected StatusSql
		// becomes " AND CategoryID= 7".
		if (textInCmb != "Select") {
			// The cast relies on the adapter holding only tblChkListCategory items, as
			// AddItemsToStatus builds it.
			tblChkListCategory CC = (tblChkListCategory)cmb.getSelectedItem();
			StatusSql += " AND CategoryID= " + CC.CategoryID;
		}

		ptblQaArray = new tblQaWorkMainArrayList_Online(this);

		try {
			ptblQaArray.open();
			ptblQaArray.QuerySelectAll(StatusSql);
			// A failure in open or the query is only printed; the list then keeps whatever rows it
			// already held, so an empty result leads to the no-record toast below.
			ptblQaArray.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		//Clear List
		LinearLayout LL_Rpt_ListMain = (LinearLayout)findViewById(R.id.LL_Rpt_ListMain_OnlineT);
		// Cards from the previous load are removed before any new card is added.
		LL_Rpt_ListMain.removeAllViews();
		//fill list
		if (ptblQaArray.size() == 0) {
			// The toast text depends only on whether QCHelper.level1ID is positive.
			if (QCHelper.level1ID > 0)
				Toast.makeText(getApplicationContext(), "No Record Found !!", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(getApplicationContext(), "No Record Found", Toast.LENGTH_LONG).show();
		}
		else {
			// The field is assigned before execute, so this task passes its own check at once,
			// while any older task no longer matches and stops at its next record.
			reportTask = new ExecReportAsync();
			reportTask.execute(true, true, true);
		}
	}
	/**
	 * Returns the level id for QCHelper.Tower, or 0 when the lookup throws an SQLException.
	 */
	private int FindTowerID() {
		int TowerID = 0;
		tblLevel1ArrayList Obj = new tblLevel1ArrayList(this);
		try {
			Obj.open();
			TowerID = Obj.GetLevelID(QCHelper.Tower);
			Obj.close();
		}
		catch (SQLException sqlex) {
			sqlex.printStackTrace();
		}
		return TowerID;
	}

	private void AddItemsToStatus() {
		// Categories are read from the master database, so the path is switched before the list
		// opens.
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		Spinner SP = (Spinner)findViewById(R.id.cmbRptStatus_OnlineT);
		tblChkListCategoryArrayList tblChkListCatArray = new tblChkListCategoryArrayList(this);

		//Get all records from DB into ArrayList
		try {
			tblChkListCatArray.open();
			tblChkListCatArray.querySelectAll();
			tblChkListCatArray.close();
		}
		catch (SQLException sqlex) {
			// If loading fails, the spinner still gets the placeholder entry added below.
			sqlex.printStackTrace();
		}

		//add one dummy entry at top
		tblChkListCategory tblChkListCat = new tblChkListCategory();
		tblChkListCat.CategoryID = 0;
		tblChkListCat.CategoryName = "Select";
		// Inserted at index 0 so the placeholder, with CategoryID 0, is the spinner's initial
		// selection.
		tblChkListCatArray.add(0, tblChkListCat);

		// ArrayAdapter shows each item through its toString, so the spinner's text comes from
		// tblChkListCategory.
		ArrayAdapter dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, tblChkListCatArray);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		SP.setAdapter(dataAdapter);
		SP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			                             // A Spinner reports its initial selection once after the
			                             // adapter is set; skipping that first call avoids a
			                             // second load on top of the one onResume already starts.
			                             boolean isFirstTime = true;

			                             @Override
			                             public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
				                             if (!isFirstTime)
					                             PrepareAndExecute();
				                             isFirstTime = false;
			                             }

			                             @Override
			                             public void onNothingSelected(AdapterView<?> parent) {
			                             }
		                             }
		                            );
	}

	// The load now filling the list. A load that a newer one replaced stops and adds no more cards.
	private volatile ExecReportAsync reportTask;

	/**
	 * Builds the cards off the UI thread and passes each finished card to onProgressUpdate; the
	 * three Boolean arguments from execute are not read.
	 */
	public class ExecReportAsync extends AsyncTask<Boolean, LinearLayout, Integer> {

		@Override
		protected Integer doInBackground(Boolean... varadd) {
			boolean isSubCont = QCHelper.ActiveUser.IsSubContractor();
			boolean isMaker = QCHelper.ActiveUser.IsMaker();

			int i = 0;
			for (tblQaWorkMain_Online tblQa : ptblQaArray) {
				// Checked once per record, so a replaced task can still finish the card it is
				// currently building.
				if (this != reportTask) break; // a newer load replaced this one
				try {
					LinearLayout ll1 = new LinearLayout(_activity.getApplicationContext());
					LinearLayout.LayoutParams parameter1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT
						, LinearLayout.LayoutParams.WRAP_CONTENT);
					// Every card except the first gets a 30-pixel top gap; i is incremented before
					// the card is finished, so a card that fails later still counts.
					if (i > 0) {
						parameter1.topMargin = 30;
					}
					++i;
					ll1.setLayoutParams(parameter1);
					ll1.setOrientation(LinearLayout.VERTICAL);
					// The record is attached to its card as the view tag.
					ll1.setTag(tblQa);
					ll1.setPadding(20, 10, 20, 10);
					ll1.setBackgroundResource(R.drawable.border_shadow);

					LinearLayout ll0 = new LinearLayout(_activity.getApplicationContext());
					ll0.setLayoutParams(new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT
											, LinearLayout.LayoutParams.WRAP_CONTENT)
					);
					ll0.setOrientation(LinearLayout.HORIZONTAL);
					//====== Row 2 form Inspe
					LinearLayout ll2 = new LinearLayout(_activity.getApplicationContext());
					ll2.setLayoutParams(new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT
											, LinearLayout.LayoutParams.WRAP_CONTENT)
					);
					ll2.setOrientation(LinearLayout.HORIZONTAL);
					ll2.setPadding(0, 05, 0, 05);

					//=========Row Last Updated
					LinearLayout ll3 = new LinearLayout(_activity.getApplicationContext());
					ll3.setLayoutParams(new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT
											, LinearLayout.LayoutParams.WRAP_CONTENT)
					);
					ll3.setOrientation(LinearLayout.HORIZONTAL);
					ll3.setPadding(0, 05, 0, 05);
					// ============  Raised On
					LinearLayout ll4 = new LinearLayout(_activity.getApplicationContext());
					ll4.setLayoutParams(new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT
											, LinearLayout.LayoutParams.WRAP_CONTENT)
					);
					ll4.setOrientation(LinearLayout.HORIZONTAL);
					ll4.setPadding(0, 05, 0, 05);
					// ============= Latest Comment
					LinearLayout ll5 = new LinearLayout(_activity.getApplicationContext());
					ll5.setLayoutParams(new LinearLayout.LayoutParams(
											   LinearLayout.LayoutParams.MATCH_PARENT
											   , LinearLayout.LayoutParams.WRAP_CONTENT)
					);
					ll5.setOrientation(LinearLayout.HORIZONTAL);
					ll5.setPadding(0, 05, 0, 05);
					/*====Maker*/
					LinearLayout ll6 = new LinearLayout(_activity.getApplicationContext());
					ll6.setLayoutParams(new LinearLayout.LayoutParams(
												  LinearLayout.LayoutParams.MATCH_PARENT
												  , LinearLayout.LayoutParams.WRAP_CONTENT)
					);
					ll6.setOrientation(LinearLayout.HORIZONTAL);
					ll6.setPadding(0, 05, 0, 05);
					/*====Checker */
					LinearLayout ll7 = new LinearLayout(_activity.getApplicationContext());
					ll7.setLayoutParams(new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.MATCH_PARENT
													, LinearLayout.LayoutParams.WRAP_CONTENT)
					);
					ll7.setOrientation(LinearLayout.HORIZONTAL);
					ll7.setPadding(0, 05, 0, 05);


					//====Contractor
					LinearLayout ll8 = new LinearLayout(_activity.getApplicationContext());
					ll8.setLayoutParams(new LinearLayout.LayoutParams(
											 LinearLayout.LayoutParams.MATCH_PARENT
											 , LinearLayout.LayoutParams.WRAP_CONTENT)
					);
					ll8.setOrientation(LinearLayout.HORIZONTAL);
					ll8.setPadding(0, 05, 0, 05);


					//Location
					LinearLayout ll9 = new LinearLayout(_activity.getApplicationContext());
					ll9.setLayoutParams(new LinearLayout.LayoutParams(
											 LinearLayout.LayoutParams.MATCH_PARENT
											 , LinearLayout.LayoutParams.WRAP_CONTENT)
					);
					ll9.setOrientation(LinearLayout.HORIZONTAL);
					ll9.setPadding(0, 05, 0, 05);

					TextView tvLabel = new TextView(_activity.getApplicationContext());
					// Weight 1 on the three header views makes them share the row's spare width
					// equally.
					tvLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
					tvLabel.setTypeface(tvLabel.getTypeface(), Typeface.BOLD);
					tvLabel.setTextColor(Color.BLUE);

					TextView tvDataStatus = new TextView(_activity.getApplicationContext());
					tvDataStatus.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

					TextView DueDate = new TextView(_activity.getApplicationContext());
					LinearLayout.LayoutParams llcw1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					DueDate.setGravity(Gravity.RIGHT);

					DueDate.setLayoutParams(llcw1);
					DueDate.setTextSize(12);
					DueDate.setTextColor(Color.BLACK);

					TextView tvAssigneeLbl = new TextView(_activity.getApplicationContext());
					tvAssigneeLbl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
					tvAssigneeLbl.setTextColor(Color.BLACK);

					TextView tvLabelUpdated = new TextView(_activity.getApplicationContext());
					tvLabelUpdated.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
					tvLabelUpdated.setTextColor(Color.BLACK);

					TextView tvRaisedOnLbl = new TextView(_activity.getApplicationContext());
					tvRaisedOnLbl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
					tvRaisedOnLbl.setTextColor(Color.BLACK);

					TextView tvCommentLbl = new TextView(_activity.getApplicationContext());
					tvCommentLbl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
					tvCommentLbl.setTextColor(Color.BLACK);

					TextView tvMakerLbl = new TextView(_activity.getApplicationContext());
					tvMakerLbl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
					tvMakerLbl.setTextColor(Color.BLACK);

					TextView tvCheckerLbl = new TextView(_activity.getApplicationContext());
					tvCheckerLbl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
					tvCheckerLbl.setTextColor(Color.BLACK);


					TextView tvContractorLbl = new TextView(_activity.getApplicationContext());
					tvContractorLbl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
					tvContractorLbl.setTextSize(12);
					tvContractorLbl.setTextColor(Color.BLACK);


					TextView LocationLabel = new TextView(_activity.getApplicationContext());
					LocationLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
					LocationLabel.setTextSize(11);
					LocationLabel.setTextColor(Color.BLACK);

					//==Row id/ Labelid
					tvLabel.setText(String.valueOf(tblQa.TabID) + "/" + String.valueOf(tblQa.MainID));
					// A null Status throws at the equals call; the catch below shows a toast, and
					// that record gets no card.
					String StatusNext = tblQa.Status;
					tvDataStatus.setText(StatusNext);
					// Statuses not named here keep the TextView's default text color.
					if (StatusNext.equals("Closed"))
						tvDataStatus.setTextColor(Color.GREEN);
					else if (StatusNext.equals("New"))
						tvDataStatus.setTextColor(Color.BLUE);
					else if (StatusNext.equals("Re-Open"))
						tvDataStatus.setTextColor(Color.MAGENTA);
					else if (StatusNext.equals("Open"))
						tvDataStatus.setTextColor(Color.parseColor("#FF69B4"));
					else if (StatusNext.equals("Completed"))
						tvDataStatus.setTextColor(Color.BLACK);

					DueDate.setText(tblQa.ChkdDate);

					tvRaisedOnLbl.setText("Raised On: " + String.valueOf(tblQa.OrigDate));
					tvCommentLbl.setText("Latest Comment: " + String.valueOf(tblQa.Notes));

					//==set LabelForm
					tvAssigneeLbl.setText(FormInspectionDetails(tblQa.GroupID));

					tvLabelUpdated.setText("Last updated by: " + FindLastUpdatedBy(tblQa.ChkdBy));

					// The maker's name is passed through Html.fromHtml, so any markup in it is
					// rendered rather than shown as text.
					tvMakerLbl.setText(Html.fromHtml("Maker: " + FindLastUpdatedBy(tblQa.RaisedBy)));
					tvCheckerLbl.setText("Checker: " + FindLastUpdatedBy(tblQa.IntimatedTo));
					// FindLastUpdatedBy and FindContractorName do not set QCHelper.PathFileDbQCop,
					// so they run against the master path that FormInspectionDetails set just
					// before them.
					tvContractorLbl.setText("Contractor: " + FindContractorName(tblQa.Contractor));

					// The result reads like "Tower->Floor=>" followed by Location1; MakeLocation
					// switches the path back to the project database.
					LocationLabel.setText(MakeLocation(tblQa.Level1ID,tblQa.Level2ID,tblQa.Level3ID
                            ,tblQa.Level4ID,tblQa.Level5ID,tblQa.Level6ID) + "=>" +   tblQa.Location1);

					// These calls fix the row order on the card: header, form, raised on, maker,
					// checker, last updated, comment, contractor, location.
					ll1.addView(ll0);
					ll1.addView(ll2);
					ll1.addView(ll4);
					ll1.addView(ll6);
					ll1.addView(ll7);
					ll1.addView(ll3);
					ll1.addView(ll5);
					// The contractor row is shown only to users who are neither subcontractors nor
					// makers.
					if (!(isSubCont || isMaker)) {
						ll1.addView(ll8);
					}
					ll1.addView(ll9);

					ll0.addView(tvLabel);
					ll0.addView(tvDataStatus);
					ll0.addView(DueDate);
					ll2.addView(tvAssigneeLbl);
					ll4.addView(tvRaisedOnLbl);
					ll3.addView(tvLabelUpdated);
					ll6.addView(tvMakerLbl);
					ll7.addView(tvCheckerLbl);
					ll5.addView(tvCommentLbl);
					ll9.addView(LocationLabel);
					if (!(isSubCont || isMaker)) {
						ll8.addView(tvContractorLbl);
					}
					if ((isSubCont || isMaker)) {    //In case  By Subcontractor or by Maker only
						if ((!tblQa.Status.equals("Closed")) && (!tblQa.NextActionBy.equals("C"))) {
							tblQa.Status.equals("New");
						}
					}

					// Hands the card to onProgressUpdate on the UI thread, where it is added to
					// the list.
					publishProgress(ll1);
				}
				catch (Exception ex) {
					// The toast is posted to the UI thread; that record is skipped and the loop
					// goes on with the next one.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}//foreach
			// The result is passed to onPostExecute, which does not read it.
			return 1;
		}

		@Override
		protected void onProgressUpdate(LinearLayout... values) {
			// Checked again on the UI thread because a newer load may have started after this card
			// was published.
			if (this == reportTask)
				AddSingleRow(values[0]);
		}

		@Override
		protected void onPostExecute(Integer integer) {
			Done();
		}
	}

	private void Done() {
	}

	//Add entire row
	private void AddSingleRow(LinearLayout linearLayoutAdd) {
		try {
			// The list container is looked up on every call, so a card always goes into the
			// current layout.
			LinearLayout LL_Rpt_ListMain = (LinearLayout)findViewById(R.id.LL_Rpt_ListMain_OnlineT);
			LL_Rpt_ListMain.addView(linearLayoutAdd);
		}
		catch (Exception ex) {
			// Any exception while adding, for example a view that already has a parent, is shown
			// as a toast and the card is left out.
			Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	//Build the location path from the level names
	private String MakeLocation(long level1ID,long level2ID,long level3ID,
	                          long level4ID,long level5ID,long level6ID) {
		// Level names are read from the project database.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		String Location = "";
		// Each level with a positive id adds its name, and levels 2 to 6 prefix "->"; ids 3, 0, 9,
		// 0, 0, 0 give "name1->name3", and a level 1 id of 0 with a positive level 2 id gives a
		// string that starts with "->".
		if (level1ID > 0) {
			String selection = " Level1ID=" + level1ID;
			tblLevel1ArrayList tblLevel1Array = new tblLevel1ArrayList(this);

			try {
				tblLevel1Array.open();
				Location = Location + tblLevel1Array.GetLevelName(selection);
				tblLevel1Array.close();
			}
			catch (SQLException sqlex) {
			}
		}
		if (level2ID > 0) {
			String selection = " Level2ID=" + level2ID;
			tblLevel2ArrayList tblLevel2Array = new tblLevel2ArrayList(this);
			try {
				tblLevel2Array.open();
				Location = Location + "->" + tblLevel2Array.GetLevelName(selection);

				tblLevel2Array.close();
			}
			catch (SQLException sqlex) {
			}
		}
		if (level3ID > 0) {
			String selection = " Level3ID=" + level3ID;
			tblLevel3ArrayList tblLevel3Array = new tblLevel3ArrayList(this);
			try {
				tblLevel3Array.open();
				Location = Location + "->" + tblLevel3Array.GetLevelName(selection);
				tblLevel3Array.close();
			}
			catch (SQLException sqlex) {
			}
		}
		if (level4ID > 0) {
			String selection = " Level4ID=" + level4ID;
			tblLevel4ArrayList tblLevel4Array = new tblLevel4ArrayList(this);
			try {
				tblLevel4Array.open();
				Location = Location + "->" + tblLevel4Array.GetLevelName(selection);
				tblLevel4Array.close();
			}
			catch (SQLException sqlex) {
			}
		}
		if (level5ID > 0) {
			String selection = " Level5ID=" + level5ID;
			tblLevel5ArrayList tblLevel5Array = new tblLevel5ArrayList(this);
			try {
				tblLevel5Array.open();
				Location = Location + "->" + tblLevel5Array.GetLevelName(selection);
				tblLevel5Array.close();
			}
			catch (SQLException sqlex) {
			}
		}
		if (level6ID > 0) {
			String selection = " Level6ID=" + level6ID;
			tblLevel6ArrayList tblLevel6Array = new tblLevel6ArrayList(this);
			try {
				tblLevel6Array.open();
				Location = Location + "->" + tblLevel6Array.GetLevelName(selection);
				tblLevel6Array.close();
			}
			catch (SQLException sqlex) {
			}
		}
		return Location;
	}

	/**
	 * Returns the first and last name of the given user id, or an empty string when no row matches
	 * or the query throws.
	 */
	private String FindLastUpdatedBy(int CreatedBy) {
		String UserName = "";
		tblUsersArrayList tblUsersArray = new tblUsersArrayList(this);
		try {
			tblUsersArray.open();
			tblUsersArray.GetUserDetails(CreatedBy);
			tblUsersArray.close();
			// If several rows come back, the name from the last one is kept.
			for (tblUsers tbl : tblUsersArray)
				UserName = tbl.FirstName + " " + tbl.LastName;
		}
		catch (SQLException sqlex) {
			sqlex.printStackTrace();
		}
		return UserName;
	}

	/**
	 * Returns the company name for the given id, or an empty string when nothing is found; with
	 * several rows, the last one wins.
	 */
	private String FindContractorName(int ContractorID) {
		String ContractorName = "";
		tblCompanyArrayList tblCompanyArray = new tblCompanyArrayList(this);
		try {
			tblCompanyArray.open();
			tblCompanyArray.GetCompanyDetails(ContractorID);
			tblCompanyArray.close();
			for (tblCompany company : tblCompanyArray)
				ContractorName = company.compName;
		}
		catch (SQLException sqlex) {
			sqlex.printStackTrace();
		}
		return ContractorName;
	}

	private String FormInspectionDetails(int FormID) {
		// Checklist groups live in the master database; this switch is also the path the user and
		// company lookups that follow it inherit.
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		tblChkListGroupArrayList tblChkListArray = new tblChkListGroupArrayList(this);
		try {
			tblChkListArray.open();
		}
		catch (SQLException sqlex) {
			sqlex.printStackTrace();
		}
		// GetSingleRec still runs when open has thrown, since the catch only prints the stack
		// trace.
		tblChkListGroup tblChk = tblChkListArray.GetSingleRec(FormID);
		tblChkListArray.close();
		return tblChk.GroupName;
	}

	/**
	 * The record is stored in the shared QCHelper.tblQaMain before the checks, so it stays set
	 * even when the method returns without opening anything; the intent itself carries no extras.
	 */
	private void ShowQaSub (tblQaWorkMain tblQaMain) {

		QCHelper.tblQaMain = tblQaMain;
		boolean isSubCont = QCHelper.ActiveUser.IsSubContractor();
		boolean isMaker = QCHelper.ActiveUser.IsMaker();

		// Subcontractors and makers can open only records that are not Closed, not waiting on "C"
		// and not confirmed.
		if (isSubCont || isMaker) {
			if (tblQaMain.Status.equals("Closed"))
				return;
			if (tblQaMain.NextActionBy.equals("C"))
				return;
			if (tblQaMain.Confirmed.equals("Yes"))
				return;
		}
		else {
			// Other users can open only records that are not waiting on "M" and not confirmed.
			if (tblQaMain.NextActionBy.equals("M"))
				return;
			if (tblQaMain.Confirmed.equals("Yes"))
				return;
		}
		Intent intent = new Intent(this, QCQAInspectionSubAct.class);
		startActivity(intent);
	}

	/**
	 * Finishing the activity returns to the screen that started it.
	 */
	public void btnGoHome_click(View view) {
		finish();
	}
}
