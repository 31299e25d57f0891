/*
 * Carries one recharge order's details as strings: ids, user and server names, amounts, payment
 * channel and bank references, times, states, a remark, the payer and a nonce string. Each field
 * has a FieldMeta order from 0 to 22, one per field with no gaps or repeats, which fixes a field
 * sequence for anything reading the annotation. The accessors pass values in and out with no
 * parsing, and toString prints every field in that same order.
 */
package cn.soltenex.android.bean.response;

import com.pellerel.xframe.common.bean.FieldMeta;

//充值订单详情
public class ResOrderDetail {
    /**
     * Orders run consecutively from 0. A new field can take 23 to keep the existing sequence;
     * reusing a number would tie two fields in any ordering by this value.
     */
    @FieldMeta(order = 0)
    private String orderId;//订单号
    @FieldMeta(order = 1)
    private String orderTitle;//订单标题

    @FieldMeta(order = 2)
    private String uid;//用户id

    @FieldMeta(order = 3)
    private String nickName;//  昵称
    @FieldMeta(order = 4)
    private String accountName;//  账号
    @FieldMeta(order = 5)
    private String serverid;//区服id

    @FieldMeta(order = 6)
    private String serverName;//区服名称

    /**
     * rechargeType and rechargeWay are both described as the recharge method. The first holds 0 or
     * 1 for official account or personal centre, the second 0 or 1 for WeChat or Alipay, both as
     * text, so comparisons are against "0" or "1".
     */
    @FieldMeta(order = 7)
    private String rechargeType;//充值方式   0公众号充值; 1个人中心充值

    /**
     * Amounts are strings that nothing here parses, so rechargeValue and rechargeCoupon keep
     * whatever formatting was set.
     */
    @FieldMeta(order = 8)
    private String rechargeValue;//  充值金额

    @FieldMeta(order = 9)
    private String rechargeCoupon;//  优惠券金额

    @FieldMeta(order = 10)
    private String rechargeWay;//    充值方式    0 微信 1 支付宝
    /**
     * BankId, TrxId, BankOrderId, Payer and Noncestr start with capitals, while their accessors
     * use the usual form such as getBankId. Field-name and accessor-name mappings therefore see
     * different keys.
     */
    @FieldMeta(order = 11)
    private String BankId;//    银行ID
    @FieldMeta(order = 12)
    private String TrxId;//银行流水号
    /**
     * Its meaning depends on rechargeWay: a prepay id for WeChat, or an id for Alipay.
     */
    @FieldMeta(order = 13)
    private String BankOrderId;//微信：预支付id 支付宝：,id
    @FieldMeta(order = 14)
    private String cardNo;//  卡号
    /**
     * The order, pay and arrival times are plain strings; no format is parsed or checked.
     */
    @FieldMeta(order = 15)
    private String orderTime;//  下单时间
    @FieldMeta(order = 16)
    private String payTime;  //  支付时间
    @FieldMeta(order = 17)
    private String toAccountTime;//到账时间

    /**
     * Codes are text: "1" success, "2" failed, "3" processing. No enum or check rules out other
     * values.
     */
    @FieldMeta(order = 18)
    private String payState;// 付款状态   1:成功; 2:失败; 3:处理中
    /**
     * Despite its name, this is a voucher kind (3, 2 or 1 per the comment); the payment outcome is
     * in payState.
     */
    @FieldMeta(order = 19)
    private String state;//代金券类型    3 代金券 2 优惠券 1 玩巧币
    @FieldMeta(order = 20)
    private String emark;//  充值备注
    @FieldMeta(order = 21)
    private String Payer;//    充值会员id
    @FieldMeta(order = 22)
    private String Noncestr;//自有充值的字符串

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(String rechargeType) {
        this.rechargeType = rechargeType;
    }

    public String getRechargeValue() {
        return rechargeValue;
    }

    public void setRechargeValue(String rechargeValue) {
        this.rechargeValue = rechargeValue;
    }

    public String getRechargeCoupon() {
        return rechargeCoupon;
    }

    public void setRechargeCoupon(String rechargeCoupon) {
        this.rechargeCoupon = rechargeCoupon;
    }

    public String getRechargeWay() {
        return rechargeWay;
    }

    public void setRechargeWay(String rechargeWay) {
        this.rechargeWay = rechargeWay;
    }

    public String getBankId() {
        return BankId;
    }

    public void setBankId(String bankId) {
        BankId = bankId;
    }

    public String getTrxId() {
        return TrxId;
    }

    public void setTrxId(String trxId) {
        TrxId = trxId;
    }

    public String getBankOrderId() {
        return BankOrderId;
    }

    public void setBankOrderId(String bankOrderId) {
        BankOrderId = bankOrderId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getToAccountTime() {
        return toAccountTime;
    }

    public void setToAccountTime(String toAccountTime) {
        this.toAccountTime = toAccountTime;
    }

    public String getPayState() {
        return payState;
    }

    public void setPayState(String payState) {
        this.payState = payState;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getEmark() {
        return emark;
    }

    public void setEmark(String emark) {
        this.emark = emark;
    }

    public String getPayer() {
        return Payer;
    }

    public void setPayer(String payer) {
        Payer = payer;
    }

    public String getNoncestr() {
        return Noncestr;
    }

    public void setNoncestr(String noncestr) {
        Noncestr = noncestr;
    }

    /**
     * Quotes every value, so a null field prints as 'null'. The output includes uid, names, card
     * number and bank references exactly as stored.
     */
    @Override
    public String toString() {
        return "ResOrderDetail{" +
                "orderId='" + orderId + '\'' +
                ", orderTitle='" + orderTitle + '\'' +
                ", uid='" + uid + '\'' +
                ", nickName='" + nickName + '\'' +
                ", accountName='" + accountName + '\'' +
                ", serverid='" + serverid + '\'' +
                ", serverName='" + serverName + '\'' +
                ", rechargeType='" + rechargeType + '\'' +
                ", rechargeValue='" + rechargeValue + '\'' +
                ", rechargeCoupon='" + rechargeCoupon + '\'' +
                ", rechargeWay='" + rechargeWay + '\'' +
                ", BankId='" + BankId + '\'' +
                ", TrxId='" + TrxId + '\'' +
                ", BankOrderId='" + BankOrderId + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", payTime='" + payTime + '\'' +
                ", toAccountTime='" + toAccountTime + '\'' +
                ", payState='" + payState + '\'' +
                ", state='" + state + '\'' +
                ", emark='" + emark + '\'' +
                ", Payer='" + Payer + '\'' +
                ", Noncestr='" + Noncestr + '\'' +
                '}';
    }
}
