/*
 * Represents one sub-activity row, made of an id, a parent ActivityID, a name, a unit and a
 * description, and converts it between a server ResultSet, ContentValues for the local
 * tblSubActivity table and a Cursor. SubActID is the table's primary key and is also the key that
 * updateValues matches on.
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

public class tblSubActivity
{
	public final static String TABLE_NAME = "tblSubActivity";

	public int SubActID = 0;
	public int ActivityID = 0;
	public String SubActName = "";
	public String Unit = "";
	
	public String Description = "";
	
public tblSubActivity()
	{
		
	}
	
	/**
	 * Unit is set to "" and Description keeps its "" default; ItemID fills SubActID and CatID
	 * fills ActivityID.
	 */
	public tblSubActivity(int ItemID, int CatID, String ItemName)
	{
		this.SubActID = ItemID;
		this.ActivityID=CatID;
		SubActName = ItemName;		
		Unit = "";
	}

	/**
	 * Returns the name alone, so any widget that displays items through toString shows SubActName,
	 * which can be null after a load.
	 */
	@Override
	public String toString()
	{
		return SubActName;
	}
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException
	{
		SubActID = rs.getInt("SubActID");
		ActivityID=rs.getInt("ActivityID");
		SubActName = rs.getString("SubActName");		
		Unit = rs.getString("Unit");
		Description = rs.getString("Description");
		
		// Only the two-character CRLF pair is replaced: "Wall\r\nTiles" becomes "Wall Tiles",
		// while a lone "\n" stays. The null check is needed because getString returns null for SQL
		// NULL.
		if(SubActName != null && SubActName.contains("\r\n"))
		{
			SubActName = SubActName.replace("\r\n", " ");			
		}
	}
	
    public static void createTableIfDoesNotExist(SQLiteDatabase db) 
	{
		ArrayList<QCDBColumn> columns = new ArrayList<>();		
				
		// A plain INTEGER PRIMARY KEY aliases the rowid, so inserting a SubActID that already
		// exists fails for that row.
		columns.add(new QCDBColumn("SubActID", "INTEGER PRIMARY KEY"));
		columns.add(new QCDBColumn("ActivityID", "INTEGER"));
		columns.add(new QCDBColumn("SubActName", "TEXT"));
		columns.add(new QCDBColumn("Unit", "TEXT"));
		
		columns.add(new QCDBColumn("Description", "TEXT"));
		
		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
	}
	
	public void insertValues(SQLiteDatabase db)
	{
		db.insert(TABLE_NAME, null, this.getContentValues());
	}
	public void updateValues(SQLiteDatabase db)
	{		
		// Writes these values to the row whose SubActID matches this record.
		db.update(TABLE_NAME, this.getContentValues(), "SubActID = ?", new String[] { String.valueOf(SubActID) });
	}
	public ContentValues getContentValues() 
	{
		ContentValues values = new ContentValues();
		
		// SubActID is included, so inserts keep the server's id instead of letting SQLite choose
		// one.
		values.put("SubActID", SubActID); 
		values.put("ActivityID", ActivityID); 
		
		values.put("SubActName", SubActName);
		values.put("Unit", Unit); 
		values.put("Description", Description); 
		
		return values;
	}
	
	public static tblSubActivity cursorToTable(Cursor cursor) 
	{
		tblSubActivity tbl = new tblSubActivity();
		
		tbl.SubActID = cursor.getInt(cursor.getColumnIndex("SubActID")); 
		tbl.ActivityID = cursor.getInt(cursor.getColumnIndex("ActivityID")); 
		
		tbl.SubActName = cursor.getString(cursor.getColumnIndex("SubActName")); 
		tbl.Unit = cursor.getString(cursor.getColumnIndex("Unit")); 
		tbl.Description = cursor.getString(cursor.getColumnIndex("Description")); 
		
		return tbl;
	}
}
