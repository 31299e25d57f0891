package cn.soltenex.android.bean;

import java.io.Serializable;

/**
 * Request to open the key editor for a result (JAnalogButtonActivity.start): the editor shows
 * object as its title and search word, and the chosen layout goes back to aClass as JSON under
 * resultVal, with type under resultKey.
 */
public class JIForResultIMEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    // startActivityForResult 的请求码
    private int intentResultCode;
    // 目标对象（游戏名等），显示并用来搜索热门按键
    private Serializable object;
    // 结果返回到的界面
    private Class<?> aClass;
    private String resultKey;
    private String resultVal;
    private int type;
    // 房间编辑：只能选择，不能新建
    private boolean roomEdit;

    public JIForResultIMEntity(int intentResultCode, Serializable object, Class<?> aClass,
                               String resultKey, String resultVal, int type, boolean roomEdit) {
        this.intentResultCode = intentResultCode;
        this.object = object;
        this.aClass = aClass;
        this.resultKey = resultKey;
        this.resultVal = resultVal;
        this.type = type;
        this.roomEdit = roomEdit;
    }

    public int getIntentResultCode() {
        return intentResultCode;
    }

    public Serializable getObject() {
        return object;
    }

    public Class<?> getaClass() {
        return aClass;
    }

    public String getResultKey() {
        return resultKey;
    }

    public String getResultVal() {
        return resultVal;
    }

    public int getType() {
        return type;
    }

    public boolean isRoomEdit() {
        return roomEdit;
    }
}
