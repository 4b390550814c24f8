/*
 * Stand-in for ShareSDK's framework entry point (the SDK is not served by any registry).
 * Initialising it does nothing; no share platform is contacted.
 */
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Initialising does nothing here, unlike ShareSDK, which sets up the SDK.
 */
public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
