/*
 * Turns a JSON object whose values each describe one news type into a list of title/slug maps kept
 * on the shared NewsTypeStruct singleton. Construct with the raw text, then call getData, which
 * replaces that list before parsing.
 */
package com.milazo.hardwareassistant.parse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻类型解析类
 */
public class NewsTypeParse {
	private String dataStr;
	private HashMap<String, String> hashMap;

	public NewsTypeParse(String str) {
		this.dataStr=str;
	}
	/**
	 * 存入原始类型中
	 */
	@SuppressWarnings("unchecked")
	public void getData(){
		//列表初始化
		NewsTypeStruct.getInstance().infoList = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject temp = new JSONObject(dataStr);
			Iterator keys = temp.keys();
			String key=null;
			JSONObject tempJson=null;
			while (keys.hasNext()) {
				hashMap = new HashMap<String, String>();
				key = keys.next().toString();
				tempJson = new JSONObject(temp.getString(key));
				hashMap.put(NewsTypeStruct.getInstance().title,
						tempJson.getString("title"));
				hashMap.put(NewsTypeStruct.getInstance().slug,
						tempJson.getString("slug"));
				
				NewsTypeStruct.getInstance().infoList.add(hashMap);
			}

		} catch (JSONException e) {
			// A parse failure ends the loop; maps added before it stay in the list, and unreadable
			// top-level text leaves the list empty.
			e.printStackTrace();
		}
	}
}
