/*
 * Encode and Decode are inverses. Decode splits off the 8-byte tag, rebuilds the same keystream
 * from the derived key and the tag, XORs the bytes back, and accepts the text only if the
 * recomputed tag matches. The tag both seeds the keystream and authenticates, so any changed byte
 * or wrong key gives "0" instead of text. Encode turns any failure into an unchecked
 * IllegalStateException.
 */
package com.zenterix.niuniu.jiami;

import com.zenterix.niuniu.bmob.Base64;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/*
 * 带校验的加密：k = SHA-256(key)，校验码 = HMAC-SHA256(k, 明文) 的前8字节，
 * 密文 = Base64(校验码 + 明文异或密钥流)，密钥流第i块 = SHA-256(k + 校验码 + i)。
 * 同样的明文和key得到同样的密文。
 */
public class Authcode {

	/**
	 * Only the first 8 of the HMAC's 32 bytes are kept, so output is the plaintext length plus 8
	 * before Base64; 10 bytes in give 18.
	 */
	private static final int MAC_LEN = 8;

	public static String Encode(String text, String key) {
		try {
			byte[] k = sha256(key.getBytes("UTF-8"));
			byte[] data = text.getBytes("UTF-8");
			byte[] mac = mac(k, data);
			byte[] out = new byte[MAC_LEN + data.length];
			System.arraycopy(mac, 0, out, 0, MAC_LEN);
			System.arraycopy(xor(k, mac, data), 0, out, MAC_LEN, data.length);
			return Base64.encode(out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 为null或key不对时返回"0" */
	public static String Decode(String text, String key) {
		if (text == null) {
			return "0";
		}
		try {
			byte[] k = sha256(key.getBytes("UTF-8"));
			byte[] in = Base64.decode(text);
			// Input shorter than a tag cannot be valid. Exactly 8 bytes decode to an empty string
			// if the tag matches.
			if (in.length < MAC_LEN) {
				return "0";
			}
			byte[] mac = new byte[MAC_LEN];
			byte[] data = new byte[in.length - MAC_LEN];
			System.arraycopy(in, 0, mac, 0, MAC_LEN);
			System.arraycopy(in, MAC_LEN, data, 0, data.length);
			data = xor(k, mac, data);
			// The stored and recomputed tags are compared in constant time.
			if (!MessageDigest.isEqual(mac, mac(k, data))) {
				return "0";
			}
			return new String(data, "UTF-8");
		} catch (Exception e) {
			return "0";
		}
	}

	private static byte[] mac(byte[] k, byte[] data) throws Exception {
		Mac m = Mac.getInstance("HmacSHA256");
		m.init(new SecretKeySpec(k, "HmacSHA256"));
		byte[] full = m.doFinal(data);
		byte[] mac = new byte[MAC_LEN];
		System.arraycopy(full, 0, mac, 0, MAC_LEN);
		return mac;
	}

	private static byte[] xor(byte[] k, byte[] mac, byte[] data) throws Exception {
		byte[] out = new byte[data.length];
		byte[] block = null;
		// A fresh 32-byte SHA-256 block is derived at i = 0, 32, 64 and so on. For 40 bytes, block
		// 0 covers bytes 0–31 and block 1 covers bytes 32–39.
		for (int i = 0; i < data.length; i++) {
			if (i % 32 == 0) {
				MessageDigest md = MessageDigest.getInstance("SHA-256");
				md.update(k);
				md.update(mac);
				// The block counter i / 32 is appended as 4 big-endian bytes, so every block
				// differs.
				md.update(new byte[] { (byte) (i / 32 >> 24), (byte) (i / 32 >> 16), (byte) (i / 32 >> 8), (byte) (i / 32) });
				block = md.digest();
			}
			out[i] = (byte) (data[i] ^ block[i % 32]);
		}
		return out;
	}

	private static byte[] sha256(byte[] b) throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(b);
	}
}
