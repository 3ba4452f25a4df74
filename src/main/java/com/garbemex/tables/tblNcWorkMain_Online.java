/*
 * Holds one record of the tblNcWorkMain_Online table as public fields and moves it between a JDBC
 * ResultSet, the local SQLite table and Android cursors. Data arrives from a server-side result
 * set through UpdateValuesFromDB. It is written with insertValues or updateValues, both of which
 * build their column values through getContentValues, and it is read back with cursorToTable or
 * CursorToTableForPrevVersion. CreateTableIfDoesNotExist must have run on the database before any
 * insert, update or query. InternalID is the local key, and while it is 0 an update falls back to
 * matching on MainID, PrjID and TabID.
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
 * Plain record type whose columns are all public mutable fields; the defaults below are what a new
 * instance inserts for anything the caller leaves unset.
 */
public class tblNcWorkMain_Online {

	/**
	 * Shared by the create, insert and update statements, so it must match the table already
	 * present in any existing database file.
	 */
	public static final String TABLE_NAME	= "tblNcWorkMain_Online";
	/**
	 * Local autoincrement key that getContentValues never writes, so the database assigns it. A
	 * value of 0 means this instance does not know its row, and getWhereCondition switches on
	 * exactly that.
	 */
	public int InternalID			= 0;
	public int MainID				= 0;
	public int PrjID                = 0;
	public int TabID                = 0;
	public int Level1ID				= 0;
	public int Level2ID				= 0;
	public int Level3ID				= 0;
	public int Level4ID				= 0;
	public int Level5ID				= 0;
	public int Level6ID				= 0;
	public int RaisedBy				= 0;
	public int ChkdBy				= 0;
	/**
	 * Dates are held as text and default to null, which getContentValues stores as SQL NULL rather
	 * than an empty string.
	 */
	public String OrigDate			= null;
	public String ChkdDate			= null;
	public String ExpDate			= null;
	public String CloseDate			= null;
	public int CategoryID			= 0;
	public int GroupID				= 0;
	public int ItemID				= 0;
	/**
	 * Free-text fields default to empty strings, so an unset instance inserts '' here, unlike the
	 * null date fields.
	 */
	public String Observation		= "";
	public String Notes				= "";
	public String RootCause			= "";
	public String CorrectiveAction	= "";
	public String PreventiveAction	= "";
	public String CAPA_AddedOn		= null;
	public int CAPA_AddedBy			= 0;
	public int Contractor			= 0;
	public String Status			= "";
	public int IntimatedTo          = 0;
	public int ReAssignedTo			= 0;
	/**
	 * Modified, NewRec, Confirmed and Uploaded are text markers kept beside the record.
	 * UpdateValuesFromDB resets the first three and leaves Uploaded at whatever this instance
	 * already held.
	 */
	public String Modified			= "";
	public String NewRec			= "";
	public String Confirmed			= "";
	public String Uploaded			= "";
	public String NextActionBy		= "";

	public String NcType            = "";

    public boolean isExiting = false;
    public String MI                = "";
    public String Rectifiable       = "";
    public String Severity          = "";

    /**
     * Copies one row from a JDBC result set into this instance. The caller must already have moved
     * p_ResultSet onto that row, and every column named here must exist in it, or getInt/getString
     * throws SQLException. A NULL integer column arrives as 0 and a NULL text column as null,
     * replacing the "" defaults. InternalID is also taken from the result set, which decides
     * whether a later updateValues matches by InternalID or by the three-part key.
     */
    public void UpdateValuesFromDB(ResultSet p_ResultSet) throws SQLException {
        this.InternalID         = p_ResultSet.getInt("InternalID");
        this.MainID             = p_ResultSet.getInt("MainID");
        this.PrjID              = p_ResultSet.getInt("PrjID");
        this.TabID              = p_ResultSet.getInt("TabID");
        this.Level1ID           = p_ResultSet.getInt("Level1ID");
        this.Level2ID           = p_ResultSet.getInt("Level2ID");
        this.Level3ID           = p_ResultSet.getInt("Level3ID");
        this.Level4ID           = p_ResultSet.getInt("Level4ID");
        this.Level5ID           = p_ResultSet.getInt("Level5ID");
        this.Level6ID           = p_ResultSet.getInt("Level6ID");
        this.RaisedBy           = p_ResultSet.getInt("RaisedBy");
        this.ChkdBy             = p_ResultSet.getInt("ChkdBy");
        this.OrigDate           = p_ResultSet.getString("OrigDate");
        this.ChkdDate           = p_ResultSet.getString("ChkdDate");
        this.ExpDate            = p_ResultSet.getString("ExpDate");
        this.CloseDate          = p_ResultSet.getString("CloseDate");
        this.CategoryID         = p_ResultSet.getInt("CategoryID");
        this.GroupID            = p_ResultSet.getInt("GroupID");
        this.ItemID             = p_ResultSet.getInt("ItemID");
        this.Observation        = p_ResultSet.getString("Observation");
        this.Notes              = p_ResultSet.getString("Notes");
        this.RootCause          = p_ResultSet.getString("RootCause");
        this.CorrectiveAction   = p_ResultSet.getString("CorrectiveAction");
        this.PreventiveAction   = p_ResultSet.getString("PreventiveAction");
        this.CAPA_AddedOn       = p_ResultSet.getString("CAPA_AddedOn");
        this.CAPA_AddedBy       = p_ResultSet.getInt("CAPA_AddedBy");
        this.Contractor         = p_ResultSet.getInt("Contractor");
        this.Status             = p_ResultSet.getString("Status");
        this.IntimatedTo        = p_ResultSet.getInt("IntimatedTo");
        this.ReAssignedTo       = p_ResultSet.getInt("ReAssignedTo");
        this.NextActionBy       = p_ResultSet.getString("NextActionBy");
        this.NcType             = p_ResultSet.getString("NcType");
        this.MI                 = p_ResultSet.getString("MI");
        this.Rectifiable        = p_ResultSet.getString("Rectifiable");
        this.Severity           = p_ResultSet.getString("Severity");
        // These markers are set rather than read: Modified and NewRec are cleared and Confirmed is
        // forced to "No", so every record loaded this way starts with the same local marker state.
        this.Modified           = "";
        this.NewRec             = "";
        this.Confirmed          = "No";
    }

	/**
	 * Defines the full list of 39 columns. The list must stay in step with getContentValues and
	 * cursorToTable: a column added here but not there is never written or read, and a column read
	 * in cursorToTable but missing here makes getColumnIndex return -1.
	 */
	public static void CreateTableIfDoesNotExist(SQLiteDatabase p_SQLiteDatabase) {
		ArrayList<QCDBColumn> Columns = new ArrayList<QCDBColumn>();

		// Only InternalID is a key. Nothing makes MainID, PrjID and TabID unique, so two rows can
		// share the combination that getWhereCondition falls back to, and such an update then
		// changes both rows.
		Columns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		Columns.add(new QCDBColumn("MainID", "INTEGER"));
		Columns.add(new QCDBColumn("PrjID", "INTEGER"));
		Columns.add(new QCDBColumn("TabID", "INTEGER"));
		Columns.add(new QCDBColumn("Level1ID", "INTEGER"));
		Columns.add(new QCDBColumn("Level2ID", "INTEGER"));
		Columns.add(new QCDBColumn("Level3ID", "INTEGER"));
		Columns.add(new QCDBColumn("Level4ID", "INTEGER"));
		Columns.add(new QCDBColumn("Level5ID", "INTEGER"));
		Columns.add(new QCDBColumn("Level6ID", "INTEGER"));
		Columns.add(new QCDBColumn("RaisedBy", "INTEGER"));
		Columns.add(new QCDBColumn("ChkdBy", "INTEGER"));
		Columns.add(new QCDBColumn("OrigDate", "TEXT"));
		Columns.add(new QCDBColumn("ChkdDate", "TEXT"));
		Columns.add(new QCDBColumn("ExpDate", "TEXT"));
		Columns.add(new QCDBColumn("CloseDate", "TEXT"));
		Columns.add(new QCDBColumn("CategoryID", "INTEGER"));
		Columns.add(new QCDBColumn("GroupID", "INTEGER"));
		Columns.add(new QCDBColumn("ItemID", "INTEGER"));
		Columns.add(new QCDBColumn("Observation", "TEXT"));
		Columns.add(new QCDBColumn("Notes", "TEXT"));
		Columns.add(new QCDBColumn("RootCause", "TEXT"));
		Columns.add(new QCDBColumn("CorrectiveAction", "TEXT"));
		Columns.add(new QCDBColumn("PreventiveAction", "TEXT"));
		Columns.add(new QCDBColumn("CAPA_AddedOn", "TEXT"));
		Columns.add(new QCDBColumn("CAPA_AddedBy", "INTEGER"));
		Columns.add(new QCDBColumn("Contractor", "INTEGER"));
		Columns.add(new QCDBColumn("Status", "TEXT"));
		Columns.add(new QCDBColumn("IntimatedTo", "INTEGER"));
		Columns.add(new QCDBColumn("ReAssignedTo", "INTEGER"));
		Columns.add(new QCDBColumn("Modified", "TEXT"));
		Columns.add(new QCDBColumn("NewRec", "TEXT"));
		Columns.add(new QCDBColumn("Confirmed", "TEXT"));
		Columns.add(new QCDBColumn("Uploaded", "TEXT"));
		Columns.add(new QCDBColumn("NextActionBy", "TEXT"));
		Columns.add(new QCDBColumn("NcType", "TEXT"));
		Columns.add(new QCDBColumn("MI", "TEXT"));
		Columns.add(new QCDBColumn("Rectifiable", "TEXT"));
		Columns.add(new QCDBColumn("Severity", "TEXT"));

		// The SQL text comes from QCHelper.getCreateTableQuery, so whether it tolerates an
		// existing table depends on that helper and not on this method.
		p_SQLiteDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, Columns));
	}

	/**
	 * Inserts this instance as a new row, and SQLite assigns the next autoincrement key because
	 * InternalID is not in the values. The row id that insert returns, which is -1 on failure
	 * rather than an exception, is not kept, so this object's InternalID stays at its previous
	 * value (0 for a fresh record).
	 */
	public void insertValues(SQLiteDatabase p_SQLiteDatabase) {
		p_SQLiteDatabase.insert(TABLE_NAME, null, this.getContentValues());
	}

	/**
	 * Overwrites every column except InternalID on the rows chosen by getWhereCondition. A
	 * condition that matches nothing simply changes zero rows. Any exception from update is
	 * printed and not rethrown, so callers continue as if the call had returned normally.
	 */
	public void updateValues(SQLiteDatabase p_SQLiteDatabase) {
		ContentValues cv = this.getContentValues();
		String whereCondition = this.getWhereCondition();
        try {
            p_SQLiteDatabase.update(TABLE_NAME, cv, whereCondition, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Builds the WHERE clause from integer fields by concatenation, so no selection arguments are
	 * needed. With InternalID 0 and MainID 12, PrjID 3, TabID 5 it returns "MainID=12 And PrjID=3
	 * And TabID=5". With InternalID 7 it returns "InternalID=7" and ignores the other three
	 * fields.
	 */
	private String getWhereCondition() {
		String whereCondition = "";
		if (this.InternalID == 0) {
			whereCondition = "MainID=" + this.MainID + " And PrjID=" + this.PrjID
                              + " And TabID=" + this.TabID;
		} else {
			whereCondition = "InternalID=" + this.InternalID;
		}
		return whereCondition;
	}

	/**
	 * Maps every persisted field except InternalID to its column: 38 entries, in the same order as
	 * the create statement. insertValues and updateValues both use this map, so an update writes
	 * back every column, not only the changed ones.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();

		values.put("MainID", this.MainID);
		values.put("PrjID", this.PrjID);
		values.put("TabID", this.TabID);
		values.put("Level1ID", this.Level1ID);
		values.put("Level2ID", this.Level2ID);
		values.put("Level3ID", this.Level3ID);
		values.put("Level4ID", this.Level4ID);
		values.put("Level5ID", this.Level5ID);
		values.put("Level6ID", this.Level6ID);
		values.put("RaisedBy", this.RaisedBy);
		values.put("ChkdBy", this.ChkdBy);
		values.put("OrigDate", this.OrigDate);
		values.put("ChkdDate", this.ChkdDate);
		values.put("ExpDate", this.ExpDate);
		values.put("CloseDate", this.CloseDate);
		values.put("CategoryID", this.CategoryID);
		values.put("GroupID", this.GroupID);
		values.put("ItemID", this.ItemID);
		values.put("Observation", this.Observation);
		values.put("Notes", this.Notes);
		values.put("RootCause", this.RootCause);
		values.put("CorrectiveAction", this.CorrectiveAction);
		values.put("PreventiveAction", this.PreventiveAction);
		values.put("CAPA_AddedOn", this.CAPA_AddedOn);
		values.put("CAPA_AddedBy", this.CAPA_AddedBy);
		values.put("Contractor", this.Contractor);
		values.put("Status", this.Status);
		values.put("IntimatedTo", this.IntimatedTo);
		values.put("ReAssignedTo", this.ReAssignedTo);
		values.put("Modified", this.Modified);
		values.put("NewRec", this.NewRec);
		values.put("Confirmed", this.Confirmed);
		values.put("Uploaded", this.Uploaded);
		values.put("NextActionBy", this.NextActionBy);
		values.put("NcType", this.NcType);
		values.put("MI", this.MI);
		values.put("Rectifiable", this.Rectifiable);
		values.put("Severity", this.Severity);

		return values;
	}

	/**
	 * Builds a new instance from the cursor's current row, which the caller must position. The
	 * query must include every column named here, because getColumnIndex returns -1 for a missing
	 * column and the read then fails. Unlike UpdateValuesFromDB, this reads the four markers as
	 * stored, and it reads InternalID, so later updates match by the local key.
	 */
	public static tblNcWorkMain_Online cursorToTable(Cursor cursor) {
		tblNcWorkMain_Online table = new tblNcWorkMain_Online();

		table.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
		table.MainID = cursor.getInt(cursor.getColumnIndex("MainID"));
		table.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		table.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		table.Level1ID = cursor.getInt(cursor.getColumnIndex("Level1ID"));
		table.Level2ID = cursor.getInt(cursor.getColumnIndex("Level2ID"));
		table.Level3ID = cursor.getInt(cursor.getColumnIndex("Level3ID"));
		table.Level4ID = cursor.getInt(cursor.getColumnIndex("Level4ID"));
		table.Level5ID = cursor.getInt(cursor.getColumnIndex("Level5ID"));
		table.Level6ID = cursor.getInt(cursor.getColumnIndex("Level6ID"));
		table.RaisedBy = cursor.getInt(cursor.getColumnIndex("RaisedBy"));
		table.ChkdBy = cursor.getInt(cursor.getColumnIndex("ChkdBy"));
		table.OrigDate = cursor.getString(cursor.getColumnIndex("OrigDate"));
		table.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
		table.ExpDate = cursor.getString(cursor.getColumnIndex("ExpDate"));
		table.CloseDate = cursor.getString(cursor.getColumnIndex("CloseDate"));
		table.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
		table.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
		table.ItemID = cursor.getInt(cursor.getColumnIndex("ItemID"));
		table.Observation = cursor.getString(cursor.getColumnIndex("Observation"));
		table.Notes = cursor.getString(cursor.getColumnIndex("Notes"));
		table.RootCause = cursor.getString(cursor.getColumnIndex("RootCause"));
		table.CorrectiveAction = cursor.getString(cursor.getColumnIndex("CorrectiveAction"));
		table.PreventiveAction = cursor.getString(cursor.getColumnIndex("PreventiveAction"));
		table.CAPA_AddedOn = cursor.getString(cursor.getColumnIndex("CAPA_AddedOn"));
		table.CAPA_AddedBy = cursor.getInt(cursor.getColumnIndex("CAPA_AddedBy"));
		table.Contractor = cursor.getInt(cursor.getColumnIndex("Contractor"));
		table.Status = cursor.getString(cursor.getColumnIndex("Status"));
		table.IntimatedTo = cursor.getInt(cursor.getColumnIndex("IntimatedTo"));
		table.ReAssignedTo = cursor.getInt(cursor.getColumnIndex("ReAssignedTo"));
		table.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
		table.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
		table.Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));
		table.Uploaded = cursor.getString(cursor.getColumnIndex("Uploaded"));
		table.NextActionBy = cursor.getString(cursor.getColumnIndex("NextActionBy"));
		table.NcType = cursor.getString(cursor.getColumnIndex("NcType"));
		table.MI = cursor.getString(cursor.getColumnIndex("MI"));
		table.Rectifiable = cursor.getString(cursor.getColumnIndex("Rectifiable"));
		table.Severity = cursor.getString(cursor.getColumnIndex("Severity"));

		return table;
	}

    // Older table layout without the MI column
    public static tblNcWorkMain_Online CursorToTableForPrevVersion(Cursor cursor) {
        tblNcWorkMain_Online table = new tblNcWorkMain_Online();

        table.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
        table.MainID = cursor.getInt(cursor.getColumnIndex("MainID"));
        table.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
        table.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
        table.Level1ID = cursor.getInt(cursor.getColumnIndex("Level1ID"));
        table.Level2ID = cursor.getInt(cursor.getColumnIndex("Level2ID"));
        table.Level3ID = cursor.getInt(cursor.getColumnIndex("Level3ID"));
        table.Level4ID = cursor.getInt(cursor.getColumnIndex("Level4ID"));
        table.Level5ID = cursor.getInt(cursor.getColumnIndex("Level5ID"));
        table.Level6ID = cursor.getInt(cursor.getColumnIndex("Level6ID"));
        table.RaisedBy = cursor.getInt(cursor.getColumnIndex("RaisedBy"));
        table.ChkdBy = cursor.getInt(cursor.getColumnIndex("ChkdBy"));
        table.OrigDate = cursor.getString(cursor.getColumnIndex("OrigDate"));
        table.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
        table.ExpDate = cursor.getString(cursor.getColumnIndex("ExpDate"));
        table.CloseDate = cursor.getString(cursor.getColumnIndex("CloseDate"));
        table.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
        table.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
        table.ItemID = cursor.getInt(cursor.getColumnIndex("ItemID"));
        table.Observation = cursor.getString(cursor.getColumnIndex("Observation"));
        table.Notes = cursor.getString(cursor.getColumnIndex("Notes"));
        table.RootCause = cursor.getString(cursor.getColumnIndex("RootCause"));
        table.CorrectiveAction = cursor.getString(cursor.getColumnIndex("CorrectiveAction"));
        table.PreventiveAction = cursor.getString(cursor.getColumnIndex("PreventiveAction"));
        table.CAPA_AddedOn = cursor.getString(cursor.getColumnIndex("CAPA_AddedOn"));
        table.CAPA_AddedBy = cursor.getInt(cursor.getColumnIndex("CAPA_AddedBy"));
        table.Contractor = cursor.getInt(cursor.getColumnIndex("Contractor"));
        table.Status = cursor.getString(cursor.getColumnIndex("Status"));
        table.IntimatedTo = cursor.getInt(cursor.getColumnIndex("IntimatedTo"));
        table.ReAssignedTo = cursor.getInt(cursor.getColumnIndex("ReAssignedTo"));
        table.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
        table.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
        table.Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));
        table.Uploaded = cursor.getString(cursor.getColumnIndex("Uploaded"));
        table.NextActionBy = cursor.getString(cursor.getColumnIndex("NextActionBy"));
        table.NcType = cursor.getString(cursor.getColumnIndex("NcType"));
        table.Rectifiable = cursor.getString(cursor.getColumnIndex("Rectifiable"));
        table.Severity = cursor.getString(cursor.getColumnIndex("Severity"));

        return table;
    }

}
