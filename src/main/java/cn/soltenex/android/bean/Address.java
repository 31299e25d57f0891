package cn.soltenex.android.bean;

/**
 * Delivery address kept as JSON in address_config.txt and used to fill in prize exchanges.
 */
public class Address {
    // 收货人
    private String name;
    // 联系电话
    private String phone;
    // 收货地址
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
