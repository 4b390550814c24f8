/*
 * A power calculator screen that keeps seven linked electrical quantities in one map of MyBtn
 * entries, one per on-screen button: voltage, current, power factor, phase angle, and apparent,
 * active and reactive power. Tapping a button opens a shared input dialog. A confirmed value is
 * checked, stored by setOutput, and a target quantity is then picked from the list that
 * setTargetItems builds. getResult recomputes the dependent quantities and showResult redraws
 * every button. The spinner position is the mode: DC, single-phase AC or three-phase AC. The mode
 * selects both the formulas in getResult and the buttons that changeMode shows.
 */
package com.milazo.hardwareassistant.calc;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.milazo.hardwareassistant.R;
import com.milazo.hardwareassistant.lib.Arith;
import com.milazo.hardwareassistant.lib.MyBtn;
import com.milazo.hardwareassistant.lib.MyDialog;
import com.milazo.hardwareassistant.lib.Units;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Calc_power  extends Calc_common {
/**
 * Holds every quantity under a fixed key (V, I, PF, PHASE, S, P, Q), and each entry's value is the
 * shared state that all calculations read and overwrite; a missing key makes the lookups below
 * fail.
 */
private Map<String, MyBtn> mapBtn = new HashMap<String, MyBtn>();
/**
 * Key of the button last tapped; it stays empty until the first tap, so getResult skips every
 * input-specific branch during setup.
 */
private String inputItem = "";
private String targetItem = "";
/**
 * The order must match the mode numbers, because the spinner position is copied straight into
 * mode.
 */
private String[] spin_items = {"DC", "AC 1-相", "AC 3-相"};
private Integer mode = 1;//0: DC, 1: AC 1-相, 2: AC 3-相

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
		setTitle("功率计算器");
		setContentView(R.layout.calc_power);
		// setContentView must come first, because resetCalc and setButtonListener find buttons by
		// view id.
		resetCalc();
		setButtonListener();
	}

	
	// 初始化按钮信息
	private void resetCalc() {
		setSpinner();
		mapBtn.put("V", new MyBtn("电压", R.id.pw_btn_volt, "V", 230.0));
		mapBtn.put("I", new MyBtn("电流", R.id.pw_btn_amp, "A", 4.35));
		mapBtn.put("PF", new MyBtn("功率因数", R.id.pw_btn_PF, "", 0.70711));
		mapBtn.put("PHASE", new MyBtn("相", R.id.pw_btn_phase, "°", 45.0));
		mapBtn.put("S", new MyBtn("视在功率", R.id.pw_btn_S, "VA", 1000.0));
		mapBtn.put("P", new MyBtn("有源功率", R.id.pw_btn_P, "W", 707.46032));
		mapBtn.put("Q", new MyBtn("无功功率", R.id.pw_btn_Q, "VAR", 707.46032));
		// changeMode sets targetItem to the power target, so this first getResult recomputes S, P
		// and Q from the defaults; in mode 1, S becomes 230 × 4.35 = 1000.5 VA, replacing the
		// 1000.0 given above.
		changeMode();
		getResult();
	}
	
	
	// 计算结果
	private void getResult() {
		if (mode > 0 && inputItem.equals("S")) {
			// A new S (AC modes only) keeps the phase, so P and Q follow it.
			mapBtn.get("P").setValue(mapBtn.get("S").value * Math.cos(Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)));
			mapBtn.get("Q").setValue(mapBtn.get("S").value * Math.sin(Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)));
		}
		switch (mode) 
		{
		case 1:
			// Example with phase 45°, I 4.35 A and P entered as 500 W: S = 500 / 0.70711 ≈ 707.1
			// VA, Q ≈ 500 VAR, then V ≈ 707.1 / 4.35 ≈ 162.6 V.
			if (targetItem.equals("电压")) {
				if (inputItem.equals("P")) {
					Double tmp = Arith.div(mapBtn.get("P").value, Math
							.cos(Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)),
							25);
					mapBtn.get("S").setValue(tmp);
					mapBtn.get("Q").setValue(mapBtn.get("S").value * Math.sin(Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)));
				}
				if (inputItem.equals("Q")) {
					Double tmp = Arith.div(mapBtn.get("Q").value, Math
							.sin(Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)),
							25);
					mapBtn.get("S").setValue(tmp);
					mapBtn.get("P").setValue(mapBtn.get("S").value * Math.cos(
							Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)));
				}
				
				// Single-phase S = V × I, so V = S / I; when S itself was entered, the block
				// before the switch has already updated P and Q.
				Double tmp = Arith.div(mapBtn.get("S").value, mapBtn.get("I").value, 25);
				mapBtn.get("V").setValue(tmp);
			} else if (targetItem.equals("电流")) {
				if (inputItem.equals("P")) {
					Double tmp = Arith.div(mapBtn.get("P").value, Math
							.cos(Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)),
							25);
					mapBtn.get("S").setValue(tmp);
					mapBtn.get("Q").setValue(mapBtn.get("S").value * Math.sin(
							Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)));
				}
				if (inputItem.equals("Q")) {
					Double tmp = Arith.div(mapBtn.get("Q").value, Math
							.sin(Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)),
							25);
					mapBtn.get("S").setValue(tmp);
					mapBtn.get("P").setValue(mapBtn.get("S").value * Math.cos(
							Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)));
				}
				
				Double tmp = Arith.div(mapBtn.get("S").value, mapBtn.get("V").value, 25);
				mapBtn.get("I").setValue(tmp);
			} else if (targetItem.equals("功率因数 / 相")) {
				// Example with S 1000.5 VA and P entered as 500 W: PF = 500 / 1000.5 ≈ 0.49975,
				// phase ≈ 60.02°, and Q ≈ 866.6 VAR; S is held fixed and the angle moves.
				if (inputItem.equals("P")) {
					Double tmp = Arith.div(mapBtn.get("P").value, mapBtn.get("S").value, 25);
					mapBtn.get("PF").setValue(tmp);
					mapBtn.get("PHASE").setValue(Math.acos(tmp) / Math.PI * 180);
					mapBtn.get("Q").setValue(mapBtn.get("S").value * Math.sin(
							Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)));
				}
				if (inputItem.equals("Q")) {
					// Q is entered here, so the angle comes from asin(Q / S); the P entry check
					// keeps the same bound with P in place of Q.
					Double tmp = mapBtn.get("Q").value / mapBtn.get("S").value;
					mapBtn.get("PHASE").setValue(Math.asin(tmp) / Math.PI * 180);
					mapBtn.get("PF").setValue(Math.cos(Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)));
					mapBtn.get("P").setValue(mapBtn.get("S").value * Math.cos(
							Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)));
				}
				
			} else {
				// This branch serves the power target chosen after V, I, PF or PHASE is entered;
				// it first brings PF and PHASE back into agreement (PF = cos(phase)), then
				// rebuilds S, P and Q from V and I.
				if (inputItem.equals("PF")) {
					Double tmp = Math.acos(mapBtn.get("PF").value);
					tmp = Arith.div(Arith.mul(tmp, 180.0), Math.PI, 25);
					mapBtn.get("PHASE").setValue(tmp);
				}
				if (inputItem.equals("PHASE")) {
					mapBtn.get("PF").setValue(Math.cos(
							Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)));
				}
				Double tmp = mapBtn.get("V").value * mapBtn.get("I").value;
				mapBtn.get("S").setValue(tmp);
				mapBtn.get("P").setValue(mapBtn.get("S").value * Math.cos(
						Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)));
				mapBtn.get("Q").setValue(mapBtn.get("S").value * Math.sin(
						Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)));
			}
			break;
		// Three-phase mode uses the same steps as single-phase, but with S = √3 × V × I.
		case 2: 
			if (targetItem.equals("电压")) {
				if (inputItem.equals("P")) {
					Double tmp = Arith.div(mapBtn.get("P").value, Math
							.cos(Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)),
							25);
					mapBtn.get("S").setValue(tmp);
					mapBtn.get("Q").setValue(mapBtn.get("S").value * Math.sin(
							Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)));
				}
				if (inputItem.equals("Q")) {
					Double tmp = Arith.div(mapBtn.get("Q").value, Math
							.sin(Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)),
							25);
					mapBtn.get("S").setValue(tmp);
					mapBtn.get("P").setValue(mapBtn.get("S").value * Math.cos(
							Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)));
				}
				
				// Example with S 1000.5 VA and I 4.35 A: V = 1000.5 / 1.7321 / 4.35 ≈ 132.8 V.
				Double tmp = Arith.div(mapBtn.get("S").value / Math.sqrt(3), mapBtn.get("I").value, 25);
				mapBtn.get("V").setValue(tmp);
			} else if (targetItem.equals("电流")) {
				if (inputItem.equals("P")) {
					Double tmp = Arith.div(mapBtn.get("P").value, Math
							.cos(Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)), 25);
					mapBtn.get("S").setValue(tmp);
					mapBtn.get("Q").setValue(mapBtn.get("S").value * Math.sin(
							Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)));
				}
				if (inputItem.equals("Q")) {
					Double tmp = Arith.div(mapBtn.get("Q").value, Math
							.sin(Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)), 25);
					mapBtn.get("S").setValue(tmp);
					mapBtn.get("P").setValue(mapBtn.get("S").value * Math.cos(
							Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)));
				}
				
				Double tmp = Arith.div(mapBtn.get("S").value / Math.sqrt(3), mapBtn.get("V").value, 25);
				mapBtn.get("I").setValue(tmp);
			} else if (targetItem.equals("功率因数 / 相")) {
				if (inputItem.equals("P")) {
					Double tmp = Arith.div(mapBtn.get("P").value, mapBtn.get("S").value, 25);
					mapBtn.get("PF").setValue(tmp);
					mapBtn.get("PHASE").setValue(Math.acos(tmp) / Math.PI * 180);
					mapBtn.get("Q").setValue(mapBtn.get("S").value * Math.sin(
							Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)));
				} else {
					Double tmp = mapBtn.get("Q").value / mapBtn.get("S").value;
					mapBtn.get("PHASE").setValue(Math.asin(tmp) / Math.PI * 180);
					mapBtn.get("PF").setValue(Math.cos(
							Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)));
					mapBtn.get("P").setValue(mapBtn.get("S").value * Math.cos(
							Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)));
				}
				
			} else {
				if (inputItem.equals("PF")) {
					Double tmp = Math.acos(mapBtn.get("PF").value);
					tmp = Arith.div(tmp * 180.0, Math.PI, 25);
					mapBtn.get("PHASE").setValue(tmp);
				}
				if (inputItem.equals("PHASE")) {
					mapBtn.get("PF").setValue(Math.cos(
							Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)));
				}
				// Example with the defaults 230 V, 4.35 A and 45°: S ≈ 1732.9 VA, P = Q ≈ 1225.4.
				Double tmp = mapBtn.get("V").value * mapBtn.get("I").value * Math.sqrt(3);
				mapBtn.get("S").setValue(tmp);
				mapBtn.get("P").setValue(mapBtn.get("S").value * Math.cos(
						Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)));
				mapBtn.get("Q").setValue(mapBtn.get("S").value * Math.sin(
						Arith.div(mapBtn.get("PHASE").value * Math.PI, 180, 25)));
			}
			break;
		// DC (mode 0) uses only P = V × I; PF, PHASE, S and Q are left as they are, and changeMode
		// hides their buttons.
		default: 
			if (targetItem.equals("电压")) {
				Double tmp = mapBtn.get("P").value / mapBtn.get("I").value;
				mapBtn.get("V").setValue(tmp);
			} else if (targetItem.equals("电流")) {
				Double tmp = mapBtn.get("P").value / mapBtn.get("V").value;
				mapBtn.get("I").setValue(tmp);
			} else {
				Double tmp = mapBtn.get("V").value * mapBtn.get("I").value;
				mapBtn.get("P").setValue(tmp);
			}	
			break;
		}
		// Every path ends by redrawing all seven buttons, because a single entry can change
		// several quantities.
		showResult();
	}
	
	
	// 显示结果
	private void showResult() {
		// Redraws every entry in map order; setValue only looks up the entry and writes its button
		// text.
		Iterator<Map.Entry<String, MyBtn>> iter = mapBtn.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, MyBtn> entry = iter.next();
			String key = entry.getKey();
			setValue(key);
		}
	}
	
	
	private void setValue(String key) {
		MyBtn btn = mapBtn.get(key);
		setButtonText(btn);
	}

	public void setButtonText(MyBtn btnInfo) {
		Button btn = (Button) findViewById(btnInfo.viewId);		
		// The text shows the title, an Html line break, showValue formatted by Arith.doubleTrans,
		// and the unit.
		btn.setText(Html.fromHtml(btnInfo.title + "<br>" + Arith.doubleTrans(btnInfo.showValue) + " " + btnInfo.unit));
	}
	
	
	/**
	 * One dialog instance is reused for every button; each tap refills its fields and replaces its
	 * button listeners.
	 */
	private Dialog dialog;
	// 设置所有按钮的事件
	private void setButtonListener() {
		dialog = new MyDialog(this, R.style.MyDialog);
		Iterator<Map.Entry<String, MyBtn>> iter = mapBtn.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, MyBtn> entry = iter.next();
			String key = entry.getKey();
			MyBtn value = entry.getValue();
			Button btnTmp = (Button) findViewById(value.viewId);
			// The tag carries the map key, so the single listener shape in setBtnOnClick can tell
			// which quantity was tapped.
			btnTmp.setTag(key);
			setBtnOnClick(btnTmp);
		}
	}
	
	
	// 设置按钮事件
	private void setBtnOnClick(Button btn) {
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// inputItem is set here and read later by the Enter handler and getResult, so it
				// must be assigned before the dialog opens.
				inputItem = (String)v.getTag();
				MyBtn btnInfo = mapBtn.get(inputItem);
				String normalUnit = btnInfo.normalUnit;
				String[] aryUnits = Units.getUnits(normalUnit);
				Double inputDouble = btnInfo.value;				
				// The target list depends on the mode and inputItem, so it is rebuilt on every
				// tap.
				setTargetItems();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				// The dialog is shown before its fields are filled; setDialogEditText and
				// setSelection then look up the dialog's views.
				MyDialog.setDialog(dialog, "请输入 " + btnInfo.title + " 的值", "", aryUnits);
				setDialogEditText(inputDouble, normalUnit);
				Spinner dialog_Spinner = (Spinner) dialog.findViewById(R.id.dialog_Spinner);
				dialog_Spinner.setSelection(btnInfo.unitPostion);				
				Button btnDdialogCancel = (Button) dialog.findViewById(R.id.dialog_Cancel);
				// setOnClickListener replaces the previous listener, so adding listeners again on
				// each tap does not stack handlers.
				setDialogCancel(btnDdialogCancel);
				Button btnDialogEnter = (Button) dialog.findViewById(R.id.dialog_Enter);
				setDialogEnter(btnDialogEnter);
			}
		});
	}
	
	
	// 设置对话框的取消按钮
	private void setDialogCancel(Button btnCancel) {
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	
	private void setDialogEnter(Button btnDialogEnter) {
		btnDialogEnter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {			
				EditText dialog_EditText = (EditText) dialog.findViewById(R.id.dialog_EditText);
				// Validation runs in order: empty text, then a lone ".", which becomes 0.0 and so
				// fails the > 0 check, then the range limits for PF and PHASE, then in AC modes P
				// or Q against S.
				if (dialog_EditText.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), mapBtn.get(inputItem).title + " 不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				if (dialog_EditText.getText().toString().equals(".")) {
					dialog_EditText.setText("0.0");
				}

				if (dialog_EditText.getText().toString().equals("") ||
						Double.valueOf(dialog_EditText.getText().toString()) <= 0.0) {
					Toast.makeText(getApplicationContext(), mapBtn.get(inputItem).title + " 必须大于0", Toast.LENGTH_LONG).show();
				} else if (inputItem.equals("PF") && Double.valueOf(dialog_EditText.getText().toString()) >= 1.0) {
					Toast.makeText(getApplicationContext(), "功率因数 必须 < 1", Toast.LENGTH_LONG).show();
				} else if (inputItem.equals("PHASE") && Double.valueOf(dialog_EditText.getText().toString()) >= 90.0) {
					Toast.makeText(getApplicationContext(), "相 必须 < 90", Toast.LENGTH_LONG).show();
				} else {
					if (mode > 0) {
						Spinner dialog_Spinner = (Spinner) dialog.findViewById(R.id.dialog_Spinner);
						String inputUnit = dialog_Spinner.getSelectedItem().toString();
						if (inputItem.equals("P")) {
							// The entry is converted from the unit chosen in the dialog before it
							// is compared with S. Example: an entry of 1.2 in a kilo unit gives
							// 1200, which is rejected when S is 1000.5.
							Double tmp = Units.getValueOfNormal(Double.valueOf(dialog_EditText.getText().toString()), 
									inputUnit, mapBtn.get("P").normalUnit);
							if (tmp >= mapBtn.get("S").value) {
								Toast.makeText(getApplicationContext(), "有源功率 必须小于 视在功率", Toast.LENGTH_LONG).show();
								return;
							}
						}
						if (inputItem.equals("Q")) {
							Double tmp = Units.getValueOfNormal(Double.valueOf(dialog_EditText.getText().toString()), 
									inputUnit, mapBtn.get("Q").normalUnit);
							if (tmp >= mapBtn.get("S").value) {
								Toast.makeText(getApplicationContext(), "无功功率 必须小于 视在功率", Toast.LENGTH_LONG).show();
								return;
							}
						}
					}
					
					if (dialog_EditText.getText().toString().equals("") ||
							Double.valueOf(dialog_EditText.getText().toString()) <= 0.0) {
						Toast.makeText(getApplicationContext(), mapBtn.get(inputItem).title + " 必须大于0", Toast.LENGTH_LONG).show();
					} else {
						// setOutput stores and shows the new value before the target is chosen, so
						// the value remains even if the choice list is dismissed without a pick.
						setOutput();
						// With several possible targets the user chooses one in an AlertDialog;
						// with only one, the calculation runs at once.
						if (aryTargetItems.length > 1) {
							AlertDialog.Builder builer = new AlertDialog.Builder(Calc_power.this);
							builer.setTitle("是否进行计算？");
							builer.setItems(aryTargetItems, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									targetItem = aryTargetItems[which];
									getResult();
								}
							});
							builer.show();
							dialog.cancel();
						} else {
							targetItem = aryTargetItems[0];
							getResult();
							dialog.cancel();
						}
					}
				}
				
			}
		});
	}
	
	
	// 获取目标项
	private String[] aryTargetItems;
	private void setTargetItems() {
		switch (mode)
		{
			case 1: 
				if (inputItem.equals("S")) {
					aryTargetItems = new String[]{"电压", "电流"};
				} else if (inputItem.equals("P") || inputItem.equals("Q")) {
					aryTargetItems = new String[]{"电压", "电流", "功率因数 / 相"};
				} else {
					aryTargetItems = new String[]{"功率"};
				}
			break;
			case 2:
				if (inputItem.equals("S")) {
					aryTargetItems = new String[]{"电压", "电流"};
				} else if (inputItem.equals("P") || inputItem.equals("Q")) {
					aryTargetItems = new String[]{"电压", "电流", "功率因数 / 相"};
				} else {
					aryTargetItems = new String[]{"功率"};
				}
			break;
			default: 
				if (inputItem.equals("P")) {
					aryTargetItems = new String[]{"电压", "电流"};
				} else {
					aryTargetItems = new String[]{"功率"};
				}
			break;
		}
	}
	
	
	private void setDialogEditText(Double inputDouble, String normalUnit) {
		Double showDouble;
		EditText dialog_EditText = (EditText) dialog.findViewById(R.id.dialog_EditText);
		// A non-zero value is converted by Units.transValue and rounded with Arith.round to 5; a
		// zero is shown as it is.
		if (inputDouble != 0) {
			showDouble = Arith.round(Units.transValue(inputDouble, normalUnit).value, 5);
		} else {
			showDouble = inputDouble;
		}
		dialog_EditText.setText(String.valueOf(showDouble));
		// Selecting all the text lets the first keystroke replace the old value.
		dialog_EditText.selectAll();
	}
	
	
	public void setOutput() {
		EditText dialog_EditText = (EditText) dialog.findViewById(R.id.dialog_EditText);
		Spinner dialog_Spinner = (Spinner) dialog.findViewById(R.id.dialog_Spinner);
		String inputUnit = dialog_Spinner.getSelectedItem().toString();
		// The raw text and the chosen unit both go to MyBtn.setValue, so the stored value follows
		// the unit picked in the dialog.
		mapBtn.get(inputItem).setValue(Double.valueOf(dialog_EditText.getText().toString()), inputUnit);
		showResult();
	}
	
	
	private void setSpinner() {
		Spinner pw_current_type = (Spinner) findViewById(R.id.pw_current_type);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_dropdown_item, spin_items);
		pw_current_type.setAdapter(adapter);
		// Position 1 starts the screen in single-phase AC, matching the initial mode of 1.
		pw_current_type.setSelection(1, true);
		pw_current_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The spinner position becomes the mode directly, then the calculation reruns
				// under the new formulas.
				mode = position;
				changeMode();
				getResult();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}
		});
	}
	
	
	private void changeMode() {
		// Resetting the target to power makes the next getResult rebuild S, P and Q (or P in DC)
		// from V and I.
		targetItem = "功率";
		Button btnV = (Button) findViewById(mapBtn.get("V").viewId);
		Button btnI = (Button) findViewById(mapBtn.get("I").viewId);
		Button btnPF = (Button) findViewById(mapBtn.get("PF").viewId);
		Button btnPHASE = (Button) findViewById(mapBtn.get("PHASE").viewId);
		Button btnS = (Button) findViewById(mapBtn.get("S").viewId);
		Button btnP = (Button) findViewById(mapBtn.get("P").viewId);
		Button btnQ = (Button) findViewById(mapBtn.get("Q").viewId);
		
		switch(mode) {
		case 1: 
			btnV.setVisibility(View.VISIBLE);
			btnI.setVisibility(View.VISIBLE);
			btnPF.setVisibility(View.VISIBLE);
			btnPHASE.setVisibility(View.VISIBLE);
			btnS.setVisibility(View.VISIBLE);
			btnP.setVisibility(View.VISIBLE);
			btnQ.setVisibility(View.VISIBLE);
			break;
		case 2:
			btnV.setVisibility(View.VISIBLE);
			btnI.setVisibility(View.VISIBLE);
			btnPF.setVisibility(View.VISIBLE);
			btnPHASE.setVisibility(View.VISIBLE);
			btnS.setVisibility(View.VISIBLE);
			btnP.setVisibility(View.VISIBLE);
			btnQ.setVisibility(View.VISIBLE);
			break;
		default:
			btnV.setVisibility(View.VISIBLE);
			btnI.setVisibility(View.VISIBLE);
			// INVISIBLE hides the AC-only buttons but keeps their space in the layout.
			btnPF.setVisibility(View.INVISIBLE);
			btnPHASE.setVisibility(View.INVISIBLE);
			btnS.setVisibility(View.INVISIBLE);
			btnP.setVisibility(View.VISIBLE);
			btnQ.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
