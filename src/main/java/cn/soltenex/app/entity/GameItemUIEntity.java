/*
 * Describes one row in a multi-type game list. Its TYPE_ constant is exposed through getItemType,
 * and its content is either a banner list or a list of game image configs.
 */
package cn.soltenex.app.entity;

import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.JServerImage;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

//显示在首页游戏是UI layout对应的 entity
public class GameItemUIEntity implements MultiItemEntity {
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_SINGLE_IMAGE = 1;
    public static final int TYPE_MULTI_IMAGE = 2;
    public static final int TYPE_PLAYING = 3;//正在游戏中设置一个特殊的type

    private int entityType;

    private List<JServerImage> banner;
    /**
     * Starts as an empty list so callers can add items without a null check; setGameItems may
     * replace it with any list, including null.
     */
    private List<IndexConfigImg> gameItems = new ArrayList<>();

    /**
     * Leaves entityType at 0, so the row reports TYPE_BANNER until setEntityType is called.
     */
    public GameItemUIEntity() {
    }

    public GameItemUIEntity(int type) {
        this.entityType = type;
    }

    public List<JServerImage> getBanner() {
        return banner;
    }

    public void setBanner(List<JServerImage> banner) {
        this.banner = banner;
    }

    public List<IndexConfigImg> getGameItems() {
        return gameItems;
    }

    public void setGameItems(List<IndexConfigImg> gameItems) {
        this.gameItems = gameItems;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    @Override
    public int getItemType() {
        return entityType;
    }
}
