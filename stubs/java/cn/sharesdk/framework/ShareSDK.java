/*
 * Stand-in for ShareSDK's framework entry point (the SDK is not served by any registry).
 * It only records that the SDK was initialised; no share platform is contacted.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static Context context;

	public static void initSDK(Context c) {
		context = c.getApplicationContext();
	}

}
