/*
 * Encrypts bytes with AES under a caller-chosen transformation, using the raw key bytes as the
 * key. Any failure, such as a key of the wrong length, surfaces as IllegalStateException.
 */
package com.lorrivel.des;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher
{
  public static String mode = "AES/ECB/PKCS5Padding";
  private final String transformation;

  public AesCipher(String transformation)
  {
    this.transformation = transformation;
  }

  public byte[] encrypt(byte[] data, byte[] key)
  {
    try
    {
      Cipher cipher = Cipher.getInstance(transformation);
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
      return cipher.doFinal(data);
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }
}
