/*
 * Serializable card offer carrying an image URL, a user type and a nested Card with id, title,
 * money text and package config. String fields start empty, but card starts null, so toString
 * prints card=null until one is set.
 */
package cn.soltenex.android.bean;

import java.io.Serializable;

public class WelfareCardInfo implements Serializable {
    public String pic_url = "";
    public int user_type;
    public Card card;

    @Override
    public String toString() {
        return "WelfareCardInfo{" +
                "pic_url='" + pic_url + '\'' +
                ", user_type=" + user_type +
                ", card=" + card +
                '}';
    }

    /**
     * Static nested, so a Card serializes without any outer instance.
     */
    public static class Card implements Serializable {
        public long id;
        public String title = "";
        public String money = "";
        public int package_config;

        @Override
        public String toString() {
            return "Card{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", money='" + money + '\'' +
                    ", package_config=" + package_config +
                    '}';
        }
    }
}
