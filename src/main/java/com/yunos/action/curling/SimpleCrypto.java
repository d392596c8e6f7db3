/*
 * encrypt turns UTF-8 text into upper-case hex of AES ciphertext, and decrypt turns such hex back
 * into text. Both get their Cipher from cipher(), which derives the key from the seed on every
 * call, so text can only be read back with the seed it was written with.
 */
package com.yunos.action.curling;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The licence store's encoding: AES keyed from the seed's SHA-256, written as hex. The same text
 * always encrypts the same, so an entry can be found by its encrypted title.
 */
public class SimpleCrypto {

	public static String encrypt(String seed, String cleartext) throws Exception {
		// PKCS5 padding rounds up to a whole 16-byte block: a 36-character ASCII id gives 48
		// bytes, written as 96 hex digits.
		byte[] result = cipher(seed, Cipher.ENCRYPT_MODE).doFinal(cleartext.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder(result.length * 2);
		for (byte b : result)
			hex.append(String.format("%02X", b & 0xFF));
		return hex.toString();
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		// Reads two digits per byte: an odd-length string loses its last digit, and a non-hex pair
		// makes Integer.parseInt throw NumberFormatException.
		byte[] data = new byte[encrypted.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) Integer.parseInt(encrypted.substring(2 * i, 2 * i + 2), 16);
		return new String(cipher(seed, Cipher.DECRYPT_MODE).doFinal(data), "UTF-8");
	}

	private static Cipher cipher(String seed, int mode) throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// Only the first 16 of the 32 digest bytes are used, giving a 128-bit AES key.
		cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"));
		return cipher;
	}
}
