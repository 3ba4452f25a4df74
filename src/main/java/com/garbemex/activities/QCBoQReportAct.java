/*
 * Shows a list of activity-register records with their achieved and target BoQ quantities,
 * filtered by a package picked in a spinner, and lets the user change a record's status, add notes
 * or take a stamped photo for it. Picking a package runs PrepareAndExecute, which queries the
 * project database into a shared list and starts an AsyncTask that builds one card per record and
 * publishes each card to the UI thread. A long-press context menu stores the record id in
 * InternalID, and each later action reloads the record by that id, saves it and writes an
 * audit-trail row. Lookups set the shared QCHelper.PathFileDbQCop to the master or project path
 * right before opening their tables.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblActAuditTrailArrayList;
import com.garbemex.tables.tblActivity;
import com.garbemex.tables.tblActivityArrayList;
import com.garbemex.tables.tblActivityRegister;
import com.garbemex.tables.tblActivityRegisterArrayList;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblLevel3ArrayList;
import com.garbemex.tables.tblLevel4ArrayList;
import com.garbemex.tables.tblLevel5ArrayList;
import com.garbemex.tables.tblLevel6ArrayList;
import com.garbemex.tables.tblPackage;
import com.garbemex.tables.tblPackageArrayList;
import com.garbemex.tables.tblPivotActImageArrayList;
import com.garbemex.tables.tblSubActivity;
import com.garbemex.tables.tblSubActivityArrayList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Screen state lives in fields: the role flags are refreshed on each report run, while InternalID,
 * LL_Rpt_Details and the photo fields carry one record from the context menu through to the dialog
 * or camera result that finishes the action.
 */
public class QCBoQReportAct extends Activity {
	/**
	 * Role flags copied from QCHelper.ActiveUser each time PrepareAndExecute runs; until the first
	 * run they all stay false.
	 */
	boolean isUserMngmnt 	= false;
	boolean isContractor 	= false;
	boolean isConsultant 	= false;
	boolean isQuality 		= false;
	boolean isMaker 		= false;
	boolean isCRM 			= false;
	boolean isOpHead 		= false;
	boolean isProjHead 		= false;
	private Activity _activity;
	/**
	 * The card last long-pressed; SetStatus looks up its status text inside it.
	 */
	LinearLayout LL_Rpt_Details;
	/**
	 * Record id taken from the long-pressed card's tag; SetStatus, SetNotes, GetFileName and the
	 * Edit item all reload or pass on the record by this id.
	 */
	int InternalID = 0;
	int ActID = 0;
	private boolean FrmShowDetails=false;
	/**
	 * Record loaded by GetFileName before the camera opens, and reused by InsertImageToTable after
	 * the camera returns.
	 */
	private tblActivityRegister ptblActivityRegister;
	private tblActivityRegisterArrayList ptblActivityRegisterArrayList;
	private tblActivityRegister PvttblRegister;
	/**
	 * Full path the camera writes to and ProcessImage then rewrites; empty until a photo is
	 * requested.
	 */
	private String PictureFile="";
	/**
	 * Id and file name are worked out together in GetFileName, so the image row and the stamped
	 * caption name the same photo.
	 */
	private int newImageId=0;
	private	String newImageName="";
	/**
	 * Matched in onActivityResult to recognize the camera's result.
	 */
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE=100;
	/**
	 * Last QCHelper.SelectedLevel seen by onResume; null until the first resume.
	 */
	private String SelectedLevel;
	public TextView txtInternalID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcboqreport);
		_activity=this;
		
		// Fills the package spinner from the master database first; the list stays empty until a
		// package is chosen.
		AddFlatsToFilter();
		
		// The report header label is drawn white on dark gray.
		TextView tv = (TextView) findViewById(R.id.lblRptContractorBoq);
		tv.setBackgroundColor(Color.DKGRAY);
		tv.setTextColor(Color.WHITE);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		Spinner cmb_tower = (Spinner) findViewById(R.id.cmbRptContractorBoq);
		// Re-enabled on every resume so the package can be changed again.
		cmb_tower.setEnabled(true);
		
		if(SelectedLevel!=QCHelper.SelectedLevel){
			SelectedLevel=QCHelper.SelectedLevel;
			AddFlatsToFilter();
		}
		
		// Each call rebuilds the spinner with a new listener whose first-callback flag starts true
		// again, so resuming never reruns the report by itself; the list is rebuilt only when the
		// user picks a package.
		AddFlatsToFilter();
	}

	/**
	 * Closes this screen and returns to the one below it in the back stack.
	 */
	public void btnBoqGoHome_click(View v){
		finish();
		
	}
	

	/**
	 * Reruns the report for the package in the spinner: refreshes the role flags, builds an
	 * optional SQL fragment, queries the project database into the shared list, clears the
	 * container, then either shows a no-records toast or starts a new loading task.
	 */
	private void PrepareAndExecute(){
		isUserMngmnt 	= QCHelper.ActiveUser.IsManagement();
		isContractor 	= QCHelper.ActiveUser.IsSubContractor() ;
		isConsultant 	= QCHelper.ActiveUser.IsConsultant();
		isQuality 		= QCHelper.ActiveUser.IsQuality();
		isCRM 			= QCHelper.ActiveUser.IsCRM();
		isMaker 		= QCHelper.ActiveUser.IsMaker();
		isOpHead 		= QCHelper.ActiveUser.IsOpHead();
		isProjHead 		= QCHelper.ActiveUser.IsProjectHead();

		Spinner cmb_ContrBoq = (Spinner) findViewById(R.id.cmbRptContractorBoq);
		String selItem = cmb_ContrBoq.getSelectedItem().toString();
		tblPackage oPack;
		String WherePackage="";
		
		// The placeholder entry at position 0 means no package filter; a real package yields a
		// fragment such as " AND PackageID=7" for package 7, which is passed to
		// QuerySelectAll4SelectedLocation.
		if (selItem!="Select"){
			oPack = (tblPackage) cmb_ContrBoq.getSelectedItem();
			WherePackage=" AND PackageID=" + oPack.PackageID;
		}
		
		// The register is read from the project database, so the shared path is switched before
		// the list opens.
		QCHelper.PathFileDbQCop=QCHelper.PathProjectDbQCop;
		ptblActivityRegisterArrayList=new tblActivityRegisterArrayList(this);
		
		// A failed open or query is only logged; the list is then read as it stands.
		try {
			ptblActivityRegisterArrayList.open();				
			ptblActivityRegisterArrayList.QuerySelectAll4SelectedLocation(WherePackage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LinearLayout LL_Rpt_Details = (LinearLayout) findViewById(R.id.LL_Rpt_BoqListMain);
		// Old cards are removed before the size check, so an empty result leaves a blank list
		// behind the toast.
		LL_Rpt_Details.removeAllViews();
		try{
			if(ptblActivityRegisterArrayList.size()==0){
				Toast.makeText(getApplicationContext(), "No Record Found !!",
				Toast.LENGTH_LONG).show();
				return;	
			}else{
				RelativeLayout loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanelBoq);
				loadingPanel.setVisibility(View.VISIBLE);
				
				// Storing the new task in reportTask before execute means any older task still
				// running sees on its next row that it was replaced and stops adding cards.
				reportTask = new PMExecReportAsyncAct();
				reportTask.execute(new Boolean[] {true,true,true});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
	}	

	/**
	 * Loads every package from the master database into the spinner, with a "Select" entry of id 0
	 * placed first so the spinner opens on no filter.
	 */
	private void AddFlatsToFilter(){
		
		QCHelper.PathFileDbQCop=QCHelper.PathMasterDbQCop;
		
		tblPackageArrayList tblFltList = null;

		Spinner cmb_ContrBoq = (Spinner) findViewById(R.id.cmbRptContractorBoq);
		
		try {
			tblFltList= new tblPackageArrayList(this);
			tblFltList.open();
			tblFltList.querySelectAll();
			tblFltList.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		tblPackage t1=new tblPackage();
		t1.PackageID=0;
		t1.PackageName="Select";
		// Inserted after the query, so it always sits ahead of the real packages.
		tblFltList.add(0,t1);
		
	    // ArrayAdapter shows each tblPackage through its toString, and PrepareAndExecute casts the
	    // selected item back to tblPackage.
	    ArrayAdapter<tblPackage> dataAdapter = new ArrayAdapter<tblPackage>(this,android.R.layout.simple_spinner_item, tblFltList);
	    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    cmb_ContrBoq.setAdapter(dataAdapter);
	    cmb_ContrBoq.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		
		    // A Spinner reports its initial selection once after the adapter is set; this flag
		    // swallows that first callback so the report runs only on later picks.
		    boolean isFirstTime=true;

	        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	        	if(!isFirstTime){
	        		PrepareAndExecute();
	        	}
	        	isFirstTime=false;
	        }

			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
	    	
		});
	    
	    
	}
		
	/**
	 * Hides the loading panel that PrepareAndExecute showed; called from the task's onPostExecute.
	 */
	private void Done(){
		RelativeLayout loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanelBoq);
		loadingPanel.setVisibility(View.GONE);
	}
	
	/**
	 * Appends one finished card to the list container on the UI thread; a failure to add is shown
	 * as a short toast instead of stopping the load.
	 */
	private void AddSingleRow(LinearLayout lnSingleRow) {
		LinearLayout LL_Rpt_Details = (LinearLayout) findViewById(R.id.LL_Rpt_BoqListMain);
		try {
			LL_Rpt_Details.addView(lnSingleRow);
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), ex.getMessage(),Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Prepares the long-press menu: the pressed view's Integer tag becomes InternalID and the view
	 * itself is kept in LL_Rpt_Details for SetStatus, then the record is loaded from the register.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The tag must be an Integer; the cards set llPMList's tag to the record's ActID.
		InternalID = (Integer) v.getTag();
		LL_Rpt_Details = (LinearLayout) v;

		tblActivityRegisterArrayList oPMs = new tblActivityRegisterArrayList(this);
		try {
			oPMs.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		tblActivityRegister tblActivityMain = oPMs.QueryGetPMDetails(InternalID);
		
		super.onCreateContextMenu(menu, v, menuInfo);

		String PostedFor=tblActivityMain.Status;
		String NewRec=tblActivityMain.NewRec;
		
		menu.setHeaderTitle("Set Status");
		if (!isContractor && !isMaker && !isUserMngmnt && !isConsultant && !isQuality && !isOpHead && !isProjHead && !isCRM) {
			NewRec.equals("Yes");
		}
		
	}
	
	/**
	 * Dispatches a chosen context-menu item by its title; each branch works on the record picked
	 * in onCreateContextMenu through InternalID. Titles outside the chain return false, so the
	 * framework keeps looking for a handler.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		if (item.getTitle() == "Close") {
			SetStatus("Closed");
		} else if (item.getTitle() == "Re-Open") {
			SetStatus("Re-Open");
		} else if (item.getTitle() == "Completed") {
			SetStatus("Completed");
		} else if (item.getTitle() == "Take Photo") {
			TakePhotos();
		} else if (item.getTitle() == "Notes") {
			GetNotes();
		}else if (item.getTitle() == "ReAssign") {
		}else if (item.getTitle() == "Delete") {
		}else if (item.getTitle() == "Edit") {
			// Edit hands the id and a marker string to QCHelper and switches the shared tab host
			// to tab index 1 instead of starting a new screen.
			QCHelper.InternalID=InternalID;
			QCHelper._fromActivity="EditCLP";
			QCHelper.QCTabBarAct.pTabHost.setCurrentTab(1); 
		} else {
			return false;
		}
		
		return true;
	}

	/**
	 * Puts the record in QCHelper.tblActivityMain for the edit screen and opens QCActivityAct.
	 */
	private void ShowEditScreen(tblActivityRegister tblActivityMain){
		QCHelper.tblActivityMain=tblActivityMain;
		
		boolean isContractor 	= QCHelper.ActiveUser.IsSubContractor();
		boolean isMaker 		= QCHelper.ActiveUser.IsMaker();
		
		Intent qcActivitiyAct;
		qcActivitiyAct=new Intent(this, QCActivityAct.class);
		startActivity(qcActivitiyAct);
	}	
	
	/**
	 * Reloads the record by InternalID, stamps status, check date and checking user, flags it
	 * modified, saves it and writes an audit row, then recolors the status text in the pressed
	 * card.
	 */
	private void SetStatus(String StatusNew) {
		tblActivityRegisterArrayList oPMs = new tblActivityRegisterArrayList(this);
		try {
			oPMs.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		tblActivityRegister tblActivityMain=oPMs.QueryGetPMDetails(InternalID);
		
		tblActivityMain.Status = StatusNew;
		// ChkdDate is taken once, so a close uses that same timestamp for CloseDate.
		tblActivityMain.ChkdDate=QCHelper.GetCurrentDateTime();

		// Only "Closed" sets Closed to "Y" and fills CloseDate; "Re-Open" and "Completed" leave
		// those fields as stored.
		if(tblActivityMain.Status.equals("Closed")){
			tblActivityMain.Closed="Y";
			tblActivityMain.CloseDate=tblActivityMain.ChkdDate;
		}
		tblActivityMain.ChkdUser=(int) QCHelper.ActiveUser.uid;
		tblActivityMain.Modified="Y";
		
		// The audit row is written only if UpdateWork did not throw, since both share one try
		// block.
		try {
			oPMs.UpdateWork(tblActivityMain);
			oPMs.close();
			AddAuditTrail(tblActivityMain);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// The status text is looked up by view id 2 inside the card kept from the long-press.
		TextView StatusF = (TextView) LL_Rpt_Details.findViewById(2);
		StatusF.setText(StatusNew);
		// Colour per status: Closed green, New blue, Re-Open magenta; Pending or Overdue is shown
		// as "Overdue" in red; anything else, such as Completed, in black.
		if (StatusNew.equals("Closed")) {
			StatusF.setTextColor(Color.GREEN);
		} else if (StatusNew.equals("Pending")|| StatusNew.equals("Overdue")) {
			StatusF.setText("Overdue");
			StatusF.setTextColor(Color.RED);
		} else if (StatusNew.equals("New")) {
			StatusF.setTextColor(Color.BLUE);
		} else if (StatusNew.equals("Re-Open")) {
			StatusF.setTextColor(Color.MAGENTA);
		} else {
			StatusF.setTextColor(Color.BLACK);
		}		

	}

	/**
	 * Loads the record for InternalID into QCHelper.tblActivityMain; a database error leaves that
	 * field unchanged.
	 */
	private void ReAssign(){
	    tblActivityRegisterArrayList oPMs;
	    tblActivityRegister opmold;
	    try {
	    	oPMs = new tblActivityRegisterArrayList(this);
			oPMs.open();
			opmold=oPMs.QueryGetPMDetails(InternalID);
			oPMs.close();
			QCHelper.tblActivityMain=opmold;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks for free-text notes in a dialog; OK with text saves them through SetNotes, OK with an
	 * empty box saves nothing, and Cancel just closes it.
	 */
	private void GetNotes(){
		try {
	        AlertDialog.Builder alert = new AlertDialog.Builder(this);
	  
	        alert.setTitle("Notes");
	  
	        // Set an EditText view to get user input 
	        final EditText input = new EditText(this);
	        input.setHint("Enter Notes");
	        alert.setView(input);
	  
	        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	            String value = input.getText().toString();
	            if (value.length() > 0) {
	            	SetNotes(value);
	            }
	          }
	        });
	  
	        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int whichButton) {
	            dialog.cancel();
	            return;
	          }
	        });
	        alert.show();
		}catch(Exception e){
			e.printStackTrace();
		}	
	}
	
	/**
	 * Works like SetStatus but stores the notes and stamps both ChkdUser and UID with the active
	 * user; the status is untouched and no card view is updated.
	 */
	private void SetNotes(String Notes) {
		tblActivityRegisterArrayList oPMs = new tblActivityRegisterArrayList(this);
		try {
			oPMs.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		tblActivityRegister tblActivityMain=oPMs.QueryGetPMDetails(InternalID);
		tblActivityMain.Notes=Notes;
		tblActivityMain.ChkdDate=QCHelper.GetCurrentDateTime();
		tblActivityMain.ChkdUser=(int) QCHelper.ActiveUser.uid;
		tblActivityMain.UID=(int) QCHelper.ActiveUser.uid;
		tblActivityMain.Modified="Y";
		
		// As in SetStatus, the audit row follows only a successful UpdateWork.
		try {
			oPMs.UpdateWork(tblActivityMain);
			oPMs.close();
			AddAuditTrail(tblActivityMain);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Starts the camera with an output Uri from the app's FileProvider authority. GetFileName runs
	 * first because it also fills ptblActivityRegister, newImageId and newImageName, which
	 * onActivityResult relies on. Any exception is shown as a toast and the camera is not opened.
	 */
	private void TakePhotos(){
		try{
			Intent oTakePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			PictureFile=GetFileName();
			Uri contentUri = FileProvider.getUriForFile(this, "com.garbemex.qcop.ch.provider", new File(PictureFile));
			oTakePicture.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
			startActivityForResult(oTakePicture, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);		
		}catch(Exception e){
			Toast.makeText(getApplicationContext(), e.getMessage(),Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the target path from PathPhotosOfProject, a separator and an image name made from the
	 * record and the id returned by QCHelper.GetNextImageId for its ActID and PDA_ID; returns ""
	 * if loading the record throws.
	 */
	private String GetFileName(){
		tblActivityRegisterArrayList oPMs;
		try {
			oPMs = new tblActivityRegisterArrayList(this);
			oPMs.open();
			ptblActivityRegister=oPMs.QueryGetPMDetails(InternalID);
			oPMs.close();
			newImageId=QCHelper.GetNextImageId(this, ptblActivityRegister.ActID, ptblActivityRegister.PDA_ID);
			newImageName=QCHelper.GetImageNameAct(ptblActivityRegister, newImageId);;
			return QCHelper.PathPhotosOfProject+File.separator+newImageName;
		} catch (SQLException e) {
			e.printStackTrace();
			return "";
		}
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera request is handled; other request codes fall through with no action.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
            	try{
            		// The image row is inserted before the file is stamped; ProcessImage handles
            		// its own file errors, so only failures from the insert or unchecked ones
            		// reach this catch and skip the "Photo Saved" toast.
            		InsertImageToTable();
            		ProcessImage();
            		Toast.makeText(this, "Photo Saved", Toast.LENGTH_LONG).show();
            	}catch(Exception e){
            		Toast.makeText(this, e.getMessage(),	Toast.LENGTH_LONG).show();
            	}
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "User cancelled the Photo capture.",
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Photo capture failed.",
                        Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * Records the new image id and name against the record that GetFileName loaded.
     */
    private void InsertImageToTable() throws SQLException{
		//*** Local History
		tblPivotActImageArrayList oImgHist=new tblPivotActImageArrayList(this);
		oImgHist.open();
		oImgHist.insertNewImageDataToSQLite(ptblActivityRegister, 0,newImageId,newImageName);
		oImgHist.close();
    }
    
    /**
     * Rewrites the captured photo in place: decodes it with QCHelper's options, scales it to a
     * fixed 480 by 360 (so other aspect ratios are stretched), draws the image name and a
     * timestamp in yellow 12-pixel text near the top left, and saves it back as JPEG at quality
     * 90.
     */
    private void ProcessImage(){
        try {
			BitmapFactory.Options options=QCHelper.GetPhotoDecodeOptions(PictureFile);
			Bitmap oBitMap=BitmapFactory.decodeFile(PictureFile,options);
			oBitMap = Bitmap.createScaledBitmap(oBitMap, 480, 360, true);
			Canvas canvas = new Canvas(oBitMap);
			Paint paint = new Paint();
			paint.setColor(Color.YELLOW);
			paint.setTextSize(12);
			
			// A baseline at (10, 20) keeps the 12-pixel text inside the image's top edge.
			canvas.drawText(newImageName + " || " + QCHelper.GetDateTimeStamp(), 10, 20, paint);
			File oImgFile = new File(PictureFile);
			FileOutputStream fOut;
		
			// Opening the stream empties the original file, which is then replaced by the
			// compressed bitmap.
			fOut = new FileOutputStream(oImgFile);
			oBitMap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
			
		    fOut.flush();
		    fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Loads each photo row for the record into QCHelper.PhotosListToShow from the project
     * database; with none it shows a toast and stays here, otherwise it opens QCImagesAct.
     */
    private void ShowPhotosAct(tblActivityRegister tblActReg, String ImgName) throws SQLException{
		//*** check if images exist
		QCHelper.PathFileDbQCop=QCHelper.PathProjectDbQCop;
		tblPivotActImageArrayList oPImgList=new tblPivotActImageArrayList(this);
		oPImgList.open();
		QCHelper.PhotosListToShow=oPImgList.queryGetPhotosList(tblActReg);
		oPImgList.close();
		if(QCHelper.PhotosListToShow.size()<=0){
			Toast.makeText(getApplicationContext(), "Photos does not exist for the selected item",Toast.LENGTH_LONG).show();
			return;
		}
		Intent showImages=new Intent(this, QCImagesAct.class);
		startActivity(showImages);
		return;
		}

	/**
	 * Returns the photo name stored for the record; the card builder treats an empty name as no
	 * photo.
	 */
	private String GetImageNameAct(tblActivityRegister tblActReg) throws SQLException{
		//*** get the photo name of the item
		QCHelper.PathFileDbQCop=QCHelper.PathProjectDbQCop;
		tblPivotActImageArrayList oPImgList=new tblPivotActImageArrayList(this);
		oPImgList.open();
		String ImgName=oPImgList.queryGetPhotoName(tblActReg);
		oPImgList.close();
		return ImgName;
		}
	
	/**
	 * Looks the record up by id in one step, then writes it to the audit trail in a second; each
	 * step logs its own database error.
	 */
	public void AddAuditTrail(int ActRegoID){
		tblActivityRegister tblActReg=new tblActivityRegister();
		tblActAuditTrailArrayList oTrail;
		tblActivityRegisterArrayList oPMs;
		try {
			oPMs = new tblActivityRegisterArrayList(this);
			oPMs.open();
			tblActReg=oPMs.QueryGetPMDetails(ActRegoID);
			oPMs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			oTrail=new tblActAuditTrailArrayList(this);
			oTrail.open();
			oTrail.addAuditTrial(tblActReg);
			oTrail.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the given record, as it now stands in memory, to the audit trail; SetStatus and
	 * SetNotes call this right after saving.
	 */
	public void AddAuditTrail(tblActivityRegister tblActReg){
		tblActAuditTrailArrayList oTrail;
		try {
			oTrail=new tblActAuditTrailArrayList(this);
			oTrail.open();
			oTrail.addAuditTrial(tblActReg);
			oTrail.close();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Builds a location path from up to six level ids: each id above zero adds that level's name
	 * from the project database, joined by "->". For ids 4, 0, 9, 0, 0, 0 the result is the
	 * level-1 name for 4, then "->", then the level-3 name for 9. A zero first level with a later
	 * non-zero one yields a leading "->".
	 */
	@SuppressWarnings("rawtypes")
	private String MakeLocation(long Level1ID,long Level2ID,long Level3ID,long Level4ID,long Level5ID,long Level6ID){
		QCHelper.PathFileDbQCop=QCHelper.PathProjectDbQCop;
		String strLevel = "";
		
		if(Level1ID>0){
			// Each lookup gets a bare condition such as " Level1ID=4".
			String WhereClause=" Level1ID=" + Level1ID;
			tblLevel1ArrayList Level1List = new tblLevel1ArrayList(this);
			// A database error at any level is swallowed and that level is left out of the path.
			try {
				Level1List.open();
				strLevel=strLevel + Level1List.GetLevelName(WhereClause);
				Level1List.close();
			} catch (SQLException e) {}
		}
		
		if(Level2ID>0){
			String WhereClause=" Level2ID=" + Level2ID ;
			tblLevel2ArrayList Level2List = new tblLevel2ArrayList(this);
			try {
				Level2List.open();
				strLevel=strLevel + "->" + Level2List.GetLevelName(WhereClause);
				Level2List.close();
			} catch (SQLException e) {}

		}
		
		if(Level3ID>0){
			String WhereClause=" Level3ID=" + Level3ID;
			tblLevel3ArrayList Level3List = new tblLevel3ArrayList(this);
			try {
				Level3List.open();
				strLevel=strLevel + "->" + Level3List.GetLevelName(WhereClause);
				Level3List.close();
			} catch (SQLException e) {}

		}
		
		if(Level4ID>0){
			String WhereClause=" Level4ID=" + Level4ID ;
			tblLevel4ArrayList Level4List = new tblLevel4ArrayList(this);
			try {
				Level4List.open();
				strLevel=strLevel + "->" + Level4List.GetLevelName(WhereClause);
				Level4List.close();
			} catch (SQLException e) {}

		}
		
		if(Level5ID>0){
			String WhereClause=" Level5ID=" + Level5ID;
			tblLevel5ArrayList Level5List = new tblLevel5ArrayList(this);
			try {
				Level5List.open();
				strLevel=strLevel + "->" + Level5List.GetLevelName(WhereClause);
				Level5List.close();
			} catch (SQLException e) {}

		}
		
		if(Level6ID>0){
			String WhereClause=" Level6ID=" + Level6ID;
			tblLevel6ArrayList Level6List = new tblLevel6ArrayList(this);
			try {
				Level6List.open();
				strLevel=strLevel + "->" + Level6List.GetLevelName(WhereClause);
				Level6List.close();
			} catch (SQLException e) {}

		}
		
		return strLevel;
	}
	
	// The load now filling the list. A load that a newer one replaced stops and adds no more cards.
	private volatile PMExecReportAsyncAct reportTask;

	/**
	 * Builds one card per record of the shared result list on a worker thread and passes each
	 * finished card to the UI thread through publishProgress.
	 */
	public class PMExecReportAsyncAct extends AsyncTask<Boolean, LinearLayout, Integer>{
		
		@Override
		protected Integer doInBackground(Boolean... booleans) {
			tblActivityRegister tblActReg=new tblActivityRegister();
			
			for(int x=0; x<ptblActivityRegisterArrayList.size(); x++){			
				if (this != reportTask) break; // a newer load replaced this one
				tblActReg=ptblActivityRegisterArrayList.get(x);
				try {
					// Card layout, left to right: a 25-pixel dark red strip, a 140-pixel-wide
					// thumbnail, a 4-pixel gray divider and a vertical column of five text rows.
					LinearLayout liear = new LinearLayout(_activity.getApplicationContext());
					LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(
						    LinearLayout.LayoutParams.FILL_PARENT,
						    LinearLayout.LayoutParams.WRAP_CONTENT);
					linearParam.setMargins(10, 25, 10, 0);
					liear.setLayoutParams(linearParam);					
					liear.setOrientation(LinearLayout.HORIZONTAL);
				
					liear.setBackgroundColor(R.drawable.border_shadow_rectangle);
					
					View line = new View(_activity);
					LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(25, LinearLayout.LayoutParams.MATCH_PARENT);
					lineParams.setMargins(0, 0, 0, 5); //substitute parameters for left, top, right, bottom
					line.setLayoutParams(lineParams);
					line.setBackgroundColor(Color.parseColor("#990000"));
									
				
					final ImageView ivBreedList = new ImageView(_activity.getApplicationContext());
					LinearLayout.LayoutParams layoutImageParams = new LinearLayout.LayoutParams(140,LinearLayout.LayoutParams.MATCH_PARENT);
					layoutImageParams.setMargins(20, 20, 20, 20);					
					ivBreedList.setLayoutParams(layoutImageParams);
					ivBreedList.setScaleType(ImageView.ScaleType.FIT_XY );
	                // The record is kept on the thumbnail so a tap opens that record's photos.
	                ivBreedList.setTag(tblActReg);

					// Looked up once per card on the worker thread; the click handler reuses the
					// value.
					final String ImgName=GetImageNameAct(tblActReg);
					ivBreedList.setOnClickListener(new View.OnClickListener() {  
						@Override  
						public void onClick(View v) {  
							try {
								ShowPhotosAct((tblActivityRegister)ivBreedList.getTag(),ImgName);
							} catch (SQLException e) {
								e.printStackTrace();
							}  
						}       
					}); 
	                // The thumbnail falls back to the noimage drawable when no name is stored,
	                // when the file is missing under PathPhotosOfProject, or when decoding returns
	                // null.
	                if(!ImgName.equals("")){
	        			File oBreedFile = new File(QCHelper.PathPhotosOfProject + "/" + ImgName);
						boolean exists = oBreedFile.exists();
	
		                if(exists){
		    	            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		    	            // inSampleSize 4 decodes at a quarter of the width and height, one
		    	            // sixteenth of the pixels, before the final scale to 32 by 32; a 4000
		    	            // by 3000 photo decodes at 1000 by 750.
		    	            bmOptions.inSampleSize=4;
		    	            Bitmap oBitMap=BitmapFactory.decodeFile(oBreedFile.getAbsolutePath(),bmOptions);
		    	            int RowHeight=32;
		    	            int RowWidth=32;
		    	            if (oBitMap != null)
		    	            	ivBreedList.setImageBitmap(Bitmap.createScaledBitmap(oBitMap, RowHeight, RowWidth, true));
		    	            else
		    	            	ivBreedList.setImageResource(R.drawable.noimage);
		                }else{
		     	           ivBreedList.setImageResource(R.drawable.noimage);
		                }
	                }else{
	    	           ivBreedList.setImageResource(R.drawable.noimage);
	                }
					
					View line2 = new View(_activity);
					LinearLayout.LayoutParams lineParams2 = new LinearLayout.LayoutParams(4, LinearLayout.LayoutParams.MATCH_PARENT);
					lineParams2.setMargins(0, 20, 10, 20); //substitute parameters for left, top, right, bottom
					line2.setLayoutParams(lineParams2);
					line2.setBackgroundColor(Color.parseColor("#cccccc"));
								
					final LinearLayout llPMList = new LinearLayout(_activity.getApplicationContext());
					final LinearLayout llPMRow2 = new LinearLayout(_activity.getApplicationContext());
					final LinearLayout llPMRow3 = new LinearLayout(_activity.getApplicationContext());
					final LinearLayout llPMRow4 = new LinearLayout(_activity.getApplicationContext());
					final LinearLayout llPMRow5 = new LinearLayout(_activity.getApplicationContext());
					final LinearLayout llPMRow6 = new LinearLayout(_activity.getApplicationContext());
					final TextView tvLabel1 = new TextView(_activity.getApplicationContext());
					final TextView tvLabel2 = new TextView(_activity.getApplicationContext());
					
					final TextView tvLabel3 = new TextView(_activity.getApplicationContext());
					final TextView tvLabel4 = new TextView(_activity.getApplicationContext());
					final TextView tvLabel5 = new TextView(_activity.getApplicationContext());
					final TextView tvLabel6 = new TextView(_activity.getApplicationContext());
					final TextView tvLabel7 = new TextView(_activity.getApplicationContext());
					final TextView tvLabel8 = new TextView(_activity.getApplicationContext());
										
					LinearLayout.LayoutParams linParams1;
					// The column fills the card's remaining width; each row below is a full-width
					// horizontal line.
					linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); linearParam.leftMargin=10; linearParam.rightMargin=10; linearParam.bottomMargin=15; llPMList.setLayoutParams(linearParam); llPMList.setOrientation(LinearLayout.VERTICAL);
					linParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); llPMRow2.setLayoutParams(linParams1); llPMRow2.setOrientation(LinearLayout.HORIZONTAL);
					linParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); llPMRow3.setLayoutParams(linParams1); llPMRow3.setOrientation(LinearLayout.HORIZONTAL);
					linParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); llPMRow4.setLayoutParams(linParams1); llPMRow4.setOrientation(LinearLayout.HORIZONTAL);
					linParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); llPMRow5.setLayoutParams(linParams1); llPMRow5.setOrientation(LinearLayout.HORIZONTAL);
					linParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); llPMRow6.setLayoutParams(linParams1); llPMRow6.setOrientation(LinearLayout.HORIZONTAL);

					liear.setBackgroundColor(Color.WHITE);
					// This Integer tag is what onCreateContextMenu casts and stores in InternalID.
					llPMList.setTag(Integer.valueOf(tblActReg.ActID));
					
					linParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,(float) 1);
					tvLabel1.setLayoutParams(linParams1); tvLabel1.setTypeface(tvLabel1.getTypeface(), Typeface.BOLD); tvLabel1.setTextColor(Color.BLUE);
					
					linParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,(float) 1);
					tvLabel3.setLayoutParams(linParams1);
					tvLabel3.setTextAppearance(_activity.getApplicationContext(), android.R.style.TextAppearance_Small);
					tvLabel3.setTextColor(Color.BLACK);
					
					linParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,(float) 1);
					tvLabel5.setLayoutParams(linParams1);
					tvLabel5.setTextAppearance(_activity.getApplicationContext(), android.R.style.TextAppearance_Small);
					tvLabel5.setTextColor(Color.BLACK);
					
					LinearLayout.LayoutParams linearParam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,(float) 1);
					// The check date is right-aligned on the same row as the id label.
					tvLabel6.setGravity(Gravity.RIGHT);
					tvLabel6.setLayoutParams(linearParam2);
					tvLabel6.setTextSize(10);					
					tvLabel6.setTextColor(Color.BLACK);
										
					linParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,(float) 1);
					tvLabel2.setLayoutParams(linParams1);
					tvLabel2.setTextSize(12);
					tvLabel2.setTextColor(Color.BLACK);
					
					linParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,(float) 1);
					tvLabel4.setLayoutParams(linParams1);
					tvLabel4.setTextSize(12);
					tvLabel4.setTextColor(Color.BLACK);
														
					linParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,(float) 1);
					tvLabel8.setLayoutParams(linParams1);
					tvLabel8.setTextSize(11);
					tvLabel8.setTextColor(Color.BLACK);
					
					linParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,(float) 1);
					tvLabel7.setLayoutParams(linParams1);
					tvLabel7.setTextSize(10);
					tvLabel7.setTextColor(Color.BLACK);
					
					// The header reads PDA_ID and ActID joined by a slash, e.g. "3/15".
					tvLabel1.setText(String.valueOf(tblActReg.PDA_ID) + "/" + String.valueOf(tblActReg.ActID));    			
					Double dbl=tblActReg.BoqTotal;
					Double dblt=tblActReg.BoqTarget;
					// Quantities print as Java doubles, so a total of 12.5 against a target of 20
					// shows "Total Achieved: 12.5/20.0" with the label in bold.
					tvLabel4.setText(Html.fromHtml(String.valueOf("<B>Total Achieved: </b>" + dbl + "/" + dblt)));
					tvLabel6.setText(tblActReg.ChkdDate);    			
					// Three separate master-database lookups per card; a missing name shows as an
					// empty segment, e.g. "A: : C".
					tvLabel2.setText(GetPackageName(tblActReg.PackageID) + ": " + GetActivityName(tblActReg.ActivityID) + ": " + GetSubActivityName(tblActReg.SubActivityID));
					
					String strLoc = MakeLocation(tblActReg.Level1ID,tblActReg.Level2ID,tblActReg.Level3ID,tblActReg.Level4ID,tblActReg.Level5ID,tblActReg.Level6ID);					
					tvLabel8.setText(strLoc);
					tvLabel7.setText("Notes : " + tblActReg.Notes);
					liear.addView(line);
					liear.addView(ivBreedList);
					liear.addView(line2);
					liear.addView(llPMList);
					// Rows are added in the order 2, 4, 3, 5, 6, so the achieved total appears
					// above the package and activity names.
					llPMList.addView(llPMRow2);
					llPMList.addView(llPMRow4);
					llPMList.addView(llPMRow3);
					llPMList.addView(llPMRow5);
					llPMList.addView(llPMRow6);
					llPMRow2.addView(tvLabel1);
					llPMRow2.addView(tvLabel6);
					llPMRow3.addView(tvLabel2);
					llPMRow4.addView(tvLabel4);
					llPMRow5.addView(tvLabel8);
					llPMRow6.addView(tvLabel7);
					
					// publishProgress hands the card to onProgressUpdate on the UI thread, which
					// adds it only if this task is still current.
					this.publishProgress(liear);
				
				}catch (Exception ex){
					// A failing record is skipped: its message is toasted on the UI thread and the
					// loop moves on to the next one.
					String str=ex.getMessage();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			return 1;
		}
		
		@Override
		protected void onProgressUpdate(LinearLayout... values) {
			// Cards from a replaced task are dropped here too, since a card may already be queued
			// when the newer load starts.
			if (this == reportTask)
				AddSingleRow(values[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs when the loop ends or breaks, and hides the loading panel.
			Done();
		}				
	}
	//get names
	
	private String GetPackageName(int PackageId) {
		// Switches to the master database and fills the list with the package for the id; the loop
		// keeps the name of the last row, so no match gives "" and several matches give the last
		// one.
		String RtnVal = "";
		QCHelper.PathFileDbQCop=QCHelper.PathMasterDbQCop;
		try {
			tblPackageArrayList oAll = new tblPackageArrayList(this);
			oAll.open();
			oAll.GetSingleRec(PackageId);
			oAll.close();

			for (tblPackage tblObj : oAll) {
				RtnVal = tblObj.PackageName;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return RtnVal;

	}	
	
	/**
	 * Same single-record lookup as GetPackageName, on the activity table; returns "" when nothing
	 * matches.
	 */
	private String GetActivityName(int ActivityId) {
		String RtnVal = "";
		QCHelper.PathFileDbQCop=QCHelper.PathMasterDbQCop;
		try {
			tblActivityArrayList oAll = new tblActivityArrayList(this);
			oAll.open();
			oAll.GetSingleRec(ActivityId);
			oAll.close();

			for (tblActivity tblObj : oAll) {
				RtnVal = tblObj.Activity;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return RtnVal;

	}	
	
	/**
	 * Same pattern for sub-activities, returning the SubActName of the last row, or "" when there
	 * is none.
	 */
	private String GetSubActivityName(int SubActivityId) {
		String RtnVal = "";
		QCHelper.PathFileDbQCop=QCHelper.PathMasterDbQCop;
		try {
			tblSubActivityArrayList oAll = new tblSubActivityArrayList(this);
			oAll.open();
			oAll.GetSingleRec(SubActivityId);
			oAll.close();

			for (tblSubActivity tblObj : oAll) {
				RtnVal = tblObj.SubActName;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return RtnVal;

	}	
	
}
