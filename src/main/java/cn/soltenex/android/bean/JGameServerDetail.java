/*
 * Read-only location of a game server room: its province, its city and a note on example games. It
 * implements Serializable so it can be passed whole as one object.
 */
package cn.soltenex.android.bean;

import java.io.Serializable;

/**
 * Location of a game server room, parsed from the detail JSON of packet 1092.
 */
public class JGameServerDetail implements Serializable {
    /**
     * The fixed version id keeps serialized copies compatible as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String province;
    private String city;
    // 机房示例游戏说明
    private String game_example;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getGame_example() {
        return game_example;
    }

    /**
     * Gives a debug string. Each text field is quoted, so a null value prints as null inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "JGameServerDetail{" +
                "province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", game_example='" + game_example + '\'' +
                '}';
    }
}
