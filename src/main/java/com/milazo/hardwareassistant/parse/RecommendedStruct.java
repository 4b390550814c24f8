/*
 * Lazily created singleton for recommended-news entries. Each public String field holds a key used
 * in the infoList maps, so callers write struct.infoList.get(i).get(struct.url) instead of
 * repeating the literal. The test expects RecommendedParse to fill the list.
 */
package com.milazo.hardwareassistant.parse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 推荐新闻数据：各字段的值就是 infoList 中 map 的键
 */
public class RecommendedStruct {
	private static RecommendedStruct instance;

	public String id = "id";
	public String subject = "subject";
	public String summary = "summary";
	public String time_publish = "time_publish";
	public String category = "category";
	public String channel = "channel";
	public String image = "image";
	public String channel_title = "channel_title";
	public String channel_slug = "channel_slug";
	public String category_title = "category_title";
	public String category_slug = "category_slug";
	public String url = "url";
	/**
	 * One map per entry, shared by every caller of getInstance; each value is looked up by the key
	 * held in the matching field above.
	 */
	public ArrayList<HashMap<String, String>> infoList = new ArrayList<HashMap<String, String>>();

	public static synchronized RecommendedStruct getInstance() {
		if (instance == null) {
			instance = new RecommendedStruct();
		}
		return instance;
	}
}
