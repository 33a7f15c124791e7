package com.ibm.micro.internal.security.authentication.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;

import com.ibm.micro.internal.security.ClassesUtils;
import com.ibm.micro.security.PasswordUtils;

public class DefaultPasswordManagementTest {

	static String digest(String user, String password) throws Exception {
		MessageDigest sha = MessageDigest.getInstance("SHA-1");
		// Hashing the user before the password means the same password gives different lines for
		// different users.
		sha.update(user.getBytes());
		sha.update(password.getBytes());
		return Base64.getEncoder().encodeToString(sha.digest());
	}

	@Test
	public void passwordFileOperations() throws Exception {
		File file = File.createTempFile("passwords", ".txt");
		file.delete();
		DefaultPasswordManagement pm = new DefaultPasswordManagement("broker", true, file.getPath(), false);
		pm.addUser("alice", "secret");
		assertEquals("alice:" + digest("alice", "secret"), Files.readAllLines(file.toPath()).get(0));
		pm.addUser("bob", "pw");
		String[] users = pm.getUsers();
		Arrays.sort(users);
		assertArrayEquals(new String[] { "alice", "bob" }, users);
		assertTrue(pm.userExists("bob"));
		pm.changePassword("alice", "other");
		// contains is used because the line order after a change is not checked.
		assertTrue(Files.readAllLines(file.toPath()).contains("alice:" + digest("alice", "other")));
		pm.removeUser("bob");
		assertFalse(pm.userExists("bob"));
		try {
			// Removing an unknown user throws, naming both the user and the file path.
			pm.removeUser("carol");
			fail();
		} catch (PasswordManagementException e) {
			assertEquals("[security] User carol not found in password file " + file.getPath(), e.getMessage());
		}
		try {
			// With false as the second argument, an unknown broker name is refused in the
			// constructor.
			new DefaultPasswordManagement("nobroker", false, file.getPath(), false);
			fail();
		} catch (PasswordManagementException e) {
			assertEquals("[security] Broker nobroker does not exist", e.getMessage());
		}
		file.delete();
	}

	@Test
	public void obfuscationIsStableAndHidesThePassword() {
		String once = PasswordUtils.obfuscate("secret".toCharArray());
		assertNotEquals("secret", once);
		assertFalse(once.contains("secret"));
		// The same input gives the same text each time, and changing one letter's case changes it.
		assertEquals(once, PasswordUtils.obfuscate("secret".toCharArray()));
		assertNotEquals(once, PasswordUtils.obfuscate("secreT".toCharArray()));
	}

	@Test
	public void classesSupportedOnJvm() {
		assertTrue(ClassesUtils.isSupportedOnJVM(new String[] { "java.util.List" }));
		// One class that can't be found makes the whole list unsupported.
		assertFalse(ClassesUtils.isSupportedOnJVM(new String[] { "java.util.List", "no.such.Clazz" }));
	}
}
