/*
 * Plain holder for the two stored settings, upInWifi and zipLevel.
 */
package com.nornezo.wasudisk.database;

final public class ConfigData {
	public String upInWifi;
	public String zipLevel;
	
	public ConfigData(String upInWifi, String zipLevel) {
		this.upInWifi = upInWifi;
		this.zipLevel = zipLevel;
	}
}
