package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * List of categories backed by the local tblWdcCategory table. The query methods append to this
 * list and never clear it, so call clear() before reusing an instance or rows will be duplicated.
 */
public class tblWdcCategoryArrayList extends ArrayList<tblWdcCategory>{
	// Database fields
		private QCSQLiteDB _SQLiteDB = null;
		private SQLiteDatabase _SQLiteDatabase = null;
		private String[] _AllColumns = { "PrimaryKey", "CategoryID",
				"CategoryName" };
		public static final String TABLE_NAME = "tblWdcCategory";
		
		// Create constructor for class
		public tblWdcCategoryArrayList() {
		}

		// Create constructor for class
		public tblWdcCategoryArrayList(Context mActivityContext) {
			// Only this constructor creates the helper. open() and close() need it, so an instance
			// built with no arguments can only hold items.
			_SQLiteDB = new QCSQLiteDB(mActivityContext);

		}

		/**
		 * This function fills the ArrayList of tblWdcCategory from database records.
		 * 
		 * @param rs
		 *            - ResultSet of the records used to update data.
		 * @throws SQLException
		 */
		public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
			tblWdcCategory objItem;
			while (rs.next()){
				objItem = new tblWdcCategory();
				objItem.UpdateValuesFromDB(rs);
				this.add(objItem);
			}
		}

		/**
		 * Open database connection in write mode;
		 */
		public void open() throws SQLException {
			// The handle stays null until this runs, and every query and write below uses it, so
			// open() must come first.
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
			// New rows are added to whatever the list already holds. Every item is then inserted,
			// including any that were loaded earlier.
			UpdateValuesFromDB(rs);
			writeDataToSQLite();
		}

		/**
		 * This function writes the items of this list to SQLite.
		 */
		public void writeDataToSQLite() {
			for (tblWdcCategory item : this) {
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
		 * Returns the last row whose CategoryID matches. When none match it returns a blank
		 * tblWdcCategory, never null.
		 */
		public tblWdcCategory GetSingleRec(int categoryID) {
			String whereConditon = "CategoryID" + "=" + categoryID;
			Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereConditon,
					null, null, null, null);
			cursor.moveToFirst();
			tblWdcCategory checkItem = new tblWdcCategory();
			while (!cursor.isAfterLast()) {
				checkItem = tblWdcCategory.cursorToTable(cursor);
				cursor.moveToNext();
			}
			cursor.close();
			return checkItem;
		}

		/**
		 * Retrieve items from SQLite
		 */
		public void querySelectAll() {

			// Rows are sorted by CategoryName, while the filtered overload keeps table order.
			Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null,
					null, null, "CategoryName");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				tblWdcCategory lastItem = tblWdcCategory.cursorToTable(cursor);
				this.add(lastItem);
				cursor.moveToNext();
			}
			// Be sure to close the cursor
			cursor.close();
		}
			
		public void querySelectAll(int CategoryID) {

			String whereConditon = "CategoryID" + "=" + CategoryID;
			Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereConditon,
					null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				tblWdcCategory lastItem = tblWdcCategory.cursorToTable(cursor);
				this.add(lastItem);
				cursor.moveToNext();
			}
			// Be sure to close the cursor
			cursor.close();
		}

		public ArrayList<String> queryGetAllCategoryNamesList(){
			
			ArrayList<String> categoryNames = new ArrayList<String>();
			
			Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, new String[]{ "CategoryName" }, null,
					null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String itemName = cursor.getString(cursor.getColumnIndex("CategoryName"));
				categoryNames.add(itemName);
				cursor.moveToNext();
			}
			// Be sure to close the cursor
			cursor.close();
			
			return categoryNames;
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
			// COUNT(CategoryID) skips rows whose CategoryID is NULL, so a table holding only such
			// rows reports false. Without GROUP BY the aggregate always returns exactly one row.
			String selectQuery = "SELECT COUNT(" + "CategoryID"
					+ ") AS nGroupIDs FROM " + TABLE_NAME;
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
