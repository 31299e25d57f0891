/*
 * Stand-in for the product's backend server: its user records. The accounts are those of the
 * stand-in engine's data (engine-data.json); what a user changes through the API (sign-in,
 * points, exchanges, nickname, orders, claims) is kept in memory for the life of the server.
 */
package cn.soltenex.android.server;

import cn.soltenex.android.engine.EngineData;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BackendUsers {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Retcode of a request that needs a signed-in user but names none. */
    static final int NOT_SIGNED_IN = 1001;
    static final int NO_ACCOUNT = 1002;
    /** Envelope code the client treats as "token expired: refresh it and retry". */
    static final int TOKEN_EXPIRED = 505;

    static final class User {
        final String account;
        final int userId;
        final String password;
        final int vipLevel;
        String nickname;
        int integral;
        int drawNum;
        boolean cancelled;
        /** Days signed in the current round, and when the last one was. */
        int signDays;
        LocalDateTime lastSign;
        final Set<Long> subscriptions = new HashSet<>();
        /** Subscription id -> day its time was last received. */
        final Map<Long, LocalDate> subscriptionReceived = new HashMap<>();
        /** Card id -> trial cards picked from it. */
        final Map<Long, Integer> cardPicks = new HashMap<>();
        boolean adFavClaimed;
        String idName = "";
        String idNo = "";
        LocalDate cloudRewardDay;
        LocalDate feedbackDay;
        int feedbackCount;
        final List<JsonObject> orders = new ArrayList<>();
        final List<JsonObject> integralLog = new ArrayList<>();
        final List<JsonObject> exchanges = new ArrayList<>();
        final List<JsonObject> lotteryRecords = new ArrayList<>();
        final List<JsonObject> links = new ArrayList<>();
        final List<JsonObject> archives = new ArrayList<>();

        User(JsonObject engineAccount) {
            account = engineAccount.get("account").getAsString();
            userId = engineAccount.get("userId").getAsInt();
            password = engineAccount.get("password").getAsString();
            vipLevel = engineAccount.get("vipLevel").getAsInt();
            nickname = engineAccount.get("userName").getAsString();
            integral = engineAccount.get("integral").getAsInt();
        }

        /** Adds points and writes the change to the points detail. */
        void addIntegral(int amount, String title) {
            integral += amount;
            JsonObject log = new JsonObject();
            log.addProperty("title", title);
            log.addProperty("integral", (amount >= 0 ? "+" : "") + amount);
            log.addProperty("changeTime", LocalDateTime.now().format(TIME));
            integralLog.add(0, log);
        }
    }

    private final Map<String, User> mByAccount = new HashMap<>();
    /** The stand-in engine's data; null when it can't be read (then there are no users). */
    private final EngineData mEngine;

    BackendUsers(BackendData data) {
        EngineData engine;
        try {
            engine = EngineData.load();
        } catch (IOException e) {
            engine = null;
        }
        mEngine = engine;
        JsonObject extra = data.obj("users");
        JsonArray accounts = engine == null ? new JsonArray() : engine.accounts();
        for (JsonElement e : accounts) {
            User u = new User(e.getAsJsonObject());
            JsonObject x = extra.has(u.account) ? extra.getAsJsonObject(u.account) : new JsonObject();
            if (x.has("subscriptions")) {
                for (JsonElement id : x.getAsJsonArray("subscriptions")) {
                    u.subscriptions.add(id.getAsLong());
                }
            }
            addAll(x, "orders", u.orders);
            addAll(x, "integralLog", u.integralLog);
            addAll(x, "links", u.links);
            addAll(x, "archives", u.archives);
            u.drawNum = x.has("drawNum") ? x.get("drawNum").getAsInt() : 0;
            mByAccount.put(u.account, u);
        }
    }

    private static void addAll(JsonObject x, String key, List<JsonObject> out) {
        if (x.has(key)) {
            for (JsonElement e : x.getAsJsonArray(key)) {
                out.add(e.getAsJsonObject().deepCopy());
            }
        }
    }

    /**
     * The user a request speaks for. The account is in "uname" (or "username"); it proves itself
     * with its password ("uword", "pwd" or "password") or with the login key the platform gave it
     * ("token" and its "mac"/"signMac"/"sign").
     */
    User require(BackendServer.Req req) {
        String name = first(req, "uname", "username");
        if (name.isEmpty()) {
            throw new BackendServer.Fail(NOT_SIGNED_IN, "请先登录");
        }
        User u = mByAccount.get(name);
        if (u == null || u.cancelled) {
            throw new BackendServer.Fail(NO_ACCOUNT, u == null ? "账号不存在" : "账号已注销");
        }
        String pwd = first(req, "uword", "pwd", "password");
        String token = req.param("token");
        String mac = first(req, "mac", "signMac", "sign");
        if (!(!pwd.isEmpty() && pwd.equals(u.password)) && !keyValid(u, token, mac)) {
            throw new BackendServer.Fail(-1, TOKEN_EXPIRED, "登录已失效");
        }
        return u;
    }

    /** The user of a platform user id, or null. */
    User byUserId(long userId) {
        for (User u : mByAccount.values()) {
            if (u.userId == userId && !u.cancelled) {
                return u;
            }
        }
        return null;
    }

    /** The user who goes by this nickname, or null. */
    User byNickname(String nickname) {
        for (User u : mByAccount.values()) {
            if (u.nickname.equals(nickname) && !u.cancelled) {
                return u;
            }
        }
        return null;
    }

    User byAccount(String account) {
        User u = mByAccount.get(account);
        return u == null || u.cancelled ? null : u;
    }

    /** The login key the platform (stand-in engine) hands out for an account. */
    String token(User u) {
        return mEngine.token(u.account, u.userId);
    }

    /** Whether the login key and its mac are those the platform gave the user. */
    boolean keyValid(User u, String token, String mac) {
        return token.equals(token(u)) && mac.equals(mEngine.mac(token));
    }

    private static String first(BackendServer.Req req, String... keys) {
        for (String k : keys) {
            if (!req.param(k).isEmpty()) {
                return req.param(k);
            }
        }
        return "";
    }
}
