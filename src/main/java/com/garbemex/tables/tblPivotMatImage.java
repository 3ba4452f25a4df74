/*
 * Maps one row of the tblPivotMatImage table between a JDBC ResultSet row, an Android SQLite
 * Cursor row, and ContentValues for an insert, with rows scoped by ItemID.
 * createTableIfDoesNotExist runs the SQL that QCHelper.getCreateTableQuery builds from the column
 * list. The table has an Edited column that has no field here: getContentValues and cursorToTable
 * ignore it, and in this class only UpdateRecordAsEdited writes it.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.sql.SQLException;
import java.util.ArrayList;

public class tblPivotMatImage {
	
	
	public static final String TABLE_NAME = "tblPivotMatImage"; 	
	public long InternalID;
	public int ImageID;
	public int InspID;
	public int ItemID;
	public int PrjID;	
	public int TabID;
	public int Cycle;
	public String ImageName;
	public String New;
	public int AuditTrail_ID;
	public String Confirmed;
	
	/**
	 * Numeric fields start at 0, ImageName and New start empty, and Confirmed starts as "No".
	 * These values are inserted unchanged if nothing overwrites them.
	 */
	public tblPivotMatImage() {
		this.InternalID = 0;
		this.ImageID = 0;
		this.InspID = 0;
		this.ItemID = 0;
		this.PrjID = 0;		
		this.TabID = 0;
		this.Cycle = 0;
		this.ImageName = "";
		this.New = "";
		this.AuditTrail_ID = 0;
		this.Confirmed = "No";
	}
	
	/**
	 * Copies the JDBC row the caller has already advanced rs to. New is reset to "" and Confirmed
	 * is not read, so a fresh record keeps "No". InternalID is read as an int and widened to long.
	 */
	public void UpdateValuesFromDB(java.sql.ResultSet rs) throws SQLException {
		try{			
			InternalID 		= rs.getInt("InternalID");
			ImageID 		= rs.getInt("ImageID");
			InspID 			= rs.getInt("InspID");
			ItemID 			= rs.getInt("ItemID");
			PrjID 			= rs.getInt("PrjID");		
			TabID 			= rs.getInt("TabID");
			Cycle 			= rs.getInt("Cycle");
			ImageName 		= rs.getString("ImageName");
			New 			= "";
			AuditTrail_ID 	= rs.getInt("AuditTrail_ID");
			
		}catch (Exception ex){
			// The exception is rethrown unchanged, so column or result-set errors reach the
			// caller.
			throw ex;
		}
	}
	
	
	  public static void createTableIfDoesNotExist(SQLiteDatabase database) {
		    // Create the table arraylist
			
		  
		  	ArrayList<QCDBColumn> aColumns = new ArrayList<QCDBColumn>();
		  	
		  	// SQLite generates InternalID, and getContentValues omits it, so every insert gets a
		  	// new local key.
		  	aColumns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
			aColumns.add(new QCDBColumn("ImageID", "INTEGER"));
			aColumns.add(new QCDBColumn("InspID", "INTEGER"));
			aColumns.add(new QCDBColumn("ItemID", "INTEGER"));
			aColumns.add(new QCDBColumn("PrjID", "INTEGER"));
			aColumns.add(new QCDBColumn("TabID", "INTEGER"));
			aColumns.add(new QCDBColumn("Cycle", "INTEGER"));
			aColumns.add(new QCDBColumn("ImageName", "STRING"));
			aColumns.add(new QCDBColumn("New", "STRING"));
			aColumns.add(new QCDBColumn("AuditTrail_ID", "INTEGER"));
			aColumns.add(new QCDBColumn("Confirmed", "STRING"));
			// Edited has no matching field. UpdateRecordAsEdited sets it to "Yes" by InternalID.
			aColumns.add(new QCDBColumn("Edited", "STRING"));
			
		    //  run the query
		    String qCreateTable = QCHelper.getCreateTableQuery(TABLE_NAME, aColumns);
		    
		    database.execSQL( qCreateTable );

	  }
	  
	  /**
	   * Inserts the values from getContentValues. The returned row id is not kept, so InternalID
	   * on this object is not updated.
	   */
	  public void insertValues(SQLiteDatabase pSQLiteDatabase){
		  pSQLiteDatabase.insert(TABLE_NAME, null, getContentValues());
	  }
	  
	/**
	 * Uses only its arguments, not this object's fields: it marks the row with the given
	 * InternalID as edited on the given database. If no row has that id, nothing changes.
	 */
	public void UpdateRecordAsEdited(SQLiteDatabase pSQLiteDatabase, long pInternalID){
		  
		ContentValues values = new ContentValues();   
		values.put("Edited", "Yes");
		
		String strInternalID = String.valueOf(pInternalID);
    	String vWhere = "InternalID=" + strInternalID;
    	
		pSQLiteDatabase.update(TABLE_NAME, values, vWhere, null);
	}
		
	  /**
	   * Leaves out InternalID, which SQLite assigns, and Edited, so an insert through this method
	   * supplies no Edited value.
	   */
	  public ContentValues getContentValues(){
			
			ContentValues values = new ContentValues();
	        
				values.put("ImageID", this.ImageID);
		        values.put("InspID", this.InspID);
		        values.put("ItemID", this.ItemID);
		        values.put("PrjID", this.PrjID);
		        values.put("TabID", this.TabID);
		        values.put("Cycle", this.Cycle);	        
		        values.put("ImageName", this.ImageName);
		        values.put("New", this.New);
		        values.put("AuditTrail_ID", this.AuditTrail_ID);
		        values.put("Confirmed", this.Confirmed);

	        
	        return values;
		}
	
	  /**
	   * Reads the row at the cursor's current position by column name, so the caller must position
	   * the cursor first. Edited is not read.
	   */
	  public static tblPivotMatImage cursorToTable(Cursor cursor) {
		  tblPivotMatImage rec = new tblPivotMatImage();
		  
		  rec.InternalID =      cursor.getLong( cursor.getColumnIndex("InternalID") );
		  rec.ImageID =         cursor.getInt( cursor.getColumnIndex("ImageID") );
		  rec.InspID =      	cursor.getInt( cursor.getColumnIndex("InspID") );
		  rec.ItemID =      	cursor.getInt( cursor.getColumnIndex("ItemID") );
		  rec.PrjID =      		cursor.getInt( cursor.getColumnIndex("PrjID") );		  
		  rec.TabID =      		cursor.getInt( cursor.getColumnIndex("TabID") );
		  rec.Cycle =      		cursor.getInt( cursor.getColumnIndex("Cycle") );
		  rec.ImageName =      	cursor.getString( cursor.getColumnIndex("ImageName") );
		  rec.New =             cursor.getString(cursor.getColumnIndex("New"));
		  rec.AuditTrail_ID =   cursor.getInt(cursor.getColumnIndex("AuditTrail_ID"));
		  rec.Confirmed =   cursor.getString(cursor.getColumnIndex("Confirmed"));
		  return rec;
		}
}
