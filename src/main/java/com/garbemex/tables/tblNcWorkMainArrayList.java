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
 * List of tblNcWorkMain rows with access to the local table. open() must run before any database
 * method. The query methods append to the list without clearing it. A row is pending upload while
 * NewRec or Modified is "Yes"; MarkAsUploaded sets both to "N".
 */
public class tblNcWorkMainArrayList extends ArrayList<tblNcWorkMain> {

	public static final String TABLE_NAME = "tblNcWorkMain";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblNcWorkMainArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	public void AddWorkMain(tblNcWorkMain t) throws SQLException {
		add(t);
		t.insertValues(_SQLiteDatabase);
	}

	public void UpdateWorkMain(tblNcWorkMain t) throws SQLException {
		t.updateValues(_SQLiteDatabase);
	}

	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		while (rs.next()) {
			tblNcWorkMain t = new tblNcWorkMain();
			t.UpdateValuesFromDB(rs);
			add(t);
		}
	}

	/**
	 * Rows read from rs are appended, then every row of the list is inserted.
	 */
	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
		UpdateValuesFromDB(rs);
		for (tblNcWorkMain t : this)
			t.insertValues(_SQLiteDatabase);
	}

	/**
	 * Highest MainID of the active project and this tablet's TabID; 0 when there is none.
	 */
	public int GetInspectionIdMax() {
		Cursor cursor = _SQLiteDatabase.rawQuery("SELECT MAX(MainID) AS MainID FROM " + TABLE_NAME + " WHERE PrjID=? AND TabID=?",
				new String[]{String.valueOf(QCHelper.ActiveProject.PID), String.valueOf(QCHelper.Settings.TabID)});
		int mainID = 0;
		if (cursor.moveToFirst())
			mainID = cursor.getInt(cursor.getColumnIndex("MainID"));
		cursor.close();
		return mainID;
	}

	private void addRows(String where, String[] args, String orderBy) {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, args, null, null, orderBy);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			add(tblNcWorkMain.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}

	public void QuerySelectAllNewRecordsAreYes() {
		addRows("NewRec='Yes'", null, null);
	}

	public void QuerySelectAllModifiedsAreYes() {
		addRows("Modified='Yes'", null, null);
	}

	public void GetPendingToUploaded() {
		addRows("(NewRec='Yes' OR Modified='Yes')", null, null);
	}

	/**
	 * whereCondition is raw SQL. Newest check first.
	 */
	public void QueryGetPendingForAction(String whereCondition) {
		addRows(whereCondition, null, "datetime(ChkdDate) DESC");
	}

	/**
	 * Rows of the active project under the selected location (levels above 0), plus condition,
	 * which is raw SQL such as "RaisedBy=7 AND Status='New'". Newest check first.
	 */
	public void QuerySelectAll4SelectedLocation(String condition) {
		ArrayList<String> args = new ArrayList<String>();
		args.add(String.valueOf(QCHelper.ActiveProject.PID));
		String where = "PrjID=?" + getWhereConditionWithSelectedLevels(args) + " AND " + condition;
		addRows(where, args.toArray(new String[0]), "datetime(ChkdDate) DESC");
	}

	/**
	 * For example, level1ID 5 and Level2ID 8 with the rest 0 give " AND Level1ID=? AND
	 * Level2ID=?" with 5 and 8 added to args.
	 */
	private static String getWhereConditionWithSelectedLevels(ArrayList<String> args) {
		int[] levels = {QCHelper.level1ID, QCHelper.Level2ID, QCHelper.Level3ID, QCHelper.Level4ID, QCHelper.Level5ID, QCHelper.Level6ID};
		String where = "";
		for (int i = 0; i < levels.length; i++) {
			if (levels[i] > 0) {
				where += " AND Level" + (i + 1) + "ID=?";
				args.add(String.valueOf(levels[i]));
			}
		}
		return where;
	}

	/**
	 * MainIDs of the rows still to upload, comma separated ("12,15"), or "" when there are none.
	 * The download leaves these records out so that the local changes are not overwritten.
	 */
	public String QueryGetMainIDsNotUploaded() {
		return joinColumnOfPending("MainID");
	}

	/**
	 * TabIDs of the same rows, in the same order.
	 */
	public String QueryGetTabIDsNotUploaded() {
		return joinColumnOfPending("TabID");
	}

	private String joinColumnOfPending(String column) {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, new String[]{column}, "(NewRec='Yes' OR Modified='Yes')", null, null, null, "InternalID");
		String values = "";
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			values += (values.length() == 0 ? "" : ",") + cursor.getInt(0);
			cursor.moveToNext();
		}
		cursor.close();
		return values;
	}

	/**
	 * Removes the uploaded ('N') and downloaded ('') rows; rows still to upload stay.
	 */
	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, "(Modified='N' AND NewRec='N') OR (Modified='' AND NewRec='')", null);
	}

	/**
	 * whereCondition is raw SQL.
	 */
	public void DeleteRecs(String whereCondition) {
		_SQLiteDatabase.delete(TABLE_NAME, whereCondition, null);
	}

	public void MarkAsUploaded(int InternalID) {
		ContentValues values = new ContentValues();
		values.put("Modified", "N");
		values.put("NewRec", "N");
		_SQLiteDatabase.update(TABLE_NAME, values, "InternalID=?", new String[]{String.valueOf(InternalID)});
	}
}
