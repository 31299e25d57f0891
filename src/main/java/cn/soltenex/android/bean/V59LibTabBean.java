package cn.soltenex.android.bean;

/**
 * Game library tab of v59LibTabs.php (request 285).
 */
public class V59LibTabBean {
    private String name;

    public String getName() {
        return name;
    }
}
