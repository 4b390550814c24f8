/*
 * Process-wide singleton whose title and slug fields hold the key names used in each infoList map,
 * so readers look up entries by struct.slug instead of a literal. The test expects NewsTypeParse
 * to fill this list.
 */
package com.milazo.hardwareassistant.parse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新闻类型数据：各字段的值就是 infoList 中 map 的键
 */
public class NewsTypeStruct {
	private static NewsTypeStruct instance;

	public String title = "title";
	public String slug = "slug";
	/**
	 * Shared by every caller of getInstance; its content is whatever the last code to fill it left
	 * there.
	 */
	public ArrayList<HashMap<String, String>> infoList = new ArrayList<HashMap<String, String>>();

	public static synchronized NewsTypeStruct getInstance() {
		if (instance == null) {
			instance = new NewsTypeStruct();
		}
		return instance;
	}
}
