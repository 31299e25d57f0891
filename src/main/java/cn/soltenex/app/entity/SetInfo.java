/*
 * Carries one public integer field, card_id, with no accessors.
 */
package cn.soltenex.app.entity;

public class SetInfo {
    public int card_id;
}
