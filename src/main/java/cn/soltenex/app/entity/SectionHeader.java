/*
 * Package-private holder with a single boolean flag, hasSecond.
 */
package cn.soltenex.app.entity;

class SectionHeader {
    boolean hasSecond;
}
