/*
 * Turns a stored Base64 string back into token bytes. The first 16 decoded bytes are read as the
 * IV and the rest as cipher text.
 */
package com.pritelor.lovechat.utils;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the server token that is stored encrypted: Base64 of a 16-byte IV followed by the
 * AES/CBC/PKCS5Padding cipher text under the app's key.
 */
public class Scripting {
	static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	static final byte[] KEY = "pritelor-chat-k1".getBytes();

	public byte[] decrypt(String encrypted) throws Exception {
		byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(Arrays.copyOf(data, 16)));
		// Decrypts only the bytes after the IV. Input shorter than 16 bytes, or input with bad
		// padding, throws, and callers see that as Exception.
		return cipher.doFinal(data, 16, data.length - 16);
	}
}
