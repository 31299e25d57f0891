package cn.soltenex.android.bean;

/**
 * All fields are public and have no defaults, so the ints read 0 and the strings read null until
 * they are set.
 */
public class UserGameVKey {
    // "focus_01", //控件的唯一标识 示例:framelayout 所在的游戏id
    public String name;
    // "gameid": "23660", //游戏id
    public int game_id;
    //"key_desc": {json:[{ //游戏按钮布局
    public String json;
    // "keypos_id": 1, //默认原始布局标识
    public int keypos_id;
    // "keypos_type_id": 1, //布局类型id 1默认系统 2.默认官方 3.自有
    public int keypos_type_id;
    // "hot_id" : 1 ,//布局热度id
    public int hot_id;
    // "hot_name" : "点赞最高", //布局热度名称
    public String hot_name;
    @Override
    public String toString() {
        return "UserGameVKey{" +
                "name='" + name + '\'' +
                ", game_id=" + game_id +
                ", json='" + json + '\'' +
                ", keypos_id=" + keypos_id +
                ", keypos_type_id=" + keypos_type_id +
                ", hot_id=" + hot_id +
                ", hot_name='" + hot_name + '\'' +
                '}';
    }
}
