/*
 * Drives the two favourites screens reached from Personal. Each test fills a store directly, then
 * checks row order, per-row delete, the play gate, the download reply and the clear-all button
 * against both the adapter and the store's find(). open clicks a Personal button, checks which
 * activity that click targets, and builds that activity from the captured intent, so the list
 * under test is the one the real click opens. After a delete the remaining rows move up, so the
 * later taps act on rows that slid into place.
 */
package com.zenterix.niuniu;

import static com.zenterix.niuniu.SearchTest.name;
import static com.zenterix.niuniu.SearchTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.zenterix.niuniu.jiami.DES3;
import com.zenterix.niuniu.longin.longin;
import com.zenterix.niuniu.tTdb.MagnetDate;
import com.zenterix.niuniu.tTdb.collection;

import org.junit.Test;
import org.robolectric.Robolectric;

import v99.FavoriteItem;
import v99.V99Date;
import v99.collection2;

/** The tT.db favourites (tTdb.collection) and the v991.db favourites (v99.collection2), opened from the personal tab. */
public class FavouritesTest extends AppTestBase {

	private ListView open(int button, Class<? extends Activity> c) {
		Personal p = Robolectric.buildActivity(Personal.class).setup().get();
		p.findViewById(button).performClick();
		Intent i = started(p);
		assertEquals(c.getName(), i.getComponent().getClassName());
		// Building from the captured intent rather than a new one keeps whatever extras the click
		// put on it.
		return (ListView) Robolectric.buildActivity(c, i).setup().get().findViewById(R.id.ss_listView);
	}

	/** Play on row 0 of a non-VIP user with no free plays: the VIP dialog, whose button opens the login. */
	private void playMeetsTheGate(ListView l) {
		tap(l, 0, R.id.list_item_bf);
		Dialog d = dialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.vip_dialog_bt).performClick();
		// The login intent is read from the list's own activity, reached through the list's
		// context, not from Personal.
		assertEquals(longin.class.getName(), started((Activity) l.getContext()).getComponent().getClassName());
	}

	@Test
	public void tTFavouritesListDeleteGateAndClear() {
		MagnetDate m = new MagnetDate(app());
		// Added in the order 甲, 乙, 丙; row 0 showing 丙 means the last record added is listed first.
		for (String n : new String[] { "甲", "乙", "丙" }) {
			m.add(n, "2", "{\"obj\":[]}");
		}
		ListView l = open(R.id.pe_sc, collection.class);
		assertEquals(3, l.getCount());
		assertEquals("丙", name(l, 0));
		tap(l, 0, R.id.list_item_sc);
		assertEquals("成功删除1条数据", toast());
		assertEquals(2, l.getAdapter().getCount());
		assertEquals("乙", name(l, 0));
		// The delete reaches the store as well as the adapter: find() now returns the two
		// remaining records.
		assertEquals(2, m.find().size());

		playMeetsTheGate(l);
		// A tT download is refused with a plain toast, with no VIP check.
		tap(l, 0, R.id.list_item_xz);
		assertEquals("该资源不支持下载", toast());

		((Activity) l.getContext()).findViewById(R.id.wu_de_sc_tv).performClick();
		assertEquals(0, l.getAdapter().getCount());
		assertEquals(0, m.find().size());
	}

	@Test
	public void v99FavouritesDecryptNamesDeleteGateAndClear() throws Exception {
		String k = "DES3_KEY_PLACEHOLDER";
		V99Date v = new V99Date(app());
		// Rows 甲 and 丙 store DES3-encrypted name and url under k with type 1; 乙 is stored as plain
		// text with type 2.
		v.add(DES3.encrypt(k, "甲"), DES3.encrypt(k, "/v/1.mp4"), "1");
		v.add("乙", "{\"data\":[]}", "2");
		v.add(DES3.encrypt(k, "丙"), DES3.encrypt(k, "/v/3.mp4"), "1");
		ListView l = open(R.id.pe_sc2, collection2.class);
		assertEquals(3, l.getCount());
		FavoriteItem top = (FavoriteItem) l.getItemAtPosition(0);
		// Row 0 is the last added, shown decrypted as 丙 with url /v/3.mp4; row 1 is the plain 乙,
		// shown as stored.
		assertEquals("丙 /v/3.mp4 乙", top.name + " " + top.url + " " + ((FavoriteItem) l.getItemAtPosition(1)).name);
		tap(l, 0, R.id.list_item_sc);
		assertEquals("成功删除1条数据", toast());
		assertEquals(2, l.getAdapter().getCount());
		assertEquals(2, v.find().size());

		playMeetsTheGate(l);
		// After the delete, row 1 is the encrypted 甲 entry of type 1, and its download answers
		// with the VIP message.
		tap(l, 1, R.id.list_item_xz);
		assertEquals("VIP会员才能下载", toast());

		((Activity) l.getContext()).findViewById(R.id.wu_de_sc_tv).performClick();
		assertEquals(0, l.getAdapter().getCount());
		assertEquals(0, v.find().size());
	}
}
