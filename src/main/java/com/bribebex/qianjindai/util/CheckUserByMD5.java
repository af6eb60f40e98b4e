/*
 * Hashes the UTF-8 bytes of a string with MD5. On any exception the input is returned unchanged,
 * so a null input comes back as null.
 */
package com.bribebex.qianjindai.util;

import java.security.MessageDigest;

/**
 * 密码的MD5（32位小写十六进制）
 */
public class CheckUserByMD5 {

	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0..255, so %02x always prints two digits;
				// for example, byte -1 becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return str;
		}
	}
}
