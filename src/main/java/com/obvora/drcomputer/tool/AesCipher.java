/*
 * Encrypts and decrypts strings with AES, using a key made from the MD5 digest of a seed string
 * and carrying the ciphertext as uppercase hex. The string versions chain getRawKey, the
 * byte-array cipher call and the hex conversion, running them in reverse order to decrypt. Both
 * directions request plain "AES", so they share the provider's default mode and padding.
 */
package com.obvora.drcomputer.tool;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	private static final String HEX = "0123456789ABCDEF";

	private static void appendHex(StringBuffer sb, byte b) {
		// Writes the high nibble first; for example, byte 0xA3 (-93) becomes "A3". Masking with
		// 0x0f stops sign extension of a negative byte from producing an out-of-range index.
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

	public static byte[] decrypt(byte[] raw, byte[] encrypted) throws InvalidKeyException,
			NoSuchAlgorithmException,
			BadPaddingException,
			IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		return cipher.doFinal(encrypted);
	}

	public static String decrypt(String seed, String encrypted) throws InvalidKeyException,
			NoSuchAlgorithmException,
			BadPaddingException,
			IllegalBlockSizeException,
			NoSuchPaddingException {
		// The seed bytes and the decoded String use the default charset, matching what encrypt
		// does with the seed and the cleartext.
		byte[] rawKey = getRawKey(seed.getBytes());
		byte[] enc = toByte(encrypted);
		byte[] result = decrypt(rawKey, enc);
		return new String(result);
	}

	public static byte[] encrypt(byte[] raw, byte[] clear) throws InvalidKeyException,
			NoSuchAlgorithmException,
			BadPaddingException,
			IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(clear);
	}

	public static String encrypt(String seed, String cleartext) throws InvalidKeyException,
			NoSuchAlgorithmException,
			BadPaddingException,
			IllegalBlockSizeException,
			NoSuchPaddingException {
		byte[] rawKey = getRawKey(seed.getBytes());
		// The cleartext is encoded with the default charset before encryption.
		byte[] result = encrypt(rawKey, cleartext.getBytes());
		return toHex(result);
	}

	public static String fromHex(String hex) {
		return new String(toByte(hex));
	}

	public static byte[] getRawKey(byte[] seed) throws NoSuchAlgorithmException {
		// MD5 yields 16 bytes, which form a 128-bit AES key; wrapping them in SecretKeySpec
		// returns the same bytes.
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] result = md.digest(seed);
		return new SecretKeySpec(result, "AES").getEncoded();
	}

	public static byte[] toByte(String hex) {
		// Reads two hex digits per byte, ignoring a trailing odd character; a non-hex pair throws
		// NumberFormatException. For example, "FF" parses to 255, which byteValue wraps to -1.
		int len = hex.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
		return result;
	}

	public static String toHex(String txt) {
		return toHex(txt.getBytes());
	}

	public static String toHex(byte[] buf) {
		// A null input yields an empty string rather than an exception.
		if (buf == null) return "";
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}
}
