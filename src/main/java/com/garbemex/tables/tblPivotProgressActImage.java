/*
 * Holds one row of the local tblPivotProgressActImage table, linking an image name and sequence
 * number to an activity, project and tab, along with a New flag and an audit id. Values arrive
 * either from a JDBC ResultSet or from an SQLite cursor, and leave through getContentValues for
 * inserts. createTableIfDoesNotExist builds the schema from the same column names.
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

public class tblPivotProgressActImage {
    public static final String TABLE_NAME = "tblPivotProgressActImage";

    public long InternalID = 0 ;                    // AutoIncrement Field InternalID in SQLite
    public int ImageID = 0;
    public int ActID = 0;
    public int PrjID = 0;
    public int TabID = 0;
    public String ImageName = "";
    public String New = "";
    public int AuditTrail_ID = 0;




    /**
     * Copies one row from the ResultSet's current position, so the caller must already have called
     * next(). New is cleared to "" so that imported rows stay distinct from images created on the
     * device, which are flagged 'Y'.
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {

        InternalID = rs.getInt("InternalID");
        ImageID = rs.getInt("ImageID");
        ActID = rs.getInt("ActID");
        PrjID = rs.getInt("PrjID");
        TabID = rs.getInt("TabID");
        ImageName = rs.getString("ImageName");
        New = "";
        AuditTrail_ID = rs.getInt("AuditTrail_ID");

    }

    public static void createTableIfDoesNotExist(SQLiteDatabase db){

        ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();

        // SQLite assigns this key on insert, which is why getContentValues leaves it out.
        columns.add(new QCDBColumn("InternalID","INTEGER PRIMARY KEY AUTOINCREMENT"));
        columns.add(new QCDBColumn("ImageID","INTEGER"));
        columns.add(new QCDBColumn("ActID","INTEGER"));
        columns.add(new QCDBColumn("PrjID","INTEGER"));
        columns.add(new QCDBColumn("TabID","INTEGER"));
        columns.add(new QCDBColumn("ImageName","STRING"));
        columns.add(new QCDBColumn("New","STRING"));
        columns.add(new QCDBColumn("AuditTrail_ID","INTEGER"));


        db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME,columns));
    }

    public void insertValues(SQLiteDatabase db){
        db.insert(TABLE_NAME,null,getContentValues());
    }

    /**
     * InternalID is omitted, so each insert gets a new key, even for a record that was loaded with
     * one.
     */
    public ContentValues getContentValues(){
        ContentValues cv = new ContentValues();

        cv.put("ImageID", ImageID);
        cv.put("ActID", ActID);
        cv.put("PrjID", PrjID);
        cv.put("TabID", TabID);
        cv.put("ImageName", ImageName);
        cv.put("New", New);
        cv.put("AuditTrail_ID",AuditTrail_ID);

        return  cv;
    }

    /**
     * Reads the row the cursor currently points at without moving it. The cursor must include
     * every named column, which the callers' null projections provide by selecting all columns.
     */
    public static tblPivotProgressActImage cursorToTable(Cursor cursor) {

        tblPivotProgressActImage rec = new tblPivotProgressActImage();

        rec.InternalID = cursor.getLong(cursor.getColumnIndex("InternalID"));
        rec.ImageID = cursor.getInt(cursor.getColumnIndex("ImageID"));
        rec.ActID = cursor.getInt(cursor.getColumnIndex("ActID"));
        rec.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
        rec.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
        rec.ImageName = cursor.getString(cursor.getColumnIndex("ImageName"));
        rec.New = cursor.getString(cursor.getColumnIndex("New"));
        rec.AuditTrail_ID = cursor.getInt(cursor.getColumnIndex("AuditTrail_ID"));

        return rec;

    }

}
