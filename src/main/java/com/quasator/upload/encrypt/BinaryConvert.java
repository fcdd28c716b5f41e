/*
 * Converts between byte arrays and hex strings; Md5Encrypt uses byte2hex to print digests.
 */
package com.quasator.upload.encrypt;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class BinaryConvert {


	/**
	 * 二进制数组到十六进制字符串转换
	 * 
	 * @param bytes
	 *            待转换的Byte[]
	 * @return Hex [String]
	 */
	public static String byte2hex(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF maps a negative byte into 0–255, e.g. -1 gives "ff", not
			// "ffffffff". A single digit gets a leading zero, so each byte takes two characters.
			String tmp = Integer.toHexString(0xFF & bytes[i]);
			if (tmp.length() == 1) {
				builder.append("0" + tmp);
			} else {
				builder.append(tmp);
			}

		}
		// e.g. {10, -1} gives "0AFF".
		return builder.toString().toUpperCase();

	}


	/**
	 * Returns null for null, non-hex or odd-length input and an empty array for empty input. Each
	 * character pair becomes one byte, e.g. "0aFF" gives {10, -1}.
	 */
	public static byte[] hex2byte(String str) { // 字符串转换为二进制
		if (str == null) {
			return null;
		}
		if (str.equals("")) {
			return new byte[0];
		}
		String regex = "[0-9a-fA-F]+";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(str);

		if (!matcher.matches()) {
			return null;
		}
		if (str.length() % 2 != 0) {
			return null;
		}
		byte[] b = str.getBytes();
		byte[] b2 = new byte[b.length / 2];
		for (int n = 0; n < b.length; n += 2) {
			String item = new String(b, n, 2);
			b2[n / 2] = (byte) Integer.parseInt(item, 16);
		}
		return b2;
	}

}
