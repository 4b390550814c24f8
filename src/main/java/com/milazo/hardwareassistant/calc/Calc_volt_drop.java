/*
 * Computes the voltage drop along a cable from four tapped-in values (size, length, supply
 * voltage, load current) and four drop-down choices. It then shows the drop, its percentage, the
 * end voltage, the cross-section and the diameter. onCreate seeds the four MyBtn entries in
 * mapBtn, builds the spinners and runs getResult once; each spinner change and each accepted
 * dialog entry runs getResult again. getResult writes the shared fields S, Vd and D, which
 * setOthers formats, while showResult redraws the input buttons. One MyDialog is reused for all
 * inputs, and inputItem carries the key being edited from the button click to the Enter handler.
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

public class Calc_volt_drop extends Calc_common {
    /**
     * One dialog instance, created in setButtonListener and reused for every input; its Cancel and
     * Enter listeners are attached again on each button click.
     */
    private Dialog dialog;
    /**
     * Keys "S", "L", "V" and "I" hold the size, length, voltage and current inputs. Each button's
     * tag holds its key, so a click can find its entry. HashMap order is unspecified, which does
     * not matter because each loop over the map handles every entry on its own.
     */
    private Map<String, MyBtn> mapBtn = new HashMap<String, MyBtn>();
    private String[] aryTargetItems; // 本次输入可能影响的其他结果项
    private String inputItem; // 点击Button输入的项
    private String targetItem = "";
    /**
     * Conductor cross-section in mm², set by getResult from the size input and the size-unit
     * spinner.
     */
    private Double S;
    /**
     * Voltage drop in volts, capped at the supply voltage.
     */
    private Double Vd;
    /**
     * Conductor diameter in mm, derived from S as if the section were round.
     */
    private Double D;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();
        setTitle("材料电压降计算器");

        // The layout must be set first, because resetCalc and setButtonListener look up views with
        // findViewById.
        setContentView(R.layout.calc_volt_drop);
        // resetCalc fills mapBtn before setButtonListener iterates over it to attach click
        // handlers.
        resetCalc();
        setButtonListener();
    }

    // 重设基本参数
    private void resetCalc() {
        // Default inputs are size 18 on the AWG scale (spinner position 0), 10 m, 12 V and 2 A;
        // they give the first result shown.
        mapBtn.put("S", new MyBtn("规格", R.id.voltdrop_size, "", 18.0));
        mapBtn.put("L", new MyBtn("长度", R.id.voltdrop_btn_lenght, "m", 10.0));
        mapBtn.put("V", new MyBtn("电压", R.id.voltdrop_btn_volt, "V", 12.0));
        mapBtn.put("I", new MyBtn("负载", R.id.voltdrop_btn_amp, "A", 2.0));

        // The spinners need their adapters before getResult reads their selected positions.
        setSpinner();
        getResult();
    }

    // 计算结果
    private void getResult() {
        // Each array is indexed by a spinner position, so its length and order must match that
        // spinner's items: aryCl by material (2 items), aryV by supply type (4 items) and aryL by
        // length mode (2 items).
        Double[] aryCl = new Double[]{0.0177219, 0.0345119};
        Double[] aryV = new Double[]{1.0, 1.0, Math.sqrt(3) / 2, 0.5};
        Double[] aryL = new Double[]{2.0, 1.0};

        Spinner voltdrop_material = (Spinner) findViewById(R.id.voltdrop_material);
        Spinner voltdrop_awg = (Spinner) findViewById(R.id.voltdrop_awg);
        Spinner voltdrop_volt_type = (Spinner) findViewById(R.id.voltdrop_volt_type);
        Spinner voltdrop_spin_lenght = (Spinner) findViewById(R.id.voltdrop_spin_lenght);

        // Converts the size input to mm² in S. Kcmil is multiplied by 0.507, mm(r) treats the
        // value as a radius and takes πr², and mm² passes through unchanged. The AWG default
        // computes the diameter in mils as 5·92^((36−n)/39), squares it into circular mils and
        // divides by 1973.5. For n = 18 this gives 5·92^(18/39) ≈ 40.3, squared ≈ 1624, so S ≈
        // 0.823 mm².
        switch (voltdrop_awg.getSelectedItemPosition()) {
            case 1:
                S = Arith.mul(mapBtn.get("S").value, 0.507);
                break;
            case 2:
                S = Arith.mul(mapBtn.get("S").value * mapBtn.get("S").value, Math.PI);
                break;
            case 3:
                S = mapBtn.get("S").value;
                break;
            default:
                S = Arith.div(Math.pow((5 * Math.pow(92, (36 - mapBtn.get("S").value) / 39)), 2), 1973.5, 25);
        }

        // Vd = supply factor × material constant × length factor × length × current ÷ S. With the
        // defaults (DC, material 0, distance mode) this is 0.0177219 × 2 × 10 × 2 ÷ 0.823 ≈ 0.861
        // V.
        Double tmp = Arith.mul(aryV[voltdrop_volt_type.getSelectedItemPosition()], aryCl[voltdrop_material.getSelectedItemPosition()]);
        Vd = Arith.div(Arith.mul(Arith.mul(Arith.mul(tmp, aryL[voltdrop_spin_lenght.getSelectedItemPosition()]), mapBtn.get("L").value), mapBtn.get("I").value), S, 25);
        // The cap keeps the end voltage shown by setOthers from going negative and the percentage
        // from going above 100.
        if (Vd > mapBtn.get("V").value) {
            Vd = mapBtn.get("V").value;
        }

        // Diameter of a round conductor with area S is 2·√(S/π); for S ≈ 0.823 this is about 1.024
        // mm.
        D = Math.sqrt(Arith.div(S, Math.PI, 25)) * 2;

        // 设置其他显示项
        setOthers();
        // Redraws all four input buttons once the result labels are set.
        showResult();
    }

    // 按钮列表刷新
    private void showResult() {
        // Every entry is redrawn, not only the one just edited.
        Iterator<Map.Entry<String, MyBtn>> iter = mapBtn.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, MyBtn> entry = iter.next();
            String key = entry.getKey();
            setValue(key);
        }
    }

    // 设置按钮显示值（值如要根据误差配置显示可在这里操作）
    private void setValue(String key) {
        MyBtn btn = mapBtn.get(key);
        setButtonText(btn);
    }

    // 设置按钮Text文本
    public void setButtonText(MyBtn btnInfo) {
        Button btn = (Button) findViewById(btnInfo.viewId);
        // The size button is the only one without a title line; the others show the title, an HTML
        // line break, then the formatted value and unit.
        if (!btnInfo.title.equals("规格")) {
            btn.setText(Html.fromHtml(btnInfo.title + "<br>" + Arith.doubleTrans(btnInfo.showValue) + " " + btnInfo.unit));
        } else {
            btn.setText(Html.fromHtml(Arith.doubleTrans(btnInfo.showValue) + " " + btnInfo.unit));
        }
    }

    // 所有计算用按钮事件注册
    private void setButtonListener() {
        // Created once here; later clicks only show it again and rebind its buttons.
        dialog = new MyDialog(this, R.style.MyDialog);
        Iterator<Map.Entry<String, MyBtn>> iter = mapBtn.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, MyBtn> entry = iter.next();
            String key = entry.getKey();
            MyBtn value = entry.getValue();
            Button btnTmp = (Button) findViewById(value.viewId);
            // The key stored as the tag is how the click handler finds the matching MyBtn.
            btnTmp.setTag(key);
            setBtnOnClick(btnTmp);
        }
    }

    private void setBtnOnClick(Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // inputItem stays set after the dialog closes. The Enter handler and setOutput
                // read it, so it must be assigned before the dialog's buttons can be pressed.
                inputItem = (String) v.getTag();
                MyBtn btnInfo = mapBtn.get(inputItem);
                String normalUnit = btnInfo.normalUnit;
                // The units offered in the dialog spinner come from the entry's base unit, and
                // unitPostion preselects the entry's stored unit position.
                String[] aryUnits = Units.getUnits(normalUnit);
                Double inputDouble = btnInfo.value;

                setTargetItems();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                MyDialog.setDialog(dialog, "请输入 " + btnInfo.title + " 的值", "", aryUnits);
                // Fills the input box with the current value before the user edits it.
                setDialogEditText(inputDouble, normalUnit);

                //单位下拉选择
                Spinner dialog_Spinner = (Spinner) dialog.findViewById(R.id.dialog_Spinner);
                dialog_Spinner.setSelection(btnInfo.unitPostion);

                //取消按钮
                Button btnDdialogCancel = (Button) dialog.findViewById(R.id.dialog_Cancel);
                // The listeners are reattached on every click, and each replaces the one set
                // before on the same button.
                setDialogCancel(btnDdialogCancel);
                //确定按钮
                Button btnDialogEnter = (Button) dialog.findViewById(R.id.dialog_Enter);
                setDialogEnter(btnDialogEnter);
            }
        });
    }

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
                // Empty input is rejected with a toast, and the dialog stays open.
                if (dialog_EditText.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), mapBtn.get(inputItem).title + " 不能为空", Toast.LENGTH_LONG).show();
                } else {
                    // A lone "." becomes "0.0" so it parses, and the next check then rejects it as
                    // not greater than 0.
                    if (dialog_EditText.getText().toString().equals(".")) {
                        dialog_EditText.setText("0.0");
                    }
                    // Zero and negative values are refused, so only positive numbers reach
                    // setOutput; this keeps S and V above zero for the divisions in getResult and
                    // setOthers.
                    if(dialog_EditText.getText().toString().equals("") || Double.valueOf(dialog_EditText.getText().toString()) <= 0){
                        Toast.makeText(getApplicationContext(), mapBtn.get(inputItem).title + " 必须大于0", Toast.LENGTH_LONG).show();
                    } else {
                        // Stores the value and redraws the buttons before recalculating.
                        setOutput();
                        // With more than one target, a list of the target titles lets the user
                        // pick one; the chosen key goes to targetItem and getResult runs.
                        // setTargetItems always builds a one-element array, so the else branch
                        // recomputes at once and closes the dialog.
                        if (aryTargetItems.length > 1) {
                            AlertDialog.Builder builer = new AlertDialog.Builder(Calc_volt_drop.this);
                            builer.setTitle("是否进行计算？");
                            String[] aryTargetTitles = new String[aryTargetItems.length];
                            for (int i = 0; i < aryTargetItems.length; i++) {
                                aryTargetTitles[i] = mapBtn.get(aryTargetItems[i]).title;
                            }
                            builer.setItems(aryTargetTitles, new DialogInterface.OnClickListener() {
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

    // 设置本输入可能影响的计算结果项
    private void setTargetItems() {
        // Always a single empty key, so setDialogEnter recomputes without asking.
        aryTargetItems = new String[]{""};
    }


    // 设置输入框数值并选中
    private void setDialogEditText(Double inputDouble, String normalUnit) {
        EditText dialog_EditText = (EditText) dialog.findViewById(R.id.dialog_EditText);
        Double showDouble;
        // A zero value is shown as is, without unit conversion. Other values are converted for
        // display by Units.transValue and rounded to 5 decimals; selectAll then lets typing
        // replace the old value.
        if (inputDouble != 0) {
            showDouble = Arith.round(Units.transValue(inputDouble, normalUnit).value, 5);
        } else {
            showDouble = inputDouble;
        }
        dialog_EditText.setText(String.valueOf(showDouble));
        dialog_EditText.selectAll();
    }

    // 为各输入值基本单位转换值
    public void setOutput() {
        EditText dialog_EditText = (EditText) dialog.findViewById(R.id.dialog_EditText);
        Spinner dialog_Spinner = (Spinner) dialog.findViewById(R.id.dialog_Spinner);
        // The unit chosen in the dialog is passed together with the number to MyBtn.setValue.
        String inputUnit = dialog_Spinner.getSelectedItem().toString();
        mapBtn.get(inputItem).setValue(Double.valueOf(dialog_EditText.getText().toString()), inputUnit);
        showResult();
    }

    public void setSpinner() {
        String[] spin_items = new String[]{"铜", "铝"};
        Spinner voltdrop_material = (Spinner) findViewById(R.id.voltdrop_material);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, spin_items);
        voltdrop_material.setAdapter(adapter);
        // Every spinner starts at position 0, which matches index 0 of the arrays in getResult;
        // any later selection runs getResult again.
        voltdrop_material.setSelection(0, true);
        voltdrop_material.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getResult();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        }); //为下拉列表框设置事件监听器

        // These positions pick the size branch in getResult: 0 AWG, 1 Kcmil, 2 mm(r), 3 mm².
        spin_items = new String[]{"AWG", "Kcmil", "mm(r)", "mm²"};
        Spinner voltdrop_awg = (Spinner) findViewById(R.id.voltdrop_awg);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, spin_items);
        voltdrop_awg.setAdapter(adapter);
        voltdrop_awg.setSelection(0, true);
        voltdrop_awg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getResult();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        }); //为下拉列表框设置事件监听器

        // The position indexes aryV: factor 1 for the first two items, √3/2 for the third and 0.5
        // for the fourth.
        spin_items = new String[]{"DC", "AC1-相", "AC3-相3-线", "AC3-相4-线"};
        Spinner voltdrop_volt_type = (Spinner) findViewById(R.id.voltdrop_volt_type);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, spin_items);
        voltdrop_volt_type.setAdapter(adapter);
        voltdrop_volt_type.setSelection(0, true);
        voltdrop_volt_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getResult();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        }); //为下拉列表框设置事件监听器

        // The position indexes aryL: the first item doubles the entered length, and the second
        // uses it as entered.
        spin_items = new String[]{"到负载的距离", "线长"};
        Spinner voltdrop_spin_lenght = (Spinner) findViewById(R.id.voltdrop_spin_lenght);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, spin_items);
        voltdrop_spin_lenght.setAdapter(adapter);
        voltdrop_spin_lenght.setSelection(0, true);
        voltdrop_spin_lenght.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getResult();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        }); //为下拉列表框设置事件监听器
    }

    // 设置其他显示选项
    private void setOthers() {
        TextView voltdrop_voltdrop = (TextView) findViewById(R.id.voltdrop_voltdrop);
        TextView voltdrop_voltdrop_perc = (TextView) findViewById(R.id.voltdrop_voltdrop_perc);
        TextView voltdrop_voltend = (TextView) findViewById(R.id.voltdrop_voltend);
        TextView voltdrop_cmil_mm = (TextView) findViewById(R.id.voltdrop_cmil_mm);
        TextView voltdrop_diametro_value = (TextView) findViewById(R.id.voltdrop_diametro_value);

        // Shown with three decimals by Units.getShowStr.
        voltdrop_voltdrop.setText(Units.getShowStr(Vd, 3, "V"));

        // The drop as a percentage of the supply, rounded to 2 places; the defaults give 0.861 ×
        // 100 ÷ 12 ≈ 7.18%.
        Double tmp = Arith.div(Vd * 100, mapBtn.get("V").value, 25);
        tmp = Arith.round(tmp, 2);
        voltdrop_voltdrop_perc.setText("(" + tmp + "%)");

        // End voltage is V − Vd, which is never negative because getResult caps Vd at V; the
        // defaults give about 11.14 V.
        voltdrop_voltend.setText(Units.getShowStr(mapBtn.get("V").value - Vd, 3, "V"));

        // Converts mm² back to circular mils with the same 1973.5 factor used for AWG; the
        // defaults give about 1624 cmil (0.823 mm²).
        tmp = Arith.mul(S, 1973.5);
        voltdrop_cmil_mm.setText(Arith.doubleTrans(Arith.round(tmp, 3)) + "cmil" + " (" + Arith.doubleTrans(Arith.round(S, 3)) + " mm²)");

        // Converts mm to inches by dividing by 25.4; 1.024 mm rounds to about 0.04 inch.
        tmp = Arith.div(D, 25.4, 25);
        voltdrop_diametro_value.setText(Arith.doubleTrans(Arith.round(tmp, 3)) + " inch," + Arith.doubleTrans(Arith.round(D, 3)) + "mm");
    }
}
