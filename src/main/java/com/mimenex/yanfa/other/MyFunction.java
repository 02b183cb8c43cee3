package com.mimenex.yanfa.other;

import java.security.SecureRandom;

/**
 * 公用函数类
 */
public class MyFunction {

	/**
	 * 产生随机数据
	 * 
	 * @param len
	 *            字节数
	 * @return len字节的随机数据
	 */
	public static byte[] getRandomData(int len) {
		// A negative len throws NegativeArraySizeException; zero returns an empty array.
		byte[] data = new byte[len];
		new SecureRandom().nextBytes(data);
		return data;
	}
}
