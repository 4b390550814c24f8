/*
 * Settings screen whose one row clears the app's internal cache after confirmation. One click
 * listener serves the row and the notice dialog's confirm and cancel buttons, which come from
 * BaseActivity; a row click shows the dialog and wires both buttons back to this listener, so
 * confirm runs the cleanup and cancel only closes the dialog.
 */
package com.milazo.hardwareassistant.more;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.milazo.hardwareassistant.BaseActivity;
import com.milazo.hardwareassistant.R;
import com.milazo.hardwareassistant.lib.DataCleanManager;

public class More_set extends BaseActivity {
	private static final String TAG = More_d5_list.class.getCanonicalName();
	
	private RelativeLayout d5_set_clean_layout; //清除缓存的布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();

		setContentView(R.layout.more_set);
		this.setTitle("功能设置");  //这种方法可以改变标题栏上显示的名字；
		
		init();//调用初始化方法
	}
	
	private void init() {
		d5_set_clean_layout = (RelativeLayout) findViewById(R.id.d5_set_clean_layout);
		d5_set_clean_layout.setOnClickListener(clickListener);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.equals(d5_set_clean_layout)) {
				showNoticeDialog();
				noticeDialog_title.setText(R.string.clean_notice);
				noticeDialog_confirm.setOnClickListener(clickListener);
				noticeDialog_cancel.setOnClickListener(clickListener);
			}
			// The cleanup runs on the UI thread between opening and closing the progress dialog,
			// then the notice dialog is dismissed.
			if (v.equals(noticeDialog_confirm)) {
				showProgressDialog();
				DataCleanManager.cleanInternalCache(More_set.this);
				cancelProgressDialog();
				Toast.makeText(More_set.this, "缓存清理完毕！", Toast.LENGTH_LONG).show();
				cancelNoticeDialog();
			}
			if (v.equals(noticeDialog_cancel)) {
				cancelNoticeDialog();
			}
		}
	};
}
