/*
 * Holds one row of the local tblPivotRfiImage table, tying an image name and sequence number to an
 * inspection, project, tab and cycle, along with a New flag and an audit id. Rows come in from a
 * JDBC ResultSet or an SQLite cursor and are written back through getContentValues.
 * createTableIfDoesNotExist defines the schema.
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

public class tblPivotRfiImage {

    public static final String TABLE_NAME = "tblPivotRfiImage";

    public long InternalID = 0 ;                    // AutoIncrement Field InternalID in SQLite
    public int ImageID = 0;
    public int ImageSubID = 0;
    public int InspID = 0;
    public int PrjID = 0;
    public int ChkID = 0;
    public int TabID = 0;
    public int Cycle = 0;
    public String ImageName = "";
    public String New = "";
    public int AuditTrail_ID = 0;

    /**
     * Reads the ResultSet's current row, so next() must already have been called. New is set to ""
     * rather than read, so imported rows are not flagged as new.
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {

        // ImageSubID and ChkID are not read from the source
        InternalID = rs.getInt("InternalID");
        ImageID = rs.getInt("ImageID");
        InspID = rs.getInt("InspID");
        PrjID = rs.getInt("PrjID");
        TabID = rs.getInt("TabID");
        Cycle = rs.getInt("Cycle");
        ImageName = rs.getString("ImageName");
        New = "";
        AuditTrail_ID = rs.getInt("AuditTrail_ID");

    }

    public static void createTableIfDoesNotExist(SQLiteDatabase db){

        ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();

        // SQLite fills in InternalID on insert, which is why getContentValues does not supply it.
        columns.add(new QCDBColumn("InternalID","INTEGER PRIMARY KEY AUTOINCREMENT"));
        columns.add(new QCDBColumn("ImageID","INTEGER"));
        columns.add(new QCDBColumn("InspID","INTEGER"));
        columns.add(new QCDBColumn("PrjID","INTEGER"));
        columns.add(new QCDBColumn("TabID","INTEGER"));
        columns.add(new QCDBColumn("Cycle","INTEGER"));
        columns.add(new QCDBColumn("ImageName","STRING"));
        columns.add(new QCDBColumn("New","STRING"));
        columns.add(new QCDBColumn("AuditTrail_ID","INTEGER"));
        // Confirmed exists only in the schema: getContentValues does not write it and
        // cursorToTable does not read it. Inserts therefore leave it at the column's default, and
        // no field of this class holds it.
        columns.add(new QCDBColumn("Confirmed","STRING"));


        db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME,columns));
    }

    public void insertValues(SQLiteDatabase db){
        db.insert(TABLE_NAME,null,getContentValues());
    }

    public ContentValues getContentValues(){
        ContentValues cv = new ContentValues();

        // InternalID is left out so that SQLite assigns a fresh key on every insert.
        cv.put("ImageID", ImageID);
        cv.put("InspID", InspID);
        cv.put("PrjID", PrjID);
        cv.put("TabID", TabID);
        cv.put("Cycle", Cycle);
        cv.put("ImageName", ImageName);
        cv.put("New", New);
        cv.put("AuditTrail_ID",AuditTrail_ID);

        return  cv;
    }

    /**
     * Reads the cursor's current row without moving it, and every named column must be present in
     * the cursor.
     */
    public static tblPivotRfiImage cursorToTable(Cursor cursor) {

        tblPivotRfiImage rec = new tblPivotRfiImage();
        rec.InternalID = cursor.getLong(cursor.getColumnIndex("InternalID"));
        rec.ImageID = cursor.getInt(cursor.getColumnIndex("ImageID"));
        rec.InspID = cursor.getInt(cursor.getColumnIndex("InspID"));
        rec.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
        rec.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
        rec.Cycle = cursor.getInt(cursor.getColumnIndex("Cycle"));
        rec.ImageName = cursor.getString(cursor.getColumnIndex("ImageName"));
        rec.New = cursor.getString(cursor.getColumnIndex("New"));
        rec.AuditTrail_ID = cursor.getInt(cursor.getColumnIndex("AuditTrail_ID"));

        return rec;

    }
}
