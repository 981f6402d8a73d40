/*
 * Builds the Channel screen with a tT.json config page and checks that its announcement shows,
 * with the escaped newline turned into a real one. It also checks that each category button starts
 * the expected activity with the expected name extra, and that ch_wl starts nothing.
 */
package com.zenterix.niuniu;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenterix.niuniu.yk.Yk_DiangShi;
import com.zenterix.niuniu.yk.Yk_Mm;
import com.zenterix.niuniu.yk.Yk_ZongYi;
import com.zenterix.niuniu.yk.Yk_diangying;
import com.zenterix.niuniu.yunbo.Youbo_FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The channel tab: announcement from config.example/tT.json and the category buttons. */
public class ChannelTest extends AppTestBase {

	@Test
	public void announcementShownAndButtonsOpenTheirScreens() throws Exception {
		// Four backslashes in Java give two in the page, which JSON reads as one backslash before
		// n; the screen is expected to show a real line break there.
		page("config.example/tT.json", "{'update':{'Q100000000':{'gg':'今晚更新\\\\n明早维护'}}}");
		Channel c = Robolectric.buildActivity(Channel.class).setup().get();
		View gg = c.findViewById(R.id.view_gg);
		waitFor(() -> gg.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, gg.getVisibility());
		assertEquals("今晚更新\n明早维护", ((TextView) c.findViewById(R.id.channel_tv_gg)).getText().toString());

		Object[][] buttons = { { R.id.ch_dy, Yk_diangying.class, null }, { R.id.ch_ds, Yk_DiangShi.class, null },
				{ R.id.ch_zy, Yk_ZongYi.class, "综艺" }, { R.id.ch_dm, Yk_ZongYi.class, "动漫" },
				{ R.id.ch_gx, Yk_ZongYi.class, "搞笑" }, { R.id.ch_yy, Youbo_FragmentActivity.class, null },
				{ R.id.ch_mm, Yk_Mm.class, null } };
		for (Object[] b : buttons) {
			c.findViewById((Integer) b[0]).performClick();
			Intent i = started(c);
			assertEquals(((Class<?>) b[1]).getName(), i.getComponent().getClassName());
			assertEquals(b[2], i.getStringExtra("name"));
			// Only the buttons with a name, all opening Yk_ZongYi, are expected to carry a list
			// url as well.
			if (b[2] != null) {
				assertTrue(i.getStringExtra("url").startsWith("http://list.youku.com/"));
			}
		}
		c.findViewById(R.id.ch_wl).performClick();
		assertEquals("敬请期待", toast());
		assertNull(started(c));
	}
}
