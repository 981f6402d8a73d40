/*
 * Serves small HTML pages for the bubulai site and checks what the bubulai screens build from
 * them: the home grids split by h2 headings, a category tab, search, and the detail screen with
 * its cloud links, thunder links and introduction. item builds one linked entry. Grids are checked
 * through their counts and joined texts, and taps are checked through the intents they start. The
 * detail test resets the screen's static lists first, because they outlive any one activity.
 */
package com.zenterix.niuniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenterix.niuniu.bubuqing.BuBuQing_JianJie_FragmentActivity;
import com.zenterix.niuniu.bubuqing.bubuqing_sousuo;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The bubulai browse screen (home sections, a category tab), its search and the detail with its three tabs. */
public class BubuqingTest extends AppTestBase {

	/**
	 * The href is relative; the asserts expect the detail intent to receive it made absolute
	 * against the mobile site, with the img src as its picture.
	 */
	private static String item(String href, String name) {
		return "<a href=\"" + href + "\"><span><img src=\"http://img.example/" + name + ".jpg\" alt=\"" + name
				+ "\"><em>HD</em></span></a>";
	}

	private static AdapterView<?> grid(Activity a, int id) {
		return (AdapterView<?>) a.findViewById(id);
	}

	@Test
	public void homeSectionsAndCategoryTabFillAndOpenDetail() throws Exception {
		// Sections in page order map to grids as the asserts show: 最新推荐 one entry in home_tv, 电视剧
		// two in home_dsj, then one each for 电影, 综艺 and 动漫 (home_dm).
		page("m.bubulai.com/index.html", "<h2>最新推荐</h2>" + item("new/1.html", "新片") + "<h2>电视剧</h2>"
				+ item("ds/2.html", "剧A") + item("ds/3.html", "剧B") + "<h2>电影</h2>" + item("dy/4.html", "影A")
				+ "<h2>综艺</h2>" + item("zy/5.html", "综A") + "<h2>动漫</h2>" + item("dm/6.html", "漫A") + "</ul>");
		page("m.bubulai.com/dy/index.html", item("dy/7.html", "分类影") + item("dy/8.html", "分类影2"));
		Activity a = Robolectric.buildActivity(Bubuqing_FragmentActivity.class).setup().get();
		AdapterView<?> dm = grid(a, R.id.home_dm);
		// The test waits on home_dm alone and then expects the other four grids to be filled
		// already.
		waitFor(() -> dm.getCount() == 1);
		assertEquals(1, grid(a, R.id.home_tv).getCount());
		assertEquals(2, grid(a, R.id.home_dsj).getCount());
		assertEquals(1, grid(a, R.id.home_dy).getCount());
		assertEquals(1, grid(a, R.id.home_zy).getCount());
		assertTrue(texts(grid(a, R.id.home_dsj)), texts(grid(a, R.id.home_dsj)).contains("剧A|剧B|"));

		AdapterView<?> dsj = grid(a, R.id.home_dsj);
		// Position 1 of home_dsj is 剧B, so the intent carries ds/3.html made absolute and 剧B's
		// picture.
		dsj.performItemClick(null, 1, 1);
		Intent detail = started(a);
		assertEquals(BuBuQing_JianJie_FragmentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://m.bubulai.com/ds/3.html", detail.getStringExtra("url"));
		assertEquals("http://img.example/剧B.jpg", detail.getStringExtra("img"));

		// bubuqing_bt3 is expected to load the dy/index.html page into the category grid.
		a.findViewById(R.id.bubuqing_bt3).performClick();
		AdapterView<?> dy = grid(a, R.id.bubuqing_fenlei_grid);
		waitFor(() -> dy.getCount() == 2);
		assertTrue(texts(dy).contains("分类影|分类影2|"));
		dy.performItemClick(null, 0, 0);
		assertEquals("http://m.bubulai.com/dy/7.html", started(a).getStringExtra("url"));

		a.findViewById(R.id.bubuqing_ss).performClick();
		assertEquals(bubuqing_sousuo.class.getName(), started(a).getComponent().getClassName());

		// pull to refresh while the site is gone: the grids drop the old items
		new File(root, "m.bubulai.com/index.html").delete();
		// Walks up from the grid to its SwipeRefreshLayout, then calls the listener held in its
		// private mListener field, which is the call a pull would make.
		View v = dsj;
		while (!(v instanceof SwipeRefreshLayout)) {
			v = (View) v.getParent();
		}
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(v, "mListener")).onRefresh();
		waitForToast("加载失败,下拉可刷新");
		// Both grids read 0 together, so a failed reload is expected to clear the old items, not
		// keep them.
		assertEquals(0, dsj.getCount() + dm.getCount());
	}

	@Test
	public void searchHintsResultsAndOpensDetail() throws Exception {
		// The page path holds the keyword itself, so only that exact search finds a file.
		page("m.bubulai.com/search/刘德华", item("dy/9.html", "无间道"));
		Activity s = Robolectric.buildActivity(bubuqing_sousuo.class).setup().get();
		EditText et = s.findViewById(R.id.yk_sousuo_et);
		// The search button is taken as the second child of the edit field's parent.
		View go = ((ViewGroup) et.getParent()).getChildAt(1);
		go.performClick();
		assertEquals("输入你要搜索的电影或主演", toast());

		et.setText("不存在");
		go.performClick();
		// No page exists for this keyword, so the wait ends when the ss_cx view shows.
		waitFor(() -> s.findViewById(R.id.ss_cx).getVisibility() == View.VISIBLE);

		et.setText("刘德华");
		go.performClick();
		AdapterView<?> g = grid(s, R.id.yk_juji_gridview);
		waitFor(() -> g.getCount() == 1);
		// After a hit the grid shows and ss_cx is hidden again.
		assertEquals(View.VISIBLE, s.findViewById(R.id.ss_grid).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.ss_cx).getVisibility());
		assertTrue(texts(g).contains("无间道"));
		g.performItemClick(null, 0, 0);
		Intent detail = started(s);
		assertEquals(BuBuQing_JianJie_FragmentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://m.bubulai.com/dy/9.html", detail.getStringExtra("url"));
	}

	@Test
	public void detailShowsTitleCloudLinksThunderLinksAndIntro() throws Exception {
		// These statics keep their values across activities and tests, so they are emptied before
		// this page is read.
		BuBuQing_JianJie_FragmentActivity.introduction = "";
		BuBuQing_JianJie_FragmentActivity.webLinks.clear();
		BuBuQing_JianJie_FragmentActivity.thunderLinks.clear();
		// The page holds a title, a hidden story containing &nbsp;, a list_second block with three
		// cloud links, and a nested list_second with one thunder link.
		page("m.bubulai.com/dy/9.html", "<li>片名：<b>无间道</b></li><li class=\"story\" style=\"display:none\">卧底&nbsp;十年</li>"
				+ "<div class=\"list_second\"><a href=\"/down/9-1.html\"><span>百度网盘</span></a><a href=\"/down/9-2.html\"><span>坏链</span></a>"
				+ "<a href=\"/down/9-3.html\"><span>备用</span></a><div class=\"list_second\">"
				+ "<a href=\"thunder://QUFodHRw\"><span>迅雷高清</span></a>");
		// Only 9-1 has a page now; 9-2 never gets one, and 9-3 is added further down.
		page("www.bubulai.com/down/9-1.html", "<li>链接：<a target=\"_blank\" rel=\"nofollow\" href=\"http://pan.example/s/1a\">"
				+ "http://pan.example/s/1a</a> 密码：x7k2</li>");
		Intent in = new Intent(app(), BuBuQing_JianJie_FragmentActivity.class).putExtra("url", "http://m.bubulai.com/dy/9.html")
				.putExtra("img", "");
		ActivityController<BuBuQing_JianJie_FragmentActivity> c = Robolectric
				.buildActivity(BuBuQing_JianJie_FragmentActivity.class, in).setup();
		Activity d = c.get();
		// The tabs fill in only after the page loads, so the test waits until the episode grid
		// exists.
		waitFor(() -> d.findViewById(R.id.yk_juji_gridview) != null);
		assertEquals("无间道", ((TextView) d.findViewById(R.id.bubuqing_jianjie_title)).getText().toString());

		AdapterView<?> cloud = grid(d, R.id.yk_juji_gridview);
		assertTrue(texts(cloud).contains("百度网盘"));
		cloud.performItemClick(null, 0, 0);
		// The first tap is expected to open a dialog listing the link and password read from 9-1.
		waitFor(() -> dialog().findViewById(R.id.bubuqing_yunpang_dialog_listview) != null);
		Dialog links = dialog();
		assertTrue(links.isShowing());
		AdapterView<?> rows = links.findViewById(R.id.bubuqing_yunpang_dialog_listview);
		waitFor(() -> rows.getChildCount() > 0);
		assertTrue(texts(rows), texts(rows).contains("链接：http://pan.example/s/1a|密码：x7k2|"));
		// Tapping the row copies the password to the clipboard and opens the link with
		// ACTION_VIEW.
		rows.performItemClick(null, 0, 0);
		assertEquals("密码已复制到你的手机上了", toast());
		ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("x7k2", cm.getPrimaryClip().getItemAt(0).getText().toString());
		Intent open = started(d);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://pan.example/s/1a", open.getDataString());
		// 9-2 has no page, so this tap is expected to end in the failure toast.
		cloud.performItemClick(null, 1, 1);
		waitForToast("网盘地址加载失败");
		assertEquals("网盘地址加载失败", toast());
		page("www.bubulai.com/down/9-3.html", "<li>链接：<a target=\"_blank\" rel=\"nofollow\" href=\"http://pan.example/s/3c\">"
				+ "x</a> 密码：m3</li>");
		cloud.performItemClick(null, 0, 0);
		// Both taps happen before either answer arrives; after settle, the latest dialog must hold
		// one row, not rows from both answers.
		cloud.performItemClick(null, 2, 2); // a second tap before the first links arrive
		settle();
		assertEquals(1, ((AdapterView<?>) dialog().findViewById(R.id.bubuqing_yunpang_dialog_listview)).getAdapter().getCount());

		d.findViewById(R.id.bubuqing_jianjie_xl).performClick();
		View pager = d.findViewById(R.id.id_viewpager);
		// The thunder grid shares the yk_juji_gridview id with the cloud grid, so it is looked up
		// inside the pager's second child.
		AdapterView<?> thunder = (AdapterView<?>) ((ViewGroup) pager).getChildAt(1).findViewById(R.id.yk_juji_gridview);
		assertTrue(texts(thunder).contains("迅雷高清"));
		thunder.performItemClick(null, 0, 0);
		// The thunder href is expected to be passed on unchanged as the intent data.
		assertEquals("thunder://QUFodHRw", started(d).getDataString());

		d.findViewById(R.id.bubuqing_jianjie_jieshao).performClick();
		// The &nbsp; in the hidden story is expected to show as a plain space.
		waitFor(() -> texts(pager).contains("卧底 十年"));
		assertTrue(texts(pager), texts(pager).contains("卧底 十年"));

		cloud.performItemClick(null, 0, 0);
		c.pause().stop().destroy(); // the user leaves before the links arrive
		// settle gives the late answer time to arrive after destroy; the test passes only if
		// nothing throws.
		settle();
	}
}
