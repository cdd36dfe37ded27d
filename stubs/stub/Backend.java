// Stand-in for the app's backend, for tests and the start command; not the real server.
// 后台替身：一个本机 HTTP 服务，数据在内存里（启动时读 stubs/seed.json），
// 经 JVM 代理设置 http.proxyHost/http.proxyPort 接收 app 对 http://*.example 的全部请求。
// 这里有：服务与路由、表单解析、图片、登录注册替身、收银台替身、分享页；各接口见 Api.java。
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one HTTP server on a free loopback port and points the JVM's http.proxyHost and
 * http.proxyPort at it, so start must run before the app sends requests. Each request is parsed
 * into a Req from the query string plus a urlencoded or multipart body. It is then routed while
 * holding the Backend class lock, the same lock reset takes, and that lock guards the static db
 * and uploads maps. A null route result becomes a 404, byte arrays are typed by path suffix,
 * strings are sent as HTML and other results as JSON, and any exception becomes a 500 JSON
 * message.
 */
public class Backend {
	static final String IMG = "http://img.example/images/";
	static HttpServer server;
	static final Map<String, List<JSONObject>> db = new HashMap<>();
	static final Map<String, byte[]> uploads = new HashMap<>();

	/** 启动（只启动一次），设置代理属性，返回端口 */
	public static synchronized int start() {
		try {
			if (server == null) {
				reset();
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.createContext("/", Backend::handle);
				server.start();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		return port;
	}

	/** 重新读入种子数据，丢掉上传的文件 */
	public static synchronized void reset() {
		try {
			JSONObject seed = new JSONObject(Files.readString(new File(dir(), "seed.json").toPath()));
			db.clear();
			uploads.clear();
			for (Iterator<String> it = seed.keys(); it.hasNext();) {
				String k = it.next();
				if (k.startsWith("_"))
					continue;
				JSONArray a = seed.getJSONArray(k);
				List<JSONObject> l = new ArrayList<>();
				for (int i = 0; i < a.length(); i++)
					l.add(a.getJSONObject(i));
				db.put(k, l);
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("stubs/seed.json: " + e, e);
		}
	}

	static File dir() {
		for (String b : new String[] { System.getProperty("basedir"), System.getProperty("user.dir") })
			if (b != null && new File(b, "stubs/seed.json").exists())
				return new File(b, "stubs");
		throw new IllegalStateException("stubs/seed.json not found from " + System.getProperty("user.dir"));
	}

	static void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			URI u = ex.getRequestURI();
			String host = u.getHost() != null ? u.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
			String path = u.getPath() == null ? "/" : u.getPath();
			Req r = new Req();
			r.query(u.getRawQuery());
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			byte[] body = ex.getRequestBody().readAllBytes();
			if (ct.startsWith("multipart/form-data"))
				r.multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			else if (ct.startsWith("application/x-www-form-urlencoded"))
				r.query(new String(body, StandardCharsets.UTF_8));
			Object res;
			synchronized (Backend.class) {
				res = route(host, path, r);
			}
			if (res == null) {
				code = 404;
				out = ("not found: " + u).getBytes(StandardCharsets.UTF_8);
				type = "text/plain";
			} else if (res instanceof byte[]) {
				out = (byte[]) res;
				type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4" : path.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
			} else {
				out = res.toString().getBytes(StandardCharsets.UTF_8);
				if (res instanceof String)
					type = "text/html; charset=utf-8";
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = ("{\"message\":\"error\",\"data\":\"" + e.toString().replace("\"", "'") + "\"}").getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** 按主机与路径分派；返回 JSONObject、HTML 字符串、文件字节，或 null（404） */
	static Object route(String host, String path, Req r) throws Exception {
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("/upload/"))
			return uploads.get(name);
		if (path.startsWith("/images/") || path.endsWith(".png")) { // 含分享用的 /external/.../img/*.png
			File f = new File(dir(), "images/" + name);
			return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		}
		if (host.equals("account.example"))
			return account(path, r);
		switch (name) {
		case "index.php":
			String act = r.s("act");
			return act.equals("mine") || act.equals("soft") ? Api.sharePage(r) : Api.call(r);
		case "appsoft.jsp": // 应用推荐：data 是数组
			return reply("ok", new JSONArray(t("apps")));
		case "op_feedbackall.jsp": // 意见反馈
			add("feedback", "id", new JSONObject(r.p));
			return reply("ok", "");
		case "cashier.jsp": // 收银台替身：永远未支付，从不回报成功
			return html("收银台", "金额：" + r.s("amount") + " 元<br>状态：未支付<br>（测试环境不提供支付）");
		case "download.jsp":
			return html("大美生", "大美生 Android 版下载（测试环境）");
		}
		return null;
	}

	/** 登录注册替身：帐号名与密码在内存里 */
	static JSONObject account(String path, Req r) throws JSONException {
		String n = r.s("username"), pw = r.s("password");
		JSONObject a = null;
		for (JSONObject x : t("accounts"))
			if (x.optString("username").equals(n))
				a = x;
		if (path.endsWith("/register")) {
			if (n.isEmpty() || pw.isEmpty())
				return o("message", "用户名和密码不能为空");
			if (a != null)
				return o("message", "用户名已被注册");
			a = add("accounts", "uid", o("username", n, "password", pw));
		} else if (!path.endsWith("/login"))
			return null;
		else if (a == null || !a.optString("password").equals(pw))
			return o("message", "用户名或密码错误");
		a.put("token", Long.toHexString(new Random().nextLong() & Long.MAX_VALUE));
		return reply("ok", o("uid", a.optInt("uid"), "username", n, "token", a.optString("token")));
	}

	static String html(String title, String text) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
	}

	/** 请求参数：查询串与表单字段（已解码），上传的文件 */
	static class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new LinkedHashMap<>();
		final Map<String, String> fileNames = new HashMap<>();

		String s(String k) {
			return p.getOrDefault(k, "");
		}

		int i(String k) {
			try {
				return Integer.parseInt(s(k).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		boolean has(String k) {
			return p.containsKey(k);
		}

		void query(String q) {
			if (q != null)
				for (String kv : q.split("&"))
					if (!kv.isEmpty())
						p.put(dec(kv.replaceAll("=.*", "")), kv.contains("=") ? dec(kv.substring(kv.indexOf('=') + 1)) : "");
		}

		void multipart(byte[] b, String boundary) {
			byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(b, d, 0);
			while (pos >= 0) {
				int start = pos + d.length, next = indexOf(b, d, start), head = indexOf(b, "\r\n\r\n".getBytes(), start);
				if (next < 0 || head < 0 || head > next)
					break;
				String h = new String(b, start, head - start, StandardCharsets.UTF_8);
				byte[] v = Arrays.copyOfRange(b, head + 4, Math.max(head + 4, next - 2));
				String name = attr(h, "name"), file = attr(h, "filename");
				if (name != null && file != null && v.length > 0) {
					files.put(name, v);
					fileNames.put(name, file);
				} else if (name != null && file == null)
					p.put(name, new String(v, StandardCharsets.UTF_8));
				pos = next;
			}
		}

		static String attr(String head, String a) {
			Matcher m = Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		static int indexOf(byte[] b, byte[] d, int from) {
			outer: for (int i = from; i <= b.length - d.length; i++) {
				for (int j = 0; j < d.length; j++)
					if (b[i + j] != d[j])
						continue outer;
				return i;
			}
			return -1;
		}

		/** 存下上传的文件，返回它的网址；没有这个文件时返回 null */
		String save(String field) {
			byte[] b = files.get(field);
			if (b == null)
				return null;
			String n = fileNames.getOrDefault(field, ""), ext = n.contains(".") ? n.substring(n.lastIndexOf('.') + 1).toLowerCase().replaceAll("[^a-z0-9]", "") : "";
			String key = (uploads.size() + 1) + "." + (ext.isEmpty() ? (field.contains("video") ? "mp4" : "png") : ext); // content:// 地址没有扩展名
			uploads.put(key, b);
			return "http://img.example/upload/" + key;
		}
	}

	// ---- 数据与 JSON 小工具 ----

	static List<JSONObject> t(String table) {
		return db.computeIfAbsent(table, k -> new ArrayList<>());
	}

	static List<JSONObject> where(String table, Predicate<JSONObject> f) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject x : t(table))
			if (f.test(x))
				l.add(x);
		return l;
	}

	static JSONObject one(String table, String key, int id) {
		for (JSONObject x : t(table))
			if (x.optInt(key) == id)
				return x;
		return null;
	}

	/** 新增一行，主键取最大值加一 */
	public static JSONObject add(String table, String key, JSONObject x) throws JSONException {
		int max = 0;
		for (JSONObject y : t(table))
			max = Math.max(max, y.optInt(key));
		x.put(key, max + 1);
		if (!x.has("addtime"))
			x.put("addtime", now("yyyy-MM-dd HH:mm"));
		t(table).add(x);
		return x;
	}

	static JSONObject o(Object... kv) throws JSONException {
		JSONObject x = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			x.put((String) kv[i], kv[i + 1]);
		return x;
	}

	static JSONObject reply(Object message, Object data) throws JSONException {
		return o("message", String.valueOf(message), "data", data);
	}

	/** 分页列表：message 为总页数（至少 1），参数 page 从 1 起 */
	static JSONObject paged(List<JSONObject> rows, Req r, int size) throws JSONException {
		int pages = Math.max(1, (rows.size() + size - 1) / size), p = Math.max(1, r.i("page"));
		List<JSONObject> s = p > pages ? List.of() : rows.subList((p - 1) * size, Math.min(rows.size(), p * size));
		return reply(pages, o("list", new JSONArray(s)));
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static String now(String fmt) {
		return new SimpleDateFormat(fmt).format(new Date());
	}
}
