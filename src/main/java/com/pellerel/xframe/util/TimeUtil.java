/*
 * Parses, formats and compares date-time strings in a fixed year-month-day hour:minute:second
 * shape under the China locale. The two millisecond parsers differ only in the hour field: kk
 * takes hours 1–24 and HH takes 0–23, and each elapsed-time method pairs with one of them. A fresh
 * SimpleDateFormat is made on every call, so no formatter is shared across threads. Parse failures
 * become 0 or the raw input rather than thrown exceptions.
 */
package com.pellerel.xframe.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class TimeUtil {
	
	/**
	 * 判断是否在一个时间范围内
	 */
	public static boolean belongCalendar(Date nowTime, Date beginTime, Date endTime) {
		Calendar date = Calendar.getInstance();
		date.setTime(nowTime);

		Calendar begin = Calendar.getInstance();
		begin.setTime(beginTime);

		Calendar end = Calendar.getInstance();
		end.setTime(endTime);

		// Both bounds are exclusive, so a time equal to begin or to end returns false.
		if (date.after(begin) && date.before(end)) {
			Timber.d("处于开始时间之后，和结束时间之前的判断");
			return true;
		}
		Timber.d("没有 处于开始时间之后，和结束时间之前的判断");
		return false;
	}
	
	public static long getTimeMillis(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.CHINA);
		Date date = null;
		try {
			date = format.parse(time);
			return date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached only when parsing fails, and 0 cannot be told apart from the epoch itself.
		return 0;
	}
	
	public static long getTimeMillisHH(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		Date date = null;
		try {
			date = format.parse(time);
			return date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 计算结束时间 为用时
	 * 
	 * @param startTime
	 *            "2015-4-1 14:52:20"
	 * @param endTime
	 *            "2015-4-1 14:52:37"
	 */
	public static long getTimeSExpend(String startTime, String endTime) {
		long startMillis = getTimeMillis(startTime);
		long endMillis = getTimeMillis(endTime);

		// For the example above, 14:52:20 to 14:52:37 gives 17000. If one side fails to parse it
		// counts as 0, so the result becomes roughly a full epoch timestamp.
		return (endMillis - startMillis);
	}

	public static long getTimeSExpendHH(String startTime, String endTime) {
		long startMillis = getTimeMillisHH(startTime);
		long endMillis = getTimeMillisHH(endTime);

		return (endMillis - startMillis);

	}

	public static String getNowTimeStr() {
		Date now = new Date();
		return new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.CHINA).format(now);
	}
	
	public static String getNowTimeYMDStr() {
		Date now = new Date();
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now);
	}
	
	/**
	 * 获取友好的时间显示。
	 * 刚刚
	 * 5分钟前
	 * 3小时前
	 * 2天前
	 * 1周前
	 * 4个月前
	 * 1年前
	 * 解析失败时原样返回。
	 * 
	 * @param timeRaw
	 *            yyyy-MM-dd kk:mm:ss
	 */
	public static String getFriendlyTime(String timeRaw) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.CHINA);
			Date time = sdf.parse(timeRaw);
			Date now = new Date();

			// Integer division drops the sub-second part; a time in the future or exactly now
			// gives seconds <= 0.
			long seconds = (now.getTime() - time.getTime()) / 1000;
			if (seconds <= 0) {
				// 未来哟，就完整显示好了。
				String showRet = time.toLocaleString();
				return showRet;
			} else if (seconds / 31536000 > 0) {
				return seconds / 31536000 + "年前";
			} else if (seconds / 2592000 > 0) {
				return seconds / 2592000 + "个月前";
			} else if (seconds / 604800 > 0) {
				return seconds / 604800 + "周前";
			} else if (seconds / 86400 > 0) {
				return seconds / 86400 + "天前";
			} else if (seconds / 3600 > 0) {
				return seconds / 3600 + "小时前";
			} else if (seconds / 60 > 0) {
				return seconds / 60 + "分钟前";
			} else {
				return "刚刚";
			}
		} catch (Exception ex) {
			return timeRaw;
		}
	}
	
}
