/*
 * An envelope that carries a batch of per-request log entries together with fields describing the
 * batch. The outer fields have defaults (empty strings, a fixed index_name, dev_type 1), but the
 * entry list starts as null. Callers build HttpLogItem objects, collect them in a List and pass it
 * to setHttp_log. Each item can embed a full HttpResult<String> as its response.
 */
package cn.soltenex.android.bean;

import java.util.List;

//上报接口input格式
public class HttpLog {
    /**
     * One logged request and response. Its String fields default to "" rather than null, so an
     * unset field reads as empty text.
     */
    public static class HttpLogItem{
        /**
         * Starts at -1 rather than 0, so an item whose uid was never set can be told apart from
         * one set to 0.
         */
        private int uid=-1;
    private String account="";
    private String url="";
    private String url_type="";
    private String request_time="";
    private String request_msg="";
   private int response_code;
    private String response_time="";

        /**
         * Holds the whole HttpResult object rather than its text, so all of its fields travel with
         * the item, and it stays null until setResponse_msg is called.
         */
        private HttpResult<String> response_msg;

        public int getUid() {
        return uid;
    }

        public void setUid(int uid) {
        this.uid = uid;
    }

        public String getAccount() {
        return account;
    }

        public void setAccount(String account) {
        this.account = account;
    }

        public String getUrl() {
        return url;
    }

        public void setUrl(String url) {
        this.url = url;
    }

        public String getUrl_type() {
        return url_type;
    }

        public void setUrl_type(String url_type) {
        this.url_type = url_type;
    }

        public String getRequest_time() {
        return request_time;
    }

        public void setRequest_time(String request_time) {
        this.request_time = request_time;
    }

        public String getRequest_msg() {
        return request_msg;
    }

        public void setRequest_msg(String request_msg) {
        this.request_msg = request_msg;
    }

        public int getResponse_code() {
        return response_code;
    }

        public void setResponse_code(int response_code) {
        this.response_code = response_code;
    }

        public String getResponse_time() {
        return response_time;
    }

        public void setResponse_time(String response_time) {
        this.response_time = response_time;
    }

    public HttpResult<String> getResponse_msg() {
        return response_msg;
    }

    public void setResponse_msg(HttpResult<String> response_msg) {
        this.response_msg = response_msg;
    }
}

    private String send_date="";
    /**
     * Defaults to this fixed name for every new HttpLog, and only setIndex_name changes it.
     */
    private String index_name="jyph-app_android-protocol_log";
    private int dev_type=1;
    private String log_name="";
    /**
     * Has no default, so getHttp_log returns null until setHttp_log runs. The setter keeps the
     * caller's list reference, so later changes to that list show up here.
     */
    private List<HttpLogItem> http_log;

    public String getSend_date() {
        return send_date;
    }

    public void setSend_date(String send_date) {
        this.send_date = send_date;
    }

    public String getIndex_name() {
        return index_name;
    }

    public void setIndex_name(String index_name) {
        this.index_name = index_name;
    }

    public int getDev_type() {
        return dev_type;
    }

    public void setDev_type(int dev_type) {
        this.dev_type = dev_type;
    }

    public String getLog_name() {
        return log_name;
    }

    public void setLog_name(String log_name) {
        this.log_name = log_name;
    }

    public List<HttpLogItem> getHttp_log() {
        return http_log;
    }

    public void setHttp_log(List<HttpLogItem> http_log) {
        this.http_log = http_log;
    }
}
