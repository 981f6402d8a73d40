/*
 * Checks the Personal header before and after a login name is stored, the activity each of its
 * five buttons starts, and that the disclaimer screen it opens closes from its back control.
 */
package com.zenterix.niuniu;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenterix.niuniu.longin.hy;
import com.zenterix.niuniu.longin.longin;
import com.zenterix.niuniu.mFinal.F;
import com.zenterix.niuniu.tTdb.collection;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import v99.collection2;

/** The personal tab and the disclaimer it opens. */
public class PersonalTest extends AppTestBase {

	String shown(Personal p) {
		return ((TextView) p.findViewById(R.id.personal_name)).getText() + "/"
				+ ((TextView) p.findViewById(R.id.personal_vip)).getText();
	}

	@Test
	public void showsNameAndVipStateAndOpensItsScreens() {
		ActivityController<Personal> pc = Robolectric.buildActivity(Personal.class).setup();
		Personal p = pc.get();
		// With no stored name the name part is empty and the state reads 未登录.
		assertEquals("/未登录", shown(p));
		p.getSharedPreferences("config", 0).edit().putString("na", "abc123").commit();
		F.vip_cao = "0";
		// Pausing and resuming shows the header again with the name written under "na" in the
		// "config" preferences and the vip_cao value set just before, which "0" shows as 普通用户.
		pc.pause().resume();
		assertEquals("abc123/普通用户", shown(p));

		// Each pair is a button id and the class its click must start; every click is checked
		// right after it is made.
		Object[][] rows = { { R.id.pe_yh, longin.class }, { R.id.pe_hy, hy.class }, { R.id.pe_sc, collection.class },
				{ R.id.pe_sc2, collection2.class }, { R.id.pe_gx, mz.class } };
		for (Object[] r : rows) {
			p.findViewById((Integer) r[0]).performClick();
			assertEquals(((Class<?>) r[1]).getName(), started(p).getComponent().getClassName());
		}
	}

	@Test
	public void disclaimerOpensFromPersonalAndClosesOnClick() {
		Personal p = Robolectric.buildActivity(Personal.class).setup().get();
		p.findViewById(R.id.pe_gx).performClick();
		Intent i = started(p);
		mz m = Robolectric.buildActivity(mz.class, i).setup().get();
		View page = m.getWindow().getDecorView();
		assertTrue(texts(page).contains("免责声明"));
		ArrayList<View> back = new ArrayList<View>();
		// The back control is found by its text 返回, and the first match is clicked.
		page.findViewsWithText(back, "返回", View.FIND_VIEWS_WITH_TEXT);
		back.get(0).performClick();
		assertTrue(m.isFinishing());
	}
}
