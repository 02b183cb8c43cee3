/*
 * Checks DES string encryption round trips in the default and UTF-8 encodings, the raw DES block
 * functions against a published vector, key offsets, and 3DES behaviour including its one-byte
 * result on bad input.
 */
package com.mimenex.yanfa.security;

import static org.junit.Assert.*;

import com.mimenex.yanfa.dataconvert.DataConverter;

import org.junit.Test;

public class DesSecretTest {

	@Test
	public void stringRoundTripInAnyEncoding() throws Exception {
		String text = "密钥管理 des test";
		// A null encoding round trips the Chinese text just as UTF-8 does.
		assertEquals(text, DesSecret.deString(DesSecret.enString(text, "钥12345", null), "钥12345", null));
		assertEquals(text, DesSecret.deString(DesSecret.enString(text, "钥12345", "UTF-8"), "钥12345", "UTF-8"));
		// 无填充密文，末字节0x80以上时原样返回
		String noPad = DataConverter.bcd2Asc(DesSecret.enDes("12345678".getBytes(), "中文中文".getBytes("GBK")));
		assertEquals("中文中文", DesSecret.deString(noPad, "12345678", null));
		// An empty key makes both directions throw.
		assertThrows(Exception.class, () -> DesSecret.enString(text, "", null));
		assertThrows(Exception.class, () -> DesSecret.deString("00", "", null));
	}

	@Test
	public void desAndTripleDesBlocks() {
		// FIPS 81 vector
		byte[] key = DataConverter.asc2Bcd("0123456789ABCDEF");
		byte[] plain = "Now is t".getBytes();
		byte[] cipher = DataConverter.asc2Bcd("3FA40E8A984D4815");
		assertArrayEquals(cipher, DesSecret.enDes(key, plain));
		assertArrayEquals(plain, DesSecret.deDes(key, cipher));
		byte[] padded = DataConverter.asc2Bcd("FF0123456789ABCDEF");
		// Offset 1 skips the leading FF, so the key read is the same eight bytes as above.
		assertArrayEquals(cipher, DesSecret.enDes(padded, 1, plain));
		assertArrayEquals(plain, DesSecret.deDes(padded, 1, cipher));
		// 两半相同的3DES密钥等同单DES
		byte[] key2 = DataConverter.asc2Bcd("0123456789ABCDEF0123456789ABCDEF");
		assertArrayEquals(cipher, DesSecret.en3Des(key2, 0, plain));
		byte[] key3 = DataConverter.asc2Bcd("0123456789ABCDEFFEDCBA9876543210");
		byte[] block = "16 bytes of data".getBytes();
		assertArrayEquals(block, DesSecret.de3Des(key3, 0, DesSecret.en3Des(key3, 0, block)));
		// An 8-byte key or a 7-byte input gives a one-byte array instead of an exception.
		assertEquals(1, DesSecret.en3Des(key, 0, plain).length);
		assertEquals(1, DesSecret.de3Des(key3, 0, new byte[7]).length);
	}
}
