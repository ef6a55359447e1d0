/*
 * Stand-in for the hosted score backend (stubs/): a small HTTP server on this machine that speaks
 * the part of the Parse REST API that the game's score table uses, and keeps the objects in
 * memory: create an object, update one by its id, and query a class with "where" (fields that
 * must be equal), "order" (comma-separated keys, "-" for descending) and "limit". Queries arrive
 * as POST with "_method" GET, as the Android SDK sends them.
 */
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreServer {
	private static final String PATH = "/parse/classes/";
	private static final String ID_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private final HttpServer server;
	private final Map<String, List<JSONObject>> classes = new HashMap<String, List<JSONObject>>();
	private final SecureRandom random = new SecureRandom();
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

	private ScoreServer(HttpServer server) {
		this.server = server;
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/** Starts serving on the loopback address at the given port. */
	public static ScoreServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ScoreServer scoreServer = new ScoreServer(http);
		http.createContext(PATH, scoreServer::handle);
		http.start();
		return scoreServer;
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * No application id or key header is checked, unlike a Parse server, which refuses requests
	 * that lack them.
	 */
	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String[] path = exchange.getRequestURI().getPath().substring(PATH.length()).split("/");
			String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
			String method = body.optString("_method", exchange.getRequestMethod());
			List<JSONObject> objects = classes.computeIfAbsent(path[0], name -> new ArrayList<JSONObject>());
			if (path.length == 1 && method.equals("GET")) {
				answer(exchange, 200, new JSONObject().put("results", query(objects, body)));
			} else if (path.length == 1 && method.equals("POST")) {
				answer(exchange, 201, create(objects, body));
			} else if (path.length == 2 && method.equals("PUT")) {
				JSONObject updated = update(objects, path[1], body);
				answer(exchange, updated == null ? 404 : 200,
						updated == null ? error(101, "object not found for update") : updated);
			} else {
				// A DELETE of an object gets 400 here, where Parse would remove the object.
				answer(exchange, 400, error(119, "unsupported request"));
			}
		} catch (JSONException e) {
			answer(exchange, 400, error(107, "invalid JSON: " + e.getMessage()));
		}
	}

	private JSONObject create(List<JSONObject> objects, JSONObject fields) throws JSONException {
		StringBuilder objectId = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			objectId.append(ID_CHARACTERS.charAt(random.nextInt(ID_CHARACTERS.length())));
		}
		String now = dateFormat.format(new Date());
		JSONObject object = new JSONObject(fields.toString());
		object.put("objectId", objectId.toString()).put("createdAt", now).put("updatedAt", now);
		objects.add(object);
		return new JSONObject().put("objectId", objectId.toString()).put("createdAt", now);
	}

	private JSONObject update(List<JSONObject> objects, String objectId, JSONObject fields) throws JSONException {
		for (JSONObject object : objects) {
			if (objectId.equals(object.optString("objectId"))) {
				for (Iterator<String> keys = fields.keys(); keys.hasNext();) {
					String key = keys.next();
					if (!key.equals("objectId") && !key.equals("createdAt") && !key.equals("updatedAt")) {
						// Values are stored exactly as sent, so an operation object such as an
						// increment becomes the field's value, where Parse would apply the
						// operation.
						object.put(key, fields.get(key));
					}
				}
				String now = dateFormat.format(new Date());
				object.put("updatedAt", now);
				return new JSONObject().put("updatedAt", now);
			}
		}
		return null;
	}

	private JSONArray query(List<JSONObject> objects, JSONObject request) throws JSONException {
		Object where = request.opt("where");
		JSONObject conditions = where == null ? new JSONObject()
				: where instanceof JSONObject ? (JSONObject) where : new JSONObject(where.toString());
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject object : objects) {
			if (matches(object, conditions)) {
				found.add(object);
			}
		}
		String order = request.optString("order", "");
		if (!order.isEmpty()) {
			found.sort(ordering(order));
		}
		int limit = request.optInt("limit", 100);
		JSONArray results = new JSONArray();
		for (int i = 0; i < found.size() && i < limit; i++) {
			results.put(found.get(i));
		}
		return results;
	}

	private static boolean matches(JSONObject object, JSONObject conditions) {
		for (Iterator<String> keys = conditions.keys(); keys.hasNext();) {
			String key = keys.next();
			// Each condition is only an equality test, so a Parse operator object such as a
			// greater-than condition is compared as text here rather than evaluated.
			if (compare(object.opt(key), conditions.opt(key)) != 0) {
				return false;
			}
		}
		return true;
	}

	private static Comparator<JSONObject> ordering(String order) {
		Comparator<JSONObject> ordering = null;
		for (String key : order.split(",")) {
			boolean descending = key.startsWith("-");
			String field = descending ? key.substring(1) : key;
			Comparator<JSONObject> byField = (a, b) -> compare(a.opt(field), b.opt(field));
			if (descending) {
				byField = byField.reversed();
			}
			ordering = ordering == null ? byField : ordering.thenComparing(byField);
		}
		return ordering;
	}

	/** Numbers by value, anything else by its text; a missing value comes first. */
	private static int compare(Object a, Object b) {
		if (a == null || b == null) {
			return a == b ? 0 : a == null ? -1 : 1;
		}
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		return a.toString().compareTo(b.toString());
	}

	private static JSONObject error(int code, String message) {
		try {
			return new JSONObject().put("code", code).put("error", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void answer(HttpExchange exchange, int status, JSONObject body) throws IOException {
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
