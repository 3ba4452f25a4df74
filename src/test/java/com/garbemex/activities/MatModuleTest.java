package com.garbemex.activities;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.garbemex.AppTestBase;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = {MatModuleTest.RealTabHost.class, MatModuleTest.RealTabActivity.class, MatModuleTest.RealTabSpec.class, MatModuleTest.TabContent.class})
public class MatModuleTest extends AppTestBase {
	@Implements(TabHost.class) public static class RealTabHost extends ShadowViewGroup {}
	@Implements(TabHost.TabSpec.class) public static class RealTabSpec {}
	@Implements(TabActivity.class) public static class RealTabActivity extends ShadowActivityGroup {}

	/** Runs the tab bar's child activities as Robolectric activities with the tab bar as parent. */
	@Implements(LocalActivityManager.class)
	public static class TabContent {
		@RealObject LocalActivityManager real;
		private final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<>();
		private ActivityController<? extends Activity> current, resumed;
		private boolean parentResumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			ActivityController<? extends Activity> c = tabs.get(id);
			if (c == null) {
				c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				org.robolectric.Shadows.shadowOf(c.get()).setParent(ReflectionHelpers.getField(real, "mParent"));
				tabs.put(id, c.create().start().postCreate(null));
			}
			current = c;
			if (parentResumed) resume();
			return c.get().getWindow();
		}

		private void resume() {
			if (resumed == current) return;
			if (resumed != null) resumed.pause();
			resumed = current.resume();
		}

		@Implementation protected Activity getActivity(String id) { return tabs.containsKey(id) ? tabs.get(id).get() : null; }
		@Implementation protected Activity getCurrentActivity() { return current == null ? null : current.get(); }
		@Implementation protected void dispatchResume() { parentResumed = true; if (current != null) resume(); }
		@Implementation protected void dispatchPause(boolean finishing) {
			parentResumed = false;
			if (resumed != null) resumed.pause();
			resumed = null;
		}
	}


	private static void text(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/** As on a fresh tablet: the Sync tab brings the project's libraries and levels, the Location tab picks Tower A. */
	private Activity openMat(QCSelectTasksAct tasks, String tab) throws Exception {
		Activity sync = openTab(tasks, R.id.btnTaskMat, "Sync");
		Spinner projects = (Spinner) sync.findViewById(R.id.cmbSyncProjects);
		waitFor(() -> projects.getCount() > 1);
		select(projects, "Green Park");
		((CheckBox) sync.findViewById(R.id.chkSyncChecklists)).setChecked(true);
		((CheckBox) sync.findViewById(R.id.chkSyncLevels)).setChecked(true);
		((CheckBox) sync.findViewById(R.id.chkSyncInspections)).setChecked(true);
		click(sync, R.id.btnSyncDownload);
		waitFor(() -> QCHelper.SyncMod.isEmpty());
		TabHost host = QCHelper.QCTabBarAct.getTabHost();
		host.setCurrentTabByTag("Location");
		ListView levels = (ListView) QCHelper.QCTabBarAct.getLocalActivityManager().getActivity("Location").findViewById(R.id.lstLevels);
		levels.performItemClick(null, 0, 0);
		host.setCurrentTabByTag(tab);
		shadowOf(Looper.getMainLooper()).idle();
		return QCHelper.QCTabBarAct.getLocalActivityManager().getActivity(tab);
	}

	/** The first column of each row of a query on the project database, as text. */
	private static List<String> local(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(QCHelper.PathProjectDbQCop, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(sql, null);
		List<String> out = new ArrayList<>();
		while (c.moveToNext())
			out.add(c.getString(0));
		c.close();
		db.close();
		return out;
	}

	private static void submitRefused(Activity reg, String message) {
		click(reg, R.id.btnMatSubmit);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/** Job 1: the store keeper raises an inspection; each missing field is refused in turn. */
	private Activity raise(QCSelectTasksAct tasks, String intimatedTo) throws Exception {
		Activity reg = openMat(tasks, "Inspection");
		submitRefused(reg, "Please select a category");
		select((Spinner) reg.findViewById(R.id.cmbMatCategory), "Cement and steel");
		submitRefused(reg, "Please select a check list group");
		select((Spinner) reg.findViewById(R.id.cmbMatCheckList), "Cement");
		submitRefused(reg, "Please enter 'Vendor Name' !");
		text(reg, R.id.txtMatVendor, "Ultra Cements");
		submitRefused(reg, "Please enter 'Vehicle No' !");
		text(reg, R.id.txtMatVehicle, "MH12 AB 1234");
		submitRefused(reg, "Please enter 'Challan' !");
		text(reg, R.id.txtMatChallan, "CH-77");
		text(reg, R.id.txtMatBrand, "UltraTech");
		text(reg, R.id.txtMatSpec, "OPC 53");
		submitRefused(reg, "Please enter Quanity");
		text(reg, R.id.txtMatQuantity, "200");
		submitRefused(reg, "Please select Intimated / Assigned User");
		select((Spinner) reg.findViewById(R.id.cmbMatIntimateTo), intimatedTo);
		submitRefused(reg, "Please select the Unit");
		select((Spinner) reg.findViewById(R.id.cmbMatUnit), "Bags");
		submitRefused(reg, "Data has been submitted successfully!");
		return reg;
	}

	@Test
	public void storeKeeperRaisesInspection() throws Exception {
		// Another user's inspection from this tablet is on the server: the new numbers follow it.
		server.db.createStatement().execute("INSERT INTO tblMatWorkMain (MainID, PrjID, TabID, RaisedBy, IntimatedTo, IntimatedToKL) VALUES (5, 1, 1, 6, 6, 0);"
				+ "INSERT INTO tblMatWorkSub (MainID, InspID, PrjID, TabID) VALUES (5, 9, 1, 1)");
		raise(login("store", "pass", "Green Park"), "Mohan Maker");
		assertEquals(Arrays.asList("6|1|4|2|11|1|1|Ultra Cements|MH12 AB 1234|UltraTech|CH-77|OPC 53|200.0|Bags|New|Yes"),
				local("SELECT MainID||'|'||PrjID||'|'||RaisedBy||'|'||IntimatedTo||'|'||Level1ID||'|'||CategoryID||'|'||GroupID||'|'||Vendor||'|'||VehicleNo"
						+ "||'|'||BrandName||'|'||ChallanNo||'|'||Spec||'|'||Quantity||'|'||Unit||'|'||Status||'|'||NewRec FROM tblMatWorkMain"));
		assertEquals(Arrays.asList("10|1|New", "11|2|New"), local("SELECT InspID||'|'||ItemID||'|'||CurrentStatus FROM tblMatWorkSub ORDER BY ItemID"));
		assertEquals("Report", QCHelper.QCTabBarAct.getTabHost().getCurrentTabTag());
	}
}
