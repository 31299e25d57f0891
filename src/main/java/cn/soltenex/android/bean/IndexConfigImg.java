/*
 * Holds one card entry and derives display and pick data from its fields. getV59TabOrderSort
 * parses the v59_tab_orders JSON string once and keeps it in a transient cache. hasPickCount
 * compares receive_count with a locally stored pick record keyed by id. getConfigName and
 * getImageSupportServer match typeId against lists on JiLibApplication.mJPresenter, which must be
 * set before they are called. The room helpers combine room_media, the three legacy images,
 * game_id and room_games into ready lists. clone copies gameInfo deeply and shares every other
 * reference with the original.
 */
package cn.soltenex.android.bean;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.db.JDBHelper;
import cn.soltenex.android.db.entity.FavPickOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class IndexConfigImg implements Serializable, Cloneable {

    /**
     * Values held in pickSate. PICK_SATE_NONE (-1) is the starting value, and the four others step
     * through submitting, showing, success and failure.
     */
    public static final int PICK_SATE_PICK_SUCCESS = 0;
    //正在提交领取任务
    public static final int PICK_SATE_PICKING = 1;
    //在WebFragment显示领取的动画，以及toast
    public static final int PICK_SATE_PICKING_SHOW = 2;
    //领取失败，通知在对就的界面删除卡片
    public static final int PICK_SATE_PICK_FAILED = 3;
    public static final int PICK_SATE_NONE = -1;

    /**
     * Key passed to JDBHelper.getFavPickOrder in hasPickCount, so it must be the card's real id
     * for the pick limit to work.
     */
    private long id;
    private String pic;
    /**
     * Compared with UserConfig.getHw_config_typeid() in getConfigName and getImageSupportServer,
     * so a typeId with no matching config gives "" or an empty server list.
     */
    private int typeId;
    //    1-时长卡/0-游戏卡
    private int chargeType;
    //    游戏ids
    private int game_id = 0;
    private String gameName;
    private int package_id;
    private String key_game_type;
    //    是否vip免费订阅项目：1-是/0-否
    private int vip_use;
    //    是否vip免费领取项目：1-是/0-否
    private int vip_receive;
    //    是否保养期：1-是/0-否
    private int is_uphold;
    //    时长卡载入地址
    private String loading_pic;
    //    排期说明
    private String lineup_popup;
    //    过号次数
    private String lineup_number;
    //    取消排队时间
    private String lineup_time;
    //    启动弹窗信息，显示/0不显示
    private String popup_show;
    //    启动弹窗内容
    private String popup_content;
    //    指引图片地址
    private String game_help_img = "";
    //    是否显示指引/0-否/1-是
    private int is_show_game_help;
    //    是否显示在搜索栏/0-否/1-是（默认显示
    private String search_show = "1";
    //    是否隐藏/0-否/1-是 （默认不隐藏
    private String is_hide = "0";
    //            机友推荐卡片图顺序/1-排前面/2-排后面
    private int images_order;
    //            默认浏览图动态标签，1-新上架；2-限时0.1小时；3-内测；4-新上架
    private int jiaobiao;
    //            自定义浏览图动态标签文字
    private String jiaobiao_text;
    //    浮窗广告/正在游戏时的顶部遮罩 0-无 1-遮罩 2-浮窗
    private int banner_type;
    //    正在游戏时顶部遮罩图地址
    private String xuanfu_img;
    //        房间大图1
    private String room_img1;
    //    房间大图2
    private String room_img2;
    //    房间大图3
    private String room_img3;
    //    房间小图标
    private String room_icon;
    //    房间标语
    private String room_slogan;
    //    房间标签
    private List<String> room_tag;
    //        游戏介绍
    private String room_game_desc;
    //    游戏内要讲的口诀
    private String room_koufei;
    //    游戏启动方式
    private int start_mode;
    //    游戏鼠标设置默认方式
    private int mouse_mode;
    //    房间多媒体信息
    private List<RoomMedia> room_media;
    // 机友评论统计
    private int steam_positive_count;
    //    游戏开发者
    private String game_developer;
    //        游戏发行方
    private String game_publisher;
    //        游戏发行日期
    private String game_release_date;
    //       房间内多个游戏信息
    private List<RoomGame> room_games;
    //                    视频地址
    private String feed_video;
    //      房间标题
    private String room_name = "";
    //        HOME刷新页面的背景图
    private String home_page_img = "";
    /**
     * The only field that clone copies deeply. Its OneKeyGame.clone result replaces the shared
     * reference.
     */
    private OneKeyGame gameInfo;
    //		同类型卡不能包月的卡可以领取
    private boolean canPick;
    private boolean isSupport;

    /**
     * Starts at PICK_SATE_NONE. This class never changes it except through setPickSate.
     */
    private int pickSate = PICK_SATE_NONE;

    /**
     * Upper bound checked by hasPickCount against the locally stored picked count.
     */
    private int receive_count;

    private int v59_home_rec;
    private int v59_home_rec_sort;
    private String v59_lib_names;
    private int v59_lib_order;
    //    JSON对象，key为tab，value为该tab下的排序
    private String v59_tab_orders;
    //    v59_tab_orders解析后的缓存
    private transient JSONObject mV59TabOrdersCache;

    public int getV59_home_rec() {
        return v59_home_rec;
    }

    public int getV59_home_rec_sort() {
        return v59_home_rec_sort;
    }

    public String getV59_lib_names() {
        // Returns "" instead of null so callers can test or split the value without a null check.
        return v59_lib_names == null ? "" : v59_lib_names;
    }

    public int getV59_lib_order() {
        return v59_lib_order;
    }

    public String getV59_tab_orders() {
        return v59_tab_orders == null ? "" : v59_tab_orders;
    }

    /**
     * Looks up tabKey in the cached JSON object. For example, with v59_tab_orders {"hot":3}, the
     * key "hot" gives 3, and "new" or a value that optInt can't read as an int gives defaultSort.
     * A null or blank key, or an empty orders string, returns defaultSort before any parsing.
     */
    public int getV59TabOrderSort(String tabKey, int defaultSort) {
        if (tabKey == null || tabKey.trim().isEmpty()) {
            return defaultSort;
        }
        String orders = v59_tab_orders == null ? "" : v59_tab_orders.trim();
        if (orders.isEmpty()) {
            return defaultSort;
        }
        // Parses only once per object. Later calls reuse the same JSONObject even if the string is
        // different by then.
        if (mV59TabOrdersCache == null) {
            try {
                mV59TabOrdersCache = new JSONObject(orders);
            } catch (JSONException e) {
                // Caching an empty object on malformed JSON stops each later call from trying to
                // parse again, and every key then falls back to defaultSort.
                mV59TabOrdersCache = new JSONObject();
            }
        }
        return mV59TabOrdersCache.optInt(tabKey, defaultSort);
    }

    /**
     * @return 0表示不需要限制领取， >0表示需要限制领取
     */
    public int getReceive_count() {
        return receive_count;
    }

    public void setReceive_count(int receive_count) {
        this.receive_count = receive_count;
    }

    /**
     * Reads the database on every call that gets past the zero check. No stored record counts as
     * nothing picked yet, so it returns true. For example, receive_count 3 with 2 picked gives
     * true, and with 3 picked gives false.
     */
    public boolean hasPickCount() {
        Timber.i("hasPickCount getPickedCount:" + receive_count);
        if (receive_count == 0) {
            return false;
        }
        // A null result means this id has never been recorded, and is handled on the next line.
        FavPickOrder order=JDBHelper.instance().getFavPickOrder(this.id);
        if(order==null){
            return true;
        }
        Timber.i("hasPickCount order:" + order);
        return order.getPickedCount() < receive_count;
    }

    //    是否游戏类型，不是则是时长
    public boolean isGame() {
        // Decided only by game_id. chargeType plays no part here.
        return game_id != 0;
    }

    public String getHome_page_img() {
        return home_page_img;
    }

    public void setHome_page_img(String home_page_img) {
        this.home_page_img = home_page_img;
    }

    public String getFeed_video() {
        return feed_video;
    }

    public void setFeed_video(String feed_video) {
        this.feed_video = feed_video;
    }

    public boolean isCanPick() {
        return canPick;
    }

    public void setCanPick(boolean canPick) {
        this.canPick = canPick;
    }

    /**
     * Scans mAllConfigs in order and returns the name of the first config whose type id equals
     * typeId, or "" if none match.
     */
    public String getConfigName() {
        for (UserConfig cb : JiLibApplication.mJPresenter.mAllConfigs) {
            if (cb.getHw_config_typeid() == this.typeId) {
                return cb.getHw_config_typename();
            }
        }
        return "";
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getSearch_show() {
        return search_show;
    }

    public void setSearch_show(String search_show) {
        this.search_show = search_show;
    }

    public String getIs_hide() {
        return is_hide;
    }

    public void setIs_hide(String is_hide) {
        this.is_hide = is_hide;
    }

    public String getPopup_show() {
        return popup_show;
    }

    public void setPopup_show(String popup_show) {
        this.popup_show = popup_show;
    }

    public String getPopup_content() {
        return popup_content;
    }

    public void setPopup_content(String popup_content) {
        this.popup_content = popup_content;
    }

    public String getLineup_popup() {
        return lineup_popup;
    }

    public void setLineup_popup(String lineup_popup) {
        this.lineup_popup = lineup_popup;
    }

    public String getLineup_number() {
        return lineup_number;
    }

    public void setLineup_number(String lineup_number) {
        this.lineup_number = lineup_number;
    }

    public String getLineup_time() {
        return lineup_time;
    }

    public void setLineup_time(String lineup_time) {
        this.lineup_time = lineup_time;
    }

    public int getPickSate() {
        return pickSate;
    }

    public void setPickSate(int pickSate) {
        this.pickSate = pickSate;
    }

    public String getGame_help_img() {
        return game_help_img;
    }

    public void setGame_help_img(String game_help_img) {
        this.game_help_img = game_help_img;
    }

    public int getIs_show_game_help() {
        return is_show_game_help;
    }

    public void setIs_show_game_help(int is_show_game_help) {
        this.is_show_game_help = is_show_game_help;
    }

    public OneKeyGame getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(OneKeyGame gameInfo) {
        this.gameInfo = gameInfo;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public boolean isSupport() {
        return isSupport;
    }

    public void setSupport(boolean support) {
        this.isSupport = support;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public int getPackage_id() {
        return package_id;
    }

    public void setPackage_id(int package_id) {
        this.package_id = package_id;
    }

    public String getKey_game_type() {
        return key_game_type;
    }

    public void setKey_game_type(String key_game_type) {
        this.key_game_type = key_game_type;
    }

    public int getVip_use() {
        return vip_use;
    }

    public void setVip_use(int vip_use) {
        this.vip_use = vip_use;
    }

    public int getVip_receive() {
        return vip_receive;
    }

    public void setVip_receive(int vip_receive) {
        this.vip_receive = vip_receive;
    }

    public int getIs_uphold() {
        return is_uphold;
    }

    public void setIs_uphold(int is_uphold) {
        this.is_uphold = is_uphold;
    }

    public String getLoading_pic() {
        return loading_pic;
    }

    public void setLoading_pic(String loading_pic) {
        this.loading_pic = loading_pic;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getImages_order() {
        return images_order;
    }

    public void setImages_order(int images_order) {
        this.images_order = images_order;
    }

    public int getJiaobiao() {
        return jiaobiao;
    }

    public void setJiaobiao(int jiaobiao) {
        this.jiaobiao = jiaobiao;
    }

    public String getJiaobiao_text() {
        return jiaobiao_text;
    }

    public void setJiaobiao_text(String jiaobiao_text) {
        this.jiaobiao_text = jiaobiao_text;
    }

    public int getBanner_type() {
        return banner_type;
    }

    public void setBanner_type(int banner_type) {
        this.banner_type = banner_type;
    }

    public String getXuanfu_img() {
        return xuanfu_img;
    }

    public void setXuanfu_img(String xuanfu_img) {
        this.xuanfu_img = xuanfu_img;
    }

    public String getRoom_img1() {
        return room_img1;
    }

    public void setRoom_img1(String room_img1) {
        this.room_img1 = room_img1;
    }

    public String getRoom_img2() {
        return room_img2;
    }

    public void setRoom_img2(String room_img2) {
        this.room_img2 = room_img2;
    }

    public String getRoom_img3() {
        return room_img3;
    }

    public void setRoom_img3(String room_img3) {
        this.room_img3 = room_img3;
    }

    public String getRoom_icon() {
        return room_icon;
    }

    public void setRoom_icon(String room_icon) {
        this.room_icon = room_icon;
    }

    public String getRoom_slogan() {
        return room_slogan;
    }

    public void setRoom_slogan(String room_slogan) {
        this.room_slogan = room_slogan;
    }

    public List<String> getRoom_tag() {
        return room_tag;
    }

    /**
     * Joins the tags with no separator: ["A","B"] gives "AB", and a null list gives "". Each +=
     * builds a new String, so cost grows with the number of tags.
     */
    public String getRoom_tag_string() {
        String c = new String();
        if (room_tag == null) return c;
        Iterator<String> iterator = room_tag.iterator();
        while (iterator.hasNext()) {
            c += iterator.next();
        }
        return c;
    }

    public void setRoom_tag(List<String> room_tag) {
        this.room_tag = room_tag;
    }

    public String getRoom_game_desc() {
        return room_game_desc;
    }

    public void setRoom_game_desc(String room_game_desc) {
        this.room_game_desc = room_game_desc;
    }

    public String getRoom_koufei() {
        return room_koufei;
    }

    public void setRoom_koufei(String room_koufei) {
        this.room_koufei = room_koufei;
    }

    public int getStart_mode() {
        return start_mode;
    }

    public void setStart_mode(int start_mode) {
        this.start_mode = start_mode;
    }

    public int getMouse_mode() {
        return mouse_mode;
    }

    public void setMouse_mode(int mouse_mode) {
        this.mouse_mode = mouse_mode;
    }

    public List<RoomMedia> getRoom_media() {
        return room_media;
    }

    public void setRoom_media(List<RoomMedia> media) {
        this.room_media = media;
    }

    public int getSteam_positive_count() {
        return steam_positive_count;
    }

    public void setSteam_positive_count(int steam_positive_count) {
        this.steam_positive_count = steam_positive_count;
    }

    public String getGame_developer() {
        return game_developer;
    }

    public void setGame_developer(String game_developer) {
        this.game_developer = game_developer;
    }

    public String getGame_publisher() {
        return game_publisher;
    }

    public void setGame_publisher(String game_publisher) {
        this.game_publisher = game_publisher;
    }

    public String getGame_release_date() {
        return game_release_date;
    }

    public void setGame_release_date(String game_release_date) {
        this.game_release_date = game_release_date;
    }

    /**
     * Always returns a new list, but the RoomMedia objects kept from room_media are shared, not
     * copied. Usable room_media entries take priority. The legacy images are read only when none
     * survive the filter.
     */
    public List<RoomMedia> getRoomMediaListOrLegacy() {
        ArrayList<RoomMedia> out = new ArrayList<>();
        if (this.room_media != null) {
            for (RoomMedia media : this.room_media) {
                // Entries are kept only if they are non-null and have a non-blank URL. Kept URLs
                // are not trimmed, unlike the legacy path below.
                if (media != null && media.getUrl() != null && !media.getUrl().trim().isEmpty()) {
                    out.add(media);
                }
            }
        }
        if (!out.isEmpty()) {
            return out;
        }
        // The fixed order img1, img2, img3 becomes the list order. For example, img1 "a ", img2
        // null and img3 "b" give two media, "a" and "b", both with type 2.
        String[] legacy = new String[]{this.room_img1, this.room_img2, this.room_img3};
        for (String url : legacy) {
            if (url == null || url.trim().isEmpty()) {
                continue;
            }
            RoomMedia media = new RoomMedia();
            media.setType(2);
            media.setUrl(url.trim());
            out.add(media);
        }
        return out;
    }

    public List<RoomGame> getRoom_games() {
        return room_games;
    }

    public void setRoom_games(List<RoomGame> room_games) {
        this.room_games = room_games;
    }

    /**
     * Puts the card's own game first when game_id is non-zero. Its label is jiaobiao_text when
     * that is non-blank, otherwise gameName.
     */
    public List<RoomGame> getRoomGameOptions() {
        ArrayList<RoomGame> out = new ArrayList<>();
        if (isGame()) {
            String name = jiaobiao_text != null && !jiaobiao_text.trim().isEmpty() ? jiaobiao_text : gameName;
            out.add(new RoomGame(game_id, name));
        }
        if (room_games != null) {
            for (RoomGame game : room_games) {
                // Skips null entries, ids of 0 or below, and a repeat of the main game_id, so the
                // main game appears at most once.
                if (game == null || game.getGame_id() <= 0 || game.getGame_id() == game_id) {
                    continue;
                }
                // Extra games need a non-blank label. For example, with game_id 10 and room_games
                // ids 10, 0, 12 (label "X") and 13 (no label), the result is [10, 12].
                if (game.getJiaobiao_text() == null || game.getJiaobiao_text().trim().isEmpty()) {
                    continue;
                }
                out.add(game);
            }
        }
        return out;
    }

    public boolean isMultiGameCard() {
        // Builds the whole option list again on each call, so callers that also need the list can
        // call getRoomGameOptions once and check its size.
        return getRoomGameOptions().size() >= 2;
    }

    /**
     * Prefers feed_video. Otherwise it takes the first room_media entry whose isVideo() is true.
     * Both are trimmed, and "" means no video was found.
     */
    public String getFirstRoomVideoUrl() {
        if (feed_video != null && !feed_video.trim().isEmpty()) {
            return feed_video.trim();
        }
        if (room_media != null) {
            for (RoomMedia media : room_media) {
                if (media != null && media.isVideo()) {
                    return media.getUrl().trim();
                }
            }
        }
        return "";
    }

    /**
     * Lists the content fields. receive_count, the v59 fields and the tab-order cache are left
     * out.
     */
    @Override
    public String toString() {
        return "IndexConfigImg{" +
                "id=" + id +
                ", pic='" + pic + '\'' +
                ", typeId=" + typeId +
                ", chargeType=" + chargeType +
                ", game_id=" + game_id +
                ", gameName='" + gameName + '\'' +
                ", package_id=" + package_id +
                ", key_game_type='" + key_game_type + '\'' +
                ", vip_use=" + vip_use +
                ", vip_receive=" + vip_receive +
                ", is_uphold=" + is_uphold +
                ", loading_pic='" + loading_pic + '\'' +
                ", lineup_popup='" + lineup_popup + '\'' +
                ", lineup_number='" + lineup_number + '\'' +
                ", lineup_time='" + lineup_time + '\'' +
                ", popup_show='" + popup_show + '\'' +
                ", popup_content='" + popup_content + '\'' +
                ", game_help_img='" + game_help_img + '\'' +
                ", is_show_game_help=" + is_show_game_help +
                ", search_show='" + search_show + '\'' +
                ", is_hide='" + is_hide + '\'' +
                ", images_order=" + images_order +
                ", jiaobiao=" + jiaobiao +
                ", jiaobiao_text='" + jiaobiao_text + '\'' +
                ", banner_type=" + banner_type +
                ", xuanfu_img='" + xuanfu_img + '\'' +
                ", room_img1='" + room_img1 + '\'' +
                ", room_img2='" + room_img2 + '\'' +
                ", room_img3='" + room_img3 + '\'' +
                ", room_icon='" + room_icon + '\'' +
                ", room_slogan='" + room_slogan + '\'' +
                ", room_tag=" + room_tag +
                ", room_game_desc='" + room_game_desc + '\'' +
                ", room_koufei='" + room_koufei + '\'' +
                ", start_mode=" + start_mode +
                ", mouse_mode=" + mouse_mode +
                ", room_media=" + room_media +
                ", steam_positive_count=" + steam_positive_count +
                ", game_developer='" + game_developer + '\'' +
                ", game_publisher='" + game_publisher + '\'' +
                ", game_release_date='" + game_release_date + '\'' +
                ", room_games=" + room_games +
                ", feed_video='" + feed_video + '\'' +
                ", room_name='" + room_name + '\'' +
                ", home_page_img='" + home_page_img + '\'' +
                ", gameInfo=" + gameInfo +
                ", canPick=" + canPick +
                ", isSupport=" + isSupport +
                ", pickSate=" + pickSate +
                '}';
    }

    /**
     * 根据id获取支持的server
     */
    public static List<JGameServer> getImageSupportServer(IndexConfigImg item) {
        // With a null item it returns the presenter's own list object, not a copy, so changes made
        // by the caller reach the shared list.
        if (item == null) {
            return JiLibApplication.mJPresenter.mJGameServers;
        }

        List<JGameServer> supportServer = new ArrayList<>();
        // Keeps the order of mJGameServers. A server is kept if any of its idc_config entries has
        // this item's typeId.
        for (JGameServer s : JiLibApplication.mJPresenter.mJGameServers) {
            for (UserConfig c : s.getConfigs().getIdc_config()) {
                if (c.getHw_config_typeid() == item.getTypeId()) {
                    supportServer.add(s);
                    // Leaves the inner loop after the first match, so each server is added at most
                    // once.
                    break;
                }
            }
        }
        return supportServer;
    }

    /**
     * super.clone makes a shallow copy, so the lists, strings and the tab-order cache stay shared
     * with the original, and only gameInfo is replaced by its own clone. If cloning throws, the
     * stack trace is printed and null is returned.
     */
    @Override
    public IndexConfigImg clone() {
        IndexConfigImg o = null;
        try {
            o = (IndexConfigImg) super.clone();
            o.gameInfo = (gameInfo != null ? (OneKeyGame) gameInfo.clone() : null);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
