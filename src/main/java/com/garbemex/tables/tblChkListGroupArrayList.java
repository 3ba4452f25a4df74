/*
 * Keeps checklist group rows in a list that is filled either from a JDBC ResultSet or from the
 * local SQLite table tblChkListGroup. ExportDBDataToSQLite reads the ResultSet into the list and
 * inserts each element with the database handle that open() stores, so open() must come first;
 * close() then releases the helper. Query methods append to the list rather than replacing it, so
 * callers wanting fresh results need an empty list.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class tblChkListGroupArrayList extends ArrayList<tblChkListGroup> {

	/**
	 * Set only by the Context constructor; the no-argument form leaves it null, so open() and
	 * close() cannot be used with it.
	 */
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	/**
	 * Column projection read only by isAnyDataAvailable_selectQuery.
	 */
	private String[] _AllColumns = new String[] {
			"PrimaryKey",
			"GroupID",
			"GroupName" };

		
	public final static String TABLE_NAME = "tblChkListGroup";
	
	public tblChkListGroupArrayList(){
		
	}
	
	public tblChkListGroupArrayList(Context context){
		_SQLiteDB = new QCSQLiteDB(context);
	}
	
	/**
	 * Consumes the ResultSet to its end, adding one element per row.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException{
		while (rs.next()) {
			tblChkListGroup chklist = new tblChkListGroup();
			chklist.UpdateValuesFromDB(rs);
			this.add(chklist);
		}
	}
	
	public void open() throws SQLException {
	    _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}
	
	public void close() {
	    _SQLiteDB.close();
	}

	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException{
		this.UpdateValuesFromDB(rs);
		this.writeDataToSQLite();
	}
	
	/**
	 * Writes all elements in the list, including any added by earlier queries.
	 */
	public void writeDataToSQLite(){
		Iterator<tblChkListGroup> itr = this.iterator();
		tblChkListGroup chklist;
		while(itr.hasNext()) {
			chklist = itr.next();
			chklist.insertValues(_SQLiteDatabase);
		}
	}
	
	
	/**
	 * True when the table has at least one row, taken from the cursor's count.
	 */
	public boolean isAnyDataAvailable_selectQuery() {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,
				_AllColumns, null, null, null, null, null);
		
		cursor.moveToFirst();
		int nCount = cursor.getCount();
		cursor.close();
		return (nCount>0)?true:false;
	}	
	
	//Returns a single record using GroupID
	public tblChkListGroup GetSingleRec (int CLGroupID){
	
	// Each matching row overwrites chklist, so of several rows with GroupID 3 the last one read is
	// returned.
	String WhereClause = "GroupID=" + CLGroupID;
	Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, WhereClause, null, null, null, null);
	
	cursor.moveToFirst();
	tblChkListGroup chklist = new tblChkListGroup();//stays empty when no row matches
	while (!cursor.isAfterLast()) {
		chklist = tblChkListGroup.cursorToTable(cursor);
		cursor.moveToNext();
	}
	cursor.close();
	return chklist;
	}
		
	/**
	 * Appends every group row in table order, unsorted, unlike GetChklists.
	 */
	public void querySelectAll() {
	    Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,
	            null, null, null, null, null, null);
	    cursor.moveToFirst();
	    tblChkListGroup chklist;
        
	    while (!cursor.isAfterLast()){
	    	chklist = tblChkListGroup.cursorToTable(cursor);
	        this.add(chklist);
	        cursor.moveToNext();
	    }
	    cursor.close();
	 }

	/**
	 * Filters by CategoryID and sorts by GroupName; for CatID 2 only rows whose CategoryID is 2
	 * are appended, alphabetically.
	 */
	public void GetChklists (int CatID) {
		String WhereClause = "CategoryID=" + CatID;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,
				null, WhereClause, null, null, null, "GroupName");
		cursor.moveToFirst();
		tblChkListGroup chklist;
		
		while (!cursor.isAfterLast()){
			chklist = tblChkListGroup.cursorToTable(cursor);
			this.add(chklist);
			cursor.moveToNext();
		}
		cursor.close();
	}
	/**
	 * Returns a new list of group names and leaves this list unchanged.
	 */
	public ArrayList<String> queryGetAllGroupNamesList() {
	    ArrayList<String> groupsList = new ArrayList<String> ();
	    Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, new String[] { "GroupName" }, null, null, null, null, null);
	    cursor.moveToFirst();
	    String strGroupName = "";
	    while (!cursor.isAfterLast()){
	    	strGroupName = cursor.getString(cursor.getColumnIndex("GroupName"));
	    	groupsList.add(strGroupName);
	        cursor.moveToNext();
	    }    
	    cursor.close();
	    return groupsList;
	}
	
	
	
	/**
	 * Removes every row from the table; the in-memory list is not cleared.
	 */
	public void deleteAllData () {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
	
	public boolean isAnyDataAvailable() {
	    boolean bRetValue = false;
	    // The alias nGroupIDs is read back by name below; NULL GroupIDs are not counted, so the
	    // result is true only when at least one row has a GroupID.
	    String selectQuery = "SELECT COUNT(GroupID) AS nGroupIDs FROM " + TABLE_NAME;
	    
	    Cursor cursor = _SQLiteDatabase.rawQuery(selectQuery, null);
	    cursor.moveToFirst();
	    if (!cursor.isAfterLast()){
	         Long GroupIDs = cursor.getLong(cursor.getColumnIndex("nGroupIDs"));
	         if (GroupIDs > 0)
	        	 bRetValue = true;
	    }
	    cursor.close();
	    return bRetValue;
	}

}
