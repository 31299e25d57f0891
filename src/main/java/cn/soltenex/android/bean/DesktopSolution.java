/*
 * Describes one desktop theme choice as two parallel groups of strings, an icon set and a
 * wallpaper, each with an id, name, remark and date. There is no logic beyond the accessors. Every
 * field is a String that starts as null, ids included, so ids are stored and compared as text.
 * toString puts quotes around names, remarks and dates but prints the ids without quotes, and a
 * null field shows as null.
 */
package cn.soltenex.android.bean;

public class DesktopSolution {
    /**
     * Fields have package visibility, so other classes in this package can change them without
     * going through the setters.
     */
    String icon_id;
    String icon_name;
    String icon_remark;
    String icon_date;
    String wallpaper_id;
    String wallpaper_name;
    String wallpaper_remark;
    String wallpaper_date;

    public String getIcon_id() {
        return icon_id;
    }

    public void setIcon_id(String icon_id) {
        this.icon_id = icon_id;
    }

    public String getIcon_name() {
        return icon_name;
    }

    public void setIcon_name(String icon_name) {
        this.icon_name = icon_name;
    }

    public String getIcon_remark() {
        return icon_remark;
    }

    public void setIcon_remark(String icon_remark) {
        this.icon_remark = icon_remark;
    }

    public String getIcon_date() {
        return icon_date;
    }

    public void setIcon_date(String icon_date) {
        this.icon_date = icon_date;
    }

    public String getWallpaper_id() {
        return wallpaper_id;
    }

    public void setWallpaper_id(String wallpaper_id) {
        this.wallpaper_id = wallpaper_id;
    }

    public String getWallpaper_name() {
        return wallpaper_name;
    }

    public void setWallpaper_name(String wallpaper_name) {
        this.wallpaper_name = wallpaper_name;
    }

    public String getWallpaper_remark() {
        return wallpaper_remark;
    }

    public void setWallpaper_remark(String wallpaper_remark) {
        this.wallpaper_remark = wallpaper_remark;
    }

    public String getWallpaper_date() {
        return wallpaper_date;
    }

    public void setWallpaper_date(String wallpaper_date) {
        this.wallpaper_date = wallpaper_date;
    }



    /**
     * The output is only built here and never parsed back, so changing its format does not affect
     * the stored fields.
     */
    @Override
    public String toString() {
        return "DesktopSolution{" +
                "icon_id=" + icon_id +
                ", icon_name='" + icon_name + '\'' +
                ", icon_remark='" + icon_remark + '\'' +
                ", icon_date='" + icon_date + '\'' +
                ", wallpaper_id=" + wallpaper_id +
                ", wallpaper_name='" + wallpaper_name + '\'' +
                ", wallpaper_remark='" + wallpaper_remark + '\'' +
                ", wallpaper_date='" + wallpaper_date + '\'' +
                '}';
    }
}
