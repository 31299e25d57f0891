package cn.soltenex.android.bean;

/**
 * Region answer of region.php / ip.php: the province and city the client is in, and for ip.php
 * the operator (isp) of the address.
 */
public class AddressBean {
    private String province;
    private String city;
    private String isp;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getIsp() {
        return isp;
    }
}
