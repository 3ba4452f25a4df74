/*
 * Maps one audit-trail row for an RFI main record between a server JDBC ResultSet, ContentValues
 * for the local tblRFIWorkMainAuditTrail table, and a local Cursor. It inherits the record fields
 * from tblRFIWorkMain and adds Audit_ID. The copy constructor snapshots a live record as a new
 * trail row flagged NewRec "Yes", while rows read from the server get a blank flag. The table
 * definition, getContentValues, cursorToTable and UpdateValuesFromDB all address columns by name,
 * so those names must stay identical across the four.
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

public class tblRFIWorkMainAuditTrail extends  tblRFIWorkMain
{
	public final static String TABLE_NAME = "tblRFIWorkMainAuditTrail";

	/**
	 * Shared by every row written for one snapshot; updateNewRecordsToBlank selects rows by this
	 * value rather than by InternalID.
	 */
	public int Audit_ID = 0;
	
	/**
	 * Leaves every field at its default so that cursorToTable and the list loaders can fill it
	 * field by field.
	 */
	public tblRFIWorkMainAuditTrail()
	{
		
	}
	/**
	 * Needs an open database, because the next Audit_ID is read from it before any field is
	 * copied; an SQLException from that lookup stops construction.
	 */
	public tblRFIWorkMainAuditTrail(tblRFIWorkMain t, SQLiteDatabase db) throws SQLException
	{
		Audit_ID = QCHelper.GetNextAuditId_RfiMain(db); 
	
		InternalID = t.InternalID; 
		MainID = t.MainID; 
		PrjID = t.PrjID; 
		TabID = t.TabID; 
		Cycle = t.Cycle; 
		Level1ID = t.Level1ID; 
		Level2ID = t.Level2ID; 
		Level3ID = t.Level3ID; 
		Level4ID = t.Level4ID; 
		Level5ID = t.Level5ID; 
		Level6ID = t.Level6ID; 
		Location1 = t.Location1; 
		RaisedBy = t.RaisedBy; 
		ChkdBy = t.ChkdBy; 
		AgreedBy = t.AgreedBy; 
		AgreedOn = t.AgreedOn; 
		OrigDate = t.OrigDate; 
		ChkdDate = t.ChkdDate; 
		ExpDate = t.ExpDate; 

		CloseDate = t.CloseDate; 

		CategoryID = t.CategoryID; 
		GroupID = t.GroupID; 		
		Notes = t.Notes; 
		Contractor = t.Contractor; 
		Status = t.Status; 
		// Marks the snapshot as pending, so QuerySelectAllNewRecordsAreYes picks it up;
		// UpdateAllNewRecordsAreYesToBlank or MarkAsUploaded change the flag later.
		NewRec = "Yes"; 
	}

	@Override
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException
	{		
		// InternalID is read here, but getContentValues leaves it out, so writing this object back
		// with insertValues gives it a fresh local AUTOINCREMENT key instead of the server's
		// value.
		InternalID = rs.getInt("InternalID"); 
		Audit_ID= rs.getInt("Audit_ID");
		MainID= rs.getInt("MainID");
		PrjID = rs.getInt("PrjID");
		TabID = rs.getInt("TabID");
		Cycle= rs.getInt("Cycle");
		Level1ID= rs.getInt("Level1ID");
		Level2ID=rs.getInt("Level2ID");
		Level3ID=rs.getInt("Level3ID");
		Level4ID=rs.getInt("Level4ID");
		Level5ID=rs.getInt("Level5ID");
		Level6ID=rs.getInt("Level6ID");
		Location1= rs.getString("Location1");
		RaisedBy=rs.getInt("RaisedBy"); 
		ChkdBy=rs.getInt("ChkdBy");
		AgreedBy=rs.getInt("AgreedBy");
		AgreedOn= rs.getString("AgreedOn"); 
		OrigDate= rs.getString("OrigDate");
		ChkdDate=rs.getString("ChkdDate");
		ExpDate = rs.getString("ExpDate");		
		CloseDate = rs.getString("CloseDate"); 
		CategoryID= rs.getInt("CategoryID");
		GroupID=rs.getInt("GroupID");
		Notes = rs.getString("Notes");
		Contractor= rs.getInt("Contractor"); 
		Status= rs.getString("Status"); 
		// Rows that come from the server are not pending, so the flag is blank rather than "Yes".
		NewRec=""; 
	}
	
    public static void CreateTableIfDoesNotExist(SQLiteDatabase db) 
	{
		ArrayList<QCDBColumn> columns = new ArrayList<>();		

		// AUTOINCREMENT makes SQLite hand out ever-increasing InternalIDs and never reuse those of
		// deleted rows, even after deleteAllData empties the table.
		columns.add(new QCDBColumn("InternalID","INTEGER PRIMARY KEY AUTOINCREMENT"));
		columns.add(new QCDBColumn("Audit_ID","INTEGER"));
		columns.add(new QCDBColumn("MainID","INTEGER"));
		columns.add(new QCDBColumn("PrjID","INTEGER"));
		columns.add(new QCDBColumn("TabID","INTEGER"));
		columns.add(new QCDBColumn("Cycle","INTEGER"));
		columns.add(new QCDBColumn("Level1ID","INTEGER"));
		columns.add(new QCDBColumn("Level2ID","INTEGER"));
		columns.add(new QCDBColumn("Level3ID","INTEGER"));
		columns.add(new QCDBColumn("Level4ID","INTEGER"));
		columns.add(new QCDBColumn("Level5ID","INTEGER"));
		columns.add(new QCDBColumn("Level6ID","INTEGER"));
		columns.add(new QCDBColumn("Location1","TEXT"));
		columns.add(new QCDBColumn("RaisedBy","INTEGER"));
		columns.add(new QCDBColumn("ChkdBy","INTEGER"));
		columns.add(new QCDBColumn("AgreedBy","INTEGER"));
		columns.add(new QCDBColumn("AgreedOn","TEXT"));
		columns.add(new QCDBColumn("OrigDate","TEXT"));
		columns.add(new QCDBColumn("ChkdDate","TEXT"));
		columns.add(new QCDBColumn("ExpDate","TEXT"));
		columns.add(new QCDBColumn("CloseDate","TEXT"));
		columns.add(new QCDBColumn("CategoryID","INTEGER"));
		columns.add(new QCDBColumn("GroupID","INTEGER"));
		columns.add(new QCDBColumn("Notes","TEXT"));
		columns.add(new QCDBColumn("Contractor","INTEGER"));
		columns.add(new QCDBColumn("Status","TEXT"));
		columns.add(new QCDBColumn("NewRec","TEXT"));
				
		// getContentValues and cursorToTable look columns up by name, so reordering this list
		// changes only the order of the created columns, not how rows are written or read.
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}
	
	@Override
	public void insertValues(SQLiteDatabase db)
	{
		// The new row's InternalID comes from AUTOINCREMENT, because getContentValues does not
		// supply that column.
		db.insert(TABLE_NAME, null, this.getContentValues());
	}
	/**
	 * Clears the flag on every row with the given Audit_ID, not just this object's row; for
	 * AuditId 7 the filter is "Audit_ID=7". The instance's own fields are neither read nor
	 * changed.
	 */
	public void updateNewRecordsToBlank(SQLiteDatabase db, int AuditId) 
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("NewRec", "");
		
		String condition = "Audit_ID="+AuditId;
		db.update(TABLE_NAME, contentValues,condition , null);
	}

	@Override
	public ContentValues getContentValues() 
	{
		// InternalID is not put, so inserts let SQLite assign the key; Audit_ID and NewRec are
		// included so that the grouping and the flag survive the write.
		ContentValues values = new ContentValues();
		
		values.put("Audit_ID", Audit_ID); 
		values.put("MainID", MainID); 
		values.put("PrjID", PrjID); 
		values.put("TabID", TabID); 
		values.put("Cycle", Cycle); 
		values.put("Level1ID", Level1ID); 
		values.put("Level2ID", Level2ID); 
		values.put("Level3ID", Level3ID); 
		values.put("Level4ID", Level4ID); 
		values.put("Level5ID", Level5ID); 
		values.put("Level6ID", Level6ID); 
		
		values.put("Location1", Location1); 
		
		values.put("RaisedBy", RaisedBy); 
		values.put("ChkdBy", ChkdBy); 
		values.put("AgreedBy", AgreedBy); 
		values.put("AgreedOn", AgreedOn); 
		values.put("OrigDate", OrigDate); 
		values.put("ChkdDate", ChkdDate); 
		values.put("ExpDate", ExpDate); 
		values.put("CloseDate", CloseDate); 
		
		values.put("CategoryID", CategoryID); 
		values.put("GroupID", GroupID); 
		
		values.put("Notes", Notes); 
		values.put("Contractor", Contractor); 
		values.put("Status", Status); 
		values.put("NewRec", NewRec); 
		
		return values;
	}
	
	/**
	 * Reads the row at the cursor's current position without moving the cursor. Every listed
	 * column must be in the cursor's projection: getColumnIndex gives -1 for a missing name, and
	 * the following get call then fails.
	 */
	public static tblRFIWorkMainAuditTrail cursorToTable(Cursor cursor) 
	{
		tblRFIWorkMainAuditTrail tbl = new tblRFIWorkMainAuditTrail();
		
		tbl.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID")); 
		tbl.Audit_ID = cursor.getInt(cursor.getColumnIndex("Audit_ID")); 
		tbl.MainID = cursor.getInt(cursor.getColumnIndex("MainID")); 
		tbl.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID")); 
		tbl.TabID = cursor.getInt(cursor.getColumnIndex("TabID")); 
		tbl.Cycle = cursor.getInt(cursor.getColumnIndex("Cycle")); 
		tbl.Level1ID = cursor.getInt(cursor.getColumnIndex("Level1ID")); 
		tbl.Level2ID = cursor.getInt(cursor.getColumnIndex("Level2ID")); 
		tbl.Level3ID = cursor.getInt(cursor.getColumnIndex("Level3ID")); 
		tbl.Level4ID = cursor.getInt(cursor.getColumnIndex("Level4ID")); 
		tbl.Level5ID = cursor.getInt(cursor.getColumnIndex("Level5ID")); 
		tbl.Level6ID = cursor.getInt(cursor.getColumnIndex("Level6ID")); 
		tbl.Location1 = cursor.getString(cursor.getColumnIndex("Location1")); 
		tbl.RaisedBy = cursor.getInt(cursor.getColumnIndex("RaisedBy")); 
		tbl.ChkdBy = cursor.getInt(cursor.getColumnIndex("ChkdBy")); 
		
		tbl.AgreedBy = cursor.getInt(cursor.getColumnIndex("AgreedBy")); 
		tbl.AgreedOn = cursor.getString(cursor.getColumnIndex("AgreedOn")); 
		tbl.OrigDate = cursor.getString(cursor.getColumnIndex("OrigDate")); 
		tbl.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate")); 
		tbl.ExpDate = cursor.getString(cursor.getColumnIndex("ExpDate")); 		
		tbl.CloseDate = cursor.getString(cursor.getColumnIndex("CloseDate")); 
		tbl.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID")); 
		tbl.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID")); 
		tbl.Notes = cursor.getString(cursor.getColumnIndex("Notes")); 
		tbl.Contractor = cursor.getInt(cursor.getColumnIndex("Contractor")); 
		tbl.Status = cursor.getString(cursor.getColumnIndex("Status")); 
		tbl.NewRec = cursor.getString(cursor.getColumnIndex("NewRec")); 
		
		return tbl;
	}
}
