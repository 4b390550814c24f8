/*
 * Shows a resistor colour-code calculator: the user taps colour swatches in up to six grids, and
 * the screen shows the resulting resistance, tolerance and temperature coefficient, plus a drawing
 * of the bands. setColorBlock fills the twelve-entry colour list, createColorBlock builds one grid
 * per band from that list, and each grid's click listener stores the tapped index in a band field
 * and calls getResult. getResult turns the band fields into a value for the current mode, repaints
 * the band images through setTagColor and writes the text through showResult. Options-menu items
 * change the mode, and changeMode shows only the grids that mode uses before recomputing.
 */
package com.milazo.hardwareassistant.calc;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.milazo.hardwareassistant.R;
import com.milazo.hardwareassistant.lib.Arith;
import com.milazo.hardwareassistant.lib.Units;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Calc_res extends Calc_common {
	/**
	 * Colour table indexed by colour position 0–11; every band field stores an index into it, and
	 * that index is used directly as a digit or as a power of ten, so the order of entries
	 * matters.
	 */
	private ArrayList<ColorBlock> mapColor = new ArrayList<ColorBlock>();
	private Toast toast = null;
	/**
	 * Tolerance in percent for each colour position. Positions 3, 4 and 9 hold 0.0 and cannot be
	 * picked in the tolerance grid; index 0 (20.0) cannot be picked either, but mode 0 reads it as
	 * a fixed tolerance.
	 */
	private Double[] colTolValue = {
		20.0, 1.0, 2.0, 0.0, 0.0, 0.5, 0.25, 0.10, 0.05, 0.0, 5.0, 10.0
	};
	/**
	 * Temperature coefficient in ppm/K for each colour position; only positions 0–8 can be picked,
	 * and positions 9–11 hold 0.0.
	 */
	private Double[] colPrecValue = {
		250.0, 100.0, 50.0, 15.0, 25.0, 20.0, 10.0, 5.0, 1.0, 0.0, 0.0, 0.0
	};
	/**
	 * Band defaults: col1 starts at 1 because position 0 cannot be picked for the first digit,
	 * colTol 11 gives 10.0 % and colPrec 6 gives 10.0 ppm/K.
	 */
	private int col1 = 1;
	private int col2 = 0;
	private int col3 = 0;
	private int colMolt = 0;
	private int colTol = 11;
	private int colPrec = 6;
	private String txtRis = "";
	/**
	 * 0 = two digits and a multiplier with a fixed ±20 %; 1 adds a tolerance band; 2 uses three
	 * digits plus tolerance; 3 also adds the temperature-coefficient band.
	 */
	private int mode = 0;
	/**
	 * One colour entry: name is the toast text, res_img_id is the grid swatch, and res_b_img_id
	 * and res_s_img_id are the two band images that setTagColor chooses between.
	 */
	public final class ColorBlock{
		public String name;
		public Integer res_img_id;
		public Integer res_b_img_id;
		public Integer res_s_img_id;
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
		this.setTitle("电阻色环（码）计算器");
        // The layout must be set before resetCalc, because every step of resetCalc looks up views
        // with findViewById.
        setContentView(R.layout.calc_res);
		resetCalc();
    }

	/**
	 * setColorBlock must run first, since the grids are built from mapColor's size and contents;
	 * changeMode then hides unused grids and computes the first result.
	 */
	private void resetCalc(){
		setColorBlock();
		createColorBlock();
		changeMode();
		getResult();
	}
	/**
	 * Each grid gets one cell per colour entry, so a tapped position is the same as a mapColor
	 * index. Colours a band does not allow show the res_cl_na image, and their listener returns
	 * early so the stored band value stays as it was.
	 */
	private void createColorBlock(){
		GridView grid_banda1 = (GridView)findViewById(R.id.grid_banda1);
		GridView grid_banda2 = (GridView)findViewById(R.id.grid_banda2);
		GridView grid_banda3 = (GridView)findViewById(R.id.grid_banda3);
		GridView grid_bandaMolt = (GridView)findViewById(R.id.grid_bandaMolt);
		GridView grid_bandaTol = (GridView)findViewById(R.id.grid_bandaTol);
		GridView grid_bandaPrec= (GridView)findViewById(R.id.grid_bandaPrec);
		//grid View 1
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>(); 
		for(int i=0;i<mapColor.size();i++){
			Map<String, Object> listItem = new HashMap<String, Object>();
			// The first digit cannot be black (position 0) or positions 10 and 11, so it can only
			// be 1–9.
			if(i==0||i>=10)
				listItem.put("colorlist_img", R.drawable.res_cl_na); 
			else
				listItem.put("colorlist_img", mapColor.get(i).res_img_id); 
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, 
			R.layout.colorlist, new String[] {"colorlist_img"}, new int[] {R.id.colorlist_img});
		grid_banda1.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(position==0||position>=10)
						return;
					// A single Toast is shared by all six grids; if it already exists, its text is
					// replaced and it is shown again, so repeated taps do not queue up new toasts.
					if (toast != null) { 
						toast.setText(mapColor.get(position).name);
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.show();
					} 
					else { 
						toast = Toast.makeText(getApplicationContext(), 
						mapColor.get(position).name, Toast.LENGTH_SHORT);
						toast.show();
					} 
					// Storing the position and then calling getResult refreshes both the text and
					// the band drawing after every valid tap.
					col1 = position;	
					getResult();
				}
			});
		grid_banda1.setAdapter(simpleAdapter);
		//grid View 2
		listItems = new ArrayList<Map<String, Object>>(); 
		for(int i=0;i<mapColor.size();i++){
			Map<String, Object> listItem = new HashMap<String, Object>();
			// The loop stops at index 10, so this grid has only ten cells, for digits 0–9.
			if(i>=10)
				break;
			listItem.put("colorlist_img", mapColor.get(i).res_img_id);
			listItems.add(listItem);
		}
		 simpleAdapter = new SimpleAdapter(this, listItems, 
			R.layout.colorlist, new String[] {"colorlist_img"}, new int[] {R.id.colorlist_img});
		grid_banda2.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(position>=10)
						return;
					if (toast != null) { 
						toast.setText(mapColor.get(position).name);
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.show();
					} 
					else { 
						toast = Toast.makeText(getApplicationContext(), 
							mapColor.get(position).name, Toast.LENGTH_SHORT);
						toast.show();
					} 
					col2 = position;	
					getResult();
				}
			});
		grid_banda2.setAdapter(simpleAdapter);
		//grid View 3
		listItems = new ArrayList<Map<String, Object>>(); 
		for(int i=0;i<mapColor.size();i++){
			Map<String, Object> listItem = new HashMap<String, Object>();
			// The third digit grid shows all twelve cells, but positions 10 and 11 are
			// placeholders, so the digit can be 0–9.
			if(i>=10)
				listItem.put("colorlist_img", R.drawable.res_cl_na); 
			else
				listItem.put("colorlist_img", mapColor.get(i).res_img_id);
			listItems.add(listItem);
		}
		 simpleAdapter = new SimpleAdapter(this, listItems, 
			R.layout.colorlist, new String[] {"colorlist_img"}, new int[] {R.id.colorlist_img});
		grid_banda3.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(position>=10)
						return;
					if (toast != null) { 
						toast.setText(mapColor.get(position).name);
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.show();
					} 
					else { 
						toast = Toast.makeText(getApplicationContext(), 
							mapColor.get(position).name, Toast.LENGTH_SHORT);
						toast.show();
					} 
					col3 = position;	
					getResult();
				}
			});
		grid_banda3.setAdapter(simpleAdapter);
		//grid View Molt
		listItems = new ArrayList<Map<String, Object>>(); 
		// Every colour is allowed as a multiplier; getResult treats positions 10 and 11 as
		// dividing by 10 and 100 rather than as powers of ten.
		for(int i=0;i<mapColor.size();i++){
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("colorlist_img", mapColor.get(i).res_img_id);
			listItems.add(listItem);
		}
		simpleAdapter = new SimpleAdapter(this, listItems, 
			R.layout.colorlist, new String[] {"colorlist_img"}, new int[] {R.id.colorlist_img});
		grid_bandaMolt.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (toast != null) { 
						toast.setText(mapColor.get(position).name);
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.show();
					} 
					else { 
						toast = Toast.makeText(getApplicationContext(), 
							mapColor.get(position).name, Toast.LENGTH_SHORT);
						toast.show();
					} 
					colMolt = position;	
					getResult();
				}
			});
		grid_bandaMolt.setAdapter(simpleAdapter);
		//grid View tolerance
		listItems = new ArrayList<Map<String, Object>>(); 
		for(int i=0;i<mapColor.size();i++){
			Map<String, Object> listItem = new HashMap<String, Object>();
			// These four positions are exactly those whose colTolValue entry cannot be picked
			// here, so the tolerance index always stays in 1, 2, 5–8, 10 or 11.
			if(i==0||i==3||i==4||i==9)
				listItem.put("colorlist_img", R.drawable.res_cl_na);
			else
				listItem.put("colorlist_img", mapColor.get(i).res_img_id);
			listItems.add(listItem);
		}
		simpleAdapter = new SimpleAdapter(this, listItems, 
			R.layout.colorlist, new String[] {"colorlist_img"}, new int[] {R.id.colorlist_img});
		grid_bandaTol.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(position==0||position==3||position==4||position==9)
						return;
					if (toast != null) { 
						toast.setText(mapColor.get(position).name);
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.show();
					} 
					else { 
						toast = Toast.makeText(getApplicationContext(), 
							mapColor.get(position).name, Toast.LENGTH_SHORT);
						toast.show();
					} 
					colTol = position;	
					getResult();
				}
			});
		grid_bandaTol.setAdapter(simpleAdapter);
		//grid View Precision
		listItems = new ArrayList<Map<String, Object>>(); 
		for(int i=0;i<mapColor.size();i++){
			Map<String, Object> listItem = new HashMap<String, Object>();
			// Positions 9–11 are disabled, matching the 0.0 entries at the end of colPrecValue.
			if(i>=9)
				listItem.put("colorlist_img", R.drawable.res_cl_na);
			else
				listItem.put("colorlist_img", mapColor.get(i).res_img_id);
			listItems.add(listItem);
		}
		simpleAdapter = new SimpleAdapter(this, listItems, 
			R.layout.colorlist, new String[] {"colorlist_img"}, new int[] {R.id.colorlist_img});
		grid_bandaPrec.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(position>=9)
						return;
					if (toast != null) { 
						toast.setText(mapColor.get(position).name);
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.show();
					} 
					else { 
						toast = Toast.makeText(getApplicationContext(), 
							mapColor.get(position).name, Toast.LENGTH_SHORT);
						toast.show();
					} 
					colPrec = position;	
					getResult();
				}
			});
		grid_bandaPrec.setAdapter(simpleAdapter);
	}
	/**
	 * Appends the twelve colours in positions 0–11. Because i always equals the current list size,
	 * add(i, tmp) works like a plain append. Nothing clears the list first, so a second call would
	 * double it to 24 entries and shift the grid cells away from the intended range.
	 */
	private void setColorBlock(){
		Integer i = 0;
		ColorBlock tmp = new ColorBlock();
		tmp.name = "黑";
		tmp.res_img_id = R.drawable.res_cl_black;
		tmp.res_b_img_id = R.drawable.res_b_black;
		tmp.res_s_img_id = R.drawable.res_s_black;
		mapColor.add(i,tmp);
		i++;
		ColorBlock tmp1 = new ColorBlock();
		tmp1.name = "棕";
		tmp1.res_img_id = R.drawable.res_cl_brown;
		tmp1.res_b_img_id = R.drawable.res_b_brown;
		tmp1.res_s_img_id = R.drawable.res_s_brown;
		mapColor.add(i,tmp1);
		i++;
		ColorBlock tmp2 = new ColorBlock();
		tmp2.name = "红";
		tmp2.res_img_id = R.drawable.res_cl_red;
		tmp2.res_b_img_id = R.drawable.res_b_red;
		tmp2.res_s_img_id = R.drawable.res_s_red;
		mapColor.add(i,tmp2);
		i++;
		ColorBlock tmp3 = new ColorBlock();
		tmp3.name = "橙";
		tmp3.res_img_id = R.drawable.res_cl_orange;
		tmp3.res_b_img_id = R.drawable.res_b_orange;
		tmp3.res_s_img_id = R.drawable.res_s_orange;
		mapColor.add(i,tmp3);
		i++;
		ColorBlock tmp4 = new ColorBlock();
		tmp4.name = "黄";
		tmp4.res_img_id = R.drawable.res_cl_yellow;
		tmp4.res_b_img_id = R.drawable.res_b_yellow;
		tmp4.res_s_img_id = R.drawable.res_s_yellow;
		mapColor.add(i,tmp4);
		i++;
		ColorBlock tmp5 = new ColorBlock();
		tmp5.name = "绿";
		tmp5.res_img_id = R.drawable.res_cl_green;
		tmp5.res_b_img_id = R.drawable.res_b_green;
		tmp5.res_s_img_id = R.drawable.res_s_green;
		mapColor.add(i,tmp5);
		i++;
		ColorBlock tmp6 = new ColorBlock();
		tmp6.name = "蓝";
		tmp6.res_img_id = R.drawable.res_cl_blue;
		tmp6.res_b_img_id = R.drawable.res_b_blue;
		tmp6.res_s_img_id = R.drawable.res_s_blue;
		mapColor.add(i,tmp6);
		i++;
		ColorBlock tmp7 = new ColorBlock();
		tmp7.name = "紫罗兰";
		tmp7.res_img_id = R.drawable.res_cl_violet;
		tmp7.res_b_img_id = R.drawable.res_b_violet;
		tmp7.res_s_img_id = R.drawable.res_s_violet;
		mapColor.add(i,tmp7);
		i++;
		ColorBlock tmp8 = new ColorBlock();
		tmp8.name = "灰";
		tmp8.res_img_id = R.drawable.res_cl_grey;
		tmp8.res_b_img_id = R.drawable.res_b_grey;
		tmp8.res_s_img_id = R.drawable.res_s_grey;
		mapColor.add(i,tmp8);
		i++;
		ColorBlock tmp9 = new ColorBlock();
		tmp9.name = "白";
		tmp9.res_img_id = R.drawable.res_cl_white;
		tmp9.res_b_img_id = R.drawable.res_b_white;
		tmp9.res_s_img_id = R.drawable.res_s_white;
		mapColor.add(i,tmp9);
		i++;
		ColorBlock tmp10 = new ColorBlock();
		tmp10.name = "金";
		tmp10.res_img_id = R.drawable.res_cl_gold;
		tmp10.res_b_img_id = R.drawable.res_b_gold;
		tmp10.res_s_img_id = R.drawable.res_s_gold;
		mapColor.add(i,tmp10);
		i++;
		ColorBlock tmp11 = new ColorBlock();
		tmp11.name = "银";
		tmp11.res_img_id = R.drawable.res_cl_silver;
		tmp11.res_b_img_id = R.drawable.res_b_silver;
		tmp11.res_s_img_id = R.drawable.res_s_silver;
		mapColor.add(i,tmp11);
		i++;
	}
	/**
	 * tagPosition selects one of six band images: 1–4 are the inner bands (B, C, multiplier,
	 * tolerance), 5 is the precision band, and 0 or any other value is band A. A negative
	 * colorPosition draws an empty band instead of a colour. The outer bands A and precision use
	 * the res_b images and the blank res_b_clear; the inner bands use the res_s images and the
	 * blank res_3.
	 */
	private void setTagColor(int tagPosition, int colorPosition){
		ImageView banda;
		switch(tagPosition){
			case 1:{
				banda = (ImageView)findViewById(R.id.res_img_bandaB);
				if(colorPosition>=0)
					banda.setBackgroundResource(mapColor.get(colorPosition).res_s_img_id);
				else
					banda.setBackgroundResource(R.drawable.res_3);
				break;
			}
			case 2:{
				banda = (ImageView)findViewById(R.id.res_img_bandaC);
				if(colorPosition>=0)
					banda.setBackgroundResource(mapColor.get(colorPosition).res_s_img_id);
				else
					banda.setBackgroundResource(R.drawable.res_3);
				break;
			}
			case 3:{
				banda = (ImageView)findViewById(R.id.res_img_bandaMolt);
				if(colorPosition>=0)
					banda.setBackgroundResource(mapColor.get(colorPosition).res_s_img_id);
				else
					banda.setBackgroundResource(R.drawable.res_3);
				break;
			}
			case 4:{
				banda = (ImageView)findViewById(R.id.res_img_bandaTol);
				if(colorPosition>=0)
					banda.setBackgroundResource(mapColor.get(colorPosition).res_s_img_id);
				else
					banda.setBackgroundResource(R.drawable.res_3);
				break;
			}
			case 5:{
				banda = (ImageView)findViewById(R.id.res_img_bandaPrec);
				if(colorPosition>=0)
					banda.setBackgroundResource(mapColor.get(colorPosition).res_b_img_id);
				else
					banda.setBackgroundResource(R.drawable.res_b_clear);
				break;
			}
			default:{
				banda = (ImageView)findViewById(R.id.res_img_bandaA);
				if(colorPosition>=0)
					banda.setBackgroundResource(mapColor.get(colorPosition).res_b_img_id);
				else
					banda.setBackgroundResource(R.drawable.res_b_clear);
				break;
			}
		}
	}
	/**
	 * For each mode, this builds an integer from the digit bands, scales it by the multiplier,
	 * converts it to a scaled value and unit with Units.transValue, and formats it with
	 * Arith.doubleTrans. The band values are kept when the mode changes, but each mode reads only
	 * the bands it uses.
	 */
	private void getResult(){
		Double res = 0.0;
		switch(mode){
			case 1:{
				// Two-digit value: for example, col1=4 and col2=7 give 4×10 + 7×1 = 47.
				res = Arith.add(Arith.mul(10.0, col1),Arith.mul(1.0, col2));
				switch(colMolt){
					// Position 10 divides by 10 and position 11 divides by 100, using Arith.div at
					// scale 25; for example, 47 becomes 4.7 or 0.47. Every other position
					// multiplies by 10^colMolt, so colMolt=2 turns 47 into 4700.
					case 10:{
						res = Arith.div(res, 10.0, 25);
						break;
					}
					case 11:{
						res = Arith.div(res, 100.0, 25);
						break;
					}
					default:{
						res = Arith.mul(res, Math.pow(10,colMolt));
						break;
					}
				}
				Units.UnitValue tmpUnitValue = Units.transValue(res,"Ω");
				txtRis = Arith.doubleTrans(tmpUnitValue.value) + " " + tmpUnitValue.unit + " ±" + Arith.doubleTrans(colTolValue[colTol]) + "%";
				// With only two digits, band A is left blank and the digits are drawn in bands B
				// and C; the precision band is blank as well.
				setTagColor(0,-1);
				setTagColor(1,col1);
				setTagColor(2,col2);
				setTagColor(3,colMolt);
				setTagColor(4,colTol);
				setTagColor(5,-1);
				break;
			}
			case 2:{
				// Three-digit value: for example, 4, 7, 0 give 400 + 70 + 0 = 470, and colMolt=1
				// then gives 4700.
				res = Arith.add(Arith.add(Arith.mul(100.0, col1),Arith.mul(10.0, col2)),Arith.mul(1.0, col3));
				switch(colMolt){
					case 10:{
						res = Arith.div(res, 10.0, 25);
						break;
					}
					case 11:{
						res = Arith.div(res, 100.0, 25);
						break;
					}
					default:{
						res = Arith.mul(res,Math.pow(10,colMolt));
						break;
					}
				}
				Units.UnitValue tmpUnitValue = Units.transValue(res,"Ω");
				txtRis = Arith.doubleTrans(tmpUnitValue.value) + " " + tmpUnitValue.unit + " ±" + Arith.doubleTrans(colTolValue[colTol]) + "%";
				setTagColor(0,col1);
				setTagColor(1,col2);
				setTagColor(2,col3);
				setTagColor(3,colMolt);
				setTagColor(4,colTol);
				setTagColor(5,-1);
				break;
			}
			case 3:{
				res = Arith.add(Arith.add(Arith.mul(100.0, col1),Arith.mul(10.0, col2)),Arith.mul(1.0, col3));
				switch(colMolt){
					case 10:{
						res = Arith.div(res, 10.0, 25);
						break;
					}
					case 11:{
						res = Arith.div(res, 100.0, 25);
						break;
					}
					default:{
						res = Arith.mul(res, Math.pow(10,colMolt));
						break;
					}
				}
				Units.UnitValue tmpUnitValue = Units.transValue(res,"Ω");
				// This mode also appends the temperature coefficient; with the default colPrec of
				// 6, the text ends in "10 ppm/K" (or however Arith.doubleTrans formats 10.0).
				txtRis = Arith.doubleTrans(tmpUnitValue.value) + " " + tmpUnitValue.unit + " ±" + Arith.doubleTrans(colTolValue[colTol]) + "% " + Arith.doubleTrans(colPrecValue[colPrec]) + " ppm/K";
				setTagColor(0,col1);
				setTagColor(1,col2);
				setTagColor(2,col3);
				setTagColor(3,colMolt);
				setTagColor(4,colTol);
				setTagColor(5,colPrec);
				break;
			}
			default:{
				res = Arith.add(Arith.mul(10.0, col1),Arith.mul(1.0, col2));
				switch(colMolt){
					case 10:{
						res = Arith.div(res, 10.0, 25);
						break;
					}
					case 11:{
						res = Arith.div(res, 100.0, 25);
						break;
					}
					default:{
						res = Arith.mul(res, Math.pow(10,colMolt));
						break;
					}
				}
				Units.UnitValue tmpUnitValue = Units.transValue(res,"Ω");
				// Mode 0 has no tolerance band, so it ignores colTol and always shows
				// colTolValue[0] (20.0), and it leaves band 4 blank.
				txtRis = Arith.doubleTrans(tmpUnitValue.value) + " " + tmpUnitValue.unit + " ±" + Arith.doubleTrans(colTolValue[0]) + "%";
				setTagColor(0,-1);
				setTagColor(1,col1);
				setTagColor(2,col2);
				setTagColor(3,colMolt);
				setTagColor(4,-1);
				setTagColor(5,-1);
				break;
			}
		}
		// txtRis is always set in the switch above before it is displayed here.
		showResult();
	}
	private void showResult(){
		TextView res_txtRis = (TextView)findViewById(R.id.res_txtRis);
        res_txtRis.setText(txtRis);
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu resource supplies the mode items that onOptionsItemSelected checks.
        getMenuInflater().inflate(R.menu.calc_res, menu);
        return true;
    }
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
		switch(id){
			// Only the three listed item ids choose modes 1–3. Any other id, including the action
			// bar's home/up button enabled in onCreate, falls to the default branch and resets the
			// mode to 0.
			case R.id.calc_res_menu_1:{
				mode = 1;
				changeMode();
				break;
			}
			case R.id.calc_res_menu_2:{
				mode = 2;
				changeMode();
				break;
			}
			case R.id.calc_res_menu_3:{
				mode = 3;
				changeMode();
				break;
			}
			default:{
				mode = 0;
				changeMode();
				break;
			}
		}
        return super.onOptionsItemSelected(item);
    }
	/**
	 * Shows the grids the current mode reads and hides the others with GONE. Mode 0 hides the
	 * tolerance grid even though colTol keeps its last value, which modes 1–3 will use again.
	 */
	private void changeMode(){
		GridView grid_banda1 = (GridView)findViewById(R.id.grid_banda1);
		GridView grid_banda2 = (GridView)findViewById(R.id.grid_banda2);
		GridView grid_banda3 = (GridView)findViewById(R.id.grid_banda3);
		GridView grid_bandaMolt = (GridView)findViewById(R.id.grid_bandaMolt);
		GridView grid_bandaTol = (GridView)findViewById(R.id.grid_bandaTol);
		GridView grid_bandaPrec= (GridView)findViewById(R.id.grid_bandaPrec);
		switch(mode){
			case 1:{
				grid_banda1.setVisibility(View.VISIBLE);
				grid_banda2.setVisibility(View.VISIBLE);
				grid_banda3.setVisibility(View.GONE);
				grid_bandaMolt.setVisibility(View.VISIBLE);
				grid_bandaTol.setVisibility(View.VISIBLE);
				grid_bandaPrec.setVisibility(View.GONE);
				break;
			}
			case 2:{
				grid_banda1.setVisibility(View.VISIBLE);
				grid_banda2.setVisibility(View.VISIBLE);
				grid_banda3.setVisibility(View.VISIBLE);
				grid_bandaMolt.setVisibility(View.VISIBLE);
				grid_bandaTol.setVisibility(View.VISIBLE);
				grid_bandaPrec.setVisibility(View.GONE);
				break;
			}
			case 3:{
				grid_banda1.setVisibility(View.VISIBLE);
				grid_banda2.setVisibility(View.VISIBLE);
				grid_banda3.setVisibility(View.VISIBLE);
				grid_bandaMolt.setVisibility(View.VISIBLE);
				grid_bandaTol.setVisibility(View.VISIBLE);
				grid_bandaPrec.setVisibility(View.VISIBLE);
				break;
			}
			default:{
				grid_banda1.setVisibility(View.VISIBLE);
				grid_banda2.setVisibility(View.VISIBLE);
				grid_banda3.setVisibility(View.GONE);
				grid_bandaMolt.setVisibility(View.VISIBLE);
				grid_bandaTol.setVisibility(View.GONE);
				grid_bandaPrec.setVisibility(View.GONE);
				break;
			}
		}
		// Recomputing here means a mode change updates the text and band drawing right away,
		// without waiting for a tap.
		getResult();
	}
	
}
