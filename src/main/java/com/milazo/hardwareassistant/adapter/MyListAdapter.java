/*
 * Adapter for a list of named entries, each with an image. names, imageIds and colors are parallel
 * inputs, and names sets the row count. Each row shows the image and name at its position, with a
 * background color chosen in rotation.
 */
package com.milazo.hardwareassistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milazo.hardwareassistant.R;

/**
 * 技术资料列表：每行一张图片和名称，背景色轮流使用
 */
public class MyListAdapter extends BaseAdapter {
	private String[] names;
	/**
	 * Needs at least as many entries as names, because getView indexes it by the same position.
	 */
	private int[] imageIds;
	/**
	 * Indexed modulo its length, so it may be shorter than names but must not be empty; an empty
	 * array makes the % throw ArithmeticException.
	 */
	private int[] colors;
	private Context context;

	public MyListAdapter(String[] names, int[] imageIds, int[] colors, Context context) {
		this.names = names;
		this.imageIds = imageIds;
		this.colors = colors;
		this.context = context;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_list_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.my_list_item_img)).setImageResource(imageIds[position]);
		((TextView) convertView.findViewById(R.id.my_list_item_name)).setText(names[position]);
		// Set on every call, because a recycled row keeps its old color. With 4 colors, rows 0 to
		// 5 use colors 0, 1, 2, 3, 0, 1.
		convertView.setBackgroundColor(colors[position % colors.length]);
		return convertView;
	}
}
