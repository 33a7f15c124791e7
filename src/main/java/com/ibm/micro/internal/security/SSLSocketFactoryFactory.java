package com.ibm.micro.internal.security;

import java.nio.charset.StandardCharsets;

/**
 * Holds the password obfuscation. It only keeps a password from being read at a glance: it is
 * not encryption, and anyone with this code can reverse it.
 */
public class SSLSocketFactoryFactory {

	/** Mask applied to each byte of the password */
	private static final byte MASK = 0x5A;

	/**
	 * @return the password's UTF-8 bytes, each masked, as Base64 text; the same for the same password
	 */
	public static String obfuscate(char[] password) {
		byte[] bytes = new String(password).getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= MASK;
		}
		return SimpleBase64Encoder.encode(bytes);
	}
}
