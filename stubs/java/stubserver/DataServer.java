// Stands in for the app's server http://data.example/DataAPP.ashx, which is not reachable here.
// A small HTTP server (JDK com.sun.net.httpserver, Gson for JSON): it loads its data from
// stubs/stubserver/seed.json (system property "best.seed"), changes it in memory, answers the
// app's actions as a JSON array whose element 0 is the result, and serves the images, videos,
// pages and files its data names, with links written against the address the request came to.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import zuo.biao.library.util.MD5Util;

import static java.nio.charset.StandardCharsets.UTF_8;

public class DataServer {
	static final int PAGE_SIZE = 5;
	/** salt of LOGIN's signature pwd = MD5(uid + password + salt + ts), as LoginActivity signs it */
	static final String LOGIN_SALT = "YOUR_LOGIN_SALT";
	/** salt of UPLOAD_LINE's (and a user's LINE_FORWARD_LOG's) signature pwd = MD5(uid + password + salt + ts) */
	static final String POST_SALT = "YOUR_APP_SECRET";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer http;
	private final JsonObject db;
	private final Map<String, String> parents = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, Integer> counts = new ConcurrentHashMap<>();
	private final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final Random random = new Random();
	private int seq = 100;

	private DataServer(HttpServer http, JsonObject db) {
		this.http = http;
		this.db = db;
		tree(db.getAsJsonArray("classes"), "0");
		for (JsonElement e : db.getAsJsonArray("items")) {
			JsonObject it = e.getAsJsonObject();
			for (String k : db.getAsJsonObject("itemDefaults").keySet()) {
				if (!it.has(k)) it.add(k, db.getAsJsonObject("itemDefaults").get(k));
			}
			it.add("Images", images(it.getAsJsonArray("Images"), null));
		}
		for (JsonElement g : db.getAsJsonArray("goods")) {
			for (JsonElement t : g.getAsJsonObject().getAsJsonArray("Templates")) {
				JsonObject o = t.getAsJsonObject();
				o.add("Images", images(o.getAsJsonArray("Images"), o.has("Video") ? o.get("Video").getAsString() : null));
			}
		}
	}

	public static DataServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("best.seed", "stubs/stubserver/seed.json"))), UTF_8);
		HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		DataServer s = new DataServer(h, JsonParser.parseString(seed).getAsJsonObject());
		h.createContext("/", s::handle);
		h.start();
		return s;
	}

	public static void main(String[] args) throws Exception {
		DataServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("server stand-in at http://127.0.0.1:" + s.getPort() + "/DataAPP.ashx");
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	// ---- read-outs for tests ----

	/** the SMS code "sent" last to that number, until a login uses it */
	public synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	/** requests of an action so far; "ARTICLE:" + key counts the article logs of a key */
	public int count(String name) {
		return counts.getOrDefault(name, 0);
	}

	/** parameters of the last request of an action (file parts as "file:" + field name -> file name) */
	public Map<String, String> lastParams(String action) {
		return lastParams.get(action);
	}

	/** a copy of the feed item with that DataID, null if none */
	public synchronized JsonObject item(String dataId) {
		JsonObject it = find("items", "DataID", dataId);
		return it == null ? null : it.deepCopy();
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
		byte[] body;
		int status = 200;
		try {
			Map<String, String> q = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), q);
			String[] p = path.split("/");
			if (path.startsWith("/img/") && p.length == 4) {
				body = Media.png(p[2], p[3].replace(".png", ""), num(q.get("w"), 320), num(q.get("h"), 240));
				type = "image/png";
			} else if (path.startsWith("/video/")) {
				body = Media.mp4();
				type = "video/mp4";
			} else if (path.startsWith("/page/")) {
				JsonObject pg = db.getAsJsonObject("pages").getAsJsonObject(path.substring(6).replace(".html", ""));
				body = pg == null ? null : ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + pg.get("title").getAsString()
						+ "</title></head><body><h1>" + pg.get("title").getAsString() + "</h1>" + pg.get("body").getAsString()
						+ "</body></html>").replace("{base}", base).getBytes(UTF_8);
				type = "text/html; charset=utf-8";
			} else if (path.startsWith("/files/")) {
				body = files.get(path.substring(7));
				type = path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".png") ? "image/png" : "image/jpeg";
			} else if (path.endsWith(".ashx")) {
				List<Part> parts = new ArrayList<>();
				byte[] in = ex.getRequestBody().readAllBytes();
				String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
				if (ct.contains("multipart/")) {
					Part.parse(in, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), q, parts);
				} else {
					form(new String(in, UTF_8), q);
				}
				String action = q.getOrDefault("Action", q.getOrDefault("action", ""));
				Map<String, String> logged = new HashMap<>(q);
				parts.forEach(pt -> logged.put("file:" + pt.name, pt.fileName));
				lastParams.put(action, logged);
				counts.merge(action, 1, Integer::sum);
				JsonArray out = new JsonArray();
				out.add(act(action, q, parts, base));
				body = GSON.toJson(out).replace("{base}", base).getBytes(UTF_8);
			} else {
				body = null;
			}
			if (body == null) {
				status = 404;
				body = ("not found: " + path).getBytes(UTF_8);
				type = "text/plain; charset=utf-8";
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(UTF_8);
			type = "text/plain; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	static void form(String s, Map<String, String> to) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) to.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	// ---- actions ----

	private synchronized JsonObject act(String action, Map<String, String> p, List<Part> parts, String base) throws IOException {
		JsonObject r = new JsonObject();
		r.addProperty("State", "0");
		String uid = p.getOrDefault("uid", ""), key = p.get("key");
		switch (action) {
			case "INIT": {
				r.add("Data", one(db.getAsJsonObject("init")));
				break;
			}
			case "GET_LIB_CLASS_ALL":
				r.add("Data", db.getAsJsonArray("classes"));
				break;
			case "GET_LIB_CLASS_A": {
				String cls = String.valueOf(p.get("ClassID"));
				List<JsonObject> found = new ArrayList<>();
				for (JsonElement e : db.getAsJsonArray("items")) {
					JsonObject it = e.getAsJsonObject();
					String c = str(it, "ClassID");
					boolean mine = "MY".equals(c);
					if (key != null ? !mine && str(it, "Title").contains(key)
							: "MY".equals(cls) ? mine && uid.equals(str(it, "Uid")) : c.equals(cls) || cls.equals(parents.get(c))) {
						found.add(it);
					}
				}
				r.add("Data", page(found, p));
				break;
			}
			case "GET_LIB_CLASS_B": {
				List<JsonObject> found = new ArrayList<>();
				for (JsonElement e : db.getAsJsonArray("qa")) {
					JsonObject q = e.getAsJsonObject();
					if (key != null ? (str(q, "QText") + str(q, "Atext")).contains(key) : str(q, "ClassID").equals(p.get("ClassID"))) found.add(q);
				}
				r.add("Data", page(found, p));
				break;
			}
			case "LOGIN":
				if (!signed(uid, LOGIN_SALT, p)) return error("账号或密码错误");
				break;
			case "GET_LOGIN_VALIDCODE": {
				String mobile = p.getOrDefault("Mobile", "");
				if (!mobile.matches("1\\d{10}")) return error("手机号码不正确");
				String code = String.format("%06d", random.nextInt(1000000));
				codes.put(mobile, code);
				System.out.println("[SMS to " + mobile + "] 验证码 " + code);
				break;
			}
			case "LOGIN_MOBILE": {
				String mobile = p.getOrDefault("Mobile", "");
				if (codes.get(mobile) == null || !codes.get(mobile).equals(p.get("ValidCode"))) return error("验证码错误");
				codes.remove(mobile);
				JsonObject u = find("users", "Mobile", mobile);
				r.add("Data", login(u != null ? u : newUser(mobile, mobile, "用户" + mobile.substring(7), "")));
				break;
			}
			case "LOGIN_WX": {
				String union = p.getOrDefault("UnionID", "");
				if (union.isEmpty()) return error("UnionID为空");
				JsonObject u = find("users", "UnionID", union);
				if (u == null) {
					u = newUser("wx" + (++seq), "", p.getOrDefault("NickName", ""), p.getOrDefault("HeadUrl", ""));
					u.addProperty("UnionID", union);
					u.addProperty("OpenID", p.getOrDefault("OpenID", ""));
				}
				r.add("Data", login(u));
				break;
			}
			case "LINE_FORWARD_LOG": {
				if (!uid.isEmpty() && !signed(uid, POST_SALT, p)) return error("请先登录"); // a log naming a user is signed
				String t = p.getOrDefault("Type", p.getOrDefault("type", ""));
				String field = "D1".equals(t) ? "DownQty" : "F1".equals(t) || "F2".equals(t) ? "ForwardQty" : null;
				JsonObject it = find("items", "DataID", key);
				if (it == null || field == null) return error("参数错误");
				it.addProperty(field, it.get(field).getAsInt() + 1);
				break;
			}
			case "ARTICLE_FORWARD_LOG":
				if (key == null || !p.containsKey("type")) return error("参数错误");
				counts.merge("ARTICLE:" + key, 1, Integer::sum);
				break;
			case "GET_GOODS_MATE_PAGE": {
				JsonObject g = find("goods", "GoodsID", p.get("GoodsID"));
				if (g == null) return error("商品不存在");
				JsonObject d = new JsonObject();
				JsonArray list = new JsonArray();
				for (JsonElement e : g.getAsJsonArray("Templates")) {
					JsonObject t = e.getAsJsonObject(), o = new JsonObject();
					for (String k : new String[]{"ID", "Type", "Name"}) o.add(k, t.get(k));
					o.add("ImageUrl", t.getAsJsonArray("Images").get(0).getAsJsonObject().get("SmallImageUrl"));
					list.add(o);
				}
				d.add("Templates", list);
				r.add("Data", d);
				break;
			}
			case "GET_GOODS_TEMPLATE": {
				for (JsonElement g : db.getAsJsonArray("goods")) {
					for (JsonElement e : g.getAsJsonObject().getAsJsonArray("Templates")) {
						JsonObject t = e.getAsJsonObject(), d = new JsonObject();
						if (!str(t, "ID").equals(p.get("TemplateID"))) continue;
						for (String k : new String[]{"LineText", "Images"}) d.add(k, t.get(k));
						d.addProperty("ShortURL", base + "page/goods.html?GoodsID=" + str(g.getAsJsonObject(), "GoodsID"));
						r.add("Data", d);
						return r;
					}
				}
				return error("模板不存在");
			}
			case "GET_GOODS_POSTER": {
				JsonObject g = find("goods", "GoodsID", p.get("GoodsID"));
				if (g == null) return error("商品不存在");
				byte[] pic = parts.isEmpty() ? null : parts.get(0).data;
				String[] img = str(g, "Image").split("/");
				byte[] png = Media.poster(pic, img[0], str(g, "GoodsName"), "Goods " + str(g, "GoodsID"), base + "page/goods.html?GoodsID=" + str(g, "GoodsID") + "&uid=" + uid);
				if (png == null) return error("图片无法读取");
				String name = "poster" + (++seq) + ".png";
				files.put(name, png);
				JsonObject d = new JsonObject();
				d.addProperty("ImageURL", base + "files/" + name);
				r.add("Data", d);
				break;
			}
			case "UPLOAD_LINE": {
				if (!signed(uid, POST_SALT, p)) return error("请先登录");
				if (parts.isEmpty()) return error("没有文件");
				JsonObject u = find("users", "uid", uid), it = db.getAsJsonObject("itemDefaults").deepCopy();
				it.addProperty("DataID", "P" + (++seq));
				it.addProperty("ClassID", "MY");
				it.addProperty("Uid", uid);
				it.addProperty("Title", p.getOrDefault("Text", ""));
				it.addProperty("Type", "A");
				it.add("Author", u.get("Name"));
				it.add("HeadURL", u.get("HeadURL"));
				it.addProperty("StatusInfo", "审核中");
				it.addProperty("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				JsonArray imgs = new JsonArray();
				for (Part pt : parts) {
					String ext = pt.fileName.contains(".") ? pt.fileName.substring(pt.fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
					String name = "post" + (++seq) + ext, url = base + "files/" + name;
					files.put(name, pt.data);
					if (ext.equals(".mp4")) {
						it.addProperty("Type", "B");
						it.addProperty("LinkUrl", url);
						continue;
					}
					int[] wh = Media.size(pt.data);
					JsonObject im = new JsonObject();
					im.addProperty("ImageUrl", url);
					im.addProperty("SmallImageUrl", url);
					im.addProperty("Width", String.valueOf(wh[0]));
					im.addProperty("Height", String.valueOf(wh[1]));
					imgs.add(im);
				}
				it.add("Images", imgs);
				db.getAsJsonArray("items").asList().add(0, it);
				break;
			}
			default:
				return error("未知的操作：" + action);
		}
		return r;
	}

	/** true when pwd is MD5(uid + the user's password + salt + ts) (either case) */
	private boolean signed(String uid, String salt, Map<String, String> p) {
		JsonObject u = find("users", "uid", uid);
		return u != null && MD5Util.md5(uid + str(u, "pwd") + salt + p.get("ts")).equalsIgnoreCase(p.get("pwd"));
	}

	private JsonObject newUser(String uid, String mobile, String name, String head) {
		StringBuilder pwd = new StringBuilder();
		for (int i = 0; i < 8; i++) pwd.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
		JsonObject u = new JsonObject();
		u.addProperty("uid", uid);
		u.addProperty("pwd", pwd.toString());
		u.addProperty("Mobile", mobile);
		u.addProperty("Name", name);
		u.addProperty("HeadURL", head.isEmpty() ? "{base}img/ff8a65/Me.png?w=64&h=64" : head);
		db.getAsJsonArray("users").add(u);
		return u;
	}

	private static JsonObject login(JsonObject u) {
		JsonObject d = new JsonObject();
		d.add("uid", u.get("uid"));
		d.add("pwd", u.get("pwd"));
		return d;
	}

	private static JsonObject error(String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("State", "1");
		r.addProperty("ErrMsg", msg);
		return r;
	}

	private static JsonArray page(List<JsonObject> all, Map<String, String> p) {
		int from = (num(p.get("page"), 1) - 1) * PAGE_SIZE;
		JsonArray a = new JsonArray();
		for (int i = Math.max(from, 0); i < all.size() && i < from + PAGE_SIZE; i++) a.add(all.get(i));
		return a;
	}

	/** notes the parent of each class of the tree */
	private void tree(JsonArray nodes, String parent) {
		for (JsonElement e : nodes) {
			JsonObject c = e.getAsJsonObject();
			parents.put(str(c, "ClassID"), parent);
			if (c.has("SubClass")) tree(c.getAsJsonArray("SubClass"), str(c, "ClassID"));
		}
	}

	/** "rrggbb/Word" entries of the seed -> CircleImage objects; a video link goes in ImageUrl of the first */
	private static JsonArray images(JsonArray names, String video) {
		JsonArray a = new JsonArray();
		for (JsonElement e : names == null ? new JsonArray() : names) {
			String img = "{base}img/" + e.getAsString() + ".png";
			JsonObject o = new JsonObject();
			o.addProperty("ImageUrl", video != null && a.isEmpty() ? video : img + "?w=640&h=480");
			o.addProperty("SmallImageUrl", img + "?w=320&h=240");
			o.addProperty("Width", "640");
			o.addProperty("Height", "480");
			a.add(o);
		}
		return a;
	}

	private JsonObject find(String list, String field, String value) {
		for (JsonElement e : db.getAsJsonArray(list)) {
			if (value != null && value.equals(str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
		}
		return null;
	}

	private static JsonArray one(JsonElement e) {
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}

	private static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return def;
		}
	}

	/** one part of a multipart/form-data body */
	static class Part {
		final String name, fileName;
		final byte[] data;

		Part(String name, String fileName, byte[] data) {
			this.name = name;
			this.fileName = fileName;
			this.data = data;
		}

		/** fields go to params, file parts to files */
		static void parse(byte[] b, String boundary, Map<String, String> params, List<Part> files) {
			byte[] dash = ("--" + boundary).getBytes(UTF_8), end = "\r\n\r\n".getBytes(UTF_8);
			int i = indexOf(b, dash, 0);
			while (i >= 0) {
				int start = i + dash.length + 2, next = indexOf(b, dash, start), head = indexOf(b, end, start);
				if (next < 0 || head < 0 || head > next) break;
				String h = new String(b, start, head - start, UTF_8);
				byte[] data = java.util.Arrays.copyOfRange(b, head + 4, next - 2);
				String name = attr(h, "name"), file = attr(h, "filename");
				if (file != null) files.add(new Part(name, file, data));
				else if (name != null) params.put(name, new String(data, UTF_8));
				i = next;
			}
		}

		private static String attr(String head, String key) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] b, byte[] what, int from) {
			outer:
			for (int i = from; i <= b.length - what.length; i++) {
				for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
				return i;
			}
			return -1;
		}
	}

}
