// Replacement for the coach's SOAP web service, for tests and local runs (not the coach's own code).
package coachserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The coach's web service as the app uses it: SOAP 1.1 on any path (dispatched on the method element of
 * soap:Body, each result a JSON text), the scanner upload (form POST) and the splash graphic (GET).
 * Its data is a fresh copy of stubs/server/coach-data.json; everything the app saves is kept in memory.
 * No account is active until {@link #activate(String)} is called in-process.
 */
public final class CoachServer {

	public static final String DATA_FILE = "stubs/server/coach-data.json";
	public static final String SPLASH_FILE = "stubs/server/coach7-splash.png";
	static final String TERMINATED = "Service has been terminated. Contact your plan provider.";
	static final String NOT_ACTIVE = "Your account is not active yet. Contact your plan provider.";
	static final String BAD_KEY = "Invalid key. Check the key your coach gave you.";
	static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter US_DAY = DateTimeFormatter.ofPattern("M/d/yyyy", Locale.US);
	static final DateTimeFormatter MESSAGE_TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");
	/** Food values sent as they are held (missing = 0), in the order of the app's food objects. */
	static final String[] NUTRIENTS = { "Calories", "Fat", "Sodium", "Carbohydrates", "SaturatedFat", "Cholesterol",
			"Protein", "Fiber", "Sugars", "Pot", "A", "Thi", "Rib", "Nia", "B6", "B12", "Fol", "C", "Calc", "Iron", "Mag",
			"Zn", "ServingSize", "Transfat", "E", "D", "Folate", "Alcohol" };
	static final String[] PROFILE = { "WeightGoal", "Height", "Goals", "BirthDate", "Profession", "BodyType",
			"GoalStartDate", "ProteinRequirements", "ProteinRatio", "CarbRatio", "FatRatio", "Gender", "GoalRate", "BMR",
			"GeneralUnits", "EnergyUnit" };

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer http;
	private final ExecutorService pool;
	private final JsonObject data;
	private final Set<String> activeKeys = new HashSet<>();
	private final List<String> calls = new ArrayList<>();
	private final Map<String, Long> lastIds = new HashMap<>();
	private int maxPageSize = Integer.MAX_VALUE;
	private final byte[] splash;

	/** A refused request: answered with HTTP 500 and a soap:Fault. */
	static final class Fault extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fault(String message) {
			super(message);
		}
	}

	private CoachServer(HttpServer http, JsonObject data) throws IOException {
		this.http = http;
		this.data = data;
		this.splash = Files.readAllBytes(Path.of(SPLASH_FILE));
		this.pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "coach-server");
			t.setDaemon(true);
			return t;
		});
		http.createContext("/", this::handle);
		http.setExecutor(pool);
	}

	// ------------------------------------------------------------------ API

	/** Starts on 127.0.0.1:port (0 = a free port) with a fresh copy of the data file. */
	public static CoachServer start(int port) throws IOException {
		JsonObject data = JsonParser.parseString(Files.readString(Path.of(DATA_FILE))).getAsJsonObject();
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		CoachServer server = new CoachServer(http, data);
		http.start();
		return server;
	}

	public String address() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The account check: makes the account with this key active (the only way to). */
	public synchronized void activate(String userKey) {
		if (userByKey(userKey) == null) {
			throw new IllegalArgumentException("No account with key " + userKey);
		}
		activeKeys.add(userKey);
	}

	/** The most catalogue foods one SyncFoodsNew page holds, whatever PageSize asks (as a real service caps it). */
	public synchronized void maxPageSize(int foods) {
		maxPageSize = Math.max(1, foods);
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** A copy of all the data as it now stands. */
	public synchronized JsonObject data() {
		return data.deepCopy();
	}

	/** The SOAP methods called so far, in order. */
	public synchronized List<String> calls() {
		return new ArrayList<>(calls);
	}

	/** A copy of one user (by UserID), or null. */
	public synchronized JsonObject user(String userId) {
		for (JsonObject u : each(data.getAsJsonArray("Users"))) {
			if (userId.equals(str(u, "UserID"))) {
				return u.deepCopy();
			}
		}
		return null;
	}

	/** The coach writes to a user (by Key); returns the new MessageID. */
	public synchronized long addCoachMessage(String userKey, String text) {
		JsonObject u = userByKey(userKey);
		if (u == null) {
			throw new IllegalArgumentException("No account with key " + userKey);
		}
		return addMessage(u, 0, text).get("MessageID").getAsLong();
	}

	public static void main(String[] args) throws Exception {
		CoachServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Coach web service at " + server.address() + " (data " + DATA_FILE + ")");
		Thread.currentThread().join();
	}

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String path = ex.getRequestURI().getPath();
			if (ex.getRequestMethod().equals("GET")) {
				send(ex, 200, "image/png", splash);
			} else {
				byte[] body = ex.getRequestBody().readAllBytes();
				String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
				if (path.endsWith(".php") || type.startsWith("application/x-www-form-urlencoded")) {
					scan(ex, new String(body, StandardCharsets.UTF_8));
				} else {
					soap(ex, body);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private void soap(HttpExchange ex, byte[] body) throws IOException {
		int status = 200;
		String reply;
		try {
			Element call = call(body);
			String name = localName(call);
			String ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
			Map<String, String> p = new HashMap<>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element e && !"true".equals(e.getAttributeNS(XSI_NS, "nil"))) {
					p.put(localName(e), e.getTextContent());
				}
			}
			String result;
			synchronized (this) {
				calls.add(name);
				result = dispatch(name, p);
			}
			reply = "<" + name + "Response xmlns=\"" + xml(ns).replace("\"", "&quot;") + "\"><" + name + "Result>" + xml(result) + "</" + name
					+ "Result></" + name + "Response>";
		} catch (RuntimeException e) {
			status = 500;
			reply = fault(String.valueOf(e.getMessage()));
		}
		String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
				+ "\"><soap:Body>" + reply + "</soap:Body></soap:Envelope>";
		send(ex, status, "text/xml; charset=utf-8", envelope.getBytes(StandardCharsets.UTF_8));
	}

	private static String fault(String message) {
		return "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + xml(message)
				+ "</faultstring></soap:Fault>";
	}

	/** The method element: the first element of soap:Body. */
	private static Element call(byte[] body) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
			Element soapBody = child(root, "Body");
			Element call = soapBody == null ? null : child(soapBody, null);
			if (call == null) {
				throw new Fault("No method element in soap:Body");
			}
			return call;
		} catch (Fault e) {
			throw e;
		} catch (Exception e) {
			throw new Fault("Not a SOAP request: " + e.getMessage());
		}
	}

	private static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element e && (name == null || name.equals(localName(e)))) {
				return e;
			}
		}
		return null;
	}

	private static String localName(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r", "&#13;");
	}

	/**
	 * The scanner upload (form fields UPCA, FoodKey, Name, nutrients, MeasureID, UserID): keeps every field, marks
	 * the barcode on the user's own food of that FoodKey, and answers with the new ScanID (the app reads the status).
	 */
	private void scan(HttpExchange ex, String body) throws IOException {
		JsonObject fields = new JsonObject();
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				fields.addProperty(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		JsonObject answer = new JsonObject();
		synchronized (this) {
			String upca = str(fields, "UPCA").trim();
			long id = nextId("Scans", data.getAsJsonArray("Scans"), "ScanID");
			data.getAsJsonArray("Scans").add(obj("ScanID", id, "Received", now(), "Fields", fields));
			JsonObject u = find(data.getAsJsonArray("Users"), x -> same(x, "UserID", str(fields, "UserID")));
			JsonObject own = u == null ? null
					: find(u.getAsJsonArray("CustomFoods"), f -> same(f, "FoodKey", str(fields, "FoodKey")));
			if (own != null) {
				own.addProperty("UPCA", upca);
				own.addProperty("Modified", now());
			}
			answer.addProperty("status", "success");
			answer.addProperty("message", "Scanned food saved.");
			answer.addProperty("ScanID", id);
		}
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	// ------------------------------------------------------------------ SOAP methods

	private String dispatch(String method, Map<String, String> p) {
		JsonElement result = switch (method) {
		case "Authenticate" -> authenticate(p);
		case "GetUserData" -> getUserData(caller(p), since(p));
		case "SyncUser" -> list(profile(caller(p)));
		case "SyncFavoriteFoods" -> syncFavoriteFoods(caller(p));
		case "SyncFavoriteMeals" -> syncFavoriteMeals(caller(p));
		case "GetFavoriteMealItems" -> getFavoriteMealItems(caller(p), p);
		case "SyncExerciseLog" -> syncExerciseLog(caller(p), since(p));
		case "SyncFoodsNew" -> syncFoodsNew(caller(p), p);
		case "GetFoodNew" -> getFoodNew(caller(p), p);
		case "SaveMeal" -> saveMeal(caller(p), p);
		case "SaveMealItems" -> saveMealItems(caller(p), p);
		case "DeleteMealItem" -> deleteMealItem(caller(p), p);
		case "SaveExerciseLogs" -> saveExerciseLogs(caller(p), p);
		case "SaveWeightLogs" -> saveWeightLogs(caller(p), p);
		case "SaveFavoriteFood" -> saveFavoriteFood(caller(p), p);
		case "DeleteFavoriteFood" -> deleteFavoriteFood(caller(p), p);
		case "SaveFoodNew" -> saveFoodNew(caller(p), p);
		case "SaveFavoriteMeal" -> saveFavoriteMeal(caller(p), p);
		case "SaveFavoriteMealItem" -> saveFavoriteMealItem(caller(p), p);
		case "GetMessages" -> getMessages(caller(p), p);
		case "SendMessage" -> sendMessage(caller(p), p);
		case "SendDeviceToken" -> sendDeviceToken(caller(p), p);
		case "GetUserPlannedMealNames" -> getUserPlannedMealNames(caller(p));
		case "InsertUserPlannedMealItems" -> planItems(caller(p), p, "Insert");
		case "UpdateUserPlannedMealItems" -> planItems(caller(p), p, "Update");
		case "DeleteUserPlannedMealItems" -> planItems(caller(p), p, "Delete");
		case "GetExchangeItemsForFood" -> getExchangeItemsForFood(caller(p), p);
		case "GetGroceryList" -> getGroceryList(caller(p), p);
		default -> throw new Fault("Unknown method " + method);
		};
		return GSON.toJson(result);
	}

	/** AuthKey is the key typed at login, or the Token issued by an earlier call. */
	private JsonElement authenticate(Map<String, String> p) {
		String key = p.getOrDefault("AuthKey", "").trim();
		JsonObject u = key.isEmpty() ? null
				: find(data.getAsJsonArray("Users"), x -> key.equals(str(x, "Key")) || key.equals(str(x, "Token")));
		if (u == null) {
			return list(obj("Message", BAD_KEY, "Status", false));
		}
		if (flag(u, "Terminated")) {
			return list(obj("Message", TERMINATED, "Status", false));
		}
		if (!activeKeys.contains(str(u, "Key"))) {
			return list(obj("Message", NOT_ACTIVE, "Status", false));
		}
		return list(obj("Message", "Success", "Status", true, "UserID", str(u, "UserID"), "Reserved",
				flag(u, "Reserved"), "CompanyID", str(u, "CompanyID"), "Email1", str(u, "Email1"), "Email2",
				str(u, "Email2"), "Token", str(u, "Token"), "MobileGraphic", str(u, "MobileGraphic")));
	}

	private JsonElement getUserData(JsonObject u, String since) {
		JsonArray weights = new JsonArray(), bodyFat = new JsonArray(), userFoods = new JsonArray(),
				companyFoods = new JsonArray(), logData = new JsonArray();
		for (JsonObject w : changed(u, "Weights", since)) {
			if (w.has("Weight")) {
				weights.add(obj("LogDate", str(w, "LogDate"), "Value", str(w, "Weight")));
			}
			if (w.has("BodyFat")) {
				bodyFat.add(obj("LogDate", str(w, "LogDate"), "Value", str(w, "BodyFat")));
			}
		}
		for (JsonObject f : changed(u, "CustomFoods", since)) {
			for (JsonArray m : measures(f)) {
				userFoods.add(foodWithMeasure(f, m));
			}
		}
		for (JsonObject f : each(data.getAsJsonArray("Foods"))) {
			if (f.has("CompanyID") && offered(u, f) && isChanged(f, since)) {
				for (JsonArray m : measures(f)) {
					companyFoods.add(foodWithMeasure(f, m));
				}
			}
		}
		for (JsonObject meal : changed(u, "Meals", since)) {
			JsonArray foods = new JsonArray();
			for (JsonObject item : each(meal.getAsJsonArray("Items"))) {
				JsonArray details = new JsonArray();
				JsonObject f = food(u, str(item, "FoodID"));
				if (f != null) {
					for (JsonArray m : measures(f)) {
						details.add(foodWithMeasure(f, m));
					}
				}
				foods.add(obj("MealID", str(meal, "MealID"), "MealCode", str(item, "MealCode"), "FoodID",
						str(item, "FoodID"), "MeasureID", str(item, "MeasureID"), "NumberOfServings",
						str(item, "NumberOfServings"), "FoodDetails", details));
			}
			logData.add(obj("MealID", str(meal, "MealID"), "MealDate", str(meal, "MealDate"), "Foods", foods));
		}
		return obj("User", list(profile(u)), "Weight", weights, "BodyFat", bodyFat, "UserFoods", userFoods,
				"CompanyFoods", companyFoods, "LogData", logData);
	}

	/** The profile; Weight is the latest weight logged (or the profile's own). */
	private JsonObject profile(JsonObject u) {
		JsonObject pr = u.getAsJsonObject("Profile");
		String weight = pr.has("Weight") ? str(pr, "Weight") : "0";
		String latest = "";
		for (JsonObject w : each(u.getAsJsonArray("Weights"))) {
			if (w.has("Weight") && str(w, "LogDate").compareTo(latest) >= 0) {
				latest = str(w, "LogDate");
				weight = str(w, "Weight");
			}
		}
		JsonObject o = obj("CompanyID", str(u, "CompanyID"), "Weight", weight);
		for (String k : PROFILE) {
			o.addProperty(k, str(pr, k));
		}
		o.addProperty("Lactation", flag(pr, "Lactation"));
		return o;
	}

	private JsonElement syncFavoriteFoods(JsonObject u) {
		JsonArray out = new JsonArray();
		for (JsonObject f : each(u.getAsJsonArray("FavoriteFoods"))) {
			out.add(obj("FoodId", f.get("FoodID"), "MeasureID", f.get("MeasureID")));
		}
		return out;
	}

	private JsonElement syncFavoriteMeals(JsonObject u) {
		JsonArray out = new JsonArray();
		for (JsonObject m : each(u.getAsJsonArray("FavoriteMeals"))) {
			out.add(obj("MealFavoriteID", str(m, "MealID"), "MealFavoriteName", str(m, "Name")));
		}
		return out;
	}

	private JsonElement getFavoriteMealItems(JsonObject u, Map<String, String> p) {
		JsonObject meal = find(u.getAsJsonArray("FavoriteMeals"), m -> same(m, "MealID", p.get("MealID")));
		JsonArray out = new JsonArray();
		if (meal != null) {
			for (JsonObject i : each(meal.getAsJsonArray("Items"))) {
				out.add(obj("FoodID", str(i, "FoodID"), "MeasureID", str(i, "MeasureID"), "NumberOfServings",
						str(i, "NumberOfServings")));
			}
		}
		return out;
	}

	/** ExerciseDate as "1/15/2014 12:00:00 AM", which java.util.Date.parse reads. */
	private JsonElement syncExerciseLog(JsonObject u, String since) {
		JsonArray out = new JsonArray();
		for (JsonObject e : changed(u, "Exercises", since)) {
			String day = LocalDate.parse(str(e, "LogDate")).format(US_DAY) + " 12:00:00 AM";
			out.add(obj("ExerciseID", e.get("ExerciseID"), "ExerciseDate", day, "Duration", e.get("Duration")));
		}
		return out;
	}

	/**
	 * One page of the catalogue foods (program foods excepted) changed since LastSync, by FoodKey. A page past
	 * the end is "[]": the app pages until a reply lacks "TotalCount".
	 */
	private JsonElement syncFoodsNew(JsonObject u, Map<String, String> p) {
		String since = since(p);
		int size = Math.min(maxPageSize, Math.max(1, (int) number(p.getOrDefault("PageSize", "2000"))));
		int page = Math.max(1, (int) number(p.getOrDefault("PageNumber", "1")));
		List<JsonObject> foods = new ArrayList<>();
		for (JsonObject f : each(data.getAsJsonArray("Foods"))) {
			if (!f.has("CompanyID") && isChanged(f, since)) {
				foods.add(f);
			}
		}
		foods.sort(Comparator.comparingLong(f -> f.get("FoodKey").getAsLong()));
		long from = (long) (page - 1) * size;
		if (from >= foods.size()) {
			return new JsonArray();
		}
		JsonArray out = new JsonArray();
		for (JsonObject f : foods.subList((int) from, (int) Math.min(foods.size(), from + size))) {
			out.add(foodWithMeasures(f));
		}
		return list(obj("TotalCount", foods.size(), "Foods", out));
	}

	/** FoodKey: one key (or a comma list); the catalogue and the caller's own foods. */
	private JsonElement getFoodNew(JsonObject u, Map<String, String> p) {
		JsonArray out = new JsonArray();
		for (String key : p.getOrDefault("FoodKey", "").split(",")) {
			JsonObject f = key.isBlank() ? null : food(u, key);
			if (f != null) {
				out.add(foodWithMeasures(f));
			}
		}
		return out;
	}

	/** One log per day: a day the user already has keeps its MealID. */
	private JsonElement saveMeal(JsonObject u, Map<String, String> p) {
		String date = stamp(required(p, "LogDate"));
		JsonArray meals = u.getAsJsonArray("Meals");
		JsonObject meal = find(meals, m -> str(m, "MealDate").startsWith(date.substring(0, 10)));
		if (meal == null) {
			meal = obj("MealID", nextId("Meals", allOf("Meals"), "MealID"), "MealDate", date, "Modified", now(),
					"Items", new JsonArray());
			meals.add(meal);
		}
		return list(obj("MealID", str(meal, "MealID"), "goMealID", p.getOrDefault("goMealID", "")));
	}

	/** Items keyed by (MealID, MealCode, FoodID); items of unknown meals (not uploaded yet) are skipped. */
	private JsonElement saveMealItems(JsonObject u, Map<String, String> p) {
		int saved = 0, skipped = 0;
		for (JsonObject in : each(jsonArray(p))) {
			JsonObject meal = find(u.getAsJsonArray("Meals"), m -> same(m, "MealID", str(in, "MealID")));
			if (meal == null) {
				skipped++;
				continue;
			}
			JsonObject item = obj("MealCode", id(str(in, "MealCode")), "FoodID", id(str(in, "FoodID")), "MeasureID",
					id(str(in, "MeasureID")), "NumberOfServings", num(str(in, "ServingSize")));
			if (upsert(meal.getAsJsonArray("Items"), item, "MealCode", "FoodID") != null) {
				meal.addProperty("Modified", now());
			}
			saved++;
		}
		return list(obj("Status", "Success", "Saved", saved, "Skipped", skipped));
	}

	private JsonElement deleteMealItem(JsonObject u, Map<String, String> p) {
		String mealCode = p.get("MealCode");
		JsonObject meal = find(u.getAsJsonArray("Meals"), m -> same(m, "MealID", p.get("MealID")));
		int removed = meal == null ? 0
				: remove(meal.getAsJsonArray("Items"), i -> same(i, "FoodID", p.get("FoodID"))
						&& (mealCode == null || mealCode.isBlank() || same(i, "MealCode", mealCode)));
		if (removed > 0) {
			meal.addProperty("Modified", now());
		}
		return list(obj("Status", removed > 0 ? "Deleted" : "NotFound", "Count", removed));
	}

	/** The whole local table each time: upserted by (day, ExerciseID); rows without a readable date skipped. */
	private JsonElement saveExerciseLogs(JsonObject u, Map<String, String> p) {
		int saved = 0, skipped = 0;
		for (JsonObject in : each(jsonArray(p))) {
			String day = usDay(str(in, "LogDate"));
			if (day == null || str(in, "ExerciseID").isBlank()) {
				skipped++;
				continue;
			}
			JsonObject e = obj("LogDate", day, "ExerciseID", id(str(in, "ExerciseID")), "Duration",
					num(str(in, "Duration")));
			upsertStamped(u.getAsJsonArray("Exercises"), e, "LogDate", "ExerciseID");
			saved++;
		}
		return list(obj("Status", "Success", "Saved", saved, "Skipped", skipped));
	}

	/** The whole local table each time: upserted by day; rows without a readable date (e.g. "") skipped. */
	private JsonElement saveWeightLogs(JsonObject u, Map<String, String> p) {
		int saved = 0, skipped = 0;
		for (JsonObject in : each(jsonArray(p))) {
			String day = usDay(str(in, "LogDate"));
			if (day == null || str(in, "Weight").isBlank()) {
				skipped++;
				continue;
			}
			upsertStamped(u.getAsJsonArray("Weights"), obj("LogDate", day, "Weight", num(str(in, "Weight"))), "LogDate");
			saved++;
		}
		return list(obj("Status", "Success", "Saved", saved, "Skipped", skipped));
	}

	private JsonElement saveFavoriteFood(JsonObject u, Map<String, String> p) {
		JsonObject f = obj("FoodID", id(required(p, "FoodID")), "MeasureID", id(required(p, "MeasureID")));
		upsertStamped(u.getAsJsonArray("FavoriteFoods"), f, "FoodID");
		return list(obj("Status", "Success", "FoodID", str(f, "FoodID")));
	}

	private JsonElement deleteFavoriteFood(JsonObject u, Map<String, String> p) {
		int removed = remove(u.getAsJsonArray("FavoriteFoods"), f -> same(f, "FoodID", p.get("FoodID")));
		return list(obj("Status", removed > 0 ? "Deleted" : "NotFound", "Count", removed));
	}

	/**
	 * A custom food, sent once per unit with the same GoID: the first call creates it (a new FoodKey), the
	 * others add their unit to it. Grams per unit are unknown to the app's upload: 100.
	 */
	private JsonElement saveFoodNew(JsonObject u, Map<String, String> p) {
		String goId = p.getOrDefault("GoID", "");
		String name = required(p, "Name");
		JsonArray foods = u.getAsJsonArray("CustomFoods");
		JsonObject f = find(foods, x -> str(x, "GoID").equals(goId) && str(x, "Name").equals(name));
		if (f == null) {
			f = obj("FoodKey", nextId("Foods", allFoods(), "FoodKey"), "Name", name, "CategoryID",
					id(p.getOrDefault("CategoryID", "0")));
			for (String k : NUTRIENTS) {
				f.add(k, num(p.getOrDefault(k, k.equals("ServingSize") ? "1" : "0")));
			}
			f.add("Measures", new JsonArray());
			f.add("UserID", u.get("UserID"));
			f.addProperty("GoID", goId);
			foods.add(f);
		}
		String measure = p.getOrDefault("MeasureID", "");
		if (!measure.isBlank() && measures(f).stream().noneMatch(m -> m.get(0).getAsString().equals(measure))) {
			JsonArray m = new JsonArray();
			m.add(id(measure));
			m.add(100);
			f.getAsJsonArray("Measures").add(m);
		}
		f.addProperty("Modified", now());
		return list(obj("FoodID", str(f, "FoodKey"), "GoID", goId));
	}

	private JsonElement saveFavoriteMeal(JsonObject u, Map<String, String> p) {
		JsonObject meal = obj("MealID", nextId("FavoriteMeals", allOf("FavoriteMeals"), "MealID"), "Name",
				required(p, "MealName"), "Modified", now(), "Items", new JsonArray());
		u.getAsJsonArray("FavoriteMeals").add(meal);
		return list(obj("MealID", str(meal, "MealID"), "goMealID", p.getOrDefault("goMealID", "")));
	}

	private JsonElement saveFavoriteMealItem(JsonObject u, Map<String, String> p) {
		JsonArray meals = u.getAsJsonArray("FavoriteMeals");
		JsonObject meal = find(meals, m -> same(m, "MealID", p.get("MealID")));
		if (meal == null) {
			meal = find(meals, m -> same(m, "MealID", p.get("goMealID")));
		}
		if (meal == null) {
			return list(obj("Status", "MealNotFound"));
		}
		JsonObject item = obj("FoodID", id(required(p, "FoodID")), "MeasureID", id(required(p, "MeasureID")),
				"NumberOfServings", num(p.getOrDefault("ServingSize", "1")));
		if (upsert(meal.getAsJsonArray("Items"), item, "FoodID") != null) {
			meal.addProperty("Modified", now());
		}
		return list(obj("Status", "Success"));
	}

	/** LastMessageID: "0", an id, or the date of the last message the app holds (MM/dd/yyyy HH:mm:ss). */
	private JsonElement getMessages(JsonObject u, Map<String, String> p) {
		String last = p.getOrDefault("LastMessageID", "0").trim();
		Predicate<JsonObject> isNew;
		if (last.contains("/")) {
			LocalDateTime after = LocalDateTime.parse(last, MESSAGE_TIME);
			isNew = m -> LocalDateTime.parse(str(m, "DateTime"), MESSAGE_TIME).isAfter(after);
		} else {
			long after = last.isEmpty() ? 0 : (long) number(last);
			isNew = m -> m.get("MessageID").getAsLong() > after;
		}
		JsonArray out = new JsonArray();
		for (JsonObject m : each(u.getAsJsonArray("Messages"))) {
			if (isNew.test(m)) {
				out.add(obj("MessageID", m.get("MessageID"), "Sender", m.get("Sender"), "Text", str(m, "Text"),
						"DsteTime", str(m, "DateTime")));
			}
		}
		return obj("Messages", out);
	}

	private JsonElement sendMessage(JsonObject u, Map<String, String> p) {
		String text = required(p, "MessageText");
		JsonObject m = addMessage(u, u.get("UserID").getAsLong(), text);
		return list(obj("MessageID", m.get("MessageID"), "DateTime", str(m, "DateTime")));
	}

	/** Messages keep their order: each is at least one second after the one before. */
	private JsonObject addMessage(JsonObject u, long sender, String text) {
		JsonArray messages = u.getAsJsonArray("Messages");
		LocalDateTime at = LocalDateTime.now().withNano(0);
		for (JsonObject m : each(messages)) {
			LocalDateTime t = LocalDateTime.parse(str(m, "DateTime"), MESSAGE_TIME);
			if (!at.isAfter(t)) {
				at = t.plusSeconds(1);
			}
		}
		JsonObject m = obj("MessageID", nextId("Messages", allOf("Messages"), "MessageID"), "Sender", sender, "Text",
				text, "DateTime", at.format(MESSAGE_TIME));
		messages.add(m);
		return m;
	}

	private JsonElement sendDeviceToken(JsonObject u, Map<String, String> p) {
		String token = p.getOrDefault("DeviceToken", "").trim();
		if (token.isEmpty()) {
			return list(obj("Status", "NoToken"));
		}
		JsonArray tokens = u.getAsJsonArray("DeviceTokens");
		if (!tokens.contains(new JsonPrimitive(token))) {
			tokens.add(token);
		}
		return list(obj("Status", "Success"));
	}

	private JsonElement getUserPlannedMealNames(JsonObject u) {
		JsonArray out = new JsonArray();
		for (JsonObject plan : each(u.getAsJsonArray("Plans"))) {
			JsonArray notes = new JsonArray(), items = new JsonArray();
			for (JsonObject n : each(plan.getAsJsonArray("MealNotes"))) {
				notes.add(obj("MealCode", n.get("MealCode").getAsInt(), "MealNote", str(n, "MealNote")));
			}
			for (JsonObject i : each(plan.getAsJsonArray("MealItems"))) {
				items.add(obj("MealCode", i.get("MealCode").getAsInt(), "FoodID", str(i, "FoodID"), "MeasureID",
						str(i, "MeasureID"), "NumberOfServings", str(i, "NumberOfServings")));
			}
			out.add(obj("MealID", str(plan, "MealID"), "MealName", str(plan, "MealName"), "MealTypeID",
					str(plan, "MealTypeID"), "MealNotes", notes, "MealItems", items));
		}
		return out;
	}

	/** strJSON rows {MealID (the plan), MealCode, FoodID[, MeasureID, ServingSize]}; one Status per row. */
	private JsonElement planItems(JsonObject u, Map<String, String> p, String action) {
		JsonArray out = new JsonArray();
		for (JsonObject in : each(jsonArray(p))) {
			JsonObject plan = find(u.getAsJsonArray("Plans"), x -> same(x, "MealID", str(in, "MealID")));
			if (plan == null) {
				out.add(obj("Status", "PlanNotFound", "MealID", str(in, "MealID")));
				continue;
			}
			JsonArray items = plan.getAsJsonArray("MealItems");
			Predicate<JsonObject> match = i -> same(i, "MealCode", str(in, "MealCode"))
					&& same(i, "FoodID", str(in, "FoodID"));
			JsonObject item = find(items, match);
			String status;
			if (action.equals("Delete")) {
				status = remove(items, match) > 0 ? "Deleted" : "NotFound";
			} else if (action.equals("Insert") && item != null) {
				status = "Exists";
			} else if (action.equals("Update") && item == null) {
				status = "NotFound";
			} else {
				if (item == null) {
					item = obj("MealCode", id(str(in, "MealCode")), "FoodID", id(str(in, "FoodID")));
					items.add(item);
				}
				item.add("MeasureID", id(str(in, "MeasureID")));
				item.add("NumberOfServings", num(str(in, "ServingSize")));
				status = action.equals("Insert") ? "Inserted" : "Updated";
			}
			out.add(obj("Status", status, "MealID", str(in, "MealID")));
		}
		return out;
	}

	/** The catalogue foods of the same exchange group (CategoryID), by name; the food itself excepted. */
	private JsonElement getExchangeItemsForFood(JsonObject u, Map<String, String> p) {
		JsonObject food = food(u, required(p, "FoodID"));
		List<JsonObject> same = new ArrayList<>();
		for (JsonObject f : each(data.getAsJsonArray("Foods"))) {
			if (food != null && offered(u, f) && str(f, "CategoryID").equals(str(food, "CategoryID"))
					&& !str(f, "FoodKey").equals(str(food, "FoodKey"))) {
				same.add(f);
			}
		}
		same.sort(Comparator.comparing(f -> str(f, "Name")));
		JsonArray out = new JsonArray();
		same.forEach(f -> out.add(foodBase(f)));
		return obj("Foods", out);
	}

	/** The chosen plans' items, servings summed per food and unit, grouped by grocery category. */
	private JsonElement getGroceryList(JsonObject u, Map<String, String> p) {
		Map<String, Map<String, double[]>> byCategory = new TreeMap<>();
		Map<String, String[]> labels = new HashMap<>();
		Set<String> seen = new HashSet<>();
		for (JsonObject in : each(jsonArray(p))) {
			JsonObject plan = find(u.getAsJsonArray("Plans"), x -> same(x, "MealID", str(in, "MealID")));
			if (plan == null || !seen.add(str(plan, "MealID"))) {
				continue;
			}
			for (JsonObject i : each(plan.getAsJsonArray("MealItems"))) {
				JsonObject f = food(u, str(i, "FoodID"));
				String category = f == null ? "Other" : f.has("Grocery") ? str(f, "Grocery") : category(f);
				String key = str(i, "FoodID") + "/" + str(i, "MeasureID");
				labels.put(key, new String[] { f == null ? "Food " + str(i, "FoodID") : str(f, "Name"),
						measureName(str(i, "MeasureID")) });
				byCategory.computeIfAbsent(category, c -> new LinkedHashMap<>()).computeIfAbsent(key,
						k -> new double[1])[0] += number(str(i, "NumberOfServings"));
			}
		}
		JsonArray out = new JsonArray();
		byCategory.forEach((category, items) -> {
			JsonArray list = new JsonArray();
			items.entrySet().stream().sorted(Comparator.comparing(e -> labels.get(e.getKey())[0]))
					.forEach(e -> list.add(obj("NumberOfServings", num(String.valueOf(Math.round(e.getValue()[0] * 100) / 100.0)).getAsString(),
							"Description", labels.get(e.getKey())[1], "FoodName", labels.get(e.getKey())[0])));
			out.add(obj("CategoryName", category, "CategoryItems", list));
		});
		return out;
	}

	// ------------------------------------------------------------------ foods

	/** A food of the catalogue (program foods only of the user's company), or one of the user's own foods. */
	private JsonObject food(JsonObject u, String key) {
		Predicate<JsonObject> match = f -> same(f, "FoodKey", key);
		JsonObject f = find(data.getAsJsonArray("Foods"), match.and(x -> offered(u, x)));
		return f != null ? f : find(u.getAsJsonArray("CustomFoods"), match);
	}

	private static boolean offered(JsonObject u, JsonObject f) {
		return !f.has("CompanyID") || str(f, "CompanyID").equals(str(u, "CompanyID"));
	}

	/** The keys every food object has; own foods carry FoodID -100 ("my foods") and their owner's UserID. */
	private JsonObject foodBase(JsonObject f) {
		JsonObject o = obj("FoodKey", str(f, "FoodKey"), "FoodID", f.has("UserID") ? "-100" : str(f, "FoodKey"),
				"CategoryID", str(f, "CategoryID"), "CompanyID", f.has("CompanyID") ? str(f, "CompanyID") : "0",
				"UserID", f.has("UserID") ? str(f, "UserID") : "0", "Name", str(f, "Name"));
		for (String k : NUTRIENTS) {
			o.addProperty(k, f.has(k) ? str(f, k) : k.equals("ServingSize") ? "1" : "0");
		}
		o.addProperty("FoodTags", str(f, "FoodTags"));
		o.addProperty("Frequency", f.has("Frequency") ? str(f, "Frequency") : "1");
		o.addProperty("ParentGroupID", str(f, "CategoryID"));
		return o;
	}

	/** One unit (GetUserData): MeasureID, GramWeight, MeasureDescription. */
	private JsonObject foodWithMeasure(JsonObject f, JsonArray m) {
		JsonObject o = foodBase(f);
		o.addProperty("MeasureID", m.get(0).getAsString());
		o.addProperty("GramWeight", m.get(1).getAsString());
		o.addProperty("MeasureDescription", measureName(m.get(0).getAsString()));
		return o;
	}

	/** All units as index-aligned comma lists (SyncFoodsNew, GetFoodNew). */
	private JsonObject foodWithMeasures(JsonObject f) {
		JsonObject o = foodBase(f);
		List<String> ids = new ArrayList<>(), grams = new ArrayList<>(), names = new ArrayList<>();
		for (JsonArray m : measures(f)) {
			ids.add(m.get(0).getAsString());
			grams.add(m.get(1).getAsString());
			names.add(measureName(m.get(0).getAsString()).replace(",", " "));
		}
		o.addProperty("MeasureIDs", String.join(",", ids));
		o.addProperty("GramWeights", String.join(",", grams));
		o.addProperty("MeasureDescriptions", String.join(",", names));
		o.addProperty("ScannedFood", false);
		return o;
	}

	private static List<JsonArray> measures(JsonObject f) {
		List<JsonArray> out = new ArrayList<>();
		f.getAsJsonArray("Measures").forEach(m -> out.add(m.getAsJsonArray()));
		return out;
	}

	private String measureName(String id) {
		JsonObject names = data.getAsJsonObject("Measures");
		String key = String.valueOf((long) number(id));
		return names.has(key) ? names.get(key).getAsString() : "serving";
	}

	private String category(JsonObject f) {
		JsonObject names = data.getAsJsonObject("Categories");
		return names.has(str(f, "CategoryID")) ? names.get(str(f, "CategoryID")).getAsString() : "Other";
	}

	private JsonArray allFoods() {
		JsonArray all = data.getAsJsonArray("Foods").deepCopy();
		all.addAll(allOf("CustomFoods"));
		return all;
	}

	// ------------------------------------------------------------------ users and records

	/** The caller: the user whose Token is AuthKey, if the account is active. */
	private JsonObject caller(Map<String, String> p) {
		String token = p.getOrDefault("AuthKey", "").trim();
		JsonObject u = token.isEmpty() ? null
				: find(data.getAsJsonArray("Users"), x -> token.equals(str(x, "Token")));
		if (u == null) {
			throw new Fault("Invalid AuthKey");
		}
		if (flag(u, "Terminated")) {
			throw new Fault(TERMINATED);
		}
		if (!activeKeys.contains(str(u, "Key"))) {
			throw new Fault(NOT_ACTIVE);
		}
		return u;
	}

	private JsonObject userByKey(String key) {
		return key == null ? null : find(data.getAsJsonArray("Users"), u -> key.equals(str(u, "Key")));
	}

	/** The records of one kind of all users (for ids unique across users). */
	private JsonArray allOf(String kind) {
		JsonArray all = new JsonArray();
		each(data.getAsJsonArray("Users")).forEach(u -> all.addAll(u.getAsJsonArray(kind)));
		return all;
	}

	/** A new id of a kind: above every id of that kind held or given out before. */
	private long nextId(String kind, JsonArray records, String idKey) {
		long max = lastIds.getOrDefault(kind, 0L);
		for (JsonObject r : each(records)) {
			max = Math.max(max, r.get(idKey).getAsLong());
		}
		lastIds.put(kind, max + 1);
		return max + 1;
	}

	private static List<JsonObject> changed(JsonObject u, String kind, String since) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : each(u.getAsJsonArray(kind))) {
			if (isChanged(r, since)) {
				out.add(r);
			}
		}
		return out;
	}

	private static boolean isChanged(JsonObject r, String since) {
		return str(r, "Modified").compareTo(since) >= 0;
	}

	/** Updates the record with the same key values, or adds it; returns it if anything changed, else null. */
	private static JsonObject upsert(JsonArray records, JsonObject record, String... keys) {
		JsonObject old = find(records, r -> {
			for (String k : keys) {
				if (!same(r, k, str(record, k))) {
					return false;
				}
			}
			return true;
		});
		if (old == null) {
			records.add(record);
			return record;
		}
		boolean changed = false;
		for (Map.Entry<String, JsonElement> e : record.entrySet()) {
			if (!old.has(e.getKey()) || !same(old, e.getKey(), e.getValue().getAsString())) {
				old.add(e.getKey(), e.getValue());
				changed = true;
			}
		}
		return changed ? old : null;
	}

	/** upsert, and a new Modified stamp on the record if it changed. */
	private static void upsertStamped(JsonArray records, JsonObject record, String... keys) {
		JsonObject changed = upsert(records, record, keys);
		if (changed != null) {
			changed.addProperty("Modified", now());
		}
	}

	private static int remove(JsonArray records, Predicate<JsonObject> match) {
		int removed = 0;
		for (int i = records.size() - 1; i >= 0; i--) {
			if (match.test(records.get(i).getAsJsonObject())) {
				records.remove(i);
				removed++;
			}
		}
		return removed;
	}

	private static JsonObject find(JsonArray records, Predicate<JsonObject> match) {
		for (JsonObject r : each(records)) {
			if (match.test(r)) {
				return r;
			}
		}
		return null;
	}

	private static List<JsonObject> each(JsonArray array) {
		List<JsonObject> out = new ArrayList<>();
		array.forEach(e -> out.add(e.getAsJsonObject()));
		return out;
	}

	/** Same value: numerically when both are numbers ("12" = "12.0"), else as text. */
	private static boolean same(JsonObject r, String key, String value) {
		if (value == null || !r.has(key)) {
			return false;
		}
		String held = str(r, key);
		try {
			return Double.parseDouble(held) == Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return held.equals(value.trim());
		}
	}

	// ------------------------------------------------------------------ values

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static boolean flag(JsonObject o, String key) {
		return o.has(key) && o.get(key).getAsBoolean();
	}

	private static String required(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null || v.isBlank()) {
			throw new Fault("Missing " + key);
		}
		return v.trim();
	}

	private static JsonArray jsonArray(Map<String, String> p) {
		return JsonParser.parseString(required(p, "strJSON")).getAsJsonArray();
	}

	/** A number as the app writes it: "1.5", "12.0"; blank or "null" = 0. */
	private static double number(String s) {
		String t = s == null ? "" : s.trim();
		return t.isEmpty() || t.equals("null") ? 0 : Double.parseDouble(t);
	}

	/** An id as a JSON integer. */
	private static JsonPrimitive id(String s) {
		return new JsonPrimitive((long) number(s));
	}

	/** A number as a JSON number without needless decimals (2, 1.5). */
	private static JsonPrimitive num(String s) {
		BigDecimal d = BigDecimal.valueOf(number(s)).stripTrailingZeros();
		return new JsonPrimitive(d.scale() <= 0 ? new BigDecimal(d.toBigInteger()) : d);
	}

	/** LastSync "yyyy-MM-dd" (blank = everything). */
	private static String since(Map<String, String> p) {
		String s = p.getOrDefault("LastSync", "").trim();
		return s.isEmpty() ? "" : LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s).toString();
	}

	/** "yyyy-MM-dd HH:mm:ss" from that or from "yyyy-MM-dd". */
	private static String stamp(String s) {
		try {
			return s.length() <= 10 ? LocalDate.parse(s) + " 00:00:00" : LocalDateTime.parse(s, STAMP).format(STAMP);
		} catch (RuntimeException e) {
			throw new Fault("Bad date " + s + " (yyyy-MM-dd HH:mm:ss)");
		}
	}

	/** "yyyy-MM-dd" from the app's "M/d/yyyy" or "M/d/yyyy 12:00:00 AM"; null when unreadable. */
	private static String usDay(String s) {
		try {
			return LocalDate.parse(s.trim().split(" ")[0], US_DAY).toString();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String now() {
		return LocalDateTime.now().format(STAMP);
	}

	private static JsonArray list(JsonElement e) {
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}

	/** An object from key, value pairs (String, Number, Boolean or JsonElement values). */
	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			o.add((String) kv[i], v instanceof JsonElement e ? e
					: v instanceof Number n ? new JsonPrimitive(n)
							: v instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(String.valueOf(v)));
		}
		return o;
	}
}
