package top.misalor.patient;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.Consumer;

import stubserver.StubServer;

/**
 * The stand-in server on a free port around each test, with the app's requests pointed at it. Its
 * data is the seed plus what only tests may make (purchases.json): the member, the paid orders,
 * the bought service packages and their appointments. A row with the id (or uid) of a seed row
 * fills that row in; any other is added.
 */
public class StubServerRule extends ExternalResource {
    public static StubServer server;

    @Override
    protected void before() throws IOException {
        start(seed -> {});
    }

    /** Starts the server on its data as edit leaves them (e.g. with rows enough for a second page). */
    public static void start(Consumer<JsonObject> edit) throws IOException {
        JsonObject seed = JsonParser.parseString(Files.readString(Paths.get("stubs/stubserver/seed.json"))).getAsJsonObject();
        JsonObject bought = JsonParser.parseReader(new InputStreamReader(
                StubServerRule.class.getResourceAsStream("/purchases.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> coll : bought.entrySet()) {
            if (!seed.has(coll.getKey())) seed.add(coll.getKey(), coll.getValue());
            else for (JsonElement row : coll.getValue().getAsJsonArray()) fillOrAdd(seed.getAsJsonArray(coll.getKey()), row.getAsJsonObject());
        }
        edit.accept(seed);
        // beside the seed, so that the server finds the images there too
        Path data = Files.createTempFile(Paths.get("stubs/stubserver"), "seed", ".json");
        try {
            Files.writeString(data, seed.toString());
            System.setProperty("stubserver.seed", data.toString());
            server = StubServer.start(0);
        } finally {
            System.clearProperty("stubserver.seed");
            Files.delete(data);
        }
        System.setProperty("patient.server", server.baseUrl());
    }

    private static void fillOrAdd(JsonArray rows, JsonObject row) {
        String key = row.has("id") ? "id" : "uid";
        for (JsonElement e : rows) {
            if (row.get(key).equals(e.getAsJsonObject().get(key))) {
                row.entrySet().forEach(kv -> e.getAsJsonObject().add(kv.getKey(), kv.getValue()));
                return;
            }
        }
        rows.add(row);
    }

    /** Points the app at a local port where nothing listens, so that its calls fail as with no network, until {@link #online}. */
    public static void offline() {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("patient.server", "http://127.0.0.1:" + socket.getLocalPort());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static void online() {
        System.setProperty("patient.server", server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("patient.server");
    }
}
