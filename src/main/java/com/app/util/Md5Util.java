/*
 * Hashes a string with the digest named by algorithm, MD5 by default, and returns uppercase hex
 * with two digits per byte, so an MD5 result is 32 characters.
 */
package com.app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5计算
 */
public final class Md5Util
{
  public static String algorithm = "MD5";

  public static String md5(String text)
    throws NoSuchAlgorithmException
  {
    // getBytes uses the platform default charset, so non-ASCII text is hashed in that encoding.
    byte[] bytes = text.getBytes();
    MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
    messageDigest.update(bytes);
    byte[] digest = messageDigest.digest();
    String str = "";
    for (int i = 0; ; i++)
    {
    	//将摘要的每个字节转成两位16进制
      if (i < digest.length)
      {
        // Masking with 0xFF maps a negative byte to 0–255: -1 gives "ff", while 10 gives "a",
        // which is padded to "0a" below.
        String hex = Integer.toHexString(0xFF & digest[i]);
        if(hex.length()==1)
        	str = str + "0";
        str = str + hex;
        continue;
      }
      return str.toUpperCase();
    }
  }
}
