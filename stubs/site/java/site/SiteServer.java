/*
 * Stand-in for the websites and web services the app names (data.example, config.example, list.youku.com, v.youku.com,
 * www.soku.com, m/www.bubulai.com, parser.example, lixian.qq.com and the *.ftn.qq.com file hosts, the 115 API, fixed IPs):
 * a local HTTP server that serves them from a folder. The app reaches it through the JVM's HTTP proxy setting
 * (http.proxyHost=127.0.0.1, http.proxyPort=getPort(), http.nonProxyHosts empty), so every request line carries the
 * absolute address.
 *
 * GET http://HOST/PATH                 serves ROOT/HOST/PATH (a folder serves its index.html; "Range: bytes=a-" gives 206).
 * POST lixian.qq.com/handler/lixian/get_http_url.php (hash=H&filename=System)
 *                                      {"data":{"com_url":"http://<host>/ftn_handler/H/System","com_cookie":"<8 digits from H>"}}
 *                                      when ROOT/<host>/ftn_handler/H exists, else {"data":{"com_url":"","com_cookie":"00000000"}}.
 * GET parser.example/*.php?vid=PAGE    the first http(s) address ending in .mp4, .m3u8 or .flv in the page PAGE (text/plain).
 * Anything else: 404.
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SiteServer {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");
	private static final Pattern ADDRESS = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&*+=%]+");

	private final File root;
	private HttpServer server;
	private ExecutorService executor;

	public SiteServer(File root) {
		this.root = root;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			}
			String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
			String method = ex.getRequestMethod();
			if (method.equals("POST") && host.equals("lixian.qq.com")
					&& path.equals("/handler/lixian/get_http_url.php")) {
				lixian(ex);
			} else if (method.equals("GET") && host.equals("parser.example") && path.endsWith(".php")) {
				parser(ex, uri.getRawQuery());
			} else if (method.equals("GET")) {
				file(ex, host, path);
			} else {
				send(ex, 404, null, new byte[0]);
			}
		} finally {
			ex.close();
		}
	}

	/** ROOT/HOST/PATH for a raw (still %-encoded) path; a folder stands for its index.html. */
	private File fileFor(String host, String rawPath) {
		File f = new File(new File(root, host), decode(rawPath));
		return f.isDirectory() ? new File(f, "index.html") : f;
	}

	private void file(HttpExchange ex, String host, String rawPath) throws IOException {
		File f = fileFor(host, rawPath);
		if (!f.isFile()) {
			send(ex, 404, null, new byte[0]);
			return;
		}
		byte[] all = Files.readAllBytes(f.toPath());
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range);
		if (m == null || !m.find()) {
			send(ex, 200, type(f.getName()), all);
			return;
		}
		// A closed range such as bytes=0-99 is still served to the end of the file, unlike an HTTP
		// server following ranges, which stops at the last byte asked for.
		int from = (int) Math.min(Long.parseLong(m.group(1)), Integer.MAX_VALUE);
		if (from > all.length) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
			send(ex, 416, null, new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", from < all.length
				? "bytes " + from + "-" + (all.length - 1) + "/" + all.length : "bytes */" + all.length);
		send(ex, 206, type(f.getName()), Arrays.copyOfRange(all, from, all.length));
	}

	private void lixian(HttpExchange ex) throws IOException {
		String hash = "";
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			if (pair.startsWith("hash=")) {
				hash = decode(pair.substring(5));
			}
		}
		String comUrl = "";
		String cookie = "00000000";
		File[] hosts = root.listFiles();
		if (hosts != null && !hash.isEmpty()) {
			Arrays.sort(hosts);
			for (File h : hosts) {
				if (new File(new File(h, "ftn_handler"), hash).isFile()) {
					comUrl = "http://" + h.getName() + "/ftn_handler/" + hash + "/System";
					// 8 digits from the hash, never "00000000" (which the app reads as "no file")
					cookie = String.valueOf(10000000 + Math.floorMod(hash.hashCode(), 90000000));
					break;
				}
			}
		}
		String json = "{\"data\":{\"com_url\":\"" + comUrl.replace("\\", "\\\\").replace("\"", "\\\"")
				+ "\",\"com_cookie\":\"" + cookie + "\"}}";
		send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private void parser(HttpExchange ex, String rawQuery) throws IOException {
		int at = rawQuery == null ? -1 : ("&" + rawQuery).indexOf("&vid=");
		if (at < 0) {
			send(ex, 404, null, new byte[0]);
			return;
		}
		// the page address as a GET would reach it: http(s)://host/path (its own query ignored)
		String page = decode(rawQuery.substring(at + 4)).replaceFirst("^https?://", "");
		int slash = page.indexOf('/');
		String host = slash < 0 ? page : page.substring(0, slash);
		String path = slash < 0 ? "/" : page.substring(slash).replaceFirst("[?#].*$", "");
		File f = fileFor(host.replaceFirst(":\\d+$", ""), path);
		if (f.isFile()) {
			Matcher m = ADDRESS.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			while (m.find()) {
				String a = m.group().toLowerCase();
				if (a.endsWith(".mp4") || a.endsWith(".m3u8") || a.endsWith(".flv")) {
					send(ex, 200, "text/plain; charset=utf-8", m.group().getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
		}
		send(ex, 404, null, new byte[0]);
	}

	/** %-decoding as UTF-8; a '+' stays a '+'. */
	private static String decode(String s) {
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static String type(String name) {
		String n = name.toLowerCase();
		String ext = n.lastIndexOf('.') < 0 ? "" : n.substring(n.lastIndexOf('.') + 1);
		switch (ext) {
		case "json":
			return "application/json; charset=utf-8";
		case "":
		case "htm":
		case "html":
		case "php":
			return "text/html; charset=utf-8";
		case "txt":
			return "text/plain; charset=utf-8";
		case "png":
			return "image/png";
		case "jpg":
		case "jpeg":
			return "image/jpeg";
		default:
			return "application/octet-stream";
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
		}
	}
}
