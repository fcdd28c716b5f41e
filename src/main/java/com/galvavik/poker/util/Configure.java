/*
 * Fixed application settings held as static constants: two flags for test or production mode, the
 * server hosts and XMPP port, a push subject string, and relative script and action names for
 * recharge and order requests.
 */
package com.galvavik.poker.util;

/**
 * 应用配置
 * 
 * 
 */
public class Configure {
	/**
	 * 是否是测试环境 true:测试环境 false:正式环境
	 */
	public static final boolean IS_TEST_CONNECT = false;
	/**
	 * 是否是测试环境 true:测试环境 false:正式环境
	 */
	public static final boolean IS_TEST_PAY_CONNECT = false;

	/* 服务器地址 */
	public static final String OPENFIRE_URL = "192.168.83.88";
	public static final String RECHARGE_HOST_URL = "http://192.168.83.34/inf/";
	public static final String SERVER_URI_TEST = "http://192.168.83.88:8080/showluck/showluck/" ;
	public static final String SERVER_URI_PRODUCTION = "http://poker-server.example/showluck/" ;
	public static final String SERVER_SUBJECT_GAME_PUSH = "com:galvavik:server:push";
	/* 端口号 */
	public static final int OPENFIRE_SPOT = 5222;

	/**
	 * These three are not final, so any code can reassign them at run time; they hold only a
	 * script name with no host part.
	 */
	public static String GET_RECHARGE_VALUES = "serv_getandroid_rechargelist.php";
	public static String RECHARGE_URL = "serv_android_recharge.php";
	public static String GET_RECHARGE_RESULT_URL = "serv_get_androidrecharge_result.php";
	/**
	 * 发送订单id
	 */
	public static final String URL_SEND_ORDERID = "productAction!cashPayProduct";
}
