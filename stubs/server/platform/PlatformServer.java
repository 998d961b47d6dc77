/*
 * Stand-in for the game platform's back-end servers, which can't be had here: grit (operations:
 * activation, update check, login sessions, orders, charge history, areas, bulletins, help),
 * marble (accounts, user centre, captcha, ads, reports), mica (third-party login check), cherry
 * (member site pages) and quartz (the pages WebActivity loads). State lives in memory; content
 * comes from platform-data.txt beside this file. Start: java stubs/server/platform/PlatformServer.java
 * Rules: a user name needs a captcha (20203 at login, 20106 at registration) after three failed
 * logins or registrations of it; accounts whose name starts with the data's inactivePrefix
 * ("wait") stay not activated (20218, message = activation URL); a help type with no classifies
 * comes without a classifyList. SMS/e-mail codes, orders, role/exit
 * reports, ad impressions and clicks and kept sessions go to the log, which tests read with logged().
 * Tests may change a setting of the data while it runs with set(key, value), e.g. realNameOpen.
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PlatformServer {
	record J(String s) { public String toString() { return s; } }
	record Area(String code, String name, int state, String type, boolean rec, int min, int max, String ver, String game, String res) {}
	static class Acc { String name, pwd, uid, lastArea = "", realName = ""; int quick, indulgeIn; boolean active = true; Map<String, String> bound = new HashMap<>(); }
	static class Session { Acc acc; long seen = System.currentTimeMillis(); Set<String> read = new HashSet<>(); }
	static class Question { String id, cls, title, content; int good, bad; }

	static final long SESSION_IDLE = 30 * 60 * 1000L;
	static final String[] STATES = {"关闭", "维护", "爆满", "繁忙", "正常"};
	static final SecureRandom RND = new SecureRandom();
	static boolean started;
	static int port;
	static String base;
	static KeyPair keys;
	static byte[] cert;
	static final Map<String, String> set = new HashMap<>(), codes = new HashMap<>();
	static final Map<String, Integer> fails = new HashMap<>();
	static final Map<String, Acc> byName = new HashMap<>(), tokens = new HashMap<>();
	static final Map<String, Session> sessions = new HashMap<>();
	static final List<Area> areas = new ArrayList<>();
	static final List<String[]> types = new ArrayList<>(), bulletins = new ArrayList<>(), passages = new ArrayList<>(),
			ads = new ArrayList<>(), helps = new ArrayList<>(), classifies = new ArrayList<>();
	static final List<Question> questions = new ArrayList<>();
	static final List<Map<String, String>> orders = new ArrayList<>();
	static final List<String> logs = new ArrayList<>();
	static String[] update;
	static int uidSeq = 100000, orderSeq;

	public static void main(String[] args) throws Exception {
		start();
	}

	/** Starts the stand-in once; later calls while it runs do nothing. */
	public static synchronized void start() throws Exception {
		if (started) return;
		System.setProperty("java.awt.headless", "true");
		List<String> lines = Files.readAllLines(Path.of(System.getProperty("platform.data", "stubs/server/platform/platform-data.txt")), UTF_8);
		for (String l : lines) if (l.startsWith("set|port|")) port = Integer.parseInt(l.substring(9).trim());
		port = Integer.getInteger("platform.port", port);
		base = "http://127.0.0.1:" + port;
		for (String l : lines) {
			if (l.isBlank() || l.startsWith("#")) continue;
			String[] f = l.replace("{base}", base).split("\\|", -1);
			switch (f[0]) {
				case "set" -> set.put(f[1], f[2]);
				case "update" -> update = f;
				case "type" -> types.add(f);
				case "area" -> areas.add(new Area(f[1], f[2], Integer.parseInt(f[3]), f[4], f[5].equals("1"), Integer.parseInt(f[6]),
						Integer.parseInt(f[7]), f[8], f[9], f[10]));
				case "bulletin" -> bulletins.add(f);
				case "passage" -> passages.add(f);
				case "ad" -> ads.add(f);
				case "help" -> helps.add(f);
				case "classify" -> classifies.add(f);
				case "question" -> { Question q = new Question(); q.id = f[1]; q.cls = f[2]; q.title = f[3]; q.content = f[4]; questions.add(q); }
				default -> throw new IllegalArgumentException("unknown record: " + l);
			}
		}
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
		g.initialize(2048);
		keys = g.generateKeyPair();
		cert = certificate();
		started = true;
		HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		} catch (BindException e) {
			log("port " + port + " is in use; taking it as the running stand-in");
			return;
		}
		s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "platform"); t.setDaemon(true); return t; }));
		s.createContext("/", PlatformServer::handle);
		s.start();
		log("listening on " + base);
	}

	/** Changes a "set" record of the data, e.g. set("realNameOpen", "1") asks for real name and ID at registration. */
	public static synchronized void set(String key, String value) {
		set.put(key, value);
	}

	/** The code last drawn for a captcha imageKey, or last sent to a phone number or e-mail address. */
	public static synchronized String code(String key) {
		return codes.get(key);
	}

	/** Whether a line that the stand-in logged (accounts, orders, reports, ad records, kept sessions) contains part. */
	public static synchronized boolean logged(String part) {
		return logs.stream().anyMatch(l -> l.contains(part));
	}

	static synchronized void log(String s) {
		if (logs.size() > 1000) logs.remove(0);
		logs.add(s);
		System.out.println("[platform] " + s);
	}

	static void handle(HttpExchange x) {
		try {
			Map<String, String> p = new HashMap<>();
			for (String s : new String[]{x.getRequestURI().getRawQuery(), new String(x.getRequestBody().readAllBytes(), UTF_8)})
				if (s != null) for (String kv : s.split("&")) {
					int i = kv.indexOf('=');
					if (!kv.isEmpty()) p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
				}
			Object r;
			synchronized (PlatformServer.class) { r = route(x.getRequestURI().getPath(), p); }
			byte[] b = r instanceof byte[] a ? a : r == null ? "not found".getBytes() : r.toString().getBytes(UTF_8);
			String s = r == null ? "" : r.toString();
			x.getResponseHeaders().set("Content-Type", r instanceof byte[] ? "image/png" : s.startsWith("{") ? "application/json;charset=utf-8" : "text/html;charset=utf-8");
			x.sendResponseHeaders(r == null ? 404 : 200, b.length);
			x.getResponseBody().write(b);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			x.close();
		}
	}

	static Object route(String path, Map<String, String> p) {
		String m = "/marble/uc/";
		if (path.startsWith(m + "player/") && path.matches(".*/(un-)?bind-(phone|email)(-code)?\\.action|.*/reset-password-by-(phone|email)(-code)?\\.action"))
			return binding(path, p);
		return switch (path) {
			case "/grit/operation/activity/save.action" -> p(p, "gameCode").isEmpty() ? err(20001, "缺少游戏编号") : ok(obj());
			case "/grit/operation/game/check-update.action" -> checkUpdate(p);
			case "/grit/operation/player/login.action" -> gritLogin(p);
			case "/grit/operation/player/validates.action" -> validates(p);
			case "/grit/operation/charge/order.action", "/grit/operation/charge/third-order.action" -> order(path.contains("third"), p);
			case "/grit/operation/charge/history.action" -> history(p);
			case "/grit/operation/area/area-info.action" -> areaInfo(p);
			case "/grit/operation/area/list.action" -> areaList(p);
			case "/grit/operation/area/type.action" -> ok(obj("list", arr(types.stream().map(t -> obj("id", t[1], "name", t[2])))));
			case "/grit/operation/bulletin/list.action" -> bulletinList(p);
			case "/grit/operation/bulletin/read.action" -> bulletinRead(p);
			case "/grit/operation/help/typelist.action" -> ok(obj("list", arr(helps.stream().map(h -> classifies.stream().noneMatch(c -> c[2].equals(h[1]))
					? obj("typeId", h[1], "typeName", h[2]) : obj("typeId", h[1], "typeName", h[2], "classifyList",
					arr(classifies.stream().filter(c -> c[2].equals(h[1])).map(c -> obj("classifyId", c[1], "classifyName", c[3]))))))));
			case "/grit/operation/help/list-by-id.action" -> ok(page(questions.stream().filter(q -> q.cls.equals(p(p, "classifyId"))).map(PlatformServer::question).toList(), p, 7));
			case "/grit/operation/help/detail.action" -> questions.stream().filter(q -> q.id.equals(p(p, "questionId"))).findFirst()
					.map(q -> ok(question(q))).orElse(err(20404, "问题不存在"));
			case "/grit/operation/help/search.action" -> ok(obj("list", arr(questions.stream().filter(q -> !p(p, "searchKey").isBlank()
					&& (q.title + q.content).toLowerCase().contains(p(p, "searchKey").trim().toLowerCase())).map(PlatformServer::question))));
			case "/grit/operation/help/solve.action" -> solve(p);
			case "/marble/uc/player/password-cer.action" -> ok(obj("cer", Base64.getEncoder().encodeToString(cert)));
			case "/marble/uc/player/login.action" -> marbleLogin(p);
			case "/marble/uc/player/registerLogin.action", "/marble/uc/player/quick-register-login.action" -> register(path.contains("quick"), p);
			case "/marble/uc/player/activate.action" -> activate(p);
			case "/marble/uc/captcha/image.action" -> captcha(p);
			case "/marble/uc/realname/switch.action" -> ok(obj("isOpen", Integer.parseInt(set.getOrDefault("realNameOpen", "0"))));
			case "/marble/uc/player/bindAccount.action" -> bindAccount(p);
			case "/marble/uc/player/modify-password.action" -> modifyPassword(p);
			case "/marble/uc/player/info.action" -> info(p);
			case "/marble/uc/player/modify-indulge-in.action" -> indulgeIn(p);
			case "/marble/uc/player/submitData.action" -> submitData(p);
			case "/marble/uc/ad/list.action" -> ok(obj("list", arr(ads.stream().filter(a -> a[2].equals(p(p, "position")))
					.map(a -> obj("id", a[1], "adImage", base + "/marble/uc/ad/image.action?id=" + a[1], "adLink", a[4])))));
			case "/marble/uc/ad/image.action" -> ads.stream().filter(a -> a[1].equals(p(p, "id"))).findFirst().map(a -> png(a[3], 300, 200, 28)).orElse(null);
			case "/marble/uc/ad/records.action" -> adRecord(p);
			case "/mica/baidu/player/versionlogin.action" -> versionLogin(p);
			case "/cherry/member/sdk-login.action" -> memberLogin(p);
			case "/quartz/chargeList.htm", "/quartz/rechargeList.htm" -> payPage(path.contains("recharge"), p);
			case "/quartz/areaList.htm" -> html("区服列表", areas.stream().map(a -> "<p>" + esc(a.name) + "（" + STATES[a.state] + "）</p>").collect(Collectors.joining()));
			case "/quartz/center.htm" -> html("用户中心", tokens.containsKey(p(p, "token")) ? "<p>帐号：" + esc(tokens.get(p(p, "token")).name) + "</p>" : "<p>请先登录。</p>");
			case "/quartz/login.htm" -> html("登录", "<p>帐号：" + esc(p(p, "username")) + "</p><p>请在游戏内的登录界面登录。</p>");
			default -> path.equals("/cherry") || path.startsWith("/cherry/") ? html(path.endsWith("bbs.htm") ? "论坛" : "官网", "<p>欢迎访问。</p>") : null;
		};
	}

	// ---- grit ----

	static String checkUpdate(Map<String, String> p) {
		int newest = Integer.parseInt(update[1]);
		if (num(p, "clientVersion", 0) >= newest) return ok(obj("clientVersion", 0));
		return ok(obj("clientVersion", newest, "updateUrl", update[2], "updateModel", Integer.parseInt(update[3]), "isForce",
				Integer.parseInt(update[4]), "updateContent", update[5]));
	}

	static String gritLogin(Map<String, String> p) {
		Acc a = tokens.get(p(p, "token"));
		if (a == null) return err(20301, "登录已失效，请重新登录");
		String sid = hex(16);
		Session s = new Session();
		s.acc = a;
		sessions.put(sid, s);
		return ok(obj("sessionId", sid, "uid", a.uid, "playerGrade", 1));
	}

	static Session session(String sid) {
		Session s = sessions.get(sid);
		if (s == null || System.currentTimeMillis() - s.seen > SESSION_IDLE) return null;
		s.seen = System.currentTimeMillis();
		return s;
	}

	static String validates(Map<String, String> p) {
		for (String sid : p(p, "sessionIds").split(",")) if (session(sid) == null) return err(20302, "会话已失效");
		log("sessions kept: " + p(p, "sessionIds"));
		return ok(obj());
	}

	static String order(boolean third, Map<String, String> p) {
		int amount = num(p, "amount", 0);
		if (amount <= 0) return err(20001, "充值金额不正确");
		Map<String, String> o = new HashMap<>();
		if (third) {
			if (p(p, "thirdOrder").isEmpty()) return err(20001, "缺少游戏订单号");
			o.put("uid", "");
		} else {
			Session s = session(p(p, "sessionId"));
			if (s == null || !s.acc.uid.equals(p(p, "uid"))) return err(20302, "会话已失效，请重新登录");
			Area a = area(p(p, "areaCode"));
			if (a != null && a.state == 0) return err(31003, "充值暂未开放");
			o.put("uid", s.acc.uid);
			o.put("areaName", a == null ? "" : a.name);
			if (a != null) s.acc.lastArea = a.code;
		}
		String id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
		o.putAll(Map.of("order", id, "amount", "" + amount, "time", now(), "passageCode", p(p, "passageCode"),
				"thirdOrder", p(p, "thirdOrder"), "characterId", p(p, "characterId"), "propsId", p(p, "propsId")));
		orders.add(o);
		log("order " + id + ": " + amount + " fen, uid " + o.get("uid") + " (unpaid)");
		return ok(obj("order", id));
	}

	static String history(Map<String, String> p) {
		List<J> l = new ArrayList<>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			Map<String, String> o = orders.get(i);
			if (!o.get("uid").isEmpty() && o.get("uid").equals(p(p, "uid"))) {
				String code = o.get("passageCode");
				l.add(obj("passageCode", code, "passageName", passages.stream().filter(s -> s[1].equals(code)).map(s -> s[2]).findFirst().orElse(""),
						"time", o.get("time"), "order", o.get("order"), "areaName", o.get("areaName"), "amount", Integer.parseInt(o.get("amount")), "resultState", "0"));
			}
		}
		return ok(page(l, p, 50));
	}

	static Area area(String code) {
		return areas.stream().filter(a -> a.code.equals(code)).findFirst().orElse(null);
	}

	static J area(Area a) {
		return obj("areaCode", a.code, "areaName", a.name, "gameServerUrl", a.game, "resourceServerUrl", a.res, "serverVersion", a.ver,
				"clientUpdateUrl", update[2], "minVersion", a.min, "maxVersion", a.max, "state", "" + a.state);
	}

	static String areaInfo(Map<String, String> p) {
		Area a = area(p(p, "areaCode"));
		return a == null ? err(20404, "区服不存在") : ok(area(a));
	}

	static String areaList(Map<String, String> p) {
		Session s = session(p(p, "sessionId"));
		List<Object> kv = new ArrayList<>();
		for (String t : p(p, "listType").split(",")) {
			switch (t) {
				case "1" -> kv.addAll(List.of("area", page(areas.stream().map(PlatformServer::area).toList(), p, 50)));
				case "2" -> kv.addAll(List.of("recommend", page(areas.stream().filter(Area::rec).map(PlatformServer::area).toList(), p, 50)));
				case "3" -> kv.addAll(List.of("recent", obj("list", arr(areas.stream().filter(a -> s != null && a.code.equals(s.acc.lastArea)).map(PlatformServer::area)))));
				default -> kv.addAll(List.of("type", page(areas.stream().filter(a -> a.type.equals(t)).map(PlatformServer::area).toList(), p, 50)));
			}
		}
		return ok(obj(kv.toArray()));
	}

	static J bulletin(String[] b, Session s) {
		return obj("id", b[1], "subject", b[3], "content", b[4], "read", s != null && s.read.contains(b[1]) ? 1 : 0, "start", b[2]);
	}

	static String bulletinList(Map<String, String> p) {
		Session s = session(p(p, "sessionId"));
		return ok(page(bulletins.stream().sorted((a, b) -> b[2].compareTo(a[2])).map(b -> bulletin(b, s)).toList(), p, 50));
	}

	static String bulletinRead(Map<String, String> p) {
		Session s = session(p(p, "sessionId"));
		for (String[] b : bulletins) if (b[1].equals(p(p, "bulletinId"))) {
			if (s != null) s.read.add(b[1]);
			return ok(bulletin(b, s));
		}
		return err(20404, "公告不存在");
	}

	static J question(Question q) {
		return obj("questionId", q.id, "title", q.title, "content", q.content, "goodNum", q.good, "badNum", q.bad);
	}

	static String solve(Map<String, String> p) {
		for (Question q : questions) if (q.id.equals(p(p, "questionId"))) {
			if (p(p, "solve").equals("1")) q.good++;
			else if (p(p, "solve").equals("2")) q.bad++;
			else return err(20001, "参数错误");
			return ok(obj("goodNum", q.good, "badNum", q.bad));
		}
		return err(20404, "问题不存在");
	}

	// ---- marble ----

	static boolean captchaOk(Map<String, String> p) {
		String want = codes.get(p(p, "iKey"));
		if (want == null || !want.equalsIgnoreCase(p(p, "code").trim())) return false;
		codes.remove(p(p, "iKey"));
		return true;
	}

	static String fail(String name, int code, String msg) {
		fails.merge(name, 1, Integer::sum);
		return err(code, msg);
	}

	static String loggedIn(Acc a, boolean withPlayer) {
		if (!a.active) return err(20218, base + "/marble/uc/player/activate.action?userName=" + URLEncoder.encode(a.name, UTF_8));
		String token = hex(16);
		tokens.put(token, a);
		J data = withPlayer ? obj("token", token, "uid", a.uid, "quick", a.quick, "grade", 1 - a.quick, "player", obj("userName", a.name, "password", rsaOut(a.pwd)))
				: obj("token", token, "uid", a.uid, "quick", a.quick, "grade", 1 - a.quick);
		return ok(data);
	}

	static String marbleLogin(Map<String, String> p) {
		String name = p(p, "model.userName"), pwd = rsaIn(p(p, "model.password"));
		if (fails.getOrDefault(name, 0) >= 3 && !captchaOk(p)) return err(20203, p(p, "code").isEmpty() ? "请输入验证码" : "验证码错误");
		Acc a = byName.get(name);
		if (a == null || !a.pwd.equals(pwd)) return fail(name, 20201, "用户名或密码错误");
		fails.remove(name);
		return loggedIn(a, false);
	}

	static String checkNew(String name, String pwd) {
		if (!name.matches("[a-zA-Z0-9_-]{6,12}")) return "用户名须为6-12位字母、数字、下划线或减号";
		if (byName.containsKey(name)) return "用户名已存在";
		if (pwd == null || pwd.length() < 6 || pwd.length() > 12) return "密码须为6-12位";
		return null;
	}

	static Acc newAcc(String name, String pwd, int quick) {
		Acc a = new Acc();
		a.uid = "" + ++uidSeq;
		a.name = name == null ? "guest" + a.uid : name;
		a.pwd = pwd;
		a.quick = quick;
		a.active = !a.name.startsWith(set.getOrDefault("inactivePrefix", "\0"));
		byName.put(a.name, a);
		log("account " + a.name + " (uid " + a.uid + (quick == 1 ? ", guest" : "") + (a.active ? "" : ", not activated") + ")");
		return a;
	}

	static String register(boolean quick, Map<String, String> p) {
		if (quick) return loggedIn(newAcc(null, hex(4), 1), true);
		String name = p(p, "model.userName"), pwd = rsaIn(p(p, "model.password"));
		if (fails.getOrDefault(name, 0) >= 3 && !captchaOk(p)) return err(20106, p(p, "code").isEmpty() ? "请输入验证码" : "验证码错误");
		String bad = checkNew(name, pwd);
		if (bad == null && !Objects.equals(pwd, rsaIn(p(p, "passwordRepeat")))) bad = "两次输入的密码不一致";
		if (bad == null && set.getOrDefault("realNameOpen", "0").equals("1") && (p(p, "realName").isBlank() || !idCard(p(p, "idCard"))))
			bad = "请填写真实姓名和身份证号";
		if (bad != null) return fail(name, 20001, bad);
		fails.remove(name);
		Acc a = newAcc(name, pwd, 0);
		if (!p(p, "realName").isBlank()) { a.realName = p(p, "realName"); a.indulgeIn = 1; }
		return loggedIn(a, false);
	}

	static String activate(Map<String, String> p) {
		Acc a = byName.get(p(p, "userName"));
		if (a == null) return html("帐号激活", "<p>帐号不存在。</p>");
		a.active = true;
		return html("帐号激活", "<p>帐号 " + esc(a.name) + " 已激活，请返回游戏登录。</p>");
	}

	static byte[] captcha(Map<String, String> p) {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789", c = "";
		for (int i = 0; i < 4; i++) c += chars.charAt(RND.nextInt(chars.length()));
		codes.put(p(p, "imageKey"), c);
		return png(c, num(p, "width", 150), num(p, "height", 34), num(p, "size", 22));
	}

	static byte[] png(String text, int w, int h, int size) {
		w = Math.max(20, Math.min(w, 800));
		h = Math.max(10, Math.min(h, 600));
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D gr = img.createGraphics();
		gr.setColor(new Color(0xF2F2E6));
		gr.fillRect(0, 0, w, h);
		for (int i = 0; i < 6; i++) {
			gr.setColor(new Color(RND.nextInt(0xFFFFFF)));
			gr.drawLine(RND.nextInt(w), RND.nextInt(h), RND.nextInt(w), RND.nextInt(h));
		}
		gr.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(8, Math.min(size, h))));
		gr.setColor(new Color(0x203060));
		gr.drawString(text, 4, Math.min(h - 2, (h + size) / 2));
		gr.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		try { ImageIO.write(img, "png", o); } catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
		return o.toByteArray();
	}

	static String bindAccount(Map<String, String> p) {
		boolean byToken = !p(p, "token").isEmpty();
		Acc a = byToken ? tokens.get(p(p, "token")) : byName.get(p(p, "oldUserName"));
		if (a == null) return err(20301, "登录已失效，请重新登录");
		if (!a.pwd.equals(rsaIn(p(p, "oldPassword")))) return err(20201, "原帐号密码错误");
		if (a.quick != 1) return err(20001, "该帐号已是正式帐号");
		byName.remove(a.name); // the guest may keep its own name: the binding screen only sets a password
		String name = p(p, "newUserName"), pwd = rsaIn(p(p, "newPassword")), bad = checkNew(name, pwd);
		if (bad != null) { byName.put(a.name, a); return err(20001, bad); }
		a.name = name;
		a.pwd = pwd;
		a.quick = 0;
		byName.put(name, a);
		log("guest uid " + a.uid + " bound to " + name);
		if (!byToken) return loggedIn(a, false);
		return ok(obj("token", p(p, "token"), "uid", a.uid, "quick", 0, "grade", 1));
	}

	/** Phone and e-mail: bind, unbind and password reset, each a send-code step and a code step. */
	static String binding(String path, Map<String, String> p) {
		String kind = path.contains("phone") ? "phone" : "email", what = kind.equals("phone") ? "手机" : "邮箱";
		boolean reset = path.contains("reset"), unbind = path.contains("un-bind"), codeStep = path.endsWith("-code.action");
		Acc a = reset ? byName.get(p(p, "model.userName")) : tokens.get(p(p, "token"));
		if (a == null) return err(reset ? 20201 : 20301, reset ? "帐号不存在" : "登录已失效，请重新登录");
		String mine = a.bound.getOrDefault(kind, "");
		if (codeStep) {
			String target = reset || unbind ? mine : p(p, kind);
			if (target.isEmpty() || !p(p, "code").equals(codes.get(target))) return err(20001, "验证码错误");
			codes.remove(target);
			if (reset) {
				a.pwd = hex(4);
				return ok(obj("password", rsaOut(a.pwd)));
			}
			if (unbind) a.bound.remove(kind);
			else a.bound.put(kind, target);
			return ok(obj());
		}
		String target = p(p, "binding." + kind);
		if (reset || unbind) {
			if (mine.isEmpty() || !mine.equals(target)) return err(20001, "帐号未绑定该" + what);
		} else {
			if (!mine.isEmpty()) return err(20001, "帐号已绑定" + what);
			if (!target.matches(kind.equals("phone") ? "1\\d{10}" : "[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err(20001, what + "格式不正确");
		}
		String c = String.format("%06d", RND.nextInt(1000000));
		codes.put(target, c);
		log((kind.equals("phone") ? "SMS to " : "mail to ") + target + ": code " + c);
		return ok(obj());
	}

	static String modifyPassword(Map<String, String> p) {
		Acc a = tokens.get(p(p, "token"));
		if (a == null) return err(20301, "登录已失效，请重新登录");
		if (!a.pwd.equals(rsaIn(p(p, "model.password")))) return err(20201, "原密码错误");
		String pwd = rsaIn(p(p, "newPassword"));
		if (!Objects.equals(pwd, rsaIn(p(p, "newPasswordRepeat")))) return err(20001, "两次输入的密码不一致");
		if (pwd == null || pwd.length() < 6 || pwd.length() > 12) return err(20001, "密码须为6-12位");
		a.pwd = pwd;
		return ok(obj());
	}

	static String info(Map<String, String> p) {
		Acc a = tokens.get(p(p, "token"));
		if (a == null) return err(20301, "登录已失效，请重新登录");
		String phone = a.bound.getOrDefault("phone", ""), email = a.bound.getOrDefault("email", "");
		return ok(obj("hasPhone", phone.isEmpty() ? 0 : 1, "phone", phone, "hasEmail", email.isEmpty() ? 0 : 1, "email", email, "indulgeIn", a.indulgeIn));
	}

	static boolean idCard(String s) {
		return s.matches("\\d{17}[\\dXx]|\\d{15}");
	}

	static String indulgeIn(Map<String, String> p) {
		Acc a = tokens.get(p(p, "token"));
		if (a == null) return err(20301, "登录已失效，请重新登录");
		if (p(p, "binding.realName").isBlank() || !idCard(p(p, "binding.idCardNo"))) return err(20001, "姓名或身份证号不正确");
		a.realName = p(p, "binding.realName");
		a.indulgeIn = 1;
		return ok(obj());
	}

	static String submitData(Map<String, String> p) {
		Acc a = tokens.get(p(p, "token"));
		if (a == null) return err(20301, "登录已失效，请重新登录");
		if (area(p(p, "areaCode")) != null) a.lastArea = p(p, "areaCode");
		log((p(p, "loginStatus").equals("0") ? "exit" : "role") + " report: " + a.name + ", area " + p(p, "areaCode") + ", role " + p(p, "roleId") + " " + p(p, "roleName"));
		return ok(obj());
	}

	static String adRecord(Map<String, String> p) {
		if (ads.stream().noneMatch(a -> a[1].equals(p(p, "adId")))) return err(20404, "广告不存在");
		log("ad " + p(p, "adId") + (p(p, "type").equals("1") ? " clicked" : " shown"));
		return ok(obj());
	}

	// ---- mica, cherry, quartz ----

	static String versionLogin(Map<String, String> p) {
		if (p(p, "token").isEmpty() || p(p, "uid").isEmpty()) return err(20001, "缺少登录信息");
		Acc a = byName.get("bd_" + p(p, "uid"));
		if (a == null) a = newAcc("bd_" + p(p, "uid"), hex(4), 0);
		String token = hex(16);
		tokens.put(token, a);
		return obj("code", 10000, "message", token, "data", obj("accountid", a.uid)).s;
	}

	static String memberLogin(Map<String, String> p) {
		Acc a = tokens.get(p(p, "token"));
		if (a == null || !a.name.equals(p(p, "userName")) || !a.pwd.equals(rsaIn(p(p, "password")))) return html("会员中心", "<p>登录信息无效，请重新登录。</p>");
		Map<String, String> t = Map.of("area", "官网", "activity", "活动礼包", "raiders", "游戏攻略", "bbs", "论坛");
		return html("会员中心", "<p>欢迎，" + esc(a.name) + "</p><p>" + t.getOrDefault(p(p, "type"), "用户中心") + "</p>");
	}

	/** The pay list: a passage makes a grit order and hands it to the app; no payment is made here. */
	static String payPage(boolean third, Map<String, String> p) {
		StringBuilder b = new StringBuilder("<p>金额（元）<input id=a value='" + esc(p.getOrDefault("amount", "6")) + "'></p>");
		for (String[] s : passages) b.append("<p><button onclick=\"pay('" + s[1] + "','" + s[2] + "')\">" + s[2] + "</button></p>");
		b.append("<p><button onclick=\"JsBridge.setRechargeResult('-2','订单未支付')\">支付结果</button> <button onclick=\"JsBridge.notify(JSON.stringify("
				+ "{type:'exit',code:'-113',msg:'退出充值'}))\">关闭</button></p><p id=m></p><script>var q=new URLSearchParams(location.search);"
				+ "function g(k){return encodeURIComponent(q.get(k)||'')}function pay(c,n){var f=Math.round(parseFloat(document.getElementById('a').value)*100);"
				+ "fetch('/grit/operation/charge/" + (third ? "third-order.action?thirdOrder='+g('order')+'&gameCode='+g('gameKey')+'&channelCode='+g('channelId')"
				: "order.action?sessionId='+g('session')+'&uid='+g('uid')+'&areaCode='+g('areaKey')+'&channelCode='+g('channelId')+'&clientVersion='+g('version')"
				+ "+'&characterId='+g('characterId')+'&propsId='+g('propsId')") + "+'&clientType='+g('cType')+'&passageCode='+c+'&amount='+f)"
				+ ".then(function(r){return r.json()}).then(function(j){if(j.code!=10000){document.getElementById('m').textContent=j.message;return}"
				+ "JsBridge.notify(JSON.stringify({type:'rechargePassage',order:j.data.order,passage:c,amount:String(f/100),modeName:q.get('sdk')||'',"
				+ "modeParam:'',modeDec:n,merchantId:'',merchantParam:'',merchantDec:''}))})}</script>");
		return html("充值", b.toString());
	}

	// ---- helpers ----

	static String p(Map<String, String> p, String k) {
		return p.getOrDefault(k, "");
	}

	static int num(Map<String, String> p, String k, int dflt) {
		try { return Integer.parseInt(p(p, k).trim()); } catch (NumberFormatException e) { return dflt; }
	}

	static String dec(String s) {
		try { return URLDecoder.decode(s, UTF_8); } catch (IllegalArgumentException e) { return s; }
	}

	static String hex(int bytes) {
		byte[] b = new byte[bytes];
		RND.nextBytes(b);
		return HexFormat.of().formatHex(b);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}

	static String html(String title, String body) {
		return "<!doctype html><html><head><meta charset=utf-8><meta name=viewport content='width=device-width'><title>" + title
				+ "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	static String q(Object o) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : o.toString().toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}

	static J obj(Object... kv) {
		StringBuilder b = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			b.append(i > 0 ? "," : "").append(q(kv[i])).append(':').append(v instanceof J || v instanceof Number ? v.toString() : q(v));
		}
		return new J(b.append('}').toString());
	}

	static J arr(java.util.stream.Stream<J> s) {
		return new J(s.map(J::s).collect(Collectors.joining(",", "[", "]")));
	}

	/** One page of items, with currentPage (from 1) and pageSize from the request. */
	static J page(List<J> all, Map<String, String> p, int size) {
		int n = Math.max(1, num(p, "pageSize", size)), cur = Math.max(1, num(p, "currentPage", 1)), from = Math.min(all.size(), (cur - 1) * n);
		return obj("list", arr(all.subList(from, Math.min(all.size(), from + n)).stream()), "currentPage", cur, "pageSize", n,
				"totalPage", (all.size() + n - 1) / n, "totalRecord", all.size());
	}

	static String ok(J data) {
		return obj("code", 10000, "message", "成功", "data", data).s;
	}

	static String err(int code, String msg) {
		return obj("code", code, "message", msg, "data", obj()).s;
	}

	/** Decrypts a hex password that the client encrypted with the certificate's public key; null if it can't. */
	static String rsaIn(String hex) {
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
			c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
			return new String(c.doFinal(HexFormat.of().parseHex(hex)), UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** Encrypts with the private key (PKCS#1 block type 1), so the client decrypts it with the certificate's public key. */
	static String rsaOut(String s) {
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
			c.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
			return HexFormat.of().formatHex(c.doFinal(s.getBytes(UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] der(int tag, byte[]... parts) {
		ByteArrayOutputStream c = new ByteArrayOutputStream(), o = new ByteArrayOutputStream();
		for (byte[] b : parts) c.writeBytes(b);
		int n = c.size();
		o.write(tag);
		if (n < 128) o.write(n);
		else { o.write(0x82); o.write(n >> 8); o.write(n); }
		o.writeBytes(c.toByteArray());
		return o.toByteArray();
	}

	/** A self-signed X.509 v3 certificate of the key pair (SHA256withRSA), DER. */
	static byte[] certificate() throws Exception {
		byte[] alg = der(0x30, new byte[]{6, 9, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 1, 1, 11}, new byte[]{5, 0});
		byte[] name = der(0x30, der(0x31, der(0x30, new byte[]{6, 3, 0x55, 4, 3}, der(0x0C, "platform stand-in".getBytes(UTF_8)))));
		SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		long t = System.currentTimeMillis(), day = 86400000L;
		byte[] tbs = der(0x30, der(0xA0, new byte[]{2, 1, 2}), der(2, BigInteger.valueOf(t).toByteArray()), alg, name,
				der(0x30, der(0x17, utc.format(new Date(t - day)).getBytes()), der(0x17, utc.format(new Date(t + 3650 * day)).getBytes())),
				name, keys.getPublic().getEncoded());
		Signature s = Signature.getInstance("SHA256withRSA", "SunRsaSign");
		s.initSign(keys.getPrivate());
		s.update(tbs);
		byte[] sig = s.sign(), bits = new byte[sig.length + 1];
		System.arraycopy(sig, 0, bits, 1, sig.length);
		return der(0x30, tbs, alg, der(3, bits));
	}
}
