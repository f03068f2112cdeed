// Stands in for the app's own API server (not to be had): a small working replacement on the JDK's
// HTTP server, serving the app's calls from a data file read at start.
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers {"code": 200, "msg": ..., "data": ...}, or an error code and message:
 * <pre>
 * GET  /api/app/version?package=P&version_code=N  the latest version of package P ("versions")
 * GET  /api/app/page                              the page settings ("page")
 * GET  /api/decoration                            the decoration ("decoration")
 * GET  /api/advert/flyers                         the task centre: information and tasks ("advert")
 * POST /api/advert/reward   task_id=N             records a reward of task N, answers how many it holds
 * </pre>
 * Run: {@code java apiserver.ApiServer [port] [data file]}, by default 18661 and stubs/apiserver/api-data.json.
 */
public class ApiServer implements HttpHandler {

    public static final int DEFAULT_PORT = 18661;
    public static final Path DEFAULT_DATA = Paths.get("stubs", "apiserver", "api-data.json");

    private final JsonObject data;
    private final HttpServer server;
    private final Map<Integer, Integer> rewards = new HashMap<>();

    public ApiServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    public ApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path file = args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA;
        new ApiServer(port, file).start();
        System.out.println("API stand-in on http://127.0.0.1:" + port + "/ serving " + file);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> params = parse("POST".equals(method)
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery());
        JsonObject answer;
        if ("GET".equals(method) && path.equals("/api/app/version")) {
            answer = version(params);
        } else if ("GET".equals(method) && path.equals("/api/app/page")) {
            answer = ok("ok", data.get("page"));
        } else if ("GET".equals(method) && path.equals("/api/decoration")) {
            answer = ok("ok", data.get("decoration"));
        } else if ("GET".equals(method) && path.equals("/api/advert/flyers")) {
            answer = ok("ok", data.get("advert"));
        } else if ("POST".equals(method) && path.equals("/api/advert/reward")) {
            answer = reward(params);
        } else {
            answer = error(404, "no such call: " + method + " " + path);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.get("code").getAsInt(), body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject version(Map<String, String> params) {
        String pkg = params.get("package");
        if (pkg == null || pkg.isEmpty() || !isNumber(params.get("version_code")))
            return error(400, "malformed request: package and a numeric version_code are required");
        JsonObject versions = data.getAsJsonObject("versions");
        if (!versions.has(pkg))
            return error(404, "no version known for " + pkg);
        return ok("ok", versions.get(pkg));
    }

    private JsonObject reward(Map<String, String> params) {
        String id = params.get("task_id");
        if (!isNumber(id))
            return error(400, "malformed request: task_id must be a number, got \"" + (id == null ? "" : id) + "\"");
        int taskId = Integer.parseInt(id);
        JsonObject task = null;
        for (JsonElement t : data.getAsJsonObject("advert").getAsJsonArray("task"))
            if (t.getAsJsonObject().get("id").getAsInt() == taskId)
                task = t.getAsJsonObject();
        if (task == null)
            return error(404, "no task " + taskId);
        // The server answers one call at a time.
        int count = rewards.containsKey(taskId) ? rewards.get(taskId) + 1 : 1;
        rewards.put(taskId, count);
        String rewardName = task.get("reward_name").getAsString();
        JsonObject record = new JsonObject();
        record.addProperty("task_id", taskId);
        record.addProperty("reward_name", rewardName);
        record.addProperty("count", count);
        return ok("Reward of " + rewardName + " for \"" + task.get("title").getAsString() + "\" recorded ("
                + count + (count == 1 ? " time" : " times") + ")", record);
    }

    private static JsonObject ok(String msg, JsonElement payload) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", msg);
        answer.add("data", payload);
        return answer;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static boolean isNumber(String s) {
        return s != null && s.matches("-?\\d{1,9}");
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty())
            return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
