/*
 * Maps one row of the local SQLite audit table: a snapshot of an activity register record plus an
 * Audit_ID. Rows reach an object three ways. The copy constructor snapshots a local record and
 * tags it NewRec "Yes". UpdateValuesFromDB loads a server row from a JDBC ResultSet and tags it
 * "No". cursorToTable rebuilds a stored row. The column names used in createTableIfDoesNotExist,
 * getContentValues and cursorToTable must stay in step.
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

/**
 * Inherits every data field from tblActivityRegister and adds only Audit_ID.
 */
public class tblActAuditTrail extends tblActivityRegister {

	public static final String TABLE_NAME = "tblActAuditTrail";
	
	public int  Audit_ID = 0;
	
	
	
	public tblActAuditTrail () {}
	
	
	/**
	 * Takes a new Audit_ID from QCHelper.GetNextAuditId_BoQ on dbObj before copying, so dbObj must
	 * already be open; an SQLException from that call propagates and no object results. InternalID
	 * is copied, but getContentValues does not write it, so an inserted row still gets a fresh
	 * key.
	 */
	public tblActAuditTrail (tblActivityRegister pObject, SQLiteDatabase dbObj) throws SQLException {
		Audit_ID = QCHelper.GetNextAuditId_BoQ(dbObj);
		
		this.InternalID	 = pObject.InternalID;
		this.ActID		 = pObject.ActID;
		this.PrjID		 = pObject.PrjID;
		this.PDA_ID		 = pObject.PDA_ID;
		this.Level1ID	 = pObject.Level1ID;
		this.Level2ID	 = pObject.Level2ID;
		this.Level3ID	 = pObject.Level3ID;
		this.Level4ID	 = pObject.Level4ID;
		this.Level5ID	 = pObject.Level5ID;
		this.Level6ID	 = pObject.Level6ID;
		this.ChkdUser	 = pObject.ChkdUser;
		this.OrigDate	 = pObject.OrigDate;
		this.ChkdDate	 = pObject.ChkdDate;
		this.ExpDate	 = pObject.ExpDate;
		this.CloseDate	 = pObject.CloseDate;
		this.PackageID	 = pObject.PackageID;
		this.ActivityID	 = pObject.ActivityID;
		this.SubActivityID = pObject.SubActivityID;
		this.Progress	 = pObject.Progress;
		this.Notes		 = pObject.Notes;
		this.Status		 = pObject.Status;
		this.Closed		 = pObject.Closed;
		this.ContractorID	 = pObject.ContractorID;
		this.BoqTotal	 = pObject.BoqTotal;
		this.BoqConsumed = pObject.BoqConsumed;
		this.BoqUnit	 = pObject.BoqUnit;

		// Marks the snapshot as created on the device; querySelectAllNewRecordsAreYes selects
		// exactly this value.
		this.NewRec		 = "Yes";
	}

	/**
	 * Reads the current row of rs without advancing it, so the caller drives rs.next(). The "No"
	 * tag keeps server rows out of the NewRec='Yes' queries.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		Audit_ID		 = rs.getInt("Audit_ID");
		InternalID		 = rs.getInt("InternalID");
		ActID			 = rs.getInt("ActID");
		PrjID			 = rs.getInt("PrjID");
		PDA_ID			 = rs.getInt("PDA_ID");
		Level1ID		 = rs.getLong("Level1ID");
		Level2ID		 = rs.getLong("Level2ID");
		Level3ID		 = rs.getLong("Level3ID");
		Level4ID		 = rs.getLong("Level4ID");
		Level5ID		 = rs.getLong("Level5ID");
		Level6ID		 = rs.getLong("Level6ID");
		ChkdUser		 = rs.getInt("ChkdUser");
		OrigDate		 = rs.getString("OrigDate");
		ChkdDate		 = rs.getString("ChkdDate");
		ExpDate			 = rs.getString("ExpDate");
		CloseDate		 = rs.getString("CloseDate");
		PackageID		 = rs.getInt("PackageID");
		ActivityID		 = rs.getInt("ActivityID");
		SubActivityID	 = rs.getInt("SubActivityID");
		Progress         = rs.getInt("Progress");
		Notes            = rs.getString("Notes");
		Status			 = rs.getString("Status");
		Closed			 = rs.getString("Closed");
		ContractorID	 = rs.getInt("ContractorID");
		BoqTotal         = rs.getDouble("BoqTotal");
		BoqConsumed		 = rs.getDouble("BoqConsumed");
		BoqUnit			 = rs.getString("BoqUnit");
		NewRec			 = "No";
	}
	
	public static void createTableIfDoesNotExist(SQLiteDatabase dbObj) {
		ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
		// InternalID is the auto-increment key, so SQLite assigns it on insert. Under SQLite's
		// affinity rules INTEGER and TEXT map directly, DOUBLE gets REAL affinity, and LONG gets
		// NUMERIC affinity, which still stores whole numbers as integers.
		cols.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		cols.add(new QCDBColumn("Audit_ID", "INTEGER"));
		cols.add(new QCDBColumn("ActID", "INTEGER"));
		cols.add(new QCDBColumn("PrjID", "INTEGER"));
		cols.add(new QCDBColumn("PDA_ID", "INTEGER"));
		cols.add(new QCDBColumn("Level1ID", "LONG"));
		cols.add(new QCDBColumn("Level2ID", "LONG"));
		cols.add(new QCDBColumn("Level3ID", "LONG"));
		cols.add(new QCDBColumn("Level4ID", "LONG"));
		cols.add(new QCDBColumn("Level5ID", "LONG"));
		cols.add(new QCDBColumn("Level6ID", "LONG"));
		cols.add(new QCDBColumn("ChkdUser", "INTEGER"));
		cols.add(new QCDBColumn("OrigDate", "TEXT"));
		cols.add(new QCDBColumn("ChkdDate", "TEXT"));
		cols.add(new QCDBColumn("ExpDate", "TEXT"));
		cols.add(new QCDBColumn("CloseDate", "TEXT"));
		cols.add(new QCDBColumn("PackageID", "INTEGER"));
		cols.add(new QCDBColumn("ActivityID", "INTEGER"));
		cols.add(new QCDBColumn("SubActivityID", "INTEGER"));
		cols.add(new QCDBColumn("Progress", "INTEGER"));
		cols.add(new QCDBColumn("Notes", "TEXT"));
		cols.add(new QCDBColumn("Status", "TEXT"));
		cols.add(new QCDBColumn("ContractorID", "INTEGER"));
		cols.add(new QCDBColumn("BoqTotal", "DOUBLE"));
		cols.add(new QCDBColumn("BoqConsumed", "DOUBLE"));
		cols.add(new QCDBColumn("BoqUnit", "TEXT"));
		cols.add(new QCDBColumn("NewRec", "TEXT"));
		cols.add(new QCDBColumn("Closed", "TEXT"));
		
		String query = QCHelper.getCreateTableQuery(TABLE_NAME, cols);
		dbObj.execSQL(query);
	}
	
	/**
	 * SQLiteDatabase.insert returns the new row id, or -1 on failure instead of throwing; the
	 * result is not used here.
	 */
	public void insertValues(SQLiteDatabase dbObj) {
		ContentValues cv = getContentValues();
		dbObj.insert(TABLE_NAME, null, cv);
	}
	
	/**
	 * Clears the flag of the single row whose InternalID is given. The instance's own fields are
	 * not read, so any object can make the call.
	 */
	public void updateNewRecordsToBlank(SQLiteDatabase dbObj, int internalID) {
		ContentValues cv = new ContentValues();
		cv.put("NewRec", "");
		dbObj.update(TABLE_NAME, cv, "InternalID=" + internalID, null);
	}
	
	/**
	 * Holds every column except InternalID, which is what lets insert generate the key. For
	 * example, inserting the same object twice yields two rows with identical data and different
	 * InternalIDs.
	 */
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
				
		cv.put("Audit_ID", Audit_ID);
		cv.put("ActID", ActID);
		cv.put("PrjID", PrjID);
		cv.put("PDA_ID", PDA_ID);
		cv.put("Level1ID", Level1ID);
		cv.put("Level2ID", Level2ID);
		cv.put("Level3ID", Level3ID);
		cv.put("Level4ID", Level4ID);
		cv.put("Level5ID", Level5ID);
		cv.put("Level6ID", Level6ID);
		cv.put("PackageID", PackageID);
		cv.put("ActivityID", ActivityID);
		cv.put("SubActivityID", SubActivityID);
		cv.put("Progress", Progress);
		cv.put("BoqTotal", BoqTotal);
		cv.put("BoqConsumed", BoqConsumed);
		cv.put("ChkdUser", ChkdUser);
		cv.put("OrigDate", OrigDate);
		cv.put("ChkdDate", ChkdDate);
		cv.put("ExpDate", ExpDate);
		cv.put("CloseDate", CloseDate);
		cv.put("Notes", Notes);
		cv.put("Status", Status);
		cv.put("ContractorID", ContractorID);
		cv.put("BoqUnit", BoqUnit);
		cv.put("NewRec", NewRec);
		cv.put("Closed", Closed);
		return cv;
	}
	
	
	
	/**
	 * Expects the cursor to sit on a row. Columns are found by name, so their order in the query
	 * does not matter. A query that leaves out a column breaks this, because getColumnIndex
	 * returns -1 for a missing column.
	 */
	public static tblActAuditTrail cursorToTable(Cursor cursor) {
		tblActAuditTrail table = new tblActAuditTrail();
		
		table.InternalID	= cursor.getInt(cursor.getColumnIndex("InternalID"));
		table.Audit_ID		= cursor.getInt(cursor.getColumnIndex("Audit_ID"));
		table.ActID			= cursor.getInt(cursor.getColumnIndex("ActID"));
		table.PrjID			= cursor.getInt(cursor.getColumnIndex("PrjID"));
		table.PDA_ID		= cursor.getInt(cursor.getColumnIndex("PDA_ID"));
		table.Level1ID		= cursor.getLong(cursor.getColumnIndex("Level1ID"));
		table.Level2ID		= cursor.getLong(cursor.getColumnIndex("Level2ID"));
		table.Level3ID		= cursor.getLong(cursor.getColumnIndex("Level3ID"));
		table.Level4ID		= cursor.getLong(cursor.getColumnIndex("Level4ID"));
		table.Level5ID		= cursor.getLong(cursor.getColumnIndex("Level5ID"));
		table.Level6ID		= cursor.getLong(cursor.getColumnIndex("Level6ID"));
		table.ChkdUser		= cursor.getInt(cursor.getColumnIndex("ChkdUser"));
		table.OrigDate		= cursor.getString(cursor.getColumnIndex("OrigDate"));
		table.ChkdDate		= cursor.getString(cursor.getColumnIndex("ChkdDate"));
		table.ExpDate		= cursor.getString(cursor.getColumnIndex("ExpDate"));
		table.CloseDate		= cursor.getString(cursor.getColumnIndex("CloseDate"));
		table.PackageID		= cursor.getInt(cursor.getColumnIndex("PackageID"));
		table.ActivityID	= cursor.getInt(cursor.getColumnIndex("ActivityID"));
		table.SubActivityID	= cursor.getInt(cursor.getColumnIndex("SubActivityID"));
		table.Progress		= cursor.getInt(cursor.getColumnIndex("Progress"));
		table.Notes			= cursor.getString(cursor.getColumnIndex("Notes"));
		table.Status		= cursor.getString(cursor.getColumnIndex("Status"));
		table.ContractorID	= cursor.getInt(cursor.getColumnIndex("ContractorID"));
		table.BoqTotal		= cursor.getDouble(cursor.getColumnIndex("BoqTotal"));
		table.BoqConsumed	= cursor.getDouble(cursor.getColumnIndex("BoqConsumed"));
		table.BoqUnit		= cursor.getString(cursor.getColumnIndex("BoqUnit"));
		// NewRec is read back from storage, so re-inserting a loaded object copies its stored
		// flag.
		table.NewRec		= cursor.getString(cursor.getColumnIndex("NewRec"));
		table.Closed		= cursor.getString(cursor.getColumnIndex("Closed"));
		
		return table;
	}
	
	
}
