/*
 * A list of tblDlrCount records that also wraps a local SQLite connection. Only the Context
 * constructor creates _SQLiteDB, so open() and close() need it, and open() must run before any
 * method that uses _SQLiteDatabase. Query methods append matching rows without clearing the list,
 * so two calls in a row accumulate both results. Sync state lives in the NewRec and Modified text
 * columns: pending rows carry 'Yes' (or 'Y' for Modified), MarkAsUploaded sets both to 'N', and
 * deleteAllData drops only settled or blank rows.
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

public class tblDlrCountArrayList extends ArrayList<tblDlrCount> {
	public static final String TABLE_NAME = "tblDlrCount";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblDlrCountArrayList() {
	}

	public tblDlrCountArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	/**
	 * The row is added to the list before it is inserted. The rowid from insert is not kept, so
	 * this object's InternalID stays 0, and a later UpdateWork on it matches by PrjID, TabID,
	 * DlrID and LaborTypeID.
	 */
	public void AddWork(tblDlrCount newRec) throws SQLException {
		add(newRec);
		newRec.insertValues(_SQLiteDatabase);
	}

	public void UpdateWork(tblDlrCount currRec) throws SQLException {
		currRec.updateValues(_SQLiteDatabase);
	}

	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		while (rs.next()) {
			tblDlrCount mWork = new tblDlrCount();
			mWork.UpdateValuesFromDB(rs);
			add(mWork);
		}
	}

	/**
	 * Reads the largest DlrID for the active project and for the TabID in QCHelper.Settings.
	 * mDfctID starts at 0 and is replaced by the value of the single aggregate row.
	 */
	public int GetDfctIDMax() {
		String sqlQry = "SELECT MAX(DlrID) AS mDfctID FROM " + TABLE_NAME 
				+ " WHERE PrjID=" + QCHelper.ActiveProject.PID
				+ " AND TabID=" + QCHelper.Settings.TabID;
		int mDfctID = 0;

		Cursor cursor = _SQLiteDatabase.rawQuery(sqlQry, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			mDfctID = cursor.getInt(cursor.getColumnIndex("mDfctID"));
			break;
		}
		// Make sure to close the cursor
		cursor.close();
		return mDfctID;
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	/**
	 * writeAllDataToSQLite inserts every element of the list, including any that were added before
	 * this call.
	 */
	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
		// Get Server recordset to local ArrayList table
		UpdateValuesFromDB(rs);
		// Then, write all data to SQLite database
		writeAllDataToSQLite();
	}

	public void writeAllDataToSQLite() {
		for (tblDlrCount dataRec : this) {
			dataRec.insertValues(_SQLiteDatabase);
		}
	}

	/**
	 * When no row matches, returns a blank tblDlrCount with isExiting false, never null, so
	 * callers can test isExiting.
	 */
	public tblDlrCount QueryGetSnagDetails(int currInternalId) {
		String whereCondition = "InternalID=" + currInternalId;

		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
				whereCondition, null, null, null, null);

		cursor.moveToFirst();
		tblDlrCount currRec = new tblDlrCount();
		while (!cursor.isAfterLast()) {
			currRec = tblDlrCount.cursorToTable(cursor);
			currRec.isExiting = true;
			cursor.moveToNext();
		}

		// Make sure to close the cursor
		cursor.close();
		return currRec;
	}

	/**
	 * tblDlrCount has no level columns, so only the project is filtered. whereAdvanced is appended
	 * with no separator: PrjID=5 and " AND TabID=2" give "PrjID=5 AND TabID=2".
	 */
	public void QuerySelectAll4SelectedLocation(String whereAdvanced) {
		String whereConditionLevels = "PrjID=" + QCHelper.ActiveProject.PID + whereAdvanced;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
				whereConditionLevels,
				null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblDlrCount dlrRec = tblDlrCount.cursorToTable(cursor);
			dlrRec.isExiting = true;
			add(dlrRec);
			cursor.moveToNext();
		}

		// Make sure to close the cursor
		cursor.close();
	}

	/**
	 * whereCondition is passed through as given. Unlike querySelectAll, the loaded rows keep
	 * isExiting false.
	 */
	public void QueryGetPendingForAction(String whereCondition) {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
				whereCondition,
				null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblDlrCount.cursorToTable(cursor));
			cursor.moveToNext();
		}

		// Make sure to close the cursor
		cursor.close();
	}

	/**
	 * Counts distinct Level3ID values in tblDlr, not in this table. whereIDWithParam must be a
	 * complete condition because "WHERE " comes before it.
	 */
	public int GetFlatsCount(String whereIDWithParam) {
		String sqlQry = "SELECT COUNT(Distinct Level3ID) As Flats FROM tblDlr WHERE " + whereIDWithParam;
		int nFlats = 0;

		Cursor cursor = _SQLiteDatabase.rawQuery(sqlQry, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			nFlats = cursor.getInt(cursor.getColumnIndex("Flats"));
			break;
		}
		cursor.close();
		return nFlats;
	}

	/**
	 * tblDlrCount has neither level columns nor ChkdDate, so only the project is filtered and
	 * the newest rows come first.
	 */
	public void querySelectAll() {
		String whereConditionLevels = "PrjID=" + QCHelper.ActiveProject.PID;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
				whereConditionLevels,
				null, null, null, "InternalID DESC");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblDlrCount mWork = tblDlrCount.cursorToTable(cursor);
			mWork.isExiting = true;
			add(mWork);
			cursor.moveToNext();
		}

		// Make sure to close the cursor
		cursor.close();
	}

	public void querySelectLaborCount(int DlrID, int TabID) {
		String whereConditionLevels = "PrjID=" + QCHelper.ActiveProject.PID
				+ " AND TabID=" + TabID
				+ " AND DlrID=" + DlrID
				;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
				whereConditionLevels,
				null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblDlrCount mWork = tblDlrCount.cursorToTable(cursor);
			mWork.isExiting = true;
			add(mWork);
			cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * Example: level1ID 4 and Level2ID 9 give " Level1ID=4 AND Level2ID=9"; when both are 0 the
	 * result is "".
	 */
	public String getWhereConditionWithSelectedLevels() {
		String whereCondtionStr = "";
		if (QCHelper.level1ID > 0) {
			whereCondtionStr = " Level1ID=" + QCHelper.level1ID;
		}

		if (QCHelper.Level2ID > 0) {
			whereCondtionStr = whereCondtionStr + " AND Level2ID=" + QCHelper.Level2ID;
		}
		return whereCondtionStr;
	}

	/**
	 * Selects rows that wait for upload, either new or modified; 'Y' is accepted for Modified
	 * only.
	 */
	public void GetPendingToUploaded() {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
				"(NewRec='Yes' OR Modified='Yes' OR Modified='Y')",
				null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblDlrCount.cursorToTable(cursor));
			cursor.moveToNext();
		}

		// Make sure to close the cursor
		cursor.close();
	}

	public void querySelectAllModifiedsAreYes() {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
				"Modified='Yes' OR Modified='Y'",
				null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblDlrCount.cursorToTable(cursor));
			cursor.moveToNext();
		}

		// Make sure to close the cursor
		cursor.close();
	}

	public void querySelectAllNewRecordsAreYes() {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
				"NewRec='Yes'",
				null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblDlrCount.cursorToTable(cursor));
			cursor.moveToNext();
		}

		// Make sure to close the cursor
		cursor.close();
	}

	public tblDlrCount querySelectForItemIDAndLevelIds() {
		return tblDlrCount.querySelectForItemIDAndLevelIds(_SQLiteDatabase);
	}

	/**
	 * Rows still flagged 'Yes' or with mixed flags survive, and so do rows whose flags are NULL,
	 * since NULL compares as unknown. Rows imported through UpdateValuesFromDB have '' flags and
	 * are removed.
	 */
	public void deleteAllData() {
		// Only records that are already uploaded or untouched
		_SQLiteDatabase.delete(TABLE_NAME, 
				"(Modified='N' And NewRec='N') OR (Modified='' And NewRec='')", 
				null);
	}

	/**
	 * Returns the number of deleted rows. This is 0 when the row was already uploaded or does not
	 * exist, because only NewRec='Yes' qualifies.
	 */
	public int DeleteRecord(int currInternalId) {
		String whereClause = "InternalID=" + currInternalId +
				" AND NewRec='Yes'";
		return _SQLiteDatabase.delete(TABLE_NAME, whereClause, null);
	}

	/**
	 * Removes every not-yet-uploaded count for the tblDlr record's PrjID and DlrID, across all
	 * tabs and labor types.
	 */
	public int DeleteMultipleRecords(tblDlr currDlrRec) {
		String whereClause = "PrjID=" + currDlrRec.PrjID +
				" AND DlrID=" + currDlrRec.DlrID + 
				" AND NewRec='Yes'";
		return _SQLiteDatabase.delete(TABLE_NAME, whereClause, null);
	}

	/**
	 * Setting both flags to 'N' takes the row out of GetPendingToUploaded and makes it eligible
	 * for deleteAllData.
	 */
	public void MarkAsUploaded(int currInternalId) {
		// find based on InternalID
		ContentValues values = new ContentValues();
		values.put("Modified", "N");
		values.put("NewRec", "N");

		String whereCondition = "InternalID=" + currInternalId;
		_SQLiteDatabase.update(
				TABLE_NAME, 
				values, 
				whereCondition, 
				null);
	}
}
