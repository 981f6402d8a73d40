/*
 * Seeds the dy table of the Bmob store with records made by dy, then checks the cloud screens.
 * These are two list tabs split by type and paged ten at a time with the newest first, name
 * search, and the detail screen, whose episodes start VedioView with an address chosen by
 * url_type. Private fields are read by reflection to reach tab fragments and a grid's scroll
 * listener. detail keeps the latest controller in shown, so a test can destroy that screen while a
 * lookup is running.
 */
package com.zenterix.niuniu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zenterix.niuniu.play.VedioView;
import com.zenterix.niuniu.yunbo.Youbo_FragmentActivity;
import com.zenterix.niuniu.yunbo.Yun_JianJie;
import com.zenterix.niuniu.yunbo.Yun_JuJi;
import com.zenterix.niuniu.yunbo.ds_yun;
import com.zenterix.niuniu.yunbo.sousuo;
import com.zenterix.niuniu.yunbo.yun_data;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Cloud lists, cloud search and cloud detail. */
public class CloudTest extends AppTestBase {

	/** A "dy" record named as its id, updated at second i, with more fields appended. */
	static String dy(String id, int type, int i, String more) {
		// The second sets both timestamps, so a larger i means a newer record; i must stay below
		// 60 to form a valid time.
		String d = String.format("\"2020-01-01 00:00:%02d\"", i);
		return "{\"objectId\":\"" + id + "\",\"createdAt\":" + d + ",\"updatedAt\":" + d + ",\"name\":\"" + id
				+ "\",\"img\":\"\",\"type\":" + type + more + "}";
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The root view of the screen's tab (its private mList of pages). */
	@SuppressWarnings("unchecked")
	static View tab(Activity a, int i) throws Exception {
		// Reads the activity's private mList of fragments; getView is null until that fragment has
		// created its view.
		return ((List<Fragment>) field(a, "mList")).get(i).getView();
	}

	/** What a user's drag to the bottom reports: the last row in view, then the scroll at rest. */
	static void scrollToEnd(AbsListView v) throws Exception {
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) f.get(v);
		// Reports the first visible row as 0 and the visible count as the total, so the last row
		// counts as shown; the idle state that follows is what the tests expect to load the next
		// page.
		l.onScroll(v, 0, v.getCount(), v.getCount());
		l.onScrollStateChanged(v, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static String name(AdapterView<?> g, int i) {
		// The adapter's items are yun_data, and their name is what the ordering asserts compare.
		return ((yun_data) g.getAdapter().getItem(i)).name;
	}

	/** The grid of a list fragment that no screen hosts, on a bare FragmentActivity. */
	static GridView hosted(Fragment f) {
		// ds_yun is added to a bare activity, and the pending transaction is run at once so its
		// view exists before the grid is looked up.
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		return (GridView) f.getView().findViewById(R.id.yk_gridview);
	}

	private Youbo_FragmentActivity openCloud() throws Exception {
		// Going through Channel also checks that ch_yy starts the cloud screen.
		Channel ch = Robolectric.buildActivity(Channel.class).setup().get();
		ch.findViewById(R.id.ch_yy).performClick();
		Intent i = started(ch);
		assertEquals(Youbo_FragmentActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(Youbo_FragmentActivity.class, i).setup().get();
	}

	@Test
	public void cloudButtonOpensTwoTabsPagedFromTheEnd() throws Exception {
		StringBuilder s = new StringBuilder("[");
		// Type 1 gets 25 records, m0 to m24 at seconds 0 to 24; type 2 gets t0 and t1 at seconds
		// 30 and 31.
		for (int i = 0; i < 25; i++) {
			s.append(dy("m" + i, 1, i, "")).append(',');
		}
		bmob("dy", s + dy("t0", 2, 30, "") + "," + dy("t1", 2, 31, "") + "]");
		Youbo_FragmentActivity y = openCloud();
		GridView dy = (GridView) tab(y, 0).findViewById(R.id.yk_gridview);
		GridView ds = (GridView) tab(y, 1).findViewById(R.id.yk_gridview);
		waitFor(() -> dy.getCount() == 10 && ds.getCount() == 2);
		// Newest first, ten a page: page one is m24 down to m15, page two m14 to m5, page three
		// the last five, m4 to m0; a fourth scroll only raises the all-loaded toast.
		assertEquals("m24", name(dy, 0));
		assertEquals("m15", name(dy, 9));
		assertEquals("t1", name(ds, 0));

		scrollToEnd(dy);
		waitFor(() -> dy.getCount() == 20);
		assertEquals("m14", name(dy, 10));
		scrollToEnd(dy);
		waitFor(() -> dy.getCount() == 25);
		assertEquals("m0", name(dy, 24));
		scrollToEnd(dy);
		waitForToast("所有数据加载完毕");
		assertEquals(25, dy.getCount());

		// Position 3 is m21 (24 minus 3), and the detail screen reads its id from the static
		// Yun_JianJie.id.
		dy.performItemClick(null, 3, 3);
		assertEquals(Yun_JianJie.class.getName(), started(y).getComponent().getClassName());
		assertEquals("m21", Yun_JianJie.id);
	}

	@Test
	public void aShortListLoadsOnceAndItsEndSaysAllLoaded() throws Exception {
		// Each tab has fewer than ten records, so the first page is already the end and the
		// scrolls below must add no rows.
		bmob("dy", "[" + dy("a", 1, 1, "") + "," + dy("b", 1, 2, "") + "," + dy("c", 2, 3, "") + "]");
		Youbo_FragmentActivity y = openCloud();
		GridView dy = (GridView) tab(y, 0).findViewById(R.id.yk_gridview);
		GridView ds = (GridView) tab(y, 1).findViewById(R.id.yk_gridview);
		GridView ds1 = hosted(new ds_yun());
		waitFor(() -> dy.getCount() == 2 && ds.getCount() == 1 && ds1.getCount() == 1);
		scrollToEnd(dy);
		scrollToEnd(ds);
		scrollToEnd(ds1);
		settle();
		assertEquals(2, dy.getCount());
		assertEquals(1, ds.getCount());
		assertEquals(1, ds1.getCount());
		assertEquals("所有数据加载完毕", toast());
	}

	@Test
	public void cloudSearchFindsByNameOrShowsTheHint() throws Exception {
		// star matches star1 and star2 but not sea; newest first puts star2 at position 0, so
		// position 1 is star1.
		bmob("dy", "[" + dy("star1", 1, 1, "") + "," + dy("star2", 2, 2, "") + "," + dy("sea", 1, 3, "") + "]");
		Youbo_FragmentActivity y = openCloud();
		y.findViewById(R.id.yunbo_ss).performClick();
		sousuo s = Robolectric.buildActivity(sousuo.class, started(y)).setup().get();
		EditText et = (EditText) s.findViewById(R.id.yk_sousuo_et);
		View go = ((ViewGroup) et.getParent()).getChildAt(1);
		GridView g = (GridView) s.findViewById(R.id.yk_juji_gridview);

		go.performClick();
		assertEquals("输入你要搜索的电影或主演", toast());
		et.setText("star");
		go.performClick();
		waitFor(() -> g.getCount() == 2);
		assertEquals("star2", name(g, 0));
		g.performItemClick(null, 1, 1);
		assertEquals(Yun_JianJie.class.getName(), started(s).getComponent().getClassName());
		assertEquals("star1", Yun_JianJie.id);

		et.setText("moon");
		go.performClick();
		// No match shows ss_no and leaves the grid empty.
		waitFor(() -> s.findViewById(R.id.ss_no).getVisibility() == View.VISIBLE);
		assertEquals(0, g.getCount());
	}

	/**
	 * Each call to detail replaces it, so it always holds the latest Yun_JianJie built.
	 */
	private ActivityController<Yun_JianJie> shown;

	private Yun_JianJie detail(String id) throws Exception {
		Yun_JianJie.id = id;
		shown = Robolectric.buildActivity(Yun_JianJie.class).setup();
		Yun_JianJie j = shown.get();
		// mList is read by reflection until it is no longer null, which marks the record as
		// loaded.
		waitFor(() -> {
			try {
				return field(j, "mList") != null;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return j;
	}

	/** Taps episode pos of the detail's episode tab. */
	private GridView episodes(Yun_JianJie j, int pos) throws Exception {
		// The episode grid lives in fragment 0 of the detail screen.
		GridView g = (GridView) tab(j, 0).findViewById(R.id.yk_juji_gridview);
		g.performItemClick(null, pos, pos);
		return g;
	}

	private void assertPlays(Activity a, String address, String name) {
		Intent i = started(a);
		assertEquals(VedioView.class.getName(), i.getComponent().getClassName());
		// The play intent carries a one-element address array under 进入网址 and a name made of the
		// record name, a space and the episode label.
		assertArrayEquals(new String[] { address }, i.getStringArrayExtra("进入网址"));
		assertEquals(name, i.getStringExtra("name"));
	}

	@Test
	public void detailShowsTheRecordAndPlaysEpisodesByUrlType() throws Exception {
		// JSONObject.quote turns the JSON text into a JSON string, because the url3 field holds
		// text, not an object.
		String url3 = JSONObject.quote("{\"data\":[{\"type\":3,\"url\":\"x1\"},{\"type\":2,\"url\":\"x2\"}]}");
		// a uses url_type 2 and reads url; b uses 3 and reads url2, with url holding an entry that
		// must not be used; c uses 4 with a data array; d uses 4 with text that is not JSON.
		bmob("dy", "[" + dy("a", 1, 1, ",\"actor\":\"甲,乙\",\"briefing\":\"简介\",\"url_type\":2,\"url\":[\"v1\",\"v2\"]")
				+ "," + dy("b", 1, 2, ",\"actor\":\"\",\"url_type\":3,\"url\":[\"no\"],\"url2\":[\"w1\"]")
				+ "," + dy("c", 1, 3, ",\"actor\":\"\",\"url_type\":4,\"url3\":" + url3)
				+ "," + dy("d", 1, 4, ",\"actor\":\"\",\"url_type\":4,\"url3\":\"-\"") + "]");
		Yun_JianJie a = detail("a");
		// The actor "甲,乙" is split at the comma onto separate lines under the title.
		assertEquals("片名:a\n\n甲\n\n乙", ((TextView) a.findViewById(R.id.yk_jianjie_title)).getText().toString());
		assertEquals("简介|", texts(tab(a, 1)));
		GridView g = episodes(a, 0);
		// The list [v1, v2] is shown last first: position 0 plays v2 and is labelled 第2集, so
		// labels count from the end of the list.
		assertEquals("第2集|", texts(g.getAdapter().getView(0, null, g)));
		assertPlays(a, "http://203.0.113.10/ykyun/ykyun.php?vid=v2", "a 第2集");

		Yun_JianJie b = detail("b");
		episodes(b, 0);
		assertPlays(b, "http://203.0.113.10/ykyun/1153.php?vid=w1", "b 第1集");

		Yun_JianJie c = detail("c");
		// c's data array is reversed in the same way: position 1 is x1, whose type 3 selects the
		// 1153.php page, and position 0 is x2, whose type 2 selects ykyun.php.
		episodes(c, 1);
		assertPlays(c, "http://203.0.113.10/ykyun/1153.php?vid=x1", "c 第1集");
		episodes(c, 0);
		assertPlays(c, "http://203.0.113.10/ykyun/ykyun.php?vid=x2", "c 第2集");

		// d's url3 does not parse, so setup is expected to end in the failure toast with the
		// loading dialog closed.
		Yun_JianJie.id = "d";
		Robolectric.buildActivity(Yun_JianJie.class).setup();
		waitForToast("加载数据失败 返回重试");
		assertEquals("加载数据失败 返回重试", toast());
		assertFalse(dialog().isShowing());
	}

	@Test
	public void offlineEpisodesResolveThroughLixianAndFtnHostsOrFail() throws Exception {
		page("xa.ctfs.ftn.qq.com/ftn_handler/H1", "video");
		bmob("dy", "[" + dy("a", 1, 1, ",\"actor\":\"\",\"url_type\":1,\"url\":[\"H1\",\"H9\"]") + "]");
		Yun_JianJie a = detail("a");
		// The list [H1, H9] is reversed, so position 1 is H1; H1 has a page, and its address gets
		// a comma and eight digits appended.
		episodes(a, 1);
		waitForStart(a, VedioView.class);
		Intent i = started(a);
		assertTrue(i.getStringArrayExtra("进入网址")[0].matches("http://xa\\.ctfs\\.ftn\\.qq\\.com/ftn_handler/H1,\\d{8}"));
		assertEquals("a 第1集", i.getStringExtra("name"));

		// H9 has no page, so this tap is expected to end in the toast about server-side
		// transcoding.
		episodes(a, 0);
		waitForToast("服务器端正在转码 请过段时间再来观看");

		// The user leaves while the address lookup runs; its answer comes after the screen is gone.
		Yun_JianJie b = detail("a");
		episodes(b, 1);
		Yun_JuJi juji = (Yun_JuJi) ((List<?>) field(b, "mList")).get(0);
		// Polls for up to about 10 s until the episode fragment's handler has a what-0 message
		// queued, so the answer has arrived but the main looper has not run it yet.
		for (int t = 0; t < 1000 && !juji.mHandler.hasMessages(0); t++) {
			Thread.sleep(10);
		}
		// The screen is destroyed before idling, so that queued message is handled after destroy.
		shown.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// No VedioView start may come from an answer handled after the screen is gone.
		assertNull(started(b));

		// No record has the id gone, so loading is expected to end in the same failure toast.
		Yun_JianJie.id = "gone";
		Robolectric.buildActivity(Yun_JianJie.class).setup();
		waitForToast("加载数据失败 返回重试");
	}
}
