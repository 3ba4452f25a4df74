/*
 * Represents one audit-trail snapshot of a work-main record and maps it to and from the audit
 * table named by TABLE_NAME. The copying constructor takes the fields from a live record, draws
 * Audit_ID from QCHelper.GetNextAuditId_WdcMain and flags the snapshot NewRec='Yes'.
 * UpdateValuesFromDB and cursorToTable rebuild snapshots from a JDBC ResultSet or an Android
 * Cursor. insertValues and getContentValues are overridden, so inherited save paths write to the
 * audit table with the extra Audit_ID column, and CreateTableIfDoesNotExist defines the matching
 * schema.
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

public class tblWdcWorkMainAuditTrail extends tblWdcWorkMain {
	
	/**
	 * Sequence number of the snapshot, separate from InternalID; it stays 0 until the constructor
	 * assigns it or a row is loaded.
	 */
	public int Audit_ID=0;
	public static final String TABLE_NAME="tblWdcWorkMainAuditTrail";
	
	public tblWdcWorkMainAuditTrail() {
	}

	/**
	 * The handle is passed to QCHelper.GetNextAuditId_WdcMain to pick the new Audit_ID, so it must
	 * already be open. InternalID is copied here but getContentValues does not write it.
	 */
	public tblWdcWorkMainAuditTrail(tblWdcWorkMain mainQA, SQLiteDatabase _SQLiteDatabase) throws SQLException
	{
		 Audit_ID=QCHelper.GetNextAuditId_WdcMain(_SQLiteDatabase);
		 InternalID=mainQA.InternalID;
		 MainID=mainQA.MainID;
		 PrjID=mainQA.PrjID;
		 TabID=mainQA.TabID;
		 Cycle=mainQA.Cycle;
		 Level1ID=mainQA.Level1ID;
		 Level2ID=mainQA.Level2ID;
		 Level3ID =mainQA.Level3ID;
		 Level4ID =mainQA.Level4ID;
		 Level5ID=mainQA.Level5ID;
		 Level6ID=mainQA.Level6ID;
		 RaisedBy=mainQA.RaisedBy;
		 ChkdBy=mainQA.ChkdBy;
		 OrigDate =mainQA.OrigDate;
		 ChkdDate =mainQA.ChkdDate;
		 CloseDate=mainQA.CloseDate;
		 CategoryID =mainQA.CategoryID;
		 GroupID =mainQA.GroupID ;
		 Notes =mainQA.Notes;
		 Status =mainQA.Status;
		 IntimatedTo=mainQA.IntimatedTo;
		 // Marks the snapshot as not yet sent, which is the flag QuerySelectAllNewRecordsAreYes in
		 // the list class selects on.
		 NewRec="Yes";
	}
	
	
	/**
	 * Reads a row downloaded through JDBC; NewRec is set blank rather than read, so loaded
	 * snapshots never count as new.
	 */
	@Override
	public void UpdateValuesFromDB(ResultSet dbRecords) throws SQLException
	{
		InternalID = dbRecords.getInt("InternalID");
		Audit_ID =dbRecords.getInt("Audit_ID");
		MainID = dbRecords.getInt("MainID");
		PrjID= dbRecords.getInt("PrjID");
		TabID= dbRecords.getInt("TabID");
		Cycle= dbRecords.getInt("Cycle");
		Level1ID= dbRecords.getInt("Level1ID");
		Level2ID= dbRecords.getInt("Level2ID");
		Level3ID = dbRecords.getInt("Level3ID");
		Level4ID = dbRecords.getInt("Level4ID");
		Level5ID= dbRecords.getInt("Level5ID");
		Level6ID= dbRecords.getInt("Level6ID");
		RaisedBy= dbRecords.getInt("RaisedBy");
		ChkdBy= dbRecords.getInt("ChkdBy");
		OrigDate = dbRecords.getString("OrigDate");
		ChkdDate = dbRecords.getString("ChkdDate");
		CloseDate= dbRecords.getString("CloseDate");
		CategoryID = dbRecords.getInt("CategoryID");
		GroupID = dbRecords.getInt("GroupID");
		Notes = dbRecords.getString("Notes");
		Status = dbRecords.getString("Status");
		IntimatedTo= dbRecords.getInt("IntimatedTo");
		NewRec = "";
	}
	
	public static void CreateTableIfDoesNotExist(SQLiteDatabase _SQLiteDatabase)
	{
		ArrayList <QCDBColumn> columns=new ArrayList<QCDBColumn>();	
		
		// AUTOINCREMENT makes SQLite assign InternalID on insert, which is why getContentValues
		// leaves it out.
		columns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		columns.add(new QCDBColumn("Audit_ID", "INTEGER"));
		columns.add(new QCDBColumn("MainID", "INTEGER"));
		columns.add(new QCDBColumn("PrjID", "INTEGER"));
		columns.add(new QCDBColumn("TabID", "INTEGER"));
		columns.add(new QCDBColumn("Cycle", "INTEGER"));
		columns.add(new QCDBColumn("Level1ID", "INTEGER"));
		columns.add(new QCDBColumn("Level2ID", "INTEGER"));
		columns.add(new QCDBColumn("Level3ID", "INTEGER"));
		columns.add(new QCDBColumn("Level4ID", "INTEGER"));
		columns.add(new QCDBColumn("Level5ID", "INTEGER"));
		columns.add(new QCDBColumn("Level6ID", "INTEGER"));
		columns.add(new QCDBColumn("RaisedBy", "INTEGER"));
		columns.add(new QCDBColumn("ChkdBy", "INTEGER"));
		columns.add(new QCDBColumn("OrigDate", "TEXT"));
		columns.add(new QCDBColumn("ChkdDate", "TEXT"));
		columns.add(new QCDBColumn("CloseDate", "TEXT"));
		columns.add(new QCDBColumn("CategoryID", "INTEGER"));
		columns.add(new QCDBColumn("GroupID", "INTEGER"));
		columns.add(new QCDBColumn("Notes", "TEXT"));
		columns.add(new QCDBColumn("Status", "TEXT"));
		columns.add(new QCDBColumn("IntimatedTo", "INTEGER"));
		columns.add(new QCDBColumn("NewRec", "TEXT"));
		
		
		// The statement text comes from QCHelper.getCreateTableQuery, and the columns reach it in
		// the order they were added above.
		String strQuery=QCHelper.getCreateTableQuery(TABLE_NAME, columns);
		_SQLiteDatabase.execSQL(strQuery);
	}
	
	/**
	 * Writes to the audit table using getContentValues, so SQLite assigns the InternalID of the
	 * new row.
	 */
	@Override
	public void insertValues(SQLiteDatabase _SQLiteDatabase)
	{		
		_SQLiteDatabase.insert(TABLE_NAME, null, getContentValues());
	} 
	
	/**
	 * Clears NewRec on every row that shares the given Audit_ID, not only this object's row; the
	 * parameter shadows the field of the same name.
	 */
	public void updateNewRecordsToBlank(SQLiteDatabase _SQLiteDatabase, int Audit_ID)
	{
		ContentValues updateValues=new ContentValues();
		updateValues.put("NewRec", "");
		_SQLiteDatabase.update(TABLE_NAME, updateValues, "Audit_ID=" +Audit_ID, null);
	}
	
	/**
	 * Holds every column except InternalID, so an insert creates a new key even when the snapshot
	 * was copied from an existing record.
	 */
	@Override
	public  ContentValues getContentValues()
	{
		ContentValues content= new ContentValues();
		content.put("Audit_ID", Audit_ID);
		content.put("MainID", MainID);
		content.put("PrjID", PrjID);
		content.put("TabID", TabID);
		content.put("Cycle", Cycle);
		content.put("Level1ID", Level1ID);
		content.put("Level2ID", Level2ID);
		content.put("Level3ID", Level3ID);
		content.put("Level4ID", Level4ID);
		content.put("Level5ID", Level5ID);
		content.put("Level6ID", Level6ID);
		content.put("RaisedBy", RaisedBy);
		content.put("ChkdBy", ChkdBy);
		content.put("OrigDate", OrigDate);
		content.put("ChkdDate", ChkdDate);
		content.put("CloseDate", CloseDate);
		content.put("CategoryID", CategoryID);
		content.put("GroupID", GroupID);
		content.put("Notes", Notes);
		content.put("Status", Status);
		content.put("IntimatedTo", IntimatedTo);
		content.put("NewRec", NewRec);
		
		return content;
	}
	
	/**
	 * The cursor must sit on a row that includes all of the listed columns; getColumnIndex returns
	 * -1 for a missing one, and the read then throws.
	 */
	public static tblWdcWorkMainAuditTrail cursorToTable(Cursor cursor) {
		tblWdcWorkMainAuditTrail oWdcWorkMainAudit=new tblWdcWorkMainAuditTrail();
		oWdcWorkMainAudit.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
		oWdcWorkMainAudit.Audit_ID=cursor.getInt(cursor.getColumnIndex("Audit_ID"));
		oWdcWorkMainAudit.MainID=cursor.getInt(cursor.getColumnIndex("MainID"));
		oWdcWorkMainAudit.PrjID=cursor.getInt(cursor.getColumnIndex("PrjID"));
		oWdcWorkMainAudit.TabID=cursor.getInt(cursor.getColumnIndex("TabID"));
		oWdcWorkMainAudit.Cycle=cursor.getInt(cursor.getColumnIndex("Cycle"));
		oWdcWorkMainAudit.Level1ID = cursor.getInt(cursor.getColumnIndex("Level1ID"));
		oWdcWorkMainAudit.Level2ID = cursor.getInt(cursor.getColumnIndex("Level2ID"));
		oWdcWorkMainAudit.Level3ID = cursor.getInt(cursor.getColumnIndex("Level3ID"));
		oWdcWorkMainAudit.Level4ID = cursor.getInt(cursor.getColumnIndex("Level4ID"));
		oWdcWorkMainAudit.Level5ID = cursor.getInt(cursor.getColumnIndex("Level5ID"));
		oWdcWorkMainAudit.Level6ID = cursor.getInt(cursor.getColumnIndex("Level6ID"));
		oWdcWorkMainAudit.RaisedBy = cursor.getInt(cursor.getColumnIndex("RaisedBy"));
		oWdcWorkMainAudit.ChkdBy = cursor.getInt(cursor.getColumnIndex("ChkdBy"));
		oWdcWorkMainAudit.OrigDate = cursor.getString(cursor.getColumnIndex("OrigDate"));
		oWdcWorkMainAudit.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
		oWdcWorkMainAudit.CloseDate = cursor.getString(cursor.getColumnIndex("CloseDate"));
		oWdcWorkMainAudit.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
		oWdcWorkMainAudit.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
		oWdcWorkMainAudit.Notes = cursor.getString(cursor.getColumnIndex("Notes"));
		oWdcWorkMainAudit.Status = cursor.getString(cursor.getColumnIndex("Status"));
		oWdcWorkMainAudit.IntimatedTo=cursor.getInt(cursor.getColumnIndex("IntimatedTo"));
		oWdcWorkMainAudit.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
		return oWdcWorkMainAudit;
	}
	
}
