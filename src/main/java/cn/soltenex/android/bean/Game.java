package cn.soltenex.android.bean;

/**
 * Game id and name from the game server list (packet 547).
 */
public class Game {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
