/*
 * Stands in for the app's own backend: the HTTP service behind AppUtils.getBaseUrl, whose routes
 * "itest24common/..." are declared in network/ItestApiService and network/UserApiService (32 routes),
 * plus the file host the answer-sheet tests download from (GET /uc?id=...). That service cannot be had
 * here, so this program does its work on data from stubs/server/seed.json, kept in memory and fresh
 * on every start. JDK com.sun.net.httpserver + Gson; listens on 127.0.0.1 only.
 *
 *   java -cp <classes>:<gson.jar> standin.BackendServer [port|0] [seed.json]
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class BackendServer {

    /** Dates go out with a 24-hour field; the app reads them leniently (server.md §1.3). */
    static final String DATE = "dd-MM-yyyy HH:mm:ss";
    static final String SEED = "stubs/server/seed.json";

    private interface Route {
        JsonObject handle(JsonObject req);
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, List<JsonObject>> db = new HashMap<>();
    private final JsonObject files;
    private final JsonObject settings;
    private final Map<String, Long> attempts = new LinkedHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> getRoutes = new HashSet<>();
    private final Random random;
    private final HttpServer http;
    private long nextId = 100000;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path seed = Paths.get(args.length > 1 ? args[1] : SEED);
        BackendServer server = start(port, seed);
        System.out.println(server.baseUrl());
    }

    public static BackendServer start(int port) throws IOException {
        return start(port, Paths.get(SEED));
    }

    public static BackendServer start(int port, Path seed) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        return new BackendServer(port, data);
    }

    private BackendServer(int port, JsonObject seed) throws IOException {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
                db.put(e.getKey(), rows);
            }
        }
        files = seed.has("files") ? seed.getAsJsonObject("files") : new JsonObject();
        settings = seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
        Long rs = num(settings, "randomSeed");
        random = new Random(rs == null ? 42L : rs);
        registerRoutes();

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/itest24common/", this::api);
        http.createContext("/uc", this::file);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public String baseUrl() {
        return origin() + "/api/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private String origin() {
        return "http://127.0.0.1:" + port();
    }

    // ------------------------------------------------------------------ transport

    private void api(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/api/itest24common/".length());
            Route route = routes.get(name);
            if (route == null) {
                send(ex, 404, error("NOT_FOUND"));
                return;
            }
            String method = getRoutes.contains(name) ? "GET" : "POST";
            if (!method.equals(ex.getRequestMethod())) {
                send(ex, 405, error("METHOD_NOT_ALLOWED"));
                return;
            }
            if (!authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
                send(ex, 401, error("UNAUTHORIZED"));
                return;
            }
            JsonObject req = new JsonObject();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            if (!body.isEmpty()) {
                JsonElement parsed;
                try {
                    parsed = JsonParser.parseString(body);
                } catch (RuntimeException bad) {
                    send(ex, 400, error("BAD_REQUEST"));
                    return;
                }
                if (parsed.isJsonObject()) {
                    req = parsed.getAsJsonObject();
                }
            }
            JsonObject resp;
            synchronized (this) {
                resp = route.handle(req);
            }
            send(ex, 200, resp == null ? new JsonObject() : resp);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, error("SERVER_ERROR"));
        }
    }

    /** The app sends Basic base64(key:key), the same key as user and password (server.md §2). */
    private static boolean authorized(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return false;
        }
        try {
            String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.ISO_8859_1);
            int colon = pair.indexOf(':');
            return colon > 0 && pair.substring(0, colon).equals(pair.substring(colon + 1));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** GET /uc?id=X[&export=download]: the bytes the seed's "files" entry X names. */
    private void file(HttpExchange ex) throws IOException {
        String id = null;
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith("id=")) {
                    id = URLDecoder.decode(part.substring(3), "UTF-8");
                }
            }
        }
        JsonObject f = id != null && files.has(id) ? files.getAsJsonObject(id) : null;
        if (f == null || !"GET".equals(ex.getRequestMethod())) {
            send(ex, 404, error("NOT_FOUND"));
            return;
        }
        byte[] bytes = f.has("base64") ? Base64.getDecoder().decode(f.get("base64").getAsString())
                : str(f, "text").getBytes(StandardCharsets.UTF_8);
        String type = str(f, "contentType");
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            return is.readAllBytes();
        }
    }

    // ------------------------------------------------------------------ routes

    private void registerRoutes() {
        // tests and questions
        routes.put("getListQuestionForTest", this::listQuestionForTest);
        routes.put("getListQuestionForTestCreateByUser", this::questionsForUserTest);
        routes.put("reportQuestionError", this::reportQuestion);
        routes.put("getItest24UserCreateTestConfig", req -> one("lstUserCreateTestConfig",
                filter(rows("userTestConfigs"), c -> Objects.equals(num(c, "userId"), num(req, "userId")))));
        routes.put("getItest24AdminTestConfig", req -> one("lstUserCreateTestConfig", rows("adminTestConfigs")));
        routes.put("saveUserCreateTestConfig", this::saveConfig);
        routes.put("deleteUserCreateTestConfig", this::deleteConfig);
        routes.put("finishTest", this::finishTest);
        routes.put("getListDataTest", this::listDataTest);
        routes.put("getDataForViewMainTest", this::dataForViewMainTest);
        routes.put("getListDataTestFollowLesson", this::testsFollowLesson);
        // subjects
        routes.put("getItest24SubjectMain", req -> one("lstSubjects", subjectMain()));
        routes.put("getItest24SubjectContents", req -> subjectTree(req, false));
        routes.put("getItest24SubjectQuestions", req -> subjectTree(req, true));
        // documents
        routes.put("getAllCategoryDocument", req -> documentCategories());
        routes.put("getAllSubCategory", req -> one("lstCategory",
                copies(filter(rows("categories"), c -> "TEST_SUB".equals(str(c, "categoryType"))))));
        routes.put("getItest24Documents", this::documents);
        routes.put("updateDocumentDownload", this::documentDownloaded);
        // lessons
        routes.put("getLessonsFollowClass", this::lessonsFollowClass);
        routes.put("getListDataLessons", this::listDataLessons);
        routes.put("getListDataLessonsDetail", this::lessonsDetail);
        // users
        routes.put("authenticate", this::authenticate);
        routes.put("updateSocialInfo", this::updateSocialInfo);
        routes.put("getTestHis", this::testHistory);
        routes.put("changeVip", this::changeVip);
        routes.put("buyVip", this::changeVip);
        routes.put("getAffiliateCode", this::affiliateCode);
        routes.put("updateAffiliateCodeUser", this::addAffiliateCode);
        routes.put("updateWallet", this::updateWallet);
        routes.put("buyRemoveAds", this::buyRemoveAds);
        // notifications
        routes.put("getNotificationList", this::notificationList);
        routes.put("getNotificationDetail", this::notificationDetail);

        getRoutes.add("getItest24SubjectMain");
        getRoutes.add("getAllCategoryDocument");
        getRoutes.add("getAllSubCategory");
    }

    // ---- tests

    private JsonObject listQuestionForTest(JsonObject req) {
        JsonObject t = byId("tests", "testid", num(req, "testid"));
        if (t == null) {
            return new JsonObject();
        }
        List<JsonObject> questions = new ArrayList<>();
        for (Long qid : longs(t.get("questionIds"))) {
            JsonObject q = byId("questions", "questionid", qid);
            if (q != null) {
                questions.add(questionView(q));
            }
        }
        JsonObject resp = one("lstItest24Questions", questions);
        resp.add("lstItest24AnswersMethodFileBO", array(answerRows(t)));
        return resp;
    }

    private JsonObject questionsForUserTest(JsonObject req) {
        List<JsonObject> picked = new ArrayList<>();
        Set<Long> used = new HashSet<>();
        for (JsonObject row : list(req, "lstUserCreateTestConfig")) {
            Set<Long> subjects = new HashSet<>();
            String ids = str(row, "listSubjectid");
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    subjects.add(Long.parseLong(id.trim()));
                }
            }
            List<JsonObject> pool = filter(rows("questions"), q -> num(q, "parentQuestionid") == null
                    && subjects.contains(num(q, "subjectid")) && !used.contains(num(q, "questionid")));
            Long detail = num(row, "detailQuestion");
            List<JsonObject> drawn = new ArrayList<>();
            if (detail != null && detail != 0) {
                String[] perLevel = {"nhanbietQuestion", "thonghieuQuestion", "vandungQuestion", "vandungcaoQuestion"};
                for (int level = 1; level <= 4; level++) {
                    final long lv = level;
                    drawn.addAll(draw(filter(pool, q -> Objects.equals(num(q, "level"), lv)), num(row, perLevel[level - 1])));
                }
            } else {
                drawn.addAll(draw(pool, num(row, "numberQuestion")));
            }
            for (JsonObject q : drawn) {
                used.add(num(q, "questionid"));
                picked.add(questionView(q));
            }
        }
        return one("lstItest24Questions", picked);
    }

    private List<JsonObject> draw(List<JsonObject> pool, Long count) {
        List<JsonObject> shuffled = new ArrayList<>(pool);
        Collections.shuffle(shuffled, random);
        int k = count == null ? 0 : (int) Math.max(0, Math.min(count, shuffled.size()));
        return shuffled.subList(0, k);
    }

    private JsonObject reportQuestion(JsonObject req) {
        JsonObject r = req.deepCopy();
        r.addProperty("time", now());
        rows("reports").add(r);
        return new JsonObject();
    }

    private JsonObject saveConfig(JsonObject req) {
        List<JsonObject> stored = new ArrayList<>();
        for (JsonObject row : list(req, "lstUserCreateTestConfig")) {
            JsonObject c = row.deepCopy();
            c.addProperty("configId", nextId++);
            if (str(c, "createTime") == null) {
                c.addProperty("createTime", now());
            }
            if (str(c, "updateTime") == null) {
                c.addProperty("updateTime", now());
            }
            rows("userTestConfigs").add(c);
            stored.add(c);
        }
        return one("lstUserCreateTestConfig", copies(stored));
    }

    private JsonObject deleteConfig(JsonObject req) {
        for (JsonObject row : list(req, "lstUserCreateTestConfig")) {
            Long id = num(row, "configId");
            rows("userTestConfigs").removeIf(c -> id != null ? id.equals(num(c, "configId"))
                    : Objects.equals(num(c, "userId"), num(row, "userId"))
                    && Objects.equals(str(c, "configName"), str(row, "configName")));
        }
        return new JsonObject();
    }

    private JsonObject finishTest(JsonObject req) {
        JsonObject r = req.has("itest24Results") && req.get("itest24Results").isJsonObject()
                ? req.getAsJsonObject("itest24Results") : null;
        if (r == null || num(r, "testid") == null) {
            return error("BAD_REQUEST");
        }
        long rid = nextId++;
        JsonObject result = r.deepCopy();
        result.addProperty("resultid", rid);
        rows("results").add(result);
        for (String key : new String[]{"lstResultsAnswerses", "lstItest24ResultsAnswersMethodFiles"}) {
            for (JsonObject a : list(req, key)) {
                JsonObject row = a.deepCopy();
                row.addProperty("resultid", rid);
                rows("resultAnswers").add(row);
            }
        }
        JsonObject at = req.has("itest24TestsAttempts") && req.get("itest24TestsAttempts").isJsonObject()
                ? req.getAsJsonObject("itest24TestsAttempts") : new JsonObject();
        Long count = num(at, "testAttemptCount");
        attempts.merge(num(r, "userid") + ":" + num(r, "testid"), count == null ? 1L : count, Long::sum);
        return new JsonObject();
    }

    private JsonObject listDataTest(JsonObject req) {
        Set<Long> subjects = new HashSet<>(longs(req.get("lstSubjectIdSelected")));
        String tag = str(req, "tagNames");
        String name = str(req, "testName");
        Long time = num(req, "testTime");
        List<JsonObject> found = filter(rows("tests"), t ->
                matches(req, t, "testEnabled") && matches(req, t, "testType")
                        && matches(req, t, "categoryId") && matches(req, t, "childCategoryId")
                        && (subjects.isEmpty() || subjects.contains(num(t, "subjectid")))
                        && (tag == null || hasTag(str(t, "tagNames"), tag))
                        && (name == null || norm(str(t, "testName")).contains(norm(name)) || name.trim().equalsIgnoreCase(str(t, "testCode")))
                        && (time == null || time >= 0 || inTimeBuckets(-time, num(t, "testTime"))));
        found.sort(newestFirst("testCreatedate", "testid"));
        return one("lstItest24TestsBO", map(window(found, num(req, "begin"), num(req, "rowPerPage")), this::testView));
    }

    private static boolean hasTag(String tags, String tag) {
        for (String t : tags == null ? new String[0] : tags.split(",")) {
            if (t.trim().equalsIgnoreCase(tag.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The duration filter sends -(concatenated codes 15/45/60/61), e.g. -1560. */
    private static boolean inTimeBuckets(long codes, Long minutes) {
        if (minutes == null) {
            return false;
        }
        String s = Long.toString(codes);
        for (int i = 0; i + 2 <= s.length(); i += 2) {
            switch (s.substring(i, i + 2)) {
                case "15": if (minutes <= 15) return true; break;
                case "45": if (minutes > 15 && minutes <= 45) return true; break;
                case "60": if (minutes > 45 && minutes <= 60) return true; break;
                case "61": if (minutes > 60) return true; break;
                default: break;
            }
        }
        return false;
    }

    private JsonObject dataForViewMainTest(JsonObject req) {
        List<JsonObject> subs = filter(rows("categories"), c -> "TEST_SUB".equals(str(c, "categoryType")));
        List<JsonObject> asked = list(req, "lstCategoryBO");
        List<Long> parents = longs(req.get("lstParrentId"));
        if (!asked.isEmpty()) {
            Set<Long> ids = new HashSet<>(map(asked, c -> num(c, "categoryId")));
            subs = filter(subs, c -> ids.contains(num(c, "categoryId")));
        } else if (!parents.isEmpty()) {
            subs = filter(subs, c -> parents.contains(num(c, "parentId")));
        }
        Map<Long, Set<Long>> groups = new LinkedHashMap<>();
        for (JsonObject s : subs) {
            groups.computeIfAbsent(num(s, "parentId"), k -> new HashSet<>()).add(num(s, "categoryId"));
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Long, Set<Long>> g : groups.entrySet()) {
            JsonObject parent = byId("categories", "categoryId", g.getKey());
            List<JsonObject> tests = filter(rows("tests"), t -> Long.valueOf(1).equals(num(t, "testEnabled"))
                    && Objects.equals(num(t, "categoryId"), g.getKey()) && g.getValue().contains(num(t, "childCategoryId")));
            if (parent == null || tests.isEmpty()) {
                continue;
            }
            tests.sort(newestFirst("testCreatedate", "testid"));
            JsonObject c = parent.deepCopy();
            c.add("lstTestShow", array(map(tests.subList(0, Math.min(5, tests.size())), this::testView)));
            out.add(c);
        }
        out.sort(Comparator.comparing(c -> orZero(num(c, "sort"))));
        return one("lstCategory", out);
    }

    private JsonObject testsFollowLesson(JsonObject req) {
        List<JsonObject> out = new ArrayList<>();
        for (Long id : longs(req.get("lstIdTestSelected"))) {
            JsonObject t = byId("tests", "testid", id);
            if (t != null && Long.valueOf(1).equals(num(t, "testEnabled")) && matches(req, t, "testType")) {
                out.add(testView(t));
            }
        }
        return one("lstItest24TestsBO", out);
    }

    /** A test as list item: no questions, the question count computed. */
    private JsonObject testView(JsonObject t) {
        JsonObject v = t.deepCopy();
        v.remove("questionIds");
        v.remove("answerKey");
        v.remove("answerFiles");
        int answers = answerRows(t).size();
        v.addProperty("questionQty", answers > 0 ? answers : longs(t.get("questionIds")).size());
        return v;
    }

    /** Answer-sheet rows: explicit "answerFiles" of the seed, else one A-D row per letter of "answerKey". */
    private List<JsonObject> answerRows(JsonObject t) {
        List<JsonObject> out = new ArrayList<>();
        if (t.has("answerFiles")) {
            for (JsonElement e : t.getAsJsonArray("answerFiles")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.addProperty("testid", num(t, "testid"));
                out.add(row);
            }
        } else if (str(t, "answerKey") != null) {
            String key = str(t, "answerKey").replaceAll("\\s", "");
            for (int i = 0; i < key.length(); i++) {
                JsonObject row = new JsonObject();
                row.addProperty("answerid", num(t, "testid") * 1000 + i + 1);
                row.addProperty("testid", num(t, "testid"));
                row.addProperty("answerNo", i + 1);
                row.addProperty("answerText", String.valueOf(key.charAt(i)));
                row.addProperty("answerType", "1");
                row.addProperty("iscasesensitive", "0");
                out.add(row);
            }
        }
        out.sort(Comparator.comparing(r -> orZero(num(r, "answerNo"))));
        return out;
    }

    /** A question with its answers (answerCorrect always set) and, for a group, its child questions. */
    private JsonObject questionView(JsonObject q) {
        JsonObject v = q.deepCopy();
        Long qid = num(q, "questionid");
        List<JsonObject> answers = new ArrayList<>();
        if (q.has("answers")) {
            String correct = str(q, "correct") == null ? "" : str(q, "correct");
            JsonArray texts = q.getAsJsonArray("answers");
            for (int i = 0; i < texts.size(); i++) {
                String letter = String.valueOf((char) ('A' + i));
                JsonObject a = new JsonObject();
                a.addProperty("answerid", qid * 10 + i + 1);
                a.addProperty("questionid", qid);
                a.addProperty("answerNo", letter);
                a.addProperty("answerText", texts.get(i).getAsString());
                a.addProperty("answerCorrect", correct.contains(letter) ? 1 : 0);
                answers.add(a);
            }
            v.remove("answers");
            v.remove("correct");
        }
        v.add("lstAnswersBO", array(answers));
        if (Long.valueOf(1).equals(num(q, "questionGroup"))) {
            v.add("lstQuestionBOChild", array(map(filter(rows("questions"),
                    c -> Objects.equals(num(c, "parentQuestionid"), qid)), this::questionView)));
        }
        return v;
    }

    // ---- subjects

    private List<JsonObject> subjectMain() {
        Set<Long> classes = new HashSet<>();
        for (JsonObject s : rows("subjects")) {
            if (num(s, "appMainLevel1") != null) {
                classes.add(num(s, "subjectid"));
            }
        }
        List<JsonObject> out = filter(rows("subjects"), s -> num(s, "appMainLevel1") != null
                || classes.contains(num(s, "subjectParentSubjectid")));
        out.sort(Comparator.comparing((JsonObject s) -> orZero(num(s, "sort"))).thenComparing(s -> orZero(num(s, "subjectid"))));
        return copies(out);
    }

    /** Every descendant of the posted subject, flat; counts of tests (contents) or of questions. */
    private JsonObject subjectTree(JsonObject req, boolean questions) {
        List<JsonObject> posted = list(req, "lstSubjectBO");
        Long root = posted.isEmpty() ? null : num(posted.get(0), "subjectid");
        List<JsonObject> out = new ArrayList<>();
        List<Long> frontier = new ArrayList<>();
        if (root != null) {
            frontier.add(root);
        }
        while (!frontier.isEmpty()) {
            Long parent = frontier.remove(0);
            List<JsonObject> children = filter(rows("subjects"), s -> Objects.equals(num(s, "subjectParentSubjectid"), parent));
            children.sort(Comparator.comparing((JsonObject s) -> orZero(num(s, "sort"))).thenComparing(s -> orZero(num(s, "subjectid"))));
            for (JsonObject s : children) {
                Long id = num(s, "subjectid");
                JsonObject v = s.deepCopy();
                if (questions) {
                    List<JsonObject> own = filter(rows("questions"), q -> num(q, "parentQuestionid") == null && Objects.equals(num(q, "subjectid"), id));
                    v.addProperty("countTestFollow", own.size());
                    v.addProperty("totalQuestion", own.size());
                    String[] keys = {"totalQuestionNhanBiet", "totalQuestionThongHieu", "totalQuestionVanDung", "totalQuestionVanDungCao"};
                    for (int level = 1; level <= 4; level++) {
                        final long lv = level;
                        v.addProperty(keys[level - 1], filter(own, q -> Objects.equals(num(q, "level"), lv)).size());
                    }
                } else {
                    v.addProperty("countTestFollow", filter(rows("tests"), t -> Long.valueOf(1).equals(num(t, "testEnabled"))
                            && Long.valueOf(1).equals(num(t, "testType")) && Objects.equals(num(t, "subjectid"), id)).size());
                }
                out.add(v);
                frontier.add(id);
            }
        }
        return one("lstSubjects", out);
    }

    // ---- documents

    private JsonObject documentCategories() {
        Set<String> seen = new HashSet<>();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : rows("documents")) {
            if (Long.valueOf(1).equals(num(d, "status")) && seen.add(str(d, "categoryId") + "\u0000" + str(d, "childCategoryId"))) {
                JsonObject pair = new JsonObject();
                pair.addProperty("categoryId", str(d, "categoryId"));
                pair.addProperty("childCategoryId", str(d, "childCategoryId"));
                out.add(pair);
            }
        }
        return one("lstDocument", out);
    }

    private JsonObject documents(JsonObject req) {
        List<JsonObject> asked = list(req, "lstDocument");
        JsonObject f = asked.isEmpty() ? new JsonObject() : asked.get(0);
        String title = str(f, "title");
        List<JsonObject> found = filter(rows("documents"), d -> matches(f, d, "status") && matches(f, d, "id")
                && (str(f, "categoryId") == null || str(f, "categoryId").equals(str(d, "categoryId")))
                && (str(f, "childCategoryId") == null || str(f, "childCategoryId").equals(str(d, "childCategoryId")))
                && (title == null || norm(str(d, "title")).contains(norm(title))));
        String field = str(f, "fieldOrder");
        Comparator<JsonObject> order = Comparator.comparing(d -> orZero(num(d, "id")));
        if (field != null) {
            order = Comparator.comparing((JsonObject d) -> orZero(num(d, field))).thenComparing(order);
        }
        if (!"ASCENDING".equalsIgnoreCase(str(f, "orderValue"))) {
            order = order.reversed();
        }
        found.sort(order);
        return one("lstDocument", map(window(found, num(f, "begin"), num(f, "rowPerPage")), d -> {
            JsonObject v = d.deepCopy();
            String link = str(d, "webcontentlink");
            if (link != null && link.startsWith("/")) {
                v.addProperty("webcontentlink", origin() + link);
            }
            return v;
        }));
    }

    private JsonObject documentDownloaded(JsonObject req) {
        List<JsonObject> asked = list(req, "lstDocument");
        JsonObject d = asked.isEmpty() ? null : byId("documents", "id", num(asked.get(0), "id"));
        if (d != null) {
            d.addProperty("countDownload", orZero(num(d, "countDownload")) + 1);
        }
        return new JsonObject();
    }

    // ---- lessons

    private JsonObject lessonsFollowClass(JsonObject req) {
        List<JsonObject> posted = list(req, "lstSubjectBO");
        Long cls = posted.isEmpty() ? null : num(posted.get(0), "subjectid");
        Map<Long, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject l : rows("lessons")) {
            if ("publish".equals(str(l, "lessonsStatus")) && (cls == null || cls.equals(num(l, "childCategoryId")))) {
                groups.computeIfAbsent(num(l, "categoryId"), k -> new ArrayList<>()).add(l);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Long, List<JsonObject>> g : groups.entrySet()) {
            JsonObject cat = byId("categories", "categoryId", g.getKey());
            JsonObject c = cat != null ? cat.deepCopy() : new JsonObject();
            c.addProperty("categoryId", g.getKey());
            if (cat == null) {
                c.addProperty("categoryName", str(g.getValue().get(0), "categoryName"));
            }
            List<JsonObject> lessons = new ArrayList<>(g.getValue());
            lessons.sort(newestFirst("lessonsDateCreate", "id"));
            c.add("lstLessonsShow", array(copies(lessons.subList(0, Math.min(5, lessons.size())))));
            out.add(c);
        }
        out.sort(Comparator.comparing(c -> orZero(num(c, "sort"))));
        return one("lstCategory", out);
    }

    private JsonObject listDataLessons(JsonObject req) {
        String title = str(req, "lessonsTitle");
        boolean byIds = Long.valueOf(1).equals(num(req, "statusQueryLstLessonsId"));
        List<Long> ids = longs(req.get("lstIdLessonsSelected"));
        List<JsonObject> found = filter(rows("lessons"), l -> (str(req, "lessonsStatus") == null || str(req, "lessonsStatus").equals(str(l, "lessonsStatus")))
                && matches(req, l, "categoryId") && matches(req, l, "childCategoryId")
                && (title == null || norm(str(l, "lessonsTitle")).contains(norm(title)))
                && (!byIds || ids.contains(num(l, "id"))));
        found.sort(newestFirst("lessonsDateCreate", "id"));
        return one("lstItest24LessonsBO", copies(window(found, num(req, "begin"), num(req, "rowPerPage"))));
    }

    private JsonObject lessonsDetail(JsonObject req) {
        Long lessonId = num(req, "lessonsId");
        Long status = num(req, "status") == null ? 1L : num(req, "status");
        List<JsonObject> details = filter(rows("lessonDetails"), d -> Objects.equals(num(d, "lessonsId"), lessonId)
                && status.equals(num(d, "status")));
        details.sort(Comparator.comparing((JsonObject d) -> orZero(num(d, "sort"))).thenComparing(d -> orZero(num(d, "id"))));
        JsonObject resp = one("lstItest24LessonsDetailBO", copies(details));
        resp.addProperty("id", lessonId);
        return resp;
    }

    // ---- users

    private JsonObject authenticate(JsonObject req) {
        String socialId = str(req, "socialId");
        JsonObject user;
        if (socialId != null && !socialId.isEmpty()) {
            user = socialUser(req);
            if (user == null) {
                user = new JsonObject();
                long id = 0;
                for (JsonObject u : rows("users")) {
                    id = Math.max(id, orZero(num(u, "userId")));
                }
                user.addProperty("userId", id + 1);
                user.addProperty("userName", str(req, "userName") != null ? str(req, "userName") : "CUNGTHI_" + socialId);
                for (String k : new String[]{"fullName", "emailAddress", "picture"}) {
                    if (req.has(k)) {
                        user.add(k, req.get(k));
                    }
                }
                user.addProperty("socialId", socialId);
                user.addProperty("socialType", num(req, "socialType"));
                user.addProperty("wallet", 0);
                user.addProperty("isRemoveAds", "NO");
                user.addProperty("affiliateCode", affiliatePrefix() + (id + 1));
                user.addProperty("status", 1);
                user.add("payments", new JsonArray());
                rows("users").add(user);
            }
        } else {
            String email = str(req, "emailAddress");
            String password = str(req, "password");
            user = null;
            for (JsonObject u : rows("users")) {
                if (email != null && password != null && email.trim().equalsIgnoreCase(str(u, "emailAddress"))
                        && password.equals(str(u, "password"))) {
                    user = u;
                }
            }
            if (user == null) {
                return error("LOGIN_FAILED");
            }
        }
        return userResp(user);
    }

    private JsonObject socialUser(JsonObject req) {
        for (JsonObject u : rows("users")) {
            if (Objects.equals(str(req, "socialId"), str(u, "socialId"))
                    && (num(req, "socialType") == null || Objects.equals(num(req, "socialType"), num(u, "socialType")))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject updateSocialInfo(JsonObject req) {
        JsonObject user = str(req, "socialId") == null ? null : socialUser(req);
        if (user == null) {
            return error("USER_NOT_FOUND");
        }
        for (String k : new String[]{"emailAddress", "fullName", "picture"}) {
            if (str(req, k) != null) {
                user.addProperty(k, str(req, k));
            }
        }
        return userResp(user);
    }

    private JsonObject testHistory(JsonObject req) {
        List<JsonObject> mine = filter(rows("results"), r -> Objects.equals(num(r, "userid"), num(req, "userId")));
        mine.sort(newestFirst("resultDatestart", "resultid"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : mine) {
            JsonObject t = byId("tests", "testid", num(r, "testid"));
            if (t != null) {
                JsonObject v = r.deepCopy();
                v.add("itest24Tests", testView(t));
                out.add(v);
            }
        }
        // nothing found: no list at all, which the app reads as "not found"
        return out.isEmpty() ? new JsonObject() : one("lstItest24Results", out);
    }

    /** VIP days from coins: wallet/coinsPerVipDay. Coins are deducted unless it is a store purchase (description set). */
    private JsonObject changeVip(JsonObject req) {
        JsonObject user = byId("users", "userId", num(req, "userId"));
        if (user == null) {
            return error("USER_NOT_FOUND");
        }
        long coins = orZero(num(req, "wallet"));
        long perDay = num(settings, "coinsPerVipDay") == null ? 5 : num(settings, "coinsPerVipDay");
        long days = coins / perDay;
        boolean purchase = str(req, "description") != null;
        if (days <= 0 || (!purchase && orZero(num(user, "wallet")) < coins)) {
            JsonObject resp = userResp(user);
            resp.addProperty("errorCode", "NOT_ENOUGH_COIN");
            return resp;
        }
        if (!purchase) {
            user.addProperty("wallet", orZero(num(user, "wallet")) - coins);
        } else {
            recordPurchase(user, req, "VIP");
        }
        // new Date(), not System.currentTimeMillis(): under Robolectric the latter reads the test clock.
        long start = new Date().getTime();
        for (JsonObject p : payments(user)) {
            start = Math.max(start, time(p, "endDate"));
        }
        JsonObject p = new JsonObject();
        p.addProperty("startDate", format(new Date(start)));
        p.addProperty("endDate", format(new Date(start + days * 24L * 3600 * 1000)));
        p.addProperty("source", purchase ? "PURCHASE" : "COIN");
        if (!user.has("payments") || !user.get("payments").isJsonArray()) {
            user.add("payments", new JsonArray());
        }
        user.getAsJsonArray("payments").add(p);
        return userResp(user);
    }

    private JsonObject affiliateCode(JsonObject req) {
        JsonObject user = byId("users", "userId", num(req, "userId"));
        if (user == null) {
            return error("USER_NOT_FOUND");
        }
        if (str(user, "affiliateCode") == null || str(user, "affiliateCode").isEmpty()) {
            user.addProperty("affiliateCode", affiliatePrefix() + num(user, "userId"));
        }
        return userResp(user);
    }

    /** Stores the referrer's code; the app itself then adds the bonus coins through updateWallet. */
    private JsonObject addAffiliateCode(JsonObject req) {
        JsonObject user = byId("users", "userId", num(req, "userId"));
        if (user == null) {
            return error("USER_NOT_FOUND");
        }
        if (str(user, "affiliateCodeUserAdd") != null && !str(user, "affiliateCodeUserAdd").isEmpty()) {
            return error("USER_EXIST_CODE_AFFILIATE");
        }
        String code = str(req, "affiliateCodeUserAdd");
        boolean owned = false;
        for (JsonObject u : rows("users")) {
            owned |= u != user && code != null && code.equalsIgnoreCase(str(u, "affiliateCode"));
        }
        if (!owned) {
            return error("USER_ADD_CODE_NOT_FOUND");
        }
        user.addProperty("affiliateCodeUserAdd", code);
        return userResp(user);
    }

    /** Sets the balance the app sends; with a store purchase (description set) it is the remove-ads purchase. */
    private JsonObject updateWallet(JsonObject req) {
        JsonObject user = byId("users", "userId", num(req, "userId"));
        if (user == null) {
            return error("USER_NOT_FOUND");
        }
        if (str(req, "description") != null) {
            recordPurchase(user, req, "REMOVE_ADS");
            user.addProperty("isRemoveAds", "YES");
            return userResp(user);
        }
        Long wallet = num(req, "wallet");
        if (wallet == null || wallet < 0) {
            JsonObject resp = userResp(user);
            resp.addProperty("errorCode", "BAD_REQUEST");
            return resp;
        }
        user.addProperty("wallet", wallet);
        return userResp(user);
    }

    private JsonObject buyRemoveAds(JsonObject req) {
        JsonObject user = byId("users", "userId", num(req, "userId"));
        if (user == null) {
            return error("USER_NOT_FOUND");
        }
        user.addProperty("isRemoveAds", "YES");
        return userResp(user);
    }

    private void recordPurchase(JsonObject user, JsonObject req, String kind) {
        JsonObject p = new JsonObject();
        p.addProperty("userId", num(user, "userId"));
        p.addProperty("kind", kind);
        p.addProperty("wallet", num(req, "wallet"));
        p.addProperty("description", str(req, "description"));
        p.addProperty("time", now());
        rows("purchases").add(p);
    }

    private String affiliatePrefix() {
        return str(settings, "affiliatePrefix") == null ? "" : str(settings, "affiliatePrefix");
    }

    private List<JsonObject> payments(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        if (user.has("payments") && user.get("payments").isJsonArray()) {
            for (JsonElement e : user.getAsJsonArray("payments")) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** {usersBO: the user without password, lstPayment newest first, isVip computed}. */
    private JsonObject userResp(JsonObject user) {
        JsonObject v = user.deepCopy();
        v.remove("password");
        v.remove("payments");
        List<JsonObject> pays = copies(payments(user));
        pays.sort(newestFirst("startDate", "endDate"));
        boolean vip = false;
        for (JsonObject p : pays) {
            vip |= time(p, "endDate") > new Date().getTime();
        }
        v.addProperty("isVip", vip);
        if (vip) {
            v.addProperty("isRemoveAds", "YES"); // a VIP sees no ads: the app turns ads off on this flag only
        }
        if (pays.isEmpty()) {
            v.remove("lstPayment");
        } else {
            v.add("lstPayment", array(pays));
        }
        JsonObject resp = new JsonObject();
        resp.add("usersBO", v);
        return resp;
    }

    // ---- notifications

    private JsonObject notificationList(JsonObject req) {
        Long user = num(req, "notificationUserid");
        String channel = str(req, "channel");
        List<JsonObject> found = filter(rows("notifications"), n -> (channel == null || channel.equals(str(n, "channel")))
                && (num(n, "notificationUserid") == null || Objects.equals(num(n, "notificationUserid"), user)));
        found.sort(newestFirst("notificationCreate", "notificationId"));
        return one("lstNotificationBO", copies(window(found, num(req, "begin"), num(req, "rowPerPage"))));
    }

    private JsonObject notificationDetail(JsonObject req) {
        JsonObject n = byId("notifications", "notificationId", num(req, "notificationId"));
        if (n == null) {
            return new JsonObject();
        }
        n.addProperty("readed", 1);
        JsonObject resp = new JsonObject();
        JsonObject lesson = byId("lessons", "id", num(n, "lessonId"));
        if (lesson != null) {
            resp.add("lstItest24LessonsBO", array(Collections.singletonList(lesson.deepCopy())));
        }
        JsonObject test = byId("tests", "testid", num(n, "testId"));
        if (test != null) {
            resp.add("lstItest24TestsBO", array(Collections.singletonList(testView(test))));
        }
        return resp;
    }

    // ------------------------------------------------------------------ helpers

    private List<JsonObject> rows(String name) {
        return db.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private JsonObject byId(String table, String key, Long id) {
        if (id == null) {
            return null;
        }
        for (JsonObject row : rows(table)) {
            if (id.equals(num(row, key))) {
                return row;
            }
        }
        return null;
    }

    /** 1-based inclusive window [max(begin,1) .. rowPerPage]; no paging when rowPerPage <= 0. */
    static <T> List<T> window(List<T> all, Long begin, Long rowPerPage) {
        if (rowPerPage == null || rowPerPage <= 0) {
            return all;
        }
        int from = (int) Math.max(orZero(begin), 1) - 1;
        int to = (int) Math.min(rowPerPage, all.size());
        return from >= to ? new ArrayList<>() : new ArrayList<>(all.subList(from, to));
    }

    /** Equal when the request sets the field; ignored otherwise. */
    private static boolean matches(JsonObject req, JsonObject row, String key) {
        return num(req, key) == null || num(req, key).equals(num(row, key));
    }

    private static Comparator<JsonObject> newestFirst(String dateKey, String idKey) {
        return Comparator.comparing((JsonObject o) -> time(o, dateKey))
                .thenComparing(o -> orZero(num(o, idKey))).reversed();
    }

    static String norm(String s) {
        if (s == null) {
            return "";
        }
        String d = Normalizer.normalize(s.toLowerCase(Locale.ROOT).replace('đ', 'd'), Normalizer.Form.NFD);
        return d.replaceAll("\\p{M}", "");
    }

    static long time(JsonObject o, String key) {
        String s = str(o, key);
        if (s == null) {
            return Long.MIN_VALUE;
        }
        try {
            return new SimpleDateFormat(DATE, Locale.US).parse(s).getTime();
        } catch (ParseException e) {
            return Long.MIN_VALUE;
        }
    }

    static String format(Date d) {
        return new SimpleDateFormat(DATE, Locale.US).format(d);
    }

    private static String now() {
        return format(new Date());
    }

    static Long num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            return null;
        }
        try {
            return e.getAsLong();
        } catch (NumberFormatException x) {
            try {
                return (long) Double.parseDouble(e.getAsString().trim());
            } catch (NumberFormatException y) {
                return null;
            }
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static long orZero(Long v) {
        return v == null ? 0 : v;
    }

    private static List<Long> longs(JsonElement e) {
        List<Long> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonPrimitive()) {
                    out.add(x.getAsLong());
                }
            }
        }
        return out;
    }

    private static List<JsonObject> list(JsonObject req, String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = req.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.isJsonObject() ? x.getAsJsonObject() : new JsonObject());
            }
        }
        return out;
    }

    private static List<JsonObject> filter(List<JsonObject> rows, java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            if (p.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    private static <T> List<T> map(List<JsonObject> rows, Function<JsonObject, T> f) {
        List<T> out = new ArrayList<>();
        for (JsonObject r : rows) {
            out.add(f.apply(r));
        }
        return out;
    }

    private static List<JsonObject> copies(List<JsonObject> rows) {
        return map(rows, JsonObject::deepCopy);
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }

    private static JsonObject one(String key, List<JsonObject> rows) {
        JsonObject o = new JsonObject();
        o.add(key, array(rows));
        return o;
    }

    private static JsonObject error(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        return o;
    }
}
