package com.garbemex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import android.support.v4.content.FileProvider;

import com.garbemex.activities.QCInitialAct;
import com.garbemex.activities.QCLoginAct;
import com.garbemex.activities.QCSelectTasksAct;
import com.garbemex.activities.QCTabBarAct;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.QCSettings;
import com.garbemex.qcop.ch.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubs.sqlserver.SqlServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android starts it, against the server stand-ins on this machine: Settings.xml points
 * the app at 127.0.0.1 before the launcher runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected SqlServerStandIn server;

	@Before
	public void startServer() throws Exception {
		server = SqlServerStandIn.start();
		QCHelper.Settings = null;
		QCHelper.AutoSyncRunning = false;
		QCHelper.GoForDownload = false;
		QCHelper.FullDownload = false;
		QCHelper.SyncMod = "";
		QCHelper.ReturnFromQaSub = QCHelper.ReturnFromHsSub = QCHelper.ReturnFromMatSub = false;
		QCHelper.ReturnFromWpSub = QCHelper.ReturnFromWdcSub = QCHelper.ReturnFromConfirm = false;
		QCHelper.level1ID = QCHelper.Level2ID = QCHelper.Level3ID = QCHelper.Level4ID = QCHelper.Level5ID = QCHelper.Level6ID = 0;
		// FileProvider keeps the roots it read first, and each test has its own storage folder.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		QCHelper.UpdateAllPathsAndCreateFolders();
		writeSettings(1, 0);
	}

	@After
	public void stopServer() throws Exception {
		server.close();
	}

	protected void writeSettings(int tabId, int autoSync) throws Exception {
		QCSettings s = new QCSettings();
		s.TabID = tabId;
		s.AutoSync = autoSync;
		QCSettings.ServerAddress = SqlServerStandIn.HOST;
		QCHelper.writeXMLFile(QCHelper.PathFileXmlSettings, s.getXMLString());
	}

	/** Runs the main looper until the condition holds, letting background tasks work. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The activity that the given one started, created and resumed. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started by " + from, intent != null);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	protected static <T extends Activity> T waitForNext(Activity from, Class<T> expected) throws InterruptedException {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, expected);
	}

	/** From the launcher to the login screen (downloading the master data on a first start). */
	protected QCLoginAct startApp() throws InterruptedException {
		QCInitialAct initial = Robolectric.buildActivity(QCInitialAct.class).setup().get();
		return waitForNext(initial, QCLoginAct.class);
	}

	protected QCSelectTasksAct login(String name, String password, String project) throws InterruptedException {
		QCLoginAct login = startApp();
		((EditText) login.findViewById(R.id.txtLoginName)).setText(name);
		((EditText) login.findViewById(R.id.txtPassword)).setText(password);
		select((Spinner) login.findViewById(R.id.cmbLoginProjects), project);
		login.findViewById(R.id.btnLogin).performClick();
		return next(login, QCSelectTasksAct.class);
	}

	protected static void select(Spinner spinner, String text) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (String.valueOf(spinner.getItemAtPosition(i)).equals(text)) {
				spinner.setSelection(i, false); // one selection event, as on a device
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(text + " not in spinner");
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the last alert the app showed. */
	protected static String lastAlert() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** The task screen's button opens the tab bar; the tab's activity is returned (Location, Inspection, Sync, Report). */
	protected static Activity openTab(QCSelectTasksAct tasks, int taskButton, String tab) {
		click(tasks, taskButton);
		QCTabBarAct bar = next(tasks, QCTabBarAct.class);
		bar.getTabHost().setCurrentTabByTag(tab);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // laid out as on a device
		return bar.getLocalActivityManager().getActivity(tab);
	}

	/** Answers the camera intent that the activity started, as the camera would: a JPEG at EXTRA_OUTPUT. */
	protected static File answerCamera(Activity activity) throws Exception {
		return answerCamera(activity, activity);
	}

	/** As above, with the result going to receiver, a screen that Android rebuilt while the camera ran. */
	protected static File answerCamera(Activity activity, Activity receiver) throws Exception {
		Activity parent = activity.getParent() != null ? activity.getParent() : activity;
		ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		Uri uri = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = new File(Environment.getExternalStorageDirectory(), "QCop CH/ProjectFiles/Photos/"
				+ uri.getPath().substring("/photos/".length()));
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(image, "jpg", file);
		shadowOf(receiver).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		return file;
	}
}
