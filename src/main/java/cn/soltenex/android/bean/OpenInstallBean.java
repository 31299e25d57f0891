/*
 * Holds one presentor string, which stays null until setPresentor is called.
 */
package cn.soltenex.android.bean;

/**
 * openInstall请求实体对象
 */
public class OpenInstallBean {
    private String presentor;

    public String getPresentor() {
        return presentor;
    }

    public void setPresentor(String presentor) {
        this.presentor = presentor;
    }
}
