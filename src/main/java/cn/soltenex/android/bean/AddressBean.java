package cn.soltenex.android.bean;

/**
 * Region answer of region.php / ip.php: the province and city the client is in.
 */
public class AddressBean {
    private String province;
    private String city;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
