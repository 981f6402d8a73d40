/*
 * Holds a nested SHA1 helper that hashes a string's UTF-8 bytes and returns 40 lowercase hex
 * characters.
 */
package com.zenterix.niuniu.jiami;

import java.security.MessageDigest;

/*
 * 摘要
 */
public class Digest {

	public static class SHA1 {

		/** 小写十六进制的SHA-1 */
		public static String getMessage(String text) {
			try {
				byte[] b = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < b.length; i++) {
					// The mask stops negative bytes from sign-extending, so byte -1 becomes 255
					// and formats as "ff".
					sb.append(String.format("%02x", b[i] & 0xff));
				}
				return sb.toString();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
