/*
 * Stand-in for the product's backend server: the paths that read or change a user's records
 * (sign-in, lottery, pre-pay orders, points and exchanges, nickname, claims, feedback, cloud disk
 * and archives). Pre-pay orders stay unpaid: no payment ever reaches this server.
 */
package cn.soltenex.android.server;

import cn.soltenex.android.server.BackendServer.Fail;
import cn.soltenex.android.server.BackendServer.Reply;
import cn.soltenex.android.server.BackendServer.Req;
import cn.soltenex.android.server.BackendServer.Route;
import cn.soltenex.android.server.BackendUsers.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class UserRoutes {

    private final BackendData mData;
    private final BackendUsers mUsers;
    /** Prize id -> items left. */
    private final Map<Long, Integer> mInventory = new HashMap<>();
    private final Random mRandom = new SecureRandom();
    private int mOrderSeq;

    UserRoutes(BackendData data, BackendUsers users) {
        mData = data;
        mUsers = users;
        for (JsonElement p : data.array("prizes")) {
            mInventory.put(p.getAsJsonObject().get("id").getAsLong(), p.getAsJsonObject().get("inventory").getAsInt());
        }
    }

    void register(Map<String, Route> routes) {
        routes.put("app_api/signIn.php", this::signIn);
        routes.put("app_api/signInNDays.php", this::signDays);
        routes.put("app_api/draw_num.php", r -> Reply.ok(new JsonPrimitive(mUsers.require(r).drawNum)));
        routes.put("app_api/draw_u.php", this::draw);
        routes.put("app_api/draw_u_select.php", this::drawRecords);
        routes.put("app_api/activity_list_two.php", this::lotteryRecharges);
        routes.put("payment/wxpay.php", r -> prePay(r, "5"));
        routes.put("payment/alipay.php", r -> prePay(r, "4"));
        routes.put("payment/qqpay.php", r -> prePay(r, "1"));
        routes.put("app_api/top_up_list.php", this::orders);
        routes.put("app_api/top_up_list_info.php", this::orderDetail);
        routes.put("app_api/integralDetails.php", this::integralDetails);
        routes.put("app_api/prize.php", r -> Reply.ok(prizes()));
        routes.put("app_api/exchange.php", this::exchange);
        routes.put("app_api/changeQuery.php", this::exchangeOrders);
        routes.put("app_api/set_nick.php", this::setNick);
        routes.put("app_api/cancelUser.php", this::cancelUser);
        routes.put("app_api/idcard_auth.php", this::idCardAuth);
        routes.put("app_api/receive_card.php", this::pickCard);
        routes.put("app_api/package_card_get.php", this::adFavState);
        routes.put("app_api/package_card_draw.php", this::pickAdFav);
        routes.put("app_api/receiveSubscribePackage", this::receiveSubscription);
        routes.put("app_api/welfare_card_get.php", this::welfareCard);
        routes.put("app_api/linkR.php", this::linkInfo);
        routes.put("app_api/uFeed.php", this::feedback);
        routes.put("app_api/giftcode/index.php", this::giftCodeUrl);
        routes.put("app_api/cloud_qa.php", this::cloudQa);
        routes.put("app_api/cloud_reward.php", this::cloudReward);
        routes.put("app_api/cloud_sw.php", this::cloudSw);
        routes.put("api/cloudfile/getUserCloudFileList", this::archives);
        routes.put("api/cloudfile/setCloudFileInfo", this::setArchive);
        routes.put("api/cloudfile/getUserCloudFileDownUrl", this::archiveUrl);
    }

    private static String now() {
        return LocalDateTime.now().format(BackendUsers.TIME);
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v instanceof Number) {
                o.addProperty((String) keyValues[i], (Number) v);
            } else if (v instanceof JsonElement) {
                o.add((String) keyValues[i], (JsonElement) v);
            } else {
                o.addProperty((String) keyValues[i], v == null ? null : String.valueOf(v));
            }
        }
        return o;
    }

    private static JsonArray page(List<JsonObject> list, int from, int to) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(list.size(), to); i++) {
            out.add(list.get(i).deepCopy());
        }
        return out;
    }

    // ------------------------------------------------------------------ sign-in

    /**
     * Brings the user's round up to today: a missed day breaks the run, and a finished round
     * starts again on a later day.
     */
    private JsonArray signRound(User u) {
        JsonArray rewards = mData.obj("signIn").getAsJsonArray("rewards");
        if (u.lastSign != null) {
            LocalDate last = u.lastSign.toLocalDate();
            LocalDate today = LocalDate.now();
            if (last.isBefore(today.minusDays(1)) || (u.signDays >= rewards.size() && last.isBefore(today))) {
                u.signDays = 0;
            }
        }
        return rewards;
    }

    private Reply signIn(Req r) {
        User u = mUsers.require(r);
        if (!ContentRoutes.signInRunning(mData.obj("signIn"))) {
            throw new Fail(1, "签到活动已关闭");
        }
        JsonArray rewards = signRound(u);
        if (u.lastSign != null && u.lastSign.toLocalDate().equals(LocalDate.now())) {
            throw new Fail(1, "今日已签到");
        }
        JsonObject reward = rewards.get(u.signDays).getAsJsonObject();
        u.signDays++;
        u.lastSign = LocalDateTime.now();
        int count = reward.get("count").getAsInt();
        String unit;
        if (reward.get("type").getAsInt() == 2) {
            u.addIntegral(count, "每日签到第" + u.signDays + "天");
            unit = "积分";
        } else {
            unit = reward.get("type").getAsInt() == 1 ? "极云点" : "活动币";
        }
        return Reply.ok(null, "签到成功，获得" + count + unit);
    }

    private Reply signDays(Req r) {
        User u = mUsers.require(r);
        JsonArray rewards = signRound(u);
        StringBuilder flags = new StringBuilder();
        for (int i = 0; i < rewards.size(); i++) {
            flags.append(i == 0 ? "" : ",").append(i < u.signDays ? 1 : 0);
        }
        return Reply.ok(obj("lastSignTime", u.lastSign == null ? "" : u.lastSign.format(BackendUsers.TIME),
                "signInFlags", flags.toString(), "isText", u.signDays));
    }

    // ------------------------------------------------------------------ lottery

    private JsonObject runningLottery(Req r) {
        JsonObject l = mData.obj("lottery");
        if (!ContentRoutes.running(l)) {
            throw new Fail(1, "暂无抽奖活动");
        }
        if (r.params.containsKey("drawid") && r.longParam("drawid", -1) != l.get("drawId").getAsLong()) {
            throw Fail.notFound("抽奖活动不存在");
        }
        return l;
    }

    /** One draw: a reward picked by the rewards' probabilities; the answer is its rewardId. */
    private Reply draw(Req r) {
        User u = mUsers.require(r);
        JsonObject l = runningLottery(r);
        if (u.drawNum <= 0) {
            throw new Fail(1, "抽奖次数不足");
        }
        JsonArray rewards = l.getAsJsonArray("rewards");
        double total = 0;
        for (JsonElement e : rewards) {
            total += Double.parseDouble(e.getAsJsonObject().get("rewardProbability").getAsString());
        }
        double roll = mRandom.nextDouble() * total;
        JsonObject won = rewards.get(rewards.size() - 1).getAsJsonObject();
        for (JsonElement e : rewards) {
            roll -= Double.parseDouble(e.getAsJsonObject().get("rewardProbability").getAsString());
            if (roll < 0) {
                won = e.getAsJsonObject();
                break;
            }
        }
        u.drawNum--;
        String type = won.get("rewardType").getAsString();
        if (!"0".equals(type)) {
            String name = won.get("rewardName").getAsString();
            String text = name;
            String send = "已发放";
            if ("2".equals(type)) {
                u.addIntegral(won.get("rewardNum").getAsInt(), "抽奖获得" + name);
            } else if ("4".equals(type)) {
                text = "兑换码：" + BackendData.md5(u.account + ":" + u.lotteryRecords.size() + ":" + now()).substring(0, 12).toUpperCase(Locale.ROOT);
                send = "待兑换";
            }
            u.lotteryRecords.add(0, obj("luckDate", now(), "luckRewardName", name, "luckRewardText", text,
                    "luckRewardNum", won.get("rewardNum").getAsInt(), "luckRewardSend", send));
        }
        return Reply.ok(new JsonPrimitive(won.get("rewardId").getAsLong()), "抽奖成功");
    }

    private Reply drawRecords(Req r) {
        User u = mUsers.require(r);
        JsonArray details = page(u.lotteryRecords, r.intParam("start", 0), r.intParam("end", 20));
        return Reply.ok(obj("currentNum", details.size(), "details", details));
    }

    /** The recharge tiers that give draws, as a ResActivityContent. */
    private Reply lotteryRecharges(Req r) {
        mUsers.require(r);
        JsonObject l = runningLottery(r);
        JsonArray activities = new JsonArray();
        for (JsonElement e : l.getAsJsonArray("recharges")) {
            activities.add(obj("draw", e.getAsJsonObject().deepCopy()));
        }
        return Reply.ok(obj("notice", l.get("drawContent"), "state", 1, "activityNum", activities.size(), "activities", activities));
    }

    // ------------------------------------------------------------------ pre-pay orders

    /**
     * Places an unpaid order and answers the pre-pay data the wallet would be opened with. The
     * price is checked against the package, the subscription or the point recharge rules.
     */
    private Reply prePay(Req r, String way) {
        String account = r.param("accountName");
        if (account.isEmpty()) {
            throw new Fail(BackendUsers.NOT_SIGNED_IN, "请先登录");
        }
        User u = mUsers.byAccount(account);
        if (u == null) {
            throw new Fail(BackendUsers.NO_ACCOUNT, "账号不存在");
        }
        BigDecimal value;
        try {
            value = new BigDecimal(r.param("rechargeValue"));
        } catch (NumberFormatException e) {
            throw new Fail(1, "充值金额错误");
        }
        if (value.signum() <= 0) {
            throw new Fail(1, "充值金额错误");
        }
        String title;
        long coupon = 0;
        if (r.params.containsKey("codeType")) {
            boolean subscription = r.intParam("orderType", 0) == 1;
            JsonObject item = BackendData.find(mData.array(subscription ? "subscriptions" : "packages"), "id", r.longParam("codeType", -1));
            if (item == null) {
                throw Fail.notFound(subscription ? "订阅不存在" : "套餐不存在");
            }
            int count = r.intParam("codeNum", 0);
            if (count < 1 || count > 5) {
                throw new Fail(1, "购买数量应为1-5");
            }
            BigDecimal price = new BigDecimal(item.get(subscription ? "subscribe_price" : "money").getAsString());
            if (price.multiply(BigDecimal.valueOf(count)).compareTo(value) != 0) {
                throw new Fail(1, "订单金额与商品价格不符");
            }
            title = (subscription ? "Android订阅 “" : "Android优惠套餐 “") + item.get(subscription ? "subscribe_name" : "title").getAsString()
                    + "” ×" + count;
        } else {
            int min = mData.root.get("minTopupPrice").getAsInt();
            if (value.compareTo(BigDecimal.valueOf(min)) < 0) {
                throw new Fail(1, "最低充值" + min + "元");
            }
            coupon = value.multiply(BigDecimal.valueOf(mData.root.get("pointsPerYuan").getAsInt())).longValue() + rechargeBonus(value);
            title = "Android极云点充值" + value.stripTrailingZeros().toPlainString();
        }
        String orderId = "JY" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format(Locale.ROOT, "%05d", ++mOrderSeq);
        String amount = value.stripTrailingZeros().toPlainString();
        u.orders.add(0, obj("orderId", orderId, "orderTitle", title, "payState", "1", "rechargeValue", amount,
                "rechargeCoupon", String.valueOf(coupon), "rechargeWay", way, "orderTime", now(), "payTime", "",
                "toAccountTime", "", "trxId", ""));
        return Reply.json(prePayInfo(way, orderId, amount, title));
    }

    /** Extra points of the point recharge offer whose amount equals the value ("送60极云点" -> 60). */
    private long rechargeBonus(BigDecimal value) {
        for (JsonElement e : mData.obj("pointActivity").getAsJsonArray("charges")) {
            JsonObject c = e.getAsJsonObject();
            if (new BigDecimal(c.get("exampleMoney").getAsString()).compareTo(value) == 0) {
                String digits = c.get("discounts").getAsString().replaceAll("[^0-9]", "");
                return digits.isEmpty() ? 0 : Long.parseLong(digits);
            }
        }
        return 0;
    }

    private JsonObject prePayInfo(String way, String orderId, String amount, String title) {
        JsonObject pay = mData.obj("payment");
        String key = pay.get("signKey").getAsString();
        String nonce = BackendData.md5(orderId + ":nonce").substring(0, 16);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject o = new JsonObject();
        o.addProperty("retcode", "0");
        switch (way) {
            case "4": {
                String biz = "{\"out_trade_no\":\"" + orderId + "\",\"total_amount\":\"" + amount + "\",\"subject\":\"" + title + "\"}";
                String unsigned = "app_id=" + pay.get("aliAppId").getAsString() + "&biz_content=" + biz
                        + "&method=alipay.trade.app.pay&timestamp=" + now();
                o.addProperty("message", unsigned + "&sign=" + BackendData.sha256(unsigned + key));
                break;
            }
            case "5": {
                String prepayId = "wx" + BackendData.md5(orderId).substring(0, 28);
                o.addProperty("message", "下单成功");
                o.addProperty("partnerid", pay.get("wxPartnerId").getAsString());
                o.addProperty("prepayid", prepayId);
                o.addProperty("package", "Sign=WXPay");
                o.addProperty("noncestr", nonce);
                o.addProperty("timestamp", time);
                o.addProperty("sign", BackendData.md5(prepayId + nonce + time + key).toUpperCase(Locale.ROOT));
                break;
            }
            default: {
                String tokenId = BackendData.md5(orderId + ":token");
                o.addProperty("message", "下单成功");
                o.addProperty("orderid", orderId);
                o.addProperty("bargainorId", pay.get("qqBargainorId").getAsString());
                o.addProperty("tokenId", tokenId);
                o.addProperty("pubAcc", "");
                o.addProperty("nonce", nonce);
                o.addProperty("timeStamp", time);
                o.addProperty("sigType", "HMAC-SHA1");
                o.addProperty("sign", Base64.getEncoder().encodeToString(
                        BackendData.sha256(tokenId + nonce + time + key).getBytes(StandardCharsets.UTF_8)));
                break;
            }
        }
        return o;
    }

    // ------------------------------------------------------------------ orders and points

    private Reply orders(Req r) {
        User u = mUsers.require(r);
        JsonArray out = new JsonArray();
        for (JsonElement e : page(u.orders, r.intParam("stanum", 0), r.intParam("endnum", 10))) {
            JsonObject o = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String k : new String[]{"orderId", "orderTitle", "payState", "rechargeValue", "rechargeCoupon", "rechargeWay"}) {
                item.add(k, o.get(k));
            }
            item.addProperty("accountName", u.account);
            item.addProperty("nickName", u.nickname);
            out.add(item);
        }
        return Reply.ok(out);
    }

    private Reply orderDetail(Req r) {
        User u = mUsers.require(r);
        for (JsonObject o : u.orders) {
            if (o.get("orderId").getAsString().equals(r.param("order_id"))) {
                JsonObject d = obj("orderId", o.get("orderId"), "orderTitle", o.get("orderTitle"), "uid", String.valueOf(u.userId),
                        "nickName", u.nickname, "accountName", u.account, "rechargeType", "1", "rechargeValue", o.get("rechargeValue"),
                        "rechargeCoupon", o.get("rechargeCoupon"), "rechargeWay", o.get("rechargeWay"), "TrxId", o.get("trxId"),
                        "orderTime", o.get("orderTime"), "payTime", o.get("payTime"), "toAccountTime", o.get("toAccountTime"),
                        "payState", o.get("payState"), "Payer", String.valueOf(u.userId));
                return Reply.ok(d);
            }
        }
        throw Fail.notFound("订单不存在");
    }

    private Reply integralDetails(Req r) {
        User u = mUsers.require(r);
        JsonArray records = page(u.integralLog, r.intParam("starNum", 0), r.intParam("endNum", 10));
        return Reply.ok(obj("TotalLogCount", u.integralLog.size(), "CurCount", records.size(), "Record", records));
    }

    private JsonArray prizes() {
        JsonArray out = new JsonArray();
        for (JsonElement e : mData.array("prizes")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("inventory", mInventory.get(p.get("id").getAsLong()));
            out.add(p);
        }
        return out;
    }

    /** Exchanges points for a prize; physical prizes (type 1) need a consignee. */
    private Reply exchange(Req r) {
        User u = mUsers.require(r);
        JsonObject prize = BackendData.find(mData.array("prizes"), "id", r.longParam("prizeId", -1));
        if (prize == null) {
            throw Fail.notFound("奖品不存在");
        }
        long id = prize.get("id").getAsLong();
        int cost = prize.get("integral").getAsInt();
        boolean physical = prize.get("type").getAsInt() == 1;
        if (mInventory.get(id) <= 0) {
            throw new Fail(1, "奖品已兑完");
        }
        if (u.integral < cost) {
            throw new Fail(1, "积分不足");
        }
        if (physical && (r.param("name").isEmpty() || r.param("phone").length() < 11 || r.param("add").isEmpty())) {
            throw new Fail(1, "请填写完整的收货信息");
        }
        mInventory.merge(id, -1, Integer::sum);
        String title = prize.get("title").getAsString();
        u.addIntegral(-cost, "兑换" + title);
        u.exchanges.add(0, obj("title", title, "type", prize.get("type").getAsInt(), "creteTime", now(),
                "consigneeName", physical ? r.param("name") : "", "consigneePhone", physical ? r.param("phone") : "",
                "consigneeAdd", physical ? r.param("add") : "", "courier", "", "courierNumber", "",
                "fill", physical ? 0 : 1, "message", physical ? "待发货" : "已发放"));
        return Reply.ok(null, "兑换成功");
    }

    private Reply exchangeOrders(Req r) {
        User u = mUsers.byAccount(r.param("uname"));
        if (u == null) {
            throw new Fail(BackendUsers.NOT_SIGNED_IN, "请先登录");
        }
        return Reply.ok(page(u.exchanges, 0, u.exchanges.size()));
    }

    // ------------------------------------------------------------------ account

    private Reply setNick(Req r) {
        User u = mUsers.require(r);
        String nick = r.param("nickname");
        if (nick.length() < 2 || nick.length() > 12) {
            throw new Fail(1, "昵称长度为2-12个字符");
        }
        User other = mUsers.byNickname(nick);
        if (other != null && other != u) {
            throw new Fail(1, "该昵称已被使用");
        }
        u.nickname = nick;
        return Reply.okText(nick, "昵称修改成功");
    }

    private Reply cancelUser(Req r) {
        User u = mUsers.require(r);
        u.cancelled = true;
        return Reply.ok(null, "账号已注销");
    }

    /** Real-name check: a name of 2-15 Chinese characters and a valid 18-digit ID number. */
    private Reply idCardAuth(Req r) {
        User u = mUsers.require(r);
        String name = r.param("name");
        String idNo = r.param("idNo").toUpperCase(Locale.ROOT);
        if (!name.matches("[\\p{IsHan}·]{2,15}") || !validIdNumber(idNo)) {
            throw new Fail(3, "实名认证失败，请核对姓名与身份证号");
        }
        u.idName = name;
        u.idNo = idNo;
        return Reply.ok(null, "实名认证成功");
    }

    /** GB 11643: 17 digits, a real birth date and the check character. */
    static boolean validIdNumber(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            if (birth.isAfter(LocalDate.now()) || birth.getYear() < 1900) {
                return false;
            }
        } catch (RuntimeException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    // ------------------------------------------------------------------ cards and claims

    /** A trial card of a room card, as many times as the card's receive_count allows. */
    private Reply pickCard(Req r) {
        User u = mUsers.require(r);
        long picId = r.longParam("pic_id", -1);
        JsonObject card = mData.card(picId);
        if (card == null) {
            throw Fail.notFound("卡片不存在");
        }
        if (card.get("package_id").getAsInt() != r.intParam("package_id", -1)) {
            throw new Fail(1, "卡片信息已变更，请刷新");
        }
        int limit = card.get("receive_count").getAsInt();
        boolean vipFree = card.get("vip_receive").getAsInt() == 1 && u.vipLevel > 0;
        if (limit <= 0 && !vipFree) {
            throw new Fail(1, "该卡片不可领取");
        }
        int picked = u.cardPicks.getOrDefault(picId, 0);
        if (!vipFree && picked >= limit) {
            throw new Fail(1006, "领取过于频繁，今日领取次数已用完");
        }
        u.cardPicks.put(picId, picked + 1);
        String code = "PK" + BackendData.md5(u.account + ":" + picId + ":" + (picked + 1)).substring(0, 10).toUpperCase(Locale.ROOT);
        return Reply.ok(obj("package_code", code), "体验卡领取成功");
    }

    /** Whether the free package card is still there for the user (1005: already claimed). */
    private Reply adFavState(Req r) {
        User u = mUsers.byUserId(r.longParam("uid", 0));
        if (u == null) {
            throw new Fail(BackendUsers.NOT_SIGNED_IN, "请先登录");
        }
        if (u.adFavClaimed) {
            throw new Fail(1005, "已领取过免费套餐卡");
        }
        return Reply.ok(obj("is_open", mData.obj("adFav").get("open").getAsInt()));
    }

    private Reply pickAdFav(Req r) {
        User u = mUsers.require(r);
        if (r.longParam("uid", 0) != u.userId) {
            throw new Fail(1, "用户信息不符");
        }
        if (mData.obj("adFav").get("open").getAsInt() != 1) {
            throw new Fail(1, "活动未开启");
        }
        if (u.adFavClaimed) {
            throw new Fail(1005, "已领取过免费套餐卡");
        }
        u.adFavClaimed = true;
        return Reply.ok(obj("pic_address", mData.obj("adFav").get("pic_address")), "免费套餐卡已发放至您的账户");
    }

    /** Today's time of an owned subscription, once a day and within its daily hours. */
    private Reply receiveSubscription(Req r) {
        User u = mUsers.require(r);
        long id = r.longParam("subscribe_id", -1);
        JsonObject sub = BackendData.find(mData.array("subscriptions"), "id", id);
        if (sub == null) {
            throw Fail.notFound("订阅不存在");
        }
        if (!u.subscriptions.contains(id)) {
            throw new Fail(1, "您未订阅该服务");
        }
        LocalTime now = LocalTime.now();
        LocalTime from = LocalTime.parse(pad(sub.get("start_time").getAsString()));
        LocalTime to = LocalTime.parse(pad(sub.get("end_time").getAsString())).withSecond(59);
        if (now.isBefore(from) || now.isAfter(to)) {
            throw new Fail(1, "当前不在订阅可用时段");
        }
        if (LocalDate.now().equals(u.subscriptionReceived.get(id))) {
            throw new Fail(74, "该订阅今日已无剩余时间");
        }
        u.subscriptionReceived.put(id, LocalDate.now());
        return Reply.ok(null, "领取成功：" + sub.get("remark").getAsString());
    }

    /** "0:00" -> "00:00". */
    private static String pad(String time) {
        return time.length() == 4 ? "0" + time : time;
    }

    /** The welfare card offered for the machine configuration the user is on. */
    private Reply welfareCard(Req r) {
        mUsers.require(r);
        int config = r.intParam("hw_config", 0);
        for (JsonElement e : mData.array("packages")) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("_welfare") && p.get("_welfare").getAsBoolean() && p.get("packageConfig").getAsInt() == config) {
                JsonObject w = mData.obj("welfare");
                return Reply.ok(obj("pic_url", w.get("pic_url"), "user_type", w.get("user_type"),
                        "card", obj("id", p.get("id"), "title", p.get("title"), "money", p.get("money"), "package_config", p.get("packageConfig"))));
            }
        }
        throw new Fail(1, "暂无福利卡");
    }

    // ------------------------------------------------------------------ sessions and feedback

    private Reply linkInfo(Req r) {
        User u = mUsers.require(r);
        for (JsonObject link : u.links) {
            if (link.get("linkID").getAsString().equals(r.param("lid"))) {
                return Reply.ok(link.deepCopy());
            }
        }
        throw Fail.notFound("未找到该上机记录");
    }

    /** Feedback or a complaint; more than the daily limit answers retcode 2. */
    private Reply feedback(Req r) {
        User u = mUsers.require(r);
        String text;
        try {
            text = new String(Base64.getMimeDecoder().decode(r.param("fBack")), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            text = "";
        }
        if (text.isEmpty()) {
            throw new Fail(1, "反馈内容不能为空");
        }
        if (!LocalDate.now().equals(u.feedbackDay)) {
            u.feedbackDay = LocalDate.now();
            u.feedbackCount = 0;
        }
        if (u.feedbackCount >= mData.root.get("feedbackDailyLimit").getAsInt()) {
            throw new Fail(2, "今日反馈次数已达上限");
        }
        u.feedbackCount++;
        return Reply.ok(null, "感谢您的反馈，我们会尽快处理");
    }

    /** The gift-code page of the user: the link is signed with the user's login key. */
    private Reply giftCodeUrl(Req r) {
        User u = mUsers.require(r);
        String sign = BackendData.md5(u.userId + ":" + mUsers.token(u)).substring(0, 16);
        return Reply.okText(mData.baseUrl + "app_api/giftcode/redeem.html?uid=" + u.userId + "&sign=" + sign, "success");
    }

    // ------------------------------------------------------------------ cloud disk

    /** The start-up quiz; after today's reward it still comes, with retcode 3. */
    private Reply cloudQa(Req r) {
        User u = mUsers.require(r);
        JsonObject qa = mData.obj("cloudQa").deepCopy();
        if (LocalDate.now().equals(u.cloudRewardDay)) {
            JsonObject o = obj("retcode", 3, "msg", "今日奖励已领取", "data", qa);
            return Reply.json(o);
        }
        return Reply.ok(qa);
    }

    private Reply cloudReward(Req r) {
        User u = mUsers.require(r);
        if (r.longParam("uid", 0) != u.userId) {
            throw new Fail(1, "用户信息不符");
        }
        if (LocalDate.now().equals(u.cloudRewardDay)) {
            throw new Fail(1, "今日奖励已领取");
        }
        u.cloudRewardDay = LocalDate.now();
        JsonObject qa = mData.obj("cloudQa");
        u.addIntegral(qa.get("awardNum").getAsInt(), "云盘问答奖励");
        return Reply.ok(null, "获得" + qa.get("awardNum").getAsInt() + qa.get("awardUnit").getAsString());
    }

    /** Ways to grow the cloud disk; partIn says whether the user already meets the task. */
    private Reply cloudSw(Req r) {
        User u = mUsers.require(r);
        JsonArray out = new JsonArray();
        for (JsonElement e : mData.array("cloudSw")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            boolean met;
            if (o.get("type").getAsInt() == 1) {
                met = u.signDays >= mData.obj("signIn").getAsJsonArray("rewards").size();
            } else {
                met = false;
                for (Long id : u.subscriptions) {
                    JsonObject sub = BackendData.find(mData.array("subscriptions"), "id", id);
                    met |= sub != null && sub.get("disk_size").getAsLong() > 0;
                }
            }
            o.addProperty("partIn", met ? 1 : 0);
            out.add(o);
        }
        return Reply.ok(out);
    }

    // ------------------------------------------------------------------ archives

    /** The user of a cloud-file request: the account in "cookie", proved by "token" and "hmac_sign". */
    private User cloudUser(Req r) {
        User u = mUsers.byAccount(r.header("cookie"));
        if (u == null || !mUsers.keyValid(u, r.header("token"), r.header("hmac_sign"))) {
            throw new Fail(-1, 401, "登录已失效");
        }
        return u;
    }

    private static Reply cloudOk(JsonElement data, String msg) {
        JsonObject o = obj("code", 200, "msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return Reply.json(o);
    }

    private Reply archives(Req r) {
        User u = cloudUser(r);
        if (r.longParam("userId", 0) != u.userId) {
            throw new Fail(3, "用户信息不符");
        }
        JsonArray out = new JsonArray();
        for (JsonObject a : u.archives) {
            if (a.get("_game").getAsString().equals(r.param("game_name"))) {
                out.add(BackendData.clean(a));
            }
        }
        return cloudOk(out, "success");
    }

    private Reply setArchive(Req r) {
        User u = cloudUser(r);
        for (JsonObject a : u.archives) {
            if (a.get("user_cloud_id").getAsLong() == r.longParam("user_cloud_id", -1)) {
                if (r.param("cloud_file_name").isEmpty()) {
                    throw new Fail(1, "存档名称不能为空");
                }
                a.addProperty("cloud_file_name", r.param("cloud_file_name"));
                a.addProperty("locking", r.intParam("locking", 0));
                a.addProperty("remark", r.param("remark"));
                return cloudOk(null, "存档信息已修改");
            }
        }
        throw new Fail(4, "存档不存在");
    }

    private Reply archiveUrl(Req r) {
        User u = cloudUser(r);
        for (JsonObject a : u.archives) {
            if (a.get("file_name").getAsString().equals(r.param("file_name"))) {
                return cloudOk(obj("object_url", mData.baseUrl + "cloudfile/" + u.userId + "/" + a.get("file_name").getAsString()), "success");
            }
        }
        throw new Fail(4, "存档不存在");
    }
}
