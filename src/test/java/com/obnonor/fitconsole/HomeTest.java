/*
 * Checks what home shows: the current month's totals in metric and imperial units, and the workout
 * goal picked from the workout list. That goal is either a number from a picker dialog or a
 * program started from its chart. Helpers drive WorkoutTypeActivity the way a user does, and
 * App.answer carries its result back to home. The program case sends no result and instead reaches
 * home through pause and resume.
 */
package com.obnonor.fitconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calromex.fitconsole.R;
import com.obnonor.fitconsole.app.activity.MainActivity;
import com.obnonor.fitconsole.app.activity.RunningActivity;
import com.obnonor.fitconsole.app.activity.WorkoutChartActivity;
import com.obnonor.fitconsole.app.activity.WorkoutTypeActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the workout list from home and picks a row.
	 */
	private static WorkoutTypeActivity choose(MainActivity main, int position) {
		main.findViewById(R.id.main_choose).performClick();
		WorkoutTypeActivity types = App.open(main);
		// The row picks the goal kind; App.idle(0) lets whatever that row opens appear.
		shadowOf((ListView) types.findViewById(R.id.workout_type_list)).performItemClick(position);
		App.idle(0);
		return types;
	}

	/**
	 * Turns the open picker to its n-th value (1 is the first) and presses Set.
	 */
	private static void set(WorkoutTypeActivity types, int n) {
		DialogFragment picker = (DialogFragment) types.getSupportFragmentManager()
				.findFragmentByTag("WorkoutTypeActivity");
		AlertDialog dialog = (AlertDialog) picker.getDialog();
		NumberPicker numbers = (NumberPicker) dialog.findViewById(R.id.number_picker);
		// setValue alone does not call the listener, so the test calls it by hand with a change
		// from 1 to n, as turning the wheel would.
		numbers.setValue(n);
		shadowOf(numbers).getOnValueChangeListener().onValueChange(numbers, 1, n);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle(0);
		// Set finishes the list, which puts its result in place for App.answer.
		assertTrue(types.isFinishing());
	}

	@Test
	public void homeShowsThisMonthsTotalsInTheChosenUnits() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar now = Calendar.getInstance();
		String today = format.format(now.getTime());
		now.add(Calendar.MONTH, -1);
		Double[] none = {};
		// Workouts are written straight to storage before launch, so home reads them as it starts.
		FitConsoleHistory history = new FitConsoleHistory(RuntimeEnvironment.getApplication());
		// Last month's workout must be left out of the totals. The seventh figures, 7.5 and 8.7,
		// are not what home shows as average speed.
		history.addHistory("Treadmill", format.format(now.getTime()), 3600, 10, 999, 0, 10, 10, none, none, 0);
		history.addHistory("Treadmill", today, 2400, 5.0, 300, 0, 7.5, 9, none, none, 0);
		history.addHistory("Treadmill", today, 1325, 3.2, 200.5, 0, 8.7, 9, none, none, 0);

		MainActivity main = App.launch();
		// This month sums 5.0 + 3.2 = 8.2 km, 2400 + 1325 = 3725 s = 01:02:05 and 300 + 200.5 =
		// 500.5 kcal. The average is derived from these: 8.2 km / (3725 / 3600 h) ≈ 7.92 km/h.
		assertEquals("8.2", text(main, R.id.main_distance));
		assertEquals("km", text(main, R.id.main_unit_diatance));
		assertEquals("01:02:05", text(main, R.id.main_duration));
		assertEquals("7.92", text(main, R.id.main_average_speed));
		assertEquals("km/h", text(main, R.id.main_average_speed_unit));
		assertEquals("500.5", text(main, R.id.main_calories));

		// Unit type 1 gives miles; a fresh launch is needed for home to show them.
		FitConsole.getInstance().getUserManager().setUnitType((byte) 1);
		main = App.launch();
		// 8.2 km / 1.609344 ≈ 5.1 mi, and 7.92 km/h ≈ 4.92 mph.
		assertEquals("5.1", text(main, R.id.main_distance));
		assertEquals("mi", text(main, R.id.main_unit_diatance));
		assertEquals("4.92", text(main, R.id.main_average_speed));
		assertEquals("mph", text(main, R.id.main_average_speed_unit));
	}

	@Test
	public void aChosenDurationShowsOnHome() {
		MainActivity main = App.launchConnected("TREADMILL");
		// Row 1 opens a duration picker; its second value reads 45.0 min on home.
		WorkoutTypeActivity types = choose(main, 1);
		set(types, 2);
		App.answer(main, types);
		assertEquals("Duration  45.0 min", text(main, R.id.main_workout_type_text));
	}

	@Test
	public void aDistanceInMilesIsStoredInKmAndShownInMiles() {
		MainActivity main = App.launchConnected("TREADMILL");
		FitConsole.getInstance().getUserManager().setUnitType((byte) 1);
		WorkoutTypeActivity types = choose(main, 2);
		set(types, 3);
		App.answer(main, types);
		// The third picker value, shown as 3 mi, is stored as 3 × 1.609344 ≈ 4.828 km and shown
		// back in miles.
		assertEquals(4.828, FitConsole.getInstance().getWorkoutType().getTargetDistance(), 0.001);
		assertEquals("Distance  3 mi", text(main, R.id.main_workout_type_text));
	}

	@Test
	public void aProgramStartedFromItsChartShowsOnHome() {
		MainActivity main = App.launchConnected("TREADMILL");
		// Row 4 is a treadmill program: it opens a chart activity instead of a picker.
		WorkoutTypeActivity types = choose(main, 4);
		WorkoutChartActivity chart = App.open(types);
		String program = main.getString(R.string.treadmill_type_program1);
		assertEquals(program, ((TextView) chart.findViewById(R.id.chart_program)).getText().toString());

		chart.findViewById(R.id.chart_btn_start).performClick();
		assertEquals(RunningActivity.class.getName(),
				shadowOf(chart).getNextStartedActivity().getComponent().getClassName());
		Instrumentation android = InstrumentationRegistry.getInstrumentation();
		// Start goes straight to the running screen and sends home no result; pausing and resuming
		// home makes it read the chosen program.
		android.callActivityOnPause(main);
		android.callActivityOnResume(main);
		App.idle(0);
		assertEquals(program, text(main, R.id.main_workout_type_text).trim());
	}
}
