/*
 * Keeps a list of tblPivotRfiImage rows and also reads and writes the local SQLite table of the
 * same name. Rows arrive in two ways. A JDBC ResultSet is read into the list and each item is then
 * inserted locally (ExportDBDataToSQLite). Otherwise the query methods append local rows to the
 * list, and none of them clear it first. The query, insert, update and delete methods all use the
 * SQLiteDatabase that open() obtains, so the Context constructor and open() must come first. The
 * New column tracks upload state: "Yes" for images added on the device, "N" after MarkAsUploaded.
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

public class tblPivotRfiImageArrayList extends ArrayList<tblPivotRfiImage> {


    public static final String TABLE_NAME = "tblPivotRfiImage";
	 /**
	  * Only the Context constructor sets this helper, and open() and close() both dereference it,
	  * so they need that constructor.
	  */
	 private QCSQLiteDB _SQLiteDB = null;
	 /**
	  * Stays null until open() runs, and every database method reads it.
	  */
	 private SQLiteDatabase _SQLiteDatabase = null;
   

	

    
	 public tblPivotRfiImageArrayList()
	    {

	    }
	    
	    public tblPivotRfiImageArrayList(Context context)
	    {
	    	this._SQLiteDB = new QCSQLiteDB(context);
	    }

	    /**
	     * Appends one item for each remaining row and leaves the ResultSet positioned after its
	     * last row. Items already in the list are kept, so a second call appends a second copy.
	     */
	    public void UpdateValuesFromDB(ResultSet records) throws SQLException{
	    	while (records.next()){
	    		tblPivotRfiImage ArrayItem = new tblPivotRfiImage();
	    		ArrayItem.UpdateValuesFromDB(records);
	    		add(ArrayItem);
	    	}
	    }
	    
	    
	       
	    /**
	     * Returns the highest ImageID already stored for this work item's project, inspection and
	     * tab. An aggregate without GROUP BY always returns exactly one row, so the loop runs
	     * once; that row holds NULL when nothing matches.
	     */
	    public int GetImageIdMax(tblRFIWorkMain workArray) {
	    	Cursor cursor;
	    	int intImageID = 0;
	    	
	    	String strSql = "SELECT MAX(ImageID) AS ImageID FROM " +  TABLE_NAME;
	    	
	    	// The work item's MainID is matched against InspID. For example PrjID 5, MainID 12 and
	    	// TabID 3 give "… WHERE PrjID=5 AND InspID=12 And TabID=3".
	    	strSql += " WHERE PrjID="+workArray.PrjID+" AND InspID="+workArray.MainID + " And TabID="+workArray.TabID;
	    		    	
	    	cursor = _SQLiteDatabase.rawQuery(strSql, null);
	    	
	    	cursor.moveToFirst();
			while (!cursor.isAfterLast()) 
			{
				intImageID = cursor.getInt(cursor.getColumnIndex("ImageID"));
				cursor.moveToNext();
			}
			
	        cursor.close();
	        
			return intImageID;
	    }
	    
	    /**
	     * Same lookup as the overload above, but it takes the inspection key from the QA sub
	     * item's own InspID.
	     */
	    public int GetImageIdMax(tblQaWorkSub qualityAssuranceSub) {
	    	Cursor cursor;
	    	int intImageID = 0;
	    	
	    	String strSql = "SELECT MAX(ImageID) AS ImageID FROM " +  TABLE_NAME;
	    	
	    	strSql += " WHERE PrjID="+qualityAssuranceSub.PrjID+" AND InspID="+qualityAssuranceSub.InspID + " And TabID="+qualityAssuranceSub.TabID;
	    		    	
	    	cursor = _SQLiteDatabase.rawQuery(strSql, null);
	    	
	    	cursor.moveToFirst();
			while (!cursor.isAfterLast()) 
			{
				intImageID = cursor.getInt(cursor.getColumnIndex("ImageID"));
				cursor.moveToNext();
			}
			
	        cursor.close();
	        
			return intImageID;
	    }
	    
	    /**
	     * Highest ImageSubID among rows that share project, inspection, tab and ImageID with the
	     * given image; insertNewImageSubDataToSQLite adds one to it to number the next sub image.
	     */
	    public int GetImageSubIdMax(tblPivotChkListImage chlListImageArray) {
	    	Cursor cursor;
	    	int intImageID = 0;
	    	
	    	String strSql = "SELECT MAX(ImageSubID) AS ImageSubID FROM " +  TABLE_NAME;
	    	
	    	strSql += " WHERE PrjID="+chlListImageArray.PrjID+" AND InspID="+chlListImageArray.InspID + " And TabID="+chlListImageArray.TabID + " And ImageID="+chlListImageArray.ImageID;
	    		    	
	    	cursor = _SQLiteDatabase.rawQuery(strSql, null);
	    	
	    	cursor.moveToFirst();
			while (!cursor.isAfterLast()) 
			{
				intImageID = cursor.getInt(cursor.getColumnIndex("ImageSubID"));
				cursor.moveToNext();
			}
			
	        cursor.close();
	        
			return intImageID;
	    }

	    public void open() throws SQLException
	  	{
	  		QCSQLiteDB dbSQLiteDB = _SQLiteDB;
	  		_SQLiteDatabase = dbSQLiteDB.getWritableDatabase();
	  	}

	    /**
	     * Closes the helper but keeps the old SQLiteDatabase reference in the field.
	     */
	    public void close()
	  	{
	  		_SQLiteDB.close();
	  	}
	    
	    /**
	     * writeDataToSQLite inserts the whole list, including any items that were in it before
	     * this call.
	     */
	    public void ExportDBDataToSQLite(ResultSet records) throws SQLException {
	    	this.UpdateValuesFromDB(records);
	    	this.writeDataToSQLite();
	    }
	    
	    public void writeDataToSQLite()
	  	{
	  		for (tblPivotRfiImage ArrayItem : this) {

                ArrayItem.insertValues(_SQLiteDatabase);
	  		}
	  	}
	    
	    /**
	     * Builds a new row from the work item and inserts it directly; the row is not added to
	     * this list. The caller's intInternalID is stored as AuditTrail_ID, not as the row key.
	     */
	    public void insertNewImageDataToSQLite(tblRFIWorkMain workArray, int intInternalID, int intImageID, String strImageName){
	    	
	    	tblPivotRfiImage rfiImageArray = new tblPivotRfiImage();
	    	
	    	rfiImageArray.ImageID = intImageID;
	    	rfiImageArray.InspID = workArray.MainID;
	    	rfiImageArray.PrjID = workArray.PrjID;
	    	rfiImageArray.TabID = workArray.TabID;
	    	// The row records the next cycle, for example a work item at Cycle 2 gives an image
	    	// row with Cycle 3.
	    	rfiImageArray.Cycle = workArray.Cycle + 1;
            rfiImageArray.ImageName = strImageName;
            // "Yes" makes the row visible to querySelectAllNewRecordsAreYes and
            // GetNewRecordsAreYes until MarkAsUploaded changes it to "N".
            rfiImageArray.New = "Yes";
            rfiImageArray.AuditTrail_ID = intInternalID;

            rfiImageArray.insertValues(_SQLiteDatabase);
	    }
	    
	    /**
	     * Reads the row named strImageName through tblPivotChkListImage.cursorToTable, numbers a
	     * new sub image under it, renames it and inserts it through tblPivotChkListImage. If
	     * several rows match, the last one read is used; if none match, a default-constructed
	     * object is used.
	     */
	    public tblPivotChkListImage insertNewImageSubDataToSQLite(String strImageName){
	    	tblPivotChkListImage chlListImageArray = new tblPivotChkListImage();
	    	
	    	Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
			"ImageName=?", new String[]{String.valueOf(strImageName)},
			null, null, null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) 
			{
				chlListImageArray = tblPivotChkListImage.cursorToTable(cursor);
				cursor.moveToNext();
			}
			cursor.close();
			
			int intImageSubId = this.GetImageSubIdMax(chlListImageArray);
			intImageSubId = intImageSubId + 1;
			
			// Worked example: PrjID 5, TabID 3, InspID 12, ImageID 4 and a current maximum sub id
			// of 1 give sub id 2 and the name "5_3_12_4_2_QA.jpg".
			chlListImageArray.ImageName = String.format("%d_%d_%d_%d_%d_QA.jpg",
					chlListImageArray.PrjID,
					chlListImageArray.TabID,
					chlListImageArray.InspID,
					chlListImageArray.ImageID,
					intImageSubId);
			chlListImageArray.ImageSubID = intImageSubId;
			chlListImageArray.New = "Yes";
			
			chlListImageArray.insertValues(_SQLiteDatabase);
			
			return chlListImageArray;
	    }
	    
	    /**
	     * Returns the New value of the last row with this name, or the New of a fresh
	     * tblPivotRfiImage when no row matches.
	     */
	    public String GetNewStatus(String strImageName){
	    	
	    	Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
			"ImageName=?", new String[]{String.valueOf(strImageName)},
			null, null, null);

			cursor.moveToFirst();
			tblPivotRfiImage chlListImageArray = new tblPivotRfiImage();
			
			while (!cursor.isAfterLast()) 
			{
				chlListImageArray = tblPivotRfiImage.cursorToTable(cursor);
				cursor.moveToNext();
			}
			
			cursor.close();
			
			return chlListImageArray.New;
	    }
	    
	    /**
	     * Appends every row of the table without clearing the list first.
	     */
	    public void querySelectAll()
	  	{
	  		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
	  				null, null,
	  				null, null, null);

	  		cursor.moveToFirst();
	  		while (!cursor.isAfterLast()) 
	  		{
	  			tblPivotRfiImage rfiImageArray = tblPivotRfiImage.cursorToTable(cursor);
	  			add(rfiImageArray);
	  			cursor.moveToNext();
	  		}
	  		cursor.close();
	  	}
	    /**
	     * Reads rows still waiting for upload in InternalID order. Any exception is printed and
	     * swallowed, so rows read before the failure stay in the list.
	     */
	    public void querySelectAllNewRecordsAreYes()
	  	{
	    	try
			{
				String strSql = ("SELECT * FROM "+TABLE_NAME+"  WHERE New='Yes' Order By InternalID");
				Cursor cursor = _SQLiteDatabase.rawQuery(strSql, null);

				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					tblPivotRfiImage rfiImageArray = tblPivotRfiImage.cursorToTable(cursor);
					add(rfiImageArray);
					cursor.moveToNext();
				}
				cursor.close();
			}
			catch(Exception e)
			{
						e.printStackTrace();
			}
	  	}
	    
	    /**
	     * Appends the waiting rows of one work item only, with its MainID matched against InspID.
	     */
	    public void GetNewRecordsAreYes(tblRFIWorkMain workArray)
	    {
	    	String whereClause = "PrjID="+workArray.PrjID+" AND TabID="+workArray.TabID+" AND InspID="+workArray.MainID+" AND New='Yes'";
  		
	  		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereClause, null,null, null, null);

	  		cursor.moveToFirst();
	  		while (!cursor.isAfterLast()) 
	  		{
	  			tblPivotRfiImage rfiImageArray = tblPivotRfiImage.cursorToTable(cursor);
	  			add(rfiImageArray);
	  			cursor.moveToNext();
	  		}
	  		cursor.close();

	    }
	    
	    /**
	     * Same maximum-ImageID lookup as GetImageIdMax, taking plain ids instead of a work item.
	     */
	    public int queryGetImageId(int intProjectID, int intTabID, int intInspID) {

	    	  int mID = 0;

	    	  String strImageId = "SELECT MAX(ImageID) AS ImageID FROM "+ TABLE_NAME;
	  		
	    	  strImageId += " WHERE PrjID="+intProjectID+ " AND TabID="+intTabID +" AND InspID="+intInspID ;

	    	  Cursor cursor = _SQLiteDatabase.rawQuery(strImageId, null);
	    	  cursor.moveToFirst();

	    	  while (!cursor.isAfterLast()) {
	    		  mID = cursor.getInt(cursor.getColumnIndex("ImageID"));
	    	      cursor.moveToNext();
	    	  }

	    	  // make sure to close the cursor
	    	  cursor.close();
	    	  return mID;
	    	}
	    
	    public List<String> queryGetPhotosList(tblRFIWorkMain workArray) {

	    	List<String> photosList = new ArrayList<String>();

	    	String strWhereClause;

	    	strWhereClause = "PrjID="+workArray.PrjID+" AND InspID="+workArray.MainID + " AND TabID="+workArray.TabID;

	    	// subcontractors see the photos of all tabs
	    	if(QCHelper.ActiveUser.IsSubContractor())
	    	{
	    		// Without the TabID term, this inspection's images from every tab are returned.
	    		strWhereClause = "PrjID="+workArray.PrjID+" AND InspID="+workArray.MainID;
	    	}

	    	Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
	    	strWhereClause, null,
	    	null, null, null);

	    	cursor.moveToFirst();

	    	while (!cursor.isAfterLast()){
	    		photosList.add(cursor.getString(cursor.getColumnIndex("ImageName")));
	    		cursor.moveToNext();
	    	}

	    	// make sure to close the cursor
	    	cursor.close();
	    	return photosList;
	    }

	    /**
	     * Rows with New "Yes" are kept, so images not yet uploaded survive. Rows whose New is NULL
	     * are also kept, because SQL comparisons with NULL are never true.
	     */
	    public void deleteAllData() {

	     _SQLiteDatabase.delete(TABLE_NAME,
	    		   "(New='N' OR New='')", null);
	    }

	    /**
	     * The clause is used exactly as given; a null clause makes SQLiteDatabase.delete remove
	     * every row.
	     */
	    public void DeleteRecs(String strWhereClause ) {

	    	_SQLiteDatabase.delete(TABLE_NAME,
	    		   strWhereClause, null);
	    }


	    /**
	     * Setting "N" takes the row out of the New='Yes' queries and lets deleteAllData remove it.
	     */
	    public void MarkAsUploaded(long intInternalID) {

	        ContentValues values = new ContentValues();
	        values.put("New", "N");

	        String strWhereClause = "InternalID=" + intInternalID;

	        _SQLiteDatabase.update(TABLE_NAME, values, strWhereClause,null);
	    }
	    
	    /**
	     * Updates every row that carries this image name.
	     */
	    public void MarkAsUploaded(tblPivotRfiImage rfiImageArray) {

	        ContentValues values = new ContentValues();
	        values.put("New", "N");

	        String strWhereClause = "ImageName=?";

	        _SQLiteDatabase.update(TABLE_NAME, values, strWhereClause, new String[]{String.valueOf(rfiImageArray.ImageName)});
	    }
	    
	    /**
	     * Sets Confirmed on every image of the same project, inspection and tab, not only on the
	     * given row.
	     */
	    public void MarkAsConfirmed(tblPivotRfiImage rfiImageArray) {

	        ContentValues values = new ContentValues();
	        values.put("Confirmed", "Yes");

	        String strWhereClause = "PrjID=" + rfiImageArray.PrjID + " AND InspID=" + rfiImageArray.InspID+ " AND TabID="+ rfiImageArray.TabID;

	        _SQLiteDatabase.update(TABLE_NAME, values, strWhereClause,null);
	    }

	 
	 
	 

}
