/*
 * Keeps the library's version history in a static table filled when the class loads, and returns
 * the current version or the whole history as text.
 */
package com.mimenex.yanfa;

import java.util.Hashtable;

public class Version {
	private static Hashtable<String, String> hsVersionInfo = new Hashtable<String, String>();
	private static String currVersionInfo = "";
	
	private static String currVersion = "";
	static {
		currVersion = "1.0.1";
		currVersionInfo = "";
		hsVersionInfo.put("1.0.0", "创建,提供DES加解密,3DES加解密,数据转换等功能;\n"
									+ "同时整合WxSecurityService.jar包到公共包! --XYZ 20130926");
		hsVersionInfo.put(currVersion, currVersionInfo);
	}
	
	public static String getCurrVersionInfo() {
		return currVersion + "" + currVersionInfo;
	}
	
	public static String getAllVersionInfo() {
		String info = hsVersionInfo.toString();
		// Turns Hashtable's {key=value, ...} text into one version-plus-note per line; lines
		// follow Hashtable order, not version order.
		info = info.replace("{", "").replace("}", "").replace("=", "").replace(", ", "\n");
		return info;
	}
}
