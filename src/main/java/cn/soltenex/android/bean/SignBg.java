/*
 * Holds text and image strings for a sign-in screen: a title, picture strings for the title, top,
 * award, bottom, two buttons, adornment and rules, a bbPic, and cpm and aRule strings. Every field
 * is a String that starts null, and the accessors only store and return them.
 */
package cn.soltenex.android.bean;

public class SignBg {
    private String title;
    private String titlePic;
    private String topPic;
    private String awardPic;
    private String bottomPic;
    /**
     * butPic and butPic2 are independent; nothing here falls back from one to the other.
     */
    private String butPic;
    private String butPic2;
    private String cpm;
    private String adornPic;
    private String rulePic;
    private String bbPic;
    /**
     * Its accessors are named getaRule and setaRule, keeping the lowercase first letter, so any
     * lookup by method name must use that exact spelling.
     */
    private String aRule;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getButPic2() {
        return butPic2;
    }

    public void setButPic2(String butPic2) {
        this.butPic2 = butPic2;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public String getTitlePic() {
        return titlePic;
    }

    public void setTitlePic(String titlePic) {
        this.titlePic = titlePic;
    }

    public String getTopPic() {
        return topPic;
    }

    public void setTopPic(String topPic) {
        this.topPic = topPic;
    }

    public String getAwardPic() {
        return awardPic;
    }

    public void setAwardPic(String awardPic) {
        this.awardPic = awardPic;
    }

    public String getBottomPic() {
        return bottomPic;
    }

    public void setBottomPic(String bottomPic) {
        this.bottomPic = bottomPic;
    }

    public String getButPic() {
        return butPic;
    }

    public void setButPic(String butPic) {
        this.butPic = butPic;
    }

    public String getAdornPic() {
        return adornPic;
    }

    public void setAdornPic(String adornPic) {
        this.adornPic = adornPic;
    }

    public String getRulePic() {
        return rulePic;
    }

    public void setRulePic(String rulePic) {
        this.rulePic = rulePic;
    }

    public String getBbPic() {
        return bbPic;
    }

    public void setBbPic(String bbPic) {
        this.bbPic = bbPic;
    }

    public String getaRule() {
        return aRule;
    }

    public void setaRule(String aRule) {
        this.aRule = aRule;
    }
}
