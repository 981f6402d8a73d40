package com.zenterix.niuniu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenterix.niuniu.mFinal.F;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import site.SiteServer;

/**
 * Each test runs the app against its own website stand-in (a fresh root folder, reached through the
 * JVM's HTTP proxy setting) and its own Bmob store, with the app's static state as at a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected File root;
	protected SiteServer site;

	@Before
	public void startSite() throws Exception {
		// A fresh folder for each test, so pages never carry over from one test to the next.
		root = Files.createTempDirectory("site").toFile();
		site = new SiteServer(root);
		site.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(site.getPort()));
		System.setProperty("http.nonProxyHosts", "");
		// Static fields outlive a test, so each test starts from these values.
		F.urser_id = "";
		F.vip_cao = "";
		F.souSuo_name = "";
		F.jiShuUrl = "";
		F.DD = 1;
		F.jhmkey = "";
		F.qq = "";
		F.pp = 0;
		F.jiFeng = 0f;
	}

	@After
	public void stopSite() {
		// Stopped after every test, pass or fail, since @After always runs.
		site.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	protected Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Puts a page on the website stand-in: hostPath is "host/path". */
	protected void page(String hostPath, String content) throws IOException {
		// For example page("m.bubulai.com/index.html", ...) writes root/m.bubulai.com/index.html.
		File f = new File(root, hostPath);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/** Seeds a table of the Bmob stand-in's store (a JSON array of records). */
	protected void bmob(String table, String jsonArray) throws IOException {
		File f = new File(app().getFilesDir(), "bmob/" + table + ".json");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), jsonArray.getBytes(StandardCharsets.UTF_8));
	}

	protected String bmobTable(String table) throws IOException {
		File f = new File(app().getFilesDir(), "bmob/" + table + ".json");
		// A table never written reads as "", so contains() checks come out false instead of
		// throwing.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}

	/** Runs the main looper (and its delayed posts) until cond holds; background threads get time to answer. */
	protected void waitFor(BooleanSupplier cond) {
		// A cap of fifteen seconds of real time. On timeout it returns without failing, so callers
		// assert afterwards.
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
			// idleFor moves the looper clock, so delayed posts fall due. The real sleep lets other
			// threads run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background threads finish what they started, running the main looper meanwhile. */
	protected void settle() {
		// A fixed wait with no condition, for checks that something did not happen or for racing
		// taps.
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected void waitForToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	protected Intent started(Activity a) {
		// Takes the intent off the queue; a second call gives the next one or null.
		return shadowOf(a).getNextStartedActivity();
	}

	protected void waitForStart(Activity a, Class<?> target) {
		waitFor(() -> {
			Intent i = shadowOf(a).peekNextStartedActivity();
			return i != null && i.getComponent() != null && target.getName().equals(i.getComponent().getClassName());
		});
	}

	protected Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** All texts a view tree shows, joined. */
	protected static String texts(View v) {
		StringBuilder out = new StringBuilder();
		collect(v, out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		// Every TextView counts, even empty or hidden ones, each followed by '|', so "剧A|剧B|"
		// means two adjacent views.
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
