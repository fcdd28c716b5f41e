/*
 * Holds app-wide static values: storage paths under the external pictures directory and under the
 * app's files and cache directories, the app version, keys and broadcast action names. The path
 * and version fields are computed when the class first loads, so ShowSelfApp.getInstance() and
 * SystemInfo must already be usable by then.
 */
package app.common;

import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.io.File;

public class AppConstants {
	
	/**
	 * Unlike sdcardDir and cacheDir, this path has no trailing separator.
	 */
	public static final String appDataDir = Utils
			.getExternalPicturesPath()
			+ File.separator + "com.leihai";

	public static final String filesDir = ShowSelfApp.getInstance().getFilesDir().getAbsolutePath();
	
	/**
	 * Read once at class load; XmppManager builds its login resource from it.
	 */
	public static String appVersion = SystemInfo.getShareSystem().getValsatia_appver();

	public static String appId = "YOUR_APP_ID";

	public static String apiKey = "YOUR_API_KEY";

	public static String apiSecret = "YOUR_API_SECRET";
    
	public static int defaultColor = 0xffaf41cf;
	
	public static String wxAppId = "YOUR_WX_APP_ID";
	
	public static String thirdPartyAppId = "YOUR_THIRD_PARTY_APP_ID";
	
	/*
	 * 签名
	 */
	public static String signKey = "YOUR_SIGN_KEY";
	/**
     * SD卡目录及其文件
     */
    public static final String sdcardDir = Utils.getExternalPicturesPath() + File.separator;
    /**
     * Mp3目录
     */
    public static final String mp3Dir = sdcardDir + "mp3";
    /**
     * 程序缓存目录
     */
    public static final String cacheDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator;
    /**
     * 程序Faceunity对象目录
     */
    public static final String faceunityDir = cacheDir + "magicDrop" + File.separator + "Faceunity";
    /**
     * 程序Drop对象目录
     */
    public static final String dropDir = cacheDir + "magicDrop" + File.separator + "Drop";
    /**
     * 临时图片文件路径
     */
    public static final String tempImagePath = Utils.getExternalPicturesPath() + File.separatorChar
			+ "valsatia_temp.jpg";
    
    /**
     * Intent action strings for app broadcasts.
     */
    public static String notificationAction = "com.valsatia.ui.notification_num_action";
    
    public static String tipAction = "com.alsania.box.tip";
	
}
