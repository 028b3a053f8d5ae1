/*
 * Encrypts a string and returns the result as uppercase hex. encryptToHex turns the text into raw
 * bytes and passes them to encryptBytes. encryptBytes encrypts at most chunkSize of those bytes
 * with DES or AES, chosen by the static algorithm field. It then writes a six-byte length header
 * and appends the bytes it did not encrypt. encryptToHex drops that header and hex-encodes
 * everything after it. All settings are static and shared by every call.
 */
package com.lorrivel.des;

import java.io.UnsupportedEncodingException;

public final class HexCipher
{
  private static boolean initialized = false;
  private static String algorithm = "DES";
  private static AesCipher aesCipher = null;
  /**
   * No more than this many bytes are ever encrypted, and inputs longer than twice this size have
   * only their even-indexed bytes in that range encrypted.
   */
  private static int chunkSize = 200 * 1024;
  private static int maxInputSize = 8 * 1024 * 1024;
  /**
   * Length of the header that encryptBytes writes and encryptToHex skips before hex-encoding.
   */
  private static int headerLength = 6;
  /**
   * Key that encryptBytes falls back to when it receives a null or empty key.
   */
  private static String defaultKey = "PLACEHOLDER_KEY_F";
  private static String keyR = "PLACEHOLDER_KEY_R";
  private static String keyL = "PLACEHOLDER_KEY_L";
  private static String keyN = "PLACEHOLDER_KEY_N";

  /**
   * Returns null when text or key is null or empty; otherwise returns two hex digits for each
   * output byte after the header.
   */
  public static String encryptToHex(String text, String key)
    throws UnsupportedEncodingException
  {
    String result = null;
    if (text == null || text.length() == 0 || key == null || key.length() == 0)
      return result;
    // Decoding the default-charset bytes as ISO-8859-1 maps each byte to one char in 0..255, so
    // the cast in the loop below gives back those same bytes.
    String latinText = new String(text.getBytes(), "iso8859-1");
    byte[] textBytes = new byte[latinText.length()];
    for (int i = 0; i < latinText.length(); i++)
      textBytes[i] = ((byte)latinText.charAt(i));
    byte[] encrypted = encryptBytes(textBytes, key);
    // expand every byte after the header into its eight bits, most significant first
    byte[] bits = new byte[8 * (encrypted.length - headerLength)];
    // Splitting into bits and regrouping by four is plain hex encoding; for example, byte 0xA5
    // becomes bits 1,0,1,0,0,1,0,1 and then the digits "a" and "5".
    int j = headerLength;
    while (j < encrypted.length)
    {
      bits[(0 + 8 * (j - headerLength))] = ((byte)((0x80 & encrypted[j]) / 128));
      bits[(1 + 8 * (j - headerLength))] = ((byte)((0x40 & encrypted[j]) / 64));
      bits[(2 + 8 * (j - headerLength))] = ((byte)((0x20 & encrypted[j]) / 32));
      bits[(3 + 8 * (j - headerLength))] = ((byte)((0x10 & encrypted[j]) / 16));
      bits[(4 + 8 * (j - headerLength))] = ((byte)((0x8 & encrypted[j]) / 8));
      bits[(5 + 8 * (j - headerLength))] = ((byte)((0x4 & encrypted[j]) / 4));
      bits[(6 + 8 * (j - headerLength))] = ((byte)((0x2 & encrypted[j]) / 2));
      bits[(7 + 8 * (j - headerLength))] = ((byte)((0x1 & encrypted[j]) / 1));
      j++;
    }
    result = "";
    // pack the bits back into hex digits, four at a time
    for (int k = 0; k < bits.length / 4; k++)
      result = result + Integer.toHexString(8 * bits[(0 + 4 * k)] + 4 * bits[(1 + 4 * k)] + 2 * bits[(2 + 4 * k)] + 1 * bits[(3 + 4 * k)]);
    return result.toUpperCase();
  }

  /**
   * Output layout: three little-endian bytes of plain block length, three of encrypted length, the
   * encrypted block, then the unencrypted remainder.
   */
  private static byte[] encryptBytes(byte[] input, String key)
  {
    if (!initialized)
    {
      if (algorithm.equals("AES"))
        aesCipher = new AesCipher(AesCipher.mode);
      initialized = false;
    }
    if (key == null || key.length() == 0)
      key = defaultKey;
    byte[] block;
    int blockLength;
    // Example with chunkSize 204800 and a 500000-byte input: the bytes at 0,2,...,409598 are
    // encrypted, and remaining is 500000-204800 = 295200.
    if (input.length > 2 * chunkSize)
    {
      // large input: encrypt every even byte of the first two chunks
      block = new byte[chunkSize];
      blockLength = chunkSize;
      for (int n = 0; n < blockLength; n++)
        block[n] = input[(n * 2)];
    }
    else if (input.length > chunkSize)
    {
      block = new byte[chunkSize];
      blockLength = chunkSize;
      for (int n = 0; n < blockLength; n++)
        block[n] = input[n];
    }
    else
    {
      blockLength = input.length;
      block = new byte[blockLength];
      for (int n = 0; n < blockLength; n++)
        block[n] = input[n];
    }
    byte[] encrypted;
    if (algorithm.equals("AES"))
    {
      // Key chars are cast to single bytes, and keys longer than 16 chars are cut at 16; a shorter
      // key leaves the unused bytes at zero.
      byte[] keyBytes = new byte[16];
      for (int n = 0; n < key.length() && n != 16; n++)
        keyBytes[n] = ((byte)key.charAt(n));
      encrypted = aesCipher.encrypt(block, keyBytes);
    }
    else
      encrypted = Des.encrypt(block, key);
    // header: plain block length and encrypted length, three little-endian bytes each
    byte blockLow = (byte)(blockLength % 256);
    // For blockLength 204800 the header bytes are 0x00, 0x20 (8192/256) and 0x03, because 204800 =
    // 3*65536 + 32*256.
    byte blockMid = (byte)(blockLength % 65536 / 256);
    byte blockHigh = (byte)(blockLength / 65536);
    byte encryptedLow = (byte)(encrypted.length % 256);
    byte encryptedMid = (byte)(encrypted.length % 65536 / 256);
    byte encryptedHigh = (byte)(encrypted.length / 65536);
    int encryptedLength = encrypted.length;
    int remaining = input.length - blockLength;
    // The output is sized so that the header, the encrypted block and every byte not put into the
    // block all fit exactly.
    byte[] output = new byte[encryptedLength + headerLength + remaining];
    output[0] = blockLow;
    output[1] = blockMid;
    output[2] = blockHigh;
    output[3] = encryptedLow;
    output[4] = encryptedMid;
    output[5] = encryptedHigh;
    for (int n = 0; n < encryptedLength; n++)
      output[(n + headerLength)] = encrypted[n];
    // Inputs up to twice chunkSize end here: remaining is 0 for inputs of chunkSize bytes or
    // fewer, otherwise it is the bytes from chunkSize onward.
    if (remaining <= chunkSize)
    {
      for (int n = 0; n < remaining; n++)
        output[(n + encryptedLength + headerLength)] = input[(chunkSize + n)];
      return output;
    }
    // append the bytes that were not encrypted: odd ones of the first two chunks, then the rest
    int position = 0;
    for (int n = 0; n < input.length; n++)
    {
      if (n % 2 == 1 || n >= 2 * chunkSize)
      {
        output[(encryptedLength + headerLength + position)] = input[n];
        position++;
      }
    }
    return output;
  }
}
