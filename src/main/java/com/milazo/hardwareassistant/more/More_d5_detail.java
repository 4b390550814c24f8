/*
 * Shows the detail page for one electronic part, chosen by the id, record_type and name passed in
 * the launching Intent. onCreate starts a signed GET whose JSON reply showResult maps onto the
 * header views and setParams turns into a parameter list. The download button and the notice
 * dialogs from BaseActivity all share one clickListener, which leads through openFile to a local
 * PDF, a download, a favourite prompt or a cancel. The share menu builds a OnekeyShare panel whose
 * custom "collect" entry POSTs the part to a favourites service using the token kept in the login
 * SharedPreferences.
 */
package com.milazo.hardwareassistant.more;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.milazo.hardwareassistant.BaseActivity;
import com.milazo.hardwareassistant.LoginActivity;
import com.milazo.hardwareassistant.MainActivity;
import com.milazo.hardwareassistant.R;
import com.milazo.hardwareassistant.lib.CollectedDB;
import com.milazo.hardwareassistant.lib.DownloadTask;
import com.milazo.hardwareassistant.lib.MyListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class More_d5_detail extends BaseActivity {

	private static final String TAG = More_d5_list.class.getCanonicalName();
	private RequestQueue requestQueue;
	/**
	 * Sent as partId in the detail request and as resourceId when collecting.
	 */
	private String id; // 关联元器件ID
	/**
	 * Used as the action bar title, as the base of the PDF file name, and as the title in the
	 * share text and the favourite POST.
	 */
	private String name; // 元器件型号
	/**
	 * Signature computed in getDetailInfo; its input depends on record_type.
	 */
	private String sign;
	/**
	 * Filled from the response's "url" field and reused by showShare and getCollect; it stays
	 * empty until a response with "url" arrives.
	 */
	private String share_url = "";
	/**
	 * Manufacturer name from the response, later sent as the favourite's description.
	 */
	private String company_name = "";
	/**
	 * "0" selects the first response layout (name, m_name, categoryPath); any other value selects
	 * the manufacturer_* layout. It must be present in the Intent, since both getDetailInfo and
	 * showResult call equals on it.
	 */
	private String record_type; // 查询类型
	/**
	 * Rows for the SimpleAdapter, each holding "attr_cn" and "value" keys.
	 */
	private List<Map<String, Object>> paramList = new ArrayList<Map<String, Object>>(); // 参数列表
	/**
	 * Built in clickListener by prefixing the button's tag with the site host, and handed to
	 * DownloadTask by openFile.
	 */
	private String download_url = "";
	/**
	 * Set by openFile to name + ".pdf" and read by delFile and by the favourite step in
	 * clickListener, so openFile must run before either.
	 */
	private String file_name = "";
	/**
	 * Target PDF resolved by openFile; showFile opens whatever this last points to.
	 */
	private File file;
	private Button d5_detail_btn1;
	/**
	 * Running download, kept so the single-button dialog can cancel it.
	 */
	private DownloadTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_d5_detail);
		// The title is only set after the extras are read below; getActionBar returns null if the
		// theme has no action bar.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();

		// get params
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		record_type = intent.getStringExtra("record_type");
		name = intent.getStringExtra("name");
		actionBar.setTitle(name);

		// request queue init
		requestQueue = Volley.newRequestQueue(this);

		// 设置应用文件保存目录
		File directory = new File(Environment.getExternalStorageDirectory(),
				directoryName);
		// A failed mkdirs is not checked here; a later download or open simply fails to find the
		// folder.
		try {
			if (!directory.exists())
				directory.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 执行详情检索
		getDetailInfo();
	}

	/**
	 * 获取详情数据
	 */
	private void getDetailInfo() {
		showProgressDialog();
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("partId", id);
		// For type "0" the request carries adp=1 and the signed string gets a leading "1", so the
		// sign covers the same extra input the server sees.
		if (record_type.equals("0")) {
			param.put("adp", 1);
			sign = md5("1" + id + "SIGN_SALT_PLACEHOLDER");
		} else {
			sign = md5(id + "SIGN_SALT_PLACEHOLDER");
		}
		param.put("sign", sign);
		String url = urlFormat("http://www.partsdata.example/d5/api/pdetail",
				param);
		Log.i(TAG, "getDetailInfo url : " + url);
		// The success path fills the views before dismissing the progress dialog; the error path
		// only dismisses it and logs, leaving the detail layout hidden.
		StringRequest getRequest = new StringRequest(StringRequest.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG, "getDetailInfo response : " + response);
						showResult(response);
						cancelProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						cancelProgressDialog();
						Log.e(TAG, "getNewsList : " + error.getMessage());
					}
				});
		requestQueue.add(getRequest);
	}

	/**
	 * 显示结果
	 * 
	 * @param result
	 */
	private void showResult(String result) {
		try {

			// Any parse failure or a missing "data" key ends in the same retry toast, and
			// d5_detail_rlayout stays hidden.
			JSONObject json = new JSONObject(result);
			if (json.has("data")) {
				TextView d5_detail_name = (TextView) findViewById(R.id.d5_detail_name);
				TextView d5_detail_m_name = (TextView) findViewById(R.id.d5_detail_m_name);
				TextView d5_detail_type = (TextView) findViewById(R.id.d5_detail_type);
				TextView d5_detail_dre_cn = (TextView) findViewById(R.id.d5_detail_dre_cn);
				TextView d5_detail_dre_en = (TextView) findViewById(R.id.d5_detail_dre_en);
				d5_detail_btn1 = (Button) findViewById(R.id.d5_detail_btn1);

				JSONObject data = json.getJSONObject("data");
				// The two record types use different field names for the same views, so each
				// branch maps its own keys.
				if (record_type.equals("0")) {
					if (data.has("name")) {
						d5_detail_name.setText(data.getString("name"));
					}
					if (data.has("m_name")) {
						company_name = data.getString("m_name");
						d5_detail_m_name.setText(company_name);
					}
					if (data.has("categoryPath")) {
						// Category names are joined with " >> ", e.g. [A, B, C] becomes "A >> B >>
						// C"; an empty array leaves the text "".
						JSONArray ary = data.getJSONArray("categoryPath");
						String temp = "";
						String sp = "";
						for (int i = 0; i < ary.length(); i++) {
							temp += sp + ary.getJSONObject(i).getString("name");
							sp = " >> ";
						}
						d5_detail_type.setText(temp);
					}
					if (data.has("description")) {
						String temp = data.getString("description");
						// getString returns the text "null" for a JSON null, so that literal is
						// compared to keep the view's existing text instead of showing "null".
						if (!temp.equals("null")) {
							d5_detail_dre_cn.setText(temp);
						}
					}
					if (data.has("en_desc")) {
						String temp = data.getString("en_desc");
						if (!temp.equals("null")) {
							d5_detail_dre_en.setText(temp);
						}
					}
					// In this branch the button is wired only when "url" exists, and its tag may
					// be "" when neither download key is present, in which case a click does
					// nothing.
					if (data.has("url")) {
						share_url = data.getString("url");
						String temp = "";
						if (data.has("local_download")) {
							temp = data.getString("local_download");
						} else if (data.has("ihs_download")) {
							temp = data.getString("ihs_download");
						}
						d5_detail_btn1.setTag(temp);
						d5_detail_btn1.setOnClickListener(clickListener);
					}
				} else {
					if (data.has("manufacturer_part_number")) {
						d5_detail_name.setText(data
								.getString("manufacturer_part_number"));
					}
					if (data.has("manufacturer_name")) {
						company_name = data.getString("manufacturer_name");
						d5_detail_m_name.setText(company_name);
					}
					if (data.has("main_category")) {
						d5_detail_type.setText(data.getString("main_category"));
					}

					if (data.has("part_description_cn")) {
						String temp = data.getString("part_description_cn");
						if (!temp.equals("null")) {
							d5_detail_dre_cn.setText(temp);
						}
					}
					if (data.has("part_description")) {
						String temp = data.getString("part_description");
						if (!temp.equals("null")) {
							d5_detail_dre_en.setText(temp);
						}
					}
					if (data.has("url")) {
						share_url = data.getString("url");
					}
					// Here the button is wired only when a download path exists, and
					// local_download is preferred over ihs_download.
					if (data.has("local_download")) {
						d5_detail_btn1.setTag(data.getString("local_download"));
						d5_detail_btn1.setOnClickListener(clickListener);
					} else if (data.has("ihs_download")) {
						d5_detail_btn1.setTag(data.getString("ihs_download"));
						d5_detail_btn1.setOnClickListener(clickListener);
					}
				}
				// Runs for both record types after the header fields are set.
				setParams(data);
				// show detail layout
				findViewById(R.id.d5_detail_rlayout).setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(this, "数据异常，请重试", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			Log.e(TAG, "showResult" + e);
			Toast.makeText(this, "数据异常，请重试", Toast.LENGTH_LONG).show();
		}
	}

	// 按钮点击事件(资源下载)
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves the download button and the shared dialog buttons, so the branch
			// is chosen by view identity and, for dialogs, by the current title or button text.
			if (v.equals(d5_detail_btn1)) {
				String temp = (String) v.getTag();
				if (!temp.equals("")) {
					download_url = "http://www.partsdata.example" + temp;
					openFile();
				}
			} else if (v.equals(BaseActivity.noticeDialog_confirm)) {
				// The title check makes the confirm button record a favourite only when the dialog
				// is the "do collected" prompt; in that case the file is added to CollectedDB and
				// then opened.
				if (BaseActivity.noticeDialog_title.getText().toString()
						.equals(getResources().getString(R.string.do_collected_tip))) {
					CollectedDB.getInstance().doCollected(More_d5_detail.this, file_name);
					showFile();
				}
				cancelNoticeDialog();
			} else if (v.equals(BaseActivity.noticeDialog_cancel)) {
				// Declining the favourite prompt still opens the file.
				if (BaseActivity.noticeDialog_title.getText().toString()
						.equals(getResources().getString(R.string.do_collected_tip))) {
					showFile();
				}
				cancelNoticeDialog();
			} else if (v.equals(BaseActivity.noticeDialogSingle_btn)){
				// If the single button reads "open", a favourite prompt is shown in its place; any
				// other label is taken as cancelling a running download, and the partial file is
				// deleted.
				if (BaseActivity.noticeDialogSingle_btn.getText().toString()
						.equals(getResources().getString(R.string.open))) {
					showNoticeDialog();
					BaseActivity.noticeDialog_title.setText(R.string.do_collected_tip);
					BaseActivity.noticeDialog_confirm.setOnClickListener(clickListener);
					BaseActivity.noticeDialog_cancel.setOnClickListener(clickListener);
				} else {
					if (task != null && !task.isCancelled()) {
						task.cancel(true);
						delFile();
					}
				}
				cancelNoticeDialogSingle();
			}
		}
	};

	/**
	 * 打开文件(首先在本地文件夹下查找，没有执行下载操作，有就直接打开)
	 */
	public void openFile() {
		file_name = name + ".pdf";
		file = new File(
				Environment.getExternalStorageDirectory() + "/" + directoryName
						+ "/" + file_name);
		// The canonical path check stops a name holding ".." or separators from leaving the app
		// folder, e.g. name "../x" resolves outside the base and only shows an error toast.
		if (!isInsideDirectory(file)) {
			Toast.makeText(this, R.string.open_file_error, Toast.LENGTH_LONG)
					.show();
			return;
		}
		// An existing file is opened directly if already collected; otherwise the user is asked to
		// collect it first. A missing file starts a download with the single-button dialog as
		// progress and cancel control.
		if (file.exists()) {
			// 查看收藏夹是否已收藏，没有询问用户是否收藏
			if (CollectedDB.getInstance().getCollected(this).contains(file_name)) {
				showFile();
			} else {
				showNoticeDialog();
				noticeDialog_title.setText(R.string.do_collected_tip);
				noticeDialog_confirm.setOnClickListener(clickListener);
				noticeDialog_cancel.setOnClickListener(clickListener);
			}
		} else {
			showNoticeDialogSingle();
			noticeDialogSingle_btn.setOnClickListener(clickListener);
			task = new DownloadTask(this);
			task.execute(download_url,file_name);
		}
	}

	/**
	 * 显示文件
	 */
	public void showFile() {
		try {
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			// Opens whatever file openFile resolved last; if no PDF viewer can handle the Intent,
			// startActivity throws and the error toast appears.
			Uri uri = Uri.fromFile(file);
			intent.setDataAndType(uri, "application/pdf");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.open_file_error, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 删除文件
	 */
	public boolean delFile() {
		// Rebuilds the path from file_name instead of using the field, then applies the same
		// containment check before deleting.
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ directoryName + "/" + file_name);
		if (!isInsideDirectory(file)) {
			return false;
		}
		return file.delete();
	}

	/**
	 * The base gets a trailing separator so a sibling folder whose name only starts with the same
	 * text cannot pass the startsWith test; any IOException counts as outside.
	 */
	private boolean isInsideDirectory(File target) {
		try {
			String base = new File(Environment.getExternalStorageDirectory(),
					directoryName).getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 显示参数
	 * 
	 * @param json
	 */
	private void setParams(JSONObject json) {
		LinearLayout more_d5_detail_param_layout = (LinearLayout) findViewById(R.id.more_d5_detail_param_layout);
		try {
			// Each block is read only if the value is neither "" nor "null"; a non-array value
			// makes getJSONArray throw, which hides the whole parameter section.
			if (json.has("metadata_important_origin")
					&& !json.getString("metadata_important_origin").equals("")
					&& !json.getString("metadata_important_origin").equals(
							"null")) {
				JSONArray aryJSON = json
						.getJSONArray("metadata_important_origin");
				// Important rows are added before the extra rows, so they appear first in the
				// list.
				for (int i = 0; i < aryJSON.length(); i++) {
					Map<String, Object> tempMap = new HashMap<String, Object>();
					tempMap.put("attr_cn", aryJSON.getJSONObject(i)
							.getString("attr_cn"));
					tempMap.put("value", aryJSON.getJSONObject(i).getString(
							"value"));
					paramList.add(tempMap);
				}
			}
			if (json.has("metadata_extra_cn")
					&& !json.getString("metadata_extra_cn").equals("")
					&& !json.getString("metadata_extra_cn").equals("null")) {
				JSONArray aryJSON = json.getJSONArray("metadata_extra_cn");
				for (int i = 0; i < aryJSON.length(); i++) {
					Map<String, Object> tempMap = new HashMap<String, Object>();
					tempMap.put("attr_cn", aryJSON.getJSONObject(i)
							.getString("attr_cn"));
					tempMap.put("value", aryJSON.getJSONObject(i).getString(
							"value"));
					paramList.add(tempMap);
				}
			}
			// With no rows from either source the section is set INVISIBLE, so it still keeps its
			// layout space.
			if (paramList.size() > 0) {
				SimpleAdapter adapter = new SimpleAdapter(
						this,
						paramList,
						R.layout.more_d5_detail_param,
						new String[] { "attr_cn", "value" },
						new int[] { R.id.more_d5_detail_param_name,
								R.id.more_d5_detail_param_value });
				MyListView paramListView = (MyListView) findViewById(R.id.more_detail_params);
				paramListView.setAdapter(adapter);
				more_d5_detail_param_layout.setVisibility(View.VISIBLE);
			} else {
				more_d5_detail_param_layout.setVisibility(View.INVISIBLE);
			}
		} catch (JSONException e) {
			more_d5_detail_param_layout.setVisibility(View.INVISIBLE);
			Log.e(TAG, "setParams:" + e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.d5_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the share item is handled; every item, including the home/up arrow, still goes on
		// to the base class.
		switch (item.getItemId()) {
		case R.id.share_d5:
			showShare();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 启动分享组件
	 */
	private void showShare() {
		// The SDK is initialised on every call, just before the panel is built.
		ShareSDK.initSDK(this);
		final OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 设置自定义的外部回调 收藏
		// 定义快速分享列表图标
		Bitmap enableLogo = BitmapFactory.decodeResource(getResources(),
				R.drawable.collect);
		String label = getResources().getString(R.string.collect);
		// The custom "collect" entry sends the favourite POST and closes the share panel; the
		// share result is not awaited.
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				getCollect();
				oks.finish();
			}
		};
		oks.setCustomerLogo(enableLogo, label, listener);
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.icon_120, getString(R.string.app_name));
		// 标题及链接
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl(share_url);
		// share_url is empty if the detail response has not arrived or had no "url".
		oks.setText("//" + name + " " + share_url);
		oks.setUrl(share_url);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(share_url);
		oks.show(this);
	}

	private static String favorite_url = "https://www.userhub.example/app/user_api/favorite";

	/**
	 * 收藏当前元器件
	 */
	public void getCollect() {
		// Success is judged by a "status" value of the text "true"; otherwise the presence of
		// "error" is treated as a stale login.
		StringRequest postRequest = new StringRequest(StringRequest.Method.POST,
				favorite_url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, "getCollect response : " + response);
						try {
							JSONObject json = new JSONObject(response);
							String status = "";
							if (json.has("status")) {
								status = json.getString("status");
							}
							if (status.equals("true")) {
								Toast.makeText(More_d5_detail.this,
										R.string.collect_true,
										Toast.LENGTH_SHORT).show();
							} else {
								// Clearing the whole login preference file removes the stored
								// token, then the login screen is opened on top of this one.
								if (json.has("error")) {
									SharedPreferences sp = getSharedPreferences(
											MainActivity.SHAREDPREFERENCES_NAME_LOGIN,
											MODE_PRIVATE);
									SharedPreferences.Editor editor = sp.edit();
									editor.clear();
									editor.commit();
									Toast.makeText(More_d5_detail.this,
											R.string.token_warrning,
											Toast.LENGTH_LONG).show();
									Intent intent = new Intent();
									intent.setClass(More_d5_detail.this,
											LoginActivity.class);
									startActivity(intent);
								} else {
									Toast.makeText(More_d5_detail.this,
											R.string.collect_false,
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "getCollect : " + error.getMessage());
						Toast.makeText(More_d5_detail.this,
								R.string.network_error, Toast.LENGTH_LONG)
								.show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				SharedPreferences sp = getSharedPreferences(
						MainActivity.SHAREDPREFERENCES_NAME_LOGIN,
						MODE_PRIVATE);
				String token = sp.getString("token", "");
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", token);
				params.put("site", "datasheet5");
				params.put("resourceId", id);
				params.put("title", name);
				params.put("link", share_url);
				params.put("image", "");
				params.put("typeId", record_type);
				params.put("description", company_name);
				return params;
			}
		};
		requestQueue.add(postRequest);
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatchers so queued requests are no longer processed once
		// the activity is destroyed.
		requestQueue.stop();
		super.onDestroy();
	}

}
