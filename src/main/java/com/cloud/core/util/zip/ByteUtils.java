/*
 * Converts between an int and four little-endian bytes; bytesToInt reads back what intToBytes
 * writes.
 */
package com.cloud.core.util.zip;

public final class ByteUtils
{
  // four bytes, least significant first
  public static int bytesToInt(byte[] data, int offset)
  {
    // Masking with 0xff stops sign extension, so bytes ff 00 00 00 give 255 rather than -1.
    return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16 | (data[offset + 3] & 0xff) << 24;
  }

  public static byte[] intToBytes(int value)
  {
    return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
  }
}
