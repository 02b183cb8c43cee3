/*
 * Checks that the current version is 1.0.1 and that the full history names 1.0.0 and 1.0.1 without
 * any '=' or '{' characters.
 */
package com.mimenex.yanfa;

import static org.junit.Assert.*;

import org.junit.Test;

public class VersionTest {

	@Test
	public void versionInfo() {
		assertEquals("1.0.1", Version.getCurrVersionInfo());
		String all = Version.getAllVersionInfo();
		assertTrue(all.contains("1.0.0创建,提供DES加解密"));
		assertTrue(all.contains("1.0.1"));
		assertFalse(all.contains("=") || all.contains("{"));
	}
}
