/*
 * Computes MD5 digests of bytes or of GBK-encoded strings and returns them raw or as 32 lowercase
 * hex characters via DataConverter.toHexString. encryptBB does the hashing, and the other methods
 * only convert input or output around it.
 */
package com.mimenex.yanfa.security;

import com.mimenex.yanfa.dataconvert.DataConverter;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5
 */
public class Md5Secret {

	/**
	 * 加密
	 * 
	 * @param data
	 * @throws NoSuchAlgorithmException
	 */
	public static String encrypt(String data) throws NoSuchAlgorithmException {
		return DataConverter.toHexString(encryptBS(data), "");
	}

	/**
	 * 加密
	 * 
	 * @param data
	 * @throws NoSuchAlgorithmException
	 */
	public static byte[] encryptBB(byte[] data) throws NoSuchAlgorithmException {
		// A fresh MessageDigest is taken for each call, so concurrent callers share no digest
		// state.
		MessageDigest alga = MessageDigest.getInstance("MD5");
		return alga.digest(data);
	}

	/**
	 * 加密
	 * 
	 * @param data
	 * @throws NoSuchAlgorithmException
	 */
	public static String encryptSB(byte[] data) throws NoSuchAlgorithmException {
		byte[] digesta = encryptBB(data);
		return DataConverter.toHexString(digesta, "");
	}

	/**
	 * 加密
	 * 
	 * @param data
	 * @throws NoSuchAlgorithmException
	 */
	public static byte[] encryptBS(String data) throws NoSuchAlgorithmException {
		// GBK is fixed here, so a string can hash differently from the platform-default getBytes()
		// that main uses.
		return encryptBB(data.getBytes(Charset.forName("GBK")));
	}

	public static void main(String[] args) throws NoSuchAlgorithmException {
		String data = "12345678";
		byte[] buf = encryptBB(data.getBytes());
		// bcd2Asc prints uppercase, while encrypt and encryptSB print lowercase, so lines for
		// equal bytes differ only in letter case.
		System.out.println("encrypt:" + DataConverter.bcd2Asc(buf));

		String sbuf = encrypt(data);
		System.out.println("enSS:" + sbuf);

		buf = encryptBS(data);
		System.out.println("enBS:" + DataConverter.bcd2Asc(buf));

		sbuf = encryptSB(data.getBytes());
		System.out.println("enSB:" + sbuf);
	}
}
