/*
 * Immutable pair of two strings whose toString joins them with "=", so name "a" and value "1"
 * print as "a=1".
 */
package com.pellerel.xframe.common.bean;

/**
 * 一个名值对, 例如签名或 XML 报文里的一个参数。
 */
public class BaseNameValuePair {
    private final String name;
    private final String value;

    public BaseNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
