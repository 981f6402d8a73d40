/*
 * Pins down the return values that the screens and the other tests depend on. It covers the
 * marker-cutting helper, the "-1" and -1 failure results of the HTTP helpers, play-address
 * extraction, DES3 and Authcode round trips with the keys callers pass, and the counter kept in
 * two files on external storage.
 */
package com.zenterix.niuniu;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.zenterix.niuniu.jiami.Authcode;
import com.zenterix.niuniu.jiami.DES3;
import com.zenterix.niuniu.jiami.Digest;
import com.zenterix.niuniu.mFinal.F;
import com.zenterix.niuniu.yk.kk;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Test;

/** The rules the jobs rest on: T's text cutting, HTTP failure values and play-address parser, DES3/Authcode, the free-play counter. */
public class RulesTest extends AppTestBase {

	@Test
	public void textBetweenMarkers() {
		assertEquals("片名", T.取中间文本("<b>片名</b>", "<b>", "</b>"));
		// A missing start or end marker gives "-1", while markers with nothing between them give
		// "", so callers can tell no match from an empty match.
		assertEquals("-1", T.取中间文本("<b>片名", "<b>", "</b>"));
		assertEquals("-1", T.取中间文本("片名</b>", "<b>", "</b>"));
		assertEquals("", T.取中间文本("<b></b>", "<b>", "</b>"));
	}

	@Test
	public void httpFailureValues() throws Exception {
		page("m.bubulai.com/a.mp4", "0123456789");
		// A path the site does not serve gives "-1" from each text helper.
		assertEquals("-1", T.httpget("http://m.bubulai.com/none.html"));
		assertEquals("-1", T.httpGet2("http://m.bubulai.com/none.html"));
		assertEquals("-1", T.post2("http://m.bubulai.com/none.php", "a=1"));
		// 206 is the HTTP Partial Content status.
		assertEquals(206, T.mHttpGet("http://m.bubulai.com/a.mp4", "12345678"));
		int closed;
		// try-with-resources closes the socket, leaving a port with no listener; pointing the
		// proxy there makes every request fail to connect.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(closed));
		assertEquals("-1", T.httpget("http://m.bubulai.com/a.mp4"));
		assertEquals("-1", T.httpGet2("http://m.bubulai.com/a.mp4"));
		assertEquals("-1", T.post2("http://lixian.qq.com/handler/lixian/get_http_url.php", "hash=a.mp4"));
		// On connection failure mHttpGet gives the int -1, the text helpers the string "-1".
		assertEquals(-1, T.mHttpGet("http://m.bubulai.com/a.mp4", "12345678"));
	}

	@Test
	public void ykPlayIsEmptyWhenParserFindsNothing() throws Exception {
		page("v.youku.com/v_show/a.html", "<video src=\"http://cdn.example/a.mp4\">");
		page("v.youku.com/v_show/b.html", "<p>no address</p>");
		assertEquals("http://cdn.example/a.mp4", T.getYkPlay("http://v.youku.com/v_show/a.html"));
		// A page with no video src gives "", not "-1".
		assertEquals("", T.getYkPlay("http://v.youku.com/v_show/b.html"));
	}

	@Test
	public void des3RoundTripsWithCallersKeysAndGives2ForBadText() throws Exception {
		String[] keys = { "YOUR_DES3_KEY", "DES3_KEY_PLACEHOLDER", Digest.SHA1.getMessage("initial") };
		for (String k : keys) {
			assertEquals("无间道,http://a.example/1.mp4", DES3.decrypt(k, DES3.encrypt(k, "无间道,http://a.example/1.mp4")));
			// Text that is not valid ciphertext decrypts to "2".
			assertEquals("2", DES3.decrypt(k, "ABC-123"));
		}
		// Decrypting with a different key also gives "2".
		assertEquals("2", DES3.decrypt(keys[2], DES3.encrypt(keys[0], "code,a")));
	}

	@Test
	public void authcodeRoundTripsWithCallersKeysAndGives0OnFailure() {
		String[] keys = { "abc-456-abc", "AUTHCODE_KEY_PLACEHOLDER", F.jhm_f_key };
		for (String k : keys) {
			assertEquals("10", Authcode.Decode(Authcode.Encode("10", k), k));
			// Decode gives "0" both for null and for text encoded with another key.
			assertEquals("0", Authcode.Decode(null, k));
			assertEquals("0", Authcode.Decode(Authcode.Encode("10", k + "x"), k));
		}
	}

	@Test
	public void freePlayCounterNeedsTwoEqualFilesAndCountsDown() throws Exception {
		String key = "abc-456-abc";
		File dir = new File(Environment.getExternalStorageDirectory(), ".niuniu");
		new File(dir, "pp1").delete();
		new File(dir, "pp2").delete();
		// With both pp files removed, getpp gives 0.
		assertEquals(0, kk.getpp());

		T.file_write(Authcode.Encode("3", key));
		T.file_write2(Authcode.Encode("3", key));
		// Equal files holding 3 give 3, and afterwards both files decode to 2, one less.
		assertEquals(3, kk.getpp());
		assertEquals("2", Authcode.Decode(T.file_read(), key));
		assertEquals("2", Authcode.Decode(T.file_read2(), key));

		// Once only pp2 is changed the files differ: the result is 0 and pp2 keeps its 5.
		T.file_write2(Authcode.Encode("5", key));
		assertEquals(0, kk.getpp());
		assertEquals("5", Authcode.Decode(T.file_read2(), key));
	}
}
