/*
 * Drives auto login on MainActivity, the longin and longin2 screens, the hy screen and feedback
 * against a seeded _User table. It checks toasts, alert messages, started intents, the "config"
 * prefs and values in F. Each test seeds its tables before building a screen. submit fills up to
 * three fields in a fixed order, presses the commit button and returns the latest toast. Waits go
 * through AppTestBase's looper loop, which gives up after 15 seconds.
 */
package com.zenterix.niuniu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.zenterix.niuniu.jiami.Authcode;
import com.zenterix.niuniu.jiami.Digest;
import com.zenterix.niuniu.longin.hy;
import com.zenterix.niuniu.longin.longin;
import com.zenterix.niuniu.longin.longin2;
import com.zenterix.niuniu.mFinal.F;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Auto login, login and register, VIP activation refused, error feedback. */
public class AccountTest extends AppTestBase {

	/**
	 * One _User record with objectId u1, username abc123 and password pw1; the login tests expect
	 * its vip_cao of "0" to reach F.vip_cao and its objectId to reach F.urser_id.
	 */
	static final String USER = "[{'objectId':'u1','createdAt':'2020-01-01 00:00:00','updatedAt':'2020-01-01 00:00:00',"
			+ "'username':'abc123','password':'pw1','vip_cao':'0'}]";

	/**
	 * The prefs file the tests seed and read: na holds the username and ps the password.
	 */
	SharedPreferences prefs() {
		return app().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/**
	 * waitFor returns quietly on timeout, so the assert afterwards makes a condition that never
	 * came true fail here.
	 */
	void until(java.util.function.BooleanSupplier c) {
		waitFor(c);
		assertTrue(c.getAsBoolean());
	}

	/** Fills the screen's fields (username, password[, repeat]) and presses its button; returns the toast. */
	String submit(Activity a, String... fields) {
		// The index of each varargs value picks its field: two values fill username and password,
		// and a third fills the repeat field that only the register screen uses.
		int[] ids = { R.id.account_login_username_edit, R.id.account_login_password_edit, R.id.account_login_password_edit2 };
		for (int i = 0; i < fields.length; i++) {
			((EditText) a.findViewById(ids[i])).setText(fields[i]);
		}
		// Cleared first, so the toast returned belongs to this press and not to an earlier submit.
		ShadowToast.reset();
		a.findViewById(R.id.account_login_commit_btn).performClick();
		// Finishing also ends the wait because a good login is checked by isFinishing; in that
		// case the returned toast may be null or left over.
		waitFor(() -> toast() != null || a.isFinishing());
		return toast();
	}

	String alert() {
		// Idling first runs any posted dialog show, so getLatestAlertDialog can see it; the method
		// returns null when no alert exists.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	@Test
	public void autoLoginTakesVipStateFromRecordAndWrongPasswordOpensLogin() throws Exception {
		bmob("_User", USER);
		prefs().edit().putString("na", "abc123").putString("ps", "pw1").commit();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The login result comes in later, so the test waits until F.vip_cao holds the record's
		// "0".
		until(() -> "0".equals(F.vip_cao));
		assertEquals("u1", F.urser_id);
		assertFalse(ShadowToast.showedToast("登陆失败 请重新登录"));
		// the free-play counter is set up at start: two equal copies
		assertNotNull(T.file_read());
		assertEquals(T.file_read(), T.file_read2());

		// Reset by hand, so the later check that it is still "" shows that the failed login stored
		// nothing.
		F.vip_cao = "";
		prefs().edit().putString("ps", "bad").commit();
		MainActivity m2 = Robolectric.buildActivity(MainActivity.class).setup().get();
		// waitForStart only peeks at the queue, so started() below can still take the longin
		// intent.
		waitForStart(m2, longin.class);
		assertEquals(longin.class.getName(), started(m2).getComponent().getClassName());
		assertTrue(ShadowToast.showedToast("登陆失败 请重新登录"));
		assertEquals("", F.vip_cao);
	}

	@Test
	public void loginChecksFieldsRefusesWrongPasswordAndStoresPrefsOnSuccess() throws Exception {
		bmob("_User", USER);
		longin l = Robolectric.buildActivity(longin.class).setup().get();
		assertEquals("帐号不能为空", submit(l, "", "pw1"));
		assertEquals("密码不能为空", submit(l, "abc123", ""));
		// A wrong password must leave the screen open; only the correct pair finishes it and
		// writes na, ps and the F values.
		assertEquals("登陆失败 帐号或密码错误", submit(l, "abc123", "bad"));
		assertFalse(l.isFinishing());
		submit(l, "abc123", "pw1");
		assertTrue(l.isFinishing());
		assertEquals("abc123", prefs().getString("na", ""));
		assertEquals("pw1", prefs().getString("ps", ""));
		assertEquals("u1", F.urser_id);
		assertEquals("0", F.vip_cao);

		// The register link is expected to start longin2.
		l.findViewById(R.id.account_login_register).performClick();
		assertEquals(longin2.class.getName(), started(l).getComponent().getClassName());
	}

	@Test
	public void registerChecksFieldsRefusesTakenNameAndStoresNewUser() throws Exception {
		bmob("_User", USER);
		longin2 r = Robolectric.buildActivity(longin2.class).setup().get();
		assertEquals("帐号不能为空", submit(r, "", "p", "p"));
		assertEquals("密码不能为空", submit(r, "abc1234", "", "p"));
		assertEquals("确认密码不能为空", submit(r, "abc1234", "p", ""));
		// abc12 has 5 characters and abcdefghijkl has 12, just outside the 6 to 11 range the
		// messages name; abcdefghijk below has exactly 11 and is accepted.
		assertEquals("帐号长度不能少至6位数", submit(r, "abc12", "p", "p"));
		assertEquals("帐号长度最多11位数", submit(r, "abcdefghijkl", "p", "p"));
		assertEquals("你两次输入的密码不相同", submit(r, "abc1234", "p", "q"));
		// abc123 is the seeded username, so every other check passes and only the taken-name check
		// refuses it.
		assertEquals("帐号已存在 请勿重复注册", submit(r, "abc123", "p", "p"));
		assertFalse(r.isFinishing());
		submit(r, "abcdefghijk", "pw2", "pw2");
		assertTrue(r.isFinishing());
		assertEquals("abcdefghijk", prefs().getString("na", ""));
		assertEquals("pw2", prefs().getString("ps", ""));
		String users = bmobTable("_User");
		assertTrue(users, users.contains("\"username\":\"abcdefghijk\"") && users.contains("\"vip_cao\":\"0\""));
		// The expected pword_s is computed with the app's own Digest.SHA1, so it matches whatever
		// text encoding that method produces.
		assertTrue(users, users.contains("\"pword_s\":\"" + Digest.SHA1.getMessage("pw2") + "\""));
		assertFalse(F.urser_id.isEmpty());
	}

	@Test
	public void activationRefusedWithoutDeviceIdLoginCodeOrKey() throws Exception {
		// The first build runs with no READ_PHONE_STATE permission and no device id set.
		hy gate = Robolectric.buildActivity(hy.class).setup().get();
		assertEquals("你禁止了软件获取本机码权限 无法开通会员", toast());
		assertTrue(gate.isFinishing());

		shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// With the permission granted and a device id set, the next build is expected to stay
		// open.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		hy h = Robolectric.buildActivity(hy.class).setup().get();
		assertFalse(h.isFinishing());
		EditText code = (EditText) h.findViewById(R.id.hy_et_jhm);
		code.setText("ABCDEF");
		h.findViewById(R.id.hy_kthy).performClick();
		// No na pref exists yet, which the expected alert reflects; its neutral button is expected
		// to start longin.
		assertEquals("你还没有登陆帐号 请先登陆", alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(longin.class.getName(), started(h).getComponent().getClassName());

		// Storing na makes the builds that follow count as logged in.
		prefs().edit().putString("na", "abc123").commit();
		hy h2 = Robolectric.buildActivity(hy.class).setup().get();
		h2.findViewById(R.id.hy_kthy).performClick();
		assertEquals("你还没有输入激活码", toast());
		((EditText) h2.findViewById(R.id.hy_et_jhm)).setText("ABCDEF");
		h2.findViewById(R.id.hy_kthy).performClick();
		assertEquals("软件出错,请重启下软件", alert()); // config key not loaded
		F.jhmkey = Authcode.Encode("k1", F.jhm_f_key); // as the home config would give it
		h2.findViewById(R.id.hy_kthy).performClick();
		// Even with a key set, the six-letter code is refused, and the two asserts below show that
		// neither F.vip_cao nor the _User table changed.
		assertEquals("激活码不完整 请输入完整的激活码 或与 客服联系", alert());
		assertEquals("", F.vip_cao);
		assertFalse(bmobTable("_User").contains("jhm"));

		h2.findViewById(R.id.hy_qq).performClick();
		assertEquals("软件出错 请重启下软件", alert());
		// F.qq starts as "" after AppTestBase's reset, which produced the error alert above; once
		// it has a value, the button copies it to the clipboard and shows it.
		F.qq = "wx1";
		h2.findViewById(R.id.hy_qq).performClick();
		assertEquals("wx1", ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertTrue(alert().contains("wx1"));
	}

	@Test
	public void feedbackStoresBugRecord() throws Exception {
		// The bug table is expected to gain a record whose nr field is exactly the text passed in.
		T.addfeed(app(), "java.lang.NullPointerException: x");
		assertTrue(bmobTable("bug").contains("\"nr\":\"java.lang.NullPointerException: x\""));
	}
}
