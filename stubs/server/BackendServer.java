// Stand-in for the app's HTTP/JSON backend (API, uploaded files, update check), in memory, seeded from seed.json beside it.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every endpoint is the method named like its path, taking a Req and returning (as Object) the envelope's o2o.
 * Records are string maps in tables (db: table -> id -> record); views add the derived fields the app reads.
 * A refusal throws No, which becomes errcode 101 with its message.
 */
public class BackendServer implements HttpHandler {
	public static class Rec extends LinkedHashMap<String, String> {}
	static class No extends RuntimeException { No(String m) { super(m); } }
	static class Req {
		Map<String, String> p = new HashMap<>(), f = new HashMap<>();
		int pg = 1;
		String s(String k) { String v = p.get(k); return v == null ? "" : v; }
	}
	static final Map<String, Method> ROUTES = new HashMap<>();
	static final Map<String, String> KEYS = new HashMap<>();
	static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");
	static {
		for (Method m : BackendServer.class.getDeclaredMethods())
			if (m.getReturnType() == Object.class && m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == Req.class) ROUTES.put(m.getName(), m);
		for (String kv : "user=userId merchant=shId product=hpdtId adv=advId ap=apId order=h_ordId address=adId idea=ideaId sms=regphone look=lookId".split(" "))
			KEYS.put(kv.split("=")[0], kv.split("=")[1]);
	}

	/** The in-memory store: table name -> record id -> record (user, merchant, product, adv, ap, order, address, idea, sms, look). */
	public final Map<String, Map<String, Rec>> db = new HashMap<>();
	/** Uploaded and generated files by the path they are served at. */
	public final Map<String, byte[]> files = new HashMap<>();
	final File dir;
	public final JSONObject cfg;
	final Map<String, String> clsNames = new HashMap<>(), areaUp = new HashMap<>();
	final Random rnd = new Random();
	int seq = 1000;
	HttpServer http;

	/** Starts on 127.0.0.1:port with the seed from stubs/server (or the directory in system property server.dir). */
	public static BackendServer start(int port) throws IOException {
		BackendServer b = new BackendServer(new File(System.getProperty("server.dir", "stubs/server")));
		b.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		b.http.createContext("/", b);
		b.http.start();
		return b;
	}

	public void stop() { http.stop(0); }

	public static void main(String[] a) throws IOException {
		int port = Integer.parseInt(a.length > 0 ? a[0] : System.getProperty("server.port", "8089"));
		start(port);
		System.out.println("[backend] stand-in listening on http://127.0.0.1:" + port);
	}

	BackendServer(File dir) throws IOException {
		this.dir = dir;
		cfg = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8));
		walk(cfg.getJSONArray("clsdata"), "0", clsNames, new HashMap<String, String>());
		walk(cfg.getJSONArray("addr"), "0", new HashMap<String, String>(), areaUp);
		for (String t : new String[] { "user", "address", "merchant", "product", "adv" })
			for (Object o : cfg.getJSONArray(t)) insert(t, recOf((Map) o));
		for (Object o : cfg.getJSONArray("ap")) publish(get("adv", ((Map) o).get("advId")), recOf((Map) o));
		files.put("/kantu_" + cfg.getString("edition") + ".apk", "stand-in update package\n".getBytes(StandardCharsets.UTF_8));
	}

	void walk(JSONArray tree, String pid, Map<String, String> names, Map<String, String> up) {
		if (tree == null) return;
		for (Object o : tree) {
			JSONObject n = (JSONObject) o;
			String id = n.getString("id");
			names.put(id, n.getString("name"));
			up.put(id, pid);
			n.put("pid", pid);
			if (!n.containsKey("code")) n.put("code", id);
			walk(n.getJSONArray("children"), id, names, up);
		}
	}

	// ---------------------------------------------------------------- HTTP

	public void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), type = "application/json;charset=UTF-8";
		Method m = ROUTES.get(path.substring(1));
		byte[] out;
		int code = 200;
		synchronized (this) {
			if (path.equals("/checkEdition")) {
				out = json(map("errcode", 100, "respBody", map("edition", cfg.getString("edition"))));
			} else if (m != null) {
				Req q = read(x);
				Map<String, Object> e = map("errcode", 100, "errmsg", "", "o2o", null, "p", 1);
				try {
					e.put("o2o", m.invoke(this, q));
					e.put("p", q.pg);
				} catch (InvocationTargetException t) {
					Throwable c = t.getCause();
					if (!(c instanceof No)) c.printStackTrace();
					e.put("errcode", c instanceof No ? 101 : 103);
					e.put("errmsg", c instanceof No ? c.getMessage() : "服务器错误");
					e.put("o2o", map());
				} catch (IllegalAccessException t) {
					throw new IOException(t);
				}
				out = json(e);
			} else {
				out = file(path);
				type = URLConnection.guessContentTypeFromName(path);
				if (type == null) type = "application/octet-stream";
				if (out == null) { code = 404; out = new byte[0]; }
			}
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = x.getResponseBody();
		os.write(out);
		os.close();
	}

	Req read(HttpExchange x) throws IOException {
		Req q = new Req();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		InputStream in = x.getRequestBody();
		byte[] buf = new byte[8192];
		for (int k; (k = in.read(buf)) > 0;) bo.write(buf, 0, k);
		byte[] b = bo.toByteArray();
		String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		form(q, x.getRequestURI().getRawQuery());
		if (ct.startsWith("multipart/")) multipart(q, b, ct.replaceAll(".*boundary=\"?([^\";]*).*", "$1"));
		else form(q, new String(b, StandardCharsets.ISO_8859_1));
		return q;
	}

	void form(Req q, String s) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) q.p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	// commons-httpclient 3.1 parts: "--B" CRLF headers CRLF CRLF data, then CRLF "--B" ... "--B--".
	void multipart(Req q, byte[] b, String boundary) {
		byte[] d = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), hd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(b, Arrays.copyOfRange(d, 2, d.length), 0);
		while (pos >= 0) {
			pos += d.length - 2;
			int h = indexOf(b, hd, pos), end = h < 0 ? -1 : indexOf(b, d, h + 4);
			if (pos + 1 >= b.length || b[pos] == '-' || end < 0) break;
			String head = new String(b, pos, h - pos, StandardCharsets.UTF_8);
			byte[] c = Arrays.copyOfRange(b, h + 4, end);
			Matcher n = NAME.matcher(head), fn = FILE.matcher(head);
			if (n.find()) {
				if (fn.find()) q.f.put(n.group(1), save(n.group(1), fn.group(1), c));
				else q.p.put(n.group(1), new String(c, StandardCharsets.UTF_8));
			}
			pos = end + 2;
		}
	}

	static int indexOf(byte[] a, byte[] p, int from) {
		outer: for (int i = from; i <= a.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
			return i;
		}
		return -1;
	}

	String save(String name, String filename, byte[] c) {
		int dot = filename.lastIndexOf('.');
		String path = "/upload/" + Long.toString(System.currentTimeMillis(), 36) + "_" + (++seq) + "_" + name.replaceAll("\\W", "")
				+ (dot < 0 ? "" : filename.substring(dot).replaceAll("[^.A-Za-z0-9]", ""));
		files.put(path, c);
		return path;
	}

	byte[] file(String path) throws IOException {
		byte[] b = files.get(path);
		File f = new File(dir, "files" + path);
		return b != null || path.contains("..") || !f.isFile() ? b : Files.readAllBytes(f.toPath());
	}

	static byte[] json(Object o) { return JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8); }

	// ---------------------------------------------------------------- store

	Map<String, Rec> t(String t) { return db.computeIfAbsent(t, k -> new LinkedHashMap<String, Rec>()); }

	public Rec get(String t, Object id) { return t(t).get(String.valueOf(id)); }

	public Rec find(String t, String k, String v) {
		for (Rec r : t(t).values()) if (v.equals(r.get(k))) return r;
		return null;
	}

	/** Views of the records that pass f (tested on the view), newest first. */
	List<Rec> rows(String t, Predicate<Rec> f) {
		List<Rec> l = new ArrayList<>();
		for (Rec r : t(t).values()) {
			Rec v = t.equals("ap") ? apView(r) : t.equals("merchant") ? merView(r) : copy(r, t.equals("adv") ? "advCls" : "hpdtCls");
			if (f.test(v)) l.add(0, v);
		}
		return l;
	}

	Rec insert(String t, Rec r) {
		String k = KEYS.get(t);
		if (r.get(k) == null || r.get(k).equals("0")) r.put(k, String.valueOf(++seq));
		JSONObject d = cfg.getJSONObject("defaults").getJSONObject(t);
		if (d != null) for (String f : d.keySet()) r.putIfAbsent(f, d.getString(f));
		r.putIfAbsent("updateTime", now());
		t(t).put(r.get(k), r);
		return r;
	}

	Rec must(String t, String id, String msg) {
		Rec r = get(t, id);
		if (r == null) throw new No(msg);
		return r;
	}

	/** The operator's approval of an ad (the app has none): the ad runs and its bound product is published as the record ap. */
	public Rec publish(Rec adv, Rec ap) {
		Rec p = get("product", adv.get("bindPdt"));
		adv.put("advState", "2");
		p.put("hpdtState", "3");
		ap.putAll(rec("advId", adv.get("advId"), "hpdtId", p.get("hpdtId"), "shId", adv.get("shId"), "bindNum", adv.get("bindNum"),
				"bindCoins", adv.get("bindCoins"), "yuCoins", adv.get("bindCoins"), "canPdtNum", adv.get("bindNum"),
				"showPdtNum", adv.get("bindNum"), "bindTime", now()));
		insert("ap", ap);
		p.put("apId", ap.get("apId"));
		return ap;
	}

	static Rec recOf(Map<?, ?> m) {
		Rec r = new Rec();
		for (Map.Entry<?, ?> e : m.entrySet()) r.put(String.valueOf(e.getKey()), e.getValue() instanceof String ? (String) e.getValue() : JSON.toJSONString(e.getValue()));
		return r;
	}

	static Rec rec(Object... kv) {
		Rec r = new Rec();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], String.valueOf(kv[i + 1]));
		return r;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static double d(String s) {
		try { return Double.parseDouble(s.trim()); } catch (Exception e) { return 0; }
	}

	static int n(String s) { return (int) d(s); }

	static void add(Rec r, String f, int by) { r.put(f, String.valueOf(n(r.get(f)) + by)); }

	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

	static String today() { return now().substring(0, 10); }

	String dic(String k) { return cfg.getJSONObject("dic").getString(k); }

	/** Copies the fields the request carries onto r. */
	static void set(Rec r, Req q, String fields) {
		for (String f : fields.split(" ")) if (q.p.containsKey(f)) r.put(f, q.s(f));
	}

	/** The 7 image slots: allImgs (server paths or "0"), with a slot replaced by its uploaded file prefix+i. */
	static String[] slots(Req q, String prefix) {
		String[] s = Arrays.copyOf((q.s("allImgs") + ",0,0,0,0,0,0,0").split(","), 7);
		for (int i = 0; i < 7; i++) if (q.f.containsKey(prefix + i)) s[i] = q.f.get(prefix + i); else if (s[i].isEmpty()) s[i] = "0";
		return s;
	}

	static String join(String[] s, int from) { return String.join(",", Arrays.copyOfRange(s, from, s.length)); }

	static <T> List<T> page(Req q, List<T> l) {
		int k = q.p.containsKey("pageNum") ? Math.max(1, n(q.s("pageNum"))) : 10;
		q.pg = Math.max(1, n(q.s("page")));
		int from = Math.min((q.pg - 1) * k, l.size());
		return new ArrayList<>(l.subList(from, Math.min(from + k, l.size())));
	}

	/** True if area a is c or lies under c in the area tree. */
	boolean under(String a, String c) {
		for (; a != null && !a.isEmpty() && !a.equals("0"); a = areaUp.get(a)) if (a.equals(c)) return true;
		return false;
	}

	boolean targets(Rec ad, String area) {
		if ("0".equals(ad.get("lookType"))) return true;
		try {
			for (Object o : JSON.parseArray(ad.get("lookAreaStr"))) if (under(area, ((JSONObject) o).getString("code"))) return true;
		} catch (Exception e) {}
		return false;
	}

	static boolean inTime(Rec ad) {
		String s = ad.get("lookStartTime"), e = ad.get("lookEndTime"), day = today(), dt = "\\d{4}-\\d{2}-\\d{2}.*";
		return !(s.matches(dt) && s.substring(0, 10).compareTo(day) > 0) && !(e.matches(dt) && e.substring(0, 10).compareTo(day) < 0);
	}

	// ---------------------------------------------------------------- views

	Rec copy(Rec r, String clsField) {
		Rec v = new Rec();
		v.putAll(r);
		if (clsField != null && r.containsKey(clsField)) v.put("clsName", String.valueOf(clsNames.get(r.get(clsField))));
		return v;
	}

	Rec userView(Rec u) {
		Rec v = copy(u, null);
		v.remove("userPass");
		v.put("address", JSON.toJSONString(rows("address", a -> a.get("userId").equals(u.get("userId")))));
		return v;
	}

	Rec merView(Rec m) {
		Rec v = copy(m, "shCls");
		int run = 0, all = 0;
		for (Rec a : t("ap").values()) if (a.get("shId").equals(m.get("shId"))) { all++; if ("2".equals(a.get("advState"))) run++; }
		v.putAll(rec("boingAdv", run, "overAdv", all - run, "allBoAdv", all));
		return v;
	}

	/** A published ad+product: the ad's and product's fields, the AP's own, the merchant's place, and familys (its stores). */
	Rec apView(Rec ap) {
		Rec m = get("merchant", ap.get("shId")), v = copy(get("adv", ap.get("advId")), null);
		v.putAll(copy(get("product", ap.get("hpdtId")), "hpdtCls"));
		v.putAll(ap);
		for (String k : "name merMemo pointx pointy shLogo mi district".split(" ")) v.put(k, m.get(k));
		v.put("familys", JSON.toJSONString(new Rec[] { merView(m) }));
		return v;
	}

	Map<String, Object> login(Rec u) {
		return map("loginuser", userView(u), "bottomimg", cfg.get("bottomimg"), "toplist", toplist());
	}

	List<Rec> toplist() {
		List<Rec> l = new ArrayList<>();
		for (Object o : cfg.getJSONArray("toplist")) {
			Rec t = recOf((Map) o), ap = get("ap", t.get("apId")), m = get("merchant", t.get("shId"));
			Rec v = ap != null ? apView(ap) : m != null ? merView(m) : new Rec();
			v.putAll(t);
			l.add(v);
		}
		return l;
	}

	Rec user(Req q) { return must("user", q.s("userId"), "用户不存在，请重新登录"); }

	// ---------------------------------------------------------------- endpoints: host data and account

	Object findAppData(Req q) {
		return map("dic", cfg.get("dic"), "wldata", cfg.get("wldata"), "clsdata", cfg.get("clsdata"), "addr", cfg.get("addr"), "renzhen_memo", cfg.get("renzhen_memo"));
	}

	Object usersLogin(Req q) {
		Rec u = find("user", "userPhone", q.s("userPhone"));
		if (u == null || !u.get("userPass").equals(q.s("userPass"))) throw new No("手机号或密码错误");
		return login(u);
	}

	Object sendmessage2(Req q) {
		String ph = q.s("regphone"), code = String.valueOf(100000 + rnd.nextInt(900000));
		if (!ph.matches("1\\d{10}")) throw new No("手机号码格式错误");
		insert("sms", rec("regphone", ph, "code", code));
		System.out.println("[backend] SMS code for " + ph + ": " + code);
		return map("time", "60");
	}

	Object usersRegister(Req q) {
		String ph = q.s("userPhone");
		Rec c = get("sms", ph);
		if (c == null || !c.get("code").equals(q.s("checkCode"))) throw new No("验证码错误");
		if (find("user", "userPhone", ph) != null) throw new No("该手机号已注册");
		if (q.s("userPass").isEmpty()) throw new No("请输入密码");
		t("sms").remove(ph);
		return login(insert("user", rec("userPhone", ph, "userPass", q.s("userPass"), "userNickName", q.s("userNickName"),
				"userAreaCode", q.s("userAreaCode"), "userAreaStr", q.s("userAreaStr"))));
	}

	Object usersUpdate2(Req q) {
		Rec u = user(q), up = find("user", "userPhone", q.s("upUserPhone"));
		if (up == null || up == u) throw new No("推广人不存在");
		u.put("upUserPhone", up.get("userPhone"));
		return userView(u);
	}

	Object usersUpdate(Req q) {
		Rec u = user(q);
		set(u, q, "userAreaCode userAreaStr");
		if (q.f.containsKey("u_logo")) u.put("userFace", q.f.get("u_logo"));
		return userView(u);
	}

	Object updatePassword(Req q) {
		Rec u = user(q);
		if (!u.get("userPass").equals(q.s("oldpassword"))) throw new No("原密码错误");
		if (q.s("newpassword").isEmpty()) throw new No("请输入新密码");
		u.put("userPass", q.s("newpassword"));
		return map();
	}

	Object updateIdear(Req q) {
		insert("idea", rec("userId", q.s("userId"), "memo", q.s("memo")));
		return map();
	}

	// ---------------------------------------------------------------- home, ad feed, browsing

	Object getIndexMerchant(Req q) {
		String a = q.s("areaCode");
		return map("fujin_merchant", rows("merchant", m -> n(m.get("shLev")) > 0 && (under(m.get("district"), a) || under(a, m.get("district")))));
	}

	Object getIndexMerchantNoDistance(Req q) { return map("fujin_merchant", rows("merchant", m -> n(m.get("shLev")) > 0)); }

	Object getIndexTopFlush(Req q) { return map("toplist", toplist()); }

	Object findAdvPositionList(Req q) {
		String t = q.s("hpdtType");
		return page(q, rows("ap", a -> a.get("advpos").equals(q.s("advpos")) && (t.isEmpty() || t.equals(a.get("hpdtType"))) && targets(a, q.s("appAreaCode"))));
	}

	Object findInitAdvDownList(Req q) {
		q.p.put("page", "1");
		return findNextAdvDownList(q);
	}

	Object findNextAdvDownList(Req q) {
		List<String> cls = Arrays.asList(q.s("advCls").split(","));
		return page(q, rows("ap", a -> "2".equals(a.get("advState")) && targets(a, q.s("areaCode")) && inTime(a)
				&& (q.s("advCls").isEmpty() || cls.contains(a.get("advCls")))));
	}

	Object runLookingAdv(Req q) {
		Rec u = user(q), ap = must("ap", q.s("apId"), "广告不存在"), adv = get("adv", ap.get("advId"));
		if (!"2".equals(ap.get("advState"))) throw new No("该广告已结束");
		if (!today().equals(u.get("nowDay"))) u.putAll(rec("nowDay", today(), "nowGetCoins", 0));
		String cl = JSON.parseObject(u.get("ulRights")).getString("coinsLimit");
		int limit = cl == null ? 300 : n(cl), got = n(u.get("nowGetCoins")), cost = n(dic("look_adv_coins"));
		if (got >= limit) throw new No("亲你今天赚的广告币已达上限，请明天继续努力");
		String lk = u.get("userId") + "_" + ap.get("apId");
		Rec look = get("look", lk) != null ? get("look", lk) : insert("look", rec("lookId", lk, "num", 0));
		if (n(look.get("num")) >= n(adv.get("userLookNum"))) throw new No("你已看完此广告");
		int gain = Math.min((int) (d(dic("look_adv_coins")) * d(dic("look_adv_percent")) / 100), limit - got);
		add(look, "num", 1);
		add(u, "yuCoins", gain);
		add(u, "nowGetCoins", gain);
		add(ap, "lookCoins", cost);
		add(ap, "yuCoins", -cost);
		if (n(ap.get("yuCoins")) < cost) ap.put("advState", "4");
		boolean more = "2".equals(ap.get("advState")) && n(look.get("num")) < n(adv.get("userLookNum"));
		return map("backUser", userView(u), "backAdvState", more ? "2" : "3");
	}

	/** Adds (on) or removes id in the user's collection map f, and moves the collected record's counter. */
	Object collect(Req q, boolean on, String f, String k, String t, String counter) {
		Rec u = user(q), r = get(t, q.s(k));
		JSONObject m = JSON.parseObject(u.get(f));
		if (on && (r == null || m.containsKey(q.s(k)))) throw new No(r == null ? "收藏对象不存在" : "你已经收藏过了");
		if (!on && m.remove(q.s(k)) == null) throw new No("此收藏已删除");
		if (on) m.put(q.s(k), now());
		u.put(f, m.toJSONString());
		if (r != null) add(r, counter, on ? 1 : -1);
		return userView(u);
	}

	Object user_collect_ap(Req q) {
		boolean adv = "2".equals(q.s("apType"));
		return collect(q, true, adv ? "userColAdv" : "userColHpdt", "apId", "ap", adv ? "shouchang_adv" : "shouchang_hpdt");
	}

	Object user_collect_merchant(Req q) { return collect(q, true, "userColMer", "shId", "merchant", "shouchang"); }

	Object delColAdv(Req q) { return collect(q, false, "userColAdv", "apId", "ap", "shouchang_adv"); }

	Object delColHpdt(Req q) { return collect(q, false, "userColHpdt", "apId", "ap", "shouchang_hpdt"); }

	Object delColMer(Req q) { return collect(q, false, "userColMer", "shId", "merchant", "shouchang"); }

	List<Rec> collected(Rec u, String f, String t, String timeField) {
		List<Rec> l = new ArrayList<>();
		JSONObject m = JSON.parseObject(u.get(f));
		for (String id : m.keySet()) {
			Rec r = get(t, id), v = r == null ? null : t.equals("ap") ? apView(r) : merView(r);
			if (v != null) { v.put(timeField, m.getString(id)); l.add(v); }
		}
		return l;
	}

	Object find_adv_collection(Req q) {
		Rec u = user(q);
		return map("advlist", page(q, collected(u, "userColAdv", "ap", "updateTime")), "pdtlist", page(q, collected(u, "userColHpdt", "ap", "updateTime")),
				"merlist", page(q, collected(u, "userColMer", "merchant", "csTime")));
	}

	Object findUserHotHuanList(Req q) { return page(q, rows("ap", a -> a.get("shId").equals(q.s("shId")))); }

	Object findUserHuanList(Req q) {
		return page(q, rows("ap", a -> "1".equals(a.get("hpdtType")) && a.get("hpdtName").contains(q.s("searchName"))));
	}

	Object findUserQuanList(Req q) {
		List<String> areas = Arrays.asList(q.s("areaCode").split(","));
		return page(q, rows("ap", a -> "2".equals(a.get("hpdtType"))
				&& (areas.contains("0") || areas.contains("") || areas.stream().anyMatch(c -> under(a.get("district"), c)))));
	}

	Object xiaHOrder(Req q) {
		Rec u = user(q), ap = must("ap", q.s("apId"), "商品不存在"), v = apView(ap);
		String id = ap.get("apId");
		boolean goods = "1".equals(v.get("hpdtType"));
		JSONObject had = JSON.parseObject(u.get("huanPdtStr"));
		int num = n(q.s("hpdtNum")), coins = n(v.get("hpdtCoins")) * num, before = n(String.valueOf(had.get(id)));
		if (num < 1) throw new No("兑换数量错误");
		if (before + num > n(v.get("userPerNum"))) throw new No("亲你已经超过兑换此商品的上限");
		if (n(u.get("yuCoins")) < coins) throw new No("你的金币金额不足");
		if (n(ap.get("canPdtNum")) < num) throw new No("该商品已经兑换完或者未达到兑换标准");
		if (goods && q.s("adAddress").isEmpty()) throw new No("请选择收货地址");
		add(u, "yuCoins", -coins);
		add(u, "useCoins", coins);
		had.put(id, String.valueOf(before + num));
		u.put("huanPdtStr", had.toJSONString());
		add(ap, "canPdtNum", -num);
		add(ap, "havePdtNum", num);
		v.putAll(rec("h_ordId", 0, "h_ordState", goods ? "2" : "5", "h_ordLastTime", now(), "h_ordCoins", coins, "h_pdtNum", num,
				"userId", u.get("userId"), "userName", q.s("userName"), "userPhone", q.s("userPhone"), "adUserName", q.s("adUserName"),
				"adUserPhone", q.s("adPhone"), "adAddress", q.s("adAddress"), "adMemo", q.s("adMemo"), "wlType", "", "wlUser", "", "wlSn", ""));
		insert("order", v).put("h_ordCode", "HO" + v.get("h_ordId"));
		return map("backUser", userView(u));
	}

	// ---------------------------------------------------------------- addresses and the user's orders

	Object updateMyAddress(Req q) {
		Rec u = user(q), a = get("address", q.s("adId"));
		if (a == null && !"0".equals(q.s("adId")) && !q.s("adId").isEmpty() || a != null && !a.get("userId").equals(u.get("userId")))
			throw new No("地址不存在");
		if (a == null) a = insert("address", rec("userId", u.get("userId")));
		set(a, q, "userName userPhone realAddress emsCode");
		return map("userdata", userView(u), "addrdata", a);
	}

	Object findShouAddressList(Req q) { return page(q, rows("address", a -> a.get("userId").equals(q.s("userId")))); }

	Object delShouAddress(Req q) {
		if (t("address").remove(q.s("adId")) == null) throw new No("地址不存在");
		return map();
	}

	Object getUserOrderList(Req q) {
		return page(q, rows("order", o -> o.get("userId").equals(q.s("userId")) && o.get("hpdtType").equals(q.s("hpdtType"))));
	}

	Object getUserQuanOrderList(Req q) { return getUserOrderList(q); }

	Object updateUserShouHuo(Req q) {
		Rec o = find("order", "h_ordCode", q.s("h_ordCode"));
		if (o == null || !"3".equals(o.get("h_ordState")) && !"5".equals(o.get("h_ordState"))) throw new No(o == null ? "订单不存在" : "订单尚未发货");
		o.putAll(rec("h_ordState", "6", "h_ordLastTime", now()));
		return map();
	}

	// ---------------------------------------------------------------- merchant side

	Object findShFamily(Req q) { return merView(must("merchant", q.s("shId"), "商户不存在")); }

	Object shiFamilyUpdate(Req q) {
		Rec u = user(q), m = get("merchant", q.s("shId"));
		if (m != null && !m.get("userId").equals(u.get("userId"))) throw new No("无权修改此商户");
		if (m == null && get("merchant", u.get("shId")) != null) throw new No("你已经注册过商户");
		if (m == null) {
			m = insert("merchant", rec("userId", u.get("userId")));
			m.put("merchantId", m.get("shId"));
			u.put("shId", m.get("shId"));
		}
		set(m, q, "name phone address shCls brXuan wxAccount description payType pointx pointy");
		if (q.p.containsKey("areaCode")) m.put("district", q.s("areaCode"));
		m.put("shLogo", q.f.containsKey("logo") ? q.f.get("logo") : "0".equals(q.s("shLogo")) ? "0" : m.get("shLogo"));
		m.put("merMemo", join(slots(q, "mer"), 0));
		return merView(m);
	}

	Object shiFamilyUpdateType(Req q) {
		Rec m = must("merchant", q.s("shId"), "商户不存在");
		if (!"0".equals(m.get("hpdtType"))) throw new No("经营方式已选定");
		m.put("hpdtType", q.s("hpdtType"));
		return map();
	}

	Object shiFamilyRenZhen(Req q) {
		Rec m = must("merchant", q.s("shId"), "商户不存在");
		String[] k = { "yinye_licence", "sw_licence", "ruzhu_office" };
		if (!"-1".equals(m.get("shLev"))) throw new No("认证资料已提交，请等待审核");
		for (int i = 0; i < 3; i++) if (q.f.containsKey("licence_" + i)) m.put(k[i], q.f.get("licence_" + i));
		for (String f : k) if ("0".equals(m.get(f))) throw new No("请上传完整凭证图片");
		m.putAll(rec("shLev", "0", "backmsg", "null"));
		return merView(m);
	}

	Object findKanProduct(Req q) {
		String st = q.s("hpdtState");
		return page(q, rows("product", p -> p.get("shId").equals(q.s("shId")) && (st.equals(p.get("hpdtState")) || st.equals("2") && "3".equals(p.get("hpdtState")))));
	}

	Object del_hpdtInfo(Req q) {
		Rec p = must("product", q.s("hpdtId"), "商品不存在");
		if ("3".equals(p.get("hpdtState"))) throw new No("已发布的商品不能删除");
		t("product").remove(p.get("hpdtId"));
		return map();
	}

	/** Inserts (hpdtId "0") or updates a product of shop shId; its coins follow its price. */
	Rec savePdt(Req q, String type) {
		Rec m = must("merchant", q.s("shId"), "商户不存在"), p = get("product", q.s("hpdtId"));
		if (p != null && !p.get("shId").equals(m.get("shId"))) throw new No("商品不存在");
		if (p == null) p = insert("product", rec("shId", m.get("shId")));
		set(p, q, "hpdtName hpdtPrice hpdtMemo hpdtCls hpdtState userPerNum");
		p.putAll(rec("hpdtType", type, "hpdtCoins", n(p.get("hpdtPrice")) * n(dic("yuan_to_coins")), "updateTime", now()));
		return copy(p, "hpdtCls");
	}

	Object kanPdtUpdate(Req q) {
		String[] s = slots(q, "hpdt");
		Rec p = savePdt(q, "1"), r = get("product", p.get("hpdtId"));
		r.putAll(rec("hpdtBgImg", s[0], "hpdtImgs", join(s, 1)));
		return copy(r, "hpdtCls");
	}

	Object quanPdtUpdate(Req q) { return savePdt(q, q.s("hpdtType").isEmpty() ? "2" : q.s("hpdtType")); }

	Object findBindKanProduct(Req q) { return page(q, rows("ap", a -> a.get("shId").equals(q.s("shId")))); }

	Object findWaitKanProduct(Req q) {
		return page(q, rows("product", p -> p.get("shId").equals(q.s("shId")) && p.get("hpdtState").equals(q.s("hpdtState"))
				&& (q.s("hpdtId").isEmpty() || p.get("hpdtId").equals(q.s("hpdtId")))));
	}

	Object findAdvList(Req q) { return page(q, rows("adv", a -> a.get("shId").equals(q.s("shId")) && a.get("advState").equals(q.s("advState")))); }

	Object findBoingAdvList(Req q) { return page(q, rows("ap", a -> a.get("shId").equals(q.s("shId")) && "2".equals(a.get("advState")))); }

	Object del_advInfo(Req q) {
		Rec a = must("adv", q.s("advId"), "广告不存在");
		if ("2".equals(a.get("advState"))) throw new No("投放中的广告不能删除");
		t("adv").remove(a.get("advId"));
		return map();
	}

	/** The ad advId ("0" = new) of shop shId, while it may still be edited. */
	Rec adv(Req q) {
		Rec m = must("merchant", q.s("shId"), "商户不存在"), a = get("adv", q.s("advId"));
		if (a != null && !a.get("shId").equals(m.get("shId"))) throw new No("广告不存在");
		if (a != null && ("1".equals(a.get("advState")) || "2".equals(a.get("advState")))) throw new No("审核中或投放中的广告不能修改");
		if (a == null) a = insert("adv", rec("shId", m.get("shId")));
		a.put("updateTime", now());
		return a;
	}

	Object adv_content_Update(Req q) {
		Rec a = adv(q);
		String[] s = slots(q, "adv");
		set(a, q, "advName advCls xuan_type come_sel lookAreaStr advMemo yuan_price ch_price xuan_link advState");
		a.putAll(rec("advBgImg", s[0], "advImgs", join(s, 1), "content1", "1"));
		return copy(a, "advCls");
	}

	Object adv_toufang_Update(Req q) {
		Rec a = adv(q);
		set(a, q, "lookStartTime lookEndTime lookAreaStr lookType clsId advState userLookNum");
		a.put("toufang2", "1");
		return copy(a, "advCls");
	}

	/** Binds a product; advState "1" submits the ad for review and charges the shop's ad beans. */
	Object adv_bind_Update(Req q) {
		Rec a = adv(q), m = get("merchant", a.get("shId")), p = must("product", q.s("bindPdt"), "请选择绑定的商品");
		int num = n(q.s("bindNum")), coins = n(dic("yuan_to_coins")) * n(p.get("hpdtPrice")) * num, dou = n(dic("adv_to_dou_percent")) * coins / 100;
		boolean submit = "1".equals(q.s("advState"));
		if (!p.get("shId").equals(a.get("shId")) || !"2".equals(p.get("hpdtState"))) throw new No("该商品不能绑定");
		if (num < 1 || num > 300) throw new No("绑定数量应在1到300之间");
		if (submit && n(m.get("shLev")) <= 0) throw new No("商户尚未通过认证");
		if (submit && (!"1".equals(a.get("content1")) || !"1".equals(a.get("toufang2")))) throw new No("请先完成广告内容和投放设置");
		if (submit && n(m.get("yuAdvDou")) < dou) throw new No("广告豆不足");
		set(a, q, "clsId bindPdt bindNum lookAreaStr advState");
		a.put("bindCoins", String.valueOf(coins));
		if (submit) add(m, "yuAdvDou", -dou);
		return copy(a, "advCls");
	}

	Object getOrderList(Req q) {
		return page(q, rows("order", o -> o.get("shId").equals(q.s("shId")) && o.get("hpdtType").equals(q.s("hpdtType"))));
	}

	Object realFaHuo(Req q) {
		Rec o = find("order", "h_ordCode", q.s("h_ordCode"));
		if (o == null || !"2".equals(o.get("h_ordState"))) throw new No(o == null ? "订单不存在" : "该订单不能发货");
		set(o, q, "wlType wlUser wlSn");
		o.putAll(rec("h_ordState", "3", "h_ordLastTime", now()));
		return map();
	}
}
