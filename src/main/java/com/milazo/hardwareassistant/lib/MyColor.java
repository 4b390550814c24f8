/*
 * Lazily created singleton that hands out a fixed array of color ints. The same array instance is
 * returned every time, so a caller that writes into it changes it for all callers.
 */
package com.milazo.hardwareassistant.lib;

/**
 * 列表行的背景颜色
 */
public class MyColor {
	private static MyColor instance;

	private int[] dataBgColor = { 0xFFE3F2FD, 0xFFFFF8E1, 0xFFE8F5E9, 0xFFFCE4EC };

	public static synchronized MyColor getInstance() {
		if (instance == null) {
			instance = new MyColor();
		}
		return instance;
	}

	/** 技术资料列表各行轮流使用的背景色 */
	public int[] getdataBgColor() {
		return dataBgColor;
	}
}
