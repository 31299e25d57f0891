/*
 * Declares native methods whose bodies come from native code; jilogInit takes an application id,
 * client secret, server host and port, log level, and log file name and size, while test has an
 * empty body.
 */
package cn.soltenex.android.log;

public class JiLog {
    public native void jilogInit(String application_id, String client_secret, String server_host, int server_port,
                                 int log_level, String log_file_name, int log_file_size);
    public native void jilogDestory();
    public native void jilogWrite(int log_level, String module, String msg);
    public native String jilogGetList(String token);
    public native int jilogSendELK(String server_host, String index_key, String cloud_id,
                                    int server_port, int timeout, String app_token, String token, boolean ssl);

    public static void test(){
    }
}
