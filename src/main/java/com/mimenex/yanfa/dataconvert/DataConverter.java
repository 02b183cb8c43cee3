/*
 * Static helpers that turn bytes into text and back for hex, packed BCD and ASCII-digit fields,
 * plus string padding and day-boundary rounding of dates. No state is shared, and each method
 * works only on its arguments. Two hex spellings coexist: toHexString writes lowercase with an
 * optional separator, while bcd2Asc writes uppercase with none. fromHexString, hex2byte and
 * asc2Bcd read such text back. The security classes rely on bcd2Asc and asc2Bcd to carry cipher
 * bytes as hex, and on toHexString for digests.
 */
package com.mimenex.yanfa.dataconvert;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数值转换类
 */
public class DataConverter {

	public static String toHexString(byte[] data, String seperator) {
		return toHexString(data, seperator, 0, data.length);
	}

	/**
	 * Writes each byte in the range as two lowercase hex digits, with the separator between bytes
	 * but not before the first or after the last. The range is clipped at the end of the array, so
	 * {0x0A,0xFF} with ":" gives "0a:ff".
	 */
	public static String toHexString(byte[] data, String seperator, int pos,
			int len) {
		StringBuilder sb = new StringBuilder(len * 2);
		String pre = "";

		for (int i = pos; (i < pos + len) && (i < data.length); i++) {
			byte b = data[i];

			// The high and low nibbles are each mapped to '0'-'9' or 'a'-'f'.
			int h = (b & 0xF0) >> 4;
			int l = b & 0x0F;
			sb.append(pre);
			if (h < 10)
				sb.append((char) ('0' + h));
			else
				sb.append((char) ('a' + h - 10));
			if (l < 10)
				sb.append((char) ('0' + l));
			else
				sb.append((char) ('a' + l - 10));
			// pre stays empty only for the first byte, which is why no leading separator appears.
			pre = seperator;
		}

		return sb.toString();
	}

	/**
	 * Reverses toHexString by stripping every separator, lowercasing and reading pairs of digits,
	 * so "0a:ff" with ":" yields {0x0A,0xFF}. Null text yields an empty array, and an odd final
	 * digit is ignored because the array holds length/2 bytes.
	 */
	public static byte[] fromHexString(String text, String seperator) {
		if (text == null)
			return new byte[0];
		text = text.replace(seperator, "");
		byte[] result = new byte[text.length() / 2];
		text = text.toLowerCase();

		for (int pb = 0, ps = 0; (pb < result.length) && (ps < text.length());) {
			char ch = text.charAt(ps++);
			char cl = text.charAt(ps++);

			int a = 0;
			int b = 0;
			// Any character that is not a decimal digit is taken as a letter counted from 'a' as
			// 10.
			if ('0' <= ch && ch <= '9')
				a = ch - '0';
			else
				a = ch - 'a' + 10;

			if ('0' <= cl && cl <= '9')
				b = cl - '0';
			else
				b = cl - 'a' + 10;

			result[pb++] = (byte) ((a << 4) + b);
		}

		return result;
	}

	/**
	 * Prepends c until the length reaches totalLength; text that is already that long or longer
	 * comes back unchanged and is never cut.
	 */
	public static String padLeft(String text, char c, int totalLength) {
		for (String result = text;;) {
			if (result.length() >= totalLength)
				return result;
			result = c + result;
		}
	}

	/**
	 * Appends c until the length reaches totalLength; longer text is returned as is.
	 */
	public static String padRight(String text, char c, int totalLength) {
		for (String result = text;;) {
			if (result.length() >= totalLength)
				return result;
			result += c;
		}
	}

	/**
	 * Formats the date with the time fields replaced by the literal digits 000000 and parses it
	 * back, giving midnight at the start of the same day in the default time zone. Null in gives
	 * null, and a parse failure prints the trace and returns null.
	 */
	public static Date roundDate4MinDay(Date date) {
		if (date == null) {
			return null;
		}
		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd000000");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
			String text = sdf1.format(date);
			return sdf2.parse(text);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Works the same way with the literal time 235959, giving 23:59:59 of the same day with zero
	 * milliseconds.
	 */
	public static Date roundDate4MaxDay(Date date) {
		if (date == null) {
			return null;
		}
		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd235959");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
			String text = sdf1.format(date);
			return sdf2.parse(text);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * BCD转为int数字,适用于长度1,2,3的bcd
	 * 
	 * @param buf
	 * 
	 * @param pos
	 * 
	 * @param cnt
	 *            1,2,3,...
	 */
	public static int BCD2Int(byte[] buf, int pos, int cnt) {
		// Each byte holds two decimal digits, so the total is shifted by 100 per byte: {0x12,0x34}
		// gives 12 and then 1234.
		int n = 0;
		for (int i = pos; i < pos + cnt; i++) {
			n *= 100;
			n += ((buf[i] & 0xff) >> 4) * 10;
			n += (buf[i] & 0xff & 0xf);
		}
		return n;
	}

	/**
	 * int数字转为bcd,适用于长度1,2,3的bcd
	 * 
	 * @param dat
	 * @param cnt
	 *            1,2,3 for int 0 - 99/ 9999/ 999999
	 */
	public static byte[] Int2BCD(int dat, int cnt) {
		// Fills the array from the last byte back, two decimal digits per byte, so 1234 with cnt 2
		// gives {0x12,0x34}. Digits beyond cnt bytes are dropped, and small values are zero-filled
		// on the left.
		byte[] buf = new byte[cnt];
		int n = 0;
		for (int i = cnt - 1; i >= 0; i--) {
			n = dat % 100;
			dat = dat / 100;
			buf[i] = (byte) (n / 10 << 4);
			buf[i] = (byte) (buf[i] + n % 10);
		}
		return buf;
	}

	/**
	 * Maps 0-15 to '0'-'9' or lowercase 'a'-'f'; anything else gives '?'.
	 */
	public static char BINTOASC(int n) {
		if (n >= 0 && n <= 9) {
			return (char) (n + 0x30);
		}
		if (n > 9 && n < 0x10) {
			return (char) (n - 10 + 0x61);
		}
		return '?';
	}

	/**
	 * Inverse of BINTOASC that also accepts uppercase. '=' gives 13 by the same digit arithmetic,
	 * '.' gives -1 and any other character gives -2.
	 */
	public static int ASC2BIN(char c) {
		if (c >= '0' && c <= '9') {
			return c - 0x30;
		}
		if (c >= 'a' && c <= 'f') {
			return c - 0x61 + 10;
		}
		if (c >= 'A' && c <= 'F') {
			return c - 0x41 + 10;
		}
		if ('=' == c) {
			return c - 0x30;
		}
		if ('.' == c) {
			return -1;
		}
		return -2;
	}

	/**
	 * Parses each two-character group with radix 16 over the platform-default bytes of the string,
	 * so the input is expected to hold an even count of hex characters and no separators.
	 */
	public static byte[] hex2byte(String strIn) {
		byte[] arrB = strIn.getBytes();
		int iLen = arrB.length;

		// 二个字符一组，故偶数位, 整除二
		byte[] arrOut = new byte[iLen / 2];
		for (int i = 0; i < iLen; i = i + 2) {
			String strTmp = new String(arrB, i, 2);
			arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
		}
		return arrOut;
	}

	/**
	 * Adds each character times its power of 16 after trimming and lowercasing, so "1A" gives
	 * 1*16+10 = 26. Characters that are not hex digits add nothing but still take a place.
	 */
	public static int hex2Int(String strIn) {

		int digit = 0;
		strIn = strIn.trim().toLowerCase();
		for (int i = 0; i < strIn.length(); i++) {
			char c = strIn.charAt(i);
			int num = 0;
			if (c <= '9' && c >= '0') {
				num = c - '0';
			} else if (c <= 'f' && c >= 'a') {
				num = c - 'a' + 10;
			}
			digit += num * (int) Math.pow(16, (strIn.length() - 1 - i));
		}
		return digit;
	}

	/**
	 * Writes the string right-aligned into a field of len bytes at pos and fills the left with
	 * spaces. Each char is cut to its low byte, and nothing is padded when the string is at least
	 * len long.
	 */
	public static void ascToByte(String convertstr, byte[] buf, int pos, int len) {
		for (int i = (len - convertstr.length()); i > 0; i--) {
			buf[pos++] = ' ';
		}
		for (int i = 0; i < convertstr.length(); i++) {
			buf[pos++] = (byte) convertstr.charAt(i);
		}
	}

	/**
	 * Uses the same layout with a caller-chosen fill character.
	 */
	public static void ascToByte(String convertstr, byte[] buf, int pos,
			int len, char padchar) {
		for (int i = (len - convertstr.length()); i > 0; i--) {
			buf[pos++] = (byte) padchar;
		}
		for (int i = 0; i < convertstr.length(); i++) {
			buf[pos++] = (byte) convertstr.charAt(i);
		}
	}

	public static int ascByte2Int(byte[] buf) {
		return ascByte2Int(buf, 0, buf.length);
	}

	/**
	 * Reads ASCII digits as a decimal number. Masking with 0xcf clears the 0x30 bits so '7'
	 * becomes 7, and each place is weighted by its distance from pos+len: "123" gives 100+20+3.
	 */
	public static int ascByte2Int(byte[] buf, int pos, int len) {
		int length = 0;

		for (int i = pos; (i < pos + len) && (i < buf.length); i++) {
			length += (buf[i] & 0xcf) * (Math.pow(10.0, len + pos - i - 1));
		}
		return length;
	}

	public static byte[] int2AscByte(int data, int bytelength) {

		byte[] buf = new byte[bytelength];

		// Produces a zero-filled decimal field, so 42 in 5 bytes gives the ASCII of "00042".
		ascToByte(String.valueOf(data), buf, 0, bytelength, '0');
		return buf;
	}

	/**
	 * Packs pairs of hex characters into bytes without regard to case, so "12ab" gives
	 * {0x12,0xAB}; a trailing odd character is ignored.
	 */
	public static byte[] asc2Bcd(String hex) {
		int len = hex.length() / 2;
		byte[] result = new byte[len];
		char[] achar = hex.toUpperCase().toCharArray();

		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
		}

		return result;
	}

	public static byte[] ASC2BCD(String hex) {
		return asc2Bcd(hex);
	}

	private static byte toByte(char c) {
		// The index in the uppercase table is the digit's value, 0 to 15.
		return (byte) "0123456789ABCDEF".indexOf(c);

	}

	/**
	 * BCD转换为String
	 * 
	 * @param bArray
	 */
	public static final String bcd2Asc(byte[] bArray, int pos, int len) {
		// Each byte becomes two uppercase hex digits, with a 0 added when toHexString returns one
		// digit, so {0x0A,0xFF} gives "0AFF".
		StringBuffer sb = new StringBuffer(bArray.length);
		String sTemp;
		for (int i = pos; i < pos + len; i++) {
			sTemp = Integer.toHexString(0xFF & bArray[i]);
			if (sTemp.length() < 2)
				sb.append(0);
			sb.append(sTemp.toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * BCD转换为String to end of arr
	 * 
	 * @param bArray
	 */
	public static final String bcd2Asc(byte[] bArray, int pos) {
		// Converts from pos to the end of the array.
		return bcd2Asc(bArray, pos, bArray.length - pos);
	}

	/**
	 * BCD转换为String
	 * 
	 * @param bArray
	 */
	public static final String bcd2Asc(byte[] bArray) {
		return bcd2Asc(bArray, 0, bArray.length);
	}

	public static final String BCD2ASC(byte[] bArray) {
		return bcd2Asc(bArray);
	}

}
