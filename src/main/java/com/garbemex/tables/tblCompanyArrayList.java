/*
 * Holds company rows, transfers them from a JDBC ResultSet into the local tblCompany table, and
 * reads them back in name order, by compID or by compCode. ExportDBDataToSQLite fills the list and
 * inserts each element using the handle from open(), so open() must precede every database call.
 * Every query method except GetLevelID appends to this list instead of returning results.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class tblCompanyArrayList extends ArrayList<tblCompany> {
	
	/**
	 * Created only by the Context constructor; it stays null otherwise.
	 */
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	private String[] _AllColumns = new String[] {
			"PrimaryKey",
			"compID",
			"compCode",
			"compName" };
	
	public final static String TABLE_NAME = "tblCompany";
	
	public tblCompanyArrayList(){
	}
	
	public tblCompanyArrayList(Context context){
		_SQLiteDB = new QCSQLiteDB(context);
	}
	
	/**
	 * Reads the ResultSet to its end, adding one company per row.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException{
		while (rs.next()) {
			tblCompany level = new tblCompany();
			level.UpdateValuesFromDB(rs);
			this.add(level);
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
	 * Inserts all elements in the list, so earlier query results are written again.
	 */
	public void writeDataToSQLite(){
		Iterator<tblCompany> itr = this.iterator();
		tblCompany level;
		while(itr.hasNext()) {
			level = itr.next();
			level.insertValues(_SQLiteDatabase);
		}
	}

	
	//Adds all companies ordered by name
	public void querySelectAll() {
	    // Sorted by compName and appended without clearing the list.
	    Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,
	            _AllColumns, null, null, null, null, "compName");
	    cursor.moveToFirst();
	    tblCompany level;
	    
	    while (!cursor.isAfterLast()) {
	    	level = tblCompany.cursorToTable(cursor);
	        this.add(level);
	        cursor.moveToNext();
	    }
	    cursor.close();
	 }

	//Adds the companies with the given compID
	public void GetCompanyDetails(int compID) {
	  // GetCompanyDetails and querySelectCompanies apply the same compID filter; this one limits
	  // the columns to _AllColumns, while the other reads all of them.
	  String WhereClause = "compID=" + compID;
	  Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, _AllColumns, WhereClause, null, null, null, null);
	  cursor.moveToFirst();
	  tblCompany   comp;
	  while (!cursor.isAfterLast()) {
		comp = tblCompany.cursorToTable(cursor);
	    this.add(comp);
	    cursor.moveToNext();
	  }
	  cursor.close();
	}


	//Returns the compID of the company with the given code, 0 if none
	public int GetLevelID(String strCompCode) {
		String WhereClause = "compCode=?";
		// The code is bound as a parameter; a null code becomes the text "null" through
		// String.valueOf.
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, WhereClause, new String[] { String.valueOf(strCompCode) }, null, null, null);
		cursor.moveToFirst();
		tblCompany  comp;
		int nCompID = 0;
		// Each match overwrites nCompID, narrowed to int by the cast, so with two rows sharing a
		// code the later one wins, and no match leaves 0.
		while (!cursor.isAfterLast()) {
			comp = tblCompany.cursorToTable(cursor);
			nCompID = (int)comp.compID;
			cursor.moveToNext();
		}
		cursor.close();
		return nCompID;
	}

	//Adds the companies with the given compID
	public void querySelectCompanies (int compID) {
	    String WhereClause = "compID=" + compID;
	    Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,
	            null, WhereClause, null, null, null, null);
	    cursor.moveToFirst();
	    tblCompany comp;
        
	    while (!cursor.isAfterLast()) {
	        comp = tblCompany.cursorToTable(cursor);
	        this.add(comp);
	        cursor.moveToNext();
	    }
	    cursor.close();
	}

	/**
	 * Deletes every company row; the list itself keeps its elements.
	 */
	public void deleteAllData () {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
	
}
