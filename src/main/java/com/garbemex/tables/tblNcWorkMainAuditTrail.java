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
 * Audit-trail copy of a tblNcWorkMain row, stored in its own table with an Audit_ID; the server
 * keeps it in tblObsWorkMainAuditTrail.
 */
public class tblNcWorkMainAuditTrail extends tblNcWorkMain {

	public static final String TABLE_NAME = "tblNcWorkMainAuditTrail";

	public int Audit_ID = 0;

	public tblNcWorkMainAuditTrail() {
	}

	/**
	 * Snapshots the columns the server's audit trail holds. Audit_ID is taken from the same open
	 * database. NewRec "Yes" marks the snapshot as waiting for upload.
	 */
	public tblNcWorkMainAuditTrail(tblNcWorkMain t, SQLiteDatabase db) throws SQLException {
		Audit_ID = QCHelper.GetNextAuditId_NcMain(db);
		MainID = t.MainID;
		PrjID = t.PrjID;
		TabID = t.TabID;
		Level1ID = t.Level1ID;
		Level2ID = t.Level2ID;
		Level3ID = t.Level3ID;
		Level4ID = t.Level4ID;
		Level5ID = t.Level5ID;
		Level6ID = t.Level6ID;
		RaisedBy = t.RaisedBy;
		ChkdBy = t.ChkdBy;
		OrigDate = t.OrigDate;
		ChkdDate = t.ChkdDate;
		ExpDate = t.ExpDate;
		CategoryID = t.CategoryID;
		GroupID = t.GroupID;
		ItemID = t.ItemID;
		Observation = t.Observation;
		Notes = t.Notes;
		RootCause = t.RootCause;
		CorrectiveAction = t.CorrectiveAction;
		PreventiveAction = t.PreventiveAction;
		Contractor = t.Contractor;
		Status = t.Status;
		NcType = t.NcType;
		IntimatedTo = t.IntimatedTo;
		ReAssignedTo = t.ReAssignedTo;
		MI = t.MI;
		NewRec = "Yes";
	}

	/**
	 * Reads the current row of a tblObsWorkMainAuditTrail ResultSet. NewRec is blank, so a
	 * downloaded row is never taken as pending.
	 */
	@Override
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		UpdateCommonValuesFromDB(rs);
		Audit_ID = rs.getInt("Audit_ID");
		NewRec = "";
	}

	public static void CreateTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = getColumns();
		columns.add(new QCDBColumn("Audit_ID", "INTEGER"));
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	@Override
	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = super.getContentValues();
		values.put("Audit_ID", Audit_ID);
		return values;
	}

	public static tblNcWorkMainAuditTrail cursorToTable(Cursor cursor) {
		tblNcWorkMainAuditTrail table = new tblNcWorkMainAuditTrail();
		table.readCursor(cursor);
		table.Audit_ID = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
		return table;
	}
}
