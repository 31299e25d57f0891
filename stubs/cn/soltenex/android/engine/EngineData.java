/*
 * Stand-in for the cloud platform behind the engine: the hardware configs, rooms and accounts that
 * the stand-in engine (JiEngine) answers with, read from a small JSON file.
 */
package cn.soltenex.android.engine;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The data file is looked up as: the path in the system property {@value #PROPERTY}, the class
 * path resource "/engine-data.json", then "stubs/engine-data.json" under the working directory.
 */
public final class EngineData {

    public static final String PROPERTY = "ji.engine.data";

    public final JsonObject root;

    private EngineData(JsonObject root) {
        this.root = root;
    }

    public static EngineData load() throws IOException {
        String path = System.getProperty(PROPERTY);
        InputStream in = null;
        if (path != null && !path.isEmpty()) {
            in = new FileInputStream(path);
        }
        if (in == null) {
            in = EngineData.class.getResourceAsStream("/engine-data.json");
        }
        if (in == null) {
            File file = new File("stubs/engine-data.json");
            if (!file.isFile()) {
                throw new IOException("engine data not found: set -D" + PROPERTY + "=<file>");
            }
            in = new FileInputStream(file);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new EngineData(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    public int getInt(String key) {
        return root.get(key).getAsInt();
    }

    public String getString(String key) {
        return root.get(key).getAsString();
    }

    public JsonArray configs() {
        return root.getAsJsonArray("configs");
    }

    public JsonArray servers() {
        return root.getAsJsonArray("servers");
    }

    /** The account with this name, or null. */
    public JsonObject account(String name) {
        for (int i = 0; i < root.getAsJsonArray("accounts").size(); i++) {
            JsonObject a = root.getAsJsonArray("accounts").get(i).getAsJsonObject();
            if (a.get("account").getAsString().equals(name)) {
                return a;
            }
        }
        return null;
    }

    public JsonArray accounts() {
        return root.getAsJsonArray("accounts");
    }
}
