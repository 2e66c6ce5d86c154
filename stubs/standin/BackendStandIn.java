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
        // p9b, the home page: the student's classroom list, the classrooms in class now, one
        // classroom's state before entering it, the user's feature authorities
        route("GET", "/api/v2/stu/classroom/list", (p, q, body, x) -> homeClassrooms(q));
        route("GET", "/api/v1/stu/sync/classroom", (p, q, body, x) -> syncClassrooms(q));
        route("GET", "/api/v1/stu/classroom/single", (p, q, body, x) -> singleClassroom(q));
        route("GET", "/api/v1/users/(\\w+)/authority", (p, q, body, x) -> authorities(p.group(1)));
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

    // ---- p9b: home page

    /**
     * The classrooms the student is a member of (collection members {userId, classroomId}):
     * visible 0 all but the hidden ones, 1 only the hidden ones; in the folder folderId, or at the
     * top where a folder's classrooms stand as one folder item (itemType 2); type 1 classrooms only,
     * 2 folders only; filters [{code}] code 0 every subject, else the classroom's subjectCode;
     * endTime above 0: classrooms starting in [startTime, endTime); then offset, size.
     */
    private JsonObject homeClassrooms(Map<String, String> q) {
        String userId = q.get("userId");
        boolean hiddenOnly = number(q.get("visible")) == 1;
        String folderId = q.getOrDefault("folderId", "");
        JsonArray filters = JsonParser.parseString(q.getOrDefault("filters", "").isEmpty() ? "[]" : q.get("filters")).getAsJsonArray();
        int subject = filters.size() == 0 ? 0 : filters.get(0).getAsJsonObject().get("code").getAsInt();
        long start = Long.parseLong(q.getOrDefault("startTime", "0"));
        long end = Long.parseLong(q.getOrDefault("endTime", "0"));
        List<JsonObject> items = new ArrayList<>();
        Map<String, JsonObject> folders = new HashMap<>();
        for (JsonObject c : memberClassrooms(userId)) {
            long startTime = c.has("startTime") ? c.get("startTime").getAsLong() : 0;
            if (isMarked("hidden", userId, c) != hiddenOnly || subject != 0 && number(text(c, "subjectCode")) != subject
                    || end > 0 && (startTime < start || startTime >= end)
                    || !folderId.isEmpty() && !folderId.equals(text(c, "folderId"))) {
                continue;
            }
            JsonObject item = c.deepCopy();
            item.addProperty("itemType", 1);
            String folder = text(c, "folderId");
            if (folderId.isEmpty() && !folder.isEmpty()) {
                item = folders.get(folder);
                if (item == null) {
                    item = new JsonObject();
                    item.addProperty("itemType", 2);
                    item.addProperty("folderId", folder);
                    item.addProperty("folderName", text(c, "folderName"));
                    folders.put(folder, item);
                    items.add(item);
                }
                item.addProperty("classroomNum", number(text(item, "classroomNum")) + 1);
                item.addProperty("todayClassroomNum", number(text(item, "todayClassroomNum")) + ("1".equals(text(c, "timeStatus")) ? 1 : 0));
                if ("2".equals(text(c, "classroomConsumeStatus"))) {
                    item.addProperty("classroomConsumeStatus", 2);
                }
                continue;
            }
            items.add(item);
        }
        int type = number(q.get("type"));
        items.removeIf(item -> type != 0 && number(text(item, "itemType")) != type);
        for (JsonObject item : items) {
            item.addProperty("collected", isMarked("collected", userId, item));
            item.addProperty("currentSystemTime", System.currentTimeMillis());
        }
        int from = Math.min(items.size(), number(q.get("offset")));
        int to = Math.min(items.size(), from + Math.max(1, number(q.get("size"))));
        JsonObject data = new JsonObject();
        data.add("page", array(items.subList(from, to)));
        data.addProperty("last", to >= items.size());
        return ok(data);
    }

    /**
     * The student's classrooms whose class is on now (classroomConsumeStatus 2).
     */
    private JsonObject syncClassrooms(Map<String, String> q) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : memberClassrooms(q.get("userId"))) {
            if ("2".equals(text(c, "classroomConsumeStatus"))) {
                found.add(c);
            }
        }
        return ok(array(found));
    }

    private JsonObject singleClassroom(Map<String, String> q) {
        JsonObject classroom = classroom(q.get("classroomId"));
        if (classroom == null) {
            return fail(431, "classroom does not exist");
        }
        JsonObject data = classroom.deepCopy();
        data.addProperty("currentSystemTime", System.currentTimeMillis());
        return ok(data);
    }

    /**
     * The user's authorities {type, value} (collection authorities {userId, type, value}).
     */
    private JsonObject authorities(String userId) {
        JsonArray data = new JsonArray();
        for (JsonObject a : find("authorities", a -> text(a, "userId").equals(userId))) {
            JsonObject authority = new JsonObject();
            authority.add("type", a.get("type"));
            authority.add("value", a.get("value"));
            data.add(authority);
        }
        return ok(data);
    }

    private List<JsonObject> memberClassrooms(String userId) {
        List<JsonObject> members = find("members", m -> text(m, "userId").equals(userId));
        return find("classrooms", c -> members.stream().anyMatch(m -> same(m, c, "classroomId")));
    }

    /**
     * Whether the student hid or collected (set) the classroom or its folder.
     */
    private boolean isMarked(String set, String userId, JsonObject item) {
        return all(set).stream().anyMatch(e -> text(e, "userId").equals(userId)
                && (same(e, item, "classroomId") || same(e, item, "folderId")));
    }
}
