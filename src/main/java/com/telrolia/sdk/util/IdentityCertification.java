/*
 * Validates 15- and 18-character resident ID numbers by format and by the birth date inside them,
 * and for 18 characters also by a weighted mod-11 check character.
 */
package com.telrolia.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码校验
 */
public class IdentityCertification {

	/**
	 * Each weight multiplies the matching digit of the first 17, and the sum mod 11 indexes
	 * CHECK_CODES, e.g. a sum of 200 gives 200 % 11 = 2, so the check character is X.
	 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 18位: 前17位为数字, 出生日期(yyyyMMdd)有效, 校验码正确(末位可为X或x);
	 * 15位: 全为数字, 出生日期(yyMMdd, 19yy年)有效.
	 */
	public static boolean checkIDCard(String idNo) {
		if (idNo == null) {
			return false;
		}
		if (idNo.length() == 15) {
			// In 15-digit numbers characters 6 to 11 hold yyMMdd, and the prefix 19 makes it a
			// full yyyyMMdd date.
			return idNo.matches("\\d{15}") && isDate("19" + idNo.substring(6, 12));
		}
		if (idNo.length() != 18 || !idNo.matches("\\d{17}[\\dXx]") || !isDate(idNo.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idNo.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idNo.charAt(17));
	}

	/** yyyyMMdd格式的有效日期, 1900年起且不晚于今天 */
	private static boolean isDate(String s) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		f.setLenient(false);
		try {
			Date d = f.parse(s);
			// This string comparison keeps any date in 1900 or later, since "19000101" is longer
			// than "1900", and rejects "18991231".
			return s.compareTo("1900") > 0 && !d.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
