/*
 * Converts between frequency, period, wave speed and wavelength on one screen, with four MyBtn
 * entries in mapBtn as the shared state. Tapping a button stores the edited entry's key in
 * inputItem and opens the shared input dialog, filled with that entry's value. On confirmation the
 * new value is stored and getResult derives the other entries from it, then redraws every button
 * through showResult. The wave-speed spinner feeds preset speeds into the same recomputation.
 * resetCalc must fill mapBtn before setButtonListener walks it to bind the buttons.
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
import android.widget.TextView;
import android.widget.Toast;

import com.milazo.hardwareassistant.R;
import com.milazo.hardwareassistant.lib.Arith;
import com.milazo.hardwareassistant.lib.MyBtn;
import com.milazo.hardwareassistant.lib.MyDialog;
import com.milazo.hardwareassistant.lib.Units;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Conv_freq extends Calc_common{
	/**
	 * Keyed by F, P, WV and WL; each entry holds the title, button view id, unit and value used
	 * for both calculation and display.
	 */
	private Map<String, MyBtn> mapBtn = new HashMap<String,MyBtn>();	
	private String inputItem = "";		//表示正在输入的是哪个item
	private String targetItem = "";			//表示要计算的目标值，当输入值之后，要选择一个目标值进行计算
	private String[] aryTargetItems;		//表示对于当前点击的按钮，所有能够进行计算的目标项
	private Dialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();
        
        setTitle("频率转换器");
        setContentView(R.layout.conv_freq);				//设置主界面布局


        // Must run before setButtonListener, which binds one listener per mapBtn entry; an empty
        // map would bind none.
        resetCalc();											//初始化计算器数据
        setButtonListener();									//设置按钮点击响应事件

	}
        
   /**
    * 用来初始化计算器数据，并进行一次计算
	*/
	private void resetCalc(){
		// The defaults agree with each other: F = 1000 Hz gives P = 0.001 s, and with WV = 3×10^8
		// m/s, WL = 3×10^8 × 0.001 = 3×10^5 m.
		mapBtn.put("F", new MyBtn("频率",R.id.freq_btnFreq,"Hz",1.0E3));
		mapBtn.put("P", new MyBtn("周期",R.id.freq_btnPer,"s",1.0E-3));
		mapBtn.put("WV", new MyBtn("波速",R.id.freq_btnWvel,"m/s",3.0E8));
		mapBtn.put("WL", new MyBtn("波长",R.id.freq_btnWlen,"m",3.0E5));
		setSpinner();									//设置选择框事件（这里有一个自定义选项，如果选择自定义，要修改下面的值）
		getResult();									//利用上面的数据进行计算
	}

	/**
	 * 通过得到的目标值计算输入值的结果，在程序中计算的时候统一用基本单位进行计算
	 * 
	 * */
	private void getResult(){
		String strTmp = "";
		// Branches on the last edited entry, working in base units; an empty inputItem matches no
		// branch, so only the wavelength update below runs.
		if(inputItem.equals("WV")){
			// 手动输入波速的时候，把波速选择框切换到自定义
			((Spinner) findViewById(R.id.freq_spin_Wvel)).setSelection(0,true);
		}else if(inputItem.equals("F")){
			// Example: F = 1000 gives P = 1/1000 = 0.001, and the block below then sets the
			// wavelength from this period.
			Double tmp = Arith.div(1.0, mapBtn.get("F").value, 25);
			mapBtn.get("P").setValue(tmp);
		}else if(inputItem.equals("P")){
			Double tmp = Arith.div(1.0, mapBtn.get("P").value);
			mapBtn.get("F").setValue(tmp);
		}else if(inputItem.equals("WL")){
			// The wavelength is kept and the period derived from it, then the frequency: WL = 600
			// m with WV = 3×10^8 m/s gives P = 2×10^-6 s and F = 5×10^5 Hz; WV itself is left
			// unchanged.
			Double tmp = Arith.div(mapBtn.get("WL").value, mapBtn.get("WV").value,25);
			mapBtn.get("P").setValue(tmp);
			tmp = Arith.div(1.0, mapBtn.get("P").value);
			mapBtn.get("F").setValue(tmp);
		}
		if(!inputItem.equals("WL")){
			// Every input but the wavelength, and an empty inputItem (at start or after a speed
			// preset), keeps the period and lets the wavelength follow: WL = WV × P.
			Double tmp = Arith.mul(mapBtn.get("WV").value, mapBtn.get("P").value);
			mapBtn.get("WL").setValue(tmp);
		}
		
		// tmp is half the wavelength, so the line lists λ/2, λ/4 and λ/8; for WL = 3×10^5 m these
		// are 1.5×10^5, 7.5×10^4 and 3.75×10^4 m.
		Double tmp = mapBtn.get("WL").value/2.0;
		strTmp += "λ/2 = " + Units.getShowStr(tmp, 3, "m");
		strTmp += "- λ/4 = " + Units.getShowStr(tmp/2.0, 3, "m");
		strTmp += "- λ/8 = " + Units.getShowStr(tmp/2.0/2.0, 3, "m");
		
		TextView freq_frazioni_lambda = (TextView)findViewById(R.id.freq_frazioni_lambda);
		freq_frazioni_lambda.setText(strTmp);

		
		showResult();
		
	}
	
	/**
	 * 重新设置计算器按钮上所显示的值（所有的值都已经得到计算，这里只是显示而已）
	 * */
	private void showResult(){
		// HashMap order does not matter here, because each button is updated on its own.
		Iterator<Map.Entry<String, MyBtn>> iter = mapBtn.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, MyBtn> entry = iter.next();
			String key = entry.getKey();
			setValue(key);
		}
	}

	/**
	 * 将某一项的值显示在按钮上面
	 * @param key：要显示的项
	 * */
	private void setValue(String key){
		MyBtn btn = mapBtn.get(key);
		setButtonText(btn);
	}

	/**
	 * 设置按钮所显示的内容（名称、值和单位）
	 * */
	public void setButtonText(MyBtn btnInfo){
		Button btn = (Button) findViewById(btnInfo.viewId);
		// Html.fromHtml turns the <br> into a line break, putting the title above the value;
		// showValue is displayed rather than the base-unit value.
		String strTmp = btnInfo.title + "<br>" +
				Arith.doubleTrans(btnInfo.showValue) + " " + btnInfo.unit;
        btn.setText(Html.fromHtml(strTmp));
	}

	/**
	 * 设置按钮的点击事件监听器
	 */
	private void setButtonListener(){
		// One dialog is shared by all four buttons; each click refills it, and the Enter handler
		// reads inputItem to know which entry it edits.
		dialog = new MyDialog(this,R.style.MyDialog);			//创建输入对话框
		
		Button btnTmp;
		Iterator<Map.Entry<String, MyBtn>> iter = mapBtn.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, MyBtn> entry = iter.next();
			String key = entry.getKey();
			MyBtn value = entry.getValue();
			
			btnTmp = (Button) findViewById(value.viewId);
			// The map key is stored as the tag so the shared click handler can find its entry.
			btnTmp.setTag(key);
			setBtnOnClick(btnTmp);
	 	}
	}
	
	/**
	 * 设置按钮的Click事件
	 * */
	private void setBtnOnClick(final Button btn){
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// The key set here stays in inputItem until the next click or a spinner preset,
				// and decides which branch getResult takes.
				inputItem = (String)v.getTag();
				MyBtn btnInfo = mapBtn.get(inputItem);
				String normalUnit = btnInfo.normalUnit;
				String[] aryUnits = Units.getUnits(normalUnit);		//将用来显示的数据转化成界面上相应的单位字符
				
				Double inputDouble = btnInfo.value;					//得到要输入的额值
				
				setTargetItems();									//获取可能输出的项
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();										//显示对话框

				MyDialog.setDialog(dialog,"请输入 "+ btnInfo.title +" 的值","",aryUnits);
				setDialogEditText(inputDouble,normalUnit);			//设置内部输入框

				Spinner dialog_Spinner = (Spinner)dialog.findViewById(R.id.dialog_Spinner);
				// Restores the unit the entry was last shown in.
				dialog_Spinner.setSelection(btnInfo.unitPostion);
				
				Button btnDdialogCancel = (Button)dialog.findViewById(R.id.dialog_Cancel);
				setDialogCancel(btnDdialogCancel);
				
				Button btnDialogEnter = (Button)dialog.findViewById(R.id.dialog_Enter);
				// Listeners are attached again on every click; setOnClickListener replaces the
				// previous one, so only the current handler is kept.
				setDialogEnter(btnDialogEnter);
			}
		});
	}

	/**
	 * 设置对话框中取消按钮的onclick事件，功能为取消对话框
	 * @param btnCancel 对话框中的取消按钮
	 * */
	private void setDialogCancel(Button btnCancel){
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * 设置确定按钮的OnClick事件，功能是如果正常的话取消对话框
	 * @param btnDialogEnter 对话框中的确认按钮
	 * */
	private void setDialogEnter(Button btnDialogEnter){
		btnDialogEnter.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				EditText dialog_EditText = (EditText)dialog.findViewById(R.id.dialog_EditText);

				if(dialog_EditText.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(),
							mapBtn.get(inputItem).title + " 不能为空", Toast.LENGTH_LONG).show();
				}else{
					
					// A lone decimal point becomes 0.0 so Double.valueOf can parse it; it then
					// fails the greater-than-zero check below.
					if(dialog_EditText.getText().toString().equals("."))
						dialog_EditText.setText("0.0");
					
					// Zero and negative values are rejected because getResult divides by the
					// frequency, the period and the wave speed.
					if(dialog_EditText.getText().toString().equals("") ||
							Double.valueOf(dialog_EditText.getText().toString())<=0){
						Toast.makeText(getApplicationContext(),
								mapBtn.get(inputItem).title + " 必须大于0", Toast.LENGTH_LONG).show();
					}else{
						// The value must be stored before getResult runs, since getResult reads it
						// back from mapBtn.
						setOutput();									//设置返回值
						// setTargetItems always leaves exactly one entry, so the else branch runs
						// and getResult works from inputItem.
						if(aryTargetItems.length > 1){
							//多个返回值的情况
							//弹出这个对话框就是想知道，现在输入的框中的值，要为哪一项进行计算
							AlertDialog.Builder builer = new AlertDialog.Builder(Conv_freq.this) ;
							builer.setTitle("是否进行计算？");
							String[] aryTargetTitles = new String[aryTargetItems.length];
							for(int i=0;i<aryTargetItems.length;i++){
								aryTargetTitles[i] = mapBtn.get(aryTargetItems[i]).title;
							}
							builer.setItems(aryTargetTitles, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogInterface, int which) {
									//设置选择的目标项，然后进行计算
									targetItem = aryTargetItems[which];
									getResult();
								}
							});    
							builer.show();									//显示目标项选择框项
							dialog.cancel();								//取消显示输入框
						}else{
							// 只有一个返回值的情况
							targetItem = aryTargetItems[0];
							getResult();									//进行运算
							dialog.cancel();								//隐藏输入框
						}
					}
				}
			}
		});
	}

	private void setTargetItems(){
		// A single empty entry, so setDialogEnter computes at once without offering a choice of
		// target.
		aryTargetItems = new String[] {""};
	}
	

	/**
	 * 设置内部输入框的内容和输入方式等
	 * @param inputDouble 当前输入框的值
	 * @param normalUnit	当前输入框的单位
	 * */
	private void setDialogEditText(Double inputDouble,String normalUnit){
		EditText dialog_EditText = (EditText)dialog.findViewById(R.id.dialog_EditText);
		Double showDouble;
		
		// Zero is shown as it is; any other value is converted by Units.transValue from base units
		// to the display unit and passed through Arith.round with 5.
		if(inputDouble!=0){
			showDouble = Units.transValue(inputDouble,normalUnit).value;
			showDouble = Arith.round(showDouble, 5);					//对于一些数据要舍去多余的0
		}else{
			showDouble = inputDouble;
		}
		dialog_EditText.setText(String.valueOf(showDouble));
		// Selecting all the text lets typing replace the old value.
		dialog_EditText.selectAll();
	}

	/**
	 * 在输入对话框确定之后，得到要输入的值的数据，然后设置到当前输入的项中
	 * 
	 * */
	public void setOutput(){
		EditText dialog_EditText = (EditText)dialog.findViewById(R.id.dialog_EditText);
		Spinner dialog_Spinner = (Spinner)dialog.findViewById(R.id.dialog_Spinner);

		// The spinner text is the unit, which setValue uses to turn the entered number into the
		// entry's value.
		String inputUnit = dialog_Spinner.getSelectedItem().toString();							//得到界面上显示的单位
		mapBtn.get(inputItem).setValue(Double.valueOf(dialog_EditText.getText().toString()),inputUnit);		//按所选单位设置对应项的值
		
		showResult();												//显示计算结果
			
	}
	
	public void setSpinner(){
		String[] spin_items = new String[] {"自定义","光（空气中）","光（水中）","声音（空气中）","声音（水中）"};
		final Spinner freq_spin_Wvel = (Spinner)findViewById(R.id.freq_spin_Wvel);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,spin_items);
		freq_spin_Wvel.setAdapter(adapter);
		
		// Index 1 matches the WV default of 3×10^8 m/s set in resetCalc.
		freq_spin_Wvel.setSelection(1,true);

		freq_spin_Wvel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Indexed in step with spin_items; index 0 is never applied, because the custom
				// choice keeps the current speed.
				Double[] data = new Double[] {0.0,3.0E8,2.25E8,343.0,1600.0};
				// 选择自定义时保留当前波速，由用户手动输入
				if(position > 0){
					// Clearing inputItem makes getResult skip the input branches and keep the
					// period, so only the wavelength changes: light in water, 2.25×10^8 m/s, with
					// P = 0.001 s gives WL = 2.25×10^5 m.
					inputItem = "";											//将输入框清空
					mapBtn.get("WV").setValue(data[position]);
				}
				
				getResult();
			}
			public void onNothingSelected(AdapterView<?> parent) {				
			}
		});
	}

}
