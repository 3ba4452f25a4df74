/*
 * Holds one package as an id and a name, and moves it between a JDBC result set, the local
 * tblPackage SQLite table and Android cursors. createTableIfDoesNotExist must create the table
 * before any insert or update.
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

public class tblPackage {
	public static final String TABLE_NAME	= "tblPackage";
	public int PackageID;
	public String PackageName;

	public tblPackage() {
		this.PackageID			= 0;
		this.PackageName		= "";
	}

	public tblPackage(int p_PackageID, String p_PackageName) {
		this.PackageID			= p_PackageID;
		this.PackageName		= p_PackageName;
	}

	@Override
	public String toString() {
		// Returns only the name, which is null when the stored name was NULL.
		return this.PackageName;
	}

	/**
	 * Windows line breaks in names are flattened, so "A\r\nB" becomes "A B". A lone "\n" is kept.
	 */
	public void UpdateValuesFromDB(ResultSet p_ResultSet) throws SQLException {
		this.PackageID			= p_ResultSet.getInt("PackageID");
		this.PackageName		= p_ResultSet.getString("PackageName");
		// The null check covers a NULL PackageName column, for which getString returns null; such
		// a name is kept as null.
		if (this.PackageName != null && this.PackageName.contains("\r\n")) {
			this.PackageName = PackageName.replace("\r\n", " ");
		}
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase p_SQLiteDatabase) {
		ArrayList<QCDBColumn> Columns = new ArrayList<QCDBColumn>();

		// PrimaryKey is a separate autoincrement key that getContentValues never sets. PackageID
		// has no unique constraint, so inserting the same package twice leaves two rows.
		Columns.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		Columns.add(new QCDBColumn("PackageID", "INTEGER"));
		Columns.add(new QCDBColumn("PackageName", "TEXT"));

		p_SQLiteDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, Columns));
	}

	public void insertValues(SQLiteDatabase p_SQLiteDatabase) {
		p_SQLiteDatabase.insert(TABLE_NAME, null, this.getContentValues());
	}

	/**
	 * The update applies these two values to the rows in tblPackage with this PackageID.
	 */
	public void updateValues(SQLiteDatabase p_SQLiteDatabase) {
		ContentValues cv = this.getContentValues();
		String whereCondition = "PackageID = ?";
		p_SQLiteDatabase.update(TABLE_NAME, cv, whereCondition, new String[] { String.valueOf(this.PackageID) });
	}

	/**
	 * Writes only PackageID and PackageName, so PrimaryKey is assigned by SQLite on insert and
	 * left unchanged by update.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();

		values.put("PackageID", this.PackageID);
		values.put("PackageName", this.PackageName);

		return values;
	}

	/**
	 * Reads only PackageID and PackageName from the current row. It therefore also accepts result
	 * sets without PrimaryKey, such as the joined query in tblPackageArrayList.GetFlats, whose
	 * PackageName holds a combined label.
	 */
	public static tblPackage cursorToTable(Cursor cursor) {
		tblPackage table = new tblPackage();

		table.PackageID = cursor.getInt(cursor.getColumnIndex("PackageID"));
		table.PackageName = cursor.getString(cursor.getColumnIndex("PackageName"));

		return table;
	}
}
