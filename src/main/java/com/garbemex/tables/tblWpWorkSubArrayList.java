/*
 * Keeps a list of tblWpWorkSub rows and moves them between a JDBC ResultSet, the local SQLite
 * table tblWpWorkSub and the caller. An instance built with a Context must have open() called
 * before any query, insert, update or delete, because the database handle stays null until then.
 * Rows are loaded from a ResultSet or a Cursor, picked for upload by their Modified, NewRec and
 * Confirmed flags, and reset by MarkAsUploaded to the values deleteAllData purges. The query
 * methods append to the list and do not replace its contents.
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

public class tblWpWorkSubArrayList extends ArrayList<tblWpWorkSub> 
{

	public static final String TABLE_NAME="tblWpWorkSub";
	
	/**
	 * Only the Context constructor sets this. With the no-argument constructor it stays null, so
	 * open() and close() need the other constructor.
	 */
	private  QCSQLiteDB _SQLiteDB=null;
	private  SQLiteDatabase _SQLiteDatabase =null;

	

	public tblWpWorkSubArrayList( ) {
		
	}   	
	
	public tblWpWorkSubArrayList( Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}   	
	
	
	/**
	 * The list changes before the database is touched, so the item stays in the list even if the
	 * insert throws.
	 */
	public void AddWpWorkSub(tblWpWorkSub wpwvo )  throws SQLException {
		    this.add(wpwvo);
		    wpwvo.insertValues(_SQLiteDatabase);
	}
	

	public void UpdateWpWorkSub(tblWpWorkSub wpwvo )  throws SQLException {
	    wpwvo.updateValues(_SQLiteDatabase);
	}


	
	/**
	 * Reads the ResultSet through to its end, one new item per row, and appends to whatever the
	 * list already holds.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException{
		    while (rs.next()){
		    	tblWpWorkSub wpwvo = new tblWpWorkSub();
		    	wpwvo.UpdateValuesFromDB(rs);
		        this.add(wpwvo);
		    }
	}	
	
	
	public int GetInspectionIdMax( ){
		String sSelect  = " WHERE PrjID=" +  QCHelper.ActiveProject.PID;
		sSelect = sSelect + " AND TabID=" +   QCHelper.Settings.TabID ;
		
		
		// MAX gives one row, so the loop below reads at most one value. InspID stays 0 when the
		// cursor has no row.
		String sQry = "SELECT MAX(InspID) AS InspID FROM " + TABLE_NAME +  sSelect;
		
        Cursor cursor = ( _SQLiteDatabase).rawQuery(sQry, null);
    	int InspID=0;
		
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	InspID = cursor.getInt(cursor.getColumnIndex("InspID"));
        	break;
        }
        // Make sure to close the cursor
        cursor.close();
	    return InspID;
	}
	
	

	/**
	 * Open SQLite Database with Writeable Mode
	 * 
	 * @throws SQLException
	 */
	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}
	
	
	  public void close() {
		  _SQLiteDB.close();
	  }
	

	  /**
	   * Refresh SQLite Database tblWpWorkSub with live ResultSet
	   * @param rs
	   * @throws SQLException
	   */
	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException{
		//Update All values in arraylist
    	this.UpdateValuesFromDB(rs);
    	//Write all data to database
    	this.writeAllDataToSQLite();
	}	
	
	
	
	  /**
	   * Insert every item of this list into the SQLite Database.
	   */
	  public void writeAllDataToSQLite(){
		  for (tblWpWorkSub wpwvo : this) {
				wpwvo.insertValues(_SQLiteDatabase);
		  }
	}		
	
	public void QuerySelectAll() {

		Cursor cursor = (_SQLiteDatabase).query(TABLE_NAME, null, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblWpWorkSub wpwvo = tblWpWorkSub.cursorToTable(cursor);
			add(wpwvo);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
	}
	
	public void QuerySelectAllModifiedsAreYes() {
		String sSelect  = "Modified='Yes' And Confirmed='Yes'";
		Cursor cursor = (_SQLiteDatabase).query(TABLE_NAME, null, sSelect, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblWpWorkSub wpwvo = tblWpWorkSub.cursorToTable(cursor);
			add(wpwvo);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
	}

	
	
	/**
	 * Joins the MainID of every row with Modified='Yes' into a comma list with no leading comma.
	 * MainIDs 4, 7 and 9 give "4,7,9", and no match gives "". Confirmed is not checked here.
	 */
	public String QueryGetMainIDsNotUploaded()
	{
		String sVal = "";
		String sSelect  = "Modified='Yes'";
		Cursor cursor = (_SQLiteDatabase).query(TABLE_NAME, null, sSelect, null, null, null, null);
		int recCount=0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblWpWorkSub wpwvo = tblWpWorkSub.cursorToTable(cursor);
			if(recCount==0)	sVal = sVal + wpwvo.MainID;
			else			sVal = sVal + "," + wpwvo.MainID;
			recCount++;
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return sVal;
	}
	
	/**
	 * Same walk, but it collects TabID, so a tab with several pending rows repeats, as in "3,3,5".
	 */
	public String QueryGetTabIDsNotUploaded()
	{
		String sVal = "";
		String sSelect  = "Modified='Yes'";
		Cursor cursor = (_SQLiteDatabase).query(TABLE_NAME, null, sSelect, null, null, null, null);
		int recCount=0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblWpWorkSub wpwvo = tblWpWorkSub.cursorToTable(cursor);
			if(recCount==0)	sVal = sVal + wpwvo.TabID;
			else			sVal = sVal + "," + wpwvo.TabID;
			recCount++;
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return sVal;
	}
	
	
	public void QuerySelectAllNewRecordsAreYes() {
		String sSelect  = "NewRec='Yes' And Confirmed='Yes'";
		Cursor cursor = (_SQLiteDatabase).query(TABLE_NAME, null, sSelect, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblWpWorkSub wpwvo = tblWpWorkSub.cursorToTable(cursor);
			add(wpwvo);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
	}
	
	public tblWpWorkSub QuerySelectForItemIDAndLevelIds( int itemId   ) {
		return tblWpWorkSub.querySelectForItemIDAndLevelIds(_SQLiteDatabase, itemId);
	}
	
	public void deleteAllData(){
		// Removes only rows whose Modified and NewRec are both 'N' or both empty and whose
		// Confirmed is 'No'. MarkAsUploaded writes exactly 'N', 'N' and 'No', so uploaded rows
		// qualify while rows flagged 'Yes' stay.
		_SQLiteDatabase.delete(TABLE_NAME, "((Modified='N' And NewRec='N') OR (Modified='' And NewRec='')) AND (Confirmed='No') ", null);
	}
	
	public void DeleteRecs(String sWhere ){
		_SQLiteDatabase.delete(TABLE_NAME, sWhere, null);
	}
	
	
	/**
	 * If several rows share the InternalID, the last one wins. With no match, the freshly
	 * constructed object is returned, and only a loaded row gets isExiting set to true here.
	 */
	public tblWpWorkSub QueryGetQADetails(int internalId) {

		String sSelect  = "InternalID=" + internalId ;
		Cursor cursor = (_SQLiteDatabase).query(TABLE_NAME, null, sSelect, null, null, null, null);

		cursor.moveToFirst();
		
		tblWpWorkSub wpwvo=new tblWpWorkSub(); 
		while (!cursor.isAfterLast()) {
			wpwvo = tblWpWorkSub.cursorToTable(cursor);
			wpwvo.isExiting=true;
			cursor.moveToNext();
		}
			
		// make sure to close the cursor
		cursor.close();
		return wpwvo;
	}


	public void QuerySelectAll4SelectedLocation( String sWhereExtra   ) {
		String sSelect = "PrjID=" + QCHelper.ActiveProject.PID + " AND";
		
		Cursor cursor ;
		try{
			 // The caller's sWhereExtra is the whole selection. An exception is printed and
			 // swallowed, and any rows already appended remain in the list.
			 cursor = (_SQLiteDatabase).query(TABLE_NAME, null, sWhereExtra, null, null, null, null);
		
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				tblWpWorkSub wpwvo = tblWpWorkSub.cursorToTable(cursor);
				wpwvo.isExiting=true;
				add(wpwvo);
				cursor.moveToNext();
			}
			// make sure to close the cursor
			cursor.close();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}	
	
	
	/**
	 * These flag values take the row out of the 'Yes' selections used for upload and make it match
	 * deleteAllData.
	 */
	public void MarkAsUploaded(int internalId){
		ContentValues cv = new ContentValues();
		cv.put("Modified", "N");
		cv.put("NewRec", "N");
		cv.put("Confirmed", "No");
		String sWhere ="InternalID=" + internalId; 
		_SQLiteDatabase.update(TABLE_NAME, cv, sWhere, null);
	}	
	
}
