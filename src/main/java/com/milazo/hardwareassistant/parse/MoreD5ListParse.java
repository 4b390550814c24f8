/*
 * Parses the datasheet search reply. getData reads data.list from the stored JSON text and appends
 * one map per element holding the fixed keys as strings. It clears infoList first, so it can be
 * called again.
 */
package com.milazo.hardwareassistant.parse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据手册搜索结果解析类：data.list 中每个元器件一个 map
 */
public class MoreD5ListParse {
	/**
	 * Each key is copied with optString, so a missing field becomes "" instead of an error.
	 */
	private static final String[] KEYS = { "id", "record_type", "name", "m_name", "description" };
	private String dataStr;
	public ArrayList<HashMap<String, Object>> infoList = new ArrayList<HashMap<String, Object>>();

	public MoreD5ListParse(String str) {
		this.dataStr = str;
	}

	public void getData() {
		infoList.clear();
		try {
			JSONArray list = new JSONObject(dataStr).getJSONObject("data").getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				for (String key : KEYS) {
					hashMap.put(key, item.optString(key));
				}
				infoList.add(hashMap);
			}
		} catch (JSONException e) {
			// Malformed JSON, a missing data or list, or a non-object element is only logged;
			// infoList keeps the entries added before the failure.
			e.printStackTrace();
		}
	}
}
