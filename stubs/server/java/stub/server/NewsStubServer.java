/*
 * Serves HTTP requests from one handler, which routes by path to the API, city lookup, weather,
 * image or paper branch. Before routing, the query string and then the body are merged into one
 * parameter map, so a body field overrides a query field of the same name. The body is read as a
 * URL-encoded form or as multipart, whose file parts go to a separate map. A FileNotFoundException
 * thrown anywhere becomes a 404 with its message; this includes an unknown API name and a missing
 * news, page, article or weather entry. Any other exception becomes a 500 with its text. The
 * constructor reads every data file before binding the loopback port, so a missing or malformed
 * file stops construction, and start must be called before any request is answered. Loaded news,
 * pages and users stay as read, while new comments and feedback are inserted at the front of their
 * lists, so paging by startRecord and len lists the newest first.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the news app's server (/publish/Handler/*.ashx), its city-code service (/g/) and its
 * weather service (/data/cityinfo/&lt;code&gt;.html), on 127.0.0.1: answers from the JSON files of its
 * data directory ("{base}" in them becomes {@link #getBaseUrl()}), users.json for the login and user-info
 * calls; comments, feedback, article posts and error logs are kept in memory; images and page PDFs are generated.
 */
public class NewsStubServer {
	/** 读者投稿: 文字与上传的文件(文件名 -> 内容) */
	public record ArticlePost(String content, String links, Map<String, byte[]> files) {}

	private final HttpServer server;
	private final File dataDir;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final List<JsonObject> news = new ArrayList<>();
	private final List<JsonObject> pages = new ArrayList<>();
	private final JsonObject columns, searchTypes, version, weather, cityCodes;
	private final Map<String, List<Map<String, Object>>> comments;
	private final List<Map<String, Object>> feedback;
	private final List<Map<String, String>> users;
	private final Map<Integer, ArticlePost> articles = new ConcurrentHashMap<>();
	private final List<String> errorLogs = new CopyOnWriteArrayList<>();

	public NewsStubServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		columns = read("columns.json", JsonObject.class);
		searchTypes = read("searchtypes.json", JsonObject.class);
		version = read("version.json", JsonObject.class);
		weather = read("weather.json", JsonObject.class);
		cityCodes = read("citycodes.json", JsonObject.class);
		read("news.json", JsonArray.class).forEach(e -> news.add(e.getAsJsonObject()));
		read("pages.json", JsonArray.class).forEach(e -> pages.add(e.getAsJsonObject()));
		comments = read("comments.json", new TypeToken<Map<String, List<Map<String, Object>>>>() {});
		feedback = read("feedback.json", new TypeToken<List<Map<String, Object>>>() {});
		users = read("users.json", new TypeToken<List<Map<String, String>>>() {});
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		NewsStubServer s = new NewsStubServer(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/server/data"));
		s.start();
		System.out.println("News stub server on " + s.getBaseUrl());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public List<String> getErrorLogs() {
		return errorLogs;
	}

	public ArticlePost getArticle(int id) {
		return articles.get(id);
	}

	private <T> T read(String name, Class<T> cls) throws IOException {
		return read(name, TypeToken.get(cls));
	}

	private <T> T read(String name, TypeToken<T> type) throws IOException {
		return gson.fromJson(Files.readString(new File(dataDir, name).toPath()), type);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath(), ip = ex.getRemoteAddress().getAddress().getHostAddress();
			Map<String, String> p = new LinkedHashMap<>();
			Map<String, byte[]> files = new LinkedHashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = ex.getRequestBody().readAllBytes();
			if (ct != null && ct.startsWith("multipart/form-data")) {
				multipart(body, "--" + ct.substring(ct.indexOf("boundary=") + 9), p, files);
			} else {
				form(new String(body, ISO_8859_1), p);
			}
			if (path.startsWith("/publish/Handler/") && path.endsWith(".ashx")) {
				api(ex, path.substring(17, path.length() - 5), p, files, ip);
			} else if (path.equals("/g/")) {
				String id = cityCodes.has(ip) ? str(cityCodes, ip) : str(cityCodes, "default");
				send(ex, "text/plain", ("var ip=\"" + ip + "\";var id=" + id + ";").getBytes(UTF_8));
			} else if (path.startsWith("/data/cityinfo/") && path.endsWith(".html")) {
				String code = path.substring(15, path.length() - 5);
				JsonObject w = found(weather.getAsJsonObject(code), path).deepCopy();
				w.addProperty("cityid", code);
				json(ex, obj("weatherinfo", w));
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				send(ex, "image/png", png(path, 480, 270));
			} else if (path.startsWith("/paper/")) {
				paper(ex, path);
			} else {
				throw new FileNotFoundException(path);
			}
		} catch (FileNotFoundException e) {
			send(ex, 404, "text/plain", ("not found: " + e.getMessage()).getBytes(UTF_8));
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		}
	}

	private void api(HttpExchange ex, String name, Map<String, String> p, Map<String, byte[]> files, String ip) throws IOException {
		String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		switch (name) {
		case "APIPhoneColumnList" -> json(ex, columns);
		case "APIPhoneNewsInformationList" -> json(ex, obj("news", items(filter(n -> str(n, "cid").equals(p.get("cid"))), p, false)));
		case "APIPhoneSpecialDetail" -> {
			JsonObject s = find(p.get("specialId"));
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement e : s.getAsJsonArray("items")) {
				list.add(find(e.getAsString()));
			}
			json(ex, obj("specialTitle", s.get("title"), "specialSummary", s.get("summary"), "newsList", items(list, p, true)));
		}
		case "APIPhoneNewsSearchType" -> json(ex, searchTypes);
		case "APIPhoneNewsSearch" -> {
			String type = p.get("type"), key = p.getOrDefault("key", "");
			json(ex, obj("news", items(filter(n -> (type == null || type.equals(str(n, "type")))
					&& (str(n, "title").contains(key) || str(n, "summary").contains(key))), p, true)));
		}
		case "APIAndroidPhoneVersion" -> json(ex, version);
		case "APIOriginalPDFListForPhone" -> {
			String d = p.get("date");
			if (LocalDate.parse(d).isAfter(LocalDate.now())) {
				json(ex, obj("code", 1, "msg", d + " 的报纸尚未出版", "columns", List.of()));
				return;
			}
			List<Object> list = new ArrayList<>();
			for (JsonObject pg : pages) {
				String no = str(pg, "no"), f = d + "_" + no, u = "{base}/paper/" + f;
				list.add(obj("imageNavigationPublishPath", u + "_s.png", "imagePublishPath", u + ".png", "pdfPublishPath", u + ".pdf",
						"htmlPublishPath", u + ".html", "ORIGINAL_PLATE_ORDER", no, "PID", d.replace("-", "") + no,
						"OID", d.replace("-", ""), "PNAME", str(pg, "name"), "NAVIGATION_IMAGE_NAME", f + "_s.png"));
			}
			json(ex, obj("code", 0, "msg", "", "columns", list));
		}
		case "APIPhoneArticlePost" -> {
			if (files.isEmpty()) {
				int id = articles.size() + 1;
				articles.put(id, new ArticlePost(p.get("content"), p.get("links"), new ConcurrentHashMap<>()));
				json(ex, obj("id", id));
			} else {
				found(articles.get(Integer.parseInt(p.get("id"))), "article " + p.get("id")).files().putAll(files);
				json(ex, obj("code", 0, "msg", ""));
			}
		}
		case "APIPhoneInsertComment" -> {
			List<Map<String, Object>> c = comments.computeIfAbsent(p.get("newsid"), k -> new ArrayList<>());
			c.add(0, obj("CONTENT", p.get("content"), "UPDATEDATE", now, "ANSWER", "", "IP", ip));
			json(ex, obj("code", 0, "msg", "", "dataCount", c.size()));
		}
		case "APIPhoneCommentList" -> {
			List<Map<String, Object>> c = comments.getOrDefault(p.get("newsid"), List.of());
			json(ex, obj("code", 0, "msg", "", "dataCount", c.size(), "comment", page(c, p)));
		}
		case "APIphonefeedbackList" -> json(ex, obj("code", 0, "msg", "", "feedback", page(feedback, p)));
		case "APIphonefeedbackInsert" -> {
			feedback.add(0, obj("TITLE", p.get("title"), "CONTENT_TEXT", p.get("content"), "IP", ip, "FEEDBAKDATE", now, "REPLY", "", "REPLYDATE", ""));
			json(ex, obj("code", 0, "msg", ""));
		}
		case "APIPhoneErrorLog", "APIPadErrorLog" -> {
			List<String> log = new ArrayList<>(p.values());
			files.values().forEach(b -> log.add(new String(b, UTF_8)));
			errorLogs.add(String.join("\n", log));
			json(ex, obj("code", 0, "msg", ""));
		}
		case "APIPhoneUserLogin" -> {
			Map<String, String> u = user(p.get("userId"));
			if (u == null || !u.get("password").equals(p.get("password"))) {
				json(ex, obj("code", "1", "msg", u == null ? "用户不存在" : "密码错误"));
			} else {
				json(ex, obj("code", "0", "msg", "", "id", u.get("id"), "name", u.get("name")));
			}
		}
		case "APIPhoneUserInfo" -> {
			Map<String, String> u = user(p.get("userId"));
			json(ex, u == null ? obj("code", "1", "msg", "用户不存在") : obj("id", Integer.parseInt(u.get("id"))));
		}
		case "Article" -> {
			JsonObject n = find(p.get("id"));
			String pic = str(n, "picUrl"), js = n.has("video") ? "openVedio('" + str(n, "video") + "')" : "openImage(this.src)";
			html(ex, str(n, "title"), "<p>" + str(n, "lastUpdateTime").substring(0, 10) + "</p>"
					+ (pic.isEmpty() ? "" : "<img src=\"" + pic + "\" width=\"100%\" onclick=\"window.android." + js + "\">")
					+ "<p>" + str(n, "summary") + "</p>");
		}
		default -> throw new FileNotFoundException(name);
		}
	}

	/** 数字报版面文件: /paper/&lt;yyyy-MM-dd&gt;_&lt;版号&gt;[_s].png|.pdf|.html */
	private void paper(HttpExchange ex, String path) throws IOException {
		String f = path.substring(7), d = f.substring(0, 10), no = f.substring(11, 13);
		JsonObject pg = found(pages.stream().filter(x -> str(x, "no").equals(no)).findFirst().orElse(null), path);
		String link = getBaseUrl() + "/publish/Handler/Article.ashx?id=" + str(pg, "news");
		if (f.endsWith(".png")) {
			send(ex, "image/png", png(path, 360, 500));
		} else if (f.endsWith(".html")) {
			html(ex, d + " " + str(pg, "name"), "<img src=\"{base}" + path.replace(".html", ".png") + "\" width=\"100%\"><p><a href=\""
					+ link + "\">" + str(find(str(pg, "news")), "title") + "</a></p>");
		} else if (f.endsWith(".pdf")) {
			send(ex, "application/pdf", pdf(d + " No." + no, link));
		} else {
			throw new FileNotFoundException(path);
		}
	}

	private List<JsonObject> filter(Predicate<JsonObject> test) {
		return news.stream().filter(test).toList();
	}

	private JsonObject find(String id) throws FileNotFoundException {
		return found(news.stream().filter(n -> str(n, "id").equals(id)).findFirst().orElse(null), "news " + id);
	}

	private Map<String, String> user(String name) {
		return users.stream().filter(u -> u.get("name").equals(name)).findFirst().orElse(null);
	}

	private static <T> T found(T t, String what) throws FileNotFoundException {
		if (t == null) {
			throw new FileNotFoundException(what);
		}
		return t;
	}

	/** 按startRecord(从1起)与len分页 */
	private static <T> List<T> page(List<T> all, Map<String, String> p) {
		int from = Math.min(all.size(), Integer.parseInt(p.get("startRecord")) - 1);
		return all.subList(from, Math.min(all.size(), from + Integer.parseInt(p.get("len"))));
	}

	/** 一页新闻: entity为true时用NewsEntity字段名(newsId/shareUrl), 否则用列表接口的id/shortUrl */
	private List<JsonObject> items(List<JsonObject> all, Map<String, String> p, boolean entity) {
		List<JsonObject> list = new ArrayList<>();
		int row = Integer.parseInt(p.get("startRecord"));
		for (JsonObject n : page(all, p)) {
			String id = str(n, "id"), url = "{base}/publish/Handler/Article.ashx?id=" + id;
			JsonObject o = new JsonObject();
			o.addProperty("rownum", row);
			o.addProperty(entity ? "newsId" : "id", id);
			if (entity) {
				o.add("cid", n.get("cid"));
			}
			for (String k : new String[] {"title", "type", "summary", "picUrl", "lastUpdateTime"}) {
				o.add(k, n.get(k));
			}
			o.addProperty("newsUrl", url);
			o.addProperty("sequence", row++);
			o.addProperty("publishDate", str(n, "lastUpdateTime").substring(0, 10));
			o.addProperty("commentCount", comments.getOrDefault(id, List.of()).size());
			o.addProperty(entity ? "shareUrl" : "shortUrl", url);
			list.add(o);
		}
		return list;
	}

	private static String str(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static void form(String s, Map<String, String> p) {
		if (s != null && !s.isEmpty()) {
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
			}
		}
	}

	private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) {
				continue;
			}
			String head = new String(part.substring(0, h).getBytes(ISO_8859_1), UTF_8);
			byte[] value = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
			Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("; filename=\"([^\"]*)\"").matcher(head);
			if (file.find()) {
				files.put(file.group(1), value);
			} else if (name.find()) {
				p.put(name.group(1), new String(value, UTF_8));
			}
		}
	}

	private void json(HttpExchange ex, Object o) throws IOException {
		send(ex, "application/json; charset=UTF-8", gson.toJson(o).replace("{base}", getBaseUrl()).getBytes(UTF_8));
	}

	private void html(HttpExchange ex, String title, String body) throws IOException {
		send(ex, "text/html; charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>" + body + "</body></html>").replace("{base}", getBaseUrl()).getBytes(UTF_8));
	}

	private static void send(HttpExchange ex, String type, byte[] b) throws IOException {
		send(ex, 200, type, b);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	/** 单色PNG, 颜色由文件名定, 缩略图(_s)为四分之一尺寸 */
	private static byte[] png(String path, int w, int h) throws IOException {
		boolean thumb = path.endsWith("_s.png");
		int rgb = path.replace("_s.png", ".png").hashCode();
		w = thumb ? w / 4 : w;
		h = thumb ? h / 4 : h;
		byte[] row = new byte[1 + w * 3];
		for (int x = 0; x < w; x++) {
			row[1 + 3 * x] = (byte) (rgb >> 16);
			row[2 + 3 * x] = (byte) (rgb >> 8);
			row[3 + 3 * x] = (byte) rgb;
		}
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			for (int y = 0; y < h; y++) {
				z.write(row);
			}
		}
		out.write(new byte[] {(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(ISO_8859_1));
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(type.getBytes(ISO_8859_1));
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** 不压缩的单页PDF, 页面带一个指向文章的URI链接 */
	private static byte[] pdf(String text, String link) {
		String content = "BT /F1 24 Tf 40 440 Td (" + text + ") Tj ET";
		String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 360 500] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> /Annots [6 0 R] >>",
				"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
				"<< /Type /Annot /Subtype /Link /Rect [40 40 320 400] /Border [0 0 0] /A << /S /URI /URI (" + link + ") >> >>"};
		StringBuilder s = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder();
		for (int i = 0; i < objs.length; i++) {
			xref.append(String.format("%010d 00000 n \n", s.length()));
			s.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int start = s.length();
		s.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n").append(xref).append("trailer\n<< /Size ")
				.append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		return s.toString().getBytes(ISO_8859_1);
	}
}
