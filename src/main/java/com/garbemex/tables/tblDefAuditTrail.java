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
 * Audit-trail copy of a tblDefects row, with a local Audit_ID. It waits for upload while NewRec
 * is "Yes".
 */
public class tblDefAuditTrail extends tblDefects {

	public static final String TABLE_NAME = "tblDefAuditTrail";

	public int Audit_ID = 0;

	public tblDefAuditTrail() {
	}

	/**
	 * Snapshots the record; Audit_ID is taken from the same open database.
	 */
	public tblDefAuditTrail(tblDefects t, SQLiteDatabase db) throws SQLException {
		Audit_ID = QCHelper.GetNextAuditId(db);
		DfctID = t.DfctID;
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
		UID = t.UID;
		Contractor = t.Contractor;
		IntimatedTo = t.IntimatedTo;
		ReAssignedTo = t.ReAssignedTo;
		MainItm = t.MainItm;
		SubItm = t.SubItm;
		Orient = t.Orient;
		DfctType = t.DfctType;
		Defect = t.Defect;
		Notes = t.Notes;
		Status = t.Status;
		Severity = t.Severity;
		ExpDate = t.ExpDate;
		OrigDate = t.OrigDate;
		ChkdUser = t.ChkdUser;
		ChkdDate = t.ChkdDate;
		CloseDate = t.CloseDate;
		Closed = t.Closed;
		NextActionBy = t.NextActionBy;
		NewRec = "Yes";
	}

	/**
	 * Reads the current row of a server tblDefAuditTrail ResultSet. The server keeps no Audit_ID,
	 * so it stays 0, and NewRec is blank so the row is never taken as pending.
	 */
	@Override
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		UpdateCommonValuesFromDB(rs);
		Closed = rs.getString("Closed");
		NewRec = "";
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = getColumns();
		columns.add(new QCDBColumn("Audit_ID", "INTEGER"));
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = super.getContentValues();
		values.put("Audit_ID", Audit_ID);
		return values;
	}

	public static tblDefAuditTrail cursorToTable(Cursor cursor) {
		tblDefAuditTrail table = new tblDefAuditTrail();
		table.readCursor(cursor);
		table.Audit_ID = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
		return table;
	}
}
