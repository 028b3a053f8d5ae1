package com.nornezo.wasudisk.cache;

import com.cloud.response.AuthCodeResponse;
import com.cloud.response.LoginResponse;
import com.app.util.AppConfig;

public final class CacheManager {
	
	private static CacheManager instance = null;
	
	/**
	 * Created on the first call; every later call returns that same instance.
	 */
	public static CacheManager getInstance () {
		if (instance == null) {
			instance = new CacheManager ();
		}
		
		return instance;
	}

	private LoginResponse dataSource;
	private AuthCodeResponse settings;
	
	public final void setDataSource(LoginResponse datasource) {
		this.dataSource = datasource;
	}
	
	public final void setSettings(AuthCodeResponse settings) {
		this.settings = settings;
	}
	
	public final LoginResponse getDataSource (){
		return this.dataSource;
	}
	
	/**
	 * With the wasu or person config, a key ending in "_0", e.g. "user_0", also counts as empty;
	 * otherwise only null or "0" do.
	 */
	public static boolean isEmptyKey(String key) {
		boolean ret = false;
		
		if (AppConfig.isWasu || AppConfig.isPerson) {
			ret = key == null || "0".equals(key) || key.endsWith("_0");
		} else {
			ret = key == null || "0".equals(key);
		}
		
		return ret;
	}
}
