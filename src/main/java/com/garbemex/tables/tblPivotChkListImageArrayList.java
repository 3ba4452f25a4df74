/*
 * Keeps a list of checklist inspection image rows and reads and writes them in the local SQLite
 * table tblPivotChkListImage. As in the activity table, rows come from a JDBC ResultSet or are
 * created when photos are taken. Here each image can also have numbered sub-images, and a row's
 * file name is built from its IDs. A new row gets New="Yes" and is uploaded only after
 * MarkAsConfirmed has set Confirmed="Yes" for its inspection. MarkAsUploaded then sets New to "N",
 * and deleteAllData removes only rows that are not pending. The methods that use the database need
 * open() to have been called first.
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

public class tblPivotChkListImageArrayList  extends ArrayList<tblPivotChkListImage>
{
	
	public static final String TABLE_NAME = "tblPivotChkListImage";

    /**
     * Set only by the Context constructor; open() calls getWritableDatabase on it.
     */
    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;


	public tblPivotChkListImageArrayList()
	{

	}
	
	public tblPivotChkListImageArrayList(Context context)
	{
        _SQLiteDB = new QCSQLiteDB(context);
	}
	
	/**
	 * Appends one row per ResultSet record and keeps whatever the list already held.
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException
	{
		while (resultSet.next() == true)
		{
			tblPivotChkListImage pivotChkListImage = new tblPivotChkListImage();
			pivotChkListImage.UpdateValuesFromDB(resultSet);
			this.add(pivotChkListImage);
		}
	}

    /**
     * The tab comes from QCHelper.Settings.TabID rather than from a row, unlike the tblQaWorkSub
     * overload.
     */
    public int GetImageIdMax(int _InspId)
    {
        int ImageID = 0;

        String WhereClaue = " WHERE PrjID=" + QCHelper.ActiveProject.PID +
                            " AND InspID=" + _InspId +
                            " And TabID="  + QCHelper.Settings.TabID;

        String query = "SELECT MAX(ImageID) AS ImageID FROM tblPivotChkListImage" + WhereClaue ;
        Cursor cursor = _SQLiteDatabase.rawQuery(query,null);
        cursor.moveToFirst();
        if(!cursor.isAfterLast())
        {
            ImageID = cursor.getInt(cursor.getColumnIndex("ImageID"));
        }

        cursor.close();
        return ImageID;
    }

    /**
     * Returns the highest ImageID for the row's project, inspection and tab, or 0 if the cursor is
     * empty.
     */
    public int GetImageIdMax(tblQaWorkSub qa)
    {
        int ImageId = 0;

        String WhereClaue = " WHERE PrjID=" + qa.PrjID +
                            " AND InspID=" + qa.InspID +
                            " And TabID=" + qa.TabID;

        String query = "SELECT MAX(ImageID) AS ImageID FROM tblPivotChkListImage" +  WhereClaue;

        Cursor cursor = _SQLiteDatabase.rawQuery(query,null);
        cursor.moveToFirst();
        if(!cursor.isAfterLast())
        {
            ImageId = cursor.getInt(cursor.getColumnIndex("ImageID"));
        }
        cursor.close();
        return  ImageId;
    }

    /**
     * Sub-image numbers are counted within a single ImageID, so each image has its own series.
     */
    public int GetImageSubIdMax(tblPivotChkListImage pa)
    {
        int ImageSubId = 0;

        String WhereClause = " WHERE PrjID=" + pa.PrjID +
                             " AND InspID=" + pa.InspID +
                             " And TabID="  + pa.TabID +
                             " And ImageID=" + pa.ImageID;

        String query = "SELECT MAX(ImageSubID) AS ImageSubID FROM tblPivotChkListImage" + WhereClause;

        Cursor cursor = _SQLiteDatabase.rawQuery(query,null);
        cursor.moveToFirst();
        if(!cursor.isAfterLast())
        {
            ImageSubId = cursor.getInt(cursor.getColumnIndex("ImageSubID"));
        }
        cursor.close();

        return ImageSubId;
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
	 * writeDataToSQLite inserts every item in the list, including items loaded earlier.
	 */
	public void ExportDBDataToSQLite(ResultSet resultSet) throws SQLException
	{
		UpdateValuesFromDB(resultSet);
		writeDataToSQLite();
    }

	public void writeDataToSQLite()
	{
		for (tblPivotChkListImage c: this)
			c.insertValues(_SQLiteDatabase);
	}

    /**
     * Cycle is stored one above the work row's current cycle. New="Yes" keeps the row pending
     * until it is confirmed and uploaded.
     */
    public void insertNewImageDataToSQLite(tblQaWorkSub qa , int InspId_AutoId, int ImgId , String PictureName)
    {
		tblPivotChkListImage pa = new tblPivotChkListImage();

        pa.ImageID = ImgId;
        pa.InspID = qa.InspID;
        pa.ItemID = qa.ItemID;
        pa.PrjID = qa.PrjID;
        pa.TabID = qa.TabID;
        pa.Cycle = qa.Cycle + 1;
        pa.ImageName  = PictureName;
        pa.New = "Yes";
        pa.AuditTrail_ID = InspId_AutoId;
        pa.insertValues(_SQLiteDatabase);


    }

    /**
     * Copies the last row whose name matches, gives it the next ImageSubID and inserts it as a new
     * pending row.
     */
    public tblPivotChkListImage insertNewImageSubDataToSQLite(String ImageNames)
    {
        String WhereClause = "ImageName=?";
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME,null,WhereClause,new String[] { String.valueOf(ImageNames) },null,null,null);
        cursor.moveToFirst();
        tblPivotChkListImage ca = new tblPivotChkListImage();

        while(!cursor.isAfterLast())
        {
            ca = tblPivotChkListImage.cursorToTable(cursor);
            cursor.moveToNext();
        }
        cursor.close();


        int ImageSubId = GetImageSubIdMax(ca);
        ImageSubId ++;

        // The name is project, tab, inspection, image and sub number joined with underscores. For
        // example, PrjID 3, TabID 2, InspID 15, ImageID 4 and a current maximum sub of 1 give
        // "3_2_15_4_2_QA.jpg".
        ca.ImageName = String.format("%d_%d_%d_%d_%d_QA.jpg",
                                ca.PrjID,
                                ca.TabID,
                                ca.InspID,
                                ca.ImageID,
                                ImageSubId);

        ca.ImageSubID = ImageSubId;
        ca.New = "Yes";
        ca.insertValues(_SQLiteDatabase);
        return ca;
    }


    /**
     * The last matching row wins. With no match, the New field of a fresh object is returned, and
     * this code never sets it.
     */
    public String GetNewStatus(String PhotoName)
    {
        String Where = "ImageName=?";

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, Where, new String[] { String.valueOf(PhotoName) }, null, null, null);
        cursor.moveToFirst();
        tblPivotChkListImage pivotChkList = new tblPivotChkListImage();

        while(!cursor.isAfterLast())
        {
            pivotChkList = tblPivotChkListImage.cursorToTable(cursor);
            cursor.moveToNext();
        }
        cursor.close();
        return pivotChkList.New;

    }


    public void querySelectAll()
    {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            this.add(tblPivotChkListImage.cursorToTable(cursor));
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Picks only rows that are both pending and confirmed, in insertion order by InternalID. Any
     * exception is printed and leaves the list as far as it was filled.
     */
    public void querySelectAllNewRecordsAreYes()
    {
        try
        {
            String query = "SELECT * FROM tblPivotChkListImage  WHERE New='Yes' AND Confirmed='Yes' Order By InternalID";

            Cursor cursor = _SQLiteDatabase.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                this.add(tblPivotChkListImage.cursorToTable(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Appends pending rows for the whole inspection on this tab, whether or not they are
     * confirmed.
     */
    public void GetNewRecordsAreYes(tblQaWorkSub qa)
    {


        String Where =  "PrjID=" + qa.PrjID
                        + " AND TabID=" + qa.TabID
                        + " AND InspID=" + qa.InspID
                        + " AND New='Yes'";

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, Where, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            this.add(tblPivotChkListImage.cursorToTable(cursor));
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Narrows the search to one ItemID. If the list was empty before the call, a non-empty list
     * afterwards means that item has a pending photo.
     */
    public void CheckPhotoTaken(tblQaWorkSub qa)
    {
            String Where = "PrjID=" + qa.PrjID
                    + " AND TabID=" + qa.TabID
                    + " AND InspID=" + qa.InspID
                    + " AND ItemID=" + qa.ItemID
                    + " AND New='Yes'";

            Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, Where, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                this.add(tblPivotChkListImage.cursorToTable(cursor));
                cursor.moveToNext();
            }
            cursor.close();
    }

    public int queryGetImageId(int PrjId , int TabId , int _InspId)
    {
        String Where = "PrjID=" + PrjId + " AND TabID=" + TabId
                + " AND InspID="  + _InspId;

        String query = "SELECT MAX(ImageID) AS ImageID FROM tblPivotChkListImage WHERE " + Where ;
        Cursor cursor = _SQLiteDatabase.rawQuery(query,null);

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
     * Returns the names of every image and sub-image for the inspection, with no filter on New or
     * Confirmed.
     */
    public List<String> queryGetPhotosList(tblQaWorkSub qa)
    {
        List<String> photoList = new ArrayList<>();

        String Where =  "PrjID=" + qa.PrjID
                        + " AND InspID=" +  qa.InspID
                        + " AND TabID=" + qa.TabID;

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null , Where , null,null,null,null);
        cursor.moveToFirst();

        while(!cursor.isAfterLast())
        {
            photoList.add(cursor.getString(cursor.getColumnIndex("ImageName")));
            cursor.moveToNext();
        }

        cursor.close();
        return photoList;
    }

    /**
     * The InspID column is compared with qa.MainID, not qa.InspID. Rows are sorted by ImageID, so
     * the name of the last row with the highest ImageID is returned, or "" if there are none.
     */
    public String queryGetPhotoName(tblQaWorkSub qa)
    {
        String Where = "PrjID=" + qa.PrjID
                + " AND InspID=" +  qa.MainID
                + " AND TabID=" + qa.TabID;

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null , Where , null,null,null,"ImageID");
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

    /**
     * Keeps rows whose New is "Yes", so photos that are still pending survive the wipe.
     */
    public void deleteAllData()
    {
        _SQLiteDatabase.delete(TABLE_NAME , "(New='N' OR New='')" , null);
    }

    /**
     * The caller passes the raw WHERE clause. A null clause deletes every row.
     */
    public void  DeleteRecs(String DeleteQuery)
    {
         _SQLiteDatabase.delete(TABLE_NAME,DeleteQuery,null);
    }

    public void MarkAsUploaded(long aImageInternalID)
    {
        ContentValues cValues = new ContentValues();
        cValues.put("New","N");
        String whereClause = "InternalID=" + aImageInternalID;

        _SQLiteDatabase.update(TABLE_NAME, cValues, whereClause, null);
    }

    /**
     * Matches by file name, so every row with that name is marked.
     */
    public void MarkAsUploaded(tblPivotChkListImage pa )
    {
        ContentValues cValues = new ContentValues();
        cValues.put("New","N");
        String whereClause = "ImageName=?";

        _SQLiteDatabase.update(TABLE_NAME, cValues, whereClause,new String[] { String.valueOf(pa.ImageName) });
    }

    /**
     * Confirms every row for the project, inspection and tab at once. This is what makes those
     * rows visible to querySelectAllNewRecordsAreYes.
     */
    public void MarkAsConfirmed(tblPivotChkListImage pa)
    {
        ContentValues cValues = new ContentValues();
        cValues.put("Confirmed","Yes");
        String WhereClause = "PrjID="+pa.PrjID + " AND InspID="+pa.InspID + " AND TabID=" + pa.TabID;

        _SQLiteDatabase.update(TABLE_NAME, cValues,WhereClause,null);
    }
	
}
