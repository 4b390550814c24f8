/*
 * Shows a paged search result list for a keyword passed in the starting intent, using a
 * pull-to-refresh scroll view that reloads page 1 on pull-down and appends the next page on
 * pull-up. Each load goes through getResultList, which builds a signed GET request and queues it
 * on one Volley queue; the response listener parses rows into dataList, which the adapter
 * displays, and a first-page load also fills the sponsored block through showAd. The page counter
 * is shared state: the refresh task resets or advances it before a request, and a failed append or
 * an empty next page rolls it back. Tapping a row opens the detail screen, and tapping the
 * sponsored block or one of its buttons opens a web page.
 */
package com.milazo.hardwareassistant.more;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.milazo.hardwareassistant.BaseActivity;
import com.milazo.hardwareassistant.R;
import com.milazo.hardwareassistant.adapter.MoreD5ListAdaper;
import com.milazo.hardwareassistant.lib.MyListView;
import com.milazo.hardwareassistant.parse.MoreD5ListParse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class More_d5_list extends BaseActivity {
	private RelativeLayout d5_list_ad; // 广告
	private Button d5_btn1;
	private Button d5_btn2;
	private Button d5_btn3;
	private String keyword;// 接收传来的搜索关键字
	private PullToRefreshScrollView d5_list_scrollview; // 下拉刷新
	private MoreD5ListAdaper listAdapter;
	private ArrayList<HashMap<String, Object>> dataList;
	private MyListView myListView; // 自定义ListView
	private int screenHeight; // 屏幕
	/**
	 * One-based page index sent as p; only GetDataTask moves it forward or resets it, and it is
	 * decremented again when an append fails or no further page is expected.
	 */
	private int page = 1;// 页
	/**
	 * Rows per page, sent as l and also used to judge whether another page can exist.
	 */
	private int pagesize = 8;// 条
	private String sign = "";// MD5加密验证
	/**
	 * Created on the first request and stopped in onDestroy, so all loads of this screen share one
	 * queue.
	 */
	private RequestQueue requestQueue;
	private static final String TAG = More_d5_list.class.getCanonicalName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_d5_list);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.show();
		actionBar.setTitle("数据手册");

		// 接收搜索关键字
		keyword = getIntent().getStringExtra("keyword");

		// 初始化
		init();

		// 获取列表数据
		getResultList(true);
	}

	private void init() {
		// RelativeLayout，广告
		d5_list_ad = (RelativeLayout) findViewById(R.id.d5_list_ad);

		// 3个按钮
		d5_btn1 = (Button) findViewById(R.id.d5_btn1);
		d5_btn2 = (Button) findViewById(R.id.d5_btn2);
		d5_btn3 = (Button) findViewById(R.id.d5_btn3);

		// PullToRefreshScrollView，下拉刷新、上拉加载
		d5_list_scrollview = (PullToRefreshScrollView) findViewById(R.id.d5_list_scrollview);

		// ListView
		dataList = new ArrayList<HashMap<String, Object>>();
		listAdapter = new MoreD5ListAdaper(dataList, More_d5_list.this);
		myListView = (MyListView) findViewById(R.id.d5_list_listview);
		myListView.setAdapter(listAdapter);

		// PullToRefreshBase.OnRefreshListener，监听刷新和加载更多事件
		d5_list_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		// A pull in either direction stamps the current time as the last-updated label and runs a
		// GetDataTask, which reads the pull direction from the view's current mode.
		d5_list_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			// 回调
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				String label = DateUtils.formatDateTime(More_d5_list.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Do work to refresh the list here.
				new GetDataTask().execute();
			}
		});

	};

	// AsyncTask方法，分别在3个阶段被执行
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			/* 运行于UI线程中，显示进度对话框 */
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			/* 下拉时重新加载第一页，上拉时加载下一页；没有更多数据时返回"no_more" */
			if (d5_list_scrollview.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
				page = 1;
				getResultList(true);
			} else {
				// Example with pagesize 8: a pull-up moves page from 1 to 2, and if the list holds
				// fewer than 8 child views the previous page was short, so page returns to 1 and
				// no request is sent.
				page++;
				if (myListView.getChildCount() < (page - 1) * pagesize) {
					page--;
					return "no_more";
				}
				getResultList(false);
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			/* 在doInBackground执行完成后，onPostExecute()将被UI线程调用，后台的计算结果将通过该方法传递到UI线程，并且在界面上展示给用户 */
			d5_list_scrollview.onRefreshComplete();
			// The dialog is closed here only in the no-more case; when a request was queued, its
			// response or error listener closes it.
			if (result.equals("no_more")) {
				Toast.makeText(More_d5_list.this, R.string.no_more, Toast.LENGTH_SHORT).show();
				cancelProgressDialog();
			}

		}
	}

	/**
	 * isClearList true replaces the rows and refreshes the sponsored block, while false appends.
	 * The progress dialog opened here is closed by whichever listener runs.
	 */
	private void getResultList(final Boolean isClearList) {
		showProgressDialog();
		// RequestQueue，每个页面只建一个，页面销毁时停止
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		HashMap<String, Object> map = null;
		try {
			map = new HashMap<String, Object>();
			// The query carries the URL-encoded keyword, while the signature below is computed
			// over the raw keyword.
			map.put("q", URLEncoder.encode(keyword, "utf-8"));
			map.put("p", page);
			map.put("l", pagesize);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The signature input is pagesize, page, keyword and a fixed suffix joined with no
		// separators; with page 2 it begins with "82" followed by the keyword.
		sign = md5(String.valueOf(pagesize) + String.valueOf(page) + keyword + "YOUR_SIGN_SALT");// MD5加密验证
		map.put("sign", sign);
		String url = urlFormat("http://www.partsdocs.example/d5/api/psearch", map);
		Log.i(TAG, "getResultList url : " + url);
		// Request，建立请求
		StringRequest getRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "getResultList response : " + response);
				MoreD5ListParse parse = new MoreD5ListParse(response);
				parse.getData();
				// An empty parse result leaves both the rows and the sponsored block as they were.
				if (parse.infoList.size() > 0) {
					if (isClearList) {
						dataList.clear();
						showAd(response);
					}
					for (int i = 0; i < parse.infoList.size(); i++) {
						dataList.add(parse.infoList.get(i));
					}
					listAdapter.notifyDataSetChanged();
					// The listener reads dataList at click time, so a position maps to the merged
					// rows after appends; it is set again on every non-empty response.
					myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent();
							intent.setClass(More_d5_list.this, More_d5_detail.class);
							intent.putExtra("id", String.valueOf(dataList.get(position).get("id")));
							intent.putExtra("record_type", String.valueOf(dataList.get(position).get("record_type")));
							intent.putExtra("name", String.valueOf(dataList.get(position).get("name")));
							startActivity(intent);
						}
					});

					TextView d5_list_ad_name = (TextView) findViewById(R.id.d5_list_ad_name);
					d5_list_ad_name.setFocusable(true);
					d5_list_ad_name.setFocusableInTouchMode(true);
					d5_list_ad_name.requestFocus();
				}
				cancelProgressDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				cancelProgressDialog();
				// 加载更多失败时退回原来的页，下次上拉重新加载这一页
				if (!isClearList) {
					page--;
				}
				Log.e(TAG, "getResultList : " + error.getMessage());
				Toast.makeText(More_d5_list.this, R.string.network_error, Toast.LENGTH_LONG).show();
			}
		});
		requestQueue.add(getRequest);
	}

	/**
	 * Without data.adInfo the block is hidden. Inside adInfo, an adInfo object supplies name and
	 * brand and becomes the block's tag for its click URL, adDesc supplies both descriptions with
	 * a placeholder label when empty, and adBtns supplies up to three buttons. A JSONException,
	 * such as a missing name key, stops filling at that point and leaves the block's visibility
	 * unchanged.
	 */
	private void showAd(String response) {
		try {
			JSONObject jsonObj = new JSONObject(response).getJSONObject("data");
			if (jsonObj.has("adInfo")) {
				// 标题
				TextView d5_list_ad_name = (TextView) findViewById(R.id.d5_list_ad_name);
				// 厂商
				TextView d5_list_ad_m_name = (TextView) findViewById(R.id.d5_list_ad_m_name);
				// 描述
				TextView d5_list_ad_dre_cn = (TextView) findViewById(R.id.d5_list_ad_dre_cn);
				TextView d5_list_ad_dre_en = (TextView) findViewById(R.id.d5_list_ad_dre_en);

				if (jsonObj.getJSONObject("adInfo").has("adInfo")) {// 标题
					JSONObject temp = jsonObj.getJSONObject("adInfo").getJSONObject("adInfo");
					d5_list_ad.setTag(temp);
					String strTemp = temp.getString("name");
					d5_list_ad_name.setText(strTemp);

					strTemp = temp.getString("brand");
					d5_list_ad_m_name.setText("厂商:" + strTemp);
				}
				if (jsonObj.getJSONObject("adInfo").has("adDesc")) {
					JSONObject temp = jsonObj.getJSONObject("adInfo").getJSONObject("adDesc");
					String strTemp = temp.getString("description");
					if (strTemp.equals("")) {
						d5_list_ad_dre_cn.setText("中文描述:暂无");
					} else {
						d5_list_ad_dre_cn.setText("中文描述:" + strTemp);
					}

					strTemp = temp.getString("description_en");
					if (strTemp.equals("")) {
						d5_list_ad_dre_en.setText("英文描述:暂无");
					} else {
						d5_list_ad_dre_en.setText("英文描述:" + strTemp);
					}

				}

				// 获取按钮文字和URL网址
				if (jsonObj.getJSONObject("adInfo").has("adBtns")) {
					JSONArray aryTemp = jsonObj.getJSONObject("adInfo").getJSONArray("adBtns");
					// Entries after the third are skipped, and each button keeps its JSON entry as
					// tag so the shared click listener can read its url.
					for (int i = 0; i < aryTemp.length(); i++) {
						String strTemp = aryTemp.getJSONObject(i).getString("text");

						if (i == 0) {
							d5_btn1.setText(strTemp);
							d5_btn1.setTag(aryTemp.getJSONObject(i));
							d5_btn1.setOnClickListener(onclicklistener);
						}
						if (i == 1) {
							d5_btn2.setText(strTemp);
							d5_btn2.setTag(aryTemp.getJSONObject(i));
							d5_btn2.setOnClickListener(onclicklistener);
						}
						if (i == 2) {
							d5_btn3.setText(strTemp);
							d5_btn3.setTag(aryTemp.getJSONObject(i));
							d5_btn3.setOnClickListener(onclicklistener);
						}
					}
					// Visibility follows the array length; with more than three entries no case
					// matches and the buttons keep their previous visibility.
					switch (aryTemp.length()) {
					case 0:
						d5_btn1.setVisibility(View.INVISIBLE);
						d5_btn2.setVisibility(View.INVISIBLE);
						d5_btn3.setVisibility(View.INVISIBLE);
						break;
					case 1:
						d5_btn1.setVisibility(View.VISIBLE);
						d5_btn2.setVisibility(View.INVISIBLE);
						d5_btn3.setVisibility(View.INVISIBLE);
						break;
					case 2:
						d5_btn1.setVisibility(View.VISIBLE);
						d5_btn2.setVisibility(View.VISIBLE);
						d5_btn3.setVisibility(View.INVISIBLE);
						break;
					case 3:
						d5_btn1.setVisibility(View.VISIBLE);
						d5_btn2.setVisibility(View.VISIBLE);
						d5_btn3.setVisibility(View.VISIBLE);
						break;
					}
				}

				d5_list_ad.setOnClickListener(onclicklistener);
				d5_list_ad.setVisibility(View.VISIBLE);

			} else {
				d5_list_ad.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The sponsored block and the three buttons all open, through ACTION_VIEW, the site address
	 * joined with the url field of their tagged JSON entry.
	 */
	private View.OnClickListener onclicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The ad has no tag when the response carries no title object under adInfo.
			if (v.equals(d5_list_ad) && v.getTag() != null) {
				JSONObject temp = (JSONObject) v.getTag();
				try {
					Uri uri = Uri.parse("http://www.partsdocs.example" + temp.getString("url"));
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Buttons get this listener only in showAd, right after their tag is set, so a tag is
			// present here.
			if (v.equals(d5_btn1) || v.equals(d5_btn2) || v.equals(d5_btn3)) {
				JSONObject temp = (JSONObject) v.getTag();
				try {
					Uri uri = Uri.parse("http://www.partsdocs.example" + temp.getString("url"));
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The queue exists by now because onCreate issues the first request; stopping it keeps
		// queued requests from delivering to this screen after it is gone.
		requestQueue.stop();
		super.onDestroy();
	}
}
