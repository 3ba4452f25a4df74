/*
 * Reads and writes rows of the tblPivotWdcImage SQLite table through a list of tblPivotWdcImage
 * items, and computes the next image numbers from that table. After construction with a Context,
 * open() must run before any query, because every method works through the database handle it
 * sets. Rows come in from a JDBC ResultSet or from local queries and are appended to this list,
 * which is never cleared here. The New column tracks upload state: newly added images get 'Yes',
 * MarkAsUploaded turns them to 'N', and deleteAllData() removes only rows that are not pending.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The list is itself the result buffer: each query method adds rows to it, and writeDataToSQLite
 * inserts whatever it currently holds.
 */
public class tblPivotWdcImageArrayList extends ArrayList<tblPivotWdcImage>
{
	 public static final String TABLE_NAME = "tblPivotWdcImage";
	 /**
	  * Set only by the Context constructor; open() and close() both go through it.
	  */
	 private QCSQLiteDB _SQLiteDB=null; 
	 /**
	  * Handle obtained in open(); every query, insert, update and delete here uses it, so it stays
	  * null until open() runs.
	  */
	 private SQLiteDatabase _SQLiteDatabase = null;
	 
	 public tblPivotWdcImageArrayList()
	 {
		 
	 }
	 
	 public tblPivotWdcImageArrayList(Context c)
	 {
		 _SQLiteDB = new QCSQLiteDB(c);	 
	 }
	 
	  //open DB connection 
	  public void open() throws SQLException {
		  _SQLiteDatabase = _SQLiteDB.getWritableDatabase();	    
	  }
	  
	  //close DB connection 
	  public void close() {
		  _SQLiteDB.close();
	  }
	  
	  /**
	   * Walks the ResultSet forward from its current position, turning each remaining row into an
	   * item and appending it to this list.
	   */
	  public void  UpdateValuesFromDB(ResultSet rs) throws SQLException
	  {		  
		  while (rs.next()) {
			  tblPivotWdcImage item = new tblPivotWdcImage();
			  item.UpdateValuesFromDB(rs);
			  this.add(item);			    
		  }
	  
	  }
	  
	  public int  GetImageIdMax(int InspID)
	  {		  
		  int ImageID=0;	 
		  
		  // Project and tab come from shared QCHelper state rather than parameters, so the result
		  // depends on which project and tab are active at call time.
		  String where = " WHERE PrjID="+QCHelper.ActiveProject.PID + " AND InspID="+InspID + " And TabID="+QCHelper.Settings.TabID ;

		  // MAX over the filtered rows yields a single row, so the loop below reads at most one
		  // value; ImageID stays 0 only if the cursor holds no row.
		  Cursor cursor = _SQLiteDatabase.rawQuery("SELECT MAX(ImageID) AS ImageID FROM "+TABLE_NAME+  where,null);		  
		  
		  cursor.moveToFirst();
		  while (!cursor.isAfterLast()) {
			  ImageID = cursor.getInt( cursor.getColumnIndex("ImageID"));
			  cursor.moveToNext();			    
		  }
		  cursor.close();		  
		  return ImageID;
	  }
	  
	  /**
	   * Same lookup, but project, inspection and tab all come from the work-sub record instead of
	   * shared state.
	   */
	  public int  GetImageIdMax(tblWdcWorkSub ws_Data)
	  {		  
		  int ImageID=0;	 
		  
		  String where = " WHERE PrjID="+ws_Data.PrjID + " AND InspID="+ws_Data.InspID + " And TabID="+ws_Data.TabID ;

		  Cursor cursor = _SQLiteDatabase.rawQuery("SELECT MAX(ImageID) AS ImageID FROM "+TABLE_NAME+  where,null);		  
		  
		  cursor.moveToFirst();
		  while (!cursor.isAfterLast()) {
			  ImageID = cursor.getInt( cursor.getColumnIndex("ImageID"));
			  cursor.moveToNext();			    
		  }
		  cursor.close();		  
		  return ImageID;
	  }
	  
	  /**
	   * Highest ImageSubID among rows sharing the given item's project, inspection, tab and
	   * ImageID; insertNewImageSubDataToSQLite adds one to it.
	   */
	  public int  GetImageSubIdMax(tblPivotWdcImage piwdc_data)
	  {		  
		  int ImageSubID=0;	 
		  
		  String where = " WHERE PrjID="+piwdc_data.PrjID + " AND InspID="+piwdc_data.InspID + " And TabID="+piwdc_data.TabID + " And ImageID="+piwdc_data.ImageID ;

		  Cursor cursor = _SQLiteDatabase.rawQuery("SELECT MAX(ImageSubID) AS ImageSubID FROM "+TABLE_NAME+  where,null);		  
		  
		  cursor.moveToFirst();
		  while (!cursor.isAfterLast()) {
			  ImageSubID = cursor.getInt( cursor.getColumnIndex("ImageSubID"));
			  cursor.moveToNext();			    
		  }
		  cursor.close();		  
		  return ImageSubID;
	  }
	  
	  /**
	   * Loads the ResultSet into this list, then inserts every item the list holds, including any
	   * added before this call.
	   */
	  public void ExportDBDataToSQLite(ResultSet rs) throws SQLException
	  { 		  
		  this.UpdateValuesFromDB(rs);
		  this.writeDataToSQLite();
	  }
	  
	  public void writeDataToSQLite()
	  { 		  
	    for(tblPivotWdcImage i : this)
		{
		    i.insertValues(_SQLiteDatabase);
		}
	  }	  
	  
      /**
       * Records a new top-level image for the work-sub; ImageID is stored as given, and
       * GetImageIdMax reports the current highest value for the same project, inspection and tab.
       */
      public void insertNewImageDataToSQLite(tblWdcWorkSub ws_Data, int AuditID, int ImageID, String ImageName)  
	  {
		  
		  tblPivotWdcImage data = new tblPivotWdcImage();
		  data.ImageID = ImageID;
		  data.InspID = ws_Data.InspID;
		  data.ItemID = ws_Data.ItemID;
		  data.PrjID = ws_Data.PrjID;
		  data.TabID = ws_Data.TabID;
		  // The stored cycle is one past the work-sub's, so a work-sub at cycle 2 produces an
		  // image row at cycle 3.
		  data.Cycle = ws_Data.Cycle + 1;
		  data.ImageName  = ImageName;
		  // 'Yes' marks the row as pending upload, which keeps it out of deleteAllData and in the
		  // New='Yes' queries.
		  data.New = "Yes";
		  data.AuditTrail_ID = AuditID;
		  data.insertValues(_SQLiteDatabase);
	  }
	  
	  public tblPivotWdcImage insertNewImageSubDataToSQLite(String FileName)
	  { 		  
		  String tableName=TABLE_NAME;		  
		  String where = "ImageName=?";
		  // Looks up the parent image by file name; if several rows share it, the loop keeps the
		  // last, and if none match the default-constructed item is used.
		  Cursor cursor = _SQLiteDatabase.query(tableName, null,where, new String[] { String.valueOf(FileName) }, null, null, null); 
		  cursor.moveToFirst();		 

          tblPivotWdcImage piwdc =new tblPivotWdcImage();
		  while (!cursor.isAfterLast()) {
			  piwdc = tblPivotWdcImage.cursorToTable(cursor);		      
			  cursor.moveToNext();			    
		  }
		  cursor.close();
		  
		  int ImageSubID = GetImageSubIdMax(piwdc) + 1;
		  // For a parent with PrjID 3, TabID 2, InspID 7, ImageID 4 and highest sub-id 5,
		  // ImageSubID becomes 6 and the name 3_2_7_4_6_QA.jpg.
		  piwdc.ImageName = String.format("%d_%d_%d_%d_%d_%s", piwdc.PrjID, piwdc.TabID, piwdc.InspID, piwdc.ImageID, ImageSubID, "QA.jpg");//PrjID_TabID_InspID_ImageID_ImageSubID_QA.jpg
		  piwdc.ImageSubID = ImageSubID;
		  piwdc.New = "Yes";
		  // The parent row is left unchanged; a new row carrying its ids with the new sub-id and
		  // name is inserted, and that same object is returned.
		  piwdc.insertValues(_SQLiteDatabase);
		  return piwdc;
	  }
	  
	  /**
	   * Returns the New flag of the last row with a matching ImageName, 'Yes' while pending or 'N'
	   * after MarkAsUploaded; with no match it returns the New value of a fresh tblPivotWdcImage.
	   */
	  public String GetNewStatus(String FileName)
	  {
		  String where = "ImageName=?";
		  Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,where, new String[] { String.valueOf(FileName) }, null, null, null); 
		  cursor.moveToFirst();		 
		  
          tblPivotWdcImage piwdc =new tblPivotWdcImage();
		  while (!cursor.isAfterLast()) {
			  piwdc = tblPivotWdcImage.cursorToTable(cursor);		      
			  cursor.moveToNext();			    
		  }
		  
		  cursor.close();
		  String Status = piwdc.New;
		  return Status;
	  }
	  
	 
	  /**
	   * Appends every table row without clearing the list first, so repeated calls duplicate
	   * entries.
	   */
	  public void querySelectAll()
	  { 		  
		  String tableName=TABLE_NAME;
		  Cursor cursor = _SQLiteDatabase.query(tableName, null,null, null, null, null, null); 
		  cursor.moveToFirst();		 
		  
		  while (!cursor.isAfterLast()) {
			  tblPivotWdcImage location = tblPivotWdcImage.cursorToTable(cursor);		      
			  this.add(location);
			  cursor.moveToNext();			    
		  }
		  cursor.close();
		  
	  }
	  
	  public void querySelectAllNewRecordsAreYes()
	  { 
		  
		  try
		  {
			  // Only rows that are both pending upload and confirmed by MarkAsConfirmed are
			  // picked, in InternalID order.
			  Cursor cursor = _SQLiteDatabase.rawQuery("SELECT * FROM "+TABLE_NAME+"  WHERE New='Yes' AND Confirmed='Yes' Order By InternalID" , null);		  
			  cursor.moveToFirst();			 
			  
			  while (!cursor.isAfterLast()) {
				  tblPivotWdcImage location = tblPivotWdcImage.cursorToTable(cursor);		      
				  this.add(location);
				  cursor.moveToNext();			    
			  }
			  cursor.close();		
		  }
		  catch(Exception ex)
		  {
			  // A query failure is printed and swallowed, leaving any rows appended before it in
			  // the list.
			  ex.printStackTrace();
		  }
	  }
	  
	  
	  public void GetNewRecordsAreYes(tblWdcWorkSub ws_Data)
	  { 
		  String tableName=TABLE_NAME;
		  String where = "PrjID="+ws_Data.PrjID + " AND TabID="+ws_Data.TabID + " AND InspID="+ws_Data .InspID+ " AND New='Yes'";
		  Cursor cursor = _SQLiteDatabase.query(tableName, null, where, null, null, null, null); 
		  cursor.moveToFirst();		 
		  
		  while (!cursor.isAfterLast()) {
			  tblPivotWdcImage location = tblPivotWdcImage.cursorToTable(cursor);		      
			  this.add(location);
			  cursor.moveToNext();			    
		  }
		  cursor.close();
		  
	  }
	  
	  /**
	   * Narrowed to one ItemID; a non-empty list afterwards means that item has a pending photo.
	   */
	  public void CheckPhotoTaken(tblWdcWorkSub ws_Data)
	  { 
		  String tableName=TABLE_NAME;
		  String where = "PrjID="+ws_Data.PrjID + " AND TabID="+ws_Data.TabID + " AND InspID="+ws_Data.InspID + " AND ItemID="+ws_Data.ItemID+ " AND New='Yes'";
		  Cursor cursor = _SQLiteDatabase.query(tableName, null, where, null, null, null, null); 
		  cursor.moveToFirst();		 
		  
		  while (!cursor.isAfterLast()) {
			  tblPivotWdcImage location = tblPivotWdcImage.cursorToTable(cursor);		      
			  this.add(location);
			  cursor.moveToNext();			    
		  }
		  cursor.close();
		  
	  }

	  
	  
	  public int queryGetImageId(int prjId, int TabID, int InspID)
	  { 
		  int Result = 0;
		  String where = " WHERE PrjID="+prjId + " AND TabID="+TabID + " AND InspID="+InspID;
		  
		  Cursor cursor = _SQLiteDatabase.rawQuery("SELECT MAX(ImageID) AS ImageID FROM "+TABLE_NAME+  where,null);		  
		  cursor.moveToFirst();		 
		  
		  while (!cursor.isAfterLast()) {
			  Result = cursor.getInt(cursor.getColumnIndex("ImageID"));
			  cursor.moveToNext();			    
		  }		  
		  cursor.close();		  
		  return Result;
	  }

	  /**
	   * Collects every ImageName for the project, inspection and tab whatever its upload state,
	   * into a new list separate from this instance.
	   */
	  public List<String> queryGetPhotosList(tblWdcWorkSub ws_Data)
	  { 
		  List<String> list = new ArrayList<String>();
		  String where = "PrjID="+ws_Data.PrjID + " AND InspID="+ws_Data.InspID + " AND TabID="+ws_Data.TabID;
		  Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, null, null, null, null); 
		  cursor.moveToFirst();		 
		  
		  while (!cursor.isAfterLast()) {
			  list.add(cursor.getString(cursor.getColumnIndex("ImageName")));
			  cursor.moveToNext();			    
		  }
		  cursor.close();
		  return list;		  
	  }
	  
	 
	  public String queryGetPhotoName(tblWdcWorkSub ws_Data)
	  { 
		  String PhotoName = "";
		  
		  // The inspection filter uses the work-sub's MainID, not its InspID.
		  String where = "PrjID="+ws_Data.PrjID + " AND InspID="+ws_Data.MainID + " AND TabID="+ws_Data.TabID ;
		  
		  // ordered by ImageID, so the last row gives the name of the highest image
		  Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,where, null, null, null, "ImageID");
		  cursor.moveToFirst();
		  
		  while (!cursor.isAfterLast()) {
			  PhotoName = cursor.getString(cursor.getColumnIndex("ImageName"));
			  
			  cursor.moveToNext();			    
		  }
		  
		  cursor.close();
	
		  return PhotoName;		  
	  }
	 
	  public void deleteAllData()
	  {
		  // Pending rows ('Yes') survive; only uploaded ('N') or unflagged ('') rows are removed.
		  String where = "(New='N' OR New='')";
		  _SQLiteDatabase.delete(TABLE_NAME, where, null);  
	  }
	  
	  public void DeleteRecs(String sqlConfition) {
		  // The condition goes to SQLite unchanged with no bound arguments; a null condition
		  // deletes every row.
		  _SQLiteDatabase.delete(TABLE_NAME, sqlConfition, null);		  
	  }
	  
	  public void MarkAsUploaded(long InternalID)
	  {
		  ContentValues cv = new ContentValues();
		  String where;
		  
		  cv.put("New", "N");
		  
		  where = InternalID + "";
		  where = "InternalID="+ where;
		  
		  _SQLiteDatabase.update(TABLE_NAME, cv, where, null);
	  }
	  
	  public void MarkAsUploaded(tblPivotWdcImage item)
	  {
		  ContentValues cv = new ContentValues();
		  cv.put("New", "N");
		  String where = "ImageName=?";		  
		  // Matches by file name, so every row sharing that ImageName is marked uploaded.
		  _SQLiteDatabase.update(TABLE_NAME, cv, where, new String[] { String.valueOf(item.ImageName) });
	  }
	  
	  
	  public void MarkAsConfirmed(tblPivotWdcImage item)
	  {
		  ContentValues cv = new ContentValues();
		  cv.put("Confirmed", "Yes");
		  // Confirmation covers the whole project, inspection and tab group, not just the given
		  // item's row.
		  String where = "PrjID="+item.PrjID + " AND " + "InspID="+item.InspID + " AND " + "TabID="+item.TabID;
		  _SQLiteDatabase.update(TABLE_NAME, cv, where, null);
	  }
	
}
