/*
 * Helpers that work a calculator's value dialog and read back the results. enter taps a value
 * button, fills the latest dialog's text and unit, and taps Enter. choose answers the recompute
 * list that some entries open. text and toast read what the screen shows afterwards.
 */
package com.milazo.hardwareassistant.calc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.milazo.hardwareassistant.R;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Drives a calculator's input dialog as a user does. */
final class Dialogs {
	private Dialogs() {
	}

	/** Taps the value button, types text in the given unit (null keeps the preset one) and taps Enter. */
	static void enter(Activity calc, int buttonId, String text, String unit) {
		// The toast is reset first, so toast() reports only what this entry raised, or null if it
		// raised none.
		ShadowToast.reset();
		calc.findViewById(buttonId).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_EditText)).setText(text);
		Spinner units = dialog.findViewById(R.id.dialog_Spinner);
		if (unit != null) {
			// Units are matched by label; a label that matches nothing leaves the preset
			// selection.
			for (int i = 0; i < units.getCount(); i++) {
				if (units.getItemAtPosition(i).equals(unit)) {
					units.setSelection(i);
				}
			}
		}
		dialog.findViewById(R.id.dialog_Enter).performClick();
		// Idling runs the posted work, so the result or the recompute list is in place on return.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a target from the "是否进行计算？" list. */
	static void choose(String target) {
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		int index = Arrays.asList(shadowOf(list).getItems()).indexOf(target);
		shadowOf(list).clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity calc, int id) {
		// Newlines become spaces so two-line labels compare as one string.
		return ((TextView) calc.findViewById(id)).getText().toString().replace('\n', ' ');
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
