/*
 * Lists online progress-activity register records as cards, with helpers that edit notes, recolour
 * a status, take and stamp photos, and write audit-trail rows for one record. Each resume runs
 * PrepareAndExecute, which loads the records and starts PMExecReportAsyncAct; that task builds one
 * card per record off the UI thread and hands each to AddSingleRow, and Done hides the loading
 * panel at the end. Lookups share the static QCHelper.PathFileDbQCop, setting it to the project or
 * master path before opening. Photos go TakePhotos, GetFileName, camera, onActivityResult,
 * InsertImageToTable, ProcessImage; notes go GetNotes, SetNotes, AddAuditTrail.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblLevel3ArrayList;
import com.garbemex.tables.tblLevel4ArrayList;
import com.garbemex.tables.tblLevel5ArrayList;
import com.garbemex.tables.tblLevel6ArrayList;
import com.garbemex.tables.tblPivotProgressActImageArrayList;
import com.garbemex.tables.tblProgressActAuditTrailArrayList;
import com.garbemex.tables.tblProgressActivity;
import com.garbemex.tables.tblProgressActivityArrayList;
import com.garbemex.tables.tblProgressActivityRegister;
import com.garbemex.tables.tblProgressActivityRegisterArrayList;
import com.garbemex.tables.tblProgressActivityRegisterArrayList_Online;
import com.garbemex.tables.tblProgressActivityRegister_Online;
import com.garbemex.tables.tblProgressSubActivity;
import com.garbemex.tables.tblProgressSubActivityArrayList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;

public class QCGraphPmOnlineReport_Tower extends Activity
 {

	/**
	 * The online register rows. PrepareAndExecute replaces this with a fresh list on each call,
	 * and the running report task reads it by index.
	 */
	private tblProgressActivityRegisterArrayList_Online ptblProgressActivityRegisterArrayList;
	/**
	 * Record loaded by GetFileName for the current InternalID. InsertImageToTable links the new
	 * photo to it, so TakePhotos must have run before a camera result arrives.
	 */
	private tblProgressActivityRegister ptblProgressActivityRegister;
	/**
	 * Request code that onActivityResult matches to pick out the camera result.
	 */
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	/**
	 * Context the report task uses to build its views.
	 */
	private Activity _activity;
	
	/**
	 * The level this instance last showed. It is re-synced from QCHelper on each resume.
	 */
	private String SelectedLevel;

	/**
	 * Id of the register record that SetNotes and GetFileName load; it starts at 0.
	 */
	int InternalID = 0;
	/**
	 * Container that SetStatus searches for the view with id 2.
	 */
	LinearLayout LL_Rpt_Details;
	/**
	 * Full path of the photo being taken. TakePhotos sets it and ProcessImage rewrites that file
	 * in place.
	 */
	private String PictureFile = "";
	
	/**
	 * Image id and file name chosen by GetFileName and kept until the camera returns, so the table
	 * row and the stamped text use the same values.
	 */
	private int newImageId = 0;
	private String newImageName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only the layout and _activity are set here. Records load in onResume, so they also
		// reload after the camera or the photo screen returns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcpmreportonline_tower);
		_activity=this;
	}

	@Override
	protected void onResume() {
		super.onResume();
	
		// Copies the shared QCHelper.SelectedLevel so this screen follows a level chosen
		// elsewhere; the list then reloads on every resume, whether or not the level changed.
		if(SelectedLevel!=QCHelper.SelectedLevel){
			SelectedLevel=QCHelper.SelectedLevel;
		}
		
		PrepareAndExecute();
		
	
	}	
	
	/**
	 * Reloads the register list and restarts the card builder. The project database path is set
	 * before the online list opens. A failure opening or querying only prints a stack trace, and
	 * the size check below decides what follows; an empty list shows a toast instead of starting a
	 * task.
	 */
	private void PrepareAndExecute() {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		ptblProgressActivityRegisterArrayList = new tblProgressActivityRegisterArrayList_Online(this);
		try {
			ptblProgressActivityRegisterArrayList.open();
			ptblProgressActivityRegisterArrayList.querySelectAll();
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		LinearLayout LL_Rpt_ListMain = (LinearLayout) findViewById(R.id.LL_Rpt_ListMainActPM);
		// Old cards are cleared before a new load starts, so rows from two loads never mix. An
		// older task still running stops through the reportTask check.
		LL_Rpt_ListMain.removeAllViews();
		try {
			if(ptblProgressActivityRegisterArrayList.size()==0){
				Toast.makeText(getApplicationContext(),String.format("No Record Found !!"), Toast.LENGTH_LONG).show();
			}
			else{
				(findViewById(R.id.loadingPanelActPM)).setVisibility(View.VISIBLE);
				// reportTask is assigned before execute, so the new task already counts as current
				// at its first loop check and any earlier task sees itself replaced.
				// doInBackground never reads the three Boolean arguments.
				reportTask = new PMExecReportAsyncAct();
				reportTask.execute(true, true, true);
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
		
	}
	
	/**
	 * Hides the loading panel shown by PrepareAndExecute. It runs from onPostExecute of every
	 * task, replaced or not.
	 */
	private void Done() {
		(findViewById(R.id.loadingPanelActPM)).setVisibility(View.GONE);
	}

	// The load now filling the list. A load that a newer one replaced stops and adds no more cards.
	private volatile PMExecReportAsyncAct reportTask;

	/**
	 * Builds cards in doInBackground and adds them on the UI thread through publishProgress and
	 * onProgressUpdate, one per record in list order. Each card is a white horizontal row holding
	 * a vertical block of four lines: ids with status and date, activity and sub-activity names,
	 * location path, and notes.
	 */
	public class PMExecReportAsyncAct extends AsyncTask<Boolean, LinearLayout, Integer> {
		
		@Override
		protected Integer doInBackground(Boolean... params) throws RuntimeException{
				
			// Each loop pass replaces this with the record at index i.
			tblProgressActivityRegister_Online ptblProgressActivityRegister_Online = new tblProgressActivityRegister_Online();
			// Reads the list filled by PrepareAndExecute. A new PrepareAndExecute replaces that
			// field and this task, which then stops before it reads the new list.
			for (int i=0; i < ptblProgressActivityRegisterArrayList.size(); i++) {
				if (this != reportTask) break; // a newer load replaced this one
				
				ptblProgressActivityRegister_Online = ptblProgressActivityRegisterArrayList.get(i);
				try {
					LinearLayout LL_MainRow = new LinearLayout(_activity.getApplicationContext());
					LinearLayout.LayoutParams LL_MainRowTags = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					// The first card gets no top margin and each later card gets 5 pixels, so gaps
					// appear only between cards.
					if(i>0){
						LL_MainRowTags.topMargin=5;
					}
					LL_MainRow.setLayoutParams(LL_MainRowTags);
					LL_MainRow.setOrientation(LinearLayout.HORIZONTAL); 
					LL_MainRow.setBackgroundColor(Color.WHITE); 
					
					LinearLayout LL_Row = new LinearLayout(_activity.getApplicationContext());
					LinearLayout.LayoutParams LL_RowTags = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					LL_RowTags.leftMargin=10;
					LL_Row.setLayoutParams(LL_RowTags);
					LL_Row.setOrientation(LinearLayout.VERTICAL); 
					// The inner block is long-clickable, registered for a context menu and tagged
					// with the InternalID of the record it was built from.
					LL_Row.setLongClickable(true);
					LL_Row.setTag(ptblProgressActivityRegister_Online.InternalID);
					QCGraphPmOnlineReport_Tower.this.registerForContextMenu(LL_Row);
				
					////// First
					  LinearLayout LL_Row_First = new LinearLayout(_activity.getApplicationContext());
					  LinearLayout.LayoutParams LLTableTags = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					  LL_Row_First.setLayoutParams(LLTableTags);
					  LL_Row_First.setOrientation(LinearLayout.HORIZONTAL);
					  
					TextView tv_TowerNo = new TextView(_activity.getApplicationContext());
					// Weight 1.0 on the three first-line views splits the row's spare width
					// equally among them.
					LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
					tv_TowerNo.setLayoutParams(txtParams);
					tv_TowerNo.setTypeface(tv_TowerNo.getTypeface(), Typeface.BOLD);
					tv_TowerNo.setTextAppearance(_activity.getApplicationContext(), android.R.style.TextAppearance_Small);
					tv_TowerNo.setTextColor(Color.BLUE);
					
						TextView tv_Status = new TextView(_activity.getApplicationContext());
						// SetStatus later finds this status view inside LL_Rpt_Details by id 2;
						// changing the id breaks that lookup.
						tv_Status.setId(2);
						LinearLayout.LayoutParams txtParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
						tv_Status.setLayoutParams(txtParams2);
						tv_Status.setTextColor(Color.BLACK);
						
						TextView tv_OrigDate = new TextView(_activity.getApplicationContext());
						LinearLayout.LayoutParams txtParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
						// Right gravity pushes the date to the card's right edge.
						tv_OrigDate.setGravity(Gravity.RIGHT);
						tv_OrigDate.setLayoutParams(txtParams5);
						tv_OrigDate.setTextAppearance(_activity.getApplicationContext(), android.R.style.TextAppearance_Small);
						tv_OrigDate.setTextSize(10F);
						tv_OrigDate.setTextColor(Color.BLACK);
					
					//////End First
					
					//////Second
					LinearLayout LLTable_Second = new LinearLayout(_activity.getApplicationContext());
					LinearLayout.LayoutParams LLTableTags3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					LLTable_Second.setLayoutParams(LLTableTags3);
					LLTable_Second.setOrientation(LinearLayout.HORIZONTAL);
					
					TextView tv_ActSubAct = new TextView(_activity.getApplicationContext());
					LinearLayout.LayoutParams txtParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
					tv_ActSubAct.setLayoutParams(txtParams7);
					tv_ActSubAct.setTextAppearance(_activity.getApplicationContext(), android.R.style.TextAppearance_Small);
					tv_ActSubAct.setTextSize(11F);
					tv_ActSubAct.setTextColor(Color.BLACK);
					//////End Second
					
					//////Third
					LinearLayout LLTable_Third = new LinearLayout(_activity.getApplicationContext());
					LinearLayout.LayoutParams LLTableTags2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					LLTable_Third.setLayoutParams(LLTableTags2);
					LLTable_Third.setOrientation(LinearLayout.HORIZONTAL);
					
					TextView tv_LocationC = new TextView(_activity.getApplicationContext());
					LinearLayout.LayoutParams txtParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
					tv_LocationC.setLayoutParams(txtParams3);
					tv_LocationC.setTextAppearance(_activity.getApplicationContext(), android.R.style.TextAppearance_Small);
					tv_LocationC.setTextSize(11F);
					tv_LocationC.setTextColor(Color.BLACK);
					//////End Third
					

					//////Fourth
					LinearLayout LLTable_Fourth = new LinearLayout(_activity.getApplicationContext());
					LinearLayout.LayoutParams LLTableTags4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					LLTable_Fourth.setLayoutParams(LLTableTags4);
					LLTable_Fourth.setOrientation(LinearLayout.HORIZONTAL);
					
					TextView tv_Notes = new TextView(_activity.getApplicationContext());
					LinearLayout.LayoutParams txtParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
					tv_Notes.setLayoutParams(txtParams4);
					tv_Notes.setTextAppearance(_activity.getApplicationContext(), android.R.style.TextAppearance_Small);
					tv_Notes.setTextSize(10F);
					tv_Notes.setTextColor(Color.BLACK);
					//////End Fourth
										
					tv_TowerNo.setText(String.valueOf(ptblProgressActivityRegister_Online.TabID) + "/" + String.valueOf(ptblProgressActivityRegister_Online.ActID));
					// The first line reads TabID/ActID, e.g. TabID 3 and ActID 17 give "3/17"; the
					// status text is Progress turned into a string.
					String pStatus = String.valueOf(ptblProgressActivityRegister_Online.Progress);
					tv_Status.setText(pStatus);
					
					// Colour by status. "Pending" is shown as "Overdue" in red, "Re-Open" shows
					// magenta and "Closed" green; any value not listed keeps the black set above.
					if(pStatus.equals("Closed")){
						tv_Status.setTextColor(Color.GREEN);	
					}else if(pStatus.equals("Pending") || pStatus.equals("Overdue")){
						tv_Status.setText("Overdue");
						tv_Status.setTextColor(Color.RED);	
					}else if(pStatus.equals("New")){
						tv_Status.setTextColor(Color.BLUE);	
					}else if(pStatus.equals("Re-Open")){
						tv_Status.setTextColor(Color.MAGENTA);	
					}else if(pStatus.equals("Completed")){
						tv_Status.setTextColor(Color.BLACK);	
					}
					
					tv_OrigDate.setText(ptblProgressActivityRegister_Online.OrigDate);
					// These two lookups switch the shared database path to the master database.
					// MakeLocation then sets it back to the project one, so the path is on the
					// project database again after each card.
					tv_ActSubAct.setText(GetActivityName(ptblProgressActivityRegister_Online.ActivityID) + ": " + GetSubActivityName(ptblProgressActivityRegister_Online.SubActivityID));
					String locName = MakeLocation(ptblProgressActivityRegister_Online.Level1ID, 
								ptblProgressActivityRegister_Online.Level2ID, ptblProgressActivityRegister_Online.Level3ID, 
								ptblProgressActivityRegister_Online.Level4ID, ptblProgressActivityRegister_Online.Level5ID, 
								ptblProgressActivityRegister_Online.Level6ID);
					tv_LocationC.setText(locName);
					tv_Notes.setText("Notes : " + ptblProgressActivityRegister_Online.Notes);

					// Views are created first and nested here, outer to inner, before the whole
					// card is published.
					LL_MainRow.addView(LL_Row);
	
					LL_Row.addView(LL_Row_First);
					LL_Row.addView(LLTable_Second);
					LL_Row.addView(LLTable_Third);
					LL_Row.addView(LLTable_Fourth);
					
					LL_Row_First.addView(tv_TowerNo);
					LL_Row_First.addView(tv_Status);
					LL_Row_First.addView(tv_OrigDate);
					
					LLTable_Second.addView(tv_ActSubAct);
					
					LLTable_Third.addView(tv_LocationC);
					
					LLTable_Fourth.addView(tv_Notes);
		
					// Hands the finished card to onProgressUpdate on the UI thread; this
					// background thread never adds it to the screen itself.
					publishProgress(LL_MainRow);
				} catch (Exception e) {
					// A failing record shows its message as a toast through runOnUiThread, and the
					// loop goes on to the next record.
					String errMessage = e.getMessage();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(),errMessage, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			// The result value is not used; onPostExecute only calls Done.
			return 1;
		}
		
		@Override
		protected void onProgressUpdate(LinearLayout... progress) {
			// Drops cards published by a task that has since been replaced, including ones queued
			// before its loop noticed.
			if (this == reportTask)
				AddSingleRow(progress[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			Done();
		}

	}
	/**
	 * Appends one finished card to the list container. An addView error becomes a short toast
	 * instead of ending the load.
	 */
	private void AddSingleRow(LinearLayout LL_Row){
		LinearLayout LL_Rpt_ListMain = (LinearLayout) findViewById(R.id.LL_Rpt_ListMainActPM);
		try {
			LL_Rpt_ListMain.addView(LL_Row);
		} catch (Exception err) {
			String errMessage = err.getMessage();
			Toast.makeText(getApplicationContext(),errMessage, Toast.LENGTH_SHORT).show();
		}		
	}

	
	/**
	 * Asks for notes in a dialog. OK with text calls SetNotes; OK with an empty field and Cancel
	 * both leave the record unchanged.
	 */
	private void GetNotes() {
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Notes");
					
			final EditText input = new EditText(this);
			input.setHint("Enter Notes");
			alert.setView(input);

			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					String strDescription = input.getText().toString();
					if(strDescription.length()>0){
						SetNotes(strDescription);						
					}
				}
			});

			alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});

			alert.show();
		} catch (Exception err) {
			err.printStackTrace();	
		}
	
	}

	/**
	 * Rewrites the status view found by id 2 in LL_Rpt_Details with the same text and colour rules
	 * as the report cards, so "Pending" also reads "Overdue" here.
	 */
	private void SetStatus(String StrStatus) {
		
		tblProgressActivityRegister ptblProgressActivityRegister_Online = new tblProgressActivityRegister();
		ptblProgressActivityRegister_Online.Status = StrStatus;
		  TextView Temptv_Status;
		    Temptv_Status = (TextView)LL_Rpt_Details.findViewById(2);
		    Temptv_Status.setText(StrStatus);
			if(StrStatus.equals("Closed")){
				Temptv_Status.setTextColor(Color.GREEN);	
			}else if(StrStatus.equals("Pending") || StrStatus.equals("Overdue")){
				Temptv_Status.setText("Overdue");
				Temptv_Status.setTextColor(Color.RED);	
			}else if(StrStatus.equals("New")){
				Temptv_Status.setTextColor(Color.BLUE);	
			}else if(StrStatus.equals("Re-Open")){
				Temptv_Status.setTextColor(Color.MAGENTA);	
			}else if(StrStatus.equals("Completed")){
				Temptv_Status.setTextColor(Color.BLACK);	
			}
	}
	/**
	 * Loads the record for InternalID from the register table and sets the new notes. It stamps
	 * the check date, checker and user id from QCHelper's active user and marks the record
	 * modified with "Y". It then writes the record back and logs the updated record to the audit
	 * trail. A failure opening the table only prints a trace.
	 */
	private void SetNotes(String NotesToSet) {
		tblProgressActivityRegisterArrayList ptblProgressActivityRegisterArrayList = new tblProgressActivityRegisterArrayList(this);
		try {
			ptblProgressActivityRegisterArrayList.open();
		} catch (SQLException exception2) {
			exception2.printStackTrace();
		}
		tblProgressActivityRegister ptblProgressActivityRegister_Online = ptblProgressActivityRegisterArrayList.QueryGetPMDetails(InternalID);
		 ptblProgressActivityRegister_Online.Notes = NotesToSet ;
 		 
		ptblProgressActivityRegister_Online.ChkdDate = QCHelper.GetCurrentDateTime();
		// The active user's uid is cast to int for both the checker and the user fields.
		ptblProgressActivityRegister_Online.ChkdUser = (int)QCHelper.ActiveUser.uid;
		ptblProgressActivityRegister_Online.UID = (int)QCHelper.ActiveUser.uid;
		ptblProgressActivityRegister_Online.Modified = "Y";
		
		try {
			ptblProgressActivityRegisterArrayList.UpdateWork(ptblProgressActivityRegister_Online);
			ptblProgressActivityRegisterArrayList.close();
			// The audit row is taken from the record after UpdateWork, so it holds the new notes
			// and stamps.
			AddAuditTrail(ptblProgressActivityRegister_Online);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Reloads the record by id and logs it. If the load throws, the empty register object created
	 * first is what gets logged.
	 */
	public void AddAuditTrail(int RegisterInID){
		tblProgressActivityRegister ptblProgressActivityRegister = new tblProgressActivityRegister();
		tblProgressActivityRegisterArrayList ptblProgressActivityRegisterArrayList = new tblProgressActivityRegisterArrayList(this);
		try {
			ptblProgressActivityRegisterArrayList.open();
			ptblProgressActivityRegister = ptblProgressActivityRegisterArrayList.QueryGetPMDetails(RegisterInID);
			ptblProgressActivityRegisterArrayList.close();
		} catch (SQLException exception2) {
			exception2.printStackTrace();
		}
		
		tblProgressActAuditTrailArrayList ptblProgressActAuditTrailArrayList = new tblProgressActAuditTrailArrayList(this);
		try {
			ptblProgressActAuditTrailArrayList.open();
			ptblProgressActAuditTrailArrayList.addAuditTrial(ptblProgressActivityRegister);
			ptblProgressActAuditTrailArrayList.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs the given record as it is, without reloading it, so SetNotes logs exactly what it just
	 * saved.
	 */
	public void AddAuditTrail(tblProgressActivityRegister ptblProgActivityRegister){
		tblProgressActAuditTrailArrayList ptblProgressActAuditTrailArrayList = new tblProgressActAuditTrailArrayList(this);
		try {
			ptblProgressActAuditTrailArrayList.open();
			ptblProgressActAuditTrailArrayList.addAuditTrial(ptblProgActivityRegister);
			ptblProgressActAuditTrailArrayList.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the camera so that it writes straight to a file. GetFileName runs first and, besides
	 * returning the path, fills ptblProgressActivityRegister, newImageId and newImageName, which
	 * the result handler needs. Any failure here shows its message as a toast.
	 */
	private void TakePhotos() {
		try {
			Intent cameraIntent;
			   cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			   PictureFile = GetFileName();
				Uri fileUri = FileProvider.getUriForFile(
		                     this,
		                     "com.garbemex.qcop.ch.provider",//This should be the same as in the manifest file
		                     new File(PictureFile));
		             cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
               // start the image capture Intent
               startActivityForResult(cameraIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

		} catch (Exception err) {
			Toast.makeText(getApplicationContext(),err.getMessage(), Toast.LENGTH_SHORT).show();
		}
	
	}

	/**
	 * Builds the photo path inside QCHelper.PathPhotosOfProject. It uses the next image id for the
	 * record's ActID and TabID and the name QCHelper derives from the record and that id. On a
	 * database error it returns an empty string.
	 */
	private String GetFileName() {
	    String imgFile = "";

			tblProgressActivityRegisterArrayList ptblProgressActivityRegisterArrayList = new tblProgressActivityRegisterArrayList(this);		    
		    try {
	    		ptblProgressActivityRegisterArrayList.open();
				ptblProgressActivityRegister = ptblProgressActivityRegisterArrayList.QueryGetPMDetails(InternalID);
			    ptblProgressActivityRegisterArrayList.close();
			    
			    newImageId = QCHelper.GetNextImageProgressId(this, 
			    											ptblProgressActivityRegister.ActID, 
			    											ptblProgressActivityRegister.TabID);
			    newImageName = QCHelper.GetImageNameProgressAct(ptblProgressActivityRegister, newImageId);
	   		    imgFile = QCHelper.PathPhotosOfProject	+ File.separator + newImageName;
			} catch (SQLException e) {
				e.printStackTrace();
			}

		return imgFile;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // if the result is capturing Image
	    if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {		
	        // The image row is inserted first, so an insert failure skips stamping. Any error that
	        // reaches the catch replaces "Photo Saved" with its message.
	        if (resultCode == RESULT_OK) {
			    try {
			    	InsertImageToTable();
			    	ProcessImage();
					Toast.makeText(this, "Photo Saved", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
				}
	        } else if (resultCode == RESULT_CANCELED) {
	            Toast.makeText(this, "User cancelled the Photo capture.", Toast.LENGTH_LONG).show();
	        } else {
	            Toast.makeText(this, "Photo capture failed.", Toast.LENGTH_LONG).show();
	        }
	    }
	}
	
	/**
	 * Records the new image against ptblProgressActivityRegister with the newImageId and
	 * newImageName chosen by GetFileName.
	 */
	private void InsertImageToTable() throws SQLException {
		tblPivotProgressActImageArrayList ptblPivotProgressActImageArrayList = new tblPivotProgressActImageArrayList(this);
		ptblPivotProgressActImageArrayList.open();
		ptblPivotProgressActImageArrayList.insertNewImageDataToSQLite(ptblProgressActivityRegister, 0, newImageId, newImageName);
		ptblPivotProgressActImageArrayList.close();
	}
	

	/**
	 * Rewrites the captured photo. It decodes the file with QCHelper's options and scales it to
	 * exactly 480 by 360, whatever the source shape. It draws the image name and a timestamp in
	 * yellow 12-pixel text at (10, 20) and saves the result as JPEG at quality 90 over the same
	 * file. Only file errors are caught here; others reach onActivityResult.
	 */
	private void ProcessImage() {
		try {
			BitmapFactory.Options btmapOptions 	= QCHelper.GetPhotoDecodeOptions(PictureFile);
			Bitmap bmp 							= BitmapFactory.decodeFile(PictureFile, btmapOptions);
			Bitmap resizedBitmap 				= 
									Bitmap.createScaledBitmap(bmp, 480, 360, true);	      
			
			Canvas canvas 						= new Canvas(resizedBitmap);			
			Paint paint 						= new Paint();
			paint.setColor(Color.rgb(255, 255, 0));
			paint.setTextSize(12);
			canvas.drawText(newImageName + " || " + QCHelper.GetDateTimeStamp(), 10, 20, paint);
				    		
			File file 							= new File(PictureFile);
			FileOutputStream fOut 				= new FileOutputStream(file);
			resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the record's photo list into the shared QCHelper.PhotosListToShow and opens
	 * QCImagesAct only when the list has entries; the list is not put into the Intent.
	 */
	private void ShowPhotosAct(tblProgressActivityRegister SelectedRec, String LocationHeaderText2) throws SQLException {

		tblPivotProgressActImageArrayList ptblPivotProgressActImageArrayList = new tblPivotProgressActImageArrayList(this);				
		ptblPivotProgressActImageArrayList.open();
		QCHelper.PhotosListToShow = ptblPivotProgressActImageArrayList.queryGetPhotosList(SelectedRec);
		ptblPivotProgressActImageArrayList.close();
		
		if(QCHelper.PhotosListToShow.size() <= 0){
			Toast.makeText(getApplicationContext(),"Photos does not exist for the selected item",Toast.LENGTH_LONG).show();
			return;
		}
		Intent qcActImgIntent = new Intent(this, QCImagesAct.class);
		startActivity(qcActImgIntent);
		
	}

	
	
	/**
	 * Returns the photo name the image table gives for the record, closing the table before
	 * returning.
	 */
	private String GetImageNameAct(tblProgressActivityRegister SelectedRec) throws SQLException {
		tblPivotProgressActImageArrayList ptblPivotProgressActImageArrayList = new tblPivotProgressActImageArrayList(this);				
		ptblPivotProgressActImageArrayList.open();
		String ImageNameAct = ptblPivotProgressActImageArrayList.queryGetPhotoName(SelectedRec);
		ptblPivotProgressActImageArrayList.close();
		
		return ImageNameAct;
	}
	/**
	 * Joins the names of the non-zero level ids with "->", querying each level table with a
	 * condition such as " Level2ID=9". Example: ids 4, 0, 9, 0, 0, 0 give "name4->name9". Only
	 * levels 2 to 6 add the arrow, so a zero Level1 with a non-zero Level2 gives a leading "->". A
	 * failing lookup adds nothing.
	 */
	private String MakeLocation(long Log1, long Log2, long Log3, long Log4, 
			long Log5, long Log6) {
		 String LocationLevel="";
		
		 // Switches the shared path back to the project database before the level tables open,
		 // since GetActivityName and GetSubActivityName leave it on the master one.
		 QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		 
		 if(Log1>0){
			 String temp = " Level1ID=" + Log1;
			 tblLevel1ArrayList ptblLevel1ArrayList = new tblLevel1ArrayList(this);
				try {
					ptblLevel1ArrayList.open();
					LocationLevel = LocationLevel + ptblLevel1ArrayList.GetLevelName(temp);
					ptblLevel1ArrayList.close();
				} catch (SQLException exception2) {
			}
		 }
		 
		 if(Log2>0){
			 String temp = " Level2ID=" + Log2;
			 tblLevel2ArrayList ptblLevel2ArrayList = new tblLevel2ArrayList(this);
				try {
					ptblLevel2ArrayList.open();
					LocationLevel = LocationLevel + "->"  + ptblLevel2ArrayList.GetLevelName(temp);
					ptblLevel2ArrayList.close();
				} catch (SQLException exception2) {
		 	}
		 }
		 
		 if(Log3>0){
			 String temp = " Level3ID=" + Log3;
			 tblLevel3ArrayList ptblLevel3ArrayList = new tblLevel3ArrayList(this);
				try {
					ptblLevel3ArrayList.open();
					LocationLevel = LocationLevel + "->"  + ptblLevel3ArrayList.GetLevelName(temp);
					ptblLevel3ArrayList.close();
				} catch (SQLException exception2) {
		 	}
		 }
		 
		 if(Log4>0){
			 String temp = " Level4ID=" + Log4;
			 tblLevel4ArrayList ptblLevel4ArrayList = new tblLevel4ArrayList(this);
				try {
					ptblLevel4ArrayList.open();
					LocationLevel = LocationLevel + "->"  + ptblLevel4ArrayList.GetLevelName(temp);
					ptblLevel4ArrayList.close();
				} catch (SQLException exception2) {
		 	}
		 }
		 
		 if(Log5>0){
			 String temp = " Level5ID=" + Log5;
			 tblLevel5ArrayList ptblLevel5ArrayList = new tblLevel5ArrayList(this);
				try {
					ptblLevel5ArrayList.open();
					LocationLevel = LocationLevel + "->"  + ptblLevel5ArrayList.GetLevelName(temp);
					ptblLevel5ArrayList.close();
				} catch (SQLException exception2) {
		 	}
		 }
		 
		 
		 if(Log6>0){
			 String temp = " Level6ID=" + Log6;
			 tblLevel6ArrayList ptblLevel6ArrayList = new tblLevel6ArrayList(this);
				try {
					ptblLevel6ArrayList.open();
					LocationLevel = LocationLevel + "->"  + ptblLevel6ArrayList.GetLevelName(temp);
					ptblLevel6ArrayList.close();
				} catch (SQLException exception2) {
		 	}
		 }
		return LocationLevel;
	}
	

	
	// **************************************************************************************** //
	// **************************************************************************************** //
	// ******************************* Button and Click Events ******************************** //
	// **************************************************************************************** //
	// **************************************************************************************** //

	public void btnPmGoHome_click(View v) {
		// Has the public void (View) signature that an android:onClick layout attribute needs, and
		// only closes the screen.
		finish();
	}
	
	
	/**
	 * Looks up the activity name with the shared path on the master database. GetSingleRec fills
	 * the list and the loop keeps the last entry's name, so no match, or a database error, gives
	 * an empty string.
	 */
	private String GetActivityName(int ActId) {
		String ActivityName = "";
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		try {
			tblProgressActivityArrayList ptblProgressActivityArrayList = new tblProgressActivityArrayList(this);
			ptblProgressActivityArrayList.open();
			ptblProgressActivityArrayList.GetSingleRec(ActId);
			ptblProgressActivityArrayList.close();
			
			tblProgressActivity currentItem;
			for (int i = 0; i < ptblProgressActivityArrayList.size(); i++) {
				currentItem = ptblProgressActivityArrayList.get(i);
				ActivityName = currentItem.Activity; 
			}	

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ActivityName;
	}
	
	/**
	 * Follows the same steps as GetActivityName for the sub-activity name: master database, last
	 * entry wins, and an empty string when nothing is found.
	 */
	private String GetSubActivityName(int SubActId) {
		String SubActivityName = "";
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		try {
			tblProgressSubActivityArrayList ptblProgressSubActivityArrayList = new tblProgressSubActivityArrayList(this);
			ptblProgressSubActivityArrayList.open();
			ptblProgressSubActivityArrayList.GetSingleRec(SubActId);
			ptblProgressSubActivityArrayList.close();
			
			tblProgressSubActivity currentItem;
			for (int i = 0; i < ptblProgressSubActivityArrayList.size(); i++) {
				currentItem = ptblProgressSubActivityArrayList.get(i);
				SubActivityName = currentItem.SubActName; 
			}	

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return SubActivityName;
	}
}
