/*
 * Keeps the app's shared session state and common helpers in public static fields and methods that
 * screens read and write directly. It builds storage paths under external storage and creates
 * their folders, then loads users, companies, projects and location levels from the local SQLite
 * tables. Each table wrapper is opened, queried and closed in turn. The location rows are joined
 * into a four-level tree and flattened into one list. New record, image and audit IDs are the
 * stored maximum plus one. UpdateAllPathsAndCreateFolders must run first, LoadUsersData before the
 * lookup and project-spinner helpers, and ActiveProject must be set before CreatePathPhotos or
 * LoadLevelsData.
 */
package com.garbemex.classes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garbemex.activities.QCHsInspectionAct;
import com.garbemex.activities.QCLaborAct;
import com.garbemex.activities.QCMatInspectionAct;
import com.garbemex.activities.QCQAInspectionAct;
import com.garbemex.activities.QCRFIInspectionAct;
import com.garbemex.activities.QCRegistrationAct;
import com.garbemex.activities.QCSelectTasksAct;
import com.garbemex.activities.QCTabBarAct;
import com.garbemex.activities.QCWorkersAct;
import com.garbemex.activities.QCWpAct;
import com.garbemex.qcop.QCSettings;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.QCSQLiteDB;
import com.garbemex.tables.tblActAuditTrail;
import com.garbemex.tables.tblActAuditTrailArrayList;
import com.garbemex.tables.tblActivity;
import com.garbemex.tables.tblActivityRegister;
import com.garbemex.tables.tblActivityRegisterArrayList;
import com.garbemex.tables.tblAppSettings;
import com.garbemex.tables.tblChkListCategory;
import com.garbemex.tables.tblChkListGroup;
import com.garbemex.tables.tblChkListItem;
import com.garbemex.tables.tblCompany;
import com.garbemex.tables.tblCompanyArrayList;
import com.garbemex.tables.tblDefAuditTrail;
import com.garbemex.tables.tblDefAuditTrailArrayList;
import com.garbemex.tables.tblDefects;
import com.garbemex.tables.tblDefectsArrayList;
import com.garbemex.tables.tblDefects_Online;
import com.garbemex.tables.tblDiscipline;
import com.garbemex.tables.tblDlr;
import com.garbemex.tables.tblDlrArrayList;
import com.garbemex.tables.tblDlrCount;
import com.garbemex.tables.tblDlrLaborType;
import com.garbemex.tables.tblDlrNatureOfWork;
import com.garbemex.tables.tblDlrSubTrade;
import com.garbemex.tables.tblHsWorkMain;
import com.garbemex.tables.tblHsWorkMainArrayList;
import com.garbemex.tables.tblHsWorkMainAuditTrail;
import com.garbemex.tables.tblHsWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblHsWorkMain_Online;
import com.garbemex.tables.tblHsWorkSub;
import com.garbemex.tables.tblHsWorkSubArrayList;
import com.garbemex.tables.tblHsWorkSubAuditTrail;
import com.garbemex.tables.tblHsWorkSubAuditTrailArrayList;
import com.garbemex.tables.tblHsWpList;
import com.garbemex.tables.tblHseCategory;
import com.garbemex.tables.tblHseGroup;
import com.garbemex.tables.tblHseItem;
import com.garbemex.tables.tblItmDfcts;
import com.garbemex.tables.tblLevel1;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblLevel3;
import com.garbemex.tables.tblLevel3ArrayList;
import com.garbemex.tables.tblLevel4;
import com.garbemex.tables.tblLevel4ArrayList;
import com.garbemex.tables.tblLevel5;
import com.garbemex.tables.tblLevel5ArrayList;
import com.garbemex.tables.tblLevel6;
import com.garbemex.tables.tblLocalMaxIDs;
import com.garbemex.tables.tblLocalMaxIDsArrayList;
import com.garbemex.tables.tblMatCategory;
import com.garbemex.tables.tblMatGroup;
import com.garbemex.tables.tblMatItem;
import com.garbemex.tables.tblMatUnit;
import com.garbemex.tables.tblMatWorkMain;
import com.garbemex.tables.tblMatWorkMainArrayList;
import com.garbemex.tables.tblMatWorkMainAuditTrail;
import com.garbemex.tables.tblMatWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblMatWorkSub;
import com.garbemex.tables.tblMatWorkSubArrayList;
import com.garbemex.tables.tblMatWorkSubAuditTrail;
import com.garbemex.tables.tblMatWorkSubAuditTrailArrayList;
import com.garbemex.tables.tblNcWorkMain;
import com.garbemex.tables.tblNcWorkMainArrayList;
import com.garbemex.tables.tblNcWorkMainAuditTrail;
import com.garbemex.tables.tblNcWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblNcWorkMain_Online;
import com.garbemex.tables.tblPackage;
import com.garbemex.tables.tblPivotActImage;
import com.garbemex.tables.tblPivotActImageArrayList;
import com.garbemex.tables.tblPivotChkListImage;
import com.garbemex.tables.tblPivotChkListImageArrayList;
import com.garbemex.tables.tblPivotCusFlatImage;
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
import com.garbemex.tables.tblProgressActAuditTrail;
import com.garbemex.tables.tblProgressActivity;
import com.garbemex.tables.tblProgressActivityRegister;
import com.garbemex.tables.tblProgressActivityRegisterArrayList;
import com.garbemex.tables.tblProgressActivityRegister_Online;
import com.garbemex.tables.tblProgressSubActivity;
import com.garbemex.tables.tblProject;
import com.garbemex.tables.tblProjectsArrayList;
import com.garbemex.tables.tblQaWorkMain;
import com.garbemex.tables.tblQaWorkMainArrayList;
import com.garbemex.tables.tblQaWorkMainAuditTrail;
import com.garbemex.tables.tblQaWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblQaWorkMainCustomer;
import com.garbemex.tables.tblQaWorkMain_Online;
import com.garbemex.tables.tblQaWorkSub;
import com.garbemex.tables.tblQaWorkSubArrayList;
import com.garbemex.tables.tblQaWorkSubAuditTrail;
import com.garbemex.tables.tblQaWorkSubAuditTrailArrayList;
import com.garbemex.tables.tblQaWorkSubCustomer;
import com.garbemex.tables.tblRFIWorkMain;
import com.garbemex.tables.tblRFIWorkMainArrayList;
import com.garbemex.tables.tblRFIWorkMainAuditTrail;
import com.garbemex.tables.tblRFIWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblSettingsLocal;
import com.garbemex.tables.tblSubActivity;
import com.garbemex.tables.tblSubItm;
import com.garbemex.tables.tblUpdationList;
import com.garbemex.tables.tblUserMapping;
import com.garbemex.tables.tblUserMappingArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;
import com.garbemex.tables.tblWdcCategory;
import com.garbemex.tables.tblWdcGroup;
import com.garbemex.tables.tblWdcWorkMain;
import com.garbemex.tables.tblWdcWorkMainArrayList;
import com.garbemex.tables.tblWdcWorkMainAuditTrail;
import com.garbemex.tables.tblWdcWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblWdcWorkSub;
import com.garbemex.tables.tblWdcWorkSubArrayList;
import com.garbemex.tables.tblWdcWorkSubAuditTrail;
import com.garbemex.tables.tblWdcWorkSubAuditTrailArrayList;
import com.garbemex.tables.tblWorkPermits;
import com.garbemex.tables.tblWorkers;
import com.garbemex.tables.tblWpChkListCategory;
import com.garbemex.tables.tblWpChkListGroup;
import com.garbemex.tables.tblWpChkListItem;
import com.garbemex.tables.tblWpWorkMain;
import com.garbemex.tables.tblWpWorkMainArrayList;
import com.garbemex.tables.tblWpWorkMainAuditTrail;
import com.garbemex.tables.tblWpWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblWpWorkSub;
import com.garbemex.tables.tblWpWorkSubArrayList;
import com.garbemex.tables.tblWpWorkSubAuditTrail;
import com.garbemex.tables.tblWpWorkSubAuditTrailArrayList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Every member is static, so a value set by one screen is seen by every other caller in the
 * process until it is overwritten.
 */
public class QCHelper {

    public static boolean IsConnectedToCentralServer;
    public static boolean IsDebug;
    public static boolean AutoSyncRunning;
    public static boolean GoForDownload;
    public static boolean FullDownload;
    public static tblProject SelectedProjectToDownload;
    public static tblProjectsArrayList AllProjectsArrayList;
    public static tblProjectsArrayList AllProjectsArrayListToDownload;
    public static tblUsersArrayList AllUsersArrayList;
    public static tblCompanyArrayList AllCompaniesArrayList;
    public static tblUsersArrayList CheckerUsersArrayList;
    public static tblUsersArrayList WdcCheckerUsersArrayList;
    public static tblUsersArrayList MatCheckerUsersArrayList;
    public static tblUsersArrayList ContractorUsersArrayList;
    public static tblUsersArrayList MatApproverUsersArrayList;
    public static tblUsersArrayList MatLabCheckerUsersArrayList;
    public static tblUsersArrayList MatMakersUsersArrayList;
    public static tblLevel1ArrayList AllLevel1ArrayList;
    public static tblLevel2ArrayList Level2ArrayList;
    public static tblLevel3ArrayList Level3ArrayList;
    public static tblLevel4ArrayList Level4ArrayList;
    public static tblLevel5ArrayList Level5ArrayList;
    public static int[] AllTreeViewItemsIndicesArray;
    /**
     * Depth-first flattening of the location tree, rebuilt by GetAllLevelItemsArrayList: each
     * level 1 row is followed by its level 2 rows, and each of those by its level 3 rows and their
     * level 4 rows.
     */
    public static ArrayList<Object> AllLevelItemsArrayList;
    public static List<String> PhotosListToShow;
    public static List<String> VideosListToShow;
    public static int level1ID = 0;
    public static int Level2ID = 0;
    public static int Level3ID = 0;
    public static int Level4ID = 0;
    public static int Level5ID = 0;
    public static int Level6ID = 0;
    public static int InternalID = 0;
    public static int CategoryID = 0;
    public static boolean IsOnLiveServer = true;
    public static String Version = "";
    public static String Status;
    public static String _fromActivity = "";
    /**
     * Sum of the level 1 to 4 row counts read in LoadLevelsData. Levels 2 to 4 are counted in
     * full, including rows whose parent is not a level 1 row of the active project.
     */
    public static int NumberOfTreeViewItems = 0;
    public static long MaxTreeViewLevelID = 0;
    /**
     * Written by UpdateSelectedLocationNew with the backslash-joined location prefixed by the
     * project name.
     */
    public static String SelectedLevel;
    /**
     * Read by UpdateSelectedLocation through getNodePathWithName. Only a tblLevel1 to tblLevel4
     * object gives a non-empty path; anything else gives an empty string.
     */
    public static Object SelectedLevelObject;
    public static String EditBox;
    public static String Tower = "";
    public static boolean ReturnFromHsSub;
    public static boolean ReturnFromQaSub;
    public static boolean ReturnFromMatSub;
    public static boolean ReturnFromWpSub;
    public static boolean ReturnFromWdcSub;
    public static boolean ReturnFromConfirm;
    public static boolean ForHsMainEdit;
    public static boolean ForQaMainEdit;
    public static boolean ForMatMainEdit;
    public static boolean ForWpMainEdit;
    public static String SelectedCheckList;
    public static String QryWhere;
    /**
     * Label refreshed by UpdateSelectedLocation. While it is null, that method does nothing.
     */
    public static TextView TextViewSelectedLocation;
    public static QCSettings Settings;
    public static double APP_VERSION = 2.00;
    /**
     * Same file name in the shared Database folder and in each Project_Id_ subfolder.
     */
    public static String DBNAME = "QCop.db";
    /**
     * Top folder name under external storage for every path built in
     * UpdateAllPathsAndCreateFolders.
     */
    public static String ProjectName = "QCop CH";
    public static String PathFileXmlSettings;
    /**
     * Null until UpdateAllPathsAndCreateFolders runs. Concatenating it earlier yields paths that
     * start with the text null.
     */
    public static File PathProjectFiles;
    public static File PathDatabase;
    /**
     * Set by CreatePathPhotos to the active project's database file. That method does not create
     * the folder itself; CreateDbPath does.
     */
    public static String PathProjectDbQCop;
    /**
     * Database file currently in use. UpdateAllPathsAndCreateFolders points it at the shared file,
     * and createAllTablesIfNotCreated repoints it at the shared or a project file.
     */
    public static String PathFileDbQCop;
    /**
     * Shared database file, used by createAllTablesIfNotCreated when the project ID is 0.
     */
    public static String PathMasterDbQCop;
    public static File PathPhotosOfProject;
    public static File PathVideosOfProject;
    public static tblUserMapping ActiveMapping;
    public static tblUsers ActiveUser;
    public static tblProject ActiveProject;
    public static tblCompany ActiveCompany;
    /**
     * Last main-record ID produced by the GetNextMainId family, GetNextActId or
     * GetNextProgressActId. After each call it equals the value that call returned.
     */
    public static int CurrentMainId = 0;
    /**
     * Last ID produced by the sub-inspection getters, GetNextDefectId or GetNextMainIdDlr, so
     * those counters share this one field.
     */
    public static int CurrentInspectionId = 0;
    public static int CurrentDefectID = 0;
    /**
     * Last audit ID produced by any GetNextAuditId method; it is overwritten on each call.
     */
    public static int CurrentAuditId = 0;
    public static String TaskSelected;
    public static QCWorkersAct QCWorkersAct;
    public static QCLaborAct QCLaborAct;
    public static QCSelectTasksAct QcSelectTask;
    public static int mColor = Color.RED;
    public static boolean DrawStarted = false;
    public static boolean DrawTextStarted = false;
    public static String txtToDraw = "";
    public static EditText txtEditor;
    public static EditText txtNotes;
    /**
     * Label that SetExpDate writes into. It must be assigned before that call.
     */
    public static TextView txtExpDate;
    public static TextView txtExtDate;
    public static byte[] PhotoDataByteArray;
    public static tblHsWorkMain tblHsMain;
    public static tblHsWorkSub tblHsSub;
    public static tblQaWorkMain tblQaMain;
    public static tblQaWorkSub tblQaSub;
    public static tblDefects tblSnag;
    public static tblWdcWorkSub tblWdcSub;
    public static tblWdcWorkMain tblWdcMain;
    public static tblMatWorkSub tblMatSub;
    public static tblMatWorkMain tblMatMain;
    public static tblWpWorkSub tblWpSub;
    public static tblWpWorkMain tblWpMain;
    public static tblHsWpList tblHsWp;
    public static tblWorkers tblWrk;
    public static tblNcWorkMain tblNcMain;
    /**
     * Row that UpdateMaxIDs writes back, so it has to be filled, for example from GetMaxIDs,
     * before that call.
     */
    public static tblLocalMaxIDs tblMaxIDs;
    public static tblActivityRegister tblActivityMain;
    public static tblRFIWorkMain tblRfiMain;
    public static QCTabBarAct QCTabBarAct;
    public static QCRegistrationAct QCRegistrationAct;
    public static QCHsInspectionAct HsInspectionAct;
    public static QCQAInspectionAct QAInspectionAct;
    public static QCMatInspectionAct MatInspectionAct;
    public static QCWpAct WpAct;
    public static QCRFIInspectionAct RFIInspectionAct;
    /**
     * Needed by the asset overload of copyFile, which opens its source through this field.
     */
    public static AssetManager AssetManager;

    /**
     * Builds the folder layout <external storage>/<ProjectName>/ProjectFiles/Database/ and the
     * settings and database file paths inside it. Only the Database folder is created on disk;
     * mkdirs also makes any missing parent folders.
     */
    public static void UpdateAllPathsAndCreateFolders() {
        PathProjectFiles = new File(Environment.getExternalStorageDirectory() + "/" + ProjectName + "/ProjectFiles/");
        PathDatabase = new File(PathProjectFiles + "/Database/");
        PathFileXmlSettings = PathDatabase + "/Settings.xml";
        // Both the working and the master database paths start out as the same shared file.
        // createAllTablesIfNotCreated later moves the working path to a project file when it is
        // given a non-zero project ID.
        PathFileDbQCop = PathDatabase + "/" + DBNAME;
        PathMasterDbQCop = PathDatabase + "/" + DBNAME;

        // Photo folders and per-project database folders are made later, by CreatePathPhotos and
        // CreateDbPath.
        createPathIfDoesNotExist(PathDatabase);
    }

    /**
     * Sets the per-project database path and creates the per-project media folder. It needs
     * ActiveProject and PathProjectFiles to be set first. For a project whose PID is 7, the folder
     * is ProjectFiles/Photos/Project_Id_7.
     */
    public static void CreatePathPhotos() {
        PathProjectDbQCop = PathProjectFiles + "/Database/Project_Id_" + QCHelper.ActiveProject.PID + "/" + DBNAME;

        // createPathIfDoesNotExist checks existence again, so the outer check here only skips that
        // call.
        PathPhotosOfProject = new File(PathProjectFiles + "/Photos/Project_Id_" + QCHelper.ActiveProject.PID);
        if (!PathPhotosOfProject.exists()) {
            createPathIfDoesNotExist(PathPhotosOfProject);
        }
        PathVideosOfProject = new File(PathProjectFiles + "/Photos/Project_Id_" + QCHelper.ActiveProject.PID);
        if (!PathVideosOfProject.exists()) {
            createPathIfDoesNotExist(PathVideosOfProject);
        }
    }

    /**
     * Creates the database folder for the project chosen for download. SelectedProjectToDownload
     * must be set, or reading PID throws a NullPointerException.
     */
    public static void CreateDbPath() {
        File Path = new File(PathProjectFiles + "/Database/Project_Id_" + SelectedProjectToDownload.PID);
        if (!Path.exists()) {
            createPathIfDoesNotExist(Path);
        }
    }

    /**
     * Same as the overload above, but for an explicit project ID, for example
     * Database/Project_Id_12 for 12.
     */
    public static void CreateDbPath(int pID) {
        File Path = new File(PathProjectFiles + "/Database/Project_Id_" + pID);
        if (!Path.exists()) {
            createPathIfDoesNotExist(Path);
        }
    }

    /**
     * Fills the company, project and user lists that getCompanyFromUser, getProjectFromName,
     * getUserFromLoginName and AddProjects search. An exception from open or a query propagates,
     * and lists already assigned stay in place.
     */
    public static void LoadUsersData(Context context) throws Exception {
        AllCompaniesArrayList = new tblCompanyArrayList(context);

        // Each wrapper is opened only for its query and closed right after, so no connection is
        // held once the lists are filled.
        AllCompaniesArrayList.open();
        AllCompaniesArrayList.querySelectAll();
        AllCompaniesArrayList.close();

        AllProjectsArrayList = new tblProjectsArrayList(context);
        AllProjectsArrayList.open();
        AllProjectsArrayList.querySelectAll();
        AllProjectsArrayList.close();

        AllUsersArrayList = new tblUsersArrayList(context);

        AllUsersArrayList.open();
        AllUsersArrayList.querySelectAll();
        AllUsersArrayList.close();
    }

    /**
     * Replaces CheckerUsersArrayList with the checkers of the given project. The list is assigned
     * before open, so an SQLException leaves it empty instead of keeping the previous project's
     * users. The other Load*For* methods below follow the same pattern.
     */
    public static void LoadCheckers(Context context, int projectId) {
        try {
            CheckerUsersArrayList = new tblUsersArrayList(context);
            CheckerUsersArrayList.open();
            CheckerUsersArrayList.GetCheckers(projectId);
            CheckerUsersArrayList.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public static void LoadWdcCheckers(Context context, int projectId) {
        try {
            WdcCheckerUsersArrayList = new tblUsersArrayList(context);
            WdcCheckerUsersArrayList.open();
            WdcCheckerUsersArrayList.GetWdcCheckers(projectId);
            WdcCheckerUsersArrayList.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Same pattern as LoadCheckers, filling the list that holds material approvers for the
     * project.
     */
    public static void LoadApproversForMaterial(Context context, int projectId) {
        try {
            MatApproverUsersArrayList = new tblUsersArrayList(context);
            MatApproverUsersArrayList.open();
            MatApproverUsersArrayList.GetApproversForMaterial(projectId);
            MatApproverUsersArrayList.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public static void LoadCheckersForMaterial(Context context, int projectId) {
        try {
            MatCheckerUsersArrayList = new tblUsersArrayList(context);
            MatCheckerUsersArrayList.open();
            MatCheckerUsersArrayList.GetCheckersForMaterial(projectId);
            MatCheckerUsersArrayList.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }


    public static void LoadLabCheckersForMaterial(Context context, int projectId) {
        try {
            MatLabCheckerUsersArrayList = new tblUsersArrayList(context);
            MatLabCheckerUsersArrayList.open();
            MatLabCheckerUsersArrayList.GetLabCheckersForMaterial(projectId);
            MatLabCheckerUsersArrayList.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public static void LoadMakersForMaterial(Context context, int projectId) {
        try {
            MatMakersUsersArrayList = new tblUsersArrayList(context);
            MatMakersUsersArrayList.open();
            MatMakersUsersArrayList.GetMakersForMaterial(projectId);
            MatMakersUsersArrayList.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Same pattern as LoadCheckers, filling the contractor list for the project.
     */
    public static void LoadContractors(Context context, int projectId) {
        try {
            ContractorUsersArrayList = new tblUsersArrayList(context);
            ContractorUsersArrayList.open();
            ContractorUsersArrayList.GetContractors(projectId);
            ContractorUsersArrayList.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the location tree for the active project. Level 1 rows are filtered by
     * ActiveProject.PID, while levels 2 to 4 are read in full and then kept only under matching
     * parents by AssignAllLevelsInfoToLevel1. Any database exception propagates.
     */
    public static void LoadLevelsData(Context context) throws Exception {
        AllLevel1ArrayList = new tblLevel1ArrayList(context);
        AllLevel1ArrayList.open();
        // ActiveProject must already be set; a null project throws here, before any other level is
        // read.
        AllLevel1ArrayList.querySelectAll(QCHelper.ActiveProject.PID);
        AllLevel1ArrayList.close();

        tblLevel2ArrayList allLevel2ArrayList = new tblLevel2ArrayList(context);
        allLevel2ArrayList.open();
        allLevel2ArrayList.querySelectAll();
        allLevel2ArrayList.close();

        tblLevel3ArrayList allLevel3ArrayList = new tblLevel3ArrayList(context);
        allLevel3ArrayList.open();
        allLevel3ArrayList.querySelectAll();
        allLevel3ArrayList.close();

        tblLevel4ArrayList allLevel4ArrayList = new tblLevel4ArrayList(context);
        allLevel4ArrayList.open();
        allLevel4ArrayList.querySelectAll();
        allLevel4ArrayList.close();

        // The counter is reset first, so reloading gives a fresh total instead of adding to the
        // previous one.
        NumberOfTreeViewItems = 0;
        NumberOfTreeViewItems += AllLevel1ArrayList.size();
        NumberOfTreeViewItems += allLevel2ArrayList.size();
        NumberOfTreeViewItems += allLevel3ArrayList.size();
        NumberOfTreeViewItems += allLevel4ArrayList.size();

        // The children must be attached before the next two calls, which walk the child lists.
        // Calling them first would see level 1 rows with empty lists.
        AssignAllLevelsInfoToLevel1(allLevel2ArrayList, allLevel3ArrayList, allLevel4ArrayList);
        AllLevel1ArrayList.GetAllItemsIndicesArrayAndUpdateNodePathWithName();
        // Flattening comes last, after the tree and its per-row data are complete.
        GetAllLevelItemsArrayList();
    }

    /**
     * Fills the spinner with exactly two entries, Select at position 0 and the active project's
     * name at position 1. ActiveProject must be set.
     */
    public static void AddCurrentProject(Spinner spinnerProjects, Context context) {
        List<String> listProjects = new ArrayList<String>();
        listProjects.add("Select");

        listProjects.add(QCHelper.ActiveProject.ProjectName);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_item, listProjects);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerProjects.setAdapter(dataAdapter);
    }

    //to set empty list for projects to fill datawise
    public static void AddEmptyList(Spinner spinnerProjects, Context context) {
        // With an empty adapter, the spinner shows no entries and has nothing selected.
        ArrayList<String> listProjects = new ArrayList<>();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                context, android.R.layout.simple_spinner_item, listProjects);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerProjects.setAdapter(dataAdapter);
    }

    /**
     * Chooses the project names from what is already stored locally. With no level 1 rows, it
     * lists Select followed by every loaded project. Otherwise it lists only the project whose PID
     * matches the first level 1 row, with no Select entry. AllProjectsArrayList must have been
     * filled by LoadUsersData.
     */
    public static void AddProjects(Spinner spinnerProjects, Context context) {
        List<String> listProjects = new ArrayList<String>();

        tblLevel1ArrayList allLevel1 = new tblLevel1ArrayList(context);
        try {
            // An SQLException from open is only printed, and the query below still runs on the
            // unopened wrapper.
            allLevel1.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        allLevel1.querySelectAll();
        allLevel1.close();

        // An empty level 1 table is read as no project data downloaded yet, so every project is
        // offered for selection.
        if (allLevel1.isEmpty()) {
            listProjects.add("Select");
            for (tblProject project : AllProjectsArrayList) {
                listProjects.add(project.ProjectName);
            }
        } else {
            // Only the first row's pid is used. If level 1 rows from several projects were
            // present, only that first project would be listed.
            tblLevel1 level1 = allLevel1.get(0);
            for (tblProject project : AllProjectsArrayList) {
                if (project.PID == level1.pid) {
                    listProjects.add(project.ProjectName);
                }
            }
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_item, listProjects);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerProjects.setAdapter(dataAdapter);
    }

    /**
     * Lists Select followed by the names in AllProjectsArrayListToDownload, in list order. That
     * list must be set elsewhere before this call, or iterating it throws a NullPointerException.
     */
    public static void AddProjectsToDownload(Spinner spinnerProjects, Context context) {
        List<String> listProjects = new ArrayList<String>();
        listProjects.add("Select");
        for (tblProject project : AllProjectsArrayListToDownload) {
            listProjects.add(project.ProjectName);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_item, listProjects);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerProjects.setAdapter(dataAdapter);
    }

    /**
     * Shows the selected node's stored path, prefixed by the active project's name and a
     * backslash. For a node path T1\F2 in project P, the label reads P\T1\F2.
     */
    public static void UpdateSelectedLocation() {
        if (TextViewSelectedLocation != null) {
            // A null or non-level object gives an empty string here.
            String Location = getNodePathWithName(SelectedLevelObject);

            if (Location != "") {
                Location = ActiveProject.ProjectName + "\\" + Location;
            }
            TextViewSelectedLocation.setText(Location);
        }
    }

    /**
     * Appends the deepest non-empty level name and every shallower name after the given Location,
     * then prefixes the project name. For example, Location A with level names T1 and F2 and an
     * empty level 3 gives A\T1\F2, and then P\A\T1\F2 for project P. The result is stored in
     * SelectedLevel, not returned.
     */
    public static void UpdateSelectedLocationNew(String Location, String Level1Name, String Level2Name, String Level3Name, String Level4Name) {
        // Only the deepest level that is present is tested, and the shallower names are joined as
        // given. A null shallower name would be written as the text null, so callers must supply
        // every name above the deepest one.
        if (Level4Name != null && Level4Name != "") {
            Location = Location + "\\" + Level1Name + "\\" + Level2Name + "\\" + Level3Name + "\\" + Level4Name;
        } else if (Level3Name != null && Level3Name != "") {
            Location = Location + "\\" + Level1Name + "\\" + Level2Name + "\\" + Level3Name;
        } else if (Level2Name != null && Level2Name != "") {
            Location = Location + "\\" + Level1Name + "\\" + Level2Name;
        } else if (Level1Name != null && Level1Name != "") {
            Location = Location + "\\" + Level1Name;
        } else if (Location == null || Location == "") {
            Location = "";
        }

        // ActiveProject must be set whenever a location is produced.
        if (Location != "") {
            Location = ActiveProject.ProjectName + "\\" + Location;
        }

        SelectedLevel = Location;
    }

    /**
     * Nested join that attaches each level 4 row to its level 3 parent, each level 3 to its level
     * 2 parent and each level 2 to its level 1 parent, by matching parent IDs. Rows are only
     * appended and never cleared, so it relies on freshly loaded objects. Running it twice on the
     * same rows would duplicate children.
     */
    private static void AssignAllLevelsInfoToLevel1(tblLevel2ArrayList allLevel2ArrayList, tblLevel3ArrayList allLevel3ArrayList, tblLevel4ArrayList allLevel4ArrayList) {

        for (tblLevel1 level1New : AllLevel1ArrayList) {
            for (tblLevel2 level2New : allLevel2ArrayList) {
                // Level 2 rows with no matching level 1 row are never visited below, so their
                // branches stay out of the tree.
                if (level2New.level1ID == level1New.level1ID) {
                    for (tblLevel3 level3New : allLevel3ArrayList) {
                        if (level3New.level2ID == level2New.level2ID) {

                            for (tblLevel4 level4New : allLevel4ArrayList) {
                                if (level4New.level3ID == level3New.level3ID) {
                                    // Children are attached while scanning the whole level 4 list
                                    // for each level 3 row. The cost grows with the product of the
                                    // list sizes.
                                    level3New.Level4ArrayList.add(level4New);
                                }
                            }
                            // A level 3 row is added to its parent only after its own children are
                            // attached. The parent's list therefore never holds a half-built
                            // child.
                            level2New.Level3ArrayList.add(level3New);
                        }
                    }
                    level1New.Level2ArrayList.add(level2New);
                }
            }
        }
    }

    /**
     * Rebuilds AllLevelItemsArrayList as a pre-order walk of the tree. For level 1 A, with level 2
     * B, level 3 C and level 4 D below it, the list is A, B, C, D. It needs
     * AssignAllLevelsInfoToLevel1 to have run, because it reads only the child lists.
     */
    public static void GetAllLevelItemsArrayList() {
        AllLevelItemsArrayList = new ArrayList<Object>();

        // The order of AllLevel1ArrayList, and of each child list, decides the order of the
        // flattened list.
        for (tblLevel1 level1New : AllLevel1ArrayList) {
            AllLevelItemsArrayList.add(level1New);

            for (tblLevel2 level2New : level1New.Level2ArrayList) {
                AllLevelItemsArrayList.add(level2New);

                for (tblLevel3 level3New : level2New.Level3ArrayList) {
                    AllLevelItemsArrayList.add(level3New);

                    for (tblLevel4 level4New : level3New.Level4ArrayList) {
                        AllLevelItemsArrayList.add(level4New);
                    }
                }
            }
        }
    }

    /**
     * Reads a text file line by line and returns it with a newline after every line, so a two-line
     * file comes back as two lines each ending in a newline. Any read error is swallowed, and the
     * text read so far is returned. A missing file gives an empty string. Only an error while
     * closing the reader propagates.
     */
    public static String readXMLFile(String pathAndFileName, boolean ReadAll) throws Exception {
        String result = "";
        BufferedReader br = null;
        String line;
        int lineCount = 0;
        try {
            // The reader is assigned only after this succeeds. If the file cannot be opened, the
            // finally block has nothing to close.
            FileReader fr = new FileReader(pathAndFileName);
            br = new BufferedReader(fr);
            while ((line = br.readLine()) != null) {
                // Repeated string concatenation copies the text each time, which grows with the
                // square of the file size.
                result += line + "\n";
                // Unless ReadAll is set, stop after 101 lines
                if (!ReadAll && ++lineCount > 100) {
                    break;
                }
            }
        } catch (Exception ex) {
            // Read errors return whatever was read so far
        } finally {
            if (br != null) {
                br.close();
            }
        }
        return result;
    }

    /**
     * Overwrites the file, not appends to it, with the XML declaration followed by str. Errors are
     * printed and not reported to the caller, so a failed write leaves the caller unaware.
     */
    public static void writeXMLFile(String pathAndFileName, String str) {
        try {
            // Callers pass only the body; adding the declaration again in str would produce two
            // declarations.
            str = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>\n" + str;
            // The bytes come from getBytes with the platform default charset, which is UTF-8 on
            // Android and matches the declared encoding.
            FileOutputStream fos = new FileOutputStream(pathAndFileName);

            fos.write(str.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty result from getNodeValue, for a missing or empty attribute, makes Long.parseLong
     * throw NumberFormatException.
     */
    public static long getNodeValueLong(String content, String nodeName) {
        return Long.parseLong(getNodeValue(content, nodeName));
    }

    /**
     * As with the long version, a missing attribute throws NumberFormatException instead of
     * returning 0.
     */
    public static int getNodeValueInt(String content, String nodeName) {
        return Integer.parseInt(getNodeValue(content, nodeName));
    }

    /**
     * Boolean.parseBoolean never throws, so a missing attribute reads as false, and only the text
     * true in any letter case reads as true.
     */
    public static boolean getNodeValueBoolean(String content, String nodeName) {
        return Boolean.parseBoolean(getNodeValue(content, nodeName));
    }

    /**
     * Finds the first occurrence of nodeName=" in content and returns the text up to the next
     * double quote. For content <S Server="abc" /> and nodeName Server, the match starts at index
     * 3, the rest is abc" />, and abc is returned. Matching is plain substring search, so a name
     * that ends another attribute's name, such as Server inside MainServer, can match the wrong
     * attribute.
     */
    public static String getNodeValue(String content, String nodeName) {
        String res = "";
        String findFirst = nodeName + "=\"";
        int i = content.indexOf(findFirst);
        // A match at index 0 is treated like no match and yields an empty string. XML read from a
        // file is normally preceded by a declaration or tag, so the attribute is never first.
        if (i > 0) {
            String str2 = content.substring(i + findFirst.length());
            if (str2 != "") {
                i = str2.indexOf("\"");
                // An empty value such as Server="" has its closing quote at index 0 and also
                // returns an empty string.
                if (i > 0) {
                    res = str2.substring(0, i);
                }
            }
        }

        return res;
    }

    /**
     * Creates the folder and any missing parents. The boolean returned by mkdirs is ignored, so a
     * folder that could not be created is not reported; callers find out only when they use it.
     */
    public static void createPathIfDoesNotExist(File pathToCreate) {
        if (!pathToCreate.exists()) {
            try {
                pathToCreate.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies an app asset to a file path through the static AssetManager, which must be set first.
     * The target file is overwritten.
     */
    public static void copyFile(String pathAndFileName, String targetFile) throws IOException {
        // The asset path is relative to the assets root, as AssetManager.open expects.
        InputStream in = AssetManager.open(pathAndFileName);
        OutputStream out = new FileOutputStream(targetFile);

        copyFile(in, out);
        in.close();
        out.flush();
        out.close();
    }

    /**
     * Copies until end of stream in 1024-byte chunks, writing only the count actually read, so a
     * short last read writes no stale bytes. It neither flushes nor closes either stream; the
     * caller does that.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // read returns -1 only at end of stream. A zero-length read simply loops again.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Linear, case-sensitive search of the users loaded by LoadUsersData. It returns the first
     * user whose LoginName matches, or null when none does.
     */
    public static tblUsers getUserFromLoginName(String loginName) {
        for (tblUsers user : AllUsersArrayList) {
            if (user.LoginName.equals(loginName)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Returns the first loaded project whose name matches exactly, or null. Two projects with the
     * same name resolve to whichever comes first in AllProjectsArrayList.
     */
    public static tblProject getProjectFromName(String projectName) {
        for (tblProject project : AllProjectsArrayList) {
            if (project.ProjectName.equals(projectName)) {
                return project;
            }
        }
        return null;
    }

    /**
     * Links a user to a company by comparing compID with the user's CompanyID. It returns the
     * first match, or null when the company list has no such ID.
     */
    public static tblCompany getCompanyFromUser(tblUsers user) {
        for (tblCompany comp : AllCompaniesArrayList) {
            if (comp.compID == user.CompanyID) {
                return comp;
            }
        }
        return null;
    }

    /**
     * Returns the first mapping row for this user and project. It returns null when there are no
     * rows or when open throws an SQLException.
     */
    public static tblUserMapping GetProjectMapping(Context context, long userId, int projectId) {
        tblUserMappingArrayList allUserMappingArrayList = new tblUserMappingArrayList(context);
        try {
            allUserMappingArrayList.open();
            allUserMappingArrayList.GetUserDetails(userId, projectId);
            allUserMappingArrayList.close();
            // The loop returns on its first pass, so only the first row is used and any later rows
            // are ignored.
            for (tblUserMapping userMapping : allUserMappingArrayList) {
                return userMapping;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first stored max-ID row, or null if the table is empty or opening fails.
     */
    public static tblLocalMaxIDs GetMaxIDs(Context context) {
        tblLocalMaxIDsArrayList allMaxIDsArrayList = new tblLocalMaxIDsArrayList(context);

        try {
            allMaxIDsArrayList.open();
            allMaxIDsArrayList.QuerySelectAll();
            allMaxIDsArrayList.close();
            for (tblLocalMaxIDs maxIds : allMaxIDsArrayList) {
                return maxIds;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Writes the static tblMaxIDs back to the table. Set or change that field first, or this
     * writes whatever it held before, or passes null.
     */
    public static void UpdateMaxIDs(Context context) {
        tblLocalMaxIDsArrayList allMaxIDsArrayList = new tblLocalMaxIDsArrayList(context);

        try {
            allMaxIDsArrayList.open();
            // Failures are printed only, so the caller cannot tell whether the counters were
            // saved.
            allMaxIDsArrayList.Update(tblMaxIDs);
            allMaxIDsArrayList.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the name field that matches the level type of obj, for levels 1 to 4. Any other
     * object, including null, gives an empty string, because instanceof is false for null.
     */
    public static String getLevelName(Object obj) {
        if (obj instanceof tblLevel1) {
            return ((tblLevel1) obj).level1Name;
        } else if (obj instanceof tblLevel2) {
            return ((tblLevel2) obj).level2Name;
        } else if (obj instanceof tblLevel3) {
            return ((tblLevel3) obj).level3Name;
        } else if (obj instanceof tblLevel4) {
            return ((tblLevel4) obj).level4Name;
        }
        return "";
    }

    /**
     * Same type dispatch as getLevelName, returning the stored node path instead. It is read by
     * UpdateSelectedLocation.
     */
    public static String getNodePathWithName(Object obj) {
        if (obj instanceof tblLevel1) {
            return ((tblLevel1) obj).nodePathWithName;
        } else if (obj instanceof tblLevel2) {
            return ((tblLevel2) obj).nodePathWithName;
        } else if (obj instanceof tblLevel3) {
            return ((tblLevel3) obj).nodePathWithName;
        } else if (obj instanceof tblLevel4) {
            return ((tblLevel4) obj).nodePathWithName;
        }
        return "";
    }

    /**
     * Options that decode a camera photo at the largest power-of-two reduction that still leaves
     * it at least 480x360, the size the photo screens scale it to. A 4000x3000 photo decodes at 1000x750.
     */
    public static BitmapFactory.Options GetPhotoDecodeOptions(String PictureFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(PictureFile, options);
        int sampleSize = 1;
        // The sample size doubles while halving again would still leave at least 480 by 360. For a
        // 4000x3000 file it goes 1, 2, 4, 8. At 16 the width would be 250, below 480, so
        // inSampleSize ends at 8 and the decode is about 500x375. A file that cannot be read
        // reports outWidth 0, which keeps the size at 1.
        while (options.outWidth / (sampleSize * 2) >= 480 && options.outHeight / (sampleSize * 2) >= 360) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss at a fixed offset of five and a half hours
     * ahead of GMT, whatever the device's own zone, then appends a dot and the millisecond count.
     */
    public static String GetCurrentDateTime() {
        long millis = System.currentTimeMillis();

        Date date = new Date(millis);
        Calendar cal = Calendar.getInstance();
        // Milliseconds come from a separate Calendar read and are not zero-padded. A value of 7 is
        // appended as .7, so the text from this method does not sort as a fixed-width timestamp.
        int milliseconds = cal.get(Calendar.MILLISECOND);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        String dateSubmittedOn = dateFormat.format(date) + "." + String.valueOf(milliseconds);

        return dateSubmittedOn;
    }

    /**
     * Day-first dd-MM-yyyy HH:mm:ss form at the same fixed offset as GetCurrentDateTime, without
     * milliseconds.
     */
    public static String GetDateTimeStamp() {
        long millis = System.currentTimeMillis();

        Date date = new Date(millis);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        String strCurrDate = dateFormat.format(date);

        return strCurrDate;
    }

    /**
     * Defaults to ALL; other code can overwrite it.
     */
    public static String SyncMod = "ALL";

    public static String GetSQLServerConnectionString() {
        String connectionString;
        connectionString = "jdbc:jtds:sqlserver:/" + QCSettings.ServerAddress + ":1833;instanceName=MSSQLServer;DatabaseName="
                + "QcopSite" + ";integratedSecurity=true;user=sa;password=DB_PASSWORD";
        return connectionString;
    }

    /**
     * Picks the next main ID for an action by taking the larger of two candidates: the stored
     * counter for actionName plus one, and the next ID derived from that action's own table. For
     * QA, a stored 41 gives 42 and a table maximum of 50 gives 51, so 51 is returned. With a table
     * maximum of 30 the table gives 31, so 42 is returned. The result is not written back here.
     */
    public static int GetNextMainID(Context context, String actionName) {
        int MaxID = 0;
        int MaxIDNew = 0;
        try {
            tblLocalMaxIDsArrayList maxIdsList = new tblLocalMaxIDsArrayList(context);
            maxIdsList.open();
            // If open fails, MaxIDNew stays 0 and becomes 1 below, so only the table candidate can
            // raise the result.
            MaxIDNew = maxIdsList.GetMainID(actionName);
            maxIdsList.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The increment happens even when reading the counter failed, so the stored candidate is
        // at least 1.
        MaxIDNew++;
        // Each name matches at most one branch. A name not listed, such as a misspelt one, leaves
        // MaxID at 0 and returns 0, discarding the stored candidate. A null actionName throws
        // here.
        if (actionName.equals("QA")) {
            MaxID = GetNextMainId(context);
            if (MaxIDNew > MaxID) {
                MaxID = MaxIDNew;
            }
        }
        if (actionName.equals("QASub")) {
            MaxID = GetNextInspectionId(context);

            if (MaxIDNew > MaxID) {
                MaxID = MaxIDNew;
            }
        }
        if (actionName.equals("HS")) {
            MaxID = GetNextMainIdHs(context);
            if (MaxIDNew > MaxID) {
                MaxID = MaxIDNew;
            }
        }
        if (actionName.equals("HSSub")) {
            MaxID = GetNextInspectionIdHS(context);

            if (MaxIDNew > MaxID) {
                MaxID = MaxIDNew;
            }
        }
        if (actionName.equals("Mat")) {
            MaxID = GetNextMainIdMat(context);
            if (MaxIDNew > MaxID) {
                MaxID = MaxIDNew;
            }
        }
        if (actionName.equals("MatSub")) {
            MaxID = GetNextInspectionIdMat(context);

            if (MaxIDNew > MaxID) {
                MaxID = MaxIDNew;
            }
        }
        if (actionName.equals("NC")) {
            MaxID = GetNextMainId_Obs(context);
            if (MaxIDNew > MaxID) {
                MaxID = MaxIDNew;
            }
        }
        if (actionName.equals("Snag")) {
            MaxID = GetNextDefectId(context);
            if (MaxIDNew > MaxID) {
                MaxID = MaxIDNew;
            }
        }
        if (actionName.equals("RFI")) {
            MaxID = GetNextMainIdRFI(context);
            if (MaxIDNew > MaxID) {
                MaxID = MaxIDNew;
            }
        }
        if (actionName.equals("Wdc")) {
            MaxID = GetNextMainIdWdc(context);
            if (MaxIDNew > MaxID) {
                MaxID = MaxIDNew;
            }
        }
        if (actionName.equals("WdcSub")) {
            MaxID = GetNextInspectionIdWdc(context);
            if (MaxIDNew > MaxID) {
                MaxID = MaxIDNew;
            }
        }
        if (actionName.equals("Dlr")) {
            MaxID = GetNextMainIdDlr(context);
            if (MaxIDNew > MaxID) {
                MaxID = MaxIDNew;
            }
        }
        if (actionName.equals("Wp")) {
            MaxID = GetNextMainIdWp(context);
            if (MaxIDNew > MaxID) {
                MaxID = MaxIDNew;
            }
        }
        if (actionName.equals("WpSub")) {
            MaxID = GetNextInspectionIdWp(context);
            if (MaxIDNew > MaxID) {
                MaxID = MaxIDNew;
            }
        }
        // Besides the return value, the chosen branch has also overwritten CurrentMainId or
        // CurrentInspectionId through the helper it called.
        return MaxID;
    }

    /**
     * Reads the highest QA main ID into CurrentMainId and returns it plus one, leaving
     * CurrentMainId equal to the returned value. If the read fails, the previous CurrentMainId is
     * incremented instead, so the result depends on earlier calls.
     */
    public static int GetNextMainId(Context context) {
        try {
            tblQaWorkMainArrayList allInspRow = new tblQaWorkMainArrayList(
                    context);
            allInspRow.open();
            CurrentMainId = allInspRow.GetInspectionIdMax();
            allInspRow.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        // A pre-increment, so the field and the return value stay equal. Two calls without a save
        // in between return the same ID.
        return ++CurrentMainId;
    }

    public static int GetNextMainIdWp(Context context) {
        try {
            tblWpWorkMainArrayList allInspRow = new tblWpWorkMainArrayList(
                    context);
            allInspRow.open();
            CurrentMainId = allInspRow.GetInspectionIdMax();
            allInspRow.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return ++CurrentMainId;
    }

    public static int GetNextMainIdWdc(Context context) {
        try {
            tblWdcWorkMainArrayList allInspRow = new tblWdcWorkMainArrayList(
                    context);
            allInspRow.open();
            CurrentMainId = allInspRow.GetInspectionIdMax();
            allInspRow.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return ++CurrentMainId;
    }

    public static int GetNextMainIdRFI(Context context) {
        try {
            tblRFIWorkMainArrayList allInspRow = new tblRFIWorkMainArrayList(
                    context);
            allInspRow.open();
            CurrentMainId = allInspRow.GetInspectionIdMax();
            allInspRow.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return ++CurrentMainId;
    }

    /**
     * Unlike the QA, Wp, Wdc and RFI versions, which catch any Exception, this and the other
     * SQLException-only getters below let runtime exceptions from the wrapper propagate.
     */
    public static int GetNextMainIdHs(Context context) {
        try {
            tblHsWorkMainArrayList allMainRow = new tblHsWorkMainArrayList(
                    context);
            allMainRow.open();
            CurrentMainId = allMainRow.GetInspectionIdMax();
            allMainRow.close();
        } catch (SQLException exc) {
            exc.printStackTrace();
        }
        return ++CurrentMainId;
    }

    public static int GetNextMainIdMat(Context context) {
        try {
            tblMatWorkMainArrayList allInspRow = new tblMatWorkMainArrayList(
                    context);
            allInspRow.open();
            CurrentMainId = allInspRow.GetInspectionIdMax();
            allInspRow.close();
        } catch (SQLException exc) {
            exc.printStackTrace();
        }
        return ++CurrentMainId;
    }

    public static int GetNextMainId_Obs(Context context) {
        try {
            tblNcWorkMainArrayList allInspRow = new tblNcWorkMainArrayList(
                    context);
            allInspRow.open();
            CurrentMainId = allInspRow.GetInspectionIdMax();
            allInspRow.close();
        } catch (SQLException exc) {
            exc.printStackTrace();
        }
        return ++CurrentMainId;
    }

    /**
     * Sub-inspection counterpart of GetNextMainId, using CurrentInspectionId. It shares that field
     * with the other sub-inspection, defect and DLR getters.
     */
    public static int GetNextInspectionId(Context context) {
        try {
            tblQaWorkSubArrayList allInspRec = new tblQaWorkSubArrayList(
                    context);
            allInspRec.open();
            CurrentInspectionId = allInspRec.GetInspectionIdMax();
            allInspRec.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return ++CurrentInspectionId;
    }

    public static int GetNextInspectionIdWp(Context context) {
        try {
            tblWpWorkSubArrayList allInspRec = new tblWpWorkSubArrayList(
                    context);
            allInspRec.open();
            CurrentInspectionId = allInspRec.GetInspectionIdMax();
            allInspRec.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return ++CurrentInspectionId;
    }

    public static int GetNextInspectionIdWdc(Context context) {
        try {
            tblWdcWorkSubArrayList allInspRec = new tblWdcWorkSubArrayList(
                    context);
            allInspRec.open();
            CurrentInspectionId = allInspRec.GetInspectionIdMax();
            allInspRec.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return ++CurrentInspectionId;
    }

    /**
     * Same pattern for health and safety sub rows; only an SQLException is caught.
     */
    public static int GetNextInspectionIdHS(Context context) {

        try {
            tblHsWorkSubArrayList allInspRec = new tblHsWorkSubArrayList(
                    context);
            allInspRec.open();
            CurrentInspectionId = allInspRec.GetInspectionIdMax();
            allInspRec.close();
        } catch (SQLException exc) {
            exc.printStackTrace();
        }
        return ++CurrentInspectionId;
    }

    public static int GetNextInspectionIdMat(Context context) {
        try {
            tblMatWorkSubArrayList allInspRec = new tblMatWorkSubArrayList(
                    context);
            allInspRec.open();
            CurrentInspectionId = allInspRec.GetInspectionIdMax();
            allInspRec.close();
        } catch (SQLException exc) {
            exc.printStackTrace();
        }
        return ++CurrentInspectionId;
    }

    /**
     * Activity register version. It shares CurrentMainId with the main-record getters, so calling
     * it overwrites the value they left there.
     */
    public static int GetNextActId(Context context) {
        try {
            tblActivityRegisterArrayList allInspRow = new tblActivityRegisterArrayList(
                    context);
            allInspRow.open();
            CurrentMainId = allInspRow.GetActIDMax();
            allInspRow.close();
        } catch (SQLException exc) {
            exc.printStackTrace();
        }
        return ++CurrentMainId;
    }

    /**
     * Progress activity version, with the same sharing of CurrentMainId.
     */
    public static int GetNextProgressActId(Context context) {
        try {
            tblProgressActivityRegisterArrayList allInspRow = new tblProgressActivityRegisterArrayList(
                    context);
            allInspRow.open();
            CurrentMainId = allInspRow.GetActIDMax();
            allInspRow.close();
        } catch (SQLException exc) {
            exc.printStackTrace();
        }
        return ++CurrentMainId;
    }

    /**
     * Image IDs are per record: the wrapper's maximum for this RFI row plus one, for example 3
     * existing images giving 4 if they are numbered 1 to 3. The overload is chosen by the static
     * type of the second argument. Unlike the record getters, database errors propagate and no
     * shared field changes.
     */
    public static int GetNextImageId(Context context,
                                     tblRFIWorkMain tblRfiMain2) throws SQLException {

        tblPivotRfiImageArrayList allImages = new tblPivotRfiImageArrayList(
                context);
        allImages.open();
        int ImageId = allImages.GetImageIdMax(tblRfiMain2);
        allImages.close();
        return ++ImageId;
    }

    /**
     * Checklist-image counterpart for a QA sub row, built the same way.
     */
    public static int GetNextImageId(Context context,
                                     tblQaWorkSub tblInspection) throws SQLException {

        tblPivotChkListImageArrayList allImages = new tblPivotChkListImageArrayList(
                context);
        allImages.open();
        int ImageId = allImages.GetImageIdMax(tblInspection);
        allImages.close();
        return ++ImageId;
    }

    public static int GetNextImageId(Context context,
                                     tblWpWorkSub tblInspection) throws SQLException {

        tblPivotWpChkListImageArrayList allImages = new tblPivotWpChkListImageArrayList(
                context);
        allImages.open();
        int ImageId = allImages.GetImageIdMax(tblInspection);
        allImages.close();
        return ++ImageId;
    }

    public static int GetNextImageId(Context context,
                                     tblWdcWorkSub tblInspection) throws SQLException {

        tblPivotWdcImageArrayList allImages = new tblPivotWdcImageArrayList(
                context);
        allImages.open();
        int ImageId = allImages.GetImageIdMax(tblInspection);
        allImages.close();
        return ++ImageId;
    }

    public static int GetNextImageId(Context context,
                                     tblHsWorkSub tblInspection) throws SQLException {

        tblPivotHsImageArrayList allImages = new tblPivotHsImageArrayList(
                context);
        allImages.open();
        int ImageId = allImages.GetImageIdMax(tblInspection);
        allImages.close();
        return ++ImageId;
    }

    public static int GetNextImageId(Context context,
                                     tblNcWorkMain tblInspection) throws SQLException {

        tblPivotNcImageArrayList allImages = new tblPivotNcImageArrayList(
                context);
        allImages.open();
        int ImageId = allImages.GetImageIdMax(tblInspection);
        allImages.close();
        return ++ImageId;
    }

    public static int GetNextImageId(Context context,
                                     tblMatWorkSub tblInspection) throws SQLException {

        tblPivotMatImageArrayList allImages = new tblPivotMatImageArrayList(
                context);
        allImages.open();
        int ImageId = allImages.GetImageIdMax(tblInspection);
        allImages.close();
        return ++ImageId;
    }

    /**
     * Image IDs for an activity are keyed by project and activity ID instead of a row object.
     */
    public static int GetNextImageId(Context context, int pID,
                                     int activityID) throws SQLException {

        tblPivotActImageArrayList allImages = new tblPivotActImageArrayList(
                context);
        allImages.open();
        int ImageId = allImages.GetImageIdMax(pID, activityID);
        allImages.close();
        return ++ImageId;
    }

    /**
     * Same as the activity overload, using the progress-activity image table.
     */
    public static int GetNextImageProgressId(Context context, int pID,
                                             int activityID) throws SQLException {

        tblPivotProgressActImageArrayList allImages = new tblPivotProgressActImageArrayList(
                context);
        allImages.open();
        int ImageId = allImages.GetImageIdMax(pID, activityID);
        allImages.close();
        return ++ImageId;
    }

    /**
     * Unlike the record getters, these audit getters take a database the caller already has open
     * and neither open nor close it. That lets them run inside the caller's transaction. Each sets
     * CurrentAuditId to the table maximum and returns it plus one.
     */
    public static int GetNextAuditId(SQLiteDatabase db) throws SQLException {
        CurrentAuditId = tblDefAuditTrailArrayList.GetAuditIdMax(db);
        return ++CurrentAuditId;
    }

    /**
     * QA main audit trail, same contract as GetNextAuditId.
     */
    public static int GetNextAuditId_QaMain(SQLiteDatabase db)
            throws SQLException {

        CurrentAuditId = tblQaWorkMainAuditTrailArrayList.GetAuditIdMax(db);
        return ++CurrentAuditId;
    }

    public static int GetNextAuditId_WpMain(SQLiteDatabase db)
            throws SQLException {

        CurrentAuditId = tblWpWorkMainAuditTrailArrayList.GetAuditIdMax(db);
        return ++CurrentAuditId;
    }

    public static int GetNextAuditId_WdcMain(SQLiteDatabase db)
            throws SQLException {

        CurrentAuditId = tblWdcWorkMainAuditTrailArrayList.GetAuditIdMax(db);
        return ++CurrentAuditId;
    }

    public static int GetNextAuditId_RfiMain(SQLiteDatabase db)
            throws SQLException {

        CurrentAuditId = tblRFIWorkMainAuditTrailArrayList.GetAuditIdMax(db);
        return ++CurrentAuditId;
    }

    public static int GetNextAuditId_QaSub(SQLiteDatabase db)
            throws SQLException {
        CurrentAuditId = tblQaWorkSubAuditTrailArrayList.GetAuditIdMax(db);
        return ++CurrentAuditId;
    }

    public static int GetNextAuditId_WpSub(SQLiteDatabase db)
            throws SQLException {
        CurrentAuditId = tblWpWorkSubAuditTrailArrayList.GetAuditIdMax(db);
        return ++CurrentAuditId;
    }

    public static int GetNextAuditId_WdcSub(SQLiteDatabase db)
            throws SQLException {
        CurrentAuditId = tblWdcWorkSubAuditTrailArrayList.GetAuditIdMax(db);
        return ++CurrentAuditId;
    }

    public static int GetNextAuditId_HsMain(SQLiteDatabase db)
            throws SQLException {

        CurrentAuditId = tblHsWorkMainAuditTrailArrayList.GetAuditIdMax(db);
        return ++CurrentAuditId;
    }

    public static int GetNextAuditId_HsSub(SQLiteDatabase db)
            throws SQLException {

        CurrentAuditId = tblHsWorkSubAuditTrailArrayList.GetAuditIdMax(db);
        return ++CurrentAuditId;
    }

    public static int GetNextAuditId_NcMain(SQLiteDatabase db)
            throws SQLException {

        CurrentAuditId = tblNcWorkMainAuditTrailArrayList.GetAuditIdMax(db);
        return ++CurrentAuditId;
    }

    public static int GetNextAuditId_MatMain(SQLiteDatabase db)
            throws SQLException {

        CurrentAuditId = tblMatWorkMainAuditTrailArrayList.GetAuditIdMax(db);
        return ++CurrentAuditId;
    }

    public static int GetNextAuditId_MatSub(SQLiteDatabase db)
            throws SQLException {

        CurrentAuditId = tblMatWorkSubAuditTrailArrayList.GetAuditIdMax(db);
        return ++CurrentAuditId;
    }

    /**
     * Audit IDs for the activity register come from the wrapper's BoQ-specific maximum.
     */
    public static int GetNextAuditId_BoQ(SQLiteDatabase db)
            throws SQLException {
        CurrentAuditId = tblActAuditTrailArrayList.GetAuditIdMaxBoQ(db);
        return ++CurrentAuditId;
    }

    /**
     * Builds PrjID_TabID_InspID_imgNum_QA.jpg, for example 3_12_45_2_QA.jpg for project 3, tab 12,
     * inspection 45 and image 2. The other overloads differ only in the suffix and, for main-level
     * rows, in the third field.
     */
    public static String GetImageName(tblQaWorkSub srb, int imgNum) {
        return String.format("%d_%d_%d_%d_" + "%s" + ".jpg", srb.PrjID,
                srb.TabID, srb.InspID, imgNum, "QA");
    }

    public static String GetImageName(tblWpWorkSub srb, int imgNum) {
        return String.format("%d_%d_%d_%d_" + "%s" + ".jpg", srb.PrjID,
                srb.TabID, srb.InspID, imgNum, "Wp");
    }

    public static String GetImageName(tblWdcWorkSub srb, int imgNum) {
        return String.format("%d_%d_%d_%d_" + "%s" + ".jpg", srb.PrjID,
                srb.TabID, srb.InspID, imgNum, "Wdc");
    }

    public static String GetImageName(tblHsWorkSub srb, int imgNum) {
        return String.format("%d_%d_%d_%d_" + "%s" + ".jpg", srb.PrjID,
                srb.TabID, srb.InspID, imgNum, "HS");
    }

    public static String GetImageName(tblMatWorkSub srb, int imgNum) {
        return String.format("%d_%d_%d_%d_" + "%s" + ".jpg", srb.PrjID,
                srb.TabID, srb.InspID, imgNum, "Mat");
    }

    /**
     * Observation images use MainID in the third slot and the Obs suffix.
     */
    public static String GetImageName(tblNcWorkMain srb, int imgNum) {
        return String.format("%d_%d_%d_%d_" + "%s" + ".jpg", srb.PrjID,
                srb.TabID, srb.MainID, imgNum, "Obs");
    }

    /**
     * Activity register images use PDA_ID in the second slot where the others use TabID, and the
     * BoQ suffix.
     */
    public static String GetImageNameAct(tblActivityRegister ra, int imgNum) {
        return String.format("%d_%d_%d_%d_" + "%s" + ".jpg", ra.PrjID,
                ra.PDA_ID, ra.ActID, imgNum, "BoQ");

    }

    /**
     * Progress activities use TabID and the Prog suffix.
     */
    public static String GetImageNameProgressAct(tblProgressActivityRegister ra, int imgNum) {
        return String.format("%d_%d_%d_%d_" + "%s" + ".jpg", ra.PrjID,
                ra.TabID, ra.ActID, imgNum, "Prog");

    }

    /**
     * RFI images use MainID and the RFI suffix.
     */
    public static String GetImageName(tblRFIWorkMain srb, int imgNum) {
        return String.format("%d_%d_%d_%d_" + "%s" + ".jpg", srb.PrjID,
                srb.TabID, srb.MainID, imgNum, "RFI");
    }

    /**
     * Shows a modal message titled QCop with a single OK button. The context has to be able to
     * host a dialog window, and the call returns at once without waiting for the user.
     */
    public static void ShowInformationMessage(Context context, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setTitle("QCop");

        alertDialog.setMessage(message);

        // Non-cancelable, so back or an outside tap does not dismiss it; only OK does.
        alertDialog.setCancelable(false);

        // The listener is empty, and the dialog dismisses itself when its button is pressed, so OK
        // only closes it.
        alertDialog.setButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }
        );

        alertDialog.setIcon(R.drawable.icon);
        alertDialog.show();
    }

    /**
     * Informs the user that no network is connected. Its Try again button only closes the dialog;
     * any retry is up to the caller.
     */
    public static void ShowNoInternetMessage(Context contet) {

        AlertDialog alertDialog = new AlertDialog.Builder(contet).create();

        alertDialog.setTitle("No Internet");
        alertDialog
                .setMessage("No Wi-Fi or Internet connected! Please check and try again");
        // Unlike the other two dialogs, this one can also be dismissed with back or an outside
        // tap.
        alertDialog.setCancelable(true);

        alertDialog.setButton("Try again",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDialog.setIcon(R.drawable.icon);
        alertDialog.show();
    }

    /**
     * Non-cancelable confirmation whose OK listener is empty, so pressing OK only closes it.
     */
    public static void ShowAlertDialog(Context contet) {

        AlertDialog alertDialog = new AlertDialog.Builder(contet).create();

        alertDialog.setTitle("Reset...");
        alertDialog
                .setMessage("Are you sure?");
        alertDialog.setCancelable(false);

        alertDialog.setButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDialog.setIcon(R.drawable.icon);
        alertDialog.show();
    }

    /**
     * Joins each column as name, space, type, with commas between them. Columns (ID, INTEGER) and
     * (Name, TEXT) for table T give CREATE TABLE IF NOT EXISTS T (ID INTEGER,Name TEXT);. Names
     * and types are inserted verbatim, without quoting.
     */
    public static String getCreateTableQuery(String tableName, ArrayList<QCDBColumn> columns) {
        String columnsQuery = "";
        for (QCDBColumn column : columns) {
            columnsQuery += column.Name + " " + column.Type + ",";
        }

        // Drops the trailing comma. An empty column list makes this substring(0, -1), which throws
        // StringIndexOutOfBoundsException.
        columnsQuery = columnsQuery.substring(0, columnsQuery.length() - 1);
        String result = "CREATE TABLE IF NOT EXISTS " + tableName + " (" + columnsQuery + ");";
        return result;
    }

    /**
     * Points PathFileDbQCop at the shared database for project 0 or at that project's file
     * otherwise, then asks every table class to create its table in that database. The path change
     * persists for later callers that read PathFileDbQCop.
     */
    public static void createAllTablesIfNotCreated(Context context, int projectId) {
        // Project 0 selects the shared file set in UpdateAllPathsAndCreateFolders. For project 12
        // the file is ProjectFiles/Database/Project_Id_12/ followed by DBNAME.
        if (projectId == 0) {
            QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
        } else {
            // The folder must already exist, for example from CreateDbPath(projectId), because
            // this only builds the path.
            QCHelper.PathFileDbQCop = QCHelper.PathProjectFiles + "/Database/Project_Id_" + projectId + "/" + DBNAME;
        }

        // The path is assigned before this helper is constructed and the database opened.
        QCSQLiteDB myDbHelper = new QCSQLiteDB(context);
        SQLiteDatabase db = myDbHelper.getWritableDatabase();

        // The shared and the per-project databases both receive this same full set of tables.
        tblUsers.createTableIfDoesNotExist(db);
        tblCompany.createTableIfDoesNotExist(db);
        tblProject.createTableIfDoesNotExist(db);
        tblChkListItem.createTableIfDoesNotExist(db);
        tblChkListGroup.createTableIfDoesNotExist(db);
        tblChkListCategory.createTableIfDoesNotExist(db);
        tblHseItem.createTableIfDoesNotExist(db);
        tblHseGroup.createTableIfDoesNotExist(db);
        tblHseCategory.createTableIfDoesNotExist(db);
        tblMatCategory.createTableIfDoesNotExist(db);
        tblMatGroup.createTableIfDoesNotExist(db);
        tblMatItem.createTableIfDoesNotExist(db);
        tblMatUnit.createTableIfDoesNotExist(db);
        tblWdcCategory.createTableIfDoesNotExist(db);
        tblWdcGroup.createTableIfDoesNotExist(db);
        tblDiscipline.createTableIfDoesNotExist(db);
        tblSubItm.createTableIfDoesNotExist(db);
        tblItmDfcts.createTableIfDoesNotExist(db);
        tblPackage.createTableIfDoesNotExist(db);
        tblActivity.createTableIfDoesNotExist(db);
        tblSubActivity.createTableIfDoesNotExist(db);
        tblProgressActivity.createTableIfDoesNotExist(db);
        tblProgressSubActivity.createTableIfDoesNotExist(db);
        tblDlrNatureOfWork.createTableIfDoesNotExist(db);
        tblDlrSubTrade.createTableIfDoesNotExist(db);
        tblDlrLaborType.createTableIfDoesNotExist(db);
        tblWpChkListItem.createTableIfDoesNotExist(db);
        tblWpChkListGroup.createTableIfDoesNotExist(db);
        tblWpChkListCategory.createTableIfDoesNotExist(db);
        tblLevel1.createTableIfDoesNotExist(db);
        tblLevel2.createTableIfDoesNotExist(db);
        tblLevel3.createTableIfDoesNotExist(db);
        tblLevel4.createTableIfDoesNotExist(db);
        tblLevel5.createTableIfDoesNotExist(db);
        tblLevel6.createTableIfDoesNotExist(db);
        tblPivotChkListImage.createTableIfDoesNotExist(db);
        tblPivotHsImage.createTableIfDoesNotExist(db);
        tblPivotSnagImage.createTableIfDoesNotExist(db);
        tblPivotNcImage.createTableIfDoesNotExist(db);
        tblPivotMatImage.createTableIfDoesNotExist(db);
        tblPivotActImage.createTableIfDoesNotExist(db);
        tblPivotProgressActImage.createTableIfDoesNotExist(db);
        tblPivotRfiImage.createTableIfDoesNotExist(db);
        tblPivotCusFlatImage.createTableIfDoesNotExist(db);
        tblPivotWdcImage.createTableIfDoesNotExist(db);
        tblPivotWpChkListImage.createTableIfDoesNotExist(db);
        tblSettingsLocal.createTableIfDoesNotExist(db);
        tblLocalMaxIDs.createTableIfDoesNotExist(db);
        tblQaWorkMain.CreateTableIfDoesNotExist(db);
        tblQaWorkMain_Online.CreateTableIfDoesNotExist(db);
        tblQaWorkMainCustomer.CreateTableIfDoesNotExist(db);
        tblQaWorkMainAuditTrail.CreateTableIfDoesNotExist(db);
        tblQaWorkSub.createTableIfDoesNotExist(db);
        tblQaWorkSubCustomer.createTableIfDoesNotExist(db);
        tblQaWorkSubAuditTrail.createTableIfDoesNotExist(db);
        tblWdcWorkMain.CreateTableIfDoesNotExist(db);
        tblWdcWorkMainAuditTrail.CreateTableIfDoesNotExist(db);
        tblWdcWorkSub.createTableIfDoesNotExist(db);
        tblWdcWorkSubAuditTrail.createTableIfDoesNotExist(db);
        tblHsWorkMain.CreateTableIfDoesNotExist(db);
        tblHsWorkMain_Online.CreateTableIfDoesNotExist(db);
        tblHsWorkMainAuditTrail.CreateTableIfDoesNotExist(db);
        tblHsWorkSub.createTableIfDoesNotExist(db);
        tblHsWorkSubAuditTrail.createTableIfDoesNotExist(db);
        tblHsWpList.CreateTableIfDoesNotExist(db);
        tblWorkPermits.createTableIfDoesNotExist(db);
        tblWorkers.createTableIfDoesNotExist(db);
        tblNcWorkMain.CreateTableIfDoesNotExist(db);
        tblNcWorkMain_Online.CreateTableIfDoesNotExist(db);
        tblNcWorkMainAuditTrail.CreateTableIfDoesNotExist(db);
        tblDefects.createTableIfDoesNotExist(db);
        tblDefects_Online.createTableIfDoesNotExist(db);
        tblDefAuditTrail.createTableIfDoesNotExist(db);
        tblDlr.createTableIfDoesNotExist(db);
        tblDlrCount.createTableIfDoesNotExist(db);
        tblMatWorkMain.CreateTableIfDoesNotExist(db);
        tblMatWorkMainAuditTrail.CreateTableIfDoesNotExist(db);
        tblMatWorkSub.createTableIfDoesNotExist(db);
        tblMatWorkSubAuditTrail.createTableIfDoesNotExist(db);
        tblUserMapping.createTableIfDoesNotExist(db);
        tblUpdationList.createTableIfDoesNotExist(db);
        tblAppSettings.createTableIfDoesNotExist(db);
        tblActivityRegister.CreateTableIfDoesNotExist(db);
        tblActAuditTrail.createTableIfDoesNotExist(db);
        tblProgressActivityRegister.CreateTableIfDoesNotExist(db);
        tblProgressActivityRegister_Online.CreateTableIfDoesNotExist(db);
        tblProgressActAuditTrail.createTableIfDoesNotExist(db);
        tblRFIWorkMain.CreateTableIfDoesNotExist(db);
        tblRFIWorkMainAuditTrail.CreateTableIfDoesNotExist(db);
        tblWpWorkMain.CreateTableIfDoesNotExist(db);
        tblWpWorkMainAuditTrail.CreateTableIfDoesNotExist(db);
        tblWpWorkSub.createTableIfDoesNotExist(db);
        tblWpWorkSubAuditTrail.createTableIfDoesNotExist(db);

        // Closing the helper closes the writable database obtained above. No handle from this call
        // is left open.
        myDbHelper.close();

    }

    /**
     * Applies the flag to every descendant view, depth-first. The group passed in is itself left
     * unchanged, only its children and their children.
     */
    public static void setChildrenEnableDisable(ViewGroup vg, boolean enabled) {
        int childCount = vg.getChildCount(); // store total child count in a var

        // Traverse whole list
        for (int i = 0; i < childCount; i++) {

            // Get child object
            View v = vg.getChildAt(i);

            // Set enabled or disabled according to parameter "enabled"
            v.setEnabled(enabled);

            // A nested group is set first and then recursed into, so a group and everything below
            // it end up with the same flag.
            if (v instanceof ViewGroup) {
                // Call this function again recursively if v is a group
                setChildrenEnableDisable((ViewGroup) v, enabled);
            }
        }
    }

    /**
     * Writes straight into the shared label. txtExpDate must be assigned, and, as with any view,
     * the call belongs on the UI thread.
     */
    public static void SetExpDate(String dateText) {
        txtExpDate.setText(dateText);

    }

    /**
     * Snag image IDs, keyed by project and activity ID like the activity overload. Database errors
     * propagate.
     */
    public static int GetNextImageId_Snag(Context context, int pID,
                                          int activityID) throws SQLException {

        tblPivotSnagImageArrayList allImages = new tblPivotSnagImageArrayList(
                context);
        allImages.open();
        int imgID = allImages.GetImageIdMax(pID, activityID);
        allImages.close();
        return ++imgID;
    }

    /**
     * Snag image names have no type suffix: PrjID_TabID_DfctID_imgNum.jpg, for example
     * 3_12_45_2.jpg.
     */
    public static String GetImageNameSnag(tblDefects srb, int imgNum) {
        return String.format("%d_%d_%d_%d" + ".jpg", srb.PrjID, srb.TabID,
                srb.DfctID, imgNum);
    }

    /**
     * Returns the highest defect ID plus one, and stores it in CurrentInspectionId, shared with
     * the sub-inspection getters.
     */
    public static int GetNextDefectId(Context context) {
        try {
            tblDefectsArrayList allDefectsRec = new tblDefectsArrayList(
                    context);
            allDefectsRec.open();
            CurrentInspectionId = allDefectsRec.GetDfctIDMax();
            allDefectsRec.close();
        } catch (SQLException exc) {
            exc.printStackTrace();
        }
        return ++CurrentInspectionId;
    }

    /**
     * Returns the highest DLR ID plus one, using the same shared CurrentInspectionId field.
     */
    public static int GetNextMainIdDlr(Context context) {
        try {
            tblDlrArrayList allInspRec = new tblDlrArrayList(
                    context);
            allInspRec.open();
            CurrentInspectionId = allInspRec.GetDlrIDMax();
            allInspRec.close();
        } catch (SQLException exc) {
            exc.printStackTrace();
        }
        return ++CurrentInspectionId;
    }

    /**
     * Returns the constant 1 on every call.
     */
    public static int getDatabaseVersion() {
        return 1;
    }
}
