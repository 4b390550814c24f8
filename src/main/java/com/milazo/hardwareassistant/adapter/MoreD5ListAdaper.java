/*
 * List adapter over datasheet search rows. Each row is a map with keys such as "name", "m_name"
 * and "description", the shape MoreD5ListParse produces. getView reuses a recycled row when one is
 * given and fills its three text views for that position.
 */
package com.milazo.hardwareassistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milazo.hardwareassistant.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据手册搜索结果：每行型号、厂商和描述
 */
public class MoreD5ListAdaper extends BaseAdapter {
	/**
	 * Held by reference, so changes made to the caller's list show up after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> list;
	private Context context;

	public MoreD5ListAdaper(ArrayList<HashMap<String, Object>> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the ListView offers none to recycle; attachToRoot is false
		// because the ListView adds the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.more_d5_list_item, parent, false);
		}
		// A missing key gives null, which both String.valueOf and the string concatenation below
		// print as the text "null".
		HashMap<String, Object> item = list.get(position);
		((TextView) convertView.findViewById(R.id.d5_item_name)).setText(String.valueOf(item.get("name")));
		((TextView) convertView.findViewById(R.id.d5_item_m_name)).setText("厂商:" + item.get("m_name"));
		((TextView) convertView.findViewById(R.id.d5_item_dre)).setText(String.valueOf(item.get("description")));
		return convertView;
	}
}
