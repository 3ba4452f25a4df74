/*
 * Keeps a list of tblPivotSnagImage rows and also reads and writes the local SQLite table of the
 * same name, with images keyed by defect (DfctID) instead of inspection. The upload flag for local
 * images is "Y", so the queries here test New='Y'. Rows can be exported to SQLite on two paths.
 * ExportDBDataToSQLite appends to the list and rethrows any failure. The _Online path clears the
 * list, swallows failures and then inserts whatever it read. The database methods need the Context
 * constructor and open() first, because they use the SQLiteDatabase that open() obtains.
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

public class tblPivotSnagImageArrayList extends ArrayList<tblPivotSnagImage> {
    public static final String TABLE_NAME = "tblPivotSnagImage";
	 /**
	  * Only the Context constructor sets this helper, and open() and close() both dereference it.
	  */
	 private QCSQLiteDB _SQLiteDB = null;
	 /**
	  * Stays null until open() runs, and every database method uses it.
	  */
	 private SQLiteDatabase _SQLiteDatabase = null;
   
	

    
	 public tblPivotSnagImageArrayList()
	    {

	    }
	    
	    public tblPivotSnagImageArrayList(Context context)
	    {
	    	this._SQLiteDB = new QCSQLiteDB(context);
	    	
	    }


	       
	    /**
	     * The project key comes from QCHelper.ActiveProject.PID, not from an argument, so the
	     * result depends on which project is currently active. MAX always returns a single row.
	     */
	    public int GetImageIdMax(int intDfctID, int intTabID) {
	    	int intImageID = 0;
	    	Cursor cursor;
	    	
	    	String strSql = "SELECT MAX(ImageID) AS ImageID FROM " +  TABLE_NAME;
	    	
	    	strSql += " WHERE PrjID="+QCHelper.ActiveProject.PID+" AND DfctID="+intDfctID + " And TabID ="+intTabID;
	    		    	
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

	    public void open() throws SQLException
	  	{
	  		QCSQLiteDB dbSQLiteDB = _SQLiteDB;
	  		_SQLiteDatabase = dbSQLiteDB.getWritableDatabase();
	  	}

	    public void close()
	  	{
	  		_SQLiteDB.close();
	  	}
	    
	    public void ExportDBDataToSQLite(ResultSet records) throws SQLException {
	    	this.UpdateValuesFromDB(records);
	    	this.writeDataToSQLite();
	    }
	    
	    public void ExportDBDataToSQLite_Online(ResultSet records) throws SQLException {
	    	this.UpdateValuesFromDB_Online(records);
	    	this.writeDataToSQLite();
	    }

	    /**
	     * Any failure is printed and rethrown as an SQLException, so the rows read before it are
	     * not written by the export.
	     */
	    public void UpdateValuesFromDB(ResultSet records) throws SQLException {
	       try {
	    	while (records.next()){
	    		tblPivotSnagImage ArrayItem = new tblPivotSnagImage();
	    		ArrayItem.UpdateValuesFromDB(records);
	    		add(ArrayItem);
	    	}
	       }
	       catch (Exception ex) {
	    	   ex.printStackTrace();
	    	   throw new SQLException(ex);
		   }
	    }
	    
	    /**
	     * Clears the list first, so afterwards it holds only this ResultSet's rows. A failure is
	     * printed and swallowed, so ExportDBDataToSQLite_Online still inserts the rows read before
	     * it.
	     */
	    public void UpdateValuesFromDB_Online(ResultSet records) throws SQLException {
		       try {
		    	this.clear();   
		    	while (records.next()){
		    		tblPivotSnagImage ArrayItem = new tblPivotSnagImage();
		    		ArrayItem.UpdateValuesFromDB(records);
		    		add(ArrayItem);
		    	}
		       }
		       catch (Exception ex) {
		    	   ex.printStackTrace();
			   }
		    }
	    
	    /**
	     * Inserts every item in the list, including items that were already there before the last
	     * import.
	     */
	    public void writeDataToSQLite()
	  	{
	  		for (tblPivotSnagImage ArrayItem : this) {

                ArrayItem.insertValues(_SQLiteDatabase);


	  		}
	  	}
	    
	    /**
	     * Builds one new defect image row and inserts it; the row is not added to this list. The
	     * caller's intInternalID is stored as AuditTrail_ID, and any exception is swallowed
	     * without a trace.
	     */
	    public void insertNewImageDataToSQLite(tblDefects defectsArray,int intInternalID, int intImageID, String strImageName){
		try  {	    	
	    	
	    	tblPivotSnagImage pivotSnagImageArray = new tblPivotSnagImage();
	    	
	    	pivotSnagImageArray.ImageID = intImageID;
	    	pivotSnagImageArray.DfctID = defectsArray.DfctID;
	    	pivotSnagImageArray.PrjID = defectsArray.PrjID;
	    	pivotSnagImageArray.TabID = defectsArray.TabID;
	    	pivotSnagImageArray.ImageName = strImageName;
	    	// "Y" is the marker that querySelectAllNewRecordsAreYes and GetNewRecordsAreYes look
	    	// for.
	    	pivotSnagImageArray.New = "Y";
	    	pivotSnagImageArray.AuditTrail_ID = intInternalID;

            pivotSnagImageArray.insertValues(_SQLiteDatabase);
			
		}
		catch(Exception ex) {
		}
	    }

	    /**
	     * Returns the New value of the last row with this name, or the New of a fresh
	     * tblPivotSnagImage when no row matches.
	     */
	    public String GetNewStatus(String strImageName){
	    	
	    	Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
			"ImageName=?", new String[]{String.valueOf(strImageName)},
			null, null, null);

			cursor.moveToFirst();
			tblPivotSnagImage snagImageArray = new tblPivotSnagImage();
			
			while (!cursor.isAfterLast()) 
			{
				snagImageArray = tblPivotSnagImage.cursorToTable(cursor);
				cursor.moveToNext();
			}
			
			cursor.close();
			
			return snagImageArray.New;
	    }
	    
	    /**
	     * Appends every row of the table without clearing the list.
	     */
	    public void querySelectAll()
	  	{
	  		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
	  				null, null,
	  				null, null, null);

	  		cursor.moveToFirst();
	  		while (!cursor.isAfterLast()) 
	  		{
	  			tblPivotSnagImage snagImageArray = tblPivotSnagImage.cursorToTable(cursor);
	  			this.add(snagImageArray);
	  			cursor.moveToNext();
	  		}
	  		cursor.close();
	  	}
	    /**
	     * Appends the rows waiting for upload in whatever order SQLite returns them.
	     */
	    public void querySelectAllNewRecordsAreYes()
	  	{
	  		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
	  				"New='Y'", null,
	  				null, null, null);

	  		cursor.moveToFirst();
	  		while (!cursor.isAfterLast()) 
	  		{
	  			tblPivotSnagImage snagImageArray = tblPivotSnagImage.cursorToTable(cursor);
	  			this.add(snagImageArray);
	  			cursor.moveToNext();
	  		}
	  		cursor.close();
	  	}
	    
	    /**
	     * Appends the waiting rows of a single defect in one project and tab.
	     */
	    public void GetNewRecordsAreYes(tblDefects defectsArray)
	    {
	    	String whereClause = "PrjID="+defectsArray.PrjID+" AND TabID="+defectsArray.TabID+" AND DfctID="+defectsArray.DfctID+" AND New='Y'";
  		
	    	Cursor cursor = null;

	    	try {
	    		cursor = _SQLiteDatabase.query(TABLE_NAME, null,
	  				whereClause, null,
	  				null, null, null);
			} catch (Exception e) {
				 e.printStackTrace();
			}

	  		cursor.moveToFirst();
	  		while (!cursor.isAfterLast()) 
	  		{
	  			tblPivotSnagImage snagImageArray = tblPivotSnagImage.cursorToTable(cursor);
	  			this.add(snagImageArray);
	  			cursor.moveToNext();
	  		}
	  		cursor.close();

	    }

	    
	    /**
	     * Same lookup as GetImageIdMax, but the project id is passed in instead of read from the
	     * active project.
	     */
	    public int queryGetImageId(int intProjectID, int intTabID, int intDfctID) {

	    	  int mID = 0;

	    	  String strImageId = "SELECT MAX(ImageID) AS ImageID FROM "+ TABLE_NAME;
	  		
	    	  strImageId += " WHERE PrjID="+intProjectID+ " AND TabID="+intTabID +" AND DfctID="+intDfctID ;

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
	    
	    /**
	     * Returns the image names of one defect; the list is empty when the defect has no images.
	     */
	    public List<String> queryGetPhotosList(tblDefects defArray) {

	    	List<String> photosList = new ArrayList<String>();
	    	String strWhereClause = "PrjID="+defArray.PrjID+" AND DfctID="+defArray.DfctID + " AND TabID="+defArray.TabID;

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
	     * Returns an empty string when the defect has no images.
	     */
	    public String queryGetPhotoName(tblDefects defArray) {

	    	String strPhotoName = "";
	    	String strWhereClause = "PrjID="+defArray.PrjID+" AND DfctID="+defArray.DfctID + " AND TabID="+defArray.TabID;
	    	
	    	// ordered by ImageID, so the last row read is the newest image
	    	Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, strWhereClause, null, null, null, "ImageID");
	    	cursor.moveToFirst();

	    	while (!cursor.isAfterLast()){
	    	strPhotoName = cursor.getString(cursor.getColumnIndex("ImageName"));
	    	cursor.moveToNext();
	    	}

	    	// make sure to close the cursor
	    	cursor.close();
	    	return strPhotoName;
	    }

	    /**
	     * Keeps rows still marked "Y" and rows whose New is NULL.
	     */
	    public void deleteAllData() {

	    	_SQLiteDatabase.delete(TABLE_NAME,
	    		   "(New='N' OR New='')", null);
	    }

	    /**
	     * Removes every image row of the defect whatever its New value, and returns how many rows
	     * were deleted.
	     */
	    public int DeleteRecord(tblDefects defArray ) {

	    	String strWhereClause = "DfctID="+defArray.DfctID+" AND PrjID="+defArray.PrjID+ " AND TabID="+defArray.TabID;
	    	
	    	return _SQLiteDatabase.delete(TABLE_NAME,
	    		   strWhereClause, null);
	    }


	    /**
	     * Setting "N" takes the row out of the New='Y' queries and lets deleteAllData remove it.
	     */
	    public void MarkAsUploaded(long intInternalID) {

	        ContentValues values = new ContentValues();
	        values.put("New", "N");

	        String strWhereClause = "InternalID=" + intInternalID;

	        _SQLiteDatabase.update(TABLE_NAME, values, strWhereClause,null);
	    }

	   
	 
	 
}
