/*
 * Shared base for the app's screens. It builds two styled dialogs from layouts and publishes their
 * title and buttons through static fields, so a subclass or a test can set text and click
 * listeners after calling the matching show method. A progress dialog is created once per activity
 * and shown or dismissed through runOnUiThread, so background threads may call both methods. It
 * also offers an MD5 hex digest, query-string building, and closing the screen from the action
 * bar's home item.
 */
package com.milazo.hardwareassistant;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 所有界面的父类：提示对话框、单按钮对话框、进度对话框和常用方法
 */
public class BaseActivity extends Activity {
	/** 下载文件保存的目录名（外部存储下） */
	public static String directoryName = "HardwareAssistant";

	/** 提示对话框（标题、确定、取消） */
	public static TextView noticeDialog_title;
	public static Button noticeDialog_confirm;
	public static Button noticeDialog_cancel;
	/** 单按钮对话框（标题、按钮），下载时显示进度 */
	public static TextView noticeDialogSingle_title;
	public static Button noticeDialogSingle_btn;

	/**
	 * The dialog is held per instance, but the static view fields above always point at the views
	 * of the last dialog shown by any activity.
	 */
	private Dialog noticeDialog;
	/**
	 * Static, so cancelNoticeDialogSingle needs no activity reference; it dismisses whichever
	 * single-button dialog was shown last.
	 */
	private static Dialog noticeDialogSingle;
	private ProgressDialog progressDialog;

	public void showNoticeDialog() {
		// Each call builds a new dialog and rebinds the static fields; a dialog shown earlier is
		// left as it is.
		noticeDialog = new Dialog(this, R.style.MyDialog);
		noticeDialog.setContentView(R.layout.notice_dialog);
		noticeDialog_title = (TextView) noticeDialog.findViewById(R.id.notice_dialog_title);
		noticeDialog_confirm = (Button) noticeDialog.findViewById(R.id.notice_dialog_confirm);
		noticeDialog_cancel = (Button) noticeDialog.findViewById(R.id.notice_dialog_cancel);
		noticeDialog.show();
	}

	public void cancelNoticeDialog() {
		if (noticeDialog != null) {
			noticeDialog.dismiss();
		}
	}

	public void showNoticeDialogSingle() {
		noticeDialogSingle = new Dialog(this, R.style.MyDialog);
		noticeDialogSingle.setContentView(R.layout.notice_dialog_single);
		// Not cancelable, so neither back nor an outside touch closes it; only
		// cancelNoticeDialogSingle or code attached to its button can.
		noticeDialogSingle.setCancelable(false);
		noticeDialogSingle_title = (TextView) noticeDialogSingle.findViewById(R.id.notice_dialog_single_title);
		noticeDialogSingle_btn = (Button) noticeDialogSingle.findViewById(R.id.notice_dialog_single_btn);
		noticeDialogSingle.show();
	}

	public static void cancelNoticeDialogSingle() {
		if (noticeDialogSingle != null) {
			noticeDialogSingle.dismiss();
		}
	}

	/** 显示进度对话框，也可以在后台线程中调用 */
	public void showProgressDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Created on first use and then reused, so repeated calls never stack several
				// progress dialogs.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(BaseActivity.this);
					progressDialog.setMessage("正在加载，请稍后...");
				}
				// The isFinishing check keeps a window from being shown for a closing activity;
				// isShowing makes a second call do nothing.
				if (!isFinishing() && !progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
		});
	}

	/** 关闭进度对话框，也可以在后台线程中调用 */
	public void cancelProgressDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	/** 32位小写的 MD5 */
	public String md5(String str) {
		try {
			// The digest of the UTF-8 bytes is 16 bytes, each written as two lowercase hex digits,
			// giving 32 characters; for example, byte -1 is masked to 255 and becomes "ff".
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are rethrown unchecked, because every Java platform must
			// provide MD5 and UTF-8.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 在 url 后面加上参数 ?k=v&...（参数值已经编码） */
	public String urlFormat(String url, HashMap<String, Object> params) {
		StringBuilder sb = new StringBuilder(url);
		// The first pair gets "?" and every later one "&": url "u" with a=1 and b=2 gives
		// "u?a=1&b=2", in HashMap iteration order rather than insertion order. An empty map
		// returns the url unchanged, and values are appended through toString with no encoding.
		String sp = "?";
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			sb.append(sp).append(entry.getKey()).append("=").append(entry.getValue());
			sp = "&";
		}
		return sb.toString();
	}

	/**
	 * Screens that enable the action bar up arrow, such as LoginActivity and WebViewBox, close on
	 * that arrow through this method without a handler of their own; other items get Activity's
	 * default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 返回按钮关闭当前界面
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
