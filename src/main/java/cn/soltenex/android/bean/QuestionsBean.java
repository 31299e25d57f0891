/*
 * Carries a set of questions together with one award description, made of a type, a unit and a
 * count, that covers the whole set. Each ContentBean pairs an ask text and a type string with one
 * c_answer and two w_answer strings. Values are only stored and returned; nothing here checks
 * them.
 */
package cn.soltenex.android.bean;

import java.util.List;

public class QuestionsBean {

    private int awardType;
    private String awardUnit;
    private int awardNum;
    /**
     * Stays null until setContent is called. The list passed in is kept by reference, so later
     * changes to it show through getContent.
     */
    private List<ContentBean> content;

    public int getAwardType() {
        return awardType;
    }

    public void setAwardType(int awardType) {
        this.awardType = awardType;
    }

    public String getAwardUnit() {
        return awardUnit;
    }

    public void setAwardUnit(String awardUnit) {
        this.awardUnit = awardUnit;
    }

    public int getAwardNum() {
        return awardNum;
    }

    public void setAwardNum(int awardNum) {
        this.awardNum = awardNum;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * Static nested, so it can be built without a QuestionsBean instance.
     */
    public static class ContentBean {

        private String ask;
        private String type;
        /**
         * Each question has exactly one c_answer slot and two w_answer slots; supporting more
         * options means adding fields here.
         */
        private String c_answer;
        private String w_answer1;
        private String w_answer2;

        public String getAsk() {
            return ask;
        }

        public void setAsk(String ask) {
            this.ask = ask;
        }

        public String getC_answer() {
            return c_answer;
        }

        public void setC_answer(String c_answer) {
            this.c_answer = c_answer;
        }

        public String getW_answer1() {
            return w_answer1;
        }

        public void setW_answer1(String w_answer1) {
            this.w_answer1 = w_answer1;
        }

        public String getW_answer2() {
            return w_answer2;
        }

        public void setW_answer2(String w_answer2) {
            this.w_answer2 = w_answer2;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
