/*
 * Holds a tab's integer id and name in two private fields.
 */
package cn.soltenex.app.entity;

public class GameTabEntity {
    private int id;
    private String name;
}
