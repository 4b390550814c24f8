package com.milazo.hardwareassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/** Starts the app as Android does, waits past the splash and prints the main screen. */
	@Test
	public void splashOpensDatabaseThenMainScreen() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Wait.until(() -> RuntimeEnvironment.getApplication().getDatabasePath("dictionary.db").exists());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView list = main.findViewById(R.id.main_list);
		System.out.println("MainActivity: " + main.getTitle() + " / search: " + main.findViewById(R.id.main_keyword));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println("  " + list.getAdapter().getItem(i));
		}
		assertEquals(12, list.getAdapter().getCount());
	}

	/** Every entry of the main screen opens its screen; the keyword search opens the datasheet list. */
	@Test
	public void mainScreenOpensEveryScreenAndTheSearch() throws Exception {
		Class<?>[] screens = { Calc_res.class, Calc_ser_par.class, Calc_ne555.class, Calc_power.class,
				Calc_Reattanza.class, Calc_volt_drop.class, Calc_consumo.class, Calc_ind_design.class, Conv_freq.class,
				Conv_adc.class, TechnicalDataActivity.class, More_set.class };
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.main_list);
		for (int i = 0; i < screens.length; i++) {
			shadowOf(list).performItemClick(i);
			Intent intent = shadowOf(main).getNextStartedActivity();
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
}
