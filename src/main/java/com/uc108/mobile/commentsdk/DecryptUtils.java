/*
 * Wraps AES/CBC/PKCS5Padding for both directions. The key string's default-charset bytes must be
 * 16, 24 or 32 long, and NativeData's IV 16 bytes, or cipher init throws.
 */
package com.uc108.mobile.commentsdk;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DecryptUtils {

	public static byte[] encrypt(String key, byte[] data) throws Exception {
		return crypt(Cipher.ENCRYPT_MODE, key.getBytes(), data);
	}

	public static byte[] decrypt(String key, byte[] data) throws Exception {
		return crypt(Cipher.DECRYPT_MODE, key.getBytes(), data);
	}

	private static byte[] crypt(int mode, byte[] key, byte[] data)
			throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, skeySpec,
				new IvParameterSpec((new NativeData().getIV().getBytes())));
		return cipher.doFinal(data);
	}

}
