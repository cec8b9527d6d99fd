/*
 * Stands in for the app's API server: its state (from data.json, then what requests add) and the
 * answer to each API path, computed from the request and that state. answer() gives
 * {"1"|"0", ErrorMsg, Content} with Content the JSON text the calling task parses, or {html} for a
 * web page. Anything that costs money is paid from the user's balance, which starts at 0.
 */
package apistub;

import com.evrotia.bookv4.api.ApiConstants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

class ApiRoutes {

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final JsonObject data;
	private final String base;
	private final long started = System.currentTimeMillis() / 1000;
	private final Random random = new Random();
	private int nextId = 30001;

	private final Map<Integer, JsonObject> books = new LinkedHashMap<Integer, JsonObject>();
	private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	private final Map<String, Integer> balances = new HashMap<String, Integer>();
	/** ggid (or "tourist") -> book id -> time added */
	private final Map<String, LinkedHashMap<Integer, String>> shelves = new HashMap<String, LinkedHashMap<Integer, String>>();
	/** "ggid/book/menu" bought, "ggid/act/id", "ggid/app/id", "ggid/doll/yyyy-MM", "ggid/sign/date", "ggid/zan/topic" */
	private final Set<String> marks = new HashSet<String>();
	/** "ggid/act/id" -> when the gift was claimed (yyyy-MM-dd HH:mm) */
	private final Map<String, String> claimed = new HashMap<String, String>();
	private final Map<String, List<JsonObject>> orders = new HashMap<String, List<JsonObject>>();
	private final Map<String, List<JsonObject>> recharges = new HashMap<String, List<JsonObject>>();
	private final Map<String, List<Integer>> history = new HashMap<String, List<Integer>>();
	private final List<JsonObject> rewards = new ArrayList<JsonObject>();
	private final List<JsonObject> votes = new ArrayList<JsonObject>();
	private final List<JsonObject> posts = new ArrayList<JsonObject>();
	private final List<JsonObject> comments = new ArrayList<JsonObject>();
	private final List<JsonObject> reviews = new ArrayList<JsonObject>();
	private final List<JsonObject> messages = new ArrayList<JsonObject>();
	private final List<JsonObject> payOrders = new ArrayList<JsonObject>();
	/** order id -> the merchant key the 360-pay order is signed with */
	private final Map<String, String> payKeys = new HashMap<String, String>();
	private final List<JsonObject> suggestions = new ArrayList<JsonObject>();
	private final Map<String, byte[]> faces = new HashMap<String, byte[]>();
	private final Map<String, String[]> smsTokens = new HashMap<String, String[]>();
	final Map<String, String> smsCodes = new HashMap<String, String>();

	ApiRoutes(JsonObject data, String base) {
		this.data = data;
		this.base = base;
		for (JsonObject b : arr("books")) {
			books.put(id(b), b);
			int menuId = 1;
			for (JsonElement c : b.getAsJsonArray("chapters")) {
				c.getAsJsonObject().addProperty("MenuId", menuId++);
			}
		}
		for (JsonObject u : arr("users")) {
			users.put(s(u, "ggid"), u);
		}
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("shelves").entrySet()) {
			for (JsonElement id : e.getValue().getAsJsonArray()) {
				shelf(e.getKey()).put(id.getAsInt(), now());
			}
		}
		for (JsonObject p : arr("posts")) {
			posts.add(with(p, "topicId", String.valueOf(nextId++)));
		}
	}

	/** The answer to one API path, or null when the path is unknown. */
	String[] answer(String key, Map<String, String> q, byte[] file) {
		final String g = who(q);
		JsonObject user = users.get(g);
		final JsonObject book = books.get(i(q, "bookid", i(q, "book_id", 0)));
		JsonObject sign = data.getAsJsonObject("sign");
		String today = day(new Date());
		String content = q.getOrDefault("content", "");
		switch (key) {
		// the start
		case "ApkDomain/getList":
			return ok(list(o("domain_name", base + "apkinfo/", "id", "1")));
		case "BookInf/ImgSizeWifi":
			return ok(s(data, "imgSize"));
		case "Start/getStartDisplay": {
			JsonObject b = data.getAsJsonObject("banner");
			return ok(with(b, "img", base + "files/img/start.png", "add_time", started, "start_time", started - 60,
					"end_time", started + b.get("days").getAsLong() * 86400));
		}
		case "BookSearch/hotKey": // searchHotKeyPath: the hot words, most read books first
		case "Hand/getHad": { // lid: the hot words; none: the launch image
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject b : sorted(all(), "hits")) {
				rows.add(o("hvalue", o("BookName", b.get("BookName"), "BookId", b.get("BookId"))));
			}
			return ok(o("data", q.containsKey("lid") || key.startsWith("BookSearch") ? tree(rows)
					: list(o("hvalue", o("pid", data.getAsJsonObject("banner").get("id"), "imgurl", base + "files/img/launch.png")))));
		}
		case "inf/UpdateVersion.ashx":
			return ok(with(data.getAsJsonObject("version"), "downloadUrl", base + "files/apk/update.apk"));
		case "Plugin/index": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject p : arr("plugins")) {
				l.add(with(p, "DownUrl", base + "files/apk/plugin" + s(p, "Id") + ".apk"));
			}
			return ok(l);
		}
		// shelf
		case "BookCollect/collectList3_2":
		case "BookCollect/collectList": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (Integer id : shelf(g).keySet()) {
				l.add(0, books.get(id));
			}
			return ok(page(infos(l, g), q));
		}
		case "BookCollect/addCollect":
		case "BookCollect/cancelCollect":
			for (String id : q.getOrDefault("book_id", "").split(",")) {
				if (key.endsWith("cancelCollect")) {
					shelf(g).remove(num(id, 0));
				} else if (books.containsKey(num(id, 0)) && !shelf(g).containsKey(num(id, 0))) {
					shelf(g).put(num(id, 0), now());
				}
			}
			return ok(String.valueOf(shelf(g).size()));
		case "Bookself/getBookselfList": {
			List<JsonObject> l = pick(sorted(all(), "hits"), b -> !shelf(g).containsKey(id(b)));
			return ok(infos(l.subList(0, Math.min(3, l.size())), g));
		}
		case "BookInf/BookHistorySet":
			if (book == null) return fail("no_book", "");
			read(g, id(book));
			return ok("1");
		// store
		case "BookRecommend/topPictureRecomNew":
		case "BookRecommend/discountRecomNew3_2":
		case "BookRecommend/getPublishBook": {
			final String tag = key.contains("top") ? "top" : key.contains("discount") ? "discount" : "publish";
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject b : pick(all(), b -> b.getAsJsonArray("recom").toString().contains("\"" + tag + "\""))) {
				l.add(with(info(b, g), "typeSort", "0")); // a banner of a book ("1": of a web page)
			}
			return ok(l);
		}
		case "BookRecommend/boyRecommendNew3_2":
		case "BookRecommend/girlRecommendNew3_2":
		case "BookRecommend/sellRecommendNew3_2": {
			final String sex = key.contains("boy") ? "1" : key.contains("girl") ? "2" : "";
			return ok(infos(pick(sorted(all(), "hits"), b -> sex.isEmpty() || s(b, "sex").equals(sex)), g));
		}
		case "RankInf/getBookStore": { // type 1: boys' books, 2: girls', 4: publishers'; others: all
			final String type = q.getOrDefault("type", "0");
			int sort = i(q, "sort", 1);
			List<JsonObject> l = pick(all(), b -> type.equals("1") || type.equals("2") ? s(b, "sex").equals(type)
					: !type.equals("4") || !s(b, "PublishName").isEmpty());
			return ok(page(infos(sorted(l, sort == 2 ? "collect" : sort == 3 ? "new" : "hits"), g), q));
		}
		case "RankInf/getRelatedBook":
			return ok(infos(pick(all(), b -> book != null && b != book
					&& (s(b, "FtypeId").equals(s(book, "FtypeId")) || s(b, "sex").equals(s(book, "sex")))), g));
		case "BookRecommend/adRecom":
			return ok(o("list", links("ads", "ad"), "more", o("title", "更多", "content", "", "type", "0", "imgurl", "", "url", "")));
		case "About/detailBytid":
			return ok(links("news", "news"));
		case "BookRecommend/guessYouLike": {
			List<JsonObject> l = pick(sorted(all(), "hits"), b -> b != book);
			JsonObject hot = l.isEmpty() ? null : l.remove(0);
			return ok(o("isNew", shelf(g).isEmpty() ? 1 : 0, "hot", hot == null ? new JsonObject() : info(hot, g),
					"like", tree(infos(pick(l, b -> book != null && s(b, "sex").equals(s(book, "sex"))), g))));
		}
		case "BookRecommend/guessYouLikeNew": {
			final Set<String> types = shelfTypes(g);
			List<JsonObject> collect = pick(all(), b -> types.contains(s(b, "FtypeId")) && !shelf(g).containsKey(id(b)));
			List<JsonObject> read = new ArrayList<JsonObject>();
			for (Integer id : history.getOrDefault(g, new ArrayList<Integer>())) {
				read.add(0, books.get(id));
			}
			if (book != null && !read.contains(book)) {
				read.add(0, book); // bookid: the last book read on the phone
			}
			return ok(o("history", read.isEmpty() ? "no_data" : tree(infos(read, g)), "collect", collect.isEmpty() ? "no_data" : tree(infos(collect, g))));
		}
		case "BookRecommend/downRecommend": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject a : arr("apps")) {
				l.add(o("id", s(a, "id"), "url", base + "files/apk/app" + s(a, "id") + ".apk", "img", base + "files/img/app" + s(a, "id") + ".png",
						"name", s(a, "name"), "money", s(a, "guli")));
			}
			return ok(l);
		}
		// categories and search
		case "BookStype/indexNew": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (final JsonObject c : arr("categories")) {
				if (q.containsKey("attr") && !s(c, "sex").equals(q.get("attr"))) continue;
				JsonArray st = new JsonArray();
				for (JsonElement t : c.getAsJsonArray("Stype")) {
					st.add(with(t.getAsJsonObject(), "delete", false, "selected", 0));
				}
				int count = pick(all(), b -> s(b, "FtypeId").equals(s(c, "FtypeId"))).size();
				l.add(o("FtypeId", s(c, "FtypeId"), "FtypeName", s(c, "FtypeName"), "Count", String.valueOf(count), "Stype", st));
			}
			return ok(l);
		}
		case "BookStype/BookStyleListNew":
		case "BookStype/BookStyleList": {
			final List<String> st = java.util.Arrays.asList(q.getOrDefault("stype_id", "").split(",")); // one id or "11,31,"
			return ok(page(infos(pick(all(), b -> st.contains(s(b, "StypeId")) || st.contains(s(b, "FtypeId"))), g), q));
		}
		case "inf/search.ashx": {
			final String k = q.getOrDefault("key", "").trim().toLowerCase();
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject b : pick(sorted(all(), "hits"), b -> !k.isEmpty() && (s(b, "BookName") + " " + s(b, "Author") + " " + s(b, "Tags")).toLowerCase().contains(k))) {
				JsonObject o = info(b, g);
				l.add(with(o, "UpTime", s(o, "MaxMenuTime")));
			}
			return ok(page(l, q));
		}
		case "BookSearch/searchRecom": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonElement k : data.getAsJsonArray("hotkeys")) {
				l.add(o("keyId", String.valueOf(l.size() + 1), "keyDate", started, "rankId", l.size() + 1, "keyStr", k.getAsString()));
			}
			return ok(l);
		}
		// book, chapters, buying
		case "BookInf/bookDetail":
			if (book == null) return fail("no_book", "");
			book.addProperty("Wapallhit", String.valueOf(num(s(book, "Wapallhit"), 0) + 1));
			return ok(info(book, g));
		case "MenuInf/newMenuList": {
			if (book == null) return fail("no_book", "");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject c : chapters(book)) {
				l.add(o("ID", c.get("MenuId"), "MenuId", c.get("MenuId"), "MenuName", c.get("MenuName"), "HasOrder", owns(g, book, c), "IsVip", vip(c)));
			}
			return ok(page(l, q));
		}
		case "inf/GetContent.ashx": // encrypted ("pass") for VIP chapters
		case "MenuInf/menuContentByDown": {
			JsonObject c = chapter(book, i(q, "menuid", 0));
			if (c == null) return fail("nochapter", "");
			if (!owns(g, book, c)) {
				if (user == null) return fail("noorder", "no_login");
				if (!"1".equals(q.get("isautobuy"))) return fail("noorder", "");
				if (!buy(g, book, Collections.singletonList(c))) return fail("no_money", "");
			}
			read(g, id(book));
			if (vip(c) && key.startsWith("inf/")) {
				return new String[] { "1", "pass", ApiServer.encrypt(s(c, "text"), ApiConstants.signKey) };
			}
			return ok(s(c, "text"));
		}
		case "BookOrder/orderNew":
		case "BookOrder/orderNewByDown": { // the download screen's tiers: 100, 200, 500 or all chapters after menu_id
			boolean down = key.endsWith("ByDown");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (String type : down ? new String[] { "100", "200", "500", "all" } : new String[] { "1", "10", "50", "all" }) {
				List<JsonObject> r = range(book, i(q, "menu_id", 1) + (down ? 1 : 0), type);
				int cost = cost(g, book, r);
				l.add(o("type", type, "data", r.isEmpty() ? "no_data" : String.valueOf(cost), "hasPay", cost > 0 ? 1 : 0,
						"no_money", balance(g) < cost ? "1" : "0", "guli", String.valueOf(balance(g))));
			}
			return ok(l);
		}
		case "BookOrder/orderpay": {
			if (user == null) return fail("no_login", "no_login");
			List<JsonObject> l = range(book, i(q, "menu_id", 1), q.getOrDefault("type", "1"));
			if (book == null || l.isEmpty()) return fail("no_data", "no_data");
			return buy(g, book, l) ? ok(String.valueOf(balance(g))) : fail("no_money", "no_money");
		}
		case "VipInf/recommend": { // votes: a user has as many a day as the level
			int num = i(q, "num", 0);
			if (user == null || book == null) return fail("recommend_error", "");
			if (votesLeft(g, user) <= 0) return fail("no_commend", "");
			if (num <= 0 || num > votesLeft(g, user)) return fail("recommend_error", "");
			votes.add(o("ggid", g, "book", id(book), "num", num, "day", today));
			return new String[] { "1", "recommend_true", o("commend_num", sum(pick(votes, v -> v.get("book").getAsInt() == id(book)), "num")).toString() };
		}
		case "inf/Reward.ashx": {
			int amount = i(q, "guli", 0);
			if (user == null || book == null || amount <= 0) return fail("no_login", "no_login");
			if (!pay(g, amount, "2", "打赏《" + s(book, "BookName") + "》", id(book))) return fail("no_money", "no_money");
			rewards.add(o("ggid", g, "book", id(book), "amount", amount, "time", now()));
			return ok(String.valueOf(balance(g)));
		}
		case "BookInf/getRewardInfoNew": {
			JsonArray last = new JsonArray();
			for (JsonObject r : pick(rewards, r -> book != null && r.get("book").getAsInt() == id(book))) {
				last.add(s(users.get(s(r, "ggid")), "site_nick_name") + " 打赏了 " + s(r, "amount"));
			}
			List<JsonObject> fans = fans(book);
			return ok(o("last", last, "top", fans.isEmpty() ? "" : s(fans.get(0), "username")));
		}
		case "BookFans/BookFansList":
			return ok(fans(book));
		case "BookAudio/getBookAudioList": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject a : pick(arr("audios"), a -> book != null && a.get("book_id").getAsInt() == id(book))) {
				l.add(o("UserAudioId", s(a, "id"), "BookAudioId", s(a, "id"), "MenuId", a.get("menu_id"), "AudioTitle", s(a, "title"), "AudioUrl", base + "files/audio/" + s(a, "id") + ".wav",
						"GGId", s(a, "ggid"), "userName", s(users.get(s(a, "ggid")), "site_nick_name"), "userImage", face(s(a, "ggid")), "BookId", id(book),
						"BookName", s(book, "BookName"), "Webface", base + "files/cover/" + id(book) + "_60_80.png"));
			}
			return ok(page(l, q));
		}
		// account
		case "UserInf/loginNew": {
			JsonObject u = byName(q.getOrDefault("login_name", ""));
			if (u == null) return fail("403", "用户不存在");
			return s(u, "login_pwd").equals(q.get("login_pwd")) ? ok(s(u, "ggid")) : fail("402", "密码错误");
		}
		case "UserInf/sendCodeSMS": {
			String mobile = q.getOrDefault("mobile", "");
			if (!mobile.matches("1\\d{10}")) return fail("手机号格式不正确", "");
			if ("0".equals(q.get("type")) && byName(mobile) != null) return fail("该手机号已注册", "");
			String code = String.valueOf(100000 + random.nextInt(900000));
			String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
			smsCodes.put(mobile, code);
			smsTokens.put(token, new String[] { mobile, code });
			return ok(token);
		}
		case "UserInf/registerNew": { // mobileCode: the code the user typed; checkCode: the token sendCodeSMS gave
			String name = q.getOrDefault("login_name", "");
			String[] sms = smsTokens.get(q.get("checkCode"));
			if (sms == null || !sms[0].equals(name)) return fail("402", "请先获取验证码");
			if (!sms[1].equals(q.get("mobileCode"))) return fail("404", "验证码错误");
			if (byName(name) != null) return fail("403", "该手机号已注册");
			if (q.getOrDefault("login_pwd", "").length() < 6) return fail("405", "密码至少6位");
			String id = String.valueOf(nextId++);
			users.put(id, o("ggid", id, "login_name", name, "login_pwd", q.get("login_pwd"), "site_nick_name", name, "mobile", name, "level", 1, "doudou", 0));
			smsTokens.remove(q.get("checkCode"));
			return ok(o("ggid", id, "ggid_code", id));
		}
		case "UserInf/bindSCMobile": {
			String[] sms = smsTokens.get(q.get("checkCode"));
			if (user == null) return fail("no_login", "请先登录");
			if (sms == null || !sms[0].equals(q.get("mobile")) || !sms[1].equals(q.get("mobileCode"))) return fail("404", "验证码错误");
			user.addProperty("mobile", sms[0]);
			return ok("");
		}
		case "UserInf/getUserInfo":
			if (user == null) return fail("no_login", "");
			return ok(o("userName", s(user, "login_name"), "site_nick_name", s(user, "site_nick_name"), "level", user.get("level"),
					"all_grade", String.valueOf(orders(g).size() * 10), "next_grade", "100", "doudou", user.get("doudou"), "ggid_code", g,
					"face_pic", face(g), "ggid", g, "balance", balance(g), "has_user_info", "1", "isBindMobile", s(user, "mobile").isEmpty() ? 0 : 1,
					"userRecommendNum", votesLeft(g, user)));
		case "UserInf/qqloginWeb": // the sign-in services are not rebuilt: the page hands "failed" back to the app
		case "UserInf/sinaWeiboLoginWeb":
			return new String[] { "<html><body><p>" + key.substring(8) + "：第三方登录暂不可用，请使用账号密码登录。</p><script>reader."
					+ (key.endsWith("qqloginWeb") ? "qqLogin" : "sinaWeiboLogin") + "('failed');</script></body></html>" };
		case "UserInf/updateNickName":
			if (user == null || q.getOrDefault("newNickName", "").isEmpty()) return fail("no_login", "");
			user.addProperty("site_nick_name", q.get("newNickName"));
			return ok(q.get("newNickName"));
		case "UserInf/updateUserImg":
			if (user == null || file == null) return fail("no_login", "");
			faces.put(g, file);
			return new String[] { "1", "头像修改成功", face(g) };
		case "BookAudio/userCard": {
			String other = q.getOrDefault("usercardggid", g);
			JsonObject u = users.get(other);
			if (u == null) return fail("no_user", "");
			List<Integer> h = history.getOrDefault(other, new ArrayList<Integer>());
			List<JsonObject> audios = new ArrayList<JsonObject>();
			for (JsonObject a : pick(arr("audios"), a -> s(a, "ggid").equals(other))) {
				JsonObject b = books.get(a.get("book_id").getAsInt());
				audios.add(o("UserAudioId", a.get("id").getAsInt(), "BookAudioId", a.get("id").getAsInt(), "MenuId", a.get("menu_id"), "BookId", id(b),
						"AudioTitle", s(a, "title"), "AudioUrl", base + "files/audio/" + s(a, "id") + ".wav", "BookName", s(b, "BookName"),
						"Webface", base + "files/cover/" + id(b) + ".png", "userName", s(u, "site_nick_name"), "userImage", face(other), "GGId", other));
			}
			return ok(o("userImage", face(other), "userName", s(u, "site_nick_name"), "level", u.get("level"), "CollectCount", shelf(other).size(),
					"OrderCount", orders(other).size(), "AudioCount", audios.size(), "Fans", "0", "AudioList", audios.isEmpty() ? "no_data" : tree(audios).toString(),
					"readHistory", h.isEmpty() ? "no_data" : info(books.get(h.get(h.size() - 1)), other)));
		}
		case "UserInf/suggestion":
			suggestions.add(o("ggid", g, "suggest", q.getOrDefault("suggest", ""), "mobile", q.getOrDefault("mobile", ""), "time", now()));
			return ok(String.valueOf(suggestions.size()));
		// wallet and payment: nothing here ever pays; ErrorMsg of the lists is their total
		case "VipInf/userOrderMoney":
			return ok(String.valueOf(sum(orders(g), "pay_money")));
		case "UserInf/myRechargeSum":
			return ok(String.valueOf(sum(recharges(g), "money")));
		case "VipInf/userOrderList":
		case "UserInf/myRecharge": {
			List<JsonObject> l = new ArrayList<JsonObject>(key.startsWith("Vip") ? orders(g) : recharges(g));
			Collections.reverse(l);
			return new String[] { "1", String.valueOf(l.size()), tree(page(l, q)).toString() };
		}
		case "PayNew/qifuReq": {
			if (user == null) return fail("no_login", "");
			String id = "Q" + (nextId++);
			String money = q.getOrDefault("money", "0");
			String secKey = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
			payOrders.add(o("order_id", id, "ggid", g, "money", money, "status", "0", "guli", "0"));
			payKeys.put(id, secKey);
			return ok(o("product_name", "书币充值", "ret_params", id, "notify_url", base + "apkinfo/PayNew/pay_status", "mer_trade_code", id,
					"mer_code", "stand-in", "sec_key", secKey, "sign_type", "MD5", "sign", Integer.toHexString(id.hashCode()), "rec_amount", money));
		}
		case "securePay/createOrder": { // the 360-pay billing host: opens a pay token for the order, which stays unpaid
			List<JsonObject> l = pick(payOrders, p -> s(p, "order_id").equals(q.get("mer_trade_code")));
			if (l.isEmpty()) return new String[] { o("result_code", "1002", "result_msg", "no such order").toString() };
			JsonObject r = o("token", "T" + s(l.get(0), "order_id"), "seckey", Long.toHexString(random.nextLong() & Long.MAX_VALUE),
					"mer_trade_code", s(l.get(0), "order_id"), "rec_amount", q.getOrDefault("rec_amount", ""), "pay_status", "0");
			StringBuilder signed = new StringBuilder();
			for (String k : new java.util.TreeSet<String>(r.keySet())) {
				signed.append(signed.length() == 0 ? "" : "&").append(k).append("=").append(s(r, k));
			}
			r.addProperty("sign", md5(signed + payKeys.get(s(l.get(0), "order_id"))));
			return new String[] { o("result_code", "0000", "result_msg", "ok", "record", r).toString() };
		}
		case "PayNew/order_status": // status "0": not paid
		case "PayNew/pay_status":
			for (JsonObject p : payOrders) {
				if (s(p, "order_id").equals(q.get("out_order_id")) && s(p, "ggid").equals(g)) return ok(p);
			}
			return fail("no_order", "");
		case "PayNew/alipayReq":
		case "PayNew/index":
		case "PayNew/qifu":
			return new String[] { "<html><body><p>支付服务不可用：订单未支付。</p></body></html>" };
		case "About/detail":
			return new String[] { "<html><body><p>" + s(data.getAsJsonObject("pages"), q.getOrDefault("id", "")) + "</p></body></html>" };
		// sign-in, cards, activities, apps
		case "ActivityInf/monthSignInfo": {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.DAY_OF_MONTH, 1);
			List<JsonObject> days = new ArrayList<JsonObject>();
			for (int m = c.get(Calendar.MONTH); c.get(Calendar.MONTH) == m; c.add(Calendar.DAY_OF_MONTH, 1)) {
				String d = day(c.getTime());
				days.add(o("date", d, "weekday", String.valueOf(c.get(Calendar.DAY_OF_WEEK) - 1), "is_sign", marks.contains(g + "/sign/" + d) ? "1" : "0",
						"is_gift", c.get(Calendar.DAY_OF_MONTH) % 7 == 0 ? "1" : "0"));
			}
			return ok(o("banner", s(sign, "banner"), "month", today, "calendar", tree(days)));
		}
		case "ActivityInf/addSign": { // a past day of this month takes the month's card
			String d = q.getOrDefault("date", "");
			String card = g + "/doll/" + today.substring(0, 7);
			if (user == null || d.compareTo(today) > 0 || !d.startsWith(today.substring(0, 8))) return fail("4", "");
			if (marks.contains(g + "/sign/" + d)) return fail("2", "");
			boolean resign = d.compareTo(today) < 0;
			if (resign && !marks.remove(card)) return fail("3", "");
			marks.add(g + "/sign/" + d);
			user.addProperty("doudou", user.get("doudou").getAsInt() + sign.get("gift").getAsInt());
			return ok(o("is_resign", resign ? 1 : 0, "has_doll", marks.contains(card) ? "1" : "0", "unit", sign.get("unit"), "gift", sign.get("gift")));
		}
		case "ActivityInf/userDollList": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			Calendar c = Calendar.getInstance();
			for (c.add(Calendar.MONTH, -2); l.size() < 3; c.add(Calendar.MONTH, 1)) {
				String m = day(c.getTime()).substring(0, 7);
				l.add(o("month", m, "money", s(sign, "dollPrice"), "doll_pic", base + "files/img/doll" + m + ".png", "has_doll", marks.contains(g + "/doll/" + m) ? "1" : "0"));
			}
			return ok(l);
		}
		case "ActivityInf/buyDoll": {
			String m = q.getOrDefault("month", today.substring(0, 7));
			if (user == null) return fail("5", "");
			if (marks.contains(g + "/doll/" + m)) return fail("3", "");
			if (!pay(g, sign.get("dollPrice").getAsInt(), "3", "补签卡 " + m, 0)) return fail("2", "");
			marks.add(g + "/doll/" + m);
			return ok("1");
		}
		case "ActivityInf/signNotice":
			return ok(s(sign, "banner") + "：每日签到得" + s(sign, "gift") + (sign.get("unit").getAsInt() == 1 ? "书币" : "书豆"));
		case "ActivityInf/getPushAct3_2": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			long now = System.currentTimeMillis() / 1000;
			for (JsonObject a : arr("activities")) {
				long end = started + a.remove("days").getAsLong() * 86400;
				l.add(with(a, "add_time", started - 86400, "start_time", started - 86400, "end_time", end, "is_start", now <= end ? "1" : "0",
						"receive_time", claimed.getOrDefault(g + "/act/" + s(a, "id"), ""), "conditions", user != null ? "1" : "0"));
			}
			return ok(l);
		}
		case "ActivityInf/receivePushAct": // ErrorMsg "0": can't claim, "1": claimed before
		case "Application/downApplicationAddGift": {
			final boolean act = key.startsWith("Act");
			final String id = q.getOrDefault(act ? "id" : "app_id", "");
			List<JsonObject> item = pick(arr(act ? "activities" : "apps"), a -> s(a, "id").equals(id));
			if (user == null || item.isEmpty()) return fail("0", "");
			if (!marks.add(g + (act ? "/act/" : "/app/") + id)) return fail("1", "");
			if (act) claimed.put(g + "/act/" + id, now().substring(0, 16));
			user.addProperty("doudou", user.get("doudou").getAsInt() + num(s(item.get(0), act ? "doudou" : "guli"), 0));
			return ok(s(user, "doudou"));
		}
		case "Application/getApplicationList": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject a : arr("apps")) {
				l.add(with(a, "link", base + "files/apk/app" + s(a, "id") + ".apk", "logo", base + "files/img/app" + s(a, "id") + ".png",
						"addtime", started, "guli", marks.contains(g + "/app/" + s(a, "id")) ? "0" : s(a, "guli")));
			}
			return ok(o("explain", "下载应用领书豆", "top_item", tree(l.subList(0, Math.min(3, l.size()))), "list", tree(l)));
		}
		// messages
		case "Message/getUnReadMsgCount":
			return ok(String.valueOf(pick(messages, m -> s(m, "to").equals(g) && !m.get("read").getAsBoolean()).size()));
		case "Message/getMessageList": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject m : pick(messages, m -> s(m, "to").equals(g) || s(m, "from").equals(g))) {
				l.add(0, o("id", s(m, "id"), "desggid", s(m, s(m, "to").equals(g) ? "from" : "to"), "Content", s(m, "content"),
						"userName", s(users.get(s(m, "from")), "site_nick_name"), "userImage", face(s(m, "from")), "AddTime", s(m, "time"), "IsSys", 0));
				m.addProperty("read", m.get("read").getAsBoolean() || s(m, "to").equals(g));
			}
			return ok(page(l, q));
		}
		case "Message/addMessage": {
			if (user == null || !users.containsKey(q.get("desggid")) || content.isEmpty()) return fail("0", "");
			String id = String.valueOf(nextId++);
			messages.add(o("id", id, "from", g, "to", q.get("desggid"), "content", content, "time", now(), "read", false));
			return ok(id);
		}
		case "Message/delMessage": {
			final String id = q.getOrDefault("id", "");
			return messages.removeAll(pick(messages, m -> s(m, "id").equals(id) && (s(m, "to").equals(g) || s(m, "from").equals(g)))) ? ok("1") : fail("0", "0");
		}
		// book discussion
		case "BookComment/getHotTopic":
		case "BookComment/getHotTopicAll": {
			List<JsonObject> l = sorted(pick(posts, p -> book == null || s(p, "bookId").equals(String.valueOf(id(book)))), "zans");
			return l.isEmpty() ? fail("no_data", "") : ok(post(l.get(0), g));
		}
		case "BookComment/getBookTopicList":
		case "BookComment/getUserTopicList":
		case "BookComment/getALLTopicAll": {
			final boolean all = key.endsWith("ALLTopicAll");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject p : pick(posts, p -> all || (book != null ? s(p, "bookId").equals(String.valueOf(id(book))) : s(p, "ggid").equals(g)))) {
				l.add(0, post(p, g));
			}
			return ok(page(l, q));
		}
		case "BookComment/addTopic": {
			if (user == null || book == null || content.isEmpty()) return fail("no_login", "");
			JsonObject p = o("topicId", String.valueOf(nextId++), "bookId", String.valueOf(id(book)), "ggid", g, "topicName", "",
					"topicContent", content, "topicTime", now(), "topicType", 0);
			posts.add(p);
			return ok(post(p, g));
		}
		case "BookComment/supportTopic":
			if (user == null) return fail("no_login", "");
			return marks.add(g + "/zan/" + q.get("uid")) ? ok("1") : fail("is_hit", "");
		case "BookComment/getTopicCommentList": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject c : pick(comments, c -> s(c, "topic").equals(q.get("uid")))) {
				l.add(0, comment(c));
			}
			return ok(page(l, q));
		}
		case "BookComment/addComment": {
			if (user == null || content.isEmpty()) return fail("no_login", "");
			JsonObject c = o("id", String.valueOf(nextId++), "topic", q.getOrDefault("uid", ""), "ggid", g, "content", content, "time", now());
			comments.add(c);
			return ok(comment(c));
		}
		// topic circle
		case "Topic/getWeekTopic":
			return ok(topic(arr("topics").get(0)));
		case "Topic/getHotTopic":
		case "Topic/getGessYouLikeTopic":
		case "Topic/getJoinTopic": {
			final Set<String> types = shelfTypes(g);
			final boolean guess = key.endsWith("GessYouLikeTopic");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject t : pick(arr("topics"), t -> !guess || types.isEmpty() || types.contains(s(t, "ftype_id")))) {
				l.add(topic(t));
			}
			return ok(sorted(l, key.endsWith("JoinTopic") ? "people" : "count"));
		}
		case "Topic/getTopicReview": {
			List<JsonObject> l = pick(reviews, r -> s(r, "topic_id").equals(q.get("topic_id")));
			Collections.reverse(l);
			return ok(page(l, q));
		}
		case "Topic/saveReview": {
			if (user == null || content.isEmpty()) return fail("no_login", "");
			JsonObject r = o("id", String.valueOf(nextId++), "topic_id", q.getOrDefault("topic_id", ""), "add_time", now(), "user_name",
					s(user, "site_nick_name"), "author", g, "content", content, "user_level", user.get("level"), "img", face(g), "image_url", face(g));
			reviews.add(r);
			return ok(r);
		}
		default:
			return null;
		}
	}

	/** Bytes of a file under /files/, or null: images (PNG), apks, the text of a chapter the user may read. */
	byte[] file(String path, Map<String, String> q) {
		String face = path.replaceAll("^face/(.*)\\.png$", "$1");
		if (faces.containsKey(face)) return faces.get(face);
		if (path.endsWith(".png")) return path.startsWith("cover/") ? ApiServer.png(path, 60, 80) : ApiServer.png(path, 120, 60);
		if (path.endsWith(".apk")) return ApiServer.apk(path);
		if (path.startsWith("audio/")) { // a recording: silence as long as the audio says
			for (JsonObject a : arr("audios")) {
				if (path.equals("audio/" + s(a, "id") + ".wav")) return ApiServer.wav(a.get("seconds").getAsInt());
			}
		}
		String[] p = path.split("[/.]");
		if (p.length == 4 && p[0].equals("chapter")) {
			JsonObject b = books.get(num(p[1], 0));
			JsonObject c = chapter(b, num(p[2], 0));
			if (c != null && owns(who(q), b, c)) return s(c, "text").getBytes(java.nio.charset.StandardCharsets.UTF_8);
		}
		return null;
	}

	void credit(String ggid, int amount) {
		balances.put(ggid, balance(ggid) + amount);
		recharges(ggid).add(o("reach_time", now(), "info", "充值 " + amount, "money", amount));
	}

	int balance(String ggid) {
		return balances.getOrDefault(ggid, 0);
	}

	void addBook(int bookId, String name, String author, String ftypeId, String ftypeName, int sex) {
		JsonObject c = o("MenuName", "第一章", "text", name + "。", "time", now(), "MenuId", 1);
		JsonArray chapters = new JsonArray();
		chapters.add(c);
		books.put(bookId, o("BookId", bookId, "BookName", name, "Author", author, "FtypeId", ftypeId, "FtypeName", ftypeName, "sex", sex,
				"Tags", "", "Detail", "", "Wordsum", "1000", "Status", 0, "Wapallhit", "0", "SubmitTime", now(), "recom", new JsonArray(), "chapters", chapters));
	}

	void addChapter(int bookId, String name, String text, boolean vip) {
		JsonArray chapters = books.get(bookId).getAsJsonArray("chapters");
		chapters.add(o("MenuName", name, "text", text, "vip", vip, "time", now(), "MenuId", chapters.size() + 1));
	}

	void release(int versionCode, String versionName, String updateLog) {
		JsonObject v = data.getAsJsonObject("version");
		v.addProperty("versionCode", versionCode);
		v.addProperty("versionName", versionName);
		v.addProperty("updateLog", updateLog);
	}

	// ---- state

	private String who(Map<String, String> q) {
		String g = q.get("ggid");
		return g == null || g.isEmpty() || g.equals("null") || g.equals("0") ? "tourist" : g;
	}

	private LinkedHashMap<Integer, String> shelf(String g) {
		return shelves.computeIfAbsent(g, k -> new LinkedHashMap<Integer, String>());
	}

	private Set<String> shelfTypes(String g) {
		Set<String> types = new HashSet<String>();
		for (Integer id : shelf(g).keySet()) {
			types.add(s(books.get(id), "FtypeId"));
		}
		return types;
	}

	private List<JsonObject> orders(String g) {
		return orders.computeIfAbsent(g, k -> new ArrayList<JsonObject>());
	}

	private List<JsonObject> recharges(String g) {
		return recharges.computeIfAbsent(g, k -> new ArrayList<JsonObject>());
	}

	private void read(String g, int bookId) {
		List<Integer> h = history.computeIfAbsent(g, k -> new ArrayList<Integer>());
		h.remove(Integer.valueOf(bookId));
		h.add(bookId);
	}

	private JsonObject byName(String name) {
		List<JsonObject> l = pick(users.values(), u -> s(u, "login_name").equals(name) || (!name.isEmpty() && s(u, "mobile").equals(name)));
		return l.isEmpty() ? null : l.get(0);
	}

	private String face(String g) {
		return base + "files/face/" + g + ".png";
	}

	private List<JsonObject> all() {
		return new ArrayList<JsonObject>(books.values());
	}

	/** Sorted, largest first, by hits, collect (shelf count), new (last chapter time), zans or a numeric field. */
	private List<JsonObject> sorted(List<JsonObject> l, final String by) {
		List<JsonObject> r = new ArrayList<JsonObject>(l);
		r.sort((a, b) -> rank(b, by).compareTo(rank(a, by)));
		return r;
	}

	private String rank(JsonObject b, String by) {
		if (by.equals("new")) return s(last(b), "time");
		long n = by.equals("hits") ? num(s(b, "Wapallhit"), 0) : by.equals("collect") ? collects(id(b))
				: by.equals("zans") ? pick(marks, m -> m.endsWith("/zan/" + s(b, "topicId"))).size() : b.get(by).getAsLong();
		return String.format("%012d", n);
	}

	private int collects(int bookId) {
		return pick(shelves.values(), m -> m.containsKey(bookId)).size();
	}

	/** A book as the app's BookInfo reads it, seen by user g. */
	private JsonObject info(JsonObject b, String g) {
		JsonObject last = last(b);
		int free = 0;
		for (JsonObject c : chapters(b)) {
			free = vip(c) ? free : c.get("MenuId").getAsInt();
		}
		JsonObject o = with(b, "Webface", base + "files/cover/" + id(b) + "_60_80.png", "url", base + "files/banner/" + id(b) + ".png",
				"title", s(b, "BookName"), "MaxMenuId", last.get("MenuId"), "NewMenu", s(last, "MenuName"), "MaxMenuTime", s(last, "time"),
				"IsNewMenuVip", vip(last) ? 1 : 0, "IsNewMenuHasOrder", owns(g, b, last), "free_web_max_menu_id", free,
				"Wapallcollect", String.valueOf(collects(id(b))));
		o.remove("chapters");
		o.remove("recom");
		o.remove("price");
		String added = shelf(g).get(id(b));
		return added == null ? o : with(o, "CollectTime", added, "IsNewUpdate", s(last, "time").compareTo(added) >= 0 ? 1 : 0);
	}

	private List<JsonObject> infos(List<JsonObject> l, String g) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject b : l) {
			r.add(info(b, g));
		}
		return r;
	}

	private List<JsonObject> links(String name, String img) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject e : arr(name)) {
			l.add(with(e, "imgurl", base + "files/" + img + "/" + l.size() + ".png", "url", s(e, "type").equals("url") ? base + s(e, "url") : s(e, "url")));
		}
		return l;
	}

	private List<JsonObject> chapters(JsonObject b) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement c : b.getAsJsonArray("chapters")) {
			l.add(c.getAsJsonObject());
		}
		return l;
	}

	private JsonObject last(JsonObject b) {
		List<JsonObject> c = chapters(b);
		return c.get(c.size() - 1);
	}

	private JsonObject chapter(JsonObject b, int menuId) {
		return b == null || menuId < 1 || menuId > chapters(b).size() ? null : chapters(b).get(menuId - 1);
	}

	private boolean vip(JsonObject c) {
		return c.has("vip") && c.get("vip").getAsBoolean();
	}

	private boolean owns(String g, JsonObject b, JsonObject c) {
		return !vip(c) || marks.contains(g + "/" + id(b) + "/" + c.get("MenuId"));
	}

	/** Chapters from menuId on: 1, 10, 50 of them or all; empty when fewer remain than asked. */
	private List<JsonObject> range(JsonObject b, int menuId, String type) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		int n = type.equals("all") ? Integer.MAX_VALUE : num(type, 1);
		for (int m = menuId; chapter(b, m) != null && l.size() < n; m++) {
			l.add(chapter(b, m));
		}
		return n != Integer.MAX_VALUE && l.size() < n ? new ArrayList<JsonObject>() : l;
	}

	private int votesLeft(String g, JsonObject user) {
		final String today = day(new Date());
		return user.get("level").getAsInt() - sum(pick(votes, v -> s(v, "ggid").equals(g) && s(v, "day").equals(today)), "num");
	}

	private int cost(String g, JsonObject b, List<JsonObject> l) {
		int price = b != null && b.has("price") ? b.get("price").getAsInt() : 10;
		return pick(l, c -> !owns(g, b, c)).size() * price;
	}

	/** Buys the chapters not yet owned, from the balance; false when it doesn't cover them. */
	private boolean buy(String g, JsonObject b, List<JsonObject> l) {
		int cost = cost(g, b, l);
		if (cost > 0 && !pay(g, cost, "1", "订阅《" + s(b, "BookName") + "》" + l.size() + "章", id(b))) return false;
		for (JsonObject c : l) {
			marks.add(g + "/" + id(b) + "/" + c.get("MenuId"));
		}
		return true;
	}

	private boolean pay(String g, int amount, String type, String info, int bookId) {
		if (!users.containsKey(g) || balance(g) < amount) return false;
		balances.put(g, balance(g) - amount);
		orders(g).add(o("add_time", now(), "order_type", type, "info", info, "pay_money", String.valueOf(amount), "book_id", String.valueOf(bookId)));
		return true;
	}

	private List<JsonObject> fans(JsonObject book) {
		Map<String, Integer> totals = new LinkedHashMap<String, Integer>();
		for (JsonObject r : pick(rewards, r -> book != null && r.get("book").getAsInt() == id(book))) {
			totals.merge(s(r, "ggid"), r.get("amount").getAsInt(), Integer::sum);
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (Map.Entry<String, Integer> e : totals.entrySet()) {
			JsonObject u = users.get(e.getKey());
			l.add(o("sick", "", "userLevel", u.get("level"), "userImage", face(e.getKey()), "username", s(u, "site_nick_name"), "ggid", e.getKey(),
					"total", String.valueOf(e.getValue())));
		}
		return sorted(l, "total");
	}

	private JsonObject post(JsonObject p, String g) {
		JsonObject u = users.get(s(p, "ggid"));
		JsonObject b = books.get(num(s(p, "bookId"), 0));
		boolean zan = marks.contains(g + "/zan/" + s(p, "topicId"));
		String cover = base + "files/cover/" + s(p, "bookId") + ".png";
		return with(p, "zanCount", num(rank(p, "zans"), 0), "commentCount", pick(comments, c -> s(c, "topic").equals(s(p, "topicId"))).size(),
				"isZan", zan, "enableZan", !zan, "userName", s(u, "site_nick_name"), "userImage", face(s(p, "ggid")), "userLevel", u == null ? 0 : u.get("level").getAsInt(),
				"topicFrom", s(b, "BookName"), "BookName", s(b, "BookName"), "bookName", s(b, "BookName"), "Webface", cover, "bookImage", cover);
	}

	private JsonObject comment(JsonObject c) {
		JsonObject u = users.get(s(c, "ggid"));
		return o("commentId", s(c, "id"), "commentContent", s(c, "content"), "ggid", s(c, "ggid"), "userLevel", u.get("level"),
				"userName", s(u, "site_nick_name"), "userImage", face(s(c, "ggid")), "commentDate", s(c, "time"), "replyUserString", "");
	}

	private JsonObject topic(JsonObject t) {
		List<JsonObject> l = pick(reviews, r -> s(r, "topic_id").equals(s(t, "topic_id")));
		Set<String> people = new HashSet<String>();
		for (JsonObject r : l) {
			people.add(s(r, "author"));
		}
		JsonObject b = books.get(t.get("book_id").getAsInt());
		String img = base + "files/topic/" + s(t, "id") + ".png";
		JsonObject o = with(t, "count", l.size(), "people", String.valueOf(people.size()), "img", img, "image_url", img, "add_time", now(),
				"book_name", s(b, "BookName"));
		return b == null ? o : with(o, "bookInfo", info(b, "tourist"));
	}

	// ---- small helpers

	private String[] ok(Object content) {
		if (content instanceof List) {
			content = tree((List<JsonObject>) content);
		}
		return new String[] { "1", "", content instanceof String ? (String) content : content.toString() };
	}

	private static String[] fail(String err, String content) {
		return new String[] { "0", err, content };
	}

	private static <T> List<T> pick(Collection<T> l, Predicate<T> p) {
		List<T> r = new ArrayList<T>();
		for (T t : l) {
			if (p.test(t)) r.add(t);
		}
		return r;
	}

	private List<JsonObject> arr(String name) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray(name)) {
			l.add(e.getAsJsonObject().deepCopy());
		}
		return l;
	}

	private JsonArray tree(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a;
	}

	private JsonArray list(JsonObject... items) {
		return tree(java.util.Arrays.asList(items));
	}

	private List<JsonObject> page(List<JsonObject> l, Map<String, String> q) {
		int ps = i(q, "ps", 0);
		int pn = Math.max(1, i(q, "pn", 1));
		return ps <= 0 ? l : l.subList(Math.min(l.size(), (pn - 1) * ps), Math.min(l.size(), pn * ps));
	}

	private int sum(List<JsonObject> l, String field) {
		int n = 0;
		for (JsonObject o : l) {
			n += num(s(o, field), 0);
		}
		return n;
	}

	/** A JSON object from key, value pairs. */
	private JsonObject o(Object... kv) {
		return with(new JsonObject(), kv);
	}

	/** A copy of o with the key, value pairs set. */
	private JsonObject with(JsonObject o, Object... kv) {
		JsonObject r = o.deepCopy();
		for (int n = 0; n < kv.length; n += 2) {
			r.add((String) kv[n], kv[n + 1] instanceof JsonElement ? (JsonElement) kv[n + 1] : gson.toJsonTree(kv[n + 1]));
		}
		return r;
	}

	private static String s(JsonObject o, String field) {
		if (o == null || !o.has(field) || o.get(field).isJsonNull()) return "";
		JsonElement v = o.get(field);
		return v.isJsonPrimitive() ? v.getAsString() : v.toString();
	}

	private static int id(JsonObject b) {
		return b.get("BookId").getAsInt();
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static int i(Map<String, String> q, String key, int def) {
		return q.containsKey(key) ? num(q.get(key), def) : def;
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String day(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}
}
