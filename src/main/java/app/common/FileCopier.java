package app.common;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopier{

	/**
	 * Overwrites toFile, then closes both streams even on failure. An IOException is rethrown
	 * unchecked, so the caller can tell a partial copy from a full one.
	 */
	public static final void copyStream(InputStream in, File toFile) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(toFile);
			byte[] tmp = new byte[1024];
			int i;
			while ((i = in.read(tmp)) != -1) {
				out.write(tmp, 0, i);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 把输入流追加写入文件
	 * @param in 传入流
	 * @param toFile 需要写入一个文件
	 * @return 返回是否写成功
	 */
	public static boolean appendStream(InputStream in, File toFile) {
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(toFile, true),
					1024 * 512);
			byte[] tmp = new byte[1024 * 512];
			int i;
			while ((i = in.read(tmp)) != -1) {
				out.write(tmp, 0, i);
			}
		} catch (IOException e) {
			// 被中断或网络异常时删除已写入的文件
			if (e != null
					&& (e.toString().contains("InterruptedIOException")
							|| e.toString().contains("InterruptedException") || e
							.toString().contains("SocketException"))
					&& toFile != null && toFile.exists()) {
				toFile.delete();
			}
			e.printStackTrace();
			return false;
		} finally {
			try {
				// in is closed on every path, so a null stream throws NullPointerException here.
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/** Overwrites toFile with the stream; false when the copy failed. */
	public static boolean copy(InputStream in, File toFile) {
		toFile.delete();
		return appendStream(in, toFile);
	}
}
