/*
 * Process-wide holder that opens SQLite databases shipped in assets. initManager must run before
 * getManager returns anything. getDatabase then copies the asset to the app's database path if no
 * file is there yet, opens it read-write, and caches the open handle by name, so later calls share
 * one connection.
 */
package com.milazo.hardwareassistant.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 打开 assets 中的数据库：第一次使用时复制到应用的数据库目录，然后打开
 */
public class AssetsDatabaseManager {
	private static AssetsDatabaseManager manager;
	private Context context;
	private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

	private AssetsDatabaseManager(Context context) {
		this.context = context;
	}

	public static synchronized void initManager(Context context) {
		// A manager built for a different Context replaces the old one, together with its cache of
		// open databases.
		if (manager == null || manager.context != context) {
			manager = new AssetsDatabaseManager(context);
		}
	}

	/**
	 * Returns null until initManager has been called.
	 */
	public static AssetsDatabaseManager getManager() {
		return manager;
	}

	/** 取得数据库，失败时返回 null */
	public synchronized SQLiteDatabase getDatabase(String dbfile) {
		SQLiteDatabase db = databases.get(dbfile);
		// A cached handle that has been closed is reopened below instead of returned.
		if (db != null && db.isOpen()) {
			return db;
		}
		File file = context.getDatabasePath(dbfile);
		try {
			// The copy happens only when the file is missing; an existing file is opened as it is,
			// even if the asset differs.
			if (!file.exists()) {
				copyAssetsToFile(dbfile, file);
			}
			db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		databases.put(dbfile, db);
		return db;
	}

	private void copyAssetsToFile(String assetsName, File file) throws IOException {
		// The databases directory may not exist yet on a fresh install, so it is created first.
		file.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(assetsName);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int length;
			// read returns -1 at end of stream, which ends the loop through the > 0 test.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		} finally {
			// Runs from finally, so both streams are closed even when a read or write throws.
			in.close();
			out.close();
		}
	}
}
