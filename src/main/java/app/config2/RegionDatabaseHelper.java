/*
 * Supplies the lazily built singleton helper for the bundled region database. Its constructor
 * copies the asset of that name into the app's databases directory before anything opens it.
 * BaseDatabaseHelper's proxy then opens that file for RegionDao's reads.
 */
package app.config2;

import android.database.sqlite.SQLiteDatabase;

import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RegionDatabaseHelper extends BaseDatabaseHelper{
	public static RegionDatabaseHelper instance;
	private static final String DB_NAME = "china_Province_city_zone.db";
	public RegionDatabaseHelper() {
		super(ShowSelfApp.getInstance(), DB_NAME, null, 2);
		// The copy runs before any open, so the proxy reads the asset's contents. FileOutputStream
		// truncates its target, so an existing file is replaced each time this constructor runs.
		try {
			
			InputStream assetsDB = ShowSelfApp.getInstance().getAssets()
					.open(DB_NAME);
			File dir = new File("/data/data/"
					+ ShowSelfApp.getInstance().getPackageName().toString()
					+ "/databases");
			if (!dir.exists()) {
				dir.mkdir();
			}
			File file = new File("/data/data/"
					+ ShowSelfApp.getInstance().getPackageName().toString()
					+ "/databases/"+DB_NAME);
			if (!file.exists()) {
				file.createNewFile();
			}
			copyStream(assetsDB, file);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public synchronized static RegionDatabaseHelper getInstance() {
		if(instance==null) {
			instance = new RegionDatabaseHelper();
		}
		return instance;
	}
	
    /**
     * onUpgrade and onCreate add no schema, since the tables come from the copied file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	
	}

    @Override
    public void onCreate(SQLiteDatabase db) {
    	super.onCreate(db);
	}

	public static void copyStream(InputStream input, File outFile) {
		OutputStream bos = null;

		try {
			bos = new FileOutputStream(outFile);
			// Copies in 8192-byte chunks until read returns -1, then closes both streams in
			// finally, including the caller's input stream.
			byte[] b = new byte[8192];
			int length;
			while ((length = input.read(b, 0, 8192)) != -1) {
				bos.write(b,0,length);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bos != null) {
					bos.close();
					bos = null;
				}
				if (input != null) {
					input.close();
					input = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
