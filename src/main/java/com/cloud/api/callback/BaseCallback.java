package com.cloud.api.callback;

/**
 * Integer and Boolean parameters are boxed and may be null, so implementations should check them
 * before unboxing.
 */
public interface BaseCallback {

	void onFinish();

	void onProgress(Integer transferred, Integer total);

	void onMessage(String message);

	void onFlag(String key, Boolean setting);

	void onPair(String key, String value);

	void onTriple(String id, String name, String value);

	void onQuint(String id, String name, String stage, String status, String detail);

	void onSextet(String id, String command, String name, String state, String value1, String value2);

	void onStart();

	void onCancel(String reason);

	void onReplace(String first, String second);

	void onRemove(String value);

	void onMove(String first, String second);

	void onDelete(String value);

	void onRename(String oldValue, String newValue);

	void onError(String reason);
}
