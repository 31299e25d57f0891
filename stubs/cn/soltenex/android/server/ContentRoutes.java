/*
 * Stand-in for the product's backend server: the content paths (plates, cloud PC configurations,
 * switches, banners, packages and subscriptions, games, help, activities), each answer computed
 * from the request's parameters and the data set.
 */
package cn.soltenex.android.server;

import cn.soltenex.android.server.BackendServer.Fail;
import cn.soltenex.android.server.BackendServer.Reply;
import cn.soltenex.android.server.BackendServer.Req;
import cn.soltenex.android.server.BackendServer.Route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ContentRoutes {

    private final BackendData mData;
    private final BackendUsers mUsers;
    /** Video id -> times played. */
    private final Map<String, Integer> mVideoViews = new HashMap<>();
    private int mBurialEvents;

    ContentRoutes(BackendData data, BackendUsers users) {
        mData = data;
        mUsers = users;
        for (JsonElement v : data.array("videos")) {
            JsonObject o = v.getAsJsonObject();
            mVideoViews.put(o.get("id").getAsString(), o.get("_views").getAsInt());
        }
    }

    void register(Map<String, Route> routes) {
        // plates and cloud PC configurations
        routes.put("app_api/platePicMultipleTimesSignV3.php", this::plates);
        routes.put("app_api/platePicOneCheckV3.php", this::plateSign);
        routes.put("app_api/platePicCheckV3.php", r -> Reply.ok(new JsonPrimitive(mData.globalSign)));
        routes.put("app_api/cloudComputer.php", this::cloudConfigs);
        routes.put("app_api/homeRecommendV59.php", this::homeRecommend);
        routes.put("app_api/roomRecommend.php", this::roomRecommend);
        routes.put("app_api/v59LibTabs.php", this::libTabs);
        // switches
        routes.put("app_api/v59Control.php", r -> Reply.ok(mData.channel(r.param("channel_no")).getAsJsonObject("v59").deepCopy()));
        routes.put("app_api/indexControl.php", r -> flag("is_open", mData.channel(r.param("channel_no")).get("cloudGame").getAsInt()));
        routes.put("app_api/h5js_switch.php", r -> flag("status", mData.channel(r.param("channel")).get("enableJS").getAsInt()));
        routes.put("app_api/game_switch.php", this::gameSwitch);
        routes.put("app_api/renew_update.php", this::renewUpdate);
        routes.put("app_api/renew_version.php", r -> Reply.ok(release(r.param("package"))));
        // pictures
        routes.put("app_api/new_banner_pic.php", r -> Reply.ok(banners(r.param("type"))));
        routes.put("app_api/tabBanner.php", this::tabBanner);
        routes.put("app_api/app_advertising.php", this::ads);
        routes.put("app_api/app_android.php", this::backupImage);
        // packages and subscriptions
        routes.put("app_api/actvityMealCard_list.php", r -> Reply.ok(BackendData.cleanAll(mData.array("packages"))));
        routes.put("app_api/cardText.php", r -> Reply.okText(mData.root.get("packagesNote").getAsString(), "success"));
        routes.put("app_api/getCardDetail.php", r -> detail("packages", r.longParam("card_id", -1), "套餐不存在"));
        routes.put("app_api/getSubscribeInfo", r -> Reply.ok(BackendData.cleanAll(mData.array("subscriptions"))));
        routes.put("app_api/subscribeNote", r -> Reply.okText(mData.root.get("subscriptionsNote").getAsString(), "success"));
        routes.put("app_api/getSubDetail.php", r -> detail("subscriptions", r.longParam("sub_id", -1), "订阅不存在"));
        routes.put("app_api/getTopupMinPrice.php", r -> flag("minTopupPrice", mData.root.get("minTopupPrice").getAsInt()));
        routes.put("app_api/activity_list.php", r -> Reply.ok(pointActivity()));
        routes.put("app_api/activity_list_info.php", this::pointActivityDetail);
        // games
        routes.put("app_api/gameName.php", this::gamesByMode);
        routes.put("app_api/gameArea.php", r -> Reply.ok(gameOf(r).getAsJsonArray("_areas").deepCopy()));
        routes.put("app_api/gameByid.php", r -> Reply.ok(BackendData.clean(gameOf(r))));
        routes.put("app_api/tips.php", r -> Reply.ok(gameOf(r).getAsJsonArray("_tips").deepCopy()));
        routes.put("app_api/keys_num.php", r -> Reply.okText(mData.root.get("vkeyShareNum").getAsString(), "success"));
        // help
        routes.put("app_api/problems.php", this::faqs);
        routes.put("app_api/ask_classify.php", r -> Reply.ok(mData.array("faqTypes").deepCopy()));
        routes.put("app_api/ask_classify_hw.php", r -> Reply.ok(mData.array("faqTypesHw").deepCopy()));
        routes.put("app_api/customer.php", this::customer);
        routes.put("app_api/helpUrl.php", r -> Reply.ok(null, mData.root.get("helpUrl").getAsString()));
        routes.put("app_api/feedback_config.php", r -> Reply.ok(mData.array("feedbackQuestions").deepCopy()));
        routes.put("app_api/userAgreement.php", r -> Reply.okText(agreement(r.param("type")).get("text").getAsString(), "success"));
        routes.put("app_api/agreement_user.html", r -> agreementPage("1"));
        routes.put("app_api/agreement_privacy.html", r -> agreementPage("2"));
        // look, activities, sign-in and lottery content
        routes.put("app_api/lookTypeVideoNew.php", r -> Reply.ok(videos()));
        routes.put("app_api/video_play_statistical.php", this::videoPlayed);
        routes.put("app_api/activityC.php", r -> Reply.ok(activeStates()));
        routes.put("app_api/activityIcon.php", r -> Reply.okText(mData.obj("activeState").get("ico").getAsString(), "success"));
        routes.put("app_api/activityCoin.php", r -> Reply.ok(mData.obj("activeCoinLayout").deepCopy()));
        routes.put("app_api/draw_content.php", r -> Reply.ok(lotteryContent()));
        routes.put("app_api/turntable.php", this::turntable);
        routes.put("app_api/draw_u_pic.php", this::lotteryImage);
        routes.put("app_api/signPic.php", r -> Reply.ok(mData.obj("signIn").getAsJsonObject("bg").deepCopy()));
        routes.put("app_api/signA.php", r -> Reply.ok(signStates()));
        routes.put("app_api/signInToReward.php", this::signRewards);
        routes.put("app_api/currency.php", r -> Reply.ok(mData.obj("pointHelp").deepCopy()));
        routes.put("app_api/currency_new.php", r -> Reply.ok(pointsExpiry()));
        routes.put("app_api/youzpay_config.php", r -> Reply.ok(mData.obj("youzan").deepCopy()));
        // place, share, telemetry
        routes.put("app_api/region.php", this::region);
        routes.put("app_api/ip.php", this::ipArea);
        routes.put("app_api/activity/askFor.php", this::share);
        routes.put("", this::burial);
    }

    // ------------------------------------------------------------------ plates

    /**
     * All game plates in order. Without "plateid" only the first plate carries its cards (the
     * client fetches the others one by one); with it, that plate does. msg is the global sign.
     */
    private Reply plates(Req r) {
        JsonArray plates = mData.array("plates");
        long plateId = r.longParam("plateid", 0);
        if (plateId != 0 && BackendData.find(plates, "pid", plateId) == null) {
            throw Fail.notFound("板块不存在");
        }
        boolean cloudGame = mData.channel(r.param("channel")).get("cloudGame").getAsInt() == 1;
        JsonArray out = new JsonArray();
        for (int i = 0; i < plates.size(); i++) {
            JsonObject p = plates.get(i).getAsJsonObject();
            boolean fill = plateId == 0 ? i == 0 : p.get("pid").getAsLong() == plateId;
            JsonObject plate = mData.plate(p, fill);
            if (!cloudGame) {
                plate.addProperty("game_status", 0);
            }
            out.add(plate);
        }
        return Reply.ok(out, mData.globalSign);
    }

    /** Sign of one plate; msg is the plate id. */
    private Reply plateSign(Req r) {
        long plateId = r.longParam("plateid", -1);
        String sign = mData.plateSign(plateId);
        if (sign == null) {
            throw Fail.notFound("板块不存在");
        }
        return Reply.ok(new JsonPrimitive(sign), String.valueOf(plateId));
    }

    private Reply cloudConfigs(Req r) {
        JsonArray out = new JsonArray();
        out.add(mData.plate(mData.obj("cloudPlate"), true));
        return Reply.ok(out);
    }

    /** The cards marked for the home feed, in their feed order; none where the home tab is off. */
    private Reply homeRecommend(Req r) {
        JsonArray out = new JsonArray();
        JsonObject v59 = mData.channel(r.param("channel")).getAsJsonObject("v59");
        if (v59.get("is_open").getAsInt() != 1 || !List.of(v59.get("modules").getAsString().split(",")).contains("home")) {
            return Reply.ok(out);
        }
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject c : mData.cards()) {
            if (c.get("v59_home_rec").getAsInt() == 1 && "0".equals(c.get("is_hide").getAsString())) {
                cards.add(c);
            }
        }
        cards.sort(Comparator.comparingInt(c -> c.get("v59_home_rec_sort").getAsInt()));
        cards.forEach(out::add);
        return Reply.ok(out);
    }

    /** Cards of the same kind that share a plate with the card "picid", the card itself left out. */
    private Reply roomRecommend(Req r) {
        long id = r.longParam("picid", -1);
        JsonObject card = mData.card(id);
        if (card == null) {
            throw Fail.notFound("房间不存在");
        }
        List<Long> ids = new ArrayList<>();
        List<JsonElement> plates = new ArrayList<>();
        mData.array("plates").forEach(plates::add);
        plates.add(mData.obj("cloudPlate"));
        for (JsonElement p : plates) {
            List<Long> members = new ArrayList<>();
            p.getAsJsonObject().getAsJsonArray("cards").forEach(e -> members.add(e.getAsLong()));
            if (members.contains(id)) {
                for (Long m : members) {
                    if (m != id && !ids.contains(m)) {
                        ids.add(m);
                    }
                }
            }
        }
        JsonArray out = new JsonArray();
        for (Long m : ids) {
            JsonObject c = mData.card(m);
            if (c != null && c.get("chargeType").getAsInt() == card.get("chargeType").getAsInt()) {
                out.add(c);
            }
        }
        return Reply.ok(out);
    }

    private Reply libTabs(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement name : mData.channel(r.param("channel_no")).getAsJsonArray("libTabs")) {
            JsonObject tab = new JsonObject();
            tab.add("name", name);
            out.add(tab);
        }
        return Reply.ok(out);
    }

    // ------------------------------------------------------------------ switches and releases

    private static Reply flag(String key, int value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return Reply.ok(o);
    }

    private Reply gameSwitch(Req r) {
        JsonObject o = new JsonObject();
        JsonObject apps = mData.obj("appReleases");
        String pkg = r.param("package");
        o.addProperty("version", apps.has(pkg) ? apps.getAsJsonObject(pkg).get("versionCode").getAsInt() : 0);
        o.addProperty("switchs", mData.channel(r.param("channel")).get("gameSwitch").getAsInt());
        return Reply.ok(o);
    }

    /** The latest release of a package as a RenewVersion. */
    private JsonObject release(String pkg) {
        JsonObject apps = mData.obj("appReleases");
        if (!apps.has(pkg)) {
            throw Fail.notFound("未找到该应用");
        }
        JsonObject app = apps.getAsJsonObject(pkg);
        JsonObject o = new JsonObject();
        o.addProperty("downloadLink", mData.baseUrl + "download/" + pkg + "_v" + app.get("versionCode").getAsInt() + ".apk");
        o.addProperty("content", app.get("content").getAsString());
        return o;
    }

    /** A newer release than the caller's version code, or a refusal when it is up to date. */
    private Reply renewUpdate(Req r) {
        JsonObject version = release(r.param("package"));
        int latest = mData.obj("appReleases").getAsJsonObject(r.param("package")).get("versionCode").getAsInt();
        if (r.intParam("version", 0) >= latest) {
            throw new Fail(1, "当前已是最新版本");
        }
        return Reply.ok(version);
    }

    // ------------------------------------------------------------------ pictures

    private JsonArray banners(String type) {
        JsonObject all = mData.obj("banners");
        return all.has(type) ? all.getAsJsonArray(type).deepCopy() : new JsonArray();
    }

    /** Banners of the mall's two tabs; the cloud game tab only where cloud games are on. */
    private Reply tabBanner(Req r) {
        if (r.intParam("type", 0) != 1) {
            throw Fail.notFound("无此类型的轮播");
        }
        JsonArray out = new JsonArray();
        if (mData.channel(r.param("channel")).get("cloudGame").getAsInt() == 1) {
            out.add(tab("云游戏", banners("8")));
        }
        out.add(tab("云电脑", banners("9")));
        return Reply.ok(out);
    }

    private static JsonObject tab(String name, JsonArray banners) {
        JsonObject o = new JsonObject();
        o.addProperty("tab_name", name);
        o.add("banner", banners);
        return o;
    }

    /** The start-up adverts meant for the caller's version. */
    private Reply ads(Req r) {
        int version = r.intParam("version", 0);
        JsonArray out = new JsonArray();
        for (JsonElement e : mData.array("ads")) {
            if (e.getAsJsonObject().get("_minVersion").getAsInt() <= version) {
                out.add(BackendData.clean(e.getAsJsonObject()));
            }
        }
        return Reply.ok(out);
    }

    /** The binding picture shown only by the backup packages. */
    private Reply backupImage(Req r) {
        JsonObject backups = mData.obj("backupPackages");
        String vest = r.param("vest");
        JsonObject o = new JsonObject();
        boolean backup = backups.has(vest);
        o.addProperty("status", backup ? 1 : 0);
        o.addProperty("image", backup ? backups.getAsJsonObject(vest).get("image").getAsString() : "");
        o.addProperty("url", backup ? backups.getAsJsonObject(vest).get("url").getAsString() : "");
        return Reply.ok(o);
    }

    // ------------------------------------------------------------------ packages, activities

    private Reply detail(String list, long id, String missing) {
        JsonObject item = BackendData.find(mData.array(list), "id", id);
        if (item == null) {
            throw Fail.notFound(missing);
        }
        JsonObject o = new JsonObject();
        o.addProperty("card_detail", item.get("_detail").getAsString());
        return Reply.ok(o);
    }

    /** The point recharge offers as a ResActivityContent. */
    private JsonObject pointActivity() {
        JsonObject a = mData.obj("pointActivity");
        JsonObject o = new JsonObject();
        o.add("notice", a.get("notice"));
        o.add("rate", a.get("rate"));
        o.add("instructions", a.get("instructions"));
        o.add("state", a.get("state"));
        o.addProperty("activityNum", a.getAsJsonArray("charges").size());
        o.addProperty("activityChargeNum", a.get("state").getAsInt() == 1 && a.getAsJsonArray("charges").size() > 0 ? 1 : 0);
        o.add("activityCharges", a.getAsJsonArray("charges").deepCopy());
        return o;
    }

    private Reply pointActivityDetail(Req r) {
        JsonObject details = mData.obj("pointActivity").getAsJsonObject("details");
        if (!details.has(r.param("title"))) {
            throw Fail.notFound("活动不存在");
        }
        return Reply.okText(details.get(r.param("title")).getAsString(), "success");
    }

    // ------------------------------------------------------------------ games, help

    private JsonObject gameOf(Req r) {
        JsonObject game = mData.game(r.longParam("gid", -1));
        if (game == null) {
            throw Fail.notFound("游戏不存在");
        }
        return game;
    }

    private Reply gamesByMode(Req r) {
        int mode = r.intParam("start_mode", 2);
        JsonArray out = new JsonArray();
        for (JsonElement g : mData.array("games")) {
            if (g.getAsJsonObject().get("start_mode").getAsInt() == mode) {
                out.add(BackendData.clean(g.getAsJsonObject()));
            }
        }
        return Reply.ok(out);
    }

    private Reply faqs(Req r) {
        JsonObject faqs = mData.obj("faqs");
        String type = r.param("class_type");
        return Reply.ok(faqs.has(type) ? faqs.getAsJsonArray(type).deepCopy() : new JsonArray());
    }

    private Reply customer(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("url", mData.root.get("customerUrl").getAsString() + "?channel=" + r.param("channel") + "&package=" + r.param("package"));
        return Reply.ok(o);
    }

    private JsonObject agreement(String type) {
        JsonObject all = mData.obj("agreements");
        if (!all.has(type)) {
            throw Fail.notFound("协议不存在");
        }
        return all.getAsJsonObject(type);
    }

    private Reply agreementPage(String type) {
        JsonObject a = agreement(type);
        return Reply.html(a.get("title").getAsString(), a.get("text").getAsString());
    }

    // ------------------------------------------------------------------ look, activities

    /** The videos with their play counts in "standby". */
    private JsonArray videos() {
        JsonArray out = new JsonArray();
        for (JsonElement v : mData.array("videos")) {
            JsonObject o = BackendData.clean(v.getAsJsonObject());
            o.addProperty("standby", String.valueOf(mVideoViews.get(o.get("id").getAsString())));
            out.add(o);
        }
        return out;
    }

    private Reply videoPlayed(Req r) {
        String id = r.param("videoId");
        if (!mVideoViews.containsKey(id)) {
            throw Fail.notFound("视频不存在");
        }
        mVideoViews.merge(id, 1, Integer::sum);
        return Reply.ok(null, "success");
    }

    /** Whether today lies in [start, end] of an activity (dates yyyy-MM-dd). */
    static boolean running(JsonObject activity) {
        LocalDate today = LocalDate.now();
        return !today.isBefore(LocalDate.parse(activity.get("start").getAsString()))
                && !today.isAfter(LocalDate.parse(activity.get("end").getAsString()));
    }

    /** Whether today lies in the sign-in activity's [startTime, endTime]. */
    static boolean signInRunning(JsonObject signIn) {
        JsonObject window = new JsonObject();
        window.add("start", signIn.get("startTime"));
        window.add("end", signIn.get("endTime"));
        return running(window);
    }

    private JsonArray activeStates() {
        JsonObject a = mData.obj("activeState");
        JsonObject o = BackendData.clean(a);
        o.remove("start");
        o.remove("end");
        o.addProperty("switchType", running(a) ? a.get("switchType").getAsInt() : 0);
        JsonArray out = new JsonArray();
        out.add(o);
        return out;
    }

    /** The running lottery as a LotteryContent. */
    private JsonObject lotteryContent() {
        JsonObject l = mData.obj("lottery");
        if (!running(l)) {
            throw new Fail(1, "暂无抽奖活动");
        }
        JsonObject o = new JsonObject();
        for (String k : new String[]{"drawId", "drawName", "drawContent", "ico", "fid"}) {
            o.add(k, l.get(k));
        }
        return o;
    }

    private JsonObject lotteryOf(Req r) {
        JsonObject l = mData.obj("lottery");
        if (r.longParam("drawid", -1) != l.get("drawId").getAsLong()) {
            throw Fail.notFound("抽奖活动不存在");
        }
        return l;
    }

    private Reply turntable(Req r) {
        JsonObject l = lotteryOf(r);
        JsonObject o = new JsonObject();
        o.add("drawNum", l.get("drawNum"));
        o.add("reward", l.getAsJsonArray("rewards").deepCopy());
        return Reply.ok(o);
    }

    private Reply lotteryImage(Req r) throws Exception {
        JsonObject l = mData.obj("lottery");
        for (JsonElement e : l.getAsJsonArray("rewards")) {
            JsonObject reward = e.getAsJsonObject();
            if (reward.get("rewardId").getAsLong() == r.longParam("rewardid", -1)
                    && reward.get("rewardGroupId").getAsLong() == r.longParam("rewardgroupid", -1)) {
                JsonObject o = new JsonObject();
                o.add("rewardId", reward.get("rewardId"));
                o.addProperty("rewardPic", Images.base64("lottery_" + reward.get("rewardGroupId").getAsLong() + "_"
                        + reward.get("rewardId").getAsLong() + "_v" + reward.get("rewardPicVersion").getAsInt() + ".png"));
                return Reply.ok(o);
            }
        }
        throw Fail.notFound("奖品不存在");
    }

    private JsonArray signStates() {
        JsonObject s = mData.obj("signIn");
        JsonObject o = new JsonObject();
        o.add("id", s.get("id"));
        o.add("startTime", s.get("startTime"));
        o.add("endTime", s.get("endTime"));
        o.addProperty("switchType", signInRunning(s) ? 1 : 0);
        o.add("fid", s.get("fid"));
        o.add("ico", s.get("ico"));
        JsonArray out = new JsonArray();
        out.add(o);
        return out;
    }

    private Reply signRewards(Req r) {
        JsonObject s = mData.obj("signIn");
        if (r.longParam("activityId", -1) != s.get("id").getAsLong()) {
            throw Fail.notFound("签到活动不存在");
        }
        JsonArray out = new JsonArray();
        JsonArray rewards = s.getAsJsonArray("rewards");
        for (int i = 0; i < rewards.size(); i++) {
            JsonObject o = rewards.get(i).getAsJsonObject().deepCopy();
            o.addProperty("pic", mData.picture("sign_day_" + (i + 1)));
            o.addProperty("getRewardPic", mData.picture("sign_day_" + (i + 1) + "_done"));
            out.add(o);
        }
        return Reply.ok(out);
    }

    /** Points are cleared at the end of each year. */
    private JsonObject pointsExpiry() {
        JsonObject o = new JsonObject();
        o.addProperty("content", "您的积分将于" + LocalDate.now().getYear() + "-12-31 23:59:59清零，请及时兑换");
        o.add("ico", mData.obj("pointsExpiry").get("ico"));
        return o;
    }

    // ------------------------------------------------------------------ place, share, telemetry

    /** The listed city nearest to the given position. */
    private Reply region(Req r) {
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(r.param("longitude"));
            lat = Double.parseDouble(r.param("latitude"));
        } catch (NumberFormatException e) {
            throw new Fail(1, "定位信息错误");
        }
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement e : mData.array("regions")) {
            JsonObject c = e.getAsJsonObject();
            double d = Math.pow(c.get("lng").getAsDouble() - lng, 2) + Math.pow(c.get("lat").getAsDouble() - lat, 2);
            if (d < bestDistance) {
                bestDistance = d;
                best = c;
            }
        }
        return Reply.ok(address(best.get("province").getAsString(), best.get("city").getAsString(), ""));
    }

    /** Province, city and operator of an IPv4 address, by the listed ranges. */
    private Reply ipArea(Req r) {
        byte[] ip;
        try {
            ip = InetAddress.getByName(r.param("ip")).getAddress();
        } catch (UnknownHostException e) {
            throw new Fail(1, "IP地址错误");
        }
        if (r.param("ip").isEmpty() || ip.length != 4) {
            throw new Fail(1, "IP地址错误");
        }
        long value = new BigInteger(1, ip).longValue();
        for (JsonElement e : mData.array("ipRanges")) {
            JsonObject range = e.getAsJsonObject();
            String[] cidr = range.get("cidr").getAsString().split("/");
            long net;
            try {
                net = new BigInteger(1, InetAddress.getByName(cidr[0]).getAddress()).longValue();
            } catch (UnknownHostException ex) {
                continue;
            }
            int bits = Integer.parseInt(cidr[1]);
            long mask = bits == 0 ? 0 : (0xFFFFFFFFL << (32 - bits)) & 0xFFFFFFFFL;
            if ((value & mask) == (net & mask)) {
                return Reply.ok(address(range.get("province").getAsString(), range.get("city").getAsString(), range.get("isp").getAsString()));
            }
        }
        return Reply.ok(address("未知", "未知", "未知"));
    }

    private static JsonObject address(String province, String city, String isp) {
        JsonObject o = new JsonObject();
        o.addProperty("province", province);
        o.addProperty("city", city);
        o.addProperty("isp", isp);
        return o;
    }

    /** The invitation of a user: its link carries the inviter's id. */
    private Reply share(Req r) {
        long uid = r.longParam("uid", 0);
        if (mUsers.byUserId(uid) == null) {
            throw new Fail(BackendUsers.NOT_SIGNED_IN, "请先登录");
        }
        JsonObject s = mData.obj("share");
        JsonObject o = new JsonObject();
        o.add("title", s.get("title"));
        o.add("desc", s.get("desc"));
        o.add("imgUrl", s.get("imgUrl"));
        String link = mData.baseUrl + "share/invite.html?uid=" + uid + "&type=" + r.param("type");
        o.addProperty("dataUrl", link);
        o.addProperty("link", link);
        o.addProperty("type", r.param("type"));
        return Reply.ok(o);
    }

    /** Analytics events (POST "/" with a JSON Burial); the answer is a JSON string. */
    private Reply burial(Req r) {
        if (!"POST".equals(r.method)) {
            throw new Fail(1, "仅支持POST");
        }
        JsonElement event;
        try {
            event = JsonParser.parseString(r.body);
        } catch (RuntimeException e) {
            event = null;
        }
        if (event == null || !event.isJsonObject()) {
            return Reply.json(new JsonPrimitive("invalid"));
        }
        mBurialEvents++;
        return Reply.json(new JsonPrimitive("ok:" + mBurialEvents));
    }
}
