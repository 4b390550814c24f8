/*
 * Checks the Units, Arith and Serie helpers directly, without Robolectric. It covers prefix choice
 * and conversion back to the base unit, exact decimal arithmetic, and the layout of each resistor
 * series.
 */
package com.milazo.hardwareassistant.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The rules the calculators' results rest on: prefixes, exact arithmetic and the E-series. */
public class UnitsTest {

	@Test
	public void prefixesPutValuesBetweenOneAndOneThousand() {
		Units.UnitValue uv = Units.transValue(4700, "Ω");
		assertEquals(4.7, uv.value, 1e-12);
		assertEquals("kΩ", uv.unit);
		assertEquals("μF", Units.transValue(4.8e-6, "F").unit);
		assertEquals("F", Units.transValue(0, "F").unit);
		// Area prefixes step by 10⁶, so 7.854e-5 m² is 78.54 mm².
		uv = Units.transValue(7.854e-5, "m²");
		assertEquals("mm²", uv.unit);
		assertEquals(78.54, uv.value, 1e-9);
		assertArrayEquals(new String[] { "%" }, Units.getUnits("%"));
		assertEquals("°", Units.transValue(4500, "°").unit);
		// An empty unit gets no prefix, so 1024 is shown as it is.
		assertEquals("1024 ", Units.getShowStr(1024, 3, ""));
		// rounding up to 1000 moves to the next prefix
		assertEquals("1 MΩ", Units.getShowStr(999999.6, 3, "Ω"));
	}

	@Test
	public void everyUnitLabelConvertsBackToTheBaseUnit() {
		for (String normal : new String[] { "Ω", "F", "Hz", "s", "Ah", "m²", "bit" }) {
			for (double v : new double[] { 3.3e-11, 2.2e-7, 0.047, 1, 680, 1.5e5, 4.7e8 }) {
				Units.UnitValue uv = Units.transValue(v, normal);
				assertTrue(normal + " " + v, Arrays.asList(Units.getUnits(normal)).contains(uv.unit));
				// Every unit and magnitude tried must convert back within a relative 1e-12.
				assertEquals(normal + " " + v, v, Units.getValueOfNormal(uv.value, uv.unit, normal), v * 1e-12);
			}
		}
		assertEquals(2.5e-3, Units.getValueOfNormal(2500, "μV", "V"), 1e-15);
	}

	@Test
	public void arithIsExactAndRoundsHalfUp() {
		assertEquals(0.3, Arith.add(0.1, 0.2), 0);
		// The double 2.675 is stored just below 2.675, so getting 2.68 shows the value is rounded
		// as a decimal, half up.
		assertEquals(2.68, Arith.round(2.675, 2), 0);
		assertEquals(0.33333, Arith.div(1, 3, 5), 0);
		assertEquals(0.5, Arith.div(Double.valueOf(1), 2.0), 0);
		assertEquals("100", Arith.doubleTrans(100.0));
		assertEquals("4.7", Arith.doubleTrans(4.7));
	}

	@Test
	public void seriesAscendFromOneAndHoldTheDefaults() {
		String[] names = Serie.getSerie();
		for (int i = 0; i < names.length; i++) {
			Double[] area = Serie.getRAreaBySerie(i);
			// The digits in a series name give its entry count. Entries start at 1.0 and climb
			// strictly, staying below 10.
			assertEquals(names[i], Integer.parseInt(names[i].substring(1)), area.length);
			assertEquals(1.0, area[0], 0);
			for (int k = 1; k < area.length; k++) {
				assertTrue(names[i], area[k] > area[k - 1] && area[k] < 10);
			}
		}
		List<Double> e24 = Arrays.asList(Serie.getRAreaBySerie(2));
		// Index 2 must hold the 1.1, 1.8 and 8.2 that the series-parallel defaults use.
		assertTrue(e24.containsAll(Arrays.asList(8.2, 1.8, 1.1)));
	}
}
