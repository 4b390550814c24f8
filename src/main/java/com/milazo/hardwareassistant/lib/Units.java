/*
 * Converts between a base unit and its SI-prefixed forms from pico to giga. PREFIX and POWER are
 * parallel arrays, so one index is shared by getUnits, transValue and getValueOfNormal, and units
 * ending in "²" scale by the square of the power. transValue picks the largest prefix not above
 * the value, roundValue rounds that and moves up a prefix if rounding reached the next step, and
 * getShowStr formats the result.
 */
package com.milazo.hardwareassistant.lib;

/**
 * 单位换算：基本单位与带 SI 前缀的单位之间的转换
 */
public class Units {
	private static final String[] PREFIX = { "p", "n", "μ", "m", "", "k", "M", "G" };
	/**
	 * Power of ten for the PREFIX entry at the same index; both arrays must keep the same length
	 * and ascending order for transValue's scan.
	 */
	private static final int[] POWER = { -12, -9, -6, -3, 0, 3, 6, 9 };

	/** 数值和它的单位 */
	public static class UnitValue {
		public double value;
		public String unit;
	}

	/** 没有前缀的单位（%、°、bit、无单位）只有它自己 */
	private static boolean hasPrefix(String normalUnit) {
		// These units get no prefixes: getUnits returns them alone, and transValue leaves their
		// values unchanged.
		return !(normalUnit.equals("") || normalUnit.equals("%") || normalUnit.equals("°") || normalUnit.equals("bit"));
	}

	/** 面积单位的前缀按平方计算 */
	private static int exponent(String normalUnit) {
		// With "m²" and prefix "k", factor gives 10^(3*2) = 10^6.
		return normalUnit.endsWith("²") ? 2 : 1;
	}

	private static String label(int i, String normalUnit) {
		return PREFIX[i] + normalUnit;
	}

	/** 对话框单位选择框的各项 */
	public static String[] getUnits(String normalUnit) {
		if (!hasPrefix(normalUnit)) {
			return new String[] { normalUnit };
		}
		String[] units = new String[PREFIX.length];
		for (int i = 0; i < PREFIX.length; i++) {
			units[i] = label(i, normalUnit);
		}
		return units;
	}

	/** 选择使数值落在 [1, 1000) 的前缀（面积为 [1, 10^6)），0 保持基本单位 */
	public static UnitValue transValue(double value, String normalUnit) {
		UnitValue unitValue = new UnitValue();
		unitValue.value = value;
		unitValue.unit = normalUnit;
		if (!hasPrefix(normalUnit) || value == 0) {
			return unitValue;
		}
		int i = 0;
		// Scans upward from pico while the next factor still fits. 4700 with "Ω" passes 10^-12
		// through 10^3 and stops at index 5 ("k"), giving 4.7. Values below one pico stay at index
		// 0, and values of a giga or more stay at "G".
		while (i < PREFIX.length - 1 && Math.abs(value) >= factor(i + 1, normalUnit)) {
			i++;
		}
		unitValue.value = value / factor(i, normalUnit);
		unitValue.unit = label(i, normalUnit);
		return unitValue;
	}

	private static double factor(int i, String normalUnit) {
		// With "m²", index 3 ("m") gives 10^(-3*2) = 10^-6.
		return Math.pow(10, POWER[i] * exponent(normalUnit));
	}

	/** 把以 unit 表示的数值换回基本单位 */
	public static double getValueOfNormal(double value, String unit, String normalUnit) {
		for (int i = 0; i < PREFIX.length; i++) {
			// Units are matched by exact label, so an unknown unit string falls through and
			// returns value unchanged, as if it were the base unit.
			if (unit.equals(label(i, normalUnit))) {
				return value * factor(i, normalUnit);
			}
		}
		return value;
	}

	/** 换算后四舍五入到 decimals 位（只对正数）；进位到下一级前缀时重新换算 */
	public static UnitValue roundValue(double value, int decimals, String normalUnit) {
		UnitValue unitValue = transValue(value, normalUnit);
		if (unitValue.value > 0) {
			unitValue.value = Arith.round(unitValue.value, decimals);
		}
		// Rounding can reach the next step. 999.9996 Ω stays at "Ω", rounds to 1000.0, is
		// converted back to 1000 base units and rescaled to 1.0 kΩ.
		if (hasPrefix(normalUnit) && unitValue.value >= Math.pow(1000, exponent(normalUnit))) {
			unitValue = transValue(getValueOfNormal(unitValue.value, unitValue.unit, normalUnit), normalUnit);
			unitValue.value = Arith.round(unitValue.value, decimals);
		}
		return unitValue;
	}

	/** 显示用文字，例如 "4.7 kΩ" */
	public static String getShowStr(double value, int decimals, String normalUnit) {
		UnitValue unitValue = roundValue(value, decimals, normalUnit);
		// 4700 with "Ω" and 3 decimals gives "4.7 kΩ", and 1000 gives "1 kΩ" because doubleTrans
		// drops ".0".
		return Arith.doubleTrans(unitValue.value) + " " + unitValue.unit;
	}
}
