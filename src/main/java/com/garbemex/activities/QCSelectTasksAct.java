/*
 * Runs a home screen that greets the logged-in user, asks for a tablet ID when QCHelper.Settings
 * is missing, enables module buttons from the active user mapping and, on each resume, writes into
 * the pending buttons the count of records awaiting the user's action in the project database.
 * Module clicks put a task name, and for pending buttons the matching filter, into static QCHelper
 * fields and open QCTabBarAct. Code here switches the static QCHelper.PathFileDbQCop between
 * master and project database before touching local tables. Sync runs from a context menu or a
 * 30-minute handler loop; background tasks copy central SQL Server rows into local tables.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.AutoSync;
import com.garbemex.classes.QCHelper;
import com.garbemex.classes.QCUploadData;
import com.garbemex.qcop.QCSettings;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.QCSQLiteDB;
import com.garbemex.tables.tblDefectsArrayList;
import com.garbemex.tables.tblDlrArrayList;
import com.garbemex.tables.tblHsWorkMainArrayList;
import com.garbemex.tables.tblHsWpListArrayList;
import com.garbemex.tables.tblMatWorkMainArrayList;
import com.garbemex.tables.tblNcWorkMainArrayList;
import com.garbemex.tables.tblQaWorkMainArrayList;
import com.garbemex.tables.tblRFIWorkMainArrayList;
import com.garbemex.tables.tblSettingsLocal;
import com.garbemex.tables.tblUserMapping;
import com.garbemex.tables.tblWdcWorkMainArrayList;
import com.garbemex.tables.tblWorkPermits;
import com.garbemex.tables.tblWorkPermitsArrayList;
import com.garbemex.tables.tblWorkersArrayList;
import com.garbemex.tables.tblWpWorkMainArrayList;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class QCSelectTasksAct  extends Activity
{
	/**
	 * These two are set only in DoLogout, which opens the master database with them to clear local
	 * settings and then closes the database.
	 */
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	private ProgressDialog _ProgressDialog;
	/**
	 * Same object as this, kept so the inner AsyncTask classes can reach the activity's
	 * application context and its message dialogs.
	 */
	Activity _activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_task);

		_activity = this;
		// Publishes this instance in a static field, so code outside this class can reach the live
		// home screen; a newer instance replaces the older one there.
		QCHelper.QcSelectTask = this;

		LinearLayout llTaskLogo = (LinearLayout) findViewById(R.id.llTaskLogo);
		llTaskLogo.setBackgroundColor(Color.BLACK);

		LinearLayout llTaskLoggedInto = (LinearLayout) findViewById(R.id.llTaskLoggedInto);
		llTaskLoggedInto.setBackgroundColor(Color.DKGRAY);
		
		TextView lblTaskLogged = (TextView) findViewById(R.id.lblTaskLogged);
		// Needs QCHelper.ActiveUser and QCHelper.ActiveProject set before this activity starts; a
		// null in either throws here and onCreate fails.
		lblTaskLogged.setText("Welcome "  + QCHelper.ActiveUser.LoginName + ", You are logged into : " +
								QCHelper.ActiveProject.ProjectName);
		lblTaskLogged.setTextColor(Color.WHITE);
		
		TextView txtApp = (TextView) findViewById(R.id.txtApp);
		try {
			// Flags 0 asks only for the basic package data; versionName goes into QCHelper.Version
			// for use elsewhere, and on NameNotFoundException the version label keeps whatever the
			// layout gave it.
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			QCHelper.Version = pinfo.versionName;
			txtApp.setText("CH-QCop Ver: " + QCHelper.Version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// show() inside returns at once, so the permission and sync setup below still run while
		// the tablet ID is being asked for.
		CheckForSettings();
		
		// Leaves PathFileDbQCop on the master database; onResume, which Android calls after
		// onCreate, then runs RefreshNotifications and switches it to the project database before
		// the counts are read.
		SetModulePermissions();
		
		final ImageView imgUser = (ImageView) findViewById(R.id.imgUser);
		// Registration lets the image carry a context menu; the click listener opens it on a plain
		// tap, and onCreateContextMenu fills it with the Logout item.
		registerForContextMenu(imgUser);
		imgUser.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				openContextMenu(imgUser);
			}
		});

		final ImageButton btnSync = (ImageButton) findViewById(R.id.btnSyncTask);
		// Registered so btnSyncTask_click can open the per-module sync menu with openContextMenu
		// when AutoSync is 0.
		registerForContextMenu(btnSync);

		// AutoSyncRunning is static, so only one live instance at a time runs the repeating sync. Later
		// instances skip this block and leave handler null, and the runnable only uses the handler
		// of the instance that posted it.
		if (!QCHelper.AutoSyncRunning)
		{
			QCHelper.AutoSyncRunning = true;
			handler = new Handler();
			handler.post(AutoRepeatSync);
		}
	}

	/**
	 * Runs on the main thread through handler. The first run happens right after onCreate posts
	 * it, then it re-posts itself every 1800000 ms, which is 30 × 60 × 1000. Only AutoSync equal
	 * to 1 starts mSync; with any other value, or with Settings still null, the loop keeps ticking
	 * without syncing.
	 */
	private Runnable AutoRepeatSync = new Runnable() 
	{ 
		public void run() 
		{ 
			if (QCHelper.Settings != null && QCHelper.Settings.AutoSync == 1)
				mSync();
			
			handler.postDelayed(AutoRepeatSync, 1800000); // 30min
		}
	}; 
	
	/**
	 * Non-null only in the instance that started the repeating sync; onDestroy uses that to decide
	 * whether to stop the loop.
	 */
	Handler handler;
	
	@Override
	protected void onDestroy() {
		// Only the owner of the loop removes the pending callback and clears the static flag, so
		// the next home screen created can start a fresh loop.
		if (handler != null)
		{
			handler.removeCallbacks(AutoRepeatSync);
			QCHelper.AutoSyncRunning = false;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Counts are rebuilt each time the screen comes back to the foreground, for example after
		// returning from QCTabBarAct.
		RefreshNotifications();
	}

	private void mSync()
	{
        // A new AutoSync is built for every run with this activity as its context; its Start call
        // does the actual work.
        AutoSync autoSync = new AutoSync(QCSelectTasksAct.this);
    	autoSync.Start();
	}
	
	/**
	 * Copies the user's role flags into fields and enables each module's main and pending button
	 * only when the matching access flag in QCHelper.ActiveMapping is exactly 'Y'; 'y', 'N' or an
	 * empty string all disable. RefreshNotifications declares locals with the same eight names, so
	 * it does not read these fields.
	 */
	private void SetModulePermissions()
	{
		// Switches the shared database path to the master file; several methods here set this
		// static before local table work, so whichever assignment ran last decides the file used
		// next.
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		
		isUserMngmnt = QCHelper.ActiveUser.IsManagement();
		isContractor = QCHelper.ActiveUser.IsSubContractor();
		isConsultant = QCHelper.ActiveUser.IsConsultant();
		isQuality = QCHelper.ActiveUser.IsQuality();
		isCRM = QCHelper.ActiveUser.IsCRM();
		isMaker = QCHelper.ActiveUser.IsMaker();
		isOpHead = QCHelper.ActiveUser.IsOpHead();
		isProjHead = QCHelper.ActiveUser.IsProjectHead();
		
		// Must be non-null, and each access flag read below must be non-null too, or the equals
		// call throws a NullPointerException.
		tblUserMapping activeMapping = QCHelper.ActiveMapping;
		
		Button btnTaskQA = (Button) findViewById(R.id.btnTaskQA);
		Button btnTaskEHS = (Button) findViewById(R.id.btnTaskEHS);
		Button btnTaskSnag = (Button) findViewById(R.id.btnTaskSnag);
		Button btnTaskObs = (Button) findViewById(R.id.btnTaskObs);
		Button btnTaskDb = (Button) findViewById(R.id.btnTaskDb);
		Button btnTaskDbPending = (Button) findViewById(R.id.btnTaskDbPending); 
		Button btnTaskMat = (Button) findViewById(R.id.btnTaskMat);
		Button btnTaskWp = (Button) findViewById(R.id.btnTaskWp);
		
		Button btnTaskQaPending = (Button) findViewById(R.id.btnTaskQaPending);
		Button btnTaskEhsPending = (Button) findViewById(R.id.btnTaskEhsPending);
		Button btnTaskSnagPending = (Button) findViewById(R.id.btnTaskSnagPending);
		Button btnTaskObsPending = (Button) findViewById(R.id.btnTaskObsPending);
		Button btnTaskMatPending = (Button) findViewById(R.id.btnTaskMatPending);
		Button btnTaskWpPending = (Button) findViewById(R.id.btnTaskWpPending);
		Button btnTaskWdc = (Button) findViewById(R.id.btnTaskWdc);
		Button btnTaskWdcPending = (Button) findViewById(R.id.btnTaskWdcPending);
		
		// Main and pending buttons always share one flag; a disabled pending button also keeps its
		// click handler from running.
		btnTaskQA.setEnabled((activeMapping.QaAccess.equals("Y")) ? true : false);
		btnTaskQaPending.setEnabled((activeMapping.QaAccess.equals("Y")) ? true : false);
		
		btnTaskEHS.setEnabled((activeMapping.HseAccess.equals("Y")) ? true : false);
		btnTaskEhsPending.setEnabled((activeMapping.HseAccess.equals("Y")) ? true : false);
		
		btnTaskSnag.setEnabled((activeMapping.SnagAccess.equals("Y")) ? true : false);
		btnTaskSnagPending.setEnabled((activeMapping.SnagAccess.equals("Y")) ? true : false);
		
		btnTaskObs.setEnabled((activeMapping.ObsAccess.equals("Y")) ? true : false);
		btnTaskObsPending.setEnabled((activeMapping.ObsAccess.equals("Y")) ? true : false);
		
		btnTaskMat.setEnabled((activeMapping.MatAccess.equals("Y")) ? true : false);
		btnTaskMatPending.setEnabled((activeMapping.MatAccess.equals("Y")) ? true : false);
		
		btnTaskWp.setEnabled((activeMapping.PmAccess.equals("Y")) ? true : false);
		btnTaskWpPending.setEnabled((activeMapping.PmAccess.equals("Y")) ? true : false);
		
		// No mapping flag names WDC; its checker list (GetWdcCheckers) goes by PrjAccess.
		btnTaskWdc.setEnabled((activeMapping.PrjAccess.equals("Y")) ? true : false);
		btnTaskWdcPending.setEnabled((activeMapping.PrjAccess.equals("Y")) ? true : false);
		
		// GONE, unlike INVISIBLE, also frees the layout space; every other role keeps both
		// dashboard buttons.
		if (isContractor || isMaker)
		{
			btnTaskDb.setVisibility(View.GONE);
			btnTaskDbPending.setVisibility(View.GONE);			
		}
	}
	
	/**
	 * Builds one role-dependent WHERE clause per module, runs it against the project database and
	 * writes the row count into that module's pending button. Each clause is kept in a field so
	 * the matching pending click hands the same filter to QCTabBarAct through QCHelper.QryWhere.
	 * Every module has its own try block, so an SQLException leaves that button's earlier text and
	 * the other modules still update. Public, and also called by DoneAll after a permit download.
	 */
	public void RefreshNotifications()
	{
		// Pending counts live in the project database, not the master one used by
		// SetModulePermissions.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		
		// get pending for action
		boolean isContractor = QCHelper.ActiveUser.IsSubContractor();
		boolean isMaker = QCHelper.ActiveUser.IsMaker();
		boolean isChecker = QCHelper.ActiveUser.IsChecker();
		boolean isManager = QCHelper.ActiveUser.IsManager();
		boolean isUserMngmnt = QCHelper.ActiveUser.IsManagement();

		boolean isOpHead = QCHelper.ActiveUser.IsOpHead();
		boolean isProjHead = QCHelper.ActiveUser.IsProjectHead();

		boolean isConsultant = QCHelper.ActiveUser.IsConsultant();
		boolean isQuality = QCHelper.ActiveUser.IsQuality();
		boolean isCRM = QCHelper.ActiveUser.IsCRM();
		boolean isSiteEng = (QCHelper.ActiveUser.Designation.equals("Building Engineer")) ? true : false;  

		Button btnTaskQaPending = (Button) findViewById(R.id.btnTaskQaPending);
		Button btnTaskEhsPending = (Button) findViewById(R.id.btnTaskEhsPending);
		Button btnTaskObsPending = (Button) findViewById(R.id.btnTaskObsPending);
		Button btnTaskSnagPending = (Button) findViewById(R.id.btnTaskSnagPending);
		
		Button btnTaskMatPending = (Button) findViewById(R.id.btnTaskMatPending);
		Button btnTaskWpPending = (Button) findViewById(R.id.btnTaskWpPending);
		Button btnTaskWdcPending = (Button) findViewById(R.id.btnTaskWdcPending);
		
		// Qa
		long uid = QCHelper.ActiveUser.uid;
		// Contractors and makers see their own raised items sent back as Re-Open; everyone else
		// sees New or Open items assigned to them where the next action is 'C'. With uid 42 the
		// first branch yields RaisedBy=42 And (Status='Re-Open').
		if (isContractor || isMaker)
		{
			Where = "RaisedBy=" + uid + " And (Status='Re-Open')";
		}
		else
		{
			Where = "IntimatedTo=" + uid + " And (Status='New' OR Status='Open') And NextActionBy='C'";
		}
		
		try
		{
			// open, query and close run in that order; the rows stay in the list after close, so
			// size() below still gives the count.
			tblQaWorkMainArrayList qa = new tblQaWorkMainArrayList(this);

			qa.open();
			qa.QueryGetPendingForAction(Where);
			qa.close();

			btnTaskQaPending.setText(String.valueOf(qa.size()));
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		
		// EHS
		if (isContractor || isMaker)
		{
			WhereEhs = "RaisedBy=" + uid + " And (Status='Re-Open')";
		}
		else
		{
			// On the checker side EHS counts Open and Re-Open items, where QA counted New and
			// Open.
			WhereEhs = "IntimatedTo=" + uid + " And (Status='Open' OR Status='Re-Open') And NextActionBy='C'";
		}
		
		try
		{
			tblHsWorkMainArrayList ehs = new tblHsWorkMainArrayList(this);

			ehs.open();
			ehs.QueryGetPendingForAction(WhereEhs);
			ehs.close();

			btnTaskEhsPending.setText(String.valueOf(ehs.size()));
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		
		// Obs
		isContractor = QCHelper.ActiveUser.IsSubContractor();
		uid = QCHelper.ActiveUser.uid;
		// Viewer roles are tested first, so a user who is, say, both management and a
		// sub-contractor gets the viewer filter, which lists only their own raised items that are
		// Open or Completed.
		if (isUserMngmnt || isConsultant || isQuality || isCRM || isOpHead || isProjHead)
		{
			// As viewer
			WhereObs = "RaisedBy=" + uid + " And (Status='Open' OR Status='Completed')";
		}
		else
		if (isContractor || isMaker)
		{
			// Covers items assigned to the user either directly or through reassignment.
			WhereObs = "(IntimatedTo=" + uid + " OR ReAssignedTo=" + uid + ") And (Status='New' OR Status='Re-Open') And NextActionBy='C'";
		}
		else
		{
			// Three branches ORed together: items the user raised that are Open or Completed, New
			// items assigned to the user and not reassigned, and Open or Completed items assigned
			// to the user that were reassigned. The tab at the start of the last piece keeps the
			// trailing OR apart from the next parenthesis, since the piece before ends without a
			// space.
			WhereObs = "(RaisedBy= " + uid + " AND (Status='Open' OR Status='Completed')) OR " +
					"(IntimatedTo=" + uid + " AND (ReAssignedTo=0 OR ReAssignedTo IS NULL) AND Status='New') OR" +
					"\t(IntimatedTo=" + uid + " AND ReAssignedTo>0 AND (Status='Open' OR Status='Completed'))";
		}
		
		{
			try
			{
				tblNcWorkMainArrayList obs = new tblNcWorkMainArrayList(this);

				obs.open();
				obs.QueryGetPendingForAction(WhereObs);
				obs.close();

				btnTaskObsPending.setText(String.valueOf(obs.size()));
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		
		// Snags
		isContractor = QCHelper.ActiveUser.IsSubContractor();
		uid = QCHelper.ActiveUser.uid;
		// Viewer roles get an empty filter, which skips the query below and shows 0, so a tap on
		// the pending button does nothing for them.
		if (isUserMngmnt || isConsultant || isQuality || isCRM || isOpHead || isProjHead)
		{
			// As viewer
			WhereSnag = "";
		}
		else
		if (isContractor || isMaker)
		{
			// Overdue is counted here too, unlike the Obs filter for the same roles.
			WhereSnag = "(IntimatedTo=" + uid + " OR ReAssignedTo=" + uid + ") And (Status='New' OR Status='Re-Open' OR Status='Overdue')";
		}
		else
		{
			// Same three branches as Obs, with Overdue added to the unassigned case, wrapped in an
			// outer pair of parentheses.
			WhereSnag = "((RaisedBy= " + uid + " AND (Status='Open' OR Status='Completed')) OR " +
					"(IntimatedTo=" + uid + " AND (ReAssignedTo=0 OR ReAssignedTo IS NULL) AND (Status='New' OR Status='Overdue')) OR" +
					"\t(IntimatedTo=" + uid + " AND ReAssignedTo>0 AND (Status='Open' OR Status='Completed')))";
		}
		
		if (WhereSnag.length() > 0)
		{
			try
			{
				tblDefectsArrayList snag = new tblDefectsArrayList(this);

				snag.open();
				// Snags are counted with GetFlatsCount, which returns a number itself rather than
				// filling the list, so no size() call follows.
				int snagCount = snag.GetFlatsCount(WhereSnag);
				snag.close();

				btnTaskSnagPending.setText(String.valueOf(snagCount));
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		else			
			btnTaskSnagPending.setText("0");
		
		// Materials
		isContractor = QCHelper.ActiveUser.IsSubContractor();
		uid = QCHelper.ActiveUser.uid;
		// The NextActionBy letter is chosen by role and designation: a Store Keeper gets 'R', a
		// quality user outside the contractor and maker roles gets 'A', and anyone else 'C'. None
		// of these filters names the user's id, so the count covers every item at that stage whose
		// Confirmed is not 'Yes'. A quality user who is also a maker falls in the first branch and
		// gets 'C' unless a Store Keeper.
		if (isContractor || isMaker)
		{
			if (QCHelper.ActiveUser.Designation.equals("Store Keeper"))
				WhereMat = "NextActionBy = 'R' AND Confirmed != 'Yes'";
			else
				WhereMat = "NextActionBy = 'C' AND Confirmed != 'Yes'";
		}
		else
		{
			if (isQuality)	// QE
				WhereMat = "NextActionBy = 'A' AND Confirmed != 'Yes'";
			else
			{
				if (QCHelper.ActiveUser.Designation.equals("Store Keeper"))
					WhereMat = "NextActionBy = 'R' AND Confirmed != 'Yes'";
				else
					WhereMat = "NextActionBy = 'C' AND Confirmed != 'Yes'";
			}
		}
		
		try
		{
			tblMatWorkMainArrayList mat = new tblMatWorkMainArrayList(this);

			mat.open();
			mat.QueryGetPendingForAction(WhereMat);
			mat.close();

			btnTaskMatPending.setText(String.valueOf(mat.size()));
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		
		//Dashboard
		if (QCHelper.ActiveUser.Designation.equals("Building Engineer"))
			WhereWdc = "RaisedBy=" + QCHelper.ActiveUser.uid + " And (Status='Re-Open')";
		else
			WhereWdc = "IntimatedTo=" + QCHelper.ActiveUser.uid + 
				" And (Status='New' OR Status='Open') And NextActionBy='C'";
				
		// The WDC filter goes by designation, not role flags: a Building Engineer sees their own
		// Re-Open items, anyone else New or Open items assigned to them with next action 'C'.
		try
		{
			tblWdcWorkMainArrayList wdc = new tblWdcWorkMainArrayList(this);

			wdc.open();
			wdc.QueryGetPendingForAction(WhereWdc);
			wdc.close();

			btnTaskWdcPending.setText(String.valueOf(wdc.size()));
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		
		//Permits
		isContractor = QCHelper.ActiveUser.IsSubContractor();
		uid = QCHelper.ActiveUser.uid;
		// Contractors and makers follow their own permits through Re-Open, Issued and Rejected;
		// others see permits assigned to them that are New, Open or RequestForClosure with next
		// action 'C'.
		if (isContractor || isMaker)
		{
			WhereWp = "RaisedBy=" + uid + " And (Status='Re-Open' OR Status='Issued' OR Status='Rejected')";
		}
		else
		{
			WhereWp = "IntimatedTo=" + uid + " And (Status='New' OR Status='Open' OR Status='RequestForClosure') And NextActionBy='C'" ;
		}
		
		try
		{
			tblWpWorkMainArrayList wp = new tblWpWorkMainArrayList(this);

			wp.open();
			wp.QueryGetPendingForAction(WhereWp);
			wp.close();

			btnTaskWpPending.setText(String.valueOf(wp.size()));
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		
		// BoQs
		isContractor = QCHelper.ActiveUser.IsSubContractor();
		uid = QCHelper.ActiveUser.uid;
		// Outside the contractor and maker roles the BoQ filter has no user id, so it takes every
		// New or Agree item in the local table.
		if (isContractor || isMaker)
			WhereBoQ = "RaisedBy=" + uid + " And (Status!='New')";
		else
			WhereBoQ = "(Status='New' OR Status='Agree')";
		
		if (WhereBoQ.length() > 0)
		{
			try
			{
				tblRFIWorkMainArrayList boq = new tblRFIWorkMainArrayList(this);

				boq.open();
				boq.QueryGetPendingForAction(WhereBoQ);
				boq.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Filters from the latest RefreshNotifications run; the pending click handlers hand them on
	 * through QCHelper.QryWhere. They start empty, but onResume fills them before the user can tap
	 * any button.
	 */
	private String Where = "";
	private String WhereEhs = "";
	private String WhereObs = "";
	private String WhereSnag = "";
	private String WhereWp = "";
	private String WhereBoQ = "";
	private String WherePm = "";
	private String WhereMat = "";
	private String WhereWdc = "";
	
	/**
	 * Role flags filled by SetModulePermissions; only isContractor and isMaker are read there, to
	 * hide the dashboard buttons.
	 */
	boolean isQuality;
	boolean isCRM;
	boolean isMaker;
	boolean isOpHead;
	boolean isProjHead;
	boolean isConsultant;
	boolean isContractor;
	boolean isUserMngmnt;
	
	/**
	 * Shows a dialog only when QCHelper.Settings is null. The dialog cannot be cancelled, and its
	 * numeric field hands a non-empty entry to SetTabID; pressing Set with the field empty just
	 * closes it, leaving Settings null until btnSyncTask_click calls this again.
	 */
	private void CheckForSettings()
	{
		if (QCHelper.Settings == null)
		{
			try
			{
				final AlertDialog.Builder dlgTabID = new AlertDialog.Builder(this);
				dlgTabID.setTitle("Set TabID");

				final EditText txtTabID = new EditText(this);
				txtTabID.setHeight(50);
				txtTabID.layout(10, 20, 10, 50);
				txtTabID.setHint("Enter Tablet ID");
				txtTabID.setInputType(InputType.TYPE_CLASS_NUMBER);
				dlgTabID.setView(txtTabID);

				dlgTabID.setCancelable(false);
				dlgTabID.setPositiveButton("Set",
						new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						String strTabID = txtTabID.getText().toString();
						if (strTabID.length() > 0)
						{
							SetTabID(strTabID);
						}
					}
				});

				dlgTabID.show();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Read by TabIdCheck and Done, and written only by CheckAlreadyExists; SetTabID's parameter of
	 * the same name hides it.
	 */
	private String strTabID;
	
	/**
	 * Creates Settings when missing, stores the ID, saves it with writeXml, then sets the static
	 * flags for a full download and the QA task before opening QCTabBarAct. An entry too big for
	 * an int makes Integer.valueOf throw; the catch only prints it, and QCTabBarAct is not opened.
	 */
	private void SetTabID(String strTabID)
	{
		try
		{
			if (QCHelper.Settings == null)
				QCHelper.Settings = new QCSettings();
			QCHelper.Settings.TabID = Integer.valueOf(strTabID);
	        QCHelper.Settings.writeXml();
	        
	        QCHelper.GoForDownload = true;
            QCHelper.FullDownload = true;
            QCHelper.TaskSelected = "QA";
	        startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The ID goes into the field before execute, because TabIdCheck reads it from this instance on
	 * its background thread.
	 */
	private void CheckAlreadyExists(String strTabID)
	{
		this.strTabID = strTabID;
		TabIdCheck tbl = new TabIdCheck();
		tbl.execute(true, true, true);
	}
	
	/**
	 * Handles the codes returned by TabIdCheck on the UI thread: 0 means the ID appears in none of
	 * the server tables, so it is saved the same way SetTabID does; 1 means it is taken, and the
	 * dialog's OK closes this activity; -1 means no connection could be opened; -2 means the query
	 * failed, and a toast is shown before closing.
	 */
	private void Done(int Result)
	{
		if (Result == 0)
		{
			if (QCHelper.Settings == null)
				QCHelper.Settings = new QCSettings();
			QCHelper.Settings.TabID = Integer.valueOf(strTabID);
	        QCHelper.Settings.writeXml();
	        
	        QCHelper.GoForDownload = true;
            QCHelper.FullDownload = true;
            QCHelper.TaskSelected = "QA";
	        startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
		}
		else
		if (Result > 0)
		{
			final AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle("Set TabID");
			dlg.setMessage("This TabID already assigned, cannot use.");

			dlg.setCancelable(false);
			dlg.setPositiveButton("OK",
					new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					finish();
				}
			});

			dlg.show();
		}
		else
		if (Result == -1)
			QCHelper.ShowNoInternetMessage(this);
		else
		if (Result == -2)
		{
			Toast.makeText(getApplicationContext(), "Something went wrong !!", Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	/**
	 * Public with a single View parameter, the form Android requires for a handler named in a
	 * layout's onClick attribute. TaskSelected tells QCTabBarAct which module to open.
	 */
	public void btnTaskQA_click(View v)
	{
		QCHelper.TaskSelected = "QA";
		startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
	}

	/**
	 * Parses the count that RefreshNotifications wrote, so that text must stay a plain integer.
	 * With 0 nothing happens; otherwise the filter behind the count goes to QCTabBarAct through
	 * QCHelper.QryWhere, so it gets the same filter that produced the number.
	 */
	public void btnTaskQaPending_click(View v)
	{
		Button btnTaskQaPending = (Button) findViewById(R.id.btnTaskQaPending);
		int count = Integer.parseInt(btnTaskQaPending.getText().toString());
		if (count > 0)
		{
			QCHelper.TaskSelected = "QA_Pending";
			QCHelper.QryWhere = Where;
			startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
		}
	}
	
	public void btnTaskEhs_click(View v)
	{
		QCHelper.TaskSelected = "HSE";
		startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
	}

	public void btnTaskEhsPending_click(View v)
	{
		Button btnTaskEhsPending = (Button) findViewById(R.id.btnTaskEhsPending);
		int count = Integer.parseInt(btnTaskEhsPending.getText().toString());
		if (count > 0)
		{
			QCHelper.TaskSelected = "HSE_Pending";
			QCHelper.QryWhere = WhereEhs;
			startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
		}
	}
	
	public void btnTaskSnag_click(View v)
	{
		QCHelper.TaskSelected = "Snag";
		startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
	}

	/**
	 * For viewer roles WhereSnag is empty and the button reads 0, so this never passes an empty
	 * filter on.
	 */
	public void btnTaskSnagPending_click(View v)
	{
		Button btnTaskSnagPending = (Button) findViewById(R.id.btnTaskSnagPending);
		int count = Integer.parseInt(btnTaskSnagPending.getText().toString());
		if (count > 0)
		{
			QCHelper.TaskSelected = "Snag_Pending";
			QCHelper.QryWhere = WhereSnag;
			startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
		}
	}
	
	public void btnTaskObs_click(View v)
	{
		QCHelper.TaskSelected = "Obs";
		startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
	}

	public void btnTaskObsPending_click(View v)
	{
		Button btnTaskObsPending = (Button) findViewById(R.id.btnTaskObsPending);
		int count = Integer.parseInt(btnTaskObsPending.getText().toString());
		if (count > 0)
		{
			QCHelper.TaskSelected = "Obs_Pending";
			QCHelper.QryWhere = WhereObs;
			startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
		}
	}
	
	public void btnTaskMat_click(View v)
	{
		QCHelper.TaskSelected = "Mat";
		startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
	}

	public void btnTaskMatPending_click(View v)
	{
		Button btnTaskMatPending = (Button) findViewById(R.id.btnTaskMatPending);
		int count = Integer.parseInt(btnTaskMatPending.getText().toString());
		if (count > 0)
		{
			QCHelper.TaskSelected = "Mat_Pending";
			QCHelper.QryWhere = WhereMat;
			startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
		}
	}
	
	public void btnTaskWp_click(View v)
	{
		QCHelper.TaskSelected = "Wp";
		startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));		
	}

	public void btnTaskWpPending_click(View v)
	{
		Button btnTaskWpPending = (Button) findViewById(R.id.btnTaskWpPending);
		int count = Integer.parseInt(btnTaskWpPending.getText().toString());
		if (count > 0)
		{
			QCHelper.TaskSelected = "Wp_Pending";
			QCHelper.QryWhere = WhereWp;
			startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
		}
	}

	
	public void btnTaskWdc_click(View v)
	{
		QCHelper.TaskSelected = "Wdc";
		startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
	}

	public void btnTaskWdcPending_click(View v)
	{
		Button btnTaskWdcPending = (Button) findViewById(R.id.btnTaskWdcPending);
		int count = Integer.parseInt(btnTaskWdcPending.getText().toString());
		if (count > 0)
		{
			QCHelper.TaskSelected = "Wdc_Pending";
			QCHelper.QryWhere = WhereWdc;
			startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
		}
	}

	/**
	 * BoQ, Pm and Dlr also reset QCHelper._fromActivity to an empty string before opening the tab
	 * screen.
	 */
	public void btnTaskBoQ_click(View v)
	{
		QCHelper.TaskSelected = "BoQ";
		QCHelper._fromActivity = "";
		startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
	}
	
	public void btnTaskBoQPending_click(View v)
	{
	}

	public void btnTaskPm_click(View v)
	{
		QCHelper.TaskSelected = "Pm";
		QCHelper._fromActivity = "";
		startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
	}
	
	public void btnTaskPmPending_click(View v)
	{
	}

	public void btnTaskDlr_click(View v)
	{
		QCHelper.TaskSelected = "Dlr";
		QCHelper._fromActivity = "";
		startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
	}

	/**
	 * The dashboard opens Graphoptions instead of the tab screen and sets no task name.
	 */
	public void btnTaskDb_click(View v)
	{
		startActivity( new Intent(QCSelectTasksAct.this, Graphoptions.class));
	}
	
	public void btnTaskDbPending_click(View v)
	{
	}
	
	public void btnTaskRfi_click(View v)
	{
		QCHelper.TaskSelected = "RFI";
		startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
	}
	
	public void btnTaskRfiPending_click(View v)
	{
	}
	
	public void btnSyncTask_click(View v)
	{
		// AutoSync 0 means manual mode, where the user picks one module from the context menu. Any
		// other value starts a full AutoSync at once. Without Settings the tablet ID dialog is shown again.
		if (QCHelper.Settings == null)
		{
			CheckForSettings();
			return;
		}
		if (QCHelper.Settings.AutoSync == 0) 
			openContextMenu(v);
		else
			mSync(); 
	}

	/**
	 * Builds a different menu for each of the two registered views. Every item gets the view's id
	 * as its item id, so onContextItemSelected tells items apart by title, not by id.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		if (v.getId()==R.id.imgUser)
		{
			menu.setHeaderTitle("Profile - " + QCHelper.ActiveUser.LoginName);
			menu.add(0, v.getId(), 0, "Logout");
		}

		if (v.getId()==R.id.btnSyncTask)
		{
			// Each count comes from a fresh query on the project database, run every time the menu
			// opens. The short tags QA, NC, SG, MT, DLR, HS, WDC and WP are what onContextItemSelected
			// matches on.
			menu.add(0, v.getId(), 0, "QA (" + GetQaPending() + ")"); 
			menu.add(0, v.getId(), 0, "NC (" + GetNcPending() + ")");
			menu.add(0, v.getId(), 0, "SG (" + GetSnagPending() + ")");
			menu.add(0, v.getId(), 0, "MT (" + GetMatPending() + ")");
			menu.add(0, v.getId(), 0, "DLR (" + GetDlrPending() + ")");
			
			menu.add(0, v.getId(), 0, "HS (" + GetHsPending() + ")");
			menu.add(0, v.getId(), 0, "WDC (" + GetWdcPending() + ")");
			menu.add(0, v.getId(), 0, "WP (" + GetWpPending() + ")");
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// Each tag test is separate and only the WP branch returns early. The titles used do not
		// share tags: 'WDC (3)' contains neither 'WP' nor 'DLR', and 'Logout' contains none of
		// them.
		String title = (String) item.getTitle();

		if (item.getTitle()=="Logout")
		{
			ConfirmLogout();
		}

		if (title.contains("QA"))
			Sync("QA");

		if (title.contains("NC"))
			Sync("Obs");
		
		if (title.contains("SG"))
			Sync("Snag");

		if (title.contains("MT"))
			Sync("Mat");
		
		if (title.contains("DLR"))
			Sync("Dlr");

		if (title.contains("HS"))
			Sync("HS");
		
		if (title.contains("WDC"))
			Sync("Wdc");

		if (title.contains("WP"))
		{
			Sync("Wp");
			return true;
		}
		
		return false;
	}

	/**
	 * The module name travels through the static QCHelper.SyncMod rather than a parameter, and is
	 * set before the uploader is built and uploadAllData runs.
	 */
	private void Sync(String mod)
	{
    	QCHelper.SyncMod = mod;
    	QCUploadData upload = new QCUploadData(QCSelectTasksAct.this);
    	upload.uploadAllData();	
	}
	
	/**
	 * Yes leads to DoLogout; No only cancels the dialog.
	 */
	private void ConfirmLogout()
	{
		try
		{
        	AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);
            confirmDialog.setMessage("Are you sure you want to logout?");
            confirmDialog.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int whichButton) 
                {
                	DoLogout();
                }
            });

            confirmDialog.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            confirmDialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Refuses to log out while ChkIfAnyDataTobeUploaded reports local changes. Otherwise it
	 * switches to the master database, calls deleteAllData on the local settings table, closes the
	 * database and finishes this activity.
	 */
	private void DoLogout()
	{
		try 
		{
			if (ChkIfAnyDataTobeUploaded())
			{
				QCHelper.ShowInformationMessage(this, "There are items pending to be uploaded. Please Sync them.");
			}
			else
			{
				QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
				_SQLiteDB = new QCSQLiteDB(this.getApplicationContext()); // Database Helper
				_SQLiteDatabase = _SQLiteDB.getWritableDatabase(); //Create the database .db file

				tblSettingsLocal settingsline = new tblSettingsLocal();
				settingsline.deleteAllData(_SQLiteDatabase);
				
				_SQLiteDatabase.close();
				
				finish();				
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
	
	private int GetRfiPending() 
	{
		int nCount = 0;
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		tblRFIWorkMainArrayList wpArrayList = new tblRFIWorkMainArrayList(this);
		try 
		{
			wpArrayList.open();
			wpArrayList.GetPendingToUploaded();
			wpArrayList.close();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		nCount += wpArrayList.size();

		return nCount;
	}

	/**
	 * Unlike RefreshNotifications, these Get...Pending helpers count rows waiting for upload, as
	 * loaded by GetPendingToUploaded. The count is the list size after close; if open or the query
	 * throws an SQLException, it is whatever the list holds then, and nothing propagates to the
	 * menu.
	 */
	private int GetQaPending() 
	{
		int nCount = 0;
		
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		
		tblQaWorkMainArrayList wpArrayList = new tblQaWorkMainArrayList(this);
		try 
		{
			wpArrayList.open();
			wpArrayList.GetPendingToUploaded();
			wpArrayList.close();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		nCount += wpArrayList.size();

		return nCount;
	}

	private int GetWpPending() 
	{
		int nCount = 0;
		
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		
		tblWpWorkMainArrayList wpArrayList = new tblWpWorkMainArrayList(this);
		try 
		{
			wpArrayList.open();
			wpArrayList.GetPendingToUploaded();
			wpArrayList.close();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		nCount += wpArrayList.size();
		
		return nCount;
	}

	private int GetWdcPending() 
	{
		int nCount = 0;
		
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		
		tblWdcWorkMainArrayList wdcArrayList = new tblWdcWorkMainArrayList(this);
		try 
		{
			wdcArrayList.open();
			wdcArrayList.GetPendingToUploaded();
			wdcArrayList.close();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		nCount += wdcArrayList.size();
		
		return nCount;
	}

	private int GetHsPending() 
	{
		int nCount = 0;
		
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		
		tblHsWorkMainArrayList hsArrayList = new tblHsWorkMainArrayList(this);
		try 
		{
			hsArrayList.open();
			hsArrayList.GetPendingToUploaded();
			hsArrayList.close();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		nCount += hsArrayList.size();
		
		return nCount;
	}

	private int GetMatPending() 
	{
		int nCount = 0;
		
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		
		tblMatWorkMainArrayList matArrayList = new tblMatWorkMainArrayList(this);
		try 
		{
			matArrayList.open();
			matArrayList.GetPendingToUploaded();
			matArrayList.close();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		nCount += matArrayList.size();
		
		return nCount;
	}

	/**
	 * SG in the sync menu counts snags from the defects table.
	 */
	private int GetSnagPending() 
	{
		int nCount = 0;
		
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		
		tblDefectsArrayList dlrArrayList = new tblDefectsArrayList(this);
		try 
		{
			dlrArrayList.open();
			dlrArrayList.GetPendingToUploaded();
			dlrArrayList.close();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		nCount += dlrArrayList.size();
		
		return nCount;
	}

	private int GetDlrPending() 
	{
		int nCount = 0;
		
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		
		tblDlrArrayList dlrArrayList = new tblDlrArrayList(this);
		try 
		{
			dlrArrayList.open();
			dlrArrayList.GetPendingToUploaded();
			dlrArrayList.close();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		nCount += dlrArrayList.size();
		
		return nCount;
	}
	
	/**
	 * NC in the sync menu counts rows of the NC table, the same table RefreshNotifications uses
	 * for Obs.
	 */
	private int GetNcPending() 
	{
		int nCount = 0;
		
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		
		tblNcWorkMainArrayList wpArrayList = new tblNcWorkMainArrayList(this);
		try 
		{
			wpArrayList.open();
			wpArrayList.GetPendingToUploaded();
			wpArrayList.close();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		nCount += wpArrayList.size();
		
		return nCount;
	}
	
	/**
	 * Adds the new and the modified rows of the QA, HS, snag, NC and material tables in the
	 * project database. For example 2 new QA rows and 1 modified snag give 3, so it returns true.
	 * The flag is set only after the last table is read, so an exception at any step leaves it
	 * false.
	 */
	private boolean ChkIfAnyDataTobeUploaded() 
	{
		boolean yesThereIsData = false;
		int itemsWaitingForUpload=0;
		
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		try 
		{
			tblQaWorkMainArrayList qaArrayList = new tblQaWorkMainArrayList(QCSelectTasksAct.this);
			qaArrayList.open();
			qaArrayList.QuerySelectAllNewRecordsAreYes();
			qaArrayList.close();
			itemsWaitingForUpload = itemsWaitingForUpload + qaArrayList.size();
			
			tblQaWorkMainArrayList qaUpdateArray = new tblQaWorkMainArrayList(QCSelectTasksAct.this);
			qaUpdateArray.open();
			qaUpdateArray.QuerySelectAllModifiedsAreYes();
			qaUpdateArray.close();
			itemsWaitingForUpload = itemsWaitingForUpload + qaUpdateArray.size();

			tblHsWorkMainArrayList hsArrayList = new tblHsWorkMainArrayList(QCSelectTasksAct.this);
			hsArrayList.open();
			hsArrayList.QuerySelectAllNewRecordsAreYes();
			hsArrayList.close();
			itemsWaitingForUpload = itemsWaitingForUpload + hsArrayList.size();

			tblHsWorkMainArrayList hsUpdateArray = new tblHsWorkMainArrayList(QCSelectTasksAct.this);
			hsUpdateArray.open();
			hsUpdateArray.QuerySelectAllModifiedsAreYes();
			hsUpdateArray.close();
			itemsWaitingForUpload = itemsWaitingForUpload + hsUpdateArray.size();

			tblDefectsArrayList snagArrayList = new tblDefectsArrayList(QCSelectTasksAct.this);
			snagArrayList.open();
			snagArrayList.querySelectAllNewRecordsAreYes();
			snagArrayList.close();
			itemsWaitingForUpload = itemsWaitingForUpload + snagArrayList.size();

			tblDefectsArrayList snagUpdateArray = new tblDefectsArrayList(QCSelectTasksAct.this);
			snagUpdateArray.open();
			snagUpdateArray.querySelectAllModifiedsAreYes();
			snagUpdateArray.close();
			itemsWaitingForUpload = itemsWaitingForUpload + snagUpdateArray.size();

			tblNcWorkMainArrayList ncArrayList = new tblNcWorkMainArrayList(QCSelectTasksAct.this);
			ncArrayList.open();
			ncArrayList.QuerySelectAllNewRecordsAreYes();
			ncArrayList.close();
			itemsWaitingForUpload = itemsWaitingForUpload + ncArrayList.size();

			tblNcWorkMainArrayList ncUpdateArray = new tblNcWorkMainArrayList(QCSelectTasksAct.this);
			ncUpdateArray.open();
			ncUpdateArray.QuerySelectAllModifiedsAreYes();
			ncUpdateArray.close();
			itemsWaitingForUpload = itemsWaitingForUpload + ncUpdateArray.size();

			tblMatWorkMainArrayList matArrayList = new tblMatWorkMainArrayList(QCSelectTasksAct.this);
			matArrayList.open();
			matArrayList.QuerySelectAllNewRecordsAreYes();
			matArrayList.close();
			itemsWaitingForUpload = itemsWaitingForUpload + matArrayList.size();

			tblMatWorkMainArrayList matUpdateArray = new tblMatWorkMainArrayList(QCSelectTasksAct.this);
			matUpdateArray.open();
			matUpdateArray.QuerySelectAllModifiedsAreYes();
			matUpdateArray.close();
			itemsWaitingForUpload = itemsWaitingForUpload + matUpdateArray.size();

			if (itemsWaitingForUpload > 0) 
			{
				yesThereIsData = true;
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}

		return yesThereIsData;
	}
	
    /**
     * Runs on a background thread and returns a code for Download_Done: -1 when the driver cannot
     * be loaded or the connection fails, 0 when a query or local write fails after connecting, 1
     * otherwise. It replaces three local tables with server rows for the active project and user:
     * HS work items tied to matching permits, the permits themselves and their workers.
     */
    public class DownloadData extends AsyncTask<Boolean, Integer, Integer> 
	{
		@Override
		protected Integer doInBackground(Boolean... params) 
		{
			Connection con = null;
			// Cleared first and set true only after a connection is made, so other code reading it
			// sees false while connecting or after a failed connect.
			QCHelper.IsConnectedToCentralServer = false;
			try 
			{
				// Loading the jTDS class registers its SQL Server driver, so DriverManager can
				// open the connection string from QCHelper.
				Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
				con = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
			}
			catch (Exception e) 
			{
				return -1;
			}
			
			if (con != null)
			{
				try 
				{
					QCHelper.IsConnectedToCentralServer = true;
						
					Statement stmtSelectPermit;
					ResultSet rsGetPermit;
					
					stmtSelectPermit = con.createStatement();
					boolean isContractor = QCHelper.ActiveUser.IsSubContractor();
					long uid = QCHelper.ActiveUser.uid;
					int PrjID = QCHelper.ActiveProject.PID;
					// Subquery tail for permits: by default those the user raised with an
					// extension requested; for a sub-contractor those assigned to them that are
					// New or Extended.
					String SQLqry = "From tblWorkPermits where RaisedBy=" + uid + " And Status='ExtRequested' AND ExtReq='Y'"; 
					if (isContractor)
						SQLqry = "From tblWorkPermits where ContractorID=" + uid + " And (Status='New' OR Status='Extended')";

					// Each IN clause is a separate subquery, so an HS record matches when each of
					// its six level IDs and its group ID appears in some matching permit, not
					// necessarily the same one. The leading space is needed because the SELECT
					// string ends in WHERE without one.
					String qry = " PrjID =" + PrjID + " AND Status ='Closed' AND Level1ID IN (Select Level1ID " + SQLqry + ") " +
							"AND Level2ID IN (Select Level2ID " + SQLqry + ") " +
							"AND Level3ID IN (Select Level3ID " + SQLqry + ") " +
							"AND Level4ID IN (Select Level4ID " + SQLqry + ") " +
							"AND Level5ID IN (Select Level5ID " + SQLqry + ") " +
							"AND Level6ID IN (Select Level6ID " + SQLqry + ") " +
							"AND GroupID IN (Select WPChecklistID " + SQLqry + ")";

					String PermitHS = "SELECT * FROM tblHsWorkMain WHERE" +	qry;
		              		           
					rsGetPermit = stmtSelectPermit.executeQuery(PermitHS);
					tblHsWpListArrayList hsWPListArrayList = new tblHsWpListArrayList(_activity.getApplicationContext());
					hsWPListArrayList.open();
					// The local table is emptied before export, so it ends up holding only this
					// download's rows.
					hsWPListArrayList.deleteAllData();
					hsWPListArrayList.ExportDBDataToSQLite(rsGetPermit);
					hsWPListArrayList.close();
					
					tblWorkPermits wpMode = new tblWorkPermits();
					
					qry = " PrjID =" + PrjID + " AND ";
					if (isContractor)
						qry = qry + "ContractorID=" + uid + " And (Status='New' OR Status='Extended')";
					else
						qry = qry + "RaisedBy=" + uid + " And (Status='ExtRequested') AND ExtReq='Y'"; 

					PermitHS = "SELECT * FROM tblWorkPermits WHERE" + qry;

              		rsGetPermit = stmtSelectPermit.executeQuery(PermitHS);
                    tblWorkPermitsArrayList permitWPArrayList = new tblWorkPermitsArrayList(_activity.getApplicationContext());
                    permitWPArrayList.open();
                    permitWPArrayList.deleteAllData();
                    permitWPArrayList.ExportDBDataToSQLite(rsGetPermit);
                    permitWPArrayList.close();
				
					// Reuses qry, so the workers are those on permits matched by the same project
					// and user filter.
					String PermitWorkers = "SELECT * FROM tblWorkers WHERE PrmtID IN" + 
							" (Select PrmtID From tblWorkPermits Where" + qry + ")";
					rsGetPermit = stmtSelectPermit.executeQuery(PermitWorkers);
					
					tblWorkersArrayList permitWorkersArrayList = new tblWorkersArrayList(_activity.getApplicationContext());
					permitWorkersArrayList.open();
					permitWorkersArrayList.deleteAllData();
					permitWorkersArrayList.ExportDBDataToSQLite(rsGetPermit);
					permitWorkersArrayList.close();
						
				}
				catch (Exception ex)
				{
					// Closes the connection itself before returning 0, since the return skips the
					// close below.
					try
					{
						con.close();
					}
					catch (SQLException e)
					{
						e.printStackTrace();
					}
					return 0;
				}
			}
			
			try
			{
				con.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
			
			return 1;
		}

		protected void onProgressUpdate(Integer... progress) 
		{
			int downloadInPer = progress[0];
		}

		protected void onPostExecute(Integer Result) 
		{
			Download_Done(Result);
		}
	}	
	
	/**
	 * Runs on the UI thread after DownloadData: -1 shows the no-internet message, 0 a retry
	 * message, and any other code opens QCTabBarAct.
	 */
	private void Download_Done(int Result)
	{
		_ProgressDialog.dismiss();
		
		if (Result == -1)
			QCHelper.ShowNoInternetMessage(_activity);
		else
		if (Result == 0)
			QCHelper.ShowInformationMessage(_activity, "Some error. Please try again.");
		else
			startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
	}
	
    /**
     * Asks the central server whether the tablet ID already appears in the QA, HS, observation or
     * defect tables. Returns the query's 0 or 1, -1 when no connection can be made and -2 when the
     * query fails; once connected, the finally block closes the connection whether the query
     * succeeds or fails.
     */
    public class TabIdCheck extends AsyncTask<Boolean, Integer, Integer> 
	{
		@Override
		protected Integer doInBackground(Boolean... params) 
		{
			PreparedStatement stmt;
			ResultSet rs;
			Connection conn;
			int count = 0;
			            
			try 
			{
				Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
			    conn = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
			}
			catch (Exception ex)
			{
				return -1;
			}

			try
			{
	            // UNION merges the four TabID columns into one set and EXISTS stops at the first
	            // hit, so the result is one row holding 1 or 0. The ID is bound as a parameter
	            // rather than joined into the text.
	            String sqlCount = "SELECT CASE WHEN EXISTS \r\n" +
	              "  ( SELECT 1 FROM ( SELECT TabID FROM  tblQaWorkMain \r\n" +
	              "                    UNION \r\n" +
	              "                    SELECT TabID FROM  tblHsWorkMain \r\n" +
	              "                    UNION \r\n" +
	              "                    SELECT TabID FROM  tblObsWorkMain \r\n" +
	              "                    UNION \r\n" +
	              "                    SELECT TabID FROM  tblDefects ) As tbl\r\n" +
	              "    WHERE  tbl.TabID =?) \r\n" +
	              "THEN 1 ELSE 0 END AS ReturnID " ;

	            stmt = conn.prepareStatement(sqlCount);
	            stmt.setString(1, strTabID);
	            rs = stmt.executeQuery();
	            // If no row comes back, count stays 0 and the ID is treated as free.
	            if (rs.next()) 
	            	count = rs.getInt("ReturnID");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				return -2;
			}
			finally
			{
				try
				{
					conn.close();
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
			
			return count;
		}
		
		protected void onPostExecute(Integer Result) 
		{
			Done(Result);
		}
	}
	
	/**
	 * Downloads the user's work permits for the active project into the local permits table, using
	 * the same filter as DownloadData. It returns -1 only when connecting fails; errors after that
	 * are printed and it still returns 1, so DoneAll refreshes the counts from whatever the local
	 * table then holds.
	 */
	public class GetPermitsAsyncTask extends AsyncTask<Boolean, Integer, Integer> 
	{
		@Override
		protected Integer doInBackground(Boolean... params) 
		{
			Connection con = null;
			QCHelper.IsConnectedToCentralServer = false;
			try 
			{
				Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
				con = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
			}
			catch (Exception e) 
			{
				return -1;
			}	

			if (con != null)
			{
				try 
				{
					Statement stmtSelectPermit;
					ResultSet rsGetPermit;
					
					stmtSelectPermit = con.createStatement();
	                boolean isContractor = QCHelper.ActiveUser.IsSubContractor();
	                int uid = (int) QCHelper.ActiveUser.uid;
	                int PrjID = QCHelper.ActiveProject.PID;

	                String qry = " PrjID =" + PrjID + " AND ";
	                if (isContractor)
	                    qry = qry + "ContractorID=" + uid + " And (Status='New' OR Status='Extended')";
	                else
	                    qry = qry + "RaisedBy=" + uid + " And (Status='ExtRequested') AND ExtReq='Y'";

	                String PermitWP = "SELECT * FROM tblWorkPermits WHERE" + qry;

	                stmtSelectPermit.execute(PermitWP);
	                rsGetPermit = stmtSelectPermit.executeQuery(PermitWP);

	                tblWorkPermitsArrayList wpArrayList = new tblWorkPermitsArrayList(_activity.getApplicationContext());
	                wpArrayList.open();
	                wpArrayList.deleteAllData();
	                wpArrayList.ExportDBDataToSQLite(rsGetPermit);
	                wpArrayList.close();
				}
	            catch (Exception e)
				{
	            	e.printStackTrace();
				}
	        }		
	            	
	        try
			{
	             con.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}

			return 1;
		}

		protected void onProgressUpdate(Integer... progress) 
		{
			int downloadInPer = progress[0];
		}
		
		protected void onPostExecute(Integer Result) 
		{
			DoneAll(Result);
		}
	}

    /**
     * -1 shows the no-internet message, 0 a generic error, and any other code refreshes the
     * pending counts.
     */
    private void DoneAll(int Result)
    {
		if (Result == -1)
			QCHelper.ShowNoInternetMessage(this);
		else
		if (Result == 0)
			QCHelper.ShowInformationMessage(this, "Some unexpected error.");
		else
			RefreshNotifications();
    }	
}
