package cn.soltenex.android;

/**
 * 横屏Activity的标志接口，添加在横屏Activity的clazz后
 */
public interface LandscapeActivity {
}
