/*
 * Checks hex and BCD text conversions, single-digit mappings, numeric field packing and padding,
 * and rounding of a date to the first and last second of its day.
 */
package com.mimenex.yanfa.dataconvert;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DataConverterTest {

	private static final byte[] BYTES = { 0x01, (byte) 0xAB };

	@Test
	public void hexAndBcdText() {
		assertEquals("01:ab", DataConverter.toHexString(BYTES, ":"));
		assertArrayEquals(BYTES, DataConverter.fromHexString("01:AB", ":"));
		assertArrayEquals(BYTES, DataConverter.asc2Bcd("01aB"));
		assertArrayEquals(BYTES, DataConverter.ASC2BCD("01AB"));
		assertEquals("01AB", DataConverter.bcd2Asc(BYTES));
		assertEquals("01AB", DataConverter.BCD2ASC(BYTES));
		assertArrayEquals(BYTES, DataConverter.hex2byte("01ab"));
		// Surrounding spaces are ignored and case may be mixed: 0x1AF is 256 + 160 + 15 = 431.
		assertEquals(431, DataConverter.hex2Int(" 1aF "));
		assertEquals('b', DataConverter.BINTOASC(11));
		// Values above 15 have no digit and map to '?'.
		assertEquals('?', DataConverter.BINTOASC(16));
		assertEquals(15, DataConverter.ASC2BIN('F'));
		assertEquals(13, DataConverter.ASC2BIN('='));
		// Two distinct error codes: -1 for '.' and -2 for a letter outside the hex range.
		assertEquals(-1, DataConverter.ASC2BIN('.'));
		assertEquals(-2, DataConverter.ASC2BIN('x'));
	}

	@Test
	public void numericFieldsAndPadding() {
		// Offset 1 and length 2 read bytes 0x12 0x34 as the decimal digits 1234, skipping the
		// leading zero byte.
		assertEquals(1234, DataConverter.BCD2Int(new byte[] { 0x00, 0x12, 0x34 }, 1, 2));
		assertArrayEquals(new byte[] { 0x00, 0x12, 0x34 }, DataConverter.Int2BCD(1234, 3));
		byte[] buf = new byte[4];
		DataConverter.ascToByte("12", buf, 0, 4);
		// The four-argument form right-aligns with spaces; the five-argument form takes the fill
		// character.
		assertEquals("  12", new String(buf));
		DataConverter.ascToByte("7", buf, 0, 4, '0');
		assertEquals("0007", new String(buf));
		assertEquals(123, DataConverter.ascByte2Int("x0123".getBytes(), 1, 4));
		assertEquals(9, DataConverter.ascByte2Int("09".getBytes()));
		assertEquals("00042", new String(DataConverter.int2AscByte(42, 5)));
		assertEquals("007", DataConverter.padLeft("7", '0', 3));
		assertEquals("ab  ", DataConverter.padRight("ab", ' ', 4));
	}

	@Test
	public void roundDateToDayBounds() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// clear() zeroes the milliseconds, so the expected day bounds compare exactly.
		c.set(2026, Calendar.DECEMBER, 12, 15, 30, 45);
		Date date = c.getTime();
		c.set(2026, Calendar.DECEMBER, 12, 0, 0, 0);
		assertEquals(c.getTime(), DataConverter.roundDate4MinDay(date));
		c.set(2026, Calendar.DECEMBER, 12, 23, 59, 59);
		assertEquals(c.getTime(), DataConverter.roundDate4MaxDay(date));
		assertNull(DataConverter.roundDate4MinDay(null));
	}
}
