/*
 * Helper that turns bytes into hex text.
 */
package com.evrotia.bookv4.image;

import java.security.SecureRandom;

public class HashUtil {
  private static final SecureRandom random = new SecureRandom();
  private static long lastTimestamp = -1L;
  private static String cachedId = null;

  /**
   * Writes each byte as two lowercase hex digits and pads values under 0x10 with a zero: bytes {5,
   * -1} give "05ff".
   */
  public static final String toHex(byte[] buf) {
    StringBuffer strbuf = new StringBuffer(buf.length * 2);

    for (int i = 0; i < buf.length; i++) {

      int b = buf[i] & 0xff;
      if (b < 0x10) {
        strbuf.append('0');
      }

      strbuf.append(Integer.toHexString(b));
    }

    return strbuf.toString().toLowerCase();
  }

}
