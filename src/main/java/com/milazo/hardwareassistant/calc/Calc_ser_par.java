/*
 * Works out how closely a target resistance R can be built from two standard-series resistors in
 * series or in parallel, and shows the nearest single standard value beside it. The five MyBtn
 * entries in mapBtn hold R and both resistor pairs. Tapping a button opens an input dialog, stores
 * the new value and sets targetItem; getResult then fits the other combination on a worker thread.
 * That thread writes mapBtn and the Rs/Rp totals and posts runnableUi through handler, which
 * refreshes the error labels and button texts on the UI thread. Changing the series spinner reruns
 * the calculation with the last targetItem.
 */
package com.milazo.hardwareassistant.calc;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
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
import com.milazo.hardwareassistant.lib.Serie;
import com.milazo.hardwareassistant.lib.Units;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Calc_ser_par extends Calc_common {
    private Dialog dialog;
    /**
     * Keyed "R", "Rs1", "Rs2", "Rp1" and "Rp2"; the keys are also stored as button tags so click
     * handlers can find their entry.
     */
    private Map<String, MyBtn> mapBtn = new HashMap<String, MyBtn>();
    /**
     * Starts empty, so the first getResult falls into the branch that refits both pairs from R.
     */
    private String targetItem = "";
    /**
     * Key of the button whose value the input dialog is editing.
     */
    private String inputItem;
    private String[] aryTargetItems;
    /**
     * Created in onCreate on the UI thread, so runnables posted to it from the worker thread run
     * on that thread.
     */
    private Handler handler;
    /**
     * Series and parallel totals of the current pairs, written by the worker thread before it
     * posts runnableUi, which reads them in setOthers.
     */
    private Double Rs, Rp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //修改actionbar
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.show();

        setTitle("电阻值/电阻串联/电阻并联计算器");
        setContentView(R.layout.calc_ser_par);

        //获取对话框
        m_Dialog = new ProgressDialog(this);
        m_Dialog.setMessage("正在计算，请稍后...");
        m_Dialog.setIndeterminate(true);
        m_Dialog.setCancelable(true);

        handler = new Handler();

        // resetCalc must run after setContentView because it looks up the spinner and buttons, and
        // before setButtonListener, which iterates the map it fills.
        resetCalc();
        setButtonListener();
    }

    /**
     * The defaults are consistent: 8.2k + 1.8k = 10k, and 11k·110k/(11k+110k) = 1.21e9/121e3 =
     * 10k, so both pairs start at exactly R.
     */
    private void resetCalc() {
        mapBtn.put("R", new MyBtn("R", R.id.sepa_Rdes, "Ω", 10e3));
        mapBtn.put("Rs1", new MyBtn("R serie 1", R.id.sepa_Rs1, "Ω", 8.2e3));
        mapBtn.put("Rs2", new MyBtn("R serie 2", R.id.sepa_Rs2, "Ω", 1.8e3));
        mapBtn.put("Rp1", new MyBtn("R paral 1", R.id.sepa_Rp1, "Ω", 11e3));
        mapBtn.put("Rp2", new MyBtn("R paral 2", R.id.sepa_Rp2, "Ω", 110e3));

        setSpinner();
        getResult();
    }

    private void getResult() {
        m_Dialog.show();

        new Thread(new Runnable() {
            public void run() {
                // Editing a parallel resistor makes R their combined value, and the series pair is
                // refitted to it. Editing a series resistor does the reverse. For 11k and 110k, R
                // becomes 10k.
                if (targetItem.equals("Rs")) {
                    Double tmp = Arith.mul(mapBtn.get("Rp1").value, mapBtn.get("Rp2").value);
                    tmp = Arith.div(tmp, mapBtn.get("Rp1").value + mapBtn.get("Rp2").value, 25);
                    mapBtn.get("R").setValue(tmp);

                    setRs();
                } else if (targetItem.equals("Rp")) {
                    Double tmp = Arith.add(mapBtn.get("Rs1").value, mapBtn.get("Rs2").value);
                    mapBtn.get("R").setValue(tmp);

                    setRp();
                } else {
                    // Any other targetItem ("RsRp" or the initial empty string) keeps R and refits
                    // both pairs.
                    setRs();
                    setRp();
                }

                // The totals are taken after refitting so setOthers can report each pair's error
                // against R.
                Rs = mapBtn.get("Rs1").value + mapBtn.get("Rs2").value;
                Rp = Arith.div(Arith.mul(mapBtn.get("Rp1").value, mapBtn.get("Rp2").value),
                        mapBtn.get("Rp1").value + mapBtn.get("Rp2").value, 25);

                // UI work is handed back to the handler because the labels and buttons are updated
                // in runnableUi, not on this worker thread.
                handler.post(runnableUi);
            }
        }).start();
    }

    /**
     * The progress dialog is dismissed only after both the labels and the button texts have been
     * refreshed.
     */
    Runnable runnableUi = new Runnable() {
        public void run() {
            setOthers();
            showResult();
            m_Dialog.dismiss();
        }

    };

    /**
     * Redraws all five buttons from their stored showValue.
     */
    private void showResult() {
        for (Iterator<Map.Entry<String, MyBtn>> iter = mapBtn.entrySet().iterator(); iter.hasNext();) {
            Map.Entry<String, MyBtn> entry = iter.next();
            String key = entry.getKey();
            setValue(key);
        }
    }

    private void setValue(String key) {
        MyBtn btn = mapBtn.get(key);
        setButtonText(btn);
    }

    /**
     * Renders the title and the formatted value with its unit on two lines via the HTML line
     * break.
     */
    public void setButtonText(MyBtn btnInfo) {
        Button btn = (Button) findViewById(btnInfo.viewId);
        btn.setText(Html.fromHtml(btnInfo.title + "<br>"
                + Arith.doubleTrans(btnInfo.showValue) + " "
                + btnInfo.unit));
    }

    /**
     * Tags each button with its map key so the single listener built in setBtnOnClick can look up
     * the matching MyBtn.
     */
    private void setButtonListener() {
        dialog = new MyDialog(this, R.style.MyDialog);

        for (Iterator<Map.Entry<String, MyBtn>> iter = mapBtn.entrySet()
                .iterator(); iter.hasNext();) {
            Map.Entry<String, MyBtn> entry = iter.next();
            String key = entry.getKey();
            MyBtn value = entry.getValue();
            Button btnTmp = (Button) findViewById(value.viewId);
            btnTmp.setTag(key);
            setBtnOnClick(btnTmp);
        }
    }

    private void setBtnOnClick(final Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputItem = (String) v.getTag();
                MyBtn btnInfo = mapBtn.get(inputItem);
                String normalUnit = btnInfo.normalUnit;
                String[] aryUnits = Units.getUnits(normalUnit);
                Double inputDouble = btnInfo.value;

                // Decides now which combination will be recomputed when the dialog is confirmed.
                setTargetItems();

                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                MyDialog.setDialog(dialog, "请输入 " + btnInfo.title + " 的值", "",
                        aryUnits);
                setDialogEditText(inputDouble, normalUnit);
                final Spinner dialog_Spinner = (Spinner) dialog
                        .findViewById(R.id.dialog_Spinner);
                // Preselects the unit this value was last entered in.
                dialog_Spinner.setSelection(btnInfo.unitPostion);

                Button btnDdialogCancel = (Button) dialog
                        .findViewById(R.id.dialog_Cancel);
                setDialogCancel(btnDdialogCancel);
                Button btnDialogEnter = (Button) dialog
                        .findViewById(R.id.dialog_Enter);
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
                final EditText dialog_EditText = (EditText) dialog
                        .findViewById(R.id.dialog_EditText);
                if (dialog_EditText.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(),
                            mapBtn.get(inputItem).title + " 不能为空",
                            Toast.LENGTH_LONG).show();
                } else {
                    // A lone "." becomes "0.0" so Double.valueOf can parse it; the next check then
                    // rejects it as not greater than 0.
                    if (dialog_EditText.getText().toString().equals(".")) {
                        dialog_EditText.setText("0.0");
                    }

                    // Zero and negative values are refused, since R is passed to log10 and used as
                    // a divisor in the percentage errors.
                    if (dialog_EditText.getText().toString().equals("")
                            || Double.valueOf(dialog_EditText.getText()
                                    .toString()) <= 0) {
                        Toast.makeText(getApplicationContext(),
                                mapBtn.get(inputItem).title + " 必须大于0",
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Stores the value before any recomputation, so getResult sees the new
                        // input.
                        setOutput();

                        // When several targets are possible, the user picks which one to recompute
                        // from a list of their titles; otherwise the single target runs directly.
                        if (aryTargetItems.length > 1) {
                            AlertDialog.Builder builer = new AlertDialog.Builder(
                                    Calc_ser_par.this);
                            builer.setTitle("是否进行计算？");
                            String[] aryTargetTitles = new String[aryTargetItems.length];
                            for (int i = 0; i < aryTargetItems.length; i++) {
                                aryTargetTitles[i] = mapBtn
                                        .get(aryTargetItems[i]).title;
                            }
                            builer.setItems(aryTargetTitles,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialogInterface,
                                                int which) {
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

    /**
     * Maps the edited key to the target getResult branches on: a series edit sets "Rp", a parallel
     * edit sets "Rs", and an edit to R sets "RsRp".
     */
    private void setTargetItems() {
        if (inputItem.equals("Rs1") || inputItem.equals("Rs2")) {
            aryTargetItems = new String[] { "Rp" };
        } else if (inputItem.equals("Rp1") || inputItem.equals("Rp2")) {
            aryTargetItems = new String[] { "Rs" };
        } else {
            aryTargetItems = new String[] { "RsRp" };
        }
    }

    private void setDialogEditText(Double inputDouble, String normalUnit) {
        final EditText dialog_EditText = (EditText) dialog
                .findViewById(R.id.dialog_EditText);

        Double showDouble = inputDouble;
        // Nonzero values are converted into the display unit and rounded to 5 decimals; zero is
        // shown unconverted.
        if (inputDouble != 0) {
            showDouble = Arith.round(Units.transValue(inputDouble, normalUnit).value, 5);
        }
        dialog_EditText.setText(String.valueOf(showDouble));
        // Selecting all the text lets typing replace the old value at once.
        dialog_EditText.selectAll();
    }

    //保存设置值和other设置值
    public void setOutput() {
        final EditText dialog_EditText = (EditText) dialog
                .findViewById(R.id.dialog_EditText);
        final Spinner dialog_Spinner = (Spinner) dialog
                .findViewById(R.id.dialog_Spinner);
        String inputUnit = dialog_Spinner.getSelectedItem().toString();
        // The number is saved together with the unit chosen in the spinner, so MyBtn can rescale
        // it.
        mapBtn.get(inputItem).setValue(Double.valueOf(dialog_EditText.getText().toString()), inputUnit);

        showResult();
    }

    //电阻系列Spinner
    public void setSpinner() {
        Spinner spinSerie = (Spinner) findViewById(R.id.spinSerie);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                Calc_ser_par.this, android.R.layout.simple_spinner_dropdown_item,
                Serie.getSerie());
        spinSerie.setAdapter(adapter);
        // Position 2 is the series selected at start.
        spinSerie.setSelection(2, true);
        spinSerie.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // Only inputItem is cleared; targetItem keeps its last value, so getResult reruns
                // whichever branch was last chosen, against the new series.
                inputItem = "";
                getResult();
            }
        });
    }

    /**
     * Brute-force search over every unordered pair (i ≤ j) of series values for the sum whose
     * mantissa is closest to R's mantissa.
     */
    private void setRs() {
        Double tmpR = mapBtn.get("R").value;
        Double tmpR1 = mapBtn.get("Rs1").value;
        Double tmpR2 = mapBtn.get("Rs2").value;
        Double tmpAbs, minAbs = -1.0;
        Double tmpPow = 0.0, pow2 = 0.0;

        Spinner spinSerie = (Spinner) findViewById(R.id.spinSerie);
        Double[] Rarea = Serie.getRAreaBySerie(spinSerie.getSelectedItemPosition());

        // Normalises R to a mantissa in [1,10): for 10e3, tmpPow = 4 and tmpR = 1.0.
        tmpPow = Math.log10(tmpR);
        tmpPow = Math.floor(tmpPow);
        tmpR = tmpR / Math.pow(10.0, tmpPow);

        outter: for (int i = 0; i < Rarea.length; i++) {
            for(int j = i;j< Rarea.length;j++){
                Double tmp = Rarea[i] + Rarea[j];
                Double tmpPow2 = Math.floor(Math.log10(tmp));
                // Each sum is normalised to its own decade before comparison, because a pair may
                // sum past 10, as in 5 + 5 = 10, which has mantissa 1.0 and pow2 = 1.
                tmpAbs = Math.abs(tmp / Math.pow(10.0, tmpPow2) - tmpR);

                // The strict "<" keeps the first pair found on ties, and an exact match stops the
                // search.
                if (minAbs < 0 || tmpAbs < minAbs) {
                    minAbs = tmpAbs;
                    tmpR1 = Rarea[i];
                    tmpR2 = Rarea[j];
                    pow2 = tmpPow2;

                    if (minAbs == 0) {
                        break outter;
                    }
                }
            }
        }

        // The scale undoes both normalisations. With tmpPow = 4 and pow2 = 1, the hypothetical
        // pair 5 and 5 becomes 5k and 5k.
        mapBtn.get("Rs1").setValue(
                tmpR1 * Math.pow(10.0, tmpPow - pow2));
        mapBtn.get("Rs2").setValue(
                tmpR2 * Math.pow(10.0, tmpPow - pow2));
    }

    /**
     * Same search as setRs, but each pair is scored by its parallel value a·b/(a+b), which is
     * always below either resistor.
     */
    private void setRp() {
        Double tmpR = mapBtn.get("R").value;
        Double tmpR1 = mapBtn.get("Rs1").value;
        Double tmpR2 = mapBtn.get("Rs2").value;
        Double tmpAbs, minAbs = -1.0;
        Double tmpPow = 0.0, pow2 = 0.0;

        tmpPow = Math.log10(tmpR);
        tmpPow = Math.floor(tmpPow);
        tmpR = tmpR / Math.pow(10.0, tmpPow);

        Spinner spinSerie = (Spinner) findViewById(R.id.spinSerie);
        Double[] Rarea = Serie.getRAreaBySerie(spinSerie.getSelectedItemPosition());

        outter: for (int i = 0; i < Rarea.length; i++) {
            for(int j = i;j< Rarea.length;j++){
                // The division keeps 25 decimal places before the result is normalised to its own
                // decade.
                Double tmp = Arith.div(Rarea[i] * Rarea[j], Rarea[i] + Rarea[j], 25);
                Double tmpPow2 = Math.floor(Math.log10(tmp));
                tmpAbs = Math.abs(tmp / Math.pow(10.0, tmpPow2) - tmpR);

                if (minAbs < 0 || tmpAbs < minAbs) {
                    minAbs = tmpAbs;
                    tmpR1 = Rarea[i];
                    tmpR2 = Rarea[j];
                    pow2 = tmpPow2;

                    if (minAbs == 0) {
                        break outter;
                    }
                }
            }
        }

        // Scaled back by 10^(tmpPow − pow2), just as in setRs.
        mapBtn.get("Rp1").setValue(
                tmpR1 * Math.pow(10.0, tmpPow - pow2));
        mapBtn.get("Rp2").setValue(
                tmpR2 * Math.pow(10.0, tmpPow - pow2));
    }

    /**
     * Fills the three labels: the nearest single series value and the percentage errors of that
     * value and of both pair totals against R.
     */
    private void setOthers() {
        Double Ri = 0.0;
        Double tmpR = mapBtn.get("R").value;
        Double tmpAbs, minAbs = -1.0;
        Double tmpPow = 0.0;

        TextView sepa_txtNearValue = (TextView) findViewById(R.id.sepa_txtNearValue);
        TextView sepa_txtTotS = (TextView) findViewById(R.id.sepa_txtTotS);
        TextView sepa_txtTotP = (TextView) findViewById(R.id.sepa_txtTotP);

        tmpPow = Math.log10(tmpR);
        tmpPow = Math.floor(tmpPow);
        // Uses the same mantissa normalisation as setRs, so a value can be compared directly with
        // Rarea.
        tmpR = tmpR / Math.pow(10.0, tmpPow);

        Spinner spinSerie = (Spinner) findViewById(R.id.spinSerie);
        Double[] Rarea = Serie.getRAreaBySerie(spinSerie.getSelectedItemPosition());

        // Stops at the first value whose distance stops shrinking, so the result is the nearest
        // only when Rarea is in ascending order.
        for (int i = 0; i < Rarea.length; i++) {
            tmpAbs = Math.abs(Rarea[i] - tmpR);
            if (minAbs < 0 || tmpAbs < minAbs) {
                minAbs = tmpAbs;
                Ri = Rarea[i];
            } else {
                break;
            }
        }
        Ri = Ri * Math.pow(10.0, tmpPow);
        // Error is (actual − R)·100/R. With R = 10k and Ri = 10k it is 0%, and it is shown to 2
        // decimals.
        Double tmp = Arith.div((Ri - mapBtn.get("R").value) * 100,
                mapBtn.get("R").value, 25);
        sepa_txtNearValue.setText(" R = " + Units.getShowStr(Ri, 3, "Ω")
                + "(误差 =" + Arith.round(tmp, 2) + "%)");

        // Rs and Rp were computed by the worker thread before this runnable was posted.
        tmp = Arith.div((Rs - mapBtn.get("R").value) * 100,
                mapBtn.get("R").value, 25);
        sepa_txtTotS.setText(" 计算结果: " + Units.getShowStr(Rs, 3, "Ω")
                + "(误差 = " + Arith.round(tmp, 2) + "%)");

        tmp = Arith.div((Rp - mapBtn.get("R").value) * 100,
                mapBtn.get("R").value, 25);
        sepa_txtTotP.setText(" 计算结果: " + Units.getShowStr(Rp, 3, "Ω")
                + "(误差 = " + Arith.round(tmp, 2) + "%)");
    }
}
