/*
 * Holds one row of the tblPivotWpChkListImage SQLite table in public fields and converts it
 * between a JDBC ResultSet row, an Android Cursor row and ContentValues for insert.
 * createTableIfDoesNotExist defines the columns that the converters read and write by name, so a
 * column renamed there must be renamed in each converter too. InternalID is read but never
 * written, leaving new ids to the AUTOINCREMENT key.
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

public class tblPivotWpChkListImage
{
	public long InternalID=0;

	public int ImageID=0;

	public int ImageSubID=0;

	public int InspID=0;

	public int ItemID=0;

	public int PrjID=0;
	
	public int ChkID=0;

	public int TabID=0;

	public int Cycle=0;

	public String ImageName="";

	/**
	 * Upload flag; rows loaded from a ResultSet get it reset to empty.
	 */
	public String New="";

	public int AuditTrail_ID=0;

	 /**
	  * Not read from the ResultSet, so rows loaded that way keep 'No' until changed.
	  */
	 public String Confirmed="No";

	public tblPivotWpChkListImage()
	{

	}
	
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException
	{

		// Read with getInt and widened to the long field.
		this.InternalID = rs.getInt("InternalID");

		this.ImageID = rs.getInt("ImageID");

		this.ImageSubID = rs.getInt("ImageSubID");

		this.InspID = rs.getInt("InspID");

		this.ItemID = rs.getInt("ItemID");

		this.PrjID = rs.getInt("PrjID");
		
		this.ChkID = rs.getInt("ChkID");

		this.TabID = rs.getInt("TabID");

		this.Cycle = rs.getInt("Cycle");

		this.ImageName =  rs.getString("ImageName");

		// Set empty whatever the ResultSet holds, since New is never taken from the source row.
		this.New = "";

		this.AuditTrail_ID = rs.getInt("AuditTrail_ID");

	}


	public static final String TABLE_NAME = "tblPivotWpChkListImage";

	public static void createTableIfDoesNotExist(SQLiteDatabase db) 
	{
		ArrayList<QCDBColumn> dbColumns =new ArrayList<QCDBColumn>();
		
		// The only key; getContentValues leaves it out so SQLite assigns the next value on insert.
		dbColumns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
	     
		dbColumns.add(new QCDBColumn("ImageID", "INTEGER"));
		dbColumns.add(new QCDBColumn("ImageSubID","INTEGER"));
		dbColumns.add(new QCDBColumn("InspID","INTEGER"));
		dbColumns.add(new QCDBColumn("ItemID","INTEGER"));
		dbColumns.add(new QCDBColumn("PrjID","INTEGER"));
		dbColumns.add(new QCDBColumn("ChkID","INTEGER"));
		
		dbColumns.add(new QCDBColumn("TabID","INTEGER"));
		dbColumns.add(new QCDBColumn("Cycle",  "INTEGER"));
		dbColumns.add(new QCDBColumn("ImageName",  "STRING"));
		dbColumns.add(new QCDBColumn("New",  "STRING"));

		dbColumns.add(new QCDBColumn("AuditTrail_ID",  "INTEGER"));
		dbColumns.add(new QCDBColumn("Confirmed",  "STRING"));

		
		// The definitions are turned into one statement in this column order and run directly, so
		// any SQL error surfaces as an exception from execSQL.
		String qry =QCHelper.getCreateTableQuery(TABLE_NAME, dbColumns);

		db.execSQL(qry);
		
	}	
	
	public void insertValues (SQLiteDatabase db)
	{
		// The row id returned by insert is ignored, so this object's InternalID keeps its old
		// value.
		db.insert(TABLE_NAME, null, getContentValues());
	}
	
	 public ContentValues getContentValues()
	 {
	     ContentValues updateValues = new ContentValues();

	     updateValues.put("ImageID", Integer.valueOf(this.ImageID));
	     updateValues.put("ImageSubID", Integer.valueOf(this.ImageSubID));
	     updateValues.put("InspID", Integer.valueOf(this.InspID));
	     updateValues.put("ItemID", Integer.valueOf(this.ItemID));
	     updateValues.put("PrjID", Integer.valueOf(this.PrjID));
	     updateValues.put("ChkID", Integer.valueOf(this.ChkID));
	     
	     updateValues.put("TabID", Integer.valueOf(this.TabID));
	     updateValues.put("Cycle", Integer.valueOf(this.Cycle));
	     updateValues.put("ImageName", this.ImageName);
	     updateValues.put("New", this.New);
	     
	     updateValues.put("AuditTrail_ID", Integer.valueOf(this.AuditTrail_ID));
	     updateValues.put("Confirmed", this.Confirmed);

	     return updateValues;
	 }
	
	/**
	 * The cursor must already sit on a row; columns are found by name, so their order in the query
	 * does not matter, and only the current row is read.
	 */
	public static tblPivotWpChkListImage cursorToTable(Cursor cursor) 
	{
		tblPivotWpChkListImage item = new tblPivotWpChkListImage();
		
		item.InternalID = cursor.getLong(cursor.getColumnIndex("InternalID"));
		
		item.ImageID = cursor.getInt(cursor.getColumnIndex("ImageID"));
		
		item.ImageSubID = cursor.getInt(cursor.getColumnIndex("ImageSubID"));
		
		item.InspID = cursor.getInt(cursor.getColumnIndex("InspID"));
		
		item.ItemID = cursor.getInt(cursor.getColumnIndex("ItemID"));
		
		item.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		
		item.ChkID = cursor.getInt(cursor.getColumnIndex("ChkID"));
		
		item.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		
		item.Cycle = cursor.getInt(cursor.getColumnIndex("Cycle"));
		
		item.ImageName = cursor.getString(cursor.getColumnIndex("ImageName"));
		
		item.New = cursor.getString(cursor.getColumnIndex("New"));		
		
		item.AuditTrail_ID = cursor.getInt(cursor.getColumnIndex("AuditTrail_ID"));
		
		item.Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));


		return item;
	}	
	
}
