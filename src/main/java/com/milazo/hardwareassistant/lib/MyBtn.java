/*
 * Value holder for one calculator input. value is kept in the base unit, and every setValue
 * recomputes the displayed number, rounded to three decimals, along with its SI-prefixed unit from
 * Units.roundValue and that unit's index in Units.getUnits.
 */
package com.milazo.hardwareassistant.lib;

/**
 * 计算器按钮的数据：标题、控件ID、基本单位和数值（基本单位），以及按钮上显示的数值和单位
 */
public class MyBtn {
	public String title;
	public int viewId;
	public String normalUnit;
	/** 以基本单位表示的数值 */
	public Double value;
	/** 按钮上显示的数值、单位和该单位在 Units.getUnits 中的位置 */
	public Double showValue;
	public String unit;
	public Integer unitPostion;

	public MyBtn(String title, int viewId, String normalUnit, Double value) {
		this.title = title;
		this.viewId = viewId;
		this.normalUnit = normalUnit;
		setValue(value);
	}

	public void setValue(Double value) {
		this.value = value;
		// For example, normalUnit "Ω" and value 4700.0 give showValue 4.7, unit "kΩ" and
		// unitPostion 5.
		Units.UnitValue unitValue = Units.roundValue(value, 3, normalUnit);
		showValue = unitValue.value;
		unit = unitValue.unit;
		String[] units = Units.getUnits(normalUnit);
		// The matching index is the spinner position, because MyDialog fills the spinner from the
		// same getUnits array.
		for (int i = 0; i < units.length; i++) {
			if (units[i].equals(unit)) {
				unitPostion = i;
			}
		}
	}

	/** value 以 unit 表示 */
	public void setValue(Double value, String unit) {
		// Converts to the base unit first; for example, setValue(4.7, "kΩ") stores 4700.0 and then
		// shows 4.7 kΩ again.
		setValue(Units.getValueOfNormal(value, unit, normalUnit));
	}
}
