/*
 * Holds the latest login and auth-code responses in one lazily created shared instance. It also
 * decides whether a key counts as empty under the current app configuration flags.
 */
package com.nornezo.wasudisk.cache;

import com.cloud.response.AuthCodeResponse;
import com.cloud.response.LoginResponse;
import com.app.util.AppConfig;

public final class CacheManager {
	
	private static CacheManager instance = null;
	
	public static CacheManager getInstance () {
		if (instance == null) {
			instance = new CacheManager ();
		}
		
		return instance;
	}

	private LoginResponse loginResponse;
	private AuthCodeResponse authCodeResponse;
	
	public final void setLoginResponse(LoginResponse loginResponse) {
		this.loginResponse = loginResponse;
	}
	
	public final void setAuthCodeResponse(AuthCodeResponse authCodeResponse) {
		this.authCodeResponse = authCodeResponse;
	}
	
	public final LoginResponse getLoginResponse (){
		return this.loginResponse;
	}
	
	public static boolean isEmptyKey(String key) {
		boolean ret = false;
		
		if (AppConfig.isWasu || AppConfig.isPerson) {
			// With either flag set, a key ending in "_0" also counts as empty. So "abc_0" gives
			// true here but false in the other branch, where only null and "0" match.
			ret = key == null || "0".equals(key) || key.endsWith("_0");
		} else {
			ret = key == null || "0".equals(key);
		}
		
		return ret;
	}
}
