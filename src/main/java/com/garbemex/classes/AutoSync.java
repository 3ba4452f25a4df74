/*
 * Pushes records created or changed on the device to a SQL Server database, then replaces the
 * device's copies with the server's current rows and fetches any missing photos. The constructor
 * shows a spinner, and Start runs the inner AsyncTask. Its doInBackground opens a jTDS JDBC
 * connection, checks the app version, records the user's tablet row, runs the seven Upload methods
 * and then the seven Download methods. All steps share one Statement and one FTPClient held in
 * fields. Uploads must come first because each Download empties a local table before refilling it.
 * onPostExecute passes the result code to Done, which closes the spinner and reports the outcome.
 */
package com.garbemex.classes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.garbemex.tables.tblActAuditTrail;
import com.garbemex.qcop.QCSettings;
import com.garbemex.tables.tblActAuditTrailArrayList;
import com.garbemex.tables.tblActivityRegister;
import com.garbemex.tables.tblActivityRegisterArrayList;
import com.garbemex.tables.tblDefAuditTrail;
import com.garbemex.tables.tblDefAuditTrailArrayList;
import com.garbemex.tables.tblDefects;
import com.garbemex.tables.tblDefectsArrayList;
import com.garbemex.tables.tblHsWorkMain;
import com.garbemex.tables.tblHsWorkMainArrayList;
import com.garbemex.tables.tblHsWorkMainAuditTrail;
import com.garbemex.tables.tblHsWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblHsWorkSub;
import com.garbemex.tables.tblHsWorkSubArrayList;
import com.garbemex.tables.tblHsWorkSubAuditTrail;
import com.garbemex.tables.tblHsWorkSubAuditTrailArrayList;
import com.garbemex.tables.tblNcWorkMain;
import com.garbemex.tables.tblNcWorkMainArrayList;
import com.garbemex.tables.tblNcWorkMainAuditTrail;
import com.garbemex.tables.tblNcWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblPivotActImage;
import com.garbemex.tables.tblPivotActImageArrayList;
import com.garbemex.tables.tblPivotChkListImage;
import com.garbemex.tables.tblPivotChkListImageArrayList;
import com.garbemex.tables.tblPivotHsImage;
import com.garbemex.tables.tblPivotHsImageArrayList;
import com.garbemex.tables.tblPivotNcImage;
import com.garbemex.tables.tblPivotNcImageArrayList;
import com.garbemex.tables.tblPivotProgressActImage;
import com.garbemex.tables.tblPivotProgressActImageArrayList;
import com.garbemex.tables.tblPivotRfiImage;
import com.garbemex.tables.tblPivotRfiImageArrayList;
import com.garbemex.tables.tblPivotSnagImage;
import com.garbemex.tables.tblPivotSnagImageArrayList;
import com.garbemex.tables.tblProgressActAuditTrail;
import com.garbemex.tables.tblProgressActAuditTrailArrayList;
import com.garbemex.tables.tblProgressActivityRegister;
import com.garbemex.tables.tblProgressActivityRegisterArrayList;
import com.garbemex.tables.tblQaWorkMain;
import com.garbemex.tables.tblQaWorkMainArrayList;
import com.garbemex.tables.tblQaWorkMainAuditTrail;
import com.garbemex.tables.tblQaWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblQaWorkSub;
import com.garbemex.tables.tblQaWorkSubArrayList;
import com.garbemex.tables.tblQaWorkSubAuditTrail;
import com.garbemex.tables.tblQaWorkSubAuditTrailArrayList;
import com.garbemex.tables.tblRFIWorkMain;
import com.garbemex.tables.tblRFIWorkMainArrayList;
import com.garbemex.tables.tblRFIWorkMainAuditTrail;
import com.garbemex.tables.tblRFIWorkMainAuditTrailArrayList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * One instance drives one sync: the constructor shows the dialog and Done dismisses it. The outer
 * fields are shared by the background task and every Upload, Download and FTP helper, so those
 * helpers only work while a task from this instance is running.
 */
public class AutoSync {	
	private Activity _activity;
	/**
	 * Spinner that stays on screen from construction until Done dismisses it on the UI thread.
	 */
	ProgressDialog _ProgressDialog;
	private String _ProgMsg;
	/**
	 * Opened in doInBackground on the first run and closed before doInBackground returns 1 or -2.
	 */
	private Connection pConnection=null;
	/**
	 * One Statement serves every query and update in a run. Under JDBC, running a new statement
	 * closes the previous ResultSet, so each result set is fully consumed by ExportDBDataToSQLite
	 * before the next query runs.
	 */
	Statement pStatement=null;
	/**
	 * One FTP session is shared by all image upload stages; connnectingwithFTP reuses it while it
	 * reports being connected, so later stages skip the login.
	 */
	FTPClient pFTPClient=new FTPClient();
	/**
	 * Project id fixed after the uploads finish and used by every download query, the photo folder
	 * and the download URLs; an active project id of 0 becomes 1.
	 */
	private int mPrjID = 0;
	/**
	 * Folder that the download methods check to decide whether a photo already on the device needs
	 * fetching again.
	 */
	private File photoDir;
	/**
	 * App version copied from QCHelper.Version at the start of doInBackground and written into the
	 * AppVersion column of the inserts; it is empty until then.
	 */
	String Ver="";
	
	/**
	 * Builds and shows the spinner straight away, so it is visible before Start is called. A
	 * failure to show it, for example on a finishing activity, is only logged.
	 */
	public AutoSync(Activity activity) {
		_activity = activity;
		_ProgressDialog = new ProgressDialog(_activity);
		_ProgMsg = "Syncing.. please wait!";
		_ProgressDialog.setMessage("Syncing.. please wait!");
		_ProgressDialog.setIndeterminate(false);
		_ProgressDialog.setMax(100);
		_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_ProgressDialog.setCancelable(true);
		try
		{
			_ProgressDialog.show();
		}		
		catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * Creates a new task on each call because an AsyncTask instance can execute only once; the
	 * empty string argument is never read by doInBackground.
	 */
	public void Start(){
		Autosync pAutosync =  new Autosync();
		pAutosync.execute("");
	}
	
	/**
	 * Background sync. The result codes are -1 when the server connection cannot be made, -2 when
	 * the app version differs from the server's, and 1 once every upload and download stage has
	 * been attempted.
	 */
	public class Autosync extends AsyncTask<String, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
						
			// A connection is built only when none exists yet; the driver class is loaded by name
			// so DriverManager can resolve the connection string.
			if(pConnection == null)
			{
				try 
				{
					// Any failure while loading the driver, reading the connection string or
					// connecting returns -1 before anything is written, and Done reports nothing
					// to the user.
					Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();					
					String SQLserverconnection = QCHelper.GetSQLServerConnectionString();
					pConnection = DriverManager.getConnection(SQLserverconnection);
					pStatement =pConnection.createStatement();
				} 
				catch (Exception e) 
				{					
					return -1;
				}
			}		
			
			//Setting SQLite DB path of currently selected project
			QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

			// The version check runs before any write, so a mismatched app sends and receives no
			// data; the connection is closed here because the normal close at the end is skipped.
			if (!VersionMatches()) {
				try { pConnection.close(); } catch (SQLException e) { e.printStackTrace(); }
				return -2;
			}
			
			// Values for the tblUserTabVersion row are read from shared helper state at the moment
			// the task runs.
			int uid=(int) QCHelper.ActiveUser.uid;
			int tabid=QCHelper.Settings.TabID;
			Ver=QCHelper.Version;
			int projid=QCHelper.ActiveProject.PID;
			// The current time is converted with getDateWithT, so a value in the form yyyy-MM-dd
			// HH:mm:ss reaches SQL Server as yyyy-MM-ddTHH:mm:ss.
			String lastConnectedOn=getDateWithT(QCHelper.GetCurrentDateTime());
						
			// Replace if exists for update user tab version
			try{
				// Upsert keyed on UserID: when a row for the user exists it is updated in place,
				// otherwise one is inserted, so each user keeps a single row. A failure is logged
				// and the sync goes on.
				String SQL = "IF EXISTS(SELECT UserID From tblUserTabVersion Where UserID="+uid+")\r\n"
						   + "\tUPDATE tblUserTabVersion SET TabID="+tabid+", Version='"+Ver+"', LastPrjID="+projid+", LastConnectedOn='"+lastConnectedOn+"' WHERE UserID="+uid+"\r\n"
						   + "ELSE\r\n"
						   +"\tINSERT INTO tblUserTabVersion(UserID,TabID,Version,LastConnectedOn,LastPrjID)\r\n"
						   +"\tSELECT "+uid+","+tabid+",'"+Ver+"','"+lastConnectedOn+"',"+projid;
				pStatement.execute(SQL);
			}catch(Exception e){
				e.printStackTrace();
			}
						
			// Uploads run before downloads because every Download method empties local tables and
			// refills them from the server. Reversing the order would discard local edits that had
			// not yet been sent.
			UploadQA();
			UploadHS();
			UploadSnag();
			UploadNC();
			UploadBoQ();
			UploadPM();
			UploadRFI();
			
			// The project id is captured here, after the uploads; a project id of 0 becomes 1 for
			// the download queries and the photo folder path.
			mPrjID=QCHelper.ActiveProject.PID;
			if(mPrjID == 0) mPrjID=1;
			// photoDir matches the folder that downloadImages writes into, so the existence checks
			// in the Download methods look at the same files.
			photoDir = new File(QCHelper.PathProjectFiles +  "/Photos/Project_Id_"+mPrjID);
								
			DownloadQA();
			DownloadHS();
			DownloadSnag();
			DownloadNC();
			DownloadBoQ();
			DownloadPM();
			DownloadRFI();
			
			// Only the JDBC connection is closed here; the FTP session opened by the upload stages
			// is left as it is.
			try { pConnection.close(); } catch (SQLException e) { e.printStackTrace(); }
			// The task returns 1 even when single records or whole stages failed, because each
			// stage catches and logs its own errors instead of aborting the run.
			return 1;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {}

		@Override
		protected void onPostExecute(Integer result) {
			// onPostExecute runs on the UI thread, which lets Done dismiss the dialog and show
			// messages.
			Done(result);
		}
	}
	
	/**
	 * Reads every row of tblVersion and keeps the Version of the last row read. It returns true
	 * only when that value equals QCHelper.Version. An empty table leaves the value empty, which
	 * fails the check unless the local version is also empty. A SQL NULL in the last row or any
	 * query error makes the check false, and doInBackground reports this as -2.
	 */
	boolean VersionMatches()
	{
		String curVer=QCHelper.Version;
		try{
			String SQL="Select Version From tblVersion";
			ResultSet RS=pStatement.executeQuery(SQL);
			String verOnServer="";
			while(RS.next()){
				verOnServer = RS.getString("Version");
			}
			
			return verOnServer.equals(curVer);
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
    /**
     * Replaces every space with T, so yyyy-MM-dd HH:mm:ss becomes yyyy-MM-ddTHH:mm:ss, an ISO 8601
     * form that SQL Server parses the same way whatever its date settings. A null input throws,
     * and the caller's try block then skips that record.
     */
    private String getDateWithT(String dateString)
    {
    	
       String formatedDate = dateString.replace(' ', 'T');
       return formatedDate;

    }
    
    /**
     * Doubles each single quote so the text can sit inside a quoted SQL literal; for example
     * O'Neil becomes O''Neil. A null input throws, so the record being built is skipped.
     */
    private String ReplaceApostrophe(String strng)
    {
    	return strng.replace("'", "''");
    }

    /** Runs sql with values for its ? markers, so that text typed by a user goes to the server as it is. */
    protected void Execute(String sql, List<?> values) throws SQLException
    {
    	// The PreparedStatement is made on the same connection as pStatement. Values are bound in
    	// list order to the ? markers, so the list order must match the marker order in sql.
    	PreparedStatement statement = pStatement.getConnection().prepareStatement(sql);
    	// JDBC parameter indexes start at 1, so the list element at i fills marker i + 1.
    	for (int i = 0; i < values.size(); i++)
    		statement.setObject(i + 1, values.get(i));
    	statement.execute();
    	statement.close();
    }
  
	/**
	 * Maps the task result to UI feedback after dismissing the spinner. A dismiss failure is
	 * logged and does not stop the rest of the method.
	 */
	void Done(int result)
	{
		try
		{
			_ProgressDialog.dismiss();
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		if(result==0 || result==-1)
		{
			//Connection errors are not reported
		}
		
		else if (result==-2) {
			// -2 comes from the version check in doInBackground; no data has moved in that case.
			QCHelper.ShowInformationMessage(_activity, "Version Conflict. Please update with the latest version");	
		}
		else
		{
			try {
				// Reached for result 1, after the full upload and download pass, so the
				// notification list reflects the refreshed local tables.
				QCHelper.QcSelectTask.RefreshNotifications();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Sends QA data in seven stages: new main rows, modified main rows, new checklist rows,
	 * modified checklist rows, new main audit rows, new checklist audit rows, then images. Each
	 * stage opens its own local list and catches errors for each record, so one bad row does not
	 * stop the others. A local row is marked uploaded only after its server statement succeeds, so
	 * failed rows stay flagged and are tried again on the next sync. The audit stages run after
	 * the stages that call AddAuditTrail.
	 */
	void UploadQA()
	{
		//uploading general data
		try{
			// The application context is used so the local database helper does not keep the
			// activity.
			tblQaWorkMainArrayList dbQa_Main = new tblQaWorkMainArrayList(_activity.getApplicationContext());
			dbQa_Main.open();
			dbQa_Main.QuerySelectAllNewRecordsAreYes();
			// The list class itself holds the rows loaded by the query above, so the loop walks
			// the records selected as new.
			for (tblQaWorkMain Record : dbQa_Main) 
			{
				// DwgNo and WI_Spec are sent as ? markers bound by Execute. Other text goes
				// through ReplaceApostrophe and dates through getDateWithT. NextActionBy is fixed
				// to 'C' and LastTabAction is the current time.
				String SQL="INSERT INTO tblQaWorkMain (MainID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, Location1, RaisedBy,ChkdBy, OrigDate, ChkdDate,CategoryID, GroupID, Notes, Contractor, Status, DwgNo, WI_Spec, IntimatedTo,NextActionBy,LastTabAction,Cycle,AppVersion)"+
						   "SELECT "+Record.MainID+","+Record.PrjID+","+Record.TabID+","+Record.Level1ID+","+Record.Level2ID+","+Record.Level3ID+","+Record.Level4ID+","+Record.Level5ID+","+Record.Level6ID+",'"+ReplaceApostrophe(Record.Location1)+"',"+Record.RaisedBy+","+Record.ChkdBy+",'"+getDateWithT(Record.OrigDate)+"','"+getDateWithT(Record.ChkdDate)+"',"+Record.CategoryID+","+Record.GroupID+",'"+ReplaceApostrophe(Record.Notes)+"',"+Record.Contractor+",'"+Record.Status+"',?,?,"+Record.IntimatedTo+", 'C', '"+getDateWithT(QCHelper.GetCurrentDateTime())+"'," + Record.Cycle + ",'"+Ver+"'";
				
				try{
					// The two bound values must stay in the same order as the ? markers in the
					// statement: DwgNo first, then WI_Spec.
					Execute(SQL, Arrays.asList(Record.DwgNo, Record.WI_Spec));					
					// Marking happens only after the insert succeeded. If the insert throws, the
					// record keeps its new flag and is sent again on the next sync.
					dbQa_Main.MarkAsUploaded(Record.InternalID);
					
					// Writes a local audit-trail copy of the uploaded row. Only SQLException is
					// caught inside AddAuditTrail; any other error reaches the catch below after
					// the row has already been marked uploaded.
					AddAuditTrail(Record);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			dbQa_Main.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		//Uploading updated main data
		try{
			tblQaWorkMainArrayList dbQa_Main = new tblQaWorkMainArrayList(_activity.getApplicationContext());
			dbQa_Main.open();
			// Selects local rows flagged as modified; each one becomes an UPDATE keyed on PrjID,
			// TabID and MainID instead of a new insert.
			dbQa_Main.QuerySelectAllModifiedsAreYes();
			for (tblQaWorkMain Record : dbQa_Main) 
			{
				try
				{
					// getUpdateSqlForTblQaWorkMain returns an empty string when building the
					// statement failed, for example on a null text field.
					String SQL = getUpdateSqlForTblQaWorkMain(Record);
					if(SQL != "" )
					{
						try{
							// The UPDATE keeps DwgNo and WI_Spec as ? markers in that order, so
							// they are bound in the same order as for the insert.
							Execute(SQL, Arrays.asList(Record.DwgNo, Record.WI_Spec));
							dbQa_Main.MarkAsUploaded(Record.InternalID);
							AddAuditTrail(Record);
						}catch(Exception e){
							e.printStackTrace();
						}					
					}
				}
				catch(Exception e){
					e.printStackTrace();	
				}				
			}
			dbQa_Main.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
			
		//Uploading QA check list
		try{
			tblQaWorkSubArrayList dbQa_Sub = new tblQaWorkSubArrayList(_activity.getApplicationContext());
			dbQa_Sub.open();
			dbQa_Sub.QuerySelectAllNewRecordsAreYes();
			for (tblQaWorkSub Record : dbQa_Sub) 
			{
				// The checklist insert carries all of its values inline, so it runs through the
				// shared Statement instead of Execute.
				String SQL="INSERT INTO tblQaWorkSub (MainID, InspID, PrjID, TabID, ChkdDate, ChkdBy,GroupID, ItemID, Status_Cont, Status_Client, CurrentStatus,Specification,Description,Cycle,AppVersion)"+
						   "SELECT "+Record.MainID+"," + Record.InspID + ","+Record.PrjID+","+Record.TabID+",'" + getDateWithT(Record.ChkdDate)+"'," + Record.ChkdBy + ","+Record.GroupID+","+Record.ItemID+",'"+Record.Status_Cont+"','"+Record.Status_Client+"','"+Record.CurrentStatus+"','"+ReplaceApostrophe(Record.Specification)+"','"+ReplaceApostrophe(Record.Description)+"'," + Record.Cycle + ",'"+Ver+"'";
				
				try{
					// A failure here leaves the checklist row flagged as new, so it is retried on
					// the next sync.
					pStatement.execute(SQL);
					dbQa_Sub.MarkAsUploaded(Record.InternalID);
					
					AddAuditTrail(Record);
				}
				catch(Exception e){
					e.printStackTrace();	
				}
				
				
			}
			dbQa_Sub.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		//Uploading updated qa checklist
		try{
		
			tblQaWorkSubArrayList dbQa_Sub = new tblQaWorkSubArrayList(_activity.getApplicationContext());
			dbQa_Sub.open();
			dbQa_Sub.QuerySelectAllModifiedsAreYes();
			for (tblQaWorkSub Record : dbQa_Sub) 
			{
				String SQL;
				try
				{
					SQL=getUpdateSqlForTblQaWorSub(Record);
					if(SQL !="" )
					{
						try{
							pStatement.execute(SQL);													
							dbQa_Sub.MarkAsUploaded(Record.InternalID);
							AddAuditTrail(Record);
						}
						catch(Exception e){
							e.printStackTrace();	
						}
					}
				}
				
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			dbQa_Sub.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		//uploading general data for qa audittrail
		try{
			// The main audit rows have their own upload flags, separate from the main table, so an
			// audit row can be sent on a later run than the record it copies.
			tblQaWorkMainAuditTrailArrayList dbQa_MainAT = new tblQaWorkMainAuditTrailArrayList(_activity.getApplicationContext());
			dbQa_MainAT.open();
			dbQa_MainAT.QuerySelectAllNewRecordsAreYes();
			for (tblQaWorkMainAuditTrail Record : dbQa_MainAT) 
			{
				// The audit insert includes Audit_ID and has no NextActionBy column; DwgNo and
				// WI_Spec are again bound in that order.
				String SQL="INSERT INTO tblQaWorkMainAuditTrail (Audit_ID, MainID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, Location1, RaisedBy, ChkdBy, OrigDate, ChkdDate,CategoryID,GroupID,Notes,Contractor, Status, DwgNo, WI_Spec, IntimatedTo,LastTabAction,Cycle,AppVersion)"+
						   "SELECT "+Record.Audit_ID+","+Record.MainID+","+Record.PrjID+","+Record.TabID+","+Record.Level1ID+","+Record.Level2ID+","+Record.Level3ID+","+Record.Level4ID+","+Record.Level5ID+","+Record.Level6ID+",'"+ReplaceApostrophe(Record.Location1)+"',"+Record.RaisedBy+","+Record.ChkdBy+",'"+getDateWithT(Record.OrigDate)+"','"+getDateWithT(Record.ChkdDate)+"',"+Record.CategoryID+","+Record.GroupID+",'"+ReplaceApostrophe(Record.Notes)+"',"+Record.Contractor+",'"+Record.Status+"',?,?,"+Record.IntimatedTo+",'"+getDateWithT(QCHelper.GetCurrentDateTime())+"'," + Record.Cycle + ",'"+Ver+"'";				
				try{
					Execute(SQL, Arrays.asList(Record.DwgNo, Record.WI_Spec));					
					dbQa_MainAT.MarkAsUploaded(Record.InternalID);				
				}
				catch(Exception e){
					e.printStackTrace();	
				}
			}
			dbQa_MainAT.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		//uploading qa checklist for audit trail
		try{
			tblQaWorkSubAuditTrailArrayList dbQa_SubAT = new tblQaWorkSubAuditTrailArrayList(_activity.getApplicationContext());
			dbQa_SubAT.open();
			dbQa_SubAT.QuerySelectAllNewRecordsAreYes();
			for (tblQaWorkSubAuditTrail Record : dbQa_SubAT) 
			{
				// The checklist audit insert mirrors the checklist insert and adds Audit_ID in
				// front.
				String SQL="INSERT INTO tblQaWorkSubAuditTrail (Audit_ID, MainID, InspID, PrjID, TabID,ChkdDate, ChkdBy,GroupID,ItemID,Status_Cont,Status_Client,CurrentStatus,Specification,Description,Cycle,AppVersion)"+
						   "SELECT "+Record.Audit_ID+","+Record.MainID+","+Record.InspID+","+Record.PrjID+","+Record.TabID+",'" + getDateWithT(Record.ChkdDate) + "'," + Record.ChkdBy + ","+Record.GroupID+","+Record.ItemID+",'"+Record.Status_Cont+"','"+Record.Status_Client+"','"+Record.CurrentStatus+"','"+ReplaceApostrophe(Record.Specification)+"','"+ReplaceApostrophe(Record.Description)+"'," + Record.Cycle + ",'"+Ver+"'";				
				
				
				try{
					pStatement.execute(SQL);
					dbQa_SubAT.MarkAsUploaded(Record.InternalID);
				}catch(Exception e){
					e.printStackTrace();	
				}
			}
			dbQa_SubAT.close();		
		}catch(Exception e){
			e.printStackTrace();
		}		

		//uploading qa images
		try{
			// Image rows are matched to files by ImageName in the project photo folder; see
			// uploadFile.
			tblPivotChkListImageArrayList dbQa_Img = new tblPivotChkListImageArrayList(_activity.getApplicationContext());
			dbQa_Img.open();
			dbQa_Img.querySelectAllNewRecordsAreYes();
			// An FTP login is attempted only when at least one image row is waiting.
			if(dbQa_Img.size() > 0)
			{
				try{
					// If the FTP connection or login fails, no image row is sent or marked, so
					// every image waits for the next sync.
					if(connnectingwithFTP() )					
					{
						for(tblPivotChkListImage Record : dbQa_Img)
						{							
							boolean up;
							// The server row is inserted only after its file was stored. A missing
							// local file or a failed transfer leaves the record new, and it is
							// retried later.
							up=uploadFile(pFTPClient,Record.ImageName);
							if(up)
							{
							
								// The server row is written with ChkID set to 9 whatever the local
								// record holds; the Cycle value is copied from the record.
								String SQL="INSERT INTO tblPivotChkListImage (ImageID, InspID, PrjID, ChkID, TabID, ImageName, AuditTrail_ID, Cycle)"+
										   "SELECT "+Record.ImageID+","+Record.InspID+","+Record.PrjID+", 9,"+Record.TabID+",'"+Record.ImageName+"',"+Record.AuditTrail_ID + "," + Record.Cycle;				
									
								try{
									pStatement.execute(SQL);
									// This image list marks a row by passing the whole record,
									// while some other lists in this class pass InternalID.
									dbQa_Img.MarkAsUploaded(Record);
								}
								catch(Exception e){
									e.printStackTrace();
								}
							}
							
							
						}
					}
					
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			dbQa_Img.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds a copy of a QA main record to the local audit-trail table through its own open and
	 * close. Only SQLException is caught here, so any other failure propagates to the calling
	 * upload loop.
	 */
	public void AddAuditTrail(tblQaWorkMain Main)
	{
		tblQaWorkMainAuditTrailArrayList dbAuditTrail = new tblQaWorkMainAuditTrailArrayList(_activity);
    	try 
    	{
    		dbAuditTrail.open();
    		dbAuditTrail.AddAuditTrial(Main);
    		dbAuditTrail.close();
		}
    	
    	catch (SQLException e)
    	{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Adds a copy of a QA checklist row to the local checklist audit table. The list is opened and
	 * closed for each call, so every uploaded row costs one database open.
	 */
	public void AddAuditTrail(tblQaWorkSub QaChkList)
	{
		tblQaWorkSubAuditTrailArrayList dbAuditTrail = new tblQaWorkSubAuditTrailArrayList(_activity);
		try 
		{
			dbAuditTrail.open();
			dbAuditTrail.addAuditTrial(QaChkList);
			dbAuditTrail.close();
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the UPDATE for a modified QA main record. With a CloseDate it writes CloseDate and
	 * leaves NextActionBy alone; without one it sets NextActionBy from GetNextActionBy. Both forms
	 * reset MailSent to 'N', stamp LastTabAction with the current time and leave DwgNo and WI_Spec
	 * as ? markers. Any error is logged and an empty string is returned.
	 */
	public String getUpdateSqlForTblQaWorkMain(tblQaWorkMain Record) throws SQLException
	{
		String SQL="";
		try{			
			// A non-null CloseDate chooses the closing form of the UPDATE.
			if(Record.CloseDate != null)
			{
				SQL = "UPDATE tblQaWorkMain\n"
				+ "SET Location1='" + ReplaceApostrophe(Record.Location1)+ "',ChkdBy=" + Record.ChkdBy+ ",Cycle=" + Record.Cycle + ",ChkdDate='" + getDateWithT(Record.ChkdDate)+ "',CloseDate='" + getDateWithT(Record.CloseDate) + "',Notes='" + ReplaceApostrophe(Record.Notes) + "',Contractor=" + Record.Contractor+ ",Status='" + Record.Status + "',DwgNo=?,WI_Spec=?,MailSent='N',LastTabAction='"+getDateWithT(QCHelper.GetCurrentDateTime())+"',IntimatedTo=" + Record.IntimatedTo+"\nWHERE PrjID=" + Record.PrjID+ " AND TabID=" + Record.TabID+ " AND MainID=" + Record.MainID+ ";";
			}else
			{
					SQL ="UPDATE tblQaWorkMain\n"
										+ "SET Location1='" + ReplaceApostrophe(Record.Location1)+ "',ChkdBy=" + Record.ChkdBy+ ",Cycle=" + Record.Cycle + ",ChkdDate='" + getDateWithT(Record.ChkdDate)+ "',Notes='" + ReplaceApostrophe(Record.Notes) + "',Contractor=" + Record.Contractor + ",Status='" + Record.Status + "',DwgNo=?,WI_Spec=?,IntimatedTo=" + Record.IntimatedTo+",MailSent='N',LastTabAction='"+getDateWithT(QCHelper.GetCurrentDateTime())+"',NextActionBy='"+GetNextActionBy()+"' \nWHERE PrjID=" + Record.PrjID+ " AND TabID=" + Record.TabID+ " AND MainID=" + Record.MainID+ ";";
			}
		
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return SQL;
	}
	
	/**
	 * Builds the UPDATE for a modified checklist row, keyed on InspID, PrjID, TabID and MainID.
	 * Any error while building it, such as a null Specification, yields an empty string so the
	 * caller skips the row.
	 */
	public String getUpdateSqlForTblQaWorSub(tblQaWorkSub Record) throws SQLException
	{
		String SQL="";
		try
		{
			SQL = "UPDATE tblQaWorkSub\n"
				 + "SET ChkdBy=" + Record.ChkdBy+ ",Cycle=" + Record.Cycle + ",ChkdDate='" + getDateWithT(Record.ChkdDate) + "',Status_Cont='" + Record.Status_Cont+ "',Status_Client='" + Record.Status_Client + "',CurrentStatus='" + Record.CurrentStatus + "',Specification='" + ReplaceApostrophe(Record.Specification) + "',Description='" + ReplaceApostrophe(Record.Description) + "'"
				 + "\nWHERE InspID=" + Record.InspID + " AND PrjID=" + Record.PrjID+ " AND TabID=" + Record.TabID + " AND MainID=" + Record.MainID+ ";";
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return SQL;
	}

	
	/**
	 * Sends H&S data in the same seven stages as UploadQA, against the Hs tables. Every statement
	 * here carries its values inline and runs through the shared Statement, since these tables
	 * have no DwgNo or WI_Spec columns. Records are marked uploaded only after their server
	 * statement succeeds.
	 */
	void UploadHS()
	{
		//uploading general data
		try{
			tblHsWorkMainArrayList dbHs_Main = new tblHsWorkMainArrayList(_activity.getApplicationContext());
			dbHs_Main.open();
			dbHs_Main.QuerySelectAllNewRecordsAreYes();
			for (tblHsWorkMain Record : dbHs_Main) 
			{
				// Same shape as the QA main insert without DwgNo and WI_Spec: NextActionBy is
				// fixed to 'C' and LastTabAction is the current time.
				String SQL="INSERT INTO tblHsWorkMain (MainID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, Location1, RaisedBy,ChkdBy, OrigDate, ChkdDate,CategoryID, GroupID, Notes, Contractor, Status, IntimatedTo,NextActionBy,LastTabAction,Cycle,AppVersion)"+
						   "SELECT "+Record.MainID+","+Record.PrjID+","+Record.TabID+","+Record.Level1ID+","+Record.Level2ID+","+Record.Level3ID+","+Record.Level4ID+","+Record.Level5ID+","+Record.Level6ID+",'"+ReplaceApostrophe(Record.Location1)+"',"+
				  		   Record.RaisedBy+","+Record.ChkdBy+",'"+getDateWithT(Record.OrigDate)+"','"+getDateWithT(Record.ChkdDate)+"',"+Record.CategoryID+","+Record.GroupID+",'"+ReplaceApostrophe(Record.Notes)+"',"+Record.Contractor+",'"+Record.Status+"',"+Record.IntimatedTo+", 'C', '"+getDateWithT(QCHelper.GetCurrentDateTime())+"',"+Record.Cycle+",'"+Ver+"'";
				try{
					pStatement.execute(SQL);
					dbHs_Main.MarkAsUploaded(Record.InternalID);				
					AddAuditTrail(Record);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			dbHs_Main.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		//Uploading updated main data
		try{
			// Modified rows are sent as UPDATEs built by getUpdateSqlForTblHsWorkMain; an empty
			// result means the build failed and the row is skipped.
			tblHsWorkMainArrayList dbHs_Main = new tblHsWorkMainArrayList(_activity.getApplicationContext());
			dbHs_Main.open();
			dbHs_Main.QuerySelectAllModifiedsAreYes();
			for (tblHsWorkMain Record : dbHs_Main) 
			{
				try
				{
					String SQL = getUpdateSqlForTblHsWorkMain(Record);
					if(SQL != "" )
					{
						try{
							pStatement.execute(SQL);
							dbHs_Main.MarkAsUploaded(Record.InternalID);
							AddAuditTrail(Record);
						}catch(Exception e){
							e.printStackTrace();
						}					
					}
				}catch(Exception e){
					e.printStackTrace();	
				}				
			}
			dbHs_Main.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
			
		//Uploading HS check list
		try{
			tblHsWorkSubArrayList dbHs_Sub = new tblHsWorkSubArrayList(_activity.getApplicationContext());
			dbHs_Sub.open();
			dbHs_Sub.QuerySelectAllNewRecordsAreYes();
			for (tblHsWorkSub Record : dbHs_Sub) 
			{
				String SQL="INSERT INTO tblHsWorkSub (MainID, InspID, PrjID, TabID, ChkdDate, ChkdBy,GroupID, ItemID, Status_Cont, Status_Client, CurrentStatus,Specification,Description,Cycle,AppVersion)"+
							"SELECT "+Record.MainID+","+Record.InspID+","+Record.PrjID+","+Record.TabID+",'"+getDateWithT(Record.ChkdDate)+"',"+Record.ChkdBy+","+Record.GroupID+","+Record.ItemID+",'"+Record.Status_Cont+"','"+Record.Status_Client+"','"+Record.CurrentStatus+"','"+ReplaceApostrophe(Record.Specification)+"','"+ReplaceApostrophe(Record.Description)+"'," + Record.Cycle + ",'"+Ver+"'";				
				try{
					pStatement.execute(SQL);
					dbHs_Sub.MarkAsUploaded(Record.InternalID);
					AddAuditTrail(Record);
				}catch(Exception e){
					e.printStackTrace();	
				}
			}
			dbHs_Sub.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		//Uploading updated hs checklist
		try{
		
			tblHsWorkSubArrayList dbHs_Sub = new tblHsWorkSubArrayList(_activity.getApplicationContext());
			dbHs_Sub.open();
			dbHs_Sub.QuerySelectAllModifiedsAreYes();
			for (tblHsWorkSub Record : dbHs_Sub) 
			{
				String SQL;
				try
				{
					SQL=getUpdateSqlForTblHsWorSub(Record);
					if(SQL !="" )
					{
						try{
							pStatement.execute(SQL);													
							dbHs_Sub.MarkAsUploaded(Record.InternalID);
							AddAuditTrail(Record);
						}
						catch(Exception e){
							e.printStackTrace();	
						}
					}
				}			
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			dbHs_Sub.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		//uploading general data for HS audittrail
		try{
			tblHsWorkMainAuditTrailArrayList dbHs_MainAT = new tblHsWorkMainAuditTrailArrayList(_activity.getApplicationContext());
			dbHs_MainAT.open();
			dbHs_MainAT.QuerySelectAllNewRecordsAreYes();
			for (tblHsWorkMainAuditTrail Record : dbHs_MainAT) 
			{
				// The H&S main audit insert carries Audit_ID and LastTabAction but no
				// NextActionBy.
				String SQL="INSERT INTO tblHsWorkMainAuditTrail (Audit_ID, MainID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, Location1, RaisedBy, ChkdBy, OrigDate, ChkdDate,CategoryID,GroupID,Notes,Contractor, Status, IntimatedTo,LastTabAction,Cycle,AppVersion)"+
				           "SELECT "+Record.Audit_ID+","+Record.MainID+","+Record.PrjID+","+Record.TabID+","+Record.Level1ID+","+Record.Level2ID+","+Record.Level3ID+","+Record.Level4ID+","+Record.Level5ID+","+Record.Level6ID+",'"+ReplaceApostrophe(Record.Location1)+"',"+
						   Record.RaisedBy+","+Record.ChkdBy+",'"+getDateWithT(Record.OrigDate)+"','"+getDateWithT(Record.ChkdDate)+"',"+Record.CategoryID+","+
						   Record.GroupID+",'"+ReplaceApostrophe(Record.Notes)+"',"+Record.Contractor+",'"+Record.Status+"',"+Record.IntimatedTo+",'"+getDateWithT(QCHelper.GetCurrentDateTime())+"'," + Record.Cycle + ",'"+Ver+"'";				
				
				try{
					pStatement.execute(SQL);
					dbHs_MainAT.MarkAsUploaded(Record.InternalID);				
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			dbHs_MainAT.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		//uploading HS checklist for audit trail
		try{
			tblHsWorkSubAuditTrailArrayList dbHs_SubAT = new tblHsWorkSubAuditTrailArrayList(_activity.getApplicationContext());
			dbHs_SubAT.open();
			dbHs_SubAT.QuerySelectAllNewRecordsAreYes();
			for (tblHsWorkSubAuditTrail Record : dbHs_SubAT) 
			{
				String SQL="INSERT INTO tblHsWorkSubAuditTrail (Audit_ID, MainID, InspID, PrjID, TabID,ChkdDate, ChkdBy,GroupID,ItemID,Status_Cont,Status_Client,CurrentStatus,Specification,Description,Cycle,AppVersion)"+
						   "SELECT "+Record.Audit_ID+","+Record.MainID+","+Record.InspID+","+Record.PrjID+","+Record.TabID+
						   ",'"+getDateWithT(Record.ChkdDate)+"',"+Record.ChkdBy+","+Record.GroupID+","+Record.ItemID+
						   ",'"+Record.Status_Cont+"','"+Record.Status_Client+"','"+Record.CurrentStatus+"','"+ReplaceApostrophe(Record.Specification)+"','"+ReplaceApostrophe(Record.Description)+"'," + Record.Cycle + ",'"+Ver+"'";				
				
				try{
					pStatement.execute(SQL);
					dbHs_SubAT.MarkAsUploaded(Record.InternalID);
				}catch(Exception e){
					e.printStackTrace();		
				}
			}
			dbHs_SubAT.close();		
		}catch(Exception e){
			e.printStackTrace();	
		}		

		//uploading HS images
		try{
			// H&S images follow the same rule as the QA images: the file is uploaded first, and
			// the server row is inserted and the local row marked only on success.
			tblPivotHsImageArrayList dbHs_Img = new tblPivotHsImageArrayList(_activity.getApplicationContext());
			dbHs_Img.open();
			dbHs_Img.querySelectAllNewRecordsAreYes();
			if(dbHs_Img.size() > 0)
			{
				try{
					if(connnectingwithFTP() )
					{
						for(tblPivotHsImage Record : dbHs_Img)
						{							
							boolean up;
							up=uploadFile(pFTPClient,Record.ImageName);
							if(up)
							{
								// The H&S image row has no ChkID or Cycle columns, unlike the QA
								// image insert.
								String SQL="INSERT INTO tblPivotHsImage (ImageID, InspID, PrjID, TabID, ImageName, AuditTrail_ID)"+
									   "SELECT "+Record.ImageID+","+Record.InspID+","+Record.PrjID+","+Record.TabID+",'"+Record.ImageName+"',"+Record.AuditTrail_ID;				
									
								try{
									pStatement.execute(SQL);
									dbHs_Img.MarkAsUploaded(Record);
								}
								catch(Exception ex){
									ex.printStackTrace();	
								}
							}
						}
					}					
				}catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			dbHs_Img.close();		
		}catch(Exception e){
			e.printStackTrace();
		}					
	}
	
	/**
	 * Writes the local audit copy of an H&S main record; only SQLException is caught inside.
	 */
	public void AddAuditTrail(tblHsWorkMain Main)
	{
		tblHsWorkMainAuditTrailArrayList dbAuditTrail = new tblHsWorkMainAuditTrailArrayList(_activity);
    	try 
    	{
    		dbAuditTrail.open();
    		dbAuditTrail.AddAuditTrial(Main);
    		dbAuditTrail.close();
		} 
    	catch (SQLException e)
    	{
			e.printStackTrace();
		}
	}
	
	public void AddAuditTrail(tblHsWorkSub QaChkList)
	{
		tblHsWorkSubAuditTrailArrayList dbAuditTrail = new tblHsWorkSubAuditTrailArrayList(_activity);
		try 
		{
			dbAuditTrail.open();
			dbAuditTrail.addAuditTrial(QaChkList);
			dbAuditTrail.close();
		} 
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Works like getUpdateSqlForTblQaWorkMain without Cycle, DwgNo or WI_Spec. There is no throws
	 * clause; all errors are logged and yield an empty string.
	 */
	public String getUpdateSqlForTblHsWorkMain(tblHsWorkMain Record)
	{
		String SQL="";
		try{			
			if(Record.CloseDate != null)
			{
				SQL = "UPDATE tblHsWorkMain\n"
				+ "SET Location1='" + ReplaceApostrophe(Record.Location1)+ "',ChkdBy=" + Record.ChkdBy+ ",ChkdDate='" + getDateWithT(Record.ChkdDate)+ "',CloseDate='" + getDateWithT(Record.CloseDate) + "',Notes='" + ReplaceApostrophe(Record.Notes) + "',Contractor=" + Record.Contractor+ ",Status='" + Record.Status + "',MailSent='N',LastTabAction='"+getDateWithT(QCHelper.GetCurrentDateTime())+"',IntimatedTo=" + Record.IntimatedTo+"\nWHERE PrjID=" + Record.PrjID+ " AND TabID=" + Record.TabID+ " AND MainID=" + Record.MainID+ ";";
			}else
			{
					SQL ="UPDATE tblHsWorkMain\n"
										+ "SET Location1='" + ReplaceApostrophe(Record.Location1)+ "',ChkdBy=" + Record.ChkdBy+ ",ChkdDate='" + getDateWithT(Record.ChkdDate)+ "',Notes='" + ReplaceApostrophe(Record.Notes) + "',Contractor=" + Record.Contractor + ",Status='" + Record.Status + "',IntimatedTo=" + Record.IntimatedTo+",MailSent='N',LastTabAction='"+getDateWithT(QCHelper.GetCurrentDateTime())+"',NextActionBy='"+GetNextActionBy()+"' \nWHERE PrjID=" + Record.PrjID+ " AND TabID=" + Record.TabID+ " AND MainID=" + Record.MainID+ ";";
			}
		
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return SQL;
	}
	
	/**
	 * Builds the UPDATE for a modified H&S checklist row. Unlike the QA version it does not write
	 * Cycle.
	 */
	public String getUpdateSqlForTblHsWorSub(tblHsWorkSub Record)
	{
		String SQL="";
		try
		{
				SQL = "UPDATE tblHsWorkSub\n"
				 + "SET ChkdBy=" + Record.ChkdBy+ ",ChkdDate='" + getDateWithT(Record.ChkdDate) + "',Status_Cont='" + Record.Status_Cont+ "',Status_Client='" + Record.Status_Client + "',CurrentStatus='" + Record.CurrentStatus + "',Specification='" + ReplaceApostrophe(Record.Specification) + "',Description='" + ReplaceApostrophe(Record.Description) + "'"
				 + "\nWHERE InspID=" + Record.InspID + " AND PrjID=" + Record.PrjID+ " AND TabID=" + Record.TabID + " AND MainID=" + Record.MainID+ ";";
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return SQL;
	}
	
	
	/**
	 * Sends snag data in four stages: new defects, modified defects, new defect audit rows, then
	 * images. No AddAuditTrail call is made here, so the defect audit stage sends only rows
	 * already present in the local audit table.
	 */
	void UploadSnag()
	{
		//uploading snag data
		try{
			// This list uses lower-case query method names, unlike the QA and H&S lists.
			tblDefectsArrayList dbDefect = new tblDefectsArrayList(_activity.getApplicationContext());
			dbDefect.open();
			dbDefect.querySelectAllNewRecordsAreYes();
			for (tblDefects Record : dbDefect) 
			{
				
				// Text fields go through ReplaceApostrophe, dates through getDateWithT, and
				// NextActionBy is fixed to 'C'.
				String SQL="INSERT INTO tblDefects (DfctID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, MainItm, SubItm, Orient, DfctType, Defect, Notes, Status,Severity, ExpDate, OrigDate, ChkdUser, ChkdDate,RaisedBy,ChkdBy, UID, Contractor,LastTabAction,IntimatedTo,NextActionBy,AppVersion)"+
						   "SELECT "+Record.DfctID+","+Record.PrjID+","+Record.TabID+","+Record.Level1ID+","+Record.Level2ID+","+Record.Level3ID+","+Record.Level4ID+","+Record.Level5ID+","+Record.Level6ID+",'"+ReplaceApostrophe(Record.MainItm)+"','"+
				                       ReplaceApostrophe(Record.SubItm)+"','"+Record.Orient+"','"+Record.DfctType+"','"+ReplaceApostrophe(Record.Defect)+"','"+ReplaceApostrophe(Record.Notes)+"','"+Record.Status+"','"+Record.Severity+"','"+getDateWithT(Record.ExpDate)+"','"+
									   getDateWithT(Record.OrigDate)+"','"+Record.ChkdUser+"','"+getDateWithT(Record.ChkdDate)+"',"+Record.RaisedBy+","+Record.ChkdBy+","+
									   Record.UID+","+Record.Contractor+",'"+getDateWithT(QCHelper.GetCurrentDateTime())+"',"+Record.IntimatedTo+",'C','"+Ver+"'";
									
				try{
					pStatement.execute(SQL);
					dbDefect.MarkAsUploaded(Record.InternalID);
				}
				catch(Exception e){
					e.printStackTrace();	
				}
			}
			dbDefect.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		//Uploading updated snag data
		try{
			tblDefectsArrayList dbDefect = new tblDefectsArrayList(_activity.getApplicationContext());
			dbDefect.open();
			// Modified defects are sent as UPDATEs keyed on PrjID, TabID and DfctID.
			dbDefect.querySelectAllModifiedsAreYes();
			for (tblDefects Record : dbDefect) 
			{
				try
				{
					String SQL = getUpdateSqlStatementForTblDefects(Record);
					if(SQL != "" )
					{
						try{
							pStatement.execute(SQL);
							dbDefect.MarkAsUploaded(Record.InternalID);
						}catch(Exception e){
							e.printStackTrace();
						}					
					}
				}catch(Exception e){
					e.printStackTrace();	
				}				
			}
			dbDefect.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
				
		//uploading snag data for audittrail
		try{
			// Defect audit rows carry their own upload flags and are sent independently of the
			// defect rows.
			tblDefAuditTrailArrayList dbDefAT = new tblDefAuditTrailArrayList(_activity.getApplicationContext());
			dbDefAT.open();
			dbDefAT.querySelectAllNewRecordsAreYes();
			for (tblDefAuditTrail Record : dbDefAT) 
			{
				// The audit insert includes Closed and ChkdUser but no AppVersion.
				String SQL="INSERT INTO tblDefAuditTrail (DfctID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, MainItm, SubItm, Orient, DfctType, Defect, Notes, Status,Severity,ExpDate, OrigDate, Closed, ChkdDate, ChkdUser,RaisedBy,ChkdBy,UID,LastTabAction,IntimatedTo)"+
						   "SELECT "+Record.DfctID+","+Record.PrjID+","+Record.TabID+","+Record.Level1ID+","+Record.Level2ID+","+Record.Level3ID+","+Record.Level4ID+","+Record.Level5ID+","+Record.Level6ID+",'"+ReplaceApostrophe(Record.MainItm)+"','"+
						   ReplaceApostrophe(Record.SubItm)+"','"+Record.Orient+"','"+Record.DfctType+"','"+ReplaceApostrophe(Record.Defect)+"','"+ReplaceApostrophe(Record.Notes)+"','"+Record.Status+"','"+Record.Severity+"','"+getDateWithT(Record.ExpDate)+"','"+
						   getDateWithT(Record.OrigDate)+"','"+Record.Closed+"','"+getDateWithT(Record.ChkdDate)+"','"+Record.ChkdUser+"',"+Record.RaisedBy+","+Record.ChkdBy+
						   ","+Record.UID+",'"+getDateWithT(QCHelper.GetCurrentDateTime())+"',"+Record.IntimatedTo;				   
				try{
					pStatement.execute(SQL);
					dbDefAT.MarkAsUploaded(Record.InternalID);
				}
				catch(Exception e){
					e.printStackTrace();	
				}
			}
			dbDefAT.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		//uploading snag images
		try{
			// Snag images follow the same upload-then-insert rule, marking rows by InternalID.
			tblPivotSnagImageArrayList dbDefImg = new tblPivotSnagImageArrayList(_activity.getApplicationContext());
			dbDefImg.open();
			dbDefImg.querySelectAllNewRecordsAreYes();
			if(dbDefImg.size() > 0)
			{
				try{
					if(connnectingwithFTP() )					
					{
						for(tblPivotSnagImage Record : dbDefImg)
						{							
							boolean up;
							up=uploadFile(pFTPClient,Record.ImageName);
							if(up)
							{
								// The snag image row links to a defect through DfctID and has no
								// audit-trail column.
								String SQL="INSERT INTO tblPivotSnagImage (ImageID, DfctID, PrjID, TabID, ImageName)"+
									   "SELECT "+Record.ImageID+","+Record.DfctID+","+Record.PrjID+","+Record.TabID+",'"+Record.ImageName+"'";				
								try{
									pStatement.execute(SQL);
									dbDefImg.MarkAsUploaded(Record.InternalID);
								}
								catch(Exception e){
									e.printStackTrace();
								}
							}															
						}
					}				
				}catch (Exception e) {
					e.printStackTrace();}	
			}
			dbDefImg.close();		
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	/**
	 * There is no try block here, so a null text or date field throws to the caller's catch, which
	 * logs it and skips the record. The closing form omits Severity, IntimatedTo, ReAssignedTo and
	 * NextActionBy. The open form writes all of them, with NextActionBy taken from
	 * GetNextActionBy_Snag.
	 */
	public String getUpdateSqlStatementForTblDefects(tblDefects Record)throws SQLException{
		String SQL="";		
			if(Record.CloseDate != null)
			{
				SQL="UPDATE tblDefects\n"+
						"SET ChkdUser='"+Record.ChkdUser+"',ChkdDate='"+getDateWithT(Record.ChkdDate)+"',CloseDate='"+getDateWithT(Record.CloseDate)+"',ExpDate='"+getDateWithT(Record.ExpDate)+"',Notes='"+ReplaceApostrophe(Record.Notes)+"',Contractor="+Record.Contractor+",ChkdBy="+Record.ChkdBy+",UID="+Record.UID+",Status='"+Record.Status+"',MailSend='N',Orient='"+Record.Orient+"',DfctType='"+Record.DfctType+"',LastTabAction='"+getDateWithT(QCHelper.GetCurrentDateTime())+"'" +
						" WHERE PrjID="+Record.PrjID+" AND TabID="+Record.TabID+" AND DfctID="+Record.DfctID;				
			}
			else
			{
				SQL = "UPDATE tblDefects\n"
							 + "SET ChkdUser='" + Record.ChkdUser+ "',ChkdDate='" + getDateWithT(Record.ChkdDate)+ "',ExpDate='" + getDateWithT(Record.ExpDate)+ "',Notes='" + ReplaceApostrophe(Record.Notes) + "',Severity='" + Record.Severity + "',Contractor=" + Record.Contractor + ",IntimatedTo=" + Record.IntimatedTo + ",ReAssignedTo=" + Record.ReAssignedTo+ ",ChkdBy=" + Record.ChkdBy+ ",UID=" + Record.UID+ ",Status='" + Record.Status+ "',MailSend='N',Orient='" + Record.Orient + "',DfctType='" + Record.DfctType+ "',LastTabAction='"+getDateWithT(QCHelper.GetCurrentDateTime())+"',NextActionBy='"+GetNextActionBy_Snag()+"' \n"
							 + " WHERE PrjID=" + Record.PrjID+ " AND TabID=" + Record.TabID+ " AND DfctID=" + Record.DfctID;
			}
			
		return SQL;
	}	
	
	/**
	 * Returns "M" when the active user is a subcontractor or a maker and "C" otherwise; this is
	 * the reverse of GetNextActionBy. For example, a maker who edits an open defect leaves
	 * NextActionBy set to "M".
	 */
	private String GetNextActionBy_Snag(){
		boolean c=QCHelper.ActiveUser.IsSubContractor();		
		boolean m=QCHelper.ActiveUser.IsMaker();
		String strReturn="";
		if(c || m){
			strReturn="M";
		}else{
			strReturn="C";
		}
		
		return strReturn;
	}
	
	/**
	 * Sends non-conformance records to the server's observation tables in three stages: new
	 * records, modified records and new audit rows, followed by images. Local Nc tables map to
	 * server tblObs tables.
	 */
	void UploadNC()
	{
		//uploading observation data
		try{
			tblNcWorkMainArrayList dbNc_Main = new tblNcWorkMainArrayList(_activity.getApplicationContext());
			dbNc_Main.open();
			dbNc_Main.QuerySelectAllNewRecordsAreYes();
			for (tblNcWorkMain Record : dbNc_Main) 
			{
				// A null ExpDate is written as SQL NULL rather than a quoted string; otherwise it
				// is converted with getDateWithT. RootCause, CorrectiveAction and PreventiveAction
				// are ? markers bound in that order.
				String SQL="INSERT INTO tblObsWorkMain (MainID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, RaisedBy,ChkdBy, OrigDate, ChkdDate,ExpDate,CategoryID, GroupID, ItemID, Observation, Notes, RootCause, CorrectiveAction, PreventiveAction,Contractor, Status, NcType, IntimatedTo,NextActionBy,LastTabAction,MI,AppVersion)"+
						   "SELECT "+Record.MainID+","+Record.PrjID+","+Record.TabID+","+Record.Level1ID+","+Record.Level2ID+","+Record.Level3ID+","+Record.Level4ID+","+Record.Level5ID+","+Record.Level6ID+","+
						   Record.RaisedBy+","+Record.ChkdBy+",'"+getDateWithT(Record.OrigDate)+"','"+getDateWithT(Record.ChkdDate)+"',"+(Record.ExpDate == null ? "NULL" : "'"+getDateWithT(Record.ExpDate)+"'")+","+Record.CategoryID+","+
						   Record.GroupID+","+Record.ItemID+",'"+ReplaceApostrophe(Record.Observation)+"','"+ReplaceApostrophe(Record.Notes)+"',?,?,?,"+Record.Contractor+",'"+Record.Status+"','"+Record.NcType+"',"+Record.IntimatedTo+",'C','"+getDateWithT(QCHelper.GetCurrentDateTime())+"','"+Record.MI+"','"+Ver+"'";				
				try{
					// The list order must match the three markers in the insert: root cause, then
					// corrective action, then preventive action.
					Execute(SQL, Arrays.asList(Record.RootCause, Record.CorrectiveAction, Record.PreventiveAction));
					dbNc_Main.MarkAsUploaded(Record.InternalID);
					AddAuditTrail(Record);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			dbNc_Main.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		//Uploading updated Obs data
		try{	
			tblNcWorkMainArrayList dbNc_Main = new tblNcWorkMainArrayList(_activity.getApplicationContext());
			dbNc_Main.open();
			dbNc_Main.QuerySelectAllModifiedsAreYes();
			for (tblNcWorkMain Record : dbNc_Main) 
			{
				try
				{
					String SQL = getUpdateSqlForTblObsWorkMain(Record);
					if(SQL != "" )
					{
						try{
							pStatement.execute(SQL);
							dbNc_Main.MarkAsUploaded(Record.InternalID);
							AddAuditTrail(Record);
						}catch(Exception ex){
							ex.printStackTrace();
						}					
					}					
				}catch(Exception e){
					e.printStackTrace();	
				}
				
			}
			dbNc_Main.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		//uploading Obs audittrail
		try{
			// Audit rows go to tblObsWorkMainAuditTrail with every text field escaped inline,
			// including the three action texts.
			tblNcWorkMainAuditTrailArrayList dbNc_MainAT = new tblNcWorkMainAuditTrailArrayList(_activity.getApplicationContext());
			dbNc_MainAT.open();
			dbNc_MainAT.QuerySelectAllNewRecordsAreYes();
			for (tblNcWorkMainAuditTrail Record : dbNc_MainAT) 
			{
				// The audit insert also carries ReAssignedTo, which the main insert does not.
				String SQL="INSERT INTO tblObsWorkMainAuditTrail (Audit_ID, MainID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, RaisedBy, ChkdBy, OrigDate, ChkdDate,ExpDate,CategoryID,GroupID,ItemID,Observation,Notes,RootCause,CorrectiveAction,PreventiveAction,Contractor, Status, NcType, IntimatedTo,ReAssignedTo,LastTabAction,MI,AppVersion)"+

						   "SELECT "+Record.Audit_ID+","+Record.MainID+","+Record.PrjID+","+Record.TabID+","+Record.Level1ID+","+Record.Level2ID+","+Record.Level3ID+","+Record.Level4ID+","+Record.Level5ID+","+Record.Level6ID+","+
						   Record.RaisedBy+","+Record.ChkdBy+",'"+getDateWithT(Record.OrigDate)+"','"+getDateWithT(Record.ChkdDate)+"',"+(Record.ExpDate == null ? "NULL" : "'"+getDateWithT(Record.ExpDate)+"'")+","+Record.CategoryID+","+
						   Record.GroupID+","+Record.ItemID+",'"+ReplaceApostrophe(Record.Observation)+"','"+ReplaceApostrophe(Record.Notes)+"','"+ReplaceApostrophe(Record.RootCause)+"','"+ReplaceApostrophe(Record.CorrectiveAction)+"','"+ReplaceApostrophe(Record.PreventiveAction)+
						   "',"+Record.Contractor+",'"+Record.Status+"','"+Record.NcType+"',"+Record.IntimatedTo+","+Record.ReAssignedTo+",'"+getDateWithT(QCHelper.GetCurrentDateTime())+"','"+Record.MI+"','"+Ver+"'";				
				
				try{
					pStatement.execute(SQL);
					dbNc_MainAT.MarkAsUploaded(Record.InternalID);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			dbNc_MainAT.close();		
		}catch(Exception e){
			e.printStackTrace();
		}		
				
		//uploading Obs images
		try{
			tblPivotNcImageArrayList dbNc_Img = new tblPivotNcImageArrayList(_activity.getApplicationContext());
			dbNc_Img.open();
			dbNc_Img.querySelectAllNewRecordsAreYes();
			if(dbNc_Img.size() > 0)
			{
				try{
					if(connnectingwithFTP() )					
					{
						for(tblPivotNcImage Record : dbNc_Img)
						{							
							boolean up;
							up=uploadFile(pFTPClient,Record.ImageName);
							if(up)
							{
								// NC images are stored on the server in tblPivotObsImage, using
								// the same InspID and AuditTrail_ID columns as the H&S images.
								String SQL="INSERT INTO tblPivotObsImage (ImageID, InspID, PrjID, TabID, ImageName, AuditTrail_ID)"+
									   "SELECT "+Record.ImageID+","+Record.InspID+","+Record.PrjID+","+Record.TabID+",'"+Record.ImageName+"',"+Record.AuditTrail_ID;				
									
								try{
									pStatement.execute(SQL);
									dbNc_Img.MarkAsUploaded(Record);
								}catch(Exception e){
									e.printStackTrace();
								}
							}							
						}
					}					
				}catch (Exception e) {
					e.printStackTrace();
						}	
			}
			dbNc_Img.close();		
		}catch(Exception e){
			e.printStackTrace();
		}							
	}
	
	
	/**
	 * Writes the local audit copy of a non-conformance record; only SQLException is caught inside.
	 */
	public void AddAuditTrail(tblNcWorkMain Main)
	{
		tblNcWorkMainAuditTrailArrayList dbAuditTrail = new tblNcWorkMainAuditTrailArrayList(_activity);
    	try 
    	{
    		dbAuditTrail.open();
    		dbAuditTrail.AddAuditTrial(Main);
    		dbAuditTrail.close();
		} 
    	catch (SQLException e)
    	{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * With a CloseDate it writes CloseDate and keeps NextActionBy. The open form also rewrites
	 * CategoryID, GroupID and Observation and sets NextActionBy from GetNextActionBy_Obs. Both
	 * forms reset MailSent and stamp LastTabAction.
	 */
	public String getUpdateSqlForTblObsWorkMain(tblNcWorkMain Record) throws SQLException
	{
		String SQL="";
		try{			
			if(Record.CloseDate != null)
			{
				SQL="UPDATE tblObsWorkMain\n"+
					  "SET ChkdBy="+Record.ChkdBy+",ChkdDate='"+getDateWithT(Record.ChkdDate)+"',CloseDate='"+getDateWithT(Record.CloseDate)+"',Notes='"+ReplaceApostrophe(Record.Notes)+"',RootCause='"+ReplaceApostrophe(Record.RootCause)+"',CorrectiveAction='"+ReplaceApostrophe(Record.CorrectiveAction)+
					  "',PreventiveAction='"+ReplaceApostrophe(Record.PreventiveAction)+"',Status='"+Record.Status+"',MailSent='N',IntimatedTo="+Record.IntimatedTo+",Contractor="+Record.Contractor+",LastTabAction='"+getDateWithT(QCHelper.GetCurrentDateTime())+"',ReAssignedTo="+Record.ReAssignedTo+"\nWHERE PrjID="+Record.PrjID+" AND TabID="+Record.TabID+" AND MainID="+Record.MainID+";";
			}else
			{			
				// The toString calls make a null Notes or action text throw, which the catch below
				// turns into an empty string so the record is skipped.
				SQL="UPDATE tblObsWorkMain\n"+
						"SET ChkdBy="+Record.ChkdBy+",ChkdDate='"+getDateWithT(Record.ChkdDate)+"',CategoryID="+Record.CategoryID+",GroupID="+Record.GroupID+",Observation='"+ReplaceApostrophe(Record.Observation)+"',Notes='"+ReplaceApostrophe(Record.Notes.toString())+
						"',RootCause='"+ReplaceApostrophe(Record.RootCause.toString())+"',CorrectiveAction='"+ReplaceApostrophe(Record.CorrectiveAction.toString())+
						"',PreventiveAction='"+ReplaceApostrophe(Record.PreventiveAction.toString())+"',Status='"+Record.Status+"',IntimatedTo="+
						Record.IntimatedTo+",ReAssignedTo="+Record.ReAssignedTo+",Contractor="+Record.Contractor+",MailSent='N',LastTabAction='"+getDateWithT(QCHelper.GetCurrentDateTime())+"',NextActionBy='"+GetNextActionBy_Obs()+"' \nWHERE PrjID="+Record.PrjID+" AND TabID="+Record.TabID+" AND MainID="+Record.MainID+";";
			}			
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return SQL;
	}
	
	
	/**
	 * Same mapping as GetNextActionBy_Snag: "M" for a subcontractor or maker, "C" for anyone else.
	 */
	private String GetNextActionBy_Obs(){
		boolean c=QCHelper.ActiveUser.IsSubContractor();		
		boolean m=QCHelper.ActiveUser.IsMaker();
		String strReturn="";
		if(c || m){
			strReturn="M";
		}else{
			strReturn="C";
		}
		
		return strReturn;
	}	
	
	
	/**
	 * Used by the QA and H&S open-record updates. It returns "C" when the user is a subcontractor
	 * or a maker and "M" otherwise, the reverse of the snag and observation helpers.
	 */
	String GetNextActionBy(){
		boolean c=QCHelper.ActiveUser.IsSubContractor();		
		boolean m=QCHelper.ActiveUser.IsMaker();
		String strReturn="";
		if(c || m){
			strReturn="C";
		}else{
			strReturn="M";
		}
		
		return strReturn;
	}	
	
	
	/**
	 * Sends BoQ activity register data in four stages: new rows, modified rows, audit rows, then
	 * images. None of these statements write AppVersion.
	 */
	private void UploadBoQ()
	{
		_ProgMsg = "Uploading BoQ Inspections..";		
		//uploading Activity register
		try
		{
			// The local database path is set to the project database again before the register is
			// opened, the same assignment doInBackground makes.
			QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
			tblActivityRegisterArrayList dbActReg = new tblActivityRegisterArrayList(_activity.getApplicationContext());
			dbActReg.open();
			dbActReg.QuerySelectAllNewRecordsAreYes();
			for (tblActivityRegister Record : dbActReg) 
			{
				// The register insert has PDA_ID where other tables have TabID.
				String SQL="INSERT INTO tblActivityRegister (ActID, PrjID, PDA_ID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, PackageID, ActivityID, SubActivityID, Notes, BoqTotal, BoqConsumed, OrigDate, ChkdUser, ChkdDate, ContractorID, BoqTarget)"+
						   "SELECT "+Record.ActID+","+Record.PrjID+","+Record.PDA_ID+","+Record.Level1ID+","+Record.Level2ID+","+Record.Level3ID+","+Record.Level4ID+","+Record.Level5ID+","+Record.Level6ID+","+Record.PackageID+","+Record.ActivityID+","+Record.SubActivityID+",'"+ReplaceApostrophe(Record.Notes)+"',"+Record.BoqTotal+","+Record.BoqConsumed+",'"+getDateWithT(Record.OrigDate)+"',"+Record.ChkdUser+",'"+getDateWithT(Record.ChkdDate)+"',"+Record.ContractorID+","+Record.BoqTarget;
				try{
					pStatement.execute(SQL);
					dbActReg.MarkAsUploaded(Record.InternalID);
				}
				catch(Exception e){
					e.printStackTrace();	
				}				
			}
			dbActReg.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		//Uploading updated BoQ data
		try{
		
			tblActivityRegisterArrayList dbActReg = new tblActivityRegisterArrayList(_activity.getApplicationContext());
			dbActReg.open();
			dbActReg.QuerySelectAllModifiedsAreYes();
			for (tblActivityRegister Record : dbActReg) 
			{
				String SQL;
				try
				{
					SQL=getUpdateStatementForTblActRegister(Record);
					if(SQL !="" )
					{
						try{
							pStatement.execute(SQL);
							dbActReg.MarkAsUploaded(Record.InternalID);
						}
						catch(Exception e){
							e.printStackTrace();	
						}
					}
				}
				
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			dbActReg.close();		
		}catch(Exception e){
			e.printStackTrace();
		}		
				
		//uploading audittrail of boq
		try{
			tblActAuditTrailArrayList dbActAT = new tblActAuditTrailArrayList(_activity.getApplicationContext());
			dbActAT.open();
			// A failed audit query is only logged; the loop then runs over whatever rows the list
			// holds.
			try {
				dbActAT.querySelectAllNewRecordsAreYes();
			} catch (Exception e) {
				e.printStackTrace();
			}
			for (tblActAuditTrail Record : dbActAT) 
			{
				String SQL="INSERT INTO tblActAuditTrail (Audit_ID, ActID, PrjID, PDA_ID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, PackageID, ActivityID, SubActivityID, Notes, BoqTotal, BoqConsumed,ChkdDate, ChkdUser, ContractorID)"+
						   "SELECT "+Record.Audit_ID+","+Record.ActID+","+Record.PrjID+","+Record.PDA_ID+","+Record.Level1ID+","+Record.Level2ID+","+Record.Level3ID+","+Record.Level4ID+","+Record.Level5ID+","+Record.Level6ID+","+Record.PackageID+","+Record.ActivityID+","+Record.SubActivityID+",'"+ReplaceApostrophe(Record.Notes)+"',"+Record.BoqTotal+","+Record.BoqConsumed+",'"+getDateWithT(Record.ChkdDate)+"',"+Record.ChkdUser+","+Record.ContractorID;				
				
				try{
					pStatement.execute(SQL);
					// Audit rows are marked by ActID rather than InternalID.
					dbActAT.MarkAsUploaded(Record.ActID);
				}
				catch(Exception e){
					e.printStackTrace();
				}				
			}
			dbActAT.close();		
		}catch(Exception e){
			e.printStackTrace();
		}		
			
		//uploading BoQ images
		try{
			tblPivotActImageArrayList dbActImg = new tblPivotActImageArrayList(_activity.getApplicationContext());
			dbActImg.open();
			dbActImg.querySelectAllNewRecordsAreYes();
			if(dbActImg.size() > 0)
			{
				try{
					if(connnectingwithFTP() )					
					{
						for(tblPivotActImage Record : dbActImg)
						{							
							boolean up;
							up=uploadFile(pFTPClient,Record.ImageName);
							if(up)
							{
								// BoQ image rows link to the register through ActID and are marked
								// by InternalID after the server insert.
								String SQL="INSERT INTO tblPivotActImage (ImageID, ActID, PrjID, TabID, ImageName, AuditTrail_ID)"+
									   "SELECT "+Record.ImageID+","+Record.ActID+","+Record.PrjID+","+Record.TabID+",'"+Record.ImageName+"',"+Record.AuditTrail_ID;				
									
								try{
									pStatement.execute(SQL);
									dbActImg.MarkAsUploaded(Record.InternalID);
								}
								catch(Exception e){
									e.printStackTrace();
								}
							}
							
							
						}
					}					
				}catch (Exception e) {
					e.printStackTrace();}
			}
			dbActImg.close();		
		}catch(Exception e){
			e.printStackTrace();
		}			
	}
	
	
	/**
	 * The closing form also sets Closed='Y' and CloseDate. Both forms copy PDA_ID into TabID and
	 * match rows on PrjID, PDA_ID and ActID. Errors yield an empty string.
	 */
	public String getUpdateStatementForTblActRegister(tblActivityRegister Record)throws SQLException{
		String SQL="";		
		try{
			if(Record.CloseDate != null)
			{
				// BoqUnit is written as a quoted literal, so a null value is sent as the text
				// null.
				SQL="UPDATE tblActivityRegister SET ChkdUser="+Record.ChkdUser+",ChkdDate='"+getDateWithT(Record.ChkdDate)+"',CloseDate='"+getDateWithT(Record.CloseDate)+"',Closed='Y',Notes='"+ReplaceApostrophe(Record.Notes)+"',TabID="+Record.PDA_ID+",BoqTotal="+Record.BoqTotal+",BoqConsumed="+Record.BoqConsumed+",BoqUnit='"+Record.BoqUnit+"'  WHERE PrjID="+Record.PrjID+" AND PDA_ID="+Record.PDA_ID+" AND ActID="+Record.ActID+";";				
			}
			else
			{
					SQL = "UPDATE tblActivityRegister SET ChkdUser="+Record.ChkdUser+",ChkdDate='"+getDateWithT(Record.ChkdDate)+"',Notes='"+ReplaceApostrophe(Record.Notes)+"',TabID="+Record.PDA_ID+",BoqTotal="+Record.BoqTotal+",BoqConsumed="+Record.BoqConsumed+",BoqUnit='"+Record.BoqUnit+"'  WHERE PrjID="+Record.PrjID+" AND PDA_ID="+Record.PDA_ID+" AND ActID="+Record.ActID+";";
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
			
		return SQL;
	}	
		
	
	/**
	 * Sends progress-monitoring data in four stages: new register rows, modified rows, audit rows,
	 * then images. The structure matches UploadBoQ, with TabID as the row key instead of PDA_ID.
	 */
	private void UploadPM()
	{
		//uploading progress monitoring register
		try{
			tblProgressActivityRegisterArrayList dbProgressReg = new tblProgressActivityRegisterArrayList(_activity.getApplicationContext());
			dbProgressReg.open();
			dbProgressReg.QuerySelectAllNewRecordsAreYes();
			for (tblProgressActivityRegister Record : dbProgressReg) 
			{
				// The progress insert carries Status, Progress and ExpDate, and has no AppVersion.
				String SQL="INSERT INTO tblProgressActivityRegister (ActID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, ActivityID, SubActivityID, Notes, Status, Progress, ExpDate,OrigDate, ChkdUser, ChkdDate, ContractorID)"+
						   "SELECT "+Record.ActID+","+Record.PrjID+","+Record.TabID+","+Record.Level1ID+","+Record.Level2ID+","+Record.Level3ID+","+Record.Level4ID+","+Record.Level5ID+","+Record.Level6ID+","+Record.ActivityID+","+Record.SubActivityID+",'"+ReplaceApostrophe(Record.Notes)+"','"+Record.Status+"',"+Record.Progress+",'"+getDateWithT(Record.ExpDate)+"','"+getDateWithT(Record.OrigDate)+"',"+Record.ChkdUser+",'"+getDateWithT(Record.ChkdDate)+"',"+Record.ContractorID;
				try{
					pStatement.execute(SQL);
					dbProgressReg.MarkAsUploaded(Record.InternalID);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			dbProgressReg.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		//Uploading updated PM data
		try{
			tblProgressActivityRegisterArrayList dbProgressReg = new tblProgressActivityRegisterArrayList(_activity.getApplicationContext());
			dbProgressReg.open();
			dbProgressReg.QuerySelectAllModifiedsAreYes();
			for (tblProgressActivityRegister Record : dbProgressReg) 
			{
				String SQL;
				try
				{
					SQL=getUpdateStatementForTblProgressActRegister(Record);
					if(SQL !="" )
					{
						try{
							pStatement.execute(SQL);
							dbProgressReg.MarkAsUploaded(Record.InternalID);
						}
						catch(Exception e){
							e.printStackTrace();	
						}
					}
				}				
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			dbProgressReg.close();		
		}catch(Exception e){
			e.printStackTrace();
		}		
						
		//uploading audittrail of progress register
		try{
			tblProgressActAuditTrailArrayList dbProgressAT = new tblProgressActAuditTrailArrayList(_activity.getApplicationContext());
			dbProgressAT.open();
			dbProgressAT.querySelectAllNewRecordsAreYes();
			
			for (tblProgressActAuditTrail Record : dbProgressAT) 
			{
				String SQL="";
				// An audit row whose Status equals "Closed" uses the form with the extra CloseDate
				// column. Any other status uses the shorter form.
				if(!Record.Status.equals("Closed"))
					SQL="INSERT INTO tblProgressActAuditTrail (ActID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, ActivityID, SubActivityID, Notes, Status, Progress,ExpDate, OrigDate, Closed, ChkdDate, ChkdUser, ContractorID)"+
							   "SELECT "+Record.ActID+","+Record.PrjID+","+Record.TabID+","+Record.Level1ID+","+Record.Level2ID+","+Record.Level3ID+","+Record.Level4ID+","+Record.Level5ID+","+Record.Level6ID+","+Record.ActivityID+","+Record.SubActivityID+",'"+ReplaceApostrophe(Record.Notes)+"','"+Record.Status+"',"+Record.Progress+",'"+getDateWithT(Record.ExpDate)+"','"+getDateWithT(Record.OrigDate)+"','"+Record.Closed+"','"+getDateWithT(Record.ChkdDate)+"',"+Record.ChkdUser+","+Record.ContractorID;				
				else
					SQL="INSERT INTO tblProgressActAuditTrail (ActID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, ActivityID, SubActivityID, Notes, Status, Progress,ExpDate, OrigDate, CloseDate, Closed, ChkdDate, ChkdUser, ContractorID)"+
							   "SELECT "+Record.ActID+","+Record.PrjID+","+Record.TabID+","+Record.Level1ID+","+Record.Level2ID+","+Record.Level3ID+","+Record.Level4ID+","+Record.Level5ID+","+Record.Level6ID+","+Record.ActivityID+","+Record.SubActivityID+",'"+ReplaceApostrophe(Record.Notes)+"','"+Record.Status+"',"+Record.Progress+",'"+getDateWithT(Record.ExpDate)+"','"+getDateWithT(Record.OrigDate)+"','"+Record.CloseDate+"','"+Record.Closed+"','"+getDateWithT(Record.ChkdDate)+"',"+Record.ChkdUser+","+Record.ContractorID;				
				
				// Both forms are sent the same way, and the audit row is marked only after the
				// insert succeeds.
				try{
					pStatement.execute(SQL);
					dbProgressAT.MarkAsUploaded(Record.InternalID);
				}				
				catch(Exception e){
					e.printStackTrace();
				}
			}
			dbProgressAT.close();		
		}catch(Exception e){
			e.printStackTrace();
		}		
		
		//uploading progress monitoring images
		try{
			// Progress images follow the same upload-then-insert rule, keyed by ActID.
			tblPivotProgressActImageArrayList dbProgressImg = new tblPivotProgressActImageArrayList(_activity.getApplicationContext());
			dbProgressImg.open();
			dbProgressImg.querySelectAllNewRecordsAreYes();
			if(dbProgressImg.size() > 0)
			{
				try{
					if(connnectingwithFTP() )					
					{
						for(tblPivotProgressActImage Record : dbProgressImg)
						{							
							boolean up;
							up=uploadFile(pFTPClient,Record.ImageName);
							if(up)
							{
								String SQL="INSERT INTO tblPivotProgressActImage (ImageID, ActID, PrjID, TabID, ImageName, AuditTrail_ID)"+
									   "SELECT "+Record.ImageID+","+Record.ActID+","+Record.PrjID+","+Record.TabID+",'"+Record.ImageName+"',"+Record.AuditTrail_ID;				
								try{
									pStatement.execute(SQL);
									dbProgressImg.MarkAsUploaded(Record.InternalID);
								}
								catch(Exception e){
									e.printStackTrace();
								}
							}
						}
					}
				}catch (Exception e) {e.printStackTrace();}
			}
			dbProgressImg.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The closing form sets CloseDate and Closed='Y'. Both forms update ChkdUser, dates, notes,
	 * contractor and progress, keyed on PrjID, TabID and ActID. There is no try block, so errors
	 * reach the caller's catch and the record is skipped.
	 */
	public String getUpdateStatementForTblProgressActRegister(tblProgressActivityRegister Record)throws SQLException{
		String SQL="";		
			if(Record.CloseDate != null)
			{
				SQL="UPDATE tblProgressActivityRegister SET ChkdUser="+Record.ChkdUser+",ChkdDate='"+getDateWithT(Record.ChkdDate)+"',CloseDate='"+getDateWithT(Record.CloseDate)+"',Closed='Y',ExpDate='"+getDateWithT(Record.ExpDate)+"',Notes='"+ReplaceApostrophe(Record.Notes)+"',ContractorID="+Record.ContractorID+",Progress="+Record.Progress+" WHERE PrjID="+Record.PrjID+" AND TabID="+Record.TabID+" AND ActID="+Record.ActID+";";				
			}
			else
			{
					SQL="UPDATE tblProgressActivityRegister SET ChkdUser='"+Record.ChkdUser+"',ChkdDate='"+getDateWithT(Record.ChkdDate)+"',ExpDate='"+getDateWithT(Record.ExpDate)+"',Notes='"+ReplaceApostrophe(Record.Notes)+"',ContractorID="+Record.ContractorID+",Progress="+Record.Progress+" WHERE PrjID="+Record.PrjID+" AND TabID="+Record.TabID+" AND ActID="+Record.ActID+";";				
			}
			
		return SQL;
	}	
	
	/**
	 * Sends RFI data: new RFI rows with a local audit copy, modified RFI rows with a local audit
	 * copy, new RFI audit rows, then RFI images through the shared FTP session. Each record is
	 * marked only after its server statement succeeds.
	 */
	private void UploadRFI()
	{
		//uploading general data
		try{
			tblRFIWorkMainArrayList dbRFI_Main = new tblRFIWorkMainArrayList(_activity.getApplicationContext());
			dbRFI_Main.open();
			dbRFI_Main.QuerySelectAllNewRecordsAreYes();
			for (tblRFIWorkMain Record : dbRFI_Main) 
			{
				// ExpDate is written as stored, without getDateWithT. NextActionBy is taken from
				// the record instead of being fixed to 'C'.
				String SQL="INSERT INTO tblRFIWorkMain (MainID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, Location1, RaisedBy,ChkdBy, OrigDate, ChkdDate,CategoryID, GroupID, Notes, Contractor, ExpDate, Status, NextActionBy, Cycle, AppVersion)"+
						   "SELECT "+Record.MainID+","+Record.PrjID+","+Record.TabID+","+Record.Level1ID+","+Record.Level2ID+","+Record.Level3ID+","+Record.Level4ID+","+Record.Level5ID+","+Record.Level6ID+",'"+ReplaceApostrophe(Record.Location1)+"',"+Record.RaisedBy+","+Record.ChkdBy+",'"+getDateWithT(Record.OrigDate)+"','"+getDateWithT(Record.ChkdDate)+"',"+Record.CategoryID+","+Record.GroupID+",'"+ReplaceApostrophe(Record.Notes)+"',"+Record.Contractor+",'"+Record.ExpDate+"','"+Record.Status+"','"+Record.NextActionBy+"'," + Record.Cycle + ",'"+Ver+"'";
				try{
					pStatement.execute(SQL);					
					dbRFI_Main.MarkAsUploaded(Record.InternalID);
					
					AddAuditTrail(Record);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			dbRFI_Main.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		
		//Uploading updated main data
		try{
			tblQaWorkMainArrayList dbQa_Main = new tblQaWorkMainArrayList(_activity.getApplicationContext());
			dbQa_Main.open();
			dbQa_Main.QuerySelectAllModifiedsAreYes();
			for (tblQaWorkMain Record : dbQa_Main) 
			{
				try
				{
					String SQL = getUpdateSqlForTblQaWorkMain(Record);
					if(SQL != "" )
					{
						try{
							Execute(SQL, Arrays.asList(Record.DwgNo, Record.WI_Spec));
							dbQa_Main.MarkAsUploaded(Record.InternalID);
							AddAuditTrail(Record);
						}catch(Exception e){
							e.printStackTrace();
						}					
					}
				}
				catch(Exception e){
					e.printStackTrace();	
				}				
			}
			dbQa_Main.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
			
		//Uploading QA check list
		try{
			tblQaWorkSubArrayList dbQa_Sub = new tblQaWorkSubArrayList(_activity.getApplicationContext());
			dbQa_Sub.open();
			dbQa_Sub.QuerySelectAllNewRecordsAreYes();
			for (tblQaWorkSub Record : dbQa_Sub) 
			{
				String SQL="INSERT INTO tblQaWorkSub (MainID, InspID, PrjID, TabID, ChkdDate, ChkdBy,GroupID, ItemID, Status_Cont, Status_Client, CurrentStatus,Specification,Description,Cycle,AppVersion)"+
						   "SELECT "+Record.MainID+"," + Record.InspID + ","+Record.PrjID+","+Record.TabID+",'" + getDateWithT(Record.ChkdDate)+"'," + Record.ChkdBy + ","+Record.GroupID+","+Record.ItemID+",'"+Record.Status_Cont+"','"+Record.Status_Client+"','"+Record.CurrentStatus+"','"+ReplaceApostrophe(Record.Specification)+"','"+ReplaceApostrophe(Record.Description)+"'," + Record.Cycle + ",'"+Ver+"'";
				
				try{
					pStatement.execute(SQL);
					dbQa_Sub.MarkAsUploaded(Record.InternalID);
					
					AddAuditTrail(Record);
				}
				catch(Exception e){
					e.printStackTrace();	
				}
				
				
			}
			dbQa_Sub.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		
		//Uploading updated rfi main data
		try{
			// Modified RFI rows become UPDATEs from getUpdateSqlForTblRfiWorkMain; an empty result
			// skips the row.
			tblRFIWorkMainArrayList dbRFI_Main = new tblRFIWorkMainArrayList(_activity.getApplicationContext());
			dbRFI_Main.open();
			dbRFI_Main.QuerySelectAllModifiedsAreYes();
			for (tblRFIWorkMain Record : dbRFI_Main) 
			{
				try
				{
					String SQL = getUpdateSqlForTblRfiWorkMain(Record);
					if(SQL != "" )
					{
						try{
							pStatement.execute(SQL);
							dbRFI_Main.MarkAsUploaded(Record.InternalID);
							AddAuditTrail(Record);
						}
						catch(Exception e){
							e.printStackTrace();	
						}
					}
				}
				
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			dbRFI_Main.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		//uploading general data for rfi audittrail
		try{
			tblRFIWorkMainAuditTrailArrayList dbRFI_MainAT = new tblRFIWorkMainAuditTrailArrayList(_activity.getApplicationContext());
			dbRFI_MainAT.open();
			dbRFI_MainAT.QuerySelectAllNewRecordsAreYes();
			for (tblRFIWorkMainAuditTrail Record : dbRFI_MainAT) 
			{
				// The RFI audit insert adds AgreedBy and AgreedOn to the main columns.
				String SQL="INSERT INTO tblRFIWorkMainAuditTrail (Audit_ID, MainID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, Location1, RaisedBy, ChkdBy, OrigDate, ChkdDate,CategoryID,GroupID,Notes,Contractor, ExpDate, AgreedBy, AgreedOn, Status, Cycle, AppVersion)"+
						   "SELECT "+Record.Audit_ID+","+Record.MainID+","+Record.PrjID+","+Record.TabID+","+Record.Level1ID+","+Record.Level2ID+","+Record.Level3ID+","+Record.Level4ID+","+Record.Level5ID+","+Record.Level6ID+",'"+ReplaceApostrophe(Record.Location1)+"',"+Record.RaisedBy+","+Record.ChkdBy+",'"+getDateWithT(Record.OrigDate)+"','"+getDateWithT(Record.ChkdDate)+"',"+Record.CategoryID+","+Record.GroupID+",'"+ReplaceApostrophe(Record.Notes)+"',"+Record.Contractor+",'"+Record.ExpDate+"',"+Record.AgreedBy+",'"+Record.AgreedOn+"','"+Record.Status+"'," + Record.Cycle + ",'"+Ver+"'";				
				try{
					pStatement.execute(SQL);					
					dbRFI_MainAT.MarkAsUploaded(Record.InternalID);				
				}
				catch(Exception e){
					e.printStackTrace();	
				}
			}
			dbRFI_MainAT.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
		
	
		

		//uploading rfi images
		try{
			tblPivotRfiImageArrayList dbRfi_Img = new tblPivotRfiImageArrayList(_activity.getApplicationContext());
			dbRfi_Img.open();
			dbRfi_Img.querySelectAllNewRecordsAreYes();
			if(dbRfi_Img.size() > 0)
			{
				try{
					if(connnectingwithFTP() )	
					{
						for(tblPivotRfiImage Record : dbRfi_Img)
						{							
							boolean up;
							up=uploadFile(pFTPClient,Record.ImageName);
							if(up)
							{
							
								// RFI image rows carry Cycle like the QA image rows; they are
								// inserted only after the file upload succeeds.
								String SQL = "INSERT INTO tblPivotRfiImage (ImageID, InspID, PrjID, TabID, ImageName, AuditTrail_ID, Cycle)"+
										   "SELECT "+Record.ImageID+","+Record.InspID+","+Record.PrjID+","+Record.TabID+",'"+Record.ImageName+"',"+Record.AuditTrail_ID + "," + Record.Cycle;				
									
								try{
									pStatement.execute(SQL);
									dbRfi_Img.MarkAsUploaded(Record);
								}
								catch(Exception e){
									e.printStackTrace();
								}
							}
							
							
						}
					}
					
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			dbRfi_Img.close();		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the local audit copy of an RFI record; only SQLException is caught inside.
	 */
	public void AddAuditTrail(tblRFIWorkMain Main)
	{
		tblRFIWorkMainAuditTrailArrayList dbAuditTrail = new tblRFIWorkMainAuditTrailArrayList(_activity);
    	try 
    	{
    		dbAuditTrail.open();
    		dbAuditTrail.AddAuditTrial(Main);
    		dbAuditTrail.close();
		}
    	
    	catch (SQLException e)
    	{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Both forms write AgreedOn and AgreedBy and reset MailSent, keyed on PrjID, TabID and MainID.
	 * Only the open form sets NextActionBy, and neither form writes LastTabAction.
	 */
	public String getUpdateSqlForTblRfiWorkMain(tblRFIWorkMain Record) throws SQLException
	{
		String SQL="";
		try{			
			if(Record.CloseDate != null)
			{
				SQL = "UPDATE tblRFIWorkMain\n"
				+ "SET Location1='" + ReplaceApostrophe(Record.Location1)+ "',ChkdBy=" + Record.ChkdBy+ ",Cycle=" + Record.Cycle + ",ChkdDate='" + getDateWithT(Record.ChkdDate)+ "',CloseDate='" + getDateWithT(Record.CloseDate) + "',Notes='" + ReplaceApostrophe(Record.Notes) + "',Contractor=" + Record.Contractor+ ",Status='" + Record.Status + "',AgreedOn='" + Record.AgreedOn + "',AgreedBy=" + Record.AgreedBy+ ",MailSent='N'"+"\nWHERE PrjID=" + Record.PrjID+ " AND TabID=" + Record.TabID+ " AND MainID=" + Record.MainID+ ";";
			}else
			{
					SQL ="UPDATE tblRFIWorkMain\n"
										+ "SET Location1='" + ReplaceApostrophe(Record.Location1)+ "',ChkdBy=" + Record.ChkdBy+ ",Cycle=" + Record.Cycle + ",ChkdDate='" + getDateWithT(Record.ChkdDate)+ "',Notes='" + ReplaceApostrophe(Record.Notes) + "',Contractor=" + Record.Contractor + ",Status='" + Record.Status + "',AgreedOn='" + Record.AgreedOn + "',AgreedBy=" + Record.AgreedBy+",MailSent='N',NextActionBy='"+GetNextActionBy_Rfi()+"' \nWHERE PrjID=" + Record.PrjID+ " AND TabID=" + Record.TabID+ " AND MainID=" + Record.MainID+ ";";
			}
		
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return SQL;
	}
	
	
	private String GetNextActionBy_Rfi(){
		boolean c=QCHelper.ActiveUser.IsSubContractor();		
		boolean m=QCHelper.ActiveUser.IsMaker();
		String strReturn="";
		if(c || m){
			strReturn="C";
		}else{
			strReturn="C";
		}
		
		return strReturn;
	}
	
	/**
	 * Rebuilds the local QA tables from the server for the current project and user. Each table is
	 * refilled in turn: open main rows, their checklist rows, main audit rows, checklist audit
	 * rows, then image rows. It then downloads each listed photo unless it was already listed
	 * locally and its file exists.
	 */
	private void DownloadQA()
	{		
		String SQL = "";
		String QryDate = "";
		int mUID=(int)QCHelper.ActiveUser.uid;
							
		//Downloading main data	
		String prj="PrjID="+mPrjID;
		// Worked example: with mPrjID 3 and user 7, QryDate becomes " WHERE PrjID=3 And Status !=
		// 'Closed' And (RaisedBy=7 OR IntimatedTo=7)".
		String newSts = "Status != 'Closed' And ";					
		String UserSts = "(RaisedBy="+mUID+" OR IntimatedTo="+mUID+")";		
		QryDate = " WHERE "+prj+" And "+newSts+"" + UserSts;		
		SQL ="SELECT * FROM tblQaWorkMain"+QryDate;				
		
		try{
			// The query runs before the local table is touched. If it fails, deleteAllData is
			// never reached and the old local rows remain.
			ResultSet RS_Main = pStatement.executeQuery(SQL);
			tblQaWorkMainArrayList dbQaMain = new tblQaWorkMainArrayList(_activity.getApplicationContext());
			dbQaMain.open();
			dbQaMain.deleteAllData();
			dbQaMain.ExportDBDataToSQLite(RS_Main);
			dbQaMain.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		tblQaWorkSubArrayList dbQaSub = new tblQaWorkSubArrayList(_activity.getApplicationContext());
		String dfctIDs = "";
		String tabIDs = "";	
		try {
			dbQaSub.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// The checklist table is emptied outside any try and before the server query. If that
		// query later fails, the local checklist stays empty until the next sync.
		dbQaSub.deleteAllData();
		
	
		try {
			//Getting Current DfctIDs not yet uploaded
			tblQaWorkSubArrayList dbChkList=new tblQaWorkSubArrayList(_activity.getApplicationContext());
			dbChkList.open();
			dfctIDs=dbChkList.QueryGetMainIDsNotUploaded();
			tabIDs=dbChkList.QueryGetTabIDsNotUploaded();
			dbChkList.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		String QrySub="";
		// The exclusion form is used only when the local list returned main IDs. The IDs and tab
		// IDs are pasted into IN (...) as comma-separated text, and the empty case never builds an
		// empty IN ().
		if(dfctIDs.length()>0)
			QrySub="SELECT * FROM tblQaWorkSub WHERE PrjID="+
				mPrjID+" AND MainID IN (SELECT MainID FROM tblQaWorkMain WHERE PrjID="+mPrjID+" AND Status !='Closed' AND "+UserSts+
				" ) AND TabID IN (SELECT TabID FROM tblQaWorkMain WHERE PrjID="+mPrjID+" AND Status !='Closed' AND "+UserSts+
				" ) AND InternalID Not IN (Select InternalID From tblQaWorkSub Where PrjID="+mPrjID+
				" And MainID In ("+dfctIDs+") And TabID In ("+tabIDs+") )";
		else
			QrySub="SELECT * FROM tblQaWorkSub WHERE PrjID="+
				mPrjID+" AND MainID IN (SELECT MainID FROM tblQaWorkMain WHERE PrjID="+
						mPrjID+" AND Status !='Closed' AND "+UserSts+
						" ) AND TabID IN (SELECT TabID FROM tblQaWorkMain WHERE PrjID="+mPrjID+" AND Status !='Closed' AND "+UserSts+" )";
		
		
		try{
			ResultSet RS_Sub = pStatement.executeQuery(QrySub);
			dbQaSub.ExportDBDataToSQLite(RS_Sub);
			dbQaSub.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		
		//Downloading audit trail data
				String SQL_AT = "";
				// The main audit trail uses the same project, status and user filter as the main
				// table.
				SQL_AT ="SELECT * FROM tblQaWorkMainAuditTrail"+QryDate;		
				try
				{
					ResultSet RS = pStatement.executeQuery(SQL_AT);
					tblQaWorkMainAuditTrailArrayList dbQaMainAT = new tblQaWorkMainAuditTrailArrayList(_activity.getApplicationContext());
					dbQaMainAT.open();					
					dbQaMainAT.deleteAllData();
					dbQaMainAT.ExportDBDataToSQLite(RS);					
					dbQaMainAT.close();
				}catch(SQLException e)
				{
					e.printStackTrace();
				}
				
	
				// Checklist audit rows are limited to main records that are open and involve the
				// user, matched through MainID and TabID subqueries.
				String QrySubAT="SELECT * FROM tblQaWorkSubAuditTrail WHERE PrjID="+
						mPrjID+" AND MainID IN (SELECT MainID FROM tblQaWorkMain WHERE PrjID="+
								mPrjID+" AND Status !='Closed' AND "+UserSts+
								" ) AND TabID IN (SELECT TabID FROM tblQaWorkMain WHERE PrjID="+mPrjID+" AND Status !='Closed' AND "+UserSts+" )";
				
				try{
					ResultSet RS_Sub = pStatement.executeQuery(QrySubAT);
					tblQaWorkSubAuditTrailArrayList dbAT = new tblQaWorkSubAuditTrailArrayList(_activity.getApplicationContext());
					dbAT.open();					
					dbAT.deleteAllData();
					dbAT.ExportDBDataToSQLite(RS_Sub);					
					dbAT.close();
				}
				catch (SQLException e) {
					e.printStackTrace();
				}
		
		//downloading Images
		//images already present locally are not downloaded again
		tblPivotChkListImageArrayList dbImgOld = new tblPivotChkListImageArrayList(_activity.getApplicationContext());
		// Snapshot of the local image rows taken before they are replaced; it is used below to
		// skip photos already on the device.
		try {
			dbImgOld.open();
			dbImgOld.querySelectAll();
			dbImgOld.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		
		String SQL_Img = "";
	  	
		// Images are joined through the checklist to the main record, so only photos of open
		// records raised by or sent to the user are listed.
		SQL_Img="SELECT I.InternalID, I.ImageID, I.InspID, I.PrjID, I.ChkID, I.TabID, I.ImageName, I.New, I.AuditTrail_ID, I.ImageSubID, I.Cycle, I.ItemID " +
				 " FROM tblPivotChklistImage I " +
				 " INNER JOIN tblQaWorkSub S ON I.InspID=S.InspID And I.TabID=S.TabID AND I.PrjID=S.PrjID " +
				 "INNER JOIN tblQaWorkMain M ON M.MainID=S.MainID And M.TabID=S.TabID And M.PrjID=S.PrjID WHERE M.PrjID="+
				 mPrjID+" AND M.Status !='Closed' And "+UserSts; 		
		tblPivotChkListImageArrayList dbImg = new tblPivotChkListImageArrayList(_activity.getApplicationContext());
		try{

			ResultSet RS_Img = pStatement.executeQuery(SQL_Img);
			dbImg.open();	
			dbImg.deleteAllData();			
			dbImg.ExportDBDataToSQLite(RS_Img);
			dbImg.close();				
			
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		// Only image names are kept from the snapshot; the comparison below matches names exactly.
		ArrayList<String> oldList = new ArrayList<String>();
		for(tblPivotChkListImage o:dbImgOld)
		{
			oldList.add(o.ImageName);
		}
		
		for(tblPivotChkListImage i:dbImg)
		{			
			// A photo is fetched unless its name was in the old list and its file exists in
			// photoDir. A new name is downloaded, and so is a known name whose file was deleted.
			if(!(oldList.contains(i.ImageName) && new File(photoDir, i.ImageName).exists()))
			{	
				downloadImages(i.ImageName);	
			}
		}
	}
	
	/**
	 * Same sequence as DownloadQA for the H&S tables: main rows, checklist rows with the optional
	 * exclusion, both audit tables, image rows, then missing photos.
	 */
	private void DownloadHS()
	{		
		String SQL = "";
		String QryDate = "";			
		int mUID=(int)QCHelper.ActiveUser.uid;
		
		//Downloading main data		
		String Prj="PrjID="+mPrjID;
		// Builds the same project, status and user filter as DownloadQA; QryDate is reused for the
		// audit trail query.
		String NewSts = "Status != 'Closed' And ";
		String UserSts = "(RaisedBy="+mUID+" OR IntimatedTo="+mUID+")";		
		QryDate = " WHERE "+Prj+" And "+NewSts+""+UserSts;
		SQL ="SELECT * FROM tblHsWorkMain"+QryDate;		
		
		try
		{
			ResultSet RS_Main = pStatement.executeQuery(SQL);
			tblHsWorkMainArrayList dbHsMain = new tblHsWorkMainArrayList(_activity.getApplicationContext());
			dbHsMain.open();
			dbHsMain.deleteAllData();
			dbHsMain.ExportDBDataToSQLite(RS_Main);
			dbHsMain.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		//Downloading check list
		tblHsWorkSubArrayList dbHsSub = new tblHsWorkSubArrayList(_activity.getApplicationContext());
		
		String dfctIDs = "";
		String tabIDs = "";		
		try {
			dbHsSub.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// As in DownloadQA, the checklist table is emptied before the server query, so a failed
		// query leaves it empty.
		dbHsSub.deleteAllData();
		
		//Getting Current DfctIDs not yet uploaded
		try {
			tblHsWorkSubArrayList dbChkList=new tblHsWorkSubArrayList(_activity.getApplicationContext());
			dbChkList.open();
			dfctIDs=dbChkList.QueryGetMainIDsNotUploaded();
			tabIDs=dbChkList.QueryGetTabIDsNotUploaded();
			dbChkList.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
	
		String QrySub="";
		
		// The exclusion clause is added only when the local list returned main IDs, which avoids
		// an empty IN list.
		if(dfctIDs.length()>0)
			QrySub="SELECT * FROM tblHsWorkSub WHERE PrjID="+
				mPrjID+" AND MainID IN (SELECT MainID FROM tblHsWorkMain WHERE PrjID="+mPrjID+" AND Status !='Closed' AND "+UserSts+
				" ) AND TabID IN (SELECT TabID FROM tblHsWorkMain WHERE PrjID="+mPrjID+" AND Status !='Closed' AND "+UserSts+
				" ) AND InternalID Not IN (Select InternalID From tblHsWorkSub Where PrjID="+mPrjID+
				" And MainID In ("+dfctIDs+") And TabID In ("+tabIDs+") )";
		else
			QrySub="SELECT * FROM tblHsWorkSub WHERE PrjID="+
				mPrjID+" AND MainID IN (SELECT MainID FROM tblHsWorkMain WHERE PrjID="+
						mPrjID+" AND Status !='Closed' AND "+UserSts+
						" ) AND TabID IN (SELECT TabID FROM tblHsWorkMain WHERE PrjID="+mPrjID+" AND Status !='Closed' AND "+UserSts+" )";
		
		try
		{
			ResultSet RS_Sub = pStatement.executeQuery(QrySub);
			dbHsSub.ExportDBDataToSQLite(RS_Sub);
			dbHsSub.close();
		}		
		catch(Exception e){
			e.printStackTrace();
		}
		
		
				//Downloading audit trail data
				String SQL_AT = "";
				SQL_AT ="SELECT * FROM tblHsWorkMainAuditTrail"+QryDate;		
				
				
				try{
					ResultSet RS = pStatement.executeQuery(SQL_AT);
					tblHsWorkMainAuditTrailArrayList dbHsMainAT = new tblHsWorkMainAuditTrailArrayList(_activity.getApplicationContext());
					dbHsMainAT.open();	
					dbHsMainAT.deleteAllData();
					dbHsMainAT.ExportDBDataToSQLite(RS);					
					dbHsMainAT.close();
				}
				catch(Exception e){
					e.printStackTrace();
				}
		
		//Check list audittrial
				String QrySubAT="SELECT * FROM tblHsWorkSubAuditTrail WHERE PrjID="+mPrjID+" AND MainID IN (SELECT MainID FROM tblHsWorkMain WHERE PrjID="+mPrjID+" AND Status !='Closed' AND "+UserSts+
						" ) AND TabID IN (SELECT TabID FROM tblHsWorkMain WHERE PrjID="+mPrjID+" AND Status !='Closed' AND "+UserSts+" )";
				
				try{
					ResultSet RS_Sub = pStatement.executeQuery(QrySubAT);
					tblHsWorkSubAuditTrailArrayList dbHsAT = new tblHsWorkSubAuditTrailArrayList(_activity.getApplicationContext());
					dbHsAT.open();	
					dbHsAT.deleteAllData();
					dbHsAT.ExportDBDataToSQLite(RS_Sub);					
					dbHsAT.close();
				}
				catch(Exception e){
					e.printStackTrace();
				}
		
		
		//downloading Images
		tblPivotHsImageArrayList dbImgOld = new tblPivotHsImageArrayList(_activity.getApplicationContext());
		try {
			dbImgOld.open();
			dbImgOld.querySelectAll();
			dbImgOld.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		String SQL_Img = "";
				
		// The image query lists its columns explicitly so the result matches the local
		// tblPivotHsImage layout.
		SQL_Img="SELECT I.InternalID, I.ImageID, I.InspID, I.PrjID, I.TabID, I.ImageName, I.New, I.AuditTrail_ID " +
				" FROM tblPivotHsImage I " +
				" INNER JOIN tblHsWorkSub S ON I.InspID=S.InspID And I.TabID=S.TabID AND I.PrjID=S.PrjID " +
				" INNER JOIN tblHsWorkMain M ON M.MainID=S.MainID And M.TabID=S.TabID And M.PrjID=S.PrjID " +
				" WHERE M.PrjID="+mPrjID+" AND M.Status !='Closed' And "+UserSts;
		
		
		tblPivotHsImageArrayList dbImg = new tblPivotHsImageArrayList(_activity.getApplicationContext());
		try{
			ResultSet RS_Img = pStatement.executeQuery(SQL_Img);
			dbImg.open();
			dbImg.deleteAllData();	
			dbImg.ExportDBDataToSQLite(RS_Img);
			dbImg.close();
			
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		ArrayList<String> oldList = new ArrayList<String>();
		for(tblPivotHsImage o:dbImgOld)
		{
			oldList.add(o.ImageName);
		}
		
		for(tblPivotHsImage i:dbImg)
		{			
			if(!(oldList.contains(i.ImageName) && new File(photoDir, i.ImageName).exists()))
			{	
				downloadImages(i.ImageName);	
			}
		}
	}
	
	/**
	 * Downloads defects and their images with a filter that depends on the user's role, then
	 * fetches photos missing from the device. It has no checklist or audit stage.
	 */
	private void DownloadSnag()
	{
		int mUID=(int)QCHelper.ActiveUser.uid;
		
		//New Records
		String SQL="";
		
		// A subcontractor receives open defects sent or reassigned to them; any other user
		// receives open defects they raised or were sent.
		if (QCHelper.ActiveUser.IsSubContractor()) {
			SQL="SELECT * FROM tblDefects "+ 				
				"WHERE PrjID="+mPrjID+" AND Status != 'Closed' AND (IntimatedTo="+mUID+
				" OR ReAssignedTo="+mUID+")";
		}
		else {
			SQL="SELECT * FROM tblDefects "+
				"WHERE PrjID="+mPrjID+" AND Status != 'Closed' AND (RaisedBy="+mUID+
				" OR IntimatedTo="+mUID+")";				
		}
		
		try{
			
			// Executing first means a failed query leaves the local defects table unchanged.
			ResultSet RS = pStatement.executeQuery(SQL);
			tblDefectsArrayList dbDefects = new tblDefectsArrayList(_activity.getApplicationContext());
			dbDefects.open();
			dbDefects.deleteAllData();
			dbDefects.ExportDBDataToSQLite(RS);
			dbDefects.close();
		}
		catch(SQLException e){
			e.printStackTrace();
		}
		
		//downloading images
		tblPivotSnagImageArrayList dbImgOld = new tblPivotSnagImageArrayList(_activity.getApplicationContext());
		
		try {
			dbImgOld.open();
			dbImgOld.querySelectAll();
			dbImgOld.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		String SQL_Img = "";
				
		// The image filter uses the same role split and also leaves out defects with status
		// Conditional, so their photos are not listed locally.
		if (QCHelper.ActiveUser.IsSubContractor()) {
			SQL_Img="SELECT * FROM tblPivotSnagImage I " +
					"INNER JOIN tblDefects D ON I.DfctID=D.DfctID And I.TabID=D.TabID AND I.PrjID=D.PrjID " +
					"WHERE I.PrjID="+mPrjID+" AND D.Status Not IN ('Closed','Conditional') And (IntimatedTo="+mUID+" OR ReAssignedTo="+mUID+")";
		}
		else {
			SQL_Img="SELECT * FROM tblPivotSnagImage I " +
					"INNER JOIN tblDefects D ON I.DfctID=D.DfctID And I.TabID=D.TabID AND I.PrjID=D.PrjID " + 
					"WHERE I.PrjID="+mPrjID+" AND D.Status Not IN ('Closed','Conditional') And (RaisedBy="+mUID+" OR IntimatedTo="+mUID+")";	
		}
		
		tblPivotSnagImageArrayList dbImg = new tblPivotSnagImageArrayList(_activity.getApplicationContext());
		try{
			ResultSet RS_Img=pStatement.executeQuery(SQL_Img);
			dbImg.open();
			dbImg.deleteAllData();
			dbImg.ExportDBDataToSQLite(RS_Img);
			dbImg.close();
			
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		ArrayList<String> oldList = new ArrayList<String>();
		for(tblPivotSnagImage o:dbImgOld)
		{
			oldList.add(o.ImageName);
		}
		
		for(tblPivotSnagImage i:dbImg)
		{			
			if(!(oldList.contains(i.ImageName) && new File(photoDir, i.ImageName).exists()))
			{	
				downloadImages(i.ImageName);	
			}
		}
	}
	
	/**
	 * Refreshes the local non-conformance table from the server's observation table using a
	 * role-dependent filter. It then refreshes the audit trail and image rows and fetches missing
	 * photos.
	 */
	private void DownloadNC()
	{		
		String QryDate = "";
		int mUID=(int)QCHelper.ActiveUser.uid;
					
		//Downloading main data
		String Prj="PrjID="+mPrjID;
		String NewSts = "Status != 'Closed' And ";
		String UserSts = "(RaisedBy="+mUID+" OR IntimatedTo="+mUID+")";
		QryDate = " WHERE "+Prj+" And "+NewSts+"" + UserSts;
		tblNcWorkMainArrayList dbNcMain = new tblNcWorkMainArrayList(_activity.getApplicationContext());
		
		try 
		{
			dbNcMain.open();
			// The local table is emptied before the server query runs, so a failed query leaves it
			// empty.
			dbNcMain.deleteAllData();		
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		String dfctIDs = "";
		String tabIDs = "";
		//Getting Current DfctIDs not yet uploaded
		try 
		{
			tblNcWorkMainArrayList dbChkList=new tblNcWorkMainArrayList(_activity.getApplicationContext());
			dbChkList.open();
			dfctIDs=dbChkList.QueryGetMainIDsNotUploaded();
			tabIDs=dbChkList.QueryGetTabIDsNotUploaded();
			dbChkList.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}		
		
		String QrySub="";
		
		try
		{			
			// A subcontractor gets open observations sent or reassigned to them; others get open
			// ones they raised or were sent.
			if (QCHelper.ActiveUser.IsSubContractor()) {
				QrySub="SELECT * FROM tblObsWorkMain WHERE PrjID="+
						mPrjID+" AND Status != 'Closed' AND (IntimatedTo="+mUID+
						" OR ReAssignedTo="+mUID+")";
			}
			else {
				QrySub="SELECT * FROM tblObsWorkMain WHERE PrjID="+
						mPrjID+" AND Status != 'Closed' AND (RaisedBy="+mUID+
						" OR IntimatedTo="+mUID+")";				
			}
			
			// When the local list returned main IDs, server rows matching those MainIDs and TabIDs
			// are left out of the result.
			if(dfctIDs.length()>0)
				QrySub=QrySub+" AND InternalID Not IN (Select InternalID From "+
						"tblObsWorkMain Where PrjID="+mPrjID+
						" And MainID In ("+dfctIDs+") And TabID In ("+tabIDs+") )";
			
			ResultSet RS_Sub = pStatement.executeQuery(QrySub);
			dbNcMain.ExportDBDataToSQLite(RS_Sub);			
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		
		// The close runs outside the try so the table is closed even when the query failed.
		dbNcMain.close();		
		
		
		//Downloading audit trail data
				String SQL_AT = "";
				SQL_AT ="SELECT * FROM tblObsWorkMainAuditTrail"+QryDate;				
				try
				{
					ResultSet RS = pStatement.executeQuery(SQL_AT);
					tblNcWorkMainAuditTrailArrayList dbNcMainAT = new tblNcWorkMainAuditTrailArrayList(_activity.getApplicationContext());
					dbNcMainAT.open();					
					dbNcMainAT.deleteAllData();
					dbNcMainAT.ExportDBDataToSQLite(RS);					
					dbNcMainAT.close();
				}
				catch (SQLException e) 
				{
					e.printStackTrace();
				}
		
		
		//downloading Images
		
		tblPivotNcImageArrayList dbImgOld = new  tblPivotNcImageArrayList(_activity.getApplicationContext());			
		
		try {
			dbImgOld.open();
			dbImgOld.querySelectAll();
			dbImgOld.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		String SQL_Img = "";
				
		// The image filter matches raiser, reassignee or recipient for every role, which is wider
		// than the main-row filter.
		SQL_Img="SELECT * FROM tblPivotObsImage I " +
				"INNER JOIN tblObsWorkMain D ON I.InspID=D.MainID And I.TabID=D.TabID AND I.PrjID=D.PrjID " +				
				"WHERE I.PrjID="+mPrjID+" AND D.Status !='Closed' And (RaisedBy="+mUID+" OR ReAssignedTo="+mUID+" OR IntimatedTo="+mUID+")";
		
		tblPivotNcImageArrayList dbImg = new  tblPivotNcImageArrayList(_activity.getApplicationContext());		
		
		try
		{
			ResultSet RS_Img=pStatement.executeQuery(SQL_Img);
			dbImg.open();
			dbImg.deleteAllData();
			dbImg.ExportDBDataToSQLite(RS_Img);
			dbImg.close();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		ArrayList<String> oldList = new ArrayList<String>();
		for(tblPivotNcImage o:dbImgOld)
		{
			oldList.add(o.ImageName);
		}
		
		for(tblPivotNcImage i:dbImg)
		{			
			if(!(oldList.contains(i.ImageName) && new File(photoDir, i.ImageName).exists()))
			{	
				downloadImages(i.ImageName);	
			}
		}
	}
	
	/**
	 * Downloads the project's whole BoQ activity register and image list, with no status or user
	 * filter, and fetches photos missing from the device.
	 */
	private void DownloadBoQ()
	{
		String SQL = "";					
		
		//Project ID
		String QryDate =" where PrjID="+mPrjID; 
				
		//Running download query to get boq data
		try{
			// Running the query before deleteAllData keeps the old local rows if the query fails.
			SQL = "select * from tblActivityRegister"+QryDate;
			ResultSet RS=pStatement.executeQuery(SQL);
			tblActivityRegisterArrayList dbActivityRegister = new tblActivityRegisterArrayList(_activity.getApplicationContext());
			dbActivityRegister.open();
			dbActivityRegister.deleteAllData();
			dbActivityRegister.ExportDBDataToSQLite(RS);
			dbActivityRegister.close();
		}catch(SQLException e)
		{
			e.printStackTrace();
		}
		
		//downloading boq images		
		tblPivotActImageArrayList dbImgOld=new tblPivotActImageArrayList(_activity.getApplicationContext());
		
		try {
			dbImgOld.open();
			dbImgOld.querySelectAll();
			dbImgOld.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		String SQL_Img = "";
		
		// QryDate is reused so images are limited to the same project.
		SQL_Img ="Select * from tblPivotActImage"+QryDate;
				
		tblPivotActImageArrayList dbImg = new tblPivotActImageArrayList(_activity.getApplicationContext());		
		
		try{
			ResultSet RS_Img = pStatement.executeQuery(SQL_Img);
			dbImg.open();
			dbImg.deleteAllData();
			dbImg.ExportDBDataToSQLite(RS_Img);
			dbImg.close();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		ArrayList<String> oldList = new ArrayList<String>();
		for(tblPivotActImage o:dbImgOld)
		{
			oldList.add(o.ImageName);
		}
		
		for(tblPivotActImage i:dbImg)
		{			
			if(!(oldList.contains(i.ImageName) && new File(photoDir, i.ImageName).exists()))
			{	
				downloadImages(i.ImageName);	
			}
		}
	}
	
	/**
	 * Downloads the project's whole progress register and image list with no user filter, then
	 * fetches photos missing from the device.
	 */
	private void DownloadPM()
	{
		String SQL = "";					
		
		//Project ID
		String QryDate =" where PrjID="+mPrjID; 
				
		//Running download query to get progress data
		SQL = "Select * from tblProgressActivityRegister"+QryDate;
		// The list is created before the try so that a query failure skips only the open and
		// refill steps.
		tblProgressActivityRegisterArrayList dbProgressRegister= new tblProgressActivityRegisterArrayList(_activity.getApplicationContext());		
		
		try
		{
			ResultSet RS = pStatement.executeQuery(SQL);			 
			dbProgressRegister.open();
			dbProgressRegister.deleteAllData();
			dbProgressRegister.ExportDBDataToSQLite(RS);
			dbProgressRegister.close();
		}
		
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		//downloading images		
		tblPivotProgressActImageArrayList dbImgOld=new tblPivotProgressActImageArrayList(_activity.getApplicationContext());
		
		try {
			dbImgOld.open();
			dbImgOld.querySelectAll();
			dbImgOld.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		String SQL_Img = "";
		
		SQL_Img ="Select * from tblPivotProgressActImage"+QryDate;
		
		tblPivotProgressActImageArrayList dbImg=new tblPivotProgressActImageArrayList(_activity.getApplicationContext());		
		
		try{
			ResultSet RS_Img=pStatement.executeQuery(SQL_Img);			 			 
			dbImg.open();
			dbImg.deleteAllData();
			dbImg.ExportDBDataToSQLite(RS_Img);
			dbImg.close();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		ArrayList<String> oldList = new ArrayList<String>();
		for(tblPivotProgressActImage o:dbImgOld)
		{
			oldList.add(o.ImageName);
		}
		
		for(tblPivotProgressActImage i:dbImg)
		{			
			if(!(oldList.contains(i.ImageName) && new File(photoDir, i.ImageName).exists()))
			{	
				downloadImages(i.ImageName);	
			}
		}		
	}
	
	private void DownloadRFI()
	{		
		String SQL = "";
		String QryDate = "";		
		// RFI filters depend on role: a non-subcontractor gets rows with status New or Agree,
		// while a subcontractor gets rows not yet Approved on their own tablet's TabID. The
		// project id is read directly from the active project here.
		long mUID = QCHelper.ActiveUser.uid;

		// Downloading Main data
		if (!QCHelper.ActiveUser.IsSubContractor())
			QryDate = " WHERE PrjID=" + QCHelper.ActiveProject.PID + " And (Status = 'New' OR Status = 'Agree')";
		else 
			QryDate = " WHERE PrjID=" + QCHelper.ActiveProject.PID + " And Status != 'Approved' AND TabID=" + QCHelper.Settings.TabID;
		
		SQL = "SELECT * FROM tblRFIWorkMain"+QryDate;

		try
		{
			ResultSet RS = pStatement.executeQuery(SQL);
			tblRFIWorkMainArrayList dbRFIMain = new tblRFIWorkMainArrayList(_activity.getApplicationContext());

			dbRFIMain.open();
			dbRFIMain.deleteAllData();
			dbRFIMain.ExportDBDataToSQLite(RS);
			dbRFIMain.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		
		//Downloading main audit trail
		SQL = "SELECT * FROM tblRFIWorkMainAuditTrail"+QryDate;
		// The RFI audit trail is filtered with the same QryDate as the main rows.
		try
		{
			ResultSet RS = pStatement.executeQuery(SQL);

			tblRFIWorkMainAuditTrailArrayList dbRFIAT = new tblRFIWorkMainAuditTrailArrayList(_activity.getApplicationContext());
			dbRFIAT.open();
			dbRFIAT.deleteAllData();
			dbRFIAT.ExportDBDataToSQLite(RS);
			dbRFIAT.close();
		}

		catch (SQLException e)
		{
			e.printStackTrace();
		}		

		//Downloading RFI Images
		tblPivotRfiImageArrayList dbImgOld = new tblPivotRfiImageArrayList(_activity.getApplicationContext());
		try
		{
			dbImgOld.open();
			dbImgOld.querySelectAll();
			dbImgOld.close();
		}
		catch (SQLException e1)
		{
			e1.printStackTrace();
		}

		String SQL_Img = "";

		// The image queries repeat the role split of the main filter by joining each image to its
		// RFI record through InspID, TabID and PrjID.
		if (!QCHelper.ActiveUser.IsSubContractor())
			SQL_Img="SELECT I.InternalID, I.ImageID, I.InspID, I.PrjID, I.TabID, I.ImageName, I.New, I.AuditTrail_ID, I.Cycle " +
					" FROM tblPivotRfiImage I " +
					" INNER JOIN tblRFIWorkMain M ON M.MainID=I.InspID And M.TabID = I.TabID And M.PrjID=I.PrjID WHERE M.PrjID="+
					mPrjID + " AND (M.Status = 'New' OR M.Status = 'Agree')";
		
		else 
			SQL_Img="SELECT I.InternalID, I.ImageID, I.InspID, I.PrjID, I.TabID, I.ImageName, I.New, I.AuditTrail_ID, I.Cycle " +
					" FROM tblPivotRfiImage I " +
					" INNER JOIN tblRFIWorkMain M ON M.MainID=I.InspID And M.TabID = I.TabID And M.PrjID=I.PrjID WHERE M.PrjID="+
					mPrjID + " AND M.Status != 'Approved' AND I.TabID=" + QCHelper.Settings.TabID;

		tblPivotRfiImageArrayList dbImg=new tblPivotRfiImageArrayList(_activity.getApplicationContext());
		try
		{
			ResultSet RS_Img=pStatement.executeQuery(SQL_Img);

			dbImg.open();
			dbImg.deleteAllData();
			dbImg.ExportDBDataToSQLite(RS_Img);
			dbImg.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		ArrayList<String> oldList = new ArrayList<String>();
		for(tblPivotRfiImage o : dbImgOld)
		{
			oldList.add(o.ImageName);
		}

		for(tblPivotRfiImage i : dbImg)
		{
			if(!(oldList.contains(i.ImageName) && new File(photoDir, i.ImageName).exists()))
			{
				downloadImages(i.ImageName);
			}
		}
	}

	/**
	 * Returns true at once when the shared client is still connected. Otherwise it connects to the
	 * configured server and logs in, returning the login result. Network or I/O errors are logged
	 * and give false, so the caller skips that stage's images.
	 */
	public boolean connnectingwithFTP() 
	{
		if (pFTPClient.isConnected())
		{
		    return true;
		}
		
		boolean isConnected = false;
		try 
		{
			// setDataTimeout is in milliseconds, so data transfers wait up to 100 seconds for a
			// read.
			pFTPClient.setDataTimeout(100000);
			// The host name is resolved first; an unknown host is caught below and the method
			// returns false.
			pFTPClient.connect(InetAddress.getByName(QCSettings.ServerAddress), 28);   
		    
			isConnected = pFTPClient.login(QCSettings.FtpUser, QCSettings.FtpPassword);
		    // Binary mode keeps image bytes unchanged in transfer, and passive mode lets the
		    // client open the data connections. Both are set only after a positive reply.
		    if (FTPReply.isPositiveCompletion(pFTPClient.getReplyCode()))
			{	
			   pFTPClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			   pFTPClient.enterLocalPassiveMode();
			}	
		}
		catch (SocketException e) 
		{				
			e.printStackTrace();
		} 
		catch (UnknownHostException e) 
		{				
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}

		return (isConnected); 
	}

	/**
	 * Uploads one photo from the project's local photo folder. It returns false when the file is
	 * missing or the transfer throws, and otherwise returns the result of storeFile. A false
	 * result leaves the caller's record unsent so it is retried on the next sync.
	 */
	public boolean uploadFile(FTPClient ftp, String strImageNamePath)
	{
		boolean fStatus=false;
	    try
	    {
	    	FileInputStream in;
	        File fuploadFile = null;
	        // The local path is built from the active project id, which can differ from mPrjID
	        // when that id is 0.
	        fuploadFile = getUploadImageFile(strImageNamePath);
	        if(fuploadFile.exists())
	        {
	        	// The remote path puts the file under the project's folder on the server; see
	        	// getURLstring.
	        	String fName=getURLstring(strImageNamePath);
	            in = new FileInputStream(fuploadFile);
	            fStatus=ftp.storeFile(fName, in);
	            in.close();
	        }
	    }   
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	    
	    return fStatus;
	}
		
	/**
	 * Example: with PID 5 and name a.jpg the path is PathProjectFiles +
	 * "/Photos/Project_Id_5/a.jpg". Nothing checks that the file exists here.
	 */
	private File getUploadImageFile(String strImageNamePath)
	{		    	
		String filePath = QCHelper.PathProjectFiles +  "/Photos/Project_Id_" + QCHelper.ActiveProject.PID+"/"+strImageNamePath;
        File file = new File (filePath);
        return file;
    }
	
	/**
	 * Example: PID 5 and name a.jpg give "/Client/DfctImages/5/a.jpg" relative to the FTP login.
	 */
	private String getURLstring(String strImageNamePath)
	{		    	
		return "/Client/DfctImages/"+QCHelper.ActiveProject.PID+"/"+strImageNamePath;
    }	
    
    /**
     * Downloads one photo over HTTP into the project photo folder, creating the folder first. The
     * URL is built from QCSettings.ServerAddress, mPrjID and the file name. Errors are logged and
     * never rethrown, so one failing photo does not stop the rest.
     */
    private void downloadImages(String fName)
    {
        String fPath=QCHelper.PathProjectFiles +  "/Photos/Project_Id_"+mPrjID;
		// mkdirs also creates any missing parent folders.
		File f = new File(fPath);
        if(!f.exists()){
            f.mkdirs();
        }
        File downloadImgFile=new File(fPath+"/"+fName);
        
        String downloadFileUrl;
        
        downloadFileUrl="http://" + QCSettings.ServerAddress + "/QCop.Client/DfctImages/"+mPrjID+"/"+fName;        
        
        HttpURLConnection urlConnection = null;
        InputStream input = null;
        OutputStream output = null;
        try
        {
            URL url = new URL(downloadFileUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            // The file is created only on an HTTP 200 response. Any other status leaves no new
            // file, and the photo is requested again on the next sync because its file is still
            // missing.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
                input = urlConnection.getInputStream();
                output = new FileOutputStream(downloadImgFile);
                // The body is copied in chunks of 4096 bytes until read returns -1 at the end of
                // the stream.
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = input.read(buffer)) != -1){
                    output.write(buffer, 0, bytesRead);
                }                
                output.flush();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Deleting after an error removes a partly written file, so the existence check in the
            // Download methods fetches the photo again next time. An older copy at the same path
            // is removed too.
            downloadImgFile.delete();
        }
        finally{
        	
            // The stream and connection cleanup runs in finally, on both success and failure; each
            // close failure is only logged.
            if (output != null)
            {
                try {
                	output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null)
            {
                try {
                	input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
        }
    }
 
}
