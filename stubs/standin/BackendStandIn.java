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
// collected and files. Also read: materials {taskId, material, materialType}, answers {taskId, stuId,
// stuName, answers}, noteCaches {taskId, teaAreaWidth, ..., notes}, signTasks {taskId, finished},
// asides {classroomId, ...}, resources {sourceId, zipUrl, type, ...}; written: screenshots. Answers have the backend's shape {code, msg, data}.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xh.quickhandwrite.stu.manger.QuickWriteStuManger;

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
        // sign-in (tasks from signTasks, their students from signMembers) and class feedback
        route("GET", "/api/v4/classrooms/[^/]*/desktops/[^/]*/tasks/([^/]*)/signTask", (p, q, body, x) -> signState(p.group(1), q.get("userId")));
        route("POST", "/api/v4/students/([^/]*)/classrooms/[^/]*/desktops/[^/]*/tasks/([^/]*)/sign", (p, q, body, x) -> sign(p.group(2), p.group(1), body));
        route("POST", "/api/v1/sign/users/[^/]*/classrooms/[^/]*/tasks/([^/]*)", (p, q, body, x) -> signTask(p.group(1)) == null ? fail(431, "task does not exist") : ok(null));
        route("GET", "/api/v2/teachers/[^/]*/classrooms/[^/]*/desktops/[^/]*/tasks/([^/]*)/photo_signs", (p, q, body, x) -> signBoard(p.group(1)));
        route("PATCH", "/api/v1/sign/([^/]*)/music/(on|off)", (p, q, body, x) -> signTaskUpdate(p.group(1), "isMusicOpen", "on".equals(p.group(2)) ? 1 : 0));
        route("PATCH", "/api/v5/sign/teacher/status", (p, q, body, x) -> signTaskUpdate(text(json(body), "taskId"), "isFinish", 1));
        route("GET", "/api/v1/sign/([^/]*)/channel", (p, q, body, x) -> signChannel(p.group(1)));
        route("GET", "/classfeedback/api/v1/(student/)?choiceQuestion", (p, q, body, x) -> feedbackQuestions(p.group(1) == null ? "teacher" : "student", q.get("appType")));
        route("POST", "/classfeedback/api/v1/feedback(/student)?", (p, q, body, x) -> feedback(p.group(1) == null ? "teacher" : "student", body));
        // sync screens (material and one student's answer), note caches, sign state, classroom aside, task screenshots
        route("GET", "/api/v1/question/getResult", (p, q, body, x) -> questionResult(q));
        route("GET", "/api/v3/teachers/\\w+/classrooms/\\w+/desktops/\\w+/question/tasks/(\\w+)/answers/detail/students/(\\w+)",
                (p, q, body, x) -> studentAnswer(p.group(1), p.group(2), q));
        route("GET", "/api/v1/noteCache/tasks/(\\w+)", (p, q, body, x) -> byField("noteCaches", "taskId", p.group(1)));
        route("GET", "/api/v1/sign/tasks/(\\w+)/state", (p, q, body, x) -> byField("signTasks", "taskId", p.group(1)));
        route("GET", "/api/v1/classrooms/(\\w+)/aside", (p, q, body, x) -> byField("asides", "classroomId", p.group(1)));
        route("PUT", "/api/v1/tasks/(\\w+)/screenshot", (p, q, body, x) -> screenshot(p.group(1), body));
        route("GET", "/api/v1/resource/single", (p, q, body, x) -> byField("resources", "sourceId", q.get("sourceId")));
        // a task's micro-lessons (collection microRecords {taskId, microRecordId, bizIndex, microRecordUrl, thumbnailUrl, duration})
        route("GET", "/api/v1/microRecord/tasks/([\\w-]+)", (p, q, body, x) ->
                ok(array(find("microRecords", r -> p.group(1).equals(text(r, "taskId"))))));
        route("POST", "/api/v1/microRecord/tasks/([\\w-]+)", (p, q, body, x) -> addMicroRecord(p.group(1), body));
        route("PUT", "/api/v1/microRecord/tasks/([\\w-]+)", (p, q, body, x) -> orderMicroRecords(p.group(1), body));
        route("DELETE", "/api/v1/microRecord/tasks/([\\w-]+)/([\\w-]+)", (p, q, body, x) -> {
            boolean removed = all("microRecords").removeIf(r -> p.group(1).equals(text(r, "taskId")) && p.group(2).equals(text(r, "microRecordId")));
            return removed ? ok(null) : fail(404, "no such micro-lesson");
        });
        // short-answer tasks. Collections: simpleSheets {taskId, writeType, stuSearch, time,
        // totalCount, ...}, simpleAnswers {taskId, stuId, stuName, answers, likeCount, isTag, ...},
        // materials {materialId, type, images}, authorities {classroomId, type, code}; the endpoints
        // write simpleAnswers, likes, tempAnswers, teacherAnswers, favorites and imageUpdates.
        String tea = "/api/v3/teachers/\\d+/classrooms/[^/]*/desktops/[^/]*/";
        route("GET", "/api/v3/students/(\\d+)/classrooms/[^/]*/desktops/[^/]*/tasks/([^/]+)/detail", (p, q, body, x) ->
                taskDetail(p.group(2), number(p.group(1)), q, false));
        route("GET", tea + "tasks/([^/]+)/question/detail", (p, q, body, x) -> taskDetail(p.group(1), -1, q, true));
        route("POST", tea + "question/tasks/([^/]+)/answers/(\\d+)", (p, q, body, x) -> submitAnswer(p.group(1), number(p.group(2)), body, false));
        route("PUT", tea + "question/tasks/([^/]+)/answers/(\\d+)", (p, q, body, x) -> submitAnswer(p.group(1), number(p.group(2)), body, true));
        route("GET", tea + "question/tasks/([^/]+)/answers/detail/students/(\\d+)", (p, q, body, x) -> singleAnswer(p.group(1), number(p.group(2)), q));
        route("POST", tea + "completion/tasks/([^/]+)/answers/correcting/next", (p, q, body, x) -> correctingNext(p.group(1), json(body)));
        route("GET", "/api/v1/authority", (p, q, body, x) -> authority(q));
        route("POST", "/api/v1/question/uploadTempAnswer", (p, q, body, x) -> store("tempAnswers", json(body)));
        route("POST", "/api/v1/question/like", (p, q, body, x) -> like(json(body)));
        route("POST", "/api/v1/question/updateTag", (p, q, body, x) -> updateTag(json(body)));
        route("GET", "/api/v1/question/remark/list", (p, q, body, x) -> remarkList(q));
        route("POST", "/api/v1/question/teacherAnswer", (p, q, body, x) -> teacherAnswer(json(body)));
        route("GET", "/api/v1/question/teacherAnswer", (p, q, body, x) -> ok(first("teacherAnswers", a -> text(a, "taskId").equals(q.get("taskId")))));
        route("POST", "/api/v1/question/startModify", (p, q, body, x) -> startModify(json(body)));
        route("POST", "/api/v1/question/updateStuSearch/task/([^/]+)", (p, q, body, x) -> updateStuSearch(p.group(1), json(body)));
        route("POST", "/api/v1/favorite", (p, q, body, x) -> store("favorites", json(body)));
        route("DELETE", "/api/v1/favorite", (p, q, body, x) -> cancelFavorite(q));
        route("GET", "/api/v1/tea/classroom/taskDetail", (p, q, body, x) -> materialDetail(q.get("taskId")));
        route("GET", "/api/v3/classrooms/[^/]*/desktops/[^/]*/question/tasks/([^/]+)/self_comment_list", (p, q, body, x) -> selfComments(p.group(1)));
        route("GET", "/api/v3/students/(\\d+)/classrooms/[^/]*/desktops/[^/]*/question/tasks/([^/]+)/like_list", (p, q, body, x) ->
                likers(p.group(2), number(p.group(1))));
        route("POST", "/api/v4/teachers/\\d+/classrooms/[^/]*/desktops/[^/]*/tasks/[^/]+/(image|whiteboard)", (p, q, body, x) -> store("imageUpdates", json(body)));
        // tasks the teacher publishes
        route("POST", "/api/v1/teachers/(\\w+)/classrooms/(\\w*)/desktops/(\\w*)/tasks", (p, q, body, x) -> createTask(p, q, body));
        route("GET", "/api/v1/tea/choice/taskDetail", (p, q, body, x) -> choiceTaskDetail(q.get("taskId")));
        route("POST", "/api/v1/tea/choice/answer", (p, q, body, x) -> setChoiceAnswer(body));
        route("POST", "/api/v1/tea/task/forceHandIn", (p, q, body, x) -> forceHandIn(body));
        route("GET", "/api/v1/tea/completion/stuAnswer", (p, q, body, x) -> completionAnswer(q.get("taskId"), q.get("stuId")));
        route("POST", "/api/v1/tea/completion/mark", (p, q, body, x) -> markCompletion(body));
        route("PUT", "/api/v4/cloudBean/teachers/\\w+/classrooms/\\w*/desktops/\\w*/tasks/(\\w+)/attribute", (p, q, body, x) ->
                setAttribute(p.group(1), body));
        // in-class tools (survey, blackboard, voice answer, question notes, quick answer, notebook, quick write)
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
        route("GET", "/api/v3/teachers/(\\d+)/classrooms/(\\w+)/students", (p, q, body, x) -> classroomStudents(p.group(2)));
        route("GET", "/api/v1/quickAnswer/detail", (p, q, body, x) -> ok(array(find("quickAnswerMessages",
                m -> text(m, "quickAnswerId").equals(q.get("quickAnswerId"))))));
        route("POST", "/api/v3/teachers/(\\d+)/classrooms/(\\w+)/desktops/(\\w+)/voice_answer", (p, q, body, x) -> openVoiceAnswer(p));
        route("POST", "/api/v3/teachers/(\\d+)/classrooms/(\\w+)/desktops/(\\w+)/voice_answers/(\\w+)/student_answer_times", (p, q, body, x) -> voiceAnswerTimes(p.group(4), body));
        route("PUT", "/api/v3/teachers/(\\d+)/classrooms/(\\w+)/desktops/(\\w+)/voice_answers/(\\w+)", (p, q, body, x) -> stopVoiceAnswer(p.group(4), true));
        route("DELETE", "/api/v3/teachers/(\\d+)/classrooms/(\\w+)/desktops/(\\w+)/voice_answers/(\\w+)", (p, q, body, x) -> stopVoiceAnswer(p.group(4), false));
        route("POST", "/api/v3/teachers/(\\d+)/classrooms/(\\w+)/desktops/(\\w+)/voice_answers/(\\w+)/students/(\\d+)/answer/start", (p, q, body, x) -> voiceAnswerOpen(p.group(4)));
        route("POST", "/api/v3/teachers/(\\d+)/classrooms/(\\w+)/desktops/(\\w+)/voice_answers/(\\w+)/students/(\\d+)/answer", (p, q, body, x) -> voiceAnswerSubmit(p.group(4), p.group(5), body));
        // the home page: the student's classroom list, the classrooms in class now, one
        // classroom's state before entering it, the user's feature authorities
        route("GET", "/api/v2/stu/classroom/list", (p, q, body, x) -> homeClassrooms(q));
        route("GET", "/api/v1/stu/sync/classroom", (p, q, body, x) -> syncClassrooms(q));
        route("GET", "/api/v1/stu/classroom/single", (p, q, body, x) -> singleClassroom(q));
        route("GET", "/api/v1/users/(\\w+)/authority", (p, q, body, x) -> authorities(p.group(1)));
        // a task's student list (type 1 simpleAnswers, 2 completionAnswers; sort 1 hand-in order, 2 student id)
        route("GET", "/api/v1/tea/task/students", (p, q, body, x) -> taskStudents(q));
        // the student's cloud-bean homework (collections cloudBeans {taskId, isEnd,
        // documentAnswer} and cloudBeanAnswers {taskId, stuId, status, finalScore, answers})
        route("GET", "/api/v4/cloudBean/students/(\\d+)/tasks/(\\w+)", (p, q, body, x) -> cloudBeanHomework(p.group(2), p.group(1)));
        route("PUT", "/api/v4/cloudBean/students/(\\d+)/tasks/(\\w+)/answer", (p, q, body, x) -> submitCloudBean(p.group(2), p.group(1), json(body)));
        // answer cards (collection answerCards {answerCardId, taskId, numberSet, topics:[{num, type,
        // optionCount, answer, score}]}); students' marked cards go to answerCardAnswers
        route("GET", "/api/v1/answerCard/tasks/([\\w-]+)/state", (p, q, body, x) -> answerCardState(p.group(1), q.get("stuId")));
        route("GET", "/api/v1/answerCard/([\\w-]+)", (p, q, body, x) -> {
            JsonObject card = answerCard(p.group(1));
            return card == null ? fail(404, "no such answer card") : ok(card);
        });
        route("POST", "/api/v1/answerCard", (p, q, body, x) -> saveAnswerCard(null, json(body)));
        route("PUT", "/api/v1/answerCard/([\\w-]+)", (p, q, body, x) -> saveAnswerCard(p.group(1), json(body)));
        route("DELETE", "/api/v1/answerCard/([\\w-]+)", (p, q, body, x) ->
                all("answerCards").removeIf(c -> text(c, "answerCardId").equals(p.group(1))) ? ok(null) : fail(404, "no such answer card"));
        route("POST", "/api/v1/answerCard/([\\w-]+)/students/(\\d+)/answers", (p, q, body, x) -> submitAnswerCard(p.group(1), p.group(2), json(body)));
        route("GET", "/api/v1/answerCard/([\\w-]+)/students/(\\d+)/answers", (p, q, body, x) -> {
            JsonObject answer = answerCardAnswer(p.group(1), p.group(2));
            return answer == null ? fail(404, "not handed in") : ok(answer);
        });
        route("PUT", "/api/v1/answerCard/([\\w-]+)/students/(\\d+)/marks", (p, q, body, x) -> markAnswerCard(p.group(1), p.group(2), json(body)));
        // the teacher's side of it: the task, its students, correcting, grading, commenting and
        // tagging one student's homework, pressing and collecting (presses go to cloudBeanPresses)
        String cbTea = "/api/v4/cloudBean/teachers/\\w+/tasks/(\\w+)";
        route("GET", cbTea, (p, q, body, x) -> cloudBeanTask(p.group(1)));
        route("GET", cbTea + "/students", (p, q, body, x) -> ok(array(cloudBeanStudents(p.group(1)))));
        route("PUT", cbTea + "/students/(\\d+)/(correct|grade|comment|tag|reply)", (p, q, body, x) ->
                correctCloudBean(p.group(1), p.group(2), p.group(3), json(body)));
        route("POST", cbTea + "/press", (p, q, body, x) -> pressCloudBean(p.group(1), json(body)));
        route("POST", cbTea + "/forceHandIn", (p, q, body, x) -> setCloudBeanTask(p.group(1), "isEnd", new JsonPrimitive(1),
                array(cloudBeanStudents(p.group(1)))));
        route("GET", cbTea + "/uncompleted", (p, q, body, x) -> uncompletedCloudBean(p.group(1)));
        route("PUT", cbTea + "/preComments", (p, q, body, x) -> setCloudBeanTask(p.group(1), "preComments", json(body).get("preComments"), null));
        route("GET", cbTea + "/documentAnswer", (p, q, body, x) -> cloudBeanTask(p.group(1)).has("data")
                ? ok(cloudBeanTask(p.group(1)).getAsJsonObject("data").get("documentAnswer")) : fail(404, "no such cloud bean task"));
        route("PUT", cbTea + "/documentAnswer", (p, q, body, x) -> setCloudBeanTask(p.group(1), "documentAnswer", json(body).get("documentAnswer"), null));
        // the student's collected tasks (stuCollections: the collect request, the task's name and
        // subject from tasks, createdTime), opened as the task itself (431 once it is gone)
        route("POST", "/api/v1/favorite/stuCollect", (p, q, body, x) -> stuCollect(json(body)));
        route("GET", "/api/v1/favorite/users/(\\w+)/getStuCollectList", (p, q, body, x) -> stuCollectList(p.group(1), q));
        route("GET", "/api/v1/favorite/users/\\w+/classrooms/[^/]*/desktops/[^/]*/tasks/([^/]+)/stuCollectTaskDetail", (p, q, body, x) -> {
            JsonObject task = first("tasks", t -> text(t, "taskId").equals(p.group(1)));
            JsonObject data = new JsonObject();
            data.add("simpleStuTaskDTO", task);
            return task == null ? fail(431, "task does not exist") : ok(data);
        });
        route("GET", "/api/v1/favorite/users/(\\w+)/classrooms/[^/]*/desktops/[^/]*/tasks/([^/]+)/stuCollectStatus", (p, q, body, x) ->
                ok(new JsonPrimitive(!find("stuCollections", c -> text(c, "userId").equals(p.group(1)) && text(c, "taskId").equals(p.group(2))).isEmpty())));
        route("POST", "/api/v1/favorite/users/(\\w+)/stuCancelCollect", (p, q, body, x) -> {
            for (JsonElement item : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray()) {
                all("stuCollections").removeIf(c -> text(c, "userId").equals(p.group(1)) && same(c, item.getAsJsonObject(), "taskId"));
            }
            return ok(null);
        });
        // the record server (the cloud recording itself is not rebuilt): a classroom's record states
        // (seeded recordStatus {classroomId, status 1 recording, ...}), the media saved (recordMedia)
        // and the records reported, which its list returns (records)
        route("GET", "/api/v2/users/(\\w+)/classrooms/(\\w+)/?", (p, q, body, x) -> classroomRecords("recordStatus", p.group(2)));
        route("GET", "/api/v1/users/(\\w+)/classrooms/(\\w+)/?", (p, q, body, x) -> classroomRecords("records", p.group(2)));
        route("POST", "/api/v1/users/(\\w+)/classrooms/(\\w+)/saveMedia", (p, q, body, x) -> store("recordMedia", json(body)));
        route("POST", "/api/v1/users/(\\w+)/classrooms/(\\w+)/?", (p, q, body, x) -> {
            JsonObject record = json(body);
            record.addProperty("videoId", "v" + (all("records").size() + 1));
            return store("records", record);
        });
    }

    public synchronized BackendStandIn start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** Stops outside the lock: a request being answered holds the dispatcher that stop() waits for. */
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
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

    private JsonObject stuCollect(JsonObject request) {
        JsonObject task = first("tasks", t -> same(t, request, "taskId"));
        JsonObject collected = request.deepCopy();
        collected.addProperty("taskName", task == null ? "" : text(task, "taskName"));
        collected.addProperty("subject", task == null ? 0 : number(text(task, "subject")));
        collected.addProperty("createdTime", System.currentTimeMillis());
        all("stuCollections").removeIf(c -> same(c, request, "userId") && same(c, request, "taskId"));
        return store("stuCollections", collected);
    }

    /** One page of a student's collected tasks, newest first, of one subject unless subject is 0. */
    private JsonObject stuCollectList(String userId, Map<String, String> q) {
        List<JsonObject> found = find("stuCollections", c -> text(c, "userId").equals(userId)
                && (number(q.get("subject")) == 0 || text(c, "subject").equals(q.get("subject"))));
        found.sort(Comparator.comparing((JsonObject c) -> c.get("createdTime").getAsLong()).reversed());
        int size = Math.max(1, number(q.get("size")));
        int from = Math.min(found.size(), number(q.get("page")) * size);
        int to = Math.min(found.size(), from + size);
        JsonObject data = new JsonObject();
        data.add("page", array(found.subList(from, to)));
        data.addProperty("recordCount", found.size());
        data.addProperty("last", to >= found.size());
        return ok(data);
    }

    /** A classroom's records, as the record server groups them: [{classroomId, records}]. */
    private JsonObject classroomRecords(String collection, String classroomId) {
        JsonObject group = new JsonObject();
        group.addProperty("classroomId", classroomId);
        group.add("records", array(find(collection, r -> text(r, "classroomId").equals(classroomId))));
        JsonArray data = new JsonArray();
        data.add(group);
        return ok(data);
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
     * lists the ids that failed: unknown ones on add, ones not in the set on remove. A classroom
     * given back from a marked folder joins the folder entry's givenBack; the folder's other
     * classrooms stay marked.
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
                Predicate<JsonObject> includes = e -> e.entrySet().containsAll(entry.entrySet());
                JsonObject c = "classroomId".equals(field) ? classroom(id) : null;
                JsonObject folder = add || c == null ? null : first(set(p.group(1)), e -> same(e, entry, "userId") && same(e, c, "folderId") && covers(e, c));
                boolean known = add ? !find("classrooms", o -> id.equals(text(o, field))).isEmpty() : entries.removeIf(includes) || folder != null;
                if (!known) {
                    failed.add(id);
                } else if (add) {
                    entries.removeIf(includes);
                    entries.add(entry);
                } else if (folder != null) {
                    JsonArray givenBack = folder.has("givenBack") ? folder.getAsJsonArray("givenBack") : new JsonArray();
                    givenBack.add(id);
                    folder.add("givenBack", givenBack);
                }
            }
            data.add(field + "s", failed);
        }
        return ok(data);
    }

    /**
     * The student's hidden or collected classrooms (by their own id or their folder's; a marked
     * folder as one package item unless folderId is given), of one folder when folderId is given,
     * with the subjectCode subjectId unless that is 0 or missing (as the home page's filters), from
     * offset, size at most.
     */
    private JsonObject marked(String set, String userId, String folderId, Map<String, String> q) {
        List<JsonObject> entries = find(set, e -> text(e, "userId").equals(userId));
        List<JsonObject> found = new ArrayList<>();
        Map<String, JsonObject> folders = new HashMap<>();
        int subject = number(q.get("subjectId"));
        for (JsonObject c : find("classrooms", c -> (folderId == null || folderId.equals(text(c, "folderId")))
                && (subject == 0 || number(text(c, "subjectCode")) == subject))) {
            boolean byFolder = entries.stream().anyMatch(e -> same(e, c, "folderId") && covers(e, c));
            if (folderId == null && byFolder) {
                // a marked folder stands at the top as one package item (itemType 2)
                JsonObject folder = folders.computeIfAbsent(text(c, "folderId"), id -> {
                    JsonObject item = new JsonObject();
                    item.addProperty("itemType", 2);
                    item.addProperty("folderId", id);
                    item.addProperty("folderName", text(c, "folderName"));
                    found.add(item);
                    return item;
                });
                folder.addProperty("classroomNum", number(text(folder, "classroomNum")) + 1);
            } else if (byFolder || entries.stream().anyMatch(e -> same(e, c, "classroomId"))) {
                JsonObject item = c.deepCopy();
                item.addProperty("itemType", 1);
                found.add(item);
            }
        }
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

    // ---- sign-in and class feedback

    private JsonObject signTask(String taskId) {
        List<JsonObject> found = find("signTasks", t -> text(t, "taskId").equals(taskId));
        return found.isEmpty() ? null : found.get(0);
    }

    private List<JsonObject> signs(String taskId) {
        return find("signs", s -> text(s, "taskId").equals(taskId));
    }

    /**
     * The sign task as one student sees it: its state, whether the student signed, how many did.
     */
    private JsonObject signState(String taskId, String userId) {
        JsonObject task = signTask(taskId);
        if (task == null) {
            return fail(431, "task does not exist");
        }
        JsonObject data = task.deepCopy();
        data.addProperty("isSign", signs(taskId).stream().anyMatch(s -> text(s, "userId").equals(userId)) ? 1 : 0);
        data.addProperty("classroomStuCnt", find("signMembers", m -> text(m, "taskId").equals(taskId)).size());
        data.addProperty("signedStuCnt", signs(taskId).size());
        return ok(data);
    }

    /**
     * Signs the student in once; data tells how many have signed with it (its rank).
     */
    private JsonObject sign(String taskId, String userId, byte[] body) {
        JsonObject task = signTask(taskId);
        if (task == null) {
            return fail(431, "task does not exist");
        }
        if (number(text(task, "isFinish")) == 1) {
            return fail(456, "sign is over");
        }
        if (signs(taskId).stream().noneMatch(s -> text(s, "userId").equals(userId))) {
            JsonObject sign = new JsonObject();
            sign.addProperty("taskId", taskId);
            sign.addProperty("userId", userId);
            sign.addProperty("userName", text(json(body), "userName"));
            all("signs").add(sign);
        }
        JsonObject data = new JsonObject();
        data.addProperty("rankNum", signs(taskId).size());
        data.addProperty("userName", text(json(body), "userName"));
        data.addProperty("advance", false);
        return ok(data);
    }

    /**
     * The teacher's board: the task's students split into those who signed and those who did not.
     */
    private JsonObject signBoard(String taskId) {
        JsonObject task = signTask(taskId);
        if (task == null) {
            return fail(431, "task does not exist");
        }
        JsonArray signed = new JsonArray();
        JsonArray unSigned = new JsonArray();
        for (JsonObject member : find("signMembers", m -> text(m, "taskId").equals(taskId))) {
            boolean isSign = signs(taskId).stream().anyMatch(s -> same(s, member, "userId"));
            JsonObject student = member.deepCopy();
            student.addProperty("isSign", isSign ? 1 : 0);
            (isSign ? signed : unSigned).add(student);
        }
        JsonObject data = task.deepCopy();
        data.add("signedMembers", signed);
        data.add("unSignMembers", unSigned);
        return ok(data);
    }

    // ---- teacher tools

    /**
     * A task of taskType on the teacher's desktop: the posted request is kept as its content.
     */
    private JsonObject createTask(Matcher p, Map<String, String> q, byte[] body) {
        JsonObject task = new JsonObject();
        task.addProperty("taskId", "t" + (all("tasks").size() + 1));
        task.addProperty("taskType", number(q.get("taskType")));
        task.addProperty("teacherId", p.group(1));
        task.addProperty("classroomId", p.group(2));
        task.addProperty("desktopId", p.group(3));
        task.addProperty("createTime", System.currentTimeMillis());
        task.addProperty("content", new String(body, StandardCharsets.UTF_8));
        all("tasks").add(task);
        return ok(task);
    }

    private JsonObject choiceTask(String taskId) {
        List<JsonObject> found = find("choiceTasks", t -> text(t, "taskId").equals(taskId));
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * A seeded choice task (choiceTasks: taskId, answerSheet, selections, ...) with the server's time.
     */
    private JsonObject choiceTaskDetail(String taskId) {
        JsonObject task = choiceTask(taskId);
        if (task == null) {
            return fail(431, "task was deleted");
        }
        JsonObject data = task.deepCopy();
        data.addProperty("nowTime", System.currentTimeMillis());
        return ok(data);
    }

    /**
     * Sets one field of the sign task; data is the class detail the task carries.
     */
    private JsonObject signTaskUpdate(String taskId, String field, int value) {
        JsonObject task = signTask(taskId);
        if (task == null) {
            return fail(431, "task does not exist");
        }
        task.addProperty(field, value);
        return ok(task.has("simpleClassroomTeaDetail") ? task.get("simpleClassroomTeaDetail") : new JsonObject());
    }

    private JsonObject signChannel(String taskId) {
        JsonObject task = signTask(taskId);
        if (task == null) {
            return fail(431, "task does not exist");
        }
        JsonObject data = new JsonObject();
        data.addProperty("channelId", text(task, "channelId"));
        return ok(data);
    }

    private JsonObject feedbackQuestions(String role, String appType) {
        List<JsonObject> found = find("feedbackQuestions", f -> text(f, "role").equals(role)
                && text(f, "appType").equals(appType == null ? "" : appType));
        return found.isEmpty() ? fail(404, "no questions") : ok(found.get(0));
    }

    private JsonObject feedback(String role, byte[] body) {
        JsonObject posted = json(body);
        posted.addProperty("role", role);
        all("feedbacks").add(posted);
        return ok(null);
    }

    private static JsonObject json(byte[] body) {
        JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }
    // ---- sync screens, note caches, sign state, aside, screenshots

    /**
     * types has 1: the task's material (materials {taskId, material, materialType}); 4: the student's
     * answer (answers {taskId, stuId, ...}) as answerSheet.myAnswer.
     */
    private JsonObject questionResult(Map<String, String> q) {
        String taskId = q.get("taskId");
        String types = q.getOrDefault("types", "");
        JsonObject data = new JsonObject();
        if (types.contains("1")) {
            List<JsonObject> found = find("materials", m -> text(m, "taskId").equals(taskId));
            if (found.isEmpty()) {
                return fail(404, "no material of task " + taskId);
            }
            data.add("material", found.get(0).get("material"));
            data.add("materialType", found.get(0).get("materialType"));
        }
        if (types.contains("4")) {
            JsonObject answer = answerOf(taskId, q.get("stuId"));
            if (answer != null) {
                data.add("answerSheet", answerSheet(taskId, answer));
            }
        }
        return ok(data);
    }

    private JsonObject studentAnswer(String taskId, String stuId, Map<String, String> q) {
        JsonObject answer = answerOf(taskId, stuId);
        if (answer == null) {
            // the same request of a short-answer task (the short-answer route below) answers from simpleAnswers
            return singleAnswer(taskId, number(stuId), q);
        }
        JsonObject data = new JsonObject();
        data.add("answerSheet", answerSheet(taskId, answer));
        return ok(data);
    }

    private JsonObject answerOf(String taskId, String stuId) {
        List<JsonObject> found = find("answers", a -> text(a, "taskId").equals(taskId) && text(a, "stuId").equals(stuId));
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static JsonObject answerSheet(String taskId, JsonObject answer) {
        JsonObject sheet = new JsonObject();
        sheet.addProperty("taskId", taskId);
        sheet.add("myAnswer", answer);
        return sheet;
    }

    private JsonObject byField(String collection, String field, String value) {
        List<JsonObject> found = find(collection, item -> text(item, field).equals(value));
        return found.isEmpty() ? fail(404, "no " + collection + " of " + value) : ok(found.get(found.size() - 1));
    }

    private JsonObject screenshot(String taskId, byte[] body) {
        JsonObject shot = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        shot.addProperty("taskId", taskId);
        all("screenshots").add(shot);
        return ok(null);
    }

    // ---- micro-lessons

    private JsonObject addMicroRecord(String taskId, byte[] body) {
        JsonObject posted = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject info = posted.getAsJsonObject("microRecordInfoRequest");
        if (info == null || text(info, "microRecordUrl").isEmpty()) {
            return fail(400, "no micro-lesson file");
        }
        JsonObject record = info.deepCopy();
        record.addProperty("taskId", taskId);
        record.addProperty("microRecordId", taskId + "-" + (all("microRecords").size() + 1));
        all("microRecords").add(record);
        return ok(record);
    }

    private JsonObject orderMicroRecords(String taskId, byte[] body) {
        JsonObject posted = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement item : posted.getAsJsonArray("list")) {
            for (JsonObject record : find("microRecords", r -> taskId.equals(text(r, "taskId")))) {
                if (same(record, item.getAsJsonObject(), "microRecordId")) {
                    record.add("bizIndex", item.getAsJsonObject().get("bizIndex"));
                }
            }
        }
        return ok(null);
    }

    // ---- short-answer tasks

    private JsonObject store(String collection, JsonObject item) {
        all(collection).add(item);
        return ok(null);
    }

    private JsonObject first(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> found = find(collection, filter);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static int integer(JsonObject item, String field) {
        JsonElement value = item.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private List<JsonObject> answersOf(String taskId) {
        return find("simpleAnswers", a -> text(a, "taskId").equals(taskId));
    }

    private JsonObject answerOf(String taskId, int stuId) {
        return first("simpleAnswers", a -> text(a, "taskId").equals(taskId) && integer(a, "stuId") == stuId);
    }

    /**
     * A student's answer as the viewer sees it: isLike tells whether the viewer liked it.
     */
    private JsonObject seen(JsonObject answer, int viewerId) {
        JsonObject copy = answer.deepCopy();
        copy.addProperty("isLike", first("likes", l -> same(l, answer, "taskId") && integer(l, "stuId") == integer(answer, "stuId")
                && integer(l, "likeUserId") == viewerId) == null ? 0 : 1);
        return copy;
    }

    /**
     * Submitted answers in the order of a sort (0 by submit time, 3 newest first, 1 by likes, 4
     * by score) and filter (1 corrected, 2 not corrected, 3 modified, else all).
     */
    private List<JsonObject> ordered(String taskId, int sort, int filterType) {
        List<JsonObject> answers = find("simpleAnswers", a -> text(a, "taskId").equals(taskId) && (filterType == 1 ? integer(a, "isCorrected") == 1
                : filterType == 2 ? integer(a, "isCorrected") == 0 : filterType != 3 || integer(a, "isModified") == 1));
        if (sort == 3) {
            java.util.Collections.reverse(answers);
        } else if (sort == 1 || sort == 4) {
            String field = sort == 1 ? "likeCount" : "finalScore";
            answers.sort(Comparator.comparingInt((JsonObject a) -> integer(a, field)).reversed());
        }
        return answers;
    }

    private JsonObject sheetOf(String taskId, List<JsonObject> answers) {
        JsonObject stored = first("simpleSheets", t -> text(t, "taskId").equals(taskId));
        if (stored == null) {
            return null;
        }
        JsonObject sheet = stored.deepCopy();
        List<JsonObject> all = answersOf(taskId);
        int total = stored.has("classSize") ? integer(stored, "classSize") : all.size();
        long corrected = all.stream().filter(a -> integer(a, "isCorrected") == 1).count();
        sheet.add("submitMap", counts(all.size(), total - all.size()));
        sheet.add("correctedMap", counts((int) corrected, all.size() - (int) corrected));
        JsonObject selfComments = new JsonObject();
        for (JsonObject answer : all) {
            String key = Integer.toString(integer(answer, "selfComment"));
            selfComments.addProperty(key, selfComments.has(key) ? selfComments.get(key).getAsInt() + 1 : 1);
        }
        sheet.add("selfCommentMap", selfComments);
        sheet.addProperty("totalCount", answers.size());
        sheet.addProperty("nowTime", System.currentTimeMillis());
        return sheet;
    }

    private static JsonObject counts(int one, int zero) {
        JsonObject map = new JsonObject();
        map.addProperty("1", one);
        map.addProperty("0", zero);
        return map;
    }

    private JsonObject taskData(String taskId, JsonObject sheet) {
        JsonObject data = new JsonObject();
        JsonObject material = first("materials", m -> text(m, "materialId").equals(taskId));
        data.add("material", material);
        data.addProperty("materialType", material == null ? 0 : integer(material, "type"));
        data.add("answerSheet", sheet);
        return data;
    }

    /**
     * The task's sheet with one page of answers (size, page, sort), and the student's own answer
     * (stuId, or none for the teacher).
     */
    private JsonObject taskDetail(String taskId, int stuId, Map<String, String> q, boolean teacher) {
        List<JsonObject> answers = ordered(taskId, number(q.get("sort")), teacher ? number(q.get("filterType")) : 0);
        JsonObject sheet = sheetOf(taskId, answers);
        if (sheet == null) {
            return fail(431, "task does not exist");
        }
        int size = Math.max(1, number(q.get("size")));
        int from = Math.min(answers.size(), number(q.get("page")) * size);
        JsonArray page = new JsonArray();
        answers.subList(from, Math.min(answers.size(), from + size)).forEach(a -> page.add(seen(a, stuId)));
        sheet.add("stuAnswers", page);
        JsonObject mine = answerOf(taskId, stuId);
        if (!teacher) {
            sheet.addProperty("stuId", stuId);
        }
        sheet.add("myAnswer", mine == null ? null : seen(mine, stuId));
        return ok(taskData(taskId, sheet));
    }

    /**
     * One student's answer: next 0 that student, 1 the one after, 2 the one before, in the order
     * of sort and filterType; 469 when there is none.
     */
    private JsonObject singleAnswer(String taskId, int stuId, Map<String, String> q) {
        List<JsonObject> answers = ordered(taskId, number(q.get("sort")), number(q.get("filterType")));
        int at = -1;
        for (int i = 0; i < answers.size(); i++) {
            if (integer(answers.get(i), "stuId") == stuId) {
                at = i;
            }
        }
        int next = number(q.get("next"));
        int index = next == 1 ? at + 1 : next == 2 ? at - 1 : at;
        if (at < 0 || index < 0 || index >= answers.size()) {
            return fail(469, "没有这个学生的答案");
        }
        JsonObject sheet = sheetOf(taskId, answers);
        JsonObject answer = answers.get(index);
        sheet.addProperty("stuId", integer(answer, "stuId"));
        sheet.add("myAnswer", seen(answer, number(q.get("userId"))));
        return ok(taskData(taskId, sheet));
    }

    /**
     * A student hands in (POST; again is 432) or hands in a modification (PUT), which is added
     * after the page's earlier hand-ins (the last is the newest, the one corrected). data is the
     * number of answers handed in.
     */
    private JsonObject submitAnswer(String taskId, int stuId, byte[] body, boolean modify) {
        JsonObject param = json(body);
        JsonObject answer = answerOf(taskId, stuId);
        if (!modify && answer != null) {
            return fail(432, "请勿重复提交");
        }
        if (answer == null) {
            answer = new JsonObject();
            answer.addProperty("taskId", taskId);
            answer.addProperty("stuId", stuId);
            answer.addProperty("id", all("simpleAnswers").size() + 1);
            answer.addProperty("homeworkId", taskId + "_" + stuId);
            JsonObject student = first("students", st -> integer(st, "stuId") == stuId);
            answer.addProperty("stuName", student == null ? "" : text(student, "stuName"));
            all("simpleAnswers").add(answer);
        }
        JsonArray pages = new JsonArray();
        for (JsonElement element : param.getAsJsonArray("answers")) {
            JsonObject given = element.getAsJsonObject();
            JsonObject url = new JsonObject();
            url.add("answer", given.get("answer"));
            url.add("textAnswer", given.get("textAnswer"));
            JsonArray urls = new JsonArray();
            for (JsonElement before : modify && answer.has("answers") ? answer.getAsJsonArray("answers") : new JsonArray()) {
                if (before.getAsJsonObject().get("index").equals(given.get("index"))) {
                    urls.addAll(before.getAsJsonObject().getAsJsonArray("answers"));
                }
            }
            urls.add(url);
            JsonObject pageOfAnswer = new JsonObject();
            pageOfAnswer.add("index", given.get("index"));
            pageOfAnswer.add("urlIndex", given.get("index"));
            pageOfAnswer.add("answers", urls);
            pages.add(pageOfAnswer);
        }
        answer.add("answers", pages);
        answer.add("thumbnailUrl", param.get("thumbnailUrl"));
        answer.add("selfComment", param.get("selfComment"));
        answer.addProperty("isModified", modify ? 1 : 0);
        answer.addProperty("isCorrected", 0);
        JsonObject data = ok(null);
        data.addProperty("data", answersOf(taskId).size());
        return data;
    }

    private JsonObject authority(Map<String, String> q) {
        JsonArray authorities = new JsonArray();
        for (String type : q.getOrDefault("types", "").split(",")) {
            JsonObject granted = first("authorities", a -> text(a, "classroomId").equals(q.get("classroomId")) && text(a, "type").equals(type));
            if (granted != null) {
                authorities.add(granted);
            }
        }
        JsonObject data = new JsonObject();
        data.add("authorities", authorities);
        return ok(data);
    }

    private JsonObject like(JsonObject request) {
        String taskId = text(request, "taskId");
        int stuId = integer(request, "stuId");
        int userId = request.has("likeUserId") ? integer(request, "likeUserId") : integer(request, "userId");
        JsonObject answer = answerOf(taskId, stuId);
        if (answer == null) {
            return fail(431, "answer does not exist");
        }
        JsonObject like = new JsonObject();
        like.addProperty("taskId", taskId);
        like.addProperty("stuId", stuId);
        like.addProperty("likeUserId", userId);
        boolean had = all("likes").remove(like);
        if (integer(request, "isLike") == 1) {
            all("likes").add(like);
        }
        answer.addProperty("likeCount", find("likes", l -> same(l, answer, "taskId") && integer(l, "stuId") == stuId).size());
        return ok(new JsonPrimitive(had ? 0 : 1));
    }

    private JsonObject updateTag(JsonObject request) {
        JsonObject answer = answerOf(text(request, "taskId"), integer(request, "stuId"));
        if (answer == null) {
            return fail(431, "answer does not exist");
        }
        answer.add("isTag", request.get("tag"));
        return ok(null);
    }

    /**
     * Marks the class's options named in answers ({question index: [option index]}) as the answer.
     */

    private JsonObject setChoiceAnswer(byte[] body) {
        JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject task = choiceTask(text(request, "taskId"));
        if (task == null) {
            return fail(431, "task was deleted");
        }
        JsonObject answers = request.getAsJsonObject("answers");
        for (JsonElement item : task.getAsJsonArray("selections")) {
            JsonObject selection = item.getAsJsonObject();
            JsonArray chosen = answers.getAsJsonArray(text(selection, "index"));
            boolean isAnswer = chosen != null && chosen.contains(selection.get("childIndex"));
            selection.addProperty("isAnswer", isAnswer ? 1 : 0);
        }
        task.getAsJsonObject("answerSheet").addProperty("isSetAnswer", 1);
        return ok(null);
    }

    /**
     * Ends the answering of a task: from now on it counts as handed in.
     */
    private JsonObject forceHandIn(byte[] body) {
        String taskId = text(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject(), "taskId");
        JsonObject task = choiceTask(taskId);
        if (task == null) {
            task = first("simpleSheets", t -> text(t, "taskId").equals(taskId));
        }
        if (task == null) {
            return fail(431, "task was deleted");
        }
        task.addProperty("forceSubmitted", true);
        task.addProperty("endTime", System.currentTimeMillis());
        return ok(task.get("endTime"));
    }

    private JsonObject completionEntry(String taskId, String stuId) {
        List<JsonObject> found = find("completionAnswers", a -> text(a, "taskId").equals(taskId) && text(a, "stuId").equals(stuId));
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * A student's seeded fill-in answers (completionAnswers: taskId, stuId, stuAnswer.answers, ...).
     */
    private JsonObject completionAnswer(String taskId, String stuId) {
        JsonObject entry = completionEntry(taskId, stuId);
        return entry == null ? fail(431, "no answer of this student") : ok(entry);
    }

    /**
     * Stores the teacher's marks ({blank index: 1 right, 0 wrong}) on the student's answers.
     */
    private JsonObject markCompletion(byte[] body) {
        JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject entry = completionEntry(text(request, "taskId"), text(request, "stuId"));
        if (entry == null) {
            return fail(431, "no answer of this student");
        }
        JsonObject marks = request.getAsJsonObject("marks");
        for (JsonElement item : entry.getAsJsonObject("stuAnswer").getAsJsonArray("answers")) {
            JsonObject blank = item.getAsJsonObject();
            if (marks.has(text(blank, "index"))) {
                blank.add("isRight", marks.get(text(blank, "index")));
            }
        }
        entry.getAsJsonObject("stuAnswer").addProperty("isCorrected", 1);
        return ok(null);
    }

    /**
     * Tagged answers ranked by hand-in order (sort 1: by likes).
     */
    private JsonObject remarkList(Map<String, String> q) {
        String taskId = q.get("taskId");
        List<JsonObject> tagged = find("simpleAnswers", a -> text(a, "taskId").equals(taskId) && integer(a, "isTag") > 0);
        if ("1".equals(q.get("sort"))) {
            tagged.sort(Comparator.comparingInt((JsonObject a) -> integer(a, "likeCount")).reversed());
        }
        JsonArray rankList = new JsonArray();
        for (int i = 0; i < tagged.size(); i++) {
            JsonObject ranked = tagged.get(i).deepCopy();
            ranked.addProperty("rank", i);
            rankList.add(ranked);
        }
        JsonObject sheetType = new JsonObject();
        sheetType.add("content", sheetOf(taskId, tagged));
        JsonObject data = new JsonObject();
        data.add("answerSheetType", sheetType);
        data.add("rankList", rankList);
        return ok(data);
    }

    // ---- home page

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
     * A student corrects a classmate: the replies sent are stored on their answers, and the next
     * answer not corrected yet (nor the student's own) comes back; none when all are corrected.
     */
    private JsonObject correctingNext(String taskId, JsonObject request) {
        int userId = integer(request, "userId");
        JsonArray replies = request.has("replyList") && request.get("replyList").isJsonArray() ? request.getAsJsonArray("replyList") : new JsonArray();
        for (JsonElement element : replies) {
            JsonObject reply = element.getAsJsonObject();
            JsonObject answer = answerOf(taskId, integer(reply, "stuId"));
            if (answer != null) {
                answer.addProperty("isCorrected", 1);
                answer.addProperty("correctRole", 2);
                answer.addProperty("correctUserId", userId);
                answer.add("finalScore", reply.get("finalScore"));
            }
        }
        JsonObject next = first("simpleAnswers", a -> text(a, "taskId").equals(taskId) && integer(a, "stuId") != userId && integer(a, "isCorrected") == 0);
        return ok(next);
    }

    private JsonObject teacherAnswer(JsonObject answer) {
        all("teacherAnswers").removeIf(a -> same(a, answer, "taskId"));
        all("teacherAnswers").add(answer);
        JsonObject sheet = first("simpleSheets", t -> same(t, answer, "taskId"));
        if (sheet != null) {
            sheet.addProperty("setAnswer", true);
        }
        return ok(null);
    }

    /**
     * A new modification round; data is when it started.
     */
    private JsonObject startModify(JsonObject request) {
        JsonObject sheet = first("simpleSheets", t -> same(t, request, "taskId"));
        if (sheet == null) {
            return fail(431, "task does not exist");
        }
        long now = System.currentTimeMillis();
        sheet.addProperty("modifyStart", true);
        sheet.addProperty("modifyCount", integer(request, "modifyCount"));
        sheet.addProperty("createTime", now);
        sheet.addProperty("endTime", 0);
        return ok(new JsonPrimitive(now));
    }

    /**
     * Whether students may look at classmates' answers: stuSearch takes the authority's code (0 may).
     */
    private JsonObject updateStuSearch(String taskId, JsonObject request) {
        JsonObject sheet = first("simpleSheets", t -> text(t, "taskId").equals(taskId));
        if (sheet == null) {
            return fail(431, "task does not exist");
        }
        sheet.add("stuSearch", request.getAsJsonArray("authorities").get(0).getAsJsonObject().get("code"));
        return ok(null);
    }

    private JsonObject cancelFavorite(Map<String, String> q) {
        boolean removed = all("favorites").removeIf(f -> !text(f, "homeworkId").isEmpty() && text(f, "homeworkId").equals(q.get("homeworkId"))
                || !text(f, "favoId").isEmpty() && text(f, "favoId").equals(q.get("favoId")));
        return removed ? ok(null) : fail(431, "favorite does not exist");
    }

    private JsonObject materialDetail(String taskId) {
        JsonObject material = first("materials", m -> text(m, "materialId").equals(taskId));
        return material == null ? fail(431, "task does not exist") : ok(taskData(taskId, null));
    }

    /**
     * The task's answers grouped by self comment (3 fully understood ... 0 not at all); 431 for
     * an unknown task.
     */
    private JsonObject selfComments(String taskId) {
        if (first("simpleSheets", t -> text(t, "taskId").equals(taskId)) == null) {
            return fail(431, "task does not exist");
        }
        JsonObject map = new JsonObject();
        for (JsonObject answer : answersOf(taskId)) {
            String key = Integer.toString(integer(answer, "selfComment"));
            if (!map.has(key)) {
                map.add(key, new JsonArray());
            }
            JsonObject student = new JsonObject();
            student.addProperty("userId", integer(answer, "stuId"));
            student.add("userName", answer.get("stuName"));
            map.getAsJsonArray(key).add(student);
        }
        JsonObject data = new JsonObject();
        data.add("selfCommentMap", map);
        return ok(data);
    }

    /**
     * Who liked a student's answer: their user ids.
     */
    private JsonObject likers(String taskId, int stuId) {
        JsonArray ids = new JsonArray();
        find("likes", l -> text(l, "taskId").equals(taskId) && integer(l, "stuId") == stuId).forEach(l -> ids.add(integer(l, "likeUserId")));
        return ok(ids);
    }

    /**
     * Keeps an attribute switch (enable 1/0, attribute) on a published task.
     */
    private JsonObject setAttribute(String taskId, byte[] body) {
        List<JsonObject> found = find("tasks", t -> text(t, "taskId").equals(taskId));
        if (found.isEmpty()) {
            return fail(431, "task was deleted");
        }
        JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        found.get(0).add("enable", request.get("enable"));
        found.get(0).add("attribute", request.get("attribute"));
        return ok(null);
    }
    // ---- survey (seeded: questionnaires {id, desktopId, isComplete, options [{index, name}]})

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

    // ---- blackboard pages of a classroom (collection blackboards {classroomId, boardId, ...})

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

    // ---- voice answers (voiceAnswers {id, teacherId, classroomId, desktopId, stopped}, voiceAnswerReplies)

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

    // ---- question notes (questionNotes {id, classroomId, userId, userName, createTime, ...})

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

    // ---- quick answer messages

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

    // ---- notebook pages (notes {id, userId, classroomId, uniqueTag, noteSort, point, thumbUrl, syncTime, imgJson})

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

    // ---- quick writes sent to the board

    /**
     * Keeps a student's quick write {studentName, msgUrl, thumbnailUrl, isForce}; data: it, with its id.
     * The classroom's teachers are told through the relay.
     */
    private JsonObject quickWrite(Matcher p, byte[] body) {
        JsonObject quickWrite = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        quickWrite.addProperty("id", "w" + (all("quickWrites").size() + 1));
        quickWrite.addProperty("studentId", p.group(1));
        quickWrite.addProperty("classroomId", p.group(2));
        quickWrite.addProperty("desktopId", p.group(3));
        quickWrite.addProperty("quickWriteId", p.group(4));
        all("quickWrites").add(quickWrite);
        RelayStandIn.toTeachers(p.group(2), QuickWriteStuManger.QUICK_WRITE_SUBMIT, quickWrite.toString());
        return ok(quickWrite);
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

    /** The classroom's students {stuUserId, stuName}, from members {userId, classroomId, userName}. */
    private JsonObject classroomStudents(String classroomId) {
        JsonArray data = new JsonArray();
        for (JsonObject m : find("members", m -> text(m, "classroomId").equals(classroomId))) {
            JsonObject student = new JsonObject();
            student.add("stuUserId", m.get("userId"));
            student.add("stuName", m.get("userName"));
            data.add(student);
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
        return all(set).stream().anyMatch(e -> text(e, "userId").equals(userId) && covers(e, item));
    }

    /**
     * Whether the entry marks the item: by its own id, or by its folder unless given back from it.
     */
    private static boolean covers(JsonObject e, JsonObject item) {
        return same(e, item, "classroomId") || same(e, item, "folderId")
                && !(e.has("givenBack") && e.getAsJsonArray("givenBack").contains(item.get("classroomId")));
    }

    // ---- a task's student list

    /**
     * One page of the students who answered the task, with all their ids in rank order.
     */
    private JsonObject taskStudents(Map<String, String> q) {
        String collection = "2".equals(q.get("type")) ? "completionAnswers" : "simpleAnswers";
        List<JsonObject> answers = find(collection, a -> text(a, "taskId").equals(q.get("taskId")));
        if ("2".equals(q.get("sort"))) {
            answers.sort(Comparator.comparingInt((JsonObject a) -> integer(a, "stuId")));
        }
        JsonArray content = new JsonArray();
        JsonArray rankList = new JsonArray();
        int size = Math.max(1, number(q.get("size")));
        int from = number(q.get("page")) * size;
        for (int i = 0; i < answers.size(); i++) {
            rankList.add(integer(answers.get(i), "stuId"));
            if (i >= from && i < from + size) {
                JsonObject student = new JsonObject();
                student.addProperty("stuId", integer(answers.get(i), "stuId"));
                student.addProperty("stuName", text(answers.get(i), "stuName"));
                content.add(student);
            }
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        data.add("rankList", rankList);
        data.addProperty("totalElements", answers.size());
        return ok(data);
    }

    // ---- cloud-bean homework

    /**
     * The task with the student's homework; a student who has not answered yet gets a new one
     * (status 0).
     */
    private JsonObject cloudBeanHomework(String taskId, String stuId) {
        JsonObject task = first("cloudBeans", t -> text(t, "taskId").equals(taskId));
        if (task == null) {
            return fail(404, "no such cloud bean task");
        }
        JsonObject answer = first("cloudBeanAnswers", a -> text(a, "taskId").equals(taskId) && text(a, "stuId").equals(stuId));
        if (answer == null) {
            answer = new JsonObject();
            answer.addProperty("taskId", taskId);
            answer.addProperty("stuId", stuId);
            answer.addProperty("status", 0);
            JsonArray answers = new JsonArray();
            answers.add(new JsonObject());
            answer.add("answers", answers);
            all("cloudBeanAnswers").add(answer);
        }
        JsonObject data = new JsonObject();
        data.addProperty("isEnd", integer(task, "isEnd"));
        data.addProperty("documentAnswer", integer(task, "documentAnswer"));
        data.add("stuAnswer", answer);
        return ok(data);
    }

    /**
     * Hands in {answer, force}: while answering (0, or 1 before the teacher looks) it becomes the
     * answer (status 1); while corrections are open (2, 4) the corrections (status 3). An ended
     * task takes only the teacher's forced collection.
     */
    private JsonObject submitCloudBean(String taskId, String stuId, JsonObject posted) {
        JsonObject task = first("cloudBeans", t -> text(t, "taskId").equals(taskId));
        JsonObject answer = first("cloudBeanAnswers", a -> text(a, "taskId").equals(taskId) && text(a, "stuId").equals(stuId));
        if (task == null || answer == null) {
            return fail(404, "no such cloud bean homework");
        }
        if (integer(task, "isEnd") == 1 && !posted.get("force").getAsBoolean()) {
            return fail(400, "\u4f5c\u4e1a\u5df2\u7ed3\u675f");
        }
        int status = integer(answer, "status");
        JsonObject first = answer.getAsJsonArray("answers").get(0).getAsJsonObject();
        if (status == 0 || status == 1) {
            first.add("answer", posted.get("answer"));
            answer.addProperty("status", 1);
        } else if (status == 2 || status == 4) {
            first.add("modifyAnswer", posted.get("answer"));
            answer.addProperty("status", 3);
        } else {
            return fail(400, "\u5df2\u63d0\u4ea4");
        }
        return cloudBeanHomework(taskId, stuId);
    }

    // ---- answer cards

    private JsonObject answerCard(String answerCardId) {
        return first("answerCards", c -> text(c, "answerCardId").equals(answerCardId));
    }

    private JsonObject answerCardAnswer(String answerCardId, String stuId) {
        return first("answerCardAnswers", a -> text(a, "answerCardId").equals(answerCardId) && text(a, "stuId").equals(stuId));
    }

    /** teaState 1 when the task has a card; stuState 0 no card, 1 handed in, 2 not yet. */
    private JsonObject answerCardState(String taskId, String stuId) {
        JsonObject card = first("answerCards", c -> text(c, "taskId").equals(taskId));
        JsonObject data = new JsonObject();
        data.addProperty("teaState", card == null ? 0 : 1);
        if (card != null) {
            data.addProperty("answerCardId", text(card, "answerCardId"));
        }
        data.addProperty("stuState", card == null ? 0 : answerCardAnswer(text(card, "answerCardId"), stuId) != null ? 1 : 2);
        return ok(data);
    }

    /** A new card gets the next id; saving over a card replaces its topics. */
    private JsonObject saveAnswerCard(String answerCardId, JsonObject posted) {
        if (answerCardId == null) {
            posted.addProperty("answerCardId", "card" + (all("answerCards").size() + 1));
            all("answerCards").add(posted);
            return ok(posted);
        }
        JsonObject card = answerCard(answerCardId);
        if (card == null) {
            return fail(404, "no such answer card");
        }
        card.add("topics", posted.get("topics"));
        return ok(card);
    }

    /**
     * Marks {taskId, answers:[{num, answer}]} against the card: a choice or true/false answer is
     * right when it is the teacher's, a fill-in when it is the teacher's text, or unmarked (null)
     * while the teacher gave none. Handing in twice gives 432.
     */
    private JsonObject submitAnswerCard(String answerCardId, String stuId, JsonObject posted) {
        JsonObject card = answerCard(answerCardId);
        if (card == null) {
            return fail(404, "no such answer card");
        }
        if (answerCardAnswer(answerCardId, stuId) != null) {
            return fail(432, "\u5df2\u63d0\u4ea4");
        }
        Map<String, String> given = new HashMap<>();
        for (JsonElement one : posted.getAsJsonArray("answers")) {
            given.put(text(one.getAsJsonObject(), "num"), text(one.getAsJsonObject(), "answer"));
        }
        JsonArray answers = new JsonArray();
        for (JsonElement element : card.getAsJsonArray("topics")) {
            JsonObject topic = element.getAsJsonObject();
            JsonObject answer = new JsonObject();
            String right = text(topic, "answer");
            String mine = given.getOrDefault(text(topic, "num"), "");
            answer.addProperty("num", text(topic, "num"));
            answer.addProperty("type", integer(topic, "type"));
            answer.addProperty("answer", mine);
            answer.addProperty("rightAnswer", right);
            answer.addProperty("score", topic.has("score") ? topic.get("score").getAsFloat() : 1);
            if (integer(topic, "type") != 7 || !right.isEmpty()) {
                answer.addProperty("right", !mine.isEmpty() && mine.trim().equalsIgnoreCase(right.trim()));
            }
            answers.add(answer);
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("answerCardId", answerCardId);
        stored.addProperty("taskId", text(posted, "taskId"));
        stored.addProperty("stuId", stuId);
        stored.add("answers", answers);
        score(stored);
        all("answerCardAnswers").add(stored);
        return ok(null);
    }

    /** The teacher marks a fill-in topic {num, right}. */
    private JsonObject markAnswerCard(String answerCardId, String stuId, JsonObject posted) {
        JsonObject stored = answerCardAnswer(answerCardId, stuId);
        if (stored == null) {
            return fail(404, "not handed in");
        }
        for (JsonElement one : stored.getAsJsonArray("answers")) {
            if (text(one.getAsJsonObject(), "num").equals(text(posted, "num"))) {
                one.getAsJsonObject().add("right", posted.get("right"));
            }
        }
        score(stored);
        return ok(null);
    }

    private static void score(JsonObject stored) {
        float score = 0, total = 0;
        for (JsonElement one : stored.getAsJsonArray("answers")) {
            JsonObject answer = one.getAsJsonObject();
            total += answer.get("score").getAsFloat();
            if (answer.has("right") && answer.get("right").getAsBoolean()) {
                score += answer.get("score").getAsFloat();
            }
        }
        stored.addProperty("score", score);
        stored.addProperty("totalScore", total);
    }

    // ---- the teacher's side of cloud-bean homework

    /**
     * The task (press counts and preset comments cloudBeanComments [{content}] included).
     */
    private JsonObject cloudBeanTask(String taskId) {
        JsonObject task = first("cloudBeans", t -> text(t, "taskId").equals(taskId));
        if (task == null) {
            return fail(404, "no such cloud bean task");
        }
        JsonObject data = task.deepCopy();
        for (String count : new String[]{"isEnd", "documentAnswer", "pressHandCount", "pressCorrectCount"}) {
            data.addProperty(count, integer(task, count));
        }
        return ok(data);
    }

    private List<JsonObject> cloudBeanStudents(String taskId) {
        return find("cloudBeanAnswers", a -> text(a, "taskId").equals(taskId));
    }

    private JsonObject setCloudBeanTask(String taskId, String field, JsonElement value, JsonElement answer) {
        JsonObject task = first("cloudBeans", t -> text(t, "taskId").equals(taskId));
        if (task == null) {
            return fail(404, "no such cloud bean task");
        }
        task.add(field, value);
        return ok(answer);
    }

    /**
     * The teacher's work on one student's homework. correct {list: [{index, reply, adoptType}]}:
     * passing (1) an answer makes it 2, corrections 4; sending back (0) an answer makes it 0 (to do
     * again), corrections 5. grade {gradeBeans: [{index, score}]}: the final score is the sum.
     * comment {gradeBeans: [{index, cloudBeanComments}]}, tag {tag}, reply {reply}.
     */
    private JsonObject correctCloudBean(String taskId, String stuId, String action, JsonObject posted) {
        JsonObject answer = first("cloudBeanAnswers", a -> text(a, "taskId").equals(taskId) && text(a, "stuId").equals(stuId));
        if (answer == null) {
            return fail(404, "no such cloud bean homework");
        }
        JsonArray answers = answer.getAsJsonArray("answers");
        switch (action) {
            case "correct":
                int status = integer(answer, "status");
                for (JsonElement item : posted.getAsJsonArray("list")) {
                    JsonObject correct = item.getAsJsonObject();
                    answers.get(integer(correct, "index")).getAsJsonObject().add("reply", correct.get("reply"));
                    boolean pass = integer(correct, "adoptType") == 1;
                    if (status == 1 || status == 3) {
                        answer.addProperty("status", status == 1 ? (pass ? 2 : 0) : (pass ? 4 : 5));
                    }
                }
                answer.add("extend", posted.get("extend"));
                return ok(null);
            case "grade":
                for (JsonElement item : posted.getAsJsonArray("gradeBeans")) {
                    JsonObject one = answers.get(integer(item.getAsJsonObject(), "index")).getAsJsonObject();
                    one.add("score", item.getAsJsonObject().get("score"));
                    one.addProperty("scoreStatus", true);
                }
                int total = 0;
                for (JsonElement one : answers) {
                    total += integer(one.getAsJsonObject(), "score");
                }
                answer.addProperty("finalScore", total);
                answer.addProperty("scoreStatus", true);
                JsonObject scored = new JsonObject();
                scored.addProperty("scoreStatus", true);
                return ok(scored);
            case "comment":
                for (JsonElement item : posted.getAsJsonArray("gradeBeans")) {
                    JsonArray comments = item.getAsJsonObject().getAsJsonArray("cloudBeanComments");
                    List<String> texts = new ArrayList<>();
                    comments.forEach(c -> texts.add(text(c.getAsJsonObject(), "content")));
                    JsonObject one = answers.get(integer(item.getAsJsonObject(), "index")).getAsJsonObject();
                    one.add("cloudBeanComments", comments);
                    one.addProperty("comments", String.join("#", texts));
                }
                return ok(null);
            case "tag":
                answer.add("tag", posted.get("tag"));
                return ok(null);
            default:
                answers.get(0).getAsJsonObject().add("reply", posted.get("reply"));
                return ok(null);
        }
    }

    /**
     * {desktopIds, type}: type 0 presses who has not done it, 1 whose corrections are due.
     */
    private JsonObject pressCloudBean(String taskId, JsonObject posted) {
        JsonObject task = first("cloudBeans", t -> text(t, "taskId").equals(taskId));
        if (task == null) {
            return fail(404, "no such cloud bean task");
        }
        String count = integer(posted, "type") == 0 ? "pressHandCount" : "pressCorrectCount";
        task.addProperty(count, integer(task, count) + 1);
        posted.addProperty("taskId", taskId);
        return store("cloudBeanPresses", posted);
    }

    private JsonObject uncompletedCloudBean(String taskId) {
        JsonArray userIds = new JsonArray();
        List<JsonObject> students = cloudBeanStudents(taskId);
        students.stream().filter(a -> integer(a, "status") == 0).forEach(a -> userIds.add(integer(a, "stuId")));
        JsonObject data = new JsonObject();
        data.add("userIds", userIds);
        data.addProperty("totalNumber", students.size());
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }
}
