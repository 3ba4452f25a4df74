/*
 * Edits one progress-register row at a time, held in PvttblRegister. Null means the form describes
 * a new row; otherwise Save, Delete, the camera and the photo list act on that row. Activity and
 * sub-activity lists come from the master database, and the sub-activity list is reloaded only
 * when the chosen activity changes. Records, audit trail and photo rows live in the project
 * database, and the shared QCHelper.PathFileDbQCop is set before each access. Rows arrive from
 * QCProgressActListAct through onActivityResult and ShowDetails, and Clear returns to the new-row
 * state. The shown row's InternalID and the pending photo's name and ID survive a rebuild of the
 * screen through the saved instance state.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.DatePickerFragment;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblPivotProgressActImageArrayList;
import com.garbemex.tables.tblProgressActAuditTrailArrayList;
import com.garbemex.tables.tblProgressActivity;
import com.garbemex.tables.tblProgressActivityArrayList;
import com.garbemex.tables.tblProgressActivityRegister;
import com.garbemex.tables.tblProgressActivityRegisterArrayList;
import com.garbemex.tables.tblProgressSubActivity;
import com.garbemex.tables.tblProgressSubActivityArrayList;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.SQLException;

/**
 * The progress entry form (Register tab of the Pm task), after the BoQ entry screen QCActivityAct:
 * activity, sub-activity, progress, status, expected date and notes at the selected location.
 * Save adds a new row, or updates the row picked in QCProgressActListAct (List); Delete removes
 * the shown row; the camera and gallery act on the shown row.
 */
public class QCProgressActivityAct extends Activity {

	/**
	 * The two request codes tell the list result and the camera result apart in onActivityResult;
	 * they only need to differ.
	 */
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	private static final int PMLIST_REQUEST_CODE = 300;
	/**
	 * The row shown in the form: null for a new entry, else the row picked or just saved.
	 */
	private tblProgressActivityRegister PvttblRegister;
	/**
	 * The activity whose sub-activities the sub-activity combo holds, so that a selection event
	 * for the same activity does not reload it.
	 */
	private int SubListActivityID = -1;
	/**
	 * PictureFile, newImageId and newImageName are fixed before the camera starts and read when
	 * its result arrives, which is why they are saved with the instance state.
	 */
	private String PictureFile = "";
	private int newImageId = 0;
	private String newImageName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcprogressactivity);
		// The activity spinner must be filled first, because AddItemsForSubActivity reads its
		// selected item.
		AddItemsForActivity();
		AddItemsForSubActivity();
		Spinner cmbStatus = (Spinner) findViewById(R.id.cmbPmStatus);
		ArrayAdapter<String> pAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				new String[] { "Select", "New", "Pending", "Completed", "Closed" });
		pAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// These status strings are the ones ShowDetails matches and Save compares with "Closed".
		cmbStatus.setAdapter(pAdapter);
		// Android may rebuild this screen while the camera app runs; the photo still goes to the
		// shown row, read back whole because Save, Delete and the gallery act on it too.
		if (savedInstanceState != null && savedInstanceState.containsKey("InternalID")) {
			QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
			tblProgressActivityRegisterArrayList pList = new tblProgressActivityRegisterArrayList(this);
			try {
				pList.open();
				PvttblRegister = pList.QueryGetPMDetails(savedInstanceState.getInt("InternalID"));
				pList.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
			PictureFile = savedInstanceState.getString("PictureFile", "");
			newImageId = savedInstanceState.getInt("newImageId", 0);
			newImageName = savedInstanceState.getString("newImageName", "");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// State is kept only while a row is shown, since the camera cannot start without one.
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
		TextView lblHeading = (TextView) findViewById(R.id.lblHeading_Pm);
		// Refreshed on every resume, so a location picked in another tab appears when returning
		// here.
		lblHeading.setText(QCHelper.SelectedLevel);
		lblHeading.setBackgroundColor(Color.parseColor("#003300"));
		lblHeading.setTextColor(Color.YELLOW);
	}

	private void AddItemsForActivity() {
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		Spinner cmbActivity = (Spinner) findViewById(R.id.cmbPmActivity);
		// The listener is attached before the adapter. The selection events it receives only
		// reload the sub-activities when the activity has actually changed.
		cmbActivity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				AddItemsForSubActivity();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		tblProgressActivityArrayList pItems = new tblProgressActivityArrayList(this);
		try {
			pItems.open();
			pItems.querySelectAll();
			pItems.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		tblProgressActivity pItem = new tblProgressActivity();
		pItem.ActivityID = 0;
		pItem.Activity = "Select";
		// The placeholder has ActivityID 0, which is what the sub-activity list is loaded for
		// until a real activity is picked.
		pItems.add(0, pItem);
		ArrayAdapter<tblProgressActivity> pAdapter = new ArrayAdapter<tblProgressActivity>(this, android.R.layout.simple_spinner_item, pItems);
		pAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cmbActivity.setAdapter(pAdapter);
	}

	/**
	 * Fills the sub-activity combo with the sub-activities of the selected activity, unless it
	 * already holds them.
	 */
	private void AddItemsForSubActivity() {
		// Example: picking activity 4, then 4 again, loads its sub-activities only once. The
		// initial -1 differs from every ID, so the first call always loads.
		int ActivityID = ((tblProgressActivity) ((Spinner) findViewById(R.id.cmbPmActivity)).getSelectedItem()).ActivityID;
		if (ActivityID == SubListActivityID) {
			return;
		}
		SubListActivityID = ActivityID;
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		tblProgressSubActivityArrayList pItems = new tblProgressSubActivityArrayList(this);
		try {
			pItems.open();
			pItems.getSubTradeItems(this, ActivityID);
			pItems.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		tblProgressSubActivity pItem = new tblProgressSubActivity();
		pItem.SubActID = 0;
		pItem.SubActName = "Select";
		// The sub-activity placeholder sits at position 0, and Save rejects it by that position.
		pItems.add(0, pItem);
		ArrayAdapter<tblProgressSubActivity> pAdapter = new ArrayAdapter<tblProgressSubActivity>(this, android.R.layout.simple_spinner_item, pItems);
		pAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		((Spinner) findViewById(R.id.cmbPmSubActivity)).setAdapter(pAdapter);
	}

	/**
	 * Shows a row for editing; its activity and sub-activity stay fixed until Clear.
	 */
	private void ShowDetails(tblProgressActivityRegister item) {
		PvttblRegister = item;
		Spinner cmbActivity = (Spinner) findViewById(R.id.cmbPmActivity);
		// A linear search by ID; if nothing matches, the current selection stays.
		for (int i = 0; i < cmbActivity.getCount(); i++) {
			if (((tblProgressActivity) cmbActivity.getItemAtPosition(i)).ActivityID == item.ActivityID) {
				cmbActivity.setSelection(i);
				break;
			}
		}
		// Called directly because the spinner's selection listener only fires later. The
		// sub-activity list must hold the new activity's items before the search below runs.
		AddItemsForSubActivity();
		Spinner cmbSubActivity = (Spinner) findViewById(R.id.cmbPmSubActivity);
		for (int i = 0; i < cmbSubActivity.getCount(); i++) {
			if (((tblProgressSubActivity) cmbSubActivity.getItemAtPosition(i)).SubActID == item.SubActivityID) {
				cmbSubActivity.setSelection(i);
				break;
			}
		}
		cmbActivity.setEnabled(false);
		cmbSubActivity.setEnabled(false);
		Spinner cmbStatus = (Spinner) findViewById(R.id.cmbPmStatus);
		for (int i = 0; i < cmbStatus.getCount(); i++) {
			// A status that is not in the list leaves the status spinner unchanged.
			if (cmbStatus.getItemAtPosition(i).equals(item.Status)) {
				cmbStatus.setSelection(i);
				break;
			}
		}
		((EditText) findViewById(R.id.txtPmProgress)).setText(String.valueOf(item.Progress));
		((TextView) findViewById(R.id.txtExpDatePm)).setText(item.ExpDate);
		((EditText) findViewById(R.id.txtNotesPm)).setText(item.Notes);
	}

	private void ClearFields() {
		// Null puts the form back in new-row mode, so the next Save inserts a row.
		PvttblRegister = null;
		Spinner cmbActivity = (Spinner) findViewById(R.id.cmbPmActivity);
		cmbActivity.setEnabled(true);
		cmbActivity.setSelection(0);
		// Reloaded directly, for the same reason as in ShowDetails, so the placeholder's list is
		// in place before selecting position 0.
		AddItemsForSubActivity();
		Spinner cmbSubActivity = (Spinner) findViewById(R.id.cmbPmSubActivity);
		cmbSubActivity.setEnabled(true);
		cmbSubActivity.setSelection(0);
		((Spinner) findViewById(R.id.cmbPmStatus)).setSelection(0);
		((EditText) findViewById(R.id.txtPmProgress)).setText("");
		((TextView) findViewById(R.id.txtExpDatePm)).setText("");
		((EditText) findViewById(R.id.txtNotesPm)).setText("");
	}

	public void btnPmSetDate_click(View v) {
		// The picker writes the date into the view that QCHelper.txtExpDate names.
		QCHelper.txtExpDate = (TextView) findViewById(R.id.txtExpDatePm);
		new DatePickerFragment().show(getFragmentManager(), "datePicker");
	}

	public void btnPmClear_click(View v) {
		ClearFields();
	}

	public void btnPmList_click(View v) {
		// The picked row comes back in onActivityResult under PMLIST_REQUEST_CODE.
		startActivityForResult(new Intent(this, QCProgressActListAct.class), PMLIST_REQUEST_CODE);
	}

	/**
	 * Adds a new row, or updates the shown one, and logs it to the audit trail.
	 */
	public void btnPmSave_click(View v) throws SQLException {
		Spinner cmbActivity = (Spinner) findViewById(R.id.cmbPmActivity);
		Spinner cmbSubActivity = (Spinner) findViewById(R.id.cmbPmSubActivity);
		Spinner cmbStatus = (Spinner) findViewById(R.id.cmbPmStatus);
		String Progress = ((EditText) findViewById(R.id.txtPmProgress)).getText().toString().trim();
		String ExpDate = ((TextView) findViewById(R.id.txtExpDatePm)).getText().toString();
		String Msg = "";
		// The checks run in order and stop at the first failure with a toast; nothing is written
		// unless all of them pass.
		if (cmbActivity.getSelectedItemPosition() == 0) {
			Msg = "Please select an Activity";
		} else if (cmbSubActivity.getSelectedItemPosition() == 0) {
			Msg = "Please select a Sub-Activity";
		} else if (Progress.length() == 0) {
			Msg = "Please enter the Progress";
		} else if (cmbStatus.getSelectedItemPosition() == 0) {
			Msg = "Please select a Status";
		} else if (ExpDate.length() == 0) {
			Msg = "Please set the Expected Date";
		} else if (QCHelper.Settings == null || QCHelper.Settings.TabID == 0) {
			Msg = "Enter 'Tablet ID' and 'Save Settings' in 'SETTINGS' tab";
		} else if (QCHelper.IsDebug == false && QCHelper.level1ID == 0) {
			Msg = "Please select a location from 'SELECT LOCATION' tab";
		}
		if (Msg.length() > 0) {
			Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_SHORT).show();
			return;
		}

		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		boolean IsNew = PvttblRegister == null;
		// An update edits the shown object in place, so PvttblRegister already reflects the new
		// values.
		tblProgressActivityRegister pRec = IsNew ? new tblProgressActivityRegister() : PvttblRegister;
		// Set on every save; for a new row it also becomes OrigDate.
		pRec.ChkdDate = QCHelper.GetCurrentDateTime();
		if (IsNew) {
			// The new ID and the tablet ID are what the read-back after the insert filters on.
			pRec.ActID = QCHelper.GetNextProgressActId(this);
			pRec.PrjID = QCHelper.ActiveProject.PID;
			pRec.TabID = QCHelper.Settings.TabID;
			pRec.Level1ID = QCHelper.level1ID;
			pRec.Level2ID = QCHelper.Level2ID;
			pRec.Level3ID = QCHelper.Level3ID;
			pRec.Level4ID = QCHelper.Level4ID;
			pRec.Level5ID = QCHelper.Level5ID;
			pRec.Level6ID = QCHelper.Level6ID;
			pRec.ActivityID = ((tblProgressActivity) cmbActivity.getSelectedItem()).ActivityID;
			pRec.SubActivityID = ((tblProgressSubActivity) cmbSubActivity.getSelectedItem()).SubActID;
			pRec.ContractorID = QCHelper.ActiveUser.CompanyID;
			pRec.OrigDate = pRec.ChkdDate;
			pRec.NewRec = "Yes";
		} else {
			// Modified "Y" marks an edited row, while new rows carry NewRec "Yes".
			pRec.Modified = "Y";
		}
		pRec.Progress = Integer.parseInt(Progress);
		pRec.Status = cmbStatus.getSelectedItem().toString();
		pRec.ExpDate = ExpDate;
		pRec.Notes = ((EditText) findViewById(R.id.txtNotesPm)).getText().toString();
		pRec.ChkdUser = (int) QCHelper.ActiveUser.uid;
		pRec.UID = (int) QCHelper.ActiveUser.uid;
		// The upload closes the server row when CloseDate is set.
		if (pRec.Status.equals("Closed") && pRec.CloseDate == null) {
			// Example: the first save as Closed stamps CloseDate with the current time; saving
			// again as Closed keeps that date; changing the status to Pending clears it.
			pRec.CloseDate = pRec.ChkdDate;
			pRec.Closed = "Y";
		} else if (!pRec.Status.equals("Closed")) {
			pRec.CloseDate = null;
			pRec.Closed = "";
		}

		tblProgressActivityRegisterArrayList pList = new tblProgressActivityRegisterArrayList(this);
		pList.open();
		if (IsNew) {
			pList.AddWork(pRec);
			// Read back for the InternalID that Delete and a later update go by.
			pList.clear();
			// Example: ActID 15 on tablet 2 gives " AND ActID=15 AND TabID=2"; the last matching
			// row is taken.
			pList.QuerySelectAll4SelectedLocation(" AND ActID=" + pRec.ActID + " AND TabID=" + pRec.TabID);
			pRec = pList.get(pList.size() - 1);
		} else {
			pList.UpdateWork(pRec);
		}
		pList.close();
		tblProgressActAuditTrailArrayList pAudit = new tblProgressActAuditTrailArrayList(this);
		pAudit.open();
		// Each insert or update adds an audit row after the record has been written.
		pAudit.addAuditTrial(pRec);
		pAudit.close();
		// The shown row becomes the saved one, so a second Save updates it instead of inserting
		// again.
		PvttblRegister = pRec;
		cmbActivity.setEnabled(false);
		cmbSubActivity.setEnabled(false);
		Toast.makeText(getApplicationContext(), IsNew ? "Added Successfully" : "Updated Successfully", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Removes the shown row with its audit trail and photo rows, as QCActivityAct.DeleteRec does.
	 */
	public void btnPmDelete_click(View v) throws SQLException {
		if (PvttblRegister == null) {
			Toast.makeText(getApplicationContext(), "Please pick an Activity from the List first", Toast.LENGTH_SHORT).show();
			return;
		}
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		tblProgressActivityRegisterArrayList pList = new tblProgressActivityRegisterArrayList(this);
		pList.open();
		// The audit and photo rows are removed only when the record row itself was deleted.
		int result = pList.DeleteRecord(PvttblRegister.InternalID);
		pList.close();
		if (result > 0) {
			tblProgressActAuditTrailArrayList pAudit = new tblProgressActAuditTrailArrayList(this);
			pAudit.open();
			pAudit.DeleteRecord(PvttblRegister);
			pAudit.close();
			tblPivotProgressActImageArrayList pImages = new tblPivotProgressActImageArrayList(this);
			pImages.open();
			pImages.DeleteRecord(PvttblRegister);
			pImages.close();
		}
		// ClearFields puts the form back in new-row mode.
		ClearFields();
		Toast.makeText(getApplicationContext(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
	}

	/**
	 * The camera writes the picture through the FileProvider into the project's photo folder.
	 */
	public void btnStartCameraPm_click(View v) throws SQLException {
		if (PvttblRegister == null) {
			Toast.makeText(getApplicationContext(), "Please save or pick an Activity first", Toast.LENGTH_SHORT).show();
			return;
		}
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		// The image ID is drawn per ActID and TabID, and the file name is built from the row and
		// that ID.
		newImageId = QCHelper.GetNextImageProgressId(this, PvttblRegister.ActID, PvttblRegister.TabID);
		newImageName = QCHelper.GetImageNameProgressAct(PvttblRegister, newImageId);
		PictureFile = QCHelper.PathPhotosOfProject + File.separator + newImageName;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The authority string must match a FileProvider declared for the app, or getUriForFile
		// throws.
		Uri fileUri = FileProvider.getUriForFile(this, "com.garbemex.qcop.ch.provider", new File(PictureFile));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
	}

	public void btnShowPmPhotos_click(View v) throws SQLException {
		if (PvttblRegister == null) {
			Toast.makeText(getApplicationContext(), "Please save or pick an Activity first", Toast.LENGTH_SHORT).show();
			return;
		}
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		tblPivotProgressActImageArrayList pImages = new tblPivotProgressActImageArrayList(this);
		pImages.open();
		// QCImagesAct reads the list from QCHelper.PhotosListToShow.
		QCHelper.PhotosListToShow = pImages.queryGetPhotosList(PvttblRegister);
		pImages.close();
		if (QCHelper.PhotosListToShow.size() > 0) {
			startActivity(new Intent(this, QCImagesAct.class));
		} else {
			Toast.makeText(getApplicationContext(), "No Photo found.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PMLIST_REQUEST_CODE && resultCode == RESULT_OK) {
			// The list hands back the picked row's InternalID as text.
			QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
			tblProgressActivityRegisterArrayList pList = new tblProgressActivityRegisterArrayList(this);
			try {
				pList.open();
				// The InternalID arrives as a CharSequence, so it goes through text before being
				// parsed.
				tblProgressActivityRegister pRec = pList.QueryGetPMDetails(Integer.parseInt(data.getCharSequenceExtra("InternalID").toString()));
				pList.close();
				// ShowDetails makes the picked row the shown one and locks its activity and
				// sub-activity.
				ShowDetails(pRec);
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		} else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				try {
					QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
					tblPivotProgressActImageArrayList pImages = new tblPivotProgressActImageArrayList(this);
					pImages.open();
					// The photo row is inserted before the file is stamped; if stamping throws,
					// the message is shown and the inserted row stays.
					pImages.insertNewImageDataToSQLite(PvttblRegister, 0, newImageId, newImageName);
					pImages.close();
					StampImage();
					Toast.makeText(this, "Photo Saved", Toast.LENGTH_LONG).show();
				} catch (Exception ex) {
					Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
				}
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, "User cancelled the Photo capture.", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "Photo capture failed.", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Rewrites the camera's file at 480x360 with its name and the time stamped at the top left,
	 * as the BoQ entry screen does.
	 */
	private void StampImage() throws Exception {
		// QCHelper supplies the decode options for this file.
		BitmapFactory.Options options = QCHelper.GetPhotoDecodeOptions(PictureFile);
		// Scaled to exactly 480 by 360, whatever the source's proportions.
		Bitmap resized = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(PictureFile, options), 480, 360, true);
		Canvas canvas = new Canvas(resized);
		Paint paint = new Paint();
		paint.setColor(Color.YELLOW);
		paint.setTextSize(12);
		// Drawn in yellow, 12 pixels high, with the baseline at x 10 and y 20.
		canvas.drawText(newImageName + " || " + QCHelper.GetDateTimeStamp(), 10, 20, paint);
		// The camera's file is overwritten in place as a JPEG at quality 90.
		FileOutputStream out = new FileOutputStream(PictureFile);
		resized.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.flush();
		out.close();
	}
}
