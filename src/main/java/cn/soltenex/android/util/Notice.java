/*
 * Plays the default notification ringtone and vibrates the device, each only when its cached flag
 * allows it. Both flags are read from ACache through the application instance and default to true
 * when nothing has been stored under their key.
 */
package cn.soltenex.android.util;

import android.app.Service;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.cache.ACache;

public class Notice {
	/**
	 * Cache keys for the two on/off flags; changing either string makes previously stored choices
	 * unreadable, so they fall back to true.
	 */
	private static final String NOTICE_PLAY_RING_TONE = "__play_RING_TONE";
	private static final String NOTICE_VIBRATE_MOBILE = "___vibrate_mobile";

	public static boolean getPlayRingTone() {
		return ACache.get(JiLibApplication.getInstance())
				.getAsBoolean(NOTICE_PLAY_RING_TONE, true);
	}

	public static boolean getVibrateMobile() {
		return ACache.get(JiLibApplication.getInstance())
				.getAsBoolean(NOTICE_VIBRATE_MOBILE, true);
	}

	public static void playRingTone(Context context) {
		if (getPlayRingTone()) {
			Uri notification = RingtoneManager.getActualDefaultRingtoneUri(
					context, RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(context, notification);
			r.play();
		}
	}

	public static void vibrateMobile(Context context) {
		if (getVibrateMobile()) {
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Service.VIBRATOR_SERVICE);
			long[] pattern = { 0, 280, 80, 220 }; // 停止 开启 停止 开启
			// The pattern waits 0 ms, vibrates 280 ms, pauses 80 ms, then vibrates 220 ms; repeat
			// index -1 plays it once instead of looping.
			vibrator.vibrate(pattern, -1);
		}
	}
}
