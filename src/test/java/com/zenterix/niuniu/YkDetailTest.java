/*
 * Builds Yk_JianJie the way the test's own open does. The static fields JuJi.name, F.jiShuUrl and
 * F.DD are set first, and image, url and zhujiao extras go on the intent. The test then waits for
 * the episode grid to fill from the supplied page. The checks cover the header views, the order
 * and column count of the episodes for each value given to F.DD, and the intro tab text. They also
 * cover a tap on an episode: it starts VedioView with the video address, starts nothing after the
 * activity is destroyed, or shows a toast when no video is found.
 */
package com.zenterix.niuniu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zenterix.niuniu.mFinal.F;
import com.zenterix.niuniu.play.VedioView;
import com.zenterix.niuniu.yk.JuJi;
import com.zenterix.niuniu.yk.Yk_JianJie;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The detail screen with its episode (JuJi) and intro (JieShao) tabs. */
public class YkDetailTest extends AppTestBase {
	/**
	 * Opening tag of the intro block. In these pages the intro text follows it and ends at "<a
	 * target=". So 好剧 becomes the intro in the movie case, and an empty span gives 无 in the TV
	 * case.
	 */
	static final String INTRO = "<p class=\"tvintro_panel\" id=\"tvintro_panel\" style=\"display:none\">";
	Yk_JianJie a;
	ActivityController<Yk_JianJie> c;

	/**
	 * Checks the condition once more after waitFor returns, so the test fails here if it still
	 * does not hold.
	 */
	void until(BooleanSupplier c) {
		waitFor(c);
		assertTrue(c.getAsBoolean());
	}

	/** Opens the detail of page v.youku.com/PATH as the lists do (F.DD, JuJi.name, F.jiShuUrl, extras). */
	GridView open(int dd, String path, String html) throws Exception {
		page("v.youku.com/" + path, html);
		// These statics must be in place before setup(), since onCreate runs inside it. Being
		// static, they outlive each activity, so every call of open sets them anew.
		F.DD = dd;
		JuJi.name = "剧";
		F.jiShuUrl = "http://v.youku.com/" + path;
		Intent it = new Intent(app(), Yk_JianJie.class).putExtra("imgUrl", "http://img.example/p.jpg")
				.putExtra("url", F.jiShuUrl).putExtra("zhujiao", "片名：剧");
		// The controller is kept so a test can later drive the lifecycle to destroy, as the movie
		// test does.
		c = Robolectric.buildActivity(Yk_JianJie.class, it).setup();
		a = c.get();
		GridView g = (GridView) a.findViewById(R.id.yk_juji_gridview);
		// Waiting for a first item only; callers that need more items wait again.
		until(() -> g.getAdapter().getCount() > 0);
		return g;
	}

	static String name(GridView g, int i) {
		return ((Ykdata) g.getAdapter().getItem(i)).name;
	}

	/** The intro tab's text view (JieShao's only view, wrapped as a page of the pager). */
	TextView intro() {
		ViewGroup vp = (ViewGroup) a.findViewById(R.id.id_viewpager);
		// Each pager page is searched for a first child that is a TextView, so the result does not
		// depend on which page index the intro has.
		for (int i = 0; i < vp.getChildCount(); i++) {
			View v = ((ViewGroup) vp.getChildAt(i)).getChildAt(0);
			if (v instanceof TextView) {
				return (TextView) v;
			}
		}
		throw new AssertionError("no intro tab");
	}

	@Test
	public void movieDetailListsEpisodesPlaysOneAndShowsIntro() throws Exception {
		GridView g = open(1, "show.html", "播放列表</span><div class=\"i\" id=\"item_1\" title=\"第1集\"><a href=\"http://v.youku.com/"
				+ "e1.html\" class=x><div class=\"i\" id=\"item_2\" title=\"第2集\"><a href=\"http://v.youku.com/e2.html\" class=x>"
				+ "3次播放</span>" + INTRO + "好剧<a target=");
		// The episode page is supplied after open, but before the tap that needs it.
		page("v.youku.com/e1.html", "<video src=\"http://cdn.example/e1.mp4\">");
		assertEquals("片名：剧", ((TextView) a.findViewById(R.id.yk_jianjie_title)).getText().toString());
		assertEquals("http://img.example/p.jpg", ((NetworkImageView) a.findViewById(R.id.id_yk_jianjie_im)).getImageURL());
		// open returned at the first item, so this waits until both episodes are in.
		until(() -> g.getAdapter().getCount() == 2);
		assertEquals("第2集 第1集", name(g, 0) + " " + name(g, 1)); // posted last to first
		// The expected column count depends on the value given to open: 2 here for 1, 4 for 2 and
		// 1 for 3 in the next test.
		assertEquals(2, g.getNumColumns());

		a.findViewById(R.id.yk_jianjie_jieshao).performClick();
		// Tapping the intro label must move the pager to page 1.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.id_viewpager)).getCurrentItem());
		until(() -> "好剧".equals(intro().getText().toString()));

		// Position 1 is 第1集, whose page e1.html holds a video tag. Its src becomes the only
		// address, and the name is JuJi.name and the episode title joined by a space: 剧 第1集.
		g.performItemClick(null, 1, 1);
		waitForStart(a, VedioView.class);
		Intent i = started(a);
		assertArrayEquals(new String[] { "http://cdn.example/e1.mp4" }, i.getStringArrayExtra("进入网址"));
		assertEquals("剧 第1集", i.getStringExtra("name"));

		g.performItemClick(null, 1, 1);
		c.pause().stop().destroy(); // the user leaves while the address is resolved
		settle();
		// The address is resolved after destroy, and it must not start the player.
		assertEquals(null, started(a));
	}

	@Test
	public void episodeParsersFollowFddAndFallBackToThePage() throws Exception {
		// TV (2): stops at the first preview; the intro between empty markers reads "无"
		GridView g = open(2, "ds.html", "<li name=\"tvlist\" flag=1 title=\"1集\"><a class=\"c\"  href=\"http://v.youku.com/d1.html\" "
				+ "data-from=1>1</a><li name=\"tvlist\" flag=2 title=\"2集\"><a class=\"c\"  href=\"http://v.youku.com/d2.html\" "
				+ "data-from=2><i class=\"ico__preview\"></i></a>" + INTRO + "<a target=");
		until(() -> "无".equals(intro().getText().toString()));
		assertEquals(1, g.getAdapter().getCount());
		assertEquals("1集", name(g, 0));
		// One item and four columns for this TV page.
		assertEquals(4, g.getNumColumns());

		// variety (3): names unescaped, the address built from the item id
		g = open(3, "zy.html", "<div class=\"i\" id=\"item_ab\" title=\"&amp;quot;Z&amp;quot;&quot;1&quot;\" seq=1>");
		Ykdata d = (Ykdata) g.getAdapter().getItem(0);
		// Worked example: the title &amp;quot;Z&amp;quot;&quot;1&quot; becomes Z"1", because both
		// the doubly and the singly escaped quotes end as plain quotes. The item id item_ab gives
		// the address v_show/id_ab.html.
		assertEquals("Z\"1\" http://v.youku.com/v_show/id_ab.html", d.name + " " + d.url);
		assertEquals(1, g.getNumColumns());

		// movie (1) without a playlist: one entry "1" for the page itself, which the parser cannot resolve
		g = open(1, "none.html", "<p>nothing</p>");
		d = (Ykdata) g.getAdapter().getItem(0);
		assertEquals("1 http://v.youku.com/none.html", d.name + " " + d.url);
		g.performItemClick(null, 0, 0);
		// none.html has no video tag, so the tap ends in this toast instead of starting the
		// player.
		until(() -> "解析集数失败".equals(toast()));
	}
}
