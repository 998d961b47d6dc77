/*
 * Stand-in for the outside library com.gbc.des (not to be had here): DES with the
 * caller's key (its first 8 bytes), ECB and PKCS5 padding, text in UTF-8 and
 * cipher text as lower-case hex, so that it is printable and holds no comma.
 */
package com.gbc.des;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Hex;

public class Des {

	public static String encode(String text, String key) throws Exception {
		return Hex.encodeHexString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")));
	}

	public static String decode(String text, String key) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Hex.decodeHex(text)), "UTF-8");
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher;
	}
}
