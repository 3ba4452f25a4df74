/*
 * Maps one progress-register row between a JDBC ResultSet, a local SQLite table and Android
 * ContentValues. Remote rows are loaded through UpdateValuesFromDB, stored with insertValues or
 * updateValues, and read back through cursorToTable. The lookup by level reads the shared static
 * QCHelper.SelectedLevelObject, so it only finds rows for whichever level object was selected
 * last. Updates pick their target row by InternalID when it is set, and otherwise by ActID plus
 * all six level ids.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblProgressActivityRegister_Online
{
	public static final String TABLE_NAME = "tblProgressActivityRegister_Online";

	/**
	 * InternalID stays 0 until the row is read back from SQLite. insertValues never sends it, so
	 * SQLite's AUTOINCREMENT assigns it, and getWhereCondition treats 0 as not yet known.
	 */
	public int InternalID = 0;
	public int ActID = 0;
	public int TabID = 0;
	public int PrjID = 0;
	public long Level1ID = 0;
	public long Level2ID = 0;
	public long Level3ID = 0;
	public long Level4ID = 0;
	public long Level5ID = 0;
	public long Level6ID = 0;
	public int ActivityID = 0;
	public int SubActivityID = 0;
	public String Notes = "";
	public String Status = "";
	public int Progress = 0;
	/**
	 * Date fields are kept as TEXT exactly as received; a null value is written as SQL NULL.
	 */
	public String ExpDate = null;
	public String OrigDate = null;
	public String CloseDate = null;
	public String Closed = "";
	public int ChkdUser = 0;
	public int UID = 0;
	public String ChkdDate = null;
	public int ContractorID = 0;
	/**
	 * NewRec and Modified are never read from the ResultSet. Only the SQLite side carries them,
	 * and UpdateValuesFromDB resets both to "".
	 */
	public String NewRec = "";
	public String Modified = "";

	/**
	 * Set to true only by querySelectForItemIDAndLevelIds, marking an object that was loaded from
	 * an existing row.
	 */
	public boolean isExiting = false;

	/**
	 * Copies a remote row column by column, so the ResultSet must already be on a row. A missing
	 * column label raises SQLException. UID is not read and keeps its current value.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException
	{
		this.InternalID = rs.getInt("InternalID");
		this.ActID = rs.getInt("ActID");
		this.TabID = rs.getInt("TabID");
		this.PrjID = rs.getInt("PrjID");
		this.Level1ID = rs.getLong("Level1ID");
		this.Level2ID = rs.getLong("Level2ID");
		this.Level3ID = rs.getLong("Level3ID");
		this.Level4ID = rs.getLong("Level4ID");
		this.Level5ID = rs.getLong("Level5ID");
		this.Level6ID = rs.getLong("Level6ID");
		this.ActivityID = rs.getInt("ActivityID");
		this.SubActivityID = rs.getInt("SubActivityID");
		this.Notes = rs.getString("Notes");
		this.Status = rs.getString("Status");
		this.Progress = rs.getInt("Progress");
		this.OrigDate = rs.getString("OrigDate");
		this.ChkdDate = rs.getString("ChkdDate");
		this.ExpDate = rs.getString("ExpDate");
		this.CloseDate = rs.getString("CloseDate");
		this.Closed = rs.getString("Closed");
		this.ChkdUser = rs.getInt("ChkdUser");
		// Rows freshly copied from the remote source start with both local flags empty.
		this.NewRec = "";
		this.Modified = "";
		this.ContractorID = rs.getInt("ContractorID");
	}

	/**
	 * Builds the column list in the same order used throughout this class and lets
	 * QCHelper.getCreateTableQuery turn it into SQL.
	 */
	public static void CreateTableIfDoesNotExist(SQLiteDatabase db)
	{
		ArrayList<QCDBColumn> arrDBCols = new ArrayList<>();

		// With AUTOINCREMENT, SQLite never reuses an id after a delete.
		arrDBCols.add(new QCDBColumn("InternalID","INTEGER PRIMARY KEY AUTOINCREMENT"));
		arrDBCols.add(new QCDBColumn("ActID","INTEGER"));
		arrDBCols.add(new QCDBColumn("TabID","INTEGER"));
		arrDBCols.add(new QCDBColumn("PrjID","INTEGER"));
		// LONG is not a native SQLite type. Under SQLite's affinity rules it gets NUMERIC
		// affinity, so whole numbers are still stored as integers.
		arrDBCols.add(new QCDBColumn("Level1ID","LONG"));
		arrDBCols.add(new QCDBColumn("Level2ID","LONG"));
		arrDBCols.add(new QCDBColumn("Level3ID","LONG"));
		arrDBCols.add(new QCDBColumn("Level4ID","LONG"));
		arrDBCols.add(new QCDBColumn("Level5ID","LONG"));
		arrDBCols.add(new QCDBColumn("Level6ID","LONG"));
		arrDBCols.add(new QCDBColumn("ActivityID","INTEGER"));
		arrDBCols.add(new QCDBColumn("SubActivityID","INTEGER"));
		arrDBCols.add(new QCDBColumn("Notes","TEXT"));
		arrDBCols.add(new QCDBColumn("Status","TEXT"));
		arrDBCols.add(new QCDBColumn("Progress","INTEGER"));
		arrDBCols.add(new QCDBColumn("OrigDate","TEXT"));
		arrDBCols.add(new QCDBColumn("ChkdDate","TEXT"));
		arrDBCols.add(new QCDBColumn("ExpDate","TEXT"));
		arrDBCols.add(new QCDBColumn("CloseDate","TEXT"));
		arrDBCols.add(new QCDBColumn("Closed","TEXT"));
		arrDBCols.add(new QCDBColumn("ChkdUser","INTEGER"));
		arrDBCols.add(new QCDBColumn("NewRec","TEXT"));
		arrDBCols.add(new QCDBColumn("Modified","TEXT"));
		arrDBCols.add(new QCDBColumn("ContractorID","INTEGER"));


		String sQuery = QCHelper.getCreateTableQuery(TABLE_NAME,arrDBCols);
		db.execSQL(sQuery);
	}

	/**
	 * Inserts every column except InternalID. The value returned by insert (the new row id, or -1
	 * on failure) is discarded, so this object's InternalID stays 0.
	 */
	public void insertValues(SQLiteDatabase db)
	{
		db.insert(TABLE_NAME, null, this.getContentValues());
	}

	/**
	 * Writes the update column set to the row chosen by getWhereCondition and logs how many rows
	 * matched; 0 means no row had that key. With InternalID 0, every row sharing the same ActID
	 * and level ids is overwritten.
	 */
	public void updateValues(SQLiteDatabase db)
	{
		int counter = db.update(TABLE_NAME, this.getContentValuesForUpdate(), this.getWhereCondition(), null);
		Log.v("Our Status :", ""+counter);
	}

	/**
	 * Returns the first row whose six level ids match the selected level object, with isExiting
	 * set, or null when none matches. ActID is not filtered, and further matching rows are
	 * ignored.
	 */
	public static tblProgressActivityRegister_Online querySelectForItemIDAndLevelIds(SQLiteDatabase db)
	{
		String sWhere = getWhereConditionWithItemIDandLevelIds();

		tblProgressActivityRegister_Online obj = null;

		Cursor cursor = db.query(TABLE_NAME, null, sWhere, null, null, null, null);

		// moveToFirst on an empty cursor leaves it after the last row, and the check below relies
		// on that.
		cursor.moveToFirst();

		if (!cursor.isAfterLast())
		{
			obj = tblProgressActivityRegister_Online.cursorToTable(cursor);
			obj.isExiting = true;
		}

		cursor.close();

		return obj;
	}

	/**
	 * Example: InternalID 0, ActID 7, Level1ID 3, Level2ID 5 and the rest 0 gives "ActID=7 AND
	 * Level1ID=3 AND Level2ID=5 AND Level3ID=0 AND Level4ID=0 AND Level5ID=0 AND Level6ID=0". With
	 * InternalID 12 the result is just "InternalID=12". All values are numbers, so no quoting is
	 * needed.
	 */
	private String getWhereCondition()
	{
		if (InternalID == 0)
		{
			return "ActID=" + ActID + " AND Level1ID=" + Level1ID + " AND Level2ID=" + Level2ID + " AND Level3ID=" + Level3ID + " AND Level4ID=" + Level4ID + " AND Level5ID=" + Level5ID + " AND Level6ID=" + Level6ID;
		}
		else
		{
			return "InternalID=" + InternalID;
		}
	}

	/*
	 * Where condition on the level ids of the currently selected level object
	 */
	private static String getWhereConditionWithItemIDandLevelIds()
	{
		// Ids deeper than the selected level stay 0, so the filter only matches rows whose deeper
		// ids are 0.
		long level1ID = 0;
		long level2ID = 0;
		long level3ID = 0;
		long level4ID = 0;
		long level5ID = 0;
		long level6ID = 0;

		// Only tblLevel1 to tblLevel4 are recognised; any other object, or null, leaves every id
		// at 0. Level5ID and Level6ID are always 0 here. Example: a tblLevel3 with ids 2, 4 and 9
		// yields " Level1ID=2 AND Level2ID=4 AND Level3ID=9 AND Level4ID=0 AND Level5ID=0 AND
		// Level6ID=0".
		Object obj = QCHelper.SelectedLevelObject;

		if (obj instanceof tblLevel1)
		{
			level1ID = ((tblLevel1) obj).level1ID;
		}
		else if (obj instanceof tblLevel2)
		{
			tblLevel2 level2 = (tblLevel2) obj;
			level1ID = level2.level1ID;
			level2ID = level2.level2ID;
		}
		else if (obj instanceof tblLevel3)
		{
			tblLevel3 level3 = (tblLevel3) obj;
			level1ID = level3.level1ID;
			level2ID = level3.level2ID;
			level3ID = level3.level3ID;
		}
		else if (obj instanceof tblLevel4)
		{
			tblLevel4 level4 = (tblLevel4) obj;
			level1ID = level4.level1ID;
			level2ID = level4.level2ID;
			level3ID = level4.level3ID;
			level4ID = level4.level4ID;
		}

		return " Level1ID=" + level1ID + " AND Level2ID=" + level2ID + " AND Level3ID=" + level3ID + " AND Level4ID=" + level4ID + " AND Level5ID=" + level5ID + " AND Level6ID=" + level6ID;
	}

	/**
	 * Full column set for inserts. Putting a null String stores SQL NULL in that column.
	 */
	public ContentValues getContentValues()
	{
		ContentValues values = new ContentValues();

		values.put("ActID", ActID);
		values.put("TabID", TabID);
		values.put("PrjID", PrjID);
		values.put("Level1ID", Level1ID);
		values.put("Level2ID", Level2ID);
		values.put("Level3ID", Level3ID);
		values.put("Level4ID", Level4ID);
		values.put("Level5ID", Level5ID);
		values.put("Level6ID", Level6ID);
		values.put("ActivityID", ActivityID);
		values.put("SubActivityID", SubActivityID);
		values.put("Notes", Notes);
		values.put("Status", Status);
		values.put("Progress", Progress);
		values.put("OrigDate", OrigDate);
		values.put("ChkdDate", ChkdDate);
		values.put("ExpDate", ExpDate);
		values.put("CloseDate", CloseDate);
		values.put("Closed", Closed);
		values.put("ChkdUser", ChkdUser);
		values.put("NewRec",NewRec);
		values.put("Modified",Modified);
		values.put("ContractorID", ContractorID);

		return values;
	}

	/**
	 * Same as getContentValues but without OrigDate and NewRec, so an update keeps the original
	 * date and the new-record flag already in the row. InternalID is never written either.
	 */
	public ContentValues getContentValuesForUpdate()
	{
		ContentValues values = new ContentValues();

		values.put("ActID", ActID);
		values.put("TabID", TabID);
		values.put("PrjID", PrjID);
		values.put("Level1ID", Level1ID);
		values.put("Level2ID", Level2ID);
		values.put("Level3ID", Level3ID);
		values.put("Level4ID", Level4ID);
		values.put("Level5ID", Level5ID);
		values.put("Level6ID", Level6ID);
		values.put("ActivityID", ActivityID);
		values.put("SubActivityID", SubActivityID);
		values.put("Notes", Notes);
		values.put("Status", Status);
		values.put("Progress", Progress);
		values.put("ChkdDate", ChkdDate);
		values.put("ExpDate", ExpDate);
		values.put("CloseDate", CloseDate);
		values.put("Closed", Closed);
		values.put("ChkdUser", ChkdUser);
		values.put("Modified", Modified);
		values.put("ContractorID", ContractorID);

		return values;
	}

	/**
	 * Reads each column by name from the cursor's current row. The cursor must be on a row and its
	 * query must include all columns, as the null projection in querySelectForItemIDAndLevelIds
	 * does. UID has no column and stays 0.
	 */
	public static tblProgressActivityRegister_Online cursorToTable(Cursor cursor)
	{
		tblProgressActivityRegister_Online table = new tblProgressActivityRegister_Online();

		table.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
		table.ActID = cursor.getInt(cursor.getColumnIndex("ActID"));
		table.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		table.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		table.Level1ID = cursor.getLong(cursor.getColumnIndex("Level1ID"));
		table.Level2ID = cursor.getLong(cursor.getColumnIndex("Level2ID"));
		table.Level3ID = cursor.getLong(cursor.getColumnIndex("Level3ID"));
		table.Level4ID = cursor.getLong(cursor.getColumnIndex("Level4ID"));
		table.Level5ID = cursor.getLong(cursor.getColumnIndex("Level5ID"));
		table.Level6ID = cursor.getLong(cursor.getColumnIndex("Level6ID"));
		table.ActivityID = cursor.getInt(cursor.getColumnIndex("ActivityID"));
		table.SubActivityID = cursor.getInt(cursor.getColumnIndex("SubActivityID"));
		table.Notes = cursor.getString(cursor.getColumnIndex("Notes"));
		table.Status = cursor.getString(cursor.getColumnIndex("Status"));
		table.Progress = cursor.getInt(cursor.getColumnIndex("Progress"));
		table.OrigDate = cursor.getString(cursor.getColumnIndex("OrigDate"));
		table.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
		table.ExpDate = cursor.getString(cursor.getColumnIndex("ExpDate"));
		table.CloseDate = cursor.getString(cursor.getColumnIndex("CloseDate"));
		table.Closed = cursor.getString(cursor.getColumnIndex("Closed"));
		table.ChkdUser = cursor.getInt(cursor.getColumnIndex("ChkdUser"));
		table.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
		table.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
		table.ContractorID = cursor.getInt(cursor.getColumnIndex("ContractorID"));

		return table;
	}
}
