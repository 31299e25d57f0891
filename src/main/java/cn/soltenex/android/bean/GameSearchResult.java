package cn.soltenex.android.bean;

/**
 * Search hit: a game name, its path and its type.
 */
public class GameSearchResult {
    private String gameName;
    private String gamePath;
    private int type;

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGamePath() {
        return gamePath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
