/*
 * Holds a list of tblPivotCusFlatImage records that also owns a local SQLite connection. Construct
 * it with a Context, call open() to get the writable database, then use the methods that either
 * append rows to this list or return values such as maximum IDs and image names, and finally call
 * close(). Importing goes through ExportDBDataToSQLite, which loads a JDBC ResultSet into the list
 * and then inserts each record. The New column tracks the row's lifecycle: locally created images
 * are "Yes", MarkAsUploaded sets "N", and deleteAllData removes only rows whose New is "N" or "".
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class tblPivotCusFlatImageArrayList extends ArrayList<tblPivotCusFlatImage> {
	
	public static final String TABLE_NAME = tblPivotCusFlatImage.TABLE_NAME; 
	
	/**
	 * Stays null with the no-argument constructor; open() and close() both call through it.
	 */
	private QCSQLiteDB _SQLiteDB = null;
	/**
	 * Assigned by open(). Every query, insert, update and delete below uses it, so open() must
	 * come first.
	 */
	private SQLiteDatabase _SQLiteDatabase = null;
	
	
	public tblPivotCusFlatImageArrayList(){
		this._SQLiteDB = null;
	}
	
	public tblPivotCusFlatImageArrayList(Context context) {
		this._SQLiteDB = new QCSQLiteDB(context);
	}
	
	/**
	 * Appends one record per remaining row after what the list already holds. Existing contents
	 * are not cleared.
	 */
	public void UpdateValuesFromDB(java.sql.ResultSet rs) throws SQLException{
		while (rs.next()){
			tblPivotCusFlatImage record = new tblPivotCusFlatImage();
			record.UpdateValuesFromDB(rs);
			add(record);
		}
	}
	
	/**
	 * The project and tab come from the QCHelper globals, and the inspection comes from the
	 * argument. MAX returns a single row, and the loop keeps the last value read. For example,
	 * ImageIDs 3 and 7 give 7. If the cursor has no rows, the method returns 0.
	 */
	public int GetImageIdMax( int InspIdParam ) {
			
			String vwhere = " WHERE PrjID="+ QCHelper.ActiveProject.PID +" AND "+
	        		"InspID="+ InspIdParam+" ";
			
			vwhere = vwhere + " And TabID="+QCHelper.Settings.TabID+" ";
			String raw = "SELECT MAX(ImageID) AS ImageID FROM "+TABLE_NAME+vwhere;
			Cursor c = this._SQLiteDatabase.rawQuery(raw, null);
			c.moveToFirst();
			
			int imgIDMax = 0;
			while (!c.isAfterLast()) {
				imgIDMax = c.getInt (c.getColumnIndex("ImageID"));
				c.moveToNext();
			}
			c.close();
			return imgIDMax;			
		}
	
	/**
	 * Same computation as above, but the project, inspection and tab are all taken from the given
	 * tblQaWorkSub.
	 */
	public int GetImageIdMax( tblQaWorkSub _tblQaWorkSub) {
		
		String vwhere = " WHERE PrjID="+ _tblQaWorkSub.PrjID +" AND "+
        		"InspID="+ _tblQaWorkSub.InspID+" ";
		
		vwhere = vwhere + " And TabID="+_tblQaWorkSub.TabID+" ";
		
		String raw = "SELECT MAX(ImageID) AS ImageID FROM "+TABLE_NAME+vwhere;
		Cursor c = this._SQLiteDatabase.rawQuery(raw, null);
		c.moveToFirst();
		
		int imgIDMax = 0;
		while (!c.isAfterLast()) {
			imgIDMax = c.getInt (c.getColumnIndex("ImageID"));
			c.moveToNext();
		}
		c.close();
		return imgIDMax;			
	}	
	
	/**
	 * Returns the highest ImageSubID among rows that share the record's project, inspection, tab
	 * and ImageID. insertNewImageSubDataToSQLite adds 1 to this value to number a new sub-image.
	 */
	public int GetImageSubIdMax( tblPivotCusFlatImage _tblPivotCusFlatImage) {
        	
        	String vwhere = " WHERE PrjID="+_tblPivotCusFlatImage.PrjID +" AND "+
			 "InspID="+ _tblPivotCusFlatImage.InspID+" ";
        	
        	vwhere = vwhere + " And TabID="+_tblPivotCusFlatImage.TabID+" ";
			                 
        	vwhere = vwhere + " And ImageID="+_tblPivotCusFlatImage.ImageID+" ";
        	
			String raw = "SELECT MAX(ImageSubID) AS ImageSubID FROM "+TABLE_NAME+vwhere;
			Cursor c = this._SQLiteDatabase.rawQuery(raw, null);
			c.moveToFirst();
			
			int imgIDMax = 0;
			while (!c.isAfterLast()) {
				imgIDMax = c.getInt (c.getColumnIndex("ImageSubID"));
				c.moveToNext();
			}
			c.close();
			return imgIDMax;			
		}
	
	/**
	 * Must be called before any method that touches _SQLiteDatabase.
	 */
	public void open() throws SQLException {
	    this._SQLiteDatabase = this._SQLiteDB.getWritableDatabase();   		   		
	}
	
	public void close() {
		this._SQLiteDB.close();
	}
	
	/**
	 * Each imported record arrives with New set to "", so deleteAllData can remove these rows
	 * later. Each insert also gets a fresh local InternalID.
	 */
	public void ExportDBDataToSQLite(java.sql.ResultSet pRs) throws SQLException{
		UpdateValuesFromDB(pRs);
		writeDataToSQLite();
	}
	
    public void writeDataToSQLite(){
		for (tblPivotCusFlatImage record: this) {
			record.insertValues(_SQLiteDatabase);
		}
	}
    

    
    /**
     * Copies the row with the given image name. If several rows match, the last one wins; if none
     * match, the record keeps its zero defaults. It then inserts the copy as a new sub-image. For
     * example, PrjID 5, TabID 2, InspID 9, ImageID 4 and a current maximum ImageSubID of 1 give
     * sub-ID 2 and the name "5_2_9_4_2_QA.jpg". The returned record still carries the copied row's
     * InternalID, not the new row's.
     */
    public tblPivotCusFlatImage insertNewImageSubDataToSQLite(String strImageName){
    	
    	tblPivotCusFlatImage record = new tblPivotCusFlatImage();
    	
    	String vwhere = "ImageName=?";
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, vwhere,  new String[] { String.valueOf(strImageName) }, null, null, null);  
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			record = tblPivotCusFlatImage.cursorToTable(cursor);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		
		int newImgSubID = 0;
		newImgSubID = GetImageSubIdMax(record) + 1;
		
		record.ImageName = String.format("%d_%d_%d_%d_%d_QA.jpg",record.PrjID,record.TabID,record.InspID,record.ImageID,newImgSubID);
		
		record.ImageSubID = newImgSubID;
		record.New="Yes";
		record.insertValues(_SQLiteDatabase);
		return record;
	}
    
    
    /**
     * Returns New from the last row with this image name, or "" (the default) when no row matches.
     */
    public String GetNewStatus(String strImageName){
    	tblPivotCusFlatImage record = new tblPivotCusFlatImage();
    	
    	String vwhere = "ImageName=?";
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, vwhere,  new String[] { String.valueOf(strImageName) }, null, null, null);  
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
			record = tblPivotCusFlatImage.cursorToTable(cursor);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
    	
		return record.New;
	}
    
    public void querySelectAll(){
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null,  null, null, null, null);  
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
			tblPivotCusFlatImage record = tblPivotCusFlatImage.cursorToTable(cursor);
			add(record);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
    }
    
    /**
     * Appends rows that are both new and confirmed, in InternalID order. Any exception is printed
     * and swallowed, so the list may be left only partly filled.
     */
    public void querySelectAllNewRecordsAreYes( ){
    	Cursor cursor;
		String sql = "SELECT * FROM "+TABLE_NAME+"  WHERE New='Yes' AND Confirmed='Yes' Order By InternalID";
		  try {			  
			  cursor = _SQLiteDatabase.rawQuery(sql, null);
			  cursor.moveToFirst();
			  while (!cursor.isAfterLast()) {
					tblPivotCusFlatImage record = tblPivotCusFlatImage.cursorToTable(cursor);
					add(record);
					cursor.moveToNext();
				}
				cursor.close();
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
    }
    
    
    /**
     * Appends this inspection's rows whose New is "Yes", whatever their Confirmed value.
     */
    public void GetNewRecordsAreYes( tblQaWorkSub _tblQaWorkSub ){
    	
    	String vwhere = "";
    	vwhere = "PrjID=" + _tblQaWorkSub.PrjID +" AND ";
    	vwhere+= "TabID=" + _tblQaWorkSub.TabID + " AND ";
    	vwhere+= "InspID=" + _tblQaWorkSub.InspID +" AND ";
    	vwhere+= "New='Yes'";
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, vwhere,  null, null, null, null);  
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
			tblPivotCusFlatImage record = tblPivotCusFlatImage.cursorToTable(cursor);
			add(record);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
    }
    
    /**
     * Same MAX(ImageID) lookup as GetImageIdMax, with all three scope values passed explicitly.
     */
    public int queryGetImageId( int pPrjID, int pTabID, int pInspID ) {

        String vwhere = "PrjID="+ pPrjID +" AND TabID="+ pTabID +" AND InspID="+ pInspID;
        
    	int maxImageID = 0;
		String raw = "SELECT MAX(ImageID) AS ImageID FROM "+TABLE_NAME+" WHERE "+vwhere;
		Cursor c = this._SQLiteDatabase.rawQuery(raw, null);
		c.moveToFirst();
		
		maxImageID = 0;
		while (!c.isAfterLast()) {
			maxImageID = c.getInt (c.getColumnIndex("ImageID"));
			c.moveToNext();
		}
		
		c.close();
		return maxImageID;
    }
    
    /**
     * Returns image names for the active project whose inspection belongs to a main record with
     * the given Level4ID and CategoryID, resolved through two nested subqueries. The results go
     * into a new list, not into this one.
     */
    public List<String> queryGetPhotosList (tblLevel4 level4, int CategoryId ) {
		
    	List<String> lst = new ArrayList<String> ();    	
    	
    	String vwhere = "PrjID="+ QCHelper.ActiveProject.PID +" AND InspID IN (Select InspID From tblQaWorkSubCustomer Where MainID IN (Select MainID From tblQaWorkMainCustomer Where Level4ID="+level4.level4ID+" AND CategoryID="+CategoryId+"))";
    	
    	Cursor cursor;
		cursor = _SQLiteDatabase.query(TABLE_NAME, null, vwhere,  null, null, null, null);  
        cursor.moveToFirst();
        
        while (!cursor.isAfterLast()) {
        	lst.add ( cursor.getString(cursor.getColumnIndex("ImageName")) );
			cursor.moveToNext();
		}
		// make sure to close the cursor
        cursor.close();
        
        return lst;
    }
    
    /**
     * Same as above, but filters by category only, with no Level4 condition.
     */
    public List<String> queryGetPhotosList (tblChkListCategory pChkListCategory ) {
		
    	List<String> lst = new ArrayList<String> ();    	
    	
    	String vwhere = "PrjID="+ QCHelper.ActiveProject.PID +" AND InspID IN (Select InspID From tblQaWorkSubCustomer Where MainID IN (Select MainID From tblQaWorkMainCustomer Where CategoryID="+pChkListCategory.CategoryID+"))";
    	
    	Cursor cursor;
		cursor = _SQLiteDatabase.query(TABLE_NAME, null, vwhere,  null, null, null, null);  
        cursor.moveToFirst();
        
        while (!cursor.isAfterLast()) {
        	lst.add ( cursor.getString(cursor.getColumnIndex("ImageName")) );
			cursor.moveToNext();
		}
		// make sure to close the cursor
        cursor.close();
        
        return lst;
    }
    
    /**
     * Rows are ordered by ImageID and the loop keeps the last name, so this returns the name of
     * the row with the highest ImageID, or "" when no row matches.
     */
    public String queryGetPhotoName(tblQaWorkSubCustomer _tblQaWorkSubCustomer, int CategoryID ) {
    	
    	String vwhere = "PrjID="+ QCHelper.ActiveProject.PID +" AND InspID IN (Select InspID From tblQaWorkSubCustomer Where MainID IN (Select MainID From tblQaWorkMainCustomer Where CategoryID="+CategoryID+"))";
    	
    	Cursor cursor = null;
    	
    	try{
    		
    		cursor = _SQLiteDatabase.query(TABLE_NAME, null, vwhere,  null, null, null, "ImageID");        
    		
    	} catch (Exception e){
    		e.printStackTrace();
    	}
    	
        cursor.moveToFirst();
        String strImageName = "";
        while (!cursor.isAfterLast()) {
        	strImageName = cursor.getString(cursor.getColumnIndex("ImageName"));
			cursor.moveToNext();
		}
		// make sure to close the cursor
        
        cursor.close();
        return strImageName;
    }
    
    /**
     * Same as above, with the main records narrowed to the given Level4ID as well.
     */
    public String queryGetPhotoName(int Level4ID, int CategoryID ) {
    	
    	String vwhere = "PrjID="+ QCHelper.ActiveProject.PID +" AND InspID IN (Select InspID From tblQaWorkSubCustomer Where MainID IN (Select MainID From tblQaWorkMainCustomer Where Level4ID="+Level4ID+" AND CategoryID="+CategoryID+"))";
    	
    	Cursor cursor;
    	
    	try{
    		
    		cursor = _SQLiteDatabase.query(TABLE_NAME, null, vwhere,  null, null, null, "ImageID");        
    		
    	} catch (Exception e){
    		cursor = null;
    		e.printStackTrace();
    	}
    	
        cursor.moveToFirst();
        String strImageName = "";
        while (!cursor.isAfterLast()) {
        	strImageName = cursor.getString(cursor.getColumnIndex("ImageName"));
			cursor.moveToNext();
		}
		// make sure to close the cursor
        
        cursor.close();
        return strImageName;
    }
    
    
    /**
     * Deletes uploaded ("N") and imported ("") rows. Locally created rows with New "Yes" are kept.
     */
    public void deleteAllData(){
    	
    	String whereClause = "(New='N' OR New='')";     	
		this._SQLiteDatabase.delete(TABLE_NAME, whereClause, null);
    }
    
    
    /**
     * The caller's clause is passed through as is. A null clause makes SQLiteDatabase.delete
     * remove every row.
     */
    public void DeleteRecs( String strWhereClause ){
    	
		this._SQLiteDatabase.delete(TABLE_NAME, strWhereClause, null);
    }
    
    /**
     * Setting New to "N" takes the row out of the New='Yes' queries and makes it eligible for
     * deleteAllData.
     */
    public void MarkAsUploaded(long internalID){
    	ContentValues values = new ContentValues();   	
    	
    	values.put("New", "N");
    	String whereClause = "InternalID="+internalID;    	
    	_SQLiteDatabase.update(TABLE_NAME, values, whereClause, null);
    }
    
    /**
     * Updates every row with this image name, not just a single InternalID.
     */
    public void MarkAsUploaded(tblPivotCusFlatImage _tblPivotCusFlatImage){
    	ContentValues values = new ContentValues();   	
    	
    	values.put("New", "N");
    	String whereClause = "ImageName=?";    	
    	_SQLiteDatabase.update(TABLE_NAME, values, whereClause, new String[] { String.valueOf(_tblPivotCusFlatImage.ImageName) });
    }
    
    /**
     * Sets Confirmed to "Yes" on every row of the record's project, inspection and tab, not only
     * on the passed record.
     */
    public void MarkAsConfirmed(tblPivotCusFlatImage _tblPivotCusFlatImage){
    	ContentValues values = new ContentValues();   	
    	
    	values.put("Confirmed", "Yes");
    	String whereClause = "PrjID="+ _tblPivotCusFlatImage.PrjID +" AND InspID="+ _tblPivotCusFlatImage.InspID +" AND TabID="+ _tblPivotCusFlatImage.TabID;
    	_SQLiteDatabase.update(TABLE_NAME, values, whereClause, null);
    }
}
