/*
 * Implements an Android screen that computes NE555 timer component values in three modes: astable,
 * astable with duty below 50%, and monostable. Six MyBtn entries in mapBtn hold the values for
 * frequency, duty, R1, R2, C1 and pulse time, keyed by fixed strings. Tapping a value's button
 * opens a shared input dialog that stores the typed value. The user then picks which quantities to
 * derive (targetItem), and getResult applies the mode's formulas. It writes the results back into
 * mapBtn, matches R1 and R2 to the selected resistor series, and redraws every button. The fields
 * mode, targetItem, inputItem and aryTargetItems carry state between these callbacks.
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.milazo.hardwareassistant.R;
import com.milazo.hardwareassistant.lib.Arith;
import com.milazo.hardwareassistant.lib.MyBtn;
import com.milazo.hardwareassistant.lib.MyDialog;
import com.milazo.hardwareassistant.lib.Serie;
import com.milazo.hardwareassistant.lib.Units;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * NE555计算器
 * @Father_Calc：Calc_common
 */
public class Calc_ne555 extends Calc_common{


	/** 按钮控件映射 */
	private Map<String,MyBtn> mapBtn = new HashMap<String,MyBtn>();



	/** 当前输入按钮名称 */
	private String inputItem;
	/** 计算对话框 */
	private Dialog dialog;

	/** 可计算的目标列表 */
	private String[] aryTargetItems;
	/** 当前需要计算的目标 */
	private String targetItem = "";
	/** 当前模式 */
	private Integer mode = 0;

	/** 模式选择列表 */
	private String[] spinNe_items = new String[]{"非稳态模式","非稳态模式(占空比 < 50%)","单稳态模式"};

	/**
	 * 新建计算器。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before resetCalc, because changeMode and setButtonListener look
		// up views by the ids stored in mapBtn.
		super.onCreate(savedInstanceState);
		ActionBar abar = getActionBar();
		abar.setDisplayHomeAsUpEnabled(true);
		abar.setDisplayShowHomeEnabled(false);
		abar.show();
		setTitle("NE555计算器");
		setContentView(R.layout.calc_ne555);

		// resetCalc fills mapBtn, and setButtonListener iterates it, so this order matters.
		resetCalc();
		setButtonListener();
	}


	/**
	 * 初始化。
	 */
	private void resetCalc() {
		// The defaults agree with the astable formulas: R1 = R2 = 1002 Ω and C1 = 4.8 µF give f ≈
		// 100 Hz and duty = 2004/3006 ≈ 66.67%, and 1.1·C1·R1 ≈ 0.00529 s.
		mapBtn.put("freq", new MyBtn("频率", R.id.ne_freq, "Hz",100.0));
		mapBtn.put("duty", new MyBtn("占空比", R.id.ne_duty, "%",100.0*2/3));
		mapBtn.put("R1", new MyBtn("R1", R.id.ne_R1, "Ω",1002.0));
		mapBtn.put("R2", new MyBtn("R2", R.id.ne_R2, "Ω",1002.0));
		mapBtn.put("C1", new MyBtn("C1", R.id.ne_C1, "F",4.8e-6));
		mapBtn.put("T", new MyBtn("脉冲时间", R.id.ne_T, "s",0.00529));
		// changeMode sets targetItem for mode 0 to the frequency/duty string, so this first
		// getResult derives frequency and duty from the resistors.
		changeMode();
		setSpinner();
		getResult();
	}

	/**
	 * 根据模式计算。
	 */
	private void getResult() {
		// Holds the frequency from before this call so it can be put back when a derived duty is
		// rejected.
		Double freq = mapBtn.get("freq").value;
		Double tmp;
		// targetItem is compared against exact strings. Any other value, such as "R1, R2" or "R1",
		// falls to the else branch and derives resistors.
		switch (mode) {
		case 1:
			/* 占空比模式：*/
			if (targetItem.equals("频率, 空占比")) {
				//NE555－占空比模式50%－频率
				tmp = Math.log(2.0) * mapBtn.get("C1").value*(mapBtn.get("R1").value+mapBtn.get("R2").value);
				// For mode 1, f = 1/(ln2·C1·(R1+R2)). The duty below then reduces to R1/(R1+R2),
				// which gives 50% for the defaults.
				tmp = Arith.div(1.0,tmp,25);
				mapBtn.get("freq").setValue(tmp);
				//NE555－计算占空比
				tmp = (Math.log(2.0) * mapBtn.get("freq").value * mapBtn.get("C1").value * mapBtn.get("R1").value);
				mapBtn.get("duty").setValue(tmp*100);
			}
			else {
				//NE555－计算R2
				tmp = (1 - mapBtn.get("duty").value/100);
				// R2 = (1−D)/(ln2·f·C1) and R1 = D/(ln2·f·C1). R2 is already stored before the duty
				// check can return.
				tmp = tmp / (Math.log(2.0) * mapBtn.get("freq").value * mapBtn.get("C1").value);
				mapBtn.get("R2").setValue(tmp);
				//NE555－计算R1
				tmp = (mapBtn.get("duty").value/100);
				tmp = tmp / (Math.log(2.0) * mapBtn.get("freq").value * mapBtn.get("C1").value);
				// An early return skips setR1R2 and showResult, so the buttons keep their previous
				// text.
				if (mapBtn.get("duty").value>=100) {
					Toast.makeText(getApplicationContext() , mapBtn.get("duty").title+" 必须小于100", Toast.LENGTH_LONG).show();
					mapBtn.get("freq").setValue(freq);
					return ;
				} else {
					mapBtn.get("R1").setValue(tmp);
				}
			}
			break;
		// Monostable mode uses T = 1.1·R1·C1, or, solved the other way, R1 = T/(1.1·C1).
		case 2:
			/* 单稳态模式：*/
			//计算脉宽时间
			if (targetItem.equals("脉冲时间")) {
				//NE555－脉冲时间
				tmp = 1.1 * mapBtn.get("C1").value*mapBtn.get("R1").value;
				mapBtn.get("T").setValue(tmp);
			}
			else {
				//NE555－计算R1
				tmp = mapBtn.get("T").value / (1.1 * mapBtn.get("C1").value);
				mapBtn.get("R1").setValue(tmp);
			}
			break;
		default:
			/* 占空比模式：*/
			if (targetItem.equals("频率, 空占比")) {
				//NE555－频率
				tmp = Math.log(2.0) * mapBtn.get("C1").value*(mapBtn.get("R1").value+mapBtn.get("R2").value*2);
				// For the astable circuit, f = 1/(ln2·C1·(R1+2·R2)). The defaults give
				// 1/(0.6931·4.8e-6·3006) ≈ 99.99 Hz.
				tmp = Arith.div(1.0,tmp,25);
				mapBtn.get("freq").setValue(tmp);
				//NE555－计算占空比
				tmp = (1 - Math.log(2.0) * mapBtn.get("freq").value * mapBtn.get("C1").value * mapBtn.get("R2").value);
				// The duty is 1 − ln2·f·C1·R2, which equals (R1+R2)/(R1+2·R2). It is over 50%
				// whenever R1 > 0, so it is checked against (50, 100). On rejection, the frequency
				// written just above is restored.
				if (tmp*100<=50) {
					Toast.makeText(getApplicationContext() , mapBtn.get("duty").title+" 必须大于50", Toast.LENGTH_LONG).show();
					mapBtn.get("freq").setValue(freq);
					return ;
				} else if (tmp*100>=100) {
					Toast.makeText(getApplicationContext() , mapBtn.get("duty").title+" 必须小于100", Toast.LENGTH_LONG).show();
					mapBtn.get("freq").setValue(freq);
					return ;
				}
				mapBtn.get("duty").setValue(tmp*100);
			}
			else {
				//NE555－计算R2
				tmp = (1 - mapBtn.get("duty").value/100);
				// With D = 0.6667, f = 100 and C1 = 4.8e-6, the divisor ln2·f·C1 ≈ 3.327e-4. That
				// gives R2 ≈ 0.3333/3.327e-4 ≈ 1002 Ω, and R1 = (2D−1)/divisor ≈ 1002 Ω as well.
				tmp = tmp / (Math.log(2.0) * mapBtn.get("freq").value * mapBtn.get("C1").value);
				mapBtn.get("R2").setValue(tmp);
				//NE555－计算R1
				tmp = (mapBtn.get("duty").value/100*2-1);
				tmp = tmp / (Math.log(2.0) * mapBtn.get("freq").value * mapBtn.get("C1").value);
				mapBtn.get("R1").setValue(tmp);
			}
			break;
		}
		// Runs after every completed branch, so the nearest-series line always reflects the latest
		// R1 and R2, even in monostable mode.
		setR1R2();
		showResult();
	}

	/**
	 * 在控件上显示计算结果。
	 */
	private void showResult() {
		// Refreshes all six buttons, including the ones changeMode has hidden.
		Iterator<Map.Entry<String, MyBtn>> iter = mapBtn.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, MyBtn> entry = iter.next();
			String key = entry.getKey();
			setValue(key);
		}
	}

	/**
	 * 设置值。
	 * @param key
	 */
	private void setValue(String key) {
		MyBtn btn = mapBtn.get(key);
		setButtonText(btn);
	}


	/**
	 * 设置按钮显示内容。
	 * @param btnInfo
	 */
	public void setButtonText(MyBtn btnInfo) {
		// The button shows the title, then a line break, then showValue and the unit. It is
		// rendered as HTML because of the <br>.
		Button btn = (Button) findViewById(btnInfo.viewId);
		btn.setText(Html.fromHtml(btnInfo.title
				+ "<br>"
				+ Arith.doubleTrans(btnInfo.showValue)
				+ " "
				+ btnInfo.unit));
	}


	/**
	 * 设置按钮监听器。
	 */
	private void setButtonListener() {
		// One dialog instance is shared by all buttons. Its Cancel and Enter listeners are set
		// again on each tap.
		dialog = new MyDialog(this,R.style.MyDialog);
		Iterator<Map.Entry<String, MyBtn>> iter = mapBtn.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, MyBtn> entry = iter.next();
			String key = entry.getKey();
			MyBtn value = entry.getValue();
			Button btnTmp = (Button) findViewById(value.viewId);
			// The tag holds the mapBtn key. The click handler reads it back to learn which value
			// is being edited.
			btnTmp.setTag(key);
			setBtnOnClick(btnTmp);
		}
	}

	/**
	 * 设置按钮事件。
	 * @param btn
	 */
	private void setBtnOnClick(Button btn) {
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// inputItem stays set after the dialog closes. setTargetItems and the Enter
				// handler read it.
				inputItem = (String) v.getTag();
				MyBtn btnInfo = mapBtn.get(inputItem);
				String normalUnit = btnInfo.normalUnit;
				String[] aryUnits = Units.getUnits(normalUnit);
				Double inputDouble = btnInfo.value;
				/* 设置可以设置的目标 */
				setTargetItems();
				/* 显示对话框 */
				dialog.setCanceledOnTouchOutside(true);
				// The dialog is shown before MyDialog.setDialog and the view lookups that follow.
				dialog.show();
				MyDialog.setDialog(dialog,"请输入 "+ btnInfo.title +" 的值","",aryUnits);
				/* 设置初始显示值 */
				setDialogEditText(inputDouble,normalUnit);
				/* 设置显示单位 */
				Spinner dialog_Spinner = (Spinner)dialog.findViewById(R.id.dialog_Spinner);
				// Preselects the unit stored for this value, so the spinner matches the number
				// placed in the EditText.
				dialog_Spinner.setSelection(btnInfo.unitPostion);
				/* 取消按钮监听器 */
				Button btnDdialogCancel = (Button)dialog.findViewById(R.id.dialog_Cancel);
				setDialogCancel(btnDdialogCancel);
				/* 确定按钮监听器 */
				Button btnDialogEnter = (Button)dialog.findViewById(R.id.dialog_Enter);
				setDialogEnter(btnDialogEnter);
			}
		});
	}


	/**
	 * 设置取消按钮监听器。
	 * @param btnCancel 取消按钮
	 */
	private void setDialogCancel(Button btnCancel) {
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * 设置确定按钮监听器。
	 * @param btnDialogEnter 确定按钮
	 */
	private void setDialogEnter(Button btnDialogEnter) {
		btnDialogEnter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: empty text is rejected, and a lone "." becomes "0.0",
				// which then fails the positive-value check. For duty, values of 50 or below are
				// rejected only in mode 0, while 100 or above is rejected in every mode.
				EditText dialog_EditText = (EditText)dialog.findViewById(R.id.dialog_EditText);

				/* 判断输入是否为空 */
				if (dialog_EditText.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext() , mapBtn.get(inputItem).title+" 不能为空", Toast.LENGTH_LONG).show();
					return ;
				} else if (dialog_EditText.getText().toString().equals(".")) {
					dialog_EditText.setText("0.0");
				}

				/* 判断输入是否小于等于0 */
				if (dialog_EditText.getText().toString().equals("") || Double.valueOf(dialog_EditText.getText().toString()) <= 0) {
					Toast.makeText(getApplicationContext() , mapBtn.get(inputItem).title+" 必须大于0", Toast.LENGTH_LONG).show();
					return ;
				}

				/* 限制占空比范围 */
				if (inputItem.equals("duty")) {

					if (mode==0&&Double.valueOf(dialog_EditText.getText().toString()) <= 50) {
						Toast.makeText(getApplicationContext() , mapBtn.get(inputItem).title+" 必须大于50", Toast.LENGTH_LONG).show();
						return ;
					} else if (Double.valueOf(dialog_EditText.getText().toString()) >= 100) {
						Toast.makeText(getApplicationContext() , mapBtn.get(inputItem).title+" 必须小于100", Toast.LENGTH_LONG).show();
						return ;
					}

				}

				/* 判断输入是否小于等于0 */
				if (dialog_EditText.getText().toString().equals("") || Double.valueOf(dialog_EditText.getText().toString()) <= 0) {
					Toast.makeText(getApplicationContext() , mapBtn.get(inputItem).title+" 必须大于0", Toast.LENGTH_LONG).show();
					return ;
				}

				/* 从对话框获取输出数值 */
				setOutput();
				// When only C1 is entered, two targets are offered. The Enter dialog closes and a
				// chooser appears, and getResult runs only after an item is picked. Dismissing the
				// chooser keeps the new input without recalculating.
				if (aryTargetItems.length>1) {
					/* 多种需要计算的目标，等待选择后运算 */
					AlertDialog.Builder builer = new AlertDialog.Builder(Calc_ne555.this);
					builer.setTitle("是否进行计算？");
					builer.setItems(aryTargetItems, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							// The chosen label becomes targetItem directly, so the labels built in
							// setTargetItems must match the strings getResult compares.
							targetItem = aryTargetItems[which];
							getResult();
						}
					});
					builer.show();
					dialog.cancel();
				}else {
					/* 1种需要计算的目标，直接运算 */
					targetItem = aryTargetItems[0];
					getResult();
					dialog.cancel();
				}

			}
		});
	}

	/**
	 * 设置目标选择。
	 */
	private void setTargetItems(){
		// Modes 0 and 1 share the same lists. Only C1 offers a choice, because it appears on both
		// sides of the formulas.
		switch (mode) {
			case 1:
				/* 占空比模式：*/
				if (inputItem.equals("freq")||inputItem.equals("duty")) {
					// Entering frequency or duty can only lead to solving for the resistors.
					aryTargetItems = new String[]{"R1, R2"};
				}
				else if (inputItem.equals("C1")) {
					aryTargetItems = new String[]{"R1, R2","频率, 空占比"};
				}
				else {
					aryTargetItems = new String[]{"频率, 空占比"};
				}
				break;
			case 2:
				/* 单稳态模式：*/
				if (inputItem.equals("T")) {
					// In monostable mode, entering T solves for R1, entering R1 solves for T, and
					// entering C1 offers both.
					aryTargetItems = new String[]{"R1"};
				}
				else if (inputItem.equals("C1")) {
					aryTargetItems = new String[]{"脉冲时间","R1"};
				}
				else {
					aryTargetItems = new String[]{"脉冲时间"};
				}
				break;
			default:
				/* 占空比模式：*/
				if (inputItem.equals("freq")||inputItem.equals("duty")) {
					aryTargetItems = new String[]{"R1, R2"};
				}
				else if (inputItem.equals("C1")) {
					aryTargetItems = new String[]{"R1, R2","频率, 空占比"};
				}
				else {
					aryTargetItems = new String[]{"频率, 空占比"};
				}
				break;
		}
	}

	/**
	 * 设置EditText默认值。
	 * @param inputDouble 默认数值
	 */
	private void setDialogEditText(Double inputDouble, String normalUnit) {
		EditText dialog_EditText = (EditText)dialog.findViewById(R.id.dialog_EditText);
		Double showDouble;
		// Zero is shown as-is. Any other value goes through Units.transValue and is rounded to 5
		// decimal places.
		if (inputDouble!=0) {
			showDouble = Arith.round(Units.transValue(inputDouble, normalUnit).value, 5);
		}else {
			showDouble = inputDouble;
		}
		dialog_EditText.setText(String.valueOf(showDouble));
		dialog_EditText.selectAll();
	}

	/**
	 * 通过Dialog获取输入数值并更新显示。
	 */
	private void setOutput() {
		EditText dialog_EditText = (EditText)dialog.findViewById(R.id.dialog_EditText);
		Spinner dialog_Spinner = (Spinner)dialog.findViewById(R.id.dialog_Spinner);
		String inputUnit = dialog_Spinner.getSelectedItem().toString();
		// The value is stored together with the unit picked in the dialog spinner. showResult then
		// redraws the buttons before any derived value changes.
		mapBtn.get(inputItem).setValue(Double.valueOf(dialog_EditText.getText().toString()), inputUnit);
		showResult();
	}


	/**
	 * 设置Spiner选择列表。
	 */
	public void setSpinner(){
		Spinner ne_spinNE = (Spinner)findViewById(R.id.ne_spinNE);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,spinNe_items);
		ne_spinNE.setAdapter(adapter);
		// mode follows the spinner position: 0 is astable, 1 is duty below 50%, and 2 is
		// monostable.
		ne_spinNE.setSelection(0, true);
		ne_spinNE.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A mode switch resets targetItem in changeMode, so the recalculation derives
				// frequency/duty or the pulse time from the current component values.
				mode = position;
				changeMode();
				getResult();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		Spinner spinSerie = (Spinner)findViewById(R.id.spinSerie);
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,Serie.getSerie());
		spinSerie.setAdapter(adapter1);
		// The resistor series starts at list position 2. Changing it only reruns getResult so the
		// nearest-value line is rebuilt.
		spinSerie.setSelection(2, true);
		spinSerie.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				inputItem = "spinSerie";
				getResult();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});


	}

	/**
	 * 根据模式切换显示的按钮和电路图。
	 */
	private void changeMode(){
		Button freq = (Button) findViewById(mapBtn.get("freq").viewId);
		Button duty = (Button) findViewById(mapBtn.get("duty").viewId);
		Button R1 = (Button) findViewById(mapBtn.get("R1").viewId);
		Button R2 = (Button) findViewById(mapBtn.get("R2").viewId);
		Button C1 = (Button) findViewById(mapBtn.get("C1").viewId);
		Button T = (Button) findViewById(mapBtn.get("T").viewId);

		ImageView img_NE = (ImageView)findViewById(R.id.ne_img_NE);
		// Besides toggling visibility and the circuit image, this resets targetItem. Callers rely
		// on that to choose the forward calculation.
		switch (mode) {
		case 1:
			targetItem = "频率, 空占比";
			freq.setVisibility(View.VISIBLE);
			duty.setVisibility(View.VISIBLE);
			R1.setVisibility(View.VISIBLE);
			R2.setVisibility(View.VISIBLE);
			C1.setVisibility(View.VISIBLE);
			T.setVisibility(View.INVISIBLE);
			img_NE.setImageResource(R.drawable.calc_ne555_astable_dutyb);
			break;
		case 2:
			targetItem = "脉冲时间";
			freq.setVisibility(View.INVISIBLE);
			duty.setVisibility(View.INVISIBLE);
			R1.setVisibility(View.VISIBLE);
			R2.setVisibility(View.INVISIBLE);
			C1.setVisibility(View.VISIBLE);
			T.setVisibility(View.VISIBLE);
			img_NE.setImageResource(R.drawable.calc_ne555_monostable);
			break;
		default:
			targetItem = "频率, 空占比";
			freq.setVisibility(View.VISIBLE);
			duty.setVisibility(View.VISIBLE);
			R1.setVisibility(View.VISIBLE);
			R2.setVisibility(View.VISIBLE);
			C1.setVisibility(View.VISIBLE);
			T.setVisibility(View.INVISIBLE);
			img_NE.setImageResource(R.drawable.calc_ne555_astable);
			break;
		}
	}

	/**
	 * 在系列数值中找到最合适的数值并显示。
	 */
	private void setR1R2() {
		// minAbs starts at −1 as a marker that no series entry has been compared yet.
		Double R1 = 0.0,R2 = 0.0,minAbs = -1.0,tmpAbs;
		Spinner spinSerie = (Spinner)findViewById(R.id.spinSerie);
		Double[] Rarea = Serie.getRAreaBySerie(spinSerie.getSelectedItemPosition());
		/* R1列计算 */
		Double tmpPow = Math.log10(mapBtn.get("R1").value);
		// floor(log10) splits the value into a mantissa in [1, 10) and a power of ten. For
		// example, 1002 Ω gives power 3 and mantissa 1.002.
		tmpPow = Math.floor(tmpPow);
		Double tmp = Arith.div(mapBtn.get("R1").value, Math.pow(10, tmpPow),25);
		for (int i = 0; i < Rarea.length; i++) {
			tmpAbs = Math.abs(tmp-Rarea[i]);
			// The loop keeps the closest entry so far and stops at the first entry that is not
			// closer. This yields the nearest entry when Rarea is in ascending order.
			if (minAbs<0 || tmpAbs<minAbs) {
				minAbs = tmpAbs;
				R1 = Rarea[i];
			} else {
				break;
			}
		}
		// The chosen mantissa is scaled back by the same power of ten, also when it is the last entry.
		R1 = Arith.mul(R1, Math.pow(10, tmpPow));
		/* R2列计算 */
		minAbs = -1.0;
		// Applies the same mantissa search to R2, with minAbs reset so the R1 result does not
		// carry over.
		tmpPow = Math.floor(Math.log10(mapBtn.get("R2").value));
		tmp = Arith.div(mapBtn.get("R2").value, Math.pow(10, tmpPow),25);
		for (int i = 0; i < Rarea.length; i++) {
			tmpAbs = Math.abs(tmp-Rarea[i]);
			if (minAbs<0 || tmpAbs<minAbs) {
				minAbs = tmpAbs;
				R2 = Rarea[i];
			} else {
				break;
			}
		}
		R2 = Arith.mul(R2, Math.pow(10, tmpPow));

		/* 近似值显示控件 */
		TextView ne_nearvalue = (TextView)findViewById(R.id.ne_nearvalue);
		/* 结果字符串 */
		String strTmp;
		/* 数值单位 */
		String normalUnit = "Ω";
		Units.UnitValue showR1 = Units.transValue(R1, normalUnit);
		// Rounds to 3 decimals, or to 6 if that would give less than 0.001. A result of 1000 or
		// more is converted again from the normal unit and rounded again.
		R1 = Arith.round(showR1.value, 3);
		if (R1<0.001) {
			R1 = Arith.round(showR1.value, 6);
		}
		if(R1>=1000){
			showR1 = Units.transValue(Units.getValueOfNormal(R1, showR1.unit, normalUnit), normalUnit);
			R1 = Arith.round(showR1.value, 3);
		}
		Units.UnitValue showR2 = Units.transValue(R2, normalUnit);
		R2 = Arith.round(showR2.value, 3);
		if (R2<0.001) {
			R2 = Arith.round(showR2.value, 6);
		}
		if(R2>=1000){
			showR2 = Units.transValue(Units.getValueOfNormal(R2, showR2.unit, normalUnit), normalUnit);
			R2 = Arith.round(showR2.value, 3);
		}
		// Builds the HTML text from the string resource, then R1 and R2 in their converted units,
		// with a line break after the resource text.
		strTmp = getResources().getString(R.string.valore_vicino) + 
				"<br>R1 = " +Arith.doubleTrans(R1) + " "+ showR1.unit +
				" - R2 = " + Arith.doubleTrans(R2) + " " + showR2.unit;
		ne_nearvalue.setText(Html.fromHtml(strTmp));

	}

}
