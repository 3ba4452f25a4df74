package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * List of groups backed by tblWdcGroup. The query methods append and never clear, so clear() first
 * when reusing an instance.
 */
public class tblWdcGroupArrayList extends ArrayList<tblWdcGroup>{
	// Database fields
		private QCSQLiteDB _SQLiteDB = null;
		private SQLiteDatabase _SQLiteDatabase = null;
		/**
		 * Used only to count rows, so leaving out CategoryID does not change the result.
		 */
		private String[] _AllColumns = { tblWdcGroup.COLUMN_PRIMARY_KEY, tblWdcGroup.COLUMN_GROUP_ID,
				tblWdcGroup.COLUMN_GROUP_NAME, tblWdcGroup.COLUMN_ONLEVELS, tblWdcGroup.COLUMN_PHOTO_REQ };
		public static final String TABLE_NAME = "tblWdcGroup";
		// Create constructor for class
		public tblWdcGroupArrayList() {
		}

		// Create constructor for class
		public tblWdcGroupArrayList(Context mActivityContext) {
			// open() and close() rely on this helper, and only this constructor creates it.
			_SQLiteDB = new QCSQLiteDB(mActivityContext);

		}

		/**
		 * This function fills the ArrayList of tblWdcGroup from database records.
		 * 
		 * @param rs
		 *            - ResultSet of the records used to update data.
		 * @throws SQLException
		 */
		public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
			tblWdcGroup objItem;
			while (rs.next()){
				objItem = new tblWdcGroup();
				objItem.UpdateValuesFromDB(rs);
				this.add(objItem);
			}
		}

		/**
		 * Open database connection in write mode;
		 */
		public void open() throws SQLException {
			// The handle stays null until this runs, and every query and write below uses it.
			_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
		}

		/**
		 * Close the existing SQLite connection.
		 */
		public void close() {
			_SQLiteDB.close();
		}

		/**
		 * This function does automatic writing of data to SQLite.
		 * 
		 * @param rs
		 *            - ResultSet of the records used to update data.
		 * @throws SQLException
		 */
		public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
			// Items already in the list are inserted again along with the rows read from rs.
			UpdateValuesFromDB(rs);
			writeDataToSQLite();
		}

		/**
		 * This function writes the items of this list to SQLite.
		 */
		public void writeDataToSQLite() {
			for (tblWdcGroup item : this) {
				item.insertValues(_SQLiteDatabase);
			}
		}

		/**
		 * Function performs a query to find whether there is any data
		 * available in the currently selected table.
		 */
		public boolean isAnyDataAvailable_selectQuery() {
			Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, _AllColumns, null,
					null, null, null, null);
			cursor.moveToFirst();
			int nRecords = cursor.getCount();
			cursor.close();
			if (nRecords != 0)
				return true;
			else
				return false;
		}

		/**
		 * Returns the last row with this GroupID. When none match it returns a blank tblWdcGroup
		 * with all-zero fields, never null.
		 */
		public tblWdcGroup GetSingleRec(int groupID) {
			String whereConditon = tblWdcGroup.COLUMN_GROUP_ID + "=" + groupID;
			Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereConditon,
					null, null, null, null);
			cursor.moveToFirst();
			tblWdcGroup checkItem = new tblWdcGroup();
			while (!cursor.isAfterLast()) {
				checkItem = tblWdcGroup.cursorToTable(cursor);
				cursor.moveToNext();
			}
			cursor.close();
			return checkItem;
		}

		/**
		 * Retrieve items from SQLite
		 */
		public void querySelectAll() {

			Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null,
					null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				tblWdcGroup lastItem = tblWdcGroup.cursorToTable(cursor);
				this.add(lastItem);
				cursor.moveToNext();
			}
			// Be sure to close the cursor
			cursor.close();
		}

		/**
		 * Adds the groups of one category, sorted by GroupName, to this list.
		 */
		public void GetChklists(int CatagId) {
			String whereConditon = tblWdcGroup.COLUMN_CATEGORY_ID + "=" + CatagId;
			Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereConditon,
					null, null, null, tblWdcGroup.COLUMN_GROUP_NAME);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				tblWdcGroup lastItem = tblWdcGroup.cursorToTable(cursor);
				this.add(lastItem);
				cursor.moveToNext();
			}
			// Be sure to close the cursor
			cursor.close();
		}

		/**
		 * Returns 0 when no group has this ID. With several matches the last one wins, which is
		 * the greatest GroupName because the rows are sorted by name.
		 */
		public int GetOnLevel(int GrpId) {
			int nOnLevel = 0;
			String whereConditon = tblWdcGroup.COLUMN_GROUP_ID + "=" + GrpId;
			Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereConditon,
					null, null, null, tblWdcGroup.COLUMN_GROUP_NAME);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				tblWdcGroup lastItem = tblWdcGroup.cursorToTable(cursor);
				nOnLevel = lastItem.OnLevels;
				cursor.moveToNext();
			}
			// Be sure to close the cursor
			cursor.close();
			return nOnLevel;
		}

		public ArrayList<String> queryGetAllGroupNamesList(){
			
			ArrayList<String> GroupNames = new ArrayList<String>();
			
			Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, new String[]{ tblWdcGroup.COLUMN_GROUP_NAME }, null,
					null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String itemName = cursor.getString(cursor.getColumnIndex(tblWdcGroup.COLUMN_GROUP_NAME));
				GroupNames.add(itemName);
				cursor.moveToNext();
			}
			// Be sure to close the cursor
			cursor.close();
			
			return GroupNames;
		}
		/**
		 * This function deletes all data from currently selected table.
		 */
		public void deleteAllData() {
			_SQLiteDatabase.delete(TABLE_NAME, null, null);
		}

		/**
		 * Function performs rawQuery to return cursor whether there is any data
		 * available in the currently selected table.
		 * **/
		public boolean isAnyDataAvailable() {
			// COUNT(GroupID) ignores NULL GroupID values. COUNT always yields one row, so the
			// isAfterLast check only guards against an empty cursor.
			String selectQuery = "SELECT COUNT(" + tblWdcGroup.COLUMN_GROUP_ID
					+ ") AS nGroupIDs FROM " + tblWdcGroup.TABLE_NAME;
			Cursor cursor = _SQLiteDatabase.rawQuery(selectQuery, null);
			cursor.moveToFirst();
			// If the cursor is currently positioned after the last row, return
			// false
			boolean hasData = false;
			if (!cursor.isAfterLast()) {
				long numberOfGroupIDs = cursor.getLong(cursor
						.getColumnIndex("nGroupIDs"));
				hasData = numberOfGroupIDs > 0;
			}
			cursor.close();
			return hasData;
		}

}
