/*
 * Works each calculator screen through the Dialogs helpers and compares the shown labels after the
 * defaults, entries, refused entries, mode switches and Up. Each expected value follows from the
 * steps before it in the same test, so reordering steps means recomputing the numbers.
 * Calc_ser_par shows m_Dialog while it computes, so its steps wait for that dialog to close, or
 * for the label text to change, before reading a result.
 */
package com.milazo.hardwareassistant.calc;

import static com.milazo.hardwareassistant.calc.Dialogs.choose;
import static com.milazo.hardwareassistant.calc.Dialogs.enter;
import static com.milazo.hardwareassistant.calc.Dialogs.text;
import static com.milazo.hardwareassistant.calc.Dialogs.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;

import com.milazo.hardwareassistant.R;
import com.milazo.hardwareassistant.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each calculator as a user works it: defaults, entries through the dialog, refused entries, modes, Up. */
@RunWith(RobolectricTestRunner.class)
public class CalcTest {

	/**
	 * Spinner selection callbacks are posted, so the main looper is idled before the result is
	 * read.
	 */
	private static void select(android.app.Activity calc, int spinnerId, int position) {
		((Spinner) calc.findViewById(spinnerId)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A null view is passed, so the grid's item listener gets position as both the position and
	 * the id.
	 */
	private static void pick(android.app.Activity calc, int gridId, int position) {
		((AdapterView<?>) calc.findViewById(gridId)).performItemClick(null, position, position);
	}

	@Test
	public void colourCodeFollowsBandsAndModes() {
		Calc_res calc = Robolectric.buildActivity(Calc_res.class).setup().get();
		assertEquals("10 Ω ±20%", text(calc, R.id.res_txtRis));
		// Digits 4 and 7 with multiplier index 2 give 47 × 10² = 4700 Ω, shown as 4.7 kΩ; the
		// black first-band tap that follows changes nothing.
		pick(calc, R.id.grid_banda1, 4);
		pick(calc, R.id.grid_banda2, 7);
		pick(calc, R.id.grid_bandaMolt, 2);
		pick(calc, R.id.grid_banda1, 0); // black can't be the first band
		assertEquals("4.7 kΩ ±20%", text(calc, R.id.res_txtRis));
		ImageView band = calc.findViewById(R.id.res_img_bandaB);
		assertEquals(R.drawable.res_s_yellow, shadowOf(band.getBackground()).getCreatedFromResId());

		// Menu 1 gives a ±10% tolerance and hides the third digit band. Menu 3 brings a third
		// digit back, so the same bands read 47 kΩ with a ppm/K tempco. Menu 0 returns to the 4.7
		// kΩ ±20% reading.
		shadowOf(calc).clickMenuItem(R.id.calc_res_menu_1);
		assertEquals("4.7 kΩ ±10%", text(calc, R.id.res_txtRis));
		assertEquals(View.GONE, calc.findViewById(R.id.grid_banda3).getVisibility());
		shadowOf(calc).clickMenuItem(R.id.calc_res_menu_3);
		assertEquals("47 kΩ ±10% 10 ppm/K", text(calc, R.id.res_txtRis));
		shadowOf(calc).clickMenuItem(R.id.calc_res_menu_0);
		assertEquals("4.7 kΩ ±20%", text(calc, R.id.res_txtRis));

		shadowOf(calc).clickMenuItem(android.R.id.home);
		assertTrue(calc.isFinishing());
	}

	@Test
	public void seriesParallelFitsPairsFromTheSeries() {
		Calc_ser_par calc = Robolectric.buildActivity(Calc_ser_par.class).setup().get();
		// The default series pair is 1.8 kΩ + 8.2 kΩ = 10 kΩ.
		Wait.until(() -> !calc.m_Dialog.isShowing());
		assertEquals("R serie 1 1.8 kΩ", text(calc, R.id.sepa_Rs1));
		assertEquals("R serie 2 8.2 kΩ", text(calc, R.id.sepa_Rs2));

		// For 4.7 kΩ the series pair 1.1 + 3.6 kΩ is exact. The parallel pair gives 4.55 kΩ, which
		// is (4.55 − 4.7) / 4.7 = −3.19% off.
		enter(calc, R.id.sepa_Rdes, "4.7", "kΩ");
		Wait.until(() -> !calc.m_Dialog.isShowing());
		assertEquals("R serie 1 1.1 kΩ", text(calc, R.id.sepa_Rs1));
		assertEquals("R serie 2 3.6 kΩ", text(calc, R.id.sepa_Rs2));
		assertEquals("R paral 1 9.1 kΩ", text(calc, R.id.sepa_Rp1));
		assertEquals(" 计算结果: 4.55 kΩ(误差 = -3.19%)", text(calc, R.id.sepa_txtTotP));

		// 0.0022 MΩ is 2.2 kΩ. Changing a series part recomputes the wanted R as 2.2 + 3.6 = 5.8
		// kΩ, with zero error.
		enter(calc, R.id.sepa_Rs1, "0.0022", "MΩ");
		Wait.until(() -> !calc.m_Dialog.isShowing());
		assertEquals("R 5.8 kΩ", text(calc, R.id.sepa_Rdes));
		assertEquals(" 计算结果: 5.8 kΩ(误差 = 0.0%)", text(calc, R.id.sepa_txtTotS));

		// After switching to series 0, the nearest single value is 6.8 kΩ, (6.8 − 5.8) / 5.8 =
		// 17.24% above 5.8 kΩ. The label is polled because the result arrives after the selection.
		select(calc, R.id.spinSerie, 0);
		Wait.until(() -> text(calc, R.id.sepa_txtNearValue).contains("6.8"));
		assertEquals(" R = 6.8 kΩ(误差 =17.24%)", text(calc, R.id.sepa_txtNearValue));

		// Empty and zero entries are refused with a toast and leave the previous 5.8 kΩ in place.
		enter(calc, R.id.sepa_Rdes, "", null);
		assertEquals("R 不能为空", toast());
		enter(calc, R.id.sepa_Rdes, "0", null);
		assertEquals("R 必须大于0", toast());
		assertEquals("R 5.8 kΩ", text(calc, R.id.sepa_Rdes));
	}

	@Test
	public void ne555SolvesPartsAndNearestStandardValues() {
		Calc_ne555 calc = Robolectric.buildActivity(Calc_ne555.class).setup().get();
		assertEquals("频率 99.987 Hz", text(calc, R.id.ne_freq));
		assertEquals("最接近的标准值： R1 = 1 kΩ - R2 = 1 kΩ", text(calc, R.id.ne_nearvalue));

		enter(calc, R.id.ne_freq, "1", "kHz");
		assertEquals("R1 100.187 Ω", text(calc, R.id.ne_R1));
		assertEquals("R2 100.187 Ω", text(calc, R.id.ne_R2));
		// Changing C opens the recompute list. Picking frequency gives 1 / (ln 2 × (R1 + 2·R2) ×
		// C) = 1 / (0.693 × 300.561 Ω × 10 nF) ≈ 480 kHz.
		enter(calc, R.id.ne_C1, "10", "nF");
		choose("频率, 空占比");
		assertEquals("频率 480 kHz", text(calc, R.id.ne_freq));
		// 9.5 has 9.1, the last E24 entry, as its nearest value
		enter(calc, R.id.ne_R1, "9.5", "kΩ");
		assertEquals("最接近的标准值： R1 = 9.1 kΩ - R2 = 100 Ω", text(calc, R.id.ne_nearvalue));

		// In this mode the duty must be above 50 and below 100, and each refused entry raises its
		// own toast.
		enter(calc, R.id.ne_duty, "", null);
		assertEquals("占空比 不能为空", toast());
		enter(calc, R.id.ne_duty, "0", null);
		assertEquals("占空比 必须大于0", toast());
		enter(calc, R.id.ne_duty, "40", null);
		assertEquals("占空比 必须大于50", toast());
		enter(calc, R.id.ne_duty, "100", null);
		assertEquals("占空比 必须小于100", toast());

		// Mode 2 swaps the frequency label for the pulse time: 1.1 × 9.5 kΩ × 10 nF = 104.5 μs.
		select(calc, R.id.ne_spinNE, 2);
		assertEquals(View.VISIBLE, calc.findViewById(R.id.ne_T).getVisibility());
		assertEquals(View.INVISIBLE, calc.findViewById(R.id.ne_freq).getVisibility());
		assertEquals("脉冲时间 104.5 μs", text(calc, R.id.ne_T));

		// duty below 50%: a new frequency solves R1 and R2 from the duty
		select(calc, R.id.ne_spinNE, 1);
		enter(calc, R.id.ne_freq, "1", "kHz");
		assertEquals("R1 142.764 kΩ", text(calc, R.id.ne_R1));
		assertEquals("R2 1.506 kΩ", text(calc, R.id.ne_R2));
	}

	@Test
	public void powerFollowsModeAndChecksRanges() {
		Calc_power calc = Robolectric.buildActivity(Calc_power.class).setup().get();
		// 500 mA giving 115 VA means 230 V. P = 81.317 W is S × 0.7071, the power factor of a 45°
		// phase.
		assertEquals("视在功率 1.001 kVA", text(calc, R.id.pw_btn_S));
		enter(calc, R.id.pw_btn_amp, "500", "mA");
		assertEquals("视在功率 115 VA", text(calc, R.id.pw_btn_S));
		assertEquals("有源功率 81.317 W", text(calc, R.id.pw_btn_P));
		// At 400 V, S = 400 × 0.5 = 200 VA and P = 200 × 0.7071 = 141.421 W.
		enter(calc, R.id.pw_btn_volt, "0.4", "kV");
		assertEquals("有源功率 141.421 W", text(calc, R.id.pw_btn_P));

		// The power factor must stay below 1 and the phase below 90. 0.2 kW equals S = 200 VA, so
		// it is refused for not being below S.
		enter(calc, R.id.pw_btn_PF, "1", null);
		assertEquals("功率因数 必须 < 1", toast());
		enter(calc, R.id.pw_btn_phase, "90", null);
		assertEquals("相 必须 < 90", toast());
		enter(calc, R.id.pw_btn_P, "0.2", "kW");
		assertEquals("有源功率 必须小于 视在功率", toast());
		enter(calc, R.id.pw_btn_volt, "", null);
		assertEquals("电压 不能为空", toast());
		enter(calc, R.id.pw_btn_volt, "0", null);
		assertEquals("电压 必须大于0", toast());
		assertEquals("电压 400 V", text(calc, R.id.pw_btn_volt));
		// Entering S opens the recompute list. Picking current gives 400 VA / 400 V = 1 A, with P
		// and Q each 400 × 0.7071.
		enter(calc, R.id.pw_btn_S, "0.4", "kVA");
		choose("电流");
		assertEquals("电流 1 A", text(calc, R.id.pw_btn_amp));
		assertEquals("有源功率 282.843 W", text(calc, R.id.pw_btn_P));
		assertEquals("无功功率 282.843 VAR", text(calc, R.id.pw_btn_Q));

		// With current type 0, P equals S at 400 W, and 100 W then back-solves to 100 / 400 = 0.25
		// A.
		select(calc, R.id.pw_current_type, 0);
		assertEquals("有源功率 400 W", text(calc, R.id.pw_btn_P));
		enter(calc, R.id.pw_btn_P, "0.1", "kW");
		choose("电流");
		assertEquals("电流 250 mA", text(calc, R.id.pw_btn_amp));
	}

	@Test
	public void reactanceAndResonance() {
		Calc_Reattanza calc = Robolectric.buildActivity(Calc_Reattanza.class).setup().get();
		assertEquals("Xc 1.592 mΩ", text(calc, R.id.reatt_cap_Xc));
		assertEquals("Xl 628.319 Ω", text(calc, R.id.reatt_ind_Xl));
		// Xl = 2πfL = 628.319 Ω at the defaults. 10 μF giving Xc = 159.155 Ω means f = 100 Hz, and
		// 1 kHz then divides Xc by ten.
		enter(calc, R.id.reatt_cap_C, "10", "μF");
		choose("Xc");
		assertEquals("Xc 159.155 Ω", text(calc, R.id.reatt_cap_Xc));
		enter(calc, R.id.reatt_cap_f, "1", "kHz");
		choose("Xc");
		assertEquals("Xc 15.915 Ω", text(calc, R.id.reatt_cap_Xc));

		((CheckBox) calc.findViewById(R.id.reatt_chk_resonance)).setChecked(true);
		// Resonance solves L from f and C: 1 / ((2π × 1 kHz)² × 10 μF) = 2.533 mH, and the Xc
		// button is disabled while the box is checked.
		assertEquals("L 2.533 mH", text(calc, R.id.reatt_ind_L));
		assertFalse(calc.findViewById(R.id.reatt_cap_Xc).isEnabled());

		// Here an empty entry gets the same greater-than-zero toast as 0, and C keeps 10 μF.
		enter(calc, R.id.reatt_cap_C, "", null);
		assertEquals("C的值必须大于0", toast());
		enter(calc, R.id.reatt_cap_C, "0", null);
		assertEquals("C的值必须大于0", toast());
		assertEquals("C 10 μF", text(calc, R.id.reatt_cap_C));

		shadowOf(calc).clickMenuItem(android.R.id.home);
		assertTrue(calc.isFinishing());
	}

	@Test
	public void voltageDropFollowsSizeLengthAndLoad() {
		Calc_volt_drop calc = Robolectric.buildActivity(Calc_volt_drop.class).setup().get();
		assertEquals("861.272 mV", text(calc, R.id.voltdrop_voltdrop));
		select(calc, R.id.voltdrop_awg, 3); // size in mm²
		// A 50 m run drops 196.91 mV, which is 1.64% and leaves 11.803 V, so the supply is 12 V. 5
		// A then scales the drop by 5/2 to 492.275 mV, so the preset current was 2 A.
		enter(calc, R.id.voltdrop_btn_lenght, "0.05", "km");
		assertEquals("196.91 mV", text(calc, R.id.voltdrop_voltdrop));
		assertEquals("(1.64%)", text(calc, R.id.voltdrop_voltdrop_perc));
		assertEquals("11.803 V", text(calc, R.id.voltdrop_voltend));
		enter(calc, R.id.voltdrop_btn_amp, "5000", "mA");
		assertEquals("492.275 mV", text(calc, R.id.voltdrop_voltdrop));

		enter(calc, R.id.voltdrop_btn_lenght, "", null);
		assertEquals("长度 不能为空", toast());
		enter(calc, R.id.voltdrop_btn_lenght, "0", null);
		assertEquals("长度 必须大于0", toast());
		assertEquals("长度 50 m", text(calc, R.id.voltdrop_btn_lenght));
	}

	@Test
	public void batteryLifeFromTheDutyCycle() {
		Calc_consumo calc = Robolectric.buildActivity(Calc_consumo.class).setup().get();
		assertEquals("728.863 小时", text(calc, R.id.consumo_BattLife));
		// 2000 mAh gives eight times the default life, so the preset capacity is 250 mAh. 5830.904
		// h splits as 242 × 24 = 5808 h plus 22 h 54 min 13 s.
		enter(calc, R.id.consumo_Batt, "2000", "mAh");
		assertEquals("5830.904 小时", text(calc, R.id.consumo_BattLife));
		assertEquals("(242 日, 22 小时, 54 分, 13 秒)", text(calc, R.id.consumo_BattLife_ext));
		// A 20 mA running current gives a duty-weighted average of 676.333 μA.
		enter(calc, R.id.consumo_I, "20", "mA");
		assertEquals("I = 676.333 μA", text(calc, R.id.consumo_Imedia));

		enter(calc, R.id.consumo_I, "", null);
		assertEquals("I 运行 不能为空", toast());
		enter(calc, R.id.consumo_I, "0", null);
		assertEquals("I 运行 必须大于0", toast());
		assertEquals("I 运行 20 mA", text(calc, R.id.consumo_I));
	}

	@Test
	public void coilInductanceAndTurns() {
		Calc_ind_design calc = Robolectric.buildActivity(Calc_ind_design.class).setup().get();
		assertEquals("L 986.96 nH", text(calc, R.id.ind_L));
		assertEquals("面积 = 78.54 mm²", text(calc, R.id.ind_Area));
		// Area is π(d/2)²: 10 mm gives 78.54 mm² and 20 mm gives 314.159 mm². Quadrupling the area
		// quadruples L from 986.96 nH to 3.948 μH.
		enter(calc, R.id.ind_d, "20", "mm");
		assertEquals("L 3.948 μH", text(calc, R.id.ind_L));
		assertEquals("面积 = 314.159 mm²", text(calc, R.id.ind_Area));
		// L goes with the square of the turns, so 10 μH needs 10 × √(10 / 3.948) = 15.915 turns,
		// starting from the preset 10.
		enter(calc, R.id.ind_L, "10", "μH");
		choose("匝数");
		assertEquals("匝数 15.915 ", text(calc, R.id.ind_n));

		enter(calc, R.id.ind_d, "", null);
		assertEquals("直径 不能为空", toast());
		enter(calc, R.id.ind_d, "0", null);
		assertEquals("直径 必须大于0", toast());
		assertEquals("直径 20 mm", text(calc, R.id.ind_d));
	}

	@Test
	public void frequencyPeriodAndWavelengthFollowEachOther() {
		Conv_freq calc = Robolectric.buildActivity(Conv_freq.class).setup().get();
		assertEquals("波长 300 km", text(calc, R.id.freq_btnWlen));
		// The default 300 km is 300000 km/s over 1 kHz. 2 kHz halves the wavelength to 150 km and
		// gives a 500 μs period.
		enter(calc, R.id.freq_btnFreq, "2", "kHz");
		assertEquals("周期 500 μs", text(calc, R.id.freq_btnPer));
		assertEquals("波长 150 km", text(calc, R.id.freq_btnWlen));
		assertEquals("λ/2 = 75 km- λ/4 = 37.5 km- λ/8 = 18.75 km", text(calc, R.id.freq_frazioni_lambda));
		// Typing a velocity moves its spinner to position 0, and 340 m/s over 2 kHz gives 170 mm.
		// Position 4 gives 800 mm, which is 1.6 km/s.
		enter(calc, R.id.freq_btnWvel, "0.34", "km/s");
		assertEquals(0, ((Spinner) calc.findViewById(R.id.freq_spin_Wvel)).getSelectedItemPosition());
		assertEquals("波长 170 mm", text(calc, R.id.freq_btnWlen));
		select(calc, R.id.freq_spin_Wvel, 4);
		assertEquals("波长 800 mm", text(calc, R.id.freq_btnWlen));

		enter(calc, R.id.freq_btnFreq, "", null);
		assertEquals("频率 不能为空", toast());
		enter(calc, R.id.freq_btnFreq, "0", null);
		assertEquals("频率 必须大于0", toast());
		assertEquals("频率 2 kHz", text(calc, R.id.freq_btnFreq));

		shadowOf(calc).clickMenuItem(android.R.id.home);
		assertTrue(calc.isFinishing());
	}

	@Test
	public void adcCodeAndLevelFollowEachOther() {
		Conv_adc calc = Robolectric.buildActivity(Conv_adc.class).setup().get();
		assertEquals("输入电压范围 = 2.5 V - 2.505 V", text(calc, R.id.adc_txt_vin_range));
		// 3 V reads 3 / 5 × 1024 = 614.4 codes. One step of 5 V / 1024 ≈ 4.883 mV makes the range
		// 3 V to 3.005 V.
		enter(calc, R.id.adc_btn_val_volt, "3000", "mV");
		assertEquals("ADC值 614.4 ", text(calc, R.id.adc_btn_val_bit));
		assertEquals("输入电压范围 = 3 V - 3.005 V", text(calc, R.id.adc_txt_vin_range));
		// At 8 bits the code shows the top value 255. 19.531 mV is 5 V over 256 codes, and 255 ×
		// 19.531 mV = 4.98 V.
		enter(calc, R.id.adc_btn_res_bit, "8", null);
		assertEquals("ADC值 255 ", text(calc, R.id.adc_btn_val_bit));
		assertEquals("电平值 4.98 V", text(calc, R.id.adc_btn_val_volt));
		assertEquals("分辨率 = 19.531 mV", text(calc, R.id.adc_txt_res_volt));

		// Resolution must be below 1024 bits, and at 8 bits the code must be below 2⁸ = 256.
		enter(calc, R.id.adc_btn_res_bit, "1024", null);
		assertEquals("分辨率 必须小于1024bit", toast());
		enter(calc, R.id.adc_btn_val_bit, "256", null);
		assertEquals("ADC值 必须是 小于 256.0", toast());
		enter(calc, R.id.adc_btn_val_volt, "", null);
		assertEquals("电平值 不能为空", toast());
		enter(calc, R.id.adc_btn_val_volt, "0", null);
		assertEquals("电平值 必须大于0", toast());
		assertEquals("电平值 4.98 V", text(calc, R.id.adc_btn_val_volt));

		// Moving the minimum to 1 V and back to 0 V leaves the 19.531 mV resolution unchanged, and
		// code 0 then maps to 0 V.
		enter(calc, R.id.adc_btn_volt_min, "1", "V");
		enter(calc, R.id.adc_btn_volt_min, "0", "V");
		assertEquals("0 V", text(calc, R.id.adc_btn_volt_min));
		assertEquals("分辨率 = 19.531 mV", text(calc, R.id.adc_txt_res_volt));
		enter(calc, R.id.adc_btn_val_bit, "0", null);
		assertEquals("电平值 0 V", text(calc, R.id.adc_btn_val_volt));
	}
}
