/*
 * Holds one sub-activity (its id, parent activity id and name) and converts it between a JDBC
 * ResultSet, a local SQLite table keyed by SubActID, and ContentValues. toString returns the name,
 * so the object renders as that name wherever it is shown as text.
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

public class tblProgressSubActivity
{
	public static final String TABLE_NAME = "tblProgressSubActivity";

	public int SubActID = 0;
	public int ActivityID = 0;
	public String SubActName = "";

	public tblProgressSubActivity()
	{
	}

	public tblProgressSubActivity(int SubActID,int ActivityID,String SubActName)
	{
		this.SubActID = SubActID;
		this.ActivityID = ActivityID;
		this.SubActName = SubActName;
	}

	@Override
	public String toString()
	{
		return this.SubActName;
	}

	/**
	 * Reads one remote row. Windows line breaks in the name become single spaces, so
	 * "Pour\r\nslab" becomes "Pour slab", while a lone "\n" is left as is. A null name stays null.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException
	{
		this.SubActID = rs.getInt("SubActID");
		this.ActivityID = rs.getInt("ActivityID");
		this.SubActName = rs.getString("SubActName");

		if(this.SubActName != null && this.SubActName.contains("\r\n"))
			this.SubActName = this.SubActName.replace("\r\n"," ");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db)
	{
		ArrayList<QCDBColumn> arrDBCols = new ArrayList<>();

		// There is no AUTOINCREMENT here: the id comes from the source data and insertValues
		// writes it explicitly. Inserting an id that already exists fails and insert returns -1,
		// which is discarded.
		arrDBCols.add(new QCDBColumn("SubActID","INTEGER PRIMARY KEY"));
		arrDBCols.add(new QCDBColumn("ActivityID","INTEGER"));
		arrDBCols.add(new QCDBColumn("SubActName","TEXT"));

		String sQuery = QCHelper.getCreateTableQuery(TABLE_NAME, arrDBCols);

		//Create table
		db.execSQL(sQuery);
	}

	public void insertValues(SQLiteDatabase db)
	{
		db.insert(TABLE_NAME, null,this.getContentValues());
	}

	/**
	 * Rewrites all three columns, including SubActID with its own value, in the row whose SubActID
	 * matches.
	 */
	public void updateValues(SQLiteDatabase db)
	{
		db.update(TABLE_NAME,this.getContentValues(),"SubActID=" + SubActID,null);
	}

	public ContentValues getContentValues()
	{
		ContentValues values = new ContentValues();

		values.put("SubActID",SubActID);
		values.put("ActivityID",ActivityID);
		values.put("SubActName",SubActName);

		return values;
	}

    /**
     * The cursor must be on a row and must include the three columns by name.
     */
    public static tblProgressSubActivity cursorToTable(Cursor cursor)
    {
        tblProgressSubActivity subActivity = new tblProgressSubActivity();

        subActivity.SubActID = cursor.getInt(cursor.getColumnIndex("SubActID"));
		subActivity.ActivityID = cursor.getInt(cursor.getColumnIndex("ActivityID"));
		subActivity.SubActName = cursor.getString(cursor.getColumnIndex("SubActName"));

        return subActivity;
    }
}
