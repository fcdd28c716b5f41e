/*
 * Simple HTTP GET helpers that return a response body as a string. The stringTrigger overloads
 * hand the URL and timeout to RetriveUtil.HttpRetrieve, while singleThreadTrigger reads the body
 * itself through URLConnection.
 */
package com.quasator.upload;

import android.util.Log;

import com.quasator.upload.encrypt.RetriveUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

class Trigger {

	/**
	 * Joins the body lines with their line breaks removed. A malformed URL or an I/O failure
	 * returns an empty string, and the timeout bounds only connecting, not reading.
	 */
	public static String singleThreadTrigger(String spec, int timeout) {

		StringBuffer obuf = new StringBuffer();
		String line = null;
		BufferedReader breader = null;
		try {
			Log.i("URL", spec);
			URL url = new URL(spec);
			URLConnection urlc = url.openConnection();
			urlc.setConnectTimeout(timeout);
			breader = new BufferedReader(new InputStreamReader(
					urlc.getInputStream()));
			while (true) {
				line = breader.readLine(); // 读取下一行  
				if (line == null) {
					break;
				}
				obuf.append(line);
			}
			breader.close();
			breader = null;
		} catch (MalformedURLException e) {

			Log.i("trigger失败：", spec);
		} catch (IOException e) {
			// Drops any partial body so a broken read never looks like a short valid reply.
			obuf.setLength(0);
			Log.i("trigger失败：", spec);
		} finally {
			if (breader != null) {
				try {
					breader.close();
				} catch (IOException e) {
				}
			}
		}
		return obuf.toString();
	}

	public static String stringTrigger(String spec, HashMap<String, String> h,
			int timeout) {

		return RetriveUtil.HttpRetrieve(spec, timeout);
	}

	public static String stringTrigger(String spec, int timeout) {

		return stringTrigger(spec, null, timeout);

	}

}
