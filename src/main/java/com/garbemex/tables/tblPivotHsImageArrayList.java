package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The HSE photos as a list, with tblPivotHsImage behind it. open() must run before any query or
 * write. Queries append to the list.
 */
public class tblPivotHsImageArrayList extends ArrayList<tblPivotHsImage>
{
	public static final String TABLE_NAME = "tblPivotHsImage";

	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblPivotHsImageArrayList(Context context)
	{
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	/**
	 * Adds the server rows to the list and to the local table.
	 */
	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException
	{
		while (rs.next()) {
			tblPivotHsImage image = new tblPivotHsImage();
			image.UpdateValuesFromDB(rs);
			add(image);
			image.insertValues(_SQLiteDatabase);
		}
	}

	/**
	 * Highest ImageID of the checklist item, 0 when it has no photo.
	 */
	public int GetImageIdMax(tblHsWorkSub sub)
	{
		Cursor cursor = _SQLiteDatabase.rawQuery("SELECT MAX(ImageID) AS ImageID FROM " + TABLE_NAME + " WHERE PrjID=? AND InspID=? AND TabID=?",
				new String[] { String.valueOf(sub.PrjID), String.valueOf(sub.InspID), String.valueOf(sub.TabID) });
		int imageID = 0;
		if (cursor.moveToFirst())
			imageID = cursor.getInt(cursor.getColumnIndex("ImageID"));
		cursor.close();
		return imageID;
	}

	/**
	 * Stores a new photo of the item: next Cycle, New "Yes", not yet confirmed.
	 */
	public void insertNewImageDataToSQLite(tblHsWorkSub sub, int AuditID, int ImageID, String ImageName)
	{
		tblPivotHsImage image = new tblPivotHsImage();
		image.ImageID = ImageID;
		image.InspID = sub.InspID;
		image.ItemID = sub.ItemID;
		image.PrjID = sub.PrjID;
		image.TabID = sub.TabID;
		image.Cycle = sub.Cycle + 1;
		image.ImageName = ImageName;
		image.New = "Yes";
		image.AuditTrail_ID = AuditID;
		image.insertValues(_SQLiteDatabase);
	}

	/**
	 * New of the photo with this file name, "" when there is none.
	 */
	public String GetNewStatus(String FileName)
	{
		String status = "";
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, new String[] { "New" }, "ImageName=?", new String[] { FileName }, null, null, null);
		if (cursor.moveToFirst())
			status = cursor.getString(0);
		cursor.close();
		return status;
	}

	public void querySelectAll()
	{
		addRows(null, null);
	}

	/**
	 * Photos to upload: new and confirmed, in insert order.
	 */
	public void querySelectAllNewRecordsAreYes()
	{
		addRows("New='Yes' AND Confirmed='Yes'", null);
	}

	/**
	 * The new photos of one checklist item row (PrjID, TabID, InspID).
	 */
	public void GetNewRecordsAreYes(tblHsWorkSub sub)
	{
		addRows("PrjID=? AND TabID=? AND InspID=? AND New='Yes'", new String[] { String.valueOf(sub.PrjID), String.valueOf(sub.TabID), String.valueOf(sub.InspID) });
	}

	/**
	 * As GetNewRecordsAreYes, narrowed to the row's ItemID.
	 */
	public void CheckPhotoTaken(tblHsWorkSub sub)
	{
		addRows("PrjID=? AND TabID=? AND InspID=? AND ItemID=? AND New='Yes'",
				new String[] { String.valueOf(sub.PrjID), String.valueOf(sub.TabID), String.valueOf(sub.InspID), String.valueOf(sub.ItemID) });
	}

	private void addRows(String where, String[] args)
	{
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, args, null, null, "InternalID");
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			add(tblPivotHsImage.cursorToTable(cursor));
		}
		cursor.close();
	}

	/**
	 * File names of all photos of the checklist item row (PrjID, TabID, InspID).
	 */
	public List<String> queryGetPhotosList(tblHsWorkSub sub)
	{
		List<String> list = new ArrayList<String>();
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, new String[] { "ImageName" }, "PrjID=? AND InspID=? AND TabID=?",
				new String[] { String.valueOf(sub.PrjID), String.valueOf(sub.InspID), String.valueOf(sub.TabID) }, null, null, "InternalID");
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}

	/**
	 * Removes the uploaded and downloaded photos; rows still New='Yes' stay.
	 */
	public void deleteAllData()
	{
		_SQLiteDatabase.delete(TABLE_NAME, "(New='N' OR New='')", null);
	}

	public void MarkAsUploaded(tblPivotHsImage image)
	{
		ContentValues values = new ContentValues();
		values.put("New", "N");
		_SQLiteDatabase.update(TABLE_NAME, values, "ImageName=?", new String[] { image.ImageName });
	}

	/**
	 * Confirms every photo sharing the image's PrjID, InspID and TabID.
	 */
	public void MarkAsConfirmed(tblPivotHsImage image)
	{
		ContentValues values = new ContentValues();
		values.put("Confirmed", "Yes");
		_SQLiteDatabase.update(TABLE_NAME, values, "PrjID=? AND InspID=? AND TabID=?",
				new String[] { String.valueOf(image.PrjID), String.valueOf(image.InspID), String.valueOf(image.TabID) });
	}
}
