/*
 * Runs the app's start-up under Robolectric. The splash activity must request permissions,
 * including READ_PHONE_STATE. Once the request is answered as granted, it must start MainActivity
 * and finish. That intent is then used to build MainActivity, and the test checks its tab count
 * and tab switching. Before the splash is built, the test supplies an empty JSON body for
 * data.example/tT.json.
 */
package com.zenterix.niuniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The splash asks for its permissions and, once they are granted, hands on to the main window with four tabs. */
public class StartTest extends AppTestBase {

	@Test
	public void splashAsksPermissionsThenOpensMainWindowWithFourTabs() throws Exception {
		page("data.example/tT.json", "{}");
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowActivity.PermissionsRequest ask = shadowOf(splash).getLastRequestedPermission();
		assertNotNull(ask);
		assertTrue(java.util.Arrays.asList(ask.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
		// Robolectric records the permission request as a started activity with this action, so at
		// this point started(splash) yields the request and not MainActivity.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started(splash).getAction());

		shadowOf(splash.getApplication()).grantPermissions(ask.requestedPermissions);
		// A new int array holds only zeros, and zero is PackageManager.PERMISSION_GRANTED, so this
		// result reports every requested permission as granted.
		int[] granted = new int[ask.requestedPermissions.length];
		splash.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, granted);
		Intent next = started(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The intent the splash started is reused, so MainActivity gets whatever extras the splash
		// put on it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		TabHost tabs = main.getTabHost();
		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertTrue(main.getCurrentActivity() instanceof HomePage);
		main.click(main.findViewById(R.id.tv3));
		assertTrue(main.getCurrentActivity() instanceof Personal);
	}
}
