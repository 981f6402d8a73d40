/*
 * Both directions derive the key the same way, so text encrypted with one key decrypts only with a
 * key whose first 24 UTF-8 bytes match.
 */
package com.zenterix.niuniu.jiami;

import com.zenterix.niuniu.bmob.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/*
 * 3DES加解密（DESede/ECB/PKCS5Padding），密钥取UTF-8字节补零或截成24字节，密文为Base64。
 */
public class DES3 {

	private static SecretKeySpec key(String key) throws Exception {
		// copyOf pads a short key with zero bytes and cuts a long one, so keys that differ only
		// after byte 24 act the same.
		return new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 24), "DESede");
	}

	public static String encrypt(String key, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key(key));
		return Base64.encode(cipher.doFinal(text.getBytes("UTF-8")));
	}

	/** 解不开时返回"2" */
	public static String decrypt(String key, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key(key));
		// Only decoding and decryption errors, such as bad Base64 or bad padding, map to "2";
		// errors while setting up the cipher still throw.
		try {
			return new String(cipher.doFinal(Base64.decode(text)), "UTF-8");
		} catch (Exception e) {
			return "2";
		}
	}
}
