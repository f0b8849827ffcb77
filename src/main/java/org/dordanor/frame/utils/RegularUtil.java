/*
 * Checks a phone number: "13912345678" passes, while "12912345678", a ten-digit number, or null
 * fails.
 */
package org.dordanor.frame.utils;

import java.util.regex.Pattern;

public class RegularUtil {

	// 大陆手机号：1开头的11位数字，第二位3-9
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isPhoneNo(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}
}
