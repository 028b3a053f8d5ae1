/*
 * Callback that receives downloaded bytes together with the caller's context object.
 */
package com.nornezo.wasudisk.callback;

public interface LoadCallback {

	public void onLoaded (byte[] bytes, Object data);
}
