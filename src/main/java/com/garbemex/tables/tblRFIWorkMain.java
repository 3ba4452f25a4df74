/*
 * Maps one row of the local SQLite table tblRFIWorkMain to public fields and back. A row can be
 * filled from a JDBC ResultSet (UpdateValuesFromDB) or an Android Cursor (cursorToTable), and it
 * is written out through getContentValues, which both insertValues and updateValues use.
 * CreateTableIfDoesNotExist builds the schema from a column list through QCHelper, and the column
 * names there must match the keys used by the readers and by getContentValues. The static lookup
 * reads the level ids from QCHelper's static fields, so its result depends on what was stored
 * there before the call.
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

public class tblRFIWorkMain {

    public static final String TABLE_NAME = "tblRFIWorkMain";

    /**
     * InternalID 0 means the object has no local key yet; getWhereCondition then matches on
     * MainID, PrjID and TabID instead.
     */
    public int InternalID=0,MainID=0,PrjID=0,TabID=0,Level1ID=0,Level2ID=0,Level3ID=0,Level4ID=0,Level5ID=0,Level6ID=0,RaisedBy=0,
            ChkdBy=0,AgreedBy=0,CategoryID=0, GroupID=0, Contractor=0;
    /**
     * The date strings start as null, so a new object passed to getContentValues stores SQL NULL
     * in those columns, while the other strings store an empty string.
     */
    public String Location1="",AgreedOn=null,OrigDate=null,ChkdDate=null,ExpDate=null,CloseDate=null,Notes="",Status="",
            Modified="",NewRec="",Confirmed="",Uploaded="",NextActionBy="";
    /**
     * Set to true only by lookups that load a stored row, so it separates loaded objects from
     * newly built ones.
     */
    public boolean isExiting=false;
    public int Cycle=0;

    /**
     * Reads the row the ResultSet is already positioned on; the caller must have called next()
     * first. JDBC getInt gives 0 and getString gives null for SQL NULL. Uploaded is not read and
     * keeps its earlier value.
     */
    public void UpdateValuesFromDB(ResultSet Cursor) throws SQLException {
        this.InternalID = Cursor.getInt("InternalID");
        this.MainID = Cursor.getInt("MainID");
        this.PrjID = Cursor.getInt("PrjID");
        this.TabID = Cursor.getInt("TabID");
        this.Cycle = Cursor.getInt("Cycle");
        this.Level1ID = Cursor.getInt("Level1ID");
        this.Level2ID = Cursor.getInt("Level2ID");
        this.Level3ID = Cursor.getInt("Level3ID");
        this.Level4ID = Cursor.getInt("Level4ID");
        this.Level5ID = Cursor.getInt("Level5ID");
        this.Level6ID = Cursor.getInt("Level6ID");
        this.Location1 = Cursor.getString("Location1");
        this.RaisedBy = Cursor.getInt("RaisedBy");
        this.ChkdBy = Cursor.getInt("ChkdBy");
        this.AgreedBy = Cursor.getInt("AgreedBy");
        this.AgreedOn = Cursor.getString("AgreedOn");
        this.OrigDate = Cursor.getString("OrigDate");
        this.ChkdDate = Cursor.getString("ChkdDate");
        this.ExpDate = Cursor.getString("ExpDate");
        this.CloseDate = Cursor.getString("CloseDate");
        this.CategoryID = Cursor.getInt("CategoryID");
        this.GroupID = Cursor.getInt("GroupID");
        this.Notes = Cursor.getString("Notes");
        this.Contractor = Cursor.getInt("Contractor");
        this.Status = Cursor.getString("Status");
        this.NextActionBy = Cursor.getString("NextActionBy");
        // The sync flags are reset rather than read. Because Modified and NewRec are empty, the
        // list class's 'Yes' queries skip these rows, and the "(Modified='' And NewRec='')" branch
        // of deleteAllData matches them.
        this.Modified = "";
        this.NewRec = "";
        this.Confirmed = "No";
    }

    /**
     * InternalID is an AUTOINCREMENT primary key, so SQLite assigns it on insert. Every other name
     * here must match a key in getContentValues and a column read in cursorToTable.
     */
    public static void CreateTableIfDoesNotExist(SQLiteDatabase database){
        ArrayList<QCDBColumn> Fields = new ArrayList<>();

        Fields.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        Fields.add(new QCDBColumn("MainID", "INTEGER"));
        Fields.add(new QCDBColumn("PrjID", "INTEGER"));
        Fields.add(new QCDBColumn("TabID", "INTEGER"));
        Fields.add(new QCDBColumn("Cycle", "INTEGER"));
        Fields.add(new QCDBColumn("Level1ID", "INTEGER"));
        Fields.add(new QCDBColumn("Level2ID", "INTEGER"));
        Fields.add(new QCDBColumn("Level3ID", "INTEGER"));
        Fields.add(new QCDBColumn("Level4ID", "INTEGER"));
        Fields.add(new QCDBColumn("Level5ID", "INTEGER"));
        Fields.add(new QCDBColumn("Level6ID", "INTEGER"));
        Fields.add(new QCDBColumn("Location1", "TEXT"));
        Fields.add(new QCDBColumn("RaisedBy", "INTEGER"));
        Fields.add(new QCDBColumn("ChkdBy", "INTEGER"));
        Fields.add(new QCDBColumn("AgreedBy", "INTEGER"));
        Fields.add(new QCDBColumn("AgreedOn", "TEXT"));
        Fields.add(new QCDBColumn("OrigDate", "TEXT"));
        Fields.add(new QCDBColumn("ChkdDate", "TEXT"));
        Fields.add(new QCDBColumn("ExpDate", "TEXT"));
        Fields.add(new QCDBColumn("CloseDate", "TEXT"));
        Fields.add(new QCDBColumn("CategoryID", "INTEGER"));
        Fields.add(new QCDBColumn("GroupID", "INTEGER"));
        Fields.add(new QCDBColumn("Notes", "TEXT"));
        Fields.add(new QCDBColumn("Contractor", "INTEGER"));
        Fields.add(new QCDBColumn("Status", "TEXT"));
        Fields.add(new QCDBColumn("Modified", "TEXT"));
        Fields.add(new QCDBColumn("NewRec", "TEXT"));
        Fields.add(new QCDBColumn("Confirmed", "TEXT"));
        Fields.add(new QCDBColumn("Uploaded", "TEXT"));
        Fields.add(new QCDBColumn("NextActionBy", "TEXT"));

        // If the generated statement is invalid, execSQL throws instead of returning an error
        // value.
        database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, Fields));
    }

    /**
     * getContentValues leaves out InternalID, so SQLite assigns a new key. The returned row id is
     * not read, so this object's InternalID keeps its earlier value.
     */
    public void insertValues(SQLiteDatabase database)
    {
        ContentValues cv = getContentValues();
        database.insert(TABLE_NAME, null, cv);
    }

    /**
     * Writes every column except InternalID to each row that getWhereCondition matches. With
     * InternalID 0, that can be several rows sharing the same MainID, PrjID and TabID.
     */
    public void updateValues(SQLiteDatabase Database)
    {
        ContentValues cv = getContentValues();
        Database.update(TABLE_NAME, cv, getWhereCondition(), null);
    }

    /**
     * Returns null when no row matches. When several rows match, only the first is returned.
     * Filters on the level ids currently held in QCHelper. The table holds no ItemID column, so
     * itemId is not matched.
     */
    public static tblRFIWorkMain QuerySelectForItemIDAndLevelIds(SQLiteDatabase database, int itemId)
    {
        tblRFIWorkMain rfiWorkMain = null;
        // A null projection selects all columns, which cursorToTable needs because it looks each
        // one up by name.
        Cursor cursor = database.query(TABLE_NAME, null, getWhereConditionWithItemIDandLevelIds(itemId), null, null, null, null);
        cursor.moveToFirst();

        // On an empty result, moveToFirst leaves the cursor past the end, so this check is true
        // only when at least one row matched.
        if (!cursor.isAfterLast()) {
            rfiWorkMain = cursorToTable(cursor);
            rfiWorkMain.isExiting = true;
        }

        // make sure to close the cursor
        cursor.close();
        return rfiWorkMain;
    }

    /**
     * For example, InternalID 0 with MainID 12, PrjID 3 and TabID 1 gives "MainID=12 And PrjID=3
     * And TabID=1", while InternalID 40 gives "InternalID=40".
     */
    private String getWhereCondition() {
        return InternalID == 0 ? "MainID=" + MainID + " And PrjID=" + PrjID + " And TabID=" + TabID
                : "InternalID=" + InternalID;
    }

    /**
     * All six levels must equal QCHelper's values, zeros included, unlike the list class's
     * version, which skips zero levels. For example, level1ID 5 with the rest 0 gives "Level1ID=5
     * AND Level2ID=0 AND ... AND Level6ID=0", so only rows whose deeper levels are also 0 match.
     */
    private static String getWhereConditionWithItemIDandLevelIds(int itemId)
    {
        return "Level1ID=" + QCHelper.level1ID + " AND Level2ID="+QCHelper.Level2ID + " AND Level3ID=" + QCHelper.Level3ID + " AND Level4ID="+ QCHelper.Level4ID
                +  " AND Level5ID=" + QCHelper.Level5ID +" AND Level6ID="+ QCHelper.Level6ID ;
    }

    /**
     * InternalID is left out on purpose, so an insert lets SQLite pick the key and an update never
     * changes it.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("MainID", MainID);
        cv.put("PrjID",PrjID);
        cv.put("TabID", TabID);
        cv.put("Cycle", Cycle);
        cv.put("Level1ID", Level1ID);
        cv.put("Level2ID", Level2ID);
        cv.put("Level3ID", Level3ID);
        cv.put("Level4ID", Level4ID);
        cv.put("Level5ID", Level5ID);
        cv.put("Level6ID", Level6ID);
        cv.put("Location1", Location1);
        cv.put("RaisedBy", RaisedBy);
        cv.put("ChkdBy", ChkdBy);
        cv.put("AgreedBy", AgreedBy);
        cv.put("AgreedOn", AgreedOn);
        cv.put("OrigDate", OrigDate);
        cv.put("ChkdDate", ChkdDate);
        cv.put("ExpDate", ExpDate);
        cv.put("CloseDate", CloseDate);
        cv.put("CategoryID", CategoryID);
        cv.put("GroupID", GroupID);
        cv.put("Notes", Notes);
        cv.put("Contractor", Contractor);
        cv.put("Status", Status);
        cv.put("Modified", Modified);
        cv.put("NewRec", NewRec);
        cv.put("Confirmed", Confirmed);
        cv.put("Uploaded", Uploaded);
        cv.put("NextActionBy", NextActionBy);

        return cv;
    }

    /**
     * Reads the cursor's current row without moving it, so the caller positions it and advances
     * it. Unlike UpdateValuesFromDB, the sync flags and Uploaded are read as stored. isExiting
     * stays false, and callers set it themselves.
     */
    public static tblRFIWorkMain cursorToTable(Cursor cursor) {
        tblRFIWorkMain aRFIWorkMain = new tblRFIWorkMain();

        aRFIWorkMain.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
        aRFIWorkMain.MainID = cursor.getInt(cursor.getColumnIndex("MainID"));
        aRFIWorkMain.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
        aRFIWorkMain.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
        aRFIWorkMain.Cycle = cursor.getInt(cursor.getColumnIndex("Cycle"));
        aRFIWorkMain.Level1ID = cursor.getInt(cursor.getColumnIndex("Level1ID"));
        aRFIWorkMain.Level2ID = cursor.getInt(cursor.getColumnIndex("Level2ID"));
        aRFIWorkMain.Level3ID = cursor.getInt(cursor.getColumnIndex("Level3ID"));
        aRFIWorkMain.Level4ID = cursor.getInt(cursor.getColumnIndex("Level4ID"));
        aRFIWorkMain.Level5ID = cursor.getInt(cursor.getColumnIndex("Level5ID"));
        aRFIWorkMain.Level6ID = cursor.getInt(cursor.getColumnIndex("Level6ID"));
        aRFIWorkMain.Location1 = cursor.getString(cursor.getColumnIndex("Location1"));
        aRFIWorkMain.RaisedBy = cursor.getInt(cursor.getColumnIndex("RaisedBy"));
        aRFIWorkMain.ChkdBy = cursor.getInt(cursor.getColumnIndex("ChkdBy"));
        aRFIWorkMain.AgreedBy = cursor.getInt(cursor.getColumnIndex("AgreedBy"));
        aRFIWorkMain.AgreedOn = cursor.getString(cursor.getColumnIndex("AgreedOn"));
        aRFIWorkMain.OrigDate = cursor.getString(cursor.getColumnIndex("OrigDate"));
        aRFIWorkMain.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
        aRFIWorkMain.ExpDate = cursor.getString(cursor.getColumnIndex("ExpDate"));
        aRFIWorkMain.CloseDate = cursor.getString(cursor.getColumnIndex("CloseDate"));
        aRFIWorkMain.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
        aRFIWorkMain.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
        aRFIWorkMain.Notes = cursor.getString(cursor.getColumnIndex("Notes"));
        aRFIWorkMain.Contractor = cursor.getInt(cursor.getColumnIndex("Contractor"));
        aRFIWorkMain.Status = cursor.getString(cursor.getColumnIndex("Status"));
        aRFIWorkMain.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
        aRFIWorkMain.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
        aRFIWorkMain.Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));
        aRFIWorkMain.Uploaded = cursor.getString(cursor.getColumnIndex("Uploaded"));
        aRFIWorkMain.NextActionBy = cursor.getString(cursor.getColumnIndex("NextActionBy"));

        return aRFIWorkMain;
    }
}
