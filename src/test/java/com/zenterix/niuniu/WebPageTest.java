/*
 * Checks both page activities, iqy and the other one built through open. Each gets its address
 * from the url extra and must load it in the WebView. A title reported through the chrome client
 * must appear in iqy_tv. A tap on a play button must set a busy text and show a toast. Between
 * 3900 and 4000 ms of main-looper time later, it must start VedioView with a parser address and
 * the title. The WebViewClient's link handling decides which page address a later tap sends.
 */
package com.zenterix.niuniu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.zenterix.niuniu.play.VedioView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The iQiyi and LeTV web pages and their play buttons (non-VIP: the ad comes first). */
public class WebPageTest extends AppTestBase {

	<A extends Activity> A open(Class<A> c, String url) {
		A a = Robolectric.buildActivity(c, new Intent(app(), c).putExtra("url", url)).setup().get();
		WebView w = web(a);
		assertEquals(url, shadowOf(w).getLastLoadedUrl());
		// onReceivedTitle is called by hand in place of a page reporting its title. The same text
		// is later expected as the name extra of the player intent in playsAfterAd.
		shadowOf(w).getWebChromeClient().onReceivedTitle(w, "剧名");
		assertEquals("剧名", ((TextView) a.findViewById(R.id.iqy_tv)).getText().toString());
		return a;
	}

	static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.webView1);
	}

	/** The button says it is resolving, the ad stand-in has none, and the player opens when the ad time is over. */
	void playsAfterAd(Activity a, Button b, String busy, String address) {
		assertEquals(busy, b.getText().toString());
		assertEquals("暂无广告", toast());
		// The looper is advanced 3900 ms and then 100 ms more. This pins the player start to that
		// window: nothing may start before 3900 ms, and it must have started by 4000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertNull(shadowOf(a).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent p = started(a);
		assertEquals(VedioView.class.getName(), p.getComponent().getClassName());
		assertArrayEquals(new String[] { address }, p.getStringArrayExtra("进入网址"));
		assertEquals("剧名", p.getStringExtra("name"));
		// The button text must return to 播放 after the player starts, which lets playsAfterAd run
		// again on the same button.
		assertEquals("播放", b.getText().toString());
	}

	@Test
	public void iqiyiPagePlaysThroughParserAndKeepsAppLinksOut() {
		iqy a = open(iqy.class, "http://m.iqiyi.com/v_1.html");
		Button b = (Button) a.findViewById(R.id.iqy_bf1);
		b.performClick();
		playsAfterAd(a, b, "正在解析数据 请稍等", "http://parser.example/iqiyi1.php?vid=http%3A%2F%2Fwww.iqiyi.com%2Fv_1.html");

		WebView w = web(a);
		WebViewClient c = shadowOf(w).getWebViewClient();
		// Links to an .apk file and to the qiyimobile scheme must be consumed, and the unchanged
		// last loaded URL below shows they were not loaded.
		assertTrue(c.shouldOverrideUrlLoading(w, "http://m.iqiyi.com/app.apk"));
		assertTrue(c.shouldOverrideUrlLoading(w, "qiyimobile://open"));
		assertEquals("http://m.iqiyi.com/v_1.html", shadowOf(w).getLastLoadedUrl());
		// An ordinary mobile link is loaded by the client itself. Its return value is not checked
		// here.
		c.shouldOverrideUrlLoading(w, "http://m.iqiyi.com/v_2.html");
		assertEquals("http://m.iqiyi.com/v_2.html", shadowOf(w).getLastLoadedUrl());
		// a page without the mobile host is sent as it is, not as the address of the last tap
		c.shouldOverrideUrlLoading(w, "http://www.iqiyi.com/v_3.html");
		Button b2 = (Button) a.findViewById(R.id.iqy_bf2);
		b2.performClick();
		// The second button sends to a different parser path, iqiyi2.php, than the first one
		// (iqiyi1.php).
		playsAfterAd(a, b2, "正在解析数据 请稍等", "http://parser.example/iqiyi2.php?vid=http%3A%2F%2Fwww.iqiyi.com%2Fv_3.html");
	}

	@Test
	public void letvPagePlaysCurrentPageOrTheClientLinksVideo() {
		Le a = open(Le.class, "http://m.le.com/ptv/1.html");
		Button b = (Button) a.findViewById(R.id.bt_iqy);
		b.performClick();
		// As on the other page, the mobile address m.le.com/ptv/1.html is sent as the www address,
		// encoded.
		playsAfterAd(a, b, "正在解析 请稍候", "http://parser.example/le.php?vid=http%3A%2F%2Fwww.le.com%2Fptv%2F1.html");

		WebView w = web(a);
		WebViewClient c = shadowOf(w).getWebViewClient();
		assertTrue(c.shouldOverrideUrlLoading(w, "letvclient://play?x=1&vid=123&from=m"));
		playsAfterAd(a, b, "正在解析 请稍候", "http://parser.example/le.php?vid=http://m.le.com/vplay_123.html");
		// The consumed client link must not change what the WebView has loaded.
		assertEquals("http://m.le.com/ptv/1.html", shadowOf(w).getLastLoadedUrl());
		c.shouldOverrideUrlLoading(w, "http://m.le.com/ptv/2.html");
		assertEquals("http://m.le.com/ptv/2.html", shadowOf(w).getLastLoadedUrl());
		c.shouldOverrideUrlLoading(w, "http://www.le.com/ptv/3.html");
		b.performClick();
		// After the www link, the tap sends that address, encoded like the others.
		playsAfterAd(a, b, "正在解析 请稍候", "http://parser.example/le.php?vid=http%3A%2F%2Fwww.le.com%2Fptv%2F3.html");
	}
}
