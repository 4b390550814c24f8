/*
 * Dialog that inflates the calculator input layout in its constructor. The static setDialog then
 * fills the title, an optional message line and the unit spinner of any dialog using that layout,
 * so it must run once the content view exists.
 */
package com.milazo.hardwareassistant.lib;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.milazo.hardwareassistant.R;

/**
 * 计算器的输入对话框：数字输入框、单位选择框、取消和确定按钮
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
		// Setting the content view here lets setDialog's findViewById calls find the views of this
		// dialog.
		setContentView(R.layout.my_dialog);
	}

	/**
	 * 设置对话框的标题、提示信息和单位列表（在 show() 之后调用）
	 */
	public static void setDialog(Dialog dialog, String title, String message, String[] units) {
		dialog.setTitle(title);
		TextView dialog_Message = (TextView) dialog.findViewById(R.id.dialog_Message);
		dialog_Message.setText(message);
		// An empty message hides the line with GONE so it takes no space; message must not be
		// null.
		dialog_Message.setVisibility(message.equals("") ? View.GONE : View.VISIBLE);
		Spinner dialog_Spinner = (Spinner) dialog.findViewById(R.id.dialog_Spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(dialog.getContext(),
				android.R.layout.simple_spinner_dropdown_item, units);
		dialog_Spinner.setAdapter(adapter);
	}
}
