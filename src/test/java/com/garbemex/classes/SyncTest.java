package com.garbemex.classes;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.garbemex.AppTestBase;
import com.garbemex.activities.QCSelectTasksAct;
import com.garbemex.activities.QCSyncAct;
import com.garbemex.qcop.ch.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class SyncTest extends AppTestBase {

	/** The value of the first column of the first row, from the SQLite database at path. */
	static String value(String path, String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	static String server(java.sql.Connection db, String sql) throws Exception {
		try (java.sql.ResultSet rs = db.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Downloads the project with everything ticked from the Sync tab of the QA task. */
	static QCSyncAct download(QCSelectTasksAct tasks, String project) throws Exception {
		QCSyncAct sync = (QCSyncAct) openTab(tasks, R.id.btnTaskQA, "Sync");
		Spinner projects = (Spinner) sync.findViewById(R.id.cmbSyncProjects);
		waitFor(() -> projects.getCount() > 1);
		select(projects, project);
		for (int id : new int[] {R.id.chkSyncChecklists, R.id.chkSyncLevels, R.id.chkSyncInspections})
			((CheckBox) sync.findViewById(id)).setChecked(true);
		click(sync, R.id.btnSyncDownload);
		waitFor(() -> QCHelper.SyncMod.isEmpty());
		return sync;
	}

	@Test
	public void downloadProjectFromSyncTab() throws Exception {
		server.db.createStatement().execute("INSERT INTO tblPivotChkListImage (ImageID, InspID, PrjID, ChkID, TabID, ImageName, AuditTrail_ID, Cycle, ItemID, ImageSubID) VALUES (1, 1, 1, 9, 90, 'qa1.jpg', 0, 1, 1, 0)");
		File photo = new File(server.files, "Client/DfctImages/1/qa1.jpg");
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), new byte[] {1, 2, 3});

		QCSelectTasksAct tasks = login("checker", "pass", "Green Park");
		long t = System.currentTimeMillis();
		download(tasks, "Green Park");
		System.out.println("TIME " + (System.currentTimeMillis() - t));

		assertEquals("Shuttering checked", value(QCHelper.PathMasterDbQCop, "SELECT ItemName FROM tblChkListItem WHERE ItemID=1"));
		String prj = QCHelper.PathProjectDbQCop;
		assertEquals("2", value(prj, "SELECT COUNT(*) FROM tblLevel1"));
		assertEquals("Slab ready for check", value(prj, "SELECT Notes FROM tblQaWorkMain"));
		assertEquals("1", value(prj, "SELECT TabID FROM tblLocalMaxIDs"));
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(QCHelper.PathProjectFiles + "/Photos/Project_Id_1/qa1.jpg").toPath()));
	}
}
