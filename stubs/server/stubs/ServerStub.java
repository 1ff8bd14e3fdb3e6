package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the product's server: serves the endpoints the app calls from the course in
 * data/course.json, and the media files in data/media. Its user endpoints are the product's
 * licence check and always refuse. Listens on a free loopback port.
 */
public class ServerStub implements HttpHandler {

    /** The path of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The file names that ContentDownloadedLog recorded. */
    public final List<String> downloadLog = Collections.synchronizedList(new ArrayList<String>());

    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final JsonObject course;
    private final HttpServer server;

    public ServerStub() throws IOException {
        course = JsonParser.parseReader(new InputStreamReader(resource("course.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Gives a test's own reply to one endpoint. */
    public void reply(String endpoint, String json) {
        replies.put(endpoint, json);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        String[] p = path.substring(1).split("/");
        JsonObject out = new JsonObject();
        if (replies.containsKey(p[0])) {
            send(exchange, 200, replies.get(p[0]).getBytes(StandardCharsets.UTF_8));
            return;
        }
        switch (p[0]) {
            case "media":
                InputStream in = resource("media/" + p[1]);
                if (in == null) {
                    send(exchange, 404, new byte[0]);
                } else {
                    send(exchange, 200, readAll(in));
                }
                return;
            case "GetAllLanguages":
                out.add("data", course.get("languages"));
                out.addProperty("totallang", String.valueOf(course.getAsJsonArray("languages").size()));
                break;
            case "CheckUserExistN":
                out.addProperty("Status", false);
                out.addProperty("Message", "This device has no subscription.");
                out.addProperty("AppStatus", 0);
                break;
            case "CheckUserDataN":
                out.addProperty("Status", false);
                out.addProperty("Message", "Registration is closed on this server.");
                break;
            case "VerifyOTP":
                out.addProperty("Status", false);
                out.addProperty("Message", "The OTP is not valid.");
                break;
            case "GetAllTitles":
                out.add("data", index());
                break;
            case "GetContent":
                JsonObject topic = find(p[1], p[2], p[3]);
                if (topic == null) {
                    send(exchange, 404, new byte[0]);
                    return;
                }
                out.add("data", topic.get("Html"));
                out.add("audiodata", media(topic.getAsJsonArray("Audio")));
                out.add("videodata", media(topic.getAsJsonArray("Video")));
                out.add("date", topic.get("Changed"));
                break;
            case "UpdateContent":
                out.add("data", changesAfter(LocalDate.parse(p[1])));
                break;
            case "ContentDownloadedLog":
                downloadLog.add(p[3]);
                out.addProperty("Status", true);
                out.addProperty("Message", "Logged");
                break;
            default:
                send(exchange, 404, new byte[0]);
                return;
        }
        send(exchange, 200, new Gson().toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** The course without its contents and change dates. */
    private JsonArray index() {
        JsonArray modules = course.getAsJsonArray("modules").deepCopy();
        for (JsonElement module : modules) {
            module.getAsJsonObject().remove("Changed");
            for (JsonElement unit : module.getAsJsonObject().getAsJsonArray("UnitList")) {
                unit.getAsJsonObject().remove("Changed");
                for (JsonElement topic : unit.getAsJsonObject().getAsJsonArray("SubUnitList")) {
                    for (String key : new String[]{"Changed", "Html", "Audio", "Video"}) {
                        topic.getAsJsonObject().remove(key);
                    }
                }
            }
        }
        return modules;
    }

    private JsonObject find(String moduleId, String unitId, String topicId) {
        for (JsonElement module : course.getAsJsonArray("modules")) {
            for (JsonElement unit : children(module, "UnitList", moduleId)) {
                for (JsonElement topic : children(unit, "SubUnitList", unitId)) {
                    if (id(topic).equals(topicId)) {
                        return topic.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private JsonArray children(JsonElement parent, String key, String parentId) {
        return id(parent).equals(parentId) ? parent.getAsJsonObject().getAsJsonArray(key) : new JsonArray();
    }

    private JsonArray media(JsonArray files) {
        JsonArray list = new JsonArray();
        for (JsonElement file : files) {
            JsonObject item = new JsonObject();
            item.add("Name", file);
            item.addProperty("URL", baseUrl() + "media/" + file.getAsString());
            list.add(item);
        }
        return list;
    }

    /** Every module, unit and sub-unit whose change date is after the given date. */
    private JsonArray changesAfter(LocalDate date) {
        JsonArray changes = new JsonArray();
        for (JsonElement module : course.getAsJsonArray("modules")) {
            addIfChanged(changes, module, date, "Module", id(module), null, null);
            for (JsonElement unit : module.getAsJsonObject().getAsJsonArray("UnitList")) {
                addIfChanged(changes, unit, date, "Unit", id(module), id(unit), null);
                for (JsonElement topic : unit.getAsJsonObject().getAsJsonArray("SubUnitList")) {
                    addIfChanged(changes, topic, date, "Subunit", id(module), id(unit), id(topic));
                }
            }
        }
        return changes;
    }

    private void addIfChanged(JsonArray changes, JsonElement entry, LocalDate date, String type,
                              String moduleId, String unitId, String subUnitId) {
        JsonObject object = entry.getAsJsonObject();
        if (LocalDate.parse(object.get("Changed").getAsString()).isAfter(date)) {
            JsonObject change = new JsonObject();
            change.addProperty("Type", type);
            change.addProperty("ModuleID", moduleId);
            change.addProperty("UnitID", unitId);
            change.addProperty("SubUnitID", subUnitId);
            change.add("Name", object.get("Name"));
            changes.add(change);
        }
    }

    private static String id(JsonElement entry) {
        return entry.getAsJsonObject().get("Id").getAsString();
    }

    private static InputStream resource(String name) {
        return ServerStub.class.getResourceAsStream("/stubdata/" + name);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", exchange.getRequestURI().getPath().startsWith("/media/")
                ? "application/octet-stream" : "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
