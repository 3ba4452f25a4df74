/*
 * Keeps an in-memory list of tblMatWorkMain rows and runs table-wide queries, deletes and flag
 * updates against the local SQLite table. The Context constructor creates the database helper;
 * open must run before any method that touches _SQLiteDatabase, and close releases it afterwards.
 * Query methods append matching rows through tblMatWorkMain.cursorToTable and never clear the
 * list, so repeated calls accumulate rows. Rows move through the upload cycle by their flags:
 * pending while NewRec or Modified is 'Yes' and Confirmed is 'Yes', then reset by MarkAsUploaded.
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

public class tblMatWorkMainArrayList extends ArrayList<tblMatWorkMain> {
	public static final String TABLE_NAME = tblMatWorkMain.TABLE_NAME;
	/**
	 * Null when built with the no-argument constructor, which suits only in-memory use; open and
	 * close then fail.
	 */
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
		
	public tblMatWorkMainArrayList(){
				
	}
	
	public tblMatWorkMainArrayList(final Context ctx){
		_SQLiteDB = new QCSQLiteDB(ctx);
	}

    /**
     * The list element and the stored row differ in InternalID: the element keeps 0 because the
     * new key is not read back.
     */
    public void AddMatWorkMain(tblMatWorkMain _tblMatWorkMain) throws SQLException{
        this.add(_tblMatWorkMain);
        _tblMatWorkMain.insertValues(_SQLiteDatabase);
    }

    // Update WorkMain
    public void UpdateWorkMain(tblMatWorkMain _tblMatWorkMain) throws SQLException{
        _tblMatWorkMain.updateValues(_SQLiteDatabase);
    }

	// Update the arraylist with data from server database
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException{
		while(rs.next()){
			tblMatWorkMain _Model = new tblMatWorkMain();
			_Model.UpdateValuesFromDB(rs);
			this.add(_Model);
		}									
	}

	// Highest MainID for the active project and tab
	public int GetInspectionIdMax(){
		String sqlTxt = "";
		// MAX always yields one row, NULL when no row matches, so the isAfterLast check passes
		// even for an empty project and tab.
		sqlTxt = "SELECT MAX(MainID) AS MainID FROM tblMatWorkMain " +
				" WHERE PrjID="+QCHelper.ActiveProject.PID + " AND TabID="+QCHelper.Settings.TabID;
		int id = 0;
		try {
			Cursor cursor = this._SQLiteDatabase.rawQuery(sqlTxt, null);			
			cursor.moveToFirst();				
			if (!cursor.isAfterLast()) {	
				id = cursor.getInt(cursor.getColumnIndex("MainID"));
			}
			cursor.close();
			return id;
		} catch (Exception e) {
			e.printStackTrace();
			return id;
		}			
	}
	
	public void open() throws SQLException{
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}
	
	public void close(){
		_SQLiteDB.close();
	}		
	
	/**
	 * Appends every remaining ResultSet row, then inserts the whole list, so rows the list already
	 * held are inserted again as well.
	 */
	public void ExportDBDataToSQLite(final ResultSet rs) throws SQLException {			
		this.UpdateValuesFromDB(rs);
		this.writeAllDataToSQLite();
	}
	
	public void writeAllDataToSQLite(){
		for(tblMatWorkMain row : this) {
			row.insertValues(_SQLiteDatabase);
		}
	}	
	
	public void QuerySelectAll(){
		Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
		cursor.moveToFirst();		
		while (!cursor.isAfterLast()) {
			this.add(tblMatWorkMain.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}

    // Records waiting to be uploaded to the server
    public void GetPendingToUploaded(){
        Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null, "(NewRec='Yes' OR Modified='Yes') And Confirmed='Yes'", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            this.add(tblMatWorkMain.cursorToTable(cursor));
            cursor.moveToNext();
        }
        cursor.close();
    }

	public void QuerySelectAllModifiedsAreYes(){
		Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null, "Modified='Yes' And Confirmed='Yes'", null, null, null, null);
		cursor.moveToFirst();		
		while (!cursor.isAfterLast()) {
			this.add(tblMatWorkMain.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}
		
	public void QuerySelectAllNewRecordsAreYes(){
		Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null, "NewRec='Yes' And Confirmed='Yes'", null, null, null, null);
		cursor.moveToFirst();		
		while (!cursor.isAfterLast()) {
			this.add(tblMatWorkMain.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}
			
	public void QueryGetPendingForAction(String whereCdn){
		// whereCdn is raw SQL; null selects every row. datetime() turns ChkdDate into a sortable
		// value, and rows whose text it cannot parse become NULL and sort after all dated rows in
		// descending order.
		Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null,  whereCdn, null, null, null, "datetime(ChkdDate) DESC");
		cursor.moveToFirst();				
		while (!cursor.isAfterLast()) {					
			this.add(tblMatWorkMain.cursorToTable(cursor));
			cursor.moveToNext();
		}		
		cursor.close();
	}

	public void deleteAllData(){
		// Rows loaded from the server have both flags "" and uploaded rows have both 'N', so both
		// kinds are deleted; a row with either flag 'Yes' stays.
		this._SQLiteDatabase.delete(TABLE_NAME, "(Modified='N' And NewRec='N') OR (Modified='' And NewRec='')", null);
	}
		
	public void DeleteRecs(String whereCdn){		
		this._SQLiteDatabase.delete(TABLE_NAME, whereCdn, null);
	}
				
	/**
	 * Returns an empty object with isExiting false and InternalID 0 when nothing matches;
	 * otherwise the loop keeps the last matching row.
	 */
	public tblMatWorkMain QueryGetQADetails(int internalID){
		String where = "InternalID="+internalID;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, null, null, null, null);
		cursor.moveToFirst();
        tblMatWorkMain row = new tblMatWorkMain();
		while (!cursor.isAfterLast()) {
            row = tblMatWorkMain.cursorToTable(cursor);
			row.isExiting = true;
			cursor.moveToNext();
		}
		cursor.close();
		return row;
	}

	public void QuerySelectAll4SelectedLocation(String qaIds){
		String sqlTxt;
		// Example: project 4 and level ids 3, 7, 0, 0, 0, 0 give "PrjID=4 AND Level1ID=3 AND
		// Level2ID=7 AND " followed by qaIds, which must be a complete SQL condition.
		sqlTxt = "PrjID="+ QCHelper.ActiveProject.PID
				+ getWhereConditionWithSelectedLevels();
		sqlTxt += " AND " + qaIds;
		try {
            Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, sqlTxt, null, null, null, "datetime(ChkdDate) DESC");
            cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
                tblMatWorkMain row = tblMatWorkMain.cursorToTable(cursor);
				row.isExiting = true;
				this.add(row);
				cursor.moveToNext();
			}
			cursor.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Adds only the levels whose id is above 0. Each condition starts with " AND" because the
	 * caller appends the result directly to the project condition. Example: level ids 3, 7, 0, 0,
	 * 0, 0 give " AND Level1ID=3 AND Level2ID=7".
	 */
	private static String getWhereConditionWithSelectedLevels(){
		String where = "";
		if(QCHelper.level1ID > 0){where = " AND Level1ID=" + QCHelper.level1ID;}
		if(QCHelper.Level2ID > 0){where += " AND Level2ID=" + QCHelper.Level2ID;}
		if(QCHelper.Level3ID > 0){where += " AND Level3ID=" + QCHelper.Level3ID;}
		if(QCHelper.Level4ID > 0){where += " AND Level4ID=" + QCHelper.Level4ID;}
		if(QCHelper.Level5ID > 0){where += " AND Level5ID=" + QCHelper.Level5ID;}
		if(QCHelper.Level6ID > 0){where += " AND Level6ID=" + QCHelper.Level6ID;}
		return where;
	}		
		
	/**
	 * Setting both flags to 'N' and Confirmed to 'No' takes the row out of every pending-upload
	 * query and makes it eligible for deleteAllData.
	 */
	public void MarkAsUploaded(int internalID){
		ContentValues _ContentValues = new ContentValues();
		_ContentValues.put("Modified", "N");
		_ContentValues.put("NewRec", "N");
		_ContentValues.put("Confirmed", "No");
		String where = "InternalID="+internalID;
		this._SQLiteDatabase.update(TABLE_NAME, _ContentValues, where, null);
	}
}
