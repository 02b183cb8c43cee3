/*
 * Checks the front-end security service against fixed vectors: retail MACs under a double-length
 * key, MACs over an encrypted work key, system-key encryption, derivation of app, work and phone
 * keys, decryption of saved data by account number, and the demo main. Keys are passed as hex
 * text.
 */
package com.mimenex.yanfa.business.front;

import static org.junit.Assert.*;

import com.mimenex.yanfa.dataconvert.DataConverter;
import com.mimenex.yanfa.security.DesSecret;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;

import org.junit.Test;

public class FrontSecurityServiceTest {

	/**
	 * Thirty-two hex digits make a 16-byte double-length key with distinct halves; dropping two
	 * digits leaves 15 bytes, which calacMac rejects.
	 */
	private static final String KEY = "0123456789ABCDEFFEDCBA9876543210";

	@Test
	public void calacMacMatchesOpensslRetailMac() throws Exception {
		// openssl: des-cbc under K1 over the padded data, then des-ecb -d under K2, des-ecb under K1;
		// 8字节整倍数的数据也补一整块80 00..00
		assertEquals("E367E02B86AE75ED", FrontSecurityService.calacMac("12345678", KEY));
		// Ten bytes pad out to two blocks, giving a different MAC from the eight-byte case.
		assertEquals("AA6DE10E3150794F", FrontSecurityService.calacMac("1234567890", KEY));
		assertEquals("E367E02B86AE75ED", DataConverter.bcd2Asc(FrontSecurityService.calacMac(
				"12345678".getBytes(), DataConverter.asc2Bcd(KEY))));
		assertThrows(IllegalArgumentException.class, () -> FrontSecurityService.calacMac("1", KEY.substring(2)));
		assertThrows(IllegalArgumentException.class, () -> FrontSecurityService.calacMac(new byte[8], new byte[8]));
	}

	@Test
	public void calacMacWxDecryptsWorkKeyAndDropsSpaces() throws Exception {
		String mainKey = FrontSecurityService.createAppMainKey("APP001");
		// The work key is KEY encrypted under the app main key, so once calacMac_Wx decrypts it
		// and strips the spaces the MACs equal the plain calacMac results.
		String enWorkKey = DataConverter.bcd2Asc(DesSecret.en3Des(DataConverter.asc2Bcd(mainKey), 0, DataConverter.asc2Bcd(KEY)));
		assertEquals("AA6DE10E3150794F", FrontSecurityService.calacMac_Wx("12345 678 90", enWorkKey, mainKey));
		assertEquals("E367E02B86AE75ED", FrontSecurityService.calacMac_Wx("1234 5678", enWorkKey, mainKey));
	}

	@Test
	public void sysKeyRoundTripAndBadLength() {
		assertEquals("abc", FrontSecurityService.deSyskey(KEY, FrontSecurityService.enSyskey(KEY, "abc")));
		String cipher = FrontSecurityService.enSyskey(KEY, "0123456789abcdef");
		// Sixteen plaintext bytes produce 24 cipher bytes (48 hex digits), so an extra block is
		// added even at a multiple of eight.
		assertEquals(48, cipher.length());
		assertEquals("0123456789abcdef", FrontSecurityService.deSyskey(KEY, cipher));
		byte[] block = { 8, 0, 0, 0, 0, 0, 0, 0 };
		// A block that decrypts to 8 followed by seven zeros makes deSyskey return null instead of
		// throwing.
		assertNull(FrontSecurityService.deSyskey(KEY, DataConverter.bcd2Asc(DesSecret.en3Des(DataConverter.asc2Bcd(KEY), 0, block))));
	}

	@Test
	public void appMainKeyFollowsSyscode() {
		String mk = FrontSecurityService.createAppMainKey("APP001");
		assertTrue(mk.matches("[0-9A-F]{32}"));
		assertEquals(mk, FrontSecurityService.createAppMainKey("APP001"));
		assertNotEquals(mk, FrontSecurityService.createAppMainKey("APP002"));
		// 8字节以上的syscode按8字节异或折叠
		assertEquals(FrontSecurityService.createAppMainKey(""), FrontSecurityService.createAppMainKey("ABCDEFGHABCDEFGH"));
		assertEquals(48, FrontSecurityService.createAppWorkKey(mk).length());
		assertEquals("key", FrontSecurityService.deSyskey(mk, FrontSecurityService.enSyskey(mk, "key")));
	}

	@Test
	public void appWorkKeyCarriesCheckValue() {
		String wk = FrontSecurityService.createAppWorkKey(KEY);
		assertTrue(wk.matches("[0-9A-F]{48}"));
		// The first 32 hex digits are the work key encrypted under KEY; the last 16 are that clear
		// work key's 3DES encryption of eight zero bytes, serving as a check value.
		byte[] workKey = DesSecret.de3Des(DataConverter.asc2Bcd(KEY), 0, DataConverter.asc2Bcd(wk.substring(0, 32)));
		assertEquals(wk.substring(32), DataConverter.bcd2Asc(DesSecret.en3Des(workKey, 0, new byte[8])));
		assertNotEquals(wk.substring(0, 32), FrontSecurityService.createAppWorkKey(KEY).substring(0, 32));
		assertThrows(IllegalArgumentException.class, () -> FrontSecurityService.createAppWorkKey(KEY + "00"));
	}

	@Test
	public void phoneAppMainKeyFromPinCard() {
		String cells00 = DataConverter.padRight("", '0', 64);
		String cells01 = cells00.replace("0000", "0001");
		String mk = FrontSecurityService.createPhoneAppMainKey("APP001", cells00);
		assertTrue(mk.matches("[0-9A-F]{32}"));
		assertEquals(mk, FrontSecurityService.createPhoneAppMainKey("APP001", cells00));
		// The next assertion only shows a dependence on the cell text if these PinCard entries
		// differ.
		assertNotEquals(PinCard.PinCard[0][0], PinCard.PinCard[0][1]);
		assertNotEquals(mk, FrontSecurityService.createPhoneAppMainKey("APP001", cells01));
		// A four-digit cell string is too short and fails with an index error rather than being
		// padded.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> FrontSecurityService.createPhoneAppMainKey("APP001", "0001"));
		assertEquals(PinCard.version, FrontSecurityService.getPinCardVer());
	}

	@Test
	public void deDataForSaveUsesAccountKey() throws Exception {
		// createAppDesKey is private and static, so it is opened by reflection and invoked with a
		// null receiver.
		Method m = FrontSecurityService.class.getDeclaredMethod("createAppDesKey", String.class);
		m.setAccessible(true);
		String desKey = DataConverter.bcd2Asc((byte[]) m.invoke(null, "6222020000000001"));
		String cipher = FrontSecurityService.enSyskey(desKey, "saved data");
		assertEquals("saved data", FrontSecurityService.deDataForSave("6222020000000001", cipher));
	}

	@Test
	public void mainPrintsMac() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			FrontSecurityService.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString().trim().matches("mac:[0-9A-F]{16}"));
	}
}
