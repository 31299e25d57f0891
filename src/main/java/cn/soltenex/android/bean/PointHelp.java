/*
 * Holds two lists, one of PointHelpIntroduce items and one of WebFunBtn items. Neither list is
 * created here, so both stay null until their setters are called.
 */
package cn.soltenex.android.bean;

import java.util.List;

public class PointHelp {
    private List<PointHelpIntroduce> introduceM;
    private List<WebFunBtn> sourceM;

    public List<PointHelpIntroduce> getIntroduceM() {
        return introduceM;
    }

    public void setIntroduceM(List<PointHelpIntroduce> introduceM) {
        this.introduceM = introduceM;
    }

    public List<WebFunBtn> getSourceM() {
        return sourceM;
    }

    public void setSourceM(List<WebFunBtn> sourceM) {
        this.sourceM = sourceM;
    }
}
