/*
 * Robolectric tests that drive the app's screens in a simulated Android runtime. They build
 * activities, click views, advance the main looper clock to fire delayed work, and read the
 * intents each screen starts. Dialog content is checked through BaseActivity's static view fields,
 * which hold the views of the last dialog shown. The tests cover startup with and without an
 * already installed package, navigation from the home list and search box, cache cleaning in
 * settings, and the two news parsers.
 */
package com.milazo.hardwareassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.milazo.hardwareassistant.calc.Calc_Reattanza;
import com.milazo.hardwareassistant.calc.Calc_consumo;
import com.milazo.hardwareassistant.calc.Calc_ind_design;
import com.milazo.hardwareassistant.calc.Calc_ne555;
import com.milazo.hardwareassistant.calc.Calc_power;
import com.milazo.hardwareassistant.calc.Calc_res;
import com.milazo.hardwareassistant.calc.Calc_ser_par;
import com.milazo.hardwareassistant.calc.Calc_volt_drop;
import com.milazo.hardwareassistant.calc.Conv_adc;
import com.milazo.hardwareassistant.calc.Conv_freq;
import com.milazo.hardwareassistant.more.More_d5_list;
import com.milazo.hardwareassistant.more.More_set;

import com.milazo.hardwareassistant.parse.NewsTypeParse;
import com.milazo.hardwareassistant.parse.NewsTypeStruct;
import com.milazo.hardwareassistant.parse.RecommendedParse;
import com.milazo.hardwareassistant.parse.RecommendedStruct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.time.Duration;

/**
 * RobolectricTestRunner supplies a shadowed Android framework so activities run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/** Starts the app as Android does, waits past the splash and prints the main screen. */
	@Test
	public void splashOpensDatabaseThenMainScreen() {
		// setup() drives create, start, post-create, resume and visible, as a real launch does.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Blocks until the asset database file exists at the app's database path.
		Wait.until(() -> RuntimeEnvironment.getApplication().getDatabasePath("dictionary.db").exists());
		// Advances the paused main looper by one second so delayed posts run; the splash is
		// expected to have started MainActivity by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// getNextStartedActivity removes and returns the oldest recorded intent, or null when none
		// is left, so each call sees a new one.
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		// Building MainActivity from the intent the splash sent checks that the home screen works
		// from exactly that intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView list = main.findViewById(R.id.main_list);
		System.out.println("MainActivity: " + main.getTitle() + " / search: " + main.findViewById(R.id.main_keyword));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println("  " + list.getAdapter().getItem(i));
		}
		// Must match the length of TITLES and SCREENS in MainActivity.
		assertEquals(12, list.getAdapter().getCount());
	}

	/** Every entry of the main screen opens its screen; the keyword search opens the datasheet list. */
	@Test
	public void mainScreenOpensEveryScreenAndTheSearch() throws Exception {
		// Same order as MainActivity.SCREENS: element i is the screen row i must open.
		Class<?>[] screens = { Calc_res.class, Calc_ser_par.class, Calc_ne555.class, Calc_power.class,
				Calc_Reattanza.class, Calc_volt_drop.class, Calc_consumo.class, Calc_ind_design.class, Conv_freq.class,
				Conv_adc.class, TechnicalDataActivity.class, More_set.class };
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.main_list);
		for (int i = 0; i < screens.length; i++) {
			// Fires the list's OnItemClickListener as a tap on row i would.
			shadowOf(list).performItemClick(i);
			Intent intent = shadowOf(main).getNextStartedActivity();
			// The screen is actually built from the recorded intent, so a screen that crashes or
			// finishes during its own setup fails here.
			Activity screen = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			assertEquals(screens[i], screen.getClass());
			assertFalse(screen.isFinishing());
		}
		((EditText) main.findViewById(R.id.main_keyword)).setText("LM358");
		main.findViewById(R.id.main_search).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(More_d5_list.class.getName(), search.getComponent().getClassName());
		assertEquals("LM358", search.getStringExtra("keyword"));
	}

	private static WelcomeActivity startWithOldAppInstalled() {
		// A package with the app's own name is registered in the shadow package manager; the
		// splash is expected to treat it as an older copy of the app.
		PackageInfo old = new PackageInfo();
		old.packageName = "com.milazo.hardwareassistant";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(old);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The splash is expected to show the notice dialog titled with the "sorry" string, read
		// through the static title field.
		assertEquals(welcome.getString(R.string.sorry), BaseActivity.noticeDialog_title.getText().toString());
		return welcome;
	}

	@Test
	public void oldAppConfirmStartsItsUninstall() {
		WelcomeActivity welcome = startWithOldAppInstalled();
		// Confirm is expected to start ACTION_DELETE for that package and finish the splash.
		BaseActivity.noticeDialog_confirm.performClick();
		Intent uninstall = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.milazo.hardwareassistant", uninstall.getDataString());
		assertTrue(welcome.isFinishing());
		// After the delay nothing more is started, so the timed move to MainActivity must not
		// happen once the user has confirmed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void oldAppCancelOpensMainScreenLater() {
		WelcomeActivity welcome = startWithOldAppInstalled();
		// While the dialog is open, 1.5 seconds pass with nothing started, so the timed move waits
		// for the user's choice.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertNull(shadowOf(welcome).getNextStartedActivity());
		// Cancel must close the dialog, and MainActivity must start within one more second.
		BaseActivity.noticeDialog_cancel.performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsCleanTheCacheOnlyOnConfirm() throws Exception {
		More_set settings = Robolectric.buildActivity(More_set.class).setup().get();
		// A file in a subdirectory checks that cleaning empties nested directories, not just
		// top-level files.
		File cached = new File(settings.getCacheDir(), "pages/page.html");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());

		// Clicking the clean row opens the notice dialog with the clean_notice text; cancel must
		// leave the file in place.
		settings.findViewById(R.id.d5_set_clean_layout).performClick();
		assertEquals(settings.getString(R.string.clean_notice), BaseActivity.noticeDialog_title.getText().toString());
		BaseActivity.noticeDialog_cancel.performClick();
		assertTrue(cached.exists());

		settings.findViewById(R.id.d5_set_clean_layout).performClick();
		BaseActivity.noticeDialog_confirm.performClick();
		// After confirm the cache directory remains but has no entries, which matches
		// DataCleanManager's depth-first delete.
		assertEquals(0, settings.getCacheDir().listFiles().length);
		assertEquals("缓存清理完毕！", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void parsersFillTheStructsAndKeepEntriesBeforeAnError() {
		// Entry "b" has no slug, and only one entry is expected in the struct.
		new NewsTypeParse("{\"a\":{\"title\":\"芯片\",\"slug\":\"chip\"},\"b\":{\"title\":\"电源\"}}").getData();
		assertEquals(1, NewsTypeStruct.getInstance().infoList.size());
		assertEquals("chip", NewsTypeStruct.getInstance().infoList.get(0).get(NewsTypeStruct.getInstance().slug));

		String[] keys = { "id", "subject", "summary", "time_publish", "category", "channel", "image", "channel_title",
				"channel_slug", "category_title", "category_slug", "url" };
		StringBuilder entry = new StringBuilder();
		for (String key : keys) {
			// Builds an object whose every field holds its own key plus "-1", for example
			// "url":"url-1", so each assert can check that a value landed under the matching
			// struct key.
			entry.append(entry.length() == 0 ? "{\"" : ",\"").append(key).append("\":\"").append(key).append("-1\"");
		}
		// Entry "2" has only an id; the expected size of 1 means it is not added.
		new RecommendedParse("{\"1\":" + entry.append("}") + ",\"2\":{\"id\":\"2\"}}").getData();
		RecommendedStruct struct = RecommendedStruct.getInstance();
		assertEquals(1, struct.infoList.size());
		assertEquals("url-1", struct.infoList.get(0).get(struct.url));
		assertEquals("time_publish-1", struct.infoList.get(0).get(struct.time_publish));
	}
}
