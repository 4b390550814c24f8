/*
 * Android screen that estimates battery life from a three-phase duty cycle (run, idle, standby),
 * each phase with its own current and duration. Seven MyBtn entries in a string-keyed map hold the
 * inputs; each matching button shows its entry and opens one shared dialog to edit that value in a
 * chosen unit. On Enter, setOutput stores the value, getResult recomputes the average current and
 * the life in hours, and showResult redraws every button and both result views. onCreate must set
 * the content view before resetCalc and setButtonListener, because both look up views by id.
 */
package com.milazo.hardwareassistant.calc;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.milazo.hardwareassistant.R;
import com.milazo.hardwareassistant.lib.Arith;
import com.milazo.hardwareassistant.lib.MyBtn;
import com.milazo.hardwareassistant.lib.MyDialog;
import com.milazo.hardwareassistant.lib.Units;

import java.util.HashMap;

public class Calc_consumo  extends Calc_common {
	/**
	 * Input entries keyed "Batt", "I", "T", "Iidle", "Tidle", "Istby" and "Tstby"; each button's
	 * tag holds the same key, so a click finds its entry here.
	 */
	private HashMap<String,MyBtn> mapBtn = new HashMap<String, MyBtn>();
	/**
	 * One dialog is reused for every button; its Cancel and Enter listeners are attached again on
	 * each open.
	 */
	private Dialog dialog;
	/**
	 * Key of the entry being edited, set by a button click and read by the Enter handler and
	 * setOutput.
	 */
	String inputItem;
	String targetItem;
	String[] aryTargetItems;
	/**
	 * Time-weighted average current and battery life in hours, both written only by getResult.
	 */
	Double Imedia;
	Double BattLife;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(false);
		ab.show();
		setTitle("电池寿命计算器");
		setContentView(R.layout.calc_consumo);
		resetCalc();
		setButtonListener();
	}
	/**
	 * Loads the default inputs and computes from them so the screen opens with a result already
	 * shown.
	 */
	private void resetCalc(){
		mapBtn.put("Batt",new MyBtn("电池容量",R.id.consumo_Batt,"Ah",0.25));
		mapBtn.put("I",new MyBtn("I 运行",R.id.consumo_I,"A",0.01));
		mapBtn.put("T",new MyBtn("T 运行",R.id.consumo_T,"s",2.0));
		mapBtn.put("Iidle",new MyBtn("I 空载",R.id.consumo_Iidle,"A",0.00001));
		mapBtn.put("Tidle",new MyBtn("T 空载",R.id.consumo_Tidle,"s",58.0));
		mapBtn.put("Istby",new MyBtn("I 待机",R.id.consumo_Istby,"A",0.0));
		mapBtn.put("Tstby",new MyBtn("T 待机",R.id.consumo_Tstby,"s",0.0));		
		getResult();
		showResult();
	}
	private void showResult(){
		setBatt();
		setI();
		setT();
		setIidle();
		setTidle();
		setIstby();
		setTstby();
		setImedia();
		setBattLife();
	}
	private void setBatt() {
		MyBtn btn = mapBtn.get("Batt");
		setButtonText(btn);
	}
	private void setI() {
		MyBtn btn = mapBtn.get("I");
		setButtonText(btn);
	}
	private void setT() {
		MyBtn btn = mapBtn.get("T");
		setButtonText(btn);
	}
	private void setIidle() {
		MyBtn btn = mapBtn.get("Iidle");
		setButtonText(btn);
	}
	private void setTidle() {
		MyBtn btn = mapBtn.get("Tidle");
		setButtonText(btn);			
	}
	private void setIstby() {
		MyBtn btn = mapBtn.get("Istby");
		setButtonText(btn);	
	}

	private void setTstby() {
		MyBtn btn = mapBtn.get("Tstby");
		setButtonText(btn);	
	}
	private void setImedia() {
		// Converts the amps into a display unit through Units.transValue and shows it rounded to
		// three decimals.
		Units.UnitValue tmp=Units.transValue(Imedia, "A");
		TextView consumo_Imedia = (TextView)findViewById(R.id.consumo_Imedia);
		consumo_Imedia.setText("I = "+Arith.doubleTrans(Arith.round(tmp.value, 3))+" "+tmp.unit);
	}
	private void setBattLife(){
		String strTmp="";
		TextView consumo_BattLife = (TextView)findViewById(R.id.consumo_BattLife);
		consumo_BattLife.setText(String.valueOf(Arith.round(BattLife, 3))+" 小时");
		TextView consumo_BattLife_ext = (TextView)findViewById(R.id.consumo_BattLife_ext);

		// split the life in hours into years, days, hours, minutes and seconds
		Double tmp=Math.floor(BattLife / 8760);
		if(tmp>0) strTmp += (strTmp.equals("")?"":", ")+Arith.doubleTrans(tmp)+" 年";
		
		tmp =Math.floor(BattLife % 8760  /24);
		if(tmp>0) strTmp +=(strTmp.equals("")?"":", ")+Arith.doubleTrans(tmp)+" 日";

		tmp=Math.floor(BattLife %24);
		if(tmp>0) strTmp +=(strTmp.equals("")?"":", ")+Arith.doubleTrans(tmp)+" 小时";

		tmp=Math.floor(BattLife * 60% 60);
		if(tmp>0) strTmp +=(strTmp.equals("")?"":", ")+Arith.doubleTrans(tmp)+" 分";

		// Seconds are appended even when zero, so the bracket is never empty.
		tmp=Math.floor(BattLife * 3600% 60);
		strTmp +=(strTmp.equals("")?"":", ")+Arith.doubleTrans(tmp)+" 秒";

		consumo_BattLife_ext.setText("("+strTmp+")");
	}
	public void setButtonText(MyBtn btnInfo){
		Button btn = (Button)findViewById(btnInfo.viewId);
		btn.setText(Html.fromHtml(btnInfo.title+"<br>"+Arith.doubleTrans(btnInfo.showValue)+" "+btnInfo.unit));
	}
	private void setButtonListener() {
		Button btnBatt = (Button)findViewById(R.id.consumo_Batt);
		Button btnI = (Button)findViewById(R.id.consumo_I);
		Button btnT = (Button)findViewById(R.id.consumo_T);
		Button btnIidle = (Button)findViewById(R.id.consumo_Iidle);
		Button btnTidle = (Button)findViewById(R.id.consumo_Tidle);
		Button btnIstby = (Button)findViewById(R.id.consumo_Istby);
		Button btnTstby = (Button)findViewById(R.id.consumo_Tstby);
		dialog = new MyDialog(this,R.style.MyDialog);
		btnBatt.setTag("Batt");
		setBtnOnClick(btnBatt);	
		btnI.setTag("I");
		setBtnOnClick(btnI);		
		btnT.setTag("T");
		setBtnOnClick(btnT);
		btnIidle.setTag("Iidle");
		setBtnOnClick(btnIidle);	
		btnTidle.setTag("Tidle");
		setBtnOnClick(btnTidle);		
		btnIstby.setTag("Istby");
		setBtnOnClick(btnIstby);
		btnTstby.setTag("Tstby");
		setBtnOnClick(btnTstby);
	}
	private void setBtnOnClick(Button btn) {
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag set in setButtonListener is the map key, which lets one listener serve
				// all seven buttons.
				inputItem = (String) v.getTag();
				MyBtn btnInfo = mapBtn.get(inputItem);
				String normalUnit = btnInfo.normalUnit;
				String[] aryUnits = Units.getUnits(normalUnit);
				Double inputDouble = btnInfo.value;
				
				setTargetItems();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				MyDialog.setDialog(dialog, "请输入 "+btnInfo.title+" 的值", "", aryUnits);
				setDialogEditText(inputDouble,normalUnit);
				Spinner dialog_Spinner =(Spinner)dialog.findViewById(R.id.dialog_Spinner);
				// Restores the unit the entry was last entered in, as recorded in unitPostion.
				dialog_Spinner.setSelection(btnInfo.unitPostion);
				Button btnDdialogCancel = (Button) dialog.findViewById(R.id.dialog_Cancel);
				setDialogCancel(btnDdialogCancel);
				Button btnDialogEnter = (Button) dialog.findViewById(R.id.dialog_Enter);
				setDialogEnter(btnDialogEnter);
			}
		});		
	}
	private void setDialogCancel(Button btnCancel) {
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	private void setDialogEnter(Button btnDialogEnter) {
		btnDialogEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText dialog_EditText = (EditText)dialog.findViewById(R.id.dialog_EditText);
				if(dialog_EditText.getText().toString().equals(""))
				{
					Toast.makeText(getApplicationContext(), mapBtn.get(inputItem).title+" 不能为空", Toast.LENGTH_LONG).show();						
				}else{
					// A lone "." becomes "0.0" so the Double.valueOf calls below get a number.
					if(dialog_EditText.getText().toString().equals(".")) dialog_EditText.setText("0.0");
					if(dialog_EditText.getText().toString().equals("")){
						Toast.makeText(Calc_consumo.this, mapBtn.get(inputItem).title+" 不能为空", Toast.LENGTH_LONG).show();
					}else if(Double.valueOf(dialog_EditText.getText().toString())<=0&&(inputItem.equals("T")||inputItem.equals("I"))){
						Toast.makeText(Calc_consumo.this, mapBtn.get(inputItem).title+" 必须大于0", Toast.LENGTH_LONG).show();
					}else{
						// The entry is stored and redrawn before the result is recomputed.
						setOutput();
						if(aryTargetItems.length>1){
							AlertDialog.Builder builer = new AlertDialog.Builder(Calc_consumo.this);
							builer.setTitle("是否进行计算？");
							builer.setItems(aryTargetItems, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
										int which) {
									targetItem = aryTargetItems[which];
									getResult();
								}
							});
							builer.show();
							dialog.cancel();
						}else{
							// setTargetItems always leaves a one-entry list, so Enter takes this
							// branch: the entry is stored, the result is recomputed and the dialog
							// closes.
							targetItem = aryTargetItems[0];
							getResult();
							dialog.cancel();
						}
						
					}

				}
			}		
		});
	}
	private void setTargetItems() {
		aryTargetItems = new String[] {""};
	}
	private void setDialogEditText(Double inputDouble,String normalUnit) {
		EditText dialog_EditText = (EditText)dialog.findViewById(R.id.dialog_EditText);
		Double showDouble;
		// Non-zero values are shown in the unit picked by Units.transValue, rounded to five
		// decimals; zero is shown as it is.
		if(inputDouble!=0){
			showDouble=Arith.round(Units.transValue(inputDouble, normalUnit).value,5);
		}else showDouble=inputDouble;
		dialog_EditText.setText(String.valueOf(showDouble));
		// Selecting all the text lets typing replace the old value at once.
		dialog_EditText.selectAll();		
	}
	public void getResult() {
		// time-weighted average current over one run/idle/standby cycle
		Double tmp=Arith.mul(mapBtn.get("I").value,mapBtn.get("T").value);
		tmp=Arith.add(tmp,Arith.mul(mapBtn.get("Iidle").value,mapBtn.get("Tidle").value));
		tmp=Arith.add(tmp, Arith.mul(mapBtn.get("Istby").value,mapBtn.get("Tstby").value));
		tmp=Arith.div(tmp, mapBtn.get("T").value+mapBtn.get("Tidle").value+mapBtn.get("Tstby").value, 25);
		Imedia=tmp;
		// Capacity over average current gives the life that setBattLife labels in hours, for
		// example 0.25 / 0.000343 ≈ 728.86.
		BattLife=Arith.div(mapBtn.get("Batt").value,Imedia);
		showResult();
	}
	public void setOutput() {
		EditText dialog_EditText = (EditText)dialog.findViewById(R.id.dialog_EditText);
		Spinner dialog_Spinner =(Spinner)dialog.findViewById(R.id.dialog_Spinner);
		// The unit text comes from the spinner item, so setValue gets the value together with the
		// unit it was typed in.
		String inputUnit=dialog_Spinner.getSelectedItem().toString();
		mapBtn.get(inputItem).setValue(Double.valueOf(dialog_EditText.getText().toString()),inputUnit);
		showResult();
	}
}
