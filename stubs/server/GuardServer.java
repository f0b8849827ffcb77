/*
 * 替身服务器：代替应用原来的 PHP 服务器（无法获得），只用 JDK 自带的 com.sun.net.httpserver。
 * 它回答 BasicHttpUrls 列出的 21 个接口（表单 POST，回 JSON：error_code "0" 为成功，error_msg），
 * 用户、验证码、邀请、隐形眼镜和验光预约存在内存里；横幅、活动、页面、门店、穴位与镜架镜片图片、
 * 用户的优惠券和视频、最新版本等目录数据读自旁边的 data.txt；图片、页面、更新包和视频由
 * files/ 目录提供，地址按访问时的 Host 拼出。短信网关不重建：验证码打印在控制台上。
 *
 * 单独运行：java stubs/server/GuardServer.java <端口>（数据取自源文件旁；编译后运行时取自当前目录下的 stubs/server）
 * 测试中：GuardServer s = GuardServer.start(0); s.url(); ... s.stop();
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class GuardServer {

	/** 数据目录：单文件启动时为源文件所在目录，否则为项目根目录下的 stubs/server */
	private static Path dir() {
		CodeSource cs = GuardServer.class.getProtectionDomain().getCodeSource();
		String src = cs != null && cs.getLocation() != null ? cs.getLocation().getPath() : "";
		return src.endsWith(".java") ? Paths.get(src).getParent() : Paths.get("stubs", "server");
	}

	public static void main(String[] args) throws IOException {
		GuardServer s = start(Integer.parseInt(args[0]));
		System.out.println("替身服务器已启动：" + s.url());
	}

	/** 在 127.0.0.1 的该端口（0 为任选）启动 */
	public static GuardServer start(int port) throws IOException {
		return new GuardServer(port);
	}

	private final HttpServer server;
	private final Path dir = dir();
	private final Map<String, List<String[]>> data = new HashMap<String, List<String[]>>();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, List<Json>> orders = new HashMap<String, List<Json>>();
	private final Random random = new Random();
	private int lensId = 0;

	private GuardServer(int port) throws IOException {
		for (String line : Files.readAllLines(dir.resolve("data.txt"), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\t", -1);
			data.computeIfAbsent(f[0], k -> new ArrayList<String[]>()).add(f);
		}
		for (String[] f : rows("user")) {
			User u = new User(f[1], f[2], f[4]);
			u.nickname = f[3];
			u.amount = Integer.parseInt(f[5]);
			users.put(u.phone, u);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** 基础地址，即 guard.server 的值 */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** 最近给该手机号发出的验证码（控制台上打印的那个） */
	public synchronized String codeOf(String phone) {
		return codes.get(phone);
	}

	private static class User {
		final String phone, invite;
		String pwd, nickname = "", sex = "", birthday = "", job = "", addr = "", school = "";
		int amount;
		final List<Json> invites = new ArrayList<Json>();
		final List<String[]> lenses = new ArrayList<String[]>();

		User(String phone, String pwd, String invite) {
			this.phone = phone;
			this.pwd = pwd;
			this.invite = invite;
		}
	}

	/** 失败：error_code 非 "0"，error_msg 为中文说明 */
	private static class Fail extends Exception {
		Fail(String msg) {
			super(msg);
		}
	}

	/** 手写的 JSON 对象 */
	private static class Json {
		final String text;

		Json(Object... kv) {
			StringBuilder b = new StringBuilder("{");
			for (int i = 0; i < kv.length; i += 2)
				b.append(i > 0 ? "," : "").append(quote(kv[i].toString())).append(':').append(val(kv[i + 1]));
			text = b.append('}').toString();
		}

		public String toString() {
			return text;
		}

		static String val(Object v) {
			if (v instanceof Json || v instanceof Integer)
				return v.toString();
			if (v instanceof List) {
				StringBuilder b = new StringBuilder("[");
				for (Object o : (List<?>) v)
					b.append(b.length() > 1 ? "," : "").append(val(o));
				return b.append(']').toString();
			}
			return quote(String.valueOf(v));
		}

		/** 转义引号、反斜杠、控制字符；非 ASCII 写成 \\uXXXX，回复与字符集无关 */
		static String quote(String s) {
			StringBuilder b = new StringBuilder("\"");
			for (char c : s.toCharArray()) {
				if (c == '"' || c == '\\')
					b.append('\\').append(c);
				else if (c < 0x20 || c > 0x7e)
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			}
			return b.append('"').toString();
		}
	}

	private List<String[]> rows(String kind) {
		List<String[]> r = data.get(kind);
		return r != null ? r : new ArrayList<String[]>();
	}

	private String one(String kind, int field) {
		return rows(kind).get(0)[field];
	}

	private void handle(HttpExchange h) throws IOException {
		String path = h.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("/files/")) {
			Path file = dir.resolve("files").resolve(name);
			if (name.isEmpty() || !Files.isRegularFile(file)) {
				send(h, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(h, 200, type(name), Files.readAllBytes(file));
			}
			return;
		}
		if (!name.endsWith(".php")) {
			send(h, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> p = new HashMap<String, String>();
		String body = new String(h.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		String host = h.getRequestHeaders().getFirst("Host");
		String base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()) + "/";
		Json reply;
		try {
			synchronized (this) {
				reply = answer(name.substring(0, name.length() - 4), p, base);
			}
		} catch (Fail f) {
			reply = new Json("error_code", "1", "error_msg", f.getMessage());
		}
		if (reply == null) {
			send(h, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(h, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String type(String name) {
		if (name.endsWith(".png"))
			return "image/png";
		if (name.endsWith(".html"))
			return "text/html; charset=utf-8";
		if (name.endsWith(".apk"))
			return "application/vnd.android.package-archive";
		if (name.endsWith(".mp4"))
			return "video/mp4";
		return "application/octet-stream";
	}

	private static void send(HttpExchange h, int status, String type, byte[] bytes) throws IOException {
		h.getResponseHeaders().set("Content-Type", type);
		h.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = h.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** 成功的回复 */
	private static Json ok(String msg, Object... kv) {
		Object[] all = new Object[kv.length + 4];
		all[0] = "error_code";
		all[1] = "0";
		all[2] = "error_msg";
		all[3] = msg;
		System.arraycopy(kv, 0, all, 4, kv.length);
		return new Json(all);
	}

	private static String need(Map<String, String> p, String key) throws Fail {
		String v = p.get(key);
		if (v == null || v.trim().isEmpty())
			throw new Fail("缺少参数：" + key);
		return v.trim();
	}

	private static long number(Map<String, String> p, String key) throws Fail {
		try {
			return Long.parseLong(need(p, key));
		} catch (NumberFormatException e) {
			throw new Fail("参数格式错误：" + key);
		}
	}

	private User user(Map<String, String> p) throws Fail {
		User u = users.get(need(p, "phone"));
		if (u == null)
			throw new Fail("用户不存在");
		return u;
	}

	private void checkCode(String phone, Map<String, String> p) throws Fail {
		if (!need(p, "vertifycode").equals(codes.get(phone)))
			throw new Fail("验证码错误");
	}

	/** 以 / 开头的数据地址按访问地址补全 */
	private static String abs(String base, String s) {
		return s.startsWith("/") ? base + s.substring(1) : s;
	}

	/** 第 page 页（从 0 起），每页 size 条 */
	private static List<Json> page(List<Json> all, Map<String, String> p, int size) throws Fail {
		long page = number(p, "page");
		if (page < 0)
			throw new Fail("参数格式错误：page");
		long from = Math.min(page * size, all.size());
		return new ArrayList<Json>(all.subList((int) from, (int) Math.min(from + size, all.size())));
	}

	private static String date(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}

	private Json answer(String api, Map<String, String> p, String base) throws Fail {
		switch (api) {
		case "getVertifyCode": {
			String phone = need(p, "phone");
			if (!phone.matches("1\\d{10}"))
				throw new Fail("手机号码格式错误");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			System.out.println("【短信】" + phone + " 的验证码：" + code);
			return ok("验证码已发送");
		}
		case "register": {
			String phone = need(p, "phone");
			String pwd = need(p, "pwd");
			if (users.containsKey(phone))
				throw new Fail("该手机号已注册");
			checkCode(phone, p);
			User inviter = null;
			String code = p.get("code");
			if (code != null && !code.trim().isEmpty()) {
				for (User u : users.values())
					if (u.invite.equalsIgnoreCase(code.trim()))
						inviter = u;
				if (inviter == null)
					throw new Fail("邀请码不存在");
			}
			codes.remove(phone);
			String invite;
			do {
				invite = Integer.toString(100000 + random.nextInt(900000), 36).toUpperCase(Locale.ROOT);
			} while (inviteTaken(invite));
			users.put(phone, new User(phone, pwd, invite));
			if (inviter != null) {
				inviter.amount += Integer.parseInt(one("reward", 1));
				inviter.invites.add(new Json("username", phone, "time", date(System.currentTimeMillis())));
			}
			return ok("注册成功");
		}
		case "forget": {
			User u = user(p);
			String pwd = need(p, "pwd");
			checkCode(u.phone, p);
			codes.remove(u.phone);
			u.pwd = pwd;
			return ok("密码已重置");
		}
		case "login": {
			User u = user(p);
			if (!u.pwd.equals(need(p, "pwd")))
				throw new Fail("密码错误");
			return ok("登录成功", "phone", u.phone, "nickname", u.nickname, "sex", u.sex, "birthday", u.birthday,
					"job", u.job, "addr", u.addr, "school", u.school, "img", "");
		}
		case "getMyInfo": {
			User u = user(p);
			u.nickname = p.getOrDefault("nickname", u.nickname);
			u.sex = p.getOrDefault("sex", u.sex);
			u.birthday = p.getOrDefault("birthday", u.birthday);
			u.job = p.getOrDefault("job", u.job);
			u.addr = p.getOrDefault("addr", u.addr);
			u.school = p.getOrDefault("school", u.school);
			return ok("资料已保存");
		}
		case "getMyRedpocket": {
			User u = user(p);
			return ok("成功", "amount", String.valueOf(u.amount), "invitecode", u.invite);
		}
		case "getMyInvite":
			return ok("成功", "list", user(p).invites);
		case "getshareInfo": {
			User u = user(p);
			String[] s = rows("share").get(0);
			return ok("成功", "title", s[1], "des", s[2].replace("{code}", u.invite),
					"link", abs(base, s[3]) + "?code=" + u.invite, "img", abs(base, s[4]));
		}
		case "addContactlenses": {
			User u = user(p);
			long time = number(p, "time"), deadline = number(p, "deadline");
			String type = need(p, "type");
			if (deadline < time)
				throw new Fail("结束日期早于开始日期");
			u.lenses.add(new String[] { String.valueOf(++lensId), String.valueOf(time), String.valueOf(deadline), type });
			return ok("添加成功");
		}
		case "getMyContactlenses": {
			List<Json> list = new ArrayList<Json>();
			for (String[] l : user(p).lenses)
				list.add(new Json("id", l[0], "time", l[1], "deadline", l[2], "type", l[3]));
			return ok("成功", "list", list);
		}
		case "deleContactlenses": {
			User u = user(p);
			String id = need(p, "id");
			if (!u.lenses.removeIf(l -> l[0].equals(id)))
				throw new Fail("记录不存在");
			return ok("删除成功");
		}
		case "order": {
			String phone = need(p, "phone");
			if (!phone.matches("1\\d{10}"))
				throw new Fail("手机号码格式错误");
			long when = p.containsKey("time") ? number(p, "time") * 1000 : System.currentTimeMillis();
			String[] o = rows("opto").get(0);
			orders.computeIfAbsent(phone, k -> new ArrayList<Json>()).add(0, new Json("addr", o[1],
					"logourl", abs(base, o[2]), "time", date(when), "url", abs(base, o[3])));
			return ok(p.containsKey("time") ? "预约成功" : "已收到回电请求");
		}
		case "getMyOptometry":
			return ok("成功", "list", page(orders.getOrDefault(user(p).phone, new ArrayList<Json>()), p, 10));
		case "getMyPrivilege": {
			User u = user(p);
			need(p, "type");
			List<Json> all = new ArrayList<Json>();
			for (String[] c : rows("coupon"))
				if (c[1].equals(u.phone))
					all.add(new Json("amount", c[2], "name", c[3], "indate", c[4], "used", Integer.valueOf(c[5]),
							"img", abs(base, c[6])));
			return ok("成功", "list", page(all, p, 10));
		}
		case "getMyVideo": {
			User u = user(p);
			List<Json> all = new ArrayList<Json>();
			for (String[] v : rows("video"))
				if (v[1].equals(u.phone))
					all.add(new Json("time", v[2], "bracket", v[3], "len", v[4], "url", abs(base, v[5]),
							"logourl", abs(base, v[6])));
			return ok("成功", "list", page(all, p, 10));
		}
		case "getActivity": {
			List<Json> top = new ArrayList<Json>(), acts = new ArrayList<Json>();
			for (String[] b : rows("top"))
				top.add(new Json("id", b[1], "title", b[2], "img", abs(base, b[3]), "url", abs(base, b[4])));
			for (String[] a : rows("act"))
				acts.add(new Json("id", a[1], "type", Integer.valueOf(a[2]), "title", a[3], "des", a[4],
						"img", abs(base, a[5]), "url", abs(base, a[6])));
			return ok("成功", "toplist", top, "actlist", page(acts, p, 4));
		}
		case "getFocus": {
			List<Json> list = new ArrayList<Json>();
			for (String[] b : rows("banner"))
				list.add(new Json("id", b[1], "title", b[2], "img", abs(base, b[3]), "url", abs(base, b[4])));
			return ok("成功", "shareUrl", abs(base, one("shareUrl", 1)), "list", list);
		}
		case "getTeamInfo": {
			List<Json> list = new ArrayList<Json>();
			for (String[] s : rows("shop"))
				list.add(new Json("name", s[1], "addr", s[2], "img", abs(base, s[3])));
			return ok("成功", "teamURL", abs(base, one("team", 1)), "traditionURL", abs(base, one("tradition", 1)),
					"list", list);
		}
		case "getMassageImg": {
			String name = need(p, "name");
			for (String[] m : rows("massage"))
				if (m[1].equals(name))
					return ok("成功", "list", new Json("img", abs(base, m[2])));
			throw new Fail("没有该穴位的图片");
		}
		case "choose": {
			String type = need(p, "type");
			String[] answers = need(p, "option").split("\\.");
			int count = "1".equals(type) ? 5 : "0".equals(type) ? 7 : 0;
			if (count == 0)
				throw new Fail("参数格式错误：type");
			if (answers.length != count || !String.join("", answers).matches("\\d+"))
				throw new Fail("参数格式错误：option");
			List<Json> list = new ArrayList<Json>();
			StringBuilder des = new StringBuilder();
			for (String[] c : rows("choose"))
				if (c[1].equals(type) && answers[Integer.parseInt(c[2])].equals(c[3])) {
					if (!c[4].isEmpty())
						list.add(new Json("img", abs(base, c[4])));
					des.append(des.length() > 0 ? "\n" : "").append(c[5]);
				}
			return ok("成功", "list", list, "des", des.toString());
		}
		case "checkVersion": {
			String[] v = rows("version").get(0);
			return ok("成功", "version", v[1], "des", v[2], "link", abs(base, v[3]));
		}
		default:
			return null;
		}
	}

	private boolean inviteTaken(String invite) {
		for (User u : users.values())
			if (u.invite.equalsIgnoreCase(invite))
				return true;
		return false;
	}
}
