/*
 * Serves a config at data.example/tT.json through page and checks what HomePage builds from it. It
 * covers the four grids, the detail screen each item opens according to its type, the dialogs
 * shown when the fetch fails or the JSON lacks fields, and the update offer with its download
 * dialog. cfg and item build single-quoted JSON text. until waits on a condition and then asserts
 * it. download opens a further HomePage to get a new offer, then sends only the accepted download
 * to a chosen port through http.proxyPort.
 */
package com.zenterix.niuniu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;

import com.zenterix.niuniu.mFinal.F;
import com.zenterix.niuniu.yk.JuJi;
import com.zenterix.niuniu.yk.Yk_JianJie;
import com.zenterix.niuniu.yunbo.Yun_JianJie;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The home page from data.example/tT.json. */
public class HomePageTest extends AppTestBase {

	/**
	 * versionCode decides the update offer: the test with 1 expects no alert dialog, the one with
	 * 2 expects "发现新版本" with content as its message.
	 */
	static String cfg(int version, String tv, String data, String data2, String data3) {
		return "{'url':'','zf':{'key':'K1','url1':'','url2':''},'update':{'Q123456789':{'qq':'wx1','versionCode':" + version
				+ ",'content':'修复问题','url':'http://dl.example/a.apk','gg':''}},'tv':[" + tv + "],'data':[" + data
				+ "],'data2':[" + data2 + "],'data3':[" + data3 + "],'cookie':{'c7':'','c8':''},'ssip':{'ip':'','cookie':''}}";
	}

	/**
	 * type picks the detail screen: in the first test 1 opens Yun_JianJie, 2 opens Yk_JianJie and
	 * 3 opens iqy. actor "甲,乙" comes back as the zhujiao extra "甲\n\n乙".
	 */
	static String item(int type, String name, String url) {
		return "{'type':" + type + ",'name':'" + name + "','im':'http://img.example/a.jpg','url':'" + url + "','actor':'甲,乙'}";
	}

	/**
	 * Asserting after waitFor makes the test fail here if the condition never came true.
	 */
	void until(java.util.function.BooleanSupplier c) {
		waitFor(c);
		assertTrue(c.getAsBoolean());
	}

	GridView grid(HomePage h, int id) {
		return (GridView) h.findViewById(id);
	}

	/**
	 * Clicks by position with a null view and returns whatever intent was started, which may be
	 * null.
	 */
	Intent open(HomePage h, int grid, int pos) {
		grid(h, grid).performItemClick(null, pos, 0);
		return started(h);
	}

	@Test
	public void configFillsGridsAndItemsOpenDetailByType() throws Exception {
		page("data.example/tT.json", cfg(1, "{'name':'乐视','im':'','url':'http://le.example/'}",
				item(1, "云片", "yid") + "," + item(2, "优片", "http://v.youku.com/x") + "," + item(3, "爱片", "http://iqy.example/a"),
				item(2, "剧", "http://v.youku.com/d"), item(3, "综", "http://iqy.example/z")));
		// Both static fields are cleared first, so the asserts below prove that the clicks set
		// them and not an earlier test.
		Yun_JianJie.id = null;
		JuJi.name = null;
		HomePage h = Robolectric.buildActivity(HomePage.class).setup().get();
		// data fills home_dy with three items, data2 fills home_dsj, data3 fills home_zy and tv
		// fills home_tv, each with one item.
		until(() -> grid(h, R.id.home_zy).getCount() == 1);
		assertEquals(3, grid(h, R.id.home_dy).getCount());
		assertEquals(1, grid(h, R.id.home_dsj).getCount());
		assertEquals(1, grid(h, R.id.home_tv).getCount());
		assertEquals(View.VISIBLE, h.findViewById(R.id.homepage_sp).getVisibility());
		assertEquals("K1", F.jhmkey);
		// With version 1 no update offer is made.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		assertEquals(Yun_JianJie.class.getName(), open(h, R.id.home_dy, 0).getComponent().getClassName());
		assertEquals("yid", Yun_JianJie.id);
		Intent yk = open(h, R.id.home_dy, 1);
		assertEquals(Yk_JianJie.class.getName(), yk.getComponent().getClassName());
		assertEquals("http://v.youku.com/x", yk.getStringExtra("url"));
		assertEquals("http://img.example/a.jpg", yk.getStringExtra("imgUrl"));
		assertEquals("甲\n\n乙", yk.getStringExtra("zhujiao"));
		assertEquals("优片", JuJi.name);
		// The same kind of type-2 item opened from home_dsj must leave 2 here, where the home_dy
		// item left 1.
		assertEquals(1, F.DD);
		Intent web = open(h, R.id.home_dy, 2);
		assertEquals(iqy.class.getName(), web.getComponent().getClassName());
		assertEquals("http://iqy.example/a", web.getStringExtra("url"));
		open(h, R.id.home_dsj, 0);
		assertEquals(2, F.DD);
		assertEquals(iqy.class.getName(), open(h, R.id.home_zy, 0).getComponent().getClassName());
		Intent tv = open(h, R.id.home_tv, 0);
		assertEquals(Le.class.getName(), tv.getComponent().getClassName());
		assertEquals("http://le.example/", tv.getStringExtra("url"));
	}

	@Test
	public void failedFetchShowsRetryExitDialogAndRetryRefetches() throws Exception {
		HomePage h = Robolectric.buildActivity(HomePage.class).setup().get();
		// With no page served the fetch fails: a toast and a dialog appear, and the dialog's
		// button finishes the activity.
		until(() -> "获取数据失败,下拉刷新下".equals(toast()));
		Dialog d = dialog();
		assertTrue(d.isShowing());
		assertTrue(texts(d.getWindow().getDecorView()).contains("重试"));
		d.findViewById(R.id.vip_dialog_bt).performClick();
		assertTrue(h.isFinishing());

		// "{}" is valid JSON but lacks every field, so a JSONException is recorded in the bug
		// table and a dialog with the retry button vip_dialog_bt2 appears.
		page("data.example/tT.json", "{}");
		HomePage h2 = Robolectric.buildActivity(HomePage.class).setup().get();
		// The dialog must differ from the first one, so the earlier dialog cannot satisfy the
		// wait.
		until(() -> dialog() != d && dialog().isShowing() && dialog().findViewById(R.id.vip_dialog_bt2) != null);
		assertTrue(bmobTable("bug").contains("JSONException"));
		Dialog d2 = dialog();
		// The valid config is served before retry is pressed, so the refetch fills home_dy with
		// one item.
		page("data.example/tT.json", cfg(1, "", item(2, "优片", "u"), "", ""));
		d2.findViewById(R.id.vip_dialog_bt2).performClick();
		assertFalse(d2.isShowing());
		until(() -> grid(h2, R.id.home_dy).getCount() == 1);

		// pull to refresh while the file is gone: the grid drops the old item
		new File(root, "data.example/tT.json").delete();
		View swipe = h2.findViewById(R.id.swipe_container);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
		// A new dialog marks the failed refetch; the grid is then empty rather than still holding
		// the old item.
		until(() -> dialog() != d2);
		assertEquals(0, grid(h2, R.id.home_dy).getCount());
	}

	@Test
	public void newVersionOffersDownloadAndForeignFileIsRefused() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		page("data.example/tT.json", cfg(2, "", "", "", ""));
		page("dl.example/a.apk", "not an apk");
		HomePage h = Robolectric.buildActivity(HomePage.class).setup().get();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog up = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(up).getTitle());
		assertEquals("修复问题", shadowOf(up).getMessage());
		// The positive button accepts the offer and opens the download dialog.
		up.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> dialog() != up);
		Dialog down = dialog();
		assertTrue(texts(down.getWindow().getDecorView()).contains("正在下载新版本"));
		// The body downloads fully but fails the package check: the dialog closes, the file is not
		// left on external storage and nothing is started.
		until(() -> "安装包校验失败".equals(toast()));
		assertTrue(texts(down.getWindow().getDecorView()).contains("已下载 100.00% 请耐心等待"));
		assertFalse(down.isShowing());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "103505813.apk").exists());
		assertNull(started(h));

		// no Content-Length: the download still ends, and the foreign file is refused
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("not an apk".getBytes());
			ex.close();
		});
		chunked.start();
		Dialog d = download(up, chunked.getAddress().getPort());
		until(() -> !d.isShowing());
		chunked.stop(0);
		// the file is absent, then no server answers at all: the dialog closes with the failure toast
		new File(root, "dl.example/a.apk").delete();
		Dialog d2 = download(ShadowAlertDialog.getLatestAlertDialog(), site.getPort());
		until(() -> "访问服务器失败".equals(toast()) && !d2.isShowing());
		// Opening and closing a socket on port 0 gives a port where nothing listens, so the
		// download's connection is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		Dialog d3 = download(ShadowAlertDialog.getLatestAlertDialog(), closed.getLocalPort());
		until(() -> !d3.isShowing());
	}

	/** Opens the home page, waits for a new update offer and taps 下载 with the downloads going to port. */
	Dialog download(AlertDialog last, int port) {
		// The config fetch still goes through site's port so that the offer appears; only the
		// download click is sent to port.
		System.setProperty("http.proxyPort", String.valueOf(site.getPort()));
		Robolectric.buildActivity(HomePage.class).setup();
		// Earlier dialogs stay recorded, so this waits for an offer other than last.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != last);
		AlertDialog up = ShadowAlertDialog.getLatestAlertDialog();
		System.setProperty("http.proxyPort", String.valueOf(port));
		up.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> dialog() != up);
		return dialog();
	}
}
