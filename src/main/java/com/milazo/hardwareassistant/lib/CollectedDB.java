/*
 * Keeps a set of collected file names in private SharedPreferences. Each add reads the stored set,
 * adds to a copy and writes it back with commit, so duplicates collapse and the set survives
 * restarts.
 */
package com.milazo.hardwareassistant.lib;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * 收藏夹：保存已收藏的文件名，重启后仍然保留
 */
public class CollectedDB {
	private static final String PREFERENCES_NAME = "collected";
	private static final String KEY_NAMES = "names";
	private static CollectedDB instance;

	public static synchronized CollectedDB getInstance() {
		if (instance == null) {
			instance = new CollectedDB();
		}
		return instance;
	}

	/** 收藏一个文件 */
	public void doCollected(Context context, String name) {
		// Works on the copy returned by getCollected, since the set returned by getStringSet must
		// not be changed in place.
		Set<String> names = getCollected(context);
		names.add(name);
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putStringSet(KEY_NAMES, names)
				.commit();
	}

	/** 已收藏的文件名 */
	public Set<String> getCollected(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// A missing key yields an empty set, and the result is always a new HashSet the caller may
		// modify.
		return new HashSet<String>(sp.getStringSet(KEY_NAMES, new HashSet<String>()));
	}
}
