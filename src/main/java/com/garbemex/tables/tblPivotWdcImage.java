/*
 * Holds one row of the local tblPivotWdcImage table and converts it between three forms. It reads
 * from a JDBC ResultSet, writes ContentValues for an SQLite insert, and reads back from an SQLite
 * Cursor, all using one set of column names. createTableIfDoesNotExist defines those columns, with
 * InternalID as the autoincrement key. getContentValues leaves InternalID out, so SQLite assigns a
 * fresh key on each insert.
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

public class tblPivotWdcImage  {

    public final static String TABLE_NAME = "tblPivotWdcImage";
    public long InternalID = 0;
    public int ImageID = 0;
    public int ImageSubID = 0;
    public int InspID = 0;
    public int ItemID = 0;
    public int PrjID = 0;
    public int ChkID = 0;
    public int TabID = 0;
    public int Cycle = 0;
    public String ImageName = "";
    /**
     * Upload marker column; UpdateValuesFromDB always sets it to an empty string.
     */
    public String New = "";
    public int AuditTrail_ID = 0;
    /**
     * Starts as "No"; only cursorToTable replaces it, and UpdateValuesFromDB leaves the default in
     * place.
     */
    public String Confirmed = "No";
   
    
    public tblPivotWdcImage(){}
    
	/**
	 * Copies every server column except New and Confirmed. The InternalID read here is not written
	 * back on insert, so the local row gets its own key.
	 */
	public void UpdateValuesFromDB(ResultSet records) throws SQLException
	{                
		 this.InternalID = records.getInt("InternalID");
		 this.ImageID = records.getInt("ImageID");
		 this.ImageSubID = records.getInt("ImageSubID");
		 this.InspID = records.getInt("InspID");
		 this.ItemID = records.getInt("ItemID");
		 this.PrjID = records.getInt("PrjID");
		 this.ChkID = records.getInt("ChkID");
		 this.TabID = records.getInt("TabID");
		 this.Cycle = records.getInt("Cycle");
		 this.ImageName = records.getString("ImageName");
		 this.New = "";
		 this.AuditTrail_ID = records.getInt("AuditTrail_ID");
	}
	
	/**
	 * Builds name and type pairs for all thirteen columns and executes the statement that
	 * QCHelper.getCreateTableQuery builds from them.
	 */
	public static void createTableIfDoesNotExist(SQLiteDatabase sqLiteDatabase){
		ArrayList<QCDBColumn> DBColumns = new ArrayList<QCDBColumn>();
		DBColumns.add(new QCDBColumn("InternalID","INTEGER PRIMARY KEY AUTOINCREMENT"));
		DBColumns.add(new QCDBColumn("ImageID","INTEGER"));
		DBColumns.add(new QCDBColumn("ImageSubID","INTEGER"));
		DBColumns.add(new QCDBColumn("InspID","INTEGER"));
		DBColumns.add(new QCDBColumn("ItemID","INTEGER"));
		DBColumns.add(new QCDBColumn("PrjID","INTEGER"));
		DBColumns.add(new QCDBColumn("ChkID","INTEGER"));
		DBColumns.add(new QCDBColumn("TabID","INTEGER"));
		DBColumns.add(new QCDBColumn("Cycle","INTEGER"));
		DBColumns.add(new QCDBColumn("ImageName","STRING"));
		DBColumns.add(new QCDBColumn("New","STRING"));
		DBColumns.add(new QCDBColumn("AuditTrail_ID","INTEGER"));
		DBColumns.add(new QCDBColumn("Confirmed","STRING"));
		String CreateTableQuery = QCHelper.getCreateTableQuery(TABLE_NAME, DBColumns);		
		sqLiteDatabase.execSQL(CreateTableQuery);
	}
	
	/**
	 * The row id that insert returns, or -1 on failure, is discarded.
	 */
	public void insertValues(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.insert(TABLE_NAME, null, getContentValues());
	}
	
	/**
	 * InternalID is left out so the autoincrement key is generated on insert.
	 */
	public ContentValues getContentValues(){
		ContentValues contentValues = new ContentValues();						
				
		contentValues.put("ImageID",this.ImageID);
		contentValues.put("ImageSubID",this.ImageSubID);	
		contentValues.put("InspID",this.InspID);
		contentValues.put("ItemID",this.ItemID);
		contentValues.put("PrjID",this.PrjID);
		contentValues.put("ChkID",this.ChkID);
		contentValues.put("TabID",this.TabID);
		contentValues.put("Cycle",this.Cycle);
		contentValues.put("ImageName",this.ImageName);
		contentValues.put("New",this.New);
		contentValues.put("AuditTrail_ID",this.AuditTrail_ID);
		contentValues.put("Confirmed",this.Confirmed);
		
		return contentValues;
	}
	
	/**
	 * The cursor must already point at a row. All thirteen column names must be present, because a
	 * missing name gives getColumnIndex -1.
	 */
	public static tblPivotWdcImage cursorToTable(Cursor cursor) {
		tblPivotWdcImage pivotWdcImage = new tblPivotWdcImage();
		pivotWdcImage.InternalID = cursor.getLong(cursor.getColumnIndex("InternalID"));
		pivotWdcImage.ImageID = cursor.getInt(cursor.getColumnIndex("ImageID"));
		pivotWdcImage.ImageSubID = cursor.getInt(cursor.getColumnIndex("ImageSubID"));
		pivotWdcImage.InspID = cursor.getInt(cursor.getColumnIndex("InspID"));
		pivotWdcImage.ItemID = cursor.getInt(cursor.getColumnIndex("ItemID"));
		pivotWdcImage.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		pivotWdcImage.ChkID = cursor.getInt(cursor.getColumnIndex("ChkID"));
		pivotWdcImage.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		pivotWdcImage.Cycle = cursor.getInt(cursor.getColumnIndex("Cycle"));
		pivotWdcImage.ImageName = cursor.getString(cursor.getColumnIndex("ImageName"));
		pivotWdcImage.New = cursor.getString(cursor.getColumnIndex("New"));
		pivotWdcImage.AuditTrail_ID = cursor.getInt(cursor.getColumnIndex("AuditTrail_ID"));
		pivotWdcImage.Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));
		return pivotWdcImage;
	}
	
}
