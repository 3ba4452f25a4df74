/*
 * Shows one card per stored online HSE row. The cards are rebuilt on every resume and after every
 * category pick. PrepareAndExecute queries tblHsWorkMain_Online, optionally filtered by the
 * spinner's category, and builds a bordered vertical LinearLayout of text views for each row.
 * Helper methods turn ids into names, each opening its own table: users, contractor, checklist
 * group and the level names of the location path. FindLastUpdatedBy and FindContractorName set no
 * database path themselves, so they depend on the path the previous helper left in
 * QCHelper.PathFileDbQCop.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.garbemex.tables.tblCompany;
import com.garbemex.tables.tblCompanyArrayList;
import com.garbemex.tables.tblHseCategory;
import com.garbemex.tables.tblHseCategoryArrayList;
import com.garbemex.tables.tblHseGroup;
import com.garbemex.tables.tblHseGroupArrayList;
import com.garbemex.tables.tblHsWorkMainArrayList_Online;
import com.garbemex.tables.tblHsWorkMain_Online;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblLevel3ArrayList;
import com.garbemex.tables.tblLevel4ArrayList;
import com.garbemex.tables.tblLevel5ArrayList;
import com.garbemex.tables.tblLevel6ArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;

import java.sql.SQLException;

/**
 * QCGraphQaOnlineReport_Tower's list for the EHS graph: the tblHsWorkMain_Online rows that
 * QCGraphEHSContractorStacked stored for the tapped contractor and status, as cards, filtered by
 * HSE category. It shows the same views, so it uses the same layout.
 */
public class QCGraphEhsOnlineReport_Contractor extends Activity {
	/**
	 * Reloaded on each PrepareAndExecute; each card's tag holds its row from this list.
	 */
	private tblHsWorkMainArrayList_Online ptblHsArray;
	private Activity _activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qconlinereport_tower);

		_activity = this;
		// The spinner must be filled before onResume, because PrepareAndExecute reads its selected
		// item; with the dummy entry selected, the first load is unfiltered.
		AddItemsToStatus();

		TextView SpnStatusLbl = (TextView)findViewById(R.id.lblRptStatus_OnlineT);
		SpnStatusLbl.setBackgroundColor(Color.DKGRAY);
		SpnStatusLbl.setTextColor(Color.WHITE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PrepareAndExecute();
	}

	private void PrepareAndExecute() {
		// The online table is read under the project path; AddItemsToStatus left the master path
		// set.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		boolean isSubCont = QCHelper.ActiveUser.IsSubContractor();
		boolean isMaker = QCHelper.ActiveUser.IsMaker();

		// The dummy "Select" entry has CategoryID 0 and filters nothing.
		tblHseCategory CC = (tblHseCategory)((Spinner)findViewById(R.id.cmbRptStatus_OnlineT)).getSelectedItem();
		String StatusSql = "";
		// E.g. category 4 appends " AND CategoryID= 4" to the query; the dummy entry's 0 adds
		// nothing.
		if (CC.CategoryID > 0)
			StatusSql += " AND CategoryID= " + CC.CategoryID;

		ptblHsArray = new tblHsWorkMainArrayList_Online(this);
		try {
			ptblHsArray.open();
			ptblHsArray.QuerySelectAll(StatusSql);
			// If open or the query throws, the list stays empty or partial, and the toast below
			// reports no records when it is empty.
			ptblHsArray.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		LinearLayout LL_Rpt_ListMain = (LinearLayout)findViewById(R.id.LL_Rpt_ListMain_OnlineT);
		// Clears the previous cards, so a reload or a new filter does not stack a second set.
		LL_Rpt_ListMain.removeAllViews();
		if (ptblHsArray.size() == 0)
			Toast.makeText(getApplicationContext(), "No Record Found !!", Toast.LENGTH_LONG).show();

		int i = 0;
		for (tblHsWorkMain_Online tblHs : ptblHsArray) {
			LinearLayout ll1 = new LinearLayout(_activity.getApplicationContext());
			LinearLayout.LayoutParams parameter1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every card except the first gets a top margin of 30.
			if (i++ > 0)
				parameter1.topMargin = 30;
			ll1.setLayoutParams(parameter1);
			ll1.setOrientation(LinearLayout.VERTICAL);
			ll1.setTag(tblHs);
			ll1.setPadding(20, 10, 20, 10);
			ll1.setBackgroundResource(R.drawable.border_shadow);

			// Header: id, status and checked date side by side.
			LinearLayout ll0 = new LinearLayout(_activity.getApplicationContext());
			ll0.setOrientation(LinearLayout.HORIZONTAL);
			ll1.addView(ll0);
			TextView tvLabel = AddText(ll0, tblHs.TabID + "/" + tblHs.MainID);
			tvLabel.setTypeface(tvLabel.getTypeface(), Typeface.BOLD);
			tvLabel.setTextColor(Color.BLUE);
			TextView tvDataStatus = AddText(ll0, tblHs.Status);
			// Closed is green, New blue, Re-Open magenta and Open pink; any other status keeps
			// AddText's black.
			if (tblHs.Status.equals("Closed"))
				tvDataStatus.setTextColor(Color.GREEN);
			else if (tblHs.Status.equals("New"))
				tvDataStatus.setTextColor(Color.BLUE);
			else if (tblHs.Status.equals("Re-Open"))
				tvDataStatus.setTextColor(Color.MAGENTA);
			else if (tblHs.Status.equals("Open"))
				tvDataStatus.setTextColor(Color.parseColor("#FF69B4"));
			AddText(ll0, tblHs.ChkdDate).setGravity(Gravity.RIGHT);

			// FormInspectionDetails switches to the master path, and the user and contractor
			// lookups below run under it. Moving them after MakeLocation, which sets the project
			// path, would change the database they read.
			AddText(ll1, FormInspectionDetails(tblHs.CategoryID, tblHs.GroupID));
			AddText(ll1, "Raised On: " + String.valueOf(tblHs.OrigDate));
			AddText(ll1, "Maker: " + FindLastUpdatedBy(tblHs.RaisedBy));
			AddText(ll1, "Checker: " + FindLastUpdatedBy(tblHs.IntimatedTo));
			AddText(ll1, "Last updated by: " + FindLastUpdatedBy(tblHs.ChkdBy));
			AddText(ll1, "Latest Comment: " + String.valueOf(tblHs.Notes));
			// As on the QA list, subcontractors and makers do not see the contractor.
			if (!(isSubCont || isMaker))
				AddText(ll1, "Contractor: " + FindContractorName(tblHs.Contractor));
			// Location path and Location1, e.g. levels "T1" and "F3" give "T1->F3=>" followed by
			// Location1, in smaller text.
			AddText(ll1, MakeLocation(tblHs) + "=>" + tblHs.Location1).setTextSize(11);

			LL_Rpt_ListMain.addView(ll1);
		}
	}

	private TextView AddText(LinearLayout parent, String text) {
		TextView tv = new TextView(_activity.getApplicationContext());
		// Weight 1 makes the header's three texts share the row equally.
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		tv.setTextColor(Color.BLACK);
		tv.setPadding(0, 5, 0, 5);
		tv.setText(text);
		parent.addView(tv);
		return tv;
	}

	/**
	 * Loads the HSE categories from the master path into the filter spinner, with a dummy
	 * "Select" entry at index 0.
	 */
	private void AddItemsToStatus() {
		// Categories come from the master path; PrepareAndExecute switches back to the project
		// path.
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		Spinner SP = (Spinner)findViewById(R.id.cmbRptStatus_OnlineT);
		tblHseCategoryArrayList tblHseCatArray = new tblHseCategoryArrayList(this);
		try {
			tblHseCatArray.open();
			tblHseCatArray.querySelectAll();
			tblHseCatArray.close();
		}
		catch (SQLException sqlex) {
			sqlex.printStackTrace();
		}

		// Inserted after loading so it sits at index 0 and is the initial selection.
		tblHseCategory tblHseCat = new tblHseCategory();
		tblHseCat.CategoryID = 0;
		tblHseCat.CategoryName = "Select";
		tblHseCatArray.add(0, tblHseCat);

		ArrayAdapter<tblHseCategory> dataAdapter = new ArrayAdapter<tblHseCategory>(this, android.R.layout.simple_spinner_item, tblHseCatArray);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		SP.setAdapter(dataAdapter);
		SP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Belongs to this listener only, so only the spinner's first callback is skipped.
			boolean isFirstTime = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The first callback is the initial selection; onResume already loads the list.
				if (!isFirstTime)
					PrepareAndExecute();
				isFirstTime = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	//Build the location path from the level names
	private String MakeLocation(tblHsWorkMain_Online tblHs) {
		// Level names are read under the project path, and this setting stays in force after the
		// call.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		String Location = "";
		try {
			// Each level is added only when its id is positive. Levels 2 to 6 always add "->"
			// first, so Level1ID 0 with Level2ID 7 gives a string that begins with "->".
			if (tblHs.Level1ID > 0) {
				tblLevel1ArrayList tblLevel1Array = new tblLevel1ArrayList(this);
				tblLevel1Array.open();
				Location = Location + tblLevel1Array.GetLevelName(" Level1ID=" + tblHs.Level1ID);
				tblLevel1Array.close();
			}
			if (tblHs.Level2ID > 0) {
				tblLevel2ArrayList tblLevel2Array = new tblLevel2ArrayList(this);
				tblLevel2Array.open();
				Location = Location + "->" + tblLevel2Array.GetLevelName(" Level2ID=" + tblHs.Level2ID);
				tblLevel2Array.close();
			}
			if (tblHs.Level3ID > 0) {
				tblLevel3ArrayList tblLevel3Array = new tblLevel3ArrayList(this);
				tblLevel3Array.open();
				Location = Location + "->" + tblLevel3Array.GetLevelName(" Level3ID=" + tblHs.Level3ID);
				tblLevel3Array.close();
			}
			if (tblHs.Level4ID > 0) {
				tblLevel4ArrayList tblLevel4Array = new tblLevel4ArrayList(this);
				tblLevel4Array.open();
				Location = Location + "->" + tblLevel4Array.GetLevelName(" Level4ID=" + tblHs.Level4ID);
				tblLevel4Array.close();
			}
			if (tblHs.Level5ID > 0) {
				tblLevel5ArrayList tblLevel5Array = new tblLevel5ArrayList(this);
				tblLevel5Array.open();
				Location = Location + "->" + tblLevel5Array.GetLevelName(" Level5ID=" + tblHs.Level5ID);
				tblLevel5Array.close();
			}
			if (tblHs.Level6ID > 0) {
				tblLevel6ArrayList tblLevel6Array = new tblLevel6ArrayList(this);
				tblLevel6Array.open();
				Location = Location + "->" + tblLevel6Array.GetLevelName(" Level6ID=" + tblHs.Level6ID);
				tblLevel6Array.close();
			}
		}
		catch (SQLException sqlex) {
			sqlex.printStackTrace();
		}
		return Location;
	}

	/**
	 * Used for maker, checker and last updater; returns "" when no user matches or the query
	 * fails, and the last match's name when several match.
	 */
	private String FindLastUpdatedBy(int CreatedBy) {
		String UserName = "";
		tblUsersArrayList tblUsersArray = new tblUsersArrayList(this);
		try {
			tblUsersArray.open();
			tblUsersArray.GetUserDetails(CreatedBy);
			tblUsersArray.close();
			for (tblUsers tbl : tblUsersArray)
				UserName = tbl.FirstName + " " + tbl.LastName;
		}
		catch (SQLException sqlex) {
			sqlex.printStackTrace();
		}
		return UserName;
	}

	/**
	 * Returns the last matching company's compName, or "" when none matches or the query fails.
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

	/**
	 * The name of the HSE checklist (group) GroupID of category CategoryID, from the master path.
	 */
	private String FormInspectionDetails(int CategoryID, int GroupID) {
		// Sets the master path, loads every checklist of the category and keeps the name of the
		// group whose GroupID matches; "" when none does.
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		tblHseGroupArrayList tblHseGroupArray = new tblHseGroupArrayList(this);
		String GroupName = "";
		try {
			tblHseGroupArray.open();
			tblHseGroupArray.GetChklists(CategoryID);
			tblHseGroupArray.close();
			for (tblHseGroup group : tblHseGroupArray)
				if (group.GroupID == GroupID)
					GroupName = group.GroupName;
		}
		catch (SQLException sqlex) {
			sqlex.printStackTrace();
		}
		return GroupName;
	}

	/**
	 * Returns to the screen that started this one.
	 */
	public void btnGoHome_click(View view) {
		finish();
	}
}
