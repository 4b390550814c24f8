/*
 * Deletes everything under the app's internal cache directory by walking it depth-first, leaving
 * the cache directory itself in place.
 */
package com.milazo.hardwareassistant.lib;

import android.content.Context;

import java.io.File;

/**
 * 清除应用的缓存数据
 */
public class DataCleanManager {

	/** 清除本应用内部缓存 (/data/data/包名/cache) 中的文件 */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	private static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		// Each child is emptied before delete is called on it, because File.delete fails on a
		// non-empty directory; for a plain file the recursive call returns at once.
		for (File item : directory.listFiles()) {
			deleteFilesByDirectory(item);
			item.delete();
		}
	}
}
