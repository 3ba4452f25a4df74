/*
 * Keeps audit copies of work-sub rows in a separate table with an extra Audit_ID column and no
 * Confirmed column. The copying constructor snapshots a live item, takes the next Audit_ID from
 * QCHelper and marks the copy NewRec Yes. insertValues then writes it to the audit table through
 * the overridden getContentValues. Rows come back from a JDBC ResultSet or a Cursor, and
 * updateNewRecordsToBlank clears NewRec by Audit_ID. The static createTableIfDoesNotExist and
 * cursorToTable hide the parent's versions rather than override them, so which one runs depends on
 * the class named at the call.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblWdcWorkSubAuditTrail extends tblWdcWorkSub
{
	public static final String TABLE_NAME="tblWdcWorkSubAuditTrail";
	
	/**
	 * Zero until set by the copying constructor, a ResultSet or a cursor read; it is the key that
	 * updateNewRecordsToBlank matches.
	 */
	public int Audit_ID=0;	
	
	public tblWdcWorkSubAuditTrail()
	{		
		
	}

	public tblWdcWorkSubAuditTrail(tblWdcWorkSub pQaSubItem,SQLiteDatabase pSQLiteDatabase) throws SQLException
	{
		// The ID is taken from the given database before any field is copied, so an exception
		// there leaves no object.
		Audit_ID=QCHelper.GetNextAuditId_QaSub(pSQLiteDatabase);
		// InternalID is copied, but getContentValues does not write it, so the audit row gets its
		// own autoincrement key and this value stays in memory.
		InternalID=pQaSubItem.InternalID;
		MainID=pQaSubItem.MainID;
		InspID=pQaSubItem.InspID;		
		PrjID=pQaSubItem.PrjID;
		TabID=pQaSubItem.TabID;
		Cycle=pQaSubItem.Cycle;
		ChkdBy=pQaSubItem.ChkdBy;		
		ChkdDate=pQaSubItem.ChkdDate;
		GroupID=pQaSubItem.GroupID;
		ItemID=pQaSubItem.ItemID;
		Specification=pQaSubItem.Specification;
		Description=pQaSubItem.Description;
		CurrentStatus=pQaSubItem.CurrentStatus;
		Status_Cont=pQaSubItem.Status_Cont;
		Status_Client=pQaSubItem.Status_Client;
		// Confirmed is not set and keeps the parent default No; the audit table has no column for
		// it.
		Modified="";
		NewRec="Yes";					
	}		
	
	@Override
	public void UpdateValuesFromDB(ResultSet pRs) throws SQLException
	{		
		Audit_ID=pRs.getInt("Audit_ID");
		InternalID=pRs.getInt("InternalID");
		MainID=pRs.getInt("MainID");
		InspID=pRs.getInt("InspID");		
		PrjID=pRs.getInt("PrjID");
		TabID=pRs.getInt("TabID");
		Cycle=pRs.getInt("Cycle");	
		ChkdBy=pRs.getInt("ChkdBy");		
		ChkdDate=pRs.getString("ChkdDate");
		GroupID=pRs.getInt("GroupID");
		ItemID=pRs.getInt("ItemID");
		Specification=pRs.getString("Specification");
		Description=pRs.getString("Description");
		CurrentStatus=pRs.getString("CurrentStatus");
		Status_Cont=pRs.getString("Status_Cont");
		Status_Client=pRs.getString("Status_Client");
		// Unlike the parent, Confirmed is not reset here and keeps its prior value.
		Modified="";
		NewRec="";
	}	
	
	
	/**
	 * Static, so it hides rather than overrides: this class's name builds the audit schema while
	 * the parent's name still builds the parent table.
	 */
	public static void createTableIfDoesNotExist(SQLiteDatabase pSQLiteDatabase)
	{
	
		ArrayList<QCDBColumn> colList=new ArrayList<QCDBColumn>();
		colList.add(new QCDBColumn("InternalID","INTEGER PRIMARY KEY AUTOINCREMENT"));
		colList.add(new QCDBColumn("Audit_ID","INTEGER"));		
		colList.add(new QCDBColumn("MainID","INTEGER"));
		colList.add(new QCDBColumn("InspID","INTEGER"));	
		colList.add(new QCDBColumn("PrjID","INTEGER"));	
		colList.add(new QCDBColumn("TabID","INTEGER"));
		colList.add(new QCDBColumn("Cycle","INTEGER"));	
		colList.add(new QCDBColumn("ChkdBy","INTEGER"));
		colList.add(new QCDBColumn("ChkdDate","TEXT"));
		colList.add(new QCDBColumn("GroupID","INTEGER"));
		colList.add(new QCDBColumn("ItemID","INTEGER"));		
		colList.add(new QCDBColumn("Specification","TEXT"));
		colList.add(new QCDBColumn("Description","TEXT"));
		colList.add(new QCDBColumn("CurrentStatus","TEXT"));
		colList.add(new QCDBColumn("Status_Cont","TEXT"));
		colList.add(new QCDBColumn("Status_Client","TEXT"));
		colList.add(new QCDBColumn("Modified","TEXT"));
		// No Confirmed column, so getContentValues must not put one.
		colList.add(new QCDBColumn("NewRec","TEXT"));
	
		pSQLiteDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, colList));
	
	}
	
	@Override
	public void insertValues(SQLiteDatabase pSQLiteDatabase)
	{
		// Uses TABLE_NAME directly rather than getTableName.
		pSQLiteDatabase.insert(TABLE_NAME, null, getContentValues());
	}	
	
	public void updateNewRecordsToBlank(SQLiteDatabase pSQLiteDatabase, int pInternalID)
	{
		ContentValues lValues=new ContentValues();
    	lValues.put("NewRec", "");
		// Matches the Audit_ID column against the given value, so every row sharing that Audit_ID
		// is cleared.
		pSQLiteDatabase.update(TABLE_NAME, lValues, "Audit_ID=" + pInternalID, null);
	}	
		
	@Override
	public  ContentValues getContentValues()
	{
		ContentValues lValues=new ContentValues();
  	
    	// InternalID is left out so SQLite assigns it, and Confirmed is left out because the audit
    	// table lacks that column.
    	lValues.put("Audit_ID", Audit_ID);   	    		
	    	    	
    	lValues.put("MainID", MainID); 	
    	lValues.put("InspID", InspID); 	
    	lValues.put("PrjID", PrjID); 
    	lValues.put("TabID", TabID); 
    	lValues.put("Cycle", Cycle);
    	lValues.put("ChkdBy", ChkdBy); 	
    	lValues.put("ChkdDate", ChkdDate); 	
    	lValues.put("GroupID", GroupID); 	    	
    	lValues.put("ItemID", ItemID); 
    	lValues.put("Specification", Specification);
    	lValues.put("Description", Description);
    	lValues.put("CurrentStatus", CurrentStatus); 
      	lValues.put("Status_Cont", Status_Cont);  	
      	lValues.put("Status_Client", Status_Client);
    	lValues.put("Modified", Modified);
    	lValues.put("NewRec", NewRec);    	    	
    	return lValues;
	}
	
	public static tblWdcWorkSubAuditTrail cursorToTable(Cursor cursor) 
	{		
		// Reads the current row only; there is no try block, so a failed read throws to the caller
		// instead of being printed as in the parent.
		tblWdcWorkSubAuditTrail lWdcWorkSubAuditTrailItem=new tblWdcWorkSubAuditTrail();

		lWdcWorkSubAuditTrailItem.InternalID=cursor.getInt(cursor.getColumnIndex("InternalID"));
		lWdcWorkSubAuditTrailItem.Audit_ID=cursor.getInt(cursor.getColumnIndex("Audit_ID"));
		lWdcWorkSubAuditTrailItem.MainID=cursor.getInt(cursor.getColumnIndex("MainID"));
		lWdcWorkSubAuditTrailItem.InspID=cursor.getInt(cursor.getColumnIndex("InspID"));
	    lWdcWorkSubAuditTrailItem.PrjID=cursor.getInt(cursor.getColumnIndex("PrjID"));					
	    lWdcWorkSubAuditTrailItem.TabID=cursor.getInt(cursor.getColumnIndex("TabID"));
	    lWdcWorkSubAuditTrailItem.Cycle=cursor.getInt(cursor.getColumnIndex("Cycle"));	
		lWdcWorkSubAuditTrailItem.ChkdBy= cursor.getInt(cursor.getColumnIndex("ChkdBy"));
		lWdcWorkSubAuditTrailItem.ChkdDate= cursor.getString(cursor.getColumnIndex("ChkdDate"));
		lWdcWorkSubAuditTrailItem.GroupID= cursor.getInt(cursor.getColumnIndex("GroupID"));
		lWdcWorkSubAuditTrailItem.ItemID= cursor.getInt(cursor.getColumnIndex("ItemID"));				
		lWdcWorkSubAuditTrailItem.Specification= cursor.getString(cursor.getColumnIndex("Specification"));				
		lWdcWorkSubAuditTrailItem.Description= cursor.getString(cursor.getColumnIndex("Description"));				
		lWdcWorkSubAuditTrailItem.CurrentStatus= cursor.getString(cursor.getColumnIndex("CurrentStatus"));
		lWdcWorkSubAuditTrailItem.Status_Cont= cursor.getString(cursor.getColumnIndex("Status_Cont"));
		lWdcWorkSubAuditTrailItem.Status_Client= cursor.getString(cursor.getColumnIndex("Status_Client"));			
		lWdcWorkSubAuditTrailItem.Modified= cursor.getString(cursor.getColumnIndex("Modified"));
		lWdcWorkSubAuditTrailItem.NewRec= cursor.getString(cursor.getColumnIndex("NewRec"));		
	    
		return lWdcWorkSubAuditTrailItem;
	}
}
