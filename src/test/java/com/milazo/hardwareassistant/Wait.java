/*
 * Polls a condition for up to ten seconds, idling the main looper and sleeping 10 ms between
 * checks so background threads can post their answers; any exception the condition throws is
 * rethrown as an AssertionError.
 */
package com.milazo.hardwareassistant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds (Volley, AsyncTask and threads answer there). */
public final class Wait {
	private Wait() {
	}

	public static void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				assertTrue("timed out waiting", System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
