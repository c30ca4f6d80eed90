/*
 * Replacement API server: a small working stand-in for the app's web APIs on hosts ending in
 * .example, which can't be had here. The app reaches it as an HTTP proxy (-Dhttp.proxyHost /
 * -Dhttp.proxyPort), so requests arrive with absolute URIs; it routes on the path and the
 * "method" parameter, whatever the host. Answers are computed from stubs/server/catalog.json and
 * from what users add while it runs (Store). Billing answers unpaid: no endpoint confirms an order
 * or makes a user a member; only a test may, through store(). See stubs/server/README.md.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class ApiServer implements HttpHandler {
	/** One route: the answer (a JSONObject, an HTML String or file bytes) to the given parameters. */
	interface Route {
		Object answer(Map<String, String> p) throws Exception;
	}

	static final String IMG = "http://api.music-site.example/images/";
	static final String MEDIA = "http://www.music-site.example/media/";
	static final String TUNES = "http://api.tunes.example/";
	/** Skin files that util/SkinUtil and ui/activity/SkinActivity read from an unpacked skin. */
	static final String[] SKIN_FILES = {"skin_bg.png", "skin_tab_bg.png", "skin_online_tab_bg.png",
			"tab_mymusic.png", "tab_mymusic_press.png", "setting_bg.png", "setting_item_bg.png",
			"mymusic_local.png", "mymusic_collect.png", "mymusic_download.png", "mymusic_history.png",
			"mymusic_mymenu.png"};

	private static final Map<Integer, ApiServer> RUNNING = new HashMap<Integer, ApiServer>();
	private static Store store;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Store s;

	/** The in-memory data: the catalog and everything users add while the server runs. */
	public static final class Store {
		public final JSONObject catalog;
		/** Accounts by phone: userid, username, pass, imei, memberid ("100" ordinary), nickname, ... */
		public final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
		/** "phone|typeid|id|identityid": typeid 1 song, 2 singer, 3 album; identityid 1 collect, 2 recommend, 3 follow. */
		public final Set<String> marks = new LinkedHashSet<String>();
		/** Comments added at run time, by song/MV id ("o" + Vid for the original contest). */
		public final Map<String, JSONArray> comments = new HashMap<String, JSONArray>();
		public final List<JSONObject> feedback = new ArrayList<JSONObject>();
		/** Added click counts ("v|id" videos) and votes ("p|id" players, "o|id" originals). */
		public final Map<String, Integer> counts = new HashMap<String, Integer>();
		/** "kind|phone|id" of each vote cast, "userid|songid" of each download granted. */
		public final Set<String> voters = new LinkedHashSet<String>(), downloads = new LinkedHashSet<String>();
		/** Pay orders: never confirmed by the server. */
		public final List<JSONObject> orders = new ArrayList<JSONObject>();
		/** "userid|liveid" of paid live programmes: empty unless a test adds one. */
		public final Set<String> paidLives = new LinkedHashSet<String>();

		Store(JSONObject catalog) {
			this.catalog = catalog;
		}

		public JSONObject user(String phone) {
			return users.get(phone);
		}

		JSONObject userById(String id) {
			for (JSONObject u : users.values())
				if (u.optString("userid").equals(id))
					return u;
			return null;
		}

		int marked(String typeid, String id, String identity) {
			int n = 0;
			for (String m : marks)
				if (m.endsWith("|" + typeid + "|" + id + "|" + identity))
					n++;
			return n;
		}

		void add(String key, int n) {
			Integer c = counts.get(key);
			counts.put(key, (c == null ? 0 : c) + n);
		}

		int count(String key) {
			Integer c = counts.get(key);
			return c == null ? 0 : c;
		}
	}

	private ApiServer(Store s) {
		this.s = s;
		// new API (*.do) and the account/pay calls
		routes.put("keywords_search", this::search);
		routes.put("GetRecInfo", this::recommend);
		routes.put("GetRankSongsList", this::charts);
		routes.put("GetCelebrityById", this::singerDetail);
		routes.put("GetAlbumById", this::albumDetail);
		routes.put("GetSongsList", p -> newList(songs(p.get("typeid")), "1", p));
		routes.put("GetAlbumList", p -> newList(filter(arr("albums"), "cat", p.get("typeid")), "3", p));
		routes.put("GetCelebrityList", p -> newList(filter(arr("singers"), "type", p.get("typeid")), "2", p));
		routes.put("Online_Category_List", this::categories);
		routes.put("Get_Mv_List", this::mvList);
		routes.put("UpdateClick_ById", this::click);
		routes.put("Play_Live", this::playLive);
		routes.put("Get_Live_PayType", p -> state(s.catalog.optString("livePayType"), "ok"));
		routes.put("GetAdList", this::ads);
		routes.put("GetCommentList", this::commentList);
		routes.put("SendComment", this::sendComment);
		routes.put("collectByPhone", this::collect);
		routes.put("collectList", this::collectList);
		routes.put("DelMycollectByphone", this::uncollect);
		routes.put("mycollect_num", p -> ok(new JSONArray().put(new JSONObject().put("returnmsg",
				String.valueOf(mine(p.get("phone"), null).size())))));
		routes.put("Active_UserEntry_new", this::register);
		routes.put("Active_UserLogin", this::login);
		routes.put("Back_Login_State", this::loginState);
		routes.put("Update_Userinfo", this::updateUser);
		routes.put("Return_Memberid", this::memberId);
		routes.put("Down_Vip", this::downVip);
		routes.put("Back_Vip_Type", p -> ok(arr("vipTypes")));
		routes.put("Back_Pay_type", p -> ok(images(arr("payTypes"), "payphoto", "pay")));
		routes.put("Update_Vip", p -> order(p.get("userId"), p));
		routes.put("Play_live_Pay", p -> order(p.get("userId"), p));
		routes.put("Live_Is_Pay", p -> state(s.paidLives.contains(p.get("userid") + "|" + p.get("liveid")) ? "1" : "0", "未付费"));
		// old API (main.ashx)
		routes.put("get_rec_songs", this::recSongs);
		routes.put("get_rank_list", p -> old(songsIn("lang", "0".equals(p.get("ids")) ? null : p.get("ids")), "1", "1", p));
		routes.put("get_album_list", p -> old(filter(arr("albums"), "cat", p.get("ids")), p.get("identity_id"), "3", p));
		routes.put("get_singer_list", p -> old(filter(arr("singers"), "type", p.get("ids")), p.get("identity_id"), "2", p));
		routes.put("Index_AlbumsSingers", p -> "1".equals(p.get("requestType"))
				? old(list(arr("singers")), "2", "2", p) : old(list(arr("albums")), "5", "3", p));
		routes.put("Update_Click", p -> {
			s.add("v|" + p.get("id"), 1);
			return ret("ok");
		});
		routes.put("song_mycollect", p -> ret(mark(p.get("phone"), "1", song(p.get("sid")).optString("id"), "1") ? "ok" : "1"));
		routes.put("song_reccount", p -> ret(mark(p.get("phone"), "1", song(p.get("sid")).optString("id"), "2") ? "ok"
				: p.get("phone") == null || p.get("phone").isEmpty() ? "请先登录" : "您已经推荐过这首歌了"));
		routes.put("feedback_back", this::feedback);
		routes.put("Change_Style", this::skins);
		// contest (PrairieMusic.ashx) and original contest (GetActiveInfo.ashx)
		routes.put("Active_song", this::players);
		routes.put("Active_PlayerSong", this::playerSongs);
		routes.put("Active_PlayerLyric", this::playerLyrics);
		routes.put("Active_PlayerComment", p -> body(player(p.get("pid")).getJSONArray("comments")));
		routes.put("Active_Get", this::news);
		routes.put("Active_Vote", this::vote);
		routes.put("get_vote_list2", this::originals);
		routes.put("get_vote_detail2", this::originalDetail);
		routes.put("vote_messagelist2", this::originalComments);
		routes.put("vote_addmessage2", this::addOriginalComment);
		routes.put("update_votenumber2", this::originalVote);
		// pages and files, by file name or extension
		routes.put("ChinaAppVer.aspx", this::version);
		routes.put("payWap.aspx", p -> "<html><body><h3>支付服务不可用</h3><p>订单 " + p.get("orderFromid")
				+ " 未确认，未付款。</p></body></html>");
		routes.put(".mp3", this::mp3);
		routes.put(".lrc", p -> song(p.get("_name")).getString("lrc").getBytes(StandardCharsets.UTF_8));
		routes.put(".png", p -> png(new Color(200, 200, 200), 64));
		routes.put(".jpg", routes.get(".png"));
		routes.put(".zip", this::skinZip);
		routes.put(".apk", this::apk);
		routes.put(".html", this::newsPage);
	}

	// ---------------------------------------------------------------- start

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		store = load(args.length > 1 ? args[1] : "stubs/server/catalog.json");
		if (ensureStarted(port) == null)
			throw new BindException("port " + port + " is in use");
		System.out.println("Replacement API server on http://127.0.0.1:" + port + "/ (use it as the HTTP proxy)");
	}

	/** Starts the server in this JVM on the port, unless it already runs; null when another process holds the port. */
	public static synchronized ApiServer ensureStarted(int port) {
		if (RUNNING.containsKey(port))
			return RUNNING.get(port);
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			ApiServer server = new ApiServer(store());
			http.createContext("/", server);
			http.start();
			RUNNING.put(port, server);
			return server;
		} catch (IOException e) {
			return null;
		}
	}

	/** The in-memory data of the servers in this JVM, loaded from the shipped catalog on first use. */
	public static synchronized Store store() {
		if (store == null)
			store = load("stubs/server/catalog.json");
		return store;
	}

	private static Store load(String path) {
		try {
			return new Store(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("cannot read the catalog " + Paths.get(path).toAbsolutePath(), e);
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Object out;
		int code = 200;
		try {
			Map<String, String> p = params(ex);
			String path = ex.getRequestURI().getPath(), file = path.substring(path.lastIndexOf('/') + 1);
			int dot = file.lastIndexOf('.');
			p.put("_name", dot < 0 ? file : file.substring(0, dot));
			String ext = dot < 0 ? "" : file.substring(dot).toLowerCase();
			Route r = ext.equals(".do") || ext.equals(".ashx") ? routes.get(p.get("method"))
					: routes.containsKey(file) ? routes.get(file) : routes.get(ext);
			if (r == null) {
				code = 404;
				out = fail("no such request: " + path + " method=" + p.get("method"));
			} else {
				synchronized (s) {
					out = r.answer(p);
				}
			}
		} catch (Exception e) {
			code = e instanceof IllegalArgumentException ? 404 : 500;
			out = fail(String.valueOf(e.getMessage()));
		}
		byte[] bytes = out instanceof byte[] ? (byte[]) out : out.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", out instanceof JSONObject ? "application/json; charset=utf-8"
				: out instanceof String ? "text/html; charset=utf-8" : "application/octet-stream");
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	/** Query parameters plus, for a POST, the form-encoded body. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; )
			body.write(buf, 0, n);
		for (String part : ((q == null ? "" : q) + "&" + body.toString("UTF-8")).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
		}
		return p;
	}

	// ---------------------------------------------------------------- envelopes

	/** New API: {"state":"1","msg":"ok","num":count,"data":data}. */
	static JSONObject ok(Object data) throws JSONException {
		int n = data instanceof JSONArray ? ((JSONArray) data).length() : 1;
		return new JSONObject().put("state", "1").put("msg", "ok").put("num", String.valueOf(n)).put("data", data);
	}

	static JSONObject state(String state, String msg) throws JSONException {
		return new JSONObject().put("state", state).put("msg", msg).put("num", "0").put("data", new JSONArray());
	}

	static JSONObject fail(String msg) {
		try {
			return state("0", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Old, contest and skin APIs: {"body":[...]}. */
	static JSONObject body(Object list) throws JSONException {
		return new JSONObject().put("body", list instanceof JSONArray ? list : new JSONArray((List<?>) list));
	}

	static JSONObject ret(String msg) throws JSONException {
		return body(new JSONArray().put(new JSONObject().put("returnMsg", msg)));
	}

	/** Original contest: {"msg":"1","msgbox":text, key:value}; msg "0" is a refusal shown as msgbox. */
	static JSONObject orig(String msg, String box, String key, Object value) throws JSONException {
		return new JSONObject().put("msg", msg).put("msgbox", box).putOpt(key, value);
	}

	// ---------------------------------------------------------------- catalog helpers

	JSONArray arr(String key) {
		return s.catalog.optJSONArray(key);
	}

	static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.optJSONObject(i));
		return l;
	}

	/** Items whose field equals value; all of them when value is null or empty. */
	static List<JSONObject> filter(JSONArray a, String field, String value) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : list(a))
			if (value == null || value.isEmpty() || o.optString(field).equals(value))
				l.add(o);
		return l;
	}

	JSONObject find(String key, String id) {
		for (JSONObject o : list(arr(key)))
			if (o.optString(o.has("id") ? "id" : o.has("Id") ? "Id" : "Vid").equals(id))
				return o;
		throw new IllegalArgumentException("no " + key + " with id " + id);
	}

	JSONObject song(String id) throws JSONException {
		for (JSONObject o : list(arr("songs")))
			if (o.optString("id").equals(id))
				return o;
		for (JSONObject pl : list(arr("players")))
			for (JSONObject o : list(pl.getJSONArray("songs")))
				if (o.optString("id").equals(id))
					return new JSONObject().put("id", o.get("id")).put("name", o.getString("name")).put("_author", pl.getString("userName"));
		throw new IllegalArgumentException("no song " + id);
	}

	JSONObject player(String id) {
		for (JSONObject o : list(arr("players")))
			if (o.optString("id").equals(id))
				return o;
		throw new IllegalArgumentException("no player " + id);
	}

	List<JSONObject> songs(String cat) {
		return filter(arr("songs"), "cat", cat);
	}

	List<JSONObject> songsIn(String field, String value) {
		return filter(arr("songs"), field, value);
	}

	/** A count of an item of the given typeid: the catalog's base plus what users added. */
	int n(String typeid, JSONObject o, String field) {
		String id = o.optString("id");
		int base = o.optInt(field);
		if (field.equals("clicks"))
			return base + s.count("v|" + id);
		if (field.equals("recs"))
			return base + s.marked(typeid, id, "2");
		if (field.equals("cols"))
			return base + s.marked(typeid, id, "1");
		return base + s.marked(typeid, id, "1") + s.marked(typeid, id, "3");
	}

	/** Sorted by orderFields: 1 clicks, 2 recommends, 3 collects, 4 name, 5 date (newest first). */
	List<JSONObject> sorted(List<JSONObject> l, String order, final String typeid) {
		final String o = order == null || order.isEmpty() ? "1" : order;
		List<JSONObject> r = new ArrayList<JSONObject>(l);
		if (o.equals("4"))
			Collections.sort(r, Comparator.comparing((JSONObject x) -> x.optString("name")));
		else if (o.equals("5"))
			Collections.sort(r, Comparator.comparing((JSONObject x) -> x.optString("date")).reversed());
		else {
			final String f = o.equals("2") ? "recs" : o.equals("3") ? "cols" : "clicks";
			Collections.sort(r, Comparator.comparing((JSONObject x) -> -n(typeid, x, f)));
		}
		return r;
	}

	/** One page by rowNum (a page number from `first`) and selCount. */
	static List<JSONObject> page(List<JSONObject> l, Map<String, String> p, int first) {
		int size = Integer.parseInt(p.containsKey("selCount") ? p.get("selCount") : "25");
		int from = Math.max(0, Integer.parseInt(p.containsKey("rowNum") ? p.get("rowNum") : String.valueOf(first)) - first) * size;
		return from >= l.size() ? new ArrayList<JSONObject>() : l.subList(from, Math.min(l.size(), from + size));
	}

	static String img(String kind, Object id) {
		return IMG + kind + "/" + id + ".png";
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static JSONArray images(JSONArray a, String key, String kind) throws JSONException {
		JSONArray r = new JSONArray();
		for (JSONObject o : list(a))
			r.put(new JSONObject(o.toString()).put(key, img(kind, o.opt("id"))));
		return r;
	}

	// ---------------------------------------------------------------- the app's objects

	JSONObject music(JSONObject m) throws JSONException {
		JSONObject singer = find("singers", m.getString("singer")), album = find("albums", m.getString("album"));
		return new JSONObject().put("id", m.getInt("id")).put("name", m.getString("name"))
				.put("author", singer.getString("name")).put("authorid", singer.getString("id"))
				.put("album", album.getString("name")).put("photourl", img("album", album.getString("id")))
				.put("url", MEDIA + "music/mp3/" + m.get("id") + ".mp3").put("lyric", MEDIA + "music/lrc/" + m.get("id") + ".lrc")
				.put("languageid", m.getString("lang"));
	}

	JSONObject album(JSONObject a) throws JSONException {
		return new JSONObject().put("id", a.getString("id")).put("name", a.getString("name"))
				.put("singer", find("singers", a.getString("singer")).getString("name"))
				.put("photourl", img("album", a.getString("id"))).put("introduce", a.getString("introduce"));
	}

	JSONObject singer(JSONObject g) throws JSONException {
		String id = g.getString("id");
		return new JSONObject().put("id", id).put("name", g.getString("name")).put("photourl", img("singer", id))
				.put("nation", g.getString("nation")).put("type", g.getString("type")).put("area", g.getString("area"))
				.put("songs_count", songsIn("singer", id).size()).put("albums_count", filter(arr("albums"), "singer", id).size())
				.put("fancount", n("2", g, "fans")).put("reccount", n("2", g, "recs")).put("colcount", n("2", g, "cols"))
				.put("sinformation", g.getString("sinformation"));
	}

	JSONObject video(JSONObject v) throws JSONException {
		String id = v.getString("id"), today = now().substring(0, 11), start = v.optString("start", "00:00");
		JSONArray c = s.comments.get(id);
		return new JSONObject().put("id", id).put("name", v.getString("name")).put("author", v.getString("author"))
				.put("content", v.getString("content")).put("datetime", v.optString("date", today.trim()))
				.put("language", "ch").put("clickcount", String.valueOf(n("v", v, "clicks")))
				.put("photourl", img("mv", id)).put("url", MEDIA + "mv/" + id + ".mp4")
				.put("endtime", today + v.optString("end", "23:59") + ":00").put("st", today + start + ":00")
				.put("start", start).put("week", v.optString("week", "每天 " + start)).put("length", v.optString("length", ""))
				.put("commentcount", String.valueOf(c == null ? 0 : c.length())).put("playbackfilename", "")
				.put("trailerfilename", "").put("stateimg", img("state", id)).put("state", v.has("week") ? "1" : "0")
				.put("playtime", now()).put("systime", now());
	}

	JSONArray view(List<JSONObject> l, String typeid) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject o : l)
			a.put(typeid.equals("1") ? music(o) : typeid.equals("2") ? singer(o) : typeid.equals("3") ? album(o) : video(o));
		return a;
	}

	// ---------------------------------------------------------------- new API

	JSONObject search(Map<String, String> p) throws JSONException {
		String t = p.get("typeid"), k = p.containsKey("keywords") ? p.get("keywords").trim().toLowerCase() : "";
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject o : list(arr(t.equals("2") ? "singers" : t.equals("3") ? "albums" : "songs"))) {
			String text = o.getString("name") + " " + (o.has("singer") ? find("singers", o.getString("singer")).getString("name") : "")
					+ " " + (o.has("album") ? find("albums", o.getString("album")).getString("name") : "");
			if (text.toLowerCase().contains(k))
				hits.add(o);
		}
		return ok(view(page(sorted(hits, "1", t), p, 1), t));
	}

	JSONObject recommend(Map<String, String> p) throws JSONException {
		int top = Integer.parseInt(p.containsKey("top") ? p.get("top") : "6");
		List<JSONObject> mvs = filter(arr("videos"), "kind", "mv");
		return ok(new JSONObject().put("recommend_hot_music", view(head(sorted(list(arr("songs")), "1", "1"), top), "1"))
				.put("recommend_new_music", view(head(sorted(list(arr("songs")), "5", "1"), top), "1"))
				.put("recommend_shelves_music", view(head(sorted(list(arr("albums")), "5", "3"), top), "3"))
				.put("musician", view(head(sorted(list(arr("singers")), "2", "2"), top), "2"))
				.put("mv", view(head(sorted(mvs, "2", "v"), top), "v")));
	}

	static List<JSONObject> head(List<JSONObject> l, int n) {
		return l.subList(0, Math.min(n, l.size()));
	}

	JSONObject charts(Map<String, String> p) throws JSONException {
		JSONArray r = new JSONArray();
		for (JSONObject c : filter(arr("charts"), "id", p.get("id")))
			r.put(new JSONObject().put("id", c.getString("id")).put("title", c.getString("title"))
					.put("smallphoto", img("rank", c.getString("id"))).put("largephoto", img("rank/large", c.getString("id")))
					.put("ranksong", view(page(sorted(songsIn("lang", c.getString("lang")), c.getString("order"), "1"), p, 1), "1")));
		return ok(r);
	}

	JSONObject singerDetail(Map<String, String> p) throws JSONException {
		String id = p.get("id");
		boolean first = !p.containsKey("rowNum") || Integer.parseInt(p.get("rowNum")) <= 1;
		return ok(new JSONObject().put("info", new JSONArray().put(singer(find("singers", id))))
				.put("songlist", view(page(sorted(songsIn("singer", id), "5", "1"), p, 1), "1"))
				.put("albumlist", first ? view(sorted(filter(arr("albums"), "singer", id), "5", "3"), "3") : new JSONArray()));
	}

	JSONObject albumDetail(Map<String, String> p) throws JSONException {
		String id = p.get("id");
		return ok(new JSONObject().put("info", new JSONArray().put(album(find("albums", id))))
				.put("songlist", view(page(songsIn("album", id), p, 1), "1")));
	}

	JSONObject newList(List<JSONObject> l, String typeid, Map<String, String> p) throws JSONException {
		JSONArray a = view(page(sorted(l, p.get("orderFields"), typeid), p, 1), typeid);
		return a.length() == 0 ? state("0", "暂无数据") : ok(a);
	}

	JSONObject categories(Map<String, String> p) throws JSONException {
		return ok(images(new JSONArray(filter(arr("categories"), "typeid", p.get("typeid"))), "photourl", "category"));
	}

	JSONObject mvList(Map<String, String> p) throws JSONException {
		List<JSONObject> l = p.containsKey("typeid") ? filter(arr("videos"), "cat", p.get("typeid")) : filter(arr("videos"), "kind", "mv");
		JSONArray a = view(page(sorted(l, p.containsKey("typeid") ? "5" : "2", "v"), p, 1), "v");
		return a.length() == 0 ? state("0", "暂无数据") : ok(a);
	}

	JSONObject click(Map<String, String> p) throws JSONException {
		JSONObject v = video(p.get("id"));
		s.add("v|" + p.get("id"), 1);
		return state("1", "ok").put("num", String.valueOf(n("v", v, "clicks")));
	}

	/** An MV or a live programme by id. */
	JSONObject video(String id) {
		for (JSONObject o : list(arr("videos")))
			if (o.optString("id").equals(id))
				return o;
		return find("lives", id);
	}

	JSONObject playLive(Map<String, String> p) throws JSONException {
		JSONArray lives = view(list(arr("lives")), "v");
		JSONObject d = new JSONObject().put("rlive", lives);
		if ("2".equals(p.get("typeid")))
			d.put("live", lives);
		else
			d.put("recommend", view(sorted(filter(arr("videos"), "kind", "mv"), "2", "v"), "v"))
					.put("nadam", view(sorted(filter(arr("videos"), "kind", "nadam"), "5", "v"), "v"))
					.put("sports", view(sorted(filter(arr("videos"), "kind", "sports"), "5", "v"), "v"));
		return ok(d);
	}

	JSONObject ads(Map<String, String> p) throws JSONException {
		String pos = p.containsKey("showposition") ? p.get("showposition") : p.get("typeid");
		JSONArray r = new JSONArray();
		for (JSONObject a : filter(arr("ads"), "showposition", pos))
			r.put(new JSONObject(a.toString()).put("langtype", "ch").put("appto", "1").put("imgpath", img("ad", a.get("id")))
					.put("type", "1").put("addtime", "2016-07-01").put("adminid", "1").put("clickcount", "0").put("isshow", "1"));
		return ok(r);
	}

	JSONObject commentList(Map<String, String> p) throws JSONException {
		JSONArray c = s.comments.get(p.get("songid"));
		List<JSONObject> l = c == null ? new ArrayList<JSONObject>() : list(c);
		Collections.reverse(l);
		return ok(new JSONArray(page(l, p, 1))).put("state", 1).put("num", String.valueOf(l.size()));
	}

	JSONObject sendComment(Map<String, String> p) throws JSONException {
		JSONObject u = s.userById(p.get("userid"));
		String text = p.containsKey("content") ? p.get("content").trim() : "";
		if (u == null)
			return state("0", "请先登录");
		if (text.isEmpty())
			return state("0", "评论内容不能为空");
		JSONArray c = s.comments.get(p.get("songid"));
		if (c == null)
			s.comments.put(p.get("songid"), c = new JSONArray());
		c.put(new JSONObject().put("username", u.getString("username")).put("addtime", now()).put("content", text));
		return state("1", "ok");
	}

	/** Records a collect/recommend/follow; false when the phone is missing or did it before. */
	boolean mark(String phone, String typeid, String id, String identity) {
		return phone != null && !phone.isEmpty() && s.marks.add(phone + "|" + typeid + "|" + id + "|" + identity);
	}

	JSONObject collect(Map<String, String> p) throws JSONException {
		String t = p.get("typeid"), id = p.get("id"), key = t.equals("1") ? "songs" : t.equals("2") ? "singers" : "albums";
		JSONObject o = find(key, id);
		if (p.get("phone") == null || p.get("phone").isEmpty())
			return state("0", "请先登录");
		if (!mark(p.get("phone"), t, id, p.get("identityid")))
			return state("0", "2".equals(p.get("identityid")) ? "您已经推荐过了" : "您已经收藏过了");
		return ok(new JSONArray().put(new JSONObject().put("reccount", String.valueOf(n(t, o, "recs")))
				.put("fancount", String.valueOf(n(t, o, t.equals("2") ? "fans" : "cols")))));
	}

	/** The ids a phone collected, newest first, of one typeid (all when null). */
	List<String[]> mine(String phone, String typeid) {
		List<String[]> r = new ArrayList<String[]>();
		for (String m : s.marks) {
			String[] f = m.split("\\|");
			if (f[0].equals(phone) && f[3].equals("1") && (typeid == null || f[1].equals(typeid)))
				r.add(0, f);
		}
		return r;
	}

	JSONObject collectList(Map<String, String> p) throws JSONException {
		String t = p.get("typeid");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (String[] f : mine(p.get("phone"), t))
			l.add(find(t.equals("1") ? "songs" : t.equals("2") ? "singers" : "albums", f[2]));
		return newList(l, t, p).put("num", String.valueOf(l.size()));
	}

	JSONObject uncollect(Map<String, String> p) throws JSONException {
		boolean gone = s.marks.remove(p.get("phone") + "|" + p.get("typeid") + "|" + p.get("id") + "|1");
		return gone ? state("1", "ok") : state("0", "没有这条收藏");
	}

	JSONObject register(Map<String, String> p) throws JSONException {
		String phone = p.get("phone"), pass = p.get("pass");
		if (phone == null || !phone.matches("\\d{5,15}") || pass == null || pass.isEmpty())
			return state("0", "手机号或密码不正确");
		if (s.users.containsKey(phone))
			return state("0", "该手机号已注册");
		String id = String.valueOf(10001 + s.users.size());
		s.users.put(phone, new JSONObject().put("userid", id).put("username", phone).put("pass", pass)
				.put("imei", p.get("imei")).put("memberid", "100").put("nickname", phone).put("birthday", "")
				.put("gender", "1").put("timeout", now()));
		return state("1", "注册成功").put("num", id);
	}

	JSONObject login(Map<String, String> p) throws JSONException {
		JSONObject u = s.user(p.get("phone"));
		if (u == null)
			return state("0", "该手机号未注册");
		if (!u.getString("pass").equals(p.get("pass")))
			return state("0", "密码错误");
		return person(u).put("msg", "登录成功").put("num", u.getString("userid"));
	}

	/** The PersonInfo and UpGrade keys of a user, in one data row. */
	JSONObject person(JSONObject u) throws JSONException {
		JSONObject row = new JSONObject(find("grades", u.getString("memberid")).toString());
		for (String k : new String[]{"userid", "username", "memberid", "nickname", "birthday", "gender", "timeout"})
			row.put(k, u.getString(k));
		int downed = 0;
		for (String d : s.downloads)
			if (d.startsWith(u.getString("userid") + "|"))
				downed++;
		return ok(new JSONArray().put(row.put("Downed", String.valueOf(downed))));
	}

	JSONObject loginState(Map<String, String> p) throws JSONException {
		JSONObject u = s.userById(p.get("userid"));
		return u == null ? state("0", "用户不存在") : person(u);
	}

	JSONObject updateUser(Map<String, String> p) throws JSONException {
		JSONObject u = s.userById(p.get("userid"));
		if (u == null)
			return state("0", "用户不存在");
		for (String k : new String[]{"nickname", "birthday", "gender"})
			if (p.containsKey(k))
				u.put(k, p.get(k));
		return state("1", "ok");
	}

	JSONObject memberId(Map<String, String> p) throws JSONException {
		JSONObject u = s.user(p.get("username"));
		return u == null ? state("0", "用户不存在") : state("1", "ok").put("num", u.getString("memberid"));
	}

	JSONObject downVip(Map<String, String> p) throws JSONException {
		JSONObject u = s.userById(p.get("userid"));
		if (u == null)
			return state("2", "用户不存在");
		if (s.downloads.contains(u.getString("userid") + "|" + p.get("songid")))
			return state("0", "已下载过");
		if (Integer.parseInt(person(u).getJSONArray("data").getJSONObject(0).getString("Downed"))
				>= Integer.parseInt(find("grades", u.getString("memberid")).getString("maxdown")))
			return state("3", "下载数量已达上限");
		s.downloads.add(u.getString("userid") + "|" + p.get("songid"));
		return state("1", "ok");
	}

	/** A pay order (Update_Vip, Play_live_Pay): recorded, never confirmed. */
	JSONObject order(String userId, Map<String, String> p) throws JSONException {
		if (s.userById(userId) == null)
			return state("0", "用户不存在");
		String num = "T" + (100000 + s.orders.size());
		s.orders.add(new JSONObject(p).put("order", num).put("paid", false));
		return state("1", "ok").put("num", num);
	}

	// ---------------------------------------------------------------- old API

	/** An old-API list page (rowNum from 0): {"body":[...]}, or {"msg":...} when the page is empty. */
	JSONObject old(List<JSONObject> l, String order, String typeid, Map<String, String> p) throws JSONException {
		JSONArray a = view(page(sorted(l, order, typeid), p, 0), typeid);
		return a.length() == 0 ? new JSONObject().put("msg", "暂无数据") : body(a);
	}

	/** get_rec_songs (OMLFragment's tabs): ids 1 hot songs, 2 Mongolian, 3 Chinese, 4 all recommended; 5 recommended singers. */
	JSONObject recSongs(Map<String, String> p) throws JSONException {
		String ids = p.get("ids");
		if ("5".equals(ids))
			return old(list(arr("singers")), "2", "2", p);
		List<JSONObject> l = "2".equals(ids) ? songsIn("lang", "1001") : "3".equals(ids) ? songsIn("lang", "1000") : list(arr("songs"));
		return old(l, "1".equals(ids) ? "1" : "2", "1", p);
	}

	JSONObject feedback(Map<String, String> p) throws JSONException {
		if (!p.containsKey("message") || p.get("message").trim().isEmpty())
			return ret("反馈内容不能为空");
		s.feedback.add(new JSONObject(p).put("time", now()));
		return ret("ok");
	}

	JSONObject skins(Map<String, String> p) throws JSONException {
		JSONArray r = new JSONArray();
		for (JSONObject k : list(arr("skins")))
			r.put(new JSONObject().put("id", k.getString("id")).put("name", k.getString("name"))
					.put("photo", img("skin", k.getString("id"))).put("url", TUNES + "skin/" + k.getString("id") + ".zip"));
		return body(r);
	}

	// ---------------------------------------------------------------- contest

	JSONObject players(Map<String, String> p) throws JSONException {
		List<JSONObject> l = sortedPlayers();
		int from = Integer.parseInt(p.containsKey("pageRowNum") ? p.get("pageRowNum") : "0");
		int count = Integer.parseInt(p.containsKey("count") ? p.get("count") : "10");
		JSONArray r = new JSONArray();
		for (JSONObject o : l.subList(Math.min(from, l.size()), Math.min(l.size(), from + count)))
			r.put(new JSONObject().put("id", o.getInt("id")).put("userName", o.getString("userName"))
					.put("vote", o.getInt("vote") + s.count("p|" + o.get("id"))).put("area", o.getString("area"))
					.put("nation", o.getString("nation")).put("type", o.getString("type")).put("picurl", img("player", o.get("id"))));
		return body(r);
	}

	List<JSONObject> sortedPlayers() {
		List<JSONObject> l = list(arr("players"));
		Collections.sort(l, Comparator.comparing((JSONObject o) -> -(o.optInt("vote") + s.count("p|" + o.opt("id")))));
		return l;
	}

	JSONObject playerSongs(Map<String, String> p) throws JSONException {
		JSONObject pl = player(p.get("pid"));
		JSONArray r = new JSONArray();
		for (JSONObject o : list(pl.getJSONArray("songs")))
			r.put(new JSONObject().put("songId", o.getInt("id")).put("songName", o.getString("name"))
					.put("songUrl", MEDIA + "music/mp3/" + o.get("id") + ".mp3").put("singername", pl.getString("userName"))
					.put("singerphoto", img("player", pl.get("id"))));
		return body(r);
	}

	JSONObject playerLyrics(Map<String, String> p) throws JSONException {
		JSONArray r = new JSONArray();
		for (JSONObject o : list(player(p.get("pid")).getJSONArray("lyrics")))
			r.put(new JSONObject().put("lyricId", o.getInt("id")).put("lyricName", o.getString("name")).put("lyricDetail", o.getString("text")));
		return body(r);
	}

	JSONObject news(Map<String, String> p) throws JSONException {
		List<JSONObject> l = list(arr("news"));
		Collections.sort(l, Comparator.comparing((JSONObject o) -> o.optString("createDate")).reversed());
		int from = Integer.parseInt(p.containsKey("pageRowNum") ? p.get("pageRowNum") : "0");
		int count = Integer.parseInt(p.containsKey("count") ? p.get("count") : "15");
		JSONArray r = new JSONArray();
		for (JSONObject o : l.subList(Math.min(from, l.size()), Math.min(l.size(), from + count)))
			r.put(new JSONObject().put("createDate", o.getString("createDate")).put("title", o.getString("title"))
					.put("url", TUNES + "news/" + o.getString("id") + ".html"));
		return body(r);
	}

	JSONObject vote(Map<String, String> p) throws JSONException {
		player(p.get("sid"));
		if (p.get("phone") == null || p.get("phone").isEmpty())
			return ret("请先登录");
		if (!s.voters.add("p|" + p.get("phone") + "|" + p.get("sid")))
			return ret("您已经投过票了");
		s.add("p|" + p.get("sid"), 1);
		return ret("ok");
	}

	JSONObject originalDetail(Map<String, String> p) throws JSONException {
		JSONObject o;
		try {
			o = new JSONObject(find("originals", p.get("id")).toString());
		} catch (IllegalArgumentException e) {
			return orig("0", "没有这个作品", null, null);
		}
		String vid = o.getString("Vid");
		o.remove("comments");
		o.put("Votenumber", o.getInt("Votenumber") + s.count("o|" + vid)).put("Middleface", img("face", o.get("Vuserid")))
				.put("Afilepath", MEDIA + "music/mp3/o" + vid + ".mp3").put("Qwordpath", img("score", vid))
				.put("Lwordpath", img("lyric", vid));
		return orig("1", "", "object", o);
	}

	/** Every original work, each as get_vote_detail2 gives it. */
	JSONObject originals(Map<String, String> p) throws JSONException {
		JSONArray r = new JSONArray();
		for (JSONObject o : list(arr("originals")))
			r.put(originalDetail(Collections.singletonMap("id", o.optString("Vid"))).getJSONObject("object"));
		return orig("1", "", "list", r);
	}

	JSONObject originalComments(Map<String, String> p) throws JSONException {
		String vid = p.get("vid");
		List<JSONObject> l = list(find("originals", vid).getJSONArray("comments"));
		JSONArray added = s.comments.get("o" + vid);
		if (added != null)
			l.addAll(list(added));
		Collections.reverse(l);
		JSONArray r = new JSONArray();
		int i = l.size();
		for (JSONObject c : l)
			r.put(new JSONObject(c.toString()).put("Id", i--).put("Vid", Integer.parseInt(vid)));
		Map<String, String> pg = new HashMap<String, String>();
		pg.put("rowNum", p.containsKey("page_index") ? p.get("page_index") : "1");
		pg.put("selCount", p.containsKey("page_size") ? p.get("page_size") : "20");
		List<JSONObject> one = page(list(r), pg, 1);
		return orig(one.isEmpty() ? "0" : "1", one.isEmpty() ? "暂无评论" : "", "list", new JSONArray(one));
	}

	JSONObject addOriginalComment(Map<String, String> p) throws JSONException {
		String vid = p.get("vid"), text = p.containsKey("content") ? p.get("content").trim() : "";
		find("originals", vid);
		if (p.get("phone_number") == null || p.get("phone_number").isEmpty())
			return orig("0", "请先登录", null, null);
		if (text.isEmpty())
			return orig("0", "评论内容不能为空", null, null);
		JSONArray c = s.comments.get("o" + vid);
		if (c == null)
			s.comments.put("o" + vid, c = new JSONArray());
		c.put(new JSONObject().put("Messagecontent", text).put("Addtime", now()).put("Phoneno", p.get("phone_number")));
		return orig("1", "评论成功", null, null);
	}

	JSONObject originalVote(Map<String, String> p) throws JSONException {
		find("originals", p.get("id"));
		if (!s.voters.add("o|" + p.get("phone_number") + "|" + p.get("id")))
			return orig("0", "您已经投过票了", null, null);
		s.add("o|" + p.get("id"), 1);
		return orig("1", "投票成功", null, null);
	}

	// ---------------------------------------------------------------- pages and files

	JSONObject version(Map<String, String> p) throws JSONException {
		return new JSONObject(s.catalog.getJSONObject("version").toString())
				.put("url", "http://www.tunes.example/phone_down/Player-CN_MusicPlayer.apk");
	}

	String newsPage(Map<String, String> p) throws JSONException {
		JSONObject n = find("news", p.get("_name"));
		return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + n.getString("title") + "</h3><p>"
				+ n.getString("createDate") + "</p><p>" + n.getString("text") + "</p></body></html>";
	}

	/** About a second of silent MPEG-1 layer III frames, then an ID3v1 tag (UTF-8) with title, artist and album. */
	byte[] mp3(Map<String, String> p) throws Exception {
		String id = p.get("_name");
		String title, artist, album = "";
		if (id.startsWith("o")) {
			JSONObject o = find("originals", id.substring(1));
			title = o.getString("Aname");
			artist = o.getString("Username");
		} else {
			JSONObject m = song(id);
			title = m.getString("name");
			artist = m.has("_author") ? m.getString("_author") : find("singers", m.getString("singer")).getString("name");
			album = m.has("album") ? find("albums", m.getString("album")).getString("name") : "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int f = 0; f < 38; f++) {
			out.write(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x64});
			out.write(new byte[413]);
		}
		out.write("TAG".getBytes(StandardCharsets.US_ASCII));
		for (String field : new String[]{title, artist, album})
			out.write(fit(field, 30));
		out.write(fit("2016", 4));
		out.write(fit("", 30));
		out.write(12);
		return out.toByteArray();
	}

	/** UTF-8 bytes of the text, cut at a character boundary and padded with zeros to n bytes. */
	static byte[] fit(String text, int n) {
		byte[] r = new byte[n];
		int used = 0;
		for (int i = 0; i < text.length(); i++) {
			byte[] c = text.substring(i, i + 1).getBytes(StandardCharsets.UTF_8);
			if (used + c.length > n)
				break;
			System.arraycopy(c, 0, r, used, c.length);
			used += c.length;
		}
		return r;
	}

	static byte[] png(Color color, int size) throws IOException {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, size, size);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** A skin zip: the PNGs SkinUtil reads, in the skin's colour, and tab_text_color.txt ("r,g,b"). */
	byte[] skinZip(Map<String, String> p) throws Exception {
		JSONObject k = find("skins", p.get("_name"));
		String[] rgb = k.getString("color").split(",");
		byte[] image = png(new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2])), 32);
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		for (String f : SKIN_FILES)
			files.put(f, image);
		files.put("tab_text_color.txt", k.getString("text").getBytes(StandardCharsets.UTF_8));
		return zip(files);
	}

	/** The update package: a zip (as an APK is) naming the newest version. */
	byte[] apk(Map<String, String> p) throws Exception {
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		files.put("version.txt", s.catalog.getJSONObject("version").toString().getBytes(StandardCharsets.UTF_8));
		return zip(files);
	}

	static byte[] zip(Map<String, byte[]> files) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(out);
		for (Map.Entry<String, byte[]> e : files.entrySet()) {
			z.putNextEntry(new ZipEntry(e.getKey()));
			z.write(e.getValue());
			z.closeEntry();
		}
		z.close();
		return out.toByteArray();
	}
}
