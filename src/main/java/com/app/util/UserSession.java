/*
 * Keeps the signed-in user's account details in one shared instance whose public fields all start
 * null.
 */
package com.app.util;

//当前登录用户的会话信息
public final class UserSession
{
  private static UserSession instance;

  public String userName;
  public String password;
  public String connectCode;
  public String loginName;
  public String mobile;
  public String email;
  public String hsLoginName;
  public String hsOpenId;
  public String userId;

  /**
   * Synchronized so that two threads calling this first cannot create two instances.
   */
  public static synchronized UserSession getInstance()
  {
    if (instance == null)
      instance = new UserSession();
    return instance;
  }
}
