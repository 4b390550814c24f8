/*
 * Runs a coil inductance calculator screen using L = u0·μ·N²·π·(D/2)²/H. Five quantities
 * (diameter, height, turns, relative permeability, inductance) are held as MyBtn entries keyed by
 * symbol, each shown on its own button. Tapping a button opens one shared dialog to enter that
 * quantity in a chosen unit. On confirm the value is stored and one other quantity is solved from
 * the formula: editing L lets the user pick D, H, N or μ, and editing any other quantity
 * recomputes L. getResult then refreshes the cross-section area label and all button texts.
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

public class Calc_ind_design extends Calc_common {

    /**
     * One dialog instance is reused for every button; its Enter and Cancel listeners are replaced
     * each time it opens.
     */
    private Dialog dialog;

    /**
     * Keys "D", "H", "N", "μ" and "L" are the symbols getResult looks up, so renaming one breaks
     * the formulas.
     */
    private Map<String, MyBtn> mapBtn = new HashMap<String, MyBtn>();
    /**
     * Key of the button whose dialog is open; set by the click listener and read later by the
     * Enter handler and setOutput.
     */
    private String inputItem;
    /**
     * Quantities that may be recomputed after the current input, filled by setTargetItems before
     * the dialog shows.
     */
    private String[] aryTargetItems;
    /**
     * Starts empty so the first getResult falls through to the branch that computes L.
     */
    private String targetItem = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();
        this.setTitle("线圈电感设计工具");
        setContentView(R.layout.calc_ind_design);
        // Must run before setButtonListener, which attaches listeners only to the keys already in
        // mapBtn.
        resetCalc();
        setButtonListener();
    }

    private void resetCalc() {
        // Defaults are in base units; traced through the L branch they give
        // 1.2566e-6·2·100·7.854e-5/0.02 ≈ 9.87e-7 H, which replaces the 0 given for L.
        mapBtn.put("D", new MyBtn("直径", R.id.ind_d, "m", 0.01));
        mapBtn.put("H", new MyBtn("高度", R.id.ind_lung, "m", 0.02));
        mapBtn.put("N", new MyBtn("匝数", R.id.ind_n, "", 10d));
        mapBtn.put("μ", new MyBtn("相对磁导", R.id.ind_μ, "", 2d));
        mapBtn.put("L", new MyBtn("L", R.id.ind_L, "H", 0d));
        getResult();
    }

    /**
     * Each branch solves the formula for targetItem; any other value, including the initial empty
     * string, computes L.
     */
    private void getResult() {
        // vacuum permeability; L = u0 * μ * N² * π * (D/2)² / H
        Double u0 = (4 * Math.PI * Math.pow(10, -7));
        if (targetItem.equals("D")) {
            Double tmp = Arith.mul(mapBtn.get("L").value, mapBtn.get("H").value);
            // D = 2·sqrt(L·H / (u0·μ·N²·π)), the formula rearranged for the radius and then
            // doubled.
            tmp = Math.sqrt(Arith.div(tmp, (u0 * mapBtn.get("μ").value * Math.pow(mapBtn.get("N").value, 2) * Math.PI), 25)) * 2;
            mapBtn.get("D").setValue(tmp);
        } else if (targetItem.equals("H")) {
            Double tmp = u0 * mapBtn.get("μ").value * Math.pow(mapBtn.get("N").value, 2) * Math.PI * Math.pow(mapBtn.get("D").value / 2, 2) / mapBtn.get("L").value;
            mapBtn.get("H").setValue(tmp);
        } else if (targetItem.equals("N")) {
            // The divisor is the inductance per turn squared, so N = sqrt(L / that).
            Double tmp = u0 * mapBtn.get("μ").value * Math.PI * Math.pow(mapBtn.get("D").value / 2, 2) / mapBtn.get("H").value;
            tmp = Math.sqrt(Arith.div(mapBtn.get("L").value, tmp, 25));
            mapBtn.get("N").setValue(tmp);
        } else if (targetItem.equals("μ")) {
            Double tmp = u0 * Math.pow(mapBtn.get("N").value, 2) * (Math.PI) * Math.pow(mapBtn.get("D").value / 2, 2) / mapBtn.get("H").value;
            tmp = Arith.div(mapBtn.get("L").value, tmp, 25);
            mapBtn.get("μ").setValue(tmp);
        } else {
            Double tmp = u0 * mapBtn.get("μ").value * Math.pow(mapBtn.get("N").value, 2) * Math.PI * Math.pow(mapBtn.get("D").value / 2, 2) / mapBtn.get("H").value;
            mapBtn.get("L").setValue(tmp);
        }
        // The area depends on D, so it is refreshed after D may have changed.
        setArea();
        showResult();
    }

    /**
     * Rewrites every button, so HashMap iteration order does not matter.
     */
    private void showResult() {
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
        // Html.fromHtml lets the <br> put the title and the value with its unit on separate lines.
        btn.setText(Html.fromHtml(btnInfo.title + "<br>" + Arith.doubleTrans(btnInfo.showValue) + " " + btnInfo.unit));
    }

    private void setButtonListener() {
        dialog = new MyDialog(this, R.style.MyDialog);

        Iterator<Map.Entry<String, MyBtn>> iter = mapBtn.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, MyBtn> entry = iter.next();
            String key = entry.getKey();
            MyBtn value = entry.getValue();
            Button btnTmp = (Button) findViewById(value.viewId);
            // The map key stored as the tag lets the shared click handler find this button's
            // MyBtn.
            btnTmp.setTag(key);
            setBtnOnClick(btnTmp);
        }
    }

    private void setBtnOnClick(Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                inputItem = (String) view.getTag();
                MyBtn btnInfo = mapBtn.get(inputItem);

                String normalUnit = btnInfo.normalUnit;
                String[] aryUnits = Units.getUnits(normalUnit);
                Double inputDouble = btnInfo.value;

                // Target choices are fixed when the dialog opens, based on which quantity is being
                // edited.
                setTargetItems();

                dialog.setCanceledOnTouchOutside(true);
                // The dialog is shown before its child views are looked up and filled below.
                dialog.show();

                MyDialog.setDialog(dialog, "请输入 " + btnInfo.title + " 的值", "", aryUnits);
                setDialogEditText(inputDouble, normalUnit);

                final Spinner dialog_Spinner = (Spinner) dialog.findViewById(R.id.dialog_Spinner);
                // Restores the unit position saved in btnInfo, so the spinner matches the
                // prefilled number.
                dialog_Spinner.setSelection(btnInfo.unitPostion);

                Button btnDialogCancel = (Button) dialog.findViewById(R.id.dialog_Cancel);
                setDialogCancel(btnDialogCancel);

                Button btnDialogEnter = (Button) dialog.findViewById(R.id.dialog_Enter);
                setDialogEnter(btnDialogEnter);
            }
        });
    }

    private void setDialogCancel(Button btnCancel) {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    private void setDialogEnter(Button btnDialogEnter) {
        btnDialogEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final EditText dialog_EditText = (EditText) dialog.findViewById(R.id.dialog_EditText);

                // Empty text is rejected first, because Double.valueOf would throw on it.
                if (dialog_EditText.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), mapBtn.get(inputItem).title + " 不能为空", Toast.LENGTH_LONG).show();
                } else {
                    if (dialog_EditText.getText().toString().equals(".")) {
                        // A lone "." becomes "0.0" so parsing succeeds and it is then rejected as
                        // not greater than 0.
                        dialog_EditText.setText("0.0");
                    }
                    if (dialog_EditText.getText().toString().equals("") || Double.valueOf(dialog_EditText.getText().toString()) <= 0) {
                        Toast.makeText(getApplicationContext(), mapBtn.get(inputItem).title + " 必须大于0", Toast.LENGTH_LONG).show();
                    } else {
                        // The new value is stored before any formula runs, so the solved quantity
                        // uses it.
                        setOutput();
                        // More than one target exists only when L was edited. The chooser lists
                        // titles, and index i maps back to aryTargetItems[i]. If the chooser is
                        // dismissed, the new L stays stored but nothing is recomputed.
                        if (aryTargetItems.length > 1) {
                            AlertDialog.Builder builer = new AlertDialog.Builder(Calc_ind_design.this);
                            builer.setTitle("是否进行计算？");
                            String[] aryTargetTitles = new String[aryTargetItems.length];
                            for (int i = 0; i < aryTargetItems.length; i++) {
                                aryTargetTitles[i] = mapBtn.get(aryTargetItems[i]).title;
                            }
                            builer.setItems(aryTargetTitles, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    targetItem = aryTargetItems[i];
                                    getResult();
                                }
                            });
                            builer.show();

                            dialog.cancel();
                        } else {
                            // Editing D, H, N or μ always recomputes L directly.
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
        if (inputItem.equals("L")) {
            aryTargetItems = new String[]{"D", "H", "N", "μ"};
        } else {
            aryTargetItems = new String[]{"L"};
        }
    }

    /**
     * Nonzero values are converted by Units.transValue into a display unit and rounded to 5
     * decimals. Zero skips the conversion and shows as 0.0. selectAll lets typing replace the old
     * value.
     */
    private void setDialogEditText(Double inputDouble, String normalUnit) {
        final EditText dialog_EditText = (EditText) dialog.findViewById(R.id.dialog_EditText);
        Double showDouble;
        if (inputDouble != 0) {
            Units.UnitValue unitValue = Units.transValue(inputDouble, normalUnit);
            showDouble = Arith.round(unitValue.value, 5);
        } else {
            showDouble = inputDouble;
        }
        dialog_EditText.setText(String.valueOf(showDouble));
        dialog_EditText.selectAll();
    }

    public void setOutput() {
        EditText dialog_EditText = (EditText) dialog.findViewById(R.id.dialog_EditText);
        Spinner dialog_Spinner = (Spinner) dialog.findViewById(R.id.dialog_Spinner);
        String inputUnit = dialog_Spinner.getSelectedItem().toString();
        // MyBtn.setValue receives the number together with the spinner's unit text and stores it
        // against inputItem.
        mapBtn.get(inputItem).setValue(Double.valueOf(dialog_EditText.getText().toString()), inputUnit);

        // Refreshes the buttons so the edited value appears even before getResult runs.
        showResult();
    }

    public void setArea() {
        // Cross-section π·(D/2)²; the default D of 0.01 m gives about 7.854e-5 m², which is
        // converted to a display unit and rounded to 3 decimals.
        Double area = (Math.PI * Math.pow(mapBtn.get("D").value / 2, 2));
        Units.UnitValue uv = Units.transValue(area, "m²");
        TextView btn = (TextView) findViewById(R.id.ind_Area);
        Double tmp = Arith.round(uv.value, 3);
        btn.setText("面积 = " + Arith.doubleTrans(tmp) + " " + uv.unit);
    }
}
