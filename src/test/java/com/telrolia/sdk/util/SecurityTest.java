/*
 * Checks that an RSA-encrypted password round-trips as lowercase hex and that DES encoding of a
 * stored password round-trips. The DES result must not contain a comma, since the account file
 * keeps its fields comma-separated.
 */
package com.telrolia.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;

public class SecurityTest {

	@Test
	public void rsaPasswordTravelsAsLowerHexAndDecryptsWithTheOtherKey() throws Exception {
		KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		String hex = Security.encryptByRsa(pair.getPublic(), "secret1");
		assertTrue(hex.matches("[0-9a-f]+"));
		assertEquals("secret1", Security.decryptByRsa(pair.getPrivate(), hex));
		// Input that isn't hex can't be decrypted and gives null instead of an exception.
		assertEquals(null, Security.decryptByRsa(pair.getPrivate(), "zz"));
	}

	@Test
	public void storedPasswordRoundTripsThroughDes() {
		String stored = Security.desEncode("pa,ss");
		assertNotEquals("pa,ss", stored);
		assertTrue(stored.indexOf(',') < 0);
		assertEquals("pa,ss", Security.desDecode(stored));
		// Empty input maps to empty output.
		assertEquals("", Security.desEncode(""));
	}
}
