/*
 * Reads server_url.properties from the classpath root on every call and returns the trimmed
 * serverUrl or serverImg entry.
 */
package com.bribebex.qianjindai.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 获取服务器路径
 */
public class AppsUrl {
	/**
	 * Hold the last values read; an IOException while loading leaves them unchanged, null before
	 * any successful read.
	 */
	private static String serverUrl;
	private static String serverImgUrl;
	public static String getServerUrl(){
		Properties proper = new Properties();
		InputStream in = AppsUrl.class.getResourceAsStream("/server_url.properties");
		try {
			proper.load(in);
			serverUrl = proper.getProperty("serverUrl").trim();// 得到各个键的值
		} catch (IOException e) {
		}
		return serverUrl;
	}
	
	
	public static String getImageUrl(){
		Properties proper = new Properties();
		InputStream in = AppsUrl.class.getResourceAsStream("/server_url.properties");
		try {
			proper.load(in);
			serverImgUrl = proper.getProperty("serverImg").trim();// 得到各个键的值
		} catch (IOException e) {
		}
		return serverImgUrl;
	}
	
}
