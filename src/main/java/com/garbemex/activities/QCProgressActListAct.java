/*
 * Lists the progress-activity register records of the project database as a table with one
 * checkbox per row, and acts on the single selected row. Selecting a row stores its hidden first
 * cell in txtInternalID, and the edit, delete, camera and photo handlers all parse that cell as
 * the record's InternalID. The shared QCHelper.PathFileDbQCop decides which database each list
 * class opens, and the name lookups switch it to the master database, so every project-database
 * step sets it back first. A photo goes through TakePhotos and GetFileName, which fill
 * PvttblRegister, newImageId, newImageName and PictureFile, then the camera app, then
 * onActivityResult. That last step records the image and stamps the file, and the four fields
 * survive a rebuild of the screen through the saved instance state.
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;

public class QCProgressActListAct extends Activity {
	
	/**
	 * Set when a row is selected and cleared when the selected row is deleted. The camera button
	 * checks it before reading txtInternalID.
	 */
	private boolean _isAnyItemSelected = false;
	/**
	 * Passed to startActivityForResult by TakePhotos and matched in onActivityResult to recognise
	 * the camera's answer.
	 */
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
	public static final int MEDIA_TYPE_IMAGE = 1;
	
	/**
	 * The collapsed first cell of the currently selected row. Its text is the register InternalID
	 * that edit, delete, camera and photo handlers parse with Integer.parseInt.
	 */
	private TextView txtInternalID;
	
	/**
	 * Absolute path chosen by GetFileName before the camera starts; the camera writes the full
	 * photo there and ProcessImage later overwrites the same file with the stamped copy.
	 */
	private String PictureFile="";
	
	
	//Progress Act
	private tblProgressActivityRegister PvttblRegister;
	/**
	 * Id and file name of the photo being taken, computed in GetFileName, then written to the
	 * image table and drawn onto the photo once the camera returns.
	 */
	private int newImageId=0;
	private String newImageName="";
	
	
	
	
	/**
	 * Building the grid first and then disabling edit and delete means both stay off until a row
	 * is checked and its progress is not 100.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progressactivitylist);
		
		SetlblHeading_Act();
		DisableButtons();//disable edit and delete buttons
		// Android may rebuild this screen while the camera app runs; the photo still goes to the
		// record that TakePhotos chose.
		if (savedInstanceState != null && savedInstanceState.containsKey("ActID")) {
			// Only ActID, PrjID and TabID are copied back, the same three ids onSaveInstanceState
			// wrote; other fields of the rebuilt register keep their constructor defaults.
			PvttblRegister = new tblProgressActivityRegister();
			PvttblRegister.ActID = savedInstanceState.getInt("ActID");
			PvttblRegister.PrjID = savedInstanceState.getInt("PrjID");
			PvttblRegister.TabID = savedInstanceState.getInt("TabID");
			PictureFile = savedInstanceState.getString("PictureFile", "");
			newImageId = savedInstanceState.getInt("newImageId", 0);
			newImageName = savedInstanceState.getString("newImageName", "");
		}
	}

	/**
	 * PvttblRegister is assigned only by GetFileName or by the restore in onCreate, so nothing is
	 * saved until a photo has been started.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (PvttblRegister != null) {
			outState.putInt("ActID", PvttblRegister.ActID);
			outState.putInt("PrjID", PvttblRegister.PrjID);
			outState.putInt("TabID", PvttblRegister.TabID);
			outState.putString("PictureFile", PictureFile);
			outState.putInt("newImageId", newImageId);
			outState.putString("newImageName", newImageName);
		}
	}

	
	/**
	 * Shows the level chosen elsewhere (QCHelper.SelectedLevel) as a yellow-on-dark-green heading,
	 * then builds the grid below it.
	 */
	public void SetlblHeading_Act(){
		TextView tv = (TextView) findViewById(R.id.lblHeading1_Act);
		tv.setText(QCHelper.SelectedLevel);
		tv.setBackgroundColor(Color.parseColor("#003300"));
		tv.setTextColor(Color.YELLOW);
		
		RefreshGrid();
	}
	
	
public void RefreshGrid () {
        

        // The per-row name lookups leave the shared path on the master database, so it is reset
        // here before the register list is opened in the project database.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
     
     // Any failure while building is shown as a toast, and the grid keeps whatever rows were added
     // before it.
     try {
         ClearTableLayout();
         LoadTableLayoutHeaderData();
         LoadTableLayoutContentData();
     } catch(Exception e) {

         Toast.makeText(getApplicationContext(), e.getMessage() ,Toast.LENGTH_SHORT).show();
     }
 }

    /**
     * Removes the header row as well, so the header must be rebuilt after each clear.
     */
    public void ClearTableLayout() {
    	TableLayout tblLayout = (TableLayout)findViewById(R.id.tblAct1);
        tblLayout.removeAllViews();
        tblLayout.invalidate();
        tblLayout.refreshDrawableState();
    }

    /**
     * Builds the header with six cells whose order must match the content rows: 0 InternalID, 1
     * select, 2 activity, 3 sub activity, 4 notes, 5 progress. The click handler reads children 0,
     * 1 and 5 by position.
     */
    private void LoadTableLayoutHeaderData() {
		TextView txt;
		
		TableLayout tblLayout = (TableLayout)findViewById(R.id.tblAct1);
		
		
        TableRow r = new TableRow(this);
        
        r.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        r.setBackgroundColor(Color.GRAY);
        r.setGravity(Gravity.CENTER); 
        
        
        txt = new TextView(this);
        txt.setText("InetrnalID"); 
        txt.setGravity(Gravity.CENTER_VERTICAL);
        r.addView(txt);  

        txt = new TextView(this);
        txt.setText("Sel\nect"); 
        txt.setTextColor(Color.WHITE);
        txt.setPadding(5, 0, 0, 0);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        r.addView(txt);
        
        txt = new TextView(this);
        txt.setText("Activity"); 
        txt.setTextColor(Color.WHITE);
        txt.setGravity(Gravity.CENTER_VERTICAL); 
        txt.setWidth(100);
        r.addView(txt);
        
        txt = new TextView(this);
        txt.setText("Sub Activity"); 
        txt.setTextColor(Color.WHITE);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        txt.setWidth(100);

        r.addView(txt);  
        
        txt = new TextView(this);
        txt.setText("Notes");
        txt.setTextColor(Color.WHITE);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        txt.setWidth(100);
        r.addView(txt);
        
        txt = new TextView(this);
        txt.setText("Progress %"); 
        txt.setTextColor(Color.WHITE);
        txt.setGravity(Gravity.CENTER);
        txt.setWidth(50);
        r.addView(txt);
        
        
        
        
        tblLayout.addView(r, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Hiding column 0 keeps the InternalID in each row, where the click handler can read it,
        // without showing it.
        tblLayout.setColumnCollapsed(0, true);
        
    }
	

    /**
     * Adds one row for every record returned by querySelectAll, in the order the list gives them.
     */
    private void LoadTableLayoutContentData() throws Exception {
    	TextView txt;
		
		TableLayout tblLayout = (TableLayout)findViewById(R.id.tblAct1);
    	
        tblProgressActivityRegisterArrayList myList = new tblProgressActivityRegisterArrayList(QCProgressActListAct.this);
 		myList.open();
 		myList.querySelectAll();
 		tblProgressActivityRegister Pvttbl = new tblProgressActivityRegister(); 
      	for (int i = 0; i < myList.size(); i++) {
    	    Pvttbl = myList.get(i);
    		
        TableRow r = new TableRow(this);
        
        r.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        
        
        r.setGravity(Gravity.CENTER);
        
        txt = new TextView(this);
        // A record whose isExiting is false still gets a row and checkbox, but every text cell,
        // including the id and progress, is blank.
        txt.setText(Pvttbl.isExiting? String.valueOf(Pvttbl.InternalID):""); 
        txt.setPadding(5, 0, 0, 0);
        r.addView(txt);  

        CheckBox chkSelCol = new CheckBox(this);
        chkSelCol.setPadding(5, 0, 5, 0);
        chkSelCol.setGravity(Gravity.CENTER);
        chkSelCol.setOnClickListener(chkBoxClickOrFoucsChange);
        // The click handler only reacts to checkboxes whose tag is "8".
        chkSelCol.setTag("8");
      	
        r.addView(chkSelCol); 
        
        
        // Each row opens and closes the master activity and sub-activity lists once, so N records
        // cost 2N extra lookups.
        String activityName=GetActivityName(Pvttbl.ActivityID);
        txt = new TextView(this);
        txt.setText(Pvttbl.isExiting? activityName:""); 
        txt.setPadding(5, 0, 0, 0);
        r.addView(txt);  
        
        String SubactivityName=GetSubActivityName(Pvttbl.SubActivityID);
        txt = new TextView(this);
        txt.setText(Pvttbl.isExiting? SubactivityName:""); 
        txt.setPadding(5, 0, 0, 0);
        r.addView(txt);  
        
        txt = new TextView(this);
        txt.setText(Pvttbl.isExiting? Pvttbl.Notes:"");
        txt.setPadding(5, 0, 0, 0);
        r.addView(txt);  
        
        txt = new TextView(this);
        txt.setText(Pvttbl.isExiting ? String.valueOf(Pvttbl.Progress):""); 
        txt.setPadding(5, 0, 0, 0);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        r.addView(txt);
        

        
        tblLayout.addView(r, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        
      }
        
      myList.close();
      
      tblLayout.setColumnCollapsed(0, true);
      
    }


    /**
     * GetSingleRec fills this list with the matching records, which are then read after close. The
     * last match wins, and an empty string is returned if there is none or an SQLException occurs.
     * The shared path is left on the master database.
     */
    private String GetActivityName(int ProgressActivityID){
    	  String ActivityName="";
    	  QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
    	  
    	  try {
    		  tblProgressActivityArrayList mylist = new tblProgressActivityArrayList(this);
    		  mylist.open();
    		  mylist.GetSingleRec(ProgressActivityID);
    		  mylist.close();
    		  
    		  for(tblProgressActivity tblactivity: mylist){
    			  ActivityName=tblactivity.Activity;
				}
    	 
          } catch (SQLException e) {
			
			e.printStackTrace();
		  }
    	return ActivityName;
      }
      
    /**
     * Works like GetActivityName against the sub-activity list: the last matching SubActName, or
     * an empty string when nothing matches or the query fails. It also leaves the path on the
     * master database.
     */
    private String GetSubActivityName(int SubActID){
  	  String SubActivityName="";
  	  QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
  	  
  	  try {
  		  tblProgressSubActivityArrayList mylist = new tblProgressSubActivityArrayList(this);
  		  mylist.open();
  		  mylist.GetSingleRec(SubActID);
  		  mylist.close();
  		  
  		  for(tblProgressSubActivity tblSubactivity: mylist){
  			  SubActivityName=tblSubactivity.SubActName;
			}
  	 
        } catch (SQLException e) {
			
			e.printStackTrace();
		}
  	  
  	  return SubActivityName;
    }
    
    
    
  //click on a row's select checkbox: keeps a single row selected
    View.OnClickListener chkBoxClickOrFoucsChange= new View.OnClickListener() {
			// A checked box highlights its row, unchecks the others and records the row as the
			// selection. Clicking an already checked box toggles it off, so the else branch checks
			// it again, and the selection can be moved but never cleared by the user.
			@Override
			public void onClick(View view) {
				
				if (view instanceof CheckBox) {
					CheckBox chk = (CheckBox) view;
				   
					if (chk.isChecked()) {
					   TableRow parentRow = (TableRow) chk.getParent();
					   String viewTag=chk.getTag().toString();
					   
					   if(viewTag.equals("8")){
						   parentRow.setBackgroundColor(Color.argb(100, 200, 200, 0));
						   
						   try {
							selectedCheckpPointShowWithColorAndShowImage(chk);
							txtInternalID=(TextView)parentRow.getChildAt(0);
							_isAnyItemSelected=true;
							
							// Progress is compared as exact text: "100" disables edit and delete,
							// while any other value, including the blank cell of an
							// isExiting-false row, enables them. The camera buttons stay enabled
							// either way.
							String Progress=((TextView)parentRow.getChildAt(5)).getText().toString();
							if(Progress.equals("100")){
								DisableButtons();
							}else{
								EnableButtons();
							}
							
							
						   } catch (SQLException e) {
							
							e.printStackTrace();
						   }
					   }
					   
					  					   
					} else {
						chk.setChecked(true);
					}
				}
			}
			
			// Starts at child 1 to skip the header row. Every other row is unchecked and repainted
			// by its index parity, so child 2 becomes light grey and child 3 white. Rows never
			// selected keep their default background until the first selection.
			private void selectedCheckpPointShowWithColorAndShowImage(CheckBox chk) throws SQLException{
				TableLayout table = (TableLayout) findViewById(R.id.tblAct1);
			    int childCount = table.getChildCount();
			    for (int i = 1; i < childCount; i++) {
			    TableRow row = (TableRow) table.getChildAt(i);
					
			    CheckBox item=(CheckBox) row.getChildAt(1);	
			    	
				if (chk != item){
						item.setChecked(false);
					    if (i % 2 == 0){
							row.setBackgroundColor(Color.LTGRAY);
					    }else{
					    	row.setBackgroundColor(Color.WHITE);
					    }
				   }
			    }
			    
			    // Any selection enables both photo buttons, whatever the row's progress.
			    EnableDisableCameraButtons(true);
			}
    };
    
    
	    private void EnableButtons(){
	    	Button btnEdit=(Button) findViewById(R.id.btnEditAct1);
	    	Button btnDelete=(Button) findViewById(R.id.btnDeleteAct1);
	    	
	    	btnEdit.setEnabled(true);
		  	btnDelete.setEnabled(true);
		}
	    
	    private void DisableButtons(){
	    	Button btnEdit=(Button) findViewById(R.id.btnEditAct1);
	    	Button btnDelete=(Button) findViewById(R.id.btnDeleteAct1);
	    	
	    	btnEdit.setEnabled(false);
		  	btnDelete.setEnabled(false);
		}
	    
	    /**
	     * The InternalID text goes back to the caller in the result Intent under the key
	     * "InternalID", and this screen closes.
	     */
	    public void btnEditAct1_click(View view) throws Exception {
			Intent myintent=new Intent();
			
			myintent.putExtra("InternalID", txtInternalID.getText());
			setResult(RESULT_OK, myintent);
			this.finish();	
		}
		

	    public void btnDeleteAct1_click(View view) throws Exception {
	    	QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
	    	
	    	int InternalID = Integer.parseInt(txtInternalID.getText().toString());

	    	// This local shadows the field of the same name, so deleting a row does not change the
	    	// record a pending photo will be attached to.
	    	tblProgressActivityRegister PvttblRegister=new  tblProgressActivityRegister();

	        tblProgressActivityRegisterArrayList myList = new tblProgressActivityRegisterArrayList(this);
	        myList.open();
	        // The record is read before it is deleted because the audit-trail deletion below needs
	        // its data, and it can no longer be queried afterwards.
	        PvttblRegister = myList.QueryGetPMDetails(InternalID); 
	        int result=myList.DeleteRecord(InternalID);
	        myList.close();
	        // The audit trail is cleared and the grid rebuilt only when DeleteRecord reports at
	        // least one affected row; otherwise nothing changes on screen.
	        if ( result > 0) {
	        	
		        tblProgressActAuditTrailArrayList logList = new tblProgressActAuditTrailArrayList(QCProgressActListAct.this);
		         logList.open();
		         logList.DeleteRecord(PvttblRegister);
		         logList.close();
		         
		         
		         RefreshGrid();
		         // The deleted row was the selected one, so nothing is selected now.
		         _isAnyItemSelected=false;
		         DisableButtons();
	          	 
	        	Toast.makeText(getApplicationContext(), "Deleted Successfully",Toast.LENGTH_SHORT).show();
	        }
	    }
	    
	    private void EnableDisableCameraButtons(boolean enabled){
	    	
	    	ImageButton btnstartCamera = (ImageButton) findViewById(R.id.btnStartCameraAct1);
	    	ImageButton btnShowPhotos = (ImageButton) findViewById(R.id.btnShowActPhotos1);
	    	
	    	btnstartCamera.setEnabled(enabled);
	        btnShowPhotos.setEnabled(enabled);
		}

	    /**
	     * Requires a location (QCHelper.level1ID not 0) and then a selected row. The row's
	     * InternalID is also stored in QCHelper.InternalID before the capture starts.
	     */
	    public void btnStartCameraAct1_click(View view) throws Exception {
	    	
	    	if(QCHelper.level1ID == 0){
	    		Toast.makeText(getApplicationContext(), "Please select a location from 'SELECT LOCATION' tab",Toast.LENGTH_SHORT).show();
	            return;
	    	}
	    	
	    	if(_isAnyItemSelected){
	    		QCHelper.InternalID=Integer.parseInt((txtInternalID.getText().toString()));
	            TakePhotos();		
	    	}else{
	    		Toast.makeText(getApplicationContext(), "Please select an Activity first'",Toast.LENGTH_LONG).show();
		    	
	    	}
	    	
	    }
	    
	    private void TakePhotos(){
	
	        // GetFileName runs first because it sets PictureFile, PvttblRegister, newImageId and
	        // newImageName, all of which onActivityResult relies on. The FileProvider authority
	        // string has to match a provider declared in the app manifest for getUriForFile to
	        // accept the file.
	        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

	        // set the image file name
	        PictureFile = GetFileName();

	        // content uri the camera writes the photo to
	        Uri uri = FileProvider.getUriForFile(this,"com.garbemex.qcop.ch.provider", new File(PictureFile));

	        // With EXTRA_OUTPUT the camera writes the photo to this file instead of returning it
	        // in the result Intent, so onActivityResult ignores data.
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
	        // start the image capture Intent
	        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
	        
	        }
	    
	    /**
	     * Loads the selected register record from the project database, asks QCHelper for the next
	     * image id for its ActID and TabID, and builds the file name from the record and that id.
	     * The path is the project photo folder plus the name. On SQLException it returns an empty
	     * string.
	     */
	    private  String GetFileName(){
	    	String filePathTemp="";
	    	QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
	    	int InternalID = Integer.parseInt(txtInternalID.getText().toString());
	    	
	    	tblProgressActivityRegisterArrayList myList = new tblProgressActivityRegisterArrayList(this);
	        try {
				myList.open();
				PvttblRegister = myList.QueryGetPMDetails(InternalID); 
				myList.close();	
			    newImageId=QCHelper.GetNextImageProgressId(this, PvttblRegister.ActID, PvttblRegister.TabID);
			    newImageName=QCHelper.GetImageNameProgressAct(PvttblRegister, newImageId);
			    filePathTemp=QCHelper.PathPhotosOfProject + File.separator + newImageName;
				
			} catch (SQLException e) {
				e.printStackTrace();
				
			}
	    	
	    	return filePathTemp;
	    }
	    
		
		/**
		 * For a successful photo the database row is inserted before the file is reworked. If the
		 * insert throws, ProcessImage is skipped and the exception message is shown instead of
		 * "Photo Saved".
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // if the result is capturing Image
	        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
	            if (resultCode == RESULT_OK) {
	                // successfully captured the image
	            	try {
	            		InsertImageToTable();
	            		
	            		ProcessImage();
	            		// The literal duration 1 is Toast.LENGTH_LONG.
	            		Toast.makeText(QCProgressActListAct.this, "Photo Saved", 1).show();
					} catch (Exception e) {
						Toast.makeText(QCProgressActListAct.this, e.getMessage(), 1).show();
					}
	            } else if (resultCode == RESULT_CANCELED) {
	                // user cancelled Image capture
	                Toast.makeText(this,"User cancelled the Photo capture.", Toast.LENGTH_LONG).show();
	            } else {
	                // failed to capture image
	                Toast.makeText(this,"Photo capture failed.", Toast.LENGTH_LONG).show();
	            }
	        }

	        if (requestCode == CAMERA_CAPTURE_VIDEO_REQUEST_CODE) {
	            if (resultCode == RESULT_OK) {
	                // video successfully recorded
	            	try {
	            		Toast.makeText(this, "Video Saved", 1).show();		
					} catch (Exception e) {
						Toast.makeText(this, e.getMessage(), 1).show();
					}
	            } else if (resultCode == RESULT_CANCELED) {
	                // user cancelled recording
	                Toast.makeText(this,"User cancelled the video capture.", Toast.LENGTH_LONG)
	                        .show();
	            } else {
	                // failed to record video
	                Toast.makeText(this,"Video capture failed.", Toast.LENGTH_LONG)
	                        .show();
	            }
	        }
	    }
	   
	    
	    
	    /**
	     * Writes the image row from the register, id and name set by GetFileName, or restored
	     * after a rebuild. The second argument is passed as 0.
	     */
	    private void InsertImageToTable() throws SQLException{
	    	// A screen rebuilt behind the camera has left the path on the master db.
	    	QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
	    	tblPivotProgressActImageArrayList imageList = new tblPivotProgressActImageArrayList(this);
	    	imageList.open();
	    	imageList.insertNewImageDataToSQLite(this.PvttblRegister,0, newImageId, newImageName);
	    	imageList.close();
	    }

	    /**
	     * Decodes the photo with QCHelper's options and scales it to a fixed 480x360 whatever its
	     * shape. A 4000x3000 shot keeps its 4:3 ratio, while a 3000x4000 portrait is squeezed. The
	     * image name and time stamp are drawn at x 10, baseline y 20, and the result is saved over
	     * the same file as JPEG at quality 90.
	     */
	    private void ProcessImage () {

	             String filepath = PictureFile;
	             BitmapFactory.Options options = QCHelper.GetPhotoDecodeOptions(filepath);
	             Bitmap originalBitmap = BitmapFactory.decodeFile(filepath, options);

	             // scale the captured photo down
	             Bitmap newImageSize = Bitmap.createScaledBitmap(originalBitmap, 480, 360, true);

	             // Initialize a new Canvas instance
	             Canvas canvas = new Canvas(newImageSize);

	             // initialize a new Paint instance
	             Paint paint = new Paint();
	             paint.setColor(Color.YELLOW);
	             paint.setTextSize(12);

	             // stamp the image name and date/time on the photo
	             canvas.drawText(newImageName + " || " + QCHelper.GetDateTimeStamp(), 10, 20, paint);

	            // overwrite the original photo file with the stamped bitmap
	            File externalPhoto = new File(PictureFile);
	            Bitmap bitmap = newImageSize;

	            try {

	                FileOutputStream fos = new FileOutputStream(externalPhoto);
	                // Read and write errors are only printed, so the original full-size file may
	                // stay in place while "Photo Saved" is still shown.
	                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);

	                fos.flush();
	                fos.close();
	           } catch (FileNotFoundException e) {
	                e.printStackTrace();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }

	    }

	    

	    public void btnShowActPhotos1_click(View view) throws Exception {
	    	showPhotos();
	    }
	    
	    /**
	     * Looks up the selected record in the project database and puts its photo list in the
	     * shared QCHelper.PhotosListToShow before QCImagesAct is started. An empty list shows a
	     * toast instead of opening the viewer.
	     */
	    private void showPhotos() throws SQLException{
	    	QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
	    	int InternalID = Integer.parseInt(txtInternalID.getText().toString());

	    	tblProgressActivityRegisterArrayList myList = new tblProgressActivityRegisterArrayList(this);
	    	myList.open();
	        tblProgressActivityRegister PvttblRegister = myList.QueryGetPMDetails(InternalID); 
	        myList.close();	
	        	
	        tblPivotProgressActImageArrayList imageList = new tblPivotProgressActImageArrayList(this);
	        imageList.open();
	        QCHelper.PhotosListToShow = imageList.queryGetPhotosList(PvttblRegister);
	        imageList.close();
	    	    	
	    	if (QCHelper.PhotosListToShow.size() > 0) {
	    		
	            startActivity(new Intent(this, QCImagesAct.class));
	    	} else {
	            Toast.makeText(getApplicationContext(), "No Photo found.", 1).show();
	    	}
	    }
}
