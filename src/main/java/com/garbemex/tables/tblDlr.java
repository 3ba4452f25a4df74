/*
 * Holds one tblDlr row as public fields and converts it between a JDBC ResultSet row, an SQLite
 * Cursor row and ContentValues. createTableIfDoesNotExist lists the column definitions and runs
 * the statement that QCHelper.getCreateTableQuery builds from them. Inserts write every stored
 * column except InternalID. Updates write only the editable columns and match the row by
 * InternalID, or by DlrID, TabID and both level IDs when InternalID is 0. The static lookup reads
 * the currently selected level from the shared QCHelper.SelectedLevelObject.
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

public class tblDlr {
    public static final String TABLE_NAME = "tblDlr";

    /**
     * Local auto-increment key; 0 means the key is not known here, which switches
     * getWhereCondition to the composite key.
     */
    public int InternalID = 0;
    public int PrjID = 0;
    public int TabID = 0;
    public int DlrID = 0;
    public long Level1ID = 0;
    public long Level2ID = 0;
    public int ContractorID = 0;
    public int TradeID = 0;
    public int SubTradeID = 0;
    public String OrigDate = null;
    public String LastChkdDate = null;
    public int RaisedBy = 0;
    public int LastChkdBy = 0;
    public int UID = 0;
    /**
     * NewRec and Modified carry the upload state that tblDlrArrayList filters on: 'Yes' or 'Y' for
     * pending rows, and 'N' or empty otherwise.
     */
    public String NewRec = "";
    public String Modified = "";
    /**
     * Set to true only by the list and lookup queries that found the row in SQLite; cursorToTable
     * itself leaves it false.
     */
    public boolean isExiting = false;

    public String DlrItemName = "";
    public String Uploaded = "";
    public String NextActionBy = "";

    /**
     * getContentValues omits InternalID, so SQLite assigns a new key. The returned row id is
     * discarded, so this object's InternalID is not updated.
     */
    public void insertValues(SQLiteDatabase database) {
        database.insert(TABLE_NAME, null, getContentValues());
    }
    /**
     * Changes only the columns from getContentValuesForUpdate. The key columns, PrjID, OrigDate,
     * RaisedBy and NewRec stay as stored.
     */
    public void updateValues(SQLiteDatabase database) {
        database.update(TABLE_NAME, getContentValuesForUpdate(), getWhereCondition(), null);
    }

    /**
     * Copies columns by name from the current ResultSet row. UID, NextActionBy, NewRec and
     * Modified are reset, so rows pulled from the server are not picked up as new or modified by
     * the upload queries. Uploaded keeps its current value.
     */
    public void UpdateValuesFromDB(ResultSet rsOracle) throws SQLException {
        InternalID = rsOracle.getInt("InternalID");
        PrjID = rsOracle.getInt("PrjID");
        TabID = rsOracle.getInt("TabID");
        DlrID = rsOracle.getInt("DlrID");
        Level1ID = rsOracle.getLong("Level1ID");
        Level2ID = rsOracle.getLong("Level2ID");
        ContractorID = rsOracle.getInt("ContractorID");
        TradeID = rsOracle.getInt("TradeID");
        SubTradeID = rsOracle.getInt("SubTradeID");
        OrigDate = rsOracle.getString("OrigDate");
        LastChkdDate = rsOracle.getString("LastChkdDate");
        RaisedBy = rsOracle.getInt("RaisedBy");
        LastChkdBy = rsOracle.getInt("LastChkdBy");
        UID = 0;
        NextActionBy = "";
        NewRec = "";
        Modified = "";
    }
    /**
     * InternalID is the only key column. SQLite gives the declared type LONG NUMERIC affinity,
     * which still stores whole numbers as integers.
     */
    public static void createTableIfDoesNotExist(SQLiteDatabase database){
        ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
        cols.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        cols.add(new QCDBColumn("PrjID",             "INTEGER"));
        cols.add(new QCDBColumn("TabID",             "INTEGER"));
        cols.add(new QCDBColumn("DlrID",            "INTEGER"));
        cols.add(new QCDBColumn("Level1ID",            "LONG"));
        cols.add(new QCDBColumn("Level2ID",               "LONG"));
        cols.add(new QCDBColumn("ContractorID",               "INTEGER"));
        cols.add(new QCDBColumn("TradeID",               "INTEGER"));
        cols.add(new QCDBColumn("SubTradeID",                "INTEGER"));
        cols.add(new QCDBColumn("OrigDate",                 "TEXT"));
        cols.add(new QCDBColumn("LastChkdDate",                 "TEXT"));
        cols.add(new QCDBColumn("RaisedBy",                 "INTEGER"));
        cols.add(new QCDBColumn("LastChkdBy",                 "INTEGER"));
        cols.add(new QCDBColumn("UID",                 "INTEGER"));
        cols.add(new QCDBColumn("NewRec",                 "TEXT"));
        cols.add(new QCDBColumn("Modified",                 "TEXT"));
        cols.add(new QCDBColumn("Uploaded",                 "TEXT"));
        cols.add(new QCDBColumn("NextActionBy",                 "TEXT"));

        String query = QCHelper.getCreateTableQuery(TABLE_NAME, cols);
        database.execSQL(query);
    }

    /**
     * Examples: InternalID 0 with DlrID 5, TabID 2, Level1ID 10 and Level2ID 20 gives "DlrID=5 AND
     * TabID=2 AND Level1ID=10 AND Level2ID=20". InternalID 42 gives "InternalID=42".
     */
    private String getWhereCondition() {
        String whereCondition = "";
        if (InternalID == 0) {
            whereCondition = "DlrID=" + DlrID+" AND" +
                             " TabID=" + TabID+" AND" +
                             " Level1ID=" + Level1ID + " AND" +
                             " Level2ID=" + Level2ID;
        } else {
            whereCondition = "InternalID=" + InternalID;
        }

        return whereCondition;
    }

    /**
     * Returns only the first matching row, marked isExiting, or null when nothing matches.
     */
    public static tblDlr querySelectForItemIDAndLevelIds(SQLiteDatabase database) {
        String whereCondition = getWhereConditionWithItemIDandLevelIds();
        Cursor cursor = database.query(TABLE_NAME, null, whereCondition, null, null, null, null);
        cursor.moveToFirst();
        tblDlr t = null;
        if (!cursor.isAfterLast()) {
            t = cursorToTable(cursor);
            t.isExiting = true;
        }
        cursor.close();

        return t;
    }
    /**
     * The condition uses only Level1ID and Level2ID. A tblLevel1 selection gives " Level1ID=<id>
     * AND Level2ID=0". A selection of none of the four level types, or null, leaves both at 0 and
     * gives " Level1ID=0 AND Level2ID=0".
     */
    private static String getWhereConditionWithItemIDandLevelIds() {
        String whereCondition = "";
        long level1ID = 0;
        long level2ID = 0;
        long level3ID = 0;
        long level4ID = 0;

        if(QCHelper.SelectedLevelObject instanceof tblLevel1) {
            level1ID = ((tblLevel1)QCHelper.SelectedLevelObject).level1ID;
        } else if(QCHelper.SelectedLevelObject instanceof tblLevel2) {
            level1ID = ((tblLevel2)QCHelper.SelectedLevelObject).level1ID;
            level2ID = ((tblLevel2)QCHelper.SelectedLevelObject).level2ID;
        } else if(QCHelper.SelectedLevelObject instanceof tblLevel3) {
            level1ID = ((tblLevel3)QCHelper.SelectedLevelObject).level1ID;
            level2ID = ((tblLevel3)QCHelper.SelectedLevelObject).level2ID;
            level3ID = ((tblLevel3)QCHelper.SelectedLevelObject).level3ID;
        }else if(QCHelper.SelectedLevelObject instanceof tblLevel4) {
            level1ID = ((tblLevel4)QCHelper.SelectedLevelObject).level1ID;
            level2ID = ((tblLevel4)QCHelper.SelectedLevelObject).level2ID;
            level3ID = ((tblLevel4)QCHelper.SelectedLevelObject).level3ID;
            level4ID = ((tblLevel4)QCHelper.SelectedLevelObject).level4ID;
        }

        whereCondition = " Level1ID="+ level1ID +
                         " AND Level2ID=" + level2ID;
        return whereCondition;
    }

    /**
     * Insert values for every stored column except InternalID, which SQLite assigns.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("DlrID", DlrID);
        contentValues.put("PrjID", PrjID);
        contentValues.put("TabID", TabID );
        contentValues.put("Level1ID", Level1ID);
        contentValues.put("Level2ID", Level2ID);
        contentValues.put("ContractorID", ContractorID);
        contentValues.put("TradeID", TradeID);
        contentValues.put("SubTradeID", SubTradeID);
        contentValues.put("OrigDate", OrigDate);
        contentValues.put("LastChkdDate", LastChkdDate);
        contentValues.put("RaisedBy", RaisedBy);
        contentValues.put("LastChkdBy", LastChkdBy);
        contentValues.put("UID", UID);
        contentValues.put("NewRec", NewRec);
        contentValues.put("Modified", Modified);
        contentValues.put("Uploaded", Uploaded);
        contentValues.put("NextActionBy", NextActionBy);

        return contentValues;
    }


    /**
     * Only the columns a later check may change; PrjID, TabID, DlrID, the level IDs, OrigDate,
     * RaisedBy and NewRec are deliberately absent.
     */
    public ContentValues getContentValuesForUpdate() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ContractorID", ContractorID);
        contentValues.put("TradeID", TradeID);
        contentValues.put("SubTradeID", SubTradeID);
        contentValues.put("LastChkdDate", LastChkdDate);
        contentValues.put("UID", UID);
        contentValues.put("LastChkdBy", LastChkdBy);
        contentValues.put("Modified", Modified);
        contentValues.put("Uploaded", Uploaded);
        contentValues.put("NextActionBy", NextActionBy);
        return contentValues;
    }

    /**
     * Reads the cursor's current row by column name, so the caller positions the cursor and a
     * query without these columns cannot be used.
     */
    public static tblDlr cursorToTable(Cursor cursor) {
        tblDlr t = new tblDlr();
        t.InternalID         = cursor.getInt(cursor.getColumnIndex("InternalID"));
        t.DlrID = cursor.getInt(cursor.getColumnIndex("DlrID"));
        t.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
        t.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
        t.Level1ID = cursor.getLong(cursor.getColumnIndex("Level1ID"));
        t.Level2ID = cursor.getLong(cursor.getColumnIndex("Level2ID"));
        t.ContractorID = cursor.getInt(cursor.getColumnIndex("ContractorID"));
        t.TradeID = cursor.getInt(cursor.getColumnIndex("TradeID"));
        t.SubTradeID = cursor.getInt(cursor.getColumnIndex("SubTradeID"));
        t.OrigDate = cursor.getString(cursor.getColumnIndex("OrigDate"));
        t.LastChkdDate = cursor.getString(cursor.getColumnIndex("LastChkdDate"));
        t.RaisedBy = cursor.getInt(cursor.getColumnIndex("RaisedBy"));
        t.LastChkdBy = cursor.getInt(cursor.getColumnIndex("LastChkdBy"));
        t.UID = cursor.getInt(cursor.getColumnIndex("UID"));
        t.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
        t.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
        t.Uploaded = cursor.getString(cursor.getColumnIndex("Uploaded"));
        t.NextActionBy = cursor.getString(cursor.getColumnIndex("NextActionBy"));
        return t;
    }
}
