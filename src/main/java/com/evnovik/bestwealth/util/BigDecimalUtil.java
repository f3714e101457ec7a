/*
 * Supplies number-rounding helpers: a single DecimalFormat reconfigured on each format() call with
 * FLOOR rounding, and fixed MathContext presets for BigDecimal arithmetic.
 */
package com.evnovik.bestwealth.util;

import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class BigDecimalUtil {
	/**
	 * 通用格式化
	 * 
	 * @param format
	 *            String
	 * @return DecimalFormat
	 */
	private static DecimalFormat dfs;
	/**
	 * Every call returns the same instance with a new pattern, so a formatter obtained earlier
	 * changes too. FLOOR rounds toward negative infinity: with "0.00", 1.239 gives "1.23" and
	 * -1.231 gives "-1.24".
	 */
	public static DecimalFormat format(String format) {
		if(dfs==null){
			dfs = new DecimalFormat();
		}
		dfs.setRoundingMode(RoundingMode.FLOOR);
		dfs.applyPattern(format);
		return dfs;
	}

	private static MathContext halfDown = new MathContext(Integer.parseInt("2"),
			RoundingMode.HALF_DOWN);

	/**
	 * HALF_DOWN舍入,精度为两位有效数字
	 * 
	 * @return
	 */
	public static MathContext halfDown() {
		return halfDown;
	}

	private static MathContext floor = new MathContext(Integer.parseInt("1"),
			RoundingMode.FLOOR);

	/**
	 * Floor往下靠近取整,精度为一位有效数字
	 * 
	 * @return
	 */
	public static MathContext roundFloor() {
		return floor;
	}

	/**
	 * Precision 0 means unlimited digits. UNNECESSARY makes an operation throw ArithmeticException
	 * when the exact result would need rounding, such as 1 divided by 3.
	 */
	private static MathContext unnecessary = new MathContext(
			Integer.parseInt("0"), RoundingMode.UNNECESSARY);

	/**
	 * 不必取整,精度不限
	 * 
	 * @return
	 */
	public static MathContext unnecessary() {
		return unnecessary;
	}

	private static MathContext ceiling = new MathContext(Integer.parseInt("1"),
			RoundingMode.CEILING);

	/**
	 * CEILING取整,精度为一位有效数字
	 * 
	 * @return
	 */
	public static MathContext ceiling() {
		return ceiling;
	}
}
