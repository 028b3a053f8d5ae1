/*
 * Three update outcomes that VersionResponse picks from its force value.
 */
package com.cloud.response;

public enum UpdateType {
	NoNeedUpdate, CanUpdate,MustUpdate
}
