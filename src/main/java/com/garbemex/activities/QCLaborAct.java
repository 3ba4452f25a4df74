/*
 * Records daily labor entries, each pairing a nature of work, a sub trade and a contractor company
 * with a head count per labor type. Lookup lists come from the master database and entries and
 * counts from the project database; the static QCHelper.PathFileDbQCop picks which one the next
 * open() uses, so methods set it just before opening a list. onCreate fills the spinners and the
 * search box, SetlblHeading_Snag (also run on every resume) rebuilds the labor-type input panel
 * and the entry cards, and tapping a card loads that entry through ShowDetails and
 * DisplayLaborTypeWithCount so Update can rewrite it. The flags FrmShowDetails and
 * FrmFillDropdowns stop the nature-of-work listener from reloading sub trades while code sets
 * selections.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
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
import com.garbemex.tables.tblCompany;
import com.garbemex.tables.tblCompanyArrayList;
import com.garbemex.tables.tblDefAuditTrailArrayList;
import com.garbemex.tables.tblDefects;
import com.garbemex.tables.tblDlr;
import com.garbemex.tables.tblDlrArrayList;
import com.garbemex.tables.tblDlrCount;
import com.garbemex.tables.tblDlrCountArrayList;
import com.garbemex.tables.tblDlrLaborType;
import com.garbemex.tables.tblDlrLaborTypeArrayList;
import com.garbemex.tables.tblDlrNatureOfWork;
import com.garbemex.tables.tblDlrNatureOfWorkArrayList;
import com.garbemex.tables.tblDlrSubTrade;
import com.garbemex.tables.tblDlrSubTradeArrayList;
import com.garbemex.tables.tblUsersArrayList;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class QCLaborAct extends Activity {

	private EditText txtNotes;
	public TextView txtInternalID;
	private String Notes;
	/**
	 * Entry currently loaded into the form by ShowDetails; null when none is loaded.
	 * btnUpdate_click writes changes back into this object, onResume uses it to show its saved
	 * counts again, and ClearFields sets it back to null.
	 */
	private tblDlr PvttblDlr;
	/**
	 * Set by EditLaborCount for each count row it lays out, so after DisplayLaborTypeWithCount it
	 * holds the last row's record; btnUpdate_click passes it to UpdateAllItems.
	 */
	private tblDlrCount PvttblDlrCount;
	/**
	 * While either flag is true, the nature-of-work spinner's listener does not rebuild the
	 * sub-trade list. ShowDetails sets the first and FillDropDowns the second; touches on the
	 * spinners, the click handlers and ClearFields clear them.
	 */
	private boolean FrmShowDetails = false, FrmFillDropdowns = false;
	public boolean FrmSnagList = false;
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	private Activity _activity;
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	private tblUsersArrayList _intimatedClientUsersArrayList = null;
	/**
	 * These role flags are read from QCHelper.ActiveUser when the activity object is constructed,
	 * before onCreate runs, so an active user must already be set at that point or construction
	 * fails.
	 */
	private boolean isUserMngmnt = QCHelper.ActiveUser.IsManagement();
	private boolean isConsultant = QCHelper.ActiveUser.IsConsultant();
	private boolean isQuality = QCHelper.ActiveUser.IsQuality();
	private boolean isCRM = QCHelper.ActiveUser.IsCRM();
	private boolean isOpHead = QCHelper.ActiveUser.IsOpHead();
	private boolean isProjHead = QCHelper.ActiveUser.IsProjectHead();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qclaboract);
		this._activity = this;
		try {
			// Placeholder view that is never added to the layout; ClearFields later sets this
			// field to null.
			txtInternalID = new TextView(this);
			// Publishes this instance in a static field of QCHelper, where code outside this class
			// can reach it.
			QCHelper.QCLaborAct = this;

			// The nature-of-work check below reads the master database, so the shared path is
			// pointed there before the list is opened.
			QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
			tblDlrNatureOfWorkArrayList LocArrayList = new tblDlrNatureOfWorkArrayList(
					this);
			LocArrayList.open();
			boolean isDataAvailable = LocArrayList.isAnyDataAvailable();
			LocArrayList.close();
			// With no nature-of-work rows the whole form under the top scroll view is disabled and
			// setup stops here, leaving spinners, buttons and the search box unfilled. onResume
			// still runs after this and rebuilds the panel and the list.
			if (!isDataAvailable) {
				ScrollView topView = (ScrollView) findViewById(R.id.RelLayoutTopView);
				QCHelper.setChildrenEnableDisable(topView, false);
				return;
			}

			// Builds the labor-type panel and the entry list. onResume calls this again right
			// after onCreate, so on a first start both panels are built twice.
			SetlblHeading_Snag();

			SetDefectsForSearch();
			// The company list lives in the project database; AddItemsToCompany switches the path
			// itself, and AddItemsForTrade switches it back to master.
			AddItemsToCompany();
			AddItemsForTrade();

			SetButtons();
			TextView lblType = (TextView) findViewById(R.id.lblType);
			lblType.setBackgroundColor(Color.DKGRAY);
			lblType.setTextColor(Color.WHITE);

			TextView lblOrientation = (TextView) findViewById(R.id.lblOrientation);
			lblOrientation.setBackgroundColor(Color.DKGRAY);
			lblOrientation.setTextColor(Color.WHITE);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume rebuilds the labor-type panel with empty inputs. If a record is loaded, its
		// saved counts are shown again instead. Counts the user has typed are discarded.
		SetlblHeading_Snag();
		if (PvttblDlr != null) {
			DisplayLaborTypeWithCount(PvttblDlr);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.qcregistration, menu);
		return true;
	}

	public void SetlblHeading_Snag() {
		// Shows the level name held in QCHelper.SelectedLevel as the heading, then rebuilds both
		// the labor-type input panel and the entry cards, which makes this the refresh point used
		// by onCreate and onResume.
		TextView lblHeading_Snag = (TextView) findViewById(R.id.lblHeading_Dlr);
		lblHeading_Snag.setText(QCHelper.SelectedLevel);
		lblHeading_Snag.setBackgroundColor(Color.parseColor("#003300"));
		lblHeading_Snag.setTextColor(Color.YELLOW);

		// DisplayLaborType runs first and leaves the path on master; PrepareAndExecute then
		// switches to the project database for the entries.
		DisplayLaborType();
		PrepareAndExecute();

	}
	

	/**
	 * Only styles the three form buttons. Update gets the light grey text used elsewhere for a
	 * disabled button, but its enabled state is not changed here.
	 */
	private void SetButtons() {

		// Style the buttons
		Button btnAdd = (Button) findViewById(R.id.btnAddDlr);
		btnAdd.setBackgroundResource(R.drawable.button_grey);
		btnAdd.setTextColor(Color.DKGRAY);
		btnAdd.setTextSize(12);
		btnAdd.setMinHeight(0);
		btnAdd.setMinimumHeight(0);
		btnAdd.setMinWidth(0);
		btnAdd.setMinimumWidth(0);
		btnAdd.setPadding(50, 10, 50, 10);
		btnAdd.setTransformationMethod(null);

		Button btnUpdate = (Button) findViewById(R.id.btnUpdateDlr);
		btnUpdate.setBackgroundResource(R.drawable.button_grey);
		btnUpdate.setTextColor(Color.LTGRAY);
		btnUpdate.setTextSize(12);
		btnUpdate.setMinHeight(0);
		btnUpdate.setMinimumHeight(0);
		btnUpdate.setMinWidth(0);
		btnUpdate.setMinimumWidth(0);
		btnUpdate.setPadding(50, 10, 50, 10);
		btnUpdate.setTransformationMethod(null);

		Button btnClear = (Button) findViewById(R.id.btnClearDlr);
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

	private void AddItemsForTrade() throws SQLException {
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		final Spinner cmbDlrNatureOfWork = (Spinner) findViewById(R.id.cmbDlrNatureOfWork);

		cmbDlrNatureOfWork
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					// A Spinner reports a selection once after its adapter is set, without any
					// user action; this flag swallows that first call so the sub-trade list is not
					// loaded before the user picks a nature of work.
					boolean isFirstTime = true; // flag to ignore first call

					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {
						if (!isFirstTime) {
							try {
								// ShowDetails and FillDropDowns call AddItemsForSubTrade
								// themselves and then pick a sub trade; the listener's callback
								// arrives later, and reloading here would replace that list and
								// reset its selection to the placeholder.
								if (!FrmShowDetails) {
									if (!FrmFillDropdowns) {
										AddItemsForSubTrade();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						isFirstTime = false;
					}

					public void onNothingSelected(AdapterView<?> parentView) {

					}

				});

		cmbDlrNatureOfWork.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A real touch by the user re-enables the automatic sub-trade reload that
				// FillDropDowns or ShowDetails switched off.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					FrmFillDropdowns = false;
					FrmShowDetails = false;
				}
				// Returning false leaves the touch to the spinner so its dropdown still opens.
				return false;
			}
		});

		tblDlrNatureOfWorkArrayList LocArrayList = new tblDlrNatureOfWorkArrayList(
				this);

		LocArrayList.open();
		// The list object is itself the ArrayList that querySelectAll fills, so it feeds the
		// adapter directly after close().
		LocArrayList.querySelectAll();
		LocArrayList.close();

		// Position 0 is a "Select" placeholder with DiscID 0; CheckRequiredFields rejects a save
		// while the spinner still sits at position 0.
		tblDlrNatureOfWork emptyValuetblDlrNatureOfWork = new tblDlrNatureOfWork();
		emptyValuetblDlrNatureOfWork.DiscID = 0;
		emptyValuetblDlrNatureOfWork.discValue = "Select";
		LocArrayList.add(0, emptyValuetblDlrNatureOfWork);

		ArrayAdapter<tblDlrNatureOfWork> adapterLocType = new ArrayAdapter<tblDlrNatureOfWork>(
				this, android.R.layout.simple_spinner_item, LocArrayList);
		adapterLocType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cmbDlrNatureOfWork.setAdapter(adapterLocType);
	}

	private void AddItemsForSubTrade() {
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		// Listeners are registered again on every reload; each new listener starts with its own
		// first-call flag, so the selection reported after setAdapter is ignored.
		final Spinner cmbDlrSubTrade = (Spinner) findViewById(R.id.cmbDlrSubTrade);

		cmbDlrSubTrade
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					boolean isFirstTime = true; // flag to ignore first call

					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {
						if (!isFirstTime) {
							try {
								if (!FrmShowDetails) {
									if (!FrmFillDropdowns) {

									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						isFirstTime = false;
					}

					public void onNothingSelected(AdapterView<?> parentView) {

					}

				});

		cmbDlrSubTrade.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only FrmFillDropdowns is cleared by touching the sub-trade spinner;
				// FrmShowDetails stays as it is.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					FrmFillDropdowns = false;
				}
				return false;
			}
		});

		final Spinner cmbDlrNatureOfWork = (Spinner) findViewById(R.id.cmbDlrNatureOfWork);

		// getSelectedItem already returns the item chosen by a just-made setSelection call, so
		// ShowDetails and FillDropDowns get the sub trades of the nature they selected, even
		// before the listener fires.
		int DiscID = ((tblDlrNatureOfWork) (cmbDlrNatureOfWork
				.getSelectedItem())).DiscID;
		tblDlrSubTradeArrayList LocArrayList = new tblDlrSubTradeArrayList(this);

		try {
			LocArrayList.open();
			LocArrayList.getSubTradeItems(this, DiscID);
			LocArrayList.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Placeholder with SubItmID 0 at position 0, matched by the position-0 check in
		// CheckRequiredFields.
		tblDlrSubTrade emptyValueDefType = new tblDlrSubTrade();
		emptyValueDefType.SubItmID = 0;
		emptyValueDefType.SubItmName = "Select";
		LocArrayList.add(0, emptyValueDefType);

		ArrayAdapter<tblDlrSubTrade> adapterLocType = new ArrayAdapter<tblDlrSubTrade>(
				this, android.R.layout.simple_spinner_item, LocArrayList);
		adapterLocType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// A new adapter puts the spinner back on its first item, the placeholder, so callers that
		// want a particular sub trade must select it after this call.
		cmbDlrSubTrade.setAdapter(adapterLocType);
	}

	private void AddItemsToCompany() {

		Spinner cmbContractorDlr = (Spinner) findViewById(R.id.cmbContractorDlr);

		// Companies are read from the project database, unlike the trade lists, which come from
		// master.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		try {
			tblCompanyArrayList LocArrayList = new tblCompanyArrayList(this);

			try {
				LocArrayList.open();
				LocArrayList.querySelectAll();
				LocArrayList.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			tblCompany emptyValueDefType = new tblCompany();
			// compID is cast to int wherever it is compared with or stored into the entry's
			// ContractorID.
			emptyValueDefType.compID = 0;
			emptyValueDefType.compName = "Select";
			LocArrayList.add(0, emptyValueDefType);

			ArrayAdapter<tblCompany> adapterLocType = new ArrayAdapter<tblCompany>(
					this, android.R.layout.simple_spinner_item, LocArrayList);
			adapterLocType
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cmbContractorDlr.setAdapter(adapterLocType);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Fills the search box with every sub trade from the master database; picking a suggestion
	 * sets both the nature-of-work and sub-trade spinners through FillDropDowns.
	 */
	private void SetDefectsForSearch() {

		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

		tblDlrSubTradeArrayList LocArrayList = new tblDlrSubTradeArrayList(this);

		try {
			LocArrayList.open();
			LocArrayList.querySelectAll();
			LocArrayList.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		final AutoCompleteTextView AcTv = (AutoCompleteTextView) findViewById(R.id.txtSearchDlr);

		ArrayAdapter<tblDlrSubTrade> adapterLocType = new ArrayAdapter<tblDlrSubTrade>(
				this, android.R.layout.simple_spinner_item, LocArrayList);
		adapterLocType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// A threshold of 1 shows suggestions after the first typed character.
		AcTv.setThreshold(1);

		AcTv.setAdapter(adapterLocType);

		AcTv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long position) {
				// The index refers to the filtered suggestion list, so the item is taken from the
				// box's adapter rather than from the full list built above.
				tblDlrSubTrade selectedDefects = ((tblDlrSubTrade) AcTv
						.getAdapter().getItem(i));
				final int selectedSubItmID = selectedDefects.SubItmID;
				FillDropDowns(selectedSubItmID);
			}
		});

	}

	private void FillDropDowns(int selectedSubItmID) {
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		// Set before the spinners change so the nature-of-work listener's delayed callback does
		// not rebuild the sub-trade list that this method fills and selects below.
		FrmFillDropdowns = true;
		tblDlrSubTradeArrayList LocArrayList = new tblDlrSubTradeArrayList(this);

		try {
			LocArrayList.open();
			LocArrayList.getSubTrade(selectedSubItmID);
			LocArrayList.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		int discID = 0;
		// The loop keeps the DiscID of the last row read; with no rows discID stays 0, which
		// matches the "Select" placeholder.
		for (tblDlrSubTrade p : LocArrayList) {
			discID = p.DiscID;
		}

		final Spinner cmbDlrNatureOfWork = (Spinner) findViewById(R.id.cmbDlrNatureOfWork);

		tblDlrNatureOfWork selected = new tblDlrNatureOfWork();
		// Finds the nature-of-work item with that DiscID; when none matches, the spinner keeps its
		// current selection. Example: a sub trade with DiscID 4 selects the nature item whose
		// DiscID is 4.
		for (int i = 0; i < cmbDlrNatureOfWork.getCount(); i++) {
			selected = (tblDlrNatureOfWork) cmbDlrNatureOfWork
					.getItemAtPosition(i);
			if (selected.DiscID == discID) {
				cmbDlrNatureOfWork.setSelection(i);
				break;
			}
		}
		// The listener is suppressed, so the sub-trade list for the new nature is loaded here
		// explicitly before the chosen sub trade can be selected in it.
		AddItemsForSubTrade();
		final Spinner cmbDlrSubTrade = (Spinner) findViewById(R.id.cmbDlrSubTrade);
		for (int i = 0; i < cmbDlrSubTrade.getCount(); i++) {
			tblDlrSubTrade selected1 = new tblDlrSubTrade();
			selected1 = (tblDlrSubTrade) cmbDlrSubTrade.getItemAtPosition(i);
			if (selected1.SubItmID == selectedSubItmID) {
				cmbDlrSubTrade.setSelection(i);
				break;
			}
		}
	}

	/**
	 * Reads every entry from the project database, clears the card container and adds one card per
	 * entry through AddToList; a failed query leaves the list with whatever rows were read.
	 */
	private void PrepareAndExecute() {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		tblDlrArrayList LocArrayList = new tblDlrArrayList(this);

		try {
			LocArrayList.open();
			LocArrayList.querySelectAll();
			LocArrayList.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		LinearLayout LL_Rpt_ListMain = (LinearLayout) findViewById(R.id.LL_Dlr_ListMain);
		LL_Rpt_ListMain.removeAllViews();
		for (tblDlr p : LocArrayList) {
			AddToList(p);
		}
	}

	/**
	 * Builds one input row per labor type from the master database, each with an empty count box.
	 * Rows built here are tagged with their tblDlrLaborType, the type SaveAllItems casts each
	 * row's tag to.
	 */
	private void DisplayLaborType() {
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		tblDlrLaborTypeArrayList LocArrayList = new tblDlrLaborTypeArrayList(
				this);

		try {
			LocArrayList.open();
			LocArrayList.querySelectAll();
			LocArrayList.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		LinearLayout LL_Dlr_LaborType = (LinearLayout) findViewById(R.id.LL_Dlr_LaborType);
		LL_Dlr_LaborType.removeAllViews();

		for (tblDlrLaborType p : LocArrayList) {
			AddToList2(p);
		}
	}

	/**
	 * Replaces the input panel with rows for the counts saved under this entry's DlrID and TabID.
	 * Rows built here are tagged with tblDlrCount, the type UpdateAllItems casts to, so what a
	 * save can read depends on which method last built the panel.
	 */
	private void DisplayLaborTypeWithCount(tblDlr p) {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		tblDlrCountArrayList tblDlrCountArrayList = new tblDlrCountArrayList(
				this);
		try {
			tblDlrCountArrayList.open();
			tblDlrCountArrayList.querySelectLaborCount(p.DlrID, p.TabID);
			tblDlrCountArrayList.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		LinearLayout LL_Dlr_LaborType = (LinearLayout) findViewById(R.id.LL_Dlr_LaborType);
		LL_Dlr_LaborType.removeAllViews();

		for (tblDlrCount tblDlrCount : tblDlrCountArrayList) {
			EditLaborCount(tblDlrCount);
		}
	}

	private void EditLaborCount(tblDlrCount LocObj) {
		// Overwritten for every row, so after DisplayLaborTypeWithCount finishes this holds the
		// last row's record.
		this.PvttblDlrCount = LocObj;
		LinearLayout LL_Dlr_LaborType = (LinearLayout) findViewById(R.id.LL_Dlr_LaborType);
		try {
			LinearLayout LL_Labor_Main = new LinearLayout(
					_activity.getApplicationContext());
			LinearLayout.LayoutParams LL_Labor_Main_Params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LL_Labor_Main_Params.setMargins(5, 5, 5, 5);
			LL_Labor_Main.setLayoutParams(LL_Labor_Main_Params);
			LL_Labor_Main.setOrientation(LinearLayout.HORIZONTAL);
			LL_Labor_Main.setBackgroundColor(Color.WHITE);
			LL_Labor_Main.setTag(LocObj);
			LL_Labor_Main.setPadding(20, 10, 20, 10);
			LL_Labor_Main.setBackgroundResource(R.drawable.border_shadow);

			// the row carries the record as tag so UpdateAllItems can find it
			LinearLayout LL_labor_info = new LinearLayout(
					_activity.getApplicationContext());
			LL_labor_info.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			LL_labor_info.setOrientation(LinearLayout.HORIZONTAL);
			LL_labor_info.setTag(LocObj);

			// labor type
			TextView lblDlrCountType = new TextView(
					_activity.getApplicationContext());
			lblDlrCountType.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f));
			lblDlrCountType.setTypeface(lblDlrCountType.getTypeface(),
					Typeface.BOLD);
			lblDlrCountType.setTextColor(Color.BLUE);
			// The label carries the labor type's id; the count box is found by type, not by tag.
			lblDlrCountType.setTag(LocObj.LaborTypeID);

			// count
			EditText txtDlr_Count = new EditText(
					_activity.getApplicationContext());
			txtDlr_Count.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			txtDlr_Count.setTextColor(Color.BLACK);
			txtDlr_Count.setInputType(InputType.TYPE_CLASS_NUMBER);
			txtDlr_Count.setGravity(66);

			// Set Values to TextBox
			lblDlrCountType.setText(GetLaborTypeName(LocObj.LaborTypeID));
			// The saved count is shown as text in the editable box, where UpdateAllItems later
			// parses it back.
			txtDlr_Count.setText(String.valueOf(LocObj.LaborCount));

			// Add elements to layout
			LL_Labor_Main.addView(LL_labor_info);

			LL_labor_info.addView(lblDlrCountType);
			LL_labor_info.addView(txtDlr_Count);

			LL_Dlr_LaborType.addView(LL_Labor_Main);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Looks up one labor type's name in the master database by id. It leaves
	 * QCHelper.PathFileDbQCop on master, so a caller that next opens a project list has to set the
	 * path again.
	 */
	private String GetLaborTypeName(int laborTypeID) {
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		tblDlrLaborTypeArrayList LocArrayList = new tblDlrLaborTypeArrayList(
				this);

		try {
			LocArrayList.open();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		tblDlrLaborType GetSingleRec = LocArrayList.GetSingleRec(laborTypeID);
		LocArrayList.close();
		return GetSingleRec.LaborTypeName;

	}

	/**
	 * Builds one card per entry: reference, status and date on top, then trade and sub trade,
	 * contractor, the saved labor counts and a delete icon. The card's tag is the entry, which the
	 * click handlers read back.
	 */
	private void AddToList(final tblDlr LocObj) {
		LinearLayout RptParent = (LinearLayout) findViewById(R.id.LL_Dlr_ListMain);
		try {
			final LinearLayout LL_Rpt_Main = new LinearLayout(
					_activity.getApplicationContext());
			LinearLayout.LayoutParams LL_Rpt_MainPms = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LL_Rpt_MainPms.setMargins(5, 5, 5, 5);
			LL_Rpt_Main.setLayoutParams(LL_Rpt_MainPms);
			LL_Rpt_Main.setOrientation(LinearLayout.HORIZONTAL);
			LL_Rpt_Main.setBackgroundColor(Color.WHITE);
			LL_Rpt_Main.setTag(LocObj);
			LL_Rpt_Main.setPadding(5, 5, 5, 5);
			LL_Rpt_Main.setBackgroundResource(R.drawable.border_shadow);

			// Report info
			LinearLayout LL_Rpt_Info = new LinearLayout(
					_activity.getApplicationContext());
			LL_Rpt_Info.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			LL_Rpt_Info.setOrientation(LinearLayout.VERTICAL);
			LL_Rpt_Info.setBackgroundColor(Color.WHITE);
			LL_Rpt_Info.setPadding(0, 0, 10, 0);
			// Tapping the info area loads the entry into the form; ShowDetails runs first, so
			// PvttblDlr is set before the panel is rebuilt with this entry's saved counts.
			LL_Rpt_Info.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						ShowDetails((tblDlr) LL_Rpt_Main.getTag());
						DisplayLaborTypeWithCount(LocObj);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});

			// Top row
			LinearLayout LL_Rpt_TopRow = new LinearLayout(
					_activity.getApplicationContext());
			LL_Rpt_TopRow.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			LL_Rpt_TopRow.setOrientation(LinearLayout.HORIZONTAL);

			// ref
			TextView lblDlr_SNo = new TextView(
					_activity.getApplicationContext());
			lblDlr_SNo.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			lblDlr_SNo.setTypeface(lblDlr_SNo.getTypeface(), Typeface.BOLD);
			lblDlr_SNo.setTextColor(Color.BLUE);

			// Status
			TextView lblDlr_Status = new TextView(
					_activity.getApplicationContext());
			lblDlr_Status.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			lblDlr_Status.setTextColor(Color.BLACK);

			// Date
			TextView lblDlr_Date = new TextView(
					_activity.getApplicationContext());
			LinearLayout.LayoutParams lblDclParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			lblDlr_Date.setGravity(Gravity.RIGHT);
			lblDlr_Date.setLayoutParams(lblDclParams);
			lblDlr_Date.setTextSize(10);
			lblDlr_Date.setTextColor(Color.BLACK);

			// Nature of work
			LinearLayout LL_Nature = new LinearLayout(
					_activity.getApplicationContext());
			LL_Nature.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			LL_Nature.setOrientation(LinearLayout.HORIZONTAL);
			TextView llDlr_Trade = new TextView(
					_activity.getApplicationContext());
			llDlr_Trade.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
			llDlr_Trade.setTextSize(12);
			llDlr_Trade.setTextColor(Color.BLACK);
			llDlr_Trade.setTypeface(Typeface.DEFAULT_BOLD);

			// Contractor
			LinearLayout LL_SubTrade = new LinearLayout(
					_activity.getApplicationContext());
			LL_SubTrade.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			LL_SubTrade.setOrientation(LinearLayout.HORIZONTAL);
			TextView lblDlr_Style = new TextView(
					_activity.getApplicationContext());
			lblDlr_Style.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			lblDlr_Style.setTextSize(14);
			lblDlr_Style.setTextColor(Color.BLACK);

			// Countlist
			LinearLayout LL_CountList = new LinearLayout(
					_activity.getApplicationContext());
			LL_CountList.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			LL_CountList.setOrientation(LinearLayout.VERTICAL);

			// Saved counts live in the project database; an earlier helper call may have left the
			// path on master.
			QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
			tblDlrCountArrayList LocCountList = new tblDlrCountArrayList(this);

			try {
				// A failed open is only printed, and the query below still runs on the list.
				LocCountList.open();

			} catch (Exception e) {
				e.printStackTrace();
			}

			LocCountList.querySelectLaborCount(LocObj.DlrID, LocObj.TabID);

			LocCountList.close();

			LinearLayout LL_CountList_Main = new LinearLayout(
					_activity.getApplicationContext());
			LL_CountList_Main.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			LL_CountList_Main.setOrientation(LinearLayout.VERTICAL);
			LL_CountList_Main.setTag(LocCountList);

			for (tblDlrCount p : LocCountList) {
				TextView txtCount = new TextView(
						_activity.getApplicationContext());
				txtCount.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
				txtCount.setTextSize(11);
				txtCount.setTextColor(Color.BLACK);
				// Each count line costs a master-database lookup for the labor type name, which
				// also moves the shared path to master.
				txtCount.setText(GetLaborTypeName(p.LaborTypeID) + ": "
						+ String.valueOf(p.LaborCount));
				LL_CountList_Main.addView(txtCount);
			}
			// Add view for border
			View bottomBorder = new View(_activity);
			LinearLayout.LayoutParams bottomBorderParams = new LinearLayout.LayoutParams(
					3, LinearLayout.LayoutParams.MATCH_PARENT);
			bottomBorderParams.setMargins(10, 10, 10, 10);
			bottomBorder.setLayoutParams(bottomBorderParams);
			bottomBorder.setBackgroundColor(Color.parseColor("#cccccc"));

			// Add layout for other the buttons
			LinearLayout LL_OtherButtons = new LinearLayout(
					_activity.getApplicationContext());
			LL_OtherButtons.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			LL_OtherButtons.setOrientation(LinearLayout.HORIZONTAL);
			LL_OtherButtons.setGravity(Gravity.CENTER);

			// delete button
			final Button btnDelCount = new Button(
					_activity.getApplicationContext());
			btnDelCount.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			btnDelCount.setBackgroundResource(R.drawable.button_brown);
			btnDelCount.setTextColor(Color.parseColor("#833524"));
			btnDelCount.setText("Del");
			btnDelCount.setTextSize(11);
			btnDelCount.setMinHeight(0);
			btnDelCount.setMinimumHeight(0);
			btnDelCount.setMinWidth(0);
			btnDelCount.setMinimumWidth(0);
			btnDelCount.setPadding(50, 10, 50, 10);
			btnDelCount.setTransformationMethod(null);
			btnDelCount.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});

			// delimiter
			View delim = new View(_activity);
			LinearLayout.LayoutParams delimParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 2);
			delimParams.setMargins(10, 5, 10, 5);
			delim.setLayoutParams(delimParams);
			delim.setBackgroundColor(Color.parseColor("#cccccc"));

			// Delete row
			LinearLayout LL_DeleteRow = new LinearLayout(
					_activity.getApplicationContext());
			LL_DeleteRow.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			LL_DeleteRow.setOrientation(LinearLayout.HORIZONTAL);
			ImageView ImgViewDel = new ImageView(
					_activity.getApplicationContext());
			ImgViewDel.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			ImgViewDel.setImageResource(R.drawable.del1);
			// The icon deletes the entry held in the card's tag, which is the same object as
			// LocObj.
			ImgViewDel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						DeleteRec((tblDlr) LL_Rpt_Main.getTag());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});

			// ---------------------------------------------------
			// Set Values to TextBox
			lblDlr_SNo.setText(String.valueOf(LocObj.TabID) + "/"
					+ String.valueOf(LocObj.DlrID));
			lblDlr_Status.setText("New");
			// OrigDate is shown as stored, in the database's date-time text.
			lblDlr_Date.setText(LocObj.OrigDate);
			// Both lookups read the master database by id, so the names follow the current master
			// data rather than text saved with the entry.
			llDlr_Trade.setText(GetNatureOfWork(LocObj.TradeID) + ": "
					+ GetSubTrade(LocObj.SubTradeID));
			// FindContractorName selects the project database itself, since GetSubTrade has just
			// switched to master.
			lblDlr_Style.setText(FindContractorName(LocObj.ContractorID));

			// -----------------------------------------------------
			// Add elements to layout

			// Add LL_Rpt_Info to LL_Rpt_Main
			LL_Rpt_Main.addView(LL_Rpt_Info);

			// Add rows to LL_Rpt_Info
			LL_Rpt_Info.addView(LL_Rpt_TopRow);
			LL_Rpt_Info.addView(LL_Nature);
			LL_Rpt_Info.addView(LL_SubTrade);
			LL_Rpt_Info.addView(LL_CountList);
			LL_Rpt_Info.addView(delim);
			LL_Rpt_Info.addView(LL_DeleteRow);

			LL_Rpt_TopRow.addView(lblDlr_SNo);
			LL_Rpt_TopRow.addView(lblDlr_Status);
			LL_Rpt_TopRow.addView(lblDlr_Date);

			LL_Nature.addView(llDlr_Trade);

			LL_SubTrade.addView(lblDlr_Style);

			LL_CountList.addView(LL_CountList_Main);

			LL_DeleteRow.addView(ImgViewDel);

			// Add LL_Rpt_Main to RptParent
			RptParent.addView(LL_Rpt_Main);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Builds one empty input row for a labor type. Tags mark the parts SaveAllItems looks for: the
	 * row holds the tblDlrLaborType, the inner container "Type", the label "TypeID" and the count
	 * box "Count".
	 */
	private void AddToList2(final tblDlrLaborType LocObj) {
		final LinearLayout LL_Dlr_LaborType = (LinearLayout) findViewById(R.id.LL_Dlr_LaborType);
		try {
			final LinearLayout LL_Labor_Main = new LinearLayout(
					_activity.getApplicationContext());
			LinearLayout.LayoutParams LL_Labor_Main_Params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LL_Labor_Main_Params.setMargins(5, 5, 5, 5);
			LL_Labor_Main.setLayoutParams(LL_Labor_Main_Params);
			LL_Labor_Main.setOrientation(LinearLayout.HORIZONTAL);
			LL_Labor_Main.setBackgroundColor(Color.WHITE);
			LL_Labor_Main.setTag(LocObj);
			LL_Labor_Main.setPadding(20, 10, 20, 10);
			LL_Labor_Main.setBackgroundResource(R.drawable.border_shadow);

			LinearLayout LL_labor_info = new LinearLayout(
					_activity.getApplicationContext());
			LL_labor_info.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			LL_labor_info.setOrientation(LinearLayout.HORIZONTAL);
			// SaveAllItems finds the count box by looking inside the child tagged "Type".
			LL_labor_info.setTag("Type");

			// labor type
			TextView lblDlrCountType = new TextView(
					_activity.getApplicationContext());
			lblDlrCountType.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			lblDlrCountType.setTypeface(lblDlrCountType.getTypeface(),
					Typeface.BOLD);
			lblDlrCountType.setTextColor(Color.BLUE);
			lblDlrCountType.setTag("TypeID");

			// count
			EditText txtDlr_Count = new EditText(
					_activity.getApplicationContext());
			LinearLayout.LayoutParams lblDclParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			txtDlr_Count.setLayoutParams(lblDclParams);
			txtDlr_Count.setTextColor(Color.BLACK);
			txtDlr_Count.setInputType(InputType.TYPE_CLASS_NUMBER);
			txtDlr_Count.setGravity(66);
			txtDlr_Count.setTag("Count");

			// Set Values to TextBox
			lblDlrCountType.setText(String.valueOf(LocObj.LaborTypeName));

			// Add elements to layout
			LL_Labor_Main.addView(LL_labor_info);

			LL_labor_info.addView(lblDlrCountType);
			LL_labor_info.addView(txtDlr_Count);

			// ---------------------------------------------------

			// Add LL_Labor_Main to mainlayout
			LL_Dlr_LaborType.addView(LL_Labor_Main);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Loads a record into the form. FrmShowDetails stays true until ClearFields or a user touch on
	 * the nature-of-work spinner, which keeps the spinner listeners from reloading lists while the
	 * record's values are selected.
	 */
	private void ShowDetails(tblDlr LocObj) {
		this.FrmShowDetails = true;
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		// Update is enabled and Add disabled as soon as a record is loaded; the date check at the
		// end may disable Update again.
		Button btnUpdate = (Button) findViewById(R.id.btnUpdateDlr);
		btnUpdate.setEnabled(true);
		btnUpdate.setTextColor(Color.DKGRAY);
		Button btnAdd = (Button) findViewById(R.id.btnAddDlr);
		btnAdd.setEnabled(false);
		btnAdd.setTextColor(Color.LTGRAY);

		try {
			this.PvttblDlr = LocObj;
			// cmbDlrNatureOfWork
			Spinner cmbDlrNatureOfWork = (Spinner) findViewById(R.id.cmbDlrNatureOfWork);
			int ID = this.PvttblDlr.TradeID;
			// Selects the entry's nature of work by DiscID; if none matches, the selection is left
			// unchanged.
			for (int i = 0; i < cmbDlrNatureOfWork.getCount(); i++) {
				tblDlrNatureOfWork selected1 = new tblDlrNatureOfWork();
				selected1 = (tblDlrNatureOfWork) cmbDlrNatureOfWork
						.getItemAtPosition(i);
				if (selected1.DiscID == ID) {
					cmbDlrNatureOfWork.setSelection(i);
					break;
				}
			}
			// FrmShowDetails keeps the listener from loading sub trades, so they are loaded here
			// for the nature just selected before the entry's sub trade is looked up.
			AddItemsForSubTrade();
			// cmbDlrSubTrade
			Spinner cmbDlrSubTrade = (Spinner) findViewById(R.id.cmbDlrSubTrade);
			int ID1 = this.PvttblDlr.SubTradeID;
			for (int i = 0; i < cmbDlrSubTrade.getCount(); i++) {
				tblDlrSubTrade selected2 = new tblDlrSubTrade();
				selected2 = (tblDlrSubTrade) cmbDlrSubTrade.getItemAtPosition(i);
				if (selected2.SubItmID == ID1) {
					cmbDlrSubTrade.setSelection(i);
					break;
				}
			}

			Spinner cmbContractorDlr = (Spinner) findViewById(R.id.cmbContractorDlr);
			int ID2 = this.PvttblDlr.ContractorID;
			for (int i = 0; i < cmbContractorDlr.getCount(); i++) {
				tblCompany selected3 = new tblCompany();
				selected3 = (tblCompany) cmbContractorDlr.getItemAtPosition(i);
				if ((int) selected3.compID == ID2) {
					cmbContractorDlr.setSelection(i);
					break;
				}
			}

			// allow update only on the day the record was made
			SimpleDateFormat dateFormatTimeLocal = new SimpleDateFormat(
					"dd/MM/yyyy");
			Calendar today = Calendar.getInstance();
			int year = today.get(Calendar.YEAR);
			int month = today.get(Calendar.MONTH);
			// Calendar.MONTH counts from 0, so January comes back as 0 and needs the increment.
			month++;// need to increment
			String strCurrentDate = today.get(Calendar.DAY_OF_MONTH) + "/"
					+ month + "/" + year;

			Date currentLocalDate = dateFormatTimeLocal
					.parse(strCurrentDate);
			// get DB date
			SimpleDateFormat dateFormatTimeDB = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat dateFormatDateDB = new SimpleDateFormat(
					"dd/MM/yyyy");
			String strDateDB;
			try {
				strDateDB = dateFormatDateDB
						.format(dateFormatTimeDB.parse(PvttblDlr.OrigDate));
			} catch (ParseException e) {
				e.printStackTrace();
				strDateDB = null;
			}

			Date dateOrder = dateFormatTimeLocal.parse(strDateDB);

			if (currentLocalDate.equals(dateOrder)) {
				// allow update
				btnUpdate.setEnabled(true);
				btnUpdate.setTextColor(Color.DKGRAY);
			} else {
				// disable update
				btnUpdate.setEnabled(false);
				btnUpdate.setTextColor(Color.LTGRAY);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Click handler for Add, wired by name from the layout. Order matters: validate the form,
	 * reject a same-day duplicate, take a new id, insert the entry, then insert its labor counts,
	 * and only then store the new maximum id.
	 */
	public void btnAdd_click(View v) throws Exception {

		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		final Spinner cmbContractorDlr = (Spinner) findViewById(R.id.cmbContractorDlr);
		final Spinner cmbDlrNatureOfWork = (Spinner) findViewById(R.id.cmbDlrNatureOfWork);
		final Spinner cmbDlrSubTrade = (Spinner) findViewById(R.id.cmbDlrSubTrade);

		if (!CheckRequiredFields()) {
			return;
		}

		if (CheckIfRecordExist()) {
			return;
		}

		tblDlr tblDlr_LoCObj = new tblDlr();

		// Reloads the stored maximum ids first so GetNextMainID works from current values.
		QCHelper.tblMaxIDs = QCHelper.GetMaxIDs(this);
		tblDlr_LoCObj.DlrID = QCHelper.GetNextMainID(this, "Dlr");

		tblDlr_LoCObj.PrjID = QCHelper.ActiveProject.PID;
		tblDlr_LoCObj.TabID = QCHelper.Settings.TabID;

		// Copies the location chosen on the location tab into the entry.
		UpdateLevelIdsNew(tblDlr_LoCObj);

		tblCompany contractor = (tblCompany) cmbContractorDlr
				.getSelectedItem();
		tblDlrNatureOfWork nature = (tblDlrNatureOfWork) cmbDlrNatureOfWork
				.getSelectedItem();
		tblDlrSubTrade subTrade = (tblDlrSubTrade) cmbDlrSubTrade
				.getSelectedItem();

		tblDlr_LoCObj.ContractorID = (int) contractor.compID;
		tblDlr_LoCObj.TradeID = nature.DiscID;
		tblDlr_LoCObj.SubTradeID = subTrade.SubItmID;

		// On a new entry the last-checked date equals the creation date.
		tblDlr_LoCObj.OrigDate = QCHelper.GetCurrentDateTime();
		tblDlr_LoCObj.LastChkdDate = tblDlr_LoCObj.OrigDate;
		tblDlr_LoCObj.UID = (int) QCHelper.ActiveUser.uid;
		tblDlr_LoCObj.NewRec = "Yes";
		tblDlr_LoCObj.RaisedBy = (int) QCHelper.ActiveUser.uid;
		tblDlr_LoCObj.LastChkdBy = (int) QCHelper.ActiveUser.uid;

		tblDlrArrayList arrayListRec = null;

		try {
			arrayListRec = new tblDlrArrayList(this);

			arrayListRec.open();

			arrayListRec.AddWork(tblDlr_LoCObj);

			arrayListRec.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Counts are read from the input panel and stored under the new entry's DlrID, PrjID and
		// TabID, so the entry's ids must be set before this call.
		SaveAllItems(tblDlr_LoCObj);

		// Records the id just used as the new maximum and saves it, so the next add gets a
		// different id.
		QCHelper.tblMaxIDs.DlrMaxID = tblDlr_LoCObj.DlrID;

		QCHelper.UpdateMaxIDs(this);

		Toast.makeText(getApplicationContext(), "Added Successfully",
				Toast.LENGTH_SHORT).show();

		// Only the card list is refreshed; the spinners and the typed counts stay in the form.
		PrepareAndExecute();
	}

	/**
	 * Turns each row of the labor panel into a new count record for the given entry and inserts
	 * it. Each row's tag must be a tblDlrLaborType, as DisplayLaborType builds it.
	 */
	private void SaveAllItems(tblDlr tblDlr) {
		try {
			LinearLayout LL_Dlr_LaborType = (LinearLayout) findViewById(R.id.LL_Dlr_LaborType);

			if (LL_Dlr_LaborType.getChildCount() > 0) {
				for (int i = 0; i < LL_Dlr_LaborType.getChildCount(); i++) {
					// create object
					LinearLayout LL_Labor_Main = (LinearLayout) LL_Dlr_LaborType
							.getChildAt(i);
					tblDlrLaborType tblDlrLaborType = (tblDlrLaborType) LL_Labor_Main
							.getTag();
					tblDlrCount LocObj = new tblDlrCount();
					LocObj.DlrID = tblDlr.DlrID;
					LocObj.PrjID = tblDlr.PrjID;
					LocObj.TabID = tblDlr.TabID;
					LocObj.NewRec = "Yes";
					LocObj.UID = (int) QCHelper.ActiveUser.uid;

					LocObj.LaborTypeID = tblDlrLaborType.LaborTypeID;

					for (int j = 0; j < LL_Labor_Main.getChildCount(); j++) {
						View ctrl = (View) LL_Labor_Main.getChildAt(j);
						try {

							// Labor Count
							if (ctrl.getTag().equals("Type")) {
								LinearLayout LL_labor_info = (LinearLayout) LL_Labor_Main
										.getChildAt(j);
								for (int k = 0; k < LL_labor_info
										.getChildCount(); k++) {
									View ctrldate = (View) LL_labor_info
											.getChildAt(k);
									if (ctrldate instanceof EditText) {
										// An empty or non-numeric box throws here; the exception
										// is caught for that child and the count keeps the value
										// the new tblDlrCount started with.
										LocObj.LaborCount = Integer
												.parseInt(String
														.valueOf(((EditText) LL_labor_info
																.getChildAt(k))
																.getText()));
									}
								}
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					if (LocObj.Modified.equals("Yes")) {
						SaveRecord(LocObj);
					} else {
						SaveRecord(LocObj);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Inserts one count record into the project database; a failure is only printed.
	 */
	private void SaveRecord(tblDlrCount LocObj) {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		tblDlrCountArrayList arrayListRec = null;

		try {
			arrayListRec = new tblDlrCountArrayList(this);

			arrayListRec.open();

			arrayListRec.AddWork(LocObj);

			arrayListRec.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the changes of one existing count record to the project database; a failure is only
	 * printed.
	 */
	private void UpdateRecord(tblDlrCount LocObj) {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		tblDlrCountArrayList arrayListRec = null;

		try {
			arrayListRec = new tblDlrCountArrayList(this);

			arrayListRec.open();

			arrayListRec.UpdateWork(LocObj);

			arrayListRec.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks the labor panel as built by EditLaborCount, where each row's tag is the tblDlrCount it
	 * shows, marks each record modified, reads its count back from the box and writes it.
	 */
	private void UpdateAllItems(tblDlrCount tblDlrCount) {
		try {
			LinearLayout LL_Dlr_LaborType = (LinearLayout) findViewById(R.id.LL_Dlr_LaborType);

			if (LL_Dlr_LaborType.getChildCount() > 0) {
				for (int i = 0; i < LL_Dlr_LaborType.getChildCount(); i++) {
					// create object
					LinearLayout LL_Labor_Main = (LinearLayout) LL_Dlr_LaborType
							.getChildAt(i);
					tblDlrCount LocObj = (tblDlrCount) LL_Labor_Main.getTag();
					LocObj.Modified = "Yes";

					for (int j = 0; j < LL_Labor_Main.getChildCount(); j++) {
						View ctrl = (View) LL_Labor_Main.getChildAt(j);
						try {

							// Labor Count
							if (ctrl.getTag() == LocObj) {
								LinearLayout LL_labor_info = (LinearLayout) LL_Labor_Main
										.getChildAt(j);
								for (int k = 0; k < LL_labor_info
										.getChildCount(); k++) {
									View ctrldate = (View) LL_labor_info
											.getChildAt(k);
									if (ctrldate instanceof EditText) {
										LocObj.LaborCount = Integer
												.parseInt(String
														.valueOf(((EditText) LL_labor_info
																.getChildAt(k))
																.getText()));
									}
								}
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					if (LocObj.Modified.equals("Yes")) {
						// Update
						UpdateRecord(LocObj);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Click handler for Update; it needs an entry loaded by ShowDetails in PvttblDlr, and the
	 * variable below is that entry despite its name.
	 */
	public void btnUpdate_click(View v) throws Exception {

		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		final Spinner cmbContractorDlr = (Spinner) findViewById(R.id.cmbContractorDlr);
		final Spinner cmbDlrNatureOfWork = (Spinner) findViewById(R.id.cmbDlrNatureOfWork);
		final Spinner cmbDlrSubTrade = (Spinner) findViewById(R.id.cmbDlrSubTrade);

		if (!CheckRequiredFields()) {
			return;
		}

		// This is the same object held in the card's tag, so its fields change in memory before
		// the database write.
		tblDlr tblUsers = this.PvttblDlr;

		tblCompany contractor = (tblCompany) cmbContractorDlr
				.getSelectedItem();
		tblDlrNatureOfWork nature = (tblDlrNatureOfWork) cmbDlrNatureOfWork
				.getSelectedItem();
		tblDlrSubTrade subTrade = (tblDlrSubTrade) cmbDlrSubTrade
				.getSelectedItem();

		tblUsers.ContractorID = (int) contractor.compID;
		tblUsers.TradeID = nature.DiscID;
		tblUsers.SubTradeID = subTrade.SubItmID;

		tblUsers.LastChkdDate = QCHelper.GetCurrentDateTime();

		tblUsers.UID = (int) QCHelper.ActiveUser.uid;
		// The entry is marked with "Y", while the count records in UpdateAllItems are marked
		// "Yes".
		tblUsers.Modified = "Y";
		tblUsers.LastChkdBy = (int) QCHelper.ActiveUser.uid;

		tblDlrArrayList arrayDefects = null;

		arrayDefects = new tblDlrArrayList(this);

		// This open is not wrapped in a try, so an SQLException leaves the handler before anything
		// is written.
		arrayDefects.open();

		arrayDefects.UpdateWork(tblUsers);

		arrayDefects.close();

		// Counts are read from the panel before ClearFields and DisplayLaborType reset the form;
		// calling them first would lose the typed values.
		UpdateAllItems(PvttblDlrCount);

		ClearFields();

		PrepareAndExecute();

		DisplayLaborType();

		Toast.makeText(getApplicationContext(), "Updated Successfully",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Writes one audit-trail row for the given defect into the project database; a failure is only
	 * printed.
	 */
	public void AddAuditTrail(tblDefects tblDefectsLoCObj) {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

		tblDefAuditTrailArrayList AuditTrialArrayList = new tblDefAuditTrailArrayList(
				this);

		try {
			AuditTrialArrayList.open();

			AuditTrialArrayList.addAuditTrial(tblDefectsLoCObj);

			AuditTrialArrayList.close();

		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	public void btnClear_click(View view) throws Exception {
		ClearFields();
	}

	/**
	 * Deletes the entry by its InternalID and, when a row was removed, all its count records too.
	 * A result of 0 is reported as an uploaded record that cannot be deleted, and the card list is
	 * rebuilt in both cases.
	 */
	private void DeleteRec(tblDlr LocObj) {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		int InternalID;
		InternalID = LocObj.InternalID;
		int RecDeleted = 0;

		tblDlrArrayList LocArrayList = new tblDlrArrayList(this);
		try {
			LocArrayList.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		RecDeleted = LocArrayList.DeleteRecord(InternalID);

		LocArrayList.close();

		if (RecDeleted > 0) {
			tblDlrCountArrayList LocCountList = new tblDlrCountArrayList(this);
			try {
				LocCountList.open();
				// Runs only after the entry row is gone, so counts are never removed for an entry
				// that is still stored.
				LocCountList.DeleteMultipleRecords(LocObj);
				LocCountList.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getApplicationContext(),
					"Uploaded records can't be deleted", Toast.LENGTH_SHORT)
					.show();
		}
		PrepareAndExecute();
		if (RecDeleted > 0) {
			Toast.makeText(getApplicationContext(), "Deleted Successfully",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void ClearFields() {
		final Spinner cmbContractorDlr = (Spinner) findViewById(R.id.cmbContractorDlr);
		// Cleared first so the nature-of-work listener reacts normally to the selection reset
		// below.
		this.FrmShowDetails = false;
		final Spinner cmbDlrNatureOfWork = (Spinner) findViewById(R.id.cmbDlrNatureOfWork);
		cmbDlrNatureOfWork.setEnabled(true);
		// Position 0 is the "Select" placeholder in all three spinners.
		cmbDlrNatureOfWork.setSelection(0);

		final Spinner cmbDlrSubTrade = (Spinner) findViewById(R.id.cmbDlrSubTrade);
		cmbDlrSubTrade.setEnabled(true);
		cmbDlrSubTrade.setSelection(0);

		cmbContractorDlr.setEnabled(true);
		cmbContractorDlr.setSelection(0);

		Button btnAdd = (Button) findViewById(R.id.btnAddDlr);
		Button btnUpdate = (Button) findViewById(R.id.btnUpdateDlr);

		btnAdd.setEnabled(true);
		btnAdd.setTextColor(Color.DKGRAY);

		// With no entry loaded only Add is usable; ShowDetails swaps these states back.
		btnUpdate.setEnabled(false);
		btnUpdate.setTextColor(Color.LTGRAY);

		this.txtInternalID = null;
		// With no loaded entry, onResume no longer reshows saved counts. The labor panel itself is
		// not rebuilt here.
		this.PvttblDlr = null;
	}

	/**
	 * Checks run in order and stop at the first failure with a message: the three spinners must be
	 * off the "Select" placeholder, a tablet id must be saved in settings, and outside debug mode
	 * a location must be chosen.
	 */
	private boolean CheckRequiredFields() {

		final Spinner cmbDlrNatureOfWork = (Spinner) findViewById(R.id.cmbDlrNatureOfWork);
		if (cmbDlrNatureOfWork.getSelectedItemPosition() == 0) {
			Toast.makeText(getApplicationContext(),
					"Please select a Nature of Work", Toast.LENGTH_SHORT).show();
			return false;
		}

		final Spinner cmbDlrSubTrade = (Spinner) findViewById(R.id.cmbDlrSubTrade);
		if (cmbDlrSubTrade.getSelectedItemPosition() == 0) {
			Toast.makeText(getApplicationContext(), "Please select a Sub Trade",
					Toast.LENGTH_SHORT).show();
			return false;
		}

		final Spinner cmbContractorDlr = (Spinner) findViewById(R.id.cmbContractorDlr);
		if (cmbContractorDlr.getSelectedItemPosition() == 0) {
			Toast.makeText(getApplicationContext(),
					"Please select a Contractor Company", Toast.LENGTH_SHORT)
					.show();
			return false;
		}

		if (QCHelper.Settings == null || QCHelper.Settings.TabID == 0) {
			Toast.makeText(getApplicationContext(),
					"Enter 'Tablet ID' and 'Save Settings' in 'SETTINGS' tab",
					Toast.LENGTH_SHORT).show();
			return false;
		}

		if (!QCHelper.IsDebug) {
			if (QCHelper.level1ID == 0) {
				Toast.makeText(getApplicationContext(),
						"Please select a location from 'SELECT LOCATION' tab",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	private boolean CheckIfRecordExist() {

		final Spinner cmbContractorDlr = (Spinner) findViewById(R.id.cmbContractorDlr);
		final Spinner cmbDlrNatureOfWork = (Spinner) findViewById(R.id.cmbDlrNatureOfWork);
		final Spinner cmbDlrSubTrade = (Spinner) findViewById(R.id.cmbDlrSubTrade);

		tblCompany contractor = (tblCompany) cmbContractorDlr
				.getSelectedItem();
		tblDlrNatureOfWork nature = (tblDlrNatureOfWork) cmbDlrNatureOfWork
				.getSelectedItem();
		tblDlrSubTrade subTrade = (tblDlrSubTrade) cmbDlrSubTrade
				.getSelectedItem();

		// Builds a filter fragment appended to the list's own query, e.g. contractor 12, trade 4,
		// sub trade 31 give " AND ContractorID=12 AND TradeID=4 AND SubTradeID=31"; the ids come
		// from spinner items, not typed text.
		String strQuery = " AND ContractorID=" + (int) contractor.compID
				+ " AND TradeID=" + nature.DiscID + " AND SubTradeID="
				+ subTrade.SubItmID;

		tblDlrArrayList LocArrayList = new tblDlrArrayList(this);

		try {
			LocArrayList.open();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Same ids are allowed on other days, so matches are read back and their dates checked
		// below.
		LocArrayList.QuerySelectValidate(strQuery);

		LocArrayList.close();

		// check if entry was already done for today
		for (tblDlr p : LocArrayList) {
			try {
				SimpleDateFormat dateFormatTimeLocal = new SimpleDateFormat(
						"dd/MM/yyyy");
				Calendar today = Calendar.getInstance();
				int year = today.get(Calendar.YEAR);
				int month = today.get(Calendar.MONTH);
				month++;// need to increment
				String strCurrentDate = today.get(Calendar.DAY_OF_MONTH) + "/"
						+ month + "/" + year;

				Date currentLocalDate = dateFormatTimeLocal
						.parse(strCurrentDate);

				// get DB date
				SimpleDateFormat dateFormatTimeDB = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat dateFormatDateDB = new SimpleDateFormat(
						"dd/MM/yyyy");
				// Uses the same day-only comparison as ShowDetails; a row whose OrigDate does not
				// parse is skipped.
				String strDateDB = dateFormatDateDB.format(dateFormatTimeDB
						.parse(p.OrigDate));
				Date dateOrder = dateFormatTimeLocal.parse(strDateDB);

				if (currentLocalDate.equals(dateOrder)) {
					// exists
					Toast.makeText(getApplicationContext(),
							"Entry already done for today", Toast.LENGTH_SHORT)
							.show();
					// The first same-day match stops the search and blocks the add.
					return true;
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * Same duplicate test as CheckIfRecordExist, but the same-day condition is part of the SQL
	 * through Convert(Date, ...) and GETDATE(), so any returned row means a match.
	 */
	private boolean CheckIfRecordExist2() {

		final Spinner cmbContractorDlr = (Spinner) findViewById(R.id.cmbContractorDlr);
		final Spinner cmbDlrNatureOfWork = (Spinner) findViewById(R.id.cmbDlrNatureOfWork);
		final Spinner cmbDlrSubTrade = (Spinner) findViewById(R.id.cmbDlrSubTrade);

		tblCompany contractor = (tblCompany) cmbContractorDlr
				.getSelectedItem();
		tblDlrNatureOfWork nature = (tblDlrNatureOfWork) cmbDlrNatureOfWork
				.getSelectedItem();
		tblDlrSubTrade subTrade = (tblDlrSubTrade) cmbDlrSubTrade
				.getSelectedItem();

		String strQuery = " AND ContractorID=" + (int) contractor.compID
				+ " AND TradeID=" + nature.DiscID + " AND SubTradeID="
				+ subTrade.SubItmID + " AND Convert(Date,OrigDate) = Convert(Date,GETDATE())";

		tblDlrArrayList LocArrayList = new tblDlrArrayList(this);

		try {
			LocArrayList.open();

		} catch (Exception e) {
			e.printStackTrace();
		}

		LocArrayList.QuerySelectValidate(strQuery);

		LocArrayList.close();

		if (LocArrayList.size() > 0) {
			Toast.makeText(getApplicationContext(),
					"Entry already done for today", Toast.LENGTH_SHORT).show();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Copies the location ids held in QCHelper into the entry.
	 */
	private void UpdateLevelIdsNew(tblDlr LoCObj) {
		LoCObj.Level1ID = QCHelper.level1ID;
		LoCObj.Level2ID = QCHelper.Level2ID;
	}

	/**
	 * Looks up a nature-of-work name in the master database by id and leaves the shared path on
	 * master.
	 */
	private String GetNatureOfWork(int natureofworkID) {
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		tblDlrNatureOfWorkArrayList LocArrayList = new tblDlrNatureOfWorkArrayList(
				this);

		try {
			LocArrayList.open();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		tblDlrNatureOfWork GetSingleRec = LocArrayList
				.GetSingleRec(natureofworkID);

		LocArrayList.close();
		return GetSingleRec.discValue;
	}

	/**
	 * Looks up a sub-trade name in the master database by id and leaves the shared path on master.
	 */
	private String GetSubTrade(int subtradeID) {
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		tblDlrSubTradeArrayList LocArrayList = new tblDlrSubTradeArrayList(this);

		try {
			LocArrayList.open();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		tblDlrSubTrade GetSingleRec = LocArrayList.GetSingleRec(subtradeID);
		LocArrayList.close();
		return GetSingleRec.SubItmName;

	}

	/**
	 * Returns "" when no company is found or the query fails, and the last name read when several
	 * rows come back.
	 */
	private String FindContractorName(int contractorID) {
		String contractorName = "";
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		tblCompanyArrayList LocArrayList = new tblCompanyArrayList(this);
		try {
			LocArrayList.open();
			LocArrayList.GetCompanyDetails(contractorID);
			LocArrayList.close();
			for (tblCompany p : LocArrayList) {
				contractorName = p.compName;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return contractorName;
	}
	
	/**
	 * Layout click handlers for the spinners; like the touch listeners, they let the
	 * nature-of-work listener reload sub trades again.
	 */
	public void cmbTrade_click(View v) {
		this.FrmFillDropdowns = false;
	}

	public void cmbSubTrade_click(View v) {
		this.FrmFillDropdowns = false;
	}

}
