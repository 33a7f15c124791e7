package com.ibm.micro.security;

import com.ibm.micro.internal.security.SSLSocketFactoryFactory;

/**
 * Convenience methods for working with passwords.
 * 
 */
public class PasswordUtils {
	/**
	 * Obfuscates a password so that it cannot easily be viewed on screen or 
	 * stored so that it can easily be viewed by another process or user.  
	 * <b>Do not rely on this obfuscation for true security.</b>
	 * 
	 * @param plainTextPassword the password to obfuscate
	 * @return an obfuscated representation of the supplied password.
	 */
	public static String obfuscate(char[] plainTextPassword) {
		// All processing is delegated to SSLSocketFactoryFactory; this method adds nothing of its
		// own, so its output is exactly what that class produces.
		return SSLSocketFactoryFactory.obfuscate(plainTextPassword);
	}
}
