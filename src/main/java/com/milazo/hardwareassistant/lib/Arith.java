/*
 * Static double arithmetic done through BigDecimal built from Double.toString. Each operand is
 * taken as its shortest decimal text rather than its exact binary value, and the result is turned
 * back into a double.
 */
package com.milazo.hardwareassistant.lib;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算（BigDecimal）
 */
public class Arith {
	/** 除法不可整除时默认保留的小数位数 */
	private static final int DEF_DIV_SCALE = 10;

	public static double add(double v1, double v2) {
		// For example, add(0.1, 0.2) returns 0.3, where plain double addition gives
		// 0.30000000000000004.
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double div(double v1, double v2) {
		// Keeps ten decimal places, rounded half up; a divisor of 0 throws ArithmeticException.
		return div(v1, v2, DEF_DIV_SCALE);
	}

	public static double div(double v1, double v2, int scale) {
		return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale,
				BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** 四舍五入到 scale 位小数 */
	public static double round(double v, int scale) {
		// round(2.345, 2) gives 2.35 because the text "2.345" is exact; new BigDecimal(2.345)
		// would hold a value just below it and round to 2.34.
		return new BigDecimal(Double.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** 数字的文字，去掉末尾的 ".0"：100.0 → "100"，4.7 → "4.7" */
	public static String doubleTrans(double d) {
		// Whole values under 1e15 in size print without ".0". Fractions, larger values, NaN and
		// infinities go through String.valueOf, so 1e16 gives "1.0E16".
		if (d == Math.rint(d) && Math.abs(d) < 1e15) {
			return String.valueOf((long) d);
		}
		return String.valueOf(d);
	}
}
