/*
 * A response wrapper that can be filled through either of two field sets: retcode, message and
 * result, or code, msg and data. getMessage and getResult merge these pairs by preferring the
 * first set and falling back to the second. The two codes are kept apart and never merged.
 */
package cn.soltenex.android.bean;

import java.io.Serializable;

public class HttpResult<T> implements Serializable {
    private int retcode=-1;
    private String message;
    private T result;

    /**
     * Like retcode, it defaults to -1, and getRetcode never falls back to this value.
     */
    private int code=-1;

    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getRetcode() {
        return retcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    //message为空时取msg
    public String getMessage() {
        // Never returns null. For example, message null and msg "ok" gives "ok", and both null
        // gives "".
        if (message!=null){
            return message;
        }
        if (msg!=null){
            return msg;
        }
        return "";
    }

    public void setMessage(String message) {
        this.message = message;
    }

    //result为空时取data
    public T getResult() {
        if (result!=null){
            return result;
        }
        if (data!=null){
            return data;
        }
        return null;
    }

    public void setResult(T result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Prints the raw fields, not the merged values that getMessage and getResult return.
        return "HttpResult{" +
                "retcode=" + retcode +
                ", message='" + message + '\'' +
                ", result=" + result +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
