// Stand-in for the classroom backend's HTTP API and its file server, which cannot be had here.
// A small HTTP server on 127.0.0.1 (port: xh_server_http_port of src/main/res/values/server.xml)
// that keeps everything in memory and answers the endpoints the app calls from what was stored
// or posted before. Data is seeded through its own HTTP:
//   POST   /standin/{collection}   a JSON object or array, appended to the collection
//   GET    /standin/{collection}   the collection
//   DELETE /standin                empties every collection
// Collections read by the app endpoints: classrooms {classroomId, classroomName, creator, folderId,
// ...}, desktops {classroomId, ...}, tasks {desktopId, classroomId, taskId, createTime, ...},
// taskChanges {desktopId, operate, taskId, task}; the endpoints write applications, hidden,
// collected and files. Answers have the backend's shape {code, msg, data}.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStandIn {

    private interface Handler {
        JsonObject answer(Matcher path, Map<String, String> query, byte[] body, HttpExchange exchange);
    }

    private final Map<String, List<JsonObject>> store = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Object[]> routes = new ArrayList<>();
    private HttpServer server;

    public BackendStandIn() {
        route("POST", "/standin/(\\w+)", (p, q, body, x) -> seed(p.group(1), body));
        route("GET", "/standin/(\\w+)", (p, q, body, x) -> ok(array(all(p.group(1)))));
        route("DELETE", "/standin", (p, q, body, x) -> {
            reset();
            return ok(null);
        });
        route("GET", "/api/v2/stu/search/classroom", (p, q, body, x) -> search(q));
        route("PUT", "/api/v1/stu/apply/classroom", (p, q, body, x) -> apply(q));
        route("DELETE", "/api/v2/(hide|collectClass)/student/(\\w+)/home", (p, q, body, x) -> mark(p, q, true));
        route("PUT", "/api/v2/(hide|collectClass)/student/(\\w+)/regain", (p, q, body, x) -> mark(p, q, false));
        route("GET", "/api/v2/(hide|collectClass)/student/(\\w+)/classrooms", (p, q, body, x) ->
                marked(set(p.group(1)), p.group(2), null, q));
        route("GET", "/api/v2/students/(\\w+)/classrooms/?", (p, q, body, x) ->
                marked("5".equals(q.get("type")) ? "hidden" : "collected", p.group(1), q.get("folderId"), q));
        route("GET", "/api/v1/stu/classroom/single/with/ip", (p, q, body, x) -> classroomDetail(q));
        route("GET", "/api/v1/stu/desktop/task/list", (p, q, body, x) -> taskList(q));
        route("GET", "/api/v1/recent/task", (p, q, body, x) -> recentTask(q));
        route("POST", "/\\w+/file/upload/\\w+", (p, q, body, x) -> upload(body, x));
        // f6: in-class tools (survey, blackboard, voice answer, question notes, quick answer, notebook, quick write)
        route("GET", "/api/v1/questionnaire/detail", (p, q, body, x) -> questionnaire(q));
        route("POST", "/api/v1/questionnaire/report", (p, q, body, x) -> questionnaireReport(body));
        route("GET", "/api/v1/blackboard", (p, q, body, x) -> blackboards(q));
        route("POST", "/api/v1/blackboard", (p, q, body, x) -> updateBlackboards(body));
        route("GET", "/api/v1/questionNotes/selectQuestionList", (p, q, body, x) -> questionNotes(q));
        route("POST", "/api/v1/quickAnswer/message", (p, q, body, x) -> quickAnswerMessage(body));
        route("GET", "/api/v1/note/list", (p, q, body, x) -> notes(q));
        route("GET", "/api/v1/note/number", (p, q, body, x) -> ok(new JsonPrimitive(pages(q).size())));
        route("POST", "/api/v1/note/sync", (p, q, body, x) -> syncNotes(body));
        route("DELETE", "/api/v1/note", (p, q, body, x) -> {
            all("notes").removeIf(n -> pages(q).contains(n) && text(n, "uniqueTag").equals(q.get("uniqueTag")));
            return ok(null);
        });
        route("POST", "/api/v1/questionNotes/student/saveQuestionInfo", (p, q, body, x) -> saveQuestionNote(body));
        route("POST", "/api/v4/students/(\\d+)/classrooms/(\\w+)/desktops/(\\w+)/quickwriters/(\\w+)", (p, q, body, x) -> quickWrite(p, body));
        route("GET", "/api/v1/quickAnswer/detail", (p, q, body, x) -> ok(array(find("quickAnswerMessages",
                m -> text(m, "quickAnswerId").equals(q.get("quickAnswerId"))))));
        route("POST", "/api/v3/teachers/(\\d+)/classrooms/(\\w+)/desktops/(\\w+)/voice_answer", (p, q, body, x) -> openVoiceAnswer(p));
        route("POST", "/api/v3/teachers/(\\d+)/classrooms/(\\w+)/desktops/(\\w+)/voice_answers/(\\w+)/student_answer_times", (p, q, body, x) -> voiceAnswerTimes(p.group(4), body));
        route("PUT", "/api/v3/teachers/(\\d+)/classrooms/(\\w+)/desktops/(\\w+)/voice_answers/(\\w+)", (p, q, body, x) -> stopVoiceAnswer(p.group(4), true));
        route("DELETE", "/api/v3/teachers/(\\d+)/classrooms/(\\w+)/desktops/(\\w+)/voice_answers/(\\w+)", (p, q, body, x) -> stopVoiceAnswer(p.group(4), false));
        route("POST", "/api/v3/teachers/(\\d+)/classrooms/(\\w+)/desktops/(\\w+)/voice_answers/(\\w+)/students/(\\d+)/answer/start", (p, q, body, x) -> voiceAnswerOpen(p.group(4)));
        route("POST", "/api/v3/teachers/(\\d+)/classrooms/(\\w+)/desktops/(\\w+)/voice_answers/(\\w+)/students/(\\d+)/answer", (p, q, body, x) -> voiceAnswerSubmit(p.group(4), p.group(5), body));
    }

    public synchronized BackendStandIn start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public synchronized void reset() {
        store.clear();
        files.clear();
    }

    private void route(String method, String path, Handler handler) {
        routes.add(new Object[]{method, Pattern.compile(path), handler});
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        int status = 200;
        byte[] answer;
        synchronized (this) {
            Matcher file = Pattern.compile("/files/(\\w+)/.*").matcher(path);
            if ("GET".equals(exchange.getRequestMethod()) && file.matches() && files.containsKey(file.group(1))) {
                answer = files.get(file.group(1));
            } else {
                JsonObject result = null;
                for (Object[] route : routes) {
                    Matcher matcher = ((Pattern) route[1]).matcher(path);
                    if (route[0].equals(exchange.getRequestMethod()) && matcher.matches()) {
                        result = ((Handler) route[2]).answer(matcher, query, body, exchange);
                        break;
                    }
                }
                if (result == null) {
                    status = 404;
                    result = fail(404, "no such endpoint: " + exchange.getRequestMethod() + " " + path);
                }
                answer = result.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
        }
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    // ---- seeding

    private JsonObject seed(String collection, byte[] body) {
        JsonElement posted = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        for (JsonElement item : posted.isJsonArray() ? posted.getAsJsonArray() : single(posted)) {
            all(collection).add(item.getAsJsonObject());
        }
        return ok(null);
    }

    // ---- classrooms

    /**
     * type 0 name contains, 1 teacher contains, 2 classroom id, 3 the whole name, teacher or id.
     */
    private JsonObject search(Map<String, String> q) {
        String content = q.getOrDefault("content", "");
        int type = number(q.get("type"));
        List<JsonObject> found = find("classrooms", c -> {
            String name = text(c, "classroomName");
            String teacher = text(c, "creator");
            String id = text(c, "classroomId");
            switch (type) {
                case 1:
                    return teacher.contains(content);
                case 2:
                    return id.equals(content);
                case 3:
                    return name.equals(content) || teacher.equals(content) || id.equals(content);
                default:
                    return name.contains(content);
            }
        });
        int size = Math.max(1, number(q.get("size")));
        int from = Math.min(found.size(), number(q.get("page")) * size);
        int to = Math.min(found.size(), from + size);
        JsonObject data = new JsonObject();
        data.add("page", array(found.subList(from, to)));
        data.addProperty("last", to >= found.size());
        return ok(data);
    }

    private JsonObject apply(Map<String, String> q) {
        if (classroom(q.get("classroomId")) == null) {
            return fail(431, "classroom does not exist");
        }
        JsonObject application = new JsonObject();
        application.addProperty("userId", q.get("userId"));
        application.addProperty("classroomId", q.get("classroomId"));
        all("applications").add(application);
        return ok(null);
    }

    private static String set(String kind) {
        return "hide".equals(kind) ? "hidden" : "collected";
    }

    /**
     * Hides or collects (add) or gives back (remove) classrooms and folders of a student; data
     * lists the ids that failed: unknown ones on add, ones not in the set on remove.
     */
    private JsonObject mark(Matcher p, Map<String, String> q, boolean add) {
        List<JsonObject> entries = all(set(p.group(1)));
        JsonObject data = new JsonObject();
        for (String field : new String[]{"classroomId", "folderId"}) {
            JsonArray failed = new JsonArray();
            for (String id : q.getOrDefault(field + "s", "").split(",")) {
                if (id.isEmpty()) {
                    continue;
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("userId", p.group(2));
                entry.addProperty(field, id);
                boolean known = add ? !find("classrooms", c -> id.equals(text(c, field))).isEmpty() : entries.contains(entry);
                if (!known) {
                    failed.add(id);
                } else if (add) {
                    entries.remove(entry);
                    entries.add(entry);
                } else {
                    entries.remove(entry);
                }
            }
            data.add(field + "s", failed);
        }
        return ok(data);
    }

    /**
     * The student's hidden or collected classrooms (by their own id or their folder's), of one
     * folder when folderId is given, from offset, size at most.
     */
    private JsonObject marked(String set, String userId, String folderId, Map<String, String> q) {
        List<JsonObject> entries = all(set);
        List<JsonObject> found = find("classrooms", c -> (folderId == null || folderId.equals(text(c, "folderId")))
                && entries.stream().anyMatch(e -> text(e, "userId").equals(userId)
                && (same(e, c, "classroomId") || same(e, c, "folderId"))));
        int from = Math.min(found.size(), number(q.get("offset")));
        int to = Math.min(found.size(), from + Math.max(1, number(q.get("size"))));
        JsonObject data = new JsonObject();
        data.add("page", array(found.subList(from, to)));
        data.addProperty("recordCount", found.size());
        return ok(data);
    }

    // ---- desktop

    private JsonObject classroomDetail(Map<String, String> q) {
        JsonObject classroom = classroom(q.get("classroomId"));
        if (classroom == null) {
            return fail(431, "classroom does not exist");
        }
        JsonObject data = classroom.deepCopy();
        data.add("desktops", array(find("desktops", d -> text(d, "classroomId").equals(q.get("classroomId")))));
        return ok(data);
    }

    /**
     * Tasks of the desktop created after limitStamp, newest first, and the desktop's changes.
     */
    private JsonObject taskList(Map<String, String> q) {
        String desktopId = q.get("desktopId");
        long limit = Long.parseLong(q.getOrDefault("limitStamp", "0"));
        List<JsonObject> tasks = find("tasks", t -> text(t, "desktopId").equals(desktopId)
                && t.has("createTime") && t.get("createTime").getAsLong() > limit);
        tasks.sort(newestFirst());
        int size = Math.max(1, number(q.get("size")));
        int from = Math.min(tasks.size(), number(q.get("page")) * size);
        JsonObject data = new JsonObject();
        data.add("page", array(tasks.subList(from, Math.min(tasks.size(), from + size))));
        data.add("changeList", array(find("taskChanges", c -> text(c, "desktopId").equals(desktopId))));
        return ok(data);
    }

    private JsonObject recentTask(Map<String, String> q) {
        List<JsonObject> tasks = find("tasks", t -> text(t, "classroomId").equals(q.get("classroomId")));
        tasks.sort(newestFirst());
        return ok(tasks.isEmpty() ? null : tasks.get(0));
    }

    private static Comparator<JsonObject> newestFirst() {
        return Comparator.comparingLong((JsonObject t) -> t.has("createTime") ? t.get("createTime").getAsLong() : 0).reversed();
    }

    // ---- file server

    /**
     * Keeps each "file" part of the multipart body; data lists where each can be fetched.
     */
    private JsonObject upload(byte[] body, HttpExchange exchange) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!boundary.find()) {
            return fail(400, "not a multipart upload");
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JsonArray urls = new JsonArray();
        for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (name.find()) {
                String id = Integer.toString(files.size() + 1);
                files.put(id, part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                urls.add("http://" + exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort() + "/files/" + id + "/" + name.group(1));
            }
        }
        return urls.size() == 0 ? fail(400, "no file") : ok(urls);
    }

    // ---- helpers

    private List<JsonObject> all(String collection) {
        return store.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    private List<JsonObject> find(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : all(collection)) {
            if (filter.test(item)) {
                found.add(item);
            }
        }
        return found;
    }

    private JsonObject classroom(String classroomId) {
        List<JsonObject> found = find("classrooms", c -> text(c, "classroomId").equals(classroomId));
        return found.isEmpty() ? null : found.get(0);
    }

    private static String text(JsonObject item, String field) {
        JsonElement value = item.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean same(JsonObject a, JsonObject b, String field) {
        return !text(a, field).isEmpty() && text(a, field).equals(text(b, field));
    }

    private static int number(String value) {
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private static List<JsonElement> single(JsonElement element) {
        return Arrays.asList(element);
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = fail(200, "success");
        answer.add("data", data == null ? JsonNull.INSTANCE : data);
        return answer;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    // ---- f6: survey (seeded: questionnaires {id, desktopId, isComplete, options [{index, name}]})

    /**
     * The desktop's newest questionnaire: each option with the number of students who chose it,
     * and selfSelection, the asking student's choice (0: none yet).
     */
    private JsonObject questionnaire(Map<String, String> q) {
        List<JsonObject> found = find("questionnaires", s -> text(s, "desktopId").equals(q.get("desktopId")));
        if (found.isEmpty()) {
            return ok(null);
        }
        JsonObject survey = found.get(found.size() - 1).deepCopy();
        List<JsonObject> reports = find("questionnaireReports", r -> text(r, "questionnaireId").equals(text(survey, "id")));
        int self = 0;
        for (JsonObject report : reports) {
            if (text(report, "userId").equals(q.get("userId"))) {
                self = report.get("index").getAsInt();
            }
        }
        survey.addProperty("selfSelection", self);
        if (!survey.has("isComplete")) {
            survey.addProperty("isComplete", 0);
        }
        for (JsonElement element : survey.getAsJsonArray("options")) {
            JsonObject option = element.getAsJsonObject();
            option.addProperty("stuCount", reports.stream().filter(r -> same(r, option, "index")).count());
        }
        return ok(survey);
    }

    /** A student's choice; it replaces that student's earlier one. data: the stored optionIndex. */
    private JsonObject questionnaireReport(byte[] body) {
        JsonObject report = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (find("questionnaires", s -> text(s, "id").equals(text(report, "questionnaireId"))).isEmpty()) {
            return fail(431, "questionnaire does not exist");
        }
        all("questionnaireReports").removeIf(r -> same(r, report, "questionnaireId") && same(r, report, "userId"));
        all("questionnaireReports").add(report);
        JsonObject data = new JsonObject();
        data.addProperty("optionIndex", report.get("index").getAsInt());
        return ok(data);
    }

    // ---- f6: blackboard pages of a classroom (collection blackboards {classroomId, boardId, ...})

    /** data.boardList: the classroom's pages as the teacher last stored them; 102001 when none. */
    private JsonObject blackboards(Map<String, String> q) {
        List<JsonObject> boards = find("blackboards", b -> text(b, "classroomId").equals(q.get("classroomId")));
        if (boards.isEmpty()) {
            return fail(102001, "classroom has no blackboard");
        }
        JsonObject data = new JsonObject();
        data.add("boardList", array(boards));
        return ok(data);
    }

    /** The teacher's pages of a classroom, replacing those stored before. */
    private JsonObject updateBlackboards(byte[] body) {
        JsonObject update = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        String classroomId = text(update, "classroomId");
        all("blackboards").removeIf(b -> text(b, "classroomId").equals(classroomId));
        for (JsonElement board : update.getAsJsonArray("boardList")) {
            JsonObject stored = board.getAsJsonObject().deepCopy();
            stored.addProperty("classroomId", classroomId);
            all("blackboards").add(stored);
        }
        return ok(null);
    }

    // ---- f6: voice answers (voiceAnswers {id, teacherId, classroomId, desktopId, stopped}, voiceAnswerReplies)

    /** A new voice answer of the teacher's desktop; data: its id. */
    private JsonObject openVoiceAnswer(Matcher p) {
        JsonObject answer = new JsonObject();
        answer.addProperty("id", "va" + (all("voiceAnswers").size() + 1));
        answer.addProperty("teacherId", p.group(1));
        answer.addProperty("classroomId", p.group(2));
        answer.addProperty("desktopId", p.group(3));
        answer.addProperty("stopped", false);
        all("voiceAnswers").add(answer);
        return ok(answer.get("id"));
    }

    private JsonObject voiceAnswer(String id) {
        List<JsonObject> found = find("voiceAnswers", a -> text(a, "id").equals(id));
        return found.isEmpty() ? null : found.get(0);
    }

    /** data: each asked student's number of answers, by student id. */
    private JsonObject voiceAnswerTimes(String id, byte[] body) {
        JsonObject data = new JsonObject();
        for (JsonElement stuId : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("studentIds")) {
            data.addProperty(stuId.getAsString(), find("voiceAnswerReplies", r -> text(r, "voiceAnswerId").equals(id)
                    && text(r, "stuId").equals(stuId.getAsString())).size());
        }
        return ok(data);
    }

    /** Stops answering (stop) or ends the voice answer. */
    private JsonObject stopVoiceAnswer(String id, boolean stop) {
        JsonObject answer = voiceAnswer(id);
        if (answer == null) {
            return fail(431, "voice answer does not exist");
        }
        if (stop) {
            answer.addProperty("stopped", true);
        } else {
            all("voiceAnswers").remove(answer);
        }
        return ok(null);
    }

    /** data: whether students may still answer. */
    private JsonObject voiceAnswerOpen(String id) {
        JsonObject answer = voiceAnswer(id);
        return answer == null ? fail(431, "voice answer does not exist") : ok(new JsonPrimitive(!answer.get("stopped").getAsBoolean()));
    }

    /** Keeps a student's answer {audioUrl} while answering is open; data: whether it was kept. */
    private JsonObject voiceAnswerSubmit(String id, String stuId, byte[] body) {
        JsonObject answer = voiceAnswer(id);
        if (answer == null) {
            return fail(431, "voice answer does not exist");
        }
        if (answer.get("stopped").getAsBoolean()) {
            return ok(new JsonPrimitive(false));
        }
        JsonObject reply = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        reply.addProperty("voiceAnswerId", id);
        reply.addProperty("stuId", stuId);
        all("voiceAnswerReplies").add(reply);
        return ok(new JsonPrimitive(true));
    }

    // ---- f6: question notes (questionNotes {id, classroomId, userId, userName, createTime, ...})

    /** The classroom's questions (isMy=1: the user's own), newest first, pageSize a page. */
    private JsonObject questionNotes(Map<String, String> q) {
        List<JsonObject> notes = find("questionNotes", n -> text(n, "classroomId").equals(q.get("classroomId"))
                && (!"1".equals(q.get("isMy")) || text(n, "userId").equals(q.get("userId"))));
        notes.sort(newestFirst());
        int size = Math.max(1, number(q.get("pageSize")));
        int page = Math.max(1, number(q.get("pageNum")));
        int from = Math.min(notes.size(), (page - 1) * size);
        JsonObject data = new JsonObject();
        data.add("page", array(notes.subList(from, Math.min(notes.size(), from + size))));
        data.addProperty("pageIndex", page);
        data.addProperty("pageCount", (notes.size() + size - 1) / size);
        data.addProperty("isOpen", 1);
        data.addProperty("questionTop", 0);
        return ok(data);
    }

    // ---- f6: quick answer messages

    /** Keeps a student's answer {quickAnswerId, userId, userName, msg, ...}; data: it, with its time. */
    private JsonObject quickAnswerMessage(byte[] body) {
        JsonObject message = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (text(message, "quickAnswerId").isEmpty() || text(message, "msg").isEmpty()) {
            return fail(400, "no quick answer or message");
        }
        message.addProperty("createTime", System.currentTimeMillis());
        all("quickAnswerMessages").add(message);
        return ok(message);
    }

    // ---- f6: notebook pages (notes {id, userId, classroomId, uniqueTag, noteSort, point, thumbUrl, syncTime, imgJson})

    private List<JsonObject> pages(Map<String, String> q) {
        return find("notes", n -> text(n, "userId").equals(q.get("userId")) && text(n, "classroomId").equals(q.get("classroomId")));
    }

    /** data: {page: the student's pages of the classroom, updateTime: the newest syncTime}. */
    private JsonObject notes(Map<String, String> q) {
        List<JsonObject> pages = pages(q);
        JsonObject data = new JsonObject();
        data.add("page", array(pages));
        data.addProperty("updateTime", pages.stream().mapToLong(n -> n.get("syncTime").getAsLong()).max().orElse(0));
        return ok(data);
    }

    /** Keeps the posted pages, each replacing the stored page of its uniqueTag. */
    private JsonObject syncNotes(byte[] body) {
        for (JsonElement element : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("notes")) {
            JsonObject note = element.getAsJsonObject();
            all("notes").removeIf(n -> same(n, note, "uniqueTag"));
            note.addProperty("id", "n" + text(note, "uniqueTag"));
            all("notes").add(note);
        }
        return ok(null);
    }

    /** A page sent as a question becomes a question note of the classroom; data: it. */
    private JsonObject saveQuestionNote(byte[] body) {
        JsonObject note = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        note.addProperty("id", "q" + (all("questionNotes").size() + 1));
        note.addProperty("createTime", System.currentTimeMillis());
        note.addProperty("isRead", 1);
        note.add("smallClassList", new JsonArray());
        all("questionNotes").add(note);
        return ok(note);
    }

    // ---- f6: quick writes sent to the board

    /** Keeps a student's quick write {studentName, msgUrl, thumbnailUrl, isForce}; data: it, with its id. */
    private JsonObject quickWrite(Matcher p, byte[] body) {
        JsonObject quickWrite = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        quickWrite.addProperty("id", "w" + (all("quickWrites").size() + 1));
        quickWrite.addProperty("studentId", p.group(1));
        quickWrite.addProperty("classroomId", p.group(2));
        quickWrite.addProperty("desktopId", p.group(3));
        quickWrite.addProperty("quickWriteId", p.group(4));
        all("quickWrites").add(quickWrite);
        return ok(quickWrite);
    }
}
