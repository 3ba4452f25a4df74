/*
 * Holds checklist category rows in a list and moves them between a JDBC ResultSet and the local
 * SQLite table tblChkListCategory. ExportDBDataToSQLite fills the list from the ResultSet and then
 * inserts every element through the handle that open() stores. The query methods instead append
 * rows read from SQLite to this same list, so repeated calls, or a query after an export,
 * accumulate duplicates. open() must run before any SQLite read, write or delete, and close()
 * releases the helper afterwards.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class tblChkListCategoryArrayList extends ArrayList<tblChkListCategory> {

	/**
	 * Only the Context constructor builds this helper; with the no-argument constructor it stays
	 * null, so open() and close() need the Context form.
	 */
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	/**
	 * This projection is read only by isAnyDataAvailable_selectQuery; the other queries pass null
	 * and so read every column.
	 */
	private String[] _AllColumns = new String[] {
			"PrimaryKey",
			"CategoryID",
			"CategoryName" };

		
	public final static String TABLE_NAME = "tblChkListCategory";
	
	public tblChkListCategoryArrayList(){
		
	}
	
	public tblChkListCategoryArrayList(Context context){
		_SQLiteDB = new QCSQLiteDB(context);
	}
	
	/**
	 * Advances the ResultSet to its end and adds one element per row, keeping any elements already
	 * in the list.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException{
		while (rs.next()) {
			tblChkListCategory chklist = new tblChkListCategory();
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
	 * Inserts every element currently in the list, not only those just read, so a list filled by
	 * earlier queries is written again.
	 */
	public void writeDataToSQLite(){
		Iterator<tblChkListCategory> itr = this.iterator();
		tblChkListCategory chklist;
		while(itr.hasNext()) {
			chklist = itr.next();
			chklist.insertValues(_SQLiteDatabase);
		}
	}
	
	
	/**
	 * Returns true when the cursor over the whole table holds at least one row.
	 */
	public boolean isAnyDataAvailable_selectQuery() {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,
				_AllColumns, null, null, null, null, null);
		
		cursor.moveToFirst();
		int nCount = cursor.getCount();
		cursor.close();
		return (nCount>0)?true:false;
	}	
	
	//Returns a single record using CategoryID
	public tblChkListCategory GetSingleRec (int CategoryID){
	
	// Each matching row overwrites chklist, so when two rows have CategoryID 5, the one read
	// second is returned.
	String WhereClause = "CategoryID=" + CategoryID;
	Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, WhereClause, null, null, null, null);
	
	cursor.moveToFirst();
	tblChkListCategory chklist = new tblChkListCategory();//stays empty when no row matches
	while (!cursor.isAfterLast()) {
		chklist = tblChkListCategory.cursorToTable(cursor);
		cursor.moveToNext();
	}
	cursor.close();
	return chklist;
	}
		
	/**
	 * Appends every row sorted by CategoryName without clearing the list first.
	 */
	public void querySelectAll() {
	    Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,
	            null, null, null, null, null, "CategoryName");
	    cursor.moveToFirst();
	    tblChkListCategory chklist;
        
	    while (!cursor.isAfterLast()){
	    	chklist = tblChkListCategory.cursorToTable(cursor);
	        this.add(chklist);
	        cursor.moveToNext();
	    }
	    cursor.close();
	 }

	/**
	 * Appends rows whose CategoryID matches, unsorted, unlike the no-argument querySelectAll.
	 */
	public void querySelectAll(int CategoryID) {
		String WhereClause = "CategoryID=" + CategoryID;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,
				null, WhereClause, null, null, null, null);
		cursor.moveToFirst();
		tblChkListCategory chklist;
		
		while (!cursor.isAfterLast()){
			chklist = tblChkListCategory.cursorToTable(cursor);
			this.add(chklist);
			cursor.moveToNext();
		}
		cursor.close();
	}


	/**
	 * Builds a separate list of names in table order and leaves this list untouched.
	 */
	public ArrayList<String> queryGetAllCategoryNamesList() {
	    ArrayList<String> categoriesList = new ArrayList<String> ();
	    Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, new String[] { "CategoryName" }, null, null, null, null, null);
	    cursor.moveToFirst();
	    String strCategoryName = "";
	    while (!cursor.isAfterLast()){
	    	strCategoryName = cursor.getString(cursor.getColumnIndex("CategoryName"));
	    	categoriesList.add(strCategoryName);
	        cursor.moveToNext();
	    }    
	    cursor.close();
	    return categoriesList;
	}
	
	
	
	/**
	 * A null where clause deletes every row of the table; the in-memory list keeps its elements.
	 */
	public void deleteAllData () {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
	
	public boolean isAnyDataAvailable() {
	    boolean bRetValue = false;
	    // COUNT over CategoryID skips NULL values, so a table holding only such rows gives false;
	    // the aggregate yields one row, which the code reads back through the nGroupIDs alias.
	    String selectQuery = "SELECT COUNT(CategoryID) AS nGroupIDs FROM " + TABLE_NAME;
	    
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
