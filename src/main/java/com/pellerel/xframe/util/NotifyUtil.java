package com.pellerel.xframe.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts one notification of the app under the id given to the constructor, so a later one with
 * the same id replaces it while different ids stand side by side.
 */
public class NotifyUtil {

    private final Context mContext;
    private final int mNotifyId;
    private final NotificationManager mNotificationManager;

    public NotifyUtil(Context context, int notifyId) {
        mContext = context.getApplicationContext();
        mNotifyId = notifyId;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A notification whose content is shown over several lines when expanded.
     *
     * @param pendingIntent opened on tap; the notification then goes away
     * @param smallIcon     status bar icon
     * @param ticker        text announced when it arrives
     * @param title         first line
     * @param content       text below the title
     * @param sound         play the default sound
     * @param vibrate       vibrate
     * @param lights        blink the light
     */
    public void notify_normal_multiline(PendingIntent pendingIntent, int smallIcon, String ticker,
                                        String title, CharSequence content, boolean sound,
                                        boolean vibrate, boolean lights) {
        String channelId = createChannel(sound, vibrate, lights);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        int defaults = 0;
        if (sound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (lights) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        builder.setDefaults(defaults);
        mNotificationManager.notify(mNotifyId, builder.build());
    }

    /**
     * From Android O sound, vibration and light belong to the channel, so each combination gets a
     * channel of its own; before O the builder's defaults apply and the id is ignored.
     */
    private String createChannel(boolean sound, boolean vibrate, boolean lights) {
        String channelId = mContext.getPackageName() + "_notify_" + (sound ? 1 : 0) + (vibrate ? 1 : 0) + (lights ? 1 : 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && mNotificationManager.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId, "通知", NotificationManager.IMPORTANCE_HIGH);
            if (!sound) {
                channel.setSound(null, null);
            }
            channel.enableVibration(vibrate);
            channel.enableLights(lights);
            mNotificationManager.createNotificationChannel(channel);
        }
        return channelId;
    }
}
