package com.garbemex;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own shadows of TabActivity, TabHost and TabSpec keep tabs in a list of their own (a new TabHost
 * outside the layout, no tab views, no activities started). These shadows let the framework's code run instead:
 * the tab bar's layout, its tab views and the tabs' activities in the LocalActivityManager, as on a device
 * (getCurrentActivity the current tab's activity, getParent of a tab's activity the tab bar).
 * Named in src/test/resources/robolectric.properties.
 */
public class RealTabBar {
	@Implements(TabActivity.class)
	public static class Bar extends ShadowActivityGroup {
		@Implementation
		protected Activity getCurrentActivity() {
			return ((ActivityGroup) realActivity).getLocalActivityManager().getCurrentActivity();
		}
	}

	/** A tab's activity has the tab bar as parent (ShadowActivity keeps a parent of its own, never set for them). */
	@Implements(Activity.class)
	public static class Child extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/** A tab's activity is launched by ActivityThread.startActivityNow, which asks this with a system context Robolectric has not got. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
