/*
 * Encrypts bytes with DES. The key string is turned into bytes as ISO-8859-1, so each char up to
 * 255 maps to one byte. A key shorter than eight bytes, or any other failure, becomes
 * IllegalStateException.
 */
package com.lorrivel.des;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class Des
{
  // DES/ECB with PKCS5 padding; the key's first eight bytes are the DES key
  public static byte[] encrypt(byte[] data, String key)
  {
    try
    {
      Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("iso8859-1"))));
      return cipher.doFinal(data);
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }
}
