/*
 * Holds one row that links a user id to a project, together with one access string for each
 * module, and moves that row between a server JDBC ResultSet, an Android Cursor and the local
 * SQLite table. UpdateValuesFromDB or cursorToTable fill the public fields, and getContentValues
 * and insertValues write them out under the same column names that createTableIfDoesNotExist
 * declares. tblUsersArrayList joins this table on UID and PrjID and reads PrjAccess = 'Y' as
 * project access, so those column names and that flag value must stay in step with its queries.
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

public class tblUserMapping {
    public static final String TABLE_NAME="tblUserMapping";
    public int uid=0;
    public int PrjID=0;
    public String PrjAccess="";
    public String QaAccess="";
    public String HseAccess="";
    public String SnagAccess="";
    public String ObsAccess="";
    public String BoqAccess="";
    public String PmAccess="";
    public String MatAccess="";

    public tblUserMapping() {
    }

    public tblUserMapping(int uid, int prjID, String prjAccess, String qaAccess, String hseAccess, String snagAccess, String obsAccess, String boqAccess, String pmAccess, String matAccess) {
        this.uid = uid;
        PrjID = prjID;
        PrjAccess = prjAccess;
        QaAccess = qaAccess;
        HseAccess = hseAccess;
        SnagAccess = snagAccess;
        ObsAccess = obsAccess;
        BoqAccess = boqAccess;
        PmAccess = pmAccess;
        MatAccess = matAccess;
    }

    /**
     * Reads by column label. A SQL NULL gives 0 for the ints and null for the strings, and that
     * null replaces the "" default.
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        uid = rs.getInt("UID");
        PrjID = rs.getInt("PrjID");
        PrjAccess = rs.getString("PrjAccess");
        QaAccess = rs.getString("QaAccess");
        HseAccess = rs.getString("HseAccess");
        SnagAccess = rs.getString("SnagAccess");
        ObsAccess = rs.getString("ObsAccess");
        BoqAccess = rs.getString("BoqAccess");
        PmAccess = rs.getString("PmAccess");
        MatAccess = rs.getString("MatAccess");
    }

    /**
     * The table has no primary key or unique constraint, so inserting the same UID/PrjID pair
     * twice leaves two rows, and the joins in tblUsersArrayList will then return that user twice.
     */
    public static void createTableIfDoesNotExist(SQLiteDatabase _SQLiteDatabase) {
		_SQLiteDatabase.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, new ArrayList<QCDBColumn>() {{
			add(new QCDBColumn("UID","INTEGER"));
			add(new QCDBColumn("PrjID","INTEGER"));
            add(new QCDBColumn("PrjAccess","TEXT"));
            add(new QCDBColumn("QaAccess","TEXT"));
            add(new QCDBColumn("HseAccess","TEXT"));
            add(new QCDBColumn("SnagAccess","TEXT"));
            add(new QCDBColumn("ObsAccess","TEXT"));
            add(new QCDBColumn("BoqAccess","TEXT"));
            add(new QCDBColumn("PmAccess","TEXT"));
            add(new QCDBColumn("MatAccess","TEXT"));
        }}));
    }

    /**
     * The row id or -1 that insert returns is discarded, so the caller does not learn whether the
     * write succeeded.
     */
    public void insertValues(SQLiteDatabase _SQLiteDatabase) {    	
    	ContentValues newValues = getContentValues();
		_SQLiteDatabase.insert(TABLE_NAME, null, newValues);  	
    }

    /**
     * These keys must match the columns declared in createTableIfDoesNotExist and read in
     * cursorToTable; a rename has to change all three places.
     */
    public ContentValues getContentValues() {
    	ContentValues newValues = new ContentValues();
		newValues.put("UID", uid);
        newValues.put("PrjID", PrjID);
        newValues.put("PrjAccess", PrjAccess);
        newValues.put("QaAccess", QaAccess);
        newValues.put("HseAccess", HseAccess);
        newValues.put("SnagAccess", SnagAccess);
        newValues.put("ObsAccess", ObsAccess);
        newValues.put("BoqAccess", BoqAccess);
        newValues.put("PmAccess", PmAccess);
        newValues.put("MatAccess", MatAccess);
		return newValues;
    }
    
    /**
     * The cursor must already sit on a row. Any exception, such as getColumnIndex returning -1 for
     * a missing column, is printed and swallowed, so the caller gets an object filled up to the
     * failing column, with defaults after it.
     */
    public static tblUserMapping cursorToTable(Cursor cur)
    {
    	tblUserMapping obj = new tblUserMapping();
		
		try 
		{
			obj.uid=cur.getInt(cur.getColumnIndex("UID"));
            obj.PrjID=cur.getInt(cur.getColumnIndex("PrjID"));
            obj.PrjAccess=cur.getString(cur.getColumnIndex("PrjAccess"));
            obj.QaAccess=cur.getString(cur.getColumnIndex("QaAccess"));
            obj.HseAccess=cur.getString(cur.getColumnIndex("HseAccess"));
            obj.SnagAccess=cur.getString(cur.getColumnIndex("SnagAccess"));
            obj.ObsAccess=cur.getString(cur.getColumnIndex("ObsAccess"));
            obj.BoqAccess=cur.getString(cur.getColumnIndex("BoqAccess"));
            obj.PmAccess=cur.getString(cur.getColumnIndex("PmAccess"));
            obj.MatAccess=cur.getString(cur.getColumnIndex("MatAccess"));	
		} 
		catch (Exception e) 
    	{
			e.printStackTrace();
		}
		return obj;
    }

}
