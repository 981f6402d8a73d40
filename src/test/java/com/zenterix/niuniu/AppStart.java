/*
 * Runs the app from its splash screen against the local SiteServer serving stubs/site/root,
 * reached by pointing the JVM's HTTP proxy at it. The splash's last permission request, if there
 * is one, is granted and answered. The intent the splash then starts is used to build
 * MainActivity. After about ten seconds of looper time, the visible texts are printed and the
 * window is drawn to target/start.png.
 */
package com.zenterix.niuniu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import site.SiteServer;

/**
 * The start: `mvn -B test -Dtest=AppStart`. Runs the app as a user starts it, against the website
 * stand-in on stubs/site/root: the splash asks for its permissions, the user grants them, the splash
 * hands on to the main window, the home tab loads; prints what the window shows and saves a PNG of it
 * under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		SiteServer site = new SiteServer(new File("stubs/site/root"));
		site.start();
		// Plain http requests from this JVM go to the local server, and emptying nonProxyHosts
		// stops any host from bypassing it.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(site.getPort()));
		System.setProperty("http.nonProxyHosts", "");
		try {
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			ShadowActivity shadowSplash = shadowOf(splash);
			ShadowActivity.PermissionsRequest ask = shadowSplash.getLastRequestedPermission();
			if (ask != null) {
				shadowOf(splash.getApplication()).grantPermissions(ask.requestedPermissions);
				// Granting on the application shadow alone does not tell the activity anything, so
				// onRequestPermissionsResult is also called, with PERMISSION_GRANTED for every
				// permission requested.
				int[] granted = new int[ask.requestedPermissions.length];
				java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
				splash.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, granted);
			}
			Intent next = shadowSplash.getNextStartedActivity();
			assertTrue("the splash hands on to the main window", next != null
					&& MainActivity.class.getName().equals(next.getComponent().getClassName()));
			Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			// 100 rounds of 100 ms looper time and 30 ms real sleep give 10 s of posted work and
			// about 3 s of wall time for background loads to answer.
			for (int i = 0; i < 100; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(30);
			}
			View root = main.getWindow().getDecorView();
			StringBuilder shown = new StringBuilder();
			texts(root, shown);
			System.out.println("The main window shows:" + shown);
			// The root must already be laid out to have a size; NATIVE graphics mode lets draw
			// produce real pixels.
			Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bmp));
			File png = new File("target/start.png");
			FileOutputStream out = new FileOutputStream(png);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			// Stops the server even when an assert or a file write throws.
			site.stop();
		}
	}

	/**
	 * A view that is not VISIBLE is skipped together with its whole subtree, and TextViews with
	 * empty text add nothing.
	 */
	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
