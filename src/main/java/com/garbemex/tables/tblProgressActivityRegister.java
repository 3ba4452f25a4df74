/*
 * Holds one progress register entry: an activity recorded against a position in a hierarchy of up
 * to six level IDs, with notes, status, progress and dates stored as text. Data arrives from a
 * remote ResultSet or a local Cursor and is written to the local SQLite table through
 * ContentValues. Local rows get an autoincrement InternalID. Updates target a row by InternalID,
 * or by ActID plus all six level IDs when InternalID is 0. querySelectForItemIDAndLevelIds looks
 * up the row for the level object held in QCHelper.SelectedLevelObject and sets isExiting on the
 * result.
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

public class tblProgressActivityRegister {
    public static final String TABLE_NAME = "tblProgressActivityRegister";
    /**
     * 0 makes getWhereCondition fall back to matching on ActID and the level IDs. Neither
     * ContentValues builder includes this field, so SQLite assigns it on insert.
     */
    public int InternalID = 0;
    public int ActID = 0;
    public int TabID = 0;
    public int PrjID = 0;
    /**
     * Level IDs are long, while the other IDs are int.
     */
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
     * Date fields default to null rather than "", and each one is stored as TEXT exactly as
     * received.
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
     * Emptied when loading from a ResultSet. Its value is only kept when the row is read back from
     * the local table.
     */
    public String NewRec = "";
    public String Modified = "";
    /**
     * Not a column. It is set to true only by querySelectForItemIDAndLevelIds on the row it finds.
     */
    public boolean isExiting = false;


    /**
     * JDBC getInt and getLong return 0 for SQL NULL, while getString returns null. A NULL Notes or
     * Status therefore replaces the "" default with null.
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        // The remote InternalID is copied here, but getContentValues leaves it out, so inserting
        // this row locally gets a new local ID.
        InternalID = rs.getInt("InternalID");
        ActID = rs.getInt("ActID");
        TabID = rs.getInt("TabID");
        PrjID = rs.getInt("PrjID");
        Level1ID = rs.getLong("Level1ID");
        Level2ID = rs.getLong("Level2ID");
        Level3ID = rs.getLong("Level3ID");
        Level4ID = rs.getLong("Level4ID");
        Level5ID = rs.getLong("Level5ID");
        Level6ID = rs.getLong("Level6ID");
        ActivityID = rs.getInt("ActivityID");
        SubActivityID = rs.getInt("SubActivityID");
        Notes = rs.getString("Notes");
        Status = rs.getString("Status");
        Progress = rs.getInt("Progress");
        OrigDate = rs.getString("OrigDate");
        ChkdDate = rs.getString("ChkdDate");
        ExpDate = rs.getString("ExpDate");
        CloseDate = rs.getString("CloseDate");
        Closed = rs.getString("Closed");
        ChkdUser = rs.getInt("ChkdUser");
        // Rows loaded from the remote database start with both flags empty.
        NewRec = "";
        Modified = "";
        ContractorID = rs.getInt("ContractorID");
    }

    public static void CreateTableIfDoesNotExist(SQLiteDatabase theDatabase) {
        ArrayList<QCDBColumn> mColumnsArrayList = new ArrayList<QCDBColumn>();
        // AUTOINCREMENT stops SQLite from reusing the IDs of deleted rows.
        mColumnsArrayList.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        mColumnsArrayList.add(new QCDBColumn("ActID", "INTEGER"));
        mColumnsArrayList.add(new QCDBColumn("TabID", "INTEGER"));
        mColumnsArrayList.add(new QCDBColumn("PrjID", "INTEGER"));
        // LONG is not a native SQLite type. A type name without INT, TEXT, CHAR, CLOB, BLOB, REAL,
        // FLOA or DOUB gets NUMERIC affinity, so whole numbers are still stored as integers.
        mColumnsArrayList.add(new QCDBColumn("Level1ID", "LONG"));
        mColumnsArrayList.add(new QCDBColumn("Level2ID", "LONG"));
        mColumnsArrayList.add(new QCDBColumn("Level3ID", "LONG"));
        mColumnsArrayList.add(new QCDBColumn("Level4ID", "LONG"));
        mColumnsArrayList.add(new QCDBColumn("Level5ID", "LONG"));
        mColumnsArrayList.add(new QCDBColumn("Level6ID", "LONG"));
        mColumnsArrayList.add(new QCDBColumn("ActivityID", "INTEGER"));
        mColumnsArrayList.add(new QCDBColumn("SubActivityID", "INTEGER"));
        mColumnsArrayList.add(new QCDBColumn("Notes", "TEXT"));
        mColumnsArrayList.add(new QCDBColumn("Status", "TEXT"));
        mColumnsArrayList.add(new QCDBColumn("Progress", "INTEGER"));
        mColumnsArrayList.add(new QCDBColumn("OrigDate", "TEXT"));
        mColumnsArrayList.add(new QCDBColumn("ChkdDate", "TEXT"));
        mColumnsArrayList.add(new QCDBColumn("ExpDate", "TEXT"));
        mColumnsArrayList.add(new QCDBColumn("CloseDate", "TEXT"));
        mColumnsArrayList.add(new QCDBColumn("Closed", "TEXT"));
        mColumnsArrayList.add(new QCDBColumn("ChkdUser", "INTEGER"));
        mColumnsArrayList.add(new QCDBColumn("NewRec", "TEXT"));
        mColumnsArrayList.add(new QCDBColumn("Modified", "TEXT"));
        mColumnsArrayList.add(new QCDBColumn("ContractorID", "INTEGER"));
        theDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, mColumnsArrayList));
    }

    public void insertValues(SQLiteDatabase theDatabase) {
        // Sends every column except InternalID, which SQLite then assigns.
        theDatabase.insert(TABLE_NAME, null, getContentValues());
    }

    public void updateValues(SQLiteDatabase theDatabase) {

        // update returns the number of rows changed, and that number is logged. 0 means the where
        // clause matched nothing. The clause is built as a string, so no arguments are bound.
        Log.v("Our Status :",""+theDatabase.update(TABLE_NAME, getContentValuesForUpdate(), getWhereCondition(), null));
    }

    /**
     * Reads the global selection, so the result depends on what QCHelper.SelectedLevelObject holds
     * when it is called. Returns null when no row matches, and the first row when several do.
     */
    public static tblProgressActivityRegister querySelectForItemIDAndLevelIds(SQLiteDatabase theDatabase) {
        Cursor cursor = theDatabase.query(TABLE_NAME,
                null, getWhereConditionWithItemIDandLevelIds(), null, null, null, null);
        cursor.moveToFirst();

        tblProgressActivityRegister mTableRegister = null;

        if (!cursor.isAfterLast()) {
            mTableRegister = tblProgressActivityRegister.cursorToTable(cursor);
            // Marks the returned object as loaded from an existing local row.
            mTableRegister.isExiting = true;
        }


        // make sure to close the cursor
        cursor.close();

        return mTableRegister;
    }

    private String getWhereCondition() {
        String strWhereCondition = "";

        // Example: InternalID 0, ActID 5, Level1ID 3, Level2ID 8 and the rest 0 gives "ActID=5 AND
        // Level1ID=3 AND Level2ID=8 AND Level3ID=0 AND Level4ID=0 AND Level5ID=0 AND Level6ID=0".
        // Every row matching that clause is updated.
        if(InternalID==0) {
            strWhereCondition = "ActID="+ActID+" AND Level1ID="+Level1ID+" AND Level2ID="+Level2ID+" AND Level3ID="+Level3ID+" AND Level4ID="+Level4ID+" AND Level5ID="+Level5ID+" AND Level6ID="+Level6ID;
        } else {
            strWhereCondition = "InternalID="+InternalID;
        }

        return strWhereCondition;
    }

    /**
     * Level IDs below the selected level stay 0, Level5ID and Level6ID are always 0, and ActID is
     * not part of the filter. If SelectedLevelObject is null or of any other type, every
     * instanceof test fails and all four IDs stay 0.
     */
    private static String getWhereConditionWithItemIDandLevelIds() {
        long Level1ID = 0;
        long Level2ID = 0;
        long Level3ID = 0;
        long Level4ID = 0;

        // Each branch copies the IDs the level object carries down to its own depth. Example: a
        // tblLevel3 with IDs 2, 4 and 9 gives " Level1ID=2 AND Level2ID=4 AND Level3ID=9 AND
        // Level4ID=0 AND Level5ID=0 AND Level6ID=0".
        if (QCHelper.SelectedLevelObject instanceof tblLevel1) {
            tblLevel1 mLevel1 = (tblLevel1) QCHelper.SelectedLevelObject;
            Level1ID = mLevel1.level1ID;
        } else if (QCHelper.SelectedLevelObject instanceof tblLevel2) {
            tblLevel2 mLevel2 = (tblLevel2) QCHelper.SelectedLevelObject;
            Level1ID = mLevel2.level1ID;
            Level2ID = mLevel2.level2ID;
        } else if (QCHelper.SelectedLevelObject instanceof tblLevel3) {
            tblLevel3 mLevel3 = (tblLevel3) QCHelper.SelectedLevelObject;
            Level1ID = mLevel3.level1ID;
            Level2ID = mLevel3.level2ID;
            Level3ID = mLevel3.level3ID;
        } else if (QCHelper.SelectedLevelObject instanceof tblLevel4) {
            tblLevel4 mLevel4 = (tblLevel4) QCHelper.SelectedLevelObject;
            Level1ID = mLevel4.level1ID;
            Level2ID = mLevel4.level2ID;
            Level3ID = mLevel4.level3ID;
            Level4ID = mLevel4.level4ID;
        }

        return " Level1ID="+Level1ID+" AND Level2ID="+Level2ID+" AND Level3ID="+Level3ID+" AND Level4ID="+Level4ID+" AND Level5ID=0 AND Level6ID=0";
    }

    /**
     * Includes every column except InternalID, so it is suited to inserts but not to setting a
     * row's key.
     */
    public ContentValues getContentValues() {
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
        values.put("NewRec", NewRec);
        values.put("Modified", Modified);
        values.put("ContractorID", ContractorID);

        return values;
    }

    /**
     * Leaves out InternalID, OrigDate and NewRec, so an update keeps the stored values of those
     * three columns.
     */
    public ContentValues getContentValuesForUpdate() {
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
     * The cursor must be on a row with every column present, as with the null projection in
     * querySelectForItemIDAndLevelIds. getInt and getLong give 0 for NULL, and getString gives
     * null.
     */
    public static tblProgressActivityRegister cursorToTable(Cursor cursor) {
        tblProgressActivityRegister table = new tblProgressActivityRegister();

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
