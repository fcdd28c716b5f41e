/*
 * Computes MD5 digests as uppercase hex strings through BinaryConvert, either of a string or of a
 * whole file read in chunks.
 */
package com.quasator.upload.encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Encrypt {

	/**
	 * Returns null if the algorithm name is unknown. str.getBytes uses the platform default
	 * charset, so non-ASCII text can hash differently under other encodings.
	 */
	private static String digest(String str, String algorithm) {
		String hex = null;
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance(algorithm);
			byte[] md5Result = digest.digest(str.getBytes());
			hex = BinaryConvert.byte2hex(md5Result);
		} catch (NoSuchAlgorithmException e) {

		}
		return hex;
	}

	/**
	 * MD5加密主要是给文件做摘要
	 * 
	 * @param file
	 * @return 一个文件的16进制格式的字符串
	 */
	public static String md5(File file) {
		// Returns an empty string, not null, when the file can't be opened or read. It reads 1024
		// bytes at a time, so the file is never held in memory whole.
		String fileString = "";
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			FileInputStream is = new FileInputStream(file);
			byte[] buf = new byte[1024];
			while (true) {
				int count = is.read(buf);
				if (-1 == count) {
					break;
				}
				md.update(buf, 0, count);
			}
			is.close();
			fileString = BinaryConvert.byte2hex(md.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return fileString;
	}

	public static String md5(String text) {

		return digest(text, "MD5");

	}
}
