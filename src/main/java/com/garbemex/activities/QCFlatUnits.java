/*
 * Shows a list of level-4 rows as cards, each with a thumbnail photo and a tap action that opens
 * that row's photos, and keeps a local SQLite copy in step with a SQL Server database.
 * PrepareAndExecute loads the rows from the project database and starts ExecReportAsync, which
 * builds one card per row off the UI thread and hands each to AddSingleRow through
 * onProgressUpdate. GetPhotosAsyncTask copies image and work tables from the server, downloads
 * image files not yet on the device, and then calls DoneAll, which reloads the list. Every local
 * query depends on the static QCHelper.PathFileDbQCop, so each caller points it at the master or
 * project database before opening a table. The camera flow runs TakePhotos, then GetFileName, then
 * onActivityResult, and passes the record and image name between them in fields.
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
import com.garbemex.tables.tblLevel4;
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

public class QCFlatUnits extends Activity 
{

	LinearLayout LL_Rpt_Details;
	/**
	 * Record key read by Delete and GetFileName to look up and remove one row.
	 */
	int InternalID = 0;
	int Level1ID = 0;
	int Level2ID = 0;
	int Level3ID = 0;

	/**
	 * Filled by GetFileName before the camera starts and read again by InsertImageToTable after it
	 * returns, so the two must run in that order.
	 */
	private tblDefects ptblDefects;
	/**
	 * Rows loaded by PrepareAndExecute and read by ExecReportAsync on a background thread; each
	 * reload replaces the whole list.
	 */
	private tblLevel4ArrayList ptblDefectsArrayList;
	/**
	 * Kept so the inner task classes can reach the activity and its application context.
	 */
	private Activity _activity;
	
	boolean isUserMngmnt;
	boolean isContractor;
	boolean isConsultant;
	boolean isQuality;
	boolean isCRM;
	boolean isMaker, isOpHead, isProjHead;
	
	/**
	 * Matched in onActivityResult to tell the camera result apart from other results.
	 */
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	/**
	 * Full path the camera writes to; ProcessImage later reads and overwrites this same file.
	 */
	private String PictureFile = "";
	private int newImageId = 0;
	private String newImageName = "";	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_flatunits);
		this._activity = this;

		// Points the shared database path at the master database before FindFlatName opens the
		// category table.
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		String categoryName = FindFlatName(QCHelper.CategoryID);

		TextView txtFlatName = (TextView) findViewById(R.id.txtFlatName);
		txtFlatName.setText("Flat 101 - (" + categoryName + ")");
	}
	
	/**
	 * Returns the name of the last row the category query returned, or an empty string when there
	 * are no rows or the query throws SQLException.
	 */
	private String FindFlatName(int categoryId) {
		
		String categoryName = "";
		tblChkListCategoryArrayList objAL = new tblChkListCategoryArrayList(QCFlatUnits.this);
		try {
			objAL.open();
			objAL.querySelectAll(categoryId);
			// The query fills the list itself, so the loop below reads rows that are already
			// loaded after close.
			objAL.close();
			
			for (tblChkListCategory objCategory : objAL) {
				categoryName = objCategory.CategoryName;
			}
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		return categoryName;
	}

	@Override
	protected void onResume() {
		super.onResume();	
		// Runs on every return to the foreground, including after the camera or the photo viewer,
		// so the cards always reflect the current tables.
		PrepareAndExecute();
	}

	/**
	 * Maps the sync result to an action: -1 means the server connection failed, 0 shows a generic
	 * error, and any other value reloads the list.
	 */
	private void DoneAll(int result) {
		
		if (result == (-1))
			QCHelper.ShowNoInternetMessage(this);
		else if (result == (0))
			QCHelper.ShowInformationMessage(this,"Some unexpected error.");
		else {
			PrepareAndExecute();
		}
	}
	/*
	 * Downloading Images
	 */

	private void downloadImages(String imageName) throws IOException 
	{
		OutputStream fOut = null;
	    InputStream inputStream = null;
	    HttpURLConnection urlConn = null;

		// Images are stored in one folder per project, named by the active project's PID under the
		// Photos folder.
		String imgSDcardDir = QCHelper.PathProjectFiles + "/" + "Photos"+ "/" + "Project_Id_" + QCHelper.ActiveProject.PID ;
		File directory = new File(imgSDcardDir);
		if (!directory.exists())
			directory.mkdirs();

		String fileName = imageName ;
		File imgFile = new File(imgSDcardDir + "/" + fileName);
		// A name containing ".." or separators that resolves outside the project folder fails this
		// check, and the method returns without writing anything; for example "../x.jpg" resolves
		// to the Photos folder itself.
		if (!imgFile.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator))
			return;
        try 
        {
        	// The download URL is the server's DfctImages folder for the active project followed
        	// by the file name.
        	String strDownload = QCHelper.IsOnLiveServer
        			? "http://" + QCSettings.ServerAddress + "/QCop.Site/DfctImages/" + QCHelper.ActiveProject.PID + "/" +  fileName
        			: "http://" + QCSettings.ServerAddress + "/QCop.Site/DfctImages/" + QCHelper.ActiveProject.PID + "/" +  fileName;
        	urlConn = (HttpURLConnection) new URL(strDownload).openConnection();	        	
	        urlConn.connect();
	        
            // The file is created only for a 200 response, so other statuses write nothing.
            // Exceptions are swallowed here, so the caller moves on to the next image; a file cut
            // off part way is deleted, so the image counts as missing and is fetched again on a
            // later sync.
            if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {	
            	inputStream = urlConn.getInputStream();
            	fOut = new FileOutputStream(imgFile);
                int read = 0;
                // Copies in 4 KB chunks and writes only the number of bytes each read returned, so
                // the last partial chunk adds no padding.
                byte[] bytes = new byte[1024 * 4];
                while ((read = inputStream.read(bytes)) != -1)
                	fOut.write(bytes, 0, read);
                fOut.flush();
            }
        }
        catch (Exception ex)
		{
        	ex.getMessage();
        	if (fOut != null) imgFile.delete();
		}
        finally
        {
        	if (fOut != null)  fOut.close();
        	if (inputStream != null) inputStream.close();
			if (urlConn != null) urlConn.disconnect();
        }
	}	
	
	/* Finish current activity */
    public void btnSnagGoHome_click(View view) {
    	QCFlatUnits.this.finish();
    }
    
	/**
	 * Reloads the list: it refreshes the role flags, switches to the project database, queries the
	 * rows, clears the container and, when rows exist, starts a new card-building task.
	 */
	private void PrepareAndExecute() {

		isUserMngmnt = QCHelper.ActiveUser.IsManagement();
		isContractor = QCHelper.ActiveUser.IsSubContractor();
		isConsultant = QCHelper.ActiveUser.IsConsultant();
		isQuality = QCHelper.ActiveUser.IsQuality();
		isCRM = QCHelper.ActiveUser.IsCRM();
		isMaker = QCHelper.ActiveUser.IsMaker();
		isOpHead = QCHelper.ActiveUser.IsOpHead();
		isProjHead = QCHelper.ActiveUser.IsProjectHead();
		
		// The level-4 table is read from the project database, so the path must be switched before
		// open.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		
		ptblDefectsArrayList =  new tblLevel4ArrayList(QCFlatUnits.this);
		try {
			ptblDefectsArrayList.open();
			long activeUserId = QCHelper.ActiveUser.uid;
			ptblDefectsArrayList.querySelectAll("771");
			ptblDefectsArrayList.close();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		LinearLayout LL_Rpt_flatListMain = (LinearLayout) findViewById(R.id.LL_Rpt_flatListMain);
		// Clearing the container first stops cards from the previous load from appearing twice.
		LL_Rpt_flatListMain.removeAllViews();
				
		if (ptblDefectsArrayList.size() == 0) {
			Toast.makeText(getApplicationContext(), "No Record Found !!", Toast.LENGTH_LONG).show();
		} else {
			RelativeLayout lp = (RelativeLayout) findViewById(R.id.loadingPanelflat);
			lp.setVisibility(View.VISIBLE);
			// Storing the new task in reportTask before it starts makes any older task still
			// running see that it has been replaced, so it stops and its queued cards are dropped.
			reportTask = new ExecReportAsync();
			reportTask.execute(true, true, true);
		}
	}
	
	/**
	 * Runs the server sync: it connects through jTDS, replaces the local image table, downloads
	 * missing files, replaces the main and sub work tables, and returns a code for DoneAll.
	 */
	public class GetPhotosAsyncTask extends AsyncTask<Boolean, Integer, Integer> {
		
		protected Integer doInBackground(Boolean... args) {

			QCHelper.IsConnectedToCentralServer = false;

			Connection connObj = null;
			try {
				// Loads the jTDS driver by reflection and then connects; any failure in either
				// step returns -1, which DoneAll turns into the no-internet message.
				Class.forName("net.sourceforge.jtds.jdbc.Driver")
						.newInstance();
				connObj = DriverManager.getConnection(QCHelper
						.GetSQLServerConnectionString());
			} catch (Exception ex) {
				return -1;
			}

			if (connObj != null) {
				try {
					// -- Starts - Images --
					Statement smtImage = connObj.createStatement();
					
					QCHelper.ActiveUser.IsSubContractor();
					long uid = QCHelper.ActiveUser.uid;
					int CurrentProjectId = QCHelper.ActiveProject.PID;
					QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

					ArrayList<String> deviceImagesArrayList = new ArrayList<String>();
					// This list is read before the table is replaced below, so it holds the image
					// rows from the previous sync, and these are what the downloads are compared
					// against.
					tblPivotCusFlatImageArrayList tblPivotCusFlatImageList = new tblPivotCusFlatImageArrayList(_activity.getApplicationContext());
					
					tblPivotCusFlatImageList.open();
					tblPivotCusFlatImageList.querySelectAll();
					tblPivotCusFlatImageList.close();
					
					// Fetches the image rows for the active project, joined to the sub and main
					// work rows and limited by the same level-3 filter used by the work table
					// queries.
					String SelParam = "SELECT DISTINCT I.InternalID, I.ImageID, I.InspID, I.PrjID, I.ChkID, I.TabID, I.ImageName, I.New, I.AuditTrail_ID, I.ImageSubID, I.Cycle "+
									 " FROM tblPivotChklistImage I " +
						 			 " INNER JOIN tblQaWorkSub S ON I.InspID=S.InspID AND I.PrjID=S.PrjID" +
						 			 " INNER JOIN tblQaWorkMain M ON M.MainID=S.MainID And M.PrjID=S.PrjID" +
						 			 " WHERE M.PrjID=" + CurrentProjectId + "AND Level3ID=771";
					ResultSet rstImage = smtImage.executeQuery(SelParam);						
					
					tblPivotCusFlatImageArrayList tblPivotChklistImageList = new tblPivotCusFlatImageArrayList(_activity.getApplicationContext());
					tblPivotChklistImageList.open();
					// The local table is emptied first and then filled from the result set, so
					// rows the server no longer returns disappear locally.
					tblPivotChklistImageList.deleteAllData();						
					tblPivotChklistImageList.ExportDBDataToSQLite(rstImage);
					tblPivotChklistImageList.close();
					
					// for device matching images
					for (tblPivotCusFlatImage objPivotChklistImage : tblPivotCusFlatImageList) {
						deviceImagesArrayList.add(objPivotChklistImage.ImageName);
					}
					
					// to download remaining images from server
					ArrayList<String> serverImagesArrayList = new ArrayList<String>();

					for (tblPivotCusFlatImage objPivotChklistImage : tblPivotChklistImageList) {
						// A name already present locally is skipped while its file is there, and a
						// name that appears in several server rows is queued only once, so each
						// file downloads at most once per run.
						if (!(deviceImagesArrayList.contains(objPivotChklistImage.ImageName) && new File(QCHelper.PathPhotosOfProject, objPivotChklistImage.ImageName).exists())) // if not exist in device then download
							if (!serverImagesArrayList.contains(objPivotChklistImage.ImageName)) // and not added in array list	
								serverImagesArrayList.add(objPivotChklistImage.ImageName);
					}

					// The counter starts at 1, so progress is published before each download. With
					// 4 images the values are 25, 50, 75 and 100.
					int TotalServerImages = serverImagesArrayList.size();
					int ServerImageCount = 1;
					for (String strCurrentImage : serverImagesArrayList) {

						double cr = ServerImageCount;
						double tr = TotalServerImages;
						int currentProgress = (int) (((cr / tr) * 100));
						
						publishProgress(currentProgress);
						// An IOException thrown here, from the path checks or from closing
						// streams, jumps to the outer catch and skips the remaining downloads and
						// both table copies.
						downloadImages(strCurrentImage);
						ServerImageCount += 1;
					}
					// -- Ends - Images --
					
					
					
					// -- Starts - tblQaWorlMain --						
					String Param = " WHERE PrjID=" + QCHelper.ActiveProject.PID + " AND level3ID=771";
					ResultSet rstMain = smtImage
							.executeQuery("SELECT * FROM tblQaWorkMain"
									+ Param);

					tblQaWorkMainCustomerArrayList tblQaWorkMainList;

					tblQaWorkMainList = new tblQaWorkMainCustomerArrayList(
							_activity.getApplicationContext());

					tblQaWorkMainList.open();
					// The main table is also replaced wholesale rather than merged.
					tblQaWorkMainList.deleteAllData();
					// Copy the result set into SQLite
					tblQaWorkMainList.ExportDBDataToSQLite(rstMain);
					tblQaWorkMainList.close();						
					// -- Ends - tblQaWorlMain --
											
					publishProgress(60);
					// -- Starts - tblQaWorkSub --						
					String Param_Sub = " WHERE PrjID=" + QCHelper.ActiveProject.PID + " AND MainID IN " 
							+ "(Select MainID From tblQaWorkMain where leveL3ID=771)";
					ResultSet rstSub = smtImage
							.executeQuery("SELECT * FROM tblQaWorkSub"
									+ Param_Sub);
					
					tblQaWorkSubCustomerArrayList tblQaWorkSubList;
					tblQaWorkSubList = new tblQaWorkSubCustomerArrayList(
							_activity.getApplicationContext());
					
					tblQaWorkSubList.open();
					tblQaWorkSubList.deleteAllData();
					// Copy the result set into SQLite
					tblQaWorkSubList.ExportDBDataToSQLite(rstSub);
					tblQaWorkSubList.close();						
					// -- Ends - tblQaWorlSub --	
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// The connection is closed whether or not the copy steps succeeded.
			if (connObj != null)
				try {
					connObj.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			return 1;
		}

		protected void onProgressUpdate(Integer... prog) {
			prog[0].intValue();
		}

		/**
		 * Runs on the UI thread, so DoneAll can show messages and rebuild the views.
		 */
		protected void onPostExecute(Integer result) {
			DoneAll(result);
		}
	}
	
	// The load now filling the list. A load that a newer one replaced stops and adds no more cards.
	private volatile ExecReportAsync reportTask;

	/**
	 * Builds one card per loaded row on a background thread and publishes each card as soon as it
	 * is finished, so the list fills row by row.
	 */
	public class ExecReportAsync extends AsyncTask<Boolean, LinearLayout, Integer> {

		protected Integer doInBackground(Boolean... args) {

			tblLevel4 objDefect = new tblLevel4();

			for (int i = 0; i < ptblDefectsArrayList.size(); i++) {
				if (this != reportTask) break; // a newer load replaced this one

				objDefect = (tblLevel4) ptblDefectsArrayList.get(i);

				try {

					// The outer card is horizontal: colour strip, thumbnail, divider, then the
					// detail column, in the order the views are added below.
					LinearLayout objMainLL = new LinearLayout(
							_activity.getApplicationContext());
					LinearLayout.LayoutParams mainParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					mainParam.setMargins(10, 25, 10, 0);
					objMainLL.setLayoutParams(mainParam);
					objMainLL.setOrientation(LinearLayout.HORIZONTAL);
					objMainLL.setBackgroundResource(R.drawable.border_shadow_rectangle);

					View colorView = new View(_activity);
					LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
							25, LinearLayout.LayoutParams.MATCH_PARENT);
					llParam.setMargins(0, 0, 0, 5);
					colorView.setLayoutParams(llParam);

					colorView.setBackgroundColor(Color.parseColor("#990000"));

					
					ImageView imgPhoto = new ImageView(
							_activity.getApplicationContext());
					LinearLayout.LayoutParams paramImage = new LinearLayout.LayoutParams(
							140, LinearLayout.LayoutParams.MATCH_PARENT);
					paramImage.setMargins(20, 20, 20, 20);
					imgPhoto.setLayoutParams(paramImage);
					imgPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
					// The row is stored in the tag so the click handler reads back the row of this
					// card rather than the loop variable.
					imgPhoto.setTag(objDefect);
					QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;					
					int Level4Id = (int) objDefect.level4ID;
					int CategoryId = QCHelper.CategoryID;
					QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;					
					// Looks up the stored photo name for this level-4 id and category in the
					// project database. If it throws SQLException, the catch below skips this card
					// and shows the message.
					String strImageName = GetImageName(Level4Id, CategoryId);
					
					imgPhoto.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {
								tblLevel4 objDef = (tblLevel4) imgPhoto
										.getTag();
								// Uses the category captured when the card was built, not a value
								// read at click time.
								ShowPhotos(objDef,CategoryId);
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					});

					// Falls back to the placeholder image in three cases: no stored name, no file
					// on disk, or a file that cannot be decoded.
					if (!strImageName.equals("")) {
						File fileImage = new File(QCHelper.PathPhotosOfProject
								+ "/" + strImageName);
						if (fileImage.exists()) {
							Bitmap myBitmap;
							BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
							// A sample size of 4 decodes at a quarter of each dimension, so a
							// 1920×1080 photo becomes 480×270. It is then scaled to 128×128
							// without keeping its aspect ratio.
							bmpFactoryOptions.inSampleSize = 4;
							myBitmap = BitmapFactory.decodeFile(
									fileImage.getAbsolutePath(),
									bmpFactoryOptions);
							if (myBitmap != null)
								imgPhoto.setImageBitmap(Bitmap.createScaledBitmap(
										myBitmap, 128, 128, true));
							else
								imgPhoto.setImageResource(R.drawable.noimage);
						}
						else{
								imgPhoto.setImageResource(R.drawable.noimage);
						}
					} else
						imgPhoto.setImageResource(R.drawable.noimage);

					
					View prodView = new View(_activity);
					LinearLayout.LayoutParams prodParam = new LinearLayout.LayoutParams(
							4, LinearLayout.LayoutParams.MATCH_PARENT);
					prodParam.setMargins(0, 20, 10, 20);
					prodView.setLayoutParams(prodParam);

					prodView.setBackgroundColor(Color.parseColor("#cccccc"));

					// main column containing all details
					LinearLayout objMainColumnLL = new LinearLayout(
							_activity.getApplicationContext());
					LinearLayout.LayoutParams mainColumnParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					
					mainColumnParam.leftMargin =  10;
					mainColumnParam.rightMargin =  10;
					mainColumnParam.bottomMargin =  15;
					objMainColumnLL.setLayoutParams(mainColumnParam);
					objMainColumnLL.setOrientation(LinearLayout.VERTICAL);
					objMainColumnLL.setLongClickable(true);
					// Registers the column for a context menu on long press; the row is kept in
					// its tag for the menu handler to read.
					registerForContextMenu(objMainColumnLL);
					
					objMainColumnLL.setTag(objDefect);
					
					// Title Row
					LinearLayout productNameLL = new LinearLayout(
							_activity.getApplicationContext());
					LinearLayout.LayoutParams productNameParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					productNameLL.setLayoutParams(productNameParam);
					productNameLL.setOrientation(LinearLayout.HORIZONTAL);

					TextView txtLLID = new TextView(
							_activity.getApplicationContext());
					LinearLayout.LayoutParams paramLLID = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT,1f);
					txtLLID.setLayoutParams(paramLLID);
					txtLLID.setTypeface(txtLLID.getTypeface(), Typeface.BOLD);
					txtLLID.setTextColor(Color.BLUE);
					
					TextView txtLLStatuslbl = new TextView(
							_activity.getApplicationContext());
					LinearLayout.LayoutParams paramLLStatuslbl = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT,1f);					
					txtLLStatuslbl.setLayoutParams(paramLLStatuslbl);				
					txtLLStatuslbl.setTextAppearance(_activity.getApplicationContext(), android.R.style.TextAppearance_Small);					

					TextView txtLLStatus = new TextView(
							_activity.getApplicationContext());
					LinearLayout.LayoutParams paramLLStatus = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT,1f);	
					txtLLStatus.setGravity(Gravity.RIGHT);
					
					txtLLStatus.setLayoutParams(paramLLStatus);

					txtLLStatus.setTextSize(10); 
					txtLLStatus.setTextColor(Color.BLACK);
					
					
					// Product Name Row
					LinearLayout productNamePlainLL = new LinearLayout(
							_activity.getApplicationContext());
					LinearLayout.LayoutParams productNamePlainParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					productNamePlainLL.setLayoutParams(productNamePlainParam);
					productNamePlainLL.setOrientation(LinearLayout.HORIZONTAL);

					TextView txtLLProdName = new TextView(
							_activity.getApplicationContext());
					LinearLayout.LayoutParams paramLLProdName = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT,1f);
					txtLLProdName.setLayoutParams(paramLLProdName);

					txtLLProdName.setTextSize(12); 
					txtLLProdName.setTextColor(Color.BLACK);	
					
					
					
					// Subtitle Row 1
					LinearLayout subTitleLL = new LinearLayout(
							_activity.getApplicationContext());
					LinearLayout.LayoutParams subTitleParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					subTitleLL.setLayoutParams(subTitleParam);
					subTitleLL.setOrientation(LinearLayout.HORIZONTAL);
					
					TextView txtLLProdID = new TextView(
							_activity.getApplicationContext());
					LinearLayout.LayoutParams paramLLProdID = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT,1f);
					txtLLProdID.setLayoutParams(paramLLProdID);
					txtLLProdID.setTextSize(11); 
					txtLLProdID.setTextColor(Color.BLACK);
					
					
					// Subtitle Row 2
					LinearLayout subTitleLL2 = new LinearLayout(
							_activity.getApplicationContext());
					LinearLayout.LayoutParams subTitleParam2 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					subTitleLL2.setLayoutParams(subTitleParam2);
					subTitleLL2.setOrientation(LinearLayout.HORIZONTAL);

					TextView txtLLCompleted = new TextView(
							_activity.getApplicationContext());
					LinearLayout.LayoutParams paramLLCompleted = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT,1f);
					txtLLCompleted.setLayoutParams(paramLLCompleted);
					txtLLCompleted.setTextSize(11); 
					txtLLCompleted.setTextColor(Color.BLACK);					
					
					// setting values and adding views
					txtLLID.setText("Overall Status");
					txtLLProdName.setText(objDefect.level4Name);					
				
					objMainLL.addView(colorView);
					objMainLL.addView(imgPhoto);
					objMainLL.addView(prodView);
					objMainLL.addView(objMainColumnLL);

					objMainColumnLL.addView(productNameLL);
					objMainColumnLL.addView(productNamePlainLL);
					objMainColumnLL.addView(subTitleLL);
					objMainColumnLL.addView(subTitleLL2);


					productNameLL.addView(txtLLID);
					productNameLL.addView(txtLLStatuslbl);					
					productNameLL.addView(txtLLStatus);
					productNamePlainLL.addView(txtLLProdName);
					subTitleLL.addView(txtLLProdID);
					subTitleLL2.addView(txtLLCompleted);
					
					// Hands the finished card to onProgressUpdate, which adds it on the UI thread,
					// because views in the window cannot be changed from this thread.
					publishProgress(objMainLL);

				} catch (Exception e) {
					// The message is captured and the toast is posted to the UI thread. The loop
					// then goes on to the next row, so one bad row does not stop the rest.
					String str = e.getMessage();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
			return 1;
		}

		protected void onProgressUpdate(LinearLayout... objLL) {
			// Only the current task adds cards; a replaced task's queued cards are dropped here.
			if (this == reportTask)
				AddSingleRow(objLL[0]);
		}		

		protected void onPostExecute(Integer result) {
			// Hides the loading panel that PrepareAndExecute showed.
			Done();
		}

	}
	
	private void Done() {
		RelativeLayout lp = (RelativeLayout) findViewById(R.id.loadingPanelflat);
		lp.setVisibility(View.GONE);
	}

	/**
	 * Appends a card to the list container and shows any exception as a toast instead of crashing.
	 */
	private void AddSingleRow(LinearLayout objLL) {
		LinearLayout LL_Rpt_flatListMain = (LinearLayout) findViewById(R.id.LL_Rpt_flatListMain); 
		
		try {
			LL_Rpt_flatListMain.addView(objLL);
		} catch (Exception ex) {
			String str = ex.getMessage();
			Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Removes the record and, only if the delete reports at least one row, its audit-trail and
	 * snag-image rows, then reloads the list.
	 */
	private void Delete() {
		int x = 0;
		tblDefects objDelObj = new tblDefects();
		tblDefectsArrayList tblDefectsArrayList = new tblDefectsArrayList(
				QCFlatUnits.this);
		try {
			tblDefectsArrayList.open();			
			// The details are read before the delete because the cascade deletes below need the
			// record after its row is gone.
			objDelObj = tblDefectsArrayList.QueryGetSnagDetails(InternalID);
			x = tblDefectsArrayList.DeleteRecord(InternalID);
			tblDefectsArrayList.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// x is the count from DeleteRecord. Zero, from nothing matched or an SQLException, skips
		// the cascade deletes, the reload and the toast.
		if (x > 0) {
			// Code to delete values from tblDefAuditTrail
			tblDefAuditTrailArrayList tblDefAuditTrailArrayList = new tblDefAuditTrailArrayList(
					QCFlatUnits.this);
			try {
				tblDefAuditTrailArrayList.open();
				tblDefAuditTrailArrayList.DeleteRecord(objDelObj);				
				tblDefAuditTrailArrayList.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			// Code to delete values from tblPivotSnagImage
			tblPivotSnagImageArrayList tblPivotSnagImageArrayList = new tblPivotSnagImageArrayList(
					QCFlatUnits.this);
			try {
				tblPivotSnagImageArrayList.open();
				tblPivotSnagImageArrayList.DeleteRecord(objDelObj);				
				tblPivotSnagImageArrayList.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			PrepareAndExecute();
			Toast.makeText(getApplicationContext(), "Deleted Successfully",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Asks a camera app to write a full-size photo to a file, exposed through a FileProvider URI;
	 * the result comes back in onActivityResult.
	 */
	private void TakePhotos() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			PictureFile = GetFileName();
			Uri fileUri = FileProvider.getUriForFile(this, "com.garbemex.qcop.ch.provider", new File(PictureFile));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
		} catch (Exception ex) {
			String str = ex.getMessage();
			Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Builds the path for the next snag photo and, as side effects, stores the record, the new
	 * image id and the image name for use after the camera returns. It returns an empty string on
	 * SQLException.
	 */
	private String GetFileName() {
		tblDefectsArrayList tblDefectsArrayList = new tblDefectsArrayList(QCFlatUnits.this);
		String strFileName = "";
		try {
			tblDefectsArrayList.open();
			ptblDefects = tblDefectsArrayList.QueryGetSnagDetails(InternalID);
			tblDefectsArrayList.close();

			newImageId = QCHelper.GetNextImageId_Snag(this,
					ptblDefects.DfctID, ptblDefects.TabID);
			newImageName = QCHelper.GetImageNameSnag(ptblDefects, newImageId);
			strFileName = QCHelper.PathPhotosOfProject + File.separator
					+ newImageName;
			return strFileName;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the camera request is handled. On success the image row is inserted before the file
		// is stamped; if the insert throws, the stamping is skipped and the message is shown.
		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				try {
					InsertImageToTable();
					ProcessImage();

					Toast.makeText(this, "Photo Saved", Toast.LENGTH_LONG).show();
				}
				catch (Exception ex) {
					Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
				}
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, "User cancelled the Photo capture.",Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "Photo capture failed.", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Inserts the new image row using the record, id and name that GetFileName stored before the
	 * camera started.
	 */
	private void InsertImageToTable() throws SQLException {
		tblPivotSnagImageArrayList tblPivotSnagImageArrayList = new tblPivotSnagImageArrayList(
				this);
		tblPivotSnagImageArrayList.open();
		tblPivotSnagImageArrayList.insertNewImageDataToSQLite(ptblDefects, 0,
				newImageId, newImageName);
		tblPivotSnagImageArrayList.close();
	}
	/**
	 * Decodes the captured photo, scales it to 480×360, draws the image name and a time stamp in
	 * yellow, and overwrites the same file as a JPEG at quality 90, so the stored name still
	 * points to it.
	 */
	private void ProcessImage() {
		try {
			// Decode and save the Image
			BitmapFactory.Options bmpFactoryOptions = QCHelper.GetPhotoDecodeOptions(PictureFile);
			Bitmap photo = BitmapFactory.decodeFile(PictureFile,
					bmpFactoryOptions);
			Bitmap alteredBitmap = Bitmap.createScaledBitmap(photo, 480, 360,
					true);

			// Add Date Time to Bitmap
			Canvas canvas = new Canvas(alteredBitmap);
			Paint paint = new Paint();
			paint.setColor(Color.YELLOW);
			paint.setTextSize(12f);
			// The text baseline sits at y=20, so 12-pixel text fits inside the top edge, starting
			// 10 pixels from the left.
			canvas.drawText(newImageName + " || " + QCHelper.GetDateTimeStamp(), 10, 20, paint);

			File saveFile = new File(PictureFile);
			FileOutputStream fOut = new FileOutputStream(saveFile);
			alteredBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Loads the photo list for the row into the static QCHelper.PhotosListToShow, where
	 * QCImagesAct reads it, and opens that screen only when the list is not empty.
	 */
	private void ShowPhotos(tblLevel4 objDef,int categoryID) throws SQLException {

		tblPivotCusFlatImageArrayList tblPivotChkListImageArrayList = new tblPivotCusFlatImageArrayList(QCFlatUnits.this);
		tblPivotChkListImageArrayList.open();
		QCHelper.PhotosListToShow = tblPivotChkListImageArrayList.queryGetPhotosList(objDef,categoryID);
		tblPivotChkListImageArrayList.close();

		if (QCHelper.PhotosListToShow.size() <= 0)
			Toast.makeText(getApplicationContext(),"Photos does not exist for the selected item",Toast.LENGTH_LONG).show();
		else
			//Start Intent
			startActivity(new Intent(QCFlatUnits.this, QCImagesAct.class));
	}
	/**
	 * Each overload switches the shared path to the project database itself, so callers need not
	 * do it before looking up a photo name.
	 */
	private String GetImageName(tblQaWorkSubCustomer objDef, int categoryID)
			throws SQLException {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		tblPivotCusFlatImageArrayList tblPivotChkListImageArrayList = new tblPivotCusFlatImageArrayList(
				QCFlatUnits.this);
		tblPivotChkListImageArrayList.open();
		String ImageName = tblPivotChkListImageArrayList
				.queryGetPhotoName(objDef,categoryID);
		tblPivotChkListImageArrayList.close();
		return ImageName;
	}	
	private String GetImageName(int Level4Id, int CategoryId)
			throws SQLException {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		tblPivotCusFlatImageArrayList tblPivotChkListImageArrayList = new tblPivotCusFlatImageArrayList(
				QCFlatUnits.this);
		tblPivotChkListImageArrayList.open();
		String ImageName = tblPivotChkListImageArrayList
				.queryGetPhotoName(Level4Id,CategoryId);
		tblPivotChkListImageArrayList.close();
		return ImageName;
	}
	/**
	 * Joins the names of the levels whose id is above zero with "->". An arrow is added only
	 * before levels 2 to 6, so ids (0, 5, 0, 0, 0, 0) give "->" plus the level-2 name. A failed
	 * lookup is skipped silently and leaves that part out.
	 */
	private String MakeLocation(long Level1ID, long Level2ID, long Level3ID, long Level4ID, long Level5ID, long Level6ID) {
		String strLocation = "";

		if (Level1ID > 0) {
			String qry = " Level1ID=" + Level1ID;
			tblLevel1ArrayList objLevel = new tblLevel1ArrayList(QCFlatUnits.this);
			try {
				objLevel.open();
				strLocation += objLevel.GetLevelName(qry);
				objLevel.close();
			}
			catch (SQLException ex) {
				ex.getMessage();
			}
		}

		if (Level2ID > 0) {
			String qry = " Level2ID=" + Level2ID;
			tblLevel2ArrayList objLevel = new tblLevel2ArrayList(QCFlatUnits.this);
			try {
				objLevel.open();
				strLocation += "->" + objLevel.GetLevelName(qry);
				objLevel.close();

			} catch (SQLException ex) {
				ex.getMessage();
			}
		}

		if (Level3ID > 0) {

			String qry = " Level3ID=" + Level3ID;
			tblLevel3ArrayList objLevel = new tblLevel3ArrayList(QCFlatUnits.this);
			try {
				objLevel.open();
				strLocation += "->" + objLevel.GetLevelName(qry);
				objLevel.close();

			} catch (SQLException ex) {
				ex.getMessage();
			}
		}

		if (Level4ID > 0) {

			String qry = " Level4ID=" + Level4ID;
			tblLevel4ArrayList objLevel = new tblLevel4ArrayList(QCFlatUnits.this);
			try {
				objLevel.open();
				strLocation += "->" + objLevel.GetLevelName(qry);
				objLevel.close();

			} catch (SQLException ex) {
				ex.getMessage();
			}
		}

		if (Level5ID > 0) {

			String qry = " Level5ID=" + Level5ID;
			tblLevel5ArrayList objLevel = new tblLevel5ArrayList(QCFlatUnits.this);
			try {
				objLevel.open();
				strLocation += "->" + objLevel.GetLevelName(qry);
				objLevel.close();

			} catch (SQLException ex) {
				ex.getMessage();
			}
		}

		if (Level6ID > 0) {

			String qry = " Level6ID=" + Level6ID;
			tblLevel6ArrayList objLevel = new tblLevel6ArrayList(QCFlatUnits.this);
			try {
				objLevel.open();
				strLocation += "->" + objLevel.GetLevelName(qry);
				objLevel.close();
			} catch (SQLException ex) {
				ex.getMessage();
			}
		}
		return strLocation;
	}
}
