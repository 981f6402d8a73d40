/*
 * Runs a search from the Search tab into Sou_Fragment and checks its three result tabs, each with
 * its own download, favourite and play rules. The tabs show cloud records served as mydata, rows
 * inserted into v52.db, and rows in v992.db whose url is DES3-encrypted. md builds a mydata record
 * whose name and file-list JSON are Base64-encoded, with the JSON split into two halves over hash
 * and hash2, so the screen must join the parts in order. The cloud tab shows ten rows per page
 * starting from the last record. Handler replies that arrive after the fragments are destroyed
 * start nothing.
 */
package com.zenterix.niuniu;

import static com.zenterix.niuniu.CloudTest.scrollToEnd;
import static com.zenterix.niuniu.CloudTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenterix.niuniu.jiami.DES3;
import com.zenterix.niuniu.longin.hy;
import com.zenterix.niuniu.mFinal.F;
import com.zenterix.niuniu.sousuo.AssetsDatabaseManager;
import com.zenterix.niuniu.sousuo.Data;
import com.zenterix.niuniu.sousuo.Sou_Fragment;
import com.zenterix.niuniu.sousuo.sousou1;
import com.zenterix.niuniu.sousuo.sousou3;
import com.zenterix.niuniu.sousuo.wjlb1;
import com.zenterix.niuniu.sousuo.wjlb2;
import com.zenterix.niuniu.tTdb.MagnetDate;

import java.lang.reflect.Field;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import v99.V99Date;

/** The search tab -> Sou_Fragment's three result tabs (Bmob mydata, v52.db, v992.db) and their row buttons. */
public class SearchTest extends AppTestBase {

	@Before
	public void freshDatabaseManager() throws Exception {
		// mInstance is a static field; clearing it by reflection stops a test from reusing the
		// manager left by an earlier one.
		Field f = AssetsDatabaseManager.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes());
	}

	/** A mydata record: name and the file-list JSON split over hash..hash4, each Base64. */
	static String md(int i, String name, String json) {
		// i becomes the seconds field, zero-padded to two digits, so 3 gives 03.
		String d = String.format("\"2020-01-01 00:00:%02d\"", i);
		// h is half the length: for a 10-character JSON h is 5, hash gets characters 0 to 4 and
		// hash2 gets 5 to 9.
		int h = json.length() / 2;
		return "{\"objectId\":\"o" + i + "\",\"createdAt\":" + d + ",\"updatedAt\":" + d + ",\"name\":\"" + b64(name)
				+ "\",\"hash\":\"" + b64(json.substring(0, h)) + "\",\"hash2\":\"" + b64(json.substring(h))
				+ "\",\"hash3\":\"\",\"hash4\":\"\"}";
	}

	private SQLiteDatabase db(String name) {
		AssetsDatabaseManager.initManager(app());
		return AssetsDatabaseManager.getManager().getDatabase(name);
	}

	static ListView list(Activity a, int tab) throws Exception {
		return (ListView) tab(a, tab).findViewById(R.id.ss_listView);
	}

	/** Rows shown (the footer aside). */
	static int rows(ListView l) {
		// The footer is not a result, so it is left out of the count.
		return l.getCount() - l.getFooterViewsCount();
	}

	static String name(ListView l, int i) {
		return ((Data) l.getItemAtPosition(i)).name;
	}

	static void tap(ListView l, int row, int button) {
		// Builds a new row view from the adapter and clicks the button inside it, so the row's
		// handler runs without the list laying out any views.
		l.getAdapter().getView(row, null, l).findViewById(button).performClick();
	}

	private Sou_Fragment search(String key) throws Exception {
		Search s = Robolectric.buildActivity(Search.class).setup().get();
		// With the field empty the search only toasts; so2_bt2 searches with the preset keyword
		// 喜剧.
		s.findViewById(R.id.dy_bt2).performClick();
		assertEquals("你还没有输入要搜索的内容", toast());
		assertNull(started(s));
		s.findViewById(R.id.so2_bt2).performClick();
		assertEquals("喜剧", F.souSuo_name);
		assertEquals(Sou_Fragment.class.getName(), started(s).getComponent().getClassName());
		((EditText) s.findViewById(R.id.dy_et)).setText(key);
		s.findViewById(R.id.dy_bt2).performClick();
		assertEquals(key, F.souSuo_name);
		return Robolectric.buildActivity(Sou_Fragment.class, started(s)).setup().get();
	}

	@Test
	public void keywordFillsThreeTabsAndRowButtonsKeepTheirRules() throws Exception {
		String files = "{\"obj\":[{\"fileName\":\"a.mp4\",\"fileHash\":\"H\"}]}";
		// Only abc1 among the cloud records and only abc2 in v52 match "abc".
		bmob("mydata", "[" + md(1, "abc1", files) + "," + md(2, "xyz", files) + "]");
		db("v52.db").execSQL("insert into v52(name,url) values('abc2','{\"data\":[]}'),('xyz','')");
		db("v992.db").execSQL("insert into v992(name,url) values(?,?)",
				new Object[] { "abc3", DES3.encrypt("DES3_KEY_PLACEHOLDER", "/v/3.mp4") });
		Sou_Fragment sf = search("abc");
		ListView cloud = list(sf, 0), v52 = list(sf, 1);
		waitFor(() -> rows(cloud) == 1 && rows(v52) == 1);
		assertEquals("abc1", name(cloud, 0));
		assertEquals("abc2", name(v52, 0));

		tap(cloud, 0, R.id.list_item_xz);
		assertEquals("该引擎资源不支持下载", toast());
		tap(cloud, 0, R.id.list_item_sc);
		assertEquals("收藏成功", toast());
		Data fav = new MagnetDate(app()).find().get(0);
		// The favourite goes to the tT store with type 2 and the rejoined JSON as thunder, which
		// proves hash and hash2 were joined in order.
		assertEquals("abc1|2|" + files, fav.name + "|" + fav.type + "|" + fav.thunder);
		tap(cloud, 0, R.id.list_item_bf);
		Intent i = started(sf);
		assertEquals(wjlb2.class.getName(), i.getComponent().getClassName());
		// Play passes the same JSON to wjlb2 in the "数据" extra.
		assertEquals(files, i.getStringExtra("数据"));

		tap(v52, 0, R.id.list_item_xz);
		assertEquals("该频道不支持下载", toast());
		tap(v52, 0, R.id.list_item_bf);
		i = started(sf);
		assertEquals(wjlb1.class.getName(), i.getComponent().getClassName());
		assertEquals("{\"data\":[]}", i.getStringExtra("数据"));

		sf.findViewById(R.id.sou_bt2).performClick();
		// The v992 tab is checked only after sou_bt2 is clicked.
		ListView v992 = list(sf, 2);
		waitFor(() -> rows(v992) == 1);
		assertEquals("abc3", name(v992, 0));
		assertEquals("/v/3.mp4", ((Data) v992.getItemAtPosition(0)).url);
		tap(v992, 0, R.id.list_item_xz);
		assertEquals("VIP会员才能下载", toast());
		tap(v992, 0, R.id.list_item_sc);
		assertEquals("已加入收藏", toast());
		// The v99 favourite stores the name encrypted with the same key, the form the favourites
		// test seeds.
		assertEquals(DES3.encrypt("DES3_KEY_PLACEHOLDER", "abc3"), new V99Date(app()).find().get(0).name);
		tap(v992, 0, R.id.list_item_bf);
		Dialog d = dialog();
		assertTrue(d.isShowing());
		assertTrue(texts(d.findViewById(R.id.vip_dialog_view)).contains("VIP会员才能观看"));
		// Play on a v992 row starts nothing until the dialog's button opens hy.
		assertNull(started(sf));
		d.findViewById(R.id.vip_dialog_bt).performClick();
		assertEquals(hy.class.getName(), started(sf).getComponent().getClassName());
	}

	@Test
	public void cloudResultsPageFromTheEndDownToTheFirstRecord() throws Exception {
		StringBuilder s = new StringBuilder("[");
		for (int i = 0; i < 25; i++) {
			s.append(i > 0 ? "," : "").append(md(i, "abc" + i, "h" + i));
		}
		// The record xyz does not match, so 25 of the 26 records are results.
		String store = s + "," + md(30, "xyz", "") + "]";
		bmob("mydata", store);
		Sou_Fragment sf = search("abc");
		ListView l = list(sf, 0);
		waitFor(() -> rows(l) == 10);
		assertEquals("abc24", name(l, 0));
		// After a page of ten, position 10 is the footer, and clicking it starts nothing.
		l.performItemClick(l.getAdapter().getView(10, null, l), 10, 10);// the footer row
		assertNull(started(sf));
		bmob("mydata", "not json");// the next page fails: told so, and the next scroll fetches it
		scrollToEnd(l);
		waitForToast("解析失败");
		assertEquals("解析失败", toast());
		bmob("mydata", store);
		scrollToEnd(l);
		waitFor(() -> rows(l) == 20);
		// The second page starts at abc14, going on down from abc15.
		assertEquals("abc14", name(l, 10));
		scrollToEnd(l);
		waitFor(() -> rows(l) == 25);
		assertEquals("abc0", name(l, 24));
		scrollToEnd(l);
		// With all 25 shown, another scroll only toasts and the count stays 25.
		assertEquals("所有数据加载完毕", toast());
		assertEquals(25, rows(l));
	}

	@Test
	public void failedCountIsShownAndRepliesAfterLeavingAreDropped() throws Exception {
		bmob("mydata", "not json");
		Sou_Fragment sf = search("abc");
		waitForToast("解析失败");
		// The count view ss_dd stays hidden when the query fails.
		assertEquals(View.GONE, tab(sf, 0).findViewById(R.id.ss_dd).getVisibility());

		// The fragments live in a bare FragmentActivity, so their handlers stay reachable after
		// that host is destroyed.
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		sousou1 f1 = new sousou1();
		sousou3 f3 = new sousou3();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f1)
				.add(android.R.id.content, f3).commit();
		c.get().getSupportFragmentManager().executePendingTransactions();
		c.pause().stop().destroy();// the user leaves; the lookups' replies arrive after
		for (Handler h : new Handler[] { f1.mHandler, f3.mHandler }) {
			for (int a = 4; a <= 8; a++) {
				// Each handler gets what 0, arg1 from 4 to 8 and an address as obj, all after the
				// destroy.
				h.sendMessage(h.obtainMessage(0, a, 0, "http://v.example/1.mp4"));
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(started(c.get()));
		// The last toast is still the earlier failure, so the late messages showed nothing new.
		assertEquals("解析失败", toast());
	}
}
