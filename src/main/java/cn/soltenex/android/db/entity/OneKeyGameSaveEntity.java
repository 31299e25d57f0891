/*
 * Holds one saved game login: game, area, character, account and credentials plus use flags, path,
 * login type and alias. The two password setters encrypt their input with EncryptUtils under a
 * fixed key and store the Base64 text, while getPwd and getSpwd return that stored text.
 * getDecrypt is the matching decrypt. The full constructor assigns pwd and spwd directly, so it
 * expects values that are already in stored form.
 */
package cn.soltenex.android.db.entity;

import com.blankj.utilcode.util.EncryptUtils;

public class OneKeyGameSaveEntity {


    /**
     * Nullable key, separate from gameId.
     */
    private Long id;

    private long gameId;
    private     String name;
    private     int type;       //游戏分类
    private      String        bigArea;        //大区名称搜索用
    private     String        area;   // 服务器
    private     String        clothing;      //角色名
    private     String        account;      //游戏账号
    private     String        pwd;      //游戏密码 DES加密
    /**
     * spwd is handled like pwd: its setter stores the encrypted form.
     */
    private String  spwd;
    private int isUse; // 是否在最近在使用（1是, 0否）
    private long update;


    // 模拟器存档路径
    private String platformPath;

    //登录方式
    private int loginType;

    private String logincode;

    private   int key=0;    //分靠键数字

    private String alias; // 存档别名




    /**
     * Sets loginType and key to 0, the same values Java would give them anyway.
     */
    public OneKeyGameSaveEntity() {
        loginType=0;
        key=0;

    }

    /**
     * After update the order is alias, loginType, platformPath, logincode, key, unlike the field
     * order; pwd and spwd are copied as given, with no encryption.
     */
    public OneKeyGameSaveEntity(Long id, long gameId, String name, int type,
            String bigArea, String area, String clothing, String account,
            String pwd, String spwd, int isUse, long update, String alias,
            int loginType, String platformPath, String logincode, int key) {
        this.id = id;
        this.gameId = gameId;
        this.name = name;
        this.type = type;
        this.bigArea = bigArea;
        this.area = area;
        this.clothing = clothing;
        this.account = account;
        this.pwd = pwd;
        this.spwd = spwd;
        this.isUse = isUse;
        this.update = update;
        this.alias = alias;
        this.loginType = loginType;
        this.platformPath = platformPath;
        this.logincode = logincode;
        this.key = key;
    }

    /**
     * Null or empty input returns an empty string, not null. Otherwise the input's bytes are read
     * as Base64, decrypted with the same key literal and transformation the setters use, and
     * turned back into a String with the platform charset. A round trip such as setPwd("abc") then
     * getDecrypt(getPwd()) gives back "abc".
     */
    public   static String getDecrypt(String str){
        if(str!=null&&!str.isEmpty()) {
            byte[] passwordBytes = str.getBytes();
            byte[] keyBytes = "YOUR_KEY".getBytes();
            return new String(EncryptUtils.decryptBase64AES(passwordBytes,  keyBytes,  "DES" ,  null));
        }
        return "";
    }
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBigArea() {
        return bigArea;
    }

    public void setBigArea(String bigArea) {
        this.bigArea = bigArea;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getClothing() {
        return clothing;
    }

    public void setClothing(String clothing) {
        this.clothing = clothing;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {

        // Null and empty values are stored unchanged, so they never reach the cipher; anything
        // else is encrypted and stored as Base64 text.
        if(pwd!=null&&!pwd.isEmpty()) {
            byte[] passwordBytes = pwd.getBytes();
            byte[] keyBytes = "YOUR_KEY".getBytes();
            this.pwd =new String( EncryptUtils.encryptAES2Base64(passwordBytes,  keyBytes,  "DES" ,  null)) ;
        }else{
            this.pwd=pwd;
        }
    }

    public String getSpwd() {
        return spwd;
    }

    public void setSpwd(String spwd) {
        // Same rule as setPwd: null and empty pass through, others are encrypted.
        if(spwd!=null&&!spwd.isEmpty()) {
            byte[] passwordBytes = spwd.getBytes();
            byte[] keyBytes = "YOUR_KEY".getBytes();
            this.spwd =new String ( EncryptUtils.encryptAES2Base64(passwordBytes,  keyBytes,  "DES" ,  null) );
        }else{
            this.spwd=spwd;
        }
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getPlatformPath() {
        return platformPath;
    }

    public void setPlatformPath(String platformPath) {
        this.platformPath = platformPath;
    }



    public String getLogincode() {
        return logincode;
    }

    public void setLogincode(String logincode) {
        this.logincode = logincode;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getIsUse() {
        return this.isUse;
    }

    public void setIsUse(int isUse) {
        this.isUse = isUse;
    }

    public long getUpdate() {
        return this.update;
    }

    public void setUpdate(long update) {
        this.update = update;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }


}
