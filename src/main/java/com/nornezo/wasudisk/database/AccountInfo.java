/*
 * Mutable holder for one account's credentials and contact fields. The two-argument constructor
 * sets only password and loginName and leaves every other field null, including userId. The full
 * constructor sets every field and copies userName into userId.
 */
package com.nornezo.wasudisk.database;

final public class AccountInfo {
	public String userName;
	public String password;
	public String connectCode;
	public String loginName;
	public String mobile;
	public String email;
	public String hsLoginName;
	public String hsOpenId;
	// The account row is keyed by its userCode column (userName); it also names the per-user data folder.
	public String userId;

	public AccountInfo(String password, String loginName) {
		this.password = password;
		this.loginName = loginName;
	}

	public AccountInfo(String userName, String password, String connectCode, String loginName,
			String mobile, String email, String hsLoginName, String hsOpenId) {
		this.userName = userName;
		this.password = password;
		this.connectCode = connectCode;
		this.loginName = loginName;
		this.mobile = mobile;
		this.email = email;
		this.hsLoginName = hsLoginName;
		this.hsOpenId = hsOpenId;
		this.userId = userName;
	}
}
