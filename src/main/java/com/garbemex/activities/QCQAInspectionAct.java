/*
 * Lets a user start or reopen a QA inspection by choosing a checklist category and a checklist
 * group, typing a location and, for subcontractor or maker users, picking a user to intimate, then
 * submitting. onCreate fills the spinners from the master database, and each list gets a "Select"
 * entry at index 0. onResume picks Add mode, or Edit mode, where ShowData copies the shared
 * QCHelper.tblQaMain record into the controls and locks category and group. btnSubmit_click
 * validates the input, builds or updates the record, saves it to the project database and opens
 * QCQAInspectionSubAct. Much of the state sits in static QCHelper fields: the active user,
 * settings, location level IDs, edit flags and the database path. That path is switched to the
 * master file before lists are loaded and to the project file before saving.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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
import com.garbemex.tables.tblChkListItemArrayList;
import com.garbemex.tables.tblCompany;
import com.garbemex.tables.tblQaWorkMain;
import com.garbemex.tables.tblQaWorkMainArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;

import java.sql.SQLException;

public class QCQAInspectionAct extends Activity {
/**
 * The record being created or edited. ShowData sets it from QCHelper.tblQaMain in Edit mode, and
 * btnSubmit_click creates it in Add mode; CheckIfModified and the save steps read it.
 */
private tblQaWorkMain pMainWork;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcqainspection);
		try
		{			
			// Publishes this instance in QCHelper and points the database path at the master file
			// before any checklist table is opened.
			QCHelper.QAInspectionAct = this;
			QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
			tblChkListGroupArrayList pChkLists = new tblChkListGroupArrayList(this);
			pChkLists.open();
			boolean pHaveData = pChkLists.isAnyDataAvailable();
			pChkLists.close();
			// With no checklist groups, every child of the main layout is disabled and the
			// spinners are left unfilled.
			if (pHaveData == false)
			{
				LinearLayout pLLay = (LinearLayout) findViewById(R.id.LLayoutMain);
				QCHelper.setChildrenEnableDisable(pLLay, false);
				return;
			}
			
			// Categories are loaded first because AddItemsForChecklist reads the selected
			// category; right after loading, that is the "Select" entry with ID 0.
			AddItemsToCategory();
			AddItemsForChecklist();
			// Registers the heading TextView in QCHelper before UpdateSelectedLocation, which then
			// works with that registered view.
			QCHelper.TextViewSelectedLocation = (TextView)findViewById(R.id.lblHeading);
			QCHelper.UpdateSelectedLocation();
			ChangeLabelNameIntimatedOrAssignedTo();
			AddItemsForIntimateTo();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Coming back from the sub screen moves the tab host to tab index 3 and skips the Add/Edit
		// setup.
		if (QCHelper.ReturnFromQaSub == true)
		{
			QCHelper.ReturnFromQaSub = false;
			QCHelper.QCTabBarAct.pTabHost.setCurrentTab(3);
		}
		else
		{
			// The edit flag is consumed here, so the next resume falls back to Add mode unless
			// something sets the flag again.
			if (QCHelper.ForQaMainEdit == true){
				QCHelper.ForQaMainEdit = false;
				AddOrEdit = "Edit";
				ShowData();
			}
			else{
				AddOrEdit = "Add";
				SetlblHeading_Snag();
			}	
		}
	}
	public void SetlblHeading_Snag() 
	{
		LinearLayout linearLayout = (LinearLayout)findViewById (R.id.LLHeading);
		TextView txtViewHeading = (TextView)findViewById (R.id.lblHeading);
		txtViewHeading.setText(QCHelper.SelectedLevel);
		linearLayout.setBackgroundColor(Color.parseColor("#003300"));
		txtViewHeading.setTextColor(Color.YELLOW);
	}
	private void ChangeLabelNameIntimatedOrAssignedTo()
	{
		TextView pLabel = (TextView)findViewById(R.id.lblIntimateTo);
		pLabel.setText("Intimated To");
	}
	public void SetChecklistSelectionToSelect()
	{
		Spinner cmbCheckList = (Spinner) findViewById (R.id.cmbCheckList);
		cmbCheckList.setSelection(0);
	}
	
	public void ClearAll()
	{
		Spinner cmbCategory = (Spinner) findViewById (R.id.cmbCategory);
		Spinner cmbCheckList = (Spinner) findViewById (R.id.cmbCheckList);
		EditText locationTxt = (EditText) findViewById (R.id.txtLocation);
		Spinner cmbIntimateTo = (Spinner) findViewById (R.id.cmbIntimateTo);
		
		cmbCategory.setEnabled(true);
		cmbCategory.setSelection(0);
		cmbCheckList.setEnabled(true);
		cmbCheckList.setSelection(0);
		locationTxt.setText("");
		// The intimate-to spinner is shown only for subcontractor or maker users; for anyone else
		// it is removed from the layout.
		boolean _isSubContractor = QCHelper.ActiveUser.IsSubContractor();
		boolean _isMaker = QCHelper.ActiveUser.IsMaker();
		if (_isSubContractor || _isMaker)
		{
			cmbIntimateTo.setVisibility(View.VISIBLE);
			cmbIntimateTo.setSelection(0);
		}
		else
		{
			cmbIntimateTo.setVisibility(View.GONE);
		}
	}
	
	private void AddItemsToCategory()
	{
		Spinner pSpinner = (Spinner) findViewById (R.id.cmbCategory);
		
		pSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			// skip the selection event fired when the adapter is first set
			boolean isFirstTime = true;
		    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) 
		    {
		       // When the spinner is disabled, as ShowData leaves it in Edit mode, selection
		       // events do not reload the checklist groups.
		       if(isFirstTime == false && adapter.isEnabled())
		       {
		    	   try 
		    	   {
					AddItemsForChecklist();
		    	   } 
		    	   catch(Exception e) {e.printStackTrace();}
		       }
			   isFirstTime = false;
		    }
		    public void onNothingSelected(AdapterView<?> adapter) {}
		});
		
		tblChkListCategoryArrayList pData = new tblChkListCategoryArrayList(this);
		try 
		{
			pData.open();
			// If the query throws, the list still gets the "Select" placeholder, so the spinner
			// shows only that entry.
			pData.querySelectAll();
			pData.close();
		} 
		catch (SQLException e) {e.printStackTrace();}
		
		// Placeholder at index 0 with ID 0; btnSubmit_click rejects position 0 as "no category
		// chosen".
		tblChkListCategory pObj = new tblChkListCategory();
		pObj.CategoryID = 0;
		pObj.CategoryName = "Select";
		pData.add(0, pObj);
		ArrayAdapter<tblChkListCategory> spinnerArrayAdapter = new ArrayAdapter<tblChkListCategory>(this, android.R.layout.simple_spinner_item , pData);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pSpinner.setAdapter(spinnerArrayAdapter);
	}
	
	private void AddItemsForChecklist()
	{
		Spinner pSpinner = (Spinner) findViewById (R.id.cmbCheckList);
		// The groups are master data; the Location and Report tabs leave the path on the project database.
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		
		Spinner pCmbCategory = (Spinner) findViewById (R.id.cmbCategory);
		// Reads the category spinner directly, so that spinner must already have an adapter;
		// onCreate fills it first.
		tblChkListCategory pTbl = (tblChkListCategory)pCmbCategory.getSelectedItem();
		int _categoryID = pTbl.CategoryID;
		
		tblChkListGroupArrayList pData = new tblChkListGroupArrayList(this);
		try 
		{
			pData.open();
			pData.GetChklists(_categoryID);
			pData.close();
		} 
		catch (SQLException e) {e.printStackTrace();}
		
		// Each group gets its own item list, with one open/query/close per group, and the list is
		// attached to the group object so the selected group carries its items.
		for (tblChkListGroup tblChkListGroup : pData) 
		{
			tblChkListItemArrayList _checkListItemsList = new tblChkListItemArrayList(this);
			try 
			{
				_checkListItemsList.open();
				_checkListItemsList.getChkListItems(this, tblChkListGroup.GroupID);
				_checkListItemsList.close();
			} catch (SQLException e) {e.printStackTrace();}
			tblChkListGroup.ChkListItemsList = _checkListItemsList;
		}
		
		// The placeholder is inserted after the item lists are loaded, so it has no
		// ChkListItemsList of its own.
		tblChkListGroup pObj = new tblChkListGroup();
		pObj.GroupID = 0;
		pObj.GroupName = "Select";
		pData.add(0, pObj);
		ArrayAdapter<tblChkListGroup> spinnerArrayAdapter = new ArrayAdapter<tblChkListGroup>(this, R.layout.multiline_spinner_dropdown_item , pData);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
		pSpinner.setAdapter(spinnerArrayAdapter);
	}
	
	private void ShowData()
	{
		Spinner cmbCategory = (Spinner) findViewById (R.id.cmbCategory);
		Spinner cmbCheckList = (Spinner) findViewById (R.id.cmbCheckList);
		
		pMainWork = QCHelper.tblQaMain;
		
		((EditText)findViewById(R.id.txtLocation)).setText(pMainWork.Location1);
		
		// Linear search by ID. If no entry matches, the spinner keeps its current selection.
		for (int i = 0; i < cmbCategory.getCount(); i++)
		{
			tblChkListCategory pCategory = (tblChkListCategory) cmbCategory.getItemAtPosition(i);
			if (pCategory.CategoryID == pMainWork.CategoryID)
			{
				cmbCategory.setSelection(i);
				break;
			}
		}
		// Called directly, rather than waiting for the category listener, so the checklist spinner
		// already holds the chosen category's groups when the GroupID search below runs.
		AddItemsForChecklist();
		for (int i = 0; i < cmbCheckList.getCount(); i++)
		{
			tblChkListGroup pObj = (tblChkListGroup) cmbCheckList.getItemAtPosition(i);
			if (pObj.GroupID == pMainWork.GroupID)
			{
				cmbCheckList.setSelection(i);
				break;
			}
		}
		// Category and group are locked for an existing record; only location and intimated user
		// stay editable.
		cmbCategory.setEnabled(false);
		cmbCheckList.setEnabled(false);
		
		Spinner cmbIntimateTo = (Spinner) findViewById (R.id.cmbIntimateTo);
		// For users who are not subcontractors or makers, AddItemsForIntimateTo sets no adapter,
		// so getCount() is 0 and this loop does nothing.
		for (int i = 0; i < cmbIntimateTo.getCount(); i++)
		{
			tblUsers pObj = (tblUsers) cmbIntimateTo.getItemAtPosition(i);
			if (pObj.uid == pMainWork.IntimatedTo)
			{
				cmbIntimateTo.setSelection(i);
				break;
			}
		}
		
	}
	
	/**
	 * Per-screen list behind the intimate-to spinner: the "Select" entry followed by the checker
	 * users.
	 */
	private tblUsersArrayList _intimatedClientUsersArrayList = null;
	
	private void AddItemsForIntimateTo()
	{		
		final Spinner pSpinner = (Spinner) findViewById (R.id.cmbIntimateTo);
		
		pSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			boolean isFirstTime = true;
		    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) 
		    {
		       // The first selection event, fired when the adapter is set, is ignored. Later ones
		       // store the chosen ID as a Long in the spinner's tag: the user's uid, or the
		       // company's compID when the item is not a tblUsers.
		       if(isFirstTime == false)
		       {
		    	   try 
		    	   {
		    		   Object pObj = pSpinner.getSelectedItem();
		    		   if (pObj instanceof tblUsers)
		    		   {
		    			    tblUsers pItem = (tblUsers)pObj;
		    		    	if (pItem != null)
				    			pSpinner.setTag(Long.valueOf(pItem.uid));
		    		   }
		    		   else
		    		   {
		    			    tblCompany pComp = (tblCompany)pObj;
		    			    if (pComp != null)
		    			    	pSpinner.setTag(Long.valueOf(pComp.compID));
		    		   }
		    	   } 
		    	   catch(Exception e) {e.printStackTrace();}
		       }
			   isFirstTime = false;
		    }
		    public void onNothingSelected(AdapterView<?> adapter) {}
		});
		
		boolean _isSubContractor = QCHelper.ActiveUser.IsSubContractor();
		boolean _isMaker = QCHelper.ActiveUser.IsMaker();
		
		_intimatedClientUsersArrayList = null;
		_intimatedClientUsersArrayList = new tblUsersArrayList();
		
		// Only subcontractor or maker users get a populated list. btnSubmit_click checks the same
		// condition before requiring a selection.
		if (_isSubContractor || _isMaker)
		{
			// This is a separate copy of the shared QCHelper list, so the "Select" entry inserted
			// below is added only to the copy.
			_intimatedClientUsersArrayList.addAll(QCHelper.CheckerUsersArrayList);
			
			tblUsers pObj = new tblUsers();
			pObj.uid = 0; pObj.FirstName = "Select";
			_intimatedClientUsersArrayList.add(0, pObj);
			ArrayAdapter<tblUsers> spinnerArrayAdapter = new ArrayAdapter<tblUsers>(this, android.R.layout.simple_spinner_item , _intimatedClientUsersArrayList);
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			pSpinner.setAdapter(spinnerArrayAdapter);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.qcqainspection, menu);
		return true;
	}
		
	/**
	 * Holds "Add" or "Edit"; onResume sets it, and btnSubmit_click treats any value other than
	 * "Add" as an edit.
	 */
	private String AddOrEdit = "";
	
	public void btnSubmit_click(View view) throws Exception
	{		
		boolean _isSubContractor = QCHelper.ActiveUser.IsSubContractor();
		boolean _isMaker = QCHelper.ActiveUser.IsMaker();
		
		Spinner cmbCategory = (Spinner) findViewById (R.id.cmbCategory);
		Spinner cmbCheckList = (Spinner) findViewById (R.id.cmbCheckList);
		EditText txtLocation = (EditText) findViewById (R.id.txtLocation);
		Spinner cmbIntimateTo = (Spinner) findViewById (R.id.cmbIntimateTo);
		
		// Checks run in a fixed order, and the first failure shows a toast and returns: category,
		// group, intimated user (subcontractor or maker only), tablet ID, then location level 1
		// unless QCHelper.IsDebug is set.
		if (cmbCategory.getSelectedItemPosition() == 0)
		{
			Toast.makeText(getApplicationContext(), "Please select a category", Toast.LENGTH_SHORT).show();
			return;
		}
		if (cmbCheckList.getSelectedItemPosition() == 0)
		{
			Toast.makeText(getApplicationContext(), "Please select a check list group", Toast.LENGTH_SHORT).show();
			return;
		}
		
		tblUsers intimatedToUser = null;
		if (_isSubContractor || _isMaker)
		{
			intimatedToUser = (tblUsers)cmbIntimateTo.getSelectedItem();
			if (intimatedToUser == null || intimatedToUser.uid == 0) 
			{
				Toast.makeText(getApplicationContext(), "Please select Intimated / Assigned User", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		if (QCHelper.Settings == null || QCHelper.Settings.TabID == 0)
		{
			Toast.makeText(getApplicationContext(), "Enter 'Tablet ID' and 'Save Settings' in 'SETTINGS' tab", Toast.LENGTH_SHORT).show();
			return;
		}
		if (QCHelper.IsDebug == false && QCHelper.level1ID == 0)
		{
			Toast.makeText(getApplicationContext(), "Please select a location from 'SELECT LOCATION' tab", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (QCHelper.ForQaMainEdit == true)
		{
			AddOrEdit = "Edit";
			QCHelper.ForQaMainEdit = false;
		}
		// Saving targets the project database, while the lists above were read from the master
		// database.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		
		if (AddOrEdit.equals("Add"))
		{
			// Only subcontractor or maker users may create a new inspection; other users can only
			// edit.
			if (_isSubContractor == false && _isMaker == false)
			{
				Toast.makeText(getApplicationContext(), "No permission to raise an inspection.", Toast.LENGTH_SHORT).show();
				return;
			}
			pMainWork = new tblQaWorkMain();
			// Max IDs are loaded into QCHelper before the next main ID is taken, and the same
			// object is updated and persisted after the insert.
			QCHelper.tblMaxIDs = QCHelper.GetMaxIDs(this);
			pMainWork.MainID = QCHelper.GetNextMainID(this, "QA");
			
			pMainWork.Status = "New";
			pMainWork.NewRec = "Yes";
			pMainWork.Cycle = 0;
			
			tblChkListCategory _category = (tblChkListCategory) cmbCategory.getSelectedItem();
			tblChkListGroup _chklistGroup = (tblChkListGroup) cmbCheckList.getSelectedItem();
			
			pMainWork.PrjID = QCHelper.ActiveProject.PID;
			pMainWork.CategoryID = _category.CategoryID;
			pMainWork.GroupID = _chklistGroup.GroupID;
			pMainWork.OrigDate = QCHelper.GetCurrentDateTime();
			pMainWork.ChkListItemName = _chklistGroup.GroupName;
			pMainWork.RaisedBy = (int) QCHelper.ActiveUser.uid;
		}
		else
		{
			AddOrEdit = "Edit";
		}
		
		// This must run before the assignments below, because it compares the screen values with
		// pMainWork's stored Location1 and IntimatedTo, which those lines overwrite.
		boolean _isModified = CheckIfModified();
		
		if (_isSubContractor || _isMaker)
		{
			pMainWork.Contractor = QCHelper.ActiveUser.CompanyID;
			// intimatedToUser is non-null here, because the validation above returned under the
			// same condition when it was null or had uid 0.
			pMainWork.IntimatedTo = (int)intimatedToUser.uid;
		}
		pMainWork.DwgNo = "";
		pMainWork.WI_Spec = "";
		pMainWork.Location1 = txtLocation.getText().toString();
		pMainWork.ChkdBy = (int) QCHelper.ActiveUser.uid;
		pMainWork.ChkdDate = QCHelper.GetCurrentDateTime();
		pMainWork.TabID = QCHelper.Settings.TabID;
				
		UpdateLevelIdsNew(pMainWork);
		
		pMainWork.isExiting = true;
		
		// Shares the record through the same QCHelper field that ShowData reads when the screen is
		// later opened for editing.
		QCHelper.tblQaMain = pMainWork;	
		
		QCHelper.SelectedCheckList = pMainWork.ChkListItemName;
				
		if (AddOrEdit.equals("Add"))
		{
			tblQaWorkMainArrayList pMainWorkList = new tblQaWorkMainArrayList(this);
			pMainWorkList.open();
			pMainWorkList.AddQaWorkMain(pMainWork);
			pMainWorkList.close();
			
			// Records the new MainID as the QA maximum and saves it, so the next GetNextMainID
			// call works from it.
			QCHelper.tblMaxIDs.QaMaxID = pMainWork.MainID;
			QCHelper.UpdateMaxIDs(this);
						 
			Toast.makeText(getApplicationContext(), "Data has been submitted successfully!", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// An unchanged edit writes nothing and shows no toast, but the sub screen still opens
			// below.
			if (_isModified == true)
			{
				pMainWork.Modified = "Yes";
				tblQaWorkMainArrayList pMainWorkList = new tblQaWorkMainArrayList(this);
				pMainWorkList.open();
				pMainWorkList.UpdateQaWorkMain(pMainWork);
				pMainWorkList.close();
				
				Toast.makeText(getApplicationContext(), "Data has been submitted successfully!", Toast.LENGTH_SHORT).show();
			}
		}
		Intent pIn = new Intent(this, QCQAInspectionSubAct.class);
		startActivity(pIn);
	}
	private boolean CheckIfModified()
	{
		EditText txtLocation = (EditText) findViewById (R.id.txtLocation);
		Spinner cmbIntimateTo = (Spinner) findViewById (R.id.cmbIntimateTo);
		
		String locationtxt = txtLocation.getText().toString().trim();
		
		boolean _isSubContractor = QCHelper.ActiveUser.IsSubContractor();
		boolean _isMaker = QCHelper.ActiveUser.IsMaker();
		
		boolean _modYesNo = true;
		
		// Compares the trimmed text with the stored value. For example, a stored "Bay 3" and a
		// field holding "Bay 3 " count as unchanged here.
		if (locationtxt.equals(pMainWork.Location1))
		{
			_modYesNo = false;
		}
		else
		{
			_modYesNo = true;
		}
		
		// A different intimated user also marks the record modified, even when the location is
		// unchanged.
		if (_isSubContractor || _isMaker)
		{
			tblUsers pObj = (tblUsers) cmbIntimateTo.getSelectedItem();
			if ((int)pObj.uid != pMainWork.IntimatedTo)
			{
				_modYesNo = true;
			}
		}
		
		return _modYesNo;
	}
	
	/**
	 * Copies the six location level IDs from QCHelper into the record; they come from the location
	 * selected elsewhere in the app.
	 */
	private void UpdateLevelIdsNew(tblQaWorkMain sumSlisubWork)
	{
		sumSlisubWork.Level1ID = QCHelper.level1ID;
		sumSlisubWork.Level2ID = QCHelper.Level2ID;
		sumSlisubWork.Level3ID = QCHelper.Level3ID;
		sumSlisubWork.Level4ID = QCHelper.Level4ID;
		sumSlisubWork.Level5ID = QCHelper.Level5ID;
		sumSlisubWork.Level6ID = QCHelper.Level6ID;
	}
	
}
