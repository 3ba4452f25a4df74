/*
 * Syncs one project's customer inspection data from a remote SQL database into local tables,
 * downloads photos that are missing on the device, and then lists one card per checklist category.
 * Each time the activity resumes it runs GetPhotosAsyncTask; its result goes to DoneAll, which
 * calls PrepareAndExecute to load the categories and start ExecReportAsync. That task builds each
 * card off the UI thread and hands it to AddSingleRow through progress updates. The steps share
 * static QCHelper state (active user and project, database path, CategoryID, PhotosListToShow) and
 * this activity's fields. A separate camera path runs TakePhotos, then onActivityResult,
 * InsertImageToTable and ProcessImage, and passes PictureFile, newImageId, newImageName and
 * ptblDefects from one step to the next.
 */
package com.garbemex.activities;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.QCSettings;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblChkListCategory;
import com.garbemex.tables.tblChkListCategoryArrayList;
import com.garbemex.tables.tblDefAuditTrailArrayList;
import com.garbemex.tables.tblDefects;
import com.garbemex.tables.tblDefectsArrayList;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblLevel3ArrayList;
import com.garbemex.tables.tblLevel4ArrayList;
import com.garbemex.tables.tblLevel5ArrayList;
import com.garbemex.tables.tblLevel6ArrayList;
import com.garbemex.tables.tblPivotCusFlatImage;
import com.garbemex.tables.tblPivotCusFlatImageArrayList;
import com.garbemex.tables.tblPivotSnagImageArrayList;
import com.garbemex.tables.tblQaWorkMainCustomerArrayList;
import com.garbemex.tables.tblQaWorkSubCustomer;
import com.garbemex.tables.tblQaWorkSubCustomerArrayList;

import java.io.File;
import java.io.FileNotFoundException;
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
 * The screen lists categories with a status colour and a thumbnail. Tapping a card's text opens
 * QCFlatUnits for that category, and tapping its image opens QCImagesAct with that category's
 * photos.
 */
public class QCCustomerDashboard extends Activity
{
	/**
	 * Role flags filled from QCHelper.ActiveUser in PrepareAndExecute, each time the list is
	 * rebuilt.
	 */
	boolean isUserMngmnt;
	boolean isContractor;
	boolean isConsultant;
	boolean isQuality;
	boolean isCRM;
	LinearLayout LL_Rpt_Details;
	boolean isMaker;
	boolean isOpHead;
	boolean isProjHead;
	/**
	 * InternalID is the key that Delete and GetFileName pass to QueryGetSnagDetails.
	 */
	int InternalID=0,Level1ID=0,Level2ID=0,Level3ID=0;

	/**
	 * Full path from GetFileName. The camera writes the photo here, and ProcessImage later
	 * overwrites the same file with the stamped, resized image.
	 */
	private String PictureFile = "";
	/**
	 * Set in GetFileName and read later by InsertImageToTable and ProcessImage, so GetFileName
	 * must run before the camera result arrives.
	 */
	private int newImageId = 0;
	private String newImageName = "";
	
    private Activity _activity;
    /**
     * Request code that onActivityResult checks to recognise the result of the capture intent.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	/**
	 * Defect record loaded by GetFileName. InsertImageToTable later links the new image row to it.
	 */
	private tblDefects ptblDefects;
	/**
	 * Categories loaded by PrepareAndExecute and read by index from ExecReportAsync's background
	 * loop.
	 */
	private tblChkListCategoryArrayList ptblDefectsArrayList;

	/**
	 * Only sets up the layout and the header text. The data load is left to onResume, so it also
	 * runs again when the user comes back from another screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customerdashboard);

		_activity = this;

		TextView txtFlatNameC = (TextView)findViewById(R.id.txtFlatNameC);
		txtFlatNameC.setText("Welcome!  Mr. Rowan");
		txtFlatNameC.setTextColor(Color.parseColor("#ffffff"));
	}
	
	/**
	 * Starts a full sync on every resume. Once the sync finishes, the category list is rebuilt
	 * through DoneAll.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		new GetPhotosAsyncTask().execute(true, true, true);
	}
	
	// Copies the customer data from the central server into the local database and downloads new photos
    public class GetPhotosAsyncTask extends  AsyncTask<Boolean, Integer, Integer>
    {
    	/**
    	 * Returns -1 when the driver cannot be loaded or the connection fails, and 1 in every
    	 * other case, even when a query below throws.
    	 */
    	@Override
    	protected Integer doInBackground(Boolean... keyboard)
    	{
    		// Cleared before the sync starts. Nothing in this method sets it back to true.
    		QCHelper.IsConnectedToCentralServer = false;
    		
    		Connection con = null;
    		
    		try
    		{
     	      	// Loads the jTDS JDBC driver so that DriverManager can resolve the connection
     	      	// string.
     	      	Class.forName ("net.sourceforge.jtds.jdbc.Driver").newInstance ();
     	      	con = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
    		} 
    		catch (Exception e)
   	 		{
    			return -1;
   	 		}
           
    		ArrayList<String> imageList = new ArrayList<String>();
    		
	        // On success con is non-null here, because a failed connect has already returned -1.
	        if (con != null)
	        {
	            try
	            {
	                Statement st = con.createStatement();
	                
	    			QCHelper.ActiveUser.IsSubContractor();
	    			long uid = QCHelper.ActiveUser.uid;
	                int PID = QCHelper.ActiveProject.PID;
	                File photoDir = new File(QCHelper.PathProjectFiles + "/Photos/Project_Id_" + PID);
	                                
	                // Sets the shared PathFileDbQCop to the project path before any table object
	                // below is opened. PrepareAndExecute sets it to the master path, so the value
	                // that applies depends on which of them ran last.
	                QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
	                
	                // Reads the names already in the local image table before that table is wiped
	                // a few lines below. Without this copy, the skip check further down would have
	                // nothing to compare against.
	                tblPivotCusFlatImageArrayList Images = new tblPivotCusFlatImageArrayList(_activity.getApplicationContext());
	                Images.open();
	                Images.querySelectAll();
	                Images.close();
	                
                	// The remote image rows for this project, limited by the Level3ID filter. They
                	// replace the whole local table just below.
                	String sQuery0 = "SELECT DISTINCT I.InternalID, I.ImageID, I.InspID, I.PrjID, I.ChkID, I.TabID, I.ImageName, I.New, I.AuditTrail_ID, I.ImageSubID, I.Cycle  FROM tblPivotChklistImage I  INNER JOIN tblQaWorkSub S ON I.InspID=S.InspID AND I.PrjID=S.PrjID INNER JOIN tblQaWorkMain M ON M.MainID=S.MainID And M.PrjID=S.PrjID WHERE M.PrjID=" + PID + "AND Level3ID=771";
	                
	                ResultSet rs = st.executeQuery(sQuery0);

	                // Each local mirror follows the same order: open, deleteAllData,
	                // ExportDBDataToSQLite, close. The local copy is rebuilt from scratch on each
	                // sync.
	                tblPivotCusFlatImageArrayList tbl = new tblPivotCusFlatImageArrayList(_activity.getApplicationContext());
	                tbl.open();   
	                tbl.deleteAllData();
	                tbl.ExportDBDataToSQLite(rs);
	                tbl.close();
	                
	                ArrayList<String> imv = new ArrayList<String>();
	                for(tblPivotCusFlatImage tr1 : Images)
                  		imv.add(tr1.ImageName);
	                
	                // The query is DISTINCT over many columns, so one ImageName can come back on
	                // several rows. The contains check queues it only once. A name already in the
	                // local table is queued again while its file is missing, so a failed download
	                // is retried on a later sync.
	                for(tblPivotCusFlatImage tr1 : tbl)
                  		if(!(imv.contains(tr1.ImageName) && new File(photoDir, tr1.ImageName).exists()) && !imageList.contains(tr1.ImageName))
                  			imageList.add(tr1.ImageName);

	                // Progress is the share of queued downloads so far. For example, with 4 images
	                // the third gives 3/4 = 0.75, so 75. A single image reports 100. With no
	                // images nothing is published.
	                int lSize = imageList.size();
	                int count = 1;
	                for(String str1 : imageList)
	                {
						double d1 = (double)count;
						double d2 = (double)lSize;
						double db = (d1 / d2);
						int percent = (int) (db * 100);
						
	                	publishProgress(percent);
	                	// An IOException here leaves the try through the catch below, so the
	                	// remaining downloads and both work-table copies are skipped for this run.
	                	downloadImages(str1);
	                	count++;
	                }
	                
	                String stmt = " WHERE PrjID=" + QCHelper.ActiveProject.PID;
		        	stmt += " AND level3ID=771";
	        		        	
	                // Main work rows for the project at the same Level3ID, written to the local
	                // customer table. FindRecordExist and FindClosedActivityStatus read this table
	                // later.
	                ResultSet rs1 = st.executeQuery("SELECT * FROM tblQaWorkMain" + stmt);

	                tblQaWorkMainCustomerArrayList tbl1 = new tblQaWorkMainCustomerArrayList(_activity.getApplicationContext());
	                tbl1.open();
	                tbl1.deleteAllData();
	                tbl1.ExportDBDataToSQLite(rs1);
	                tbl1.close();
	                
	                publishProgress(60);

	                String stmt1 = " WHERE PrjID=" + QCHelper.ActiveProject.PID;
		        	stmt1 += " AND MainID IN (Select MainID From tblQaWorkMain where leveL3ID=771)";
	                
	                // Sub rows whose MainID belongs to a main row at that Level3ID. The subquery
	                // ties them to the set copied just above.
	                ResultSet rs2 = st.executeQuery("SELECT * FROM tblQaWorkSub" + stmt1);
	                
	                tblQaWorkSubCustomerArrayList pv = new tblQaWorkSubCustomerArrayList(_activity.getApplicationContext());
	                pv.open();
	                pv.deleteAllData();
	                pv.ExportDBDataToSQLite(rs2);
	                pv.close();
	                
	               }
	            catch (Exception e)
	            {		            		
	            	// Errors are only logged, and the method still returns 1, so the list is built
	            	// from whatever the local tables hold.
	            	e.printStackTrace();
	            }
	      }
	        
	    try
	    {
	    		// Runs after both success and a failed query, so the connection is released either
	    		// way.
	    		con.close();
	    }
	    catch (SQLException e)
	    {
	    	e.printStackTrace();
	    }
	        
  	   return 1;
    } 

    @Override
	protected void onProgressUpdate(Integer... progress)
    {
    }
	
    /**
     * Runs on the UI thread, so DoneAll can show messages and touch views.
     */
    @Override
	protected void onPostExecute(Integer result)
    {
    	 DoneAll(result);
    }
  
    }
    
	/**
	 * -1 shows the no-connection message and 0 shows a general error. Any other value goes on to
	 * build the list.
	 */
	private void DoneAll(int result)
	{
		if(result == -1)
			QCHelper.ShowNoInternetMessage(this);
		else if(result == 0)
			QCHelper.ShowInformationMessage(this, "Some unexpected error.");
		else
			PrepareAndExecute();
	}


	/**
	 * Saves one image under PathProjectFiles/Photos/Project_Id_<PID>. The folder is created if it
	 * does not exist.
	 */
	private void downloadImages(String imageName) throws IOException
	{
		String root = QCHelper.PathProjectFiles + "";
		File myDir = new File(root+"/Photos/Project_Id_" + QCHelper.ActiveProject.PID);
		if (!myDir.exists())
			myDir.mkdirs();
		
		File imgFile = new  File(root+"/Photos/Project_Id_" + QCHelper.ActiveProject.PID+"/"+imageName);
		// Skips any name that resolves outside the project folder. For example, "../x.jpg"
		// resolves to the parent folder and fails the test. The trailing separator keeps a sibling
		// folder such as Project_Id_12 from passing when PID is 1.
		if (!imgFile.getCanonicalPath().startsWith(myDir.getCanonicalPath() + File.separator))
			return;
		OutputStream output = null; 
		InputStream input = null;  
		HttpURLConnection connection = null;
		
		try 
		{ 
			String FileforURL = "";
			// Both branches build the same URL, made of the server address, the project id and the
			// image name.
			if (QCHelper.IsOnLiveServer)
				FileforURL = "http://" + QCSettings.ServerAddress + "/QCop.Client/DfctImages/" + QCHelper.ActiveProject.PID +"/" + imageName;
			else
				FileforURL = "http://" + QCSettings.ServerAddress + "/QCop.Client/DfctImages/" + QCHelper.ActiveProject.PID +"/" + imageName;
			
			URL url = new URL(FileforURL); 
			connection = (HttpURLConnection) url.openConnection(); 
			connection.connect();
			
			// A non-200 reply returns before the output file is created, so nothing is written and
			// the name is queued again on the next sync.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return ;
			// download the file
			input = connection.getInputStream(); 
			// Copies the body in 4096-byte chunks until read returns -1.
			output = new FileOutputStream(imgFile); 
			
			byte data[] = new byte[4096];
			int count;
			while ((count = input.read(data)) != -1)  
				output.write(data, 0, count);
			output.flush();
		} 
		catch (Exception e)
		{
			// A failed download leaves no partial file, so the image counts as missing and is
			// fetched again on a later sync.
			imgFile.delete();
			// Wraps the cause so callers see a single checked exception type. The finally block
			// still closes the streams and the connection.
			throw new IOException(e);
		} 
		finally
		{
			if (output != null)
				output.close();
			if (input != null)
				input.close();
			if (connection != null)
				connection.disconnect(); 
		}
	}
		 
    
	/**
	 * Button handler that opens the videos screen.
	 */
	public void btnSnagGoHome_click(View v)
	{
		Intent ii = new Intent(this, QCVideosAct.class);
		startActivity(ii);		
	}
	
	/**
	 * Must run on the UI thread, since it clears the list container and starts an AsyncTask.
	 */
	private void PrepareAndExecute()
	{
		isUserMngmnt = QCHelper.ActiveUser.IsManagement();    
		isContractor = QCHelper.ActiveUser.IsSubContractor();
		isConsultant = QCHelper.ActiveUser.IsConsultant();
		isQuality = QCHelper.ActiveUser.IsQuality();
		isCRM = QCHelper.ActiveUser.IsCRM();
		isMaker = QCHelper.ActiveUser.IsMaker();
		isOpHead = QCHelper.ActiveUser.IsOpHead();
		isProjHead = QCHelper.ActiveUser.IsProjectHead();
		
		// Sets the shared database path to the master path before the category table is read.
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		
		// Replaces the category list that any running ExecReportAsync is reading. Starting a new
		// task below makes that older task stop at its next check.
		ptblDefectsArrayList = new tblChkListCategoryArrayList(QCCustomerDashboard.this);
		
		try
		{
			ptblDefectsArrayList.open();
						
			long uId = QCHelper.ActiveUser.uid;

			ptblDefectsArrayList.querySelectAll();

			
			ptblDefectsArrayList.close();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}

		RelativeLayout loadingPanel = (RelativeLayout)findViewById(R.id.loadingPanelCus);
	    LinearLayout LL_MainLayout = (LinearLayout)findViewById(R.id.LL_Rpt_CusListMain);
	    // Clears the old cards first, so a rebuild does not add a second set of them.
	    LL_MainLayout.removeAllViews();

	     
		// With no categories, only a toast is shown and the loading panel stays as it was.
		if (ptblDefectsArrayList.size() == 0)
		{
			String sMsg = "No Record Found !!";
			Toast.makeText(getApplicationContext(), sMsg,Toast.LENGTH_LONG).show();
		}
		else
		{
			loadingPanel.setVisibility(View.VISIBLE);			
			reportTask = new ExecReportAsync();
			reportTask.execute(true, true, true);
		}	
	}
	

	
	// The load now filling the list. A load that a newer one replaced stops and adds no more cards.
	private volatile ExecReportAsync reportTask;

	/**
	 * Builds one card per category in the background and passes each one through publishProgress.
	 * A card that throws while being built is skipped with a toast, and the loop moves on to the
	 * next category.
	 */
	public class ExecReportAsync extends AsyncTask<Boolean, LinearLayout, Integer>
	{
		@Override
		protected Integer doInBackground(Boolean... keyboard)
		{												
			tblChkListCategory tPP = new tblChkListCategory();

			
			for (int x=0; x<ptblDefectsArrayList.size(); x++)
			{
				 if (this != reportTask) break; // a newer load replaced this one
				 tPP = (tblChkListCategory) ptblDefectsArrayList.get(x);
				 
				try
				{
					
				// Final so the click listeners below can capture it.
				final int catID=tPP.CategoryID;	
					
				// Card layout from left to right: a 25px dark red stripe, a 140px thumbnail, a 4px
				// grey divider, and a vertical column of four text rows.
				LinearLayout LL_Item1 = new LinearLayout(_activity.getApplicationContext()); 
		    	LinearLayout.LayoutParams pLL_Item1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			    pLL_Item1.setMargins(10, 25, 10, 0);
			    LL_Item1.setLayoutParams(pLL_Item1);
				LL_Item1.setOrientation(0);
				LL_Item1.setBackgroundResource(R.drawable.border_shadow_rectangle);

				View VE2 = new View(_activity);
				LinearLayout.LayoutParams napsa1 = new LinearLayout.LayoutParams(25, LinearLayout.LayoutParams.MATCH_PARENT);
				napsa1.setMargins(0, 0, 0, 5);
				VE2.setLayoutParams(napsa1);
				VE2.setBackgroundColor(Color.parseColor("#990000"));
				
				ImageView imgPic1 = new ImageView(_activity.getApplicationContext());
				LinearLayout.LayoutParams pLL_Pic = new LinearLayout.LayoutParams(140, LinearLayout.LayoutParams.MATCH_PARENT);
				pLL_Pic.setMargins(20, 20, 20, 20);
				imgPic1.setLayoutParams(pLL_Pic);
				imgPic1.setScaleType(ImageView.ScaleType.FIT_XY);
				imgPic1.setTag(tPP);
				// A new, empty record is passed in, so the lookup below depends only on catID.
				tblQaWorkSubCustomer Q = new tblQaWorkSubCustomer();
				final String ImgName=GetImageName(Q,catID);
				
				
				// Reads the category back from the view's tag when tapped. An SQLException from
				// the photo lookup is only logged.
				imgPic1.setOnClickListener(
						new View.OnClickListener()
						{
							public void onClick(View v)
							{
								try
								{
									ShowPhotos((tblChkListCategory)imgPic1.getTag(), ImgName);
								}
								catch (SQLException e)
								{
									e.printStackTrace();
								}
							}
						});
				// An empty name means no photo was found. Both that case and a missing file fall
				// back to the noimage drawable.
				if(!ImgName.equals(""))
				{
			    File imgFile = new  File(QCHelper.PathPhotosOfProject + "/" + ImgName);
				if(imgFile.exists())
				{
				    BitmapFactory.Options options = new BitmapFactory.Options();

				    // Decodes at a quarter of the width and height, for example 2048x1536 becomes
				    // 512x384. The result is then forced to 128x128, which drops the aspect ratio.
				    // A file that cannot be decoded shows the noimage drawable.
				    options.inSampleSize = 4;
	
				    Bitmap bBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
	
					if (bBitmap != null)
						imgPic1.setImageBitmap(Bitmap.createScaledBitmap(bBitmap, 128, 128, true));
					else
						imgPic1.setImageResource(R.drawable.noimage);
				}
				
				else
					imgPic1.setImageResource(R.drawable.noimage);
				}
				else
				{
					imgPic1.setImageResource(R.drawable.noimage);
				}
				
				View VE1 = new View(_activity);
				LinearLayout.LayoutParams napsa2 = new LinearLayout.LayoutParams(4, LinearLayout.LayoutParams.MATCH_PARENT);
				napsa2.setMargins(0, 20, 10, 20);
				VE1.setLayoutParams(napsa2);
				VE1.setBackgroundColor(Color.parseColor("#cccccc"));
				
				LinearLayout LL_ItemDetails = new LinearLayout(_activity.getApplicationContext());
			    	LinearLayout.LayoutParams pLL_ItemDetails = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				pLL_ItemDetails.leftMargin = 10;
				pLL_ItemDetails.rightMargin = 10;
				pLL_ItemDetails.bottomMargin = 15;
				
				LL_ItemDetails.setLayoutParams(pLL_ItemDetails); 
				LL_ItemDetails.setOrientation(1);				

				
				
				// Registered for a context menu. Long-pressing it asks the activity for one.
				LL_ItemDetails.setLongClickable(true);
				registerForContextMenu(LL_ItemDetails);	
				
				LL_ItemDetails.setTag(tPP);
				
				// Stores the category in QCHelper.CategoryID, where the next screen can read it,
				// and then opens QCFlatUnits.
				LL_ItemDetails.setOnClickListener(
						new View.OnClickListener()
						{
						public void onClick(View v)
						{
	
							QCHelper.CategoryID =catID;
							Intent ii = new Intent(QCCustomerDashboard.this, QCFlatUnits.class);
							startActivity(ii);
						}
					});
				
			    	    	
				LinearLayout LL_ItemDetailsRow = new LinearLayout(_activity.getApplicationContext());
				LL_ItemDetailsRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				LL_ItemDetailsRow.setOrientation(0);				

								
			   	TextView TV_ClassT = new TextView(_activity.getApplicationContext());
			   	TV_ClassT.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
				TV_ClassT.setTypeface(TV_ClassT.getTypeface(), Typeface.BOLD);
				TV_ClassT.setTextColor(Color.BLUE);
				

				TextView TV_Class = new TextView(_activity.getApplicationContext());
				TV_Class.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
				TV_Class.setTextAppearance(_activity.getApplicationContext(), android.R.style.TextAppearance_Small);
				
			   	TextView TV_Time = new TextView(_activity.getApplicationContext());
			    	LinearLayout.LayoutParams ppTV_Date = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			    	TV_Time.setGravity(Gravity.RIGHT);
				TV_Time.setLayoutParams(ppTV_Date);
				TV_Time.setTextSize(10);
				TV_Time.setTextColor(Color.BLACK);

				    	    	
				LinearLayout LL_ItemDetailsRow2 = new LinearLayout(_activity.getApplicationContext());
				LL_ItemDetailsRow2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				LL_ItemDetailsRow2.setOrientation(0);									

			   	TextView TV_FlatN = new TextView(_activity.getApplicationContext());
			    	LinearLayout.LayoutParams ppTV_FlatN = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1F);
				TV_FlatN.setLayoutParams(ppTV_FlatN);
				TV_FlatN.setTextSize(15);
				TV_FlatN.setTextColor(Color.BLACK);
				



				LinearLayout LL_ItemDetailsRow3 = new LinearLayout(_activity.getApplicationContext());
				LL_ItemDetailsRow3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				LL_ItemDetailsRow3.setOrientation(0);				
				
				
			   	TextView TV_FlatL = new TextView(_activity.getApplicationContext());
			    	LinearLayout.LayoutParams ppTV_FlatL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1F);
				TV_FlatL.setLayoutParams(ppTV_FlatL);
				TV_FlatL.setTextSize(11);
				TV_FlatL.setTextColor(Color.BLACK);
				
				
				LinearLayout LL_ItemDetailsRow4 = new LinearLayout(_activity.getApplicationContext());
				LL_ItemDetailsRow4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				LL_ItemDetailsRow4.setOrientation(0);				
				
			   	TextView TV_FlatA = new TextView(_activity.getApplicationContext());
			    	LinearLayout.LayoutParams ppTV_FlatA = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1F);
				TV_FlatA.setLayoutParams(ppTV_FlatA);
				TV_FlatA.setTextSize(11);
				TV_FlatA.setTextColor(Color.BLACK);

			    		
				TV_Class.setText("Overall Status");
				TV_FlatN.setText(tPP.CategoryName);

				// Text colour comes from two local queries. Red means QuerySelectAllExist found no
				// rows. Otherwise blue means QuerySelectNotClosed found rows, and green means it
				// found none.
				if (FindRecordExist(catID))						
					TV_FlatN.setTextColor(Color.RED);
				else
				{
					if(!FindClosedActivityStatus(catID))
						TV_FlatN.setTextColor(Color.BLUE);
					else
						TV_FlatN.setTextColor(Color.GREEN);
				}
					
					
					
				// Children are attached in display order, so changing this order changes the
				// card's layout.
				LL_Item1.addView(VE2);
				LL_Item1.addView(imgPic1);
				LL_Item1.addView(VE1);
				LL_Item1.addView(LL_ItemDetails); 
				 
				LL_ItemDetails.addView(LL_ItemDetailsRow);
				LL_ItemDetails.addView(LL_ItemDetailsRow2);
				LL_ItemDetails.addView(LL_ItemDetailsRow3);
				LL_ItemDetails.addView(LL_ItemDetailsRow4);
				
				
				LL_ItemDetailsRow.addView(TV_ClassT);
				LL_ItemDetailsRow.addView(TV_Class);
				LL_ItemDetailsRow.addView(TV_Time);

				LL_ItemDetailsRow2.addView(TV_FlatN);
			
				
				LL_ItemDetailsRow3.addView(TV_FlatL);
						
				LL_ItemDetailsRow4.addView(TV_FlatA);
				
							    	
			    // Hands the finished card to onProgressUpdate, which adds it on the UI thread.
			    publishProgress(LL_Item1);	
				}
				catch(Exception e)
				{
					// The toast has to be posted to the UI thread, because this code runs in the
					// background.
					String s =  e.getMessage();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), s,Toast.LENGTH_SHORT).show();
						}
					});
				}
				 
			}
			return 1;
		}
		
		@Override
		protected void onProgressUpdate(LinearLayout... progress)
		{
			// Drops cards from a task that a newer PrepareAndExecute has replaced, so two loads
			// never mix in the list.
			if (this == reportTask)
				AddSingleRow(progress[0]);
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			Done();
		}
	}

	
	/**
	 * Hides the spinner that PrepareAndExecute showed.
	 */
	private void Done()
	{
		RelativeLayout loadingPanel = (RelativeLayout)findViewById(R.id.loadingPanelCus);
	    loadingPanel.setVisibility(View.GONE);	   
	}
	
	/**
	 * Adds a finished card to the end of the list. Cards appear in the same order as the
	 * categories.
	 */
	private void AddSingleRow(LinearLayout LL_Last)
	{
		LinearLayout LL_MainLayoutADD = (LinearLayout) findViewById(R.id.LL_Rpt_CusListMain);
 		try
 		{
 			LL_MainLayoutADD.addView(LL_Last);	 							
  	    }
  	    catch(Exception e)
  	    {
  			String s =  e.getMessage();
  			Toast.makeText(getApplicationContext(), s,Toast.LENGTH_SHORT).show();
  	    }
	}
	
	
		
	/**
	 * Returns true only when QuerySelectNotClosed for this id leaves the list empty. An
	 * SQLException returns false.
	 */
	private boolean FindClosedActivityStatus(int mainID)
	{
		boolean bYes = false;
		tblQaWorkMainCustomerArrayList ptblQaWMArrayList = new tblQaWorkMainCustomerArrayList(QCCustomerDashboard.this);
		
		try
		{
			ptblQaWMArrayList.open();
			
 	      	 ptblQaWMArrayList.QuerySelectNotClosed(mainID);
			
			ptblQaWMArrayList.close();
			
			bYes = ptblQaWMArrayList.isEmpty();
		} 
		catch (SQLException e)
		{
			e.printStackTrace();
		}    	
		     	
		return bYes;
	}

	/**
	 * Returns true when QuerySelectAllExist for this id finds no rows, and false when it finds
	 * some or throws an SQLException.
	 */
	private boolean FindRecordExist(int mainID)
	{
		boolean bCYes = false;
		tblQaWorkMainCustomerArrayList ptblQaWMArrayList = new tblQaWorkMainCustomerArrayList(QCCustomerDashboard.this);
		
		try
		{
			ptblQaWMArrayList.open();
			
		 	ptblQaWMArrayList.QuerySelectAllExist(mainID);
			
			ptblQaWMArrayList.close();
			
			bCYes = ptblQaWMArrayList.isEmpty();
		} 
		catch (SQLException e)
		{
			e.printStackTrace();
		}    	
		     	
		return bCYes;
	}

	/**
	 * Deletes the defect at InternalID together with its audit trail and image rows, then rebuilds
	 * the list.
	 */
	private void Delete()
	{	  		
		tblDefects	tPP = new tblDefects();
		tblDefectsArrayList ptblDefectsArrayList = new tblDefectsArrayList(QCCustomerDashboard.this);

		int nDeleted = 0;
		
		try
		{
			ptblDefectsArrayList.open();
			
			// The record is read before it is deleted, because the audit-trail and image deletes
			// below need it and it cannot be read afterwards.
			tPP = ptblDefectsArrayList.QueryGetSnagDetails(InternalID); 
			nDeleted = ptblDefectsArrayList.DeleteRecord(InternalID);
			
			ptblDefectsArrayList.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		
		// The dependent deletes, the rebuild and the toast run only when at least one defect row
		// was removed.
		if (nDeleted > 0)
		{
			
			tblDefAuditTrailArrayList ptblDefAuditTrailArrayList = new tblDefAuditTrailArrayList(QCCustomerDashboard.this);
			try
			{
				ptblDefAuditTrailArrayList.open();
				
				ptblDefAuditTrailArrayList.DeleteRecord(tPP);
				
				ptblDefAuditTrailArrayList.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
			
				
			tblPivotSnagImageArrayList ptblPivotSnagImageArrayList = new tblPivotSnagImageArrayList(QCCustomerDashboard.this);
			
			try
			{
				ptblPivotSnagImageArrayList.open();
				
				ptblPivotSnagImageArrayList.DeleteRecord(tPP);
			
				ptblPivotSnagImageArrayList.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}

			
			
			PrepareAndExecute();
			
			Toast.makeText(getApplicationContext(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
		}
			
	}
	

	// Taking Photos
	private String GetFileName()
	{
		
		// Loads the defect, reserves the next image id for it and returns the full photo path. On
		// an SQLException it returns an empty string.
		tblDefectsArrayList ptblDefectsArrayList = new tblDefectsArrayList(QCCustomerDashboard.this);
		
		try
		{
			ptblDefectsArrayList.open();
			ptblDefects = ptblDefectsArrayList.QueryGetSnagDetails(InternalID);			
			ptblDefectsArrayList.close();
			
			// The id depends on the defect's DfctID and TabID, and the file name is built from the
			// defect and that id.
			newImageId = QCHelper.GetNextImageId_Snag(this, ptblDefects.DfctID, ptblDefects.TabID); 
			newImageName = QCHelper.GetImageNameSnag(ptblDefects, newImageId);
			
			String photopath = QCHelper.PathPhotosOfProject + File.separator + newImageName;
			return photopath;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return "";
	}
	
	/**
	 * Starts the camera and tells it to write straight to the file GetFileName chose.
	 */
	private void TakePhotos()
	{
		try
		{			
			Intent ii = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
			
			PictureFile = GetFileName();
			// A content Uri from the app's FileProvider authority lets the camera app write to
			// this file. Any failure here is shown as a toast.
			Uri imageUri = FileProvider.getUriForFile(this, "com.garbemex.qcop.ch.provider", new File(PictureFile));
	        ii.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	        startActivityForResult(ii, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
		}
		catch(Exception e)
		{
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
			
	}

	/**
	 * Only results for the capture request code are handled. A saved photo is inserted into the
	 * table and then stamped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	 {
	     if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE)
	     {
	        if (resultCode == RESULT_OK)
	        {
	           try
        	         {

        	            // The image row is inserted before ProcessImage. An exception here skips
        	            // the stamping and shows its message.
        	            InsertImageToTable();
        	            ProcessImage();
        	            Toast.makeText(this, "Photo Saved", Toast.LENGTH_LONG).show();
        	               
                     }
        	              catch (Exception e)
        	              {
        	            	  Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                     }
	     } 
	        else if (resultCode == RESULT_CANCELED)
	           Toast.makeText(this, "User cancelled the Photo capture.", Toast.LENGTH_LONG).show();
	        else
	           Toast.makeText(this, "Photo capture failed.", Toast.LENGTH_LONG).show();
	}
}
	
	/**
	 * Inserts the image row for ptblDefects using newImageId and newImageName, so GetFileName must
	 * have run first.
	 */
	private void InsertImageToTable() throws SQLException
	{
		tblPivotSnagImageArrayList ptblPivotSnagImageArrayList = new tblPivotSnagImageArrayList(QCCustomerDashboard.this);
		
		ptblPivotSnagImageArrayList.open();
		ptblPivotSnagImageArrayList.insertNewImageDataToSQLite(ptblDefects, 0, newImageId, newImageName);
		ptblPivotSnagImageArrayList.close();
	}
	
	/**
	 * Rewrites the captured photo as a 480x360 JPEG at quality 90, with its name and a timestamp
	 * drawn on it. File errors are only logged.
	 */
	private void ProcessImage()
	{
		try
		{
			 // The decode options come from QCHelper and are based on the file at PictureFile.
			 BitmapFactory.Options options = QCHelper.GetPhotoDecodeOptions(PictureFile);
			 
			 Bitmap bBitmap = BitmapFactory.decodeFile(PictureFile, options);
			 // Stretches the image to 480x360 whatever its aspect ratio, for example 3000x4000
			 // becomes 480x360.
			 bBitmap = Bitmap.createScaledBitmap(bBitmap, 480, 360, true);
			 
			 Canvas canvas = new Canvas(bBitmap);
			 Paint paint = new Paint();
			 paint.setColor(Color.YELLOW);
			 paint.setTextSize(12);
			 // Draws "name || timestamp" in 12px yellow text, with the baseline 20px from the top
			 // and 10px in from the left.
			 String text = newImageName + " || " + QCHelper.GetDateTimeStamp();
			 canvas.drawText(text, 10, 20, paint);
				 
			 File myFile = new File(PictureFile);			    
			 FileOutputStream fos = new FileOutputStream(myFile);
			 bBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			 fos.flush();
			 fos.close();
		} 
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		} 
	}

	
	/**
	 * Loads this category's photo list into the shared PhotosListToShow, where QCImagesAct can
	 * read it. An empty list shows a toast instead.
	 */
	private void ShowPhotos(tblChkListCategory tPP, String ImgName) throws SQLException 
	{

		    tblPivotCusFlatImageArrayList PP = new tblPivotCusFlatImageArrayList(QCCustomerDashboard.this);
		    PP.open();
			QCHelper.PhotosListToShow = PP.queryGetPhotosList(tPP);
			PP.close();
			
			if (QCHelper.PhotosListToShow.size() <= 0)
				Toast.makeText(getApplicationContext(), "Photos does not exist for the selected item", Toast.LENGTH_LONG).show();
			else 
			{
				Intent ii = new Intent(QCCustomerDashboard.this, QCImagesAct.class);
				startActivity(ii);
			}
    }


	
	/**
	 * Looks up one photo name for the category. The card code treats an empty result as "no
	 * photo".
	 */
	private  String GetImageName(tblQaWorkSubCustomer tPP, int catId)throws SQLException 
	{
	
			// Switches the shared database path back to the project path, which PrepareAndExecute
			// had changed. This runs once for each card.
			QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
	
			tblPivotCusFlatImageArrayList PP = new tblPivotCusFlatImageArrayList(QCCustomerDashboard.this);
			String ImageName;
			PP.open();
			
			ImageName = PP.queryGetPhotoName(tPP,catId);
			
			PP.close();
			return ImageName;			
	}
	
	/**
	 * Joins the names of each level whose id is greater than zero, with "->" between them. Each
	 * parameter maps to the next level's table: nStructID to Level1, nLvl1 to Level2 and so on up
	 * to nLvl5 to Level6.
	 */
	private String MakeLocation(long nStructID, long nLvl1, long nLvl2, long nLvl3, long nLvl4, long nLvl5)
	{
		String sLocation = "";
		
		// For example, with ids 5, 0 and 9 for the first three levels and names "Tower" and "Floor
		// 2", the result is "Tower->Floor 2". If nStructID is 0, the result starts with "->".
		if (nStructID > 0)
		{
			String sWhere4 = " Level1ID=" + nStructID;
			
			tblLevel1ArrayList defLvl1ArrayList = new tblLevel1ArrayList(QCCustomerDashboard.this);
			try
			{
				defLvl1ArrayList.open();
				sLocation += defLvl1ArrayList.GetLevelName(sWhere4);
				defLvl1ArrayList.close();
			} 
			catch (SQLException e1)
			{
			}
		}
		
		// A lookup that throws SQLException is skipped silently, so that level is missing from the
		// result.
		if (nLvl1 > 0)
		{
			String sWhere4 = " Level2ID=" + nLvl1;;
			
			tblLevel2ArrayList defLvl2ArrayList = new tblLevel2ArrayList(QCCustomerDashboard.this);
			try
			{
				defLvl2ArrayList.open();
				sLocation += "->" + defLvl2ArrayList.GetLevelName(sWhere4);
				defLvl2ArrayList.close();
			} 
			catch (SQLException e1)
			{
			}
		}
		
		if (nLvl2 > 0)
		{
			String sWhere4 = " Level3ID=" + nLvl2;;
			
			tblLevel3ArrayList defLvl3ArrayList = new tblLevel3ArrayList(QCCustomerDashboard.this);
			try
			{
				defLvl3ArrayList.open();
				sLocation += "->" + defLvl3ArrayList.GetLevelName(sWhere4);
				defLvl3ArrayList.close();
			} 
			catch (SQLException e1)
			{
			}
		}
		
		if (nLvl3 > 0)
		{
			String sWhere4 = " Level4ID=" + nLvl3;;
			
			tblLevel4ArrayList defLvl4ArrayList = new tblLevel4ArrayList(QCCustomerDashboard.this);
			try
			{
				defLvl4ArrayList.open();
				sLocation += "->" + defLvl4ArrayList.GetLevelName(sWhere4);
				defLvl4ArrayList.close();
			} 
			catch (SQLException e1)
			{
			}
		}
		
		if (nLvl4 > 0)
		{
			String sWhere4 = " Level5ID=" + nLvl4;;
			
			tblLevel5ArrayList defLvl5ArrayList = new tblLevel5ArrayList(QCCustomerDashboard.this);
			try
			{
				defLvl5ArrayList.open();
				sLocation += "->" + defLvl5ArrayList.GetLevelName(sWhere4);
				defLvl5ArrayList.close();
			} 
			catch (SQLException e1)
			{
			}
		}
		
		if (nLvl5 > 0)
		{
			String sWhere4 = " Level6ID=" + nLvl5;;
			
			tblLevel6ArrayList defLvl1ArrayList = new tblLevel6ArrayList(QCCustomerDashboard.this);
			try
			{
				defLvl1ArrayList.open();
				sLocation += "->" + defLvl1ArrayList.GetLevelName(sWhere4);
				defLvl1ArrayList.close();
			} 
			catch (SQLException e1)
			{
			}
		}
			
		// Returns an empty string when every id is zero or less.
		return sLocation;
	}
		

}
