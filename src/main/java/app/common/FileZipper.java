/*
 * Writes a file or a whole directory tree into one zip archive, recursing through directories and
 * adding one entry per regular file.
 */
package app.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileZipper {

	public static void zip(File src, File dest) throws IOException {
		ZipOutputStream dos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dest), 1024*1024));
		try {
			addToZip(src, dos, "");
		} finally {
			dos.close();
		}
	}
	
	private static void addToZip(File file, ZipOutputStream out, String path) throws IOException {
		// The top item keeps its bare name and deeper items get the parent path plus a separator,
		// so zipping a directory logs that holds a.txt yields the entry logs/a.txt; directories
		// add no entry themselves, so empty ones are left out.
		path += path.trim().length() == 0 ? file.getName() : File.separator + file.getName();
		String name = path;
		if (!file.isDirectory()) {
			byte[] buffer = new byte[1024*1024];
			BufferedInputStream dis = new BufferedInputStream(new FileInputStream(file), 1024*1024);
			try {
				ZipEntry entry = new ZipEntry(name);
				out.putNextEntry(entry);
				int count;
				while ((count = dis.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				dis.close();
			}
			out.flush();
			out.closeEntry();
		} else {
			for (File f : file.listFiles()) {
				addToZip(f, out, name);
			}
		}
	}
	
}
