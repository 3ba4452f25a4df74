/*
 * Keeps a list of work-sub audit trail records and moves them between a JDBC ResultSet, a local
 * SQLite table and this list. The Context constructor creates the QCSQLiteDB helper, and open()
 * takes a writable database from it. Every instance method that touches the table uses that
 * handle, so open() must run before them and close() after. Loaded rows are appended to the list
 * and never replace what it already holds. Two lookups return the highest Audit_ID: one for the
 * active project and one for a given project, tab and inspection.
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
import java.util.Iterator;

public class tblWdcWorkSubAuditTrailArrayList extends ArrayList<tblWdcWorkSubAuditTrail> 
{
	public static final String TABLE_NAME = "tblWdcWorkSubAuditTrail";
	
	/**
	 * Only the Context constructor sets this helper, so with the no-argument constructor open()
	 * and close() have nothing to work with.
	 */
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	
	public tblWdcWorkSubAuditTrailArrayList() {
	}
	
	public tblWdcWorkSubAuditTrailArrayList(Context context)
	{
		_SQLiteDB = new QCSQLiteDB(context);
	}
		
	/**
	 * Builds one audit record from the given work sub and the open database and inserts it at
	 * once; the list itself is not changed.
	 */
	public void addAuditTrial(tblWdcWorkSub workSub)throws SQLException
	{
		tblWdcWorkSubAuditTrail workSubAuditTrail = new tblWdcWorkSubAuditTrail(workSub, _SQLiteDatabase);
		workSubAuditTrail.insertValues(_SQLiteDatabase);
	}
	
	
	public void UpdateValuesFromDB(ResultSet rs)throws SQLException
	{
		while (rs.next())
		{
			tblWdcWorkSubAuditTrail workSub = new tblWdcWorkSubAuditTrail();
			workSub.UpdateValuesFromDB(rs);
			this.add(workSub);
		}
	}	
	
	/**
	 * Static, so it takes the database as a parameter instead of the instance handle; the project
	 * filter comes from QCHelper.ActiveProject.PID.
	 */
	public static int GetAuditIdMax(SQLiteDatabase sqliteDatabase)
    {
		String where = " WHERE PrjID=" + QCHelper.ActiveProject.PID;
        
        Cursor c = sqliteDatabase.rawQuery("SELECT MAX(Audit_ID) AS Audit_ID FROM " + TABLE_NAME + where, null);
        c.moveToFirst();
              
        int nMaxId = 0;
        
        // MAX without GROUP BY yields exactly one row, so this loop reads it once and breaks.
        while (!c.isAfterLast())
        {
            nMaxId = c.getInt( c.getColumnIndex("Audit_ID") );
            
            break;
        }
        
        c.close();
        
        return nMaxId;
    } 

	public void open() throws SQLException 
	{
		_SQLiteDatabase =  _SQLiteDB.getWritableDatabase();
	}
	
	public void close() {
		_SQLiteDB.close();
	}				
	
	
	public void ExportDBDataToSQLite(ResultSet rs)throws SQLException
	{
//		operations to add data to the SQLite DB should be OUTSIDE this function.
		
		this.UpdateValuesFromDB(rs);
		// writeDataToSQLite inserts every element of the list, including any that were added
		// before this call, not only the rows read from rs.
		this.writeDataToSQLite();
	}
	
	public void writeDataToSQLite()
	{
//		operations to add data to the SQLite DB should be OUTSIDE this function.
		
		Iterator<tblWdcWorkSubAuditTrail> iterator = this.iterator();
		
		while(iterator.hasNext())
		{
			tblWdcWorkSubAuditTrail workSub = (tblWdcWorkSubAuditTrail) iterator.next();
			workSub.insertValues(_SQLiteDatabase);
		}
	}
	
	public void querySelectAll()
	{
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			tblWdcWorkSubAuditTrail workSub = tblWdcWorkSubAuditTrail.cursorToTable(cursor);
			this.add(workSub);
			cursor.moveToNext();
		}
		
		cursor.close();
	}
	
	/**
	 * Appends only rows whose NewRec column holds the text 'Yes'.
	 */
	public void QuerySelectAllNewRecordsAreYes()
	{
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "NewRec='Yes'", null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			tblWdcWorkSubAuditTrail workSub = tblWdcWorkSubAuditTrail.cursorToTable(cursor);
			this.add(workSub);
			cursor.moveToNext();
		}
		
		cursor.close();
	}
	
	/**
	 * Works like GetAuditIdMax, but is scoped by the work sub's PrjID, TabID and InspID and runs
	 * on the instance's open database.
	 */
	public int queryGetAuditTrailIdLatest(tblWdcWorkSub wdcWorkSub)
	{
		String where = " WHERE PrjID=" + wdcWorkSub.PrjID + " AND TabID=" + wdcWorkSub.TabID + " AND InspID=" + wdcWorkSub.InspID;
        
        Cursor cursor = _SQLiteDatabase.rawQuery("SELECT MAX(Audit_ID) AS Audit_ID FROM " + TABLE_NAME + where, null);
        cursor.moveToFirst();
              
        int nMaxId = 0;
        
        while (!cursor.isAfterLast())
        {
            nMaxId = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
            
            break;
        }
        
        cursor.close();
        
        return nMaxId;			
	}
	
	
	
	
	public void deleteAllData()
	{
		_SQLiteDatabase.delete(TABLE_NAME, null, null);	
	}

	/**
	 * Sets NewRec to "N" on the row with this InternalID; any exception is printed and swallowed,
	 * so the caller gets no sign of failure.
	 */
	public void MarkAsUploaded(int nInternalId)
	{
		ContentValues values = new ContentValues();
		values.put("NewRec", "N");
				
		try
		{
			String where = "InternalID=" + nInternalId;
			
			_SQLiteDatabase.update(TABLE_NAME, values, where, null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}




	
}
