/*
 * Checks that the time DatePickerPop2 confirms matches the hour and minute shown, even after the
 * day picker has changed after them.
 */
package com.ks.grabone.client.popup;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ks.grabone.client.R;

@RunWith(RobolectricTestRunner.class)
public class DatePickerPop2Test {

	/** An hour and a minute picked on a later day, then the first day again: the confirmed time is the one shown. */
	@Test
	public void confirmedTimeFollowsThePickersAfterTheDayChanges() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DatePickerPop2 pop = new DatePickerPop2(activity, activity.getWindow().getDecorView());
		final String[] confirmed = new String[1];
		// A one-element array lets the lambda store the confirmed text, since a lambda can only
		// capture effectively final locals.
		pop.setDateTimePopClickListenr((date, shown) -> confirmed[0] = shown);
		NumberPicker day = (NumberPicker) pop.getContentView().findViewById(R.id.dayNpr);
		NumberPicker hour = (NumberPicker) pop.getContentView().findViewById(R.id.hourNpr);
		NumberPicker minute = (NumberPicker) pop.getContentView().findViewById(R.id.minuteNpr);
		turn(pop, day, 1);
		turn(pop, hour, 5);
		turn(pop, minute, 3);
		turn(pop, day, 0);
		pop.getContentView().findViewById(R.id.definiteBtn).performClick();
		// Builds the expected " HH:MM" tail from the labels the pickers display, not from their
		// indexes.
		String shown = String.format(" %02d:%02d", number(hour), number(minute));
		assertTrue(confirmed[0] + " shows" + shown, confirmed[0].endsWith(shown));
	}

	/** The user turning a picker to a row. */
	private static void turn(DatePickerPop2 pop, NumberPicker picker, int value) {
		int old = picker.getValue();
		picker.setValue(value);
		// setValue does not call the change listener, so the pop is told of the change by hand,
		// with the old and new values.
		pop.onValueChange(picker, old, value);
	}

	private static int number(NumberPicker picker) {
		// Strips every non-digit from the displayed label, so a label carrying a unit still parses
		// to its number.
		return Integer.parseInt(picker.getDisplayedValues()[picker.getValue()].replaceAll("\\D", ""));
	}
}
