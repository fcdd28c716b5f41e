package config;

/**
 * The log tool's settings: the server that lists the addresses to diagnose (empty: the network
 * diagnosis runs on its local list), the showid the diagnosis is recorded for, the diagnosis
 * screen's toggle, the broadcast action that hands it an address to copy, and which files of the
 * log folder the upload zips (all of them, or those whose name holds no excludedFileKeyword).
 */
public class Config {
    public static String domain = "";
    public static String showId = "";
    public static boolean toggleOn;
    public static String urlAction = "com.torvefen.sjlog.COPY_URL";
    public static boolean zipAllFiles;
    public static String excludedFileKeyword = ".zip";
}
