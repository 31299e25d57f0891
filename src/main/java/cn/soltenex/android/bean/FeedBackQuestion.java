/*
 * Read-only complaint reason: a numeric id, the text shown for it, and the is_hide flag. The class
 * has no setters, so every value stays as the server sent it.
 */
package cn.soltenex.android.bean;

/**
 * Complaint reason of feedback_config.php (request 119).
 */
public class FeedBackQuestion {
    private int id;
    private String content;
    // 1 隐藏
    private int is_hide;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getIs_hide() {
        return is_hide;
    }
}
