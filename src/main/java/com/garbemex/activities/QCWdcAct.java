/*
 * Builds and saves a new Wdc work record from a form of cascading spinners: category, then
 * checklist group, then up to three location levels, plus the user it is intimated to. Every
 * spinner's listener ignores its first callback, which is the one fired once an adapter is
 * attached, so only user choices trigger work. Choices made at each level are pushed into static
 * QCHelper fields (level IDs, names, DB path), and btnNext_click reads those fields, not the
 * spinners, when it fills the record. Before each query, QCHelper.PathFileDbQCop is set to the
 * master path for category and checklist data and to the project path for location and work data.
 * A valid Next click inserts the record, advances the stored maximum ID and opens
 * QCWdcSubInspectionAct.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblCompany;
import com.garbemex.tables.tblLevel1;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblLevel3;
import com.garbemex.tables.tblLevel3ArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;
import com.garbemex.tables.tblWdcCategory;
import com.garbemex.tables.tblWdcCategoryArrayList;
import com.garbemex.tables.tblWdcGroup;
import com.garbemex.tables.tblWdcGroupArrayList;
import com.garbemex.tables.tblWdcWorkMain;
import com.garbemex.tables.tblWdcWorkMainArrayList;

import java.sql.SQLException;

public class QCWdcAct extends Activity 
{
	private Activity _activity;
	private tblWdcWorkMain pMainWork;
	/**
	 * Captured once, when the activity object is constructed, so QCHelper.ActiveProject must
	 * already be set; FillLevel1 filters level-1 rows by this value.
	 */
	private int Pid = QCHelper.ActiveProject.PID;
	private tblUsersArrayList _intimatedClientUsersArrayList = null;
	
	/**
	 * Location names built up by AddLevel2 and the level-3 listener and passed to
	 * QCHelper.UpdateSelectedLocationNew; deeper names are blanked whenever a higher level is
	 * chosen.
	 */
	private String Level1Name=null,Level2Name=null,Level3Name=null,Level4Name=null,Level5Name=null;
	/**
	 * Level count taken from the chosen checklist group; 2, 3 or 4 decide which level spinners are
	 * shown and which ones btnNext_click requires. While it is 0, only Level1 is checked.
	 */
	public int OnLevels=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wdcact);
		
		_activity = this;
		QCHelper.PathFileDbQCop=QCHelper.PathMasterDbQCop;
		// Order matters: AddItemsForChecklist reads the category spinner's selected item, which
		// exists only after AddItemsToCategory attaches an adapter. Attaching the adapter selects
		// the placeholder, so the first checklist load uses CategoryID 0.
		AddItemsToCategory();
		AddItemsForChecklist();
		AddItemsForIntimateTo();
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// The flag is cleared before the tab switch, so later resumes stay on the current tab;
		// only a return from the sub screen jumps to tab index 2.
		if(QCHelper.ReturnFromWdcSub)
		{
			QCHelper.ReturnFromWdcSub=false;
			QCHelper.QCTabBarAct.pTabHost.setCurrentTab(2);
		}
	}
	
	private void AddItemsForIntimateTo()
	{
		final Spinner pSpinner = (Spinner) findViewById(R.id.cmbWdcIntimatedTo);
		pSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			// Spinner calls onItemSelected once when its adapter is attached; this flag swallows
			// that call so the tag is set only by a real choice.
			boolean isFirstTime = true;

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				if (!isFirstTime) {

					try {
						Object pSItem = pSpinner.getSelectedItem();
						// The selected id is kept in the spinner tag: uid for a user row, compID
						// otherwise. A row of any other type fails the cast, and the exception is
						// only printed.
						if (pSItem instanceof tblUsers) {
							tblUsers pItems = (tblUsers) pSItem;

							if (pItems != null) // IF SELECTED THEN SAVE THE
												// TAG FOR LATER USE
								pSpinner.setTag(pItems.uid);
						} else {
							tblCompany pItems = (tblCompany) pSItem;

							if (pItems != null) // IF SELECTED THEN SAVE THE
												// TAG FOR LATER USE
								pSpinner.setTag(pItems.compID);
						}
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

		

		// The designation must match this text exactly. For any other designation no adapter is
		// attached, so the spinner has no selection and btnNext_click stops at the intimated-user
		// check.
		boolean IsBuildingEgnr = QCHelper.ActiveUser.Designation.equals("Building Engineer");
		
		tblUsersArrayList pitems = new tblUsersArrayList(this);
		
		try 
		{
			pitems.open();
			// If the query throws, the stack trace is printed and the list keeps whatever it
			// already held; the placeholder below is added either way.
			pitems.GetWdcCheckers(QCHelper.ActiveProject.PID);
			pitems.close();
		} 
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		
		// Placeholder at index 0 with uid 0; btnNext_click rejects uid 0, so this entry can never
		// be saved as the intimated user.
		tblUsers pGItems = new tblUsers();
		pGItems.uid=0;
		pGItems.FirstName="Select";
		pitems.add(0,pGItems);
		
		ArrayAdapter<tblUsers> gspinnerArrayAdapter = null;

		// only building engineers get the list of checkers
		if (IsBuildingEgnr) {
			gspinnerArrayAdapter = new ArrayAdapter<tblUsers>(this,
					android.R.layout.simple_spinner_item, pitems);

			gspinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			pSpinner.setAdapter(gspinnerArrayAdapter);
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.select_location, menu);
		return true;
	}
	private  void AddItemsToCategory() 
	{
		QCHelper.PathFileDbQCop=QCHelper.PathMasterDbQCop;
		
		Spinner pSpinner = (Spinner) findViewById(R.id.cmbWdcCat);
		
		// After the initial callback, each new category reloads the checklist spinner with that
		// category's groups.
		pSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			boolean isFirstTime = true;

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (!isFirstTime) {
						try {
							AddItemsForChecklist();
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
		
		tblWdcCategoryArrayList Catitems = new tblWdcCategoryArrayList(this);
		
		try {
			Catitems.open();
			Catitems.querySelectAll();
			Catitems.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// Placeholder with CategoryID 0 at position 0; btnNext_click treats position 0 as "nothing
		// chosen".
		tblWdcCategory pGItems = new tblWdcCategory();
		pGItems.CategoryID=0;
		pGItems.CategoryName="Select";
		Catitems.add(0,pGItems);
		
		ArrayAdapter<tblWdcCategory> reportTypespinnerArrayAdapter = new ArrayAdapter<tblWdcCategory>(
				this, android.R.layout.simple_spinner_item, Catitems);

		reportTypespinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pSpinner.setAdapter(reportTypespinnerArrayAdapter);
	}
	private  void AddItemsForChecklist()
	{
		QCHelper.PathFileDbQCop=QCHelper.PathMasterDbQCop;
		
		Spinner pSpinner = (Spinner) findViewById(R.id.cmbWdcChecklist);
		Spinner cat= (Spinner)findViewById(R.id.cmbWdcCat);
		// The category spinner must already have an adapter, because its selected item is cast and
		// read directly.
		tblWdcCategory selcat = (tblWdcCategory) cat.getSelectedItem();
		
		int catid=selcat.CategoryID;
		// Each call installs a fresh listener with its own first-time flag, so the callback caused
		// by the new adapter below is ignored too.
		pSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			boolean isFirstTime = true;

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (!isFirstTime) {
						try {
							Spinner pSpinner = (Spinner) findViewById(R.id.cmbWdcChecklist);
							
							tblWdcGroup pselGrp = (tblWdcGroup) pSpinner.getSelectedItem();
							
							// Order matters: the level count is stored first, then visibility is
							// set from it, then level 1 is reloaded, and finally the IDs and
							// spinners of level 2 and deeper are cleared.
							OnLevels=pselGrp.OnLevels;
							SetLevelsDropdowns(OnLevels);
							FillLevel1();
							ResetLevels(1);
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
		
		tblWdcGroupArrayList Grpitems = new tblWdcGroupArrayList(this);
		
		try {
			Grpitems.open();
			Grpitems.GetChklists(catid);
			Grpitems.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		tblWdcGroup pGItems = new tblWdcGroup();
		pGItems.GroupID=0;
		pGItems.GroupName="Select";
		Grpitems.add(0,pGItems);
		
		ArrayAdapter<tblWdcGroup> reportTypespinnerArrayAdapter = new ArrayAdapter<tblWdcGroup>(
				this, R.layout.multiline_spinner_dropdown_item, Grpitems);

		reportTypespinnerArrayAdapter
				.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
		pSpinner.setAdapter(reportTypespinnerArrayAdapter);
	}

	
	

	
	private void FillLevel1() throws SQLException
	{
		// Location tables are read with the project database path. It stays set until a category
		// or checklist load switches it back to master.
		QCHelper.PathFileDbQCop=QCHelper.PathProjectDbQCop;
		Spinner pSpinner = (Spinner) findViewById(R.id.cmbLevel1Wdc);
		pSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			boolean isFirstTime = true;

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				if (!isFirstTime) 
				{
					try 
					{
						AddLevel2();
						ResetLevels(1);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				isFirstTime = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		tblLevel1ArrayList pitems = new tblLevel1ArrayList(this);
		try {
			pitems.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Runs even if open threw, because that exception is only printed.
		pitems.querySelectAll(Pid);
		pitems.close();

		tblLevel1 pGItems = new tblLevel1();
		pGItems.level1ID=0;
		pGItems.level1Name="Select";
		pitems.add(0,pGItems);
		
		ArrayAdapter<tblLevel1> gspinnerArrayAdapter = new ArrayAdapter<tblLevel1>(this, android.R.layout.simple_spinner_item, pitems);
		gspinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pSpinner.setAdapter(gspinnerArrayAdapter);
	}
	
	private void ResetLevels(int Levelno)
	{
		Spinner pSpinner = (Spinner) findViewById(R.id.cmbLevel2Wdc);
		Spinner pSpinner1 = (Spinner) findViewById(R.id.cmbLevel3Wdc);
		// Besides clearing levels, this maps a pending task type to its base type, "QA_Pending" to
		// "QA" and "HSE_Pending" to "HSE", on every call.
		if(QCHelper.TaskSelected.equals("QA_Pending"))
		{
			QCHelper.TaskSelected="QA";
		}
		if(QCHelper.TaskSelected.equals("HSE_Pending"))
		{
			QCHelper.TaskSelected="HSE";
		}
		
		// Levelno 3 clears IDs 4 to 6; 2 also clears Level3ID and resets the level-3 spinner; 1
		// also clears Level2ID, resets levels 2 and 3 and detaches the level-3 adapter.
		// QCHelper.level1ID is never cleared here.
		if(Levelno==3)
		{
			QCHelper.Level6ID=0;QCHelper.Level5ID=0;QCHelper.Level4ID=0;
		}
		
		if(Levelno==2)
		{
			pSpinner1.setSelection(0);
			QCHelper.Level6ID=0;QCHelper.Level5ID=0;QCHelper.Level4ID=0;QCHelper.Level3ID=0;
		}
		if(Levelno==1)
		{
			pSpinner.setSelection(0);pSpinner1.setSelection(0);
			QCHelper.Level6ID=0;QCHelper.Level5ID=0;QCHelper.Level4ID=0;QCHelper.Level3ID=0;QCHelper.Level2ID=0;
			
			// Removing the adapter empties level 3 until a level-2 choice calls AddLevel3 again.
			pSpinner1.setAdapter(null);
		}
	}
	
	private  void AddLevel2() 
	{
		QCHelper.PathFileDbQCop=QCHelper.PathProjectDbQCop;
		Spinner pSpinner = (Spinner) findViewById(R.id.cmbLevel2Wdc);
		
		pSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			boolean isFirstTime = true;

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (!isFirstTime) {
					try {
						
						AddLevel3();
						ResetLevels(2);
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
		
		Spinner psl= (Spinner)findViewById(R.id.cmbLevel1Wdc);
		tblLevel1 psl2 = (tblLevel1) psl.getSelectedItem();
		
		
		
		// The placeholder row has ID 0. In that case no name is recorded and level 2 is queried
		// with parent 0.
		int ID = (int) psl2.level1ID;
		
			// All five names are blanked so that names from an earlier path cannot survive a new
			// level-1 choice.
			Level1Name="";Level2Name="";Level3Name="";Level4Name="";Level5Name="";
			
			if(ID>0)
			{
			Level1Name=psl.getSelectedItem().toString();
			QCHelper.level1ID=ID;
			}	
			else
			{
				Level1Name="";
			}
			
			
			QCHelper.UpdateSelectedLocationNew(Level1Name, Level2Name, Level3Name, Level4Name,Level5Name);
		
		tblLevel2ArrayList pitems = new tblLevel2ArrayList(this);
		try {
			pitems.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Loads only the level-2 rows whose parent is the chosen level-1 ID.
		pitems.QueryWithParentID(ID);
		pitems.close();
		
		tblLevel2 pGItems = new tblLevel2();
		pGItems.level2ID=0;
		pGItems.level2Name="Select";
		pitems.add(0,pGItems);
		
		ArrayAdapter<tblLevel2> gspinnerArrayAdapter = new ArrayAdapter<tblLevel2>(this, android.R.layout.simple_spinner_item, pitems);
		gspinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pSpinner.setAdapter(gspinnerArrayAdapter);
	}
	
	private  void AddLevel3() 
	{
		QCHelper.PathFileDbQCop=QCHelper.PathProjectDbQCop;
		Spinner pSpinner = (Spinner) findViewById(R.id.cmbLevel3Wdc);
		
		pSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			boolean isFirstTime = true;

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (!isFirstTime) {
					try {
						
						
						Spinner pSpinner = (Spinner) findViewById(R.id.cmbLevel3Wdc);
						tblLevel3 pselL2 = (tblLevel3) pSpinner.getSelectedItem();
						// Choosing the placeholder (id 0) leaves Level3Name blank and does not set
						// QCHelper.Level3ID.
						int id=(int) pselL2.level3ID;
						
						
						Level3Name="";Level4Name="";Level5Name="";
						
						if(id>0)
						{
						Level3Name=pSpinner.getSelectedItem().toString();
						QCHelper.Level3ID=id;
						}
						
						// With level 1 "A", level 2 "B" and level 3 "C" chosen, the location
						// becomes ("A", "B", "C", "", "").
						QCHelper.UpdateSelectedLocationNew(Level1Name, Level2Name, Level3Name, Level4Name,Level5Name);
						
						ResetLevels(3);
						
						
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
		
		Spinner psl= (Spinner)findViewById(R.id.cmbLevel2Wdc);
		tblLevel2 psl2 = (tblLevel2) psl.getSelectedItem();
		int ID = (int) psl2.level2ID;
		
			// Level1Name is kept from AddLevel2 and the deeper names are cleared. Choosing "B"
			// under "A" publishes ("A", "B", "", "", "").
			Level2Name="";Level3Name="";Level4Name="";Level5Name="";
			
			if(ID>0)
			{
			Level2Name=psl.getSelectedItem().toString();
			QCHelper.Level2ID=ID;
			}
			
			QCHelper.UpdateSelectedLocationNew(Level1Name, Level2Name, Level3Name, Level4Name,Level5Name);
		
		
		tblLevel3ArrayList pitems = new tblLevel3ArrayList(this);
		try {
			pitems.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Level-3 rows are limited to those whose parent is the chosen level-2 ID.
		pitems.QueryWithParentID(ID);
		pitems.close();
		
		tblLevel3 pGItems = new tblLevel3();
		pGItems.level3ID=0;
		pGItems.level3Name="Select";
		pitems.add(0,pGItems);
		
		ArrayAdapter<tblLevel3> gspinnerArrayAdapter = new ArrayAdapter<tblLevel3>(this, android.R.layout.simple_spinner_item, pitems);
		gspinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pSpinner.setAdapter(gspinnerArrayAdapter);
	}
	
		
	
	public void btnNext_click(View v)
	{
		tblUsers pSelectedClientUser = null;

		QCHelper.ActiveUser.IsSubContractor();
		QCHelper.ActiveUser.IsMaker();
		
		Spinner cmbCat=(Spinner)findViewById(R.id.cmbWdcCat);
		Spinner cmbChklst=(Spinner)findViewById(R.id.cmbWdcChecklist);
		Spinner cmbl1=(Spinner)findViewById(R.id.cmbLevel1Wdc);
		Spinner cmbl2=(Spinner)findViewById(R.id.cmbLevel2Wdc);
		Spinner cmbl3=(Spinner)findViewById(R.id.cmbLevel3Wdc);
		Spinner cmbIntTo=(Spinner)findViewById(R.id.cmbWdcIntimatedTo);
		
		
		// position 0 is the "Select" placeholder
		if (cmbCat.getSelectedItemPosition()==(0))
		{
			Toast.makeText(this.getApplicationContext(), "Please select a category", Toast.LENGTH_SHORT).show();
			return;
		}
		if (cmbChklst.getSelectedItemPosition()==(0))
		{
			Toast.makeText(this.getApplicationContext(), "Please select a check list group", Toast.LENGTH_SHORT).show();
			return;
		}
		if (cmbl1.getSelectedItemPosition()==(0))
		{
			Toast.makeText(this.getApplicationContext(), "Please select a check Level1", Toast.LENGTH_SHORT).show();
			
			
			return;
		}
		// With 3 levels, level 2 is also required; with 4, levels 2 and 3 are required. Any other
		// count needs only level 1.
		if(OnLevels==3)
		{
			
			if (cmbl2.getSelectedItemPosition()==(0))
			{
				Toast.makeText(this.getApplicationContext(), "Please select a check Level2", Toast.LENGTH_SHORT).show();
				
				
				return;
			}
		}
		else if(OnLevels==4)
		{
			
			if (cmbl2.getSelectedItemPosition()==(0))
			{
				Toast.makeText(this.getApplicationContext(), "Please select a check Level2", Toast.LENGTH_SHORT).show();
				
				
				return;
			}
			if (cmbl3.getSelectedItemPosition()==(0))
			{
				Toast.makeText(this.getApplicationContext(), "Please select a check Level3", Toast.LENGTH_SHORT).show();
				
				
				return;
			}
		}
		
		// The value is null when no adapter was attached, which happens for users who are not
		// building engineers.
		pSelectedClientUser =(tblUsers) cmbIntTo.getSelectedItem();
		
		if (pSelectedClientUser == null || pSelectedClientUser.uid == 0 || cmbIntTo.getSelectedItem().equals("Select")) 
		{
			Toast.makeText(getApplicationContext(), "Please select Intimated / Assigned User", Toast.LENGTH_SHORT).show();
			return;
		} 
		// A tablet ID must be saved in settings first, because it is stored on the record below.
		if (QCHelper.Settings == null || QCHelper.Settings.TabID== 0)
		{
			Toast.makeText(getApplicationContext(), "Enter 'Tablet ID' and 'Save Settings' in 'SETTINGS' tab", Toast.LENGTH_SHORT).show();
			return;
		}
		
			QCHelper.PathFileDbQCop=QCHelper.PathProjectDbQCop;
			
			pMainWork = new tblWdcWorkMain();
			// The max-ID table is reloaded before the next ID is taken, so GetNextMainID works
			// from current stored values.
			QCHelper.tblMaxIDs = QCHelper.GetMaxIDs(this);	
			
			pMainWork.MainID=QCHelper.GetNextMainID(this, "Wdc");
			pMainWork.Status="New";
			pMainWork.NewRec="Yes";
			pMainWork.Cycle=0;
			
			tblWdcCategory pSCat = (tblWdcCategory) cmbCat.getSelectedItem();
			tblWdcGroup pSChkLst = (tblWdcGroup) cmbChklst.getSelectedItem();

			pMainWork.PrjID=QCHelper.ActiveProject.PID;
			
			pMainWork.CategoryID=pSCat.CategoryID;
			pMainWork.GroupID=pSChkLst.GroupID;
			
			pMainWork.OrigDate=QCHelper.GetCurrentDateTime();
			pMainWork.RaisedBy=(int) QCHelper.ActiveUser.uid;
			
			// Level IDs come from the QCHelper fields set by the level listeners, not from the
			// spinners on screen.
			UpdateLevelIdsNew(pMainWork);
			
			pMainWork.IntimatedTo=(int)pSelectedClientUser.uid;
			
			pMainWork.ChkdBy=(int) QCHelper.ActiveUser.uid;
			pMainWork.ChkdDate=QCHelper.GetCurrentDateTime();
			pMainWork.TabID=QCHelper.Settings.TabID;
			
			pMainWork.isExiting=true;
			
			// The record and the checklist name are published through QCHelper for the
			// sub-inspection screen opened below.
			QCHelper.tblWdcMain=pMainWork;
			QCHelper.SelectedCheckList=cmbChklst.getSelectedItem().toString();
			tblWdcWorkMainArrayList pWdcAL=new tblWdcWorkMainArrayList(this);
			try {
				pWdcAL.open();
				pWdcAL.AddWdcWorkMain(pMainWork);
				pWdcAL.close();
				
			} catch (SQLException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Unable to save the work record", Toast.LENGTH_SHORT).show();
				return;
			}
			// The stored maximum is advanced to this MainID so the next record gets a higher one.
			// This runs only after the insert above succeeded.
			QCHelper.tblMaxIDs.WdcMaxID=pMainWork.MainID;
			QCHelper.UpdateMaxIDs(this);
			
			startActivity(new Intent(this,QCWdcSubInspectionAct.class));
	}
	
	

	

		
	/**
	 * Only counts 2, 3 and 4 change visibility; any other value leaves the level 2 and level 3
	 * rows as they were. Level 1 is always shown.
	 */
	private void SetLevelsDropdowns(int iOnLevels)
	{
		Spinner cmblevel1=(Spinner)findViewById(R.id.cmbLevel1Wdc);
		Spinner cmblevel2=(Spinner)findViewById(R.id.cmbLevel2Wdc);
		Spinner cmblevel3=(Spinner)findViewById(R.id.cmbLevel3Wdc);
		
		TextView lblevel1=(TextView)findViewById(R.id.LblLevel1Wdc);	
		TextView lblevel2=(TextView)findViewById(R.id.LblLevel2Wdc);	
		TextView lblevel3=(TextView)findViewById(R.id.LblLevel3Wdc);	
		
		if(iOnLevels==2)
		{
			cmblevel2.setVisibility(View.GONE);	lblevel2.setVisibility(View.GONE);
			cmblevel3.setVisibility(View.GONE);	lblevel3.setVisibility(View.GONE);
		}
		else if(iOnLevels==3)
		{
			cmblevel2.setVisibility(View.VISIBLE);	lblevel2.setVisibility(View.VISIBLE);
			cmblevel3.setVisibility(View.GONE);	lblevel3.setVisibility(View.GONE);
		}
		else if(iOnLevels==4)
		{
			cmblevel2.setVisibility(View.VISIBLE);	lblevel2.setVisibility(View.VISIBLE);
			cmblevel3.setVisibility(View.VISIBLE);	lblevel3.setVisibility(View.VISIBLE);
		}	
	}
	
	/**
	 * Copies the six static level IDs onto the record; any level that was reset or never chosen is
	 * stored as 0.
	 */
	private void UpdateLevelIdsNew(tblWdcWorkMain pWork)
	{
		pWork.Level1ID	=QCHelper.level1ID;
		pWork.Level2ID	=QCHelper.Level2ID;
		pWork.Level3ID	=QCHelper.Level3ID;
		pWork.Level4ID	=QCHelper.Level4ID;
		pWork.Level5ID	=QCHelper.Level5ID;
		pWork.Level6ID	=QCHelper.Level6ID;
	}
	/**
	 * Builds a WHERE fragment from the non-zero level IDs. For level1ID 5 and Level2ID 9 the
	 * result is " Level1ID=5 AND Level2ID=9"; when all are 0 it is empty.
	 */
	private static String getWhereConditionWithSelectedLevels()
	{
		String cond="";
		if(QCHelper.level1ID >0)
			cond = " Level1ID="+QCHelper.level1ID;
		
		if(QCHelper.Level2ID  >0)
			cond = cond + " AND Level2ID="+QCHelper.Level2ID;
		
		if(QCHelper.Level3ID  >0)
			cond = cond + " AND Level3ID="+QCHelper.Level3ID;
		
		if(QCHelper.Level4ID>0)
			cond = cond + " AND Level4ID="+QCHelper.Level4ID;
		
		if(QCHelper.Level5ID  >0)
			cond = cond + " AND Level5ID="+QCHelper.Level5ID;
		
		if(QCHelper.Level6ID  >0)
			cond = cond + " AND Level6ID="+QCHelper.Level6ID;
		
		return cond;
	}
}
