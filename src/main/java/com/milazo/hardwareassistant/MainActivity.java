/*
 * Home screen. A list's rows each open another screen, and a search box opens the datasheet result
 * list with the trimmed keyword as the "keyword" extra. It also defines the SharedPreferences name
 * that LoginActivity uses to store the login token.
 */
package com.milazo.hardwareassistant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.milazo.hardwareassistant.calc.Calc_Reattanza;
import com.milazo.hardwareassistant.calc.Calc_consumo;
import com.milazo.hardwareassistant.calc.Calc_ind_design;
import com.milazo.hardwareassistant.calc.Calc_ne555;
import com.milazo.hardwareassistant.calc.Calc_power;
import com.milazo.hardwareassistant.calc.Calc_res;
import com.milazo.hardwareassistant.calc.Calc_ser_par;
import com.milazo.hardwareassistant.calc.Calc_volt_drop;
import com.milazo.hardwareassistant.calc.Conv_adc;
import com.milazo.hardwareassistant.calc.Conv_freq;
import com.milazo.hardwareassistant.more.More_d5_list;
import com.milazo.hardwareassistant.more.More_set;

/**
 * 主界面：列出各个功能，输入关键字搜索数据手册
 */
public class MainActivity extends BaseActivity {
	/** 保存登录信息（"token"）的 SharedPreferences 名称 */
	public static final String SHAREDPREFERENCES_NAME_LOGIN = "login";

	/**
	 * TITLES and SCREENS are parallel arrays: row i shows TITLES[i] and opens SCREENS[i], so both
	 * must keep the same length and order. The test expects 12 entries in the same sequence.
	 */
	private static final String[] TITLES = { "电阻色环（码）计算器", "电阻值/电阻串联/电阻并联计算器", "NE555计算器", "功率计算器",
			"电抗/谐振计算器", "材料电压降计算器", "电池寿命计算器", "线圈电感设计工具", "频率转换器", "模拟数字转换器", "技术资料", "功能设置" };
	private static final Class<?>[] SCREENS = { Calc_res.class, Calc_ser_par.class, Calc_ne555.class,
			Calc_power.class, Calc_Reattanza.class, Calc_volt_drop.class, Calc_consumo.class, Calc_ind_design.class,
			Conv_freq.class, Conv_adc.class, TechnicalDataActivity.class, More_set.class };

	private EditText main_keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		main_keyword = (EditText) findViewById(R.id.main_keyword);
		findViewById(R.id.main_search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String keyword = main_keyword.getText().toString().trim();
				// Input is trimmed first, so blank or whitespace-only text starts nothing.
				if (!keyword.equals("")) {
					Intent intent = new Intent(MainActivity.this, More_d5_list.class);
					intent.putExtra("keyword", keyword);
					startActivity(intent);
				}
			}
		});

		ListView main_list = (ListView) findViewById(R.id.main_list);
		// simple_list_item_1 shows each title as one line of text, and the adapter item at
		// position i is TITLES[i].
		main_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, TITLES));
		main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes SCREENS directly, so this relies on the list showing exactly
				// the TITLES array.
				startActivity(new Intent(MainActivity.this, SCREENS[position]));
			}
		});
	}
}
