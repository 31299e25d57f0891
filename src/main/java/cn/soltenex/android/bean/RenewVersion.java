/*
 * Read-only update answer holding a download link and a content text, filled from outside because
 * it has no setters.
 */
package cn.soltenex.android.bean;

/**
 * Answer of renew_version.php / renew_update.php.
 */
public class RenewVersion {
    private String downloadLink;
    private String content;

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getContent() {
        return content;
    }
}
