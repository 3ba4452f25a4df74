/*
 * Maps one row of the tblPivotCusFlatImage table between three forms: a JDBC ResultSet row, an
 * Android SQLite Cursor row, and ContentValues for an insert. createTableIfDoesNotExist builds an
 * ordered column list, passes it to QCHelper.getCreateTableQuery and runs the resulting SQL. Once
 * a record's fields are filled from either source, insertValues writes them locally through
 * getContentValues.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.sql.SQLException;
import java.util.ArrayList;

public class tblPivotCusFlatImage {
	
	
	public static final String TABLE_NAME = "tblPivotCusFlatImage"; 	
	public long InternalID;
	public int ImageID;
	public int ImageSubID;
	public int InspID;
	public int PrjID;
	public int ChkID;
	public int TabID;	
	public int Cycle;
	public String ImageName;
	public String New;
	public int AuditTrail_ID;
	public String Confirmed;
	
	/**
	 * Numeric fields start at 0, ImageName and New start empty, and Confirmed starts as "No", so a
	 * record that is inserted without its fields being set is stored with Confirmed "No".
	 */
	public tblPivotCusFlatImage() {
		this.InternalID = 0;
		this.ImageID = 0;
		this.ImageSubID = 0;
		this.InspID = 0;
		this.PrjID = 0;
		this.ChkID = 0;
		this.TabID = 0;
		this.Cycle = 0;
		this.ImageName = "";
		this.New = "";
		this.AuditTrail_ID = 0;
		this.Confirmed = "No";
	}
	
	/**
	 * Copies the JDBC row the caller has already advanced rs to. New is reset to "" rather than
	 * read, and Confirmed is not read, so it keeps its current value, which is "No" on a fresh
	 * record. InternalID is read as an int and widened to long.
	 */
	public void UpdateValuesFromDB(java.sql.ResultSet rs) throws SQLException {
		try{			
			InternalID 		= rs.getInt("InternalID");
			ImageID 		= rs.getInt("ImageID");
			ImageSubID 		= rs.getInt("ImageSubID");
			InspID 			= rs.getInt("InspID");
			PrjID 			= rs.getInt("PrjID");
			ChkID 			= rs.getInt("ChkID");
			TabID 			= rs.getInt("TabID");
			Cycle 			= rs.getInt("Cycle");
			ImageName 		= rs.getString("ImageName");
			New 			= "";
			AuditTrail_ID 	= rs.getInt("AuditTrail_ID");
			
		}catch (Exception ex){
			throw ex;
		}
	}
	
	
	  public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		    // Create the table arraylist
			
		  
		  	ArrayList<QCDBColumn> aColumns = new ArrayList<QCDBColumn>();
		  	
		  	// SQLite assigns InternalID on insert, and getContentValues leaves it out, so each
		  	// insert gets a new key instead of reusing the source row's key.
		  	aColumns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
			aColumns.add(new QCDBColumn("ImageID", "INTEGER"));
			aColumns.add(new QCDBColumn("ImageSubID", "INTEGER"));
			aColumns.add(new QCDBColumn("InspID", "INTEGER"));
			aColumns.add(new QCDBColumn("PrjID", "INTEGER"));
			aColumns.add(new QCDBColumn("ChkID", "INTEGER"));
			aColumns.add(new QCDBColumn("TabID", "INTEGER"));
			aColumns.add(new QCDBColumn("Cycle", "INTEGER"));
			aColumns.add(new QCDBColumn("ImageName", "STRING"));
			aColumns.add(new QCDBColumn("New", "STRING"));
			aColumns.add(new QCDBColumn("AuditTrail_ID", "INTEGER"));	
			aColumns.add(new QCDBColumn("Confirmed", "STRING"));
			
			
		    //  run the query
		    String qCreateTable = QCHelper.getCreateTableQuery(TABLE_NAME, aColumns);
		    
		    database.execSQL( qCreateTable );

	  }
	  
	  /**
	   * Inserts one row with the values from getContentValues. The row id that insert returns is
	   * not kept, so InternalID on this object is not updated.
	   */
	  public void insertValues(SQLiteDatabase pSQLiteDatabase){
		  pSQLiteDatabase.insert("tblPivotCusFlatImage", null, getContentValues());
	  }
		
	  public ContentValues getContentValues(){
			
			ContentValues values = new ContentValues();
	        values.put("ImageID", this.ImageID);
	        values.put("ImageSubID", this.ImageSubID);
	        values.put("InspID", this.InspID);
	        values.put("PrjID", this.PrjID);
	        values.put("ChkID", this.ChkID);
	        values.put("TabID", this.TabID);
	        values.put("Cycle", this.Cycle);	        
	        values.put("ImageName", this.ImageName);
	        values.put("New", this.New);
	        values.put("AuditTrail_ID", this.AuditTrail_ID);
	        values.put("Confirmed", this.Confirmed);
	        
	        return values;
		}
	
	  /**
	   * Reads the row at the cursor's current position by column name. The caller must position
	   * the cursor first. New and Confirmed are taken exactly as stored.
	   */
	  public static tblPivotCusFlatImage cursorToTable(Cursor cursor) {
		  tblPivotCusFlatImage rec = new tblPivotCusFlatImage();
		  
		  rec.InternalID =      cursor.getLong( cursor.getColumnIndex("InternalID") );
		  rec.ImageID =         cursor.getInt( cursor.getColumnIndex("ImageID") );
		  rec.ImageSubID =      cursor.getInt( cursor.getColumnIndex("ImageSubID") );
		  rec.InspID =      	cursor.getInt( cursor.getColumnIndex("InspID") );
		  rec.PrjID =      		cursor.getInt( cursor.getColumnIndex("PrjID") );
		  rec.ChkID =      		cursor.getInt( cursor.getColumnIndex("ChkID") );
		  rec.TabID =      		cursor.getInt( cursor.getColumnIndex("TabID") );
		  rec.Cycle =      		cursor.getInt( cursor.getColumnIndex("Cycle") );
		  rec.ImageName =      	cursor.getString( cursor.getColumnIndex("ImageName") );
		  rec.New =             cursor.getString(cursor.getColumnIndex("New"));
		  rec.AuditTrail_ID =   cursor.getInt(cursor.getColumnIndex("AuditTrail_ID"));
		  rec.Confirmed =       cursor.getString(cursor.getColumnIndex("Confirmed"));
		  return rec;
		}
}
