/*
 * Backend replacement for the app's server (a small working replacement, not the real service).
 * This file: the in-memory state and the small data file (data.json) it starts from.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Everything the server knows, kept in memory: members and their sessions, SMS codes, posts,
 * notices, plus the fixed data read from data.json (navigator pages, cities and weather, topics
 * (gambits), boards, the latest app version and a few starting posts). All access is under the
 * store's lock (AppServer handles one request at a time on it).
 */
public class Store {
	/** System property naming the data file; default is stubs/server/data.json under the working directory. */
	public static final String DATA_PROPERTY = "yuntumizhi.server.data";
	public static final String DEFAULT_DATA = "stubs/server/data.json";
	/** Uid of the customer-service member (the touid the app's service chat uses). */
	public static final int SERVICE_UID = 2002;
	/** Path prefix of uploaded pictures ("/pic/12"). */
	public static final String PICTURE_PATH = "/pic/";

	/** The parsed data file. */
	public final JsonObject data;
	public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	/** Newest last. */
	public final Map<Integer, Post> posts = new LinkedHashMap<Integer, Post>();
	public final List<Notice> notices = new ArrayList<Notice>();
	/** Board id → its entry in data.json ({fid, name, m}). */
	public final Map<Integer, JsonObject> boards = new LinkedHashMap<Integer, JsonObject>();
	/** Uploaded pictures by id, served at PICTURE_PATH + id. */
	public final Map<Integer, Request.Upload> pictures = new LinkedHashMap<Integer, Request.Upload>();
	/** Carmaker (GCDM) sign-in accounts by login id (mobile): gcid, ucid, password (MD5), names, gender, access_token. */
	public final Map<String, Map<String, String>> gcdmAccounts = new LinkedHashMap<String, Map<String, String>>();

	/** token → session. */
	private final Map<String, String[]> sessions = new HashMap<String, String[]>();
	/** mobile → last SMS code sent to it. */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private int nextId = 1000;

	public Store() throws IOException {
		this(dataFile());
	}

	public Store(File file) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : array("boards")) {
			JsonObject board = e.getAsJsonObject();
			boards.put(board.get("fid").getAsInt(), board);
		}
		seedPosts();
		// The customer-service member the app's 客服 chats go to; it has no password, so nobody signs in as it.
		User service = new User();
		service.uid = SERVICE_UID;
		service.username = "客服";
		users.put(service.uid, service);
	}

	/** The data file: the system property if set, else stubs/server/data.json. */
	public static File dataFile() {
		return new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA));
	}

	/** A top-level array of the data file (empty when missing). */
	public JsonArray array(String key) {
		JsonElement e = data.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	public int newId() {
		return ++nextId == SERVICE_UID ? ++nextId : nextId;
	}

	// ---- members and sessions

	public User userByName(String username) {
		for (User u : users.values()) {
			if (u.username.equalsIgnoreCase(username)) {
				return u;
			}
		}
		return null;
	}

	public User userByMobile(String mobile) {
		if (mobile.length() == 0) {
			return null;
		}
		for (User u : users.values()) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	public User addUser(String username, String passwordMd5, String mobile) {
		User u = new User();
		u.uid = newId();
		u.username = username;
		u.passwordMd5 = passwordMd5.toLowerCase(Locale.ROOT);
		u.mobile = mobile;
		u.regdate = now();
		users.put(u.uid, u);
		return u;
	}

	/** Starts a session for the member: a fresh token and secret, kept alongside older sessions. */
	public void newSession(User u) {
		u.token = randomHex(16);
		u.secret = randomHex(8);
		sessions.put(u.token, new String[] {String.valueOf(u.uid), u.secret});
	}

	/** Ends every session of the member. */
	public void endSessions(User u) {
		List<String> gone = new ArrayList<String>();
		for (Map.Entry<String, String[]> e : sessions.entrySet()) {
			if (e.getValue()[0].equals(String.valueOf(u.uid))) {
				gone.add(e.getKey());
			}
		}
		for (String token : gone) {
			sessions.remove(token);
		}
	}

	/** The member of a token/secret pair, or null when the pair is unknown. */
	public User userBySession(String token, String secret) {
		String[] session = sessions.get(token);
		if (session == null || !session[1].equals(secret)) {
			return null;
		}
		return users.get(Integer.parseInt(session[0]));
	}

	/** The member the request's token and secret name, or null. */
	public User user(Request req) {
		return userBySession(req.get("token"), req.get("secret"));
	}

	// ---- SMS codes

	/** Makes a new random 6-digit code for the mobile and keeps it (this is the "sent" SMS). */
	public String sendCode(String mobile) {
		String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		return code;
	}

	/** The last code sent to the mobile, or null. */
	public String lastCode(String mobile) {
		return codes.get(mobile);
	}

	public boolean checkCode(String mobile, String code) {
		String sent = codes.get(mobile);
		return sent != null && sent.equals(code);
	}

	/** Forgets the mobile's code once it has been used. */
	public void useCode(String mobile) {
		codes.remove(mobile);
	}

	// ---- posts and notices

	public String boardName(int fid) {
		JsonObject board = boards.get(fid);
		return board == null ? "" : board.get("name").getAsString();
	}

	/** True for boards of the M section. */
	public boolean isMBoard(int fid) {
		JsonObject board = boards.get(fid);
		return board != null && board.has("m") && board.get("m").getAsBoolean();
	}

	public int unreadNotices(User u) {
		int count = 0;
		for (Notice n : notices) {
			if (n.uid == u.uid && !n.read) {
				count++;
			}
		}
		return count;
	}

	/** Loads the starting posts of data.json, each by a member created for its author name. */
	private void seedPosts() {
		long now = now();
		JsonArray seeds = array("posts");
		for (int i = 0; i < seeds.size(); i++) {
			JsonObject s = seeds.get(i).getAsJsonObject();
			String author = s.get("author").getAsString();
			User u = userByName(author);
			if (u == null) {
				// A seeded author has no password, so nobody can sign in as it.
				u = addUser(author, "", "");
				u.avatar = str(s, "author_avatar");
			}
			Post p = new Post();
			p.tid = newId();
			p.fid = s.get("fid").getAsInt();
			p.uid = u.uid;
			p.title = str(s, "title");
			p.content = str(s, "content");
			p.cover = str(s, "cover");
			p.digest = s.has("digest") && s.get("digest").getAsBoolean();
			p.top = s.has("top") && s.get("top").getAsBoolean();
			p.carousel = s.has("carousel") && s.get("carousel").getAsBoolean();
			p.hits = s.has("hits") ? s.get("hits").getAsInt() : 0;
			// Seeds are dated back from now, one hour apart, in file order (the first is newest).
			p.dateline = now - 3600L * (i + 1);
			if (s.has("activity")) {
				JsonObject a = s.get("activity").getAsJsonObject();
				p.starttime = now + 86400L * a.get("start_days").getAsInt();
				p.endtime = now + 86400L * a.get("end_days").getAsInt();
				p.activityTag = str(a, "tag");
			}
			posts.put(p.tid, p);
		}
	}

	// ---- uploaded pictures

	/** Keeps an uploaded picture under a new id; a part sent without a picture type is taken as JPEG. */
	public int addPicture(Request.Upload file) {
		String type = file.contentType.startsWith("image/") ? file.contentType
				: URLConnection.guessContentTypeFromName(file.fileName);
		int id = newId();
		pictures.put(id, new Request.Upload(file.fileName, type != null ? type : "image/jpeg", file.bytes));
		return id;
	}

	/** The picture of a path like "/pic/12" (anything after a dot is ignored), or null. */
	public Request.Upload picture(String path) {
		String id = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\..*$", "");
		return id.matches("\\d{1,9}") ? pictures.get(Integer.parseInt(id)) : null;
	}

	// ---- helpers

	public static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** Unix time in seconds. */
	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Today as yyyy-MM-dd (local time). */
	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
	}

	private String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format(Locale.ROOT, "%02x", x));
		}
		return sb.toString();
	}
}
