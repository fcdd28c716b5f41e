/*
 * Static conversions between strings and int, float and java.sql.Date values, with no error
 * handling of their own: bad input surfaces as the runtime exceptions of the library calls.
 */
package com.galvavik.poker.util;

import java.sql.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TypeChange {

	/**
	 * Date转化为String
	 * 
	 * 
	 */
	public static String dateToString(Date date) {
		// java.sql.Date prints as yyyy-mm-dd, for example 2020-01-05.
		return date.toString();
	}

	/**
	 * float转化为String值
	 * 
	 * 
	 */
	public static String floatToString(float f) {
		return new Float(f).toString();
	}

	/**
	 * 一个int类型转化成String类型
	 * 
	 * 
	 */
	public static String intToString(int num) {
		String str;
		str = (new Integer(num)).toString();
		return str;
	}

	/**
	 * 判断string是否为数字
	 * 
	 * 
	 */
	public static boolean isNumber(String strNum) {

		Pattern p = Pattern.compile(null);
		Matcher m = p.matcher(strNum);
		return m.find();
	}

	/**
	 * 将String转化为Date。
	 * 
	 * 
	 * @param strDate
	 * 
	 * @return Date
	 */
	public static Date stringToDate(String strDate) {
		Date date = null;
		// Accepts only the yyyy-[m]m-[d]d form, such as "2020-1-5"; anything else throws
		// IllegalArgumentException, and null throws NullPointerException.
		date = java.sql.Date.valueOf(strDate);
		return date;
	}

	/**
	 * 将String转化为float。
	 * 
	 * @param strDate
	 * 
	 * @return float
	 */
	public static float stringToFloat(String strDate) {
		float f;
		// Float.valueOf ignores surrounding whitespace, so " 1.5 " gives 1.5f; text that is not a
		// number throws NumberFormatException.
		f = Float.valueOf(strDate);
		return f;
	}

	/**
	 * String转化为int
	 * 
	 * 
	 * @param strNum
	 * 
	 * @return int
	 */
	public static int stringTolnt(String strNum) {
		int integerResult;
		// Trims first, so " 5222 " gives 5222; "" throws NumberFormatException and null throws
		// NullPointerException. The XMPP classes parse their port property through this.
		Integer integer = Integer.valueOf(strNum.trim());
		integerResult = integer;
		return integerResult;
	}
}
