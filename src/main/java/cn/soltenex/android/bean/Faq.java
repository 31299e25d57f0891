package cn.soltenex.android.bean;

/**
 * One question and answer of problems.php (request 65).
 */
public class Faq {
    private String ask;
    private String answer;

    public String getAsk() {
        return ask;
    }

    public String getAnswer() {
        return answer;
    }
}
