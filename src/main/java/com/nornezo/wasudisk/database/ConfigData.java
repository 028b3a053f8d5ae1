package com.nornezo.wasudisk.database;

final public class ConfigData {
	public String upInWifi;
	public String isZip;
	
	public ConfigData(String upInWifi, String isZip) {
		this.upInWifi = upInWifi;
		this.isZip = isZip;
	}
}
