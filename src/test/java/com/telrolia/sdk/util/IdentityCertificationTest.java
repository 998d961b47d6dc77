/*
 * Checks the ID number validator on fixed numbers: 18-character numbers, including an X ending in
 * either case, and 15-character ones pass. The false cases hold a changed last character, day 30
 * of month 02, month 13 in both lengths, an X ending a 15-character number, and lengths 17 and 19.
 */
package com.telrolia.sdk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdentityCertificationTest {

	@Test
	public void acceptsValidNumbersOnly() {
		assertTrue(IdentityCertification.checkIDCard("110101199001010015"));
		assertTrue(IdentityCertification.checkIDCard("11010519491231002X"));
		assertTrue(IdentityCertification.checkIDCard("11010519491231002x"));
		assertTrue(IdentityCertification.checkIDCard("110105491231002"));
		assertFalse(IdentityCertification.checkIDCard("110101199001010016"));
		assertFalse(IdentityCertification.checkIDCard("110101199002300014"));
		assertFalse(IdentityCertification.checkIDCard("110101199013010012"));
		assertFalse(IdentityCertification.checkIDCard("110105491331002"));
		assertFalse(IdentityCertification.checkIDCard("11010549123100X"));
		assertFalse(IdentityCertification.checkIDCard("11010119900101001"));
		assertFalse(IdentityCertification.checkIDCard("1101011990010100150"));
	}
}
