/*
 * Converts between an ADC code and an input voltage, given the bit resolution and the voltage
 * range. Five MyBtn entries in mapBtn hold the resolution, the two range limits, the code and the
 * voltage, and each is shown on its own Button. Tapping a button opens one shared dialog prefilled
 * with that entry's value. Enter checks the text, stores it with setOutput, then calls getResult.
 * getResult rebuilds QL and RV, derives the code or the voltage depending on which entry was
 * edited last (inputItem), and refreshes the buttons and the summary text views.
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
import java.util.Iterator;
import java.util.Map;

/***
 * 
 * ADC计算器
 *
 */
public class Conv_adc extends Calc_common  {

	/**
	 * Built once in setButtonListener and reused by every button; the click, Cancel and Enter
	 * handlers all look up their views inside this dialog.
	 */
	private Dialog dialog;

	/***
	 * 保存按钮
	 */
	private Map<String, MyBtn> mapBtn = new HashMap<String, MyBtn>();
	
	/*** inputItem 当前输入项 */
	private String inputItem="";
	/*** targetItem 要计算的目标 */
	private String targetItem="";
	/*** 要计算的目标*/
	private String[] aryTargetItems;
	
	/*** QL 量化等级 (2^位数) */
	private Double QL=0.0 ;
	/*** RV 分辨率电压 */
	private Double RV=0.0 ;
	/*** V0/V1 输入电压范围下限/上限 */
	private Double V0=0.0 ;
	/**
	 * getResult sets V1 to V0 plus RV, so V0 to V1 is the span of input voltages that maps to the
	 * current ADC code.
	 */
	private Double V1=0.0 ;
	/**
	 * 显示标题和布局
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		
		// Shows the up arrow and hides the home icon in the action bar.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
		
		
		setTitle("模拟数字转换器");
		setContentView(R.layout.conv_adc);
		
		// 复位计算器 
		resetCalc();
		// 设置按钮的监听 
		setButtonListener();
				
	}
	
	/***
	 * 初始化按钮值
	 */
	private void resetCalc() {
		
		// The defaults agree with each other: 10 bits over 0 to 5 V gives QL 1024 and RV 5/1024 =
		// 0.0048828125 V, and code 512 × RV = 2.5 V. This must run before setButtonListener, which
		// finds the buttons by iterating this map.
		mapBtn.put("RES_BIT", new MyBtn("分辨率", R.id.adc_btn_res_bit, "bit",10.0));
		mapBtn.put("VOLT_MIN", new MyBtn("", R.id.adc_btn_volt_min, "V",0.0));
		mapBtn.put("VOLT_MAX", new MyBtn("", R.id.adc_btn_volt_max, "V",5.0));
	
		mapBtn.put("VAL_BIT", new MyBtn("ADC值", R.id.adc_btn_val_bit, "",512.0));
		mapBtn.put("VAL_VOLT", new MyBtn("电平值", R.id.adc_btn_val_volt, "V",2.5));
		
		// inputItem is still empty here, so this first pass takes the code-to-voltage branch.
		getResult();
	}
	
	/***
	 * 计算
	 */
	private void getResult() {

		
		Double tmp=null;
		// QL 量化等级   (2^位数) 
		QL=Math.pow(2 ,mapBtn.get("RES_BIT").value);
		
		// 检验adc 值是否合法:小于量化等级
		if ( mapBtn.get("VAL_BIT").value >=QL  ){
			// Keeps a stored code valid after the resolution is lowered: setting 8 bits gives QL
			// 256, so a code of 512 becomes 255.
			mapBtn.get("VAL_BIT").setValue(QL-1);
		}
		// RV  (V_Max-V_Min)/QL  
		tmp=Arith.div(mapBtn.get("VOLT_MAX").value-mapBtn.get("VOLT_MIN").value ,QL,25) ;
		// A maximum voltage equal to or below the minimum gives zero or less. Returning here leaves
		// the buttons and text views unrefreshed, though QL is already updated.
		if (tmp<=0) {
			// 避免分辨率为0
			Toast.makeText(this, "分辨率必须大于0", Toast.LENGTH_SHORT).show();
			return ;
		} else {
			// 赋值分辨率
			RV=tmp;
		}
		
		// 输入为电平值时根据电压计算ADC值
		if (inputItem.equals("VAL_VOLT") ){
			// Voltage to code is (Vx − Vmin) / RV. For example, 1.0 V over 0 to 5 V at 10 bits
			// gives 1.0 / 0.0048828125 = 204.8, which is passed to setValue as computed.
			tmp=Arith.div( mapBtn.get("VAL_VOLT").value -mapBtn.get("VOLT_MIN").value ,RV,25);
			// 电平值范围检验
			if (tmp>=QL){
				// For a voltage above the range, 5 V gives 1024, which is not below QL. The code
				// is set to 1023 and the voltage is rebuilt from it as 1023 × RV = 4.9951171875 V,
				// which the toast then reports.
				tmp=QL-1;
				// 取最大adc值并据此设置电平值
				mapBtn.get("VAL_BIT").setValue(tmp);
				tmp=Arith.mul( mapBtn.get("VAL_BIT").value ,RV)+mapBtn.get("VOLT_MIN").value;
				mapBtn.get("VAL_VOLT").setValue(tmp);

			Toast.makeText(getApplicationContext(),
					"电平值最大不得超过 "+ Units.getShowStr(tmp, 3, "V")
					,Toast.LENGTH_LONG).show();
			}else{
				// 根据电压设置adc值
				mapBtn.get("VAL_BIT").setValue(tmp);
			}
		}else{
			
			// 根据adc值 设置电平值
			tmp=Arith.mul( mapBtn.get("VAL_BIT").value ,RV)+mapBtn.get("VOLT_MIN").value;
			// After any other edit (resolution, range or the code itself), the code is kept and
			// the voltage is derived from it.
			mapBtn.get("VAL_VOLT").setValue(tmp);
		}

		// V0 电压最小值（电平值）
		V0= mapBtn.get("VAL_VOLT").value ;
		// V1 电压最大值
		V1= V0+RV ;
		
		// 显示其他项目信息
		setOthers();
		
		// 显示结果
		showResult();	

	}

	/**
	 * 显示计算结果
	 */
	private void showResult() {
		
		// Refreshes every button from its map entry. HashMap order does not matter, because each
		// button is set independently.
		Iterator<Map.Entry<String, MyBtn>> iter = mapBtn.entrySet().iterator();
        while (iter.hasNext()) {
  	      	Map.Entry<String, MyBtn> entry = iter.next();
  	      	String key = entry.getKey(); 
	      	setValue(key);
      	}				
	}

	/***
	 * 设置显示值
	 * @param key 按钮的Tag
	 */
	private void setValue(String key) {
		
		MyBtn btn = mapBtn.get(key);
		setButtonText(btn);					

	}

	/**
	 * 设置按钮的显示值
	 * @param btnInfo 按钮信息
	 * 
	 */
	@SuppressWarnings("deprecation")
	public void setButtonText(MyBtn btnInfo) { 

		 // Entries with an empty title (the two range limits) show only value and unit. The others
		 // put the title above the value with <br>, which Html.fromHtml renders as a line break.
		 // The text uses showValue, while the calculations read value.
		 Button btn=(Button) findViewById(btnInfo.viewId);

		 if (btnInfo.title.equals("")) { 
			 btn.setText( Html.fromHtml( Arith.doubleTrans(btnInfo.showValue) +" " + btnInfo.unit  ) );	 
		 } else {
			 btn.setText( Html.fromHtml( btnInfo.title + "<br>" + Arith.doubleTrans(btnInfo.showValue) +" " +btnInfo.unit  ) );
		 }
	}
	/***
	 * 设置按钮监听项
	 */
	private void setButtonListener() {
				
		//自定义Dialog
		dialog = new MyDialog(this, R.style.MyDialog);

		Iterator<Map.Entry<String, MyBtn>> iter = mapBtn.entrySet().iterator();
        while (iter.hasNext()) {
  	      	Map.Entry<String, MyBtn> entry = iter.next();
  	      	String key = entry.getKey(); 
	      	MyBtn value = entry.getValue(); 
			// Tags each button with its map key, so the shared click handler can find the matching
			// entry from the clicked view.
			Button btnTmp = (Button) findViewById(value.viewId);
			btnTmp.setTag(key);
			setBtnOnClick(btnTmp);
      	}	
        
	}// endof setButtonListener()
	
	/**
	 * 输入按钮 处理事件
	 * @param btn
	 */
	private void setBtnOnClick(Button btn) {

		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// inputItem records which entry is being edited. setOutput writes the new value
				// into it, and getResult checks it to choose the direction of the conversion.
				inputItem=(String) v.getTag();
				
				MyBtn btnInfo = mapBtn.get(inputItem);

				String normalUnit = btnInfo.normalUnit;
				String[] aryUnits = Units.getUnits(normalUnit);
				Double inputDouble=  btnInfo.value;
				
				//设置要求生成的值
				setTargetItems();

				dialog.setCanceledOnTouchOutside(true);
				dialog.show();//显示对话框

				MyDialog.setDialog(dialog, "请输入 " + btnInfo.title + " 的值", "",
						aryUnits);

				// 单位换算
				setDialogEditText(inputDouble, normalUnit);
				//选择单位
				Spinner dialog_Spinner =  (Spinner) dialog.findViewById(R.id.dialog_Spinner);
				// Restores the unit last chosen for this entry.
				dialog_Spinner.setSelection(btnInfo.unitPostion);

				// 取消按钮
				Button btnDdialogCancel = (Button) dialog
						.findViewById(R.id.dialog_Cancel);
				// The dialog's listeners are set again on each open. setOnClickListener replaces
				// the previous listener, so each dialog button keeps a single handler.
				setDialogCancel(btnDdialogCancel);

				// 对话框确定按钮
				Button btnDialogEnter = (Button) dialog
						.findViewById(R.id.dialog_Enter);
				setDialogEnter(btnDialogEnter);

				
			}
		});
		
	}// endof setBtnOnClick( )
	

	/***
	 * 设置“取消”按钮的监听
	 * @param btnCancel “取消”按钮
	 */
	private void setDialogCancel(Button btnCancel){

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/***
	 * 设置“确定”按钮的监听
	 * @param btnDialogEnter 
	 */
	private void setDialogEnter(Button btnDialogEnter) {
		
		// 确定按钮
		btnDialogEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				// 输入框
				EditText dialog_EditText = (EditText)dialog.findViewById(R.id.dialog_EditText); 

				// 不能为空
				if (dialog_EditText.getText().toString().equals("")) {

					Toast.makeText(getApplicationContext(),
							mapBtn.get(inputItem).title + " 不能为空",
							Toast.LENGTH_LONG).show();
					
				} else{
					
					// 如果值为 "." 以0代替
					if (dialog_EditText.getText().toString().equals(".")) { dialog_EditText.setText("0.0"); }

					String inputItemName=mapBtn.get(inputItem).title ; 

					// 将计算的名字设置为按钮名字
					if (inputItem.equals("VOLT_MIN")) { inputItemName="最小电压"; }
					if (inputItem.equals("VOLT_MAX")) { inputItemName="最大电压"; }

					if (inputItem.equals("RES_BIT")) {
						inputItemName="分辨率";
						// A resolution of 1024 bits or more is rejected, because Math.pow(2, 1024)
						// exceeds the double range and would make QL Infinity.
						if (Double.valueOf(dialog_EditText.getText().toString())>=1024){
							Toast.makeText(getApplicationContext(),
									inputItemName + " 必须小于1024bit", Toast.LENGTH_LONG)
									.show();
							return;
						}
					}

					// 不能小于等于0
					if(dialog_EditText.getText().toString().equals("")){
						Toast.makeText(getApplicationContext(), 
								inputItemName +" 必须大于0",
								Toast.LENGTH_LONG).show();
					} else	if (inputItemName.equals("ADC值")
									&&	Double.valueOf(dialog_EditText.getText().toString()) >= QL  ) {
						Toast.makeText(getApplicationContext(), 
								inputItemName +" 必须是 小于 " + String.valueOf(QL),
										Toast.LENGTH_LONG).show();
						
					} else if ( dialog_EditText.getText().toString().equals("") ||
							 Double.valueOf(dialog_EditText.getText().toString()) <= 0
							 // 最小电压可以为0或负数，ADC值可以为0
							 && !inputItem.equals("VOLT_MIN")
							 && !(inputItem.equals("VAL_BIT") && Double.valueOf(dialog_EditText.getText().toString()) == 0) ) 
					{								
						Toast.makeText(getApplicationContext(), 
								inputItemName +" 必须大于0",
								Toast.LENGTH_LONG).show();
				
					}else{
				
						//设定返回值
						setOutput();
					
						// 根据计算项目的数目判断是否有多项
						if (aryTargetItems.length>1) {
							AlertDialog.Builder builer = new AlertDialog.Builder(	Conv_adc.this);
							builer.setTitle("是否进行计算？");
			
							final String[] aryTargetTitles =  new String[aryTargetItems.length];
							for (int i = 0; i < aryTargetItems.length; i++) {
								aryTargetTitles[i] = mapBtn.get( aryTargetItems[i] ).title;
							}
			
							builer.setItems( aryTargetTitles, new DialogInterface.OnClickListener() {
			
									public void onClick( DialogInterface dialogInterface, int which) {
									// 根据选择的项，来设定要计算的值
									targetItem = aryTargetItems[which];
									getResult();
									
								}
							});
			
							builer.show();
											
							dialog.cancel();
							
						} else {
						
							// 赋值目标Item 根据目标计算
							targetItem = aryTargetItems[0];
							// Runs after setOutput, so the new value feeds QL, RV and the derived
							// entry. The showResult inside setOutput shows the entered value
							// first, and this call then refreshes everything.
							getResult();
							dialog.cancel();
							
						}
					}// endof else
					
				}//endof else
			}
		});
	
	}// endof setBtnDialogEnter( )
	
	
	/***
	 * 设定要计算的目标
	 */
	private void setTargetItems() {

		aryTargetItems=new String[]{""};

	}
	
	/***
	 * 设置Dialog中得输入框
	 * @param inputDouble 输入值
	 * @param normalUnit  常用单位
	 */
	private void setDialogEditText(Double inputDouble, String normalUnit) { 

		EditText dialog_EditText = (EditText) dialog
				.findViewById(R.id.dialog_EditText);

		// 将值换算成常用单位输出
		Double showDouble;
		// Zero is shown as is, without conversion. Other values pass through Units.transValue for
		// normalUnit and then Arith.round with 5.
		if (inputDouble!=0){
			showDouble = Arith.round(Units.transValue(inputDouble,normalUnit).value,5);
		} else {
			showDouble = inputDouble;
		}
		
		// Selecting all the text lets the first keystroke replace the prefilled value.
		dialog_EditText.setText(String.valueOf(showDouble));
		// 全选
		dialog_EditText.selectAll(); 
	}
	
	/*** 输出结果 */
	public void setOutput() {
		
		String inputStr="";
		String inputUnit="";
		Double inputDouble;
		
		EditText dialog_EditText = (EditText) dialog.findViewById(R.id.dialog_EditText);
		Spinner dialog_Spinner =  (Spinner) dialog.findViewById(R.id.dialog_Spinner);

		// 输入数值字符串
		inputStr = dialog_EditText.getText().toString();
		// 输入单位
		inputUnit= dialog_Spinner.getSelectedItem().toString();
		
		// 将输入值转换成相应的值
		inputDouble= Double.valueOf(inputStr);
		
		// The number and the unit chosen in the spinner go to the entry's setValue. Nothing is
		// derived here; the Enter handler calls getResult afterwards.
		mapBtn.get(inputItem).setValue(inputDouble, inputUnit);

		// 显示结果 
		showResult();
		
	}

	/**
	 * 其他设置
	 */
	private void setOthers() {

		// 分辨率 res_volt 值
		TextView adc_txt_res_volt=(TextView) findViewById(R.id.adc_txt_res_volt);
		// 量化等级 quantiz_level 值
		TextView adc_txt_quantiz_level=(TextView) findViewById(R.id.adc_txt_quantiz_level);
		// 输入电压范围 vin_range 值
		TextView adc_txt_vin_range=(TextView) findViewById(R.id.adc_txt_vin_range);
		
		// 分辨率 = 电压范围 /2^位数 
		adc_txt_res_volt.setText("分辨率 = "+ Units.getShowStr(RV, 3, "V") );

		// 量化等级= (2^位数) 
		adc_txt_quantiz_level.setText("量化等级 = "+Units.getShowStr(QL, 3, "")  );

		// 输入电压范围 = V0  ~  V0 + 分辨率  
		adc_txt_vin_range.setText("输入电压范围 = " + Units.getShowStr(V0, 3, "V") 
				+ " - " + Units.getShowStr(V1, 3, "V") );
		
	}
	
}

/**
公式
1、量化等级（2^位数） N
2、分辨率
 （最大电压 - 最小电压）/N
3、ADC转换值和电压值互转
ADCx ADC值、Vx 对应的电压值 : 
ADCx = (Vx - 最小电压) / 分辨率
*/
