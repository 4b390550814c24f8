/*
 * Parses recommended-news JSON, an object whose values each hold one item, into a list of
 * twelve-field maps on the shared RecommendedStruct singleton. Call getData after construction; it
 * swaps in a new list before parsing, so earlier results are dropped even when parsing fails.
 */
package com.milazo.hardwareassistant.parse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐新闻解析类
 */
public class RecommendedParse {
	private String dataStr;
	private HashMap<String, String> hashMap;

	public RecommendedParse(String str) {
		this.dataStr=str;
	}
	/**
	 * 存入原始类型中
	 */
	@SuppressWarnings("unchecked")
	public void getData(){
		//列表初始化
		RecommendedStruct.getInstance().infoList = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject temp = new JSONObject(dataStr);
			Iterator keys = temp.keys();
			String key =null;
			String jsonStr=null;
			JSONObject tempJson=null;
			while (keys.hasNext()) {
				hashMap = new HashMap<String, String>();
				key = keys.next().toString();
				// Each value is read as text and parsed again, so it must itself form a JSON
				// object or a JSONException ends the loop.
				jsonStr = temp.getString(key);
				tempJson = new JSONObject(jsonStr);
				// All twelve fields are required: getString throws on a missing key, so this item
				// is dropped before it is added.
				hashMap.put(RecommendedStruct.getInstance().id,
						tempJson.getString("id"));
				hashMap.put(RecommendedStruct.getInstance().subject,
						tempJson.getString("subject"));
				hashMap.put(RecommendedStruct.getInstance().summary,
						tempJson.getString("summary"));
				hashMap.put(RecommendedStruct.getInstance().time_publish,
						tempJson.getString("time_publish"));
				hashMap.put(RecommendedStruct.getInstance().category,
						tempJson.getString("category"));
				hashMap.put(RecommendedStruct.getInstance().channel,
						tempJson.getString("channel"));
				hashMap.put(RecommendedStruct.getInstance().image,
						tempJson.getString("image"));
				hashMap.put(RecommendedStruct.getInstance().channel_title,
						tempJson.getString("channel_title"));
				hashMap.put(RecommendedStruct.getInstance().channel_slug,
						tempJson.getString("channel_slug"));
				hashMap.put(RecommendedStruct.getInstance().category_title,
						tempJson.getString("category_title"));
				hashMap.put(RecommendedStruct.getInstance().category_slug,
						tempJson.getString("category_slug"));
				hashMap.put(RecommendedStruct.getInstance().url,
						tempJson.getString("url"));
				// A fresh map per key keeps list entries independent; the hashMap field only holds
				// the latest one.
				RecommendedStruct.getInstance().infoList.add(hashMap);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
