package cn.soltenex.android.bean;

/**
 * Answer of the points tip request. No caller reads a field of it.
 */
public class IntegralTip {
}
