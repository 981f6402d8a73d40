/*
 * Drives the list activities under Robolectric, using page bodies the test supplies per address:
 * the movie, TV, variety and channel lists, the search screen and the 美女 list. Each list test
 * waits for the grid adapter to fill. It then feeds scroll events to the grid's listener to reach
 * the next page, and checks the toasts for a failed page or the end of the list. A tap on an item
 * must start Yk_JianJie with imgUrl, url and zhujiao extras. It must also leave JuJi.name and F.DD
 * set, except in the 美女 list, where the tap resolves a video address and starts VedioView.
 */
package com.zenterix.niuniu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zenterix.niuniu.mFinal.F;
import com.zenterix.niuniu.play.VedioView;
import com.zenterix.niuniu.yk.JuJi;
import com.zenterix.niuniu.yk.Yk_DiangShi;
import com.zenterix.niuniu.yk.Yk_JianJie;
import com.zenterix.niuniu.yk.Yk_Mm;
import com.zenterix.niuniu.yk.Yk_ZongYi;
import com.zenterix.niuniu.yk.Yk_diangying;
import com.zenterix.niuniu.yk.Yk_sousuo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Category lists, site search and the "美女" list. */
public class YkListTest extends AppTestBase {

	/** One list.youku.com grid item, as the movie/TV regex reads it. */
	static String item(String n) {
		// Each part is read by its own marker. The href gives the url, title the name and _src the
		// image. The span inside p-time gives the duration, the actor titles give the cast and the
		// next li gives the text. So item("A") leads to the zhujiao checked in the first test.
		return "<li class=\"yk-col4 mr1\"><a href=\"http://v.youku.com/" + n + ".html\" title=\"" + n
				+ "\" target=_b><img _src=\"http://img.example/" + n + ".jpg\" src=x><span class=\"p-time \"><i class=\"ibg\">"
				+ "</i><span>90分钟</span></span><li class=\"actor\"><em>主演：</em><a title=\"甲\"><a title=\"乙\"></li><li>好看</li></ul>";
	}

	/**
	 * An empty href marks the last page, as in the TV test.
	 */
	static String next(String href) {
		return "<li title=\"下一页\"><a href=\"" + href + "\">";
	}

	void until(java.util.function.BooleanSupplier c) {
		waitFor(c);
		assertTrue(c.getAsBoolean());
	}

	GridView grid(Activity a, int id) {
		return (GridView) a.findViewById(id);
	}

	int count(Activity a) {
		// Every list screen here, including 美女, uses the grid id yk_gridview, so count works for
		// all of them.
		return grid(a, R.id.yk_gridview).getAdapter().getCount();
	}

	/** The user scrolls to the last item and lets go. */
	static void scrollToEnd(GridView g) {
		// Arguments are first visible, visible count and total. With 2 items, onScroll(g, 0, 2, 2)
		// reports the last item as shown, and the idle state that follows completes the user's
		// scroll to the end.
		AbsListView.OnScrollListener l = shadowOf(g).getOnScrollListener();
		int n = g.getAdapter().getCount();
		l.onScroll(g, 0, n, n);
		l.onScrollStateChanged(g, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void movieListPagesOnScrollOpensDetailAndSearch() throws Exception {
		// Cleared first, so the later assertion proves the tap set it.
		JuJi.name = null;
		// Page one links to p2 and p2 links to p3, but p3 is never supplied, so the third load
		// fails.
		page("list.youku.com/category/show/c_96_pt_1_s_1_d_1_u_1.html", item("A") + next("http://list.youku.com/p2.html"));
		page("list.youku.com/p2.html", item("B") + next("http://list.youku.com/p3.html"));
		Yk_diangying a = Robolectric.buildActivity(Yk_diangying.class).setup().get();
		GridView g = grid(a, R.id.yk_gridview);
		until(() -> count(a) == 1);
		scrollToEnd(g);
		until(() -> count(a) == 2);
		// The second page's item is appended after the first one, not put in its place.
		assertEquals("B", ((Ykdata) g.getAdapter().getItem(1)).name);
		scrollToEnd(g); // p3 is absent
		until(() -> "加载失败".equals(toast()));
		// The failed load leaves the two items already shown.
		assertEquals(2, count(a));

		g.performItemClick(null, 0, 0);
		Intent i = started(a);
		assertEquals(Yk_JianJie.class.getName(), i.getComponent().getClassName());
		assertEquals("http://img.example/A.jpg", i.getStringExtra("imgUrl"));
		assertEquals("http://v.youku.com/A.html", i.getStringExtra("url"));
		// Worked example: 片名：A, then 主演： with 甲 and 乙 joined by 、, then 90分钟, then 好看. Each part
		// is separated by a blank line.
		assertEquals("片名：A\n\n主演：甲、乙\n\n90分钟\n\n好看", i.getStringExtra("zhujiao"));
		assertEquals("A", JuJi.name);
		// F.DD is 1 after a movie tap, 2 once the TV list has opened search, and 3 after a variety
		// tap.
		assertEquals(1, F.DD);

		a.findViewById(R.id.yk_diangshi_ss).performClick();
		assertEquals(Yk_sousuo.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void lastListPageKeepsItsItemsAndEndOfListSaysSo() throws Exception {
		page("list.youku.com/category/show/c_97_pt_1_s_1_d_1.html", item("A") + next(""));
		Yk_DiangShi a = Robolectric.buildActivity(Yk_DiangShi.class).setup().get();
		until(() -> count(a) == 1); // the last page's items stay
		scrollToEnd(grid(a, R.id.yk_gridview));
		// Checked right after the scroll, without waiting, because the end is known from the empty
		// next link.
		assertEquals("没有了 到底哦", toast());

		a.findViewById(R.id.yk_diangshi_ss).performClick();
		assertEquals(Yk_sousuo.class.getName(), started(a).getComponent().getClassName());
		assertEquals(2, F.DD);

		// a channel and the movie list whose only page has no next link at all
		page("list.youku.com/gx.html", "<img _src=\"x\" src=\"http://img.example/g.jpg\" alt=\"G\"/><a href=\"g.html\">");
		Intent gx = new Intent(app(), Yk_ZongYi.class).putExtra("name", "搞笑")
				.putExtra("url", "http://list.youku.com/gx.html");
		Yk_ZongYi z = Robolectric.buildActivity(Yk_ZongYi.class, gx).setup().get();
		until(() -> count(z) == 1);
		scrollToEnd(grid(z, R.id.yk_gridview));
		// This list's end toast is 到底哦, without the 没有了 that the movie and TV lists show.
		assertEquals("到底哦", toast());
		// The movie list's first page is now supplied again, with B and no next link. This gives
		// the same toast as the empty href did.
		page("list.youku.com/category/show/c_96_pt_1_s_1_d_1_u_1.html", item("B"));
		Yk_diangying m = Robolectric.buildActivity(Yk_diangying.class).setup().get();
		until(() -> count(m) == 1);
		scrollToEnd(grid(m, R.id.yk_gridview));
		assertEquals("没有了 到底哦", toast());
	}

	@Test
	public void scrollToEndAfterFirstPageFailedDoesNotCrash() throws Exception {
		Yk_DiangShi d = Robolectric.buildActivity(Yk_DiangShi.class).setup().get();
		Yk_Mm m = Robolectric.buildActivity(Yk_Mm.class).setup().get();
		// No page is supplied for either list, so both first loads fail.
		until(() -> ShadowToast.shownToastCount() == 2); // both "加载失败"
		scrollToEnd(grid(d, R.id.yk_gridview));
		scrollToEnd(grid(m, R.id.yk_gridview));
		// The test passes if scrolling the empty grids throws nothing and they stay empty.
		assertEquals(0, count(d) + count(m));
	}

	@Test
	public void channelOpensVarietyAndFunnyListsWithTheirParsers() throws Exception {
		// The variety page has a layout of its own. The name comes from the title link, the
		// duration from 45:00 and the text from S, and no cast appears.
		page("list.youku.com/category/show/c_85_s_1_d_1.html", "<img _src=\"x\" src=\"http://img.example/z.jpg\" alt=z />"
				+ "</div><i></i><span>45:00</span></span></li></ul><ul class=\"info-list\"><li class=\"title\"><a href=\""
				+ "http://v.youku.com/z.html\" title=\"Z\">Z</a></li><li>S</li>" + next("http://list.youku.com/z2.html"));
		page("list.youku.com/category/video/c_94_d_1_s_1.html", "<img _src=\"x\" src=\"http://img.example/g.jpg\" alt=\"G\"/>"
				+ "<a href=\"http://v.youku.com/g.html\">" + next("http://list.youku.com/g2.html"));
		Channel ch = Robolectric.buildActivity(Channel.class).setup().get();
		ch.findViewById(R.id.ch_zy).performClick();
		// The intent Channel started is used as is, so its extras set the list's title and
		// address.
		Yk_ZongYi zy = Robolectric.buildActivity(Yk_ZongYi.class, started(ch)).setup().get();
		assertEquals("综艺", ((TextView) zy.findViewById(R.id.yk_diangshi_back)).getText().toString());
		// The search button shows for the 综艺 list but is gone for 搞笑 below.
		assertEquals(View.VISIBLE, zy.findViewById(R.id.yk_diangshi_ss).getVisibility());
		until(() -> count(zy) == 1);
		grid(zy, R.id.yk_gridview).performItemClick(null, 0, 0);
		Intent i = started(zy);
		assertEquals("http://v.youku.com/z.html", i.getStringExtra("url"));
		// No cast part, unlike the movie list: 片名, duration and text only.
		assertEquals("片名：Z\n\n45:00\n\nS", i.getStringExtra("zhujiao"));
		assertEquals(3, F.DD);

		ch.findViewById(R.id.ch_gx).performClick();
		Yk_ZongYi gx = Robolectric.buildActivity(Yk_ZongYi.class, started(ch)).setup().get();
		assertEquals(View.GONE, gx.findViewById(R.id.yk_diangshi_ss).getVisibility());
		until(() -> count(gx) == 1);
		Ykdata d = (Ykdata) grid(gx, R.id.yk_gridview).getAdapter().getItem(0);
		// The name comes from alt, the url from the link, and the image from src, not from the
		// _src value x.
		assertEquals("G http://v.youku.com/g.html http://img.example/g.jpg", d.name + " " + d.url + " " + d.im);
	}

	static String hit(String n, String tag) {
		// tag fills the s_taglt block and decides whether a hit is listed. Only 免费 hits are kept,
		// so the q_天下 page, with one 会员 hit and one 免费 hit, yields one item.
		return " <div class=\"s_poster\"><div class=\"s_target\"><img src=\"http://img.example/" + n + ".jpg\"></div>"
				+ "<div class=\"s_taglt\">" + tag + " _log_title='" + n + "' _iku_showid=\"1\" href=\"http://v.youku.com/"
				+ n + ".html\"><i class=\"btn_play\">";
	}

	/** Types the keyword and taps the search button (next to the field). */
	static void search(Yk_sousuo a, String keyword) {
		// The search button is found as child 1 of the field's parent, so a layout change there
		// breaks this helper.
		EditText et = (EditText) a.findViewById(R.id.yk_sousuo_et);
		et.setText(keyword);
		((ViewGroup) et.getParent()).getChildAt(1).performClick();
	}

	@Test
	public void searchListsFreeHitsOpensDetailAndShowsItsStates() throws Exception {
		JuJi.name = null;
		page("www.soku.com/search_video/q_天下", hit("天下1", "会员") + hit("天下2", "免费"));
		page("www.soku.com/search_video/q_会员", hit("天下3", "会员"));
		Yk_sousuo a = Robolectric.buildActivity(Yk_sousuo.class).setup().get();
		search(a, "  ");
		// A blank keyword only shows a toast, and the result area ss_dd stays gone.
		assertEquals("输入你要搜索的电影或主演", toast());
		assertEquals(View.GONE, a.findViewById(R.id.ss_dd).getVisibility());

		// The spaces around 天下 must be dropped, since only q_天下 is supplied.
		search(a, " 天下 ");
		GridView g = grid(a, R.id.yk_juji_gridview);
		until(() -> g.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ss_grid).getVisibility());
		g.performItemClick(null, 0, 0);
		Intent i = started(a);
		assertEquals(Yk_JianJie.class.getName(), i.getComponent().getClassName());
		// The address keeps its Chinese characters unencoded.
		assertEquals("http://v.youku.com/天下2.html", i.getStringExtra("url"));
		assertEquals("天下2", JuJi.name);

		search(a, "会员"); // only members' hits: old results cleared, "nothing found"
		until(() -> a.findViewById(R.id.ss_no).getVisibility() == View.VISIBLE);
		assertEquals(0, g.getAdapter().getCount());
		search(a, "没有"); // page absent: the retry view
		until(() -> a.findViewById(R.id.ss_cx).getVisibility() == View.VISIBLE);
		// The retry view and the nothing-found view exclude each other: showing ss_cx hides ss_no.
		assertEquals(View.GONE, a.findViewById(R.id.ss_no).getVisibility());
	}

	@Test
	public void beautyListTapResolvesAddressAndOpensPlayer() throws Exception {
		// Names come from alt, images from src and addresses from the v-link hrefs. The relative
		// next link /p2 is never followed in this test.
		page("www.soku.com/search_video/q_美女", "<div class=\"v-thumb\"><img alt=\"M1\" src=\"http://img.example/m.jpg\">"
				+ "<div class=\"v-link\"><a href=\"http://v.youku.com/m1.html\"><div class=\"v-thumb\"><img alt=\"M2\" src=\"x\">"
				+ "<div class=\"v-link\"><a href=\"http://v.youku.com/m2.html\"><li class=\"next\"><a href=\"/p2\" title='下一页' charset=");
		page("v.youku.com/m1.html", "<video src=\"http://cdn.example/m1.mp4\">");
		// Without a video tag, m2 cannot be resolved.
		page("v.youku.com/m2.html", "<p>no video</p>");
		Yk_Mm a = Robolectric.buildActivity(Yk_Mm.class).setup().get();
		assertEquals("美女", ((TextView) a.findViewById(R.id.yk_diangshi_back)).getText().toString());
		until(() -> count(a) == 2);
		GridView g = grid(a, R.id.yk_gridview);
		// Position 1 is M2, so the failing tap comes first, and the later successful tap on M1
		// must still work.
		g.performItemClick(null, 1, 1);
		until(() -> "解析失败".equals(toast()));
		g.performItemClick(null, 0, 0);
		waitForStart(a, VedioView.class);
		assertEquals("解析成功", toast());
		Intent i = started(a);
		assertArrayEquals(new String[] { "http://cdn.example/m1.mp4" }, i.getStringArrayExtra("进入网址"));
		// The player name is the item's alt text.
		assertEquals("M1", i.getStringExtra("name"));
	}
}
