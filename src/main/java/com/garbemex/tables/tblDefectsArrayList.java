package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * List of tblDefects rows with access to the local table. open() must run before any database
 * method. The query methods append to the list without clearing it. A row is pending upload while
 * NewRec is "Yes" or Modified is "Y" or "Yes".
 */
public class tblDefectsArrayList extends ArrayList<tblDefects> {

	public static final String TABLE_NAME = "tblDefects";
	private static final String ORDER_NEWEST = "datetime(ChkdDate) DESC";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblDefectsArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	public void AddWork(tblDefects t) throws SQLException {
		add(t);
		t.insertValues(_SQLiteDatabase);
	}

	public void UpdateWork(tblDefects t) throws SQLException {
		t.updateValues(_SQLiteDatabase);
	}

	/**
	 * Rows read from rs are appended, then every row of the list is inserted.
	 */
	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
		while (rs.next()) {
			tblDefects t = new tblDefects();
			t.UpdateValuesFromDB(rs);
			add(t);
		}
		for (tblDefects t : this)
			t.insertValues(_SQLiteDatabase);
	}

	/**
	 * Highest DfctID of the active project and this tablet's TabID; 0 when there is none.
	 */
	public int GetDfctIDMax() {
		Cursor cursor = _SQLiteDatabase.rawQuery("SELECT MAX(DfctID) AS DfctID FROM " + TABLE_NAME + " WHERE PrjID=? AND TabID=?",
				new String[]{String.valueOf(QCHelper.ActiveProject.PID), String.valueOf(QCHelper.Settings.TabID)});
		int dfctID = 0;
		if (cursor.moveToFirst())
			dfctID = cursor.getInt(cursor.getColumnIndex("DfctID"));
		cursor.close();
		return dfctID;
	}

	/**
	 * Number of distinct flats (Level3ID) among the rows matching whereCondition, which is raw SQL.
	 */
	public int GetFlatsCount(String whereCondition) {
		Cursor cursor = _SQLiteDatabase.rawQuery("SELECT COUNT(DISTINCT Level3ID) AS Flats FROM " + TABLE_NAME + " WHERE " + whereCondition, null);
		int flats = 0;
		if (cursor.moveToFirst())
			flats = cursor.getInt(cursor.getColumnIndex("Flats"));
		cursor.close();
		return flats;
	}

	private void addRows(String where, String[] args, String orderBy) {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, args, null, null, orderBy);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblDefects.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * Every snag of the active project, newest check first.
	 */
	public void querySelectAll() {
		addRows("PrjID=?", new String[]{String.valueOf(QCHelper.ActiveProject.PID)}, ORDER_NEWEST);
	}

	/**
	 * Snags of the active project under the selected location (levels above 0). condition is
	 * appended as it is, so it starts with its own connector, e.g. " AND RaisedBy=7".
	 */
	public void QuerySelectAll4SelectedLocation(String condition) {
		ArrayList<String> args = new ArrayList<String>();
		args.add(String.valueOf(QCHelper.ActiveProject.PID));
		String where = "PrjID=?";
		int[] levels = {QCHelper.level1ID, QCHelper.Level2ID, QCHelper.Level3ID, QCHelper.Level4ID, QCHelper.Level5ID, QCHelper.Level6ID};
		for (int i = 0; i < levels.length; i++) {
			if (levels[i] > 0) {
				where += " AND Level" + (i + 1) + "ID=?";
				args.add(String.valueOf(levels[i]));
			}
		}
		addRows(where + condition, args.toArray(new String[0]), ORDER_NEWEST);
	}

	/**
	 * whereCondition is raw SQL. Newest check first.
	 */
	public void QueryGetPendingForAction(String whereCondition) {
		addRows(whereCondition, null, ORDER_NEWEST);
	}

	public void GetPendingToUploaded() {
		addRows("(NewRec='Yes' OR Modified='Y' OR Modified='Yes')", null, null);
	}

	public void querySelectAllNewRecordsAreYes() {
		addRows("NewRec='Yes'", null, null);
	}

	public void querySelectAllModifiedsAreYes() {
		addRows("(Modified='Y' OR Modified='Yes')", null, null);
	}

	/**
	 * Never null: with no row of that InternalID a blank record comes back.
	 */
	public tblDefects QueryGetSnagDetails(int InternalID) {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "InternalID=?", new String[]{String.valueOf(InternalID)}, null, null, null);
		tblDefects t = new tblDefects();
		if (cursor.moveToFirst())
			t = tblDefects.cursorToTable(cursor);
		cursor.close();
		return t;
	}

	/**
	 * Deletes the row only while it was never uploaded (NewRec "Yes"); returns the rows removed.
	 */
	public int DeleteRecord(int InternalID) {
		return _SQLiteDatabase.delete(TABLE_NAME, "InternalID=? AND NewRec='Yes'", new String[]{String.valueOf(InternalID)});
	}

	/**
	 * Removes the uploaded ('N') and downloaded ('') rows; rows still to upload stay.
	 */
	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, "(Modified='N' AND NewRec='N') OR (Modified='' AND NewRec='')", null);
	}

	public void MarkAsUploaded(int InternalID) {
		ContentValues values = new ContentValues();
		values.put("Modified", "N");
		values.put("NewRec", "N");
		_SQLiteDatabase.update(TABLE_NAME, values, "InternalID=?", new String[]{String.valueOf(InternalID)});
	}
}
