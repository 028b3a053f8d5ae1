/*
 * Declares the account requests a disk service must offer: sign-in, registration and password
 * reset, verification codes, binding a mobile, email, cloud or TV account, version checks, and TV
 * file and task queries. Every method returns void, so outcomes come back by another route;
 * DiskService pairs these methods with addListener.
 */
package com.cloud.api.callback;

/**
 * Integer and Boolean parameters are boxed and may be null, so implementations should check them
 * before unboxing.
 */
public interface AccountRequests {

	void obtainUserInfo();

	void requestTvFileList(Integer page, Integer perPage);

	void obtainAuthCode(String sid);

	void uploadFileToTv(String fileId, Boolean isDir);

	void checkVersion(String platform, String version);

	void resetPassword(String mobileNo, String password, String securityCode);

	void login(String name, String password, String loginType, String operSystem, String resolution);

	void register(String mobileNo, String password, String securityCode, String systemInfo, String hardwareInfo, String resolution);

	void obtainTvTasks();

	void sendVerifyCode(String mobileNo);

	void bindMobile(String mobile, String securityCode);

	void sendMobileCode(String mobile);

	void bindCloud(String cloudNo, String cloudPassword);

	void bindEmail(String email);

	void bindTV(String name, String password);

	void sendResetPasswordCode(String mobileNo);
}
