package com.pellerel.xframe.common.bean;

/**
 * A field's value with its FieldMeta order and name; sorting a list puts the fields in their
 * record order.
 */
public class FieldOrder implements Comparable<FieldOrder> {

    public int order;
    public String value;
    public String name;

    public FieldOrder(int order, String value, String name) {
        this.order = order;
        this.value = value;
        this.name = name;
    }

    @Override
    public int compareTo(FieldOrder other) {
        return Integer.compare(order, other.order);
    }
}
