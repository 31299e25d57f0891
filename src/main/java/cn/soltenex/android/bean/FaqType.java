package cn.soltenex.android.bean;

import java.io.Serializable;

/**
 * FAQ class of ask_classify.php (request 120), passed whole to JFaqActivity.
 */
public class FaqType implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
