package cn.soltenex.android.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.R;

import com.pellerel.xframe.util.NotifyUtil;

public class LineUpNotificationUtils extends ContextWrapper {

    /**
     * Static and rewritten by every constructor call, so it holds the latest instance's package
     * name plus a suffix.
     */
    public static String id_2;

    //通知的名称
    public static String name;
    /**
     * Fixed id for the top-10 notice, so a repeated notify replaces the earlier one instead of
     * adding another.
     */
    private final int notificationId = 100001;

    private NotificationManager notificationManager;
    private Context mContext;
    /**
     * One layout per instance, reused by every top-10 notice; only its message text changes
     * between calls.
     */
    private RemoteViews remoteView;

    public LineUpNotificationUtils(Context base) {
        super(base);
        mContext = base;
        id_2 = getPackageName().concat("channel_line_up");
        //通知的名称
        name = getPackageName().concat("channel_name_line_up");
        notificationManager = (NotificationManager) JiLibApplication.getInstance().getSystemService(NOTIFICATION_SERVICE);
        remoteView = new RemoteViews(getPackageName(), R.layout.layout_notifi_line_up);
    }

    /**
     * Channels exist only from Android O; on older versions nothing is created and
     * NotificationCompat ignores the channel id.
     */
    private void createNotificationChannel(String id, String name) {
        //注意了。这里channel_id和channel_name是自己命名的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    id, name, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Uses NotifyUtil number 1, while the other senders use 2 to 5. The texts say the cloud PC was
     * assigned and must be entered within 30 seconds.
     */
    public void sendLineUpEnterNotification(Class<? extends Activity> cls) {
        //发送到队时的通知
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, new Intent(this, cls), 0);

        NotifyUtil notification = new NotifyUtil(mContext, 1);

        String title = "您有一条新通知";
        String msg = "亲，您已分配云电脑成功";
        String rollingTitle = "还剩30秒来使用云电脑，未进入则取消排队哦";
        notification.notify_normal_multiline(pendingIntent, R.mipmap.icon, title, msg, rollingTitle, true, true, false);
    }

    /**
     * The body is the app name, and the rolling text says the queue turn was missed while the user
     * was offline.
     */
    public void sendLineUpEnterTimeOutNotification(Class<? extends Activity> cls) {
        //过期时的通知
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, cls), 0);

        NotifyUtil notification = new NotifyUtil(mContext, 2);

        String title = "您有一条新通知";
        String msg = JiLibApplication.appName + "";
        String rollingTitle = "由于您未在线，所以您已经错过了当前排队";
        notification.notify_normal_multiline(pendingIntent, R.mipmap.icon, title, msg, rollingTitle, true, true, false);
    }

    /**
     * For example, personNum 3 puts "您前面排队还剩3人…" into tv_msg. The channel id and name both get a
     * "_top10" suffix, and the notification is ongoing but cancels when tapped.
     */
    public void sendLineUpEnterTop10Notification(int personNum, Class<? extends Activity> cls) {
        //状态栏常驻的通知，后续需要进行处理
        String channelId = id_2.concat("_top10");
        createNotificationChannel(channelId, name.concat("_top10"));
        remoteView.setTextViewText(R.id.tv_msg, "您前面排队还剩" + personNum + "人，请及时返回" + JiLibApplication.appName + "进入云电脑哦~");

        PendingIntent backPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, cls), 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(JiLibApplication.getInstance(), channelId)
                .setSmallIcon(R.mipmap.icon)
                .setContent(remoteView)
                .setAutoCancel(true)
                .setSound(null)
                .setOngoing(true)
                .setShowWhen(true)
                .setContentIntent(backPendingIntent)
                .setOnlyAlertOnce(true)
                .setPriority(Notification.PRIORITY_MAX);

        Notification notify = builder.build();
        // The same RemoteViews is also set as the expanded view, so the large form shows the same
        // text.
        notify.bigContentView = remoteView;
        notificationManager.notify(notificationId, notify);
    }

    /**
     * Warns that the user has been away four minutes and will be logged off after one more minute.
     */
    public void sendFreeModeLeave4MinuteNotification(Class<? extends Activity> cls) {
        //免费模式离开4分钟的通知
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, cls), 0);
        NotifyUtil notification = new NotifyUtil(mContext, 3);
        String title = "您有一条新通知";
        String msg = "您已经离开了云电脑4分钟";
        String rollingTitle = "如果1分钟内不再返回云电脑，则将自动下机哦~";
        notification.notify_normal_multiline(pendingIntent, R.mipmap.icon, title, msg, rollingTitle, true, true, false);
    }

    /**
     * Reports the automatic log-off after five minutes without activity.
     */
    public void sendFreeModeLeave5MinuteNotification(Class<? extends Activity> cls) {
        //免费模式离开5分钟的通知
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, cls), 0);
        NotifyUtil notification = new NotifyUtil(mContext, 4);
        String title = "您有一条新通知";
        String msg = "系统已自动为您下机";
        String rollingTitle = "由于您5分钟未在云电脑上进行操作，系统已自动为您下机.";
        notification.notify_normal_multiline(pendingIntent, R.mipmap.icon, title, msg, rollingTitle, true, true, false);
    }

    /**
     * Unlike the fixed-text senders, the caller supplies the announcement body as msg.
     */
    public void sendNoticeNotification(CharSequence msg, Class<? extends Activity> cls) {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, cls), 0);
        NotifyUtil notification = new NotifyUtil(mContext, 5);
        notification.notify_normal_multiline(pendingIntent, R.mipmap.icon, "您有一条新公告", "公告", msg, true, true, false);
    }
}
