/*
 * Holds one notice message: an id, a title, a type byte, the text, the sender, a reword_mode byte
 * with a reword_num count, and an extra_text string. It implements Serializable, so instances can
 * be written with standard Java serialization or passed wherever a Serializable is required. The
 * accessors store and return values unchanged.
 */
package cn.soltenex.android.bean;

import java.io.Serializable;

/**
 * 奖励消息
 */
public class RewordNotice implements Serializable {

    /**
     * No serialVersionUID is declared, so the version id is computed from the class shape and
     * changes whenever fields are added or removed.
     */
    private int message_id;
    private String message_title;
    /**
     * The byte fields here and at reword_mode hold only -128 to 127, so callers passing an int
     * value must cast it first.
     */
    private byte message_type;
    private String message_text;
    private String sender;
    private byte reword_mode;
    private int reword_num;
    private String extra_text;

    public int getMessage_id() {
        return message_id;
    }

    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }

    public String getMessage_title() {
        return message_title;
    }

    public void setMessage_title(String message_title) {
        this.message_title = message_title;
    }

    public byte getMessage_type() {
        return message_type;
    }

    public void setMessage_type(byte message_type) {
        this.message_type = message_type;
    }

    public String getMessage_text() {
        return message_text;
    }

    public void setMessage_text(String message_text) {
        this.message_text = message_text;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public byte getReword_mode() {
        return reword_mode;
    }

    public void setReword_mode(byte reword_mode) {
        this.reword_mode = reword_mode;
    }

    public int getReword_num() {
        return reword_num;
    }

    public void setReword_num(int reword_num) {
        this.reword_num = reword_num;
    }

    public String getExtra_text() {
        return extra_text;
    }

    public void setExtra_text(String extra_text) {
        this.extra_text = extra_text;
    }

    @Override
    public String toString() {
        // Quotes each string field, and a null prints as 'null'.
        return "RewordNotice{" +
                "message_id=" + message_id +
                ", message_title='" + message_title + '\'' +
                ", message_type=" + message_type +
                ", message_text='" + message_text + '\'' +
                ", sender='" + sender + '\'' +
                ", reword_mode=" + reword_mode +
                ", reword_num=" + reword_num +
                ", extra_text='" + extra_text + '\'' +
                '}';
    }
}
