/*
 * Static helpers shared across the app: toasts from any thread, a waiting dialog, feedback records
 * saved through Bmob, blocking HTTP GET/POST, marker and regex text extraction, a device id
 * lookup, and two play-count files on external storage. Network helpers signal failure with the
 * string "-1" (getYkPlay with "") instead of throwing, so callers compare results rather than
 * catch. Every request runs synchronously on the calling thread.
 */
package com.zenterix.niuniu;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import cn.bmob.v3.listener.SaveListener;

import com.zenterix.niuniu.bmob.bug;
import com.zenterix.niuniu.mFinal.F;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 公共工具：提示、等待框、反馈、网络请求、文本截取、播放次数文件。
 */
public class T {

	/**
	 * Used for both connect and read, in milliseconds, so a stalled request gives up after about
	 * 15 s in each phase.
	 */
	private static final int TIMEOUT = 15000;
	// 播放次数的两份记录，放在存储卡的隐藏目录里
	private static final String DIR = ".niuniu";
	private static final String FILE1 = "pp1";
	private static final String FILE2 = "pp2";

	/** 短提示，任何线程都可调用，总在主线程显示 */
	public static void t(final Context context, final String text) {
		// A Toast needs a looper thread; from a worker thread the toast is posted to the main
		// looper instead of being shown in place.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/** 等待框，做不出来时返回null */
	public static Dialog waitingDialog(Context context, boolean cancelable) {
		try {
			// Inflating or building the dialog may throw; the error is printed and null returned,
			// so callers must check before show().
			View v = LayoutInflater.from(context).inflate(R.layout.waiting_dialog, null);
			Dialog dialog = new Dialog(context, R.style.loading_dialog);
			dialog.setContentView(v);
			dialog.setCancelable(cancelable);
			return dialog;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 错误反馈，存一条bug记录 */
	public static void addfeed(Context context, String text) {
		bug b = new bug();
		b.setNr(text);
		// Both callbacks are empty, so a failed save is dropped without notice.
		b.save(context, new SaveListener() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(int arg0, String arg1) {
			}
		});
	}

	/** GET，返回网页内容，失败返回"-1" */
	public static String httpget(String url) {
		return request(url, null, null, null);
	}

	/** GET，带电脑浏览器的User-Agent，失败返回"-1" */
	public static String httpGet2(String url) {
		return request(url, "User-Agent",
				"Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36", null);
	}

	/** 115视频地址，回复里data.source_url是播放地址，失败返回"-1" */
	public static String httpGet_115(String pickcode) {
		// The stored value in F.ss007_k is sent as the only extra header, the Cookie.
		return request("http://webapi.115.com/files/video?pickcode=" + pickcode, "Cookie", F.ss007_k, null);
	}

	/** 表单POST，失败返回"-1" */
	public static String post2(String url, String body) {
		return request(url, "Content-Type", "application/x-www-form-urlencoded", body);
	}

	/** body为null时GET，否则POST；不是200或出错返回"-1" */
	private static String request(String url, String name, String value, String body) {
		HttpURLConnection conn = null;
		try {
			// Each call opens one connection, and the finally block disconnects it on every path,
			// early returns included.
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (name != null) {
				conn.setRequestProperty(name, value);
			}
			// Writing a body switches the method to POST; with no body the default GET is used.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			// Any status but 200, such as 206 or 404, returns "-1" without reading the body.
			if (conn.getResponseCode() != 200) {
				return "-1";
			}
			return read(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return "-1";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 带FTN5K的GET，返回状态码(206可播放)，失败返回-1 */
	public static int mHttpGet(String url, String cookie) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// An open-ended Range lets a server that supports ranges answer 206. Only the status
			// code is read here, never the body.
			conn.setRequestProperty("Range", "bytes=0-");
			conn.setRequestProperty("Cookie", "FTN5K=" + cookie);
			return conn.getResponseCode();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String read(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			// The stream is read in 4 KB chunks until it ends and is closed even on error. The
			// bytes are decoded as UTF-8 in one pass, so a multibyte character split across two
			// chunks still decodes correctly.
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		return bos.toString("UTF-8");
	}

	/** 取左右标记之间的文本，找不到标记返回"-1" */
	public static String 取中间文本(String text, String left, String right) {
		// Example with text "a[x]b", left "[" and right "]": a = 1, then 2 after skipping the
		// marker, b = 3, giving "x". The right marker is searched only after the left one, and
		// adjacent markers give "".
		int a = text.indexOf(left);
		if (a == -1) {
			return "-1";
		}
		a = a + left.length();
		int b = text.indexOf(right, a);
		if (b == -1) {
			return "-1";
		}
		return text.substring(a, b);
	}

	/** 正则匹配 */
	public static Matcher z(String text, String regex) {
		// The pattern is compiled on each call; the caller drives find() and group().
		return Pattern.compile(regex).matcher(text);
	}

	/** 解析优酷页面的播放地址，失败返回"" */
	public static String getYkPlay(String pageUrl) {
		// trim() drops whitespace around the reply, so a failed request, or a reply that is just
		// "-1" with spaces, returns "".
		String dz = httpGet2("http://parser.example/youku.php?vid=" + pageUrl).trim();
		if (dz.equals("-1")) {
			return "";
		}
		return dz;
	}

	/** 本机码，没有权限或取不到时返回"000000000000000" */
	public static String getimei(Context context) {
		try {
			// getDeviceId needs READ_PHONE_STATE. Without it a SecurityException is thrown and
			// caught, and the same fallback string as for a null or empty id is returned.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (imei == null || imei.equals("")) {
				return "000000000000000";
			}
			return imei;
		} catch (SecurityException e) {
			return "000000000000000";
		}
	}

	/** 读第一份次数记录，没有时返回null */
	public static String file_read() throws IOException {
		return readFile(FILE1);
	}

	/** 读第二份次数记录，没有时返回null */
	public static String file_read2() throws IOException {
		return readFile(FILE2);
	}

	public static void file_write(String text) throws IOException {
		writeFile(FILE1, text);
	}

	public static void file_write2(String text) throws IOException {
		writeFile(FILE2, text);
	}

	private static String readFile(String name) throws IOException {
		// Both records sit in the same hidden folder under the external storage root. A missing
		// file reads as null, but other read errors propagate to the caller.
		File file = new File(new File(Environment.getExternalStorageDirectory(), DIR), name);
		if (!file.exists()) {
			return null;
		}
		return read(new FileInputStream(file));
	}

	private static void writeFile(String name, String text) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), DIR);
		// The folder is created on first write and the result of mkdirs() is ignored; if it is
		// missing, the FileOutputStream throws. Each write replaces the whole file.
		dir.mkdirs();
		FileOutputStream fos = new FileOutputStream(new File(dir, name));
		try {
			fos.write(text.getBytes("UTF-8"));
		} finally {
			fos.close();
		}
	}
}
