/*
 * Keeps an in-memory list of audit-trail snapshots and reads and writes the audit table through a
 * database handle that open() sets. AddAuditTrial snapshots a work-main record straight into the
 * table, and query methods append matching rows through tblWdcWorkMainAuditTrail.cursorToTable.
 * The export path loads a JDBC ResultSet and then inserts each entry locally. NewRec drives upload
 * tracking: new snapshots carry 'Yes', and UpdateAllNewRecordsAreYesToBlank or MarkAsUploaded
 * clear that mark.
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

public class tblWdcWorkMainAuditTrailArrayList extends	ArrayList<tblWdcWorkMainAuditTrail> {
	
	private QCSQLiteDB _SQLiteDB=null;
	private SQLiteDatabase _SQLiteDatabase=null;
	public static final String TABLE_NAME="tblWdcWorkMainAuditTrail";	
	
	public tblWdcWorkMainAuditTrailArrayList(Context context)
	{
		_SQLiteDB=new QCSQLiteDB(context);
	}	
	public tblWdcWorkMainAuditTrailArrayList() {
	}
	
	
	/**
	 * Inserts the snapshot without adding it to this list.
	 */
	public void AddAuditTrial(tblWdcWorkMain aMainTable)  throws SQLException
	{
		tblWdcWorkMainAuditTrail aAuditTable=new tblWdcWorkMainAuditTrail(aMainTable,_SQLiteDatabase);
		aAuditTable.insertValues(_SQLiteDatabase);
	}
	
	public void UpdateValuesFromDB(ResultSet dbRecords) throws SQLException
	{		
		while (dbRecords.next()) {
			tblWdcWorkMainAuditTrail oWdcWorkMainAuditTrail=new tblWdcWorkMainAuditTrail();
			oWdcWorkMainAuditTrail.UpdateValuesFromDB(dbRecords);
			this.add(oWdcWorkMainAuditTrail);
		}
	}
	
	/**
	 * Static so it can run on a caller's handle; it takes the highest Audit_ID within the active
	 * project only, across all tabs and records.
	 */
	public static int GetAuditIdMax(SQLiteDatabase _SQLiteDatabase)
	{
		int maxQID =0;
		String sqlQuery = "SELECT MAX(Audit_ID) AS Audit_ID FROM " + TABLE_NAME;
		String sqlWhere=" WHERE PrjID="+  QCHelper.ActiveProject.PID ;
		sqlQuery=sqlQuery + sqlWhere;
		
		Cursor oCursor = _SQLiteDatabase.rawQuery(sqlQuery, null);
		for (oCursor.moveToFirst(); !oCursor.isAfterLast(); oCursor.moveToNext()) {
			maxQID=oCursor.getInt(oCursor.getColumnIndex("Audit_ID"));
		}
		oCursor.close();
		return maxQID;
	}
	
	public   void  open() throws SQLException {

		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();

	}

	
	public void close() {

		_SQLiteDB.close();

	}

	public void ExportDBDataToSQLite(ResultSet dbRecords) throws SQLException
	{
		this.UpdateValuesFromDB(dbRecords);
		writeDataToSQLite();	
	}
	

	public void writeDataToSQLite()
	{	
		for (tblWdcWorkMainAuditTrail oWdcWorkMainAuditTrail:this)
		{
			oWdcWorkMainAuditTrail.insertValues(_SQLiteDatabase);
		}
	}

	public void querySelectAll()
	{		
		Cursor oCursor=_SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
		for (oCursor.moveToFirst(); !oCursor.isAfterLast(); oCursor.moveToNext()) {		
			tblWdcWorkMainAuditTrail oWdcWorkMainAuditTrail = tblWdcWorkMainAuditTrail.cursorToTable(oCursor);
			this.add(oWdcWorkMainAuditTrail);
		}		
		oCursor.close();
	}
	public void QuerySelectAllNewRecordsAreYes()
	{		
		String WhereString="NewRec='Yes'";
		
		Cursor oCursor=_SQLiteDatabase.query(TABLE_NAME, null, WhereString, null, null, null, null);
		for (oCursor.moveToFirst(); !oCursor.isAfterLast(); oCursor.moveToNext()) {		
			tblWdcWorkMainAuditTrail oWdcWorkMainAuditTrail = tblWdcWorkMainAuditTrail.cursorToTable(oCursor);
			this.add(oWdcWorkMainAuditTrail);
		}		
		oCursor.close();
	}
	

	
	/**
	 * Returns the history of one record, newest ChkdDate first; snapshots with the same date come
	 * in falling Audit_ID order.
	 */
	public void GetAuditTrails(tblWdcWorkMain mainTable) 
	{		
		String WhereString="PrjID=" + mainTable.PrjID + " AND TabID=" + mainTable.TabID + " AND MainID=" + mainTable.MainID;
		String SortString="datetime(ChkdDate) DESC, Audit_ID DESC";
		Cursor oCursor=_SQLiteDatabase.query(TABLE_NAME, null, WhereString, null, null, null, SortString);
		for (oCursor.moveToFirst(); !oCursor.isAfterLast(); oCursor.moveToNext()) {		
			tblWdcWorkMainAuditTrail oWdcWorkMainAuditTrail = tblWdcWorkMainAuditTrail.cursorToTable(oCursor);
			this.add(oWdcWorkMainAuditTrail);
		}		
		oCursor.close();
	}

	/**
	 * Uses only the PrjID, TabID and MainID of the given record, and the loop reads the single
	 * aggregate row.
	 */
	public int queryGetAuditTrailIdLatest(tblQaWorkMain mainQA)
	{		
		int maxQID =0;
		String sqlQuery = "SELECT MAX(Audit_ID) AS Audit_ID FROM " + TABLE_NAME;
		String sqlWhere=" WHERE PrjID="+  mainQA.PrjID + " AND TabID=" + mainQA.TabID +" AND MainID=" + mainQA.MainID;
		sqlQuery=sqlQuery + sqlWhere;
		
		Cursor oCursor = _SQLiteDatabase.rawQuery(sqlQuery, null);
		for (oCursor.moveToFirst(); !oCursor.isAfterLast(); oCursor.moveToNext()) {
			maxQID=oCursor.getInt(oCursor.getColumnIndex("Audit_ID"));
		}
		oCursor.close();
		return maxQID;
	}
	
	/**
	 * Reads each flagged row and blanks NewRec by its Audit_ID, issuing one update per row.
	 */
	public void UpdateAllNewRecordsAreYesToBlank()
	{	
		String WhereString="NewRec='Yes'";
		
		Cursor oCursor=_SQLiteDatabase.query(TABLE_NAME, null, WhereString, null, null, null, null);
		for (oCursor.moveToFirst(); !oCursor.isAfterLast(); oCursor.moveToNext()) {		
			tblWdcWorkMainAuditTrail oWdcWorkMainAuditTrail = tblWdcWorkMainAuditTrail.cursorToTable(oCursor);
			oWdcWorkMainAuditTrail.updateNewRecordsToBlank(_SQLiteDatabase,oWdcWorkMainAuditTrail.Audit_ID);
		}		
		oCursor.close();
	}
	
	/**
	 * A null condition removes every row, unlike the filtered delete in the main list.
	 */
	public void deleteAllData()
	{
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
		
	}
	
	/**
	 * Setting NewRec to 'N' drops the row from QuerySelectAllNewRecordsAreYes; errors from the
	 * update are printed, not thrown.
	 */
	public void MarkAsUploaded(int internalId)
	{	
		ContentValues updatedValues=new ContentValues();
		updatedValues.put("NewRec", "N");
		try {
			String whereValues="InternalID=" + internalId;
			_SQLiteDatabase.update(TABLE_NAME, updatedValues, whereValues, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
