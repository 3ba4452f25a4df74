/*
 * Maps one HSE photo between a server ResultSet, the ContentValues written to the local table and
 * an Android Cursor read from it. The column set in createTableIfDoesNotExist is the one that
 * getContentValues writes and cursorToTable reads. SQLite generates InternalID, so
 * getContentValues leaves it out and only cursorToTable fills it from the table. Rows from the
 * server get a blank New, while local code sets the flags itself before calling insertValues.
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
 * One photo of an HSE checklist item (tblPivotHsImage), linked to the tblHsWorkSub row by PrjID,
 * TabID and InspID. New is "Yes" until the photo is uploaded; Confirmed is "Yes" once the
 * inspection is confirmed, and only then is the photo uploaded.
 */
public class tblPivotHsImage {

	public final static String TABLE_NAME = "tblPivotHsImage";

	/**
	 * SQLite assigns this key on insert; it is 0 on an object that was not read back from the
	 * table.
	 */
	public long InternalID = 0;
	public int ImageID = 0;
	public int InspID = 0;
	public int ItemID = 0;
	public int PrjID = 0;
	public int TabID = 0;
	public int Cycle = 0;
	public String ImageName = "";
	public String New = "";
	public int AuditTrail_ID = 0;
	/**
	 * Defaults to "No", so a new object stays unconfirmed unless the caller changes it.
	 */
	public String Confirmed = "No";

	/**
	 * Reads a server row; New "" marks it as already uploaded.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		// The server's InternalID is kept on the object but not stored locally, because
		// getContentValues omits it.
		InternalID = rs.getInt("InternalID");
		ImageID = rs.getInt("ImageID");
		InspID = rs.getInt("InspID");
		PrjID = rs.getInt("PrjID");
		TabID = rs.getInt("TabID");
		// ItemID, Cycle and Confirmed are not read here, so downloaded rows keep 0, 0 and "No".
		ImageName = rs.getString("ImageName");
		AuditTrail_ID = rs.getInt("AuditTrail_ID");
		New = "";
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		// With AUTOINCREMENT, SQLite never reuses a key that was used before, even after its row
		// is deleted.
		columns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		columns.add(new QCDBColumn("ImageID", "INTEGER"));
		columns.add(new QCDBColumn("InspID", "INTEGER"));
		columns.add(new QCDBColumn("ItemID", "INTEGER"));
		columns.add(new QCDBColumn("PrjID", "INTEGER"));
		columns.add(new QCDBColumn("TabID", "INTEGER"));
		columns.add(new QCDBColumn("Cycle", "INTEGER"));
		columns.add(new QCDBColumn("ImageName", "TEXT"));
		columns.add(new QCDBColumn("New", "TEXT"));
		columns.add(new QCDBColumn("AuditTrail_ID", "INTEGER"));
		columns.add(new QCDBColumn("Confirmed", "TEXT"));
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		// InternalID is left out so that the database assigns it; inserting the same object twice
		// therefore creates two rows.
		values.put("ImageID", ImageID);
		values.put("InspID", InspID);
		values.put("ItemID", ItemID);
		values.put("PrjID", PrjID);
		values.put("TabID", TabID);
		values.put("Cycle", Cycle);
		values.put("ImageName", ImageName);
		values.put("New", New);
		values.put("AuditTrail_ID", AuditTrail_ID);
		values.put("Confirmed", Confirmed);
		return values;
	}

	public static tblPivotHsImage cursorToTable(Cursor cursor) {
		tblPivotHsImage image = new tblPivotHsImage();
		// Columns are looked up by name, so the cursor must include all of them, as a query with a
		// null projection does.
		image.InternalID = cursor.getLong(cursor.getColumnIndex("InternalID"));
		image.ImageID = cursor.getInt(cursor.getColumnIndex("ImageID"));
		image.InspID = cursor.getInt(cursor.getColumnIndex("InspID"));
		image.ItemID = cursor.getInt(cursor.getColumnIndex("ItemID"));
		image.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		image.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		image.Cycle = cursor.getInt(cursor.getColumnIndex("Cycle"));
		image.ImageName = cursor.getString(cursor.getColumnIndex("ImageName"));
		image.New = cursor.getString(cursor.getColumnIndex("New"));
		image.AuditTrail_ID = cursor.getInt(cursor.getColumnIndex("AuditTrail_ID"));
		image.Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));
		return image;
	}
}
