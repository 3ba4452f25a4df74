/*
 * Stores audit snapshots of checklist items in their own table, which has the parent's columns
 * plus Audit_ID. The copying constructor makes a local snapshot marked NewRec "Yes" for upload,
 * and UpdateValuesFromDB reads a server snapshot with NewRec "". Audit_ID is added at each point
 * where the parent handles columns: the schema, the value map and the cursor reader.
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
 * A snapshot of a tblHsWorkSub row in tblHsWorkSubAuditTrail: the same columns plus Audit_ID.
 */
public class tblHsWorkSubAuditTrail extends tblHsWorkSub {

	public static final String TABLE_NAME = "tblHsWorkSubAuditTrail";

	public int Audit_ID = 0;

	/**
	 * Used by cursorToTable and by the list's server load; Modified and Confirmed keep their field
	 * defaults of "" and "No".
	 */
	public tblHsWorkSubAuditTrail() { }

	/**
	 * Copies the item under the next Audit_ID, read from the given open database. NewRec "Yes"
	 * queues the snapshot for upload.
	 */
	public tblHsWorkSubAuditTrail(tblHsWorkSub sub, SQLiteDatabase db) throws SQLException {
		// Audit_ID is fetched first, from the same database that the snapshot will later be
		// inserted into.
		Audit_ID = QCHelper.GetNextAuditId_HsSub(db);
		// This copies the item's key, but getContentValues leaves it out, so the stored snapshot
		// gets its own new key in the audit table.
		InternalID = sub.InternalID;
		MainID = sub.MainID;
		InspID = sub.InspID;
		PrjID = sub.PrjID;
		TabID = sub.TabID;
		Cycle = sub.Cycle;
		ChkdBy = sub.ChkdBy;
		ChkdDate = sub.ChkdDate;
		GroupID = sub.GroupID;
		ItemID = sub.ItemID;
		Specification = sub.Specification;
		Description = sub.Description;
		CurrentStatus = sub.CurrentStatus;
		Status_Cont = sub.Status_Cont;
		Status_Client = sub.Status_Client;
		NewRec = "Yes";
	}

	/**
	 * Reads a server row of tblHsWorkSubAuditTrail; NewRec "" keeps it out of the upload.
	 */
	@Override
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		InternalID = rs.getInt("InternalID");
		Audit_ID = rs.getInt("Audit_ID");
		MainID = rs.getInt("MainID");
		InspID = rs.getInt("InspID");
		PrjID = rs.getInt("PrjID");
		TabID = rs.getInt("TabID");
		Cycle = rs.getInt("Cycle");
		ChkdBy = rs.getInt("ChkdBy");
		ChkdDate = rs.getString("ChkdDate");
		GroupID = rs.getInt("GroupID");
		ItemID = rs.getInt("ItemID");
		Specification = rs.getString("Specification");
		Description = rs.getString("Description");
		CurrentStatus = rs.getString("CurrentStatus");
		Status_Cont = rs.getString("Status_Cont");
		Status_Client = rs.getString("Status_Client");
		NewRec = "";
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = getColumns();
		// getColumns builds a new list on each call, so inserting at index 1 puts Audit_ID right
		// after InternalID without changing tblHsWorkSub's schema.
		columns.add(1, new QCDBColumn("Audit_ID", "INTEGER"));
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	@Override
	public void insertValues(SQLiteDatabase db) {
		// Overridden so the row goes into the audit table, with the Audit_ID column included,
		// instead of into tblHsWorkSub.
		db.insert(TABLE_NAME, null, getContentValues());
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = super.getContentValues();
		values.put("Audit_ID", Audit_ID);
		return values;
	}

	public static tblHsWorkSubAuditTrail cursorToTable(Cursor cursor) {
		tblHsWorkSubAuditTrail table = new tblHsWorkSubAuditTrail();
		table.setValuesFromCursor(cursor);
		// Read after setValuesFromCursor, because the parent's reader does not know about this
		// column.
		table.Audit_ID = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
		return table;
	}
}
