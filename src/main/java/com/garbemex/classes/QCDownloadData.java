/*
 * Copies data from a central SQL Server database into the device's local tables and then fetches
 * the photo files those rows name, showing progress in a dialog. Each of the three public start
 * methods sets _fromActivityNo and the download flags, then runs QCDownloadFilesAsyncTask. Its
 * doInBackground opens one jTDS JDBC connection, runs the chosen query groups on one Statement,
 * and replaces each local table through its wrapper's open, deleteAllData, ExportDBDataToSQLite
 * and close calls. Shared state lives in static QCHelper fields: the selected project, the active
 * user, SyncMod and PathFileDbQCop. Done receives the task's 0 or 1 and shows an error or moves
 * the screen on.
 */
package com.garbemex.classes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.garbemex.activities.QCInitialAct;
import com.garbemex.activities.QCSyncAct;
import com.garbemex.qcop.QCSettings;
import com.garbemex.tables.tblActivityArrayList;
import com.garbemex.tables.tblActivityRegisterArrayList;
import com.garbemex.tables.tblChkListCategoryArrayList;
import com.garbemex.tables.tblChkListGroupArrayList;
import com.garbemex.tables.tblChkListItemArrayList;
import com.garbemex.tables.tblCompanyArrayList;
import com.garbemex.tables.tblDefAuditTrailArrayList;
import com.garbemex.tables.tblDefectsArrayList;
import com.garbemex.tables.tblDisciplineArrayList;
import com.garbemex.tables.tblDlrArrayList;
import com.garbemex.tables.tblDlrCountArrayList;
import com.garbemex.tables.tblDlrLaborTypeArrayList;
import com.garbemex.tables.tblDlrNatureOfWorkArrayList;
import com.garbemex.tables.tblDlrSubTradeArrayList;
import com.garbemex.tables.tblHsWorkMainArrayList;
import com.garbemex.tables.tblHsWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblHsWorkSubArrayList;
import com.garbemex.tables.tblHsWorkSubAuditTrailArrayList;
import com.garbemex.tables.tblHseCategoryArrayList;
import com.garbemex.tables.tblHseGroupArrayList;
import com.garbemex.tables.tblHseItemArrayList;
import com.garbemex.tables.tblItmDfctsArrayList;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblLevel3ArrayList;
import com.garbemex.tables.tblLevel4ArrayList;
import com.garbemex.tables.tblLevel5ArrayList;
import com.garbemex.tables.tblLevel6ArrayList;
import com.garbemex.tables.tblLocalMaxIDsArrayList;
import com.garbemex.tables.tblMatCategoryArrayList;
import com.garbemex.tables.tblMatGroupArrayList;
import com.garbemex.tables.tblMatItemArrayList;
import com.garbemex.tables.tblMatUnitArrayList;
import com.garbemex.tables.tblMatWorkMainArrayList;
import com.garbemex.tables.tblMatWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblMatWorkSubArrayList;
import com.garbemex.tables.tblMatWorkSubAuditTrailArrayList;
import com.garbemex.tables.tblNcWorkMainArrayList;
import com.garbemex.tables.tblNcWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblPackageArrayList;
import com.garbemex.tables.tblPivotActImage;
import com.garbemex.tables.tblPivotActImageArrayList;
import com.garbemex.tables.tblPivotChkListImage;
import com.garbemex.tables.tblPivotChkListImageArrayList;
import com.garbemex.tables.tblPivotHsImage;
import com.garbemex.tables.tblPivotHsImageArrayList;
import com.garbemex.tables.tblPivotMatImage;
import com.garbemex.tables.tblPivotMatImageArrayList;
import com.garbemex.tables.tblPivotNcImage;
import com.garbemex.tables.tblPivotNcImageArrayList;
import com.garbemex.tables.tblPivotProgressActImage;
import com.garbemex.tables.tblPivotProgressActImageArrayList;
import com.garbemex.tables.tblPivotRfiImage;
import com.garbemex.tables.tblPivotRfiImageArrayList;
import com.garbemex.tables.tblPivotSnagImage;
import com.garbemex.tables.tblPivotSnagImageArrayList;
import com.garbemex.tables.tblPivotWdcImage;
import com.garbemex.tables.tblPivotWdcImageArrayList;
import com.garbemex.tables.tblPivotWpChkListImage;
import com.garbemex.tables.tblPivotWpChkListImageArrayList;
import com.garbemex.tables.tblProgressActivityArrayList;
import com.garbemex.tables.tblProgressActivityRegisterArrayList;
import com.garbemex.tables.tblProgressSubActivityArrayList;
import com.garbemex.tables.tblProjectsArrayList;
import com.garbemex.tables.tblQaWorkMainArrayList;
import com.garbemex.tables.tblQaWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblQaWorkSubArrayList;
import com.garbemex.tables.tblQaWorkSubAuditTrailArrayList;
import com.garbemex.tables.tblRFIWorkMainArrayList;
import com.garbemex.tables.tblRFIWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblSubActivityArrayList;
import com.garbemex.tables.tblSubItmArrayList;
import com.garbemex.tables.tblUserMappingArrayList;
import com.garbemex.tables.tblUsersArrayList;
import com.garbemex.tables.tblWdcCategoryArrayList;
import com.garbemex.tables.tblWdcGroupArrayList;
import com.garbemex.tables.tblWdcWorkMainArrayList;
import com.garbemex.tables.tblWdcWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblWdcWorkSubArrayList;
import com.garbemex.tables.tblWdcWorkSubAuditTrailArrayList;
import com.garbemex.tables.tblWpChkListCategoryArrayList;
import com.garbemex.tables.tblWpChkListGroupArrayList;
import com.garbemex.tables.tblWpChkListItemArrayList;
import com.garbemex.tables.tblWpWorkMainArrayList;
import com.garbemex.tables.tblWpWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblWpWorkSubArrayList;
import com.garbemex.tables.tblWpWorkSubAuditTrailArrayList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * An instance holds the settings of a run in its fields. The start methods write _fromActivityNo
 * and the flags, and the inner task reads them through its enclosing instance. The flags are never
 * reset by the class. A second start on the same instance therefore keeps any flag that an earlier
 * call set to true. TryConnectToCentralServer, for example, leaves whatever values are already
 * there.
 */
public class QCDownloadData {

    /**
     * These are the group switches read by doInBackground. The users flag selects tblUsers,
     * tblUserMapping, tblProject and tblCompany. The checklist flag selects the library tables,
     * which are copied whole. The levels flag selects tblLevel1 to tblLevel6 of the selected
     * project. The inspection flag selects the photo checks, the max-ID snapshot, the module
     * records chosen by QCHelper.SyncMod and the photo downloads. Each flag also adds a fixed
     * count to _nFiles.
     */
    private boolean _isDownloadUsersProjectCompanyInfo = false;
    private boolean _isDownloadCheckListInfo = false;
    private boolean _isDownloadLevelsInfo = false;
    private boolean _isDownloadInspInfo = false;

    /**
     * This records which start method began the run: 1 for TryConnectToCentralServer, 2 for
     * startDownloadFromInitialAct, 3 for startDownloadFromSync. doInBackground uses it to take the
     * short project-list path (1), to fetch every company (2), or to prepare the project database
     * first (3). Done uses it to decide whether to reload projects, open the login screen, or
     * refresh and finish.
     */
    private int _fromActivityNo;

    /**
     * The dialog exists only when the constructor gets showProgress true. ShowCustomProgress, Done
     * and the success path of doInBackground all use it.
     */
    private ProgressDialog _ProgressDialog;
    private Activity _activity;
    /**
     * This is the text shown with the next progress value. Background code writes it before
     * calling publishProgress, and ShowCustomProgress reads it on the UI thread. When a step
     * throws, its current value is copied into _Section, so it also names the stage that failed.
     * It stays null when no dialog is made.
     */
    private String _ProgMsg;
    /**
     * This stays empty until the catch block of doInBackground copies _ProgMsg into it. Done shows
     * the no-internet message while it is empty and the sync-incomplete message once it holds
     * text. Some paths return 0 without passing through that catch: a failed connection, a missing
     * project in mode 3, or a failure while copying in mode 1. These leave it empty.
     */
    private String _Section = "";
    /**
     * This is refreshed from QCHelper.ActiveUser.uid, cast to int, before the photo checks and
     * again before the module records. Every user filter inserts it as the RaisedBy, IntimatedTo,
     * IntimatedToKL or ReAssignedTo value, so all inspection downloads are scoped to this one
     * user.
     */
    private int ActiveUsrID = 0;

    /**
     * The constructor shows the dialog at once, before any task is started, and makes it
     * non-cancelable, so the user cannot close it while the worker thread runs. With showProgress
     * false, no dialog is created and _ProgMsg keeps its default null.
     */
    public QCDownloadData(Activity activity, boolean showProgress) {
        _activity = activity;
        if ((showProgress)) {
            _ProgressDialog = new ProgressDialog(_activity);
            _ProgressDialog.setTitle("QCop");
            _ProgMsg = "";
            _ProgressDialog.setMessage("");
            _ProgressDialog.setIndeterminate(false);
            // A determinate horizontal bar with a maximum of 100 lets the percentages passed
            // through publishProgress fill it directly. No scaling is done anywhere.
            _ProgressDialog.setMax(100);
            _ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            _ProgressDialog.setCancelable(false);
            _ProgressDialog.show();
        }
    }

    /**
     * This starts a run in mode 1, which needs only a connection and the server's project list.
     * Mode 1 returns inside doInBackground before any download flag is consulted, so the flag
     * values do not affect it. On success, Done calls LoadProjects on the activity, which must
     * therefore be a QCSyncAct.
     */
    public void TryConnectToCentralServer() throws SQLException, InstantiationException, IllegalAccessException, ClassNotFoundException, InterruptedException {
        //We will check the existence of Internet Connection & we will get the Project Details...
        _fromActivityNo = 1;
        QCDownloadFilesAsyncTask asyncTask = new QCDownloadFilesAsyncTask();
        asyncTask.execute(false, false, false);
    }

    /**
     * This starts mode 2 with only the users, project and company group. In this mode the company
     * query takes every company, and the project-database setup of mode 3 is skipped. The group
     * therefore needs no selected project. On success, Done calls navigateToLoginAct, so the
     * activity must be a QCInitialAct.
     */
    public void startDownloadFromInitialAct() throws SQLException, InstantiationException, IllegalAccessException, ClassNotFoundException {
        //We will check the existence of Internet Connection & we will get the Project Details...
        _fromActivityNo = 2;
        _isDownloadUsersProjectCompanyInfo = true;
        QCDownloadFilesAsyncTask asyncTask = new QCDownloadFilesAsyncTask();
        asyncTask.execute(true, false, false);
    }

    /**
     * This starts mode 3 from the sync screen. Each argument enables one block of doInBackground.
     * The arguments are boxed Booleans assigned to primitive fields, so a null argument throws
     * NullPointerException on unboxing. The task later needs QCHelper.SelectedProjectToDownload
     * with a PID above zero. The inspection block does work only when QCHelper.SyncMod names a
     * module or ALL.
     */
    public void startDownloadFromSync(Boolean downloadUsersProjectCompanyInfo, Boolean downloadCheckListInfo, Boolean downloadLevelsInfo, Boolean downloadInspInfo) {
        _fromActivityNo = 3;
        _isDownloadUsersProjectCompanyInfo = downloadUsersProjectCompanyInfo;
        _isDownloadCheckListInfo = downloadCheckListInfo;
        _isDownloadLevelsInfo = downloadLevelsInfo;
        _isDownloadInspInfo = downloadInspInfo;
        QCDownloadFilesAsyncTask asyncTask = new QCDownloadFilesAsyncTask();
        asyncTask.execute(true, true, true);
    }

    /**
     * Done runs on the UI thread through onPostExecute. Result 0 dismisses the dialog and chooses
     * the message from _Section, as described on that field. Result 1 dismisses only in mode 1.
     * Modes 2 and 3 reach Done after the success path of doInBackground has already dismissed the
     * dialog.
     */
    private void Done(int result) {
        if (result == 0) {
            _ProgressDialog.dismiss();
            if (_Section.length() == 0)
                QCHelper.ShowNoInternetMessage(_activity);
            else
                QCHelper.ShowInformationMessage(_activity, "Internet Failure, Sync Incomplete. Please try again.");
        } else {
            // Mode 1 ends by asking the sync screen to reload its projects. The task has just
            // rewritten the local project list that QCHelper.AllProjectsArrayListToDownload wraps.
            if (_fromActivityNo == 1) {
                _ProgressDialog.dismiss();
                ((QCSyncAct) _activity).LoadProjects();
            } else if (_fromActivityNo == 2)
                ((QCInitialAct) _activity).navigateToLoginAct();
            else if (_fromActivityNo > 1) {
                if (QCHelper.SyncMod.length() > 0) {
                    QCHelper.SyncMod = "";
                    QCHelper.QcSelectTask.RefreshNotifications();
                } else
                    _activity.finish();
            }
        }
    }

    /**
     * This applies one progress value and the current _ProgMsg together. Any exception is printed
     * and dropped, including the NullPointerException thrown when no dialog was made, so a
     * progress update never throws out of onProgressUpdate.
     */
    private void ShowCustomProgress(int i) {
        try {
            _ProgressDialog.setProgress(i);
            _ProgressDialog.setMessage(_ProgMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is an inner class, not a static one. It reads and writes the outer instance's fields
     * and calls Done and ShowCustomProgress on that instance. doInBackground runs on a worker
     * thread and returns 1 for success or 0 for failure. AsyncTask delivers onProgressUpdate and
     * onPostExecute on the UI thread.
     */
    public class QCDownloadFilesAsyncTask extends AsyncTask<Boolean, Integer, Integer> {

        /**
         * _nFiles is built in doInBackground from the size of the photo queue plus a fixed count
         * for each enabled group. _nthFile is reset to 0 before the master tables. The dialog gets
         * its values from the literal percentages passed to publishProgress, not from these
         * counters.
         */
        private double _nFiles = 0;
        private int _nthFile = 1;

        /**
         * This only calls the base class. The dialog has already been shown by the outer
         * constructor.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The work runs in stages inside one try block: project setup in mode 3, the connection,
         * the project list in mode 1, the photo checks, the master and library tables, the levels,
         * the module records, and the photo downloads. A flag or the mode gates each stage. Any
         * exception in the try block is printed, copies the stage text into _Section and returns
         * 0. The finally block closes the JDBC connection on every exit.
         */
        @Override
        protected Integer doInBackground(Boolean... booleanValues) {
            // The flag is cleared first so that it reflects this run only. Only the mode-1 path
            // sets it back to true, and only after a connection exists.
            QCHelper.IsConnectedToCentralServer = false;
            Connection connection = null;
            try {
                // Mode 3 needs a selected project. Without one, the task returns 0 before touching
                // the network, and since _Section is still empty, Done shows the no-internet
                // message. With one, the database path is created and every local table for that
                // PID is made before any rows arrive.
                if (_fromActivityNo == 3) {
                    if (QCHelper.SelectedProjectToDownload.PID > 0) {
                        QCHelper.CreateDbPath();
                        QCHelper.createAllTablesIfNotCreated(_activity, QCHelper.SelectedProjectToDownload.PID);
                    } else
                        return 0;
                }
                // Creating the jTDS driver class lets DriverManager resolve the connection string
                // from QCHelper. Any failure here returns 0 straight away, including a missing
                // driver or an unreachable server. The finally block still runs, but connection
                // stays null unless getConnection succeeded.
                try {
                    Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                    connection = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
                } catch (Exception ex) {
                    return 0;
                }

                Statement statement;
                ResultSet rs;

                // Mode 1 copies only the server's tblProject into the local project list and then
                // stops, so nothing after this block applies to it. IsConnectedToCentralServer is
                // set as soon as the connection exists. A copy failure returns 0. Otherwise the
                // method returns 1.
                if (_fromActivityNo == 1) {
                    if (connection != null) {
                        try {
                            QCHelper.IsConnectedToCentralServer = true;
                            statement = connection.createStatement();
                            rs = statement.executeQuery("select * from tblProject");
                            // The wrapper is stored in a static QCHelper field rather than a
                            // local, so it lives on after the task. The table is emptied before
                            // the copy, so projects removed on the server also disappear locally.
                            QCHelper.AllProjectsArrayListToDownload = new tblProjectsArrayList(_activity.getApplicationContext());
                            QCHelper.AllProjectsArrayListToDownload.open();
                            QCHelper.AllProjectsArrayListToDownload.deleteAllData();
                            QCHelper.AllProjectsArrayListToDownload.ExportDBDataToSQLite(rs);
                            QCHelper.AllProjectsArrayListToDownload.close();
                        } catch (Exception ex) {
                            return 0;
                        }
                    }
                    return 1;
                }

                // From here on, modes 2 and 3 share one path, and each later block is gated by one
                // of the four flags.
                publishProgress(6);

                // One Statement is reused for every query below. Under JDBC, running a new query
                // on a Statement closes its previous ResultSet. Each ExportDBDataToSQLite call
                // must therefore finish reading rs before the next executeQuery, so the steps
                // cannot be interleaved.
                statement = connection.createStatement();

                // This collects the names of photos to fetch at the end of the inspection block.
                // Every module check appends only names not already in the list, so a photo named
                // by two modules is downloaded once. The list is filled and used only when the
                // inspection flag is set.
                ArrayList<String> arrImgNames = new ArrayList<String>();

                // The photo checks run before the module records. Every module that SyncMod
                // selects, or ALL, follows the same steps: read the local image table, replace it
                // with the server's rows for this project, then queue each server image name that
                // was not held locally or whose file is missing from photoDir.
                if (_isDownloadInspInfo) //Inspection Info
                {
                    // downloadImages writes files into this folder, and the existence checks below
                    // look here. The two paths have to stay the same, or every photo would be
                    // queued on each sync.
                    File photoDir = new File(QCHelper.PathProjectFiles + "/Photos/Project_Id_" + QCHelper.SelectedProjectToDownload.PID);
                    _ProgMsg = "Checking for new QA Photos..";
                    publishProgress(7);
                    //Inspection Images Pictures
                    QCHelper.PathFileDbQCop = QCHelper.PathProjectFiles + "/Database/Project_Id_" + QCHelper.SelectedProjectToDownload.PID + "/" + QCHelper.DBNAME;
                    ActiveUsrID = (int) QCHelper.ActiveUser.uid;
                    int PrjID = QCHelper.SelectedProjectToDownload.PID;
                    String strQuery = "";
                    // QA images are limited to rows joined to a QA sub and main record of this
                    // project. The main status must not be Closed, and the active user must be the
                    // raiser or the intimated person.
                    if ( (QCHelper.SyncMod.equals("QA") || QCHelper.SyncMod.equals("ALL")) ) {
                        // The local rows are read into this wrapper first, because deleteAllData
                        // below empties the table. Reading after the delete would make every
                        // server image look new.
                        tblPivotChkListImageArrayList CurrentArrTblPivotChkListImage = new tblPivotChkListImageArrayList(_activity.getApplicationContext());
                        CurrentArrTblPivotChkListImage.open();
                        CurrentArrTblPivotChkListImage.querySelectAll();
                        CurrentArrTblPivotChkListImage.close();

                        strQuery = "SELECT I.InternalID, I.ImageID, I.InspID, I.PrjID, I.ChkID, I.TabID, I.ImageName, ";
                        strQuery += "I.New, I.AuditTrail_ID, I.ImageSubID, I.Cycle, I.ItemID  FROM tblPivotChklistImage I  ";
                        strQuery += "INNER JOIN tblQaWorkSub S ON I.InspID=S.InspID And I.TabID=S.TabID AND I.PrjID=S.PrjID";
                        strQuery += " INNER JOIN tblQaWorkMain M ON M.MainID=S.MainID And M.TabID=S.TabID And M.PrjID=S.PrjID";
                        strQuery += " WHERE M.PrjID=" + PrjID + " AND M.Status !='Closed'";
                        strQuery += " And (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")";

                        rs = statement.executeQuery(strQuery);

                        // A second wrapper over the same table is emptied and filled from the
                        // server rows. It is then iterated as the new image list for the
                        // comparison.
                        tblPivotChkListImageArrayList downloadedArrTblPivotChkListImage = new tblPivotChkListImageArrayList(_activity.getApplicationContext());
                        downloadedArrTblPivotChkListImage.open();
                        downloadedArrTblPivotChkListImage.deleteAllData();
                        downloadedArrTblPivotChkListImage.ExportDBDataToSQLite(rs);
                        downloadedArrTblPivotChkListImage.close();

                        ArrayList<String> CurrentImgName = new ArrayList<String>();
                        for (tblPivotChkListImage Imgs : CurrentArrTblPivotChkListImage) {
                            CurrentImgName.add(Imgs.ImageName);
                        }

                        // A name is queued unless it was in the local table before and its file
                        // exists in photoDir. Example: the local table holds a.jpg (file present)
                        // and b.jpg (file absent), and the server returns a.jpg, b.jpg and c.jpg.
                        // Then b.jpg and c.jpg are queued. If c.jpg was already queued by an
                        // earlier module, only b.jpg is added.
                        for (tblPivotChkListImage Imgs : downloadedArrTblPivotChkListImage) {
                            if (!(CurrentImgName.contains(Imgs.ImageName) && new File(photoDir, Imgs.ImageName).exists()) && !arrImgNames.contains(Imgs.ImageName))
                                arrImgNames.add(Imgs.ImageName);
                        }
                    }

                    // The same read, replace and compare steps follow for each module below. Only
                    // the image table, the join and the filter change.
                    _ProgMsg = "Checking for new HS Photos..";
                    publishProgress(8);

                    // HS images use the HS sub and main tables with the same open-record and
                    // raiser-or-intimated filter as QA.
                    if (QCHelper.SyncMod.equals("HS") || QCHelper.SyncMod.equals("ALL")) {
                        tblPivotHsImageArrayList CurrentArrTblPivotHsImage = new tblPivotHsImageArrayList(_activity.getApplicationContext());
                        CurrentArrTblPivotHsImage.open();
                        CurrentArrTblPivotHsImage.querySelectAll();
                        CurrentArrTblPivotHsImage.close();

                        strQuery = "SELECT I.InternalID, I.ImageID, I.InspID, I.PrjID, I.TabID, I.ImageName, ";
                        strQuery += "I.New, I.AuditTrail_ID  FROM tblPivotHsImage I ";
                        strQuery += " INNER JOIN tblHsWorkSub S ON I.InspID=S.InspID And I.TabID=S.TabID AND I.PrjID=S.PrjID ";
                        strQuery += " INNER JOIN tblHsWorkMain M ON M.MainID=S.MainID And M.TabID=S.TabID And M.PrjID=S.PrjID ";
                        strQuery += " WHERE M.PrjID=" + PrjID + " AND M.Status !='Closed'";
                        strQuery += " And (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")";

                        rs = statement.executeQuery(strQuery);

                        tblPivotHsImageArrayList downloadedArrTblPivotHsImage = new tblPivotHsImageArrayList(_activity.getApplicationContext());
                        downloadedArrTblPivotHsImage.open();
                        downloadedArrTblPivotHsImage.deleteAllData();
                        downloadedArrTblPivotHsImage.ExportDBDataToSQLite(rs);
                        downloadedArrTblPivotHsImage.close();

                        ArrayList<String> CurrentImgName = new ArrayList<String>();
                        for (tblPivotHsImage Imgs : CurrentArrTblPivotHsImage) {
                            CurrentImgName.add(Imgs.ImageName);
                        }

                        for (tblPivotHsImage Imgs : downloadedArrTblPivotHsImage) {
                            if (!(CurrentImgName.contains(Imgs.ImageName) && new File(photoDir, Imgs.ImageName).exists()) && !arrImgNames.contains(Imgs.ImageName))
                                arrImgNames.add(Imgs.ImageName);
                        }
                    }

                    _ProgMsg = "Checking for new MAT Photos..";
                    publishProgress(7);

                    // Material images stay in scope until the main status is Approved. The user
                    // may also match through IntimatedToKL, which is the same user test as the
                    // later material records.
                    if (QCHelper.SyncMod.equals("Mat") || QCHelper.SyncMod.equals("ALL")) {
                        tblPivotMatImageArrayList CurrentArrTblPivotMatImage = new tblPivotMatImageArrayList(_activity.getApplicationContext());
                        CurrentArrTblPivotMatImage.open();
                        CurrentArrTblPivotMatImage.querySelectAll();
                        CurrentArrTblPivotMatImage.close();

                        strQuery = "SELECT I.InternalID, I.ImageID, I.InspID, I.ItemID , I.PrjID, I.TabID, I.ImageName, ";
                        strQuery += "I.New, I.AuditTrail_ID, I.Cycle  FROM tblPivotMatImage I  ";
                        strQuery += "INNER JOIN tblMatWorkSub S ON I.InspID=S.InspID And I.TabID=S.TabID AND I.PrjID=S.PrjID";
                        strQuery += " INNER JOIN tblMatWorkMain M ON M.MainID=S.MainID And M.TabID=S.TabID And M.PrjID=S.PrjID";
                        strQuery += " WHERE M.PrjID=" + PrjID + " AND M.Status !='Approved'";
                        strQuery += " And (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + " OR IntimatedToKL=" + ActiveUsrID + ")";

                        rs = statement.executeQuery(strQuery);

                        tblPivotMatImageArrayList downloadedArrTblPivotMatImage = new tblPivotMatImageArrayList(_activity.getApplicationContext());
                        downloadedArrTblPivotMatImage.open();
                        downloadedArrTblPivotMatImage.deleteAllData();
                        downloadedArrTblPivotMatImage.ExportDBDataToSQLite(rs);
                        downloadedArrTblPivotMatImage.close();

                        ArrayList<String> CurrentImgName = new ArrayList<String>();
                        for (tblPivotMatImage Imgs : CurrentArrTblPivotMatImage) {
                            CurrentImgName.add(Imgs.ImageName);
                        }

                        for (tblPivotMatImage Imgs : downloadedArrTblPivotMatImage) {
                            if (!(CurrentImgName.contains(Imgs.ImageName) && new File(photoDir, Imgs.ImageName).exists()) && !arrImgNames.contains(Imgs.ImageName))
                                arrImgNames.add(Imgs.ImageName);
                        }
                    }

                    _ProgMsg = "Checking for new Snag Photos..";
                    publishProgress(10);

                    // Subcontractors get images of defects intimated or reassigned to them. Other
                    // users get images of defects they raised or were intimated to. In both cases
                    // defects in status Closed or Conditional are left out. The defect records
                    // fetched later exclude only Closed, so the two filters differ for Conditional
                    // defects.
                    if (QCHelper.SyncMod.equals("Snag") || QCHelper.SyncMod.equals("ALL")) {
                        tblPivotSnagImageArrayList CurrentArrTblPivotSnagImage = new tblPivotSnagImageArrayList(_activity.getApplicationContext());
                        CurrentArrTblPivotSnagImage.open();
                        CurrentArrTblPivotSnagImage.querySelectAll();
                        CurrentArrTblPivotSnagImage.close();

                        if (QCHelper.ActiveUser.IsSubContractor())
                            strQuery = "SELECT * FROM tblPivotSnagImage I INNER JOIN tblDefects D ON I.DfctID=D.DfctID And I.TabID=D.TabID AND I.PrjID=D.PrjID WHERE I.PrjID=" + PrjID + " AND D.Status Not IN ('Closed','Conditional') And (IntimatedTo=" + ActiveUsrID + " OR ReAssignedTo=" + ActiveUsrID + ")";
                        else
                            strQuery = "SELECT * FROM tblPivotSnagImage I INNER JOIN tblDefects D ON I.DfctID=D.DfctID And I.TabID=D.TabID AND I.PrjID=D.PrjID WHERE I.PrjID=" + PrjID + " AND D.Status Not IN ('Closed','Conditional') And (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")";
                        rs = statement.executeQuery(strQuery);

                        tblPivotSnagImageArrayList downloadedArrTblPivotSnagImage = new tblPivotSnagImageArrayList(_activity.getApplicationContext());
                        downloadedArrTblPivotSnagImage.open();
                        downloadedArrTblPivotSnagImage.deleteAllData();
                        downloadedArrTblPivotSnagImage.ExportDBDataToSQLite(rs);
                        downloadedArrTblPivotSnagImage.close();

                        ArrayList<String> CurrentImgName = new ArrayList<String>();
                        for (tblPivotSnagImage Imgs : CurrentArrTblPivotSnagImage) {
                            CurrentImgName.add(Imgs.ImageName);
                        }

                        for (tblPivotSnagImage Imgs : downloadedArrTblPivotSnagImage) {
                            if (!(CurrentImgName.contains(Imgs.ImageName) && new File(photoDir, Imgs.ImageName).exists()) && !arrImgNames.contains(Imgs.ImageName))
                                arrImgNames.add(Imgs.ImageName);
                        }
                    }

                    publishProgress(13);

                    // Observation images come from tblPivotObsImage joined to tblObsWorkMain on
                    // the main ID, and they are stored through the Nc image wrapper. Here the user
                    // may be the raiser, the reassignee or the intimated person, whatever the user
                    // type.
                    if (QCHelper.SyncMod.equals("Obs") || QCHelper.SyncMod.equals("ALL")) {
                        tblPivotNcImageArrayList CurrentArrTblPivotNcImage = new tblPivotNcImageArrayList(_activity.getApplicationContext());
                        CurrentArrTblPivotNcImage.open();
                        CurrentArrTblPivotNcImage.querySelectAll();
                        CurrentArrTblPivotNcImage.close();

                        strQuery = "SELECT * FROM tblPivotObsImage I INNER JOIN tblObsWorkMain D ON I.InspID=D.MainID And I.TabID=D.TabID AND I.PrjID=D.PrjID WHERE I.PrjID=" + PrjID + " AND D.Status !='Closed' And (RaisedBy=" + ActiveUsrID + " OR ReAssignedTo=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")";
                        rs = statement.executeQuery(strQuery);

                        tblPivotNcImageArrayList downloadedArrTblPivotNcImage = new tblPivotNcImageArrayList(_activity.getApplicationContext());
                        downloadedArrTblPivotNcImage.open();
                        downloadedArrTblPivotNcImage.deleteAllData();
                        downloadedArrTblPivotNcImage.ExportDBDataToSQLite(rs);
                        downloadedArrTblPivotNcImage.close();

                        ArrayList<String> CurrentImgName = new ArrayList<String>();
                        for (tblPivotNcImage Imgs : CurrentArrTblPivotNcImage) {
                            CurrentImgName.add(Imgs.ImageName);
                        }

                        for (tblPivotNcImage Imgs : downloadedArrTblPivotNcImage) {
                            if (!(CurrentImgName.contains(Imgs.ImageName) && new File(photoDir, Imgs.ImageName).exists()) && !arrImgNames.contains(Imgs.ImageName))
                                arrImgNames.add(Imgs.ImageName);
                        }
                    }

                    // Activity images are taken for the whole project, with no status or user
                    // filter. After this module, the current size of arrImgNames is added to
                    // _nFiles.
                    if (QCHelper.SyncMod.equals("BoQ") || QCHelper.SyncMod.equals("ALL")) {
                        _ProgMsg = "Checking for new Photos-Activity..";
                        publishProgress(8);

                        tblPivotActImageArrayList CurrentArrTblPivotActImage = new tblPivotActImageArrayList(_activity.getApplicationContext());
                        CurrentArrTblPivotActImage.open();
                        CurrentArrTblPivotActImage.querySelectAll();
                        CurrentArrTblPivotActImage.close();

                        String strWhereClause = " where PrjID=" + QCHelper.SelectedProjectToDownload.PID;
                        strQuery = "Select * from tblPivotActImage" + strWhereClause;
                        rs = statement.executeQuery(strQuery);

                        tblPivotActImageArrayList downloadedArrTblPivotActImage = new tblPivotActImageArrayList(_activity.getApplicationContext());
                        downloadedArrTblPivotActImage.open();
                        downloadedArrTblPivotActImage.deleteAllData();
                        downloadedArrTblPivotActImage.ExportDBDataToSQLite(rs);
                        downloadedArrTblPivotActImage.close();

                        ArrayList<String> CurrentImgName = new ArrayList<String>();
                        for (tblPivotActImage Imgs : CurrentArrTblPivotActImage) {
                            CurrentImgName.add(Imgs.ImageName);
                        }

                        for (tblPivotActImage Imgs : downloadedArrTblPivotActImage) {
                            if (!(CurrentImgName.contains(Imgs.ImageName) && new File(photoDir, Imgs.ImageName).exists()) && !arrImgNames.contains(Imgs.ImageName))
                                arrImgNames.add(Imgs.ImageName);
                        }
                        // This adds the whole queue so far, not just this module's names. If
                        // earlier modules queued 4 names and this one adds 2, _nFiles grows by 6.
                        _nFiles += arrImgNames.size();
                    }

                    // Progress-activity images are also taken project-wide. The full queue size is
                    // added to _nFiles again here, and once more by the final count step.
                    if (QCHelper.SyncMod.equals("PM") || QCHelper.SyncMod.equals("ALL")) {
                        _ProgMsg = "Checking for new Photos-Activity..";
                        publishProgress(8);

                        tblPivotProgressActImageArrayList CurrentArrTblPivotProgressActImage = new tblPivotProgressActImageArrayList(_activity.getApplicationContext());
                        CurrentArrTblPivotProgressActImage.open();
                        CurrentArrTblPivotProgressActImage.querySelectAll();
                        CurrentArrTblPivotProgressActImage.close();

                        String strWhereClause = " where PrjID=" + QCHelper.SelectedProjectToDownload.PID;
                        strQuery = "Select * from tblPivotProgressActImage" + strWhereClause;
                        rs = statement.executeQuery(strQuery);

                        tblPivotProgressActImageArrayList downloadedArrTblPivotProgressActImage = new tblPivotProgressActImageArrayList(_activity.getApplicationContext());
                        downloadedArrTblPivotProgressActImage.open();
                        downloadedArrTblPivotProgressActImage.deleteAllData();
                        downloadedArrTblPivotProgressActImage.ExportDBDataToSQLite(rs);
                        downloadedArrTblPivotProgressActImage.close();

                        ArrayList<String> CurrentImgName = new ArrayList<String>();
                        for (tblPivotProgressActImage Imgs : CurrentArrTblPivotProgressActImage) {
                            CurrentImgName.add(Imgs.ImageName);
                        }

                        for (tblPivotProgressActImage Imgs : downloadedArrTblPivotProgressActImage) {
                            if (!(CurrentImgName.contains(Imgs.ImageName) && new File(photoDir, Imgs.ImageName).exists()) && !arrImgNames.contains(Imgs.ImageName))
                                arrImgNames.add(Imgs.ImageName);
                        }
                        _nFiles += arrImgNames.size();
                    }

                    // Other users get images of RFIs in status New or Agree. Subcontractors get
                    // every RFI that is not Approved, limited to rows whose TabID equals this
                    // device's QCHelper.Settings.TabID. The RFI records fetched later use the same
                    // two conditions.
                    if (QCHelper.SyncMod.equals("RFI") || QCHelper.SyncMod.equals("ALL")) {
                        tblPivotRfiImageArrayList CurrentArrTblPivotRfiImage = new tblPivotRfiImageArrayList(_activity.getApplicationContext());
                        CurrentArrTblPivotRfiImage.open();
                        CurrentArrTblPivotRfiImage.querySelectAll();
                        CurrentArrTblPivotRfiImage.close();

                        if (!QCHelper.ActiveUser.IsSubContractor())
                            strQuery = "SELECT I.InternalID, I.ImageID, I.InspID, I.PrjID, I.TabID, I.ImageName, I.New, I.AuditTrail_ID, I.Cycle  FROM tblPivotRfiImage I  INNER JOIN tblRFIWorkMain M ON M.MainID=I.InspID And M.TabID = I.TabID And M.PrjID=I.PrjID WHERE M.PrjID=" + PrjID + " AND (M.Status = 'New' OR M.Status = 'Agree')";
                        else
                            strQuery = "SELECT I.InternalID, I.ImageID, I.InspID, I.PrjID, I.TabID, I.ImageName, I.New, I.AuditTrail_ID, I.Cycle  FROM tblPivotRfiImage I  INNER JOIN tblRFIWorkMain M ON M.MainID=I.InspID And M.TabID = I.TabID And M.PrjID=I.PrjID WHERE M.PrjID=" + PrjID + " AND M.Status != 'Approved' AND I.TabID=" + QCHelper.Settings.TabID;
                        rs = statement.executeQuery(strQuery);

                        tblPivotRfiImageArrayList downloadedArrTblPivotRfiImage = new tblPivotRfiImageArrayList(_activity.getApplicationContext());
                        downloadedArrTblPivotRfiImage.open();
                        downloadedArrTblPivotRfiImage.deleteAllData();
                        downloadedArrTblPivotRfiImage.ExportDBDataToSQLite(rs);
                        downloadedArrTblPivotRfiImage.close();

                        ArrayList<String> CurrentImgName = new ArrayList<String>();
                        for (tblPivotRfiImage Imgs : CurrentArrTblPivotRfiImage) {
                            CurrentImgName.add(Imgs.ImageName);
                        }

                        for (tblPivotRfiImage Imgs : downloadedArrTblPivotRfiImage) {
                            if (!(CurrentImgName.contains(Imgs.ImageName) && new File(photoDir, Imgs.ImageName).exists()) && !arrImgNames.contains(Imgs.ImageName))
                                arrImgNames.add(Imgs.ImageName);
                        }
                    }

                    // WDC images use the same sub and main join and the same open,
                    // raiser-or-intimated filter as QA.
                    if (QCHelper.SyncMod.equals("Wdc") || QCHelper.SyncMod.equals("ALL")) {
                        tblPivotWdcImageArrayList CurrentArrTblPivotWdcImage = new tblPivotWdcImageArrayList(_activity.getApplicationContext());
                        CurrentArrTblPivotWdcImage.open();
                        CurrentArrTblPivotWdcImage.querySelectAll();
                        CurrentArrTblPivotWdcImage.close();

                        strQuery = "SELECT I.InternalID, I.ImageID, I.InspID, I.PrjID, I.ChkID, I.TabID, I.ImageName, ";
                        strQuery += "I.New, I.AuditTrail_ID, I.ImageSubID, I.Cycle, I.ItemID  FROM tblPivotWdcImage I  ";
                        strQuery += "INNER JOIN tblWdcWorkSub S ON I.InspID=S.InspID And I.TabID=S.TabID AND I.PrjID=S.PrjID";
                        strQuery += " INNER JOIN tblWdcWorkMain M ON M.MainID=S.MainID And M.TabID=S.TabID And M.PrjID=S.PrjID";
                        strQuery += " WHERE M.PrjID=" + PrjID + " AND M.Status !='Closed'";
                        strQuery += " And (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")";

                        rs = statement.executeQuery(strQuery);

                        tblPivotWdcImageArrayList downloadedArrTblPivotWdcImage = new tblPivotWdcImageArrayList(_activity.getApplicationContext());
                        downloadedArrTblPivotWdcImage.open();
                        downloadedArrTblPivotWdcImage.deleteAllData();
                        downloadedArrTblPivotWdcImage.ExportDBDataToSQLite(rs);
                        downloadedArrTblPivotWdcImage.close();

                        ArrayList<String> CurrentImgName = new ArrayList<String>();
                        for (tblPivotWdcImage Imgs : CurrentArrTblPivotWdcImage) {
                            CurrentImgName.add(Imgs.ImageName);
                        }

                        for (tblPivotWdcImage Imgs : downloadedArrTblPivotWdcImage) {
                            if (!(CurrentImgName.contains(Imgs.ImageName) && new File(photoDir, Imgs.ImageName).exists()) && !arrImgNames.contains(Imgs.ImageName))
                                arrImgNames.add(Imgs.ImageName);
                        }
                    }
                    // This message is set before the work-permit check but first reaches the
                    // dialog with the next publishProgress call, after the check.
                    _ProgMsg = "Checking for new Work permit Photos..";
                    // Work-permit images join tblPivotWpChklistImage to the Wp sub and main tables
                    // with the QA-style filter.
                    if (QCHelper.SyncMod.equals("Wp") || QCHelper.SyncMod.equals("ALL")) {
                        tblPivotWpChkListImageArrayList CurrentArrTblPivotWpChkListImage = new tblPivotWpChkListImageArrayList(_activity.getApplicationContext());
                        CurrentArrTblPivotWpChkListImage.open();
                        CurrentArrTblPivotWpChkListImage.querySelectAll();
                        CurrentArrTblPivotWpChkListImage.close();

                        strQuery = "SELECT I.InternalID, I.ImageID, I.InspID, I.PrjID, I.ChkID, I.TabID, I.ImageName, ";
                        strQuery += "I.New, I.AuditTrail_ID, I.ImageSubID, I.Cycle, I.ItemID  FROM tblPivotWpChklistImage I  ";
                        strQuery += "INNER JOIN tblWpWorkSub S ON I.InspID=S.InspID And I.TabID=S.TabID AND I.PrjID=S.PrjID";
                        strQuery += " INNER JOIN tblWpWorkMain M ON M.MainID=S.MainID And M.TabID=S.TabID And M.PrjID=S.PrjID";
                        strQuery += " WHERE M.PrjID=" + PrjID + " AND M.Status !='Closed'";
                        strQuery += " And (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")";

                        rs = statement.executeQuery(strQuery);

                        tblPivotWpChkListImageArrayList downloadedArrTblPivotWpChkListImage = new tblPivotWpChkListImageArrayList(_activity.getApplicationContext());
                        downloadedArrTblPivotWpChkListImage.open();
                        downloadedArrTblPivotWpChkListImage.deleteAllData();
                        downloadedArrTblPivotWpChkListImage.ExportDBDataToSQLite(rs);
                        downloadedArrTblPivotWpChkListImage.close();

                        ArrayList<String> CurrentImgName = new ArrayList<String>();
                        for (tblPivotWpChkListImage Imgs : CurrentArrTblPivotWpChkListImage) {
                            CurrentImgName.add(Imgs.ImageName);
                        }

                        for (tblPivotWpChkListImage Imgs : downloadedArrTblPivotWpChkListImage) {
                            if (!(CurrentImgName.contains(Imgs.ImageName) && new File(photoDir, Imgs.ImageName).exists()) && !arrImgNames.contains(Imgs.ImageName))
                                arrImgNames.add(Imgs.ImageName);
                        }
                    }
                    publishProgress(14);
                    // This adds the final queue size. Together with the BoQ and PM additions, a
                    // run under ALL where BoQ queues 2 names, PM adds none and later modules add 1
                    // gives 2 + 2 + 3 = 7.
                    _nFiles += arrImgNames.size();
                }

                // Fixed counts are added for the table groups: 3 for users, 2 for checklists, 4
                // for levels, 2 for inspection, plus 1 always. With all four flags on and 7 from
                // the photo steps, _nFiles ends at 7 + 3 + 2 + 4 + 2 + 1 = 19.
                if (_isDownloadUsersProjectCompanyInfo) {
                    _nFiles +=  3;
                }
                if (_isDownloadCheckListInfo){
                    _nFiles +=  2;
                }
                if (_isDownloadLevelsInfo){
                    _nFiles +=  4;
                }
                if (_isDownloadInspInfo){
                    _nFiles +=  2;
                }
                _nFiles +=  1;


                //---------------------------------------Tables for Master Database------------------------------------------------
                _nthFile = 0;

                // Users, user mappings and projects are replaced in full in the master database.
                // These copies are not limited to the selected project. The project list written
                // here is the same table that mode 1 fills.
                if (_isDownloadUsersProjectCompanyInfo) {
                    //--------------------------------------------Tables for Master DB---------------------------------------------
                    QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

                    _ProgMsg = "Downloading Users..";
                    publishProgress(14);

                    rs = statement.executeQuery("Select * from tblUsers");
                    tblUsersArrayList tblUsersArrayList = new tblUsersArrayList(_activity.getApplicationContext());
                    tblUsersArrayList.open();
                    tblUsersArrayList.deleteAllData();
                    tblUsersArrayList.ExportDBDataToSQLite(rs);
                    tblUsersArrayList.close();

                    rs = statement.executeQuery("Select * from tblUserMapping");
                    tblUserMappingArrayList tblUserMappingArrayList = new tblUserMappingArrayList(_activity.getApplicationContext());
                    tblUserMappingArrayList.open();
                    tblUserMappingArrayList.deleteAllData();
                    tblUserMappingArrayList.ExportDBDataToSQLite(rs);
                    tblUserMappingArrayList.close();

                    _ProgMsg = "Downloading Project..";
                    publishProgress(15);

                    rs = statement.executeQuery("select * from tblProject");
                    tblProjectsArrayList tblProjectsArrayList = new tblProjectsArrayList(_activity.getApplicationContext());
                    tblProjectsArrayList.open();
                    tblProjectsArrayList.deleteAllData();
                    tblProjectsArrayList.ExportDBDataToSQLite(rs);
                    tblProjectsArrayList.close();

                    _ProgMsg = "Downloading Contractors..";
                    publishProgress(16);
                    String strQuery = "";
                    // Mode 2 takes every company into the master database. The other modes first
                    // switch PathFileDbQCop to the selected project's database, then take only the
                    // companies linked to that PID through tblPivotCompanyDisc. In mode 3 the
                    // company table is therefore written to the project database, while users and
                    // projects go to the master one.
                    if (_fromActivityNo == 2) {
                        strQuery = "select * from tblCompany";
                    } else {
                        QCHelper.PathFileDbQCop = QCHelper.PathProjectFiles + "/Database/Project_Id_" + QCHelper.SelectedProjectToDownload.PID + "/" + QCHelper.DBNAME;
                        strQuery = "Select * From tblCompany Where CompID IN (Select CompID From tblPivotCompanyDisc Where PID=" + QCHelper.SelectedProjectToDownload.PID + ")";
                    }
                    rs = statement.executeQuery(strQuery);
                    tblCompanyArrayList tblCompanyArrayList = new tblCompanyArrayList(_activity.getApplicationContext());
                    tblCompanyArrayList.open();
                    tblCompanyArrayList.deleteAllData();
                    tblCompanyArrayList.ExportDBDataToSQLite(rs);
                    tblCompanyArrayList.close();

                    publishProgress(17);
                }


                // Every library table below is copied whole, with no project or user filter, into
                // the master database. They cover checklist, HSE and work-permit categories,
                // groups and items, packages, activities and sub-activities, disciplines,
                // sub-items, item defects, material, WDC and Dlr lookups.
                if (_isDownloadCheckListInfo) {
                    QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

                    // No progress value is sent before the categories, so this message first
                    // appears with the value 18 after them.
                    _ProgMsg = "Downloading Checklists..";

                    rs = statement.executeQuery("SELECT * from tblChkListCategory");
                    tblChkListCategoryArrayList tblChkListCategoryArrayList = new tblChkListCategoryArrayList(_activity.getApplicationContext());
                    tblChkListCategoryArrayList.open();
                    tblChkListCategoryArrayList.deleteAllData();
                    tblChkListCategoryArrayList.ExportDBDataToSQLite(rs);
                    tblChkListCategoryArrayList.close();

                    rs = statement.executeQuery("SELECT * from tblHseCategory");
                    tblHseCategoryArrayList tblHseCategoryArrayList = new tblHseCategoryArrayList(_activity.getApplicationContext());
                    tblHseCategoryArrayList.open();
                    tblHseCategoryArrayList.deleteAllData();
                    tblHseCategoryArrayList.ExportDBDataToSQLite(rs);
                    tblHseCategoryArrayList.close();

                    rs = statement.executeQuery("select * from tblPackage");
                    tblPackageArrayList tblPackageArrayList = new tblPackageArrayList(_activity.getApplicationContext());
                    tblPackageArrayList.open();
                    tblPackageArrayList.deleteAllData();
                    tblPackageArrayList.ExportDBDataToSQLite(rs);
                    tblPackageArrayList.close();

                    rs = statement.executeQuery("SELECT * from tblWpChkListCategory");
                    tblWpChkListCategoryArrayList tblWpChkListCategoryArrayList = new tblWpChkListCategoryArrayList(_activity.getApplicationContext());
                    tblWpChkListCategoryArrayList.open();
                    tblWpChkListCategoryArrayList.deleteAllData();
                    tblWpChkListCategoryArrayList.ExportDBDataToSQLite(rs);
                    tblWpChkListCategoryArrayList.close();

                    publishProgress(18);

                    rs = statement.executeQuery("SELECT * from tblChkListGroup");
                    tblChkListGroupArrayList tblChkListGroupArrayList = new tblChkListGroupArrayList(_activity.getApplicationContext());
                    tblChkListGroupArrayList.open();
                    tblChkListGroupArrayList.deleteAllData();
                    tblChkListGroupArrayList.ExportDBDataToSQLite(rs);
                    tblChkListGroupArrayList.close();

                    rs = statement.executeQuery("SELECT * from tblHseGroup");
                    tblHseGroupArrayList tblHseGroupArrayList = new tblHseGroupArrayList(_activity.getApplicationContext());
                    tblHseGroupArrayList.open();
                    tblHseGroupArrayList.deleteAllData();
                    tblHseGroupArrayList.ExportDBDataToSQLite(rs);
                    tblHseGroupArrayList.close();

                    // Activities and progress activities are loaded here, between the groups and
                    // the items, and their sub-activities follow with the items. They come from
                    // the same flag as the checklists and are not tied to SyncMod.
                    rs = statement.executeQuery("select * from tblActivity");
                    tblActivityArrayList tblActivityArrayList = new tblActivityArrayList(_activity.getApplicationContext());
                    tblActivityArrayList.open();
                    tblActivityArrayList.deleteAllData();
                    tblActivityArrayList.ExportDBDataToSQLite(rs);
                    tblActivityArrayList.close();

                    rs = statement.executeQuery("select * from tblProgressActivity");
                    tblProgressActivityArrayList tblProgressActivityArrayList = new tblProgressActivityArrayList(_activity.getApplicationContext());
                    tblProgressActivityArrayList.open();
                    tblProgressActivityArrayList.deleteAllData();
                    tblProgressActivityArrayList.ExportDBDataToSQLite(rs);
                    tblProgressActivityArrayList.close();

                    rs = statement.executeQuery("SELECT * from tblWpChkListGroup");
                    tblWpChkListGroupArrayList tblWpChkListGroupArrayList = new tblWpChkListGroupArrayList(_activity.getApplicationContext());
                    tblWpChkListGroupArrayList.open();
                    tblWpChkListGroupArrayList.deleteAllData();
                    tblWpChkListGroupArrayList.ExportDBDataToSQLite(rs);
                    tblWpChkListGroupArrayList.close();

                    publishProgress(19);

                    rs = statement.executeQuery("SELECT * from tblChkListItem");
                    tblChkListItemArrayList tblChkListItemArrayList = new tblChkListItemArrayList(_activity.getApplicationContext());
                    tblChkListItemArrayList.open();
                    tblChkListItemArrayList.deleteAllData();
                    tblChkListItemArrayList.ExportDBDataToSQLite(rs);
                    tblChkListItemArrayList.close();

                    rs = statement.executeQuery("SELECT * from tblHseItem");
                    tblHseItemArrayList tblHseItemArrayList = new tblHseItemArrayList(_activity.getApplicationContext());
                    tblHseItemArrayList.open();
                    tblHseItemArrayList.deleteAllData();
                    tblHseItemArrayList.ExportDBDataToSQLite(rs);
                    tblHseItemArrayList.close();

                    rs = statement.executeQuery("select * from tblSubActivity");
                    tblSubActivityArrayList tblSubActivityArrayList = new tblSubActivityArrayList(_activity.getApplicationContext());
                    tblSubActivityArrayList.open();
                    tblSubActivityArrayList.deleteAllData();
                    tblSubActivityArrayList.ExportDBDataToSQLite(rs);
                    tblSubActivityArrayList.close();

                    rs = statement.executeQuery("select * from tblProgressSubActivity");
                    tblProgressSubActivityArrayList tblProgressSubActivityArrayList = new tblProgressSubActivityArrayList(_activity.getApplicationContext());
                    tblProgressSubActivityArrayList.open();
                    tblProgressSubActivityArrayList.deleteAllData();
                    tblProgressSubActivityArrayList.ExportDBDataToSQLite(rs);
                    tblProgressSubActivityArrayList.close();

                    rs = statement.executeQuery("SELECT * from tblWpChkListItem");
                    tblWpChkListItemArrayList tblWpChkListItemArrayList = new tblWpChkListItemArrayList(_activity.getApplicationContext());
                    tblWpChkListItemArrayList.open();
                    tblWpChkListItemArrayList.deleteAllData();
                    tblWpChkListItemArrayList.ExportDBDataToSQLite(rs);
                    tblWpChkListItemArrayList.close();

                    _ProgMsg = "Downloading Trades..";
                    publishProgress(19);

                    rs = statement.executeQuery("SELECT * from tblDiscipline");
                    tblDisciplineArrayList tblDisciplineArrayList = new tblDisciplineArrayList(_activity.getApplicationContext());
                    tblDisciplineArrayList.open();
                    tblDisciplineArrayList.deleteAllData();
                    tblDisciplineArrayList.ExportDBDataToSQLite(rs);
                    tblDisciplineArrayList.close();

                    // The same message and value are repeated, so the dialog does not change
                    // between the discipline and sub-item copies.
                    _ProgMsg = "Downloading Trades..";
                    publishProgress(19);

                    rs = statement.executeQuery("SELECT * from tblSubItm");
                    tblSubItmArrayList tblSubItmArrayList = new tblSubItmArrayList(_activity.getApplicationContext());
                    tblSubItmArrayList.open();
                    tblSubItmArrayList.deleteAllData();
                    tblSubItmArrayList.ExportDBDataToSQLite(rs);
                    tblSubItmArrayList.close();

                    _ProgMsg = "Downloading Defects Library..";
                    publishProgress(20);

                    rs = statement.executeQuery("SELECT * from tblItmDfcts");
                    tblItmDfctsArrayList tblItmDfctsArrayList = new tblItmDfctsArrayList(_activity.getApplicationContext());
                    tblItmDfctsArrayList.open();
                    tblItmDfctsArrayList.deleteAllData();
                    tblItmDfctsArrayList.ExportDBDataToSQLite(rs);
                    tblItmDfctsArrayList.close();

                    _ProgMsg = "Downloading Material Library..";
                    publishProgress(22);

                    rs = statement.executeQuery("SELECT * from tblMatCategory");
                    tblMatCategoryArrayList tblMatCategoryArrayList = new tblMatCategoryArrayList(_activity.getApplicationContext());
                    tblMatCategoryArrayList.open();
                    tblMatCategoryArrayList.deleteAllData();
                    tblMatCategoryArrayList.ExportDBDataToSQLite(rs);
                    tblMatCategoryArrayList.close();

                    rs = statement.executeQuery("SELECT * from tblMatGroup");
                    tblMatGroupArrayList tblMatGroupArrayList = new tblMatGroupArrayList(_activity.getApplicationContext());
                    tblMatGroupArrayList.open();
                    tblMatGroupArrayList.deleteAllData();
                    tblMatGroupArrayList.ExportDBDataToSQLite(rs);
                    tblMatGroupArrayList.close();

                    publishProgress(23);

                    rs = statement.executeQuery("SELECT * from tblMatItem");
                    tblMatItemArrayList tblMatItemArrayList = new tblMatItemArrayList(_activity.getApplicationContext());
                    tblMatItemArrayList.open();
                    tblMatItemArrayList.deleteAllData();
                    tblMatItemArrayList.ExportDBDataToSQLite(rs);
                    tblMatItemArrayList.close();

                    rs = statement.executeQuery("SELECT * from tblMatUnit");
                    tblMatUnitArrayList tblMatUnitArrayList = new tblMatUnitArrayList(_activity.getApplicationContext());
                    tblMatUnitArrayList.open();
                    tblMatUnitArrayList.deleteAllData();
                    tblMatUnitArrayList.ExportDBDataToSQLite(rs);
                    tblMatUnitArrayList.close();

                    _ProgMsg = "Downloading WDC Library..";
                    // The percentages are fixed for each step, not computed, so the bar can move
                    // backwards, here from 23 to 22 and later to 19.
                    publishProgress(22);

                    rs = statement.executeQuery("SELECT * from tblWdcCategory");
                    tblWdcCategoryArrayList tblWdcCategoryArrayList = new tblWdcCategoryArrayList(_activity.getApplicationContext());
                    tblWdcCategoryArrayList.open();
                    tblWdcCategoryArrayList.deleteAllData();
                    tblWdcCategoryArrayList.ExportDBDataToSQLite(rs);
                    tblWdcCategoryArrayList.close();

                    rs = statement.executeQuery("SELECT * from tblWdcGroup");
                    tblWdcGroupArrayList tblWdcGroupArrayList = new tblWdcGroupArrayList(_activity.getApplicationContext());
                    tblWdcGroupArrayList.open();
                    tblWdcGroupArrayList.deleteAllData();
                    tblWdcGroupArrayList.ExportDBDataToSQLite(rs);
                    tblWdcGroupArrayList.close();

                    _ProgMsg = "Downloading DLR NatureOfWorks..";
                    publishProgress(19);

                    rs = statement.executeQuery("SELECT * from tblDlrNatureOfWork");
                    tblDlrNatureOfWorkArrayList tblDlrNatureOfWorkArrayList = new tblDlrNatureOfWorkArrayList(_activity.getApplicationContext());
                    tblDlrNatureOfWorkArrayList.open();
                    tblDlrNatureOfWorkArrayList.deleteAllData();
                    tblDlrNatureOfWorkArrayList.ExportDBDataToSQLite(rs);
                    tblDlrNatureOfWorkArrayList.close();

                    _ProgMsg = "Downloading DLR Sub Trades..";
                    publishProgress(22);

                    rs = statement.executeQuery("SELECT * from tblDlrSubTrade");
                    tblDlrSubTradeArrayList tblDlrSubTradeArrayList = new tblDlrSubTradeArrayList(_activity.getApplicationContext());
                    tblDlrSubTradeArrayList.open();
                    tblDlrSubTradeArrayList.deleteAllData();
                    tblDlrSubTradeArrayList.ExportDBDataToSQLite(rs);
                    tblDlrSubTradeArrayList.close();

                    _ProgMsg = "Downloading DLR LaborType..";
                    publishProgress(19);

                    rs = statement.executeQuery("SELECT * from tblDlrLaborType");
                    tblDlrLaborTypeArrayList tblDlrLaborTypeArrayList = new tblDlrLaborTypeArrayList(_activity.getApplicationContext());
                    tblDlrLaborTypeArrayList.open();
                    tblDlrLaborTypeArrayList.deleteAllData();
                    tblDlrLaborTypeArrayList.ExportDBDataToSQLite(rs);
                    tblDlrLaborTypeArrayList.close();

                    publishProgress(23);
                }

                // Levels go to the project database. PathFileDbQCop is switched back from the
                // master path, and each of tblLevel1 to tblLevel6 is filtered by the project's pid
                // and then replaces its local table whole.
                if (_isDownloadLevelsInfo) {
                    QCHelper.PathFileDbQCop = QCHelper.PathProjectFiles + "/Database/Project_Id_" + QCHelper.SelectedProjectToDownload.PID + "/" + QCHelper.DBNAME;

                    _ProgMsg = "Downloading Level1..";
                    publishProgress(22);

                    rs = statement.executeQuery("select * from tblLevel1 where pid=" + QCHelper.SelectedProjectToDownload.PID);
                    tblLevel1ArrayList tblLevel1ArrayList = new tblLevel1ArrayList(_activity.getApplicationContext());
                    tblLevel1ArrayList.open();
                    tblLevel1ArrayList.deleteAllData();
                    tblLevel1ArrayList.ExportDBDataToSQLite(rs);
                    tblLevel1ArrayList.close();

                    _ProgMsg = "Downloading Level2..";
                    publishProgress(23);

                    rs = statement.executeQuery("Select * From tblLevel2 where pid=" + QCHelper.SelectedProjectToDownload.PID);
                    tblLevel2ArrayList tblLevel2ArrayList = new tblLevel2ArrayList(_activity.getApplicationContext());
                    tblLevel2ArrayList.open();
                    tblLevel2ArrayList.deleteAllData();
                    tblLevel2ArrayList.ExportDBDataToSQLite(rs);
                    tblLevel2ArrayList.close();

                    _ProgMsg = "Downloading Level3..";
                    publishProgress(24);

                    rs = statement.executeQuery("Select * from tblLevel3 where pid=" + QCHelper.SelectedProjectToDownload.PID);
                    tblLevel3ArrayList tblLevel3ArrayList = new tblLevel3ArrayList(_activity.getApplicationContext());
                    tblLevel3ArrayList.open();
                    tblLevel3ArrayList.deleteAllData();
                    tblLevel3ArrayList.ExportDBDataToSQLite(rs);
                    tblLevel3ArrayList.close();

                    _ProgMsg = "Downloading Level4..";
                    publishProgress(25);

                    rs = statement.executeQuery("Select * from tblLevel4 where pid=" + QCHelper.SelectedProjectToDownload.PID);
                    tblLevel4ArrayList tblLevel4ArrayList = new tblLevel4ArrayList(_activity.getApplicationContext());
                    tblLevel4ArrayList.open();
                    tblLevel4ArrayList.deleteAllData();
                    tblLevel4ArrayList.ExportDBDataToSQLite(rs);
                    tblLevel4ArrayList.close();

                    _ProgMsg = "Downloading Level5..";
                    publishProgress(26);

                    rs = statement.executeQuery("Select * from tblLevel5 where pid=" + QCHelper.SelectedProjectToDownload.PID);
                    tblLevel5ArrayList tblLevel5ArrayList = new tblLevel5ArrayList(_activity.getApplicationContext());
                    tblLevel5ArrayList.open();
                    tblLevel5ArrayList.deleteAllData();
                    tblLevel5ArrayList.ExportDBDataToSQLite(rs);
                    tblLevel5ArrayList.close();

                    _ProgMsg = "Downloading Level6..";
                    publishProgress(27);

                    rs = statement.executeQuery("Select * from tblLevel6 where pid=" + QCHelper.SelectedProjectToDownload.PID);
                    tblLevel6ArrayList tblLevel6ArrayList = new tblLevel6ArrayList(_activity.getApplicationContext());
                    tblLevel6ArrayList.open();
                    tblLevel6ArrayList.deleteAllData();
                    tblLevel6ArrayList.ExportDBDataToSQLite(rs);
                    tblLevel6ArrayList.close();
                }

                // Module records go to the project database. This block runs after the photo
                // checks, so each image table has already been replaced before its parent records.
                // The photo files are fetched only at the end of this block.
                if (_isDownloadInspInfo) {
                    QCHelper.PathFileDbQCop = QCHelper.PathProjectFiles + "/Database/Project_Id_" + QCHelper.SelectedProjectToDownload.PID + "/" + QCHelper.DBNAME;
                    int PrjID = QCHelper.SelectedProjectToDownload.PID;
                    // The device's TabID from QCHelper.Settings scopes the max-ID snapshot below
                    // and the subcontractor RFI filter.
                    int TabID = QCHelper.Settings.TabID;
                    String strQuery = "";

                    // This builds a single-row query from scalar subqueries. The row holds the
                    // project ID and this device's TabID, then for each module table the largest
                    // MainID, InspID, ImageID, DfctID or DlrID the server holds for that project
                    // and TabID. A table with no matching rows gives NULL in its column.
                    strQuery = "SELECT " + PrjID + " As PrjID, " + TabID + " As TabID, ";
                    strQuery += "(SELECT Max(MainID) From tblQaWorkMain Where PrjID=" + PrjID + " AND TabID=" + TabID + ") As QaMaxID, ";
                    strQuery += "(SELECT Max(InspID) From tblQaWorkSub Where PrjID=" + PrjID + " AND TabID=" + TabID + ") As QaSubMaxID, ";
                    strQuery += "(SELECT Max(ImageID) From tblPivotChkListImage Where PrjID=" + PrjID + " AND TabID=" + TabID + ") As QaImgMaxID, ";
                    strQuery += "(SELECT Max(MainID) From tblHsWorkMain Where PrjID=" + PrjID + " AND TabID=" + TabID + ") As HsMaxID, ";
                    strQuery += "(SELECT Max(InspID) From tblHsWorkSub Where PrjID=" + PrjID + " AND TabID=" + TabID + ") As HsSubMaxID, ";
                    strQuery += "(SELECT Max(ImageID) From tblPivotHsImage Where PrjID=" + PrjID + " AND TabID=" + TabID + ") As HsImgMaxID, ";
                    strQuery += " (SELECT Max(MainID) From tblMatWorkMain Where PrjID=" + PrjID + " AND TabID=" + TabID + ") As MatMaxID, ";
                    strQuery += "(SELECT Max(InspID) From tblMatWorkSub Where PrjID=" + PrjID + " AND TabID=" + TabID + ") As MatSubMaxID, ";
                    strQuery += "(SELECT Max(ImageID) From tblPivotMatImage Where PrjID=" + PrjID + " AND TabID=" + TabID + ") As MatImgMaxID, ";
                    strQuery += " (SELECT Max(MainID) From tblObsWorkMain Where PrjID=" + PrjID + " AND TabID=" + TabID + ") As NcMaxID, ";
                    strQuery += "(SELECT Max(ImageID) From tblPivotObsImage Where PrjID=" + PrjID + " AND TabID=" + TabID + ") As NcImgMaxID, ";
                    strQuery += " (SELECT Max(DfctID) From tblDefects Where PrjID=" + PrjID + " AND TabID=" + TabID + ") As SnagMaxID, ";
                    strQuery += "(SELECT Max(ImageID) From tblPivotSnagImage Where PrjID=" + PrjID + " AND TabID=" + TabID + ") As SnagImgMaxID, ";
                    strQuery += " (SELECT Max(ImageID) From tblPivotRfiImage Where PrjID=" + PrjID + " AND TabID=" + TabID + ") As RfiImgMaxID, ";
                    strQuery += " (SELECT Max(MainID) From tblRFIWorkMain Where PrjID=" + PrjID + " AND TabID=" + TabID + ") As RfiMaxID, ";
                    strQuery += " (SELECT Max(MainID) From tblWdcWorkMain Where PrjID=" + PrjID + " AND TabID=" + TabID + ") As WdcMaxID, ";
                    strQuery += " (SELECT Max(InspID) From tblWdcWorkSub Where PrjID=" + PrjID + " AND TabID=" + TabID + ") As WdcSubMaxID, ";
                    strQuery += " (SELECT Max(ImageID) From tblPivotWdcImage Where PrjID=" + PrjID + " AND TabID=" + TabID + ") As WdcImgMaxID, ";
                    strQuery += " (SELECT Max(DlrID) From tblDlr Where PrjID=" + PrjID + " AND TabID=" + TabID + ") As DlrMaxID, ";
                    strQuery += " (SELECT Max(MainID) From tblWpWorkMain Where PrjID=" + PrjID + " AND TabID=" + TabID + ") As WpMaxID, ";
                    strQuery += " (SELECT Max(InspID) From tblWpWorkSub Where PrjID=" + PrjID + " AND TabID=" + TabID + ") As WpSubMaxID, ";
                    strQuery += " (SELECT Max(ImageID) From tblPivotWpChkListImage Where PrjID=" + PrjID + " AND TabID=" + TabID + ") As WpImgMaxID";

                    rs = statement.executeQuery(strQuery);
                    tblLocalMaxIDsArrayList tblLocalMaxIDsArrayList = new tblLocalMaxIDsArrayList(_activity.getApplicationContext());
                    tblLocalMaxIDsArrayList.open();
                    // The row replaces the local max-ID table. Note the capital D in this
                    // wrapper's clear method, unlike the deleteAllData of the other wrappers.
                    tblLocalMaxIDsArrayList.DeleteAllData();
                    tblLocalMaxIDsArrayList.ExportDBDataToSQLite(rs);
                    tblLocalMaxIDsArrayList.close();

                    _ProgMsg = "Downloading Inspection info..";
                    publishProgress(30);
                    ActiveUsrID = (int) QCHelper.ActiveUser.uid;
                    String strWhereClause = "";
                    String strSubQuery = "";

                    // This is the shared filter for the QA, HS and Wp main tables and for the QA,
                    // HS, Obs and Wp main audit trails: this project, status not Closed, and the
                    // active user as raiser or intimated person. Mat, Snag, Dlr, BoQ, PM, RFI and
                    // Wdc build their own clauses.
                    strWhereClause = " WHERE PrjID=" + QCHelper.SelectedProjectToDownload.PID;
                    strWhereClause += " And Status != 'Closed' And (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")";

                    // QA records come in four steps: main, sub, main audit trail and sub audit
                    // trail. The progress bar jumps to 60, 70, 80 and 90 as each finishes.
                    if (QCHelper.SyncMod.equals("QA") || QCHelper.SyncMod.equals("ALL")) {
                        //-------------------------------------------Inspection  Main---------------------------------------------
                        rs = statement.executeQuery("SELECT * FROM tblQaWorkMain" + strWhereClause);
                        tblQaWorkMainArrayList tblQaWorkMainArrayList = new tblQaWorkMainArrayList(_activity.getApplicationContext());
                        tblQaWorkMainArrayList.open();
                        tblQaWorkMainArrayList.deleteAllData();
                        tblQaWorkMainArrayList.ExportDBDataToSQLite(rs);
                        tblQaWorkMainArrayList.close();

                        publishProgress(60);

                        //--------------------------------------------Inspection  Sub---------------------------------------------
                        tblQaWorkSubArrayList tblQaWorkSubArrayList = new tblQaWorkSubArrayList(_activity.getApplicationContext());
                        // The sub wrapper is opened and emptied before any server rows are read.
                        // It stays open until the sub query has been exported into it.
                        tblQaWorkSubArrayList.open();
                        tblQaWorkSubArrayList.deleteAllData();
                        // A second wrapper of the same type supplies the MainIDs and TabIDs of the
                        // rows it reports as not uploaded. Both strings are pasted into SQL IN
                        // lists, so they must come back as comma-separated values, or as empty
                        // strings when there are none.
                        tblQaWorkSubArrayList notUploadedQaWorkSub = new tblQaWorkSubArrayList(_activity.getApplicationContext());
                        notUploadedQaWorkSub.open();
                        String strMainIDs = notUploadedQaWorkSub.QueryGetMainIDsNotUploaded();
                        String strTabIDs = notUploadedQaWorkSub.QueryGetTabIDsNotUploaded();
                        notUploadedQaWorkSub.close();

                        // With pending IDs, server sub rows whose InternalID belongs to those
                        // MainIDs and TabIDs are left out. With none, no exclusion is added. The
                        // two lists are matched separately, so MainIDs 4,9 with TabIDs 2,3 also
                        // exclude rows under main 9 from tab 2.
                        if (strMainIDs.length() > 0)
                            strSubQuery = " AND InternalID Not IN (Select InternalID From tblQaWorkSub Where PrjID=" + PrjID + " And MainID In (" + strMainIDs + ") And TabID In (" + strTabIDs + ") )";
                        else
                            strSubQuery = "";
                        // Sub rows are picked by testing MainID and TabID separately against the
                        // open, user-matched main records, and then the exclusion is appended.
                        // Because the IN tests are separate, a sub row qualifies when its MainID
                        // matches one open main and its TabID matches another.
                        strSubQuery = "SELECT * FROM tblQaWorkSub WHERE PrjID=" + PrjID + " AND MainID IN (SELECT MainID FROM tblQaWorkMain WHERE PrjID=" + PrjID + " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ") ) AND TabID IN (SELECT TabID FROM tblQaWorkMain WHERE PrjID=" + PrjID + " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ") )" + strSubQuery;

                        rs = statement.executeQuery(strSubQuery);
                        // Here the already-cleared sub wrapper is filled from the server rows, and
                        // only then closed.
                        tblQaWorkSubArrayList.ExportDBDataToSQLite(rs);
                        tblQaWorkSubArrayList.close();

                        publishProgress(70);

                        //-------------------------------------------Inspection  MainAuditTrail---------------------------------------------
                        strSubQuery = "SELECT * FROM tblQaWorkMainAuditTrail" + strWhereClause;
                        rs = statement.executeQuery(strSubQuery);
                        tblQaWorkMainAuditTrailArrayList tblQaWorkMainAuditTrailArrayList = new tblQaWorkMainAuditTrailArrayList(_activity.getApplicationContext());
                        tblQaWorkMainAuditTrailArrayList.open();
                        tblQaWorkMainAuditTrailArrayList.deleteAllData();
                        tblQaWorkMainAuditTrailArrayList.ExportDBDataToSQLite(rs);
                        tblQaWorkMainAuditTrailArrayList.close();

                        publishProgress(80);

                        //--------------------------------------------Inspection  SubAuditTrail---------------------------------------------
                        strSubQuery = "SELECT * FROM tblQaWorkSubAuditTrail WHERE PrjID=" + PrjID + " AND MainID IN (SELECT MainID FROM tblQaWorkMain WHERE PrjID=" + PrjID + " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ") ) AND TabID IN (SELECT TabID FROM tblQaWorkMain WHERE PrjID=" + PrjID + " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ") )";

                        rs = statement.executeQuery(strSubQuery);

                        tblQaWorkSubAuditTrailArrayList tblQaWorkSubAuditTrailArrayList = new tblQaWorkSubAuditTrailArrayList(_activity.getApplicationContext());
                        tblQaWorkSubAuditTrailArrayList.open();
                        tblQaWorkSubAuditTrailArrayList.deleteAllData();
                        tblQaWorkSubAuditTrailArrayList.ExportDBDataToSQLite(rs);
                        tblQaWorkSubAuditTrailArrayList.close();

                        publishProgress(90);
                    }

                    // HS records follow the QA steps exactly with the HS tables: main, sub with
                    // the not-uploaded exclusion, main audit trail, and sub audit trail.
                    if (QCHelper.SyncMod.equals("HS") || QCHelper.SyncMod.equals("ALL")) {
                        //-------------------------------------------HS Main---------------------------------------------
                        rs = statement.executeQuery("SELECT * FROM tblHsWorkMain" + strWhereClause);

                        tblHsWorkMainArrayList tblHsWorkMainArrayList = new tblHsWorkMainArrayList(_activity.getApplicationContext());
                        tblHsWorkMainArrayList.open();
                        tblHsWorkMainArrayList.deleteAllData();
                        tblHsWorkMainArrayList.ExportDBDataToSQLite(rs);
                        tblHsWorkMainArrayList.close();

                        publishProgress(60);

                        //--------------------------------------------HS  Sub---------------------------------------------
                        tblHsWorkSubArrayList tblHsWorkSubArrayList = new tblHsWorkSubArrayList(_activity.getApplicationContext());
                        tblHsWorkSubArrayList.open();
                        tblHsWorkSubArrayList.deleteAllData();
                        tblHsWorkSubArrayList notUploadedHsWorkSub = new tblHsWorkSubArrayList(_activity.getApplicationContext());
                        notUploadedHsWorkSub.open();
                        String strMainIDs = notUploadedHsWorkSub.QueryGetMainIDsNotUploaded();
                        String strTabIDs = notUploadedHsWorkSub.QueryGetTabIDsNotUploaded();
                        notUploadedHsWorkSub.close();

                        if (strMainIDs.length() > 0)
                            strSubQuery = " AND InternalID Not IN (Select InternalID From tblHsWorkSub Where PrjID=" + PrjID + " And MainID In (" + strMainIDs + ") And TabID In (" + strTabIDs + ") )";
                        else
                            strSubQuery = "";
                        strSubQuery = "SELECT * FROM tblHsWorkSub WHERE PrjID=" + PrjID + " AND MainID IN (SELECT MainID FROM tblHsWorkMain WHERE PrjID=" + PrjID + " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ") ) AND TabID IN (SELECT TabID FROM tblHsWorkMain WHERE PrjID=" + PrjID + " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ") )" + strSubQuery;
                        rs = statement.executeQuery(strSubQuery);
                        tblHsWorkSubArrayList.ExportDBDataToSQLite(rs);
                        tblHsWorkSubArrayList.close();

                        publishProgress(70);

                        //-------------------------------------------HS MainAuditTrail---------------------------------------------
                        strSubQuery = "SELECT * FROM tblHsWorkMainAuditTrail" + strWhereClause;
                        rs = statement.executeQuery(strSubQuery);

                        tblHsWorkMainAuditTrailArrayList tblHsWorkMainAuditTrailArrayList = new tblHsWorkMainAuditTrailArrayList(_activity.getApplicationContext());
                        tblHsWorkMainAuditTrailArrayList.open();
                        tblHsWorkMainAuditTrailArrayList.deleteAllData();
                        tblHsWorkMainAuditTrailArrayList.ExportDBDataToSQLite(rs);
                        tblHsWorkMainAuditTrailArrayList.close();

                        publishProgress(80);

                        //--------------------------------------------HS  SubAuditTrail---------------------------------------------
                        strSubQuery = "SELECT * FROM tblHsWorkSubAuditTrail WHERE PrjID=" + PrjID + " AND MainID IN (SELECT MainID FROM tblHsWorkMain WHERE PrjID=" + PrjID + " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ") ) AND TabID IN (SELECT TabID FROM tblHsWorkMain WHERE PrjID=" + PrjID + " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ") )";
                        rs = statement.executeQuery(strSubQuery);

                        tblHsWorkSubAuditTrailArrayList tblHsWorkSubAuditTrailArrayList = new tblHsWorkSubAuditTrailArrayList(_activity.getApplicationContext());
                        tblHsWorkSubAuditTrailArrayList.open();
                        tblHsWorkSubAuditTrailArrayList.deleteAllData();
                        tblHsWorkSubAuditTrailArrayList.ExportDBDataToSQLite(rs);
                        tblHsWorkSubAuditTrailArrayList.close();

                        publishProgress(90);
                    }

                    if (QCHelper.SyncMod.equals("Mat") || QCHelper.SyncMod.equals("ALL")) {
                        // Material records have no status filter, while the material image check
                        // excludes Approved. The user may be the raiser, the intimated person or
                        // IntimatedToKL. The main, sub and both audit-trail queries all use this
                        // user test.
                        String strMatWhereClause = " WHERE PrjID=" + QCHelper.SelectedProjectToDownload.PID + " And (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + " OR IntimatedToKL=" + ActiveUsrID + ")";

                        //-------------------------------------------Inspection  Main---------------------------------------------
                        rs = statement.executeQuery("SELECT * FROM tblMatWorkMain" + strMatWhereClause);
                        tblMatWorkMainArrayList tblMatWorkMainArrayList = new tblMatWorkMainArrayList(_activity.getApplicationContext());
                        tblMatWorkMainArrayList.open();
                        tblMatWorkMainArrayList.deleteAllData();
                        tblMatWorkMainArrayList.ExportDBDataToSQLite(rs);
                        tblMatWorkMainArrayList.close();

                        publishProgress(60);

                        //--------------------------------------------Inspection  Sub---------------------------------------------
                        tblMatWorkSubArrayList tblMatWorkSubArrayList = new tblMatWorkSubArrayList(_activity.getApplicationContext());
                        tblMatWorkSubArrayList.open();
                        tblMatWorkSubArrayList.deleteAllData();
                        tblMatWorkSubArrayList notUploadedMatWorkSub = new tblMatWorkSubArrayList(_activity.getApplicationContext());
                        notUploadedMatWorkSub.open();
                        String strMainIDs = notUploadedMatWorkSub.QueryGetMainIDsNotUploaded();
                        String strTabIDs = notUploadedMatWorkSub.QueryGetTabIDsNotUploaded();
                        notUploadedMatWorkSub.close();

                        // As in QA, the exclusion suffix is built first and then appended to the
                        // full sub query, with the same separate MainID and TabID matching.
                        if (strMainIDs.length() > 0)
                            strSubQuery = " AND InternalID Not IN (Select InternalID From tblMatWorkSub Where PrjID=" + PrjID + " And MainID In (" + strMainIDs + ") And TabID In (" + strTabIDs + ") )";
                        else
                            strSubQuery = "";
                        strSubQuery = "SELECT * FROM tblMatWorkSub WHERE PrjID=" + PrjID + " AND MainID IN (SELECT MainID FROM tblMatWorkMain WHERE PrjID=" + PrjID + " AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + " OR IntimatedToKL=" + ActiveUsrID + ") ) AND TabID IN (SELECT TabID FROM tblMatWorkMain WHERE PrjID=" + PrjID + " AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + " OR IntimatedToKL=" + ActiveUsrID + ") )" + strSubQuery;
                        rs = statement.executeQuery(strSubQuery);

                        tblMatWorkSubArrayList.ExportDBDataToSQLite(rs);
                        tblMatWorkSubArrayList.close();

                        publishProgress(70);

                        //-------------------------------------------Inspection  MainAuditTrail---------------------------------------------
                        strSubQuery = "SELECT * FROM tblMatWorkMainAuditTrail" + strMatWhereClause;
                        rs = statement.executeQuery(strSubQuery);
                        tblMatWorkMainAuditTrailArrayList tblMatWorkMainAuditTrailArrayList = new tblMatWorkMainAuditTrailArrayList(_activity.getApplicationContext());
                        tblMatWorkMainAuditTrailArrayList.open();
                        tblMatWorkMainAuditTrailArrayList.deleteAllData();
                        tblMatWorkMainAuditTrailArrayList.ExportDBDataToSQLite(rs);
                        tblMatWorkMainAuditTrailArrayList.close();

                        publishProgress(80);

                        //--------------------------------------------Inspection  SubAuditTrail---------------------------------------------
                        strSubQuery = "SELECT * FROM tblMatWorkSubAuditTrail WHERE PrjID=" + PrjID + " AND MainID IN (SELECT MainID FROM tblMatWorkMain WHERE PrjID=" + PrjID + " AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + " OR IntimatedToKL=" + ActiveUsrID + ") ) AND TabID IN (SELECT TabID FROM tblMatWorkMain WHERE PrjID=" + PrjID + " AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + " OR IntimatedToKL=" + ActiveUsrID + ") )";
                        rs = statement.executeQuery(strSubQuery);

                        tblMatWorkSubAuditTrailArrayList tblMatWorkSubAuditTrailArrayList = new tblMatWorkSubAuditTrailArrayList(_activity.getApplicationContext());
                        tblMatWorkSubAuditTrailArrayList.open();
                        tblMatWorkSubAuditTrailArrayList.deleteAllData();
                        tblMatWorkSubAuditTrailArrayList.ExportDBDataToSQLite(rs);
                        tblMatWorkSubAuditTrailArrayList.close();

                        publishProgress(90);
                    }

                    if (QCHelper.SyncMod.equals("Snag") || QCHelper.SyncMod.equals("ALL")) {
                        //-------------------------------------------Snag---------------------------------------------
                        publishProgress(60);

                        // Defects and their audit trail share one filter: status not Closed, with
                        // subcontractors matched by IntimatedTo or ReAssignedTo instead of
                        // RaisedBy. The clause starts without a space, so the queries keep the
                        // space after each table name.
                        String strSnagWhereClause;
                        if (QCHelper.ActiveUser.IsSubContractor())
                            strSnagWhereClause = "WHERE PrjID=" + QCHelper.SelectedProjectToDownload.PID + " AND Status != 'Closed' AND (IntimatedTo=" + ActiveUsrID + " OR ReAssignedTo=" + ActiveUsrID + ")";
                        else
                            strSnagWhereClause = "WHERE PrjID=" + QCHelper.SelectedProjectToDownload.PID + " AND Status != 'Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")";

                        rs = statement.executeQuery("SELECT * FROM tblDefects " + strSnagWhereClause);
                        tblDefectsArrayList tblDefectsArrayList = new tblDefectsArrayList(_activity.getApplicationContext());
                        tblDefectsArrayList.open();
                        tblDefectsArrayList.deleteAllData();
                        tblDefectsArrayList.ExportDBDataToSQLite(rs);
                        tblDefectsArrayList.close();

                        rs = statement.executeQuery("SELECT * FROM tblDefAuditTrail " + strSnagWhereClause);
                        tblDefAuditTrailArrayList tblDefAuditTrailArrayList = new tblDefAuditTrailArrayList(_activity.getApplicationContext());
                        tblDefAuditTrailArrayList.open();
                        tblDefAuditTrailArrayList.deleteAllData();
                        tblDefAuditTrailArrayList.ExportDBDataToSQLite(rs);
                        tblDefAuditTrailArrayList.close();

                        publishProgress(90);
                    }

                    if (QCHelper.SyncMod.equals("Obs") || QCHelper.SyncMod.equals("ALL")) {
                        //-------------------------------------------NC Main---------------------------------------------
                        tblNcWorkMainArrayList tblNcWorkMainArrayList = new tblNcWorkMainArrayList(_activity.getApplicationContext());
                        tblNcWorkMainArrayList.open();
                        tblNcWorkMainArrayList.deleteAllData();

                        tblNcWorkMainArrayList notUploadedNcWorkMain = new tblNcWorkMainArrayList(_activity.getApplicationContext());
                        notUploadedNcWorkMain.open();
                        String strMainIDs = notUploadedNcWorkMain.QueryGetMainIDsNotUploaded();
                        String strTabIDs = notUploadedNcWorkMain.QueryGetTabIDsNotUploaded();
                        notUploadedNcWorkMain.close();

                        // The subcontractor split matches the one for defects: IntimatedTo or
                        // ReAssignedTo for subcontractors, RaisedBy or IntimatedTo for other
                        // users, and in both cases status not Closed.
                        if (QCHelper.ActiveUser.IsSubContractor())
                            strQuery = "SELECT * FROM tblObsWorkMain WHERE PrjID=" + QCHelper.SelectedProjectToDownload.PID + " AND Status != 'Closed' AND (IntimatedTo=" + ActiveUsrID + " OR ReAssignedTo=" + ActiveUsrID + ")";
                        else
                            strQuery = "SELECT * FROM tblObsWorkMain WHERE PrjID=" + QCHelper.SelectedProjectToDownload.PID + " AND Status != 'Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")";

                        // When pending IDs exist, server main rows whose InternalID falls under
                        // the listed MainIDs and TabIDs are dropped. The lists are matched
                        // separately, as in the sub queries.
                        if (strMainIDs.length() > 0)
                            strQuery = strQuery + " AND InternalID Not IN (Select InternalID From tblObsWorkMain Where PrjID=" + PrjID + " And MainID In (" + strMainIDs + ") And TabID In (" + strTabIDs + ") )";

                        rs = statement.executeQuery(strQuery);
                        tblNcWorkMainArrayList.ExportDBDataToSQLite(rs);
                        tblNcWorkMainArrayList.close();

                        publishProgress(70);

                        //-------------------------------------------NC  MainAuditTrail---------------------------------------------
                        strSubQuery = "SELECT * FROM tblObsWorkMainAuditTrail" + strWhereClause;
                        // The Obs main audit trail uses the shared strWhereClause, so it always
                        // filters by RaisedBy or IntimatedTo, whatever the user type.
                        rs = statement.executeQuery(strSubQuery);
                        tblNcWorkMainAuditTrailArrayList tblNcWorkMainAuditTrailArrayList = new tblNcWorkMainAuditTrailArrayList(_activity.getApplicationContext());
                        tblNcWorkMainAuditTrailArrayList.open();
                        tblNcWorkMainAuditTrailArrayList.deleteAllData();
                        tblNcWorkMainAuditTrailArrayList.ExportDBDataToSQLite(rs);
                        tblNcWorkMainAuditTrailArrayList.close();

                        publishProgress(90);
                    }

                    if (QCHelper.SyncMod.equals("Dlr") || QCHelper.SyncMod.equals("ALL")) {
                        //-------------------------------------------Dlr---------------------------------------------
                        publishProgress(60);

                        // Dlr rows are kept only for today and yesterday by the server's date.
                        // Convert(Date, ...) drops the time, and GETDATE()-1 is one day earlier in
                        // SQL Server. There is no user or status filter.
                        String strDlrWhereClause = " WHERE PrjID=" + PrjID + " AND Convert(Date,OrigDate) IN (Convert(Date,GETDATE()),Convert(Date,GETDATE()-1))";

                        rs = statement.executeQuery("SELECT * FROM tblDlr" + strDlrWhereClause);
                        tblDlrArrayList tblDlrArrayList = new tblDlrArrayList(_activity.getApplicationContext());
                        tblDlrArrayList.open();
                        tblDlrArrayList.deleteAllData();
                        tblDlrArrayList.ExportDBDataToSQLite(rs);
                        tblDlrArrayList.close();

                        // Counts are fetched for DlrIDs in the same two-day window. The inner
                        // select has no project test, but the outer PrjID test on the count row
                        // keeps the project scope. The embedded newline is ordinary whitespace to
                        // the server.
                        strDlrWhereClause = " WHERE PrjID=" + PrjID + " AND DC.DlrID IN (Select DlrID From tblDlr as D\n" +
                                "Where Convert(Date,D.OrigDate) IN (Convert(Date,GETDATE()),Convert(Date,GETDATE()-1)))";

                        rs = statement.executeQuery("SELECT * FROM tblDlrCount AS DC" + strDlrWhereClause);
                        tblDlrCountArrayList tblDlrCountArrayList = new tblDlrCountArrayList(_activity.getApplicationContext());
                        tblDlrCountArrayList.open();
                        tblDlrCountArrayList.deleteAllData();
                        tblDlrCountArrayList.ExportDBDataToSQLite(rs);
                        tblDlrCountArrayList.close();

                        publishProgress(90);
                    }

                    if (QCHelper.SyncMod.equals("BoQ") || QCHelper.SyncMod.equals("ALL")) {
                        //------------------------------------ActivityRegister-------------------------------------------------------------------------------------
                        String strBoQWhereClause = " where PrjID=" + QCHelper.SelectedProjectToDownload.PID;

                        rs = statement.executeQuery("select * from tblActivityRegister" + strBoQWhereClause);
                        tblActivityRegisterArrayList tblActivityRegisterArrayList = new tblActivityRegisterArrayList(_activity.getApplicationContext());
                        tblActivityRegisterArrayList.open();
                        tblActivityRegisterArrayList.deleteAllData();
                        tblActivityRegisterArrayList.ExportDBDataToSQLite(rs);
                        tblActivityRegisterArrayList.close();

                        publishProgress(70);

                        publishProgress(90);
                    }

                    if (QCHelper.SyncMod.equals("PM") || QCHelper.SyncMod.equals("ALL")) {
                        // The project's whole progress-activity register is replaced, with no
                        // status or user filter.
                        String strPmWhereClause = " where PrjID=" + QCHelper.SelectedProjectToDownload.PID;
                        //----------------------------------------------------ProgressActivityRegister---------------------------------------------
                        rs = statement.executeQuery("Select * from tblProgressActivityRegister" + strPmWhereClause);
                        tblProgressActivityRegisterArrayList tblProgressActivityRegisterArrayList = new tblProgressActivityRegisterArrayList(_activity.getApplicationContext());
                        tblProgressActivityRegisterArrayList.open();
                        tblProgressActivityRegisterArrayList.deleteAllData();
                        tblProgressActivityRegisterArrayList.ExportDBDataToSQLite(rs);
                        tblProgressActivityRegisterArrayList.close();

                        publishProgress(70);

                        publishProgress(90);
                    }

                    if (QCHelper.SyncMod.equals("RFI") || QCHelper.SyncMod.equals("ALL")) {
                        //-------------------------------------------RFI  Main---------------------------------------------
                        String strRfiWhereClause;
                        // Main rows and the audit trail share this filter, which matches the RFI
                        // image check: New or Agree for other users, and anything not Approved
                        // from this device's TabID for subcontractors. RFI has no sub table step.
                        if (!QCHelper.ActiveUser.IsSubContractor())
                            strRfiWhereClause = " WHERE PrjID=" + QCHelper.SelectedProjectToDownload.PID + " And (Status = 'New' OR Status = 'Agree')";
                        else
                            strRfiWhereClause = " WHERE PrjID=" + QCHelper.SelectedProjectToDownload.PID + " And Status != 'Approved' AND TabID=" + QCHelper.Settings.TabID;

                        rs = statement.executeQuery("SELECT * FROM tblRFIWorkMain" + strRfiWhereClause);
                        tblRFIWorkMainArrayList tblRFIWorkMainArrayList = new tblRFIWorkMainArrayList(_activity.getApplicationContext());
                        tblRFIWorkMainArrayList.open();
                        tblRFIWorkMainArrayList.deleteAllData();
                        tblRFIWorkMainArrayList.ExportDBDataToSQLite(rs);
                        tblRFIWorkMainArrayList.close();

                        publishProgress(70);

                        //-------------------------------------------RFI  MainAuditTrail---------------------------------------------
                        rs = statement.executeQuery("SELECT * FROM tblRFIWorkMainAuditTrail" + strRfiWhereClause);
                        tblRFIWorkMainAuditTrailArrayList tblRFIWorkMainAuditTrailArrayList = new tblRFIWorkMainAuditTrailArrayList(_activity.getApplicationContext());
                        tblRFIWorkMainAuditTrailArrayList.open();
                        tblRFIWorkMainAuditTrailArrayList.deleteAllData();
                        tblRFIWorkMainAuditTrailArrayList.ExportDBDataToSQLite(rs);
                        tblRFIWorkMainAuditTrailArrayList.close();

                        publishProgress(80);
                    }

                    if (QCHelper.SyncMod.equals("Wdc") || QCHelper.SyncMod.equals("ALL")) {
                        // WDC builds its own clause, but with the same terms as the shared one:
                        // this project, status not Closed, raiser or intimated person.
                        String strWdcWhereClause = " WHERE PrjID=" + QCHelper.SelectedProjectToDownload.PID + " And Status != 'Closed' And (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ")";

                        //-------------------------------------------Inspection  Main---------------------------------------------
                        rs = statement.executeQuery("SELECT * FROM tblWdcWorkMain" + strWdcWhereClause);

                        tblWdcWorkMainArrayList tblWdcWorkMainArrayList = new tblWdcWorkMainArrayList(_activity.getApplicationContext());
                        tblWdcWorkMainArrayList.open();
                        tblWdcWorkMainArrayList.deleteAllData();
                        tblWdcWorkMainArrayList.ExportDBDataToSQLite(rs);
                        tblWdcWorkMainArrayList.close();

                        publishProgress(60);

                        //--------------------------------------------Inspection  Sub---------------------------------------------
                        tblWdcWorkSubArrayList tblWdcWorkSubArrayList = new tblWdcWorkSubArrayList(_activity.getApplicationContext());
                        tblWdcWorkSubArrayList.open();
                        tblWdcWorkSubArrayList.deleteAllData();
                        tblWdcWorkSubArrayList notUploadedWdcWorkSub = new tblWdcWorkSubArrayList(_activity.getApplicationContext());
                        notUploadedWdcWorkSub.open();
                        String strMainIDs = notUploadedWdcWorkSub.QueryGetMainIDsNotUploaded();
                        String strTabIDs = notUploadedWdcWorkSub.QueryGetTabIDsNotUploaded();
                        notUploadedWdcWorkSub.close();

                        // WDC writes the full sub query in each branch instead of appending a
                        // suffix. The result has the same shape as the QA sub query: separate
                        // MainID and TabID tests, plus the not-uploaded exclusion when IDs exist.
                        if (strMainIDs.length() > 0)
                            strSubQuery = "SELECT * FROM tblWdcWorkSub WHERE PrjID=" + PrjID + " AND MainID IN (SELECT MainID FROM tblWdcWorkMain WHERE PrjID=" + PrjID + " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ") ) AND TabID IN (SELECT TabID FROM tblWdcWorkMain WHERE PrjID=" + PrjID + " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ") ) AND InternalID Not IN (Select InternalID From tblWdcWorkSub Where PrjID=" + PrjID + " And MainID In (" + strMainIDs + ") And TabID In (" + strTabIDs + ") )";
                        else
                            strSubQuery = "SELECT * FROM tblWdcWorkSub WHERE PrjID=" + PrjID + " AND MainID IN (SELECT MainID FROM tblWdcWorkMain WHERE PrjID=" + PrjID + " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ") ) AND TabID IN (SELECT TabID FROM tblWdcWorkMain WHERE PrjID=" + PrjID + " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ") )";
                        rs = statement.executeQuery(strSubQuery);
                        tblWdcWorkSubArrayList.ExportDBDataToSQLite(rs);
                        tblWdcWorkSubArrayList.close();

                        publishProgress(70);

                        //-------------------------------------------Inspection  MainAuditTrail---------------------------------------------
                        strSubQuery = "SELECT * FROM tblWdcWorkMainAuditTrail" + strWdcWhereClause;
                        rs = statement.executeQuery(strSubQuery);
                        tblWdcWorkMainAuditTrailArrayList tblWdcWorkMainAuditTrailArrayList = new tblWdcWorkMainAuditTrailArrayList(_activity.getApplicationContext());
                        tblWdcWorkMainAuditTrailArrayList.open();
                        tblWdcWorkMainAuditTrailArrayList.deleteAllData();
                        tblWdcWorkMainAuditTrailArrayList.ExportDBDataToSQLite(rs);
                        tblWdcWorkMainAuditTrailArrayList.close();

                        publishProgress(80);

                        //--------------------------------------------Inspection  SubAuditTrail---------------------------------------------
                        strSubQuery = "SELECT * FROM tblWdcWorkSubAuditTrail WHERE PrjID=" + PrjID + " AND MainID IN (SELECT MainID FROM tblWdcWorkMain WHERE PrjID=" + PrjID + " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ") ) AND TabID IN (SELECT TabID FROM tblWdcWorkMain WHERE PrjID=" + PrjID + " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ") )";
                        rs = statement.executeQuery(strSubQuery);

                        tblWdcWorkSubAuditTrailArrayList tblWdcWorkSubAuditTrailArrayList = new tblWdcWorkSubAuditTrailArrayList(_activity.getApplicationContext());
                        tblWdcWorkSubAuditTrailArrayList.open();
                        tblWdcWorkSubAuditTrailArrayList.deleteAllData();
                        tblWdcWorkSubAuditTrailArrayList.ExportDBDataToSQLite(rs);
                        tblWdcWorkSubAuditTrailArrayList.close();

                        publishProgress(90);
                    }

                    if (QCHelper.SyncMod.equals("Wp") || QCHelper.SyncMod.equals("ALL")) {
                        //-------------------------------------------Inspection  Main---------------------------------------------
                        rs = statement.executeQuery("SELECT * FROM tblWpWorkMain" + strWhereClause);
                        tblWpWorkMainArrayList tblWpWorkMainArrayList = new tblWpWorkMainArrayList(_activity.getApplicationContext());
                        tblWpWorkMainArrayList.open();
                        tblWpWorkMainArrayList.deleteAllData();
                        tblWpWorkMainArrayList.ExportDBDataToSQLite(rs);
                        tblWpWorkMainArrayList.close();

                        publishProgress(60);

                        //--------------------------------------------Inspection  Sub---------------------------------------------
                        tblWpWorkSubArrayList tblWpWorkSubArrayList = new tblWpWorkSubArrayList(_activity.getApplicationContext());
                        tblWpWorkSubArrayList.open();
                        tblWpWorkSubArrayList.deleteAllData();
                        tblWpWorkSubArrayList notUploadedWpWorkSub = new tblWpWorkSubArrayList(_activity.getApplicationContext());
                        notUploadedWpWorkSub.open();
                        String strMainIDs = notUploadedWpWorkSub.QueryGetMainIDsNotUploaded();
                        String strTabIDs = notUploadedWpWorkSub.QueryGetTabIDsNotUploaded();
                        notUploadedWpWorkSub.close();

                        // As with WDC, each branch holds the whole sub query. Only the trailing
                        // InternalID exclusion differs between them.
                        if (strMainIDs.length() > 0)
                            strSubQuery = "SELECT * FROM tblWpWorkSub WHERE PrjID=" + PrjID + " AND MainID IN (SELECT MainID FROM tblWpWorkMain WHERE PrjID=" + PrjID + " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ") ) AND TabID IN (SELECT TabID FROM tblWpWorkMain WHERE PrjID=" + PrjID + " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ") ) AND InternalID Not IN (Select InternalID From tblWpWorkSub Where PrjID=" + PrjID + " And MainID In (" + strMainIDs + ") And TabID In (" + strTabIDs + ") )";
                        else
                            strSubQuery = "SELECT * FROM tblWpWorkSub WHERE PrjID=" + PrjID + " AND MainID IN (SELECT MainID FROM tblWpWorkMain WHERE PrjID=" + PrjID + " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ") ) AND TabID IN (SELECT TabID FROM tblWpWorkMain WHERE PrjID=" + PrjID + " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ") )";
                        rs = statement.executeQuery(strSubQuery);
                        tblWpWorkSubArrayList.ExportDBDataToSQLite(rs);
                        tblWpWorkSubArrayList.close();

                        publishProgress(70);

                        //-------------------------------------------Inspection  MainAuditTrail---------------------------------------------
                        strSubQuery = "SELECT * FROM tblWpWorkMainAuditTrail" + strWhereClause;
                        rs = statement.executeQuery(strSubQuery);
                        tblWpWorkMainAuditTrailArrayList tblWpWorkMainAuditTrailArrayList = new tblWpWorkMainAuditTrailArrayList(_activity.getApplicationContext());
                        tblWpWorkMainAuditTrailArrayList.open();
                        tblWpWorkMainAuditTrailArrayList.deleteAllData();
                        tblWpWorkMainAuditTrailArrayList.ExportDBDataToSQLite(rs);
                        tblWpWorkMainAuditTrailArrayList.close();

                        publishProgress(80);

                        //--------------------------------------------Inspection  SubAuditTrail---------------------------------------------
                        strSubQuery = "SELECT * FROM tblWpWorkSubAuditTrail WHERE PrjID=" + PrjID + " AND MainID IN (SELECT MainID FROM tblWpWorkMain WHERE PrjID=" + PrjID + " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ") ) AND TabID IN (SELECT TabID FROM tblWpWorkMain WHERE PrjID=" + PrjID + " AND Status !='Closed' AND (RaisedBy=" + ActiveUsrID + " OR IntimatedTo=" + ActiveUsrID + ") )";
                        rs = statement.executeQuery(strSubQuery);

                        tblWpWorkSubAuditTrailArrayList tblWpWorkSubAuditTrailArrayList = new tblWpWorkSubAuditTrailArrayList(_activity.getApplicationContext());
                        tblWpWorkSubAuditTrailArrayList.open();
                        tblWpWorkSubAuditTrailArrayList.deleteAllData();
                        tblWpWorkSubAuditTrailArrayList.ExportDBDataToSQLite(rs);
                        tblWpWorkSubAuditTrailArrayList.close();

                        publishProgress(90);
                    }

                    //---------------------------------------Download Photos--------------------------------------
                    _ProgMsg = "Downloading Pictures..";
                    // Photos are fetched one at a time after all records. The bar shows the share
                    // done so far, truncated: with 3 photos it shows 33, 66 and 100. An empty list
                    // skips the loop, so no division by zero occurs. A failing download ends the
                    // run with 0, leaves later names unfetched, and sets _Section to the picture
                    // stage.
                    int totImg = arrImgNames.size();
                    int imgCnt = 1;
                    //Here Download Pictures...
                    for (String ImgName : arrImgNames) {
                        publishProgress((int) (((double) imgCnt / (double) totImg) * 100));
                        downloadImages(ImgName);
                        imgCnt++;
                    }
                }

                //---------------------------------------------
                connection.close();
                // This point is reached only when every enabled step succeeded. The explicit close
                // is followed by the close in finally, and JDBC treats closing an already closed
                // connection as a no-op.
                _ProgMsg = "Download Success!!";
                publishProgress(100);
                _ProgressDialog.dismiss();
            } catch (Exception ex) {
                // Every failure in the try block lands here, whether SQL, I/O or a runtime
                // exception. The last stage message becomes _Section, so Done can report an
                // incomplete sync rather than a missing connection.
                ex.printStackTrace();
                _Section = _ProgMsg;
                return 0;
            } finally {
                // The connection is closed on every exit from the try block, including the early
                // returns of modes 1 and 3, and close errors are only printed.
                if (connection != null) {
                    try {
                        connection.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The method returns 1 after the try block completes normally. Mode 1 has already
            // returned its own result inside the block.
            return 1;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Only the first value is read, and every publishProgress call in doInBackground
            // passes exactly one.
            ShowCustomProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The 0 or 1 from doInBackground reaches Done here on the UI thread.
            Done(result);
        }

        /**
         * The check compares canonical paths, with a separator appended to the folder. Example:
         * for folder /p/Photos/Project_Id_5, a name ../x.jpg resolves to /p/Photos/x.jpg and
         * fails. A file under Project_Id_50 also fails, because the base ends in Project_Id_5/.
         * getCanonicalPath can throw IOException, which passes to the caller.
         */
        private boolean isInsideFolder(File folder, File file) throws IOException {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        }

        /**
         * This writes one photo named by a server row into the project's photo folder. The folder
         * is created if it does not exist, the target is checked against the folder, and the file
         * is then fetched over HTTP and written. A non-200 response leaves no file. Any exception
         * deletes the file and is rethrown as IOException.
         */
        private void downloadImages(String ImgName) throws IOException {
            String path = QCHelper.PathProjectFiles + "/Photos/Project_Id_" + QCHelper.SelectedProjectToDownload.PID;
            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }

            // The target path is built from the server-supplied name and checked against the
            // folder before any connection or stream is opened. A name that resolves outside the
            // folder returns without a download and without an error.
            File ff = new File(path + "/" + ImgName);
            if (!isInsideFolder(f, ff))
                return;
            URL url = null;
            HttpURLConnection urlConnection = null;
            int count = 0;
            OutputStream output = null;
            InputStream input = null;
            try {
                String ImgPath = "";
                // The address is QCSettings.ServerAddress with a fixed path, followed by the
                // selected project's PID and the image name.
                if (QCHelper.IsOnLiveServer)
                    ImgPath = "http://" + QCSettings.ServerAddress + "/QCop.Client/DfctImages/" + QCHelper.SelectedProjectToDownload.PID + "/" + ImgName;
                else
                    ImgPath = "http://" + QCSettings.ServerAddress + "/QCop.Client/DfctImages/" + QCHelper.SelectedProjectToDownload.PID + "/" + ImgName;
                url = new URL(ImgPath);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                // Only a 200 response writes a file. Any other code returns quietly, the run still
                // counts as successful, and the photo is queued again on the next sync because its
                // file is still missing.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // download the file
                    input = urlConnection.getInputStream();
                    output = new FileOutputStream(ff);
                    byte data[] = new byte[4096];
                    // The body is copied in 4096-byte chunks until read returns -1 at the end of
                    // the stream.
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    output.flush();
                } else
                    return;
            } catch (Exception ex) {
                // On failure the file, possibly partly written, is deleted, so the existence check
                // of a later sync queues it again. The error is wrapped in IOException so that it
                // propagates to doInBackground and ends the run with 0.
                ff.delete();
                throw new IOException(ex);
            } finally {

                // The finally block runs on every exit, including the early return on a non-200
                // response, and closes the output, then the input, then the HTTP connection.
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
        }

        /**
         * This follows the same steps as downloadImages, with the same folder, check and URL
         * pattern. On an exception inside the try block it neither deletes the file nor rethrows,
         * so the caller sees a normal return. Only the folder check and the closing of streams can
         * throw IOException.
         */
        private void downloadVideos(String ImgName) throws IOException {
            String path = QCHelper.PathProjectFiles + "/Photos/Project_Id_" + QCHelper.SelectedProjectToDownload.PID;
            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }

            File ff = new File(path + "/" + ImgName);
            if (!isInsideFolder(f, ff))
                return;
            URL url = null;
            HttpURLConnection urlConnection = null;
            int count = 0;
            OutputStream output = null;
            InputStream input = null;
            try {
                String ImgPath = "";
                if (QCHelper.IsOnLiveServer)
                    ImgPath = "http://" + QCSettings.ServerAddress + "/QCop.Client/DfctImages/" + QCHelper.SelectedProjectToDownload.PID + "/" + ImgName;
                else
                    ImgPath = "http://" + QCSettings.ServerAddress + "/QCop.Client/DfctImages/" + QCHelper.SelectedProjectToDownload.PID + "/" + ImgName;
                url = new URL(ImgPath);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // download the file
                    input = urlConnection.getInputStream();
                    output = new FileOutputStream(ff);
                    // This buffer of about 15 MB is allocated on each call, whatever the size of
                    // the file.
                    byte data[] = new byte[15000000];
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    output.flush();
                } else
                    return;
            } catch (Exception ex) {
                // The message is read and discarded, so whatever was written before the error
                // stays in the file.
                ex.getMessage();
            } finally {

                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
        }
    }

}
