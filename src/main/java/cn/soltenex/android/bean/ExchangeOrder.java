/*
 * Read-only exchange record: a title, a type, an exchange time, the recipient's name, phone and
 * address, courier details and a message. There is no constructor and no setter, so nothing in the
 * class changes a field after the server answer fills it.
 */
package cn.soltenex.android.bean;

/**
 * One exchange record of changeQuery.php (request 83).
 */
public class ExchangeOrder {
    private String title;
    // 1 实物
    private int type;
    // 兑换时间
    private String creteTime;
    private String consigneeName;
    private String consigneePhone;
    private String consigneeAdd;
    // 快递公司
    private String courier;
    // 快递单号
    private String courierNumber;
    // 1 已填快递单号
    private int fill;
    // 兑换码等信息
    private String message;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * The time comes back as the text the server sent. It is not parsed. The getter keeps the
     * field's spelling.
     */
    public String getCreteTime() {
        return creteTime;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public String getConsigneeAdd() {
        return consigneeAdd;
    }

    public String getCourier() {
        return courier;
    }

    public String getCourierNumber() {
        return courierNumber;
    }

    public int getFill() {
        return fill;
    }

    public String getMessage() {
        return message;
    }
}
