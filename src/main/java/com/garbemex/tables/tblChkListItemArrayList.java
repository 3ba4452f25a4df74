/*
 * Stores checklist item rows, including the PhotoReq column, in a list and copies them between a
 * JDBC ResultSet and the local tblChkListItem table. ExportDBDataToSQLite reads the ResultSet into
 * the list and then inserts every element through the handle set by open(). open() must therefore
 * be called before any read, write or delete. The lookup methods append matching rows to this
 * list, so their results accumulate across calls.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class tblChkListItemArrayList extends ArrayList<tblChkListItem> {

	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	/**
	 * Projection used by querySelectAll and getChkListItems; the ItemID lookups pass null and read
	 * every column instead.
	 */
	private String[] _AllColumns = new String[] {
			"PrimaryKey",
			"ItemID",
			"GroupID",
			"ItemName",
			"PhotoReq" };
		
	public final static String TABLE_NAME = "tblChkListItem";
	
	public tblChkListItemArrayList(){
		
	}
	
	public tblChkListItemArrayList(Context context){
		_SQLiteDB = new QCSQLiteDB(context);
	}
	
	/**
	 * Reads the ResultSet to its end, adding one item per row to the existing elements.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException{
		while (rs.next()) {
			tblChkListItem chklist = new tblChkListItem();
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
	 * Iterates the whole list, so items added by earlier queries are inserted too.
	 */
	public void writeDataToSQLite(){
		Iterator<tblChkListItem> itr = this.iterator();
		tblChkListItem chklist;
		while(itr.hasNext()) {
			chklist = itr.next();
			chklist.insertValues(_SQLiteDatabase);
		}
	}
	
	//Returns a single record using ItemID
	public tblChkListItem GetSingleRec (int CLItemID){
	
	// The loop keeps only the last row read with this ItemID.
	String WhereClause = "ItemID=" + CLItemID;
	Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, WhereClause, null, null, null, null);
	
	cursor.moveToFirst();
	tblChkListItem chklist = new tblChkListItem();//stays empty when no row matches
	while (!cursor.isAfterLast()) {
		chklist = tblChkListItem.cursorToTable(cursor);
		cursor.moveToNext();
	}
	cursor.close();
	return chklist;
	}
		
	/**
	 * Returns nothing; rows with the given ItemID are appended to this list, where the caller
	 * reads them, for example to check PhotoReq.
	 */
	public void CheckPhotoReq (int CLItemID){
		
		String WhereClause = "ItemID=" + CLItemID;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, WhereClause, null, null, null, null);
        cursor.moveToFirst(); 
        
        while (!cursor.isAfterLast()){
        	this.add(tblChkListItem.cursorToTable(cursor));
            cursor.moveToNext();
        }
        cursor.close();
	}	
	
	
	/**
	 * Appends every item in table order.
	 */
	public void querySelectAll() {
	    Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,
	            _AllColumns, null, null, null, null, null);
	    cursor.moveToFirst();
	    tblChkListItem chklist;
	    
	    while (!cursor.isAfterLast()) {
	    	chklist = tblChkListItem.cursorToTable(cursor);
	        this.add(chklist);
	        cursor.moveToNext();
	    }
	    cursor.close();
	 }

	//get check list items from tblChkListItem given particular group id.
	public void getChkListItems(Context mContext, int nSelectedGroupID) throws SQLException {
		
		// Appends the items of one group; for nSelectedGroupID 4 only rows whose GroupID is 4 are
		// added.
		String WhereClause = "GroupID=" + nSelectedGroupID;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,
				_AllColumns, WhereClause, null, null, null, null);
		
		cursor.moveToFirst();
		tblChkListItem  checklistitem;
		
	    while (!cursor.isAfterLast()) {
	    	checklistitem = tblChkListItem.cursorToTable(cursor);
	        this.add(checklistitem);
	        cursor.moveToNext();
	    }
	    cursor.close();
	}
	
	/**
	 * A null where clause removes all rows from tblChkListItem.
	 */
	public void deleteAllData () {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
	
}
