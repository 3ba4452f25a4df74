/*
 * Lists RFI work records as cards in a scrolling column and lets the user agree, approve, reject,
 * delete, trace or photograph each one. onResume, the status spinner and a delete all call
 * PrepareAndExecute, which loads the matching rows into ptblQaArray and, when there are any,
 * starts an ExecReportAsync. That task builds one card per row on a worker thread and hands each
 * card to AddSingleRow through publishProgress. Card buttons lead to SetStatus and its comment
 * dialogs, ConfirmDelete, ShowAuditTrail, ShowPhotos and TakePhotos. TakePhotos stores the target
 * record, file path and image id in fields that onActivityResult later uses to insert the image
 * row and stamp the JPEG, and onSaveInstanceState keeps those fields across a rebuild.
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
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblChkListGroup;
import com.garbemex.tables.tblChkListGroupArrayList;
import com.garbemex.tables.tblCompany;
import com.garbemex.tables.tblCompanyArrayList;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblLevel3ArrayList;
import com.garbemex.tables.tblLevel4ArrayList;
import com.garbemex.tables.tblLevel5ArrayList;
import com.garbemex.tables.tblLevel6ArrayList;
import com.garbemex.tables.tblPivotRfiImageArrayList;
import com.garbemex.tables.tblQaWorkMain;
import com.garbemex.tables.tblRFIWorkMain;
import com.garbemex.tables.tblRFIWorkMainArrayList;
import com.garbemex.tables.tblRFIWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class QCRFIReportAct extends Activity {


	LinearLayout LL_Rpt_Details;
	/**
	 * Rows matched by the latest PrepareAndExecute query. Each call replaces this with a new
	 * helper object, and ExecReportAsync walks it on a worker thread to build the cards.
	 */
	private tblRFIWorkMainArrayList ptblQaArray;
	/**
	 * Holds the same object as this and is set in onCreate; the worker thread uses it to get the
	 * application context that every card view is created with.
	 */
	private Activity _activity;
	
	/**
	 * The card whose record has this InternalID gets the selected border instead of the plain one.
	 * onCreate sets it to 0.
	 */
	int InternalID = 0;
	
	/**
	 * PictureFile, newImageId and newImageName are set together by TakePhotos and GetFileName when
	 * the camera is launched, and read back in onActivityResult. They must not change between the
	 * launch and the result, so they are also written to the saved-state bundle.
	 */
	private String PictureFile = "";
	private int newImageId = 0;
	private String newImageName = "";
	
     /** media type identifier for images*/
     public static final int MEDIA_TYPE_IMAGE = 1;
     
     /** constant to identify the camera intent*/
     private final static int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;

 
     
     /**
      * Gallery icon of the card whose camera icon was tapped; it is made visible once a photo is
      * saved. It is not stored in the bundle, so it is null after Android rebuilds the screen.
      */
     private ImageView ivGallery;
     /**
      * Record that the pending photo belongs to. After a rebuild this is a fresh object that
      * carries only MainID, PrjID, TabID and Cycle, as restored in onCreate.
      */
     private tblRFIWorkMain ptblRFIWorkMain;
     

  	/**
  	 * Sets up the layout and the status filter, and restores the photo target when Android
  	 * rebuilds the screen. The list itself is not loaded here; onResume does that.
  	 */
  	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcrfireport);
		this._activity = this;
		
		// The spinner needs its adapter before onResume calls PrepareAndExecute, because that
		// method reads getSelectedItem and calls toString on the result.
		AddItemsToStatus();
		
		TextView tvCycle = (TextView) findViewById(R.id.lblRptStatusRFI);
        tvCycle.setBackgroundColor(Color.DKGRAY);
        tvCycle.setTextColor(Color.WHITE);

		
		// Resets the highlight key, so only a row whose own InternalID is 0 would get the selected
		// border.
		this.InternalID = 0;
		// Android may rebuild this screen while the camera app runs; the photo still goes to the
		// record that TakePhotos chose.
		if (savedInstanceState != null && savedInstanceState.containsKey("MainID")) {
			// Only the keys and Cycle are rebuilt, because these are the only record fields
			// onSaveInstanceState writes. The image helpers later receive this partial record.
			ptblRFIWorkMain = new tblRFIWorkMain();
			ptblRFIWorkMain.MainID = savedInstanceState.getInt("MainID");
			ptblRFIWorkMain.PrjID = savedInstanceState.getInt("PrjID");
			ptblRFIWorkMain.TabID = savedInstanceState.getInt("TabID");
			ptblRFIWorkMain.Cycle = savedInstanceState.getInt("Cycle");
			// The defaults apply only if a key is absent. onSaveInstanceState writes the three
			// photo values in the same block as MainID, so they normally come back together.
			PictureFile = savedInstanceState.getString("PictureFile", "");
			newImageId = savedInstanceState.getInt("newImageId", 0);
			newImageName = savedInstanceState.getString("newImageName", "");
		}
	}    

	/**
	 * Writes the photo target only after TakePhotos has chosen a record. While ptblRFIWorkMain is
	 * null nothing is written, so onCreate finds no MainID and skips the restore.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (ptblRFIWorkMain != null) {
			outState.putInt("MainID", ptblRFIWorkMain.MainID);
			outState.putInt("PrjID", ptblRFIWorkMain.PrjID);
			outState.putInt("TabID", ptblRFIWorkMain.TabID);
			outState.putInt("Cycle", ptblRFIWorkMain.Cycle);
			outState.putString("PictureFile", PictureFile);
			outState.putInt("newImageId", newImageId);
			outState.putString("newImageName", newImageName);
		}
	}
  	
  	
  	
 	 /**
 	  * Reloads the list every time the screen comes to the front, including after the camera,
 	  * trail or photo screens close, so the cards show the current database state.
 	  */
 	 @Override
	 protected void onResume() {
		   super.onResume();
		   
	  	Spinner spnStatus = (Spinner) findViewById(R.id.cmbRptStatusRFI);
	  	// Makes sure the filter is usable before the reload reads its selection.
	  	spnStatus.setEnabled(true);
	  	
	  	PrepareAndExecute();
	 }

 	
	/**
	 * Builds the where text from the task, the user's role and the status filter, runs the query,
	 * and clears the card list. It then either shows a hint for an empty result or starts a new
	 * ExecReportAsync. It runs on the UI thread, so the query itself blocks the screen until it
	 * returns.
	 */
	private void PrepareAndExecute(){
		   
     	// Points the shared QCHelper.PathFileDbQCop at the project path before a table helper is
     	// opened. The same assignment comes before each project lookup in this class.
     	QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		   boolean IsSubContractor = QCHelper.ActiveUser.IsSubContractor();
		   boolean IsMaker = QCHelper.ActiveUser.IsMaker();

	  		Spinner spnStatus = (Spinner) findViewById(R.id.cmbRptStatusRFI);
	  		// The first entry, "Select", means no filter. Any other entry appends a Status term;
	  		// for example, choosing "Agree" appends " AND Status='Agree'" to the base clause built
	  		// below.
	  		String PendingStatus = spnStatus.getSelectedItem().toString();
	  		String WhereStatusClause = "";
	  		if (PendingStatus != "Select"){
	  			WhereStatusClause = " AND Status='" + PendingStatus + "'";
	  		}
		   
		  
		     String qry = "";
		     // Query extraction
		   this.ptblQaArray = new tblRFIWorkMainArrayList(this);
		   try{
		     ptblQaArray.open();
		     
			   // For the RFI_Pending task the base clause comes ready-made from QCHelper.QryWhere
			   // and goes to QueryGetPendingForAction. Every other task builds its clause from the
			   // user's role and uses QuerySelectAll4SelectedLocation.
			   if (QCHelper.TaskSelected.equals("RFI_Pending")){
					qry = QCHelper.QryWhere + WhereStatusClause;
					ptblQaArray.QueryGetPendingForAction(qry);
				}
			   else{
				   // Users who are neither subcontractor nor maker see rows waiting on 'C' or last
				   // checked by them. Subcontractors and makers are also limited to rows they
				   // raised. For example, a maker with uid 7 and no filter gets "RaisedBy=7 And
				   // (NextActionBy='C' Or ChkdBy=7)".
				   if ((IsSubContractor == false) && (IsMaker == false)){
					   qry = "(NextActionBy='C' Or ChkdBy=" + QCHelper.ActiveUser.uid + ")" + WhereStatusClause;
					}					  
				   else
					   qry = "RaisedBy=" + QCHelper.ActiveUser.uid + " And (NextActionBy='C' Or ChkdBy=" + QCHelper.ActiveUser.uid + ")" + WhereStatusClause;
					   
					ptblQaArray.QuerySelectAll4SelectedLocation(qry);
			   		}
		     
		     ptblQaArray.close();
		   } catch (Exception e){
		     e.printStackTrace();
		   } 
		   
		   LinearLayout LL_Rpt_List = (LinearLayout) findViewById(R.id.LL_Rpt_ListMainRFI);
		   // Removes the cards of the previous load before the new result is shown.
		   LL_Rpt_List.removeAllViews();
		   
		   
		   
		   RelativeLayout loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanelRFI);
		   // An empty result shows a toast instead of starting a task. When QCHelper.level1ID is 0
		   // or less, the message asks the user to pick a location; otherwise it reports that
		   // nothing matched.
		   if (ptblQaArray.size() == 0){
		   	if (QCHelper.level1ID > 0){
		   		Toast.makeText(getApplicationContext(), "No Record Found !!", Toast.LENGTH_LONG).show();
		   	}
		   	else{
		   		Toast.makeText(getApplicationContext(), "Please select a location and try.", Toast.LENGTH_LONG).show();	
		   	}
		   	loadingPanel.setVisibility(View.GONE);
		   }
		   else{
			   boolean isNewLogin = true;
			   boolean IsForeground = true;
			   // The loading panel stays visible until the task's onPostExecute calls Done.
			   loadingPanel.setVisibility(View.VISIBLE);
			   // reportTask is assigned before execute, which makes this task the current one. Any
			   // earlier task sees the change at its next row and stops, and its queued cards are
			   // dropped in onProgressUpdate.
			   reportTask = new ExecReportAsync();
			   reportTask.execute(isNewLogin, IsForeground, true);
		   }
		   
	}
  	
  	
  	 /**
  	  * Fills the status filter with a fixed list whose entries match the Status strings that the
  	  * cards and SetStatus use. Every later selection reloads the list.
  	  */
  	 private void AddItemsToStatus() {
 		Spinner spnSelectAll = (Spinner) findViewById(R.id.cmbRptStatusRFI);
 		// Spinner Drop down elements
 		List<String> lables = new ArrayList<String>();
 		lables.add("Select");
 		lables.add("New");
 		lables.add("Agree");
 		lables.add("Dis-Agree");
 		lables.add("Approve");
 		lables.add("Dis-Approve");
 		
 		// Creating adapter for spinner
 		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lables);
 		
 		// Drop down layout style
 		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 		
 		// attaching data adapter to spinner
 		spnSelectAll.setAdapter(dataAdapter);
 		
 		spnSelectAll.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
 			// A spinner reports its initial selection through onItemSelected. That first call is
 			// ignored so the load done by onResume is not repeated; every later pick reloads with
 			// the new filter.
 			boolean isFirstTime = true;
 			
 			@Override
 			public void onItemSelected(AdapterView<?> adapter, View aview, int position, long id) {
 				if(isFirstTime == false) {
 					PrepareAndExecute();
 				}
 				isFirstTime = false;
 			}
 
 			@Override
 			public void onNothingSelected(AdapterView<?> arg0) {
 			}
 		});
 	}
   	
   	
    // The load now filling the list. A load that a newer one replaced stops and adds no more cards.
    private volatile ExecReportAsync reportTask;

    /**
     * Builds the cards off the UI thread and passes each finished card to the UI thread through
     * publishProgress, so cards appear one by one while the rest are still being built. Both the
     * loop and the progress handler compare themselves with reportTask, so a replaced task stops
     * building and none of its cards are added.
     */
    public class ExecReportAsync extends AsyncTask<Boolean, LinearLayout, Integer>{

        @Override
        @SuppressWarnings("deprecation")
		protected Integer doInBackground(Boolean... isNewLogin) {
             
      	   // Number of cards built so far. Every card after the first gets a top margin of 30 so
      	   // that the cards are spaced apart.
      	   int count = 0;
      	   // The role is read once per load; the per-row filter below and the button setup use it.
      	   boolean IsSubContractor = QCHelper.ActiveUser.IsSubContractor();
      	   boolean IsMaker = QCHelper.ActiveUser.IsMaker();

      	   // The for-each loop takes its iterator from the object the field holds when the loop
      	   // starts. A later PrepareAndExecute swaps in a new object and does not change the list
      	   // this loop is walking.
      	   for(tblRFIWorkMain rec : ptblQaArray) {
      		   if (this != reportTask) break; // a newer load replaced this one
      		   // Approved ("Approve") rows are always hidden from subcontractors and makers. Checkers see them
      		   // only while NextActionBy is not 'C'.
      		   if ((rec.Status.equals("Approve")) && ((IsSubContractor) || (IsMaker) || (rec.NextActionBy.equals("C"))))
      			   continue;
      		   // Each row is built inside its own try. A row that throws shows its message in a
      		   // toast on the UI thread, and the loop goes on with the next row.
      		   try {

      				 // Card container. Its tag holds the row, and every button handler reads the
      				 // record back from the tag when it is clicked.
      				 LinearLayout LL_Rpt_Details = new LinearLayout(_activity.getApplicationContext());
      				 LinearLayout.LayoutParams LL_Params = new LinearLayout.LayoutParams(
      						 LinearLayout.LayoutParams.MATCH_PARENT,
      					     LinearLayout.LayoutParams.WRAP_CONTENT);
      				 if (count > 0)
      					 LL_Params.topMargin = 30;
      				 count++;
      				 LL_Rpt_Details.setLayoutParams(LL_Params);
      				 LL_Rpt_Details.setOrientation(LinearLayout.VERTICAL);
                   LL_Rpt_Details.setTag(rec);
                    LL_Rpt_Details.setPadding(20, 10, 20, 10);
                    LL_Rpt_Details.setBackgroundResource(R.drawable.border_shadow);
                    // Marks the card whose InternalID equals the activity's InternalID with the
                    // selected border drawable.
                    if (InternalID == rec.InternalID)
                    	LL_Rpt_Details.setBackgroundResource(R.drawable.border_shadow_selected);

                    LL_Rpt_Details.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});


	                   // Header line: the id, status and check date each have weight 1, so they
	                   // split the width equally.
	                   LinearLayout LL_Rpt_Details_3 = new LinearLayout(_activity.getApplicationContext());
	                   LinearLayout.LayoutParams LL3_Params = new LinearLayout.LayoutParams(
	                		    LinearLayout.LayoutParams.MATCH_PARENT,
	                		    LinearLayout.LayoutParams.WRAP_CONTENT
	                   );
	                   LL_Rpt_Details_3.setLayoutParams(LL3_Params);
	                   LL_Rpt_Details_3.setOrientation(LinearLayout.HORIZONTAL);

	                 		 TextView tvId = new TextView(_activity.getApplicationContext());
	                 		 LinearLayout.LayoutParams tvId_param = new LinearLayout.LayoutParams(
	                 				 LinearLayout.LayoutParams.WRAP_CONTENT,
	                 				 LinearLayout.LayoutParams.WRAP_CONTENT,
	                 				 1f
	                 				 );
	                 		 tvId.setLayoutParams(tvId_param);
	                 		 tvId.setTypeface(tvId.getTypeface(), Typeface.BOLD);
	                 		 tvId.setTextColor(Color.BLUE);
	                         
	                 		 TextView tvStatus = new TextView(_activity.getApplicationContext());
	                 		 tvStatus.setLayoutParams(new LinearLayout.LayoutParams(
	                 				 LinearLayout.LayoutParams.WRAP_CONTENT,
	                 				 LinearLayout.LayoutParams.WRAP_CONTENT,
	                 				 1f
	                 				 ));
	                 		 
	                         // The check date is right-aligned in its third of the header and set
	                         // slightly smaller, at 12.
	                         TextView tvDate = new TextView(_activity.getApplicationContext());
	                         tvDate.setGravity(Gravity.RIGHT);
	                         LinearLayout.LayoutParams tvChkdDate_param = new LinearLayout.LayoutParams(
	                 				 LinearLayout.LayoutParams.WRAP_CONTENT,
	                 				 LinearLayout.LayoutParams.WRAP_CONTENT,
	                 				 1f
	                 				 );
	                         tvDate.setLayoutParams(tvChkdDate_param);
	                         tvDate.setTextSize(12);
	                         tvDate.setTextColor(Color.BLACK);
	                         
	                         
	                         // Icon line holding the camera and gallery icons. Each icon is 100
	                         // pixels wide and as tall as the line.
	                         LinearLayout LL_Rpt_Details_8 = new LinearLayout(_activity.getApplicationContext());
	                         LinearLayout.LayoutParams LL_Params_8 = new LinearLayout.LayoutParams(
	                		    LinearLayout.LayoutParams.MATCH_PARENT,
	                		    LinearLayout.LayoutParams.WRAP_CONTENT
	                         );
	                         LL_Rpt_Details_8.setLayoutParams(LL_Params_8);
	                         LL_Rpt_Details_8.setOrientation(LinearLayout.HORIZONTAL);
	                         LL_Rpt_Details_8.setPadding(0, 5, 0, 5);
	                         
	                         ImageView ivShowPhotos = new ImageView(_activity.getApplicationContext());
	                         LinearLayout.LayoutParams lLShowPhotos_param = new LinearLayout.LayoutParams(
	                 				100,
	                 				LinearLayout.LayoutParams.MATCH_PARENT);
	                         lLShowPhotos_param.leftMargin = 15;
	                         ivShowPhotos.setLayoutParams(lLShowPhotos_param);
	                         
	                         // Sets a drawable as the content of this ImageView.
	                         ivShowPhotos.setImageResource(R.drawable.gallery_icon);
	                         // Reads the record from the card's tag at click time and opens its
	                         // photos. ShowPhotos shows a toast if none are stored.
	                         ivShowPhotos.setOnClickListener(new View.OnClickListener() {
	                             @Override
	                             public void onClick(View v) {
	                                 try{
	                               	  tblRFIWorkMain ptblRFIWorkMain = (tblRFIWorkMain)LL_Rpt_Details.getTag();
	                               	  ShowPhotos(ptblRFIWorkMain);
	                                 } catch(Exception e) {
	                                 	e.printStackTrace();
	                                 }
	                             }
	                         });

	                         // The camera icon sits first in the icon line; the gallery icon
	                         // follows it 15 pixels further on.
	                         ImageView ivCamera = new ImageView(_activity.getApplicationContext());
	                         LinearLayout.LayoutParams lLCamera_param = new LinearLayout.LayoutParams(
	                 				100,
	                 				LinearLayout.LayoutParams.MATCH_PARENT
	                 				);
	                         lLCamera_param.leftMargin = 5;
	                         ivCamera.setLayoutParams(lLCamera_param);
	                         ivCamera.setImageResource(R.drawable.camera_rec);
	                         ivCamera.setOnClickListener(new View.OnClickListener() {
	                             @Override
	                             public void onClick(View v) {
	                                 try{
	                                   	  tblRFIWorkMain ptblRFIWorkMain = (tblRFIWorkMain)LL_Rpt_Details.getTag();
	                                     // Passes this card's gallery icon so that
	                                     // onActivityResult can make it visible once the photo is
	                                     // saved, even if it was hidden because the row had no
	                                     // photos.
	                                     TakePhotos(ptblRFIWorkMain, ivShowPhotos);
	                                 } catch(Exception e) {
	                                 	e.printStackTrace();
	                                 }
	                             }
	                         });

	                         
	                         // Line holding the check-list group name of the row.
	                         LinearLayout LL_Rpt_Details_2 = new LinearLayout(_activity.getApplicationContext());
	                         LinearLayout.LayoutParams LL2_Params = new LinearLayout.LayoutParams(
	                		    LinearLayout.LayoutParams.MATCH_PARENT,
	                		    LinearLayout.LayoutParams.WRAP_CONTENT
	                         );
	                         LL_Rpt_Details_2.setLayoutParams(LL2_Params);
	                         LL_Rpt_Details_2.setOrientation(LinearLayout.HORIZONTAL);
	                         LL_Rpt_Details_2.setPadding(0, 5, 0, 5);
	                         
	                         TextView tvInspection = new TextView(_activity.getApplicationContext());
	                         LinearLayout.LayoutParams tvInspection_param = new LinearLayout.LayoutParams(
	                 				 LinearLayout.LayoutParams.FILL_PARENT,
	                 				 LinearLayout.LayoutParams.FILL_PARENT,
	                 				 1f);
	                         tvInspection.setLayoutParams(tvInspection_param);
	                         tvInspection.setTextColor(Color.BLACK);

	                         // Maker line. It is attached to the card only when the status is not
	                         // "New", and tvMaker is added to it under the same test.
	                         LinearLayout LL_Rpt_Details_6 = new LinearLayout(_activity.getApplicationContext());
	                         LinearLayout.LayoutParams LL_Params_6 = new LinearLayout.LayoutParams(
	                		    LinearLayout.LayoutParams.MATCH_PARENT,
	                		    LinearLayout.LayoutParams.WRAP_CONTENT
	                         );
	                         LL_Rpt_Details_6.setLayoutParams(LL_Params_6);
	                         LL_Rpt_Details_6.setOrientation(LinearLayout.HORIZONTAL);
	                         LL_Rpt_Details_6.setPadding(0, 5, 0, 5);
	                         
	                         TextView tvMaker= new TextView(_activity.getApplicationContext());
	                         LinearLayout.LayoutParams tvMaker_param = new LinearLayout.LayoutParams(
	                 				 LinearLayout.LayoutParams.FILL_PARENT,
	                 				 LinearLayout.LayoutParams.FILL_PARENT,
	                 				 1f);
	                         tvMaker.setLayoutParams(tvMaker_param);
	                         tvMaker.setTextColor(Color.BLACK);

	                         
	                         // Line showing the name of the user who last checked the row
	                         // (ChkdBy).
	                         LinearLayout LL_Rpt_Details_5 = new LinearLayout(_activity.getApplicationContext());
	                         LinearLayout.LayoutParams LL_Params_5 = new LinearLayout.LayoutParams(
	                		    LinearLayout.LayoutParams.MATCH_PARENT,
	                		    LinearLayout.LayoutParams.WRAP_CONTENT
	                         );
	                         LL_Rpt_Details_5.setLayoutParams(LL_Params_5);
	                         LL_Rpt_Details_5.setOrientation(LinearLayout.HORIZONTAL);
	                         LL_Rpt_Details_5.setPadding(0, 5, 0, 5);
	                         
	                         TextView tvLastUpdatedBy = new TextView(_activity.getApplicationContext());
	                         LinearLayout.LayoutParams tvLastUpdatedBy_param = new LinearLayout.LayoutParams(
	                 				 LinearLayout.LayoutParams.FILL_PARENT,
	                 				 LinearLayout.LayoutParams.FILL_PARENT,
	                 				 1f);
	                         tvLastUpdatedBy.setLayoutParams(tvLastUpdatedBy_param);
	                         tvLastUpdatedBy.setTextColor(Color.BLACK);

	                         
	                         // Line showing the contractor's company code.
	                         LinearLayout LL_Rpt_Details_4 = new LinearLayout(_activity.getApplicationContext());
	                         LinearLayout.LayoutParams LL_Params_4 = new LinearLayout.LayoutParams(
	                		    LinearLayout.LayoutParams.MATCH_PARENT,
	                		    LinearLayout.LayoutParams.WRAP_CONTENT
	                         );
	                         LL_Rpt_Details_4.setLayoutParams(LL_Params_4);
	                         LL_Rpt_Details_4.setOrientation(LinearLayout.HORIZONTAL);
	                         LL_Rpt_Details_4.setPadding(0, 5, 0, 5);
	                         
	                         TextView tvContractor = new TextView(_activity.getApplicationContext());
	                         LinearLayout.LayoutParams tvContractor_param = new LinearLayout.LayoutParams(
	                 				 LinearLayout.LayoutParams.FILL_PARENT,
	                 				 LinearLayout.LayoutParams.FILL_PARENT,
	                 				 1f);
	                         tvContractor.setLayoutParams(tvContractor_param);
	                         tvContractor.setTextColor(Color.BLACK);

	                         
	                         // Line showing the row's ExpDate under the RFI date label.
	                         LinearLayout LL_Rpt_Details_10 = new LinearLayout(_activity.getApplicationContext());
	                         LinearLayout.LayoutParams LL_Params_10 = new LinearLayout.LayoutParams(
	                		    LinearLayout.LayoutParams.MATCH_PARENT,
	                		    LinearLayout.LayoutParams.WRAP_CONTENT
	                         );
	                         LL_Rpt_Details_10.setLayoutParams(LL_Params_10);
	                         LL_Rpt_Details_10.setOrientation(LinearLayout.HORIZONTAL);
	                         LL_Rpt_Details_10.setPadding(0, 5, 0, 5);
	                         
	                         TextView tvDateRfi = new TextView(_activity.getApplicationContext());
	                         LinearLayout.LayoutParams tvDateRfi_param = new LinearLayout.LayoutParams(
	                 				 LinearLayout.LayoutParams.FILL_PARENT,
	                 				 LinearLayout.LayoutParams.FILL_PARENT,
	                 				 1f);
	                         tvDateRfi.setLayoutParams(tvDateRfi_param);
	                         tvDateRfi.setTextColor(Color.BLACK);

	                         
	                         // Line showing the row's Notes, which the comment dialogs overwrite.
	                         LinearLayout LL_Rpt_Details_11 = new LinearLayout(_activity.getApplicationContext());
	                         LinearLayout.LayoutParams LL_Params_11 = new LinearLayout.LayoutParams(
	                		    LinearLayout.LayoutParams.MATCH_PARENT,
	                		    LinearLayout.LayoutParams.WRAP_CONTENT
	                         );
	                         LL_Rpt_Details_11.setLayoutParams(LL_Params_11);
	                         LL_Rpt_Details_11.setOrientation(LinearLayout.HORIZONTAL);
	                         LL_Rpt_Details_11.setPadding(0, 5, 0, 5);
	                         
	                         
	                         TextView tvNotes = new TextView(_activity.getApplicationContext());
	                         LinearLayout.LayoutParams tvNotes_param = new LinearLayout.LayoutParams(
	                 				 LinearLayout.LayoutParams.FILL_PARENT,
	                 				 LinearLayout.LayoutParams.FILL_PARENT,
	                 				 1f);
	                         tvNotes.setLayoutParams(tvNotes_param);
	                         tvNotes.setTextColor(Color.BLACK);

	                         
	                         // Bottom line with three equally weighted groups: delete and trail on
	                         // the left, the agree or approve button in the centre, and the reject
	                         // button on the right.
	                         final LinearLayout LL_Rpt_Details_9 = new LinearLayout(_activity.getApplicationContext());
	                         LinearLayout.LayoutParams LL_Params_9 = new LinearLayout.LayoutParams(
	                		    LinearLayout.LayoutParams.MATCH_PARENT,
	                		    LinearLayout.LayoutParams.WRAP_CONTENT
	                         );
	                         LL_Rpt_Details_9.setLayoutParams(LL_Params_9);
	                         LL_Rpt_Details_9.setOrientation(LinearLayout.HORIZONTAL);
	                         LL_Rpt_Details_9.setPadding(0, 5, 0, 10);
	                         
	                		 
	                	     LinearLayout LL_Rpt_Button_2 = new LinearLayout(_activity.getApplicationContext());
	                	     LinearLayout.LayoutParams LL_Params_2 = new LinearLayout.LayoutParams(
	                            LinearLayout.LayoutParams.WRAP_CONTENT, 
	                            LinearLayout.LayoutParams.WRAP_CONTENT, 
	                            1f);
	                	     LL_Rpt_Button_2.setLayoutParams(LL_Params_2);
	                	     LL_Rpt_Button_2.setOrientation(LinearLayout.HORIZONTAL);
	                         LL_Rpt_Button_2.setGravity(Gravity.LEFT);
	                		
	                         // Delete Button on Left
	                        final Button btnDelete = new Button(_activity.getApplicationContext());
	                        btnDelete.setLayoutParams(new LinearLayout.LayoutParams(
	                                LinearLayout.LayoutParams.WRAP_CONTENT, 
	                                LinearLayout.LayoutParams.WRAP_CONTENT));
	                        // Vertical padding shared by all three action buttons; their
	                        // horizontal padding is 50 on each side.
	                        int padding = 20;
	                        btnDelete.setBackgroundResource(R.drawable.button_brown);
	                        btnDelete.setTextColor(Color.parseColor("#833524"));
	                        btnDelete.setText("Delete");
	                        btnDelete.setTextSize(12);
	                        // Both the TextView and the View minimum sizes are cleared, so each
	                        // button shrinks to its text plus padding.
	                        btnDelete.setMinHeight(0);
	                        btnDelete.setMinimumHeight(0);
	                        btnDelete.setMinWidth(0);
	                        btnDelete.setMinimumWidth(0);
	                        btnDelete.setPadding(50, padding, 50, padding);
	                        // Clearing the transformation method stops a theme's all-caps setting
	                        // from changing the label, so the label shows exactly as set.
	                        btnDelete.setTransformationMethod(null);
	                        
	                        // Delete is shown only when NewRec and Modified are neither both "N"
	                        // nor both empty, and Modified is not "Yes". For example, NewRec "Y"
	                        // with Modified "N" shows it, while NewRec "N" with Modified "N", or
	                        // any row with Modified "Yes", hides it.
	                        if((rec.NewRec.equals("N") && rec.Modified.equals("N")) || (rec.NewRec.equals("") && rec.Modified.equals(""))) {
	                        	btnDelete.setVisibility(View.GONE);
	                        }
	                        else if(!rec.Modified.equals("Yes")) {
	                        	btnDelete.setVisibility(View.VISIBLE);
	                        }
	                        else {
	                        	btnDelete.setVisibility(View.GONE);
	                        }
	                        
	                        // The click does not delete right away; ConfirmDelete asks for a yes
	                        // or no first.
	                        btnDelete.setOnClickListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View v) {
	                                try{
	                            	  tblRFIWorkMain ptblRFIWorkMain = (tblRFIWorkMain)LL_Rpt_Details.getTag();
	                            	  ConfirmDelete(ptblRFIWorkMain);
	                                } catch(Exception e) {
	                                	e.printStackTrace();
	                                }
	                            }
	                        });
	                		LL_Rpt_Button_2.addView(btnDelete);
	                		// The trail button opens the audit trail screen for this row, or shows
	                		// a toast when no trail entries exist.
	                		Button btnTrail = new Button(_activity.getApplicationContext());
	                		btnTrail.setBackgroundResource(R.drawable.button_blue);
	                		btnTrail.setText("Trail");
	                		btnTrail.setOnClickListener(new View.OnClickListener() {
	                			public void onClick(View v) {
	                				ShowAuditTrail((tblRFIWorkMain) LL_Rpt_Details.getTag());
	                			}
	                		});
	                		LL_Rpt_Button_2.addView(btnTrail);
	                		
	                		
	           			 LinearLayout LL_Rpt_Details_Buttons = new LinearLayout(_activity.getApplicationContext());
	                	     LinearLayout.LayoutParams LL_Params_Buttons = new LinearLayout.LayoutParams(
	                            LinearLayout.LayoutParams.WRAP_CONTENT, 
	                            LinearLayout.LayoutParams.WRAP_CONTENT, 
	                            1f);
	                	     LL_Rpt_Details_Buttons.setLayoutParams(LL_Params_Buttons);
	                	     LL_Rpt_Details_Buttons.setOrientation(LinearLayout.HORIZONTAL);
	                         LL_Rpt_Details_Buttons.setGravity(Gravity.CENTER);

	                		 // Both action buttons are created before either listener is set, so
	                		 // each handler can restyle the other button after a status change.
	                		 final Button btnAproove = new Button(_activity.getApplicationContext());
	                		 final Button btnDis = new Button(_activity.getApplicationContext());

	                		 // Subcontractors never see the positive button. For other users its
	                		 // label follows the row: "New" offers "Agree", "Agree" offers
	                		 // "Approve", and any other status hides the button.
	                		 if (QCHelper.ActiveUser.IsSubContractor())
							 {
								 btnAproove.setVisibility(View.GONE);
							 }
							 else {
								 btnAproove.setVisibility(View.VISIBLE);
								 if (rec.Status.equals("New"))
								 {
									 btnAproove.setText("Agree");
								 }
								 else if (rec.Status.equals("Agree"))
								 {
									 btnAproove.setText("Approve");
								 }
								 else
								 {
									 btnAproove.setVisibility(View.GONE);
								 }
							 }


	                		 btnAproove.setLayoutParams(new LinearLayout.LayoutParams(
	                                 LinearLayout.LayoutParams.WRAP_CONTENT, 
	                                 LinearLayout.LayoutParams.WRAP_CONTENT));
	                         btnAproove.setBackgroundResource(R.drawable.button_blue);
	                         btnAproove.setTextColor(Color.parseColor("#4067B6"));
	                         btnAproove.setTextSize(12);
	                         btnAproove.setMinHeight(0);
	                         btnAproove.setMinimumHeight(0);
	                         btnAproove.setMinWidth(0);
	                         btnAproove.setMinimumWidth(0);
	                         btnAproove.setPadding(50, padding, 50, padding);
	                         btnAproove.setTransformationMethod(null);
	                         // The button's current label decides the action. "Approve" requires a
	                         // photo first, and any other label records "Agree". After either
	                         // change the reject button goes back to its grey look.
	                         btnAproove.setOnClickListener(new View.OnClickListener() {
	                             @SuppressWarnings("deprecation")
								@Override
	                             public void onClick(View v) {
	                                 try{
	                               	  tblRFIWorkMain ptbl = (tblRFIWorkMain)LL_Rpt_Details.getTag();
	                               	  
	                   			   	 if (btnAproove.getText().equals("Approve"))
	               									 {
	               								 // An approval without an image for this record is
	               								 // refused with a toast, and nothing is changed.
	               								 if(CheckIfPhotoTaken(ptbl) == true)
	                    	               			 {
	               									 SetStatus(ptbl, "Approve", btnAproove);
	               									 btnDis.setBackgroundResource(R.drawable.button_grey);
		                    	              		 btnDis.setTextColor(Color.BLACK);
	               									 }
	               								 else {
	               									 Toast.makeText(getApplicationContext(), "Please take a Photo.", Toast.LENGTH_SHORT).show();
	               								 }
	               							 }
	               								 else	
	               									 {
	               									 SetStatus(ptbl, "Agree", btnAproove); 
	               									 btnDis.setBackgroundResource(R.drawable.button_grey);
	                    	              		 btnDis.setTextColor(Color.BLACK);
	               									 }
	                                 } catch(Exception e) {
	                                     e.printStackTrace();
	                                 }
	                             }
	                         });
	                		
	                		// Right-hand group that holds only the reject button.
	                		LinearLayout LL_Rpt_Details_Buttons_3 = new LinearLayout(_activity.getApplicationContext());
		                    LinearLayout.LayoutParams LL_Params_Buttons_3 = new LinearLayout.LayoutParams(
		                            LinearLayout.LayoutParams.WRAP_CONTENT, 
		                            LinearLayout.LayoutParams.WRAP_CONTENT, 
		                            1f);
		                    LL_Rpt_Details_Buttons_3.setLayoutParams(LL_Params_Buttons_3);
		                    LL_Rpt_Details_Buttons_3.setOrientation(LinearLayout.HORIZONTAL);
		                    LL_Rpt_Details_Buttons_3.setGravity(Gravity.RIGHT);
	                		
	                		 btnDis.setLayoutParams(new LinearLayout.LayoutParams(
	                                 LinearLayout.LayoutParams.WRAP_CONTENT, 
	                                 LinearLayout.LayoutParams.WRAP_CONTENT));
	                         btnDis.setBackgroundResource(R.drawable.button_grey);
                      	btnDis.setTextColor(Color.BLACK);
	                         
               		 // Subcontractors never see the reject button. For other users "New" offers
               		 // "Dis-Agree", "Agree" offers "Dis-Approve", and any other status hides it.
               		 if (QCHelper.ActiveUser.IsSubContractor())
	                         {
               			 btnDis.setVisibility(View.GONE);
	                         }
	                         else {
	                        	 btnDis.setVisibility(View.VISIBLE);
                      	if (rec.Status.equals("New"))
                      		btnDis.setText("Dis-Agree");
                      	else if (rec.Status.equals("Agree"))
                      		btnDis.setText("Dis-Approve");
                      	else {
                      			btnDis.setVisibility(View.GONE);
                      		}
	                         }                		 
	                		
	                         btnDis.setTextSize(12);
	                         btnDis.setMinHeight(0);
	                         btnDis.setMinimumHeight(0);
	                         btnDis.setMinWidth(0);
	                         btnDis.setMinimumWidth(0);
	                         btnDis.setPadding(50, padding, 50, padding);
	                         btnDis.setTransformationMethod(null);
	                         // Mirrors the positive button. "Dis-Approve" needs a photo first and
	                         // "Dis-Agree" does not. Afterwards the positive button gets back the
	                         // background and text colour it started with.
	                         btnDis.setOnClickListener(new View.OnClickListener() {
	                             @SuppressWarnings("deprecation")
								@Override
	                             public void onClick(View v) {
	                                 try{
	                               	  tblRFIWorkMain ptbl = (tblRFIWorkMain)LL_Rpt_Details.getTag();
              						 if (btnDis.getText().equals("Dis-Approve"))
	                    	              		 {
	                    	              	 	if(CheckIfPhotoTaken(ptbl) == true)
	                    	              	 	{
	                    	              	 		SetStatus(ptbl, "Dis-Approve", btnDis);
		                    	              		 btnAproove.setBackgroundResource(R.drawable.button_blue);
			                    	              	 btnAproove.setTextColor(Color.parseColor("#4067B6"));
	                    	              	 	}
	                    	              		else {
	                                               Toast.makeText(getApplicationContext(), "Please take a Photo.", Toast.LENGTH_SHORT).show();
	                    	              	 	}
	                    	              		 }
	                    	              	 else { 
                                              SetStatus(ptbl, "Dis-Agree", btnDis);
                                              btnAproove.setBackgroundResource(R.drawable.button_blue);
                                              btnAproove.setTextColor(Color.parseColor("#4067B6"));
	                    	              	 }
	                               	   
	                                 } catch(Exception e) {
	                                	 try {
												e.printStackTrace();
											} catch (Exception e2) {
												e2.printStackTrace();
											}
	                                 }
	                             }
	                         });
	                		
	                		LL_Rpt_Details_Buttons_3.addView(btnDis);
	                		LL_Rpt_Details_Buttons.addView(btnAproove);


	                		// Location line, filled with the full level path and the row's
	                		// Location1.
	                		LinearLayout LL_Rpt_Details_11_1 = new LinearLayout(_activity.getApplicationContext());
							    LinearLayout.LayoutParams LL_Params_11_1 = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT
							);
							LL_Rpt_Details_11_1.setLayoutParams(LL_Params_11_1);
							LL_Rpt_Details_11_1.setOrientation(LinearLayout.HORIZONTAL);
							LL_Rpt_Details_11_1.setPadding(0, 5, 0, 5);

						// The location text is the smallest on the card, at size 11, because the
						// path can be long.
						TextView tvLocation= new TextView(_activity.getApplicationContext());
						LinearLayout.LayoutParams tvLocation_param = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT,
								1f);
						tvLocation.setLayoutParams(tvLocation_param);
						tvLocation.setTextSize(11);
						tvLocation.setTextColor(Color.BLACK);
	                     
	                     
	                     // The id reads TabID, a slash, then MainID; for example, TabID 3 and
	                     // MainID 42 show "3/42".
	                     tvId.setText(String.valueOf(rec.TabID) + "/" + String.valueOf(rec.MainID));
	                 	 String Status = rec.Status;
	                 	 tvStatus.setText(Status);
	                 	 
	                 	 // Status colours: "Approve" green, "New" blue, either rejection magenta,
	                 	 // and any other value black.
	                 	 if (Status.equals("Approve"))
	                 		tvStatus.setTextColor(Color.GREEN);
	                 	 else if (Status.equals("New"))
	                 		tvStatus.setTextColor(Color.BLUE);
	                 	 else if (Status.equals("Dis-Agree")  || Status.equals("Dis-Approve"))
	                 		tvStatus.setTextColor(Color.MAGENTA);
	                 	 else
	                 		tvStatus.setTextColor(Color.BLACK);
	                 	 
	                 	 tvDate.setText(rec.ChkdDate);
	                 	 // Each lookup below opens its own table helper, so every card costs
	                 	 // several database reads on the worker thread. Their order matters,
	                 	 // because the name lookups use whatever path the previous call left in
	                 	 // QCHelper.PathFileDbQCop.
	                 	 tvInspection.setText(FormInspectionDetails(rec.GroupID));
	                 	 tvLastUpdatedBy.setText("Last updated by: " + FindLastUpdatedBy(rec.ChkdBy));
	                 	 tvContractor.setText("Contractor : " + FindContractorName(rec.Contractor));
	                 	 // The maker's name comes from the same user lookup, applied to RaisedBy
	                 	 // instead of ChkdBy.
	                 	 tvMaker.setText("Maker: " + FindLastUpdatedBy(rec.RaisedBy));
	                 	 tvDateRfi.setText("RFI Date&Time: " + rec.ExpDate);
	                 	 tvNotes.setText("Notes: " + rec.Notes);
	                 	 
	                 	 	// The location is built from up to six level ids; MakeLocation leaves
	                 	 	// out any level whose id is 0 or less.
	                 	 	String location = MakeLocation(rec.Level1ID, rec.Level2ID, rec.Level3ID, rec.Level4ID, rec.Level5ID, rec.Level6ID);
	                 	 	// The level path is followed by "=>" and Location1; for example,
	                 	 	// "Block A->Floor 2" with Location1 "Flat 5" shows "Block A->Floor
	                 	 	// 2=>Flat 5".
	                 	 	tvLocation.setText(location + "=>" + rec.Location1);
	                 	
	                		
	                        // Lines are attached in display order. The maker line is skipped for
	                        // "New" rows, matching the test used when it is filled below.
	                        LL_Rpt_Details.addView(LL_Rpt_Details_3);
	                        LL_Rpt_Details.addView(LL_Rpt_Details_2);
	                        LL_Rpt_Details.addView(LL_Rpt_Details_8);
	                 		LL_Rpt_Details.addView(LL_Rpt_Details_5);
	                        LL_Rpt_Details.addView(LL_Rpt_Details_4);
	                        if (!rec.Status.equals("New"))
	                        	LL_Rpt_Details.addView(LL_Rpt_Details_6);
	                        LL_Rpt_Details.addView(LL_Rpt_Details_10);
	                        LL_Rpt_Details.addView(LL_Rpt_Details_11);
							LL_Rpt_Details.addView(LL_Rpt_Details_11_1);
	                        LL_Rpt_Details.addView(LL_Rpt_Details_9);
	                        
	                        LL_Rpt_Details_3.addView(tvId);
	                        LL_Rpt_Details_3.addView(tvStatus);
	                        LL_Rpt_Details_3.addView(tvDate);
	                        
	                        LL_Rpt_Details_2.addView(tvInspection);
	                        
	                            // The gallery icon is hidden when the record has no stored photo
	                            // names. A later photo can show it again through onActivityResult.
	                            boolean IsPhotoAttached = PhotoAttached(rec);
	                            if(IsPhotoAttached == false)
	                    	        	ivShowPhotos.setVisibility(View.GONE);
	                        
	                        LL_Rpt_Details_5.addView(tvLastUpdatedBy);
	                        LL_Rpt_Details_4.addView(tvContractor);
	                        if (!rec.Status.equals("New"))
	                        	LL_Rpt_Details_6.addView(tvMaker);
	                        LL_Rpt_Details_10.addView(tvDateRfi);
	                        LL_Rpt_Details_11.addView(tvNotes);
	                        
	                        LL_Rpt_Details_8.addView(ivCamera);
	                        LL_Rpt_Details_8.addView(ivShowPhotos);
	                        
	                		LL_Rpt_Details_9.addView(LL_Rpt_Button_2);
					LL_Rpt_Details_9.addView(LL_Rpt_Details_Buttons);
					LL_Rpt_Details_9.addView(LL_Rpt_Details_Buttons_3);
		                    
	                		LL_Rpt_Details_11_1.addView(tvLocation);

                        // Hands the finished card to onProgressUpdate on the UI thread. Views are
                        // only created here and are attached to the visible list only there.
                        publishProgress(LL_Rpt_Details);
                        
      		   } catch (Exception ex) {
              	// The message is copied into a local so the runnable posted to the UI thread can
              	// show it.
              	String message = ex.getMessage();
                 runOnUiThread(new Runnable() {
                 	public void run() {
                 		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                 	}
                 });
      		   }
      	   }
           return 1;
        }
        
        /**
         * Ignores cards from a task that a newer PrepareAndExecute has replaced, so only the
         * current load fills the list.
         */
        @Override
		protected void onProgressUpdate(LinearLayout... values){
        	if (this == reportTask)
        		AddSingleRow(values[0]);
        }

		@Override
		protected void onPostExecute(Integer resultStatus) {
	          // Hides the loading panel once the loop ends, whether or not any card was added, for
	          // example when every row was skipped as approved.
	          Done();
		}
	 }
	
    /**
     * Hides the loading panel. Any exception on the way is shown as a toast instead of being
     * thrown.
     */
    private void Done(){
		try {
	          RelativeLayout loadingPanel = (RelativeLayout)findViewById(R.id.loadingPanelRFI);
	          loadingPanel.setVisibility(View.GONE);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
    }

    /**
     * Appends one card to the end of the list, so cards appear in the order the query returned the
     * rows, minus the skipped ones.
     */
    private void AddSingleRow(LinearLayout LL_Rpt_Details){
		try {
			LinearLayout LL_Rpt_List = (LinearLayout)findViewById(R.id.LL_Rpt_ListMainRFI);
			LL_Rpt_List.addView(LL_Rpt_Details);
	   } catch (Exception e) {
		   Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
	 }
    }
	
	/**
	 * Joins the names of every level whose id is positive, in level order, with "->". For example,
	 * ids 5, 9, 0, 0, 0, 0 give "<name of level 1 id 5>-><name of level 2 id 9>". If level 1 were
	 * 0 and level 2 set, the result would start with "->".
	 */
	private String MakeLocation(long Level1ID, long Level2ID, long Level3ID, long Level4ID, long Level5ID, long Level6ID)
    {
    	String fullLocationName = "";
    	QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
    	
  	  	String qry = ""; // Query extraction
  	  	// Each level opens and closes its own table helper. An SQLException at one level leaves
  	  	// that name out, and the later levels are still looked up.
  	  	if (Level1ID > 0){
  			qry = " Level1ID=" + Level1ID;
  	  	  	tblLevel1ArrayList ptblLevelArray1 = new tblLevel1ArrayList(this);
  	  		try {
  	  			ptblLevelArray1.open();
  	  			fullLocationName += ptblLevelArray1.GetLevelName(qry);
  	  			ptblLevelArray1.close();
  	  		} catch (SQLException e) {
  	  		}
  	  	}
    		if (Level2ID > 0){
    			qry = " Level2ID=" + Level2ID;
    	  	  	tblLevel2ArrayList ptblLevelArray2 = new tblLevel2ArrayList(this);
    	  		try {
    	  			ptblLevelArray2.open();
    	  			fullLocationName += ("->" + ptblLevelArray2.GetLevelName(qry));
    	  			ptblLevelArray2.close();
    	  		} catch (SQLException e) {
    	  		}
    	  	}

    		if (Level3ID > 0){
    			qry = " Level3ID=" + Level3ID;
    	  	  	tblLevel3ArrayList ptblLevelArray3 = new tblLevel3ArrayList(this);
    	  		try {
    	  			ptblLevelArray3.open();
    	  			fullLocationName += ("->" + ptblLevelArray3.GetLevelName(qry));
    	  			ptblLevelArray3.close();
    	  		} catch (SQLException e) {
    	  		}
    	  	}

    		if (Level4ID > 0){
    			qry = " Level4ID=" + Level4ID;
    	  	  	tblLevel4ArrayList ptblLevelArray4 = new tblLevel4ArrayList(this);
    	  		try {
    	  			ptblLevelArray4.open();
    	  			fullLocationName += ("->" + ptblLevelArray4.GetLevelName(qry));
    	  			ptblLevelArray4.close();
    	  		} catch (SQLException e) {
    	  		}
    	  	}

    		if (Level5ID > 0) {
    			qry = " Level5ID=" + Level5ID;
    	  	  	tblLevel5ArrayList ptblLevelArray5 = new tblLevel5ArrayList(this);
    	  		try {
    	  			ptblLevelArray5.open();
    	  			fullLocationName += ("->" + ptblLevelArray5.GetLevelName(qry));
    	  			ptblLevelArray5.close();
    	  		} catch (SQLException e) {
    	  		}
    	  	}

    		if (Level6ID > 0) {
    			qry = " Level6ID=" + Level6ID;
    	  	  	tblLevel6ArrayList ptblLevelArray6 = new tblLevel6ArrayList(this);
    	  		try {
    	  			ptblLevelArray6.open();
    	  			fullLocationName += ("->" + ptblLevelArray6.GetLevelName(qry));
    	  			ptblLevelArray6.close();
    	  		} catch (SQLException e) {
    	  		}
    	  	}
    	  	
    	  	
    		return fullLocationName;
    }
	
    /**
     * Returns true when GetNewRecordsAreYes leaves at least one entry in the image helper for this
     * record. Both "Approve" and "Dis-Approve" require it, and an SQLException counts as no photo.
     */
    protected boolean CheckIfPhotoTaken(tblRFIWorkMain ptblRFIWorkMain) {
  	  
  		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
  		boolean RfW = false;
  		
		try {			
			tblPivotRfiImageArrayList ptbl = new tblPivotRfiImageArrayList(this);
			ptbl.open();
		
		     ptbl.GetNewRecordsAreYes(ptblRFIWorkMain);
		
		     ptbl.close();
		     
		     if (ptbl.size() > 0)
		    	 RfW = true;
		     
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return RfW;
  	}
    
   	/**
   	 * Sets the checker id and the current time on the record. It then either saves "Agree" at
   	 * once, or hands the other three statuses to a comment dialog that saves later. Only the
   	 * "Agree" path saves here and gives the button its set style.
   	 */
   	private void SetStatus(tblRFIWorkMain tbl, String Status, final Button btn){
   		
   		tbl.ChkdBy = (int)QCHelper.ActiveUser.uid;
   		tbl.ChkdDate = QCHelper.GetCurrentDateTime();
   		
       	// "Agree" marks the row modified, advances Cycle by one (for example, 2 becomes 3) and
       	// records who agreed and when.
       	if (Status.equals("Agree")){
       		tbl.Modified = "Yes";
       		tbl.Status = "Agree";
       		tbl.Cycle = tbl.Cycle + 1;
       		tbl.AgreedBy = (int)QCHelper.ActiveUser.uid;
       		tbl.AgreedOn = QCHelper.GetCurrentDateTime();
       	}
       	else if (Status.equals("Dis-Agree")){
       		// The rejection and approval paths return here without saving. The record is written
       		// only if the dialog's OK is pressed with a non-empty comment, but ChkdBy and ChkdDate
       		// on the in-memory record are already changed.
       		GetNotes(tbl, btn);
       		return;
       	}
       	else if (Status.equals("Approve")){
       		GetNotes2(tbl, btn);
       		return;
       	}
       	else if (Status.equals("Dis-Approve")){
       		GetNotes1(tbl, btn);
       		return;
       	}
       		

   		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
   		try {
   			tblRFIWorkMainArrayList ptbl = new tblRFIWorkMainArrayList(this);
   			ptbl.open();
   			// Writes the whole record back through UpdateRFIWorkMain. On an SQLException the
   			// button is still restyled below.
   			ptbl.UpdateRFIWorkMain(tbl);
   			ptbl.close();
   		} catch (SQLException e) {
   			e.printStackTrace();
   		}
		
       	btn.setBackgroundResource(R.drawable.button_set);
       	btn.setTextColor(Color.WHITE);
   		
   	}
    
	/**
	 * Asks for a comment before recording "Dis-Agree". OK with empty text closes the dialog and
	 * saves nothing, and so does Cancel. With a comment it sets the status, notes and Modified,
	 * advances Cycle, and records the agreeing user and time before SetNotes saves the record.
	 */
	private void GetNotes(final tblRFIWorkMain ptbl, final Button btn){
		try{
			AlertDialog.Builder alert = new AlertDialog.Builder(QCRFIReportAct.this);
    	 
    	    	alert.setTitle("Comment");
    	    	final EditText input = new EditText(QCRFIReportAct.this);
    	    	input.setHint("Enter comment");
    	    	alert.setView(input);
    	    	// Back presses and taps outside cannot close the dialog, so only OK or Cancel end
    	    	// it.
    	    	alert.setCancelable(false);
    	    	alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    	    	public void onClick(DialogInterface dialog, int whichButton) {
    		    	 String ChkdComments = input.getText().toString();
    		    	 if (ChkdComments.length() > 0){
    		    		 ptbl.Status = "Dis-Agree";
    		    		 ptbl.Notes = ChkdComments;
		       			 ptbl.Modified = "Yes";
	   		    		 ptbl.Cycle = ptbl.Cycle+1;
			       		 ptbl.AgreedBy = (int)QCHelper.ActiveUser.uid;
			       		 ptbl.AgreedOn = QCHelper.GetCurrentDateTime();
    		    	 	 SetNotes(ptbl, btn);
    		    	 }
    	    	}});

    	    	alert.setNegativeButton("Cancel",
    	    	new DialogInterface.OnClickListener() {
    	    	public void onClick(DialogInterface dialog, int whichButton) {
    	    		dialog.cancel();
    	    	}
    	    	});
    	    	alert.show();
		}
    	    	catch(Exception e) {
    	    		e.printStackTrace();
    	    	}
    	   }
	
	
	/**
	 * The same comment dialog for "Dis-Approve". Unlike GetNotes it leaves AgreedBy and AgreedOn
	 * unchanged and only advances Cycle.
	 */
	private void GetNotes1(final tblRFIWorkMain ptbl, final Button btn){
		try{
			AlertDialog.Builder alert = new AlertDialog.Builder(QCRFIReportAct.this);
    	 
    	    	alert.setTitle("Comment");
    	    	final EditText input = new EditText(QCRFIReportAct.this);
    	    	input.setHint("Enter comment");
    	    	alert.setView(input);
    	    	alert.setCancelable(false);
    	    	alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    	    	public void onClick(DialogInterface dialog, int whichButton) {
    		    	 String ChkdComments = input.getText().toString();
    		    	 if (ChkdComments.length() > 0){
    		    		 ptbl.Status = "Dis-Approve";
    		    		 ptbl.Notes = ChkdComments;
		       			 ptbl.Modified = "Yes";
	   		    		 ptbl.Cycle = ptbl.Cycle+1;
    		    	 	 SetNotes(ptbl, btn);
    		    	 }
    	    	}});

    	    	alert.setNegativeButton("Cancel",
    	    	new DialogInterface.OnClickListener() {
    	    	public void onClick(DialogInterface dialog, int whichButton) {
    	    		dialog.cancel();
    	    	}
    	    	});
    	    	alert.show();
		}
    	    	catch(Exception e) {
    	    		e.printStackTrace();
    	    	}
    	   }
		
		/**
		 * The same comment dialog for "Approve", which also needs a non-empty comment before
		 * anything is saved. AgreedBy and AgreedOn stay unchanged here too.
		 */
		private void GetNotes2(final tblRFIWorkMain ptbl, final Button btn){
			try{
				AlertDialog.Builder alert = new AlertDialog.Builder(QCRFIReportAct.this);
	    	 
	    	    	alert.setTitle("Comment");
	    	    	final EditText input = new EditText(QCRFIReportAct.this);
	    	    	input.setHint("Enter comment");
	    	    	alert.setView(input);
	    	    	alert.setCancelable(false);
	    	    	alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    	    	public void onClick(DialogInterface dialog, int whichButton) {
	    		    	 String ChkdComments = input.getText().toString();
	    		    	 if (ChkdComments.length() > 0){
	    		    		 ptbl.Status = "Approve";
	    		    		 ptbl.Notes = ChkdComments;
			       			 ptbl.Modified = "Yes";
		   		    		 ptbl.Cycle = ptbl.Cycle+1;
	    		    	 	 SetNotes(ptbl, btn);
	    		    	 }
	    	    	}});

	    	    	alert.setNegativeButton("Cancel",
	    	    	new DialogInterface.OnClickListener() {
	    	    	public void onClick(DialogInterface dialog, int whichButton) {
	    	    		dialog.cancel();
	    	    	}
	    	    	});
	    	    	alert.show();
			}
	    	    	catch(Exception e) {
	    	    		e.printStackTrace();
	    	    	}
	    	   }
	
	
	/**
	 * Writes the updated record back, then gives the pressed button a plain background colour,
	 * which replaces its drawable background.
	 */
	private void SetNotes(tblRFIWorkMain tbl, Button btn){
   		
   		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
   		try {
   			tblRFIWorkMainArrayList ptbl = new tblRFIWorkMainArrayList(this);
   			ptbl.open();
   			ptbl.UpdateRFIWorkMain(tbl);
   			ptbl.close();
   		} catch (SQLException e) {
   			e.printStackTrace();
   		}
   		
       	btn.setBackgroundColor(Color.parseColor("#0D4D42"));
   		
   	}
   	
   	private String FormInspectionDetails(int GroupID){
   		// The group name comes from the master path, not the project path that most other lookups
   		// here set. In the card builder, FindLastUpdatedBy and FindContractorName run next and set
   		// no path of their own, so they also use this master path.
   		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
   		
   		tblChkListGroupArrayList pChkListGroupArray = new tblChkListGroupArrayList(this);
		try {
			pChkListGroupArray.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		tblChkListGroup ptbl = pChkListGroupArray.GetSingleRec(GroupID);
		pChkListGroupArray.close();
		return ptbl.GroupName;
   	}
   	
   /**
    * Returns the user's first and last names joined by a space. With several matches the last one
    * wins, and with no match or an SQLException the text is empty. It sets no database path, so it
    * uses whatever path the previous caller left.
    */
   private String FindLastUpdatedBy(int uid){
    	
   		String UploadDetails = "";
       	tblUsersArrayList userArray = new tblUsersArrayList(this);
       	try {
   			userArray.open();
   		
   			userArray.GetUserDetails(uid);
   			userArray.close();
   		
   			for (tblUsers rec : userArray) {
   				UploadDetails = rec.FirstName + " " + rec.LastName;
   			}
       	} catch (SQLException e) {
       		e.printStackTrace();
       	}
   		
   		return UploadDetails;
    	
    }
    
    /**
     * Returns the company code of the contractor, with the last match winning and an empty string
     * when there is no match or an error. Like FindLastUpdatedBy, it relies on the path left by
     * the previous call.
     */
    private String FindContractorName(int cid){
    	
   		String ConName = "";
       	tblCompanyArrayList conArray = new tblCompanyArrayList(this);
       	try {
   			conArray.open();
   		
   			conArray.GetCompanyDetails(cid);
   			conArray.close();
   		
   			for (tblCompany rec : conArray) {
   				ConName = rec.compCode;
   			}
       	} catch (SQLException e) {
       		e.printStackTrace();
       	}
   		
   		return ConName;
    	
    }
    
    /**
     * Returns true when queryGetPhotosList gives any name for the record; this decides whether the
     * card shows its gallery icon. Unlike CheckIfPhotoTaken it does not use GetNewRecordsAreYes,
     * so the two checks can disagree.
     */
    private boolean PhotoAttached(tblRFIWorkMain tbl){
  	  
  		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
  		boolean RfW = false;
  		
		try {			
			tblPivotRfiImageArrayList ptbl = new tblPivotRfiImageArrayList(this);
			ptbl.open();
		
			List<String> ImageList = ptbl.queryGetPhotosList(tbl);
		
		     ptbl.close();
		     
		     if (ImageList.size() > 0)
		    	 RfW = true;
		     
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return RfW;
  	}
    
    /**
     * For subcontractors and makers: a "Closed" row hides the button, a row waiting on 'C' shows a
     * disabled "Syncd", and otherwise a confirmed row shows "Queued". Other users get the same
     * rule with 'M' in place of 'C' and no closed case. Any exception is only printed.
     */
    private void SetConfirmButton(Button btnConfirm, tblRFIWorkMain ptbl) {
    	
			 boolean IsSubContractor = QCHelper.ActiveUser.IsSubContractor();
	  	   	 boolean IsMaker = QCHelper.ActiveUser.IsMaker();
	  	 // Set the "Confirm/Apply" button
			 try {
				 if ((IsSubContractor) || (IsMaker)) {
					 if (ptbl.Status.equals("Closed")){
						 btnConfirm.setVisibility(View.GONE);
				 	 }
				 	 else { 
				 		if (ptbl.NextActionBy.equals("C")){
				 			btnConfirm.setText("Syncd");
				 			btnConfirm.setEnabled(false);
				 		}
				 		else if (ptbl.Confirmed.equals("Yes")) 
				 			btnConfirm.setText("Queued");
				 	}
				} 
				else{
					if (ptbl.NextActionBy.equals("M")){
						btnConfirm.setText("Syncd");
						btnConfirm.setEnabled(false);
					}
					else if (ptbl.Confirmed.equals("Yes"))
					 	 btnConfirm.setText("Queued");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    }

	 /**
	  * Public, with a View parameter, so a layout onClick attribute can call it; it closes this
	  * screen.
	  */
	 public void btnGoHome_click(View v) {
            finish();
		}
	
	/**
	 * Returns true when GetAuditTrails loads at least one trail entry for the record. An
	 * SQLException is treated as no trail.
	 */
	private boolean IsAuditFound(tblRFIWorkMain tbl) {
		// Audit Trail found in the records  or not?
  		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
  		boolean IsFound = false;
  		
  		tblRFIWorkMainAuditTrailArrayList pAuditTrailArray = new tblRFIWorkMainAuditTrailArrayList(this);
  		try {
  			pAuditTrailArray.open();
  			pAuditTrailArray.GetAuditTrails(tbl);
  			pAuditTrailArray.close();

      		if (pAuditTrailArray.size() > 0)
      			IsFound = true;
  		}
  		catch (SQLException e) {
  			e.printStackTrace();
  		}
  		return IsFound;
	}
	
	
	/**
	 * The record is handed over through the static QCHelper.tblRfiMain, which is set before the
	 * trail screen starts; the intent carries no extras.
	 */
	private void ShowAuditTrail(tblRFIWorkMain tbl) {
		if (IsAuditFound(tbl) == true){
			QCHelper.tblRfiMain = tbl;
			startActivity(new Intent(QCRFIReportAct.this, QCRFIAuditMainAct.class));
		}
		else {
			Toast.makeText(QCRFIReportAct.this, "No Inspection Trail found", Toast.LENGTH_SHORT).show();
		}
			
	}

	/**
	 * Uses the same hand-over pattern as the trail: the static QCHelper.tblQaMain is set before
	 * the confirm screen starts.
	 */
	private void ShowConfirm(tblQaWorkMain tbl) {
		QCHelper.tblQaMain = tbl;
		startActivity(new Intent(QCRFIReportAct.this, QCConfirmAct.class));
	}

    /**
     * Runs the delete only after "Yes". "No" cancels the dialog, and the record stays as it is.
     */
    private void ConfirmDelete(final tblRFIWorkMain tbl){
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(QCRFIReportAct.this);

			alert.setMessage("Are you sure you want to delete?"); 
    		    
    			   alert.setPositiveButton("Yes",
    			                              new DialogInterface.OnClickListener() {
    							             public void onClick(DialogInterface dialog, int whichButton) {
    										    	 DeleteChkList(tbl);
    								     }});
    			 	
    			   alert.setNegativeButton("No",
    			            new DialogInterface.OnClickListener() {
    			            public void onClick(DialogInterface dialog, int whichButton) {
    			                dialog.cancel();
    			            }
    			            });
    			   
    			    alert.show();
			    
		   }  catch (Exception e) {
			   e.printStackTrace();
		   	}
   	}
	
    /**
     * Deletes by the row's three keys, for example "MainID=42 And PrjID=1 And TabID=3", and then
     * reloads the list. On an SQLException the list is not reloaded.
     */
    private void DeleteChkList(tblRFIWorkMain tbl){
    	
    	QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
    	
		  String qry = "MainID=" + tbl.MainID + " And PrjID=" + tbl.PrjID + " And TabID=" + tbl.TabID;
		  
		  try{
		  	tblRFIWorkMainArrayList pQaArray = new tblRFIWorkMainArrayList(this);
			  pQaArray.open();
		      pQaArray.DeleteRecs(qry);
		      pQaArray.close();
		      
		      PrepareAndExecute();
		  } catch(SQLException e) {  
		    e.printStackTrace();  
		  }
    }
    
    /**
     * Stores the photo name list in the static QCHelper.PhotosListToShow and the record in
     * QCHelper.tblRfiMain before opening the image screen. An empty list shows a toast instead.
     */
    private void ShowPhotos(tblRFIWorkMain tblToPass){
    	
    	QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
    	
		  try{
			  tblPivotRfiImageArrayList ptbl = new tblPivotRfiImageArrayList(this);
			  ptbl.open();
			  QCHelper.PhotosListToShow = ptbl.queryGetPhotosList(tblToPass);
			  ptbl.close();
			  
			  if (QCHelper.PhotosListToShow.size() > 0){
				  QCHelper.tblRfiMain = tblToPass;
				  startActivity(new Intent(QCRFIReportAct.this, QCImagesAct.class));
			  }
			  else {
				  Toast.makeText(getApplicationContext(), "No Photo found.", Toast.LENGTH_LONG).show();
			  }
			  
		  } catch (SQLException e) {
			  e.printStackTrace();
		  	}
    }
    
    /**
     * Remembers the record and its gallery icon, reserves the next image id and file path, and
     * starts the camera. Passing a FileProvider URI as EXTRA_OUTPUT makes the camera app write the
     * full-size picture to that file, which onActivityResult then reads.
     */
    private void TakePhotos(tblRFIWorkMain ptbl, ImageView ivGallery) {
    	this.ivGallery = ivGallery;
    	this.ptblRFIWorkMain = ptbl;
    	
    	// The record's InternalID is also placed in the static QCHelper.InternalID when a photo is
    	// requested.
    	QCHelper.InternalID = ptbl.InternalID;

    	// ACTION_IMAGE_CAPTURE     Constant Value: "android.media.action.IMAGE_CAPTURE"
    	Intent i = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);

		// GetFileName reads ptblRFIWorkMain, so it has to run after that field is set above.
		PictureFile = GetFileName();
		 
		 // getUriForFile throws when no provider is registered for this authority, or when the
		 // file is not under one of its configured paths. The click handler's catch then swallows
		 // the exception, and the camera does not open.
		 Uri proividerUri = FileProvider.getUriForFile(QCRFIReportAct.this, "com.garbemex.qcop.ch.provider", new File(PictureFile));
		 i.putExtra(MediaStore.EXTRA_OUTPUT, proividerUri);

		// Result is handled in onActivityResult
		startActivityForResult(i, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
	}

    /**
     * Asks QCHelper for the next image id of the target record, builds the image name from the
     * record and that id, and places it in the project's photo folder. On an SQLException the
     * previous newImageId is kept and used for the name.
     */
    private String GetFileName(){
    	QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
  	  	try{
  	  		newImageId = QCHelper.GetNextImageId(this, ptblRFIWorkMain);
  	  	} catch (SQLException e){
  	  		e.printStackTrace();
  	  	}
    	newImageName = QCHelper.GetImageName(ptblRFIWorkMain, newImageId);
    	String fileName = QCHelper.PathPhotosOfProject + File.separator + newImageName;
		return fileName;
     }
   
    /**
     * Handles only the camera request. On success the image row is inserted first, then the file
     * is scaled and stamped. An exception that escapes either step shows the failure toast instead
     * of the saved one, and the gallery icon stays hidden.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 	   if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
           if (resultCode == RESULT_OK) {
        	   try {
        		   	InsertImageToTable();
        		   	ProcessImage();
        		    Toast.makeText(QCRFIReportAct.this, "Photo Saved", Toast.LENGTH_LONG).show();
        		    if (ivGallery != null) // a rebuilt screen has none until its list reloads
        		    	ivGallery.setVisibility(View.VISIBLE);
        	   } catch (Exception e) {
        		   e.printStackTrace();
        		   Toast.makeText(QCRFIReportAct.this, "Photo capture failed.", Toast.LENGTH_LONG).show();
        	   }
        	} 
           else if (resultCode == RESULT_CANCELED) {
               // user cancelled the photo capture
               Toast.makeText(this,
                       "User cancelled the Photo capture.", Toast.LENGTH_LONG)
                       .show();
           } else {
               // photo capture failed
               Toast.makeText(this,
            		   "Photo capture failed.", Toast.LENGTH_LONG)
                       .show();
           }
       }
    }
    
    
    /**
     * Adds a row linking newImageName and newImageId to the target record. An SQLException is only
     * printed, so the file can exist without a table row.
     */
    private void InsertImageToTable() {
  	  
  		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
  		
		try {			
			tblPivotRfiImageArrayList ptbl = new tblPivotRfiImageArrayList(this);
			ptbl.open();
		
		    ptbl.insertNewImageDataToSQLite(ptblRFIWorkMain, 0, newImageId, newImageName);
		    
		    ptbl.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
  	}
    
	   /**
	    * Decodes the captured file, scales it, writes a text stamp in the top-left corner and
	    * saves it over the original. IO errors are only printed; other exceptions reach
	    * onActivityResult.
	    */
	   private void ProcessImage(){

		   try {
			   // The decode options come from QCHelper, computed for this file, and are used for
			   // the first decode.
			   BitmapFactory.Options options = QCHelper.GetPhotoDecodeOptions(PictureFile);

			   String imageInSD = PictureFile;
			   Bitmap bmp = BitmapFactory.decodeFile(imageInSD, options);
			   
			   // First we scale the image i.e. bring it down to manageable size
			   int newWidth = 480, newHeight = 360;
			   
			   // The image is forced to exactly 480 by 360 whatever its shape, so a 3000 by 4000
			   // portrait picture is squeezed to landscape as well. Passing true smooths the
			   // scaling.
			   bmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
			   
			    Canvas canvas = new Canvas(bmp);

			    Paint paint=new Paint(); 
			    //text color - yellow
			    paint.setColor(Color.YELLOW);
			    //text size in pixels
			    paint.setTextSize(14);
			    
		       	boolean IsSubContractor = QCHelper.ActiveUser.IsSubContractor();
		       	
		       	// The stamp ends in "M" for subcontractors and "C" for everyone else; NextActionBy
		       	// is compared against the same letters elsewhere in this class.
		       	String IdentityOfUser = "C";
		    	if (IsSubContractor)
		    		IdentityOfUser = "M";
			    
			    // For example, image name N taken at time T by a subcontractor is stamped "N || T
			    // - M" at x 10, y 20, in yellow 14-pixel text.
			    canvas.drawText(newImageName + " || " + QCHelper.GetCurrentDateTime() + " - " + IdentityOfUser, 10, 20, paint);
			    
			   File f = new File(imageInSD);
			   // Overwrites the camera's full-size file with the stamped 480 by 360 JPEG at
			   // quality 90, so the full-size pixels are not kept.
			   FileOutputStream out = new FileOutputStream(f);
			   bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			   out.flush();
			   out.close();
 
		   }
		   catch (FileNotFoundException e){
		    e.printStackTrace();
		   }
		   catch (IOException e){
		    e.printStackTrace();
		   }
		}
   
}
