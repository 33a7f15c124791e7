package com.ibm.micro.internal.security;

import java.util.Base64;

/**
 * Base64 text of binary data, such as password digests.
 */
public class SimpleBase64Encoder {

	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
