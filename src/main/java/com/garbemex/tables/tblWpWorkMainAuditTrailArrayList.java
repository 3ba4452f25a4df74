/*
 * Collects audit-trail snapshots in a list, either from a server ResultSet or from the local
 * SQLite table, and writes the list into that table. open must run before the instance methods
 * that use _SQLiteDatabase. GetAuditIdMax is static and takes its database handle from the caller.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Holds work-permit audit-trail rows. The query methods append without clearing.
 */
public class tblWpWorkMainAuditTrailArrayList extends ArrayList<tblWpWorkMainAuditTrail> {
	
	private QCSQLiteDB _SQLiteDB=null;
	private SQLiteDatabase _SQLiteDatabase=null;
	public static final String TABLE_NAME=tblWpWorkMainAuditTrail.TABLE_NAME;
	
	public tblWpWorkMainAuditTrailArrayList(Context context)
	{
		_SQLiteDB=new QCSQLiteDB(context);
	}	
	
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException
	{		
		while (rs.next()) {
			tblWpWorkMainAuditTrail row=new tblWpWorkMainAuditTrail();
			row.UpdateValuesFromDB(rs);
			this.add(row);
		}
	}
	
	/**
	 * Scoped only by the active project. The aggregate returns one row.
	 */
	public static int GetAuditIdMax(SQLiteDatabase _SQLiteDatabase)
	{
		// MAX over no rows gives NULL, and getInt reads that as 0, so a project with no snapshots
		// returns 0.
		int maxID=0;
		Cursor oCursor = _SQLiteDatabase.rawQuery("SELECT MAX(Audit_ID) AS Audit_ID FROM " + TABLE_NAME + " WHERE PrjID=?",
				new String[] { String.valueOf(QCHelper.ActiveProject.PID) });
		for (oCursor.moveToFirst(); !oCursor.isAfterLast(); oCursor.moveToNext()) {
			maxID=oCursor.getInt(oCursor.getColumnIndex("Audit_ID"));
		}
		oCursor.close();
		return maxID;
	}
	
	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}
	
	public void close() {
		_SQLiteDB.close();
	}

	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException
	{
		this.UpdateValuesFromDB(rs);
		writeDataToSQLite();	
	}

	public void writeDataToSQLite()
	{	
		for (tblWpWorkMainAuditTrail row:this)
		{
			row.insertValues(_SQLiteDatabase);
		}
	}

	//Audit rows of one permit record, newest first
	public void GetAuditTrails(tblWpWorkMain mainTable) 
	{		
		// The null projection loads every column, which cursorToTable needs. The sort passes
		// ChkdDate through datetime(), which gives NULL for text SQLite cannot parse; in a DESC
		// sort those rows come last, and Audit_ID DESC orders rows with the same date.
		Cursor oCursor=_SQLiteDatabase.query(TABLE_NAME, null, "PrjID=? AND TabID=? AND MainID=?",
				new String[] { String.valueOf(mainTable.PrjID), String.valueOf(mainTable.TabID), String.valueOf(mainTable.MainID) },
				null, null, "datetime(ChkdDate) DESC, Audit_ID DESC");
		for (oCursor.moveToFirst(); !oCursor.isAfterLast(); oCursor.moveToNext()) {		
			this.add(tblWpWorkMainAuditTrail.cursorToTable(oCursor));
		}		
		oCursor.close();
	}
	
	public void deleteAllData()
	{
		// Removes every row of every project, not only the rows held in this list.
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
}
