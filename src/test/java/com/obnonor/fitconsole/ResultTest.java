/*
 * Checks the result screen, both after a workout and when opened from history. It covers the
 * figures listed, Save in the options menu, saving into history, returning home, and sharing. The
 * run helper starts a quick workout from a connected home, sets the machine speed through the
 * device manager and stops it, while App.open follows each screen to the next. The last test draws
 * a graph onto a recording Canvas to check its grid labels.
 */
package com.obnonor.fitconsole;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calromex.fitconsole.R;
import com.obnonor.fitconsole.app.activity.MainActivity;
import com.obnonor.fitconsole.app.activity.ResultActivity;
import com.obnonor.fitconsole.app.activity.RunningActivity;
import com.obnonor.lib.graph.BlockAndBrokenLineGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

	/**
	 * Starts a quick run from home, runs it two minutes at 12 km/h and stops it: the result.
	 */
	private static ResultActivity run(MainActivity main) {
		// Start is shown only once a machine is connected, so callers use App.launchConnected.
		main.findViewById(R.id.main_start).performClick();
		RunningActivity running = App.open(main);
		// 3500 ms pass before the speed is set. With the 119500 ms after it, the result shows
		// 00:02:00 at 12 km/h, which is 12 × 2 / 60 = 0.4 km.
		App.idle(3500);
		FitConsole.getInstance().getDeviceManager().setSpeed(12);
		App.idle(119500);
		running.findViewById(R.id.running_btn_stop).performClick();
		App.idle(0);
		return App.open(running);
	}

	/**
	 * The rows of the result's list, each "label: figure".
	 */
	private static String[] figures(ResultActivity result) {
		ListView list = (ListView) result.findViewById(R.id.result_list);
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			// Rows are built straight from the adapter, so rows off screen are read too.
			View row = list.getAdapter().getView(i, null, list);
			rows[i] = ((TextView) row.findViewById(R.id.type_text)).getText() + ": "
					+ ((TextView) row.findViewById(R.id.data_text)).getText();
		}
		return rows;
	}

	private static boolean hasSave(ResultActivity result) {
		// A fresh RoboMenu is filled by the activity's own onCreateOptionsMenu, to see whether
		// Save is offered.
		RoboMenu menu = new RoboMenu(result);
		result.onCreateOptionsMenu(menu);
		return menu.findItem(R.id.action_save) != null;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void savedRunIsListedInHistoryAndCountedOnHome() {
		MainActivity main = App.launchConnected("TREADMILL");
		ResultActivity result = run(main);
		String start = FitConsole.getInstance().getWorkoutManager().getStartTime();
		assertArrayEquals(new String[] { "Machine: Treadmill", "Start time: " + start,
				"Duration: 00:02:00", "Distance: 0.4 km", "Calories: 30 kcal", "Max heart rate: 0 bpm",
				"Average speed: 12 km/h", "Max speed: 12 km/h" }, figures(result));
		assertTrue(hasSave(result));
		// A finished run is not stored until Save is chosen.
		assertEquals(0, FitConsole.getInstance().getHistoryManager().getHistory().length());

		// Save stores the run, finishes the result and goes back to the existing home with
		// CLEAR_TOP.
		shadowOf(result).clickMenuItem(R.id.action_save);
		assertTrue(result.isFinishing());
		Intent back = shadowOf(result).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals(1, FitConsole.getInstance().getHistoryManager().getHistory().length());

		main.getActionBar().setSelectedNavigationItem(1);
		App.idle(0);
		ListView history = (ListView) main.findViewById(R.id.history_list);
		// One workout gives two rows, its month header and the entry; the header's date is the
		// first seven characters of the start time.
		assertEquals(2, history.getChildCount());
		View month = history.getChildAt(0), entry = history.getChildAt(1);
		assertEquals(start.substring(0, 7), text(month, R.id.history_date));
		assertEquals("0.4 km", text(month, R.id.history_distance));
		assertEquals(start, text(entry, R.id.history_date));
		assertEquals("00:02:00", text(entry, R.id.history_duration));
		assertEquals(R.drawable.machine_treadmill, shadowOf(((ImageView) entry
				.findViewById(R.id.history_machine_type)).getDrawable()).getCreatedFromResId());

		main.getActionBar().setSelectedNavigationItem(0);
		App.idle(0);
		View home = main.findViewById(R.id.container);
		assertEquals("0.4", text(home, R.id.main_distance));
		assertEquals("00:02:00", text(home, R.id.main_duration));
		assertEquals("12", text(home, R.id.main_average_speed));
		// Calories are compared as a number, since the text may carry decimals.
		assertEquals(30, Double.parseDouble(text(home, R.id.main_calories)), 0);
	}

	@Test
	public void shareNeedsItsNetworkOnAndLeavingUnsavedStoresNothing() {
		MainActivity main = App.launchConnected("TREADMILL");
		ResultActivity result = run(main);
		FitConcoleUser user = FitConsole.getInstance().getUserManager();

		// With Twitter sharing off, the button only shows a toast and starts nothing.
		user.setShareTwitter(false);
		result.findViewById(R.id.result_to_twitter).performClick();
		assertEquals(result.getString(R.string.share_turn_on_twitter), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(result).getNextStartedActivity());

		user.setShareTwitter(true);
		result.findViewById(R.id.result_to_twitter).performClick();
		Intent share = shadowOf(result).getNextStartedActivity();
		// With it on, a plain ACTION_SEND intent carries a summary built from duration, distance
		// and calories.
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("I just worked out for 00:02:00, covering 0.4 km and burning 30 kcal.",
				share.getStringExtra(Intent.EXTRA_TEXT));

		// Back leaves the result without saving and opens nothing.
		result.onBackPressed();
		assertTrue(result.isFinishing());
		assertNull(shadowOf(result).getNextStartedActivity());
		assertEquals(0, FitConsole.getInstance().getHistoryManager().getHistory().length());
	}

	@Test
	public void historyEntryShowsItsFiguresInUserUnitsWithoutSave() {
		MainActivity main = App.launch();
		// Unit type 1 is set before the entry is opened, so its figures come out in miles.
		FitConsole.getInstance().getUserManager().setUnitType((byte) 1);
		Double[] levels = new Double[30], rpms = new Double[30];
		levels[0] = 3.0;
		rpms[0] = 60.0;
		// As the figures below show, the arguments after kcal become max heart rate 140, average
		// speed 20 km/h and max speed 30 km/h, then the two series and max RPM 85.
		FitConsole.getInstance().getHistoryManager().addHistory("Bike", "2025-11-20 18:30:00", 1200,
				10.0, 152.5, 140, 20.0, 30.0, levels, rpms, 85);
		main.getActionBar().setSelectedNavigationItem(1);
		App.idle(0);
		// Position 1 is the entry under its month header.
		shadowOf((ListView) main.findViewById(R.id.history_list)).performItemClick(1);
		ResultActivity result = App.open(main);

		// 10 km ≈ 6.21 mi, 20 km/h ≈ 12.43 mph and 30 km/h ≈ 18.64 mph. The average shown is the
		// stored one, not 10 km over 20 minutes, and the bike entry adds a Max RPM row.
		assertArrayEquals(new String[] { "Machine: Bike", "Start time: 2025-11-20 18:30:00",
				"Duration: 00:20:00", "Distance: 6.21 mi", "Calories: 152.5 kcal",
				"Max heart rate: 140 bpm", "Average speed: 12.43 mph", "Max speed: 18.64 mph",
				"Max RPM: 85 rpm" }, figures(result));
		// An entry opened from history offers no Save.
		assertFalse(hasSave(result));
	}

	private static ArrayList<Double> values(Double... values) {
		return new ArrayList<Double>(Arrays.asList(values));
	}

	/** The texts that the graph draws, in order. */
	private static List<String> texts(BlockAndBrokenLineGraph graph) {
		final List<String> texts = new ArrayList<String>();
		// The anonymous Canvas records each drawText(String, ...) call in order instead of
		// drawing; the bitmap only backs the Canvas.
		graph.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	@Test
	public void graphLabelsEachGridLineWithItsOwnSeriesValue() {
		BlockAndBrokenLineGraph graph = new BlockAndBrokenLineGraph(RuntimeEnvironment.getApplication());
		// Four levels over block values from 10 to 110 step by (110 − 10) / 4 = 25, so the
		// labelled lines read 35.0, 60.0 and 85.0 after the Time caption and an empty label.
		graph.setNumberOfLevels(4);
		graph.setBlockData(values(10.0, 60.0, 110.0));
		assertEquals(Arrays.asList("Time", "", "35.0", "60.0", "85.0"), texts(graph));

		// All below zero, with no bounds set: each series' own largest value is its top.
		graph = new BlockAndBrokenLineGraph(RuntimeEnvironment.getApplication());
		graph.setNumberOfLevels(2);
		graph.setBlockData(values(-4.0, -2.0));
		// With two levels, each labelled line takes the midpoint of one series: (−4 + −2) / 2 =
		// −3.0 for the blocks and (−3 + −1) / 2 = −2.0 for the line.
		graph.setBrokenLineData(values(-3.0, -1.0));
		assertEquals(Arrays.asList("Time", "", "", "-3.0", "-2.0"), texts(graph));
	}
}
