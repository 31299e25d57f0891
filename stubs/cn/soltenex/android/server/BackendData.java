/*
 * Stand-in for the product's backend server: its content (games, plates, cloud PC configurations,
 * banners, packages, subscriptions, prizes, lottery, sign-in, FAQ, notices), read from a small
 * JSON file instead of the product's database.
 */
package cn.soltenex.android.server;

import cn.soltenex.android.engine.EngineData;

import com.pellerel.xframe.util.XBinaryReader;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data file is looked up as {@link EngineData#read} says, under the system property
 * {@value #PROPERTY} and the name "server-data.json".
 * Keys beginning with '_' stay on the server; "{base}" in any text becomes the server's base URL.
 */
final class BackendData {

    static final String PROPERTY = "ji.server.data";

    final JsonObject root;
    final String baseUrl;
    /** Cards by id, each a complete IndexConfigImg as the client parses it. */
    private final Map<Long, JsonObject> mCards = new LinkedHashMap<>();
    /** Sign of each game plate by pid: changes whenever the plate or any of its cards changes. */
    private final Map<Long, String> mPlateSigns = new HashMap<>();
    /** Sign of all game plates together. */
    final String globalSign;

    private BackendData(JsonObject root, String baseUrl) {
        this.root = root;
        this.baseUrl = baseUrl;
        JsonObject defaults = root.getAsJsonObject("cardDefaults");
        for (JsonElement e : root.getAsJsonArray("cards")) {
            JsonObject card = defaults.deepCopy();
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                card.add(field.getKey(), field.getValue().deepCopy());
            }
            long id = card.get("id").getAsLong();
            pictureIfAbsent(card, "pic", "card_" + id);
            pictureIfAbsent(card, "loading_pic", "loading_" + id);
            pictureIfAbsent(card, "room_img1", "room_" + id + "_1");
            pictureIfAbsent(card, "room_img2", "room_" + id + "_2");
            pictureIfAbsent(card, "room_img3", "room_" + id + "_3");
            pictureIfAbsent(card, "room_icon", "room_icon_" + id);
            pictureIfAbsent(card, "home_page_img", "home_" + id);
            mCards.put(id, card);
        }
        StringBuilder all = new StringBuilder();
        for (JsonElement p : root.getAsJsonArray("plates")) {
            String sign = md5(BackendServer.GSON.toJson(plate(p.getAsJsonObject(), true)));
            mPlateSigns.putIfAbsent(p.getAsJsonObject().get("pid").getAsLong(), sign);
            all.append(sign);
        }
        globalSign = md5(all.toString());
    }

    static BackendData load(String baseUrl) throws IOException {
        return new BackendData(expand(EngineData.read(PROPERTY, "server-data.json"), baseUrl).getAsJsonObject(), baseUrl);
    }

    /** A copy of the element with "{base}" replaced in every text. */
    private static JsonElement expand(JsonElement e, String baseUrl) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                out.add(f.getKey(), expand(f.getValue(), baseUrl));
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(expand(item, baseUrl));
            }
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(e.getAsString().replace("{base}", baseUrl));
        }
        return e;
    }

    private void pictureIfAbsent(JsonObject card, String key, String name) {
        if (!card.has(key)) {
            card.addProperty(key, picture(name));
        }
    }

    /** URL of a picture this server draws (see {@link Images}). */
    String picture(String name) {
        return baseUrl + "res/" + name + ".png";
    }

    // ------------------------------------------------------------------ lookups

    JsonObject obj(String key) {
        return root.getAsJsonObject(key);
    }

    JsonArray array(String key) {
        return root.getAsJsonArray(key);
    }

    /** The entry of the array whose field equals the value, or null. */
    static JsonObject find(JsonArray array, String field, long value) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsLong() == value) {
                return o;
            }
        }
        return null;
    }

    /** A copy without the server-side keys (those beginning with '_'). */
    static JsonObject clean(JsonObject o) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> f : o.entrySet()) {
            if (!f.getKey().startsWith("_")) {
                out.add(f.getKey(), f.getValue().deepCopy());
            }
        }
        return out;
    }

    static JsonArray cleanAll(JsonArray array) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array) {
            out.add(clean(e.getAsJsonObject()));
        }
        return out;
    }

    /** The settings of a channel, falling back to "default". */
    JsonObject channel(String channel) {
        JsonObject channels = obj("channels");
        return channels.has(channel) ? channels.getAsJsonObject(channel) : channels.getAsJsonObject("default");
    }

    JsonObject card(long id) {
        JsonObject c = mCards.get(id);
        return c == null ? null : c.deepCopy();
    }

    List<JsonObject> cards() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : mCards.values()) {
            out.add(c.deepCopy());
        }
        return out;
    }

    JsonObject game(long id) {
        return find(array("games"), "id", id);
    }

    /** An IndexConfig: the plate with its cards, or with an empty list when data is false. */
    JsonObject plate(JsonObject plate, boolean data) {
        JsonObject out = new JsonObject();
        out.addProperty("pid", plate.get("pid").getAsLong());
        out.addProperty("plate", plate.get("plate").getAsString());
        out.addProperty("game_status", plate.get("game_status").getAsInt());
        JsonArray cards = new JsonArray();
        if (data) {
            for (JsonElement id : plate.getAsJsonArray("cards")) {
                JsonObject card = card(id.getAsLong());
                if (card != null) {
                    cards.add(card);
                }
            }
        }
        out.add("data", cards);
        return out;
    }

    /** Sign of the game plate with this pid, or null. */
    String plateSign(long pid) {
        return mPlateSigns.get(pid);
    }

    static String md5(String text) {
        return hex("MD5", text);
    }

    static String sha256(String text) {
        return hex("SHA-256", text);
    }

    private static String hex(String algorithm, String text) {
        try {
            return XBinaryReader.bytesToHexString(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
