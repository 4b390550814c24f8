/*
 * Computes capacitive reactance Xc = 1/(2πfC) and inductive reactance Xl = 2πfL, and in resonance
 * mode finds the C, L or frequency at which the two are equal. Each of six buttons opens one
 * shared input dialog. Enter validates the number, setOutput stores it in its base unit, and a
 * chooser then picks which quantity to recompute, handled by getResult in mode 0 or
 * getResultInMode2 in mode 1. The quantities, the current inputItem/targetItem and the remembered
 * spinner positions are fields shared by all these handlers. showResult redraws every button after
 * each calculation, and setButtonText also updates the remembered unit positions as it formats.
 */
package com.milazo.hardwareassistant.calc;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.milazo.hardwareassistant.R;
import com.milazo.hardwareassistant.lib.Arith;
import com.milazo.hardwareassistant.lib.MyDialog;
import com.milazo.hardwareassistant.lib.Units;

public class Calc_Reattanza extends Calc_common {
	/**
	 * Name of the quantity being edited. It is only ever assigned from string literals, so the ==
	 * comparisons below match it through the identity Java gives to interned literals.
	 */
	private String inputItem;
	/**
	 * Set from an aryTargetItems entry or from the literals "Hz1"/"Hz2", so the same == matching
	 * applies.
	 */
	private String targetItem;
	private String[] aryTargetItems;
	/**
	 * Values are kept in base units: ohms for Xc and Xl, farads for C, henries for L, and hertz
	 * for Hz1 (capacitor side) and Hz2 (inductor side).
	 */
	private double Xc;
	private double C;
	private double Hz1;
	private double Xl;
	private double L;
	private double Hz2;
	private Dialog dialog;
	/**
	 * Spinner index of the unit last entered or displayed for each quantity, preselected when its
	 * dialog opens.
	 */
	private int XcUnitPosition = 0;
	private int CUnitPosition = 0;
	private int Hz1UnitPosition = 0;
	private int XlUnitPosition = 0;
	private int LUnitPosition = 0;
	private int Hz2UnitPosition = 0;
	/**
	 * 0 computes each side on its own. 1 is resonance mode, set by the checkbox, where Xc and Xl
	 * are tied and their buttons are disabled.
	 */
	private int mode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
		setTitle("电抗/谐振计算器");
		// The layout must be set before resetCalc, because showResult looks up the buttons in it;
		// setButtonListener creates the shared dialog.
		setContentView(R.layout.calc_reattanza);
		resetCalc();
		setButtonListener();
		setCheckBox();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// The up arrow closes the activity.
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setDialogCancle(Button btnCancel) {
		// Reattached on every dialog opening; a view keeps a single click listener, so the newest
		// one replaces the old one.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	private void setDialogEnter(Button btnDialogEnter) {
		btnDialogEnter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText dialog_EditText = (EditText) dialog
						.findViewById(R.id.dialog_EditText);
				// A lone "." becomes 0.0 so Double.valueOf does not throw on it; the check below
				// then rejects it.
				if (dialog_EditText.getText().toString().equals(".")) {
					dialog_EditText.setText("0.0");
				}
				// The empty check comes first so Double.valueOf never sees empty text. Zero and
				// negatives are refused because the formulas divide by these values.
				if (dialog_EditText.getText().toString().equals("")
						|| (Double.valueOf(dialog_EditText.getText().toString()) <= 0)) {
					Toast.makeText(Calc_Reattanza.this,
							inputItem + "的值必须大于0", Toast.LENGTH_LONG).show();
				} else {
					// The value is stored and its button redrawn before the chooser appears, so it
					// is kept even if the chooser is dismissed without a choice.
					setOutput();
					AlertDialog.Builder builer = new AlertDialog.Builder(
							Calc_Reattanza.this);
					builer.setTitle("是否进行计算？");
					builer.setItems(aryTargetItems,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogInterface,
										int which) {
									targetItem = aryTargetItems[which];
									// The generic 频率 entry is resolved to the frequency of the
									// side being edited: Hz1 for Xc or C, Hz2 otherwise. The ==
									// works because the entry and this literal are the same
									// interned string.
									if (targetItem == ("频率")) {
										if (inputItem.equals("Xc")
												|| inputItem.equals("C")) {
											targetItem = "Hz1";
										} else {
											targetItem = "Hz2";
										}
									}
									if (mode == 0) {
										getResult();
									} else {
										getResultInMode2();
									}
								}
							});
					builer.show();

					// Closes the input dialog while the chooser stays open.
					dialog.cancel();
				}
			}
		});
	}

	private void setButtonListener() {
		Button btnXc = (Button) findViewById(R.id.reatt_cap_Xc);
		Button btnC = (Button) findViewById(R.id.reatt_cap_C);
		Button btnHz1 = (Button) findViewById(R.id.reatt_cap_f);
		Button btnXl = (Button) findViewById(R.id.reatt_ind_Xl);
		Button btnL = (Button) findViewById(R.id.reatt_ind_L);
		Button btnHz2 = (Button) findViewById(R.id.reatt_ind_f);

		// One dialog instance is reused by all six buttons; its title, unit list, text and
		// Enter/Cancel listeners are reset on every opening.
		dialog = new MyDialog(Calc_Reattanza.this, R.style.MyDialog);

		// Each handler below follows the same steps, differing only in quantity name, base unit,
		// current value and remembered unit index.
		btnXc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 获取单位
				String normalUnit = "Ω";
				String[] aryUnits = Units.getUnits(normalUnit);

				double inputDouble = Xc;
				inputItem = "Xc";
				// Must follow the inputItem assignment, since the chooser entries are picked from
				// it.
				setTargetItems();
				// 设置Dialog
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				// 设置Dialog显示内容
				MyDialog.setDialog(dialog, "请输入 " + inputItem + " 的值", "",
						aryUnits);
				// 设置显示数字框初始值
				setDialogEditText(inputDouble, normalUnit);
				// 设置预设单位
				Spinner dialog_Spinner = (Spinner) dialog
						.findViewById(R.id.dialog_Spinner);
				dialog_Spinner.setSelection(XcUnitPosition);
				// 取消按钮
				Button btnDdialogCancel = (Button) dialog
						.findViewById(R.id.dialog_Cancel);
				setDialogCancle(btnDdialogCancel);
				// 设置按钮
				Button btnDialogEnter = (Button) dialog
						.findViewById(R.id.dialog_Enter);
				setDialogEnter(btnDialogEnter);
			}
		});
		btnC.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 获取单位
				String normalUnit = "F";
				String[] aryUnits = Units.getUnits(normalUnit);

				double inputDouble = C;
				inputItem = "C";
				setTargetItems();
				// 设置Dialog
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				// 设置Dialog显示内容
				MyDialog.setDialog(dialog, "请输入 " + inputItem + " 的值", "",
						aryUnits);
				// 设置显示数字框初始值
				setDialogEditText(inputDouble, normalUnit);
				// 设置预设单位
				Spinner dialog_Spinner = (Spinner) dialog
						.findViewById(R.id.dialog_Spinner);
				dialog_Spinner.setSelection(CUnitPosition);

				Button btnDdialogCancel = (Button) dialog
						.findViewById(R.id.dialog_Cancel);
				setDialogCancle(btnDdialogCancel);
				Button btnDialogEnter = (Button) dialog
						.findViewById(R.id.dialog_Enter);
				setDialogEnter(btnDialogEnter);
			}
		});
		btnHz1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 获取单位
				String normalUnit = "Hz";
				String[] aryUnits = Units.getUnits(normalUnit);

				double inputDouble = Hz1;
				inputItem = "Hz1";
				setTargetItems();
				// 设置Dialog
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				// 设置Dialog显示内容
				MyDialog.setDialog(dialog, "请输入 " + inputItem + " 的值", "",
						aryUnits);
				// 设置显示数字框初始值
				setDialogEditText(inputDouble, normalUnit);
				// 设置预设单位
				Spinner dialog_Spinner = (Spinner) dialog
						.findViewById(R.id.dialog_Spinner);
				dialog_Spinner.setSelection(Hz1UnitPosition);

				Button btnDdialogCancel = (Button) dialog
						.findViewById(R.id.dialog_Cancel);
				setDialogCancle(btnDdialogCancel);
				Button btnDialogEnter = (Button) dialog
						.findViewById(R.id.dialog_Enter);
				setDialogEnter(btnDialogEnter);
			}
		});
		btnXl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 获取单位
				String normalUnit = "Ω";
				String[] aryUnits = Units.getUnits(normalUnit);

				double inputDouble = Xl;
				inputItem = "Xl";
				setTargetItems();
				// 设置Dialog
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				// 设置Dialog显示内容
				MyDialog.setDialog(dialog, "请输入 " + inputItem + " 的值", "",
						aryUnits);
				// 设置显示数字框初始值
				setDialogEditText(inputDouble, normalUnit);
				// 设置预设单位
				Spinner dialog_Spinner = (Spinner) dialog
						.findViewById(R.id.dialog_Spinner);
				dialog_Spinner.setSelection(XlUnitPosition);

				Button btnDdialogCancel = (Button) dialog
						.findViewById(R.id.dialog_Cancel);
				setDialogCancle(btnDdialogCancel);
				Button btnDialogEnter = (Button) dialog
						.findViewById(R.id.dialog_Enter);
				setDialogEnter(btnDialogEnter);
			}
		});
		btnL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 获取单位
				String normalUnit = "H";
				String[] aryUnits = Units.getUnits(normalUnit);

				double inputDouble = L;
				inputItem = "L";
				setTargetItems();
				// 设置Dialog
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				// 设置Dialog显示内容
				MyDialog.setDialog(dialog, "请输入 " + inputItem + " 的值", "",
						aryUnits);
				// 设置显示数字框初始值
				setDialogEditText(inputDouble, normalUnit);
				// 设置预设单位
				Spinner dialog_Spinner = (Spinner) dialog
						.findViewById(R.id.dialog_Spinner);
				dialog_Spinner.setSelection(LUnitPosition);

				Button btnDdialogCancel = (Button) dialog
						.findViewById(R.id.dialog_Cancel);
				setDialogCancle(btnDdialogCancel);
				Button btnDialogEnter = (Button) dialog
						.findViewById(R.id.dialog_Enter);
				setDialogEnter(btnDialogEnter);
			}
		});
		btnHz2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 获取单位
				String normalUnit = "Hz";
				String[] aryUnits = Units.getUnits(normalUnit);

				double inputDouble = Hz2;
				inputItem = "Hz2";
				setTargetItems();
				// 设置Dialog
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				// 设置Dialog显示内容
				MyDialog.setDialog(dialog, "请输入 " + inputItem + " 的值", "",
						aryUnits);
				// 设置显示数字框初始值
				setDialogEditText(inputDouble, normalUnit);
				// 设置预设单位
				Spinner dialog_Spinner = (Spinner) dialog
						.findViewById(R.id.dialog_Spinner);
				dialog_Spinner.setSelection(Hz2UnitPosition);

				Button btnDdialogCancel = (Button) dialog
						.findViewById(R.id.dialog_Cancel);
				setDialogCancle(btnDdialogCancel);
				Button btnDialogEnter = (Button) dialog
						.findViewById(R.id.dialog_Enter);
				setDialogEnter(btnDialogEnter);
			}
		});
	}

	/**
	 * Defaults: C = 1 F at 100 Hz gives Xc = 1/(2π·100·1) ≈ 0.00159 Ω, and L = 1 H at 100 Hz gives
	 * Xl = 2π·100·1 ≈ 628.3 Ω.
	 */
	private void resetCalc() {
		C = 1;
		Hz1 = 100;
		getXc();
		L = 1;
		Hz2 = 100;
		getXl();
		showResult();
	}

	/**
	 * 设置各个Button的值
	 */
	public void showResult() {
		setXc();
		setC();
		setHz1();
		setXl();
		setL();
		setHz2();
	}

	public void setXc() {
		Button btnXc = (Button) findViewById(R.id.reatt_cap_Xc);
		setButtonText(btnXc, "Xc", Xc, "Ω");
	}

	public void setC() {
		Button btnC = (Button) findViewById(R.id.reatt_cap_C);
		setButtonText(btnC, "C", C, "F");
	}

	public void setHz1() {
		Button btnHz = (Button) findViewById(R.id.reatt_cap_f);
		setButtonText(btnHz, "Hz1", Hz1, "Hz");
	}

	public void setXl() {
		Button btnXl = (Button) findViewById(R.id.reatt_ind_Xl);
		setButtonText(btnXl, "Xl", Xl, "Ω");
	}

	public void setL() {
		Button btnL = (Button) findViewById(R.id.reatt_ind_L);
		setButtonText(btnL, "L", L, "H");
	}

	public void setHz2() {
		Button btnHz = (Button) findViewById(R.id.reatt_ind_f);
		setButtonText(btnHz, "Hz2", Hz2, "Hz");
	}

	/**
	 * 各个值的计算
	 */
	public void getXc() {
		// Xc = 1/(2πfC), built as 1/f, then ÷C, then ÷2π, each step through Arith.div with 25 as
		// the scale argument. For example, f = 1000 Hz and C = 1e-6 F give about 159.15 Ω.
		double tmp = Arith.div(1, Hz1, 25);
		tmp = Arith.div(Arith.div(tmp, C, 25), 2 * Math.PI, 25);
		Xc = tmp;
	}

	public void getC() {
		// Same shape as getXc with Xc and C swapped: C = 1/(2πf·Xc); Hz1 and Xc must be nonzero.
		double tmp = Arith.div(1, Hz1, 25);
		tmp = Arith.div(Arith.div(tmp, Xc, 25), 2 * Math.PI, 25);
		C = tmp;
	}

	public void getHz1() {
		// The same relation solved for frequency: f = 1/(2π·C·Xc).
		double tmp = Arith.div(1, C, 25);
		tmp = Arith.div(Arith.div(tmp, Xc, 25), 2 * Math.PI, 25);
		Hz1 = tmp;
	}

	public void getXl() {
		// Xl = 2πfL; L = 1 mH at f = 1 kHz gives about 6.283 Ω.
		Xl = Arith.mul(Arith.mul(L, Hz2), 2 * Math.PI);
	}

	public void getL() {
		// L = Xl/(2πf).
		L = Arith.div(Arith.div(Xl, Hz2, 25), 2 * Math.PI, 25);
	}

	public void getHz2() {
		// f = Xl/(2πL).
		Hz2 = Arith.div(Arith.div(Xl, L, 25), 2 * Math.PI, 25);
	}

	/**
	 * 设置按钮上面文字
	 * 
	 * @param btn
	 * @param title
	 * @param value
	 * @param normalUnit
	 *            对应单位
	 */
	public void setButtonText(Button btn, String title, double value,
			String normalUnit) {
		Double showValue;
		// transValue turns the base-unit value into a scaled value plus the unit name shown with
		// it. Only positive values are rounded to three decimals.
		Units.UnitValue unitValue = Units.transValue(value, normalUnit);
		if (unitValue.value > 0) {
			showValue = Arith.round(unitValue.value, 3);
		} else {
			showValue = unitValue.value;
		}
		// If the rounded figure reaches 1000, it is converted back to the base unit and scaled
		// again, so the display uses the unit transValue picks for the new figure.
		if (showValue >= 1000.0) {
			showValue = Units.getValueOfNormal(showValue, unitValue.unit,
					normalUnit);
			unitValue = Units.transValue(showValue, normalUnit);
			showValue = Arith.round(unitValue.value, 3);
		}

		// setUnit gets the raw title before it is replaced by 频率, since it matches Hz1 and Hz2 by
		// name. This records the shown unit so the next dialog opens with it.
		setUnit(title, unitValue.unit);
		if (title.equals("Hz1") || title.equals("Hz2")) {
			title = "频率";
		}
		btn.setText(Html.fromHtml(title + "<br>"
				+ Arith.doubleTrans(showValue) + " " + unitValue.unit));
	}

	public void setOutput() {
		// 获取单位
		EditText dialog_EditText = (EditText) dialog
				.findViewById(R.id.dialog_EditText);
		Spinner dialog_Spinner = (Spinner) dialog
				.findViewById(R.id.dialog_Spinner);
		// The selected index is remembered for the next dialog, and the typed number is converted
		// from the chosen unit to the base unit. Double.valueOf relies on setDialogEnter having
		// already rejected empty text and a lone ".".
		int which = dialog_Spinner.getSelectedItemPosition();
		String inputUnit = dialog_Spinner.getSelectedItem().toString();
		if (inputItem == "Xc") {
			String normalUnit = "Ω";
			XcUnitPosition = which;
			Xc = Units.getValueOfNormal(Double.valueOf(dialog_EditText
					.getText().toString()), inputUnit, normalUnit);
			setXc();
		}
		if (inputItem == "C") {
			String normalUnit = "F";
			CUnitPosition = which;
			C = Units.getValueOfNormal(Double.valueOf(dialog_EditText.getText()
					.toString()), inputUnit, normalUnit);
			setC();
		}
		if (inputItem == "Hz1") {
			String normalUnit = "Hz";
			Hz1UnitPosition = which;
			Hz1 = Units.getValueOfNormal(Double.valueOf(dialog_EditText
					.getText().toString()), inputUnit, normalUnit);
			setHz1();
		}
		if (inputItem == "Xl") {
			String normalUnit = "Ω";
			XlUnitPosition = which;
			Xl = Units.getValueOfNormal(Double.valueOf(dialog_EditText
					.getText().toString()), inputUnit, normalUnit);
			setXl();
		}
		if (inputItem == "L") {
			String normalUnit = "H";
			LUnitPosition = which;
			L = Units.getValueOfNormal(Double.valueOf(dialog_EditText.getText()
					.toString()), inputUnit, normalUnit);
			setL();
		}
		if (inputItem == "Hz2") {
			String normalUnit = "Hz";
			Hz2UnitPosition = which;
			Hz2 = Units.getValueOfNormal(Double.valueOf(dialog_EditText
					.getText().toString()), inputUnit, normalUnit);
			setHz2();
		}
	}

	public void setTargetItems() {
		// In mode 0 the entries are the other two quantities on the same side. In mode 1 they
		// cross sides, so changing one component retunes the other component or the shared
		// frequency; setDialogEnter resolves 频率 to Hz1 or Hz2.
		if (mode == 0) {
			if (inputItem == "Xc") {
				aryTargetItems = new String[] { "C", "频率" };
			}
			if (inputItem == "C") {
				aryTargetItems = new String[] { "Xc", "频率" };
			}
			if (inputItem == "Hz1") {
				aryTargetItems = new String[] { "Xc", "C" };
			}

			if (inputItem == "Xl") {
				aryTargetItems = new String[] { "L", "频率" };
			}
			if (inputItem == "L") {
				aryTargetItems = new String[] { "Xl", "频率" };
			}
			if (inputItem == "Hz2") {
				aryTargetItems = new String[] { "Xl", "L" };
			}
		} else {
			if (inputItem == "Xc") {
				aryTargetItems = null;
			}
			if (inputItem == "C") {
				aryTargetItems = new String[] { "L", "频率" };
			}
			if (inputItem == "Hz1") {
				aryTargetItems = new String[] { "C", "L" };
			}
			if (inputItem == "Xl") {
				aryTargetItems = null;
			}
			if (inputItem == "L") {
				aryTargetItems = new String[] { "C", "频率" };
			}
			if (inputItem == "Hz2") {
				aryTargetItems = new String[] { "C", "L" };
			}
		}
	}

	public void setUnit(String title, String unit) {
		// Looks up the unit in the spinner list for the quantity's base unit and stores its index.
		// If the unit is not in the list, the remembered index is left unchanged.
		if (title.equals("Xc")) {
			final String normalUnit = "Ω";
			final String[] aryUnits = Units.getUnits(normalUnit);
			for (int i = 0; i < aryUnits.length; i++) {
				if (aryUnits[i].equals(unit)) {
					XcUnitPosition = i;
					break;
				}
			}
		}
		if (title.equals("C")) {
			final String normalUnit = "F";
			final String[] aryUnits = Units.getUnits(normalUnit);
			for (int i = 0; i < aryUnits.length; i++) {
				if (aryUnits[i].equals(unit)) {
					CUnitPosition = i;
					break;
				}
			}
		}
		if (title.equals("Hz1")) {
			final String normalUnit = "Hz";
			final String[] aryUnits = Units.getUnits(normalUnit);
			for (int i = 0; i < aryUnits.length; i++) {
				if (aryUnits[i].equals(unit)) {
					Hz1UnitPosition = i;
					break;
				}
			}
		}

		if (title.equals("Xl")) {
			final String normalUnit = "Ω";
			final String[] aryUnits = Units.getUnits(normalUnit);
			for (int i = 0; i < aryUnits.length; i++) {
				if (aryUnits[i].equals(unit)) {
					XlUnitPosition = i;
					break;
				}
			}
		}
		if (title.equals("L")) {
			final String normalUnit = "H";
			final String[] aryUnits = Units.getUnits(normalUnit);
			for (int i = 0; i < aryUnits.length; i++) {
				if (aryUnits[i].equals(unit)) {
					LUnitPosition = i;
					break;
				}
			}
		}
		if (title.equals("Hz2")) {
			final String normalUnit = "Hz";
			final String[] aryUnits = Units.getUnits(normalUnit);
			for (int i = 0; i < aryUnits.length; i++) {
				if (aryUnits[i].equals(unit)) {
					Hz2UnitPosition = i;
					break;
				}
			}
		}
	}

	public void setCheckBox() {
		CheckBox reatt_chk_resonance = (CheckBox) findViewById(R.id.reatt_chk_resonance);
		reatt_chk_resonance
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Button reatt_cap_Xc = (Button) findViewById(R.id.reatt_cap_Xc);
						Button reatt_ind_Xl = (Button) findViewById(R.id.reatt_ind_Xl);
						// Entering resonance copies the capacitor side into the inductor side (Xl
						// = Xc, Hz2 = Hz1) and solves L so the inductor resonates with the present
						// capacitor. getC recomputes C from the same Xc and Hz1. With the defaults
						// (1 F, 100 Hz), L becomes about 2.53 µH.
						if (isChecked) {
							Xl = Xc;
							Hz2 = Hz1;
							getC();
							getL();
							showResult();
							reatt_cap_Xc.setEnabled(false);
							reatt_ind_Xl.setEnabled(false);
							mode = 1;
						} else {
							// Leaving resonance keeps all current values; only the buttons and
							// mode change back.
							reatt_cap_Xc.setEnabled(true);
							reatt_ind_Xl.setEnabled(true);
							mode = 0;
						}
					}
				});
	}

	/**
	 * Mode 0 recomputes only the chosen quantity from the other two on its side, then redraws all
	 * six buttons.
	 */
	public void getResult() {
		if (targetItem == "Xc") {
			getXc();
		}
		if (targetItem == "C") {
			getC();
		}
		if (targetItem == "Hz1") {
			getHz1();
		}
		if (targetItem == "Xl") {
			getXl();
		}
		if (targetItem == "L") {
			getL();
		}
		if (targetItem == "Hz2") {
			getHz2();
		}
		showResult();
	}

	public void getResultInMode2() {
		// A new frequency is copied to both sides so Hz1 and Hz2 stay equal. The C and L branches
		// below rely on this, since they compute one reactance with one frequency and solve with
		// the other.
		if (inputItem == "Hz1") {
			Hz2 = Hz1;
		}
		if (inputItem == "Hz2") {
			Hz1 = Hz2;
		}
		// To retune C, the inductor's reactance at the shared frequency becomes the capacitor's
		// target, then C is solved from it; the L branch mirrors this.
		if (targetItem == "C") {
			getXl();
			Xc = Xl;
			getC();
		}
		if (targetItem == "L") {
			getXc();
			Xl = Xc;
			getL();
		}
		if (targetItem == "Hz2" || targetItem == "Hz1") {

			// Resonant frequency f = 1/(2π√(LC)), computed in plain double arithmetic; L = 1 mH
			// and C = 1 µF give about 5033 Hz. Both reactances are then recomputed at this
			// frequency.
			Hz1 = Math.sqrt(1 / C / L / (2 * Math.PI) / (2 * Math.PI));
			Hz2 = Hz1;
			getXc();
			getXl();
		}
		showResult();
	}

	private void setDialogEditText(Double inputDouble, String normalUnit) {
		EditText dialog_EditText = (EditText) dialog
				.findViewById(R.id.dialog_EditText);
		Double showDouble;
		// A nonzero value is prefilled in the scaled unit transValue picks, rounded to five
		// decimals; zero is shown as it is.
		if (inputDouble != 0) {
			showDouble = Arith.round(
					Units.transValue(inputDouble, normalUnit).value, 5);
		} else {
			showDouble = inputDouble;
		}
		dialog_EditText.setText(String.valueOf(showDouble));
		// Selecting all lets the first keystroke replace the prefilled number.
		dialog_EditText.selectAll();
	}

}
