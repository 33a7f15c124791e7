package com.ibm.micro.internal.security.authentication.utils;

/**
 * A password file request failed; the message says why.
 */
public class PasswordManagementException extends Exception {

	public PasswordManagementException(String message) {
		super(message);
	}

	public PasswordManagementException(String message, Throwable cause) {
		super(message, cause);
	}
}
