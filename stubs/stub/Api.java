// Stand-in for the app's backend, for tests and the start command; not the real server.
// 后台替身的接口：index.php?module=dms&act=..&m=..。
// 回复都由内存数据与请求算出；app 会 URLDecoder 解码的字段（名称、内容等）在这里编码后返回。
package stub;

import static stub.Backend.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes a request by its act value to one handler per area (users, friends, space, chat, photos,
 * videos, works, exhibitions, services, auctions, rankings, settings), and each handler branches
 * again on m, reading parameters through Req and replying through reply, o and paged. All handlers
 * read and change the same named tables through the statically imported Backend helpers, so a
 * write in one area shows up in others: likes and comments call itemOf and related, and uploads
 * call trend, which gettrends later lists through trendRow. An unknown act, and an unknown m in
 * most handlers, gives reply("error", "").
 */
class Api {
	static final String[] KIND = { "", "说说", "作品", "视频", "相片", "日志", "展览" };

	static Object call(Req r) throws Exception {
		switch (r.s("act")) {
		case "user": return user(r);
		case "getcity":
			return reply("ok", o("list", new JSONArray(where("cities", c -> c.optInt("pid") == r.i("pid")))));
		case "friend": return friend(r);
		case "space": return space(r);
		case "chat": return chat(r);
		case "photo": return photo(r);
		case "video": return video(r);
		case "opus": return opus(r);
		case "show": return show(r);
		case "serve": return serve(r);
		case "auction": return auction(r);
		case "total": return total(r);
		case "setting": return setting(r);
		case "related":
			List<JSONObject> l = where("related", x -> x.optInt("user_id") == r.i("user_id"));
			l.sort(desc("rid"));
			for (JSONObject x : l)
				x.put("headpic", head(x.optInt("from_id"))).put("nikename", nick(x.optInt("from_id")));
			return paged(l, r, 10);
		}
		return reply("error", "");
	}

	// ---- 用户 ----

	static JSONObject user(int id) {
		return one("users", "user_id", id);
	}

	static String head(int id) {
		JSONObject u = user(id);
		return u == null ? IMG + "head3.png" : u.optString("headpic", IMG + "head3.png");
	}

	static String nick(int id) {
		JSONObject u = user(id);
		return u == null ? "" : u.optString("nikename");
	}

	static String schoolName(int sid) {
		JSONObject s = one("schools", "sid", sid);
		return s == null ? "" : s.optString("name");
	}

	static JSONObject profile(JSONObject u) throws JSONException {
		JSONObject x = o("id", u.optInt("id"), "user_id", u.optInt("user_id"), "school", schoolName(u.optInt("school")), "school_id", u.optInt("school"),
				"sex", new String[] { "", "女", "男" }[u.optInt("sex") % 3]);
		for (String k : new String[] { "nikename", "headpic", "poster", "birthday", "province", "city", "major", "entrance" })
			x.put(k, u.optString(k));
		return x;
	}

	/** 个人积分：种子里的底分加上作品、相片、视频、日志 */
	static int points(JSONObject u) {
		int id = u.optInt("user_id");
		return u.optInt("points") + 10 * where("opus", x -> x.optInt("user_id") == id).size() + 2 * photosOf(id).size()
				+ 5 * where("videos", x -> x.optInt("user_id") == id).size() + 3 * where("logs", x -> x.optInt("user_id") == id).size();
	}

	static List<JSONObject> photosOf(int uid) {
		return where("photos", p -> { JSONObject g = one("groups", "group_id", p.optInt("group_id")); return g != null && g.optInt("user_id") == uid; });
	}

	static Object user(Req r) throws Exception {
		String m = r.s("m");
		int uid = r.i("user_id");
		JSONObject u = user(uid);
		if (m.isEmpty() && r.has("user_name")) { // 登录后同步：核对登录替身给的 token
			JSONObject a = one("accounts", "uid", uid);
			if (a == null || !a.optString("token").equals(r.s("token")))
				return reply("-600", o());
			if (u == null)
				u = newUser(uid, r.s("user_name"));
			return reply("ok", o("user_id", uid, "token", a.optString("token"), "nikename", u.optString("nikename")));
		}
		if (m.isEmpty())
			return u == null ? reply("-600", o()) : reply("ok", profile(u));
		switch (m) {
		case "isRegister": // 昵称为空即未完善资料
			return reply(u != null && !u.optString("nikename").isEmpty() ? "yes" : "no", "");
		case "newmsg":
			int chats = where("chats", c -> c.optInt("to") == uid && c.optInt("read") == 0 && !gone(c, uid)).size();
			int asks = where("friends", f -> f.optInt("b") == uid && f.optInt("state") == 0).size();
			return reply("ok", r.i("kind") == 1 ? chats : r.i("kind") == 2 ? asks : chats + asks);
		case "school":
			if (!r.has("sid")) {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject s : where("schools", s -> s.optInt("pid") == r.i("pid")))
					l.add(o("cid", s.optInt("sid"), "city", s.optString("name"), "name", s.optString("name"), "logo", s.optString("logo")));
				return reply("ok", o("list", new JSONArray(l)));
			}
			break;
		case "guide":
			if (u == null)
				u = newUser(uid, "");
			if (r.s("nikename").trim().isEmpty() || one("schools", "sid", r.i("school-id")) == null)
				return reply("error", "");
			u.put("nikename", r.s("nikename").trim()).put("school", r.i("school-id")).put("sex", r.i("sex"));
			break;
		}
		if (u == null)
			return reply("-600", o());
		switch (m) {
		case "school": u.put("school", r.i("sid")); break;
		case "major": case "nikename": // 取值或设值
			if (r.has(m))
				u.put(m, r.s(m));
			return reply("ok", o(m, o(m, u.optString(m))));
		case "date": u.put(r.i("type") == 1 ? "birthday" : "entrance", r.s("date")); break;
		case "sex": u.put("sex", r.i("sex")); break;
		case "location":
			if (r.has("pid")) {
				JSONObject p = one("provinces", "cid", r.i("pid"));
				u.put("province", p == null ? "" : p.optString("city")).put("city", "");
			} else {
				JSONObject c = one("cities", "cid", r.i("cid"));
				u.put("city", c == null ? "" : c.optString("city"));
			}
			break;
		case "delete": // 不是好友时拒绝
			if (!t("friends").remove(link(uid, r.i("friend_id"))))
				return reply("error", "");
			break;
		case "headpic": case "poster": case "guide": // 头像、封面；guide 的头像
			String url = r.save("file");
			if (url != null)
				u.put(m.equals("poster") ? "poster" : "headpic", url);
			break;
		default:
			return reply("error", "");
		}
		return reply("ok", "");
	}

	static JSONObject newUser(int uid, String name) throws JSONException {
		int id = 10000;
		for (JSONObject x : t("users"))
			id = Math.max(id, x.optInt("id"));
		JSONObject u = o("user_id", uid, "id", id + 1, "user_name", name, "nikename", "", "headpic", IMG + "head3.png", "poster", IMG + "poster.png",
				"school", 0, "sex", 0, "verify", 0, "notice", 1, "voice", 0, "points", 0);
		t("users").add(u);
		return u;
	}

	// ---- 好友 ----

	static JSONObject link(int a, int b) {
		for (JSONObject f : t("friends"))
			if (f.optInt("a") == a && f.optInt("b") == b || f.optInt("a") == b && f.optInt("b") == a)
				return f;
		return null;
	}

	static JSONObject card(int id) throws JSONException {
		return o("user_id", id, "headpic", head(id), "nikename", nick(id), "school", schoolName(user(id) == null ? 0 : user(id).optInt("school")));
	}

	static Object friend(Req r) throws Exception {
		int me = r.i("user_id");
		List<JSONObject> l = new ArrayList<>();
		switch (r.s("m")) {
		case "get":
			for (JSONObject f : where("friends", f -> f.optInt("state") == 1 && (f.optInt("a") == me || f.optInt("b") == me))) {
				int id = f.optInt("a") == me ? f.optInt("b") : f.optInt("a");
				String n = nick(id), letter = user(id) == null ? "" : user(id).optString("letter");
				if (letter.isEmpty())
					letter = n.matches("^[A-Za-z].*") ? n.substring(0, 1).toUpperCase() : "#";
				l.add(card(id).put("first_letter", letter));
			}
			l.sort(Comparator.comparing(x -> x.optString("first_letter")));
			return reply("ok", o("list", new JSONArray(l)));
		case "find": // 按大美生ID或昵称
			for (JSONObject u : t("users"))
				if (!r.s("find").isEmpty() && (r.s("find").equals("" + u.optInt("id")) || u.optString("nikename").equals(r.s("find"))))
					return reply("ok", o("find", card(u.optInt("user_id")).put("data", "ok")));
			return reply("ok", o("find", o("data", "empty")));
		case "add": { // 按对方的好友验证设置
			int to = r.i("uid");
			JSONObject f = link(me, to), u = user(to);
			if (f != null && f.optInt("state") == 1)
				return reply("is", "");
			if (u == null || u.optInt("verify") == 2)
				return reply("no", "");
			if (f == null)
				t("friends").add(f = o("a", me, "b", to));
			f.put("a", me).put("b", to).put("state", u.optInt("verify") == 0 ? 1 : 0);
			return reply(u.optInt("verify") == 0 ? "ok" : "verify", "");
		}
		case "newfriend":
			for (JSONObject f : where("friends", f -> f.optInt("b") == me && f.optInt("state") == 0))
				l.add(card(f.optInt("a")));
			return reply("ok", o("list", new JSONArray(l)));
		case "isagree": {
			JSONObject f = link(me, r.i("friend_id"));
			if (f != null && f.optInt("b") == me)
				f.put("state", r.i("agree") == 1 ? 1 : 2);
			return reply("ok", "");
		}
		case "isfriend": {
			JSONObject f = link(r.i("uid"), r.i("fid"));
			return reply(f != null && f.optInt("state") == 1 ? "is" : "no", "");
		}
		case "search": { // type 1 校友，2 最新加入，否则按院校和关键字
			int type = r.i("type"), school = user(me) == null ? 0 : user(me).optInt("school");
			String kw = r.s("keywords").trim();
			List<JSONObject> us = where("users", u -> !u.optString("nikename").isEmpty() && (type == 1 ? school > 0 && u.optInt("school") == school && u.optInt("user_id") != me
					: type == 2 || (r.i("school") <= 0 || u.optInt("school") == r.i("school"))
							&& (kw.isEmpty() || u.optString("nikename").contains(kw) || kw.equals("" + u.optInt("id")))));
			us.sort(desc("user_id"));
			for (JSONObject u : us) {
				int id = u.optInt("user_id");
				JSONObject f = link(me, id);
				int is = f == null ? -1 : f.optInt("state") == 0 && f.optInt("a") != me ? -1 : f.optInt("state");
				l.add(card(id).put("id", id).put("isfriend", is));
			}
			return paged(l, r, 10);
		}
		}
		return reply("error", "");
	}

	// ---- 空间：动态、赞、评论、留言、日志 ----

	/** 被赞、被评论的对象：kind 与动态 type 相同 */
	static JSONObject itemOf(int kind, int id) throws JSONException {
		JSONObject x;
		switch (kind) {
		case 1: for (JSONObject y : where("trends", y -> y.optInt("type") == 1 && y.optInt("did") == id)) return o("user_id", y.optInt("user_id"), "name", y.optString("content"), "img", ""); break;
		case 2: if ((x = one("opus", "id", id)) != null) return o("user_id", x.optInt("user_id"), "name", x.optString("name"), "img", img(x)); break;
		case 3: if ((x = one("videos", "video_id", id)) != null) return o("user_id", x.optInt("user_id"), "name", x.optString("name"), "img", x.optString("img"), "url", x.optString("url"), "desc", x.optString("desc")); break;
		case 4: if ((x = one("groups", "group_id", id)) != null) return o("user_id", x.optInt("user_id"), "name", x.optString("name"), "img", cover(id)); break;
		case 5: if ((x = one("logs", "log_id", id)) != null) return o("user_id", x.optInt("user_id"), "name", x.optString("subject"), "img", x.optString("image"), "content", x.optString("content")); break;
		case 6: if ((x = one("shows", "sid", id)) != null) return o("user_id", x.optInt("user_id"), "name", x.optString("show_name"), "img", x.optString("banner")); break;
		case 7: if ((x = one("orgs", "mid", id)) != null) return o("user_id", 0, "name", x.optString("name"), "img", x.optString("logo")); break;
		case 8: if ((x = one("auctions", "id", id)) != null) return o("user_id", 0, "name", x.optString("title"), "img", x.optString("banner")); break;
		}
		return null;
	}

	static String img(JSONObject opus) {
		JSONArray a = opus.optJSONArray("images");
		return a == null || a.length() == 0 ? IMG + "opus1.png" : a.optString(0);
	}

	static String cover(int group) {
		String c = IMG + "photo1.png";
		for (JSONObject p : where("photos", p -> p.optInt("group_id") == group))
			c = p.optString("url");
		return c;
	}

	/** 「与我相关」：对象主人收到评论、赞、留言 */
	static void related(int owner, int from, int type, int kind, int toid, String val0) throws JSONException {
		JSONObject x = kind == 9 ? o("img", head(from), "name", val0) : itemOf(kind, toid);
		if (owner <= 0 || owner == from || x == null)
			return;
		add("related", "rid", o("user_id", owner, "from_id", from, "type", type, "kind", kind, "toid", toid, "val0", val0,
				"val1", kind == 5 ? x.optString("name") : x.optString("img"), "val2", kind == 5 ? x.optString("content") : x.optString("name")));
	}

	static void trend(int uid, int type, int did, int count) throws JSONException {
		add("trends", "id", o("user_id", uid, "type", type, "did", did, "count", count));
	}

	static JSONObject zanOf(int user, int kind, int toid, int ztype) {
		for (JSONObject z : t("zans"))
			if (z.optInt("user_id") == user && z.optInt("kind") == kind && z.optInt("toid") == toid && z.optInt("ztype") == ztype)
				return z;
		return null;
	}

	static int zans(int kind, int toid) {
		return where("zans", z -> z.optInt("kind") == kind && z.optInt("toid") == toid && z.optInt("ztype") == 0).size();
	}

	static List<JSONObject> comments(int kind, int toid) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : where("comments", c -> c.optInt("kind") == kind && c.optInt("toid") == toid))
			l.add(0, comment(c));
		return l;
	}

	static JSONObject comment(JSONObject c) throws JSONException {
		int u = c.optInt("user_id");
		return o("le_id", c.optInt("le_id"), "content", enc(c.optString("content")), "headpic", head(u), "user_id", u, "nikename", nick(u), "addtime", c.optString("addtime"));
	}

	/** 一条动态，对象已删除时为 null；zan 数含赞和喜欢(app 两者都给 zan-num 加减 1) */
	static JSONObject trendRow(JSONObject x, int me) throws JSONException {
		int type = x.optInt("type"), did = x.optInt("did"), uid = x.optInt("user_id");
		JSONObject row = new JSONObject(x.toString()), item = itemOf(type, did);
		if (item == null && type <= 8)
			return null;
		row.put("toid", did).put("nikename", nick(uid)).put("headpic", head(uid)).put("iszan", zanOf(me, type, did, 0) != null ? 1 : 0)
				.put("islike", zanOf(me, type, did, 1) != null ? 1 : 0).put("zan", where("zans", z -> z.optInt("kind") == type && z.optInt("toid") == did).size()).put("comments", comments(type, did).size())
				.put("images", item == null ? row.optString("logo") : item.optString("img"));
		switch (type) {
		case 1: row.put("content", enc(x.optString("content"))); break;
		case 2: row.put("opus_name", enc(item.optString("name"))); break;
		case 3: row.put("name", item.optString("name")).put("desc", item.optString("desc")).put("url", item.optString("url")); break;
		case 4: row.put("group_name", enc(item.optString("name"))).put("group_id", did).put("count", "" + x.optInt("count")); break;
		case 5: row.put("subject", enc(item.optString("name"))).put("content", enc(item.optString("content"))); break;
		case 6: row.put("show_name", item.optString("name")).put("sid", did).put("banner", item.optString("img")); break;
		case 7: row.put("name", item.optString("name")).put("mid", did).put("logo", item.optString("img")); break;
		case 8: row.put("title", item.optString("name")).put("aid", did).put("banner", item.optString("img")); break;
		}
		return row;
	}

	static Object space(Req r) throws Exception {
		int getid = r.i("getid");
		List<JSONObject> l = new ArrayList<>();
		switch (r.s("m")) {
		case "slide":
			for (JSONObject s : where("slides", s -> !r.has("type") || s.optInt("type") == r.i("type")))
				l.add(o("url", s.optString("url")));
			return reply("ok", o("list", new JSONArray(l)));
		case "total": {
			JSONObject u = user(getid);
			return reply("ok", o("total", o("poster", u == null ? IMG + "poster.png" : u.optString("poster", IMG + "poster.png"),
					"opus", "" + where("opus", x -> x.optInt("user_id") == getid).size(), "photo", "" + photosOf(getid).size(),
					"video", "" + where("videos", x -> x.optInt("user_id") == getid).size(), "log", "" + where("logs", x -> x.optInt("user_id") == getid).size(),
					"leave", "" + where("leavewords", x -> x.optInt("owner") == getid).size())));
		}
		case "gettrends": // getid 为某人的空间，否则全站（o=2 最热）
			for (JSONObject x : where("trends", x -> getid <= 0 || x.optInt("user_id") == getid)) {
				JSONObject row = trendRow(x, r.i("myid"));
				if (row != null)
					l.add(row);
			}
			l.sort(desc("id"));
			if (r.i("o") == 2)
				l.sort(desc("zan"));
			return paged(l, r, 10);
		case "trends":
			t("trends").removeIf(x -> x.optInt("id") == r.i("del") && x.optInt("user_id") == getid);
			return reply("ok", "");
		case "zan": {
			if (r.has("get")) { // app 送 kind=2，而日志的赞记为 kind=5（MeLogContent），按日志列出
				for (JSONObject z : where("zans", z -> z.optInt("kind") == 5 && z.optInt("toid") == r.i("get") && z.optInt("ztype") == 0))
					l.add(o("user_id", z.optInt("user_id"), "nikename", nick(z.optInt("user_id"))));
				return reply(l.size(), o("list", new JSONArray(l)));
			}
			int kind = r.i("kind"), toid = r.i("toid"), zt = r.i("ztype");
			JSONObject z = zanOf(getid, kind, toid, zt);
			if (z != null) // 已有：带 ztype 时返回它的 id，app 再来取消；否则为重复
				return reply(r.has("ztype") ? "" + z.optInt("zan_id") : "repeat", zt);
			add("zans", "zan_id", o("user_id", getid, "kind", kind, "toid", toid, "ztype", zt));
			JSONObject item = itemOf(kind, toid);
			if (item != null && kind < KIND.length)
				related(item.optInt("user_id"), getid, 2, kind, toid, (zt == 0 ? "赞了你的" : "喜欢你的") + KIND[kind]);
			return reply("ok", zt);
		}
		case "clearzan": {
			JSONObject z = one("zans", "zan_id", r.i("zan_id"));
			if (z != null && z.optInt("user_id") == getid)
				t("zans").remove(z);
			return reply("ok", z != null ? z.optInt("ztype") : r.i("ztype"));
		}
		case "comments":
			if (r.has("del")) {
				t("comments").removeIf(c -> c.optInt("le_id") == r.i("del"));
				return reply("ok", "");
			}
			if (r.has("content")) {
				JSONObject c = add("comments", "le_id", o("kind", r.i("kind"), "toid", r.i("toid"), "user_id", getid, "content", r.s("content")));
				JSONObject item = itemOf(r.i("kind"), r.i("toid"));
				if (item != null)
					related(item.optInt("user_id"), getid, 1, r.i("kind"), r.i("toid"), "评论：" + r.s("content"));
				return reply("ok", o("list", new JSONArray().put(comment(c))));
			}
			return paged(comments(r.i("kind"), r.i("toid")), r, 10);
		case "leaveword":
			if (r.has("del")) {
				t("leavewords").removeIf(c -> c.optInt("le_id") == r.i("del") && c.optInt("owner") == getid);
				return reply("ok", "");
			}
			if (r.has("content")) {
				add("leavewords", "le_id", o("owner", r.i("toid"), "user_id", getid, "content", r.s("content")));
				related(r.i("toid"), getid, 4, 9, r.i("toid"), r.s("content"));
				return reply("ok", "");
			}
			for (JSONObject c : where("leavewords", c -> c.optInt("owner") == getid))
				l.add(0, comment(c));
			return paged(l, r, 10);
		case "logs": {
			if (r.has("del")) {
				t("logs").removeIf(x -> x.optInt("log_id") == r.i("del") && x.optInt("user_id") == getid);
				return reply("ok", "");
			}
			if (r.has("from_id")) { // 转发到我的日志
				JSONObject x = one("logs", "log_id", r.i("from_id"));
				if (x == null)
					return reply("error", "");
				trend(getid, 5, add("logs", "log_id", o("user_id", getid, "subject", x.optString("subject"), "content", x.optString("content"), "image", x.optString("image"))).optInt("log_id"), 0);
				return reply("ok", "");
			}
			if (r.has("log_id")) {
				JSONObject x = one("logs", "log_id", r.i("log_id"));
				if (x == null)
					return reply("error", o());
				int u = x.optInt("user_id");
				return reply("ok", o("log_id", x.optInt("log_id"), "user_id", u, "subject", enc(x.optString("subject")), "content", enc(x.optString("content")),
						"nikename", nick(u), "headpic", head(u), "addtime", x.optString("addtime"), "image", x.optString("image")));
			}
			for (JSONObject x : where("logs", x -> x.optInt("user_id") == getid))
				l.add(0, o("log_id", x.optInt("log_id"), "user_id", getid, "subject", enc(x.optString("subject")), "addtime", x.optString("addtime"), "image", x.optString("image")));
			return paged(l, r, 10);
		}
		case "addlog": {
			int uid = r.i("duser_id");
			if (user(uid) == null || r.s("log_subject").isEmpty())
				return reply("error", "");
			String url = r.save("file");
			JSONObject x = add("logs", "log_id", o("user_id", uid, "subject", r.s("log_subject"), "content", r.s("log_content"), "image", url == null ? "" : url));
			trend(uid, 5, x.optInt("log_id"), 0);
			return reply("ok", x.optInt("log_id"));
		}
		}
		return reply("error", "");
	}

	// ---- 聊天 ----

	static boolean gone(JSONObject c, int user) {
		return c.optString("gone").contains("," + user + ",");
	}

	static void hide(JSONObject c, int user) throws JSONException {
		if (!gone(c, user))
			c.put("gone", (c.optString("gone").isEmpty() ? "," : c.optString("gone")) + user + ",");
	}

	static List<JSONObject> conv(int me, int peer) {
		return where("chats", c -> (c.optInt("from") == me && c.optInt("to") == peer || c.optInt("from") == peer && c.optInt("to") == me) && !gone(c, me));
	}

	static JSONObject bubble(JSONObject c) throws JSONException {
		return o("chat_id", "" + c.optInt("chat_id"), "content", enc(c.optString("content")), "headpic", head(c.optInt("from")));
	}

	static Object chat(Req r) throws Exception {
		int me = r.i("from_id"), peer = r.i("to_id");
		List<JSONObject> l = new ArrayList<>();
		switch (r.s("m")) {
		case "clearmsg": // 回复与 getchat 同形
			for (JSONObject c : conv(me, peer))
				hide(c, me);
		case "getchat": { // 第 1 页为最新的 15 条，往上翻为更早的
			List<JSONObject> all = conv(me, peer);
			int size = 15, pages = Math.max(1, (all.size() + size - 1) / size), end = all.size() - (Math.max(1, r.i("page")) - 1) * size, max = 0;
			for (JSONObject c : all) {
				max = c.optInt("chat_id");
				if (c.optInt("to") == me)
					c.put("read", 1);
			}
			String hour = "";
			for (JSONObject c : end > 0 ? all.subList(Math.max(0, end - size), end) : List.<JSONObject>of()) {
				String time = c.optString("addtime");
				if (!time.startsWith(hour) || hour.isEmpty())
					l.add(o("show_time", time));
				hour = time.length() >= 13 ? time.substring(0, 13) : time;
				l.add(bubble(c).put("who", c.optInt("from") == me ? 0 : 1));
			}
			return reply(nick(peer), o("max", max, "page", "" + pages, "list", new JSONArray(l)));
		}
		case "send": {
			if (r.s("content").isEmpty())
				return reply("error", o());
			return reply("ok", o("send", bubble(add("chats", "chat_id", o("from", me, "to", peer, "content", r.s("content"), "read", 0)))));
		}
		case "interval_get_chat": // 对方在 max_id 之后发来的消息，读后标为已读
			for (JSONObject c : conv(me, peer))
				if (c.optInt("from") == peer && c.optInt("chat_id") > r.i("max_id")) {
					c.put("read", 1);
					l.add(bubble(c));
				}
			return reply("ok", o("list", new JSONArray(l)));
		case "getdaily":
			for (JSONObject d : t("daily")) {
				int kind = d.optInt("kind"), fid = d.optInt("fid");
				JSONObject item = itemOf(kind == 1 ? 6 : kind == 2 ? 2 : 7, fid), s = one("shows", "sid", fid);
				if (item != null)
					l.add(0, o("did", d.optInt("did"), "fid", fid, "kind", kind, "show_type", kind == 1 && s != null ? s.optInt("type") : 0,
							"title", item.optString("name"), "img", item.optString("img"), "addtime", d.optString("addtime")));
			}
			return reply("ok", o("list", new JSONArray(l)));
		case "getlist": { // 每个对象一行，另有美生日报一行
			int uid = r.i("user_id");
			JSONObject u = user(uid);
			if (u == null)
				return reply("-600", o("list", new JSONArray()));
			Map<Integer, JSONObject> last = new LinkedHashMap<>();
			Map<Integer, Integer> unread = new HashMap<>();
			for (JSONObject c : t("chats"))
				if ((c.optInt("from") == uid || c.optInt("to") == uid) && !gone(c, uid) && c.optInt("chat_id") > u.optInt("cleared")) {
					int p = c.optInt("from") == uid ? c.optInt("to") : c.optInt("from");
					last.remove(p);
					last.put(p, c);
					unread.merge(p, c.optInt("to") == uid && c.optInt("read") == 0 ? 1 : 0, Integer::sum);
				}
			for (Map.Entry<Integer, JSONObject> e : last.entrySet())
				l.add(0, o("list_id", 1000 + e.getKey(), "to_id", e.getKey(), "content", enc(e.getValue().optString("content")), "count", unread.get(e.getKey()),
						"type", 0, "headpic", head(e.getKey()), "nikename", nick(e.getKey()), "addtime", e.getValue().optString("addtime")));
			if (!t("daily").isEmpty())
				l.add(0, o("list_id", 1000, "to_id", 0, "content", enc("今日推荐展览与作品"), "count", 0, "type", 1, "headpic", IMG + "dameisheng.png", "nikename", "美生日报", "addtime", ""));
			return reply("ok", o("list", new JSONArray(l)));
		}
		case "clear": { // 1 清空消息列表，2 清空所有聊天记录
			int uid = r.i("uid"), max = 0;
			JSONObject u = user(uid);
			for (JSONObject c : t("chats"))
				if (c.optInt("from") == uid || c.optInt("to") == uid) {
					max = Math.max(max, c.optInt("chat_id"));
					if (r.i("type") == 2)
						hide(c, uid);
				}
			if (u != null)
				u.put("cleared", max);
			return reply("ok", "");
		}
		}
		return reply("error", "");
	}

	// ---- 相册、视频 ----

	static List<Integer> ids(String s) {
		List<Integer> l = new ArrayList<>();
		for (String x : s.split(","))
			if (x.trim().matches("\\d+"))
				l.add(Integer.parseInt(x.trim()));
		return l;
	}

	static Object photo(Req r) throws Exception {
		int uid = r.i("user_id");
		List<JSONObject> l = new ArrayList<>();
		switch (r.s("m")) {
		case "getgroup":
			for (JSONObject g : where("groups", g -> g.optInt("user_id") == uid)) {
				int id = g.optInt("group_id");
				l.add(0, o("group_id", id, "name", g.optString("name"), "count", where("photos", p -> p.optInt("group_id") == id).size(), "img", cover(id)));
			}
			return paged(l, r, 10);
		case "addgroup":
			if (user(uid) == null || r.s("name").trim().isEmpty())
				return reply("0", "");
			return reply(add("groups", "group_id", o("user_id", uid, "name", r.s("name").trim())).optInt("group_id"), "");
		case "addphoto": {
			JSONObject g = one("groups", "group_id", r.i("group_id"));
			if (g == null || g.optInt("user_id") != uid)
				return reply("error", "");
			int n = 0;
			for (String f : new ArrayList<>(r.files.keySet()))
				if (f.startsWith("file-")) {
					add("photos", "id", o("group_id", g.optInt("group_id"), "url", r.save(f), "date", now("yyyy-MM-dd"), "name", r.s("name"), "desc", r.s("desc")));
					n++;
				}
			if (n == 0)
				return reply("empty", "");
			trend(uid, 4, g.optInt("group_id"), n);
			return reply("ok", n);
		}
		case "getphoto": { // 按日期分组
			JSONObject g = one("groups", "group_id", r.i("group_id"));
			List<JSONObject> ps = where("photos", p -> g != null && p.optInt("group_id") == g.optInt("group_id"));
			ps.sort(desc("id"));
			JSONObject pg = paged(ps, r, 20);
			JSONArray page = pg.getJSONObject("data").getJSONArray("list");
			Map<String, JSONArray> days = new LinkedHashMap<>();
			for (int i = 0; i < page.length(); i++) {
				JSONObject p = page.getJSONObject(i);
				days.computeIfAbsent(p.optString("date"), k -> new JSONArray()).put(o("id", p.optInt("id"), "url", p.optString("url"), "name", p.optString("name")));
			}
			for (Map.Entry<String, JSONArray> e : days.entrySet())
				l.add(o("date", e.getKey(), "list", e.getValue()));
			return reply(g == null ? "" : g.optString("name"), o("page", pg.getString("message"), "uid", g == null ? 0 : g.optInt("user_id"), "list", new JSONArray(l)));
		}
		case "delete":
			return delete(uid, r.s("pid"), "photos", "id", p -> { JSONObject g = one("groups", "group_id", p.optInt("group_id")); return g != null && g.optInt("user_id") == uid; });
		}
		return reply("error", "");
	}

	/** 删除相片、视频：-600 用户无效，empty 未选，ok 已删 */
	static JSONObject delete(int uid, String list, String table, String key, Predicate<JSONObject> mine) throws JSONException {
		if (user(uid) == null)
			return reply("-600", "");
		List<Integer> ids = ids(list);
		if (ids.isEmpty())
			return reply("empty", "");
		t(table).removeIf(x -> ids.contains(x.optInt(key)) && mine.test(x));
		return reply("ok", "");
	}

	static Object video(Req r) throws Exception {
		int uid = r.i("user_id");
		switch (r.s("m")) {
		case "": {
			List<JSONObject> l = where("videos", v -> v.optInt("user_id") == uid);
			l.sort(desc("video_id"));
			JSONObject res = paged(l, r, 10);
			res.getJSONObject("data").put("uid", uid);
			return res;
		}
		case "add": {
			String url = r.save("file-video");
			if (user(uid) == null || url == null)
				return reply("error", "");
			JSONObject v = add("videos", "video_id", o("user_id", uid, "name", r.s("name"), "desc", r.s("desc"), "url", url, "img", IMG + "video.png"));
			trend(uid, 3, v.optInt("video_id"), 0);
			return reply("ok", v.optInt("video_id"));
		}
		case "delete":
			return delete(uid, r.s("vid"), "videos", "video_id", v -> v.optInt("user_id") == uid);
		}
		return reply("error", "");
	}

	// ---- 作品 ----

	static JSONObject opusRow(JSONObject x) throws JSONException {
		return o("id", x.optInt("id"), "name", enc(x.optString("name")), "user_id", x.optInt("user_id"), "img", img(x), "price", enc(x.optString("price")), "author", nick(x.optInt("user_id")));
	}

	static Object opus(Req r) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		switch (r.s("m")) {
		case "opus_list": { // sid 线下展览的作品，type 2 代售，type 1 某人的作品
			int uid = r.i("user_id"), sid = r.i("sid"), type = r.i("type");
			for (JSONObject x : where("opus", x -> sid > 0 ? x.optInt("sid") == sid : type == 2 ? x.optInt("sale") == 1 : x.optInt("user_id") == uid))
				l.add(0, opusRow(x));
			return paged(l, r, 10);
		}
		case "add": { // opus_id>0 为修改
			int uid = r.i("uid");
			JSONObject x = r.i("opus_id") > 0 ? one("opus", "id", r.i("opus_id")) : o("user_id", uid, "createyear", r.s("createyear"), "type", 1);
			if (user(uid) == null || x == null || x.optInt("user_id") != uid || r.s("name").trim().isEmpty())
				return reply("error", "");
			JSONArray imgs = new JSONArray();
			for (String s : dec(r.s("oldphoto")).split(";"))
				if (s.startsWith("http"))
					imgs.put(s.replaceAll("\\?.*", ""));
			for (String f : new ArrayList<>(r.files.keySet()))
				if (f.startsWith("file-"))
					imgs.put(r.save(f));
			if (imgs.length() == 0)
				return reply("error", "");
			x.put("name", r.s("name").trim()).put("size", r.s("size")).put("price", r.s("price")).put("desc", r.s("desc")).put("images", imgs);
			if (!x.has("id"))
				trend(uid, 2, add("opus", "id", x).optInt("id"), 0);
			return reply("ok", x.optInt("id"));
		}
		case "del": {
			JSONObject x = one("opus", "id", r.i("opus_id"));
			if (x == null || x.optInt("user_id") != r.i("user_id"))
				return reply("删除失败", 0);
			t("opus").remove(x);
			return reply("删除成功", x.optInt("id"));
		}
		case "details": {
			JSONObject x = one("opus", "id", r.i("id"));
			if (x == null)
				return reply("error", o("details", o()));
			JSONObject d = o("type", x.optInt("type", 1), "user_id", x.optInt("user_id"), "author", enc(x.optString("author", nick(x.optInt("user_id")))), "images", new JSONArray());
			for (String k : new String[] { "name", "desc", "price", "size", "createyear" })
				d.put(k, enc(x.optString(k)));
			JSONArray a = x.optJSONArray("images");
			for (int i = 0; a != null && i < a.length(); i++)
				d.getJSONArray("images").put(o("src", a.optString(i)));
			return reply("ok", o("details", d));
		}
		case "comments":
			return paged(comments(2, r.i("toid")), r, 10);
		case "count":
			return reply("ok", o("count", o("zan", "" + zans(2, r.i("id")), "comments", "" + comments(2, r.i("id")).size())));
		case "bigimg": {
			JSONObject x = one("opus", "id", r.i("oid"));
			JSONArray a = x == null ? new JSONArray() : x.optJSONArray("images");
			for (int i = 0; a != null && i < a.length(); i++)
				l.add(o("img", a.optString(i)));
			return reply(x == null ? "" : x.optString("name"), o("list", new JSONArray(l)));
		}
		case "isopus":
			return reply(where("opus", x -> x.optInt("user_id") == r.i("uid")).size(), "");
		}
		return reply("error", "");
	}

	// ---- 展览 ----

	static int passed(int sid) {
		return where("show_apply", a -> a.optInt("sid") == sid && a.optInt("state") == 1).size();
	}

	/** 一个展览，带上看的人（viewer）是否已报名、已赞 */
	static JSONObject showRow(JSONObject s, int viewer) throws JSONException {
		int sid = s.optInt("sid"), owner = s.optInt("user_id");
		boolean applied = viewer > 0 && (s.optInt("type") == 0
				? !where("show_apply", a -> a.optInt("sid") == sid && a.optInt("uid") == viewer).isEmpty()
				: !where("applications", a -> a.optInt("kind") == 1 && a.optInt("obj_id") == sid && a.optInt("user_id") == viewer).isEmpty());
		return new JSONObject(s.toString()).put("name", s.optString("show_name")).put("img", s.optString("banner")).put("pass", passed(sid))
				.put("isme", viewer > 0 && viewer == owner ? 1 : 0).put("isapply", applied ? 1 : 0).put("iszan", zanOf(viewer, 6, sid, 0) != null ? 1 : 0)
				.put("nikename", nick(owner)).put("headpic", head(owner)).put("school", schoolName(user(owner) == null ? 0 : user(owner).optInt("school")))
				.put("zan", zans(6, sid)).put("comments", comments(6, sid).size());
	}

	static List<JSONObject> shows(Predicate<JSONObject> f, int viewer) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject s : where("shows", f))
			l.add(0, showRow(s, viewer));
		return l;
	}

	static Object show(Req r) throws Exception {
		int uid = r.i("user_id"), sid = r.i("sid");
		List<JSONObject> l = new ArrayList<>();
		switch (r.s("m")) {
		case "tui": { // 推荐的线上展览在前
			List<JSONObject> on = shows(s -> s.optInt("type") == 0, 0);
			on.sort(desc("tui"));
			JSONObject first = on.isEmpty() ? o() : on.remove(0);
			return reply("ok", o("first", first, "list", new JSONArray(on.subList(0, Math.min(6, on.size())))));
		}
		case "showlist": { // type 2 线上群展、3 线上个展，否则线下展览
			int type = r.i("type");
			return paged(shows(s -> type == 2 || type == 3 ? s.optInt("type") == 0 && s.optInt("show_type") == (type == 2 ? 2 : 1) : s.optInt("type") != 0, uid), r, 10);
		}
		case "apply":
			return paged(shows(s -> s.optInt("type") != 0 && s.optInt("applyis") == 1, uid), r, 10);
		case "show": {
			JSONObject s = one("shows", "sid", sid);
			return reply(s == null ? "error" : "ok", o("list", s == null ? new JSONArray() : new JSONArray().put(showRow(s, uid))));
		}
		case "getlist": // user_id 我发起的；show_type 线上个展/群展
			return paged(r.has("user_id") ? shows(s -> s.optInt("user_id") == uid, uid) : shows(s -> s.optInt("type") == 0 && s.optInt("show_type") == r.i("show_type"), uid), r, 10);
		case "inshow":
			for (JSONObject a : where("show_apply", a -> a.optInt("uid") == uid)) {
				JSONObject s = one("shows", "sid", a.optInt("sid"));
				if (s != null)
					l.add(0, showRow(s, uid).put("state", a.optInt("state")).put("note", a.optString("note")).put("mid", a.optInt("mid")));
			}
			return paged(l, r, 10);
		case "add": { // 线上展览；message 为新展览的 sid，失败为 0
			int u = r.i("uid");
			String banner = r.save("file");
			if (user(u) == null || banner == null || r.s("show-subject").trim().isEmpty())
				return reply(0, "");
			String start = r.s("show-time"), end = start;
			try {
				end = java.time.LocalDate.parse(start, java.time.format.DateTimeFormatter.ofPattern("y-M-d")).plusMonths(1).toString();
			} catch (RuntimeException e) {
			}
			int type = r.i("type") == 2 ? 2 : 1;
			JSONObject s = add("shows", "sid", o("user_id", u, "show_name", r.s("show-subject").trim(), "type", 0, "show_type", type, "applyis", type == 2 ? 1 : 0,
					"people_numeber", type == 2 ? Math.max(1, r.i("show-people")) : 1, "opus_numeber", Math.max(1, r.i("show-opus")), "stime", start, "etime", end,
					"note", r.s("show-note"), "banner", banner));
			return reply(s.optInt("sid"), "");
		}
		case "setapply": { // 发起人自己的报名直接通过
			JSONObject s = one("shows", "sid", r.i("obj_id"));
			if (s == null || user(uid) == null)
				return reply("error", "");
			if (!where("show_apply", a -> a.optInt("sid") == s.optInt("sid") && a.optInt("uid") == uid).isEmpty())
				return reply("isApply", "");
			List<Integer> ids = ids(r.s("opus"));
			ids.removeIf(id -> one("opus", "id", id) == null || one("opus", "id", id).optInt("user_id") != uid);
			if (ids.isEmpty())
				return reply("opusEmpty", "");
			if (ids.size() > s.optInt("opus_numeber"))
				return reply("error", "");
			add("show_apply", "mid", o("sid", s.optInt("sid"), "uid", uid, "opus", ids.toString().replaceAll("[\\[\\] ]", ""), "state", uid == s.optInt("user_id") ? 1 : 0, "note", ""));
			return reply("ok", "");
		}
		case "opus_list": {
			JSONObject a = one("show_apply", "mid", r.i("mid"));
			for (int id : ids(a == null ? "" : a.optString("opus")))
				if (one("opus", "id", id) != null)
					l.add(opusRow(one("opus", "id", id)));
			return paged(l, r, 10);
		}
		case "middle":
			for (JSONObject a : where("show_apply", a -> a.optInt("sid") == sid))
				l.add(card(a.optInt("uid")).put("mid", a.optInt("mid")).put("uid", a.optInt("uid")).put("state", a.optInt("state")).put("opus_count", ids(a.optString("opus")).size()));
			return paged(l, r, 10);
		case "state": { // 通过时若名额已满回 ok，否则回 mid
			JSONObject a = one("show_apply", "mid", r.i("mid")), s = a == null ? null : one("shows", "sid", a.optInt("sid"));
			if (a == null || s == null)
				return reply("error", "");
			if (r.i("sta") == 1) {
				if (a.optInt("state") != 1 && passed(s.optInt("sid")) >= s.optInt("people_numeber"))
					return reply("ok", "");
				a.put("state", 1).put("note", "");
			} else
				a.put("state", 2).put("note", "未通过审核");
			return reply(a.optInt("mid"), "");
		}
		case "showopus": // 已通过的报名的作品
			for (JSONObject a : where("show_apply", a -> a.optInt("sid") == sid && a.optInt("state") == 1))
				for (int id : ids(a.optString("opus")))
					if (one("opus", "id", id) != null)
						l.add(o("id", id, "img", img(one("opus", "id", id)), "name", one("opus", "id", id).optString("name")));
			return reply("ok", o("list", new JSONArray(l)));
		}
		return reply("error", "");
	}

	// ---- 服务：机构、申请；拍卖 ----

	static boolean applied(int kind, int objId, int uid) {
		return uid > 0 && !where("applications", a -> a.optInt("kind") == kind && a.optInt("obj_id") == objId && a.optInt("user_id") == uid).isEmpty();
	}

	static Object serve(Req r) throws Exception {
		int uid = r.i("user_id");
		List<JSONObject> l = new ArrayList<>();
		switch (r.s("m")) {
		case "org": {
			List<String> kinds = List.of(r.s("kind").split(","));
			for (JSONObject x : where("orgs", x -> kinds.contains("" + x.optInt("kind"))))
				l.add(new JSONObject(x.toString()).put("isapply", applied(2, x.optInt("mid"), uid) ? 1 : 0));
			return paged(l, r, 10);
		}
		case "details": {
			JSONObject x = one("orgs", "mid", r.i("id"));
			return reply(x == null ? "error" : "ok", o("details", x == null ? o() : x));
		}
		case "application": { // 1 展览、2 代售、3 拍卖
			int kind = r.i("kind"), objId = r.i("obj_id");
			if (user(uid) == null || kind < 1 || kind > 3 || applied(kind, objId, uid))
				return reply("error", "");
			add("applications", "id", o("kind", kind, "obj_id", objId, "user_id", uid, "name", r.s("name"), "phone", r.s("phone"), "state", 0, "addtime", now("yyyy-MM-dd HH:mm")));
			trend(uid, kind + 5, objId, 0);
			return reply("ok", "");
		}
		case "myapplication":
			for (JSONObject a : where("applications", a -> a.optInt("kind") == r.i("type") && a.optInt("user_id") == uid)) {
				JSONObject item = itemOf(a.optInt("kind") + 5, a.optInt("obj_id"));
				l.add(0, new JSONObject(a.toString()).put("title", item == null ? "" : item.optString("name")).put("img", item == null ? "" : item.optString("img"))
						.put("state_text", new String[] { "审核中", "已通过", "未通过" }[a.optInt("state") % 3]));
			}
			return paged(l, r, 10);
		}
		return reply("error", "");
	}

	static JSONObject auctionRow(JSONObject a, int uid) throws JSONException {
		JSONObject h = one("orgs", "mid", a.optInt("mid"));
		return new JSONObject(a.toString()).put("name", h == null ? "" : h.optString("name")).put("isapply", applied(3, a.optInt("id"), uid) ? 1 : 0);
	}

	static Object auction(Req r) throws Exception {
		int uid = r.i("user_id"), id = r.i("id");
		List<JSONObject> l = new ArrayList<>();
		switch (r.s("m")) {
		case "details": {
			JSONObject a = one("auctions", "id", r.i("aid"));
			return reply(a == null ? "error" : "ok", o("details", a == null ? o("isend", 1) : auctionRow(a, uid)));
		}
		case "ad":
			for (JSONObject a : t("auctions"))
				l.add(0, auctionRow(a, uid));
			return paged(l, r, 10);
		case "site": { // 某拍卖行的专场
			JSONObject h = one("orgs", "mid", id);
			for (JSONObject s : where("sessions", s -> s.optInt("mid") == id)) // 按拍卖列表的模板给出 title、name、start_time
				l.add(new JSONObject(s.toString()).put("name", h.optString("name")).put("start_time", s.optString("time")));
			return reply(h == null ? "" : h.optString("name"), o("list", new JSONArray(l)));
		}
		case "opus": // 同一模板，title 为作品名（不编码）、name 为作者、banner 为图
			for (JSONObject x : where("opus", x -> x.optInt("session") == id))
				l.add(o("id", x.optInt("id"), "title", x.optString("name"), "name", nick(x.optInt("user_id")), "banner", img(x), "start_time", x.optString("size")));
			return reply("ok", o("list", new JSONArray(l)));
		}
		return reply("error", "");
	}

	// ---- 排行、设置 ----

	static Comparator<JSONObject> desc(String key) {
		return (a, b) -> Integer.compare(b.optInt(key), a.optInt(key));
	}

	static Object total(Req r) throws Exception {
		List<JSONObject> people = new ArrayList<>(), schools = new ArrayList<>();
		Map<Integer, Integer> sum = new HashMap<>();
		for (JSONObject u : where("users", u -> !u.optString("nikename").isEmpty())) {
			int p = points(u);
			sum.merge(u.optInt("school"), p, Integer::sum);
			people.add(card(u.optInt("user_id")).put("id", "p" + u.optInt("user_id")).put("username", u.optString("nikename")).put("name", u.optString("nikename")).put("logo", head(u.optInt("user_id"))).put("sex", u.optInt("sex")).put("total", p));
		}
		for (JSONObject s : t("schools"))
			schools.add(o("id", "s" + s.optInt("sid"), "sid", s.optInt("sid"), "name", s.optString("name"), "logo", s.optString("logo"), "total", sum.getOrDefault(s.optInt("sid"), 0)));
		people.sort(desc("total"));
		schools.sort(desc("total"));
		for (List<JSONObject> l : List.of(people, schools))
			for (int i = 0; i < l.size(); i++)
				l.get(i).put("index", i + 1);
		if (r.s("m").equals("my")) {
			JSONObject u = user(r.i("uid"));
			if (u == null)
				return reply("error", o());
			JSONObject p = people.stream().filter(x -> x.optInt("user_id") == u.optInt("user_id")).findFirst().orElse(o("total", 0, "index", people.size() + 1));
			JSONObject s = schools.stream().filter(x -> x.optInt("sid") == u.optInt("school")).findFirst().orElse(o("name", "", "logo", IMG + "logo.png", "total", 0, "index", 0));
			return reply("ok", o("headpic", u.optString("headpic"), "nikename", u.optString("nikename"), "ptotal", "" + p.optInt("total"), "pindex", "" + p.optInt("index"),
					"logo", s.optString("logo"), "name", s.optString("name"), "stotal", "" + s.optInt("total"), "sindex", "" + s.optInt("index")));
		}
		List<JSONObject> l = r.s("m").equals("people") ? people : schools; // sp 为取前几名
		return reply("ok", o("list", new JSONArray(r.i("sp") > 0 ? l.subList(0, Math.min(r.i("sp"), l.size())) : l)));
	}

	static Object setting(Req r) throws Exception {
		JSONObject u = user(r.i("user_id"));
		if (u == null)
			return reply("-600", "");
		int type = r.i("type");
		boolean on = r.s("select").equals("on");
		switch (r.s("m")) {
		case "get":
			return reply(u.optInt(r.s("row")), "");
		case "notice": // 0 或 1 为开着的那个开关，2 为都关
			u.put("notice", on ? type : 2);
			break;
		case "voice": { // 0 两个都开，1 只开 1，2 只开 2，3 都关
			int bits = new int[] { 3, 1, 2, 0 }[Math.min(3, u.optInt("voice"))];
			bits = on ? bits | type : bits & ~type;
			u.put("voice", new int[] { 3, 1, 2, 0 }[bits & 3]);
			break;
		}
		case "verify":
			u.put("verify", type);
			break;
		}
		return reply("ok", "");
	}

	/** 分享链接 act=mine / act=soft：一个简单的网页 */
	static String sharePage(Req r) throws JSONException {
		String m = r.s("m"), title;
		JSONObject item = m.equals("opus") ? itemOf(2, r.i("id")) : m.equals("blog") ? itemOf(5, r.i("id")) : m.equals("exhibit") ? itemOf(6, r.i("sid"))
				: m.equals("org") ? itemOf(7, r.i("mid")) : m.equals("auction") ? itemOf(8, r.i("aid")) : null;
		if (r.s("act").equals("soft"))
			title = "大美生 · 美术生的手机社区";
		else if (item != null)
			title = item.optString("name");
		else
			title = nick(r.i("uid")) + " 的主页";
		return html("大美生", title.replace("<", "&lt;"));
	}
}
