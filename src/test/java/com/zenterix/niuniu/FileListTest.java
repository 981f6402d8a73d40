/*
 * Opens wjlb1 and wjlb2 with a file-list JSON in the "数据" extra and checks that the single listed
 * file has the expected name and that tapping it shows the VIP dialog instead of starting
 * anything. wjlb1 reads a data array whose name and sha fields are DES3-encrypted. wjlb2 reads a
 * plain obj array of fileName and fileHash, and any input of another shape ends in the same toast.
 */
package com.zenterix.niuniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.zenterix.niuniu.jiami.DES3;
import com.zenterix.niuniu.longin.hy;
import com.zenterix.niuniu.sousuo.Data;
import com.zenterix.niuniu.sousuo.wjlb1;
import com.zenterix.niuniu.sousuo.wjlb2;

import org.junit.Test;
import org.robolectric.Robolectric;

/** wjlb1 / wjlb2 list the files of the "数据" extra; a tap meets the VIP gate. */
public class FileListTest extends AppTestBase {

	private Activity open(Class<? extends Activity> c, String data) {
		return Robolectric.buildActivity(c, new Intent(app(), c).putExtra("数据", data)).setup().get();
	}

	/** Lists one file named name, taps it: a non-VIP user with no free plays gets the VIP dialog, whose button opens hy. */
	private void listsAndGates(Activity a, String name) {
		ListView l = (ListView) a.findViewById(R.id.wjlb_list);
		assertEquals(1, l.getCount());
		assertEquals(name, ((Data) l.getItemAtPosition(0)).name);
		l.performItemClick(null, 0, 0);
		Dialog d = dialog();
		assertTrue(d.isShowing());
		assertTrue(texts(d.findViewById(R.id.vip_dialog_view)).contains("VIP会员才能观看"));
		// Nothing is started until the dialog's button is pressed.
		assertNull(started(a));
		d.findViewById(R.id.vip_dialog_bt).performClick();
		assertEquals(hy.class.getName(), started(a).getComponent().getClassName());
		assertFalse(d.isShowing());
	}

	@Test
	public void wjlb1ListsDecryptedFilesAndTapMeetsTheVipGate() throws Exception {
		String k = "YOUR_DES3_KEY";
		// Both fields are encrypted with k, so the listed name must be the decrypted text.
		listsAndGates(open(wjlb1.class, "{\"data\":[{\"name\":\"" + DES3.encrypt(k, "第1集.mp4") + "\",\"sha\":\""
				+ DES3.encrypt(k, "H1") + "\"}]}"), "第1集.mp4");
	}

	@Test
	public void wjlb2ListsFilesAndTapMeetsTheVipGate() {
		listsAndGates(open(wjlb2.class, "{\"obj\":[{\"fileName\":\"a.mkv\",\"fileHash\":\"H2\"}]}"), "a.mkv");
	}

	@Test
	public void aListInAnotherShapeSaysUnknownError() {
		open(wjlb1.class, "not json");
		assertEquals("未知错误", toast());
		// Input in wjlb1's data/name/sha shape is rejected by wjlb2.
		open(wjlb2.class, "{\"data\":[{\"name\":\"a\",\"sha\":\"b\"}]}");
		assertEquals("未知错误", toast());
		// An obj entry with no fileHash also fails, so both fields are required.
		open(wjlb2.class, "{\"obj\":[{\"fileName\":\"a.mkv\"}]}");
		assertEquals("未知错误", toast());
	}
}
