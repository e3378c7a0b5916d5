/*
 * Robolectric tests that drive the running screen against the machine object FitConsole hands out:
 * they set its speed or call its console keys, idle the main looper, then read the screen's tiles,
 * its dialogs and the workout figures. Each test reaches the running screen the way a user does,
 * by clicking Start on the home screen. The run helper also waits past the countdown. Machine
 * events reach listeners later on the main looper, so each machine call is followed by an idle
 * before anything is checked.
 */
package com.obnonor.fitconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calromex.fitconsole.R;
import com.calromex.fitnesshwapi.lib.device.FitnessHwApiDevice;
import com.obnonor.fitconsole.app.activity.DisplayTypeActivity;
import com.obnonor.fitconsole.app.activity.MainActivity;
import com.obnonor.fitconsole.app.activity.ResultActivity;
import com.obnonor.fitconsole.app.activity.RunningActivity;
import com.obnonor.fitconsole.app.fragment.RunningInclineFragment;
import com.obnonor.fitconsole.app.fragment.RunningMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RunningTest {

	/**
	 * Tests both drive this object (setSpeed, pause, stop) and read what the screen sent to it
	 * (getSpeed, getIncline).
	 */
	private static FitnessHwApiDevice machine() {
		return FitConsole.getInstance().getDeviceManager();
	}

	/** Home's Start: the running screen, its countdown run out and the machine started. */
	private static RunningActivity run(MainActivity main) {
		// In quickRunShowsTheMachinesFigures the start prompt still shows at 2900 ms and is gone
		// by 3500 ms, so 3500 lands just after the countdown has ended.
		RunningActivity run = runningScreen(main).get();
		App.idle(3500);
		return run;
	}

	/** Home's Start, with the running screen's controller: the screen can be left or turned. */
	private static ActivityController<RunningActivity> runningScreen(MainActivity main) {
		// Under Robolectric the click only records the started intent. Building the activity from
		// that intent and calling setup() runs create, start and resume. The controller is
		// returned so a test can recreate or destroy the screen.
		main.findViewById(R.id.main_start).performClick();
		return Robolectric.buildActivity(RunningActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	/**
	 * Every slot includes the same tile layout, so textId has to be looked up inside slotId.
	 * info_text is the figure and info_type is its label.
	 */
	private static String tile(RunningActivity run, int slotId, int textId) {
		return ((TextView) run.findViewById(slotId).findViewById(textId)).getText().toString();
	}

	/** The text of the dialog last shown, or null when it is no longer showing. */
	private static String dialog() {
		// getLatestDialog keeps returning the last dialog after it has been dismissed, hence the
		// isShowing check. Callers use this only once some dialog has been shown.
		Dialog d = ShadowDialog.getLatestDialog();
		return d.isShowing() ? texts(d.getWindow().getDecorView()) : null;
	}

	private static String texts(View v) {
		// Collects the text depth-first and joins it with no separator, so a title and a message
		// run together into one string. A view that is neither a TextView nor a group adds "".
		String s = v instanceof TextView ? ((TextView) v).getText().toString() : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	@Test
	public void quickRunShowsTheMachinesFigures() {
		MainActivity main = App.launchConnected("TREADMILL");
		main.findViewById(R.id.main_start).performClick();
		RunningActivity run = App.open(main);
		// The countdown starts at 3; at 2900 ms the prompt is up, and 600 ms later it has been
		// dismissed.
		assertEquals("3", ((TextView) run.findViewById(R.id.count_down_number)).getText().toString());
		App.idle(2900);
		assertEquals("Press START on the console to begin.", dialog());
		App.idle(600);
		assertNull(dialog());

		machine().setSpeed(12);
		App.idle(120000);
		// 120 s at 12 km/h: 120 * 12 / 3600 = 0.4 km; 0.4 km * 60 kg * 30 / 24 = 30 kcal.
		assertEquals("00:02:00", tile(run, R.id.running_main_info0, R.id.info_text));
		assertEquals("0.4", tile(run, R.id.running_main_info1, R.id.info_text));
		assertEquals("12", tile(run, R.id.running_main_info2, R.id.info_text));
		assertEquals("30", tile(run, R.id.running_main_info3, R.id.info_text));
		FitConsoleWorkout workout = FitConsole.getInstance().getWorkoutManager();
		assertEquals(0.4, workout.getDistance(), 0.001);
		assertEquals(120, workout.getDuration());
		assertEquals(30, workout.getCalories(), 0);
		// The workout's recorded speeds hold the machine's 12 at index 1.
		assertEquals(12, workout.getSpeeds()[1], 0);
	}

	@Test
	public void durationTargetCountsDownThenEndsInTheResult() {
		MainActivity main = App.launchConnected("TREADMILL");
		FitConsole.getInstance().getWorkoutType().setTreadmillWorkType(1);
		// Work type 1 with a target of 1 minute: the duration tile counts down from 60 s, so after
		// 30 s it reads 00:00:30 left and the screen is still open.
		FitConsole.getInstance().getWorkoutType().setTargetDuration(1);
		machine().setSpeed(6);
		RunningActivity run = run(main);
		App.idle(30000);
		assertEquals("00:00:30", tile(run, R.id.running_main_info0, R.id.info_text));
		assertFalse(run.isFinishing());

		// At 60 s the run ends by itself: the result screen is started, this one finishes, and the
		// duration is 60, not 61.
		App.idle(30000);
		Intent next = shadowOf(run).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(run.isFinishing());
		assertEquals(60, FitConsole.getInstance().getWorkoutManager().getDuration());
	}

	@Test
	public void programSendsEachMinutesSpeedAndIncline() {
		MainActivity main = App.launchConnected("TREADMILL");
		// Work type 5 follows FitConsoleProgramArray's lists, one entry per minute. At 1 s the
		// machine has entry 0, and at 60 s entry 1, with the incline cast to the byte the machine
		// stores.
		FitConsole.getInstance().getWorkoutType().setTreadmillWorkType(5);
		RunningActivity run = run(main);
		double[] speeds = FitConsoleProgramArray.getTreadmillSpeeds(5);
		double[] inclines = FitConsoleProgramArray.getTreadmillInclines(5);
		App.idle(1000);
		assertEquals(speeds[0], machine().getSpeed(), 0);

		App.idle(59000);
		assertEquals(speeds[1], machine().getSpeed(), 0);
		assertEquals((byte) inclines[1], machine().getIncline());
		// A program lasts 30 minutes: the duration tile counts down.
		assertEquals("00:29:00", tile(run, R.id.running_main_info0, R.id.info_text));
	}

	@Test
	public void bikeProgramSetsTheLevelAndPlusMinusReachTheMachine() {
		MainActivity main = App.launchConnected("BIKE");
		FitConsole.getInstance().getWorkoutType().setBikeWorkType(5);
		main.findViewById(R.id.main_start).performClick();
		RunningActivity run = App.open(main);
		// On a bike the prompt is already up when the screen opens, before the countdown has run.
		assertEquals("Start pedalling to begin.", dialog());
		App.idle(5500);
		byte first = (byte) FitConsoleProgramArray.getBikeLevel(5)[0];
		// A bike's resistance level travels through setIncline, so the program's first level is
		// read back as the incline.
		assertEquals(first, machine().getIncline());
		assertEquals("Target resistance", tile(run, R.id.running_main_info0, R.id.info_type));
		assertEquals("" + first, tile(run, R.id.running_main_info0, R.id.info_text));

		run.findViewById(R.id.running_main_info0).findViewById(R.id.level_add_button).performClick();
		// Plus reaches the machine at once. The tile shows the new level only after a later
		// update, hence the 2000 ms idle.
		assertEquals(first + 1, machine().getIncline());
		App.idle(2000);
		assertEquals("" + (first + 1), tile(run, R.id.running_main_info0, R.id.info_text));
		run.findViewById(R.id.running_main_info0).findViewById(R.id.level_minus_button).performClick();
		assertEquals(first, machine().getIncline());
	}

	@Test
	public void pauseResumeAndStopDialogsFollowTheMachine() {
		MainActivity main = App.launchConnected("TREADMILL");
		RunningActivity run = run(main);
		machine().pause();
		// pause() only posts the event, and idle(0) delivers it to the screen.
		App.idle(0);
		assertEquals("Paused. Press STOP on the console to go on.", dialog());
		machine().resume();
		App.idle(0);
		assertNull(dialog());

		run.findViewById(R.id.running_btn_stop).performClick();
		App.idle(0);
		// The stopping dialog has already been dismissed, so dialog() would give null. Its text is
		// read straight from the latest dialog instead.
		assertEquals("Stopping the workout…", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		assertNull(dialog());
		Intent next = shadowOf(run).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(run.isFinishing());
	}

	@Test
	public void stoppedWhilePausedCountsNoPausedTime() {
		run(App.launchConnected("TREADMILL"));
		machine().setSpeed(12);
		// The paused minute adds neither time nor distance: 60 s at 12 km/h is 60 × 12 / 3600 =
		// 0.2 km.
		App.idle(59500);
		machine().pause();
		App.idle(60000);
		machine().stop();
		App.idle(0);
		FitConsoleWorkout workout = FitConsole.getInstance().getWorkoutManager();
		assertEquals(60, workout.getDuration());
		assertEquals(0.2, workout.getDistance(), 0.001);
	}

	@Test
	public void leftDuringTheCountdownTheMachineStaysStill() {
		ActivityController<RunningActivity> running = runningScreen(App.launchConnected("TREADMILL"));
		App.idle(1000);
		running.get().onBackPressed();
		running.pause().stop().destroy();
		// 3000 ms more is past where the countdown would have ended. The machine has no getter for
		// its running flag, so it is read by reflection.
		App.idle(3000);
		assertFalse((Boolean) ReflectionHelpers.getField(machine(), "mRunning"));
	}

	@Test
	public void turnedScreenKeepsOneLiveTileInEachSlot() {
		ActivityController<RunningActivity> running = runningScreen(App.launchConnected("TREADMILL"));
		App.idle(3500);
		// After recreate the fragment manager restores the pages. The loop checks that each main
		// page has 7 tiles and each incline page 4, so no slot gained a second tile. The "9" shows
		// that the restored tile still updates.
		running.recreate();
		machine().setSpeed(9);
		App.idle(1000);
		int pages = 0;
		for (Fragment page : running.get().getSupportFragmentManager().getFragments()) {
			if (page instanceof RunningMainFragment || page instanceof RunningInclineFragment) {
				assertEquals(page instanceof RunningMainFragment ? 7 : 4,
						page.getChildFragmentManager().getFragments().size());
				pages++;
			}
		}
		assertEquals(3, pages);
		assertEquals("9", tile(running.get(), R.id.running_main_info2, R.id.info_text));
	}

	@Test
	public void tappedTileShowsTheChosenFigure() {
		MainActivity main = App.launchConnected("TREADMILL");
		RunningActivity run = run(main);
		machine().setSpeed(8);
		run.findViewById(R.id.running_main_info4).performClick();
		DisplayTypeActivity choose = App.open(run);
		ListView list = (ListView) choose.findViewById(R.id.display_type_list);
		// Row 3 of the chooser is the Speed figure, as the two asserts below show.
		shadowOf(list).performItemClick(3);
		App.answer(run, choose);
		App.idle(1000);
		assertEquals("Speed", tile(run, R.id.running_main_info4, R.id.info_type));
		assertEquals("8", tile(run, R.id.running_main_info4, R.id.info_text));
	}
}
