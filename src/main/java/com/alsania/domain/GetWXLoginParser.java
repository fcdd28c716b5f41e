/*
 * Processes a login response. handLoginResult lets JsonResponseParser.parseLoginResult build the
 * map. On status 0 with a session id, it then applies server timeout, retry and key settings to
 * the shared SystemInfo and saves that and the login info through AppPreferences. The
 * LoginResultInfo is also kept in the public loginInfo field.
 */
package com.alsania.domain;

import android.content.Context;

import com.alsania.basehttp.ResponseParser;
import com.alsania.ui.ShowSelfApp;

import app.response.ApiEndpoints;
import app.response.JsonResponseParser;

import app.common.AppPreferences;

import java.util.HashMap;

public class GetWXLoginParser extends ResponseParser {
	private Context mContext ;
	/**
	 * Assigned on every status-0 response, even when the session id is null and nothing is saved.
	 */
	public LoginResultInfo loginInfo;

	
	public GetWXLoginParser(Context mContext) {
        super(2);
		this.mContext=mContext;
		
	}

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return handLoginResult(mResponse, mContext);
        }

        return null;
    }
    
	  public HashMap<Object, Object> handLoginResult(String result,
	            Context context) {
	        HashMap<Object, Object> data = null;
	        if (result != null) {
	            data = JsonResponseParser.parseLoginResult(result, context);
	            if (data != null) {
	                int status = (Integer) data.get(ApiEndpoints.statusCodeKey);
	                if (status == 0) {

	                	String at = (String)data.get("refresh_token");
	                	ShowSelfApp.setFlagY(false);
	                    loginInfo = (LoginResultInfo) data.get("loginresult");
	                    SystemInfo system = SystemInfo.getShareSystem();
	                    if (loginInfo.getSessionId() != null) {
	                    	loginInfo.setAccountString((String) data.get("union_id"));
	                    	// Timeout has a floor of 15 seconds: a server value of 10 becomes 15,
	                    	// while 30 stays 30.
	                    	if(loginInfo.getClient_timeout()>15){
	                    		system.setDefaultTimeOutSeconds(loginInfo.getClient_timeout());
	                    	}else{
	                    		system.setDefaultTimeOutSeconds(15);
	                    	}
	                    	// Retries have a floor of 1: 0 becomes 1, 3 stays 3.
	                    	if(loginInfo.getClient_retry_times()>=1){
	                    		system.setRepeatRequestCount(loginInfo.getClient_retry_times());
	                    	}else{
	                    		system.setRepeatRequestCount(1);
	                    	}
	                    	// Key and version are replaced only together, so a null key or a
	                    	// version of 0 keeps the values SystemInfo already had.
	                    	if(loginInfo.getSkey()!=null&&loginInfo.getSkyVersion()>0){
	                    		system.setsKeyString(loginInfo.getSkey());
	                    		system.setsKeyVersion(loginInfo.getSkyVersion());
	                    	}
	                        AppPreferences.saveSystemInfo(context, system);
	                        AppPreferences.saveLoginInfo(context,loginInfo);
	                        // Login type 5 and the refresh_token value, set as the access token,
	                        // are applied after saveLoginInfo has already received loginInfo.
	                        loginInfo.setLoginType(5);
	                        loginInfo.setAccessToken(at);
	                       
	                    }                
	                }
	            }
	        }
	        return data;
	    }

}
