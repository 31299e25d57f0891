/*
 * Holds one map marker: a center point kept as a list of floats, the game server it refers to, and
 * a city name, exposed through plain getters and setters.
 */
package cn.soltenex.android.views.map.bean;

import cn.soltenex.android.bean.JGameServer;

import java.util.List;

//标注点
public class PunctuationDataInfo {

    /**
     * center and cityName are public, so callers can read or set them directly as well as through
     * the accessors.
     */
    public List<Float> center ;
    private JGameServer gameServer;
    public String cityName;

    public List<Float> getCenter() {
        return center;
    }

    public void setCenter(List<Float> center) {
        this.center = center;
    }

    public JGameServer getGameServer() {
        return gameServer;
    }

    public void setGameServer(JGameServer gameServer) {
        this.gameServer = gameServer;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
