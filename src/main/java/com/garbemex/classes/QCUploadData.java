/*
 * Runs one module's upload on a background thread. UploadTask connects to SQL Server through the
 * jTDS JDBC driver, checks the app version, dispatches on QCHelper.SyncMod and closes the
 * connection. It returns -1 when it could not connect, -2 on a version mismatch, and 1 otherwise,
 * even when single rows failed. Each UploadMat/Dlr/Wdc/Wp pass reads rows flagged new, then rows
 * flagged modified, from the project database. It inserts or updates each on the server, marks it
 * uploaded, and then does the same for audit trails and for images sent over FTP. UploadDone then
 * starts a download of the same project. pStatement, Ver and pFTPClient come from AutoSync.
 */
package com.garbemex.classes;

import android.app.Activity;
import android.os.AsyncTask;

import com.garbemex.tables.tblDlr;
import com.garbemex.tables.tblDlrArrayList;
import com.garbemex.tables.tblDlrCount;
import com.garbemex.tables.tblDlrCountArrayList;
import com.garbemex.tables.tblMatWorkMain;
import com.garbemex.tables.tblMatWorkMainArrayList;
import com.garbemex.tables.tblMatWorkMainAuditTrail;
import com.garbemex.tables.tblMatWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblMatWorkSub;
import com.garbemex.tables.tblMatWorkSubArrayList;
import com.garbemex.tables.tblMatWorkSubAuditTrail;
import com.garbemex.tables.tblMatWorkSubAuditTrailArrayList;
import com.garbemex.tables.tblPivotMatImage;
import com.garbemex.tables.tblPivotMatImageArrayList;
import com.garbemex.tables.tblPivotWdcImage;
import com.garbemex.tables.tblPivotWdcImageArrayList;
import com.garbemex.tables.tblPivotWpChkListImage;
import com.garbemex.tables.tblPivotWpChkListImageArrayList;
import com.garbemex.tables.tblWdcWorkMain;
import com.garbemex.tables.tblWdcWorkMainArrayList;
import com.garbemex.tables.tblWdcWorkMainAuditTrail;
import com.garbemex.tables.tblWdcWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblWdcWorkSub;
import com.garbemex.tables.tblWdcWorkSubArrayList;
import com.garbemex.tables.tblWdcWorkSubAuditTrail;
import com.garbemex.tables.tblWdcWorkSubAuditTrailArrayList;
import com.garbemex.tables.tblWpWorkMain;
import com.garbemex.tables.tblWpWorkMainArrayList;
import com.garbemex.tables.tblWpWorkSub;
import com.garbemex.tables.tblWpWorkSubArrayList;
import com.garbemex.tables.tblWpWorkSubAuditTrail;
import com.garbemex.tables.tblWpWorkSubAuditTrailArrayList;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The task screen's sync menu: uploads the one module named by QCHelper.SyncMod, then downloads
 * that module again, whose end refreshes the counts of the task screen. QA, HS, Snag and Obs use
 * AutoSync's uploads; Mat, Dlr, Wdc and Wp follow their pattern over the columns that
 * QCDownloadData reads back.
 */
public class QCUploadData extends AutoSync {

	// Server columns; NextActionBy is only on the main tables, not on their audit trails.
	private static final String MAT_MAIN = "MainID,PrjID,TabID,Cycle,Level1ID,Level2ID,Level3ID,Level4ID,Level5ID,Level6ID,RaisedBy,ChkdBy,OrigDate,ChkdDate,ExpDate,CloseDate,CategoryID,GroupID,Notes,Contractor,Status,Vendor,VehicleNo,BrandName,ChallanNo,Spec,IntimatedTo,IntimatedToKL,Quantity,Unit";
	/**
	 * Insert and Update pair columns with values by position, so each list's order must match the
	 * values list built for its rows.
	 */
	private static final String MAT_SUB = "MainID,InspID,PrjID,TabID,Cycle,ChkdBy,ChkdDate,GroupID,ItemID,Specification,Description,DescriptionKL,CurrentStatus,Status_Cont,Status_Client,Status_KL";
	private static final String WDC_MAIN = "MainID,PrjID,TabID,Cycle,Level1ID,Level2ID,Level3ID,Level4ID,Level5ID,Level6ID,RaisedBy,ChkdBy,OrigDate,ChkdDate,CloseDate,CategoryID,GroupID,Notes,Status,IntimatedTo";
	private static final String WP_MAIN = "MainID,PrjID,TabID,Cycle,Level1ID,Level2ID,Level3ID,Level4ID,Level5ID,Level6ID,Location1,RaisedBy,ChkdBy,OrigDate,ChkdDate,ExpDate,CloseDate,CategoryID,GroupID,Notes,Contractor,Status,DwgNo,WI_Spec,IntimatedTo";
	private static final String CHECKLIST_SUB = "MainID,InspID,PrjID,TabID,Cycle,ChkdBy,ChkdDate,GroupID,ItemID,Specification,Description,CurrentStatus,Status_Cont,Status_Client";
	/**
	 * Used for Wdc and Wp images; Mat images have their own shorter list inline.
	 */
	private static final String CHECKLIST_IMAGE = "ImageID,ImageSubID,InspID,ItemID,PrjID,ChkID,TabID,Cycle,ImageName,AuditTrail_ID";
	private static final String DLR = "DlrID,PrjID,TabID,Level1ID,Level2ID,ContractorID,TradeID,SubTradeID,OrigDate,LastChkdDate,RaisedBy,LastChkdBy";
	private static final String DLR_COUNT = "DlrID,PrjID,TabID,LaborTypeID,LaborCount";

	/**
	 * Kept for the local list constructors and for the no-connection message.
	 */
	private Activity mActivity;

	public QCUploadData(Activity activity) {
		super(activity);
		mActivity = activity;
	}

	public void uploadAllData() {
		// The parameter passed to execute is not read.
		new UploadTask().execute("");
	}

	public class UploadTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			try {
				// Any failure to load the driver or to connect returns -1 before the local
				// database is touched.
				Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
				pStatement = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString()).createStatement();
			} catch (Exception e) {
				return -1;
			}

			QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
			// Ver is set before VersionMatches is called.
			Ver = QCHelper.Version;
			if (!VersionMatches()) {
				// On a mismatch the connection is closed and nothing is uploaded.
				try { pStatement.getConnection().close(); } catch (SQLException e) { e.printStackTrace(); }
				return -2;
			}
			// A mode not listed here uploads nothing, still returns 1, and the download still
			// follows.
			String mod = QCHelper.SyncMod;
			try {
				if (mod.equals("QA"))
					UploadQA();
				else if (mod.equals("HS"))
					UploadHS();
				else if (mod.equals("Snag"))
					UploadSnag();
				else if (mod.equals("Obs"))
					UploadNC();
				else if (mod.equals("Mat"))
					UploadMat();
				else if (mod.equals("Dlr"))
					UploadDlr();
				else if (mod.equals("Wdc"))
					UploadWdc();
				else if (mod.equals("Wp"))
					UploadWp();
				pStatement.getConnection().close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// Per-row failures are caught inside the upload methods, so they do not change this
			// result.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			UploadDone(result);
		}
	}

	private void UploadDone(int result) {
		if (result == -2) {
			Done(result); // AutoSync's message; nothing was sent
			return;
		}
		try {
			// Dismissal is guarded because the dialog or its window may already be gone.
			_ProgressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (result == -1) {
			QCHelper.ShowNoInternetMessage(mActivity);
			return;
		}
		// The download reads SyncMod too; its Done clears it and refreshes the task screen.
		QCHelper.SelectedProjectToDownload = QCHelper.ActiveProject;
		new QCDownloadData(mActivity, true).startDownloadFromSync(false, false, false, true);
	}

	private void UploadMat() throws SQLException {
		// The trail list is opened before the main rows are sent, so each sent row can be added to
		// it in the same pass.
		tblMatWorkMainAuditTrailArrayList mainAudits = new tblMatWorkMainAuditTrailArrayList(mActivity);
		mainAudits.open();

		// New rows come first in the list and are inserted; the modified ones after them are updated,
		// but for new rows also modified (confirmed ones are), which went up with the inserts.
		tblMatWorkMainArrayList mains = new tblMatWorkMainArrayList(mActivity);
		mains.open();
		mains.QuerySelectAllNewRecordsAreYes();
		// For example, with 3 new rows and 2 modified rows, one of which is also new, the list
		// holds 5 entries. Indices 0 to 2 are inserted, and the new one among indices 3 and 4 is
		// skipped.
		int newRows = mains.size();
		mains.QuerySelectAllModifiedsAreYes();
		for (int i = 0; i < mains.size(); i++) {
			tblMatWorkMain r = mains.get(i);
			if (i >= newRows && r.NewRec.equals("Yes"))
				continue;
			try {
				List<Object> v = Values(r);
				v.add(MatNextActionBy(r, i < newRows));
				if (i < newRows)
					Insert("tblMatWorkMain", MAT_MAIN + ",NextActionBy", v);
				else
					Update("tblMatWorkMain", MAT_MAIN + ",NextActionBy", "PrjID,TabID,MainID", v, r.PrjID, r.TabID, r.MainID);
				// A row is marked only after the server accepted it; a failed row keeps its flags
				// and is tried again on the next sync.
				mains.MarkAsUploaded(r.InternalID);
				mainAudits.AddAuditTrial(r);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mains.close();

		// This picks up the trail rows just added along with any left over from earlier failed
		// syncs.
		mainAudits.QuerySelectAllNewRecordsAreYes();
		for (tblMatWorkMainAuditTrail r : mainAudits) {
			try {
				List<Object> v = Values(r);
				// Audit_ID goes first to match the "Audit_ID," prefix of the column list.
				v.add(0, r.Audit_ID);
				Insert("tblMatWorkMainAuditTrail", "Audit_ID," + MAT_MAIN, v);
				mainAudits.MarkAsUploaded(r.InternalID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mainAudits.close();

		tblMatWorkSubAuditTrailArrayList subAudits = new tblMatWorkSubAuditTrailArrayList(mActivity);
		subAudits.open();

		tblMatWorkSubArrayList subs = new tblMatWorkSubArrayList(mActivity);
		subs.open();
		subs.QuerySelectAllNewRecordsAreYes();
		newRows = subs.size();
		subs.QuerySelectAllModifiedsAreYes();
		for (int i = 0; i < subs.size(); i++) {
			tblMatWorkSub r = subs.get(i);
			if (i >= newRows && r.NewRec.equals("Yes"))
				continue;
			try {
				List<Object> v = Values(r);
				if (i < newRows)
					Insert("tblMatWorkSub", MAT_SUB, v);
				else
					Update("tblMatWorkSub", MAT_SUB, "PrjID,TabID,MainID,InspID", v, r.PrjID, r.TabID, r.MainID, r.InspID);
				subs.MarkAsUploaded(r.InternalID);
				subAudits.addAuditTrial(r);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		subs.close();

		subAudits.QuerySelectAllNewRecordsAreYes();
		for (tblMatWorkSubAuditTrail r : subAudits) {
			try {
				List<Object> v = Values(r);
				v.add(0, r.Audit_ID);
				Insert("tblMatWorkSubAuditTrail", "Audit_ID," + MAT_SUB, v);
				subAudits.MarkAsUploaded(r);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		subAudits.close();

		tblPivotMatImageArrayList images = new tblPivotMatImageArrayList(mActivity);
		images.open();
		images.querySelectAllNewRecordsAreYes();
		for (tblPivotMatImage r : images) {
			try {
				// The database row is inserted only after the file reached the FTP server.
				// Otherwise the image stays new and is retried next time.
				if (connnectingwithFTP() && uploadFile(pFTPClient, r.ImageName)) {
					Insert("tblPivotMatImage", "ImageID,InspID,ItemID,PrjID,TabID,Cycle,ImageName,AuditTrail_ID",
							Arrays.asList(r.ImageID, r.InspID, r.ItemID, r.PrjID, r.TabID, r.Cycle, r.ImageName, r.AuditTrail_ID));
					images.MarkAsUploaded(r);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		images.close();
	}

	private void UploadDlr() throws SQLException {
		tblDlrArrayList dlrs = new tblDlrArrayList(mActivity);
		dlrs.open();
		dlrs.querySelectAllNewRecordsAreYes();
		int newRows = dlrs.size();
		dlrs.querySelectAllModifiedsAreYes();
		for (int i = 0; i < dlrs.size(); i++) {
			tblDlr r = dlrs.get(i);
			try {
				// Built in the order of DLR; Dlr records have no audit trail.
				List<Object> v = new ArrayList<Object>(Arrays.asList(r.DlrID, r.PrjID, r.TabID, r.Level1ID, r.Level2ID, r.ContractorID, r.TradeID, r.SubTradeID,
						T(r.OrigDate), T(r.LastChkdDate), r.RaisedBy, r.LastChkdBy));
				if (i < newRows)
					Insert("tblDlr", DLR, v);
				else
					Update("tblDlr", DLR, "PrjID,TabID,DlrID", v, r.PrjID, r.TabID, r.DlrID);
				dlrs.MarkAsUploaded(r.InternalID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		dlrs.close();

		tblDlrCountArrayList counts = new tblDlrCountArrayList(mActivity);
		counts.open();
		counts.querySelectAllNewRecordsAreYes();
		newRows = counts.size();
		counts.querySelectAllModifiedsAreYes();
		for (int i = 0; i < counts.size(); i++) {
			tblDlrCount r = counts.get(i);
			try {
				// Counts are matched on four key columns, one row per labour type.
				List<Object> v = new ArrayList<Object>(Arrays.asList(r.DlrID, r.PrjID, r.TabID, r.LaborTypeID, r.LaborCount));
				if (i < newRows)
					Insert("tblDlrCount", DLR_COUNT, v);
				else
					Update("tblDlrCount", DLR_COUNT, "PrjID,TabID,DlrID,LaborTypeID", v, r.PrjID, r.TabID, r.DlrID, r.LaborTypeID);
				counts.MarkAsUploaded(r.InternalID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		counts.close();
	}

	private void UploadWdc() throws SQLException {
		tblWdcWorkMainAuditTrailArrayList mainAudits = new tblWdcWorkMainAuditTrailArrayList(mActivity);
		mainAudits.open();

		tblWdcWorkMainArrayList mains = new tblWdcWorkMainArrayList(mActivity);
		mains.open();
		mains.QuerySelectAllNewRecordsAreYes();
		int newRows = mains.size();
		mains.QuerySelectAllModifiedsAreYes();
		for (int i = 0; i < mains.size(); i++) {
			tblWdcWorkMain r = mains.get(i);
			// A new row is listed again among the modified ones; its insert already carried it.
			if (i >= newRows && "Yes".equals(r.NewRec))
				continue;
			try {
				List<Object> v = Values(r);
				// Unlike Mat, the next actor here comes from AutoSync's GetNextActionBy.
				v.add(GetNextActionBy());
				if (i < newRows)
					Insert("tblWdcWorkMain", WDC_MAIN + ",NextActionBy", v);
				else
					Update("tblWdcWorkMain", WDC_MAIN + ",NextActionBy", "PrjID,TabID,MainID", v, r.PrjID, r.TabID, r.MainID);
				mains.MarkAsUploaded(r.InternalID);
				mainAudits.AddAuditTrial(r);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mains.close();

		mainAudits.QuerySelectAllNewRecordsAreYes();
		for (tblWdcWorkMainAuditTrail r : mainAudits) {
			try {
				List<Object> v = Values(r);
				v.add(0, r.Audit_ID);
				Insert("tblWdcWorkMainAuditTrail", "Audit_ID," + WDC_MAIN, v);
				mainAudits.MarkAsUploaded(r.InternalID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mainAudits.close();

		tblWdcWorkSubAuditTrailArrayList subAudits = new tblWdcWorkSubAuditTrailArrayList(mActivity);
		subAudits.open();

		tblWdcWorkSubArrayList subs = new tblWdcWorkSubArrayList(mActivity);
		subs.open();
		subs.QuerySelectAllNewRecordsAreYes();
		newRows = subs.size();
		subs.QuerySelectAllModifiedsAreYes();
		for (int i = 0; i < subs.size(); i++) {
			tblWdcWorkSub r = subs.get(i);
			if (i >= newRows && "Yes".equals(r.NewRec))
				continue;
			try {
				// Values(r) is built separately for each branch because Update appends the key
				// values to the list it is given.
				if (i < newRows)
					Insert("tblWdcWorkSub", CHECKLIST_SUB, Values(r));
				else
					Update("tblWdcWorkSub", CHECKLIST_SUB, "PrjID,TabID,MainID,InspID", Values(r), r.PrjID, r.TabID, r.MainID, r.InspID);
				subs.MarkAsUploaded(r.InternalID);
				subAudits.addAuditTrial(r);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		subs.close();

		subAudits.QuerySelectAllNewRecordsAreYes();
		for (tblWdcWorkSubAuditTrail r : subAudits) {
			try {
				List<Object> v = Values(r);
				v.add(0, r.Audit_ID);
				Insert("tblWdcWorkSubAuditTrail", "Audit_ID," + CHECKLIST_SUB, v);
				subAudits.MarkAsUploaded(r.InternalID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		subAudits.close();

		tblPivotWdcImageArrayList images = new tblPivotWdcImageArrayList(mActivity);
		images.open();
		images.querySelectAllNewRecordsAreYes();
		for (tblPivotWdcImage r : images) {
			try {
				if (connnectingwithFTP() && uploadFile(pFTPClient, r.ImageName)) {
					Insert("tblPivotWdcImage", CHECKLIST_IMAGE, Arrays.asList(r.ImageID, r.ImageSubID, r.InspID, r.ItemID, r.PrjID, r.ChkID, r.TabID, r.Cycle, r.ImageName, r.AuditTrail_ID));
					images.MarkAsUploaded(r);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		images.close();
	}

	private void UploadWp() throws SQLException {
		tblWpWorkMainArrayList mains = new tblWpWorkMainArrayList(mActivity);
		mains.open();
		mains.QuerySelectAllNewRecordsAreYes();
		int newRows = mains.size();
		mains.QuerySelectAllModifiedsAreYes();
		for (int i = 0; i < mains.size(); i++) {
			tblWpWorkMain r = mains.get(i);
			// A new row that was modified too is in both lists; its insert sent it already.
			if (i >= newRows && r.NewRec.equals("Yes"))
				continue;
			try {
				// Built inline in the order of WP_MAIN, which includes Location1, DwgNo and
				// WI_Spec.
				List<Object> v = new ArrayList<Object>(Arrays.asList(r.MainID, r.PrjID, r.TabID, r.Cycle, r.Level1ID, r.Level2ID, r.Level3ID, r.Level4ID, r.Level5ID, r.Level6ID,
						r.Location1, r.RaisedBy, r.ChkdBy, T(r.OrigDate), T(r.ChkdDate), T(r.ExpDate), T(r.CloseDate), r.CategoryID, r.GroupID, r.Notes, r.Contractor,
						r.Status, r.DwgNo, r.WI_Spec, r.IntimatedTo));
				// The trail row is the permit as sent; the next action falls to the other role.
				List<Object> trail = new ArrayList<Object>(v);
				v.add(GetNextActionBy());
				if (i < newRows)
					Insert("tblWpWorkMain", WP_MAIN + ",NextActionBy", v);
				else
					Update("tblWpWorkMain", WP_MAIN + ",NextActionBy", "PrjID,TabID,MainID", v, r.PrjID, r.TabID, r.MainID);
				// The Wp main trail goes straight to the server from this copy, without a local
				// trail table and without an Audit_ID.
				Insert("tblWpWorkMainAuditTrail", WP_MAIN, trail);
				// The row is marked only after both the main write and the trail insert succeed.
				mains.MarkAsUploaded(r.InternalID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mains.close();

		tblWpWorkSubAuditTrailArrayList subAudits = new tblWpWorkSubAuditTrailArrayList(mActivity);
		subAudits.open();

		tblWpWorkSubArrayList subs = new tblWpWorkSubArrayList(mActivity);
		subs.open();
		subs.QuerySelectAllNewRecordsAreYes();
		newRows = subs.size();
		subs.QuerySelectAllModifiedsAreYes();
		for (int i = 0; i < subs.size(); i++) {
			tblWpWorkSub r = subs.get(i);
			if (i >= newRows && r.NewRec.equals("Yes"))
				continue;
			try {
				if (i < newRows)
					Insert("tblWpWorkSub", CHECKLIST_SUB, Values(r));
				else
					Update("tblWpWorkSub", CHECKLIST_SUB, "PrjID,TabID,MainID,InspID", Values(r), r.PrjID, r.TabID, r.MainID, r.InspID);
				subs.MarkAsUploaded(r.InternalID);
				subAudits.addAuditTrial(r);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		subs.close();

		subAudits.QuerySelectAllNewRecordsAreYes();
		for (tblWpWorkSubAuditTrail r : subAudits) {
			try {
				List<Object> v = Values(r);
				v.add(0, r.Audit_ID);
				Insert("tblWpWorkSubAuditTrail", "Audit_ID," + CHECKLIST_SUB, v);
				subAudits.MarkAsUploaded(r.InternalID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		subAudits.close();

		tblPivotWpChkListImageArrayList images = new tblPivotWpChkListImageArrayList(mActivity);
		images.open();
		images.querySelectAllNewRecordsAreYes();
		for (tblPivotWpChkListImage r : images) {
			try {
				if (connnectingwithFTP() && uploadFile(pFTPClient, r.ImageName)) {
					Insert("tblPivotWpChkListImage", CHECKLIST_IMAGE, Arrays.asList(r.ImageID, r.ImageSubID, r.InspID, r.ItemID, r.PrjID, r.ChkID, r.TabID, r.Cycle, r.ImageName, r.AuditTrail_ID));
					images.MarkAsUploaded(r);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		images.close();
	}

	private List<Object> Values(tblMatWorkMain r) {
		// Returned as a new ArrayList because Arrays.asList is fixed in size, and callers append
		// NextActionBy or prepend Audit_ID. Its 30 entries match MAT_MAIN.
		return new ArrayList<Object>(Arrays.asList(r.MainID, r.PrjID, r.TabID, r.Cycle, r.Level1ID, r.Level2ID, r.Level3ID, r.Level4ID, r.Level5ID, r.Level6ID,
				r.RaisedBy, r.ChkdBy, T(r.OrigDate), T(r.ChkdDate), T(r.ExpDate), T(r.CloseDate), r.CategoryID, r.GroupID, r.Notes, r.Contractor, r.Status,
				r.Vendor, r.VehicleNo, r.BrandName, r.ChallanNo, r.Spec, r.IntimatedTo, r.IntimatedToKL, r.Quantity, r.Unit));
	}

	private List<Object> Values(tblMatWorkSub r) {
		return new ArrayList<Object>(Arrays.asList(r.MainID, r.InspID, r.PrjID, r.TabID, r.Cycle, r.ChkdBy, T(r.ChkdDate), r.GroupID, r.ItemID,
				r.Specification, r.Description, r.DescriptionKL, r.CurrentStatus, r.Status_Cont, r.Status_Client, r.Status_KL));
	}

	/**
	 * Whose turn it is next, in the codes the Mat screens and the pending counts read: the checker
	 * (C) once the raiser's record is up, the approver (A) when the checker passes it on, else the
	 * raiser (R), who sees it approved or rejected. A new record confirmed before its first upload
	 * goes up with the inserts only, so it already names the approver.
	 */
	private String MatNextActionBy(tblMatWorkMain r, boolean isNew) {
		// For example, a new row with Status "New" gives C, a modified row that is "Confirmed"
		// gives A, and a modified row with any other status gives R.
		if (isNew && !r.Status.equals("Confirmed"))
			return "C";
		return r.Status.equals("Confirmed") ? "A" : "R";
	}

	private List<Object> Values(tblWdcWorkMain r) {
		// Its 20 entries match WDC_MAIN.
		return new ArrayList<Object>(Arrays.asList(r.MainID, r.PrjID, r.TabID, r.Cycle, r.Level1ID, r.Level2ID, r.Level3ID, r.Level4ID, r.Level5ID, r.Level6ID,
				r.RaisedBy, r.ChkdBy, T(r.OrigDate), T(r.ChkdDate), T(r.CloseDate), r.CategoryID, r.GroupID, r.Notes, r.Status, r.IntimatedTo));
	}

	private List<Object> Values(tblWdcWorkSub r) {
		return new ArrayList<Object>(Arrays.asList(r.MainID, r.InspID, r.PrjID, r.TabID, r.Cycle, r.ChkdBy, T(r.ChkdDate), r.GroupID, r.ItemID,
				r.Specification, r.Description, r.CurrentStatus, r.Status_Cont, r.Status_Client));
	}

	/**
	 * Dates go to the server in the ISO form that AutoSync sends, e.g. "2024-05-01T10:20:30.5".
	 */
	private String T(String date) {
		// Every space becomes "T"; null passes through unchanged.
		return date == null ? null : date.replace(' ', 'T');
	}

	private void Insert(String table, String columns, List<?> values) throws SQLException {
		// One mark per value, not per column, so the two lists must be the same length. For 3
		// values the marks are "?,?,?". An empty list still yields one mark.
		String marks = "?";
		for (int i = 1; i < values.size(); i++)
			marks += ",?";
		Execute("INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")", values);
	}

	/**
	 * Sets every column named in columns and matches the row on keys, e.g. columns "A,B" and keys
	 * "PrjID,MainID" give "UPDATE t SET A=?,B=? WHERE PrjID=? AND MainID=?".
	 */
	private void Update(String table, String columns, String keys, List<Object> values, Object... keyValues) throws SQLException {
		// The key values are appended after the column values so that they meet the WHERE
		// placeholders in order. This changes the caller's list.
		values.addAll(Arrays.asList(keyValues));
		Execute("UPDATE " + table + " SET " + columns.replace(",", "=?,") + "=? WHERE " + keys.replace(",", "=? AND ") + "=?", values);
	}
}
