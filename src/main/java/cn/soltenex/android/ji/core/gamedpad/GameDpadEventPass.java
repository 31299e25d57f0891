/*
 * Mutable holder for one pad event: code, action type, x/y, trigger, preset ids.
 */
package cn.soltenex.android.ji.core.gamedpad;

/**
 * 摇杆控制器坐标实体
 *
 */
public class GameDpadEventPass {
    public int packid = 7;
    public int eventCode;
    public int actionType;
    public float x;
    public float y;
    public int version = 1;
    public float trigger;
}
