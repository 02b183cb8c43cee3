/*
 * Checks the four MD5 helpers on "12345678": the string-returning forms give lowercase hex, and
 * the byte-returning forms give the same digest as 16 raw bytes.
 */
package com.mimenex.yanfa.security;

import static org.junit.Assert.*;

import com.mimenex.yanfa.dataconvert.DataConverter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class Md5SecretTest {

	private static final String MD5 = "25d55ad283aa400af464c76d713c07ad";

	@Test
	public void digestsOf12345678() throws Exception {
		assertEquals(MD5, Md5Secret.encrypt("12345678"));
		assertEquals(MD5, Md5Secret.encryptSB("12345678".getBytes()));
		assertArrayEquals(DataConverter.asc2Bcd(MD5), Md5Secret.encryptBB("12345678".getBytes()));
		assertArrayEquals(DataConverter.asc2Bcd(MD5), Md5Secret.encryptBS("12345678"));
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// main runs with System.out captured, and its output must contain the enSS line carrying
		// the same digest.
		System.setOut(new PrintStream(buf));
		try {
			Md5Secret.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString().contains("enSS:" + MD5));
	}
}
