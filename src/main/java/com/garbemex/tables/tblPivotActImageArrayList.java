/*
 * Keeps a list of activity image rows and reads and writes them in the local SQLite table
 * tblPivotActImage. Rows come in from a JDBC ResultSet and are copied into SQLite, or are added
 * one at a time as new photos are taken. The query methods read from SQLite, mostly filtered by
 * project, activity and tab. A row starts with New set to "Y" and is set to "N" once it is
 * uploaded. Every method that touches the database needs open() to have run first, because the
 * database handle stays null until then.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class tblPivotActImageArrayList  extends ArrayList<tblPivotActImage>
{
	
	public static final String TABLE_NAME = "tblPivotActImage";

    /**
     * Created only by the Context constructor, so open() and close() need an instance built that
     * way.
     */
    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;


	public tblPivotActImageArrayList()
	{

	}
	
	public tblPivotActImageArrayList(Context context)
	{
        _SQLiteDB = new QCSQLiteDB(context);
	}
	
	/**
	 * Moves the cursor forward until it runs out and appends one row per record, so earlier
	 * contents of the list are kept.
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException
	{
		while (resultSet.next() == true)
		{
			tblPivotActImage pivotActImage = new tblPivotActImage();
			pivotActImage.UpdateValuesFromDB(resultSet);
			this.add(pivotActImage);
		}
	}

    /**
     * Returns the highest ImageID for the active project, activity and tab. It returns 0 if the
     * cursor is empty or if any exception is thrown; the exception is printed.
     */
    public int GetImageIdMax(int ActID , int TabID)
    {
        int ImageID = 0;
        try
        {
            String WhereClaue = " WHERE PrjID=" + QCHelper.ActiveProject.PID + " AND ActID=" + ActID +" And TabID =" + TabID ;

            String query = "SELECT MAX(ImageID) AS ImageID FROM tblPivotActImage" + WhereClaue ;
            Cursor cursor = _SQLiteDatabase.rawQuery(query, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast())
            {
                ImageID = cursor.getInt(cursor.getColumnIndex("ImageID"));
            }
            cursor.close();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return ImageID;
    }


    public void open() throws SQLException
    {
        _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
    }

    public void close()
    {
        _SQLiteDB.close();
    }

	/**
	 * writeDataToSQLite inserts every item in the list, so items loaded before this call are
	 * inserted too.
	 */
	public void ExportDBDataToSQLite(ResultSet resultSet) throws SQLException
	{
		UpdateValuesFromDB(resultSet);
		writeDataToSQLite();
    }

	public void writeDataToSQLite()
	{
		for (tblPivotActImage c: this)
			c.insertValues(_SQLiteDatabase);
	}


    /**
     * TabID is taken from the register's PDA_ID. New="Y" queues the row for
     * querySelectAllNewRecordsAreYes until MarkAsUploaded sets it to "N".
     */
    public void insertNewImageDataToSQLite(tblActivityRegister ca , int InspId_AutoId, int ImgId , String PictureName)
    {
        try
        {
            tblPivotActImage pa = new tblPivotActImage();
            pa.ImageID = ImgId;
            pa.ActID = ca.ActID;
            pa.PrjID = ca.PrjID;
            pa.TabID = ca.PDA_ID;
            pa.ImageName = PictureName;
            pa.New = "Y";
            pa.AuditTrail_ID = InspId_AutoId;
            pa.insertValues(_SQLiteDatabase);
        }
        catch (Exception ex)
        {
        }

    }

    /**
     * If several rows share the name, the last row the cursor returns wins. With no match, the
     * result is the New field of a freshly built object, which this code never sets.
     */
    public String GetNewStatus(String PhotoName)
    {
        String Where = "ImageName=?";

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, Where, new String[] { String.valueOf(PhotoName) }, null, null, null);
        cursor.moveToFirst();
        tblPivotActImage pa = new tblPivotActImage();

        while(!cursor.isAfterLast())
        {
            pa = tblPivotActImage.cursorToTable(cursor);
            cursor.moveToNext();
        }
        cursor.close();
        return pa.New;

    }


    public void querySelectAll()
    {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            this.add(tblPivotActImage.cursorToTable(cursor));
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Appends only rows still waiting for upload, that is, rows that have not yet been set to "N".
     */
    public void querySelectAllNewRecordsAreYes()
    {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "New='Y'" , null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            this.add(tblPivotActImage.cursorToTable(cursor));
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Does the same as GetImageIdMax but takes the project as an argument and has no exception
     * handling.
     */
    public int queryGetImageId(int PrjId , int TabId , int ActId)
    {
        String Where =  "PrjID=" + PrjId + " AND TabID=" + TabId
        + " AND ActID="  + ActId;

        String query = "SELECT MAX(ImageID) AS ImageID FROM tblPivotActImage WHERE " + Where ;
        Cursor cursor = _SQLiteDatabase.rawQuery(query, null);
        cursor.moveToFirst();
        int ImageID = 0;

        if(!cursor.isAfterLast())
        {
            ImageID = cursor.getInt(cursor.getColumnIndex("ImageID"));
        }
        cursor.close();
        return ImageID;
    }


    /**
     * Filters on project and activity only, so it returns photos from every tab.
     */
    public List<String> queryGetPhotosList(tblActivityRegister ca)
    {
        List<String> photoList = new ArrayList<>();

        String Where =   "PrjID=" +ca.PrjID
        + " AND ActID="  + ca.ActID ;

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null ,  Where , null,null,null,null);
        cursor.moveToFirst();

        while(!cursor.isAfterLast())
        {
            photoList.add(cursor.getString(cursor.getColumnIndex("ImageName")));
            cursor.moveToNext();
        }

        cursor.close();
        return photoList;
    }

    public String queryGetPhotoName(tblActivityRegister ca)
    {
        String Where =   "PrjID=" +ca.PrjID
                + " AND ActID="  + ca.ActID
                + " AND TabID="  + ca.PDA_ID;

        // Rows are sorted by ImageID ascending and the loop keeps overwriting, so the name of the
        // row with the highest ImageID is returned. For example, rows with ImageID 1 and 3 return
        // the name from row 3. With no rows it returns "".
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null ,  Where , null,null,null,"ImageID");
        cursor.moveToFirst();

        String ImageName="";
        while(!cursor.isAfterLast())
        {
            ImageName = cursor.getString(cursor.getColumnIndex("ImageName"));
            cursor.moveToNext();
        }

        cursor.close();
        return ImageName;
    }

    public void deleteAllData()
    {
        _SQLiteDatabase.delete(TABLE_NAME ,null,null);
    }

    /**
     * Returns how many rows were deleted; 0 means nothing matched.
     */
    public int DeleteRecord(tblActivityRegister ca)
    {
        String WhClause = "ActID=" + ca.ActID + " AND PrjID=" + ca.PrjID + " AND TabID=" + ca.PDA_ID;
        int count = _SQLiteDatabase.delete(TABLE_NAME , WhClause , null);
        return  count;

    }

    /**
     * Sets "N" on the one row uploaded, so the other pending photos of the activity stay "Y".
     */
    public void MarkAsUploaded( long InternalID )
    {
        ContentValues cValues  = new ContentValues();
        cValues.put("New","N");
        String WhereClause = "InternalID=" + InternalID;

        _SQLiteDatabase.update(TABLE_NAME,cValues ,WhereClause ,null);
    }
	
}
