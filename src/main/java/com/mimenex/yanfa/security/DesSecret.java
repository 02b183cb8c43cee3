/*
 * Wraps the JCE DES cipher in two styles. enString and deString work on text: getKey turns the
 * secret into an 8-byte key, and the ciphertext is carried as uppercase hex through DataConverter.
 * Decryption strips the trailing pad bytes itself. The byte-array methods run single DES or
 * two-key triple DES in ECB mode without padding, using key bytes taken at an offset, and they
 * report bad input or cipher errors by returning a one-byte array. en3Des and de3Des are built
 * from enDes and deDes alone.
 */
package com.mimenex.yanfa.security;

import com.mimenex.yanfa.dataconvert.DataConverter;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * des加密解密和密钥管理类
 */
public class DesSecret {

	/**
	 * des加密
	 * 
	 * @param content
	 *            原文
	 * @param secretkey
	 *            密钥
	 * @return 密文
	 */
	public static String enString(String content, String secretkey,
			String encoding) throws Exception {

		// A null or empty secret or null content is rejected, while a null encoding is allowed.
		if (secretkey == null || secretkey.length() == 0 || content == null) {
			throw new Exception("Invalid Argument");
		}

		byte[] buf = null;
		try {
			// An empty or unknown encoding falls back to GBK, and the chosen encoding is also used
			// to turn the secret into key bytes.
			if (encoding == null || encoding.equals("")) {
				encoding = "GBK";
			}
			buf = content.getBytes(encoding);
		} catch (UnsupportedEncodingException ex) {
			encoding = "GBK";
			buf = content.getBytes(encoding);
		}

		Cipher encryptCipher = null;
		if (buf.length % 8 != 0) {
			// The plain "DES" transformation takes the provider default, which for the standard
			// JCE provider is ECB with PKCS5 padding, so content of any length is accepted.
			encryptCipher = Cipher.getInstance("DES");
		} else {
			encryptCipher = Cipher.getInstance("DES");
		}

		// encrypt DES
		Key key = getKey(secretkey.getBytes(encoding));
		encryptCipher.init(Cipher.ENCRYPT_MODE, key);

		// 加密
		byte[] encbytes = encryptCipher.doFinal(buf);

		// 传输
		return DataConverter.bcd2Asc(encbytes);
	}

	/**
	 * des解密
	 * 
	 * @param content
	 *            十六进制密文
	 * @param secretkey
	 *            密钥
	 * @return 明文
	 */
	public static String deString(String content, String secretkey,
			String encoding) throws Exception {
		if (secretkey == null || secretkey.length() == 0 || content == null) {
			throw new Exception("Invalid Argument");
		}

		// Decryption runs without padding, so the hex must decode to a multiple of 8 bytes, and
		// pad bytes are removed by hand below.
		Cipher decryptCipher = Cipher.getInstance("DES/ECB/NOPadding");

		// decrypt DES
		byte[] buf = null;
		try {
			if (encoding == null || encoding.equals("")) {
				encoding = "GBK";
			}
			buf = secretkey.getBytes(encoding);
		} catch (UnsupportedEncodingException ex) {
			encoding = "GBK";
			buf = secretkey.getBytes(encoding);
		}
		// DES key length is 8, longer keys are cut
		Key key = getKey(buf);

		decryptCipher.init(Cipher.DECRYPT_MODE, key);

		// 解密
		byte[] decbytes = decryptCipher.doFinal(DataConverter.asc2Bcd(content));

		// When the last byte is at most 8 and that many trailing bytes all equal it, they are cut
		// off; a 5-byte text padded with 03 03 03 comes back as 5 bytes. Otherwise the whole
		// decrypted block is returned.
		int flag = decbytes[decbytes.length - 1] & 0xff;// 看看后补了几字节
		if (flag > 8) {
			return new String(decbytes, encoding);
		}
		for (int i = 0; i < flag; i++) {
			if (flag != decbytes[decbytes.length - 1 - i]) {
				return new String(decbytes, encoding);
			}
		}
		return new String(decbytes, 0, decbytes.length - flag, encoding);
	}

	/**
	 * des 密钥
	 * 
	 * @param arrBTmp
	 * @throws Exception
	 */
	private static Key getKey(byte[] arrBTmp) throws Exception {
		// 创建一个空的8位字节数组（默认值为0）
		byte[] arrB = new byte[8];

		// 将原始字节数组转换为8位
		for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
			// Copies at most the first 8 secret bytes; a shorter secret leaves the remaining key
			// bytes zero.
			arrB[i] = arrBTmp[i];
		}
		// 生成密钥
		return new SecretKeySpec(arrB, "DES");
	}

	/**
	 * 3DES ECB Enc
	 * 
	 * @param key
	 * @param pos
	 * @param data
	 */
	public static byte[] en3Des(byte[] key, int pos, byte[] data) {
		// Requires exactly 16 key bytes from pos. It encrypts with the first 8, decrypts with the
		// next 8 and encrypts with the first 8 again.
		if ((key.length - pos) != 16) {
			return new byte[1];
		}
		if ((data.length % 8) != 0) {
			return new byte[1];
		}
		byte[] tmpByte = enDes(key, pos, data);
		tmpByte = deDes(key, pos + 8, tmpByte);
		tmpByte = enDes(key, pos, tmpByte);
		return tmpByte;
	}

	/**
	 * 3DES ECB De
	 * 
	 * @param key
	 * @param pos
	 * @param data
	 */
	public static byte[] de3Des(byte[] key, int pos, byte[] data) {
		// Runs the inverse order with the same 16-byte check, so it undoes en3Des with the same
		// key.
		if ((key.length - pos) != 16) {
			return new byte[1];
		}
		if ((data.length % 8) != 0) {
			return new byte[1];
		}
		byte[] tmpByte = deDes(key, pos, data);
		tmpByte = enDes(key, pos + 8, tmpByte);
		tmpByte = deDes(key, pos, tmpByte);
		return tmpByte;
	}

	/**
	 * DES ECB Enc
	 * 
	 * @param key
	 * @param pos
	 * @param data
	 */
	public static byte[] enDes(byte[] key, int pos, byte[] data) {
		// Needs 8 key bytes at pos and data in whole 8-byte blocks. A one-byte result marks
		// failure and can't be mistaken for real output, which is always a multiple of 8.
		if ((key.length - pos) < 8) {
			return new byte[1];
		}
		if ((data.length % 8) != 0) {
			return new byte[1];
		}
		byte[] byteFina = null;
		Cipher cipher = null;
		SecretKeySpec skey = null;
		try {
			skey = new SecretKeySpec(key, pos, 8, "DES");
			cipher = Cipher.getInstance("DES/ECB/NOPadding");
			cipher.init(Cipher.ENCRYPT_MODE, skey);
			byteFina = cipher.doFinal(data);
		} catch (Exception e) {
			// Provider errors are printed and folded into the same one-byte failure value.
			e.printStackTrace();
			byteFina = new byte[1];
		} finally {
			cipher = null;
			skey = null;
		}
		return byteFina;
	}

	/**
	 * DES ECB De
	 * 
	 * @param key
	 * @param pos
	 * @param data
	 */
	public static byte[] deDes(byte[] key, int pos, byte[] data) {
		// Mirrors enDes for decryption, with the same checks and failure value.
		if ((key.length - pos) < 8) {
			return new byte[1];
		}
		if ((data.length % 8) != 0) {
			return new byte[1];
		}
		byte[] byteFina = null;
		Cipher cipher = null;
		SecretKeySpec skey = null;
		try {
			skey = new SecretKeySpec(key, pos, 8, "DES");
			cipher = Cipher.getInstance("DES/ECB/NOPadding");
			cipher.init(Cipher.DECRYPT_MODE, skey);
			byteFina = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			byteFina = new byte[1];
		} finally {
			cipher = null;
			skey = null;
		}
		return byteFina;
	}

	/**
	 * DES ECB Enc
	 * 
	 * @param key
	 * @param data
	 */
	public static byte[] enDes(byte[] key, byte[] data) {
		// Uses only the first 8 key bytes, so longer keys are accepted and bytes after the eighth
		// are ignored.
		if ((key.length) < 8) {
			return new byte[1];
		}
		if ((data.length % 8) != 0) {
			return new byte[1];
		}
		byte[] byteFina = null;
		Cipher cipher = null;
		SecretKeySpec skey = null;
		try {
			skey = new SecretKeySpec(key, 0, 8, "DES");
			cipher = Cipher.getInstance("DES/ECB/NOPadding");
			cipher.init(Cipher.ENCRYPT_MODE, skey);
			byteFina = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			byteFina = new byte[1];
		} finally {
			cipher = null;
			skey = null;
		}
		return byteFina;
	}

	/**
	 * DES ECB De
	 * 
	 * @param key
	 * @param data
	 */
	public static byte[] deDes(byte[] key, byte[] data) {
		// Same as the offset form of deDes with pos 0.
		if ((key.length) < 8) {
			return new byte[1];
		}
		if ((data.length % 8) != 0) {
			return new byte[1];
		}
		byte[] byteFina = null;
		Cipher cipher = null;
		SecretKeySpec skey = null;
		try {
			skey = new SecretKeySpec(key, 0, 8, "DES");
			cipher = Cipher.getInstance("DES/ECB/NOPadding");
			cipher.init(Cipher.DECRYPT_MODE, skey);
			byteFina = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			byteFina = new byte[1];
		} finally {
			cipher = null;
			skey = null;
		}
		return byteFina;
	}
}
