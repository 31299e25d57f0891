/*
 * Pairs a game id with a jiaobiao_text string and can be serialized. An instance can be created
 * empty and filled by the setters, or built whole with the two-argument constructor.
 */
package cn.soltenex.android.bean;

import java.io.Serializable;

public class RoomGame implements Serializable {
    /**
     * A fixed version id lets saved instances still be read back after changes, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private int game_id;
    private String jiaobiao_text;

    /**
     * Leaves game_id at 0 and jiaobiao_text null.
     */
    public RoomGame() {
    }

    public RoomGame(int game_id, String jiaobiao_text) {
        super();
        this.game_id = game_id;
        this.jiaobiao_text = jiaobiao_text;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getJiaobiao_text() {
        return jiaobiao_text;
    }

    public void setJiaobiao_text(String jiaobiao_text) {
        this.jiaobiao_text = jiaobiao_text;
    }

    @Override
    public String toString() {
        return "RoomGame{" +
                "game_id=" + game_id +
                ", jiaobiao_text='" + jiaobiao_text + '\'' +
                '}';
    }
}
