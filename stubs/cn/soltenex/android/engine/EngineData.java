/*
 * Stand-in for the cloud platform behind the engine: the hardware configs, rooms and accounts that
 * the stand-in engine (JiEngine) answers with, read from a small JSON file.
 */
package cn.soltenex.android.engine;

import com.pellerel.xframe.util.XBinaryReader;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The data file is looked up as {@link #read} says, under the system property {@value #PROPERTY}
 * and the name "engine-data.json".
 */
public final class EngineData {

    public static final String PROPERTY = "ji.engine.data";

    public final JsonObject root;

    private EngineData(JsonObject root) {
        this.root = root;
    }

    public static EngineData load() throws IOException {
        return new EngineData(read(PROPERTY, "engine-data.json").getAsJsonObject());
    }

    /**
     * A stand-in's data file, parsed: the path in the system property {@code property}, else the
     * class path resource "/fileName", else "stubs/fileName" under the working directory.
     */
    public static JsonElement read(String property, String fileName) throws IOException {
        String path = System.getProperty(property);
        InputStream in = null;
        if (path != null && !path.isEmpty()) {
            in = new FileInputStream(path);
        }
        if (in == null) {
            in = EngineData.class.getResourceAsStream("/" + fileName);
        }
        if (in == null) {
            File file = new File("stubs/" + fileName);
            if (!file.isFile()) {
                throw new IOException(fileName + " not found: set -D" + property + "=<file>");
            }
            in = new FileInputStream(file);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    /** The login key the platform hands out for an account: derived from its name, id and the file's secret. */
    public String token(String account, int userId) {
        return sha256(account + ":" + userId + ":" + getString("tokenSecret")).substring(0, 32);
    }

    /** The mac that goes with a login key. */
    public String mac(String token) {
        return sha256(token + ":" + getString("tokenSecret")).substring(0, 16);
    }

    private static String sha256(String text) {
        try {
            return XBinaryReader.bytesToHexString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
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
