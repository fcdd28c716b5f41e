/*
 * Time helpers: a rough duration label, the current date-time as text, and inclusive range checks.
 * The range check tests whether the current hour and minute fall within the start and end times
 * read from ResourceConfigHelper.
 */
package app.common;

import app.config.ResourceConfigHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	
	public static String formatDuration(int durationInSeconds) {
		String time = null;
		// Bounds are strict and the division truncates: 86400 s gives 24小时, 90000 s gives 1天, and
		// under 60 s gives 0分钟.
		if (durationInSeconds > 24*60*60) {
			time = durationInSeconds / (24*60*60) + "天";
		}else if (durationInSeconds > 60*60) {
			time = durationInSeconds / (60*60) + "小时";
		}else {
			time = durationInSeconds / 60 + "分钟";
		}
		return time;
	}	
	
	/** 当前日期时间字符串 */
	public static String currentDateTimeString() {
		StringBuilder dt = new StringBuilder();
		Calendar now = Calendar.getInstance();
		// MONTH is zero-based, hence the +1. Fields are not zero-padded.
		dt.append(now.get(Calendar.YEAR)).append("-")
		.append((now.get(Calendar.MONTH) + 1)).append("-")
		.append(now.get(Calendar.DAY_OF_MONTH)).append(" ")
		.append(now.get(Calendar.HOUR_OF_DAY)).append(":")
		.append(now.get(Calendar.MINUTE)).append(":")
		.append(now.get(Calendar.SECOND));
		return dt.toString();
	}

	/**
	 * 判断指定时间是否在一个范围时间段内
	 * 
	 * @param nowTime
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	public static boolean isBetween(Date nowTime, Date beginTime, Date endTime) {
		// Both ends count as inside. Otherwise the time must be strictly after begin and before
		// end, so a window whose end is earlier than its start holds only its two endpoints.
		if (nowTime.getTime() == beginTime.getTime()
				|| nowTime.getTime() == endTime.getTime()) {
			return true;
		}
		Calendar date = Calendar.getInstance();
		date.setTime(nowTime);

		Calendar begin = Calendar.getInstance();
		begin.setTime(beginTime);

		Calendar end = Calendar.getInstance();
		end.setTime(endTime);

		if (date.after(begin) && date.before(end)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断当前时间（时分）是否在配置的开始与结束时间之间。
	 * @return boolean型
	 */
	public static boolean isInQuietHours() {
		try {
			SimpleDateFormat df = new SimpleDateFormat("HHmm");// 设置日期格式
			// Formatting and then parsing with HHmm drops the date, so all three values fall on
			// the same day and only hour and minute are compared. A config value that fails to
			// parse gives false.
			String now = df.format(new Date());
			return TimeUtils.isBetween(df.parse(now), df.parse(ResourceConfigHelper.getPkGovernmentStartTime()),
					df.parse(ResourceConfigHelper.getPkGovernmentEndTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String now() {
		return currentDateTimeString();
	}

	public static boolean isInTimeWindow() {
		return isInQuietHours();
	}
}
